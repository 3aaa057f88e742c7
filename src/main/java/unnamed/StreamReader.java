/*
 * Reads the body of a URL connection either as text lines or as byte arrays. open connects and
 * records the stream and the reported content length, which is -1 when unknown. readBytes reads in
 * chunks, reports each chunk to the optional listener and can be stopped through cancel; readAll
 * reads until end of stream.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class StreamReader 
{
	public StreamReader()
	{
	}

	public InputStream stream;
	public BufferedReader reader;
	public int contentLength=0;
	public void open(URL url) throws Exception
	{
		URLConnection urlConn=url.openConnection();
		urlConn.connect();
        stream = urlConn.getInputStream();
		contentLength=urlConn.getContentLength();
	}	
	
	public StreamReader(URL url) throws Exception
	{
		open(url);
	}

	public MessageListener listener;	
	
	public StreamReader(URL url,MessageListener listener) throws Exception
	{
		open(url);
		this.listener=listener;
	}

	public boolean cancelled=false;
	public void cancel()
	{
		cancelled=true;    
	}
	
	public String readLine() throws Exception
	{
		// The reader wraps the stream lazily with the default charset; bytes it buffers ahead are
		// no longer available to readBytes or readAll.
		if(reader==null)
			reader=new BufferedReader(new InputStreamReader(stream));
		return reader.readLine();
	}

	public byte[] readBytes(int length) throws Exception
	{
		byte[] buf=null,buf2=null;
		int buffLength=length,readLength=10240;

		// With a length of 0 or less, the buffer size comes from available, or else 10240 bytes,
		// and reading stops once that buffer is full.
		if(buffLength<=0)	//for unknown content-length
		{
			buffLength=stream.available();
			if(buffLength<=0)
				buffLength=10240;
		}

		buf=new byte[buffLength];			
		int bytesRead=0;
		if(readLength>buffLength)
			readLength=buffLength;
		this.cancelled=false;
		
		while(!cancelled)
		{
			int count=stream.read(buf,bytesRead,readLength);
			if(count==-1)
				break;
			if(listener!=null)
				listener.handleMessage("read",count);
			if(bytesRead+count>=buffLength)
			{
				bytesRead+=count;
				break;
			}
			bytesRead+=count;
			// The last chunk shrinks to fit the buffer; for a length of 25000 the reads ask for
			// 10240, 10240, then 4520 bytes.
			if(bytesRead+readLength>buffLength)
				readLength=buffLength-bytesRead;
		}

		if(bytesRead!=buffLength) //enter stream end
		{
			buf2=new byte[bytesRead];
			System.arraycopy(buf,0,buf2,0,bytesRead);
			buf=null;
		}
		else
			buf2=buf;
		// cancelled is cleared at the start, so only a cancel during this call makes it return
		// null.
		if(cancelled)
			return null;
		return buf2;
	}
	
	public byte[] readAll() throws Exception
	{
		int readLength=this.contentLength;
		if(readLength<=0)
			readLength=stream.available();
		if(readLength<=0)
			readLength=100*1024;
		
		byte[] buf=new byte[readLength],buf2=null;
		int totalRead=0;

		while(true)
		{
			int bytesRead=stream.read(buf);
			if(bytesRead==-1)
				break;
			byte[] buf3=new byte[totalRead+bytesRead];
			if(totalRead!=0)
				System.arraycopy(buf2,0,buf3,0,totalRead);
			System.arraycopy(buf,0,buf3,totalRead,bytesRead);
			buf2=null;
			buf2=buf3;
			totalRead+=bytesRead;
		}
		return buf2;
	}

	
	public void close() throws Exception
	{
		stream.close();
	}	
}

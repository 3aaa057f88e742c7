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
		// URLConnection gives -1 when the length is unknown; readAll then falls back to other
		// sizes.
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
	
	/**
	 * The reader is created on first use with the platform default charset. It buffers ahead, so
	 * bytes taken by it are no longer on stream for readBytes.
	 */
	public String readLine() throws Exception
	{
		if(reader==null)
			reader=new BufferedReader(new InputStreamReader(stream));
		return reader.readLine();
	}

	/**
	 * A length of 0 or less falls back to available() and then to 10240. Reads chunks of at most
	 * 10240 until the buffer is full, the stream ends or cancel is called. A short result is
	 * copied to its exact length, and a cancelled read returns null.
	 */
	public byte[] readBytes(int length1) throws Exception
	{
		byte[] buf=null,buf2=null;
		int buffLength=length1,readLength=10240;

		if(buffLength<=0)	//for unknown content-length
		{
			buffLength=stream.available();
			if(buffLength<=0)
				buffLength=10240;
		}

		buf=new byte[buffLength];			
		int readed=0;
		if(readLength>buffLength)
			readLength=buffLength;
		// Clears any earlier cancel so that only a cancel during this call stops it.
		this.cancelled=false;
		
		while(!cancelled)
		{
			int readed2=stream.read(buf,readed,readLength);
			if(readed2==-1)
				break;
			if(listener!=null)
				listener.handleMessage("read",readed2);
			if(readed+readed2>=buffLength)
			{
				readed+=readed2;
				break;
			}
			readed+=readed2;
			if(readed+readLength>buffLength)
				readLength=buffLength-readed;
		}

		if(readed!=buffLength) //enter stream end
		{
			buf2=new byte[readed];
			System.arraycopy(buf,0,buf2,0,readed);
			buf=null;
		}
		else
			buf2=buf;
		if(cancelled)
			return null;
		return buf2;
	}
	
	/**
	 * The initial size only sets the chunk size; the result grows by copying on each read, and it
	 * is null if the stream ends at once.
	 */
	public byte[] readAll() throws Exception
	{
		int readLength=this.contentLength;
		if(readLength<=0)
			readLength=stream.available();
		if(readLength<=0)
			readLength=100*1024;
		
		byte[] buf=new byte[readLength],buf2=null;
		int allReaded=0;

		while(true)
		{
			int readed=stream.read(buf);
			if(readed==-1)
				break;
			byte[] buf3=new byte[allReaded+readed];
			if(allReaded!=0)
				System.arraycopy(buf2,0,buf3,0,allReaded);
			System.arraycopy(buf,0,buf3,allReaded,readed);
			buf2=null;
			buf2=buf3;
			allReaded+=readed;
		}
		return buf2;
	}

	
	public void close() throws Exception
	{
		stream.close();
	}	
}

package unnamed;

public class SimpleHeader extends MediaRecord
{
	public short index,count;
	public SimpleHeader()
	{
		super();		
	}

	public void read(DataReader stream) throws Exception
	{
        index=stream.readShort(); 
        count=stream.readShort();
        // The third short is read only to advance the stream.
        int len=stream.readShort();
	}
}

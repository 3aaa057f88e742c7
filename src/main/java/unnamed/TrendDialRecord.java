/*
 * Holds a trend dial's eight range slots and eight codes, filled by read from a fixed stream
 * layout of shorts, ints, floats and bytes.
 */
package unnamed;

public class TrendDialRecord extends VariableRecord
{
    public float offsetX, offsetY, scaleX, scaleY, padding, speed;
    public byte mode,style,priority; 
    public short[] codes;
    public RangeInfo[] slots;
    public int elapsedSeconds;
    public int startTime;
    
	public TrendDialRecord()
	{
        // Eight slots are created up front because read assigns heights to slots 0 to 7 by index.
        slots = new RangeInfo[8];
        for (int i = 0; i < 8; i++ )
            slots[i]=new RangeInfo();
        codes = new short[8];
	}

    public boolean active=false;
    public boolean getActive()
    {
        return active;    
    }
    public void setActive(boolean value)
    {
        active=value;    
    }

	public void read(DataReader stream) throws Exception
	{
        short reserved=stream.readShort();
        elapsedSeconds=stream.readInt();
        this.startTime=stream.readInt();
        // The chained assignment gives offsetX the first float, and offsetY is then overwritten by
        // the second; scaleX and scaleY are read the same way.
        offsetY=offsetX=stream.readFloat();
        offsetY=stream.readFloat();
        slots[0].height=stream.readShort();
        slots[1].height=stream.readShort();
        slots[2].height=stream.readShort();
        slots[3].height=stream.readShort();

        scaleY=scaleX=stream.readFloat();
        scaleY=stream.readFloat();
        reserved=stream.readShort();
        reserved=stream.readShort();
        speed=stream.readFloat();
        slots[4].height=stream.readShort();
        slots[5].height=stream.readShort();
        slots[6].height=stream.readShort();
        slots[7].height=stream.readShort();
        for(int i=0;i<8;i++)
        {
            this.codes[i]=stream.readShort();            
        }    
        reserved=stream.readShort();

        mode=stream.readByte();
        style=stream.readByte();
        priority=stream.readByte();
        byte reserved2=stream.readByte();
        reserved2=stream.readByte();
        reserved2=stream.readByte();
        java.util.Date dt=new java.util.Date();
        // elapsedSeconds, read earlier, is replaced by the current epoch seconds minus startTime;
        // for example, 1000600 minus 1000000 gives 600.
        this.elapsedSeconds=(int)(dt.getTime()/1000-startTime);
	}
}

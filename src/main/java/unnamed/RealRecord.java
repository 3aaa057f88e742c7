/*
 * Parses a real-valued variable's geometry, name and optional alarm limits from a DataReader in a
 * fixed field order. read and readExtended share everything except the tail of the limits block,
 * where readExtended consumes four more strings into text2, text3, extension1 and extension2.
 * Limits are read only when the inherited format field is nonzero; otherwise detail is left as it
 * was.
 */
package unnamed;

public class RealRecord extends VariableRecord
{
    public short flags,trailer;
    public float anchorX,anchorY,boundsWidth,boundsHeight,marginLeft,marginTop;
	public String name4="";
	public RealAlarmLimits detail;
	public RealRecord()
	{
		super();		
	}	
	public void createDetail()
	{
		detail=new RealAlarmLimits(this);
	}	
	public void read(DataReader stream) throws Exception
	{
        // One float feeds both anchorX and anchorY, so after reading both coordinates hold the
        // same value.
        anchorY=anchorX=stream.readFloat();
        boundsWidth=stream.readFloat();
        boundsHeight=stream.readFloat();
        marginLeft=stream.readFloat();
        marginTop=stream.readFloat();
        name4=this.readString(stream);
        flags=stream.readShort();        
        // Reserved shorts are consumed and discarded only to keep the stream aligned with the
        // fields after them.
        int reserved=stream.readShort();
        reserved=stream.readShort();

        if (format != 0)
        {
            detail = new RealAlarmLimits(this);
            detail.index=stream.readShort();
            detail.value0=stream.readFloat();
            detail.value1=stream.readFloat();
            detail.value2=stream.readFloat();
            detail.value3=stream.readFloat();
            // Only value0 to value5 are filled from the stream; value5 comes after the width and
            // height shorts rather than with the other limits.
            detail.value4=stream.readFloat();
            detail.alignment=stream.readShort();
            reserved=stream.readShort();
            detail.width=stream.readShort();
            detail.height=stream.readShort();
            detail.value5=stream.readFloat();
            reserved=stream.readShort();
            detail.text0=this.readString(stream);
            detail.text1=this.readString(stream);
        } 
        reserved=stream.readShort();
        trailer=stream.readShort();
	}

    public void readExtended(DataReader stream) throws Exception
    {
        anchorY = anchorX = stream.readFloat();
        boundsWidth = stream.readFloat();
        boundsHeight = stream.readFloat();
        marginLeft = stream.readFloat();
        marginTop = stream.readFloat();
        name4 = this.readString(stream);
        flags = stream.readShort();       
        int reserved = stream.readShort();
        reserved = stream.readShort();
       
        if(format!=0)
        {
            detail = new RealAlarmLimits(this);
            detail.index = stream.readShort();
            detail.value0 = stream.readFloat();
            detail.value1 = stream.readFloat();
            detail.value2 = stream.readFloat();
            detail.value3 = stream.readFloat();
            detail.value4=stream.readFloat();
            detail.alignment = stream.readShort();
            reserved = stream.readShort();
            detail.width = stream.readShort();
            detail.height = stream.readShort();
            detail.value5 = stream.readFloat();
            reserved = stream.readShort();
            detail.text0 = this.readString(stream);
            detail.text1 = this.readString(stream);
            detail.text2 = this.readString(stream);
            detail.text3 = this.readString(stream);
            detail.extension1 = this.readString(stream);
            detail.extension2 = this.readString(stream);
        }      
        // The reserved short and trailer are read whether or not the limits block was present.
        reserved = stream.readShort();
        trailer = stream.readShort();
    }
}

/*
 * Parses a discrete variable's fields from a DataReader in a fixed order, optionally filling an
 * attached AlarmSettings. read and readExtended consume the same leading and trailing fields;
 * readExtended also consumes one more short and four more strings inside the alarm block, so a
 * caller must pick the method that matches the stream's layout.
 */
package unnamed;

public class DiscreteRecord extends VariableRecord
{
    public short kind,baseKind,flags,trailer;
	public AlarmSettings extra;
    public String title2="";
	public DiscreteRecord()
	{
		super();		
	}	
	public void createExtra()
	{
		extra=new AlarmSettings(this);
	}	
	public void read(DataReader stream) throws Exception
	{
        kind=stream.readShort();
        baseKind=kind;
        title2=this.readString(stream);
        flags=stream.readShort();
        // The reserved shorts are read only to keep the stream position aligned with the fields
        // that follow.
        int reserved=stream.readShort();
        reserved=stream.readShort();

        // The alarm block is present only when the inherited format is nonzero; with format zero,
        // extra is neither created nor assigned here.
        if (format != 0)
        {
            extra = new AlarmSettings(this);
            extra.priority=stream.readShort();
            extra.alarmGroupId=stream.readShort();
            extra.openText=this.readString(stream);
            extra.closeText=this.readString(stream);
        } 
        reserved=stream.readShort();
        trailer=stream.readShort();
	}

    public void readExtended(DataReader stream) throws Exception
    {
        kind = stream.readShort();
        baseKind = kind;
        title2 = this.readString(stream);
        flags = stream.readShort();
        int reserved = stream.readShort();
        reserved = stream.readShort();
       
        if(format!=0)
        {
            extra = new AlarmSettings(this);
            extra.priority = stream.readShort();
            extra.alarmGroupId = stream.readShort();
            extra.openText = this.readString(stream);
            extra.closeText = this.readString(stream);
            AlarmSettings ext = extra;
            reserved = stream.readShort();

            ext.openToCloseText = this.readString(stream);
            ext.closeToOpenText = this.readString(stream);
            ext.extension1 = this.readString(stream);
            ext.extension2 = this.readString(stream);
        }
        reserved = stream.readShort();
        trailer = stream.readShort();
    }
}

/*
 * Reads an alarm group record as three consecutive shorts: index, count, then one further short.
 */
package unnamed;

public class AlarmGroupRecord extends VariableRecord
{
	public short index,count;
	public AlarmGroupRecord()
	{
		super();		
	}

	public void read(DataReader stream) throws Exception
	{
        index=stream.readShort(); 
        count=stream.readShort();
        int len=stream.readShort();
	}
}

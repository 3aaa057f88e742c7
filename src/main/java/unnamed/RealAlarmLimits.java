package unnamed;

public class RealAlarmLimits 
{
	/**
	 * Every string starts empty, never null; the frame argument is not kept.
	 */
	public RealAlarmLimits(RealRecord frame)
	{
		text0=text1="";
        text2=text3=extension1=extension2="";
	}
	
	public short index;
    // limit values of alarm causes 0 to 6 (lolo, low, high, hihi, major and minor deviation, rate)
    public float value0,value1,value2,value3,value4,value5,value6;
    public short alignment;
    public short width;
    public short height;
    public short zOrder;
    public boolean enabled,visible;  
    // alarm texts of causes 0 to 3, then two extension texts
    public String text3="";
    public String extension1="",text0="",text1="";
    public String text2="";
    public String extension2="";
}

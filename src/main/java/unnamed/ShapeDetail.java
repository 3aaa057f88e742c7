package unnamed;

public class ShapeDetail 
{
	/**
	 * Every string starts empty, never null; the frame argument is not kept.
	 */
	public ShapeDetail(FrameRecord frame)
	{
		fontName=iconName="";
        text=caption=hint=tooltip="";
	}
	
	public short index;
    public float left,top,right,bottom,angle;
    public short alignment;
    public short width;
    public short height;
    public short zOrder;
    public boolean enabled,visible;  
    public String caption="";
    public String hint="",fontName="",iconName="";
    public String text="";
    public String tooltip="";
}

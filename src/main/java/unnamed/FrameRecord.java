package unnamed;

public class FrameRecord extends MediaRecord
{
    public short flags,trailer;
    public float anchorX,anchorY,boundsWidth,boundsHeight,marginLeft,marginTop;
	public String name4="";
	public ShapeDetail detail;
	public FrameRecord()
	{
		super();		
	}	
	public void createDetail()
	{
		detail=new ShapeDetail(this);
	}	
	/**
	 * Layout matches readExtended up to the font and icon names. The detail block is read only
	 * when format is non-zero; otherwise detail keeps its previous value, null unless createDetail
	 * ran.
	 */
	public void read(DataReader stream) throws Exception
	{
        // Both anchors take the same float; anchorY has no value of its own in the stream.
        anchorY=anchorX=stream.readFloat();
        boundsWidth=stream.readFloat();
        boundsHeight=stream.readFloat();
        marginLeft=stream.readFloat();
        marginTop=stream.readFloat();
        name4=this.readString(stream);
        flags=stream.readShort();        
        int reserved=stream.readShort();
        reserved=stream.readShort();

        if (format != 0)
        {
            detail = new ShapeDetail(this);
            detail.index=stream.readShort();
            detail.left=stream.readFloat();
            detail.top=stream.readFloat();
            detail.right=stream.readFloat();
            detail.bottom=stream.readFloat();
            // Read only so that alignment and the fields after it line up; no field receives it.
            float whou=stream.readFloat();
            detail.alignment=stream.readShort();
            reserved=stream.readShort();
            detail.width=stream.readShort();
            detail.height=stream.readShort();
            detail.angle=stream.readFloat();
            reserved=stream.readShort();
            detail.fontName=this.readString(stream);
            detail.iconName=this.readString(stream);
        } 
        reserved=stream.readShort();
        trailer=stream.readShort();
	}

    /**
     * Identical to read through iconName, then four more strings follow inside the format block;
     * any layout change must be made in both methods.
     */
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
            detail = new ShapeDetail(this);
            detail.index = stream.readShort();
            detail.left = stream.readFloat();
            detail.top = stream.readFloat();
            detail.right = stream.readFloat();
            detail.bottom = stream.readFloat();
            float whou = stream.readFloat();
            detail.alignment = stream.readShort();
            reserved = stream.readShort();
            detail.width = stream.readShort();
            detail.height = stream.readShort();
            detail.angle = stream.readFloat();
            reserved = stream.readShort();
            detail.fontName = this.readString(stream);
            detail.iconName = this.readString(stream);
            detail.text = this.readString(stream);
            detail.caption = this.readString(stream);
            detail.hint = this.readString(stream);
            detail.tooltip = this.readString(stream);
        }      
        reserved = stream.readShort();
        trailer = stream.readShort();
    }
}

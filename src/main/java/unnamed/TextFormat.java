/*
 * Holds text formatting: alignment, size, scale, angle, color, position, offsets, eight
 * byte-valued style switches and a font name. The copy constructor copies every field, sharing
 * only the immutable Color and String, so a copy can change without affecting rhs. read fills the
 * fields from a DataReader in a fixed order. It ends with a 32-byte name decoded by
 * AppContext.decodeCString.
 */
package unnamed;

import java.awt.Color;

public class TextFormat
{
	public byte alignment;
	public int height;
	public int scaleX;
	public int angle;
	public Color color;
	public int width;
	public int x;
	public int y;
	public int  offsetX, offsetY;
	public byte bold, underline, strikeout, shadow, outline, embolden, rotate, kerning;
	public String fontName;

	public TextFormat()
	{
		String[] chineseFontNames = new String[]{
			"仿宋体",
			"黑体",
			"楷体",
			"宋体", 
			"宋体繁体",
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体",
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体",
			"@宋体", 
			"@宋体", 
			"@仿宋体", 
			"@黑体", 
			"@楷体", 
			"@宋体", 
			"@宋体繁体",
			"仿宋_GB2312",
			"楷体_GB2312",
			"隶书",
			"幼圆",
			"昆仑黑体",
			"长城仿宋",
			"长城细圆",
			"长城粗隶书",
			"长城楷体",
			"@仿宋_GB2312", 
			"@楷体_GB2312",
			"@隶书",
			"@幼圆",
			"@昆仑黑体",
			"@长城仿宋",
			"@长城细圆",
			"@长城粗隶书",
			"@长城楷体",
			""};
		// Fields not set here keep Java defaults: x, y, the offsets and the switches are 0, and
		// fontName is null.
		alignment = 0;
		height = 0;
		scaleX = 1;
		angle = 0;
		color = Color.black;
		width = 0;
	}

	public TextFormat(TextFormat rhs)
	{
		String[] chineseFontNames = new String[]{
			"仿宋体",
			"黑体",
			"楷体",
			"宋体", 
			"宋体繁体",
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体",
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体", 
			"宋体",
			"@宋体", 
			"@宋体", 
			"@仿宋体", 
			"@黑体", 
			"@楷体", 
			"@宋体", 
			"@宋体繁体",
			"仿宋_GB2312",
			"楷体_GB2312",
			"隶书",
			"幼圆",
			"昆仑黑体",
			"长城仿宋",
			"长城细圆",
			"长城粗隶书",
			"长城楷体",
			"@仿宋_GB2312", 
			"@楷体_GB2312",
			"@隶书",
			"@幼圆",
			"@昆仑黑体",
			"@长城仿宋",
			"@长城细圆",
			"@长城粗隶书",
			"@长城楷体",
			""};
		this.alignment = rhs.alignment;
		this.height = rhs.height;
		this.scaleX = rhs.scaleX;
		this.angle = rhs.angle;
		this.color = rhs.color;
		this.width = rhs.width;
		this.x = rhs.x;
		this.y = rhs.y;
		this.offsetX = rhs.offsetX;
		this.offsetY = rhs.offsetY;
		this.bold = rhs.bold;
		this.underline = rhs.underline;
		this.strikeout = rhs.strikeout;
		this.shadow = rhs.shadow;
		this.outline = rhs.outline;
		this.embolden = rhs.embolden;
		this.rotate = rhs.rotate;
		this.kerning = rhs.kerning;
		this.fontName = rhs.fontName;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void read(DataReader in) throws Exception
	{
		// The stream order is: color, an alignment byte, three shorts, then ints for width, x, y
		// and both offsets, eight switch bytes and 32 name bytes.
		this.color = in.readColor();
		this.alignment = in.readByte();
		// This short must still be consumed to keep the stream aligned, even though height is
		// replaced from width below.
		this.height = in.readShort();
		this.scaleX = in.readShort();
		this.angle = in.readShort();
		this.width = in.readInt();
		// A stored width of 12 gives a height of -12.
		this.height = -this.width;     // 仅在read时，需要把height根据width算出来。
		this.x = in.readInt();
		this.y = in.readInt();
		this.offsetX = in.readInt();
		this.offsetY = in.readInt();
		this.bold = in.readByte();
		this.underline = in.readByte();
		this.strikeout = in.readByte();
		this.shadow = in.readByte();
		this.outline = in.readByte();
		this.embolden = in.readByte();
		this.rotate = in.readByte();
		this.kerning = in.readByte();
		// Exactly 32 bytes are consumed whatever the name's length, so the next record starts in
		// the right place.
		byte [] bytes = new byte[32];
		in.readFully(bytes);
		this.fontName = AppContext.decodeCString(bytes);
	}
}

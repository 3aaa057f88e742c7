/*
 * Holds font attributes read from a DataReader and builds an AWT Font from them with createFont.
 */
package unnamed;

import java.awt.Font;

public class FontSettings
{
	public int size;
	public int weight;
	public byte italic;
	public String fontName;
	public byte charset;
	public byte pitch;
	public boolean useDefaultFont;

public FontSettings()
{
	size = 16;
	weight = 0;
	italic = 0;
	fontName = "宋体";
	charset = 0;
	pitch = 0;
}

public Font createFont()
{
	int style = Font.PLAIN;

	if ( italic != 0 )
		style |= Font.ITALIC;
	// Any weight above 600 counts as bold: 700 gives bold, while 600 stays plain.
	if ( weight > 600 )
		style |= Font.BOLD;
	return (new Font(fontName, style, size) );
}

public void read(DataReader in) throws Exception
{
	// Reads 50 bytes: size, three skipped shorts, weight, then italic, charset and pitch, five
	// skipped bytes, and a 32-byte name.
	size = in.readShort();
	in.readShort();
	in.readShort();
	in.readShort();
	weight = in.readShort();
	italic = in.readByte();
	charset = in.readByte();
	pitch = in.readByte();

	in.readByte();
	in.readByte();
	in.readByte();
	in.readByte();
	in.readByte();
	byte [] bytes = new byte[32];

	in.readFully(bytes);
	fontName = AppContext.decodeCString(bytes);
	// "System" is replaced by the default font
	useDefaultFont = false;
	if( fontName.equals("System") )
	{
		fontName = "宋体";
		useDefaultFont = true;
	}
}

}

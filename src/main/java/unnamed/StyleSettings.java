package unnamed;

import java.awt.Color;

/**
 * Line color, width and style, plus flags and fill and border colors from newer files.
 */
public class StyleSettings
{
	/// The color of the line.
	public Color color;
	/// The width of the line.
	public int width;
	/// The style of the line.
	public int style;
	/// The style flags.
	public int flags;
	/// The fill area color.
	public Color fillColor;
	/// The border color.
	public Color borderColor;
	/// The owning screen.
	public Screen document;

public StyleSettings(Color color, int width, int style)
{
	this.color = color;
	this.width = width;
	this.style = style;
    flags = 0;
}

public void setDocument(Screen document)
{
	this.document = document;
}

public Screen getDocument()
{
	return document;
}

/**
 * Copy constructor.
 * The document is not copied.
 */
public StyleSettings(StyleSettings rhs)
{
	// Colors are shared with rhs, not duplicated.
	color = rhs.color;
	width =  rhs.width;
	style = rhs.style;
	flags = rhs.flags;

	fillColor = rhs.fillColor;
	borderColor = rhs.borderColor;
}

public void setColor(Color color)
{
	this.color = color;
}

public void setWidth(int width)
{
	this.width = width;
}

public int getWidth()
{
	return width;
}

public void setStyle(int style)
{
	this.style = style;
}
/**
 * Default constructor.
 */
public StyleSettings()
{
	// Black, width 0, style 1; fill and border colors stay null.
	this( new Color(0, 0, 0), 0, 1);
}

/**
 * Builds a snapshot of every field except the document.
 */
public StyleSnapshot toSnapshot()
{
	return new StyleSnapshot(
		this.color,
		this.width,
		this.style,
		this.flags,
		this.fillColor,
		this.borderColor);
}

/**
 * Record order: width as a short, color, style as a short. Newer files add an int of flags and two
 * colors.
 */
public void read(DataReader in) throws Exception
{
	width = (int) in.readShort();
	color = in.readColor();
	style = in.readShort();
	// For older files flags ends at 0, and fillColor and borderColor keep their previous values.
	flags = 0;          // default
	getDocument();
    // The version comes from Screen's static field, not from this instance's document.
    String version = Screen.version;
	getDocument();
	// version 6.00 and later also store flags, fill and border colors
    if( version.compareTo("6.00") >= 0 )
	{
		flags = (int) in.readInt();
		fillColor = in.readColor();
		borderColor = in.readColor();
    }
}

}

package unnamed;

import java.awt.Color;

/**
 * Plain value holder built by StyleSettings.toSnapshot, with the same fields minus the document.
 */
public class StyleSnapshot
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

	/**
	 * Black with zero width, style and flags, and no fill or border color.
	 */
	public StyleSnapshot()
	{
		this(new Color(0), 0, 0, 0, null, null);
	}

	public StyleSnapshot(Color color, int width, int style,
		int flags, Color fillColor, Color borderColor)
	{
		this.color = color;
		this.width = width;
		this.style = style;
		this.flags = flags;

		this.fillColor = fillColor;
		this.borderColor = borderColor;
	}
}

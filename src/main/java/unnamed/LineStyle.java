/*
 * Holds a line's width and style as shorts, plus a Color, read from a DataReader.
 */
package unnamed;

import java.awt.Color;

public class LineStyle
{
	public short width;
	public Color color;
	public short style;

	public LineStyle(int style, int width, Color color)
	{
		// Narrowing to short wraps values outside -32768 to 32767; 70000 becomes 4464.
		this.width = (short)width;
		this.color = color;
		this.style = (short) style;
	}

	public void setStyle(int style)
	{
		this.style = (short)style;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public short getWidth()
	{
		return width;
	}

/**
 * Copy constructor.
 */
	public LineStyle(LineStyle other)
	{
		this.width = other.width;
		this.color = other.color;
		this.style = other.style;
	}

	/**
	 * Defaults to style 0, width 1 and black.
	 */
	public LineStyle()
	{
		this( 0, 1, new Color(0,0,0));
	}

	public int getStyle()
	{
		return style;
	}


	public Color getColor()
	{
		return color;
	}

	public PlotPoint toPlotPoint()
	{
		return  new PlotPoint( color, style, width);
	}

	public void read(DataReader in) throws Exception
	{
		// The stream order is width, style, then color; reordering these calls would misread every
		// later field.
		width = in.readShort();
		style = in.readShort();
		color = in.readColor();
	}
}

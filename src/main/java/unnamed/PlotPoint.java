/*
 * Color, width and style for drawing; pattern goes to width, delta to style, and visible starts
 * false.
 */
package unnamed;

import java.awt.Color;

public class PlotPoint
{
	public Color color;
	public int width;
	public int style;
	public boolean visible;

public PlotPoint()
{
	this( new Color(0), 0, 0);
	visible = false;
}

public PlotPoint(Color c, int pattern, int delta)
{
  this.color = c;
  this.width = pattern;
  this.style = delta;
}

}

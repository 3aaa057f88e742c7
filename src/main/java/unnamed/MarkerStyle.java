/*
 * Marker weight, offset and color; toPlotPoint passes weight as width and offset.x as style.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;

public class MarkerStyle
{
	public int weight = 0;
	public Point offset;
	public Color color;

	public MarkerStyle()
	{
		offset = new Point();
		color = new Color(0);
	}

	public MarkerStyle(MarkerStyle other)
	{
		this.weight = other.weight;
		// The same Point object is shared, so moving one offset moves both.
		this.offset = other.offset;
		this.color = other.color;
	}

	public PlotPoint toPlotPoint()
	{
		return new PlotPoint(this.color, this.weight, this.offset.x);
	}
}

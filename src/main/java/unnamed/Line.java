/*
 * A straight line element. execute reads the line through the base reader and swaps the ends so
 * top is not below bottom. paintSelf draws from bounds.left, bounds.top to that point offset by
 * getCenterX() and getCenterY(). buildRotatedPath writes both endpoints into a two-point polygon,
 * rotated by a whole number of degrees j.
 */
package unnamed;

import java.awt.Point;

public class Line extends DiagramElement
{
  /**
   * The pivot is point itself when flag is true, and point offset from getCenter() otherwise. y is
   * negated before the rotation, and each result is rounded by adding 0.5 before truncating.
   */
  public void buildRotatedPath(PolygonObject polygon, int j, Point point, boolean flag)
  {
    Point point2 = new Point(point);
    if(!flag)
    {
      Point point1 = getCenter();
      point2.x = point1.x + point2.x;
      point2.y = point1.y + point2.y;
    }
    polygon.setPen(pen);
    Point apoint[] = new Point[2];
    apoint[0] = new Point();
    apoint[1] = new Point();
    Point point3 = new Point();
    apoint[0].x = bounds.left;
    apoint[0].y = bounds.top;
    apoint[1].x = bounds.right;
    apoint[1].y = bounds.bottom;
    DoublePoint buffer = new DoublePoint();
    // degrees to radians
    double d = (double)j * 0.01745329251438774D;
    double d1 = Math.cos(d);
    double d2 = Math.sin(d);
    polygon.setPointCount(2);
    for(int i = 0; i < 2; i++)
    {
      buffer.x = apoint[i].x - point2.x;
      buffer.y = -(apoint[i].y - point2.y);
      // For j = 90, an endpoint 10 to the right of the pivot ends up at x = pivot.x and y =
      // pivot.y - 10.
      point3.x = (int)((double)point2.x + (buffer.x * d1 - buffer.y * d2) + 0.5D);
      point3.y = (int)((double)point2.y + (-buffer.x * d2 - buffer.y * d1) + 0.5D);
      polygon.setPoint(i, point3);
    }
  }

  public void paintSelf(PaintCanvas g, boolean flag)
  {
    g.setBrush(brush.toSnapshot());
    g.setPen(pen.toPlotPoint());
    int i = bounds.left;
    int j = bounds.top;
    g.lineBetween(i, j, i + getCenterX(), j + getCenterY());
  }

  public void execute(DataReader datareader)
    throws Exception
  {
	super.execute(datareader);
	// keep the first point above the second one
	if(bounds.top > bounds.bottom)
	{
	  // Left and right are swapped along with top and bottom, so each x stays paired with its own
	  // y.
	  int k = bounds.top;
	  bounds.top = bounds.bottom;
	  bounds.bottom = k;
	  k = bounds.right;
	  bounds.right = bounds.left;
	  bounds.left = k;
	}
	saveSnapshot();
  }

  public Line()
  {
  }
}

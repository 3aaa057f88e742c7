package unnamed;

import java.awt.Point;

/**
 * A rectangle with rounded corners; arcWidth and arcHeight are the full width and height of each
 * corner ellipse.
 */
public class RoundRectElement extends DiagramElement
{
  public int arcWidth = 0;
  public int arcHeight = 0;

  public RoundRectElement()
  {
  }

  public RoundRectElement(Bounds paramBounds)
  {
    this.bounds = new Bounds(paramBounds);
  }

  public void setBounds2(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.bounds.setBounds(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  // Outlines the rounded rectangle with corner ellipse points, rotated by paramInt degrees around the given centre.
  public void buildRotatedPath(PolygonObject paramPolygonObject, int paramInt, Point paramPoint, boolean paramBoolean)
  {
    // Arcs of 2 or less fall back to the base element's path.
    if ((this.arcHeight <= 2) || (this.arcWidth <= 2))
    {
      super.buildRotatedPath(paramPolygonObject, paramInt, paramPoint, paramBoolean);
      return;
    }
    Point localPoint1 = new Point(paramPoint);
    // When paramBoolean is false the point is an offset from the element's centre rather than an
    // absolute position.
    if (!paramBoolean)
    {
      Point localPoint2 = getCenter();
      localPoint1.x = localPoint2.x + localPoint1.x;
      localPoint1.y = localPoint2.y + localPoint1.y;
    }
    Bounds localBounds1 = new Bounds();
    localBounds1.left = (this.bounds.right - this.arcWidth);
    localBounds1.top = this.bounds.top;
    localBounds1.right = this.bounds.right;
    localBounds1.bottom = (this.bounds.top + this.arcHeight);
    DoublePoint localDoublePoint2 = new DoublePoint();
    int i = 0;
    // Half-axes of one corner ellipse, e.g. arcWidth 20 gives 10.
    double d1 = (localBounds1.right - localBounds1.left) / 2.0D;
    double d2 = (localBounds1.bottom - localBounds1.top) / 2.0D;
    localDoublePoint2.x = ((localBounds1.left + localBounds1.right) / 2.0D);
    localDoublePoint2.y = ((localBounds1.bottom + localBounds1.top) / 2.0D);
    DoublePoint[] arrayOfDoublePoint = computeEllipsePoints(d1, d2, i);
    if (arrayOfDoublePoint == null)
      return;
    i = arrayOfDoublePoint.length;
    DoublePoint[] arrayOfDoublePoint1 = new DoublePoint[4];
    for (int n = 0; n < 4; n++)
      arrayOfDoublePoint1[n] = new DoublePoint();
    DoublePoint localDoublePoint3 = new DoublePoint();
    localDoublePoint3.x = ((this.bounds.left + this.bounds.right) / 2.0D + 0.5D);
    localDoublePoint3.y = ((this.bounds.top + this.bounds.bottom) / 2.0D + 0.5D);
    arrayOfDoublePoint1[0].x = (localDoublePoint3.x + (this.bounds.right - this.bounds.left - this.arcWidth) / 2.0D);
    arrayOfDoublePoint1[0].y = (localDoublePoint3.y - (this.bounds.bottom - this.bounds.top - this.arcHeight) / 2.0D);
    arrayOfDoublePoint1[1].x = (localDoublePoint3.x - (this.bounds.right - this.bounds.left - this.arcWidth) / 2.0D);
    arrayOfDoublePoint1[1].y = arrayOfDoublePoint1[0].y;
    arrayOfDoublePoint1[2].x = arrayOfDoublePoint1[1].x;
    arrayOfDoublePoint1[2].y = (localDoublePoint3.y + (this.bounds.bottom - this.bounds.top - this.arcHeight) / 2.0D);
    arrayOfDoublePoint1[3].x = arrayOfDoublePoint1[0].x;
    arrayOfDoublePoint1[3].y = arrayOfDoublePoint1[2].y;
    int j = i / 4;
    for (int k = 0; k < j; k++)
    {
      arrayOfDoublePoint[(j + k)].x += arrayOfDoublePoint1[2].x;
      arrayOfDoublePoint[(j + k)].y += arrayOfDoublePoint1[2].y;
      arrayOfDoublePoint[(2 * j + k)].x += arrayOfDoublePoint1[1].x;
      arrayOfDoublePoint[(2 * j + k)].y += arrayOfDoublePoint1[1].y;
      arrayOfDoublePoint[k].x += arrayOfDoublePoint1[3].x;
      arrayOfDoublePoint[k].y += arrayOfDoublePoint1[3].y;
      arrayOfDoublePoint[(3 * j + k)].x += arrayOfDoublePoint1[0].x;
      arrayOfDoublePoint[(3 * j + k)].y += arrayOfDoublePoint1[0].y;
    }
    arrayOfDoublePoint[(i - 1)].x = arrayOfDoublePoint[0].x;
    arrayOfDoublePoint[(i - 1)].y = arrayOfDoublePoint[0].y;
    DoublePoint localDoublePoint4 = new DoublePoint();
    // Degrees to radians; y is flipped so positive angles turn counter-clockwise on screen.
    double d5 = paramInt * 0.01745329251438774D;
    double d6 = Math.cos(d5);
    double d7 = Math.sin(d5);
    Point localPoint3 = new Point();
    paramPolygonObject.setPointCount(i);
    for (int m = 0; m < i; m++)
    {
      localDoublePoint4.x = (arrayOfDoublePoint[m].x - localPoint1.x);
      localDoublePoint4.y = (-arrayOfDoublePoint[m].y + localPoint1.y);
      // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; e.g. 90
      // degrees maps a point 10 right of the centre to 10 above it.
      localPoint3.x = ((int)(localDoublePoint4.x * d6 - localDoublePoint4.y * d7 + localPoint1.x + 0.5D));
      localPoint3.y = ((int)(-localDoublePoint4.x * d7 - localDoublePoint4.y * d6 + localPoint1.y + 0.5D));
      paramPolygonObject.setPoint(m, localPoint3);
    }
  }

  public void paintElement(PaintCanvas paramPaintCanvas)
  {
    // Arc sizes are saved and restored around the base paint so changes made there do not persist.
    int i = this.arcWidth;
    int j = this.arcHeight;
    super.paintElement(paramPaintCanvas);
    this.arcWidth = i;
    this.arcHeight = j;
  }

  public void paintSelf(PaintCanvas paramPaintCanvas, boolean paramBoolean)
  {
    StyleSnapshot localStyleSnapshot = this.fontStyle.toSnapshot();
    paramPaintCanvas.setBrush(localStyleSnapshot);
    PlotPoint localPlotPoint = this.dimensions.toPlotPoint();
    paramPaintCanvas.setPen(localPlotPoint);
    paramPaintCanvas.drawRoundRect(this.bounds.left, this.bounds.top, this.bounds.getWidth(), this.bounds.getHeight(), this.arcWidth, this.arcHeight);
  }

  public void execute(DataReader paramDataReader)
    throws Exception
  {
    super.execute(paramDataReader);
    // Two shorts follow the base fields: arc width, then arc height.
    this.arcWidth = paramDataReader.readShort();
    this.arcHeight = paramDataReader.readShort();
    // The snapshot is taken after the arc sizes are read, so restores keep them.
    saveSnapshot();
  }
}

/*
 * Draws a rectangle with rounded corners of arcWidth by arcHeight. execute reads the base fields,
 * then the two corner sizes, then takes a snapshot. paintSelf passes the bounds and corner size to
 * the canvas with the element's brush and pen. buildRotatedPath builds a rotated polygon outline,
 * and falls back to the base outline when either corner size is 2 or less.
 */
package unnamed;

import java.awt.Point;

public class RoundRectElement extends DiagramElement
{
  public int arcWidth = 0;
  public int arcHeight = 0;

  public RoundRectElement()
  {
  }

  public RoundRectElement(Bounds bounds)
  {
    this.bounds = new Bounds(bounds);
  }

  public void setBounds2(int left, int top, int right, int bottom)
  {
    this.bounds.setBounds(left, top, right, bottom);
  }

  // Outlines the rounded rectangle with corner ellipse points, rotated by angle degrees around the given centre.
  public void buildRotatedPath(PolygonObject polygon, int angle, Point pos, boolean translated)
  {
    if ((this.arcHeight <= 2) || (this.arcWidth <= 2))
    {
      super.buildRotatedPath(polygon, angle, pos, translated);
      return;
    }
    // Copied so the caller's point is not changed when the element centre is added.
    Point centre = new Point(pos);
    // When translated is false the point is an offset from the element's centre rather than an
    // absolute position.
    if (!translated)
    {
      Point elementCentre = getCenter();
      centre.x = elementCentre.x + centre.x;
      centre.y = elementCentre.y + centre.y;
    }
    Bounds corner = new Bounds();
    corner.left = (this.bounds.right - this.arcWidth);
    corner.top = this.bounds.top;
    corner.right = this.bounds.right;
    corner.bottom = (this.bounds.top + this.arcHeight);
    DoublePoint cornerCentre = new DoublePoint();
    int pointCount = 0;
    // Only the corner box's size is used: half of arcWidth and arcHeight are the ellipse radii.
    double halfWidth = (corner.right - corner.left) / 2.0D;
    double halfHeight = (corner.bottom - corner.top) / 2.0D;
    cornerCentre.x = ((corner.left + corner.right) / 2.0D);
    cornerCentre.y = ((corner.bottom + corner.top) / 2.0D);
    // The points returned are offsets that are added to the corner centres below; a null result
    // leaves the polygon unchanged.
    DoublePoint[] points = computeEllipsePoints(halfWidth, halfHeight, pointCount);
    if (points == null)
      return;
    pointCount = points.length;
    DoublePoint[] cornerCentres = new DoublePoint[4];
    for (int n = 0; n < 4; n++)
      cornerCentres[n] = new DoublePoint();
    DoublePoint middle = new DoublePoint();
    // The 0.5 rounds the middle. For example, bounds 0,0,100,50 with corners 20 by 10 give middle
    // (50.5,25.5) and corner centres (90.5,5.5) at top right, then (10.5,5.5), (10.5,45.5) and
    // (90.5,45.5) going round.
    middle.x = ((this.bounds.left + this.bounds.right) / 2.0D + 0.5D);
    middle.y = ((this.bounds.top + this.bounds.bottom) / 2.0D + 0.5D);
    cornerCentres[0].x = (middle.x + (this.bounds.right - this.bounds.left - this.arcWidth) / 2.0D);
    cornerCentres[0].y = (middle.y - (this.bounds.bottom - this.bounds.top - this.arcHeight) / 2.0D);
    cornerCentres[1].x = (middle.x - (this.bounds.right - this.bounds.left - this.arcWidth) / 2.0D);
    cornerCentres[1].y = cornerCentres[0].y;
    cornerCentres[2].x = cornerCentres[1].x;
    cornerCentres[2].y = (middle.y + (this.bounds.bottom - this.bounds.top - this.arcHeight) / 2.0D);
    cornerCentres[3].x = cornerCentres[0].x;
    cornerCentres[3].y = cornerCentres[2].y;
    // The points split into four equal quarters: bottom right, bottom left, top left, then top
    // right. Any leftover points past 4 times quarter are not shifted.
    int quarter = pointCount / 4;
    for (int k = 0; k < quarter; k++)
    {
      points[(quarter + k)].x += cornerCentres[2].x;
      points[(quarter + k)].y += cornerCentres[2].y;
      points[(2 * quarter + k)].x += cornerCentres[1].x;
      points[(2 * quarter + k)].y += cornerCentres[1].y;
      points[k].x += cornerCentres[3].x;
      points[k].y += cornerCentres[3].y;
      points[(3 * quarter + k)].x += cornerCentres[0].x;
      points[(3 * quarter + k)].y += cornerCentres[0].y;
    }
    // The last point is overwritten with the first so the outline closes.
    points[(pointCount - 1)].x = points[0].x;
    points[(pointCount - 1)].y = points[0].y;
    DoublePoint offset = new DoublePoint();
    // Converts degrees to radians.
    double radians = angle * 0.01745329251438774D;
    double cos = Math.cos(radians);
    double sin = Math.sin(radians);
    Point point = new Point();
    polygon.setPointCount(pointCount);
    for (int m = 0; m < pointCount; m++)
    {
      offset.x = (points[m].x - centre.x);
      // y is flipped to point up before rotating and flipped back after, so a positive angle turns
      // counter-clockwise on screen. Adding 0.5 before the int cast rounds each point.
      offset.y = (-points[m].y + centre.y);
      point.x = ((int)(offset.x * cos - offset.y * sin + centre.x + 0.5D));
      point.y = ((int)(-offset.x * sin - offset.y * cos + centre.y + 0.5D));
      polygon.setPoint(m, point);
    }
  }

  public void paintElement(PaintCanvas canvas)
  {
    // The corner sizes are saved and put back, so whatever the base paint does to them, they keep
    // their loaded values after each paint.
    int savedArcWidth = this.arcWidth;
    int savedArcHeight = this.arcHeight;
    super.paintElement(canvas);
    this.arcWidth = savedArcWidth;
    this.arcHeight = savedArcHeight;
  }

  public void paintSelf(PaintCanvas canvas, boolean transparent)
  {
    // transparent is ignored. The brush and pen must be set first because drawRoundRect fills with
    // one and outlines with the other.
    StyleSnapshot snapshot = this.brush.toSnapshot();
    canvas.setBrush(snapshot);
    PlotPoint plotPoint = this.pen.toPlotPoint();
    canvas.setPen(plotPoint);
    canvas.drawRoundRect(this.bounds.left, this.bounds.top, this.bounds.getWidth(), this.bounds.getHeight(), this.arcWidth, this.arcHeight);
  }

  public void execute(DataReader reader)
    throws Exception
  {
    super.execute(reader);
    // The two corner sizes follow the base fields. The snapshot is taken after they are read so
    // they are part of it.
    this.arcWidth = reader.readShort();
    this.arcHeight = reader.readShort();
    saveSnapshot();
  }
}

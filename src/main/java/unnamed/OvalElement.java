/*
 * An ellipse element. paintSelf draws it with the element's brush and pen and then puts back the
 * canvas's previous brush and pen. paintDetached paints another rounded-rectangle element clipped
 * to the ellipse. buildRotatedPath fills a polygon with ellipse outline points rotated about a
 * chosen center.
 */
package unnamed;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class OvalElement extends DiagramElement {
    public void buildRotatedPath(PolygonObject polygon, int angle, final Point center, boolean origin) {
        final Point center2 = new Point(center);
        // When origin is false, the given center is an offset from this element's center rather
        // than an absolute point.
        if (!origin) {
            final Point elemCenter = getCenter();
            center2.x += elemCenter.x;
            center2.y += elemCenter.y;
        }
        final DoublePoint localCenter = new DoublePoint();
        final Point polyPoint = new Point();
        final int a = 0;
        final double b = (bounds.right - bounds.left) / 2.0;
        final double c = (bounds.bottom - bounds.top) / 2.0;
        localCenter.x = (bounds.left + bounds.right) / 2.0;
        localCenter.y = (bounds.bottom + bounds.top) / 2.0;
        final DoublePoint[] points = computeEllipsePoints(b, c, a);
        // If no outline points are produced, the polygon is left untouched.
        if (points == null) return;
        final DoublePoint p = new DoublePoint();
        // degrees to radians
        final double radians = angle * 0.01745329251438774;
        final double cosAngle = Math.cos(radians);
        final double sinAngle = Math.sin(radians);
        final int count = points.length;
        polygon.setPointCount(count);
        for (int i = 0; i < count; ++i) {
            p.x = points[i].x + localCenter.x - center2.x;
            // y is negated to rotate in y-up terms and flipped back below, so a positive angle
            // turns counterclockwise on screen. Example: angle 90 moves a point 10 right of the
            // center to 10 above it.
            p.y = -points[i].y - localCenter.y + center2.y;
            // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
            polyPoint.x = (int)(p.x * cosAngle - p.y * sinAngle + center2.x + 0.5);
            polyPoint.y = (int)(-p.x * sinAngle - p.y * cosAngle + center2.y + 0.5);
            polygon.setPoint(i, polyPoint);
        }
        final Object o = null;
        final Object o2 = null;
        final Object o3 = null;
        final Object o4 = null;
    }

    public void paintDetached(PaintCanvas canvas, RoundRectElement roundRect) {
        final Ellipse2D.Float globalArea = new Ellipse2D.Float(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight());
        // The old clip is restored so that later drawing is not limited to the ellipse.
        final Shape oldClip = canvas.getClip();
        canvas.setClip(globalArea);
        roundRect.paintSelf(canvas, false);
        canvas.setClip(oldClip);
    }

    @Override
    public void paintSelf(PaintCanvas canvas, boolean transparent) {
        final int x = bounds.left;
        final int y = bounds.top;
        final StyleSnapshot oldBrush = canvas.getBrush();
        final PlotPoint oldPen = canvas.getPen();
        canvas.setBrush(brush.toSnapshot());
        canvas.setPen(pen.toPlotPoint());
        canvas.drawEllipse(x, y, getCenterX(), getCenterY());
        canvas.setBrush(oldBrush);
        canvas.setPen(oldPen);
    }

    @Override
    public void execute(DataReader reader) throws Exception {
        super.execute(reader);
        saveSnapshot();
    }
}

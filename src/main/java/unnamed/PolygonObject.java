/*
 * Holds a polygon as a point array whose first pointCount entries are used, plus a bounding box.
 * execute loads the points and snapshots them. paintElement delegates to the inherited painting,
 * then restores the snapshot when flag 0x0800, 0x1000, 0x2000 or 0x0100 is set. buildRotatedPath
 * writes a rotated copy into another instance, and paintDetached uses the outline as a clip.
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Shape;

public class PolygonObject extends DiagramElement {
    /**
     * Only the first pointCount entries are used; the array can be longer after setPointCount
     * lowers the count.
     */
    public Point[] points;
    public int pointCount;
    public Point[] savedPoints;

    public PolygonObject() { this.pointCount = 0; }

    /**
     * Sets the box to the min and max x and y over the used points, or to all zeros when there are
     * none.
     */
    public void updateBounds() {
        Point tl = new Point();
        Point br = new Point();
        if (pointCount > 0) {
            tl.x = br.x = points[0].x;
            tl.y = br.y = points[0].y;
            for (int i = 1; i < pointCount; ++i) {
                tl.x = tl.x < points[i].x ? tl.x : points[i].x;
                tl.y = tl.y < points[i].y ? tl.y : points[i].y;
                br.x = br.x > points[i].x ? br.x : points[i].x;
                br.y = br.y > points[i].y ? br.y : points[i].y;
            }
            setBounds(tl, br);
        } else {
            setBounds(0, 0, 0, 0);
        }
    }

    public void setPoint(int index, Point p) {
        // Indexes at or past pointCount are ignored, so the count must be set first.
        if (index >= pointCount) return;
        points[index].x = p.x;
        points[index].y = p.y;
    }

    /**
     * Keeps a long enough array and changes only the count; otherwise allocates exactly count
     * entries, copies the used points and fills the rest with new zero points. Example: 5 used in
     * a 5-slot array, count 8: copies of the 5 plus 3 new points.
     */
    public void setPointCount(int count) {
        if (points != null && count <= points.length) {
            pointCount = count;
            return;
        }
        Point[] arr = new Point[count];
        int start = 0;
        if (points != null) {
            for (int i = 0; i < pointCount; ++i) arr[i] = new Point(points[i]);
            start = pointCount;
        }
        for (int i = start; i < count; ++i) arr[i] = new Point();
        points = null;
        points = arr;
        pointCount = count;
    }

    public void addPoint(Point p) {
        // The box is widened before the count rises, so the first point sets the box to itself;
        // the caller's Point is stored, not copied, and a full array grows by 4.
        expandBounds(p);
        if (pointCount >= points.length) {
            Point[] arr = new Point[pointCount + 4];
            for (int i = 0; i < pointCount; ++i) arr[i] = points[i];
            points = null;
            points = arr;
        }
        points[pointCount] = p;
        pointCount++;
    }

    public void expandBounds(Point p) {
        bounds.normalize();
        Point tl = new Point(), br = new Point();
        tl.x = getLeft(); tl.y = getTop();
        br.x = getRight(); br.y = getBottom();
        if (p != null) {
            if (getPointCount() > 0) {
                tl.x = tl.x < p.x ? tl.x : p.x;
                tl.y = tl.y < p.y ? tl.y : p.y;
                br.x = br.x > p.x ? br.x : p.x;
                br.y = br.y > p.y ? br.y : p.y;
                setBounds(tl, br);
            } else {
                setBounds(p, p);
            }
        }
        tl = null; br = null;
    }

    public int getPointCount() { return pointCount; }

    public void translate(Point offset) {
        bounds.left += offset.x;
        bounds.top += offset.y;
        bounds.right += offset.x;
        bounds.bottom += offset.y;
        for (int i = 0; i < pointCount; ++i) { points[i].x += offset.x; points[i].y += offset.y; }
    }

    // Rotates the points by angle (degrees) about the pivot and stores them in result.
    public void buildRotatedPath(PolygonObject result, int angle, Point rotateCenter, boolean isCenter) {
        // With isCenter false, rotateCenter is an offset from getCenter(). y is flipped upward
        // before rotating and back after, so with angle 90 a point 10 right of the pivot ends 10
        // above it.
        Point rc = new Point(rotateCenter);
        if (!isCenter) {
            Point c = getCenter();
            rc.x = c.x + rotateCenter.x;
            rc.y = c.y + rotateCenter.y;
        }
        result.setPen(pen);
        result.setBrush(brush);
        DoublePoint tr = new DoublePoint();
        Point nr = new Point();
        double rad = angle * 0.01745329251438774;
        double cosA = Math.cos(rad), sinA = Math.sin(rad);
        result.setPointCount(pointCount);
        for (int i = 0; i < pointCount; ++i) {
            tr.x = points[i].x - rc.x;
            tr.y = -points[i].y + rc.y;
            nr.x = (int)(tr.x * cosA - tr.y * sinA + rc.x + 0.5);
            nr.y = (int)(-tr.x * sinA - tr.y * cosA + rc.y + 0.5);
            result.setPoint(i, nr);
        }
        tr = null; nr = null; rc = null;
    }

    /**
     * Saved points come back as new objects, and the box is rebuilt from them.
     */
    public void restoreSnapshot() {
        super.restoreSnapshot();
        for (int i = 0; i < pointCount; ++i) points[i] = new Point(savedPoints[i]);
        updateBounds();
    }
    /**
     * Copies of the used points, so moves and scaling during a paint can be undone.
     */
    public void saveSnapshot() {
        super.saveSnapshot();
        savedPoints = null;
        savedPoints = new Point[pointCount];
        for (int i = 0; i < pointCount; ++i) savedPoints[i] = new Point(points[i]);
    }

    /**
     * Clips the canvas to this outline while source paints, then puts the previous clip back.
     */
    @Override public void paintDetached(PaintCanvas g, RoundRectElement source) {
        Polygon poly = new Polygon();
        for (int i = 0; i < pointCount; ++i) poly.addPoint(points[i].x, points[i].y);
        Shape oldClip = g.getClip();
        g.setClip(poly);
        source.paintSelf(g, false);
        g.setClip(oldClip);
    }

    /**
     * Same center-relative mapping as the arc end points, applied to every used point; a
     * zero-width or zero-height src collapses that coordinate onto the dst center, and the box is
     * rebuilt after.
     */
    public void scaleBoundsTo(Bounds src, Bounds dst) {
        double ocx = (double)(src.left+src.right)/2.0;
        double ocy = (double)(src.top+src.bottom)/2.0;
        double ncx = (double)(dst.left+dst.right)/2.0;
        double ncy = (double)(dst.top+dst.bottom)/2.0;
        double rx = 0.0;
        double ry = 0.0;
        if (src.right != src.left) rx = (double)(dst.right-dst.left)/(double)(src.right-src.left);
        if (src.bottom != src.top) ry = (double)(dst.bottom-dst.top)/(double)(src.bottom-src.top);
        for (int i = 0; i < pointCount; ++i) {
            double relx = ((double)ocx - (double)points[i].x) * rx;
            double rely = ((double)ocy - (double)points[i].y) * ry;
            points[i].x = (int)(ncx - relx + 0.5);
            points[i].y = (int)(ncy - rely + 0.5);
        }
        updateBounds();
    }

    @Override public void paintElement(PaintCanvas g) {
        // The flags are read before painting, since a restore is needed afterwards when any of
        // these is set.
        boolean needRestore = false;
        if ((flags & 0x0800) != 0 || (flags & 0x1000) != 0 ||
            (flags & 0x2000) != 0 || (flags & 0x0100) != 0) needRestore = true;
        super.paintElement(g);
        if (needRestore) restoreSnapshot();
    }

    @Override public void paintSelf(PaintCanvas g, boolean printing) {
        if (points == null) return;
        StyleSnapshot b = brush.toSnapshot();
        g.setBrush(b);
        PlotPoint p = pen.toPlotPoint();
        g.setPen(p);
        // A brush width of 1 draws an open polyline; any other value draws a closed polygon.
        if (brush.width == 1) g.drawPolyline(points, pointCount);
        else g.drawPolygon(points, pointCount);
    }

    @Override public void execute(DataReader ar) throws Exception {
        super.execute(ar);
        // Each point widens the box left by the inherited read; the loaded points are then
        // snapshotted for restoreSnapshot.
        pointCount = ar.readShort();
        points = new Point[pointCount];
        for (int i = 0; i < pointCount; ++i) {
            points[i] = new Point();
            points[i].x = ar.readShort();
            points[i].y = ar.readShort();
            if (bounds.left > points[i].x) bounds.left = points[i].x;
            if (bounds.top > points[i].y) bounds.top = points[i].y;
            if (bounds.right < points[i].x) bounds.right = points[i].x;
            if (bounds.bottom < points[i].y) bounds.bottom = points[i].y;
        }
        saveSnapshot();
    }
}

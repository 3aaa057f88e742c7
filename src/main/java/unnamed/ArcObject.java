/*
 * Models an elliptical arc as a bounding box plus start and end points, and paints it under
 * optional child controls. paintElement reads its children in flag order to stop painting, skip a
 * paint, move, resize, restyle or rotate the arc. It then paints either itself or the rotated
 * polygon that buildRotatedPath writes into pathBuilder. execute loads the end points and
 * snapshots them, and restoreSnapshot brings them back after each paint, before lastBounds is
 * recomputed.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public class ArcObject extends DiagramElement {
    /**
     * Current end points, in the same coordinates as bounds; translate and scaleBoundsTo move them
     * together with the box.
     */
    public Point startPoint, endPoint;
    public Point savedStartPoint, savedEndPoint;

    public ArcObject() {
        startPoint = new Point();
        endPoint = new Point();
        savedStartPoint = new Point();
        savedEndPoint = new Point();
    }

    /**
     * Shifts the box and both end points by the same delta, so their placement relative to each
     * other is kept.
     */
    public void translate(Point delta) {
        bounds.left += delta.x; bounds.top += delta.y;
        bounds.right += delta.x; bounds.bottom += delta.y;
        startPoint.x += delta.x; startPoint.y += delta.y;
        endPoint.x += delta.x; endPoint.y += delta.y;
    }

    /**
     * Maps each end point from src to dst: its offset from the src center is multiplied by the
     * width and height ratios and applied to the dst center, with 0.5 added before the int cast. A
     * src of zero width or height gives a ratio of 0, so that coordinate collapses onto the dst
     * center. Example: src 0..100, dst 0..200, x 80: offset (50-80)*2 = -60, new x = 100+60 = 160.
     * bounds is not changed here.
     */
    public void scaleBoundsTo(Bounds src, Bounds dst) {
        double ocx = (double)(src.left + src.right) / 2.0;
        double ocy = (double)(src.top + src.bottom) / 2.0;
        double newCx = (double)(dst.left + dst.right) / 2.0;
        double newCy = (double)(dst.top + dst.bottom) / 2.0;
        double rx = 0.0;
        double ry = 0.0;
        if (src.right != src.left) rx = (double)(dst.right - dst.left) / (double)(src.right - src.left);
        if (src.bottom != src.top) ry = (double)(dst.bottom - dst.top) / (double)(src.bottom - src.top);

        double diff = ((double)ocx - (double)startPoint.x) * rx;
        double diff2 = ((double)ocy - (double)startPoint.y) * ry;
        startPoint.x = (int)(newCx - diff + 0.5);
        startPoint.y = (int)(newCy - diff2 + 0.5);
        diff = ((double)ocx - (double)endPoint.x) * rx;
        diff2 = ((double)ocy - (double)endPoint.y) * ry;
        endPoint.x = (int)(newCx - diff + 0.5);
        endPoint.y = (int)(newCy - diff2 + 0.5);
    }

    // Approximates the arc by ellipse sample points between its end points,
    // then rotates them by angle (degrees) about the pivot into out.
    @Override public void buildRotatedPath(PolygonObject out, int angle, Point pivot, boolean isCenter) {
        Point outter = new Point();
        // c is the pivot: pivot itself when isCenter is true, otherwise pivot taken as an offset
        // from getCenter().
        Point c = new Point(pivot);
        if (!isCenter) { Point p = getCenter(); c.x = p.x + pivot.x; c.y = p.y + pivot.y;
        }
        int delta = 0;
        // Half axes and center of the ellipse inscribed in bounds.
        double r1 = (bounds.right - bounds.left) / 2.0;
        double r2 = (bounds.bottom - bounds.top) / 2.0;
        DoublePoint ca = new DoublePoint();
        ca.x = (double)(bounds.left + bounds.right) / 2.0;
        ca.y = (double)(bounds.bottom + bounds.top) / 2.0;
        // The samples are used as offsets from ca; when there are none, out is left unchanged.
        DoublePoint[] pts = computeEllipsePoints(r1, r2, delta);
        if (pts == null) return;
        int ptcount = pts.length;
        DoublePoint start = new DoublePoint();
        DoublePoint end = new DoublePoint();
        DoublePoint[] specialPoint = null;
        specialPoint = new DoublePoint[2];
        // The path runs from endPoint (start) to startPoint (end).
        start.x = endPoint.x;
        start.y = endPoint.y;
        end.x = startPoint.x;
        end.y = startPoint.y;
        specialPoint[0] = new DoublePoint();
        specialPoint[1] = new DoublePoint();
        // A zero x offset becomes 0.001 so the slopes below never divide by zero.
        specialPoint[0].x = start.x - ca.x == 0 ? 0.001 : start.x - ca.x;
        specialPoint[0].y = start.y - ca.y;
        specialPoint[1].x = end.x - ca.x == 0 ? 0.001 : end.x - ca.x;
        specialPoint[1].y = end.y - ca.y;
        double rate1 = (double)specialPoint[0].y / specialPoint[0].x;
        double rate2 = (double)specialPoint[1].y / specialPoint[1].x;
        // Projects each end onto the ellipse along its ray from the center: y = kx meets x^2/r1^2
        // + y^2/r2^2 = 1 at |x| = r1*r2/sqrt(k^2*r1^2 + r2^2), with the sign of x taken from the
        // offset. Example: r1 100, r2 50, offset (100, 100), k 1: x = 5000/sqrt(12500) = 44.72, y
        // = 44.72.
        start.x = (double)r1 * (double)r2 / Math.sqrt(rate1 * rate1 * (double)r1 * (double)r1 + (double)r2 * (double)r2);
        if (specialPoint[0].x < 0) start.x = -start.x;
        start.y = rate1 * start.x;
        end.x = (double)r1 * (double)r2 / Math.sqrt(rate2 * rate2 * (double)r1 * (double)r1 +
            (double)r2 *(double)r2);
        if (specialPoint[1].x < 0) end.x = -end.x;
        end.y = rate2 * end.x;
        // For each end, takes the sample on the same side of the x axis whose x is closest; a
        // sample must be nearer than r1, otherwise the index stays 0.
        double minTmp1 = r1;
        double minTmp2 = r1;
        int nIndexTest1 = 0;
        int nIndexTest2 = 0;
        for (int i=0;i<ptcount;i++) {
            double dTemp = pts[i].x-start.x;
            if((dTemp<0 ? start.x-pts[i].x : pts[i].x-start.x)<minTmp1&&pts[i].y*start.y>=0){
                dTemp = pts[i].x-start.x;
                minTmp1 = dTemp<0 ? start.x-pts[i].x : pts[i].x-start.x;
                nIndexTest1 = i;
            }
            dTemp = pts[i].x-end.x;
            if((dTemp<0 ? end.x-pts[i].x : pts[i].x-end.x)<minTmp2&&pts[i].y*end.y>=0){
                dTemp = pts[i].x-end.x;
                minTmp2 = dTemp<0 ? end.x-pts[i].x : pts[i].x-end.x;
                nIndexTest2 = i;
            }
        }
        // When the closest sample lies past its end in x, moves the index one sample (two if the
        // next one shares its x); the sides and directions checked depend on which side of the x
        // axis each end lies.
        if(start.y>=0&&end.y>=0){
            if(pts[nIndexTest1].x>start.x) { nIndexTest1++; if(pts[nIndexTest1].x==pts[nIndexTest1-1].x) nIndexTest1++; }
            if(pts[nIndexTest2].x<end.x) { nIndexTest2--; if(pts[nIndexTest2].x==pts[nIndexTest2+1].x) nIndexTest2--; }
        }else if(start.y>=0 && end.y<0){
            if(pts[nIndexTest1].x>start.x) { nIndexTest1++; if(pts[nIndexTest1].x==pts[nIndexTest1-1].x) nIndexTest1++; }
            if(pts[nIndexTest2].x>end.x) { nIndexTest2--; if(pts[nIndexTest2].x==pts[nIndexTest2+1].x) nIndexTest2--; }
        }else if(start.y<0&&end.y<0){
            if(pts[nIndexTest1].x<start.x) { nIndexTest1++; if(pts[nIndexTest1].x==pts[nIndexTest1-1].x) nIndexTest1++; }
            if(pts[nIndexTest2].x>end.x) { nIndexTest2--; if(pts[nIndexTest2].x==pts[nIndexTest2+1].x) nIndexTest2--; }
        }else if(start.y<0&&end.y>=0){
            if(pts[nIndexTest1].x<start.x) { nIndexTest1++; if(pts[nIndexTest1].x==pts[nIndexTest1-1].x) nIndexTest1++; }
            if(pts[nIndexTest2].x<end.x) { nIndexTest2--; if(pts[nIndexTest2].x==pts[nIndexTest2+1].x) nIndexTest2--; }
        }
        // An end below the x axis that matched index 0 uses the last sample instead.
        if (start.y < 0 && nIndexTest1 == 0) nIndexTest1 = ptcount - 1;
        if (end.y < 0 && nIndexTest2 == 0) nIndexTest2 = ptcount - 1;

        // Both ends on the same side with end between start and the first chosen sample give just
        // the two projected ends; otherwise the samples from nIndexTest1 to nIndexTest2 go between
        // them.
        DoublePoint[] specPtAll = null; int pointCount = 2;
        if ((start.y>=0&&end.y>=0&&start.x>=end.x&&end.x>=pts[nIndexTest1].x)||
            (start.y<0&&end.y<0&&start.x<=end.x&&end.x<=pts[nIndexTest1].x)){
            specPtAll = new DoublePoint[2];
            specPtAll[0] = start;
            specPtAll[1] = end;
            pointCount = 2;
        }else{
            // No wrap: indices 3 to 7 give 7-3+3 = 7 points: start, five samples, end.
            if(nIndexTest1<nIndexTest2){
                specPtAll = new DoublePoint[nIndexTest2-nIndexTest1+3];
                for (int i=0;i<specPtAll.length;i++) specPtAll[i] = new DoublePoint();
                specPtAll[0].x = start.x;
                specPtAll[0].y = start.y;
                int nTmp = 1;
                for(int k=nIndexTest1;k<=nIndexTest2;k++){
                    specPtAll[nTmp].x = pts[k].x;
                    specPtAll[nTmp].y = pts[k].y;
                    nTmp++;
                }
                specPtAll[nTmp].x = end.x;
                specPtAll[nTmp].y = end.y;
                pointCount = nTmp+1;
            }else{
                // Wrap past the last sample: ptcount 20, indices 18 to 2 give 20-18+2+3 = 7
                // points: start, samples 18, 19, 0, 1, 2, end.
                specPtAll = new DoublePoint[ptcount-nIndexTest1+nIndexTest2+3];
                for (int i=0;i<ptcount-nIndexTest1+nIndexTest2+3;i++) specPtAll[i] = new DoublePoint();
                specPtAll[0].x = start.x;
                specPtAll[0].y = start.y;
                int nTmp = 1;
                for(int k=nIndexTest1;k<ptcount;k++){
                    specPtAll[nTmp].x = pts[k].x;
                    specPtAll[nTmp].y = pts[k].y;
                    nTmp++;
                }
                for(int k=0;k<=nIndexTest2;k++){
                    specPtAll[nTmp].x = pts[k].x;
                    specPtAll[nTmp].y = pts[k].y;
                    nTmp++;
                }
                specPtAll[nTmp].x = end.x;
                specPtAll[nTmp].y = end.y;
                pointCount = nTmp+1;
            }
        }
        DoublePoint or = new DoublePoint();
        double rad = angle * 0.01745329251438774;
        double cosA = Math.cos(rad), sinA = Math.sin(rad); Point nr = new Point();
        out.setPointCount(pointCount);
        // Each point is made absolute by adding ca, taken relative to c with y flipped upward,
        // rotated, then flipped back, so a positive angle turns counterclockwise on screen.
        for (int i=0;i<pointCount;++i){
            or.x = specPtAll[i].x + ca.x - c.x;
            or.y = - specPtAll[i].y - ca.y + c.y;
            nr.x = (int)(or.x * cosA - or.y * sinA + c.x + 0.5);
            nr.y = (int)(-or.x * sinA - or.y * cosA + c.y +0.5);
            out.setPoint(i, nr);
        }
        // Unless the brush width is 1, the rotated ellipse center is appended, so the path closes
        // through the center; PolygonObject draws width 1 as an open polyline and other widths as
        // a closed polygon.
        if(brush.getWidth()!=1){
            or.x = ca.x - c.x; or.y = -ca.y + c.y;
            nr.x = (int)(or.x * cosA - or.y * sinA + c.x + 0.5);
            nr.y = (int)(-or.x * sinA - or.y * cosA + c.y +0.5);
            out.addPoint(nr);
        }
        out.setBrush(brush);
        pts = null; specialPoint = null; start = null; end = null; outter = null; specPtAll = null;
        c = null;
    }

    /**
     * New copies of the saved points, so later moves leave the saved pair untouched.
     */
    public void restoreSnapshot() {
        super.restoreSnapshot();
        startPoint = new Point(savedStartPoint); endPoint = new Point(savedEndPoint);
    }

    /**
     * execute calls this right after loading, so these are the values each paint returns to.
     */
    public void saveSnapshot(){
        super.saveSnapshot();
        savedStartPoint = null; savedStartPoint = new Point(startPoint);
        savedEndPoint = null; savedEndPoint = new Point(endPoint);
    }

    // Applies the child controls selected by flags, paints, then restores the saved geometry.
    @Override public void paintElement(PaintCanvas g) {
        int linkIndex = 0;
        // With no children the arc paints directly, skipping the restore and the lastBounds update
        // below.
        if(countChildren()==0) { paintSelf(g, false); return; }
        // Children are consumed in the order of these flag checks; linkIndex points at the next
        // one.
        if((flags&0x8000)!=0){
            // A HideLink in state 0 turns painting off and ends here, before any geometry changes.
            HideLink link = (HideLink)children[linkIndex++];
            if(link.getState()!=0) setNeedsPaint(true); else { setNeedsPaint(false); return; }
        }
        if((flags&0x4000)!=0){
            // Low word 0 together with high word 1 skips this paint.
            PulseFlagTimer pvIn = (PulseFlagTimer)children[linkIndex++];
            int nValue3 = pvIn.getStateValue();
            int nValue3_2 = DiagramElement.lowWord(nValue3);
            int nValue4_2 = DiagramElement.highWord(nValue3);
            if(nValue3_2==0&&nValue4_2==1) return;
        }
        // Position links are found through indexOfFlag rather than by order, and both values go to
        // translate in one call.
        if((flags&0x2000)!=0||(flags&0x1000)!=0){
            int nx = 0, ny = 0;
            if((flags&0x2000)!=0){
                linkIndex = indexOfFlag(0x2000);
                LinearPositionScaler link = (LinearPositionScaler)children[linkIndex++];
                nx = link.getPosition();
            }
            if((flags&0x1000)!=0){
                linkIndex = indexOfFlag(0x1000);
                VerticalPositionScaler link = (VerticalPositionScaler)children[linkIndex++];
                ny = link.getState();
            }
            translate(nx, ny);
        }
        if((flags&0x0800)!=0){
            // sized starts equal to bounds; a mode not listed below leaves it so, giving ratios of
            // 1.
            Bounds sized = new Bounds(bounds);
            Bounds original = new Bounds(bounds);
            SizeLink link = (SizeLink)children[linkIndex];
            int nKind = link.getMode();
            link = (SizeLink)children[linkIndex++];
            int nValue = link.getOffsetValue();
            Point m = getCenter();
            // Mode 5 centers a box on getCenter() with half width from the high word and half
            // height from the low word. Modes 1 to 4 keep the left, right, bottom or top edge and
            // set width or height to the low word, e.g. mode 1 with left 10 and low word 100 gives
            // right 110.
            if(nKind==5){
                sized.left = m.x - DiagramElement.highWord(nValue);
                sized.top = m.y - DiagramElement.lowWord(nValue);
                sized.right = m.x + DiagramElement.highWord(nValue);
                sized.bottom = m.y + DiagramElement.lowWord(nValue);
            }else if(nKind==1){
                sized.right = sized.left+DiagramElement.lowWord(nValue);
            }else if(nKind==2){
                sized.left = sized.right-DiagramElement.lowWord(nValue);
            }else if(nKind==3){
                sized.top = sized.bottom-DiagramElement.lowWord(nValue);
            }else if(nKind==4){
                sized.bottom = sized.top+DiagramElement.lowWord(nValue);
            }
            // Both calls scale from the same original, so the box and the end points stay consistent.
            super.scaleBoundsTo(original, sized);
            scaleBoundsTo(original, sized);
            original = null; sized = null;
        }
        Point tmpPoint = null;
        LineStyle linePen = pen;
        // Applied only when the next child has this type; otherwise linkIndex is not advanced.
        if((flags&0x0400)!=0&&children[linkIndex] instanceof IndexedEntrySelector){
            IndexedEntrySelector link = (IndexedEntrySelector)children[linkIndex++];
            BorderStyle ls = link.getCurrentEntry();
            if(ls!=null) {
                linePen = new LineStyle(ls.style, ls.width, ls.color);
            }
        }
        tmpPoint = null;
        StyleSettings fill = brush;
        if((flags&0x0200)!=0&&children[linkIndex] instanceof ColoredEntrySelector){
            ColoredEntrySelector link = (ColoredEntrySelector)children[linkIndex++];
            DefaultStyle fs = link.getCurrentEntry();
            // fill is the same object as brush, so this changes brush in place.
            if((flags&0x0080)==0&&fs!=null&&getBrush().flags==0) {
                fill.width = fs.width; fill.style = fs.style; fill.color = fs.color;
            }
        }
        setPen(linePen);
        setBrush(fill);
        if((flags&0x0100)!=0){
            // Rotates about a point offset from the center into pathBuilder; this is the last
            // child read, so linkIndex is not advanced.
            DialAngleControl link = (DialAngleControl)children[linkIndex];
            int nangle = link.getAngle();
            link = (DialAngleControl)children[linkIndex];
            Point poffset = link.getOffset();
            buildRotatedPath(pathBuilder, nangle, poffset, false);
        }
        if((flags&0x0100)!=0){
            pathBuilder.setBrush(getBrush());
            pathBuilder.paintSelf(g, false);
        }else paintIfNeeded(g);
        tmpPoint = null;
        fill = null;
        // Brings back the loaded end points, then lastBounds is taken from the restored arc's
        // pie-shaped box.
        restoreSnapshot();
        Rectangle r = computeArcBounds(bounds.left, bounds.top, bounds.getWidth(), bounds.getHeight(), startPoint.x, startPoint.y, endPoint.x, endPoint.y);
        lastBounds.left = r.x; lastBounds.top = r.y;
        lastBounds.right = r.x+r.width; lastBounds.bottom = r.y+r.height;
    }

    // Angle of (x1, y1) around (x2, y2) in radians, with y growing downwards.
    private double computeAngle(int x1, int y1, int x2, int y2) {
        // Returns a value in [0, 2*pi), counterclockwise as seen on screen from the positive x
        // axis: a point straight above gives pi/2, straight left gives pi. A point equal to the
        // center also gives pi/2.
        int nx = x2; int ny = y2;
        double angle = 0.0;
        if(nx==x1){
            if(y1>ny) angle = Math.PI*3/2;
            else angle = Math.PI/2;
        }else{
            angle = Math.atan((double)(y1-ny)/(double)(x1-nx));
            if(y1==ny){
                if(x1<nx) angle = Math.PI;
            }else if(x1>nx&&y1>ny) angle = 2*Math.PI-angle;
            else if(x1<nx&&y1>ny) angle = Math.PI-angle;
            else if(x1<nx&&y1<ny) angle = Math.PI-angle;
            else if(x1>nx&&y1<ny) angle = -angle;
        }
        return angle;
    }

    /**
     * When the end angle is smaller, 2*pi is added so the extent stays positive, e.g. 350 and 10
     * degrees give 20. Angles are cut to whole degrees, and the PIE closure puts the center inside
     * the box.
     */
    private Rectangle computeArcBounds(int left,int top,int width,int height,int startx, int starty,int endx, int endy) {
        int x = left+width/2; int y = top+height/2;
        double angle1 = computeAngle(startx, starty, x, y);
        double angle2 = computeAngle(endx, endy, x, y);
        if(angle2<angle1) angle2 = angle2 + 2*Math.PI;
        Arc2D.Float arc = new Arc2D.Float(left, top, width, height,
            (int)(angle1*180/Math.PI), (int)((angle2-angle1)*180/Math.PI), Arc2D.PIE);
        return arc.getBounds2D().getBounds();
    }

    @Override public void paintSelf(PaintCanvas g, boolean printing) {
        StyleSnapshot b = brush.toSnapshot();
        g.setBrush(b);
        PlotPoint p = pen.toPlotPoint();
        g.setPen(p);
        int left = bounds.left;
        int top = bounds.top;

        // The ends are made relative to bounds and then offset by left and top from the same
        // bounds, so the values passed equal the stored end points.
        int startx = startPoint.x - bounds.left + left;
        int starty = startPoint.y - bounds.top + top;
        int endx = endPoint.x - bounds.left + left;
        int endy = endPoint.y - bounds.top + top;

        g.drawArcBetween(left, top, getCenterX(), getCenterY(), startx, starty, endx, endy);
    }

    /**
     * The end points follow the inherited fields in the stream.
     */
    @Override public void execute(DataReader ar) throws Exception {
        super.execute(ar);
        startPoint.x = ar.readShort();
        startPoint.y = ar.readShort();
        endPoint.x = ar.readShort();
        endPoint.y = ar.readShort();
        saveSnapshot();
    }
}

/*
 * Models one diagram element: its bounds, pen, brush, label and text, plus an array of child
 * script elements whose presence is encoded as bits of flags. countChildren and indexOfFlag map
 * those bits to array slots, so children must be stored in descending bit order, which is how
 * execute reads them from a DataReader. paintElement reads the children in that order and applies
 * visibility, pulse, shift, size, pen, brush, rotation and bar-gauge effects to the element's own
 * bounds and styles. It then calls paintSelf and copies the saved bounds back. updateLayout and
 * updateHandles compute a new-state region (startBounds) and an old-state region (endBounds) and
 * ask the owner window to repaint them, while the mouse handlers run action scripts or drag shift
 * values through the context's ScriptRunner.
 */
package unnamed;

import java.awt.Point;

/**
 * Base drawable element of the diagram engine.
 *
 * <p>Represents a single visual element (shape, label, etc.) that can be
 * painted on PaintCanvas, resized, rotated, dragged and manipulated dynamically.
 */
public class DiagramElement implements Streamable
{
    /**
     * Application / document context.
     */
    public AppContext document;

    /**
     * Fill style of this element.
     */
    public StyleSettings brush;

    /**
     * Outline style (border width, color, pen style, etc.).
     */
    public LineStyle pen;

    /**
     * Current bounding rectangle (in drawing coordinates).
     */
    public Bounds bounds;

    /**
     * Snapshot of bounds, restored after painting.
     */
    public Bounds savedBounds;

    /**
     * Path builder used to generate polygon representation of the element
     * when rotation or complex paths are required.
     */
    public PolygonObject pathBuilder;

    /**
     * Region of the current state, used to invalidate the display.
     */
    public Bounds startBounds;

    /**
     * Region of the previous state, used to invalidate the display.
     */
    public Bounds endBounds;

    /**
     * Bounds from the last paint pass.
     */
    public Bounds lastBounds;

    /**
     * Optional label/caption of the element.
     */
    public String label;

    /**
     * Text of the element.
     */
    public String text;

    /**
     * Child script elements (hierarchical structure of the element).
     */
    public ScriptElement[] children;

    /**
     * Bitmask describing which properties/behaviors exist.
     * Each bit corresponds to a feature (handled internally via indexOfFlag()).
     */
    public short flags;

    /**
     * Mouse press state during drag operations.
     */
    public boolean pressed;

    /**
     * Drag state machine:
     * 0 = idle
     * 1 = pressed on a type 4 action
     * 2 = active dragging
     */
    public int dragState = 0;

    /**
     * Last recorded mouse position (used for dragging delta computation).
     */
    public Point lastPoint;

    public boolean selectable = true;

    public short hitTolerance = 49;

    public boolean enabled = true;

    /**
     * Editor screen associated with this element.
     */
    public Screen editor;

    /**
     * Worker started while a type 4 action is pressed.
     */
    public PeriodicWorker dragger = null;

    /**
     * Whether the element is painted by paintIfNeeded().
     */
    public boolean needsPaint = true;

    /**
     * Lazily fetched resource context.
     */
    public ResourceLoader context;

    /**
     * Set the editor screen and update font context.
     */
    public void setEditor(Screen editor)
    {
        // The brush must already exist; the constructor creates one, but setBrush accepts any
        // reference.
        this.editor = editor;
        brush.setDocument(editor);
    }

    /**
     * Return the editor screen.
     */
    public Screen getEditor()
    {
        return editor;
    }

    /**
     * Lazy initialization of the rendering context.
     */
    public ResourceLoader getContext()
    {
        // The first call needs document to be set, either by attach or by direct assignment; the
        // cast result is cached, so later changes to slot 42 are not seen.
        if (context == null)
        {
            context = (ResourceLoader) this.document.getSlot(42);
        }
        return context;
    }

    /**
     * Return the last child element of the hierarchy.
     */
    public TouchLink getLastChild()
    {
        // Bit 0x0020 is the lowest bit that countChildren counts, so when it is set its child
        // always sits in the last slot; onMouseDown and onMouseUp check that bit before calling
        // this.
        return (TouchLink) children[countChildren() - 1];
    }

    public short getFlags()
    {
        return flags;
    }

    /**
     * Return the child corresponding to a given feature flag.
     */
    public ScriptElement getChildByFlag(short flag)
    {
        // The flag bit must be set in flags, because the index only counts the set bits above it.
        int idx = indexOfFlag(flag);
        return children[idx];
    }

    /**
     * Rotate rectangle bounds around a point and replace them by the
     * enclosing rectangle of the rotated corners.
     *
     * @param bounds bounds to rotate
     * @param units rotation angle in degrees
     * @param p2 pivot point
     * @param translated whether the pivot is absolute; otherwise it is relative to the center
     */
    public void rotateBounds(Bounds bounds, int units, Point p2, boolean translated)
    {
        // The pivot is copied so the caller's Point is never modified.
        Point p = new Point(p2);

        if (!translated)
        {
            // A relative pivot is an offset from the current centre; with bounds null getCenter
            // gives (0,0), so the offset is then used as an absolute point.
            Point point = getCenter();
            p.x = point.x + p.x;
            p.y = point.y + p.y;
        }

        Point[] points = new Point[4];
        for (int i = 0; i < 4; i++)
        {
            points[i] = new Point();
        }

        // Corners go counter-clockwise from top-right: (right,top), (left,top), (left,bottom),
        // (right,bottom).
        points[0].x = bounds.right;
        points[0].y = bounds.top;
        points[1].x = bounds.left;
        points[1].y = bounds.top;
        points[2].x = bounds.left;
        points[2].y = bounds.bottom;
        points[3].x = bounds.right;
        points[3].y = bounds.bottom;

        DoublePoint dp = new DoublePoint();
        Point pMin = new Point();
        Point pMax = new Point();

        // Turns the degree angle into radians for Math.cos and Math.sin.
        double rad = units * 0.01745329251438774;
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);

        for (int i = 0; i < 4; i++)
        {
            // The y offset is negated so the rotation runs in an upward-positive frame, and the
            // result is flipped back to screen coordinates. Example: bounds 0,0 to 20,10 rotated
            // 90 about the centre (10,5) moves corner (20,0) to (5,-5) and corner (0,10) to
            // (15,15).
            dp.x = points[i].x - p.x;
            dp.y = -(points[i].y) + p.y;
            points[i].x = (int) (dp.x * cos - dp.y * sin + p.x + 0.5);
            points[i].y = (int) (-(dp.x * sin) - dp.y * cos + p.y + 0.5);
        }

        // The enclosing box starts at the first rotated corner and grows over the other three; in
        // the 90 degree example it becomes left 5, top -5, right 15, bottom 15, a 10 by 20 box.
        pMin.x = pMax.x = points[0].x;
        pMin.y = pMax.y = points[0].y;

        for (int i = 1; i < 4; i++)
        {
            pMin.x = pMin.x < points[i].x ? pMin.x : points[i].x;
            pMin.y = pMin.y < points[i].y ? pMin.y : points[i].y;
            pMax.x = pMax.x > points[i].x ? pMax.x : points[i].x;
            pMax.y = pMax.y > points[i].y ? pMax.y : points[i].y;
        }

        // The caller's Bounds object is overwritten in place.
        bounds.left = pMin.x;
        bounds.top = pMin.y;
        bounds.right = pMax.x;
        bounds.bottom = pMax.y;

        pMin = null;
        pMax = null;
        rad = 0;
        cos = 0;
        sin = 0;
        points = null;
        dp = null;
    }

    /**
     * Build a rotated polygon path for rendering.
     */
    public void buildRotatedPath(PolygonObject polygonObject, int angle, Point pos, boolean translated)
    {
        Point p = new Point(pos);

        if (!translated)
        {
            Point point = getCenter();
            p.x += point.x;
            p.y += point.y;
        }

        // The polygon takes this element's current pen and brush so it can be painted in place of
        // the element.
        polygonObject.setPen(pen);
        polygonObject.setBrush(brush);

        Point[] points = new Point[5];
        for (int i = 0; i < 5; i++)
        {
            points[i] = new Point();
        }

        Point point = new Point();

        points[0].x = bounds.right;
        points[0].y = bounds.top;
        points[1].x = bounds.left;
        points[1].y = bounds.top;
        points[2].x = bounds.left;
        points[2].y = bounds.bottom;
        points[3].x = bounds.right;
        points[3].y = bounds.bottom;
        // The fifth point repeats the first corner so the outline is closed.
        points[4].x = bounds.right;
        points[4].y = bounds.top;

        DoublePoint pt = new DoublePoint();
        double rad = angle * 0.01745329251438774;
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);

        // The point count is set before any setPoint call.
        polygonObject.setPointCount(5);

        for (int i = 0; i < 5; i++)
        {
            pt.x = points[i].x - p.x;
            pt.y = -(points[i].y) + p.y;

            // Same rotation as rotateBounds, but each corner is kept instead of being folded into
            // an enclosing box.
            point.x = (int) (pt.x * cos - pt.y * sin + p.x + 0.5);
            point.y = (int) (-(pt.x * sin) - pt.y * cos + p.y + 0.5);

            // The same Point object is reused for every index and changed again on the next
            // iteration.
            polygonObject.setPoint(i, point);
        }

        points = null;
        rad = 0;
        cos = 0;
        sin = 0;
        pt = null;
        point = null;
    }

    public void translate(Point point)
    {
        // All four edges move by the same amount, so the size is kept; negative values move left
        // or up.
        bounds.left = bounds.left + point.x;
        bounds.top = bounds.top + point.y;
        bounds.right = bounds.right + point.x;
        bounds.bottom = bounds.bottom + point.y;
    }

    public void copyInflatedBounds(Bounds destBounds)
    {
        // Example: a pen width of 3 gives 3/2+1 = 2, so the copy grows by 2 on each side to
        // include the stroke.
        int i = (pen.width / 2) + 1;

        destBounds.left = bounds.left;
        destBounds.top = bounds.top;
        destBounds.right = bounds.right;
        destBounds.bottom = bounds.bottom;

        // The source bounds are copied first and only the copy is normalized and inflated, so this
        // element's bounds stay unchanged.
        destBounds.normalize();
        destBounds.inflate(i, i, i, i);
    }

    public void translate(int dx, int dy)
    {
        Point point = new Point();
        point.x = dx;
        point.y = dy;
        translate(point);
        point = null;
    }

    /**
     * Moves the non-zero points to the front, zeroes the remaining entries
     * and returns the number of points kept.
     */
    public int removeDuplicatePoints(DoublePoint[] pts, int maxIndex)
    {
        int ptsHi = 0;

        // Scratch array with two spare slots beyond maxIndex.
        DoublePoint[] newPts = new DoublePoint[maxIndex + 2];
        for (int i = 0; i < maxIndex + 2; i++)
        {
            newPts[i] = new DoublePoint();
        }

        int target = 0;

        // An entry counts as empty only when both x and y are exactly 0, so a real point at the
        // origin is dropped as well.
        for (int index = 0; index <= maxIndex; index++)
        {
            // Precondition: a non-zero entry must follow every run of zeros within the array;
            // computeEllipsePoints puts (0, height) at maxIndex for this.
            while (pts[index].x == 0 && pts[index].y == 0)
            {
                index++;
            }

            newPts[target].x = pts[index].x;
            newPts[target++].y = pts[index].y;
        }

        ptsHi = 0;

        for (int i = 0; i < target; i++)
        {
            pts[i].x = newPts[i].x;
            pts[i].y = newPts[i].y;
        }

        // Entries from target to maxIndex are reset to (0,0), so later readers see the same empty
        // marker.
        for (int i = target; i <= maxIndex; i++)
        {
            pts[i].x = 0;
            pts[i].y = 0;
        }

        newPts = null;
        return target;
    }

    public VariableDb getVariables()
    {
        // Goes through getContext, so document must be set.
        return getContext().variables;
    }

    /**
     * Compute ellipse/polygon approximation points (used for rendering curves).
     *
     * Approximates a quarter of the ellipse by repeatedly subdividing between
     * the axis points, then mirrors it to the full ellipse.
     */
    public DoublePoint[] computeEllipsePoints(double width, double height, int resolution)
    {
        // Elements up to 64 wide are split into 16 slots per quarter, wider ones into 32;
        // resolution does not affect the count.
        int segmentCount = width <= 64 ? 16 : 32;

        int ptsHi = 0;

        DoublePoint[] points = new DoublePoint[segmentCount + 2];
        if (points == null)
        {
            return null;
        }

        for (int i = 0; i < segmentCount + 2; i++)
        {
            points[i] = new DoublePoint();
            points[i].x = 0;
            points[i].y = 0;
        }

        // width and height are the semi-axes: the quarter runs from (width,0) to (0,height) on the
        // curve x²/width² + y²/height² = 1.
        points[0].x = width;
        points[0].y = 0;
        points[segmentCount].x = 0;
        points[segmentCount].y = height;

        // depth is the number of halvings: 2^4 = 16 and 2^5 = 32, so the last level fills every
        // odd slot.
        int depth = segmentCount == 16 ? 4 : (segmentCount == 32 ? 5 : 6);

        int ptsCount = 0;
        for (int u = 0, step = segmentCount; u < depth; u++)
        {
            int half = step / 2;

            // Level u fills 2^u midpoints, each between two slots that are step apart. With 16
            // slots, level 0 fills slot 8 from slots 0 and 16, level 1 fills slots 4 and 12, level
            // 2 fills slots 2, 6, 10 and 14, and level 3 fills all odd slots.
            int count = 1 << u;

            for (int j = 0; j < count; j++)
            {
                // computeIntersection is called twice with the same arguments, once for each
                // coordinate.
                points[half + j * step].x = computeIntersection(
                        points[j * step], points[2 * half + j * step], width, height).x;

                points[half + j * step].y = computeIntersection(
                        points[j * step], points[2 * half + j * step], width, height).y;
            }

            step /= 2;
        }

        ptsHi = 0;

        // Slots where the subdivision stopped hold (0,0) and are removed, so baseCount can be
        // smaller than segmentCount+1 on small or flat ellipses.
        int baseCount = removeDuplicatePoints(points, segmentCount);

        // Four mirrored copies of the quarter plus one closing point equal to the start point.
        int ptsHi2 = 4 * baseCount + 1;

        DoublePoint[] result = new DoublePoint[ptsHi2];
        if (result == null)
        {
            return null;
        }

        for (int i = 0; i < ptsHi2; i++)
        {
            result[i] = new DoublePoint();
        }

        // reflect quadrant to full ellipse symmetry
        result[ptsHi2 - 1].x = width;
        result[ptsHi2 - 1].y = 0;

        for (int i = 0; i < baseCount; i++)
        {
            result[i].x = points[i].x;
            result[i].y = points[i].y;

            // The second quarter runs the first quarter backwards with x negated, the third
            // negates both coordinates, and the fourth runs backwards with y negated, so the
            // points go once around the curve.
            result[baseCount + i].x = -points[baseCount - 1 - i].x;
            result[baseCount + i].y = points[baseCount - 1 - i].y;

            result[2 * baseCount + i].x = -points[i].x;
            result[2 * baseCount + i].y = -points[i].y;

            result[3 * baseCount + i].x = points[baseCount - 1 - i].x;
            result[3 * baseCount + i].y = -points[baseCount - 1 - i].y;
        }

        ptsCount = ptsHi2 - 1;
        points = null;
        segmentCount = 0;
        width = 0;
        height = 0;
        resolution = 0;

        return result;
    }

    public DoublePoint computeIntersection(DoublePoint a, DoublePoint b, double width, double height)
    {
        DoublePoint midPoint = new DoublePoint();
        DoublePoint deltaPoint = new DoublePoint();
        DoublePoint ellipsePoint = new DoublePoint();

        DoublePoint result = new DoublePoint();

        // A (0,0) endpoint marks a slot that was already skipped, so nothing below it is
        // subdivided.
        if ((b.x == 0 && b.y == 0) || (a.x == 0 && a.y == 0))
        {
            result.x = 0;
            result.y = 0;
            return result;
        }

        // The chord midpoint is moved onto the curve along one axis only: vertically when the
        // chord's x extent is at least its y drop, otherwise horizontally.
        midPoint.x = (b.x + a.x) / 2;
        midPoint.y = (b.y + a.y) / 2;

        deltaPoint.x = a.x - b.x;
        deltaPoint.y = b.y - a.y;

        if (deltaPoint.x >= deltaPoint.y)
        {
            // Solves the ellipse equation for y at the midpoint's x. Example: a=(10,0), b=(0,10),
            // width=height=10 gives midpoint (5,5) and y = sqrt(100-25) ≈ 8.66, so the result is
            // (5, 8.66).
            ellipsePoint.y = Math.sqrt(height * height - height * height * midPoint.x * midPoint.x / (width * width));

            // When the curve is less than one unit from the chord, the point is dropped as (0,0),
            // which stops the subdivision below it.
            if (ellipsePoint.y - midPoint.y < 1)
            {
                result.x = 0;
                result.y = 0;
                deltaPoint = null;
                midPoint = null;
                ellipsePoint = null;
                return result;
            }

            result.x = midPoint.x;
            result.y = ellipsePoint.y;
            deltaPoint = null;
            midPoint = null;
            ellipsePoint = null;
            return result;
        }

        // Same projection in the other direction: x is solved for the midpoint's y.
        ellipsePoint.x = Math.sqrt(width * width - width * width * midPoint.y * midPoint.y / (height * height));

        if (ellipsePoint.x - midPoint.x < 1)
        {
            result.x = 0;
            result.y = 0;
            deltaPoint = null;
            midPoint = null;
            ellipsePoint = null;
            return result;
        }

        result.y = midPoint.y;
        result.x = ellipsePoint.x;
        deltaPoint = null;
        midPoint = null;
        ellipsePoint = null;

        return result;
    }

    public void setBounds(Bounds bounds)
    {
        // Copies the four values, so the element keeps its own Bounds object, unlike setBoundsRef.
        this.bounds.top = bounds.top;
        this.bounds.left = bounds.left;
        this.bounds.right = bounds.right;
        this.bounds.bottom = bounds.bottom;
    }

    public void setBounds(Point point1, Point point2)
    {
        setBounds(point1.x, point1.y, point2.x, point2.y);
    }

    public void setBounds(int left, int top, int right, int bottom)
    {
        bounds.top = top;
        bounds.left = left;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    public void onVisibilityChanged()
    {
    }

    public void scaleBoundsTo(Bounds sourceBounds, Bounds targetBounds)
    {
        // The element's edges are mapped from the source rectangle to the target by scaling their
        // distance from the source centre and placing it around the target centre.
        double xCentral = (double) (sourceBounds.left + sourceBounds.right) / 2;
        double yCentral = (double) (sourceBounds.top + sourceBounds.bottom) / 2;

        double xCentralNew = (double) (targetBounds.left + targetBounds.right) / 2;
        double yCentralNew = (double) (targetBounds.top + targetBounds.bottom) / 2;

        double wRatio = 0;
        double hRatio = 0;

        // A zero-width or zero-height source leaves the ratio at 0, so those edges collapse onto
        // the target centre.
        if (sourceBounds.right != sourceBounds.left)
        {
            wRatio = (double) (targetBounds.right - targetBounds.left) / (sourceBounds.right - sourceBounds.left);
        }

        if (sourceBounds.bottom != sourceBounds.top)
        {
            hRatio = (double) (targetBounds.bottom - targetBounds.top) / (sourceBounds.bottom - sourceBounds.top);
        }

        // Example: source 0..100 and target 0..50 give centres 50 and 25 and a ratio of 0.5; a
        // left edge at 0 becomes 25-25 = 0 and a right edge at 100 becomes 25+25 = 50.
        double dx = (xCentral - bounds.left) * wRatio;
        double dy = (yCentral - bounds.top) * hRatio;

        bounds.left = (int) (xCentralNew - dx + 0.5);
        bounds.top = (int) (yCentralNew - dy + 0.5);

        dx = (xCentral - bounds.right) * wRatio;
        dy = (yCentral - bounds.bottom) * hRatio;

        bounds.right = (int) (xCentralNew - dx + 0.5);
        bounds.bottom = (int) (yCentralNew - dy + 0.5);
    }

    /**
     * set bottom.
     * @param bottom the bottom to set
     */
    public void setBottom(int bottom)
    {
        bounds.bottom = bottom;
    }

    /**
     * get pen.
     * @return the pen
     */
    public LineStyle getPen()
    {
        return pen;
    }

    /**
     * get brush.
     * @return the brush
     */
    public StyleSettings getBrush()
    {
        return brush;
    }

    /**
     * set left.
     * @param left the left to set
     */
    public void setLeft(int left)
    {
        bounds.left = left;
    }

    public void onMove(int n, int n1)
    {
    }

    /**
     * set right.
     * @param right the right to set
     */
    public void setRight(int right)
    {
        bounds.right = right;
    }

    /**
     * set top.
     * @param top the top to set
     */
    public void setTop(int top)
    {
        bounds.top = top;
    }

    /** Creates a new instance of DiagramElement */
    public DiagramElement()
    {
        // Every style and bounds object is created here so the paint and layout code can read them
        // before execute runs; label and children stay null until read.
        brush = new StyleSettings();
        pen = new LineStyle();
        flags = 0;
        bounds = new Bounds();
        lastBounds = new Bounds();
        text = "";
        startBounds = new Bounds();
        endBounds = new Bounds();
    }

    public void attach(AppContext context)
    {
        // Each child gets the same document; when flags count any children, children must already
        // exist.
        this.document = context;
        int childCount = countChildren();
        for (int i = 0; i < childCount; i++)
        {
            children[i].setOwner(this.document);
        }
    }

    public void setBoundsRef(Bounds bounds)
    {
        // The Bounds object is shared, not copied, so later edits through either reference show up
        // on both.
        this.bounds = bounds;
        this.bounds.normalize();
    }

    public static int packShorts(int lowIndex, int highIndex)
    {
        // The low half is masked to 16 bits and the high index is cut to a signed short before it
        // is shifted. Example: packShorts(5, -1) gives 0xFFFF0005.
        int lI = lowIndex & 0x0000FFFF;
        lI = lI | ((short) highIndex << 16);
        return lI;
    }

    public static int lowWord(int packed)
    {
        // The low 16 bits come back as an unsigned value 0..65535: 0xFFFF0005 gives 5, but a low
        // half of -3 comes back as 65533.
        int lI = packed << 16;
        lI = lI >> 16;
        return lI & 0x0000FFFF;
    }

    public static int highWord(int packed)
    {
        int lI = packed;
        // An arithmetic shift keeps the sign, so the high half comes back signed; 0xFFFF0005 gives
        // -1.
        lI = lI >> 16;
        return lI;
    }

    public void sendEvent(int mode)
    {
        // Does nothing unless an editor with an owner window is attached.
        if (editor != null && editor.getOwner() != null)
        {
            editor.getOwner().setCursorMode(mode);
        }
    }

    public int getLeft()
    {
        // Each edge and centre getter returns 0 instead of failing when bounds is null.
        if (bounds == null)
        {
            return 0;
        }

        return bounds.getLeft();
    }

    public int getRight()
    {
        if (bounds == null)
        {
            return 0;
        }

        return bounds.getRight();
    }

    public int getTop()
    {
        if (bounds == null)
        {
            return 0;
        }
        return bounds.getTop();
    }

    public int getBottom()
    {
        if (bounds == null)
        {
            return 0;
        }
        return bounds.getBottom();
    }

    public int getCenterX()
    {
        if (bounds == null)
        {
            return 0;
        }

        return bounds.getCenterX();
    }

    public int getCenterY()
    {
        if (bounds == null)
        {
            return 0;
        }
        return bounds.getCenterY();
    }

    public Point getCenter()
    {
        // With bounds null the result is (0,0), which rotateBounds and buildRotatedPath then use
        // as the centre.
        Point point = new Point(0, 0);

        if (bounds == null)
        {
            return point;
        }

        return bounds.getCenter();
    }

    /**
     * Index into children of the child belonging to the given flag bit.
     * @param flag flag bit
     * @return child index
     */
    public int indexOfFlag(int flag)
    {
        // The result counts the set bits strictly above flag, starting from 0x8000. Example: flags
        // 0x8000|0x2000|0x0100 gives indexOfFlag(0x0100) = 2 and indexOfFlag(0x8000) = 0.
        int index = 0;

        for (int current = 0x8000; current > flag; current = (short) (current >> 1))
        {
            if ((current & flags) != 0)
            {
                ++index;
            }
        }

        return index;
    }

    public int countChildren()
    {
        int childCount = 0;
        short tempFlags = flags;

        // The loop runs 11 times and checks bits 0x8000 down to 0x0020 by shifting each to the
        // top. The low five bits, which include the type in bits 0x07, never add a child.
        for (int i = 16; i > 5; --i)
        {
            if ((tempFlags & 0x8000) != 0)
            {
                ++childCount;
            }
            tempFlags = (short) (tempFlags << 1);
        }

        return childCount;
    }

    public void updateChildren()
    {
        int numChildren = countChildren();

        for (int i = 0; i < numChildren; i++)
        {
            // Each child gets the element's current bounds object.
            children[i].update(bounds);
        }
    }

    public void setBrush(StyleSettings brush)
    {
        // The reference is stored as given, with no copy, so later changes to that object change
        // this element's fill.
        this.brush = null;
        this.brush = brush;
    }

    public void setPen(LineStyle pen)
    {
        this.pen = null;

        if (pen == null)
        {
            pen = null;
        }

        // Stores the reference as given; null is accepted, and updateHandles checks for it before
        // use.
        this.pen = pen;
    }

    public boolean onMouseUp(int x, int y)
    {
        // Only a press that onMouseDown accepted is handled here; a second release without a new
        // press does nothing.
        if (pressed)
        {
            pressed = false;

            if ((flags & 0x20) != 0)
            {
                // The low three bits of flags select the touch type.
                int type = flags & 0x07;

                if (type == 0x04)
                {
                    ActionTouch cEle = (ActionTouch) getLastChild();

                    // The worker started on press stops before the checks. Failing either check
                    // returns at once, so the dragState reset below does not run.
                    if (cEle.hasSecondValue())
                    {
                        dragger.stopAndClear(0);
                        dragger = null;
                    }

                    if (!document.checkPermission(cEle.extraBytes))
                    {
                        return false;
                    }

                    if (!document.hasAccessLevel(cEle.id))
                    {
                        return false;
                    }

                    // The action's own element is run as the release script.
                    if (cEle.hasValue())
                    {
                        runScript(cEle.self());

                        if (getEditor() != null && getEditor().getOwner() != null)
                        {
                            getEditor().getOwner().refreshStatus();
                        }
                    }
                }
            }

            // Only the drag state 2 of type 5 is cleared; the state 1 that type 4 sets stays until
            // the next press sets it to 0. The method returns false on every path.
            if (dragState == 2)
            {
                dragState = 0;
            }
        }

        return false;
    }

    public void runScript(ScriptElement element)
    {
        // Passes the element's steps, blocks and block count to the context's ScriptRunner.
        getScriptRunner().runProgram(element.getSteps(), element.getBlocks(), element.getBlockCount());
    }

    public String formatNumber(double value, int arg1, int arg2, int arg3)
    {
        // These wrappers all go through getScriptRunner, so document must be set before any of
        // them is called.
        return getScriptRunner().formatNumber(value, arg1, arg2, arg3);
    }

    public ScriptRunner getScriptRunner()
    {
        return getContext().scriptRunner;
    }

    public ScriptValue evaluate(ScriptStep[] steps) throws Exception
    {
        return getScriptRunner().evaluate(steps);
    }

    public void loadOperand(ScriptStep[] steps, ScriptValue info)
    {
        getScriptRunner().loadOperand(steps, info);
    }

    public void storeOperand(ScriptStep[] steps, ScriptValue info)
    {
        getScriptRunner().storeOperand(steps, info);
    }

    public boolean isResizable(ScriptElement ele)
    {
        // Only the five touch kinds below answer true; null and any other element answer false.
        if (ele == null)
        {
            return false;
        }

        if (ele instanceof ShiftTouch)
        {
            return true;
        }
        else if (ele instanceof TextTouch)
        {
            return true;
        }
        else if (ele instanceof DiscreteTouch)
        {
            return true;
        }
        else if (ele instanceof ActionTouch)
        {
            return true;
        }
        else if (ele instanceof AnalogTouch)
        {
            return true;
        }

        return false;
    }

    public boolean onMouseDown(int x, int y)
    {
        // Slot 7 must hold a String. When it equals "0", the press is ignored before pressed or
        // dragState are touched.
        String readOnlyString = (String) document.getSlot(7);

        if (readOnlyString.equals("0"))
        {
            return false;
        }

        // Only elements with bit 0x0020 set respond to presses; all others fall through and return
        // false.
        if ((flags & 0x20) != 0)
        {
            TouchLink ele = getLastChild();
            pressed = true;
            dragState = 0;
            int type = flags & 0x07;

            if (type == 0x05)
            {
                // A type 5 press starts a drag at once; onMouseDrag measures movement from the
                // stored point.
                dragState = 2;
                lastPoint = null;
                lastPoint = new Point(x, y);
            }
            else
            {
                // Type 4 requires the last child to be a ActionTouch. Its second value starts
                // a PeriodicWorker that onMouseUp stops, and its first value is run once on press.
                if (type == 0x04)
                {
                    ActionTouch cEle = (ActionTouch) ele;

                    if (cEle.hasSecondValue())
                    {
                        dragger = new PeriodicWorker(this, cEle);

                        if (dragger == null)
                        {
                            return false;
                        }

                        dragger.begin(0, cEle.flags);
                    }

                    // A type 4 action without a first value returns here, so the desktop command
                    // and the dragState 1 below are not reached.
                    if (!cEle.hasFirstValue())
                    {
                        return false;
                    }

                    runScript(cEle.getFirst());

                    // A script that closed this picture leaves no window to refresh.
                    if (getEditor().getOwner() == null)
                    {
                        return false;
                    }

                    getEditor().getOwner().refreshStatus();
                    refreshView();
                }

                // Every type other than 5 is offered to the picture desktop, and the selection is then
                // cleared.
                PictureWindow pictureWindow = getEditor().getOwner();

                // handleCommand gets the same last child and the touch type; the view is refreshed
                // only when it reports true.
                if (pictureWindow.getPictureDesktop().handleCommand(getLastChild(), type))
                {
                    refreshView();
                }

                pictureWindow.clearSelected();

                if (type == 0x04)
                {
                    // dragState 1 records a press on a type 4 action; this class never moves it on
                    // to 2.
                    dragState = 1;
                }
            }
        }

        return false;
    }

    public boolean onMouseDrag(int x, int y)
    {
        if (dragState == 2)
        {
            TouchLink ele = getLastChild();

            Point point = new Point();
            ScriptValue info = null;

            LinearPositionScaler horizontal;
            VerticalPositionScaler vertical;

            // The movement since the last event is used, not the distance from the press point.
            // Example: lastPoint (100,50) and a move to (106,47) give (6,-3), and lastPoint
            // becomes (106,47).
            point.x = x - lastPoint.x;
            point.y = y - lastPoint.y;

            lastPoint.x = x;
            lastPoint.y = y;

            // Only a ShiftTouch last child reacts to drags.
            if (ele instanceof ShiftTouch)
            {
                info = new ScriptValue();

                if ((getFlags() & 0x2000) != 0)
                {
                    // The horizontal scaler sits at the slot of bit 0x2000. Its variable is
                    // loaded, the movement is turned into a value change by toRatio, and the
                    // clamped sum is written back to the same variable.
                    horizontal = (LinearPositionScaler) getChildByFlag((short) 8192);

                    loadOperand(horizontal.getSteps(), info);
                    info.number += horizontal.toRatio(point);
                    info.number = horizontal.clampValue((float) info.number);
                    storeOperand(horizontal.getSteps(), info);
                    horizontal = null;

                    getEditor().getOwner().refreshStatus();
                    refreshView();
                }

                if ((getFlags() & 0x1000) != 0)
                {
                    // The vertical part loads its own variable through the same ScriptValue, adds
                    // the value from pointToValue and stores the clamped result.
                    vertical = (VerticalPositionScaler) getChildByFlag((short) 4096);

                    loadOperand(
                            vertical.getSteps(), info);
                    info.number += vertical.pointToValue(point);
                    info.number = vertical.clampValue((float) info.number);
                    storeOperand(
                            vertical.getSteps(), info);

                    vertical = null;

                    getEditor().getOwner().refreshStatus();
                    refreshView();
                }

                info = null;
            }

            point = null;
        }

        return false;
    }

    public void notifyBoundsChanged(Bounds bounds)
    {
        // Requires an editor with an owner window; unlike sendEvent there is no null check.
        this.getEditor().getOwner().repaint(bounds);
    }

    public void saveSnapshot()
    {
        pathBuilder = null;
        // A fresh polygon is created for buildRotatedPath to fill when bit 0x0100 is set.
        pathBuilder = new PolygonObject();
        savedBounds = null;
        // savedBounds is a copy that paintElement restores after each dynamic pass; because
        // paintElement only calls this while savedBounds is null, it keeps the first bounds seen.
        savedBounds = new Bounds(bounds);
        LineStyle sPen = new LineStyle(pen);
        StyleSettings sFs = new StyleSettings(brush);
        sPen = null;
        sFs = null;
    }

    public void restoreSnapshot()
    {
        // Copied into the same object, so bounds shared through setBoundsRef stay shared.
        if (savedBounds != null)
        {
            bounds.copyFrom(savedBounds);
        }
    }

    public void paintElement(PaintCanvas canvas)
    {
        Point point = null;

        int index = 0;
        int hi, lo = 0;

        ScriptElement ele;

        LinearPositionScaler horizontal;
        VerticalPositionScaler vertical;

        RoundRectElement dy = null;

        Bounds newRect = null;
        Bounds oldRect = null;

        LineStyle linkPen = this.pen;

        int rotation = 0;
        int length = 0;

        // With no children there are no dynamic effects, so the element is painted directly and no
        // snapshot is taken or restored.
        if (countChildren() == 0)
        {
            paintSelf(canvas, true);
            return;
        }

        // Elements whose reader takes no snapshot get one before their first dynamic pass.
        if (savedBounds == null)
        {
            saveSnapshot();
        }

        // Children are read in descending flag-bit order through a running index; each branch
        // moves the index on only when the child has the expected type.
        if ((flags & 0x8000) != 0)
        {
            if (children[index] instanceof HideLink)
            {
                ele = children[index];
                HideLink link = (HideLink) ele;
                ele = null;
                index++;

                // A hidden element returns before painting; nothing has changed bounds yet, so no
                // restore is needed.
                if (link.getState() == 0)
                {
                    link = null;
                    setNeedsPaint(false);
                    return;
                }

                link = null;
                setNeedsPaint(true);
            }
        }

        if ((flags & 0x4000) != 0)
        {
            if (children[index] instanceof PulseFlagTimer)
            {
                ele = children[index];
                PulseFlagTimer link = (PulseFlagTimer) ele;
                ele = null;
                index++;
                int wh1 = link.getStateValue();
                link = null;
                hi = wh1 & 0xFFFF;
                lo = wh1 >> 16;

                // A state value whose low word is 0 and high word is 1 skips this pass entirely,
                // with needsPaint left unchanged.
                if (lowWord(wh1) == 0 && highWord(wh1) == 1)
                {
                    return;
                }
            }
        }

        if ((flags & 0x2000) != 0
                || (flags & 0x1000) != 0)
        {
            int offsetX = 0;
            int offsetY = 0;

            if ((flags & 0x2000) != 0)
            {
                if (children[index] instanceof LinearPositionScaler)
                {
                    ele = children[index];
                    horizontal = (LinearPositionScaler) ele;
                    ele = null;
                    index++;
                    // A LinearPositionScaler shifts along x only.
                    offsetX = horizontal.getPosition();
                    horizontal = null;
                }
                else if (children[index] instanceof PointInterpolator)
                {
                    // A shift along a line (CLiShift) moves both ways.
                    point = ((PointInterpolator) children[index++]).currentPoint;
                    offsetX = point.x;
                    offsetY = point.y;
                    point = null;
                }
            }

            if ((flags & 0x1000) != 0)
            {
                if (children[index] instanceof VerticalPositionScaler)
                {
                    ele = children[index];
                    vertical = (VerticalPositionScaler) ele;
                    ele = null;
                    index++;
                    // The vertical value replaces any y offset taken from a PointInterpolator
                    // above.
                    offsetY = vertical.getState();
                    vertical = null;
                }
            }

            // bounds is moved in place and restoreSnapshot copies savedBounds back at the end, so
            // offsets are absolute from the saved position. Example: a saved left of 10 and an
            // offset of 25 paint at 35, then left returns to 10.
            translate(offsetX, offsetY);
        }

        if ((flags & 0x0800) != 0)
        {
            if (children[index] instanceof SizeLink)
            {
                newRect = new Bounds(bounds);
                oldRect = new Bounds(bounds);

                ele = children[index];
                SizeLink link = (SizeLink) ele;
                ele = null;
                index++;
                int type = link.getMode();
                length = link.getOffsetValue();
                link = null;
                // The centre is taken after the shift, so sizing works on the moved bounds.
                point = getCenter();

                if (type == 0x05)
                {
                    // Mode 5 grows around the centre, with the high word as half-width and the low
                    // word as half-height. Example: centre (100,50) and length packShorts(10,20)
                    // give left 80, right 120, top 40, bottom 60.
                    newRect.left = point.x - highWord(length);
                    newRect.top = point.y - lowWord(length);
                    newRect.right = point.x + highWord(length);
                    newRect.bottom = point.y + lowWord(length);
                }
                else if (type == 0x01)
                {
                    // Modes 1 to 4 keep one edge and set the size from the low word: mode 1 keeps
                    // left (left 10, low word 40 gives right 50), mode 2 keeps right, mode 3 keeps
                    // bottom and mode 4 keeps top. Any other mode leaves the rectangle as it is.
                    newRect.right = newRect.left + lowWord(length);
                }
                else if (type == 0x02)
                {
                    newRect.left = newRect.right - lowWord(length);
                }
                else if (type == 0x03)
                {
                    newRect.top = newRect.bottom - lowWord(length);
                }
                else if (type == 0x04)
                {
                    newRect.bottom = newRect.top + lowWord(length);
                }

                // bounds equals oldRect here, so scaling maps it exactly onto newRect, apart from
                // rounding.
                scaleBoundsTo(oldRect, newRect);
            }
        }

        if ((flags & 0x0400) != 0)
        {
            if (children[index] instanceof IndexedEntrySelector)
            {
                ele = children[index];
                IndexedEntrySelector penLink = (IndexedEntrySelector) ele;
                ele = null;
                index++;
                BorderStyle br = penLink.getCurrentEntry();
                penLink = null;

                if (br != null)
                {
                    point = null;
                    // A selected entry replaces the pen for this paint; without one the current
                    // pen stays.
                    linkPen = new LineStyle(br.style, br.width, br.color);
                }
            }
        }

        DefaultStyle ref = null;
        // fill is the element's own StyleSettings object, not a copy, so the writes below
        // change the element's style beyond this pass.
        StyleSettings fill = this.brush;

        if ((flags & 0x0200) != 0)
        {
            if (children[index] instanceof ColoredEntrySelector)
            {
                ele = children[index];
                ColoredEntrySelector brushLink = (ColoredEntrySelector) ele;
                ele = null;
                index++;
                // ref is kept beyond this branch because the bar gauge below uses it.
                ref = brushLink.getCurrentEntry();
                brushLink = null;

                // When the 0x0080 bit is set, the selected colour goes to the bar gauge instead of
                // the element's brush.
                if ((flags & 0x0080) == 0)
                {
                    if (ref != null)
                    {
                        // Non-zero brush flags take only the fill colour; otherwise width,
                        // style and colour are all replaced.
                        if (getBrush().flags != 0)
                        {
                            getBrush().fillColor = ref.color;
                        }
                        else
                        {
                            fill.width = ref.width;
                            fill.style = ref.style;
                            fill.color = ref.color;
                        }
                    }
                }
            }
        }

        if ((flags & 0x0100) != 0)
        {
            if (children[index] instanceof DialAngleControl)
            {
                ele = children[index];
                DialAngleControl link = (DialAngleControl) ele;
                ele = null;
                // The rotation is taken from the shifted and sized bounds. index is not moved on,
                // because the bar-gauge branch below runs only when 0x0100 is clear.
                rotation = link.getAngle();
                point = link.getOffset();
                link = null;
                buildRotatedPath(pathBuilder, rotation, point, false);
                point = null;
            }
        }

        // These store the selected styles on the element itself. restoreSnapshot resets only
        // bounds, so a pen chosen by 0x0400 stays assigned after this pass.
        setPen(linkPen);
        setBrush(fill);

        if ((flags & 0x0100) != 0)
        {
            // A rotated element is drawn only through its polygon; paintSelf is not called.
            pathBuilder.setBrush(fill);
            pathBuilder.setPen(pen);
            pathBuilder.paintSelf(canvas, false);
        }
        else if ((flags & 0x0080) != 0)
        {
            if (children[index] instanceof ColoredBarGauge)
            {
                ele = children[index];
                ColoredBarGauge penLink = (ColoredBarGauge) ele;
                ele = null;
                dy = new RoundRectElement();

                dy.setBounds(bounds);
                dy.setPen(pen);
                length = penLink.getLength();

                // The high word picks the edge the fill grows from and the low word is its length.
                // Example: left 10, right 110 and length packShorts(40,1) give a gauge from 10 to
                // 50. Any other high word keeps the gauge at the full bounds.
                switch (highWord(length))
                {
                    case 0x01:
                        dy.setRight(bounds.left + lowWord(length));
                        break;
                    case 0x02:
                        dy.setLeft(bounds.right - lowWord(length));
                        break;
                    case 0x03:
                        dy.setTop(bounds.bottom - lowWord(length));
                        break;
                    case 0x04:
                        dy.setBottom(bounds.top + lowWord(length));
                        break;
                }

                // A colour selected by 0x0200 wins over the gauge's own colour, width and style.
                if (ref != null)
                {
                    dy.brush.setWidth(ref.width);
                    dy.brush.setStyle(ref.style);
                    dy.brush.setColor(ref.color);
                    dy.pen.setColor(ref.color);
                    ref = null;
                }
                else
                {
                    dy.brush.setWidth(penLink.borderWidth);
                    dy.brush.setStyle(penLink.borderStyle);
                    dy.brush.setColor(penLink.color);
                    dy.pen.setColor((penLink.color));
                }

                penLink = null;

                // The element is painted first and the gauge on top of it.
                paintSelf(canvas, false);
                paintDetached(canvas, dy);

                dy = null;
            }
            else
            {
                paintSelf(canvas, true);
            }
        }
        else
        {
            paintSelf(canvas, true);
        }

        // lastBounds records the bounds as painted, with shift and size applied, before they are
        // reset.
        lastBounds.copyFrom(bounds);

        restoreSnapshot();

        point = null;
        ref = null;

        newRect = null;
        oldRect = null;
        fill = null;
    }

    public void paintDetached(PaintCanvas canvas, RoundRectElement dy)
    {
        dy.paintSelf(canvas, false);
    }

    public void paintIfNeeded(PaintCanvas canvas)
    {
        if (needsPaint)
        {
            paintSelf(canvas, true);
        }
    }

    public void setNeedsPaint(boolean flag)
    {
        needsPaint = flag;
    }

    public void onEditorReady(PictureWindow pictureWindow)
    {
    }

    /** Called when the window resets its selection; buttons drop their pressed look. */
    public void onDeselect()
    {
    }

    public void updateHandles(int duration)
    {
        int index = 0;
        int oldState = 0;
        int newState = 0;
        int oldRacking = 0;
        int newRacking = 0;
        int currVal = 0;
        int segments = 0;

        ScriptElement ele;

        LinearPositionScaler horizontal;
        VerticalPositionScaler vertical;

        // Only elements with a pulse timer at bit 0x4000 take part in timed updates.
        if ((flags & 0x4000) == 0)
        {
            return;
        }

        index = indexOfFlag(0x4000);
        ele = children[index];
        PulseFlagTimer timer = (PulseFlagTimer) ele;
        ele = null;
        currVal = timer.getStateValue();

        // A high word of 0 means the pulse is not running, so the timer is not advanced.
        if (highWord(currVal) == 0)
        {
            timer = null;
            return;
        }

        // advanceTimer decides whether this interval produced a change; only then are the regions
        // repainted.
        if (timer.advanceTimer(duration))
        {
            if (bounds == null)
            {
                return;
            }

            // Both regions start from the current bounds, which are the unshifted ones outside
            // paintElement.
            startBounds.copyFrom(bounds);
            endBounds.copyFrom(bounds);

            if ((flags & 0x2000) != 0
                    || (flags & 0x1000) != 0)
            {
                if ((flags & 0x2000) != 0)
                {
                    index = indexOfFlag(0x2000);
                    ele = children[index];
                    horizontal = (LinearPositionScaler) ele;
                    ele = null;

                    oldState = horizontal.getPreviousPosition();
                    newState = horizontal.getPosition();
                    horizontal = null;
                }

                if ((flags & 0x1000) != 0)
                {
                    index = indexOfFlag(0x1000);
                    ele = children[index];
                    vertical = (VerticalPositionScaler) ele;
                    ele = null;
                    oldRacking = vertical.getPreviousState();
                    newRacking = vertical.getState();
                    vertical = null;
                }

                // startBounds follows the new shift and endBounds the previous one, so both the
                // new and the old position are repainted.
                startBounds.offset(newState, newRacking);
                endBounds.offset(oldState, oldRacking);
            }

            if ((flags & 0x0100) != 0)
            {
                index = indexOfFlag(0x0100);
                ele = children[index];
                DialAngleControl link = (DialAngleControl) ele;
                ele = null;
                // Each region is rotated by its own angle about the same offset pivot.
                rotateBounds(endBounds, link.getPreviousAngle(), link.getOffset(), false);
                rotateBounds(startBounds, link.getAngle(), link.getOffset(), false);
            }

            LineStyle pen = getPen();

            if (pen == null)
            {
                return;
            }

            // The margin is pen width plus 5, so the stroke and a small border are covered.
            // Example: width 2 inflates each side by 7.
            segments = pen.width + 5;
            startBounds.inflate(segments, segments, segments, segments);

            notifyBoundsChanged(startBounds);

            endBounds.inflate(segments, segments, segments, segments);
            notifyBoundsChanged(endBounds);

            pen = null;
        }
    }

    public void refreshView()
    {
        getVariables().flushChanges();
    }

    public void onDetach()
    {
    }

    public void updateLayout()
    {
        int childIndex = 0;
        int oldState = 0, newState = 0;
        int oldRacking = 0, newRacking = 0;
        ScriptElement ele;
        boolean repaint = false;
        LinearPositionScaler horizontal;
        VerticalPositionScaler vertical;
        int mpos = 0;
        int pos = 0, type = 0, pavalue;
        int phor = 0;

        // startBounds will describe the new state and endBounds the previous one; both start from
        // the current bounds.
        startBounds.copyFrom(bounds);
        endBounds.copyFrom(bounds);

        // Each region that is sent to be repainted is inflated by pen width plus 2 on every side.
        int bias = pen.width + 2;

        if ((flags & 0x2000) != 0
                || (flags & 0x1000) != 0)
        {
            if ((flags & 0x2000) != 0)
            {
                childIndex = indexOfFlag(0x2000);
                ele = children[childIndex];
                // A PointInterpolator gives both axes from its previous and current points; a
                // LinearPositionScaler gives only x.
                if (ele instanceof PointInterpolator)
                {
                    PointInterpolator shift = (PointInterpolator) ele;
                    oldState = shift.previousPoint.x;
                    newState = shift.currentPoint.x;
                    oldRacking = shift.previousPoint.y;
                    newRacking = shift.currentPoint.y;
                }
                else
                {
                    horizontal = (LinearPositionScaler) ele;
                    oldState = horizontal.getPreviousPosition();
                    newState = horizontal.getPosition();
                }
                ele = null;
                horizontal = null;
            }

            if ((flags & 0x1000) != 0)
            {
                childIndex = indexOfFlag(0x1000);
                ele = children[childIndex];
                vertical = (VerticalPositionScaler) ele;
                ele = null;
                // A vertical scaler replaces any y values taken from a PointInterpolator.
                oldRacking = vertical.getPreviousState();
                newRacking = vertical.getState();
                vertical = null;
            }

            // nothing changed and no other feature flags present
            if (oldRacking == newRacking && oldState == newState && (~0x3000 & flags) == 0)
            {
                // Example: flags of exactly 0x2000 with an unchanged position return with no
                // repaint; any other set bit, the type bits included, goes on to the checks below.
                return;
            }

            startBounds.offset(newState, newRacking);
            endBounds.offset(oldState, oldRacking);

            if (oldState != newState || oldRacking != newRacking)
            {
                repaint = true;
            }
        }

        if ((flags & 0x0100) != 0)
        {
            childIndex = indexOfFlag(0x0100);
            ele = children[childIndex];
            DialAngleControl link = (DialAngleControl) ele;
            ele = null;

            if (link.getPreviousAngle() == link.getAngle())
            {
                // An unchanged angle ends the method only when rotation is the sole flag and no
                // shift changed.
                if (flags == 0x0100 && !repaint)
                {
                    link = null;
                    return;
                }
            }
            else
            {
                repaint = true;
            }

            // Both regions are rotated even when the angle is unchanged, so a shift of a rotated
            // element is measured on its rotated outline.
            rotateBounds(endBounds, link.getPreviousAngle(), link.getOffset(), false);
            rotateBounds(startBounds, link.getAngle(), link.getOffset(), false);
        }
        else if ((flags & 0x0800) != 0)
        {
            // Size is considered only when rotation is absent.
            childIndex = indexOfFlag(0x0800);
            ele = children[childIndex];
            SizeLink link = (SizeLink) ele;
            ele = null;

            type = link.getMode();
            mpos = link.getOffsetValue();
            pos = link.getPreviousOffsetValue();

            if (mpos == pos)
            {
                if (flags == 0x0800 && !repaint)
                {
                    link = null;
                    return;
                }
            }
            else
            {
                repaint = true;
            }

            Point point1 = startBounds.getCenter();
            Point point2 = endBounds.getCenter();

            // Mode 5 places each region around its own centre, with the current packed size for
            // the new region and the previous one for the old.
            if (type == 0x05)
            {
                startBounds.setLeft(point1.x - highWord(mpos));
                startBounds.setTop(point1.y - lowWord(mpos));
                startBounds.setRight(point1.x + highWord(mpos));
                startBounds.setBottom(point1.y + lowWord(mpos));
                endBounds.setLeft(point2.x - highWord(pos));
                endBounds.setTop(point2.y - lowWord(pos));
                endBounds.setRight(point2.x + highWord(pos));
                endBounds.setBottom(point2.y + lowWord(pos));
            }
            else if (type == 0x01)
            {
                // Modes 1 to 4 keep the same edge as paintElement and set the opposite one from
                // each state's low word.
                startBounds.setRight(startBounds.getLeft() + lowWord(mpos));
                endBounds.setRight(endBounds.getLeft() + lowWord(pos));
            }
            else if (type == 0x02)
            {
                startBounds.setLeft(startBounds.getRight() - lowWord(mpos));
                endBounds.setLeft(endBounds.getRight() - lowWord(pos));
            }
            else if (type == 0x03)
            {
                startBounds.setTop(startBounds.getBottom() - lowWord(mpos));
                endBounds.setTop(endBounds.getBottom() - lowWord(pos));
            }
            else if (type == 0x04)
            {
                startBounds.setBottom(startBounds.getTop() + lowWord(mpos));
                endBounds.setBottom(endBounds.getTop() + lowWord(pos));
            }
        }

        if ((flags & 0x8000) != 0)
        {
            childIndex = indexOfFlag(0x8000);
            HideLink link = (HideLink) children[childIndex];

            // A change in visibility repaints both regions and returns, before the shift, rotation
            // or size result is used.
            if (link.hasStateChanged())
            {
                startBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(startBounds);
                endBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(endBounds);
                return;
            }
        }

        // A shift, rotation or size change repaints both regions and ends the method.
        if (repaint)
        {
            startBounds.inflate(bias, bias, bias, bias);
            notifyBoundsChanged(startBounds);
            endBounds.inflate(bias, bias, bias, bias);
            notifyBoundsChanged(endBounds);

            return;
        }

        if ((flags & 0x4000) != 0)
        {
            childIndex = indexOfFlag((short) 0x4000);
            PulseFlagTimer timer = (PulseFlagTimer) children[childIndex];

            // A pulse that has just stopped (previous flag 1, high word now 0) repaints once, and
            // a pulse that is running repaints on every call.
            if (timer.getPreviousFlag() == 1 && highWord(timer.getStateValue()) == 0)
            {
                startBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(startBounds);
                endBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(endBounds);

                return;
            }

            if (highWord(timer.getStateValue()) == 1)
            {
                startBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(startBounds);
                endBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(endBounds);

                return;
            }
        }

        if ((flags & 0x0400) != 0)
        {
            childIndex = indexOfFlag(1024);
            IndexedEntrySelector brushLink = (IndexedEntrySelector) children[childIndex];

            // A new pen entry can change the stroke, so both regions are repainted.
            if (brushLink.hasIndexChanged())
            {
                startBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(startBounds);
                endBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(endBounds);

                return;
            }
        }

        if ((flags & 0x0200) != 0)
        {
            childIndex = indexOfFlag(512);
            ColoredEntrySelector barGauge2 = (ColoredEntrySelector) children[childIndex];

            if (barGauge2.hasIndexChanged())
            {
                if ((flags & 0x0080) != 0)
                {
                    childIndex = indexOfFlag(128);
                    ColoredBarGauge barGauge1 = (ColoredBarGauge) children[childIndex];
                    type = barGauge1.getLength();
                    phor = barGauge1.getPreviousLength();

                    pavalue = phor;

                    // The larger packed length is kept, which is the one with the larger high word
                    // or, when those match, the larger low word.
                    if (phor < type)
                    {
                        pavalue = type;
                    }

                    // The anchor edge is read from the chosen length, so the new region covers up
                    // to the larger of the two fills.
                    switch (highWord(pavalue))
                    {
                        case 0x01:
                            startBounds.setRight(startBounds.getLeft() + lowWord(pavalue));
                            break;
                        case 0x02:
                            startBounds.setLeft(startBounds.getRight() - lowWord(pavalue));
                            break;
                        case 0x03:
                            startBounds.setTop(startBounds.getBottom() - lowWord(pavalue));
                            break;
                        case 0x04:
                            startBounds.setBottom(startBounds.getTop() + lowWord(pavalue));
                            break;
                    }
                }

                // Only the new-state region is repainted for a colour change.
                startBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(startBounds);

                return;
            }
        }

        if ((flags & 0x0080) != 0)
        {
            childIndex = indexOfFlag(0x0080);
            ele = children[childIndex];

            // Only a fill gauge under 0x0080 needs strip invalidation; a text label or a pipe's
            // flow probe does not.
            if (!(ele instanceof ColoredBarGauge))
            {
                ele = null;
                return;
            }

            ele = null;

            // Only a length change repaints, and the anchor edge comes from the previous length.
            type = ((ColoredBarGauge) children[childIndex]).getLength();
            phor = ((ColoredBarGauge) children[childIndex]).getPreviousLength();

            if (type != phor)
            {
                switch (highWord(phor))
                {
                    case 0x01:
                        // Case 1 repaints only the strip between the two fill ends. Example: left
                        // 10, previous low word 40 and new low word 70 give right 80 and then left
                        // 50, so the strip is 50 to 80.
                        if (lowWord(phor) >= lowWord(type))
                        {
                            startBounds.setRight(startBounds.getLeft() + lowWord(phor));
                            startBounds.setLeft(startBounds.getLeft() + lowWord(type));
                        }
                        else
                        {
                            startBounds.setRight(startBounds.getLeft() + lowWord(type));
                            startBounds.setLeft(startBounds.getLeft() + lowWord(phor));
                        }

                        break;
                    case 0x02:
                        if (lowWord(phor) >= lowWord(type))
                        {
                            startBounds.setRight(startBounds.getRight() - lowWord(type));
                            startBounds.setLeft(startBounds.getRight() - lowWord(phor));
                        }
                        else
                        {
                            startBounds.setRight(startBounds.getRight() - lowWord(phor));
                            startBounds.setLeft(startBounds.getRight() - lowWord(type));
                        }

                        break;
                    case 0x03:
                        if (lowWord(phor) >= lowWord(type))
                        {
                            startBounds.setTop(startBounds.getBottom() - lowWord(phor));
                            startBounds.setBottom(startBounds.getBottom() - lowWord(type));
                        }
                        else
                        {
                            startBounds.setTop(startBounds.getBottom() - lowWord(type));
                            startBounds.setBottom(startBounds.getBottom() - lowWord(phor));
                        }
                        break;
                    case 0x04:
                        if (lowWord(phor) >= lowWord(type))
                        {
                            startBounds.setTop(startBounds.getTop() + lowWord(type));
                            startBounds.setBottom(startBounds.getTop() + lowWord(phor));
                        }
                        else
                        {
                            startBounds.setTop(startBounds.getTop() + lowWord(phor));
                            startBounds.setBottom(startBounds.getTop() + lowWord(type));
                        }

                        break;
                }

                // Only startBounds, which now holds the strip, is repainted.
                startBounds.inflate(bias, bias, bias, bias);
                notifyBoundsChanged(startBounds);
            }
        }
    }

    /**
     * Draws nothing at this level; paintElement and paintIfNeeded call it, and consultParent is
     * false when the bar gauge is drawn over the element.
     */
    public void paintSelf(PaintCanvas canvas, boolean consultParent)
    {
    }

    public void execute(DataReader rd) throws Exception
    {
        // The bounds object is replaced, so any Bounds shared earlier through setBoundsRef is no
        // longer linked to this element.
        this.bounds = rd.readBounds();

        // Fields are read in a fixed order: bounds, pen, brush, an optional byte, label, text,
        // flags, then children; changing the order breaks stream compatibility.
        pen.read(rd);
        brush.read(rd);

        if (rd.version > 650)
        {
            // Newer streams carry an extra byte, which is read and dropped.
            rd.readByte();
        }

        short size = rd.readShort();
        String label = "";

        // A length of 0 or less skips the string, leaving label null and text empty.
        if (size > 0)
        {
            this.label = rd.readString();
        }

        size = rd.readShort();

        if (size > 0)
        {
            text = rd.readString();
        }

        // flags decides how many children follow, so it has to be read before them.
        flags = rd.readShort();

        int noOfChildren = countChildren();

        if (noOfChildren > 0)
        {
            children = new ScriptElement[noOfChildren];

            for (int i = 0; i < noOfChildren; i++)
            {
                // Children are read in stream order and indexOfFlag expects that order to be
                // descending flag bits; each child gets this element as its view.
                children[i] = (ScriptElement) rd.readObject();
                children[i].view = this;
            }
        }
    }
}

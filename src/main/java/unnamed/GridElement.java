/*
 * Draws a framed chart area in layers. First comes an outer rounded rectangle with the element's
 * own brush and pen, then the inner box filled with fillColor and outlined with lineColor. When
 * gridMode is 0 the four rule passes come next, and drawGrid always runs last. divisions.x drives
 * the horizontal lines spread down the box height (top and left rules, plus the x ticks), while
 * divisions.y drives the vertical lines spread across its width. Every pass places lines with
 * computeSpacing, which evenly splits a length into count plus one parts. execute fills all
 * styles, the inner box, the counts and the mode bytes from the stream in one fixed order.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;

public class GridElement extends DiagramElement {
    public Color lineColor;
    public Color fillColor;
    public Bounds innerBox;
    public byte arrowMode = 0;
    public MarkerStyle startRule;
    public MarkerStyle topRule;
    public MarkerStyle bottomRule;
    public MarkerStyle leftRule;
    public MarkerStyle rightRule;
    public byte borderStyle = 0;
    public byte fillStyle = 0;
    public Point divisions;
    public Point subdivisions;
    public byte gridMode = 0;

    public GridElement() {
        lineColor = Color.black;
        fillColor = Color.black;
        innerBox = new Bounds();
        startRule = new MarkerStyle();
        topRule = new MarkerStyle();
        bottomRule = new MarkerStyle();
        leftRule = new MarkerStyle();
        rightRule = new MarkerStyle();
        divisions = new Point();
        subdivisions = new Point();
    }

    // Fills spacings with evenly spread offsets; false when they would be closer than 2
    private boolean computeSpacing(int[] spacings, int count, int total) {
        // Each of the count offsets is the total times (k+1)/(count+1). Example: total 100 and
        // count 3 give 25, 50, 75, while total 5 and count 3 fail because 5/3 is 1. A count of 0
        // would divide by zero, so callers first check that their count is positive.
        if (total / count < 2)
            return false;
        for (int k = 0; k < count; ++k)
            spacings[k] = total * (k + 1) / (count + 1);
        return true;
    }

    public void drawTopRules(PaintCanvas canvas, boolean transparent) {
        // A rule whose weight is 5 is skipped, as is gridMode 1 or no divisions. The pass draws
        // divisions.x full-width horizontal lines, placed down the inner box height.
        if (gridMode == 1 || divisions.x <= 0 || topRule.weight == 5)
            return;
        final int x = innerBox.getLeft();
        final int y = innerBox.getTop();
        final Bounds localBounds = new Bounds(x, y, x + innerBox.getWidth(), y + innerBox.getHeight());
        final int[] array = new int[divisions.x];
        final int height = innerBox.bottom - innerBox.top;
        if (!computeSpacing(array, divisions.x, height))
            return;
        final PlotPoint rulePen = topRule.toPlotPoint();
        canvas.setAntialiasing(false);
        canvas.setPen(rulePen);
        // Lines are inset from each side by three quarters of pen.width. Example: width 8
        // gives an inset of 6.
        final int left = localBounds.left + pen.width * 3 / 4;
        final int right = localBounds.right - pen.width * 3 / 4;
        for (int i = 0; i < divisions.x; ++i)
            canvas.lineBetween(left, localBounds.top + array[i], right, localBounds.top + array[i]);
    }

    public void drawLeftRules(PaintCanvas canvas, boolean transparent) {
        // Draws only subdivision lines, horizontal, inside each band between division offsets;
        // with subdivisions.x of 0 every loop is empty. Example: box top 0, bottom 100,
        // divisions.x 3 give bands at 25/50/75; subdivisions.x 1 then draws lines at 12, 37, 62
        // and 87.
        if (gridMode == 1 || divisions.x <= 0 || leftRule.weight == 5)
            return;
        final int x = innerBox.getLeft();
        final int y = innerBox.getTop();
        final Bounds localBounds = new Bounds(x, y, x + innerBox.getWidth(), y + innerBox.getHeight());
        int k;
        final int[] subgap = new int[subdivisions.x];
        final int[] divisionGap = new int[divisions.x];
        if (!computeSpacing(divisionGap, divisions.x, innerBox.bottom - innerBox.top))
            return;
        final PlotPoint rulePen = leftRule.toPlotPoint();
        canvas.setAntialiasing(false);
        canvas.setPen(rulePen);
        final int left = innerBox.left + getPen().getWidth() * 3 / 4;
        final int right = innerBox.right - getPen().getWidth() * 3 / 4;
        int gap = divisionGap[0];
        int top = innerBox.top;
        if (subdivisions.x != 0) {
            // If the first band is too narrow for the subdivisions, nothing at all is drawn.
            if (!computeSpacing(subgap, subdivisions.x, gap)) {
                return;
            }
            for (k = 0; k < subdivisions.x; ++k)
                canvas.lineBetween(left, localBounds.top + subgap[k], right, localBounds.top + subgap[k]);
        }
        // Inner bands reuse the offsets computed for the first band, shifted to each band's start,
        // rather than recomputing them.
        for (int i = 1; i < divisions.x; ++i) {
            gap = innerBox.top + divisionGap[i - 1];
            for (k = 0; k < subdivisions.x; ++k)
                canvas.lineBetween(left, gap + subgap[k], right, gap + subgap[k]);
        }
        // The last band, from the final division to the bottom edge, gets its own spacing because
        // rounding can make it differ from the first band.
        final int height = innerBox.bottom - innerBox.top - divisionGap[divisions.x - 1];
        top = innerBox.top + divisionGap[divisions.x - 1];
        if (subdivisions.x != 0) {
            if (!computeSpacing(subgap, subdivisions.x, height)) return;
            for (k = 0; k < subdivisions.x; ++k)
                canvas.lineBetween(left, top + subgap[k], right, top + subgap[k]);
        }
    }

    public void drawBottomRules(PaintCanvas canvas, boolean transparent) {
        // Draws divisions.y full-height vertical lines spread across the inner box width, inset
        // top and bottom by three quarters of this element's pen width.
        if (gridMode == 1 || divisions.y <= 0 || bottomRule.weight == 5)
            return;
        final int x = innerBox.getLeft();
        final int y = innerBox.getTop();
        final Bounds localBounds = new Bounds(x, y, x + innerBox.getWidth(), y + innerBox.getHeight());
        final int[] divisionArray = new int[divisions.y];
        final int width = innerBox.getWidth();
        if (!computeSpacing(divisionArray, divisions.y, width))
            return;
        final PlotPoint rulePen = bottomRule.toPlotPoint();
        canvas.setAntialiasing(false);
        canvas.setPen(rulePen);
        final int top = localBounds.top + pen.width * 3 / 4;
        final int bottom = localBounds.bottom - pen.width * 3 / 4;
        for (int i = 0; i < divisions.y; ++i)
            canvas.lineBetween(localBounds.left + divisionArray[i], top, localBounds.left + divisionArray[i], bottom);
    }

    public void drawRightRules(PaintCanvas canvas, boolean transparent) {
        // Draws only vertical subdivision lines inside each column band, so it also needs
        // subdivisions.y above 0. Any band too narrow for its subdivisions stops the whole pass,
        // leaving later bands undrawn.
        if (gridMode == 1 || subdivisions.y <= 0 || divisions.y <= 0 || rightRule.weight == 5)
            return;
        final int x = innerBox.getLeft();
        final int y = innerBox.getTop();
        final Bounds localBounds = new Bounds(x, y, x + innerBox.getWidth(), y + innerBox.getHeight());
        final int[] subgap = new int[subdivisions.y];
        final int[] divisionGap = new int[divisions.y];
        if (!computeSpacing(divisionGap, divisions.y, innerBox.right - innerBox.left))
            return;
        final PlotPoint rulePen = rightRule.toPlotPoint();
        canvas.setAntialiasing(false);
        canvas.setPen(rulePen);
        final int top = localBounds.top + pen.width * 3 / 4;
        final int bottom = localBounds.bottom - pen.width * 3 / 4;
        // k holds each band's width before it is reused as the loop counter, so each width must be
        // passed to computeSpacing before its loop starts.
        int k = divisionGap[0];
        int left = localBounds.left;
        if (!computeSpacing(subgap, subdivisions.y, k)) return;
        for (k = 0; k < subdivisions.y; ++k)
            canvas.lineBetween(left + subgap[k], top, left + subgap[k], bottom);
        // Unlike the left rules, spacing is recomputed per band. Example: width 100, divisions.y 1
        // and subdivisions.y 1 give lines at 25 in the first band and 75 in the last.
        for (int i = 1; i < divisions.y; ++i) {
            k = divisionGap[i] - divisionGap[i - 1];
            left = innerBox.left + divisionGap[i - 1];
            if (!computeSpacing(subgap, subdivisions.y, k)) return;
            for (k = 0; k < subdivisions.y; ++k)
                canvas.lineBetween(left + subgap[k], top, left + subgap[k], bottom);
        }
        k = innerBox.right - innerBox.left - divisionGap[divisions.y - 1];
        left = innerBox.left + divisionGap[divisions.y - 1];
        if (!computeSpacing(subgap, subdivisions.y, k)) return;
        for (k = 0; k < subdivisions.y; ++k)
            canvas.lineBetween(left + subgap[k], top, left + subgap[k], bottom);
    }

    /**
     * Half the length of the tick marks in drawGrid, so each tick spans 16 pixels.
     */
    private int arrowSize() {
        return 8;
    }

    public void drawGrid(PaintCanvas canvas, boolean transparent) {
        if (startRule.weight == 5) {
            return;
        }
        final int x = innerBox.getLeft();
        final int y = innerBox.getTop();
        final Bounds localBounds = new Bounds(x, y, x + innerBox.getWidth(), y + innerBox.getHeight());
        final int width = localBounds.right - localBounds.left;
        final int height = localBounds.bottom - localBounds.top;
        final Point origin = new Point();
        origin.x = localBounds.left;
        origin.y = localBounds.bottom;
        // Axes run up the left edge and along the bottom edge from the bottom-left origin. Each
        // arrow head is two strokes whose half-width is startRule.offset.x and whose length is
        // three times that. Example: offset 4 draws strokes from 4 pixels aside and 12 back to the
        // tip.
        if (arrowMode != 0) {
            // axes with arrow heads
            final PlotPoint rulePen = startRule.toPlotPoint();
            canvas.setPen(rulePen);
            canvas.lineBetween(origin.x, localBounds.bottom, origin.x, localBounds.top);
            canvas.lineBetween(origin.x - startRule.offset.x, localBounds.top + 3 * startRule.offset.x, origin.x, localBounds.top);
            canvas.lineBetween(origin.x, localBounds.top, origin.x + startRule.offset.x, localBounds.top + 3 * startRule.offset.x);
            canvas.lineBetween(localBounds.left, origin.y, localBounds.right, origin.y);
            canvas.lineBetween(localBounds.right, origin.y, localBounds.right - 3 * startRule.offset.x, origin.y - startRule.offset.x);
            canvas.lineBetween(localBounds.right, origin.y, localBounds.right - 3 * startRule.offset.x, origin.y + startRule.offset.x);
        }
        int gap = 0;
        gap = arrowSize();
        // Tick ends lie arrowSize either side of the axis: x ticks cross the bottom axis
        // vertically, y ticks cross the left axis horizontally.
        final int bottom = origin.y + gap;
        final int top = origin.y - gap;
        final int left = origin.x - gap;
        final int right = origin.x + gap;
        if (gridMode != 0) {
            final LineStyle lineStyle = new LineStyle(topRule.weight, topRule.offset.x, topRule.color);
            final PlotPoint pen2 = lineStyle.toPlotPoint();
            canvas.setPen(pen2);
            if (divisions.x >= 1) {
                // Example: width 100 and divisions.x 3 place ticks at left+25, 50 and 75.
                // Returning here when spacing is under 2 also skips the y ticks below.
                if (width / (divisions.x + 1) < 2) return;
                for (int i = 1; i <= divisions.x; ++i) {
                    final int newX = innerBox.left + width * i / (divisions.x + 1);
                    canvas.lineBetween(newX, bottom, newX, top);
                }
            }
            // y ticks use bottomRule's weight, offset and color, as the x ticks above use
            // topRule's.
            final LineStyle lineStyle2 = new LineStyle(bottomRule.weight, bottomRule.offset.x, bottomRule.color);
            final PlotPoint pen3 = lineStyle2.toPlotPoint();
            canvas.setPen(pen3);
            if (divisions.y >= 1) {
                if (height / (divisions.y + 1) < 2) return;
                for (int i = 1; i <= divisions.y; ++i) {
                    final int newY = innerBox.top + height * i / (divisions.y + 1);
                    canvas.lineBetween(left, newY, right, newY);
                }
            }
        }
    }

    /**
     * Layer order matters: the outer frame, then the inner fill (which would hide anything drawn
     * before it), then the rules, then the axes and ticks on top. Rules are drawn only when
     * gridMode is 0 and ticks only when it is nonzero, while the arrowed axes depend on arrowMode
     * alone.
     */
    public void paintSelf(PaintCanvas canvas, boolean transparent)
    {
        final StyleSettings fill = new StyleSettings(fillColor, 0, 0);
        final LineStyle line = new LineStyle(0, 0, lineColor);
        final RoundRectElement rect = new RoundRectElement(bounds);
        rect.setBrush(brush);
        rect.setPen(pen);
        rect.paintSelf(canvas, transparent);
        final RoundRectElement border = new RoundRectElement(innerBox);
        border.setBrush(fill);
        border.setPen(line);
        border.paintSelf(canvas, transparent);
        if (gridMode == 0) {
            drawTopRules(canvas, transparent);
            drawBottomRules(canvas, transparent);
            drawLeftRules(canvas, transparent);
            drawRightRules(canvas, transparent);
        }
        drawGrid(canvas, transparent);
    }

    /**
     * Field order must match the stream exactly. Each of the five rules reads weight, offset x,
     * offset y and color, and its color then goes through ColorTable.resolveColor. The inner box
     * is read as left, top, right and bottom, then the division and subdivision counts, then four
     * mode bytes.
     */
    public void execute(DataReader reader) throws Exception {
        super.execute(reader);
        final int startBox = 0;
        lineColor = reader.readColor();
        fillColor = reader.readColor();
        startRule.weight = reader.readShort();
        startRule.offset.x = reader.readShort();
        startRule.offset.y = reader.readShort();
        startRule.color = reader.readColor();
        startRule.color = ColorTable.resolveColor(startRule.color);
        topRule.weight = reader.readShort();
        topRule.offset.x = reader.readShort();
        topRule.offset.y = reader.readShort();
        topRule.color = reader.readColor();
        topRule.color = ColorTable.resolveColor(topRule.color);
        bottomRule.weight = reader.readShort();
        bottomRule.offset.x = reader.readShort();
        bottomRule.offset.y = reader.readShort();
        bottomRule.color = reader.readColor();
        bottomRule.color = ColorTable.resolveColor(bottomRule.color);
        leftRule.weight = reader.readShort();
        leftRule.offset.x = reader.readShort();
        leftRule.offset.y = reader.readShort();
        leftRule.color = reader.readColor();
        leftRule.color = ColorTable.resolveColor(leftRule.color);
        rightRule.weight = reader.readShort();
        rightRule.offset.x = reader.readShort();
        rightRule.offset.y = reader.readShort();
        rightRule.color = reader.readColor();
        rightRule.color = ColorTable.resolveColor(rightRule.color);
        innerBox.left = reader.readShort();
        innerBox.top = reader.readShort();
        innerBox.right = reader.readShort();
        innerBox.bottom = reader.readShort();
        divisions.x = reader.readShort();
        divisions.y = reader.readShort();
        subdivisions.x = reader.readShort();
        subdivisions.y = reader.readShort();
        gridMode = reader.readByte();
        arrowMode = reader.readByte();
        borderStyle = reader.readByte();
        fillStyle = reader.readByte();
    }
}

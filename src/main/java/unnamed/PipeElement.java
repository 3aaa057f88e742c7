/*
 * Draws a polyline, taken from the inherited points, pointCount and pen color, in one of two ways,
 * and reads its settings from a DataReader. execute fills size, lineWidth, spacing, the two colors
 * and style, then takes a snapshot. paintSelf hands the vertices to drawStyledPath. While pending
 * is true, that method paints a shaded tube as a stack of shrinking passes. Once flag 0x80 is
 * seen, it instead draws two strokes through drawOutline, fills markerPoints once with
 * buildPoints, and strokes every third resampled segment with drawMarkers. updateHandles uses
 * update's countdown to decide when to advance pattern, which moves the markers to the next
 * segment of each three.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;

/**
 * Path drawn as a wide stroke with a second stroke on top, plus short marker strokes laid along a
 * resampled copy of the vertices (markerPoints). Until flag 0x80 is seen, it is drawn instead as a
 * shaded tube.
 */
public class PipeElement extends PolygonObject {
	/**
	 * Color of the second, narrower stroke that drawOutline lays over the wide one; execute sets
	 * it only for records of version 0x028B or later.
	 */
	public Color outlineColor;
	/**
	 * Version read by execute; a value below 0x028B is taken as the size itself, and the other
	 * settings are not read.
	 */
	public short version;
	/**
	 * lineWidth is the pen width of both the top stroke and the markers. spacing is the pixel step
	 * between resampled points; zero or less makes buildPoints record only segment endpoints.
	 */
	public int size, lineWidth, spacing; // size is the width of the drawn path
	public Color markerColor; // marker color
	/**
	 * updateHandles advances this and wraps 2 back to 0; drawMarkers compares it with the segment
	 * index modulo 3.
	 */
	public int pattern; // which of every three segments gets a marker (0..2)
	/**
	 * 0 turns markers off, -1 to -10 swap the residues picked by patterns 0 and 2, and -255 makes
	 * update always return false; setStyle rejects everything else.
	 */
	public int style; // selector style
	/**
	 * Number of used slots in markerPoints. Zero means the marker points have not been built yet.
	 */
	public int markerPointCount = 0;
	/**
	 * Every slot holds its own Point, and addPoint overwrites the coordinates in place, so slots
	 * past markerPointCount are never null.
	 */
	public Point[] markerPoints;
	/**
	 * Copy of version taken by saveSnapshot and put back by restoreSnapshot.
	 */
	public short savedVersion;
	/**
	 * Number of update calls that still return false before the next true; it is reset from style.
	 */
	public int countdown;
	/**
	 * Only the constructor sets this to true; drawStyledPath clears it the first time flag 0x80 is
	 * set.
	 */
	public boolean pending;

	/**
	 * Defaults match a full 0x028B record with markers off (style 0), so an element that never
	 * reads a stream still draws a 16 pixel path with 100 preallocated marker slots.
	 */
	public PipeElement() {
		version = 0x028B;
		size = 16;
		lineWidth = 12;
		spacing = 10;
		style = 0;
		pending = true;
		markerPoints = new Point[100];
		for (int i = 0; i < 100; i++) markerPoints[i] = new Point();
	}

	/**
	 * The coordinates are copied, so a caller may reuse one Point for every call, as buildPoints
	 * does. When full, the array grows by 100. At 100 of 100 the new array has 200 slots: the old
	 * Points fill the first 100, and fresh ones fill 100 to 199.
	 */
	public void addPoint(Point point) {
		if (markerPointCount >= markerPoints.length) {
			Point[] newPointArray = new Point[markerPointCount + 100];
			for (int i = 0; i < markerPointCount; i++) newPointArray[i] = markerPoints[i];
			markerPoints = null;
			markerPoints = newPointArray;
			for (int i = markerPointCount; i < markerPointCount + 100; i++) markerPoints[i] = new Point();
		}
		markerPoints[markerPointCount].x = point.x;
		markerPoints[markerPointCount].y = point.y;
		markerPointCount++;
	}

	/**
	 * Counts resampled marker points, not the polygon's vertices.
	 */
	public int getPointCount() {
		return markerPointCount;
	}

	public void restoreSnapshot() {
		// restore version, then let the superclass restore its own state
		version = savedVersion;
		super.restoreSnapshot();
	}

	/**
	 * The superclass saves first and version last; restoreSnapshot does these steps in the
	 * opposite order.
	 */
	public void saveSnapshot() {
		super.saveSnapshot();
		savedVersion = version;
	}

	/**
	 * size is passed as the full width, so the tube's half-width is size / 2.
	 */
	public void paintSelf(PaintCanvas canvas, boolean flag) {
		Color color = pen.color;
		drawStyledPath(canvas, flag, points, pointCount, size, color);
	}

	/**
	 * pointsArray and markerPointCount are the polygon's vertices and their count; j is the full
	 * path width.
	 */
	private void drawStyledPath(PaintCanvas canvas, boolean flag, Point[] pointsArray, int markerPointCount, int j, Color color) {
		// Once flag 0x80 is set, the plain drawing is used from then on, even if the flag is later
		// cleared. The parameter markerPointCount hides the field, so this.markerPointCount below is the
		// marker count.
		if ((flags & 0x80) > 0) if (pending) pending = false;
		// buildPoints runs only while the marker count is zero, and this class never resets it.
		// The marker points therefore follow the vertices as they were at the first plain draw.
		if (!pending) {
			drawOutline(canvas, pointsArray, markerPointCount, j, color);
			if (this.markerPointCount == 0) buildPoints(pointsArray, markerPointCount);
			drawMarkers(canvas);
		} else
		{
			// points is a four-corner polygon reused for each segment's quad. The local
			// markerPoints hides the field and holds copies of the current segment's two
			// endpoints.
			Point[] points = new Point[4];
			Point point1 = new Point();
			Point point2 = new Point();
			Point point3 = new Point();
			Point point4 = new Point();
			for (int i = 0; i < 4; i++)
				points[i] = new Point();
			// The gradient runs from this darker color at the outer edge to the base color toward
			// the center.
			Color color1 = toMidtone(color);
			Point[] markerPoints = new Point[markerPointCount];
			for (int i = 0; i < markerPointCount; i++)
				markerPoints[i] = new Point();
			// Half the path width, which is also the number of outer passes; size 16 gives 8.
			int boundary = (int) (j / 2.0);
			int redColorOut = color.getRed();
			int redColor1 = color1.getRed();
			int greenColorOut = color.getGreen();
			int greenColor1 = color1.getGreen();
			int blueColorOut = color.getBlue();
			int blueColor1 = color1.getBlue();
			// Per-pass step from midtone to base color. Base red 200 has midtone 100, so the step
			// is (200 - 100) / 8 = 12.5, truncated to 12; passes 0 to 7 then use red 100, 112 and
			// so on up to 184.
			int leftRedInc = (int) ((float) (redColorOut - redColor1) / boundary);
			int leftGreenInc = (int) ((float) (greenColorOut - greenColor1) / boundary);
			int leftBlueInc = (int) ((float) (blueColorOut - blueColor1) / boundary);
			// Start color for the center passes, five steps back from the base: 200 - 5 * 12 =
			// 140. Thin lines take so few, wide steps that five would pass below 0.
			int topRedInc = Math.max(0, redColorOut - 5 * leftRedInc);
			int topGreenInc = Math.max(0, greenColorOut - 5 * leftGreenInc);
			int topBlueInc = Math.max(0, blueColorOut - 5 * leftBlueInc);
			int colorMidLineRed = (int) ((topRedInc + redColorOut) / 2.0);
			int colorMidLineGreen = (int) ((topGreenInc + greenColorOut) / 2.0);
			int colorMidLineBlue = (int) ((topBlueInc + blueColorOut) / 2.0);
			// draw outline
			for (int i = 0; i < boundary; i++) {
				// Pass i is drawn 1 pixel narrower on each side than pass i - 1 and one step
				// lighter. Each pass paints over the previous one, which leaves a dark rim around
				// a lighter core.
				canvas.setPen(new LineStyle(0, 1, new Color(redColor1 + i * leftRedInc, greenColor1 + i * leftGreenInc, blueColor1 + i * leftBlueInc)).toPlotPoint());
				canvas.setBrush(new StyleSettings(new Color(redColor1 + i * leftRedInc, greenColor1 + i * leftGreenInc, blueColor1 + i * leftBlueInc), 0, 1).toSnapshot());
				// Each segment from vertex i1 to i1 + 1 is drawn on its own; the endpoints are
				// copied into the scratch buffer first.
				for (int i1 = 0; i1 < markerPointCount - 1; i1++) {
					markerPoints[i1].x = pointsArray[i1].x;
					markerPoints[i1].y = pointsArray[i1].y;
					markerPoints[i1 + 1].x = pointsArray[i1 + 1].x;
					markerPoints[i1 + 1].y = pointsArray[i1 + 1].y;
					// look to see whether we have a horizontal line.
					// if it is, draw from an inflated rect
					if (pointsArray[i1 + 1].y == pointsArray[i1].y) {
						int xL, xR, yL, yR;
						xL = markerPoints[i1].x;
						yL = markerPoints[i1].y;
						xR = markerPoints[i1 + 1].x;
						yR = markerPoints[i1 + 1].y;
						int minX = xL < xR ? xL : xR;
						int maxX = xL < xR ? xR : xL;
						xL = minX;
						xR = maxX;
						int bulge = boundary - i;
						xL = xL - bulge;
						yL = yL - bulge;
						xR = xR + bulge;
						yR = yR + bulge;
						canvas.drawRoundRect(xL, yL, xR - xL, yR - yL, j - 2 * i, j - 2 * i);
					} else
					// otherwise look to see whether we have a vertical line.
					// if it is, draw from an inflated rect, like horizontal case
					if (pointsArray[i1 + 1].x == pointsArray[i1].x) {
						int xL, xR, yL, yR;
						xL = markerPoints[i1].x;
						yL = markerPoints[i1].y;
						xR = markerPoints[i1 + 1].x;
						yR = markerPoints[i1 + 1].y;
						int minY = yL < yR ? yL : yR;
						int maxY = yL < yR ? yR : yL;
						yL = minY;
						yR = maxY;
						int bulge = boundary - i;
						xL = xL - bulge;
						yL = yL - bulge;
						xR = xR + bulge;
						yR = yR + bulge;
						canvas.drawRoundRect(xL, yL, xR - xL, yR - yL, j - 2 * i, j - 2 * i);
					} else {
						// draw lines with a slope at both ends
						double slopeInvert = (float) (markerPoints[i1].y - markerPoints[i1 + 1].y) / (markerPoints[i1].x - markerPoints[i1 + 1].x);
						// For a positive slope, both endpoints are moved by boundary - i along
						// (sin, -cos) and (-sin, cos) of atan(slope), which gives a quad as wide
						// as the pass. Circles of that radius at both ends round the joints. Each
						// ellipse width and height comes to 2 * (boundary - i).
						if (slopeInvert > 0) {
							double angle = Math.atan(slopeInvert);
							int pt1X, pt1Y, pt2X, pt2Y, pt3X, pt3Y, pt4X, pt4Y;
							pt1X = (int) (markerPoints[i1].x + (boundary - i) * Math.sin(angle) - 1.0);
							pt1Y = (int) (markerPoints[i1].y - (boundary - i) * Math.cos(angle) + .5);
							pt2X = (int) (markerPoints[i1].x - (boundary - i) * Math.sin(angle));
							pt2Y = (int) (markerPoints[i1].y + (boundary - i) * Math.cos(angle));
							pt3X = (int) (markerPoints[i1 + 1].x - (boundary - i) * Math.sin(angle));
							pt3Y = (int) (markerPoints[i1 + 1].y + (boundary - i) * Math.cos(angle));
							pt4X = (int) (markerPoints[i1 + 1].x + (boundary - i) * Math.sin(angle) - 1.0);
							pt4Y = (int) (markerPoints[i1 + 1].y - (boundary - i) * Math.cos(angle) + .5);
							points[0].x = pt2X;
							points[0].y = pt2Y;
							points[1].x = pt3X;
							points[1].y = pt3Y;
							points[2].x = pt4X;
							points[2].y = pt4Y;
							points[3].x = pt1X;
							points[3].y = pt1Y;
							canvas.drawPolygon(points);
							canvas.drawEllipse(markerPoints[i1].x - boundary + i, markerPoints[i1].y - boundary + i, markerPoints[i1].x + boundary - i - (markerPoints[i1].x - boundary + i), markerPoints[i1].y + boundary - i - (markerPoints[i1].y - boundary + i));
							canvas.drawEllipse(markerPoints[i1 + 1].x - boundary + i, markerPoints[i1 + 1].y - boundary + i, markerPoints[i1 + 1].x + boundary - i - (markerPoints[i1 + 1].x - boundary + i), markerPoints[i1 + 1].y + boundary - i - (markerPoints[i1 + 1].y - boundary + i));
						} else {
							// For a negative slope, the angle is negated so that it is positive,
							// and the offsets flip the cosine sign to match; the same end circles
							// follow.
							double angle = -Math.atan(slopeInvert);
							int pt1X, pt1Y, pt2X, pt2Y, pt3X, pt3Y, pt4X, pt4Y;
							pt1X = (int) (markerPoints[i1].x + (boundary - i) * Math.sin(angle));
							pt1Y = (int) (markerPoints[i1].y + (boundary - i) * Math.cos(angle));
							pt2X = (int) (markerPoints[i1].x - (boundary - i) * Math.sin(angle) + 0.5);
							pt2Y = (int) (markerPoints[i1].y - (boundary - i) * Math.cos(angle) + 0.5);
							pt3X = (int) (markerPoints[i1 + 1].x - (boundary - i) * Math.sin(angle) + 0.5);
							pt3Y = (int) (markerPoints[i1 + 1].y - (boundary - i) * Math.cos(angle) + 0.5);
							pt4X = (int) (markerPoints[i1 + 1].x + (boundary - i) * Math.sin(angle));
							pt4Y = (int) (markerPoints[i1 + 1].y + (boundary - i) * Math.cos(angle));
							points[0].x = pt2X;
							points[0].y = pt2Y;
							points[1].x = pt3X;
							points[1].y = pt3Y;
							points[2].x = pt4X;
							points[2].y = pt4Y;
							points[3].x = pt1X;
							points[3].y = pt1Y;
							canvas.drawPolygon(points);
							canvas.drawEllipse(markerPoints[i1].x - boundary + i, markerPoints[i1].y - boundary + i, markerPoints[i1].x + boundary - i - (markerPoints[i1].x - boundary + i), markerPoints[i1].y + boundary - i - (markerPoints[i1].y - boundary + i));
							canvas.drawEllipse(markerPoints[i1 + 1].x - boundary + i, markerPoints[i1 + 1].y - boundary + i, markerPoints[i1 + 1].x + boundary - i - (markerPoints[i1 + 1].x - boundary + i), markerPoints[i1 + 1].y + boundary - i - (markerPoints[i1 + 1].y - boundary + i));
						}

					}
				}
				// END DRAWING LINES WITH A SLOPE
			}
			// END OUTLINE INTERIOR
			// draw line center
			leftRedInc = leftRedInc * 15;
			leftGreenInc = leftGreenInc * 15;
			leftBlueInc = leftBlueInc * 15;
			leftRedInc = (int) ((float) leftRedInc / boundary);
			leftGreenInc = (int) ((float) leftGreenInc / boundary);
			leftBlueInc = (int) ((float) leftBlueInc / boundary);
			int centerSteps = (int) (boundary / 3.0);
			for (int i = 0; i <= centerSteps; i++) {
				canvas.setPen(new LineStyle(0, 1, new Color(topRedInc + i * leftRedInc, topGreenInc + i * leftGreenInc, topBlueInc + i * leftBlueInc)).toPlotPoint());
				canvas.setBrush(new StyleSettings(new Color(topRedInc + i * leftRedInc, topGreenInc + i * leftGreenInc, topBlueInc + i * leftBlueInc), 0, 1).toSnapshot());
				for (int i1 = 0; i1 < markerPointCount - 1; i1++) {
					markerPoints[i1].x = pointsArray[i1].x;
					markerPoints[i1].y = pointsArray[i1].y;
					markerPoints[i1 + 1].x = pointsArray[i1 + 1].x;
					markerPoints[i1 + 1].y = pointsArray[i1 + 1].y;
					// if the line is horizontal
					if (pointsArray[i1 + 1].y == pointsArray[i1].y) {
						int xL, xR, yL, yR;
						xL = markerPoints[i1].x;
						yL = markerPoints[i1].y;
						xR = markerPoints[i1 + 1].x;
						yR = markerPoints[i1 + 1].y;
						int minX = xL < xR ? xL : xR;
						int maxX = xL < xR ? xR : xL;
						xL = minX;
						xR = maxX;
						yR = (yR + boundary - i);
						int R = (int) ((boundary - i) / 2.0);
						canvas.drawRoundRect(xL, yL, xR - xL, yR - yL, R, R);
						canvas.drawEllipse(xL - (int) (0.8 * (boundary - i)), yL, xL + (int) (0.8 * (boundary - i)) - (xL - (int) (0.8 * (boundary - i))), yR - yL);
					} else
					// otherwise the line is vertical
					if (pointsArray[i1 + 1].x == pointsArray[i1].x) {
						int xL, xR, yL, yR;
						xL = markerPoints[i1].x;
						yL = markerPoints[i1].y;
						xR = markerPoints[i1 + 1].x;
						yR = markerPoints[i1 + 1].y;
						int minY = yL < yR ? yL : yR;
						int maxY = yL < yR ? yR : yL;
						yL = minY;
						yR = maxY;
						xL = (xL - boundary + i);
						int R = (int) ((boundary - i) / 2.0);
						canvas.drawRoundRect(xL, yL, xR - xL, yR - yL, R, R);
						canvas.drawEllipse(xL, yR - (int) (0.8 * (boundary - i)), xR - xL, yR + (int) (0.8 * (boundary - i)) - (yR - (int) (0.8 * (boundary - i))));
					} else {
						// line has slope
						double slopeInvert = (float) (markerPoints[i1].y - markerPoints[i1 + 1].y) / (markerPoints[i1].x - markerPoints[i1 + 1].x);
						// line has positive slope
						if (slopeInvert > 0) {
							double angle = Math.atan(slopeInvert);
							int pt1X, pt1Y, pt2X, pt2Y, pt3X, pt3Y, pt4X, pt4Y;
							pt1X = markerPoints[i1].x;
							pt1Y = markerPoints[i1].y;
							pt2X = (int) (markerPoints[i1].x - (boundary - i) * Math.sin(angle));
							pt2Y = (int) (markerPoints[i1].y + (boundary - i) * Math.cos(angle));
							pt3X = (int) (markerPoints[i1 + 1].x - (boundary - i) * Math.sin(angle));
							pt3Y = (int) (markerPoints[i1 + 1].y + (boundary - i) * Math.cos(angle));
							pt4X = markerPoints[i1 + 1].x;
							pt4Y = markerPoints[i1 + 1].y;
							points[0].x = pt2X;
							points[0].y = pt2Y;
							points[1].x = pt3X;
							points[1].y = pt3Y;
							points[2].x = pt4X;
							points[2].y = pt4Y;
							points[3].x = pt1X;
							points[3].y = pt1Y;
							canvas.drawPolygon(points);
							if (markerPoints[i1].x < markerPoints[i1 + 1].x) {
								pt1X = markerPoints[i1].x;
								pt1Y = markerPoints[i1].y;
							} else {
								pt1X = markerPoints[i1 + 1].x;
								pt1Y = markerPoints[i1 + 1].y;
							}
							pt2X = (int) (pt1X - (boundary - i) * Math.sin(angle) + 0.5);
							pt2Y = (int) (pt1Y + (boundary - i) * Math.cos(angle) - 0.5);
							point4.x = (int) ((pt1X + pt2X) / 2.0);
							point4.y = (int) ((pt1Y + pt2Y) / 2.0);
							canvas.drawEllipse(point4.x - (int) ((boundary - i) / 2.0), point4.y - (int) ((boundary - i) / 2.0), point4.x + (int) ((boundary - i) / 2.0) - (point4.x - (int) ((boundary - i) / 2.0)), point4.y + (int) ((boundary - i) / 2.0) - (point4.y - (int) ((boundary - i) / 2.0)));
						} else
						// line has a negative slope
						if (slopeInvert > -1.1) {
							double angle = -Math.atan(slopeInvert);
							int pt1X, pt1Y, pt2X, pt2Y, pt3X, pt3Y, pt4X, pt4Y;
							pt1X = (int) (markerPoints[i1].x + (boundary - i) * Math.sin(angle));
							pt1Y = (int) (markerPoints[i1].y + (boundary - i) * Math.cos(angle));
							pt2X = markerPoints[i1].x;
							pt2Y = markerPoints[i1].y;
							pt3X = markerPoints[i1 + 1].x;
							pt3Y = markerPoints[i1 + 1].y;
							pt4X = (int) (markerPoints[i1 + 1].x + (boundary - i) * Math.sin(angle));
							pt4Y = (int) (markerPoints[i1 + 1].y + (boundary - i) * Math.cos(angle));
							points[0].x = pt2X;
							points[0].y = pt2Y;
							points[1].x = pt3X;
							points[1].y = pt3Y;
							points[2].x = pt4X;
							points[2].y = pt4Y;
							points[3].x = pt1X;
							points[3].y = pt1Y;
							canvas.drawPolygon(points);
							if (markerPoints[i1].x < markerPoints[i1 + 1].x) {
								point1.x = markerPoints[i1].x;
								point1.y = markerPoints[i1].y;
							} else {
								point1.x = markerPoints[i1 + 1].x;
								point1.y = markerPoints[i1 + 1].y;
							}
							point2.x = (int) (point1.x + (boundary - i) * Math.sin(angle));
							point2.y = (int) (point1.y + (boundary - i) * Math.cos(angle));
							point4.x = (int) ((point1.x + point2.x) / 2.0);
							point4.y = (int) ((point1.y + point2.y) / 2.0);
							canvas.drawEllipse(point4.x - (int) ((boundary - i) / 2.0), point4.y - (int) ((boundary - i) / 2.0), point4.x + (int) ((boundary - i) / 2.0) - (point4.x - (int) ((boundary - i) / 2.0)), point4.y + (int) ((boundary - i) / 2.0) - (point4.y - (int) ((boundary - i) / 2.0)));
							point4.x = (int) (point4.x + 0.3 * (boundary - i) * Math.sin(angle));
							point4.y = (int) (point4.y + 0.3 * (boundary - i) * Math.cos(angle));
							canvas.drawEllipse(point4.x - (int) ((boundary - i) / 4.0), point4.y - (int) ((boundary - i) / 4.0), point4.x + (int) ((boundary - i) / 4.0) - (point4.x - (int) ((boundary - i) / 4.0)), point4.y + (int) ((boundary - i) / 4.0) - (point4.y - (int) ((boundary - i) / 4.0)));
						} else {
							// Slopes of -1.1 or steeper use the opposite side, (-sin, -cos), with
							// a single cap circle.
							double angle = -Math.atan(slopeInvert);
							int pt1X, pt1Y, pt2X, pt2Y, pt3X, pt3Y, pt4X, pt4Y;
							pt1X = markerPoints[i1].x;
							pt1Y = markerPoints[i1].y;
							pt2X = (int) (markerPoints[i1].x - (boundary - i) * Math.sin(angle));
							pt2Y = (int) (markerPoints[i1].y - (boundary - i) * Math.cos(angle));
							pt3X = (int) (markerPoints[i1 + 1].x - (boundary - i) * Math.sin(angle));
							pt3Y = (int) (markerPoints[i1 + 1].y - (boundary - i) * Math.cos(angle));
							pt4X = markerPoints[i1 + 1].x;
							pt4Y = markerPoints[i1 + 1].y;
							points[0].x = pt2X;
							points[0].y = pt2Y;
							points[1].x = pt3X;
							points[1].y = pt3Y;
							points[2].x = pt4X;
							points[2].y = pt4Y;
							points[3].x = pt1X;
							points[3].y = pt1Y;
							canvas.drawPolygon(points);
							// take the endpoint with the larger y and move from it by (boundary-i) along the angle
							if (markerPoints[i1].y > markerPoints[i1 + 1].y) {
								point1.x = markerPoints[i1].x;
								point1.y = markerPoints[i1].y;
							} else {
								point1.x = markerPoints[i1 + 1].x;
								point1.y = markerPoints[i1 + 1].y;
							}
							point3 = new Point();
							point3.x = (int) (point1.x - (boundary - i) * Math.sin(angle));
							point3.y = (int) (point1.y - (boundary - i) * Math.cos(angle));
							point4.x = (int) ((point3.x + point1.x) / 2.0);
							point4.y = (int) ((point3.y + point1.y) / 2.0);
							canvas.drawEllipse(point4.x - (int) ((boundary - i) / 2.0), point4.y - (int) ((boundary - i) / 2.0), point4.x + (int) ((boundary - i) / 2.0) - (point4.x - (int) ((boundary - i) / 2.0)), point4.y + (int) ((boundary - i) / 2.0) - (point4.y - (int) ((boundary - i) / 2.0)));
						}
					}
				}
				// These end caps read indices 1 and markerPointCount - 2, so the path needs at least
				// two points.
				if (pointsArray[0].x == pointsArray[1].x) {
					int pt1X = pointsArray[0].x;
					int pt1Y = pointsArray[0].y;
					canvas.drawEllipse(pt1X - boundary + i, pt1Y - (int) ((boundary - i) * 0.8), pt1X - (pt1X - boundary + i), pt1Y + (int) ((boundary - i) * 0.8) - (pt1Y - (int) ((boundary - i) * 0.8)));

				}
				// The end cap follows the last segment's orientation, using the same slope split
				// at 0 and -1.1 as the segment bodies.
				if (pointsArray[markerPointCount - 1].y == pointsArray[markerPointCount - 2].y) {
					int pt1X = pointsArray[markerPointCount - 1].x;
					canvas.drawEllipse(pt1X - (int) ((boundary - i) * 0.8), pointsArray[markerPointCount - 1].y, pt1X + (int) ((boundary - i) * 0.8) - (pt1X - (int) ((boundary - i) * 0.8)), boundary - i);
				} else if (pointsArray[markerPointCount - 1].x == pointsArray[markerPointCount - 2].x) {
					canvas.drawEllipse(pointsArray[markerPointCount - 1].x - boundary + i, pointsArray[markerPointCount - 1].y - (int) ((boundary - i) * 0.8), boundary - i, (int) ((boundary - i) * 1.6));
				} else {
					double slopeInvert = (float) (pointsArray[markerPointCount - 1].y - pointsArray[markerPointCount - 2].y) / (pointsArray[markerPointCount - 1].x - pointsArray[markerPointCount - 2].x);

					if (slopeInvert > 0) {
						double angle = Math.atan(slopeInvert);
						int pt1X, pt1Y, pt2X, pt2Y, pt3X, pt3Y, pt4X, pt4Y;
						pt1X = pointsArray[markerPointCount - 1].x;
						pt1Y = pointsArray[markerPointCount - 1].y;
						pt2X = (int) (pt1X - (boundary - i) * Math.sin(angle));
						pt2Y = (int) (pt1Y + (boundary - i) * Math.cos(angle));
						point4.x = (int) ((pt1X + pt2X) / 2.0);
						point4.y = (int) ((pt1Y + pt2Y) / 2.0);
						canvas.drawEllipse(point4.x - (int) ((boundary - i) / 2.0), point4.y - (int) ((boundary - i) / 2.0), boundary - i, boundary - i);
					}
					else if (slopeInvert > -1.1) {
						double angle = -Math.atan(slopeInvert);
						point3.x = pointsArray[markerPointCount - 1].x;
						point3.y = pointsArray[markerPointCount - 1].y;
						point4.x = (int) (point3.x + (boundary - i) * Math.sin(angle));
						point4.y = (int) (point3.y + (boundary - i) * Math.cos(angle));
						point1.x = (int) ((point3.x + point4.x) / 2.0);
						point1.y = (int) ((point3.y + point4.y) / 2.0);
						canvas.drawEllipse(point1.x - (int) ((boundary - i) / 2.0 - i), point1.y - (int) ((boundary - i) / 2.0), boundary - i, boundary - i);
					} else {
						double angle = -Math.atan(slopeInvert);
						int pt1X, pt1Y, pt2X, pt2Y, pt3X, pt3Y, pt4X, pt4Y;
						pt1X = pointsArray[markerPointCount - 1].x;
						pt1Y = pointsArray[markerPointCount - 1].y;
						pt2X = (int) (pt1X - (boundary - i) * Math.sin(angle));
						pt2Y = (int) (pt1Y - (boundary - i) * Math.cos(angle));
						point3.x = (int) ((pt2X + pt1X) / 2.0);
						point3.y = (int) ((pt2Y + pt1Y) / 2.0);
						canvas.drawEllipse(point3.x - (int) ((boundary - i) / 2.0 - i), point3.y - (int) ((boundary - i) / 2.0 - i), boundary - i + i, boundary - i + i);
					}
				}
			}
		}
	}

	/**
	 * Returns 128 minus half of (255 - c), rounded, which is about c / 2. 200 maps to 100, 255 to
	 * 128 and 0 to 0, so every result stays within 0 to 128.
	 */
	private Color toMidtone(Color color) {
		Color retval;
		int[] colorArray, resultArray;
		colorArray = new int[3];
		resultArray = new int[3];
		colorArray[0] = color.getRed();
		colorArray[1] = color.getGreen();
		colorArray[2] = color.getBlue();
		// moves each color component half way towards black
		for (int i = 0; i < 3; i++)
			resultArray[i] = 128 - (int) ((255 - colorArray[i]) / 2.0 + 0.5);
		retval = new Color(resultArray[0], resultArray[1], resultArray[2]);
		color = null;
		colorArray = null;
		return retval;
	}

	/**
	 * The superclass reads its part of the record first, then the version short. A record older
	 * than 0x028B keeps the current lineWidth, spacing, colors and style.
	 */
	public void execute(DataReader stream) throws Exception {
		super.execute(stream);
		version = stream.readShort();
		// 0x028B is the first version that carries the full settings block; an older short such as
		// 20 becomes size 20 directly.
		if (version >= 0x028B) {
			size = stream.readInt();
			lineWidth = stream.readInt();
			spacing = stream.readInt();
			outlineColor = stream.readColor();
			markerColor = stream.readColor();
			style = stream.readInt();
		} else size = version;

		// Snapshot of the state as loaded, so a later restoreSnapshot returns to it.
		saveSnapshot();
	}

	/**
	 * Resamples the path into markerPoints: each segment's start point, then points every spacing
	 * pixels along it, then its end point. A segment's end equals the next segment's start, so the
	 * check below keeps it from being added twice.
	 */
	public void buildPoints(Point[] pointsArray, int saveNumberPts) {
		int j = 0;
		Point point;
		int k = 0;
		int spacing1 = 0;
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0;
		spacing1 = spacing;
		point = new Point(0, 0);
		float slopex, slopeInvert;
		slopex = 0;
		// One pass per segment. The first start point is added only when the list is empty, so
		// calling this on a filled list appends to it.
		for (int il = 0; il < saveNumberPts - 1; il++) {
			if (markerPointCount == 0) {
				point.x = pointsArray[il].x;
				point.y = pointsArray[il].y;
				addPoint(point);
			}
			// the start point is already recorded, don't add it again
			if (markerPoints[getPointCount() - 1].x == pointsArray[il].x && markerPoints[getPointCount() - 1].y == pointsArray[il].y)
			{
				// skip zero-length segments
				if (pointsArray[il].x == pointsArray[il + 1].x && pointsArray[il].y == pointsArray[il + 1].y)
					continue;
			} else {
				point.x = pointsArray[il].x;
				point.y = pointsArray[il].y;
				addPoint(point);
			}
			// Horizontal: the method steps x by spacing from the last point recorded, stopping
			// before the endpoint. For (0,5) to (25,5) with spacing 10, it adds 10 and 20; 30 is
			// not below 25, so the end point 25 follows.
			if (pointsArray[il].y == pointsArray[il + 1].y) // then we have a horizontal line, use pointsx delta,
			// keep y component same as first endpoint
			{
				y1 = pointsArray[il].y;
				if (pointsArray[il].x < pointsArray[il + 1].x) // left to right
				{
					while (spacing1 > 0 && markerPoints[getPointCount() - 1].x + spacing1 < pointsArray[il + 1].x) {
						x1 = markerPoints[getPointCount() - 1].x + spacing1;
						point.x = x1;
						point.y = y1;
						addPoint(point);
					}
				} else
				// right to left
				{
					while (spacing1 > 0 && markerPoints[getPointCount() - 1].x - spacing1 > pointsArray[il + 1].x) {
						x1 = markerPoints[getPointCount() - 1].x - spacing1;
						point.x = x1;
						point.y = y1;
						addPoint(point);
					}
				}
			} else // otherwise we have a vertical line, use pointsy delta,
				if (pointsArray[il].x == pointsArray[il + 1].x) // keep x component same as first endpoint
			{
				x1 = pointsArray[il].x;
				if (pointsArray[il].y < pointsArray[il + 1].y) // top to bottom
				{
					while (spacing1 > 0 && markerPoints[getPointCount() - 1].y + spacing1 < pointsArray[il + 1].y) {
						y1 = markerPoints[getPointCount() - 1].y + spacing1;
						point.x = x1;
						point.y = y1;
						addPoint(point);
					}
				} else
				// bottom to top
				{
					while (spacing1 > 0 && markerPoints[getPointCount() - 1].y - spacing1 > pointsArray[il + 1].y) {
						y1 = markerPoints[getPointCount() - 1].y - spacing1;
						point.x = x1;
						point.y = y1;
						addPoint(point);
					}
				}
			}
			// otherwise we have to handle the line like a slope
			else {
				// Sloped: x advances by spacing * cos(atan(slope)), the x share of one spacing
				// along the line, and y comes from the line equation taken from the segment's
				// start. For (0,0) to (30,40) the step is 6, which adds (6,8), (12,16), (18,24)
				// and (24,32).
				slopeInvert = (float) (pointsArray[il].y - pointsArray[il + 1].y)
						/ (pointsArray[il].x - pointsArray[il + 1].x);
				if (pointsArray[il].x < pointsArray[il + 1].x) // left to right
				{
					while (spacing1 > 0 && (int) ((double) markerPoints[getPointCount() - 1].x + spacing1 * Math.cos(Math.atan(slopeInvert)) +
							0.5) < pointsArray[il + 1].x) {
						x1 = markerPoints[getPointCount() - 1].x;
						y1 = markerPoints[getPointCount() - 1].y;

						point.x = (int) ((double) x1 + spacing1 * Math.cos(Math.atan(slopeInvert)) + 0.5);
						// On a steep segment with a small spacing the step can round to 0. x would
						// then never move, and the loop would keep adding the same point.
						if (point.x == x1) break;
						point.y = (int) (pointsArray[il].y + slopeInvert * (point.x - pointsArray[il].x) + 0.5);
						addPoint(point);
					}
				} else
				// right to left
				{
					while (spacing1 > 0 && (int) ((double) markerPoints[getPointCount() - 1].x - spacing1 * Math.cos(Math.atan(slopeInvert)) + 0.5) >
							pointsArray[il + 1].x) {
						x1 = markerPoints[getPointCount() - 1].x;
						y1 = markerPoints[getPointCount() - 1].y;

						point.x = (int) ((double) x1 - spacing1 * Math.cos(Math.atan(slopeInvert)) + 0.5);
						if (point.x == x1) break;
						point.y = (int) (pointsArray[il].y - slopeInvert * (pointsArray[il].x - point.x) + 0.5);
						addPoint(point);
					}
				}
			}
			// The end point is always added. The next segment's start check then finds it as the
			// last point and does not add it again.
			point.x = pointsArray[il + 1].x;
			point.y = pointsArray[il + 1].y;
			addPoint(point);
		}
	}

	/**
	 * Draws a stroke of lineWidth in markerColor from markerPoints[l] to markerPoints[l + 1] on one of every
	 * three resampled segments.
	 */
	public void drawMarkers(PaintCanvas canvas) {
		int type1, type2;
		int min_add1, k;
		boolean flag2;
		type1 = 0;
		type2 = 2;
		min_add1 = 0;
		// Style 0 draws no markers, even when marker points exist.
		if (style == 0) return; // stop now.
		if (style <= -1 && style >= -10) {
			type1 = 2;
			type2 = 0;
		}
		int i = lineWidth;
		Color color1 = markerColor;
		canvas.setPen(new LineStyle(0, i, color1).toPlotPoint());
		flag2 = false;
		min_add1 = 0;
		// The last index is count - 1, so k + 1 stays in range; with no points this is -1, and the
		// loop is skipped.
		int j1 = getPointCount() - 1;
		// Segment l gets a marker when l % 3 matches. Pattern 0 with a positive style marks
		// segments 0, 3, 6 and so on; with style -3 it marks 2, 5, 8. Pattern 1 always marks 1, 4,
		// 7. Any other pattern value leaves flag2 as it was.
		for (int l = 0; l < j1; l++) {
			int temp1 = (int) (l % 3); // every third point
			switch (pattern) {
			case 0: {
				if (temp1 == type1) flag2 = true;
				else
					flag2 = false;
				break;
			}
			case 1: {
				if (temp1 == 1) flag2 = true;
				else
					flag2 = false;
				break;
			}
			case 2: {
				if (temp1 == type2) flag2 = true;
				else
					flag2 = false;
				break;
			}
			default:
				break;
			}
			if (flag2) {
				k = l;
				canvas.moveTo(markerPoints[k].x, markerPoints[k].y);
				canvas.lineTo(markerPoints[k + 1].x, markerPoints[k + 1].y);
			}
		}

	}

	/**
	 * Accepts only -10 to 10 and -255; any other value leaves style unchanged.
	 */
	public void setStyle(int selectorStyle) {
		if (selectorStyle > 10) return;
		if (selectorStyle < -10 && selectorStyle != -255) return;
		style = selectorStyle;
	}

	/**
	 * Two passes over the same vertices: the full width in the pen color, then lineWidth in
	 * outlineColor on top. Vertex 0 is read, so at least one vertex is required.
	 */
	public void drawOutline(PaintCanvas canvas, Point[] pointsArray, int markerPointCount, int height, Color color) {
		canvas.setPen(new LineStyle(10, height, color).toPlotPoint());
		canvas.setBrush(new StyleSettings(color, 0, 1).toSnapshot());
		canvas.moveTo(pointsArray[0].x, pointsArray[0].y);
		for (int i = 1; i < markerPointCount; i++)
			canvas.lineTo(pointsArray[i].x, pointsArray[i].y);
		canvas.setPen(new LineStyle(10, lineWidth, outlineColor).toPlotPoint());
		canvas.moveTo(pointsArray[0].x, pointsArray[0].y);
		for (int i = 1; i < markerPointCount; i++)
			canvas.lineTo(pointsArray[i].x, pointsArray[i].y);
	}

	/**
	 * Active only once flag 0x80 is set. The value of the child at the flag-128 index (128 equals
	 * 0x80) drives update. When update returns true, pattern moves on by one, and the bounds,
	 * inflated by pen width + 5, are reported for both the start and end boxes.
	 */
	public void updateHandles(int i) {
		if ((flags & 0x80) == 0) return;
		int j = 0;
		j = indexOfFlag(128);
		int k = 0;
		if (!update(((PipeFlowLink) children[j]).getValue())) return;
		pattern++;
		if (pattern > 2) pattern = 0;
		int l = pen.getWidth() + 5;
		copyInflatedBounds(startBounds); // copy bounds
		endBounds = new Bounds(startBounds);
		startBounds.inflate(l, l, l, l);
		notifyBoundsChanged(startBounds);
		endBounds.inflate(l, l, l, l);
		notifyBoundsChanged(endBounds);
	}

	/**
	 * Returns true when pattern should advance. With style 3, the first call sets countdown to 7
	 * and returns true. The next 7 calls count down and return false, and the 9th returns true
	 * again, so it fires every 11 - |style| calls. Style 0 fires every time and -255 never does. A
	 * value setStyle rejects falls through to the countdown using the current style.
	 */
	public boolean update(int j) {
		if (style != j) {
			setStyle(j);
			if (style == j) {
				if (style == -255) return false;
				else if (style == 0) return true;
				else
					countdown = 10 - Math.abs(style);
				return true;
			}
		} else if (style == -255) return false;
		else if (style == 0) return true;
		if (countdown == 0) {
			countdown = 10 - Math.abs(style);
			return true;
		} else {
			countdown--;
			return false;
		}
	}

}

/*
 * Fills shapes on a target Graphics2D with a two-color gradient texture sized to each shape's
 * integer bounding box. fillShape has createTexture build a tile as large as the box. It then
 * shifts the target so the tile's origin sits on the box's top-left corner, and fills a copy of
 * the shape moved by the same offset. createTexture picks one of twenty-four patterns from
 * options.flags. Each pattern method paints into the tile through the tileGraphics field, which
 * createTexture must set before any of them runs. Colors come from options.fillColor and
 * options.borderColor, exchanged in the reversed variants.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

public class ShapeTexturePainter {

	public Graphics2D graphics;
	/**
	 * Graphics of the current tile image, replaced on each createTexture call; the pattern methods
	 * draw through it, so they only work after createTexture has set it.
	 */
	public Graphics2D tileGraphics;
	/**
	 * Read on every createTexture call: flags selects the pattern, and fillColor and borderColor
	 * supply the two colors, so changes made between fills take effect on the next fill.
	 */
	public StyleSnapshot options;

	/**
	 * Keeps the target and style references; tileGraphics stays null until the first fill builds a
	 * tile.
	 */
	public ShapeTexturePainter(Graphics2D graphics, StyleSnapshot options) {
		super();
		this.graphics = graphics;
		this.options = options;
	}

	public void fillShape(Shape shape) {

		// The tile is built at the origin with the bounding box's size, e.g. bounds (40,30,100,50)
		// gives a 100×50 tile anchored at (0,0).
		Rectangle bounds = shape.getBounds();
		Rectangle r = new Rectangle(0, 0, bounds.width, bounds.height);
		graphics.setPaint(createTexture(r));
		// Moving the origin to the box corner makes the tile, anchored at (0,0), start exactly at
		// the shape's top-left, so one tile spans the whole shape. Each branch below therefore
		// subtracts the same offset from the shape's coordinates. Only the four shape kinds below
		// are filled; for any other shape only the paint changes.
		graphics.translate(bounds.x, bounds.y);
		/* RoundRectangle2D, Polygon, Ellipse2D, Arc2D */
		if (shape instanceof RoundRectangle2D) {
			RoundRectangle2D from = (RoundRectangle2D) shape;
			// bounds.x and bounds.y are at most getX and getY, so for fractional shapes the
			// leftover offset lies in [0,1); width, height and arc sizes are unaffected by the
			// shift.
			graphics.fill(new RoundRectangle2D.Double(from.getX()-bounds.x, from.getY()-bounds.y, from.getWidth(), from.getHeight(), from.getArcWidth(), from.getArcHeight()));
		}
		else if (shape instanceof Polygon) {
			Polygon po = (Polygon) shape;
			Polygon p2 = new Polygon(po.xpoints, po.ypoints, po.npoints);
			// Moves every vertex of the copy by the box corner, e.g. vertex (45,60) with corner
			// (40,30) becomes (5,30).
			for (int i=0; i<po.npoints; i++) {
				p2.xpoints[i] -= bounds.x;
				p2.ypoints[i] -= bounds.y;
			}
			graphics.fill(p2);
		}
		else if (shape instanceof Ellipse2D) {
			Ellipse2D from = (Ellipse2D) shape;
			Ellipse2D.Double to = new Ellipse2D.Double(from.getX()-bounds.x, from.getY()-bounds.y, from.getWidth(), from.getHeight());
			graphics.fill(to);
		}
		else if (shape instanceof Arc2D) {
			Arc2D from = (Arc2D) shape;
			// Start angle, extent and closure type are carried over so the filled region matches
			// the input arc.
			Arc2D.Double to = new Arc2D.Double(from.getX()-bounds.x, from.getY()-bounds.y, from.getWidth(), from.getHeight(), from.getAngleStart(), from.getAngleExtent(), from.getArcType());
			graphics.fill(to);
		}
		// Undoes the shift so later drawing on graphics uses the caller's coordinates; the texture
		// paint stays set on graphics after return.
		graphics.translate(-bounds.x, -bounds.y);
	}

	/**
	 * Builds the tile image and wraps it in a TexturePaint anchored at r, so one copy of the image
	 * covers r and repeats outside it.
	 */
	private TexturePaint createTexture(Rectangle r) {
		// BufferedImage rejects a zero width or height, so an empty box yields no texture and
		// fillShape passes null to setPaint.
		if (r.width == 0 || r.height==0) return null;
		// A new ARGB image starts fully transparent, so pixels a pattern leaves unpainted stay
		// clear, as does the whole tile when flags is outside 1 to 24.
		BufferedImage bi = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
		tileGraphics = (Graphics2D) bi.getGraphics();
		switch (options.flags) {
		case 1:	fillHorizontalGradient(r); break;
		case 2:	fillHorizontalGradientReversed(r); break;
		case 3:	fillHorizontalRepeat(r); break;
		case 4:	fillHorizontalRepeatReversed(r); break;
		case 5:	fillVerticalGradient(r); break;
		case 6:	fillVerticalGradientReversed(r); break;
		case 7:	fillVerticalRepeat(r); break;
		case 8:	fillVerticalRepeatReversed(r); break;
		case 9:	fillDiagonalGradient(r); break;
		case 10:fillAntiDiagonalGradient(r); break;
		case 11:fillDiagonalGradientReversed(r); break;
		case 12:fillAntiDiagonalGradientReversed(r); break;
		case 13:fillDiagonalSplit(r); break;
		case 14:fillDiagonalSplitReversed(r); break;
		case 15:fillAntiDiagonalSplit(r); break;
		case 16:fillAntiDiagonalSplitReversed(r); break;
		case 17:fillDiagonalSplitHV(r); break;
		case 18:fillAntiDiagonalSplitHV(r); break;
		case 19:fillDiagonalSplitVH(r); break;
		case 20:fillAntiDiagonalSplitVH(r); break;
		case 21:fillQuadrantTriangles(r); break;
		case 22:fillQuadrantTrianglesReversed(r); break;
		case 23:fillQuadrantPattern(r); break;
		case 24:fillQuadrantPatternReversed(r); break;
		}
		// The anchor rectangle equals the image size, so texture pixels map one-to-one to tile
		// pixels with no scaling.
		return new TexturePaint(bi, r);
	}

	/* 1 .........  */
	private void fillHorizontalGradient(Rectangle r) {
		// Non-cyclic ramp along the top edge: x=0 gets fillColor and x=width gets borderColor, and
		// every row repeats it because both points share one y.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp = new GradientPaint(r.x, r.y, color1, r.x + r.width, r.y, color2);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/* 2 .........  */
	private void fillHorizontalGradientReversed(Rectangle r) {
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		GradientPaint gp = new GradientPaint(r.x, r.y, color1, r.x + r.width, r.y, color2);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/* 3 .........  */
	private void fillHorizontalRepeat(Rectangle r) {
		// Two ramps meet at the middle column: the left half runs from fillColor to borderColor,
		// the right half back to fillColor. For width 100 the halves cover x 0–49 and 50–99.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp40 = new GradientPaint(r.x, r.y, color1, r.x + (r.width / 2), r.y, color2);
		tileGraphics.setPaint(gp40);
		Rectangle r2 = new Rectangle(r.x, r.y, r.width / 2, r.height);
		tileGraphics.fill(r2);
		GradientPaint gp41 = new GradientPaint(r.x + (r.width / 2), r.y, color2, r.x + r.width, r.y, color1);
		tileGraphics.setPaint(gp41);
		r2 = new Rectangle(r.x + (r.width / 2), r.y, r.width / 2, r.height);
		tileGraphics.fill(r2);
	}

	/* 4 .........  */
	private void fillHorizontalRepeatReversed(Rectangle r) {
		// Mirror of pattern 3, with borderColor at both outer edges and fillColor in the middle;
		// the second rectangle runs width pixels from the middle past the tile edge, and the image
		// bounds clip it.
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		GradientPaint gp40 = new GradientPaint(r.x, r.y, color1, r.x + (r.width / 2), r.y, color2);
		tileGraphics.setPaint(gp40);
		Rectangle r2 = new Rectangle(r.x, r.y, r.width / 2, r.height);
		tileGraphics.fill(r2);
		GradientPaint gp41 = new GradientPaint(r.x + (r.width / 2), r.y, color2, r.x + r.width, r.y, color1);
		tileGraphics.setPaint(gp41);
		r2 = new Rectangle(r.x + (r.width / 2), r.y, r.width, r.height);
		tileGraphics.fill(r2);
	}

	/* 5 .........  */
	private void fillVerticalGradient(Rectangle r) {
		// The start point takes color2, so the top row is borderColor and the bottom row
		// fillColor, the reverse of pattern 1's order.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp = new GradientPaint(r.x, r.y, color2, r.x, r.y + r.height, color1);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/* 6 .........  */
	private void fillVerticalGradientReversed(Rectangle r) {
		// Top row fillColor, bottom row borderColor.
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		GradientPaint gp = new GradientPaint(r.x, r.y, color2, r.x, r.y + r.height, color1);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/* 7 .........  */
	private void fillVerticalRepeat(Rectangle r) {
		// The top half runs from fillColor to borderColor and the bottom half back to fillColor,
		// meeting at row height/2.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp40 = new GradientPaint(r.x, r.y, color1, r.x, r.y + (r.height / 2), color2);
		tileGraphics.setPaint(gp40);
		Rectangle r2 = new Rectangle(r.x, r.y, r.width, r.height / 2);
		tileGraphics.fill(r2);
		GradientPaint gp41 = new GradientPaint(r.x, r.y + (r.height / 2), color2, r.x, r.y + r.height, color1);
		tileGraphics.setPaint(gp41);
		r2 = new Rectangle(r.x, r.y + (r.height / 2), r.width, r.height / 2);
		tileGraphics.fill(r2);
	}

	/* 8 .........  */
	private void fillVerticalRepeatReversed(Rectangle r) {
		// As pattern 7, with borderColor at top and bottom and fillColor at the middle row.
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		GradientPaint gp40 = new GradientPaint(r.x, r.y, color1, r.x, r.y + (r.height / 2), color2);
		tileGraphics.setPaint(gp40);
		Rectangle r2 = new Rectangle(r.x, r.y, r.width, r.height / 2);
		tileGraphics.fill(r2);
		GradientPaint gp41 = new GradientPaint(r.x, r.y + (r.height / 2), color2, r.x, r.y + r.height, color1);
		tileGraphics.setPaint(gp41);
		r2 = new Rectangle(r.x, r.y + (r.height / 2), r.width, r.height / 2);
		tileGraphics.fill(r2);
	}

	/* 9 .........  */
	private void fillDiagonalGradient(Rectangle r) {
		// Ramp from fillColor at top-left to borderColor at bottom-right; lines of equal color lie
		// at right angles to that corner-to-corner segment, so they match the anti-diagonal only
		// for a square tile.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp = new GradientPaint(r.x, r.y, color1, r.x + r.width, r.y + r.height, color2);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/* 11 .........  */
	private void fillDiagonalGradientReversed(Rectangle r) {
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		GradientPaint gp = new GradientPaint(r.x, r.y, color1, r.x + r.width, r.y + r.height, color2);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/* 10 .........  */
	private void fillAntiDiagonalGradient(Rectangle r) {
		// Ramp from borderColor at bottom-left to fillColor at top-right.
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		GradientPaint gp = new GradientPaint(r.x, r.y + r.height, color1, r.x + r.width, r.y, color2);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/* 12 .........  */
	private void fillAntiDiagonalGradientReversed(Rectangle r) {
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp = new GradientPaint(r.x, r.y + r.height, color1, r.x + r.width, r.y, color2);
		tileGraphics.setPaint(gp);
		tileGraphics.fill(r);
	}

	/**
	 * Returns the foot of the perpendicular from (0,0) onto the anti-diagonal from (w,0) to (0,h),
	 * namely (w·h², w²·h)/(w²+h²), truncated to integers. For w=h=10 it gives (5,5); for w=6, h=3
	 * the exact foot (1.2, 2.4) becomes (1,2). A zero side returns (0,0), which also avoids a zero
	 * denominator. The products are int, so results hold only while w·h² and w²·h fit in an int,
	 * e.g. a square side of at most 1290.
	 */
	private Point computeDiagonalPoint(int w, int h) {
		if (w == 0 || h==0) return new Point(0, 0);
		Point p = new Point();
		p.x = w * h * h / (w * w + h * h);
		p.y = w * w * h / (w * w + h * h);
		return p;
	}
	/* 13 .........  */
	private void fillDiagonalSplit(Rectangle r) {
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;

		// The tile is cut along the anti-diagonal into two triangles. Each ramp runs from
		// fillColor at its outer corner to the perpendicular foot on the cut, so color changes at
		// right angles to the cut and both triangles reach borderColor along it. The second end
		// point is the first mirrored through the tile centre.
		Point p = computeDiagonalPoint(r.width, r.height);
		GradientPaint gp1 = new GradientPaint(r.x, r.y, color1, r.x + p.x, r.y + p.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x+r.width, r.y+r.height, color1, r.x+r.width-p.x, r.y+r.height-p.y, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 14 .........  */
	private void fillDiagonalSplitReversed(Rectangle r) {
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		// Same geometry as pattern 13, with borderColor at the corners and fillColor along the
		// cut.
		Point p = computeDiagonalPoint(r.width, r.height);
		GradientPaint gp1 = new GradientPaint(r.x, r.y, color1, r.x + p.x, r.y + p.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x+r.width, r.y+r.height, color1, r.x+r.width-p.x, r.y+r.height-p.y, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 15 .........  */
	private void fillAntiDiagonalSplit(Rectangle r) {
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		// Cut along the main diagonal instead: offsetting the bottom-left and top-right corners by
		// p lands on the feet of the perpendiculars from those corners onto the diagonal, e.g. for
		// w=h=10 both ramps end at (5,5).
		Point p = computeDiagonalPoint(r.width, r.height);
		GradientPaint gp1 = new GradientPaint(r.x, r.y + r.height, color1, r.x + p.x, r.y + r.height - p.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x + r.width, r.y, color1, r.x+r.width-p.x, r.y+p.y, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width,r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 16 .........  */
	private void fillAntiDiagonalSplitReversed(Rectangle r) {
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		Point p = computeDiagonalPoint(r.width, r.height);
		GradientPaint gp1 = new GradientPaint(r.x, r.y + r.height, color1, r.x + p.x, r.y + r.height - p.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x + r.width, r.y, color1, r.x+r.width-p.x, r.y+p.y, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width,r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 17 .........  */
	private void fillDiagonalSplitHV(Rectangle r) {
		// Main-diagonal split: the upper-right triangle ramps left to right and the lower-left one
		// top to bottom, both from fillColor. On the diagonal x/w equals y/h, so the two ramps
		// give the same color along the cut.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp1 = new GradientPaint(r.x, r.y, color1, r.x + r.width, r.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x, r.y, color1, r.x, r.y + r.height, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 18 .........  */
	private void fillAntiDiagonalSplitHV(Rectangle r) {
		// Anti-diagonal split: the upper-left triangle ramps leftward from fillColor at the right
		// edge, and the lower-right one downward from fillColor at the top. On the cut (w−x)/w
		// equals y/h, so the colors agree there.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp2 = new GradientPaint(r.x + r.width, r.y, color1, r.x, r.y, color2);
		tileGraphics.setPaint(gp2);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x, r.y + r.height);
		p1.addPoint(r.x, r.y);
		tileGraphics.fill(p1);
		GradientPaint gp1 = new GradientPaint(r.x + r.width, r.y, color1, r.x + r.width, r.y + r.height, color2);
		tileGraphics.setPaint(gp1);
		p1 = new Polygon();
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 19 .........  */
	private void fillDiagonalSplitVH(Rectangle r) {
		// Main-diagonal split: the lower-left triangle ramps leftward from fillColor at the right
		// edge, and the upper-right one upward from fillColor at the bottom. On the cut (w−x)/w
		// equals (h−y)/h, so the colors agree there.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp1 = new GradientPaint(r.x + r.width, r.y + r.height, color1, r.x, r.y + r.height, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x + r.width, r.y + r.height, color1, r.x + r.width, r.y, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 20 .........  */
	private void fillAntiDiagonalSplitVH(Rectangle r) {
		// Anti-diagonal split: the upper-left triangle ramps upward from fillColor at the bottom,
		// and the lower-right one rightward from fillColor at the left. On the cut (h−y)/h equals
		// x/w.
		Color color1 = options.fillColor;
		Color color2 = options.borderColor;
		GradientPaint gp1 = new GradientPaint(r.x, r.y + r.height, color1, r.x, r.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x, r.y + r.height, color1, r.x + r.width, r.y + r.height, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x + r.width, r.y);
		p1.addPoint(r.x + r.width, r.y + r.height);
		p1.addPoint(r.x, r.y + r.height);
		tileGraphics.fill(p1);
	}

	/* 21 .........  */
	private void fillQuadrantTriangles(Rectangle r) {
		// Four triangles meet at the centre (width/2, height/2); each ramps from borderColor at
		// the centre to fillColor at the middle of its own edge, in the order top, right, bottom,
		// left. For a non-square tile the ramps differ in length, e.g. 100×40 gives 20 pixels to
		// the top and bottom edges and 50 to the sides.
		Color color1 = options.borderColor;
		Color color2 = options.fillColor;
		GradientPaint gp1 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x+r.width/2, r.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x+r.width, r.y);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);				
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x+r.width, r.y+r.height/2, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x+r.width,r.y);
		p1.addPoint(r.x+r.width,r.y+r.height);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);
		tileGraphics.fill(p1);
		GradientPaint gp3 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x+r.width/2, r.y+r.height, color2);
		tileGraphics.setPaint(gp3);
		p1 = new Polygon();
		p1.addPoint(r.x+r.width,r.y+r.height);
		p1.addPoint(r.x,r.y+r.height);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);
		tileGraphics.fill(p1);

		GradientPaint gp4 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x, r.y+r.height/2, color2);
		tileGraphics.setPaint(gp4);
		p1 = new Polygon();
		p1.addPoint(r.x,r.y);
		p1.addPoint(r.x,r.y+r.height);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);
		tileGraphics.fill(p1);
	}

	/* 22 .........  */
	private void fillQuadrantTrianglesReversed(Rectangle r) {
		// Same four triangles with fillColor at the centre and borderColor at the edges; the local
		// names are exchanged so the code below matches pattern 21 line for line.
		Color color2 = options.borderColor;
		Color color1 = options.fillColor;
		GradientPaint gp1 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x+r.width/2, r.y, color2);
		tileGraphics.setPaint(gp1);
		Polygon p1 = new Polygon();
		p1.addPoint(r.x, r.y);
		p1.addPoint(r.x+r.width, r.y);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);				
		tileGraphics.fill(p1);
		GradientPaint gp2 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x+r.width, r.y+r.height/2, color2);
		tileGraphics.setPaint(gp2);
		p1 = new Polygon();
		p1.addPoint(r.x+r.width,r.y);
		p1.addPoint(r.x+r.width,r.y+r.height);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);
		tileGraphics.fill(p1);
		GradientPaint gp3 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x+r.width/2, r.y+r.height, color2);
		tileGraphics.setPaint(gp3);
		p1 = new Polygon();
		p1.addPoint(r.x+r.width,r.y+r.height);
		p1.addPoint(r.x,r.y+r.height);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);
		tileGraphics.fill(p1);

		GradientPaint gp4 = new GradientPaint(r.x+r.width/2, r.y+r.height/2, color1, r.x, r.y+r.height/2, color2);
		tileGraphics.setPaint(gp4);
		p1 = new Polygon();
		p1.addPoint(r.x,r.y);
		p1.addPoint(r.x,r.y+r.height);
		p1.addPoint(r.x+r.width/2, r.y+r.height/2);
		tileGraphics.fill(p1);
	}

	/* 23 .........  */
	private void fillQuadrantPattern(Rectangle r) {
		// Quarters the tile with patterns 9, 10, 11 and 12, clockwise from top-left, each painted
		// through tileGraphics into its own quarter rectangle. In every quarter borderColor lands
		// on the corner touching the tile centre and fillColor on the outer corner.
		fillDiagonalGradient(new Rectangle(r.x, r.y, r.width / 2, r.height / 2));
		fillAntiDiagonalGradient(new Rectangle(r.x + (r.width / 2), r.y, r.width / 2, r.height / 2));
		fillDiagonalGradientReversed(new Rectangle(r.x + (r.width / 2), r.y + (r.height / 2), r.width / 2,r.height / 2));
		fillAntiDiagonalGradientReversed(new Rectangle(r.x, r.y + (r.height / 2), r.width / 2, r.height / 2));
	}

	/* 24 .........  */
	private void fillQuadrantPatternReversed(Rectangle r) {
		// Same quarters with the reversed and plain helpers exchanged, which puts fillColor at the
		// centre and borderColor at the outer corners.
		fillDiagonalGradientReversed(new Rectangle(r.x, r.y, r.width / 2, r.height / 2));
		fillAntiDiagonalGradientReversed(new Rectangle(r.x + (r.width / 2), r.y, r.width / 2, r.height / 2));
		fillDiagonalGradient(new Rectangle(r.x + (r.width / 2), r.y + (r.height / 2), r.width / 2,r.height / 2));
		fillAntiDiagonalGradient(new Rectangle(r.x, r.y + (r.height / 2), r.width / 2, r.height / 2));
	}

}

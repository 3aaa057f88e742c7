package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.ImageObserver;

/**
 * Wraps a Graphics2D with a pen (PlotPoint) for outlines, a brush (StyleSnapshot) for fills, a
 * text colour and a current position for moveTo and lineTo. Pen width 5 means no outline is drawn
 * by any method here.
 */
public class PaintCanvas
{
  public Graphics2D graphics;
  public Color textColor = new Color(0);
  public PlotPoint pen = new PlotPoint();
  public StyleSnapshot brush = new StyleSnapshot();
  public Point penPosition = new Point(0, 0);

  public PaintCanvas(Graphics paramGraphics)
  {
    // The argument must really be a Graphics2D, otherwise this cast throws ClassCastException.
    this.graphics = ((Graphics2D)paramGraphics);
  }

  public void setPen(PlotPoint paramPlotPoint)
  {
    this.pen = paramPlotPoint;
    Stroke localStroke = createStroke(this.pen);
    // createStroke returns null for pen width 5; any exception from setStroke is swallowed so the
    // pen colour below is still applied.
    try
    {
      this.graphics.setStroke(localStroke);
    }
    catch (Exception localException)
    {
    }
    this.graphics.setColor(paramPlotPoint.color);
  }

  /**
   * Fills with whatever colour the graphics currently has; unlike the other fill methods it does
   * not switch to the brush colour first.
   */
  public void fill(Shape paramShape)
  {
    fillWithBrush(paramShape);
  }

  // Builds the dashed stroke for the pen; style 5 yields no stroke.
  private Stroke createStroke(PlotPoint paramPlotPoint)
  {
    float[] arrayOfFloat = new float[4];
    if (paramPlotPoint.visible)
    {
      // For visible pens the width picks the dash pattern and style is both thickness and dash
      // scale, e.g. style 3 at width 3 gives dashes 12, 6, 1, 6.
      switch (paramPlotPoint.width)
      {
      case 1:
        arrayOfFloat[0] = (paramPlotPoint.style * 2);
        arrayOfFloat[1] = (paramPlotPoint.style * 2);
        arrayOfFloat[2] = (paramPlotPoint.style * 2);
        arrayOfFloat[3] = (paramPlotPoint.style * 2);
        break;
      case 2:
        arrayOfFloat[0] = 1.0F;
        arrayOfFloat[1] = (paramPlotPoint.style * 2);
        arrayOfFloat[2] = 1.0F;
        arrayOfFloat[3] = (paramPlotPoint.style * 2);
        break;
      case 3:
        arrayOfFloat[0] = (paramPlotPoint.style * 4);
        arrayOfFloat[1] = (paramPlotPoint.style * 2);
        arrayOfFloat[2] = 1.0F;
        arrayOfFloat[3] = (paramPlotPoint.style * 2);
        break;
      case 4:
        // Width 4 needs six entries for its dash, gap, dot, gap, dot, gap pattern.
        arrayOfFloat = new float[6];
        arrayOfFloat[0] = (paramPlotPoint.style * 4);
        arrayOfFloat[1] = (paramPlotPoint.style * 2);
        arrayOfFloat[2] = 1.0F;
        arrayOfFloat[3] = (paramPlotPoint.style * 2);
        arrayOfFloat[4] = 1.0F;
        arrayOfFloat[5] = (paramPlotPoint.style * 2);
        break;
      case 5:
        return null;
      default:
        // Any other width is a solid line of thickness style; BasicStroke throws if style is
        // negative.
        return new BasicStroke(paramPlotPoint.style);
      }
    }
    else
    {
      // Hidden pens use fixed dash lengths that do not scale with style.
      switch (paramPlotPoint.width)
      {
      case 1:
        arrayOfFloat[0] = 20.0F;
        arrayOfFloat[1] = 5.0F;
        arrayOfFloat[2] = 20.0F;
        arrayOfFloat[3] = 5.0F;
        break;
      case 2:
        arrayOfFloat[0] = 3.0F;
        arrayOfFloat[1] = 3.0F;
        arrayOfFloat[2] = 3.0F;
        arrayOfFloat[3] = 3.0F;
        break;
      case 3:
        arrayOfFloat[0] = 10.0F;
        arrayOfFloat[1] = 3.0F;
        arrayOfFloat[2] = 3.0F;
        arrayOfFloat[3] = 3.0F;
        break;
      case 4:
        arrayOfFloat = new float[6];
        arrayOfFloat[0] = 10.0F;
        arrayOfFloat[1] = 3.0F;
        arrayOfFloat[2] = 3.0F;
        arrayOfFloat[3] = 3.0F;
        arrayOfFloat[4] = 3.0F;
        arrayOfFloat[5] = 3.0F;
        break;
      case 5:
        return null;
      case 10:
        // Width 10 is a solid line with round caps and round joins.
        return new BasicStroke(paramPlotPoint.style, 1, 1);
      default:
        return new BasicStroke(paramPlotPoint.style);
      }
    }
    // Style 0 gives the thinnest line the device can draw and drops the dash; it also avoids the
    // all-zero dash array at width 1, which BasicStroke rejects.
    if (paramPlotPoint.style == 0)
      return new BasicStroke(0.0F);
    // Square caps, mitre joins with limit 1, dash phase 0.
    return new BasicStroke(paramPlotPoint.style, 2, 0, 1.0F, arrayOfFloat, 0.0F);
  }

  public void setBrush(StyleSnapshot paramStyleSnapshot)
  {
    this.brush = paramStyleSnapshot;
  }

  public PlotPoint getPen()
  {
    return this.pen;
  }

  public StyleSnapshot getBrush()
  {
    return this.brush;
  }

  public boolean drawImage(Image paramImage, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, ImageObserver paramImageObserver)
  {
    return this.graphics.drawImage(paramImage, paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, paramInt7, paramInt8, paramImageObserver);
  }

  public void setClip(Shape paramShape)
  {
    this.graphics.setClip(paramShape);
  }

  public void setClip(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.graphics.setClip(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  public Shape getClip()
  {
    return this.graphics.getClip();
  }

  public void fillPolygon(int[] paramArrayOfInt1, int[] paramArrayOfInt2, int paramInt)
  {
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new Polygon(paramArrayOfInt1, paramArrayOfInt2, paramInt));
  }

  public void fillArc(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.graphics.setColor(this.brush.color);
    Rectangle localRectangle = new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4);
    // Arc type 2 is Arc2D.PIE, so the fill includes the wedge back to the centre; angles are in
    // degrees.
    fillWithBrush(new Arc2D.Float(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6, 2));
  }

  public void fillRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new Rectangle(paramInt1, paramInt2, paramInt3, paramInt4));
  }

  public void fillRoundRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new RoundRectangle2D.Float(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6));
  }

  public void fillOval(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new Ellipse2D.Float(paramInt1, paramInt2, paramInt3, paramInt4));
  }

  public void fillAndStrokeRoundRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    // A zero width or height draws neither the fill nor the outline.
    if ((paramInt3 == 0) || (paramInt4 == 0))
      return;
    this.graphics.setColor(this.brush.color);
    fillRoundRect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawRoundRect(paramInt1, paramInt2, paramInt3 - 1, paramInt4 - 1, paramInt5, paramInt6);
  }

  public void drawArc(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    if (this.pen.width != 5)
      this.graphics.drawArc(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public void lineBetween(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    if (this.pen.width != 5)
      this.graphics.drawLine(paramInt1, paramInt2, paramInt3, paramInt4);
    // The position moves to the end point even when width 5 suppresses drawing, so a following
    // lineTo continues from here.
    this.penPosition.x = paramInt3;
    this.penPosition.y = paramInt4;
  }

  public void moveTo(int paramInt1, int paramInt2)
  {
    this.penPosition.x = paramInt1;
    this.penPosition.y = paramInt2;
  }

  public void lineTo(int paramInt1, int paramInt2)
  {
    if (this.pen.width != 5)
      this.graphics.drawLine(this.penPosition.x, this.penPosition.y, paramInt1, paramInt2);
    this.penPosition.x = paramInt1;
    this.penPosition.y = paramInt2;
  }

  public void drawOval(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.graphics.setColor(this.brush.color);
    fillOval(paramInt1, paramInt2, paramInt3, paramInt4);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawOval(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  private void fillPatterned(Shape paramShape)
  {
    new ShapeTexturePainter(this.graphics, this.brush).fillShape(paramShape);
  }

  /**
   * Nonzero brush flags use the patterned painter; otherwise brush width 0 fills solid, width 2
   * uses the gradient filler, and every other width fills nothing.
   */
  private void fillWithBrush(Shape paramShape)
  {
    if (this.brush.flags == 0)
    {
      if (this.brush.width == 0)
      {
        this.graphics.setPaint(null);
        this.graphics.setColor(this.brush.color);
        this.graphics.fill(paramShape);
      }
      else if (this.brush.width == 1)
      {
        return;
      }
      if (this.brush.width == 2)
        fillGradient(paramShape);
    }
    else
    {
      fillPatterned(paramShape);
    }
  }

  private void fillGradient(Shape paramShape)
  {
    new PatternFiller(this.graphics, this.brush).fillPattern(paramShape);
  }

  public void drawPolygon(int[] paramArrayOfInt1, int[] paramArrayOfInt2, int paramInt)
  {
    this.graphics.setColor(this.brush.color);
    fillPolygon(paramArrayOfInt1, paramArrayOfInt2, paramInt);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawPolygon(paramArrayOfInt1, paramArrayOfInt2, paramInt);
  }

  public void drawClippedText(int paramInt1, int paramInt2, boolean paramBoolean, Bounds paramBounds, String paramString)
  {
    this.graphics.setColor(this.textColor);
    Shape localShape1 = this.graphics.getClip();
    Rectangle localRectangle = new Rectangle();
    // The current clip must be a Rectangle2D; a null or other shaped clip fails here.
    Rectangle2D.intersect(paramBounds.toRectangle(), (Rectangle2D)localShape1, localRectangle);
    if (paramBoolean)
    {
      Rectangle localRectangle2 = localShape1.getBounds().intersection(paramBounds.toRectangle());
      Bounds localBounds1 = new Bounds(localRectangle2);
      // With clipping requested, text is limited to the given bounds inside the existing clip,
      // which is put back right after drawing.
      this.graphics.setClip(localRectangle);
    }
    this.graphics.drawString(paramString, paramInt1, paramInt2);
    if (paramBoolean)
    {
      this.graphics.setClip(localShape1);
    }
    // Ends on the pen colour so later outlines need not reset it.
    this.graphics.setColor(this.pen.color);
  }

  public void drawText(String paramString, int paramInt1, int paramInt2)
  {
    this.graphics.setColor(this.textColor);
    this.graphics.drawString(paramString, paramInt1, paramInt2);
    this.graphics.setColor(this.pen.color);
  }

  public void drawRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.graphics.setColor(this.brush.color);
    fillRect(paramInt1, paramInt2, paramInt3, paramInt4);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawRect(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  public void setFont(Font paramFont)
  {
    this.graphics.setFont(paramFont);
  }

  public FontMetrics getFontMetrics(Font paramFont)
  {
    return this.graphics.getFontMetrics(paramFont);
  }

  public Font getFont()
  {
    return this.graphics.getFont();
  }

  public Color getColor()
  {
    return this.graphics.getColor();
  }

  public void setAntialiasing(boolean paramBoolean)
  {
  }

  public void drawEllipse(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    drawOval(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  // Angle in radians of the point (paramInt1, paramInt2) around the centre (paramInt3, paramInt4), counter-clockwise on screen.
  private double angleOf(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    double d = 0.0D;
    // The vertical case avoids dividing by zero; a point equal to the centre yields pi/2.
    if (paramInt3 == paramInt1)
    {
      if (paramInt2 > paramInt4)
        d = 3.141592653589793D * 3.0D / 2.0D;
      else
        d = 3.141592653589793D / 2.0D;
    }
    else
    {
      // Screen y grows downward, so the quadrant fixes below map the result into 0 to 2*pi
      // counter-clockwise, e.g. (5, -5) around (0, 0) gives pi/4.
      d = Math.atan((double)(paramInt2 - paramInt4) / (paramInt1 - paramInt3));
      if (paramInt2 == paramInt4)
      {
        if (paramInt1 < paramInt3)
          d = 3.141592653589793D;
      }
      else if ((paramInt1 > paramInt3) && (paramInt2 > paramInt4))
        d = 6.283185307179586D - d;
      else if ((paramInt1 < paramInt3) && (paramInt2 > paramInt4))
        d = 3.141592653589793D - d;
      else if ((paramInt1 < paramInt3) && (paramInt2 < paramInt4))
        d = 3.141592653589793D - d;
      else if ((paramInt1 > paramInt3) && (paramInt2 < paramInt4))
        d = -d;
    }
    return d;
  }

  /**
   * Takes the bounding box, then a start point and an end point; the arc runs counter-clockwise
   * from the start point's angle to the end point's.
   */
  public void drawArcBetween(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    int i = paramInt1 + paramInt3 / 2;
    int j = paramInt2 + paramInt4 / 2;
    double d1 = angleOf(paramInt5, paramInt6, i, j);
    double d2 = angleOf(paramInt7, paramInt8, i, j);
    // Keeps the sweep positive, e.g. a start of 300 degrees and an end of 30 degrees becomes a 90
    // degree sweep.
    if (d2 < d1)
      d2 += 6.283185307179586D;
    // Both angles become whole degrees by truncation, so the drawn sweep can be short by under a
    // degree.
    fillArc(paramInt1, paramInt2, paramInt3, paramInt4, (int)(d1 * 180.0D / 3.141592653589793D), (int)((d2 - d1) * 180.0D / 3.141592653589793D));
    this.graphics.setColor(this.pen.color);
    drawArc(paramInt1, paramInt2, paramInt3, paramInt4, (int)(d1 * 180.0D / 3.141592653589793D), (int)((d2 - d1) * 180.0D / 3.141592653589793D));
    // Radius lines are skipped when the brush is hollow or the pen draws no outline.
    if ((this.brush.width == 1) || (this.pen.width == 5))
      return;
    // sin(-d) turns the counter-clockwise angle into screen y, which grows downward.
    int k = (int)(paramInt3 / 2.0D * Math.cos(-d1) + i);
    int m = (int)(paramInt4 / 2.0D * Math.sin(-d1) + j) - 1;
    this.graphics.drawLine(i, j, k, m);
    k = (int)(paramInt3 / 2.0D * Math.cos(-d2) + i);
    m = (int)(paramInt4 / 2.0D * Math.sin(-d2) + j) + 1;
    this.graphics.drawLine(i, j, k, m);
  }

  public void drawPolyline(Point[] paramArrayOfPoint, int paramInt)
  {
    if (paramArrayOfPoint == null)
      return;
    // paramInt is the number of points used; fewer than two draws nothing, and the pen position
    // ends at the last point.
    for (int i = 0; i < paramInt - 1; i++)
      lineBetween(paramArrayOfPoint[i].x, paramArrayOfPoint[i].y, paramArrayOfPoint[(i + 1)].x, paramArrayOfPoint[(i + 1)].y);
  }

  public void drawPolygon(Point[] paramArrayOfPoint)
  {
    int i = paramArrayOfPoint.length;
    int[] arrayOfInt1 = new int[i];
    int[] arrayOfInt2 = new int[i];
    for (int j = 0; j < i; j++)
    {
      arrayOfInt1[j] = paramArrayOfPoint[j].x;
      arrayOfInt2[j] = paramArrayOfPoint[j].y;
    }
    drawPolygon(arrayOfInt1, arrayOfInt2, i);
  }

  public void drawPolygon(Point[] paramArrayOfPoint, int paramInt)
  {
    // paramInt must not exceed the array length, or the copy throws.
    int[] arrayOfInt1 = new int[paramInt];
    int[] arrayOfInt2 = new int[paramInt];
    for (int i = 0; i < paramInt; i++)
    {
      arrayOfInt1[i] = paramArrayOfPoint[i].x;
      arrayOfInt2[i] = paramArrayOfPoint[i].y;
    }
    drawPolygon(arrayOfInt1, arrayOfInt2, paramInt);
  }

  public void drawRoundRect(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    fillAndStrokeRoundRect(paramInt1, paramInt2, paramInt3, paramInt4, paramInt5, paramInt6);
  }

  public void setBackground(Color paramColor)
  {
  }

  public void setTextColor(Color paramColor)
  {
    this.textColor = paramColor;
  }

  public Point measureText(String paramString)
  {
    // A null string measures as zero by zero; height is the full line height of the current font.
    if (paramString == null)
      return new Point(0, 0);
    FontMetrics localFontMetrics = this.graphics.getFontMetrics();
    Point localPoint = new Point();
    localPoint.x = localFontMetrics.stringWidth(paramString);
    localPoint.y = localFontMetrics.getHeight();
    return localPoint;
  }

  public int getAscent2()
  {
    return this.graphics.getFontMetrics().getAscent();
  }
}

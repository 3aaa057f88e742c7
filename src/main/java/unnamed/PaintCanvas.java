/*
 * Wraps a Graphics2D and keeps a current pen, brush, text colour and pen position. setPen turns
 * the pen's width and style into a stroke and sets its colour. setBrush only stores the brush, and
 * each fill applies it through fillWithBrush. Most draw methods fill with the brush colour, then
 * switch to the pen colour and outline unless the pen width is 5. Text drawing uses textColor and
 * switches back to the pen colour afterwards. moveTo, lineTo, lineBetween and drawPolyline share
 * penPosition.
 */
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

public class PaintCanvas
{
  public Graphics2D graphics;
  public Color textColor = new Color(0);
  public PlotPoint pen = new PlotPoint();
  public StyleSnapshot brush = new StyleSnapshot();
  public Point penPosition = new Point(0, 0);

  public PaintCanvas(Graphics g)
  {
    // The cast throws if the Graphics given is not a Graphics2D.
    this.graphics = ((Graphics2D)g);
  }

  public void setPen(PlotPoint pen)
  {
    this.pen = pen;
    Stroke stroke = createStroke(this.pen);
    // Any exception from setStroke is swallowed so the colour below is still applied. Width 5
    // passes a null stroke here.
    try
    {
      this.graphics.setStroke(stroke);
    }
    catch (Exception e)
    {
    }
    this.graphics.setColor(pen.color);
  }

  public void fill(Shape shape)
  {
    fillWithBrush(shape);
  }

  // Builds the dashed stroke for the pen; style 5 yields no stroke.
  private Stroke createStroke(PlotPoint pen)
  {
    // For visible pens, the dash lengths scale with style, which is also the stroke thickness. For
    // example, width 1 with style 2 gives dashes 4,4,4,4, and width 3 with style 2 gives 8,4,1,4.
    // Hidden pens use fixed lengths, and width 10 gives round caps. Unlisted widths give a solid
    // stroke of thickness style.
    float[] dash = new float[4];
    if (pen.visible)
    {
      switch (pen.width)
      {
      case 1:
        dash[0] = (pen.style * 2);
        dash[1] = (pen.style * 2);
        dash[2] = (pen.style * 2);
        dash[3] = (pen.style * 2);
        break;
      case 2:
        dash[0] = 1.0F;
        dash[1] = (pen.style * 2);
        dash[2] = 1.0F;
        dash[3] = (pen.style * 2);
        break;
      case 3:
        dash[0] = (pen.style * 4);
        dash[1] = (pen.style * 2);
        dash[2] = 1.0F;
        dash[3] = (pen.style * 2);
        break;
      case 4:
        dash = new float[6];
        dash[0] = (pen.style * 4);
        dash[1] = (pen.style * 2);
        dash[2] = 1.0F;
        dash[3] = (pen.style * 2);
        dash[4] = 1.0F;
        dash[5] = (pen.style * 2);
        break;
      case 5:
        return null;
      default:
        return new BasicStroke(pen.style);
      }
    }
    else
    {
      switch (pen.width)
      {
      case 1:
        dash[0] = 20.0F;
        dash[1] = 5.0F;
        dash[2] = 20.0F;
        dash[3] = 5.0F;
        break;
      case 2:
        dash[0] = 3.0F;
        dash[1] = 3.0F;
        dash[2] = 3.0F;
        dash[3] = 3.0F;
        break;
      case 3:
        dash[0] = 10.0F;
        dash[1] = 3.0F;
        dash[2] = 3.0F;
        dash[3] = 3.0F;
        break;
      case 4:
        dash = new float[6];
        dash[0] = 10.0F;
        dash[1] = 3.0F;
        dash[2] = 3.0F;
        dash[3] = 3.0F;
        dash[4] = 3.0F;
        dash[5] = 3.0F;
        break;
      case 5:
        return null;
      case 10:
        return new BasicStroke(pen.style, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
      default:
        return new BasicStroke(pen.style);
      }
    }
    // Style 0 always yields a zero-width solid stroke. For visible pens this also avoids an
    // all-zero dash array, which BasicStroke rejects.
    if (pen.style == 0)
      return new BasicStroke(0.0F);
    return new BasicStroke(pen.style, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0F, dash, 0.0F);
  }

  /**
   * Stores the brush only; the graphics change when a fill method applies it.
   */
  public void setBrush(StyleSnapshot brush)
  {
    this.brush = brush;
  }

  public PlotPoint getPen()
  {
    return this.pen;
  }

  public StyleSnapshot getBrush()
  {
    return this.brush;
  }

  public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
  {
    return this.graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
  }

  public void setClip(Shape shape)
  {
    this.graphics.setClip(shape);
  }

  public void setClip(int x, int y, int width, int height)
  {
    this.graphics.setClip(x, y, width, height);
  }

  public Shape getClip()
  {
    return this.graphics.getClip();
  }

  public void fillPolygon(int[] xPoints, int[] yPoints, int pointCount)
  {
    // Each fill sets the brush colour first, so the solid case of fillWithBrush and any later
    // drawing start from it.
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new Polygon(xPoints, yPoints, pointCount));
  }

  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    this.graphics.setColor(this.brush.color);
    // A pie arc, so the fill includes the wedge back to the centre; angles are in degrees.
    fillWithBrush(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
  }

  public void fillRect(int x, int y, int width, int height)
  {
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new Rectangle(x, y, width, height));
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
  }

  public void fillOval(int x, int y, int width, int height)
  {
    this.graphics.setColor(this.brush.color);
    fillWithBrush(new Ellipse2D.Float(x, y, width, height));
  }

  public void fillAndStrokeRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    // A zero width or height draws nothing. The outline uses width-1 and height-1 so it stays on
    // the filled area.
    if ((width == 0) || (height == 0))
      return;
    this.graphics.setColor(this.brush.color);
    fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawRoundRect(x, y, width - 1, height - 1, arcWidth, arcHeight);
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    if (this.pen.width != 5)
      this.graphics.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  public void lineBetween(int x1, int y1, int x2, int y2)
  {
    // The pen position moves even when width 5 skips the line, so a later lineTo starts from here.
    if (this.pen.width != 5)
      this.graphics.drawLine(x1, y1, x2, y2);
    this.penPosition.x = x2;
    this.penPosition.y = y2;
  }

  public void moveTo(int x, int y)
  {
    this.penPosition.x = x;
    this.penPosition.y = y;
  }

  public void lineTo(int x, int y)
  {
    if (this.pen.width != 5)
      this.graphics.drawLine(this.penPosition.x, this.penPosition.y, x, y);
    this.penPosition.x = x;
    this.penPosition.y = y;
  }

  public void drawOval(int x, int y, int width, int height)
  {
    this.graphics.setColor(this.brush.color);
    fillOval(x, y, width, height);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawOval(x, y, width, height);
  }

  private void fillPatterned(Shape shape)
  {
    new ShapeTexturePainter(this.graphics, this.brush).fillShape(shape);
  }

  private void fillWithBrush(Shape shape)
  {
    // Brush flags other than 0 paint through ShapeTexturePainter. With flags 0, width 0 fills
    // solid in the brush colour after clearing the paint, width 1 fills nothing, width 2 fills
    // through PatternFiller, and other widths draw nothing.
    if (this.brush.flags == 0)
    {
      if (this.brush.width == 0)
      {
        this.graphics.setPaint(null);
        this.graphics.setColor(this.brush.color);
        this.graphics.fill(shape);
      }
      else if (this.brush.width == 1)
      {
        return;
      }
      if (this.brush.width == 2)
        fillGradient(shape);
    }
    else
    {
      fillPatterned(shape);
    }
  }

  private void fillGradient(Shape shape)
  {
    new PatternFiller(this.graphics, this.brush).fillPattern(shape);
  }

  public void drawPolygon(int[] xPoints, int[] yPoints, int pointCount)
  {
    this.graphics.setColor(this.brush.color);
    fillPolygon(xPoints, yPoints, pointCount);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawPolygon(xPoints, yPoints, pointCount);
  }

  public void drawClippedText(int x, int y, boolean clipped, Bounds bounds, String text)
  {
    this.graphics.setColor(this.textColor);
    // The current clip must be a Rectangle2D even when clipped is false, because the cast and the
    // intersection run first. The old clip is put back after the text is drawn.
    Shape oldClip = this.graphics.getClip();
    Rectangle clip = new Rectangle();
    Rectangle2D.intersect(bounds.toRectangle(), (Rectangle2D)oldClip, clip);
    if (clipped)
    {
      this.graphics.setClip(clip);
    }
    this.graphics.drawString(text, x, y);
    if (clipped)
    {
      this.graphics.setClip(oldClip);
    }
    this.graphics.setColor(this.pen.color);
  }

  public void drawText(String text, int x, int y)
  {
    this.graphics.setColor(this.textColor);
    this.graphics.drawString(text, x, y);
    this.graphics.setColor(this.pen.color);
  }

  public void drawRect(int x, int y, int width, int height)
  {
    this.graphics.setColor(this.brush.color);
    fillRect(x, y, width, height);
    this.graphics.setColor(this.pen.color);
    if (this.pen.width != 5)
      this.graphics.drawRect(x, y, width, height);
  }

  public void setFont(Font font)
  {
    this.graphics.setFont(font);
  }

  public FontMetrics getFontMetrics(Font font)
  {
    return this.graphics.getFontMetrics(font);
  }

  public Font getFont()
  {
    return this.graphics.getFont();
  }

  public Color getColor()
  {
    return this.graphics.getColor();
  }

  /**
   * Does nothing; antialiasing is left as the graphics has it.
   */
  public void setAntialiasing(boolean on)
  {
  }

  public void drawEllipse(int x, int y, int width, int height)
  {
    drawOval(x, y, width, height);
  }

  // Angle in radians of the point (x, y) around the centre (centreX, centreY), counter-clockwise on screen.
  private double angleOf(int x, int y, int centreX, int centreY)
  {
    double d = 0.0D;
    if (centreX == x)
    {
      if (y > centreY)
        d = Math.PI * 3.0D / 2.0D;
      else
        d = Math.PI / 2.0D;
    }
    else
    {
      d = Math.atan((double)(y - centreY) / (x - centreX));
      if (y == centreY)
      {
        if (x < centreX)
          d = Math.PI;
      }
      else if ((x > centreX) && (y > centreY))
        d = 2 * Math.PI - d;
      else if ((x < centreX) && (y > centreY))
        d = Math.PI - d;
      else if ((x < centreX) && (y < centreY))
        d = Math.PI - d;
      else if ((x > centreX) && (y < centreY))
        d = -d;
    }
    return d;
  }

  public void drawArcBetween(int x, int y, int width, int height, int startX, int startY, int endX, int endY)
  {
    // The centre uses integer division, so odd sizes round down.
    int centreX = x + width / 2;
    int centreY = y + height / 2;
    double start = angleOf(startX, startY, centreX, centreY);
    double end = angleOf(endX, endY, centreX, centreY);
    // Keeps the sweep counter-clockwise from start to end. Start π/2 with end 0 becomes end 2π, a
    // 270-degree sweep; degrees are truncated by the int cast.
    if (end < start)
      end += 2 * Math.PI;
    fillArc(x, y, width, height, (int)(start * 180.0D / Math.PI), (int)((end - start) * 180.0D / Math.PI));
    // fillArc left the brush colour set, so the pen colour is set before the outline.
    this.graphics.setColor(this.pen.color);
    drawArc(x, y, width, height, (int)(start * 180.0D / Math.PI), (int)((end - start) * 180.0D / Math.PI));
    // Radius lines are skipped when the brush fills nothing or the pen is width 5; otherwise two
    // lines join the centre to each end of the arc.
    if ((this.brush.width == 1) || (this.pen.width == 5))
      return;
    // The angle is negated because screen y grows downward. The ±1 on y nudges each line's end by
    // one pixel.
    int edgeX = (int)(width / 2.0D * Math.cos(-start) + centreX);
    int edgeY = (int)(height / 2.0D * Math.sin(-start) + centreY) - 1;
    this.graphics.drawLine(centreX, centreY, edgeX, edgeY);
    edgeX = (int)(width / 2.0D * Math.cos(-end) + centreX);
    edgeY = (int)(height / 2.0D * Math.sin(-end) + centreY) + 1;
    this.graphics.drawLine(centreX, centreY, edgeX, edgeY);
  }

  public void drawPolyline(Point[] points, int pointCount)
  {
    if (points == null)
      return;
    // pointCount is the number of points used; fewer than two draws nothing, and the pen position
    // ends at the last point.
    for (int i = 0; i < pointCount - 1; i++)
      lineBetween(points[i].x, points[i].y, points[(i + 1)].x, points[(i + 1)].y);
  }

  public void drawPolygon(Point[] points)
  {
    // Copies the whole array; a null array throws.
    int i = points.length;
    int[] xs = new int[i];
    int[] ys = new int[i];
    for (int j = 0; j < i; j++)
    {
      xs[j] = points[j].x;
      ys[j] = points[j].y;
    }
    drawPolygon(xs, ys, i);
  }

  public void drawPolygon(Point[] points, int pointCount)
  {
    // pointCount must not exceed the array length, or the copy throws.
    int[] xs = new int[pointCount];
    int[] ys = new int[pointCount];
    for (int i = 0; i < pointCount; i++)
    {
      xs[i] = points[i].x;
      ys[i] = points[i].y;
    }
    drawPolygon(xs, ys, pointCount);
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
  {
    fillAndStrokeRoundRect(x, y, width, height, arcWidth, arcHeight);
  }

  /**
   * Does nothing; no background colour is kept.
   */
  public void setBackground(Color color)
  {
  }

  public void setTextColor(Color color)
  {
    this.textColor = color;
  }

  /**
   * Measures with the graphics' current font, not a passed one. The height is the font's line
   * height, whatever the text, and null text measures (0,0).
   */
  public Point measureText(String text)
  {
    if (text == null)
      return new Point(0, 0);
    FontMetrics metrics = this.graphics.getFontMetrics();
    Point size = new Point();
    size.x = metrics.stringWidth(text);
    size.y = metrics.getHeight();
    return size;
  }

  public int getAscent()
  {
    return this.graphics.getFontMetrics().getAscent();
  }
}

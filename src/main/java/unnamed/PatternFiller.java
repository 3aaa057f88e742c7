/*
 * Fills a shape with the tiled texture chosen by the pen's style and drawn in the pen's color. The
 * Graphics2D paint is swapped in only for that single fill and the previous paint is restored
 * afterward.
 */
package unnamed;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;

/**
 * Fills shapes with the texture pattern of a style.
 *
 */
public class PatternFiller
  {
  public Graphics2D graphics;
  public StyleSnapshot pen;

  public PatternFiller (Graphics2D g, StyleSnapshot p)
    {
    graphics = g;
    pen = p;
    }

  private TexturePaint getPatternPaint (int plotType)
    {
    // A style outside 0 to 5 gives a null paint.
    TexturePaint paint = PatternPaints.createPattern (plotType,pen.color);
    return paint;
    }

  public void fillPattern (Shape s)
    {
    TexturePaint paint = getPatternPaint(pen.style);
    Paint save = graphics.getPaint();
    graphics.setPaint (paint);
    graphics.fill (s);
    graphics.setPaint (save);
    }
  }

/*
 * Builds small square tiles holding one or two lines in a given color on a transparent ARGB
 * background, and wraps each as a TexturePaint so fills repeat the tile. createPattern maps codes
 * 0 to 5 to horizontal, vertical, diagonal, rotated diagonal, grid and cross tiles, and returns
 * null for any other code. Each call draws a new image, and no tile is cached.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

public class PatternPaints
  {
  /**
   * Tile edge length in pixels, with patternCenter as the row and column of the middle lines. Both
   * fields are mutable statics, so tiles built after a change use the new values.
   */
  public static int patternSize = 8;
  public static int patternCenter = 4;
  
  public static TexturePaint createPattern(int type, Color color)
    {
    switch (type)
      {
      case 0:

      return createHorizontalPattern (color);

      case 1:

      return createVerticalPattern (color);

      case 2:

      return createDiagonalPattern (color);

      case 3:

      return createRotatedPattern (color);

      case 4:

      return createGridPattern (color);

      case 5:

      return createCrossPattern (color);
      }
    return null;
    }

  /**
   * A vertical line at x = patternCenter runs the full height. The anchor rectangle matches the
   * image size, so the stripes repeat every 8 pixels.
   */
  private static TexturePaint createVerticalPattern (Color c)
    {
    BufferedImage buf   = new BufferedImage (patternSize,patternSize,
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = buf.getGraphics();
    g.setColor (c);
    g.drawLine (patternCenter,0,patternCenter,patternSize);
    Rectangle rect = new Rectangle (0, 0, patternSize, patternSize);
    TexturePaint paint  = new TexturePaint (buf, rect);
    return paint;
    }

  /**
   * A horizontal line at y = patternCenter runs the full width of the tile.
   */
  private static TexturePaint createHorizontalPattern (Color c)
    {
    BufferedImage buf   = new BufferedImage (patternSize,patternSize,
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = buf.getGraphics();
    g.setColor (c);
    g.drawLine (0,patternCenter,patternSize,patternCenter);
    Rectangle rect = new Rectangle (0, 0, patternSize, patternSize);
    TexturePaint paint  = new TexturePaint (buf, rect);
    return paint;
    }

  /**
   * The origin moves to (0,7) and is rotated by -π/2, so a point (t,t) lands at (t,7-t). The line
   * therefore runs from bottom-left to top-right; for example, (8,8) lands at (8,-1).
   */
  private static TexturePaint createRotatedPattern (Color c)
    {
    BufferedImage buf   = new BufferedImage (patternSize,patternSize,
        BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = (Graphics2D)buf.getGraphics();
    g.setColor (c);
    g.translate (0,patternSize-1);
    g.rotate (-Math.PI / 2);
    g.drawLine (0, 0, patternSize, patternSize);
    Rectangle rect = new Rectangle (0, 0, patternSize, patternSize);
    TexturePaint paint  = new TexturePaint (buf, rect);
    return paint;
    }

  /**
   * A line from (0,0) to (8,8) runs top-left to bottom-right; the last pixel drawn inside the
   * image is 7.
   */
  private static TexturePaint createDiagonalPattern (Color c)
    {
    BufferedImage buf   = new BufferedImage (patternSize,patternSize,
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = buf.getGraphics();
    g.setColor (c);
    g.drawLine (0, 0, patternSize, patternSize);
    Rectangle rect = new Rectangle (0, 0, patternSize, patternSize);
    TexturePaint paint  = new TexturePaint (buf, rect);
    return paint;
    }

  /**
   * Both middle lines form a plus in each tile, which tiles into a grid.
   */
  private static TexturePaint createGridPattern (Color c)
    {
    BufferedImage buf   = new BufferedImage (patternSize,patternSize,
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = buf.getGraphics();
    g.setColor (c);
    g.drawLine (0,patternCenter,patternSize,patternCenter);
    g.drawLine (patternCenter,0,patternCenter,patternSize);
    Rectangle rect = new Rectangle (0, 0, patternSize, patternSize);
    TexturePaint paint  = new TexturePaint (buf, rect);
    return paint;
    }

  /**
   * Both diagonals form an X in each tile.
   */
  private static TexturePaint createCrossPattern (Color c)
    {
    BufferedImage buf   = new BufferedImage (patternSize,patternSize,
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = buf.getGraphics();
    g.setColor (c);
    g.drawLine (0,0,patternSize,patternSize);
    g.drawLine (patternSize,0,0,patternSize);
    Rectangle rect = new Rectangle (0, 0, patternSize, patternSize);
    TexturePaint paint  = new TexturePaint (buf, rect);
    return paint;
    }
  }

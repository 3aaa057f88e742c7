/*
 * Paints one grid cell and reads its stored form. paint works on a copy of the bounds, lets
 * updateBounds move a ranged cell's box to its range's top-left cell, then draws background,
 * content, grid lines with border edges, and text, in that order. Most lookups go through the
 * sheet using the cell's format index: the style entry leads to the number format, border set,
 * range and indent. The base getters return plain defaults (empty text, black, no font, no fill,
 * pattern 0), and subclasses such as TextCell and RootCell supply real values. setSheet must be
 * called before painting or any style lookup.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Shape;

public class Cell
  {
  /**
   * Owning sheet, set through setSheet; style, border, range and placeholder lookups read it.
   */
  public EventGrid sheet;
  /**
   * Id of this cell's style entry in the sheet; an index of 0 makes paintText take its alignment
   * from the placeholder cell.
   */
  public int formatIndex;
  /**
   * Explicit text color; TextCell returns it ahead of its palette when it is not null.
   */
  public Color textColor;
  /**
   * Bit 0x100 marks a cell inside a range, and such a cell paints only when bit 0x200 is also set
   * (see updateBounds).
   */
  public int flags;

  /**
   * A base cell keeps no text; TextCell overrides this and getText.
   */
  public void setText(String text)
    {
    }

  public void setTextColor(Color color)
    {
    this.textColor = color;
    }

  public void setExtent(int width, int height) {
  }


  public void setFlags(int flags) {
    this.flags = flags;
   }

  public void setFormatIndex(int fi)
    {
    this.formatIndex = fi;
    }

  public void setAlignment(int align)
    {
    }

  public int getFlags() { return flags; }

  /**
   * Base cells report empty text and black text color; subclasses override both.
   */
  public String getText() { return ""; }

  public Color getTextColor() { return Color.black; }

  /**
   * The caller's bounds are never changed because only a copy is passed on. Painting stops early
   * when updateBounds rejects the cell.
   */
  public void paint (Graphics g, int x, int y, Bounds bounds, boolean bg, boolean gd)
    {
    Bounds box = bounds.copy();
    getSheet();

    if (!updateBounds (g,box)) return;

    // A box with zero or negative width or height draws nothing.
    if   (box.width() <= 0) return;
    if  (box.height() <= 0) return;

    // paint background, content, grid lines and text in turn
    paintBackground(g,x,y,box,bg);
    paintContent   (g,x,y,box);
    // Grid lines and borders come after the content so they stay visible over it, and text is
    // drawn last, on top of everything.
    paintGridLines (g,x,y,box,gd);
    paintText      (g,x,y,box);
    }

  /**
   * The sheet's placeholder cell supplies the default fill, text color and alignment; the result
   * is null without a sheet, and callers cast it to RootCell.
   */
  private Cell getRoot()
    {
    EventGrid s = getSheet();
    if (s != null) return s.getPlaceholderCell ();
    return null;
    }

  // draw cell background styles
  public void paintBackground (Graphics g, int x, int y, Bounds bounds, boolean bg)
    {
    Bounds box = bounds.copy();

    // Without a sheet or a placeholder cell nothing is painted.
    EventGrid grid = getSheet();
    if (grid == null) return;

    // a cell without its own fill color takes the placeholder cell's one
    RootCell root = (RootCell)getRoot();
    if (root == null) return;

    Color color;

    // Black counts as no fill of the cell's own: the placeholder's fill is used, and drawing still
    // depends on bg. Any other fill forces bg to true, so that fill is always drawn.
    if (getFillColor().equals (EventGrid.blackColor))
      color    = root.getFillColor();
    else
      { bg = true;
      color    = getFillColor();
      }

    Color bcolor = getBorderColor(); // border color, maybe null

    // With bg false and a black cell fill nothing is drawn, and whatever lies under the cell stays
    // visible.
    if (bg) fillWithPattern (g,box,color,bcolor);
    }

  /**
   * Empty hook, called between the background and the grid lines.
   */
  public void paintContent (Graphics g, int x, int y, Bounds bounds) {}
  public int getAlignment() { return 0; }
  /**
   * Base cells have no border color, so fillWithPattern draws only the solid fill.
   */
  public Color getBorderColor() {return null;}

  /**
   * Takes the number format from the style id of the cell's format entry. The result is null when
   * the cell has no sheet or that entry is missing.
   */
  public DataRecord getNumberFormat()
    {
    DataRecord number = null;
    EventGrid grid = getSheet();

    if (grid == null)
      {
      return null;
      }
    else
      {
      CellFormat format = grid.getStyleById (getFormatIndex());
      if (format != null) number = grid.getFormatById (format.getStyleId());
      }
    return number;
    }

  // draw cell borderset
  public void paintGridLines (Graphics g, int x, int y, Bounds bounds, boolean gd)
    {
    // Needs a sheet, because both the border set and the grid-line color come from it.
    EventGrid grid    = getSheet();
    BorderSet bs = getBorderSet();
    Bounds box   = bounds.copy();

    // Bit 8 is the bottom border and bit 2 the right border. A side that has its own border skips
    // the plain grid line, and only the bottom and right grid lines are drawn here.
    int flags    = bs.flags;
    Color gridLineColor = grid.getBorderColor();

    PaintCanvas plotter = new PaintCanvas (g);
    plotter.setPen(new PlotPoint (gridLineColor,0,0));

    // draw the grid lines only when asked
    if (gd)
      {
      if ((flags & 8) == 0)
        {
        plotter.moveTo (box.left  ,box.bottom);
        plotter.lineTo (box.right+1,box.bottom);
        }

      if ((flags & 2) == 0)
        {
        plotter.moveTo ( box.right,box.top  );
        plotter.lineTo ( box.right,box.bottom+1);
        }
      }

    // The box is moved out one pixel at the top and left before the border pass.
    box.top--;
    box.left--;

    paintBorderEdges (g,box,x,y,bs);
    }

  // draw the border edges and diagonals of the cell
  public void paintBorderEdges (Graphics g, Bounds bounds, int x, int y, BorderSet bs)
    {
    Bounds box      = bounds.copy();
    // Edge bits: 1 left, 2 right, 4 top, 8 bottom, 16 and 32 the two diagonals. edges[0] to
    // edges[5] hold their styles and colors in that same order.
    short edgeflags = bs.flags;

    Color ic        = Color.white;

    int lw;

    box.adjustTopLeft    (0,0,1,1);

    // ibox and ibox2 are used for the two lines of style 6 borders
    Bounds ibox = box.copy();
    ibox.adjustTopLeft (1,1,1,1);

    Bounds ibox2 = box.copy();
    ibox2.adjustBottomRight (1,1,1,1);

    PaintCanvas plotter = new PaintCanvas (g);

    // diagonal border
    if (((edgeflags & 32) != 0 ))
      {
      Bounds df = box.copy();
      df.adjustBottomRight (0,0,1,1);
      Color color = bs.edges[5].color;  // diagonal color
      short style = bs.edges[5].style;
      plotter.setPen(EventGrid.createBorder(style,color));

      // Style 6 is drawn as two parallel, offset lines. Any other style is one line whose look
      // comes from the pen made by createBorder. This diagonal runs from top-left to bottom-right,
      // and the bit 16 diagonal runs from top-right to bottom-left.
      if (style == 6)
        {
        plotter.moveTo (df.left  ,df.top+2);
        plotter.lineTo (df.right-2 ,df.bottom);
        plotter.moveTo (df.left+1,df.top);
        plotter.lineTo (df.right  ,df.bottom-1);
        }
      else
        {
        plotter.moveTo (df.left  ,df.top);
        plotter.lineTo (df.right,df.bottom);
        }
      }

    // diagonal border
    if (((edgeflags & 16) != 0 ))
      {
      Bounds dn = box.copy();
      dn.adjustBottomRight (0,0,1,1);
      Color color = bs.edges[4].color;  // diagonal color
      short style = bs.edges[4].style;
      plotter.setPen(EventGrid.createBorder(style,color));
      if (style == 6)
        {
        plotter.moveTo (dn.right - 2,dn.top);
        plotter.lineTo (dn.left    ,dn.bottom-2);

        plotter.moveTo (dn.right  ,dn.top +1);
        plotter.lineTo (dn.left+1,dn.bottom);
        }
      else
        {

        plotter.moveTo (dn.right-1,dn.top);
        plotter.lineTo (dn.left,dn.bottom-1);
        }
      }

    // The left edge is drawn only when y is 0 and the top edge only when x is 0, while the right
    // and bottom edges are drawn for every cell that has them.
    if ((edgeflags & 1) != 0 && y == 0)
      {
      Bounds ls = box.copy();
      Color color = bs.edges[0].color;  // left color
      short style = bs.edges[0].style;
      plotter.setPen(EventGrid.createBorder(style,color));
      // For a double left edge, one line runs along ibox2.left and the second along ls.left, which
      // is taken from ibox. The second line's ends stretch to ibox.top or ibox.bottom when the top
      // or bottom edge is also double, so the double lines meet at the corners.
      if (style == 6)
        {
        ls = ibox.copy();
        ls.top = ibox2.top;
        ls.bottom = ibox2.bottom;
        // left is double, check if TOP is double
        if ((edgeflags & 4) != 0)
          if (bs.edges[2].style == 6)
            ls.top = ibox.top;

        // left is double, check if BOTTOM is double
        if ((edgeflags & 8) != 0)
          if (bs.edges[3].style == 6)
            ls.bottom = ibox.bottom;

        plotter.moveTo (ibox2.left,ibox2.top + 1);
        plotter.lineTo (ibox2.left,ibox2.bottom);;
        }

      // For any style other than 6, ls is the whole adjusted box.
      plotter.moveTo (ls.left,ls.top+1);
      plotter.lineTo (ls.left,ls.bottom);;
      }

    if ((edgeflags & 2) != 0)
      {
      Bounds rs = box.copy();
      Color color = bs.edges[1].color;  // right color
      short style = bs.edges[1].style;
      plotter.setPen(EventGrid.createBorder(style,color));
      // Uses the same corner handling as the left edge, mirrored, with both lines drawn at
      // right-1.
      if (style == 6)
        {
        rs = ibox.copy();
        rs.top = ibox2.top;
        rs.bottom = ibox2.bottom;
        // right is double, check if TOP is double
        if ((edgeflags & 4) != 0)
          if (bs.edges[2].style == 6)
            rs.top = ibox.top;

        // right is double, check if BOTTOM is double
        if ((edgeflags & 8) != 0)
          if (bs.edges[3].style == 6)
            rs.bottom = ibox.bottom;

        plotter.moveTo (ibox2.right-1,ibox2.top + 1);
        plotter.lineTo (ibox2.right-1,ibox2.bottom);
        }

      plotter.moveTo (rs.right-1,rs.top+1);
      plotter.lineTo (rs.right-1,rs.bottom);
      }

    if ((edgeflags & 4) != 0 && x == 0)
      {
      Bounds ts = box.copy();
      Color color = bs.edges[2].color;  // top color
      short style = bs.edges[2].style;
      // lw is one less than the second value of the style's borderStyles entry. For example, a
      // value of 3 gives lw 2, and both top lines then start two pixels left of their box. A style
      // outside the table throws an exception.
      lw = EventGrid.borderStyles[style].second - 1;
      plotter.setPen(EventGrid.createBorder(style,color));
      if (style == 6)
        {
        // For a double top edge, ts takes its ends from ibox2, widened to ibox on any side whose
        // left or right edge is also double.
        ts = ibox.copy();
        ts.left = ibox2.left;
        ts.right = ibox2.right;
        // there is a left/double border border
        if ((edgeflags & 1) != 0)
          if (bs.edges[0].style == 6)
            ts.left = ibox.left;
        // there is a right/double border border
        if ((edgeflags & 2) != 0)
          if (bs.edges[1].style == 6)
            ts.right = ibox.right;
        plotter.moveTo (ibox2.left-lw,ibox2.top);
        plotter.lineTo (ibox2.right  ,ibox2.top);
        }

      plotter.moveTo (ts.left-lw,ts.top);
      plotter.lineTo (ts.right,ts.top);
      }

    // The bottom edge mirrors the top edge, without the lw offset, and is drawn at bottom-1.
    if ((edgeflags & 8) != 0)
      {
      Bounds bs1 = box.copy();
      Color color = bs.edges[3].color;
      short style = bs.edges[3].style;
      plotter.setPen(EventGrid.createBorder(style,color));
      if (style == 6)
        {
        bs1 = ibox.copy();
        bs1.left = ibox2.left;
        bs1.right = ibox2.right;
        // there is a left/double border border
        if ((edgeflags & 1) != 0 )
          if (bs.edges[0].style == 6)
            bs1.left = ibox.left;
        // there is a right/double border border
        if ((edgeflags & 2) != 0)
          if (bs.edges[1].style == 6)
            bs1.right = ibox.right;
        plotter.moveTo (ibox2.left,ibox2.bottom-1);
        plotter.lineTo (ibox2.right,ibox2.bottom-1);
        }
      plotter.moveTo (bs1.left,bs1.bottom-1);
      plotter.lineTo (bs1.right,bs1.bottom-1);
      }
    }

  public void paintText (Graphics g, int x, int y, Bounds bounds)
    {
    // The style entry's indent is applied to a copy of the box before the text is placed.
    Bounds box = bounds.copy();
    box.adjustBottomRight (getIndent(),0);

    RootCell root = (RootCell)getRoot();
    if (root == null) return;

    String str = getText();
    Color color  = getTextColor();
    // Black means the cell has no text color of its own, so the placeholder cell's color is used.
    if (color.equals(EventGrid.blackColor))
      color  = root.getTextColor();

    g.setColor(color);

    // A null text returns after the color is set. Empty text still goes through font, clip and
    // decoration setup.
    if (str == null) return;

    FontSettings pr = this.getFont();
    // The base getFont returns null, so a plain Cell draws no text.
    if (pr == null)  return;
    g.setFont(pr.createFont());

    int align;
    // Format index 0 takes its alignment from the placeholder cell; every other index uses this
    // cell's getAlignment.
    if (getFormatIndex() == 0)
      align = ((RootCell)root).getAlignment();
    else
      align = getAlignment();

    // h is the font ascent, w the text width and y1 the full line height. The baseline starts one
    // ascent below the top of the box.
    int h = g.getFontMetrics().getAscent();
    int w = g.getFontMetrics().stringWidth (str);
    int y1= g.getFontMetrics().getHeight();

    int x1  = box.left;
    int y11 = box.top + h;

    // Bits 0x1 and 0x2 center or right-align horizontally, and bits 0x4 and 0x8 center or
    // bottom-align vertically; with none of them set the text sits at the top left. Example: box
    // width 100, text width 40 and bit 0x1 give x1 = left + 30.
    if ((align & 0x0001) != 0)
      x1 = box.left + ((box.width() -  w) / 2);
    else
    if ((align & 0x0002) != 0)
      x1 = box.left + box.width() - w;

    // Example: box height 30, line height 14, ascent 11 and bit 0x4 give a baseline at top + 11 +
    // 8.
    if ((align & 0x0004) != 0)
      y11 = box.top + h + ((box.height() - y1) / 2);
    else
    if ((align & 0x0008) != 0)
      y11 = box.top + h + box.height() - y1;
    // The clip is narrowed to the box so long text is cut at the cell edge, and the old clip is
    // put back at the end.
    Shape cp = g.getClip ();
    g.setClip(box.toRectangle());
    g.drawString(str,x1,y11);
    // A nonzero pitch draws a line through the text at y11 + descent - y1/2 + 1, and a nonzero
    // charset draws a line at y11 + descent.
    if (pr.pitch != 0)
      {
      int descent = g.getFontMetrics().getDescent();
      g.drawLine(x1,y11+descent - y1/2 + 1,x1+w,y11+descent - y1/2 + 1);
      }
    if (pr.charset != 0)
      {
      int descent = g.getFontMetrics().getDescent();
      g.drawLine(x1,y11+descent,x1+w,y11+descent);
      }
    g.setClip (cp);
    }

  public void fillWithPattern(Graphics g, Bounds bounds, Color c, Color cbg)
    {
    Bounds bg  = bounds.copy();
    // The solid color is filled first, and any pattern is drawn over it in cbg.
    g.setColor(c);
    g.fillRect (bg.left,bg.top,bg.width(),bg.height());

    // A null or black pattern color means a plain fill only.
    if (cbg == null)
      return;

    if (cbg.equals (EventGrid.blackColor)) return;

    int angle;
    int line;
    switch (getPattern())
      {
      case 0:
      angle = 0;
      line  = 0;
      break;

      case 1:
      angle = 1;
      line = 0;
      break;

      case 2:
      angle = 2;
      line = 3;
      break;

      case 3:
      angle = 2;
      line = 4;
      break;

      case 4:
      angle = 2;
      line = 5;
      break;

      case 5:
      angle = 2;
      line = 2;
      break;

      case 6:
      angle = 2;
      line = 0;
      break;

      case 7:
      angle = 2;
      line = 1;
      break;

      default:
      return;
      }
    // The snapshot carries the pattern color with the angle and line values, and PaintCanvas fills
    // the whole box using it as the brush.
    StyleSnapshot bs = new StyleSnapshot (cbg,angle,line,0,null,null);

    PaintCanvas plotter = new PaintCanvas (g);
    plotter.setBrush(bs);
    plotter.fill(bg.toRectangle());
    }

  /**
   * Base cells use pattern code 0; TextCell reads the code from its palette.
   */
  public int getPattern()
    {
    return 0;
    }

    // Returns false for a ranged cell that is not flagged 0x200
    private boolean updateBounds (Graphics g, Bounds box)
      {
      EventGrid grid = getSheet();
      // A ranged cell gets a new box that starts at the origin of the range's top-left cell and
      // takes that cell's size from the sheet.
      if ((getFlags() & 0x100) != 0)
        {
        CellPosition pos = getRange().getTopLeft();

        if ((getFlags() & 0x200) == 0) return false;
        Dimension ext  = grid.getCellSize (pos.row,pos.column);
        Point point    = grid.getCellOrigin (pos.row,pos.column);

        box.left = point.x;
        box.top  = point.y;

        box.right  = box.left + ext.width;
        box.bottom = box.top  + ext.height;
        // The origin moves in by one pixel at the left and top only. Example: origin (100,40) with
        // size 64x20 gives left 101, top 41, right 164 and bottom 60.
        box.left++;
        box.top++;
        }
      return true;
      }

    public void read (DataReader r) throws Exception
      {
      // The stream order is an int of flags, a short format index, then a short text length
      // followed by that many bytes decoded by AppContext. A zero or negative length leaves the
      // text unchanged.
      flags = r.readInt();
      setFormatIndex (r.readShort());

      // text length
      int len = r.readShort();
      if (len > 0)
        {
        byte[] buff = new byte[len];
        r.readFully (buff);
        setText (AppContext.decodeString(buff));
        }
      }

  public void setSheet (EventGrid s)
    {
    this.sheet = s;
    }

  /**
   * The indent is 0 when there is no sheet or no style entry.
   */
  public int getIndent()
    {
    int indent = 0;
    EventGrid sh = getSheet();
    if (sh != null)
      {
      CellFormat format = sh.getStyleById (getFormatIndex());
      if (format != null)
        indent = format.getIndent();
      }
    return indent;
    }

  /**
   * Base font and fill are null; subclasses supply real values.
   */
  public FontSettings getFont() { return null; }

  public Color getFillColor() { return null; }

  /**
   * Border id 0 and a missing style entry both give a fresh default set, with every edge at style
   * 0 in white; other ids come from the sheet. A sheet is required.
   */
  public BorderSet getBorderSet()
    {
    EventGrid sheet = getSheet();
    CellFormat format = sheet.getStyleById (getFormatIndex());
    if (format != null)
      {
      int borderId = format.getBorderId();
      return borderId == 0 ? new BorderSet():sheet.getTextById (borderId);
      }
    return new BorderSet();
    }

  public EventGrid getSheet() { return sheet; }

  public int getFormatIndex() { return formatIndex; }

  /**
   * Follows the style entry to its record id and then to the sheet's group for that id. The result
   * is null when the style entry is missing.
   */
  public CellRange getRange()
    {
    CellRange value = null;
    int index     = getFormatIndex();
    CellFormat format  = this.sheet.getStyleById (index);
    if (format != null)
      {
      short groupId = format.getRecordId();
      CellRecord entry = this.sheet.getGroupById (groupId);
      value = entry.range;
      }
    return value;
    }
  }

/*
 * Placeholder cell that supplies defaults from a fresh style entry and color scheme. Its fill
 * comes from the scheme, and setAlignment writes straight into its own style entry.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;

public class RootCell extends Cell
  {
  public CellFormat format;
  public ColorScheme palette;
  
  public RootCell()
    {
    new Point(72,19);
    format  = new CellFormat();
    palette = new ColorScheme();
    }
  
  public void setAlignment (int align)
    {
    format.alignment = align;
    }
  
  public Color getFillColor()
    {
    return palette.fillColor;
    }
  }

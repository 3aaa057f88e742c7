/*
 * Holds a pattern code with border, text and fill colors. The defaults are pattern 1 and black for
 * all three colors, and the cell painters treat black as unset.
 */
package unnamed;

import java.awt.Color;

public class ColorScheme
{
  public short pattern;
  public Color borderColor;
  public Color textColor;
  public Color fillColor;
  
  public ColorScheme()
    {
    this.pattern = 0X01;
    this.fillColor = EventGrid.blackColor;
    this.textColor = EventGrid.blackColor;
    this.borderColor = EventGrid.blackColor;
    }
  
  public void read (DataReader r) throws Exception
    {
    pattern = r.readShort();
    borderColor = r.readColor();
    textColor = r.readColor();
    fillColor = r.readColor();
    r.readShort();
    }
}

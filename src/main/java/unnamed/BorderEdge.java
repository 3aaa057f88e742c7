/*
 * One border edge: a line style code and its color.
 */
package unnamed;

import java.awt.Color;

public class BorderEdge
{
  public BorderEdge(BorderSet _outer)
    {}
  
  public short style;
  public Color color;
}

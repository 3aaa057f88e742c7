/*
 * A column and row pair; the two-argument constructor takes the column first.
 */
package unnamed;

public class CellPosition
{
  public int column;
  public int row;
  
  public CellPosition() {}
  public CellPosition(int x, int y)
    {
    this.column = x;
    this.row    = y;
    }
}

/*
 * Inclusive cell rectangle, read as one-based ints and stored zero-based. It reports its corners,
 * tests whether it contains a cell, and shifts its edges when a row or column is inserted.
 */
package unnamed;

public class CellRange
{
  public int left;
  public int top;
  public int right;
  public int bottom;

  public void read (DataReader r) throws Exception
    {
    // The stream order is right, bottom, left, top, and each value is reduced by one, so 1 becomes
    // 0.
    right  = r.readInt() - 1;
    bottom = r.readInt() - 1;
    left   = r.readInt() - 1;
    top    = r.readInt() - 1;
    }

  public CellPosition getTopLeft()
    {
    return new CellPosition (left,top);
    }

  public int getLeft() { return left; }
  public int getTop() { return top; }

  /**
   * An edge at or after the inserted column moves one step right. Example: left 2 and right 5 with
   * a column inserted at 3 become 2 to 6.
   */
  public void insertColumn (int num)
    {
    if (left  >= num) left++;
    if (right >= num) right++;
    }

  public void insertRow (int num)
    {
    if (top >= num) top++;
    if (bottom >= num) bottom++;
    }

  public boolean contains (int x, int y)
    {
    if (x >= left && x <= right)
      if (y >= top && y <= bottom)
        return true;
    return false;
    }

  public int getRight()
    {
    return right;
    }
  public int getBottom()
    {
    return bottom;
    }
}

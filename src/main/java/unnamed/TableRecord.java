/*
 * Holds a short array with an index, a name and a length; only the name starts non-null.
 */
package unnamed;

public class TableRecord
{
  public short[] values;
  public int index;
  public String name = "";
  public int length;

  public TableRecord()
  {
  }
}

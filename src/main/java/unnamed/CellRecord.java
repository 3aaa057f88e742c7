/*
 * Wraps one cell range read from the stream, followed by a short that is not kept.
 */
package unnamed;

public class CellRecord
{
  public CellRange range;

  public CellRecord()
    {
    range = new CellRange();
    }

  public void read (DataReader r) throws Exception
    {
    range.read (r);
    r.readShort();
    }
}

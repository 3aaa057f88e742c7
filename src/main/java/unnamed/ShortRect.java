/*
 * Four short rectangle edges, each zero until assigned.
 */
package unnamed;

public class ShortRect
{
  public short left;
  public short top;
  public short right;
  public short bottom;
}

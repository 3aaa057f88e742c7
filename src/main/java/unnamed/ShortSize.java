/*
 * A width and height stored as shorts, zero until assigned.
 */
package unnamed;

public class ShortSize
{
  public short width;
  public short height;
}

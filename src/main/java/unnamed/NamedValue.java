package unnamed;

/**
 * name starts empty rather than null; ref defaults to zero.
 */
public class NamedValue
{
  public String name = "";
  public int ref;

  public NamedValue()
  {
  }
}

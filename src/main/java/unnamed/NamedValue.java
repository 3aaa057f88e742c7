package unnamed;

/**
 * name starts empty rather than null; value defaults to zero.
 */
public class NamedValue
{
  public String name = "";
  public int value;

  public NamedValue()
  {
  }
}

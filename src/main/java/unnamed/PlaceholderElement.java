/*
 * Reads no data in execute, not even the base element's fields.
 */
package unnamed;

public class PlaceholderElement extends DiagramElement
{
  public void execute(DataReader reader)
    throws Exception
  {
  }
}

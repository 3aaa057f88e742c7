/*
 * Holds an array of NamedValue sections and a separate count; the constructor sets neither.
 */
package unnamed;

public class SectionList
{
  public NamedValue[] sections;
  public int count;

  public SectionList()
  {
  }
}

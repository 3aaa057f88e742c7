/*
 * Adds three names to a variable record. readExtra reads two length-prefixed strings and then
 * skips two shorts; displayName starts as a copy of primaryName.
 */
package unnamed;

public class TextRecord extends VariableRecord
{
  public String displayName;
  public String secondaryName;
  public String primaryName;

  public void readExtra(DataReader reader)
    throws Exception
  {
    this.primaryName = readString(reader);
    this.displayName = this.primaryName;
    this.secondaryName = readString(reader);
    reader.readShort();
    reader.readShort();
  }

  public TextRecord()
  {
    this.displayName = "";
    this.secondaryName = "";
    this.primaryName = "";
  }
}

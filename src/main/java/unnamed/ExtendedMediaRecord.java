package unnamed;

public class ExtendedMediaRecord extends MediaRecord
{
  public String displayName;
  public String secondaryName;
  public String primaryName;

  /**
   * Two strings, then two shorts read only to move past them; displayName starts equal to
   * primaryName.
   */
  public void readExtra(DataReader paramDataReader)
    throws Exception
  {
    this.primaryName = readString(paramDataReader);
    this.displayName = this.primaryName;
    this.secondaryName = readString(paramDataReader);
    paramDataReader.readShort();
    paramDataReader.readShort();
  }

  public ExtendedMediaRecord()
  {
    this.displayName = "";
    this.secondaryName = "";
    this.primaryName = "";
  }
}

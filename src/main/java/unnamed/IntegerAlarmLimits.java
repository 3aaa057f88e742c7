/*
 * Holds seven alarm limit values with format fields and texts. The constructor ignores its record:
 * it only sets the strings to empty and both booleans to false, leaving every numeric field zero.
 */
package unnamed;

public class IntegerAlarmLimits
{
  public short kind;
  // limit values of alarm causes 0 to 6, and below the alarm texts of causes 0 to 3
  public int value0;
  public int value1;
  public int value2;
  public int value3;
  public int value4;
  public int value5;
  public int value6;
  public short format;
  public short channels;
  public short flags;
  public String text0;
  public String text1;
  public boolean compressed;
  public short version;
  public String text2;
  public String text3;
  public String extension1;
  public String extension2;
  public boolean dirty;

  public IntegerAlarmLimits(IntegerRecord record)
  {
    this.text0 = "";
    this.text1 = "";
    this.compressed = false;
    this.text2 = "";
    this.text3 = "";
    this.extension1 = "";
    this.extension2 = "";
    this.dirty = false;
  }
}

/*
 * Holds a record's metadata fields and its owning item. readString reads a short byte count, then
 * that many bytes, and decodes them.
 */
package unnamed;

public class VariableRecord
{
  public int length;
  public short startX;
  public short startY;
  public String name = "";
  public short format;
  public short codec;
  public String title;
  public String artist;
  public short channels;
  public short sampleRate;
  public short bitDepth;
  public short quality;
  public short frames;
  public short duration;
  public short loop;
  public String mimeType = "";
  public ItemRecord owner;

  public ItemRecord getOwner()
  {
    return this.owner;
  }

  public String readString(DataReader reader)
    throws Exception
  {
    // The count is a signed short: a negative one makes the array creation throw, and at most
    // 32767 bytes are read.
    short s = reader.readShort();
    byte[] bytes = new byte[s];
    reader.readFully(bytes);
    return AppContext.decodeString(bytes);
  }

  public void setOwner(ItemRecord owner)
  {
    this.owner = owner;
  }

  public VariableRecord()
  {
    this.title = "";
    this.artist = "";
  }
}

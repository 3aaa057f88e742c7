/*
 * Holds one item's header fields and a list of items. readHeader and readSummary read the same
 * 40-byte layout in the same order.
 */
package unnamed;

import java.util.ArrayList;

public class ItemRecord
{
  public VariableRecord media;
  public short kind = 0;
  public short table;
  public short id;
  public short type;
  public String name = "";
  public short reserved;
  public short width;
  public short height;
  /**
   * A raw list that starts empty; nothing here adds to it.
   */
  public ArrayList items = new ArrayList();
  public int index = 0;

  /**
   * Reads 40 bytes: three shorts, a 32-byte name field, then reserved; width and height are not
   * read.
   */
  public void readHeader(DataReader reader)
    throws Exception
  {
    this.table = reader.readShort();
    this.id = reader.readShort();
    this.type = reader.readShort();
    // The name is a fixed 32-byte field read whole, so the reserved short that follows stays
    // aligned whatever the decoded name's length.
    byte[] nameBytes = new byte[32];
    reader.readFully(nameBytes);
    this.name = AppContext.decodeCString(nameBytes);
    this.reserved = reader.readShort();
  }

  /**
   * Performs the same reads as readHeader; changing the layout in one without the other makes them
   * disagree.
   */
  public void readSummary(DataReader reader)
    throws Exception
  {
    this.table = reader.readShort();
    this.id = reader.readShort();
    this.type = reader.readShort();
    byte[] nameBytes = new byte[32];
    reader.readFully(nameBytes);
    this.name = AppContext.decodeCString(nameBytes);
    this.reserved = reader.readShort();
  }
}

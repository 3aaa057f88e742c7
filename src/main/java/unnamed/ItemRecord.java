package unnamed;

import java.util.ArrayList;

public class ItemRecord
{
  public MediaRecord media;
  public short kind = 0;
  public short left;
  public short top;
  public short right;
  public String name = "";
  public short bottom;
  public short width;
  public short height;
  public ArrayList items = new ArrayList();
  public int index = 0;

  /**
   * Reads 40 bytes: three shorts, a 32-byte name field, then bottom; width and height are not
   * read.
   */
  public void readHeader(DataReader paramDataReader)
    throws Exception
  {
    this.left = paramDataReader.readShort();
    this.top = paramDataReader.readShort();
    this.right = paramDataReader.readShort();
    byte[] arrayOfByte = new byte[32];
    paramDataReader.readFully(arrayOfByte);
    this.name = AppContext.decodeCString(arrayOfByte);
    this.bottom = paramDataReader.readShort();
  }

  /**
   * Same layout and byte count as readHeader.
   */
  public void readSummary(DataReader paramDataReader)
    throws Exception
  {
    this.left = paramDataReader.readShort();
    this.top = paramDataReader.readShort();
    this.right = paramDataReader.readShort();
    byte[] arrayOfByte = new byte[32];
    paramDataReader.readFully(arrayOfByte);
    this.name = AppContext.decodeCString(arrayOfByte);
    this.bottom = paramDataReader.readShort();
  }
}

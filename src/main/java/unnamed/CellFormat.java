/*
 * Holds one cell style entry: alignment, font id, indent, border, style, palette and record ids,
 * plus flags. The constructor sets the defaults, read fills every field from the stream, copy
 * duplicates all of them, and sameAs compares everything except flags.
 */
package unnamed;

public class CellFormat
{
  public int alignment;
  public short fontId;
  public int indent;
  public short borderId;
  public short styleId;
  public short paletteId;
  public short recordId;
  public short flags;
  
  public CellFormat()
    {
    // The default alignment 0x8824 has bit 0x4 set and bits 0x1, 0x2 and 0x8 clear, so paintText
    // centers text vertically and keeps it at the left.
    alignment = 0X8824;
    fontId = 0;
    indent = 6;
    borderId = 0x00;
    styleId  = 0x00;
    paletteId = 0x00;
    recordId = 0;
    flags = 1;
    }

  public CellFormat copy()
    {
    CellFormat c = new CellFormat();
    c.alignment = alignment;
    c.indent    = indent;
    c.fontId    = fontId;
    c.borderId  = borderId;
    c.styleId   = styleId;
    c.paletteId = paletteId;
    c.recordId  = recordId;
    c.flags     = flags;
    return c;
    }
  
  // flags are not compared
  public boolean sameAs (CellFormat other)
    {
    // Two entries that differ only in flags count as the same.
    if (other.alignment != this.alignment) return false;
    if (other.fontId    != this.fontId   ) return false;
    if (other.styleId   != this.styleId  ) return false;
    if (other.recordId  != this.recordId ) return false;
    if (other.indent    != this.indent   ) return false;
    if (other.paletteId != this.paletteId) return false;
    if (other.borderId  != this.borderId ) return false;
    return true;
    }

  /**
   * The field order in the stream is an int, a short, an int, then five shorts.
   */
  public void read (DataReader r) throws Exception
    {
    alignment = r.readInt ();
    fontId    = r.readShort();
    indent    = r.readInt  ();
    borderId  = r.readShort();
    styleId   = r.readShort();
    paletteId  = r.readShort();
    recordId = r.readShort();
    flags = r.readShort();
    }
  
  public short getRecordId() { return this.recordId; }
  public short getFontId() { return this.fontId; }
  public int getAlignment() { return this.alignment; }
  public int getBorderId() { return this.borderId;     }
  public int getIndent() { return this.indent;     }
  public short getStyleId() { return this.styleId; }
  public short getPaletteId() { return this.paletteId;}
  }

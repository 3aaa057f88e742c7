/*
 * A cell that stores its own text and resolves font, fill, pattern, text color, border color and
 * alignment through its style entry in the sheet, then through the palette or font record. Each
 * getter falls back to black, pattern 0, alignment 0 or a default font when an entry is missing.
 * Changing the alignment moves the cell to a style entry with that alignment instead of editing
 * the shared one.
 */
package unnamed;

import java.awt.Color;

public class TextCell extends Cell
  {
  public String text;

  public void setText(String text)
    {
    this.text = text;
    }

  public String getText()
    {
    return text;
    }

  /**
   * Returns black when no style entry or palette is found, and Cell.paintBackground then uses the
   * placeholder's fill.
   */
  public Color getFillColor()
    {
    EventGrid sheet = getSheet();
    Color color = EventGrid.blackColor;
    CellFormat entry = sheet.getStyleById (getFormatIndex());
    if (entry != null)
      {
      ColorScheme palette = sheet.getLinkById (entry.getPaletteId());
      if (palette != null) color = palette.fillColor;
      }
    return color;
    }

  public FontSettings getFont()
    {
    EventGrid sheet = getSheet();
    CellFormat entry = sheet.getStyleById (getFormatIndex());
    if (entry != null)
      {
      short fontId = entry.getFontId();
      // Font id 0 means a default FontSettings; any other id reads the info of the sheet's font
      // record.
      return fontId == 0 ? new FontSettings() : sheet.getRecordById (fontId).info;
      }
    return new FontSettings();
    }


  public int getAlignment()
    {
    EventGrid sheet = getSheet();
    int alignment = 0x00;
    CellFormat entry = sheet.getStyleById (getFormatIndex());
    if (entry != null) alignment = entry.getAlignment();
    return alignment;
    }

  public void setAlignment(int alignment)
    {
    // Nothing changes without a sheet, and nothing changes without a style entry either.
    if (sheet == null) return;

    int index = getFormatIndex();
    CellFormat entry = sheet.getStyleById (index);
    if (entry != null)
      {
      if (alignment != entry.getAlignment())
        {
        // The shared entry stays untouched: a copy with the new alignment goes to indexOfStyle,
        // and the cell switches to the index it returns.
        CellFormat format  = entry.copy();
        format.alignment = alignment;
        index = sheet.indexOfStyle (format);
        setFormatIndex (index);
        }
      }
    }

  public int getPattern()
    {
    short pattern = 0x00;
    EventGrid sheet = getSheet();

    CellFormat entry = sheet.getStyleById (getFormatIndex());
    if (entry != null)
      {
      ColorScheme palette = sheet.getLinkById (entry.getPaletteId());
      if (palette != null) pattern = palette.pattern;
      }
    return pattern;
    }

  public Color getTextColor()
    {
    // A color set through setTextColor takes priority over the palette.
    if (textColor != null) return textColor;

    EventGrid sheet = getSheet();
    Color color = EventGrid.blackColor;
    CellFormat entry = sheet.getStyleById (getFormatIndex());
    if (entry != null)
      {
      ColorScheme palette = sheet.getLinkById (entry.getPaletteId());
      if (palette != null) color = palette.textColor;
      }
    return color;
    }

  public Color getBorderColor()
    {
    EventGrid sheet = getSheet();
    // Without a sheet the result is black, which fillWithPattern treats as no pattern.
    if (sheet == null) return EventGrid.blackColor;
    Color color = EventGrid.blackColor;
    CellFormat entry = sheet.getStyleById (getFormatIndex());
    if (entry != null)
      {
      ColorScheme palette = sheet.getLinkById (entry.getPaletteId());
      if (palette != null) color = palette.borderColor;
      }
    return color;
    }
  }

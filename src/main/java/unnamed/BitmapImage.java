/*
 * Paints a bitmap element whose picture is either loaded from an image file relative to the
 * document's base location or decoded from bitmap bytes embedded in the stream. execute reads the
 * element, then either loads the file into image or parses a BMP-style header, palette and pixel
 * rows into a MemoryImageSource through readHeader, colorDepth, paletteBytes, hasPixelData and
 * decodePixels. paintSelf turns that source into an Image on a later paint and draws it scaled
 * from imageBounds into bounds. Before that, paintElement applies the optional child links chosen
 * by flag bits, which can hide, move or resize the element.
 */
package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.net.URL;

public class BitmapImage extends DiagramElement
{
  /**
   * Drawn image: created lazily from imageSource in paintSelf, or loaded directly from a file in
   * execute.
   */
  public Image image = null;
  /**
   * Source rectangle within image, always starting at 0,0 and spanning the decoded or loaded
   * picture's size.
   */
  public Bounds imageBounds = null;
  public BitmapHeader header = null;
  /**
   * Decoded ARGB pixels, row-major with the top row first; a pixel value of 0 is fully transparent
   * under the default colour model that MemoryImageSource uses.
   */
  public int[] pixels;
  /**
   * Cleared once paintSelf has tried to turn it into image.
   */
  public MemoryImageSource imageSource = null;
  public String fileName;
  /**
   * Read in execute for newer streams: 1 and 2 load a file only, values above 2 load a file and
   * then also read embedded bitmap data, and 0 reads embedded data only.
   */
  public int imageMode = 0;


  public BitmapImage()
  {
    super();
    imageSource = null;
    header = null;
    image = null;
    imageMode = 0;
    imageBounds = new Bounds();
  }

  public void paintElement(PaintCanvas canvas)
  {
    // Index into children: each flag bit that is set, tested from 0x8000 down to 0x800, takes the
    // next child in turn, so the children must be stored in that same order.
    int i = 0;

    if((flags & 0x8000) != 0)
    {
      // A HideLink state of 0 hides the element: it is marked as not needing paint and nothing is
      // drawn.
      if(((HideLink)children[i++]).getState() == 0)
      {
        setNeedsPaint(false);
        return;
      }
      setNeedsPaint(true);
    }

    if((flags & 0x4000) != 0)
    {
      int state = ((PulseFlagTimer)children[i++]).getStateValue();
      // Painting is skipped for the one timer state whose low word is 0 and whose high word is 1.
      if(lowWord(state) == 0 && highWord(state) == 1)
        return;
    }

    // Either offset may be present alone; a missing one stays 0, so translate moves only along the
    // axis whose link exists.
    if((flags & 0x2000) != 0 || (flags & 0x1000) != 0)
    {
      int offsetY = 0;
      int offsetX = 0;

      if((flags & 0x2000) != 0)
        offsetX = ((LinearPositionScaler)children[i++]).getPosition();

      if((flags & 0x1000) != 0)
        offsetY = ((VerticalPositionScaler)children[i++]).getState();

      translate(offsetX, offsetY);
    }

    if((flags & 0x800) != 0)
    {
      Bounds effectiveBounds = new Bounds(bounds);
      Bounds prevBounds = new Bounds(bounds);

      // The same SizeLink supplies both the mode and the packed offset; i advances only on the
      // second read.
      int mode = ((SizeLink)children[i]).getMode();
      int offset = ((SizeLink)children[i++]).getOffsetValue();

      Point center = getCenter();
    
      // Mode 5 resizes about the center, using the high word as half-width and the low word as
      // half-height: center (100,50) with high 20 and low 10 gives left 80, top 40, right 120,
      // bottom 60.
      if(mode == 5)
      {
        effectiveBounds.setLeft(center.x - highWord(offset));
        effectiveBounds.setTop(center.y - lowWord(offset));
        effectiveBounds.setRight(center.x + highWord(offset));
        effectiveBounds.setBottom(center.y + lowWord(offset));
      }
      else if(mode == 1)
        effectiveBounds.setRight(effectiveBounds.getLeft() + lowWord(offset));
      else if(mode == 2)
        effectiveBounds.setLeft(effectiveBounds.getRight() - lowWord(offset));
      else if(mode == 3)
        effectiveBounds.setTop(effectiveBounds.getBottom() - lowWord(offset));
      else if(mode == 4)
        effectiveBounds.setBottom(effectiveBounds.getTop() + lowWord(offset));
    
      // Modes 1 to 4 keep the left, right, bottom or top edge fixed and set the width or height to
      // the low word; any other mode leaves effectiveBounds equal to prevBounds.
      scaleBoundsTo(prevBounds, effectiveBounds);
    }

    paintSelf(canvas, true);

    // lastBounds records the bounds as they stand after the steps above, before restoreSnapshot
    // runs.
    lastBounds.copyFrom(bounds);
    restoreSnapshot();
  }

  public void paintSelf(PaintCanvas canvas, boolean isOn)
  {
    // Nothing is drawn while either center coordinate is 0.
    if(getCenterX() == 0 || getCenterY() == 0)
      return;

    Screen ctrl;
    Widget doc;
    Bounds src;
    Bounds dest;
    int style;

    // The Image is built with createImage on the editor's owner during a paint call. If that
    // throws, imageSource stays set and the next paint tries again; if getEditor returns null,
    // imageSource is still cleared and no image is made.
    if(image == null && imageSource != null)
    {
      try
      {
        ctrl = getEditor();
        if(ctrl != null)
        {
          doc = ctrl.getOwner();
          if(ctrl != null)
            image = doc.createImage(imageSource);
        }
        imageSource = null;
      }
      catch(java.lang.Exception exception)
      {
        exception.printStackTrace();
      }
    }

    src = new Bounds(imageBounds);
    dest = new Bounds(bounds.left, bounds.top, bounds.right, bounds.bottom);

    // The combined test reduces to the top bit being set, so the XOR can only clear that bit,
    // never set it.
    style = pen.getStyle();

    // clear the high style bit
    if(dest.width() != src.width() || dest.height() != src.height() || (style & 0x80000000) != 0)
      if((style & 0x80000000) != 0)
        pen.setStyle((style ^ 0x80000000));

    // drawImage maps the whole source rectangle onto the destination, scaling the picture when
    // bounds differ in size from imageBounds; while there is no image, nothing is drawn.
    if(image != null)
    {
      if((pen.getStyle() & 0x8000) != 0)
      {
        pen.getColor();
        canvas.drawImage(image, dest.left, dest.top, dest.right, dest.bottom, 
          src.left, src.top, src.right, src.bottom, null);
      }
      else
      {
        canvas.drawImage(image, dest.left, dest.top, dest.right, dest.bottom, 
          src.left, src.top, src.right, src.bottom, null);
      }
    }
  }

  /**
   * Reads fields in the order of the Windows BMP info header: size, width, height, planes, bit
   * count, compression, image size, horizontal and vertical resolution, colours used and important
   * colours. Only the fields stored in hdr are kept; the rest are read only to advance the stream.
   */
  public void readHeader(BitmapHeader hdr, DataReader stream) throws Exception
  {
    hdr.headerSize = stream.readInt();
    hdr.width = stream.readInt();
    hdr.height = stream.readInt();
    stream.readShort();   // planes
    hdr.bitsPerPixel = stream.readShort();

    long compression = stream.readInt();

    hdr.imageSize = stream.readInt();
    int XPelsPerMeter = stream.readInt();
    int YPelsPerMeter = stream.readInt();
    hdr.colorCount = stream.readInt();
    int ImportantColors = stream.readInt();
  }

  /**
   * Returns the palette entry count: the header's colour count when it is set and the header is
   * not the 12-byte form, otherwise 2, 16 or 256 for 1, 4 or 8 bits per pixel, and 0 for other
   * depths, which carry no palette; 8 bits with colorCount 0 gives 256.
   */
  private short colorDepth(BitmapHeader hdr)
  {
    short col = 0;

    if(hdr.headerSize != 12 && hdr.colorCount != 0)
      col = (short)hdr.colorCount;
    else
    {
        switch(hdr.bitsPerPixel)
        {
          case 1:
          {
            col = 2;
          }
          break;

          case 4:
          {
            col = 16;
          }
          break;

          case 8:
          {
            col = 256;
          }
          break;
        }
    }

    return col;
  }

  /**
   * Converts the pixel bytes at offset into ARGB ints. It returns null for depths other than 8,
   * 16, 24 and 32, or when hasPixelData finds the buffer too short; rgbData holds the header area,
   * then the palette at headerSize, then the rows.
   */
  private int[] decodePixels(byte rgbData[], int offset, BitmapHeader hdr)
  {
    int h;
    int w;
    int b;
    int g;
    int r;
    int byte_index;
    int[] pixels;
    byte rowBlank;
    int bt;
    int rowByteCount;
    int rmask;

    if((hdr.bitsPerPixel != 16) && (hdr.bitsPerPixel != 32) && (hdr.bitsPerPixel != 24) && (hdr.bitsPerPixel != 8))
      return null;

    if(!hasPixelData(rgbData, offset, hdr))
      return null;

    // The pen colour is the key colour: pixels that match it are written as 0, which is fully
    // transparent.
    Color cbgnd = pen.getColor();
    int colormap[] = new int[256];

    if(hdr.bitsPerPixel == 8)
    {
      // palette entries are stored as blue, green, red, reserved
      for(bt = 0; bt < 256; bt++)
      {
        // Java bytes are signed, so each channel is lifted into 0 to 255 before packing; the
        // fourth byte is not used, and all 256 entries are read whatever the palette size.
        int bb = rgbData[hdr.headerSize + bt*4];
        int bg = rgbData[hdr.headerSize + (bt*4)+1];
        int br = rgbData[hdr.headerSize + (bt*4)+2];
        int rr = rgbData[hdr.headerSize + (bt*4)+3];

        if(bb < 0) bb += 256;
        if(bg < 0) bg += 256;
        if(br < 0) br += 256;
        colormap[bt] = 0xff000000 | (br << 16) | (bg << 8) | bb;
      }
    }

    // Output is row-major with the top row first, so output row h reads source row height-h-1.
    pixels = new int[hdr.width * hdr.height];

    // w below counts bytes within a source row and steps one pixel at a time; w divided by the
    // bytes per pixel gives the column.
    rowByteCount = hdr.width * (hdr.bitsPerPixel/8);

    // rows are stored bottom-up
    for(h = 0; h < hdr.height; h++)
    {
      for(w = 0; w < rowByteCount; w += (hdr.bitsPerPixel/8))
      {
        if((hdr.bitsPerPixel == 32) || (hdr.bitsPerPixel == 24))
        {
          // rows are padded to whole 4-byte words
          int stride = alignedRowBytes(hdr.width * hdr.bitsPerPixel);
          // Bytes are stored blue, green, red, and a 32-bit pixel's fourth byte is ignored. For
          // example, 3 pixels at 24 bits are 72 bits, rounded up to 96, so each stored row takes
          // 12 bytes: 9 of colour and 3 of padding. At 32 bits rows need no padding.
          r = rgbData[(((hdr.height-h-1)*stride) + w + 2) +
            offset];
          if(r < 0)
            r += 256;
          g = rgbData[(((hdr.height-h-1)*stride) + w + 1) +
            offset];
          if(g < 0)
            g += 256;
          b = rgbData[(((hdr.height-h-1)*stride) + w + 0) +
            offset];
          if(b < 0)
            b += 256;
  
          cbgnd.getRed();
          cbgnd.getBlue();
          cbgnd.getGreen();
  
          // The key colour applies only when pen style bit 0x8000 is set, and it must match
          // exactly on all three channels.
          if((pen.getStyle() & 0x8000) != 0 && r == cbgnd.getRed() && g == cbgnd.getGreen() && b == cbgnd.getBlue())
            pixels[h*hdr.width + w/(hdr.bitsPerPixel/8)] = 0;
          else
            pixels[h*hdr.width + w/(hdr.bitsPerPixel/8)] = 0xff000000 | (r << 16) | (g << 8) | (b);
        }
        else if(hdr.bitsPerPixel == 16)
        {
          rowBlank = 0;
          if(hdr.width%2 == 1)
            rowBlank = 2;
          // An odd width leaves a 16-bit row 2 bytes short of a 4-byte boundary, so 2 padding
          // bytes are added to the stride. Each pixel is a little-endian word: b first holds the
          // high byte at w+1 and g the low byte at w.
          b = rgbData[((hdr.height-h-1)*(rowByteCount+rowBlank)) + w + 1 +
            offset];
          if(b < 0)
            b += 256;
          g = rgbData[((hdr.height-h-1)*(rowByteCount+rowBlank)) + w + 0 +
            offset];
          if(g < 0)
            g += 256;
          // 5 bits per channel
          int v = b*256 + g;
          // Bits 0-4 are blue, 5-9 green and 10-14 red; multiplying by 8 maps 0-31 onto 0-248, so
          // 0x7FFF gives r, g and b of 248.
          b = (v & 0x1f)*8;
          g = ((v & 0x3e0) >> 5)*8;
          r = ((v & 0x7c00) >> 10)*8;
          // The key colour is compared at 5-bit precision, so a pen channel of 250 matches a
          // decoded 248. The index ((h*rowByteCount)+w)/2 equals h*width plus the column.
          if((pen.getStyle() & 0x8000) != 0 && r/8 == cbgnd.getRed()/8 && g/8 == cbgnd.getGreen()/8 && b/8 == cbgnd.getBlue()/8)
            pixels[((h*rowByteCount) + w)/2] = 0;
          else
            pixels[((h*rowByteCount) + w)/2] = 0xff000000 | (r << 16) | (g << 8) | (b);
        }
        else if(hdr.bitsPerPixel == 8)
        {
          rowBlank = 0;
          if(hdr.width%2 == 0)
            rowBlank = 2;
          else
            rowBlank = 1;

          // Per-row padding is inferred from the bytes left after offset beyond width*height,
          // spread evenly over the rows: width 3, height 2 and 8 bytes available give (8-6)/2 = 1,
          // a stride of 4.
          rmask = 0;
          if(rgbData.length - offset == (hdr.width * hdr.height))
            rmask = 0;
          else
            rmask = (rgbData.length - offset - (hdr.width * hdr.height))/hdr.height;

          byte_index = rgbData[((hdr.height-h-1)*(rowByteCount+rmask)) +
            offset + w];
          if(byte_index < 0)
          {
            byte_index += 256;
          }

          cbgnd.getRed();
          cbgnd.getBlue();
          cbgnd.getGreen();
          // getRGB includes the alpha byte and palette entries are built opaque, so only a fully
          // opaque pen colour can match; matching pixels become 0.
          int v = cbgnd.getRGB();
          if(v == colormap[byte_index])
            pixels[h*(rowByteCount) + w] = 0;
          else
            pixels[h*(rowByteCount) + w] = colormap[byte_index];
        }
      }
    }

    return pixels;
  }

  /**
   * Bounds check done in long arithmetic: it rejects a negative offset or size and pixel counts
   * above Integer.MAX_VALUE.
   */
  private boolean hasPixelData(byte rgbData[], int offset, BitmapHeader hdr)
  {
    if(offset < 0 || hdr.width < 0 || hdr.height < 0)
      return false;
    if((long)hdr.width * hdr.height > Integer.MAX_VALUE)
      return false;
    long available = (long)rgbData.length - offset;
    // 8-bit data needs the full 256-entry palette that decodePixels reads after the header, plus
    // one byte per pixel after offset.
    if(hdr.bitsPerPixel == 8)
      return rgbData.length >= hdr.headerSize + 256*4 && available >= (long)hdr.width * hdr.height;
    // An empty image reads no pixel bytes.
    if(hdr.width == 0 || hdr.height == 0)
      return true;
    long rowBytes = (long)hdr.width * (hdr.bitsPerPixel/8);
    long stride = rowBytes;
    if(hdr.bitsPerPixel == 16 && hdr.width%2 == 1)
      stride += 2;
    if(hdr.bitsPerPixel == 24)
      stride = alignedRowBytes(hdr.width * 24);
    // The last source row starts at (height-1)*stride and needs only rowBytes, so its trailing
    // padding is not required; 3 pixels by 2 rows at 24 bits need 12 + 9 = 21 bytes.
    return available >= (hdr.height - 1) * stride + rowBytes;
  }

  /**
   * Takes a row length in bits, rounds it up to whole 32-bit words and returns bytes: 72 bits
   * gives 12.
   */
  private int alignedRowBytes(int cb)
  {
    return (((cb) + 31) / 32 * 4);
  }

  /**
   * Size of the palette in the stream: 3 bytes per entry after a 12-byte header, 4 otherwise, so
   * 256 entries after a 40-byte header take 1024 bytes.
   */
  public int paletteBytes(BitmapHeader hdr)
  {
    int bytes;
    short palColors = colorDepth(hdr);
    if(hdr.headerSize == 12)
      bytes = palColors*3;
    else
      bytes = palColors*4;
    return bytes;
  }

  public void execute(DataReader stream) throws Exception
  {
    short palColors;
    int fileSize;
    byte rgbData[];
		
    // The base element data comes first; everything below reads on from where it stops.
    super.execute(stream);

    // Versions are compared as strings; older streams go straight to the embedded bitmap.
    if(Screen.version.compareTo("6.00") >= 0)
    {
      imageMode = stream.readInt();

      // A mode above 1 loads the file; mode 2 stops there, while higher modes go on to read an
      // embedded bitmap as well.
      if(imageMode > 1)
      {
        fileName = stream.readString();

        // Without a document the file cannot be resolved, and the rest of the stream is left
        // unread.
        if(document == null)
          return;

        // Slot 3 holds the base URL. A base naming an .html page loses its last segment, so
        // dir/page.html becomes dir; otherwise slot 5's name is appended as a subfolder.
        String strBase = ((URL)(document.getSlot(3))).toString();
        if(strBase.indexOf(".html") > -1)
          strBase = strBase.substring(0, strBase.lastIndexOf("/"));
        else
        {
          String strDocName = (String)(document.getSlot(5));
          strDocName = "/" + strDocName;
          strBase += strDocName;
        }

        image = document.loadImage(strBase + "/" + fileName, true);
        if(image != null)
          imageBounds = new Bounds(0, 0, image.getWidth(null), image.getHeight(null));
        saveSnapshot();
        if(imageMode == 2)
          return;
      }
      else if(imageMode > 0)
      {
        // Mode 1 builds the path the same way and never reads embedded data.
        fileName = stream.readString();

        if(document == null)
          return;

        String strBase = ((URL)(document.getSlot(3))).toString();
        if(strBase.indexOf(".html") > -1)
          strBase = strBase.substring(0, strBase.lastIndexOf("/"));
        else
        {
          String strDocName = (String)(document.getSlot(5));
          strDocName = "/" + strDocName;
          strBase += strDocName;
        }
        image = document.loadImage(strBase + "/" + fileName, true);
        if(image != null)
          imageBounds = new Bounds(0, 0, image.getWidth(null), image.getHeight(null));
        saveSnapshot();
        return;
      }
    }

    // A zero short marks an element with no embedded bitmap.
    fileSize = stream.readShort();
    if(fileSize == 0)
      return;
    
    // fileSize is the declared length of the bitmap record; it is used at the end to skip any
    // bytes left over.
    fileSize = stream.readInt();
    header = new BitmapHeader(this);

    // starting reading header portion of the bitmap
    readHeader(header, stream);

    palColors = colorDepth(header);
    // Header values are rejected before any buffer is sized from them.
    if(header.headerSize < 0 || palColors < 0)
      throw new IOException("Invalid bitmap header");
    if(header.imageSize == 0)
    {
      // An image size of 0 is computed from aligned rows: width 3 at 24 bits and height 2 give
      // (72+31)/32*4*2 = 24 bytes.
      long imageBytes = ((long)header.width * header.bitsPerPixel + 31) / 32 * 4 * header.height;
      if(imageBytes < 0 || imageBytes > Integer.MAX_VALUE)
        throw new IOException("Invalid bitmap header");
      header.imageSize = (int)imageBytes;
    }
    if(header.imageSize < 0)
      throw new IOException("Invalid bitmap header");
    // Filling colorCount from colorDepth leaves later colorDepth and paletteBytes results
    // unchanged, since a zero count already fell back to the bit depth.
    if(header.colorCount == 0)
      header.colorCount = colorDepth(header);

    int cbImage = header.imageSize;
    // rgbData mirrors an in-memory bitmap: headerSize zero bytes in place of the parsed header,
    // then the palette, then the pixel rows.
    long rgbBytes = (long)header.headerSize + paletteBytes(header) + cbImage;

    // The buffer is widened so that the palette read of palColors*4 bytes below always fits, even
    // after a 12-byte header whose paletteBytes counts only 3 bytes per entry.
    if(rgbBytes < (long)header.headerSize + palColors*4)
      rgbBytes = (long)header.headerSize + palColors*4;

    if(rgbBytes > Integer.MAX_VALUE)
      throw new IOException("Invalid bitmap header");

    int cbRgb = (int)rgbBytes;

    rgbData = new byte[cbRgb];

    // Palette bytes are read only when the depth uses a palette.
    if(palColors != 0)
      stream.read(rgbData, header.headerSize, palColors*4);
        
    stream.read(rgbData, header.headerSize + paletteBytes(header), cbImage);

    // When decoding returns null, imageSource stays null and nothing is drawn, though imageBounds
    // is still set from the header.
    pixels = decodePixels(rgbData, header.headerSize + paletteBytes(header), header);
    if(pixels != null)
    {
      imageSource = new MemoryImageSource(header.width, header.height, pixels, 0, header.width);
    }
    imageBounds = new Bounds(0, 0, header.width, header.height);

    // Skips whatever the record holds beyond the buffer size, so the stream is left at the next
    // record.
    if(fileSize > cbRgb)
      stream.skip(fileSize - cbRgb);

    saveSnapshot();
  }
}

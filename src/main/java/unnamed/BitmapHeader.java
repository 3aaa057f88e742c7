/*
 * Holds the fields that BitmapImage.readHeader parses from an embedded bitmap header.
 */
package unnamed;

public class BitmapHeader
{
  public int headerSize;
  public int width;
  public int height;
  public short bitsPerPixel;
  public int imageSize;
  public int colorCount;

  public BitmapHeader(BitmapImage parent)
  {
  }
}

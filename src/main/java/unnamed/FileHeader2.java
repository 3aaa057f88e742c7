package unnamed;

public class FileHeader2
{
  public short kind;
  public int width;
  public int height;
  public int depth;
  public int stride;
  public short format;
  public short channels;
  public short flags;
  public int size;
  public String title;
  public String author;
  public boolean compressed;
  public short version;
  public String comment;
  public String hash;
  public String source;
  public String path;
  public boolean dirty;

  /**
   * The page is not used; strings start empty rather than null and both flags start false.
   */
  public FileHeader2(Page paramPage)
  {
    this.title = "";
    this.author = "";
    this.compressed = false;
    this.comment = "";
    this.hash = "";
    this.source = "";
    this.path = "";
    this.dirty = false;
  }
}

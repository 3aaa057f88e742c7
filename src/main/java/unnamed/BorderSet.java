/*
 * Groups eight border edges under one flag word. The constructor starts every edge at style 0 in
 * white, and read replaces all eight from the stream.
 */
package unnamed;

public class BorderSet
{
  public short flags;
  public BorderEdge[] edges;
  
  public BorderSet()
    {
    this.flags = 0;
    edges = new BorderEdge[8];
    for (int i = 0; i < 8; i++)
      {
      edges[i] = new BorderEdge(this);
      edges[i].style = (short)0x0000;
      edges[i].color = EventGrid.whiteColor;
      }
    }
    
  public void read (DataReader r) throws Exception
    {
    flags = r.readShort();
    for (int i = 0; i < 8; i++)
      {
      edges[i] = new BorderEdge(this);
      edges[i].style = r.readShort();
      edges[i].color = r.readColor();
      }
    // A trailing short ends the record and is not kept.
    r.readShort();
    }
}

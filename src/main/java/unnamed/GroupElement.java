/*
 * Makes a set of member elements load, snapshot, move, take an editor and paint as one unit.
 * execute reads the base element, then a short count and that many objects into members, then
 * saves a snapshot of the group and every member. paintElement uses the flags bits to read one
 * control per set bit, which can hide, blink, shift, resize, restyle or rotate the group, and then
 * paints each member. When a shift or resize was applied, the snapshot is restored at the end, so
 * those changes last for one paint only.
 */
package unnamed;

import java.awt.Point;

/**
 * Groups childCount elements held in members; the inherited children array instead holds the
 * controls that paintElement reads.
 */
public class GroupElement extends DiagramElement
{
  /**
   * Number of live entries in members; every loop uses it instead of members.length, so it must
   * never exceed the array length. execute sets both together.
   */
  public int childCount;
  public DiagramElement[] members;

  public GroupElement()
  {
  }

  /**
   * Restores the group's own state first, then each member's, in the same order saveSnapshot
   * stores them.
   */
  public void restoreSnapshot()
  {
    super.restoreSnapshot();
    if (this.childCount > 0)
      for (int i = 0; i < this.childCount; i++)
        this.members[i].restoreSnapshot();
  }

  public void saveSnapshot()
  {
    super.saveSnapshot();
    if (this.childCount > 0)
      for (int i = 0; i < this.childCount; i++)
        this.members[i].saveSnapshot();
  }

  /**
   * Moves all four edges and every member by the same offset. For example, offset (5,-2) on edges
   * 10,20,30,40 gives 15,18,35,38.
   */
  public void translate(Point offset)
  {
    this.bounds.left += offset.x;
    this.bounds.top += offset.y;
    this.bounds.right += offset.x;
    this.bounds.bottom += offset.y;
    for (int i = 0; i < this.childCount; i++)
      this.members[i].translate(offset);
  }

  /**
   * Controls are taken from children in fixed flag order 0x8000, 0x4000, 0x2000, 0x1000, 0x800,
   * 0x400, 0x200, 0x100, advancing control only for set flags, so the stored order must match.
   */
  public void paintElement(PaintCanvas canvas)
  {
    // Set for the three bits whose steps change geometry (horizontal shift, vertical shift and
    // resize), so restoreSnapshot undoes them once the members are painted.
    int restore = 0;
    int control = 0;
    if (((this.flags & 0x800) != 0) || ((this.flags & 0x1000) != 0) || ((this.flags & 0x2000) != 0))
      restore = 1;
    int i;
    if ((this.flags & 0x8000) != 0)
    {
      HideLink hide = (HideLink)this.children[(control++)];
      i = hide.getState();
      // A state of 0 hides the group and returns before any other control is read, so lastBounds
      // is not updated and nothing needs restoring.
      if (i == 0)
      {
        setNeedsPaint(false);
        return;
      }
      setNeedsPaint(true);
    }
    if ((this.flags & 0x4000) != 0)
    {
      PulseFlagTimer blink = (PulseFlagTimer)this.children[(control++)];
      i = blink.getStateValue();
      // A low word of 0 with a high word of 1 skips painting for this call, before any geometry
      // has changed.
      if ((lowWord(i) == 0) && (highWord(i) == 1))
        return;
    }
    if (((this.flags & 0x2000) != 0) || ((this.flags & 0x1000) != 0))
    {
      // i is reused as the horizontal shift; a missing axis stays 0, so one flag alone shifts
      // along one axis only.
      i = 0;
      int dy = 0;
      if ((this.flags & 0x2000) != 0)
      {
        LinearPositionScaler horizontal = (LinearPositionScaler)this.children[(control++)];
        i = horizontal.getPosition();
      }
      if ((this.flags & 0x1000) != 0)
      {
        VerticalPositionScaler vertical = (VerticalPositionScaler)this.children[(control++)];
        dy = vertical.getState();
      }
      translate(i, dy);
    }
    if ((this.flags & 0x800) != 0)
    {
      // sized starts as a copy and only the edges the mode names change; original is kept as the
      // source for scaleBoundsTo.
      Bounds sized = new Bounds(this.bounds);
      Bounds original = new Bounds(this.bounds);
      // The mode and the offset come from the same SizeLink; control advances only on the second
      // read, so both reads hit one control.
      i = ((SizeLink)this.children[control]).getMode();
      int size = ((SizeLink)this.children[(control++)]).getOffsetValue();
      Point centre = getCenter();
      // Mode 5 centres the box, using the high word as half width and the low word as half height.
      // For example, centre (100,50) with high 20 and low 10 gives 80,40,120,60. Modes 1 to 4 keep
      // one edge and set the opposite one low-word pixels away. Any other mode leaves sized equal
      // to original.
      if (i == 5)
      {
        sized.setLeft(centre.x - highWord(size));
        sized.setTop(centre.y - lowWord(size));
        sized.setRight(centre.x + highWord(size));
        sized.setBottom(centre.y + lowWord(size));
      }
      else if (i == 1)
      {
        sized.setRight(sized.getLeft() + lowWord(size));
      }
      else if (i == 2)
      {
        sized.setLeft(sized.getRight() - lowWord(size));
      }
      else if (i == 3)
      {
        sized.setTop(sized.getBottom() - lowWord(size));
      }
      else if (i == 4)
      {
        sized.setBottom(sized.getTop() + lowWord(size));
      }
      scaleBoundsTo(original, sized);
    }
    // These stay null unless their flag is set; when set, every member (or its rotated path) gets
    // the same pen or brush.
    BorderStyle penEntry = null;
    DefaultStyle brushEntry = null;
    if ((this.flags & 0x400) != 0)
    {
      IndexedEntrySelector penLink = (IndexedEntrySelector)this.children[(control++)];
      penEntry = penLink.getCurrentEntry();
    }
    if ((this.flags & 0x200) != 0)
    {
      ColoredEntrySelector brushLink = (ColoredEntrySelector)this.children[(control++)];
      brushEntry = brushLink.getCurrentEntry();
    }
    LineStyle linkPen = null;
    StyleSettings linkBrush = null;
    // The two constructors take style, width and color in different orders, so keep the argument
    // order of each as shown.
    if (penEntry != null)
      linkPen = new LineStyle(penEntry.style, penEntry.width, penEntry.color);
    if (brushEntry != null)
      linkBrush = new StyleSettings(brushEntry.color, brushEntry.width, brushEntry.style);
    int angle = 0;
    // Stays at (0,0) without a dial. With one, the pivot is the group centre plus the dial offset,
    // so centre (50,40) with offset (5,-5) gives (55,35).
    Point pivot = new Point();
    if ((this.flags & 0x100) != 0)
    {
      // The dial is read without advancing control, so it must be the last control.
      angle = ((DialAngleControl)this.children[control]).getAngle();
      Point dialOffset = ((DialAngleControl)this.children[control]).getOffset();
      pivot = getCenter();
      pivot.x = dialOffset.x + pivot.x;
      pivot.y = dialOffset.y + pivot.y;
    }
    for (int child = 0; child < this.childCount; child++)
    {
      DiagramElement target = null;
      if ((this.flags & 0x100) != 0)
      {
        // Each member builds its rotated outline into its own pathBuilder and copies its pen and
        // brush onto it. The path is painted in place of the member. The true argument makes the
        // pivot an absolute point, as in RoundRectElement's override.
        this.members[child].buildRotatedPath(this.members[child].pathBuilder, angle, pivot, true);
        this.members[child].pathBuilder.setPen(this.members[child].getPen());
        this.members[child].pathBuilder.setBrush(this.members[child].getBrush());
        target = this.members[child].pathBuilder;
      }
      else
      {
        target = this.members[child];
      }
      if (penEntry != null)
        target.setPen(linkPen);
      if (brushEntry != null)
        target.setBrush(linkBrush);
      target.paintSelf(canvas, false);
    }
    // Records the bounds after any shift or resize and before the snapshot is restored.
    this.lastBounds.copyFrom(this.bounds);
    if (restore != 0)
      restoreSnapshot();
  }

  /**
   * Paints the members with none of the flag controls applied; the group draws nothing of its own.
   */
  public void paintSelf(PaintCanvas canvas, boolean transparent)
  {
    for (int i = 0; i < this.childCount; i++)
      this.members[i].paintSelf(canvas, transparent);
  }

  public void setEditor(Screen screen)
  {
    super.setEditor(screen);
    for (int i = 0; i < this.childCount; i++)
      this.members[i].setEditor(screen);
  }

  /**
   * A negative count makes the array creation throw. Each object read must be a DiagramElement, or
   * the cast throws.
   */
  public void execute(DataReader reader)
    throws Exception
  {
    super.execute(reader);
    this.childCount = reader.readShort();
    this.members = new DiagramElement[this.childCount];
    for (int i = 0; i < this.childCount; i++)
      this.members[i] = ((DiagramElement)reader.readObject());
    // The snapshot is taken after the members load, so restoreSnapshot returns the group and its
    // members to their loaded state.
    saveSnapshot();
  }
}

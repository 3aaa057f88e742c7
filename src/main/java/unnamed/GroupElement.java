package unnamed;

import java.awt.Point;

/**
 * Groups childCount elements held in children2; the inherited children array instead holds the
 * controls that paintElement reads.
 */
public class GroupElement extends DiagramElement
{
  public int childCount;
  public DiagramElement[] children2;

  public GroupElement()
  {
  }

  public void restoreSnapshot()
  {
    super.restoreSnapshot();
    if (this.childCount > 0)
      for (int i = 0; i < this.childCount; i++)
        this.children2[i].restoreSnapshot();
  }

  public void saveSnapshot()
  {
    super.saveSnapshot();
    if (this.childCount > 0)
      for (int i = 0; i < this.childCount; i++)
        this.children2[i].saveSnapshot();
  }

  public void translate(Point paramPoint)
  {
    this.bounds.left += paramPoint.x;
    this.bounds.top += paramPoint.y;
    this.bounds.right += paramPoint.x;
    this.bounds.bottom += paramPoint.y;
    for (int i = 0; i < this.childCount; i++)
      this.children2[i].translate(paramPoint);
  }

  /**
   * Controls are taken from children in fixed flag order 0x8000, 0x4000, 0x2000, 0x1000, 0x800,
   * 0x400, 0x200, 0x100, advancing m only for set flags, so the stored order must match.
   */
  public void paintElement(PaintCanvas paramPaintCanvas)
  {
    int j = 0;
    int k = 0;
    int m = 0;
    // These flags move or resize the bounds, so the snapshot is restored after painting.
    if (((this.flags & 0x800) != 0) || ((this.flags & 0x1000) != 0) || ((this.flags & 0x2000) != 0))
      j = 1;
    int i;
    if ((this.flags & 0x8000) != 0)
    {
      BinaryStateToggle localBinaryStateToggle = (BinaryStateToggle)this.children[(m++)];
      i = localBinaryStateToggle.getState();
      // State 0 hides the group and clears its repaint need.
      if (i == 0)
      {
        setNeedsPaint(false);
        return;
      }
      setNeedsPaint(true);
    }
    if ((this.flags & 0x4000) != 0)
    {
      PulseFlagTimer localPulseFlagTimer = (PulseFlagTimer)this.children[(m++)];
      i = localPulseFlagTimer.getStateValue();
      // Painting is skipped when the low word is 0 and the high word is 1.
      if ((lowWord(i) == 0) && (highWord(i) == 1))
        return;
    }
    if (((this.flags & 0x2000) != 0) || ((this.flags & 0x1000) != 0))
    {
      i = 0;
      int n = 0;
      if ((this.flags & 0x2000) != 0)
      {
        LinearPositionScaler localLinearPositionScaler = (LinearPositionScaler)this.children[(m++)];
        i = localLinearPositionScaler.getPosition();
      }
      if ((this.flags & 0x1000) != 0)
      {
        RangeElement localRangeElement = (RangeElement)this.children[(m++)];
        n = localRangeElement.getState();
      }
      // An absent control contributes zero offset on its axis.
      translate(i, n);
    }
    if ((this.flags & 0x800) != 0)
    {
      Bounds localBounds1 = new Bounds(this.bounds);
      Bounds localBounds2 = new Bounds(this.bounds);
      i = ((RangeBarFrame)this.children[m]).getMode();
      int i1 = ((RangeBarFrame)this.children[(m++)]).getOffsetValue();
      Point localPoint2 = getCenter();
      // Mode 5 centres a box of half-width high word and half-height low word; modes 1 to 4 keep
      // the left, right, bottom or top edge and set that length to the low word, e.g. mode 1 with
      // 40 makes right equal left plus 40.
      if (i == 5)
      {
        localBounds1.setLeft(localPoint2.x - highWord(i1));
        localBounds1.setTop(localPoint2.y - lowWord(i1));
        localBounds1.setRight(localPoint2.x + highWord(i1));
        localBounds1.setBottom(localPoint2.y + lowWord(i1));
      }
      else if (i == 1)
      {
        localBounds1.setRight(localBounds1.getLeft() + lowWord(i1));
      }
      else if (i == 2)
      {
        localBounds1.setLeft(localBounds1.getRight() - lowWord(i1));
      }
      else if (i == 3)
      {
        localBounds1.setTop(localBounds1.getBottom() - lowWord(i1));
      }
      else if (i == 4)
      {
        localBounds1.setBottom(localBounds1.getTop() + lowWord(i1));
      }
      scaleBoundsTo(localBounds2, localBounds1);
      Object localObject1 = null;
      Object localObject2 = null;
    }
    Object localObject3 = null;
    Object localObject4 = null;
    if ((this.flags & 0x400) != 0)
    {
      IndexedEntrySelector localIndexedEntrySelector = (IndexedEntrySelector)this.children[(m++)];
      localObject3 = localIndexedEntrySelector.getCurrentEntry();
    }
    if ((this.flags & 0x200) != 0)
    {
      ColoredEntrySelector localColoredEntrySelector = (ColoredEntrySelector)this.children[(m++)];
      localObject4 = localColoredEntrySelector.getCurrentEntry();
    }
    LineStyle localLineStyle = null;
    Object localObject5 = null;
    if (localObject3 != null)
      localLineStyle = new LineStyle(((BorderStyle)localObject3).style, ((BorderStyle)localObject3).width, ((BorderStyle)localObject3).color);
    if (localObject4 != null)
      localObject5 = new StyleSettings(((DefaultStyle)localObject4).color, ((DefaultStyle)localObject4).width, ((DefaultStyle)localObject4).style);
    int i3 = 0;
    Point localPoint3 = new Point();
    if ((this.flags & 0x100) != 0)
    {
      // The dial is read without advancing m, so it must be the last control.
      i3 = ((DialAngleControl)this.children[m]).getAngle();
      Point localPoint4 = ((DialAngleControl)this.children[m]).getOffset();
      localPoint3 = getCenter();
      localPoint3.x = localPoint4.x + localPoint3.x;
      localPoint3.y = localPoint4.y + localPoint3.y;
    }
    for (int i2 = 0; i2 < this.childCount; i2++)
    {
      Object localObject7 = null;
      if ((this.flags & 0x100) != 0)
      {
        // With rotation each child paints a rotated path copy that carries the child's own pen and
        // brush.
        this.children2[i2].buildRotatedPath(this.children2[i2].pathBuilder, i3, localPoint3, true);
        this.children2[i2].pathBuilder.setDimensions(this.children2[i2].getDimensions());
        this.children2[i2].pathBuilder.setFontStyle(this.children2[i2].getFontStyle());
        localObject7 = this.children2[i2].pathBuilder;
      }
      else
      {
        localObject7 = this.children2[i2];
      }
      if (localObject3 != null)
        ((DiagramElement)localObject7).setDimensions(localLineStyle);
      if (localObject4 != null)
        ((DiagramElement)localObject7).setFontStyle((StyleSettings)localObject5);
      ((DiagramElement)localObject7).paintSelf(paramPaintCanvas, false);
    }
    Object localObject7 = null;
    // Records the painted bounds before restoreSnapshot can undo a move or resize.
    this.lastBounds.copyFrom(this.bounds);
    if (j != 0)
      restoreSnapshot();
  }

  public void paintSelf(PaintCanvas paramPaintCanvas, boolean paramBoolean)
  {
    for (int i = 0; i < this.childCount; i++)
      this.children2[i].paintSelf(paramPaintCanvas, paramBoolean);
  }

  public void setEditor(Screen paramScreen)
  {
    super.setEditor(paramScreen);
    for (int i = 0; i < this.childCount; i++)
      this.children2[i].setEditor(paramScreen);
  }

  public void execute(DataReader paramDataReader)
    throws Exception
  {
    super.execute(paramDataReader);
    // A negative count makes the array allocation throw.
    this.childCount = paramDataReader.readShort();
    this.children2 = new DiagramElement[this.childCount];
    for (int i = 0; i < this.childCount; i++)
      this.children2[i] = ((DiagramElement)paramDataReader.readObject());
    // Snapshot the loaded state so later restores return to it.
    saveSnapshot();
  }
}

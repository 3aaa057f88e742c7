/*
 * Holds one picture: load reads its header, elements and index tables, and registers each
 * TrendChart, AlarmWindow and SpreadSheet into growable counted arrays. dispatch maps a (scope,
 * key) pair through lookup to an entry, whose span of elementIndex positions names the elements to
 * refresh. applyBox syncs charts with dial records from the VariableDb in slot 44 and queries
 * history through the ConnectionThread in slot 18. load must run before start, dispatch or
 * refreshIcons, and stop ends the FrameTimer.
 */
package unnamed;

import java.awt.Color;
import java.util.Hashtable;

public class Screen {
  public AppContext app;
  public PictureWindow owner;

  /**
   * This field is static, so load overwrites the version seen by every Screen.
   */
  public static String version = "6.50";

  /**
   * Milliseconds; given to updateHandles and slept by stop while the worker winds down.
   */
  public int timeout = 1000;
  public byte[] header;
  public short flags;
  public String headerName;
  /** The picture's name in the group's list, set when the picture is loaded from it. */
  public String name;
  public Bounds margins;
  public Color background;

  /**
   * Null until load reads a non-negative element count; stop clears it.
   */
  public DiagramElement[] elements;

  /**
   * Maps entry positions to element indexes; null when the stored size is not positive.
   */
  public short[] elementIndex;
  public  short[] cacheIndex;
  public short[] linkIndex;
  /**
   * Indexes of the elements refreshIcons updates; when non-empty, start launches the worker.
   */
  public short[] dirtyIndex;
  public  short[] trailIndex;

  public int count;
  public ShortRect[] entries;
  public Hashtable lookup;

  /**
   * Each list starts null, grows by four slots when full, and its count gives the slots in use.
   */
  public TrendChart[] boxes;
  public int boxCount;
  public SpreadSheet[] items;
  public int itemCount;
  public AlarmWindow[] groups;
  public int groupCount;
  public FrameTimer worker;

  public PictureWindow getOwner() {
    return this.owner;
  }

  public void setOwner(PictureWindow owner) {
    this.owner = owner;
  }

  public Screen(PictureWindow owner, AppContext app) {
    this.boxCount = 0;
    this.itemCount = 0;
    this.groupCount = 0;
    this.worker = null;
    this.app = app;
    this.owner = owner;
    header = new byte[21];
    byte[] buffer = new byte[50];
    this.margins = new Bounds();
    this.background = Color.black;
    this.elements = null;
  }

  public boolean isLocked() {
    return ((this.flags & 8) != 0);
  }

  /**
   * Returns -1 when no lookup is loaded, the key is absent or the lookup throws. A non-zero scope
   * is packed with the key the same way load packs (top, left), so scope matches an entry's left.
   */
  public int findIndex(short scope, short key) {
    Integer index = null;
    try {
      if (lookup == null) {
        return -1;
      } else if (scope != 0) {
        index = (Integer) lookup.get(new Integer(DiagramElement.packShorts(key, scope)));
      } else {
        index = (Integer) lookup.get(new Integer(key));
      }
    } catch (Exception e) {
      return -1;
    }

    if (index == null) {
      return -1;
    } else {
      return index.intValue();
    }
  }

  /**
   * Also registers the sheet with the VariableDb in slot 44. With four items in four slots, the
   * fifth goes into a new eight-slot array.
   */
  public void addItem(SpreadSheet item) {
    if (items == null) {
      items = new SpreadSheet[4];
    }

    if (itemCount >= items.length) {
      SpreadSheet[] grown = new SpreadSheet[itemCount + 4];
      System.arraycopy(items, 0, grown, 0, items.length);
      items = grown;
    }

    items[itemCount++] = item;
    ((VariableDb) this.app.getSlot(44)).addSheet(item);
  }

  /**
   * Removes only the first sheet whose fileKey matches ignoring case; with three items and a match
   * at 0, the two later ones shift down.
   */
  public void removeItem(SpreadSheet item) {
    for (int i = 0; i < itemCount; i++) {
      if (items[i].fileKey.compareToIgnoreCase(item.fileKey) == 0) {
        ((VariableDb) this.app.getSlot(44)).removeSheet(item);
        // Close the gap left by the removed entry
        System.arraycopy(items, i + 1, items, i, itemCount - i - 1);
        itemCount -= 1;
        return;
      }
    }

  }

  public void addGroup(AlarmWindow group) {
    if (groups == null) {
      groups = new AlarmWindow[4];
    }

    if (groupCount >= groups.length) {
      AlarmWindow[] grown = new AlarmWindow[groupCount + 4];
      System.arraycopy(groups, 0, grown, 0, groups.length);
      groups = grown;
    }

    groups[groupCount++] = group;

  }

  public void addBox(TrendChart box) {
    if (boxes == null) {
      boxes = new TrendChart[4];
    }

    if (boxCount >= boxes.length) {
      TrendChart[] grown = new TrendChart[boxCount + 4];
      System.arraycopy(boxes, 0, grown, 0, boxes.length);
      boxes = grown;
    }

    boxes[boxCount++] = box;

  }

  public TrendChart findBox(short id) {
    TrendChart found = null;
    int i = 0;
    if (boxes == null) {
      return null;
    } else {
      while (true) {
        if (i >= boxCount) break;
        if (boxes[i].objectId == id) {
          found = boxes[i];
          break;
        }
        i += 1;
      }
      return found;
    }
  }

  public AlarmWindow findGroup(short id) {
    AlarmWindow found = null;
    int i = 0;
    if (groups == null) {
      return null;
    } else {
      while (true) {
        if (i >= groupCount) break;
        if (groups[i].groupId == id) {
          found = groups[i];
          break;
        }
        i += 1;
      }
      return found;
    }
  }

  public void refreshAll() {
    requestGroupData();
    requestBoxHistory();
  }

  public void requestGroupData() {
    if (groupCount > 0) {
      ConnectionThread target = (ConnectionThread) app.getSlot(18);
      target.sendAlarmQueryData(this);
    }
  }

  public void requestBoxHistory() {
    if (boxCount > 0) {
      ConnectionThread target = (ConnectionThread) app.getSlot(18);
      int i = 0;
      VariableDb store = (VariableDb) app.getSlot(44);

      while (true) {
        if (i >= boxCount) break;
        target.sendHistoryQueryData(boxes[i], store.formatVersion);
        i += 1;
      }
    }
  }

  /**
   * Re-applies matching charts without forcing, then marks the owner dirty even if none matched;
   * with no charts it returns before that.
   */
  public void updateBoxes(short id) {
    if (boxes == null) return;
    int i = 0;
    int total = boxCount;

    while (true) {
      if (i >= total) break;
      TrendChart box = boxes[i];
      if (box.objectId == id) this.applyBox(box, false);

      i += 1;
    }

    getOwner().setDirty(true);
  }

  public TrendDialRecord getStyle(int id) {
    return ((VariableDb) app.getSlot(44)).getDialVar((short) id);
  }

  /**
   * Queries only while the record is active, then clears the flag so repeat calls send nothing.
   */
  public void notifyBox(TrendChart box) {
    TrendDialRecord style = getStyle(box.objectId);
    if (style != null) {
      if (style.getActive()) {
        ((ConnectionThread) app.getSlot(18)).sendHistoryQueryData(box, ((VariableDb) app.getSlot(44)).formatVersion);
        style.setActive(false);
      }
    }
  }

  /**
   * Copies a dial record's channels and time window into the chart. It returns early for a null
   * chart, an id of 0, no record, or a record whose startTime is 0.
   */
  public void applyBox(TrendChart box, boolean force) {
    if (box == null) return;
    short id = box.objectId;
    if (id == 0) return;
    TrendDialRecord style = this.getStyle(id);
    if (style == null) return;
    if (style.startTime == 0) return;
    // Example: a chart at startTime 100 with timeSpan 60, and a record with elapsedSeconds 120 and
    // startTime 60, gives 120 + 60 = 180 > 160, so changed becomes true.
    boolean changed = force;
    // The style's time window left the chart's current range
    if (style.elapsedSeconds < box.startTime || style.elapsedSeconds + style.startTime > box.startTime + box.timeSpan) {
      changed = true;
    }

    // Each channel keeps its tag id in args[0] of the first step and its option in args[2].
    for (int channel = 0; channel < 8; channel++) {
      short tagId = style.slots[channel].height;
      short code = style.codes[channel];
      boolean differs = false;
      if (box.channels[channel].expression.getSteps() != null) {
        if (box.channels[channel].expression.getSteps()[0].args[0] != tagId || box.channels[channel].flags != code)
          differs = true;
      } else if (tagId != 0) {
        differs = true;
      }

      // Once a channel differs, changed stays true, so all later channels are rewritten.
      if (changed || differs) {
        if (differs) changed = true;
        ScriptStep[] steps = box.channels[channel].expression.getSteps();
        tagId = style.slots[channel].height;
        box.channels[channel].flags = code;
        if (tagId != 0) {
          if (steps != null) {
            steps[0].args[0] = tagId;
            steps[0].args[2] = style.slots[channel].option;
          } else {
            // A new expression is opcode 3, carrying tag and option, followed by opcode 1.
            steps = new ScriptStep[2];
            steps[1] = new ScriptStep();
            steps[0] = new ScriptStep();
            steps[1].opcode = 1;
            steps[0].opcode = 3;
            steps[0].args[0] = tagId;
            steps[0].args[2] = style.slots[channel].option;
            box.channels[channel].expression.setSteps(steps);
          }
        } else if (steps != null) {
          // With no tag, steps with a non-zero option are kept and pointed at the channel number;
          // other steps are dropped.
          if (steps[0].args[2] != 0) steps[0].args[0] = (short) channel;
          else box.channels[channel].expression.setSteps(null);
        }
      }
    }

    if (style.elapsedSeconds == box.startTime && style.startTime != box.timeSpan) {
    }

    box.startTime = style.elapsedSeconds;
    box.timeSpan = style.startTime;
    // Activating the record lets notifyBox send the history query at once and clear the flag.
    if (changed) this.getStyle(box.objectId).setActive(true);

    notifyBox(box);
  }

  /**
   * Skips indexes outside elements or pointing at null; dirtyIndex must be loaded first.
   */
  public void refreshIcons() {
    int i = 0;
    int total = dirtyIndex.length;

    while (true) {
      if (i >= total) break;
      short index = dirtyIndex[i];
      if (index >= 0 && index < elements.length && elements[index] != null) {
        elements[index].updateHandles(timeout);
      }
      i += 1;
    }

    getOwner().setDirty(true);
  }

  /**
   * A scope of 0 first pushes the key to every spreadsheet. The entry's bottom is the first
   * elementIndex position and right the count: bottom 5 with right 3 visits positions 5, 6 and 7.
   */
  public void dispatch(short scope, short key) {
    if (scope == 0) {
      for (int i = 0; i < itemCount; i++) {
        items[i].updateSelection(key, (short) 0);
      }
    }

    int index = findIndex(scope, key);
    if (index >= 0) {
      ShortRect entry = entries[index];

      for (int i = 0; i < entry.right; i++) {
        DiagramElement element = elementAt(entry.bottom + i);
        if (element != null) {
          // The cast relies on hitTolerance 1 marking a SpreadSheet.
          if (element.hitTolerance == 1) {
            ((SpreadSheet) element).updateSelection(key, scope);
          } else {
            element.updateChildren();
          }

          element.updateLayout();
        }
      }

      getOwner().setDirty(true);
      getOwner().refreshStatus();
    }
  }

  /**
   * Returns null for a missing array or an out-of-range index at either step.
   */
  private DiagramElement elementAt(int position) {
    if (elementIndex == null || elements == null || position < 0 || position >= elementIndex.length) {
      return null;
    }
    int index = elementIndex[position];
    if (index < 0 || index >= elements.length) {
      return null;
    }
    return elements[index];
  }

  /**
   * A negative count throws ViewException, so no array gets a negative length.
   */
  private static short readCount(DataReader in) throws Exception {
    short n = in.readShort();
    if (n < 0) {
      ViewException e = new ViewException();
      e.appendMessage("Invalid picture data");
      throw e;
    }
    return n;
  }

  /**
   * Each read consumes the next field, so the order of reads must not change.
   */
  public void load(DataReader in) throws Exception {
    byte[] b = new byte[8];
    in.readFully(b);
    String type = AppContext.decodeCString(b);

    // Accepts a type equal to PINet, or one comparing to it as 3, such as PINet followed by three
    // more characters.
    if (type.compareTo("PINet") != 3 && type.compareTo("PINet") != 0) {
      ViewException e = new ViewException();
      e.appendMessage("Unknow file famat");
      throw e;
    }

    header = new byte[21];
    in.readFully(header);

    headerName = AppContext.decodeCString(header);
    version = in.readString();

    in.readShort();
    flags = in.readShort();
    margins.top = in.readShort();
    margins.left = in.readShort();
    margins.bottom = in.readShort();
    margins.right = in.readShort();
    background = in.readColor();

    short elementCount = in.readShort();
    if (elementCount >= 0) {
      in.setOwner(app);
      elements = new DiagramElement[elementCount];
      // The compare is lexicographic: 6.51 and later set the reader to 651 before any element is
      // read.
      if (version.compareTo("6.51") >= 0) {
        in.version = 651;
      }
      for (int i = 0; i < elementCount; i++) {
        elements[i] = (DiagramElement) in.readObject();

        // Each chart copies its stored options back into its dial record, which must exist when a
        // channel has steps.
        if (elements[i] instanceof TrendChart) {
          addBox((TrendChart) elements[i]);
          TrendDialRecord style = this.getStyle(((TrendChart) elements[i]).objectId);

          for (int channel = 0; channel < 8; channel++) {
            ScriptStep[] steps = ((TrendChart) elements[i]).channels[channel].expression.getSteps();
            if (steps != null) {
              style.slots[channel].option = steps[0].args[2];
            }
          }
        } else if (elements[i] instanceof AlarmWindow) {
          addGroup((AlarmWindow) elements[i]);
        } else if (elements[i] instanceof SpreadSheet) {
          addItem((SpreadSheet) elements[i]);
        }
      }
    }

    short dirtyCount = readCount(in);
    dirtyIndex = new short[dirtyCount];

    for(int i = 0; i < dirtyCount; i++) {
      dirtyIndex[i] = in.readShort();
    }

    short linkCount = readCount(in);
    linkIndex = new short[linkCount];

    for(int i = 0; i < linkCount; i++) {
      linkIndex[i] = in.readShort();
    }

    short cacheCount = readCount(in);
    cacheIndex = new short[cacheCount];

    for(int i = 0; i < cacheCount; i++) {
      cacheIndex[i] = in.readShort();
    }

    // Entries are keyed by packShorts(top, left), matching findIndex's packShorts(key, scope).
    count = readCount(in);
    lookup = new Hashtable(count);
    entries = new ShortRect[count];

    for(int i = 0; i < count; i++) {
      ShortRect entry = new ShortRect();
      entries[i] = entry;
      entry.left = in.readShort();
      if (entry.left != 0) {
        entry.left = entry.left;
      }

      entry.top = in.readShort();
      entry.right = in.readShort();
      entry.bottom = in.readShort();
      lookup.put(new Integer(DiagramElement.packShorts(entry.top, entry.left)), new Integer(i));
    }

    short size = in.readShort();
    if (size > 0) {
      this.elementIndex = new short[size];

      for(int i = 0; i < size; i++) {
        this.elementIndex[i] = in.readShort();
      }
    }

    // These two counts are only logged; no further data is read for them.
    size = in.readShort();
    if (size > 0) {
      System.out.println(new StringBuffer("This picuture inchides").append(size).append("OCX control"));
    }

    size = in.readShort();
    if (size > 0) {
      System.out.println(new StringBuffer("This picuture inchides").append(size).append("OCX control"));
    }

    size = readCount(in);
    this.trailIndex = new short[size];

    for(int i = 0; i < size; i++) {
      this.trailIndex[i] = in.readShort();
    }
  }

  /**
   * Updates children, then layout; every slot of elements must hold an element.
   */
  public void refreshElements() {
    int i = 0;
    int total = elements.length;

    while (true) {
      if (i >= total) break;
      DiagramElement element = elements[i];
      element.updateChildren();
      element.updateLayout();
      i += 1;
    }

  }

  /**
   * Calls onDetach on every element, refreshes them all, and launches the FrameTimer only when
   * there are dirty icons.
   */
  public void start() {
    int i = 0;
    int total = elements.length;

    while (true) {
      if (i >= total) break;
      DiagramElement element = elements[i];
      element.onDetach();
      i += 1;
    }

    this.refreshElements();
    if (this.dirtyIndex.length != 0) {
      worker = new FrameTimer(this);
      worker.setPriority(1);
      worker.start();
    }
  }

  /**
   * Asks the worker to stop and waits timeout milliseconds; afterwards owner and elements are
   * null, so start or dispatch need a new load and setOwner first.
   */
  public void stop() {
    if (worker != null) {
      worker.requestStop();

      try {
        Thread.sleep(timeout);
      } catch (InterruptedException e) {
      }
    }

    worker = null;
    owner = null;
    elements = null;
  }
}

/*
 * Shows a table of alarm records, set up in one of two ways by execute. For a screen version up to
 * "6.00", version becomes 0x3c and the element draws its own 20-pixel rows through paintSelf,
 * drawRecords and drawRecord. Later versions set 0x41 and hand the rows to an EventGrid inside a
 * ScrollPane, painting only the frame, a button strip and a counter strip. Records sit in
 * 1000-slot arrays used as rings indexed by head and size; addRecord, appendRecord, insertRecord,
 * removeAt and the two loaders keep head, size, recordCount and scrollPos in step. A priority
 * limit and a StringTable level tree decide which records drawing and scrolling count. execute
 * fills version, tableLayout and the layout bounds that painting and onEditorReady read.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class AlarmWindow extends DiagramElement
{
  // 每一列的宽度
  public int[] columnWidths;

  /**
   * Array sizes match their use elsewhere: both record arrays have the 1000 slots the ring
   * arithmetic assumes, and columnOrder (20), eventFilter (9) and causeFilter (10) match the
   * counts execute reads.
   */
  public AlarmWindow()
  {
    columnWidths = new int[6];
    columnWidths[0] = 10;
    columnWidths[1] = 10;
    columnWidths[2] = 12;
    columnWidths[3] = 7;
    columnWidths[4] = 10;
    columnWidths[5] = 16;
    records = new AlarmRecord[1000];
    backRecords = new AlarmRecord[1000];
    columnOrder = new short[20];
    eventFilter = new byte[9];
    causeFilter = new byte[10];
    columnWidthsExt = new short[20];
    // head equal to size is the empty state: recordTotal returns -1 for it, and drawRecords and
    // indexOfRecord do nothing.
    size = 0;
    head = 0;
    recordCount = 0;
    currentNode = null;
    font = new Font("宋体", Font.PLAIN, 12);
    colorSet = new AlarmColors(this);
    buttonsHelper = new ViewLayout(this, this);
    eventHelper = new HeaderLayout(this, this);
    hitTolerance = 0;
    dataModel = new EventGrid(this);
    dataModel.rowHeights = new int[2];
    viewBounds = new Bounds();
    alarmButtonBounds = new Bounds();
    eventButtonBounds = new Bounds();
  }

  /** 画控件. */
  @Override
  public void paintElement(PaintCanvas canvas)
  {
	  // version is 0 until execute sets 0x3c or 0x41, so an unloaded element takes the paintTable
	  // path.
	  if (this.version == 0x3c) {
	      paintSelf(canvas, true);
	  } else {
		  paintTable(canvas, true);
	  }
  }

  /** 画报警计数. */
  public void paintCounter(Graphics g)
  {
	  // A 6.00 window draws its own rows and has neither grid nor counter.
	  if (this.version == 0x3c) return;
	  // The grid buffer is refreshed before the counter is drawn over it.
	  dataModel.updateBuffer();
	    // Bit 8 of displayFlags turns on the counter strip at eventButtonBounds; bit 4 turns on
	    // the button strip.
	    if ((displayFlags & 8) == 8) {
	        PaintCanvas canvas = new PaintCanvas(g);
	        StyleSnapshot brushSnapshot = new StyleSnapshot();
	        StyleSnapshot oldBrush = canvas.getBrush();

	            brushSnapshot.color = Color.lightGray;
	            canvas.setBrush(brushSnapshot);
	            canvas.fillRect(eventButtonBounds.left, eventButtonBounds.top,
	                            eventButtonBounds.width(),
	                            eventButtonBounds.height());
	            canvas.setBackground(Color.gray);
	            canvas.setTextColor(Color.black);

	            String s = String.valueOf(recordCount);
	            canvas.setTextColor(Color.black);
	            // the baseline sits near the strip's bottom, so the digits fall inside it
	            canvas.drawClippedText(eventButtonBounds.left + 10,
	                                   eventButtonBounds.bottom - 3, true,
	                                   eventButtonBounds, s);

	        // Puts back the brush captured before the fill, so later drawing on this canvas keeps
	        // its own brush.
	        canvas.setBrush(oldBrush);
	    }
  }

  /** 画报警表. */
  public void paintTable(PaintCanvas canvas, boolean trusted)
  {
    // Draws the border, then each strip under a clip, and restores the caller's clip at the end.
    // The record rows are not drawn here.
    canvas.setBrush(brush.toSnapshot());
    canvas.setPen(pen.toPlotPoint());
    canvas.setFont(font);

    Bounds r = new Bounds(bounds);
    canvas.drawRect(r.left, r.top, r.width(), r.height());

    // 裁剪区
    Shape old;
    old = canvas.getClip();
    // The clip is the element's bounds cut down to any clip already set, so strips never paint
    // outside either. With no current clip, the bounds alone are used.
    Bounds clip = bounds;
    if (old != null) {
      Rectangle rect = old.getBounds();
      clip = new Bounds(rect.intersection(bounds.toRectangle()));
    }
    canvas.setClip(clip.left, clip.top, clip.width(), clip.height());

    final int blank = 3; // 空白

    int x = r.left + blank;
    int y = r.top + blank;

    // 画上按钮
    if ((displayFlags & 4) == 4) {
        StyleSnapshot brushSnapshot = new StyleSnapshot();
        StyleSnapshot oldBrush = canvas.getBrush();

        // The button strip is filled gray first so that the buttons painted by buttonsHelper at
        // the end of this block sit on top of it.
        brushSnapshot.color = Color.gray;
        canvas.setBrush(brushSnapshot);
        canvas.fillRect(alarmButtonBounds.left, alarmButtonBounds.top,
                        alarmButtonBounds.width(),
                        alarmButtonBounds.height());
        canvas.setBackground(Color.gray);
        canvas.setTextColor(Color.black);
 
        canvas.setBrush(oldBrush);
        
        buttonsHelper.paintButtons(canvas);
    }

    // 画报警计数按钮
    if ((displayFlags & 8) == 8) {
        StyleSnapshot brushSnapshot = new StyleSnapshot();
        StyleSnapshot oldBrush = canvas.getBrush();

            brushSnapshot.color = Color.lightGray;
            canvas.setBrush(brushSnapshot);
            canvas.fillRect(eventButtonBounds.left, eventButtonBounds.top,
                            eventButtonBounds.width(),
                            eventButtonBounds.height());
            canvas.setBackground(Color.gray);
            canvas.setTextColor(Color.black);

            // The counter shows recordCount, the total kept by the add, load and sort methods, not
            // the number of rows on screen.
            String s = String.valueOf(recordCount);
            canvas.setTextColor(Color.black);
            // The 11-point font stays set on the canvas after this method; the next paint call
            // resets it at its first lines.
            canvas.setFont(new Font("宋体", Font.PLAIN, 11));
            canvas.drawText(s, eventButtonBounds.left + 10, eventButtonBounds.bottom - 3);

        canvas.setBrush(oldBrush);
    }
    
    // Restoring the saved clip (possibly null) keeps the clip from limiting whatever is painted
    // after this element.
    canvas.setClip(old);
  }
 
  /** 画记录表. */
  public void paintSelf(PaintCanvas canvas, boolean trusted)
  {
    // Same frame and clip handling as paintTable, but the rows are drawn directly, starting 3
    // pixels in from the top-left corner.
    canvas.setBrush(brush.toSnapshot());
    canvas.setPen(pen.toPlotPoint());
    canvas.setFont(font);

    Bounds r = new Bounds(bounds);
    canvas.drawRect(r.left, r.top, r.width(), r.height());

    // 裁剪区
    Shape old;
    old = canvas.getClip();
    Bounds clip = bounds;
    if (old != null) {
      Rectangle rect = old.getBounds();
      clip = new Bounds(rect.intersection(bounds.toRectangle()));
    }
    canvas.setClip(clip.left, clip.top, clip.width(), clip.height());

    final int blank = 3; // 空白

    int x = r.left + blank;
    int y = r.top + blank;

    // 画记录
    drawRecords(canvas, x, y);

    canvas.setClip(old);
  }

  /**
   * Left-pads the decimal form of number with '0' to length characters: zeroPad(7, 3) gives "007".
   * A number already at least that long, such as zeroPad(1234, 2), comes back unchanged, and a
   * length of 0 or less gives "". Byte count equals character count here because digits are single
   * bytes.
   */
  public String zeroPad(int number, int length)
  {
    if (length <= 0) return "";
    String s = Integer.toString(number);
    byte[] b = s.getBytes();
    int temp = b.length;
    if (temp >= length) return s;

    byte[] buffer = new byte[length];
    System.arraycopy(b, 0, buffer, length - temp, temp);
    for (int i = 0; i < length - temp; i++) {
      buffer[i] = (byte) '0';
    }
    return new String(buffer);
  }

  // 根据所选名字查找级别节点
  public StringTable findLevelNode()
  {
	    // Chooses the name table for the current selection. An empty selection or the local name
	    // uses rl.names. Any other name is looked up in nameList, and its position selects the
	    // table of the same index in rl.nameTables. A null nameList also falls back to rl.names.
	    ResourceLoader rl = (ResourceLoader) document.getSlot(42);
	    if (selectedName != "" &&  selectedName.compareTo(getVariables().localName) != 0) {
	    	// 不是本地名
	    	String[] nameList = getVariables().nameList;
	    	if (nameList == null) {
	    		currentNode = rl.names;
	    		return currentNode;
	    	} else {
	    		for (int i = 0; i < nameList.length; ++i) {
		    	    if (selectedName.compareTo(nameList[i]) == 0) {
	    	            currentNode = rl.nameTables[i];
	    	            return currentNode;
		    	    }
	    		}
	    	}
		} else {
		    currentNode = rl.names;
		    return currentNode;
		}
	    // Reached only when the selected name is not in nameList; currentNode is left as it was.
	    return null;
  }

  @Override
  public void setEditor(Screen editor) {
      // The editor reaches the brush, the seven buttons and the info panel. If the button layout
      // has not been built (button1 still null), only the element and brush get it.
      this.editor = editor;
      brush.setDocument(editor);
      if (buttonsHelper == null || buttonsHelper.button1 == null) {
    	  return;
      }
      buttonsHelper.button1.setEditor(editor);
      buttonsHelper.button4.setEditor(editor);
      buttonsHelper.button6.setEditor(editor);
      buttonsHelper.button5.setEditor(editor);
      buttonsHelper.button7.setEditor(editor);
      buttonsHelper.button3.setEditor(editor);
      buttonsHelper.button2.setEditor(editor);
      buttonsHelper.infoPanel.setEditor(editor);
  }
  
  /**
   * Draws one record as a row at y and returns true when something was drawn; drawRecords then
   * moves down 20 pixels. A false return means the record is hidden because its priority exceeds
   * maxPriority, its station has no item in groupId, its level node is missing, or its cause has
   * no label in column 7.
   */
  public boolean drawRecord(PaintCanvas canvas, int x, int y, AlarmRecord record) {
	    AlarmFieldInfo ii = new AlarmFieldInfo();
	    // The cause bit of a 6.00 record gives the tag's limit and text by its cause index.
	    getVariables().loadFieldInfo(record.tagId, (short) AlarmData.OLD_CAUSES.indexOf(new Integer(record.cause)), ii);
	    // 是否可显示
	    if (ii.priority > maxPriority)
	      return false;

	    // Station name becomes a name index, and name index plus groupId selects the item record,
	    // which must exist for the row to show.
	    short k = getVariables().findNameIndex(record.station);
	    ItemRecord ir = getVariables().findItem(k, this.groupId);
	    if (ir == null) {
	    	return false;
	    }
	    short item = ir.type; // 型号
	    short level = (short)ir.index; // 级别
	    if (Screen.version.compareTo("6.00") < 0) {
	    	// Before 6.00 the level used by canShowRecord below comes from the item's group
	    	// record, overwriting the field set by execute or setLevel.
	    	this.level = ((AlarmGroupRecord)ir.media).index;
	    }

	    // 查找是否存在type
		StringTable histogramTypeNode = findLevelNode();
	    if (!canShowRecord(histogramTypeNode, this.level, ii.alarmGroup)) {
	      return false;
	    }

	    // 设置画笔颜色
	    if (record.eventType == 32) {
	    	canvas.setTextColor(this.colorSet.alarmColor);
	    } else if (record.eventType == 64) {
	    	canvas.setTextColor(this.colorSet.resumeColor);
	    } else {
	    	canvas.setTextColor(this.colorSet.acknowledgeColor);
	    }

	    // 画
	    int charCount = 0;
	    String str = new String();
	    long daTime = 0;
	    final int unit = 20; // 行高
	    // Each column sets rect.right from its width, draws clipped to rect, and moves rect.left
	    // to the next column start, so columns are placed left to right in the order of
	    // tableLayout.columns.
	    Bounds rect = new Bounds(x, y, 0, y + unit);
	    // 垂直方向定位
	    int offset = canvas.measureText("H").y;

	    if (Screen.version.compareTo("6.00") < 0) {
	        // alarmTime counts seconds; it is widened to long before multiplying by 1000 so the
	        // millisecond value cannot overflow int.
	        daTime = ((long) record.alarmTime - 57600) * 1000L;
	    } else {
	    	daTime = ((long) record.alarmTime) * 1000L;
	    }
	    DateTime time = new DateTime(daTime);

	    // 按列的顺序逐一画出
	    for (int i = 0; tableLayout.columns[i] != -1; i++) {
	      switch (tableLayout.columns[i]) {
	        case 0: { // 日期
	          // DateTime's year is taken as years after 1900 and its month as 0-based, so 1900 and
	          // 1 are added before formatting.
	          int year = time.getYear() + 1900;
	          int month = time.getMonth() + 1;
	          int day = time.getDay();

	          // Format 0 is yy/MM/dd, 1 MM/dd/yy, 2 yyyy/MM/dd, 3 MM/dd, 4 adds "Month" and "Day"
	          // words, and any other value gives the full word form. The column is (charCount + 2)
	          // * 8 pixels wide: charCount 10 gives 96.
	          switch (tableLayout.dateFormat) {
	            case 0:
	              str = String.valueOf(zeroPad(year % 100, 2)) + "/" +
	                    zeroPad(month, 2) + "/" + zeroPad(day, 2);
	              charCount = 8;
	              break;
	            case 1:
	              str = String.valueOf(zeroPad(month, 2)) + "/" +
	                    zeroPad(day, 2) + "/" + zeroPad(year % 100, 2);
	              charCount = 10;
	              break;
	            case 2:
	              str = String.valueOf(zeroPad(year, 4)) + "/" +
	                    zeroPad(month, 2) + "/" + zeroPad(day, 2);
	              charCount = 10;
	              break;
	            case 3:
	              str = String.valueOf(zeroPad(month, 2)) + "/" +
	                    zeroPad(day, 2);
	              charCount = 5;
	              break;
	            case 4:
	              str = String.valueOf(zeroPad(month, 2)) + "Month" +
	                    zeroPad(day, 2) + "Day";
	              charCount = 8;
	              break;
	            default:
	              str = String.valueOf(zeroPad(year, 4)) + "Year" +
	                    zeroPad(month, 2) + "Month" + zeroPad(day, 2) + "Day";
	              charCount = 14;
	          }
	          rect.right = rect.left + (charCount + 2) * 8;
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, str);
	          rect.left = rect.right;
	          break;
	        }

	        case 1: { // 时间
	          int hour = time.getHours();
	          int minute = time.getMinutes();
	          int second = time.getSeconds();

	          // timeFormat picks which parts appear: 28 is hh:mm:ss, 24 hh:mm, 12 mm:ss, 16 hour
	          // only, 8 minute only, and any other value seconds only. For 28, charCount 8 gives a
	          // width of (8 + 2) * 8 = 80 pixels.
	          switch (tableLayout.timeFormat) {
	            default:
	              str = zeroPad(second, 2);
	              charCount = 2;
	              break;
	            case 8:
	              str = zeroPad(minute, 2);
	              charCount = 2;
	              break;
	            case 12:
	              str = String.valueOf(zeroPad(minute, 2)) + ":" +
	                    zeroPad(second, 2);
	              charCount = 5;
	              break;
	            case 16:
	              str = zeroPad(hour, 2);
	              charCount = 2;
	              break;
	            case 24:
	              str = String.valueOf(zeroPad(hour, 2)) + ":" +
	                    zeroPad(minute, 2);
	              charCount = 5;
	              break;
	            case 28:
	              str = String.valueOf(zeroPad(hour, 2)) + ":" +
	                    zeroPad(minute, 2) + ":" + zeroPad(second, 2);
	              charCount = 8;
	              break;
	          }
	          rect.right = rect.left + (charCount + 2) * 8;
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, str);
	          rect.left = rect.right;
	          break;
	        }

	        case 2: {
	          // Widths from tableLayout are counted in characters of 8 pixels, and these columns
	          // leave a 16-pixel gap after themselves.
	          rect.right = rect.left + tableLayout.tagWidth * 8;

	          if (ii.name != null)
	            canvas.drawClippedText(rect.left, rect.top + offset, true, rect, ii.name);
	          rect.left = rect.right + 16; // 后边加16
	          break;
	        }

	        case 4: { // 值
	          String s;
	          // Cause 1 is a discrete value. With bit 256 set, the low four bits are shown as a
	          // number: 259 (256 + 3) shows "3". Otherwise any nonzero value shows "ON" and zero
	          // "OFF". Other causes show the value as a double, for example "12.5".
	          if (record.cause == 1) {
	            int a = (int)record.value;
	            if ((a & 256) != 0) {
	              s = Integer.toString(a & 15);
	            } else {
	              if (a != 0)
	                s = "ON";
	              else
	                s = "OFF";
	            }
	          } else {
	            s = Double.toString(record.value);
	          }

	          rect.right = rect.left + tableLayout.valueWidth * 8;
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, s);
	          rect.left = rect.right + 16;
	          break;
	        }

	        case 5: {
	          String s;
	          // From 6.00 on, a discrete record shows "--" in the limit column instead of
	          // ii.limit.
	          if (Screen.version.compareTo("6.00") >= 0) {
	              if (record.cause == 1) {
	                s = AlarmWindow.DASH_TEXT;
	              } else {
	                s = Double.toString(ii.limit);
	              }
	          } else {
	              s = Double.toString(ii.limit);
	          }

	          rect.right = rect.left + tableLayout.limitWidth * 8;
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, s);
	          rect.left = rect.right + 16;
	          break;
	        }

	        case 6: {
	          rect.right = rect.left + tableLayout.textWidth * 8;
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, ii.alarmText);
	          rect.left = rect.right + 16;
	          break;
	        }

	        case 7:
	          String s;
	          // An unknown cause makes the whole call return false. Columns placed before this one
	          // have already been drawn, but drawRecords does not advance y for the row. For known
	          // causes the label is replaced by record.text, so the switch only decides whether
	          // the row goes on.
	          switch (record.cause) {
	            case 1:
	              if (((int)record.value & 256) != 0)
	                s = "Bit change";
	              else
	                s = "Discret";
	              break;
	            case 2: s = "HiHi"; break;
	            case 4: s = "Hi"; break;
	            case 8: s = "LoLo"; break;
	            case 16: s = "Low"; break;
	            case 32: s = "Minor deviation"; break;
	            case 64: s = "Major deviation"; break;
	            case 128: s = "Rate of change"; break;
	            default: s = "";
	                     return false;
	          }
	          s = record.text;
	          // The columns for text, priority and event kind have fixed widths (64, 64 and 48
	          // pixels) and no trailing gap.
	          rect.right = rect.left + 64;
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, s);
	          rect.left = rect.right;
	          break;

	        case 8: // priority
	          s = Short.toString(ii.priority);
	          rect.right = rect.left + 64;
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, s);
	          rect.left = rect.right;
	          break;

	        case 9: {
	          rect.right = rect.left + 48;

	          if (record.eventType == 32) {
	            s = "Alarm";
	          } else if (record.eventType == 64) {
	            s = "Restore";
	          } else {
	            s = "Responce";
	          }
	          canvas.drawClippedText(rect.left, rect.top + offset, true, rect, s);
	          rect.left = rect.right;
	          break;
	        }

	        default:
	          // Column codes not listed above, such as 3, draw the group name at alarmGroup in the
	          // level node's strings. A null name still reserves the column width.
	          rect.right = rect.left + tableLayout.groupWidth * 8;

	          if ((s = histogramTypeNode.strings[ii.alarmGroup]) != null)
	            canvas.drawClippedText(rect.left, rect.top + offset, true, rect, s);
	          rect.left = rect.right + 16;
	          break;

	      } // switch (table[i])
	    }
	    return true;
  }
  
  // 画记录值
  public void drawRecords(PaintCanvas canvas, int x, int y) {
	  // A groupId of 0 means no group is shown, so no rows are drawn. scrollPos is the array slot
	  // of the first row to try, not a row number.
	  if (this.groupId == 0) return;
	  
	  int i = scrollPos;
	  if (head < size) { // 往尾巴放
		  // In the contiguous layout the live slots are head..size-1; a scrollPos below head
		  // starts at head.
		  for (i = (i > head) ? i : head; i < this.size; ++i) {
		      AlarmRecord p = records[i];
		      // In the contiguous layout, records with cause 0 are skipped without being drawn.
		      if (p.cause != 0 && drawRecord(canvas, x, y, p)) {
			      y += 20;
		      }
		  }
	  } else if (head > size) { // 往头放
		  // In the wrapped layout the live slots are head..999 and then 0..size-1. A scrollPos in
		  // the unused gap between size and head is moved to head.
		  i = (i >= size && i < head) ? head : i;
		  // Starting in the upper part draws through 999 and then wraps to 0; starting in the
		  // lower part only the slots up to size remain.
		  if (i >= head) {
			  for (i = i; i < 1000; ++i) {
				  if (drawRecord(canvas, x, y, records[i]))
					  y += 20;
			  }
			  for (i = 0; i < size; ++i) {
			      if (drawRecord(canvas, x, y, records[i]))
			    	  y += 20;
			  }
		  } else {
			  for (i = i; i < size; ++i) {
			      if (drawRecord(canvas, x, y, records[i]))
			    	  y += 20;
			  }
		  }
	  }
  }

  /**
   * Depth-first search over child and next links, returning the first node whose index equals id,
   * checking the node itself before its children.
   */
  public StringTable findNodeById(StringTable node, int id) {
	    if (node.index == id) {
	      return node;
	    }
	    for (StringTable i = node.child; i != null; i = i.next) {
	      StringTable child = findNodeById(i, id);
	      if (child != null) {
	        return child;
	      }
	    }
	    return null;
  }

  /**
   * The title becomes the node's string at the new level; the owner and bounds notifications then
   * get the element repainted with it.
   */
  public void setLevel(short level)
  {
    this.level = level;
    StringTable node = findLevelNode();
    title = node.strings[this.level];

    getEditor().getOwner().onVisibilityChanged(true);
    notifyBoundsChanged(bounds);
  }

  public void setPriority(short priority)
  {
    // drawRecord hides, and both scroll methods skip, records whose priority is above this value.
    this.maxPriority = priority;

    getEditor().getOwner().onVisibilityChanged(true);
    notifyBoundsChanged(bounds);
  }
  
  /**
   * Depth-first like findNodeById, but matches name against each node's own string, found at
   * strings[node.index].
   */
  public StringTable findNodeByName(StringTable node, String name)
  {
    if (name.compareTo(node.strings[node.index]) == 0) {
      return node;
    }
    for (StringTable i = node.child; i != null; i = i.next) {
      StringTable child = findNodeByName(i, name);
      if (child != null) {
        return child;
      }
    }
    return null;
  }

  /* 判断型号index, 级别level节点是否存在 */
  public boolean canShowRecord(StringTable root, int index, int level) {
    StringTable itemNode = findNodeById(root, index);
    if (itemNode == null) {
      return false;
    }
    StringTable levelNode = findNodeById(itemNode, level);
    if (levelNode == null) {
      return false;
    }
    return true;
  }

  /*
   合并信息.
     */
  public void compactRecords() {

    // In storageMode 1 the records live in backRecords, which this method does not touch.
    if (storageMode == 1) {
      return;
    }

    // Works on records[0..size-1] only, which matches the layout the loader leaves after setting
    // head to 0. Example: [A(tag 5, cause 2, type 32), B(tag 5, cause 2, type 64), C(tag 7, type
    // 32)] keeps only C and sets size to 1.
    AlarmRecord[] newRecords = new AlarmRecord[1000];
    int count = 0; // 新记录数

    for (int i = 0; i < size; i++) {
      // A type 64 record is never kept. It cancels the most recent kept record with the same
      // tagId and cause, if there is one. All other records keep their original order.
      if (records[i].eventType == 64) {
        // 已经存在了就删除
        int j;
        // The scan starts at index 0 and stops at the first kept record with the same tagId and
        // cause.
        for (j = 0; j < count &&
             !(newRecords[j].tagId == records[i].tagId &&
               newRecords[j].cause == records[i].cause); j++) {}
        if (j < count) {
          // Shifting the later entries down closes the gap so the kept entries stay in order and
          // packed from index 0.
          System.arraycopy(newRecords, j + 1, newRecords, j, count - 1 - j);
          count--;
        }
      } else {
        newRecords[count++] = records[i];
      }
    }
    size = (short) count;

    // Slots past the new size still hold their old references; every reader stops at size.
    System.arraycopy(newRecords, 0, records, 0, size);
  }

  /*
  排序记录.
   */
  public void sortRecords() {

    // In storageMode 1 only the order changes: sortOrder 0 reverses backRecords[0..size-1] so the
    // last one copied comes first.
    if (storageMode == 1) {
      if (sortOrder == 0) {
        // 倒序
        AlarmRecord[] newRecords = new AlarmRecord[records.length];
        for (int i = 0; i < size; i++) {
          newRecords[i] = backRecords[size - i - 1];
        }
        backRecords = newRecords;
      }
      recordCount = size;
      return;
    }

    if (size == 0) {
      recordCount = 0;
      return;
    }

    // 1. 去除类型不是 0 或 1 的记录.
    for (int i = size - 1; i >= 0; i--) {
      if (records[i].eventType != 0 &&
          records[i].eventType != 1) {
        removeAt(i);
      }
    }

    // 2. 删除标记.
    int[] toRemove = new int[size];
    for (int i = 0; i < size; i++) {
      toRemove[i] = 0;
    }

    // 3. 标签名.
    for (int i = size - 1; i >= 0; i--) {
      // stationIndex is stored here because step 4 compares it for every pair of records.
      records[i].stationIndex = getVariables().findNameIndex(records[i].station);
      AlarmRecord record = records[i];
      getVariables().findNameIndex(records[i].server);
    }

    // 4. 标记要删除的记录.

    for (int i = size - 1; i >= 0; i--) {
      short flag = records[i].tagId;
      int k = records[i].stationIndex;

      // Type 1 marks itself and every earlier record with the same tagId and stationIndex. Type 0 marks
      // only the earlier ones, so the latest type 0 record for each pair survives.
      if (records[i].eventType == 1) {
        toRemove[i] = 1;
        for (int j = 0; j < i; j++) {
          if (records[j].tagId == flag &&
              records[j].stationIndex == k) {
            toRemove[j] = 1;
          }
        }
      } else if (records[i].eventType == 0) {
        for (int j = 0; j < i; j++) {
          if (records[j].tagId == flag &&
              records[j].stationIndex == k) {
            toRemove[j] = 1;
          }
        }
      }
      else {
        toRemove[i] = 1;
      }
    }
    // Removal runs backward so the indices marked in toRemove still point at the right records
    // after each shift.
    for (int i = size - 1; i >= 0; i--) {
      if (toRemove[i] == 1) {
        removeAt(i);
      }
    }

    // 5. 排序
    final int AlarmUp = 0;

    // With sortOrder 0 the surviving records are reversed into a new array, so the last one stored
    // is shown first.
    if (sortOrder == AlarmUp) {
      // 倒序
      AlarmRecord[] newRecords = new AlarmRecord[records.length];
      for (int i = 0; i < size; i++) {
        newRecords[i] = records[size - i - 1];
      }
      records = newRecords;
    }

    recordCount = size;
  }

  /**
   * Returns the first live slot with the given tagId and cause, walking the same live region as
   * drawRecords, or -1. Java picks this overload when the second argument has type short; an int
   * goes to the stationIndex version below.
   */
  public int indexOfRecord(short flag, short index) {
    int k = 0;
    if (head < size) { // 往尾巴放
      for (int i = head; i < size; i++) {
        if (records[i].tagId == flag &&
            records[i].cause == index) {
          return i;
        }
      }
    } else if (head > size) { // 往头放
      for (int i = head; i < 1000; i++) {
        if (records[i].tagId == flag &&
            records[i].cause == index) {
          return i;
        }
      }
      for (int i = 0; i <= size; i++) {
        if (records[i].tagId == flag &&
            records[i].cause == index) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Same walk as the overload above, matching tagId and stationIndex instead of cause.
   */
  public int indexOfRecord(short flag, int k) {
    if (head < size) { // 往尾巴放
      for (int i = head; i < size; i++) {
        if (records[i].tagId == flag &&
            records[i].stationIndex == k) {
          return i;
        }
      }
    } else if (head > size) { // 往头放
      for (int i = head; i < 1000; i++) {
        if (records[i].tagId == flag &&
            records[i].stationIndex == k) {
          return i;
        }
      }
      for (int i = 0; i <= size; i++) {
        if (records[i].tagId == flag &&
            records[i].stationIndex == k) {
          return i;
        }
      }
    }
    return -1;
  }

  /*
  删除第index条信息.
   */
  public void removeAt(int index) {
    // Contiguous layout: indices outside head..size-1 are ignored, and the later records shift
    // down one slot over the removed one.
    if (head < size) { // 往尾巴放

      if (index < head || index >= size) {
        return;
      }
      System.arraycopy(records, index + 1, records, index, size - index);
      size--;
    } else if (head > size) { // 往头放
      // Removing from the upper part of a wrapped ring shifts that part down, moves slot 0 to 999
      // and shifts the lower part down. Example: head 998, size 2, removing 998 leaves 999 in 998,
      // 0 in 999, 1 in 0 and size 1.
      if (index >= head) { // 删除是从head开始到尾部
        if (index < 999) {
          System.arraycopy(records, index + 1, records, index,
                           999 - index);
        }
        records[999] = records[0];
        if (size > 0) {
          System.arraycopy(records, 1, records, 0, size - 1);
        }
        size--;
        // If the lower part was empty, size drops to -1 and becomes 999: the ring is now
        // contiguous from head to 998.
        if (size == -1) {
          size = 999;
        }
      } else {
        if (index >= size) {
          return;
        }
        System.arraycopy(records, index + 1, records, index, size - 1 - index);
        size--;
      }
    }
  }

  /**
   * storageMode 1 fills backRecords from slot 0 until size reaches 999, then writes over the
   * oldest slots in turn. After that head is the next slot to overwrite, size the slot just
   * written, and recordCount stays at 1000.
   */
  public void appendRecord(AlarmRecord record) {
    if (record == null) return;

    if (storageMode == 1) {

      if (head == 0) {
        if (size < 999) {
          backRecords[size] = record;
          size++;
          recordCount++;
        } else {
          backRecords[head] = record;
          size = head;
          head++;
          recordCount = 1000;
        }
      } else {
        recordCount = 1000;
        if (head < 999) {
          backRecords[head] = record;
          size = head;
          head++;
        } else { // 要接在头部
          backRecords[head] = record;
          size = 999;
          head = 0;
        }
      }
      return;
    }

    // In the records ring a full buffer has head one slot past size; head moves on so the oldest
    // record is dropped before size's slot is written. Example: head 0 and size 999: the write at
    // 999 makes size 1000, which wraps size to 0 and head to 1, so the ring holds 999 records.
    if (head == size + 1) {
      head++;
      if (head == 1000) {
        head = 0;
      }
    }
    records[size] = record;
    size++;

    if (size >= 1000) {
      if (head == 0) {
        head = 1;
      }
      size = 0;
    }
  }

  /**
   * Puts the record at head and shifts the following slots up by one. size grows only up to 999,
   * so once full the last live record is pushed past size and dropped.
   */
  public void insertRecord(AlarmRecord record) {
    if (record == null) return;

    if (storageMode == 1) {

      if (size < 1000 - 1) {
        size++;
      }
      recordCount = size;
      System.arraycopy(backRecords, head, backRecords, head + 1, size - head);
      backRecords[head] = record;
      return;
    }

    if (size < 1000 - 1) {
      size++;
    }
    System.arraycopy(records, head, records, head + 1, size - head);
    records[head] = record;
    return;
  }

  public void addRecord(AlarmRecord record) {
    if (record == null) return;

    // sortOrder 1 adds new records at the end and any other value at the front. Version 0x41
    // leaves here, because its rows are scrolled by the grid and not by scrollPos.
    if (storageMode == 1) {
      if (sortOrder == 1) {
        appendRecord(record);
      } else {
        insertRecord(record);
      }
      if (version == 0x41) {
        return;
      }
    } else {

      // Outside version 0x3c, a type 0 record replaces any older entry for the same tagId and
      // name index. A type 1 record only removes that entry and is never stored.
      if (version != 0x3c) {
        // A type 0 record replaces the older entry for the same tagId and station, and recordCount
        // changes only by the net difference.
        if (record.eventType == 0) {
          record.stationIndex = getVariables().findNameIndex(record.station);
          getVariables().findNameIndex(record.server);

          // Erase old print for the same alarm station.
          int i = indexOfRecord(record.tagId, record.stationIndex);

          if (i != -1) { // 存在, 则删除
            removeAt(i);
            recordCount--;
          }

          if (sortOrder == 1) {
            appendRecord(record);
          } else {

            insertRecord(record);
          }
          recordCount++;
        } else if (record.eventType == 1) {

          // Type 1 records with cause 9 are ignored entirely.
          if (record.cause == 9) return;

          record.stationIndex = getVariables().findNameIndex(record.station);
          getVariables().findNameIndex(record.server);

          // Erase old print for the same alarm station.
          int i = indexOfRecord(record.tagId, record.stationIndex);
          if (i != -1) {
            removeAt(i);
            recordCount--;
          }
        }
        return;
      }

      // Version 0x3c: a type 64 record removes the matching tagId and cause entry, and is
      // appended only when there is no match.
      if (record.eventType == 64) {

        // This call passes record.cause, so the match is on tagId and cause.
        int i = indexOfRecord(record.tagId, record.cause);
        if (i != -1) {
          removeAt(i);
        } else {

          appendRecord(record);
        }
      } else { // 其他全部添加在尾部

        appendRecord(record);
      }
    }

    // Moves scrollPos so the newest records fill the last visible rows: size 30 with 10 visible
    // rows gives 19.
    scrollPos = (short)(size - visibleRows - 1);
    if (scrollPos < 0) {

      // In a wrapped ring a negative result counts back from slot 999 instead, limited to head:
      // head 500, size 3, 10 visible rows gives 999 - 7 = 992.
      if (head > size) { // 往头放
        scrollPos = (short)(1000 - 1 - (visibleRows - size));
        if (scrollPos < head) {
          scrollPos = (short)head;
        }
      } else { // 往尾巴放
        scrollPos = 0;
      }
    }
  }

  /**
   * With needRegenerate the ring is rebuilt from the item's records and compacted. Without it,
   * only histItem.records[0] is checked against the level filter and, if shown, added through
   * addRecord. The owner is notified at the end either way.
   */
  public void loadRecords(AlarmItem histItem, boolean needRegenerate) {

    if (needRegenerate) {
      level = histItem.level;
      head = 0;
      // The count is capped at 999 on histItem itself, so the caller's item is changed too.
      if (histItem.recordCount >= 1000) {
        histItem.recordCount = 999;
      }
      size = (short)histItem.recordCount;
      if (size < 0 ) {
        size = 0;
      }
      // Takes the last recordCount records, which are the newest if they are in time order.
      int offset = histItem.records.length - histItem.recordCount;
      System.arraycopy(histItem.records, offset, records, 0,
                           histItem.recordCount);
      compactRecords();
      // After the rebuild the view starts visibleRows before the end, or at 0 when fewer records
      // exist.
      scrollPos = (short)(size - visibleRows);
      if (scrollPos < 0) {
        scrollPos = 0;
      }
    } else {
      AlarmFieldInfo item = new AlarmFieldInfo();
      getVariables().loadFieldInfo(histItem.records[0].tagId, histItem.records[0].cause, item);

      ItemRecord ir = getVariables().findItem((short)0, groupId);
      if (ir == null)
        return;
      short type = ir.type; // 型号
      short level = (short)ir.index; // 级别
      StringTable histogramTypeNode = findLevelNode();
      getVariables().setVarBoolImpl((short) 0, (short) 14, (short) 1, true, (short) 0);
      if (canShowRecord(histogramTypeNode, this.level, item.alarmGroup)) {
        addRecord(histItem.records[0]);
      }
    }

    getEditor().getOwner().onVisibilityChanged(true);
    notifyBoundsChanged(bounds);
  }
  
  /**
   * Same flow as loadRecords, except that the rebuild copies into backRecords unless storageMode
   * is 2 and then calls sortRecords instead of compactRecords.
   */
  public void loadRecordsAlt(AlarmItem histItem, boolean needRegenerate) {
      if (needRegenerate) {
        level = histItem.level;
        head = 0;
        if (histItem.recordCount >= 1000) {
          histItem.recordCount = 999;
        }
        size = (short)histItem.recordCount;
        if (size < 0 ) {
          size = 0;
        }
        int offset = histItem.records.length - histItem.recordCount;
        
        if(this.storageMode != 2) {
        	System.arraycopy(histItem.records, offset, backRecords, 0,
                    histItem.recordCount);
            sortRecords();
        } else {
            System.arraycopy(histItem.records, offset, records, 0,
                    histItem.recordCount);
            sortRecords();
        }
        
        scrollPos = (short)(size - visibleRows);
        if (scrollPos < 0) {
          scrollPos = 0;
        }
      } else {
        AlarmFieldInfo item = new AlarmFieldInfo();
        getVariables().loadFieldInfo(histItem.records[0].tagId, histItem.records[0].cause, item);

        ItemRecord ir = getVariables().findItem((short)0, groupId);
        if (ir == null)
          return;
        short type = ir.type; // 型号
        short level = (short)ir.index; // 级别
        StringTable histogramTypeNode = findLevelNode();
        getVariables().setVarBoolImpl((short) 0, (short) 14, (short) 1, true, (short) 0);
        if (canShowRecord(histogramTypeNode, this.level, item.alarmGroup)) {
          addRecord(histItem.records[0]);
        }
      }

      getEditor().getOwner().onVisibilityChanged(true);
      notifyBoundsChanged(bounds);
    }

  /**
   * Counts the live records: contiguous is size - head, and wrapped is size + 1000 - head, so head
   * 995 with size 5 gives 10. head equal to size gives -1.
   */
  public int recordTotal() {
    int rc = 0;
    if (head < size) {
      rc = size - (int) head;
    } else if (head > size) {
      rc = size + (1000 - head);
    } else {
      rc = -1;
    }
    return rc;
  }

  /**
   * Outside storageMode 2, each step goes back one slot. Only records that drawRecord's priority
   * and level checks would show count toward i, and scrollPos moves only onto such records. In
   * storageMode 2, scrollPos is a plain row offset and is lowered by i, or set to 0 if i is
   * larger.
   */
  public void scrollBackward(int i) {
    if (storageMode != 2) {
      int row = 0;
      int pos = scrollPos;
      // Only rows that would be drawn, within the priority limit and with an existing level node,
      // count toward i. Stepping stops at head, the oldest record, at an empty slot or a missing
      // item.
      while (row < i) {
        if (pos == head) return;
        if ((pos) > 0) {
          pos--;
        } else {
          // Index 0 follows slot 999 in the wrapped ring.
          pos = 999;
        }
        AlarmRecord p = records[pos];
        if (p == null) return;

        AlarmFieldInfo item = new AlarmFieldInfo();
        getVariables().loadFieldInfo(p.tagId, p.cause, item);

        // The item is always looked up for name index 0 in groupId, and its group record sets
        // this.level before the level check.
        ItemRecord ir = getVariables().findItem((short)0, groupId);
        if (ir == null)
          return;
        this.level = ((AlarmGroupRecord)ir.media).index;

        StringTable histogramTypeNode = findLevelNode();
        if (item.priority <= maxPriority
            && canShowRecord(histogramTypeNode, this.level, item.alarmGroup)) {
          scrollPos = (short)pos;
          row++;
        }
      }
    } else {
      if (scrollPos >= i) {
        scrollPos -= i;
      } else if (scrollPos > 0) {
        scrollPos = 0;
      }
    }
  }

  public void scrollForward(int i) {

    // Steps forward through the live region the same way scrollBackward steps back, passing from
    // slot 999 to 0 in a wrapped ring. An empty slot ends the scroll.
    if (storageMode != 2) {
      int pos = scrollPos;
      int row = 0;
      while (row < i) {
        if (head < size) { // 往尾巴放
          if (pos < size) {
            pos++;
          } else {
            pos = size;
          }
        } else if (head > size) { // 往头放
          if (pos < 999) {
            pos++;
          } else if (pos == 999) {
            pos = 0;
          } else {
            pos++;
            if (pos>size) pos = size;
          }
        }
        AlarmRecord p = records[pos];
        if (p == null) return;

        AlarmFieldInfo item = new AlarmFieldInfo();
        getVariables().loadFieldInfo(p.tagId, p.cause, item);

        ItemRecord ir = getVariables().findItem((short)0, groupId);
        if (ir == null)
          return;
        this.level = ((AlarmGroupRecord)ir.media).index;

        StringTable histogramTypeNode = findLevelNode();
        if (item.priority <= maxPriority
            && canShowRecord(histogramTypeNode, this.level, item.alarmGroup)) {
          scrollPos = (short)pos;
          row++;
        }
      }
    } else {
      // In storageMode 2 the position moves only if it stays below recordTotal; a move that would
      // pass the end does not happen at all.
      int available = recordTotal();
      if (scrollPos + i < available) {
        scrollPos += i;
      }
    }
  }

  public void execute(DataReader reader)
      throws
      Exception {
    // Reads the element's data after the base fields. Every read, including those whose value is
    // discarded, must stay in this order to keep the stream aligned.
    super.execute(reader);

    int l = reader.readShort() & 0xFFFF;
    byte[] b = new byte[l];
    reader.readFully(b);

    new String(b);
    groupId = reader.readShort();
    this.colorSet.resumeColor = reader.readOpaqueColor();
    this.colorSet.alarmColor = reader.readOpaqueColor();
    this.colorSet.acknowledgeColor = reader.readOpaqueColor();
    this.colorSet.rowColor = reader.readOpaqueColor();
    this.colorSet.captionColor = reader.readOpaqueColor();
    this.level = reader.readShort();
    this.maxPriority = reader.readShort();

    if(Screen.version.compareTo("6.00") <= 0) {
    	this.version = 0x3c;
    	
    	// The stored row count is read only to move past it; the rows that fit are the element's
    	// center Y divided by the 20-pixel row height. For example 200 gives 10, or 9 when
    	// hasExtraFlag is nonzero.
    	this.visibleRows = reader.readShort();
		// 可显示行数
		this.visibleRows = (short)(super.getCenterY() / 20);

    	this.scrollPos = reader.readShort();
    	this.hasExtraFlag = reader.readShort();
    	
    	if (this.hasExtraFlag != 0) {
			this.visibleRows--;
		}
    	
    	// For old versions storageMode comes straight from the stream; later versions derive it
    	// from flags2 below.
    	this.storageMode = reader.readByte();
    	
    	reader.readByte(); // skip
    	
    	this.tableLayout = new AlarmTableLayout();
    	AlarmTableLayout tl = this.tableLayout;
    	reader.readShort();
    	this.tableLayout.dateFormat = reader.readByte(); // 日期格式
    	this.tableLayout.timeFormat = reader.readByte(); // 时间格式
        this.tableLayout.valueWidth = reader.readShort();
        this.tableLayout.limitWidth = reader.readShort();
        this.tableLayout.tagWidth = reader.readShort();
        this.tableLayout.groupWidth = reader.readShort();
        this.tableLayout.textWidth = reader.readShort();
    } else {
    	this.version = 0x41;
    	
    	this.colorSet.startColor = reader.readOpaqueColor();
    	this.colorSet.endColor = reader.readOpaqueColor();
    	this.colorSet.logOnColor = reader.readOpaqueColor();
    	this.colorSet.logOffColor = reader.readOpaqueColor();
    	this.colorSet.operateColor = reader.readOpaqueColor();
    	this.colorSet.applicationColor = reader.readOpaqueColor();
    	this.colorSet.captionFillColor = reader.readOpaqueColor();
    	this.colorSet.gridColor = reader.readOpaqueColor();
    	// 4个未使用的颜色
    	reader.readOpaqueColor();
    	reader.readOpaqueColor();
    	reader.readOpaqueColor();
    	reader.readOpaqueColor();
    	this.sortOrder = reader.readByte(); // 取值0或1
    	this.flags2 = reader.readShort();
    	
    	long lixian_flags = reader.readInt();
    	
    	reader.readShort();
    	reader.readShort();
    	
    	reader.readByte();
    	
    	this.displayFlags = reader.readShort();
       
			// The view area for the grid runs between the strips: its bottom ends one pixel above
			// the counter strip, and its top starts one pixel below the 20-pixel button strip at
			// the top of the element.
			if ((displayFlags & 8) == 8) { // 如果有事件内容框
				eventHelper.syncHeaderBounds();
				viewBounds.bottom = eventButtonBounds.top - 1;
			} else {
				viewBounds.bottom = bounds.bottom;
			}
			if ((displayFlags & 4) == 4) { // 如果有操作按钮框
				if (buttonsHelper != null) {
					buttonsHelper.layoutButtons(bounds);
					alarmButtonBounds.top = bounds.top;
					alarmButtonBounds.left = bounds.left;
					alarmButtonBounds.right = bounds.right;
					alarmButtonBounds.bottom = alarmButtonBounds.top + 20; 
				} else {
					alarmButtonBounds.top = alarmButtonBounds.left = 
							alarmButtonBounds.right = alarmButtonBounds.bottom = 0;
				}
				viewBounds.top = alarmButtonBounds.bottom + 1;
			} else {
				viewBounds.top = bounds.top + 1;
			}
			viewBounds.left = bounds.left;
			viewBounds.right = bounds.right;
	
    	reader.readShort();
    	
    	// Per-field tables follow: 20 column positions, 9 event filter bytes and 10 cause filter
    	// bytes.
    	for (int i = 0; i < 20; ++i) {
    		this.columnOrder[i] = reader.readShort();
    	}
    	for (int i = 0; i < 9; ++i) {
    		this.eventFilter[i] = reader.readByte();
    	}
    	for (int i = 0; i < 10; ++i) {
    		this.causeFilter[i] = reader.readByte();
    	}
    	// A negative count becomes 0. With no names, a single "local" entry is used, and the first
    	// name becomes the selection and the info panel caption.
    	this.nameCount = reader.readShort(); // 名字数量
    	if (this.nameCount < 0) {
    		this.nameCount = 0;
    	}
    	this.names = new String[this.nameCount];
    	for (int i = 0; i < this.nameCount; ++i) {
	    	this.names[i] = readString(reader);
    	}
    	if (this.nameCount == 0) {
    		this.nameCount = 1;
    		this.names = new String[1];
    		this.names[0] = "local";
    	}
    	if (this.names[0] != null) {
        	this.selectedName = this.names[0];
        	this.buttonsHelper.infoPanel.setCaption(this.names[0]);
        	this.buttonsHelper.infoPanel.setItems(this.names);
        } else {
        	this.selectedName = "";
        	this.buttonsHelper.infoPanel.setCaption("");
        }
    	if ((this.flags2 & 64) == 64) {
    	}
    	
    	// Bit 128 of flags2 selects storageMode 2; otherwise storageMode 1 keeps records in
    	// backRecords.
    	if ((this.flags2 & 128) == 128) {
    		this.storageMode = 2;
    	} else {
    		this.storageMode = 1;
    	}
    	
    	this.title = readString(reader);
    	
    	// A count of 0 or less leaves auxNames, and below extraNames, unassigned.
    	this.auxNameCount = reader.readShort();
    	if (this.auxNameCount > 0) {
        	this.auxNames = new String[this.auxNameCount];
        	for (int i = 0; i < this.auxNameCount; ++i) {
    	    	this.auxNames[i] = readString(reader);
        	}
    	}
    	
    	this.extraNameCount = reader.readShort();
    	if (this.extraNameCount > 0) {
        	this.extraNames = new String[this.extraNameCount];
        	for (int i = 0; i < this.extraNameCount; ++i) {
    	    	this.extraNames[i] = readString(reader);
        	}
    	}
    	
    	this.rowHeight = reader.readByte();
    	
    	this.hasFlagA = reader.readInt() > 0;
    	this.hasFlagB = reader.readInt() > 0;
    	this.hasFlagC = reader.readInt() > 0;
    	
    	if (reader.readInt() > 0) {
    	}
    	
    	// 几个字体
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	reader.readFont();
    	
    	reader.readLong();
    	
        // columnOrder[j] holds the 1-based display position of field j, or no position. Walking
        // positions in order gives a packed list of field codes ended by -1: columnOrder[3] = 1
        // and columnOrder[0] = 2 give columnTypes {3, 0, -1} and colCount 2.
        if (Screen.version.compareTo("6.01") >= 0) {
            dataModel.allocateGrid();
            int colCount = 0;
            dataModel.columnTypes = new short[21];
            for (int i = 0; i < 20; i++) {
                for (short j = 0; j < 20; j++) {
                    if (columnOrder[j] == i + 1) {
                    	dataModel.columnTypes[i] = j;
                        colCount++;
                    }
                }
            }
            dataModel.colCount = colCount;
            dataModel.columnTypes[colCount] = -1; // 结束符

            // Twenty stored column widths follow; each becomes both the saved width and the grid's
            // starting width.
            for (int i = 0; i < 20; i++) {
                columnWidthsExt[i] = reader.readShort();
                // 默认宽度
                dataModel.columnWidths[i] = columnWidthsExt[i];
            }
            
            for (int i = 0; i < 1000; ++i) {
            	dataModel.rowHeights[i] = 18; // 高度
            }
            
            dataModel.setBorderColor(colorSet.gridColor); // 表格表边色
        }
    }
    // 字段个数, 字段列表
    if (Screen.version.compareTo("6.00") <= 0) {
	    int fieldCount = -1;
	    do {
	      fieldCount++;
	      this.tableLayout.columns[fieldCount] = reader.readShort();
	    } while (fieldCount < 10 &&
	             this.tableLayout.columns[fieldCount] != -1);
	    return;
    }
    // Later versions use fixed character widths for the layout fields instead of reading them.
    if (this.tableLayout == null) {
    	this.tableLayout = new AlarmTableLayout();
    }
    this.tableLayout.valueWidth = 8;
    this.tableLayout.limitWidth = 8;
    this.tableLayout.tagWidth = 16;
    this.tableLayout.groupWidth = 10;
    this.tableLayout.textWidth = 12;
  }
  
  /**
   * The length prefix is read as an unsigned 16-bit value, so it covers 0 to 65535 bytes. A zero
   * length returns "" without reading further, and the bytes are decoded with the platform's
   * default charset.
   */
  public String readString(DataReader reader) throws Exception {
      int l = reader.readShort() & 0xFFFF;
      if (l == 0) return "";
      byte[] b = new byte[l];
      for (int i = 0;i < l; i++) {
          b[i] = reader.readByte();
      }
      return new String(b);
}

	@Override
    public void onEditorReady(PictureWindow paper) {
    	// Builds the scroll pane over the grid model and places it over viewBounds, so execute
    	// must already have set those bounds. Each scroll range is the content size minus the view
    	// size.
    	this.chartRenderer = new ScrollPane(this.hitTolerance);
    	paper.addChild(this.chartRenderer);
    	this.chartRenderer.attach(this.dataModel);
    	
    	this.chartRenderer.setLocation(viewBounds.getLeft(), viewBounds.getTop());

        this.chartRenderer.setSize(
        		viewBounds.width(), viewBounds.height());
        
        int contWidth = this.dataModel.getPaddedSize().width;
        int contHeight = this.dataModel.getPaddedSize().height;
        this.dataModel.notifyScroll(contWidth, contHeight);
        this.chartRenderer.setScrollRange(true, 0, 
        		contWidth - viewBounds.width());
        this.chartRenderer.setScrollRange(false, 0,
        		contHeight - viewBounds.height());
  
        // Vertical steps of 20 pixels match the row height. Block steps are four fifths of the
        // view: a view 500 pixels wide gives 400.
        this.chartRenderer.setUnitIncrement(false, 20);
        this.chartRenderer.setUnitIncrement(true, 60);
        this.chartRenderer.setBlockIncrement(true, viewBounds.width() * 4 / 5);
        this.chartRenderer.setBlockIncrement(false, viewBounds.height() * 4 / 5);
    }
  
    // 更新Chart
    public void updateChartLayout() {
    	int contWidth = this.dataModel.getPaddedSize().width;
        int contHeight = this.dataModel.getPaddedSize().height;
        this.dataModel.notifyScroll(contWidth, contHeight);
        this.chartRenderer.setScrollRange(true, 0, 
        		contWidth - viewBounds.width());
        this.chartRenderer.setScrollRange(false, 0,
        		contHeight - viewBounds.height());
    }

  public static final String DASH_TEXT = new String("--");
  /**
   * 0x3c or 0x41 after execute, selecting self-drawn rows or the grid.
   */
  public int version;
  /**
   * 1 adds new records at the end; 0 adds them at the front, or reverses them when sorting.
   */
  public byte sortOrder; // 顺序
  public short flags2;
  public short[] columnOrder; // 每一列的顺序
  public byte[] eventFilter;
  public byte[] causeFilter;
  /**
   * Bit 4 shows the button strip and bit 8 the counter strip.
   */
  public short displayFlags; // 显示控制标志
  public short extraNameCount;
  public String[] extraNames;
  public String selectedName = ""; // 选择的名字
  public short nameCount;
  public String[] names;
  public short auxNameCount;
  public String[] auxNames;
  public short[] columnWidthsExt; // 每一列的宽度
  public String title;
  public byte rowHeight;
  public boolean hasFlagA;
  public boolean hasFlagB;
  public boolean hasFlagC;
  public AlarmTableLayout tableLayout;
  public short level;
  public short maxPriority; // 最高优先级
  public short hasExtraFlag;
  public short visibleRows; // 可显示行数
  /**
   * 1 keeps records in backRecords; 2 keeps them in records and scrolls by plain row offsets.
   */
  public byte storageMode;
  public short recordCount; // 记录总量
  public short scrollPos; // 滚动位置
  public short groupId; // 显示的组
  /**
   * Ring of up to 1000 slots; the live slots are head..size-1 when head is below size, and
   * head..999 followed by 0..size-1 when head is above size.
   */
  public AlarmRecord[] records;
  public AlarmRecord[] backRecords;
  /**
   * In the contiguous layout this is the end slot (exclusive); in the wrapped layout it is the
   * number of slots used after slot 999 wraps to 0.
   */
  public short size;
  /**
   * First live slot of the ring; in storageMode 1 it is the next slot of backRecords to overwrite.
   */
  public short head;
  public StringTable currentNode;
  public Font font;
  public AlarmColors colorSet;
  public Bounds viewBounds;
  public Bounds alarmButtonBounds;
  public Bounds eventButtonBounds;
  public ViewLayout buttonsHelper;
  public HeaderLayout eventHelper;
  public EventGrid dataModel;
  public ScrollPane chartRenderer;

}

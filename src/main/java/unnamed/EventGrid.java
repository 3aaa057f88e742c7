/*
 * Keeps a grid of cells in a map keyed by a packed row and column, with one pixel height per row
 * and one pixel width per column, and paints the visible part by summing those sizes from the
 * scroll offset to find the first and last visible row and column. In displayMode 1 each paint
 * pulls records from the alarmSource ring, keeps only those that pass findAlarmRecord, turns each
 * field into text with formatCellText and writes that text into the cells as it paints them; other
 * modes paint the stored cells unchanged. Growing the grid copies each new cell's format from the
 * last existing row or column and then tells whichever host the constructor stored. execute
 * rebuilds the whole model from a DataReader in a fixed order: sizes, six id-keyed tables, cells,
 * then page setup. The mouse handlers share dragState, hitCell and hotColumn to turn a press near
 * a row or column edge into a resize that is written back into the size arrays.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.util.HashMap;
import java.util.Set;

/**
 * Grid panel of variable-sized rows and columns drawn into a buffered panel. It serves a
 * SpreadSheet, or in displayMode 1 acts as an alarm history view whose AlarmWindow records are
 * formatted into the cells on every paint.
 */
public class EventGrid extends BufferedPanel {
    /**
     * Logical grid size; getCell, setCell and the paint scans bound-check against these counts.
     * allocateGrid, execute, addRows and addColumns each size the matching array to the same
     * length when they change a count.
     */
    public int colCount;
    public int rowCount;
    /**
     * Pixel sizes indexed by column and by row. Positions are found by summing from index 0, so
     * changing one entry shifts every later column or row on screen.
     */
    public int[] columnWidths;
    public int[] rowHeights;
    /**
     * Id-keyed tables filled by execute: styleMap holds CellFormat, textMap BorderSet, formatMap
     * DataRecord, groupMap CellRecord, linkMap ColorScheme and fontMap FontRecord. Id 0 is never
     * stored; the getters return a fresh default object for it.
     */
    public HashMap styleMap;
    public HashMap textMap;
    public HashMap formatMap;
    public HashMap groupMap;
    public HashMap linkMap;
    public HashMap fontMap;
    /**
     * Cells keyed by packKey(row, col). A position with no entry reads as the shared placeholder
     * from getPlaceholderCell.
     */
    public HashMap cellMap;
    /**
     * Filled by readPageSetup as the last step of execute.
     */
    public CursorState pageSetup;
    /**
     * Exactly one of the two hosts is set, depending on which constructor ran; the other stays
     * null, so any code that reaches the wrong host for the current displayMode fails.
     */
    public SpreadSheet sheetHost;
    public AlarmWindow alarmSource;
    /**
     * Created on first use and shared by every empty or out-of-range position.
     */
    public RootCell placeholderCell;
    public Color gridLineColor;
    public Color cellBackground;
    public Color borderColor;
    /**
     * 0 for a SpreadSheet host, 1 for a AlarmWindow host. It selects painting, host notification
     * and part of the mouse handling.
     */
    public int displayMode;
    /**
     * X of the last press while edgeFlag is 32, clamped so it is never negative.
     */
    public int edgeDragX;
    /**
     * Column whose right edge lay within 3 pixels of the last release in displayMode 1, or -1;
     * onMouseDragged resizes this column.
     */
    public int hotColumn;
    /**
     * Field code per column, 0 to 19, picking both the caption in setColumnHeader and the text in
     * formatCellText. It must have an entry for every column index that gets painted.
     */
    public short[] columnTypes;
    /**
     * Set by hitTestEdge on release in displayMode 1: 32 when the point lay inside the panel,
     * otherwise 0. onMousePressed reads it.
     */
    public int edgeFlag;
    public static final Cursor columnResizeCursor;
    public static final Cursor defaultCursor;
    public static final Color whiteColor;
    public static final Color blackColor;
    /**
     * Resize state machine: 0 idle, 8 and 6 when the pointer sits on a column or row edge, 9 and 7
     * once a column or row resize has started. onMouseDragged applies the resize and resets it to
     * 0.
     */
    public int dragState;
    /**
     * Set by onMouseReleased and cleared by onMouseDragged; onMousePressed runs its edge detection
     * when it is false, or when it is true and dragState is 0.
     */
    public boolean mouseDown;
    /**
     * Point and cell recorded by onMouseReleased. hitCell may be moved one column left or one row
     * up so that a press on a leading edge resizes the neighbouring column or row.
     */
    public Point pressPoint;
    public CellPosition hitCell;
    /**
     * Style lookup table for createBorder, built on its first call.
     */
    public static IntPair[] borderStyles = null;

    /**
     * Spreadsheet host in displayMode 0. No arrays or maps are created here, so allocateGrid or
     * execute must run before getCell or any paint method.
     */
    public EventGrid(SpreadSheet sheetHost) {
        this.displayMode = 0;
        this.edgeDragX = 0;
        this.hotColumn = -1;
        this.edgeFlag = 0;
        this.sheetHost = sheetHost;
        this.gridLineColor = SystemColor.controlShadow;
        this.cellBackground = SystemColor.window;
        this.borderColor = Color.lightGray;
        this.mouseDown = false;
        this.dragState = 0;
    }

    /**
     * Alarm host. alarmSource is the only host set, so every displayMode 1 path below may reach
     * it; dragState and mouseDown keep their Java defaults of 0 and false.
     */
    public EventGrid(AlarmWindow alarmSource) {
        this.displayMode = 0;
        this.edgeDragX = 0;
        this.hotColumn = -1;
        this.edgeFlag = 0;
        this.alarmSource = alarmSource;
        this.gridLineColor = SystemColor.controlShadow;
        this.cellBackground = SystemColor.window;
        this.borderColor = Color.lightGray;
        // Written after the 0 above, so this grid ends up on the alarm paths for painting, host
        // notification and mouse handling.
        this.displayMode = 1;
    }

    /**
     * Fixed 1001 by 20 grid. Every height and width starts at 0 from array initialisation, so the
     * grid shows nothing until sizes are assigned. The maps are replaced, dropping any cells.
     */
    public void allocateGrid() {
        this.columnWidths = new int[20];
        this.rowHeights = new int[1001];
        this.rowCount = 1001;
        this.colCount = 20;
        this.createMaps();
    }

    /**
     * Replaces all seven maps with empty ones, so earlier cells and table ids are lost;
     * allocateGrid and execute call it before filling the grid again.
     */
    private void createMaps() {
        this.styleMap = new HashMap();
        this.textMap = new HashMap();
        this.formatMap = new HashMap();
        this.groupMap = new HashMap();
        this.linkMap = new HashMap();
        this.fontMap = new HashMap();
        this.cellMap = new HashMap();
    }

    /**
     * Paints the cells under clip, using clip.x and clip.y as the scroll offset, so cell
     * coordinates are relative to the clip's top-left corner.
     */
    public void paintRegion(Graphics graphics, Rectangle clip) {
        new PaintCanvas(graphics);

        graphics.setColor(this.cellBackground);
        graphics.fillRect(0, 0, clip.width, clip.height);

        // The scans below read element 0 of both arrays, so an empty grid stops after the
        // background fill.
        if (this.rowHeights.length == 0 || this.columnWidths.length == 0) {
            return;
        }

        // rowEnd is the bottom of firstRow measured from the top of row 0.
        int firstRow = 0;
        int rowEnd = this.rowHeights[firstRow];
        int originX = clip.x;
        int originY = clip.y;

        // Moves firstRow forward until its bottom reaches the clip's top; the second test stops at
        // the last row so the index stays valid. Example: heights 20, 20, 20 and clip.y 45 give
        // rowEnd 20, then 40, then 60, so firstRow is 2.
        while ((rowEnd < originY) && (firstRow < this.rowCount - 1)) {
            ++firstRow;
            rowEnd += this.rowHeights[firstRow];
        }

        int lastRow = firstRow;
        // visibleHeight starts as the part of firstRow below the clip top and grows one row at a
        // time until the clip height is covered or the last row is reached.
        int visibleHeight = rowEnd - originY;
        while ((visibleHeight < clip.height) && (lastRow < this.rowCount - 1)) {
            ++lastRow;
            visibleHeight += this.rowHeights[lastRow];
        }

        // Turns lastRow into an exclusive bound for the paint loop below; the same is done for
        // lastCol.
        ++lastRow;
        int firstCol = 0;
        int colEnd = this.columnWidths[firstCol];

        // Same scan for columns against clip.x; with widths 60 and clip.x 100, colEnd goes 60 then
        // 120, so firstCol is 1.
        while ((colEnd < originX) && (firstCol < this.colCount - 1)) {
            ++firstCol;
            colEnd += this.columnWidths[firstCol];
        }

        int lastCol = firstCol;
        int visibleWidth = colEnd - originX;
        while ((visibleWidth < clip.width) && (lastCol < this.colCount - 1)) {
            ++lastCol;
            visibleWidth += this.columnWidths[lastCol];
        }

        ++lastCol;
        Font font = graphics.getFont();

        // X of firstCol's left edge relative to the clip; negative when that column is partly
        // scrolled out. With widths 60 and clip.x 100 it is -100 + 60 = -40.
        int startX = -originX;
        for (int col = 0; col < firstCol; ++col) {
            startX += this.columnWidths[col];
        }

        int startY = -originY;
        for (int row = 0; row < firstRow; ++row) {
            startY += this.rowHeights[row];
        }

        // One Bounds is reused for every cell. Each row's top is one past the previous bottom, so
        // with startY -5 and height 20 the first row spans -4 to 15.
        Bounds bounds = new Bounds();
        bounds.bottom = startY;

        for (int row = firstRow; row < lastRow; ++row) {
            bounds.right = startX;
            bounds.top = bounds.bottom + 1;
            bounds.bottom = bounds.top + this.rowHeights[row] - 1;

            for (int col = firstCol; col < lastCol; ++col) {
                int flags = this.getCellFlags(row, col);

                Cell cell;

                // When both 0x100 and 0x200 are set the cell is painted through the top-left cell
                // of its range; otherwise the cell at this position is painted.
                if ((flags & 0x100) != 0 && (flags & 0x200) != 0)
                    cell = this.getMergedCell(row, col);
                else {
                    cell = this.getCell(row, col);
                }

                // The bounds advance before the null test, so a skipped cell still uses up its
                // column width and later cells stay aligned.
                bounds.left = bounds.right + 1;
                bounds.right = bounds.left + this.columnWidths[col] - 1;

                if (cell == null)
                    continue;
                cell.paint(graphics, row, col, bounds,
                        false, false);
            }
        }

        // Restores the font taken before the loop, since painting a cell may change it.
        graphics.setFont(font);
    }

    /**
     * Repaints the offscreen buffer, creating it on first use, and always uses the alarm painter,
     * so it needs alarmSource to be set.
     */
    public void updateBuffer() {
        if (this.buffer == null) {
            // Without a scroll pane the buffer follows the component size; with one, the buffer
            // size already set is kept.
            if (this.scrollPane == null) {
                this.bufferWidth = this.getSize().width;
                this.bufferHeight = this.getSize().height;
            }

            // One pixel larger in each direction than the area filled below. Component.createImage
            // returns null while the component is not displayable, which the next test handles.
            this.buffer = this.createImage(this.bufferWidth + 1, this.bufferHeight + 1);
        }

        if (this.buffer != null) {
            Graphics bufferGraphics = this.buffer.getGraphics();
            // Clears the buffer to the component background before the grid is drawn over it.
            bufferGraphics.setColor(this.getBackground());
            bufferGraphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
            this.paintAlarmGrid(bufferGraphics);
        }
    }

    /**
     * displayMode 1, set by the AlarmWindow constructor, paints alarm records. Any other mode
     * paints the stored cells only.
     */
    public void paintContent(Graphics graphics) {
        // The alarm painter needs alarmSource; the plain painter needs only the cell maps and size
        // arrays.
        if (this.displayMode == 1)
            this.paintAlarmGrid(graphics);
        else
            this.paintPlainGrid(graphics);
    }

    /**
     * Paints the alarm view: grid line colour over the whole panel, cell background over the area
     * covered by content, then one record per visible row, with the row and column scans the same
     * as in paintRegion but driven by scrollX and scrollY.
     */
    private void paintAlarmGrid(Graphics graphics) {
        int scrollX = this.scrollX;
        int scrollY = this.scrollY;
        new PaintCanvas(graphics);

        Size size = this.getSize();
        Dimension contentSize = this.getContentSize();
        Dimension visibleSize = new Dimension(size.width, size.height);
        Math.max(visibleSize.width, contentSize.width);
        Math.max(visibleSize.height, contentSize.height);
        graphics.setColor(this.gridLineColor);
        graphics.fillRect(0, 0, visibleSize.width, visibleSize.height);

        // Only the part of the content left after scrolling gets the cell background; with content
        // width 500 and scrollX 100 the fill is 400 wide, and the rest of the panel shows the grid
        // line colour.
        if (contentSize.width > scrollX && contentSize.height > scrollY) {
            graphics.setColor(this.cellBackground);
            graphics.fillRect(0, 0, contentSize.width - scrollX,
                    contentSize.height - scrollY);
        }

        int firstRow = 0;
        int rowEnd = this.rowHeights[firstRow];

        while ((rowEnd < scrollY) && (firstRow < this.rowCount - 1)) {
            ++firstRow;
            rowEnd += this.rowHeights[firstRow];
        }

        int lastRow = firstRow;
        int visibleHeight = rowEnd - scrollY;

        while ((visibleHeight < visibleSize.height) && (lastRow < this.rowCount - 1)) {
            ++lastRow;
            visibleHeight += this.rowHeights[lastRow];
        }

        ++lastRow;
        int firstCol = 0;
        int colEnd = this.columnWidths[firstCol];

        while ((colEnd < scrollX) && (firstCol < this.colCount - 1)) {
            ++firstCol;
            colEnd += this.columnWidths[firstCol];
        }

        int lastCol = firstCol;
        int visibleWidth = colEnd - scrollX;

        while ((visibleWidth < visibleSize.width) && (lastCol < this.colCount - 1)) {
            ++lastCol;
            visibleWidth += this.columnWidths[lastCol];
        }

        ++lastCol;
        Bounds bounds = new Bounds();
        Font font = graphics.getFont();
        int startX = -scrollX;

        for (int col = 0; col < firstCol; ++col) {
            startX += this.columnWidths[col];
        }

        int startY = -scrollY;

        for (int row = 0; row < firstRow; ++row) {
            startY += this.rowHeights[row];
        }

        bounds.bottom = startY;

        // Remembers the last merged cell painted so that the other positions of the same range are
        // skipped; the comparison also carries across rows.
        Cell previousMerged = null;
        // Starts one before firstRow and is incremented before use, so row r normally shows record
        // r. When the first row is the caption row it takes no record, so row firstRow + 1 shows
        // record firstRow.
        int recordIndex = firstRow - 1;
        // Number of slots to scan: the record count until the ring wraps, after which every slot
        // is scanned.
        short recordLimit = this.alarmSource.size;
        if (this.alarmSource.size < this.alarmSource.head) {
            // the record ring has wrapped, so every slot may hold a record
            recordLimit = 1000;
        }

        for (int row = firstRow; row < lastRow; ++row) {
            bounds.right = startX;
            bounds.top = bounds.bottom + 1;
            bounds.bottom = bounds.top + this.rowHeights[row] - 1;
            short eventType = 0;
            AlarmRecord record = null;

            // Rows after the first always take a record. The first visible row becomes the caption
            // row when bit 0 of flags2 is set.
            if (row != firstRow || (this.alarmSource.flags2 & 0x1) != 1) {
                ++recordIndex;
                int candidate = recordIndex;

                // Runs once per row: the inner scan moves candidate forward past records that fail
                // a filter, and the row ends at one of the two breaks below.
                while (true) {
                    if (candidate < recordLimit) {
                        record = this.findAlarmRecord(this.alarmSource.storageMode, candidate);
                        // A missing level node rejects the candidate just like a filtered record,
                        // so the scan moves on.
                        StringTable levelNode = this.alarmSource.findLevelNode();
                        if (levelNode == null || record == null) {
                            ++candidate;
                            continue;
                        }
                        // Alarm, Resume and Affirm records also need canShowRecord for the
                        // record's alarmGroup at the current level; rejected ones are skipped
                        // without taking a row.
                        if ((record.eventType == 0 || record.eventType == 2 || record.eventType == 1)
                                && !this.alarmSource.canShowRecord(levelNode, this.alarmSource.level, record.alarmGroup)) {
                            record = null;
                            ++candidate;
                            continue;
                        }
                        if (record == null) {
                            ++candidate;
                            continue;
                        }
                        // Stores the accepted candidate so the next row continues the scan after
                        // it.
                        recordIndex = candidate;
                    }

                    // No record is left for this row: each cell is filled with the row colours and
                    // painted, and then its text is set to empty.
                    if (record == null) {
                        for (int col = firstCol; col < lastCol; ++col) {
                            Cell cell;

                            if ((this.getCellFlags(row, col) & 0x100) != 0) {
                                cell = this.getMergedCell(row, col);
                                if (cell == previousMerged) {
                                    cell = null;
                                }

                                previousMerged = cell;
                            } else {
                                cell = this.getCell(row, col);
                            }

                            bounds.left = bounds.right + 1;
                            bounds.right = bounds.left + this.columnWidths[col] - 1;

                            if (cell == null)
                                continue;
                            cell.fillWithPattern(graphics, bounds,
                                    this.alarmSource.colorSet.rowColor,
                                    this.alarmSource.colorSet.captionColor);
                            cell.paint(graphics, row, col, bounds, false, true);
                            cell.setText("");
                        }

                        break;
                    }

                    // eventType is read from the ring by recordIndex only when the ring has not
                    // wrapped; the storageMode 1 branch below reads it from the record instead.
                    if (this.alarmSource.size >= row && this.alarmSource.size > this.alarmSource.head) {
                        if (this.alarmSource.storageMode == 1) {
                            eventType = this.alarmSource.backRecords[recordIndex].eventType;
                        } else {
                            eventType = this.alarmSource.records[recordIndex].eventType;
                        }
                    }

                    // The item for the row's station and tag is looked up on the first painted
                    // cell and reused for the remaining columns.
                    short itemIndex = -1;
                    ItemRecord item = null;
                    boolean itemResolved = false;

                    for (int col = firstCol; col < lastCol; ++col) {
                        Cell cell;

                        if ((this.getCellFlags(row, col) & 0x100) != 0) {
                            cell = this.getMergedCell(row, col);
                            if (cell == previousMerged) {
                                cell = null;
                            }

                            previousMerged = cell;
                        } else {
                            cell = this.getCell(row, col);
                        }

                        bounds.left = bounds.right + 1;
                        bounds.right = bounds.left + this.columnWidths[col] - 1;

                        if (cell == null)
                            continue;
                        // storageMode 2: rows up to size + 1 get record text, and rows beyond that
                        // are painted blank with their text cleared.
                        if (this.alarmSource.records != null && this.alarmSource.storageMode == 2) {
                            if (row <= this.alarmSource.size + 1) {
                                if (!itemResolved) {
                                    itemIndex = this.alarmSource.getVariables().findNameIndex(record.station);
                                    item = this.alarmSource.getVariables().findItem(itemIndex, record.tagId);
                                    if (item != null) {
                                        char first = item.name.charAt(0);
                                        // A name that starts with a digit, under an item index of
                                        // 0 or less, goes through normalizeName, and the result is
                                        // stored back into the item, so later rows and repaints
                                        // see the normalised name.
                                        if (first >= '0' && first <= '9' && itemIndex <= 0) {
                                            item.name = this.alarmSource.getVariables().normalizeName(item.name);
                                        }
                                    }
                                    itemResolved = true;
                                }
                                cell.setText(this.formatCellText(recordIndex, col, itemIndex, item, record));
                                // Here only Alarm records get the alarm colours; other types keep
                                // the text colour the cell already had.
                                if (eventType == 0) {
                                    cell.fillWithPattern(graphics, bounds,
                                            this.alarmSource.colorSet.rowColor,
                                            this.alarmSource.colorSet.alarmColor);
                                    cell.setTextColor(this.alarmSource.colorSet.alarmColor);
                                }
                                cell.paint(graphics, row, col, bounds, false, true);

                                // The placeholder is shared, so a new cell is stored at this
                                // position; later setText calls for this position then go to that
                                // cell instead of the placeholder.
                                if (cell != null && cell instanceof RootCell) {
                                    this.createCell(row, col);
                                }
                            } else {
                                // Rows past the record count: fill without a second colour, paint,
                                // then clear the text of the cell at this position.
                                cell.fillWithPattern(graphics, bounds,
                                        this.alarmSource.colorSet.rowColor, null);
                                cell.paint(graphics, row, col, bounds, false, true);
                                if (cell != null) {
                                    if (cell instanceof RootCell) {
                                        cell = this.createCell(row, col);
                                    }
                                    cell.setText("");
                                }
                            }
                        } else if (this.alarmSource.backRecords != null && this.alarmSource.storageMode == 1) {
                            if (!itemResolved) {
                                itemIndex = this.alarmSource.getVariables().findNameIndex(record.station);
                                // Mode 1 resolves the item only for types 0, 1, 2, 7 and 8. For
                                // other types item stays null and itemResolved stays false, so
                                // findNameIndex runs again for each column.
                                if ((record.eventType == 0) || (record.eventType == 2) || (record.eventType == 8) || (record.eventType == 7) || (record.eventType == 1)) {
                                    item = this.alarmSource.getVariables().findItem(itemIndex, record.tagId);
                                    if (item != null) {
                                        char first = item.name.charAt(0);
                                        if ((first >= '0' && first <= '9') && (itemIndex <= 0)) {
                                            item.name = this.alarmSource.getVariables().normalizeName(item.name);
                                        }
                                    }
                                    itemResolved = true;
                                }
                            }
                            // storageMode 1 takes the type from the record itself, so the colour
                            // switch below matches the text shown.
                            eventType = record.eventType;
                            cell.setText(this.formatCellText(recordIndex, col, itemIndex, item, record));
                            cell.fillWithPattern(graphics, bounds,
                                    this.alarmSource.colorSet.rowColor,
                                    this.alarmSource.colorSet.alarmColor);
                            // Text colour by event type: 0 alarm, 1 resume, 2 acknowledge, 3
                            // start, 4 end, 5 log on, 6 log off, 7 operate, 8 application. Any
                            // other type keeps the current colour.
                            switch (eventType) {
                                case 0:
                                    cell.setTextColor(this.alarmSource.colorSet.alarmColor);
                                    break;
                                case 1:
                                    cell.setTextColor(this.alarmSource.colorSet.resumeColor);
                                    break;
                                case 2:
                                    cell.setTextColor(this.alarmSource.colorSet.acknowledgeColor);
                                    break;
                                case 3:
                                    cell.setTextColor(this.alarmSource.colorSet.startColor);
                                    break;
                                case 4:
                                    cell.setTextColor(this.alarmSource.colorSet.endColor);
                                    break;
                                case 5:
                                    cell.setTextColor(this.alarmSource.colorSet.logOnColor);
                                    break;
                                case 6:
                                    cell.setTextColor(this.alarmSource.colorSet.logOffColor);
                                    break;
                                case 7:
                                    cell.setTextColor(this.alarmSource.colorSet.operateColor);
                                    break;
                                case 8:
                                    cell.setTextColor(this.alarmSource.colorSet.applicationColor);
                                    break;
                                default:
                                    break;
                            }

                            cell.paint(graphics, row, col, bounds, false, true);

                            // Replaces the placeholder with a new stored cell, as in the
                            // storageMode 2 branch.
                            if (cell != null && cell instanceof RootCell) {
                                this.createCell(row, col);
                            }
                        }
                    }
                    break;
                }
            } else {
                // first visible row shows the column captions
                for (int col = firstCol; col < lastCol; ++col) {
                    Cell cell;

                    if ((this.getCellFlags(row, col) & 0x100) != 0) {
                        cell = this.getMergedCell(row, col);
                        if (cell == previousMerged) {
                            cell = null;
                        }

                        previousMerged = cell;
                    } else {
                        cell = this.getCell(row, col);
                    }

                    bounds.left = bounds.right + 1;
                    bounds.right = bounds.left + this.columnWidths[col] - 1;
                    if (cell == null)
                        continue;
                    cell.fillWithPattern(graphics, bounds,
                            this.alarmSource.colorSet.captionFillColor,
                            this.alarmSource.colorSet.captionColor);
                    cell.paint(graphics, row, col, bounds, false, true);
                    cell.setTextColor(this.alarmSource.colorSet.captionColor);
                    // setColumnHeader goes through setCaption, which also asks the host to repaint
                    // that cell's bounds.
                    this.setColumnHeader(row, col);
                }
            }
        }
        // Restores the font taken before the rows were painted.
        graphics.setFont(font);
    }

    /**
     * Returns the record at ring position index only if it passes every display filter. Its server
     * must equal selectedName, its station must be one of auxNames, and its eventType must be
     * enabled in eventFilter. Its cause must be enabled in causeFilter, and for types 0
     * to 2 its tag must resolve to an item whose priority does not exceed maxPriority. Any failed
     * test returns null, and so does a null auxNames.
     */
    private AlarmRecord findAlarmRecord(int storageMode, int index) {
        // Without station names no record can match the station filter.
        if (this.alarmSource.auxNames == null) {
            return null;
        }

        // Records are read at the slot equal to index while the ring has not wrapped and index is
        // within size; otherwise the head-relative path further down is used.
        if (this.alarmSource.size >= index && this.alarmSource.size > this.alarmSource.head) {
            int slot = index;
            AlarmRecord record;
            if (this.alarmSource.storageMode == 1) {
                record = this.alarmSource.backRecords[slot];

                // server is the field the Alarm Server Name column shows.
                if (record.server.compareTo(this.alarmSource.selectedName) != 0) {
                    return null;
                }

                // In this branch the auxNames test only applies to types 0, 1, 2 and 7. Other
                // types pass whatever their station is.
                if ((record.eventType == 0) || (record.eventType == 2) ||
                        (record.eventType == 1) || (record.eventType == 7)) {
                    int nameIndex;
                    // Linear search of auxNames; the loop ends with nameIndex equal to the array
                    // length when no name matches.
                    for (nameIndex = 0; (nameIndex < this.alarmSource.auxNames.length) && (record.station.compareTo(this.alarmSource.auxNames[nameIndex]) != 0);
                         ++nameIndex) {
                    }

                    // In this branch the station filter rejects only types 0, 1, 2 and 7.
                    if (nameIndex == this.alarmSource.auxNames.length)
                        return null;
                }
            } else {
                record = this.alarmSource.records[slot];

                if (record == null) {
                    return null;
                }

                if (record.server == null) {
                    return null;
                }

                if (record.server.compareTo(this.alarmSource.selectedName) != 0) {
                    return null;
                }

                int nameIndex;
                for (nameIndex = 0; (nameIndex < this.alarmSource.auxNames.length) && (record.station.compareTo(this.alarmSource.auxNames[nameIndex]) != 0);
                     ++nameIndex) {
                }

                if (nameIndex == this.alarmSource.auxNames.length) {
                    return null;
                }
            }

            short type = record.eventType;
            short cause = record.cause;

            // eventFilter is indexed by the raw type and causeFilter by the raw cause. Both
            // arrays must be longer than any stored eventType and cause.
            if (this.alarmSource.eventFilter[type] == 0) {
                return null;
            }

            // In this path causeFilter is checked only for types below 3; the head-relative path
            // below checks it for every type.
            if (type < 3) {
                if (this.alarmSource.causeFilter[cause] == 0) {
                    return null;
                }

                // The item is found through the station's name index and the record's tagId; its
                // priority decides whether the record is shown.
                short itemIndex = this.alarmSource.getVariables().findNameIndex(record.station);

                // A negative index means station names no known item.
                if (itemIndex < 0) {
                    return null;
                }

                ItemRecord item = this.alarmSource.getVariables().findItem(itemIndex, record.tagId);

                if (item == null) {
                    return null;
                }

                if (item.media == null) {
                    return null;
                }

                // The type code decides the concrete class of item.media: 1 and 8 are DiscreteRecord, 2
                // and 16 Frame, 256 and 512 IntegerRecord. Any other code rejects the record. The fields
                // compared are the same ones the Priority column shows.
                switch (item.type) {
                    case 1:
                    case 8: {
                        DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                        // A record passes when its tag's priority value is at most maxPriority;
                        // with maxPriority 3, a tag with flags 2 passes and one with flags 4 is
                        // rejected.
                        if (this.alarmSource.maxPriority >= hrepvar.flags) {
                            return record;
                        }
                        return null;
                    }
                    case 2:
                    case 16: {
                        RealRecord frame = (RealRecord) item.media;
                        if (this.alarmSource.maxPriority >= frame.flags) {
                            return record;
                        }
                        return null;
                    }
                    case 256:
                    case 512: {
                        IntegerRecord page = (IntegerRecord) item.media;
                        if (this.alarmSource.maxPriority >= page.kind) {
                            return record;
                        }
                        return null;
                    }
                    default:
                        return null;
                }
            }

            // Types 3 and above pass without an item or priority test.
            return record;
        }

        // slots are counted from the ring head and wrap at 1000
        int slot = this.alarmSource.head + index;
        // Example: head 990 and index 15 give 1005, which wraps to slot 5.
        if (slot >= 1000)
            slot -= 1000;
        AlarmRecord record;
        if (this.alarmSource.storageMode == 1) {
            // Same server and station tests as above, but in this path the station list applies
            // only to types 0, 1 and 2.
            record = this.alarmSource.backRecords[slot];

            if (record == null) {
                return null;
            }

            if (record.server.compareTo(this.alarmSource.selectedName) != 0) {
                return null;
            }

            if ((record.eventType == 0) || (record.eventType == 2) ||
                    (record.eventType == 1)) {
                int nameIndex;
                for (nameIndex = 0; (nameIndex < this.alarmSource.auxNames.length) && (record.station.compareTo(this.alarmSource.auxNames[nameIndex]) != 0);
                     ++nameIndex) {
                }

                if (nameIndex == this.alarmSource.auxNames.length) {
                    return null;
                }
            }
        } else {
            // storageMode other than 1 reads the primary ring and tests station for every type.
            record = this.alarmSource.records[slot];

            if (record == null) {
                return null;
            }

            if (record.server == null) {
                return null;
            }

            if (record.server.compareTo(this.alarmSource.selectedName) != 0) {
                return null;
            }

            int nameIndex;
            for (nameIndex = 0; (nameIndex < this.alarmSource.auxNames.length) && (record.station.compareTo(this.alarmSource.auxNames[nameIndex]) != 0);
                 ++nameIndex) {
            }

            if (nameIndex == this.alarmSource.auxNames.length) {
                return null;
            }
        }

        short type = record.eventType;
        short cause = record.cause;

        if (this.alarmSource.eventFilter[type] == 0) {
            return null;
        }

        // Unlike the first path, causeFilter is applied to every type here, so it must be long
        // enough for every stored cause.
        if (this.alarmSource.causeFilter[cause] == 0) {
            return null;
        }

        // Priority filter for Alarm, Resume and Affirm, using the same item lookup and type switch
        // as the first path.
        if (type < 3) {
            short itemIndex = this.alarmSource.getVariables().findNameIndex(record.station);

            if (itemIndex < 0) {
                return null;
            }

            ItemRecord item = this.alarmSource.getVariables().findItem(itemIndex, record.tagId);

            if (item == null) {
                return null;
            }

            if (item.media == null) {
                return null;
            }

            switch (item.type) {
                case 1:
                case 8: {
                    DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                    if (this.alarmSource.maxPriority >= hrepvar.flags) {
                        return record;
                    }
                    return null;
                }
                case 2:
                case 16: {
                    RealRecord frame = (RealRecord) item.media;
                    if (this.alarmSource.maxPriority >= frame.flags) {
                        return record;
                    }
                    return null;
                }
                case 256:
                case 512: {
                    IntegerRecord page = (IntegerRecord) item.media;
                    if (this.alarmSource.maxPriority >= page.kind) {
                        return record;
                    }
                    return null;
                }
                default:
                    return null;
            }
        }

        return record;
    }

    /**
     * Paints the stored cells as they are, with the same background fills, visible range scan and
     * merged-cell skipping as the alarm painter but without records.
     */
    private void paintPlainGrid(Graphics graphics) {
        int scrollX = this.scrollX;
        int scrollY = this.scrollY;
        new PaintCanvas(graphics);

        Size size = this.getSize();
        Dimension contentSize = this.getContentSize();
        Dimension visibleSize = new Dimension(size.width, size.height);
        Math.max(visibleSize.width, contentSize.width);
        Math.max(visibleSize.height, contentSize.height);
        graphics.setColor(this.gridLineColor);
        graphics.fillRect(0, 0, visibleSize.width, visibleSize.height);

        if (contentSize.width > scrollX && contentSize.height > scrollY) {
            graphics.setColor(this.cellBackground);
            graphics.fillRect(0, 0, contentSize.width - scrollX,
                    contentSize.height - scrollY);
        }

        int firstRow = 0;
        int rowEnd = this.rowHeights[firstRow];

        while ((rowEnd < scrollY) && (firstRow < this.rowCount - 1)) {
            ++firstRow;
            rowEnd += this.rowHeights[firstRow];
        }

        int lastRow = firstRow;
        int visibleHeight = rowEnd - scrollY;

        while ((visibleHeight < visibleSize.height) && (lastRow < this.rowCount - 1)) {
            ++lastRow;
            visibleHeight += this.rowHeights[lastRow];
        }

        ++lastRow;
        int firstCol = 0;
        int colEnd = this.columnWidths[firstCol];

        while ((colEnd < scrollX) && (firstCol < this.colCount - 1)) {
            ++firstCol;
            colEnd += this.columnWidths[firstCol];
        }

        int lastCol = firstCol;
        int visibleWidth = colEnd - scrollX;

        while ((visibleWidth < visibleSize.width) && (lastCol < this.colCount - 1)) {
            ++lastCol;
            visibleWidth += this.columnWidths[lastCol];
        }

        ++lastCol;
        Bounds bounds = new Bounds();
        Font font = graphics.getFont();
        int startX = -scrollX;

        for (int col = 0; col < firstCol; ++col) {
            startX += this.columnWidths[col];
        }

        int startY = -scrollY;

        for (int row = 0; row < firstRow; ++row) {
            startY += this.rowHeights[row];
        }

        bounds.bottom = startY;

        // Positions after the first in a merged range return the same top-left cell and are
        // skipped, so a merged range is painted once.
        Cell previousMerged = null;

        for (int row = firstRow; row < lastRow; ++row) {
            bounds.right = startX;
            bounds.top = bounds.bottom + 1;
            bounds.bottom = bounds.top + this.rowHeights[row] - 1;

            for (int col = firstCol; col < lastCol; ++col) {
                Cell cell;

                if ((this.getCellFlags(row, col) & 0x100) != 0) {
                    cell = this.getMergedCell(row, col);
                    if (cell == previousMerged) {
                        cell = null;
                    }

                    previousMerged = cell;
                } else {
                    cell = this.getCell(row, col);
                }

                bounds.left = bounds.right + 1;
                bounds.right = bounds.left + this.columnWidths[col] - 1;

                if (cell == null)
                    continue;
                // Each cell gets the full bounds of its own column and row; cell.paint decides how
                // to draw within them.
                cell.paint(graphics, row, col, bounds, false, true);
            }
        }

        graphics.setFont(font);
    }

    /**
     * Writes the caption for columnTypes[col]; codes 0 to 19 match the fields formatCellText
     * produces, and any other code leaves the cell as it is.
     */
    public void setColumnHeader(int row, int col) {
        switch (this.columnTypes[col]) {
            case 0:
                this.setCaption(row, col, "Event Date");
                break;
            case 1:
                this.setCaption(row, col, "Event Time");
                break;
            case 2:
                this.setCaption(row, col, "Alarm Date");
                break;
            case 3:
                this.setCaption(row, col, "Alarm Time");
                break;
            case 4:
                this.setCaption(row, col, "Tag Name");
                break;
            case 5:
                this.setCaption(row, col, "Alarm Type");
                break;
            case 6:
                this.setCaption(row, col, "Alarm Value/Old Value");
                break;
            case 7:
                this.setCaption(row, col, "Resume Value/New Value");
                break;
            case 8:
                this.setCaption(row, col, "Limit Value");
                break;
            case 9:
                this.setCaption(row, col, "Quality Stamp");
                break;
            case 10:
                this.setCaption(row, col, "Priority");
                break;
            case 11:
                this.setCaption(row, col, "Alarm Group");
                break;
            case 12:
                this.setCaption(row, col, "EventType");
                break;
            case 13:
                this.setCaption(row, col, "FieldName");
                break;
            case 14:
                this.setCaption(row, col, "Operator");
                break;
            case 15:
                this.setCaption(row, col, "Tag Comment");
                break;
            case 16:
                this.setCaption(row, col, "Machine Name");
                break;
            case 17:
                this.setCaption(row, col, "Alarm Server Name");
                break;
            case 18:
                this.setCaption(row, col, "Extension field1");
                break;
            case 19:
                this.setCaption(row, col, "Extension field2");
                break;
            default:
                return;
        }
    }

    /**
     * Out-of-range positions come back from getCell as the placeholder, and createCell then stores
     * a new cell under that key, which getCell does not look up later.
     */
    public boolean setCaption(int row, int col, String caption) {
        Cell cell = this.getCell(row, col);

        if (cell == null) {
            return false;
        }

        // The placeholder is shared by every empty position, so a real cell is created before the
        // text is written.
        if (cell instanceof RootCell) {
            cell = this.createCell(row, col);
        }

        cell.setText(caption);
        this.repaintCell(row, col);
        return true;
    }

    /**
     * Builds the display text of one record for the field given by columnTypes[col]. eventType is the
     * event type, named by the EventType field: 0 Alarm, 1 Resume, 2 Affirm, 3 Start, 4 End, 5
     * LogOn, 6 LogOff, 7 Operate, 8 Application. A field that does not apply to the type, or whose
     * data is missing, shows "---".
     */
    public String formatCellText(int row, int col, short itemIndex, ItemRecord item, AlarmRecord record) {
        // Cases that break without assigning return this empty string, for example a date when
        // rowHeight is outside 0 to 5.
        String str = new String();
        short s = record.eventType;

        switch (this.columnTypes[col]) {
            case 0:
            case 2: {
                long millis = 0L;

                // Alarm date and time come from alarmTime and exist only for types 0, 1 and 2. Event
                // date and time come from eventTime and show "---" for type 0.
                if (this.columnTypes[col] == 2) {
                    if ((s != 0) && (s != 2) && (s != 1)) {
                        str = "---";
                        break;
                    }

                    // alarmTime and eventTime hold seconds. The product is taken in long, so values
                    // above 2,147,483 seconds do not overflow int.
                    millis = record.alarmTime * 1000L;
                }

                if (this.columnTypes[col] == 0) {
                    if (s == 0) {
                        str = "---";
                        break;
                    }

                    millis = record.eventTime * 1000L;
                }

                // millis stays 0 only if neither the date branch nor the event branch above
                // assigned it.
                DateTime dateTime = new DateTime(millis);
                int year = dateTime.getYear() + 1900;
                // getMonth counts from 0, so 1 is added for display.
                int month = dateTime.getMonth() + 1;
                int day = dateTime.getDay();

                // rowHeight selects the date layout: 0 two-digit year/month/day, 1
                // month/day/two-digit year, 2 month/day, 3 month and day with the words Month and
                // Day, 4 four-digit year/month/day, 5 four-digit year with Year, Month and Day.
                // Any other value leaves the string empty.
                switch (this.alarmSource.rowHeight) {
                    case 0:
                        str = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.alarmSource.zeroPad(year % 100, 2)))).append("/").append(this.alarmSource.zeroPad(month, 2)).append("/").append(this.alarmSource.zeroPad(day, 2))));
                        break;
                    case 1:
                        str = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.alarmSource.zeroPad(month, 2)))).append("/").append(this.alarmSource.zeroPad(day, 2)).append("/").append(this.alarmSource.zeroPad(year % 100, 2))));
                        break;
                    case 2:
                        str = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.alarmSource.zeroPad(month, 2)))).append("/").append(this.alarmSource.zeroPad(day, 2))));
                        break;
                    case 3:
                        str = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.alarmSource.zeroPad(month, 2)))).append("Month").append(this.alarmSource.zeroPad(day, 2)).append("Day")));
                        break;
                    case 4:
                        str = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.alarmSource.zeroPad(year, 4)))).append("/").append(this.alarmSource.zeroPad(month, 2)).append("/").append(this.alarmSource.zeroPad(day, 2))));
                        break;
                    case 5:
                        str = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(this.alarmSource.zeroPad(year, 4)))).append("Year").append(this.alarmSource.zeroPad(month, 2)).append("Month").append(this.alarmSource.zeroPad(day, 2))
                                .append("Day")));
                        break;
                    default:
                        break;
                }

                break;
            }
            case 1:
            case 3: {
                long millis = 0L;
                // Parts are appended below, so the string starts empty rather than as the date
                // branch's default.
                str = "";

                if (this.columnTypes[col] == 3) {
                    if ((s != 0) && (s != 2) && (s != 1)) {
                        str = "---";
                        break;
                    }

                    millis = record.alarmTime * 1000L;
                }

                if (this.columnTypes[col] == 1) {
                    if (s == 0) {
                        str = "---";
                        break;
                    }

                    millis = record.eventTime * 1000L;
                }

                DateTime dateTime = new DateTime(millis);

                // Hours, minutes and seconds are each added only when their flag is set, with a
                // colon only if something came before. With hasFlagA and hasFlagC alone the text
                // is hours:seconds.
                if (this.alarmSource.hasFlagA) {
                    str = String.valueOf(String.valueOf(str)).concat(String.valueOf(String.valueOf(this.alarmSource.zeroPad(dateTime.getHours(), 2))));
                }

                if (this.alarmSource.hasFlagB) {
                    // The reference test works as an emptiness test here because str remains the
                    // same empty literal until a part is appended.
                    if (str != "") {
                        str = String.valueOf(String.valueOf(str)).concat(":");
                    }

                    str = String.valueOf(String.valueOf(str)).concat(String.valueOf(String.valueOf(this.alarmSource.zeroPad(dateTime.getMinutes(), 2))));
                }

                if (this.alarmSource.hasFlagC) {
                    if (str != "") {
                        str = String.valueOf(String.valueOf(str)).concat(":");
                    }

                    str = String.valueOf(String.valueOf(str)).concat(String.valueOf(String.valueOf(this.alarmSource.zeroPad(dateTime.getSeconds(), 2))));
                }

                break;
            }
            case 4: {
                short type = record.eventType;

                // Start, End, LogOn and LogOff records have no tag, so their Tag Name is "---".
                if ((type == 5) || (type == 6) || (type == 3) || (type == 4)) {
                    str = "---";
                } else if (item != null) {
                    str = item.name;
                } else {
                    str = "---";
                }

                break;
            }
            case 5:
                if ((s != 0) && (s != 1) && (s != 2)) {
                    str = "---";
                } else if (item == null) {
                    str = "---";
                } else if (item.media == null) {
                    str = "---";
                } else {
                    // cause, the cause, picks the text. Causes 0 to 3 take the tag's detail
                    // texts, 4 to 6 fixed deviation names, and 7 and 8 the open and close texts.
                    // Cause 9 takes a transition text chosen by record.scale. The tag's type code
                    // must fit the cause, otherwise the field shows "---".
                    switch (record.cause) {
                        // Causes 0 to 3 pick text0 to text3 from a Frame or IntegerRecord detail
                        // record; a tag of another type, or with no detail, shows "---".
                        case 0:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = frame.detail.text0;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = page.details.text0;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 1:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = frame.detail.text1;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = page.details.text1;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 2:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = frame.detail.text2;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = page.details.text2;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 3:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = frame.detail.text3;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = page.details.text3;
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 4:
                            // Causes 4 to 6 have fixed names whatever the tag type.
                            str = "Major deviation";
                            break;
                        case 5:
                            str = "Minor deviation";
                            break;
                        case 6:
                            str = "Rate of change";
                            break;
                        case 7:
                            // Causes 7 and 8 need a DiscreteRecord tag: the open or close text
                            // comes from its extra record, or a fixed default string when extra is
                            // null.
                            switch (item.type) {
                                case 1:
                                case 8: {
                                    DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                                    if (hrepvar.extra == null) {
                                        str = "开";
                                    } else {
                                        str = hrepvar.extra.openText;
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 8:
                            switch (item.type) {
                                case 1:
                                case 8: {
                                    DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                                    if (hrepvar.extra == null) {
                                        str = "关";
                                    } else {
                                        str = hrepvar.extra.closeText;
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 9:
                            // Cause 9 picks the transition direction by whether record.value is
                            // zero, again falling back to a fixed string without extra.
                            if (record.value == 0) {
                                switch (item.type) {
                                    case 1:
                                    case 8: {
                                        DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                                        if (hrepvar.extra == null) {
                                            str = "\u5f00\u5230\u5173";
                                        } else {
                                            str = hrepvar.extra.openToCloseText;
                                        }
                                        break;
                                    }
                                    default:
                                        str = "---";
                                }
                            } else {
                                switch (item.type) {
                                    case 1:
                                    case 8: {
                                        DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                                        if (hrepvar.extra == null) {
                                            str = "\u5173\u5230\u5f00";
                                        } else {
                                            str = hrepvar.extra.closeToOpenText;
                                        }
                                        break;
                                    }
                                    default:
                                        str = "---";
                                }
                            }

                            break;
                        default:
                            str = "---";
                    }
                }

                break;
            case 6:
                // Alarm and Affirm show the value, Resume shows the limit, Start, End, LogOn and
                // LogOff show "---", and any other type, such as 7 or 8, shows the limit. The
                // double is shown as a float, so 12.5 shows as "12.5".
                if ((s == 0) || (s == 2)) {
                    str = Float.toString((float) record.value);
                } else if (s == 1) {
                    str = Float.toString((float) record.limit);
                } else if ((s == 5) || (s == 6) || (s == 3) || (s == 4))
                    str = "---";
                else
                    str = Float.toString((float) record.limit);
                break;
            case 7:
                // Only Resume, Operate and Application have a new value to show.
                if ((s == 1) || (s == 8) || (s == 7))
                    str = Float.toString((float) record.value);
                else
                    str = "---";
                break;
            case 8:
                if ((s != 1) && (s != 0) && (s != 2)) {
                    str = "---";
                } else if (item == null) {
                    str = "---";
                } else if (item.media == null) {
                    str = "---";
                } else {
                    // Causes 0 to 6 show the matching limit value of a Frame or IntegerRecord tag. Causes 7
                    // to 9 give fixed values for DiscreteRecord tags (type codes 1 and 8).
                    switch (record.cause) {
                        // Limit Value uses value0 to value6, matching causes 0 to 6, from the same
                        // detail records that the Alarm Type texts use.
                        case 0:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = Float.toString(frame.detail.value0);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = Float.toString(page.details.value0);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 1:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = Float.toString(frame.detail.value1);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = Float.toString(page.details.value1);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 2:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = Float.toString(frame.detail.value2);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = Float.toString(page.details.value2);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 3:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = Float.toString(frame.detail.value3);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = Float.toString(page.details.value3);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 4:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = Float.toString(frame.detail.value4);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = Float.toString(page.details.value4);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 5:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = Float.toString(frame.detail.value5);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = Float.toString(page.details.value5);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 6:
                            switch (item.type) {
                                case 2:
                                case 16: {
                                    RealRecord frame = (RealRecord) item.media;
                                    if (frame.detail != null) {
                                        str = Float.toString(frame.detail.value6);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                case 256:
                                case 512: {
                                    IntegerRecord page = (IntegerRecord) item.media;
                                    if (page.details != null) {
                                        str = Float.toString(page.details.value6);
                                    } else {
                                        str = "---";
                                    }
                                    break;
                                }
                                default:
                                    str = "---";
                            }

                            break;
                        case 7:
                            switch (item.type) {
                                case 1:
                                case 8:
                                    // DiscreteRecord tags show fixed limit texts: "1.0" for cause
                                    // 7, "0.0" for cause 8 and "2.0" for cause 9.
                                    str = "1.0";
                                    break;
                                default:
                                    str = "---";
                            }

                            break;
                        case 8:
                            switch (item.type) {
                                case 1:
                                case 8:
                                    str = "0.0";
                                    break;
                                default:
                                    str = "---";
                            }

                            break;
                        case 9:
                            switch (item.type) {
                                case 1:
                                case 8:
                                    str = "2.0";
                                    break;
                                default:
                                    str = "---";
                            }

                            break;
                        default:
                            str = "---";
                    }
                }

                break;
            case 9:
                // Quality Stamp is the fixed number 192 for types 0, 1, 2, 7 and 8.
                if ((s == 0) || (s == 1) || (s == 2) || (s == 8) || (s == 7))
                    str = Integer.toString(192);
                else
                    str = "---";
                break;
            case 10:
                // Priority uses the fields that findAlarmRecord compares with maxPriority:
                // DiscreteRecord.flags, Frame.flags and IntegerRecord.kind.
                if ((s == 0) || (s == 1) || (s == 2) || (s == 8) || (s == 7)) {
                    if (item == null)
                        str = "---";
                    else if (item.media == null)
                        str = "---";
                    else {
                        switch (item.type) {
                            case 1:
                            case 8: {
                                DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                                // The priority lives on the outer record, but it is shown only
                                // when that record's extra, detail or details part is present.
                                if (hrepvar.extra != null)
                                    str = Integer.toString(hrepvar.flags);
                                else
                                    str = "---";
                                break;
                            }
                            case 2:
                            case 16: {
                                RealRecord frame = (RealRecord) item.media;
                                if (frame.detail != null)
                                    str = Integer.toString(frame.flags);
                                else
                                    str = "---";
                                break;
                            }
                            case 256:
                            case 512: {
                                IntegerRecord page = (IntegerRecord) item.media;
                                if (page.details != null)
                                    str = Integer.toString(page.kind);
                                else
                                    str = "---";
                                break;
                            }
                            default:
                                str = "---";
                        }
                    }
                } else
                    str = "---";
                break;
            case 11:
                if ((s == 0) || (s == 1) || (s == 2)) {
                    // alarmGroup indexes currentNode.strings directly, so every stored group
                    // number must be within that array.
                    if (this.alarmSource.currentNode.strings[record.alarmGroup] != null) {
                        str = this.alarmSource.currentNode.strings[record.alarmGroup];
                        break;
                    }
                    str = "---";
                } else {
                    str = "---";
                }
                break;
            case 12:
                if (s == 0) {
                    str = "Alarm";
                    break;
                }
                if (s == 1) {
                    str = "Resume";
                    break;
                }
                if (s == 2) {
                    str = "Affirm";
                    break;
                }
                if (s == 7) {
                    str = "Operate";
                    break;
                }
                if (s == 8) {
                    str = "Application";
                    break;
                }
                if (s == 3) {
                    str = "Start";
                    break;
                }
                if (s == 4) {
                    str = "End";
                    break;
                }
                if (s == 5) {
                    // LogOn records encode success in alarmGroup: above 0 is success, 0 or below
                    // is failure.
                    if (record.alarmGroup > 0)
                        str = "LogOn Success";
                    else
                        str = "LogOn Failed";
                    break;
                }
                if (s == 6) {
                    str = "LogOff";
                    break;
                }

                str = "---";
                break;
            case 13:
                if ((s == 7) || (s == 8)) {
                    // Field names exist for cause 0 to 57. A value outside that range leaves the
                    // empty string, not "---".
                    if ((record.cause > 57) || (record.cause < 0))
                        break;
                    // Indexes the static name table by cause after the range test above.
                    str = FieldNames.getInterfaceNames[record.cause];
                } else {
                    str = "---";
                }
                break;
            case 14:
                // The operator is operator, shown for Affirm, LogOn, LogOff and Operate.
                if ((s == 7) || (s == 5) || (s == 6) || (s == 2))
                    str = record.operator;
                else
                    str = "---";
                break;
            case 15:
                if ((s == 5) || (s == 6) || (s == 3) || (s == 4)) {
                    str = "---";
                } else if (item == null) {
                    str = "---";
                } else if (item.media == null) {
                    str = "---";
                } else {
                    // Each tag class keeps its comment in a different field: DiscreteRecord.title2,
                    // Frame.name4, IntegerRecord.name3. Whether extra, detail or details is present decides
                    // if it is shown.
                    switch (item.type) {
                        case 1:
                        case 8: {
                            DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                            if (hrepvar.extra != null) {
                                str = hrepvar.title2;
                            } else {
                                str = "---";
                            }
                            break;
                        }
                        case 2:
                        case 16: {
                            RealRecord frame = (RealRecord) item.media;
                            if (frame.detail != null) {
                                str = frame.name4;
                            } else {
                                str = "---";
                            }
                            break;
                        }
                        case 256:
                        case 512: {
                            IntegerRecord page = (IntegerRecord) item.media;
                            if (page.details != null) {
                                str = page.name3;
                            } else {
                                str = "---";
                            }
                            break;
                        }
                        default:
                            str = "---";
                    }
                }

                break;
            case 16:
                // Machine Name shows station and Alarm Server Name shows server, the same fields
                // findAlarmRecord filters on.
                str = record.station;
                break;
            case 17:
                str = record.server;
                break;
            case 18:
                // Extension fields exist only for Alarm, Resume and Affirm records; each tag class
                // keeps them in its extra, detail or details record.
                if ((s == 0) || (s == 1) || (s == 2))
                    if (item == null) {
                        str = "---";
                    } else if (item.media == null) {
                        str = "---";
                    } else {
                        switch (item.type) {
                            case 1:
                            case 8: {
                                DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                                if (hrepvar.extra != null)
                                    str = hrepvar.extra.extension1;
                                else
                                    str = "---";
                                break;
                            }
                            case 2:
                            case 16: {
                                RealRecord frame = (RealRecord) item.media;
                                if (frame.detail != null)
                                    str = frame.detail.extension1;
                                else
                                    str = "---";
                                break;
                            }
                            case 256:
                            case 512: {
                                IntegerRecord page = (IntegerRecord) item.media;
                                if (page.details != null)
                                    str = page.details.extension1;
                                else
                                    str = "---";
                                break;
                            }
                            default:
                                str = "---";
                        }

                    }
                else
                    str = "---";
                break;
            case 19:
                if ((s == 0) || (s == 1) || (s == 2))
                    if (item == null) {
                        str = "---";
                    } else if (item.media == null) {
                        str = "---";
                    } else {
                        switch (item.type) {
                            case 1:
                            case 8: {
                                DiscreteRecord hrepvar = (DiscreteRecord) item.media;
                                if (hrepvar.extra != null)
                                    str = hrepvar.extra.extension2;
                                else
                                    str = "---";
                                break;
                            }
                            case 2:
                            case 16: {
                                RealRecord frame = (RealRecord) item.media;
                                if (frame.detail != null)
                                    str = frame.detail.extension2;
                                else
                                    str = "---";
                                break;
                            }
                            case 256:
                            case 512: {
                                IntegerRecord page = (IntegerRecord) item.media;
                                if (page.details != null)
                                    str = page.details.extension2;
                                else
                                    str = "---";
                                break;
                            }
                            default:
                                str = "---";
                        }

                    }
                else
                    str = "---";
                break;
            default:
                // An unknown column code returns "---" at once, without reading the record any
                // further.
                return "---";
        }

        return str;
    }

    public void setLabel(String label) {
    }

    public void drag(int x, int y) {
    }

    public void paintTitleBar(Graphics graphics, int x, int y, int width, int height) {
    }

    /**
     * Returns the range of the cell at this position; an empty position yields the placeholder's
     * range.
     */
    public CellRange getCellRange(int row, int col) {
        CellRange range = null;
        Cell cell = this.getCell(row, col);

        if (cell != null) {
            range = cell.getRange();
        }

        return range;
    }

    /**
     * Reads through the top-left position of the cell's range, so every position of a merged range
     * gives the same cell.
     */
    public Cell getMergedCell(int row, int col) {
        CellPosition topLeft = this.getCellRange(row, col).getTopLeft();
        return this.getCell(topLeft.row, topLeft.column);
    }

    /**
     * Writing text straight into this shared cell would show it at every empty position, which is
     * why writers replace it through createCell first.
     */
    public Cell getPlaceholderCell() {
        if (this.placeholderCell == null) {
            this.placeholderCell = new RootCell();
            this.placeholderCell.setSheet(this);
        }

        return this.placeholderCell;
    }

    // row in the low 16 bits, column in the high 16 bits
    private int packKey(int row, int col) {
        // Example: row 3, column 2 gives 3 | (2 << 16) = 131075. Only the low 16 bits of row are
        // kept, so row 65536 packs the same as row 0.
        return (row & 0xFFFF | (short) col << 16);
    }

    /**
     * Never returns null: out-of-range positions and positions with no stored cell, including a
     * stored null, both give the placeholder.
     */
    public Cell getCell(int row, int col) {
        if ((row < 0) || (row >= this.rowCount) || (col < 0) || (col >= this.colCount)) {
            return this.getPlaceholderCell();
        }

        int key = this.packKey(row, col);
        Cell cell = (Cell) this.cellMap.get(new Integer(key));

        if (cell != null) {
            return cell;
        }

        return this.getPlaceholderCell();
    }

    /**
     * Flags of the stored cell, or of the placeholder for an empty or out-of-range position.
     */
    public int getCellFlags(int row, int col) {
        Cell cell = this.getCell(row, col);

        if (cell == null) {
            return 0;
        }

        return cell.getFlags();
    }

    /**
     * Grows the grid so that index row exists and returns how many rows were added, or 0 when it
     * already did. Example: rowCount 1001 and row 1003 add 3 rows, giving rowCount 1004.
     */
    public int addRows(int row) {
        if (row < this.rowCount) {
            return 0;
        }

        int oldCount = this.rowCount;
        int added = row - this.rowCount + 1;
        this.rowCount += added;

        int[] heights = new int[this.rowCount];

        if (oldCount > 0) {
            System.arraycopy(this.rowHeights, 0, heights, 0, oldCount);
        }

        // New rows copy the height of the previous last row, or use 20 when the grid had no rows.
        int height = 20;

        if (oldCount > 0) {
            height = this.rowHeights[oldCount - 1];
        }

        this.rowHeights = heights;

        for (int i = 0; i < added; ++i) {
            this.rowHeights[oldCount + i] = height;
            int newRow = oldCount + i;

            for (int col = 0; col < this.colCount; ++col) {
                // Each new cell copies its format from the cell in the previous last row; with no
                // previous rows that is the placeholder from getCell(-1, col).
                Cell above = this.getCell(oldCount - 1, col);
                Cell cell = this.newCell(newRow, col);
                cell.setText("");

                if (above != null) {
                    cell.setFormatIndex(above.getFormatIndex());

                    // If that cell is merged but its range does not cover the new row, flags 0x100
                    // and 0x200 are cleared on the new cell so it does not join the range.
                    if (((above.getFlags() & 0x100) != 0) &&
                            (!above.getRange().contains(newRow, col))) {
                        cell.setFlags(cell.getFlags() & ~0x200 & ~0x100);
                    }

                }

                this.setCell(newRow, col, cell);
            }

            // Each group's range gets insertColumn with the new row index, once for every added
            // row.
            for (Integer key : (Set<Integer>) this.groupMap.keySet()) {
                ((CellRecord) this.groupMap.get(key)).range.insertColumn(newRow);
            }
        }

        // The host is told once after all rows exist, so its layout sees the final size.
        this.notifyModelChanged();
        this.repaint();
        return added;
    }

    /**
     * Column counterpart of addRows: grows so index col exists, returns the number added, and
     * copies width and format from the previous last column, or uses width 60 when there were
     * none.
     */
    public int addColumns(int col) {
        if (col < this.colCount) {
            return 0;
        }

        int oldCount = this.colCount;
        int added = col - this.colCount + 1;
        this.colCount += added;

        int[] widths = new int[this.colCount];

        if (oldCount > 0) {
            System.arraycopy(this.columnWidths, 0, widths, 0, oldCount);
        }

        int width = 60;

        if (oldCount > 0) {
            width = this.columnWidths[oldCount - 1];
        }

        this.columnWidths = widths;

        for (int i = 0; i < added; ++i) {
            this.columnWidths[oldCount + i] = width;
            int newCol = oldCount + i;

            for (int row = 0; row < this.rowCount; ++row) {
                // With no previous columns this is getCell(row, -1), which gives the placeholder.
                Cell left = this.getCell(row, oldCount - 1);
                Cell cell = this.newCell(row, newCol);

                if (left != null) {
                    cell.setFormatIndex(left.getFormatIndex());
                    cell.setText("");

                    // Clears the merge flags when the neighbour's range does not cover the new
                    // column.
                    if (((left.getFlags() & 0x100) != 0) &&
                            (!left.getRange().contains(row, newCol))) {
                        cell.setFlags(cell.getFlags() & ~0x200 & ~0x100);
                    }

                }

                this.setCell(row, newCol, cell);
            }

            // Each group's range gets insertRow with the new column index.
            for (Integer key : (Set<Integer>) this.groupMap.keySet()) {
                ((CellRecord) this.groupMap.get(key)).range.insertRow(newCol);
            }
        }

        this.notifyModelChanged();
        this.repaint();
        return added;
    }

    /**
     * Only alarmSource is set by the AlarmWindow constructor and only sheetHost by the
     * SpreadSheet constructor, so the mode decides which host is told.
     */
    private void notifyModelChanged() {
        if (this.displayMode == 1)
            this.alarmSource.updateChartLayout();
        else
            this.sheetHost.refreshPageLayout();
    }

    /**
     * Total size of all rows and columns, ignoring scroll; three columns of 60 give a width of
     * 180.
     */
    private Dimension getContentSize() {
        int width = 0;

        for (int col = 0; col < this.colCount; ++col) {
            width += this.columnWidths[col];
        }

        int height = 0;

        for (int row = 0; row < this.rowCount; ++row) {
            height += this.rowHeights[row];
        }

        return new Dimension(width, height);
    }

    /**
     * Content size plus a fixed 50-pixel margin in each direction.
     */
    public Dimension getPaddedSize() {
        Dimension dimension = this.getContentSize();
        dimension.width += 50;
        dimension.height += 50;
        return dimension;
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Grows the grid to include the position, then writes the text; it returns 1 in every case.
     */
    public int putCell(int row, int col, String text) {
        this.addRows(row);
        this.addColumns(col);
        this.setCellText(row, col, text);
        this.repaintCell(row, col);
        return 1;
    }

    /**
     * A text is numeric when it is not empty, every character is a digit or a dot and there is at
     * most one dot. A sign, exponent, space or comma makes it non-numeric, so "-5" and "1,000" do
     * not get the numeric alignment in setCellText.
     */
    private boolean isNumeric(String text) {
        int numericChars = 0;
        int dots = 0;
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            char c = text.charAt(i);

            if (((c >= '0') && (c <= '9')) || (c == '.')) {
                ++numericChars;
            }

            if (c == '.') {
                ++dots;
            }
        }

        // A single "." or a text like "5." also counts as numeric, since only the character set
        // and the dot count are tested.
        if ((length > 0) && (length == numericChars) && (dots <= 1)) {
            return true;
        }

        return false;
    }

    /**
     * Always stores a new cell, replacing whatever was at this key, and does not check the
     * position against the grid bounds.
     */
    private Cell createCell(int row, int col) {
        int key = this.packKey(row, col);
        Cell cell = this.newCell(row, col);
        this.cellMap.put(new Integer(key), cell);
        return cell;
    }

    public boolean setCellText(int row, int col, String text) {
        Cell cell = this.getCell(row, col);

        if (cell == null) {
            return false;
        }

        if (cell instanceof RootCell) {
            cell = this.createCell(row, col);
        }

        // Numeric texts get the fixed alignment 34850 only while the cell still has format index
        // 0, so a cell with its own format keeps its alignment.
        if ((this.isNumeric(text)) && (cell.getFormatIndex() == 0)) {
            cell.setAlignment(34850);
        }

        cell.setText(text);
        this.repaintCell(row, col);
        return true;
    }

    /**
     * Returns bounds relative to the current scroll position. For a merged cell the bounds cover
     * the whole range, starting at its top-left position.
     */
    public Bounds getCellBounds(int row, int col) {
        Cell cell = this.getCell(row, col);
        if (cell == null) {
            return null;
        }

        Bounds bounds = new Bounds();

        if ((cell.getFlags() & 0x100) != 0) {
            Dimension dimension = this.getCellSize(row, col);
            Point origin = this.getCellOrigin(this.getCellRange(row, col).getTopLeft());
            bounds.left = origin.x;
            bounds.top = origin.y;
            bounds.right = origin.x + dimension.width - 1;
            bounds.bottom = origin.y + dimension.height - 1;
            return bounds;
        }

        // Plain cell: with widths 60 and scrollX 0, column 2 spans x 120 to 179.
        Point origin = this.getCellOrigin(row, col);
        if (origin == null) {
            return null;
        }

        bounds.left = origin.x;
        bounds.top = origin.y;
        bounds.right = (origin.x + this.columnWidths[col] - 1);
        bounds.bottom = (origin.y + this.rowHeights[row] - 1);
        return bounds;
    }

    /**
     * Passes the cell's bounds to whichever host displayMode selects; returns false only when no
     * bounds were found.
     */
    public boolean repaintCell(int row, int col) {
        Bounds bounds = this.getCellBounds(row, col);

        if (bounds == null) {
            return false;
        }

        if (this.displayMode == 1) {
            this.alarmSource.notifyBoundsChanged(bounds);
        } else {
            this.sheetHost.notifyBoundsChanged(bounds);
        }

        return true;
    }

    /**
     * Number format of the cell at this position, or of the placeholder when the position is
     * empty.
     */
    public DataRecord getCellStyle(int row, int col) {
        return this.getCell(row, col).getNumberFormat();
    }

    /**
     * Unlike createCell, refuses positions outside the grid and returns false for them.
     */
    public boolean setCell(int row, int col, Cell cell) {
        if ((row < 0) || (row >= this.rowCount) || (col < 0) || (col >= this.colCount)) {
            return false;
        }

        int key = this.packKey(row, col);
        this.cellMap.put(new Integer(key), cell);
        return true;
    }

    /**
     * In displayMode 1 it does nothing and still returns 1, since number formatting goes through
     * sheetHost, which is null in that mode.
     */
    public int setNumericCell(int row, int col, double value) {
        if (this.displayMode == 1) {
            return 1;
        }

        this.addRows(row);
        this.addColumns(col);
        DataRecord format = this.getCellStyle(row, col);
        // The cell's DataRecord supplies the mode and level passed to the host's number formatter;
        // enabled adds digit grouping.
        String str = this.sheetHost.formatNumber(value, 1, format.modeByte, format.levelByte);

        if (format.enabled) {
            str = this.addThousandsSeparators(str);
        }

        this.setCellText(row, col, str);
        this.repaintCell(row, col);
        return 1;
    }

    /**
     * Inserts a comma every three digits of the part before the first '.' (char code 46). Example:
     * "1234567.89" splits into "1234567" and ".89"; the array holds 7 + 6 / 3 = 9 chars, filled
     * from the right with commas after the 3rd and 6th digit, giving "1,234,567.89".
     */
    private String addThousandsSeparators(String text) {
        String integerPart = text;
        String fraction = "";
        int dot = text.indexOf(46);

        if (dot != -1) {
            fraction = text.substring(dot);
            integerPart = text.substring(0, dot);
        }

        int length = integerPart.length();

        if (length > 3) {
            char[] chars = new char[length + (length - 1) / 3];
            int pos = chars.length - 1;

            for (int i = 0; i < length; ++i) {
                chars[(pos--)] = integerPart.charAt(length - i - 1);

                // No comma goes before the leftmost character; "123456" gets one comma, giving
                // "123,456".
                if ((i % 3 != 2) || (i >= length - 1))
                    continue;
                chars[(pos--)] = ',';
            }

            integerPart = new String(chars);
        }

        return String.valueOf(String.valueOf(integerPart)).concat(String.valueOf(String.valueOf(fraction)));
    }

    /**
     * Out-of-range positions give an empty string; a merged cell with both flags set gives the
     * text of its range's top-left cell.
     */
    public String getCellText(int row, int col) {
        if ((row < 0) || (row >= this.rowCount) || (col < 0) || (col >= this.colCount)) {
            return "";
        }

        Cell cell = null;
        int flags = this.getCellFlags(row, col);

        if (((flags & 0x100) != 0) && ((flags & 0x200) != 0))
            cell = this.getMergedCell(row, col);
        else {
            cell = this.getCell(row, col);
        }

        if (cell == null) {
            return "";
        }

        return cell.getText();
    }

    public Point getCellOrigin(CellPosition position) {
        return this.getCellOrigin(position.row,
                position.column);
    }

    /**
     * Top-left corner of a cell in panel coordinates, after scrolling. With heights 20, row 3 and
     * scrollY 10 give y = -10 + 60 = 50.
     */
    public Point getCellOrigin(int row, int col) {
        Point origin = new Point(-this.scrollX, -this.scrollY);

        for (int i = 0; i < row; ++i) {
            origin.y += this.rowHeights[i];
        }

        for (int i = 0; i < col; ++i) {
            origin.x += this.columnWidths[i];
        }

        return origin;
    }

    /**
     * A merged cell's size sums every column and row in its range, including both ends; columns 1
     * to 3 of width 60 give a width of 180.
     */
    public Dimension getCellSize(int row, int col) {
        Dimension dimension = new Dimension();

        if ((this.getCellFlags(row, col) & 0x100) != 0) {
            CellRange range = this.getCellRange(row, col);

            for (int i = range.getLeft();
                 i <= range.getRight(); ++i) {
                dimension.width += this.columnWidths[i];
            }

            for (int i = range.getTop();
                 i <= range.getBottom(); ++i) {
                dimension.height += this.rowHeights[i];
            }

        } else {
            dimension.width = this.columnWidths[col];
            dimension.height += this.rowHeights[row];
        }

        return dimension;
    }

    /**
     * Id 0 gives a new default record that is not stored in the map; an id missing from the map
     * gives null.
     */
    public DataRecord getFormatById(int id) {
        if (id == 0)
            return new DataRecord();
        return (DataRecord) this.formatMap.get(new Integer(id));
    }

    public FontRecord getRecordById(int id) {
        if (id == 0) {
            return new FontRecord();
        }

        return (FontRecord) this.fontMap.get(new Integer(id));
    }

    public CellFormat getStyleById(int id) {
        if (id == 0) {
            return new CellFormat();
        }

        return (CellFormat) this.styleMap.get(new Integer(id));
    }

    /**
     * Returns the id of a stored style equal to format as decided by sameAs. Otherwise a copy is
     * stored under one more than the largest id seen, so with ids 1, 2 and 5 stored the new id is
     * 6.
     */
    public int indexOfStyle(CellFormat format) {
        int maxId = 0;

        for (Integer key : (Set<Integer>) this.styleMap.keySet()) {
            int id = key;

            if (id > maxId) {
                maxId = id;
            }

            // Returns on the first match, so the largest id matters only when no stored style
            // matches.
            if (((CellFormat) this.styleMap.get(key)).sameAs(format)) {
                return key;
            }
        }

        int newId = maxId + 1;
        CellFormat copy = format.copy();
        this.styleMap.put(new Integer(newId), copy);
        return newId;
    }

    public BorderSet getTextById(int id) {
        if (id == 0) {
            return new BorderSet();
        }

        return (BorderSet) this.textMap.get(new Integer(id));
    }

    public CellRecord getGroupById(int id) {
        if (id == 0) {
            return new CellRecord();
        }

        return (CellRecord) this.groupMap.get(new Integer(id));
    }

    public ColorScheme getLinkById(int id) {
        if (id == 0) {
            return new ColorScheme();
        }

        return (ColorScheme) this.linkMap.get(new Integer(id));
    }

    /**
     * Returns its argument in both branches, so ids pass through unchanged.
     */
    private short normalizeId(short id) {
        if (id == 0)
            return 0;
        return id;
    }

    /**
     * Replaces the whole model from reader. The read order below is the stream layout: a string,
     * row and column counts, row heights, column widths, an int, six tables, the cells, then the
     * page setup.
     */
    public void execute(DataReader reader) throws Exception {
        // The leading string and the int after the widths are read only to move past them.
        reader.readString();

        short rows = reader.readShort();
        // Counts are read as shorts, so values above 32767 come back negative.
        this.colCount = reader.readShort();
        this.rowCount = rows;
        this.rowHeights = new int[this.rowCount];

        for (int i = 0; i < this.rowCount; ++i) {
            this.rowHeights[i] = reader.readShort();
        }

        this.columnWidths = new int[this.colCount];

        for (int i = 0; i < this.colCount; ++i) {
            this.columnWidths[i] = reader.readShort();
        }

        reader.readInt();

        // Clears every table before they are refilled from the stream.
        this.createMaps();

        // Each table is a count followed by that many entries; each entry starts with an id, and a
        // body follows only when the id is not 0, so an id-0 entry takes up just its id.
        short styleCount = reader.readShort();

        for (int i = 0; i < styleCount; ++i) {
            short id = this.normalizeId(reader.readShort());

            CellFormat format = new CellFormat();

            if (id != 0) {
                format.read(reader);
                this.styleMap.put(new Integer(id), format);
            }
        }

        short borderCount = reader.readShort();

        for (int i = 0; i < borderCount; ++i) {
            short id = this.normalizeId(reader.readShort());

            BorderSet borderSet = new BorderSet();

            if (id != 0) {
                borderSet.read(reader);
                this.textMap.put(new Integer(id), borderSet);
            }
        }

        short formatCount = reader.readShort();

        for (int i = 0; i < formatCount; ++i) {
            short id = this.normalizeId(reader.readShort());

            DataRecord dataRecord = new DataRecord();

            if (id != 0) {
                dataRecord.readFields(reader);
                this.formatMap.put(new Integer(id), dataRecord);
            }
        }

        short groupCount = reader.readShort();

        for (int i = 0; i < groupCount; ++i) {
            short id = this.normalizeId(reader.readShort());

            CellRecord cellGroup = new CellRecord();

            if (id != 0) {
                cellGroup.read(reader);
                this.groupMap.put(new Integer(id), cellGroup);
            }
        }

        short linkCount = reader.readShort();

        for (int i = 0; i < linkCount; ++i) {
            short id = this.normalizeId(reader.readShort());

            ColorScheme colorScheme = new ColorScheme();

            if (id != 0) {
                colorScheme.read(reader);
                this.linkMap.put(new Integer(id), colorScheme);
            }
        }

        short fontCount = reader.readShort();

        for (int i = 0; i < fontCount; ++i) {
            short id = this.normalizeId(reader.readShort());

            FontRecord fontRecord = new FontRecord();

            if (id != 0) {
                fontRecord.readFields(reader);
                this.fontMap.put(new Integer(id), fontRecord);
            }
        }

        int cellCount = reader.readInt();

        for (int i = 0; i < cellCount; ++i) {
            // Each cell is a packed position with a 1-based row in the low word and column in the
            // high word. Example: 0x00020003 gives row 2 and column 1 after subtracting 1.
            int position = reader.readInt();

            // stored positions are 1-based
            int row = this.lowWord(position) - 1;
            int col = this.highWord(position) - 1;
            int key = this.packKey(row, col);
            Cell cell = this.newCell(row, col);

            // A body is read only for in-range positions, so an out-of-range position consumes
            // just its position int.
            if ((row >= 0) && (col >= 0) && (row < this.rowCount) && (col < this.colCount)) {
                cell.read(reader);
                this.cellMap.put(new Integer(key), cell);
            }
        }

        // Page setup comes last, after every cell.
        this.readPageSetup(reader);
    }

    /**
     * Reads a cursor point and two four-sided ranges; each side of rangeX is raised to at least
     * 700. A nonzero trailing int is followed by 494 bytes that are read and discarded.
     */
    private void readPageSetup(DataReader reader) throws Exception {
        this.pageSetup = new CursorState();
        this.pageSetup.cursor.x = reader.readInt();
        this.pageSetup.cursor.y = reader.readInt();
        this.pageSetup.rangeY.top = reader.readInt();
        this.pageSetup.rangeY.bottom = reader.readInt();
        this.pageSetup.rangeY.left = reader.readInt();
        this.pageSetup.rangeY.right = reader.readInt();
        this.pageSetup.rangeX.top = reader.readInt();
        this.pageSetup.rangeX.bottom = reader.readInt();
        this.pageSetup.rangeX.left = reader.readInt();
        this.pageSetup.rangeX.right = reader.readInt();

        if (this.pageSetup.rangeX.top < 700) {
            this.pageSetup.rangeX.top = 700;
        }

        if (this.pageSetup.rangeX.left < 700) {
            this.pageSetup.rangeX.left = 700;
        }

        if (this.pageSetup.rangeX.right < 700) {
            this.pageSetup.rangeX.right = 700;
        }

        if (this.pageSetup.rangeX.bottom < 700) {
            this.pageSetup.rangeX.bottom = 700;
        }

        if (reader.readInt() != 0) {
            reader.readFully(new byte[494]);
        }
    }

    /**
     * Makes a TextCell bound to this grid at the given position with format index 0, but does not
     * store it; callers put it into cellMap themselves.
     */
    public Cell newCell(int row, int col) {
        Cell cell = new TextCell();
        cell.setSheet(this);
        cell.setExtent(row, col);
        cell.setFormatIndex(0);
        return cell;
    }

    private int lowWord(int value) {
        return (value & 0xFFFF);
    }

    private int highWord(int value) {
        // Arithmetic shift, so a value with bit 31 set gives a negative column.
        return value >> 16;
    }

    /**
     * Builds a visible border stroke of the given colour, taking its width and line style from the
     * table entry for style, which must lie from 0 to 13.
     */
    public static PlotPoint createBorder(int style, Color color) {
        if (borderStyles == null) {
            borderStyles = new IntPair[14];
            borderStyles[0] = new IntPair(5, 0);
            borderStyles[1] = new IntPair(0, 1);
            borderStyles[2] = new IntPair(2, 1);
            borderStyles[3] = new IntPair(4, 1);
            borderStyles[4] = new IntPair(3, 1);
            borderStyles[5] = new IntPair(1, 1);
            borderStyles[6] = new IntPair(0, 1);
            borderStyles[7] = new IntPair(0, 2);
            borderStyles[8] = new IntPair(2, 2);
            borderStyles[9] = new IntPair(4, 2);
            borderStyles[10] = new IntPair(3, 2);
            borderStyles[11] = new IntPair(1, 2);
            borderStyles[12] = new IntPair(12, 1);
            borderStyles[13] = new IntPair(13, 3);
        }

        PlotPoint plotPoint = new PlotPoint();
        plotPoint.color = color;

        // Style 12 uses the pair stored at index 11.
        if (style == 12) {
            style = 11;
        }

        plotPoint.width = borderStyles[style].first;
        plotPoint.style = borderStyles[style].second;
        plotPoint.visible = true;
        return plotPoint;
    }

    /**
     * Starts a resize gesture. In displayMode 1 it first records whether the point lies inside the
     * panel and which column's right edge lies within 3 pixels, scanning the first 20 columns
     * until a negative width is met.
     */
    public void onMouseReleased(Event event) {
        if (this.displayMode == 1) {
            this.edgeFlag = this.hitTestEdge(event.x, event.y);

            int edge = -this.scrollX;

            this.hotColumn = -1;
            // The scan reads columns 0 to 19 unless a negative width stops it, so this mode needs
            // at least 20 columns.
            for (int col = 0; col < 20 && this.columnWidths[col] >= 0; col++) {
                edge += this.columnWidths[col];

                // The two tests mean the distance is at most 3. Example: widths 60, scrollX 0 and
                // x 122 give edges 60 and 120, and 122 - 120 = 2, so hotColumn is 1.
                if (event.x - edge < 4 && edge - event.x < 4) {
                    this.hotColumn = col;
                    break;
                }
            }
        }

        this.mouseDown = true;
        Point point = new Point(event.x, event.y);
        this.pressPoint = point;
        this.hitCell = this.locateCell(point);

        // A point below the last row or right of the last column maps to an invalid cell, and the
        // gesture ends here.
        if (!(this.isValidCell(this.hitCell))) {
            return;
        }

        if (this.dragState == 0) {
            if (this.isOnColumnEdge(point)) {
                if (this.dragState != 8) {
                    // Predefined cursor 11 is E_RESIZE_CURSOR and 9 is S_RESIZE_CURSOR.
                    this.setCursor(Cursor.getPredefinedCursor(11));
                    this.dragState = 8;
                }
            } else if (this.isOnRowEdge(point) && (this.dragState != 6)) {
                this.setCursor(Cursor.getPredefinedCursor(9));
                this.dragState = 6;
            }

        }

        // Hovering becomes resizing. A press within 3 pixels of the hit cell's left edge moves
        // hitCell one column left, so the drag resizes the column whose right edge was grabbed;
        // the row case does the same upwards.
        if (this.dragState == 8) {
            this.dragState = 9;

            Point origin = this.getCellOrigin(this.hitCell);

            if ((point.x - origin.x <= 3) && (this.hitCell.column > 0))
                this.hitCell.column--;
        } else if (this.dragState == 6) {
            this.dragState = 7;

            Point origin = this.getCellOrigin(this.hitCell);

            if ((point.y - origin.y <= 3) && (this.hitCell.row > 0))
                this.hitCell.row--;
        }
    }

    /**
     * Applies the resize. In displayMode 1 the hot column's right edge follows x; the width is
     * written to both alarmSource.columnWidthsExt and columnWidths, and the buffer is repainted.
     */
    public void onMouseDragged(Event event) {
        if (this.displayMode == 1) {
            this.edgeFlag = 0;

            if (this.hotColumn != -1) {
                int edge = -this.scrollX;

                for (int col = 0; col < this.hotColumn; col++) {
                    edge += this.columnWidths[col];
                }

                // Only positive widths are applied, so dragging left of the column's own left edge
                // is ignored.
                if (event.x - edge > 0) {
                    this.alarmSource.columnWidthsExt[this.hotColumn] = (short) (event.x - edge);
                    this.columnWidths[this.hotColumn] = (event.x - edge);
                    this.updateBuffer();
                }
            }

        }

        this.mouseDown = false;
        Point point = new Point(event.x, event.y);

        if (this.dragState == 9) {
            // The new width is the distance from the hit cell's left edge to the pointer, with a
            // minimum of 3; a point at exactly 0,0 leaves the size unchanged.
            if ((this.pressPoint != point) && ((point.x != 0) || (point.y != 0))) {
                Point origin = this.getCellOrigin(this.hitCell);

                if (point.x - origin.x > 3) {
                    this.columnWidths[this.hitCell.column] = (point.x - origin.x);
                } else
                    this.columnWidths[this.hitCell.column] = 3;
            }

            // The host is notified even when the size did not change, then the state returns to
            // idle below.
            this.notifyModelChanged();
            this.repaint();
        } else if (this.dragState == 7) {
            // Same rule for rows, with the height measured from the hit cell's top edge and a
            // minimum of 3.
            if ((this.pressPoint != point) && ((point.x != 0) || (point.y != 0))) {
                Point origin = this.getCellOrigin(this.hitCell);

                if (point.y - origin.y > 3) {
                    this.rowHeights[this.hitCell.row] = (point.y - origin.y);
                } else
                    this.rowHeights[this.hitCell.row] = 3;
            }

            this.notifyModelChanged();
            this.repaint();
        }

        this.dragState = 0;
    }

    /**
     * Returns 32 when the point lies inside the panel size, edges included, and 0 otherwise.
     */
    private int hitTestEdge(int x, int y) {
        if ((x >= 0) && (x <= this.size.width)) {
            if ((y >= 0) && (y <= this.size.height)) {
                return 32;
            }
            return 0;
        }

        return 0;
    }

    /**
     * Updates the hover cursor and dragState as the pointer crosses column or row edges, resetting
     * to the default cursor elsewhere.
     */
    public void onMousePressed(Event event) {
        Point point = new Point(event.x, event.y);

        if ((!this.mouseDown) || ((this.mouseDown) && (this.dragState == 0))) {
            if (this.isOnColumnEdge(point)) {
                if (this.dragState != 8) {
                    this.setCursor(Cursor.getPredefinedCursor(11));
                    this.dragState = 8;
                }
            } else if (this.isOnRowEdge(point)) {
                if (this.dragState != 6) {
                    this.setCursor(Cursor.getPredefinedCursor(9));
                    this.dragState = 6;
                }
            } else if (this.dragState != 0) {
                this.setCursor(Cursor.getPredefinedCursor(0));
                this.dragState = 0;
            }

        }

        // After a release inside the panel in displayMode 1, only the press x is recorded, clamped
        // at 0.
        if (this.edgeFlag == 32) {
            this.edgeDragX = event.x;
            if (this.edgeDragX < 0)
                this.edgeDragX = 0;
        } else if (this.displayMode == 1) {
            // Otherwise in displayMode 1 the resize cursor is shown within 1 pixel of any of the
            // first 20 column edges, and the default cursor elsewhere.
            int edge = -this.scrollX;

            for (int col = 0; col < 20 && this.columnWidths[col] >= 0; col++) {
                edge += this.columnWidths[col];

                if (event.x - edge < 2 && edge - event.x < 2) {
                    this.setCursor(columnResizeCursor);
                    return;
                }
            }

            this.setCursor(defaultCursor);
        }
    }

    /**
     * Finds the first row whose bottom, after scrolling, lies below the point, and likewise for
     * columns. A point past the last row leaves row equal to rowCount, which isValidCell rejects.
     */
    public CellPosition locateCell(Point point) {
        CellPosition position = new CellPosition();
        Point edge = new Point(-this.scrollX, -this.scrollY);
        // An exception, such as a size array shorter than its count, returns the position object
        // as it stands.
        try {
            int row;
            for (row = 0; row < this.rowCount; ++row) {
                edge.y += this.rowHeights[row];
                if (point.y < edge.y) {
                    break;
                }
            }

            int col;
            for (col = 0; col < this.colCount; ++col) {
                edge.x += this.columnWidths[col];

                if (point.x < edge.x) {
                    break;
                }
            }

            position.row = row;
            position.column = col;
            return position;
        } catch (Exception e) {
        }

        return position;
    }

    /**
     * True only for positions inside the current counts.
     */
    public boolean isValidCell(int row, int col) {
        return ((row >= 0) && (row < this.rowCount) &&
                (col >= 0) && (col < this.colCount));
    }

    public boolean isValidCell(CellPosition position) {
        return this.isValidCell(position.row, position.column);
    }

    /**
     * True within 3 pixels above a row's bottom edge, or within 3 pixels below its top edge for
     * any row but row 0. With a row at y 40 and height 20, that is y 57 to 59 or y 40 to 43.
     */
    public boolean isOnRowEdge(Point point) {
        CellPosition position = this.locateCell(point);

        if (!(this.isValidCell(position))) {
            return false;
        }

        Point origin = this.getCellOrigin(position);
        int bottom = origin.y + this.rowHeights[position.row];

        if ((bottom - point.y <= 3) &&
                (bottom - point.y >= 0)) {
            return true;
        }

        if ((point.y - origin.y <= 3) &&
                (position.row != 0) &&
                (point.y - origin.y >= 0)) {
            return true;
        }

        return false;
    }

    /**
     * Column version of isOnRowEdge: within 3 pixels left of the right edge, or within 3 pixels
     * right of the left edge for any column but column 0.
     */
    public boolean isOnColumnEdge(Point point) {
        CellPosition position = this.locateCell(point);

        if (!(this.isValidCell(position))) {
            return false;
        }

        Point origin = this.getCellOrigin(position);
        int right = origin.x + this.columnWidths[position.column];

        if ((right - point.x <= 3) &&
                (right - point.x >= 0)) {
            return true;
        }

        if ((point.x - origin.x <= 3) &&
                (position.column != 0) &&
                (point.x - origin.x >= 0)) {
            return true;
        }

        return false;
    }

    /**
     * Initialises the shared colours and cursors once, when the class is loaded.
     */
    static
    {
        whiteColor = Color.white;

        blackColor = new Color(-16777216);

        // Predefined cursor 10 is W_RESIZE_CURSOR and 0 is DEFAULT_CURSOR; onMousePressed switches
        // between these two in displayMode 1.
        columnResizeCursor = Cursor.getPredefinedCursor(10);

        defaultCursor = Cursor.getPredefinedCursor(0);
    }
}

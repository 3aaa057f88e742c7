/*
 * Spreadsheet diagram element that wraps an EventGrid of text cells and a set of ReportLink
 * children tied to cell positions. execute reads the layout, grid, link ranges and children from a
 * DataReader in one fixed order. onEditorReady then puts the grid in a ScrollPane, and
 * refreshPageLayout later depends on that pane. paintCells writes a ReportQuery's timed items into
 * a block of cells and then lets the linked children refresh, while updateSelection refreshes the
 * children listed in ranges matching a scope and variable pair. setNumber, getNumber and
 * setCellText take 1-based columns and rows and subtract one, while getTextAt passes its indices
 * unchanged.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpreadSheet extends DiagramElement
{
	/**
	 * Read by execute and not otherwise used in this class.
	 */
	public int version;

	public int rangeCount;

	/**
	 * Number of ReportLink children; every child index used here must stay below it.
	 */
	public int widgetCount;

	/**
	 * Decoded from a fixed 32-byte field of the stream.
	 */
	public String fileKey;

	/**
	 * Each range pairs a scope and a variable (style.width, style.height) with child indices in
	 * codes; updateSelection reads them.
	 */
	public LayerData[] ranges;

	public EventGrid grid;

	public ScrollPane pageLayout;

	/**
	 * With 1, paintCells writes every in-range item's value; any other value shows only items of
	 * type 192.
	 */
	public int renderMode = 0;

	public SpreadSheet()
	{
		// The grid keeps a reference back to this element.
		grid = new EventGrid(this);
		hitTolerance = 1;
	}

	public void paintElement(PaintCanvas c)
	{
		paintSelf(c, false);
	}

	public int countChildren()
	{
		return widgetCount;
	}

	public void sendEvent(int state)
	{
		// The given state is ignored; the base class always receives 0.
		super.sendEvent(0);
	}

	public EventGrid getGrid()
	{
		return grid;
	}

	public Image getImage(int width, int height)
	{
		return grid.createImage(width, height);
	}

	public void notifyBoundsChanged(Bounds previousBounds)
	{

		super.notifyBoundsChanged(bounds);
	}

	public void updateChildren()
	{
		// Zero for both takes the full-refresh branch of updateSelection and also matches any
		// ranges keyed on zero.
		updateSelection((short) 0, (short) 0);
	}

	public void updateSelection(short select, short watch)
	{

		// When both are zero, every child is refreshed with true before the range pass.
		if (watch == 0 && select == 0)
		{

			for (int m = 0; m < widgetCount; m++)
			{

				((ReportLink) children[m]).refreshValue(true);
			}
		}

		for (int j = 0; j < rangeCount; j++)
		{

			// select is matched against the range's variable (style.height) and watch against its
			// scope (style.width).
			if (ranges[j].style.height != select)
				continue;

			if (ranges[j].style.width != watch)
				continue;

			for (int k = 0; k < ranges[j].codes.length; k++)
			{
				int f = ranges[j].codes[k];

				// Codes outside 0 to widgetCount-1 are skipped rather than used to index children.
				if (f >= 0 && f < widgetCount)
					((ReportLink) children[f]).refreshValue(false);
			}
		}
	}

	public void clearGrid()
	{
		int rows = grid.rowCount;
		int cols = grid.colCount;

		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < cols; j++)
			{

				// Grid indices are 0-based here; with zero rows or columns nothing is cleared.
				grid.setCellText(i, j, "");
			}
		}
	}

	public int setNumber(int colIndex, int rowIndex, double data)
	{

		// Example: (1, 1) writes grid cell (0, 0).
		return grid.setNumericCell(colIndex - 1, rowIndex - 1, data);
	}

	public double getNumber(int colIndex, int rowIndex)
	{

		String s = getTextAt(colIndex - 1, rowIndex - 1);
		double table = 0;
		// Null or empty text reads as 0, and text that Double cannot parse also yields 0 through
		// the empty catch.
		if (s == null || s.equals(""))
			return 0;
		try
		{

			table = Double.parseDouble(s);
		}
		catch (Exception e)
		{
		}

		return table;
	}

	public void paintGrid(Graphics g, Rectangle bounds)
	{
		grid.paintRegion(g, bounds);
	}

	public int getColumnCount()
	{
		return grid.colCount;
	}

	public int getRowCount()
	{
		return grid.rowCount;
	}

	public Dimension getGridSize()
	{
		return grid.getPaddedSize();
	}

	// Parses a reference such as "B7" or "AB12": the letters give the row
	// index, the digits the column; parts that cannot be parsed stay -1.
	static public CellPosition parseCellRef(String s)
	{
		CellPosition log = new CellPosition();
		log.row = -1;
		log.column = -1;

		if (s == null)
		{
			return log;
		}

		s = s.toUpperCase();

		// A digit 1 to 9 in the second character means a one-letter row; otherwise a digit in the
		// third character means two letters. A leading zero such as "A0" matches neither, so both
		// parts stay -1.
		if (s.charAt(1) >= '1' && s.charAt(1) <= '9')
		{
			// Example: "B7" gives row 1 and column 7.
			log.row = s.charAt(0) - 'A';

			s = s.substring(1);

			log.column = 0;

			// Digits accumulate until the first non-digit, so "C12X" gives column 12.
			for (int i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) >= '0' && s.charAt(i) <= '9')
				{
					log.column *= 10;

					log.column += s.charAt(i) - '0';
				}
				else
					break;
			}
		}
		else if (s.charAt(2) >= '1' && s.charAt(2) <= '9')
		{
			// Example: "AB12" gives row (0 + 1) * 26 + 1 = 27, directly after "Z" at 25 and "AA"
			// at 26.
			log.row = (s.charAt(0) - 'A' + 1) * 26 + s.charAt(1) - 'A';

			s = s.substring(2);

			log.column = 0;

			for (int i = 0; i < s.length(); i++)
			{
				if (s.charAt(i) >= '0' && s.charAt(i) <= '9')
				{
					log.column *= 10;

					log.column += s.charAt(i) - '0';
				}
				else
					break;
			}

		}

		return log;
	}

	public String getText(String ref)
	{
		CellPosition log = parseCellRef(ref);

		// The 1-based column from the reference becomes 0-based; the row from the letters is
		// already 0-based.
		if (log.column != -1 && log.row != -1)
		{
			return getTextAt(log.column - 1, log.row);
		}

		return null;
	}

	public String getTextAt(int colIndex, int row)
	{
		return grid.getCellText(colIndex, row);
	}

	// Keeps all flag bits except the lowest two.
	public long getTypeBits(long entry)
	{
		entry &= 252L;
		return entry;
	}

	public long getAlignBits(long entry)
	{
		// Low bits 1 and 2 are returned as they are, while 0 and 3 both give 0. Example: entry
		// 0xC1 has type 192 and align 1.
		if ((entry & 3L) == 1)
			return 1L;
		else if ((entry & 3L) == 2)
			return 2L;
		return 0L;

	}

	// Fills the header's cell range with its items, walking backwards in
	// time; cells outside the recorded time span are shown as "-".
	public void paintCells(ReportQuery hdr)
	{

		int rowFrom = hdr.upperLeft.row;
		int rowTo = hdr.lowerRight.row;

		int colFrom = hdr.upperLeft.column;
		int colTo = hdr.lowerRight.column;

		// A range that starts past column 0 is shifted one column left, and the +1 in each
		// setCellText call below undoes the shift.
		if (colFrom > 0)
		{
			colFrom--;
			colTo--;
		}
		boolean flag = false;

		// columnCount serves as the number of seconds between cells, since times are compared with
		// the current epoch second.
		int interval = hdr.columnCount;
		int timeNow = (int) (System.currentTimeMillis() / 1000);

		// time starts one interval past the last cell because each cell subtracts interval before
		// using it. Example: a 2 x 3 block with interval 60 and rowCount 1000 starts at 1360, so
		// the bottom-right cell gets 1300 and the top-left cell gets 1000.
		int time = hdr.rowCount + interval * (rowTo - rowFrom + 1)
				* (colTo - colFrom + 1);

		// k indexes items from the last cell backwards. If the block starts before hdr.timestamp,
		// the earlier cells have no items and k drops by that many intervals. Example: with the
		// numbers above and timestamp 1120, k falls from 5 to 3, so items 3 down to 0 fill times
		// 1300 down to 1120.
		int k = (rowTo - rowFrom + 1) * (colTo - colFrom + 1) - 1;

		if (hdr.rowCount < hdr.timestamp)
			k = (int) (k - (hdr.timestamp - hdr.rowCount) / interval);

		for (int i = rowTo; i >= rowFrom; i--)
		{
			for (int j = colTo; j >= colFrom; j--)
			{
				time -= interval;

				// A future cell still uses up one item index, just as a filled cell does.
				if (time > timeNow)
				{
					setCellText(j + 1, i + 1, "-");
					k--;
					continue;
				}
				// Cells before the timestamp leave k unchanged, because the earlier adjustment of
				// k already removed them from its count.
				if (time < hdr.timestamp)
				{
					setCellText(j + 1, i + 1, "-");
					continue;
				}

				if (k >= 0 && k < hdr.itemCount)
				{
					long type = getTypeBits(hdr.items[k].duration);

					if (renderMode == 1)
						setNumber(j + 1, i + 1, hdr.items[k].value);
					else if (192L == type)
					{
						if (1L == getAlignBits(hdr.items[k].duration))
						{
							// The first align-1 item of a run is shown only when there is no item
							// at k-1 or it is not align 1. After that, the run shows values until
							// another alignment clears the flag.
							if (flag == false)
							{
								if (k == 0 || 1L != getAlignBits(hdr.items[k - 1].duration))
								{
									setNumber(j + 1, i + 1, hdr.items[k].value);
									flag = true;
								}
								else
								{
									setCellText(j + 1, i + 1, "-");
								}
							}
							else
							{
								setNumber(j + 1, i + 1, hdr.items[k].value);
							}
						}
						else
						{
							flag = false;
							setNumber(j + 1, i + 1, hdr.items[k].value);
						}
					}
					else
					{
						setCellText(j + 1, i + 1, "-");
					}
				}
				else
				{
					setCellText(j + 1, i + 1, "-");
				}

				k--;

			}
		}

		// Linked children are refreshed only after every cell in the block has its new text.
		for (int i = rowTo; i >= rowFrom; i--)
		{
			for (int j = colTo; j >= colFrom; j--)
			{

				refreshCell(j + 1, i + 1);
			}
		}

		grid.repaint();
	}

	private int findWidgetIndex(CellPosition log)
	{

		// Returns the first child whose cursor column and row equal the position, or -1 if none
		// does.
		int k = -1;

		for (int i = 0; i < widgetCount; i++)
		{

			ReportLink child = (ReportLink) children[i];

			if (log.column != child.cursor.column)
				continue;

			if (log.row != child.cursor.row)
				continue;

			k = i;

			break;
		}

		return k;
	}

	public void refreshCell(int colIndex, int rowIndex)
	{

		// The arguments go into the position unchanged, so they are compared with the children's
		// cursors exactly as given.
		CellPosition log = new CellPosition(colIndex, rowIndex);

		int k = findWidgetIndex(log);

		if (k < 0 || k >= widgetCount)
			return;

		((ReportLink) children[k]).refreshLinked();
	}

	public void setCellText(int j, int i, String content)
	{
		// Converts to 0-based: (1, 1) writes grid cell (0, 0).
		grid.putCell(j - 1, i - 1, content);
	}

	public void onEditorReady(PictureWindow activation)
	{
		// Creates the pane that refreshPageLayout later uses; until this runs, pageLayout is null.
		pageLayout = new ScrollPane();

		activation.addChild(pageLayout);

		pageLayout.attach(grid);
		pageLayout.setLocation(bounds.getLeft(), bounds.getTop());
		pageLayout.setSize(bounds.getWidth(), bounds.getHeight());

		int alignX = grid.getPaddedSize().width;
		int alignY = grid.getPaddedSize().height;

		grid.notifyScroll(alignX, alignY);

		// true selects the horizontal axis. The scroll maximum is the padded grid size minus the
		// visible size, so an 800-wide grid in a 500-wide view scrolls up to 300.
		pageLayout.setScrollRange(true, 0, alignX - bounds.getWidth());
		pageLayout.setScrollRange(false, 0, alignY - bounds.getHeight());

		pageLayout.setUnitIncrement(false, 20);
		pageLayout.setUnitIncrement(true, 60);

		// A block step is four fifths of the view, so a 500-wide view pages by 400.
		pageLayout.setBlockIncrement(true, bounds.getWidth() * 4 / 5);

		pageLayout.setBlockIncrement(false, bounds.getHeight() * 4 / 5);
	}

	/**
	 * Resets the scroll ranges after the grid's size changes; onEditorReady must have run first.
	 */
	public void refreshPageLayout()
	{
		int alignX = grid.getPaddedSize().width;
		int alignY = grid.getPaddedSize().height;

		grid.notifyScroll(alignX, alignY);

		pageLayout.setScrollRange(true, 0, alignX - bounds.getWidth());
		pageLayout.setScrollRange(false, 0, alignY - bounds.getHeight());
	}

	public void execute(DataReader in) throws Exception
	{
		// Values are read in the stream's fixed order, and moving any read shifts every value
		// after it.
		bounds = in.readBounds();

		pen.read(in);
		brush.read(in);

		version = in.readInt();

		byte[] temp = new byte[32];
		in.readFully(temp);

		fileKey = AppContext.decodeCString(temp);

		// Read and discarded to keep the stream position aligned.
		in.readInt();

		grid.execute(in);

		rangeCount = in.readInt();

		// A negative count rejects the stream with an IOException before anything is allocated for
		// it.
		if (rangeCount < 0)
			throw new IOException("Invalid range count: " + rangeCount);

		List<LayerData> rangeList = new ArrayList<LayerData>();

		for (int i = 0; i < rangeCount; i++)
		{
			LayerData range = new LayerData(this);

			// scope and variable, as in the picture's lookup entries
			range.style.width = in.readShort();
			range.style.height = in.readShort();

			// The two shorts after scope and variable are read only to skip them.
			in.readShort();

			in.readShort();

			int links = in.readInt();

			if (links < 0)
				throw new IOException("Invalid link count: " + links);

			range.codes = readCodes(in, links);

			rangeList.add(range);
		}

		ranges = rangeList.toArray(new LayerData[rangeList.size()]);

		flags = in.readShort();

		// The child count is read as a short, so it can be at most 32767.
		int size = in.readShort();

		if (size < 0)
			throw new IOException("Invalid element count: " + size);

		widgetCount = size;
		children = new ScriptElement[size];

		for (int i = 0; i < size; i++)
		{
			// Every child must be a ReportLink, or the cast throws.
			ReportLink element = (ReportLink) in.readObject();

			// Each child gets a back-reference to this sheet.
			element.grid = this;

			children[i] = element;
		}
	}

	/**
	 * Reads count ints and grows the array as values arrive, so a large count in the stream does
	 * not force one large allocation up front.
	 */
	private static int[] readCodes(DataReader in, int count) throws Exception
	{
		int[] codes = new int[Math.min(count, 256)];

		for (int j = 0; j < count; j++)
		{
			// The array doubles, or jumps straight to count once its length is over half of count.
			// Example: count 1000 grows from 256 to 512 and then to 1000.
			if (j == codes.length)
				codes = Arrays.copyOf(codes,
						codes.length > count / 2 ? count : codes.length * 2);

			codes[j] = in.readInt();
		}

		return codes;
	}

}

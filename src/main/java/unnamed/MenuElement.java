/*
 * A menu-button element whose press opens a Swing popup built from its entries; the chosen entry
 * either updates an alarm view or runs a script. execute reads the text format, the caption and a
 * list of entries, each with optional submenu captions, into items. onMouseDown turns the entries
 * into JMenuItem and JMenu objects whose action command is "item,subitem" and attaches a
 * MenuActionListener to each, and applySelection parses such a command. menuOpen and hovered drive
 * the three looks drawn by paintSelf. onMouseDrag keeps hovered in step with the pointer, and
 * hideMenu clears both flags.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class MenuElement extends DiagramElement {
	/**
	 * Set by onMouseDown when the popup is shown and cleared by hideMenu; while it is set,
	 * onMouseDrag ignores movement.
	 */
	public boolean menuOpen = false;
	public boolean hovered = false;
	public String caption = null;
	/**
	 * Holds MenuEntry objects. kind is the number of submenu captions in texts, and kind 0 means a
	 * plain item.
	 */
	public Object items[];
	public TextFormat format = null;
	public AlarmWindow model;

	public void setCaption(String s)
	{
		caption = s;
	}

	/**
	 * Replaces every entry with a plain item and saves a snapshot. An entry text of "----" later
	 * becomes a separator in the popup.
	 */
	public void setItems(String as[])
	{
		items = new Object[as.length];
		for(int n = 0; n < as.length; n++)
		{
			MenuEntry menuitem = new MenuEntry(this);
			menuitem.text = as[n];
			menuitem.kind = (byte)0;
			items[n] = menuitem;
		}
		saveSnapshot();
	}

	/**
	 * items stays null until setItems or execute fills it.
	 */
	public MenuElement()
	{
		menuOpen = false;
		hovered = false;
		caption = null;
		format = new TextFormat();
	}

	/**
	 * Also keeps the AlarmWindow that applySelection updates when hitTolerance is 11.
	 */
	public MenuElement(AlarmWindow historytable1)
	{
		menuOpen = false;
		hovered = false;
		caption = null;
		model = historytable1;
		format = new TextFormat();
	}

	/**
	 * Fills the bounds with grey, then adds a border: white top-left and grey bottom-right when
	 * hovered, the reverse when menuOpen. The caption is centered in format's font and color, and
	 * the previous font and color are restored afterwards.
	 */
	public void paintSelf(PaintCanvas g, boolean flag)
	{
		Bounds bounds1 = new Bounds(getLeft(), getTop(), getRight(), getBottom());
		StyleSettings fontstyle1 = new StyleSettings(new Color(192, 192, 192), 0, 0);
		LineStyle dimensions5 = new LineStyle(2, 1, new Color(100, 100, 200));
		LineStyle dimensions1 = new LineStyle(0, 1, new Color(192, 192, 192));
		LineStyle dimensions2 = new LineStyle(0, 1, new Color(255, 255, 255));
		LineStyle dimensions3 = new LineStyle(0, 1, new Color(128, 128, 128));
		RoundRectElement roundrectelement1 = new RoundRectElement(bounds1);
		roundrectelement1.setBrush(fontstyle1);
		roundrectelement1.setPen(dimensions1);
		Point point = roundrectelement1.getCenter();
		roundrectelement1.paintSelf(g, flag);
		if(hovered)
		{
			Line line = new Line();
			line.setPen(dimensions2);
			line.setBounds(roundrectelement1.getLeft() + 1, roundrectelement1.getTop() + 1, roundrectelement1.getRight() - 1, roundrectelement1.getTop() + 1);
			line.paintSelf(g, flag);
			line.setBounds(roundrectelement1.getLeft() + 1, roundrectelement1.getTop() + 1, roundrectelement1.getLeft() + 1, roundrectelement1.getBottom() - 1);
			line.paintSelf(g, flag);
			line.setPen(dimensions3);
			line.setBounds(roundrectelement1.getRight() - 1, roundrectelement1.getTop() + 1, roundrectelement1.getRight() - 1, roundrectelement1.getBottom());
			line.paintSelf(g, flag);
			line.setBounds(roundrectelement1.getLeft() + 1, roundrectelement1.getBottom() - 1, roundrectelement1.getRight() - 1, roundrectelement1.getBottom() - 1);
			line.paintSelf(g, flag);
		}
		if(menuOpen)
		{
			Line line1 = new Line();
			line1.setPen(dimensions3);
			line1.setBounds(roundrectelement1.getLeft() + 1, roundrectelement1.getTop() + 1, roundrectelement1.getRight() - 1, roundrectelement1.getTop() + 1);
			line1.paintSelf(g, flag);
			line1.setBounds(roundrectelement1.getLeft() + 1, roundrectelement1.getTop() + 1, roundrectelement1.getLeft() + 1, roundrectelement1.getBottom() - 1);
			line1.paintSelf(g, flag);
			line1.setPen(dimensions2);
			line1.setBounds(roundrectelement1.getRight() - 1, roundrectelement1.getTop() + 1, roundrectelement1.getRight() - 1, roundrectelement1.getBottom());
			line1.paintSelf(g, flag);
			line1.setBounds(roundrectelement1.getLeft() + 1, roundrectelement1.getBottom() - 1, roundrectelement1.getRight() - 1, roundrectelement1.getBottom() - 1);
			line1.paintSelf(g, flag);
		} else
		if(!menuOpen && !hovered)
			roundrectelement1.paintSelf(g, flag);
		if(caption != null)
		{
			Font font1 = g.getFont();
			int i = 0;
			if(format.bold != 0)
				i |= 2;
			g.setFont(new Font(format.fontName, i, format.height <= 0 ? -format.height : format.height));
			Color color1 = g.getColor();
			g.setTextColor(format.color);
			Point point1 = g.measureText(caption);
			// For example, a center x of 60 and a caption width of 40 start the text at x 40.
			Point point2 = new Point(point.x - point1.x / 2, point.y);
			int j = g.getAscent();
			g.drawText(caption, point2.x, point2.y + j / 2);
			g.setFont(font1);
			g.setTextColor(color1);
		}
	}

	public boolean onMouseDrag(int i, int j)
	{
		if(menuOpen)
			return false;
		// i and j are tested as offsets from the element's own corner. Only a change of state
		// repaints: entering sets hovered and selects the element in the window, and leaving
		// clears both. The method returns false on every path.
		Bounds bounds1 = new Bounds(0, 0, bounds.getWidth(), bounds.getHeight());
		if(bounds1.contains(i, j) && !hovered)
		{
			hovered = true;
			getEditor().getOwner().setSelected(this);
			notifyBoundsChanged(bounds);
			getEditor().getOwner().refreshStatus();
			getEditor().getOwner().setDirty(true);
		} else
		if(hovered && !bounds1.contains(i, j))
		{
			hovered = false;
			getEditor().getOwner().clearSelected();
			notifyBoundsChanged(bounds);
			getEditor().getOwner().refreshStatus();
			getEditor().getOwner().setDirty(true);
		}
		return false;
	}

	public boolean onMouseDown(int i, int j)
	{
		// When document slot 7 holds the string "0", the press does nothing and returns false.
		String s = (String)document.getSlot(7);
		if(s.equals("0"))
			return false;
		hovered = false;
		menuOpen = true;
		notifyBoundsChanged(bounds);
		PictureWindow pictureframe = getEditor().getOwner();
		pictureframe.refreshStatus();
		pictureframe.setDirty(true);
		int k = 0;
		if(format.bold != 0)
			k |= 2;
		// Without a font name, the popup falls back to the message-table font, plain, at size 12.
		Font font1 = format.fontName != null ? new Font(format.fontName, k, format.height <= 0 ? -format.height : format.height) : new Font(MessageTable.getMessage(MessageTable.FONT_NAME), 0, 12);
		JPopupMenu jpopupmenu = new JPopupMenu("_popup_");
		jpopupmenu.setFont(font1);
		jpopupmenu.setForeground(format.color);
		MenuActionListener itemlistener = new MenuActionListener(this);
		int l = items.length;
		for(int i1 = 0; i1 < l; i1++)
		{
			MenuEntry menurec = (MenuEntry)items[i1];
			if(menurec.text.equals("----"))
			{
				jpopupmenu.addSeparator();
				continue;
			}
			if(menurec.kind == 0)
			{
				JMenuItem jmenuitem = new JMenuItem(menurec.text);
				jmenuitem.setFont(font1);
				// A plain item at index 3 gets the command "3,0"; submenu item 1 of entry 2 gets
				// "2,1".
				jmenuitem.setActionCommand(String.valueOf(String.valueOf(i1)).concat(",0"));
				jmenuitem.addActionListener(itemlistener);
				jpopupmenu.add(jmenuitem);
				continue;
			}
			JMenu jmenu = new JMenu(menurec.text);
			jmenu.setFont(font1);
			for(int j1 = 0; j1 < menurec.kind; j1++)
			{
				JMenuItem jmenuitem1 = new JMenuItem(menurec.texts[j1]);
				jmenuitem1.setFont(font1);
				jmenuitem1.setActionCommand(String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf(i1))).append(",").append(j1))));
				jmenuitem1.addActionListener(itemlistener);
				jmenu.add(jmenuitem1);
			}
			jpopupmenu.add(jmenu);
		}
		Point point = pictureframe.getOrigin();
		jpopupmenu.addPopupMenuListener(new PopupCloseListener(this));
		// The popup opens one pixel below the element's bottom edge, shifted by the window origin.
		jpopupmenu.show(pictureframe.getDesktop(), bounds.left + point.x, bounds.bottom + point.y + 1);
		return false;
	}

	public boolean onMouseUp(int i, int j)
	{
		if (menuOpen) {
		}
		return false;
	}

	// s is the action command "item,subitem"
	void applySelection(String s)
	{
		// Splits the command at the comma into the entry index and the subitem index.
		int i = s.indexOf(',');
		String s1 = s.substring(0, i);
		String s2 = s.substring(i + 1);
		int k;
		int l;
		// A part that is not a number ends the method through the catch, as does any exception in
		// the hitTolerance 11 branch.
		try
		{
			k = Integer.parseInt(s1);
			l = Integer.parseInt(s2);
			// With hitTolerance 11, the chosen entry becomes the caption. Only when its text
			// differs from model.selectedName are the model's name and node updated and an alarm
			// query sent through the ConnectionThread in document slot 18. No script runs in this
			// case.
			if(hitTolerance == 11)
			{
				MenuEntry menurec = (MenuEntry)items[k];
				setCaption(menurec.text);
				if(menurec.text.compareTo(model.selectedName) != 0)
				{
					model.selectedName = menurec.text;
					model.currentNode = model.findLevelNode();
					((ConnectionThread)document.getSlot(18)).sendAlarmQueryData(model.getEditor());
				}
				return;
			}
		}
		catch(Exception exception)
		{
			return;
		}
		// Otherwise the last child's TouchLink supplies the permission check, the access check and
		// the script; if either check fails, the selection is dropped without notice.
		TouchLink morecoderec1 = getLastChild();

		if (!document.checkPermission(morecoderec1.extraBytes))
			return;
		if (!document.hasAccessLevel(morecoderec1.id))
			return;
		ScriptStep steps[] = morecoderec1.getSteps();
		ParameterSlot blocks[] = morecoderec1.getBlocks();
		int i1=morecoderec1.getBlockCount();
		if (steps==null) return;
		// The script runs only when steps 3 and 8 both have opcode 4. Their number fields receive
		// the two indexes before runProgram, so the command "2,1" sets 2 and 1.
		if (steps[3].opcode == 4 && steps[8].opcode == 4)
		{
			steps[3].number=k;
			steps[8].number=l;
			ScriptRunner engine = getScriptRunner();
			engine.runProgram(steps,blocks,i1);
			getEditor().getOwner().refreshStatus();
			refreshView();
		}
	}

	/**
	 * Does nothing unless a menu is open, so repeated calls repaint only once.
	 */
	public void hideMenu()
	{
		if(menuOpen)
		{
			hovered = false;
			menuOpen = false;
			notifyBoundsChanged(bounds);
			PictureWindow pictureframe = getEditor().getOwner();
			pictureframe.refreshStatus();
			pictureframe.setDirty(true);
		}
	}

	public void execute(DataReader datareader)
			throws Exception {
		super.execute(datareader);

		format.read(datareader);
		caption = datareader.readString();
		int menucount = 0;
		menucount = datareader.readInt();
		// Negative counts are rejected with an IOException before any entry is built.
		if(menucount < 0)
			throw new IOException("invalid menu item count: " + menucount);
		ArrayList<Object> entries = new ArrayList<Object>();
		// each entry: its caption, then the number and captions of its submenu items
		for(int n = 0; n < menucount; n++)
		{
			MenuEntry menuitem = new MenuEntry(this);
			menuitem.text = datareader.readString();
			int icount = datareader.readInt();
			if(icount < 0)
				throw new IOException("invalid submenu item count: " + icount);
			// The submenu count is narrowed to a byte for kind, while texts holds every caption
			// that was read.
			menuitem.kind = (byte)icount;

			ArrayList<String> subtexts = new ArrayList<String>();
			for(int i = 0; i < icount; i++){
				subtexts.add(datareader.readString());
			}
			menuitem.texts = subtexts.toArray(new String[subtexts.size()]);
			entries.add(menuitem);
		}
		// items becomes an Object array of MenuEntry, and the snapshot is saved afterwards.
		items = entries.toArray();
		saveSnapshot();
	}

}

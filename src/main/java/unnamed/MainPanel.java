/*
 * Builds and drives the main picture viewer: actions are registered by command string, then menus,
 * the toolbar and the layout are built from them, and every menu or toolbar event comes back
 * through performAction. The panel switches between a picture sidebar and a picture desktop, and
 * opens or closes pictures by index using keys of the form picOpen-N and picClose-N. Picture state
 * lives in the PictureTable held by the host, which this panel reads and updates along with menu
 * check marks. A download runs on a CallbackThread, reports progress through handleMessage into
 * the loading window, and ends in startDownload, which always clears busy. init must run before
 * any other call, because the other methods look up actions, menu items and widgets that it
 * creates.
 */
package unnamed;

import com.ac.ntkv.st.NtKvApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;

/**
 * 主界面类
 * 功能：
 * 1、显示选择窗口和图像窗口
 * 2、显示菜单栏
 * 3、显示工具栏
 * 4、显示状态条
 * 5、显示打开图像的进度条
 */
public class MainPanel extends JPanel
	implements ActionHandler, MessageListener, ConnectionStatusListener {

	public AppContext host;
	public PictureDesktop pictureBoard;
	public PictureSidebar pictureList;
	public JLabel statusLabel;
	public JMenu pictureMenu;
	/**
	 * Maps each command string to its CommandAction; registerAction fills it, and a second action
	 * with the same command replaces the first.
	 */
	public HashMap actions;
	public StateIndicator userToolBar;
	public ProgressPanel loadingWindow;
	public StreamReader downloader;

	/**
	 * 1 while the sidebar is shown and 2 while the desktop is shown; openPicture checks this
	 * before switching.
	 */
	public int viewMode;
	/**
	 * Expected byte count of the current download, taken from the picture table; bytesRead counts
	 * what has arrived so far.
	 */
	public int totalSize;
	public int bytesRead;
	/**
	 * Set only through claimDownload and cleared on each exit of startDownload; volatile so a
	 * clear made without the lock is seen by the next claim.
	 */
	public volatile boolean busy;

	public MainPanel() {
		viewMode = 0;
		actions = new HashMap();
		totalSize = 0;
		bytesRead = 0;
		statusLabel = new JLabel();
	}

	public void setHost(AppContext ctx) {
		host = ctx;
	}

	public Dimension getPreferredSize() {
		return new Dimension(-1, -1);
	}

	/**
	 * Handles download messages: read adds bytes to the progress, cancel stops the reader and
	 * hides the dialog, and any other string is taken as an action key to open. Always returns 0.
	 */
	public int handleMessage(String cmd, int bytes) {
		if (cmd.equals("read")) {
			bytesRead += bytes;

			// 总大小未知时按100字节计算进度
			if (totalSize <= 0) {
				totalSize = 100;
			}

			// The download fills 5 to 95 percent of the bar. For example, with totalSize 2048 and
			// bytesRead 1024, percent is 45, so the bar shows 50, and the text rounds up to
			// 1Kb/2Kb.
			int percent = bytesRead * 90 / totalSize;
			loadingWindow.setProgress(percent + 5);
			loadingWindow.setStatus(
				String.valueOf(
					new StringBuffer("").
						append((bytesRead + 1023) / 1024).
						append("Kb/").
						append((totalSize + 1023) / 1024).
						append("Kb")));
		} else if (cmd.equals("cancel")) {
			downloader.cancel();
			hideLoadingWindow();
		} else {
			openPicture(cmd);
		}
		return 0;
	}

	/**
	 * Relies on createMenus having stored a JCheckBoxMenuItem in the picOpen action; if no action
	 * has that index, the call throws NullPointerException.
	 */
	public void setPicOpenChecked(int index, boolean newValue) {
		JCheckBoxMenuItem item =
			((JCheckBoxMenuItem)findAction("picOpen-" + index).menuItem);
		item.setState(newValue);
	}

	/**
	 * Empties the close menu and refills it with the close item of every picture marked listed,
	 * reapplying the font and the slot 15 and 14 colors each time.
	 */
	public void rebuildPictureMenu(int index, boolean opened) {
		Action item = findAction("picClose-" + index);
		// 菜单总是按当前状态整体重建
		if (false) {
			pictureMenu.add(item);
		} else {
			pictureMenu.removeAll();
			PictureTable current = getPictureData();
			Font font = new Font(MessageTable.getMessage(MessageTable.FONT_NAME),
				Font.PLAIN, 12);
			Color c0 = (Color)host.getSlot(15);
			Color c1 = (Color)host.getSlot(14);
			for (int i = 0;i < current.pictureCount;i ++) {
				if (current.pictures[i].listed) {
					current.pictures[i].closeItem.setFont(font);
					current.pictures[i].closeItem.setBackground(c0);
					current.pictures[i].closeItem.setForeground(c1);
					pictureMenu.add(current.pictures[i].closeItem);
				}
			}
		}
	}

	private CommandAction findAction(String key) {
		CommandAction action = (CommandAction)actions.get(key);
		return action;
	}

	/**
	 * Mode 2 puts the desktop in Center and mode 1 puts the sidebar there, and the picwnd and
	 * select check items are flipped to match. Removing the old component first keeps only one of
	 * the two in the panel. Any other mode only records viewMode.
	 */
	public void setViewMode(int mode) {
		if (mode == 2) {
			remove(pictureList);
			ScenePanel desktop = pictureBoard.getDesktop();
			add(desktop, "Center");
			JCheckBoxMenuItem windowItem =
				((JCheckBoxMenuItem)findAction("picwnd").menuItem);
			windowItem.setState(true);
			windowItem = ((JCheckBoxMenuItem)findAction("select").menuItem);
			windowItem.setState(false);
		} else if (mode == 1) {
			ScenePanel desktop = pictureBoard.getDesktop();
			remove(desktop);
			add(pictureList, "Center");
			pictureList.doLayout();
			JCheckBoxMenuItem windowItem =
				((JCheckBoxMenuItem)findAction("picwnd").menuItem);
			windowItem.setState(false);
			windowItem = ((JCheckBoxMenuItem)findAction("select").menuItem);
			windowItem.setState(true);
		}
		validate();
		repaint();
		viewMode = mode;
	}

	/**
	 * The index follows the first dash; for example, picClose-3 closes entry 3. Nothing happens
	 * unless the entry is loaded.
	 */
	private void closePicture(String cmd) {
		int separator = cmd.indexOf("-");
		int index = Integer.parseInt(cmd.substring(separator + 1));
		PictureTable current = getPictureData();
		if (current.pictures[index].loaded) {
			PictureWindow imageWnd =
				(PictureWindow)current.pictures[index].window;
			imageWnd.setDirty(false);
			pictureBoard.removeChild(imageWnd);
			pictureBoard.repaint();
			current.pictures[index].listed = false;
			setPicOpenChecked(index, false);
			rebuildPictureMenu(index, false);

			// 移除窗口
			for (int i = 0;i < pictureBoard.frameCount;i ++) {
				if (pictureBoard.frames[i] != null &&
					current.pictures[index].name.equals(
						pictureBoard.frames[i].document.name)) {
					int sheetCount = pictureBoard.frames[i].document.itemCount;
					// sheetCount is read once before the loop starts, so the bound does not change
					// while items are removed.
					for (int sc = 0; sc < sheetCount; sc++) {
						if (pictureBoard.frames[i].document.items[sc] instanceof SpreadSheet) {
							pictureBoard.frames[i].document.removeItem(
								(SpreadSheet)pictureBoard.frames[i]
									.document.items[sc]
							);
						}
					}
					pictureBoard.frames[i].document.stop();
					pictureBoard.frames[i].document = null;
					pictureBoard.frames[i] = null;
					break;
				}
			}

			current.pictures[index].window = null;
			current.pictures[index].loaded = false;
			if (current.pictures[index].data != null) {
				current.pictures[index].data = null;
			}

			System.gc();

		}
	}

	/**
	 * Returns false and does nothing when no picture has this name.
	 */
	public boolean closePictureByName(String fname) {
		String cmd = findActionKey(fname, false);
		if (cmd == null) {
			return false;
		}
		closePicture(cmd);
		return true;
	}

	/**
	 * Returns the key for the first picture with a matching name, for example picOpen-2 when that
	 * name is at index 2, or null when nothing matches.
	 */
	private String findActionKey(String fname, boolean isOpen) {
		PictureTable current = getPictureData();
		String cmd = null;
		for (int i = 0;i < current.pictureCount;i ++) {
			if (current.pictures[i].name.equals(fname)) {
				if (isOpen) {
					cmd = "picOpen-" + i;
				} else {
					cmd = "picClose-" + i;
				}
				break;
			}
		}
		return cmd;
	}

	/**
	 * Builds the same key format as findActionKey from a known index, without searching the table.
	 */
	private String buildActionKey(int index, boolean isOpen) {
		String cmd;
		if (isOpen) {
			cmd = "picOpen-" + index;
		} else {
			cmd = "picClose-" + index;
		}
		return cmd;
	}

	public boolean openPictureByName(String fname) {
		String cmd = findActionKey(fname, true);
		if (cmd == null) {
			host.showWarning(MessageTable.getMessage(MessageTable.PAGE_OPEN_FAILED) + fname,
				MessageTable.getMessage(MessageTable.WARNING_TITLE));
			return false;
		}
		openPicture(cmd);
		return true;
	}

	/**
	 * Opening always switches to picture view first. An unloaded picture loads on a new thread,
	 * which waits for any download in progress and marks busy. A loaded one is reshown.
	 */
	private void openPicture(String cmd) {
		if (viewMode != 2) {
			setViewMode(2);
		}
		int separator = cmd.indexOf("-");
		// For example, picOpen-4 selects entry 4.
		int mode = Integer.parseInt(cmd.substring(separator + 1));
		PictureTable current = getPictureData();
		if (!current.pictures[mode].loaded) {
			// The new thread waits for a download in progress, so this one does not.
			CallbackThread thread = new CallbackThread(this, mode);
			thread.start();
		} else {
			PictureWindow docWnd =
				(PictureWindow)current.pictures[mode].window;
			// Removes the loaded window and adds it again, so the board holds it once more before
			// the document is refreshed.
			pictureBoard.removeChild(docWnd);
			pictureBoard.addChild(docWnd);
			// A nonzero lock flag closes every other loaded picture whose margins overlap this
			// one, before this one is redrawn.
			if (docWnd.getLockFlag() != 0) {
				closeConflictingPictures(mode);
			}
			docWnd.updateDocument();
			docWnd.setDirty(true);
			docWnd.clearDocument();

			setPicOpenChecked(mode, true);
			// The menu is rebuilt only the first time a picture becomes listed, not every time it
			// is reshown.
			if (!current.pictures[mode].listed) {
				current.pictures[mode].listed = true;
				rebuildPictureMenu(mode, true);
			}
			pictureBoard.getDesktop().setDirty(true);
			docWnd.repaint();
		}
	}

	/**
	 * The loaded test comes first in the condition, so the window of an unloaded entry is never
	 * dereferenced.
	 */
	private void closeConflictingPictures(int k) {
		PictureTable current = getPictureData();
		PictureWindow lockedWnd =
			(PictureWindow)current.pictures[k].window;
		if (current.pictures[k].loaded) {
			for (int i = 0;i < current.pictureCount;i ++) {
				if (i != k) {
					PictureWindow docWnd =
						(PictureWindow)current.pictures[i].window;
					if (current.pictures[i].loaded
						&& lockedWnd.document.margins
							.intersects(docWnd.document.margins)) {
						closePicture(findActionKey(current.pictures[i].name, false));
					}
				}

			}
		}
	}

	public void setStatusText(String text) {
		statusLabel.setText(text);
	}

	/** Marks busy unless a download is in progress; true when the caller may start one. */
	public synchronized boolean claimDownload() {
		if (busy) {
			return false;
		}
		busy = true;
		return true;
	}

	/**
	 * Downloads picture index, builds its window and then shows it. Every exit path clears busy,
	 * which CallbackThread set through claimDownload.
	 */
	public void startDownload(int index) {
		PictureTable current = getPictureData();
		loadingWindow.setTitle(
			MessageTable.getMessage(MessageTable.DOWNLOADING_PICTURE) +
			current.pictures[index].name +
			MessageTable.getMessage(MessageTable.PLEASE_WAIT_SUFFIX));
		// The dialog is shown here before any bytes arrive, so the progress steps that follow are
		// visible.
		centerLoadingWindow();

		totalSize = current.pictures[index].size;
		loadingWindow.setProgress(5);
		// bytesRead is reset before the reader is created, so read messages from this download
		// start counting at zero.
		bytesRead = 0;
		loadingWindow.
			setStatus(String.valueOf(new StringBuffer().
				append("0Kb/").
				append((totalSize + 1023) / 1024).
				append("Kb")));

		try {
			// The panel itself is handed to the reader together with the URL built by the host;
			// handleMessage is the panel's listener method.
			downloader =
				new StreamReader(
					host.buildUrl(current.pictures[index].url),
					this
				);
			byte[] data = downloader.readBytes(current.pictures[index].size);
			// This path unchecks the item and clears busy but does not hide the dialog; the cancel
			// branch of handleMessage hides it itself.
			if (data == null) {
				busy = false;
				setPicOpenChecked(index, false);
				return;
			}

			current.pictures[index].data = data;
		} catch (Exception e) {
			setPicOpenChecked(index, false);
			hideLoadingWindow();
			host.showError(MessageTable.getMessage(MessageTable.PICTURE_OPEN_FAILED),
				MessageTable.getMessage(MessageTable.WARNING_TITLE));
			busy = false;
			return;
		} finally {
			// Runs on every path, including the early returns; the empty catch also absorbs a
			// close on a reader that failed to build.
			try {
				downloader.close();
			} catch (Exception e) {}
		}

		loadingWindow.setProgress(95);
		// loadItem builds the picture window from the stored bytes; null means it failed, and that
		// path undoes the check mark as the download failures do.
		PictureWindow docWnd = pictureBoard.loadItem(index);
		if (docWnd == null) {
			setPicOpenChecked(index, false);
			host.showError(MessageTable.getMessage(MessageTable.PICTURE_OPEN_FAILED),
				MessageTable.getMessage(MessageTable.WARNING_TITLE));
			hideLoadingWindow();
			busy = false;
			return;
		}

		docWnd.getDocument().refreshAll();
		loadingWindow.setProgress(100);
		hideLoadingWindow();
		pictureBoard.getDesktop().setDirty(true);
		// Reopening through the picOpen key takes the reshow branch of openPicture only if the
		// entry is now marked loaded.
		openPicture(buildActionKey(index, true));
		pictureBoard.getDesktop().setDirty(true);
		busy = false;
	}

	/**
	 * Centers the dialog on the picture board. For example, a 300x100 dialog on an 800x600 board
	 * goes to (250, 250); a dialog larger than the board gets negative coordinates.
	 */
	private void centerLoadingWindow() {
		Size docSize = pictureBoard.getSize();
		Dimension dlgSize = loadingWindow.getSize();
		Rectangle bounds =
			new Rectangle(
				(docSize.width - dlgSize.width) / 2,
				(docSize.height - dlgSize.height) / 2,
				dlgSize.width,
				dlgSize.height
			);

		loadingWindow.setBounds(bounds);
		loadingWindow.setVisible(true);
	}

	private void hideLoadingWindow() {
		loadingWindow.setVisible(false);
	}

	/**
	 * Actions must exist before the menus and the toolbar look them up, and the layout comes last
	 * because setViewMode needs the check items from createMenus. An exception is printed and
	 * leaves the panel partly built.
	 */
	public void init() {
		try {
			setBackground(
				(Color)host.getSlot(13)
			);
			setLayout(new BorderLayout());
			createActions();
			createMenus();
			createToolBar();
			createLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置工具栏状态。显示连接状态
	 */
	public void setConnectionState(int newState) {
		// State 2 disables both actions, state 0 enables only connect, and state 1 enables only
		// disconnect; any other value leaves both as they are but still updates the indicator.
		CommandAction connectAction =
			(CommandAction)findAction("connect");
		CommandAction disconnectAction =
			(CommandAction)findAction("discnt");

		if (newState == 2) {
			connectAction.setEnabled(false);
			disconnectAction.setEnabled(false);
		} else if (newState == 0) {
			connectAction.setEnabled(true);
			disconnectAction.setEnabled(false);
		} else if (newState == 1) {
			connectAction.setEnabled(false);
			disconnectAction.setEnabled(true);
		}
		userToolBar.setState(newState);
	}

	/**
	 * Puts the anonymous user name in slot 8 and 0 in slot 7, then restores the default login and
	 * logout names and disables logout.
	 */
	private void resetLoginState() {
		host.setSlot(8, "anonymous");
		host.setSlot(7, "0");
		findAction("login").putValue(Action.NAME,
			MessageTable.getMessage(MessageTable.USER_LOGON));
		CommandAction logoutAction =
			(CommandAction)findAction("logout");
		logoutAction.putValue(Action.NAME,
			MessageTable.getMessage(MessageTable.USER_LOGOFF));
		logoutAction.setEnabled(false);
		userToolBar.setLabel(MessageTable.getMessage(MessageTable.NONE));
	}

	/**
	 * Slot 8 is emptied while host.logon runs and is put back unchanged if logon returns null.
	 */
	private void doLogin() {
		String memo = (String)host.getSlot(8);
		host.setSlot(8, null);
		String result = host.logon();
		if (result == null) {
			host.setSlot(8, memo);
			return;
		}
		// The reply is split on whitespace. For example, "0 user1 abc" stores user1 in slot 8 and
		// abc in slot 7; a first token other than 0 shows the password warning. An empty or short
		// reply makes nextToken throw NoSuchElementException.
		StringTokenizer lineReader = new StringTokenizer(result);
		String op = lineReader.nextToken();
		if (op.equals("0")) {
			String userName = lineReader.nextToken();
			host.setSlot(8, userName);
			String authCode = lineReader.nextToken();
			host.setSlot(7, authCode);
			CommandAction logoutAction =
				(CommandAction)findAction("logout");
			logoutAction.putValue(Action.NAME,
				MessageTable.getMessage(MessageTable.LOGOFF) + userName);
			logoutAction.setEnabled(true);

			userToolBar.setLabel(userName);
		} else {
			host.showWarning(MessageTable.getMessage(MessageTable.PASSWORD_ERROR),
				MessageTable.getMessage(MessageTable.WARNING_TITLE));
		}
	}

	/**
	 * Wraps the Image stored in the given host slot as an icon.
	 */
	private Icon loadIcon(int slotID) {
		Image image = (Image)host.getSlot(slotID);
		ImageIcon icon = new ImageIcon(image);
		return icon;
	}

	/**
	 * Logout starts disabled for the anonymous user; otherwise it shows the user name and login
	 * reads as logon again. Connect and disconnect start disabled until setConnectionState enables
	 * one of them.
	 */
	private void createActions() {
		String userName = (String)host.getSlot(8);
		String userOpName = MessageTable.getMessage(MessageTable.USER_LOGON);
		CommandAction logoutAction = new CommandAction(this,
			MessageTable.getMessage(MessageTable.USER_LOGOFF),
			"logout",
			loadIcon(21));
		registerAction(logoutAction);
		if (!userName.equals("anonymous")) {
			userOpName = MessageTable.getMessage(MessageTable.LOGON_AGAIN);
			logoutAction.putValue(Action.NAME,
				MessageTable.getMessage(MessageTable.LOGOFF) + userName);
		} else {
			logoutAction.setEnabled(false);
		}
		registerAction(new CommandAction(this,
			userOpName,
			"login",
			loadIcon(20)));

		CommandAction connectAction = new CommandAction(this,
			MessageTable.getMessage(MessageTable.CONNECT),
			"connect",
			loadIcon(22));
		connectAction.setEnabled(false);
		registerAction(connectAction);

		CommandAction disconnectAction = new CommandAction(this,
			MessageTable.getMessage(MessageTable.DISCONNECT),
			"discnt",
			loadIcon(23));
		disconnectAction.setEnabled(false);
		registerAction(disconnectAction);
		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.SELECT_WINDOW),
			"select",
			loadIcon(24)));
		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.PICTURE_WINDOW),
			"picwnd",
			loadIcon(25)));
		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.INFO_WINDOW),
			"infwnd",
			loadIcon(26)));
		// The link actions share this one icon instance.
		Icon webIcon = loadIcon(27);
		registerAction(new CommandAction(this,
			"Back homepage", "gohome", webIcon));
		registerAction(new CommandAction(this,
			"Lerve words on line", "note", webIcon));
		registerAction(new CommandAction(this,
			"Enterprise mailbox", "email", webIcon));

		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.HOME_PAGE_LINK),
			"homepage",
			webIcon));

		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.ONLINE_LINK),
			"online",
			webIcon));
		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.FAQ_LINK),
			"faq",
			webIcon));

		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.DOWNLOAD_LINK),
			"download",
			webIcon));
		registerAction(new CommandAction(this,
			MessageTable.getMessage(MessageTable.SUPPORT_LINK),
			"support",
			webIcon));

		registerAction(new CommandAction(
			this,
			MessageTable.getMessage(MessageTable.ABOUT_ELLIPSIS),
			"about",
			loadIcon(28)
		));
	}

	/**
	 * The toolbar is shown only when slot 11 holds "true", in any case. userToolBar is created
	 * here, so setConnectionState and doLogin can be called only after init.
	 */
	private void createToolBar() {
		String toolbarState = (String)host.getSlot(11);
		NtKvApp rootPanel = (NtKvApp)host.getSlot(2);
		rootPanel.setToolBarVisible(toolbarState.equalsIgnoreCase("true"));
		String[] actionList =
			{"login", "connect", "discnt", "", "select", "picwnd", ""};
		JToolBar toolbar = new JToolBar();
		toolbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		toolbar.setFloatable(false);

		userToolBar = new StateIndicator();
		String currentUser = (String)host.getSlot(8);
		if (!currentUser.equals("anonymous")) {
			userToolBar.setLabel(currentUser);
		}
		toolbar.add(userToolBar);
		toolbar.addSeparator(new Dimension(10, -1));

		Color bgColor = (Color)host.getSlot(17);
		Insets emptyMargins = new Insets(0, 0, 0, 0);
		toolbar.setBackground(bgColor);
		toolbar.setMargin(emptyMargins);
		Border emptyBorder = BorderFactory.createEmptyBorder();
		toolbar.setBorder(emptyBorder);
		for (int i = 0;i < actionList.length;i ++) {
			// An empty entry in the list adds a 10-pixel separator instead of a button.
			if (actionList[i].equals("")) {
				toolbar.addSeparator(new Dimension(10, -1));
				continue;
			}
			Action action = findAction(actionList[i]);
			JButton button = new JButton(action);
			button.setMargin(emptyMargins);
			button.setBorder(emptyBorder);
			button.setBackground(bgColor);
			button.setFocusPainted(false);
			// The label is cleared so each button shows only its icon, with the action name moved
			// to the tooltip.
			button.setText("");
			button.setToolTipText((String)action.getValue(Action.NAME));
			toolbar.add(button);
		}

		statusLabel.setFont(new Font("宋体", Font.PLAIN, 12));
		Color fontColor = (Color)host.getSlot(16);
		statusLabel.setForeground(fontColor);
		// The status text goes on the left of the root's toolbar pane and the buttons go on the
		// right.
		Container pane = rootPanel.getToolBarPane();
		pane.add(statusLabel, "West");
		pane.add(toolbar, "East");
	}

	private void createLayout() {
		setStatusText(MessageTable.getMessage(MessageTable.LOADING_PICTURE_INFO));
		pictureList = new PictureSidebar(host);
		pictureList.init();
		pictureList.setViewer(this);
		pictureBoard = new PictureDesktop(host, this);
		loadingWindow = new ProgressPanel(this);
		loadingWindow.setVisible(false);
		// Index 0 puts the loading dialog on top of the desktop's other children, so picture
		// windows do not cover it.
		pictureBoard.getDesktop().add(loadingWindow, 0);
		pictureBoard.initialize();
		PictureTable current = getPictureData();
		// With no selected pictures the panel starts in sidebar mode; otherwise it starts on the
		// desktop.
		if (current.selectedCount == 0) {
			add(pictureList, "Center");
			setViewMode(1);
		} else {
			add(pictureBoard.getDesktop(), "Center");
			setViewMode(2);
		}
	}

	private PictureTable getPictureData() {
		PictureTable current = (PictureTable)host.getSlot(9);
		return current;
	}

	/**
	 * The show menu holds one open check item per picture, while the close items are only stored
	 * in the table for rebuildPictureMenu to add later.
	 */
	private void createMenus() {
		JMenu operationMenu = new JMenu(
			MessageTable.getMessage(MessageTable.OPERATION_MENU));
		JMenu windowMenu = new JMenu(
			MessageTable.getMessage(MessageTable.WINDOW_MENU));
		JMenu helpMenu = new JMenu("Station map");

		operationMenu.add(findAction("login"));
		operationMenu.add(findAction("logout"));
		operationMenu.addSeparator();
		operationMenu.add(findAction("connect"));
		operationMenu.add(findAction("discnt"));

		CommandAction selectAction = findAction("select");
		JCheckBoxMenuItem selectItem = new JCheckBoxMenuItem(selectAction);
		selectAction.menuItem = selectItem;
		windowMenu.add(selectItem);
		CommandAction pictureAction = findAction("picwnd");
		JCheckBoxMenuItem pictureItem = new JCheckBoxMenuItem(pictureAction);
		pictureAction.menuItem = pictureItem;
		windowMenu.add(pictureItem);
		windowMenu.addSeparator();
		pictureMenu = new JMenu(
			MessageTable.getMessage(MessageTable.CLOSE_PICTURE));
		windowMenu.add(pictureMenu);
		JMenu picList = new JMenu(
			MessageTable.getMessage(MessageTable.SHOW_PICTURE));
		windowMenu.add(picList);

		Font menuFont = new Font(
			MessageTable.getMessage(MessageTable.FONT_NAME), Font.PLAIN, 12);
		Color background = (Color)host.getSlot(15);
		Color fontColor = (Color)host.getSlot(14);

		PictureTable current = getPictureData();
		for (int i = 0;i < current.pictureCount;i ++) {
			// A new icon is built for each picture, and the open and close actions of that picture
			// share it.
			Icon icon = loadIcon(25);
			CommandAction openAction = new CommandAction(this,
				current.pictures[i].name,
				"picOpen-" + i,
				icon);
			registerAction(openAction);
			JCheckBoxMenuItem openItem = new JCheckBoxMenuItem(openAction);
			openItem.setFont(menuFont);
			openAction.menuItem = openItem;
			picList.add(openItem);

			CommandAction closeAction = new CommandAction(this,
				current.pictures[i].name,
				"picClose-" + i,
				icon);
			registerAction(closeAction);
			JMenuItem closeItem = new JMenuItem(closeAction);
			closeItem.setFont(menuFont);
			// Close items get their colors here because they are not yet in any menu when
			// applyFontColors runs below.
			closeItem.setBackground(background);
			closeItem.setForeground(fontColor);
			closeAction.menuItem = closeItem;
			current.pictures[i].closeItem = closeItem;
		}

		helpMenu.add(findAction("gohome"));
		helpMenu.add(findAction("note"));
		helpMenu.add(findAction("email"));

		JMenuBar menuBar = new JMenuBar();
		menuBar.add(operationMenu);
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);
		menuBar.setFont(menuFont);
		menuBar.setBackground(background);

		applyFontColors(operationMenu, background, fontColor, menuFont);
		applyFontColors(windowMenu, background, fontColor, menuFont);
		applyFontColors(helpMenu, background, fontColor, menuFont);

		// The menu bar is installed only when slot 10 holds "true", but it is built either way, so
		// the actions still hold their menu items.
		String menuState = (String)host.getSlot(10);
		if (menuState.equalsIgnoreCase("true")) {
			((NtKvApp)host.getSlot(2)).
				setJMenuBar(menuBar);
		}
	}

	/**
	 * Keys the map by the action's command string.
	 */
	private void registerAction(Action action) {
		actions.put(action.getValue(Action.ACTION_COMMAND_KEY), action);
	}

	/**
	 * Applies the font and colors to the item and recurses into each JMenuItem of a JMenu,
	 * reaching submenus and their entries.
	 */
	private void applyFontColors(JMenuItem item, Color background,
		Color fontColor, Font font) {
		item.setFont(font);
		item.setBackground(background);
		item.setForeground(fontColor);
		if (item instanceof JMenu) {
			int count = ((JMenu)item).getMenuComponentCount();
			for (int i = 0;i < count;i ++) {
				Component comp = ((JMenu)item).getMenuComponent(i);
				if (comp instanceof JMenuItem) {
					applyFontColors(
						(JMenuItem)comp,
						background,
						fontColor,
						font
					);
				}
			}
		}
	}

	/**
	 * Opens the address in the same frame through the applet context; any exception, such as a
	 * malformed address, is caught and dropped, so nothing is shown.
	 */
	private void openUrl(String rawPath) {
		JApplet host = (JApplet)this.host.getSlot(2);
		try {
			URL target = new URL(rawPath);
			host.getAppletContext().showDocument(target, "_self");
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Dispatches on the command string. The info window command has no effect, picture commands
	 * match by prefix, connect and disconnect go to the connection thread in slot 18, and the last
	 * three commands open fixed web addresses.
	 */
	public void performAction(Action action, ActionEvent e) {
		String cmd = (String)action.getValue(Action.ACTION_COMMAND_KEY);
		if (cmd.equals("select")) {
			setViewMode(1);
		} else if (cmd.equals("picwnd")) {
			setViewMode(2);
		} else if (cmd.equals("infwnd")) {
		} else if (cmd.startsWith("picOpen-")) {
			openPicture(cmd);
		} else if (cmd.startsWith("picClose-")) {
			closePicture(cmd);
		} else if (cmd.equals("login")) {
			doLogin();
		} else if (cmd.equals("logout")) {
			resetLoginState();
		} else if (cmd.equals("connect")) {
			((ConnectionThread)host.getSlot(18)).reconnect();
		} else if (cmd.equals("discnt")) {
			((ConnectionThread)host.getSlot(18)).disconnect();
			setStatusText(
				MessageTable.getMessage(MessageTable.DISCONNECT_SERVER));
		} else if (cmd.equals("gohome")) {
			openUrl("http://www.vendor.example/");
		} else if (cmd.equals("note")) {
			openUrl("http://www.vendor.example/lyb/index.asp");
		} else if (cmd.equals("email")) {
			openUrl("http://mail.vendor.example/mail/default.asp");
		}
	}
}

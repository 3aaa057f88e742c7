/*
 * Draws a push button on a picture and tracks its pressed state. execute reads the text format,
 * the caption and an armed flag, and for a Screen.version of "6.00" or later also the shape style,
 * style flags and up to four optional bitmaps; it then saves a snapshot so label matches text. In
 * mode 2 a press opens one of the document's alarm dialogs for the shared AlarmWindow model,
 * chosen by the button value. In any other mode a qualifying press sets armed and repaints, and a
 * release after a press clears armed. paintSelf reads armed, style, styleFlags, text and
 * imageIndex to draw a raised or sunken shape, the centered caption and one overlay image.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

public class ButtonElement extends DiagramElement
{
	/**
	 * A value of 2 makes onMouseDown open an alarm dialog instead of arming the button; both
	 * constructors start it at 1.
	 */
	public int mode;

	/**
	 * These bitmaps are optional and are read in order by execute, each given this element's
	 * bounds. paintSelf draws thirdImage when imageIndex is 0 and secondImage when it is 1, and
	 * onMouseDown paints secondImage at once when a press arms the button.
	 */
	public BitmapImage firstImage;
	public BitmapImage secondImage;
	public BitmapImage thirdImage;
	public BitmapImage fourthImage;

	/**
	 * Selects the overlay paintSelf draws: 0 picks thirdImage and 1 picks secondImage. onMouseUp
	 * resets it to 0.
	 */
	public int imageIndex;
	/**
	 * Compared in the mode-2 switch of onMouseDown. 1 and 2 are accepted with no action, 4, 8, 16,
	 * 32 and 64 each open a dialog, and any other value makes the press return false.
	 */
	public int button;
	/**
	 * Selects the sunken look in paintSelf. It is set by a qualifying press or by a nonzero short
	 * in execute, and cleared by onDeselect, by a release after an armed press, and by a press
	 * that fails the flags test.
	 */
	public boolean armed;
	public int style;                //0 Rechteck, 1 Ellipse
	public int styleFlags;            //bit 0: rectangle is not filled
	public TextFormat format;
	/**
	 * Passed to every alarm dialog opened in mode 2; it stays null when the no-argument
	 * constructor is used.
	 */
	public AlarmWindow model;

	/**
	 * After the base restore, the saved label is copied back into text so the caption returns with
	 * the rest of the saved state.
	 */
	public void restoreSnapshot()
	{
		super.restoreSnapshot();
		text = label;
	}

	/**
	 * Records the current text in label next to the base snapshot; restoreSnapshot reads it back.
	 */
	public void saveSnapshot()
	{
		super.saveSnapshot();
		label = text;
	}

	/**
	 * Losing the selection drops both pressed and armed, so the next paint shows the raised look.
	 */
	public void onDeselect()
	{
		pressed = false;
		armed = false;
	}

	/**
	 * The repaint and dirty marking happen only when the press had been armed, so a release after
	 * a press that did not arm causes no redraw. The base handler's result is returned in both
	 * cases.
	 */
	public boolean onMouseUp(int i, int j)
	{
		imageIndex = 0;
		if (pressed && armed) {
			armed = false;
			notifyBoundsChanged(bounds);
			getEditor().getOwner().refreshStatus();
			getEditor().getOwner().setDirty(true);
		}
		return super.onMouseUp(i, j);
	}

	public boolean onMouseDown(int i, int j)
	{
		// In mode 2 a recognized button value makes the press return true through the end of the
		// method, and an unknown value returns false.
		if(mode == 2)
			switch(button)
			{
				default:
					return false;

				case 1:
				case 2:
					break;

				case 4:
					document.showChangeAlarmTypeDialog(model);
					break;

				case 8:
					document.showChangeAlarmEventDialog(model);
					break;

				case 16:
					document.showChangeAlarmPriorityDialog(model);
					break;

				case 32:
					document.showChangeAlarmGroupDialog(model);
					break;

				case 64:
					document.showChangeIoStationDialog(model);
					break;
			}
		else
		{
			// The base handler runs first, and its result is what this branch returns unless slot
			// 7 refuses the press.
			boolean flag = super.onMouseDown(i, j);
			// A script that closed this picture leaves no window to refresh.
			if(getEditor().getOwner() == null)
				return flag;
			// When document slot 7 holds the string "0", the press returns false and armed keeps
			// its previous value.
			String s = (String)document.getSlot(7);
			if(s.equals("0"))
				return false;
			// The button arms only when flags bit 0x20 is set and the low three bits equal 4. For
			// example, 0x24 arms, while 0x25 (low bits 5) or 0x04 (bit 0x20 clear) clears armed
			// instead.
			if((flags & 0x20) != 0 && (flags & 7) == 4) {
				armed = true;
				notifyBoundsChanged(bounds);
				getEditor().getOwner().refreshStatus();
				getEditor().getOwner().setDirty(true);
				// Without a secondImage, the repaint requested above is the only visible sign of
				// the press.
				if (secondImage != null) {
					Screen viewerpanel = getEditor();
					if(viewerpanel != null) {
					    PictureWindow pictureframe = viewerpanel.getOwner();
						// The editor is attached on first use, as paintSelf does for its overlays.
						if (secondImage.getEditor() == null)
							secondImage.setEditor(viewerpanel);
						Graphics g = pictureframe.getGraphics();
						PaintCanvas g1 = new PaintCanvas(g);
						// The pressed image is drawn at once, straight to the window graphics, at
						// thirdImage's bounds when there is a thirdImage.
						if (thirdImage != null)
							secondImage.bounds = thirdImage.bounds;
						secondImage.paintSelf(g1, true);
						// This Graphics was taken from the window just for this draw, so it is
						// released here.
						g.dispose();
					}
				}
			}
			else{
				armed = false;
			}
			return flag;
		}
		return true;
	}

	public ButtonElement()
	{
		mode = 1;
		imageIndex=0;
		armed = false;
		pressed = false;
		style = 0;
		styleFlags = 0;
		String s = new String("");
		format = new TextFormat();
	}

	public ButtonElement(AlarmWindow historytable)
	{
		mode = 1;
		imageIndex=0;
		armed = false;
		pressed = false;
		style = 0;
		styleFlags = 0;
		String s = new String("");
		format = new TextFormat();
		model = historytable;
	}

	/**
	 * Reading order must match the stream. First come the base fields, the format, the caption and
	 * an armed short. For version 6.00 or later follow style, style flags, an int and a string
	 * that are read but not kept, and then four image records, each preceded by an int that must
	 * be 1 for the image data to follow.
	 */
	public void execute(DataReader datareader)
			throws Exception {
		super.execute(datareader);
		format.read(datareader);
		text=datareader.readString();
		if (datareader.readShort()==0) armed=false;else armed=true;

		// This is a string comparison, so it orders character by character: "6.10" passes and
		// "5.99" does not.
		if (Screen.version.compareTo("6.00") >= 0) {
			style = datareader.readInt();
			styleFlags = datareader.readInt();
			int n=datareader.readInt();
			String ID = datareader.readString();
			int hasimage = datareader.readInt();
			if (hasimage == 1) {
				Screen viewerpanel = getEditor();
				if (viewerpanel != null) {
					PictureWindow pf1 = viewerpanel.getOwner();
				}
				firstImage = new BitmapImage();
				firstImage.attach(document);
				// Each image gets this element's bounds before its own execute reads the image
				// data.
				firstImage.setBoundsRef(bounds);
				firstImage.execute(datareader);
			}
			if (datareader.readInt() == 1) {
				secondImage = new BitmapImage();
				secondImage.attach(document);
				secondImage.setBoundsRef(bounds);
				secondImage.execute(datareader);
			}
			if (datareader.readInt() == 1){
				Screen viewerpanel = getEditor();
				if (viewerpanel != null) {
					PictureWindow pf1 = viewerpanel.getOwner();
				}
				thirdImage = new BitmapImage();
				thirdImage.attach(document);
				thirdImage.setBoundsRef(bounds);
				thirdImage.execute(datareader);
			}
			if (datareader.readInt() == 1) {
				fourthImage = new BitmapImage();
				fourthImage.attach(document);
				fourthImage.setBoundsRef(bounds);
				fourthImage.execute(datareader);
			}
		}
		// Copies the text just read into label, so a later restoreSnapshot returns to it.
		saveSnapshot();
	}

	/**
	 * A temporary grey RoundRectElement with a black pen supplies the edges for the bevel and the
	 * center point for the caption.
	 */
	public void paintSelf(PaintCanvas g, boolean flag)
	{
		boolean flag1 = selectable;
		int xt = getLeft();
		int yt = getTop();
		StyleSettings fontstyle1 = new StyleSettings(new Color(192, 192, 192), 0, 0);
		LineStyle dimensions3 = new LineStyle(0, 1, new Color(0, 0, 0));
		LineStyle pen = new LineStyle(0, 1, new Color(255, 255, 255));
		LineStyle dimensions1 = new LineStyle(0, 1, new Color(157, 157, 157));
		RoundRectElement roundrectelement2 = new RoundRectElement();
		// getCenterX() and getCenterY() are added to the origin here, so they serve as width and
		// height. For example, left 10 and getCenterX() 80 give edges at 10 and 89.
		roundrectelement2.bounds = new Bounds(xt, yt, xt + getCenterX() - 1, yt + getCenterY() - 1);
		roundrectelement2.setBrush(fontstyle1);
		roundrectelement2.setPen(dimensions3);
		Point point = roundrectelement2.getCenter();
		// The sunken style 0 draws white on the right and bottom and grey on the top and left, the
		// reverse of the raised bevel below. Style 1 draws a grey ellipse with a black outline.
		if(armed){
			if (style == 0) {
				// When bit 0 of styleFlags is set, the grey fill is skipped and only the edge
				// lines are drawn.
				if ((styleFlags & 1) != 1) {
					roundrectelement2.paintSelf(g, false);
				}
				g.setPen(pen.toPlotPoint());
				g.lineBetween(roundrectelement2.getRight(), roundrectelement2.getTop(), roundrectelement2.getRight(), roundrectelement2.getBottom());
				g.lineBetween(roundrectelement2.getLeft(), roundrectelement2.getBottom(), roundrectelement2.getRight(), roundrectelement2.getBottom());
				g.setPen(dimensions1.toPlotPoint());
				g.lineBetween(roundrectelement2.getLeft(), roundrectelement2.getTop(), roundrectelement2.getRight(), roundrectelement2.getTop());
				g.lineBetween(roundrectelement2.getLeft(), roundrectelement2.getTop(), roundrectelement2.getLeft(), roundrectelement2.getBottom());
			} else if (style == 1) {
				g.setBrush(fontstyle1.toSnapshot());
				g.fillOval(xt, yt, getCenterX(), getCenterY());
				g.setPen(dimensions3.toPlotPoint());
				g.drawEllipse(xt, yt, getCenterX(), getCenterY());
			} else if (style == 2) {
			}
		} else{
			// The raised style 0 draws black on the outer right and bottom and white one pixel
			// inside the top and left. Grey goes on the outer top and left and on the inner right
			// and bottom.
			if (style == 0) {
				if ((styleFlags & 1) != 1) {
					roundrectelement2.paintSelf(g, false);
				}
				g.setPen(dimensions3.toPlotPoint());
				g.lineBetween(roundrectelement2.getRight(), roundrectelement2.getTop(), roundrectelement2.getRight(), roundrectelement2.getBottom());
				g.lineBetween(roundrectelement2.getLeft(), roundrectelement2.getBottom(), roundrectelement2.getRight(), roundrectelement2.getBottom());
				g.setPen(pen.toPlotPoint());
				g.lineBetween(roundrectelement2.getLeft() + 1, roundrectelement2.getTop() + 1, roundrectelement2.getRight() - 1, roundrectelement2.getTop() + 1);
				g.lineBetween(roundrectelement2.getLeft() + 1, roundrectelement2.getTop() + 1, roundrectelement2.getLeft() + 1, roundrectelement2.getBottom() - 1);
				g.setPen(dimensions1.toPlotPoint());
				g.lineBetween(roundrectelement2.getLeft(), roundrectelement2.getTop(), roundrectelement2.getRight(), roundrectelement2.getTop());
				g.lineBetween(roundrectelement2.getLeft(), roundrectelement2.getTop(), roundrectelement2.getLeft(), roundrectelement2.getBottom());
				g.lineBetween(roundrectelement2.getRight() - 1, roundrectelement2.getTop() + 1, roundrectelement2.getRight() - 1, roundrectelement2.getBottom() - 1);
				g.lineBetween(roundrectelement2.getLeft() + 1, roundrectelement2.getBottom() - 1, roundrectelement2.getRight() - 1, roundrectelement2.getBottom() - 1);
			} else if (style == 1) {
				g.setBrush(fontstyle1.toSnapshot());
				g.fillOval(xt, yt, getCenterX(), getCenterY());
				g.setPen(pen.toPlotPoint());
				g.drawEllipse(xt, yt, getCenterX(), getCenterY());
			}
		}
		g.setBackground(fontstyle1.color);
		if (text != null) {
			if (!selectable)
				g.setTextColor(Color.gray);
			else
				g.setTextColor(Color.black);
			Font font = g.getFont();
			// A negative format.height is used as its absolute value, so -12 and 12 both give size
			// 12.
			int k = 0;
			if (format.bold != 0)
				k |= 2;
			g.setFont(new Font(format.fontName, k, format.height <= 0 ? -format.height : format.height));

			// The caption is centered horizontally and its baseline sits half the ascent below
			// center. For example, center (50,20), width 30 and ascent 10 draw at (35,25).
			int j = g.getAscent();
			Point point1 = g.measureText(text);
			int k1 = point1.x;


			// When armed, the caption moves one pixel right and down to match the sunken bevel,
			// for example (36,26).
			if(armed)
				g.drawText(text, point.x - k1 / 2+1, point.y + j / 2+1);
			else
				g.drawText(text, point.x - k1 / 2, point.y + j / 2);
			g.setFont(font);
		}
		// The overlay image is drawn after the caption, on top of it, and imageIndex chooses which
		// image that is.
		if (thirdImage != null && imageIndex == 0) {
			Screen viewerpanel = getEditor();
			if(viewerpanel != null) {
				PictureWindow pictureframe = viewerpanel.getOwner();
				if (thirdImage.getEditor() == null) {
					thirdImage.setEditor(viewerpanel);
				}
				thirdImage.paintSelf(g, true);
			}
		}
		if (secondImage != null && imageIndex == 1) {
			Screen viewerpanel = getEditor();
			if(viewerpanel != null) {
				PictureWindow pictureframe = viewerpanel.getOwner();
				if (secondImage.getEditor() == null) {
					secondImage.setEditor(viewerpanel);
				}
				secondImage.paintSelf(g, true);
			}
		}
	}
}

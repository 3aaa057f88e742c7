/*
 * Swing status component that draws a small connection icon next to a label, with a tooltip
 * describing the label and the state. setState and setLabel each store their value, rebuild the
 * tooltip and repaint. State 1 draws the icon green with a grey body and red and green marks, and
 * every other state draws it grey.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class StateIndicator extends JComponent
{
	/**
	 * 0 is not connected, 1 is active and 2 is connecting, following the tooltip messages.
	 */
	public int state = 0;

	public String label;

	public StateIndicator()
	{

		label = MessageTable.getMessage(MessageTable.NONE);
		// Until setLabel or setState runs, the tooltip is only the not-connected text rather than
		// the prefix, label and status form.
		setToolTipText(MessageTable.getMessage(
				MessageTable.STATUS_NOT_CONNECTED));

	}

	private void updateTooltip()
	{

		String status = "";

		// Values other than 0, 1 and 2 leave status empty, so the tooltip ends with the status
		// label alone.
		switch (state)
		{
		case 0:
			status = MessageTable.getMessage(MessageTable.NOT_CONNECTED_PROMPT);
			break;
		case 1:
			status =
					MessageTable.getMessage(MessageTable.ACTIVE_STATE_TEXT);
			break;
		case 2:
			status = MessageTable.getMessage(MessageTable.CONNECTING_TO_SERVER);
			break;
		}

		setToolTipText(MessageTable.getMessage(MessageTable.LABEL_PREFIX)
				+ label + MessageTable.getMessage(MessageTable.STATUS_LABEL)
				+ status);

	}

	public void setLabel(String label)
	{
		this.label = label;
		updateTooltip();
		repaint();
	}

	public void setState(int state)
	{
		this.state = state;
		updateTooltip();
		repaint();
	}

	public Dimension getPreferredSize()
	{
		// Fixed at 150 x 20 to match the frame lines that paintComponent draws at x 149 and y 19.
		return new Dimension(150, 20);
	}

	private void drawIndicator(Graphics g, int state, int x, int y)
	{
		int width = 16;
		int height = 8;
		Color color = Color.gray;

		// State 2 keeps the default gray, just like state 0.
		if (state == 1)
			color = Color.green;
		else if (state == 0)
			color = Color.gray;

		g.setColor(color);
		g.fillRect(x + 4, y + 2, width - 8, height - 4);

		g.setColor(Color.black);
		g.drawLine(x + 3, y, x + width - 3, y);
		g.drawLine(x + 2, y + 1, x + 2, y + height - 1);
		g.drawLine(x + 3, y + height, x + width - 3, y + height);
		g.drawLine(x + width - 2, y + 1, x + width - 2, y + height - 1);
		g.drawRect(x + 4, y + 2, width - 8, height - 4);

		g.drawLine(x + 5, y + height + 1, x + width - 5, y + height + 1);
		g.drawLine(x + 1, y + height + 2, x + width - 1, y + height + 2);
		g.drawLine(x, y + width - 1, x + width, y + width - 1);
		g.drawLine(x, y + height + 2, x, y + width - 1);
		g.drawLine(x + width, y + height + 2, x + width, y + width - 1);

		// Only state 1 gets the light body with the red and green marks; every other state fills
		// it gray.
		if (state != 1)
		{
			g.setColor(Color.gray);
			g.fillRect(x + 1, y + height + 3, width - 1, width - height - 4);
		}
		else
		{
			g.setColor(new Color(212, 208, 200));
			g.fillRect(x + 1, y + height + 3, width - 1, width - height - 4);
			g.setColor(Color.red);
			g.drawLine(
					x + width - 4, y + height + 4, x + width - 5, y + height + 4);
			g.setColor(Color.green);
			g.drawLine(
					x + width - 6, y + height + 4, x + width - 7, y + height + 4);
		}
	}

	public void paintComponent(Graphics g)
	{

		super.paintComponent(g);

		// The icon spans about x 4 to 20, which leaves room before the label at x 40.
		drawIndicator(g, state, 4, 2);

		g.setColor(Color.black);
		g.drawString(MessageTable.getMessage(MessageTable.LABEL_PREFIX)
				+ label, 40, 16);

		// Dark top and left edges with white right and bottom edges give a sunken frame.
		g.setColor(Color.darkGray);
		g.drawLine(0, 0, 149, 0);
		g.drawLine(0, 0, 0, 20);

		g.setColor(Color.white);
		g.drawLine(149, 1, 149, 20);
		g.drawLine(1, 19, 149, 19);
	}
}

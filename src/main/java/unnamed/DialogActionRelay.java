/*
 * Passes every action event it gets to the owning AlarmTypeDialog's onToggle; that dialog attaches
 * it to the LoLo box.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DialogActionRelay implements ActionListener
{
	public AlarmTypeDialog owner;

	public DialogActionRelay(AlarmTypeDialog owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.onToggle(e);
	}
}

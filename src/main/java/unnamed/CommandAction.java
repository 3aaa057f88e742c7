/*
 * Swing action that stores its command string under ACTION_COMMAND_KEY and passes every
 * actionPerformed to its owner's performAction; the owner also keeps the menu component built for
 * it in menuItem.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * 封装了命令动作。
 */
public class CommandAction extends AbstractAction {
	public ActionHandler owner;
	public Object menuItem;
	public CommandAction(ActionHandler owner, String name, String cmd, Icon icon) {
		super(name, icon);
		this.owner = owner;
		this.putValue(Action.ACTION_COMMAND_KEY, cmd);
	}

	public void actionPerformed(ActionEvent e) {
		owner.performAction(this, e);
	}

}

/*
 * Callback contract that receives a Swing Action together with the event that fired it.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public abstract interface ActionHandler
{

	public abstract void performAction(
			final Action paramAction, final ActionEvent paramActionEvent);

}

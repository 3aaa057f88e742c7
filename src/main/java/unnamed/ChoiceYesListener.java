/*
 * Records a "yes" answer on the given ValueDialog, with choiceResult true and result 1, then hides
 * it, ending a blocking showModal.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChoiceYesListener implements ActionListener 
{
    public final ValueDialog owner;

    public ChoiceYesListener(ValueDialog owner) 
    {
	this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) 
    {
	owner.choiceResult = true;
	owner.setResult(1);
	owner.hide();
    }
}

/*
 * Records a "no" answer on the given ValueDialog, with choiceResult false and result 1, then hides
 * it, ending a blocking showModal.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChoiceNoListener implements ActionListener 
{
    public final ValueDialog owner;

    public ChoiceNoListener(ValueDialog owner) 
    { 
	this.owner = owner; 
    }

    public void actionPerformed(ActionEvent event) 
    {
	owner.choiceResult = false;
	owner.setResult(1);
	owner.hide();
    }
}

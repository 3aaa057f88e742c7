/*
 * Handles a value dialog's cancel action by only hiding the owning dialog, without storing a
 * string or number result as the OK handler does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ValueCancelListener implements ActionListener 
{
    public final ValueDialog owner;

    public ValueCancelListener(ValueDialog owner) 
    { 
	this.owner = owner; 
    }

    /**
     * Leaves result unchanged, so showModalWithMode returns 0.
     */
    public void actionPerformed(ActionEvent event) 
    {
	owner.hide();
    }
}

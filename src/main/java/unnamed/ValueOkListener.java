/*
 * Validates and stores the dialog's answer when OK is pressed, then sets result 1 and hides the
 * dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ValueOkListener implements ActionListener 
{
    public final ValueDialog owner;

    public ValueOkListener(ValueDialog owner) { this.owner = owner; }

    public void actionPerformed(ActionEvent event) 
    {
	// kind 2 = numeric value input with range check
	if ((owner.kind & 7) == 2)
	{
	    AnalogTouch cfg = (AnalogTouch)owner.config;
	    try {
		float value = (Float.valueOf(owner.textField.getText())).floatValue();
		// The range is inclusive: with min 0 and max 100, "100" is accepted but "150" warns and
		// leaves the dialog open.
		if (value < cfg.min || value > cfg.max) 
		{
		    String s = MessageTable.getMessage(MessageTable.DATA_OUT_OF_RANGE);
		    
		    AppContext.showWarningDialog(owner.owner, s, 
			    		 MessageTable.getMessage(MessageTable.WARNING_TITLE));
		    owner.textField.requestFocus();
		    return;
		}
		owner.floatResult = value;
	    } catch (NumberFormatException x) {
		// Text that Float.valueOf cannot parse, such as "abc", warns and keeps the dialog open.
		String s = MessageTable.getMessage(MessageTable.INVALID_DATA_INPUT);
		
		AppContext.showWarningDialog(owner.owner, s, 
			MessageTable.getMessage(MessageTable.WARNING_TITLE));
		owner.textField.requestFocus();
		return;
	    }
	}
	// Kind 2 also stores the raw text here, alongside floatResult.
	if (owner.inputType == 1)
	{
	    owner.stringResult = new String(owner.passwordField.getPassword());
	}
	else
	{
	    owner.stringResult = owner.textField.getText();
	}
	owner.setResult(1);
	owner.hide();
    }
}

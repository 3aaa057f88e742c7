/*
 * Forwards every action event it receives to the onCancel method of the PriorityDialog given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PriorityCancelListener implements ActionListener
{
    public PriorityDialog handler;

    public PriorityCancelListener (PriorityDialog handler)
    {
        this.handler = handler;
    }

    public void actionPerformed (ActionEvent evt)
    {
        handler.onCancel (evt);
    }

}

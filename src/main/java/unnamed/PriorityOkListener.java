/*
 * Forwards every action event it receives to the onOk method of the PriorityDialog given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PriorityOkListener implements ActionListener
{
    public PriorityDialog handler;

    public PriorityOkListener (PriorityDialog handler)
    {
        this.handler = handler;
    }

    public void actionPerformed (ActionEvent evt)
    {
        handler.onOk (evt);
    }

}

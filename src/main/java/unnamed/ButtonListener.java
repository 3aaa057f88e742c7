package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonListener implements ActionListener
{
    public PriorityDialog handler;

    public ButtonListener (PriorityDialog handler)
    {
        this.handler = handler;
    }

    public void actionPerformed (ActionEvent evt)
    {
        handler.onOk (evt);
    }

}

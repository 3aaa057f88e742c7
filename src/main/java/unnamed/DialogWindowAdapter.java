package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a BaseDialog's window hides it without setting result, so a modal caller gets 0.
 */
public class DialogWindowAdapter extends WindowAdapter
{
    public BaseDialog dialog;

    public DialogWindowAdapter(BaseDialog dialog)
    {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.hide();
    }
}

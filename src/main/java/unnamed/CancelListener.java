/*
 * Relays a button action to the TreeDialog it was built with by calling that dialog's onCancel
 * with the event.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CancelListener implements ActionListener
{
    public final TreeDialog dialog;

    public CancelListener(TreeDialog dialog)
    {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        dialog.onCancel(e);
    }
}

/*
 * Forwards each selection change in the tree to the owning TreeDialog's onSelectionChanged,
 * passing the event through unchanged.
 */
package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TreeSelectionHandler implements TreeSelectionListener
{
    public final TreeDialog dialog;

    public TreeSelectionHandler(TreeDialog dialog)
    {
        this.dialog = dialog;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        dialog.onSelectionChanged(e);
    }
}

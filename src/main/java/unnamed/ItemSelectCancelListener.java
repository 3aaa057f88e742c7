/*
 * Forwards a button's action event unchanged to the cancel handler of the ItemSelectDialog given
 * at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ItemSelectCancelListener implements ActionListener
{
    public ItemSelectDialog handler;
    public ItemSelectCancelListener(ItemSelectDialog i)
    {
        this.handler = i;
    }

    public void actionPerformed(ActionEvent e)
    {
        handler.onCancel(e);
    }
}

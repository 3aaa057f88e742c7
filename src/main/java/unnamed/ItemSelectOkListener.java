/*
 * Forwards a button's action event unchanged to the OK handler of the ItemSelectDialog given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ItemSelectOkListener implements ActionListener
{
    public ItemSelectDialog handler;
    public ItemSelectOkListener(ItemSelectDialog i)
    {
       this.handler = i;
    }
    
    public void actionPerformed(ActionEvent e)
    {
        handler.onOk(e);
    }
}

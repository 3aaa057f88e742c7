/*
 * On the close button, hides the window, returns focus to its parent and clears ValueDialog's
 * shared showing flag, leaving result untouched.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class DialogCloseListener
    extends WindowAdapter
{
   public void windowClosing(WindowEvent e)
   {
      Component w = e.getWindow();
      w.setVisible(false);
      w.getParent().requestFocus();      
      ValueDialog.dialogShowing = false;

   }

   public DialogCloseListener(ValueDialog dialog)
   {  
   }
}

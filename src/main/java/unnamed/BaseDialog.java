/*
 * Wraps a non-modal, fixed-size JDialog whose content pane uses BorderLayout, for subclasses that
 * place components by absolute bounds. showAndGetResult clears result, makes the dialog modal and
 * blocks in show until the dialog is hidden, then returns whatever result a subclass handler set
 * meanwhile.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;

import javax.swing.JDialog;

public class BaseDialog
{
    public int result = 0;
    public JDialog dialog = null;
    
    /**
     * parent must be a Frame, or the cast throws ClassCastException.
     */
    public BaseDialog(Container parent,String title)
    {
        dialog = new JDialog((Frame )parent,title);
        dialog.addWindowListener( new DialogWindowAdapter(this) );
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        dialog.setModal(false);
        dialog.setResizable(false);
    }
    
    public void setModal(boolean flag)
    {
        dialog.setModal(flag);
    }
    
    public int showAndGetResult()
    {
        result = 0;
        setModal(true);
        showDialog();
        // Still 0 when nothing assigned result while the dialog was shown.
        return result;
    }
    
    public void showDialog()
    {
        //Initialize dialog with a blank label
        Component blank = new Label("");
        blank.setVisible(false);
        // Added last, the hidden label becomes BorderLayout's centre component, so the layout
        // stretches only it and earlier components keep their own setBounds positions.
        dialog.getContentPane().add(blank);
        
        dialog.show();
    }
    
    public void setBounds(int x, int y, int w, int h)
    {
        dialog.setLocation(x, y);
        dialog.setSize(w,h);
    }
    
    public void addComponent(Component cp)
    {
        dialog.getContentPane().add(cp);
    }
    
    public void hide()
    {
        dialog.setVisible(false);
    }
    
    public JDialog getDialog()
    {
        return dialog;
    }    
}

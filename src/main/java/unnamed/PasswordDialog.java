/*
 * Logon dialog with user-name and password fields placed by absolute bounds. The OK and Cancel
 * buttons, Enter in the user-name field and the Escape key each set result to 1 or 2 and hide the
 * dialog. A caller using showAndGetResult therefore gets 1 for OK and 2 for cancel, then reads
 * getUserName and getPassword.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordDialog
extends BaseDialog
implements ActionListener, KeyListener
{
    public JLabel userNameLabel;
    public JLabel passwordLabel;
    public JTextField userNameField;
    public JPasswordField passwordField;
    public JButton okButton;
    public JButton   cancelButton;
    
    public PasswordDialog(Container parent)
    {
        super(parent,MessageTable.getMessage(MessageTable.LOGON));
        
        Dimension rsize = getDialog().getToolkit().getScreenSize();
        
        int w = 220, h = 150;
        // Centres the 220 by 150 window; on a 1024 by 768 screen it lands at 402, 309.
        setBounds((rsize.width-w)/2, (rsize.height-h)/2, w, h);
        
        userNameLabel = new JLabel(MessageTable.getMessage(MessageTable.USERNAME_LABEL));
        userNameLabel.setBounds(20,10,60,20);
        addComponent(userNameLabel);
        
        userNameField = new JTextField();
        userNameField.setBounds(80,10,100,20);
        addComponent(userNameField);
        
        
        passwordLabel = new JLabel(MessageTable.getMessage(MessageTable.PASSWORD_LABEL));
        passwordLabel.setBounds(20,35,60,20);
        addComponent(passwordLabel);
        
        passwordField = new JPasswordField();
        passwordField.setBounds(80,35,100,20);
        addComponent(passwordField);
        
        okButton = new JButton("OK");
        okButton.setBounds(30,70,70,20);
        addComponent(okButton);
        
        cancelButton = new JButton("Cancel");
        cancelButton.setBounds(110,70,70,20);
        addComponent(cancelButton);
        
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        dialog.addKeyListener(this);
        // Escape reaches the dialog's listener from the focused fields too.
        userNameField.addKeyListener(this);
        passwordField.addKeyListener(this);
        // Enter in the user-name field also reaches actionPerformed, as OK.
        userNameField.setActionCommand("OK");
        userNameField.addActionListener(this);
        
    }
    
    /**
     * Makes Enter fire OK through the root pane's default button and puts the cursor in the
     * user-name field.
     */
    public void applyDefaultButton()
    {
        dialog.getRootPane().setDefaultButton(okButton);
        userNameField.requestFocus();
    }
    
    public void keyTyped(KeyEvent e)
    {
    }
    
    public void keyPressed(KeyEvent e)
    {
        if(KeyEvent.VK_ESCAPE == e.getKeyCode())
        {
            result = 2;
            hide();
        }
    }
    
    public void keyReleased(KeyEvent e)
    {
    }
    
    /**
     * Buttons without an explicit command report their text, so OK gives "OK" and Cancel gives
     * "Cancel". The result is set after hide, but the caller's blocked modal show returns only
     * after this handler finishes, so showAndGetResult still sees it.
     */
    public void actionPerformed(ActionEvent e)
    {
        hide();
        // 1 = OK, 2 = cancel
        if("OK".equals(e.getActionCommand()))
        {
            result = 1;
        }
        else
        {
            result = 2;
        }
    }
    
    public String getUserName()
    {
        return  userNameField.getText();
    }
    
    public String getPassword()
    {
        // Copies the field's characters into a new String.
        return new String(passwordField.getPassword());
    }
    
    /**
     * Empties only the password field; the user name stays.
     */
    public void clearPassword()
    {
        passwordField.setText("");
    }    
}

/*
 * Collects a user name and password in a dialog whose outcome is read through getResult. Pressing
 * OK with a non-empty name sets result to 1 and hides the dialog. Cancel hides it with result left
 * as it was, which is 0 for a new dialog. For a modal dialog, the caller can read getUserName,
 * getPassword and getResult once show returns.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog extends JDialog implements ActionListener
{
	public JTextField userNameField=new JTextField();
	public JPasswordField passwordField=new JPasswordField();
	public LoginDialog(Frame frame, String title,boolean modal) 
	{
		super(frame, title, modal);
		try 
		{
			buildLayout();
			this.pack();
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * getSize is overridden to report a fixed 300x200, whatever size pack computes.
	 */
	public Dimension getSize()
	{
		return new Dimension(300,200);
	}

	public int result=0; 
	public int getResult()
	{
		return result;
	}

	public void buildLayout() throws Exception
	{
		this.getContentPane().setLayout(null);
		Font font=new Font("宋体",Font.PLAIN,12);
		JPanel panel=new JPanel();
		panel.setFont(font);
		panel.setLayout(null);
		
		panel.setBounds(new Rectangle(1,2,286,151));
		JLabel label=new JLabel();
		label.setText("UserName:");
		label.setFont(font);
		label.setBounds(new Rectangle(40,20,60,20));
		userNameField.setBounds(new Rectangle(120,20,120,20));
		passwordField.setBounds(new Rectangle(120,50,120,20));
		JLabel label2=new JLabel();
		label2.setText("Password:");
		label2.setBounds(new Rectangle(40,50,60,20));
		JButton okButton=new JButton();
		okButton.setText("OK");
		// actionPerformed compares against these exact command strings, so their case must match.
		okButton.setActionCommand("Ok");
		okButton.setDefaultCapable(true);
		okButton.setFocusPainted(true);
		okButton.setBounds(new Rectangle(60,100,80,25));
		okButton.addActionListener(this);

		JButton cancelButton=new JButton();
		cancelButton.setText("Cancel");
		cancelButton.setActionCommand("Cancel");
		cancelButton.setBounds(new Rectangle(180,100,80,25));
		cancelButton.addActionListener(this);

		panel.add(label, null);
		panel.add(label2, null);
		panel.add(userNameField,null);
		panel.add(passwordField,null);
		panel.add(okButton,null);
		panel.add(cancelButton,null);
		this.getContentPane().add(panel,null);
		this.getRootPane().setDefaultButton(okButton); //for computer key Enter mapping
	}
	
	public String getUserName()
	{
		return userNameField.getText();
	}

	public String getPassword()
	{
		char[] cs= passwordField.getPassword();
		String psw=new String(cs);
		return psw;
	}

	public void actionPerformed(ActionEvent e) 
	{
		if(e.getActionCommand().compareTo("Ok")==0)
		{
			// Only an exactly empty name is rejected, so a name of spaces is accepted; on
			// rejection the dialog stays open with focus back on the name field.
			if(userNameField.getText().equals(""))
			{
				AppContext.showWarningDialog(this,"Username can not be empty,Please enter!","Message");
				userNameField.requestFocus();
				return;
			}
			result=1;
		}

		this.hide();
	}
}

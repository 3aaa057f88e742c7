/*
 * Shared input dialog that a TouchLink configuration turns into either a two-button choice or a
 * text, password or range-limited number prompt. The caller constructs it, calls configure,
 * optionally setInputText, then showModal or showModalWithMode, which blocks until a listener or
 * the close button hides the dialog. Listeners store the answer in choiceResult, floatResult or
 * stringResult and set result to 1, while a window closed from its title bar leaves result at 0.
 * The static dialogShowing flag is true between showDialog and hide.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.SystemColor;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ValueDialog {
    
    public JDialog dialog = null;
    public int result = 0;
    /**
     * Static, so one flag covers all ValueDialog instances; DialogCloseListener also clears it.
     */
    public static boolean dialogShowing = false;
    
    public ScriptElement config;
    
    public JButton extraButton;
    public JLabel messageLabel;
    public JButton choiceButton1;
    public JButton choiceButton2;
    public JButton okButton;
    public JLabel minLabel;
    public JLabel maxLabel;
    public JTextField textField;
    public JPasswordField passwordField;
    /**
     * 1 makes ValueOkListener read passwordField; any other value reads textField.
     */
    public int inputType;
    /**
     * Set by configure and read again by showModalWithMode and ValueOkListener.
     */
    public short kind;
    public float floatResult;
    public boolean choiceResult;
    public String stringResult;
    public Container owner;

    public ValueDialog(Container parent) 
    {
        owner = parent;
        // parent must be a Frame, or the cast fails with ClassCastException.
        dialog = new JDialog((Frame)parent,MessageTable.getMessage(MessageTable.INPUT));

	    dialog.getContentPane().setLayout(new BorderLayout());
	    dialog.setBackground(SystemColor.controlHighlight);
	    dialog.addWindowListener(new DialogCloseListener(this));
	    dialog.setModal(false);
	    dialog.setResizable(false);
	    
	    Dimension rsize = getDialog().getToolkit().getScreenSize();
        
        // This initial 400 by 200 size is replaced by showModalWithMode with getDefaultSize.
        setBounds((rsize.width-400)/2,(rsize.height-200)/2,400,200);   

        messageLabel = new JLabel();
        messageLabel.setBounds(20,30,360,22);

        extraButton = new JButton(MessageTable.getMessage(MessageTable.CANCEL));
        okButton = new JButton(MessageTable.getMessage(MessageTable.OK));
         
        okButton.setBounds(50,140,100,22);

        addComponent(okButton);
        addComponent(messageLabel);
        addComponent(extraButton);
        
        choiceButton1 = new JButton();
        choiceButton2 = new JButton();
        
        choiceButton1.setBounds(50,70,100,30);
        choiceButton2.setBounds(250,70,100,30);
        addComponent(choiceButton1);
        addComponent(choiceButton2);
        choiceButton1.addActionListener(new ChoiceYesListener(this));
        choiceButton2.addActionListener(new ChoiceNoListener(this));

        textField = new JTextField();
        passwordField = new JPasswordField();

	// Both fields share the same bounds and only one is made visible at a time, the text field by
	// default.
	passwordField.setBounds(20,60,360,20);
	textField.setBounds(20,60,360,20);

	passwordField.setVisible(false);
        inputType = 0;

        addComponent(textField);
        addComponent(passwordField);

        minLabel = new JLabel();
        maxLabel = new JLabel();
        minLabel.setBounds(30,90,340, 20);
        maxLabel.setBounds(30,115,340,20);
        
        addComponent(minLabel);
        addComponent(maxLabel);

        okButton.addActionListener(new ValueOkListener(this));
        extraButton.addActionListener(new ValueCancelListener(this));

	// hidden placeholder label
	Component blank = new Label("");
	// Added last, this label becomes BorderLayout's centre component, so the layout resizes only
	// it and every other component keeps its setBounds position.
	blank.setBounds(0,0,1,1);
	blank.setVisible(false);
	dialog.getContentPane().add(blank);


    }

    /**
     * config must be a TouchLink; kind 1 needs a DiscreteTouch and kind 2 a AnalogTouch,
     * or the casts throw ClassCastException. Only the low three bits of kind are tested.
     */
    public void configure(short kind, ScriptElement config)
    {
	this.kind = kind;
	this.config = config;
        messageLabel.setText(((TouchLink)config).name);

        // low bits of kind: 1 = two-button choice, 2 = numeric value input
        if ((this.kind & 7) == 1) 
	{
	    // Choice layout: the two answer buttons and the cancel button show, while OK, the range
	    // labels and the text field are hidden and shrunk to zero size. For example, kind 9 gives
	    // 9 & 7 = 1 and lands here.
	    DiscreteTouch cfg = (DiscreteTouch)this.config;
	    choiceButton1.setText(cfg.yesText);
	    choiceButton2.setText(cfg.noText);
	    
	    extraButton.setBounds(150,140,100,22);
	    choiceButton1.setBounds(50,70,100,30);
            choiceButton2.setBounds(250,70,100,30);

            extraButton.setVisible(true);
            choiceButton1.setVisible(true);
            choiceButton2.setVisible(true);
	    
	    okButton.setDefaultCapable(true);
	    okButton.setFocusPainted(true);
	    okButton.setVisible(false); 
	    
	    minLabel.setVisible(false); maxLabel.setVisible(false);
	    textField.setVisible(false);

	    okButton.setBounds(0,0,0,0);
	    minLabel.setBounds(0,0,0,0);
	    maxLabel.setBounds(0,0,0,0);
	    textField.setBounds(0,0,0,0);
	    passwordField.setVisible(false);
	}
	else 
	{
	    // Every other kind shows the text field with OK and cancel and hides the answer buttons;
	    // the range labels return only for kind 2, such as kind 10.
	    extraButton.setBounds(250,140,100,22);
	    
	    textField.setBounds(20,60,360,20);	     
	    passwordField.setBounds(20,60,360,20); 
	    okButton.setBounds(50,140,100,22);
	    minLabel.setBounds(30,90,340, 20);
	    maxLabel.setBounds(30,115,340,20);

	    extraButton.setVisible(true);
	    textField.setVisible(true); 
	    okButton.setVisible(true); 
	    okButton.setDefaultCapable(true);
	    okButton.setFocusPainted(true);
	    
	    choiceButton1.setVisible(false);
	    choiceButton2.setVisible(false);
	    minLabel.setVisible(false); 
	    maxLabel.setVisible(false);
	    choiceButton1.setBounds(0,0,0,0);
	    choiceButton2.setBounds(0,0,0,0);

	    if ((this.kind & 7) == 2) 
	    {
	        // For kind 2 the two labels show the AnalogTouch limits that ValueOkListener enforces.
	        AnalogTouch cfg = (AnalogTouch)this.config;
                minLabel.setText(
                    MessageTable.getMessage(MessageTable.MAX_VALUE_LABEL) + cfg.max);
                maxLabel.setText(
                    MessageTable.getMessage(MessageTable.MIN_VALUE_LABEL) + cfg.min);
                minLabel.setVisible(true);
                maxLabel.setVisible(true);
	    }
        }
	dialog.getRootPane().setDefaultButton(okButton);
    	// pack sizes the dialog from the layout; a later showModalWithMode replaces that size with
    	// getDefaultSize.
    	dialog.pack();
    }

    public static boolean isDialogShowing() {
	return dialogShowing;
    }

    public void setInputText(String text) {
        textField.setText(text);
    }

    public Dimension getDefaultSize() 
    {
	 return new Dimension(420,240);
    }

    public void showDialog()
    {
	dialogShowing = true;
	dialog.show();
    }

    public void setResult(int result) {
	this.result = result;
    }

    public void setBounds(int x, int y, int w, int h) {
	dialog.setLocation(x, y);
	dialog.setSize(w,h);
    }
    
    public int  showModal() {
	return showModalWithMode(0);
    }

    public int showModalWithMode(int mode)
    {
        // Reset so that closing the window without any listener returns 0.
        result = 0;
        
        dialog.setModal(true);
        
        // Center the dialog on the screen
        Dimension sSize = dialog.getToolkit().getScreenSize();
        Dimension dSize = getDefaultSize();
        // Example: on a 1280 by 1024 screen the 420 by 240 dialog goes to 430, 392.
        setBounds((sSize.width-dSize.width)/2, (sSize.height-dSize.height)/2, dSize.width, dSize.height);
        
        okButton.requestFocus();
        
	// In choice mode the fields stay hidden and inputType keeps its previous value.
	if ((kind & 7) != 1 ) 
	{
	    // mode 0 = plain text, otherwise password input
	    if (mode == 0) 
	    {
		passwordField.setVisible(false);
		textField.setVisible(true);
	    } 
	    else 
	    {
		textField.setVisible(false);
        	passwordField.setVisible(true);
        	// The password field is emptied on each showing, while the text field keeps what
        	// setInputText put there, selected for overwriting.
        	passwordField.setText("");
	    }
            
	    // ValueOkListener reads this to take the password instead of the text.
	    this.inputType = mode;	

            textField.requestFocus();
	    textField.selectAll();
	}        
        
        // Blocks while modal until hide, then returns the result a listener set.
        showDialog();
        return result;
    }

    
    public void hide()
    {
        dialog.setVisible(false);
        // Listeners that finish through hide clear the shared flag here.
        dialogShowing = false;
    }

    public void addComponent(Component comp)
    {
        dialog.getContentPane().add(comp);
    }

    public Dialog getDialog()
    {
        return dialog;
    }
    
}

package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for a start date and time, a time length, a start value and a value-axis length, all
 * entered as text. Every control is placed by absolute bounds. result is 1 for OK and 2 for
 * cancel.
 */
public class SettingsDialog
extends BaseDialog
implements ActionListener, KeyListener
{
    
    public JLabel label1;
    public JLabel label2;
    public JLabel label3;
    public JLabel label4;
    public JLabel label5;
    public JLabel label6;
    public JLabel label7;
    public JLabel label8;
    public JLabel label9;
    public JLabel label10;
    public JLabel label11;
    public JLabel label12;
    public JLabel label13;
    public JLabel label14;
    
    public JButton okButton;
    public JButton cancelButton;
    public JTextField textField11;
    public JTextField textField12;
    public JTextField textField1;
    public JTextField textField2;
    public JTextField textField3;
    public JTextField textField4;
    public JTextField textField5;
    public JTextField textField6;
    public JTextField textField7;
    public JTextField textField8;
    public JTextField textField9;
    public JTextField textField10;
    
    public SettingsDialog(Container parent)
    {
        super(parent, MessageTable.getMessage(MessageTable.INPUT_NEW_PARAMETER));
        int w = 350, h = 230;
        
        Dimension rsize = getDialog().getToolkit().getScreenSize();
        
        // Centres the 350x230 dialog; on a 1024x768 screen it sits at (337, 269).
        setBounds((rsize.width-w)/2,(rsize.height-h)/2,w,h);
        
        //Label: start time
        label1 = new JLabel(MessageTable.getMessage(MessageTable.START_TIME_LABEL));
        label1.setBounds(10,10,60,20);
        addComponent(label1);
        
        //Text Field
        textField1 = new JTextField();
        // Holds the year; each unit label sits to the right of its field, so textField2 is the
        // month and textField3 the day.
        textField1.setBounds(70,8,40,20);
        addComponent(textField1);
        
        //Label: YEAR
        label2 = new JLabel(MessageTable.getMessage(MessageTable.YEAR));        
        label2.setBounds(115,10,20,16);
        addComponent(label2);
        
        //Text Field
        textField2 = new JTextField();
        textField2.setBounds(140,8,40,20);
        addComponent(textField2);
        
        //Label: MONTH
        label3 = new JLabel(MessageTable.getMessage(MessageTable.MONTH));        
        label3.setBounds(185,10,20,16);
        addComponent(label3);
        
        //Text Field
        textField3 = new JTextField();
        textField3.setBounds(210,8,40,20);
        addComponent(textField3);
        
        //Label: DAY
        label4 = new JLabel(MessageTable.getMessage(MessageTable.DAY));
        label4.setBounds(255,10,20,20);
        addComponent(label4);
        
        //Text Field
        textField4 = new JTextField();
        // Second row starts under the year field: hour in textField4, then minute and second.
        textField4.setBounds(70,33,40,20);
        addComponent(textField4);
        
        //Label: HOUR
        label5 = new JLabel(MessageTable.getMessage(MessageTable.HOUR));
        label5.setBounds(115,35,20,16);
        addComponent(label5);
        
        //Text Field
        textField5 = new JTextField();
        textField5.setBounds(140,33,40,20);
        addComponent(textField5);
        
        //Label: MINUTE
        label6 = new JLabel(MessageTable.getMessage(MessageTable.MINUTE));
        label6.setBounds(185,35,20,16);
        addComponent(label6);
        
        //Text Field
        textField6 = new JTextField();
        textField6.setBounds(210,33,40,20);
        addComponent(textField6);
        
        //Label: SECOND
        label7 = new JLabel(MessageTable.getMessage(MessageTable.SECOND));
        label7.setBounds(255,35,20,16);
        addComponent(label7);
        
        
        
        
        // Time length row: textField7 to textField10 take days, hours, minutes and seconds.
        label8 = new JLabel(MessageTable.getMessage(MessageTable.TIME_LENGTH_LABEL));
        label8.setBounds(10,65,60,20);
        addComponent(label8);
        
        
        //Text Field
        textField7 = new JTextField();
        textField7.setBounds(70,63,40,20);
        addComponent(textField7);
        
        //Label: DAY
        label9 = new JLabel(MessageTable.getMessage(MessageTable.DAY));
        label9.setBounds(115,65,20,16);        
        addComponent(label9);
        
        //Text Field
        textField8 = new JTextField();
        textField8.setBounds(140,63,40,20);
        addComponent(textField8);
        
        //Label: HOUR
        label10 = new JLabel(MessageTable.getMessage(MessageTable.HOUR));
        label10.setBounds(185,65,20,16);
        addComponent(label10);
        
        //Text Field
        textField9 = new JTextField();
        textField9.setBounds(210,63,40,20);
        addComponent(textField9);
        
        //Label: MINUTE
        label12 = new JLabel(MessageTable.getMessage(MessageTable.MINUTE));
        label12.setBounds(255,65,20,16);
        addComponent(label12);
        
        //Text Field:
        textField10 = new JTextField();
        textField10.setBounds(280,63,40,20);
        addComponent(textField10);
        
        //Label: SECOND
        label11 = new JLabel(MessageTable.getMessage(MessageTable.SECOND));
        label11.setBounds(325,65,20,16);
        addComponent(label11);
        
        //Separator line
        Component blank = new Label();
        blank.setBackground(Color.black);
        
        blank.setBounds(10,90,330,2);
        addComponent(blank);
        
        //Label: start value        
        label13 = new JLabel(MessageTable.getMessage(MessageTable.START_VALUE_LABEL));
        label13.setBounds(10,102,60,16);
        addComponent(label13);
        
        //Text Field
        textField11 = new JTextField();
        textField11.setBounds(70,100,50,20);
        addComponent(textField11);
        
        //Label: value length
        label14 = new JLabel(MessageTable.getMessage(MessageTable.VALUE_AXIS_LENGTH_LABEL));
        label14.setBounds(140,102,80,16);
        addComponent(label14);
        
        //Text Field
        textField12 = new JTextField();
        textField12.setBounds(220,100,60,20);
        addComponent(textField12);
        
        // Button: OK
        okButton = new JButton("OK");
        okButton.setBounds(140,140,60,20);
        addComponent(okButton);
        
        // Button: Cancel
        cancelButton = new JButton("Cancel");        
        cancelButton.setBounds(220,140,60,20);
        addComponent(cancelButton);
        
        //add listener:
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }
    
    /**
     * Makes Enter press OK; call it after construction, since it works on the dialog's root pane.
     */
    public void applyDefaultButton()
    {
        dialog.getRootPane().setDefaultButton(okButton);
    }

    /**
     * Getters return the raw text; parsing and validation are left to the caller.
     */
    public String getTextField11()
    {
        return textField11.getText();
    }
    public String getTextField12()
    {
        return textField12.getText();
    }
    public String getTextField7()
    {
        return textField7.getText();
    }
    
    public String getTextField8()
    {
        return textField8.getText();
    }
    
    public String getTextField9()
    {
        return textField9.getText();
    }
    
    public String getTextField10()
    {
        return textField10.getText();
    }
    
    public String getTextField1()
    {
        return textField1.getText();
    }
    
    public String getTextField2()
    {
        return textField2.getText();
    }
    
    public String getTextField3()
    {
        return textField3.getText();
    }
    
    public String getTextField4()
    {
        return textField4.getText();
    }
    
    public String getTextField5()
    {
        return textField5.getText();
    }
    
    public String getTextField6()
    {
        return textField6.getText();
    }
    
    /**
     * Setters pre-fill the fields before the dialog is shown.
     */
    public void setTextField11(String text)
    {
        textField11.setText(text);
    }
    
    public void setTextField12(String text)
    {
        textField12.setText(text);
    }
    public void setTextField7(String text)
    {
        textField7.setText(text);
    }
    
    public void setTextField8(String text)
    {
        textField8.setText(text);
    }
    
    public void setTextField9(String text)
    {
        textField9.setText(text);
    }
    
    public void setTextField10(String text)
    {
        textField10.setText(text);
    }
    
    public void setTextField1(String text)
    {
        textField1.setText(text);
    }
    
    public void setTextField2(String text)
    {
        textField2.setText(text);
    }
    
    public void setTextField3(String text)
    {
        textField3.setText(text);
    }
    
    public void setTextField4(String text)
    {
        textField4.setText(text);
    }
    
    public void setTextField5(String text)
    {
        textField5.setText(text);
    }
    
    public void setTextField6(String text)
    {
        textField6.setText(text);
    }
    
    /*
     * @see KeyListener#keyTyped(KeyEvent)
     */
    public void keyTyped(KeyEvent e)
    {
    }
    
    /*
     * @see KeyListener#keyPressed(KeyEvent)
     */
    public void keyPressed(KeyEvent e)
    {
        // Escape gives the cancel result 2, the same as the Cancel button.
        if(KeyEvent.VK_ESCAPE == e.getKeyCode())
        {
            result = 2;
            hide();
        }
    }
    
    /*
     * @see KeyListener#keyReleased(KeyEvent)
     */
    public void keyReleased(KeyEvent e)
    {
    }
    
    /*
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Hiding first is fine: a modal show() returns only after this handler finishes, so result
        // is set before showAndGetResult reads it.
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
}

/*
 * Edits a numeric priority for an alarm window in a small dialog. The constructor lays out the
 * components and then fills the text field from history.maxPriority. The OK and Cancel buttons are
 * wired to separate listener objects built with this dialog. onOk parses the field and, for an
 * accepted new value, updates both history.maxPriority and the alarm store; onOk and onCancel both
 * hide the dialog.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog for editing history.maxPriority. OK and Cancel use their own listener objects, so
 * actionPerformed below is left empty.
 */
public class PriorityDialog extends JDialog implements ActionListener
{
    public AlarmWindow history;
    public JButton okButton        = new JButton();
    public JButton cancelButton    = new JButton();
    public JLabel  priorityLabel   = new JLabel();
    public JTextField priorityField = new JTextField();

    public PriorityDialog(Frame frame, String title, boolean modal, AlarmWindow history)
    {
        super(frame, title, modal);
        this.history = history;

        try
        {
            initComponents();
            // This runs after initComponents so that the real value replaces the placeholder text
            // set there.
            Integer value = new Integer(this.history.maxPriority);
            priorityField.setText(value.toString());
            pack();
        }

        catch(Exception ex)
        {
            // A failure during layout is only printed, and the dialog is still created.
            ex.printStackTrace();
        }
    }

    /**
     * Always reports 200 by 150, whatever size the window actually has.
     */
    public Dimension getSize()
    {
        return new Dimension(200, 150);
    }

    public void initComponents() throws Exception
    {
        // With no layout manager, each component appears only where its setBounds call places it.
        getContentPane().setLayout(null);
        Font labelFont = new Font("宋体", Font.PLAIN, 12);


        okButton.setBounds(new Rectangle(20, 59, 72, 24));
        okButton.setActionCommand("OK");
        okButton.setText("OK");
        okButton.addActionListener(new PriorityOkListener(this));

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new PriorityCancelListener(this));
        cancelButton.setActionCommand("Cancel");
        cancelButton.setBounds(new Rectangle(108, 58, 72, 24));

        priorityLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        priorityLabel.setText("Priority:");
        priorityLabel.setBounds(new Rectangle(29, 16, 56, 28));

        this.getContentPane().setBackground(SystemColor.control);
        this.setResizable(false);
        priorityField.setText("jTextField1");
        priorityField.setBounds(new Rectangle(99, 16, 62, 26));
        getContentPane().add(okButton, null);
        getContentPane().add(cancelButton, null);
        getContentPane().add(priorityField, null);
        getContentPane().add(priorityLabel, null);
    }

    public void actionPerformed(ActionEvent e)
    {
    }

    public void onOk(ActionEvent e)
    {
        // Integer.decode also accepts hex and octal forms, so "0x10" gives 16 and "010" gives 8;
        // text that is not a number throws NumberFormatException, and the dialog stays open.
        Integer value = Integer.decode(priorityField.getText());
        if (value == null) return;
        // A write happens only for a value from 0 to 999 that differs from the current one;
        // entering 50 when maxPriority is already 50 just closes the dialog.
        if (value.intValue() >= 0 && value.intValue() <= 999 && history.maxPriority != (short)value.intValue())
        {
            history.maxPriority = (short)value.intValue();
            VariableDb alarmStore = history.getVariables();
            // The same number is stored as a float in alarm-store slot (0, groupId, 30).
            alarmStore.setVarDouble((short)0, history.groupId, (short)30, value.floatValue());
        }

        this.hide();
    }

    public void onCancel(ActionEvent e)
    {
        this.hide();
    }
}

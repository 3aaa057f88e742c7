/*
 * Dialog that edits an AlarmWindow's event filter. initComponents places the boxes at fixed
 * positions and loads their state from the window. On OK, actionPerformed writes the state back,
 * marks the picture's panel dirty and reports the window's bounds. Every button ends by hiding the
 * dialog. The window is shared state: its storageMode decides whether the boxes can be edited, and
 * its eventFilter is read when the dialog is built and written on OK.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * Nine check boxes, each mapped to history.eventFilter[0] through [8] in the order declared.
 * They can only be edited when storageMode is 1.
 */
public class AlarmEventDialog extends JDialog implements ActionListener
{
    /**
     * Assigned before initComponents runs. If it were null, the read of storageMode would throw,
     * and the constructor's catch would leave the content pane with no components.
     */
    public AlarmWindow history;
    public JCheckBox alarmBox       = new JCheckBox();
    public JCheckBox resumeBox      = new JCheckBox();
    public JCheckBox affirmBox      = new JCheckBox();
    public JCheckBox startBox       = new JCheckBox();
    public JCheckBox endBox         = new JCheckBox();
    public JCheckBox logOnBox       = new JCheckBox();
    public JCheckBox logOffBox      = new JCheckBox();
    public JCheckBox operateBox     = new JCheckBox();
    public JCheckBox applicationBox = new JCheckBox();

    public AlarmEventDialog(Frame frame, String title, boolean modal, AlarmWindow history)
    {
        super(frame, title, modal);
        this.history = history;

        try
        {
            // Field initialisers have already run when the constructor body starts, so the check
            // boxes exist by the time initComponents fills them.
            initComponents();
            pack();
        }

        catch(Exception ex)
        {
            // A failure is only printed, and pack is skipped along with the rest of the setup. The
            // dialog can still be shown.
            ex.printStackTrace();
        }
    }

    /**
     * Returns a fixed 300 x 200, so any caller that reads the size gets this, whatever pack has
     * set.
     */
    public Dimension getSize()
    {
        return new Dimension(300, 200);
    }

    public void initComponents() throws Exception
    {
        // With no layout manager, the rectangles below are absolute pixel positions in the content
        // pane.
        getContentPane().setLayout(null);
        Font labelFont = new Font("宋体", Font.PLAIN, 12);
        // The buttons are local because both report to this dialog's actionPerformed, which tells
        // them apart by action command.
        JButton okButton = new JButton();

        // The label reads "OK" but the command is "Ok", which is the string actionPerformed
        // compares against.
        okButton.setText("OK");
        okButton.setActionCommand("Ok");
        okButton.setDefaultCapable(true);
        okButton.setFocusPainted(true);
        okButton.setBounds(new Rectangle(47, 114, 79, 25));
        okButton.setFont(new java.awt.Font("Dialog", 0, 12));
        okButton.addActionListener(this);

        JButton cancelButton = new JButton();
        cancelButton.setText("Cancel");
        cancelButton.setActionCommand("Cancel");
        cancelButton.setBounds(new Rectangle(153, 114, 79, 25));
        cancelButton.setFont(new java.awt.Font("Dialog", 0, 12));
        cancelButton.addActionListener(this);
        // The boxes sit in two columns. The first five are at x 49, in rows about 20 px apart
        // starting at y 7, and the last four are at x 158.
        alarmBox.setFont(new java.awt.Font("Dialog", 0, 12));
        alarmBox.setText("Alarm");
        alarmBox.setBounds(new Rectangle(49, 7, 86, 19));
        resumeBox.setFont(new java.awt.Font("Dialog", 0, 12));
        resumeBox.setText("Resume");
        resumeBox.setBounds(new Rectangle(49, 28, 89, 19));
        affirmBox.setFont(new java.awt.Font("Dialog", 0, 12));
        affirmBox.setText("Affirm");
        affirmBox.setBounds(new Rectangle(49, 47, 61, 19));
        startBox.setFont(new java.awt.Font("Dialog", 0, 12));
        startBox.setText("Start");
        startBox.setBounds(new Rectangle(49, 69, 61, 19));
        endBox.setFont(new java.awt.Font("Dialog", 0, 12));
        endBox.setText("End");
        endBox.setBounds(new Rectangle(49, 90, 61, 19));
        logOnBox.setFont(new java.awt.Font("Dialog", 0, 12));
        logOnBox.setText("LogOn");
        logOnBox.setBounds(new Rectangle(158, 8, 68, 19));
        logOffBox.setFont(new java.awt.Font("Dialog", 0, 12));
        logOffBox.setText("LogOff");
        logOffBox.setBounds(new Rectangle(158, 29, 68, 19));
        operateBox.setFont(new java.awt.Font("Dialog", 0, 12));
        operateBox.setText("Operate");
        operateBox.setBounds(new Rectangle(158, 48, 101, 19));
        applicationBox.setFont(new java.awt.Font("Dialog", 0, 12));
        applicationBox.setText("Application");
        applicationBox.setBounds(new Rectangle(158, 67, 86, 19));

        // A box is ticked when its byte is positive. Zero and negative bytes both show as
        // unticked.
        if (history.storageMode == 1)
        {
            alarmBox.setSelected(history.eventFilter[0] > 0);
            resumeBox.setSelected(history.eventFilter[1] > 0);
            affirmBox.setSelected(history.eventFilter[2] > 0);
            startBox.setSelected(history.eventFilter[3] > 0);
            endBox.setSelected(history.eventFilter[4] > 0);
            logOnBox.setSelected(history.eventFilter[5] > 0);
            logOffBox.setSelected(history.eventFilter[6] > 0);
            operateBox.setSelected(history.eventFilter[7] > 0);
            applicationBox.setSelected(history.eventFilter[8] > 0);
        }

        else
        {
            // These fixed states do not come from eventFilter. OK still writes every box back, so
            // pressing OK here stores 1, 1, 1 and then six 0s into eventFilter.
            alarmBox.setSelected(true);
            resumeBox.setSelected(true);
            affirmBox.setSelected(true);
            startBox.setSelected(false);
            endBox.setSelected(false);
            logOnBox.setSelected(false);
            logOffBox.setSelected(false);
            operateBox.setSelected(false);
            applicationBox.setSelected(false);
            alarmBox.setEnabled(false);
            resumeBox.setEnabled(false);
            affirmBox.setEnabled(false);
            startBox.setEnabled(false);
            endBox.setEnabled(false);
            logOnBox.setEnabled(false);
            logOffBox.setEnabled(false);
            operateBox.setEnabled(false);
            applicationBox.setEnabled(false);
        }

        // Add order only sets the stacking. The bounds set above decide where each component goes.
        getContentPane().add(endBox, null);
        getContentPane().add(cancelButton, null);
        getContentPane().add(okButton, null);
        getContentPane().add(startBox, null);
        getContentPane().add(affirmBox, null);
        getContentPane().add(resumeBox, null);
        getContentPane().add(alarmBox, null);
        getContentPane().add(logOnBox, null);
        getContentPane().add(logOffBox, null);
        getContentPane().add(operateBox, null);
        getContentPane().add(applicationBox, null);
        // Pressing Enter triggers OK through the root pane's default button.
        this.getRootPane().setDefaultButton(okButton);
    }

    public void actionPerformed(ActionEvent e)
    {
        // "Ok" must match the command set on the button exactly, because compareTo is
        // case-sensitive. Cancel, or any other command, only hides the dialog.
        if (e.getActionCommand().compareTo("Ok") == 0)
        {
            // eventFilter needs at least nine entries. Every value is normalised to 0 or 1, so
            // an earlier 5 comes back as 1.
            history.eventFilter[0]  = (byte)(alarmBox.isSelected()? 1 : 0);
            history.eventFilter[1]  = (byte)(resumeBox.isSelected()? 1 : 0);
            history.eventFilter[2]  = (byte)(affirmBox.isSelected()? 1 : 0);
            history.eventFilter[3]  = (byte)(startBox.isSelected()? 1 : 0);
            history.eventFilter[4]  = (byte)(endBox.isSelected()? 1 : 0);
            history.eventFilter[5]  = (byte)(logOnBox.isSelected()? 1 : 0);
            history.eventFilter[6]  = (byte)(logOffBox.isSelected()? 1 : 0);
            history.eventFilter[7]  = (byte)(operateBox.isSelected()? 1 : 0);
            history.eventFilter[8]  = (byte)(applicationBox.isSelected()? 1 : 0);
            // The picture window is reached through the alarm window's editor, and its desktop
            // panel is the one marked dirty.
            PictureWindow diagram = history.getEditor().getOwner();
            ScenePanel panel = diagram.getDesktop();
            // The panel is marked dirty before the change notice, so the following repaint redraws
            // from the model instead of reusing the old buffer.
            panel.setDirty(true);
            // The bounds passed are the window's current ones, because nothing here changes them.
            history.notifyBoundsChanged(history.bounds);
        }

        // The dialog is hidden, not disposed, so it keeps its box states for a later show. For a
        // modal dialog, hiding also ends the blocking show call.
        this.hide();
    }
}

/*
 * Fixed-layout panel showing a title, a labeled progress bar, a status line and a cancel button.
 * Callers update it through setTitle, setStatus and setProgress. The button reaches onCancel
 * through a CancelActionListener, which sends "cancel" with 0 to the listener if one was given.
 */
package unnamed;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends JPanel {
    public JLabel titleLabel;
    public JLabel statusLabel;
    public JProgressBar progressBar;
    public JButton cancelButton;
    public MessageListener listener;

    public ProgressPanel(MessageListener listener) {
        this.titleLabel = new JLabel();
        this.statusLabel = new JLabel();
        this.progressBar = new JProgressBar();
        this.cancelButton = new JButton();
        this.listener = listener;

        // A layout failure is printed, and the panel keeps whatever buildLayout had added by then.
        try {
            this.buildLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        this.titleLabel.setText(title);
    }

    public void setStatus(String status) {
        this.statusLabel.setText(status);
    }

    /**
     * The bar's maximum is set to 100, so callers are expected to pass values from 0 to 100.
     */
    public void setProgress(int progress) {
        this.progressBar.setValue(progress);
    }

    public void buildLayout() throws Exception {
        // With a null layout every child gets absolute bounds inside the 412 by 80 panel; the font
        // name and the texts come from MessageTable.
        this.setLayout(null);
        this.setSize(412, 80);
        this.titleLabel.setBounds(new Rectangle(12, 10, 388, 16));
        this.progressBar.setBounds(new Rectangle(56, 30, 344, 16));
        this.progressBar.setMaximum(100);
        Font font = new Font(MessageTable.getMessage(MessageTable.FONT_NAME), 0, 12);
        this.titleLabel.setFont(font);
        JLabel label = new JLabel(MessageTable.getMessage(MessageTable.PROGRESS_LABEL));
        label.setFont(font);
        label.setBounds(new Rectangle(12, 30, 40, 16));
        this.statusLabel.setFont(font);
        this.statusLabel.setBounds(new Rectangle(12, 50, 300, 16));
        this.cancelButton.setBounds(new Rectangle(320, 50, 80, 20));
        this.cancelButton.setText(MessageTable.getMessage(MessageTable.CANCEL));
        this.cancelButton.addActionListener(new CancelActionListener(this));
        this.add(label, (Object)null);
        this.add(this.titleLabel, (Object)null);
        this.add(this.progressBar, (Object)null);
        this.add(this.statusLabel, (Object)null);
        this.add(this.cancelButton, (Object)null);
        this.setBorder(BorderFactory.createRaisedBevelBorder());
    }

    public void onCancel(ActionEvent e) {
        if (this.listener != null) {
            this.listener.handleMessage("cancel", 0);
        }

    }
}

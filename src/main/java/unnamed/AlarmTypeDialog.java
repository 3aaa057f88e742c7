/*
 * Lets the user choose which alarm causes an AlarmWindow passes through, using the window's
 * causeFilter array as shared state that the dialog reads and writes in place. The constructor
 * stores the window before calling buildComponents, because buildComponents reads causeFilter to
 * set each box. Both buttons and the LoLo box report back to this object, and actionPerformed
 * tells the buttons apart only by their action command. After OK has written the boxes back, the
 * window's editor owner is marked dirty and notifyBoundsChanged runs. The dialog then hides.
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
 * Dialog with ten check boxes mirroring history.causeFilter[0..9]. OK writes each back as 1 or 0,
 * and Cancel leaves them unchanged.
 */
public class AlarmTypeDialog extends JDialog implements ActionListener
{
    /**
     * The boxes map to causeFilter indexes in declaration order, from LoLo at 0 to bit change at
     * 9; buildComponents and actionPerformed both depend on that order.
     */
    public JCheckBox loLoBox = new JCheckBox();
    public JCheckBox lowBox = new JCheckBox();
    public JCheckBox hiBox = new JCheckBox();
    public JCheckBox hiHiBox = new JCheckBox();
    public JCheckBox majorDeviationBox = new JCheckBox();
    public JCheckBox minorDeviationBox = new JCheckBox();
    public JCheckBox rateOfChangeBox = new JCheckBox();
    public JCheckBox onBox = new JCheckBox();
    public JCheckBox offBox = new JCheckBox();
    public JCheckBox bitChangeBox = new JCheckBox();

	/**
	 * Read in buildComponents and written in actionPerformed, so it must be non-null before the
	 * constructor builds the components.
	 */
	public AlarmWindow history;

public AlarmTypeDialog(Frame frame, String title, boolean modal, AlarmWindow history)
{
	super(frame, title, modal);
	this.history = history;
 
	// Any exception from building is printed and swallowed, so the constructor still returns a
	// dialog, possibly partly built.
	try
	{
		buildComponents();
		pack();

	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

	/**
	 * Always reports 300 by 200, whatever the real window bounds are.
	 */
	public Dimension getSize()
	  {		    
		return new Dimension(300,200);
	 }
	
	 public void buildComponents() throws Exception{
		 
		 // With a null layout, every component added below needs explicit setBounds, or it gets
		 // zero size.
		 this.getContentPane().setLayout(null);
		
		 new Font("宋体", Font.PLAIN, 12);
		 Font labelFont = new Font("Dialog", Font.PLAIN, 12);
		 JButton okButton = new JButton();
		 okButton.setText("OK");
		 // actionPerformed matches this exact text, so changing it here without changing the check
		 // there would make OK behave like Cancel.
		 okButton.setActionCommand("Ok");
		 okButton.setDefaultCapable(true);
		 okButton.setFocusPainted(true);
		 okButton.setBounds(new Rectangle(35, 110, 84, 25));
		 okButton.setFont(labelFont);
		 okButton.addActionListener(this);
		 
		 JButton cancelButton = new JButton();
		 cancelButton.setText("Cancel");
		 // Any command other than "Ok", including this one, only hides the dialog.
		 cancelButton.setActionCommand("Cancel");
		 cancelButton.setBounds(new Rectangle(150, 110, 84, 25));
		 cancelButton.setFont(labelFont);
		 cancelButton.addActionListener(this);

		 // Boxes sit in two columns at x = 32 and x = 150, in rows starting at y = 8 about 20
		 // pixels apart, above the buttons at y = 110.
		 loLoBox.setFont(labelFont);
		 loLoBox.setText("LoLo");
		 loLoBox.setBounds(new Rectangle(32, 8, 77, 19));
		 // Only the LoLo box gets a listener, which relays its events to onToggle; the other boxes
		 // have no listener.
		 loLoBox.addActionListener(new DialogActionRelay(this));

		 lowBox.setEnabled(true);
		 lowBox.setFont(labelFont);
		 lowBox.setDebugGraphicsOptions(0);
		 lowBox.setDoubleBuffered(false);
		 lowBox.setOpaque(true);
		 lowBox.setBorderPainted(false);
		 lowBox.setFocusPainted(true);
		 lowBox.setText("Low");
		 lowBox.setBounds(new Rectangle(32, 28, 61, 19));
		 hiBox.setFont(labelFont);
		 hiBox.setText("Hi");
		 hiBox.setBounds(new Rectangle(32, 47, 61, 19));
		 hiHiBox.setFont(labelFont);
		 hiHiBox.setText("HiHi");
		 hiHiBox.setBounds(new Rectangle(32, 67, 61, 19));
		 majorDeviationBox.setFont(labelFont);
		 majorDeviationBox.setText("Major deviation");
		 majorDeviationBox.setBounds(new Rectangle(32, 86, 113, 19));
		 minorDeviationBox.setFont(labelFont);
		 minorDeviationBox.setText("Minor deviation");
		 minorDeviationBox.setBounds(new Rectangle(150, 86, 115, 19));
		 rateOfChangeBox.setFont(labelFont);
		 rateOfChangeBox.setText("Rate of change");
		 rateOfChangeBox.setBounds(new Rectangle(150, 8, 120, 19));
		 onBox.setFont(labelFont);
		 onBox.setText("ON");
		 onBox.setBounds(new Rectangle(150, 28, 68, 19));
		 offBox.setFont(labelFont);
		 offBox.setText("OFF");
		 offBox.setBounds(new Rectangle(150, 47, 68, 19));
		 bitChangeBox.setFont(labelFont);
		 bitChangeBox.setText("Bit change");
		 bitChangeBox.setBounds(new Rectangle(150, 67, 100, 19));

		 // A positive entry checks the box, and zero or a negative one leaves it clear.
		 // causeFilter needs at least ten entries.
		 loLoBox.setSelected(  history.causeFilter[0] > 0 );
		 lowBox.setSelected(  history.causeFilter[1] > 0 );
		 hiBox.setSelected(  history.causeFilter[2] > 0 );
		 hiHiBox.setSelected(  history.causeFilter[3] > 0 );
		 majorDeviationBox.setSelected(  history.causeFilter[4] > 0 );
		 minorDeviationBox.setSelected(  history.causeFilter[5] > 0 );
		 rateOfChangeBox.setSelected(  history.causeFilter[6] > 0 ); 
		 onBox.setSelected(  history.causeFilter[7] > 0 );
		 offBox.setSelected(  history.causeFilter[8] > 0 );
		 bitChangeBox.setSelected(  history.causeFilter[9] > 0 );

		 this.getContentPane().add(cancelButton, null);
		 this.getContentPane().add(hiHiBox, null);
		 this.getContentPane().add(lowBox, null);
		 this.getContentPane().add(hiBox, null);
		 this.getContentPane().add(loLoBox, null);
		 this.getContentPane().add(majorDeviationBox, null);
		 this.getContentPane().add(offBox, null);
		 this.getContentPane().add(rateOfChangeBox, null);
		 this.getContentPane().add(onBox, null);
		 this.getContentPane().add(bitChangeBox, null);
		 this.getContentPane().add(minorDeviationBox, null);
		 this.getContentPane().add(okButton, null);

		 // Pressing Enter activates OK and writes the boxes back.
		 this.getRootPane().setDefaultButton(okButton);
		
	}

	public void actionPerformed(ActionEvent ae)
	{
		// compareTo is case-sensitive, so only the exact command "Ok" commits.
		if( ae.getActionCommand().compareTo("Ok") == 0 ) {

			// Each entry is rewritten as 1 or 0 whatever it held before, so a stored 5 becomes 1
			// after OK even if its box was never touched.
			history.causeFilter[0] = (byte) (loLoBox.isSelected() ? 1 : 0);
			history.causeFilter[1] = (byte) (lowBox.isSelected() ? 1 : 0);
			history.causeFilter[2] = (byte) (hiBox.isSelected() ? 1 : 0);
			history.causeFilter[3] = (byte) (hiHiBox.isSelected() ? 1 : 0);
			history.causeFilter[4] = (byte) (majorDeviationBox.isSelected() ? 1 : 0);
			history.causeFilter[5] = (byte) (minorDeviationBox.isSelected() ? 1 : 0);
			history.causeFilter[6] = (byte) (rateOfChangeBox.isSelected() ? 1 : 0);
			history.causeFilter[7] = (byte) (onBox.isSelected() ? 1 : 0);
			history.causeFilter[8] = (byte) (offBox.isSelected() ? 1 : 0);
			history.causeFilter[9] = (byte) (bitChangeBox.isSelected() ? 1 : 0);
			// Marks the owning document modified, then calls notifyBoundsChanged with the current
			// bounds.
			history.getEditor().getOwner().setDirty(true);
			history.notifyBoundsChanged(history.bounds);
		}
		// Hiding rather than disposing keeps the dialog and its boxes, so the same instance can be
		// shown again.
		this.hide();
	}

	 public void onToggle(ActionEvent ae)
	 {
	 }
}

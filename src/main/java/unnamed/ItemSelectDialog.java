/*
 * Shows a modal list of check boxes for the alarm window, one for the local node and one for each
 * entry in nodeNames, kept in step with the window's auxNames. The constructor creates and labels
 * the boxes, and buildComponents places them and ticks each box whose label matches a stored name.
 * OK reaches onOk through ItemSelectOkListener. onOk gathers the checked labels in box order into
 * a fresh auxNames array, then marks the editor owner dirty and calls notifyBoundsChanged. Cancel
 * reaches onCancel, which only hides.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog with one check box per node. OK stores the labels of the checked boxes in the
 * alarm window's auxNames.
 */
public class ItemSelectDialog extends JDialog
{
	public JPanel contentPane;
	public JCheckBox [] items; 
	public JButton okButton = new JButton();
	public JButton cancelButton = new JButton();
	public AlarmWindow history;
	public String title;

public ItemSelectDialog(Frame frame, String title, boolean modal, AlarmWindow history)
{
	super(frame, title, modal);
	this.title = title;
	this.history = history;
	int nodeCnt = 0;
	int count = 0;
	if( history.getVariables().nodeNames != null)
		nodeCnt = history.getVariables().nodeNames.length;
	// Slot 0 is the local node, so three node names give four boxes.
	count = nodeCnt + 1;
	items = new JCheckBox [count];
	for ( int i = 0; i < count; i++ ) {
		if ( i == 0 ) {
			// selectedName must be non-null; when it is "local" the first box is labelled "local",
			// otherwise it takes localName.
			if ( history.selectedName.compareTo("local") == 0) {
				items[i] = new JCheckBox("local");
				}
			else
				items[0] = new JCheckBox(history.getVariables().localName);
			}
		else {
			String name = history.getVariables().nodeNames[i - 1];
			items[i] = new JCheckBox(name);
		}
	}
	 
	try
	{
		buildComponents();

		pack();

	} catch (Exception ex) {
		ex.printStackTrace();
	}
}

	public Dimension getSize()
	  {		    
		return new Dimension(300,280);
	 }
	
	 public void buildComponents() throws Exception{

		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(null);
		this.setSize(new Dimension(273, 234));
		this.setModal(true);
		this.setTitle(title);
		 
		okButton.setBounds(new Rectangle(32, 182, 78, 30));
		okButton.setText("OK");
		okButton.addActionListener(new ItemSelectOkListener(this));
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ItemSelectCancelListener(this));
		cancelButton.setBounds(new Rectangle(149, 182, 78, 30));
		cancelButton.setPreferredSize(new Dimension(49,25));
		contentPane.add(cancelButton, null);
		contentPane.add(okButton, null);
		int nodeCnt = 0,auxCnt = 0;
		if( history.getVariables().nodeNames != null)
		 	nodeCnt = history.getVariables().nodeNames.length;
		if ( history.auxNames != null ) auxCnt = history.auxNames.length;
		for ( int i = 0; i < nodeCnt + 1; i++ )
		{
			// Row i sits at y = 8 + 27 * i, so the third box (i = 2) is at y = 62.
			items[i].setBounds(new Rectangle(30, 8 + 27 * i, 175, 22));
			items[i].setSelected(false);
			// If a name is stored twice, the same box is simply ticked again.
			for ( int k = 0; k < auxCnt; k++ )
			{
				// A stored "local" entry checks the first box, the local one.
				if( (history.auxNames[k].compareTo(items[i].getText()) == 0)	|| 
						(i == 0 && history.auxNames[k].compareTo("local") == 0))
				{
					items[i].setSelected(true);
				}
			}
			contentPane.add(items[i], null);
		}
	}
	
	 public void onOk(ActionEvent ae)
	 {
		 int i, nodeCnt;
		 String [] names;
		 if( history.getVariables().nodeNames == null )
		 	 this.hide();
		 nodeCnt = 1;
		 if( history.getVariables().nodeNames != null)
			 nodeCnt = history.getVariables().nodeNames.length + 1;
		 names = new String [nodeCnt];
		 // From here nodeCnt counts the checked boxes. With boxes local, A and B and only B
		 // checked, auxNames becomes [B] and auxNameCount 1.
		 nodeCnt = 0;
		 for ( i = 0; i < names.length; i++ )
		 {
			 if ( items[i].isSelected() )
			 {
				 names[nodeCnt] = items[i].getText();
				 nodeCnt++;
			 }
		 }
	
		 // Narrowed to short to fit the field.
		 history.auxNameCount = (short)nodeCnt;
		 history.auxNames = new String [nodeCnt];
		 System.arraycopy(names, 0, history.auxNames, 0, nodeCnt);
		 history.getEditor().getOwner().setDirty(true);
		 history.notifyBoundsChanged(history.bounds);
		 this.hide();
	 }
	 
	 public void onCancel(ActionEvent ae)
	 {
		 
		 this.hide();
	 }
}

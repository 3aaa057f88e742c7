/*
 * Displays startup progress as a column of labelled progress bars on a fixed 360x240 panel.
 * buildLayout creates a heading and five rows. updateProgress later drives the first four rows by
 * item number: zero or negative values recolour a row's label, and positive values set its bar.
 * The fifth row, for the data exchange server, is created disabled and grey and has no case in
 * updateProgress.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoaderProgressPanel extends JPanel 
{
	public LoaderProgressPanel(LoaderPanel loader) 
	{
		// Passing false creates the panel without double buffering.
		super(false);
		try 
		{
			buildLayout();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Both size methods report a constant 360x240 whatever bounds are set, the same size
	 * LoaderPanel gives this panel.
	 */
	public Dimension getPreferredSize()
	{
		return new Dimension(360,240);
	}

	public Dimension getSize()
	{
		return new Dimension(360,240);
	}
	
	public JLabel pictureDataLabel;
	public JLabel pictureInfoLabel;
	public JLabel correlationLabel;
	public JLabel validateLabel;
	public JProgressBar correlationBar;

	public JProgressBar pictureInfoBar;
	public JProgressBar pictureDataBar;
	public JProgressBar validateBar;	
	public JProgressBar connectBar;
	
	public void updateProgress(int item,int value)
	{
		// A value of 0 turns the label blue and any negative value turns it red; item numbers
		// outside 0 to 3 are ignored in both branches.
		if(value<=0)
		{
			Color col=Color.red;
			if(value==0)
				col=Color.blue;
			switch(item)
			{
			case 0:	//validate user name and password
				validateLabel.setForeground(col);
				break;
			case 1:
				correlationLabel.setForeground(col);
				break;
			case 2:
				pictureInfoLabel.setForeground(col);
				break;
			case 3:
				pictureDataLabel.setForeground(col);
				break;
			}				
		}
		else
		{
			switch(item)
			{
			case 0:	//validate user name and password
				// Bars are built with a maximum of 100, and the default bounded range model clamps
				// larger values to 100.
				validateBar.setValue(value);
				break;
			case 1:
				correlationBar.setValue(value);
				break;
			case 2:
				pictureInfoBar.setValue(value);
				break;
			case 3:
				pictureDataBar.setValue(value);
				break;
			}
		}
	}

	private void buildLayout() 
	{
		this.setLayout(null);
		// Each row sits 25 pixels below the previous one, giving label and bar y positions of 45,
		// 70, 95, 120 and 145 under the heading at 20.
		int heightUnit=25;
		JLabel label=new JLabel("Initializing...");
		Rectangle rectLabel=new Rectangle(0,20,200,20);
		Rectangle rectBar=new Rectangle(220,20,200,20);
		label.setBounds(rectLabel);
		label.setFont(new Font("宋体",Font.BOLD,14));
		add(label,null);
	
		Font font=new Font("宋体",Font.PLAIN,12);
		// The same two Rectangle objects are moved for every row; setBounds copies their
		// coordinates, so later changes do not move components already placed.
		rectLabel.x=20;
		rectLabel.y+=heightUnit;
		rectBar.y+=heightUnit;
		
		validateLabel=new JLabel("Validate user infomation:");
		validateLabel.setFont(font);
		validateLabel.setBounds(rectLabel);
		add(validateLabel,null);
		validateBar=new JProgressBar();
		validateBar.setBounds(rectBar);
		add(validateBar,null);
		validateBar.setMaximum(100);

		rectLabel.y+=heightUnit;
		rectBar.y+=heightUnit;
		
		correlationLabel=new JLabel("Download correlation infomation:");
		correlationLabel.setFont(font);
		correlationLabel.setBounds(rectLabel);
		add(correlationLabel,null);
		correlationBar=new JProgressBar();
		correlationBar.setMaximum(100);
		correlationBar.setBounds(rectBar);
		add(correlationBar,null);

		rectLabel.y+=heightUnit;		
		rectBar.y+=heightUnit;
		pictureInfoLabel=new JLabel("Get picture information:");
		pictureInfoLabel.setFont(font);
		pictureInfoLabel.setBounds(rectLabel);
		add(pictureInfoLabel,null);
		pictureInfoBar=new JProgressBar();
		pictureInfoBar.setMaximum(100);
		pictureInfoBar.setBounds(rectBar);
		add(pictureInfoBar,null);

		rectLabel.y+=heightUnit;		
		rectBar.y+=heightUnit;		
		pictureDataLabel=new JLabel("Download picture data:");
		pictureDataLabel.setFont(font);
		pictureDataLabel.setBounds(rectLabel);
		add(pictureDataLabel,null);
		pictureDataBar=new JProgressBar();
		pictureDataBar.setMaximum(100);
		pictureDataBar.setBounds(rectBar);
		add(pictureDataBar,null);

		rectLabel.y+=heightUnit;		
		rectBar.y+=heightUnit;
		JLabel connectLabel=new JLabel("Connect data exchange server:");
		connectLabel.setFont(font);
		connectLabel.setBounds(rectLabel);
		add(connectLabel,null);
		connectBar=new JProgressBar();
		connectBar.setBounds(rectBar);
		connectBar.setEnabled(false);
		connectBar.setBackground(Color.gray);
		add(connectBar,null);
	}	
}

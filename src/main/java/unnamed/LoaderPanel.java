/*
 * Shows a loading screen while an InitThread performs startup, then switches to the main view or
 * to an error message. startLoading builds the layout and starts the thread, which reports back
 * through handleMessage. buildLayout must run first because handleMessage uses the error and
 * progress panels it sets up. Progress values are passed straight through to LoaderProgressPanel.
 */
package unnamed;

import com.ac.ntkv.st.NtKvApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LoaderPanel extends JPanel implements MessageListener
{
	public LoaderPanel(AppContext context) 
	{
		this.context=context;
	}

	public void startLoading()
	{
		try 
		{
			buildLayout();
			loader = new InitThread(this,context);
			// The listener is registered before start, so it is in place before the thread begins
			// running.
			loader.setListener(this);
			loader.start();
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}	
	}
	
	public int handleMessage(String caption, int msg)
	{
		// Code 0 opens the main view, -2 shows the cancelled-logon text, and every other code
		// shows the generic failure text; all paths return 0.
		if(msg==0)
		{			
			openApp();
		}
		else if(msg==-2)
		{
			errorPanel.setVisible(true);
			messageLabel.setText("You cancled logon,and you have no right to access this group picture!");
			messageLabel.setForeground(Color.red);
			progressPanel.setVisible(false);
		}
		else
		{
			errorPanel.setVisible(true);
			messageLabel.setText("Initializtion unexpected interruption,makesure your access address right and network connections setting right!");
			messageLabel.setForeground(Color.red);
			progressPanel.setVisible(false);
		}
		return 0;
	}

	
	private void openApp()
	{
		// slot 2 of the context holds the application frame
		NtKvApp app=(NtKvApp)context.getSlot(2);
		app.showMainView();
	}
	
	public void updateProgress(int item,int value)
	{
		progressPanel.updateProgress(item,value);
	}
	
	public InitThread loader;		
	
	public LoaderProgressPanel progressPanel=new LoaderProgressPanel(this);
	
    public JLabel messageLabel = new JLabel();
    public JPanel errorPanel;

	public AppContext context;

	public void buildLayout() throws Exception
	{
		this.setLayout(null);
		Dimension dim=(Dimension)context.getSlot(4);
		LogoPanel logoPanel=new LogoPanel(this);
		logoPanel.setBounds(0,0,dim.width,100);
		this.add(logoPanel,null);

		// The 360x240 progress panel is centred horizontally and placed below the logo; for an
		// 800x600 area this gives x=(800-360)/2=220 and y=100+(600-340)/2=230.
		Rectangle rect=new Rectangle((dim.width-360)/2,100+ (dim.height-340)/2,360,240 );
						
		errorPanel = new JPanel(); 
		errorPanel.setBounds(new Rectangle(0,100,dim.width, dim.height-100)); 
		errorPanel.setLayout(new BorderLayout());
		errorPanel.setBackground(this.getBackground());
		errorPanel.add(messageLabel,BorderLayout.CENTER);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);  
		
		progressPanel.setBounds(rect);
		this.add(progressPanel,null);
		// The error panel covers everything below the 100-pixel logo and stays hidden until
		// handleMessage reports a failure.
		this.add(errorPanel,null);
		errorPanel.setVisible(false);
		progressPanel.setBackground(this.getBackground());
	}	
}

/*
 * Shared state for the applet, kept in a 64-entry object array addressed by fixed indices and read
 * back with casts, alongside helpers that use it. Slot 2 holds the applet, slot 3 the server base
 * URL, slot 5 the group name, slot 6 the dialog parent, slot 53 the permission node and slot 63
 * the alarm clip. Server paths are built as the base URL plus "/group/...", which serves both
 * data-file downloads and the login request. Dialogs are parented on slot 6 and centred on the
 * screen. The sound methods drive the slot 63 clip through three flags that must stay consistent
 * with what the clip is actually doing.
 */
package unnamed;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JApplet;
import javax.swing.JOptionPane;

public class AppContext
{  public Object slots[] = null;

   /**
    * Created on first use in waitForImage; mediaId grows by one per waited image, so no two images
    * share a tracker ID.
    */
   public MediaTracker mediaTracker;
   public int mediaId = 1;
   /**
    * soundEnabled gates setLoop and startLoop, soundPlaying makes playSound return true without
    * replaying, and soundLooping records that the clip was started with loop(), so setLoop(false)
    * can resume it.
    */
   public boolean soundEnabled = true;
   public boolean soundPlaying = false;
   public boolean soundLooping = false;
   public ExtraInfo viewHandler = null;

   /**
    * When true, startLoop loops the clip; when false, startLoop instead silences a clip that is
    * already playing.
    */
   public boolean  loopEnabled = false;

   public AppContext()
   {  this.slots = new Object[64];
   }

   /**
    * There is no bounds or type check, so the caller decides what each index holds.
    */
   public void setSlot( int i, Object value)
   {  slots[i] = value;
   }
   
   public Object getSlot(int i)
   {  Object value = this.slots[i];
   	  return value;
   }
   
   /**
    * Both a missing node and a non-positive level give 1, so the result is never below 1; for
    * example, level -3 returns 1.
    */
   public int getAccessLevel()
   {  AccessNode perm = (AccessNode)this.getSlot(53);      
      if ( perm == null)
      {  return 1;
      }
      short level = perm.level;
      if ( level <= 0)
      {  level = 1;
      }
      return level;
   }
   
   /**
    * Resolves the name against the document base, and any exception yields null rather than
    * propagating; with wait set, the caller blocks for up to 10 s per image.
    */
   public Image loadImage( String fileName, boolean wait)
   {  try
      {  Applet applet = (Applet)this.getSlot(2);
         Image image = applet.getImage( applet.getDocumentBase(), fileName);
         if (wait == true)
         {  this.waitForImage(image);
         }
         return image;
      }
      catch ( Exception e)
      {  return null;
      }
   }
   
   /**
    * The result is "/group/cmd?ID=login&name=<encoded user>&pwd=<pwd>"; pwd is appended unchanged,
    * so the caller supplies any encoding and the trailing client parameter.
    */
   private URL buildLoginUrl( String userName, String pwd) throws Exception
   {  URL baseUrl    = (URL)this.getSlot(3);
      String group   = (String)this.getSlot(5);
      return new URL( baseUrl, new StringBuffer("/").append(group).append("/cmd?ID=login&name=").append(URLEncoder.encode(userName, "UTF-8")).append("&pwd=").append(pwd).toString());
   }
   
   /**
    * The leading "/" makes the URL constructor replace the base path and keep only its scheme,
    * host and port; for example, group "plant" and "a.gif" give "/plant/a.gif" on the base host.
    */
   public URL buildUrl(String fileName) throws Exception
   {  URL baseUrl    = (URL) this.getSlot(3);
      String group   = (String) this.getSlot(5);
      return new URL( baseUrl, new StringBuffer("/").append(group).append("/").append(fileName).toString());      
   }
   
   private void loadDataFile(String fileName, int slot) throws Exception
   {  URL serverbase = (URL)this.getSlot(3);      
      String group   = (String)this.getSlot(5);
      URL url = new URL(serverbase, new StringBuffer("/").append( group).append("/").append(fileName).toString());
      // The whole file is read into memory, and exceptions propagate so that the caller's loading
      // step fails.
      StreamReader reader = new StreamReader(url);
      byte[] data = reader.readAll();
      reader.close();
      this.setSlot( slot, data);      
   }
   
   /**
    * The four loaders each fetch a fixed file into their own slot, 47 to 50;
    * InitThread.loadItemData calls them in that order.
    */
   public void loadRdb() throws Exception   
   {  this.loadDataFile( "rdb.nkd", 47);
   }
   
   public void loadStruct() throws Exception
   {  this.loadDataFile( "struct.nks", 48);   
   }
   
   public void loadTemplate() throws Exception
   {  this.loadDataFile( "template.nkt", 49);      
   }	
   
   public void loadCustomScript() throws Exception
   {  this.loadDataFile( "customscript.nkc", 50);
   }
   
   public void centerDialog( Dialog dialog)
   {  JApplet applet = (JApplet)this.getSlot(2);
      Toolkit toolkit = applet.getToolkit();
      // Centres on the screen, not on the applet; a 1024x768 screen and a 400x300 dialog give the
      // position (312, 234).
      Dimension size1 = toolkit.getScreenSize();
      Dimension size2 = dialog.getSize();
      dialog.setBounds( (size1.width-size2.width)/2, (size1.height-size2.height)/2, size2.width, size2.height);      
      // For the modal dialogs created here, show() blocks until the dialog closes, which is why
      // logon can read the dialog's result right afterwards.
      dialog.show();
   }
   
   /**
    *   		修改报警类型的对话框
    */   
   public void showChangeAlarmTypeDialog( AlarmWindow history)
   {  try
      {  Container container = (Container)this.getSlot(6);
         // Slot 6 must hold a Frame; a failed cast or any dialog error is only printed, and the
         // caller gets no indication of it.
         AlarmTypeDialog dialog = new AlarmTypeDialog((Frame)container, "Change Alarm Type", true, history);
         this.centerDialog( dialog);
      }
      catch ( Exception e)
      {  e.printStackTrace();
      }
   }
   
   public void showChangeAlarmPriorityDialog( AlarmWindow history)
   {  try
      {  Container container = (Container)this.getSlot(6);
         // Same pattern as the alarm-type dialog, with the alarm window passed to the dialog.
         PriorityDialog dialog = new PriorityDialog((Frame)container, "Change Alarm Priority", true, history);
         this.centerDialog( dialog);
      }
      catch (Exception e)
      {  e.printStackTrace();
      } 
   }
   
   public void showChangeIoStationDialog( AlarmWindow history)
   {  try
      {  Container container = (Container)this.getSlot(6);
         ItemSelectDialog dialog = new ItemSelectDialog((Frame)container,"Change IO Station",true,history);	
         this.centerDialog( dialog);  	                     
      }	
      catch ( Exception e)
      {  e.printStackTrace();
      }
   }
   
   public void showChangeAlarmGroupDialog( AlarmWindow history)
   {  try
      {  Container container = (Container)this.getSlot(6);
         TreeDialog dialog = new TreeDialog((Frame)container,"change Alarm Group",true, history);
         this.centerDialog( dialog);  	                     
      }	
      catch ( Exception e)
      {  e.printStackTrace();
      }
   }   
   
   public void showChangeAlarmEventDialog( AlarmWindow history)
   {  try
      {  Container container = (Container)this.getSlot(6);
         AlarmEventDialog dialog = new AlarmEventDialog((Frame)container,"Change Alarm Event",true,history);	
         this.centerDialog( dialog);  	                     
      }	
      catch ( Exception e)
      {  e.printStackTrace();
      }
   }

   /**
    * Returns the server's first reply line, or null when the user cancels or the dialog request
    * fails; InitThread.checkSession parses that line by its leading status token.
    */
   public String logon()
   {  String user = (String)this.getSlot(8);
      // A stored, non-anonymous user in slot 8 is tried first without a dialog; if that request
      // throws, control falls through to the interactive logon.
      if (user != null && user.length() > 0 && user.equals("anonymous") == false)
      {  try
         {  InetAddress local = InetAddress.getLocalHost();                  
            // The client host's InetAddress text is added as a separate client parameter after the
            // password value.
            String pwd = "SESSION_KEY_PLACEHOLDER" + "&client="+local.toString();
            URL url = this.buildLoginUrl(user,pwd);
            StreamReader reader = new StreamReader(url);
            String reply = reader.readLine();
            reader.close();
            return reply;
         }
         catch (Exception e)
         {  e.printStackTrace();
         }
      }
      // Reached when slot 8 is empty or anonymous, or when the stored-user request failed.
      try
      {  Container container = (Container)this.getSlot(6);
         LoginDialog dlg = new LoginDialog((Frame)container, "Logon", true);
         this.centerDialog( dlg);	
         // A result of 0 counts as cancellation; the null it returns becomes state -2 in
         // checkSession.
         if ( dlg.getResult() == 0)
         {  return null;
         }
		
         user = dlg.getUserName();
         String key = dlg.getPassword();
	    
         InetAddress local = InetAddress.getLocalHost();
         // The typed password is URL-encoded here because buildLoginUrl appends it unchanged.
         String pwd = URLEncoder.encode(key, "UTF-8")+"&client="+local.toString();
         URL url = this.buildLoginUrl( user, pwd);
         StreamReader reader = new StreamReader( url);
         String response = reader.readLine();               
         reader.close();
         return response;
      }
      catch ( Exception e)
      {  e.printStackTrace();
         return null;
      }              
   }	   
   
   /**
    * rights is a bit mask with bit i at byte i/8, position i%8, and should be at least 8 bytes
    * long; bit 0 grants access outright, otherwise any flag equal to 1 in the parent node and then
    * in the slot 53 node must match a set bit. For example, flags[10]==1 with rights[1] & 0x04 set
    * returns true.
    */
   public boolean checkPermission( byte[] rights)
   {  if ((rights[0] & 1) != 0)
      {  return true;
      }
      int bitPos, curByte;
      // Unlike getAccessLevel, this path requires slot 53 to hold a node.
      AccessNode info = (AccessNode)this.getSlot(53);
      if ( info.parent != null)
      {  AccessNode tmp = info.parent;
         for (int i=0; i<64; ++i)
         {  bitPos = i % 8;
            curByte = i / 8;
            if ((tmp.flags[i] == 1) && (((rights[curByte]) & (1<<bitPos)) != 0))
            {  return true;
            }
         }
      }
      AccessNode pInfo = info;
      for (int i=0; i<64; ++i)
      {  bitPos = i % 8;
         curByte = i / 8;
         if (pInfo.flags[i] == 1 && (((rights[curByte])& (1<<bitPos)) != 0))
         {  return true;
         }
      }
      return false;
   }
   
   /**
    * Because getAccessLevel never returns less than 1, any level of 1 or below always passes.
    */
   public boolean hasAccessLevel( int level)
   {  if ( this.getAccessLevel() >= level)
      {  return true;
      }
      return false;
   }
   
   /**
    *  		全局函数。显示警告信息的对话框
    */
   
   public static void showWarningDialog( Container container, String warning, String title)
   {  JOptionPane.showConfirmDialog( container, warning, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null);
   }
	
	/**
	*  		定义全局字符串解码函数
	*/
	
	public static String decodeString( byte[] stream)
	{  String result;
	   // Decoding stops at the first zero byte; see decodeCString.
	   result = decodeCString(stream);
	   return result;
	}
	
	/**
	 * The charset comes from Constants.getCharsetCode(): 0 is GBK, 1 the platform default, 2 Big5
	 * and 3 Shift_JIS; any other code drops through to the failure message and null.
	 */
	private static String decodeWithCodec( byte[] buf)
	{  try
	   {  switch (Constants.getCharsetCode())
	      {  case 0: return new String( buf, "gbk");	
	         case 1: return new String(buf);	
	         case 2: return new String( buf, "big5");
	         case 3: return new String( buf, "SJIS");	
	      }
	   }
	   catch (Exception e)
       {  // can't convert to extend codec, so try gbk while it was not in GBK code.
	      // Only codes 0 and 2 get a GBK retry, and then the platform default; a failure with code
	      // 3 ends in null.
	      if (( Constants.getCharsetCode() == 0) ||( Constants.getCharsetCode() == 2))
	      {  try
	         {  return new String(buf, "GBK");
		     }
		     catch (Exception ee)
		     {  System.out.println("can't convert to gbk code!");
		     	return new String(buf);
		     }
	      }
          // not supported type
	   }
	   System.out.println("string convert FAILED!");
	   return null;
	}
	
	/**
	 * Copies the bytes before the first zero byte, or all of them if there is none; {65,66,0,67}
	 * decodes 2 bytes, while an empty array or a leading zero decodes an empty buffer.
	 */
	public static String decodeCString( byte[] stream)
	{  int i;
	   int len = 0;
	   for (i = 0; i < stream.length; ++i)
	   {  if (stream[i] == 0)
	      {  len = i;
	         break;
	      }
	   }
	   // A loop that ran off the end without finding a zero leaves i equal to the length, so the
	   // whole array is used.
	   if ( i == stream.length)
	   {  len = i;
	   }
	   byte[] newbuf = new byte[len];
	   System.arraycopy(stream,0,newbuf,0,len);
	   
	   return decodeWithCodec(newbuf);
	}
   
   /**
    *  		全局函数。显示错误信息的对话框
    */
   
   public static void showErrorDialog( Container container, String error, String title)
   {  JOptionPane.showConfirmDialog( container, error, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null);
   }
   
   public void showError( String error, String title)
   {  Container container = (Container)this.getSlot(6);
      // The parent is whatever slot 6 holds, and the dialog blocks until the user dismisses it.
      this.showErrorDialog( container, error, title);
   }
   
   public void showWarning( String warning, String title)
   {  Container container = (Container)this.getSlot(6);
      this.showWarningDialog( container, warning, title);
   }   
   
   /**
    * Waits at most 10,000 ms per image; a timeout or an error is printed or ignored, and loading
    * continues.
    */
   private void waitForImage( Image image)
   {  try
      {  if ( this.mediaTracker == null)
         {  Applet applet = (Applet)this.getSlot(2);
            this.mediaTracker = new MediaTracker( applet);
         }
         
         this.mediaTracker.addImage( image, mediaId );
         this.mediaTracker.waitForID(mediaId, 10000);
         this.mediaId++;   //next image id
      }
      catch (Exception e)
      {  e.printStackTrace();
      }   
   }
   
   public AudioClip loadSound( String fileName, boolean wait)
   {  try
      {  Applet applet = (Applet)this.getSlot(2);
         // Resolved against the code base, unlike images, which use the document base; the wait
         // flag has no effect here.
         AudioClip ac = applet.getAudioClip( applet.getCodeBase(), fileName);
         return ac;
      }
      catch ( Exception e)
      {  return null;
      }   
   }
   
   public void stopSound()
   {  AudioClip ac = (AudioClip)this.slots[63];
      if ( ac != null)
      {  ac.stop();
      }
      // Both flags are cleared even when there is no clip, so a later playSound or startLoop can
      // start again.
      this.soundLooping = false;
      this.soundPlaying = false;
   }
   
   public boolean playSound()
   {  boolean status = false;
      if ( this.soundPlaying == true)
      {  return true;
      }
      // play() does not set soundPlaying, so repeated calls replay the one-shot sound each time.
      AudioClip ac = (AudioClip)this.slots[63];
      if ( ac != null)
      {  ac.play();
         status = true;
      }
      return status;
   }
   
   public void startLoop()
   {  if ( this.loopEnabled == true)
      {  if (( this.soundEnabled == true) &&( this.soundPlaying == false))
         {  AudioClip ac = (AudioClip)this.slots[63];
            if ( ac != null)
            {  ac.loop();
               this.soundPlaying = true;
               this.soundLooping = true;
            }
         }
      }
      else
      {  if ( this.soundPlaying == true)
         { this.setLoop(true);
         }
      }   
   }
   
   /**
    * true stops a playing clip but keeps soundLooping, so a later false restarts the loop if
    * loopEnabled still holds; nothing happens while sound is disabled or no clip is present.
    */
   public void setLoop(boolean enable)
   {  if ( this.soundEnabled == false)
      {  return;	
      }
      AudioClip ac = (AudioClip)this.slots[63];
      if ( ac != null)
      {  if (( enable == true) && ( this.soundPlaying == true))
         {  ac.stop();  
            this.soundPlaying = false;
         }
         else if (( enable == false) && ( this.soundPlaying == false))
         {  if (( this.soundLooping == true) && (this.loopEnabled == true))
            {  ac.loop();
               this.soundPlaying = true;
            }
         }
      }
   }
   
   public void setSoundEnabled( boolean enable)
   {  if ( enable == false)
      {  if (( this.soundEnabled == true) && ( this.soundPlaying == true))
         {  AudioClip ac = (AudioClip)this.slots[63];
            if ( ac != null)
            {  ac.stop();
               this.soundPlaying = false;
            }
         }
      }
      this.soundEnabled = enable;
   }
}

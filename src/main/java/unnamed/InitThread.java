/*
 * Background loader that runs a state machine: check the group and user, log on if needed, load
 * images and sound, fetch the screen list, then download the preselected screens and the four data
 * files. Each step method either advances state, sets 0 when finished, or sets -1 (error) or -2
 * (cancelled) together with errorMessage. run repeats the step for the current state until the
 * state is 0 or negative, shows an error or warning for negative states, and then passes the final
 * state to the listener. Progress reaches the LoaderPanel as (step, percent) pairs, where -1 marks
 * failure, and results are stored in AppContext slots that later steps read.
 */
package unnamed;

import java.applet.AudioClip;
import java.awt.Image;
import java.net.URL;
import java.util.StringTokenizer;

public class InitThread extends Thread implements MessageListener
{  public LoaderPanel frame;
   public AppContext   context;
     
   /**
    * Appended to the error or warning text that run shows.
    */
   public String errorMessage = "";
   
   /**
    * Copied from slots 5 and 3 at construction, so those must be set before this thread is
    * created; later changes to them are not seen.
    */
   public String groupName;
   public URL baseUrl;
   
   // 1 check network, 2 logon, 3 images, 4 screen list, 5 screen data, 0 finished, -1 error, -2 cancelled
   public int state;
   
   /**
    * Receives "InitTread" and the final state: 0, -1 or -2.
    */
   public MessageListener listener;    
   
   /**
    * totalWork is the byte total of the preloaded screens plus 1; the extra 1 prevents division by
    * zero in handleMessage when nothing is preloaded.
    */
   public int totalWork 	= 0;
   public int doneWork 	= 0;
   
   public InitThread( LoaderPanel frame, AppContext context)
   {  super("initialize thread.");
      this.frame = frame;
      this.state = 1;
      this.context = context;
      this.baseUrl    = (URL)this.context.getSlot(3);
      this.groupName  = (String)this.context.getSlot(5);      
   }
   
   public void setListener( MessageListener l)
   {  this.listener = l;
   }
   
   /**
    * Called back by StreamReader during loadItemData and maps bytes onto 5 to 80 percent of step
    * 3; with totalWork 1001 and doneWork 500, the result is 5 + 37500/1001 = 42.
    */
   public int handleMessage( String info, int byteCount)
   {  this.doneWork += byteCount;
   	  int percent = 5+(doneWork*75/this.totalWork);
      this.reportProgress(3, percent);      
   	  return 0;
   }
   
   public void run()
   {  while ( this.state != 0)
      {  switch (this.state)
         {  case 1 : this.checkNetwork();
                     break;                                       
            case 2 : this.checkSession();
                     break;                                                                                                   
            case 3 : this.loadImages();
                     break;                                   
            case 4 : this.loadScreenInfo();
                     break;                                                                              
            case 5 : this.loadItemData();  
                     break;                                      
         }
         // Negative states end the loop after one dialog, while a state left unchanged makes the
         // same step run again.
         if ( this.state == -1)
         {  context.showError("初始化中断："+this.errorMessage, "错误");
	        break;
         }
         else if ( this.state == -2)
         {  context.showWarning("初始化被用户取消："+this.errorMessage, "通知");
            break;
         }
      }
      if ( this.listener != null)
      {  listener.handleMessage("InitTread", this.state);
      }   
   }
   
   /**
    * The list, user and file URLs all live under "/group/"; only the query or file name differs.
    */
   private URL buildListUrl() throws Exception
   {  return new URL( this.baseUrl, new StringBuffer("/").append(this.groupName).append("/cmd?ID=list").toString());
   }
   
   private URL buildUserUrl() throws Exception
   {  return new URL( this.baseUrl, new StringBuffer("/").append(this.groupName).append("/cmd?ID=user").toString());   
   }
   
   /**
    * The slot 1 name is resolved against the base URL as given, without the group prefix.
    */
   private URL buildConfigUrl() throws Exception
   {  String configName =  (String)this.context.getSlot(1);   
      URL url = new URL( this.baseUrl, configName);
      return url;
   }
   
   private URL buildFileUrl( String fileName) throws Exception
   {  return new URL( this.baseUrl, new StringBuffer("/").append(this.groupName).append("/").append(fileName).toString());   
   }
   
   private void reportProgress( int step, int progress)
   {  frame.updateProgress( step, progress); 
   }      
   
   private void checkNetwork()
   {  try
      {  reportProgress(0,0);
         URL url = this.buildUserUrl();   
         StreamReader reader = new StreamReader(url);
   	     reportProgress(0,10);
         String userInfo = reader.readLine();
         reader.close();         
         StringTokenizer tokens = new StringTokenizer(userInfo);   //服务器返回的reply
         // The reply is whitespace-separated; a first token other than "0" means the group was
         // rejected, and an empty reply throws, giving state -1.
         if (tokens.nextToken().compareTo("0") != 0)
         {  // the group does not exist.
            this.state = -1;
            this.errorMessage = "不存在的网络组名！";
         }
         else
         {  String userName = tokens.nextToken();
            // "0" means anonymous: slot 8 gets "anonymous", slot 7 gets the third token or "0",
            // and logon is skipped by jumping to state 3.
            if ( userName.equals("0") == true)   //anonymous
            {  reportProgress(0,100);
               context.setSlot(8, "anonymous");
               String priority = tokens.hasMoreTokens() ? tokens.nextToken() : null;
               if ( priority != null)
               {  context.setSlot( 7, priority);
               }
               else  // no priority or aclid:
               {  context.setSlot( 7, new String("0"));
               }
               this.state = 3;
            }
	 		else if ( userName.equals("1") == true)    // non-anoymous. 
			{  this.state = 2;
			}         
		 }
      }
	  catch (Exception e)
      {  this.state = -1;
         this.errorMessage = "意外的错误！";
         reportProgress(0,-1);
      }	  
   }
   
   private void checkSession()
   {  try
      {  reportProgress(0,40);   
         // A null reply means the logon dialog was cancelled or its request failed, and it is
         // reported as a user cancellation.
         String status = context.logon();
         if ( status == null)
         {  this.state = -2;
            this.errorMessage = "用户中断登录！";
            reportProgress(0,-1);
            return;
         }
         StringTokenizer tokens = new StringTokenizer(status);
         String statusCode = tokens.nextToken();
         // The success reply is "0 <user> <value>"; slot 8 gets the user and slot 7 gets the
         // value.
         if ( statusCode.equals("0") == true)
         {  String user = tokens.nextToken();
            context.setSlot(8, user);
            String password = tokens.nextToken();
            context.setSlot(7, password);
            reportProgress(0,100); 
            this.state = 3;
         }
		 else if ( statusCode.equals("2") == true)
		 {  this.errorMessage = "不存在的网络组名！";
            this.state = -1;  
         }        
         else
         {  context.setSlot(8, null);
         	context.showWarning("密码错误或者不存在！请重新登录！", "错误");
         }
      }
      catch ( Exception e)
      {  e.printStackTrace();
      	this.state = -1;
         this.errorMessage = "意外的错误！";
         reportProgress(0,-1);
      }  
   }
      
   private void loadImages()
   {  int i;   
      try
      {  reportProgress(1,0);      
         URL configUrl = this.buildConfigUrl();         
         reportProgress(1,50);
         // Slot 41 is the image directory prefix; loadImage returns null instead of throwing, so a
         // missing image leaves its slot null without failing the step.
         String imageFile = (String)context.getSlot(41);
         String iconName = imageFile + "/picIcon.gif";
         Image icon = context.loadImage( iconName, true);
         context.setSlot(12, icon);
     
         Image logo = context.loadImage( imageFile + "/logo2.gif", true);
         context.setSlot(51, logo);             
         
         Image ack = context.loadImage( imageFile + "/AlarmACK.gif", true);
         context.setSlot(55, ack);  
         
         Image pause = context.loadImage( imageFile + "/AlarmPause.gif", true);
         context.setSlot(56, pause);  
   
         Image event = context.loadImage( imageFile + "/AlarmEvent.gif", true);
         context.setSlot(58, event);
         
         Image type = context.loadImage( imageFile + "/AlarmType.gif", true);
         context.setSlot(57, type);  
         
         Image alarmGroup = context.loadImage( imageFile + "/AlarmGroup.gif", true);
         context.setSlot(60, alarmGroup);
                           
         Image priority = context.loadImage( imageFile + "/AlarmPriority.gif", true);
         context.setSlot(59, priority);            
   
         Image ioStation = context.loadImage( imageFile + "/AlarmStation.gif", true);    
         context.setSlot(61, ioStation);         
   
         String buttonFiles[] = { "login.gif", "logout.gif", "recnt.gif", "discnt.gif", "select.gif", "pic.gif", "info.gif", "ie.gif", "about.gif"};
         reportProgress(1,60);
         for (i=0; i<buttonFiles.length; ++i)
         {  Image button = context.loadImage( imageFile + "/" + buttonFiles[i], true);
            // Buttons go to slots 20 to 28 in array order; progress runs from 64 after the first
            // button to 100 after the ninth.
            context.setSlot(20+i, button);
            reportProgress(1, 60+40*(i+1)/buttonFiles.length);
         }
         
         // Slot 62 is the sound directory, and the clip stored in slot 63 is what the AppContext
         // sound methods play.
         String soundFile = (String)context.getSlot(62);
         AudioClip clip = context.loadSound( soundFile + "/web_alarm.wav", true);
         context.setSlot(63,clip);
	     reportProgress(1, 100);
         this.state = 4;		 
      }
      catch (Exception e)
      {  e.printStackTrace();
         this.state = -1;
         this.errorMessage = "意外的错误！"+e.toString();
         reportProgress(1,-1);         
      }
   }
   
   /**
    * The expected reply is a status line starting with "0", a count line, count lines of
    * "file,size,group", and an optional line of space-separated indices to preload. For example,
    * "0", "2", "a,100,g", "b,200,g", "1" marks only the second entry, giving selectedCount 1.
    */
   private void loadScreenInfo()
   {  try
      {  reportProgress(2,0);
         URL url = this.buildListUrl();         
         StreamReader reader = new StreamReader(url);
         // decodeString cuts the reply at its first zero byte before it is split into lines.
         String list = AppContext.decodeString(reader.readAll());
   	     reportProgress(2,10);
         StringTokenizer tokens = new StringTokenizer(list,"\n");
         String status = tokens.nextToken().trim();
         StringTokenizer temps = new StringTokenizer(status);
         String reply = temps.nextToken();
         if ( reply.equals("0"))  // OK.
         {  String itemCount = tokens.nextToken().trim();
            PictureTable table = new PictureTable();
            int count = Integer.parseInt(itemCount);
            String tmp;
            StringTokenizer buf;
            for (int i=0; i<count; ++i)   //获取画面中的所有文件
            {  tmp = tokens.nextToken().trim();    
               buf = new StringTokenizer( tmp, ",");
               String fileName = buf.nextToken();
               String fileSize = buf.nextToken();
               String group = buf.nextToken();
               table.addItem( fileName, Integer.parseInt(fileSize), group);            
            }
	     
	        //默认选中的画面
            int selectedCount = 0;
            // An out-of-range or non-numeric index throws and fails the step; a repeated index is
            // counted again in selectedCount.
            tmp = tokens.hasMoreTokens() ? tokens.nextToken().trim() : "";
            if (tmp.equals("") == false)
            {  temps = new StringTokenizer(tmp);
               while ( temps.hasMoreTokens())
               {  String index = temps.nextToken();
                  int idx = Integer.parseInt(index);
                  table.pictures[idx].preload = true;
                  selectedCount++;
               }
            }
            table.selectedCount = selectedCount;
            context.setSlot( 9, table);
            reportProgress(2,100);
            this.state = 5;
         }
         else
         {// list file error:
			this.state = -1;
			this.errorMessage = "获取画面信息错误！";
			reportProgress(2,-1);   
         }
         reader.close();
      }
      catch (Exception e)
      {  e.printStackTrace();
         this.state = -1;
         this.errorMessage = "意外的错误！"+e.toString();
         reportProgress(2,-1);   
      }
   }
   
   private void loadItemData()
   {  try
      {  reportProgress(3,0);   
         PictureTable table = (PictureTable)context.getSlot(9);
         this.totalWork = 1;
         // Only preloaded entries add to totalWork, which keeps handleMessage's percentages within
         // this step's range.
         for (int i=0; i<table.pictureCount; ++i)
         {  if (table.pictures[i].preload)
            {  this.totalWork += table.pictures[i].size;
            }            
         }
         reportProgress(3,5);
         int j = 0;
         for (int i=0; i<table.pictureCount; ++i)
         {  if ( table.pictures[i].preload)
            {  URL dataUrl = this.buildFileUrl(table.pictures[i].url);
               // Passing this makes StreamReader report byte counts to handleMessage; exactly the
               // listed size is read for each screen.
               StreamReader reader = new StreamReader(dataUrl,this);
               table.pictures[i].data = reader.readBytes(table.pictures[i].size);
               reader.close();
            }
			System.gc();
         }
		
  	    // then download the rdb, struct, template and script files.
  	     reportProgress(3,80);
  	     context.loadRdb();	
  	     reportProgress(3,90);
  	     context.loadStruct();	
  	     reportProgress(3,95);
  	     context.loadTemplate();	
		 context.loadCustomScript();
         reportProgress(3,100);
         // State 0 ends run's loop, and the listener then receives 0.
         this.state = 0;  		
      }
      catch (Exception e)
      {  e.printStackTrace();
         this.state = -1;
         this.errorMessage = "意外的错误！"+e.toString();
         reportProgress(3,-1);
      }
   }
}

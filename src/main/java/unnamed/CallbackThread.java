package unnamed;

/**
 * Runs handler.startDownload(argument) on its own thread, once no other download is in progress.
 * Exceptions are printed, not propagated.
 */
public class CallbackThread extends Thread {
   public MainPanel handler;
   public int argument;

   public CallbackThread(MainPanel handler, int argument) {
      this.handler = handler;
      this.argument = argument;
   }

   public void run() {
      try {
         while(!this.handler.claimDownload()) {
            Thread.sleep(10L);
         }
         this.handler.startDownload(this.argument);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}

package unnamed;

/**
 * Runs handler.startDownload(argument) on its own thread. Exceptions are printed, not propagated.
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
         this.handler.startDownload(this.argument);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}

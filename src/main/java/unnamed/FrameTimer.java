/*
 * Runs a repaint loop on its own thread: each pass calls the screen's refreshIcons, then sleeps
 * for what is left of the screen's timeout, so passes start about one timeout apart until
 * requestStop clears the volatile flag.
 */
package unnamed;

public class FrameTimer extends Thread {
    public Screen screen;
    public volatile boolean running = true;

    public FrameTimer(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public void requestStop() {
        this.running = false;
    }

    public void run() {
        while (this.running) {
            long timeStart = System.currentTimeMillis();
            this.getScreen().refreshIcons();
            long timeSpent = System.currentTimeMillis() - timeStart;

            // Example: with a timeout of 100 and a pass taking 30 ms, delta is 70 and the thread
            // sleeps 70 ms; a pass taking 120 ms gives -20, so it sleeps the fixed 50 ms instead.
            long delta = this.getScreen().timeout - timeSpent;

            try {
                if (delta > 0L) {
                    Thread.sleep(delta);
                } else {
                    Thread.sleep(50L);
                }
            } catch (InterruptedException e) {
            }
        }
    }
}

/*
 * Timer task that asks the owner's target panel for a repaint whenever that panel reports itself
 * dirty.
 */
package unnamed;

import java.util.TimerTask;

public class PollTask extends TimerTask
{

    public final TimerScheduler owner;

    public PollTask(TimerScheduler timerscheduler)
    {
        this.owner = timerscheduler;
    }

    public void run()
    {
        try
        {
            // Exceptions are swallowed so that one failed poll does not end the timer's thread.
            if(owner.target.isDirty())
                owner.target.requestRepaint(0, 0, 0, 0);
        }
        catch(Exception exception) { }
    }
}

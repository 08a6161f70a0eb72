/**
 * Counts up to 30 seconds of active time on its own thread, which the constructor starts. activate
 * resets the count and sets it running; isRunning stays true until 30 counted seconds have passed.
 * Seconds during which Player.getState() is 5 are not counted.
 */
public final class TimerThread implements Runnable
{

    public TimerThread()
    {
        (new Thread(this)).start();
    }

    public final synchronized void activate()
    {
        // Synchronized with the increment in run, so a reset cannot be lost to an increment
        // happening at the same time.
        elapsedSeconds = 0;
        running = true;
    }

    public final boolean isRunning()
    {
        return running;
    }

    /**
     * Idle, it polls every 50 ms. Running, it counts one per second, skipping seconds when
     * Player.getState() is 5, and stops itself at 30.
     */
    public final void run() {
        while(true)
            if(running)
                try
                {
                    Thread.sleep(1000L);
                    if(Player.getState() != 5)
                        synchronized(this) { elapsedSeconds++; }
                    // The check runs after every one-second sleep, so the timer stops on the
                    // second that reaches 30.
                    if(elapsedSeconds == 30)
                        running = false;
                }
                catch (Exception exception)
                {}
            else
                try
                {
                    Thread.sleep(50L);
                }
                catch (Exception exception1) { }
    }

    private volatile int elapsedSeconds;
    private volatile boolean running;
}

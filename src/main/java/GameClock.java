// 游戏时钟
final public class GameClock implements Runnable {
    private int minutes;
    private int seconds;
    private boolean stopped;
    /**
     * Set to true by run each second and cleared only by setTicked(false), so a true value means
     * at least one second passed since the last clear.
     */
    private boolean ticked;

    public GameClock(int minutes, int seconds) {
        this.minutes = minutes;
        this.seconds = seconds;
        stopped = false;
        ticked = false;
    }

    final public int getMinutes() {
        return minutes;
    }

    final public int getSeconds() {
        return seconds;
    }

    final public void setTicked(boolean ticked) {
        this.ticked = ticked;
    }

    final public boolean isTicked() {
        return ticked;
    }

    final public boolean isStopped() {
        return stopped;
    }

    // 时间流逝seconds秒,设置minutes和seconds,时间用完则返回true
    synchronized final public boolean elapse(int seconds) {
        int total = getTotalSeconds();
        // When total equals seconds, the clock goes to 0:00 but returns false. For example,
        // elapse(1) at 0:01 returns false, and the next elapse(1) returns true, so run shows 0:00
        // for one second before it stops.
        if (total >= seconds) {
            total -= seconds;
            // Example: 1:05 minus 10 gives total 55, so minutes 0 and seconds 55.
            this.minutes = total / 60;
            this.seconds = total % 60;
            return false;
        }
        else {
            this.minutes = 0;
            this.seconds = 0;
            return true;
        }
    }

    // 时间增加seconds秒,设置minutes和seconds
    synchronized final public void addTime(int seconds) {
        int total = getTotalSeconds();
        total += seconds;
        // 599 is 9*60+59. Example: 9:40 plus 30 gives 610, which is capped to 599 and stored as 9
        // minutes 59 seconds.
        if (total > 599) {
            total = 599; // 保证不超过9:59
        }
        this.minutes = total / 60;
        this.seconds = total % 60;
    }

    // 游戏没有终止时,则继续计时
    final public void run() {
        // stopped is set only from elapse's result below, so once time runs out the loop ends, the
        // thread returns and the clock does not restart.
        while (!stopped) {
            try {
                Thread.sleep(1000);
                // The countdown pauses while the state is 5, and on the summary (33), whose totals
                // take the time left. ticked is still raised every second. Only setTicked clears it.
                if (Player.getState() != 5 && Player.getState() != 33) stopped = elapse(1);
                ticked = true;
            }
            catch (Exception e) {
            }

        }
    }

    // 把当前时间的分和秒都转化为秒
    final public int getTotalSeconds() {
        // elapse and addTime both work on this single count and then split it back into minutes
        // and seconds.
        return minutes * 60 + seconds;
    }
}

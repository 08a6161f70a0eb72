// 按秒倒计时的定时器线程,计时结束后调用Game.setLiftWorking(false)
final public class TimedAction implements Runnable {
    private int remaining;

    public TimedAction(int seconds) {
        int level = Game.getLevel();
        if (Game.startFloors[level] == 0) {
            remaining = 0;
            return;
        }
        // Integer division, so 300 seconds over 3 start floors gives 100 s. A zero divisor
        // gives 0, and run then ends at once.
        remaining = seconds / Game.startFloors[level];
    }

    final public void spend(int seconds) {
        remaining -= seconds;
    }

    // 持续一定时间
    final public void run() {
        while (remaining > 0) {
            // Pauses on state 5, like GameClock.
            if (Player.getState() != 5)
                remaining--;
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {
            }
        }
        Game.setLiftWorking(false);
    }

}

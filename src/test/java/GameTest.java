import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host and drives its canvas
 * through keyPressed, as the keypad does.
 */
public abstract class GameTest {

    static GoldenLifeCanvas canvas;
    /** The state seen first after the start, and how long it lasted. */
    static int firstState;
    static long firstStateMillis;
    static int nextState;

    @BeforeClass
    public static void startMidlet() throws Exception {
        if (canvas != null) {
            return;
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GoldenLifeGuard"});
        long start = System.currentTimeMillis();
        while (canvas == null && System.currentTimeMillis() - start < 20000) {
            Object current = Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            if (current instanceof GoldenLifeCanvas) {
                canvas = (GoldenLifeCanvas) current;
            } else {
                Thread.sleep(10);
            }
        }
        assertTrue("the canvas is shown", canvas != null);
        firstState = Player.getState();
        start = System.currentTimeMillis();
        while (Player.getState() == firstState && System.currentTimeMillis() - start < 10000) {
            Thread.sleep(10);
        }
        firstStateMillis = System.currentTimeMillis() - start;
        nextState = Player.getState();
    }

    /** Hands the key to the canvas on the host's event thread, as the keypad does, and waits. */
    static void press(final int key) {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                canvas.keyPressed(key);
                done.countDown();
            }
        });
        try {
            assertTrue("key " + key + " handled", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits, at most 10 s, for the state that Player.getState() holds. */
    static void waitFor(int state) {
        long start = System.currentTimeMillis();
        while (Player.getState() != state && System.currentTimeMillis() - start < 10000) {
            pause(5);
        }
        assertEquals(state, Player.getState());
    }

    /** Waits, at most 10 s, for a state to show; returns the state then held. */
    static int waitForAny(int state) {
        long start = System.currentTimeMillis();
        while (Player.getState() != state && System.currentTimeMillis() - start < 10000) {
            pause(2);
        }
        return Player.getState();
    }

    /** Waits until the game rests in a state that waits for a key. */
    static int settle() {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 10000) {
            switch (Player.getState()) {
                case 0: case 1: case 2: case 5: case 11: case 12: case 28: case 30: case 31:
                case 33: case 34: case 40: case 46: case 49: case 103: case 104:
                    if (GoldenLifeCanvas.inputEnabled) {
                        pause(20);
                        return Player.getState();
                    }
                default:
                    pause(5);
            }
        }
        throw new AssertionError("no resting state: " + Player.getState());
    }

    /** Presses a direction key in play and returns the state the step leads to. */
    static int step(int key) {
        press(key);
        return settle();
    }

    /** Back to the main menu through the game's own end-of-game path, light on entry 0. */
    static void toMenu() {
        settle();
        Game.setGameOver(true);
        Player.setState(34);
        press(Canvas.KEY_NUM3);
        waitFor(11);
        while (GameState.getFacing() != 0) {
            press(Canvas.KEY_NUM2);
        }
    }

    /** Starts a stage of the given level as the program does and shows its floor (30). */
    static void playStage(int level) {
        toMenu();
        press(Canvas.KEY_NUM3);
        waitFor(103);
        while (GameState.getRoleChoice() != 0) {
            press(Canvas.KEY_NUM2);
        }
        press(Canvas.KEY_NUM3);
        waitFor(28);
        if (level > 0) {
            // The shop starts the stage of the level reached; here the level is set directly.
            Game.setLevel(level);
            Player.setState(12);
            press(Canvas.KEY_NUM1);
            waitFor(28);
        }
        press(Canvas.KEY_NUM3);
        waitFor(30);
    }

    static int col() {
        return Player.getScreen() == 10 ? Player.getTileX() : Player.getAbsoluteTileX();
    }

    static int row() {
        return Player.getScreen() == 10 ? Player.getTileY() : Player.getAbsoluteTileY();
    }

    /**
     * Walks to a tile: off a side wall first, then along the inner rows and columns, then onto
     * the tile. A prompt met on the way is declined with 1; one on the target is left open.
     * Returns the state reached, early if the screen changes.
     */
    static int walkTo(int toCol, int toRow) {
        boolean room = Player.getScreen() == 10;
        int rows = room ? 8 : Game.rows[Game.getLevel()];
        int cols = room ? 9 : Game.columns[Game.getLevel()];
        int state = settle();
        if (col() == 0 || col() == cols - 1) {
            state = line(col() == 0 ? 1 : cols - 2, row(), toCol, toRow);
        }
        int nearRow = Math.max(1, Math.min(rows - 2, toRow));
        int nearCol = Math.max(1, Math.min(cols - 2, toCol));
        int screen = Player.getScreen();
        int floor = Scene.getCurrentScene();
        int[][] legs = {{col(), nearRow}, {nearCol, nearRow}, {toCol, toRow}};
        for (int[] leg : legs) {
            if (Player.getScreen() == screen && Scene.getCurrentScene() == floor) {
                state = line(leg[0], leg[1], toCol, toRow);
            }
        }
        return state;
    }

    private static int line(int toCol, int toRow, int endCol, int endRow) {
        int state = settle();
        int screen = Player.getScreen();
        int floor = Scene.getCurrentScene();
        while (col() != toCol || row() != toRow) {
            int key;
            if (row() != toRow) {
                key = row() < toRow ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2;
            } else {
                key = col() < toCol ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4;
            }
            int fromCol = col();
            int fromRow = row();
            state = step(key);
            if (Player.getScreen() != screen || Scene.getCurrentScene() != floor) {
                return state;
            }
            assertTrue("moved from " + fromCol + "," + fromRow, fromCol != col() || fromRow != row());
            if ((state == 1 || state == 2) && (col() != endCol || row() != endRow)) {
                press(Canvas.KEY_NUM1);
                state = settle();
            }
        }
        return state;
    }

    /** The trial notice shows, then the game returns to the state it came from. */
    static void assertTrial(int back) {
        assertEquals(-1, Player.getState());
        pause(500);
        assertEquals(-1, Player.getState());
        waitFor(back);
    }

    /** Walks into the first open room of the floor that holds an object or the prop. */
    static Room enterRoomWith(boolean item) {
        Scene floor = Scene.currentSceneHolder();
        for (int index = 0; index < floor.cells.length; index++) {
            Room room = floor.cells[index];
            if (!room.isLocked() && (item ? room.getItemCount() : room.getPropCount()) > 0) {
                walkTo(floor.entityColumns[index], floor.entityRows[index]);
                assertEquals(10, Player.getScreen());
                assertTrue(room == Room.getCurrentRoom());
                return room;
            }
        }
        throw new AssertionError("no open room holds one");
    }

    /** Steps off the tile and back onto it; returns the state that the tile leads to. */
    static int stepOffAndOn() {
        int[][] ways = {
            {Canvas.KEY_NUM2, Canvas.KEY_NUM8}, {Canvas.KEY_NUM8, Canvas.KEY_NUM2},
            {Canvas.KEY_NUM4, Canvas.KEY_NUM6}, {Canvas.KEY_NUM6, Canvas.KEY_NUM4}};
        for (int[] way : ways) {
            int fromCol = col();
            int fromRow = row();
            int state = step(way[0]);
            if (fromCol != col() || fromRow != row()) {
                if (state == 1 || state == 2) {
                    press(Canvas.KEY_NUM1);
                    settle();
                }
                return step(way[1]);
            }
        }
        throw new AssertionError("no way off the tile");
    }
}

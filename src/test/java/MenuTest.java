/*
 * Checks the start and the main menu through the keypad: the logo state timed during GameTest's
 * one-off start, the wrapping menu light, the bounds of the help scroll and the role select, where
 * only the first role starts a stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1-4: the start, the main menu, help and the role select. */
public class MenuTest extends GameTest {

    @Test
    public void startShowsTheLogoThenTheMenu() {
        // The first state, 10, must last between 1.5 and 3 seconds before 11 follows.
        assertTrue(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GoldenLifeCanvas);
        assertEquals(10, firstState);
        assertTrue("logo for about 2 s: " + firstStateMillis, firstStateMillis > 1500 && firstStateMillis < 3000);
        assertEquals(11, nextState);
    }

    @Test
    public void menuLightWrapsAndEntriesLeadOn() {
        // From entry 0, 2 wraps to entry 3, and two presses of 8 go 3 to 0 to 1, so the light
        // wraps over four entries.
        toMenu();
        press(Canvas.KEY_NUM2);
        assertEquals(3, GameState.getFacing());
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM8);
        assertEquals(1, GameState.getFacing());
        for (int entry = 1; entry <= 2; entry++) {
            press(Canvas.KEY_NUM3);
            assertTrial(11);
            press(Canvas.KEY_NUM8);
        }
        press(Canvas.KEY_NUM4);
        assertTrial(11);
        press(Canvas.KEY_NUM6);
        assertTrial(11);
        // Entry 3 opens help (104); leaving help resets the light to entry 0, so the next 3 opens
        // the role select (103).
        press(Canvas.KEY_NUM3);
        waitFor(104);
        press(Canvas.KEY_NUM1);
        waitFor(11);
        press(Canvas.KEY_NUM3);
        waitFor(103);
    }

    @Test
    public void helpScrollsWithinBounds() {
        toMenu();
        press(Canvas.KEY_NUM2);
        press(Canvas.KEY_NUM3);
        waitFor(104);
        // 2 at the top keeps cursor 0, and forty presses of 8 stop at length minus 9; with 30 help
        // strings that is 21, and one 2 then gives 20.
        assertEquals(0, GameState.getCursor());
        press(Canvas.KEY_NUM2);
        assertEquals(0, GameState.getCursor());
        for (int i = 0; i < 40; i++) {
            press(Canvas.KEY_NUM8);
        }
        assertEquals(Game.helpStrings.length - 9, GameState.getCursor());
        press(Canvas.KEY_NUM2);
        assertEquals(Game.helpStrings.length - 10, GameState.getCursor());
        press(Canvas.KEY_NUM1);
        waitFor(11);
        assertEquals(0, GameState.getFacing());
    }

    @Test
    public void roleSelectPlaysOnlyTheFirstRole() {
        toMenu();
        press(Canvas.KEY_NUM3);
        waitFor(103);
        press(Canvas.KEY_NUM1);
        waitFor(11);
        press(Canvas.KEY_NUM3);
        waitFor(103);
        // 8 moves to role 1; roles 1 and 2 each show the trial notice, and 8 from role 2 wraps
        // back to role 0, which starts the level 0 briefing on floor 0, screen 20.
        press(Canvas.KEY_NUM8);
        assertEquals(1, GameState.getRoleChoice());
        press(Canvas.KEY_NUM3);
        assertTrial(103);
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM3);
        assertTrial(103);
        press(Canvas.KEY_NUM8);
        assertEquals(0, GameState.getRoleChoice());
        press(Canvas.KEY_NUM3);
        waitFor(28);
        assertEquals(0, Game.getLevel());
        assertEquals(0, Scene.getCurrentScene());
        assertEquals(20, Player.getScreen());
    }
}

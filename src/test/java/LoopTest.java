/*
 * Drives a running stage through the stairs, the lift, the prop bar, pause, handing in, time over,
 * the summary and the shop, starting each test with playStage and pressing keys as the keypad
 * would. All tests share one MIDlet and its static state through GameTest, so each sets up what it
 * relies on: it drains or adds prop counts through GameState, and it ends the countdown with
 * clock.elapse instead of waiting it out. The helpers at the end chain together: useProp opens the
 * bar when needed, moves to the prop with select, confirms with 3 and waits for the outcome state
 * before settling back to play (0).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 11-18: stairs, the lift, the prop bar, pause, handing in, time over, summary and shop. */
public class LoopTest extends GameTest {

    @Test
    public void stairsLeadToTheMatchingStairsForFiveSeconds() {
        playStage(1);
        Scene ground = Game.rooms[0];
        Scene upper = Game.rooms[1];
        // The target is one tile left of the stairs, so the single step right (6) below is the one
        // that takes them.
        walkTo(ground.getGoalCol() - 1, ground.getGoalRow());
        assertFalse("the lift timer of level 1 ends at once", Game.isLiftWorking());
        int time = GoldenLifeCanvas.clock.getTotalSeconds();
        // Taking the stairs leads to floor 1 at that floor's item marker, and the clock must drop
        // by at least 5 seconds, the cost of the trip.
        assertEquals(0, step(Canvas.KEY_NUM6));
        assertEquals(1, Scene.getCurrentScene());
        assertEquals(upper.getItemCol(), col());
        assertEquals(upper.getItemRow(), row());
        assertTrue(GoldenLifeCanvas.clock.getTotalSeconds() <= time - 5);
        // Stepping off and back onto the stairs on floor 1 leads down again to the goal tile of
        // floor 0 it came from.
        assertEquals(0, stepOffAndOn());
        assertEquals(0, Scene.getCurrentScene());
        assertEquals(ground.getGoalCol(), col());
        assertEquals(ground.getGoalRow(), row());
    }

    @Test
    public void theLiftTakesAFloorWhileItsTimerRuns() {
        playStage(2);
        Scene ground = Game.rooms[0];
        // The floor's exit tile opens prompt 49; 0 closes it and the player stays on floor 0.
        assertEquals(49, walkTo(ground.getExitCol(), ground.getExitRow()));
        press(Canvas.KEY_NUM0);
        assertEquals(0, settle());
        assertEquals(0, Scene.getCurrentScene());
        assertEquals(49, stepOffAndOn());
        // With the prompt open again, 4 keeps state 49; 3 then confirms and the lift carries the
        // player to floor 2's exit tile, costing at least 5 seconds.
        press(Canvas.KEY_NUM4);
        assertEquals(49, Player.getState());
        int time = GoldenLifeCanvas.clock.getTotalSeconds();
        press(Canvas.KEY_NUM3);
        assertEquals(0, settle());
        assertEquals(2, Scene.getCurrentScene());
        assertEquals(Game.rooms[2].getExitCol(), col());
        assertEquals(Game.rooms[2].getExitRow(), row());
        assertTrue(GoldenLifeCanvas.clock.getTotalSeconds() <= time - 5);
        // spend(300) uses up the lift timer; the pause gives the game time to notice, after which
        // isLiftWorking must report false.
        GoldenLifeCanvas.liftTimer.spend(300);
        pause(1200);
        assertFalse(Game.isLiftWorking());
        press(Canvas.KEY_NUM4);
        settle();
        // Back on the exit tile with the timer spent, the lift answers with state 51 rather than
        // travelling; 51 may pass quickly, hence waitForAny, and the player stays on floor 2.
        press(Canvas.KEY_NUM6);
        assertEquals(51, waitForAny(51));
        assertEquals(0, settle());
        assertEquals(2, Scene.getCurrentScene());
    }

    @Test
    public void thePropBarUsesProps() {
        playStage(2);
        step(Canvas.KEY_NUM2);
        // Spends balloons (prop 2) until useItem reports false, so no balloon is held when one is
        // tried below.
        while (GameState.useItem(2)) {
        }
        GameState.incrementItem(3);
        press(Canvas.KEY_NUM0);
        assertEquals(40, settle());
        // Drill on floor 0, balloon without one: use prop failed.
        useProp(3, 48);
        // The failed drill use costs nothing: the one drill is still held.
        assertEquals(1, GameState.getItemCount(3));
        useProp(2, 48);
        GameState.incrementItem(2);
        GameState.incrementItem(2);
        GameState.incrementItem(2);
        // With three balloons, one use rises to floor 1 at its item marker and leaves two.
        useProp(2, 0);
        assertEquals(1, Scene.getCurrentScene());
        assertEquals(Game.rooms[1].getItemCol(), col());
        assertEquals(2, GameState.getItemCount(2));
        useProp(2, 0);
        assertEquals(2, Scene.getCurrentScene());
        // On floor 2 a further balloon fails with 48, and the count stays at one, so a failed use
        // spends nothing.
        useProp(2, 48);
        assertEquals(1, GameState.getItemCount(2));
        // The drill takes the player down from floor 2 to floor 1, onto that floor's goal tile.
        useProp(3, 0);
        assertEquals(1, Scene.getCurrentScene());
        assertEquals(Game.rooms[1].getGoalCol(), col());
        assertEquals(Game.rooms[1].getGoalRow(), row());
        // The detector works only in a room.
        GameState.incrementItem(1);
        useProp(1, 48);
        // Props 4 to 6 each show the trial notice (state -1) and then return to play (0) rather
        // than to the bar.
        for (int prop = 4; prop <= 6; prop++) {
            press(Canvas.KEY_NUM0);
            select(prop);
            press(Canvas.KEY_NUM3);
            assertTrial(0);
        }
        // A first 0 opens the bar (40) and a second 0 closes it again, back to play.
        press(Canvas.KEY_NUM0);
        assertEquals(40, settle());
        press(Canvas.KEY_NUM0);
        assertEquals(0, settle());
        // Inside a room that holds an object, the detector is spent and the grid tile of the
        // room's first object takes a value of 20 or more.
        Room room = enterRoomWith(true);
        int detectors = GameState.getItemCount(1);
        useProp(1, 0);
        assertEquals(detectors - 1, GameState.getItemCount(1));
        assertTrue(Room.grid[room.getItemRows()[0]][room.getItemCols()[0]] >= 20);
    }

    @Test
    public void pauseStopsTheClock() {
        playStage(0);
        step(Canvas.KEY_NUM2);
        // 5 pauses (state 5); while paused a move key neither moves the player nor lets the clock
        // drop during 2.2 s, and after 5 resumes play the clock runs down again.
        press(Canvas.KEY_NUM5);
        assertEquals(5, Player.getState());
        int time = GoldenLifeCanvas.clock.getTotalSeconds();
        int row = row();
        press(Canvas.KEY_NUM2);
        pause(2200);
        assertEquals(5, Player.getState());
        assertEquals(time, GoldenLifeCanvas.clock.getTotalSeconds());
        assertEquals(row, row());
        press(Canvas.KEY_NUM5);
        assertEquals(0, settle());
        pause(2200);
        assertTrue(GoldenLifeCanvas.clock.getTotalSeconds() < time);
    }

    @Test
    public void handingInUnloadsAndEveryObjectEndsTheStage() {
        playStage(0);
        Room room = enterRoomWith(true);
        // Picks up the room's first object with 3, then walkTo(4, 7) returns to the room's door
        // tile, which leads out to the floor.
        walkTo(room.getItemCols()[0], room.getItemRows()[0]);
        press(Canvas.KEY_NUM3);
        assertEquals(0, settle());
        walkTo(4, 7);
        Scene floor = Game.rooms[0];
        // Stepping onto the entrance hands in the load: one object counted, the carried weight
        // back to 0, and the result still 0 because the stage has not ended.
        walkTo(floor.getStartCol(), floor.getStartRow());
        assertEquals(0, Player.getState());
        assertEquals(1, Game.getCarriedCount());
        assertEquals(0, GameState.getCarriedWeight());
        assertEquals(0, Game.getResult());
        // Handing in every remaining object ends the stage with result 1, and the count handed in
        // equals the stage's itemsPerStage entry.
        handInTheRest();
        assertEquals(1, Game.getResult());
        assertEquals(Game.itemsPerStage[0], Game.getCarriedCount());
    }

    @Test
    public void timeOverEndsTheStage() {
        // What was rescued counts on level 0; on level 1 the mission has failed.
        int[] results = {2, 4};
        for (int level = 0; level < 2; level++) {
            playStage(level);
            step(Canvas.KEY_NUM2);
            // elapse by the whole remaining time runs the clock to zero; the game then passes
            // through state 32 to 33 with the level's result.
            GoldenLifeCanvas.clock.elapse(GoldenLifeCanvas.clock.getTotalSeconds());
            waitFor(32);
            waitFor(33);
            assertEquals(results[level], Game.getResult());
        }
    }

    @Test
    public void theSummaryPaysAndLeadsOnOrBack() {
        playStage(0);
        step(Canvas.KEY_NUM2);
        handInTheRest();
        // The time bonus counts the seconds left when the stage ended, however long the
        // summary stays up.
        int seconds = GoldenLifeCanvas.clock.getTotalSeconds();
        pause(2200);
        press(Canvas.KEY_NUM3);
        assertEquals(34, settle());
        int[] totals = Game.getTotals();
        // The second total is 20000 plus 10000 plus 100 per second left; with 120 seconds left it
        // must be 42000, and the third total, 1000, is credited as coins.
        assertEquals(20000 + 10000 + seconds * 100, totals[1]);
        assertEquals(1000, totals[2]);
        assertEquals(1000, GameState.getCoins());
        press(Canvas.KEY_NUM3);
        // From the totals, 3 leads to the shop (12) with the level already raised to 1.
        assertEquals(12, settle());
        assertEquals(1, Game.getLevel());
        // A failed stage goes back to the menu.
        press(Canvas.KEY_NUM1);
        press(Canvas.KEY_NUM3);
        waitFor(30);
        step(Canvas.KEY_NUM2);
        GoldenLifeCanvas.clock.elapse(GoldenLifeCanvas.clock.getTotalSeconds());
        waitFor(33);
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM3);
        assertEquals(11, settle());
        assertEquals(0, GameState.getCoins());
        // Passing the last level goes back to the menu too.
        playStage(2);
        step(Canvas.KEY_NUM2);
        handInTheRest();
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM3);
        assertEquals(11, settle());
    }

    @Test
    public void theShopSellsPropsAndStartsTheNextStage() {
        playStage(0);
        step(Canvas.KEY_NUM2);
        handInTheRest();
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM3);
        assertEquals(12, settle());
        assertEquals(1000, GameState.getCoins());
        // Moves the shop cursor to 0; from there 4 wraps to 9, 8 takes 9 to 4 and 2 takes 4 back
        // to 9.
        while (PropSelector.getCursor() != 0) {
            press(Canvas.KEY_NUM6);
        }
        press(Canvas.KEY_NUM4);
        assertEquals(9, PropSelector.getCursor());
        press(Canvas.KEY_NUM8);
        assertEquals(4, PropSelector.getCursor());
        press(Canvas.KEY_NUM2);
        assertEquals(9, PropSelector.getCursor());
        // Props 9, 7, 6, 5 and 4 each show the trial notice and return to the shop (12) without a
        // purchase.
        for (int prop : new int[] {9, 7, 6, 5, 4}) {
            while (PropSelector.getCursor() != prop) {
                press(Canvas.KEY_NUM4);
            }
            press(Canvas.KEY_NUM3);
            assertTrial(12);
        }
        while (PropSelector.getCursor() != 1) {
            press(Canvas.KEY_NUM4);
        }
        // With no detector held, one purchase costs 300 (1000 to 700) and two more leave 100.
        while (GameState.useItem(1)) {
        }
        press(Canvas.KEY_NUM3);
        assertEquals(1, GameState.getItemCount(1));
        assertEquals(700, GameState.getCoins());
        press(Canvas.KEY_NUM3);
        press(Canvas.KEY_NUM3);
        assertEquals(100, GameState.getCoins());
        // A fourth purchase with 100 coins shows state 13 and returns to the shop, and three
        // detectors are still held.
        press(Canvas.KEY_NUM3);
        assertEquals(13, Player.getState());
        assertEquals(12, settle());
        assertEquals(3, GameState.getItemCount(1));
        // 1 leaves the shop for the level 1 briefing (28), whose stage has two floors.
        press(Canvas.KEY_NUM1);
        assertEquals(28, settle());
        assertEquals(1, Game.getLevel());
        assertEquals(2, Game.rooms.length);
    }

    /** Loads every object not yet handed in, a load at a time, and steps onto the entrance. */
    static void handInTheRest() {
        // Walks to the tile just above the entrance, then puts every Item not among the first
        // getCarriedCount handed-in entries straight into the load; when carryItem refuses,
        // collectCarried is called and the same item must then be accepted. Stepping down (8) onto
        // the entrance hands in the final load, passes state 52 and rests at 33 with the level
        // unchanged.
        Scene floor = Game.rooms[0];
        walkTo(floor.getStartCol(), floor.getStartRow() - 1);
        int level = Game.getLevel();
        int rescued = Game.getCarriedCount();
        for (int index = 0; index < Item.items.length; index++) {
            boolean done = false;
            for (int handed = 0; handed < rescued; handed++) {
                done |= Game.getCarriedItems()[handed] == Item.items[index];
            }
            if (!done && !GameState.carryItem(Item.items[index])) {
                Game.collectCarried();
                assertTrue(GameState.carryItem(Item.items[index]));
            }
        }
        press(Canvas.KEY_NUM8);
        waitForAny(52);
        assertEquals(33, settle());
        assertEquals(level, Game.getLevel());
    }

    static void select(int prop) {
        // Requires the bar to be open (40), then presses 8 until getSelectedProp reaches the
        // requested prop.
        assertEquals(40, settle());
        while (Player.getSelectedProp() != prop) {
            press(Canvas.KEY_NUM8);
        }
    }

    /** Opens the bar, uses a prop and returns after the state it leads to has passed. */
    static void useProp(int prop, int expected) {
        // 0 is pressed only when the bar is not already open, because 0 on an open bar closes it.
        if (Player.getState() != 40) {
            press(Canvas.KEY_NUM0);
        }
        select(prop);
        press(Canvas.KEY_NUM3);
        // An expected of 0 means the use goes straight back to play; any other outcome state may
        // be brief, so waitForAny catches it before the settle back to 0.
        if (expected != 0) {
            assertEquals(expected, waitForAny(expected));
        }
        assertEquals(0, settle());
    }
}

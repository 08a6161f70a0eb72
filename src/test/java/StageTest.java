/*
 * Plays stages through the keypad to check the briefing, walking and scrolling on a floor,
 * entering rooms by their doors, the locked-room prompt, and picking up objects and props against
 * the load limit and the count of nine. Each test starts from the menu or from a fresh stage
 * through GameTest's helpers, and reads positions with col() and row(), which switch between room
 * and floor coordinates by screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 5-10: the briefing, walking a floor, rooms, locked rooms, rescuing and picking up. */
public class StageTest extends GameTest {

    @Test
    public void briefingThenTheFirstKeyStartsTheClockAndMoves() {
        toMenu();
        press(Canvas.KEY_NUM3);
        waitFor(103);
        press(Canvas.KEY_NUM3);
        waitFor(28);
        // Menu, role 0 and the briefing (28) lead to level 0, whose stage is worth 10000; after 3
        // shows the floor (30) the clock stays at 240 until the first key moves the player up one
        // row, and only then does it run.
        assertEquals(10000, Game.scoreForStage(0));
        press(Canvas.KEY_NUM3);
        waitFor(30);
        pause(1200);
        assertEquals(240, GoldenLifeCanvas.clock.getTotalSeconds());
        int row = row();
        assertEquals(0, step(Canvas.KEY_NUM2));
        assertEquals(row - 1, row());
        pause(1200);
        assertTrue(GoldenLifeCanvas.clock.getTotalSeconds() < 240);
        assertFalse("the lift timer of level 0 ends at once", Game.isLiftWorking());
    }

    @Test
    public void walkingStepsScrollsAndStopsAtWalls() {
        playStage(0);
        Scene floor = Game.rooms[0];
        assertEquals(floor.getStartCol(), col());
        assertEquals(floor.getStartRow(), row());
        // The entrance lies in the bottom wall: down leaves the map, left and right are walls.
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM4);
        press(Canvas.KEY_NUM6);
        assertEquals(31, settle());
        assertEquals(floor.getStartCol(), col());
        assertEquals(floor.getStartRow(), row());
        // The first 2 starts a step (60) that turns input off, so the second 2 is dropped and the
        // player ends just one row up.
        press(Canvas.KEY_NUM2);
        assertEquals(60, Player.getState());
        assertFalse(GoldenLifeCanvas.inputEnabled);
        press(Canvas.KEY_NUM2);
        assertEquals(0, settle());
        assertEquals(floor.getStartRow() - 1, row());
        int top = Player.getPorchTileY();
        // Walking up to row 1 scrolls the view to the top, leaving the player at offset 1; a
        // further 2 is blocked by the wall row, and likewise 4 at column 1.
        walkTo(col(), 1);
        assertEquals(0, Player.getPorchTileY());
        assertTrue(top > 0);
        assertEquals(1, Player.getOffsetY());
        assertEquals(0, step(Canvas.KEY_NUM2));
        assertEquals(1, row());
        walkTo(1, 1);
        assertEquals(0, Player.getPorchTileX());
        assertEquals(0, step(Canvas.KEY_NUM4));
        assertEquals(1, col());
    }

    @Test
    public void roomsAreEnteredAndLeftByTheirDoors() {
        playStage(0);
        Scene floor = Game.rooms[0];
        int room = 3;
        // Walking onto room 3's floor door enters the room (screen 10) standing on its door tile
        // 4; stepping off and back on returns to the floor at that same door.
        assertEquals(0, walkTo(floor.entityColumns[room], floor.entityRows[room]));
        assertEquals(10, Player.getScreen());
        assertEquals(room, Room.getRoomIndex());
        assertEquals(4, Room.grid[row()][col()]);
        assertEquals(0, stepOffAndOn());
        assertEquals(20, Player.getScreen());
        assertEquals(floor.entityColumns[room], col());
        assertEquals(floor.entityRows[room], row());
    }

    @Test
    public void aLockedRoomTakesTheMasterKey() {
        playStage(1);
        Scene floor = Game.rooms[0];
        int room = 0;
        // Finds the first locked room of level 1's ground floor and spends every master key (prop
        // 0).
        while (!floor.cells[room].isLocked()) {
            room++;
        }
        while (GameState.useItem(0)) {
        }
        // The locked door opens prompt 46; 1 declines and stays on the floor, and 3 without a key
        // shows 48 and returns to play on the floor.
        assertEquals(46, walkTo(floor.entityColumns[room], floor.entityRows[room]));
        press(Canvas.KEY_NUM1);
        assertEquals(0, settle());
        assertEquals(20, Player.getScreen());
        assertEquals(46, stepOffAndOn());
        press(Canvas.KEY_NUM3);
        assertEquals(48, Player.getState());
        assertEquals(0, settle());
        assertEquals(20, Player.getScreen());
        // With one key, 3 enters the room, spends the key and unlocks the room.
        GameState.incrementItem(0);
        assertEquals(46, stepOffAndOn());
        press(Canvas.KEY_NUM3);
        assertEquals(0, settle());
        assertEquals(10, Player.getScreen());
        assertEquals(room, Room.getRoomIndex());
        assertEquals(0, GameState.getItemCount(0));
        assertFalse(floor.cells[room].isLocked());
    }

    @Test
    public void anObjectIsCarriedWithinTheLoadLimit() {
        playStage(0);
        Room room = enterRoomWith(true);
        Item item = room.getItem(0);
        int count = room.getItemCount();
        // Walking onto the room's first object opens prompt 2 for that object; 1 declines and
        // nothing is carried.
        assertEquals(2, walkTo(room.getItemCols()[0], room.getItemRows()[0]));
        assertTrue(item == Player.getItemAtPlayer());
        press(Canvas.KEY_NUM1);
        assertEquals(0, settle());
        assertEquals(0, GameState.getCarriedWeight());
        // A load that leaves no room for this object: too heavy.
        GameState.carryItem(new Item(0, "load", 0, 0, GameState.getLimit() - item.getTime() + 1, 0, 0, ""));
        assertEquals(2, stepOffAndOn());
        press(Canvas.KEY_NUM3);
        assertEquals(43, Player.getState());
        assertEquals(0, settle());
        assertEquals(count, room.getItemCount());
        // After the load is taken away, 3 carries the object: its weight is carried, the room
        // holds one fewer, the tile becomes 2 and the tile type 0.
        GameState.takeCarried();
        assertEquals(2, stepOffAndOn());
        press(Canvas.KEY_NUM3);
        assertEquals(0, settle());
        assertEquals(item.getTime(), GameState.getCarriedWeight());
        assertEquals(count - 1, room.getItemCount());
        assertEquals(2, Room.grid[row()][col()]);
        assertEquals(0, Player.getTileType());
    }

    @Test
    public void aPropIsPickedUpUpToNine() {
        playStage(0);
        Room room = enterRoomWith(false);
        // Fills master keys (prop 0) to nine, so walking onto the room's first prop and pressing 3
        // shows 44, keeps the count at nine and leaves the prop in the room.
        while (GameState.incrementItem(0)) {
        }
        assertEquals(1, walkTo(room.getPropCols()[0], room.getPropRows()[0]));
        assertEquals("万能钥匙", Player.getPropAtPlayer().getName());
        press(Canvas.KEY_NUM3);
        assertEquals(44, Player.getState());
        assertEquals(0, settle());
        assertEquals(9, GameState.getItemCount(0));
        assertEquals(1, room.getPropCount());
        // With no master key held, 1 declines the prop; then 3 takes it, giving one key and
        // leaving the room with no prop.
        while (GameState.useItem(0)) {
        }
        assertEquals(1, stepOffAndOn());
        press(Canvas.KEY_NUM1);
        assertEquals(0, settle());
        assertEquals(1, stepOffAndOn());
        press(Canvas.KEY_NUM3);
        assertEquals(0, settle());
        assertEquals(1, GameState.getItemCount(0));
        assertEquals(0, room.getPropCount());
    }
}

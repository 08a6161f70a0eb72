/*
 * Checks the rules the stages rest on by calling game methods directly, after @Before returns to
 * the main menu so that no stage is being played through the shared MIDlet. Several tests rebuild
 * stage data themselves with setLevel, createRooms, startStage or new Room, and they change shared
 * GameState counts, putting back what later tests read, as the load test does by spending its
 * added prop 9 at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, checked with the game resting on the main menu. */
public class RulesTest extends GameTest {

    @Before
    public void atTheMenu() {
        toMenu();
    }

    @Test
    public void everyFloorLoadsWithItsMarkers() {
        for (int level = 0; level < 3; level++) {
            Game.setLevel(level);
            Scene.allocateLayout();
            Game.createRooms(level);
            // For each floor of each level, the layout is loaded and its markers found, then every
            // tile value is counted; a value of 8 or more would fall outside counts and throw, so
            // layouts may hold only 0 to 7.
            for (int floor = 0; floor < Game.gridCounts[level]; floor++) {
                Scene scene = Game.rooms[floor];
                Scene.loadLayout(level, floor);
                Scene.findMarkers(scene);
                int[] counts = new int[8];
                for (int row = 0; row < Game.rows[level]; row++) {
                    for (int col = 0; col < Game.columns[level]; col++) {
                        counts[Scene.layout[row][col]]++;
                    }
                }
                String where = "level " + level + " floor " + floor;
                // Tile 4 appears once per capacity slot, 3 only on floor 0, 5 on every floor but
                // the last, 6 on every floor but the first, and 7 from level 1 on; each entity
                // position holds a 4, and floor 0's start holds the 3.
                assertEquals(where, Game.capacities[level][floor], counts[4]);
                assertEquals(where, floor == 0 ? 1 : 0, counts[3]);
                assertEquals(where, floor < Game.gridCounts[level] - 1 ? 1 : 0, counts[5]);
                assertEquals(where, floor > 0 ? 1 : 0, counts[6]);
                assertEquals(where, level > 0 ? 1 : 0, counts[7]);
                for (int door = 0; door < scene.entityColumns.length; door++) {
                    assertEquals(4, Scene.layout[scene.entityRows[door]][scene.entityColumns[door]]);
                }
                if (floor == 0) {
                    assertEquals(3, Scene.layout[scene.getStartRow()][scene.getStartCol()]);
                }
            }
        }
    }

    @Test
    public void everyRoomFileHasOneDoorAndFreeFloor() {
        boolean[] seen = new boolean[30];
        int left = 30;
        // new Room(0) gives room numbers below 30 that vary between constructions; drawing stops
        // once all 30 are seen or after 20000 tries, and left must reach 0.
        for (int tries = 0; left > 0 && tries < 20000; tries++) {
            Room room = new Room(0);
            if (seen[room.getRoomNumber()]) {
                continue;
            }
            seen[room.getRoomNumber()] = true;
            left--;
            Room.loadRoom(room);
            Room.findPlayer(room);
            int doors = 0;
            for (int row = 0; row < 8; row++) {
                for (int col = 0; col < 9; col++) {
                    int tile = Room.grid[row][col];
                    // A room grid may hold only tiles 1, 2, 4 and 10 to 14, with exactly one 4,
                    // the door, where findPlayer puts the player.
                    assertTrue("tile " + tile, tile == 1 || tile == 2 || tile == 4 || tile >= 10 && tile <= 14);
                    doors += tile == 4 ? 1 : 0;
                }
            }
            assertEquals(1, doors);
            assertEquals(4, Room.grid[room.getPlayerRow()][room.getPlayerCol()]);
        }
        assertEquals(0, left);
    }

    @Test
    public void wallsAndFurnitureAreTheOnlyBlockedTiles() {
        // On the porch only tiles 0 and 1 block, and 2 to 7 are free; in a room 1 and 10 to 14
        // block, while 2, 4, 20 and 60 do not.
        Player.setScreen("porch");
        assertTrue(Player.isBlocking(0));
        assertTrue(Player.isBlocking(1));
        for (int tile = 2; tile <= 7; tile++) {
            assertFalse(Player.isBlocking(tile));
        }
        Player.setScreen("room");
        assertTrue(Player.isBlocking(1));
        for (int tile = 10; tile <= 14; tile++) {
            assertTrue(Player.isBlocking(tile));
        }
        assertFalse(Player.isBlocking(2));
        assertFalse(Player.isBlocking(4));
        assertFalse(Player.isBlocking(20));
        assertFalse(Player.isBlocking(60));
    }

    @Test
    public void thePorchViewStaysWithinTheFloor() {
        Game.startStage(1);
        Scene ground = Game.rooms[0];
        // The stairs up stand in the right wall near the top.
        Player.enterPorch(ground, "downstairs");
        // The view is 9 tiles wide and 8 high; entering by the downstairs sets the view to the
        // right edge with the player in its last column (offset 8) and the view at the top.
        assertEquals(Game.columns[1] - 9, Player.getPorchTileX());
        assertEquals(8, Player.getOffsetX());
        assertEquals(0, Player.getPorchTileY());
        assertEquals(ground.getGoalRow(), Player.getOffsetY());
        // The entrance stands in the bottom wall.
        Player.enterPorch(ground, "entrance");
        // Entering by the entrance puts the view at the bottom (offset 7) and centres it on the
        // start column: a start column of 10 gives a view from column 6 with offset 4.
        assertEquals(Game.rows[1] - 8, Player.getPorchTileY());
        assertEquals(7, Player.getOffsetY());
        assertEquals(ground.getStartCol() - 4, Player.getPorchTileX());
        assertEquals(4, Player.getOffsetX());
    }

    @Test
    public void locksFallOnTheLevelsThatHaveThem() {
        // Locked rooms per floor: none on level 0, one on each of level 1's two floors, and only
        // on floor 2 of level 2.
        int[][] locked = {{0}, {1, 1}, {0, 0, 1}};
        for (int level = 0; level < 3; level++) {
            Game.startStage(level);
            for (int floor = 0; floor < Game.gridCounts[level]; floor++) {
                int lockedRooms = 0;
                for (int cell = 0; cell < Game.rooms[floor].cells.length; cell++) {
                    lockedRooms += Game.rooms[floor].cells[cell].isLocked() ? 1 : 0;
                }
                assertEquals(locked[level][floor], lockedRooms);
            }
        }
    }

    @Test
    public void theLoadLimitIsKept() {
        // With no prop 9 held, role 0 has a limit of 110: weight 100 fits, 11 more would make 111
        // and is refused, and 10 reaches exactly 110.
        while (GameState.useItem(9)) {
        }
        GameState.setRole(0);
        assertEquals(110, GameState.computeLimit());
        GameState.clearCarried();
        assertTrue(GameState.carryItem(new Item(0, "a", 0, 0, 100, 0, 0, "")));
        assertFalse(GameState.carryItem(new Item(0, "b", 0, 0, 11, 0, 0, "")));
        assertTrue(GameState.carryItem(new Item(0, "c", 0, 0, 10, 0, 0, "")));
        assertEquals(110, GameState.getCarriedWeight());
        // takeCarried returns both accepted items and resets the weight to 0.
        assertEquals(2, GameState.takeCarried().length);
        assertEquals(0, GameState.getCarriedWeight());
        // One prop 9 raises the limit to 120; the use afterwards removes it again for later tests.
        GameState.incrementItem(9);
        assertEquals(120, GameState.computeLimit());
        GameState.useItem(9);
    }

    @Test
    public void roomObjectsMoveToFreeFloorAndLeaveOneByOne() {
        Game.startStage(0);
        Room room = Game.rooms[0].cells[0];
        room.setItemCount(0);
        room.setPropCount(0);
        Item first = Item.items[0];
        Item second = Item.items[4];
        // One on the door, one in the top wall: each moves on to the next free tile.
        room.addItem(first, 4, 7);
        room.addItem(second, 0, 0);
        Room.setRoomIndex(0);
        Room.loadRoom(room);
        Room.findPlayer(room);
        Player.enterRoom(room);
        Room.refreshItems(room);
        assertEquals(2, room.getItemCols()[0]);
        assertEquals(1, room.getItemRows()[0]);
        assertEquals(3, room.getItemCols()[1]);
        assertEquals(1, room.getItemRows()[1]);
        assertEquals(20 + first.getLevel(), Room.gridCopy[1][2]);
        assertEquals(20 + second.getLevel(), Room.gridCopy[1][3]);
        // Taken from under the player, the later entry moves down a slot.
        room.getItemCols()[0] = 4;
        room.getItemRows()[0] = 7;
        Room.removeObject("item");
        assertEquals(1, room.getItemCount());
        assertTrue(second == room.getItem(0));
        assertEquals(3, room.getItemCols()[0]);
        assertEquals(2, Room.grid[7][4]);
    }

    @Test
    public void theClockCountsDownAndCapsAtNineFiftyNine() {
        // A 10-second clock after 4 seconds shows 6 and elapse reports false; 7 more report true
        // and the total stops at 0 instead of going below.
        GameClock clock = new GameClock(0, 10);
        assertFalse(clock.elapse(4));
        assertEquals(6, clock.getSeconds());
        assertTrue(clock.elapse(7));
        assertEquals(0, clock.getTotalSeconds());
        // Adding 30 seconds to 9:40 caps at 9:59 rather than giving 10:10, while 1:00 plus 30
        // gives 90 seconds.
        clock = new GameClock(9, 40);
        clock.addTime(30);
        assertEquals(9, clock.getMinutes());
        assertEquals(59, clock.getSeconds());
        clock = new GameClock(1, 0);
        clock.addTime(30);
        assertEquals(90, clock.getTotalSeconds());
    }

    @Test
    public void aPlayerOnTheEntranceEscapesWhenTimeRunsOut() {
        Game.setGameOver(false);
        Game.setLevel(1);
        GameState.setMode(1);
        // At level 1 in mode 1, setResult(10) is stored as result 2 without setting game over, and
        // setResult(7) also gives 2.
        Game.setResult(10);
        assertEquals(2, Game.getResult());
        assertFalse(Game.isGameOver());
        Game.setResult(7);
        assertEquals(2, Game.getResult());
    }

    @Test
    public void totalsAddThePerfectBonus() {
        GameState.setRole(0);
        Game.startStage(0);
        GameState.carryItem(Item.items[2]);
        GameState.carryItem(Item.items[4]);
        Game.collectCarried();
        // With items 2 and 4 handed in, computeTotals(30) gives 30, 1200 and 400; after
        // setResult(20) the second total adds 10000 and 3000, for 14200.
        Game.computeTotals(30);
        assertEquals(30, Game.getTotals()[0]);
        assertEquals(1200, Game.getTotals()[1]);
        assertEquals(400, Game.getTotals()[2]);
        Game.setResult(20);
        Game.computeTotals(30);
        assertEquals(1200 + 10000 + 3000, Game.getTotals()[1]);
    }

    @Test
    public void noPropIsBoughtPastNine() {
        GameState.addCoins(1000);
        // incrementItem keeps adding until it reports false at nine; buying another then returns 0
        // and takes no coins.
        while (GameState.incrementItem(0)) {
        }
        assertEquals(0, GameState.buyItem(0));
        assertEquals(1000, GameState.getCoins());
        assertEquals(9, GameState.getItemCount(0));
    }
}

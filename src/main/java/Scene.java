/*
 * Models one floor of a stage: a Scene owns capacities[level][floor] rooms, plus the grid
 * positions of the start, goal, item, exit and entity markers found in that floor's map. The map
 * itself lives in one shared static layout grid. allocateLayout must therefore run for the level
 * before loadLayout reads a floor file into it, and findMarkers must follow loadLayout to copy the
 * marker positions into a Scene. enterScene passes the chosen room to Room and Player.
 */
import java.io.IOException;
import java.io.InputStream;

public final class Scene
{
    /**
     * One room per slot. entityColumns and entityRows have the same length and hold one code-4
     * marker position per slot.
     */
    public Room cells[];
    public int entityColumns[];
    public int entityRows[];
    /**
     * Only one floor's map is held at a time; each loadLayout overwrites it, indexed
     * [row][column].
     */
    public static byte layout[][] = null;
    private static int currentScene;
    private int startCol;
    private int startRow;
    private int goalCol;
    private int goalRow;
    private int itemCol;
    private int itemRow;
    private int exitCol;
    private int exitRow;
    public Scene(int i, int j)
    {
        cells = null;
        entityColumns = null;
        entityRows = null;
        startCol = 0;
        startRow = 0;
        goalCol = 0;
        goalRow = 0;
        itemCol = 0;
        itemRow = 0;
        exitCol = 0;
        exitRow = 0;
        loadCells(i, j);
    }

    public final void loadCells(int i, int j)
    {
        int k = Game.capacities[i][j];
        cells = new Room[k];
        entityColumns = new int[k];
        entityRows = new int[k];
        for(int l = 0; l < cells.length; l++)
            cells[l] = new Room(l);

    }

    public final static void setCurrentScene(int i)
    {
        currentScene = i;
    }

    public final static int getCurrentScene()
    {
        return currentScene;
    }

    public final static void loadLayout(int i, int j)
    {
        // Example: level 2, floor 1 reads "/map/scene2/porch1.mp".
        String s = "/map/scene";
        int k = 0;
        int i1 = 0;
        int j1 = 0;
        byte abyte0[] = new byte[1000];
        byte byte0 = 0;
        String s1 = s + Integer.toString(i);
        s1 = s1 + "/porch";
        s1 = s1 + Integer.toString(j);
        s1 = s1 + ".mp";
        InputStream inputstream = null;
        try
        {
            inputstream = Class.forName("GoldenLifeCanvas").getResourceAsStream(s1);
        }
        catch(ClassNotFoundException _ex)
        {
            System.out.println("class not found.");
        }
        try
        {
            // A single read of at most 1000 bytes; any bytes beyond that are not parsed.
            inputstream.read(abyte0);
            inputstream.close();
        }
        catch(IOException _ex)
        {
            System.out.println("read error");
        }
        // cell codes are one or two digits separated by spaces
        while(k < abyte0.length)
        {
            if(abyte0[k] >= 48 & abyte0[k] <= 57)
            {
                byte0 = (byte)(abyte0[k] - 48);
                k++;
                // A second digit extends the code; for example, "12" gives 1 * 10 + 2 = 12.
                if(abyte0[k] >= 48 & abyte0[k] <= 57)
                {
                    byte0 = (byte)(byte0 * 10 + abyte0[k] - 48);
                    k++;
                }
            } else
            if(abyte0[k] == 32)
            {
                k++;
                // A space followed by a carriage return skips both it and the following byte, so
                // the line break is not parsed.
                if(abyte0[k] == 13)
                    k += 2;
                continue;
            }
            // Cells fill row by row. Parsing stops once rows[level] rows of columns[level] codes
            // are stored.
            layout[j1][i1] = byte0;
            i1++;
            if(i1 == Game.columns[Game.getLevel()])
            {
                i1 = 0;
                j1++;
            }
            if(j1 == Game.rows[Game.getLevel()])
                break;
        }
    }

    /**
     * Codes 3, 5, 6 and 7 keep the last matching cell in scan order. Each code 4 is appended, so
     * the number of code-4 cells must not exceed the scene's room count.
     */
    public final static void findMarkers(Scene scene1)
    {
        int i = 0;
        for(int j = 0; j < Game.rows[Game.getLevel()]; j++)
        {
            for(int k = 0; k < Game.columns[Game.getLevel()]; k++)
                if(layout[j][k] == 3)
                {
                    scene1.startCol = k;
                    scene1.startRow = j;
                } else
                if(layout[j][k] == 4)
                {
                    scene1.entityColumns[i] = k;
                    scene1.entityRows[i++] = j;
                } else
                if(layout[j][k] == 5)
                {
                    scene1.goalCol = k;
                    scene1.goalRow = j;
                } else
                if(layout[j][k] == 6)
                {
                    scene1.itemCol = k;
                    scene1.itemRow = j;
                } else
                if(layout[j][k] == 7)
                {
                    scene1.exitCol = k;
                    scene1.exitRow = j;
                }

        }

    }

    public final int getStartCol()
    {
        return startCol;
    }

    public final int getStartRow()
    {
        return startRow;
    }

    public final int getGoalCol()
    {
        return goalCol;
    }

    public final int getGoalRow()
    {
        return goalRow;
    }

    public final int getItemCol()
    {
        return itemCol;
    }

    public final int getItemRow()
    {
        return itemRow;
    }

    public final int getExitCol()
    {
        return exitCol;
    }

    public final int getExitRow()
    {
        return exitRow;
    }

    /**
     * Looks up the Scene for the current floor in Game.rooms; valid only after createRooms.
     */
    public final static Scene currentSceneHolder()
    {
        Scene scene1 = null;
        scene1 = Game.rooms[getCurrentScene()];
        return scene1;
    }

    /**
     * The room index is set before getCurrentRoom, so the room is loaded, unlocked and populated
     * before Player enters it.
     */
    public final static void enterScene(int i)
    {
        Room.setRoomIndex(i);
        Room room1 = null;
        room1 = Room.getCurrentRoom();
        Room.loadRoom(Room.getCurrentRoom());
        room1.setLocked(false);
        Room.findPlayer(room1);
        Room.refreshItems(room1);
        Player.enterRoom(room1);
    }

    /**
     * Sized for the current level, so setLevel must come first.
     */
    public final static void allocateLayout()
    {
        layout = new byte[Game.rows[Game.getLevel()]][Game.columns[Game.getLevel()]];
    }

    static
    {
        currentScene = 0;
    }
}

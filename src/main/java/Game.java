/*
 * Holds the static state of one play session and runs the stage lifecycle. startStage sets the
 * level, builds one Scene per floor from gridCounts, scatters items and props into rooms, locks
 * random rooms, loads floor 0 and puts the player at its entrance. moveTo and restartStage switch
 * floors by reloading that floor's layout and markers; moveTo also charges time on the shared
 * clock and lift timer. finishStage gathers what GameState carried into carriedItems,
 * computeTotals sums it, and setResult turns event codes into a result and the game-over flag. The
 * per-stage tables are indexed by level 0 to 2.
 */
import java.util.Random;

public final class Game
{
    /**
     * Shared by lockRooms and placeItems; it is created at the end of the static initializer.
     */
    public static final Random random;
    /**
     * Layout width for each level. Scene.allocateLayout, loadLayout and findMarkers read it
     * through getLevel(), together with rows.
     */
    public static final int columns[] = {
        16, 16, 14
    };
    public static final int rows[] = {
        16, 12, 12
    };
    /**
     * For each level, the two values passed to the GameClock constructor in startStage.
     */
    public static final int playerStart[][] = {
        {
            4, 0
        }, {
            5, 0
        }, {
            5, 0
        }
    };
    /**
     * Number of scenes (floors) for each level; createRooms builds this many Scene objects.
     */
    public static final int gridCounts[];
    /**
     * capacities[level][scene] is the number of rooms in that scene. It sizes Scene.cells and
     * bounds the random room picks.
     */
    public static final int capacities[][];
    public static final int lockedRoomCounts[][];
    public static final boolean lockedFlags[];
    public static final int startFloors[];
    public static final int scorePerStage[];
    public static final int difficultyFactors[];
    public static final String helpStrings[];
    public static final String stageDescriptions[][];
    public static final int itemsPerStage[];
    public static final int propsPerStage[];
    private static int level;
    private static boolean gameOver;
    /**
     * Filled by collectCarried across trips, from index 0 up to carriedTotal; allocated by
     * startStage.
     */
    private static Item[] carriedItems;
    private static int carriedTotal;
    private static int totalWeight;
    private static int totalScore;
    private static int totalValue;
    private static int result;
    public static Scene rooms[];
    private static boolean liftWorking;
    private static int liftFloor;

    public Game()
    {
    }

    public final static void resetAll()
    {
        // Clears the session here and the carried-load and coin counters in GameState. The lift
        // floor and lift flag stay as they were.
        resetState();
        GameState.resetCarried();
    }

    /**
     * Leaves liftFloor and liftWorking untouched.
     */
    public final static void resetState()
    {
        level = 0;
        gameOver = false;
        carriedItems = null;
        carriedTotal = 0;
        rooms = null;
        result = 0;
    }

    public final static void setLiftFloor(int i)
    {
        liftFloor = i;
    }

    public final static int getLiftFloor()
    {
        return liftFloor;
    }

    public final static void createRooms(int i)
    {
        // Each Scene constructor builds its own rooms from capacities[i][j], so capacities must
        // cover every index below gridCounts[i].
        rooms = new Scene[gridCounts[i]];
        for(int j = 0; j < rooms.length; j++)
            rooms[j] = new Scene(i, j);
    }

    public final static void setLiftWorking(boolean flag)
    {
        liftWorking = flag;
    }

    public final static boolean isLiftWorking()
    {
        return liftWorking;
    }

    public final static void setLevel(int i)
    {
        level = i;
    }

    public final static int getLevel()
    {
        return level;
    }

    /**
     * Locks lockedRoomCounts[i][scene] random cells in each scene; the same cell can be drawn
     * twice, so fewer may end up marked.
     */
    public final static void lockRooms(int i)
    {
        int j = gridCounts[i];
        for(int i1 = 0; i1 < j; i1++)
        {
            Room aroom[] = rooms[i1].cells;
            // Random picks below fall in 0..j1-1. For example, at level 1 each of the 2 scenes
            // gets one draw among its 5 rooms.
            int j1 = capacities[i][i1];
            int k1 = lockedRoomCounts[i][i1];
            for(int l1 = 0; l1 < k1; l1++)
                aroom[Math.abs(random.nextInt()) % j1].setLocked(true);

        }

    }

    /**
     * Each item goes to the scene that equals its getCategory(), and each prop to the scene that
     * equals its getKind(). Each gets a random room, a column 0..8 and a row 0..7. Items and props
     * whose scene index reaches gridCounts[level] are never placed.
     */
    public final static void placeItems(int level)
    {
        int sceneCount = gridCounts[level];
        int totalItems = itemsPerStage[level];
        int totalProps = propsPerStage[level];
        // one random value is split into slot, column and row bits
        int slotMask = 2143289344;
        int colMask = 4192256;
        int rowMask = 2047;
        Room placement = null;
        int col = 0;
        int row = 0;
        int assignedScene = 0;
        for(int sceneIndex = 0; sceneIndex < sceneCount; sceneIndex++)
        {
            Room[] slots = rooms[sceneIndex].cells;
            int capacity = capacities[level][sceneIndex];
            for(int i = 0; i < totalItems; i++)
            {
                assignedScene = Item.items[i].getCategory();
                if(assignedScene != sceneIndex)
                    continue;
                int rand = Math.abs(random.nextInt());
                // Example: a raw slot of 7 with capacity 5 gives room 2.
                int slotIndex = (rand & slotMask) >>> 22;
                slotIndex %= capacity;
                col = (rand & colMask) >>> 11;
                col %= 9;
                row = rand & rowMask;
                row %= 8;
                placement = slots[slotIndex];
                // A room already holding Room.stepLimit objects is passed over for the next one,
                // wrapping to 0. If every room in the scene is full, this loop never ends.
                while(placement.getObjectCount() >= Room.stepLimit)
                {
                    slotIndex = (slotIndex + 1) % capacity;
                    placement = slots[slotIndex];
                }

                // Steps through columns 0..8 in the chosen row; needs a free column there or this
                // never ends.
                for(; placement.hasObjectAt(col, row); col = (col + 1) % 9)
                    ;

                placement.addItem(Item.items[i], col, row);
            }

            // Props use the same room and cell search as items. They run after the items of this
            // scene, so they only fill cells the items left free.
            for(int j = 0; j < totalProps; j++)
            {
                assignedScene = Prop.props[j].getKind();
                if(assignedScene != sceneIndex)
                    continue;
                int rand = Math.abs(random.nextInt());
                int slotIndex = (rand & slotMask) >>> 22;
                slotIndex %= capacity;
                col = (rand & colMask) >>> 11;
                col %= 9;
                row = rand & rowMask;
                row %= 8;
                placement = slots[slotIndex];
                while(placement.getObjectCount() >= Room.stepLimit)
                {
                    slotIndex = (slotIndex + 1) % capacity;
                    placement = slots[slotIndex];
                }

                while(placement.hasObjectAt(col, row))
                    col = (col + 1) % 9;
                placement.addProp(Prop.props[j], col, row);
            }

        }
    }

    public final static void startStage(int diff)
    {
        // The level must be set first, because allocateLayout and loadLayout size and read the
        // grid through getLevel().
        setLevel(diff);
        Scene.allocateLayout();
        createRooms(diff);
        Item.loadItems(diff);
        setResult(0);
        Prop.loadProps(diff);
        // Placement needs the rooms from createRooms and the loaded item and prop lists. Locking
        // comes after it and only flags rooms.
        placeItems(diff);
        Game.lockRooms(diff);
        Scene.setCurrentScene(0);
        Scene.loadLayout(diff, 0);
        Scene.findMarkers(rooms[0]);
        // The carry limit is computed before clearCarried and the first trip, so carryItem checks
        // against this stage's role and props.
        GameState.computeLimit();
        GameState.clearCarried();
        // Holds every item the stage can hand in: itemsPerStage[diff] entries.
        carriedItems = new Item[itemsPerStage[diff]];
        carriedTotal = 0;
        Player.enterPorch(rooms[0], "entrance");
        liftWorking = true;
        // The clock is created first, because the lift timer is seeded from its total seconds.
        GoldenLifeCanvas.clock = new GameClock(playerStart[diff][0], playerStart[diff][1]);
        GoldenLifeCanvas.liftTimer = new TimedAction(GoldenLifeCanvas.clock.getTotalSeconds());
    }

    /**
     * "upstairs" and "downstairs" move one floor; "lift" jumps to liftFloor; each costs 5 on the
     * clock and the lift timer. Any other string keeps the current floor and costs no time, but
     * still reloads the floor and re-enters the player using that string.
     */
    public final static void moveTo(String s)
    {
        int i = getLevel();
        int floor = Scene.getCurrentScene();
        if(s.equals("upstairs"))
        {
            GoldenLifeCanvas.clock.elapse(5);
            floor++;
            GoldenLifeCanvas.liftTimer.spend(5);
        } else
        if(s.equals("downstairs"))
        {
            GoldenLifeCanvas.clock.elapse(5);
            floor--;
            GoldenLifeCanvas.liftTimer.spend(5);
        } else
        if(s.equals("lift"))
        {
            GoldenLifeCanvas.clock.elapse(5);
            floor = getLiftFloor();
            GoldenLifeCanvas.liftTimer.spend(5);
        }
        Scene.setCurrentScene(floor);
        Scene.loadLayout(i, floor);
        Scene.findMarkers(rooms[floor]);
        Player.enterPorch(rooms[floor], s);
    }

    public final static void restartStage()
    {
        // Returns to floor 0 of the current level with no time charged. Room contents and locks
        // stay as placed.
        Scene.setCurrentScene(0);
        Scene.loadLayout(level, 0);
        Scene.findMarkers(rooms[0]);
        Player.enterPorch(rooms[0], "entrance");
    }

    /**
     * A result of 1 is set only when all itemsPerStage[level] items were handed in.
     */
    public final static void finishStage()
    {
        // Collecting first makes carriedTotal count this final trip before it is compared with the
        // stage's item count.
        collectCarried();
        if(carriedTotal == itemsPerStage[level])
        {
            System.out.println(">>>>perfect job!!!>>>>");
            setResult(20);
        }
    }

    /**
     * Appends this trip's items after those already handed in, then empties GameState's load
     * through takeCarried. For example, 4 earlier items and a trip of 3 fill indices 4 to 6 and
     * leave carriedTotal at 7.
     */
    public final static void collectCarried()
    {
        Item aitem[] = GameState.takeCarried();
        for(int i = 0; i < aitem.length; i++)
            carriedItems[i + carriedTotal] = aitem[i];

        carriedTotal += aitem.length;
    }

    public final static int getCarriedCount()
    {
        return carriedTotal;
    }

    public final static Item[] getCarriedItems()
    {
        return carriedItems;
    }

    /**
     * Returns a new array with the totals from the last computeTotals call: weight, score, value.
     */
    public final static int[] getTotals()
    {
        int ai[] = new int[3];
        ai[0] = totalWeight;
        ai[1] = totalScore;
        ai[2] = totalValue;
        return ai;
    }

    /**
     * Sums getTime, getPrice and getBonus over the handed-in items. A perfect result adds 10000
     * plus i * 100; for example, i = 3 adds 10300 to the score.
     */
    public final static void computeTotals(int i)
    {
        totalWeight = 0;
        totalScore = 0;
        totalValue = 0;
        for(int j = 0; j < carriedTotal; j++)
        {
            totalWeight += carriedItems[j].getTime();
            totalScore += carriedItems[j].getPrice();
            totalValue += carriedItems[j].getBonus();
        }

        if(getResult() == 1)
        {
            totalScore += 10000;
            totalScore += i * 100;
        }
    }

    /**
     * 20 gives 1; 10 gives 2 on a locked level or in mode 1, otherwise 4 and ends the game;
     * 0 gives 0; any other code leaves the result unchanged.
     */
    public final static void setResult(int i)
    {
        if(i == 20)
        {
            result = 1;
            return;
        }
        if(i == 10)
        {
            // Level 0 is the only level with lockedFlags set, so code 10 there always gives result
            // 2, whatever the mode.
            if(lockedFlags[level])
            {
                result = 2;
                return;
            }
            if(GameState.getMode() == 1)
            {
                result = 2;
                return;
            }
            result = 4;
            setGameOver(true);
            return;
        }
        if(i == 0)
        {
            result = 0;
            return;
        } else
        {
            System.out.println("ERROR in setResult()");
            return;
        }
    }

    public final static int getResult()
    {
        return result;
    }

    public final static void setGameOver(boolean flag)
    {
        gameOver = flag;
    }

    public final static boolean isGameOver()
    {
        return gameOver;
    }

    public final static int scoreForStage(int i)
    {
        // The factor is chosen by GameState.getBonus(), which resetCarried sets to 0. Example:
        // stage 1 with bonus 1 gives 25000 * 70 / 100 = 17500; with bonus 0 it gives 12500.
        int diffFactor = difficultyFactors[GameState.getBonus()];
        return scorePerStage[i] * diffFactor / 100;
    }

    static 
    {
        // Level 2, for example, has 3 scenes of 4 rooms each, with one locked-room draw in its
        // last scene.
        gridCounts = (new int[] {
            1, 2, 3
        });
        capacities = (new int[][] {
            new int[] {
                7
            }, new int[] {
                5, 5
            }, new int[] {
                4, 4, 4
            }
        });
        lockedRoomCounts = (new int[][] {
            new int[] {
                0
            }, new int[] {
                1, 1
            }, new int[] {
                0, 0, 1
            }
        });
        lockedFlags = (new boolean[] {
            true, false, false
        });
        startFloors = (new int[] {
            0, 0, 1
        });
        scorePerStage = (new int[] {
            20000, 25000, 28000
        });
        difficultyFactors = (new int[] {
            50, 70, 90
        });
        helpStrings = (new String[] {
            "\u7ee7\u7eed\u6e38\u620f\uff1a\u672c\u6e38\u620f\u63d0\u4f9b\u81ea\u52a8\u4fdd", "\u5b58\u529f\u80fd\uff0c\u4f46\u4ec5\u9650\u4e8e\u4e2d\u9014\u9000\u51fa\u7684", "\u60c5\u51b5\u3002\u5982\u679c\u901a\u5173\u5931\u8d25\uff0c\u5219\u81ea\u52a8", "\u4fdd\u5b58\u529f\u80fd\u628a\u8bb0\u5f55\u6e05\u7a7a\u3002", "\u6e38\u620f\u529f\u80fd\u952e\uff1a \u20182\u2019\u65b9\u5411\u4e0a\uff0c", "\u20188\u2019\u65b9\u5411\u4e0b\uff0c\u20184\u2019\u65b9\u5411\u5de6\uff0c", "\u20186\u2019\u65b9\u5411\u53f3\uff0c\u5bfc\u822a\u952e\u529f\u80fd\u540c", "\u4e0a\u3002\u20181\u2019\u9009\u62e9\u653e\u5f03\uff0c\u20183\u2019\u9009", "\u62e9\u786e\u8ba4\uff0c\u5bfc\u822a\u4e2d\u952e\u9009\u62e9\u786e\u8ba4\uff0c", "\u20185\u2019\u6e38\u620f\u6682\u505c\uff0c\u20180\u2019\u4f7f\u7528\u9053", "\u5177\uff0c\u2018#\u2019\u97f3\u4e50\u5f00\u5173\u3002", "\u9053\u5177\u4f7f\u7528\uff1a\u5728\u6551\u751f\u8fc7\u7a0b\u4e2d\uff0c\u6309", "\u20180\u2019\u952e\u5c06\u7126\u70b9\u5207\u6362\u81f3\u9053\u5177\u680f\u3002", "\u6b64\u65f6\u6309\u4e0a\u4e0b\u65b9\u5411\u952e\u53ef\u9009\u62e9\u4e0d\u540c", "\u9053\u5177\uff0c\u6309\u786e\u5b9a\u952e\u5219\u4f7f\u7528\u6240\u9009\u9053", "\u5177\uff0c\u540c\u65f6\u7126\u70b9\u8fd4\u56de\u6e38\u620f\u573a\u666f\uff1b", "\u4e5f\u53ef\u518d\u6309\u20180\u2019\u952e\u76f4\u63a5\u8fd4\u56de\u6e38", "\u620f\u573a\u666f\u3002", "\u97f3\u4e50\u5f00\u5173\uff1a\u5728\u6e38\u620f\u8fdb\u884c\u7684\u4efb\u4f55", "\u65f6\u523b\uff0c\u6309\u2018#\u2019\u952e\u53ef\u5b9e\u73b0\u97f3\u4e50", "\u5f00\u5173\u5207\u6362\u3002", "\u6392\u884c\u699c\uff1a\u6e38\u620f\u6392\u884c\u699c\u5206\u522b\u8bb0\u5f55", "\u4e09\u79cd\u96be\u5ea6\u7684\u524d\u4e94\u540d\u6210\u7ee9\uff0c\u5728\u6392", "\u884c\u699c\u9875\u9762\u6309\u5de6\u53f3\u65b9\u5411\u952e\u53ef\u5207\u6362", "\u67e5\u770b\u4e0d\u540c\u96be\u5ea6\u7684\u6210\u7ee9\u6392\u884c\u3002", "", "\u6e38\u620f\u5f00\u53d1\uff1aExample Studio", "\u5f00\u53d1\u4eba\u5458\uff1a", "   \u6e38\u620f\u7b56\u5212 \u5f20\u4e09", "   \u7a0b\u5e8f\u5f00\u53d1 \u738b\u4e94", "   \u7f8e\u672f\u8bbe\u8ba1 \u8d75\u516d", "   \u6e38\u620f\u6d4b\u8bd5 \u94b1\u4e03 \u5b59\u516b"
        });
        stageDescriptions = (new String[][] {
            new String[] {
                "           \u7b2c\u4e00\u5173: \u56fe\u4e66\u9986", "\u4efb\u52a1\u4ecb\u7ecd\uff1a\u8fde\u65e5\u6765\u7684\u5927\u66b4\u96e8\uff0c\u4f7f", "\u5e02\u7acb\u56fe\u4e66\u9986\u9762\u4e34\u88ab\u6df9\u7684\u5371\u9669\uff01\u6211", "\u4eec\u7684\u76ee\u6807\u662f\u62a2\u6551\u73cd\u8d35\u85cf\u4e66\uff01\u56fe\u4e66", "\u9986\u867d\u7136\u662f\u5355\u5c42\u5efa\u7b51\uff0c\u4f46\u662f\u9053\u8def\u590d", "\u6742\uff0c\u623f\u95f4\u4f17\u591a\uff0c\u8981\u591a\u52a0\u6ce8\u610f\u54e6\u3002", "\u8fbe\u6210\u6761\u4ef6\uff1a\u5f97\u5206\u9ad8\u4e8e "
            }, new String[] {
                "           \u7b2c\u4e8c\u5173: \u6c11\u623f", "\u4efb\u52a1\u4ecb\u7ecd\uff1a\u6c11\u623f\u706b\u52bf\u4e25\u91cd\uff0c\u9884\u8ba1", "\u4e0d\u4e45\u540e\u5c31\u4f1a\u623f\u5c4b\u5168\u6bc1\u3002\u6211\u4eec\u7684\u76ee", "\u6807\u662f\u6551\u51fa\u88ab\u56f0\u5e73\u6c11\uff0c\u5e76\u5c3d\u53ef\u80fd\u62a2", "\u6551\u8d35\u91cd\u8d22\u7269\uff01\u6709\u4e9b\u623f\u95e8\u53ef\u80fd\u5df2\u88ab", "\u9501\u4f4f\uff0c\u8bb0\u5f97\u5e26\u597d\u5f00\u9501\u5de5\u5177\u54e6\u3002", "\u8fbe\u6210\u6761\u4ef6\uff1a\u5b89\u5168\u8131\u79bb \u4e14 ", "\u5f97\u5206\u9ad8\u4e8e "
            }, new String[] {
                "           \u7b2c\u4e09\u5173: \u535a\u7269\u9986", "\u4efb\u52a1\u4ecb\u7ecd\uff1a\u5730\u94c1\u65bd\u5de5\u4e0d\u5f53\u5f71\u54cd\u4e86", "\u56fd\u5bb6\u535a\u7269\u9986\u7684\u5730\u57fa\uff0c\u4e0d\u4e45\u540e\u4f1a\u53d1", "\u751f\u5927\u89c4\u6a21\u574d\u584c\uff0c\u6211\u4eec\u7684\u76ee\u6807\u662f\u62a2", "\u6551\u9986\u85cf\u7684\u73cd\u8d35\u53e4\u8463\u6587\u7269\uff01\u6bd4\u8f83\u8d35", "\u5927\u591a\u90fd\u5728\u9ad8\u5c42\u54e6\u3002", "\u8fbe\u6210\u6761\u4ef6\uff1a\u5b89\u5168\u8131\u79bb \u4e14 ", "\u5f97\u5206\u9ad8\u4e8e "
            }
        });
        // The number of items loaded per level. It sizes carriedItems, and finishStage compares
        // against it.
        itemsPerStage = (new int[] {
            10, 10, 12
        });
        propsPerStage = (new int[] {
            1, 2, 3
        });
        // Created after the tables, so all static arrays exist before the first random placement.
        random = new Random();
    }
}

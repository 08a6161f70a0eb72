/**
 * Keeps the player's session state in statics: the chosen role and the step delay, load limit and
 * view size it sets, the count held of each prop kind (capped at 9), coins, and the items carried
 * on the current trip. Game.startStage calls computeLimit and then clearCarried, so carryItem
 * checks weight against the role's load, and Game.collectCarried later drains the trip with
 * takeCarried. Prop kinds 7, 8 and 9 change delay, view and limit while held, and decayEffects
 * lowers each by one. A running stimulant timer overrides delay and view.
 */
public final class GameState
{
    private static int role;
    /**
     * One counter per prop kind, indexed like Prop.names and Prop.costs.
     */
    private static int[] itemCounts = new int[Prop.names.length];
    /**
     * Sized once, at class initialization, from the level current at that moment.
     */
    private static Item[] carried;
    private static int carriedCount;
    private static int carriedWeight;
    private static int bonus;
    private static int coins;
    private static int stepDelay;
    private static int maxLoad;
    private static int limit;
    private static int viewSize;
    private static int scoreBonus;
    private static int facing;
    private static int cursor;
    private static int roleChoice;
    private static int toggle;
    private static int mode;
    /**
     * Clears the carried load and all coin and bonus counters; item counts, facing, role choice and
     * cursor are kept.
     */
    public static final void resetCarried()
    {
        carriedCount = 0;
        carriedWeight = 0;
        bonus = 0;
        coins = 0;
        scoreBonus = 0;
    }

    public final static void setMode(int n)
    {
        mode = n;
    }

    public final static int getMode()
    {
        return mode;
    }

    /**
     * Applies the settings of the role chosen with nextRole or previousRole.
     */
    public final static void applyRoleChoice()
    {
        setRole(roleChoice);
    }

    /**
     * Only 0, 1 and 2 set dimensions; any other value is stored but leaves stepDelay, maxLoad and
     * viewSize as they were.
     */
    public final static void setRole(int n)
    {
        role = n;
        switch(n)
        {
        case 0:
            stepDelay = 70;
            maxLoad = 110;
            viewSize = 24;
            break;

        case 1:
            stepDelay = 110;
            maxLoad = 100;
            viewSize = 56;
            break;

        case 2:
            stepDelay = 140;
            maxLoad = 140;
            viewSize = 40;
            break;
        }
    }

    public final static int getRole()
    {
        return role;
    }

    /**
     * Counts stop at 9. A pickup or purchase at 9 is refused and leaves the count unchanged.
     */
    public final static boolean incrementItem(int i)
    {
        if(itemCounts[i] < 9)
        {
            itemCounts[i]++;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Kinds 4, 5, 6, 7 and 9 cannot be bought and return -1. Otherwise it returns 1 after buying
     * and paying, and 0 when the count is already 9 or coins are short; no coins are spent in
     * those cases.
     */
    public final static int buyItem(int i)
    {
        if(i == 4 || i == 5 || i == 6 || i == 7 || i == 9)
            return -1;
        int j = getCoins();
        if(itemCounts[i] < 9 && j >= Prop.costs[i])
        {
            itemCounts[i]++;
            spendCoins(Prop.costs[i]);
            return 1;
        } else
        {
            return 0;
        }
    }

    public final static boolean useItem(int i)
    {
        if(itemCounts[i] > 0)
        {
            itemCounts[i]--;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Maps the prop to its counter through getCostIndex; it returns false when that counter is
     * already at 9.
     */
    public final static boolean collectPickup(Prop prop1)
    {
        int i = prop1.getCostIndex();
        return incrementItem(i);
    }

    public final static int getItemCount(int i)
    {
        return itemCounts[i];
    }

    public final static void clearCarried()
    {
        carriedCount = 0;
        carriedWeight = 0;
    }

    /**
     * Returns a copy of the carried items in pick-up order and empties the load.
     * Game.collectCarried appends them to the stage total.
     */
    public final static Item[] takeCarried()
    {
        Item aitem[] = new Item[carriedCount];
        for(int i = 0; i < carriedCount; i++)
            aitem[i] = carried[i];

        carriedCount = 0;
        carriedWeight = 0;
        return aitem;
    }

    /**
     * getTime() serves as the item's weight. Example: with limit 110 and 100 carried, an item of
     * 15 gives 115 and is refused.
     */
    public final static boolean carryItem(Item item)
    {
        if(carriedWeight + item.getTime() <= limit)
        {
            carried[carriedCount++] = item;
            carriedWeight += item.getTime();
            return true;
        } else
        {
            return false;
        }
    }

    public final static int getStepDelay()
    {
        if(GoldenLifeCanvas.stimulantTimer.isRunning())
            return 70;
        // While item 7 is held, the delay drops by 10, e.g. role 1 gives 110 - 10 = 100.
        if(itemCounts[7] > 0)
            return stepDelay - 10;
        else
            return stepDelay;
    }

    /**
     * Item 9 raises the limit by 10, e.g. role 2 gives 140 + 10 = 150. Stores the result for
     * carryItem.
     */
    public final static int computeLimit()
    {
        limit = maxLoad;
        if(itemCounts[9] > 0)
            limit += 10;
        return limit;
    }

    public final static int getLimit()
    {
        return limit;
    }

    /**
     * The stimulant view of 56 replaces the role's view rather than adding to it; otherwise
     * holding prop kind 8 adds 8, for example 24 + 8 = 32 for role 0.
     */
    public final static int getViewSize()
    {
        if(GoldenLifeCanvas.stimulantTimer.isRunning())
            return 56;
        if(itemCounts[8] > 0)
            return viewSize + 8;
        else
            return viewSize;
    }

    public final static int getCarriedWeight()
    {
        return carriedWeight;
    }

    /**
     * Facing cycles through 0..3 in both directions; previousFacing wraps from 0 to 3.
     */
    public final static void nextFacing()
    {
        facing++;
        if(facing == 4)
            facing = 0;
    }

    public final static void previousFacing()
    {
        facing--;
        if(facing == -1)
            facing = 3;
    }

    public final static int getFacing()
    {
        return facing;
    }

    public final static int getBonus()
    {
        return scoreBonus;
    }

    /**
     * Stops at length - 9, so a nine-line help window never runs past the last string.
     */
    public final static void cursorRight()
    {
        if(cursor < Game.helpStrings.length - 9)
            cursor++;
    }

    public final static void cursorLeft()
    {
        if(cursor > 0)
            cursor--;
    }

    public final static int getCursor()
    {
        return cursor;
    }

    public final static void resetFacingAndBonus()
    {
        facing = 0;
        scoreBonus = 0;
    }

    public final static void nextRole()
    {
        roleChoice = (roleChoice + 1) % 3;
    }

    public final static void previousRole()
    {
        // Adding 3 before the modulo keeps the result non-negative: role 0 gives (0 + 2) % 3 = 2.
        roleChoice = (roleChoice + 3 - 1) % 3;
    }

    public final static int getRoleChoice()
    {
        return roleChoice;
    }

    public final static void resetRoleChoice()
    {
        roleChoice = 0;
    }

    public final static void resetCursor()
    {
        cursor = 0;
    }

    public final static void toggleFlag()
    {
        toggle = toggle != 0 ? 0 : 1;
    }

    public final static int getToggle()
    {
        return toggle;
    }

    public final static void addCoins(int i)
    {
        coins += i;
    }

    /**
     * Refuses, leaving the coins as they were, when the balance would go below zero; buyItem
     * checks the balance first.
     */
    public final static boolean spendCoins(int i)
    {
        if(coins - i >= 0)
        {
            coins -= i;
            return true;
        } else
        {
            return false;
        }
    }

    public final static int getCoins()
    {
        return coins;
    }

    public final static void addBonus(int i)
    {
        bonus += i;
    }

    /**
     * Lowers each of the three timed props by one, and never below zero.
     */
    public final static void decayEffects()
    {
        if(itemCounts[8] > 0)
            itemCounts[8]--;
        if(itemCounts[7] > 0)
            itemCounts[7]--;
        if(itemCounts[9] > 0)
            itemCounts[9]--;
    }

    static 
    {
        carried = new Item[Game.itemsPerStage[Game.getLevel()]];
    }
}

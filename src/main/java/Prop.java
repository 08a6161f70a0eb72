// 道具系统
final public class Prop {
    /**
     * Parallel to costs: the same index gives a prop's name and its price, and both arrays have
     * ten entries.
     */
    public static final String[] names = // 道具名称列表
            {"万能钥匙", "探测器", "气球", "钻孔机", "兴奋剂", "定时器", "降落伞", "溜冰鞋", "手电筒",
            "大背包"};
    public static final int[] costs = // 道具价格列表
            {100, 300, 300, 300, 700, 700, 1000, 500, 500, 500};
    public static Prop[] props; // 已载入的道具列表
    private String name = null; // 道具名
    private int kind; // 道具种类
    /**
     * getCost indexes costs with this value, so it must lie between 0 and 9.
     */
    private int costIndex; // 对应的道具价格列表索引

    public Prop(int sceneNumber, String name, int kind, int costIndex) {
        this.name = name;
        this.kind = kind;
        this.costIndex = costIndex;
    }

    final public String getName() {
        return name;
    }

    final public int getKind() {
        return kind;
    }

    final public int getCostIndex() {
        return costIndex;
    }

    final public int getCost() {
        // Example: a Prop built with costIndex 3 returns costs[3], which is 300.
        return costs[costIndex];
    }

    // 根据道具类型使用道具,并返回成功与否
    static public final int useProp(int index) {
        // 这几种道具不在此处使用,直接返回-1
        if (index == 4 || index == 5 || index == 6 || index == 7 || index == 9)
            return -1;
        switch (index) {
            // 探测器,房间内的物品会直接出现
            case 1:
                // GameState.useItem is reached only once the screen check passes, so using the
                // prop on another screen returns 0 without calling it.
                if (Player.getScreen() == 10) {
                    // 使用失败则不生效
                    if (GameState.useItem(index)) {
                        Room.resetGrid();
                        Player.setState(42);
                        return 1;
                    }
                    return 0;
                }
                return 0;
            // 气球,直接上到上面一楼
            case 2:
                // 楼层不是最高层
                if (Player.getScreen() == 20 &&
                    Scene.getCurrentScene() + 1 < Game.gridCounts[Game.getLevel()]) {
                    // 使用失败则不生效
                    if (GameState.useItem(index)) {
                        // 上楼
                        Game.moveTo("upstairs");
                        Player.setState(42);
                        return 1;
                    }
                    return 0;
                }
                return 0;
            // 钻孔机,直接下到下面一楼
            case 3:
                // 楼层不是最低层
                if (Player.getScreen() == 20 &&
                    Scene.getCurrentScene() - 1 >= 0) {
                    // 使用失败则不生效
                    if (GameState.useItem(index)) {
                        // 下楼
                        Game.moveTo("downstairs");
                        Player.setState(42);
                        return 1;
                    }
                    return 0;
                }
                return 0;
            // 兴奋剂,提高行走速度和视野
            case 4:
                // 使用失败则不生效
                if (GameState.useItem(index)) {
                    GoldenLifeCanvas.stimulantTimer.activate();
                    Player.setState(42);
                    return 1;
                }
                return 0;
            // 定时器,增加营救倒计时
            case 5:
                if (GameState.useItem(index)) {
                    // 增加倒计时时间
                    GoldenLifeCanvas.clock.addTime(30);
                    Player.setState(42);
                    return 1;
                }
                return 0;
            // 降落伞,瞬间转移到出发点
            case 6:
                if (GameState.useItem(index)) {
                    // restartStage runs before finishStage, and this branch sets state 53 instead
                    // of the 42 used by the others.
                    Game.restartStage();
                    Game.finishStage();
                    Player.setState(53);
                    return 1;
                }
                return 0;
            default:
                System.out.println("ERROR in setUsePropEffect()");
                break;
        }
        return 0;
    }


    // 根据关数读取该关的信息量对应的道具数量
    public static final void loadProps(int sceneNumber) {

        if (sceneNumber >= Game.itemsPerStage.length)
            System.out.println("ERROR in createItems(int sceneNumber)");
        // 初始化道具列表
        props = new Prop[Game.propsPerStage[sceneNumber]];
        // 装载道具
        switch (sceneNumber) {
            // 第一关:万能钥匙
            case 0:
                // In each stage, kind numbers props from 0 upward, while costIndex equals the
                // names index, which picks both the label and the price. For example, the stage-2
                // balloon has kind 1 and costIndex 2, so its price is 300.
                props[0] = new Prop(sceneNumber, names[0], 0, 0);
                break;
                // 第二关:万能钥匙,钻孔机
            case 1:
                props[0] = new Prop(sceneNumber, names[0], 0, 0);
                props[1] = new Prop(sceneNumber, names[3], 1, 3);
                break;
                // 第三关:万能钥匙,气球,钻孔机
            case 2:
                props[0] = new Prop(sceneNumber, names[0], 0, 0);
                props[1] = new Prop(sceneNumber, names[2], 1, 2);
                props[2] = new Prop(sceneNumber, names[3], 2, 3);
                break;

        }
    }
}

// 道具选择器
final public class PropSelector {
    // 道具名称,道具介绍
    public static final String[][] descriptions =
            {{"万能钥匙", "打开一些锁住的房门"},
            {"探测器", "房间内对象直接出现"},
            {"气球", "直接到上层楼梯口"},
            {"钻孔机", "直接到下层楼梯口"},
            {"兴奋剂", "行走速度和视野增加"},
            {"定时器", "增加营救时间"},
            {"降落伞", "瞬间转移到出发点"},
            {"溜冰鞋", "本关行走速度增加"},
            {"手电筒", "本关视野扩大"},
            {"大背包", "本关载重增大"}};

    private static int cursor = 0; // 选择标记

    // 光标前移
    static public final void moveForward(int index) {
        // Wrapping uses Prop.costs.length (10), so cursor indexes descriptions, names and costs
        // alike. Only one wrap is applied: from 9, step 1 gives 0, and steps of 0 to 10 stay
        // within 0 to 9.
        cursor += index;
        // 循环使用
      if (cursor >= Prop.costs.length)
            cursor -= Prop.costs.length;
    }

    // 光标后移
    static public final void moveBack(int index) {
        // Example: from 0, step 1 gives -1, then 9. Only one wrap is added, so larger steps can
        // leave cursor negative.
        cursor -= index;
        // 循环使用
        if (cursor <= -1)
            cursor += Prop.costs.length;
    }

    static public final int getCursor() {
        return cursor;
    }
}

// 道具卡片所形成的物品系统
final public class Item {
    private String name; // 卡片名
    private int category; // 卡片种类
    private int time; // 卡片获取所需要的时间
    private int price; // 卡片售卖价格
    private int bonus; // 卡片评估的分值
    private int level; // 卡片等级
    private String description; //卡片说明
    /**
     * Shared by all callers and replaced as a whole on each loadItems call, so the previous
     * scene's cards are dropped. It stays null until the first load. Card indexes follow the order
     * of assignment in loadItems.
     */
    static public Item[] items; // 卡片列表

    /**
     * Every value is stored as given, with no range or null checks.
     */
    public Item(int sceneNumber, String name, int category, int level, int time, int price,
                int bonus, String description) {
        this.name = name;
        this.category = category;
        this.level = level;
        this.time = time;
        this.price = price;
        this.bonus = bonus;
        this.description = description;
    }

    final public String getName() {
        return name;
    }

    final public int getCategory() {
        return category;
    }

    final public int getTime() {
        return time;
    }

    final public int getPrice() {
        return price;
    }

    final public int getBonus() {
        return bonus;
    }

    final public int getLevel() {
        return level;
    }

    final public String getDescription() {
        return description;
    }

    // 根据关数sceneNumber读取该关的信息量对应的卡片数目
    static public final void loadItems(int sceneNumber) {
        // On this branch only a message is printed, and the method carries on to the allocation
        // below.
        if (sceneNumber >= Game.itemsPerStage.length)
            System.out.println("ERROR in createItems(int sceneNumber)");
        // The array length comes from Game.itemsPerStage, so that entry must be at least the number
        // of cards filled in below: 10, 10, 12, 12 and 20 for scenes 0 to 4. Any extra slots stay
        // null.
        items = new Item[Game.itemsPerStage[sceneNumber]];
        // A scene number in range but without a case below leaves every slot of the new array
        // null.
        switch (sceneNumber) {
            case 0:
                // Scene 0 has ten cards, all of category 0, with levels 0 to 2. Three cards have
                // level 1 or 2 (indexes 4, 7 and 8), and the rest have level 0.
                items[0] = new Item(sceneNumber, "康熙大辞典", 0, 0, 60, 3000, 0, "全世界最厚的字典");
                items[1] = new Item(sceneNumber, "金庸全集", 0, 0, 30, 2000, 0, "飞雪连天射白鹿笑书神侠倚碧鸳");
                items[2] = new Item(sceneNumber, "十万个为什么", 0, 0, 20, 1000, 100, "经典少儿读物");
                items[3] = new Item(sceneNumber, "精装四大名著", 0, 0, 40, 2000, 0, "看多少遍都不会厌");
                items[4] = new Item(sceneNumber, "葵花宝典", 0, 1, 10, 200, 300, "欲练神功 挥刀自宫");
                items[5] = new Item(sceneNumber, "张爱玲全集", 0, 0, 30, 1500, 200, "让无数女人落泪的作品");
                items[6] = new Item(sceneNumber, "上下五千年", 0, 0, 70, 5000, 0, "人类文明的发展史");
                items[7] = new Item(sceneNumber, "厨神秘录", 0, 1, 20, 800, 300, "有空玩玩《美味小厨神》吧");
                items[8] = new Item(sceneNumber, "救生员宝典", 0, 2, 10, 1500, 0, "成为金牌救生员的必备品");
                items[9] = new Item(sceneNumber, "四库全书", 0, 0, 40, 3000, 100, "包罗万象的百科全书");
                break;
            case 1:
                // Scene 1 has ten cards: indexes 0 to 4 are category 0 and indexes 5 to 9 are
                // category 1. Levels here range from 3 to 9, so they do not overlap with scene 0's
                // range.
                items[0] = new Item(sceneNumber, "女人", 0, 3, 45, 2000, 100, "一种复杂的动物");
                items[1] = new Item(sceneNumber, "男人", 0, 4, 60, 2000, 0, "一种辛苦的动物");
                items[2] = new Item(sceneNumber, "胖子", 0, 4, 75, 2500, 0, "过度肥胖对身体有害");
                items[3] = new Item(sceneNumber, "波斯猫", 0, 5, 10, 500, 300, "有点娇气的宠物");
                items[4] = new Item(sceneNumber, "古董花瓶", 0, 6, 20, 1500, 200, "明清时期的藏品");
                items[5] = new Item(sceneNumber, "孩子", 1, 7, 40, 4000, 0, "祖国的花朵");
                items[6] = new Item(sceneNumber, "老人", 1, 4, 65, 5000, 0, "人生必经的阶段");
                items[7] = new Item(sceneNumber, "婴儿", 1, 7, 25, 3500, 400, "不懂事但很快乐");
                items[8] = new Item(sceneNumber, "钱箱", 1, 8, 15, 2000, 500, "身外之物");
                items[9] = new Item(sceneNumber, "笔记本电脑", 1, 9, 5, 2000, 0, "IBM T42");
                break;
            case 2:
                // Scene 2 has twelve cards in three category blocks of four: 0 to 3 are category
                // 0, 4 to 7 are category 1 and 8 to 11 are category 2. Levels range from 1 to 11,
                // and level 6 is the most frequent.
                items[0] = new Item(sceneNumber, "北京猿人头骨", 0, 6, 30, 1500, 0, "老祖先的头骨");
                items[1] = new Item(sceneNumber, "古钱币", 0, 6, 20, 1000, 400, "战国时期的套币");
                items[2] = new Item(sceneNumber, "唐三彩", 0, 6, 50, 2000, 0, "杰出的手工艺品");
                items[3] = new Item(sceneNumber, "孙子兵法竹简", 0, 2, 40, 1500, 200, "三十六计");
                items[4] = new Item(sceneNumber, "兵马俑", 1, 6, 70, 4000, 0, "秦始皇的杰作");
                items[5] = new Item(sceneNumber, "清明上河图", 1, 2, 10, 1500, 200, "明清时期的繁华景象");
                items[6] = new Item(sceneNumber, "干将莫邪", 1, 6, 30, 2500, 0, "著名的神兵");
                items[7] = new Item(sceneNumber, "木乃伊", 1, 6, 40, 2000, 300, "古埃及的文物");
                // Levels 10 and 11 appear only in this scene, at indexes 8 and 11.
                items[8] = new Item(sceneNumber, "海洋之心", 2, 10, 10, 1000, 500, "泰坦尼克号的惨剧");
                items[9] = new Item(sceneNumber, "恐龙化石", 2, 6, 50, 4000, 0, "一个灭绝的族群");
                items[10] = new Item(sceneNumber, "四十二章经", 2, 1, 20, 2000, 200, "韦小宝的收藏");
                items[11] = new Item(sceneNumber, "神州十号", 2, 11, 80, 5000, 0, "可能还只是模型");
                break;
            case 3:
                // Scene 3 has twelve cards in four category blocks of three: 0 to 2, 3 to 5, 6 to
                // 8 and 9 to 11 hold categories 0 to 3. Prices range from 1000 up to 5000 for the
                // last card.
                items[0] = new Item(sceneNumber, "胖阳", 0, 4, 70, 2500, 0, "是结实不是胖");
                items[1] = new Item(sceneNumber, "小叶子", 0, 7, 30, 1000, 300, "天生丽质的小女孩");
                items[2] = new Item(sceneNumber, "物理老师", 0, 4, 60, 2000, 200, "被天上掉下的苹果砸晕了");
                items[3] = new Item(sceneNumber, "语文老师", 1, 3, 45, 1500, 200, "喜欢把错别字称为通假字");
                items[4] = new Item(sceneNumber, "大头", 1, 4, 55, 3000, 0, "大头大头下雨不愁");
                items[5] = new Item(sceneNumber, "铁男", 1, 4, 60, 2500, 0, "足球健将");
                items[6] = new Item(sceneNumber, "数学老师", 2, 3, 50, 2000, 200, "聪明\"绝顶\"");
                items[7] = new Item(sceneNumber, "小三", 2, 4, 55, 2500, 0, "电脑游戏高手");
                items[8] = new Item(sceneNumber, "化学老师", 2, 4, 60, 2000, 200, "似乎就是他造成的事故");
                items[9] = new Item(sceneNumber, "一休哥", 3, 7, 40, 2000, 500, "最聪明的小和尚");
                items[10] = new Item(sceneNumber, "教导主任", 3, 4, 65, 4000, 200, "严厉的老头");
                items[11] = new Item(sceneNumber, "校长", 3, 4, 60, 5000, 200, "因为个人作风问题正在接受调查");
                break;
            case 4:
                // Scene 4 has twenty cards in five category blocks of four: index i has category i
                // / 4. For example, index 13 gives 13 / 4 = 3.
                items[0] = new Item(sceneNumber, "门卫", 0, 4, 70, 1500, 0, "看门的壮汉");
                items[1] = new Item(sceneNumber, "清洁工", 0, 3, 45, 1500, 0, "扫地的阿姨");
                items[2] = new Item(sceneNumber, "复印机", 0, 12, 20, 1000, 200, "一种办公用具");
                items[3] = new Item(sceneNumber, "人事档案", 0, 1, 10, 1000, 100, "记录着所有员工的资料");
                items[4] = new Item(sceneNumber, "职员", 1, 4, 60, 2000, 0, "最辛苦的工人");
                // A card's level is independent of its category. This category-1 card has level 3,
                // lower than the level 12 of index 2 in category 0.
                items[5] = new Item(sceneNumber, "财务", 1, 3, 50, 1500, 0, "一个月总要辛苦那几天");
                items[6] = new Item(sceneNumber, "投影仪", 1, 12, 10, 1000, 200, "一种办公用具");
                items[7] = new Item(sceneNumber, "财务报表", 1, 0, 20, 1500, 200, "记录着公司财务状况");
                items[8] = new Item(sceneNumber, "秘书", 2, 3, 40, 2000, 0, "年轻漂亮的小姐");
                items[9] = new Item(sceneNumber, "保安", 2, 4, 75, 2500, 0, "拳击冠军");
                // This name also appears at index 9 of scene 1 with a different price and bonus.
                // Only one scene's array is loaded at a time, so the two never sit in items
                // together.
                items[10] = new Item(sceneNumber, "笔记本电脑", 2, 9, 5, 1000, 200, "SONY 505");
                items[11] = new Item(sceneNumber, "合同副本", 2, 2, 10, 1500, 300, "留作备份用");
                items[12] = new Item(sceneNumber, "项目经理", 3, 4, 60, 3000, 0, "IT包工头");
                items[13] = new Item(sceneNumber, "工程师", 3, 4, 55, 2500, 0, "IT民工");
                items[14] = new Item(sceneNumber, "服务器", 3, 9, 30, 2000, 200, "思科 未知型号");
                items[15] = new Item(sceneNumber, "机密文件", 3, 2, 10, 1500, 400, "商业秘密");
                items[16] = new Item(sceneNumber, "总经理", 4, 4, 60, 3500, 0, "日理万机");
                // This card has the highest time, 80, and the highest price, 5000, in this scene.
                items[17] = new Item(sceneNumber, "董事长", 4, 4, 80, 5000, 500, "幕后黑手");
                items[18] = new Item(sceneNumber, "支票簿", 4, 1, 5, 1500, 300, "丢了就麻烦大了");
                items[19] = new Item(sceneNumber, "保险箱", 4, 8, 35, 3000, 400, "似乎要密码才能打开");
                break;
        }
    }


}

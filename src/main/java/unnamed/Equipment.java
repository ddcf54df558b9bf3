package unnamed;

// 装备：类型 1-6 为剑，7-12 为甲
public final class Equipment {
    private static String[] names = {"木剑", "青铜剑", "寒铁剑", "黄金剑", "白金剑", "轩辕剑", "布衣", "青铜甲", "寒铁甲", "黄金甲", "白金甲", "天蚕甲"};

    public String name;
    public int kind;
    public int equipped; // 1 while worn
    // Percent added to attack (swords) and to defence (armour) while worn.
    public int firstBonus;
    public int secondBonus;

    public Equipment(int type) {
        this.kind = type;
        this.name = names[type - 1];
        if (type <= 6) {
            this.firstBonus = 10 * type;
        } else {
            this.secondBonus = 10 * (type - 6);
        }
    }
}

package unnamed;

// 技能：1 冰霜风暴，2 烈焰灼身
public final class Magic {
    public int type;

    public Magic(int type) {
        this.type = type;
    }
}

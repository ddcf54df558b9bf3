package unnamed;

// 野兽与魔兽
public final class Fighter extends ActorBase {
    // Exp for one wolf or tiger of level 1, 2, ...; higher levels take the last entry.
    public static int[] wolfTable = {5, 6, 7, 8, 9, 10, 12, 14, 16, 18};
    public static int[] tigerTable = {7, 8, 10, 11, 13, 14, 16, 18, 20, 23};
    // The bosses of battles 10 to 14: attack, defence and HP. BattleScreen uses the same attack and
    // defence as fixed figures.
    private static String[] bossNames = {"猿猴王", "人面兽", "兕", "道吼", "地翼魔"};
    private static int[][] bossStats = {{200, 60, 300}, {250, 100, 600}, {300, 120, 800}, {400, 150, 1000}, {500, 180, 1200}};

    public Fighter(String label, AnimatedSprite sprite) {
        super(sprite);
        this.label = label;
    }

    public static int expFor(int[] table, int level) {
        return table[Math.min(Math.max(level, 1), table.length) - 1];
    }

    // A boss, by its label.
    public final void init(String label) {
        this.label = label;
        for (int i = 0; i < bossNames.length; i++) {
            if (bossNames[i].equals(label)) {
                this.power = bossStats[i][0];
                this.defense = bossStats[i][1];
                this.maxHp = bossStats[i][2];
            }
        }
        this.count = this.maxHp;
        this.available = true;
    }

    // A wolf or tiger at the hero's level; the hero's rank multiplies its attack.
    public final void init(String label, int heroLevel, int heroRank) {
        this.label = label;
        this.level = heroLevel;
        if (label.equals("老虎")) {
            this.power = 3 * heroLevel * heroRank;
            this.defense = 2 * heroLevel;
            this.maxHp = 50 + 25 * heroLevel;
        } else {
            this.power = 2 * heroLevel * heroRank;
            this.defense = heroLevel;
            this.maxHp = 40 + 20 * heroLevel;
        }
        this.count = this.maxHp;
    }

    public final int level() {
        return this.level;
    }

    public final int currentHp() {
        return this.count;
    }

    public final int maxHpValue() {
        return this.maxHp;
    }

    // The defence the hero's attack must get through.
    public final int attackValue() {
        return this.defense;
    }

    // The HP this foe's hit takes: its attack less half the given defence, at least 1.
    public final int hitDamage(int defence) {
        return Math.max(1, this.power - defence / 2);
    }

    public final int getPrimaryStat() {
        return this.power;
    }

    public final int getSecondaryStat() {
        return this.defense;
    }
}

/*
 * Tests pin the game model's numbers against fresh objects built on one shared hero sprite sheet.
 * The player tests cover level rises, item use, equipment bonuses and skill damage, the foe tests
 * cover stats that depend on init arguments, and the map tests walk a 22 by 35 box over two stage
 * maps and read the tile flags it sets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the game model rests on: levels, items, equipment, damage, foes and the maps.
 */
public class ModelTest {
    /**
     * Built once in startHost and handed to every PlayerStats, so no test may change it.
     */
    static AnimatedSprite heroTiles;

    @BeforeClass
    public static void startHost() throws Exception {
        // Runs before Image.createImage below, which needs the harness in place.
        Harness.start();
        // The sheet is 66 by 140 with 3 and 4 as the other arguments; 66/3 = 22 and 140/4 = 35,
        // the same box the map tests pass to canWalk.
        heroTiles = new AnimatedSprite(Image.createImage(66, 140), 3, 4);
    }

    @Test
    public void levelsFollowExperienceAndNeverFall() {
        PlayerStats hero = new PlayerStats(heroTiles);
        assertEquals(1, hero.updateLevel());
        assertEquals(20, hero.maxHp());
        assertEquals(2, hero.skills.size());
        // count is dropped to 1 first, so the later getHp of 233 shows the level rise refilling it
        // to the new maximum.
        hero.count = 1;
        hero.range = PlayerStats.levelThresholds[10];
        assertEquals(10, hero.updateLevel());
        assertTrue(hero.leveledUp);
        assertEquals(233, hero.maxHp());
        assertEquals(233, hero.getHp());
        assertEquals(2, hero.computeRank());
        // With range back at 0, updateLevel still reports 10, so a level once reached is kept.
        hero.range = 0;
        assertEquals(10, hero.updateLevel());
    }

    @Test
    public void itemUseResults() {
        PlayerStats hero = new PlayerStats(heroTiles);
        assertEquals(-1, hero.useItem(1));
        // Item 10 is used at once, so the returns that follow depend only on the item 1 and item 4
        // entries added after it.
        hero.addItem(10);
        assertEquals(3, hero.useItem(10));
        hero.addItem(1);
        hero.addItem(1);
        assertEquals(0, hero.useItem(1)); // nothing to restore
        hero.addItem(4);
        hero.defense = 0;
        assertEquals(0, hero.useItem(4)); // meat restores HP only
        hero.count = 10;
        assertEquals(1, hero.useItem(1));
        assertEquals(12, hero.getHp()); // 10% of 20
        assertEquals(2, hero.useItem(1));
        // This count holds only for this exact order of adds and uses.
        assertEquals(2, hero.items.size());
    }

    @Test
    public void equippedPiecesRaiseAttackAndDefence() {
        PlayerStats hero = new PlayerStats(heroTiles);
        hero.addEquipment(2);
        hero.addEquipment(8);
        assertEquals(18, hero.baseAttack());
        assertEquals(10, hero.baseDefense());
        // Indices 2 and 3 are the two pieces just added, so a new hero already holds two entries
        // ahead of them.
        Equipment sword = (Equipment) hero.equipment.elementAt(2);
        Equipment armour = (Equipment) hero.equipment.elementAt(3);
        assertEquals("青铜剑", sword.name);
        assertTrue(sword.kind <= 6 && armour.kind >= 7);
        // Setting equipped to 1 adds 3 to attack and 2 to defence, from 18 and 10 up to 21 and 12.
        sword.equipped = 1;
        armour.equipped = 1;
        assertEquals(21, hero.baseAttack());
        assertEquals(12, hero.baseDefense());
    }

    @Test
    public void damageAndSkills() {
        PlayerStats hero = new PlayerStats(heroTiles);
        assertEquals(52, hero.attackDamage(1));
        assertEquals(0, hero.attackDamage(60));
        // getMp starts from this 6 in the checks below, and each skill's preview must equal the
        // damage actually dealt.
        hero.defense = 6;
        assertEquals(hero.waterSkillPreview(), hero.waterSkillDamage());
        assertEquals(5, hero.getMp()); // 30% of 6
        assertEquals(hero.fireSkillPreview(), hero.fireSkillDamage());
        assertEquals(3, hero.getMp()); // 40% of 6
        assertTrue(hero.fireSkillPreview() > hero.waterSkillPreview());
    }

    @Test
    public void foesScaleWithTheHero() {
        AnimatedSprite tiles = new AnimatedSprite(Image.createImage(120, 35), 3, 1);
        Fighter wolf = new Fighter("野狼", tiles);
        Fighter tiger = new Fighter("老虎", tiles);
        // The last argument scales the stats: raising it from 1 to 2 makes the primary stat 12.
        wolf.init(wolf.label, 3, 1);
        tiger.init(tiger.label, 3, 1);
        assertEquals(3, wolf.level());
        assertEquals(100, wolf.currentHp());
        assertEquals(wolf.maxHpValue(), wolf.currentHp());
        assertEquals(3, wolf.attackValue());
        assertTrue(tiger.getPrimaryStat() > wolf.getPrimaryStat() && tiger.getSecondaryStat() > wolf.getSecondaryStat());
        assertEquals(5, wolf.hitDamage(wolf.attackValue()));
        wolf.init(wolf.label, 3, 2);
        assertEquals(12, wolf.getPrimaryStat());
        // A fighter that was never passed to init still returns 1 here.
        assertEquals(1, new Fighter("野狼", tiles).hitDamage(100));
        Fighter ape = new Fighter("猿猴王", tiles);
        // The one-argument init gives this foe fixed values, 200 and 60, with no level arguments.
        ape.init(ape.label);
        assertEquals(200, ape.getPrimaryStat());
        assertEquals(60, ape.attackValue());
        assertTrue(ape.updateAvailable());
        assertEquals(Fighter.wolfTable[0], Fighter.expFor(Fighter.wolfTable, 1));
        // Level 50 yields the table's last entry.
        assertEquals(Fighter.wolfTable[Fighter.wolfTable.length - 1], Fighter.expFor(Fighter.wolfTable, 50));
    }

    @Test
    public void wallsStopAndSpecialTilesFlag() {
        TileCollider maps = new TileCollider();
        int[][] map = maps.stage70Map;
        // columns and rows must match the map before each canWalk call, so they are set again when
        // the map changes.
        maps.columns = map[0].length;
        maps.rows = map.length;
        assertTrue(maps.canWalk(map, 66, 528, 22, 35));
        assertFalse(maps.canWalk(map, 0, 8 * 22, 22, 35)); // wall
        assertFalse(maps.canWalk(map, -4, 528, 22, 35)); // outside
        assertFalse(maps.canWalk(map, 0, 30 * 22 - 30, 22, 35));
        assertFalse(maps.hitTile10 || maps.hitTile11 || maps.hitTile15 || maps.hitTile30);
        // At x 264 and y 86 the box is blocked, and hitTile10 is the only flag raised.
        assertFalse(maps.canWalk(map, 12 * 22, 3 * 22 + 20, 22, 35));
        assertTrue(maps.hitTile10);
        assertFalse(maps.hitTile11);
        int[][] tablets = maps.stage110Map;
        maps.columns = tablets[0].length;
        maps.rows = tablets.length;
        // On the second map the box at 154, 66 is blocked and raises hitTile30.
        assertFalse(maps.canWalk(tablets, 7 * 22, 3 * 22, 22, 35));
        assertTrue(maps.hitTile30);
    }
}

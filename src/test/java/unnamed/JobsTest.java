package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * The jobs of JOBS.md, each started the way a player does: from the title menu, with keys.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start();
    }

    private static Condition mode(final int mode) {
        return new Condition() {
            public boolean holds() {
                return GameScreen.mode == mode;
            }
        };
    }

    private static Condition state(final int state) {
        return new Condition() {
            public boolean holds() {
                return game.state == state;
            }
        };
    }

    // Walks one step in place, so the game checks what the hero touches there.
    private static void nudge(int gameAction) throws Exception {
        hold(key(gameAction), 150);
    }

    // Pages a dialog with the right soft key until it hands back the map.
    private static void finishDialog() throws Exception {
        for (int i = 0; i < 20 && GameScreen.mode == 2 && game.state == 4; i++) {
            Thread.sleep(80);
            press(RIGHT_SOFT);
        }
    }

    private static void talkTo(CollidableSprite person) throws Exception {
        place(person.x, person.y);
        nudge(Canvas.LEFT);
        waitFor(mode(2), 3000);
        assertTrue(game.dialog.visible);
    }

    // Walks onto the village's bottom edge or its key door; true when it leads into the forbidden land.
    private static boolean entersForbiddenLand(boolean keyDoor) throws Exception {
        goTo(20);
        GateSprite door = keyDoor ? game.scene.backDoors[3] : game.scene.wineDoor3;
        place(door.x, door.y);
        nudge(Canvas.DOWN);
        waitFor(mode(1), 3000);
        return game.scene.stage == 100;
    }

    // Presses fire until the battle hands back the map (or the title menu).
    private static void fightToEnd() throws Exception {
        for (int i = 0; i < 100 && GameScreen.mode == 3 && game.state == 4; i++) {
            press(key(Canvas.FIRE));
            Thread.sleep(150);
        }
    }

    private static void touchTile(int stage, int col, int row) throws Exception {
        goTo(stage);
        place(col * 22, row * 22 + 24);
        hold(key(Canvas.UP), 120);
        waitFor(mode(3), 3000);
    }

    // Job 1: the loading screen ends on the six-entry title menu; up and down wrap.
    @Test
    public void job01Start() throws Exception {
        toTitle();
        assertTrue(game.titleMenu.visible);
        assertNotNull(game.bgMusic);
        press(key(Canvas.UP));
        assertEquals(5, TitleScreen.selectedIndex);
        press(key(Canvas.DOWN));
        assertEquals(0, TitleScreen.selectedIndex);
    }

    // Job 2: the stage-0 text on black, paged back and forth, then the opening, skipped to stage 10.
    @Test
    public void job02NewGame() throws Exception {
        toTitle();
        press(key(Canvas.FIRE));
        assertEquals(4, game.state);
        assertEquals(2, GameScreen.mode);
        assertEquals(0, game.scene.stage);
        assertEquals(1, game.dialog.state);
        Thread.sleep(100);
        press(RIGHT_SOFT);
        assertEquals(1, game.dialog.pageIndex);
        press(LEFT_SOFT);
        assertEquals(0, game.dialog.pageIndex);
        finishDialog();
        assertEquals(6, GameScreen.mode);
        assertTrue(game.opening.visible);
        assertEquals(1, game.opening.mode);
        press(RIGHT_SOFT);
        waitFor(mode(1), 3000);
        assertEquals(10, game.scene.stage);
        assertEquals(88, game.scene.hero.x);
        assertEquals(44, game.scene.hero.y);
    }

    // Job 3: the hero walks with the keys, walls stop him, the view follows and stops at the edge.
    @Test
    public void job03Walk() throws Exception {
        newGame();
        PlayerStats hero = game.scene.hero;
        hold(key(Canvas.RIGHT), 300);
        assertTrue(hero.x > 88);
        assertEquals(0, game.moveDir);
        assertEquals(1, hero.frameCount);
        hold(key(Canvas.UP), 1000);
        assertEquals(24, hero.y); // row 0 of the house is wall
        assertArrayEquals(new int[] {9, 10, 11}, hero.frames2);
        goTo(20);
        run(new Runnable() {
            public void run() {
                GameScreen.originX = 480;
            }
        });
        place(560, 250);
        hold(key(Canvas.RIGHT), 2500);
        assertEquals(636, hero.x); // the last 4 px step inside the 660 px map
        assertEquals(30 * 22 - GameCanvas.screenWidth, GameScreen.originX);
    }

    // Job 4: meeting a person opens the talk; its end gives walking back.
    @Test
    public void job04Talk() throws Exception {
        newGame();
        hold(key(Canvas.LEFT), 800);
        waitFor(mode(2), 2000);
        assertEquals(2, game.dialog.state);
        assertSame(DialogueScript.MOTHER, game.dialog.pages);
        finishDialog();
        assertEquals(1, GameScreen.mode);
        assertFalse(game.dialog.visible);
        assertTrue(game.touchHeld);
    }

    // Job 5: every door leads through the wipe to a stage, and every stage is reached.
    @Test
    public void job05Doors() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                game.scene.hasKey = true;
                game.scene.hasTicket = true;
                game.scene.questStarted = true;
            }
        });
        int[] stages = {10, 20, 30, 40, 50, 70, 80, 100, 110, 120, 130, 140};
        boolean[] reached = new boolean[15];
        reached[1] = true;
        for (int s = 0; s < stages.length; s++) {
            goTo(stages[s]);
            GateSprite[] doors = {game.scene.wineDoor, game.scene.wineDoor2, game.scene.wineDoor3, null, null, null, null, null};
            System.arraycopy(game.scene.backDoors == null ? new GateSprite[5] : game.scene.backDoors, 0, doors, 3, 5);
            int used = 0;
            for (int d = 0; d < doors.length; d++) {
                // Doors of the stage that setStage placed (unplaced back doors stay at 0, 0).
                if (doors[d] == null || doors[d].x == 0 && doors[d].y == 0 || !doors[d].active) {
                    continue;
                }
                goTo(stages[s]);
                place(doors[d].x, doors[d].y);
                nudge(doors[d].y == 0 ? Canvas.UP : Canvas.DOWN);
                waitFor(mode(2), 2000);
                if (game.dialog.visible) {
                    // Stage 50's inner door lies by the mother's bed: she speaks first.
                    finishDialog();
                    nudge(Canvas.DOWN);
                    waitFor(mode(2), 2000);
                }
                assertTrue(game.wipe.visible);
                waitFor(mode(1), 3000);
                assertNotSame("door " + d + " of stage " + stages[s], Integer.valueOf(stages[s]), Integer.valueOf(game.scene.stage));
                reached[game.scene.stage / 10] = true;
                used++;
            }
            assertTrue("stage " + stages[s] + " has a way out", used > 0);
        }
        for (int s = 0; s < stages.length; s++) {
            assertTrue("stage " + stages[s] + " is reached", reached[stages[s] / 10]);
        }
    }

    // Job 6: what the hero does moves the story, and the end returns to the title menu.
    @Test
    public void job06Story() throws Exception {
        newGame();
        final MapScene scene = game.scene;
        goTo(40);
        talkTo(scene.npcLiShi);
        finishDialog();
        assertTrue(scene.questStarted);
        goTo(20);
        place(scene.backDoors[0].x, scene.backDoors[0].y + 4);
        nudge(Canvas.UP);
        waitFor(mode(1), 3000);
        assertEquals(50, scene.stage);
        assertFalse(scene.npcDafu.visible);
        assertFalse(entersForbiddenLand(false));
        assertFalse(entersForbiddenLand(true));
        goTo(20);
        talkTo(scene.npcDafu);
        finishDialog();
        assertEquals(50, scene.stage);
        assertTrue(scene.npcDafu.visible && scene.npcDafu.active);
        assertEquals(110, scene.hero.x);
        goTo(20);
        assertFalse(scene.npcDafu.active);
        goTo(30);
        assertFalse(scene.backDoors[0].active);
        talkTo(scene.npcYangDaye);
        finishDialog();
        goTo(30);
        assertTrue(scene.backDoors[0].active);
        goTo(50);
        run(new Runnable() {
            public void run() {
                scene.hero.addItem(10);
            }
        });
        talkTo(scene.npcYuwenMa);
        assertSame(DialogueScript.MOTHER_CURED, game.dialog.pages);
        finishDialog();
        assertTrue(scene.motherCured);
        assertEquals(0, scene.hero.items.size());
        goTo(50);
        assertFalse(scene.npcYuwenMa.active);
        goTo(40);
        talkTo(scene.npcLiShi);
        finishDialog();
        assertTrue(scene.hasKey);
        assertTrue(entersForbiddenLand(false));
        assertTrue(entersForbiddenLand(true));
        run(new Runnable() {
            public void run() {
                scene.beast1Sealed = scene.beast2Sealed = scene.beast3Sealed = scene.beast4Sealed = true;
            }
        });
        waitFor(mode(2), 2000);
        assertEquals(1, game.dialog.state);
        assertTrue(scene.locked);
        finishDialog();
        waitFor(state(3), 2000);
        run(new Runnable() {
            public void run() {
                game.setState(4);
            }
        });
        assertFalse(entersForbiddenLand(false));
        assertFalse(entersForbiddenLand(true));
    }

    // Job 7: a field battle from a rock; attack until won, with its rewards.
    @Test
    public void job07FieldBattle() throws Exception {
        newGame();
        PlayerStats hero = game.scene.hero;
        touchTile(70, 12, 3);
        BattleScreen battle = game.battleScreen2;
        assertEquals(1, battle.stageId);
        assertEquals(1, battle.menuMode);
        assertEquals(132, hero.x); // the hero's battle spot
        fightToEnd();
        assertEquals(1, GameScreen.mode);
        assertEquals(Fighter.wolfTable[0], hero.range);
        assertEquals(4, ((ItemData) hero.items.elementAt(0)).id);
        assertEquals(12 * 22, hero.x); // back where he stood
        assertFalse(game.scene.maps.hitTile10);
    }

    // Job 7: two foes, the target cursor, the magic checks, the escape and a lost battle.
    @Test
    public void job07MoreBattles() throws Exception {
        newGame();
        final PlayerStats hero = game.scene.hero;
        touchTile(80, 16, 3);
        BattleScreen battle = game.battleScreen2;
        assertEquals(3, battle.stageId);
        assertEquals(2, battle.participants.size());
        Thread.sleep(200);
        press(key(Canvas.DOWN));
        assertEquals(1, battle.targetIndex);
        run(new Runnable() {
            public void run() {
                hero.defense = 0;
            }
        });
        press(key(Canvas.RIGHT), key(Canvas.FIRE));
        assertTrue(battle.noMagicFlag);
        press(key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.FIRE));
        assertEquals(1, GameScreen.mode);
        assertEquals(16 * 22, hero.x);
        run(new Runnable() {
            public void run() {
                hero.range = 300;
            }
        });
        touchTile(70, 14, 7); // battle 5: a wolf, then a tiger
        final Fighter wolf = (Fighter) battle.participants.elementAt(0);
        final Fighter tiger = (Fighter) battle.participants.elementAt(1);
        run(new Runnable() {
            public void run() {
                wolf.count = tiger.count = hero.count = 10000;
            }
        });
        Thread.sleep(200);
        press(key(Canvas.DOWN), key(Canvas.FIRE)); // the cursor stays on the tiger while each foe hits
        final int left = 10000 - wolf.hitDamage(wolf.attackValue()) - tiger.hitDamage(tiger.attackValue());
        waitFor(new Condition() {
            public boolean holds() {
                return hero.count <= left;
            }
        }, 5000);
        Thread.sleep(300);
        assertEquals(left, hero.count);
        press(key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.FIRE));
        assertEquals(1, GameScreen.mode);
        touchTile(100, 6, 3);
        assertEquals(6, game.battleScreen2.stageId);
        assertEquals(3, game.battleScreen2.menuMode);
        run(new Runnable() {
            public void run() {
                hero.count = 1;
            }
        });
        fightToEnd();
        assertEquals(3, game.state);
    }

    // Job 8: the ape king (escape and victory) and a sealed beast.
    @Test
    public void job08Bosses() throws Exception {
        newGame();
        final MapScene scene = game.scene;
        goTo(80);
        place(scene.monkeyKing.x + 10, scene.monkeyKing.y);
        nudge(Canvas.LEFT);
        waitFor(mode(3), 2000);
        assertEquals(10, game.battleScreen2.stageId);
        assertEquals(70, game.battleScreen2.returnStage);
        Thread.sleep(200);
        press(key(Canvas.LEFT), key(Canvas.FIRE));
        assertEquals(70, scene.stage);
        assertEquals(66, scene.hero.x);
        run(new Runnable() {
            public void run() {
                scene.hero.range = 100000;
            }
        });
        goTo(80);
        place(scene.monkeyKing.x + 10, scene.monkeyKing.y);
        nudge(Canvas.LEFT);
        waitFor(mode(3), 2000);
        fightToEnd();
        assertTrue(scene.apeKingBeaten);
        assertFalse(scene.monkeyKing.active);
        assertEquals(4, scene.hero.equipment.size());
        assertEquals(10, ((ItemData) scene.hero.items.lastElement()).id);
        touchTile(110, 7, 3);
        assertEquals(11, game.battleScreen2.stageId);
        fightToEnd();
        assertTrue(scene.beast1Sealed);
        goTo(110);
        place(7 * 22, 3 * 22 + 24);
        hold(key(Canvas.UP), 200);
        assertEquals(1, GameScreen.mode);
    }

    // Job 9: the status screen from the map and from a battle.
    @Test
    public void job09Status() throws Exception {
        newGame();
        final PlayerStats hero = game.scene.hero;
        press(RIGHT_SOFT);
        assertEquals(4, GameScreen.mode);
        final StatusScreen status = game.statusMenu;
        run(new Runnable() {
            public void run() {
                status.freePoints = 2;
                hero.addItem(1);
                hero.count = 5;
            }
        });
        press(LEFT_SOFT);
        assertEquals(1, hero.lifePoints);
        assertEquals(1, status.freePoints);
        run(new Runnable() {
            public void run() {
                hero.magicPoints = 100;
            }
        });
        press(key(Canvas.DOWN), LEFT_SOFT);
        assertTrue(status.overflowNotice);
        assertEquals(1, status.freePoints);
        assertEquals(100, hero.magicPoints);
        press(key(Canvas.RIGHT), LEFT_SOFT); // page 2: the wine restores HP
        assertTrue(hero.count > 5);
        assertEquals(0, hero.items.size());
        press(key(Canvas.RIGHT));
        Thread.sleep(100);
        int attack = hero.baseAttack();
        press(LEFT_SOFT); // page 3: the wooden sword
        assertEquals(1, ((Equipment) hero.equipment.elementAt(0)).equipped);
        assertTrue(hero.baseAttack() > attack);
        press(key(Canvas.RIGHT), key(Canvas.RIGHT), key(Canvas.RIGHT)); // pages 4, 5 and 1
        press(RIGHT_SOFT);
        assertEquals(1, GameScreen.mode);
        assertFalse(status.visible);
        touchTile(70, 12, 3);
        Thread.sleep(200);
        press(key(Canvas.LEFT), key(Canvas.LEFT));
        press(key(Canvas.FIRE));
        assertEquals(4, GameScreen.mode);
        assertEquals(3, status.tab);
        press(RIGHT_SOFT);
        assertEquals(3, GameScreen.mode);
    }

    // Job 10: the settings over the map: music, record, resume, restart and back to the title.
    @Test
    public void job10Settings() throws Exception {
        newGame();
        press(LEFT_SOFT);
        assertEquals(5, GameScreen.mode);
        assertTrue(game.settings.visible);
        press(key(Canvas.UP), key(Canvas.UP), key(Canvas.FIRE)); // music, the cursor on "off"
        press(key(Canvas.FIRE));
        assertFalse(game.soundOn);
        press(key(Canvas.FIRE), key(Canvas.FIRE)); // music, the cursor on "on"
        assertTrue(game.soundOn);
        press(key(Canvas.UP), key(Canvas.FIRE), key(Canvas.FIRE)); // record: yes
        Thread.sleep(1000); // the save runs on its own thread; reading the store meanwhile would race it
        assertTrue(game.hasSave());
        press(key(Canvas.UP), key(Canvas.UP), key(Canvas.FIRE)); // resume
        assertEquals(1, GameScreen.mode);
        press(LEFT_SOFT, key(Canvas.DOWN), key(Canvas.FIRE)); // restart
        assertEquals(2, GameScreen.mode);
        assertEquals(0, game.scene.stage);
        newGame();
        press(LEFT_SOFT, key(Canvas.UP), key(Canvas.FIRE)); // back to the title
        assertEquals(3, game.state);
    }

    // Job 11: a saved game continues from the title menu; without a save entry 1 does nothing.
    @Test
    public void job11SaveAndContinue() throws Exception {
        try {
            RecordStore.deleteRecordStore("dxsave");
        } catch (Exception none) {
        }
        toTitle();
        assertFalse(game.titleMenu.hasSave);
        press(key(Canvas.DOWN), key(Canvas.FIRE));
        Thread.sleep(300);
        assertEquals(3, game.state);
        newGame();
        final MapScene scene = game.scene;
        goTo(20);
        run(new Runnable() {
            public void run() {
                scene.hero.range = 40;
                scene.hero.addItem(3);
                scene.hero.addItem(3);
                scene.hero.addEquipment(5);
                ((Equipment) scene.hero.equipment.elementAt(2)).equipped = 1;
                scene.hero.count = 7;
                scene.hasPaid = true;
                game.statusMenu.freePoints = 3;
            }
        });
        place(300, 250);
        press(LEFT_SOFT, key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.FIRE), key(Canvas.FIRE));
        Thread.sleep(1000); // the save runs on its own thread; reading the store meanwhile would race it
        assertTrue(game.hasSave());
        toTitle();
        assertTrue(game.titleMenu.hasSave);
        press(key(Canvas.DOWN), key(Canvas.FIRE));
        waitFor(state(4), 5000);
        MapScene loaded = game.scene;
        assertNotSame(scene, loaded);
        assertEquals(20, loaded.stage);
        assertEquals(300, loaded.hero.x);
        assertEquals(250, loaded.hero.y);
        assertEquals(40, loaded.hero.range);
        assertEquals(7, loaded.hero.count);
        assertEquals(2, ((ItemData) loaded.hero.items.elementAt(0)).quantity);
        assertEquals(3, loaded.hero.equipment.size());
        assertEquals(1, ((Equipment) loaded.hero.equipment.elementAt(2)).equipped);
        assertTrue(loaded.hasPaid);
        assertFalse(loaded.npcDafu.active);
        assertEquals(3, game.statusMenu.freePoints);
        assertEquals(1, GameScreen.mode);
    }

    // Job 12: the music menu turns the music off and on; the right soft key cancels.
    @Test
    public void job12Music() throws Exception {
        toTitle();
        press(key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.FIRE));
        assertTrue(game.musicMenu.visible);
        press(key(Canvas.FIRE));
        assertFalse(game.soundOn);
        assertTrue(game.titleMenu.visible);
        press(key(Canvas.FIRE), key(Canvas.DOWN), RIGHT_SOFT);
        assertEquals(0, MusicMenu.selection);
        assertFalse(game.musicMenu.visible);
        press(key(Canvas.FIRE), key(Canvas.FIRE));
        assertTrue(game.soundOn);
    }

    // Job 13: help and about scroll their text and the right soft key goes back.
    @Test
    public void job13HelpAndAbout() throws Exception {
        toTitle();
        press(key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.DOWN), key(Canvas.FIRE));
        final IntroDialog help = game.helpDialog;
        assertTrue(help.visible);
        hold(key(Canvas.DOWN), 400);
        int scrolled = help.scrollY;
        assertTrue(scrolled > 0);
        hold(key(Canvas.UP), 200);
        assertTrue(help.scrollY < scrolled);
        down(RIGHT_SOFT);
        waitFor(new Condition() {
            public boolean holds() {
                return !help.visible;
            }
        }, 1000);
        up(RIGHT_SOFT);
        assertTrue(game.titleMenu.visible);
        press(key(Canvas.DOWN), key(Canvas.FIRE));
        assertTrue(game.aboutDialog.visible);
        down(RIGHT_SOFT);
        waitFor(new Condition() {
            public boolean holds() {
                return !game.aboutDialog.visible;
            }
        }, 1000);
        up(RIGHT_SOFT);
        assertTrue(game.titleMenu.visible);
    }

    // Job 15: hiding the canvas stops the music, showing it in the game starts it again.
    @Test
    public void job15PauseAndResume() throws Exception {
        newGame();
        run(new Runnable() {
            public void run() {
                game.hideNotify();
            }
        });
        assertTrue(game.bgMusic.getState() != Player.STARTED);
        run(new Runnable() {
            public void run() {
                game.showNotify();
            }
        });
        assertEquals(Player.STARTED, game.bgMusic.getState());
    }

    // Job 14, run last: exit ends the MIDlet.
    @Test
    public void job99Exit() throws Exception {
        toTitle();
        press(key(Canvas.UP));
        down(key(Canvas.FIRE));
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}

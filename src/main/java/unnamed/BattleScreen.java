/*
 * Runs a turn-based fight between the map hero and one to three enemies chosen by stageId, drawing
 * it and reading keys while visible. show() loads the images, builds the stage's Fighters, fills
 * participants, computes the rewards and starts timers 0 and 4; close() drops those resources,
 * puts the hero back at its map position and stops those two timers. The timer callbacks move
 * state forward: stateIdle gives way to stateCommand, where keys pick a command and a target, and
 * timer 1 animates the chosen action until applyDamage lands it and sets actDone. In stateTarget
 * the enemies hit the hero one after another through timers 4, 1 and 2. stateOver shows the result
 * until a confirm key closes the screen, and timer 5 grants the static reward values on a win.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗界面控制（根据stageId初始化不同怪物，基本逻辑统一）
 */
public final class BattleScreen extends Widget {

    /**
     * playerSide and enemySide are the two values side is compared against. onTimer sets side to
     * enemySide for the whole command phase and to playerSide when the enemy phase begins, and
     * keyPressed, paint and applyDamage gate their work on these comparisons.
     */
    public static int playerSide;
    public static int enemySide;

    // 回合状态
    private static int stateCommand = 1;
    private static int stateTarget = 2;
    private static int stateIdle = 3;
    private static int stateOver = 4;
    /**
     * state holds one of the four values above: stateIdle right after show(), stateCommand while
     * the player chooses and acts, stateTarget while enemies attack, stateOver once the fight has
     * ended. onTimer moves it forward, checkAllDead can jump it to stateOver, and paint and
     * keyPressed branch on it.
     */
    private int state;

    /**
     * The Image fields are loaded by show() from /res and set to null by close(). Only the sheets
     * the current stageId needs are loaded, so the fields for other stages stay null during a
     * fight.
     */
    public Image background;
    public Image cursorImage;
    public Image skillIcon;
    public Image portrait;
    public Image wolfImage;
    public Image tigerImage;
    public Image houImage;
    public Image moshou1Image;
    public Image moshou12Image;
    public Image moshou2Image;
    public Image moshou22Image;
    public Image moshou3Image;
    public Image moshou32Image;
    public Image moshou4Image;
    public Image moshou42Image;
    public Image iconImage;
    public Image waterImage;
    public Image fireImage;
    public Image attackEffectImage;
    public Image wolfAttackImage;
    public Image tigerAttackImage;
    public Image houAttackImage;
    public Image attack1Image;
    public Image attack2Image;
    public Image attack3Image;
    public Image attack4Image;
    /**
     * Each AnimatedSprite is built in show() from the matching image with the counts given there
     * and dropped in close(). paint draws them with drawFrame, passing slot i for the five menu
     * icons and 0 or 1 for the two-frame effect and attack sprites.
     */
    public AnimatedSprite menuAnim;
    public AnimatedSprite wolfAnim;
    public AnimatedSprite tigerAnim;
    public AnimatedSprite houAnim;
    public AnimatedSprite selectAnim;
    public AnimatedSprite waterAnim;
    public AnimatedSprite fireAnim;
    public AnimatedSprite effectAnim;
    public AnimatedSprite wolfAttackAnim;
    public AnimatedSprite tigerAttackAnim;
    public AnimatedSprite houAttackAnim;
    public AnimatedSprite moshou1Anim;
    public AnimatedSprite moshou2Anim;
    public AnimatedSprite moshou3Anim;
    public AnimatedSprite moshou4Anim;
    public AnimatedSprite attack1Anim;
    public AnimatedSprite attack2Anim;
    public AnimatedSprite attack3Anim;
    public AnimatedSprite attack4Anim;
    /**
     * The enemy Fighters of the current stage. wolves and tigers are arrays holding one to three
     * entries, sized by show(); hou, renmianShou and the moshou units are the single opponents of
     * stages 10 to 14. close() nulls all of them.
     */
    public Fighter[] wolves;
    public Fighter[] tigers;
    public Fighter hou;
    public Fighter renmianShou;
    public Fighter moshou2Unit;
    public Fighter moshou3Unit;
    public Fighter moshou4Unit;
    /**
     * participants lists the enemies in the order setupParticipants adds them, wolves before
     * tigers, so in stage 9 index 0 is the wolf and 1 and 2 are tigers. targetIndex and
     * selectedIndex index into it, and its size picks the branch in onTimer.
     */
    public Vector participants = new Vector();
    /**
     * side marks who is being hit: enemySide while the player picks and carries out a command,
     * playerSide while an enemy attacks. keyPressed starts no command unless side is enemySide.
     */
    public int side;
    /**
     * menuMode chooses the enemy layout, 1 for one enemy, 2 for two and 3 for three; paint,
     * applyDamage and previewDamage branch on it. show() reads neither menuMode nor stageId into
     * place, and close() resets both to 0, so both must be set before show().
     */
    public int menuMode;
    /**
     * stageId selects the fight: wolves and tigers in stages 1 to 9, a single opponent in 10 to
     * 14. It drives image loading, enemy placement, attack paths, damage values and rewards.
     */
    public int stageId;
    /**
     * menuIndex is the highlighted command, 0 to menuCount - 1: 0 hits through attackDamage, 1
     * uses the water skill, 2 the fire skill, 3 opens statusMenu and 4 escapes. The cursor is
     * drawn at x = 5 + 24 * menuIndex.
     */
    public int menuIndex;
    /**
     * targetIndex is the participant the player aims at; keyPressed wraps it within 0 to unitCount
     * - 1. paint draws the target marker at y = 20 + 40 * targetIndex, so index 2 sits at 100, and
     * in menuMode 1 paint pins it to 1 every frame.
     */
    public int targetIndex;
    /**
     * menuCount is the number of command slots, 5 after show(); the slot-drawing loop and the
     * menuIndex wrap both use it.
     */
    public int menuCount;

    /**
     * unitCount is the number of enemies show() places for the stage, from 1 to 3, and is the wrap
     * bound when keyPressed moves targetIndex.
     */
    public int unitCount;
    /**
     * savedX and savedY hold the hero's map x and y from before the battle. show() moves
     * the hero to 132, 50, and close() writes these back.
     */
    public int savedX;
    public int savedY;
    /**
     * blinkFlag flips on each timer-1 step while frame is below 5; the water and fire effects draw
     * sprite frame 0 or 1 by it, so they alternate every step.
     */
    public boolean blinkFlag;
    /**
     * frame counts the steps of the running action's animation. Timer 1 raises it by one per tick
     * up to 5; on the next tick the action lands and frame goes back to 0, which paint treats as
     * nothing to draw. The constructor starts it at -1, so the first action after construction
     * takes one extra step.
     */
    public int frame;
    /**
     * selectedIndex is the enemy whose attack runs during stateTarget. firstAliveIndex sets it
     * when that phase begins and timer 2 advances it; paint uses it to pick which attack sprite
     * and path to draw.
     */
    public int selectedIndex;
    /**
     * allDead holds checkAllDead's result: true when no participant answers updateAvailable() with
     * true. playerDead is set by timer 2 when the hero is no longer available after a hit, and it
     * picks the defeat text, the key path in stateOver and whether timer 5 grants anything.
     */
    public boolean allDead;
    public boolean playerDead;
    /**
     * actDone is raised by timer 1 when an action lands and lowered by the timer that consumes it.
     * actPending is true from the start of an action until it lands; while set it blocks every
     * command key and it enables the effect drawing in paint.
     */
    public boolean actDone;
    public boolean actPending;
    /**
     * -1 means no return point. A value other than -1 survives show() only for stage 10 and is
     * passed to scene.setStage by escapeBattle.
     */
    public int returnStage = -1;
    /**
     * noMagicFlag raises the box shown when a skill is refused for a dead target or too little MP;
     * noEffectFlag raises the box shown when the last hit dealt 0 or less. The four navigation key
     * pairs clear noMagicFlag, while noEffectFlag is cleared only by the two menuIndex pairs or by
     * a later hit that deals damage.
     */
    public boolean noMagicFlag;
    public boolean noEffectFlag;
    /**
     * damageDealt is what applyDamage last took off an enemy's count. damageShown is the figure
     * previewDamage works out when a command starts; paintDamage draws it as a minus figure until
     * timer 1 zeroes it as the action lands.
     */
    public int damageDealt;
    public int damageShown;
    /**
     * Health bar geometry: each enemy gets a barWidth by barHeight outline barOffset pixels above
     * its y, filled to hpBarWidth. With the defaults a wolf at 22, 55 gets a 40 by 3 bar at 22,
     * 50.
     */
    public int barOffset = 5;
    public int barWidth = 40;
    public int barHeight = 3;

    /**
     * Reward values of the current fight: computeRewards fills them in show(), paint's result box
     * prints them, grantRewards applies them, and resetRewards zeroes them. Being static, they are
     * shared by every BattleScreen instance.
     */
    public static int dropId;
    public static int dropCount;
    public static int expGain;
    public static int attrGain;

    /**
     * game is the owning screen; it supplies the timers, the key state, the status menu and the
     * scene whose hero fights here.
     */
    public GameScreen game;

    /**
     * Starts hidden with frame at -1; nothing is loaded until show().
     */
    public BattleScreen(GameScreen game) {
        this.game = game;
        visible = false;
        frame = -1;
    }

    /**
     * Callback for the timers this screen starts through game: 0 every 500 looks for an emptied
     * enemy side, 1 steps the action animation, 2 waits for an enemy hit to land, 4 advances the
     * turn every 50, and 5 grants rewards. The timers hand work to each other: timer 4 is stopped
     * while an enemy attack runs and timer 2 restarts it.
     */
    public final void onTimer(int timerId, int ticks) {
        switch (timerId) {
            case 0:
                // During the enemy phase the hero's updateAvailable() is also called every half
                // second before checkAllDead, which can end the fight straight away.
                if (this.state == stateTarget && this.game.scene.hero != null) {
                    this.game.scene.hero.updateAvailable();
                }
                this.checkAllDead();
                return;
            case 1:
                // frame climbs one per tick to 5; starting from 0 that is five ticks drawing
                // frames 1 to 5 before the sixth tick lands the action.
                if (this.frame < 5) {
                    this.blinkFlag = !this.blinkFlag;
                    ++this.frame;
                    return;
                }
                // damageShown and actPending are cleared at the same tick the damage lands, so the
                // preview figure and the effect vanish together. actDone is what timer 4
                // (player phase) or timer 2 (enemy phase) waits for before handing the turn on.
                this.damageShown = 0;
                this.actPending = false;
                this.frame = 0;
                this.actDone = true;
                // applyDamage runs while state still names the phase, since timers 4 and 2 only
                // change it after seeing actDone, and that is how it knows whether an enemy or the
                // hero takes the hit. Timer 1 then stops itself, so every action has to start it
                // again.
                this.applyDamage();
                this.game.stopTimer(this, 1);
                return;
            case 2:
                // Timer 2 does nothing until actDone shows the current enemy's hit has been
                // applied. It then restarts timer 4, which was stopped when the attack began.
                if (this.state == stateTarget) {
                    // The branch follows how many enemies there are; a size outside 1 to 3 matches
                    // no case and nothing happens.
                    switch (this.participants.size()) {
                        case 1: {
                            // With one enemy its single attack ends the phase: a live hero gets
                            // stateCommand, a dead one stateOver. Timer 4 is restarted either way,
                            // so it can offer the next command or, after a defeat, run its
                            // stateOver branch.
                            if (this.side == playerSide && this.actDone) {
                                if (this.game.scene.hero.updateAvailable()) {
                                    this.state = stateCommand;
                                } else {
                                    this.playerDead = true;
                                    this.state = stateOver;
                                }
                                this.actDone = false;
                                this.game.stopTimer(this, 2);
                                this.game.startTimer(this, 4, 50);
                            }
                            break;
                        }
                        case 2:
                        case 3: {
                            // 敌人依次行动，最后一个行动完后轮到玩家
                            int last = this.participants.size() - 1;
                            // With two or three enemies, once the one at selectedIndex has hit,
                            // the next index takes its turn if that participant is available;
                            // otherwise, or after the last one, the player gets stateCommand. E.g.
                            // in stage 9 with the wolf dead, firstAliveIndex starts at 1, tiger 1
                            // hits, index 2 is alive so selectedIndex becomes 2, and after its hit
                            // selectedIndex equals last and the state returns to stateCommand.
                            if (this.side == playerSide && this.actDone && this.selectedIndex >= 0 && this.selectedIndex <= last) {
                                if (this.game.scene.hero.updateAvailable()) {
                                    if (this.selectedIndex < last && ((Fighter) this.participants.elementAt(this.selectedIndex + 1)).updateAvailable()) {
                                        ++this.selectedIndex;
                                    } else {
                                        this.state = stateCommand;
                                    }
                                } else {
                                    this.playerDead = true;
                                    this.state = stateOver;
                                }
                                this.actDone = false;
                                this.game.stopTimer(this, 2);
                                this.game.startTimer(this, 4, 50);
                            }
                            break;
                        }
                    }
                    return;
                }
                break;
            case 4:
                // The first tick after show() only leaves stateIdle; until then paint draws just
                // the status panel and keyPressed ignores keys.
                if (this.state == stateIdle) {
                    this.state = stateCommand;
                    return;
                }
                if (this.state == stateCommand) {
                    // side is set to enemySide on every tick of the command phase, so keyPressed
                    // accepts commands. Once the player's action has landed the turn passes on: if
                    // any enemy is still available the enemy phase starts at the first available
                    // one, otherwise the fight is over.
                    this.side = enemySide;
                    if (this.actDone) {
                        this.checkAllDead();
                        if (!this.allDead) {
                            this.state = stateTarget;
                            this.side = playerSide;
                            this.selectedIndex = this.firstAliveIndex();
                        } else {
                            this.state = stateOver;
                        }
                        this.actDone = false;
                        return;
                    }
                    break;
                }
                // In the enemy phase timer 4 only launches the attack of the enemy at
                // selectedIndex, and only if it is available: timer 1 animates at 100, timer 2
                // polls at 50 for the landing, and timer 4 is stopped so the same attack is not
                // launched again on the next tick.
                if (this.state == stateTarget) {
                    switch (this.participants.size()) {
                        case 1: {
                            if (this.side == playerSide && ((Fighter) this.participants.elementAt(this.selectedIndex)).updateAvailable()) {
                                this.game.startTimer(this, 1, 100);
                                this.game.startTimer(this, 2, 50);
                                this.game.stopTimer(this, 4);
                                this.actPending = true;
                            }
                            break;
                        }
                        case 2:
                        case 3: {
                            // The size check keeps selectedIndex inside participants before
                            // elementAt reads it.
                            if (this.side == playerSide && this.selectedIndex < this.participants.size()
                                    && ((Fighter) this.participants.elementAt(this.selectedIndex)).updateAvailable()) {
                                this.game.startTimer(this, 1, 100);
                                this.game.startTimer(this, 2, 50);
                                this.game.stopTimer(this, 4);
                                this.actPending = true;
                            }
                            break;
                        }
                    }
                    return;
                }
                // Once over, timer 5 is started through startTimerOnce and timer 4 stops, so this
                // branch runs a single time per fight.
                if (this.state == stateOver) {
                    this.game.startTimerOnce(this, 5, 10);
                    this.game.stopTimer(this, 4);
                    return;
                }
                break;
            case 5:
                // A defeat grants nothing; a win adds the values computeRewards set in show().
                if (!this.playerDead) {
                    this.grantRewards();
                }
                break;
        }
    }

    /**
     * Sets up a fight for the current stageId and starts it, in this order: shared images, the
     * hero's battle position and frames, the stage's enemies, then menuCount, participants,
     * rewards, and finally state and timers. An image that fails to load is only reported with a
     * stack trace; its field and every later one in the same try block keep their earlier value,
     * null after close().
     */
    public final void show() {
        try {
            background = Image.createImage("/res/fbutton.png");
            cursorImage = Image.createImage("/res/xuanze.png");
            skillIcon = Image.createImage("/res/nengli.png");
            portrait = Image.createImage("/res/touxiang.png");
            waterImage = Image.createImage("/res/water.png");
            fireImage = Image.createImage("/res/fire.png");
            attackEffectImage = Image.createImage("/res/gongji_yuwen.png");
            iconImage = Image.createImage("/res/tubiao.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.menuAnim = new AnimatedSprite(this.skillIcon, 5, 1);
        this.waterAnim = new AnimatedSprite(this.waterImage, 2, 1);
        this.fireAnim = new AnimatedSprite(this.fireImage, 2, 1);
        this.effectAnim = new AnimatedSprite(this.attackEffectImage, 2, 1);
        this.selectAnim = new AnimatedSprite(this.iconImage, 2, 1);
        // The stash has to come before the move, or close() would restore the battle spot instead
        // of the map spot. frames2 {3, 4, 5} with frameCount 1 give the hero its battle frames.
        this.savedX = this.game.scene.hero.x;
        this.savedY = this.game.scene.hero.y;
        this.game.scene.hero.x = 132;
        this.game.scene.hero.y = 50;
        this.game.scene.hero.frames2 = new int[]{3, 4, 5};
        this.game.scene.hero.frameCount = 1;
        this.game.scene.hero.visible = true;
        // Only stage 10 keeps returnStage, so only an escape from stage 10 sends the scene to a
        // stored return point. Escaping any other stage just closes the battle with the hero back
        // at the stashed map position.
        if (this.stageId != 10) {
            this.returnStage = -1;
        }
        // Each case loads its enemy sheets, wraps them in sprites and places its Fighters. The
        // wolf and tiger arrays are allocated only when null; since setupParticipants later walks
        // wolves.length and tigers.length, a close() between fights, which nulls them, keeps those
        // lengths equal to this stage's count.
        switch (this.stageId) {
            case 1: {
                try {
                    this.wolfImage = Image.createImage("/res/yelang.png");
                    this.wolfAttackImage = Image.createImage("/res/gongji_lang.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.wolfAnim = new AnimatedSprite(this.wolfImage, 3, 1);
                this.wolfAttackAnim = new AnimatedSprite(this.wolfAttackImage, 2, 1);
                if (this.wolves == null) {
                    this.wolves = new Fighter[1];
                }
                // The loop runs once and writes index 0.
                for (int i = 0; i < 1; ++i) {
                    this.wolves[0] = new Fighter("\u91ce\u72fc", this.wolfAnim);
                    this.wolves[0].frames2 = new int[]{0, 1, 2};
                    this.wolves[0].frameCount = 3;
                    this.wolves[0].x = 22;
                    this.wolves[0].y = 55;
                    this.wolves[0].visible = true;
                }
                this.unitCount = 1;
                break;
            }
            case 2: {
                try {
                    this.tigerImage = Image.createImage("/res/laohu.png");
                    this.tigerAttackImage = Image.createImage("/res/gongji_hu.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.tigerAnim = new AnimatedSprite(this.tigerImage, 3, 1);
                this.tigerAttackAnim = new AnimatedSprite(this.tigerAttackImage, 2, 1);
                if (this.tigers == null) {
                    this.tigers = new Fighter[1];
                }
                for (int i = 0; i < 1; ++i) {
                    this.tigers[0] = new Fighter("\u8001\u864e", this.tigerAnim);
                    this.tigers[0].frames2 = new int[]{0, 1, 2};
                    this.tigers[0].frameCount = 3;
                    this.tigers[0].x = 10;
                    this.tigers[0].y = 50;
                    this.tigers[0].visible = true;
                }
                this.unitCount = 1;
                break;
            }
            case 3: {
                try {
                    this.wolfImage = Image.createImage("/res/yelang.png");
                    this.wolfAttackImage = Image.createImage("/res/gongji_lang.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.wolfAnim = new AnimatedSprite(this.wolfImage, 3, 1);
                this.wolfAttackAnim = new AnimatedSprite(this.wolfAttackImage, 2, 1);
                if (this.wolves == null) {
                    this.wolves = new Fighter[2];
                }
                for (int i = 0; i < 2; ++i) {
                    this.wolves[i] = new Fighter("\u91ce\u72fc", this.wolfAnim);
                    this.wolves[i].frames2 = new int[]{0, 1, 2};
                    this.wolves[i].frameCount = 3;
                    this.wolves[i].x = 22;
                    // Wolves stack 40 pixels apart from y 15: 15 and 55 here, 15, 55 and 95 in
                    // stage 6.
                    this.wolves[i].y = 15 + 40 * i;
                    this.wolves[i].visible = true;
                }
                this.unitCount = 2;
                break;
            }
            case 4: {
                try {
                    this.tigerImage = Image.createImage("/res/laohu.png");
                    this.tigerAttackImage = Image.createImage("/res/gongji_hu.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.tigerAnim = new AnimatedSprite(this.tigerImage, 3, 1);
                this.tigerAttackAnim = new AnimatedSprite(this.tigerAttackImage, 2, 1);
                if (this.tigers == null) {
                    this.tigers = new Fighter[2];
                }
                for (int i = 0; i < 2; ++i) {
                    this.tigers[i] = new Fighter("\u8001\u864e", this.tigerAnim);
                    this.tigers[i].frames2 = new int[]{0, 1, 2};
                    this.tigers[i].frameCount = 3;
                    this.tigers[i].x = 10;
                    // Tigers stack 40 pixels apart from y 10: 10 and 50 here, 10, 50 and 90 in
                    // stage 7.
                    this.tigers[i].y = 10 + 40 * i;
                    this.tigers[i].visible = true;
                }
                this.unitCount = 2;
                break;
            }
            case 5: {
                try {
                    this.wolfImage = Image.createImage("/res/yelang.png");
                    this.wolfAttackImage = Image.createImage("/res/gongji_lang.png");
                    this.tigerImage = Image.createImage("/res/laohu.png");
                    this.tigerAttackImage = Image.createImage("/res/gongji_hu.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.wolfAnim = new AnimatedSprite(this.wolfImage, 3, 1);
                this.wolfAttackAnim = new AnimatedSprite(this.wolfAttackImage, 2, 1);
                this.tigerAnim = new AnimatedSprite(this.tigerImage, 3, 1);
                this.tigerAttackAnim = new AnimatedSprite(this.tigerAttackImage, 2, 1);
                if (this.wolves == null) {
                    this.wolves = new Fighter[1];
                }
                for (int i = 0; i < 1; ++i) {
                    this.wolves[0] = new Fighter("\u91ce\u72fc", this.wolfAnim);
                    this.wolves[0].frames2 = new int[]{0, 1, 2};
                    this.wolves[0].frameCount = 3;
                    this.wolves[0].x = 22;
                    this.wolves[0].y = 15;
                    this.wolves[0].visible = true;
                }
                if (this.tigers == null) {
                    this.tigers = new Fighter[1];
                }
                for (int i = 0; i < 1; ++i) {
                    this.tigers[0] = new Fighter("\u8001\u864e", this.tigerAnim);
                    this.tigers[0].frames2 = new int[]{0, 1, 2};
                    this.tigers[0].frameCount = 3;
                    this.tigers[0].x = 10;
                    this.tigers[0].y = 50;
                    this.tigers[0].visible = true;
                }
                // Stage 5 sets one wolf at y 15 against one tiger at y 50, two enemies in all.
                this.unitCount = 2;
                break;
            }
            case 6: {
                try {
                    this.wolfImage = Image.createImage("/res/yelang.png");
                    this.wolfAttackImage = Image.createImage("/res/gongji_lang.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.wolfAnim = new AnimatedSprite(this.wolfImage, 3, 1);
                this.wolfAttackAnim = new AnimatedSprite(this.wolfAttackImage, 2, 1);
                if (this.wolves == null) {
                    this.wolves = new Fighter[3];
                }
                for (int i = 0; i < 3; ++i) {
                    this.wolves[i] = new Fighter("\u91ce\u72fc", this.wolfAnim);
                    this.wolves[i].frames2 = new int[]{0, 1, 2};
                    this.wolves[i].frameCount = 3;
                    this.wolves[i].x = 22;
                    this.wolves[i].y = 15 + 40 * i;
                    this.wolves[i].visible = true;
                }
                this.unitCount = 3;
                break;
            }
            case 7: {
                try {
                    this.tigerImage = Image.createImage("/res/laohu.png");
                    this.tigerAttackImage = Image.createImage("/res/gongji_hu.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.tigerAnim = new AnimatedSprite(this.tigerImage, 3, 1);
                this.tigerAttackAnim = new AnimatedSprite(this.tigerAttackImage, 2, 1);
                if (this.tigers == null) {
                    this.tigers = new Fighter[3];
                }
                for (int i = 0; i < 3; ++i) {
                    this.tigers[i] = new Fighter("\u8001\u864e", this.tigerAnim);
                    this.tigers[i].frames2 = new int[]{0, 1, 2};
                    this.tigers[i].frameCount = 3;
                    this.tigers[i].x = 10;
                    this.tigers[i].y = 10 + 40 * i;
                    this.tigers[i].visible = true;
                }
                this.unitCount = 3;
                break;
            }
            case 8: {
                try {
                    this.wolfImage = Image.createImage("/res/yelang.png");
                    this.wolfAttackImage = Image.createImage("/res/gongji_lang.png");
                    this.tigerImage = Image.createImage("/res/laohu.png");
                    this.tigerAttackImage = Image.createImage("/res/gongji_hu.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.wolfAnim = new AnimatedSprite(this.wolfImage, 3, 1);
                this.wolfAttackAnim = new AnimatedSprite(this.wolfAttackImage, 2, 1);
                this.tigerAnim = new AnimatedSprite(this.tigerImage, 3, 1);
                this.tigerAttackAnim = new AnimatedSprite(this.tigerAttackImage, 2, 1);
                if (this.wolves == null) {
                    this.wolves = new Fighter[2];
                }
                for (int i = 0; i < 2; ++i) {
                    this.wolves[i] = new Fighter("\u91ce\u72fc", this.wolfAnim);
                    this.wolves[i].frames2 = new int[]{0, 1, 2};
                    this.wolves[i].frameCount = 3;
                    this.wolves[i].x = 22;
                    this.wolves[i].y = 15 + 40 * i;
                    this.wolves[i].visible = true;
                }
                if (this.tigers == null) {
                    this.tigers = new Fighter[1];
                }
                for (int i = 0; i < 1; ++i) {
                    this.tigers[0] = new Fighter("\u8001\u864e", this.tigerAnim);
                    this.tigers[0].frames2 = new int[]{0, 1, 2};
                    this.tigers[0].frameCount = 3;
                    this.tigers[0].x = 10;
                    this.tigers[0].y = 90;
                    this.tigers[0].visible = true;
                }
                // Stage 8 puts two wolves at 15 and 55 and the tiger below them at 90, so
                // participants 0 and 1 are wolves and 2 is the tiger.
                this.unitCount = 3;
                break;
            }
            case 9: {
                try {
                    this.wolfImage = Image.createImage("/res/yelang.png");
                    this.wolfAttackImage = Image.createImage("/res/gongji_lang.png");
                    this.tigerImage = Image.createImage("/res/laohu.png");
                    this.tigerAttackImage = Image.createImage("/res/gongji_hu.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.wolfAnim = new AnimatedSprite(this.wolfImage, 3, 1);
                this.wolfAttackAnim = new AnimatedSprite(this.wolfAttackImage, 2, 1);
                this.tigerAnim = new AnimatedSprite(this.tigerImage, 3, 1);
                this.tigerAttackAnim = new AnimatedSprite(this.tigerAttackImage, 2, 1);
                if (this.wolves == null) {
                    this.wolves = new Fighter[1];
                }
                for (int i = 0; i < 1; ++i) {
                    this.wolves[0] = new Fighter("\u91ce\u72fc", this.wolfAnim);
                    this.wolves[0].frames2 = new int[]{0, 1, 2};
                    this.wolves[0].frameCount = 3;
                    this.wolves[0].x = 22;
                    this.wolves[0].y = 15;
                    this.wolves[0].visible = true;
                }
                if (this.tigers == null) {
                    this.tigers = new Fighter[2];
                }
                for (int i = 0; i < 2; ++i) {
                    this.tigers[i] = new Fighter("\u8001\u864e", this.tigerAnim);
                    this.tigers[i].frames2 = new int[]{0, 1, 2};
                    this.tigers[i].frameCount = 3;
                    this.tigers[i].x = 10;
                    this.tigers[i].y = 50 + 40 * i;
                    this.tigers[i].visible = true;
                }
                // Stage 9 puts the wolf at 15 and the two tigers at 50 and 90, so participant 0 is
                // the wolf and 1 and 2 are tigers.
                this.unitCount = 3;
                break;
            }
            case 10: {
                try {
                    this.houImage = Image.createImage("/res/hou.png");
                    this.houAttackImage = Image.createImage("/res/gongji_hou.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.houAnim = new AnimatedSprite(this.houImage, 3, 1);
                this.houAttackAnim = new AnimatedSprite(this.houAttackImage, 2, 1);
                // The single opponent is created only when null and then placed again each time;
                // because close() nulls it, each fight after a close() starts with a new Fighter.
                if (this.hou == null) {
                    this.hou = new Fighter("\u733f\u7334\u738b", this.houAnim);
                }
                this.hou.frames2 = new int[]{0, 1, 2};
                this.hou.frameCount = 3;
                this.hou.x = 20;
                this.hou.y = 45;
                this.hou.visible = true;
                this.unitCount = 1;
                break;
            }
            case 11: {
                try {
                    this.moshou1Image = Image.createImage("/res/moshou1.png");
                    this.moshou12Image = Image.createImage("/res/moshou12.png");
                    this.attack1Image = Image.createImage("/res/gongji1.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.moshou1Anim = new AnimatedSprite(this.moshou1Image, 1, 1);
                this.attack1Anim = new AnimatedSprite(this.attack1Image, 2, 1);
                if (this.renmianShou == null) {
                    this.renmianShou = new Fighter("\u4EBA\u9762\u517D", this.moshou1Anim);
                }
                // new int[1] gives a one-entry frame list holding 0, so each of these opponents
                // shows one still frame.
                this.renmianShou.frames2 = new int[1];
                this.renmianShou.frameCount = 1;
                this.renmianShou.x = 5;
                this.renmianShou.y = 35;
                this.renmianShou.visible = true;
                this.unitCount = 1;
                break;
            }
            case 12: {
                try {
                    this.moshou2Image = Image.createImage("/res/moshou2.png");
                    this.moshou22Image = Image.createImage("/res/moshou22.png");
                    this.attack2Image = Image.createImage("/res/gongji2.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.moshou2Anim = new AnimatedSprite(this.moshou2Image, 1, 1);
                this.attack2Anim = new AnimatedSprite(this.attack2Image, 2, 1);
                if (this.moshou2Unit == null) {
                    this.moshou2Unit = new Fighter("\u5155", this.moshou2Anim);
                }
                this.moshou2Unit.frames2 = new int[1];
                this.moshou2Unit.frameCount = 1;
                this.moshou2Unit.x = 5;
                this.moshou2Unit.y = 30;
                this.moshou2Unit.visible = true;
                this.unitCount = 1;
                break;
            }
            case 13: {
                try {
                    this.moshou3Image = Image.createImage("/res/moshou3.png");
                    this.moshou32Image = Image.createImage("/res/moshou32.png");
                    this.attack3Image = Image.createImage("/res/gongji3.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.moshou3Anim = new AnimatedSprite(this.moshou3Image, 1, 1);
                this.attack3Anim = new AnimatedSprite(this.attack3Image, 2, 1);
                if (this.moshou3Unit == null) {
                    this.moshou3Unit = new Fighter("\u9053\u543C", this.moshou3Anim);
                }
                this.moshou3Unit.frames2 = new int[1];
                this.moshou3Unit.frameCount = 1;
                this.moshou3Unit.x = 5;
                this.moshou3Unit.y = 30;
                this.moshou3Unit.visible = true;
                this.unitCount = 1;
                break;
            }
            case 14: {
                try {
                    this.moshou4Image = Image.createImage("/res/moshou4.png");
                    this.moshou42Image = Image.createImage("/res/moshou42.png");
                    this.attack4Image = Image.createImage("/res/gongji4.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.moshou4Anim = new AnimatedSprite(this.moshou4Image, 1, 1);
                this.attack4Anim = new AnimatedSprite(this.attack4Image, 2, 1);
                if (this.moshou4Unit == null) {
                    this.moshou4Unit = new Fighter("\u5730\u7FFC\u9B54", this.moshou4Anim);
                }
                this.moshou4Unit.frames2 = new int[1];
                this.moshou4Unit.frameCount = 1;
                this.moshou4Unit.x = 5;
                this.moshou4Unit.y = 30;
                this.moshou4Unit.visible = true;
                this.unitCount = 1;
                break;
            }
        }
        // setupParticipants needs the Fighters built above, and computeRewards comes after it,
        // reading enemy levels through game.battleScreen2. selectedIndex, noMagicFlag and
        // playerDead are reset so values from the last fight do not carry over, and stateIdle is
        // left by the first tick of timer 4.
        this.menuCount = 5;
        this.visible = true;
        this.setupParticipants();
        this.selectedIndex = 0;
        this.noMagicFlag = false;
        this.playerDead = false;
        this.computeRewards();
        this.state = stateIdle;
        this.game.startTimer(this, 0, 500);
        this.game.startTimer(this, 4, 50);
    }

    /**
     * Ends the fight: flags off, every image, sprite and Fighter reference dropped, participants
     * emptied, the hero returned to savedX and savedY, the map's four hitTile flags cleared, and
     * timers 0 and 4 stopped. returnStage is not touched, so escapeBattle can still read it after
     * close().
     */
    private void close() {
        this.visible = false;
        this.noMagicFlag = false;
        this.noEffectFlag = false;
        this.game.scene.hero.frameCount = 1;
        this.game.moveDir = 0;
        this.background = null;
        this.cursorImage = null;
        this.iconImage = null;
        this.skillIcon = null;
        this.portrait = null;
        this.attackEffectImage = null;
        this.waterImage = null;
        this.fireImage = null;
        this.wolfImage = null;
        this.tigerImage = null;
        this.houImage = null;
        this.wolfAttackImage = null;
        this.tigerAttackImage = null;
        this.houAttackImage = null;
        this.moshou1Image = null;
        this.moshou2Image = null;
        this.moshou3Image = null;
        this.moshou4Image = null;
        this.moshou12Image = null;
        this.moshou22Image = null;
        this.moshou32Image = null;
        this.moshou42Image = null;
        this.attack1Image = null;
        this.attack2Image = null;
        this.attack3Image = null;
        this.attack4Image = null;
        this.menuAnim = null;
        this.wolfAnim = null;
        this.tigerAnim = null;
        this.houAnim = null;
        this.waterAnim = null;
        this.fireAnim = null;
        this.effectAnim = null;
        this.wolfAttackAnim = null;
        this.tigerAttackAnim = null;
        this.houAttackAnim = null;
        this.moshou1Anim = null;
        this.moshou2Anim = null;
        this.moshou3Anim = null;
        this.moshou4Anim = null;
        this.attack1Anim = null;
        this.attack2Anim = null;
        this.attack3Anim = null;
        this.attack4Anim = null;
        this.wolves = null;
        this.tigers = null;
        this.hou = null;
        this.renmianShou = null;
        this.moshou2Unit = null;
        this.moshou3Unit = null;
        this.moshou4Unit = null;
        // Emptying participants and nulling the arrays lets the next show() allocate arrays sized
        // for its own stage.
        this.participants.removeAllElements();
        this.menuIndex = 0;
        this.targetIndex = 0;
        if (this.game.scene != null) {
            this.game.scene.hero.x = this.savedX;
            this.game.scene.hero.y = this.savedY;
        }
        this.menuMode = 0;
        this.stageId = 0;
        this.game.scene.maps.hitTile10 = false;
        this.game.scene.maps.hitTile15 = false;
        this.game.scene.maps.hitTile11 = false;
        this.game.scene.maps.hitTile30 = false;
        this.game.stopTimer(this, 0);
        this.game.stopTimer(this, 4);
    }

    /**
     * Draws the whole battle screen: black first so nothing of the map shows through, then the
     * panel, the five command slots, the portrait and the hero's HP and MP. Negative HP or MP is
     * shown as 0 without changing the hero. What comes next depends on state: nothing more in
     * stateIdle, then the command phase, the enemy phase or the result box.
     */
    @Override
    public final void paint(Graphics g, int frame) {
        int i;
        if (!this.visible) {
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(this.background, 0, 0, 0);
        for (i = 0; i < this.menuCount; ++i) {
            this.menuAnim.drawFrame(g, i, 7 + i * 24, 178);
        }
        g.drawImage(this.portrait, 13, 141, 0);
        g.setColor(16774657);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int hp = this.game.scene.hero.getHp();
        int maxHp = this.game.scene.hero.maxHp();
        if (hp < 0) {
            hp = 0;
        }
        int mp = this.game.scene.hero.getMp();
        int maxMp = this.game.scene.hero.maxMp();
        if (mp < 0) {
            mp = 0;
        }
        g.drawString(new StringBuffer("体力值：").append(hp).append("/").append(maxHp).toString(), 48, 144, 0);
        g.drawString(new StringBuffer("魔力值：").append(mp).append("/").append(maxMp).toString(), 48, 160, 0);
        if (this.state == stateIdle) {
            return;
        }
        // Command phase: the hero is put back on its battle spot before painting, then the pending
        // damage figure, the enemies and the target marker are drawn.
        if (this.state == stateCommand) {
            this.game.scene.hero.x = 132;
            this.game.scene.hero.y = 50;
            this.game.scene.hero.paint(g, frame);
            this.paintDamage(g);
            switch (this.menuMode) {
                case 1: {
                    this.paintSingleEnemy(g, frame);
                    // With one enemy the marker is pinned to index 1, y = 20 + 40 = 60. The hit
                    // still goes to participant 0, because applyDamage and previewDamage use index
                    // 0 in menuMode 1, but the effect sprites below are placed by targetIndex.
                    this.targetIndex = 1;
                    this.selectAnim.drawFrame(g, 1, 80, 20 + 40 * this.targetIndex);
                    break;
                }
                case 2: {
                    this.paintTwoEnemies(g, frame);
                    this.selectAnim.drawFrame(g, 1, 80, 20 + 40 * this.targetIndex);
                    break;
                }
                case 3: {
                    this.paintThreeEnemies(g, frame);
                    this.selectAnim.drawFrame(g, 1, 80, 20 + 40 * this.targetIndex);
                    break;
                }
            }
            g.drawImage(this.cursorImage, 5 + this.menuIndex * 24, 175, 0);
            // The player's effect is drawn only while the action runs, when actPending is set.
            if (this.side == enemySide && this.actPending) {
                // Effects by command: the plain hit slides sprite frame 0 left from x = 100 - 25 *
                // frame, 75 at frame 1 and 0 at frame 4, adding frame 1 at 100 - 15 * frame on
                // frames 2 and 4; water and fire swap frames by blinkFlag at y = 40 * targetIndex
                // - 20, which is 20 for target 1.
                switch (this.menuIndex) {
                    case 0: {
                        if (this.attackEffectImage == null || this.frame == 0) {
                            break;
                        }
                        this.effectAnim.drawFrame(g, 0, 100 - this.frame * 25, 10 + 40 * this.targetIndex);
                        if (this.frame != 2 && this.frame != 4) break;
                        this.effectAnim.drawFrame(g, 1, 100 - this.frame * 15, 10 + 40 * this.targetIndex);
                        break;
                    }
                    case 1: {
                        if (this.waterAnim == null || this.frame == 0) {
                            break;
                        }
                        if (this.blinkFlag) {
                            this.waterAnim.drawFrame(g, 0, 20, 40 * this.targetIndex - 20);
                            break;
                        }
                        this.waterAnim.drawFrame(g, 1, 20, 40 * this.targetIndex - 20);
                        break;
                    }
                    case 2: {
                        if (this.fireAnim == null || this.frame == 0) break;
                        if (this.blinkFlag) {
                            this.fireAnim.drawFrame(g, 0, 0, 40 * this.targetIndex - 20);
                            break;
                        }
                        this.fireAnim.drawFrame(g, 1, 0, 40 * this.targetIndex - 20);
                    }
                }
            }
            // Only one warning box shows at a time and noMagicFlag wins. The boxes are drawn last
            // so they sit above the effects.
            if (this.noMagicFlag) {
                g.setColor(5716767);
                g.fillRect(51, 115, 124, 18);
                g.setColor(16248767);
                g.fillRect(52, 116, 122, 16);
                g.setColor(0);
                g.drawString("魔力少，魔法无效。", 54, 118, 0);
                return;
            }
            if (this.noEffectFlag) {
                g.setColor(5716767);
                g.fillRect(51, 115, 124, 18);
                g.setColor(16248767);
                g.fillRect(52, 116, 122, 16);
                g.setColor(0);
                g.drawString("对敌攻击无效。", 54, 118, 0);
                return;
            }
            return;
        }
        // Enemy phase: enemies are drawn with a fixed marker at 110, 60 beside the hero instead of
        // the target marker. The attack sprite appears only while actPending is set with side at
        // playerSide, and not at frame 0.
        if (this.state == stateTarget) {
            this.game.scene.hero.x = 132;
            this.game.scene.hero.y = 50;
            this.game.scene.hero.paint(g, frame);
            switch (this.menuMode) {
                case 1: {
                    this.paintSingleEnemy(g, frame);
                    this.selectAnim.drawFrame(g, 0, 110, 60);
                    break;
                }
                case 2: {
                    this.paintTwoEnemies(g, frame);
                    this.selectAnim.drawFrame(g, 0, 110, 60);
                    break;
                }
                case 3: {
                    this.paintThreeEnemies(g, frame);
                    this.selectAnim.drawFrame(g, 0, 110, 60);
                    break;
                }
            }
            if (this.side != playerSide || !this.actPending || this.attackEffectImage == null) return;
            if (this.frame == 0) {
                return;
            }
            // The attack sprite follows the stage and, in mixed stages, selectedIndex, in
            // setupParticipants' order: stage 5 wolf 0 and tiger 1, stage 8 wolves 0 and 1 and
            // tiger 2, stage 9 wolf 0 and tigers 1 and 2.
            switch (this.stageId) {
                case 1:
                case 3:
                case 6: {
                    this.paintWolfAttack(g);
                    break;
                }
                case 2:
                case 4:
                case 7: {
                    this.paintTigerAttack(g);
                    break;
                }
                case 5: {
                    if (this.selectedIndex == 0) {
                        this.paintWolfAttack(g);
                        break;
                    }
                    if (this.selectedIndex != 1) break;
                    this.paintTigerAttack(g);
                    break;
                }
                case 8: {
                    if (this.selectedIndex != 0 && this.selectedIndex != 1) {
                        if (this.selectedIndex != 2) break;
                        this.paintTigerAttack(g);
                        break;
                    }
                    this.paintWolfAttack(g);
                    break;
                }
                case 9: {
                    if (this.selectedIndex == 0) {
                        this.paintWolfAttack(g);
                        break;
                    }
                    if (this.selectedIndex != 1 && this.selectedIndex != 2) break;
                    this.paintTigerAttack(g);
                    break;
                }
                case 10: {
                    this.paintMonkeyAttack(g);
                    break;
                }
                case 11: {
                    this.paintMoshou1Attack(g);
                    break;
                }
                case 12: {
                    this.paintMoshou2Attack(g);
                    break;
                }
                case 13: {
                    this.paintMoshou3Attack(g);
                    break;
                }
                case 14: {
                    this.paintMoshou4Attack(g);
                }
            }
            return;
        }
        // Result box: the defeat text, or for a win a loot line, the exp gain, the attribute
        // points and a level-up line while the hero's leveledUp is set.
        if (this.state != stateOver) return;
        g.setColor(5716767);
        g.fillRect(10, 10, 156, 120);
        g.setColor(16248767);
        g.fillRect(11, 11, 154, 118);
        g.setColor(0);
        if (this.playerDead) {
            g.drawString("战斗结果：", 50, 18, 0);
            g.drawString("宇文死亡。", 50, 36, 0);
            g.drawString("游戏结束！", 50, 54, 0);
            g.drawString("按确定或5键", 40, 72, 0);
            g.drawString("返回主菜单。", 40, 94, 0);
            return;
        }
        // Stages 10 to 14 print fixed loot text; other stages name dropId with dropCount, or print
        // the no-item line when ItemData.getItemName gives an empty string for dropId.
        if (this.stageId == 10) {
            g.drawString("物品：还魂草x1", 20, 18, 0);
            g.drawString("装备：青铜剑 青铜甲", 20, 36, 0);
        } else if (this.stageId == 11) {
            g.drawString("宇文胜利！", 50, 18, 0);
            g.drawString("装备:寒铁剑 寒铁甲", 20, 36, 0);
        } else if (this.stageId == 12) {
            g.drawString("宇文胜利！", 50, 18, 0);
            g.drawString("装备:黄金剑 黄金甲", 20, 36, 0);
        } else if (this.stageId == 13) {
            g.drawString("宇文胜利！", 50, 18, 0);
            g.drawString("装备:白金剑 白金甲", 20, 36, 0);
        } else if (this.stageId == 14) {
            g.drawString("宇文胜利！", 50, 18, 0);
            g.drawString("装备:轩辕剑 天蚕甲", 20, 36, 0);
        } else {
            String itemName;
            g.drawString("宇文胜利！", 50, 18, 0);
            if ((itemName = ItemData.getItemName(dropId)).equals("")) {
                g.drawString("物品：没有得到物品", 20, 36, 0);
            } else {
                g.drawString(new StringBuffer("物品：").append(itemName).append("x").append(dropCount).toString(), 20, 36, 0);
            }
        }
        g.drawString(new StringBuffer("经验：").append(expGain).toString(), 20, 54, 0);
        g.drawString(new StringBuffer("属性点数：").append(attrGain).append("点").toString(), 20, 72, 0);
        if (this.game.scene.hero.leveledUp) {
            g.drawString("恭喜你升级了！", 20, 90, 0);
        }
        g.drawString("按确定或5键继续。", 20, 108, 0);
    }

    /**
     * Reads game.keyState, a bit mask, rather than keyCode; each test accepts either of two bits.
     * Nothing happens while hidden or in stateIdle or stateTarget. In stateCommand the first two
     * pairs move targetIndex, the next two move menuIndex and the last one confirms; in stateOver
     * only the confirm pair acts.
     */
    public final void keyPressed(int keyCode) {
        if (!this.visible) {
            return;
        }
        int keyState = this.game.keyState;
        if (this.state == stateIdle) {
            return;
        }
        if (this.state == stateCommand) {
            if ((keyState & 2) != 0 || (keyState & 0x100000) != 0) {
                if (this.side == enemySide && !this.actPending && this.participants.size() > 1) {
                    do {
                        // The target cursor steps back with wrap, from 0 to unitCount - 1, and
                        // keeps stepping past unavailable participants. It only moves with more
                        // than one participant, in the player's turn and with no action running.
                        this.targetIndex = this.targetIndex > 0 ? this.targetIndex - 1 : this.unitCount - 1;
                    } while (!((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable());
                }
                if (this.noMagicFlag) {
                    this.noMagicFlag = false;
                }
                return;
            }
            if ((keyState & 0x40) != 0 || (keyState & 0x4000000) != 0) {
                if (this.side == enemySide && !this.actPending && this.participants.size() > 1) {
                    do {
                        // (targetIndex + 1) % unitCount wraps forward: with three enemies index 2
                        // goes to 0.
                        this.targetIndex = (this.targetIndex + 1) % this.unitCount;
                    } while (!((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable());
                }
                if (this.noMagicFlag) {
                    this.noMagicFlag = false;
                }
                return;
            }
            if ((keyState & 4) != 0 || (keyState & 0x400000) != 0) {
                if (this.side == enemySide && !this.actPending) {
                    // menuIndex wraps over the five slots: from 0 back to 4, and forward (4 + 1) %
                    // 5 = 0.
                    this.menuIndex = this.menuIndex > 0 ? this.menuIndex - 1 : this.menuCount - 1;
                }
                if (this.noMagicFlag) {
                    this.noMagicFlag = false;
                }
                if (this.noEffectFlag) {
                    this.noEffectFlag = false;
                }
                return;
            }
            if ((keyState & 0x20) != 0 || (keyState & 0x1000000) != 0) {
                if (this.side == enemySide && !this.actPending) {
                    this.menuIndex = (this.menuIndex + 1) % this.menuCount;
                }
                if (this.noMagicFlag) {
                    this.noMagicFlag = false;
                }
                if (this.noEffectFlag) {
                    this.noEffectFlag = false;
                }
                return;
            }
            // Only the confirm bits get past here, and a command then starts only in the player's
            // turn with no action running.
            if ((keyState & 0x100) == 0 && (keyState & 0x800000) == 0) {
                return;
            }
            if (this.side != enemySide || this.actPending) {
                return;
            }
            switch (this.menuIndex) {
                case 0: {
                    // The plain hit starts at once: timer 1 at 50, actPending to block further
                    // input, and previewDamage to fill damageShown. The hit itself is applied by
                    // timer 1 after the animation.
                    this.game.startTimer(this, 1, 50);
                    this.actPending = true;
                    this.previewDamage();
                    break;
                }
                case 1: {
                    if (this.menuMode == 1) {
                        // The water skill needs a live target and MP of at least 30% of
                        // maxMp(), using integer division: a maximum of 250 gives 75.
                        // Otherwise only the warning box is set and the turn is not used.
                        if (!((Fighter) this.participants.elementAt(0)).updateAvailable() || this.game.scene.hero.getMp() < this.game.scene.hero.maxMp() * 30 / 100) {
                            this.noMagicFlag = true;
                            return;
                        }
                        this.game.startTimer(this, 1, 50);
                        this.actPending = true;
                        this.previewDamage();
                        break;
                    }
                    // With two or three enemies the same test uses the chosen targetIndex instead
                    // of participant 0.
                    if (!((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable() || this.game.scene.hero.getMp() < this.game.scene.hero.maxMp() * 30 / 100) {
                        this.noMagicFlag = true;
                        return;
                    }
                    this.game.startTimer(this, 1, 50);
                    this.actPending = true;
                    this.previewDamage();
                    break;
                }
                case 2: {
                    if (this.menuMode == 1) {
                        // The fire skill needs 40% of maxMp(): a maximum of 250 gives 100.
                        if (!((Fighter) this.participants.elementAt(0)).updateAvailable() || this.game.scene.hero.getMp() < this.game.scene.hero.maxMp() * 40 / 100) {
                            this.noMagicFlag = true;
                            return;
                        }
                        this.game.startTimer(this, 1, 50);
                        this.actPending = true;
                        this.previewDamage();
                        break;
                    }
                    if (!((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable() || this.game.scene.hero.getMp() < this.game.scene.hero.maxMp() * 40 / 100) {
                        this.noMagicFlag = true;
                        return;
                    }
                    this.game.startTimer(this, 1, 50);
                    this.actPending = true;
                    this.previewDamage();
                    break;
                }
                case 3: {
                    // Slot 3 hands input to statusMenu in mode 4 with tab 3; no timer is stopped
                    // here.
                    GameScreen.mode = 4;
                    this.game.statusMenu.open();
                    this.game.statusMenu.tab = 3;
                    break;
                }
                case 4: {
                    // Escape closes first, which restores the hero's saved map position, and then
                    // calls escapeBattle, which moves the hero again when returnStage is set. No
                    // reward is granted on this path.
                    this.close();
                    GameScreen.mode = 1;
                    this.escapeBattle();
                    break;
                }
            }
            return;
        }
        if (this.state == stateOver) {
            if ((keyState & 0x100) != 0 || (keyState & 0x800000) != 0) {
                if (this.playerDead) {
                    // Defeat resets TitleScreen's selection to 0 before setState(3).
                    this.close();
                    TitleScreen.selectedIndex = 0;
                    this.game.setState(3);
                    return;
                }
                // A win clears leveledUp so the line does not appear in the next result box; stage
                // 10 also deactivates and hides scene.monkeyKing and resets eventStep before
                // close() and mode 1 go back to the map.
                if (this.game.scene.hero.leveledUp) {
                    this.game.scene.hero.leveledUp = false;
                }
                if (this.stageId == 10) {
                    this.game.scene.monkeyKing.active = false;
                    this.game.scene.monkeyKing.visible = false;
                    this.game.eventStep = 0;
                }
                this.close();
                GameScreen.mode = 1;
            }
        }
    }

    /**
     * Applies the action that has just finished. In stateCommand the chosen command hits
     * participant 0 (single enemy) or targetIndex. In stateTarget selectedIndex's hit lands on the
     * hero. A fighter whose count drops to 0 or below is marked unavailable and hidden. The stage
     * values here must stay the same as in previewDamage.
     */
    private void applyDamage() {
        // Command phase: menuIndex 0 hits through hero.attackDamage, given 60, 100, 120, 150 or
        // 180 for stages 10 to 14 and the target's attackValue() otherwise; 1 and 2 use the skill
        // damage, but only if the MP threshold still holds when the hit lands. Slots 3 and 4
        // change nothing here.
        if (this.state == stateCommand) {
            if (this.side == enemySide && this.menuIndex == 0) {
                if (this.menuMode == 1) {
                    if (((Fighter) this.participants.elementAt(0)).updateAvailable()) {
                        if (this.stageId == 10) {
                            this.damageDealt = this.game.scene.hero.attackDamage(60);
                        } else if (this.stageId == 11) {
                            this.damageDealt = this.game.scene.hero.attackDamage(100);
                        } else if (this.stageId == 12) {
                            this.damageDealt = this.game.scene.hero.attackDamage(120);
                        } else if (this.stageId == 13) {
                            this.damageDealt = this.game.scene.hero.attackDamage(150);
                        } else if (this.stageId == 14) {
                            this.damageDealt = this.game.scene.hero.attackDamage(180);
                        } else {
                            this.damageDealt = this.game.scene.hero.attackDamage(((Fighter) this.participants.elementAt(0)).attackValue());
                        }
                        ((Fighter) this.participants.elementAt(0)).count -= this.damageDealt;
                        if (this.damageDealt <= 0) {
                            this.noEffectFlag = true;
                        } else {
                            this.noEffectFlag = false;
                        }
                    }
                    // The kill check runs whether or not the hit was applied, so any target at
                    // count 0 or below ends up unavailable and hidden.
                    if (((Fighter) this.participants.elementAt(0)).count <= 0) {
                        ((Fighter) this.participants.elementAt(0)).available = false;
                        ((Fighter) this.participants.elementAt(0)).visible = false;
                    }
                } else {
                    if (((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable()) {
                        this.damageDealt = this.game.scene.hero.attackDamage(((Fighter) this.participants.elementAt(this.targetIndex)).attackValue());
                        ((Fighter) this.participants.elementAt(this.targetIndex)).count -= this.damageDealt;
                        if (this.damageDealt <= 0) {
                            this.noEffectFlag = true;
                        } else {
                            this.noEffectFlag = false;
                        }
                    }
                    if (((Fighter) this.participants.elementAt(this.targetIndex)).count <= 0) {
                        ((Fighter) this.participants.elementAt(this.targetIndex)).available = false;
                        ((Fighter) this.participants.elementAt(this.targetIndex)).visible = false;
                    }
                }
            } else if (this.side == enemySide && this.menuIndex == 1) {
                if (this.menuMode == 1) {
                    // The MP test repeats keyPressed's integer percentage at landing: 30% here, so
                    // a maxMp() of 90 needs at least 27.
                    if (((Fighter) this.participants.elementAt(0)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 30 / 100) {
                        this.damageDealt = this.game.scene.hero.waterSkillDamage();
                        ((Fighter) this.participants.elementAt(0)).count -= this.damageDealt;
                        if (this.damageDealt <= 0) {
                            this.noEffectFlag = true;
                        } else {
                            this.noEffectFlag = false;
                        }
                    }
                    if (((Fighter) this.participants.elementAt(0)).count <= 0) {
                        ((Fighter) this.participants.elementAt(0)).available = false;
                        ((Fighter) this.participants.elementAt(0)).visible = false;
                    }
                } else {
                    if (((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 30 / 100) {
                        this.damageDealt = this.game.scene.hero.waterSkillDamage();
                        ((Fighter) this.participants.elementAt(this.targetIndex)).count -= this.damageDealt;
                        if (this.damageDealt <= 0) {
                            this.noEffectFlag = true;
                        } else {
                            this.noEffectFlag = false;
                        }
                    }
                    if (((Fighter) this.participants.elementAt(this.targetIndex)).count <= 0) {
                        ((Fighter) this.participants.elementAt(this.targetIndex)).available = false;
                        ((Fighter) this.participants.elementAt(this.targetIndex)).visible = false;
                    }
                }
            } else if (this.side == enemySide && this.menuIndex == 2) {
                if (this.menuMode == 1) {
                    if (((Fighter) this.participants.elementAt(0)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 40 / 100) {
                        this.damageDealt = this.game.scene.hero.fireSkillDamage();
                        ((Fighter) this.participants.elementAt(0)).count -= this.damageDealt;
                        if (this.damageDealt <= 0) {
                            this.noEffectFlag = true;
                        } else {
                            this.noEffectFlag = false;
                        }
                    }
                    if (((Fighter) this.participants.elementAt(0)).count <= 0) {
                        ((Fighter) this.participants.elementAt(0)).available = false;
                        ((Fighter) this.participants.elementAt(0)).visible = false;
                    }
                } else {
                    if (((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 40 / 100) {
                        this.damageDealt = this.game.scene.hero.fireSkillDamage();
                        ((Fighter) this.participants.elementAt(this.targetIndex)).count -= this.damageDealt;
                        if (this.damageDealt <= 0) {
                            this.noEffectFlag = true;
                        } else {
                            this.noEffectFlag = false;
                        }
                    }
                    if (((Fighter) this.participants.elementAt(this.targetIndex)).count <= 0) {
                        ((Fighter) this.participants.elementAt(this.targetIndex)).available = false;
                        ((Fighter) this.participants.elementAt(this.targetIndex)).visible = false;
                    }
                }
            }
            return;
        }
        if (this.state != stateTarget || this.side != playerSide) {
            return;
        }
        // Enemy phase with one enemy: stages 10 to 14 take fixed amounts from the hero's count,
        // 200, 250, 300, 400 and 500; the other stages use the enemy's hitDamage of its own
        // attackValue().
        if (this.menuMode == 1) {
            if (this.game.scene.hero.updateAvailable()) {
                if (this.stageId == 10) {
                    this.game.scene.hero.count -= 200;
                } else if (this.stageId == 11) {
                    this.game.scene.hero.count -= 250;
                } else if (this.stageId == 12) {
                    this.game.scene.hero.count -= 300;
                } else if (this.stageId == 13) {
                    this.game.scene.hero.count -= 400;
                } else if (this.stageId == 14) {
                    this.game.scene.hero.count -= 500;
                } else {
                    this.game.scene.hero.count -= ((Fighter) this.participants.elementAt(0)).hitDamage(((Fighter) this.participants.elementAt(0)).attackValue());
                }
            }
            // A hero at 0 or below is marked unavailable and hidden. Timer 2 then checks updateAvailable()
            // to decide on defeat.
            if (this.game.scene.hero.count > 0) return;
            this.game.scene.hero.available = false;
            this.game.scene.hero.visible = false;
            return;
        }
        // With two or three enemies the enemy at selectedIndex deals hitDamage of its own
        // attackValue().
        if (this.game.scene.hero.updateAvailable()) {
            this.game.scene.hero.count -= ((Fighter) this.participants.elementAt(this.selectedIndex)).hitDamage(((Fighter) this.participants.elementAt(this.selectedIndex)).attackValue());
        }
        if (this.game.scene.hero.count > 0) return;
        this.game.scene.hero.available = false;
        this.game.scene.hero.visible = false;
    }

    /**
     * Fills damageShown when a command starts, choosing the target, stage value and MP test the
     * same way applyDamage does but calling the skill preview methods instead of the damage ones.
     * It writes nothing outside stateCommand or when a test fails, leaving damageShown at the 0
     * timer 1 left behind, so paintDamage draws nothing.
     */
    private void previewDamage() {
        if (this.state != stateCommand) return;
        if (this.side == enemySide && this.menuIndex == 0) {
            if (this.menuMode == 1) {
                if (((Fighter) this.participants.elementAt(0)).updateAvailable()) {
                    if (this.stageId == 10) {
                        this.damageShown = this.game.scene.hero.attackDamage(60);
                        return;
                    }
                    if (this.stageId == 11) {
                        this.damageShown = this.game.scene.hero.attackDamage(100);
                        return;
                    }
                    if (this.stageId == 12) {
                        this.damageShown = this.game.scene.hero.attackDamage(120);
                        return;
                    }
                    if (this.stageId == 13) {
                        this.damageShown = this.game.scene.hero.attackDamage(150);
                        return;
                    }
                    if (this.stageId == 14) {
                        this.damageShown = this.game.scene.hero.attackDamage(180);
                        return;
                    }
                    this.damageShown = this.game.scene.hero.attackDamage(((Fighter) this.participants.elementAt(0)).attackValue());
                    return;
                }
            } else if (((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable()) {
                this.damageShown = this.game.scene.hero.attackDamage(((Fighter) this.participants.elementAt(this.targetIndex)).attackValue());
                return;
            }
        } else if (this.side == enemySide && this.menuIndex == 1) {
            if (this.menuMode == 1) {
                if (((Fighter) this.participants.elementAt(0)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 30 / 100) {
                    this.damageShown = this.game.scene.hero.waterSkillPreview();
                    return;
                }
            } else if (((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 30 / 100) {
                this.damageShown = this.game.scene.hero.waterSkillPreview();
                return;
            }
        } else {
            if (this.side != enemySide || this.menuIndex != 2) return;
            if (this.menuMode == 1) {
                if (((Fighter) this.participants.elementAt(0)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 40 / 100) {
                    this.damageShown = this.game.scene.hero.fireSkillPreview();
                    return;
                }
            } else if (((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable() && this.game.scene.hero.getMp() >= this.game.scene.hero.maxMp() * 40 / 100) {
                this.damageShown = this.game.scene.hero.fireSkillPreview();
                return;
            }
        }
    }

    /**
     * Draws the one enemy of stage 1, 2 or 10 to 14 with its red bar. Stages 1, 2 and 10 skip a
     * hidden enemy; stages 11 to 14 draw theirs without that test.
     */
    private void paintSingleEnemy(Graphics g, int frame) {
        if (this.stageId == 1) {
            if (!this.wolves[0].visible) return;
            this.wolves[0].paint(g, frame);
            g.setColor(0xFF0000);
            // drawRect outlines the full bar and fillRect fills hpBarWidth of it, both barOffset
            // above the sprite.
            g.drawRect(this.wolves[0].x, this.wolves[0].y - this.barOffset, this.barWidth, this.barHeight);
            g.fillRect(this.wolves[0].x, this.wolves[0].y - this.barOffset, this.hpBarWidth(this.wolves[0]), this.barHeight);
        } else if (this.stageId == 2) {
            if (!this.tigers[0].visible) return;
            this.tigers[0].paint(g, frame);
            g.setColor(0xFF0000);
            g.drawRect(this.tigers[0].x, this.tigers[0].y - this.barOffset, this.barWidth, this.barHeight);
            g.fillRect(this.tigers[0].x, this.tigers[0].y - this.barOffset, this.hpBarWidth(this.tigers[0]), this.barHeight);
        } else if (this.stageId == 10) {
            if (!this.hou.visible) return;
            this.hou.paint(g, frame);
            g.setColor(0xFF0000);
            g.drawRect(this.hou.x, this.hou.y - this.barOffset, this.barWidth, this.barHeight);
            g.fillRect(this.hou.x, this.hou.y - this.barOffset, this.hpBarWidth(this.hou), this.barHeight);
        } else if (this.stageId == 11) {
            this.renmianShou.paint(g, frame);
            g.setColor(0xFF0000);
            g.drawRect(this.renmianShou.x, this.renmianShou.y - this.barOffset, this.barWidth, this.barHeight);
            g.fillRect(this.renmianShou.x, this.renmianShou.y - this.barOffset, this.hpBarWidth(this.renmianShou), this.barHeight);
        } else if (this.stageId == 12) {
            this.moshou2Unit.paint(g, frame);
            g.setColor(0xFF0000);
            g.drawRect(this.moshou2Unit.x, this.moshou2Unit.y - this.barOffset, this.barWidth, this.barHeight);
            g.fillRect(this.moshou2Unit.x, this.moshou2Unit.y - this.barOffset, this.hpBarWidth(this.moshou2Unit), this.barHeight);
        } else if (this.stageId == 13) {
            this.moshou3Unit.paint(g, frame);
            g.setColor(0xFF0000);
            g.drawRect(this.moshou3Unit.x, this.moshou3Unit.y - this.barOffset, this.barWidth, this.barHeight);
            g.fillRect(this.moshou3Unit.x, this.moshou3Unit.y - this.barOffset, this.hpBarWidth(this.moshou3Unit), this.barHeight);
        } else if (this.stageId == 14) {
            this.moshou4Unit.paint(g, frame);
            g.setColor(0xFF0000);
            g.drawRect(this.moshou4Unit.x, this.moshou4Unit.y - this.barOffset, this.barWidth, this.barHeight);
            g.fillRect(this.moshou4Unit.x, this.moshou4Unit.y - this.barOffset, this.hpBarWidth(this.moshou4Unit), this.barHeight);
        }
    }

    /**
     * Draws stages 3, 4 and 5; red is set once before drawing and used for every bar drawn here,
     * and a hidden enemy is skipped together with its bar.
     */
    private void paintTwoEnemies(Graphics g, int frame) {
        if (this.stageId == 3) {
            g.setColor(0xFF0000);
            for (int i = 0; i < 2; ++i) {
                if (!this.wolves[i].visible) continue;
                this.wolves[i].paint(g, frame);
                g.drawRect(this.wolves[i].x, this.wolves[i].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.wolves[i].x, this.wolves[i].y - this.barOffset, this.hpBarWidth(this.wolves[i]), this.barHeight);
            }
        } else if (this.stageId == 4) {
            g.setColor(0xFF0000);
            for (int i = 0; i < 2; ++i) {
                if (!this.tigers[i].visible) continue;
                this.tigers[i].paint(g, frame);
                g.drawRect(this.tigers[i].x, this.tigers[i].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.tigers[i].x, this.tigers[i].y - this.barOffset, this.hpBarWidth(this.tigers[i]), this.barHeight);
            }
        } else if (this.stageId == 5) {
            g.setColor(0xFF0000);
            if (this.wolves[0].visible) {
                this.wolves[0].paint(g, frame);
                g.drawRect(this.wolves[0].x, this.wolves[0].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.wolves[0].x, this.wolves[0].y - this.barOffset, this.hpBarWidth(this.wolves[0]), this.barHeight);
            }
            if (this.tigers[0].visible) {
                this.tigers[0].paint(g, frame);
                g.drawRect(this.tigers[0].x, this.tigers[0].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.tigers[0].x, this.tigers[0].y - this.barOffset, this.hpBarWidth(this.tigers[0]), this.barHeight);
            }
        }
    }

    /**
     * Draws stages 6 to 9 in the same order setupParticipants adds them, skipping hidden enemies
     * and their bars.
     */
    private void paintThreeEnemies(Graphics g, int frame) {
        if (this.stageId == 6) {
            g.setColor(0xFF0000);
            for (int i = 0; i < 3; ++i) {
                if (!this.wolves[i].visible) continue;
                this.wolves[i].paint(g, frame);
                g.drawRect(this.wolves[i].x, this.wolves[i].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.wolves[i].x, this.wolves[i].y - this.barOffset, this.hpBarWidth(this.wolves[i]), this.barHeight);
            }
        } else if (this.stageId == 7) {
            g.setColor(0xFF0000);
            for (int i = 0; i < 3; ++i) {
                if (!this.tigers[i].visible) continue;
                this.tigers[i].paint(g, frame);
                g.drawRect(this.tigers[i].x, this.tigers[i].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.tigers[i].x, this.tigers[i].y - this.barOffset, this.hpBarWidth(this.tigers[i]), this.barHeight);
            }
        } else if (this.stageId == 8) {
            g.setColor(0xFF0000);
            for (int i = 0; i < 2; ++i) {
                if (!this.wolves[i].visible) continue;
                this.wolves[i].paint(g, frame);
                g.drawRect(this.wolves[i].x, this.wolves[i].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.wolves[i].x, this.wolves[i].y - this.barOffset, this.hpBarWidth(this.wolves[i]), this.barHeight);
            }
            if (this.tigers[0].visible) {
                this.tigers[0].paint(g, frame);
                g.drawRect(this.tigers[0].x, this.tigers[0].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.tigers[0].x, this.tigers[0].y - this.barOffset, this.hpBarWidth(this.tigers[0]), this.barHeight);
            }
        } else if (this.stageId == 9) {
            g.setColor(0xFF0000);
            if (this.wolves[0].visible) {
                this.wolves[0].paint(g, frame);
                g.drawRect(this.wolves[0].x, this.wolves[0].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.wolves[0].x, this.wolves[0].y - this.barOffset, this.hpBarWidth(this.wolves[0]), this.barHeight);
            }
            for (int i = 0; i < 2; ++i) {
                if (!this.tigers[i].visible) continue;
                this.tigers[i].paint(g, frame);
                g.drawRect(this.tigers[i].x, this.tigers[i].y - this.barOffset, this.barWidth, this.barHeight);
                g.fillRect(this.tigers[i].x, this.tigers[i].y - this.barOffset, this.hpBarWidth(this.tigers[i]), this.barHeight);
            }
        }
    }

    /**
     * Rebuilds participants for stageId in the order the rest of the class relies on, wolves first
     * and then tigers, and prepares each enemy. Wolves and tigers go through prepareEnemy, which
     * sets available; the opponents of stages 10 to 14 get init with their label alone and their
     * available flag is left as it is.
     */
    private void setupParticipants() {
        int i;
        // Entries from an earlier fight are removed first, so index 0 is this stage's first enemy.
        if (!this.participants.isEmpty()) {
            this.participants.removeAllElements();
        }
        switch (this.stageId) {
            case 1: {
                this.participants.addElement(this.wolves[0]);
                this.prepareEnemy(this.wolves[0]);
                break;
            }
            case 2: {
                this.participants.addElement(this.tigers[0]);
                this.prepareEnemy(this.tigers[0]);
                break;
            }
            case 3: {
                for (i = 0; i < this.wolves.length; ++i) {
                    this.participants.addElement(this.wolves[i]);
                    this.prepareEnemy(this.wolves[i]);
                }
                break;
            }
            case 4: {
                for (i = 0; i < this.tigers.length; ++i) {
                    this.participants.addElement(this.tigers[i]);
                    this.prepareEnemy(this.tigers[i]);
                }
                break;
            }
            case 5: {
                this.participants.addElement(this.wolves[0]);
                this.prepareEnemy(this.wolves[0]);
                this.participants.addElement(this.tigers[0]);
                this.prepareEnemy(this.tigers[0]);
                break;
            }
            case 6: {
                for (i = 0; i < this.wolves.length; ++i) {
                    this.participants.addElement(this.wolves[i]);
                    this.prepareEnemy(this.wolves[i]);
                }
                break;
            }
            case 7: {
                for (i = 0; i < this.tigers.length; ++i) {
                    this.participants.addElement(this.tigers[i]);
                    this.prepareEnemy(this.tigers[i]);
                }
                break;
            }
            case 8: {
                for (i = 0; i < this.wolves.length; ++i) {
                    this.participants.addElement(this.wolves[i]);
                    this.prepareEnemy(this.wolves[i]);
                }
                this.participants.addElement(this.tigers[0]);
                this.prepareEnemy(this.tigers[0]);
                break;
            }
            case 9: {
                this.participants.addElement(this.wolves[0]);
                this.prepareEnemy(this.wolves[0]);
                for (i = 0; i < this.tigers.length; ++i) {
                    this.participants.addElement(this.tigers[i]);
                    this.prepareEnemy(this.tigers[i]);
                }
                break;
            }
            case 10: {
                this.participants.addElement(this.hou);
                this.hou.init(this.hou.label);
                break;
            }
            case 11: {
                this.participants.addElement(this.renmianShou);
                this.renmianShou.init(this.renmianShou.label);
                break;
            }
            case 12: {
                this.participants.addElement(this.moshou2Unit);
                this.moshou2Unit.init(this.moshou2Unit.label);
                break;
            }
            case 13: {
                this.participants.addElement(this.moshou3Unit);
                this.moshou3Unit.init(this.moshou3Unit.label);
                break;
            }
            case 14: {
                this.participants.addElement(this.moshou4Unit);
                this.moshou4Unit.init(this.moshou4Unit.label);
            }
        }
    }

    /**
     * available is set before init, and init gets the hero's updateLevel() and computeRank().
     */
    private void prepareEnemy(Fighter unit) {
        unit.available = true;
        unit.init(unit.label, this.game.scene.hero.updateLevel(), this.game.scene.hero.computeRank());
    }

    /**
     * Returns the index of the first participant whose updateAvailable() leaves available true, or
     * 0 when there is none. In menuMode 2 or 3 it also moves targetIndex there when the current
     * target is unavailable, so the player's next turn starts on a live enemy; e.g. in stage 8
     * with wolf 0 dead it returns 1 and moves targetIndex from 0 to 1.
     */
    private int firstAliveIndex() {
        int count = this.participants.size();
        for (int i = 0; i < count; ++i) {
            Fighter unit = (Fighter) this.participants.elementAt(i);
            unit.updateAvailable();
            if (!unit.available) continue;
            if ((this.menuMode == 2 || this.menuMode == 3) && !((Fighter) this.participants.elementAt(this.targetIndex)).updateAvailable()) {
                this.targetIndex = i;
            }
            return i;
        }
        return 0;
    }

    /**
     * Scales currentHp() to the bar as barWidth * hp / max, against maxHp for stages 10 to 14 and
     * maxHpValue() otherwise, capped at barWidth. Multiplying first keeps the integer result
     * useful: 40 * 45 / 120 = 15 pixels, where 45 / 120 * 40 would give 0.
     */
    private int hpBarWidth(Fighter unit) {
        int w = 0;
        if (this.stageId == 10) {
            w = this.barWidth * unit.currentHp() / unit.maxHp;
        } else if (this.stageId == 11) {
            w = this.barWidth * unit.currentHp() / unit.maxHp;
        } else if (this.stageId == 12) {
            w = this.barWidth * unit.currentHp() / unit.maxHp;
        } else if (this.stageId == 13) {
            w = this.barWidth * unit.currentHp() / unit.maxHp;
        } else if (this.stageId == 14) {
            w = this.barWidth * unit.currentHp() / unit.maxHp;
        } else {
            w = this.barWidth * unit.currentHp() / unit.maxHpValue();
        }
        if (w > this.barWidth) {
            w = this.barWidth;
        }
        return w;
    }

    /**
     * The wolf strike drops down the column at x 130, y = 10 * frame, so 10 to 50 over frames 1 to
     * 5, with sprite frame 1 added on frames 2 and 4. Every wolf uses this path whatever
     * selectedIndex is.
     */
    private void paintWolfAttack(Graphics g) {
        this.wolfAttackAnim.drawFrame(g, 0, 130, this.frame * 10);
        if (this.frame != 2 && this.frame != 4) return;
        this.wolfAttackAnim.drawFrame(g, 1, 130, this.frame * 10);
    }

    /**
     * A tiger strike moves right 15 per frame from x 50, reaching 125 at frame 5. Its y path
     * depends on the slot that attacks: from the top it descends as 10 + 5 * frame, from the
     * middle it stays at 45, from the bottom it rises as 85 - 5 * frame, all heading toward the
     * hero's row at y 50. Stages and indices not matched here draw nothing.
     */
    private void paintTigerAttack(Graphics g) {
        switch (this.stageId) {
            case 2: {
                this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 45);
                if (this.frame != 2 && this.frame != 4) break;
                this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 45);
                break;
            }
            case 4: {
                if (this.selectedIndex == 0) {
                    this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 10 + this.frame * 5);
                    if (this.frame != 2 && this.frame != 4) break;
                    this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 10 + this.frame * 5);
                    break;
                }
                if (this.selectedIndex != 1) break;
                this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 45);
                if (this.frame != 2 && this.frame != 4) break;
                this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 45);
                break;
            }
            case 5: {
                this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 45);
                if (this.frame != 2 && this.frame != 4) break;
                this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 45);
                break;
            }
            case 8: {
                if (this.selectedIndex != 2) break;
                this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 85 - this.frame * 5);
                if (this.frame != 2 && this.frame != 4) break;
                this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 85 - this.frame * 5);
                break;
            }
            case 7: {
                if (this.selectedIndex == 0) {
                    this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 10 + this.frame * 5);
                    if (this.frame != 2 && this.frame != 4) break;
                    this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 10 + this.frame * 5);
                    break;
                }
                if (this.selectedIndex == 1) {
                    this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 45);
                    if (this.frame != 2 && this.frame != 4) break;
                    this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 45);
                    break;
                }
                if (this.selectedIndex != 2) break;
                this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 85 - this.frame * 5);
                if (this.frame != 2 && this.frame != 4) break;
                this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 85 - this.frame * 5);
                break;
            }
            case 9: {
                if (this.selectedIndex == 1) {
                    this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 45);
                    if (this.frame != 2 && this.frame != 4) break;
                    this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 45);
                    break;
                }
                if (this.selectedIndex != 2) break;
                this.tigerAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 85 - this.frame * 5);
                if (this.frame != 2 && this.frame != 4) break;
                this.tigerAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 85 - this.frame * 5);
            }
        }
    }

    /**
     * The monkey strike runs from 65, 25 at frame 1 to 125, 45 at frame 5.
     */
    private void paintMonkeyAttack(Graphics g) {
        this.houAttackAnim.drawFrame(g, 0, 50 + this.frame * 15, 20 + this.frame * 5);
        if (this.frame != 2 && this.frame != 4) return;
        this.houAttackAnim.drawFrame(g, 1, 50 + this.frame * 15, 20 + this.frame * 5);
    }

    /**
     * The strike moves right 15 per frame on a row set by targetIndex, which paint pins to 1 in
     * menuMode 1, giving y = 30 + 20 = 50. Sprite frame 1, added on frames 2 and 4, starts further
     * right at 35 + 20 * frame.
     */
    private void paintMoshou1Attack(Graphics g) {
        this.attack1Anim.drawFrame(g, 0, 20 + this.frame * 15, 30 + 20 * this.targetIndex);
        if (this.frame != 2 && this.frame != 4) return;
        this.attack1Anim.drawFrame(g, 1, 35 + this.frame * 20, 30 + 20 * this.targetIndex);
    }

    /**
     * Same path as the stage 11 strike but on y = 10 + 20 * targetIndex, which is 30 for index 1.
     */
    private void paintMoshou2Attack(Graphics g) {
        this.attack2Anim.drawFrame(g, 0, 20 + this.frame * 15, 10 + 20 * this.targetIndex);
        if (this.frame != 2 && this.frame != 4) return;
        this.attack2Anim.drawFrame(g, 1, 35 + this.frame * 20, 10 + 20 * this.targetIndex);
    }

    /**
     * Same path as the stage 12 strike, with its own sheet.
     */
    private void paintMoshou3Attack(Graphics g) {
        this.attack3Anim.drawFrame(g, 0, 20 + this.frame * 15, 10 + 20 * this.targetIndex);
        if (this.frame != 2 && this.frame != 4) return;
        this.attack3Anim.drawFrame(g, 1, 35 + this.frame * 20, 10 + 20 * this.targetIndex);
    }

    /**
     * Here both sprite frames share x = 30 + 15 * frame, so the second overlays the first on
     * frames 2 and 4.
     */
    private void paintMoshou4Attack(Graphics g) {
        this.attack4Anim.drawFrame(g, 0, 30 + this.frame * 15, 10 + 20 * this.targetIndex);
        if (this.frame != 2 && this.frame != 4) return;
        this.attack4Anim.drawFrame(g, 1, 30 + this.frame * 15, 10 + 20 * this.targetIndex);
    }

    /**
     * 逃跑：恢复进入战斗前的场景与角色位置
     */
    private void escapeBattle() {
        // Does nothing unless returnStage survived show(), which only stage 10 allows. Otherwise
        // it zeroes the reward fields, has the scene set that stage, clears returnStage so it is
        // used once, resets the view state, scroll values and origin, and puts the hero at 66, 44
        // over the position close() just restored.
        if (this.returnStage == -1) {
            return;
        }
        resetRewards();
        this.game.scene.setStage(this.returnStage);
        this.returnStage = -1;
        this.game.viewState = 2;
        this.game.scrollUp = 0;
        this.game.scrollDown = 0;
        this.game.scrollLeft = 0;
        this.game.scrollRight = 0;
        GameScreen.originX = 0;
        GameScreen.originY = 0;
        this.game.scene.hero.x = 66;
        this.game.scene.hero.y = 44;
        this.game.eventStep = 0;
        this.game.scene.hero.frameCount = 1;
        this.game.scene.hero.frameIndex2 = 0;
        this.game.moveDir = 0;
    }

    /**
     * 计算胜利后的掉落、经验和属性点
     */
    private void computeRewards() {
        // Single-species stages drop a fixed id, 4 with wolves and 5 with tigers, in counts of 1,
        // 3 or 5 by enemy number; mixed stages 5, 8 and 9 roll the id. Exp comes from
        // Fighter.expFor on the species table at the first enemy's level, scaled with integer
        // arithmetic: stage 3 takes 5 * e / 2, so e = 7 gives 17. Stages 10 to 14 set only fixed
        // exp and points, leaving dropId at 0.
        resetRewards();
        switch (this.stageId) {
            case 1: {
                dropId = 4;
                dropCount = 1;
                int wolfLevel = this.game.battleScreen2.wolves[0].level();
                expGain = Fighter.expFor(Fighter.wolfTable, wolfLevel);
                attrGain = 0;
                break;
            }
            case 2: {
                dropId = 5;
                dropCount = 1;
                int tigerLevel = this.game.battleScreen2.tigers[0].level();
                expGain = Fighter.expFor(Fighter.tigerTable, tigerLevel);
                attrGain = 0;
                break;
            }
            case 3: {
                dropId = 4;
                dropCount = 3;
                int wolfLevel = this.game.battleScreen2.wolves[0].level();
                expGain = 5 * Fighter.expFor(Fighter.wolfTable, wolfLevel) / 2;
                attrGain = 1;
                break;
            }
            case 4: {
                dropId = 5;
                dropCount = 3;
                int tigerLevel = this.game.battleScreen2.tigers[0].level();
                expGain = 5 * Fighter.expFor(Fighter.tigerTable, tigerLevel) / 2;
                attrGain = 1;
                break;
            }
            case 5: {
                // Stage 5 adds the tiger's full share to one and a half wolf shares: with 7 and 10
                // that is 3 * 7 / 2 + 10 = 10 + 10 = 20.
                rollDrop();
                dropCount = 1;
                int wolfLevel = this.game.battleScreen2.wolves[0].level();
                expGain = 3 * Fighter.expFor(Fighter.wolfTable, wolfLevel) / 2;
                int tigerLevel = this.game.battleScreen2.tigers[0].level();
                expGain += Fighter.expFor(Fighter.tigerTable, tigerLevel);
                attrGain = 1;
                break;
            }
            case 6: {
                dropId = 4;
                dropCount = 5;
                int wolfLevel = this.game.battleScreen2.wolves[0].level();
                expGain = 7 * Fighter.expFor(Fighter.wolfTable, wolfLevel) / 2;
                attrGain = 2;
                break;
            }
            case 7: {
                dropId = 5;
                dropCount = 5;
                int tigerLevel = this.game.battleScreen2.tigers[0].level();
                expGain = 7 * Fighter.expFor(Fighter.tigerTable, tigerLevel) / 2;
                attrGain = 2;
                break;
            }
            case 8: {
                rollDrop();
                dropCount = 2;
                int wolfLevel = this.game.battleScreen2.wolves[0].level();
                expGain = 5 * Fighter.expFor(Fighter.wolfTable, wolfLevel) / 2;
                int tigerLevel = this.game.battleScreen2.tigers[0].level();
                expGain += Fighter.expFor(Fighter.tigerTable, tigerLevel);
                attrGain = 2;
                break;
            }
            case 9: {
                rollDrop();
                dropCount = 2;
                int wolfLevel = this.game.battleScreen2.wolves[0].level();
                expGain = Fighter.expFor(Fighter.wolfTable, wolfLevel);
                int tigerLevel = this.game.battleScreen2.tigers[0].level();
                expGain += 5 * Fighter.expFor(Fighter.tigerTable, tigerLevel) / 2;
                attrGain = 2;
                break;
            }
            case 10: {
                expGain = 50;
                attrGain = 20;
                break;
            }
            case 11: {
                expGain = 80;
                attrGain = 30;
                break;
            }
            case 12: {
                expGain = 100;
                attrGain = 40;
                break;
            }
            case 13: {
                expGain = 120;
                attrGain = 50;
                break;
            }
            case 14: {
                expGain = 140;
                attrGain = 60;
                break;
            }
        }
    }

    /**
     * Seeds a new Random with the current time in milliseconds and maps nextInt() % 6 onto the six
     * ids 2, 3, 6, 7, 8 and 9.
     */
    private static void rollDrop() {
        Random random = new Random(new Date().getTime());
        switch (random.nextInt() % 6) {
            case 0: {
                dropId = 2;
                return;
            }
            case 1: {
                dropId = 3;
                return;
            }
            case 2: {
                dropId = 6;
                return;
            }
            case 3: {
                dropId = 7;
                return;
            }
            case 4: {
                dropId = 8;
                return;
            }
            case 5: {
                dropId = 9;
            }
        }
    }

    /**
     * Adds expGain to the hero's range and stores updateLevel() in level, then adds attrGain to
     * statusMenu's free points. Stages 10 to 14 add two pieces of equipment and set the scene flag
     * for that fight, stage 10 also an item and hintShown; other stages add dropId dropCount
     * times.
     */
    private void grantRewards() {
        this.game.scene.hero.range += expGain;
        this.game.scene.hero.level = this.game.scene.hero.updateLevel();
        this.game.statusMenu.freePoints += attrGain;
        if (this.stageId == 10) {
            this.game.scene.hero.addEquipment(2);
            this.game.scene.hero.addEquipment(8);
            this.game.scene.hintShown = true;
            this.game.scene.hero.addItem(10);
            this.game.scene.apeKingBeaten = true;
        } else if (this.stageId == 11) {
            this.game.scene.hero.addEquipment(3);
            this.game.scene.hero.addEquipment(9);
            this.game.scene.beast1Sealed = true;
        } else if (this.stageId == 12) {
            this.game.scene.hero.addEquipment(4);
            this.game.scene.hero.addEquipment(10);
            this.game.scene.beast2Sealed = true;
        } else if (this.stageId == 13) {
            this.game.scene.hero.addEquipment(5);
            this.game.scene.hero.addEquipment(11);
            this.game.scene.beast3Sealed = true;
        } else if (this.stageId == 14) {
            this.game.scene.hero.addEquipment(6);
            this.game.scene.hero.addEquipment(12);
            this.game.scene.beast4Sealed = true;
        } else {
            // Ids outside 1 to 10, including the 0 resetRewards leaves, add nothing however large
            // dropCount is.
            for (int i = 0; i < dropCount; ++i) {
                if (dropId >= 1 && dropId <= 10) {
                    this.game.scene.hero.addItem(dropId);
                }
            }
        }
    }

    /**
     * Zeroes the four static reward values; computeRewards starts from here, and escapeBattle
     * calls it so no value from the abandoned fight stays set.
     */
    private static void resetRewards() {
        dropId = 0;
        dropCount = 0;
        expGain = 0;
        attrGain = 0;
    }

    /**
     * Counts participants whose updateAvailable() is false and ends the fight once that count
     * reaches the list size. An empty list counts as all dead, since 0 >= 0, and goes straight to
     * stateOver. Timer 0 calls it every half second and timer 4 calls it before starting the enemy
     * phase.
     */
    private void checkAllDead() {
        int dead = 0;
        int count = this.participants.size();
        for (int i = 0; i < count; ++i) {
            if (!((Fighter) this.participants.elementAt(i)).updateAvailable()) {
                ++dead;
            }
        }
        if (dead >= this.participants.size()) {
            this.allDead = true;
            this.state = stateOver;
        } else {
            this.allDead = false;
        }
    }

    /**
     * Draws a minus sign and damageShown in red beside the target, nothing when it is 0 or less.
     * Stages 1 and 2 share one fixed spot; stages 3 to 9 pick the row by targetIndex, y 5, 45 or
     * 85 with three enemies and 5 or 40 with two; stages 10 to 14 each have their own spot.
     */
    private void paintDamage(Graphics g) {
        if (this.damageShown <= 0) {
            return;
        }
        g.setColor(0xFF0000);
        String s = new StringBuffer("-").append(this.damageShown).toString();
        switch (this.stageId) {
            case 1: 
            case 2: {
                g.drawString(s, 60, 35, 0);
                break;
            }
            case 3: 
            case 4: 
            case 5: {
                if (this.targetIndex == 0) {
                    g.drawString(s, 70, 5, 0);
                    break;
                }
                if (this.targetIndex != 1) break;
                g.drawString(s, 70, 40, 0);
                break;
            }
            case 6: 
            case 7: 
            case 8: 
            case 9: {
                if (this.targetIndex == 0) {
                    g.drawString(s, 70, 5, 0);
                    break;
                }
                if (this.targetIndex == 1) {
                    g.drawString(s, 70, 45, 0);
                    break;
                }
                if (this.targetIndex != 2) break;
                g.drawString(s, 70, 85, 0);
                break;
            }
            case 10: {
                g.drawString(s, 60, 25, 0);
                break;
            }
            case 11: {
                g.drawString(s, 60, 25, 0);
                break;
            }
            case 12: {
                g.drawString(s, 75, 20, 0);
                break;
            }
            case 13: {
                g.drawString(s, 70, 25, 0);
                break;
            }
            case 14: {
                g.drawString(s, 75, 15, 0);
            }
        }
    }
}

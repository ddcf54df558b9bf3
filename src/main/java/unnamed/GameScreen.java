/*
 * Runs the game proper once the canvas is in state 4. newGame builds the scene and every
 * sub-screen and starts the move and animation timers; each move tick, step tests the hero's next
 * position against the map, scrolls the view, and turns tile hits, people and doors into battles,
 * talks and stage changes. The static mode decides which sub-screen onDialogKey hands keys to and
 * which one paintScene draws. Story progress lives in MapScene's flags: talk sets them, and exits
 * and step read them. saveGame writes the state as one comma-joined string that loadGame reads
 * back by field index, so both must keep the same field order.
 */
package unnamed;

import game.DXMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game in state 4. mode picks what is painted and where keys go: 1 walking on the map, 2 the
 * map with a dialog or the wipe over it, 3 battle, 4 status screen, 5 settings over the map, 6 the
 * opening scene. Canvas timer 10 moves the hero and timer 11 animates him; command 13 ends the
 * opening.
 */
public final class GameScreen extends GameCanvas {

    public static int mode;
    // World position of the view's top left corner.
    public static int originX;
    /**
     * Tiles are 22 pixels square, so these stay multiples of nothing in particular: viewX/offsetX
     * and viewY/offsetY are always recomputed from them.
     */
    public static int originY;

    // Battles started by tiles 10, 11 and 15 (rows) on stages 70, 80 and 100 (columns).
    private static int[][] fieldBattles = {{1, 3, 6}, {2, 4, 7}, {5, 8, 9}};
    // The hero's frames facing up, down, left and right (moveDir 1 to 4).
    private static int[][] walkFrames = {{9, 10, 11}, {0, 1, 2}, {3, 4, 5}, {6, 7, 8}};

    /**
     * Rebuilt by newGame, so any reference kept elsewhere goes stale after a new or loaded game.
     */
    public MapScene scene;
    public BattleScreen battleScreen2;
    public StatusScreen statusMenu;
    public SettingsScreen settings;
    public DialogBox dialog;
    public OpeningScene opening;
    public WipeTransition wipe;

    public AnimatedSprite menuSprite;
    public AnimatedSprite iconSprite;
    public AnimatedSprite iconSprite2;
    public AnimatedSprite profileSprite;
    public AnimatedSprite hudSprite1;
    public AnimatedSprite hudSprite2;
    public AnimatedSprite tileSetViewC;
    public Image overlayImage;
    public Image overlayImage2;
    public Image tilesetC;

    public int moveDir; // 0 standing, 1 up, 2 down, 3 left, 4 right
    public int eventStep;
    public int viewState;
    public int scrollUp;
    public int scrollDown;
    public int scrollLeft;
    public int scrollRight;
    public int viewX; // view origin in tiles
    public int viewY;
    public int offsetX; // and the pixels past that tile
    public int offsetY;
    /**
     * A person fires only on the first step of contact; the hero must take a step touching nobody
     * before the same person fires again.
     */
    public boolean touchHeld; // the hero still stands on the one he last met
    public int touchState;
    public boolean dialogOpen;

    public GameScreen(DXMIDlet midlet) {
        super(midlet);
    }

    /**
     * The map tileset is cut 6 by 6, so map values 1 to 36 draw frames 0 to 35.
     */
    public void init() {
        menuSprite = new AnimatedSprite(ImageCache.getImage("tBAA/cotemenu.png"), 10, 1);
        iconSprite = new AnimatedSprite(ImageCache.getImage("tubiao.png"), 2, 1);
        iconSprite2 = new AnimatedSprite(ImageCache.getImage("jiantou.png"), 2, 1);
        profileSprite = new AnimatedSprite(ImageCache.getImage("shuxing.png"), 1, 5);
        tilesetC = ImageCache.getImage("maps/pic3.png");
        tileSetViewC = new AnimatedSprite(tilesetC, 6, 6);
    }

    // A new game: the stage-0 text, then the opening scene.
    public void reset() {
        newGame();
        // The stage stays 0 here, so paintScene draws only black under the prologue dialog until
        // command 13 loads stage 10.
        scene.mapData = scene.lookupMap(70);
        mode = 2;
        dialog.state = 1;
        dialog.text = DialogueScript.PROLOGUE;
        dialog.open();
    }

    private void newGame() {
        // dialog is null only before the first game; later calls cancel the old dialog and
        // settings timers before those objects are replaced.
        if (dialog != null) {
            stopTimer(dialog, 0);
            stopTimer(settings, 0);
        }
        scene = new MapScene(0);
        battleScreen2 = new BattleScreen(this);
        statusMenu = new StatusScreen(this);
        settings = new SettingsScreen(this);
        dialog = new DialogBox(this);
        opening = new OpeningScene(this);
        wipe = new WipeTransition(this);
        moveDir = 0;
        touchHeld = false;
        originX = 0;
        originY = 0;
        // startTimer replaces a timer with the same target and id, so calling newGame again does
        // not double the move or animation rate.
        startTimer(null, 10, 50);
        startTimer(null, 11, 150);
    }

    // Clears the keys, so the key that opens an overlay is not read by it as well.
    public void clearKeys() {
        keyState = 0;
    }

    /**
     * Puts the hero at the stage's entry point; loadGame overwrites that position afterwards with
     * the saved one.
     */
    public void loadMap(int stage) {
        scene.setStage(stage);
        scene.selectTiles(stage);
        int[] tiles = scene.activeTiles;
        viewX = tiles[0];
        viewY = tiles[1];
        offsetX = tiles[2];
        offsetY = tiles[3];
        originX = tiles[4];
        originY = tiles[5];
        scene.hero.x = originX + tiles[6];
        scene.hero.y = originY + tiles[7];
        // A new stage starts with no held contact, so a person standing at the entry fires at
        // once.
        touchHeld = false;
    }

    public void onCommand(int label) {
        // The canvas timers run from newGame on, so ticks that arrive outside state 4 are dropped
        // here.
        if (state != 4) {
            return;
        }
        switch (label) {
            case 10:
                if (mode == 1) {
                    step();
                }
                break;
            case 11:
                if (mode == 1 && moveDir != 0) {
                    scene.hero.nextFrame();
                }
                if (scene.monkeyKing != null) {
                    scene.monkeyKing.nextFrame();
                }
                break;
            case 13:
                loadMap(10);
                mode = 1;
                break;
        }
    }

    private void step() {
        MapScene s = scene;
        // Checked before the standing test, so the ending opens even if the hero is not moving;
        // setting locked makes it fire only once.
        if (s.beast1Sealed && s.beast2Sealed && s.beast3Sealed && s.beast4Sealed && !s.locked) {
            // The four beasts are sealed again: the forbidden land is shut and the story ends.
            s.locked = true;
            dialog.state = 1;
            dialog.text = DialogueScript.ENDING;
            openDialog();
            return;
        }
        if (moveDir == 0) {
            return;
        }
        PlayerStats hero = s.hero;
        // Each tick moves 4 pixels; at 50 ms per tick that is 80 pixels a second. The move is
        // refused whole if the hit box at the new place is not walkable.
        int dx = moveDir == 3 ? -4 : moveDir == 4 ? 4 : 0;
        int dy = moveDir == 1 ? -4 : moveDir == 2 ? 4 : 0;
        int[] box = hero.hitBoxes[0];
        if (s.maps.canWalk(s.mapData, hero.x + dx + box[0], hero.y + dy + box[1], box[2], box[3])) {
            hero.x += dx;
            hero.y += dy;
            scroll(dx, dy);
        }
        // Row from the tile kind, column from the stage: on stage 80, tile 11 starts battle 4; any
        // stage other than 70 or 80 takes the third column.
        if (s.maps.hitTile10 || s.maps.hitTile11 || s.maps.hitTile15) {
            int column = s.stage == 70 ? 0 : s.stage == 80 ? 1 : 2;
            startBattle(fieldBattles[s.maps.hitTile10 ? 0 : s.maps.hitTile11 ? 1 : 2][column]);
            return;
        }
        if (s.maps.hitTile30) {
            // Stages 110 to 140 hold the beasts of battles 11 to 14, each until it is beaten.
            int beast = s.stage / 10;
            boolean[] sealed = {s.beast1Sealed, s.beast2Sealed, s.beast3Sealed, s.beast4Sealed};
            if (beast >= 11 && beast <= 14 && !sealed[beast - 11]) {
                startBattle(beast);
                return;
            }
            s.maps.hitTile30 = false;
        }
        meet();
    }

    // Keeps the hero inside the middle of the view while the map goes on in his direction.
    private void scroll(int dx, int dy) {
        int x = scene.hero.x - originX;
        int y = scene.hero.y - originY;
        // Scrolling stops where the map ends; a map narrower than the screen gives 0, so the view
        // never moves. With a 176-pixel screen and a 20-column map (440 pixels), maxX is 264.
        int maxX = Math.max(0, scene.maps.columns * 22 - screenWidth);
        int maxY = Math.max(0, scene.maps.rows * 22 - screenHeight);
        // The view only follows once the hero has passed the middle of the screen in his direction
        // of travel: moving right at 100 pixels into a 176-pixel screen (past 88) with originX
        // below maxX sets scrollRight, and originX grows by 4.
        scrollLeft = dx < 0 && x < screenWidth / 2 && originX > 0 ? 1 : 0;
        scrollRight = dx > 0 && x > screenWidth / 2 && originX < maxX ? 1 : 0;
        scrollUp = dy < 0 && y < screenHeight / 2 && originY > 0 ? 1 : 0;
        scrollDown = dy > 0 && y > screenHeight / 2 && originY < maxY ? 1 : 0;
        originX = Math.max(0, Math.min(maxX, originX + (scrollLeft + scrollRight) * dx));
        originY = Math.max(0, Math.min(maxY, originY + (scrollUp + scrollDown) * dy));
        // Splits the pixel origin into a tile and a remainder: originX 50 gives tile 2 and offset
        // 6.
        viewX = originX / 22;
        offsetX = originX % 22;
        viewY = originY / 22;
        offsetY = originY % 22;
    }

    // The people of the current stage, the ape king among them.
    private CollidableSprite[] people() {
        switch (scene.stage) {
            case 10:
                return new CollidableSprite[] {scene.npcDaxia};
            case 20:
                return new CollidableSprite[] {scene.npcDafu};
            case 30:
                return new CollidableSprite[] {scene.npcYangDaye};
            case 40:
                return new CollidableSprite[] {scene.npcLiShi};
            case 50:
                return new CollidableSprite[] {scene.npcYuwenMa, scene.npcDafu};
            case 80:
                return new CollidableSprite[] {scene.monkeyKing};
        }
        // Stages without people return an empty array, so meet and paintScene loop over nothing.
        return new CollidableSprite[0];
    }

    // Where wineDoor, wineDoor2, wineDoor3 and backDoors[0..4] of a stage lead; 0 for none.
    private int[] exits(int stage) {
        switch (stage) {
            case 10:
                return new int[] {20, 0, 0, 20, 0, 0, 0, 0};
            case 20:
                // Some exits depend on story flags: backDoors[0] leads home to 10 before the quest
                // starts and to 50 after, and wineDoor3 leads to 100 only while backDoors[3] is
                // active.
                return new int[] {0, 70, scene.backDoors[3].active ? 100 : 0, scene.questStarted ? 50 : 10, 30, 40, 100, 0};
            case 30:
                return new int[] {0, 20, 0, 70, 0, 0, 0, 0};
            case 40:
                return new int[] {0, 20, 0, 0, 0, 0, 0, 0};
            case 50:
                return new int[] {20, 20, 0, 0, 0, 0, 0, 0};
            case 70:
                return new int[] {0, 0, 0, 20, 80, 0, 0, 0};
            case 80:
                return new int[] {0, 70, 0, 0, 0, 0, 0, 0};
            case 100:
                return new int[] {0, 0, 0, 20, 110, 120, 130, 140};
        }
        // Every stage not listed, such as 110 to 140, sends backDoors[0] back to 100.
        return new int[] {0, 0, 0, 100, 0, 0, 0, 0};
    }

    // Meeting a person opens a talk (the ape king a battle); an active door leads to its stage.
    private void meet() {
        PlayerStats hero = scene.hero;
        CollidableSprite[] people = people();
        boolean touching = false;
        for (int i = 0; i < people.length; i++) {
            if (people[i] != null && hero.collidesWith(people[i], false)) {
                touching = true;
                if (!touchHeld) {
                    touchHeld = true;
                    // The ape king is met on stage 80, so the battle is told to return to stage
                    // 70.
                    if (people[i] == scene.monkeyKing) {
                        battleScreen2.returnStage = 70;
                        startBattle(10);
                    } else {
                        talk(people[i]);
                    }
                    return;
                }
            }
        }
        touchHeld = touching;
        GateSprite[] doors = {scene.wineDoor, scene.wineDoor2, scene.wineDoor3, null, null, null, null, null};
        if (scene.backDoors != null) {
            // Copies exactly five doors, so a non-null backDoors must have at least five entries.
            System.arraycopy(scene.backDoors, 0, doors, 3, 5);
        }
        int[] exits = exits(scene.stage);
        for (int i = 0; i < doors.length; i++) {
            // Doors are tried in array order and the first that leads somewhere wins; an exit of 0
            // leaves that door inert even when the hero touches it.
            if (exits[i] != 0 && doors[i] != null && hero.collidesWith(doors[i], false)) {
                stopHero();
                // Mode 2 covers the wipe, so walking keys are not read while the new stage comes
                // in.
                mode = 2;
                loadMap(exits[i]);
                wipe.start();
                return;
            }
        }
    }

    // Picks what a person says from the story so far, and moves the story on.
    private void talk(CollidableSprite person) {
        MapScene s = scene;
        String[] lines;
        if (person == s.npcDaxia) {
            lines = DialogueScript.MOTHER;
        } else if (person == s.npcLiShi) {
            if (!s.questStarted) {
                lines = DialogueScript.MASTER;
                // Setting questStarted also changes stage 20's backDoors[0] exit from 10 to 50 in
                // exits.
                s.questStarted = true;
            } else if (s.motherCured && !s.hasKey) {
                lines = DialogueScript.MASTER_KEY;
                s.hasKey = true;
            } else {
                lines = DialogueScript.MASTER_LATER;
            }
        } else if (person == s.npcYuwenMa) {
            lines = DialogueScript.MOTHER_SICK;
            // Item id 10 cures the mother: one is taken and the talk switches to the cured lines.
            // Without it she repeats her sick lines.
            for (int i = 0; i < s.hero.items.size(); i++) {
                if (((ItemData) s.hero.items.elementAt(i)).id == 10) {
                    s.hero.removeItem(10);
                    s.motherCured = true;
                    lines = DialogueScript.MOTHER_CURED;
                    break;
                }
            }
        } else if (person == s.npcDafu && s.stage == 20) {
            // The doctor comes home with the hero: DialogBox takes them there when the talk ends.
            lines = DialogueScript.DOCTOR;
            s.hasPaid = true;
            s.doctorComing = true;
        } else if (person == s.npcDafu) {
            lines = s.motherCured ? DialogueScript.DOCTOR_LATER : DialogueScript.DOCTOR_HOME;
        } else {
            lines = DialogueScript.YANG;
            s.hasTicket = true;
        }
        dialog.state = 2;
        dialog.pages = lines;
        dialogOpen = true;
        openDialog();
    }

    private void openDialog() {
        stopHero();
        mode = 2;
        dialog.open();
    }

    private void startBattle(int stageId) {
        stopHero();
        battleScreen2.stageId = stageId;
        // Battles 1, 2 and 10 onward use menu 1, battles 3 to 5 use menu 2, and battles 6 to 9 use
        // menu 3.
        battleScreen2.menuMode = stageId <= 2 || stageId >= 10 ? 1 : stageId <= 5 ? 2 : 3;
        mode = 3;
        battleScreen2.show();
    }

    private void stopHero() {
        moveDir = 0;
        // One frame leaves the hero showing a single still frame; onDialogKey sets three for
        // walking.
        scene.hero.frameCount = 1;
    }

    // The walking direction the held keys give, 0 for none.
    private int heldDirection() {
        int keys = keyState;
        // Each direction accepts its game action or a number key, 1 << (keyCode - 30): key 2 gives
        // 0x100000, 8 gives 0x4000000, 4 gives 0x400000 and 6 gives 0x1000000. Up wins over down,
        // down over left, and left over right when several are held.
        if ((keys & 2) != 0 || (keys & 0x100000) != 0) {
            return 1;
        } else if ((keys & 64) != 0 || (keys & 0x4000000) != 0) {
            return 2;
        } else if ((keys & 4) != 0 || (keys & 0x400000) != 0) {
            return 3;
        } else if ((keys & 32) != 0 || (keys & 0x1000000) != 0) {
            return 4;
        }
        return 0;
    }

    public void onDialogKey(int keyCode) {
        switch (mode) {
            case 1:
                // The left soft key opens settings over the map, and the right soft key opens the
                // status screen on its first tab. They are tested before directions, so a soft key
                // held while walking wins.
                if ((keyState & 8192) != 0) {
                    mode = 5;
                    settings.show();
                } else if ((keyState & 16384) != 0) {
                    mode = 4;
                    statusMenu.tab = 1;
                    statusMenu.open();
                } else if (heldDirection() != 0) {
                    moveDir = heldDirection();
                    // moveDir runs from 1, so it indexes the frame table at moveDir - 1.
                    scene.hero.frames2 = walkFrames[moveDir - 1];
                    scene.hero.frameCount = 3;
                }
                break;
            case 2:
                dialog.handleInput(keyCode);
                break;
            case 3:
                battleScreen2.keyPressed(keyCode);
                break;
            case 4:
                statusMenu.handleInput(keyCode);
                break;
            case 5:
                settings.handleInput(keyCode);
                break;
            case 6:
                opening.handleInput(keyCode);
                break;
        }
    }

    public void onKeyUp(int keyCode) {
        // The hero stops only when no direction key remains held; releasing one of two keys keeps
        // the current moveDir.
        if (state == 4 && scene.hero != null && heldDirection() == 0) {
            stopHero();
        }
    }

    public void onFireKey() {
    }

    public void paintOverlay(Graphics g, int ticks) {
    }

    public void paintScene(Graphics g, int ticks) {
        switch (mode) {
            // Battle, status and opening take the whole screen and skip the map and overlays.
            case 3:
                battleScreen2.paint(g, ticks);
                return;
            case 4:
                statusMenu.paint(g, ticks);
                return;
            case 6:
                opening.paint(g, ticks);
                return;
        }
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (scene.stage != 0) {
            int[][] map = scene.mapData;
            for (int row = originY / 22; row < map.length && row * 22 < originY + screenHeight; row++) {
                for (int col = originX / 22; col < map[row].length && col * 22 < originX + screenWidth; col++) {
                    // Only the tiles overlapping the view are drawn: the loops start at the tile
                    // holding the origin and stop after the last row or column that reaches past
                    // the screen edge.
                    tileSetViewC.drawFrame(g, map[row][col] - 1, col * 22 - originX, row * 22 - originY);
                }
            }
            CollidableSprite[] people = people();
            for (int i = 0; i < people.length; i++) {
                if (people[i] != null && people[i].visible) {
                    people[i].paint(g, ticks);
                }
            }
            if (scene.hero.visible) {
                scene.hero.paint(g, ticks);
            }
        }
        // Painted after the map and sprites, so these lie on top of it in this order.
        dialog.paint(g, ticks);
        wipe.paint(g, ticks);
        settings.paint(g, ticks);
    }

    // The save: stage, place, HP, MP, exp, points, the story flags, the items and the equipment,
    // joined by commas in that order.
    public void saveGame() {
        MapScene s = scene;
        PlayerStats hero = s.hero;
        StringBuffer save = new StringBuffer();
        // Fields 0 to 10 are these values, 11 to 23 the thirteen flags, 24 the item count followed
        // by id and quantity pairs, then the equipment count followed by kind and equipped pairs.
        // Two items take fields 25 to 28, which puts the equipment count at 29.
        int[] values = {s.stage, hero.x, hero.y, originX, originY, hero.count, hero.defense, hero.range,
                hero.lifePoints, hero.magicPoints, statusMenu.freePoints};
        boolean[] flags = {s.questStarted, s.hasPaid, s.motherCured, s.doctorComing, s.hasKey, s.hasTicket, s.locked,
                s.apeKingBeaten, s.hintShown, s.beast1Sealed, s.beast2Sealed, s.beast3Sealed, s.beast4Sealed};
        for (int i = 0; i < values.length; i++) {
            save.append(values[i]).append(',');
        }
        for (int i = 0; i < flags.length; i++) {
            save.append(flags[i] ? 1 : 0).append(',');
        }
        save.append(hero.items.size()).append(',');
        for (int i = 0; i < hero.items.size(); i++) {
            ItemData item = (ItemData) hero.items.elementAt(i);
            save.append(item.id).append(',').append(item.quantity).append(',');
        }
        // The earlier fields each end with a comma, so from here each piece is written with a
        // leading comma instead, and the string has no trailing one.
        save.append(hero.equipment.size());
        for (int i = 0; i < hero.equipment.size(); i++) {
            Equipment piece = (Equipment) hero.equipment.elementAt(i);
            save.append(',').append(piece.kind).append(',').append(piece.equipped);
        }
        SaveUtil.saveString("dxsave", "game", save.toString());
    }

    // Continues the saved game.
    public void loadGame() {
        String save = SaveUtil.loadString("dxsave", "game");
        // newGame first replaces the scene and sub-screens, so the saved fields are written into
        // fresh objects.
        newGame();
        MapScene s = scene;
        s.questStarted = field(save, 11) == 1;
        s.hasPaid = field(save, 12) == 1;
        s.motherCured = field(save, 13) == 1;
        s.doctorComing = field(save, 14) == 1;
        s.hasKey = field(save, 15) == 1;
        s.hasTicket = field(save, 16) == 1;
        s.locked = field(save, 17) == 1;
        s.apeKingBeaten = field(save, 18) == 1;
        s.hintShown = field(save, 19) == 1;
        s.beast1Sealed = field(save, 20) == 1;
        s.beast2Sealed = field(save, 21) == 1;
        s.beast3Sealed = field(save, 22) == 1;
        s.beast4Sealed = field(save, 23) == 1;
        // loadMap places the hero at the stage entry and sets the view; the saved position and
        // origin then replace both.
        loadMap(field(save, 0));
        PlayerStats hero = s.hero;
        hero.x = field(save, 1);
        hero.y = field(save, 2);
        originX = field(save, 3);
        originY = field(save, 4);
        // The level follows the exp, and a level rise refills HP and MP, so both are set after it.
        hero.range = field(save, 7);
        hero.updateLevel();
        // Loading is not a level rise, so the flag updateLevel may have set is cleared.
        hero.leveledUp = false;
        hero.count = field(save, 5);
        hero.defense = field(save, 6);
        hero.lifePoints = field(save, 8);
        hero.magicPoints = field(save, 9);
        statusMenu.freePoints = field(save, 10);
        int index = 24;
        hero.items.removeAllElements();
        // index points at the count before the loop and at each id and quantity pair in it, so
        // after the items it is left on the equipment count.
        for (int n = field(save, index++); n > 0; n--, index += 2) {
            hero.items.addElement(new ItemData(field(save, index), field(save, index + 1)));
        }
        hero.equipment.removeAllElements();
        for (int n = field(save, index++); n > 0; n--, index += 2) {
            hero.addEquipment(field(save, index));
            ((Equipment) hero.equipment.lastElement()).equipped = field(save, index + 1);
        }
        mode = 1;
    }

    private static int field(String save, int index) {
        return Integer.parseInt(SaveUtil.splitField(save, index));
    }

    public boolean hasSave() {
        return SaveUtil.loadString("dxsave", "game") != null;
    }
}

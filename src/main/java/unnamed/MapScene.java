/*
 * Holds the story flags and the sprites of one map scene, and rebuilds the scene when the stage
 * changes. setStage first drops every door sprite, then takes the stage's map through loadMap,
 * which also writes the map size into maps. It then creates any missing hero and NPC sprites and
 * places them. Visibility and the active state come from the flags, so a flag change shows only on
 * the next setStage call. selectTiles separately points activeTiles at one row of tileSets. The
 * hero, the NPCs and the tile sheets are built once and kept, while door sprites are rebuilt on
 * every stage change.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MapScene implements DialogueScript {
   /**
    * Written by the constructor and by setStage. loadMap, lookupMap and selectTiles take the stage
    * as a parameter rather than reading this field.
    */
   public int stage;
   /**
    * A reference to one of the TileCollider arrays, not a copy. It stays null until the first
    * setStage call for a stage that loads a map.
    */
   public int[][] mapData;
   /**
    * Of these flags, setStage reads hasKey, hasTicket, locked, motherCured, hasPaid and
    * apeKingBeaten.
    */
   public boolean questDone;
   public boolean questStarted;
   public boolean battleWon;
   public boolean itemUsed;
   public boolean doorOpen;
   public boolean hasKey;
   public boolean hasTicket;
   public boolean locked;
   public boolean sceneReady;
   public boolean motherCured;
   public boolean doctorComing;
   public boolean barDoorOpen;
   public boolean hasPaid;
   public boolean hintShown;
   public boolean musicOn;
   public boolean apeKingBeaten;
   public boolean beast1Sealed;
   public boolean beast2Sealed;
   public boolean beast3Sealed;
   public boolean beast4Sealed;
   /**
    * Supplies the map arrays. loadMap and lookupMap write the current map's columns and rows back
    * into it.
    */
   public TileCollider maps;
   /**
    * After selectTiles this refers to a row of tileSets itself, so writing into it changes that
    * row for every later selection.
    */
   public int[] activeTiles;
   /**
    * Fourteen rows of 8 ints built in the constructor. In every row slot 4 equals slot 0 times 22
    * and slot 5 equals slot 1 times 22, slots 2 and 3 stay 0, and slots 6 and 7 are multiples of
    * 22.
    */
   public int[][] tileSets;
   /**
    * The hero and NPC sprites are created by their ensure methods at most once and kept across
    * stages. setStage only resets their frames, placement and flags.
    */
   public PlayerStats hero;
   public NpcSprite npcDaxia;
   public NpcSprite npcYuwenMa;
   public NpcSprite npcLiShi;
   public NpcSprite npcYangDaye;
   public NpcSprite npcDafu;
   /**
    * Always null right after clearDoors, so each stage's ensure calls build fresh gates.
    */
   public GateSprite wineDoor;
   public GateSprite[] backDoors;
   public GateSprite wineDoor2;
   public GateSprite wineDoor3;
   public Fighter monkeyKing;
   /**
    * Each image field holds its picture only while its AnimatedSprite is being built. The ensure
    * methods set it back to null afterwards.
    */
   public Image yuwenImg;
   public Image yuwen2Img;
   public Image cunminImg;
   public Image yuwenMa2Img;
   public Image houImg;
   public Image doorImg;
   public Image door2Img;
   public Image door3Img;
   /**
    * Tile sheets are shared: cunminTiles by the four villager NPCs, door2Tiles by all back doors,
    * and door3Tiles by wineDoor2 and wineDoor3.
    */
   public AnimatedSprite heroTiles;
   public AnimatedSprite heroAltTiles;
   public AnimatedSprite cunminTiles;
   public AnimatedSprite yuwenMaTiles;
   public AnimatedSprite houTiles;
   public AnimatedSprite doorTiles;
   public AnimatedSprite door2Tiles;
   public AnimatedSprite door3Tiles;

   /**
    * Builds only the tile table and the collider. No map or sprite exists until setStage runs.
    */
   public MapScene(int stage) {
      // Example row: set4 has slot 0 = 11 and slot 4 = 242, which is 11 × 22, and slots 6 and 7 =
      // 132 and 88, which are 6 × 22 and 4 × 22.
      int[] set0 = new int[8];
      set0[6] = 88;
      set0[7] = 44;
      int[] set1 = new int[8];
      set1[6] = 88;
      set1[7] = 132;
      int[] set2 = new int[8];
      set2[6] = 88;
      set2[7] = 132;
      int[] set3 = new int[8];
      set3[6] = 88;
      set3[7] = 132;
      int[] set4 = new int[8];
      set4[0] = 11;
      set4[4] = 242;
      set4[6] = 132;
      set4[7] = 88;
      int[] set5 = new int[8];
      set5[6] = 110;
      set5[7] = 88;
      int[] set6 = new int[8];
      set6[1] = 20;
      set6[5] = 440;
      set6[6] = 66;
      set6[7] = 88;
      int[] set7 = new int[8];
      set7[0] = 11;
      set7[1] = 9;
      set7[4] = 242;
      set7[5] = 198;
      set7[6] = 110;
      set7[7] = 154;
      int[] set8 = new int[8];
      set8[6] = 88;
      set8[7] = 44;
      int[] set9 = new int[8];
      set9[6] = 88;
      set9[7] = 44;
      int[] set10 = new int[8];
      set10[0] = 7;
      set10[1] = 9;
      set10[4] = 154;
      set10[5] = 198;
      set10[6] = 44;
      set10[7] = 154;
      int[] set11 = new int[8];
      set11[0] = 6;
      set11[1] = 1;
      set11[4] = 132;
      set11[5] = 22;
      set11[6] = 66;
      set11[7] = 22;
      int[] set12 = new int[8];
      set12[0] = 11;
      set12[1] = 2;
      set12[4] = 242;
      set12[5] = 44;
      set12[6] = 132;
      set12[7] = 132;
      int[] set13 = new int[8];
      set13[0] = 1;
      set13[1] = 6;
      set13[4] = 22;
      set13[5] = 132;
      set13[6] = 22;
      set13[7] = 44;
      // Positions in this array are what selectTiles indexes. Stage 30 takes position 3 and stage
      // 40 takes position 2, so reordering changes which stage gets which row.
      this.tileSets = new int[][]{set0, set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12, set13};
      this.maps = new TileCollider();
      this.stage = stage;
   }

   public final void setStage(int stageId) {
      this.stage = stageId;
      // Dropping the doors first means any door this stage does not set up stays null. Code that
      // reaches wineDoor or backDoors afterwards must expect null for stages that skip them.
      this.clearDoors();
      switch(this.stage) {
      case 10:
         this.mapData = loadMap(stageId);
         // Stage 10 also builds heroAltTiles, which setStage does not attach to any sprite.
         this.ensureHeroAlt();
         this.ensureHero();
         this.hero.frames2 = new int[]{0, 1, 2};
         this.hero.frameCount = 1;
         this.hero.visible = true;
         this.ensureCunmin();
         // new int[1] holds {0}, so npcDaxia shows index 0 of the shared villager sheet. LiShi,
         // YangDaye and Dafu pick 3, 1 and 4.
         this.npcDaxia.frames2 = new int[1];
         this.npcDaxia.frameCount = 1;
         this.npcDaxia.x = 34;
         this.npcDaxia.y = 54;
         this.npcDaxia.setHitBox(0, 0, 22, 35);
         this.npcDaxia.visible = true;
         this.ensureWineDoor();
         this.wineDoor.frames2 = new int[1];
         this.wineDoor.frameCount = 1;
         this.wineDoor.x = 420;
         this.wineDoor.y = 88;
         this.wineDoor.setHitBox(0, 0, 22, 44);
         this.wineDoor.visible = false;
         this.ensureBackDoors();
         // Tile column 8, row 2 becomes pixel position (176, 44).
         this.placeBackDoor(0, 8, 2, false);
         break;
      case 20:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{0, 1, 2};
         this.hero.frameCount = 1;
         this.hero.visible = true;
         this.ensureDafu();
         this.npcDafu.frames2 = new int[]{4};
         this.npcDafu.frameCount = 1;
         this.npcDafu.x = 616;
         this.npcDafu.y = 132;
         this.npcDafu.setHitBox(0, 0, 22, 35);
         // Dafu is present here only before hasPaid, while stage 50 shows him only after hasPaid,
         // so paying moves him from the village to the home map.
         if (this.hasPaid) {
            this.npcDafu.visible = false;
            this.npcDafu.active = false;
         } else {
            this.npcDafu.visible = true;
            this.npcDafu.active = true;
         }

         this.ensureBackDoors();
         this.placeBackDoor(0, 4, 5, false);
         this.placeBackDoor(1, 14, 7, false);
         this.placeBackDoor(2, 23, 5, false);
         // This door sits at (68, 310), which is not on the 22-pixel grid, so it is set directly
         // rather than through placeBackDoor.
         this.backDoors[3].frames2 = new int[1];
         this.backDoors[3].frameCount = 1;
         this.backDoors[3].x = 68;
         this.backDoors[3].y = 310;
         this.backDoors[3].setHitBox(0, 0, 22, 22);
         this.backDoors[3].visible = false;
         // This door is active only with hasKey set and locked clear. Setting locked again
         // disables it on the next setStage call.
         if (this.hasKey && !this.locked) {
            this.backDoors[3].active = true;
         } else {
            this.backDoors[3].active = false;
         }

         this.ensureWineDoor2();
         this.wineDoor2.frames2 = new int[1];
         this.wineDoor2.frameCount = 1;
         this.wineDoor2.x = 176;
         this.wineDoor2.y = 0;
         this.wineDoor2.setHitBox(0, 0, 44, 22);
         this.wineDoor2.visible = false;
         this.ensureWineDoor3();
         this.wineDoor3.frames2 = new int[1];
         this.wineDoor3.frameCount = 1;
         this.wineDoor3.x = 110;
         this.wineDoor3.y = 418;
         this.wineDoor3.setHitBox(0, 0, 44, 22);
         this.wineDoor3.visible = false;
         break;
      case 30:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{9, 10, 11};
         this.hero.frameCount = 1;
         this.hero.visible = true;
         this.ensureYangDaye();
         this.npcYangDaye.frames2 = new int[]{1};
         this.npcYangDaye.frameCount = 1;
         this.npcYangDaye.x = 22;
         this.npcYangDaye.y = 132;
         this.npcYangDaye.setHitBox(0, 0, 22, 35);
         this.npcYangDaye.visible = true;
         this.ensureWineDoor2();
         this.wineDoor2.frames2 = new int[1];
         this.wineDoor2.frameCount = 1;
         this.wineDoor2.x = 66;
         this.wineDoor2.y = 198;
         this.wineDoor2.setHitBox(0, 0, 44, 22);
         this.wineDoor2.visible = false;
         this.ensureBackDoors();
         this.placeBackDoor(0, 5, 5, false);
         // Same rule as the stage 20 key door, but gated on hasTicket.
         if (this.hasTicket && !this.locked) {
            this.backDoors[0].active = true;
         } else {
            this.backDoors[0].active = false;
         }
         break;
      case 40:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{9, 10, 11};
         this.hero.frameCount = 1;
         this.hero.visible = true;
         this.ensureLiShi();
         this.npcLiShi.frames2 = new int[]{3};
         this.npcLiShi.frameCount = 1;
         this.npcLiShi.x = 22;
         this.npcLiShi.y = 66;
         this.npcLiShi.setHitBox(0, 0, 22, 35);
         this.npcLiShi.visible = true;
         this.ensureWineDoor2();
         this.wineDoor2.frames2 = new int[1];
         this.wineDoor2.frameCount = 1;
         this.wineDoor2.x = 66;
         this.wineDoor2.y = 198;
         this.wineDoor2.setHitBox(0, 0, 44, 22);
         this.wineDoor2.visible = false;
         break;
      case 50:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{3, 4, 5};
         this.hero.frameCount = 1;
         this.hero.visible = true;
         this.ensureYuwenMa();
         this.npcYuwenMa.frames2 = new int[1];
         this.npcYuwenMa.frameCount = 1;
         this.npcYuwenMa.x = 32;
         this.npcYuwenMa.y = 86;
         this.npcYuwenMa.setHitBox(0, 0, 35, 22);
         this.npcYuwenMa.visible = true;
         // motherCured deactivates npcYuwenMa but leaves it visible.
         if (this.motherCured) {
            this.npcYuwenMa.active = false;
         } else {
            this.npcYuwenMa.active = true;
         }

         this.ensureWineDoor2();
         this.wineDoor2.frames2 = new int[1];
         this.wineDoor2.frameCount = 1;
         this.wineDoor2.x = 22;
         this.wineDoor2.y = 84;
         this.wineDoor2.setHitBox(0, 0, 44, 22);
         this.wineDoor2.visible = false;
         // wineDoor2 is inactive only when motherCured and hasPaid both hold.
         if (this.motherCured && this.hasPaid) {
            this.wineDoor2.active = false;
         } else {
            this.wineDoor2.active = true;
         }

         this.ensureDafu();
         this.npcDafu.frames2 = new int[]{4};
         this.npcDafu.frameCount = 1;
         this.npcDafu.x = 44;
         this.npcDafu.y = 53;
         this.npcDafu.setHitBox(0, 0, 22, 35);
         if (this.hasPaid) {
            // Unlike stage 20, Dafu appears here only after hasPaid.
            this.npcDafu.visible = true;
            this.npcDafu.active = true;
         } else {
            this.npcDafu.visible = false;
            this.npcDafu.active = false;
         }

         this.ensureWineDoor();
         this.wineDoor.frames2 = new int[1];
         this.wineDoor.frameCount = 1;
         this.wineDoor.x = 420;
         this.wineDoor.y = 88;
         this.wineDoor.setHitBox(0, 0, 22, 44);
         this.wineDoor.visible = false;
         break;
      case 70:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{9, 10, 11};
         this.hero.frameCount = 1;
         this.hero.visible = true;
         // Builds the same five gates as ensureBackDoors. Slots 2 to 4 keep the GateSprite
         // defaults.
         this.ensureBackDoorsRow();
         this.placeBackDoor(0, 3, 28, false);
         this.placeBackDoor(1, 14, 1, false);
         break;
      case 80:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{0, 1, 2};
         this.hero.frameCount = 1;
         this.hero.visible = true;
         this.ensureWineDoor2();
         this.wineDoor2.frames2 = new int[1];
         this.wineDoor2.frameCount = 1;
         this.wineDoor2.x = 352;
         this.wineDoor2.y = 418;
         this.wineDoor2.setHitBox(0, 0, 44, 22);
         this.wineDoor2.visible = false;
         this.ensureMonkey();
         this.monkeyKing.frames2 = new int[]{0, 1, 2};
         // The only sprite in this method given a frameCount of 3; every other sprite uses 1.
         this.monkeyKing.frameCount = 3;
         this.monkeyKing.x = 22;
         this.monkeyKing.y = 22;
         // apeKingBeaten hides and deactivates monkeyKing. The case then falls into the shared break
         // below.
         if (this.apeKingBeaten) {
            this.monkeyKing.visible = false;
            this.monkeyKing.active = false;
         } else {
            this.monkeyKing.visible = true;
            this.monkeyKing.active = true;
         }
      // Stage 90 and any unlisted id only clear the doors. mapData and every sprite keep whatever
      // the previous stage set, even though loadMap knows a map for 90.
      case 90:
      default:
         break;
      case 100:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{0, 1, 2};
         this.hero.frameCount = 1;
         this.hero.setHitBox(0, 0, 22, 35);
         this.hero.visible = true;
         this.ensureBackDoors();
         // This case fills all five back-door slots; for example, column 29, row 14 becomes (638,
         // 308).
         this.placeBackDoor(0, 4, 0, false);
         this.placeBackDoor(1, 14, 0, false);
         this.placeBackDoor(2, 14, 29, false);
         this.placeBackDoor(3, 0, 14, false);
         this.placeBackDoor(4, 29, 14, false);
         break;
      case 110:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{9, 10, 11};
         this.hero.frameCount = 1;
         this.hero.setHitBox(0, 0, 22, 35);
         this.hero.visible = true;
         this.ensureBackDoors();
         // Placed at (198, 414). 198 is 9 × 22, but 414 is not on the 22-pixel grid, so
         // placeBackDoor is not used.
         this.backDoors[0].frames2 = new int[1];
         this.backDoors[0].frameCount = 1;
         this.backDoors[0].x = 198;
         this.backDoors[0].y = 414;
         this.backDoors[0].setHitBox(0, 0, 22, 22);
         this.backDoors[0].visible = false;
         break;
      case 120:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{0, 1, 2};
         this.hero.frameCount = 1;
         this.hero.setHitBox(0, 0, 22, 35);
         this.hero.visible = true;
         this.ensureBackDoors();
         this.placeBackDoor(0, 9, 0, false);
         break;
      case 130:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{3, 4, 5};
         this.hero.frameCount = 1;
         this.hero.setHitBox(0, 0, 22, 35);
         this.hero.visible = true;
         this.ensureBackDoors();
         this.placeBackDoor(0, 19, 9, false);
         break;
      case 140:
         this.mapData = loadMap(stageId);
         this.ensureHero();
         this.hero.frames2 = new int[]{6, 7, 8};
         this.hero.frameCount = 1;
         this.hero.setHitBox(0, 0, 22, 35);
         this.hero.visible = true;
         this.ensureBackDoors();
         // As the last case it needs no break.
         this.placeBackDoor(0, 0, 9, false);
      }

   }

   // Picks the stage's map and stores its column and row count in maps.
   private int[][] loadMap(int stage) {
      int[][] map = null;
      // Stages 10, 50 and 90 share homeMap.
      switch(stage) {
      case 10:
         map = this.maps.homeMap;
         break;
      case 20:
         map = this.maps.villageMap;
         break;
      case 30:
         map = this.maps.yangHouseMap;
         break;
      case 40:
         map = this.maps.liHouseMap;
         break;
      case 50:
         map = this.maps.homeMap;
         break;
      case 70:
         map = this.maps.stage70Map;
         break;
      case 80:
         map = this.maps.caveMap;
         break;
      case 90:
         map = this.maps.homeMap;
         break;
      case 100:
         map = this.maps.stage100Map;
         break;
      case 110:
         map = this.maps.stage110Map;
         break;
      case 120:
         map = this.maps.stage120Map;
         break;
      case 130:
         map = this.maps.stage130Map;
         break;
      case 140:
         map = this.maps.stage140Map;
      }

      // map[0] needs at least one row. An unknown stage returns null and leaves columns and rows as
      // the previous map set them.
      if (map != null) {
         // The column count comes from the first row alone, so every row is taken to be as long as
         // row 0.
         this.maps.columns = map[0].length;
         this.maps.rows = map.length;
      }

      return map;
   }

   /**
    * Uses the same table as loadMap and also overwrites maps.columns and rows. Calling it for
    * another stage leaves those sizes describing that stage's map.
    */
   public final int[][] lookupMap(int stage) {
      // The switch is identical to loadMap's, so both must be changed together when a stage or map
      // is added.
      int[][] map = null;
      switch(stage) {
      case 10:
         map = this.maps.homeMap;
         break;
      case 20:
         map = this.maps.villageMap;
         break;
      case 30:
         map = this.maps.yangHouseMap;
         break;
      case 40:
         map = this.maps.liHouseMap;
         break;
      case 50:
         map = this.maps.homeMap;
         break;
      case 70:
         map = this.maps.stage70Map;
         break;
      case 80:
         map = this.maps.caveMap;
         break;
      case 90:
         map = this.maps.homeMap;
         break;
      case 100:
         map = this.maps.stage100Map;
         break;
      case 110:
         map = this.maps.stage110Map;
         break;
      case 120:
         map = this.maps.stage120Map;
         break;
      case 130:
         map = this.maps.stage130Map;
         break;
      case 140:
         map = this.maps.stage140Map;
      }

      if (map != null) {
         this.maps.columns = map[0].length;
         this.maps.rows = map.length;
      }

      return map;
   }

   /**
    * The sheet and the sprite are checked separately, so yuwen.png is read only while heroTiles is
    * still null, and hero wraps that sheet once.
    */
   private void ensureHero() {
      if (this.hero == null) {
         if (this.heroTiles == null) {
            this.yuwenImg = ImageCache.getImage("yuwen.png");
            this.heroTiles = new AnimatedSprite(this.yuwenImg, 3, 4);
            this.yuwenImg = null;
         }

         this.hero = new PlayerStats(this.heroTiles);
      }
   }

   /**
    * Loads the single-frame yuwen2.png sheet once. No sprite is created from it here.
    */
   private void ensureHeroAlt() {
      if (this.heroAltTiles == null) {
         this.yuwen2Img = ImageCache.getImage("yuwen2.png");
         this.heroAltTiles = new AnimatedSprite(this.yuwen2Img, 1, 1);
         this.yuwen2Img = null;
      }

   }

   private void ensureCunmin() {
      // Whichever of the four villager ensure methods runs first loads cunmin.png. The rest reuse
      // cunminTiles.
      if (this.npcDaxia == null) {
         if (this.cunminTiles == null) {
            this.cunminImg = ImageCache.getImage("cunmin.png");
            this.cunminTiles = new AnimatedSprite(this.cunminImg, 6, 1);
            this.cunminImg = null;
         }

         this.npcDaxia = new NpcSprite("宇文大娘", this.cunminTiles);
      }
   }

   private void ensureYuwenMa() {
      // Uses its own sheet from yuwenma2.png instead of the shared villager sheet.
      if (this.npcYuwenMa == null) {
         if (this.yuwenMaTiles == null) {
            this.yuwenMa2Img = ImageCache.getImage("yuwenma2.png");
            this.yuwenMaTiles = new AnimatedSprite(this.yuwenMa2Img, 1, 1);
            this.yuwenMa2Img = null;
         }

         this.npcYuwenMa = new NpcSprite("宇文大娘", this.yuwenMaTiles);
      }
   }

   private void ensureLiShi() {
      if (this.npcLiShi == null) {
         if (this.cunminTiles == null) {
            this.cunminImg = ImageCache.getImage("cunmin.png");
            this.cunminTiles = new AnimatedSprite(this.cunminImg, 6, 1);
            this.cunminImg = null;
         }

         this.npcLiShi = new NpcSprite("李师傅", this.cunminTiles);
      }
   }

   private void ensureYangDaye() {
      if (this.npcYangDaye == null) {
         if (this.cunminTiles == null) {
            this.cunminImg = ImageCache.getImage("cunmin.png");
            this.cunminTiles = new AnimatedSprite(this.cunminImg, 6, 1);
            this.cunminImg = null;
         }

         this.npcYangDaye = new NpcSprite("杨大爷", this.cunminTiles);
      }
   }

   private void ensureDafu() {
      if (this.npcDafu == null) {
         if (this.cunminTiles == null) {
            this.cunminImg = ImageCache.getImage("cunmin.png");
            this.cunminTiles = new AnimatedSprite(this.cunminImg, 6, 1);
            this.cunminImg = null;
         }

         this.npcDafu = new NpcSprite("大夫", this.cunminTiles);
      }
   }

   private void ensureMonkey() {
      // The monkey is built as a Fighter rather than an NpcSprite, on its own three-frame-wide
      // hou.png sheet.
      if (this.monkeyKing == null) {
         if (this.houTiles == null) {
            this.houImg = ImageCache.getImage("hou.png");
            this.houTiles = new AnimatedSprite(this.houImg, 3, 1);
            this.houImg = null;
         }

         this.monkeyKing = new Fighter("猿猴王", this.houTiles);
      }
   }

   private void ensureWineDoor() {
      // door.png is read only while doorTiles is null, because clearDoors has already set wineDoor
      // to null.
      if (this.wineDoor == null && this.doorTiles == null) {
         this.doorImg = ImageCache.getImage("door.png");
         this.doorTiles = new AnimatedSprite(this.doorImg, 1, 1);
         this.doorImg = null;
      }

      // A new gate is built on every call, even when doorTiles already existed, and it replaces
      // any previous wineDoor.
      this.wineDoor = new GateSprite("酒店门", this.doorTiles);
   }

   /**
    * Always allocates five new gates on the shared door2Tiles. Slots that a stage does not place
    * keep the GateSprite defaults.
    */
   private void ensureBackDoors() {
      if (this.backDoors == null && this.door2Tiles == null) {
         this.door2Img = ImageCache.getImage("door2.png");
         this.door2Tiles = new AnimatedSprite(this.door2Img, 1, 1);
         this.door2Img = null;
      }

      this.backDoors = new GateSprite[5];

      for(int i = 0; i < 5; ++i) {
         this.backDoors[i] = new GateSprite("后山门", this.door2Tiles);
      }

   }

   private void ensureBackDoorsRow() {
      if (this.backDoors == null && this.door2Tiles == null) {
         this.door2Img = ImageCache.getImage("door2.png");
         this.door2Tiles = new AnimatedSprite(this.door2Img, 1, 1);
         this.door2Img = null;
      }

      this.backDoors = new GateSprite[5];

      for(int i = 0; i < 5; ++i) {
         this.backDoors[i] = new GateSprite("后山门", this.door2Tiles);
      }

   }

   private void ensureWineDoor2() {
      // wineDoor2 and wineDoor3 load door3.png only if door3Tiles is still null, so whichever runs
      // first loads it.
      if (this.wineDoor2 == null && this.door3Tiles == null) {
         this.door3Img = ImageCache.getImage("door3.png");
         this.door3Tiles = new AnimatedSprite(this.door3Img, 1, 1);
         this.door3Img = null;
      }

      this.wineDoor2 = new GateSprite("酒店门", this.door3Tiles);
   }

   private void ensureWineDoor3() {
      if (this.wineDoor3 == null && this.door3Tiles == null) {
         this.door3Img = ImageCache.getImage("door3.png");
         this.door3Tiles = new AnimatedSprite(this.door3Img, 1, 1);
         this.door3Img = null;
      }

      this.wineDoor3 = new GateSprite("酒店门", this.door3Tiles);
   }

   /**
    * Maps stage 10 to row 0, 20 to 1, 30 to 3, 40 to 2, 50 to 4, 70 to 6, and 80 through 140 to
    * rows 7 through 13. For an unlisted stage activeTiles keeps its previous row, or the fresh
    * zeroed array on the first call.
    */
   public final void selectTiles(int stage) {
      if (this.activeTiles == null) {
         this.activeTiles = new int[8];
      }

      switch(stage) {
      case 10:
         this.activeTiles = this.tileSets[0];
         break;
      case 20:
         this.activeTiles = this.tileSets[1];
         break;
      case 30:
         this.activeTiles = this.tileSets[3];
         break;
      case 40:
         this.activeTiles = this.tileSets[2];
         break;
      case 50:
         this.activeTiles = this.tileSets[4];
         break;
      case 70:
         this.activeTiles = this.tileSets[6];
         break;
      case 80:
         this.activeTiles = this.tileSets[7];
         break;
      case 90:
         this.activeTiles = this.tileSets[8];
         break;
      case 100:
         this.activeTiles = this.tileSets[9];
         break;
      case 110:
         this.activeTiles = this.tileSets[10];
         break;
      case 120:
         this.activeTiles = this.tileSets[11];
         break;
      case 130:
         this.activeTiles = this.tileSets[12];
         break;
      case 140:
         this.activeTiles = this.tileSets[13];
      }

   }

   // Places a back door on the 22-pixel tile grid.
   private void placeBackDoor(int index, int cols, int rows, boolean visible) {
      this.backDoors[index].frames2 = new int[1];
      this.backDoors[index].frameCount = 1;
      // The indexes are tile units of 22 pixels. For example, placeBackDoor(1, 14, 7, false) puts
      // the door at (308, 154) with a one-tile hit box. Every call in this file passes false, so
      // placed doors start hidden.
      this.backDoors[index].x = cols * 22;
      this.backDoors[index].y = rows * 22;
      this.backDoors[index].setHitBox(0, 0, 22, 22);
      this.backDoors[index].visible = visible;
   }

   private void clearDoors() {
      // Only door fields are cleared. The hero, NPCs, monkeyKing and the tile sheets survive the
      // stage change.
      this.wineDoor = null;
      this.backDoors = null;
      this.wineDoor2 = null;
      this.wineDoor3 = null;
   }
}

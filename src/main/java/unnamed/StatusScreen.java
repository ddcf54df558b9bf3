/*
 * Runs a five-page status overlay for a Java ME game: a stat page where free points are spent, an
 * item list, an equipment list, a two-row page of skill previews and a creature info page. open
 * loads two overlay sprites into the shared GameScreen and starts two timers; onTimer flips a
 * blink flag and refreshes cached list sizes from the hero. paint draws the current page each
 * frame, and handleInput reads game.keyState to move cursors, step pages around a ring 1-2-3-4-5-1
 * or act on the selected entry. Every list keeps an absolute cursor and, when it is longer than
 * its visible rows, a visible row and scroll offset that move together. leaveScreen calls
 * resetState, which hides the screen, drops the sprites and stops both timers, then sets
 * GameScreen.mode from tab.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The inherited visible flag gates both paint and handleInput, so nothing is drawn or handled
 * until open sets it and after resetState clears it.
 */
public final class StatusScreen extends Widget {
   /**
    * Current page, 1 to 5. open starts at 1; resetState does not touch it, but the next open sets
    * it back to 1.
    */
   private int page;
   /**
    * Picks what page 5 shows (3: the battleScreen2 creatures, 1: a fixed notice) and which
    * GameScreen.mode leaveScreen restores. leaveScreen sets it back to 0. Any other value shows
    * only the page 5 header and leaves the mode unchanged.
    */
   public int tab;
   /**
    * paint picks each value by comparing these texts, and handleInput spends points by index 0 and 1.
    * Renaming or reordering an entry therefore changes both.
    */
   private String[] statNames = new String[]{"生命值", "魔法值", "攻击力", "防御力", "体力值", "魔力值", "等级", "经验"};
   /**
    * Paired by index with monsterStats. paintBeastRow2 to paintBeastRow6 each read the entry whose
    * index matches their suffix.
    */
   private String[] monsterNames = new String[]{"野狼", "老虎", "猿猴王", "龟兽王", "人面兽", "恶魔龙", "独孤狼魔"};
   /**
    * Two numbers per creature, drawn at x 80 and x 120, the same columns where paintWolves and
    * paintTigers draw getPrimaryStat and getSecondaryStat.
    */
   private int[][] monsterStats = new int[][]{{2, 1}, {3, 2}, {200, 60}, {250, 100}, {300, 120}, {400, 150}, {500, 180}};
   /**
    * Absolute index into statNames, from 0 to statCount - 1. Only 0 and 1 let the 8192 bit spend a
    * free point.
    */
   public int statCursor;
   /**
    * Absolute index into hero.items. With seven or fewer items it is also the highlighted row;
    * with more, it moves in step with skillRow plus skillScroll.
    */
   public int skillCursor;
   /**
    * Absolute index into hero.equipment. With five or fewer entries it is the highlighted row;
    * with more, it moves in step with sealRow plus sealScroll.
    */
   public int sealCursor;
   /**
    * Row on page 4, wrapped modulo elementCount. It also picks which hud sprite page 4 animates: 0
    * gives hudSprite1, 1 gives hudSprite2.
    */
   public int elementCursor;
   /**
    * Row on page 5, wrapped modulo choiceCount. On two-row stages it picks paintWolves (0) or
    * paintTigers (1).
    */
   public int choiceCursor;
   /**
    * Fixed at statNames.length, 8, by the constructor. Since that exceeds the 6 visible rows, page
    * 1 always takes its scrolling path.
    */
   private int statCount;
   /**
    * Cached items.size(). It is refreshed by the id 1 timer and at the start of each page 2 frame,
    * so handleInput sees whichever of the two ran last.
    */
   private int skillCount;
   /**
    * Cached equipment.size(), refreshed only by the id 1 timer. Page 3 shows no list while it is
    * 0, which includes the time before that timer first fires after construction.
    */
   private int sealCount;
   /**
    * Cached hero.skills.size(), refreshed only by the id 1 timer. While it is 0, page 4 draws
    * nothing below its header and its cursor keys do nothing.
    */
   private int elementCount;
   /**
    * Row count for page 5, and the divisor of the cursor wrap in handleInput. It starts at 1 and paint
    * only ever sets 1 or 2, so it is never zero. handleInput always uses the value from the last paint.
    */
   private int choiceCount;
   /**
    * Flipped by the id 0 timer. Each animated element picks one of two frames or positions from
    * it, so every blink on this screen runs at the same rate.
    */
   public boolean blinkOn;
   /**
    * Index of the first visible item when more than 7 exist; ranges from 0 to skillCount - 7.
    */
   public int skillScroll;
   /**
    * Index of the first visible stat; with 8 stats and 6 rows it ranges from 0 to 2.
    */
   public int statScroll;
   /**
    * Index of the first visible equipment entry when more than 5 exist; ranges from 0 to sealCount
    * - 5.
    */
   public int sealScroll;
   /**
    * Visible row of the item highlight in the scrolling layout, 0 to 6.
    */
   public int skillRow;
   /**
    * Visible row of the stat highlight, 0 to 5.
    */
   public int statRow;
   /**
    * Visible row of the equipment highlight in the scrolling layout, 0 to 4.
    */
   public int sealRow;
   /**
    * Points the player can spend on page 1, drawn at (90, 28). This class only lowers it, one per
    * accepted point; at zero the 8192 bit does nothing on page 1.
    */
   public int freePoints;
   /**
    * Page 2 popup raised when useItem returns 0. It is cleared by any navigation on page 2 or by
    * leaving.
    */
   public boolean noItemHint;
   /**
    * Page 2 popup raised when useItem returns 3. It is cleared the same way as noItemHint, and it
    * is hidden while noItemHint is also set.
    */
   public boolean noHerbHint;
   /**
    * Page 1 popup raised when a magic point is refused by the 130% rule. Any cursor move, page
    * switch or leaving clears it.
    */
   public boolean overflowNotice;
   /**
    * Scratch reference reused by the page 2 drawing loops. After a frame it holds the last row
    * drawn, not the item under the cursor.
    */
   public ItemData selectedSkill;
   /**
    * Scratch for paint and handleInput. After a page 3 frame it holds the entry under the cursor.
    */
   public Equipment selectedSeal;
   /**
    * Owning GameScreen. It supplies the hero, the sprites, the key state, the timers and the
    * battleScreen2 whose creatures page 5 shows.
    */
   public GameScreen game;

   /**
    * Starts hidden with no free points. statCount is fixed here from statNames and is not changed
    * anywhere else in this class.
    */
   public StatusScreen(GameScreen game) {
      this.statCount = this.statNames.length;
      this.choiceCount = 1;
      this.game = game;
      this.visible = false;
      this.freePoints = 0;
   }

   /**
    * Handles the two timer ids open registers: id 0 every 400 and id 1 every 50, in whatever units
    * GameScreen.startTimer uses. value is not read.
    */
   public final void onTimer(int id, int value) {
      if(id == 0) {
         this.blinkOn = !this.blinkOn;
      }

      // Re-reads the three hero list sizes, so page 3 and page 4 follow changes to the hero's
      // lists while the screen stays open.
      if(id == 1) {
         this.skillCount = this.game.scene.hero.items.size();
         this.sealCount = this.game.scene.hero.equipment.size();
         this.elementCount = this.game.scene.hero.skills.size();
      }

   }

   /**
    * Calls game.clearKeys first, then builds the overlay sprites. Each image and sprite pair is
    * created only while the image field is null, so a later open reuses them unless resetState has
    * cleared them. A failed image load only prints its stack trace.
    */
   public final void open() {
      this.game.clearKeys();
      if(this.game.overlayImage2 == null) {
         try {
            this.game.overlayImage2 = Image.createImage("/res/fire.png");
         } catch (IOException e) {
            e.printStackTrace();
         }

         // page 4 draws frames 0 and 1 of this sprite, alternating on blinkOn, when elementCursor
         // is 1.
         this.game.hudSprite2 = new AnimatedSprite(this.game.overlayImage2, 2, 1);
      }

      if(this.game.overlayImage == null) {
         try {
            this.game.overlayImage = Image.createImage("/res/water.png");
         } catch (IOException e) {
            e.printStackTrace();
         }

         // This sprite, built from water.png, is the one page 4 animates for elementCursor 0.
         this.game.hudSprite1 = new AnimatedSprite(this.game.overlayImage, 2, 1);
      }

      // Cursors are not reset here; they start at 0 on the first open, and resetState zeroed them
      // when the screen was last left.
      this.visible = true;
      // startTimer below registers ids 0 and 1, the ids onTimer handles; resetState stops
      // both.
      this.page = 1;
      this.game.startTimer(this, 0, 400);
      this.game.startTimer(this, 1, 50);
   }

   /**
    * Returns every cursor, row and scroll to 0 and hides the screen, so the next open starts at
    * the top of each list. It also nulls the shared overlay images and hud sprites, which page 4
    * checks for null before drawing. Finally it stops both timers, so blinkOn and the cached
    * counts stop changing. page and blinkOn keep their values.
    */
   private void resetState() {
      this.statCursor = 0;
      this.skillCursor = 0;
      this.sealCursor = 0;
      this.elementCursor = 0;
      this.choiceCursor = 0;
      this.statScroll = 0;
      this.skillScroll = 0;
      this.sealScroll = 0;
      this.statRow = 0;
      this.skillRow = 0;
      this.sealRow = 0;
      this.visible = false;
      this.game.overlayImage2 = null;
      this.game.hudSprite2 = null;
      this.game.overlayImage = null;
      this.game.hudSprite1 = null;
      this.game.stopTimer(this, 0);
      this.game.stopTimer(this, 1);
   }

   /**
    * Draws, when visible: a frame fill, the page header taken from profileSprite, the page body,
    * then the bottom-right menu frame. tick is not read.
    */
   public final void paint(Graphics graphics, int tick) {
      if(this.visible) {
         // Fills the whole screen, then paints a black rectangle inset by 1 pixel, leaving a
         // one-pixel border in the first colour.
         graphics.setColor(267386880);
         graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         graphics.setColor(0);
         graphics.fillRect(1, 1, GameCanvas.screenWidth - 2, GameCanvas.screenHeight - 2);
         // Bottom-strip anchors for the menu frames: the left one at y screenHeight - 12, the
         // right one at x screenWidth - 11.
         int bottomY = GameCanvas.screenHeight - 12;
         int rightX = GameCanvas.screenWidth - 11;
         int rightBottomY = GameCanvas.screenHeight - 12;
         graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
         int row;
         int count;
         if(this.page == 1) {
            // Header frame index is page minus 1: page 1 uses frame 0, and so on up to page 5 with
            // frame 4.
            this.game.profileSprite.drawFrame(graphics, 0, 0, 0);
            graphics.setColor(10053171);
            // Highlight bar for the selected visible row. Rows are 20 pixels tall starting at y
            // 70, so statRow 2 puts the bar at y 110.
            graphics.fillRect(3, 70 + this.statRow * 20, GameCanvas.screenWidth - 6, 20);
            graphics.setColor(247, 239, 191);
            graphics.drawString((new Integer(this.freePoints)).toString(), 90, 28, 0);
            graphics.setColor(16777215);
            // statCount is 8, so this block always runs and shows the 6 names starting at
            // statScroll.
            if(this.statCount > 6) {
               if(this.blinkOn) {
                  this.game.iconSprite.drawFrame(graphics, 0, 3, 75 + this.statRow * 20);
               } else {
                  this.game.iconSprite.drawFrame(graphics, 0, 8, 75 + this.statRow * 20);
               }

               // Scroll arrows: the upper one shows while statScroll is above 0, the lower one
               // while statScroll is below statCount - 6, which is 2.
               if(this.statScroll > 0) {
                  if(this.blinkOn) {
                     this.game.iconSprite2.drawFrame(graphics, 1, 162, 75);
                  } else {
                     this.game.iconSprite2.drawFrame(graphics, 1, 162, 71);
                  }
               }

               if(this.statScroll < this.statCount - 6) {
                  if(this.blinkOn) {
                     this.game.iconSprite2.drawFrame(graphics, 0, 162, 179);
                  } else {
                     this.game.iconSprite2.drawFrame(graphics, 0, 162, 184);
                  }
               }

               // Each visible row is matched to a hero value by its name text, so in this loop the
               // array order only sets the display order. For example, statScroll 2 shows entries
               // 2 to 7.
               for(row = 0; row < 6; ++row) {
                  graphics.drawString(this.statNames[row + this.statScroll], 18, 74 + 20 * row, 0);
                  if(this.statNames[row + this.statScroll].equals("生命值")) {
                     graphics.drawString((new Integer(this.game.scene.hero.getLife())).toString(), 90, 74 + 20 * row, 0);
                  } else if(this.statNames[row + this.statScroll].equals("魔法值")) {
                     graphics.drawString((new Integer(this.game.scene.hero.getMagic())).toString(), 90, 74 + 20 * row, 0);
                  } else if(this.statNames[row + this.statScroll].equals("攻击力")) {
                     graphics.drawString((new Integer(this.game.scene.hero.baseAttack())).toString(), 90, 74 + 20 * row, 0);
                  } else if(this.statNames[row + this.statScroll].equals("防御力")) {
                     graphics.drawString((new Integer(this.game.scene.hero.baseDefense())).toString(), 90, 74 + 20 * row, 0);
                  } else if(this.statNames[row + this.statScroll].equals("体力值")) {
                     // The two pool rows show the current value over the maximum, and start at x
                     // 80 instead of 90 to make room for the slash.
                     graphics.drawString((new Integer(this.game.scene.hero.getHp())).toString() + "/" + (new Integer(this.game.scene.hero.maxHp())).toString(), 80, 74 + 20 * row, 0);
                  } else if(this.statNames[row + this.statScroll].equals("魔力值")) {
                     graphics.drawString((new Integer(this.game.scene.hero.getMp())).toString() + "/" + (new Integer(this.game.scene.hero.maxMp())).toString(), 80, 74 + 20 * row, 0);
                  } else if(this.statNames[row + this.statScroll].equals("等级")) {
                     graphics.drawString((new Integer(this.game.scene.hero.updateLevel())).toString(), 90, 74 + 20 * row, 0);
                  } else if(this.statNames[row + this.statScroll].equals("经验")) {
                     // Experience is shown against PlayerStats.levelThresholds at the hero's level
                     // plus one; at level 3 the second number comes from index 4.
                     graphics.drawString((new Integer(this.game.scene.hero.getExperience())).toString() + "/" + PlayerStats.levelThresholds[this.game.scene.hero.updateLevel() + 1], 80, 74 + 20 * row, 0);
                  }
               }
            }

            // The overflow popup is drawn over the list rows, after them, so it covers them while
            // set.
            if(this.overflowNotice) {
               graphics.setColor(16248767);
               graphics.fillRect(38, 75, 100, 100);
               graphics.setColor(5716767);
               graphics.fillRect(39, 76, 98, 98);
               graphics.setColor(16777215);
               graphics.drawString("无法给魔法值分", 47, 86, 0);
               graphics.drawString("配点数，魔法值", 47, 106, 0);
               graphics.drawString("不能超过生命值", 47, 126, 0);
               graphics.drawString("的130%。", 47, 146, 0);
            }

            // This prompt appears only when points remain and the cursor is on one of the two
            // entries handleInput can spend them on.
            if(this.freePoints > 0 && (this.statCursor == 0 || this.statCursor == 1)) {
               this.game.menuSprite.drawFrame(graphics, 5, 2, bottomY);
            }
         } else if(this.page == 2) {
            this.game.profileSprite.drawFrame(graphics, 1, 0, 0);
            // Unlike the other cached counts, the item count is re-read here every frame, before
            // the layout is chosen.
            this.skillCount = this.game.scene.hero.items.size();
            if(this.skillCount > 0) {
               // Up to 7 items fit, so the whole list is drawn, with the highlight and the
               // blinking arrows on both sides at skillCursor.
               if(this.skillCount <= 7) {
                  graphics.setColor(10053171);
                  graphics.fillRect(3, 50 + this.skillCursor * 20, GameCanvas.screenWidth - 6, 20);
                  graphics.setColor(16777215);
                  if(this.blinkOn) {
                     this.game.iconSprite.drawFrame(graphics, 0, 3, 55 + this.skillCursor * 20);
                     this.game.iconSprite.drawFrame(graphics, 1, 167, 55 + this.skillCursor * 20);
                  } else {
                     this.game.iconSprite.drawFrame(graphics, 0, 8, 55 + this.skillCursor * 20);
                     this.game.iconSprite.drawFrame(graphics, 1, 162, 55 + this.skillCursor * 20);
                  }

                  // Each row shows the name, the quantity and two percentages at x 16, 74, 98 and
                  // 134, 20 pixels apart from y 54.
                  for(row = 0; row < this.skillCount; ++row) {
                     this.selectedSkill = (ItemData)this.game.scene.hero.items.elementAt(row);
                     graphics.drawString(this.selectedSkill.name, 16, 54 + 20 * row, 0);
                     graphics.drawString((new Integer(this.selectedSkill.quantity)).toString(), 74, 54 + 20 * row, 0);
                     graphics.drawString((new Integer(this.selectedSkill.hpPercent)).toString() + "%", 98, 54 + 20 * row, 0);
                     graphics.drawString((new Integer(this.selectedSkill.mpPercent)).toString() + "%", 134, 54 + 20 * row, 0);
                  }

                  // noItemHint is tested first, so when both hints are set only its popup shows.
                  if(this.noItemHint) {
                     graphics.setColor(16248767);
                     graphics.fillRect(38, 75, 100, 100);
                     graphics.setColor(5716767);
                     graphics.fillRect(39, 76, 98, 98);
                     graphics.setColor(16777215);
                     graphics.drawString("不需要使用该物", 47, 86, 0);
                     graphics.drawString("品，请在属性栏", 47, 106, 0);
                     graphics.drawString("查看人物的详细", 47, 126, 0);
                     graphics.drawString("信息。", 47, 146, 0);
                  } else if(this.noHerbHint) {
                     graphics.setColor(16248767);
                     graphics.fillRect(38, 75, 100, 100);
                     graphics.setColor(5716767);
                     graphics.fillRect(39, 76, 98, 98);
                     graphics.setColor(16777215);
                     graphics.drawString("还魂草是用来给", 47, 86, 0);
                     graphics.drawString("娘亲治病的。我", 47, 106, 0);
                     graphics.drawString("无论如何也不能", 47, 126, 0);
                     graphics.drawString("使用还魂草。", 47, 146, 0);
                  }
               } else if(this.skillCount > 7) {
                  graphics.setColor(10053171);
                  graphics.fillRect(3, 50 + this.skillRow * 20, GameCanvas.screenWidth - 6, 20);
                  graphics.setColor(16777215);
                  if(this.blinkOn) {
                     this.game.iconSprite.drawFrame(graphics, 0, 3, 55 + this.skillRow * 20);
                  } else {
                     this.game.iconSprite.drawFrame(graphics, 0, 8, 55 + this.skillRow * 20);
                  }

                  if(this.skillScroll > 0) {
                     if(this.blinkOn) {
                        this.game.iconSprite2.drawFrame(graphics, 1, 162, 55);
                     } else {
                        this.game.iconSprite2.drawFrame(graphics, 1, 162, 54);
                     }
                  }

                  // The lower arrow stays while items remain below the window, that is while
                  // skillScroll is less than skillCount - 7.
                  if(this.skillScroll < this.skillCount - 7) {
                     if(this.blinkOn) {
                        this.game.iconSprite2.drawFrame(graphics, 0, 162, 179);
                     } else {
                        this.game.iconSprite2.drawFrame(graphics, 0, 162, 184);
                     }
                  }

                  for(row = 0; row < 7; ++row) {
                     this.selectedSkill = (ItemData)this.game.scene.hero.items.elementAt(row + this.skillScroll);
                     graphics.drawString(this.selectedSkill.name, 16, 54 + 20 * row, 0);
                     graphics.drawString((new Integer(this.selectedSkill.quantity)).toString(), 74, 54 + 20 * row, 0);
                     graphics.drawString((new Integer(this.selectedSkill.hpPercent)).toString() + "%", 98, 54 + 20 * row, 0);
                     graphics.drawString((new Integer(this.selectedSkill.mpPercent)).toString() + "%", 134, 54 + 20 * row, 0);
                  }

                  if(this.noItemHint) {
                     graphics.setColor(16248767);
                     graphics.fillRect(38, 75, 100, 100);
                     graphics.setColor(5716767);
                     graphics.fillRect(39, 76, 98, 98);
                     graphics.setColor(16777215);
                     graphics.drawString("不需要使用该物", 47, 86, 0);
                     graphics.drawString("品，请在属性栏", 47, 106, 0);
                     graphics.drawString("查看人物的详细", 47, 126, 0);
                     graphics.drawString("信息。", 47, 146, 0);
                  } else if(this.noHerbHint) {
                     graphics.setColor(16248767);
                     graphics.fillRect(38, 75, 100, 100);
                     graphics.setColor(5716767);
                     graphics.fillRect(39, 76, 98, 98);
                     graphics.setColor(16777215);
                     graphics.drawString("还魂草是用来给", 47, 86, 0);
                     graphics.drawString("娘亲治病的。我", 47, 106, 0);
                     graphics.drawString("无论如何也不能", 47, 126, 0);
                     graphics.drawString("使用还魂草。", 47, 146, 0);
                  }
               }

               // Drawn in both layouts whenever at least one item exists.
               this.game.menuSprite.drawFrame(graphics, 6, 2, bottomY);
            }
         } else if(this.page == 3) {
            this.game.profileSprite.drawFrame(graphics, 2, 0, 0);
            // Uses the timer-cached count, not a fresh read of equipment.size().
            if(this.sealCount > 0) {
               graphics.setColor(16777164);
               // The top section lists only equipped entries, packed 18 pixels apart from y 50;
               // row counts the entries drawn so far.
               row = 0;
               count = this.sealCount;

               for(int index = 0; index < count; ++index) {
                  this.selectedSeal = (Equipment)this.game.scene.hero.equipment.elementAt(index);
                  if(this.selectedSeal.equipped == 1) {
                     graphics.drawString(this.selectedSeal.name, 28, 50 + 18 * row, 0);
                     graphics.drawString("+ " + (new Integer(this.selectedSeal.firstBonus)).toString() + "%", 80, 50 + 18 * row, 0);
                     graphics.drawString("+ " + (new Integer(this.selectedSeal.secondBonus)).toString() + "%", 124, 50 + 18 * row, 0);
                     ++row;
                  }
               }

               // A 2-pixel bar at y 86 separates the equipped summary from the full list below it.
               graphics.setColor(16711680);
               graphics.fillRect(2, 86, 174, 2);
               // Up to 5 entries fit, so all of them are listed 20 pixels apart from y 90, with
               // the highlight at sealCursor.
               if(this.sealCount <= 5) {
                  graphics.setColor(10053171);
                  graphics.fillRect(3, 90 + this.sealCursor * 20, GameCanvas.screenWidth - 6, 20);
                  if(this.blinkOn) {
                     this.game.iconSprite.drawFrame(graphics, 0, 3, 95 + this.sealCursor * 20);
                     this.game.iconSprite.drawFrame(graphics, 1, 167, 95 + this.sealCursor * 20);
                  } else {
                     this.game.iconSprite.drawFrame(graphics, 0, 8, 95 + this.sealCursor * 20);
                     this.game.iconSprite.drawFrame(graphics, 1, 162, 95 + this.sealCursor * 20);
                  }

                  graphics.setColor(16777215);
                  count = this.sealCount;

                  for(row = 0; row < count; ++row) {
                     this.selectedSeal = (Equipment)this.game.scene.hero.equipment.elementAt(row);
                     // menuSprite frame 7 marks an unequipped entry and frame 1 an equipped one.
                     if(this.selectedSeal.equipped == 0) {
                        this.game.menuSprite.drawFrame(graphics, 7, 16, 96 + 20 * row);
                     } else if(this.selectedSeal.equipped == 1) {
                        this.game.menuSprite.drawFrame(graphics, 1, 16, 96 + 20 * row);
                     }

                     graphics.drawString(this.selectedSeal.name, 28, 94 + 20 * row, 0);
                     graphics.drawString("+ " + (new Integer(this.selectedSeal.firstBonus)).toString() + "%", 80, 94 + 20 * row, 0);
                     graphics.drawString("+ " + (new Integer(this.selectedSeal.secondBonus)).toString() + "%", 124, 94 + 20 * row, 0);
                  }

                  // The bottom-left prompt uses the frame for the state the 8192 bit would switch
                  // the selected entry to. An unequipped selection shows frame 1, an equipped one
                  // shows frame 7.
                  this.selectedSeal = (Equipment)this.game.scene.hero.equipment.elementAt(this.sealCursor);
                  if(this.selectedSeal.equipped == 0) {
                     this.game.menuSprite.drawFrame(graphics, 1, 2, GameCanvas.screenHeight - 12);
                  } else if(this.selectedSeal.equipped == 1) {
                     this.game.menuSprite.drawFrame(graphics, 7, 2, GameCanvas.screenHeight - 12);
                  }
               } else if(this.sealCount > 5) {
                  graphics.setColor(10053171);
                  graphics.fillRect(3, 90 + this.sealRow * 20, GameCanvas.screenWidth - 6, 20);
                  if(this.blinkOn) {
                     this.game.iconSprite.drawFrame(graphics, 0, 3, 95 + this.sealRow * 20);
                  } else {
                     this.game.iconSprite.drawFrame(graphics, 0, 8, 95 + this.sealRow * 20);
                  }

                  // These arrows sit at x 160, two pixels left of the ones on pages 1 and 2.
                  if(this.sealScroll > 0) {
                     if(this.blinkOn) {
                        this.game.iconSprite2.drawFrame(graphics, 1, 160, 94);
                     } else {
                        this.game.iconSprite2.drawFrame(graphics, 1, 160, 90);
                     }
                  }

                  if(this.sealScroll < this.sealCount - 5) {
                     if(this.blinkOn) {
                        this.game.iconSprite2.drawFrame(graphics, 0, 160, 179);
                     } else {
                        this.game.iconSprite2.drawFrame(graphics, 0, 160, 184);
                     }
                  }

                  graphics.setColor(16777215);

                  for(row = 0; row < 5; ++row) {
                     this.selectedSeal = (Equipment)this.game.scene.hero.equipment.elementAt(row + this.sealScroll);
                     if(this.selectedSeal.equipped == 0) {
                        this.game.menuSprite.drawFrame(graphics, 7, 16, 96 + 20 * row);
                     } else if(this.selectedSeal.equipped == 1) {
                        this.game.menuSprite.drawFrame(graphics, 1, 16, 96 + 20 * row);
                     }

                     graphics.drawString(this.selectedSeal.name, 28, 94 + 20 * row, 0);
                     graphics.drawString("+ " + (new Integer(this.selectedSeal.firstBonus)).toString() + "%", 80, 94 + 20 * row, 0);
                     graphics.drawString("+ " + (new Integer(this.selectedSeal.secondBonus)).toString() + "%", 124, 94 + 20 * row, 0);
                  }

                  this.selectedSeal = (Equipment)this.game.scene.hero.equipment.elementAt(this.sealRow + this.sealScroll);
                  if(this.selectedSeal.equipped == 0) {
                     this.game.menuSprite.drawFrame(graphics, 1, 2, GameCanvas.screenHeight - 12);
                  } else if(this.selectedSeal.equipped == 1) {
                     this.game.menuSprite.drawFrame(graphics, 7, 2, GameCanvas.screenHeight - 12);
                  }
               }
            }
         } else if(this.page == 4) {
            this.game.profileSprite.drawFrame(graphics, 3, 0, 0);
            // elementCount only gates drawing. The two rows are fixed text plus the hero's preview
            // values, not entries read from hero.skills.
            if(this.elementCount != 0 && this.elementCount > 0) {
               graphics.setColor(10053171);
               graphics.fillRect(3, 50 + this.elementCursor * 20, GameCanvas.screenWidth - 6, 20);
               if(this.blinkOn) {
                  this.game.iconSprite.drawFrame(graphics, 0, 3, 55 + this.elementCursor * 20);
                  this.game.iconSprite.drawFrame(graphics, 1, 167, 55 + this.elementCursor * 20);
               } else {
                  this.game.iconSprite.drawFrame(graphics, 0, 8, 55 + this.elementCursor * 20);
                  this.game.iconSprite.drawFrame(graphics, 1, 162, 55 + this.elementCursor * 20);
               }

               graphics.setColor(16777215);
               // Row 0 at y 54 and row 1 at y 74 line up with the highlight for elementCursor 0
               // and 1.
               graphics.drawString("冰霜风暴", 16, 54, 0);
               graphics.drawString("30%", 90, 54, 0);
               graphics.drawString((new Integer(this.game.scene.hero.waterSkillPreview())).toString(), 130, 54, 0);
               graphics.drawString("烈焰灼身", 16, 74, 0);
               graphics.drawString("40%", 90, 74, 0);
               graphics.drawString((new Integer(this.game.scene.hero.fireSkillPreview())).toString(), 130, 54 + 20, 0);
               // The null checks skip the animation after resetState has cleared the sprites; open
               // rebuilds them.
               if(this.elementCursor == 0 && this.game.hudSprite1 != null) {
                  if(this.blinkOn) {
                     this.game.hudSprite1.drawFrame(graphics, 0, 72, 110);
                  } else {
                     this.game.hudSprite1.drawFrame(graphics, 1, 72, 110);
                  }
               } else if(this.elementCursor == 1 && this.game.hudSprite2 != null) {
                  if(this.blinkOn) {
                     this.game.hudSprite2.drawFrame(graphics, 0, 50, 110);
                  } else {
                     this.game.hudSprite2.drawFrame(graphics, 1, 50, 110);
                  }
               }
            }
         } else if(this.page == 5) {
            // With a tab other than 3 or 1, page 5 draws only its header and the shared menu
            // frame.
            this.game.profileSprite.drawFrame(graphics, 4, 0, 0);
            if(this.tab == 3) {
               // stageId picks the view. Groups 5, 8 and 9 offer two rows, and choiceCursor
               // switches the animation. 10 to 14 show a fixed monsterNames entry; other values
               // draw nothing beyond the header.
               switch(this.game.battleScreen2.stageId) {
               case 1:
                  this.choiceCount = 1;
                  this.paintWolves(graphics);
                  break;
               case 2:
                  this.choiceCount = 1;
                  this.paintTigers(graphics);
                  break;
               case 3:
                  this.choiceCount = 1;
                  this.paintWolves(graphics);
                  break;
               case 4:
                  this.choiceCount = 1;
                  this.paintTigers(graphics);
                  break;
               case 5:
                  // Two-row stages: both painters list the same two rows, and the cursor only
                  // decides which creature animation is drawn.
                  this.choiceCount = 2;
                  if(this.choiceCursor == 0) {
                     this.paintWolves(graphics);
                  } else if(this.choiceCursor == 1) {
                     this.paintTigers(graphics);
                  }
                  break;
               case 6:
                  this.choiceCount = 1;
                  this.paintWolves(graphics);
                  break;
               case 7:
                  this.choiceCount = 1;
                  this.paintTigers(graphics);
                  break;
               case 8:
                  this.choiceCount = 2;
                  if(this.choiceCursor == 0) {
                     this.paintWolves(graphics);
                  } else if(this.choiceCursor == 1) {
                     this.paintTigers(graphics);
                  }
                  break;
               case 9:
                  this.choiceCount = 2;
                  if(this.choiceCursor == 0) {
                     this.paintWolves(graphics);
                  } else if(this.choiceCursor == 1) {
                     this.paintTigers(graphics);
                  }
                  break;
               case 10:
                  this.choiceCount = 1;
                  this.paintBeastRow2(graphics);
                  break;
               case 11:
                  this.choiceCount = 1;
                  this.paintBeastRow3(graphics);
                  break;
               case 12:
                  this.choiceCount = 1;
                  this.paintBeastRow4(graphics);
                  break;
               case 13:
                  this.choiceCount = 1;
                  this.paintBeastRow5(graphics);
                  break;
               case 14:
                  this.choiceCount = 1;
                  this.paintBeastRow6(graphics);
               }
            } else if(this.tab == 1) {
               // Fixed notice used when the screen was opened with tab 1; it has no rows, so
               // choiceCount keeps its last value.
               graphics.setColor(16248767);
               graphics.fillRect(38, 75, 100, 100);
               graphics.setColor(5716767);
               graphics.fillRect(39, 76, 98, 98);
               graphics.setColor(16777215);
               graphics.drawString("无具体野兽的详", 47, 86, 0);
               graphics.drawString("细信息，请在游", 47, 106, 0);
               graphics.drawString("戏中遇到野兽时", 47, 126, 0);
               graphics.drawString("再来查看。", 47, 146, 0);
            }
         }

         // Drawn last on every page, so it sits on top of the page body.
         this.game.menuSprite.drawFrame(graphics, 2, rightX, rightBottomY);
      }
   }

   /**
    * Handles one input pass for the current page. Within a page the 8192 bit is checked first,
    * then the 16384 bit, then the navigation pairs, so at most one action happens per call.
    */
   public final void handleInput(int keys) {
      if(this.visible) {
         // The argument is overwritten with game.keyState, so every decision below reads the
         // shared key state.
         keys = this.game.keyState;
         if(this.page == 1) {
            // The 8192 bit spends one free point on the stat under statCursor.
            if((keys & 8192) != 0) {
               if(this.freePoints <= 0) {
                  return;
               }

               if(this.statCursor == 0) {
                  --this.freePoints;
                  // Life points have no cap here; only magic is limited.
                  this.game.scene.hero.lifePoints++;
                  return;
               }

               if(this.statCursor == 1) {
                  // Magic may grow only while its current value is at most 130% of life, using
                  // integer division. With life 45: 130 * 45 / 100 = 58, so magic 58 is accepted
                  // and 59 is refused. The test uses the value before the point is added.
                  if(this.game.scene.hero.getMagic() <= 130 * this.game.scene.hero.getLife() / 100) {
                     --this.freePoints;
                     this.game.scene.hero.magicPoints++;
                  } else {
                     // A refused point is not spent; freePoints stays the same.
                     this.overflowNotice = true;
                  }
                  return;
               }
            } else if((keys & 16384) != 0) {
               this.overflowNotice = false;
               this.leaveScreen();
            } else {
               // Navigation: bits 2 or 1048576 move back, 64 or 67108864 move forward, 4 or
               // 4194304 go to the previous page, and 32 or 16777216 go to the next page. The
               // nesting tests the back pair first.
               if((keys & 2) == 0 && (keys & 1048576) == 0) {
                  if((keys & 64) == 0 && (keys & 67108864) == 0) {
                     if((keys & 4) != 0 || (keys & 4194304) != 0) {
                        // From page 1 the previous page is 5 and the next is 2; a page switch also
                        // dismisses the notice.
                        this.page = 5;
                        if(this.overflowNotice) {
                           this.overflowNotice = false;
                           return;
                        }
                     } else if((keys & 32) != 0 || (keys & 16777216) != 0) {
                        this.page = 2;
                        if(this.overflowNotice) {
                           this.overflowNotice = false;
                           return;
                        }
                     }

                     return;
                  }

                  // The stat list does not wrap; the cursor stops at 0 and at statCount - 1. With
                  // 8 stats, cursor 5 on row 5 goes to cursor 6 and scroll 1, then cursor 7 and
                  // scroll 2, then stays.
                  if(this.statCount > 6) {
                     if(this.statCursor < this.statCount - 1 && this.statRow < 5) {
                        ++this.statRow;
                        ++this.statCursor;
                     } else if(this.statCursor < this.statCount - 1 && this.statRow == 5) {
                        ++this.statCursor;
                        ++this.statScroll;
                     }
                  }

                  // A cursor move also dismisses the overflow notice, even when the cursor is
                  // already at an end.
                  if(this.overflowNotice) {
                     this.overflowNotice = false;
                     return;
                  }
               } else {
                  // Mirror of the forward move: the row drops until it is 0, then the window
                  // scrolls back, and the cursor stops at 0.
                  if(this.statCount > 6) {
                     if(this.statCursor > 0 && this.statRow > 0) {
                        --this.statRow;
                        --this.statCursor;
                     } else if(this.statCursor > 0 && this.statRow == 0) {
                        --this.statCursor;
                        --this.statScroll;
                     }
                  }

                  if(this.overflowNotice) {
                     this.overflowNotice = false;
                     return;
                  }
               }
            }

            return;
         }

         int value;
         if(this.page == 2) {
            // Uses the item under skillCursor. useItem's result picks the follow-up: 2 moves the
            // cursor back, 0 raises noItemHint, 3 raises noHerbHint, and other values do nothing
            // here.
            if((keys & 8192) != 0) {
               // Reads the live list size, not skillCount, so an empty list is caught even before
               // the next repaint.
               if(this.game.scene.hero.items.size() <= 0) {
                  return;
               }

               value = ((ItemData)this.game.scene.hero.items.elementAt(this.skillCursor)).id;
               // The layout is chosen from skillCount as the last paint or timer saw it.
               if(this.skillCount <= 7) {
                  if((value = this.game.scene.hero.useItem(value)) == 2) {
                     // On result 2 the cursor steps back one row unless it is on the first row;
                     // cursor 3 becomes 2.
                     if(this.skillCursor != 0) {
                        --this.skillCursor;
                     }

                     return;
                  }

                  // The hint is raised only when it is not already shown; a repeat press while it
                  // is up changes nothing.
                  if(value == 0 && !this.noItemHint) {
                     this.noItemHint = true;
                     return;
                  }

                  if(value == 3) {
                     this.noHerbHint = true;
                     return;
                  }
               } else if(this.skillCount > 7) {
                  if((value = this.game.scene.hero.useItem(value)) == 2) {
                     // In the scrolling layout, result 2 steps the cursor and the scroll back
                     // together only when both are above 0; skillRow is left as it is.
                     if(this.skillCursor != 0 && this.skillScroll > 0) {
                        --this.skillCursor;
                        --this.skillScroll;
                        return;
                     }
                  } else {
                     if(value == 0 && !this.noItemHint) {
                        this.noItemHint = true;
                        return;
                     }

                     if(value == 3) {
                        this.noHerbHint = true;
                        return;
                     }
                  }
               }
            } else if((keys & 16384) != 0) {
               // Leaving clears both hints, so they do not show again on the next open.
               this.noItemHint = false;
               this.noHerbHint = false;
               this.leaveScreen();
            } else {
               if((keys & 2) == 0 && (keys & 1048576) == 0) {
                  if((keys & 64) == 0 && (keys & 67108864) == 0) {
                     if((keys & 4) != 0 || (keys & 4194304) != 0) {
                        // From page 2 the previous page is 1 and the next is 3; switching also
                        // dismisses any hint.
                        this.page = 1;
                        if(this.noItemHint) {
                           this.noItemHint = false;
                        }

                        if(this.noHerbHint) {
                           this.noHerbHint = false;
                           return;
                        }
                     } else if((keys & 32) != 0 || (keys & 16777216) != 0) {
                        this.page = 3;
                        if(this.noItemHint) {
                           this.noItemHint = false;
                        }

                        if(this.noHerbHint) {
                           this.noHerbHint = false;
                           return;
                        }
                     }

                     return;
                  }

                  // More than 7 items: the cursor moves one row until skillRow reaches 6, then the
                  // window scrolls. It stops at the last item instead of wrapping.
                  if(this.skillCount > 7) {
                     if(this.skillCursor < this.skillCount - 1 && this.skillRow < 6) {
                        ++this.skillRow;
                        ++this.skillCursor;
                     } else if(this.skillCursor < this.skillCount - 1 && this.skillRow == 6) {
                        ++this.skillCursor;
                        ++this.skillScroll;
                     }
                  } else if(this.skillCount <= 7 && this.skillCount > 0) {
                     this.skillCursor = (this.skillCursor + 1) % this.skillCount;
                  }

                  if(this.noItemHint) {
                     this.noItemHint = false;
                  }

                  if(this.noHerbHint) {
                     this.noHerbHint = false;
                     return;
                  }
               } else {
                  // Back movement: the scrolling layout stops at 0, while the short layout wraps
                  // from 0 to skillCount - 1.
                  if(this.skillCount > 7) {
                     if(this.skillCursor > 0 && this.skillRow > 0) {
                        --this.skillRow;
                        --this.skillCursor;
                     } else if(this.skillCursor > 0 && this.skillRow == 0) {
                        --this.skillCursor;
                        --this.skillScroll;
                     }
                  } else if(this.skillCount <= 7 && this.skillCount > 0) {
                     this.skillCursor = this.skillCursor > 0?this.skillCursor - 1:this.skillCount - 1;
                  }

                  if(this.noItemHint) {
                     this.noItemHint = false;
                  }

                  if(this.noHerbHint) {
                     this.noHerbHint = false;
                     return;
                  }
               }
            }

            return;
         }

         if(this.page == 3) {
            // The 8192 bit toggles the equipped flag of the selected entry.
            if((keys & 8192) != 0) {
               if(this.sealCount > 5) {
                  // In the scrolling layout the index is rebuilt from row and scroll; sealRow 4
                  // with sealScroll 2 selects entry 6.
                  value = this.sealRow + this.sealScroll;
                  this.selectedSeal = (Equipment)this.game.scene.hero.equipment.elementAt(value);
                  // Equipping first clears every entry in the same kind group, then sets the
                  // chosen one. Example: kinds 2, 8, 5 with only entry 0 equipped; equipping entry
                  // 2 (kind 5) clears entry 0 and sets entry 2, while entry 1 (kind 8) keeps its
                  // flag.
                  if(this.selectedSeal.equipped == 0) {
                     // only one piece per kind group (up to 6, from 7 on) stays equipped
                     if(this.selectedSeal.kind <= 6) {
                        for(int i = 0; i < this.sealCount; ++i) {
                           if(((Equipment)this.game.scene.hero.equipment.elementAt(i)).kind <= 6) {
                              ((Equipment)this.game.scene.hero.equipment.elementAt(i)).equipped = 0;
                           }
                        }

                        ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 1;
                     } else if(this.selectedSeal.kind >= 7) {
                        for(int i = 0; i < this.sealCount; ++i) {
                           if(((Equipment)this.game.scene.hero.equipment.elementAt(i)).kind >= 7) {
                              ((Equipment)this.game.scene.hero.equipment.elementAt(i)).equipped = 0;
                           }
                        }

                        ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 1;
                     }

                     ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 1;
                     return;
                  }

                  // Unequipping touches only the selected entry, so its group is left with nothing
                  // equipped.
                  if(this.selectedSeal.equipped == 1) {
                     ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 0;
                     return;
                  }
               } else if(this.sealCount <= 5 && this.sealCount > 0) {
                  value = this.sealCursor;
                  this.selectedSeal = (Equipment)this.game.scene.hero.equipment.elementAt(value);
                  if(this.selectedSeal.equipped == 0) {
                     if(this.selectedSeal.kind <= 6) {
                        for(int i = 0; i < this.sealCount; ++i) {
                           if(((Equipment)this.game.scene.hero.equipment.elementAt(i)).kind <= 6) {
                              ((Equipment)this.game.scene.hero.equipment.elementAt(i)).equipped = 0;
                           }
                        }

                        ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 1;
                     } else if(this.selectedSeal.kind >= 7) {
                        for(int i = 0; i < this.sealCount; ++i) {
                           if(((Equipment)this.game.scene.hero.equipment.elementAt(i)).kind >= 7) {
                              ((Equipment)this.game.scene.hero.equipment.elementAt(i)).equipped = 0;
                           }
                        }

                        ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 1;
                     }

                     ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 1;
                     return;
                  }

                  if(this.selectedSeal.equipped == 1) {
                     ((Equipment)this.game.scene.hero.equipment.elementAt(value)).equipped = 0;
                     return;
                  }
               }
            } else if((keys & 16384) != 0) {
               this.leaveScreen();
            } else if((keys & 2) == 0 && (keys & 1048576) == 0) {
               if((keys & 64) == 0 && (keys & 67108864) == 0) {
                  if((keys & 4) != 0 || (keys & 4194304) != 0) {
                     this.page = 2;
                     return;
                  }

                  if((keys & 32) != 0 || (keys & 16777216) != 0) {
                     this.page = 4;
                     return;
                  }
               } else if(this.sealCount > 5) {
                  if(this.sealCursor < this.sealCount - 1 && this.sealRow < 4) {
                     ++this.sealRow;
                     ++this.sealCursor;
                     return;
                  }

                  if(this.sealCursor < this.sealCount - 1 && this.sealRow == 4) {
                     ++this.sealCursor;
                     ++this.sealScroll;
                     return;
                  }
               } else if(this.sealCount <= 5 && this.sealCount > 0) {
                  // With 5 or fewer entries the cursor wraps; with 4 entries, forward from 3 gives
                  // 0.
                  this.sealCursor = (this.sealCursor + 1) % this.sealCount;
                  return;
               }
            } else if(this.sealCount > 5) {
               if(this.sealCursor > 0 && this.sealRow > 0) {
                  --this.sealRow;
                  --this.sealCursor;
                  return;
               }

               if(this.sealCursor > 0 && this.sealRow == 0) {
                  --this.sealCursor;
                  --this.sealScroll;
                  return;
               }
            } else if(this.sealCount <= 5 && this.sealCount > 0) {
               // Back from 0 wraps to the last entry; with 4 entries it lands on 3.
               this.sealCursor = this.sealCursor > 0?this.sealCursor - 1:this.sealCount - 1;
               return;
            }

            return;
         }

         // On page 4 the 8192 bit does nothing; only leaving, moving the cursor and switching
         // pages apply.
         if(this.page == 4) {
            if((keys & 8192) == 0) {
               if((keys & 16384) != 0) {
                  this.leaveScreen();
                  return;
               }

               if((keys & 2) != 0 || (keys & 1048576) != 0) {
                  if(this.elementCount > 0) {
                     // The elementCount > 0 test keeps the wrap from dividing by zero; with 2
                     // skills, back from 0 gives 1.
                     this.elementCursor = this.elementCursor > 0?this.elementCursor - 1:this.elementCount - 1;
                  }
                  return;
               }

               if((keys & 64) != 0 || (keys & 67108864) != 0) {
                  if(this.elementCount > 0) {
                     this.elementCursor = (this.elementCursor + 1) % this.elementCount;
                  }
                  return;
               }

               // From page 4 the previous page is 3 and the next is 5.
               if((keys & 4) != 0 || (keys & 4194304) != 0) {
                  this.page = 3;
                  return;
               }

               if((keys & 32) != 0 || (keys & 16777216) != 0) {
                  this.page = 5;
                  return;
               }
            }

            return;
         }

         // Page 5 also ignores the 8192 bit.
         if(this.page == 5 && (keys & 8192) == 0) {
            if((keys & 16384) != 0) {
               this.leaveScreen();
               return;
            }

            if((keys & 2) != 0 || (keys & 1048576) != 0) {
               // With 1 row the cursor stays at 0; with 2 rows it alternates between 0 and 1.
               this.choiceCursor = this.choiceCursor > 0?this.choiceCursor - 1:this.choiceCount - 1;
               return;
            }

            if((keys & 64) != 0 || (keys & 67108864) != 0) {
               this.choiceCursor = (this.choiceCursor + 1) % this.choiceCount;
               return;
            }

            // From page 5 the previous page is 4 and the next is 1, which closes the ring.
            if((keys & 4) != 0 || (keys & 4194304) != 0) {
               this.page = 4;
               return;
            }

            if((keys & 32) != 0 || (keys & 16777216) != 0) {
               this.page = 1;
            }
         }

      }
   }

   /**
    * Hides the screen through resetState, then returns control by setting GameScreen.mode: tab 3
    * gives mode 3 and tab 1 gives mode 1. For those two tabs, tab goes back to 0; any other tab
    * leaves both tab and mode unchanged.
    */
   private void leaveScreen() {
      this.resetState();
      if(this.tab == 3) {
         this.tab = 0;
         GameScreen.mode = 3;
      } else if(this.tab == 1) {
         this.tab = 0;
         GameScreen.mode = 1;
      }

   }

   /**
    * Draws battleScreen2's wolves: the first wolf alone when choiceCount is 1, or the first wolf
    * and the first tiger when it is 2. The wolf and its attack are animated.
    */
   private void paintWolves(Graphics graphics) {
      // Highlight rows are 18 pixels apart from y 50, so choiceCursor 1 puts the bar at y 68, in
      // line with the second text row at y 71.
      graphics.setColor(10053171);
      graphics.fillRect(3, 50 + this.choiceCursor * 18, GameCanvas.screenWidth - 6, 18);
      if(this.blinkOn) {
         this.game.iconSprite.drawFrame(graphics, 0, 3, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 167, 54 + this.choiceCursor * 18);
      } else {
         this.game.iconSprite.drawFrame(graphics, 0, 8, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 162, 54 + this.choiceCursor * 18);
      }

      graphics.setColor(16777215);
      // The rows depend on choiceCount, not on the cursor; only the animation below tells this
      // painter apart from paintTigers.
      if(this.choiceCount == 1) {
         graphics.drawString(this.game.battleScreen2.wolves[0].label, 20, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.wolves[0].getPrimaryStat())).toString(), 80, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.wolves[0].getSecondaryStat())).toString(), 120, 53, 0);
      } else if(this.choiceCount == 2) {
         graphics.drawString(this.game.battleScreen2.wolves[0].label, 20, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.wolves[0].getPrimaryStat())).toString(), 80, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.wolves[0].getSecondaryStat())).toString(), 120, 53, 0);
         graphics.drawString(this.game.battleScreen2.tigers[0].label, 20, 71, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.tigers[0].getPrimaryStat())).toString(), 80, 71, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.tigers[0].getSecondaryStat())).toString(), 120, 71, 0);
      }

      // wolfAnim alternates frames 1 and 2 in place, while wolfAttackAnim also moves between (80,
      // 100) and (78, 120).
      if(this.blinkOn) {
         this.game.battleScreen2.wolfAnim.drawFrame(graphics, 1, 20, 130);
         this.game.battleScreen2.wolfAttackAnim.drawFrame(graphics, 0, 80, 100);
      } else {
         this.game.battleScreen2.wolfAnim.drawFrame(graphics, 2, 20, 130);
         this.game.battleScreen2.wolfAttackAnim.drawFrame(graphics, 1, 78, 120);
      }

   }

   /**
    * Same layout as paintWolves, but a single row shows the tiger, and the tiger and its attack
    * are animated.
    */
   private void paintTigers(Graphics graphics) {
      // Same highlight geometry as paintWolves: 18-pixel rows from y 50.
      graphics.setColor(10053171);
      graphics.fillRect(3, 50 + this.choiceCursor * 18, GameCanvas.screenWidth - 6, 18);
      if(this.blinkOn) {
         this.game.iconSprite.drawFrame(graphics, 0, 3, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 167, 54 + this.choiceCursor * 18);
      } else {
         this.game.iconSprite.drawFrame(graphics, 0, 8, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 162, 54 + this.choiceCursor * 18);
      }

      graphics.setColor(16777215);
      if(this.choiceCount == 1) {
         graphics.drawString(this.game.battleScreen2.tigers[0].label, 20, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.tigers[0].getPrimaryStat())).toString(), 80, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.tigers[0].getSecondaryStat())).toString(), 120, 53, 0);
      } else {
         // Any choiceCount other than 1 takes this two-row branch.
         graphics.drawString(this.game.battleScreen2.wolves[0].label, 20, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.wolves[0].getPrimaryStat())).toString(), 80, 53, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.wolves[0].getSecondaryStat())).toString(), 120, 53, 0);
         graphics.drawString(this.game.battleScreen2.tigers[0].label, 20, 71, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.tigers[0].getPrimaryStat())).toString(), 80, 71, 0);
         graphics.drawString((new Integer(this.game.battleScreen2.tigers[0].getSecondaryStat())).toString(), 120, 71, 0);
      }

      // tigerAttackAnim moves between x 90 and x 120 at y 120 as blinkOn flips.
      if(this.blinkOn) {
         this.game.battleScreen2.tigerAnim.drawFrame(graphics, 1, 20, 130);
         this.game.battleScreen2.tigerAttackAnim.drawFrame(graphics, 0, 90, 120);
      } else {
         this.game.battleScreen2.tigerAnim.drawFrame(graphics, 2, 20, 130);
         this.game.battleScreen2.tigerAttackAnim.drawFrame(graphics, 1, 120, 120);
      }

   }

   /**
    * Stage 10: shows monsterNames[2] and its monsterStats pair in the single row, with houAnim and
    * houAttackAnim alternating on blinkOn.
    */
   private void paintBeastRow2(Graphics graphics) {
      graphics.setColor(10053171);
      graphics.fillRect(3, 50 + this.choiceCursor * 18, GameCanvas.screenWidth - 6, 18);
      if(this.blinkOn) {
         this.game.iconSprite.drawFrame(graphics, 0, 3, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 167, 54 + this.choiceCursor * 18);
      } else {
         this.game.iconSprite.drawFrame(graphics, 0, 8, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 162, 54 + this.choiceCursor * 18);
      }

      graphics.setColor(16777215);
      // Values come from the local tables, not from a live creature object as in paintWolves.
      graphics.drawString(this.monsterNames[2], 20, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[2][0])).toString(), 80, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[2][1])).toString(), 120, 53, 0);
      if(this.blinkOn) {
         this.game.battleScreen2.houAnim.drawFrame(graphics, 1, 20, 130);
         this.game.battleScreen2.houAttackAnim.drawFrame(graphics, 0, 80, 100);
      } else {
         this.game.battleScreen2.houAnim.drawFrame(graphics, 2, 20, 130);
         this.game.battleScreen2.houAttackAnim.drawFrame(graphics, 1, 78, 120);
      }

   }

   /**
    * Stage 11: entry 3 of the tables. The creature is drawn as two still images swapped on blinkOn
    * instead of an animated sprite.
    */
   private void paintBeastRow3(Graphics graphics) {
      graphics.setColor(10053171);
      graphics.fillRect(3, 50 + this.choiceCursor * 18, GameCanvas.screenWidth - 6, 18);
      if(this.blinkOn) {
         this.game.iconSprite.drawFrame(graphics, 0, 3, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 167, 54 + this.choiceCursor * 18);
      } else {
         this.game.iconSprite.drawFrame(graphics, 0, 8, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 162, 54 + this.choiceCursor * 18);
      }

      graphics.setColor(16777215);
      graphics.drawString(this.monsterNames[3], 20, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[3][0])).toString(), 80, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[3][1])).toString(), 120, 53, 0);
      if(this.blinkOn) {
         // Both images are drawn at (2, 120), so swapping them per blink animates the creature,
         // while attack1Anim moves between (80, 140) and (120, 120).
         graphics.drawImage(this.game.battleScreen2.moshou1Image, 2, 120, 0);
         this.game.battleScreen2.attack1Anim.drawFrame(graphics, 0, 80, 140);
      } else {
         graphics.drawImage(this.game.battleScreen2.moshou12Image, 2, 120, 0);
         this.game.battleScreen2.attack1Anim.drawFrame(graphics, 1, 120, 120);
      }

   }

   /**
    * Stage 12: entry 4 of the tables, with the same image-swap approach.
    */
   private void paintBeastRow4(Graphics graphics) {
      graphics.setColor(10053171);
      graphics.fillRect(3, 50 + this.choiceCursor * 18, GameCanvas.screenWidth - 6, 18);
      if(this.blinkOn) {
         this.game.iconSprite.drawFrame(graphics, 0, 3, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 167, 54 + this.choiceCursor * 18);
      } else {
         this.game.iconSprite.drawFrame(graphics, 0, 8, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 162, 54 + this.choiceCursor * 18);
      }

      graphics.setColor(16777215);
      graphics.drawString(this.monsterNames[4], 20, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[4][0])).toString(), 80, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[4][1])).toString(), 120, 53, 0);
      if(this.blinkOn) {
         // The images sit at (2, 100); attack2Anim moves between (80, 110) and (110, 110).
         graphics.drawImage(this.game.battleScreen2.moshou2Image, 2, 100, 0);
         this.game.battleScreen2.attack2Anim.drawFrame(graphics, 0, 80, 110);
      } else {
         graphics.drawImage(this.game.battleScreen2.moshou22Image, 2, 100, 0);
         this.game.battleScreen2.attack2Anim.drawFrame(graphics, 1, 110, 110);
      }

   }

   /**
    * Stage 13: entry 5 of the tables, with the same image-swap approach.
    */
   private void paintBeastRow5(Graphics graphics) {
      graphics.setColor(10053171);
      graphics.fillRect(3, 50 + this.choiceCursor * 18, GameCanvas.screenWidth - 6, 18);
      if(this.blinkOn) {
         this.game.iconSprite.drawFrame(graphics, 0, 3, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 167, 54 + this.choiceCursor * 18);
      } else {
         this.game.iconSprite.drawFrame(graphics, 0, 8, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 162, 54 + this.choiceCursor * 18);
      }

      graphics.setColor(16777215);
      graphics.drawString(this.monsterNames[5], 20, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[5][0])).toString(), 80, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[5][1])).toString(), 120, 53, 0);
      if(this.blinkOn) {
         // The images sit at (20, 110); attack3Anim moves between (80, 100) and (50, 140).
         graphics.drawImage(this.game.battleScreen2.moshou3Image, 20, 110, 0);
         this.game.battleScreen2.attack3Anim.drawFrame(graphics, 0, 80, 100);
      } else {
         graphics.drawImage(this.game.battleScreen2.moshou32Image, 20, 110, 0);
         this.game.battleScreen2.attack3Anim.drawFrame(graphics, 1, 50, 140);
      }

   }

   /**
    * Stage 14: entry 6 of the tables, with the same image-swap approach.
    */
   private void paintBeastRow6(Graphics graphics) {
      graphics.setColor(10053171);
      graphics.fillRect(3, 50 + this.choiceCursor * 18, GameCanvas.screenWidth - 6, 18);
      if(this.blinkOn) {
         this.game.iconSprite.drawFrame(graphics, 0, 3, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 167, 54 + this.choiceCursor * 18);
      } else {
         this.game.iconSprite.drawFrame(graphics, 0, 8, 54 + this.choiceCursor * 18);
         this.game.iconSprite.drawFrame(graphics, 1, 162, 54 + this.choiceCursor * 18);
      }

      graphics.setColor(16777215);
      graphics.drawString(this.monsterNames[6], 20, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[6][0])).toString(), 80, 53, 0);
      graphics.drawString((new Integer(this.monsterStats[6][1])).toString(), 120, 53, 0);
      if(this.blinkOn) {
         graphics.drawImage(this.game.battleScreen2.moshou4Image, 20, 120, 0);
         // Here the attack frames are swapped relative to the other painters: frame 1 while
         // blinkOn, frame 0 otherwise, the latter drawn at (2, 55).
         this.game.battleScreen2.attack4Anim.drawFrame(graphics, 1, 110, 120);
      } else {
         graphics.drawImage(this.game.battleScreen2.moshou42Image, 20, 120, 0);
         this.game.battleScreen2.attack4Anim.drawFrame(graphics, 0, 2, 55);
      }

   }
}

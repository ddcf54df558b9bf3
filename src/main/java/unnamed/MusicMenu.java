/*
 * Shows a two-row sound on/off menu over the title image. open makes it visible, clears keyState
 * and starts timer 0 every 500 ms; onTimer flips blinkOn, so paint makes the selected row
 * alternate between onSprite and offSprite frames. handleInput moves the cursor with wrap-around,
 * confirms, or cancels. Confirm turns sound on for row 0 and off for row 1. Cancel restores the
 * cursor from savedSelection. Both close the menu, stop its timer, set game state 3 and show the
 * title menu. The selections are static, so they outlive any one menu.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//音乐 音效
public final class MusicMenu extends Widget {

	   /**
	    * Highlighted row: 0 or 1. confirmSelection moves it to the other row after applying the
	    * choice.
	    */
	   public static int selection = 1;
	   public int optionCount = 2;
	   public int rowSpacing;

	   public AnimatedSprite onSprite;
	   public AnimatedSprite offSprite;
	   public GameCanvas game;
	   public Image musicOnImage, musicOffImage;
	   /**
	    * Row that restoreSelection puts back on cancel. Confirm sets it to the row opposite the
	    * one confirmed.
	    */
	   public static int savedSelection = 1;
	   public boolean blinkOn;

	   public MusicMenu(GameCanvas game) {
	      this.game = game;
	      this.visible = false; //关闭
	    try {
	         musicOnImage = Image.createImage("/res/tBAA/music1.png");
	         musicOffImage = Image.createImage("/res/tBAA/music2.png");
        } catch (IOException e) {
	      e.printStackTrace();
        }
	      // Each image supplies two frames; paint uses frame 0 for the first row and frame 1 for
	      // the second.
	      this.onSprite = new AnimatedSprite(musicOnImage, 1, 2);
	      this.offSprite = new AnimatedSprite(musicOffImage, 1, 2);
	      // Fixed spot; the second row is drawn rowSpacing (15 px) lower.
	      this.x=118;
	      this.y=125;
	      this.rowSpacing = 15;
	   }

	public final void onTimer(int eventId, int param) {
	   switch(eventId) {
	   case 0:
		     blinkOn = !blinkOn;

		}
	 }

	private void close() {
       this.visible = false;
       this.game.stopTimer(this, 0);
    }
	
	public final void open() {
	    this.visible = true;
	    // Clears the key that opened the menu so handleInput does not act on it again.
	    this.game.keyState = 0;
	    this.game.startTimer(this, 0, 500);  //动画
	}

	//绘制
	public final void paint(Graphics graphics, int elapsed) {
	   if(this.visible) {
	      graphics.drawImage(this.game.titleMenu.titleImage, 0, 0, 0);
	      // Only the selected row blinks, swapping between the two sprites. The other row is
	      // always drawn from onSprite.
	      if(selection == 0) {
	         if(this.blinkOn) {
	            this.onSprite.drawFrame(graphics, 0, this.x, this.y);
	         } else {
	            this.offSprite.drawFrame(graphics, 0, this.x, this.y);
	         }

	         this.onSprite.drawFrame(graphics, 1, this.x, this.y + this.rowSpacing);
	      } else if(selection == 1) {
	    	 this.onSprite.drawFrame(graphics, 0, this.x, this.y);
	         if(this.blinkOn) {
	     		this.onSprite.drawFrame(graphics, 1, this.x, this.y + this.rowSpacing);
	         } else {
	        	this.offSprite.drawFrame(graphics, 1, this.x, this.y + this.rowSpacing);
	         }
	      }
	      // Frames 1 and 2 of the title menu sprite go in the bottom-left and bottom-right
	      // corners.
	      this.game.titleMenu.cotMenuSprite.drawFrame(graphics, 1, 2, GameCanvas.screenHeight - 10);
	      this.game.titleMenu.cotMenuSprite.drawFrame(graphics, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
	   }
	}
	
	public final void handleInput(int key) {
		   if(!this.visible) {
		      return;
		   }
		   int keys;
		   // When bit 8192 is set, this whole block is skipped and the code falls straight through
		   // to confirmSelection.
		   if(((keys = this.game.keyState) & 8192) == 0) {
		      if((keys & 16384) != 0) {
		          this.restoreSelection();
		    	 return;
		      }

		      if((keys & 2) != 0 || (keys & 1048576) != 0) {
		         // Wraps upward: 0 becomes optionCount − 1, which is 1.
		         selection = (selection > 0)? (selection - 1) : (this.optionCount - 1);
		         return;
		      }

		      if((keys & 64) != 0 || (keys & 67108864) != 0) {
		         // Wraps downward: 1 becomes 2 % 2, which is 0.
		         selection = ++selection % this.optionCount;
		         return;
		      }

		      // Neither bit 256 nor bit 8388608 is set, so the key is ignored; otherwise execution
		      // falls through to confirm.
		      if((keys & 256) == 0 && (keys & 8388608) == 0) {
		         return;
		      }
		   }
     	  this.confirmSelection();  //确定
	}
	
	//修改音乐
	 private void confirmSelection() {
		   if(selection == 0) {
		      savedSelection = 1;
		      this.game.setSound(true);
		      selection = 1;
		   } else if(selection == 1) {
		      savedSelection = 0;
		      this.game.setSound(false);
		      selection = 0;
		   }
		   this.close();  //关闭
		   // Sets the state field directly, then shows the title menu again.
		   this.game.state=3;
		   this.game.titleMenu.show();
		}
	 
	
	   private void restoreSelection() {
		   if(savedSelection == 0) {
		      selection = 0;
		   } else if(MusicMenu.savedSelection == 1) {
		      selection = 1;
		   }
		   this.close();
		   game.state=3;
		   this.game.titleMenu.show();
	   }
	
}

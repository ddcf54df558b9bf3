/*
 * Plays the opening animation over the scene map. start makes it visible, loads the logo and text
 * images in mode 1, and starts timer 0 (250 ms) and timer 1 (50 ms). Timer 0 alternates frame and
 * moves the sprites down 2 px per tick for 50 ticks, then calls reset and asks the game for event
 * 13 after 200 ms through startTimerOnce. In mode 1, key −7 ends it the same way. Timer 1 toggles
 * flashing and cycles the colour components used for the menu frame.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//片头
public final class OpeningScene extends Widget {
	public AnimatedSprite logoSprite;
	public AnimatedSprite textSprite;
	public Image logoImage, textImage;
	
	/**
	 * frame alternates 0 and 1 and picks sprite frames in paint. tick counts timer-0 steps up to
	 * 50.
	 */
	public int frame, tick;
	/**
	 * Vertical offset of the sprites: 2 px per tick, so 100 px after 50 ticks, about 12.5 s.
	 */
	public int offsetY2;

	public boolean flashing;
	public int colorR, colorG, colorB;
	public int mode; //1:图片模式
	
	public GameScreen game;
	
	public OpeningScene(GameScreen game) {
		this.game = game;
		this.visible = false;  //关闭
	}
	
	public final void onTimer(int eventId, int param) {
	  switch(eventId) {
	   case 0:
		   if(this.tick < 50) {
		      ++this.tick;
		      // Toggles 0, 1, 0, ...
		      this.frame = ++this.frame % 2;
		      offsetY2+=2;
		      return;
		   }
		      
	       // Hides the scene, drops images and sprites, zeroes counters and stops timers, so a
	       // later start begins from the top.
	       this.reset();  //清除内存
		   this.game.startTimerOnce(null, 13, 200);
		   return;
	   case 1:
	  	  flashing = !flashing;
		  colorR += 3;
		  colorG += 4;
		  colorB += 5;
		  // Keeps each component in 0..254; for example 252 + 3 = 255 wraps to 0.
		  colorR %= 255;
		  colorG %= 255;
		  colorB %= 255;
	  // Case 1 falls through here and returns; case 2 does nothing.
	  case 2:
		  return;
	  }
	}
	
	public final void start() {
      this.visible = true;      
      if (mode==1) {
		try {
			logoImage = Image.createImage("/res/yelang.png");
			textImage = Image.createImage("/res/yuwen3.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		logoSprite = new AnimatedSprite(logoImage, 3, 1);
		textSprite = new AnimatedSprite(textImage, 1, 2);
	  }
	  // Both timers target this widget and reach onTimer, which tells them apart by eventId.
	  this.game.startTimer(this, 0, 250);  //时间动画
      this.game.startTimer(this, 1, 50);   //闪烁
	}
    
    private void reset() {
       this.visible = false;
       logoImage = textImage = null;
       logoSprite = textSprite = null;
       this.frame = this.tick = 0;
       this.offsetY2 = 0;
       this.game.stopTimer(this, 0);
       this.game.stopTimer(this, 1);
       this.game.stopTimer(this, 2);
    }
    
    
  //绘制地图背景与片头动画
  public final void paint(Graphics graphics, int elapsed) {
	 if(this.visible) {
		 graphics.setColor(0); //黑
		 graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	     drawMapTiles(graphics);
	     if(this.mode == 1) {  //图片模式
	        // Frame 0 shows text frame 0 with logo frame 1, and frame 1 shows text frame 1 with
	        // logo frame 2. Text is at x 98, and the logo sits 48 px below it at x 100.
	        if(this.frame == 0) {
	     	   textSprite.drawFrame(graphics, 0, 98, offsetY2);  
	     	   logoSprite.drawFrame(graphics, 1, 100, offsetY2+48);
	        }else if(this.frame == 1) {
	           textSprite.drawFrame(graphics, 1, 98, offsetY2);  
	           logoSprite.drawFrame(graphics, 2, 100, offsetY2+48);
	        }
	      }
	     // The menu frame alternates between y 190 and 193 on each 50 ms tick, so it bobs 3 px.
	     if(this.flashing) {
	        graphics.setColor(this.colorR, this.colorG, this.colorB);
	        this.game.menuSprite.drawFrame(graphics, 2, 160, 190);
	     } else {
	        graphics.setColor(this.colorR, this.colorG, this.colorB);
	        this.game.menuSprite.drawFrame(graphics, 2, 160, 193);
	     }
	  }
   }

    public final void handleInput(int key) {  //右软键
       if(!this.visible) {
          return;
       }
       // Outside mode 1 every key is ignored and only timer 0 ends the scene.
       if(this.mode == 1) {
          if(key == -7) {
             this.reset();
             this.game.startTimerOnce(null, 13, 200);
             return;
          }
       }
    }
    
    private void drawMapTiles(Graphics graphics) {
        // Loads the tileset once and caches it and its sprite on the game, so later paints reuse
        // them.
        if(game.tilesetC == null) {
           try {
              this.game.tilesetC = Image.createImage("/res/maps/pic3.png");
           } catch (IOException e) {
        		e.printStackTrace();
           }
           this.game.tileSetViewC = new AnimatedSprite(game.tilesetC, 6, 6);
        }
        // Column count comes from row 0, so mapData is read as rectangular. Tile value v draws
        // frame v − 1 on a 22 px grid; for example, row 2, col 3 with value 5 draws frame 4 at
        // (66, 44).
        int rows = this.game.scene.mapData.length;

        for(int row = 0; row < rows; ++row) {
           int cols = this.game.scene.mapData[0].length;

           for(int col = 0; col < cols; ++col) {
              this.game.tileSetViewC.drawFrame(graphics, this.game.scene.mapData[row][col] - 1, 22 * col, 22 * row);
           }
        }

     }
}

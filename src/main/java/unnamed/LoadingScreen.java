/*
 * Runs game initialisation on a thread through run() while paint shows the title image and a
 * progress bar. run adds 15 to loadProgress after each init step and sets it to 100 at the end.
 * paint moves displayProgress 4 px per frame toward loadProgress. Once the bar has caught up at
 * 100, paint frees the title image, switches the game to state 3 and applies the sound setting.
 * synchronized(this) keeps paint from drawing titleImage while it is being released.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//加载界面
public final class LoadingScreen extends Widget implements Runnable {

	public GameCanvas game;  //主程序
	/**
	 * loadProgress is written by the loader thread, displayProgress by paint. Both are
	 * percentages, and the bar is drawn displayProgress px wide.
	 */
	public int loadProgress, displayProgress;  //0,0
	public Image titleImage;

	public LoadingScreen(GameCanvas game) {
	  this.game = game;
	  this.titleImage = ImageCache.getImage("tBAA/title.png");
	}
	
	private void releaseTitleImage() {
		   synchronized(this) {
		      ImageCache.removeImage("tBAA/title.png");
		      this.titleImage = null;
		   }
	}
	
	public final void run() {
		// Progress goes 15, 30, 45, 60, 75, then jumps to 100 after game.init().
		loadProgress+=15;  
		game.initMenus();
		loadProgress+=15;
		game.initHelp();
		loadProgress+=15;
		game.initAbout();
		loadProgress+=15;
		game.playMusic();
		loadProgress+=15;
		game.init();
		loadProgress=100;
		try {
			// Only delays the end of run; paint does not wait for it.
			Thread.sleep(1000);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void paint(Graphics graphics, int elapsed) {
		  graphics.setColor(0);  //黑色，清理工作
		  graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		  synchronized(this) {
		    if(this.titleImage != null) {
		      graphics.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		    }
		  }
          // displayProgress can overshoot a step (16 against 15) and then wait. Because 100 is a
          // multiple of 4, it lands exactly on 100, and the switch happens on the next paint.
          if(displayProgress<loadProgress)
        	  displayProgress+=4;
          else if(loadProgress==100) {
        	  releaseTitleImage();
        	  this.game.setState(3);
        	  this.game.setSound(this.game.soundOn);
          }
			
		  graphics.setColor(8348487);  //底框
		  // A 104×8 track, 2 px above and wider than the 100×4 bar, so the bar sits inside it with
		  // a 2 px margin.
		  graphics.fillRect((GameCanvas.screenWidth-104)/2,GameCanvas.screenHeight-20-2, 104, 8);
		  graphics.setColor(16711680);
		  graphics.fillRect((GameCanvas.screenWidth-100)/2, GameCanvas.screenHeight-20,displayProgress, 4);
	}
}

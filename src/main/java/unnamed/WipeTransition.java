/*
 * Covers a 176×210 area with ten black horizontal bands, each grown by step (2 px) on every 80 ms
 * tick of timer 1. start resets progress and starts the timer. drawBars clamps progress to the 21
 * px band height, sets finished and stops the timer. The next paint then hides the widget, zeroes
 * game.moveDir, clears finished and sets GameScreen.mode to 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

//转场动画
public final class WipeTransition extends Widget {

	public GameScreen game;
    private int progress; //每步加2
	public boolean finished = false;
	/**
	 * The band height is height2 / 10, which is 21 px.
	 */
	private int step = 2, width2 = 176, height2=210;

	public WipeTransition(GameScreen game) {
	  this.game = game;
	  this.visible = false;  //初始状态关闭
    }
	
	public final void onTimer(int eventId, int param) {
       switch(eventId) {
       case 1:
          if(!this.finished) {  //直到下滑完才结束
        	  // The last tick pushes progress past 21 (20 to 22); drawBars then clamps it back.
        	  this.progress += this.step;
       	  }
       default:
        }
	}
	
	 public final void start() {
        this.visible = true;  //启动
        this.progress = 0;
        this.finished = false;
        this.game.startTimer(this, 1, 80);
	 }

     public final void paint(Graphics graphics, int elapsed) {
        if(this.visible) {  //开启
           if(!this.finished) {
              graphics.setColor(0); //黑色
              drawBars(graphics);
           } else {
              graphics.setColor(16777215);   //白色
              this.visible = false;   //关闭动画
              this.game.moveDir = 0;
              this.finished = false;
              GameScreen.mode=1;
           }
        }
    }
     
     private void drawBars(Graphics graphics) {
	    for(int row = 0; row < 10; ++row) {
		  // While progress ≤ 21, each band is filled progress px from its top; for example,
		  // progress 10 fills y 0–9, 21–30, and so on.
		  if(this.progress <= this.height2/10) {
		     graphics.fillRect(0, row * this.height2/10, this.width2, this.progress);
		  } else {
			 graphics.fillRect(0, row * this.height2/10, this.width2, this.height2/10);

		  }
		}
	
		// Progress reaches 22 after 11 ticks, about 880 ms. It is then clamped to 21, and finished
		// hands the cleanup to the next paint.
		if(this.progress >= this.height2/10 && !this.finished) {  //结束动画
			this.progress = this.height2/10;
			this.finished = true;
			this.game.stopTimer(this, 1);
		}
     
     }

}

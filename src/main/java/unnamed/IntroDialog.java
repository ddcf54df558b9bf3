/*
 * Shows the game's help text in a scrollable full-screen panel and handles its keys itself. The
 * constructor builds the TextPanel with a small system font and a text area 20 px smaller than the
 * screen, centred on it, and starts hidden. While visible, paint draws a two-colour background,
 * lets TextPanel draw the text, adds a corner sprite frame, and then reads game.keyState to scroll
 * or close. Closing hides the panel and calls titleMenu.show().
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//开场简介
public final class IntroDialog extends TextPanel {
    public GameCanvas game;
    /**
     * Story, rules and key list joined with \n, passed whole to the TextPanel constructor.
     */
    public static String introText =  
	      "游戏介绍：\n"
    		+"在一个偏僻的小山村里，宇文术学从小喜爱武艺。经过李师傅的传授，他的武艺增长很快。有一天，宇文术学的娘亲宇文大娘病倒了。为了给娘亲治病，他去后山山洞找还魂草。祸不单行，由于最近的一次地震，附近山区中上古时代帝禹封印上古魔兽的封印移位，上古魔兽解封，随之附近山林里的野兽更加凶残，整个村庄笼罩在危险之中。宇文为了整个山区百姓的安宁，毅然踏上收服上古魔兽的路途。\n"
    		
    		+"游戏玩法：\n"
    		+"在游戏过程中，碰撞途中的山石、花草会碰到野兽，而魔兽是被封印到禁地石碑之中的。宇文在与野兽或魔兽打斗的过程中，可以选择物理攻击或魔法攻击，可以到物品栏补充体力和魔力，也可以选择逃跑。当宇文逃跑时不会丢弃已得的物品，不会减少已得的经验值。\n"
    		
    		+"按键说明：\n"
    		+"上或键2：向上走或选择向上\n"
    		+"下或键8：向下走或选择向下\n"
    		+"左或键4：向左走或选择向左\n"
    		+"右或键6：向右走或选择向右\n"
    		+"确定或键5：确定\n"
    		+"左软键：确定或菜单或对话的前一屏或对话的前一句\n"	
    		+"右软键：属性或返回或对话的后一屏或对话的结束";
    
 
    public IntroDialog(GameCanvas game) {
       // Centring a panel that is screenWidth − 20 by screenHeight − 20 leaves a 10 px margin on
       // each side.
       super(introText,  Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 20);
       this.align(Graphics.HCENTER | Graphics.VCENTER);
       this.setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
       // 0xFFFFFF, white text.
       this.textColor = 16777215;
       this.game = game;
       this.visible = false;
    }

    public final void show() {
       this.visible = true;
    }
    
    private void hide() {
       this.visible = false;
    }
    
    public final void paint(Graphics graphics, int elapsed) {
       if(this.visible) {
          // Resets the clip to the whole screen so the background covers everything, whatever clip
          // an earlier paint left.
          graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
          graphics.setColor(12048351);
          graphics.drawRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
          graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
          graphics.setColor(3105631);
          // The inner rectangle starts at (2,2) and is 5 px smaller, leaving a thin edge of the
          // first colour as a border.
          graphics.drawRect(2, 2, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5);
          graphics.fillRect(2, 2, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5);
          super.paint(graphics, elapsed);
          this.game.titleMenu.cotMenuSprite.drawFrame(graphics, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
          int keys;
          // Input is polled once per paint and keyState is not cleared here, so a held key keeps
          // scrolling each frame. While bit 8192 is set, every key is ignored.
          if(((keys = this.game.keyState) & 8192) == 0) {
             // Bit 16384 closes the dialog and shows the title menu again.
             if((keys & 16384) != 0) {
                this.hide();
                this.game.titleMenu.show();
                return;
             }

             // Scrolls up 4 px per paint while scrollY > 0. The return stops a down-scroll in the
             // same frame.
             if((keys & 2) != 0 || (keys & 1048576) != 0) {
                if(scrollY > 0) {
                   super.scrollBy(-4);
                }

                return;
             }

             // Scrolls down only while the bottom of the view is above the text. For example, with
             // textHeight 400 and a 300 px view, it stops once scrollY reaches 100.
             if(((keys & 64) != 0 || (keys & 67108864) != 0) && this.scrollY + GameCanvas.screenHeight - 20 < this.textHeight) {
                super.scrollBy(4);
             }
          }
       }
    }
    
}

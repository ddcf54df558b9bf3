/*
 * Full-screen about panel that draws a fixed block of text over a framed background and reads its
 * own keys while it paints. A close key hands control back to titleMenu, and two pairs of key bits
 * scroll the text up or down by 4 pixels per painted frame. It starts hidden, and show() lets
 * paint draw it. While it is hidden nothing is drawn and no keys are read.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutDialog extends TextPanel {
   public static String aboutText = "名称：上古魔兽\n版本号：V1.0\n发行商：\n示例发行工作室\n客服电话：\n000-00000000\n客服邮箱：\nservice@publisher.example\n网址：\nhttp://www.publisher.example\n";
   public GameCanvas owner;

   public AboutDialog(GameCanvas owner) {
      // The text area is 20 pixels narrower and shorter than the screen. The align and setPosition
      // calls below anchor its center at the screen center.
      super(aboutText, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 20);
      this.align(Graphics.HCENTER | Graphics.VCENTER);
      this.setPosition(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
      this.backColor = 16777215;
      this.owner = owner;
      this.visible = false;
   }

   public final void show() {
      this.visible = true;
   }

   private void hide() {
      this.visible = false;
   }

   public final void paint(Graphics g, int gameTime) {
      if (this.visible) {
         // The inner rectangle starts at 2 and is 5 pixels smaller than the screen. The outer fill
         // therefore shows as a 2-pixel border at top and left and a 3-pixel border at right and
         // bottom.
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         g.setColor(12048351);
         g.drawRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         g.setColor(3105631);
         g.drawRect(2, 2, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5);
         g.fillRect(2, 2, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 5);
         super.paint(g, gameTime);
         // Frame 2 of titleMenu's sprite is drawn after the text, so it sits over it near the
         // bottom-right corner.
         this.owner.titleMenu.cotMenuSprite.drawFrame(g, 2, GameCanvas.screenWidth - 12, GameCanvas.screenHeight - 10);
         int keys;
         // While bit 8192 is set no other key is acted on. Bit 16384 hides the dialog and returns
         // control to titleMenu.
         if (((keys = this.owner.keyState) & 8192) == 0) {
            if ((keys & 16384) != 0) {
               this.hide();
               this.owner.titleMenu.show();
            } else if ((this.owner.keyState & 2) != 0 || (this.owner.keyState & 1048576) != 0) {
               if (super.scrollY > 0) {
                  super.scrollBy(-4);
               }
            } else if ((this.owner.keyState & 64) != 0 || (this.owner.keyState & 67108864) != 0) {
               // Scrolling down stops once scrollY plus the panel height reaches textHeight.
               if (super.scrollY + GameCanvas.screenHeight - 20 < super.textHeight) {
                  super.scrollBy(4);
               }
            }
         }

      }
   }
}

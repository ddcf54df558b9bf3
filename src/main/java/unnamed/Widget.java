/*
 * Base for on-screen elements that holds a position, a visibility flag, a content size, an anchor
 * and a growable table of three-int frame rows. align turns the anchor and content size into the
 * drawing offsets. paint and onTimer do nothing at this level.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Widget {
   public int[][] frames;
   public int frameIndex;
   public boolean visible;
   public int x;
   public int y;
   public int contentWidth;
   public int contentHeight;
   public int offsetX;
   public int offsetY;
   public int alignment;

   public Widget() {
      this(4);
   }

   public Widget(int initialCapacity) {
      this.frames = null;
      this.frameIndex = 0;
      this.visible = true;
      this.alignment = Graphics.TOP | Graphics.LEFT;
      // Each row holds three ints, and the no-argument constructor starts with 4 rows.
      this.frames = new int[initialCapacity][3];
   }

   public void onTimer(int id, int param) {
   }

   public void paint(Graphics g, int gameTime) {
   }

   // Anchor bits as in Graphics: 1 HCENTER, 8 RIGHT, 2 VCENTER, 32 BOTTOM.
   public void align(int anchor) {
      // Offsets come from contentWidth and contentHeight at call time, so align must be called
      // again after the size changes. For example, 100 × 40 content with HCENTER and VCENTER gives
      // offsets -50 and -20. HCENTER wins over RIGHT, and VCENTER over BOTTOM.
      this.alignment = anchor;
      this.offsetX = 0;
      this.offsetY = 0;
      if ((anchor & Graphics.HCENTER) != 0) {
         this.offsetX = -(this.contentWidth >> 1);
      } else if ((anchor & Graphics.RIGHT) != 0) {
         this.offsetX = -this.contentWidth;
      }

      if ((anchor & Graphics.VCENTER) != 0) {
         this.offsetY = -(this.contentHeight >> 1);
      } else if ((anchor & Graphics.BOTTOM) != 0) {
         this.offsetY = -this.contentHeight;
      }

   }

   public final void growFrames() {
      // Doubles the row count, for example from 4 rows to 8. Existing row arrays are carried over
      // by reference, and a table created with capacity 0 stays at 0.
      int[][] grown = new int[this.frames.length * 2][3];
      System.arraycopy(this.frames, 0, grown, 0, this.frames.length);
      this.frames = grown;
   }
}

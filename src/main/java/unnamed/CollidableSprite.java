/*
 * Wraps an AnimatedSprite as a widget that can test overlap with another one and cycle its own
 * frame counter. Boxes are rows of {x, y, w, h} relative to the widget's x and y plus the sprite's
 * draw offset. The coarse test compares only row 0 of each hitBoxes. The precise test uses the
 * coarse result as a prefilter, then checks every pair of boxes through boxesOverlap. nextFrame
 * advances frameIndex2 and paint turns it into a sprite frame, through frames2 when that is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

//可碰撞精灵
public class CollidableSprite extends Widget {

	/**
	 * When non-null, replaces hitBoxes in the precise test only; the coarse test always reads
	 * hitBoxes row 0.
	 */
	public int[][] attackBoxes;
	public int frameIndex2;
	public boolean active;
	/**
	 * Wrap limit for nextFrame, copied from the sprite. When frames2 is set, frameIndex2 indexes
	 * frames2, so it counts positions in that sequence.
	 */
	public int frameCount;
	public int[][] hitBoxes;
	public AnimatedSprite sprite;
	/**
	 * Optional list of sprite frame numbers, picked by frameIndex2 in paint.
	 */
	public int[] frames2;
	
	/**
	 * Leaves sprite and hitBoxes null, so both must be set before collidesWith, setHitBox or paint
	 * run.
	 */
	public CollidableSprite() {

	}

	public CollidableSprite(AnimatedSprite sprite) {
	  this.sprite = sprite;
      this.contentWidth = this.sprite.frameWidth;
      this.contentHeight = this.sprite.frameHeight;
      // A single box covering the whole frame, for example {0, 0, 24, 32} for a 24×32 frame.
      this.hitBoxes = new int[][] {{0, 0, this.contentWidth, this.contentHeight}};
      this.frameCount = this.sprite.frameCount;
      this.active = true;
	}

	/**
	 * Only other.active is checked. The precise test first runs the cheap single-box test, then
	 * checks every pair of attack boxes, falling back to hit boxes when a sprite has no attack
	 * boxes. Positions come from the x and y fields plus the sprite draw offset.
	 */
	public final boolean collidesWith(CollidableSprite other, boolean precise) {
       if(!other.active) {
          return false;
       } else if(precise) {
          if(!this.collidesWith(other, false)) {
             return false;
          } else {
             int[][] boxes = this.attackBoxes != null?this.attackBoxes:this.hitBoxes;
             int[][] otherBoxes = other.attackBoxes != null?other.attackBoxes:other.hitBoxes;
             // Each side's boxes are shifted by its own position plus sprite offset before
             // boxesOverlap compares them.
             return boxesOverlap(this.x + this.sprite.offsetX, this.y + this.sprite.offsetY, boxes, other.x + other.sprite.offsetX, other.y + other.sprite.offsetY, otherBoxes);
          }
       } else {
    	  return ImageCache.rectsOverlap(this.x + this.sprite.offsetX + this.hitBoxes[0][0], this.y + this.sprite.offsetY + this.hitBoxes[0][1], this.hitBoxes[0][2], this.hitBoxes[0][3], other.x + other.sprite.offsetX + other.hitBoxes[0][0], other.y + other.sprite.offsetY + other.hitBoxes[0][1], other.hitBoxes[0][2], other.hitBoxes[0][3]);
       }
    }
	
	/**
	 * Overwrites row 0 in place, so hitBoxes must already have at least one row.
	 */
	public final void setHitBox(int x, int y, int w, int h) {
	   this.hitBoxes[0][0] = x;
	   this.hitBoxes[0][1] = y;
	   this.hitBoxes[0][2] = w;
	   this.hitBoxes[0][3] = h;
	}
	
	/**
	 * With frameCount 4 the index runs 0, 1, 2, 3, 0.
	 */
	public final void nextFrame() {
		this.frameIndex2++;
	    if(this.frameIndex2 >= this.frameCount) {
		   this.frameIndex2 = 0;
	    }
	}	
	
	@Override
	public final void align(int anchor) {
       this.sprite.align(anchor);
    }
    
    @Override
	public void paint(Graphics graphics, int elapsed) {
	    int frame = this.frames2 == null?this.frameIndex2:this.frames2[this.frameIndex2];   //有帧序列时按序列取帧
	    this.sprite.drawFrame(graphics, frame, this.x, this.y);
	 }
	 
   //两组碰撞框中任意一对相交即返回true
   private static final boolean boxesOverlap(int x, int y, int[][] boxes, int otherX, int otherY, int[][] otherBoxes) {
      // Counts down from the last box and returns on the first overlapping pair, so the worst case
      // is boxes.length × otherBoxes.length tests.
      int i = boxes.length;

      while(--i >= 0) {
         int j = otherBoxes.length;
         while(--j >= 0) {
            if(ImageCache.rectsOverlap(x + boxes[i][0], y + boxes[i][1], boxes[i][2], boxes[i][3], otherX + otherBoxes[j][0], otherY + otherBoxes[j][1], otherBoxes[j][2], otherBoxes[j][3])) {
               return true;
            }
         }
      }
      return false;
   }
}

package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image cut into cols x rows frames of equal size, numbered row by row from 0. align (from
 * Widget) sets the offsets added to every drawing position.
 */
public final class AnimatedSprite extends Widget {
    public Image image;
    public int columns;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;

    public AnimatedSprite(Image image, int cols, int rows) {
        this.image = image;
        this.columns = cols;
        this.frameWidth = image.getWidth() / cols;
        this.frameHeight = image.getHeight() / rows;
        this.frameCount = cols * rows;
        this.contentWidth = frameWidth;
        this.contentHeight = frameHeight;
    }

    public final void drawFrame(Graphics g, int frame, int x, int y) {
        g.drawRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight, frameWidth, frameHeight,
                Sprite.TRANS_NONE, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
    }
}

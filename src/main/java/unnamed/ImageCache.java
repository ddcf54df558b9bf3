/*
 * Loads images from under /res/ once and keeps them in a static Hashtable keyed by file name, and
 * also tests two rectangles for overlap.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	private static Hashtable imageCache;

	static {
		imageCache = new Hashtable();
	}


	public static final Image getImage(String fileName) {
		Image image;
		// A failed load is never cached, so this returns null and the next call tries again.
		if ((image = (Image) imageCache.get(fileName)) == null) {
			try {
				image = Image.createImage(new StringBuffer().append("/res/").append(fileName).toString());
				imageCache.put(fileName, image);
			} catch (IOException ex) {
				// Ignore exception
			}
		}
		return image;
	}

	public static final void removeImage(String fileName) {
		imageCache.remove(fileName);
	}

	public static final boolean rectsOverlap(int rect1X, int rect1Y, int rect1Width, int rect1Height, int rect2X,
			int rect2Y, int rect2Width, int rect2Height) {
		// Edges are inclusive: a rect at x 0 with width 10 covers 0 to 9, so one starting at x 10
		// does not overlap it.
		if (rect2X + rect2Width - 1 < rect1X || rect2X > rect1X + rect1Width - 1 || rect2Y + rect2Height - 1 < rect1Y
				|| rect2Y > rect1Y + rect1Height - 1)
			return false;
		else
			return true;
	}
}

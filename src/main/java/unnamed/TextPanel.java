package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped to the panel's width, showing the part that starts scrollY pixels down. Like
 * other widgets, x and y hold the position; the panel's size is contentWidth by
 * contentHeight, and align's offsets apply to it.
 */
public class TextPanel extends Widget {
    public Font font;
    public Vector lines = new Vector();
    public int textColor;
    // -1 leaves the background as it is.
    public int backColor = -1;
    public int scrollY;
    // Height of the whole wrapped text in pixels.
    public int textHeight;

    public TextPanel(String text, Font font, int width, int height) {
        this.font = font;
        this.contentWidth = width;
        this.contentHeight = height;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            } else if (font.substringWidth(text, start, i - start + 1) > width) {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        if (start < text.length()) {
            lines.addElement(text.substring(start));
        }
        this.textHeight = lines.size() * font.getHeight();
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void scrollBy(int dy) {
        scrollY += dy;
    }

    public void paint(Graphics g, int gameTime) {
        int left = x + offsetX;
        int top = y + offsetY;
        g.setClip(left, top, contentWidth, contentHeight);
        if (backColor >= 0) {
            g.setColor(backColor);
            g.fillRect(left, top, contentWidth, contentHeight);
        }
        g.setColor(textColor);
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), left, top - scrollY + i * font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
}

/*
 * Shows the title picture on a black screen for 1.5 seconds, then switches the game to state 2.
 * show arms a one-shot timer through the game, and its firing reaches onTimer, which changes the
 * state whatever the timer id is.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The state-1 screen: the title picture alone for a moment, then the loading screen.
 */
public final class TitleScreen2 extends Widget {
    public GameCanvas game;

    public TitleScreen2(GameCanvas game) {
        this.game = game;
    }

    public final void show() {
        game.startTimerOnce(this, 0, 1500);
    }

    public final void onTimer(int eventId, int param) {
        game.setState(2);
    }

    public final void paint(Graphics g, int t) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Image title = ImageCache.getImage("tBAA/title.png");
        if (title != null) {
            g.drawImage(title, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}

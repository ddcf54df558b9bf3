/*
 * Starts the game by putting one GameScreen on the display, built on the first start only; pausing
 * just drops the display reference.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.GameScreen;

public class DXMIDlet extends MIDlet {

    public Display display = null;
    public GameCanvas gameCanvas = null;

    public void startApp() throws MIDletStateChangeException {
        // The canvas is kept between pause and resume, so a later start shows the same GameScreen
        // again.
        if (gameCanvas == null) {
            gameCanvas = new GameScreen(this);
        }
        display = Display.getDisplay(this);
        display.setCurrent(gameCanvas);
    }

    public void pauseApp() {
        display = null;
    }

    public void destroyApp(boolean unconditional) {
    }

}

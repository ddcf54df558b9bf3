/*
 * Drives the running game through Harness and checks several pieces in turn. It covers the bits
 * that held keys set in keyState, and the repeating, one-shot, replaced and stopped timers. It
 * also covers wrapping text to a pixel width, reading back and replacing save records, and the
 * moment the loading screen hands over to state 3. Timer and paint calls go through Harness.run,
 * so they happen on the same event thread as the game's own ticks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Harness.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine under the screens: key bits, timers, text wrapping, the save records and the loading
 * screen. Runs before JobsTest, whose last test ends the MIDlet.
 */
public class EngineTest {

    @BeforeClass
    public static void startGame() throws Exception {
        // Starts the emulator only once per JVM, then resets to the title menu so each test begins
        // from state 3.
        start();
        toTitle();
    }

    @Test
    public void keysSetTheirBitsWhileHeld() throws Exception {
        down(LEFT_SOFT);
        assertEquals(8192, game.keyState);
        down(Canvas.KEY_NUM2);
        // The mask checks that both bits are set while both keys are held, without caring about
        // any other bit the second key might add.
        assertEquals(8192 | 0x100000, game.keyState & (8192 | 0x100000));
        up(LEFT_SOFT);
        up(Canvas.KEY_NUM2);
        assertEquals(0, game.keyState);
        // key() turns the FIRE game action into this device's key code, so the test does not
        // depend on one fixed number.
        down(key(Canvas.FIRE));
        assertEquals(256, game.keyState & 256);
        up(key(Canvas.FIRE));
        assertEquals(0, game.keyState);
    }

    static final class Counter extends Widget {
        /**
         * Holds one counter per timer id, so this widget only accepts ids 0 to 2.
         */
        int[] fired = new int[3];

        public void onTimer(int id, int param) {
            fired[id]++;
        }
    }

    @Test
    public void timersRepeatFireOnceAndStop() throws Exception {
        final Counter counter = new Counter();
        run(new Runnable() {
            public void run() {
                // Timer 0 repeats, timer 1 fires once, and timer 2 is restarted at once with a
                // period far longer than the test lasts.
                game.startTimer(counter, 0, 20);
                game.startTimerOnce(counter, 1, 20);
                game.startTimer(counter, 2, 20);
                game.startTimer(counter, 2, 100000); // replaces the first timer 2
            }
        });
        // With a 20 ms period, 300 ms gives timer 0 room for well over the 3 firings asserted
        // below, even on a slow host.
        Thread.sleep(300);
        run(new Runnable() {
            public void run() {
                game.stopTimer(counter, 0);
            }
        });
        // The count is read right after the stop; the 100 ms sleep that follows proves no further
        // firing arrives.
        int repeats = counter.fired[0];
        Thread.sleep(100);
        assertTrue(repeats > 3);
        assertEquals(repeats, counter.fired[0]);
        assertEquals(1, counter.fired[1]);
        // Zero firings of timer 2 show that restarting the same widget and id dropped the 20 ms
        // timer.
        assertEquals(0, counter.fired[2]);
        run(new Runnable() {
            public void run() {
                // Stops the long timer so it does not stay registered on the shared game for later
                // tests.
                game.stopTimer(counter, 2);
            }
        });
    }

    @Test
    public void textPanelWrapsToItsWidthAndScrolls() {
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The width fits exactly four of these characters. The ten-character line wraps to 4, 4
        // and 2 characters, and the newline starts "短" on a fourth line.
        TextPanel panel = new TextPanel("一二三四五六七八九十\n短", font, font.charWidth('一') * 4, 100);
        assertEquals(4, panel.lines.size());
        assertEquals("一二三四", panel.lines.elementAt(0));
        assertEquals("九十", panel.lines.elementAt(2));
        assertEquals("短", panel.lines.elementAt(3));
        // Text height is the number of lines times the font height: 4 lines here.
        assertEquals(4 * font.getHeight(), panel.textHeight);
        panel.scrollBy(4);
        assertEquals(4, panel.scrollY);
    }

    @Test
    public void savesAreReadBackAndReplaced() {
        SaveUtil.saveString("enginetest", "a", "1,2,3");
        SaveUtil.saveString("enginetest", "b", "x");
        assertEquals("1,2,3", SaveUtil.loadString("enginetest", "a"));
        SaveUtil.saveString("enginetest", "a", "4,5");
        assertEquals("4,5", SaveUtil.loadString("enginetest", "a"));
        assertEquals("x", SaveUtil.loadString("enginetest", "b"));
        assertNull(SaveUtil.loadString("enginetest", "c"));
        // A fresh store opened on the same name sees only two records, so saving key "a" a second
        // time replaced its record instead of adding one.
        assertEquals(2, new SaveStore("enginetest", 10).count);
        assertEquals("4", SaveUtil.splitField("4,5", 0));
        assertEquals("5", SaveUtil.splitField("4,5", 1));
        // splitField counts comma-separated fields from 0; index 2 of "4,5" is past the end and
        // gives null.
        assertNull(SaveUtil.splitField("4,5", 2));
    }

    // The loading screen leaves for the title menu only when loading has reached 100.
    @Test
    public void loadingScreenWaitsForTheEnd() throws Exception {
        final LoadingScreen loader = new LoadingScreen(game);
        assertNotNull(loader.titleImage);
        final Image frame = Image.createImage(176, 220);
        // Progress below 100 must leave the title image loaded after a paint.
        loader.loadProgress = 15;
        loader.displayProgress = 16;
        run(new Runnable() {
            public void run() {
                loader.paint(frame.getGraphics(), 0);
            }
        });
        assertNotNull(loader.titleImage);
        // Once both values reach 100, a single paint drops the image and moves the game to state
        // 3.
        loader.loadProgress = 100;
        loader.displayProgress = 100;
        run(new Runnable() {
            public void run() {
                loader.paint(frame.getGraphics(), 0);
            }
        });
        assertNull(loader.titleImage);
        assertEquals(3, game.state);
    }
}

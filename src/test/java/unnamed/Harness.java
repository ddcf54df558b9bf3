/*
 * Starts the game once inside MicroEmulator's headless host, with an in-memory record store, and
 * shares it with every test class. It then drives the game only on the display's event thread.
 * Tests call start first; every other helper reads the static game and display that it sets. run
 * carries any failure from the event thread back to the test thread. down, up, press and hold sit
 * on top of run, and toTitle, newGame, goTo and place build player-like moves out of them.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game once per test JVM in MicroEmulator's headless host, as JOBS.md describes, and
 * presses keys on its canvas through the display's event thread, where the game's own timers run.
 */
final class Harness {
    /**
     * Raw key codes for the two soft keys, passed straight to keyPressed and keyReleased.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static GameScreen game;
    static Display display;

    /**
     * Synchronized and guarded by the null check, so later calls return the same game without
     * launching a second host.
     */
    static synchronized GameScreen start() throws Exception {
        if (game == null) {
            System.setProperty("java.awt.headless", "true");
            Thread host = new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "game.DXMIDlet"});
                }
            });
            // A daemon thread, so the emulator's thread does not keep the test JVM alive once the
            // tests end.
            host.setDaemon(true);
            host.start();
            waitFor(new Condition() {
                public boolean holds() {
                    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                    if (midlet == null) {
                        return false;
                    }
                    Displayable current = Display.getDisplay(midlet).getCurrent();
                    // Waits for state 3, the title menu, so the loading screen has finished before
                    // any test touches the game.
                    if (current instanceof GameScreen && ((GameScreen) current).state == 3) {
                        game = (GameScreen) current;
                        display = Display.getDisplay(midlet);
                    }
                    return game != null;
                }
            }, 60000);
        }
        return game;
    }

    interface Condition {
        boolean holds();
    }

    /**
     * The condition is checked before the deadline, so one that already holds returns at once.
     * Otherwise it is polled every 20 ms, and the wait fails with an AssertionError once the time
     * runs out.
     */
    static void waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    // Runs on the display's event thread, between the game's timer ticks and paints.
    static void run(final Runnable action) throws Exception {
        // The latch lets the test thread block until the queued action has run. The one-slot array
        // carries any exception back to the test thread.
        final CountDownLatch done = new CountDownLatch(1);
        final Throwable[] failure = new Throwable[1];
        display.callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("event thread stuck");
        }
        if (failure[0] != null) {
            // Rethrowing on the test thread makes an assertion or exception inside the action fail
            // the test instead of vanishing on the event thread.
            throw new AssertionError(failure[0]);
        }
    }

    static void down(final int keyCode) throws Exception {
        run(new Runnable() {
            public void run() {
                game.keyPressed(keyCode);
            }
        });
    }

    static void up(final int keyCode) throws Exception {
        run(new Runnable() {
            public void run() {
                game.keyReleased(keyCode);
            }
        });
    }

    /**
     * Each key is fully released before the next one is pressed, in the order given.
     */
    static void press(int... keyCodes) throws Exception {
        for (int i = 0; i < keyCodes.length; i++) {
            down(keyCodes[i]);
            up(keyCodes[i]);
        }
    }

    static void hold(int keyCode, long millis) throws Exception {
        down(keyCode);
        // Keeping the key down for the given time lets timer-driven handling, such as walking, act
        // on it.
        Thread.sleep(millis);
        up(keyCode);
    }

    static int key(int gameAction) {
        return game.getKeyCode(gameAction);
    }

    // The title menu, as after the loading screen.
    static void toTitle() throws Exception {
        run(new Runnable() {
            public void run() {
                // The cursor is reset before entering state 3, so a test's key presses start
                // counting from entry 0.
                TitleScreen.selectedIndex = 0;
                game.setState(3);
            }
        });
    }

    // Title entry 0, the stage-0 text paged with the right soft key, the opening skipped.
    static void newGame() throws Exception {
        toTitle();
        press(key(Canvas.FIRE));
        waitFor(new Condition() {
            public boolean holds() {
                return game.state == 4 && GameScreen.mode == 2;
            }
        }, 5000);
        // Each page turn is followed by 80 ms so the dialog can react before the mode is checked
        // again.
        while (GameScreen.mode == 2) {
            press(RIGHT_SOFT);
            Thread.sleep(80);
        }
        // One more right soft key skips the opening that follows the text, so the game lands in
        // walking mode on stage 10.
        press(RIGHT_SOFT);
        waitFor(new Condition() {
            public boolean holds() {
                return GameScreen.mode == 1 && game.scene.stage == 10;
            }
        }, 5000);
    }

    // Puts the hero at a stage's entry, as a door would.
    static void goTo(final int stage) throws Exception {
        run(new Runnable() {
            public void run() {
                game.loadMap(stage);
                // Sets walking mode here because loadMap alone is not relied on to leave any
                // dialog, battle or menu mode.
                GameScreen.mode = 1;
            }
        });
    }

    static void place(final int x, final int y) throws Exception {
        run(new Runnable() {
            public void run() {
                // Sets the coordinates directly, with no collision checks, on the event thread so
                // a tick never sees only one of them changed.
                game.scene.hero.x = x;
                game.scene.hero.y = y;
            }
        });
    }
}

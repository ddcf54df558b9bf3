package unnamed;

import game.DXMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas base: keyState holds the keys held now, and one timer facility fires registered events.
 * A clock thread queues a tick on the display's event thread every 10 ms, so timer callbacks,
 * key handling and painting never run at the same time.
 */
public abstract class BaseCanvas extends Canvas implements Runnable {

    // Game actions as 1 << action (UP 2, LEFT 4, RIGHT 32, DOWN 64, FIRE 256), number keys as
    // 1 << (keyCode - 30), left soft key 8192, right soft key 16384.
    public int keyState;

    private final Display display;

    // Each entry is {target Widget or null, long[] {id, period, next due time, 1 when one-shot}}.
    private final Vector timers = new Vector();
    private int frameCount;
    private boolean tickQueued;

    public BaseCanvas(DXMIDlet midlet) {
        this.display = Display.getDisplay(midlet);
        setFullScreenMode(true);
        Thread clock = new Thread() {
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(10);
                        queueTick();
                    }
                } catch (InterruptedException e) {
                    // Stopped.
                }
            }
        };
        clock.setDaemon(true);
        clock.start();
    }

    private void queueTick() {
        synchronized (timers) {
            if (tickQueued) {
                return;
            }
            tickQueued = true;
        }
        display.callSerially(this);
    }

    public abstract void paintState(Graphics g, int frameCount);

    public abstract void onEvent(int id, int param);

    protected void paint(Graphics g) {
        paintState(g, frameCount++);
    }

    public void keyPressed(int keyCode) {
        keyState |= keyBits(keyCode);
    }

    public void keyReleased(int keyCode) {
        keyState &= ~keyBits(keyCode);
    }

    private int keyBits(int keyCode) {
        if (keyCode == -6) {
            return 8192;
        }
        if (keyCode == -7) {
            return 16384;
        }
        int bits = 0;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            bits = 1 << (keyCode - 30);
        }
        try {
            int action = getGameAction(keyCode);
            if (action != 0) {
                bits |= 1 << action;
            }
        } catch (IllegalArgumentException e) {
            // Not a key code of this device.
        }
        return bits;
    }

    /**
     * Fires target.onTimer(id, 0) every period ms, or this canvas's onEvent(id, 0) for a null
     * target. A timer with the same target and id is replaced.
     */
    public final void startTimer(Widget target, int id, int period) {
        addTimer(target, id, period, 0);
    }

    // Fires once, delay ms from now.
    public final void startTimerOnce(Widget target, int id, int delay) {
        addTimer(target, id, delay, 1);
    }

    public final void stopTimer(Widget target, int id) {
        synchronized (timers) {
            for (int i = timers.size() - 1; i >= 0; i--) {
                Object[] entry = (Object[]) timers.elementAt(i);
                if (entry[0] == target && ((long[]) entry[1])[0] == id) {
                    timers.removeElementAt(i);
                }
            }
        }
    }

    private void addTimer(Widget target, int id, int period, int once) {
        synchronized (timers) {
            stopTimer(target, id);
            timers.addElement(new Object[] { target, new long[] { id, period, System.currentTimeMillis() + period, once } });
        }
    }

    // The tick queued by the clock thread: fires every timer that is due.
    public final void run() {
        Object[] due;
        synchronized (timers) {
            tickQueued = false;
            due = new Object[timers.size()];
            timers.copyInto(due);
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < due.length; i++) {
            Object[] entry = (Object[]) due[i];
            long[] timer = (long[]) entry[1];
            synchronized (timers) {
                // A callback earlier in this tick may have stopped it.
                if (timer[2] > now || !timers.contains(entry)) {
                    continue;
                }
                if (timer[3] == 1) {
                    timers.removeElement(entry);
                }
                timer[2] = Math.max(timer[2] + timer[1], now + 1);
            }
            if (entry[0] != null) {
                ((Widget) entry[0]).onTimer((int) timer[0], 0);
            } else {
                onEvent((int) timer[0], 0);
            }
        }
    }
}

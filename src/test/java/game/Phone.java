package game;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Runs GameMIDlet in MicroEmulator with no window, on the test's own classes,
 * and hands it keys on the phone's event thread, between its paints.
 */
final class Phone {
    /**
     * These are the keypad codes: 5 is FIRE, 2, 8, 4 and 6 are the directions, 42 is '*' and 35 is
     * '#'.
     */
    static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, STAR = 42, POUND = 35;

    /** Starts a new GameMIDlet (the emulator on the first call) and waits for its title screen. */
    static GameMIDlet start() throws Exception {
        // The old MIDlet is kept so that a restart waits for a new one rather than the one still
        // current.
        Object before = MIDletBridge.getCurrentMIDlet();
        if (MIDletBridge.getMicroEmulator() == null) {
            // The 240 × 320 screen matches the size the tests paint and place sprites in. The
            // system class loader lets the test and the game share the same classes.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "game.GameMIDlet"});
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet && MIDletBridge.getCurrentMIDlet() != before);
        GameMIDlet midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor("the title", () -> midlet.screen.state == 0);
        return midlet;
    }

    /** Starts the game and opens its main menu. */
    static GameMIDlet menu() throws Exception {
        GameMIDlet midlet = start();
        press(FIRE);
        return midlet;
    }

    /** Presses and releases each key in turn, and waits until the game has handled them. */
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            display().keyPressed(key);
            // Each key is released at once, and waiting happens only after the last key.
            display().keyReleased(key);
        }
        settle();
    }

    static void hold(int key) throws InterruptedException {
        display().keyPressed(key);
        settle();
    }

    static void release(int key) throws InterruptedException {
        display().keyReleased(key);
        settle();
    }

    /** Runs on the phone's event thread, after the events already handed in; throws what the job threw. */
    static void onPhone(Runnable job) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        RuntimeException[] failure = new RuntimeException[1];
        // callSerially runs after the key events already queued, so when it returns those keys
        // have been handled.
        display().getDisplay().callSerially(() -> {
            try {
                job.run();
            } catch (RuntimeException e) {
                failure[0] = e;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("the phone's event thread is stuck");
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    /** Paints the screen as the phone does, into an image that the test can read. */
    static Image paint(GameCanvas2 screen) throws InterruptedException {
        Image image = Image.createImage(240, 320);
        onPhone(() -> screen.paint(image.getGraphics()));
        return image;
    }

    /** Plays a game from the main menu to its results screen, with the given score and one second on the clock. */
    static void playToResults(GameCanvas2 screen, int score) throws InterruptedException {
        // Two FIREs from the main menu start a game.
        press(FIRE, FIRE);
        onPhone(() -> {
            screen.session.score = score;
            screen.session.timeLeft = 1;
        });
        waitFor("the results", () -> screen.state == 11);
    }

    /** A field that the game keeps to itself. */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        // The game's fields are private, so access is forced.
        field.setAccessible(true);
        return field.get(owner);
    }

    static void settle() throws InterruptedException {
        onPhone(() -> { });
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked on the test's thread every 20 ms for up to 30 seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }
}

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * The phone for the tests: MicroEmulator's Headless mode in this JVM, with its record store in
 * memory, starting the real DeucesWild as a player's phone does.
 */
class Phone {
    /**
     * Headless.main may run only once per JVM. Later starts go through the running emulator.
     */
    private static boolean started;

    /** Starts a new DeucesWild and waits until its splash is shown. */
    static DeucesWild start() throws Exception {
        // The MIDlet from before, so the wait never returns an old one.
        Object before = MIDletBridge.getCurrentMIDlet();
        if (started) {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        } else {
            // The system class loader lets the tests touch the same DeucesWild classes and
            // statics. The in-memory record store is shared by all tests.
            Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "DeucesWild"});
            started = true;
        }
        // Up to 100 × 50 ms = 5 s for the splash.
        for (int i = 0; i < 100; i++) {
            Object m = MIDletBridge.getCurrentMIDlet();
            if (m != before && m instanceof DeucesWild && ((DeucesWild) m).splashCanvas != null
                    && ((DeucesWild) m).display.getCurrent() == ((DeucesWild) m).splashCanvas) {
                return (DeucesWild) m;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the splash never showed");
    }

    /** Starts a new DeucesWild and takes it past the splash with a key press. */
    static DeucesWild startToMenu() throws Exception {
        DeucesWild midlet = start();
        midlet.splashCanvas.keyPressed(-5);
        waitShown(midlet, midlet.mainList);
        return midlet;
    }

    static void waitShown(DeucesWild midlet, Displayable expected) throws InterruptedException {
        // The display changes asynchronously, so this waits up to 60 × 50 ms = 3 s.
        for (int i = 0; i < 60 && midlet.display.getCurrent() != expected; i++) {
            Thread.sleep(50);
        }
        if (midlet.display.getCurrent() != expected) {
            throw new AssertionError("shown: " + midlet.display.getCurrent() + ", expected: " + expected);
        }
    }

    /** Picks a main menu entry by its label, as the implicit list does. */
    static void select(DeucesWild midlet, String label) {
        for (int i = 0; i < midlet.mainList.size(); i++) {
            if (midlet.mainList.getString(i).equals(label)) {
                midlet.mainList.setSelectedIndex(i, true);
                // An implicit list sends SELECT_COMMAND for the selected entry, which is called
                // here directly.
                midlet.commandAction(List.SELECT_COMMAND, midlet.mainList);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    static Object get(Object owner, String name) throws Exception {
        // The field is always looked up on DeucesWildCanvas, so owner must be one, or null for a
        // static.
        Field f = DeucesWildCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        Field f = DeucesWildCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }
}

/*
 * Starts the real MIDlet under the emulator and checks it from the loading screen through the
 * menu, help and about, the sound switch, exit, soft keys and pause/resume. It also checks the
 * balance that the MIDlet saves into and reads back from record 1 of the "DeucesWild" record
 * store. The balance is saved as base-100 digits, high first. Most tests start a fresh MIDlet
 * through Phone.startToMenu, so earlier state lives on only in the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The MIDlet's jobs: start, the main menu, exit, pause, and the balance in the record store. */
public class DeucesWildTest {

    private static byte[] storedBalance() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("DeucesWild", false);
        try {
            // The store is opened without creating it, so a missing store fails the test; the
            // finally closes it even if the read throws.
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    @Test
    public void startShowsLoadingThenSplashThenMenu() throws Exception {
        DeucesWild midlet = Phone.start();
        assertEquals("Loading...", midlet.loadingForm.getTitle());
        assertEquals("Please wait:", midlet.gauge.getLabel());
        // The gauge counts 27 loading steps and is full by the time the splash shows.
        assertEquals(27, midlet.gauge.getMaxValue());
        assertEquals(27, midlet.gauge.getValue());

        // Key -5 on the splash leads to the main menu.
        midlet.splashCanvas.keyPressed(-5);
        Phone.waitShown(midlet, midlet.mainList);
        String[] entries = new String[midlet.mainList.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = midlet.mainList.getString(i);
        }
        // The sound entry sits at index 3, which soundEntrySwapsLabelAndSound reads directly.
        assertArrayEquals(new String[] {"Continue", "New game", "Help", "Sound on", "About"}, entries);
    }

    @Test
    public void newGameStartsAtThousandWithNoHand() throws Exception {
        DeucesWild midlet = Phone.startToMenu();
        Phone.select(midlet, "New game");
        Phone.waitShown(midlet, midlet.deucesWildCanvas);
        assertEquals(1000, midlet.deucesWildCanvas.sum);
        assertArrayEquals(new int[5], (int[]) Phone.get(midlet.deucesWildCanvas, "pcards"));
        assertFalse((Boolean) Phone.get(midlet.deucesWildCanvas, "secondMove"));
    }

    @Test
    public void continueOnFreshStoreShowsHundred() throws Exception {
        try {
            // Clears any saved balance; the exception is ignored when no store exists yet.
            RecordStore.deleteRecordStore("DeucesWild");
        } catch (Exception noStoreYet) {
        }
        DeucesWild midlet = Phone.startToMenu();
        Phone.select(midlet, "Continue");
        Phone.waitShown(midlet, midlet.deucesWildCanvas);
        // With nothing saved, Continue starts the balance at 100, unlike New game's 1000.
        assertEquals(100, midlet.deucesWildCanvas.sum);
    }

    @Test
    public void helpAndAboutShowTheirTextsAndGoBack() throws Exception {
        DeucesWild midlet = Phone.startToMenu();
        Phone.select(midlet, "Help");
        Phone.waitShown(midlet, midlet.helpForm);
        assertEquals(midlet.HELP_STR, ((StringItem) midlet.helpForm.get(0)).getText());
        midlet.commandAction(midlet.backCommand, midlet.helpForm);
        Phone.waitShown(midlet, midlet.mainList);

        Phone.select(midlet, "About");
        Phone.waitShown(midlet, midlet.aboutForm);
        assertEquals(midlet.ABOUT_STR, ((StringItem) midlet.aboutForm.get(0)).getText());
        midlet.commandAction(midlet.backCommand, midlet.aboutForm);
        Phone.waitShown(midlet, midlet.mainList);
    }

    @Test
    public void soundEntrySwapsLabelAndSound() throws Exception {
        DeucesWild midlet = Phone.startToMenu();
        Phone.select(midlet, "Sound on");
        // Choosing the entry flips both its label and the canvas's sound flag, and choosing it
        // again flips them back.
        assertEquals("Sound off", midlet.mainList.getString(3));
        assertFalse(midlet.deucesWildCanvas.sound);
        Phone.select(midlet, "Sound off");
        assertEquals("Sound on", midlet.mainList.getString(3));
        assertTrue(midlet.deucesWildCanvas.sound);
    }

    @Test
    public void exitSavesBalanceAndDestroys() throws Exception {
        DeucesWild midlet = Phone.startToMenu();
        midlet.deucesWildCanvas.sum = 777;
        midlet.commandAction(midlet.exitCommand, midlet.mainList);
        // 777 is stored as base-100 digits, high first: 0, 7, 77 (7 × 100 + 77).
        assertArrayEquals(new byte[] {0, 7, 77}, storedBalance());
        assertNull(midlet.display);
        // After exit the display is dropped and this MIDlet is no longer the emulator's current
        // one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void softKeysSaveAndLeaveAndContinueResumesTheHand() throws Exception {
        DeucesWild midlet = Phone.startToMenu();
        DeucesWildCanvas canvas = midlet.deucesWildCanvas;
        Phone.select(midlet, "New game");
        Phone.waitShown(midlet, canvas);
        int[] hand = {41, 13, 25, 9, 33};
        Phone.set(canvas, "pcards", hand);
        Phone.set(canvas, "secondMove", true);
        canvas.sum = 995;
        // Runs once for key code -7 and once for -6. Each press saves the balance and shows the
        // menu, and Continue returns to the same canvas.
        for (int softKey = -7; softKey <= -6; softKey++) {
            canvas.keyPressed(softKey);
            Phone.waitShown(midlet, midlet.mainList);
            // 995 = 9 × 100 + 95, stored as 0, 9, 95.
            assertArrayEquals(new byte[] {0, 9, 95}, storedBalance());
            Phone.select(midlet, "Continue");
            Phone.waitShown(midlet, canvas);
        }
        // Both trips through the menu leave the planted hand and its draw state untouched.
        assertArrayEquals(new int[] {41, 13, 25, 9, 33}, (int[]) Phone.get(canvas, "pcards"));
        assertTrue((Boolean) Phone.get(canvas, "secondMove"));
    }

    @Test
    public void balanceIsStoredInBase100AndReadAtNextStart() throws Exception {
        DeucesWild midlet = Phone.startToMenu();
        midlet.deucesWildCanvas.sum = 12345;
        midlet.commandAction(midlet.exitCommand, midlet.mainList);
        // 12345 = 1 × 10000 + 23 × 100 + 45.
        assertArrayEquals(new byte[] {1, 23, 45}, storedBalance());

        midlet = Phone.startToMenu();
        // The saved balance is read into the static sum at start, before Continue is chosen.
        assertEquals(12345, DeucesWild.sum);
        Phone.select(midlet, "Continue");
        Phone.waitShown(midlet, midlet.deucesWildCanvas);
        assertEquals(12345, midlet.deucesWildCanvas.sum);
    }

    @Test
    public void resumeShowsTheScreenThatWasShowing() throws Exception {
        DeucesWild midlet = Phone.startToMenu();
        DeucesWildCanvas canvas = midlet.deucesWildCanvas;
        Phone.select(midlet, "Help");
        Phone.waitShown(midlet, midlet.helpForm);
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        // another screen takes the display while the game is paused
        midlet.display.setCurrent(midlet.mainList);
        Phone.waitShown(midlet, midlet.mainList);
        MIDletBridge.getMIDletAccess(midlet).startApp();
        // Resuming shows the screen that was current at pause, not the one set while paused, and
        // keeps the same canvas instance.
        Phone.waitShown(midlet, midlet.helpForm);
        assertSame(canvas, midlet.deucesWildCanvas);
    }
}

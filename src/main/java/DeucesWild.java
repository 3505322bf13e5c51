/*
 * Runs a deuces-wild poker game as a MIDlet and keeps the player's balance between sessions. On
 * the first start, a background thread shows a loading gauge and reads the stored balance. It then
 * builds the menu, the game canvas (which advances the gauge as it loads), and the help and about
 * forms, and finally shows a splash screen that hands over to the menu. Menu commands switch
 * screens or toggle sound. Exit copies the canvas balance into the shared static sum and writes it
 * back. The balance is stored as three bytes in record 1 of one record store.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class DeucesWild extends MIDlet implements CommandListener {
final static boolean REAL_DEVICE = false;
final static boolean DEBUG = true;

Display display;
/**
 * currentDisplayable is the screen startApp restores on resume; previousDisplayable is where Back
 * on the help form returns.
 */
Displayable currentDisplayable, previousDisplayable;
List mainList, levelList;
/**
 * Static balance shared by loadBalance, saveBalance and the canvas init call; the canvas keeps its
 * own copy while playing.
 */
public static int sum;

Form loadingForm, helpForm, aboutForm, resultForm;
SplashCanvas splashCanvas;

DeucesWildCanvas deucesWildCanvas;
private Thread thread;

Gauge gauge;
boolean firstTime;
Command exitCommand, backCommand;

/**
 * Entry 3 is rewritten in place by the sound toggle, so the list order must keep the sound entry
 * at index 3.
 */
String [] mainStr = {"Continue", "New game", "Help", "Sound on", "About"};
private byte level = 1;

final String APP_VERSION = "version "+getAppProperty("MIDlet-Version");
final String APP_NAME = "DeucesWild";
final String APP_SPLASH = "/DeucesWildSplash.png";
final String MAIN_STR = getAppProperty("MIDlet-Description");
final String ABOUT_STR = "DeucesWild, version 1.0.1\nCopyright 2003 Example Games, Ltd. All rights reserved. Developed by Sample Studio www.studio.example\n" +
"Software is provided \"AS IS\" without warranty of any kind. In no event, shall we be liable for any claim, damages or other liability.";
final String HELP_STR = "DeucesWild Poker is played with 52 cards. Jokers don't participate. All four 2's are wild. Press '1','2','3','4' or '5' to bet on $1,$2,$3,$4 or $5. Press the Fire key to deal. Use the navigation keys to hold/change your cards. Use the left/right navigation keys to choose a card you want to change or to hold. Use your up/down navigation keys to mark that card as a card you want to change / hold. The payout table starts with a Three of a Kind. Three of a Kind return your bet. Straight doubles your bet and Flush triples it. The Flush ratio is 3. The FullHouse and Four of a Kind ratio is 4. The Straight Flush ratio is 9. Because of the wild cards, there is a payout for 5-of-a-kind. Five of Kind ratio is 15. There is also a different set of payout for Royal Flush which makes use of a wild card, and for a natural Royal Flush. Royal Flash ratio is 20. Four Deuces ratio is 200 and Natural Royal Flash ratio is 250. For a detailed tutorial please visit at http://www.studio.example/tutorials/deuceswild.html. For further assistance, please send us an email at DeucesWild@studio.example. ";

/**
 * Menu choices are dispatched by comparing the selected label text, so each label here must match
 * mainStr or the toggled sound labels exactly. New game restarts the canvas with 1000, while
 * Continue reshows it without re-initialising.
 */
public void commandAction(Command c, Displayable d) {
	if (c == exitCommand) {
		// saveBalance writes the static sum, so the canvas balance must be copied into it first.
		sum = deucesWildCanvas.sum;
		saveBalance();
		exit(); 
	}
	if (d == mainList) {
		if (mainList.getString(mainList.getSelectedIndex()).equals("New game")) {
			deucesWildCanvas.init(1000);
			currentDisplayable = deucesWildCanvas;
			display.setCurrent(currentDisplayable);
		} else if (mainList.getString(mainList.getSelectedIndex()).equals("Continue")) {
			currentDisplayable = deucesWildCanvas;
			display.setCurrent(currentDisplayable);
		} else if (mainList.getString(mainList.getSelectedIndex()).equals("Help")) {
			previousDisplayable = mainList;
			currentDisplayable = helpForm;
			display.setCurrent(currentDisplayable);
		} else if (mainList.getString(mainList.getSelectedIndex()).equals("About")) {
			currentDisplayable = aboutForm;
			display.setCurrent(currentDisplayable);
		} else if (mainList.getString(mainList.getSelectedIndex()).equals("Sound on")) {
			// The label shows the current state; flipping the flag and relabelling entry 3 makes
			// the next selection take the opposite branch.
			deucesWildCanvas.sound = false; mainList.set(3, "Sound off", null);
		} else if (mainList.getString(mainList.getSelectedIndex()).equals("Sound off")) {
			deucesWildCanvas.sound = true; mainList.set(3, "Sound on", null);
		}
	} else if (d == helpForm && c == backCommand) {
		// Only the Help choice sets previousDisplayable, to mainList, so Back returns to the menu.
		currentDisplayable = previousDisplayable;
		display.setCurrent(currentDisplayable);
	} else if (d == aboutForm && c == backCommand) {
		currentDisplayable = mainList;
		display.setCurrent(currentDisplayable);
	}
}
	
/**
 * display is null only before the first start and after destroyApp. The setup runs on its own
 * thread so the loading form can be painted while the canvas loads images. Later calls only reshow
 * the saved screen.
 */
public void startApp() {
	if (display == null) {
		thread = new Thread() {
		public void run() {
			try {

	display = Display.getDisplay(DeucesWild.this);

	loadingForm = new Form("Loading...");
	currentDisplayable = loadingForm;
	// The maximum of 27 matches the last setValue below. Values 3 to 25 are advanced by the canvas,
	// through the gauge it receives, as it loads its images.
	gauge = new Gauge("Please wait:", false, 27, 0);
	loadingForm.append(gauge);
	gauge.setValue(0);
	display.setCurrent(loadingForm);

	// The balance must be loaded before init(sum) below, so the canvas starts with the stored
	// amount.
	loadBalance();
	exitCommand = new Command("Exit", Command.EXIT, 2);
	backCommand = new Command("Back", Command.BACK, 2);
	firstTime = true;
	gauge.setValue(1);
	mainList = new List(APP_NAME, Choice.IMPLICIT, mainStr, null);
	mainList.addCommand(exitCommand);
	mainList.setCommandListener(DeucesWild.this);
	gauge.setValue(2);
	deucesWildCanvas = new DeucesWildCanvas(DeucesWild.this, gauge);
	deucesWildCanvas.init(sum);
	gauge.setValue(25);
	aboutForm = new Form("About");
	aboutForm.append(ABOUT_STR);
	aboutForm.addCommand(backCommand);
	aboutForm.setCommandListener(DeucesWild.this);
	gauge.setValue(26);
	helpForm = new Form("Help");
	helpForm.append(HELP_STR);

	helpForm.addCommand(backCommand);
	helpForm.setCommandListener(DeucesWild.this);
	gauge.setValue(27);

	// Set before the splash appears, so a pause during the splash resumes to the menu instead of
	// the splash.
	currentDisplayable = mainList;
	// The constructor makes the splash the current screen, replacing the loading form.
	splashCanvas = new SplashCanvas(DeucesWild.this);

			} catch (Exception e) { e.printStackTrace(); }
		}
		};
		thread.start();
	} else display.setCurrent(currentDisplayable);
}

/**
 * Records what is on screen so startApp can restore it. While currentDisplayable is mainList it is
 * left alone; for example, a pause during the splash keeps mainList.
 */
public void pauseApp() {
	if (currentDisplayable != mainList)
		currentDisplayable = display.getCurrent();
}

/**
 * Releases the references, then tells the platform the MIDlet has finished.
 */
public void exit() {
	destroyApp(true);
	notifyDestroyed();
}

/**
 * Only clears references; the balance is written only through the Exit command.
 */
public void destroyApp(boolean unconditional) {
	display = null;
	currentDisplayable = null;
	helpForm = null;
	aboutForm = null;  
	mainList = null;
	loadingForm = null;
	gauge = null;
	exitCommand = null;
	backCommand = null;
	deucesWildCanvas = null;
	splashCanvas = null;
	thread = null;
}  

/**
 * Splits the score into base-100 digits, most significant first. For example, 123456 gives {12,
 * 34, 56}, and loadBalance rebuilds 12*10000+34*100+56 = 123456. The first byte is a signed byte
 * cast, so the round trip holds while score/10000 stays within -128..127.
 */
static byte[] calcScore(int score) {
	byte[] b = new byte[3];
	b[0]= (byte)(score/10000);
	b[1]= (byte)(score%10000/100);
	b[2]= (byte)(score%100);
	return b;
	}
final void loadBalance() {
    System.out.println("LoadBalance");
    RecordStore rs = null;
    try {
        rs = RecordStore.openRecordStore("DeucesWild",true);
        // On a newly created, empty store, record 1 does not exist. getRecord then throws a
        // RecordStoreException subclass, and the catch below seeds the starting balance of 100.
        byte [] scores = rs.getRecord(1);
        sum = scores[0]*10000+scores[1]*100+scores[2];
    }  catch (RecordStoreException rse) {
    	// Any store error wipes the store and starts over with a fresh record 1 holding a balance
    	// of 100. If recreating fails too, sum keeps its previous value. An open store cannot be
    	// deleted, so it is closed first.
    	try {
    		if (rs != null) rs.closeRecordStore();
    	} catch (RecordStoreException e) {
    	}
    	deleteScoresDatabase();
        try {
        	// Init balance
        	rs = RecordStore.openRecordStore("DeucesWild",true);
            rs.addRecord(calcScore(100), 0, 3);
            sum = 100;
        	
        } catch (RecordStoreFullException e) {
        } catch (RecordStoreNotFoundException e) {
        } catch (RecordStoreNotOpenException e) {
        } catch (RecordStoreException e) {
        }
        // Printed on every recovery, including the normal first run.
        rse.printStackTrace();
    } finally {
        try {
        	rs.closeRecordStore();
        } catch (RecordStoreException ex) {
        }
    }
}

/**
 * Called only by loadBalance's recovery path; if no store exists, the error is printed and
 * ignored.
 */
private void deleteScoresDatabase() {
	try { 
		RecordStore.deleteRecordStore("DeucesWild");
	} catch (RecordStoreException e) {
		e.printStackTrace();
	}
}

/* Stores the current balance in the game RecordStore.
 */
	protected void saveBalance() {         
		RecordStore rs = null;

		try {
			// Opens without creating, so this relies on loadBalance having already created the
			// store and record 1.
			rs = RecordStore.openRecordStore("DeucesWild",false);

			// convert score to bytes and store
			rs.setRecord(1, calcScore(sum), 0, 3);
			System.out.println("data was writen to RMS");
		}
		catch (RecordStoreException e) {
			// Unexpected exception
			e.printStackTrace();
		}
		finally {
			try {
				// Same null risk as in loadBalance if the open failed.
				rs.closeRecordStore();
			} catch (RecordStoreException e) {
			}
		}
 }

/**
 * Full-screen canvas that draws the splash image at the top-left corner. It switches to the menu
 * after 4000 ms, or sooner on any key or pointer press.
 */
static class SplashCanvas extends FullCanvas {
	private Timer timer;
	private Image splashImg;
	private final DeucesWild owner;

	/**
	 * One-shot task that runs on the Timer's thread and ends the splash through the canvas's
	 * dismiss.
	 */
	private static class CountDown extends TimerTask {
		private final SplashCanvas canvas;

		private CountDown(SplashCanvas canvas) {
			this.canvas = canvas;
		}

		public void run() {
			canvas.dismiss();
		}
	}

	SplashCanvas(DeucesWild owner) {
		this.owner = owner;
		this.timer = new Timer();
		try {
			this.splashImg = Image.createImage(owner.APP_SPLASH);
		} catch (IOException e) {
			e.printStackTrace();
		}
		owner.display.setCurrent(this);
	}

	protected void showNotify() {
		// Schedules a single dismissal 4000 ms after the canvas becomes visible.
		this.timer.schedule(new CountDown(this), 4000);
	}

	protected void keyPressed(int keyCode) {
		dismiss();
	}

	protected void pointerPressed(int x, int y) {
		dismiss();
	}

	protected void paint(Graphics g) {
		g.drawImage(this.splashImg, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void dismiss() {
		// Cancelling drops the pending task, so an early key press is not followed by a second
		// screen switch from the timer.
		timer.cancel();
		owner.currentDisplayable = owner.mainList;
		owner.display.setCurrent(owner.currentDisplayable);
	}
}

} //DeucesWild

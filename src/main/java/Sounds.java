import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The game's sounds, played as tones on the phone's speaker.
 */
public class Sounds {

    /**
     * The win sound: two short rising tones.
     */
    public void playWinSound() {
        // Any MediaException is swallowed, so a phone that cannot play tones keeps the game
        // running silently.
        try {
            // Arguments are MIDI note, duration in milliseconds and volume out of 100.
            Manager.playTone(76, 150, 80);
            Manager.playTone(84, 250, 80);
        } catch (MediaException e) {
        }
    }

    /**
     * A short tick for a card taken.
     */
    public void playCardSound() {
        try {
            Manager.playTone(96, 20, 60);
        } catch (MediaException e) {
        }
    }
}

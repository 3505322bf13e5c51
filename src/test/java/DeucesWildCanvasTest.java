/*
 * Drives one shared game canvas through key presses and checks betting, dealing, holding, drawing,
 * paying and sounds. The canvas's private fields are read and written by reflection through Phone.
 * That lets a test plant an exact hand and hold pattern and then press the deal/draw key (code -5)
 * to see how that hand pays. Each test starts from New game with sound on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game's jobs on its screen: bets, deal, holds, draw and pay, sounds; and the pay table. */
public class DeucesWildCanvasTest {
    private static DeucesWild midlet;
    private static DeucesWildCanvas canvas;

    @BeforeClass
    public static void openTheGame() throws Exception {
        // Points Java Sound's default source data line at the TestSpeaker provider, so every line
        // the emulator opens for a tone comes from it and is counted.
        System.setProperty("javax.sound.sampled.SourceDataLine", "TestSpeaker");
        // The MIDlet is started once for the whole class; tests share it and its canvas, so every
        // state a test relies on is reset in newGame or set by the test itself.
        midlet = Phone.startToMenu();
        canvas = midlet.deucesWildCanvas;
    }

    @Before
    public void newGame() throws Exception {
        Phone.select(midlet, "New game");
        Phone.waitShown(midlet, canvas);
        // One test switches sound off, and the canvas outlives each test, so sound is turned back
        // on before every test.
        canvas.sound = true;
    }

    private int[] cards() throws Exception {
        // Returns a copy, so a hand taken before a draw stays a fixed snapshot even if the canvas
        // later changes the array in place.
        return ((int[]) Phone.get(canvas, "pcards")).clone();
    }

    private static int rank(int card) throws Exception {
        // The owner is null because "points" is a static field, read as a table indexed by card
        // id.
        return ((int[]) Phone.get(null, "points"))[card];
    }

    /** Sets a hand waiting for the draw, with the given cards held. */
    private void handWaitingForDraw(int[] hand, boolean[] held) throws Exception {
        Phone.set(canvas, "pcards", hand);
        Phone.set(canvas, "buttons", held);
        // With secondMove true the next -5 press draws instead of dealing, so the planted hand is
        // evaluated as it stands.
        Phone.set(canvas, "secondMove", true);
    }

    private void assertDealt(int[] hand) throws Exception {
        Set<Integer> different = new HashSet<Integer>();
        for (int i = 0; i < 5; i++) {
            assertTrue("card id " + hand[i], hand[i] >= 1 && hand[i] <= 52);
            different.add(hand[i]);
        }
        // A duplicate card would shrink the set below five, so this checks that no id repeats.
        assertEquals(5, different.size());
    }

    @Test
    public void betKeysSetTheBetAndClearCardsOnlyBetweenHands() throws Exception {
        Phone.set(canvas, "pcards", new int[] {13, 12, 11, 10, 9});
        // Between hands a digit key sets the bet and clears the cards shown.
        canvas.keyPressed(Canvas.KEY_NUM3);
        assertEquals(3, Phone.get(canvas, "betSum"));
        assertArrayEquals(new int[5], cards());

        handWaitingForDraw(new int[] {13, 12, 11, 10, 9}, new boolean[5]);
        // During a hand (secondMove true) the same kind of key is ignored: the bet stays 3 and the
        // hand is unchanged.
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertEquals(3, Phone.get(canvas, "betSum"));
        assertArrayEquals(new int[] {13, 12, 11, 10, 9}, cards());
    }

    @Test
    public void dealTakesTheBetAndDealsFiveDifferentCardsSortedHighToLow() throws Exception {
        canvas.keyPressed(Canvas.KEY_NUM2);
        canvas.keyPressed(-5);
        // New game starts at 1000; a bet of 2 is taken when dealing, giving 998.
        assertEquals(998, canvas.sum);
        int[] hand = cards();
        assertDealt(hand);
        for (int i = 1; i < 5; i++) {
            // Ranks must not increase from left to right.
            assertTrue(rank(hand[i - 1]) >= rank(hand[i]));
        }
        assertTrue((Boolean) Phone.get(canvas, "secondMove"));
    }

    @Test
    public void arrowsMoveTheMarkerAndToggleHolds() throws Exception {
        handWaitingForDraw(new int[] {41, 13, 25, 9, 33}, new boolean[5]);
        // The marker starts at card 0. Trace: RIGHT, RIGHT moves it to 2; UP holds card 2; LEFT
        // moves it to 1; DOWN three times toggles card 1 on, off, on. That leaves holds
        // {F,T,T,F,F} with the marker on 1.
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        canvas.keyPressed(canvas.getKeyCode(Canvas.LEFT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        canvas.keyPressed(canvas.getKeyCode(Canvas.DOWN));
        assertEquals(1, Phone.get(canvas, "selected"));
        assertArrayEquals(new boolean[] {false, true, true, false, false}, (boolean[]) Phone.get(canvas, "buttons"));
    }

    @Test
    public void drawKeepsHeldCardsReplacesTheOthersAndPays() throws Exception {
        // Pay per unit bet, indexed by the highlighted pay-table row. Row 0 is no win, and rows 1
        // to 10 match the rows checked in handsPayTheirRowOfThePayTable.
        int[] ratio = {0, 250, 200, 20, 15, 9, 4, 4, 3, 2, 1};
        canvas.keyPressed(Canvas.KEY_NUM4);
        canvas.keyPressed(-5);
        int[] dealt = cards();
        // The marker is on card 0, so UP holds it; two RIGHTs and another UP hold card 2, and -5
        // draws.
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.RIGHT));
        canvas.keyPressed(canvas.getKeyCode(Canvas.UP));
        canvas.keyPressed(-5);

        int[] drawn = cards();
        assertDealt(drawn);
        Set<Integer> kept = new HashSet<Integer>();
        for (int i = 0; i < 5; i++) {
            kept.add(drawn[i]);
        }
        assertTrue(kept.contains(dealt[0]) && kept.contains(dealt[2]));
        // Once the two held cards are removed, none of the dealt cards may remain: discarded cards
        // are not dealt back.
        kept.remove(dealt[0]);
        kept.remove(dealt[2]);
        for (int i = 0; i < 5; i++) {
            assertFalse("card " + dealt[i] + " came back", kept.contains(dealt[i]));
        }
        int line = (Integer) Phone.get(canvas, "selectedLine");
        int paid = (Integer) Phone.get(canvas, "betWin");
        assertEquals(4 * ratio[line], paid);
        // The bet of 4 was already taken at the deal (1000 to 996), so the draw only adds the win;
        // a straight on row 9 would pay 4 × 2 = 8, leaving 1004.
        assertEquals(996 + paid, canvas.sum);
        assertArrayEquals(new boolean[5], (boolean[]) Phone.get(canvas, "buttons"));
        // Holds are cleared and secondMove drops, so the next -5 deals a new hand.
        assertFalse((Boolean) Phone.get(canvas, "secondMove"));
    }

    @Test
    public void handsPayTheirRowOfThePayTable() throws Exception {
        // {card ids}, ratio, highlighted row; deuces are 2, 15, 28, 41
        int[][][] table = {
            {{1, 13, 12, 11, 10}, {250, 1}},   // natural royal flush
            {{2, 15, 28, 41, 5}, {200, 2}},    // four deuces
            {{2, 52, 51, 50, 49}, {20, 3}},    // royal flush with a deuce
            {{2, 15, 7, 20, 33}, {15, 4}},     // five of a kind
            {{22, 21, 20, 19, 18}, {9, 5}},    // straight flush
            {{15, 28, 1, 5, 3}, {9, 5}},       // wild ace-low straight flush, two deuces
            {{2, 15, 28, 14, 18}, {9, 5}},     // wild ace-low straight flush, three deuces
            {{9, 22, 35, 48, 4}, {4, 6}},      // four of a kind
            {{13, 26, 39, 4, 17}, {4, 7}},     // full house
            {{13, 11, 8, 6, 3}, {3, 8}},       // flush
            {{9, 21, 33, 45, 5}, {2, 9}},      // straight
            {{15, 1, 44, 4, 3}, {2, 9}},       // wild ace-low straight
            {{15, 28, 1, 18, 29}, {2, 9}},     // wild ace-low straight, two deuces
            {{7, 20, 33, 13, 4}, {1, 10}},     // three of a kind
            {{13, 22, 33, 44, 3}, {0, 0}},     // nothing
        };
        // The bet of 5 is set once between hands; handWaitingForDraw leaves betSum alone, so every
        // row below is paid at 5.
        canvas.keyPressed(Canvas.KEY_NUM5);
        for (int[][] row : table) {
            int before = canvas.sum;
            // All five cards are held, so the draw replaces nothing and pays the hand exactly as
            // listed.
            handWaitingForDraw(row[0], new boolean[] {true, true, true, true, true});
            canvas.keyPressed(-5);
            String hand = Arrays.toString(row[0]);
            assertEquals(hand, 5 * row[1][0], Phone.get(canvas, "betWin"));
            assertEquals(hand, row[1][1], Phone.get(canvas, "selectedLine"));
            // A draw takes no bet, so the balance only grows by the win; four deuces, for example,
            // adds 5 × 200 = 1000 and highlights row 2.
            assertEquals(hand, before + 5 * row[1][0], canvas.sum);
        }
    }

    @Test
    public void newGameDuringAHandStartsTheNextHandWithABet() throws Exception {
        canvas.keyPressed(Canvas.KEY_NUM1);
        handWaitingForDraw(new int[] {41, 13, 25, 9, 33}, new boolean[] {true, false, false, false, false});
        Phone.select(midlet, "New game");
        // A draw takes no bet, so 999 shows that this press dealt a new hand at the bet of 1 after
        // New game reset the balance to 1000.
        canvas.keyPressed(-5);
        assertEquals(999, canvas.sum);
        assertDealt(cards());
    }

    @Test
    public void cardsTakenTickAndWinsPlayATone() throws Exception {
        TestSpeaker.tones = 0;
        // The fifth slot (id 0) is not held, so exactly one card is taken; a losing hand then
        // gives only the card tick.
        handWaitingForDraw(new int[] {13, 22, 32, 42, 0}, new boolean[] {true, true, true, true, false});
        canvas.keyPressed(-5);
        assertEquals("a losing hand with one card taken", 1, TestSpeaker.tones);

        TestSpeaker.tones = 0;
        handWaitingForDraw(new int[] {2, 15, 28, 41, 0}, new boolean[] {true, true, true, true, false});
        canvas.keyPressed(-5);
        // Winning with one card taken gives the tick plus the win tones, so more than one.
        assertTrue("four deuces with one card taken", TestSpeaker.tones > 1);

        canvas.sound = false;
        TestSpeaker.tones = 0;
        handWaitingForDraw(new int[] {2, 15, 28, 41, 0}, new boolean[] {true, true, true, true, false});
        canvas.keyPressed(-5);
        // With sound off no line is opened, so no tone is counted.
        assertEquals(0, TestSpeaker.tones);
    }
}

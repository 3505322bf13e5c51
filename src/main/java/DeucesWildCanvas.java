/*
 * Runs a deuces-wild video poker game on a full-screen canvas: it deals five cards, lets the
 * player hold some, draws replacements, ranks the final hand and pays out against the balance in
 * sum. Each card is a code from 1 to 52, and the static points and suit tables map that code to a
 * rank value and a suit number. Every hand-ranking test relies on sortCards having ordered the
 * hand by descending points, so the wild deuces (17 to 20) always come first. The select key
 * alternates between firstMove and secondMove plus check, with the secondMove flag recording which
 * step comes next. bKeyBoardOff blocks game keys while cards are being dealt.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DeucesWildCanvas extends FullCanvas {

    private int screenWidth;
    private int screenHeight;
    private int cardWidth;
    private int cardHeight;
    /**
     * Column of the hold cursor, kept between 0 and 4 by LEFT and RIGHT and reset to 0 after each
     * scored hand.
     */
    private int selected;
    /**
     * Stake of 1 to 5 set by the number keys; it is deducted when a hand is dealt and multiplied
     * by the payout factor in check.
     */
    private int betSum;
    /**
     * Amount paid for the last scored hand, shown as PAID; it is cleared on each new deal.
     */
    private int betWin;
    private int selectedLine;
    /**
     * Set while cards are dealt, drawn or scored, so that keyPressed ignores game keys; the exit
     * keys are handled before this flag is tested.
     */
    private boolean bKeyBoardOff;
    private boolean bCleanBoard;
    /**
     * True between the deal and the draw; it decides whether select deals or draws, and whether
     * bet keys or hold keys respond.
     */
    private boolean secondMove;
    private static final int MAXBET = 5;
    private static final int CARDSDELAY = 500;
    private Sounds sounds = new Sounds();
    /**
     * Card codes in the five positions; 0 and -1 are both painted as a card back because paint
     * only draws codes above 0.
     */
    private int[] pcards = {
        0, 0, 0, 0, 0};
    /**
     * Y offsets of the ten payout rows, 9 pixels apart; entry n-1 belongs to payout line n.
     */
    private int[] selectedY = {
        6, 15, 24, 33, 42, 51, 60, 69, 78, 87};
    /**
     * Hold flags per position; a held card is kept by secondMove, and an unheld one is replaced.
     */
    private boolean[] buttons = {
        false, false, false, false, false};
    /**
     * Top-left corner of the card row; cards sit 32 pixels apart, so card i starts at x = 9 +
     * 32*i.
     */
    private static int PX = 9;
    private static int PY = 108;
    /**
     * Player balance; keyPressed copies it back to the midlet before saving when the game is left.
     */
    int sum;
    private String message = "";
    private DeucesWild midlet;
    private Random random = new Random();
    boolean sound;
    private final long MIN_MEMORY = 70000;
    private Font font;    
    /**
     * Rank value per card code, with index 0 unused: aces are 14, ranks 3 to 13 keep their number,
     * and the four deuces get 17 to 20 so that any value above 15 marks a wild card.
     */
    private static int[] points = new int[53];
    /**
     * Suit number 1 to 4 per code in blocks of 13; the loop leaves the deuce codes at 0, so the
     * checks treat deuces through points and not suit.
     */
    private static int[] suit = new int[53];
    /**
     * Codes already dealt in the current hand, stored from index 1 up to the first 0; it is
     * cleared only on the deal, so drawn replacements are recorded too.
     */
    private static int[] usedCards = new int[53];

    private static Image background;
    private static Image back;
    private static Image redButton;
    private static Image selectedGreenButton;
    private static Image selectedRedButton;
    private static Image spades;
    private static Image clubs;
    private static Image diamonds;
    private static Image hearts;
    private static Image deuce;
    private static Image[] selectedImage = new Image[10];

    /**
     * Each loaded resource advances the gauge by one, as do the font and the table fill, for 22
     * steps when everything loads. The images are static, so every instance shares the last loaded
     * set.
     */
    DeucesWildCanvas(DeucesWild midlet,
            Gauge gauge) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        gauge.setValue(gauge.getValue() + 1);        

        try {
            selectedRedButton = Image.createImage("/selectedRedButton.png");
            gauge.setValue(gauge.getValue() + 1);
            selectedGreenButton = Image.createImage("/selectedGreenButton.png");
            gauge.setValue(gauge.getValue() + 1);
            background = Image.createImage("/background.png");
            gauge.setValue(gauge.getValue() + 1);
            deuce = Image.createImage("/deuce.png");
            gauge.setValue(gauge.getValue() + 1);
            spades = Image.createImage("/1.png");
            gauge.setValue(gauge.getValue() + 1);
            clubs = Image.createImage("/2.png");
            gauge.setValue(gauge.getValue() + 1);
            diamonds = Image.createImage("/3.png");
            gauge.setValue(gauge.getValue() + 1);
            hearts = Image.createImage("/4.png");
            gauge.setValue(gauge.getValue() + 1);            
            back = Image.createImage("/back.png");
            gauge.setValue(gauge.getValue() + 1);
            redButton = Image.createImage("/redButton.png");
            gauge.setValue(gauge.getValue() + 1);            
            selectedImage[0] = Image.createImage("/NRF.png");
            gauge.setValue(gauge.getValue() + 1);
            selectedImage[1] = Image.createImage("/FD.png");
            gauge.setValue(gauge.getValue() + 1);
            selectedImage[2] = Image.createImage("/RF.png");
            gauge.setValue(gauge.getValue() + 1);
            selectedImage[3] = Image.createImage("/5K.png");
            gauge.setValue(gauge.getValue() + 1);
            selectedImage[4] = Image.createImage("/SF.png");
            gauge.setValue(gauge.getValue() + 1);            
            selectedImage[5] = Image.createImage("/4K.png");
            gauge.setValue(gauge.getValue() + 1);            
            selectedImage[6] = Image.createImage("/FH.png");
            gauge.setValue(gauge.getValue() + 1);            
            selectedImage[7] = Image.createImage("/F.png");
            gauge.setValue(gauge.getValue() + 1);            
            selectedImage[8] = Image.createImage("/S.png");
            gauge.setValue(gauge.getValue() + 1);
            selectedImage[9] = Image.createImage("/3K.png");
            gauge.setValue(gauge.getValue() + 1);

            // This table fill sits inside the same try block as the image loads, so it only runs
            // if every load before it succeeded.
            points[0] = 0;
            points[1] = 14;
            suit[1] = 1;
            points[14] = 14;
            suit[14] = 2;
            points[27] = 14;
            suit[27] = 3;
            points[40] = 14;
            suit[40] = 4;
            // The deuces get distinct values above 15, so they sort ahead of aces, and check can
            // test for a wild card with points > 15.
            points[2] = 17;
            points[15] = 18;
            points[28] = 19;
            points[41] = 20;
            // For i = 5, codes 5, 18, 31 and 44 all get points 5, with suits 1, 2, 3 and 4.
            for (int i = 3; i < 14; i++) {
                points[i] = i;
                suit[i] = 1;
                points[i + 13] = i;
                suit[i + 13] = 2;
                points[i + 26] = i;
                suit[i + 26] = 3;
                points[i + 39] = i;
                suit[i + 39] = 4;
            }
            gauge.setValue(gauge.getValue() + 1);
        } catch (NullPointerException e) {
        } catch (IOException e) {
        }
        
        sound = true;
        this.midlet = midlet;        
        screenWidth = getWidth();
        screenHeight = getHeight();
        // The card size comes from the back image and is used to centre suit images and to place
        // corner labels.
        cardWidth = back.getWidth();
        cardHeight = back.getHeight();
        betSum = 1;

        selected = 0;

    }

    /**
     * Starts a session with the balance given by the midlet. The hand and its holds are cleared,
     * but betSum is left as it was.
     */
    public void init(int sum) {
        System.out.println("inside init()");
        this.sum = sum;
        selected = 0;
        selectedLine = 0;
        betWin = 0;
        secondMove = false;
        // Zero codes paint as backs, and with secondMove false the next select press deals a new
        // hand.
        pcards[0] = pcards[1] = pcards[2] = pcards[3] = pcards[4] = 0;
        buttons[0] = buttons[1] = buttons[2] = buttons[3] = buttons[4] = false;
    }

    /**
     * Draws the table, the five cards, the hold markers, the winning payout row and the balance,
     * paid and bet texts, reading only fields that the move methods set before they call repaint.
     */
    public void paint(Graphics g) {
        g.setFont(font);
        g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
        for (int i = 0; i < 5; i++) {
            if (pcards[i] > 0) {
                drawCard(pcards[i], PX + 32 * i, PY, g);
            } else {
                g.drawImage(back, PX + 32 * i, PY,
                        Graphics.LEFT | Graphics.TOP);
            }
        }
        g.setColor(0, 0, 0);
        for (int i = 0; i < 5; i++) {
            // A held card shows a red marker, with its selected variant under the cursor; an
            // unheld card shows a marker only while the cursor is on it.
            if (buttons[i]) {
                if (selected == i) {
                    g.drawImage(selectedRedButton, PX + 15 + 32 * i, PY + 54,
                            Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(redButton, PX + 15 + 32 * i, PY + 54,
                            Graphics.HCENTER | Graphics.TOP);
                }
            } else {
                if (selected == i) {
                    g.drawImage(selectedGreenButton, PX + 15 + 32 * i, PY + 54,
                            Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
        
        // selectedLine is 0 when nothing is won. Otherwise it indexes the payout image and its row
        // offset in selectedY[], where entry n-1 belongs to line n.
        if (selectedLine > 0)
            g.drawImage(selectedImage[selectedLine-1], 5, selectedY[selectedLine-1], Graphics.LEFT | Graphics.TOP);

        g.setFont(font);
        g.setColor(255, 255, 0);
        g.drawString("PAID:" + betWin, screenWidth - 8, screenHeight - 6, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawString("$" + sum, 9, screenHeight - 6, Graphics.LEFT | Graphics.BOTTOM);

        // Centres the bet text by subtracting half its pixel width from the screen middle.
        g.drawString("BET:" + betSum,
                screenWidth / 2 - font.stringWidth("BET:" + betSum) / 2,
                screenHeight - 6,
                Graphics.LEFT | Graphics.BOTTOM);
    }

    /**
     * Picks the suit image from the block that the code falls in (1 to 13, 14 to 26, 27 to 39, 40
     * to 52) and sets black or red for the labels, then draws the rank in two corners from
     * points[k].
     */
    private void drawCard(int k, int x, int y, Graphics g) {
        // Codes 2, 15, 28 and 41 are the deuces; they get their own image and a literal "2" label,
        // because their points values of 17 to 20 match no case in the switch below.
        if ((k != 2) && (k != 15) && (k != 28) && (k != 41)) {
            if (k < 14) {
                g.drawImage(spades, x + cardWidth / 2, y + cardHeight / 2,
                        Graphics.VCENTER | Graphics.HCENTER);
                g.setColor(0, 0, 0);
            } else {
                if (k < 27) {
                    g.drawImage(clubs, x + cardWidth / 2, y + cardHeight / 2,
                            Graphics.VCENTER | Graphics.HCENTER);
                    g.setColor(0, 0, 0);
                } else {
                    if (k < 40) {
                        g.drawImage(diamonds, x + cardWidth / 2, y + cardHeight / 2,
                                Graphics.VCENTER | Graphics.HCENTER);
                        g.setColor(255, 0, 0);
                    } else {
                        g.drawImage(hearts, x + cardWidth / 2, y + cardHeight / 2,
                                Graphics.VCENTER | Graphics.HCENTER);
                        g.setColor(255, 0, 0);
                    }
                }
            }
        } else {
            g.drawImage(deuce, x + cardWidth / 2, y + cardHeight / 2,
                    Graphics.VCENTER | Graphics.HCENTER);
            g.setColor(0, 0, 0);

            g.drawString("2", x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
            g.drawString("2", x + cardWidth - 1, y + cardHeight, Graphics.RIGHT | Graphics.BOTTOM);
        }
        g.setFont(font);

        // Value 1 is also drawn as "A", because an ace's points entry can be lowered to 1 for a
        // low straight.
        switch (points[k]) {
            case 1:
            case 14:
                g.drawString("A", x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
                g.drawString("A", x + cardWidth - 1, y + cardHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 10:
                g.drawString("10", x + 1, y + 2, Graphics.LEFT | Graphics.TOP);
                g.drawString("10", x + cardWidth - 1, y + cardHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 11:
                g.drawString("J", x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
                g.drawString("J", x + cardWidth - 1, y + cardHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 12:
                g.drawString("Q", x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
                g.drawString("Q", x + cardWidth - 1, y + cardHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 13:
                g.drawString("K", x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
                g.drawString("K", x + cardWidth - 1, y + cardHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                g.drawString(points[k] + "", x + 2, y + 2, Graphics.LEFT | Graphics.TOP);
                g.drawString(points[k] + "", x + cardWidth - 1, y + cardHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
        }
    }

    /**
     * Codes -6 and -7 save the balance and switch back to the midlet's main list even while the
     * keyboard is blocked. Select (-5) deals or draws, keys 1 to 5 set the bet before a deal, and
     * the direction keys move the cursor or toggle holds only between deal and draw.
     */
    protected void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -7) {
            midlet.sum = sum;
            midlet.saveBalance();
            midlet.currentDisplayable = midlet.mainList;
            midlet.display.setCurrent(midlet.currentDisplayable);
        }

        if (bKeyBoardOff) {
            return;
        }        
        // The draw is scored at once by check; the deal leaves secondMove true, so the next select
        // press draws.
        if (keyCode == -5) {
            if (secondMove) {
                secondMove();
                check(pcards);
            } else {
                firstMove();
            }
        }
        
        // Changing the bet clears the shown hand to backs; these keys are ignored between deal and
        // draw, so the stake of a dealt hand cannot change.
        if (!secondMove && keyCode == KEY_NUM1) {
            pcards[0] = pcards[1] = pcards[2] = pcards[3] = pcards[4] = 0;
            betSum = 1;
            repaint();
            serviceRepaints();
        }
        if (!secondMove && keyCode == KEY_NUM2) {
            pcards[0] = pcards[1] = pcards[2] = pcards[3] = pcards[4] = 0;
            betSum = 2;
            repaint();
            serviceRepaints();
        }
        if (!secondMove && keyCode == KEY_NUM3) {
            pcards[0] = pcards[1] = pcards[2] = pcards[3] = pcards[4] = 0;
            betSum = 3;
            repaint();
            serviceRepaints();
        }
        if (!secondMove && keyCode == KEY_NUM4) {
            pcards[0] = pcards[1] = pcards[2] = pcards[3] = pcards[4] = 0;
            betSum = 4;
            repaint();
            serviceRepaints();
        }
        if (!secondMove && keyCode == KEY_NUM5) {
            pcards[0] = pcards[1] = pcards[2] = pcards[3] = pcards[4] = 0;
            betSum = 5;
            repaint();
            serviceRepaints();
        }

        // From here on only hold handling remains, and it is valid only after a deal.
        if (!secondMove) {
            return;
        }
        // UP and DOWN both toggle the hold at the cursor; for example, pressing UP twice on column
        // 2 leaves it unheld again.
        if (getGameAction(keyCode) == UP || getGameAction(keyCode) == DOWN) {
            buttons[selected] = !buttons[selected];
            repaint();
            serviceRepaints();            
        } else {
            if (getGameAction(keyCode) == RIGHT) {
                if (selected < 4) {
                    selected++;
                }
                repaint();
                serviceRepaints();
            } else {
                if (getGameAction(keyCode) == LEFT) {
                    if (selected > 0) {
                        selected--;
                    }
                    repaint();
                    serviceRepaints();
                }
            }
        }
    }

    /**
     * Charges betSum against the balance, then deals five fresh cards one at a time with a 500 ms
     * pause and a repaint after each, so the player sees them arrive, and finally sorts them for
     * check.
     */
    private void firstMove() {
        sum -= betSum;

        // Restores all four aces to 14, undoing any lowering to 1 left in the shared points table
        // from an earlier hand.
        points[1] = points[14] = points[27] = points[40] = 14;
        bKeyBoardOff = true;
        secondMove = true;

        betWin = 0;
        selectedLine = 0;
        // Clearing the used list starts a fresh 52-card deck for this hand; takecard relies on the
        // first 0 entry to mark the end.
        for (int i = 0; i < 53; i++) {
            usedCards[i] = 0;
        }
        System.out.println("Move");
        pcards[0] = pcards[1] = pcards[2] = pcards[3] = pcards[4] = 0;
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(CARDSDELAY);
        } catch (InterruptedException e) {
        }
        for (int i = 0; i < 5; i++) {
            pcards[i] = takecard();
            try {
                Thread.sleep(CARDSDELAY);
            } catch (InterruptedException e) {
            }
            repaint();
            serviceRepaints();
        }

        // Sorting happens after the dealing animation, so cards appear in deal order first and
        // then jump to rank order.
        sortCards();

        // A-5-4-3-2: the ace counts low
        if (points[pcards[0]] == 14 && points[pcards[1]] == 5 && points[pcards[2]] == 4 && points[pcards[3]] == 3 && points[pcards[4]] == 2) {
            // Writing into the static points table changes the value for this card code itself,
            // and it stays that way until a later deal or check resets the aces to 14.
            points[pcards[0]] = 1;
            sortCards();
        }
        try {
            Thread.sleep(CARDSDELAY);
        } catch (InterruptedException e) {
        }
        repaint();
        serviceRepaints();
        bKeyBoardOff = false;
    }

    /**
     * Exchange sort by descending points over the five positions, for example 5, 17, 14, 9, 9
     * becomes 17, 14, 9, 9, 5. Cards of equal value keep no particular order, and check only
     * compares their points and suits.
     */
    private void sortCards() {
        int t;
        for (int i = 0; i < 5; i++) {
            for (int j = i + 1; j < 5; j++) {
                if (points[pcards[i]] < points[pcards[j]]) {
                    t = pcards[i];
                    pcards[i] = pcards[j];
                    pcards[j] = t;
                }
            }
            repaint();
            serviceRepaints();
        }

    }

    /**
     * Replaces every unheld card from the same deck, first showing a back (-1) and then the new
     * card with pauses between them, then re-sorts so that check sees wild cards first.
     */
    private void secondMove() {
        bKeyBoardOff = true;
        secondMove = false;

        System.out.println("ChangeCard");

        for (int i = 0; i < 5; i++) {
            if (!buttons[i]) {
                pcards[i] = -1;
                try {
                    Thread.sleep(CARDSDELAY);
                } catch (InterruptedException e) {
                }
                repaint();
                serviceRepaints();
                pcards[i] = takecard();
                try {
                    Thread.sleep(CARDSDELAY);
                } catch (InterruptedException e) {
                }
                repaint();
                serviceRepaints();
            }
        }

        // Hold flags are not moved with the cards here; check clears them right after this call.
        sortCards();

        repaint();
        serviceRepaints();
        bKeyBoardOff = false;
    }

    /**
     * Tests the ranks from highest to lowest on the descending hand p, so the first match wins.
     * The order matters because the later tests do not exclude the stronger hands before them. The
     * result becomes a payout factor, a payout line and a balance credit.
     */
    private void check(int[] p) {
        int handRank = 0;
        bKeyBoardOff = true;
        // Royal Flush: A, K, Q, J, 10 all of same suit
        if (points[p[0]] == 14 && points[p[1]] == 13 && points[p[2]] == 12
                && points[p[3]] == 11 && points[p[4]] == 10 && suit[p[0]] == suit[p[1]] && suit[p[1]] == suit[p[2]] && suit[p[2]] == suit[p[3]] && suit[p[3]] == suit[p[4]]) {
            // Needs no wild card, since an ace (14) must lead and every suit must match.
            handRank = 10;
            System.out.println("Natural Royal Flush: A, K, Q, J, 10 all of same suit");
        } //Four Deuces
        else if (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] > 15 && points[p[3]] > 15) {
            // Only four deuces exist, so four values above 15 means p[0] to p[3] are the deuces
            // and p[4] is any card.
            handRank = 9;
            System.out.println("Four Deuces");
        } //Wild Royal Flush: Same as a Royal Flush, except when using one or 
        //more Deuce Wilds.
        else if (points[p[0]] > 15 && suit[p[4]] == suit[p[3]]
                && (suit[p[3]] == suit[p[2]] || points[p[2]] > 15)
                && (suit[p[3]] == suit[p[1]] || points[p[1]] > 15)
                && points[p[1]] > 9 && points[p[2]] > 9 && points[p[3]] > 9 && points[p[4]] > 9) {
            // At least one wild card leads, the other cards are all 10 or above, and every card
            // that isn't wild shares p[4]'s suit; for example 17, A, K, J, 10 of one suit.
            handRank = 8;
            System.out.println("Royal Flush: A, K, Q, J, 10 all of same suit");
        } //Five of a Kind
        else if (points[p[0]] > 15
                && (points[p[4]] == points[p[3]]
                && (points[p[4]] == points[p[2]] || points[p[2]] > 15)
                && (points[p[4]] == points[p[1]] || points[p[1]] > 15))) {
            // A wild card leads and every card that isn't wild equals p[4]; for example 17, 18, 9,
            // 9, 9.
            handRank = 7;
            System.out.println("Five of a Kind");
        } //Straight Flush: Five cards of the same suit in sequence
        else if ((suit[p[4]] == suit[p[3]] && (suit[p[4]] == suit[p[2]] || points[p[2]] > 15) && (suit[p[4]] == suit[p[1]] || points[p[1]] > 15) && (suit[p[4]] == suit[p[0]] || points[p[0]] > 15) && ((points[p[3]] < points[p[4]] + 5 && (points[p[2]] < points[p[4]] + 5 || points[p[2]] > 15) && (points[p[1]] < points[p[4]] + 5 || points[p[1]] > 15) && (points[p[0]] < points[p[4]] + 5 || points[p[0]] > 15)) || (points[p[0]] > 15 && points[p[1]] == 14 && points[p[2]] == 5 && points[p[3]] == 4 && points[p[4]] == 3) || (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] == 14 && points[p[3]] == 5 && points[p[4]] == 4) || (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] == 14 && points[p[3]] == 4 && points[p[4]] == 3) || (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] == 14 && points[p[3]] == 5 && points[p[4]] == 3) || (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] > 15 && points[p[3]] == 14 && points[p[4]] <= 5)))) {
            // Every card that isn't wild matches p[4]'s suit and lies less than 5 above p[4], for
            // example 17, K, Q, J, 9 with the deuce as 10. Cards of one suit can't repeat a rank
            // in one deck, so no pair check is needed. The extra clauses cover low straights where
            // the ace still counts 14.
            handRank = 6;
            System.out.println("Straight Flush: Five cards of the same suit in sequence");
        } //Four of a Kind: Four cards of the same rank
        else if ((points[p[1]] == points[p[2]] || points[p[1]] > 15) && (points[p[2]] == points[p[3]] || points[p[2]] > 15) && (points[p[0]] > 15 || points[p[4]] == points[p[3]] || points[p[0]] == points[p[1]]) || (points[p[0]] > 15 && (points[p[2]] == points[p[3]] || points[p[1]] > 15) && points[p[3]] == points[p[4]])) {

            // For example 9, 9, 9, 9, 4 passes the first group, and 17, 9, 5, 5, 5 passes the
            // second through the wild card plus three 5s.
            handRank = 5;
            System.out.println("4 of a Kind: Four cards of the same rank");

        } //Full House: 3 of a Kind and a Pair 
        else if ((points[p[0]] == points[p[1]] || points[p[0]] > 15) && points[p[3]] == points[p[4]] && (points[p[1]] == points[p[2]] || points[p[1]] > 15 || points[p[2]] == points[p[3]])) {
            // For example K, K, K, 4, 4, or 17, K, K, 4, 4 with the deuce completing the three.
            handRank = 4;
            System.out.println("Full House: 3 of a Kind and a Pair");
        } //Flush: Five cards of the same suit 
        else if (suit[p[4]] == suit[p[3]] && (suit[p[4]] == suit[p[2]] || points[p[2]] > 15) && (suit[p[4]] == suit[p[1]] || points[p[1]] > 15) && (suit[p[4]] == suit[p[0]] || points[p[0]] > 15)) {
            // The same suit test as the straight flush but without the rank spread, for example
            // 17, J, 8, 6, 3 of one suit.
            handRank = 3;
            System.out.println("Flush: Five cards of the same suit ");
        } //Straight: Five cards in sequence
        else if ((!(((points[p[0]] >= points[p[4]] + 5
                && points[p[0]] <= 15
                || ((points[p[1]] >= points[p[4]] + 5
                || points[p[1]] >= points[p[0]])
                && points[p[1]] <= 15))
                || (((points[p[2]]
                >= points[p[4]] + 5
                || points[p[2]]
                >= points[p[1]])
                && points[p[2]]
                <= 15)
                || (points[p[3]]
                >= points[p[4]] + 5
                || points[p[3]]
                >= points[p[2]]))
                || points[p[3]] <= points[p[4]]))
                || (points[p[0]] > 15 && points[p[1]] == 14 && points[p[2]] == 5 && points[p[3]] == 4 && points[p[4]] == 3)
                || (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] == 14 && points[p[3]] == 5 && points[p[4]] == 4)
                || (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] == 14 && points[p[3]] == 4 && points[p[4]] == 3)
                || (points[p[0]] > 15 && points[p[1]] > 15 && points[p[2]] == 14 && points[p[3]] == 5 && points[p[4]] == 3))) {
            // The negated test rejects any card that isn't wild and lies 5 or more above p[4] or
            // equals its neighbour. For example 17, 9, 8, 6, 5 passes, with the deuce as 7, while
            // 9, 8, 8, 6, 5 fails on the pair. The clauses after it accept low straights with wild
            // cards and the ace at 14.
            handRank = 2;
            System.out.println("Straight: Five cards in sequence");
        } else {
            // Aces are set back to 14 before the last test, so a lowered ace compares at its
            // normal value there.
            points[1] = points[14] = points[27] = points[40] = 14;
            //3 of a Kind: Three cards of the same rank
            if ((points[p[1]] == points[p[2]] && points[p[0]] == points[p[1]]) || (points[p[1]] == points[p[2]] && points[p[2]] == points[p[3]]) || (points[p[2]] == points[p[3]] && points[p[3]] == points[p[4]]) || (points[p[0]] > 15 && points[p[1]] > 15) || (points[p[0]] > 15 && ((points[p[1]] == points[p[2]] || points[p[2]] == points[p[3]] || points[p[3]] == points[p[4]])))) {
                // Matches three equal cards that are not wild, two wild cards, or one wild card
                // next to any pair among p[1] to p[4]; for example 17, Q, 8, 8, 3.
                handRank = 1;
                System.out.println("3 of a Kind: Three cards of the same rank");
            } else {
                handRank = 0;
            }
        }

        // The win sound plays for any paying rank, before the balance is updated.
        if (sound && handRank > 0) {
            sounds.playWinSound();
        }
        
        switch (handRank) {
            case 0:
                betWin = 0;
                selectedLine = 0;
                break;
            case 1:                
                betWin = betSum * 1;
                sum += betWin;
                selectedLine = 10;
                break;
            case 2:                
                betWin = betSum * 2;
                sum += betWin;
                selectedLine = 9;
                break;
            case 3:
                betWin = betSum * 3;
                sum += betWin;
                selectedLine = 8;
                break;
            case 4:
                betWin = betSum * 4;
                sum += betWin;
                selectedLine = 7;
                break;
            case 5:
                betWin = betSum * 4;
                sum += betWin;
                selectedLine = 6;
                break;
            case 6:
                betWin = betSum * 9;
                sum += betWin;
                selectedLine = 5;
                break;
            case 7:
                betWin = betSum * 15;
                sum += betWin;
                selectedLine = 4;
                break;
            case 8:
                betWin = betSum * 20;
                sum += betWin;
                selectedLine = 3;
                break;
            case 9:
                betWin = betSum * 200;
                sum += betWin;
                selectedLine = 2;
                break;
            case 10:
                betWin = betSum * 250;
                sum += betWin;
                selectedLine = 1;                
                break;
        }
        System.out.println(selectedLine + "");
        // Holds and the cursor are cleared here, so the next deal starts with no cards held.
        selected = 0;
        buttons[0] = buttons[1] = buttons[2] = buttons[3] = buttons[4] = false;
        repaint();
        serviceRepaints();


        bKeyBoardOff = false;
    }
    
    /**
     * Returns a code from 1 to 52 that is not in usedCards, records it in the first free slot and
     * plays the card sound when sound is on.
     */
    private int takecard() {        
        if (sound)
            sounds.playCardSound();
        
        // redraw whenever the card was already dealt in this hand
        int j = 1, k;
        // The remainder of the absolute value by 52 gives 0 to 51, and adding 1 turns it into a
        // card code.
        k = Math.abs(random.nextInt()) % 52 + 1;
        // The scan restarts from index 1 with a new draw whenever k is found. For example, with
        // used 7 and 30 and a first draw of 30, the scan hits 30 at index 2 and redraws, say 12,
        // then passes 7 and 30 and stops at index 3.
        while (usedCards[j] != 0) {
            if (usedCards[j] == k) {
                j = 0;
                k = Math.abs(random.nextInt()) % 52 + 1;
            }
            j++;
        }

        // The loop exits at the first empty slot, which becomes the end of the used list for this
        // k.
        usedCards[j] = k;
        System.out.println("k=" + k);
        return k;
    }

    /**
     * Repaints at once when the canvas becomes visible again, for example on returning from the
     * main list.
     */
    protected void showNotify() {
        repaint();
        serviceRepaints();        
    }
}

/*
 * Tests lower-level rules on one MIDlet started once for the class: the local top five's ordering
 * and its reload from the record store, the pause-aware countdown, menu and country-choice
 * wrap-around, and how drawDigits pads numbers, checked by reading pixels back.
 */
package game;

import static game.Phone.DOWN;
import static game.Phone.FIRE;
import static game.Phone.LEFT;
import static game.Phone.RIGHT;
import static game.Phone.UP;
import static game.Phone.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.engine.GameRenderer;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that the game's jobs rest on. */
public class GameRulesTest {
    /**
     * Shared by every test here and changed by some of them.
     */
    private static GameMIDlet midlet;

    @BeforeClass
    public static void startThePhone() throws Exception {
        midlet = Phone.start();
    }

    @Test
    public void aScoreTakesItsPlaceInTheTopFiveAndIsReadBackAtStart() throws Exception {
        midlet.topNames = new String[] {"V", "W", "X", "Y", "Z"};
        midlet.topScores = new int[] {500, 400, 300, 200, 100};
        midlet.playerName = "NEW";
        midlet.playerEmail = "new@example.uz";
        ScoreForm form = new ScoreForm(midlet);
        // 350 beats 300, so it goes in third and everything below moves down one, dropping Z's
        // 100.
        form.setMode(false, 350);
        form.saveScores();
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, midlet.topScores);
        assertArrayEquals(new String[] {"V", "W", "NEW", "X", "Y"}, midlet.topNames);

        // 100 does not beat the lowest, 200, so the table stays as it was.
        form.setMode(false, 100);
        form.saveScores();
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, midlet.topScores);

        // After the arrays and the e-mail are cleared, startApp must read all of them back from
        // the record store.
        midlet.topNames = new String[5];
        midlet.topScores = new int[5];
        midlet.playerEmail = null;
        midlet.startApp();
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, midlet.topScores);
        assertArrayEquals(new String[] {"V", "W", "NEW", "X", "Y"}, midlet.topNames);
        assertEquals("new@example.uz", midlet.playerEmail);
    }

    @Test
    public void theClockCountsDownToTheEndOfTheGameButNotWhilePaused() throws Exception {
        GameCanvas2 canvas = new GameCanvas2(midlet, midlet.screen.core);
        // While paused for a second and a half, the clock must not move from 2 and the game stays
        // at stage 0.
        canvas.paused = true;
        canvas.session.timeLeft = 2;
        Thread.sleep(1500);
        assertEquals(2, canvas.session.timeLeft);
        assertEquals(0, canvas.session.stage);

        canvas.paused = false;
        long start = System.currentTimeMillis();
        Phone.waitFor("the end of the game", () -> canvas.session.stage == -1);
        assertEquals(0, canvas.session.timeLeft);
        // The first tick can come at once after unpausing, so only one whole second of the two is
        // certain.
        assertTrue("two seconds went by in less than one", System.currentTimeMillis() - start >= 1000);
    }

    @Test
    public void theMenuWrapsAroundBothWays() throws Exception {
        GameCanvas2 screen = Phone.menu().screen;
        // UP twice from the first of seven items wraps to the last and then the sixth, menu state
        // 5; back on the menu, seven DOWNs go once around to the first item, menu state 10.
        press(UP, UP, FIRE);
        assertEquals(5, screen.menu.state);
        press(FIRE, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(10, screen.menu.state);
    }

    @Test
    public void theCountryPickerWrapsAroundAndPicksTheCountryShown() throws Exception {
        CountryPicker picker = new CountryPicker(midlet.screen);
        // Keys go straight to handleKey on the phone's thread, with a ScoreForm already on the
        // screen.
        Phone.onPhone(() -> {
            midlet.screen.scoreForm = new ScoreForm(midlet);
            picker.handleKey(LEFT);
            picker.handleKey(UP);
            picker.handleKey(FIRE);
        });
        assertEquals("other", midlet.playerCountry);
        Phone.onPhone(() -> {
            picker.handleKey(RIGHT);
            picker.handleKey(DOWN);
            picker.handleKey(FIRE);
        });
        assertEquals("O'zbekiston", midlet.playerCountry);
    }

    @Test
    public void digitsAreDrawnTwoWideAtLeast() {
        Image[] digits = new Image[10];
        for (int i = 0; i < 10; i++) {
            // Each 1x1 digit image has blue i*20+10, so digit 5 gives 110, which reads back as
            // (110-10)/20 = 5.
            digits[i] = Image.createRGBImage(new int[] {0xff000000 | (i * 20 + 10)}, 1, 1, false);
        }
        // 0 and 7 are padded to two digits with nothing in the third place; 105 takes all three.
        assertArrayEquals(new int[] {0, 0, -1}, drawnDigits(digits, 0));
        assertArrayEquals(new int[] {0, 7, -1}, drawnDigits(digits, 7));
        assertArrayEquals(new int[] {1, 0, 5}, drawnDigits(digits, 105));
    }

    // the digits found at the places drawDigits uses, 14 pixels apart; -1 where none is
    private static int[] drawnDigits(Image[] digits, int value) {
        Image image = Image.createImage(60, 10);
        GameRenderer.drawDigits(image.getGraphics(), digits, 0, 2, value, 7, 0);
        int[] found = new int[3];
        for (int i = 0; i < found.length; i++) {
            int[] pixel = new int[1];
            image.getRGB(pixel, 0, 1, 7 + i * 14, 2, 1, 1);
            int blue = pixel[0] & 0xff;
            // A new mutable image is white, so blue 255 means nothing was drawn there.
            found[i] = blue == 0xff ? -1 : (blue - 10) / 20;
        }
        return found;
    }
}

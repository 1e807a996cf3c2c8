/*
 * Drives the whole game through MicroEmulator key presses. Each test starts the MIDlet, walks the
 * menus by key codes, reads or sets private fields through reflection or on the phone's event
 * thread, and waits for state numbers to change. A new local HTTP server for each test, reached as
 * the JVM's proxy, takes the scores the game sends and serves the world table, so the test can
 * read back what was sent.
 */
package game;

import static game.Phone.DOWN;
import static game.Phone.FIRE;
import static game.Phone.LEFT;
import static game.Phone.POUND;
import static game.Phone.RIGHT;
import static game.Phone.STAR;
import static game.Phone.UP;
import static game.Phone.field;
import static game.Phone.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.GameResources;
import backend.ScoreServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Each job of the game, played from its start as a player plays it. */
public class GameJobsTest {
    private ScoreServer server;

    @Before
    public void startScoreServer() throws Exception {
        // Port 0 lets the system pick a free port; the proxy properties then route plain HTTP
        // requests in this JVM, the emulated phone's included, to that server.
        server = new ScoreServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopScoreServer() {
        // Each test gets a new, empty server, so scores never carry over; stopping it frees the
        // port.
        server.stop();
    }

    @Test
    public void startShowsTheLoadingBarTheTitleAndTheMainMenu() throws Exception {
        GameMIDlet midlet = Phone.start();
        press(FIRE);
        assertEquals(1, midlet.screen.state);
        assertArrayEquals(new String[] {"O'yin", "Qo'llanma", "Ovoz yo'q", "Achkolar", "Dunyo achkosi", "O'yin haqida", "Chiqish"}, midlet.screen.core.menuItems);
    }

    @Test
    public void playMovesChargesFlicksAndRunsTheClockToTheResults() throws Exception {
        GameCanvas2 screen = Phone.menu().screen;
        press(FIRE);
        assertEquals(10, screen.menu.state);
        press(FIRE);
        assertEquals(3, screen.state);
        // Paddle position and charge are private, so they are read by reflection and polled, since
        // they change over frames while a key is held.
        Object session = screen.session;
        int x = intField(session, "paddleX");
        Phone.hold(LEFT);
        Phone.waitFor("a move left", () -> intField(session, "paddleX") < x);
        Phone.release(LEFT);
        int left = intField(session, "paddleX");
        Phone.hold(RIGHT);
        Phone.waitFor("a move right", () -> intField(session, "paddleX") > left);
        Phone.release(RIGHT);
        Phone.hold(FIRE);
        Phone.waitFor("the charge", () -> intField(session, "power") > 0);
        Phone.release(FIRE);
        Phone.waitFor("the flick", () -> intField(session, "power") == 0);

        // Cutting the clock to one second on the phone's own thread ends the game soon after:
        // first the banner stage, then the results, state 11.
        Phone.onPhone(() -> screen.session.timeLeft = 1);
        Phone.waitFor("the game-over banner", () -> screen.session.stage == -2);
        Phone.waitFor("the results", () -> screen.state == 11);
        assertEquals(1, screen.session.level);
        // Painting the results must not throw; the image itself is not inspected.
        Phone.paint(screen);
    }

    @Test
    public void poundPausesAndStarOpensThePauseMenu() throws Exception {
        GameCanvas2 screen = Phone.menu().screen;
        press(FIRE, FIRE);
        press(POUND);
        assertTrue(screen.paused);
        press(POUND);
        assertFalse(screen.paused);

        // STAR opens the four-item pause menu, state 99; its first item resumes play, unpaused.
        press(STAR);
        assertEquals(99, screen.menu.state);
        assertArrayEquals(new String[] {"Davomidan", "Yangi o'yin", "Bosh menyu", "Chiqish"}, screen.core.menuItems);
        press(FIRE);
        assertEquals(3, screen.state);
        assertFalse(screen.paused);

        // With the score set to 60, the second pause item starts a new game, which resets the
        // score to 0.
        Phone.onPhone(() -> screen.session.score = 60);
        press(STAR, DOWN, FIRE);
        assertEquals(3, screen.state);
        assertEquals(0, screen.session.score);
        Phone.paint(screen);

        press(STAR, DOWN, DOWN, FIRE);
        assertEquals(1, screen.state);
        assertEquals(0, screen.menu.state);
    }

    @Test
    public void aScoreIsSentFromTheFormAndKeptLocallyToo() throws Exception {
        GameMIDlet midlet = Phone.menu();
        GameCanvas2 screen = midlet.screen;
        Phone.playToResults(screen, 8000);
        press(FIRE);
        // FIRE on the results gives menu state 7, STAR leads to the country choice, state 10, and
        // RIGHT DOWN FIRE picks Bangladesh and opens the form.
        assertEquals(7, screen.menu.state);
        press(STAR);
        assertEquals(10, screen.state);
        press(RIGHT, DOWN, FIRE);
        assertEquals("Bangladesh", midlet.playerCountry);
        ScoreForm form = screen.scoreForm;
        Phone.waitFor("the form", () -> Phone.display().getCurrent() == form);

        // An empty name gets an alert and nothing is sent; going back returns to the game screen's
        // main menu with the server still empty.
        form.nameField.setString("");
        command(form, "okCommand");
        Phone.waitFor("the alert", () -> Phone.display().getCurrent() instanceof Alert);
        assertEquals("Ism va e-mailni kiriting", ((Alert) Phone.display().getCurrent()).getString());
        command(form, "backCommand");
        Phone.waitFor("the game's screen", () -> Phone.display().getCurrent() == screen);
        assertEquals(0, screen.menu.state);
        assertEquals("", topScores());

        // FIRE, STAR, FIRE reach the form again through the country choice, this time taking the
        // country it shows.
        Phone.playToResults(screen, 8000);
        press(FIRE, STAR, FIRE);
        ScoreForm filled = screen.scoreForm;
        filled.nameField.setString("G\u02bbulom");
        filled.emailField.setString("ali@example.uz");
        command(filled, "okCommand");
        // Both the local top five and the server get the score; the server's reply is the single
        // line of name, space and score.
        Phone.waitFor("the local top five", () -> Arrays.asList(midlet.topNames).contains("G\u02bbulom"));
        assertEquals("G\u02bbulom 8000\n", topScores());
        assertNull(((HttpConnection) field(filled, "connection")).getURL());

        // a server yet to answer holds only the sending, not the phone
        ScoreForm waiting;
        // A listening socket that never accepts becomes the proxy, so the send hangs; the phone
        // must still return to the game screen meanwhile.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The @Before method sets the proxy port again for the next test, so it is not
            // restored here.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            Phone.playToResults(screen, 7000);
            press(FIRE, STAR, FIRE);
            waiting = screen.scoreForm;
            command(waiting, "okCommand");
            Phone.waitFor("the game's screen", () -> Phone.display().getCurrent() == screen);
        }
        // Closing the socket at the end of the try ends the hung request, after which the form
        // holds one item.
        Phone.waitFor("the failed sending", () -> waiting.size() == 1);
    }

    @Test
    public void aScoreKeptOnlyLocallyStandsInTheTopFiveAfterARestart() throws Exception {
        GameMIDlet midlet = Phone.menu();
        Phone.playToResults(midlet.screen, 9000);
        // POUND on the results goes to the main menu without the form, yet the score is still
        // saved locally, under AAA.
        press(FIRE, POUND);
        assertEquals(0, midlet.screen.menu.state);
        assertEquals(9000, midlet.topScores[0]);
        assertEquals("AAA", midlet.topNames[0]);

        // Phone.start keeps the emulator's in-memory record store, so the new MIDlet reads back
        // the saved table.
        GameMIDlet restarted = Phone.start();
        assertNotSame(midlet, restarted);
        assertEquals(9000, restarted.topScores[0]);
        assertEquals("AAA", restarted.topNames[0]);
    }

    @Test
    public void achkolarShowsTheLocalTopFive() throws Exception {
        GameCanvas2 screen = Phone.menu().screen;
        press(DOWN, DOWN, DOWN, FIRE);
        assertEquals(3, screen.menu.state);
        Phone.paint(screen);
        press(FIRE);
        assertEquals(0, screen.menu.state);
    }

    @Test
    public void worldScoresComeFromTheServerAndScroll() throws Exception {
        // These are sent straight to the server through the proxy; the third belongs to another
        // game and must not appear, and the first name is UTF-8 percent-encoded.
        new URL("http://scores.example/backend/scoresubmission.asp?game=BarTopFieldGoal&name=G%CA%BBulom&score=300&series=N240_320+&email=v@example.uz&country=Peru").openStream().close();
        new URL("http://scores.example/backend/scoresubmission.asp?game=BarTopFieldGoal&name=Ali&score=500&series=N240_320+&email=a@example.uz&country=Peru").openStream().close();
        new URL("http://scores.example/backend/scoresubmission.asp?game=Other&name=Sami&score=900&series=N240_320+&email=s@example.uz&country=Peru").openStream().close();
        GameCanvas2 screen = Phone.menu().screen;
        press(DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(4, screen.menu.state);
        press(STAR);
        Phone.waitFor("the table", () -> screen.state == -4);
        // Entries come best first, numbered by rank, with null after the two that belong to this
        // game.
        assertArrayEquals(new String[] {"1. Ali 500", "2. G\u02bbulom 300", null}, Arrays.copyOf(screen.scoreScreen.entries, 3));
        // Ten rows with five shown leave 5 as the last scroll start, so six DOWNs stop there.
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(5, screen.scoreScreen.scroll);
        Phone.paint(screen);
        press(UP);
        assertEquals(4, screen.scoreScreen.scroll);
        press(FIRE);
        assertEquals(0, screen.menu.state);

        // With the server gone the request fails, entries stays null, and the table must still
        // paint.
        server.stop();
        // Four DOWNs again show that the menu cursor went back to the top on return.
        press(DOWN, DOWN, DOWN, DOWN, FIRE, STAR);
        Phone.waitFor("the table", () -> screen.state == -4);
        assertNull(screen.scoreScreen.entries);
        Phone.paint(screen);
    }

    @Test
    public void instructionsAndAboutShowTheirTextsAndGoBack() throws Exception {
        GameCanvas2 screen = Phone.menu().screen;
        press(DOWN, FIRE);
        assertEquals(21, screen.menu.state);
        assertTrue(shownText().startsWith("Bu o'yinni o'ynash uchun quyidagi tugmalar"));
        press(FIRE);
        assertEquals(0, screen.menu.state);
        press(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertEquals(5, screen.menu.state);
        assertTrue(shownText().startsWith("Bu o'yin portal.example saytida"));
        Phone.paint(screen);
        press(FIRE);
        assertEquals(0, screen.menu.state);
    }

    @Test
    public void theThirdItemSwitchesTheSoundOffAndOn() throws Exception {
        GameCanvas2 screen = Phone.menu().screen;
        // The third item closes and drops the music player and changes its label; FIRE again, with
        // the cursor still there, makes a new player.
        Player playing = (Player) field(screen.core, "musicPlayer");
        assertNotNull(playing);
        press(DOWN, DOWN, FIRE);
        assertEquals("Ovoz bor", screen.core.menuItems[2]);
        assertNull(field(screen.core, "musicPlayer"));
        assertEquals(Player.CLOSED, playing.getState());
        press(FIRE);
        assertEquals("Ovoz yo'q", screen.core.menuItems[2]);
        assertNotNull(field(screen.core, "musicPlayer"));
    }

    @Test
    public void chiqishEndsTheMidlet() throws Exception {
        GameMIDlet midlet = Phone.menu();
        // UP from the first item wraps to the last one, Chiqish; keyPressed alone is enough, and
        // the test waits for another MIDlet, or none, to be current.
        press(UP);
        Phone.display().keyPressed(FIRE);
        Phone.waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    private static String shownText() throws ReflectiveOperationException {
        // The lines are joined with single spaces because show drops the spaces where it breaks
        // lines; they come from the shared GameCanvas that drew the text.
        return String.join(" ", (String[]) field(GameResources.gameCanvas, "lines"));
    }

    /**
     * Wraps the checked reflection exception in an AssertionError so that this can be called
     * inside BooleanSupplier lambdas.
     */
    private static int intField(Object owner, String name) {
        try {
            return (Integer) field(owner, name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Fires a private soft-key Command on the phone's thread, as if the player had chosen it.
     */
    private static void command(ScoreForm form, String name) throws Exception {
        Command command = (Command) field(form, name);
        Phone.onPhone(() -> form.commandAction(command, form));
    }

    /**
     * The \A delimiter makes the whole reply one token; an empty reply has none and gives "".
     */
    private static String topScores() throws Exception {
        try (InputStream in = new URL("http://scores.example/backend/topscores.asp?game=BarTopFieldGoal").openStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}

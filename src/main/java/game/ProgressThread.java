/*
 * Loads the world score table on its own thread with one HTTP request, cuts the reply into at most
 * ten numbered lines, and then hands the ScoreScreen to the game whether or not the request
 * worked.
 */
package game;

import app.GameResources;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Reads this game's world scores from the score server, one UTF-8 "name score"
 * line each, best first, into a ScoreScreen that it then marks loaded.
 */
final class ProgressThread extends Thread {
    private final GameCanvas2 game;

    ProgressThread(GameCanvas2 game) {
        this.game = game;
    }

    public final void run() {
        // The screen is built before the request, so a failure still leaves one to show, with
        // entries null.
        ScoreScreen scores = new ScoreScreen(game);
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open("http://scores.example/backend/topscores.asp?game=" + GameResources.gameName);
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            String[] entries = new String[10];
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int count = 0;
            int c;
            // Bytes are gathered per line and decoded as UTF-8 only at the newline, so a character
            // of several bytes stays whole; carriage returns are dropped and reading stops after
            // ten lines.
            while (count < entries.length && (c = in.read()) != -1) {
                if (c == '\n') {
                    // Example: a second line of Ali 500 becomes "2. Ali 500"; slots after the last
                    // newline stay null.
                    entries[count] = (count + 1) + ". " + new String(line.toByteArray(), "UTF-8");
                    count++;
                    line.reset();
                } else if (c != '\r') {
                    line.write(c);
                }
            }
            in.close();
            scores.entries = entries;
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (IOException e) {
            }
        }
        // This is reached on failure too; the screen goes to the game only after its entries are
        // set.
        scores.loaded = true;
        game.scoreScreen = scores;
    }
}

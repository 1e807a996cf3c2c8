/*
 * Runs as the MIDlet: it configures GameResources for a 240x320 profile, creates the main canvas,
 * and restores the saved top scores and player details on start. Saved data arrives as one
 * delimited string through ScoreForm and is split into five name and score pairs plus name, email
 * and country. The canvas is shown only when nothing else is on screen. exitApp ends the
 * application through destroyApp and notifyDestroyed.
 */
package game;

import app.GameResources;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public GameCanvas2 screen;
    /**
     * Placeholder top-five names and zero scores, kept when no saved data exists or parsing fails.
     */
    String[] topNames = {"A", "B", "C", "D", "E"};
    int[] topScores = {0, 0, 0, 0, 0};
    String playerName;
    String playerEmail;
    String playerCountry;
    public Display display;

    public GameMIDlet() {

        // The profile must be applied before GameCanvas2 is built, because it sets the screen size
        // and creates the shared GameCanvas.
        GameResources gameResources = new GameResources();
        gameResources.setGameName("BarTopFieldGoal");
        gameResources.applyDeviceProfile("N240_320");
        display = Display.getDisplay(this);
        screen = new GameCanvas2(this, gameResources);
    }

    public void startApp() {
        ScoreForm.loadScores();
        // Expected layout:
        // name0@score0/name1*score1~name2^score2(name3)score3!name4#score4%name&email$country+.
        // Each field is cut at the first occurrence of its delimiters, so a name containing one of
        // them misaligns the later fields.
        if (ScoreForm.scoreData != null && !ScoreForm.scoreData.equals("")) {
            try {
                topNames[0] = ScoreForm.scoreData.substring(0, ScoreForm.scoreData.indexOf('@'));
                topScores[0] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('@') + 1, ScoreForm.scoreData.indexOf('/')));
                topNames[1] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('/') + 1, ScoreForm.scoreData.indexOf('*'));
                topScores[1] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('*') + 1, ScoreForm.scoreData.indexOf('~')));
                topNames[2] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('~') + 1, ScoreForm.scoreData.indexOf('^'));
                topScores[2] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('^') + 1, ScoreForm.scoreData.indexOf('(')));
                topNames[3] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('(') + 1, ScoreForm.scoreData.indexOf(')'));
                topScores[3] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf(')') + 1, ScoreForm.scoreData.indexOf('!')));
                topNames[4] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('!') + 1, ScoreForm.scoreData.indexOf('#'));
                topScores[4] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('#') + 1, ScoreForm.scoreData.indexOf('%')));
                playerName = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('%') + 1, ScoreForm.scoreData.indexOf('&'));
                playerEmail = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('&') + 1, ScoreForm.scoreData.indexOf('$'));
                playerCountry = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('$') + 1, ScoreForm.scoreData.indexOf('+'));
            } catch (Exception e) {
                // Fields parsed before the failure keep their new values, and the rest keep their
                // previous ones.
                System.out.println(e);
                System.out.println("xxxxxxxxxxxx");
            }
        }
        // On a resume after pauseApp the current screen is kept rather than replaced by the
        // canvas.
        if (Display.getDisplay(this).getCurrent() == null) {
            display.setCurrent(screen);
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public final void exitApp() {
        try {
            destroyApp(false);
            notifyDestroyed();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
}

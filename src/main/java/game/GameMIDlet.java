package game;

import app.GameResources;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public GameCanvas2 screen;
    String[] itemNames = {"A", "B", "C", "D", "E"};
    int[] itemValues = {0, 0, 0, 0, 0};
    String dataFieldOne;
    String dataFieldTwo;
    String dataFieldThree;
    public Display display;

    public GameMIDlet() {

        GameResources gameResources = new GameResources();
        gameResources.setGameName("BarTopFieldGoal");
        gameResources.applyDeviceProfile("N240_320");
        display = Display.getDisplay(this);
        screen = new GameCanvas2(this, gameResources);
    }

    public void startApp() {
        ScoreForm.loadScores();
        if (ScoreForm.scoreData != null && !ScoreForm.scoreData.equals("")) {
            try {
                itemNames[0] = ScoreForm.scoreData.substring(0, ScoreForm.scoreData.indexOf('@'));
                itemValues[0] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('@') + 1, ScoreForm.scoreData.indexOf('/')));
                itemNames[1] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('/') + 1, ScoreForm.scoreData.indexOf('*'));
                itemValues[1] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('*') + 1, ScoreForm.scoreData.indexOf('~')));
                itemNames[2] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('~') + 1, ScoreForm.scoreData.indexOf('^'));
                itemValues[2] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('^') + 1, ScoreForm.scoreData.indexOf('(')));
                itemNames[3] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('(') + 1, ScoreForm.scoreData.indexOf(')'));
                itemValues[3] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf(')') + 1, ScoreForm.scoreData.indexOf('!')));
                itemNames[4] = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('!') + 1, ScoreForm.scoreData.indexOf('#'));
                itemValues[4] = Integer.parseInt(ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('#') + 1, ScoreForm.scoreData.indexOf('%')));
                dataFieldOne = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('%') + 1, ScoreForm.scoreData.indexOf('&'));
                dataFieldTwo = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('&') + 1, ScoreForm.scoreData.indexOf('$'));
                dataFieldThree = ScoreForm.scoreData.substring(ScoreForm.scoreData.indexOf('$') + 1, ScoreForm.scoreData.indexOf('+'));
            } catch (Exception e) {
                System.out.println(e);
                System.out.println("xxxxxxxxxxxx");
            }
        }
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

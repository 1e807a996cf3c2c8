package game;

import app.GameResources;
import app.font.FontLoader;

/**
 * The world-score table that GameCanvas2 draws: ten ranked lines from the
 * score server, five shown from scroll on; entries stays null when the
 * server could not be read.
 */
final class ScoreScreen {
    FontLoader font;
    String[] entries;
    int top;
    int scroll;
    boolean loaded;
    GameResources core;
    GameMIDlet midlet;

    ScoreScreen(GameCanvas2 game) {
        font = game.renderer.font;
        core = game.core;
        midlet = game.midlet;
        top = 60;
    }
}

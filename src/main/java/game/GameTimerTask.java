/*
 * Repaints the canvas on every run and counts the session's timeLeft down. When timeLeft reaches
 * zero it sets stage to -1.
 */
package game;

import app.engine.GameEngine;
import java.util.TimerTask;

final class GameTimerTask
extends TimerTask {
    private final GameCanvas2 game;

    public GameTimerTask(GameCanvas2 game) {
        this.game = game;
    }

    public final void run() {
        this.game.repaint();
        // The counter reloads to 17, so timeLeft drops once every 18 runs. Pausing freezes both
        // the counter and timeLeft.
        if (this.game.session.tickCounter <= 0) {
            GameEngine session = this.game.session;
            boolean running = !this.game.paused;
            if (session.timeLeft > 0 && running) {
                session.timeLeft--;
                if (session.timeLeft == 0) {
                    session.stage = -1;
                }
            }
            if (this.game.session.timeLeft > 0) {
                this.game.session.tickCounter = 17;
            } else {
                this.game.session.tickCounter = 0;
            }
        } else if (!this.game.paused) {
            this.game.session.tickCounter--;
        }
    }
}

package game;

import app.engine.GameEngine;
import java.util.TimerTask;

final class GameTimerTask
extends TimerTask {
    private GameCanvas2 game;
    private final GameCanvas2 owner;

    public GameTimerTask(GameCanvas2 owner, GameCanvas2 gameCanvas2) {
        this.owner = owner;
        this.game = gameCanvas2;
    }

    public final void run() {
        this.game.repaint();
        if (this.game.session.tickCounter <= 0) {
            GameEngine session = this.game.session;
            boolean running = !this.owner.paused;
            if (session.timeLeft > 0 && running) {
                session.timeLeft--;
                if (session.timeLeft == 0) {
                    session.stage = -1;
                }
            }
            if (this.owner.session.timeLeft > 0) {
                this.game.session.tickCounter = 17;
            } else {
                this.game.session.tickCounter = 0;
            }
        } else if (!this.owner.paused) {
            this.game.session.tickCounter--;
        }
    }
}

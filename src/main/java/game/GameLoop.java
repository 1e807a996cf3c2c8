package game;

import app.GameResources;
import app.engine.GameEngine;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameLoop {

    private final GameCanvas2 game;

    GameLoop(GameCanvas2 game) {
        this.game = game;
        this.resetState();
        this.game.renderer.init();
    }

    final void resetState() {
        this.game.session.reset();
    }

    final void render(Graphics g) {
        this.game.renderer.paint(g);
    }

    final void update() {
        GameEngine session = this.game.session;
        if (session.stage > 0) {
            this.game.session.advance();
            return;
        }
        ++this.game.tick;
        if (this.game.tick < 50) {
            if (this.game.tick == 5) {
                System.out.println("go.png");
                this.game.renderer.bannerImage = null;
                this.game.renderer.bannerImage = GameResources.loadImage("/go");
                this.game.session.stage = -2;
            }
        } else {
            this.game.state = 11;
            this.game.renderer.releaseImages();
            if (this.game.background == null) {
                this.game.background = GameResources.loadImage("/mbg");
            }
            this.game.renderer.digitImages = new Image[10];
            int i = 0;
            while (i < this.game.renderer.digitImages.length) {
                this.game.renderer.digitImages[i] = GameResources.loadImage("/sc/" + i);
                ++i;
            }
            this.game.renderer.bannerImage = null;
            this.game.renderer.bannerImage = GameResources.loadImage("/t_l");
            this.game.renderer.smallBannerImage = null;
            this.game.renderer.smallBannerImage = GameResources.loadImage("/t_s");
        }
    }

    final void handleKey(int key) {
        this.game.session.handleKey(key);
    }

    final void pause() {
        this.game.session.pause();
    }
}

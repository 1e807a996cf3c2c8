/*
 * Drives the play phase of a GameCanvas2. Each update call hands off to the session while its
 * stage is positive. Otherwise it runs a countdown on the shared game.tick counter. Rendering goes
 * straight to the renderer and keys go straight to the session. The constructor resets both the
 * session and the renderer, and resetState can repeat that reset later.
 */
package game;

import app.GameResources;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameLoop {

    private final GameCanvas2 game;

    GameLoop(GameCanvas2 game) {
        this.game = game;
        this.resetState();
    }

    final void resetState() {
        this.game.session.start();
        this.game.renderer.init();
    }

    final void render(Graphics g) {
        this.game.renderer.paint(g);
    }

    /**
     * The countdown runs only while stage is zero or less. At tick 5 the go image is loaded and
     * stage becomes -2, which keeps later updates on this countdown path.
     */
    final void update() {
        if (this.game.session.stage > 0) {
            this.game.session.update();
            return;
        }
        ++this.game.tick;
        if (this.game.tick < 50) {
            if (this.game.tick == 5) {
                System.out.println("go.png");
                this.game.renderer.centerImage = null;
                this.game.renderer.centerImage = GameResources.loadImage("/go");
                this.game.session.stage = -2;
            }
        } else {
            // From tick 50 on, game.state becomes 11 and the renderer's images are released. Then
            // ten count images /sc/0 to /sc/9 and a centre image and a bar image are loaded.
            this.game.state = 11;
            this.game.renderer.release();
            if (this.game.background == null) {
                this.game.background = GameResources.loadImage("/mbg");
            }
            this.game.renderer.countImages = new Image[10];
            int i = 0;
            while (i < this.game.renderer.countImages.length) {
                this.game.renderer.countImages[i] = GameResources.loadImage("/sc/" + i);
                ++i;
            }
            this.game.renderer.centerImage = null;
            this.game.renderer.centerImage = GameResources.loadImage("/t_l");
            this.game.renderer.barImage = null;
            this.game.renderer.barImage = GameResources.loadImage("/t_s");
        }
    }

    final void handleKey(int key) {
        this.game.session.onKey(key);
    }

    final void pause() {
        this.game.session.onKeyReleased();
    }
}

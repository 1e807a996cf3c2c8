/*
 * Runs a small ball game on a fixed set of sprites: start creates them and lays out a level, and
 * each call to update advances every sprite on its own timer, moves the ball and checks hits that
 * add score. Sprite index 0 is the ball, hero is the player, and the other sprites wander or play
 * one-shot animations. onKey and onKeyReleased set the input field and move the hero from aiming
 * to charging to shooting, and the shot launches the ball toward a slanted ground line.
 * Velocities, spin, gravity, the bounce anchor and slope, and the collected/active/passed flags
 * are shared across these methods. setView and resources must be assigned before start and onKey
 * are used.
 */
package app.engine;

import app.GameResources;
import app.sprite.Sprite;

public final class GameEngine {

    /**
     * Target rectangle, 110..138 by 40..80, checked for the +30 score in update; the wall boxes
     * beside it are measured from these values.
     */
    private int targetX = 110;
    private int targetY = 40;
    private int targetWidth = 28;
    private int targetHeight = 40;
    /**
     * True from the moment a shot launches the ball until resetBall; every hit and score check
     * requires it.
     */
    private boolean active;

    public int bestScore;
    /**
     * Set to 1 by checkLevelUp and cleared by initLevel.
     */
    int levelUpFlag;
    public int level;
    public int score;
    public int stage;
    public int timeLeft;
    public int tickCounter;

    public GameResources resources;
    private GameRenderer view;

    /**
     * Index 0 is the ball; start allocates five entries.
     */
    Sprite[] sprites;
    Sprite hero;

    /**
     * Rows of [sprite index, limit], put in ascending order of limit by sortZOrder.
     */
    int[][] zOrder;
    int paddleX;
    int paddleY;
    int phase;
    /**
     * Vertical position of the ball's hit box in collision checks; target and wall checks only run
     * while it is below 120.
     */
    int shadowY;
    /**
     * Added to velY on each ball step; like the velocities it is in hundredths of a pixel.
     */
    private int gravity;

    /**
     * Added to velX on every ball step, so it bends the horizontal motion.
     */
    private int spin;
    private int velX;
    private int velY;
    /**
     * Set when the ball enters a box beside the target; it halves the vertical speed on later
     * bounces.
     */
    private boolean onWall;
    /**
     * 1 when the shot starts from the left half of the screen and 2 from the right; it selects
     * which mirrored ground line is tested.
     */
    int wallSide;
    /**
     * bounceX/bounceY anchor the ground line, and slopeB/slopeA is its drop per pixel: line y =
     * bounceY - |x - bounceX| * slopeB / slopeA.
     */
    int bounceX;
    int bounceY;
    int slopeA;
    int slopeB;
    boolean passed;
    private boolean flying;
    boolean collected;
    /**
     * Shot charge, 0..200, added to the shot speed at half weight.
     */
    int power;
    /**
     * Ground bounces of the current shot; hits on sprites only count before the first bounce.
     */
    private int bounceCount;
    private int input;
    /**
     * Codes stored in input by onKey; INPUT_NONE is restored on key release.
     */
    static final int INPUT_NONE = 0;
    static final int INPUT_UP = 1;
    static final int INPUT_DOWN = 2;
    static final int INPUT_LEFT = 3;
    static final int INPUT_RIGHT = 4;
    static final int INPUT_CHARGE = 5;

    /**
     * Initialize current level.
     */
    private void initLevel() {
        int index;
        // Puts the ball back in free flight and clears the shot flags before the sprites are laid
        // out.
        resetBall();
        // State 2 makes updateSprite treat the hero as the player (paddle, charge and shot steps).
        hero.state = 2;
        paddleY = GameResources.screenHeight;
        paddleX = GameResources.screenWidth / 2;
        initHero();
        // Starts at 1 because the ball was already set up by resetBall.
        for (index = 1; index < sprites.length; index++) {
            // These slots become idle-animated sprites, handled by the state 5/6 branch, instead
            // of wanderers in state 3.
            if (index == 4 || index == 5) {
                resetSprite(sprites[index]);
                // Placed again after resetSprite because resetSprite positions by the sprite's
                // previous state, which may not match this slot.
                placeSprite(sprites[index], index);
                sprites[index].state = index + 1;
            }
            else {
                initSprite(sprites[index]);
                placeSprite(sprites[index], index);
            }
        }
        // Must follow placement, since placeSprite sets the limit values being sorted.
        sortZOrder();
        timeLeft = 90;
        this.levelUpFlag = 0;
    }

    /**
     * Sort sprite indices by their limit value.
     */
    private void sortZOrder() {
        // Bubble sort: n-1 passes swap adjacent rows so that both columns move together; equal
        // limits keep their order. Example: limits 164, 184, 169 for sprites 1, 2, 3 give the
        // order 1, 3, 2.
        int index;
        for (index = 0; index < zOrder.length; index++) {
            zOrder[index][0] = index;
            zOrder[index][1] = sprites[index].limit;
        }
        for (index = 1; index < zOrder.length; index++) {
            for (int current = 0; current < zOrder.length - 1; current++) {
                if (zOrder[current][1] > zOrder[current + 1][1]) {
                    int temp = zOrder[current + 1][0];
                    zOrder[current + 1][0] = zOrder[current][0];
                    zOrder[current][0] = temp;
                    temp = zOrder[current + 1][1];
                    zOrder[current + 1][1] = zOrder[current][1];
                    zOrder[current][1] = temp;
                }
            }
        }
    }

    /**
     * Place sprite.
     */
    private static void placeSprite(Sprite sprite, int index) {
        // Fixed slots per index; any other index lands at (100, 260).
        switch (index) {
            case 1:
                sprite.x = GameResources.screenWidth / 2 - 20;
                sprite.y = 160;
                break;
            case 2:
                sprite.x = GameResources.screenWidth / 2;
                sprite.y = 180;
                break;
            case 3:
                sprite.x = (GameResources.screenWidth / 2 + 20);
                sprite.y = 165;
                break;
            case 4:
                sprite.x = 170;
                sprite.y = 160;
                break;
            case 5:
                sprite.x = 75;
                sprite.y = 160;
                break;
            default:
                sprite.x = 100;
                sprite.y = 260;
                break;
        }
        // Depth key used by sortZOrder; slot 2 at y 180 gets 184.
        sprite.limit = sprite.y + 4;
    }

    /**
     * Initialize sprite.
     */
    private void initSprite(Sprite sprite) {
        // randomInt(2) - 1 gives 0 or 1, which in state 3 makes the sprite drift right (0) or left
        // (1).
        sprite.type = randomInt(2) - 1;
        sprite.delay = 100;
        sprite.frame = 0;
        sprite.frameCount = 9;
        // State 3 is the wandering branch of updateSprite; counter counts its steps before it
        // picks a new type.
        sprite.state = 3;
        sprite.counter = 0;
    }

    /**
     * Initialize sprite's data.
     */
    private void resetSprite(Sprite sprite) {
        // Type 1 in the state 5/6 branch is a looping idle animation.
        sprite.type = 1;
        sprite.delay = 300;
        sprite.frame = 0;
        sprite.frameCount = 3;
        sprite.counter = 0;
        sprite.extra = 0;
        // Uses state - 1 as the slot, so state 5 goes to (170, 160) and state 6 to (75, 160).
        placeSprite(sprite, sprite.state - 1);
    }

    /**
     * Initialize hero.
     */
    private void initHero() {
        hero.type = 1;
        hero.frame = 0;
        // limit doubles as the step counter of the shot animation, so 0 makes the next shot start
        // from its first step.
        hero.limit = 0;
        hero.delay = 30;
    }

    /**
     * Reset ball.
     */
    public final void resetBall() {
        // The ball restarts near the lower-left corner in type 1 (free flight) physics.
        sprites[0].delay = 20;
        sprites[0].frame = 0;
        sprites[0].frameCount = 6;
        sprites[0].state = 1;
        sprites[0].x = 5;
        sprites[0].y = (GameResources.screenHeight - 30);
        sprites[0].type = 1;
        // Masking the sign bit keeps the remainder non-negative, so the angle is 70..77.
        int angle = ((GameResources.random.nextInt() & 0x7FFFFFFF) % 8) + 70;
        // one random value is drawn and discarded
        GameResources.random.nextInt();
        // 1..30, giving a spin argument of -15..-450.
        int power = (GameResources.random.nextInt() & 0x7FFFFFFF) % 30 + 1;
        // launchBall stores the negative spin, but the negation further down makes the stored spin
        // 15..450 when this method returns.
        launchBall(80, angle, -(15 * power), 250);
        // Clears the ground-line anchor used by shot physics.
        bounceX = (bounceY = 0);
        passed = false;
        bounceCount = 0;
        onWall = false;
        spin = -spin;
        wallSide = 0;
        sprites[0].extra = 0;
        // Disables all hit and score checks until the next successful shot.
        active = false;
        collected = false;
    }

    /**
     * Generate a random integer.
     */
    private static int randomInt(int n) {
        // Returns 1..n: the mask drops the sign bit so the remainder is never negative, e.g. n = 2
        // gives 1 or 2.
        return 1 + (GameResources.random.nextInt() & 0x7FFFFFFF) % n;
    }

    /**
     * Update game engine.
     */
    public final void update() {
        // Every sprite is timer-gated, so the ball's second update in the loop below does nothing
        // unless its delay has passed since the first.
        updateSprite(sprites[0]);
        updateSprite(hero);
        for (int index = 0; index < sprites.length; index++) {
            updateSprite(sprites[index]);
        }
        // Re-sorted on every tick because resetSprite can move sprites to new slots.
        sortZOrder();
        // Checked only while a shot is in play and the target was not already scored; the ball's
        // hit box is the 5x5 square just above its position.
        if (!this.collected && this.active && this.shadowY < 120) {
            if (intersects(sprites[0].x, sprites[0].y - 5, 5, 5, targetX, targetY, targetWidth, targetHeight)) {
                this.collected = true;
                this.passed = true;
                this.flying = false;
                this.score += 30;
                // Set to 1 here and to 2 by hitSprite.
                this.phase = 1;
                checkLevelUp();
                System.out.println("add score");
            }
        }
        // Only a ball that has not yet bounced can hit a sprite; the loop starts at index 4, the
        // sprite that uses the state 5/6 animations.
        if (bounceCount == 0 && !this.collected && this.active) {
            for (int index = 4; index < sprites.length; index++) {
                // A 20x10 box centred on the sprite's x just above its feet is tested against the
                // ball's shadow box.
                if (intersects(sprites[index].x - 10, sprites[index].y - 10, 20, 10, sprites[0].x, this.shadowY, 10, 10)) {
                    // The ball itself must also be within 50 pixels above the sprite's y, so a
                    // ball passing high overhead does not count.
                    if (sprites[0].y <= sprites[index].y && sprites[0].y >= sprites[index].y - 50) {
                        // The new type is 2 or 3; each adds 50 and plays a one-shot animation that
                        // ends in resetSprite.
                        sprites[index].type = randomInt(2) + 1;
                        Sprite sprite = sprites[index];
                        switch (sprite.type) {
                            case 1:
                                resetSprite(sprite);
                                break;
                            case 2:
                                sprite.frame = 0;
                                sprite.frameCount = 4;
                                sprite.delay = 150;
                                this.score += 50;
                                checkLevelUp();
                                break;
                            case 3:
                                sprite.frame = 0;
                                sprite.frameCount = 6;
                                sprite.delay = 150;
                                this.score += 50;
                                checkLevelUp();
                                break;
                        }
                        // A hit ends the shot at once.
                        resetBall();
                    }
                }
            }
        }
    }

    /**
     * Update sprite.
     */
    private void updateSprite(Sprite sprite) {
        // Steps the sprite only when at least its delay in milliseconds has passed since its last
        // step; the handler is chosen by state, then by type.
        if (System.currentTimeMillis() - sprite.lastTime >= sprite.delay) {
            int dx;
            int dy;
            int temp;
            switch (sprite.state) {
            case 1:
                // The ball's frames cycle 0..frameCount-1 on every step, whatever its type.
                if (sprites[0].frame < sprites[0].frameCount - 1) {
                    ++sprites[0].frame;
                }
                else {
                    sprites[0].frame = 0;
                }
                switch (sprite.type) {
                    case 1:
                        dx = 0;
                        dy = 0;
                        int x = sprites[0].x;
                        int y = sprites[0].y;
                        if (this.flying) {
                            // Moves by the average of the old and new velocity, (velY +
                            // gravity/2)/100; e.g. velY -300 and gravity 250 give dy = -175/100 =
                            // -1 and a new velY of -50.
                            int d1 = velY + gravity;
                            int d2 = velY + (gravity / 2);
                            velY += gravity;
                            dy = d2 / 100;
                            y += dy;
                            // Bounces only while falling, keeping 90% of the speed: velY 500
                            // becomes -450.
                            if (d1 > 0 && y > GameResources.screenHeight - 35) {
                                y = GameResources.screenHeight - 35;
                                velY = -velY;
                                velY = velY * 900 / 1000;
                            }
                            dx = velX + spin;
                            dx = dx / 100;
                            x += dx;
                        }
                        sprites[0].x = x;
                        sprites[0].y = y;
                        // Leaving the screen sideways restarts the ball.
                        if (sprite.x > GameResources.screenWidth || sprite.x < 0) {
                            resetBall();
                        }
                        break;
                    case 2:
                        if (this.flying) {
                            // Lower gravity once the ball rises above the middle of the screen.
                            if (sprites[0].y < GameResources.screenHeight / 2 + 20) {
                                gravity = 150;
                            }
                            dx = velX + spin;
                            // Horizontal motion is divided by 150 instead of 100, so a shot drifts
                            // more slowly than a free-flying ball.
                            dx = dx / 150;
                            sprites[0].x += dx;
                            int d1 = velY + gravity;
                            int d2 = velY + (gravity / 2);
                            velY += gravity;
                            dy = d2 / 100;
                            sprites[0].y += dy;
                            // The ground line is tested only while the ball is falling.
                            if (d1 > 0) {
                                switch (wallSide) {
                                    case 1:
                                        // Cross-multiplied form of y >= bounceY - (x - bounceX) *
                                        // slopeB / slopeA, valid because slopeA is at least 11000;
                                        // a ball on or below the line is snapped onto it and
                                        // bounced.
                                        if (slopeA * (bounceY - sprites[0].y) <= (sprites[0].x - bounceX) * slopeB) {
                                            sprites[0].y = (bounceY - (((sprites[0].x - bounceX) * slopeB) / slopeA));
                                            bounceBall();
                                        }
                                        break;
                                    case 2:
                                        // Mirror of the left-side test for a shot from the right
                                        // half: the line drops as x decreases.
                                        if (slopeA * (bounceY - sprites[0].y) <= (bounceX - sprites[0].x) * slopeB) {
                                            sprites[0].y = (bounceY - (((bounceX - sprites[0].x) * slopeB) / slopeA));
                                            bounceBall();
                                        }
                                        break;
                                }
                            }
                            // Wall-box checks stop after the first wall contact.
                            if (!onWall) {
                                if (!passed) {
                                    // Marks the shot as passed once the ground line at the ball's
                                    // x lies above y 106 and the ball is lower than 50 +
                                    // targetHeight.
                                    if ((bounceY - (slopeB * Math.abs(bounceX - sprites[0].x) / slopeA)) < 106) {
                                        if (sprites[0].y > 50 + targetHeight) {
                                            passed = true;
                                        }
                                    }
                                }
                                if (!collected && active && shadowY < 120) {
                                    // Boxes beside the target, 50 wide from targetX - 60 and 60
                                    // wide from its right edge; entering one reverses the
                                    // horizontal velocity and spin.
                                    if (intersects(sprites[0].x, sprites[0].y - 5, 5, 5, targetX - 60, targetY, 50, 50)
                                            || intersects(sprites[0].x, sprites[0].y - 5, 5, 5, targetX + targetWidth, targetY, 60, 50)) {
                                        onWall = true;
                                        velX = -velX;
                                        spin = -spin;
                                    }
                                }
                            }
                        }
                        break;
                }
                break;
            case 2:
                switch (sprite.type) {
                    case 1:
                        movePaddle();
                        break;
                    case 2:
                        movePaddle();
                        // Charging: the paddle still moves, frame 1 is shown, and power grows by 8
                        // per step while fire is held, reaching 200 after 25 steps.
                        sprite.frame = 1;
                        if (input == INPUT_CHARGE) {
                            if (power < 200) {
                                power += 8;
                            }
                            else {
                                power = 200;
                            }
                        }
                        break;
                    case 3:
                        // limit serves as the step counter of the shot animation
                        if (sprite.limit == 0) {
                            sprite.frame = 0;
                            sprite.limit = 1;
                        }
                        else if (sprite.limit == 1) {
                            sprite.frame = 2;
                            sprite.delay = 200;
                            sprite.limit = 2;
                            if (intersects(sprites[0].x, sprites[0].y - 20, 20, 20, paddleX + 30, paddleY - 90, 60, 40)) {
                                if (sprites[0].x <= GameResources.screenWidth / 2) {
                                    // The line runs from the ball's spot to y 110 at the screen
                                    // centre: at x = W/2 + 1 the drop is (W/2 + 1 - x0) * slopeB /
                                    // slopeA = y0 - 110.
                                    slopeB = 255 * (sprites[0].y - 110);
                                    slopeA = 255 * (1 + (GameResources.screenWidth / 2) - sprites[0].x);
                                    // A charge in 81..139 is raised to 135, so speed = 110 + 135/2
                                    // = 177.
                                    if (power > 80 && power < 140) {
                                        power = 135;
                                    }
                                    // Near the centre the run is clamped to 11000, which flattens
                                    // the line, and the shot gets gravity 100 instead of 120.
                                    if (slopeA < 11000) {
                                        slopeA = 11000;
                                        launchBall(110 + power / 2, 75, -70, 100);
                                    }
                                    else {
                                        launchBall(110 + power / 2, 75, -70, 120);
                                    }
                                    wallSide = 1;
                                }
                                else {
                                    slopeB = 255 * (sprites[0].y - 110);
                                    slopeA = 255 * (sprites[0].x - (GameResources.screenWidth / 2));
                                    if (power > 80 && power < 140) {
                                        power = 135;
                                    }
                                    if (slopeA < 11000) {
                                        slopeA = 11000;
                                        // Angle 165 uses the branch of launchBall that makes velX
                                        // negative, so shots from the right head left toward the
                                        // centre.
                                        launchBall(110 + power / 2, 165, 70, 100);
                                    }
                                    else {
                                        launchBall(110 + power / 2, 165, 70, 120);
                                    }
                                    wallSide = 2;
                                }
                                // Switches the ball to shot physics, anchors the ground line at
                                // its spot, and turns on hit checks.
                                sprites[0].type = 2;
                                bounceX = sprites[0].x;
                                bounceY = sprites[0].y;
                                active = true;
                            }
                            // Charge is used up whether or not the swing connected.
                            power = 0;
                        }
                        else if (sprite.limit == 2) {
                            sprite.frame = 0;
                            sprite.limit = 3;
                        }
                        else if (sprite.limit == 3) {
                            // Last step: back to type 1 with the step counter at 0.
                            initHero();
                        }
                        break;
                }
                break;
            case 3:
                switch (sprite.type) {
                    case 0:
                    case 1:
                        // A random vertical step of 5 is undone if it would leave 140..210.
                        temp = randomInt(2);
                        switch (temp) {
                            case 1:
                                sprite.y += 5;
                                if (sprite.y > 210) {
                                    sprite.y -= 5;
                                }
                                break;
                            case 2:
                                sprite.y -= 5;
                                if (sprite.y < 140) {
                                    sprite.y += 5;
                                }
                                break;
                        }
                        switch (sprite.type) {
                            case 0:
                                // Type 0 drifts right up to W/2 + 30 and type 1 drifts left down
                                // to W/2 - 30, undoing the step at the bound.
                                sprite.x += 5;
                                if (sprite.x > GameResources.screenWidth / 2 + 30) {
                                    sprite.x -= 5;
                                }
                                break;
                            case 1:
                                sprite.x -= 5;
                                if (sprite.x < GameResources.screenWidth / 2 - 30) {
                                    sprite.x += 5;
                                }
                                break;
                        }
                        if (sprite.frame < sprite.frameCount - 1) {
                            ++sprite.frame;
                        }
                        else {
                            sprite.frame = 0;
                        }
                        // After 21 steps the sprite draws a type of 0, 1 or 2; 0 and 1
                        // reinitialize it through hitSprite, and 2 starts the frame sequence
                        // below.
                        if (sprite.counter > 20) {
                            sprite.type = randomInt(3) - 1;
                            hitSprite(sprite);
                        }
                        else {
                            ++sprite.counter;
                        }
                        // Same shadow-box hit rule as in update but with a 16x10 box and a
                        // 60-pixel height window; a hit picks type 4 or 5.
                        if (bounceCount == 0 && !collected && active) {
                            if (intersects(sprite.x - 8, sprite.y - 10, 16, 10, sprites[0].x, shadowY, 5, 5)) {
                                if (sprites[0].y <= sprite.y && sprites[0].y >= sprite.y - 60) {
                                    sprite.type = randomInt(2) + 4;
                                    hitSprite(sprite);
                                    resetBall();
                                }
                            }
                        }
                        break;
                    case 2:
                        if (bounceCount == 0 && !collected && active) {
                            if (intersects(sprite.x - 10, sprite.y - 15, 20, 15, sprites[0].x, shadowY, 5, 5)) {
                                // Here the ball must be 50..150 pixels above the sprite's y; a hit
                                // picks type 3 or 4.
                                if (sprites[0].y >= sprite.y - 60 - 40 - 50 && sprites[0].y <= sprite.y - 50) {
                                    sprite.type = randomInt(2) + 2;
                                    hitSprite(sprite);
                                    resetBall();
                                }
                            }
                        }
                        // Frames advance 0, 1, 2, 3, 4, 5, 8, 9, and the next step after 9
                        // reinitializes the sprite as a wanderer.
                        if (sprite.frame == 0) {
                            sprite.frame = 1;
                            sprite.delay = 150;
                        }
                        else if (sprite.frame == 1) {
                            sprite.frame = 2;
                        }
                        else if (sprite.frame == 2) {
                            sprite.frame = 3;
                            sprite.delay = 200;
                        }
                        else if (sprite.frame == 3) {
                            sprite.frame = 4;
                        }
                        else if (sprite.frame == 4) {
                            sprite.frame = 5;
                        }
                        else if (sprite.frame == 5) {
                            sprite.frame = 8;
                        }
                        else if (sprite.frame == 6) {
                            sprite.frame = 7;
                        }
                        else if (sprite.frame == 7) {
                            sprite.frame = 8;
                        }
                        else if (sprite.frame == 8) {
                            sprite.frame = 9;
                        }
                        else {
                            if (sprite.frame == 9) {
                                initSprite(sprite);
                            }
                        }
                        break;
                    case 3:
                    case 5:
                        // hitSprite may leave a negative frame; the first step sets it to 0. Type
                        // 3 then runs frames 0..7 and type 5 runs 0..4, holding the last frame for
                        // 1000 ms before initSprite.
                        if (sprite.frame < 0) {
                            sprite.frame = 0;
                            sprite.delay = 120;
                        }
                        else if (sprite.frame <= (sprite.type == 3 ? 3 : 1)) {
                            if (sprite.frame == 0) {
                                sprite.delay = 80;
                            }
                            else if (sprite.frame == (sprite.type == 3 ? 3 : 1)) {
                                sprite.delay = 60;
                            }
                            ++sprite.frame;
                        }
                        else if (sprite.frame <= (sprite.type == 3 ? 6 : 3)) {
                            if (sprite.frame == (sprite.type == 3 ? 6 : 3)) {
                                sprite.delay = 1000;
                            }
                            ++sprite.frame;
                        }
                        else {
                            initSprite(sprite);
                        }
                        break;
                    case 4:
                    case 6:
                        // Like the branch above but without the 80 ms frame-0 delay; type 4 runs
                        // frames up to 11 and type 6 up to 9 before initSprite.
                        if (sprite.frame < 0) {
                            sprite.frame = 0;
                            sprite.delay = 120;
                        }
                        else if (sprite.frame <= (sprite.type == 4 ? 3 : 1)) {
                            if (sprite.frame == (sprite.type == 4 ? 3 : 1)) {
                                sprite.delay = 60;
                            }
                            ++sprite.frame;
                        }
                        else {
                            if (sprite.frame <= (sprite.type == 4 ? 10 : 8)) {
                                if (sprite.frame == (sprite.type == 4 ? 10 : 8)) {
                                    sprite.delay = 1000;
                                }
                                ++sprite.frame;
                            }
                            else {
                                initSprite(sprite);
                            }
                        }
                        break;
                }
                break;
            case 5:
            case 6:
                switch (sprite.type) {
                    case 1:
                        // Idle: frames loop 0..frameCount-1.
                        if (sprite.frame < sprite.frameCount - 1) {
                            ++sprite.frame;
                        }
                        else {
                            sprite.frame = 0;
                        }
                        break;
                    case 2:
                        // One-shot: when the frame reaches frameCount it is held for 1000 ms, and
                        // the next step returns the sprite to idle; with frameCount 4 that is
                        // frames 1, 2, 3, 4 (held), then reset.
                        ++sprite.frame;
                        if (sprite.frame >= sprite.frameCount) {
                            if (sprite.frame == sprite.frameCount) {
                                sprite.delay = 1000;
                            }
                            else {
                                resetSprite(sprite);
                            }
                        }
                        break;
                    case 3:
                        ++sprite.frame;
                        if (sprite.frame >= sprite.frameCount) {
                            if (sprite.frame == sprite.frameCount) {
                                sprite.delay = 1000;
                            }
                            else {
                                resetSprite(sprite);
                            }
                        }
                        break;
                }
                break;
            }
            // Updated only after a step, so each delay is measured from the previous step.
            sprite.lastTime = System.currentTimeMillis();
        }
    }

    /**
     * Initialize engine.
     */
    public final void start() {
        // The hero is kept apart from the sprites array, so loops over sprites never update or
        // reset it.
        score = 0;
        level = 1;
        stage = 1;
        sprites = new Sprite[5];
        sprites[0] = new Sprite();
        hero = new Sprite();
        for (int i = 1; i < sprites.length; ++i) {
            sprites[i] = new Sprite();
        }
        // One row per sprite for sortZOrder.
        zOrder = new int[sprites.length][2];
        initLevel();
        initLevel();
        // view must have been set through setView before start, because it is dereferenced here.
        view.release();
    }

    /**
     * Hit sprite.
     */
    private void hitSprite(Sprite sprite) {
        // Types 0 and 1 restart wandering; 2 starts the frame sequence of the state 3 handler; 3
        // to 6 score 50, set phase 2 and start a hit animation after a 500 ms pause.
        switch (sprite.type) {
            case 0:
            case 1:
                initSprite(sprite);
                break;
            case 2:
                sprite.frame = 0;
                sprite.delay = 350;
                break;
            case 3:
            case 4:
                sprite.delay = 500;
                if (sprite.frame > 0) {
                    // A positive frame is negated so the handler's first step, which sees a
                    // negative frame, restarts at 0.
                    sprite.frame = -sprite.frame;
                }
                sprite.extra = 0;
                phase = 2;
                score += 50;
                checkLevelUp();
                break;
            case 5:
            case 6:
                sprite.frame = 0;
                sprite.delay = 500;
                sprite.extra = 0;
                phase = 2;
                score += 50;
                checkLevelUp();
                break;
        }
    }

    /**
     * Check if scored enough to level up.
     */
    private void checkLevelUp() {
        // The threshold grows with level: at level 1, a score of 250 moves to level 2 and adds 30
        // seconds; the next threshold is 500. At most one level is gained per call.
        if (score >= 250 * level) {
            ++level;
            timeLeft += 30;
            levelUpFlag = 1;
        }
    }

    /**
     * Move paddle.
     */
    private void movePaddle() {
        // The paddle moves 10 pixels per step and stops at -30 on the left and at screenWidth - 10
        // on the right.
        switch (input) {
            case INPUT_LEFT:
                if (paddleX > -30) {
                    paddleX -= 10;
                }
                break;
            case INPUT_RIGHT:
                if (paddleX < GameResources.screenWidth - 10) {
                    paddleX += 10;
                }
                break;
        }
    }

    /**
     * Launch ball.
     */
    private void launchBall(int speed, int angle, int spin, int gravity) {
        // Speed + 20 is scaled by the trig values and divided by 20; angles above 90 are measured
        // from the other side, which makes velX negative, and velY is always negated so the ball
        // starts upward.
        if (angle > 90) {
            velX = -((speed + 20) * GameResources.cosine(angle - 90) / 20);
            velY = -((speed + 20) * GameResources.sine(angle - 90) / 20);
        }
        else {
            velX = (speed + 20) * GameResources.cosine(angle) / 20;
            velY = -((speed + 20) * GameResources.sine(angle) / 20);
        }
        // flying must be true for either ball physics branch to move the ball.
        this.flying = true;
        this.spin = spin;
        this.gravity = gravity;
    }

    /**
     * Bounce ball.
     */
    private void bounceBall() {
        // Reverses and damps the ball: vertical speed keeps 60% and horizontal speed 80%, e.g.
        // velY 1000 becomes -600, or -300 after a wall contact.
        velY = -velY;
        velY = velY * 600 / 1000;
        velX = velX * 800 / 1000;
        if (onWall) {
            velY = velY * 500 / 1000;
        }
        // Up to two bounces are counted while the ball is between y 75 and the bottom of the
        // screen; any other bounce ends the shot.
        if (bounceCount < 2 && sprites[0].y < GameResources.screenHeight && sprites[0].y > 75) {
            ++bounceCount;
        } else {
            resetBall();
        }
        // Moves the ground-line anchor to the bounce point, so the next descent is tested against
        // a line that starts here.
        bounceY = sprites[0].y;
        bounceX = sprites[0].x;
    }

    /**
     * Check rectangle intersection.
     */
    private static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges that only touch count as overlapping: (0,0,5,5) and (5,0,5,5) intersect.
        if (y2 + h2 < y1 || y2 > y1 + h1) {
            return false;
        }
        if (x2 + w2 < x1 || x2 > x1 + w1) {
            return false;
        }
        return true;
    }

    /**
     * Keypad event listener.
     */
    public final void onKey(int keyCode) {
        // Each action accepts either of two configured key codes; resources must be set before
        // keys arrive.
        if (keyCode == resources.upKey || keyCode == resources.upDeviceKey) {
            input = INPUT_UP;
        }
        else if (keyCode == resources.downKey || keyCode == resources.downDeviceKey) {
            input = INPUT_DOWN;
        }
        else if (keyCode == resources.leftKey || keyCode == resources.leftDeviceKey) {
            input = INPUT_LEFT;
        }
        else if (keyCode == resources.rightKey || keyCode == resources.rightDeviceKey) {
            input = INPUT_RIGHT;
        }
        else if (keyCode == resources.fireKey || keyCode == resources.fireDeviceKey) {
            input = INPUT_CHARGE;
            // Fire starts charging unless a shot is already playing.
            if (hero.type != 3) {
                hero.type = 2;
            }
        }
    }

    /**
     * Handle key released event.
     */
    public final void onKeyReleased() {
        // Any release clears input; releasing while charging starts the shot, whose swing step
        // uses the charged power.
        input = INPUT_NONE;
        if (hero.type == 2) {
            hero.type = 3;
        }
    }

    /**
     * Set view.
     */
    public final void setView(GameRenderer view) {
        this.view = view;
    }

}

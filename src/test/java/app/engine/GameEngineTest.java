/*
 * Checks the engine's scoring, level-ups and fixed-point trigonometry by setting up a flicked
 * grain with every sprite held still, then moving only sprite 0 and the shadow and running single
 * updates.
 */
package app.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.GameResources;
import app.sprite.Sprite;

import org.junit.Test;

/** Scoring and levels: the grain flicked from the hand into the goal or at an enemy. */
public class GameEngineTest {

    /** A game in which the hand has just flicked the grain; only what the test moves moves. */
    private static GameEngine flicked() {
        // The screen size is static, so it is set before the engine is built and each test starts
        // the same whatever ran before.
        GameResources.screenWidth = 240;
        GameResources.screenHeight = 320;
        GameEngine engine = new GameEngine();
        engine.setView(new GameRenderer(engine));
        engine.start();
        for (Sprite sprite : engine.sprites) {
            sprite.lastTime = Long.MAX_VALUE;
        }
        engine.sprites[0].x = 160;
        engine.sprites[0].y = 260;
        engine.hero.type = 3;
        engine.hero.lastTime = 0;
        engine.update();
        engine.hero.lastTime = 0;
        engine.update();
        return engine;
    }

    /**
     * Puts sprite 0 at x 120, the middle of the 240-wide screen, near the top with shadowY 100,
     * which the engine scores as a goal.
     */
    private static void intoTheGoal(GameEngine engine) {
        engine.shadowY = 100;
        engine.sprites[0].x = 120;
        engine.sprites[0].y = 60;
        engine.update();
    }

    @Test
    public void aGoalScoresThirtyAndAnEnemyHitFifty() {
        GameEngine goal = flicked();
        intoTheGoal(goal);
        assertEquals(30, goal.score);
        assertTrue(goal.collected);

        GameEngine hit = flicked();
        hit.shadowY = 150;
        hit.sprites[0].x = hit.sprites[4].x;
        hit.sprites[0].y = hit.sprites[4].y - 10;
        hit.update();
        assertEquals(50, hit.score);
    }

    @Test
    public void twoHundredFiftyTimesTheLevelRaisesItAndAddsThirtySeconds() {
        // At level 1 from 230, the goal's 30 makes 260, past 250 times 1, so the level becomes 2
        // and the clock gains 30 seconds, from 90 to 120.
        GameEngine first = flicked();
        first.score = 230;
        intoTheGoal(first);
        assertEquals(2, first.level);
        assertEquals(120, first.timeLeft);

        // At level 2 the same goal takes 240 to 270, short of 500, so the level and the clock stay
        // as they were.
        GameEngine second = flicked();
        second.level = 2;
        second.score = 240;
        intoTheGoal(second);
        assertEquals(2, second.level);
        assertEquals(90, second.timeLeft);
    }

    @Test
    public void aRightAngleGivesTheWholeSpeedToItsAxis() {
        // The tables take degrees and scale the full unit to 255, so a right angle gives all 255
        // to one axis and 0 to the other.
        assertEquals(255, GameResources.sine(90));
        assertEquals(255, GameResources.cosine(0));
        assertEquals(0, GameResources.cosine(90));
    }
}

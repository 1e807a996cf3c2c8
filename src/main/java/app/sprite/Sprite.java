/*
 * Extends the Entity position with ten public int fields and one long; having no methods, it
 * leaves every update to outside code.
 */
package app.sprite;

public class Sprite extends Entity {
    public int state;
    public int type;
    public int delay;
    public int frame;
    public int frameCount;
    public int counter;
    public int extra;
    public int limit;
    public int timer;
    public int footY;
    public long lastTime;
}

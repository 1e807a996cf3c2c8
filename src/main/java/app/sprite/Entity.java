/*
 * Holds an x, y position as public fields that other code reads and writes directly.
 */
package app.sprite;

public class Entity {
    public int x;
    public int y;
}

/*
 * Extends Entity with public column and row counts.
 */
package app.sprite;

public class Stage extends Entity {
    public int columns;
    public int rows;
}

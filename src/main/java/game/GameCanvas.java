package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text drawn from a glyph-strip image: one row of glyphs for the characters
 * ' ' to '~', each as wide as the strip's width divided by their count.
 */
public final class GameCanvas {
    private static final int FIRST_GLYPH = ' ';
    private static final int GLYPH_COUNT = 95;
    private final int width;
    // lines of the last message that show() took
    private String[] lines;

    public GameCanvas(int width, int height) {
        this.width = width;
    }

    public static void drawString(Graphics g, String text, int x, int y, Image fontImage) {
        int glyphWidth = fontImage.getWidth() / GLYPH_COUNT;
        x -= text.length() * glyphWidth / 2;
        for (int i = 0; i < text.length(); i++) {
            int glyph = text.charAt(i) - FIRST_GLYPH;
            if (glyph >= 0 && glyph < GLYPH_COUNT) {
                g.drawRegion(fontImage, glyph * glyphWidth, 0, glyphWidth, fontImage.getHeight(), Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += glyphWidth;
        }
    }

    /**
     * Takes a message and breaks it into lines of at most lineLength
     * characters, at a space where there is one.
     */
    public final void show(String text, int lineLength) {
        Vector result = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(start + lineLength, text.length());
            int space = text.lastIndexOf(' ', end);
            if (end < text.length() && space > start) {
                end = space;
            }
            result.addElement(text.substring(start, end));
            start = end;
            while (start < text.length() && text.charAt(start) == ' ') {
                start++;
            }
        }
        lines = new String[result.size()];
        result.copyInto(lines);
    }

    public final void drawTextBlock(Graphics g, int y, int spacing, Image fontImage) {
        for (int i = 0; i < lines.length; i++) {
            drawString(g, lines[i], width / 2, y + i * spacing, fontImage);
        }
    }
}

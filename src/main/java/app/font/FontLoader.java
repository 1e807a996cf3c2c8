package app.font;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text in the phone's own font that a .fnt file names (its face, style and
 * size, in that order, each a number), drawn in the colour pair of the chosen style:
 * the second colour one pixel down and right, the first one over it.
 */
public final class FontLoader {
    private final Font font;
    private final int[][] colors;
    private int style;

    private FontLoader(Font font, int[][] colors) {
        this.font = font;
        this.colors = colors;
    }

    public static FontLoader load(String name, int[][] colors) throws IOException {
        InputStream in = FontLoader.class.getResourceAsStream(name);
        int face = readNumber(in);
        int fontStyle = readNumber(in);
        int size = readNumber(in);
        in.close();
        return new FontLoader(Font.getFont(face, fontStyle, size), colors);
    }

    // the next number in the stream; what stands between numbers is skipped
    private static int readNumber(InputStream in) throws IOException {
        int c = in.read();
        while (c != -1 && (c < '0' || c > '9')) {
            c = in.read();
        }
        int value = 0;
        while (c >= '0' && c <= '9') {
            value = value * 10 + c - '0';
            c = in.read();
        }
        return value;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.setColor(colors[style][1]);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(colors[style][0]);
        g.drawString(text, x, y, anchor);
    }
}

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A game font from /res/cfg: text is drawn with the system font in the font's colour, after its
 * aliases are applied (the alias string holds pairs "xy": x is drawn as y, so "j+a-" draws 'j' as
 * '+' and 'a' as '-'). The glyph sheet is linked after /res/a is read, so its image gets loaded.
 */
public class EventEntry {
    /** sheetIds[0] is the index of the glyph sheet in GameCore.sheets. */
    int[] sheetIds;
    /** The glyph sheet, set by setGlyphSheet. */
    SpriteSheet glyphSheet;
    private int color;
    private String aliases;
    /** The system font, taken at the first use (the device must exist by then). */
    private static Font font;

    /** Reads one font: sheet index, rgb colour, aliases. The sheets are not loaded yet and are not touched. */
    public static EventEntry read(DataInputStream in, SpriteSheet[] sheets) throws IOException {
        EventEntry e = new EventEntry();
        // readByte is signed, so the stored sheet index lies in -128..127.
        e.sheetIds = new int[] {in.readByte()};
        e.color = in.readInt();
        e.aliases = in.readUTF();
        return e;
    }

    public void setGlyphSheet(SpriteSheet sheet) {
        glyphSheet = sheet;
    }

    public int getHeight() {
        return font().getHeight();
    }

    public int stringWidth(String s) {
        return font().stringWidth(alias(s));
    }

    private static Font font() {
        if (font == null) {
            // Only the colour comes from the font record; every font shares the system default
            // font.
            font = Font.getDefaultFont();
        }
        return font;
    }

    /**
     * Draws s with its bottom edge at y. Of the anchor only the horizontal bits count: HCENTER,
     * RIGHT, else left. The Graphics colour and font are restored afterwards.
     */
    public void drawString(String s, Graphics g, int x, int y, int anchor) {
        int h = Graphics.LEFT;
        if ((anchor & Graphics.HCENTER) != 0) {
            h = Graphics.HCENTER;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            h = Graphics.RIGHT;
        }
        int oldColor = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(color);
        g.setFont(font());
        // BOTTOM puts the bottom of the font's line box, descent included, at y.
        g.drawString(alias(s), x, y, h | Graphics.BOTTOM);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    private String alias(String s) {
        // Pairs apply in order, so a later pair also maps what an earlier one produced: "abbc"
        // turns 'a' into 'c'. An odd last character is ignored.
        for (int i = 0; i + 1 < aliases.length(); i += 2) {
            s = s.replace(aliases.charAt(i), aliases.charAt(i + 1));
        }
        return s;
    }
}

/*
 * Checks ScrollingTextMenu's line breaking, paging, selection, scrolling and hit testing against
 * real font metrics. setUpDevice installs a MicroEmulator device once for the class, so
 * Font.getDefaultFont and stringWidth work without a window. Each test builds its own menu, and
 * line reads a row's text back through the menu's line table.
 */
import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

public class ScrollingTextMenuTest {
    /**
     * Set once in setUpDevice and shared by every test; it has to exist before any menu is built.
     */
    private static Font font;

    /** Font metrics need a MicroEmulator device: the default device with J2SE fonts, no window. */
    @BeforeClass
    public static void setUpDevice() throws Exception {
        final FontManager fonts = new J2SEFontManager();
        final InputMethod input = new J2SEInputMethod();
        // The one-element array lets the anonymous context return a display created after the
        // context itself, since J2SEDeviceDisplay takes the context in its constructor.
        final DeviceDisplay[] display = new DeviceDisplay[1];
        EmulatorContext context = new EmulatorContext() {
            public DisplayComponent getDisplayComponent() { return null; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display[0]; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        display[0] = new J2SEDeviceDisplay(context);
        DeviceFactory.setDevice(DeviceImpl.create(context, ScrollingTextMenuTest.class.getClassLoader(),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        font = Font.getDefaultFont();
    }

    private static String line(ScrollingTextMenu menu, int row, int i) {
        // items[row][3] gives the row's first lineTable entry; each line takes two entries, an
        // offset and a length, so line i starts at entry + 2i.
        int entry = menu.items[row][3] + (i << 1);
        return new String(menu.items[row], menu.lineTable[entry], menu.lineTable[entry + 1]);
    }

    @Test
    public void linesBreakAtTheMarkerAtNewlineAndAtTheViewWidth() {
        ScrollingTextMenu menu = new ScrollingTextMenu(20, 0, font);
        int lh = menu.lineHeight;
        menu.setArea(0, 0, 200, lh * 10, 0);
        menu.setMarker('+');
        // addItem returns the new row's index, 0 here and 1 next.
        assertEquals(0, menu.addItem("ab+cd+ef+", false));
        assertEquals(1, menu.addItem("hp:+5\nx", true));
        menu.layout();
        // items[row][0] holds the row's line count: three, since the trailing marker adds no empty
        // line.
        assertEquals(3, menu.items[0][0]);
        assertEquals("ab", line(menu, 0, 0));
        assertEquals("cd", line(menu, 0, 1));
        assertEquals("ef", line(menu, 0, 2));
        assertEquals(2, menu.items[1][0]);
        // With true as the second argument, "hp:+5" stays whole and only the newline breaks it.
        assertEquals("hp:+5", line(menu, 1, 0));
        assertEquals("x", line(menu, 1, 1));
        // Three lines plus two make 5 line heights, which fit in the ten-line view, so no
        // scrollbar appears.
        assertEquals(5 * lh, menu.totalHeight);
        assertFalse(menu.hasScrollbar);

        // A line longer than the view width goes on in the next line.
        menu.setArea(0, 0, font.stringWidth("abcd") + 10, lh * 10, 10);
        menu.addItem("abcdefgh", false);
        menu.layout();
        assertEquals(2, menu.items[2][0]);
        assertEquals("abcd", line(menu, 2, 0));
        assertEquals("efgh", line(menu, 2, 1));
    }

    @Test
    public void nextPageReachesTheEnd() {
        ScrollingTextMenu menu = new ScrollingTextMenu(20, 0, font);
        int lh = menu.lineHeight;
        menu.setArea(14, 200, 212, lh << 1, 0);
        menu.clear();
        // pageHeight is set after clear and before addItem, so the scroll range is worked out with
        // a two-line page.
        menu.pageHeight = lh << 1;
        menu.addItem("1+2+3+4+5", false);
        assertFalse(menu.isAtEnd());
        // Five lines in a two-line view give maxScroll = 5·lh − 2·lh = 3·lh.
        assertEquals(3 * lh, menu.maxScroll);
        menu.nextPage(1);
        assertEquals(2 * lh, menu.scrollOffset);
        assertFalse(menu.isAtEnd());
        // The second page step would reach 4·lh but stops at maxScroll, 3·lh.
        menu.nextPage(1);
        assertEquals(3 * lh, menu.scrollOffset);
        assertTrue(menu.isAtEnd());
        // A new text starts at the top again.
        menu.clear();
        menu.addItem("short", false);
        assertEquals(0, menu.scrollOffset);
        assertTrue(menu.isAtEnd());
    }

    @Test
    public void selectionMovesScrollsAndHitTests() {
        ScrollingTextMenu menu = new ScrollingTextMenu(128, 2, font);
        int lh = menu.lineHeight;
        menu.setBounds(new int[] {10, 42, 220, lh << 1}, 20);
        // An empty menu has no selection, so both getters return -1.
        assertEquals(-1, menu.getSelected());
        assertEquals(-1, menu.getSelectedValue(0));
        for (int i = 0; i < 4; i++) {
            int row = menu.addItem("item " + i, true);
            menu.setCell(row, 0, i * 12);
            menu.setCell(row, 1, -2);
        }
        menu.layout();
        assertTrue(menu.hasScrollbar);
        // select(-1) puts the selection on row 0.
        menu.select(-1);
        assertEquals(0, menu.getSelected());
        menu.moveSelection(1);
        assertEquals(1, menu.getSelected());
        assertEquals(12, menu.getSelectedValue(0));
        assertEquals(-2, menu.getCell(1, 1));
        menu.moveSelection(1);
        assertEquals(2, menu.getSelected());
        // Row 2 lies below the two-line view, so the view scrolls by one line to show it.
        assertEquals(lh, menu.scrollOffset);
        // A step of 5 stops at the last row, 3, and a step of −9 stops at row 0, scrolling back to
        // the top.
        menu.moveSelection(5);
        assertEquals(3, menu.getSelected());
        assertEquals(2 * lh, menu.scrollOffset);
        menu.moveSelection(-9);
        assertEquals(0, menu.getSelected());
        assertEquals(0, menu.scrollOffset);

        // Rows start at y 42; y 41 is above the view and 42 + 2·lh is below it.
        assertEquals(0, menu.hitTest(11, 42));
        assertEquals(1, menu.hitTest(200, 42 + lh));
        assertEquals(-1, menu.hitTest(11, 41));
        assertEquals(-1, menu.hitTest(11, 42 + 2 * lh));
        // The scrollbar strip is not part of the rows.
        assertEquals(-1, menu.hitTest(215, 42));
        menu.setScroll(2 * lh);
        // After scrolling by 2·lh, the second visible line is row 3.
        assertEquals(3, menu.hitTest(11, 42 + lh));
    }
}

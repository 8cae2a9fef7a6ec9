/*
 * Loads a 30x20 tile map from bytes built in memory before each test, then checks Camera's tile
 * lookup, the view kept inside the map or the bounds set by setBounds when it centres on a point,
 * scrolling spread over steps, and the exit target set by a transition.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

public class CameraTest {
    /** A 30x20 tile map (480x320 px), one tileset, cell (2,1) of layer 0 holds code 7, no objects. */
    @Before
    public void loadMap() throws Exception {
        int w = 30;
        int h = 20;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The fields are written in the order loadMap reads them: width, height, two byte fields,
        // one layer of w * h attribute bytes, a second layer, and an object count of 0.
        out.writeShort(w);
        out.writeShort(h);
        out.writeByte(1);
        out.writeByte(1);
        byte[] attributes = new byte[w * h];
        attributes[1 * w + 2] = 7;
        out.write(attributes);
        out.write(new byte[w * h]);
        out.writeShort(0);
        out.close();
        Camera.setViewport(240, 320);
        // With no steps, scrollTo jumps straight to its target; the step test sets its own count.
        Camera.scrollSteps = 0;
        Camera.loadMap(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test
    public void tileAtReadsTheCellAndBlocksOutsideTheMap() {
        assertEquals(7, Camera.tileAt(0, 2, 1));
        assertEquals(0, Camera.tileAt(0, 3, 1));
        // Any cell outside the 30x20 grid reads as 1.
        assertEquals(1, Camera.tileAt(0, -1, 0));
        assertEquals(1, Camera.tileAt(0, 30, 0));
        assertEquals(1, Camera.tileAt(0, 0, 20));
    }

    @Test
    public void scrollToCentresWithinTheBounds() {
        // 200 - 120 = 80 centres the view; 160 - 160 = 0 already fits the 320 px map height.
        Camera.scrollTo(200, 160);
        assertEquals(80, Camera.viewX);
        assertEquals(0, Camera.viewY);
        Camera.scrollTo(1000, 1000);
        // The view stops at 480 - 240 = 240, the map's right edge.
        assertEquals(240, Camera.viewX);
        assertEquals(0, Camera.viewY);
        assertEquals(Camera.viewX, Camera.offsetX);
        // After this the view is clamped to 32..300 - 240 = 60 across and 16..400 - 320 = 80 down.
        Camera.setBounds(32, 16, 300, 400, 0);
        assertEquals(32, Camera.battleX);
        assertEquals(16, Camera.battleY);
        Camera.scrollTo(0, 0);
        assertEquals(32, Camera.viewX);
        assertEquals(16, Camera.viewY);
        Camera.scrollTo(1000, 1000);
        assertEquals(60, Camera.viewX);
        assertEquals(80, Camera.viewY);
        assertEquals(Camera.viewY, Camera.offsetY);
    }

    @Test
    public void scrollStepsMoveTheViewInSteps() {
        Camera.scrollTo(120, 160);
        Camera.scrollSteps = 2;
        // From 0 to a target of 200 over 2 steps, each call moves half of what is left: 100, then
        // 200.
        Camera.scrollTo(320, 160);
        assertEquals(1, Camera.scrollSteps);
        assertEquals(100, Camera.viewX);
        Camera.scrollTo(320, 160);
        assertEquals(0, Camera.scrollSteps);
        assertEquals(200, Camera.viewX);
    }

    @Test
    public void startTransitionSetsTheTargetAndLeavesTheRequestToTheWipe() {
        Camera.exitRequested = false;
        // The exit target is stored, but the request flag stays false until the wipe sets it.
        Camera.startTransition(1);
        assertEquals(1, Camera.exitTarget);
        assertFalse(Camera.exitRequested);
    }
}

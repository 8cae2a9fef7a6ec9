import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the world rests on: a non-looping animation ends with animDone, a blocking tile stops
 * a move, and an object that disposes itself in its update leaves the list whole.
 */
public class GameObjectTest {
    /** Counts its updates; disposes itself in update when asked to. */
    static class Probe extends GameObject {
        int updates;
        boolean disposeInUpdate;

        /**
         * Disposing from inside update is the case the list test needs: the object unlinks itself
         * while the caller's walk still holds it.
         */
        public void update() {
            updates++;
            if (disposeInUpdate) {
                dispose(false);
            }
        }

        /** Tile column 2 blocks (code 1's mask), everything else is free. */
        public int directionMask(int tx, int ty) {
            return tx == 2 ? 280 : 0;
        }
    }

    private Probe[] probes;

    /**
     * One kind (sheet 0, default anim 1, zone -4,-4,4,0); sheet 0 has one frame, anim 0 runs steps
     * of 2 and 1 ticks once, anim 1 loops. No image is loaded, so nothing is drawn.
     */
    @Before
    public void setUp() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.write(new byte[] {0, 1, 0, -4, -4, 4, 0});
        GameObject.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

        // reset empties the buffer so the sheet bytes do not follow the kind bytes; the
        // DataOutputStream writes straight through, so it can be reused.
        bytes.reset();
        out.writeByte(0);
        out.writeByte(1);
        short[] frame = {0, 0, 8, 8, -4, -8, 0, 0};
        for (int i = 0; i < frame.length; i++) {
            out.writeShort(frame[i]);
        }
        out.writeByte(2);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(2);
        out.write(new byte[] {0, 2, 0, 0, 1, 1});
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(1);
        out.write(new byte[] {0, 1, 0});
        SpriteSheet sheet = new SpriteSheet();
        sheet.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        GameCore.sheets = new SpriteSheet[] {sheet};
        GameCore.images = new Image[1];

        probes = new Probe[3];
        GameObject.allocate(probes.length, 0);
        for (int i = 0; i < probes.length; i++) {
            GameObject.set(i, probes[i] = new Probe());
        }
        // The flag is static; clearing it keeps a hit from an earlier test from passing this one.
        GameObject.hitFrameReached = false;
    }

    @Test
    public void animationThatEndsSetsAnimDone() {
        GameObject o = GameObject.create(0, 0, 10, 10);
        o.paint(null, 0, 0);
        o.paint(null, 0, 0);
        assertFalse(o.animDone);
        assertFalse(GameObject.hitFrameReached);
        // Anim 0's steps last 2 and 1 ticks, so the third paint ends it on its last step.
        o.paint(null, 0, 0);
        assertTrue("the last step is a hit", GameObject.hitFrameReached);
        assertTrue(o.animDone);

        o.setAnimation(1, 15);
        for (int i = 0; i < 5; i++) {
            o.paint(null, 0, 0);
        }
        assertFalse("a looping animation never ends", o.animDone);
    }

    @Test
    public void blockedTileStopsMove() {
        GameObject o = GameObject.create(0, -1, 24, 8);
        // 16 << 8 is 16 units a tick with eight fraction bits; from x 24 the step is refused by
        // the blocking column, so posX stays 24 and blockState keeps the mask.
        o.setSpeedX(16 << 8);
        o.tick();
        assertEquals(24, o.posX);
        assertEquals(280, o.blockState);

        o.setSpeedX(-16 << 8);
        o.tick();
        assertEquals(8, o.posX);
        assertEquals(0, o.blockState);
        // zone[0] follows the object: x 8 plus the kind's left offset -4 gives 4.
        assertEquals(4, o.zone[0]);
    }

    @Test
    public void disposeDuringUpdateLeavesListWhole() {
        GameObject a = GameObject.create(0, -1, 0, 0);
        GameObject b = GameObject.create(0, -1, 0, 0);
        GameObject c = GameObject.create(0, -1, 0, 0);
        ((Probe) b).disposeInUpdate = true;
        // Each create puts the object at the head, so the walk meets c, b, a; after b unlinks
        // itself the walk must still reach a through b.next.
        for (GameObject o = GameObject.first; o != null; o = o.next) {
            o.tick();
        }
        assertEquals(1, ((Probe) a).updates);
        assertEquals(1, ((Probe) b).updates);
        assertEquals(1, ((Probe) c).updates);
        assertSame(c, GameObject.first);
        assertSame(a, c.next);
        assertNull(a.next);
        assertSame("the freed slot is handed out again", b, GameObject.create(0, -1, 0, 0));
    }
}

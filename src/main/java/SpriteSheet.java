import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One record of /res/a: frames cut from one image of GameCore.images, and animations that step
 * through those frames. Nothing is drawn while the image is not loaded or the frame does not exist.
 */
public class SpriteSheet {
    /** Index into GameCore.images; 0 means no image. */
    int imageId;
    /** Per frame: sx, sy, w, h (source rect), dx, dy (draw offset from the origin), rx, ry (reference point). */
    short[][] frames;
    /** Per animation: bit 0 set means it loops. */
    byte[] animFlags;
    /** Per animation: speed in 8.8 px per tick while it plays. */
    short[] animVX;
    short[] animVY;
    /** Per animation: (frame, ticks, hit) triples, one per step. */
    byte[][] animSteps;

    /** Reads one record: image id, frames, then animations. */
    public void read(DataInputStream in) throws IOException {
        imageId = in.readByte();
        // The frame count is read unsigned, 0..255.
        frames = new short[in.readByte() & 255][];
        for (int i = 0; i < frames.length; i++) {
            // Eight shorts per frame, in the order given by the frames field.
            short[] f = new short[8];
            for (int j = 0; j < 8; j++) {
                f[j] = in.readShort();
            }
            frames[i] = f;
        }
        // Animation count, unsigned, 0..255.
        int count = in.readByte() & 255;
        animFlags = new byte[count];
        animVX = new short[count];
        animVY = new short[count];
        animSteps = new byte[count][];
        for (int i = 0; i < count; i++) {
            animFlags[i] = in.readByte();
            animVX[i] = in.readShort();
            animVY[i] = in.readShort();
            // Each step is a (frame, ticks, hit) triple, so the step count is tripled.
            byte[] steps = new byte[(in.readByte() & 255) * 3];
            // readFully throws EOFException when the stream ends before every step byte is read.
            in.readFully(steps);
            animSteps[i] = steps;
        }
    }

    /**
     * Animation ids past the last animation use the last one, negative ids the first. Returns -1
     * when the sheet has no animation.
     */
    final int animIndex(int anim) {
        // Callers must check for -1 before indexing the animation arrays.
        if (animSteps.length == 0) {
            return -1;
        }
        if (anim >= animSteps.length) {
            return animSteps.length - 1;
        }
        return anim < 0 ? 0 : anim;
    }

    /**
     * Draws the frame with its origin at (x, y): at (x + dx, y + dy), or mirrored about x at
     * (x - dx - w, y + dy).
     */
    public void drawFrame(Graphics g, int frame, int x, int y, boolean flipH) {
        if (frame < 0 || frame >= frames.length) {
            return;
        }
        short[] f = frames[frame];
        if (flipH) {
            // With x 100, dx 4 and w 10 the frame starts at 104 unflipped and at 86 flipped.
            drawTopLeft(g, frame, x - f[4] - f[2], y + f[5], true);
        } else {
            drawTopLeft(g, frame, x + f[4], y + f[5], false);
        }
    }

    /** Fills out with dx, dy, w, h, sx, sy of the frame (zeros for a missing frame). */
    public void getFrameBounds(int[] out, int frame) {
        if (frame < 0 || frame >= frames.length) {
            // A missing frame reports an empty box at the origin.
            out[0] = out[1] = out[2] = out[3] = out[4] = out[5] = 0;
            return;
        }
        short[] f = frames[frame];
        out[0] = f[4];
        out[1] = f[5];
        out[2] = f[2];
        out[3] = f[3];
        out[4] = f[0];
        out[5] = f[1];
    }

    /**
     * Draws the frame inside rect {x, y, w, h}, placed by the Graphics anchor bits: HCENTER or
     * RIGHT horizontally (else left), VCENTER or BOTTOM vertically (else top). extra is not used.
     */
    public void drawIcon(Graphics g, int frame, int[] rect, int anchor, Object extra) {
        if (frame < 0 || frame >= frames.length) {
            return;
        }
        short[] f = frames[frame];
        int x = rect[0];
        int y = rect[1];
        if ((anchor & Graphics.HCENTER) != 0) {
            // A 40 px wide rect and a 16 px frame give x + 12; odd differences round toward zero.
            x += (rect[2] - f[2]) / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x += rect[2] - f[2];
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y += (rect[3] - f[3]) / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y += rect[3] - f[3];
        }
        drawTopLeft(g, frame, x, y, false);
    }

    /** Draws the frame's source rect with its top-left corner at (x, y). */
    private void drawTopLeft(Graphics g, int frame, int x, int y, boolean mirror) {
        // An image that is not loaded draws nothing and throws nothing.
        Image image = GameCore.images[imageId];
        if (image == null) {
            return;
        }
        short[] f = frames[frame];
        // The region is drawn with its top-left at (x, y) after any mirroring, so the offsets
        // callers give already match the flipped frame.
        g.drawRegion(image, f[0], f[1], f[2], f[3], mirror ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR
                : javax.microedition.lcdui.game.Sprite.TRANS_NONE, x, y,
                Graphics.TOP | Graphics.LEFT);
    }
}

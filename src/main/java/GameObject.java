import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A pooled object of the game world or of the interface: position, animation from its kind's
 * sprite sheet, movement with blocking, and the live list that Camera updates and draws.
 * <p>
 * The pool holds pre-built objects (GameActors); create takes a free one and dispose gives it back.
 * World objects are kept in a singly linked list from first along next; objects of a UI kind
 * (kind flag bit 0) never enter it and are drawn by hand at screen coordinates.
 * Positions are the feet point in world pixels; fixedX/fixedY hold the same position in 8.8.
 */
public class GameObject {
    private static GameObject[] pool;
    /** The last slots of the pool are kept for UI kinds. */
    private static int reserved;
    /** Slots are handed out round-robin, so a slot freed during a frame is not reused at once. */
    private static int cursor;
    /** Per kind, from /res/cfg: sheet index (-1 none), default animation, flags, zone offsets (4 each). */
    private static byte[] kindSheet;
    private static byte[] kindAnim;
    private static byte[] kindFlags;
    private static byte[] kindZone;
    private static final int[] probe = new int[4];

    /** Head of the list of world objects. */
    static GameObject first;
    /** Set when an animation reaches a step marked as a hit; the attacker clears it. */
    static boolean hitFrameReached;
    /** While true, Camera does not update the world. */
    static boolean paused;

    GameObject next;
    /** False while the object is free in the pool. */
    boolean inUse;
    /** True for objects of a UI kind: never in the world list, never updated or drawn by Camera. */
    boolean uiKind;
    int kind;
    int objectId;
    int posX;
    int posY;
    int fixedX;
    int fixedY;
    /** Speed in 8.8 px per tick. */
    int speedX;
    int speedY;
    /** Whole pixels per tick of the speed, rounded away from zero. */
    int velX;
    int velY;
    int animId;
    /** Current step of the animation; -1 means it starts again from step 0. */
    int frame;
    private int frameTicks;
    /** True once a non-looping animation has shown its last step for its full time. */
    boolean animDone;
    boolean flipped;
    boolean visible;
    boolean enabled;
    boolean solid;
    boolean collidable;
    boolean pushable;
    boolean tracked;
    boolean hidden;
    boolean ready;
    int layer;
    /** Mask of the tile or object that blocked the last move, else of the current tile if that blocks, else 0. */
    int blockState;
    /** Cleared when the object's script ends; not used otherwise. */
    int eventState;
    /** Starts by itself: the kind's flag bit 1 at create; a map may set it and run reset() again. */
    boolean autoStart;
    /** 9 = flying or scripted: no blocking. Anything else walks with blocking. */
    int controlMode;
    /** World hit box {left, top, right, bottom}, following the object. */
    int[] zone = new int[4];
    /** Area in world coordinates {left, top, right, bottom}, set by setArea. */
    int[] rect = new int[4];
    /** Parameters held as absolute coordinates ([0], [2] against posX, [1] against posY); they move with the object. */
    int[] destPos = new int[3];
    SpriteSheet sheet;
    /** The reference point of the current frame, as it is added to destPos[0] and destPos[1]. */
    private int refX;
    private int refY;
    /** Drawing offset set by setAnimationAt. */
    private int drawDX;
    private int drawDY;
    boolean effectVisible;
    private SpriteSheet effectSheet;
    private int effectAnim;
    private int effectStep;
    private int effectTicks;
    private boolean effectFlip;

    /** Makes an empty pool of capacity slots, of which the last reserve are kept for UI kinds. */
    public static void allocate(int capacity, int reserve) {
        pool = new GameObject[capacity];
        reserved = reserve;
        cursor = 0;
        first = null;
    }

    public static void set(int index, GameObject o) {
        pool[index] = o;
    }

    /** Reads the kind table of /res/cfg. */
    public static void load(DataInputStream in) throws IOException {
        // & 255 reads the count as 0..255.
        int count = in.readByte() & 255;
        kindSheet = new byte[count];
        kindAnim = new byte[count];
        kindFlags = new byte[count];
        kindZone = new byte[count * 4];
        for (int k = 0; k < count; k++) {
            kindSheet[k] = in.readByte();
            kindAnim[k] = in.readByte();
            kindFlags[k] = in.readByte();
            // These are four signed offsets from the feet point: left, top, right, bottom.
            in.readFully(kindZone, k * 4, 4);
        }
    }

    /** Whether the kind's flags (bit 0 UI, bit 1 auto-start) hold bit. */
    private static boolean hasKindFlag(int kind, int bit) {
        // A kind outside the table has no flags.
        return kind >= 0 && kind < kindFlags.length && (kindFlags[kind] & bit) != 0;
    }

    /** Index into GameCore.sheets of the kind's sheet, or -1. */
    public static int sheetIndex(int kind) {
        return kind >= 0 && kind < kindSheet.length ? kindSheet[kind] : -1;
    }

    /**
     * Takes a free object from the pool, or returns null when there is none. anim -1 is the kind's
     * default animation; the animation's speed becomes the object's speed. The object gets the
     * kind's sheet (its image is loaded), objectId -1, is visible and enabled, goes to the head of
     * the world list unless its kind is a UI kind, and then reset() sets it up by kind.
     */
    public static GameObject create(int kind, int anim, int x, int y) {
        boolean ui = hasKindFlag(kind, 1);
        // World kinds search only the first pool.length - reserved slots: with 40 slots and a
        // reserve of 8 they get slots 0..31, while UI kinds search all 40.
        int limit = ui ? pool.length : pool.length - reserved;
        GameObject o = null;
        for (int i = 0; i < limit; i++) {
            // cursor may pass limit after a UI create; the modulo folds it back.
            int slot = (cursor + i) % limit;
            // Slots that set never filled stay null and are skipped.
            if (pool[slot] != null && !pool[slot].inUse) {
                o = pool[slot];
                cursor = slot + 1;
                break;
            }
        }
        if (o == null) {
            return null;
        }
        o.inUse = true;
        o.uiKind = ui;
        o.kind = kind;
        int s = sheetIndex(kind);
        // sheet is set before setAnimation below, which looks the animation up in it.
        o.sheet = s >= 0 ? GameCore.sheets[s] : null;
        if (o.sheet != null) {
            GameCore.ensureImage(o.sheet.imageId);
        }
        o.flipped = false;
        o.effectVisible = false;
        o.effectSheet = null;
        o.refX = 0;
        o.refY = 0;
        // Speeds are zeroed first, so an animation missing from the sheet leaves the object still.
        o.speedX = o.speedY = o.velX = o.velY = 0;
        // Flags 3 take the animation's vx and vy as the speed; without 0x400 the animation always
        // restarts.
        o.setAnimation(anim < 0 && kind >= 0 && kind < kindAnim.length ? kindAnim[kind] : anim, 3);
        o.posX = x;
        o.posY = y;
        o.fixedX = x << 8;
        o.fixedY = y << 8;
        o.destPos[0] = x;
        o.destPos[1] = y;
        o.destPos[2] = x;
        o.zoneAt(o.zone, x, y);
        o.rect[0] = o.rect[1] = o.rect[2] = o.rect[3] = 0;
        o.objectId = -1;
        o.visible = true;
        o.enabled = true;
        o.hidden = false;
        o.controlMode = 1;
        o.blockState = 0;
        o.layer = 0;
        o.eventState = 0;
        o.autoStart = !ui && hasKindFlag(kind, 2);
        if (!ui) {
            // New objects go to the head, before a walk of the list that is under way, so they
            // first tick on the next frame.
            o.next = first;
            first = o;
        }
        // reset runs last, so whatever a kind sets up overrides the defaults above.
        o.reset();
        return o;
    }

    /** The world object with that objectId, or null. Id 0 is the hero. */
    public static GameObject findById(int id) {
        if (id == 0) {
            // The hero is returned even when it is not in the world list.
            return GameActor.hero;
        }
        for (GameObject o = first; o != null; o = o.next) {
            if (o.objectId == id) {
                return o;
            }
        }
        return null;
    }

    /** The first world object of that kind with that animation id, or null. */
    public static GameObject findByKindAndAnim(int kind, int anim) {
        for (GameObject o = first; o != null; o = o.next) {
            if (o.kind == kind && o.animId == anim) {
                return o;
            }
        }
        return null;
    }

    /** Takes o out of the world list; o.next is kept, so a loop standing on o goes on. */
    private static void unlink(GameObject o) {
        if (first == o) {
            first = o.next;
            return;
        }
        for (GameObject p = first; p != null; p = p.next) {
            if (p.next == o) {
                p.next = o.next;
                return;
            }
        }
    }

    private static boolean isLinked(GameObject o) {
        for (GameObject p = first; p != null; p = p.next) {
            if (p == o) {
                return true;
            }
        }
        return false;
    }

    /** Sets the object up for its kind; GameActor overrides it. */
    public void reset() {
    }

    /** Runs once per tick while enabled; GameActor overrides it. */
    public void update() {
    }

    /** Non-zero when other blocks this object's move; GameActor overrides it. */
    public int interactionMask(GameObject other) {
        return 0;
    }

    /** Mask of tile (tx, ty); a move into a tile whose mask has bit 3 (8) is blocked. GameActor overrides it. */
    public int directionMask(int tx, int ty) {
        return 0;
    }

    /**
     * One world tick, called by Camera for each world object: update(), then the move by speed;
     * nothing happens while the object is disabled (a frozen hero does not drift). Each axis is blocked on its own: by a tile whose mask has bit 3 when the feet point
     * enters a new tile (not in control mode 9), and, for a solid object, by another visible object
     * whose zone it would newly touch while interactionMask gives non-zero. zone, destPos and
     * blockState follow.
     */
    public void tick() {
        if (!inUse || !enabled) {
            return;
        }
        update();
        // update may dispose or disable the object, and then it must not move.
        if (!inUse || !enabled) {
            return;
        }
        int fx = fixedX + speedX;
        int fy = fixedY + speedY;
        int block = 0;
        // x is tried first at the old y, then y at the resolved x, so a diagonal move into a wall
        // slides along it.
        if (fx >> 8 != posX && (block = blockAt(fx >> 8, posY)) != 0) {
            fx = fixedX;
        }
        int blockY = 0;
        if (fy >> 8 != posY && (blockY = blockAt(fx >> 8, fy >> 8)) != 0) {
            fy = fixedY;
        }
        fixedX = fx;
        fixedY = fy;
        place(fx >> 8, fy >> 8);
        if (block == 0) {
            block = blockY;
        }
        // When no move was blocked, blockState reports the tile underfoot only if its mask has bit
        // 3.
        if (block == 0 && ((block = directionMask(posX >> 4, posY >> 4)) & 8) == 0) {
            block = 0;
        }
        blockState = block;
    }

    /** The mask that blocks a move of the feet point to (x, y), or 0. */
    private int blockAt(int x, int y) {
        if (controlMode == 9) {
            return 0;
        }
        int m;
        // Tiles block only when the feet point changes tile, so an object standing on a blocking
        // tile can still walk off it.
        if ((x >> 4 != posX >> 4 || y >> 4 != posY >> 4) && ((m = directionMask(x >> 4, y >> 4)) & 8) != 0) {
            return m;
        }
        if (solid) {
            zoneAt(probe, x, y);
            for (GameObject o = first; o != null; o = o.next) {
                // Only zones newly touched block, so objects that already overlap can move apart.
                if (o != this && o.visible && ArrayUtil.intersects(probe, o.zone) && !ArrayUtil.intersects(zone, o.zone)
                        && (m = interactionMask(o)) != 0) {
                    return m;
                }
            }
        }
        return 0;
    }

    /** Fills z with the kind's zone around (x, y). */
    private void zoneAt(int[] z, int x, int y) {
        // kindSheet.length is the kind count; an unknown kind gets a zone of a single point.
        int k = kind >= 0 && kind < kindSheet.length ? kind * 4 : -1;
        z[0] = x + (k < 0 ? 0 : kindZone[k]);
        z[1] = y + (k < 0 ? 0 : kindZone[k + 1]);
        z[2] = x + (k < 0 ? 0 : kindZone[k + 2]);
        z[3] = y + (k < 0 ? 0 : kindZone[k + 3]);
    }

    /** Moves the object to (x, y), taking zone and destPos along. */
    private void place(int x, int y) {
        // destPos moves by the same delta, so its entries keep their place relative to the object.
        destPos[0] += x - posX;
        destPos[1] += y - posY;
        destPos[2] += x - posX;
        posX = x;
        posY = y;
        zoneAt(zone, x, y);
    }

    /** Moves to (x, y); with stop true the object also stops (speed 0). */
    public void setPosition(int x, int y, boolean stop) {
        setFixedPosition(x << 8, y << 8, stop);
    }

    public void setPosition(int x, int y) {
        setPosition(x, y, false);
    }

    /** Moves to the 8.8 position (fx, fy); with stop true the object also stops. */
    public void setFixedPosition(int fx, int fy, boolean stop) {
        // fx >> 8 floors; the fraction stays in fixedX and fixedY.
        place(fx >> 8, fy >> 8);
        fixedX = fx;
        fixedY = fy;
        if (stop) {
            setSpeedX(0);
            setSpeedY(0);
        }
    }

    /** Speed in 8.8 px per tick; velX follows. */
    public void setSpeedX(int speed) {
        speedX = speed;
        velX = wholePixels(speed);
    }

    public void setSpeedY(int speed) {
        speedY = speed;
        velY = wholePixels(speed);
    }

    /** An 8.8 speed in whole pixels, rounded away from zero. */
    private static int wholePixels(int speed) {
        // This rounds away from zero: 0x80 (half a pixel) gives 1, -0x80 gives -1, 256 gives 1 and
        // 257 gives 2.
        return speed < 0 ? -((255 - speed) >> 8) : (speed + 255) >> 8;
    }

    /** rect = {x, y, x + w, y + h}. */
    public void setArea(int x, int y, int w, int h) {
        rect[0] = x;
        rect[1] = y;
        rect[2] = x + w;
        rect[3] = y + h;
    }

    /** 1 walks with blocking; 9 (flying, scripted) moves freely. */
    public void setControlMode(int mode) {
        controlMode = mode;
    }

    /** The map object that started a battle is hidden and stopped while it lasts. */
    public void setInBattle(boolean inBattle) {
        visible = !inBattle;
        enabled = !inBattle;
    }

    /** Whether the object starts by itself (kind 73: its script runs without a trigger). */
    public boolean isAutoStart() {
        return autoStart;
    }

    /** True when the pointer was pressed this frame inside box {left, top, right, bottom} around the object. */
    public boolean isTappedIn(short[] box) {
        if (!FontHolder.isPressed(63)) {
            return false;
        }
        // The pointer is turned from screen to world, then made relative to the feet point, which
        // is the box's origin.
        int x = FontHolder.pointerX + Camera.viewX - posX;
        int y = FontHolder.pointerY + Camera.viewY - posY;
        return x >= box[0] && x < box[2] && y >= box[1] && y < box[3];
    }

    /**
     * Plays the given animation. Flag 0x400: an animation already playing is not restarted. Flag
     * bits 0 and 1 take the animation's vx and vy as speedX and speedY.
     */
    public void setAnimation(int anim, int flags) {
        // Without 0x400, even the same animation starts over.
        if ((flags & 0x400) == 0 || anim != animId) {
            animId = anim;
            restartAnimation();
        }
        // The offset is cleared on every call; setAnimationAt sets it afterwards.
        drawDX = 0;
        drawDY = 0;
        int a = sheet == null ? -1 : sheet.animIndex(anim);
        if (a >= 0) {
            if ((flags & 1) != 0) {
                setSpeedX(sheet.animVX[a]);
            }
            if ((flags & 2) != 0) {
                setSpeedY(sheet.animVY[a]);
            }
        }
    }

    /** setAnimation, with the frames drawn offset by (x, y). */
    public void setAnimationAt(int anim, int flags, int x, int y) {
        setAnimation(anim, flags);
        drawDX = x;
        drawDY = y;
    }

    /** Starts the current animation again from its first step. */
    public void restartAnimation() {
        // -1 makes the next paint enter step 0 and apply that step's reference point.
        frame = -1;
        frameTicks = 0;
        animDone = false;
    }

    /**
     * Shows animation anim of kind effectKind's sheet over this object until it ends (looping ones
     * until effectVisible is cleared). The same effect, still playing, is not restarted.
     */
    public void playEffect(int effectKind, int anim, boolean flip, boolean show) {
        int s = sheetIndex(effectKind);
        SpriteSheet es = s >= 0 ? GameCore.sheets[s] : null;
        if (effectVisible && es == effectSheet && anim == effectAnim) {
            return;
        }
        effectSheet = es;
        effectAnim = anim;
        effectStep = 0;
        effectTicks = 0;
        effectFlip = flip;
        // An effect is never visible without a sheet, so paint and drawAt need not test
        // effectSheet for null.
        effectVisible = show && es != null;
        if (es != null) {
            GameCore.ensureImage(es.imageId);
        }
    }

    /** An emote over the object, such as the marker kind's animations in a dialog. */
    public void playAction(int effectKind, int anim, boolean flip) {
        playEffect(effectKind, anim, flip, true);
    }

    /**
     * Draws the object at its world position less (camX, camY) and advances its animation and
     * effect by one tick, whether or not the object is enabled. Entering a step marked as a hit
     * sets hitFrameReached; the step's frame reference point is added to destPos.
     */
    public void paint(Graphics g, int camX, int camY) {
        byte[] steps = currentSteps();
        if (steps != null) {
            // -1, or a step past the end after a switch to a shorter animation, starts again at
            // step 0.
            if (frame < 0 || frame * 3 >= steps.length) {
                frame = 0;
                frameTicks = 0;
            }
            // A step is entered only on its first tick, and never again once a non-looping
            // animation is done, so the hit and the reference point count once per step.
            if (frameTicks == 0 && !animDone) {
                // Each step is three bytes: frame index, duration in ticks (unsigned) and hit
                // flag.
                enterStep(steps[frame * 3] & 255, steps[frame * 3 + 2] != 0);
            }
        } else {
            animDone = true;
        }
        // The frame is drawn before advancing, so each step shows for its whole duration.
        drawAt(g, posX - camX, posY - camY);
        // A duration of 0 or 1 lasts one tick.
        if (steps != null && !animDone && ++frameTicks >= (steps[frame * 3 + 1] & 255)) {
            frameTicks = 0;
            if ((frame + 1) * 3 < steps.length) {
                frame++;
            } else if ((sheet.animFlags[sheet.animIndex(animId)] & 1) != 0) {
                frame = 0;
            } else {
                animDone = true;
            }
        }
        if (effectVisible) {
            int a = effectSheet.animIndex(effectAnim);
            byte[] es = a < 0 ? null : effectSheet.animSteps[a];
            // An effect with no animation, or with no steps left, hides itself.
            if (es == null || effectStep * 3 >= es.length) {
                effectVisible = false;
            } else if (++effectTicks >= (es[effectStep * 3 + 1] & 255)) {
                effectTicks = 0;
                if ((effectStep + 1) * 3 < es.length) {
                    effectStep++;
                } else if ((effectSheet.animFlags[a] & 1) != 0) {
                    effectStep = 0;
                } else {
                    effectVisible = false;
                }
            }
        }
    }

    /** The steps of the current animation, or null when the object has none. */
    private byte[] currentSteps() {
        int a = sheet == null ? -1 : sheet.animIndex(animId);
        // An empty step list counts as none, which marks the animation done.
        return a < 0 || sheet.animSteps[a].length == 0 ? null : sheet.animSteps[a];
    }

    private void enterStep(int f, boolean hit) {
        if (hit) {
            hitFrameReached = true;
        }
        int rx = 0;
        int ry = 0;
        if (f < sheet.frames.length) {
            // The reference x is mirrored along with the frame.
            rx = flipped ? -sheet.frames[f][6] : sheet.frames[f][6];
            ry = sheet.frames[f][7];
        }
        // Only the change from the previous step's point is added, so destPos holds the current
        // frame's point rather than a running sum.
        destPos[0] += rx - refX;
        destPos[1] += ry - refY;
        refX = rx;
        refY = ry;
    }

    /** Draws the current frame, and the effect if shown, with the origin at screen point (x, y). */
    public void drawAt(Graphics g, int x, int y) {
        byte[] steps = currentSteps();
        if (steps != null) {
            // Frame -1, before the first paint, draws step 0.
            int i = frame < 0 || frame * 3 >= steps.length ? 0 : frame * 3;
            sheet.drawFrame(g, steps[i] & 255, x + drawDX, y + drawDY, flipped);
        }
        if (effectVisible) {
            int a = effectSheet.animIndex(effectAnim);
            if (a >= 0 && effectStep * 3 < effectSheet.animSteps[a].length) {
                // The effect's own flip inverts the object's flip.
                effectSheet.drawFrame(g, effectSheet.animSteps[a][effectStep * 3] & 255, x, y, flipped != effectFlip);
            }
        }
    }

    /** Draws frame of the object's sheet with its origin at screen point (x, y). */
    public void drawFrameAt(Graphics g, int frame, int x, int y) {
        if (sheet != null) {
            sheet.drawFrame(g, frame, x, y, false);
        }
    }

    /**
     * Gives the object back to the pool and takes it out of the world list at once. Its next is
     * kept, so a loop over the list that stands on it goes on. The flag is not used.
     */
    public void dispose(boolean flag) {
        // The object is unlinked first; inUse false then lets create hand the slot out again.
        unlink(this);
        inUse = false;
        visible = false;
        enabled = false;
        effectVisible = false;
    }

    /** Hides and stops the object; it stays in the world and can still be found. The flag is not used. */
    public void hide(boolean flag) {
        visible = false;
        enabled = false;
        hidden = true;
    }

    /** Puts the object back at the head of the world list if it is not in it; reset() is not run. */
    public void register() {
        // This check keeps the object from being linked twice, which would close the list into a
        // loop.
        if (!uiKind && !isLinked(this)) {
            next = first;
            first = this;
        }
    }

    /** Moves the object to the head of the world list. */
    public void bringToFront() {
        if (!uiKind) {
            // unlink does nothing for an object not in the list, so this also links such an
            // object.
            unlink(this);
            next = first;
            first = this;
        }
    }

    /**
     * Called for each party member. Party members outlive map changes through GameActor.units:
     * Camera.unload only unlinks them and register() links them again, so nothing is kept here.
     */
    public void attachToCamera() {
    }
}

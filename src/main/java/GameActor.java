/*
 * Drives every map and battle actor. Each update first applies the command queued by the finished
 * animation, then runs logic chosen by kind. Party kinds 0 to 3 handle input and pick targets,
 * enemy kinds patrol, chase and take battle turns, kind 72 is a door area, kind 73 interprets a
 * script, and kind 76 is a chest. A command picks a five-short row in scriptCode that sets the
 * state, animation, follow-up command and layer. Static state shared by all actors holds the two
 * unit groups (0 party, 1 enemies), gold, inventory, event flags, script variables and task ids,
 * which saveGame/loadGame and saveTasks/loadTasks move to and from record storage. A battle goes
 * startInteraction, then startBattle, then computeDamage/applyHits per hit, and ends with
 * endBattle.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class GameActor extends GameObject implements GameTables, LookupTables {
    public static int[] palette = {16711680, 12311800, 16174055, 12968171, 16055211, 14544819};
    /**
     * Multiplier applied only to friendly attackers' damage at the end of computeDamage; script
     * opcode 1032 raises it to 2 and nothing in this class lowers it again.
     */
    private static int damageScale = 1;
    /**
     * Raises the level ceilings: initStats clamps levels to 99 instead of 50, and addExperience
     * clamps at 99 instead of maxLevel without setting levelCapped.
     */
    public static boolean hardMode = false;
    /**
     * Level ceiling outside hard mode; when addExperience passes it, the level is clamped,
     * levelCapped is set and experience is pinned to thresholdTable[maxLevel].
     */
    public static int maxLevel = 30;
    public static boolean levelCapped = false;
    /**
     * Set or cleared by each computeDamage call; applyHits reads it to skip the white flash so a
     * critical's red flash is not overwritten, and an enemy's finished battle action clears it.
     */
    public static boolean criticalHit = false;
    /**
     * When false, directional keys no longer switch the party actor to a walk animation; script
     * opcodes 1052 and 1053 turn it on and off.
     */
    public static boolean walkEnabled = true;
    /** When set, battle damage numbers stay in place instead of rising (GameScene.drawDamage). */
    static boolean fixedDamageText;
    /**
     * Key codes checked in this order; the index k of the first one held selects walk animation k
     * + 4 on foot or k + 24 otherwise.
     */
    private static int[] walkKeys = {32770, 32771, 32769, 32768};
    /**
     * Group 0 is the party and group 1 the enemy side in battle, three slots each; joinGroup and
     * leaveGroup keep members packed at the front with no gaps.
     */
    static GameActor[][] units = new GameActor[2][3];
    /**
     * Count of filled leading slots per group, kept in step with units by joinGroup, leaveGroup
     * and clearParty; battle loops iterate up to this count rather than the array length.
     */
    static int[] unitCounts = new int[2];
    /**
     * Always the occupant of units[0][0] after any party join or leave, and also the camera follow
     * target; many methods dereference it without a null check.
     */
    static GameActor hero;
    /**
     * Nearest object carrying flag 0x40000 within 32 pixels of a party actor in state 0,
     * recomputed every tick; the tap handler and script opcode 31 use it.
     */
    static GameActor target;
    /**
     * The type-2 door area found by startBattle; endBattle warps the hero back through its animId.
     */
    private static GameActor battleDoor;
    /**
     * Kind-75 indicator object created by enterMap and positioned over target; it must exist
     * before any party actor updates.
     */
    private static GameActor marker;
    private static Random rng = new Random();
    /**
     * animId of the door the hero should arrive at after a map transition. -1 means no door
     * travel, which makes enterMap load from the save slot and leaveMap clear the party and
     * inventory.
     */
    private static int pendingDoor = -1;
    private static int savedX;
    private static int savedY;
    /**
     * True while a kind-73 script is executing; scripts that need the confirm key will not start
     * while it is set, and opcodes -1 and 26 clear it.
     */
    static boolean scriptRunning;
    /**
     * The enemy that started the current battle, recorded by startInteraction and read by
     * isBossFight.
     */
    static GameActor encounterEnemy;
    public int originX;
    public int originY;
    /**
     * State from column 0 of the last applied scriptCode row. Its meaning depends on kind: party
     * and enemies use 0 for free movement, 3 for a battle action and 4 for a timed wait, enemies
     * use 1 for chasing, and scripts use 1 for running.
     */
    private int aiState;
    /**
     * Incremented once at the end of every update; enemies use it to turn after 30 idle ticks, and
     * script opcode 1 uses it as its wait timer.
     */
    private int idleTicks;
    /**
     * Command to run at the end of the current update; update resets it to -1 first, so it only
     * lasts one tick.
     */
    private int nextAction;
    /**
     * Bit 0x40000 marks objects the party can target (talking actors and unopened chests); kind 68
     * gets 0x80000. interactionMask reports either bit.
     */
    private int flags;
    /**
     * Follow-up command taken from column 2 of the scriptCode row; update applies it once the
     * current animation reports done.
     */
    private int queuedCommand;
    /**
     * Per-opcode command table: bit 0x1000 marks a special command, negative values dispose or
     * hide, and other values are row flags plus a row index.
     */
    private short[] commands;
    /**
     * Holds five-short state rows for party and enemy kinds, and the script bytecode for kind 73.
     */
    private short[] scriptCode;
    /**
     * Unit this actor's battle action hits; for area skills applyHits leaves it on the last living
     * member hit, which isActionDone then polls.
     */
    GameActor linkedUnit;
    private int talkDialogId;
    boolean friendly;
    boolean shielded;
    public static int shopId;
    /**
     * On an attacker it holds column 0 of the chosen skill's itemData row, which computeDamage
     * adds to the negated hit. On a target it holds the signed change just applied to its current
     * value.
     */
    int baseDamage;
    /**
     * In scripts, the last opcode executed; battle code resets it to 0 on targets when they are
     * hit or cleared.
     */
    int lastOpcode;
    /**
     * Shared by several uses: the read position inside a kind-73 script, the tick countdown that
     * applyHits sets to 11 for isActionDone, and the countdown used by battle state 4.
     */
    int scriptPos;
    /**
     * Patrol axis recorded from the initial velocity: 1 horizontal, 2 vertical, 0 standing.
     */
    private int moveMode;
    /**
     * Filled by rollRewards: entries 0 and 1 are level-scaled sums, and from entry 2 on up to
     * three (id, count) pairs follow.
     */
    static int[] bonusTotals = new int[8];
    static int bonusCount;
    /**
     * Layout: 0 level, 1 experience (reward row for enemies in rollRewards), 2..4 equipped item
     * ids, 8..27 four groups of five derived values, 28 class id, 29 skill count, and 30..53 skill
     * ids.
     */
    int[] stats = new int[54];
    /**
     * Four stat snapshots addressed by 1-based slot in script opcodes 1038 and 1039.
     */
    public static int[][] savedStats = new int[4][54];
    private short[] skillCounters = new short[8];
    /**
     * Holds the party record that saveGame fills and loadGame reads; loadGame's first stage fills
     * it from storage and the second stage decodes it.
     */
    static byte[] saveBuffer = new byte[160];
    /**
     * 13 absorbs incoming power until statusTimer runs out, 14 takes 10 from the attacker's power
     * for statusTimer attacks, and -1 means none.
     */
    int status;
    private int statusTimer;
    /**
     * One byte count per 12-entry itemData row; addInventory keeps each count within 0..99.
     */
    static byte[] inventory = new byte[itemData.length / 12];
    static int gold;
    static final byte[] battleShopItems = {34, 35, 36, 37, 38, 39, 40, 41, 42};
    private int tickCounter;
    /**
     * Bit and byte flags for scripts. From index 32 one byte per chest marks it opened, and byte
     * 127 counts task updates. setFlagBit and isFlagSetById address single bits as byte index >>
     * 3, bit index & 7.
     */
    private static byte[] eventFlags = new byte[128];
    /**
     * Script variables written by opcode 1007 and compared by opcodes 1002 and 1008; saved as
     * record 5.
     */
    private static byte[] scriptVars = new byte[1024];
    /**
     * Task ids added by script opcode 9, removed by 1015 and stored one byte each by saveTasks.
     */
    public static Vector taskIds = new Vector();
    private static int savedFacing;
    /**
     * Subtracted from an enemy's kind to pick its encounterGroups row for random battles, so kind
     * 4 uses row 0.
     */
    private static int firstEnemyKind = 4;
    /**
     * Group row chosen by script opcodes 7 and 1051 for the next battle; -1 means random, and
     * startBattle resets it after use.
     */
    private static int encounterGroup = -1;
    /**
     * Box relative to an object, passed to isTappedIn for door activation and battle target taps.
     */
    public static short[] tapBox = {-10, -40, 10, 0};
    /**
     * Carries the 1016 choice result to the matching 1026 marker, so the else block is skipped
     * after the then block runs.
     */
    private static boolean thenBranchTaken = false;
    private static boolean goldBranchTaken = false;
    /**
     * Tick countdown for script opcode 28's timed move; it is zeroed whenever the script advances,
     * so each move starts fresh.
     */
    private int stepsLeft;

    public final void rememberHome() {
        this.originX = posX;
        this.originY = posY;
    }

    /**
     * Returns 0..n-1, or 0 when n is zero or negative; for example randomInt(32) gives 0..31 and
     * randomInt(1) always gives 0.
     */
    public static int randomInt(int n) {
        return n <= 0 ? 0 : Math.abs(rng.nextInt()) % n;
    }

    /**
     * Restores a snapshot into stats, leaving entries 5 to 7 untouched; a null snapshot is
     * ignored.
     */
    private void applyStats(int[] newStats) {
        if (newStats == null) return;
        for (int i = 0; i < newStats.length; i++) {
            if (i != 5 && i != 6 && i != 7) {
                stats[i] = newStats[i];
            }
        }
    }

    /**
     * Status 13 shields this actor for 100 absorbed power. Status 14 weakens every enemy for 5
     * attacks, and status 17 marks the first enemy for one tick. Other ids do nothing, and cases
     * 14 and 17 assume the enemy group is filled.
     */
    public final void setStatus(int statusId) {
        GameActor s;
        switch (statusId) {
            case 13:
                this.status = 13;
                this.statusTimer = 100;
                return;
            case 14:
                for (int i = 0; i < unitCounts[1]; i++) {
                    s = units[1][i];
                    s.status = statusId;
                    s.statusTimer = 5;
                }
                return;
            case 17:
                s = units[1][0];
                s.status = statusId;
                s.statusTimer = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Maps the layer-0 tile at (tx, ty) to a bitmask through a fixed table; tiles not listed give
     * 0.
     */
    public final int directionMask(int tx, int ty) {
        int r;
        switch (Camera.tileAt(0, tx, ty)) {
            case 1:
                r = 280;
                break;
            case 2:
                r = 16408;
                break;
            case 3:
                r = 152;
                break;
            case 7:
                r = 16;
                break;
            case 10:
                r = 24;
                break;
            case 11:
                r = 4120;
                break;
            case 14:
                r = 32792;
                break;
            default:
                r = 0;
                break;
        }
        return r;
    }

    /**
     * Only kind 0 returns a non-zero mask, 1536, and only when the other actor has flag 0x40000 or
     * 0x80000; the argument is cast to GameActor, so it must be one.
     */
    public final int interactionMask(GameObject other) {
        GameActor b = (GameActor) other;
        int r = 0;
        switch (this.kind) {
            case 0:
                if ((b.flags & 0x40000) != 0 || (b.flags & 0x80000) != 0) {
                    r = 1536;
                }
                break;
            default:
                break;
        }
        return r;
    }

    /**
     * An opcode of -1 is ignored, which is also how the recursion ends, since specialCommand
     * always returns -1. commands must be assigned by reset before any other opcode arrives.
     */
    public final void runCommand(int opcode) {
        if (opcode == -1) return;

        short command = this.commands[opcode];
        if ((command & 0x1000) != 0) {
            runCommand(specialCommand(command & ~0x1000));
            return;
        }

        this.applyCommand(command);
    }

    /**
     * Negative commands dispose (-5, -4) or hide (-3, -2) the actor. Any other value uses its low
     * byte as a row index and its high byte as flags. Example: 0x2403 reads row 3 at offset 15 and
     * clears the idle counter.
     */
    private void applyCommand(int command) {
        if (command < 0) {
            switch (command) {
                case -5:
                    dispose(true);
                    break;
                case -4:
                    dispose(false);
                    return;
                case -3:
                    hide(true);
                    return;
                case -2:
                    hide(false);
                    return;
                default:
                    break;
            }
            return;
        }

        int cmdFlags = command & 0xff00;
        int idx = (command & 0xff) * 5;
        boolean flip = (cmdFlags & 0x800) != 0;
        // Row columns: 0 new state, 1 animation, 2 follow-up command, 4 layer; column 3 is not
        // read here.
        int newState = this.scriptCode[idx] & 0xff;
        short anim = this.scriptCode[idx + 1];
        this.queuedCommand = this.scriptCode[idx + 2];
        this.layer = this.scriptCode[idx + 4];
        // The animation restarts only when the state or animation changes, or when flag 0x400
        // forces it. Otherwise a flip only rewinds the current animation. Flag 0x4000 selects
        // animation flags 12 instead of 15, which leave out the animation's speed, and 0x2000 clears
        // the idle counter.
        if (newState != this.aiState || anim != this.animId || (cmdFlags & 0x400) != 0) {
            if (flip) {
                this.flipped = !this.flipped;
            }
            this.aiState = newState;
            int animFlags = 15;
            if ((cmdFlags & 0x4000) != 0) {
                animFlags = 12;
            }
            this.setAnimation(anim, animFlags);
        } else if (flip) {
            this.restartAnimation();
        }
        if ((cmdFlags & 0x2000) != 0) {
            this.idleTicks = 0;
        }
    }

    /**
     * Only code 1 has an effect: it schedules command 0 for the end of the tick unless the actor
     * is in state 4. The -1 return makes runCommand stop.
     */
    private int specialCommand(int command) {
        switch (command) {
            case 1:
                if (this.aiState != 4) this.nextAction = 0;
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * Restores default flags and fields, then configures by kind. Party kinds get stats, skill 117
     * and command 6, enemies get class and level stats, talkers and chests get flag 0x40000, and
     * kind 73 loads its script. Unknown kinds are disabled.
     */
    public final void reset() {
        this.layer = 0;
        this.blockState = 0;
        this.solid = false;
        this.collidable = false;
        this.pushable = false;
        this.hidden = false;
        this.tracked = false;
        this.aiState = 0;
        this.idleTicks = 0;
        this.queuedCommand = -1;
        this.flags = 0;
        this.linkedUnit = null;
        this.ready = true;
        this.talkDialogId = 0;
        this.friendly = true;
        this.scriptPos = 0;
        // Zeroing the skill count makes learnSkill write the first skill at slot 30 again.
        this.stats[29] = 0;
        int opcode = -1;
        switch (this.kind) {
            case 0:
                // Only kind 0 joins the party here; it becomes hero and camera target through
                // joinGroup.
                joinGroup(0);
                this.collidable = true;
                this.pushable = true;
                this.solid = true;
                this.tracked = true;
                initStats(0, 1);
                learnSkill(117);
                // Resetting kind 0 zeroes gold, so gold can only be restored after the hero
                // exists, as loadGame does.
                gold = 0;
                this.commands = partyCommands;
                this.scriptCode = partyStates;
                opcode = 6;
                break;
            case 1:
                initStats(1, 1);
                learnSkill(117);
                this.commands = partyCommands;
                this.scriptCode = partyStates;
                opcode = 6;
                break;
            case 2:
                initStats(2, 13);
                learnSkill(117);
                this.commands = partyCommands;
                this.scriptCode = partyStates;
                opcode = 6;
                break;
            case 3:
                initStats(3, 9);
                learnSkill(117);
                this.commands = partyCommands;
                this.scriptCode = partyStates;
                opcode = 6;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 31:
            case 32:
            case 33:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                // Captures the patrol axis from the velocity the actor was created with, before
                // any state change.
                recordMoveMode();
                this.friendly = false;
                // Each branch picks (class row, level). Random ranges come from randomInt plus an
                // offset: randomInt(3) + 3 gives levels 3 to 5, and randomInt(1) + 2 is always 2.
                // Kinds that no branch matches use class 15 at level 1.
                if (this.kind == 4) {
                    initStats(4, 16);
                } else if (this.kind == 5) {
                    initStats(5, 4);
                } else if (this.kind == 6) {
                    initStats(6, 2);
                } else if (this.kind == 37) {
                    initStats(7, 10);
                } else if (this.kind == 29) {
                    initStats(8, 9);
                } else if (this.kind == 30) {
                    initStats(9, 6);
                } else if (this.kind == 7) {
                    initStats(10, 1);
                } else if (this.kind == 31) {
                    initStats(16, 5);
                } else if (this.kind == 42) {
                    initStats(6, 15);
                } else if (this.kind == 38) {
                    initStats(9, 10);
                } else if (this.kind == 43) {
                    initStats(11, 20);
                } else if (this.kind == 44) {
                    initStats(11, 40);
                } else if (this.kind == 45) {
                    initStats(6, 30);
                } else if (this.kind == 35) {
                    initStats(9, 1);
                } else if (this.kind == 36) {
                    initStats(9, 5);
                } else if (this.kind == 39) {
                    initStats(6, 7);
                } else if (this.kind == 40) {
                    initStats(6, 10);
                } else if (this.kind == 41) {
                    initStats(6, 11);
                } else if (this.kind == 18) {
                    initStats(15, randomInt(1) + 2);
                } else if (this.kind == 33) {
                    initStats(14, randomInt(2) + 3);
                } else if (this.kind == 19) {
                    initStats(14, randomInt(2) + 10);
                } else if (this.kind == 20) {
                    initStats(17, randomInt(3) + 3);
                } else if (this.kind == 21) {
                    initStats(14, randomInt(3) + 10);
                } else if (this.kind == 22) {
                    initStats(17, randomInt(3) + 3);
                } else if (this.kind == 23) {
                    initStats(14, randomInt(3) + 13);
                } else if (this.kind == 24) {
                    initStats(17, randomInt(2) + 5);
                } else if (this.kind == 25) {
                    initStats(14, randomInt(3) + 15);
                } else if (this.kind == 26) {
                    initStats(17, randomInt(3) + 7);
                } else if (this.kind == 48) {
                    initStats(14, randomInt(3) + 18);
                } else if (this.kind == 47) {
                    initStats(17, randomInt(2) + 9);
                } else if (this.kind == 49) {
                    initStats(14, randomInt(3) + 20);
                } else if (this.kind == 50) {
                    initStats(17, randomInt(3) + 12);
                } else if (this.kind == 46) {
                    initStats(12, randomInt(2) + 15);
                } else if (this.kind == 32) {
                    initStats(12, randomInt(3) + 7);
                } else if (this.kind == 51) {
                    initStats(14, randomInt(2) + 7);
                } else {
                    initStats(15, 1);
                }

                this.aiState = 0;
                this.commands = actorCommands;
                this.scriptCode = actorStates;
                break;
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 61:
            case 62:
            case 65:
            case 66:
                recordMoveMode();
                this.talkDialogId = 0;
                this.flags |= 0x40000;
                this.aiState = 0;
                this.commands = actorCommands;
                this.scriptCode = actorStates;
                break;
            case 68:
                this.flags |= 0x80000;
                break;
            case 72:
                this.visible = false;
                break;
            case 73: {
                // Auto-start scripts mark themselves running at once unless the flag bit numbered
                // by their animId is already set.
                if (this.isAutoStart() && !isFlagSetById(this.animId)) {
                    this.aiState = 1;
                    GameActor.scriptRunning = true;
                }
                // script tables are concatenated; the animation id indexes across them
                int idx = this.animId;
                // Example: with 10 entries in the first table and 8 in the second, index 12
                // selects ShortTableHolder.scripts[2] and index 20 selects ParseTables.scripts[2].
                if (idx < ParseTables3.scripts.length) {
                    this.scriptCode = ParseTables3.scripts[idx];
                } else if (idx < ParseTables3.scripts.length + ShortTableHolder.scripts.length) {
                    this.scriptCode = ShortTableHolder.scripts[idx - ParseTables3.scripts.length];
                } else if (idx < ParseTables3.scripts.length + ShortTableHolder.scripts.length + ParseTables.scripts.length) {
                    this.scriptCode = ParseTables.scripts[idx - ParseTables3.scripts.length - ShortTableHolder.scripts.length];
                } else if (idx < ParseTables3.scripts.length + ShortTableHolder.scripts.length + ParseTables.scripts.length + CodeTables.scripts.length) {
                    this.scriptCode = CodeTables.scripts[idx - ParseTables3.scripts.length - ShortTableHolder.scripts.length - ParseTables.scripts.length];
                } else if (idx < ParseTables3.scripts.length + ShortTableHolder.scripts.length + ParseTables.scripts.length + CodeTables.scripts.length + ParseTables2.scripts.length) {
                    this.scriptCode = ParseTables2.scripts[idx - ParseTables3.scripts.length - ShortTableHolder.scripts.length - ParseTables.scripts.length - CodeTables.scripts.length];
                } else if (idx < ParseTables3.scripts.length + ShortTableHolder.scripts.length + ParseTables.scripts.length + CodeTables.scripts.length + EmptyArrays.EMPTY.length) {
                    this.scriptCode = EmptyArrays.EMPTY[idx - ParseTables3.scripts.length - ShortTableHolder.scripts.length - ParseTables.scripts.length - CodeTables.scripts.length - ParseTables2.scripts.length];
                } else {
                    this.scriptCode = EmptyArrays.EMPTY[idx - ParseTables3.scripts.length - ShortTableHolder.scripts.length - ParseTables.scripts.length - CodeTables.scripts.length - ParseTables2.scripts.length - EmptyArrays.EMPTY.length];
                }
                this.scriptPos = 0;
                this.visible = false;
                break;
            }
            case 76: {
                // Uses the same byte openChest writes, so a chest opened earlier is removed as
                // soon as it is reset.
                if (eventFlags[32 + animId - 1] > 0) dispose(false);
                flags |= 0x40000;
                break;
            }
            default:
                this.enabled = false;
                break;
        }

        this.runCommand(opcode);
    }

    /**
     * Order within a tick: clear nextAction, apply the queued command once the animation finishes,
     * run the per-kind logic, bump idleTicks, then run nextAction.
     */
    public final void update() {
        this.nextAction = -1;
        if (this.frame == -1) {
            this.frame = 0;
        }
        // The queued command waits for animDone so a state row's animation plays to its end. The
        // >= 0 test keeps negative dispose and hide codes out of the special-command path.
        if (this.queuedCommand != -1 && this.animDone) {
            if ((this.queuedCommand & 0x1000) != 0 && this.queuedCommand >= 0) {
                this.runCommand(this.specialCommand(this.queuedCommand & ~0x1000));
            } else {
                this.applyCommand(this.queuedCommand);
            }
        }
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3: {
                switch (this.aiState) {
                    case 0: {
                        boolean keyUsed = false;
                        // A tap is turned into key codes: tapping inside the target's zone posts
                        // 16388, otherwise the longer axis picks a direction. Example: dx 30, dy
                        // -10 gives 900 > 100 and dx >= 0, so 16387.
                        if (FontHolder.isDown(63)) {
                            int pointX = FontHolder.pointerX + Camera.viewX;
                            int pointY = FontHolder.pointerY + Camera.viewY;
                            int keyCode;
                            if (target != null && ArrayUtil.containsPoint(target.zone, pointX, pointY)) {
                                keyCode = 16388;
                            } else {
                                int dx = pointX - hero.posX;
                                int dy = pointY - hero.posY;
                                if (dx * dx > dy * dy) {
                                    keyCode = dx >= 0 ? 16387 : 16386;
                                } else {
                                    keyCode = dy >= 0 ? 16385 : 16384;
                                }
                            }
                            // The same code is posted to key slots 0 and 4, presumably so both the
                            // held and pressed checks see it.
                            FontHolder.postKey(0, keyCode);
                            FontHolder.postKey(4, keyCode);
                        }
                        if (walkEnabled) {
                            for (int k = 0; k < walkKeys.length; k++) {
                                if (FontHolder.isDown(walkKeys[k])) {
                                    // On foot uses walk animations 4 to 7, otherwise 24 to 27
                                    // drawn at the HUD-relative position.
                                    if (GameCore.onFoot) {
                                        this.setAnimation(k + 4, 1039);
                                    } else {
                                        this.setAnimationAt(k + 24, 1039, Camera.hudX + Camera.hudOffsetX, Camera.hudY + Camera.hudOffsetY);
                                    }
                                    keyUsed = true;
                                    break;
                                }
                            }
                        }
                        if (!keyUsed) {
                            if (GameCore.onFoot) {
                                // With no key held, the actor returns to the idle animation that
                                // keeps its facing, 0 to 3 (or 20 to 23) plus animId & 3.
                                this.setAnimation(0 + (this.animId & 3), 1039);
                            } else {
                                this.setAnimationAt(20 + (this.animId & 3), 1039, Camera.hudX + Camera.hudOffsetX, Camera.hudY + Camera.hudOffsetY);
                            }
                        }
                        target = null;
                        // Picks the nearest targetable object strictly closer than 32 pixels, so a
                        // tie keeps the first one found in the object list.
                        int minDist = 32;
                        for (GameActor actor = (GameActor) GameObject.first; actor != null; actor = (GameActor) actor.next) {
                            int dist;
                            if ((actor.flags & 0x40000) != 0
                                    && (dist = ArrayUtil.distance(actor.posX - this.posX, actor.posY - this.posY)) < minDist) {
                                minDist = dist;
                                target = actor;
                            }
                        }
                        if (target != null) {
                            marker.visible = true;
                            // A chest (kind 76) is still targeted, but the marker stays hidden
                            // over it.
                            switch (target.kind) {
                                case 76:
                                    marker.visible = false;
                                    break;
                                default:
                                    break;
                            }
                            marker.setAnimation(0, 1024);
                            marker.setPosition(target.posX, target.posY, false);
                            // This break leaves the state switch, skipping the line below that
                            // hides the marker.
                            break;
                        }
                        marker.visible = false;
                        break;
                    }
                    case 3:
                        if (this.destPos[0] - this.posX != 0) this.playSkillEffect();
                        // hitFrameReached is a shared flag; clearing it here makes the hit apply
                        // once per signalled frame.
                        if (GameObject.hitFrameReached) {
                            GameObject.hitFrameReached = false;
                            this.applyHits();
                        }
                        // The action ends only when this animation is done and the hit target's
                        // countdown in isActionDone has expired; camera effects then stop and
                        // command 0 is scheduled.
                        if (this.animDone && this.linkedUnit.isActionDone()) {
                            Camera.stopShake();
                            Camera.stopQuake();
                            Camera.stopFlash();
                            this.nextAction = 0;
                        }
                        break;
                    case 4:
                        // In state 4 scriptPos is a countdown: each tick after the animation
                        // finishes takes one off, and reaching zero schedules command 0.
                        if (this.animDone && --this.scriptPos <= 0) {
                            this.nextAction = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 29:
            case 31:
            case 32:
            case 33:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 54:
            case 55:
            case 56:
            case 58:
            case 62:
            case 65:
            case 66: {
                switch (this.aiState) {
                    case 0: {
                        if (this.moveMode != 0) {
                            if (this.velX == 0 && this.velY == 0) {
                                // turn around after standing still for a while
                                if (++this.idleTicks >= 30) {
                                    // Odd animIds step down and even ones step up to face the
                                    // other way, then 4 is added to select the walk animation; for
                                    // example animId 0 becomes 5. It repeats each tick while
                                    // idleTicks stays at 30 or more.
                                    this.setAnimation(((this.animId & 1) != 0 ? this.animId - 1 : this.animId + 1) + 4, 15);
                                }
                            } else if (!ArrayUtil.containsPoint(this.rect, this.posX + this.velX, this.posY + this.velY) || this.blockState != 0) {
                                this.stopMoving();
                            }
                        }
                        // A hostile enemy starts chasing when its area overlaps the hero, the hero
                        // is within 50 pixels and the party is on foot. The hero is frozen and the
                        // enemy is aimed straight at the hero.
                        if (!this.friendly && ArrayUtil.intersects(this.rect, hero.zone)
                                && ArrayUtil.distance(this.posX - hero.posX, this.posY - hero.posY) < 50 && GameCore.onFoot) {
                            this.aiState = 1;
                            hero.enabled = false;
                            GameActor player = hero;
                            this.faceTowards(player);
                            this.setAnimation(this.animId + 4, 15);
                            int speed;
                            // Speed magnitude comes from whichever axis speed is non-zero; a
                            // standing enemy uses 1280. The angle then splits it into x and y
                            // parts.
                            if ((speed = this.speedX != 0 ? this.speedX : this.speedY) < 0) {
                                speed = -speed;
                            } else if (speed == 0) {
                                speed = 1280;
                            }
                            int angle = ArrayUtil.angleTo(player.posX - this.posX, player.posY - this.posY, true);
                            this.setSpeedX(ArrayUtil.scaleCos(speed, angle));
                            this.setSpeedY(ArrayUtil.scaleSin(speed, angle));
                        }
                        break;
                    }
                    case 1:
                        // Contact within 20 pixels starts the battle transition.
                        if (ArrayUtil.distance(this.posX - hero.posX, this.posY - hero.posY) < 20) {
                            this.startInteraction();
                        }
                        break;
                    case 3:
                        if (this.destPos[0] - this.posX != 0) this.playSkillEffect();
                        if (GameObject.hitFrameReached) {
                            GameObject.hitFrameReached = false;
                            this.applyHits();
                        }
                        if (this.animDone && this.linkedUnit.isActionDone()) {
                            Camera.stopShake();
                            Camera.stopQuake();
                            Camera.stopFlash();
                            if (criticalHit) {
                                criticalHit = false;
                            }
                            this.nextAction = 0;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case 72: {
                if (ArrayUtil.overlaps(this.zone, hero.zone)) {
                    this.useDoor();
                }
                break;
            }
            case 73: {
                // A script starts only once: the area must overlap the hero, the script's own flag
                // bit must be clear, and confirm-key scripts also need the key press and no other
                // running script.
                if (this.aiState == 0) {
                    boolean triggered = false;
                    if (ArrayUtil.intersects(this.rect, hero.zone)) {
                        // Script ids listed in confirmScriptIds wait for the confirm key and do not
                        // start while another script is running. All other scripts start as soon as
                        // the hero enters the area.
                        if (needsConfirmKey(this.animId) && FontHolder.isPressed(32772) && !scriptRunning) {
                            triggered = true;
                        }
                        if (!needsConfirmKey(this.animId)) triggered = true;
                    }
                    if (!ArrayUtil.intersects(this.rect, hero.zone) || isFlagSetById(this.animId) || !triggered) {
                        break;
                    }
                    // A script that starts while the hero is not on foot first forces walking mode
                    // and switches the scene.
                    if (!GameCore.onFoot) {
                        hero.setControlMode(1);
                        hero.solid = true;
                        GameCore.onFoot = true;
                        GameScene.switchScene(6);
                    }
                    this.aiState = 1;
                    this.lastOpcode = -1;
                    scriptRunning = true;
                    this.bringToFront();
                }
                // Opcodes run back to back in one tick until one must wait (advance false, same
                // opcode next tick) or one hands control to the player (running false). In the
                // second case the position has already moved past that opcode.
                boolean running = true;
                int step = 1;
                while (running) {
                    if (!scriptRunning) {
                        scriptRunning = true;
                    }
                    boolean advance = true;
                    System.out.println("trailer: " + scriptCode[scriptPos]);
                    // Each opcode is followed by its operands, and step is the operand count plus
                    // one, so scriptPos lands on the next opcode.
                    switch (scriptCode[scriptPos]) {
                        case -1:
                            this.dispose(false);
                            scriptRunning = false;
                            advance = false;
                            break;
                        // Runs a command on the actor with the given id, then sets its facing from
                        // operand 3 when it is non-negative, or keeps the old facing. The hero
                        // given 20 to 27 is switched to control mode 9 and made non-solid.
                        case 0: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                int facing = actor.animId & 3;
                                actor.runCommand(scriptCode[scriptPos + 2]);
                                if (scriptCode[scriptPos + 3] >= 0) {
                                    if (scriptCode[scriptPos + 1] == 0 && scriptCode[scriptPos + 3] >= 20
                                            && scriptCode[scriptPos + 3] <= 27) {
                                        hero.setControlMode(9);
                                        hero.solid = false;
                                    } else if (scriptCode[scriptPos + 1] == 0 && !hero.solid) {
                                        hero.setControlMode(1);
                                        hero.solid = true;
                                    }
                                    actor.setAnimation((actor.animId & ~3) + scriptCode[scriptPos + 3], 15);
                                } else {
                                    actor.setAnimation((actor.animId & ~3) + facing, 15);
                                }
                            }
                            step = 4;
                            break;
                        }
                        case 1:
                            // The wait timer resets only when the previous opcode was not also a
                            // wait, so two waits in a row share one counter. Example: operand 30
                            // holds about 30 ticks.
                            if (this.lastOpcode != 1) {
                                this.idleTicks = 0;
                            }
                            if (this.idleTicks < scriptCode[scriptPos + 1]) {
                                advance = false;
                            }
                            step = 2;
                            break;
                        case 3: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                actor.setPosition(scriptCode[scriptPos + 2], scriptCode[scriptPos + 3], true);
                            }
                            step = 4;
                            break;
                        }
                        // The dialog takes over, so execution stops for this tick after moving
                        // past the opcode.
                        case 5:
                            GameScene.openDialogById(scriptCode[scriptPos + 1]);
                            running = false;
                            step = 2;
                            break;
                        case 6:
                            // Writes a whole eventFlags byte, unlike opcode 25, which sets a
                            // single bit.
                            eventFlags[scriptCode[scriptPos + 1]] = (byte) scriptCode[scriptPos + 2];
                            step = 3;
                            break;
                        // Starts a battle with the given actor and stores operand 3 as the
                        // encounter group; operand 2 is skipped.
                        case 7: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                actor.startInteraction();
                            }
                            encounterGroup = scriptCode[scriptPos + 3];
                            step = 4;
                            break;
                        }
                        case 8:
                            // Waits for the battle that opcode 7 started: its wipe, then the fight.
                            if (GameScene.messageActive || GameScene.wipeOffset >= 0 || GameScene.inBattle) {
                                advance = false;
                            }
                            step = 1;
                            break;
                        case 9: {
                            short taskId = scriptCode[scriptPos + 1];
                            eventFlags[127]++;
                            taskIds.addElement(new Integer(taskId));
                            GameScene.showTaskUpdate(taskId);
                            running = false;
                            step = 2;
                            break;
                        }
                        // Walks the actor horizontally to x: once within one step it snaps there.
                        // Otherwise, if standing, it starts command 10 with animation +0 toward
                        // smaller x or +1 toward larger x, and waits. Example: posX 100, target
                        // 160, velX 8 keeps waiting until 152 or more.
                        case 10: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                if (Math.abs(actor.posX - scriptCode[scriptPos + 2]) <= Math.abs(actor.velX)) {
                                    actor.setPosition(scriptCode[scriptPos + 2], actor.posY, true);
                                } else {
                                    if (actor.velX == 0) {
                                        actor.runCommand(10);
                                        actor.setAnimation(actor.animId + (actor.posX > scriptCode[scriptPos + 2] ? 0 : 1), 15);
                                    }
                                    advance = false;
                                }
                            }
                            step = 3;
                            break;
                        }
                        // Same as 10 on the y axis, with animation +3 toward smaller y and +2
                        // toward larger y.
                        case 11: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                if (Math.abs(actor.posY - scriptCode[scriptPos + 2]) <= Math.abs(actor.velY)) {
                                    actor.setPosition(actor.posX, scriptCode[scriptPos + 2], true);
                                } else {
                                    if (actor.velY == 0) {
                                        actor.runCommand(10);
                                        actor.setAnimation(actor.animId + (actor.posY > scriptCode[scriptPos + 2] ? 3 : 2), 15);
                                    }
                                    advance = false;
                                }
                            }
                            step = 3;
                            break;
                        }
                        // Detaches the camera and gives it a scroll speed for the following opcode
                        // 13.
                        case 12:
                            Camera.followTarget = null;
                            Camera.scrollSpeed = scriptCode[scriptPos + 1];
                            Camera.scrollSteps = scriptCode[scriptPos + 1];
                            step = 2;
                            break;
                        // Scrolls toward a fixed point and waits until Camera reports no steps
                        // left.
                        case 13:
                            Camera.scrollTo(scriptCode[scriptPos + 1], scriptCode[scriptPos + 2]);
                            if (Camera.scrollSteps > 0) {
                                advance = false;
                            }
                            step = 3;
                            break;
                        case 14:
                            Camera.followTarget = GameObject.findById(scriptCode[scriptPos + 1]);
                            step = 2;
                            break;
                        // Adds an actor to a group. If the group is full, it first removes a
                        // member that is neither kind 0 or 1 nor the joiner's kind.
                        case 15: {
                            GameActor joiner = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            GameActor[] group = units[scriptCode[scriptPos + 2]];
                            int count = 0;
                            for (int k = 0; k < group.length; k++) {
                                if (group[k] != null) count++;
                            }
                            // joiner is used without a null check, so the id must name an
                            // existing object.
                            if (count < 3) {
                                joiner.joinGroup(scriptCode[scriptPos + 2]);
                            } else if (count == 3) {
                                // a full party swaps out a non-leader member of another kind
                                for (int k = 0; k < group.length; k++) {
                                    if (group[k].kind != 0 && group[k].kind != 1 && group[k].kind != joiner.kind) {
                                        group[k].leaveGroup(scriptCode[scriptPos + 2]);
                                        joiner.joinGroup(scriptCode[scriptPos + 2]);
                                    }
                                }
                            }
                            step = 3;
                            break;
                        }
                        case 16:
                            GameScene.showMessage(GameCore.textTable[scriptCode[scriptPos + 1]]);
                            running = false;
                            step = 2;
                            break;
                        case 17: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                actor.useDoor();
                            }
                            step = 2;
                            break;
                        }
                        case 18: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                actor.leaveGroup(scriptCode[scriptPos + 2]);
                            }
                            step = 3;
                            break;
                        }
                        // Autosaves into slot 3 (party, tasks, time summary and person state),
                        // then starts a transition to the map in operand 1.
                        case 19:
                            saveGame(GameScene.qingjianVariants[3], 2);
                            saveTasks(GameScene.qingjianVariants[3]);
                            GameCore.savedTimes[3] = GameCore.getSaveSummary();
                            GameCore.saveTimes();
                            GameCore.savePersonState(GameScene.qingjianVariants[3]);
                            Camera.startTransition(scriptCode[scriptPos + 1]);
                            step = 2;
                            break;
                        // Same autosave as 19, also saving purchase state and showing a message,
                        // without leaving the map.
                        case 20:
                            saveGame(GameScene.qingjianVariants[3], 2);
                            saveTasks(GameScene.qingjianVariants[3]);
                            GameCore.savedTimes[3] = GameCore.getSaveSummary();
                            GameCore.saveTimes();
                            GameCore.savePersonState(GameScene.qingjianVariants[3]);
                            SmsPurchaseMenu.saveState();
                            GameScene.showMessage("\u81ea\u52a8\u4fdd\u5b58\u6e38\u620f\u5b8c\u6210");
                            running = false;
                            step = 3;
                            break;
                        case 21: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                Camera.scrollTo(actor.posX, actor.posY);
                                if (Camera.scrollSteps > 0) {
                                    advance = false;
                                }
                            }
                            step = 2;
                            break;
                        }
                        case 22: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                actor.talkDialogId = scriptCode[scriptPos + 2];
                            }
                            step = 3;
                            break;
                        }
                        case 23: {
                            GameObject obj;
                            if ((obj = GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                obj.setArea(scriptCode[scriptPos + 2], scriptCode[scriptPos + 3],
                                        scriptCode[scriptPos + 4], scriptCode[scriptPos + 5]);
                            }
                            step = 6;
                            break;
                        }
                        // Operand 1 of 0 changes gold, floored at 0; any other value is an
                        // inventory index changed through addInventory. A message is shown only
                        // for non-zero amounts.
                        case 24:
                            if (scriptCode[scriptPos + 1] == 0) {
                                short amount = scriptCode[scriptPos + 2];
                                if ((gold += amount) < 0) {
                                    gold = 0;
                                }
                                if (scriptCode[scriptPos + 2] > 0) {
                                    GameScene.showMessage("\u83b7\u5f97" + scriptCode[scriptPos + 2] + "\u4e24");
                                } else if (scriptCode[scriptPos + 2] < 0) {
                                    GameScene.showMessage("\u5931\u53bb" + (-scriptCode[scriptPos + 2]) + "\u4e24");
                                }
                            } else {
                                addInventory(scriptCode[scriptPos + 1], scriptCode[scriptPos + 2]);
                                if (scriptCode[scriptPos + 2] > 0) {
                                    GameScene.showMessage("\u83b7\u5f97" + GameScene.getItemName(scriptCode[scriptPos + 1] * 12)
                                            + "*" + scriptCode[scriptPos + 2]);
                                } else if (scriptCode[scriptPos + 2] < 0) {
                                    GameScene.showMessage("\u5931\u53bb" + GameScene.getItemName(scriptCode[scriptPos + 1] * 12)
                                            + "*" + (-scriptCode[scriptPos + 2]));
                                }
                            }
                            running = false;
                            step = 3;
                            break;
                        case 25:
                            setFlagBit(scriptCode[scriptPos + 1], scriptCode[scriptPos + 2]);
                            step = 3;
                            break;
                        // Ends the script and rewinds it, so the area can trigger it again unless
                        // a flag bit set by the script now blocks it.
                        case 26:
                            this.aiState = 0;
                            this.scriptPos = 0;
                            scriptRunning = false;
                            advance = false;
                            this.eventState = 0;
                            break;
                        // Rebuilds the actor at a new level in its own class, refilling its
                        // values; friendly actors also learn any skills up to that level they
                        // lack.
                        case 27: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                actor.initStats(actor.stats[28], scriptCode[scriptPos + 2]);
                                if (actor.friendly) {
                                    actor.learnSkillsUpTo(scriptCode[scriptPos + 2]);
                                }
                            }
                            step = 3;
                            break;
                        }
                        // Glides an actor to (x, y) over operand 4 ticks. Speed per tick is the
                        // distance shifted left 8 and divided by the ticks, so 64 pixels over 16
                        // ticks gives 1024. It snaps to the target on the last tick.
                        case 28: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null && scriptCode[scriptPos + 4] > 0) {
                                if (this.stepsLeft == 0) {
                                    this.stepsLeft = scriptCode[scriptPos + 4];
                                    actor.runCommand(10);
                                    actor.setAnimation(scriptCode[scriptPos + 5], 15);
                                    actor.setSpeedX((scriptCode[scriptPos + 2] - actor.posX << 8) / this.stepsLeft);
                                    actor.setSpeedY((scriptCode[scriptPos + 3] - actor.posY << 8) / this.stepsLeft);
                                    advance = false;
                                } else if (--this.stepsLeft == 0) {
                                    actor.setPosition(scriptCode[scriptPos + 2], scriptCode[scriptPos + 3], true);
                                } else {
                                    advance = false;
                                }
                            }
                            step = 6;
                            break;
                        }
                        // The actor must exist: it is used without a null check.
                        case 29: {
                            GameActor actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            actor.learnSkill(scriptCode[scriptPos + 2]);
                            step = 3;
                            break;
                        }
                        case 30: {
                            GameObject obj;
                            if ((obj = GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                obj.visible = scriptCode[scriptPos + 2] > 0;
                            }
                            step = 3;
                            break;
                        }
                        // Shows the marker with the given animation over the current target, and
                        // only when a target exists.
                        case 31: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null && target != null) {
                                marker.visible = true;
                                marker.setAnimation(scriptCode[scriptPos + 2], 1024);
                                marker.setPosition(target.posX, target.posY, false);
                            }
                            step = 3;
                            break;
                        }
                        // Starts scrolling text: loads the image (-1 for none), splits the text at
                        // '+' and wraps it, and starts it just below the screen.
                        case 32:
                            GameScene.creditsScrolling = true;
                            if (scriptCode[scriptPos + 1] != -1) {
                                GameScene.creditsImage = FontHolder.loadImage(creditsImagePaths[scriptCode[scriptPos + 1]]);
                            } else {
                                GameScene.creditsImage = null;
                            }
                            GameScene.creditsMode = scriptCode[scriptPos + 3];
                            GameScene.creditsLines = this.splitText(textPieces[scriptCode[scriptPos + 2]]);
                            GameScene.creditsOffset = FontHolder.screenHeight;
                            step = 4;
                            break;
                        case 34: {
                            // Removes the first skill slot that holds the operand's skill id, then
                            // packs the remaining skills to the front.
                            for (int k = 0; k < 24; k++) {
                                if (scriptCode[scriptPos + 1] == hero.stats[k + 30]) {
                                    hero.stats[k + 30] = 0;
                                    hero.stats[29]--;
                                    break;
                                }
                            }
                            // compact the remaining skill slots
                            int[] remaining = new int[24];
                            int count = 0;
                            for (int k = 0; k < 24; k++) {
                                if (hero.stats[k + 30] != 0) {
                                    remaining[count++] = hero.stats[k + 30];
                                    hero.stats[k + 30] = 0;
                                }
                            }
                            // Writes the packed list back over all 24 slots, so slots after the
                            // last skill are refilled with zeros.
                            if (count > 0) {
                                for (int k = 0; k < 24; k++) {
                                    hero.stats[k + 30] = (short) remaining[k];
                                }
                            }
                            step = 2;
                            break;
                        }
                        case 35:
                            hero.countSkillUse(scriptCode[scriptPos + 1]);
                            step = 3;
                            break;
                        // Moves the mover vertically until it is level with the anchor plus an
                        // offset, using the same snapping and waiting as opcode 11; the anchor
                        // must exist.
                        case 36: {
                            GameActor mover = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            GameActor anchor = (GameActor) GameObject.findById(scriptCode[scriptPos + 2]);
                            int destY = anchor.posY + scriptCode[scriptPos + 3];
                            if (mover != null) {
                                if (Math.abs(mover.posY - destY) <= Math.abs(mover.velY)) {
                                    mover.setPosition(mover.posX, destY, true);
                                } else {
                                    if (mover.velY == 0) {
                                        mover.runCommand(10);
                                        mover.setAnimation(mover.animId + (mover.posY > destY ? 3 : 2), 15);
                                    }
                                    advance = false;
                                }
                            }
                            step = 4;
                            break;
                        }
                        // Horizontal twin of 36, using opcode 10's direction rule.
                        case 37: {
                            GameActor mover = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            GameActor anchor = (GameActor) GameObject.findById(scriptCode[scriptPos + 2]);
                            int destX = anchor.posX + scriptCode[scriptPos + 3];
                            if (mover != null) {
                                if (Math.abs(mover.posX - destX) <= Math.abs(mover.velX)) {
                                    mover.setPosition(destX, mover.posY, true);
                                } else {
                                    if (mover.velX == 0) {
                                        mover.runCommand(10);
                                        mover.setAnimation(mover.animId + (mover.posX > destX ? 0 : 1), 15);
                                    }
                                    advance = false;
                                }
                            }
                            step = 4;
                            break;
                        }
                        // Operands are red, green and blue parts, packed into one 0xRRGGBB value
                        // for the flash.
                        case 38: {
                            short red = scriptCode[scriptPos + 1];
                            short green = scriptCode[scriptPos + 2];
                            short blue = scriptCode[scriptPos + 3];
                            Camera.flashColor = packRgb(red, green, blue);
                            Camera.flash(packRgb(red, green, blue));
                            step = 4;
                            break;
                        }
                        case 39:
                            Camera.stopFlash();
                            step = 1;
                            break;
                        case 40:
                            Camera.startShake();
                            step = 1;
                            break;
                        case 41:
                            Camera.stopShake();
                            step = 1;
                            break;
                        // Opens scene 14 as a shop and records which shop in shopId.
                        case 42:
                            GameScene.switchScene(14);
                            shopId = scriptCode[scriptPos + 1];
                            step = 2;
                            break;
                        case 43:
                            Camera.startQuake();
                            step = 1;
                            break;
                        case 44:
                            Camera.stopQuake();
                            step = 1;
                            break;
                        // Operator 61 tests equality, 62 greater-than and 60 less-than on
                        // getCount, so slot 0 is gold and other slots are inventory counts.
                        // Example: [1001, 0, 62, 100] with 150 gold enters the block; with 80 gold
                        // it jumps to the 1003 marker.
                        case 1001: {
                            // conditional on a counter; jumps to the matching 1003 when false
                            int where = 0;
                            if (scriptCode[scriptPos + 2] == 61) {
                                if (getCount(scriptCode[scriptPos + 1]) == scriptCode[scriptPos + 3]) {
                                    where = 4;
                                } else {
                                    for (int i = scriptPos; scriptCode[i] != 1003; i++) where++;
                                }
                            }
                            if (scriptCode[scriptPos + 2] == 62) {
                                if (getCount(scriptCode[scriptPos + 1]) > scriptCode[scriptPos + 3]) {
                                    where = 4;
                                } else {
                                    for (int i = scriptPos; scriptCode[i] != 1003; i++) where++;
                                }
                            }
                            if (scriptCode[scriptPos + 2] == 60) {
                                if (getCount(scriptCode[scriptPos + 1]) < scriptCode[scriptPos + 3]) {
                                    where = 4;
                                } else {
                                    for (int i = scriptPos; scriptCode[i] != 1003; i++) where++;
                                }
                            }
                            step = where;
                            break;
                        }
                        // Tests a script variable for equality only; when false it jumps to the
                        // next 1004 marker.
                        case 1002: {
                            int where = 0;
                            if (scriptCode[scriptPos + 2] == 61) {
                                if (scriptVars[scriptCode[scriptPos + 1]] == scriptCode[scriptPos + 3]) {
                                    where = 4;
                                } else {
                                    for (int i = scriptPos; scriptCode[i] != 1004; i++) where++;
                                }
                            }
                            step = where;
                            break;
                        }
                        case 1003:
                            step = 1;
                            break;
                        case 1004:
                            step = 1;
                            break;
                        case 1005:
                            GameScene.paused = true;
                            step = 1;
                            break;
                        case 1006:
                            GameScene.paused = false;
                            step = 1;
                            break;
                        case 1007: {
                            scriptVars[scriptCode[scriptPos + 1]] = (byte) scriptCode[scriptPos + 2];
                            step = 3;
                            break;
                        }
                        case 1008: {
                            int where = 0;
                            if (scriptCode[scriptPos + 2] == 61) {
                                if (scriptVars[scriptCode[scriptPos + 1]] == scriptCode[scriptPos + 3]) {
                                    where = 4;
                                } else {
                                    for (int i = scriptPos; scriptCode[i] != 1004; i++) where++;
                                }
                            }
                            step = where;
                            break;
                        }
                        case 1009:
                            step = 1;
                            break;
                        // Shows a two-choice popup; a later 1016 reads the answer from
                        // popupSelect.
                        case 1010:
                            GameScene.showTwoChoice(GameCore.textTable[scriptCode[scriptPos + 1]],
                                    GameCore.textTable[scriptCode[scriptPos + 2]],
                                    GameCore.textTable[scriptCode[scriptPos + 3]]);
                            running = false;
                            step = 4;
                            break;
                        case 1011: {
                            GameActor first = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            GameActor second;
                            if ((second = (GameActor) GameObject.findById(scriptCode[scriptPos + 2])) != null) {
                                first.faceTowards(second);
                            }
                            step = 3;
                            break;
                        }
                        case 1012: {
                            GameActor actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            actor.restartAnimation();
                            step = 2;
                            break;
                        }
                        // Runs the block up to 1014 only when the given actor is within 50 pixels
                        // of the hero; otherwise jumps to the 1014 marker.
                        case 1013: {
                            step = 0;
                            GameActor player = hero;
                            GameActor other = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            if (ArrayUtil.distance(other.posX - player.posX, other.posY - player.posY) < 50) {
                                step = 2;
                                break;
                            }
                            for (int i = scriptPos; scriptCode[i] != 1014; i++) step++;
                            break;
                        }
                        case 1014:
                            step = 1;
                            break;
                        case 1015:
                            removeTask(scriptCode[scriptPos + 1]);
                            step = 2;
                            break;
                        // With 1026 and 1027 forms an if/else on the popup answer: choice 0 runs
                        // the block up to 1026, and any other choice jumps to 1026 and runs the
                        // block up to 1027.
                        case 1016:
                            if (GameScene.popupSelect == 0) {
                                step = 1;
                                thenBranchTaken = true;
                                break;
                            }
                            step = offsetTo(scriptCode, scriptPos, 1026);
                            thenBranchTaken = false;
                            break;
                        case 1017:
                            GameScene.rainEnabled = true;
                            step = 1;
                            break;
                        case 1018:
                            GameScene.rainEnabled = false;
                            step = 1;
                            break;
                        case 1019:
                            GameScene.snowEnabled = true;
                            step = 1;
                            break;
                        case 1020:
                            GameScene.overlayPixels = null;
                            GameScene.snowEnabled = false;
                            step = 1;
                            break;
                        // Gives the amount to every party slot through addExperience; level-ups
                        // refill their values there.
                        case 1021:
                            GameScene.showMessage("\u5f97\u5230\u7ecf\u9a8c:" + scriptCode[scriptPos + 1]);
                            for (int i = 0; i < units[0].length; i++) {
                                if (units[0][i] != null) {
                                    units[0][i].addExperience(scriptCode[scriptPos + 1]);
                                }
                            }
                            running = false;
                            step = 2;
                            break;
                        // Refills the first two value groups of each party member; setStat clamps
                        // each to its max.
                        case 1022:
                            for (int i = 0; i < unitCounts[0]; i++) {
                                GameActor member;
                                if ((member = units[0][i]) != null) {
                                    member.addStat(8, member.stats[9]);
                                    member.addStat(13, member.stats[14]);
                                }
                            }
                            step = 1;
                            break;
                        case 1023:
                            SmsPurchaseMenu.selectedItem = scriptCode[scriptPos + 1];
                            GameScene.switchScene(18);
                            step = 2;
                            break;
                        // Waits while scene 18, the purchase menu opened by 1023 or 1025, is still
                        // showing.
                        case 1024:
                            if (GameScene.currentState == 18) {
                                advance = false;
                            }
                            step = 1;
                            break;
                        case 1025:
                            SmsPurchaseMenu.dialogType = scriptCode[scriptPos + 1];
                            SmsPurchaseMenu.selectedItem = scriptCode[scriptPos + 2];
                            GameScene.switchScene(18);
                            step = 3;
                            break;
                        case 1026:
                            if (thenBranchTaken) {
                                thenBranchTaken = false;
                                step = offsetTo(scriptCode, scriptPos, 1027);
                                break;
                            }
                            step = 1;
                            break;
                        case 1027:
                            thenBranchTaken = false;
                            step = 1;
                            break;
                        case 1028:
                            // The loop covers bits from the start index up to, but not including,
                            // the end index, all set to the same value. For example, operands 8,
                            // 16, 1 set every bit of eventFlags byte 1.
                            for (int i = scriptCode[scriptPos + 1]; i < scriptCode[scriptPos + 2]; i++) {
                                setFlagBit(i, scriptCode[scriptPos + 3]);
                            }
                            step = 4;
                            break;
                        // With 1030 and 1031 forms an if/else on a pending reward: pending runs
                        // the block up to 1030, which then jumps to 1031, and not pending jumps to
                        // 1030 and runs up to 1031. 1031 clears the flag in both cases.
                        case 1029:
                            if (SmsPurchaseMenu.rewardPending) {
                                step = 1;
                                break;
                            }
                            step = offsetTo(scriptCode, scriptPos, 1030);
                            break;
                        case 1030:
                            if (SmsPurchaseMenu.rewardPending) {
                                step = offsetTo(scriptCode, scriptPos, 1031);
                                break;
                            }
                            step = 1;
                            break;
                        case 1031:
                            SmsPurchaseMenu.rewardPending = false;
                            step = 1;
                            break;
                        case 1032:
                            damageScale = 2;
                            step = 1;
                            break;
                        case 1033:
                            // Operators 60 and 61 both test gold < value, and 62 tests gold >
                            // value. When the test holds, the step of 3 enters the block and
                            // goldBranchTaken is set, so the following 1034 skips to 1035.
                            // Otherwise execution jumps to the 1034, which then falls through.
                            switch (scriptCode[scriptPos + 1]) {
                                case 60:
                                    if (gold < scriptCode[scriptPos + 2]) {
                                        step = 3;
                                        goldBranchTaken = true;
                                        break;
                                    }
                                    step = offsetTo(scriptCode, scriptPos, 1034);
                                    goldBranchTaken = false;
                                    break;
                                case 61:
                                    if (gold < scriptCode[scriptPos + 2]) {
                                        step = 3;
                                        goldBranchTaken = true;
                                        break;
                                    }
                                    step = offsetTo(scriptCode, scriptPos, 1034);
                                    goldBranchTaken = false;
                                    break;
                                case 62:
                                    if (gold > scriptCode[scriptPos + 2]) {
                                        step = 3;
                                        goldBranchTaken = true;
                                        break;
                                    }
                                    step = offsetTo(scriptCode, scriptPos, 1034);
                                    goldBranchTaken = false;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1034:
                            if (goldBranchTaken) {
                                step = offsetTo(scriptCode, scriptPos, 1035);
                                break;
                            }
                            step = 1;
                            break;
                        case 1035:
                            goldBranchTaken = false;
                            step = 1;
                            break;
                        case 1036:
                            if (GameScene.flyMode == -1) {
                                GameScene.flyMode = 0;
                            }
                            SmsPurchaseMenu.saveState();
                            step = 1;
                            break;
                        // Sets one stat value and rebuilds all four groups with keepCurrent false,
                        // which refills current values to max.
                        case 1037: {
                            GameActor actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            actor.setStat(scriptCode[scriptPos + 2], scriptCode[scriptPos + 3]);
                            actor.recalcStats(false, true);
                            step = 4;
                            break;
                        }
                        case 1038: {
                            GameActor actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            short slot = scriptCode[scriptPos + 1];
                            int[] values = actor.stats;
                            if (values != null) {
                                System.arraycopy(values, 0, savedStats[slot - 1], 0, values.length);
                            }
                            step = 2;
                            break;
                        }
                        // Restores a snapshot from a 1-based slot, skipping stats 5 to 7, and
                        // keeps current values clamped to the rebuilt maxima.
                        case 1039: {
                            GameActor actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1]);
                            actor.applyStats(savedStats[scriptCode[scriptPos + 2] - 1]);
                            actor.recalcStats(true, true);
                            step = 3;
                            break;
                        }
                        case 1040:
                            Camera.startTransition(scriptCode[scriptPos + 1]);
                            step = 2;
                            break;
                        case 1041:
                            // 1041, 1042 and 1043 branch on flyMode == 1 in the same way
                            // that 1058, 1059 and 1060 branch on flight.
                            if (GameScene.flyMode == 1) {
                                step = 1;
                                break;
                            }
                            step = offsetTo(scriptCode, scriptPos, 1042);
                            break;
                        case 1042:
                            if (GameScene.flyMode == 1) {
                                step = offsetTo(scriptCode, scriptPos, 1043);
                                break;
                            }
                            step = 1;
                            break;
                        case 1043:
                            step = 1;
                            break;
                        // Stores true when operand 2 is 0, then saves the purchase state.
                        case 1044:
                            SmsPurchaseMenu.flags[scriptCode[scriptPos + 1]] = scriptCode[scriptPos + 2] == 0;
                            SmsPurchaseMenu.saveState();
                            step = 3;
                            break;
                        // 1045, 1046 and 1047 form an if/else on a purchase flag: set runs the
                        // block up to 1046, which then jumps to 1047, and clear jumps to 1046 and
                        // runs up to 1047. Both tests take one operand.
                        case 1045:
                            if (SmsPurchaseMenu.flags[scriptCode[scriptPos + 1]]) {
                                step = 2;
                                break;
                            }
                            step = offsetTo(scriptCode, scriptPos, 1046);
                            break;
                        case 1046:
                            if (SmsPurchaseMenu.flags[scriptCode[scriptPos + 1]]) {
                                step = offsetTo(scriptCode, scriptPos, 1047);
                                break;
                            }
                            step = 2;
                            break;
                        case 1047:
                            step = 1;
                            break;
                        // Unconditional jump forward to the first later slot holding the value in
                        // operand 1.
                        case 1048:
                            step = offsetTo(scriptCode, scriptPos, scriptCode[scriptPos + 1]);
                            break;
                        // Runs the block up to 1050 only after a won battle; otherwise jumps
                        // straight to 1050.
                        case 1049:
                            if (GameScene.battleWon) {
                                step = 1;
                                break;
                            }
                            step = offsetTo(scriptCode, scriptPos, 1050);
                            break;
                        case 1050:
                            step = 1;
                            break;
                        // Like opcode 7, but also marks the battle as scripted.
                        case 1051: {
                            GameActor actor;
                            if ((actor = (GameActor) GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                actor.startInteraction();
                            }
                            GameScene.scriptedBattle = true;
                            encounterGroup = scriptCode[scriptPos + 3];
                            step = 4;
                            break;
                        }
                        case 1052:
                            walkEnabled = true;
                            step = 1;
                            break;
                        case 1053:
                            walkEnabled = false;
                            step = 1;
                            break;
                        // Creates an object from kind, and three further operands, then gives it
                        // the script-chosen object id so later opcodes can find it.
                        case 1056: {
                            ((GameActor) GameObject.create(scriptCode[scriptPos + 2], scriptCode[scriptPos + 3],
                                    scriptCode[scriptPos + 4], scriptCode[scriptPos + 5])).objectId = scriptCode[scriptPos + 1];
                            step = 6;
                            break;
                        }
                        case 1057: {
                            GameObject obj;
                            if ((obj = GameObject.findById(scriptCode[scriptPos + 1])) != null) {
                                obj.dispose(false);
                            }
                            step = 2;
                            break;
                        }
                        case 1058:
                            // 1058, 1059 and 1060 form an if/else on flight. 1058 falls
                            // into the first block only when flying is set. 1059 falls into
                            // the second block only when it is not.
                            if (GameCore.flying) {
                                step = 1;
                                break;
                            }
                            step = offsetTo(scriptCode, scriptPos, 1059);
                            break;
                        case 1059:
                            if (!GameCore.flying) {
                                step = 1;
                                break;
                            }
                            step = offsetTo(scriptCode, scriptPos, 1060);
                            break;
                        case 1060:
                            GameCore.flying = false;
                            step = 1;
                            break;
                        default:
                            break;
                    }
                    // The opcode is recorded even when the script waits; this is how opcode 1
                    // tells a continuing wait from a new one.
                    this.lastOpcode = scriptCode[scriptPos];
                    if (advance) {
                        this.scriptPos += step;
                        this.stepsLeft = 0;
                        continue;
                    }
                    running = false;
                }
                break;
            }
            case 76: {
                if (animId == 93 && !GameScene.doorPending) {
                    dispose(false);
                }
                break;
            }
            default:
                break;
        }
        // Every kind counts idle ticks here, after its logic, so a wait started this tick sees 0
        // and then 1 on the next tick.
        this.idleTicks++;
        tickCounter--;
        if (this.nextAction != -1) {
            this.runCommand(this.nextAction);
        }
    }

    /**
     * Copies the first 28 entries of the class row, records the class in stats[28], clamps the
     * level to 50 (99 in hard mode), and rebuilds the derived values refilled to max.
     */
    private void initStats(int classId, int level) {
        System.arraycopy(statsTable[classId], 0, this.stats, 0, 28);
        this.stats[28] = (short) classId;
        if (hardMode) {
            this.stats[0] = (short) Math.min(level, 99);
        } else {
            this.stats[0] = (short) Math.min(level, 50);
        }
        this.recalcStats(false, true);
    }

    /**
     * Buffer layout: byte 0 member count, 1 chapter, 2 map, 3..6 gold. Then one 51-byte
     * record per member, starting at 7: kind (1), posX (4), posY (4), level (1), experience (4),
     * stats 2..4 (1 each), stats[8] (4), stats[13] (4), and stats 29..53 (25 bytes). That is 50
     * bytes used out of a 51-byte stride. Three members end at 7 + 3 * 51 = 160, which is the
     * buffer size, so at most 3 members fit. The mode parameter is not read.
     */
    public static void saveGame(String filename, int mode) {
        int unitCount = unitCounts[0];
        saveBuffer[0] = (byte) unitCount;
        saveBuffer[1] = (byte) GameScene.startEntry;
        saveBuffer[2] = (byte) GameCore.currentMap;
        // Gold takes four bytes at offsets 3 to 6, so member records begin at 7.
        ArrayUtil.writeInt(saveBuffer, 3, gold);

        int pos;
        for (int i = 0; i < unitCount; i++) {
            GameActor actor = units[0][i];
            pos = 7 + i * 51;
            saveBuffer[pos++] = (byte) actor.kind;
            ArrayUtil.writeInt(saveBuffer, pos, actor.posX);
            pos += 4;
            ArrayUtil.writeInt(saveBuffer, pos, actor.posY);
            pos += 4;
            for (int j = 0; j < 5; j++) {
                // Entry 1 is experience and needs four bytes; entries 0 and 2 to 4 get one byte
                // each.
                if (j == 1) {
                    ArrayUtil.writeInt(saveBuffer, pos, actor.stats[j]);
                    pos += 4;
                } else {
                    // Single-byte fields keep only the low 8 bits, so these stats must stay within
                    // 0..255 to survive a save. Level and the equipment slots (stats 2..4) are
                    // stored this way; skill count and skill ids are written below.
                    saveBuffer[pos++] = (byte) actor.stats[j];
                }
            }
            ArrayUtil.writeInt(saveBuffer, pos, actor.stats[8]);
            pos += 4;
            ArrayUtil.writeInt(saveBuffer, pos, actor.stats[13]);
            pos += 4;
            for (int j = 0; j < 25; j++) {
                saveBuffer[pos++] = (byte) actor.stats[29 + j];
            }
        }
        // Storage records: 2 party buffer, 3 inventory, 4 event flags, 5 script variables.
        // loadGame reads the same numbers.
        FontHolder.accessRecord(filename, true, 2, saveBuffer, 0, saveBuffer.length);
        FontHolder.accessRecord(filename, true, 3, inventory, 0, inventory.length);
        FontHolder.accessRecord(filename, true, 4, eventFlags, 0, eventFlags.length);
        FontHolder.accessRecord(filename, true, 5, scriptVars, 0, scriptVars.length);
    }

    /**
     * Two stages. Stage 1 reads flags, variables and the party buffer, and reports whether the
     * buffer record held data. A later call rebuilds the party from that buffer, then reads gold
     * and inventory. partyOverride replaces the first member with a chapter start's kind and
     * position.
     */
    public static boolean loadGame(String filename, int mode, int stage, short[] partyOverride) {
        if (stage == 1) {
            FontHolder.accessRecord(filename, false, 4, eventFlags, 0, eventFlags.length);
            FontHolder.accessRecord(filename, false, 5, scriptVars, 0, scriptVars.length);
            if (FontHolder.accessRecord(filename, false, 2, saveBuffer, 0, saveBuffer.length) > 0) {
                return true;
            }
            return false;
        }
        // A zero member count is raised to 1 so at least the leader is created.
        if (saveBuffer[0] == 0) {
            saveBuffer[0] = 1;
        }
        int pos = 7;
        for (int i = 0; i < saveBuffer[0]; i++) {
            GameActor actor;
            if (partyOverride != null && i == 0) {
                actor = (GameActor) GameObject.create(partyOverride[1], partyOverride[2], partyOverride[3], partyOverride[4]);
            } else {
                actor = (GameActor) GameObject.create(saveBuffer[pos], -1, ArrayUtil.readInt(saveBuffer, pos + 1), ArrayUtil.readInt(saveBuffer, pos + 5));
            }
            actor.register();
            // A chapter start at entry 0 keeps only the newly created leader: its stats, gold and
            // inventory are not restored.
            if (partyOverride != null && GameScene.startEntry == 0) {
                return true;
            }
            int p = pos + 9;
            for (int j = 0; j < 5; j++) {
                if (j == 1) {
                    actor.stats[j] = (short) ArrayUtil.readInt(saveBuffer, p);
                    p += 4;
                } else {
                    // Masking with 0xff turns the signed byte back into 0..255, matching the
                    // truncation in saveGame.
                    actor.stats[j] = saveBuffer[p++] & 0xff;
                }
            }
            actor.stats[8] = ArrayUtil.readInt(saveBuffer, p);
            p += 4;
            actor.stats[13] = ArrayUtil.readInt(saveBuffer, p);
            p += 4;
            for (int j = 0; j < 25; j++) {
                actor.stats[29 + j] = saveBuffer[p++] & 0xff;
            }
            // Keeps the loaded current values, clamped to the rebuilt maxima; only members after
            // the first are joined to the party here.
            actor.recalcStats(true, true);
            if (i != 0) {
                actor.joinGroup(0);
            }
            pos += 51;
        }
        gold = ArrayUtil.readInt(saveBuffer, 3);
        FontHolder.accessRecord(filename, false, 3, inventory, 0, inventory.length);
        return true;
    }

    /**
     * Stores the task list in its own record store, named after the save plus "task": one count
     * byte, then one byte per id. Ids therefore must fit a signed byte to read back unchanged, and
     * the first record is overwritten after the first save.
     */
    public static void saveTasks(String filename) {
        try {
            RecordStore recordstore = RecordStore.openRecordStore(filename + "task", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                dos.writeByte(taskIds.size());
                for (int i = 0; i < taskIds.size(); i++)
                    dos.writeByte(Integer.parseInt(taskIds.elementAt(i).toString()));
            } catch (Exception e2) {
                System.out.println("error");
            }
            byte data[] = baos.toByteArray();
            if (recordstore.getNumRecords() == 0) {
                recordstore.addRecord(data, 0, data.length);
            } else {
                recordstore.setRecord(1, data, 0, data.length);
            }
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            System.out.println("savetask error " + exception.toString());
        }
    }

    /**
     * Always starts from an empty list. A missing store leaves it empty, and a read error keeps
     * whatever ids were read before the failure.
     */
    public static void loadTasks(String filename) {
        taskIds = new Vector();
        try {
            RecordStore recordstore = RecordStore.openRecordStore(filename + "task", true);
            if (recordstore.getNumRecords() == 0) {
                recordstore.closeRecordStore();
                return;
            }
            try {
                byte data[] = recordstore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bais);
                byte size = dis.readByte();
                for (int i = 0; i < size; i++) {
                    taskIds.addElement(new Integer(dis.readByte()));
                }
            } catch (Exception exception1) {
            }
            recordstore.closeRecordStore();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Four derived stat groups start at offsets 8, 13, 18 and 23, five ints each: current, max,
     * base, growth, and equipment bonus. The bonus is the sum of column 'type' in the itemData
     * rows of the items equipped in stats[2..4]. Each row is 12 entries wide, and slot values of 0
     * or less mean nothing is equipped. The unused parameter is not read.
     */
    public final void recalcStats(boolean keepCurrent, boolean unused) {
        int base = 8;
        for (int type = 0; type < 4; type++) {
            int sum = 0;
            for (int stat = 2; stat <= 4; stat++) {
                int itemId = this.stats[stat];
                if (itemId > 0) {
                    // Example: equipment ids 5, 0 and 7 for type 0 sum itemData[60] and
                    // itemData[84]; the empty middle slot is skipped.
                    sum += itemData[itemId * 12 + type];
                }
            }
            this.stats[base + 4] = (short) sum;
            // For the first two groups, keepCurrent true keeps the current value, clamped to the new
            // max. false refills them to max. The last two groups are always refilled.
            this.updateStat(base, type == 0 || type == 1 ? keepCurrent : false);
            base += 5;
        }
    }

    private void updateStat(int offset, boolean keepCurrent) {
        // max = equipment bonus + base + (level * growth >> 3). Example: bonus 5, base 50, level
        // 10, growth 12 gives 5 + 50 + 15 = 70.
        this.stats[offset + 1] = this.stats[offset + 4] + this.stats[offset + 2] + (this.stats[0] * this.stats[offset + 3] >> 3);
        this.setStat(offset, this.stats[offset + (keepCurrent ? 0 : 1)]);
    }

    /**
     * For ids 8 and up the value is capped by the next entry, the max for a current value, and any
     * negative value becomes 0. For ids below 8 only the lower bound applies. Returns the value
     * stored.
     */
    public final int setStat(int paramId, int value) {
        if (paramId >= 8 && value > this.stats[paramId + 1]) {
            value = this.stats[paramId + 1];
        } else if (value < 0) {
            value = 0;
        }
        this.stats[paramId] = value;
        return value;
    }

    public final int addStat(int paramId, int value) {
        return this.setStat(paramId, this.stats[paramId] + value);
    }

    public final int getStat(int paramId) {
        return this.stats[paramId];
    }

    /**
     * Returns -1 when already at the last threshold index, 0 when no level is gained, or the new
     * level. Example: level 3, experience 40, gain 80 and threshold 100 gives 120 - 100 = 20 at
     * level 4, provided 20 is below the next threshold. A level-up refills all four value groups.
     */
    public final int addExperience(int amount) {
        int level;
        int result;
        if ((level = this.stats[0]) == thresholdTable.length - 1) {
            result = -1;
        } else {
            int exp;
            if ((exp = amount + this.stats[1]) >= thresholdTable[level]) {
                while (exp >= thresholdTable[level]) {
                    exp -= thresholdTable[level];
                    level++;
                    if (level == thresholdTable.length - 1) {
                        exp = 0;
                    }
                }
                if (hardMode) {
                    if (level >= 99) {
                        level = 99;
                    }
                } else if (level > maxLevel) {
                    level = maxLevel;
                    levelCapped = true;
                    exp = thresholdTable[maxLevel];
                }
                this.stats[0] = level;
                for (int offset = 8; offset < 28; offset += 5) {
                    this.updateStat(offset, false);
                }
                result = level;
            } else {
                result = 0;
            }
            this.stats[1] = exp;
        }
        return result;
    }

    /**
     * First increments the counter of each of the first min(skill count, 8) skill slots that holds
     * a positive id, then increments the first counter whose value equals itemId.
     */
    private void countSkillUse(int itemId) {
        for (int num = 0; num < this.stats[29] && num < this.skillCounters.length; num++) {
            if (this.stats[30 + num] > 0) {
                this.skillCounters[num]++;
            }
        }
        for (int j = 0; j < this.skillCounters.length; j++) {
            if (this.skillCounters[j] == itemId) {
                this.skillCounters[j]++;
                return;
            }
        }
    }

    /**
     * Appends at slot 30 + count. Only 24 slots exist up to index 53, so the count must be below
     * 24.
     */
    public final void learnSkill(int skillId) {
        this.stats[30 + this.stats[29]] = (short) skillId;
        this.stats[29]++;
    }

    /**
     * Adds delta and clamps the result to 0..99; for example a count of 95 plus 10 stores 99.
     */
    public static int addInventory(int index, int delta) {
        int value = delta + inventory[index];
        if (value <= 0) {
            value = 0;
        } else if (value > 99) {
            value = 99;
        }
        inventory[index] = (byte) value;
        return value;
    }

    /**
     * Slot 0 reads gold, slots 1 up to the inventory size read counts, and anything else reads 0.
     */
    private static int getCount(int slot) {
        if (slot == 0) {
            return gold;
        }
        if (slot > 0 && slot < inventory.length) {
            return inventory[slot];
        }
        return 0;
    }

    /**
     * Takes the first empty slot and sets the count to slot + 1; a full group ignores the join.
     * For the party it makes slot 0 the hero and camera target, hides and disables non-leaders,
     * and attaches the actor to the camera.
     */
    private void joinGroup(int unitType) {
        GameActor[] group = units[unitType];
        int i;
        for (i = 0; i < group.length; ++i) {
            if (group[i] == null) {
                group[i] = this;
                unitCounts[unitType] = i + 1;
                break;
            }
        }
        if (i == group.length) return;
        this.bringToFront();
        if (unitType == 0) {
            Camera.followTarget = hero = group[0];
            if (this != hero) {
                this.visible = false;
                this.enabled = false;
            }
            this.attachToCamera();
        }
    }

    /**
     * Removes this actor and shifts later members down one slot. Example: [A, B, C] with B leaving
     * becomes [A, C, null] with a count of 2. An actor not in the group moves nothing.
     */
    private void leaveGroup(int unitType) {
        GameActor[] group = units[unitType];
        int remaining = 0;
        boolean found = false;
        for (int i = 0; i < group.length; ++i) {
            if (group[i] == null) break;
            remaining += 1;
            if (group[i] == this) {
                found = true;
                --remaining;
            }
            if (found) {
                group[i] = i < group.length - 1 ? group[i + 1] : null;
            }
        }
        unitCounts[unitType] = remaining;
        if (unitType == 0) {
            Camera.followTarget = hero = group[0];
        }
    }

    /**
     * Scripted enemies (objectId 0 or more) are only hidden, so their map objects survive;
     * everything else is disposed.
     */
    public static void clearParty(int unitType) {
        GameActor[] group = units[unitType];
        for (int i = 0; i < group.length; ++i) {
            if (group[i] == null) break;
            if (unitType == 1 && group[i].objectId >= 0) {
                group[i].hide(false);
            } else {
                group[i].dispose(false);
            }
            group[i] = null;
        }
        unitCounts[unitType] = 0;
    }

    public final int getTalkDialogId() {
        return this.talkDialogId;
    }

    /**
     * Reads (threshold, skill) pairs from the class row, from the end back toward index 29. It
     * picks the last pair whose threshold is at most a roll of 0..31, and falls back to skill 0.
     * battleValue holds a row offset into itemData (id * 12), not an id.
     */
    public final void chooseSkill() {
        int rand = randomInt(32);
        int[] table = statsTable[this.stats[28]];
        GameScene.battleValue = 0;
        for (int n = table.length - 2; n > 28; n -= 2) {
            if (rand >= table[n]) {
                GameScene.battleValue = table[n + 1] * 12;
                break;
            }
        }
        // baseDamage takes column 0 of the chosen row; with no match the row offset is 0.
        this.baseDamage = itemData[GameScene.battleValue];
    }

    /**
     * Records the enemy, starts the scene transition and plays sound 0; startBattle then sets up
     * the fight.
     */
    public final void startInteraction() {
        encounterEnemy = this;
        GameScene.startTransition();
        GameCore.playSound(0, -1);
    }

    /**
     * Looks for a type-2 door area containing this enemy. If there is none, the hero is released
     * and this enemy removed. Otherwise the hero's spot is saved, the hero is warped to the paired
     * door, group 1 is filled and both sides are laid out.
     */
    public final void startBattle() {
        GameObject obj = GameObject.first;
        GameActor door;
        while (true) {
            if (obj == null) {
                door = null;
                break;
            }
            if (obj.kind == 72 && obj.destPos[0] - obj.posX == 2 && ArrayUtil.containsPoint(obj.rect, this.posX, this.posY)) {
                door = (GameActor) obj;
                break;
            }
            obj = obj.next;
        }
        if (door != null) {
            savedX = hero.posX;
            savedY = hero.posY;
            battleDoor = door;
            if (warpToDoor(door.pairedDoorAnim()) != null) {
                Camera.scrollTo(Camera.battleX + FontHolder.centerX, Camera.battleY + FontHolder.centerY);
                this.setInBattle(true);
                clearParty(1);
                // Class rows with bit 0 of entry 28 set use the script's group, or a single copy
                // of this enemy's kind.
                if (this.hasFixedEncounter(0, 1)) {
                    if (encounterGroup != -1) {
                        if (encounterGroups[encounterGroup] != null) {
                            for (int k = 0; k < encounterGroups[encounterGroup].length; k++) {
                                if (encounterGroups[encounterGroup][k] != -1)
                                    ((GameActor) GameObject.create(encounterGroups[encounterGroup][k], -1, 0, 0)).joinGroup(1);
                            }
                        }
                    } else {
                        ((GameActor) GameObject.create(this.kind, -1, 0, 0)).joinGroup(1);
                    }
                } else {
                    int firstKind = encounterGroups[this.kind - firstEnemyKind][0];
                    int lastKind = encounterGroups[this.kind - firstEnemyKind][1];
                    int maxCount = encounterGroups[this.kind - firstEnemyKind][2];
                    if (encounterGroup == -1) {
                        // Random encounters create randomInt(max) + 1 enemies, one more with two
                        // or more in the party. Example: max 3 and a party of 2 gives 2 to 4, but
                        // joinGroup stops taking members after the third.
                        int count = randomInt(maxCount);
                        if (unitCounts[0] > 1) count++;
                        for (int c = 0; c < count + 1; c++) {
                            ((GameActor) GameObject.create(ArrayUtil.random(firstKind, lastKind), -1, 0, 0)).joinGroup(1);
                        }
                    } else if (encounterGroups[encounterGroup] != null) {
                        for (int k = 0; k < encounterGroups[encounterGroup].length; k++) {
                            if (encounterGroups[encounterGroup][k] != -1)
                                ((GameActor) GameObject.create(encounterGroups[encounterGroup][k], -1, 0, 0)).joinGroup(1);
                        }
                    }
                }
                savedFacing = hero.animId & 3;
                // Rows are spaced by screenHeight / (4 * (count + 1)). Example: height 320 and 3
                // members gives 20, and the first row at 320 - 160 + 20 - 60 = 120; each next row
                // is 35 lower.
                int partySpacing = FontHolder.screenHeight / (4 * (unitCounts[0] + 1));
                int enemySpacing = FontHolder.screenHeight / (4 * (unitCounts[1] + 1));
                int partyY = FontHolder.screenHeight - FontHolder.screenHeight / 2 + partySpacing - 60;
                int enemyY = FontHolder.screenHeight - FontHolder.screenHeight / 2 + enemySpacing - 60;
                int dx = FontHolder.screenWidth / 6 + 20;
                // The horizontal offset changes by -30, +20, -20, so width 240 gives 30, 50, 30:
                // enemies at viewX + offset, the party mirrored from the right edge.
                int[] motion = {30, -20, 20};
                for (int i = 0; i < 3; i++) {
                    dx -= motion[i];
                    placeCombatant(units[1][i], units[0][0], Camera.viewX + dx, Camera.viewY + enemyY);
                    placeCombatant(units[0][i], units[1][0], Camera.viewX + FontHolder.screenWidth - dx, Camera.viewY + partyY);
                    partyY += partySpacing + 15;
                    enemyY += enemySpacing + 15;
                }
                GameScene.enterBattle(true, 0);
                encounterGroup = -1;
                return;
            }
        }
        hero.enabled = true;
        dispose(false);
    }

    /**
     * Counts down scriptPos once per call. Once it reaches 0, true is returned only if the unit is
     * in state 2 or has no current value left. After applyHits sets 11, at least 11 calls pass
     * before true.
     */
    public final boolean isActionDone() {
        if (--scriptPos <= 0) {
            if (aiState != 2) {
                if (stats[8] > 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Plays the skill's own effect when it has one, otherwise the class default from defaultHitEffects. A
     * target column of -2 marks an area skill that plays on every living member of the side being
     * targeted.
     */
    private void playSkillEffect() {
        scriptPos = 0;
        // The skill's own effect is used only when a skill row is chosen, column 2 is positive and
        // column 3 is not negative.
        boolean hasEffect = GameScene.battleValue > 0 && itemData[GameScene.battleValue + 2] > 0 && itemData[GameScene.battleValue + 3] >= 0;
        if (itemData[GameScene.battleValue + 6] == -2) {
            if (hasEffect) {
                int unitType = GameScene.targetEnemies ? 1 : 0;
                for (int i = 0; i < unitCounts[unitType]; i++) {
                    GameActor unit = units[unitType][i];
                    if (unit.stats[8] > 0)
                        unit.playEffect(itemData[GameScene.battleValue + 2], itemData[GameScene.battleValue + 3], false, true);
                }
                return;
            }
        } else {
            if (hasEffect) {
                linkedUnit.playEffect(itemData[GameScene.battleValue + 2], itemData[GameScene.battleValue + 3], false, true);
            }
            if (!hasEffect) {
                linkedUnit.playEffect(defaultHitEffects[stats[28]][0], defaultHitEffects[stats[28]][1], false, true);
            }
        }
    }

    /**
     * Gives each hit unit an 11-tick countdown and computed damage, then runs command 5 when its
     * current value drops to 0, command 9 if shielded, or command 4 otherwise.
     */
    private void applyHits() {
        scriptPos = 0;
        if (itemData[GameScene.battleValue + 6] == -2) {
            int unitType = GameScene.targetEnemies ? 1 : 0;
            for (int i = 0; i < unitCounts[unitType]; i++) {
                GameActor unit = units[unitType][i];
                if (unit.stats[8] > 0) {
                    unit.scriptPos = 11;
                    unit.baseDamage = this.computeDamage(this, unit);
                    unit.lastOpcode = 0;
                    if (unit.addStat(8, unit.baseDamage) <= 0) unit.runCommand(5);
                    else unit.runCommand(unit.shielded ? 9 : 4);
                    this.linkedUnit = unit;
                }
            }
        } else {
            this.linkedUnit.scriptPos = 11;
            this.linkedUnit.baseDamage = this.computeDamage(this, this.linkedUnit);
            this.linkedUnit.lastOpcode = 0;
            if (this.linkedUnit.addStat(8, this.linkedUnit.baseDamage) <= 0) this.linkedUnit.runCommand(5);
            else this.linkedUnit.runCommand(this.linkedUnit.shielded ? 9 : 4);
        }
        // Bits of itemData column 1 choose the screen effects: 1 flashes white, unless a
        // critical has already flashed red, 2 shakes, and 4 quakes.
        if ((itemData[GameScene.battleValue + 1] & 1) == 1 && !criticalHit)
            Camera.flash(0xFFFFFF);
        if ((itemData[GameScene.battleValue + 1] & 2) == 2) Camera.startShake();
        if ((itemData[GameScene.battleValue + 1] & 3) == 3) Camera.startShake();
        if ((itemData[GameScene.battleValue + 1] & 4) == 4) Camera.startQuake();
    }

    /**
     * Refills the first two value groups of every party member and returns each to command 0.
     */
    public static void healParty() {
        GameActor sprite;
        for (int i = 0; i < unitCounts[0]; i++) {
            sprite = units[0][i];
            sprite.addStat(8, sprite.stats[9]);
            sprite.addStat(13, sprite.stats[14]);
            sprite.runCommand(0);
        }
    }

    /**
     * Returns a negative change to the target's current value in stats[8]. For friendly attackers,
     * the party kinds 0 to 3, damage = (power^2 * 2) / defense + 1, with the critical chance taken
     * from column 10 of the two equipped item rows. For example, power 20 against defense 10 gives
     * 81. Other attackers use base^2 / defense / 2 + 1 and triple it on a roll of 21..29.
     * target.stats[23] must not be 0.
     */
    private int computeDamage(GameActor attacker, GameActor target) {
        int roll = randomInt(100);
        // Critical chance is column 10 of the items in equipment slots 2 and 4; a roll of 1 up to
        // that chance adds the chance to power.
        int critChance = itemData[attacker.stats[2] * 12 + 10] + itemData[attacker.stats[4] * 12 + 10];
        int critBonus;
        if (roll > 0 && roll <= critChance) {
            criticalHit = true;
            Camera.flash(0xFF0000);
            critBonus = critChance;
        } else {
            criticalHit = false;
            critBonus = 0;
        }
        int power = attacker.stats[18] + critBonus;
        int basePower = attacker.stats[18];

        // A weakened attacker (status 14) loses 10 power and uses up one of its timed attacks; the
        // status ends when the timer reaches 0.
        if (attacker.status == 14) {
            if (--attacker.statusTimer <= 0) attacker.status = -1;
            power -= 10;
            if (power < 0) power = 1;
        }

        int damage = (power * power << 1) / target.stats[23] + 1;
        if (!attacker.friendly) {
            damage = basePower * basePower / target.stats[23] / 2 + 1;
            int r;
            if ((r = ArrayUtil.random(0, 100)) > 20 && r < 30) {
                damage *= 3;
                criticalHit = true;
                Camera.flash(0xFF0000);
            } else {
                criticalHit = false;
            }
        }
        int result;
        if (damage <= 0) {
            result = 1;
        } else {
            int spread;
            // Adds a spread of roughly ±damage/8, then 0 or 1. Example: 81 gives spread 20, a
            // change of -10 to +9, so 71 to 90 before the extra 0 or 1. A shielded target halves
            // the result.
            if ((spread = damage >> 2) > 0) {
                damage += randomInt(spread) - (spread >> 1);
            }
            result = damage + randomInt(2);
            if (target.shielded) {
                result >>= 1;
            }
        }
        // The hit is negated and the attacker's skill value added, so a positive skill column 0
        // reduces the loss.
        int total = -(result <= 0 ? 1 : result) + attacker.baseDamage;
        // A status-13 target drains its shield timer by the attacker's power and loses the status
        // and effect once the timer goes below zero.
        if (target.status == 13) {
            target.statusTimer -= power;
            if (target.statusTimer < 0) {
                target.effectVisible = false;
                target.status = -1;
            }
        }
        int scale = 1;
        if (attacker.friendly) scale = damageScale;
        return total * scale;
    }

    /**
     * Sets moveMode to 1 for horizontal movement, 2 for vertical, or 0 when still.
     */
    private void recordMoveMode() {
        if (this.velX != 0) {
            this.moveMode = 1;
        } else if (this.velY != 0) {
            this.moveMode = 2;
        } else {
            this.moveMode = 0;
        }
    }

    private void stopMoving() {
        if (this.velX != 0 || this.velY != 0) {
            // Walk animations sit 4 above the matching idle ones, so subtracting 4 returns to
            // standing with the same facing.
            this.setAnimation(this.animId - 4, 15);
            this.idleTicks = 0;
        }
    }

    /**
     * Within 10 pixels horizontally the facing is chosen by y (+2 when the other is below, +3
     * above); otherwise by x (+1 to the right, +0 to the left).
     */
    private void faceTowards(GameActor other) {
        this.stopMoving();
        int setAnim = this.animId & ~3;
        int x = other.posX - this.posX;
        int y = other.posY - this.posY;
        if (x < 10 && x > -10) {
            setAnim += y > 0 ? 2 : 3;
        } else {
            setAnim += x > 0 ? 1 : 0;
        }
        this.setAnimation(setAnim, 15);
    }

    public final void faceEachOther(GameActor other) {
        this.faceTowards(other);
        other.faceTowards(this);
    }

    /**
     * destPos[0] - posX is the door type. Type 1 needs the confirm key, the action key, or an open
     * step before it behaves like type 0. destPos[1] - posY within 0..doorRange is the map the
     * door leads to: the map is left through Camera.startTransition and enterMap warps to the
     * paired door through pendingDoor. Other values warp at once within the map.
     */
    private void useDoor() {
        switch (this.destPos[0] - this.posX) {
            case 1:
                if (!FontHolder.isPressed(32772) && !FontHolder.isPressed(16389) && !isTappedIn(tapBox)) {
                    break;
                }
                // Activation of a type-1 door clears doorPending before it behaves like type 0.
                GameScene.doorPending = false;
                // falls through
            case 0: {
                int targetMap = this.destPos[1] - this.posY;
                int pair = pairedDoorAnim();
                if (targetMap >= 0 && targetMap <= GameCore.doorRange) {
                    Camera.startTransition(targetMap);
                    pendingDoor = pair;
                    return;
                }
                warpToDoor(pair);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Moves the hero onto the kind-72 object with the given animId. Bounds come from that door's
     * area when destPos[2] - posX is positive, otherwise from the default area. Returns null when
     * no such door exists.
     */
    private static GameActor warpToDoor(int animId) {
        GameActor door = (GameActor) GameObject.findByKindAndAnim(72, animId);
        if (door != null) {
            hero.setPosition(door.posX, door.posY, true);
            if (door.destPos[2] - door.posX > 0) {
                setCameraBounds(door);
            } else {
                setCameraBounds(null);
            }
        } else {
            setCameraBounds(null);
        }
        return door;
    }

    /**
     * Doors pair by animId 2n and 2n + 1, so 6 leads to 7 and 7 back to 6.
     */
    private int pairedDoorAnim() {
        return (this.animId & 1) == 0 ? this.animId + 1 : this.animId - 1;
    }

    /**
     * Called on arrival in a map. After door travel the kept party is registered again and warped
     * to the paired door. Otherwise the party is loaded from the current save slot, with a chapter
     * start override unless startMode is -2. The marker is created last.
     */
    public static void enterMap() {
        if (pendingDoor >= 0) {
            for (int i = 0; i < unitCounts[0]; i++) {
                units[0][i].register();
            }
            warpToDoor(pendingDoor);
            pendingDoor = -1;
        } else {
            setCameraBounds(null);
            if (GameScene.startMode == -2) {
                loadGame(GameScene.qingjianVariants[GameCore.saveSlot], 2, 2, null);
            } else {
                loadGame(GameScene.qingjianVariants[GameCore.saveSlot], 2, 2, GameCore.chapterStarts[GameScene.startEntry]);
            }
        }
        marker = (GameActor) GameObject.create(75, -1, 0, 0);
        marker.bringToFront();
        marker.visible = false;
        GameCore.playMapMusic();
    }

    /**
     * Door travel (pendingDoor set) keeps the party and inventory for the next map; any other exit
     * clears both. The enemy group is always cleared.
     */
    public static void leaveMap() {
        target = null;
        if (pendingDoor == -1) {
            hero = null;
            clearParty(0);
            for (int i = 0; i < inventory.length; i++) {
                inventory[i] = 0;
            }
        }
        clearParty(1);
    }

    private static void setCameraBounds(GameObject ob) {
        // With no door given, the default area is the kind-72 object with animId 0; if none exists
        // the camera bounds are cleared.
        if (ob == null) ob = GameObject.findByKindAndAnim(72, 0);

        if (ob != null) {
            // The area is grown by 15 px while it is used as the camera bounds, then restored.
            ArrayUtil.expandRect(ob.rect, 15, true);
            Camera.setBounds(ob.rect[0], ob.rect[1], ob.rect[2], ob.rect[3], 0);
            ArrayUtil.expandRect(ob.rect, 15, false);
            return;
        }
        Camera.clearBounds();
    }

    /**
     * Empty slots are skipped. Each placed unit faces the opposing leader, is shown with shield
     * and status cleared, and starts command 0.
     */
    private static void placeCombatant(GameActor sprite, GameActor opponent, int x, int y) {
        if (sprite == null) {
            return;
        }
        sprite.setPosition(x, y, true);
        if (opponent != null) {
            sprite.faceTowards(opponent);
        }
        sprite.enabled = true;
        sprite.visible = true;
        sprite.shielded = false;
        sprite.status = -1;
        sprite.runCommand(0);
    }

    /**
     * Clears the enemies, hides non-leaders, and revives any member at 0 to a current value of 1.
     * Each member runs command 6. The hero then returns to the saved facing and position; the warp
     * runs first only to reset camera bounds.
     */
    public static void endBattle(boolean party) {
        GameActor member;

        GameScene.enterBattle(false, 0);
        clearParty(1);
        for (int i = 0; i < unitCounts[0]; i++) {
            member = units[0][i];
            if (i > 0) {
                member.enabled = false;
                member.visible = false;
            }
            if (member.stats[8] <= 0) {
                member.setStat(8, 1);
            }
            member.runCommand(6);
            member.effectVisible = false;
        }
        warpToDoor(battleDoor.animId);
        hero.setAnimation((hero.animId & ~3) + savedFacing, 15);
        hero.setPosition(savedX, savedY, true);
        Camera.scrollTo(savedX, savedY);
        GameCore.restoreScene();
        GameCore.playMapMusic();
    }

    /**
     * True when no listed member has a current value above 0, and also for an empty group.
     */
    public static boolean isGroupDefeated(int unitType) {
        GameActor[] group = units[unitType];
        for (int i = 0; i < unitCounts[unitType]; i++) {
            if (group[i] == null) break;
            if (group[i].stats[8] > 0) return false;
        }
        return true;
    }

    /**
     * A battle whose enemy a script found by id (opcodes 7 and 1051) cannot be fled: map enemies
     * carry objectId -1.
     */
    public static boolean isBossFight(int unitType) {
        return encounterEnemy.objectId != -1;
    }

    /**
     * Always checks the party regardless of the argument, returning true at the first member with
     * a current value of 0 or less.
     */
    public static boolean anyPartyMemberDown(int unitType) {
        GameActor[] group = units[0];
        for (int i = 0; i < unitCounts[0]; i++) {
            if (group[i] == null) break;
            if (group[i].stats[8] <= 0) return true;
        }
        return false;
    }

    public static GameActor getUnit(int group, int index) {
        return units[group][index];
    }

    /**
     * Steps by delta with wraparound. Unless any is set, it repeats until it reaches a living
     * unit, so at least one must be alive. A delta of 0 returns start unchanged.
     */
    public static int nextUnitIndex(int unitType, int start, int delta, boolean any) {
        if (delta == 0) return start;
        GameActor unit;
        do {
            start = ArrayUtil.wrap(start + delta, unitCounts[unitType]);
            if (any) {
                return start;
            }
            unit = units[unitType][start];
        } while (unit.stats[8] <= 0);
        return start;
    }

    public static GameActor randomLivingPartyMember(int unitType, boolean unused) {
        // Starting one before a random index makes the first candidate that random index itself.
        return units[0][nextUnitIndex(0, randomInt(unitCounts[0]) - 1, 1, false)];
    }

    /**
     * Returns 0 when no member is alive.
     */
    public static int firstLivingIndex(int unitType, boolean unused) {
        GameActor[] group = units[unitType];
        for (int i = 0; i < unitCounts[unitType]; i++) {
            if (group[i] == null) break;
            if (group[i].stats[8] > 0) return i;
        }
        return 0;
    }

    /**
     * Returns -1 when no living member is tapped.
     */
    public static int firstTappedIndex(int unitType, boolean unused) {
        GameActor[] group = units[unitType];
        for (int i = 0; i < unitCounts[unitType]; i++) {
            if (group[i] == null) break;
            if (group[i].stats[8] > 0 && group[i].isTappedIn(tapBox)) return i;
        }
        return -1;
    }

    /**
     * Only party shields are cleared, whatever unitType says.
     */
    public static void clearShields(int unitType) {
        for (int n = 0; n < unitCounts[0]; n++)
            units[0][n].shielded = false;
    }

    public static void clearDamage(int unitType) {
        for (int n = 0; n < unitCounts[unitType]; n++) {
            units[unitType][n].baseDamage = 0;
            units[unitType][n].lastOpcode = 0;
        }
    }

    /**
     * Moves each party member's fixed x by 2048, keeping fixed y.
     */
    public static void shiftParty(int scrollX, int scrollY, int unused) {
        for (int i = 0; i < unitCounts[0]; i++) {
            GameActor member = units[0][i];
            member.setFixedPosition(member.fixedX + 2048, member.fixedY, false);
        }
    }

    /**
     * Only living party members start command 7.
     */
    public static void playVictory(int unused, int unused2) {
        for (int i = 0; i < unitCounts[0]; i++)
            if (units[0][i].stats[8] > 0)
                units[0][i].runCommand(7);
    }

    /**
     * For each enemy, the reward row's first two entries are multiplied by level into the two
     * sums. A roll of randomInt(32) + (level - 1) * 32 (level 2 gives 32..63) is then matched
     * against (low, id, high) triples read from the end. A miss above a triple's 32-block lowers
     * the roll by 32 and retests that triple. Matched ids are counted, and collecting stops at
     * three distinct ids.
     */
    public static void rollRewards() {
        bonusCount = 0;
        bonusTotals[0] = 0;
        bonusTotals[1] = 0;
        GameActor[] group = units[1];
        for (int k = 0; k < unitCounts[1]; k++) {
            int rewardRow = group[k].stats[1];
            int level = group[k].stats[0];
            if (rewardRow >= 0) {
                short[] bonusTable = rewardTable[rewardRow];
                bonusTotals[0] += bonusTable[0] * level;
                bonusTotals[1] += bonusTable[1] * level / 2;

                int r = randomInt(32) + (level - 1 << 5);
                for (int j = bonusTable.length - 3; j > 1; j -= 3) {
                    if (bonusTable[j] <= r && r <= bonusTable[j + 2]) {
                        int end = (bonusCount << 1) + 2;
                        int n;
                        for (n = 2; n < end; n += 2) {
                            if (bonusTotals[n] == bonusTable[j + 1]) {
                                bonusTotals[n + 1]++;
                                n = -1;
                                break;
                            }
                        }
                        if (n > 0) {
                            bonusTotals[end] = bonusTable[j + 1];
                            bonusTotals[end + 1] = 1;
                            if (++bonusCount >= 3) return;
                        }
                    } else if ((r & ~0x1f) > (bonusTable[j + 2] & ~0x1f)) {
                        r -= 32;
                        j += 3;
                    }
                }
            }
        }
    }

    /**
     * Scans (level, skill) pairs from entry 28 of the class row and returns the first skill for
     * exactly level n, or -1.
     */
    public final int skillAtLevel(int n) {
        int classId = this.stats[28];
        int[] classRow = statsTable[classId];
        for (int i = 28; i < classRow.length; i += 2)
            if (classRow[i] == n) return classRow[i + 1];
        return -1;
    }

    /**
     * Learns every skill whose level falls in (fromLevel, toLevel] and returns them indexed by
     * level - fromLevel - 1. Levels with no skill stay 0. Returns null when fromLevel > toLevel.
     */
    public final int[] learnSkillsBetween(int fromLevel, int toLevel) {
        if (fromLevel > toLevel) return null;
        int classId = this.stats[28];
        int[] classRow = statsTable[classId];
        int[] learned = new int[toLevel - fromLevel];
        for (int i = 28; i < classRow.length && i + 1 < classRow.length; i += 2) {
            int e = 0;
            for (int n = fromLevel + 1; n <= toLevel; n++, e++) {
                if (classRow[i] == n) {
                    learnSkill(classRow[i + 1]);
                    learned[e] = classRow[i + 1];
                }
            }
        }
        return learned;
    }

    /** Learns each skill of a level up to n that is not known yet. */
    private void learnSkillsUpTo(int n) {
        int classId = this.stats[28];
        int[] classRow = statsTable[classId];
        for (int i = 28; i < classRow.length && i + 1 < classRow.length; i += 2)
            if (classRow[i] <= n && !knowsSkill(classRow[i + 1]))
                learnSkill(classRow[i + 1]);
    }

    private boolean knowsSkill(int skillId) {
        for (int k = 0; k < this.stats[29]; k++)
            if (this.stats[30 + k] == skillId) return true;
        return false;
    }

    /**
     * True when bit 0 of entry 28 of the class row is set, which startBattle uses to choose a
     * fixed group.
     */
    public final boolean hasFixedEncounter(int unused, int unused2) {
        int[] table = statsTable[stats[28]];
        if (table.length > 28 && (table[28] & 1) != 0) return true;
        return false;
    }

    /**
     * Splits text into chunks of as many characters as fit in screenWidth - 20 at the width of one
     * sample character. Example: 240 pixels and width 12 gives 18, so 40 characters become 18, 18
     * and 4.
     */
    private static String[] wrapLine(String text) {
        int width = (FontHolder.screenWidth - 20) / FontHolder.font.stringWidth("游");
        int lineCount;
        if (text.length() % width == 0) {
            lineCount = text.length() / width;
        } else {
            lineCount = text.length() / width + 1;
        }
        String[] lines = new String[lineCount];
        for (int i = 0; i < lineCount; i++)
            if (i < lineCount - 1) {
                lines[i] = text.substring(i * width, (i + 1) * width);
            } else {
                lines[i] = text.substring(i * width, text.length());
            }
        return lines;
    }

    /**
     * '+' separates lines and is dropped, then each line is wrapped to the screen. Example:
     * "ab+cd" gives "ab" and "cd"; empty text gives no lines.
     */
    private String[] splitText(String text) {
        Vector vec = new Vector();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) != '+')
                buffer.append(text.charAt(i));
            if (text.charAt(i) == '+' || i == text.length() - 1) {
                vec.addElement(buffer.toString());
                buffer = new StringBuffer();
            }
        }
        String[] lines = new String[vec.size()];
        for (int i = 0; i < lines.length; i++)
            lines[i] = (String) vec.elementAt(i);
        vec.removeAllElements();
        for (int j = 0; j < lines.length; j++) {
            String[] tmps = wrapLine(lines[j]);
            for (int i = 0; i < tmps.length; i++)
                vec.addElement(tmps[i]);
        }
        lines = new String[vec.size()];
        for (int i = 0; i < lines.length; i++)
            lines[i] = (String) vec.elementAt(i);
        return lines;
    }

    /**
     * True when the script id appears in confirmScriptIds.
     */
    private static boolean needsConfirmKey(int id) {
        for (int i = 0; i < confirmScriptIds.length; i++)
            if (confirmScriptIds[i] == id) return true;
        return false;
    }

    /**
     * Distance from k to the first slot holding n, counting k itself as 0; returns 0 when n is not
     * found.
     */
    private static int offsetTo(short[] table, int k, int n) {
        int distance = 0;
        for (int i = k; i < table.length; distance++, i++)
            if (table[i] == n) return distance;
        return 0;
    }

    private static void removeTask(int id) {
        for (int i = 0; i < taskIds.size(); i++)
            if (id == Integer.parseInt(taskIds.elementAt(i).toString()))
                taskIds.removeElementAt(i);
    }

    /**
     * The chest index is animId - 1, and its opened marker goes in eventFlags at 32 + index.
     * Negative contents are gold at -code * 5, so -4 gives 20; other values are an item id added
     * once. The chest then switches to animation 93 and stops being targetable.
     */
    public static void openChest(GameActor chest) {
        int index = chest.animId - 1;
        eventFlags[index + 32] = 1;
        short code;
        if ((code = chestContents[index]) < 0) {
            int amount = -code * 5;
            gold += amount;
            GameScene.showMessage("获得:" + amount + "两");
        } else {
            addInventory(code, 1);
            GameScene.showMessage("获得:" + GameScene.getItemName(code * 12));
        }
        chest.setAnimation(93, 0);
        chest.flags &= ~0x40000;
    }

    /**
     * Zeroes all event flags and script variables.
     */
    public static void clearFlags() {
        for (int i = 0; i < eventFlags.length; i++) eventFlags[i] = 0;
        for (int i = 0; i < scriptVars.length; i++) scriptVars[i] = 0;
    }

    /**
     * Example: index 21 gives bit 5 of byte 2.
     */
    private static void setFlagBit(int index, int value) {
        int bit = index & 0x7;
        index -= bit;
        index >>= 3;
        int mask = 1 << bit;
        if (value == 0) eventFlags[index] &= ~mask;
        else eventFlags[index] |= mask;
    }

    /**
     * Uses the same addressing as setFlagBit; for example id 9 tests bit 1 of byte 1.
     */
    private static boolean isFlagSetById(int index) {
        int bit = index & 0x7;
        index -= bit;
        index >>= 3;
        return (eventFlags[index] & (1 << bit)) != 0;
    }

    /**
     * Packs three parts as 0xRRGGBB; parts above 255 spill into the next channel.
     */
    private static int packRgb(int r, int g, int b) {
        return r << 16 | g << 8 | b;
    }
}

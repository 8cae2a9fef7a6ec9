/*
 * Drives the game's screens one frame at a time: paintScene switches on currentState to draw the
 * start-up animations, title, loading screen, field map, main-menu tabs, shops, text pages, save
 * slots, flight and pause, and reads that state's keys in the same pass. setScene moves between
 * states and does per-state setup; on the first title entry it loads the shared UI sheets, item
 * list and message box, and it clears the keys so the key that caused a switch is not read again.
 * Popups are built by openPopup and its helpers into shared static fields (popupLines,
 * popupActions, popupBounds, popupSelect) and drawn by drawPopup, which passes the chosen action
 * to applyMenuAction and so into battleAction. Battles run inside the map state through
 * drawBattle's battleState machine, with the battle list state 15 and the purchase state 18
 * returning to it. Much of the state is static and shared between pages, such as scrollTop and
 * scrollCursor, so pages reset it whenever they switch.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameCore {
    /**
     * Lines of the loading tip, picked at random and cut to screen width by setScene(5); the
     * characters 'r' and 'g' inside them are colour switches that state 5 acts on instead of
     * drawing.
     */
    private static String[] tipLines;
    /**
     * Record-store names for the save slots; GameCore.saveSlot indexes this array, so it must have
     * at least as many entries as GameCore.savedTimes.
     */
    public static final String[] qingjianVariants = {"qingjian2_0", "qingjian2_1", "qingjian2_2", "qingjian2_free"};
    /**
     * Holds the start-up animation in states 1 and 2 and is cleared at the end of state 2; after
     * that, setScene(4) finds it null and reuses it for the UI object whose sheet becomes uiSheet.
     * drawBattle also draws its frame 4 as the target marker.
     */
    private static GameObject activeScreen;
    /**
     * Second start-up object, drawn near the bottom of the screen in state 2 and freed with
     * activeScreen.
     */
    private static GameObject nextScreen;
    /**
     * Portrait frame picked by member kind while the party page is drawn; setScene(4) creates the
     * four kind frames while this is still null.
     */
    private static GameObject qualityFrame;
    private static GameObject frameNormal;
    private static GameObject frameGood;
    private static GameObject frameRare;
    private static GameObject frameEpic;
    /**
     * Centre icon of the battle wheel, drawn while the centre (wheel state 6) is chosen; headIcon
     * is drawn there otherwise.
     */
    private static GameObject bodyIcon;
    private static GameObject headIcon;
    /**
     * Effect for wheel action 11, created on first use, drawn three times per frame in battle
     * state 11 and disposed when that state ends.
     */
    private static GameObject effectSprite;
    /**
     * Sheet of the UI object, source of the numbered frames used by the drawing helpers: gauge
     * fills 0 and 1, cursor arrow 3, tab highlight 12, tab pieces 18 and 19, border tiles 17, 20
     * and 21, and others.
     */
    private static SpriteSheet uiSheet;
    /**
     * Icon sheet for the six battle-wheel slots and their highlighted versions.
     */
    private static SpriteSheet iconSheet;
    /**
     * Item icon sheet; field 8 of an item's itemData row gives its frame.
     */
    static SpriteSheet spriteSheet;
    /**
     * Title background, loaded on entering state 4 and dropped on entering the loading state 5.
     */
    private static Image splashImage;
    /**
     * List area as x, y, width, height, set by drawSceneFrame and passed to setupItemList when the
     * list is rebuilt.
     */
    private static int[] menuRect = new int[4];
    /**
     * Copy of the first four popupBounds entries, used to lay out popup rows while drawing.
     */
    private static int[] popupRect = new int[6];
    /**
     * Text box for dialog lines and the full-screen text pages; created in setScene(4) or
     * drawTextScreen if still null.
     */
    private static ScrollingTextMenu messageBox;
    /**
     * List used by the trade, battle list and text screens; its lineHeight also spaces popup rows
     * and sizes the dialog box. setScene(4) creates a new one each time it loads the UI.
     */
    private static ItemSlotView itemList;
    /**
     * Set by setScene for the text states so drawTextScreen fills messageBox once on its next
     * call.
     */
    static boolean textScreenDirty;
    /**
     * Text drawn under the item list by drawDescription; showItemInfo rebuilds it when the
     * selection changes.
     */
    private static String itemDescription;
    /**
     * True while a popup is shown; several states route keys to drawPopup instead of their own
     * input while it is set, and hideMessage clears it.
     */
    static boolean messageActive;
    private static String popupTitle;
    /**
     * Popup rows, up to 8; filled by the message helpers, openChoicePopup and the level-up popup.
     */
    private static String[] popupLines = new String[8];
    /**
     * When set, rows are drawn left-aligned, in the number font for choice popups; openPopup
     * clears it.
     */
    private static boolean popupSmallText;
    /**
     * Action id for each popup row, copied from choiceTable; drawPopup passes the chosen one to
     * applyMenuAction.
     */
    private static byte[] popupActions = new byte[8];
    /**
     * Context for the popup's action: an itemData offset (id * 12) for trade popups, or the acting
     * member's index for the battle wheel.
     */
    private static int selectedItem;
    private static int popupLineCount;
    /**
     * choiceTable index of the open choice popup, or -1 / -2 for plain messages; type 2 is drawn
     * as the battle wheel around a member.
     */
    private static int popupType;
    /**
     * Popup box as x, y, width, height in entries 0 to 3; the dialog box also uses entry 3 as its
     * bottom edge and entry 5 as its height.
     */
    private static int[] popupBounds = new int[6];
    /**
     * Highlighted popup row; a negative value marks a message popup without choices.
     */
    static int popupSelect;
    private static int fadeTimer;
    /**
     * Action chosen in the last choice popup; openPopup resets it to -1, and drawBattle acts on it
     * once the popup closes.
     */
    private static int battleAction;
    private static boolean dialogOpen;
    /**
     * Index of the open dialog, resolved by getDialog.
     */
    private static int dialogId;
    /**
     * Offset of the current line in the dialog's short array; lines are 5 shorts long, so it steps
     * by 5.
     */
    private static int dialogIndex;
    static boolean inBattle;
    /**
     * Position in the reward walk after a victory: a party index in phase 0, then an offset into
     * GameActor.bonusTotals for item pairs.
     */
    private static int rewardCursor;
    /**
     * Battle phase driven by drawBattle: 0 waits for a command, 1 acts on the wheel choice, 2
     * picks a target, 3 starts the action, 4 plays it, 100, 5 and 6 run enemy turns, 7 shows
     * rewards, 8 runs away, 11 plays the summon, 17 waits after a failed escape.
     */
    static int battleState;
    /**
     * Chosen skill or item as an itemData offset while an action runs; in phases 7 and 8 it counts
     * frames instead.
     */
    static int battleValue;
    static boolean targetEnemies;
    /**
     * Index of the chosen target while targeting; in the victory phase it holds the reward phase
     * instead.
     */
    private static int targetIndex;
    private static GameActor targetRole;
    /**
     * Chapter entry into GameCore.chapterStarts for a new start, or the value read from
     * saveBuffer[1] on load.
     */
    static int startEntry;
    /**
     * Start mode given to startGame: -3 new game, -2 load, and -1 once the start point is chosen.
     */
    static int startMode;
    static int currentState;
    /**
     * Map loading progress 0..100, returned by GameCore.loadMapStep in state 5.
     */
    private static int loadProgress;
    /**
     * State to go back to from states 8, 9, 18, 19 and 21, recorded by setScene when they are
     * entered.
     */
    static int returnState;
    /**
     * Reused for several menus: the trade tab 0 or 1 in state 14, the battle list mode 2, 3 or 4
     * in state 15, and the acting enemy's index during enemy turns.
     */
    private static int menuCursor;
    /**
     * Main-menu tab 0..4, matching tabNames and the pages of drawMainMenu.
     */
    private static int categoryIndex;
    /**
     * Set to make drawSceneFrame rebuild itemList on its next call.
     */
    private static boolean needsRedraw;
    /**
     * When true, a rebuilt list selects row 0, or the saved skill row in mode 2; when false it
     * keeps the current row, as after buying or selling.
     */
    private static boolean keepSelection;
    private static int titleCursor;
    /**
     * Item count of the title menu, 7, set on entering state 4.
     */
    private static int titleItemCount;
    public static boolean paused = false;
    /**
     * While true the map state draws the credits scroll instead of the map.
     */
    static boolean creditsScrolling = false;
    /**
     * Set when a game starts; the first map frame after that is painted black.
     */
    private static boolean firstFrame = true;
    public static Image creditsImage;
    public static String[] creditsLines;
    public static int creditsOffset;
    /**
     * Rest position rule for the credits scroll, read in the map state: 0, 1 or 2.
     */
    public static int creditsMode = 0;
    /**
     * Turns on the tinted full-screen overlay drawn over the map and the flight view.
     */
    public static boolean rainEnabled = false;
    /**
     * ARGB value with alpha that fills overlayPixels for rain.
     */
    private static int overlayColor = -1728053248;
    /**
     * Divisor for the slant of snow streaks: a streak of length n leans (n << 10) / 1774 px, so 10
     * px gives 5 px.
     */
    private static int starDivisor = 1774;
    /**
     * Snow streaks as [x, y, length, fall speed]; the map state rebuilds them when null and frees
     * them when snow is off.
     */
    private static short[][] starField = new short[100][4];
    static boolean snowEnabled = false;
    /**
     * Full-screen ARGB buffer drawn with alpha by drawRGB; shared by rain and snow, built on first
     * use and dropped when neither needs it.
     */
    static int[] overlayPixels;
    /**
     * True while the main menu covers the map state; setScene(7) sets it without leaving state 6.
     */
    private static boolean mainMenuOpen = false;
    /**
     * True while the system page covers the map state; entering state 6 from state 16 sets it
     * again.
     */
    private static boolean systemPageOpen = false;
    /**
     * Five main-menu tab labels, drawn 34 px apart by drawTabPage.
     */
    private static String[] tabNames = {"\u89d2\u8272", "\u88c5\u5907", "\u7269\u54c1", "\u4efb\u52a1", "\u5546\u57ce"};
    /**
     * Labels of the two sub-tabs of the member detail view.
     */
    private static String[] subTabNames = {"\u88c5\u5907", "\u6280\u80fd"};
    /**
     * Active equipment kind 0..2 in the equipment grid.
     */
    private int equipCategory = 0;
    /**
     * Cursor inside each equipment kind's list, indexed by kind; reset to 0 when the kind changes.
     */
    private int[] categoryCursor = new int[3];
    /**
     * Item id under the equipment cursor, set while the grid is drawn and read by the party popup
     * and its confirm step.
     */
    private int highlightedItem;
    private boolean equipPopupOpen = false;
    /**
     * Position in the list of owned usable items on the item tab.
     */
    private int itemCursor;
    private boolean itemPopupOpen = false;
    /**
     * Eight system-page entries; the index selects the action in the system page switch, and
     * entries 0 and 1 also set the mode of the slot screen.
     */
    private static String[] systemMenu = {"\u4fdd\u5b58\u6e38\u620f", "\u8bfb\u53d6\u6e38\u620f", "\u58f0\u97f3",
            "\u8d2d\u4e70\u91d1\u94b1", "\u7269\u54c1\u6253\u6298", "\u591a\u500d\u7ecf\u9a8c",
            "\u53ec\u5524\u5927\u96d5", "\u56de\u4e3b\u83dc\u5355"};
    private static int systemCursor;
    /**
     * True while the member detail view shows the equipment list for a slot.
     */
    private static boolean slotSelected;
    /**
     * True while the skill target popup is open in the detail view.
     */
    private static boolean skillTargetOpen;
    /**
     * First shown row of the list on the quest, store and detail pages; shared between them and
     * reset on page changes.
     */
    private static int scrollTop;
    /**
     * Cursor row inside the shown window, so the selected entry is scrollTop + scrollCursor.
     */
    private static int scrollCursor;
    /**
     * Party member chosen in the equip, item and skill popups; wraps over GameActor.unitCounts[0].
     */
    private int targetPlayer;
    /**
     * Member shown in the detail view, set while the party page draws the expanded row.
     */
    private GameActor detailMember = null;
    private static boolean itemListOpen = false;
    private static boolean equipMenuOpen = false;
    private static boolean memberDetailOpen = false;
    private static int detailTab = 1;
    /**
     * True while the main-menu tab bar takes the keys; the equipment grid and item list clear it
     * and hand it back when left.
     */
    private static boolean menuActive = true;
    /**
     * Store products; the index is the product number given to SmsPurchaseMenu.selectedItem,
     * except index 5, which is sent as 17.
     */
    private String[] shopItemNames = {"\u8d2d\u4e70\u91d1\u94b1", "\u8d2d\u4e70\u7b49\u7ea7\u5361",
            "\u4e09\u500d\u91d1\u94b1\u5361", "\u53cc\u500d\u7ecf\u9a8c\u5361", "\u89e3\u9664\u7b49\u7ea7\u4e0a\u9650",
            "\u8d2d\u4e70\u98de\u884c", "\u8d2d\u4e70\u6253\u6298\u5361"};
    /**
     * Store row chosen for buying, kept as scrollTop + scrollCursor.
     */
    private int shopSelection;
    /**
     * Experience multiplier applied to battle rewards; the store treats 2 as already bought.
     */
    public static int expRate = 1;
    /**
     * Gold multiplier applied to battle rewards; the store treats 3 as already bought.
     */
    public static int goldRate = 1;
    /**
     * Flight state: -1 not unlocked, 0 can be bought, 1 owned and usable with key 42.
     */
    public static byte flyMode = -1;
    /**
     * When owned, buying costs 7 / 10 of field 7, and shop descriptions drop their extra note.
     */
    public static boolean discountOwned = false;
    /**
     * Store order, rebuilt as 0..n-1 whenever the menu is opened from the map.
     */
    private static int[] shopOrder;
    /**
     * Titles looked up by drawSceneFrame mode; modes 0 and 1 draw the first two as their tabs, and
     * modes 2 to 6 draw their own entry.
     */
    private static String[] itemPageTabs = {"\u4e70\u5165", "\u5356\u51fa", "\u6280\u80fd", "\u4f7f\u7528",
            "\u6218\u6597\u5546\u5e97", "\u5e2e\u52a9", "\u5173\u4e8e"};
    // pairs of (text id, action id) for each choice popup
    private static short[][] choiceTable = {
            {36, 4, 22, 0},
            {37, 5, 22, 0},
            {38, 6, 39, 7, 40, 8, 36, 12, 42, 10, 41, 9, 36, 11}
    };
    /**
     * Level the reward walk has reached; raised by one per showRewardResult type 3 call.
     */
    private static int rewardBase;
    /**
     * Level reached after a multi-level gain; reward phase 4 ends when rewardBase reaches it.
     */
    private static int rewardTarget;
    /**
     * Wheel icon frame for each of the six ring slots; wheelHighlights holds the highlighted frame
     * for the same slot.
     */
    private static int[] wheelFrames = {0, 1, 4, 5, 2, 3};
    private static int[] wheelHighlights = {6, 7, 10, 11, 8, 9};
    /**
     * Radius of the battle wheel in pixels.
     */
    private static int wheelRadius = 25;
    /**
     * Sine table scaled by 1024 for 0..359 degrees, rebuilt by drawPopup while the wheel is shown.
     */
    private static short[] sinTable;
    /**
     * Last ring slot that was drawn highlighted; the up and down keys read it to decide whether
     * they move into the centre.
     */
    private static int wheelFocus = 6;
    /**
     * Wheel position per actor kind: 0..5 a ring slot, 6 the centre; it carries over from one turn
     * to the next.
     */
    private static int[] wheelState = new int[4];
    /**
     * Selected skill row per actor kind, saved while the skill list is drawn and restored when it
     * is rebuilt.
     */
    private static int[] savedSkillRow = new int[4];
    /**
     * Marks a battle whose loss heals the party and ends through the run-away phase instead of
     * opening the purchase screen.
     */
    static boolean scriptedBattle = false;
    /**
     * Result of the last battle, set when one side is beaten.
     */
    static boolean battleWon = false;
    /**
     * Read by an opened chest (kind 76, anim 93), which is removed on its next update while this
     * is false; a type-1 door clears it.
     */
    static boolean doorPending;
    /**
     * Frames waited after a failed escape; at 8 the enemy turn starts.
     */
    private static int failCounter = 0;
    /**
     * Frames of the summon effect; the victory starts after 11.
     */
    private static int summonCounter = 0;
    /**
     * Upward shift of damage text by effect value 0..8.
     */
    private static int[] yOffsets = {0, 18, 18, 24, 24, 18, 30, 16, 0};
    /**
     * Entry 0 holds the prefixes getStatText puts before item fields 0 to 3.
     */
    private static String[][] statLabels = {{"[ ", "] ", "{ ", "} "}, {"\u6b66\u5668", "\u76d4\u7532", "\u5750\u9a91"}};
    /**
     * Progress of the map wipe in pixels; -1 when no wipe is running.
     */
    static int wipeOffset = -1;
    /**
     * Pixels the wipe advances per frame, screenW / 16 from startTransition.
     */
    private static int transitionStep;

    /**
     * Stops and turns off sound, and parks the map (6) and flight (20) states in the pause state
     * 21, whose any-key check returns to returnState; other states keep running with sound off,
     * and sound stays off on resume.
     */
    public static void pauseGame() {
        if (GameCore.soundOn) {
            GameCore.stopSound();
            GameCore.soundOn = false;
        }
        if (currentState == 6 || currentState == 20) {
            returnState = currentState;
            setScene(21);
        }
    }

    private static void fillColorRect(Graphics graphics, int x, int y, int width, int height, int color) {
        // The colour stays set after the call, so later lines drawn without setting their own
        // colour use it.
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }

    private static void drawFramedPanel(Graphics graphics, int x, int y, int width, int height) {
        fillColorRect(graphics, x, y, width, height, 12152111);
        fillColorRect(graphics, x + 1, y + 1, width - 2, height - 9, 14793818);
        graphics.setColor(6040576);
        graphics.drawLine(x + 1, y + 2, x + width - 2, y + 2);
        graphics.drawLine(x + 1, y + height - 8, x + width - 2, y + height - 8);
        graphics.drawLine(x + 1, y + 2, x + 1, y + height - 1);
        graphics.drawLine(x + width - 2, y + 2, x + width - 2, y + height - 1);
        graphics.setColor(16309384);
        graphics.drawLine(x + 2, y + 4, x + width - 3, y + 4);
        graphics.setColor(4737321);
        graphics.drawLine(x + 2, y + height - 7, x + width - 3, y + height - 7);
        fillColorRect(graphics, x + 2, y + height - 6, width - 4, 6, 9277523);
    }

    /**
     * Like drawFramedPanel without the base strip or bottom edge; x is not read, so the strip
     * starts at column 0 and is width px wide, and callers pass screenW.
     */
    private static void drawTitlePanel(Graphics graphics, int x, int y, int width, int height) {
        fillColorRect(graphics, 0, y, width, height, 12152111);
        fillColorRect(graphics, 1, y + 1, width - 2, height - 1, 14793818);
        graphics.setColor(6040576);
        graphics.drawLine(1, y + 2, width + 0 - 2, y + 2);
        graphics.drawLine(1, y + 2, 1, y + height - 1);
        graphics.drawLine(width + 0 - 2, y + 2, width + 0 - 2, y + height - 1);
    }

    /**
     * Popup and detail box: a dark fill, two rounded outlines inset 1 and 2 px, then a rounded
     * face inset 4 px on every side.
     */
    private static void drawRoundPanel(Graphics graphics, int x, int y, int width, int height) {
        fillColorRect(graphics, x, y, width, height, 4331776);
        graphics.setColor(12278026);
        graphics.drawRoundRect(x + 1, y + 1, width - 3, height - 3, 3, 3);
        graphics.setColor(16764943);
        graphics.drawRoundRect(x + 2, y + 2, width - 5, height - 5, 3, 3);
        graphics.setColor(7290646);
        graphics.fillRoundRect(x + 4, y + 4, width - 8, height - 8, 3, 3);
    }

    /**
     * Tab strip along the top for count tabs: cap frame 18 at x -1, count copies of frame 19
     * spaced by that frame's width (bounds[2]) from x 3, then frame 18 mirrored after the last
     * one. Example: a 34 px frame and count 5 put the closing cap at x 177.
     */
    private static void drawTabBar(Graphics graphics, int count) {
        int[] bounds = new int[6];
        uiSheet.drawFrame(graphics, 18, -1, 22, false);
        uiSheet.getFrameBounds(bounds, 19);
        for (int i = 0; i < count; i++) {
            uiSheet.drawFrame(graphics, 19, 3 + i * bounds[2], 22, false);
        }
        uiSheet.drawFrame(graphics, 18, 7 + count * bounds[2], 22, true);
    }

    /**
     * Main-menu tab bar with five labels 34 px apart; the tab equal to categoryIndex gets
     * highlight frame 12, and its label sits 2 px higher than the others.
     */
    private static void drawTabPage(Graphics graphics, int page) {
        int[] bounds = new int[6];
        drawTabBar(graphics, 5);
        uiSheet.getFrameBounds(bounds, 12);
        for (int i = 0; i < 5; i++) {
            if (i == categoryIndex) {
                uiSheet.drawFrame(graphics, 12, 1 + i * 34, bounds[3], false);
                GameCore.fonts[0].drawString(tabNames[i], graphics, 7 + i * 34, GameCore.fonts[0].getHeight() + 5, 20);
            } else {
                GameCore.fonts[0].drawString(tabNames[i], graphics, 7 + i * 34, GameCore.fonts[0].getHeight() + 7, 20);
            }
        }
    }

    /**
     * Gold readout at the bottom left: frame 6 as its background and GameActor.gold in the number
     * font at x 70.
     */
    private static void drawMoneyBar(Graphics graphics) {
        uiSheet.drawFrame(graphics, 6, 50, FontHolder.screenH - 4, false);
        GameCore.fonts[1].drawString(String.valueOf(GameActor.gold), graphics, 70, FontHolder.screenH - 5, 20);
    }

    /**
     * Puts the two button labels at the bottom corners of a width by height box centred on screen;
     * a null or empty label hides that button. Example: a 176x208 screen and a 170x132 box give
     * leftX 3, rightX 173 and buttonY 208 - 38 = 170, while passing the screen size puts them at
     * the screen's own bottom corners.
     */
    private static void drawConfirmButtons(Graphics graphics, String leftText, String rightText, int width,
            int height) {
        int[] bounds = new int[6];
        uiSheet.getFrameBounds(bounds, 19);
        int leftX = FontHolder.screenW - width >> 1;
        int buttonY = FontHolder.screenH - (FontHolder.screenH - height >> 1);
        int rightX = leftX + width;
        if (leftText != null && !"".equals(leftText)) {
            uiSheet.drawFrame(graphics, 19, leftX, buttonY, false);
            GameCore.fonts[0].drawString(leftText, graphics, leftX + 4, buttonY - 3, 20);
        }
        if (rightText != null && !"".equals(rightText)) {
            // The right button frame ends at rightX, and its label is drawn with anchor 24, 4 px
            // inside the box edge.
            uiSheet.drawFrame(graphics, 19, rightX - bounds[2], buttonY, false);
            GameCore.fonts[0].drawString(rightText, graphics, rightX - 4, buttonY - 3, 24);
        }
    }

    /**
     * Equipment tab: sorts owned equipment into three lists by slot kind, draws them in three
     * grids with counts, and shows the cursor item's fields below. With equipMenuOpen the grid
     * takes the keys; with equipPopupOpen a party popup compares the cursor item with what each
     * member wears and equips it on confirm. Drawing and input share one pass, so the draw loop
     * must set highlightedItem before the popup code reads it.
     */
    private void drawEquipPage(Graphics graphics) {
        drawTabPage(graphics, 0);
        drawTitlePanel(graphics, 0, 22, FontHolder.screenW, 108);
        drawTitlePanel(graphics, 0, 131, FontHolder.screenW, FontHolder.screenH - 22 - 108 - 20);
        GameCore.fonts[0].drawString("\u6b66", graphics, 3, 42, 20);
        // Three 9 by 2 grids of 17 px cells, one per equipment kind, at y 26, 60 and 94 with a
        // label to their left.
        for (int i = 0; i < 18; i++) {
            graphics.setColor(6040576);
            graphics.fillRect(18 + i % 9 * 17, 26 + i / 9 * 17, 16, 16);
            graphics.setColor(12152111);
            graphics.fillRect(19 + i % 9 * 17, 27 + i / 9 * 17, 14, 14);
        }
        GameCore.fonts[0].drawString("\u9632", graphics, 3, 76, 20);
        for (int i = 0; i < 18; i++) {
            graphics.setColor(6040576);
            graphics.fillRect(18 + i % 9 * 17, 60 + i / 9 * 17, 16, 16);
            graphics.setColor(12152111);
            graphics.fillRect(19 + i % 9 * 17, 61 + i / 9 * 17, 14, 14);
        }
        GameCore.fonts[0].drawString("\u9970", graphics, 3, 110, 20);
        for (int i = 0; i < 18; i++) {
            graphics.setColor(6040576);
            graphics.fillRect(18 + i % 9 * 17, 94 + i / 9 * 17, 16, 16);
            graphics.setColor(12152111);
            graphics.fillRect(19 + i % 9 * 17, 95 + i / 9 * 17, 14, 14);
        }
        // one list per equipment kind; slot 24 holds the list's length
        int[][] lists = new int[3][25];
        // Item 0 is skipped; ids with a positive count go into the list of their getItemKind, and
        // kinds outside 0..2 are left out.
        for (int item = 1; item < GameActor.inventory.length; item++) {
            if (GameActor.inventory[item] > 0) {
                if (getItemKind(item) == 0) {
                    lists[0][lists[0][24]++] = item;
                } else if (getItemKind(item) == 1) {
                    lists[1][lists[1][24]++] = item;
                } else if (getItemKind(item) == 2) {
                    lists[2][lists[2][24]++] = item;
                }
            }
        }
        // An empty active kind moves on by one kind and wraps past 2; only one empty kind is
        // skipped this way.
        if (equipCategory <= 2 && lists[equipCategory][24] == 0) {
            equipCategory++;
        }
        if (equipCategory > 2) {
            equipCategory = 0;
        }
        // Kind k's grid is (k << 1) * 17 = 34k px down, matching the 34 px gap between the grids
        // drawn above; slot s sits in column s % 9 and row s / 9.
        for (int kind = 0; kind < lists.length; kind++) {
            for (int slot = 0; slot < lists[kind][24]; slot++) {
                // For the active kind, the cursor box, the item's field 4 name, its fields and its
                // field 5 text are drawn below the grids, and highlightedItem is set for the popup
                // and the confirm step further down.
                if (equipCategory == kind && equipMenuOpen) {
                    int cursor = this.categoryCursor[kind];
                    int selected = lists[kind][cursor];
                    graphics.setColor(16776582);
                    graphics.drawRect(19 + cursor % 9 * 17, 27 + (kind << 1) * 17 + cursor / 9 * 17, 13, 13);
                    graphics.setColor(0);
                    graphics.drawString(GameCore.textTable[GameTables.itemData[selected * 12 + 4]], 6, 135, Graphics.TOP | Graphics.LEFT);
                    String stats = "";
                    // Kind 0 lists fields 2 and 10, kind 1 field 3, kind 2 fields 2, 3 and 10.
                    switch (kind) {
                        case 0:
                            stats = stats + "\u653b:+" + GameTables.itemData[selected * 12 + 2]
                                    + ",\u66b4\u51fb\u7387:+" + GameTables.itemData[selected * 12 + 10];
                            break;
                        case 1:
                            stats = stats + "\u9632:+" + GameTables.itemData[selected * 12 + 3];
                            break;
                        case 2:
                            stats = stats + "\u653b:+" + GameTables.itemData[selected * 12 + 2] + ",\u9632:+"
                                    + GameTables.itemData[selected * 12 + 3] + ",\u66b4\u51fb\u7387:+"
                                    + GameTables.itemData[selected * 12 + 10];
                            break;
                        default:
                            break;
                    }
                    // The field line and the field 5 text are joined and wrapped to screenW - 12
                    // px, one font height per line from y 135 plus one line.
                    String[] lines = wrapText(stats + "," + GameCore.textTable[GameTables.itemData[selected * 12 + 5]],
                            FontHolder.screenW - 12, FontHolder.font);
                    for (int i = 0; i < lines.length; i++) {
                        graphics.drawString(lines[i], 6, 135 + FontHolder.font.getHeight() * (i + 1), Graphics.TOP | Graphics.LEFT);
                    }
                    this.highlightedItem = selected;
                }
                spriteSheet.drawFrame(graphics, GameTables.itemData[lists[kind][slot] * 12 + 8], 20 + 17 * (slot % 9),
                        28 + (kind << 1) * 17 + slot / 9 * 17, false);
                GameCore.fonts[1].drawString(String.valueOf(GameActor.inventory[lists[kind][slot]]), graphics,
                        32 + 17 * (slot % 9), 40 + (kind << 1) * 17 + slot / 9 * 17, 24);
            }
        }
        // Party popup: for each member it compares fields 2 and 3 of the cursor item with the item
        // worn in the same slot, and for targetPlayer draws up or down arrow frames 10 and 11 with
        // the absolute differences when canEquip accepts field 9 for the member's kind.
        if (equipPopupOpen) {
            int left = FontHolder.centerX - 85;
            int top = FontHolder.centerY - 66;
            fillColorRect(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH, 4737321);
            drawFramedPanel(graphics, left, top, 170, 132);
            drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", 170, 132);
            for (int member = 0; member < GameActor.unitCounts[0]; member++) {
                GameActor actor;
                if ((actor = GameActor.getUnit(0, member)) != null) {
                    // 1 = the highlighted item is better, 2 = worse
                    int attackTrend = 0;
                    int defenseTrend = 0;
                    int attackDiff = 0;
                    int defenseDiff = 0;
                    // Field 6 is the item's slot kind; kinds 0, 1 and 2 read the worn item from
                    // stats 2, 3 and 4. Example: a worn field 2 of 12 against a new 20 gives
                    // attackTrend 1 and attackDiff 8.
                    switch (GameTables.itemData[this.highlightedItem * 12 + 6]) {
                        case 0: {
                            int equipped = actor.getStat(2);
                            short oldAttack = GameTables.itemData[equipped * 12 + 2];
                            short newAttack = GameTables.itemData[this.highlightedItem * 12 + 2];
                            if (newAttack > oldAttack) {
                                attackTrend = 1;
                                attackDiff = newAttack - oldAttack;
                            } else if (newAttack < oldAttack) {
                                attackTrend = 2;
                                attackDiff = oldAttack - newAttack;
                            }
                            short oldDefense = GameTables.itemData[equipped * 12 + 3];
                            short newDefense = GameTables.itemData[this.highlightedItem * 12 + 3];
                            if (newDefense > oldDefense) {
                                defenseTrend = 1;
                                defenseDiff = newDefense - oldDefense;
                            } else if (newDefense < oldDefense) {
                                defenseTrend = 2;
                                defenseDiff = oldDefense - newDefense;
                            }
                            break;
                        }
                        case 1: {
                            int equipped = actor.getStat(3);
                            short oldAttack = GameTables.itemData[equipped * 12 + 2];
                            short newAttack = GameTables.itemData[this.highlightedItem * 12 + 2];
                            if (newAttack > oldAttack) {
                                attackTrend = 1;
                                attackDiff = newAttack - oldAttack;
                            } else if (newAttack < oldAttack) {
                                attackTrend = 2;
                                attackDiff = oldAttack - newAttack;
                            }
                            short oldDefense = GameTables.itemData[equipped * 12 + 3];
                            short newDefense = GameTables.itemData[this.highlightedItem * 12 + 3];
                            if (newDefense > oldDefense) {
                                defenseTrend = 1;
                                defenseDiff = newDefense - oldDefense;
                            } else if (newDefense < oldDefense) {
                                defenseTrend = 2;
                                defenseDiff = oldDefense - newDefense;
                            }
                            break;
                        }
                        case 2: {
                            int equipped = actor.getStat(4);
                            short oldAttack = GameTables.itemData[equipped * 12 + 2];
                            short newAttack = GameTables.itemData[this.highlightedItem * 12 + 2];
                            if (newAttack > oldAttack) {
                                attackTrend = 1;
                                attackDiff = newAttack - oldAttack;
                            } else if (newAttack < oldAttack) {
                                attackTrend = 2;
                                attackDiff = oldAttack - newAttack;
                            }
                            short oldDefense = GameTables.itemData[equipped * 12 + 3];
                            short newDefense = GameTables.itemData[this.highlightedItem * 12 + 3];
                            if (newDefense > oldDefense) {
                                defenseTrend = 1;
                                defenseDiff = newDefense - oldDefense;
                            } else if (newDefense < oldDefense) {
                                defenseTrend = 2;
                                defenseDiff = oldDefense - newDefense;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    if (member == targetPlayer) {
                        uiSheet.drawFrame(graphics, 3, left + 10, top + 52 + member * 26, false);
                        if (GameCore.canEquip(GameActor.getUnit(0, targetPlayer).kind,
                                GameTables.itemData[this.highlightedItem * 12 + 9])) {
                            graphics.setColor(0);
                            if (attackTrend == 1) {
                                uiSheet.drawFrame(graphics, 10, left + 93, top + 52 + member * 26, false);
                                if (attackDiff > 0) {
                                    graphics.drawString(String.valueOf(attackDiff), left + 103, top + 38 + member * 26,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            if (attackTrend == 2) {
                                uiSheet.drawFrame(graphics, 11, left + 93, top + 52 + member * 26, false);
                                if (attackDiff > 0) {
                                    graphics.drawString(String.valueOf(attackDiff), left + 103, top + 38 + member * 26,
                                            Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            if (defenseTrend == 1) {
                                uiSheet.drawFrame(graphics, 10, left + 119, top + 52 + member * 26, false);
                                if (defenseDiff > 0) {
                                    graphics.drawString(String.valueOf(defenseDiff), left + 129,
                                            top + 38 + member * 26, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                            if (defenseTrend == 2) {
                                uiSheet.drawFrame(graphics, 11, left + 119, top + 52 + member * 26, false);
                                if (defenseDiff > 0) {
                                    graphics.drawString(String.valueOf(defenseDiff), left + 129,
                                            top + 38 + member * 26, Graphics.TOP | Graphics.LEFT);
                                }
                            }
                        }
                    }
                    // The member's name comes from stat 6 as a text id, drawn on the member's 26
                    // px row.
                    GameCore.fonts[0].drawString(GameCore.textTable[actor.getStat(6)], graphics, left + 24,
                            top + 52 + member * 26, 0);
                }
            }
            // Three separator lines under the member rows and one under the heading at top + 22.
            for (int line = 0; line < 3; line++) {
                graphics.setColor(12152111);
                graphics.drawLine(left + 24, top + 53 + line * 26, left + 170 - 24, top + 53 + line * 26);
            }
            graphics.drawLine(left + 24, top + 22, left + 170 - 24, top + 22);
            GameCore.fonts[0].drawString("\u7ed9\u8c01\u88c5\u5907\uff1a", graphics, left + 24, top + 22, 0);
            // Confirm swaps equipment: the worn item goes back to the inventory and the slot is
            // cleared, stats are recalculated, an item still in the slot after that is returned
            // too, then the cursor item goes into the slot, one copy leaves the inventory and
            // stats are recalculated again.
            if (FontHolder.isPressed(16388) || FontHolder.isPressed(16389) || FontHolder.isPressed(53)) {
                short slotType;
                switch (slotType = GameTables.itemData[this.highlightedItem * 12 + 6]) {
                    case 0:
                    case 1:
                    case 2: {
                        GameActor target = GameActor.getUnit(0, targetPlayer);
                        int previous = target.getStat(slotType + 2);
                        if (!GameCore.canEquip(target.kind, GameTables.itemData[this.highlightedItem * 12 + 9])) {
                            // A member whose kind cannot use the item makes the method return
                            // here, so the money bar is not drawn on that frame and the popup
                            // stays open.
                            return;
                        }
                        GameActor.getUnit(0, targetPlayer).setStat(slotType + 2, 0);
                        GameActor.addInventory(previous, 1);
                        GameActor.getUnit(0, targetPlayer).recalcStats(true, true);
                        int leftover;
                        if ((leftover = GameActor.getUnit(0, targetPlayer).getStat(slotType + 2)) != 0) {
                            GameActor.addInventory(leftover, 1);
                        }
                        GameActor.getUnit(0, targetPlayer).setStat(slotType + 2, this.highlightedItem);
                        GameActor.addInventory(this.highlightedItem, -1);
                        GameActor.getUnit(0, targetPlayer).recalcStats(true, true);
                        // When the last copy was used, or the cursor equals the kind's count from
                        // the start of this call, the cursor steps back one and clamps at 0 so it
                        // stays inside the shorter list.
                        if (GameActor.inventory[this.highlightedItem] <= 0
                                || this.categoryCursor[equipCategory] == lists[equipCategory][24]) {
                            this.categoryCursor[equipCategory]--;
                            if (this.categoryCursor[equipCategory] < 0) {
                                this.categoryCursor[equipCategory] = 0;
                            }
                        }
                        equipPopupOpen = false;
                        break;
                    }
                    default:
                        break;
                }
            }
            // Keys 16384 and 16385 step targetPlayer through the party and wrap at both ends.
            if (FontHolder.isPressed(16384)) {
                targetPlayer--;
                if (targetPlayer < 0) {
                    targetPlayer = GameActor.unitCounts[0] - 1;
                }
            }
            if (FontHolder.isPressed(16385)) {
                targetPlayer++;
                if (targetPlayer > GameActor.unitCounts[0] - 1) {
                    targetPlayer = 0;
                }
            }
            // Key 16390 closes the popup without equipping.
            if (FontHolder.isPressed(16390)) {
                equipPopupOpen = false;
            }
        }
        else if (equipMenuOpen) {
            // Keys 16385 and 16384 move to the next or previous kind, skipping one empty kind and
            // resetting all three cursors; stepping back past kind 0 leaves the grid and gives the
            // keys back to the tab bar through menuActive.
            if (FontHolder.isPressed(16385)) {
                equipCategory++;
                if (equipCategory <= 2 && lists[equipCategory][24] == 0) {
                    equipCategory++;
                }
                if (equipCategory > 2) {
                    equipCategory = 0;
                }
                this.categoryCursor[2] = 0;
                this.categoryCursor[1] = 0;
                this.categoryCursor[0] = 0;
            }
            if (FontHolder.isPressed(16384)) {
                equipCategory--;
                if (equipCategory >= 0 && lists[equipCategory][24] == 0) {
                    equipCategory--;
                }
                if (equipCategory < 0) {
                    equipCategory = 2;
                    equipMenuOpen = false;
                    menuActive = true;
                }
                this.categoryCursor[2] = 0;
                this.categoryCursor[1] = 0;
                this.categoryCursor[0] = 0;
            }
            // Keys 16386 and 16387 move inside the active kind and wrap at its count.
            if (FontHolder.isPressed(16386)) {
                this.categoryCursor[equipCategory]--;
                if (this.categoryCursor[equipCategory] < 0) {
                    this.categoryCursor[equipCategory] = lists[equipCategory][24] - 1;
                }
            }
            if (FontHolder.isPressed(16387)) {
                this.categoryCursor[equipCategory]++;
                if (this.categoryCursor[equipCategory] >= lists[equipCategory][24]) {
                    this.categoryCursor[equipCategory] = 0;
                }
            }
            // Key 16390 leaves the grid, resetting cursors and returning to kind 0.
            if (FontHolder.isPressed(16390)) {
                equipMenuOpen = false;
                menuActive = true;
                this.categoryCursor[2] = 0;
                this.categoryCursor[1] = 0;
                this.categoryCursor[0] = 0;
                equipCategory = 0;
            }
            // Confirm opens the party popup only when the active kind has items, starting at the
            // first member.
            if ((FontHolder.isPressed(16389) || FontHolder.isPressed(16388)) && lists[equipCategory][24] > 0) {
                equipPopupOpen = true;
                targetPlayer = 0;
            }
        }
        // The money bar is hidden while the popup covers the screen.
        if (!equipPopupOpen) {
            drawMoneyBar(graphics);
        }
    }

    /**
     * Items of kind 3 or 5 in field 6 count as usable for the item tab.
     */
    private static boolean isUsableItem(int itemId) {
        if (GameTables.itemData[itemId * 12 + 6] != 3 && GameTables.itemData[itemId * 12 + 6] != 5) {
            return false;
        }
        return true;
    }

    /**
     * Counts owned usable items from id 1 in the same order drawItemPage builds its list, so the
     * count bounds itemCursor.
     */
    private int countUsableItems() {
        int count = 0;
        for (int i = 1; i < GameActor.inventory.length; i++) {
            if (GameActor.inventory[i] > 0 && isUsableItem(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Item tab: a 10 by 4 grid of owned usable items with counts, the cursor item's text below,
     * and a party popup that adds a kind 3 item's fields 0 and 1 to stats 8 and 13 of the chosen
     * member.
     */
    private void drawItemPage(Graphics graphics) {
        drawTabPage(graphics, 0);
        drawFramedPanel(graphics, 0, 22, FontHolder.screenW, 84);
        drawFramedPanel(graphics, 0, 107, FontHolder.screenW, FontHolder.screenH - 22 - 84 - 20);
        for (int i = 0; i < 40; i++) {
            graphics.setColor(6040576);
            graphics.fillRect(4 + i % 10 * 17, 30 + i / 10 * 17, 16, 16);
            graphics.setColor(12152111);
            graphics.fillRect(5 + i % 10 * 17, 31 + i / 10 * 17, 14, 14);
        }
        // The list is rebuilt from the inventory on each call, so a used-up item is gone on the
        // next call.
        int[] items = new int[countUsableItems()];
        int count = 0;
        for (int i = 1; i < GameActor.inventory.length; i++) {
            if (GameActor.inventory[i] > 0 && isUsableItem(i)) {
                items[count++] = i;
            }
        }
        for (int slot = 0; slot < items.length; slot++) {
            if (slot == itemCursor && itemListOpen) {
                int item = items[itemCursor];
                graphics.setColor(16776582);
                graphics.drawRect(5 + itemCursor % 10 * 17, itemCursor / 10 * 17 + 31, 13, 13);
                graphics.setColor(0);
                graphics.drawString(GameCore.textTable[GameTables.itemData[item * 12 + 4]], 4, 110, Graphics.TOP | Graphics.LEFT);
                String bonus = "";
                String text;
                // Kind 3 items show field 7 and their positive field 0 and 1 values; other usable
                // items show their field 5 text.
                if (GameTables.itemData[item * 12 + 6] == 3) {
                    if (GameTables.itemData[item * 12] > 0) {
                        bonus = bonus + " \u8840:+" + GameTables.itemData[item * 12];
                    }
                    if (GameTables.itemData[item * 12 + 1] > 0) {
                        bonus = bonus + " \u771f\u6c14:+" + GameTables.itemData[item * 12 + 1];
                    }
                    text = "\u4ef7\u683c:" + GameTables.itemData[item * 12 + 7] + bonus;
                } else {
                    text = bonus + GameCore.textTable[GameTables.itemData[item * 12 + 5]];
                }
                String[] lines = wrapText(text, FontHolder.screenW - 8, FontHolder.font);
                for (int i = 0; i < lines.length; i++) {
                    graphics.drawString(lines[i], 4, 125 + FontHolder.font.getHeight() * i, Graphics.TOP | Graphics.LEFT);
                }
            }
            spriteSheet.drawFrame(graphics, GameTables.itemData[items[slot] * 12 + 8], 6 + 17 * (slot % 10),
                    32 + 17 * (slot / 10), false);
            GameCore.fonts[1].drawString(String.valueOf(GameActor.inventory[items[slot]]), graphics,
                    18 + 17 * (slot % 10), 44 + 17 * (slot / 10), 24);
        }
        if (itemPopupOpen) {
            int left = FontHolder.centerX - 85;
            int top = FontHolder.centerY - 66;
            fillColorRect(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH, 4737321);
            drawFramedPanel(graphics, left, top, 170, 132);
            drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", 170, 132);
            // A field 6 of -2 puts the marker on every member row instead of only the targetPlayer
            // row.
            boolean allTargets = GameTables.itemData[items[itemCursor] * 12 + 6] == -2;
            for (int member = 0; member < GameActor.unitCounts[0]; member++) {
                GameActor actor;
                if ((actor = GameActor.getUnit(0, member)) != null) {
                    if (member == targetPlayer || allTargets) {
                        uiSheet.drawFrame(graphics, 3, left + 10, top + 52 + member * 26, false);
                    }
                    GameCore.fonts[0].drawString(GameCore.textTable[actor.getStat(6)], graphics, left + 24,
                            top + 52 + member * 26, 0);
                    // Two 50 px gauges per member, stat 8 over stat 9 in the first and stat 13
                    // over stat 14 in the second; the fill is stat * 50 / max px, so 30 of 120
                    // fills 12 px.
                    drawGauge(graphics, left + 85, top + 43 + 9 + member * 26, 50);
                    drawGauge(graphics, left + 85, top + 42 + member * 26, 50);
                    for (int i = 0; i < 50; i++) {
                        if (i < actor.getStat(8) * 50 / actor.getStat(9)) {
                            uiSheet.drawFrame(graphics, 0, left + 85 + 7 + i, top + 39 + member * 26, false);
                        }
                        if (i < actor.getStat(13) * 50 / actor.getStat(14)) {
                            uiSheet.drawFrame(graphics, 1, left + 85 + 7 + i, top + 40 + 9 + member * 26, false);
                        }
                    }
                }
            }
            for (int line = 0; line < 3; line++) {
                graphics.setColor(12152111);
                graphics.drawLine(left + 24, top + 53 + line * 26, left + 170 - 24, top + 53 + line * 26);
            }
            graphics.drawLine(left + 24, top + 22, left + 170 - 24, top + 22);
            GameCore.fonts[0].drawString("\u7ed9\u8c01\u4f7f\u7528\uff1a", graphics, left + 24, top + 22, 0);
            if (FontHolder.isPressed(16390)) {
                itemPopupOpen = false;
            }
            if (FontHolder.isPressed(16384)) {
                targetPlayer--;
                if (targetPlayer < 0) {
                    targetPlayer = GameActor.unitCounts[0] - 1;
                }
            }
            if (FontHolder.isPressed(16385)) {
                targetPlayer++;
                if (targetPlayer > GameActor.unitCounts[0] - 1) {
                    targetPlayer = 0;
                }
            }
            // Confirm uses one copy on targetPlayer. If that was the last copy of the last listed
            // item, itemCursor now equals the new count and steps back, for example from 2 to 1
            // when three items become two; an emptied list also closes the grid and hands the keys
            // back.
            if (FontHolder.isPressed(16389) || FontHolder.isPressed(16388) || FontHolder.isPressed(53)) {
                GameActor.inventory[items[itemCursor]]--;
                short hp = GameTables.itemData[items[itemCursor] * 12];
                short mp = GameTables.itemData[items[itemCursor] * 12 + 1];
                GameActor.getUnit(0, targetPlayer).addStat(8, hp);
                GameActor.getUnit(0, targetPlayer).addStat(13, mp);
                if (GameActor.inventory[items[itemCursor]] <= 0 && itemCursor == countUsableItems()) {
                    itemCursor--;
                    if (itemCursor < 0) {
                        itemPopupOpen = false;
                        itemListOpen = false;
                        menuActive = true;
                    }
                }
                itemPopupOpen = false;
            }
        }
        else if (itemListOpen) {
            // Keys 16386 and 16387 move through the list and wrap; 16384 or 16390 leave it for the
            // tab bar.
            if (FontHolder.isPressed(16386)) {
                itemCursor--;
                if (itemCursor < 0) {
                    itemCursor = countUsableItems() - 1;
                }
            }
            if (FontHolder.isPressed(16387)) {
                itemCursor++;
                if (itemCursor > countUsableItems() - 1) {
                    itemCursor = 0;
                }
            }
            if (FontHolder.isPressed(16384) || FontHolder.isPressed(16390)) {
                itemListOpen = false;
                menuActive = true;
            }
            // Only kind 3 items open the party popup; kind 5 items are listed without a use here.
            if ((FontHolder.isPressed(16389) || FontHolder.isPressed(16388))
                    && GameTables.itemData[items[itemCursor] * 12 + 6] == 3) {
                itemPopupOpen = true;
                targetPlayer = 0;
            }
        }
        // The money bar is hidden while the popup covers the screen.
        if (!itemPopupOpen) {
            drawMoneyBar(graphics);
        }
    }

    /**
     * Vertical scrollbar: cap frame 13 at the top, cap frame 15 at y + height, track frame 14
     * repeated between them, and thumb frame 16; bounds entry 3 is read as a frame's height. The
     * thumb moves over height - 2 caps - thumb px in count - 1 steps, with index clamped to count.
     * Example: height 56, caps 4, thumb 6, count 8 and index 3 put it 3 * 42 / 7 = 18 px down the
     * track.
     */
    private static void drawScrollbar(SpriteSheet sheet, Graphics graphics, int x, int y, int height, int count,
            int index) {
        int[] top = new int[6];
        sheet.getFrameBounds(top, 13);
        sheet.drawFrame(graphics, 13, x, y + top[3], false);
        sheet.drawFrame(graphics, 15, x, y + height, false);
        int[] bounds = new int[6];
        sheet.getFrameBounds(bounds, 14);
        for (int i = 0; i < height - 2 * top[3]; i++) {
            sheet.drawFrame(graphics, 14, x, y + top[3] + bounds[3] + i, false);
        }
        int position = index;
        if (index >= count) {
            position = count;
        }
        sheet.getFrameBounds(bounds, 16);
        sheet.drawFrame(graphics, 16, x, y + bounds[3] + top[3] + position * (height - 2 * top[3] - bounds[3]) / (count - 1),
                false);
    }

    /**
     * Quest tab: a three-row window over GameActor.taskIds, starting at scrollTop, with
     * scrollCursor 0..2 inside it, and the selected quest's text below.
     */
    private static void drawQuestPage(Graphics graphics) {
        drawTabPage(graphics, 0);
        drawFramedPanel(graphics, 0, 22, FontHolder.screenW, 75);
        drawFramedPanel(graphics, 0, 98, FontHolder.screenW, FontHolder.screenH - 22 - 75 - 20);
        // Three list rows 18 px apart; the row under scrollCursor gets a filled highlight above
        // its separator line.
        for (int i = 0; i < 3; i++) {
            if (i == scrollCursor) {
                graphics.setColor(12152111);
                graphics.fillRect(12, 47 + i * 18 - FontHolder.font.getHeight(), FontHolder.screenW - 24,
                        FontHolder.font.getHeight());
            }
            graphics.setColor(6040576);
            graphics.drawLine(12, 45 + i * 18, FontHolder.screenW - 13, 45 + i * 18);
        }
        graphics.setColor(0);
        int row = 0;
        // A quest's title text is 214 + 2 * task id, and its body text is the next entry, 215 + 2
        // * id.
        for (int index = scrollTop; index < scrollTop + 3; index++, row++) {
            if (index < GameActor.taskIds.size()) {
                graphics.drawString(
                        GameCore.textTable[214 + (Integer.parseInt(GameActor.taskIds.elementAt(index).toString()) << 1)], 14,
                        47 + row * 18, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        graphics.setColor(0);
        if (GameActor.taskIds.size() > 0) {
            String text = GameCore.textTable[215
                    + (Integer.parseInt(GameActor.taskIds.elementAt(scrollTop + scrollCursor).toString()) << 1)];
            int line = 0;
            // The body wraps after a fixed count of characters per line, taken from one wide
            // glyph's width. Example: 164 px over a 12 px glyph gives 13 characters per line.
            int perLine = (FontHolder.screenW - 12) / FontHolder.font.charWidth('\u60c5');
            for (int i = 0; i < text.length(); i++) {
                if (i % perLine == 0 && i != 0) {
                    line++;
                }
                graphics.drawChar(text.charAt(i), 6 + i % perLine * FontHolder.font.charWidth('\u60c5'),
                        103 + line * FontHolder.font.getHeight(), Graphics.TOP | Graphics.LEFT);
            }
        }
        // Up moves the window only when the cursor is already on the top row; the cursor then
        // clamps at 0.
        if (FontHolder.isPressed(16384)) {
            if (scrollCursor == 0 && --scrollTop < 0) {
                scrollTop = 0;
            }
            if (--scrollCursor < 0) {
                scrollCursor = 0;
            }
        }
        // Down from the bottom row scrolls the window, clamped to size - 3 and then to 0 for short
        // lists; the cursor clamps at row 2 and at the last task, or 0 with none. Example: with 5
        // tasks scrollTop stops at 2.
        if (FontHolder.isPressed(16385)) {
            if (scrollCursor == 2 && ++scrollTop > GameActor.taskIds.size() - 3
                    && (scrollTop = GameActor.taskIds.size() - 3) < 0) {
                scrollTop = 0;
            }
            if (++scrollCursor > 2) {
                scrollCursor = 2;
            }
            if (scrollCursor > GameActor.taskIds.size() - 1 && (scrollCursor = GameActor.taskIds.size() - 1) < 0) {
                scrollCursor = 0;
            }
        }
        drawMoneyBar(graphics);
    }

    /**
     * Empty gauge length px long: frame 7 at x, frame 9 once per pixel from x + 7, and frame 8
     * after it; callers draw their fill from x + 7.
     */
    private static void drawGauge(Graphics graphics, int x, int y, int length) {
        uiSheet.drawFrame(graphics, 7, x, y, false);
        for (int i = 0; i < length; i++) {
            uiSheet.drawFrame(graphics, 9, x + 7 + i, y, false);
        }
        uiSheet.drawFrame(graphics, 8, x + 7 + length, y, false);
    }

    /**
     * Maps field 6 to an equipment kind 0..2 and anything else to -1.
     */
    private static int getItemKind(int itemId) {
        if (GameTables.itemData[itemId * 12 + 6] == 0) {
            return 0;
        }
        if (GameTables.itemData[itemId * 12 + 6] == 1) {
            return 1;
        }
        if (GameTables.itemData[itemId * 12 + 6] == 2) {
            return 2;
        }
        return -1;
    }

    /**
     * Clears the screen and draws the main-menu page for categoryIndex; page 0 is drawn here and
     * the others go to their tab methods. Page 0 shows the party with one expanded member row, or,
     * when memberDetailOpen, the detail view of detailMember with its equipment and skill
     * sub-tabs.
     */
    private void drawMainMenu(Graphics graphics, int page) {
        fillColorRect(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH, 6040576);
        switch (page) {
            case 0: {
                if (!memberDetailOpen) {
                    drawTabPage(graphics, 0);
                    // rows[activeMember] gives the y of the three member rows, so the active
                    // member gets the tall panel and the others 22 px strips around it. Example:
                    // screenH 208 gives panelHeight 123, and activeMember 1 puts the rows at 22,
                    // 45 and 168.
                    int panelHeight = FontHolder.screenH - 66 - 19;
                    int[][] rows = {{22, panelHeight + 22, panelHeight + 22 + 23}, {22, 45, panelHeight + 45},
                            {22, 45, 68}};
                    for (int i = 0; i < 3; i++) {
                        if (i == GameCore.activeMember) {
                            drawFramedPanel(graphics, 0, rows[GameCore.activeMember][i], FontHolder.screenW,
                                    panelHeight - 1);
                        } else {
                            drawTitlePanel(graphics, 0, rows[GameCore.activeMember][i], FontHolder.screenW, 22);
                        }
                    }
                    for (int member = 0; member < GameActor.unitCounts[0]; member++) {
                        GameActor actor;
                        // The portrait frame follows the member's kind 0..3; other kinds use the
                        // first frame.
                        switch ((actor = GameActor.getUnit(0, member)).kind) {
                            case 0:
                                qualityFrame = frameNormal;
                                break;
                            case 1:
                                qualityFrame = frameGood;
                                break;
                            case 2:
                                qualityFrame = frameRare;
                                break;
                            case 3:
                                qualityFrame = frameEpic;
                                break;
                            default:
                                qualityFrame = frameNormal;
                                break;
                        }
                        // The expanded row lists values in 13 px steps: stat 0, the sum of field
                        // 11 of the items in stats 2 and 4, stats 18 and 23, then stat 8 of 9,
                        // stat 13 of 14 and stat 1 over thresholdTable[stat 0], each ratio with a
                        // 62 px bar. Example: 45 of 90 fills 31 px.
                        if (member == GameCore.activeMember) {
                            int rowY = rows[GameCore.activeMember][member];
                            qualityFrame.setPosition(24, rowY + 60, false);
                            qualityFrame.paint(graphics, 0, 0);
                            GameCore.fonts[0].drawString(GameCore.textTable[actor.getStat(6)], graphics, 26,
                                    rowY + 70 + GameCore.fonts[0].getHeight(), 17);
                            graphics.setColor(12152111);
                            graphics.fillRect(56, rowY + 10 + GameCore.fonts[0].getHeight() - 8, 100, 8);
                            GameCore.fonts[0].drawString("\u7b49\u7ea7" + actor.getStat(0) + " \u7ea7", graphics, 58,
                                    rowY + 10 + GameCore.fonts[0].getHeight(), 20);
                            GameCore.fonts[1].drawString(String.valueOf(actor.getStat(0)), graphics, 86,
                                    rowY + 12 + GameCore.fonts[1].getHeight(), 20);
                            graphics.fillRect(56, rowY + 10 + 13 + GameCore.fonts[0].getHeight() - 8, 100, 8);
                            GameCore.fonts[0].drawString("\u66b4\u51fb", graphics, 58,
                                    rowY + 10 + 13 + GameCore.fonts[0].getHeight(), 20);
                            GameCore.fonts[1].drawString(String.valueOf(GameTables.itemData[actor.getStat(2) * 12 + 11]
                                    + GameTables.itemData[actor.getStat(4) * 12 + 11]), graphics, 86,
                                    rowY + 12 + 13 + GameCore.fonts[1].getHeight(), 20);
                            graphics.fillRect(56, rowY + 10 + 26 + GameCore.fonts[0].getHeight() - 8, 100, 8);
                            GameCore.fonts[0].drawString("\u653b\u51fb", graphics, 58,
                                    rowY + 10 + 26 + GameCore.fonts[0].getHeight(), 20);
                            GameCore.fonts[1].drawString(String.valueOf(actor.getStat(18)), graphics, 86,
                                    rowY + 12 + 26 + GameCore.fonts[1].getHeight(), 20);
                            graphics.fillRect(56, rowY + 10 + 39 + GameCore.fonts[0].getHeight() - 8, 100, 8);
                            GameCore.fonts[0].drawString("\u9632\u5fa1", graphics, 58,
                                    rowY + 10 + 39 + GameCore.fonts[0].getHeight(), 20);
                            GameCore.fonts[1].drawString(String.valueOf(actor.getStat(23)), graphics, 86,
                                    rowY + 12 + 39 + GameCore.fonts[1].getHeight(), 20);
                            graphics.fillRect(56, rowY + 10 + 52 + GameCore.fonts[0].getHeight() - 8, 100, 8);
                            GameCore.fonts[0].drawString("\u4f53\u529b", graphics, 58,
                                    rowY + 10 + 52 + GameCore.fonts[0].getHeight(), 20);
                            GameCore.fonts[1].drawString(actor.getStat(8) + "/" + actor.getStat(9), graphics, 86,
                                    rowY + 12 + 52 + GameCore.fonts[1].getHeight(), 20);
                            for (int i = 0; i < 62; i++) {
                                if (i < 62 * actor.getStat(8) / actor.getStat(9)) {
                                    uiSheet.drawFrame(graphics, 22, 86 + i * 1,
                                            rowY + 12 + 52 + GameCore.fonts[1].getHeight() + 3, false);
                                }
                            }
                            graphics.fillRect(56, rowY + 10 + 65 + GameCore.fonts[0].getHeight() - 8, 100, 8);
                            GameCore.fonts[0].drawString("\u771f\u6c14", graphics, 58,
                                    rowY + 10 + 65 + GameCore.fonts[0].getHeight(), 20);
                            GameCore.fonts[1].drawString(actor.getStat(13) + "/" + actor.getStat(14), graphics, 86,
                                    rowY + 12 + 65 + GameCore.fonts[1].getHeight(), 20);
                            for (int i = 0; i < 62; i++) {
                                if (i < 62 * actor.getStat(13) / actor.getStat(14)) {
                                    uiSheet.drawFrame(graphics, 23, 86 + i * 1,
                                            rowY + 12 + 65 + GameCore.fonts[1].getHeight() + 3, false);
                                }
                            }
                            graphics.fillRect(56, rowY + 10 + 78 + GameCore.fonts[0].getHeight() - 8, 100, 8);
                            GameCore.fonts[0].drawString("\u7ecf\u9a8c", graphics, 58,
                                    rowY + 10 + 78 + GameCore.fonts[0].getHeight(), 20);
                            GameCore.fonts[1].drawString(actor.getStat(1) + "/"
                                    + (actor.getStat(0) >= GameTables.thresholdTable.length ? 0
                                            : (int) GameTables.thresholdTable[actor.getStat(0)]),
                                    graphics, 86, rowY + 12 + 78 + GameCore.fonts[1].getHeight(), 20);
                            // Past the end of the experience table there is no threshold, so no
                            // bar is drawn.
                            for (int i = 0; i < 62 && actor.getStat(0) < GameTables.thresholdTable.length; i++) {
                                if (i < 62 * actor.getStat(1) / GameTables.thresholdTable[actor.getStat(0)]) {
                                    uiSheet.drawFrame(graphics, 24, 86 + i * 1,
                                            rowY + 12 + 78 + GameCore.fonts[1].getHeight() + 3, false);
                                }
                            }
                            drawMoneyBar(graphics);
                            // Keeps the expanded member so the detail view opens on it.
                            this.detailMember = actor;
                        } else {
                            int rowY = rows[GameCore.activeMember][member];
                            GameCore.fonts[0].drawString(GameCore.textTable[actor.getStat(6)], graphics,
                                    FontHolder.centerX, rowY + 5 + GameCore.fonts[0].getHeight(), 17);
                        }
                    }
                } else {
                    // Member detail page, with tab 1 for equipment slots and tab 2 for skills;
                    // detailMember must already be set by the party page.
                    int[] bounds = new int[6];
                    // The sub-tab keys below count only if no slot list or target popup had them.
                    boolean subTabKeys = !slotSelected && !skillTargetOpen;
                    // The detail view uses a two-tab strip; the tab equal to detailTab gets
                    // highlight frame 12.
                    drawTabBar(graphics, 2);
                    uiSheet.getFrameBounds(bounds, 19);
                    for (int tab = 1; tab <= 2; tab++) {
                        if (tab == detailTab) {
                            uiSheet.drawFrame(graphics, 12, 1 + (tab - 1) * bounds[2], 22, false);
                        }
                        GameCore.fonts[0].drawString(subTabNames[tab - 1], graphics, 7 + 34 * (tab - 1),
                                GameCore.fonts[0].getHeight() + 7, 20);
                    }
                    // Equipment sub-tab with no list open: three rows for stats 2, 3 and 4 with
                    // their item names, blank when field 4 is -1, and the fields of the item in
                    // the cursor's slot below.
                    if (detailTab == 1) {
                        if (!slotSelected) {
                            graphics.setColor(0);
                            graphics.drawString("\u786e\u5b9a\u66f4\u6362\u88c5\u5907", FontHolder.centerX,
                                    FontHolder.screenH, Graphics.BOTTOM | Graphics.HCENTER);
                            drawTitlePanel(graphics, 0, 22, FontHolder.screenW, 20);
                            GameCore.fonts[0].drawString(GameCore.textTable[this.detailMember.getStat(6)], graphics,
                                    FontHolder.centerX,
                                    25 + (20 - GameCore.fonts[0].getHeight()) / 2 + GameCore.fonts[0].getHeight(), 17);
                            drawFramedPanel(graphics, 0, 43, FontHolder.screenW, 84);
                            for (int i = 0; i < 3; i++) {
                                if (i == scrollCursor) {
                                    graphics.setColor(12152111);
                                    graphics.fillRect(37, 50 + i * 23, FontHolder.screenW - 74 + 20,
                                            FontHolder.font.getHeight() + 2);
                                }
                                graphics.setColor(6040576);
                                graphics.drawLine(37, 68 + i * 23, FontHolder.screenW - 38 + 20, 68 + i * 23);
                            }
                            for (int i = 0; i < 3; i++) {
                                graphics.setColor(6040576);
                                graphics.fillRect(10, 50 + i * 23, 20, 20);
                                graphics.setColor(12152111);
                                graphics.fillRect(11, 51 + i * 23, 18, 18);
                            }
                            spriteSheet.drawFrame(graphics, 9, 14, 54, false);
                            spriteSheet.drawFrame(graphics, 9, 14, 77, false);
                            spriteSheet.drawFrame(graphics, 9, 14, 100, false);
                            graphics.setColor(0);
                            for (int i = 0; i < 3; i++) {
                                short nameId;
                                graphics.drawString((nameId = GameTables.itemData[this.detailMember.getStat(i + 2) * 12
                                        + 4]) == -1 ? "" : GameCore.textTable[nameId], 37, 68 + i * 23, Graphics.BOTTOM | Graphics.LEFT);
                            }
                            int equipped = this.detailMember.getStat(2 + scrollCursor);
                            short nameId = GameTables.itemData[equipped * 12 + 4];
                            drawFramedPanel(graphics, 0, 128, FontHolder.screenW, FontHolder.screenH - 128 - 19);
                            if (nameId != -1) {
                                graphics.setColor(0);
                                // The cursor row picks the slot: row 0 shows fields 2, 11 and 10,
                                // row 1 field 3, row 2 fields 2, 3, 11 and 10, each only when
                                // non-zero.
                                switch (scrollCursor) {
                                    case 0: {
                                        short attack;
                                        if ((attack = GameTables.itemData[equipped * 12 + 2]) != 0) {
                                            graphics.drawString("\u653b\u51fb+" + attack, 6, 131, 0);
                                        }
                                        String critText = "";
                                        short crit;
                                        if ((crit = GameTables.itemData[equipped * 12 + 11]) != 0) {
                                            critText = critText + "\u66b4\u51fb+" + crit + " ";
                                        }
                                        short critRate;
                                        if ((critRate = GameTables.itemData[equipped * 12 + 10]) != 0) {
                                            critText = critText + "\u66b4\u51fb\u7387\uff1a" + critRate;
                                        }
                                        graphics.drawString(critText, 6, 131 + FontHolder.font.getHeight(), 0);
                                        break;
                                    }
                                    case 1: {
                                        short defense;
                                        if ((defense = GameTables.itemData[equipped * 12 + 3]) != 0) {
                                            graphics.drawString("\u9632\u5fa1+" + defense, 6, 131, 0);
                                        }
                                        break;
                                    }
                                    case 2: {
                                        String statText = "";
                                        short attack;
                                        if ((attack = GameTables.itemData[equipped * 12 + 2]) != 0) {
                                            statText = statText + "\u653b\u51fb+" + attack + " ";
                                        }
                                        short defense;
                                        if ((defense = GameTables.itemData[equipped * 12 + 3]) != 0) {
                                            statText = statText + "\u9632\u5fa1+" + defense;
                                        }
                                        graphics.drawString(statText, 6, 131, 0);
                                        String critText = "";
                                        short crit;
                                        if ((crit = GameTables.itemData[equipped * 12 + 11]) != 0) {
                                            critText = critText + "\u66b4\u51fb+" + crit + " ";
                                        }
                                        short critRate;
                                        if ((critRate = GameTables.itemData[equipped * 12 + 10]) != 0) {
                                            critText = critText + "\u66b4\u51fb\u7387\uff1a" + critRate;
                                        }
                                        graphics.drawString(critText, 6, 131 + FontHolder.font.getHeight(), 0);
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            // Keys 16384 and 16385 move between the three slots without wrapping.
                            if (FontHolder.isPressed(16384) && --scrollCursor < 0) {
                                scrollCursor = 0;
                            }
                            if (FontHolder.isPressed(16385) && ++scrollCursor > 2) {
                                scrollCursor = 2;
                            }
                            // Confirm opens the list for the slot under the cursor through
                            // listEquippable and resets the window; the list branch reads
                            // targetIds as item ids.
                            if (FontHolder.isPressed(16388) || FontHolder.isPressed(16389)) {
                                slotSelected = true;
                                listEquippable(this.detailMember, scrollCursor);
                                scrollTop = 0;
                                scrollCursor = 0;
                            }
                        } else {
                            // List rows are font height + 4 px from y 40, and visibleRows + 1 of
                            // them are drawn. Example: screenH 208 and a 12 px font give 48 / 16 =
                            // 3, so four rows.
                            int visibleRows = (FontHolder.screenH - 160) / (FontHolder.font.getHeight() + 4);
                            drawFramedPanel(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH - 19);
                            graphics.setColor(0);
                            graphics.drawString("\u88c5\u5907\u5217\u8868", FontHolder.centerX, 10, Graphics.TOP | Graphics.HCENTER);
                            if (targetIds != null && targetIds.length > 0) {
                                for (int index = scrollTop; index < scrollTop + visibleRows + 1; index++) {
                                    if (index < targetIds.length) {
                                        int rowY = 40 + (FontHolder.font.getHeight() + 4) * (index - scrollTop);
                                        if (scrollTop + scrollCursor == index) {
                                            graphics.setColor(12152111);
                                            graphics.fillRect(10, rowY, FontHolder.screenW - 20,
                                                    FontHolder.font.getHeight() + 4);
                                        }
                                        graphics.setColor(0);
                                        String name = GameCore.textTable[GameTables.itemData[targetIds[index] * 12 + 4]];
                                        byte owned;
                                        // A count is shown at the right only for items still in
                                        // the inventory.
                                        if ((owned = GameActor.inventory[targetIds[index]]) > 0) {
                                            graphics.drawString("x " + owned + " ", FontHolder.screenW - 10, rowY + 3,
                                                    Graphics.TOP | Graphics.RIGHT);
                                        }
                                        graphics.drawString(name, 10, rowY + 2, 0);
                                        graphics.setColor(6040576);
                                        graphics.drawLine(10,
                                                40 + (FontHolder.font.getHeight() + 4) * (index - scrollTop + 1) - 2,
                                                FontHolder.screenW - 11,
                                                40 + (FontHolder.font.getHeight() + 4) * (index - scrollTop + 1) - 2);
                                    }
                                }
                            }
                            drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", FontHolder.screenW,
                                    FontHolder.screenH);
                            // Under the selected row, a rounded box lists its non-zero fields 2,
                            // 3, 11 and 10 in two columns and two lines, moving a value up a line
                            // when the one above it is zero.
                            for (int index = scrollTop; index < scrollTop + visibleRows + 1; index++) {
                                if (index < targetIds.length && scrollTop + scrollCursor == index) {
                                    int boxY = 40 + (FontHolder.font.getHeight() + 4) * (index - scrollTop + 1);
                                    int item = targetIds[index];
                                    drawRoundPanel(graphics, 10, boxY, FontHolder.screenW - 20,
                                            (FontHolder.font.getHeight() << 1) + 10);
                                    graphics.setColor(15120444);
                                    short attack;
                                    if ((attack = GameTables.itemData[item * 12 + 2]) != 0) {
                                        graphics.drawString("\u653b\u51fb+" + attack, 15, boxY + 5, 0);
                                    }
                                    short defense;
                                    if ((defense = GameTables.itemData[item * 12 + 3]) != 0 && attack != 0) {
                                        graphics.drawString("\u9632\u5fa1+" + defense, 15,
                                                boxY + 5 + FontHolder.font.getHeight(), 0);
                                    } else if (defense != 0) {
                                        graphics.drawString("\u9632\u5fa1+" + defense, 15, boxY + 5, 0);
                                    }
                                    short crit;
                                    if ((crit = GameTables.itemData[item * 12 + 11]) != 0) {
                                        graphics.drawString("\u66b4\u51fb\u529b+" + crit, FontHolder.centerX, boxY + 5,
                                                0);
                                    }
                                    short critRate;
                                    if ((critRate = GameTables.itemData[item * 12 + 10]) != 0 && defense != 0) {
                                        graphics.drawString("\u66b4\u51fb\u7387+" + critRate, FontHolder.centerX,
                                                boxY + 5 + FontHolder.font.getHeight(), 0);
                                    } else if (critRate != 0) {
                                        graphics.drawString("\u66b4\u51fb\u7387+" + critRate, 15,
                                                boxY + 5 + FontHolder.font.getHeight(), 0);
                                    }
                                }
                            }
                            // Confirm swaps: the slot is stat 2 + field 6 of the chosen item, the
                            // worn item goes back, one chosen copy is taken and worn, stats are
                            // recalculated, the list is rebuilt, and the cursor is pulled back if
                            // the list got shorter.
                            if ((FontHolder.isPressed(16388) || FontHolder.isPressed(16389)) && targetIds != null
                                    && targetIds.length > 0) {
                                GameActor.addInventory(this.detailMember.getStat(
                                        2 + GameTables.itemData[targetIds[scrollCursor + scrollTop] * 12 + 6]), 1);
                                int chosen;
                                GameActor.addInventory(chosen = targetIds[scrollCursor + scrollTop], -1);
                                this.detailMember.setStat(
                                        2 + GameTables.itemData[targetIds[scrollCursor + scrollTop] * 12 + 6], chosen);
                                this.detailMember.recalcStats(true, true);
                                listEquippable(this.detailMember,
                                        GameTables.itemData[targetIds[scrollCursor + scrollTop] * 12 + 6]);
                                if (scrollCursor + scrollTop > targetIds.length - 1) {
                                    scrollCursor = targetIds.length - 1 - scrollTop;
                                }
                            }
                            // Key 16390 closes the list and hands the keys back to the slot rows.
                            if (FontHolder.isPressed(16390)) {
                                slotSelected = false;
                                scrollTop = 0;
                                scrollCursor = 0;
                            }
                            if (FontHolder.isPressed(16384)) {
                                if (scrollCursor == 0 && --scrollTop < 0) {
                                    scrollTop = 0;
                                }
                                if (--scrollCursor < 0) {
                                    scrollCursor = 0;
                                }
                            }
                            // Down scrolls the window once the cursor reaches visibleRows, clamped
                            // so the last window ends at the list's end; the cursor clamps at
                            // visibleRows and at the last entry.
                            if (FontHolder.isPressed(16385)) {
                                if (scrollCursor != targetIds.length - 1 && scrollCursor == visibleRows
                                        && ++scrollTop + visibleRows >= targetIds.length - 1) {
                                    scrollTop = targetIds.length - visibleRows - 1;
                                }
                                if (++scrollCursor > visibleRows) {
                                    scrollCursor = visibleRows;
                                }
                                if (scrollCursor > targetIds.length - 1) {
                                    scrollCursor = targetIds.length - 1;
                                }
                            }
                        }
                    }
                    // Skills view: targetIds holds raw itemData offsets, not item ids, which is
                    // why fields are read as offset + n and never multiplied by 12 here.
                    if (detailTab == 2) {
                        graphics.setColor(0);
                        graphics.drawString("\u786e\u5b9a\u4f7f\u7528\u6280\u80fd", FontHolder.centerX,
                                FontHolder.screenH, Graphics.BOTTOM | Graphics.HCENTER);
                        // The skill list is refreshed from the member on each call of this branch,
                        // before the rows below read targetIds.
                        listItems(this.detailMember);
                        drawTitlePanel(graphics, 0, 22, FontHolder.screenW, 20);
                        GameCore.fonts[1].drawString(this.detailMember.getStat(13) + "/" + this.detailMember.getStat(14), graphics, 110, 36, 0);
                        GameCore.fonts[0].drawString("\u771f\u6c14\uff1a", graphics, 6, 39, 0);
                        // A 50 px gauge of stat 13 over stat 14, drawn inside the title strip.
                        drawGauge(graphics, 40, 38, 50);
                        for (int i = 0; i < 50; i++) {
                            if (i < 50 * this.detailMember.getStat(13) / this.detailMember.getStat(14)) {
                                uiSheet.drawFrame(graphics, 1, 47 + i * 1, 35, false);
                            }
                        }
                        drawFramedPanel(graphics, 0, 43, FontHolder.screenW, 84);
                        for (int i = 0; i < 3; i++) {
                            graphics.setColor(6040576);
                            graphics.fillRect(10, 50 + i * 23, 20, 20);
                            graphics.setColor(12152111);
                            graphics.fillRect(11, 51 + i * 23, 18, 18);
                        }
                        spriteSheet.drawFrame(graphics, 8, 14, 54, false);
                        spriteSheet.drawFrame(graphics, 8, 14, 77, false);
                        spriteSheet.drawFrame(graphics, 8, 14, 100, false);
                        for (int i = 0; i < 3; i++) {
                            if (i == scrollCursor) {
                                graphics.setColor(12152111);
                                graphics.fillRect(37, 50 + i * 23, FontHolder.screenW - 74 + 20,
                                        FontHolder.font.getHeight() + 2);
                            }
                            graphics.setColor(6040576);
                            graphics.drawLine(37, 68 + i * 23, FontHolder.screenW - 38 + 20, 68 + i * 23);
                        }
                        graphics.setColor(0);
                        int row = 0;
                        // Three skill rows from scrollTop, each named by its field 4.
                        for (int index = scrollTop; index < scrollTop + 3; index++, row++) {
                            if (index < targetIds.length) {
                                graphics.drawString(GameCore.textTable[GameTables.itemData[targetIds[index] + 4]], 37,
                                        68 + row * 24, Graphics.BOTTOM | Graphics.LEFT);
                            }
                        }
                        drawFramedPanel(graphics, 0, 128, FontHolder.screenW, FontHolder.screenH - 128 - 19);
                        graphics.setColor(0);
                        int skill = targetIds[scrollCursor + scrollTop];
                        String text = " \u771f\u6c14:" + GameTables.itemData[skill + 7] + ","
                                + GameCore.textTable[GameTables.itemData[skill + 5]];
                        if (GameTables.itemData[skill] > 0) {
                            text = text + " \u8840:+" + GameTables.itemData[skill];
                        }
                        int line = 0;
                        int width = 0;
                        for (int i = 0; i < text.length(); i++) {
                            graphics.drawChar(text.charAt(i), 2 + width % (FontHolder.screenW - 12),
                                    131 + line * FontHolder.font.getHeight(), Graphics.TOP | Graphics.LEFT);
                            if ((width += FontHolder.font.charWidth(text.charAt(i))) % (FontHolder.screenW - 12)
                                    < FontHolder.font.charWidth(text.charAt(i))) {
                                line++;
                            }
                        }
                        // Target popup laid out like the item popup, with every row marked when
                        // field 6 is -2.
                        if (skillTargetOpen) {
                            int left = FontHolder.centerX - 85;
                            int top = FontHolder.centerY - 66;
                            fillColorRect(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH, 4737321);
                            drawFramedPanel(graphics, left, top, 170, 132);
                            drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", 170, 132);
                            boolean allTargets = GameTables.itemData[targetIds[scrollCursor + scrollTop] + 6] == -2;
                            for (int member = 0; member < GameActor.unitCounts[0]; member++) {
                                GameActor actor;
                                if ((actor = GameActor.getUnit(0, member)) != null) {
                                    if (member == this.targetPlayer || allTargets) {
                                        uiSheet.drawFrame(graphics, 3, left + 10, top + 52 + member * 26, false);
                                    }
                                    GameCore.fonts[0].drawString(GameCore.textTable[actor.getStat(6)], graphics, left + 24,
                                            top + 52 + member * 26, 0);
                                    drawGauge(graphics, left + 85, top + 43 + 9 + member * 26, 50);
                                    drawGauge(graphics, left + 85, top + 42 + member * 26, 50);
                                    for (int i = 0; i < 50; i++) {
                                        if (i < actor.getStat(8) * 50 / actor.getStat(9)) {
                                            uiSheet.drawFrame(graphics, 0, left + 85 + 7 + i, top + 39 + member * 26,
                                                    false);
                                        }
                                        if (i < actor.getStat(13) * 50 / actor.getStat(14)) {
                                            uiSheet.drawFrame(graphics, 1, left + 85 + 7 + i,
                                                    top + 40 + 9 + member * 26, false);
                                        }
                                    }
                                }
                            }
                            for (int i = 0; i < 3; i++) {
                                graphics.setColor(12152111);
                                graphics.drawLine(left + 24, top + 53 + i * 26, left + 170 - 24, top + 53 + i * 26);
                            }
                            graphics.drawLine(left + 24, top + 22, left + 170 - 24, top + 22);
                            GameCore.fonts[0].drawString("\u7ed9\u8c01\u4f7f\u7528\uff1a", graphics, left + 24,
                                    top + 22, 0);
                            if (FontHolder.isPressed(16390)) {
                                skillTargetOpen = false;
                            }
                            if (FontHolder.isPressed(16384)) {
                                this.targetPlayer--;
                                if (this.targetPlayer < 0) {
                                    this.targetPlayer = GameActor.unitCounts[0] - 1;
                                }
                            }
                            if (FontHolder.isPressed(16385)) {
                                this.targetPlayer++;
                                if (this.targetPlayer > GameActor.unitCounts[0] - 1) {
                                    this.targetPlayer = 0;
                                }
                            }
                            // Confirm spends field 7 from the caster's stat 13 only when the cost
                            // is positive and affordable, then adds field 0 to stat 8 of the
                            // target or of each member; otherwise the popup stays open.
                            if (FontHolder.isPressed(16389) || FontHolder.isPressed(16388) || FontHolder.isPressed(53)) {
                                short cost = GameTables.itemData[targetIds[scrollCursor + scrollTop] + 7];
                                if (this.detailMember.getStat(13) >= cost && cost > 0) {
                                    this.detailMember.addStat(13, -cost);
                                    short heal = GameTables.itemData[targetIds[scrollCursor + scrollTop]];
                                    if (allTargets) {
                                        for (int member = 0; member < GameActor.unitCounts[0]; member++) {
                                            GameActor.getUnit(0, member).addStat(8, heal);
                                        }
                                    } else {
                                        GameActor.getUnit(0, this.targetPlayer).addStat(8, heal);
                                    }
                                    skillTargetOpen = false;
                                }
                            }
                        } else {
                            // Confirm on the skill list opens the target popup at the first
                            // member.
                            if (FontHolder.isPressed(16388) || FontHolder.isPressed(16389)) {
                                skillTargetOpen = true;
                                this.targetPlayer = 0;
                            }
                            if (FontHolder.isPressed(16384)) {
                                if (scrollCursor == 0 && --scrollTop < 0) {
                                    scrollTop = 0;
                                }
                                if (--scrollCursor < 0) {
                                    scrollCursor = 0;
                                }
                            }
                            if (FontHolder.isPressed(16385)) {
                                // The list scrolls only when the cursor is already on the last
                                // row, and no further than its last three rows.
                                if (scrollCursor == 2 && ++scrollTop > targetIds.length - 3) {
                                    scrollTop = targetIds.length - 3;
                                }
                                if (++scrollCursor > 2) {
                                    scrollCursor = 2;
                                }
                                if (scrollCursor > targetIds.length - 1) {
                                    scrollCursor = targetIds.length - 1;
                                }
                            }
                        }
                    }
                    // Switching sub-tabs or leaving the detail view resets the window so the next
                    // list starts at its first row.
                    if (subTabKeys && !slotSelected && !skillTargetOpen) {
                        if (FontHolder.isPressed(16386)) {
                            if (--detailTab < 1) {
                                detailTab = 2;
                            }
                            scrollTop = 0;
                            scrollCursor = 0;
                        }
                        if (FontHolder.isPressed(16387)) {
                            if (++detailTab > 2) {
                                detailTab = 1;
                            }
                            scrollTop = 0;
                            scrollCursor = 0;
                        }
                        if (FontHolder.isPressed(16390)) {
                            scrollTop = 0;
                            scrollCursor = 0;
                            memberDetailOpen = false;
                        }
                    }
                }
                // On the party page, keys 16384 and 16385 change the expanded member and wrap.
                if (!memberDetailOpen && FontHolder.isPressed(16384)) {
                    if (--GameCore.activeMember < 0) {
                        GameCore.activeMember = GameActor.unitCounts[0] - 1;
                    }
                    scrollTop = 0;
                    scrollCursor = 0;
                }
                if (!memberDetailOpen && FontHolder.isPressed(16385)) {
                    if (++GameCore.activeMember >= GameActor.unitCounts[0]) {
                        GameCore.activeMember = 0;
                    }
                    scrollTop = 0;
                    scrollCursor = 0;
                }
                // Confirm on the party page opens the detail view on the member drawn expanded
                // this frame.
                if (!FontHolder.isPressed(16388) && !FontHolder.isPressed(16389)) {
                    break;
                }
                memberDetailOpen = true;
                break;
            }
            case 1:
                drawEquipPage(graphics);
                break;
            case 2:
                drawItemPage(graphics);
                break;
            case 3:
                drawQuestPage(graphics);
                break;
            case 4:
                drawStorePage(graphics);
                break;
            default:
                break;
        }
        // The bottom buttons are left out while a list or popup draws its own.
        if (!slotSelected && !skillTargetOpen && !equipPopupOpen && !itemPopupOpen) {
            drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", FontHolder.screenW, FontHolder.screenH);
        }
    }

    /**
     * Store tab: a three-row window over shopOrder with the product text below; buying hands the
     * product number to SmsPurchaseMenu and enters state 18. While SmsPurchaseMenu.needsRedraw is
     * set it also shows the level-up popup.
     */
    private void drawStorePage(Graphics graphics) {
        drawTabPage(graphics, 0);
        int lineCount = 0;
        drawFramedPanel(graphics, 0, 22, FontHolder.screenW, 75);
        for (int i = 0; i < 3; i++) {
            if (i == scrollCursor) {
                graphics.setColor(12152111);
                graphics.fillRect(12, 47 + i * 20 - FontHolder.font.getHeight(), FontHolder.screenW - 24,
                        FontHolder.font.getHeight());
            }
            graphics.setColor(6040576);
            graphics.drawLine(12, 45 + i * 20, FontHolder.screenW - 13, 45 + i * 20);
        }
        drawFramedPanel(graphics, 0, 98, FontHolder.screenW, FontHolder.screenH - 22 - 19 - 76);
        graphics.setColor(0);
        int row = 0;
        // shopOrder holds 0..n-1 in order, so the row position and product number match, which the
        // switch below relies on.
        for (int index = scrollTop; index < scrollTop + 3; index++, row++) {
            if (index < shopOrder.length) {
                graphics.drawString(shopItemNames[shopOrder[index]], 14, 47 + row * 20, Graphics.BOTTOM | Graphics.LEFT);
            }
        }
        // The product text is textTable[57 + product]; the switch swaps in a fixed notice for
        // products already bought or capped, and appends a note to product 5 while flyMode is -1.
        String text = GameCore.textTable[57 + shopOrder[scrollCursor + scrollTop]] + ".";
        switch (scrollCursor + scrollTop) {
            case 1:
                if (GameActor.getUnit(0, 0).getStat(0) >= 98) {
                    text = "\u5df2\u7ecf\u8fbe\u5230\u7b49\u7ea7\u6700\u4e0a\u9650!";
                }
                break;
            case 2:
                if (goldRate == 3) {
                    text = "\u5df2\u7ecf\u6253\u5f003\u500d\u91d1\u94b1!";
                }
                break;
            case 3:
                if (expRate == 2) {
                    text = "\u5df2\u7ecf\u6253\u5f00\u53cc\u500d\u7ecf\u9a8c!";
                }
                break;
            case 4:
                if (GameActor.hardMode) {
                    text = "\u5df2\u7ecf\u6253\u5f00\u7b49\u7ea7\u4e0a\u9650\u7684\u9650\u5236!";
                }
                break;
            case 5:
                if (flyMode == 1) {
                    text = "\u5df2\u7ecf\u8d2d\u4e70\u98de\u884c\u6a21\u5f0f,\u8bf7\u6309*\u53f7\u952e\u5f00\u542f,\u5982\u9700\u5173\u95ed\uff0c\u518d\u6b21\u6309\u4e0b*\u53f7\u952e!";
                    break;
                }
                if (flyMode == -1) {
                    text = text + "(\u5267\u60c5\u672a\u5f00\u542f)";
                }
                break;
            case 6:
                if (discountOwned) {
                    text = "\u5df2\u7ecf\u62e5\u6709\u6253\u6298\u5361!";
                }
                break;
            default:
                break;
        }
        int line = 0;
        int width = 0;
        // Characters are drawn one by one and wrap when the next glyph would pass screenW - 12 px.
        for (int i = 0; i < text.length(); i++) {
            graphics.drawChar(text.charAt(i), width + 6, 104 + line * FontHolder.font.getHeight(), Graphics.TOP | Graphics.LEFT);
            if ((width += FontHolder.font.charWidth(text.charAt(i))) > FontHolder.screenW - 12
                    - FontHolder.font.charWidth(text.charAt(i))) {
                line++;
                width = 0;
            }
        }
        // While SmsPurchaseMenu.needsRedraw is set, a popup titled with the first member's name
        // reports SmsPurchaseMenu.lastLevel and one line per skill in levelRange up to the first
        // 0; popupLines has room for 8. It is rebuilt on each call and dismissed by the main-menu
        // code in paintScene.
        if (SmsPurchaseMenu.needsRedraw) {
            popupTitle = GameCore.textTable[GameActor.units[0][0].getStat(6)];
            popupLines[0] = "\u606d\u559c\u5347\u7ea7\u5230" + SmsPurchaseMenu.lastLevel + "\u7ea7";
            lineCount++;
            if (SmsPurchaseMenu.levelRange != null && SmsPurchaseMenu.levelRange.length != 0) {
                int length = SmsPurchaseMenu.levelRange.length;
                for (int i = 0; i < length && SmsPurchaseMenu.levelRange[i] != 0; i++) {
                    lineCount++;
                    popupLines[i + 1] = "\u5b66\u4f1a\u6280\u80fd:" + getItemName(SmsPurchaseMenu.levelRange[i] * 12);
                }
            }
            openPopup(lineCount, popupTitle, -1, false, -2);
            drawPopup(graphics);
        }
        // Up moves the window only from the top row; shopSelection follows the row.
        if (FontHolder.isPressed(16384)) {
            if (scrollCursor == 0 && --scrollTop < 0) {
                scrollTop = 0;
            }
            if (--scrollCursor < 0) {
                scrollCursor = 0;
            }
            this.shopSelection = scrollTop + scrollCursor;
        }
        // Down scrolls from the bottom row up to shopOrder.length - 3, which is 4 for seven
        // products.
        if (FontHolder.isPressed(16385)) {
            if (scrollCursor == 2 && ++scrollTop > shopOrder.length - 2 - 1
                    && (scrollTop = shopOrder.length - 2 - 1) < 0) {
                scrollTop = 0;
            }
            if (++scrollCursor > 2) {
                scrollCursor = 2;
            }
            if (scrollCursor > shopOrder.length - 1 && (scrollCursor = shopOrder.length - 1) < 0) {
                scrollCursor = 0;
            }
            this.shopSelection = scrollTop + scrollCursor;
        }
        // Key 16389 buys the selected product unless it is already active (2, 3, 4, 6), capped (1
        // at stat 0 of 98 or more), or product 5 while flyMode is not 0. Product 5 is sent as 17
        // and shopSelection is then restored from the row; setScene(18) records state 6 as
        // returnState.
        if (FontHolder.isPressed(16389)) {
            switch (shopSelection) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    if (shopSelection == 2 && goldRate == 3 || shopSelection == 3 && expRate == 2
                            || shopSelection == 4 && GameActor.hardMode) {
                        break;
                    }
                    // The flight product is sold only while flyMode is 0 and is sent to payment as
                    // product 17; the row's selection comes back for the return to this page.
                    if (shopSelection == 5) {
                        if (flyMode != 0) {
                            break;
                        }
                        shopSelection = 17;
                    }
                    if (shopSelection == 1 && GameActor.getUnit(0, 0).getStat(0) >= 98
                            || shopSelection == 6 && discountOwned) {
                        break;
                    }
                    SmsPurchaseMenu.selectedItem = shopSelection;
                    this.shopSelection = scrollTop + scrollCursor;
                    setScene(18);
                    break;
                }
                default:
                    break;
            }
        }
        drawMoneyBar(graphics);
    }

    /**
     * Runs one frame of the current state: draws it, reads its keys, usually in the same branch,
     * and returns true. setScene changes currentState at once, but the rest of the running branch
     * still finishes.
     */
    public final boolean paintScene(Graphics graphics) {
        graphics.setFont(FontHolder.font);
        // Most states ignore this counter; the loading state overwrites it with GameCore.loadMapStep
        // each frame.
        loadProgress++;
        switch (currentState) {
            // States 0 to 2 play two start-up animations, object 82 on white and then object 83
            // with a second part near the bottom on black, and free them before the sound prompt
            // of state 13.
            case 0:
                (activeScreen = GameObject.create(82, 0, FontHolder.centerX, FontHolder.centerY))
                        .setPosition(FontHolder.centerX, FontHolder.centerY);
                currentState = 1;
                break;
            case 1:
                FontHolder.clearScreen(16777215);
                activeScreen.paint(graphics, 0, 0);
                if (activeScreen.animDone) {
                    (activeScreen = GameObject.create(83, 0, FontHolder.centerX, FontHolder.centerY))
                            .setPosition(FontHolder.centerX, FontHolder.centerY);
                    (nextScreen = GameObject.create(83, 1, 0, 0)).setPosition(FontHolder.centerX, FontHolder.screenH - 10);
                    currentState = 2;
                }
                break;
            case 2:
                FontHolder.clearScreen(0);
                activeScreen.paint(graphics, 0, 0);
                nextScreen.paint(graphics, 0, 0);
                // Clearing activeScreen here lets setScene(4) load the UI object into it.
                if (activeScreen.animDone) {
                    GameCore.releaseImage(activeScreen.sheet.imageId);
                    activeScreen.dispose(true);
                    activeScreen = null;
                    nextScreen.dispose(true);
                    nextScreen = null;
                    System.gc();
                    setScene(13);
                }
                break;
            case 4: {
                // The title menu moves with up/down and left/right (axes 3) over its items and
                // wraps; text 0 + cursor is the item's label.
                titleCursor = moveIndex(titleCursor, 0, titleItemCount, 3);
                graphics.drawImage(splashImage, FontHolder.centerX, 0, Graphics.TOP | Graphics.HCENTER);
                GameCore.playSound(0, -1);
                String label = GameCore.textTable[0 + titleCursor];
                // Item 3's label gets text 7 or 8 appended depending on the sound setting.
                if (titleCursor == 3) {
                    label = label + (GameCore.soundOn ? GameCore.textTable[7] : GameCore.textTable[8]);
                }
                GameCore.fonts[0].drawString(label, graphics, FontHolder.centerX, FontHolder.screenH - 12, 17);
                uiSheet.drawFrame(graphics, 3, FontHolder.centerX - 33, FontHolder.screenH - 12, true);
                uiSheet.drawFrame(graphics, 3, FontHolder.centerX + 33, FontHolder.screenH - 12, false);
                // Key 32772 picks the item: 0 starts through startGame(-3), 1 opens the slot
                // screen in load mode, 2 stops the run loop and makes a platform request, 3
                // toggles sound, 4 and 5 open the text pages 8 and 9, and 6 the state 12 prompt.
                if (FontHolder.isPressed(32772)) {
                    switch (titleCursor) {
                        case 0:
                            // After startGame(-3) has chosen the map, purchase state is loaded and
                            // firstFrame makes the first map frame black.
                            startGame(-3, 0);
                            SmsPurchaseMenu.loadState();
                            GameActor.walkEnabled = true;
                            firstFrame = true;
                            break;
                        case 1:
                            setScene(19);
                            systemCursor = 1;
                            break;
                        case 2:
                            FontHolder.running = false;
                            try {
                                CMidlet.instance
                                        .platformRequest("http://portal.example/g/s?aid=g_index&cid=kjavagame");
                                break;
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                                break;
                            }
                        case 3:
                            // The toggle's new value decides whether music starts or stops.
                            if (GameCore.soundOn = !GameCore.soundOn) {
                                GameCore.playSound(0, -1);
                                break;
                            }
                            GameCore.stopSound();
                            break;
                        case 4:
                            setScene(8);
                            break;
                        case 5:
                            setScene(9);
                            break;
                        case 6:
                            setScene(12);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 5:
                // loadMapStep returns progress 0..100 for the map; the red bar grows to screenW - 80
                // pixels at 100, where the map starts.
                loadProgress = GameCore.loadMapStep(GameCore.currentMap, loadProgress);
                FontHolder.clearScreen(0);
                graphics.setColor(16711680);
                graphics.fillRect(40, (FontHolder.screenH << 1) / 3 - 20, loadProgress * (FontHolder.screenW - 80) / 100,
                        2);
                graphics.setColor(16777215);
                // 'r' and 'g' in a tip switch the text colour to red and white
                for (int line = 0; line < tipLines.length; line++) {
                    // The first pass measures the visible glyphs plus 1 px each, skipping markers,
                    // so the line can be centred; the second draws them from (screenW - width) / 2
                    // on rows 25 px apart from two thirds of the screen height.
                    int x = 0;
                    int width = 0;
                    for (int i = 0; i < tipLines[line].length(); i++) {
                        char c = tipLines[line].charAt(i);
                        if (c == 'r' || c == 'g') {
                            continue;
                        }
                        width += FontHolder.font.charWidth(c) + 1;
                    }
                    for (int i = 0; i < tipLines[line].length(); i++) {
                        char c = tipLines[line].charAt(i);
                        if (c == 'r') {
                            graphics.setColor(16711680);
                            continue;
                        }
                        if (c == 'g') {
                            graphics.setColor(16777215);
                            continue;
                        }
                        graphics.drawChar(c, (FontHolder.screenW - width >> 1) + x,
                                (FontHolder.screenH << 1) / 3 + line * 25, Graphics.TOP | Graphics.LEFT);
                        x += FontHolder.font.charWidth(c) + 1;
                    }
                }
                // At 100 the camera starts the map and the game enters state 6.
                if (loadProgress == 100) {
                    Camera.startMap();
                    setScene(6);
                }
                break;
            // Map state: unless the main menu or system page is open, it draws the map, weather,
            // dialog box, battle, popup and wipe, then handles exits and field input, or runs the
            // credits scroll while creditsScrolling.
            case 6:
                if (!mainMenuOpen && !systemPageOpen) {
                    if (!creditsScrolling) {
                        // Keys are dropped while the wipe runs, so nothing on the map reacts
                        // during the transition.
                        if (wipeOffset >= 0) {
                            FontHolder.clearKeys();
                        }
                        // Dialog and popup flags are read before drawing; a dialog or popup closed
                        // on this frame still counts as open for the field input below, so its
                        // closing key does not also open a menu.
                        boolean talking = dialogOpen, popupShown = messageActive;
                        Camera.paint(graphics);
                        // Rain lays the full-screen ARGB buffer of overlayColor over the map with
                        // alpha; the buffer is built on first use and dropped once neither rain
                        // nor snow needs it.
                        if (rainEnabled) {
                            if (overlayPixels == null) {
                                overlayPixels = new int[FontHolder.screenW * FontHolder.screenH];
                                for (int i = 0; i < FontHolder.screenW * FontHolder.screenH; i++) {
                                    overlayPixels[i] = overlayColor;
                                }
                            }
                            graphics.drawRGB(overlayPixels, 0, FontHolder.screenW, 0, 0, FontHolder.screenW,
                                    FontHolder.screenH, true);
                        } else if (!snowEnabled && overlayPixels != null) {
                            overlayPixels = null;
                        }
                        // Snow draws the shared buffer, filling it with its own colour when it is
                        // built here.
                        if (snowEnabled) {
                            if (overlayPixels == null) {
                                overlayPixels = new int[FontHolder.screenW * FontHolder.screenH];
                                for (int i = 0; i < FontHolder.screenW * FontHolder.screenH; i++) {
                                    overlayPixels[i] = 1429209088;
                                }
                            }
                            graphics.drawRGB(overlayPixels, 0, FontHolder.screenW, 0, 0, FontHolder.screenW,
                                    FontHolder.screenH, true);
                            int flash;
                            // A flash fills the screen only when the roll is 11.
                            if ((flash = ArrayUtil.random(0, 50)) > 10 && flash < 12) {
                                graphics.setColor(13104378);
                                graphics.fillRect(0, 0, FontHolder.screenW, FontHolder.screenH);
                            }
                            // Streaks that leave the bottom or the left edge restart at y -10 at a
                            // random x; each then falls by its speed and moves 3 px left, drawn
                            // slanted by (length << 10) / starDivisor px, so a 10 px streak leans
                            // 5 px.
                            if (starField == null) {
                                starField = new short[100][4];
                                for (int i = 0; i < starField.length; i++) {
                                    starField[i][0] = (short) ArrayUtil.random(20, FontHolder.screenW + 50);
                                    starField[i][1] = (short) ArrayUtil.random(0, FontHolder.screenH);
                                    starField[i][2] = (short) ArrayUtil.random(1, 10);
                                    starField[i][3] = (short) ArrayUtil.random(1, 8);
                                }
                            }
                            for (int i = 0; i < starField.length; i++) {
                                if (starField[i][1] > FontHolder.screenH || starField[i][0] < 0) {
                                    starField[i][0] = (short) ArrayUtil.random(20, FontHolder.screenW + 50);
                                    starField[i][1] = -10;
                                    starField[i][2] = (short) ArrayUtil.random(1, 15);
                                    starField[i][3] = (short) ArrayUtil.random(3, 10);
                                }
                                starField[i][1] += starField[i][3];
                                starField[i][0] -= 3;
                                graphics.setColor(16777215);
                                graphics.drawLine(starField[i][0], starField[i][1],
                                        starField[i][0] - (starField[i][2] << 10) / starDivisor,
                                        starField[i][1] + starField[i][2]);
                            }
                        } else {
                            // With snow off the streaks are freed, and the buffer too unless rain
                            // still uses it.
                            if (starField != null) {
                                starField = null;
                            }
                            if (!rainEnabled && overlayPixels != null) {
                                overlayPixels = null;
                            }
                        }
                        // Dialog box: border frame 17 tiled every 16 px from x 12 along the
                        // bottom, corner frames 20 and 21, then the messageBox text.
                        if (dialogOpen) {
                            int[] bounds = new int[6];
                            uiSheet.getFrameBounds(bounds, 17);
                            for (int i = 0; i < FontHolder.screenW / bounds[2] + 1; i++) {
                                if (i < FontHolder.screenW / bounds[2]) {
                                    uiSheet.drawFrame(graphics, 17, 12 + (i << 4), FontHolder.screenH, false);
                                }
                            }
                            uiSheet.drawFrame(graphics, 20, 0, FontHolder.screenH, false);
                            uiSheet.getFrameBounds(bounds, 21);
                            uiSheet.drawFrame(graphics, 21, FontHolder.screenW - bounds[2], FontHolder.screenH, false);
                            graphics.setColor(16381624);
                            messageBox.paint(graphics, true);
                            FontHolder.resetClip(graphics);
                            // The more-text arrow is shown while the box has more pages or the
                            // dialog has more lines; each line is 5 shorts.
                            if (!messageBox.isAtEnd() || dialogIndex < getDialog(dialogId).length - 5) {
                                uiSheet.drawFrame(graphics, 4, FontHolder.centerX, popupBounds[3], false);
                            }
                            // Keys 32769 and 32772 advance: a page left in the box turns it;
                            // otherwise the next 5-short line replaces the text and its speaker
                            // (short 3, -1 for none) plays the action in short 4; after the last
                            // line the dialog closes.
                            if (talking && (FontHolder.isPressed(32769) || FontHolder.isPressed(32772))) {
                                if (messageBox.isAtEnd()) {
                                    if (dialogIndex == getDialog(dialogId).length - 5) {
                                        closeDialog();
                                    } else {
                                        dialogIndex += 5;
                                        messageBox.clear();
                                        messageBox.pageHeight = messageBox.lineHeight << 1;
                                        messageBox.selectable = false;
                                        popupBounds[0] = 6;
                                        popupBounds[2] = FontHolder.screenW - 12;
                                        messageBox.setArea(popupBounds[0] + 8, popupBounds[3] - popupBounds[5] + 20,
                                                popupBounds[2] - 16, itemList.lineHeight << 1, 0);
                                        messageBox.addItem(GameCore.textTable[getDialog(dialogId)[dialogIndex + 2]],
                                                false);
                                        GameObject speaker;
                                        if (getDialog(dialogId)[dialogIndex + 3] != -1
                                                && (speaker = GameObject
                                                        .findById(getDialog(dialogId)[dialogIndex + 3])) != null) {
                                            speaker.playAction(75, getDialog(dialogId)[dialogIndex + 4], false);
                                        }
                                    }
                                } else {
                                    messageBox.nextPage(1);
                                }
                            }
                            // Key 16390 closes the dialog at once.
                            if (FontHolder.isPressed(16390)) {
                                closeDialog();
                            }
                        }
                        // The battle HUD and battle logic run on top of the map while inBattle.
                        if (inBattle) {
                            drawBattle(graphics);
                        }
                        if (messageActive && !creditsScrolling) {
                            drawPopup(graphics);
                        }
                        // Wipe: 8 px bands alternate, even ones sliding in from the left and odd
                        // ones from the right, transitionStep px per frame. The screen is covered
                        // when wipeOffset reaches screenW, which starts the battle out of sight;
                        // the bands slide on and the wipe ends at 2 * screenW. Example: screenW
                        // 176 gives a step of 11, the battle start on frame 16 and the end on
                        // frame 32.
                        if (wipeOffset >= 0) {
                            wipeOffset += transitionStep;
                            FontHolder.resetClip(graphics);
                            graphics.setColor(0);
                            int rows = (FontHolder.screenH + 8) / 8;
                            for (int i = 0; i < rows; i++) {
                                if ((i & 1) == 0) {
                                    graphics.fillRect(wipeOffset - FontHolder.screenW, i << 3,
                                            FontHolder.screenW + transitionStep, 8);
                                } else {
                                    graphics.fillRect(FontHolder.screenW - wipeOffset, i << 3,
                                            FontHolder.screenW + transitionStep, 8);
                                }
                            }
                            if (wipeOffset >= FontHolder.screenW) {
                                if (wipeOffset < FontHolder.screenW + transitionStep) {
                                    GameActor.encounterEnemy.startBattle();
                                } else if (wipeOffset >= FontHolder.screenW << 1) {
                                    wipeOffset = -1;
                                    Camera.active = true;
                                }
                            }
                        }
                        // An exit request unloads the map: a target from 0 to mapCount - 2 loads
                        // that map through state 5, -2 goes to state 11, and other values return
                        // to the title.
                        if (Camera.exitRequested) {
                            snowEnabled = false;
                            Camera.unload();
                            if (Camera.exitTarget >= 0 && Camera.exitTarget < GameCore.mapCount - 1) {
                                GameCore.currentMap = Camera.exitTarget;
                                setScene(5);
                            } else if (Camera.exitTarget == -2) {
                                setScene(11);
                            } else {
                                paused = false;
                                setScene(4);
                            }
                        } else if (!talking && !popupShown && !inBattle && !messageActive && !GameActor.scriptRunning && !snowEnabled) {
                            if (FontHolder.isPressed(16390)) {
                                setScene(7);
                                // The store order is rebuilt as 0..n-1 whenever the menu opens.
                                shopOrder = new int[shopItemNames.length];
                                for (int i = 0; i < shopOrder.length; i++) {
                                    shopOrder[i] = i;
                                }
                                shopSelection = 0;
                            } else if (FontHolder.isPressed(16389)) {
                                systemPageOpen = true;
                            } else if (FontHolder.isPressed(55)) {
                                setScene(7);
                                shopOrder = new int[shopItemNames.length];
                                for (int i = 0; i < shopOrder.length; i++) {
                                    shopOrder[i] = i;
                                }
                                scrollTop = 0;
                                scrollCursor = 0;
                                shopSelection = 0;
                                categoryIndex = 3;
                            } else if (FontHolder.isPressed(57)) {
                                setScene(7);
                                shopOrder = new int[shopItemNames.length];
                                for (int i = 0; i < shopOrder.length; i++) {
                                    shopOrder[i] = i;
                                }
                                scrollTop = 0;
                                scrollCursor = 0;
                                shopSelection = 0;
                                categoryIndex = 4;
                            } else if (FontHolder.isPressed(42) && GameActor.hero.enabled) {
                                // With flight owned, a map whose noFlightMessage entry is set
                                // shows that message; otherwise the hero is hidden and the flight
                                // state 20 takes over. Flight not yet unlocked shows a notice, and
                                // flyMode 0 opens purchase product 17.
                                if (flyMode == 1) {
                                    int map = GameCore.currentMap;
                                    if (GameCore.noFlightMessage[map] != -1) {
                                        GameCore.flying = false;
                                        showMessage(GameCore.sceneMessages[GameCore.noFlightMessage[GameCore.currentMap]]);
                                    } else {
                                        GameCore.flying = true;
                                        GameActor.hero.setControlMode(9);
                                        GameCore.onFoot = false;
                                        GameActor.hero.visible = false;
                                        setScene(20);
                                    }
                                } else if (flyMode == -1) {
                                    showMessage("\u5267\u60c5\u672a\u5f00\u542f\uff01");
                                } else {
                                    setScene(18);
                                    SmsPurchaseMenu.selectedItem = 17;
                                }
                            } else if (GameActor.target != null && (FontHolder.isPressed(32772)
                                    || GameActor.target.isTappedIn(GameActor.tapBox))) {
                                // Kind 76 actors are handled by GameActor.openChest; any other
                                // nearby actor turns the player and opens its dialog.
                                switch (GameActor.target.kind) {
                                    case 76:
                                        GameActor.openChest(GameActor.target);
                                        break;
                                    default:
                                        GameActor.hero.faceEachOther(GameActor.target);
                                        openDialogById(GameActor.target.getTalkDialogId());
                                        break;
                                }
                            }
                        }
                        // The first map frame after a start or load is painted black over
                        // everything.
                        if (firstFrame) {
                            firstFrame = false;
                            graphics.setColor(0);
                            graphics.fillRect(0, 0, FontHolder.screenW, FontHolder.screenH);
                        }
                        break;
                    }
                    // Credits: the lines move up 2 px per frame until a rest position set by
                    // creditsMode; before it, key 16390 skips them, and at rest the confirm keys
                    // close them.
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, FontHolder.screenW, FontHolder.screenH);
                    creditsOffset -= 2;
                    switch (creditsMode) {
                        // Mode 0 stops when the last line sits at the bottom, offset screenH -
                        // lines * 25. Example: 10 lines on a 208 px screen stop at -42.
                        case 0:
                            if (creditsImage != null) {
                                if (creditsOffset < FontHolder.screenH - creditsLines.length * 25) {
                                    creditsOffset = FontHolder.screenH - creditsLines.length * 25;
                                }
                            } else if (creditsOffset < FontHolder.screenH - creditsLines.length * 25) {
                                creditsOffset = FontHolder.screenH - creditsLines.length * 25;
                            }
                            if (creditsOffset == FontHolder.screenH - creditsLines.length * 25) {
                                if (FontHolder.isPressed(16389) || FontHolder.isPressed(16388)) {
                                    creditsScrolling = false;
                                }
                                drawConfirmButtons(graphics, "\u786e\u5b9a", null, FontHolder.screenW, FontHolder.screenH);
                                break;
                            }
                            if (FontHolder.isPressed(16390)) {
                                creditsScrolling = false;
                            }
                            drawConfirmButtons(graphics, null, "\u8df3\u8fc7", FontHolder.screenW, FontHolder.screenH);
                            break;
                        // Mode 1 stops a list shorter than the screen at offset 25 and treats
                        // longer ones like mode 0.
                        case 1:
                            if (creditsLines.length * 25 < FontHolder.screenH) {
                                if (creditsOffset < 25) {
                                    creditsOffset = 25;
                                }
                            } else if (creditsOffset < FontHolder.screenH - creditsLines.length * 25) {
                                creditsOffset = FontHolder.screenH - creditsLines.length * 25;
                            }
                            if (creditsLines.length * 25 < FontHolder.screenH && creditsOffset == 25
                                    || creditsLines.length * 25 >= FontHolder.screenH
                                            && creditsOffset == FontHolder.screenH - creditsLines.length * 25) {
                                if (FontHolder.isPressed(16389) || FontHolder.isPressed(16388)) {
                                    creditsScrolling = false;
                                }
                                uiSheet.drawFrame(graphics, 19, 0, FontHolder.screenH, false);
                                drawConfirmButtons(graphics, "\u786e\u5b9a", null, FontHolder.screenW, FontHolder.screenH);
                                break;
                            }
                            if (FontHolder.isPressed(16390)) {
                                creditsScrolling = false;
                            }
                            drawConfirmButtons(graphics, null, "\u8df3\u8fc7", FontHolder.screenW, FontHolder.screenH);
                            break;
                        // Mode 2 centres a short list on centerY and treats longer ones like mode
                        // 0.
                        case 2:
                            if (creditsLines.length * 25 < FontHolder.screenH) {
                                if (creditsOffset < FontHolder.centerY - creditsLines.length * 25 / 2) {
                                    creditsOffset = FontHolder.centerY - creditsLines.length * 25 / 2;
                                }
                            } else if (creditsOffset < FontHolder.screenH - creditsLines.length * 25) {
                                creditsOffset = FontHolder.screenH - creditsLines.length * 25;
                            }
                            if (creditsLines.length * 25 < FontHolder.screenH
                                    && creditsOffset == FontHolder.centerY - creditsLines.length * 25 / 2
                                    || creditsLines.length * 25 >= FontHolder.screenH
                                            && creditsOffset == FontHolder.screenH - creditsLines.length * 25) {
                                if (FontHolder.isPressed(16389) || FontHolder.isPressed(16388)) {
                                    creditsScrolling = false;
                                }
                                uiSheet.drawFrame(graphics, 19, 0, FontHolder.screenH, false);
                                drawConfirmButtons(graphics, "\u786e\u5b9a", null, FontHolder.screenW, FontHolder.screenH);
                                break;
                            }
                            if (FontHolder.isPressed(16390)) {
                                creditsScrolling = false;
                            }
                            drawConfirmButtons(graphics, null, "\u8df3\u8fc7", FontHolder.screenW, FontHolder.screenH);
                            break;
                        default:
                            break;
                    }
                    graphics.setColor(16777215);
                    // Lines are 25 px apart and drawn 35 px above their slot, only while the slot
                    // is on screen.
                    if (creditsLines != null) {
                        for (int i = 0; i < creditsLines.length; i++) {
                            if (creditsOffset + i * 25 <= FontHolder.screenH && creditsOffset + i * 25 >= 0) {
                                graphics.drawString(creditsLines[i], FontHolder.centerX, creditsOffset + i * 25 - 35, Graphics.TOP | Graphics.HCENTER);
                            }
                        }
                    }
                    // A credits image covers the top band it needs plus 20 px, centred in that
                    // band.
                    if (creditsImage != null) {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, FontHolder.screenW, creditsImage.getHeight() + 20);
                        graphics.drawImage(creditsImage, FontHolder.screenW / 2, creditsImage.getHeight() / 2 + 10, Graphics.HCENTER | Graphics.VCENTER);
                    }
                    break;
                }
                // The level-up popup from a purchase is dismissed with key 32772, which clears its
                // flags.
                if (mainMenuOpen) {
                    if (SmsPurchaseMenu.needsRedraw && FontHolder.isPressed(32772)) {
                        hideMessage();
                        SmsPurchaseMenu.needsRedraw = false;
                        SmsPurchaseMenu.levelRange = null;
                    }
                    // The tab bar takes keys only if it had them before the page used this frame's keys.
                    boolean tabBarActive = menuActive && !memberDetailOpen;
                    drawMainMenu(graphics, categoryIndex);
                    if (tabBarActive) {
                        // Keys 16386 and 16387 switch tabs with wrap and reset the shared scroll
                        // state and store row.
                        if (FontHolder.isPressed(16386)) {
                            if (--categoryIndex < 0) {
                                categoryIndex = 4;
                            }
                            scrollCursor = 0;
                            scrollTop = 0;
                            shopSelection = 0;
                        }
                        if (FontHolder.isPressed(16387)) {
                            if (++categoryIndex > 4) {
                                categoryIndex = 0;
                            }
                            scrollCursor = 0;
                            scrollTop = 0;
                            shopSelection = 0;
                        }
                        // Keys 16385, 16389 and 16388 enter the equipment grid or the item list
                        // when there is something to show; other tabs handle their keys inside
                        // their page.
                        if (FontHolder.isPressed(16385) || FontHolder.isPressed(16389) || FontHolder.isPressed(16388)) {
                            switch (categoryIndex) {
                                case 1: {
                                    int count = 0;
                                    for (int i = 1; i < GameActor.inventory.length; i++) {
                                        if (GameActor.inventory[i] > 0 && getItemKind(i) != -1) {
                                            count++;
                                        }
                                    }
                                    if (count != 0) {
                                        equipMenuOpen = true;
                                        menuActive = false;
                                    }
                                    break;
                                }
                                case 2:
                                    if (countUsableItems() > 0) {
                                        itemListOpen = true;
                                        menuActive = false;
                                        itemCursor = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Key 16390 closes the menu and resumes the camera.
                        if (FontHolder.isPressed(16390)) {
                            mainMenuOpen = false;
                            Camera.active = true;
                        }
                    }
                    break;
                }
                if (systemPageOpen) {
                    // System page: systemMenu entries 18 px apart with arrows around the cursor
                    // entry, then the buttons and money bar.
                    fillColorRect(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH, 6040576);
                    drawTabBar(graphics, 1);
                    drawFramedPanel(graphics, 0, 22, FontHolder.screenW, FontHolder.screenH - 22 - 19);
                    GameCore.fonts[0].drawString("\u7cfb\u7edf", graphics, 6,
                            26 - (28 - GameCore.fonts[0].getHeight()) / 2, 20);
                    int lineTop = GameCore.fonts[0].getHeight();
                    for (int i = 0; i < systemMenu.length; i++) {
                        String label = systemMenu[i];
                        if (i == 2) {
                            label = label + (GameCore.soundOn ? "\u5f00\u542f" : "\u5173\u95ed");
                        }
                        GameCore.fonts[0].drawString(label, graphics, FontHolder.centerX, lineTop + 30 + i * 18, 17);
                        if (i == systemCursor) {
                            uiSheet.drawFrame(graphics, 3, FontHolder.centerX - 33, 43 + i * 18, true);
                            uiSheet.drawFrame(graphics, 3, FontHolder.centerX + 33, 43 + i * 18, false);
                        }
                    }
                    drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", FontHolder.screenW, FontHolder.screenH);
                    drawMoneyBar(graphics);
                    // A refused purchase shows a message and breaks out of this block, skipping
                    // the cursor keys on that frame; while a message is up, only 16388 is read, to
                    // hide it.
                    systemInput: {
                        if (!messageActive) {
                            if (FontHolder.isPressed(16390)) {
                                systemPageOpen = false;
                            }
                            if (FontHolder.isPressed(16389) || FontHolder.isPressed(16388)) {
                                switch (systemCursor) {
                                    // Entries 0 and 1 open the slot screen, whose mode comes from
                                    // systemCursor; entry 2 toggles sound and restarts map music
                                    // outside battle; entries 3 to 6 open purchases 0, 6, 3 and 17
                                    // unless already owned or locked; entry 7 opens the state 16
                                    // prompt.
                                    case 0:
                                    case 1:
                                        setScene(19);
                                        break;
                                    case 2:
                                        if (!(GameCore.soundOn = !GameCore.soundOn)) {
                                            GameCore.stopSound();
                                            break;
                                        }
                                        if (!inBattle) {
                                            GameCore.playMapMusic();
                                        }
                                        break;
                                    case 3:
                                        SmsPurchaseMenu.selectedItem = 0;
                                        setScene(18);
                                        break;
                                    case 4:
                                        if (discountOwned) {
                                            showMessage("\u60a8\u5df2\u7ecf\u8d2d\u4e70\u4e86\u6253\u6298\u5361");
                                            break systemInput;
                                        }
                                        SmsPurchaseMenu.selectedItem = 6;
                                        setScene(18);
                                        break;
                                    case 5:
                                        if (expRate == 2) {
                                            showMessage("\u60a8\u5df2\u7ecf\u8d2d\u4e70\u4e86\u53cc\u500d\u7ecf\u9a8c");
                                            break systemInput;
                                        }
                                        SmsPurchaseMenu.selectedItem = 3;
                                        setScene(18);
                                        break;
                                    case 6:
                                        if (flyMode == -1) {
                                            showMessage("\u8fd8\u672a\u5f00\u542f\u5267\u60c5");
                                            break systemInput;
                                        }
                                        if (flyMode == 1) {
                                            showMessage("\u60a8\u5df2\u7ecf\u8d2d\u4e70\u4e86\u5927\u96d5");
                                            break systemInput;
                                        }
                                        SmsPurchaseMenu.selectedItem = 17;
                                        setScene(18);
                                        break;
                                    case 7:
                                        setScene(16);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            if (FontHolder.isPressed(16385) && ++systemCursor >= systemMenu.length) {
                                systemCursor = 0;
                            }
                            if (FontHolder.isPressed(16384) && --systemCursor < 0) {
                                systemCursor = systemMenu.length - 1;
                            }
                        } else if (FontHolder.isPressed(16388)) {
                            hideMessage();
                        }
                    }
                    if (messageActive) {
                        drawPopup(graphics);
                    }
                }
                break;
            case 8:
            // Text pages 8 and 9: held 32768 or 32769 scroll by 4 px, and 16389, 32772 or 16390
            // return to returnState.
            case 9: {
                ScrollingTextMenu list = itemList;
                if (FontHolder.isHeld(32768)) {
                    list.scrollBy(-4);
                } else if (FontHolder.isHeld(32769)) {
                    list.scrollBy(4);
                }
                drawSceneFrame(graphics, currentState == 8 ? 5 : 6);
                if (!FontHolder.isPressed(16389) && !FontHolder.isPressed(32772) && !FontHolder.isPressed(16390)) {
                    break;
                }
                setScene(returnState);
                break;
            }
            // State 11: 16390 goes to the title and 16389 to the slot screen, which opens in load
            // mode from here.
            case 11:
                drawTextScreen(graphics, GameCore.textTable[19], GameCore.textTable[23], GameCore.textTable[24], true);
                if (FontHolder.isPressed(16390)) {
                    setScene(4);
                    break;
                }
                if (FontHolder.isPressed(16389)) {
                    setScene(19);
                }
                break;
            // State 12: 16390 returns to the title and 16389 stops the run loop.
            case 12:
                drawTextScreen(graphics, GameCore.textTable[17], GameCore.textTable[23], GameCore.textTable[24], true);
                if (FontHolder.isPressed(16390)) {
                    setScene(4);
                    break;
                }
                if (FontHolder.isPressed(16389)) {
                    FontHolder.running = false;
                }
                break;
            // State 13: 16389 turns sound on, while 16390 or 32772 turn it off; each leads to the
            // title.
            case 13: {
                drawTextScreen(graphics, GameCore.textTable[28], GameCore.textTable[23], GameCore.textTable[24], true);
                if (!FontHolder.isPressed(16390) && !FontHolder.isPressed(32772)) {
                    if (FontHolder.isPressed(16389)) {
                        GameCore.soundOn = true;
                        setScene(4);
                    }
                    break;
                }
                GameCore.soundOn = false;
                setScene(4);
                break;
            }
            // Trade screen: menuCursor 0 is buying and 1 is selling; left or right moves to the
            // other tab, as cycle wraps 2 to 0.
            case 14:
                drawSceneFrame(graphics, menuCursor);
                if (messageActive) {
                    drawPopup(graphics);
                    break;
                }
                switch (menuCursor) {
                    case 0:
                    case 1: {
                        int value;
                        // List values are itemData offsets, id * 12; a value of 0 or less, or no
                        // confirm key, leaves the keys to the list.
                        if (!FontHolder.isPressed(32772) && !FontHolder.isPressed(16389)
                                || (value = itemList.getSelectedValue(0)) <= 0) {
                            handleListInput(itemList, menuCursor);
                            break;
                        }
                        // Selling opens choice table 1 titled with the item's name.
                        if (menuCursor == 1) {
                            openChoicePopup(1, value, GameTables.itemData[value + 4]);
                            break;
                        }
                        // Buying checks the 99-per-item cap, then the price, 7 / 10 of field 7
                        // with the discount card, so 150 becomes 105; a shortfall opens purchase
                        // product 9.
                        if (GameActor.inventory[value / 12] >= 99) {
                            showMessage("\u5305\u4e2d\u8be5\u7269\u54c1\u5df2\u6ee1!");
                            break;
                        }
                        if ((discountOwned ? GameTables.itemData[value + 7] * 7 / 10
                                : (int) GameTables.itemData[value + 7]) <= GameActor.gold) {
                            openChoicePopup(0, value, GameTables.itemData[value + 4]);
                            break;
                        }
                        setScene(18);
                        SmsPurchaseMenu.selectedItem = 9;
                        break;
                    }
                    default:
                        break;
                }
                // Keys 16386 and 16387 both flip the tab by cycling +1 over 0..1 and rebuild the
                // list at row 0.
                if (!FontHolder.isPressed(16386) && !FontHolder.isPressed(16387)) {
                    if (FontHolder.isPressed(16390)) {
                        setScene(6);
                    }
                    break;
                }
                menuCursor = ArrayUtil.cycle(menuCursor + 1, 0, 2);
                needsRedraw = true;
                keepSelection = true;
                break;
            // Battle list: menuCursor 2 lists skills, 3 items and 4 the battle shop, as set by
            // drawBattle; confirm hands the choice back to the battle through battleState and
            // battleValue.
            case 15: {
                drawSceneFrame(graphics, menuCursor);
                if (messageActive) {
                    drawPopup(graphics);
                    break;
                }
                handleListInput(itemList, menuCursor);
                if (!FontHolder.isPressed(32772) && !FontHolder.isPressed(16389)) {
                    if (FontHolder.isPressed(16390)) {
                        setScene(6);
                        battleState = 0;
                    }
                    break;
                }
                // A skill is taken as listed; an item or shop row with a negative value cancels
                // back to state 0.
                if (menuCursor == 2) {
                    battleValue = itemList.getSelectedValue(0);
                } else if ((battleValue = itemList.getSelectedValue(0)) < 0) {
                    battleState = 0;
                    break;
                }
                GameActor actor = GameActor.getUnit(0, GameCore.activeMember);
                // A skill needs stat 13 of at least field 7 and gold of at least field 9; the same
                // message covers both.
                if (menuCursor == 2 && (actor.getStat(13) < GameTables.itemData[battleValue + 7]
                        || GameActor.gold < GameTables.itemData[battleValue + 9])) {
                    showMessage("\u771f\u6c14\u4e0d\u8db3");
                    break;
                }
                // Skills run as action 7; items keep the action 8 chosen on the wheel.
                if (menuCursor == 2) {
                    battleAction = 7;
                }
                // A battle-shop buy needs gold of at least the price; less offers the SMS gold.
                if (menuCursor == 4 && GameActor.gold - (discountOwned ? GameTables.itemData[battleValue + 7] * 7 / 10
                        : (int) GameTables.itemData[battleValue + 7]) >= 0) {
                    // The 99 cap is checked before gold is spent, and a shop buy stays in the
                    // list.
                    if (GameActor.inventory[battleValue / 12] >= 99) {
                        showMessage("\u5305\u4e2d\u8be5\u7269\u54c1\u5df2\u6ee1\uff01");
                        break;
                    }
                    GameActor.gold -= discountOwned ? GameTables.itemData[battleValue + 7] * 7 / 10
                            : (int) GameTables.itemData[battleValue + 7];
                    GameActor.addInventory(battleValue / 12, 1);
                    break;
                }
                if (menuCursor == 4 && GameActor.gold - (discountOwned ? GameTables.itemData[battleValue + 7] * 7 / 10
                        : (int) GameTables.itemData[battleValue + 7]) < 0) {
                    setScene(18);
                    SmsPurchaseMenu.selectedItem = 9;
                    break;
                }
                // Targets: damage goes to enemies, starting at the first living one, and anything
                // else to the party, starting at the acting member. Damage here means not an item,
                // with a negative field 0 or a value of 0 or less.
                battleState = 2;
                if (targetEnemies = battleAction != 8
                        && (GameTables.itemData[battleValue] < 0 || battleValue <= 0)) {
                    targetIndex = GameActor.firstLivingIndex(1, false);
                    targetRole = GameActor.getUnit(1, targetIndex);
                } else {
                    targetIndex = GameCore.activeMember;
                    targetRole = GameActor.getUnit(0, targetIndex);
                }
                setScene(6);
                break;
            }
            // State 16: 16389 unloads the map and resets menu flags before the title; 16390
            // returns to the map, where setScene(6) reopens the system page.
            case 16:
                drawTextScreen(graphics, GameCore.textTable[20], GameCore.textTable[23], GameCore.textTable[24], true);
                if (FontHolder.isPressed(16389)) {
                    Camera.unload();
                    equipMenuOpen = false;
                    itemListOpen = false;
                    menuActive = true;
                    setScene(4);
                    break;
                }
                if (FontHolder.isPressed(16390)) {
                    setScene(6);
                }
                break;
            // Purchase screen: SmsPurchaseMenu draws first, then updates.
            case 18:
                SmsPurchaseMenu.paint(graphics);
                SmsPurchaseMenu.update();
                break;
            case 19: {
                fillColorRect(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH, 6040576);
                // Three slot panels of rowHeight, rounded up so they fill screenH - 35. Example:
                // 208 px gives 173 / 3 = 57 rem 2, so 58.
                int rowHeight = (FontHolder.screenH - 16 - 19) % 3 == 0 ? (FontHolder.screenH - 16 - 19) / 3
                        : (FontHolder.screenH - 16 - 19) / 3 + 1;
                for (int i = 0; i < 3; i++) {
                    drawFramedPanel(graphics, 0, 15 + i * rowHeight, FontHolder.screenW, rowHeight - 1);
                }
                GameCore.fonts[0].drawString(systemMenu[systemCursor], graphics, FontHolder.centerX,
                        GameCore.fonts[0].getHeight() + (16 - GameCore.fonts[0].getHeight() >> 1), 17);
                drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", FontHolder.screenW, FontHolder.screenH);
                int slotCount = 3;
                for (int i = 0; i < slotCount; i++) {
                    if (i == GameCore.saveSlot) {
                        graphics.setColor(12152111);
                        graphics.fillRoundRect(5, 21 + rowHeight * i, FontHolder.screenW - 10, 40, 5, 5);
                    }
                    graphics.setColor(0);
                    // A slot whose saved time text is "null" is drawn as empty.
                    if (!GameCore.savedTimes[i].equals("null")) {
                        // the slot label keeps its two lines apart with a 't'
                        int split = GameCore.savedTimes[i].indexOf("t");
                        graphics.drawString(GameCore.savedTimes[i].substring(0, split), 10, 2 + rowHeight * i + 20, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(GameCore.savedTimes[i].substring(split + 1), 10, 2 + rowHeight * i + 40, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawString("\u6682\u65e0\u8bb0\u5f55", FontHolder.centerX,
                                2 + rowHeight * i + (rowHeight - FontHolder.font.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                    }
                }
                // Keys 16384 and 16385 move between the three slots and wrap.
                if (FontHolder.isPressed(16384) && --GameCore.saveSlot < 0) {
                    GameCore.saveSlot = slotCount - 1;
                }
                if (FontHolder.isPressed(16385) && ++GameCore.saveSlot > slotCount - 1) {
                    GameCore.saveSlot = 0;
                }
                if (FontHolder.isPressed(16388) || FontHolder.isPressed(16389)) {
                    // Saving writes the summary and times, then the save data, person state and
                    // tasks under qingjianVariants[saveSlot]; loading an occupied slot reads
                    // person state and tasks before startGame(-2) loads the rest and goes to state
                    // 5.
                    if (systemCursor == 0) {
                        GameCore.savedTimes[GameCore.saveSlot] = GameCore.getSaveSummary();
                        GameCore.saveTimes();
                        GameActor.saveGame(qingjianVariants[GameCore.saveSlot], 2);
                        GameCore.savePersonState(qingjianVariants[GameCore.saveSlot]);
                        GameActor.saveTasks(qingjianVariants[GameCore.saveSlot]);
                    } else if (systemCursor == 1 && !GameCore.savedTimes[GameCore.saveSlot].equals("null")) {
                        GameCore.loadPersonState(qingjianVariants[GameCore.saveSlot]);
                        GameActor.loadTasks(qingjianVariants[GameCore.saveSlot]);
                        startGame(-2, 0);
                        SmsPurchaseMenu.loadState();
                        GameActor.walkEnabled = true;
                        systemPageOpen = false;
                    }
                }
                // Back returns to the map when the slot screen was opened from the system page,
                // otherwise to the title.
                if (FontHolder.isPressed(16390)) {
                    if (systemPageOpen) {
                        setScene(6);
                        break;
                    }
                    setScene(4);
                }
                break;
            }
            case 20:
                // Flight: the flight view, the popup, the rain overlay, and key 42 to land.
                Camera.paintFlight(graphics);
                if (messageActive) {
                    drawPopup(graphics);
                }
                if (rainEnabled) {
                    if (overlayPixels == null) {
                        overlayPixels = new int[FontHolder.screenW * FontHolder.screenH];
                        for (int i = 0; i < FontHolder.screenW * FontHolder.screenH; i++) {
                            overlayPixels[i] = overlayColor;
                        }
                    }
                    graphics.drawRGB(overlayPixels, 0, FontHolder.screenW, 0, 0, FontHolder.screenW, FontHolder.screenH,
                            true);
                } else if (overlayPixels != null) {
                    overlayPixels = null;
                }
                if (FontHolder.isPressed(42)) {
                    // Landing needs a layer-0 tile other than 10 under the hero (positions >> 4,
                    // 16 px tiles) and an unblocked hero; otherwise a message shows and flight
                    // goes on.
                    if (Camera.tileAt(0, GameActor.hero.posX >> 4, GameActor.hero.posY >> 4) != 10
                            && !Camera.isBlocked(GameActor.hero.blockState)) {
                        GameCore.flying = false;
                        GameCore.onFoot = true;
                        GameActor.hero.setControlMode(1);
                        GameActor.hero.visible = true;
                        setScene(6);
                        break;
                    }
                    GameCore.flying = true;
                    showMessage("\u8bf7\u9009\u62e9\u6b63\u786e\u7684\u964d\u843d\u70b9.");
                }
                break;
            case 21:
                // Pause screen: any key returns to the saved state.
                graphics.setColor(0);
                graphics.fillRect(0, 0, FontHolder.screenW, FontHolder.screenH);
                graphics.setColor(16777215);
                graphics.drawString("\u6e38\u620f\u5df2\u6682\u505c", FontHolder.centerX,
                        FontHolder.centerY - FontHolder.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                graphics.drawString("\u6309\u4efb\u610f\u952e\u6062\u590d", FontHolder.centerX,
                        FontHolder.centerY - (FontHolder.font.getHeight() << 1), Graphics.TOP | Graphics.HCENTER);
                if (FontHolder.anyKeyPressed()) {
                    setScene(returnState);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Mode -2 loads saveSlot's game and, if that works, takes the chapter entry and map from
     * saveBuffer and goes to state 5; mode -3, or -2 with a failed load, clears flags and tasks
     * and starts at chapterStarts[0][0]. Mode -1 starts the current startEntry's map without
     * clearing, and other modes only set startMode.
     */
    private static void startGame(int mode, int unused) {
        startMode = mode;
        load: {
            if (mode != -3) {
                if (startMode != -2) {
                    break load;
                }
                if (GameActor.loadGame(qingjianVariants[GameCore.saveSlot], 2, 1, null)) {
                    startEntry = GameActor.saveBuffer[1];
                    GameCore.currentMap = GameActor.saveBuffer[2];
                    setScene(5);
                    break load;
                }
            }
            GameActor.clearFlags();
            GameActor.taskIds.removeAllElements();
            startEntry = 0;
            startMode = -1;
        }
        if (startMode == -1) {
            GameCore.currentMap = GameCore.chapterStarts[startEntry][0];
            setScene(5);
        }
    }

    /**
     * Public entry to setScene for other classes.
     */
    public static void switchScene(int state) {
        setScene(state);
    }

    /**
     * Enters a state: the first title entry with no activeScreen loads the shared UI objects,
     * sheets, item list and message box; then the per-state setup runs, currentState is set and
     * keys are cleared so the switching key is not read again. State 7 returns early and skips
     * both, opening the main menu inside state 6.
     */
    private static void setScene(int state) {
        if (state == 4 && activeScreen == null) {
            uiSheet = (activeScreen = GameObject.create(85, -1, 0, 0)).sheet;
            if (iconSheet == null) {
                iconSheet = GameObject.create(84, -1, 0, 0).sheet;
            }
            if (qualityFrame == null) {
                frameNormal = GameObject.create(71, 0, 0, 0);
                frameGood = GameObject.create(71, 1, 0, 0);
                frameRare = GameObject.create(71, 2, 0, 0);
                frameEpic = GameObject.create(71, 3, 0, 0);
            }
            if (bodyIcon == null) {
                bodyIcon = GameObject.create(86, 1, 0, 0);
            }
            if (headIcon == null) {
                headIcon = GameObject.create(86, 0, 0, 0);
            }
            if (spriteSheet == null) {
                spriteSheet = GameCore.sheets[GameObject.sheetIndex(74)];
            }
            GameCore.ensureImage(spriteSheet.imageId);
            // itemList is created anew on this path even when one exists.
            itemList = new ItemSlotView(128, uiSheet, GameCore.fonts[1], FontHolder.font);
            if (messageBox == null) {
                messageBox = new ScrollingTextMenu(20, 0, FontHolder.font);
            }
        }
        switch (state) {
            case 4:
                titleItemCount = 7;
                if (splashImage == null) {
                    splashImage = FontHolder.loadImage("/res/splash.png");
                }
                FontHolder.softKeys = GameCore.softKeySets[1];
                break;
            case 5: {
                GameCore.stopSound();
                splashImage = null;
                // The tip is cut into lines of perLine characters, perLine taken from one wide
                // glyph's width; markers are not counted. Example: 30 counted characters at 13 per
                // line give 3 lines.
                String tip = GameCore.tipTexts[ArrayUtil.random(0, GameCore.tipTexts.length - 1)];
                int perLine = (FontHolder.screenW - 10) / FontHolder.font.stringWidth("\u6e38");
                int charCount = 0;
                for (int i = 0; i < tip.length(); i++) {
                    if (tip.charAt(i) != 'r' && tip.charAt(i) != 'g') {
                        charCount++;
                    }
                }
                int lineCount;
                if (charCount % perLine == 0) {
                    lineCount = charCount / perLine;
                } else {
                    lineCount = charCount / perLine + 1;
                }
                String[] lines = new String[lineCount];
                for (int i = 0; i < lineCount; i++) {
                    if (i < lineCount - 1) {
                        lines[i] = tip.substring(i * perLine, (i + 1) * perLine);
                    } else {
                        lines[i] = tip.substring(i * perLine, tip.length());
                    }
                }
                tipLines = lines;
                System.gc();
                // -1 so the increment at the top of paintScene makes the first loading step 0.
                loadProgress = -1;
                break;
            }
            case 6:
                // Coming back from state 16 reopens the system page.
                if (currentState == 16) {
                    systemPageOpen = true;
                }
                FontHolder.softKeys = GameCore.softKeySets[3];
                break;
            // Opening the menu resets the trade cursor, the active member and the scroll window
            // and pauses the camera.
            case 7:
                menuCursor = 0;
                needsRedraw = true;
                keepSelection = true;
                GameCore.activeMember = 0;
                itemDescription = "";
                FontHolder.softKeys = GameCore.softKeySets[2];
                currentState = 6;
                mainMenuOpen = true;
                scrollCursor = 0;
                scrollTop = 0;
                Camera.active = false;
                return;
            case 8:
            case 9:
                needsRedraw = true;
                returnState = currentState;
                FontHolder.softKeys = GameCore.softKeySets[2];
                break;
            case 11:
            case 12:
            case 13:
            case 16:
                mainMenuOpen = false;
                systemPageOpen = false;
                textScreenDirty = true;
                FontHolder.softKeys = GameCore.softKeySets[0];
                break;
            case 14:
            case 15:
                menuCursor = 0;
                needsRedraw = true;
                keepSelection = true;
                break;
            case 18:
                // States 18, 19 and 21 remember the state to return to.
                returnState = currentState;
                SmsPurchaseMenu.screenState = 0;
                break;
            case 19:
                returnState = currentState;
                // From state 11 the slot screen opens in load mode.
                if (currentState == 11) {
                    systemCursor = 1;
                }
                GameCore.loadTimes();
                break;
            case 21:
                returnState = currentState;
                FontHolder.softKeys = GameCore.softKeySets[2];
                break;
            default:
                break;
        }
        currentState = state;
        FontHolder.clearKeys();
    }

    /**
     * Draws the trade, skill, item and text screens for mode, an itemPageTabs index, rebuilds
     * itemList when needsRedraw, handles pointer taps, and for list modes adds the scrollbar and
     * description panel. menuRect is the list area: for modes 5 and 6 the screen less 10 px sides,
     * 30 px at the top and 38 px at the bottom; for the others a 60 px strip from y 42.
     */
    private static void drawSceneFrame(Graphics graphics, int mode) {
        fillColorRect(graphics, 0, 0, FontHolder.screenW, FontHolder.screenH, 6040576);
        menuRect[0] = 0;
        menuRect[1] = 0;
        menuRect[2] = FontHolder.screenW;
        menuRect[3] = FontHolder.screenH;
        if (mode != 5 && mode != 6) {
            menuRect[0] += 10;
            menuRect[1] += 42;
            menuRect[2] -= 20;
            menuRect[3] = 60;
        } else {
            menuRect[0] += 10;
            menuRect[1] += 30;
            menuRect[2] -= 20;
            menuRect[3] -= 68;
        }
        GameActor actor = GameActor.getUnit(0, GameCore.activeMember);
        FontHolder.resetClip(graphics);
        switch (mode) {
            case 0:
            case 1:
                drawTitlePanel(graphics, 0, 0, FontHolder.screenW, 20);
                drawTitlePanel(graphics, 0, 21, FontHolder.screenW, 80);
                // Modes 0 and 1 share a two-tab header with the current tab in the highlight
                // colour, the owned count of the selected item in mode 0 (value / 12 is its id),
                // and the gold.
                for (int i = 0; i < 2; i++) {
                    graphics.setColor(0);
                    if (i == mode) {
                        graphics.setColor(16711680);
                    }
                    graphics.drawString(itemPageTabs[i], 8 + (FontHolder.font.stringWidth(itemPageTabs[i]) + 8) * i,
                            (20 - FontHolder.font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                }
                if (mode == 0) {
                    GameCore.fonts[0].drawString("\u73b0\u6709\uff1a", graphics, 15, 41, 20);
                    int selected;
                    if ((selected = itemList.getSelected()) != -1) {
                        int value = itemList.getCell(selected, 0);
                        GameCore.fonts[1].drawString(String.valueOf(GameActor.inventory[value / 12]), graphics, 45, 41, 20);
                    }
                }
                GameCore.fonts[0].drawString("\u91d1\u94b1\uff1a" + GameActor.gold, graphics, FontHolder.screenW - 15, 41,
                        24);
                GameCore.fonts[1].drawString(String.valueOf(GameActor.gold), graphics, FontHolder.screenW - 15, 41, 24);
                break;
            case 2:
            // Modes 2 and 3 show the active member's stat 13 of 14 and the mode's title.
            case 3:
                drawTitlePanel(graphics, 0, 0, FontHolder.screenW, 20);
                drawTitlePanel(graphics, 0, 21, FontHolder.screenW, 80);
                GameCore.fonts[0].drawString("\u771f\u6c14\uff1a", graphics, 15, 41, 20);
                GameCore.fonts[1].drawString(actor.getStat(13) + "/" + actor.getStat(14), graphics, 45, 41, 20);
                GameCore.fonts[0].drawString(itemPageTabs[mode], graphics, FontHolder.centerX,
                        20 - (20 - GameCore.fonts[0].getHeight()) / 2, 17);
                break;
            case 4: {
                drawTitlePanel(graphics, 0, 0, FontHolder.screenW, 20);
                drawTitlePanel(graphics, 0, 21, FontHolder.screenW, 80);
                graphics.setColor(0);
                graphics.drawString(itemPageTabs[mode], FontHolder.centerX, (20 - graphics.getFont().getHeight()) / 2,
                        Graphics.TOP | Graphics.HCENTER);
                GameCore.fonts[0].drawString("\u73b0\u6709\uff1a", graphics, 15, 41, 20);
                int selected;
                if ((selected = itemList.getSelected()) != -1) {
                    int value = itemList.getCell(selected, 0);
                    GameCore.fonts[1].drawString(String.valueOf(GameActor.inventory[value / 12]), graphics, 45, 41, 20);
                }
                GameCore.fonts[0].drawString("\u91d1\u94b1\uff1a" + GameActor.gold, graphics, FontHolder.screenW - 15, 41,
                        24);
                GameCore.fonts[1].drawString(String.valueOf(GameActor.gold), graphics, FontHolder.screenW - 15, 41, 24);
                break;
            }
            case 5:
            case 6:
                drawTabBar(graphics, 1);
                drawFramedPanel(graphics, 0, 22, FontHolder.screenW, FontHolder.screenH - 22 - 19);
                if (mode == 5) {
                    GameCore.fonts[0].drawString(itemPageTabs[mode], graphics, 7,
                            23 - (22 - GameCore.fonts[0].getHeight()) / 2, 20);
                    break;
                }
                GameCore.fonts[0].drawString(itemPageTabs[mode], graphics, 7,
                        23 - (22 - GameCore.fonts[0].getHeight()) / 2, 20);
                break;
            default:
                break;
        }
        drawConfirmButtons(graphics, "\u786e\u5b9a", "\u8fd4\u56de", FontHolder.screenW, FontHolder.screenH);
        // The list is rebuilt here only once per needsRedraw.
        if (needsRedraw) {
            needsRedraw = false;
            setupItemList(menuRect, mode);
        }
        // The skill row is saved per member kind so setupItemList can restore it when
        // keepSelection is set.
        if (mode == 2) {
            savedSkillRow[actor.kind] = itemList.getSelected();
        }
        graphics.setColor(0);
        itemList.paint(graphics, false);
        // Key 63 is a pointer tap: in a list, tapping the selected row posts key 16388 and tapping
        // another row selects it; on text pages a tap posts 16388.
        if (!messageActive && FontHolder.isPressed(63)) {
            if (mode != 5 && mode != 6) {
                int hit;
                if ((hit = itemList.hitTest(FontHolder.pointerX, FontHolder.pointerY)) >= 0) {
                    if (hit == itemList.getSelected()) {
                        FontHolder.postKey(2, 16388);
                    } else {
                        itemList.select(hit);
                        showItemInfo(itemList, mode);
                    }
                }
            } else {
                FontHolder.postKey(2, 16388);
            }
        }
        if (mode != 5 && mode != 6) {
            if (itemList.hasScrollbar) {
                drawScrollbar(uiSheet, graphics, FontHolder.screenW - 20, menuRect[1] + 2, menuRect[3] - 4,
                        itemList.count, itemList.getSelected());
            }
            FontHolder.resetClip(graphics);
            drawFramedPanel(graphics, 0, 102, FontHolder.screenW, FontHolder.screenH - 21 - 81 - 19);
            drawDescription(graphics);
        }
    }

    /**
     * Refills itemList for mode as itemData offsets (id * 12), each with a count or a -1 / -2
     * marker, lays it out and restores the selection: row 0, or the saved skill row in mode 2,
     * when keepSelection is set, else the current row. Text modes get one centred entry and no
     * cursor.
     */
    private static void setupItemList(int[] bounds, int mode) {
        if (mode != 6 && mode != 5) {
            itemList.setBounds(bounds, 20);
        } else {
            itemList.setBounds(bounds, 0);
        }
        itemList.clear();
        itemList.compactMode = false;
        GameActor actor = GameActor.getUnit(0, GameCore.activeMember);
        switch (mode) {
            case 0:
                itemList.selectable = false;
                for (int i = 0; i < GameTables.shopGroups[GameActor.shopId].length; i++) {
                    itemList.setItemInfo(GameTables.shopGroups[GameActor.shopId][i] * 12, -1, true);
                }
                break;
            case 1:
                itemList.selectable = false;
                for (int i = 1; i < GameActor.inventory.length; i++) {
                    if (GameActor.inventory[i] > 0 && GameTables.itemData[i * 12 + 6] != 5) {
                        itemList.setItemInfo(i * 12, GameActor.inventory[i], true);
                    }
                }
                break;
            case 2:
                itemList.selectable = false;
                // Skills come from the active member's stats: stats[29] is the count and the ids
                // follow from stats[30].
                for (int i = 0; i < actor.stats[29]; i++) {
                    itemList.setItemInfo(actor.stats[i + 30] * 12, -2, true);
                }
                break;
            case 3:
                itemList.selectable = false;
                for (int i = 0; i < GameActor.inventory.length; i++) {
                    if (GameActor.inventory[i] > 0 && GameTables.itemData[i * 12 + 6] == 3) {
                        itemList.setItemInfo(i * 12, GameActor.inventory[i], true);
                    }
                }
                break;
            case 4:
                itemList.selectable = false;
                for (int i = 0; i < GameActor.battleShopItems.length; i++) {
                    itemList.setItemInfo(GameActor.battleShopItems[i] * 12, -1, true);
                }
                break;
            case 5:
            case 6: {
                itemList.compactMode = true;
                itemList.anchor = Graphics.TOP | Graphics.HCENTER;
                itemList.setMarker('+');
                itemList.addItem(GameCore.textTable[mode == 5 ? 29 : 30], false);
                break;
            }
            default:
                break;
        }
        itemList.layout();
        if (mode != 5 && mode != 6) {
            if (mode == 2) {
                itemList.select(keepSelection ? savedSkillRow[actor.kind] : itemList.getSelected());
            } else {
                itemList.select(keepSelection ? 0 : itemList.getSelected());
            }
            showItemInfo(itemList, mode);
            return;
        }
        itemList.cursor = -1;
        itemList.setScroll(0);
    }

    /**
     * Moves the selection one row per key press, checking up first, refreshes the description and
     * resets holdTicks.
     */
    private static void handleListInput(ScrollingTextMenu list, int mode) {
        if (FontHolder.isPressed(32768)) {
            list.moveSelection(-1);
            showItemInfo(list, mode);
            list.holdTicks = 0;
            return;
        }
        if (FontHolder.isPressed(32769)) {
            list.moveSelection(1);
            showItemInfo(list, mode);
            list.holdTicks = 0;
        }
    }

    /**
     * Builds itemDescription for the selected row from field 6: skills (-2, -1) show field 7 and a
     * positive field 0; kinds 0 to 2 show the price, or half of it in sell mode, the 7 / 10 price
     * and their fields; kind 3 sells for a tenth; kinds 4 and 5 show the price. Example: field 7
     * of 99 sells for 49 (>> 1), and the 7 / 10 price is 69.
     */
    private static void showItemInfo(ScrollingTextMenu list, int mode) {
        int selected;
        if ((selected = list.getSelected()) == -1) {
            itemDescription = "";
            return;
        }
        int item = list.getCell(selected, 0);
        short descriptionId = GameTables.itemData[item + 5];
        short kind = GameTables.itemData[item + 6];
        String text = "";
        switch (kind) {
            case -2:
            case -1:
                text = "\u8017\u771f\u6c14:" + GameTables.itemData[item + 7];
                if (GameTables.itemData[item] > 0) {
                    text = text + " \u8840:+" + GameTables.itemData[item];
                }
                break;
            case 0: {
                String price;
                if (mode == 1) {
                    price = "\u5356\u4ef7:" + (GameTables.itemData[item + 7] >> 1);
                } else {
                    String base = "\u4ef7\u683c:" + GameTables.itemData[item + 7];
                    price = base + " \u6253\u6298\u4ef7:" + GameTables.itemData[item + 7] * 7 / 10;
                }
                text = price + " \u66b4\u51fb\u7387:+" + GameTables.itemData[item + 10] + " \u66b4\u51fb:+"
                        + GameTables.itemData[item + 11] + " \u653b\u51fb:+" + GameTables.itemData[item + 2];
                break;
            }
            case 1: {
                String price;
                if (mode == 1) {
                    price = "\u5356\u4ef7:" + (GameTables.itemData[item + 7] >> 1);
                } else {
                    String base = "\u4ef7\u683c:" + GameTables.itemData[item + 7];
                    price = base + " \u6253\u6298\u4ef7:" + GameTables.itemData[item + 7] * 7 / 10;
                }
                text = price + " \u9632\u5fa1:+" + GameTables.itemData[item + 3];
                break;
            }
            case 2: {
                String price;
                if (mode == 1) {
                    price = "\u5356\u4ef7:" + (GameTables.itemData[item + 7] >> 1);
                } else {
                    String base = "\u4ef7\u683c:" + GameTables.itemData[item + 7];
                    price = base + " \u6253\u6298\u4ef7:" + GameTables.itemData[item + 7] * 7 / 10;
                }
                String stats = price + " \u66b4\u51fb\u7387:+" + GameTables.itemData[item + 10] + " \u66b4\u51fb:+"
                        + GameTables.itemData[item + 11] + " \u653b\u51fb:+" + GameTables.itemData[item + 2];
                text = stats + " \u9632\u5fa1:+" + GameTables.itemData[item + 3];
                break;
            }
            case 3:
                if (mode == 1) {
                    text = "\u5356\u4ef7:" + GameTables.itemData[item + 7] / 10;
                } else {
                    String base = "\u4ef7\u683c:" + GameTables.itemData[item + 7];
                    text = base + " \u6253\u6298\u4ef7:" + GameTables.itemData[item + 7] * 7 / 10;
                }
                if (GameTables.itemData[item] > 0) {
                    text = text + " \u8840:+" + GameTables.itemData[item];
                }
                if (GameTables.itemData[item + 1] > 0) {
                    text = text + " \u771f\u6c14:+" + GameTables.itemData[item + 1];
                }
                break;
            case 4:
                text = "\u4ef7\u683c:" + GameTables.itemData[item + 7] + text;
                break;
            case 5:
                text = "\u4ef7\u683c:" + GameTables.itemData[item + 7] + text;
                break;
            default:
                break;
        }
        // A field 5 of -1 blanks the whole text; shop modes 0 and 4 add a note while the discount
        // card is not owned.
        itemDescription = descriptionId == -1 ? "" : text + " " + GameCore.textTable[descriptionId];
        if ((mode == 0 || mode == 4) && !discountOwned) {
            itemDescription = itemDescription + "(\u672a\u8d2d\u6253\u6298\u5361)";
        }
    }

    /**
     * Splits source into lines no wider than maxWidth in two passes, one counting lines and one
     * recording where each starts; the character that overflows begins the new line. Null or empty
     * input gives an empty array. Example: 6 px glyphs and maxWidth 20 break before the 4th
     * character, at 24 px.
     */
    private static String[] wrapText(String source, int maxWidth, Font font) {
        if (source != null && !source.equals("")) {
            int lineCount = 1;
            int width = 0;
            int length = source.length();
            for (int i = 0; i < length; i++) {
                if ((width += font.charWidth(source.charAt(i))) > maxWidth) {
                    lineCount++;
                    width = font.charWidth(source.charAt(i));
                }
            }
            if (lineCount == 1) {
                String[] single = new String[1];
                single[0] = source;
                return single;
            }
            String[] lines = new String[lineCount];
            int[] starts = new int[lineCount];
            int lineIndex = 0;
            width = 0;
            for (int i = 0; i < length; i++) {
                if ((width += font.charWidth(source.charAt(i))) > maxWidth) {
                    lineIndex++;
                    starts[lineIndex] = i;
                    width = font.charWidth(source.charAt(i));
                }
            }
            for (int i = 0; i < lineCount - 1; i++) {
                lines[i] = source.substring(starts[i], starts[i + 1]);
            }
            lines[lineCount - 1] = source.substring(starts[lineCount - 1]);
            return lines;
        }
        return new String[0];
    }

    /**
     * Draws itemDescription wrapped to screenW - 6 from y 107, one font height per line.
     */
    private static void drawDescription(Graphics graphics) {
        graphics.setColor(0);
        String[] lines = wrapText(itemDescription, FontHolder.screenW - 6, FontHolder.font);
        for (int i = 0; i < lines.length; i++) {
            graphics.drawString(lines[i], 5, 107 + i * FontHolder.font.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Copies choiceTable[table] in (text, action) pairs into popupLines and popupActions and opens
     * a choice popup on row 0, keeping value in selectedItem for the action. Example: table 0 has
     * 4 shorts, so 2 rows.
     */
    private static void openChoicePopup(int table, int value, int titleId) {
        selectedItem = value;
        int i;
        for (i = 0; i < choiceTable[table].length; i += 2) {
            popupLines[i >> 1] = GameCore.textTable[choiceTable[table][i]];
            popupActions[i >> 1] = (byte) choiceTable[table][i + 1];
        }
        openPopup(i >> 1, titleId >= 0 ? GameCore.textTable[titleId] : null, 0, false, table);
    }

    /**
     * Sizes and centres the popup and pauses the camera. The height is (lines + 1 for a title)
     * times a line height plus 12, with the font height for one line and itemList.lineHeight
     * otherwise; the width is screenW for messages (select < 0) and 160 for choices. Example: 2
     * lines with a title and 20 px lines give 72 px. battleAction is reset to -1 so a new choice
     * can be told apart.
     */
    private static void openPopup(int lineCount, String title, int select, boolean wide, int type) {
        FontHolder.clearKeys();
        popupType = type;
        popupTitle = title;
        popupLineCount = lineCount;
        popupSmallText = false;
        if (popupLineCount == 1) {
            popupBounds[3] = (popupLineCount + (title != null ? 1 : 0)) * FontHolder.font.getHeight() + 12;
        } else {
            popupBounds[3] = (popupLineCount + (title != null ? 1 : 0)) * itemList.lineHeight + 12;
        }
        popupBounds[2] = select < 0 ? FontHolder.screenW : 160;
        popupBounds[0] = FontHolder.centerX - (popupBounds[2] >> 1);
        popupBounds[1] = FontHolder.centerY - (popupBounds[3] >> 1);
        popupBounds[4] = 0;
        popupBounds[5] = 0;
        messageActive = true;
        popupSelect = select;
        battleAction = -1;
        fadeTimer = 0;
        Camera.active = false;
    }

    /**
     * Builds one reward popup by type: 0 experience for member index, 1 gold, 2 the item pair at
     * bonusTotals[index], 3 the skill for the next of several levels gained at once.
     */
    private static void showRewardResult(int index, int type) {
        int lineCount;
        switch (type) {
            case 0: {
                GameActor actor = GameActor.units[0][index];
                popupTitle = GameCore.textTable[actor.getStat(6)];
                // Experience is split evenly: 100 for 2 members gives 50 each, shown as 50*2 and
                // added as 100 when expRate is 2.
                int exp = GameActor.bonusTotals[0] / GameActor.unitCounts[0];
                lineCount = 1;
                if (actor.stats[0] >= GameActor.maxLevel && !GameActor.hardMode) {
                    popupLines[0] = "\u60a8\u5df2\u5230\u8fbe\u7b49\u7ea7\u4e0a\u9650";
                    break;
                }
                popupLines[0] = "\u83b7\u5f97\u7ecf\u9a8c" + (expRate == 2 ? exp + "*" + expRate : String.valueOf(exp))
                        + "\u70b9";
                rewardBase = actor.stats[0];
                int level;
                if ((level = actor.addExperience(exp * expRate)) > 0) {
                    lineCount++;
                    popupLines[1] = "\u5347\u7ea7\u5230" + level + "\u7ea7";
                    // Several levels at once hand off to reward phase 4, which learns one skill per
                    // level; a single level learns its skill at once.
                    if (level > rewardBase + 1) {
                        rewardTarget = level;
                        targetIndex = 4;
                        break;
                    }
                    int skill;
                    if ((skill = actor.skillAtLevel(level)) >= 0) {
                        actor.learnSkill(skill);
                        lineCount++;
                        popupLines[2] = "\u5b66\u4f1a:" + getItemName(skill * 12);
                    }
                }
                break;
            }
            case 1:
                popupTitle = null;
                lineCount = 1;
                popupLines[0] = "\u83b7\u5f97\u91d1\u94b1"
                        + (goldRate == 3 ? GameActor.bonusTotals[1] + "*" + goldRate : String.valueOf(GameActor.bonusTotals[1]))
                        + "\u4e24";
                // Gold is added multiplied by goldRate, and the text shows the base and the
                // factor.
                GameActor.gold += GameActor.bonusTotals[1] * goldRate;
                break;
            case 2: {
                popupTitle = null;
                lineCount = 1;
                popupLines[0] = "\u83b7\u5f97:" + getItemName(GameActor.bonusTotals[index] * 12) + "x"
                        + GameActor.bonusTotals[index + 1];
                GameActor.addInventory(GameActor.bonusTotals[index], GameActor.bonusTotals[index + 1]);
                break;
            }
            case 3: {
                popupTitle = null;
                GameActor actor = GameActor.units[0][index];
                lineCount = 1;
                // rewardBase moves up one level per call; a level without a skill sets battleValue
                // to 30, so the 50-frame victory timer moves on after 21 more frames.
                rewardBase++;
                int skill;
                if ((skill = actor.skillAtLevel(rewardBase)) >= 0) {
                    actor.learnSkill(skill);
                    popupLines[0] = "\u5b66\u4f1a:" + getItemName(skill * 12);
                    break;
                }
                battleValue = 30;
                break;
            }
            default:
                lineCount = 0;
                break;
        }
        openPopup(lineCount, popupTitle, -1, false, -2);
    }

    /**
     * Shows the task's title text, 214 + 2 * taskId, under a fixed heading.
     */
    public static void showTaskUpdate(int taskId) {
        popupTitle = "\u4efb\u52a1\u66f4\u65b0";
        popupLines[0] = GameCore.textTable[214 + (taskId << 1)];
        openPopup(1, popupTitle, -1, false, -1);
    }

    /**
     * One-line message popup without a title or choices.
     */
    public static void showMessage(String message) {
        popupLines[0] = message;
        openPopup(1, null, -1, false, -1);
    }

    /**
     * Two-row choice popup starting on the first row; no actions are copied, so rows keep the
     * popupActions left from before.
     */
    public static void showTwoChoice(String title, String left, String right) {
        popupLines[0] = left;
        popupLines[1] = right;
        openPopup(2, title, 0, false, -1);
    }

    /**
     * Cosine read from the sine table 90 degrees ahead, scaled by 1024 like the table.
     */
    private static short cosValue(int angle) {
        return sinTable[(angle + 90) % 360];
    }

    /**
     * Wheel state 6 means the centre icon is chosen.
     */
    private static boolean isCenterSelected(int kind) {
        if (wheelState[kind] == 6) {
            return true;
        }
        return false;
    }

    /**
     * Draws the open popup and handles its keys; popupType 2 is drawn as the battle command wheel
     * around the member in selectedItem, every other type as a list popup.
     */
    private static void drawPopup(Graphics graphics) {
        FontHolder.resetClip(graphics);
        if (popupType == 2) {
            // battle command wheel around the acting member
            GameActor actor;
            int centerX = (actor = GameActor.getUnit(0, selectedItem)).posX - Camera.offsetX - 55;
            int centerY = actor.posY - Camera.offsetY - 10;
            // The sine table, scaled by 1024, is built by a difference recurrence with 57 steps
            // per unit, close to one degree per step; entries 180 and 270 are then set to exactly
            // 0 and -1024.
            sinTable = new short[360];
            int velocity = 1024 * 57;
            int position = 0;
            for (int i = 0; i < 360; i++) {
                int value = position / 57;
                sinTable[i] = (short) value;
                velocity -= value;
                position += velocity / 57;
            }
            sinTable[180] = 0;
            sinTable[270] = -1024;
            // Six icons on a 25 px circle at angles 180 + 60 i. Example: i = 0 gives sin 0 and cos
            // -1024 from entry 270, so slot 0 is 25 px above the centre.
            for (int i = 0; i < 6; i++) {
                iconSheet.drawFrame(graphics, wheelFrames[i],
                        centerX + wheelRadius * sinTable[(i * 60 + 180) % 360] / 1024,
                        centerY + wheelRadius * cosValue((i * 60 + 180) % 360) / 1024, false);
                if (wheelState[actor.kind] == i) {
                    wheelFocus = wheelState[actor.kind];
                    iconSheet.drawFrame(graphics, wheelHighlights[i],
                            centerX + wheelRadius * sinTable[(i * 60 + 180) % 360] / 1024,
                            centerY + wheelRadius * cosValue((i * 60 + 180) % 360) / 1024, false);
                }
            }
            // The centre shows bodyIcon when chosen and headIcon otherwise.
            if (wheelState[actor.kind] == 6) {
                bodyIcon.setPosition(centerX + 8, centerY, false);
                bodyIcon.paint(graphics, 0, 0);
            } else {
                headIcon.setPosition(centerX + 9, centerY, false);
                headIcon.paint(graphics, 0, 0);
            }
            // Keys 32771 and 32770 turn the ring with wrap while the centre is not chosen.
            if (FontHolder.isPressed(32771) && !isCenterSelected(actor.kind)) {
                wheelState[actor.kind]--;
                if (wheelState[actor.kind] < 0) {
                    wheelState[actor.kind] = 5;
                }
            }
            if (FontHolder.isPressed(32770) && !isCenterSelected(actor.kind)) {
                wheelState[actor.kind]++;
                if (wheelState[actor.kind] > 5) {
                    wheelState[actor.kind] = 0;
                }
            }
            // Key 32768 moves from the centre to slot 0, or from slots 2 to 4 into the centre.
            if (FontHolder.isPressed(32768)) {
                if (isCenterSelected(actor.kind)) {
                    wheelState[actor.kind] = 0;
                } else if (wheelFocus > 1 && wheelFocus < 5) {
                    wheelState[actor.kind] = 6;
                }
            }
            // Key 32769 moves from the centre to slot 3, or from slots 0, 1 and 5 into the centre,
            // and returns before the confirm check.
            if (FontHolder.isPressed(32769)) {
                if (isCenterSelected(actor.kind)) {
                    wheelState[actor.kind] = 3;
                    return;
                }
                if (wheelFocus == 0 || wheelFocus == 1 || wheelFocus == 5) {
                    wheelState[actor.kind] = 6;
                    return;
                }
            } else if (FontHolder.isPressed(32772)) {
                if (wheelState[actor.kind] >= 0) {
                    applyMenuAction(popupActions[wheelState[actor.kind]]);
                }
                hideMessage();
            }
            return;
        }
        // List popup: rounded panel, optional title, then one row per line with popupSelect's row
        // highlighted.
        drawRoundPanel(graphics, popupBounds[0], popupBounds[1], popupBounds[2], popupBounds[3]);
        System.arraycopy(popupBounds, 0, popupRect, 0, 4);
        int textX = popupRect[0] + (popupRect[2] >> 1);
        int y = popupRect[1] + 6;
        if (popupTitle != null) {
            graphics.setColor(12311800);
            graphics.drawString(popupTitle, textX, y, Graphics.TOP | Graphics.HCENTER);
            y += itemList.lineHeight;
        }
        graphics.setColor(16381624);
        for (int line = 0; line < popupLineCount; line++) {
            if (popupSelect == line) {
                graphics.setColor(12152111);
                graphics.fillRect(popupRect[0] + 16, y, popupRect[2] - 32, FontHolder.font.getHeight());
            }
            if (popupSmallText) {
                if (popupSelect >= 0) {
                    GameCore.fonts[1].drawString(popupLines[line], graphics, popupRect[0] + 15, y, 20);
                } else {
                    graphics.drawString(popupLines[line], popupRect[0] + 15, y, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                if (popupSelect >= 0) {
                    graphics.setColor(0);
                }
                graphics.drawString(popupLines[line], textX, y, Graphics.TOP | Graphics.HCENTER);
            }
            // Touch: a message popup closes on a tap anywhere inside it by posting 16388; in a
            // choice popup a tap on a 20 px row selects it, and a tap on the selected row posts
            // 16388.
            if (popupSelect < 0) {
                if (FontHolder.pointerIn(popupBounds)) {
                    FontHolder.postKey(2, 16388);
                }
            } else if (FontHolder.pointerInRect(popupRect[0], y, popupRect[0] + popupRect[2], y + 20)) {
                if (popupSelect == line) {
                    FontHolder.postKey(2, 16388);
                }
                popupSelect = line;
            }
            y += itemList.lineHeight;
        }
        // Choice popups move the selection with up and down and wrap.
        if (popupSelect >= 0) {
            popupSelect = moveIndex(popupSelect, 0, popupLineCount, 1);
        }
        // Key 32772 runs the selected row's action unless a script is running, then closes the
        // popup.
        if (FontHolder.isPressed(32772)) {
            if (popupSelect >= 0 && !GameActor.scriptRunning) {
                applyMenuAction(popupActions[popupSelect]);
            }
            hideMessage();
        }
    }

    // axes: bit 0 = up/down, bit 1 = left/right
    private static int moveIndex(int value, int min, int max, int axes) {
        // Returns value moved by -1 or +1 for the pressed key and wrapped by ArrayUtil.cycle, or
        // unchanged; left/right wins over up/down. drawBattle calls it as moveIndex(0, -2, 2, 3)
        // to get just the delta -1, 0 or 1.
        int delta = 0;
        if ((axes & 1) != 0) {
            if (FontHolder.isPressed(32768)) {
                delta = -1;
            } else if (FontHolder.isPressed(32769)) {
                delta = 1;
            }
        }
        if ((axes & 2) != 0) {
            if (FontHolder.isPressed(32770)) {
                delta = -1;
            } else if (FontHolder.isPressed(32771)) {
                delta = 1;
            }
        }
        if (delta != 0) {
            return ArrayUtil.cycle(value + delta, min, max);
        }
        return value;
    }

    /**
     * Stores action as battleAction and handles the trade actions: 4 buys one selectedItem when
     * gold covers the price (7 / 10 with the discount), 5 sells one for a tenth of field 7 for
     * kind 3 items and half for others, so 150 sells for 15 or 75.
     */
    private static void applyMenuAction(int action) {
        battleAction = action;
        switch (action) {
            case 4: {
                short price = GameTables.itemData[selectedItem + 7];
                if ((discountOwned ? price * 7 / 10 : (int) price) <= GameActor.gold) {
                    GameActor.gold -= discountOwned ? price * 7 / 10 : (int) price;
                    GameActor.addInventory(selectedItem / 12, 1);
                }
                break;
            }
            case 5: {
                short price = GameTables.itemData[selectedItem + 7];
                if (GameTables.itemData[selectedItem + 6] == 3) {
                    GameActor.gold += price / 10;
                } else {
                    GameActor.gold += price / 2;
                }
                GameActor.addInventory(selectedItem / 12, -1);
                break;
            }
            default:
                break;
        }
        // A non-zero action marks the list for rebuild, keeping the current row.
        if (action != 0) {
            needsRedraw = true;
            keepSelection = false;
        }
    }

    /**
     * Dialog ids run through three tables in turn; an id past the first table's end indexes the
     * second and then the third.
     */
    private static short[] getDialog(int index) {
        // Example: with 50 and 30 entries in the first two tables, id 60 reads the second table's
        // entry 10 and id 85 the third's entry 5.
        if (index < SpecialTables.dialogs.length) {
            return SpecialTables.dialogs[index];
        }
        if (index >= SpecialTables.dialogs.length && index < SpecialTables.dialogs.length + LexerTable.dialogs.length) {
            return LexerTable.dialogs[index - SpecialTables.dialogs.length];
        }
        return ExtraTables.dialogs[index - SpecialTables.dialogs.length - LexerTable.dialogs.length];
    }

    /**
     * Opens the dialog box at the bottom of the screen with the dialog's first line; the soft
     * keys are saved and restored by closeDialog.
     */
    public static void openDialogById(int id) {
        dialogOpen = true;
        Camera.active = false;
        dialogId = id;
        dialogIndex = 0;
        // popupBounds now describes the dialog box: bottom edge at screenH - 3 in entry 3 and
        // height two lines plus 30 in entry 5; the text area starts 20 px below the box top and is
        // two lines tall.
        popupBounds[0] = 6;
        popupBounds[1] = 0;
        popupBounds[2] = FontHolder.screenW - 12;
        popupBounds[3] = FontHolder.screenH - 3;
        popupBounds[4] = 0;
        popupBounds[5] = (itemList.lineHeight << 1) + 30;
        messageBox.setArea(popupBounds[0] + 8, popupBounds[3] - popupBounds[5] + 20, popupBounds[2] - 16,
                itemList.lineHeight << 1, 0);
        messageBox.clear();
        messageBox.pageHeight = messageBox.lineHeight << 1;
        messageBox.selectable = false;
        messageBox.addItem(GameCore.textTable[getDialog(dialogId)[2]], false);
        GameObject speaker;
        if (getDialog(dialogId)[dialogIndex + 3] != -1
                && (speaker = GameObject.findById(getDialog(dialogId)[dialogIndex + 3])) != null) {
            speaker.playAction(75, getDialog(dialogId)[dialogIndex + 4], false);
        }
        FontHolder.savedSoftKeys = FontHolder.softKeys;
        FontHolder.softKeys = GameCore.softKeySets[4];
    }

    /**
     * Resumes the camera and restores the soft keys saved by openDialogById.
     */
    private static void closeDialog() {
        dialogOpen = false;
        Camera.active = true;
        FontHolder.softKeys = FontHolder.savedSoftKeys;
    }

    /**
     * Sets inBattle and starts the turn at state 0 with the first member and the reward walk at 0.
     */
    public static void enterBattle(boolean enter, int mapId) {
        inBattle = enter;
        rewardCursor = 0;
        battleState = 0;
        GameCore.activeMember = 0;
    }

    /**
     * Battle logic and HUD for one frame: enemy health bars, one step of the battleState machine,
     * target markers, and the party gauges at the bottom.
     */
    private static void drawBattle(Graphics graphics) {
        GameActor actor = GameActor.getUnit(0, GameCore.activeMember);
        for (int i = 0; i < GameActor.units[1].length; i++) {
            GameActor enemy;
            if ((enemy = GameActor.units[1][i]) != null) {
                graphics.setColor(0);
                int hp = enemy.getStat(8);
                int maxHp = enemy.getStat(9);
                int x = enemy.posX - Camera.offsetX - 10;
                int y = enemy.posY - Camera.offsetY + 3;
                // Bars for enemies with stat 8 above 0: an 18 px fill scaled by stat 8 over stat
                // 9, so 30 of 60 gives 9 px.
                if (hp != 0) {
                    graphics.drawRoundRect(x, y, 20, 3, 7, 7);
                    graphics.setColor(16711680);
                    graphics.fillRoundRect(x + 1, y + 1, hp * 18 / maxHp, 2, 7, 7);
                }
            }
        }
        switch (battleState) {
            case 0:
                // Confirm or a tap opens choice table 2 as the wheel for the active member, titled
                // with its name, so selectedItem holds the member index.
                if (!FontHolder.isPressed(32772) && !FontHolder.isPressed(63)) {
                    break;
                }
                openChoicePopup(2, GameCore.activeMember, actor.getStat(6));
                battleState = 1;
                break;
            case 1:
                // Acts once the popup has closed, on the action chosen on the wheel.
                if (!messageActive) {
                    switch (battleAction) {
                        case 0:
                            battleState = 0;
                            break;
                        case 6:
                            // Action 6 targets the first living enemy.
                            battleState = 2;
                            targetEnemies = true;
                            targetIndex = GameActor.firstLivingIndex(1, false);
                            targetRole = GameActor.getUnit(1, targetIndex);
                            break;
                        case 7:
                        // Actions 7 and 8 open the battle list on skills (2) or items (3).
                        case 8:
                            setScene(15);
                            menuCursor = battleAction == 7 ? 2 : 3;
                            battleState = 0;
                            break;
                        case 9:
                            // Action 9 shields the member and passes the turn.
                            actor.shielded = true;
                            actor = nextMember(false);
                            break;
                        case 10:
                            // Escape works only outside fixed encounters and boss fights, on a
                            // randomInt(100) roll from 1 to 19, and leads to state 8; otherwise a
                            // message shows and state 17 waits 8 frames.
                            if (!GameActor.getUnit(1, 0).hasFixedEncounter(0, 1) && !GameActor.isBossFight(0)) {
                                int roll;
                                if ((roll = GameActor.randomInt(100)) > 0 && roll < 20) {
                                    battleValue = 0;
                                    battleState = 8;
                                    break;
                                }
                            }
                            showMessage("\u9003\u8dd1\u5931\u8d25");
                            battleState = 17;
                            break;
                        case 11:
                            // Action 11 opens purchase product 16 and starts the summon effect for
                            // state 11.
                            setScene(18);
                            SmsPurchaseMenu.selectedItem = 16;
                            battleState = 11;
                            Camera.flash(16711680);
                            if (effectSprite == null) {
                                (effectSprite = GameObject.create(70, -1, 0, 0)).playEffect(70, 3, false, true);
                            }
                            break;
                        case 12:
                            // Action 12 opens the battle shop list.
                            setScene(15);
                            menuCursor = 4;
                            battleState = 0;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2: {
                // The direction keys step to the next living unit on the target side; a held tap
                // on a unit picks it, and a tap on the current target confirms.
                int delta = moveIndex(0, -2, 2, 3);
                int side = targetEnemies ? 1 : 0;
                if (delta != 0) {
                    targetIndex = GameActor.nextUnitIndex(side, targetIndex, delta, false);
                    targetRole = GameActor.getUnit(side, targetIndex);
                } else {
                    int picked;
                    if (FontHolder.isHeld(63) && (picked = GameActor.firstTappedIndex(side, false)) >= 0) {
                        if (targetIndex == picked) {
                            battleState = 3;
                        } else {
                            targetIndex = picked;
                            targetRole = GameActor.getUnit(side, targetIndex);
                        }
                    }
                }
                // Confirm stores the actor's home and, for action 6, places it 40 px right of the
                // target before state 3.
                if (!FontHolder.isPressed(32772) && !FontHolder.isPressed(16389)) {
                    if (FontHolder.isPressed(16390)) {
                        battleState = 0;
                    }
                    break;
                }
                battleState = 3;
                actor.rememberHome();
                if (battleAction == 6) {
                    actor.setPosition(targetRole.posX + 40, targetRole.posY, false);
                }
                break;
            }
            case 3:
                // Action 6 clears baseDamage and runs command 3; action 7 pays field 7 from stat
                // 13, sets the skill id as status, and runs command 2 when field 0 is negative.
                actor.linkedUnit = targetRole;
                switch (battleAction) {
                    case 6:
                        battleValue = 0;
                        actor.baseDamage = 0;
                        actor.runCommand(3);
                        break;
                    case 7: {
                        actor.addStat(13, -GameTables.itemData[battleValue + 7]);
                        actor.setStatus(battleValue / 12);
                        if (GameTables.itemData[battleValue] < 0) {
                            actor.baseDamage = GameTables.itemData[battleValue];
                            actor.runCommand(2);
                            break;
                        }
                    }
                    // a healing skill goes on like an item
                    case 8: {
                        // Items are consumed here. The actor runs command 1; with field 6 of -2,
                        // fields 0 and 1 go to each living unit on the side, otherwise to the
                        // target, and are kept in baseDamage and lastOpcode for the damage text.
                        if (battleAction == 8) {
                            GameActor.addInventory(battleValue / 12, -1);
                        }
                        actor.runCommand(1);
                        actor.scriptPos = 11;
                        if (GameTables.itemData[battleValue + 6] == -2) {
                            int side = targetEnemies ? 1 : 0;
                            for (int i = 0; i < GameActor.unitCounts[side]; i++) {
                                GameActor member;
                                if ((member = GameActor.units[side][i]).getStat(8) > 0) {
                                    if (member != actor) {
                                        member.runCommand(8);
                                    }
                                    member.scriptPos = 11;
                                    member.baseDamage = GameTables.itemData[battleValue];
                                    member.lastOpcode = GameTables.itemData[battleValue + 1];
                                    member.addStat(8, member.baseDamage);
                                    member.addStat(13, member.lastOpcode);
                                }
                            }
                            break;
                        }
                        if (targetRole != actor) {
                            targetRole.runCommand(8);
                        }
                        targetRole.scriptPos = 11;
                        targetRole.baseDamage = GameTables.itemData[battleValue];
                        targetRole.lastOpcode = GameTables.itemData[battleValue + 1];
                        targetRole.addStat(8, targetRole.baseDamage);
                        targetRole.addStat(13, targetRole.lastOpcode);
                        break;
                    }
                    default:
                        break;
                }
                battleState = 4;
                break;
            case 4: {
                // Damage text follows the target's scriptPos for damage and the actor's for other
                // actions.
                if (GameTables.itemData[battleValue + 6] == -2) {
                    int side = targetEnemies ? 1 : 0;
                    for (int i = 0; i < GameActor.unitCounts[side]; i++) {
                        drawDamage(graphics, GameActor.units[side][i],
                                battleAction != 8 && GameTables.itemData[battleValue] < 0 ? actor.linkedUnit.scriptPos
                                        : actor.scriptPos);
                    }
                } else {
                    drawDamage(graphics, actor.linkedUnit,
                            battleAction != 8 && (GameTables.itemData[battleValue] < 0 || battleValue <= 0)
                                    ? actor.linkedUnit.scriptPos : actor.scriptPos);
                }
                // When the action ends the actor returns home; a beaten enemy group starts the
                // victory, otherwise the next member takes the turn.
                if (actor.isActionDone()) {
                    actor.setPosition(actor.originX, actor.originY, false);
                    if (GameActor.isGroupDefeated(1)) {
                        battleWon = true;
                        scriptedBattle = false;
                        startVictory();
                        break;
                    }
                    actor = nextMember(false);
                    GameActor leader;
                    // An enemy leader with status 17 skips the enemy turn and gives the turn back to
                    // the party.
                    if ((leader = GameActor.units[1][0]).status == 17) {
                        leader.status = -1;
                        battleState = 0;
                        GameCore.activeMember = GameActor.firstLivingIndex(0, false);
                        actor = GameActor.getUnit(0, GameCore.activeMember);
                        GameActor.clearShields(0);
                    }
                }
                break;
            }
            case 5: {
                GameActor enemy;
                (enemy = GameActor.getUnit(1, menuCursor)).chooseSkill();
                enemy.runCommand(3);
                battleState = 6;
                break;
            }
            case 6: {
                GameActor enemy = GameActor.getUnit(1, menuCursor);
                // Group attacks show damage on each living member.
                if (GameTables.itemData[battleValue + 6] == -2) {
                    for (int i = 0; i < GameActor.unitCounts[0]; i++) {
                        GameActor member;
                        if ((member = GameActor.units[0][i]).getStat(8) > 0) {
                            drawDamage(graphics, member, enemy.linkedUnit.scriptPos);
                        }
                    }
                } else {
                    drawDamage(graphics, enemy.linkedUnit, enemy.linkedUnit.scriptPos);
                }
                // When the enemy is done: a lost fight heals the party and runs the state 8 exit
                // in a scripted battle, or otherwise opens purchase product 8; else the next enemy
                // approaches through state 100, or after the last one the party's turn starts
                // again.
                if (enemy.isActionDone()) {
                    enemy.setPosition(enemy.originX, enemy.originY, false);
                    if (GameActor.isGroupDefeated(0)) {
                        battleWon = false;
                        if (scriptedBattle) {
                            GameActor.healParty();
                            battleState = 8;
                            targetIndex = 0;
                            battleValue = 0;
                            rewardCursor = 0;
                            scriptedBattle = false;
                            break;
                        }
                        setScene(18);
                        SmsPurchaseMenu.selectedItem = 8;
                        break;
                    }
                    int next = GameActor.nextUnitIndex(1, menuCursor, 1, false);
                    if (menuCursor >= next) {
                        battleState = 0;
                        GameCore.activeMember = GameActor.firstLivingIndex(0, false);
                        actor = GameActor.getUnit(0, GameCore.activeMember);
                        GameActor.clearShields(0);
                    } else {
                        menuCursor = next;
                        battleState = 100;
                    }
                    GameActor.clearDamage(0);
                    GameActor.clearDamage(1);
                }
                break;
            }
            case 7: {
                // victory: show experience, gold and item rewards one after another
                boolean advance = false;
                // battleValue counts frames; past 50, or on key 32772, the rewards advance.
                if (++battleValue > 50 || FontHolder.isPressed(32772)) {
                    advance = true;
                    battleValue = 0;
                }
                // targetIndex is the reward phase: 0 experience per living member, then gold, 1
                // items, 2 further items, 3 end, 4 multi-level skills. advance adds one phase
                // unless a popup was just shown.
                switch (targetIndex) {
                    case 0:
                        if (advance) {
                            int next;
                            if ((next = GameActor.nextUnitIndex(0, rewardCursor, 1, true)) > rewardCursor) {
                                rewardCursor = next;
                                showRewardResult(next, 0);
                                advance = false;
                                break;
                            }
                            if (GameActor.bonusTotals[1] > 0) {
                                showRewardResult(rewardCursor, 1);
                                break;
                            }
                            if (GameActor.bonusCount > 0) {
                                rewardCursor = 2;
                                showRewardResult(2, 2);
                                targetIndex++;
                                break;
                            }
                            targetIndex += 2;
                        }
                        break;
                    case 1:
                        if (advance) {
                            if (GameActor.bonusCount > 0) {
                                rewardCursor = 2;
                                showRewardResult(2, 2);
                                break;
                            }
                            targetIndex++;
                        }
                        break;
                    case 2:
                        // Item pairs sit at bonusTotals[2], [4] and on; with bonusCount 2 the
                        // cursor shows 2 and 4 and stops at 6.
                        if (advance && (rewardCursor += 2) < (GameActor.bonusCount << 1) + 2) {
                            showRewardResult(rewardCursor, 2);
                            advance = false;
                        }
                        break;
                    case 3:
                        hideMessage();
                        GameActor.endBattle(true);
                        break;
                    case 4:
                        if (advance) {
                            // When rewardBase reaches rewardTarget, phase -1 plus the advance step
                            // returns to phase 0 for the next member, and 30 makes the timer move
                            // on sooner.
                            if (rewardBase == rewardTarget) {
                                targetIndex = -1;
                                battleValue = 30;
                                break;
                            }
                            showRewardResult(rewardCursor, 3);
                            targetIndex = 4;
                            advance = false;
                        }
                        break;
                    default:
                        break;
                }
                if (advance) {
                    targetIndex++;
                }
                break;
            }
            case 8:
                // Run away: the party shifts for 16 frames, then the battle ends.
                GameActor.shiftParty(0, 8, 0);
                if (++battleValue > 15) {
                    GameActor.endBattle(true);
                }
                break;
            case 11:
                // Summon: the effect is drawn at three offsets from the hero for 11 frames, then
                // the enemies are cleared and the victory starts.
                effectSprite.drawAt(graphics, GameActor.hero.posX - Camera.offsetX - 120,
                        GameActor.hero.posY - Camera.offsetY - 30);
                effectSprite.drawAt(graphics, GameActor.hero.posX - Camera.offsetX - 70,
                        GameActor.hero.posY - Camera.offsetY + 30);
                effectSprite.drawAt(graphics, GameActor.hero.posX - Camera.offsetX - 85,
                        GameActor.hero.posY - Camera.offsetY + 80);
                if (summonCounter++ > 9) {
                    summonCounter = 0;
                    startVictory();
                    GameActor.clearParty(1);
                    Camera.resetView();
                    GameObject.paused = false;
                    if (effectSprite != null) {
                        effectSprite.dispose(true);
                        effectSprite = null;
                    }
                }
                break;
            case 17:
                // Failed escape: after 8 frames the message closes and the enemy turn starts.
                if (++failCounter == 8) {
                    failCounter = 0;
                    hideMessage();
                    actor = nextMember(true);
                }
                break;
            case 100: {
                GameActor enemy;
                (enemy = GameActor.getUnit(1, menuCursor)).linkedUnit = GameActor.randomLivingPartyMember(0, false);
                if (menuCursor == 2 && GameActor.units[0][0].getStat(8) > 0) {
                    enemy.linkedUnit = GameActor.units[0][0];
                }
                enemy.rememberHome();
                enemy.setPosition(enemy.linkedUnit.posX - 50, enemy.linkedUnit.posY, true);
                battleState = 5;
                break;
            }
            default:
                break;
        }
        // Marker frame 4 goes over the active member in states 0 and 1, over the target in state
        // 2, or over each living unit for group actions other than 6.
        if (battleState < 3 && inBattle) {
            if (battleState != 0 && battleState != 1) {
                if (battleAction != 6 && GameTables.itemData[battleValue + 6] == -2) {
                    int side = targetEnemies ? 1 : 0;
                    for (int i = 0; i < GameActor.unitCounts[side]; i++) {
                        GameActor member = GameActor.units[side][i];
                        if (member.getStat(8) > 0) {
                            activeScreen.drawFrameAt(graphics, 4, member.posX - Camera.offsetX,
                                    member.posY - Camera.offsetY - 40);
                        }
                    }
                } else {
                    activeScreen.drawFrameAt(graphics, 4, targetRole.posX - Camera.offsetX,
                            targetRole.posY - Camera.offsetY - 40);
                }
            } else {
                activeScreen.drawFrameAt(graphics, 4, actor.posX - Camera.offsetX, actor.posY - Camera.offsetY - 40);
            }
        }
        // Bottom HUD: border tiles, then per member, 55 px apart, its name and 40 px gauges for
        // stat 8 of 9 and stat 13 of 14.
        int[] bounds = new int[6];
        uiSheet.getFrameBounds(bounds, 17);
        for (int i = 0; i < FontHolder.screenW / bounds[2] + 1; i++) {
            if (i < FontHolder.screenW / bounds[2]) {
                uiSheet.drawFrame(graphics, 17, 12 + (i << 4), FontHolder.screenH, false);
            }
        }
        uiSheet.drawFrame(graphics, 20, 0, FontHolder.screenH, false);
        uiSheet.getFrameBounds(bounds, 21);
        uiSheet.drawFrame(graphics, 21, FontHolder.screenW - bounds[2], FontHolder.screenH, false);
        for (int i = 0; i < GameActor.unitCounts[0]; i++) {
            GameActor member = GameActor.units[0][i];
            GameCore.fonts[0].drawString(GameCore.textTable[member.getStat(6)], graphics, 9 + i * 55,
                    FontHolder.screenH - 40, 20);
            drawGauge(graphics, 6 + i * 55, FontHolder.screenH - 27, 40);
            for (int j = 0; j < 40; j++) {
                if (j < 40 * member.getStat(8) / member.getStat(9)) {
                    uiSheet.drawFrame(graphics, 0, 13 + j + i * 55, FontHolder.screenH - 27 - 3, false);
                }
            }
            drawGauge(graphics, 6 + i * 55, FontHolder.screenH - 9, 40);
            for (int j = 0; j < 40; j++) {
                if (j < 40 * member.getStat(13) / member.getStat(14)) {
                    uiSheet.drawFrame(graphics, 1, 13 + j + i * 55, FontHolder.screenH - 9 - 3, false);
                }
            }
        }
    }

    /**
     * Closes the popup and resumes the camera.
     */
    private static void hideMessage() {
        messageActive = false;
        Camera.active = true;
    }

    /**
     * Enters state 7 at phase 0, plays the victory, rolls the rewards and shows member 0's
     * experience.
     */
    private static void startVictory() {
        battleState = 7;
        targetIndex = 0;
        battleValue = 0;
        rewardCursor = 0;
        GameActor.playVictory(0, 7);
        GameActor.rollRewards();
        showRewardResult(rewardCursor, 0);
    }

    /**
     * Draws baseDamage and, 30 px lower, lastOpcode for actor; effect is a script position, and 9
     * or more moves the text 500 px down out of view. Positive values start at the actor, negative
     * ones are centred, and yOffsets lifts the text by effect unless fixedDamageText.
     */
    private static void drawDamage(Graphics graphics, GameActor actor, int effect) {
        if (actor != null && effect > 0) {
            int x = actor.posX - Camera.offsetX + (actor.flipped ? -45 : -10);
            int y = actor.posY - Camera.offsetY - 15 + (effect >= 9 ? 500 : 0)
                    - yOffsets[!GameActor.fixedDamageText && effect < 9 ? effect % 9 : 0];
            // the damage font draws 'j' as a plus sign and 'a' as a minus sign
            if (actor.baseDamage != 0) {
                if (actor.baseDamage > 0) {
                    String text = "j" + actor.baseDamage;
                    GameCore.fonts[2].drawString(text, graphics, x, y, 20);
                } else if (actor.baseDamage < 0) {
                    String text = "a" + -actor.baseDamage;
                    int width = GameCore.fonts[2].stringWidth(text);
                    int lift = GameCore.fonts[2].getHeight() - GameCore.fonts[2].getHeight();
                    GameCore.fonts[2].drawString(text, graphics, x + (width >> 1),
                            y + (GameActor.fixedDamageText && effect % 3 == 0 ? lift : 0), 3);
                }
            }
            if (actor.lastOpcode != 0) {
                String text = actor.lastOpcode < 0 ? "a" + -actor.lastOpcode : "j" + actor.lastOpcode;
                GameCore.fonts[2].drawString(text, graphics, x, y + 30, 20);
            }
        }
    }

    /**
     * Gives the turn to the next living member after activeMember; when none follows, or restart
     * is set, member 0 is selected and the first living enemy opens the enemy turn in state 100.
     * Damage text on both sides is cleared.
     */
    private static GameActor nextMember(boolean restart) {
        int next = GameActor.nextUnitIndex(0, GameCore.activeMember, 1, false);
        if (!restart && next > GameCore.activeMember) {
            battleState = 0;
            GameCore.activeMember = next;
        } else {
            GameCore.activeMember = 0;
            menuCursor = GameActor.firstLivingIndex(1, false);
            battleState = 100;
        }
        GameActor.clearDamage(1);
        GameActor.clearDamage(0);
        return GameActor.getUnit(0, GameCore.activeMember);
    }

    /**
     * Full-screen text with labels at the bottom corners; the text box is rebuilt only when
     * setScene has set textScreenDirty.
     */
    private static void drawTextScreen(Graphics graphics, String body, String leftText, String rightText,
            boolean unused) {
        if (textScreenDirty) {
            textScreenDirty = false;
            if (messageBox == null) {
                messageBox = new ScrollingTextMenu(20, 0, FontHolder.font);
            }
            messageBox.setArea(10, 10, FontHolder.screenW - 20, FontHolder.screenH - messageBox.lineHeight - 20, 10);
            messageBox.clear();
            messageBox.setAlign(Graphics.TOP | Graphics.HCENTER);
            messageBox.addItem(body, false);
        }
        FontHolder.clearScreen(0);
        graphics.setColor(16777215);
        messageBox.paint(graphics, false);
        FontHolder.resetClip(graphics);
        if (leftText != null) {
            graphics.drawString(leftText, 2, FontHolder.screenH - messageBox.lineHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (rightText != null) {
            graphics.drawString(rightText, FontHolder.screenW - 2, FontHolder.screenH - messageBox.lineHeight, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Takes an itemData offset (id * 12); a field 4 of -1 gives an empty name.
     */
    public static String getItemName(int itemOffset) {
        short nameId;
        if ((nameId = GameTables.itemData[itemOffset + 4]) == -1) {
            return "";
        }
        return GameCore.textTable[nameId];
    }

    /**
     * Lists the non-zero fields 0 to 3 with statLabels[0] prefixes, a '+' before positive values
     * and two spaces after each. Example: 20, 0, -5, 0 gives [ +20 and { -5, each followed by two
     * spaces.
     */
    public static String getStatText(int itemOffset) {
        StringBuffer buffer = new StringBuffer(30);
        for (int i = 0; i < 4; i++) {
            short value;
            if ((value = GameTables.itemData[itemOffset + i]) != 0) {
                buffer.append(statLabels[0][i]);
                if (value > 0) {
                    buffer.append("+");
                }
                buffer.append(value);
                buffer.append("  ");
            }
        }
        return buffer.toString();
    }

    /**
     * Starts the map wipe at offset 0 with a step of screenW / 16 and pauses the camera; the
     * battle starts when the screen is covered, halfway through.
     */
    public static void startTransition() {
        wipeOffset = 0;
        transitionStep = FontHolder.screenW >> 4;
        Camera.active = false;
    }
}

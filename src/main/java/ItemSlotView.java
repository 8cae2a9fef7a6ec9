/*
 * Shows a scrolling list of item slots, each row keeping an item's table offset in cell 0 and its
 * quantity in cell 1. setItemInfo adds rows; paintItem either defers to the plain text row in
 * compact mode or draws a framed icon box, the row text and the quantity. The layout arrays are
 * static and shared by every instance, so painting reuses them as scratch space.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ItemSlotView extends ScrollingTextMenu {
	private EventEntry textRenderer;
	boolean compactMode;
	private int rowHeight;

	private static int[] layoutBuffer = new int[6];
	private static int[] savedLayout = new int[6];
	private static String[] slotLabels = {"武器:--", "盔甲:--", "坐骑:--"};

	public ItemSlotView(int index, SpriteSheet sprite, EventEntry renderer, Font font) {
		super(128, 2, font);
		textRenderer = renderer;
		setMarker('\n');
		// Rows are at least 30 pixels tall and grow only for large fonts: a line height of 20
		// gives 30, of 28 gives 32.
		rowHeight = Math.max(30, lineHeight + 4);
		layoutBuffer[3] = rowHeight;
		dirty = false;
	}

	public final void setItemInfo(int itemOffset, int quantity, boolean flag) {
		// An offset of 0 shows the slot label at the current row count, so empty rows must be
		// added in slot order; the label array has three entries.
		int row = addItem(itemOffset == 0 ? slotLabels[count] : GameScene.getItemName(itemOffset) + "\n" + GameScene.getStatText(itemOffset), true);
		setCell(row, 0, itemOffset);
		setCell(row, 1, quantity);
	}

	protected final void paintScrollbar(Graphics graphics) {
		if(totalHeight == 0) {
			return;
		}

		layoutBuffer[0] = viewX + viewWidth - scrollbarWidth;
		layoutBuffer[1] = viewY;
		layoutBuffer[2] = scrollbarWidth;
		layoutBuffer[3] = viewHeight;
		layoutBuffer[4] = 0;
		layoutBuffer[5] = viewHeight - 8;
		// Moves the thumb in proportion to the scroll position over its travel range: viewHeight
		// 100, scrollOffset 50 and maxScroll 200 move it down 23 pixels.
		layoutBuffer[1] += scrollOffset * layoutBuffer[5] / maxScroll;
	}

	protected final void paintItem(int index, Graphics graphics, int x, int y, int width, boolean selected, boolean focused) {
		if(compactMode) {
			super.paintItem(index, graphics, x, y, width, selected, focused);
			return;
		}

		int itemOffset = getCell(index, 0);
		layoutBuffer[0] = x;
		layoutBuffer[1] = y;
		layoutBuffer[2] = items[index][1];
		layoutBuffer[3] = rowHeight - 2;
		layoutBuffer[4] = 0;
		layoutBuffer[5] = 0;
		// The selected row gets a double outline; others get a single one plus a divider between
		// the icon box and the text box.
		if(selected) {
			graphics.setColor(16711680);
			graphics.drawRect(layoutBuffer[0] + 1, layoutBuffer[1] + 2, layoutBuffer[2] - 1, 23);
			graphics.drawRect(layoutBuffer[0], layoutBuffer[1] + 1, layoutBuffer[2] + 1, 25);
		} else {
			graphics.setColor(16309384);
			graphics.drawRect(layoutBuffer[0] + 1, layoutBuffer[1] + 2, layoutBuffer[2] - 1, 23);
			graphics.drawLine(layoutBuffer[0] + 4 + 22, layoutBuffer[1] + 3, layoutBuffer[0] + 4 + 22, layoutBuffer[1] + 3 + 22);
		}

		// The frame is copied before the icon is drawn because the icon branch overwrites the
		// width with the row height to center the icon in a square.
		System.arraycopy(layoutBuffer, 0, savedLayout, 0, 6);
		graphics.setColor(6040576);
		graphics.drawRect(layoutBuffer[0] + 4, layoutBuffer[1] + 4, 19, 19);
		graphics.drawRect(layoutBuffer[0] + 4 + 25, layoutBuffer[1] + 4, layoutBuffer[2] - 25 - 6, 19);
		graphics.setColor(12152111);
		graphics.fillRect(layoutBuffer[0] + 5, layoutBuffer[1] + 5, 18, 18);
		graphics.fillRect(layoutBuffer[0] + 5 + 25, layoutBuffer[1] + 5, layoutBuffer[2] - 26 - 6, 18);
		// Field 8 of the item's 12-short record is its icon; a negative value draws no icon.
		short iconId = GameTables.itemData[itemOffset + 8];
		if(iconId >= 0) {
			layoutBuffer[2] = layoutBuffer[3];
			GameScene.spriteSheet.drawIcon(graphics, GameTables.itemData[itemOffset + 8], layoutBuffer, Graphics.HCENTER | Graphics.VCENTER, null);
		}

		// chars[3] picks the row's entry in lineTable, whose two values serve as the offset and
		// length of the text within the row's chars.
		char[] chars = items[index];
		char textIndex = chars[3];
		int textX = savedLayout[0] + 32;
		graphics.setColor(0);
		graphics.drawChars(chars, lineTable[textIndex], lineTable[textIndex + 1], textX, savedLayout[1] + savedLayout[3] - 5, Graphics.BOTTOM | Graphics.LEFT);
		if(itemOffset != 0) {
			int quantity = this.getCell(index, 1);
			if(quantity > 0) {
				// Anchor 24 is Graphics.RIGHT | Graphics.TOP; the quantity shows only for real
				// items with a positive count.
				this.textRenderer.drawString("x" + quantity, graphics, savedLayout[0] + savedLayout[2] - 10, savedLayout[1] + 10 + this.textRenderer.getHeight(), 24);
			}
		}
	}
}

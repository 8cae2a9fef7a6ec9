import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Scrolling list of text rows drawn with a system font inside a view rectangle. A row may span
 * several lines: it breaks at '\n', at the marker character (text rows only) and where the text
 * would pass the view width. Each row carries cellsPerItem int values and can be selected.
 */
public class ScrollingTextMenu {
	/** Header chars at the start of each items[] row, before its text. */
	private static final int HEADER = 4;

	private Font font;
	private int cellsPerItem;
	private int[] cells;
	/** Top of each row in content pixels; rowTop[count] is the content height. */
	private int[] rowTop;
	/**
	 * A '+' in a text row breaks the line until setMarker changes it; item rows ignore it.
	 */
	private char marker = '+';

	/**
	 * One array per row: [0] line count, [1] row width in pixels, [2] 1 for an item row and 0 for
	 * a text row, [3] index into lineTable of the row's first line, then the row's text.
	 */
	char[][] items;
	/** Line table: per line, its offset into the row's items[] array, then its length. */
	int[] lineTable = new int[32];
	int count;
	int lineHeight;
	/** Scroll step of nextPage; setArea sets it to the view height. */
	int pageHeight;
	/** Set when rows or the view changed and the lines must be broken again. */
	boolean dirty;
	int totalHeight;
	int viewX;
	int viewY;
	int viewWidth;
	int viewHeight;
	int scrollbarWidth;
	int scrollOffset;
	int maxScroll;
	boolean hasScrollbar;
	/** When set, paintItem frames the selected row. */
	boolean selectable = true;
	/** Graphics anchor of the text lines: its horizontal bits place them in the row. */
	int anchor = Graphics.TOP | Graphics.LEFT;
	/** Selected row, -1 for none. */
	int cursor = -1;
	/** Frames painted since the selection last moved; callers reset it after a move. */
	int holdTicks;

	public ScrollingTextMenu(int maxItems, int cellsPerItem, Font font) {
		this.font = font;
		this.cellsPerItem = cellsPerItem;
		// Flat, row-major cell store: with 3 cells per item, row 2 col 1 is cells[7]. clear does
		// not reset it.
		cells = new int[maxItems * cellsPerItem];
		items = new char[maxItems][];
		// One slot more than the rows, because rowTop[count] holds the content height.
		rowTop = new int[maxItems + 1];
		lineHeight = font.getHeight();
	}

	/**
	 * Appends a row and returns its index. An item row (asItem true) breaks only at '\n'; a text
	 * row also breaks at the marker character.
	 */
	public int addItem(String text, boolean asItem) {
		// Callers must keep fewer than maxItems rows; items has no slot past that.
		char[] row = new char[HEADER + text.length()];
		// Header chars 0, 1 and 3 stay zero until layout fills them.
		row[2] = (char) (asItem ? 1 : 0);
		text.getChars(0, text.length(), row, HEADER);
		items[count] = row;
		dirty = true;
		return count++;
	}

	/** Sets the character that breaks the lines of text rows. */
	public void setMarker(char marker) {
		this.marker = marker;
		dirty = true;
	}

	public void setCell(int row, int col, int value) {
		cells[row * cellsPerItem + col] = value;
	}

	public int getCell(int row, int col) {
		return cells[row * cellsPerItem + col];
	}

	/**
	 * Places the view; the rightmost scrollbarW pixels are kept for the scrollbar, and a page is
	 * the view's height.
	 */
	public void setArea(int x, int y, int w, int h, int scrollbarW) {
		viewX = x;
		viewY = y;
		viewWidth = w;
		viewHeight = h;
		scrollbarWidth = scrollbarW;
		// A page is the full view height, so nextPage(1) moves by exactly one screen.
		pageHeight = h;
		dirty = true;
	}

	/** Same as setArea with r = {x, y, width, height}. */
	public void setBounds(int[] r, int scrollbarW) {
		setArea(r[0], r[1], r[2], r[3], scrollbarW);
	}

	/** Removes every row and scrolls to the top; the cursor is kept for the next select. */
	public void clear() {
		// The old row arrays stay in items and are replaced by the next addItem; cells keep their
		// values.
		count = 0;
		scrollOffset = 0;
		dirty = true;
	}

	public void setAlign(int anchor) {
		this.anchor = anchor;
	}

	/** Breaks every row into lines and works out the row positions and the scroll range. */
	public void layout() {
		// Text width leaves out the scrollbar strip even when no scrollbar ends up shown.
		int width = viewWidth - scrollbarWidth;
		int lines = 0;
		int y = 0;
		for(int r = 0; r < count; r++) {
			char[] row = items[r];
			// Stored as a char, so widths up to 65535 survive; paint draws the row at this width.
			row[1] = (char) width;
			// Each line takes two ints in lineTable, so this is the doubled index of the row's
			// first line.
			row[3] = (char) (lines << 1);
			int first = lines;
			int start = HEADER;
			int lineWidth = 0;
			// Runs one past the last char so the final line is flushed.
			for(int i = HEADER; i <= row.length; i++) {
				boolean end = i == row.length;
				char c = end ? 0 : row[i];
				boolean brk = !end && (c == '\n' || (c == marker && row[2] == 0));
				int w = end || brk ? 0 : font.charWidth(c);
				// A char at the start of a line is always taken, even if wider than the view, so
				// no empty line is made for it. With width 50 and 10 px chars, "abcdefg" gives
				// "abcde" and "fg".
				if(!end && !brk && (lineWidth + w <= width || i == start)) {
					lineWidth += w;
					continue;
				}

				// Ends the line before i; a break character is dropped, a wide character starts
				// the next line. Text ending on a break adds no empty last line.
				if(!end || i > start || lines == first) {
					// At the end a line is added only for leftover text, or when the row has none
					// yet, so an empty row still gets one empty line and "a\n" gets just "a".
					lines = addLine(lines, start, i - start);
				}
				start = brk ? i + 1 : i;
				// An overflowing char opens the next line with its own width; a break char adds 0.
				lineWidth = w;
			}
			row[0] = (char) (lines - first);
			rowTop[r] = y;
			y += (lines - first) * lineHeight;
		}
		rowTop[count] = y;
		totalHeight = y;
		// With content 500 px high and a 300 px view, maxScroll is 200; content that fits gives 0.
		maxScroll = Math.max(0, totalHeight - viewHeight);
		hasScrollbar = maxScroll > 0;
		dirty = false;
		// Pulls the offset back when the content shrank below the old scroll position.
		scrollOffset = Math.min(scrollOffset, maxScroll);
	}

	/** Lays the rows out again if they or the view changed since the last layout. */
	private void ensureLayout() {
		if(dirty) {
			layout();
		}
	}

	/** Appends a line (offset, length) to lineTable and returns the new line count. */
	private int addLine(int lines, int offset, int length) {
		// Doubles the table whenever the next pair would not fit, so any number of lines can be
		// stored.
		if((lines << 1) + 2 > lineTable.length) {
			int[] grown = new int[lineTable.length << 1];
			System.arraycopy(lineTable, 0, grown, 0, lineTable.length);
			lineTable = grown;
		}
		lineTable[lines << 1] = offset;
		lineTable[(lines << 1) + 1] = length;
		return lines + 1;
	}

	/**
	 * Draws the visible rows clipped to the view (the clip is left set), then the scrollbar when
	 * the rows do not fit. Text is drawn in the current colour.
	 */
	public void paint(Graphics g, boolean focused) {
		ensureLayout();
		g.setClip(viewX, viewY, viewWidth, viewHeight);
		g.setFont(font);
		int selected = getSelected();
		for(int r = 0; r < count; r++) {
			// A row is drawn if any part of it overlaps the view.
			if(rowTop[r + 1] > scrollOffset && rowTop[r] < scrollOffset + viewHeight) {
				paintItem(r, g, viewX, viewY + rowTop[r] - scrollOffset, items[r][1], r == selected, focused);
			}
		}
		if(maxScroll > 0) {
			paintScrollbar(g);
		}
		// Counts every painted frame; callers reset it after moving the selection.
		holdTicks++;
	}

	/** Draws a row's lines at the anchor; a selected row of a selectable list gets a frame. */
	protected void paintItem(int index, Graphics g, int x, int y, int width, boolean selected, boolean focused) {
		char[] row = items[index];
		if(selected && selectable) {
			// Height is the row's line count times lineHeight, minus 1 so the frame stays inside
			// the row.
			g.drawRect(x, y, width - 1, row[0] * lineHeight - 1);
		}
		int tx = x;
		if((anchor & Graphics.HCENTER) != 0) {
			tx += width >> 1;
		} else if((anchor & Graphics.RIGHT) != 0) {
			tx += width;
		}
		// The vertical bits are forced to TOP because y is each line's top; drawChars needs a
		// horizontal bit too, so LEFT is added when none is set.
		int a = (anchor & (Graphics.HCENTER | Graphics.RIGHT | Graphics.LEFT)) | Graphics.TOP;
		if(a == Graphics.TOP) {
			a |= Graphics.LEFT;
		}
		for(int i = 0; i < row[0]; i++) {
			// row[3] is already doubled, so line i's pair starts at row[3] + 2i.
			int line = row[3] + (i << 1);
			g.drawChars(row, lineTable[line], lineTable[line + 1], tx, y + i * lineHeight, a);
		}
	}

	/** Draws a thumb in the scrollbar strip, sized and placed by the visible part. */
	protected void paintScrollbar(Graphics g) {
		// A strip of 2 px or less leaves no room for a thumb inside its 1 px margins.
		if(scrollbarWidth <= 2) {
			return;
		}
		int x = viewX + viewWidth - scrollbarWidth;
		// paint calls this only when maxScroll > 0, so totalHeight exceeds viewHeight here. A 100
		// px view over 400 px of content gives a 25 px thumb; 4 px is the least.
		int thumb = Math.max(4, viewHeight * viewHeight / totalHeight);
		g.drawLine(x + (scrollbarWidth >> 1), viewY, x + (scrollbarWidth >> 1), viewY + viewHeight - 1);
		// The thumb top moves from viewY to viewY + viewHeight - thumb as the offset goes from 0
		// to maxScroll.
		g.fillRect(x + 1, viewY + scrollOffset * (viewHeight - thumb) / maxScroll, scrollbarWidth - 2, thumb);
	}

	/** Scrolls down n pages. */
	public void nextPage(int n) {
		// A negative n scrolls up; setScroll keeps the result within range.
		scrollBy(n * pageHeight);
	}

	/** True when the last line is in view. */
	public boolean isAtEnd() {
		ensureLayout();
		return scrollOffset >= maxScroll;
	}

	public void scrollBy(int px) {
		setScroll(scrollOffset + px);
	}

	/** Sets the scroll position, kept within 0..maxScroll. */
	public void setScroll(int px) {
		ensureLayout();
		scrollOffset = Math.max(0, Math.min(px, maxScroll));
	}

	/** Returns the selected row, or -1 when there is none. */
	public int getSelected() {
		// After clear the cursor can point past count; it then reads as no selection.
		return cursor >= 0 && cursor < count ? cursor : -1;
	}

	/** Returns cell col of the selected row, or -1 when no row is selected. */
	public int getSelectedValue(int col) {
		int selected = getSelected();
		return selected < 0 ? -1 : getCell(selected, col);
	}

	/** Selects row i, kept within the rows (-1 when there are none), and scrolls it into view. */
	public void select(int i) {
		ensureLayout();
		if(count == 0) {
			cursor = -1;
			return;
		}
		cursor = Math.max(0, Math.min(i, count - 1));
		// Scrolls only as far as needed: a row above the view is brought to its top, a row below
		// it to its bottom.
		if(rowTop[cursor] < scrollOffset) {
			setScroll(rowTop[cursor]);
		} else if(rowTop[cursor + 1] > scrollOffset + viewHeight) {
			setScroll(rowTop[cursor + 1] - viewHeight);
		}
	}

	/** Moves the selection by d rows, stopping at the first and last row. */
	public void moveSelection(int d) {
		// From no selection (-1), a move of 1 selects row 0.
		select(cursor + d);
	}

	/** Returns the row under the screen point, or -1 outside the rows and on the scrollbar strip. */
	public int hitTest(int px, int py) {
		ensureLayout();
		// Points on the scrollbar strip hit no row.
		if(px < viewX || px >= viewX + viewWidth - scrollbarWidth || py < viewY || py >= viewY + viewHeight) {
			return -1;
		}
		// Turns the screen y into a content y by adding the scroll offset.
		int y = py - viewY + scrollOffset;
		for(int r = 0; r < count; r++) {
			if(y < rowTop[r + 1]) {
				return r;
			}
		}
		// Below the last row.
		return -1;
	}
}

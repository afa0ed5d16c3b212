/**
 * One gift slot. The gift flies in from the right edge at jumping height and leftwards; imageIndex
 * is -1 while the slot is empty. Gifts 0-5 are good for love, 6-11 bad.
 */
public final class FallingItem {
	// gift images are square, 16 pixels a side
	private static final int GIFT_SIZE = 16;
	// characters are 30 pixels wide and 60 tall; standing, their feet are 25 above the bottom
	private static final int CHAR_W = 30;
	private static final int CHAR_H = 60;
	private static final int CHAR_FEET = 25;

	int screenW;
	int screenH;
	int x;
	// bottom edge, as paintItem draws it BOTTOM|LEFT
	int y;
	int imageIndex = -1;
	boolean caught;

	public FallingItem(int screenW, int screenH) {
		this.screenW = screenW;
		this.screenH = screenH;
	}

	/**
	 * offset is -19..19. The lowest gift flies 6 pixels above a standing character's head, so
	 * only a jump reaches it.
	 */
	final void spawn(int offset, int imageIndex) {
		this.imageIndex = imageIndex;
		caught = false;
		x = screenW;
		y = screenH - CHAR_FEET - CHAR_H - 25 + offset;
	}

	/**
	 * The slot empties once the gift has left the screen or has been caught.
	 */
	final void move(int speed) {
		if (imageIndex != -1) {
			x -= speed;
			if (caught || x + GIFT_SIZE < 0)
				imageIndex = -1;
		}
	}

	final int collideLeft(int charY, int giftWidth) {
		return collide(10, charY, giftWidth);
	}

	final int collideRight(int charY, int giftWidth) {
		return collide(50, charY, giftWidth);
	}

	/**
	 * 100 for a good gift and -50 for a bad one when the gift's box meets the character standing
	 * at charX, charY above the ground; a gift counts once only.
	 */
	private int collide(int charX, int charY, int giftWidth) {
		int charBottom = screenH - CHAR_FEET - charY;
		if (caught || x >= charX + CHAR_W || x + giftWidth <= charX
				|| y - GIFT_SIZE >= charBottom || y <= charBottom - CHAR_H)
			return 0;
		caught = true;
		return imageIndex < 6 ? 100 : -50;
	}
}

/*
 * Draws text from one glyph sheet image by clipping to a single character cell and shifting the
 * whole image so that cell lands at the pen position, then advancing the pen. Digits, capitals and
 * punctuation use 6-pixel cells on rows at image y 10, 0 and 20. Lowercase letters sit on row 30
 * with per-letter widths. measureWidth estimates a string's width for centring using the static
 * letterSpacing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
	/**
	 * Pixels added after each lowercase glyph and once per gap when measuring; as a static int it
	 * is 0 until setDefaultSpacing runs.
	 */
	static int letterSpacing;
	
	/**
	 * Each entry is where that letter starts on the lowercase row, the sum of the widths before
	 * it; 'f' is 4 wide at 30, so 'g' starts at 34.
	 */
	static final int[] lowercaseOffsets = new int[] {
		0,6,12,18,24,30,34,40,46,49,52,58,62,69,74,80,86,92,96,101,105,110,116,123,129,135 };
	
	static final int[] lowercaseWidths = new int[] {
		6,6,6,6,6,4,6,6,3,3,6,4,7,5,6,6,6,4,5,4,5,6,7,6,6,6 };
	
	static {
		// unused width and offset tables
		int[] glyphWidths = {6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 5, 5, 7, 5, 6, 6, 6, 6, 6, 5, 6, 6, 7, 7, 7, 7, 5, 1, 5, 5, 5, 5, 5,
				5, 5, 5, 5, 5, 5, 5, 5, 5};
		int[] glyphOffsets = {0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 56, 61, 66, 73, 78, 84, 90, 96, 102, 108, 113, 119, 125, 132,
				139, 146, 0, 5, 6, 11, 16, 21, 26, 31, 36, 41, 46, 51, 56, 61, 66};
	}
	
	static void setDefaultSpacing(){
		letterSpacing = 1;
	}

    /**
     * Adds the table width for lowercase, 4 for space and 5 for anything else, then letterSpacing
     * once per gap between characters; with spacing 1, "Ab" gives 5 + 6 + 1 = 12.
     */
    private static int measureWidth(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
        	char c = text.charAt(i);
        	if (c >= 'a'  && c <= 'z') {
        		width += lowercaseWidths[text.charAt(i) - 'a'];
        	} else {
        		if (c == ' ') {
        			width += 4;
        		} else {
        			width += 5;
        		}
        	}
        }

        return letterSpacing * (text.length() - 1) + width;
    }	
	
	static void drawText(Graphics g, String text, int x, int y, int anchor, Image fontImage) {
    
        // anchor 20 centers the text horizontally on x
        if (anchor == 20) {
            // Moves the pen left by half the measured width; "Ab" at x 120 starts drawing at 114.
            x -= measureWidth(text) / 2;
        }		
		
		
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);

			// This range test selects '0' to '9'; the sheet is drawn at x - digit * 6 so that
			// digit's cell on row 10 falls inside the 5x9 clip, e.g. '3' at x 50 puts the image at
			// 32.
			if (c < ':' && c > '/') {
				g.setClip(x, y, 5, 9);
				g.drawImage(fontImage, x - (c - '0') * 6, y - 10, 0);
				x += 6;
			} else if (c > '@' &&  c < '[') {
				g.setClip(x, y, 5, 9);
				g.drawImage(fontImage, (x - (c - 'A') * 6), y, 0);
				x += 6;
			} else if (c > '`' &&  c < '{') {
				// Reached for 'a' to 'z': the clip uses the letter's own width and a 12-pixel
				// height, and anchor is passed on to drawImage, where 20 is TOP|LEFT in MIDP.
				int codeIndex = c - 'a';
				g.setClip(x, y, lowercaseWidths[codeIndex], 12);
				g.drawImage(fontImage, (x - lowercaseOffsets[codeIndex]), y - 30, anchor);
				x += lowercaseWidths[codeIndex] + letterSpacing;
			} else switch (c) {
				// Punctuation shares row 20, each symbol at its own fixed column; '.' advances
				// only 2 pixels.
				case '.':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, x, y - 20, 0);
					x += 2;
					break;
				case ' ':
					x += 5;
					break;
				case ':':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 60), y - 20, 0);
					x += 6;
					break;
				case ';':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 66), y - 20, 0);
					x += 6;
					break;
				case '<':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 102), y - 20, 0);
					x += 6;
					break;
				case '=':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 108), y - 20, 0);
					x += 6;
					break;
				case '>':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 114), y - 20, 0);
					x += 6;
					break;
				case '?':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 12), y - 20, 0);
					x += 6;
					break;
				case '@':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 24), y - 20, 0);
					x += 6;
					break;
				case '\'':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 30), y - 20, 0);
					x += 4;
					break;
				case '(':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 48), y - 20, 0);
					x += 6;
					break;
				case ')':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 54), y - 20, 0);
					x += 6;
					break;
				case '{':
					// The two brace glyphs use an 8x4 cell at column 143, on rows 25 and 20.
					g.setClip(x, y, 8, 4);
					g.drawImage(fontImage, (x - 143), y - 25, 0);
					x += 6;
					break;
				case '}':
					g.setClip(x, y, 8, 4);
					g.drawImage(fontImage, (x - 143), y - 20, 0);
					x += 6;
					break;
				case '!':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 18), y - 20, 0);
					x += 6;
					break;
				case '#':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 90), y - 20, 0);
					x += 6;
					break;
				case '|':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 120), y - 20, 0);
					x += 6;
					break;
				case '^':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 138), y - 20, 0);
					x += 6;
					break;
				case '$':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 126), y - 20, 0);
					x += 6;
					break;
				case '%':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 78), y - 20, 0);
					x += 6;
					break;
				case '&':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 132), y - 20, 0);
					x += 6;
					break;
				case '*':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 84), y - 20, 0);
					x += 6;
					break;
				case '+':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 96), y - 20, 0);
					x += 6;
					break;
				case ',':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 6), y - 20, 0);
					x += 6;
					break;
				case '-':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 36), y - 20, 0);
					x += 6;
					break;
				case '/':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 72), y - 20, 0);
					x += 6;
					break;
				case '_':
					g.setClip(x, y, 5, 9);
					g.drawImage(fontImage, (x - 42), y - 20, 0);
					x += 6;
					break;
				default:
					// Characters without a glyph draw nothing and only move the pen 5 pixels.
					x += 5;
					break;
			}
		}
		
		// Restores a 240x320 clip so later drawing is not confined to the last glyph cell.
		g.setClip(0, 0, 240, 320);
	}
}

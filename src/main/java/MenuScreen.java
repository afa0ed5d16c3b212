/*
 * Holds the text for menu, information and bonus-question screens and draws it through BitmapFont,
 * centred on the screen width. loadMenu and loadQuestion replace the string arrays. The draw
 * methods then render a window of rows starting at scrollTop or answerScrollTop, with blinking
 * arrows when a list is longer than the window. The select and scroll methods move the highlight
 * or the window. The owner must assign graphics and fontImage before any drawing, since the
 * constructor sets neither.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
	int screenWidth;
	int screenHeight;
	
	Graphics graphics;
	BitmapFont font;
	Image fontImage;
	// values for menu management
	int scrollTop = 0;
	/**
	 * Flipped on every drawScrollArrows call for a long list, so the end-of-list arrow appears on
	 * alternate frames; item and answer lists share this flag.
	 */
	boolean arrowBlink = false;
	// highlighted item
	int selectedIndex = 0;
	// values for answer list
	int answerScrollTop = 0;
	
	// string arrays to hold questiones and answers
	String[] questionLines;
	/**
	 * Three entries per question; drawBonusQuestion reads indices 0 to 2.
	 */
	String[] choiceLabels;

	/**
	 * Current menu or text list; other methods rely on fixed positions in it, such as index 2 for
	 * the sound entry and 12 and 13 for the category footers.
	 */
	String[] items;
	
	// lines of the answer list
	String[] answers;
	
	final void drawText(String text, int x, int y) {
		BitmapFont.drawText(graphics, text, x, y, 20, fontImage);
	}
	
	/**
	 * Draws up to rows entries starting at scrollTop, centred and space pixels apart. Rows
	 * past the end of items are skipped, so short lists are fine.
	 */
	final void drawItemList(int top, int space, int rows) {
		// draw the menu items
		for (int a = 0; a < rows; ++a) {
			if ((a + scrollTop) < items.length)
				drawText(items[a + scrollTop], screenWidth / 2, top + (a * space));
		}
		
		drawScrollArrows(items.length, rows, scrollTop);
	}
	
	private void drawScrollArrows(int length, int rows, int top) {
		// draw arrow marks ^ and V to show scrollable menu
		if (length > rows) {
			// at the top (index 0), show only a blinking V
			if (top == 0) {
				if (arrowBlink)
					drawDownArrow(screenHeight - 14);
			}
			
			// at the bottom (index >= length - rows), show only a blinking ^
			else if (top >= (length - rows)) {
				if (arrowBlink)
					drawUpArrow(screenHeight - 20);
			}
			
			// at all other positions (when list is scrollable), show both ^ and V
			else {
				// In the middle both arrows are drawn steadily, without the blink test.
				drawDownArrow(screenHeight - 14);
				drawUpArrow(screenHeight - 20);
			}
			
			// toggle blink for arrows
			arrowBlink = !arrowBlink;
		}
	}
	
	private void drawUpArrow(int yPos) {
		for (int a = 0; a < 4; ++a) {
			// Row a spans 2a+1 pixels at yPos + a, giving rows of 1, 3, 5 and 7 pixels that widen
			// downward into an upward arrow.
			graphics.drawLine((screenWidth / 2) - a,         yPos + (a    ) ,
					(screenWidth / 2) + a,         yPos + (a    ));
		}
	}

	private void drawDownArrow(int yPos) {
		for (int a = 0; a < 4; ++a) {
			// Same rows mirrored: row a sits at yPos + 3 - a, so the 7-pixel row is on top and the
			// point at yPos + 3.
			graphics.drawLine((screenWidth / 2) - a,         yPos + (-a + 3) ,
					(screenWidth / 2) + a,         yPos + (-a + 3));
		}
	}	
	
	final void loadMenu(final int menuType) {
		// Each new list starts at its first row; only the pause menu also resets the highlight to
		// its first entry.
		scrollTop = 0;
		
		switch (menuType)
		{
		// main menu
		case 0:
			// Index 2 is rewritten by setSoundLabel, so the sound entry must stay third.
			items = new String[] { 
					"START GAME",
					"INSTRUCTIONS",
					"SOUND OFF",
					"TOP SCORE",
					"GLOBAL SCORECARD",
					"ABOUT ACMEGAMES",
					"EXIT" };		
		break;
		
		// pause menu
		case 1:
			selectedIndex = 0;
			
			items = new String[] { 
					"CONTINUE",
					"NEW GAME",
					"MAIN MENU",
					"EXIT" };
		break;
		
		// instructions
		case 2:
			items = new String[] {
					"Press Key '1' for",
					"the boy and Key '2'",
					"for the girl to",
					"jump and catch the",
					"gifts flying by.",
					
					// separator
					"",
					
					// good catches
					"You win 100 bonus",
					"points every time",
					"you catch any GOOD",		
					"FOR LOVE ITEMS,",
					"which include:",		
					"iPod's, handbags,",
					"chocolates, stuffed",
					"toys, mobile phones,",
					"digi-cams and",
					"jewelry",
					
					// separator
					"",
					
					// bad catches
					"You lose 50 points",
					"every time you",
					"catch any BAD FOR",		
					"LOVE ITEMS, which",
					"include: junk food,",		
					"cigarettes,",
					"caffeine, alcohol,",
					"knives, lighter",
					"and canned food.",
					
					// separator
					"",
					
					// level goal
					"Collect a minimum",
					"total of 1000",
					"points for both",
					"characters to move",
					"to the next level",		
					
					// separator
					"",
					
					// bonus catches
					"Catch special",
					"combinations to",
					"get BONUS points." };
		break;
		
		// global scorecard
		case 3:
			items = new String[] { 
					"Retrieval of Global",
					"Scorecard depends",
					"on carrier network",
					"and handset",
					"compatibility" };
		break;
		
		// about
		case 4:
			items = new String[] { 
					"Did you know that",
					"Fugu is a fatal",
					"delicacy? Now",
					"experience the",
					"same heart",
					"pounding but yet",
					"deliciously",
					"prepared menu",
					"of games @",
					"www.acmegames.example.",
					"What r u waiting",
					"for? Get Hooked!" };
		break;
		
		// score submission
		case 5:
			items = new String[] { 
					"Submit your score",
					"to compete with",
					"gamers all around",
					"the globe. (This",
					"feature will depend",
					"on carrier networks",
					"and handset",
					"compatibility)" };
		break;	
			
		// category list
		case 6:
			// Order matters to drawCategoryPanel: 0 to 5 appear as good items, 6 to 11 as bad, and
			// 12 and 13 are the footer lines of the good and bad panels.
			items = new String[] { 
					"Ipod", "Hand Bag", "Chocolate", "Soft Toy", 
					"Mobile Phone", "Digicam", 
					"Junk Food", "Cigarettes", 
					"Caffeine", "Knife", "Lighter", "Canned Food", 
					"Jewelry", "Alcohol" };
		break;
		}
	}
	
	/**
	 * Loads bonus question number index, 0 to 7, and puts the answer list back at its top. The
	 * right choices follow GameCanvas.answerPattern.
	 */
	final void loadQuestion(final int index) {
		answerScrollTop = 0;
		
		// An index outside 0 to 7 matches no case and keeps the previous question's arrays.
		switch (index)
		{
		case 0:
			questionLines = new String[] { "Which gift is", "GOOD FOR LOVE?" };
			choiceLabels = new String[] { "Junk Food", "Chocolate", "Knife" };
			answers = new String[] {
					"The answer is 2.",
					"Chocolate is good",
					"for love, while",
					"junk food and",
					"knives are bad." };
		break;
		
		case 1:
			questionLines = new String[] { "Which gift is", "BAD FOR LOVE?" };
			choiceLabels = new String[] { "Cigarettes", "Hand Bag", "Soft Toy" };
			answers = new String[] {
					"The answer is 1.",
					"Cigarettes are bad",
					"for love, while",
					"handbags and soft",
					"toys are good." };
		break;
		
		case 2:
			questionLines = new String[] { "Which gift wins", "you 100 points?" };
			choiceLabels = new String[] { "Lighter", "Ipod", "Caffeine" };
			answers = new String[] {
					"The answer is 2.",
					"An iPod is good",
					"for love, while",
					"lighters and",
					"caffeine are bad." };
		break;
		
		case 3:
			questionLines = new String[] { "Which gift costs", "you 50 points?" };
			choiceLabels = new String[] { "Jewelry", "Digicam", "Alcohol" };
			answers = new String[] {
					"The answer is 3.",
					"Alcohol is bad",
					"for love, while",
					"jewelry and",
					"digi-cams are good." };
		break;
		
		case 4:
			questionLines = new String[] { "Which gift is", "GOOD FOR LOVE?" };
			choiceLabels = new String[] { "Canned Food", "Mobile Phone", "Cigarettes" };
			answers = new String[] {
					"The answer is 2.",
					"A mobile phone is",
					"good for love, while",
					"canned food and",
					"cigarettes are bad." };
		break;
		
		case 5:
			questionLines = new String[] { "Which gift is", "BAD FOR LOVE?" };
			choiceLabels = new String[] { "Chocolate", "Caffeine", "Jewelry" };
			answers = new String[] {
					"The answer is 2.",
					"Caffeine is bad",
					"for love, while",
					"chocolates and",
					"jewelry are good." };
		break;
		
		case 6:
			questionLines = new String[] { "Which gift is", "GOOD FOR LOVE?" };
			choiceLabels = new String[] { "Soft Toy", "Knife", "Lighter" };
			answers = new String[] {
					"The answer is 1.",
					"A soft toy is good",
					"for love, while",
					"knives and lighters",
					"are bad." };
		break;
		
		case 7:
			questionLines = new String[] { "Which gift costs", "you 50 points?" };
			choiceLabels = new String[] { "Junk Food", "Hand Bag", "Ipod" };
			answers = new String[] {
					"The answer is 1.",
					"Junk food is bad",
					"for love, while",
					"handbags and iPods",
					"are good." };
		break;
		}
	}
	
	final void drawItemsHighlighted(int top,int space,Image normalImage,Image highlightImage) {
		// Draws every item with no scroll window, swapping fontImage per row so only selectedIndex
		// uses highlightImage; fontImage keeps the last row's image afterwards.
		for (int a = 0; a < items.length; ++a) {
			fontImage = (a == selectedIndex) ? highlightImage : normalImage; 
			
			drawText(items[a], screenWidth / 2, top + (a * space));
		}
	}
	
	final void selectPrevious() {
		// Wraps from the first entry to the last, e.g. 0 becomes 3 in the four-item pause menu.
		selectedIndex = (selectedIndex == 0 ? items.length : selectedIndex) - 1;
	}
	
	final void selectNext() {
		// Wraps from the last entry back to 0.
		selectedIndex = selectedIndex == items.length - 1 ? 0 : selectedIndex + 1;
	}
	
	final void scrollItemsUp() {
		if (scrollTop > 0)
			scrollTop--;
	}
	
	final void scrollItemsDown() {
		if (scrollTop < items.length - 5)
			scrollTop++;
	}
	
	final void setSoundLabel(boolean isSoundOn) {
		// Writes index 2 of whatever list is loaded, so it belongs after loadMenu(0); the label
		// names the action, offering SOUND ON while sound is off.
		items[2] = isSoundOn ? "SOUND OFF" : "SOUND ON";
	}
	
	// functions for the bonus question screen
	final void drawBonusQuestion() {
		drawText("BONUS QUESTION", screenWidth / 2, 100);
		
		// draw the question
		drawText(questionLines[0], screenWidth / 2, 115);
		drawText(questionLines[1], screenWidth / 2, 130);
		
		// draw the options
		for (int i = 0; i < 3; ++i) {
			// Choice numbers sit at x 30 and labels are centred at x 130, 22 pixels apart from y
			// 150.
			drawText("" + (i + 1), 30, 150 + (i * 22));
			drawText(choiceLabels[i], 130, 150 + (i * 22));
		}
	}
	
	final void drawAnswerList() {
		// draw the menu items
		for (int a = 0; a < 4; ++a) {
			// Four rows from y 230, 16 pixels apart; every answer has five lines, so the window
			// scrolls by at most one.
			if ((a + answerScrollTop) < answers.length)
				drawText(answers[a + answerScrollTop], screenWidth / 2, 230 + (a * 16));
		}
		
		drawScrollArrows(answers.length, 4, answerScrollTop);
	}
	
	final void drawCorrectAnswer() {
		drawText("Correct Answer", screenWidth / 2, 240);		
		drawText("Well Done!! You win 500 bonus points", screenWidth / 2, 260);	
	}
	
	final void scrollAnswersUp() {
		if (answerScrollTop > 0)
			answerScrollTop--;
	}
	
	final void scrollAnswersDown() {
		// Stops once answerScrollTop reaches answers.length - 4, the last full page of four rows.
		if (answerScrollTop < answers.length - 4)
			answerScrollTop++;
	}
	
	public MenuScreen(int width,int height) {
		screenWidth = width;
		screenHeight = height;
		font = new BitmapFont();
		// letterSpacing is static, so this sets spacing for all BitmapFont text, not only this
		// screen.
		BitmapFont.setDefaultSpacing();
	}	
	
	final void drawYesNoPrompt() {
		// Up to ten rows from y 100, 20 pixels apart, above the two prompt labels in the bottom
		// corners.
		drawItemList(100, 20, 10);
		drawText("Yes(*)", 30, screenHeight - 20);
		drawText("No(#)", screenWidth - 30, screenHeight - 20);
	}
	
	final void drawContinueBackPrompt() {
		drawItemList(100, 20, 10);
		drawText("Continue(*)", 35, screenHeight - 20);
		drawText("Back(#)", screenWidth - 30, screenHeight - 20);
	}

	final void drawCategoryPanel(final int category) {
		final int CATEGORY_PAN_H = 6;
		final int CATEGORY_PAN_SPACE = 26;
		
		int top = 96;
		if (category == 0)
		{
			drawText("Good for Love", screenWidth / 2, top);
			drawText(items[12], screenWidth / 2, top + 174);
			
		}
		else if (category == 1)
		{
			drawText("Bad for Love", screenWidth / 2, top);
			drawText(items[13], screenWidth / 2, top + 174);
		}
			
		// Category 0 draws items 0 to 5 and category 1 items 6 to 11, at y 114, 140 and on in
		// 26-pixel steps up to 244, with the footer line at 270.
		int iStart = category * CATEGORY_PAN_H;
		
		for (int i = 0; i < CATEGORY_PAN_H; ++i)
			drawText(items[i + iStart], screenWidth / 2, top + CATEGORY_PAN_SPACE * i + 22 - 4);
	}
	
}

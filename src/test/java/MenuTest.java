/*
 * Drives the main menu in the emulated phone. Two text pages are opened by their menu index,
 * scrolled down and then up with one key press per line, and left with FIRE. START GAME is then
 * stepped through its pages into play. One MIDlet serves the whole class, so each test first
 * returns to the main menu itself.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /** Opens a text page from the main menu, scrolls it to both ends and goes back with FIRE. */
    private static void scrollPage(int item, int state, int lines, int lastTop) {
        MenuScreen menu = Phone.canvas.menuScreen;
        Phone.midlet.showMainMenu();
        Phone.choose(item);
        assertEquals(state, Phone.canvas.state);
        assertEquals(lines, menu.items.length);
        for (int i = 0; i < lines; i++) {
            // As many DOWN presses as the page has lines are enough to reach the bottom, so
            // scrollTop must have stopped at lastTop instead of running past it.
            Phone.action(Canvas.DOWN);
        }
        assertEquals(lastTop, menu.scrollTop);
        for (int i = 0; i < lines; i++) {
            Phone.action(Canvas.UP);
        }
        assertEquals(0, menu.scrollTop);
        Phone.action(Canvas.FIRE);
        // Back on the main menu: state 2 with 7 items, the same values StartTest sees after the
        // intro.
        assertEquals(2, Phone.canvas.state);
        assertEquals(7, menu.items.length);
    }

    @Test
    public void instructionsScrollAndFireGoesBack() {
        scrollPage(1, 9, 36, 31);
    }

    @Test
    public void aboutScrollsAndFireGoesBack() {
        scrollPage(5, 12, 12, 7);
    }

    @Test
    public void startGameShowsGiftPagesThenLevelTitleThenPlay() {
        GameCanvas canvas = Phone.canvas;
        Phone.midlet.showMainMenu();
        Phone.choose(0);
        // FIRE turns giftPage from 0 to 1; on the second page FIRE opens state 8 with level 0, and
        // the next FIRE enters play in state 3 with totalScore 0.
        assertEquals(5, canvas.state);
        assertEquals(0, canvas.giftPage);
        Phone.action(Canvas.FIRE);
        assertEquals(1, canvas.giftPage);
        Phone.action(Canvas.FIRE);
        assertEquals(8, canvas.state);
        assertEquals(0, canvas.level);
        Phone.action(Canvas.FIRE);
        assertEquals(3, canvas.state);
        assertEquals(0, canvas.totalScore);
    }
}

/*
 * Starts the MIDlet and checks the state the loading screen leaves behind. It then checks the main
 * menu's highlight, which wraps: UP from item 0 goes to item 6, the last of 7, and DOWN from there
 * returns to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void loadingPassesToIntroAndFireOpensMenuWhoseHighlightWraps() throws Exception {
        Phone.start();
        GameCanvas canvas = Phone.canvas;
        // the loading bar grew 5 px a paint for 20 paints
        assertEquals(100, canvas.frameCounter);
        // The FullCanvas stub switches to full-screen mode, so the canvas gets the device's whole
        // 240x320.
        assertEquals(240, canvas.screenW);
        assertEquals(320, canvas.screenH);
        // every sound loaded, the last one too
        assertNotNull(canvas.bgmBadPlayer);
        // After loading, the canvas is still the current screen, now showing the intro.
        assertEquals(canvas, Phone.midlet.display.getCurrent());

        Phone.action(Canvas.FIRE);
        assertEquals(2, canvas.state);
        assertEquals(7, canvas.menuScreen.items.length);
        assertEquals(0, canvas.menuScreen.selectedIndex);
        Phone.action(Canvas.UP);
        assertEquals(6, canvas.menuScreen.selectedIndex);
        Phone.action(Canvas.DOWN);
        assertEquals(0, canvas.menuScreen.selectedIndex);
        Phone.action(Canvas.DOWN);
        assertEquals(1, canvas.menuScreen.selectedIndex);
    }
}

/*
 * Checks that main menu item 2 toggles soundOn, and that its label names what the next choice of
 * it will do, also after the instructions page and after showMainMenu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SoundTest {
    @Test
    public void soundLabelNamesTheActionAfterOtherPages() throws Exception {
        Phone.start();
        GameCanvas canvas = Phone.canvas;
        Phone.midlet.showMainMenu();
        Phone.choose(2);
        // After the first choice soundOn is false and the label offers SOUND ON.
        assertFalse(canvas.soundOn);
        assertEquals("SOUND ON", canvas.menuScreen.items[2]);

        Phone.choose(1);
        Phone.action(Canvas.FIRE);
        // Neither the instructions page nor showMainMenu rebuilds the label out of step with
        // soundOn.
        assertEquals("SOUND ON", canvas.menuScreen.items[2]);
        // the way back from a message or the end of a game
        Phone.midlet.showMainMenu();
        assertEquals("SOUND ON", canvas.menuScreen.items[2]);

        Phone.choose(2);
        assertTrue(canvas.soundOn);
        assertEquals("SOUND OFF", canvas.menuScreen.items[2]);
    }
}

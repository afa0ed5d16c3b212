import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.start();
        Phone.midlet.showMainMenu();
        Phone.choose(6);
        // the emulator's launcher takes over once the MIDlet has called notifyDestroyed
        assertNotSame(Phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}

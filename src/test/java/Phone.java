import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the JNJ MIDlet in MicroEmulator's headless device at 240x320 and presses its keys. Each
 * test class runs in a JVM of its own, so each gets a fresh MIDlet and an empty memory RMS.
 */
final class Phone {
    static JNJ midlet;
    static GameCanvas canvas;

    /**
     * Returns once the loading screen has passed to the intro. jadArgs may name a JAD with
     * --propertiesjad.
     */
    static void start(String... jadArgs) throws InterruptedException {
        String[] args = {"--appclassloader", "system", "--resizableDevice", "240", "320", "JNJ"};
        String[] all = new String[args.length + jadArgs.length];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(jadArgs, 0, all, args.length, jadArgs.length);
        Headless.main(all);
        midlet = (JNJ) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.mainScreen;
        waitFor("intro screen", () -> canvas.state == 1);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    static void key(int keyCode) {
        canvas.keyPressed(keyCode);
    }

    static void action(int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    /** Moves the main menu's highlight to index and presses FIRE. */
    static void choose(int index) {
        while (canvas.menuScreen.selectedIndex != index) {
            action(Canvas.DOWN);
        }
        action(Canvas.FIRE);
    }

    /** START GAME from the main menu, through the gift overview and the level 1 title, into play. */
    static void startPlaying() {
        midlet.showMainMenu();
        choose(0);
        action(Canvas.FIRE);
        action(Canvas.FIRE);
        action(Canvas.FIRE);
    }
}

/*
 * MIDlet that builds the game canvas and message screen up front, shows the canvas once startApp
 * has fetched the Display, switches screens through showMainMenu and showMessage, and ends itself
 * in quitGame.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class JNJ extends MIDlet {
	Display display = null;
	GameCanvas mainScreen = new GameCanvas(this);
	HighScoreTable messageScreen = new HighScoreTable(this);

	public void startApp() {
		if(display == null)
			display = Display.getDisplay(this);
		
		display.setCurrent(mainScreen);
	}
	
	public void pauseApp() {}
	public void destroyApp(boolean unconditional) {}
	
	public final void quitGame() {
		destroyApp(true);
		notifyDestroyed();
	}

	final void showMessage(String msg) {
		messageScreen.message = msg;
		messageScreen.show();
	}

	final void showMainMenu() {
		mainScreen.returnToMenu();
		display.setCurrent(mainScreen);
	}
}

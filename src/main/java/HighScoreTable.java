import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The local top 5, kept in a RecordStore, and the global scorecard on the score server named by
 * the JNJ-Score-URL property. As a form it shows messages and asks the player's name.
 * Modes:
 * 0: read the global scorecard
 * 1: message
 * 2: ask the name, then keep the score and send it to the server
 * 3: ask the name only when the score makes the top 5, and keep it there
 */
public final class HighScoreTable extends Form implements CommandListener, Runnable {
	JNJ midlet;
	int mode;
	String message;
	TextField nameField;

	// local top 5, highest first
	String[] names = new String[5];
	int[] scores = new int[5];
	// at most ten "NAME SCORE" lines from the server
	String[] globalScores = new String[0];

	public HighScoreTable(JNJ midlet) {
		super("JNJ");
		this.midlet = midlet;
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
		for (int i = 0; i < 5; i++)
			names[i] = "---";
		try {
			RecordStore store = RecordStore.openRecordStore("top5", true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < 5; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	final void show() {
		mode = 1;
		deleteAll();
		append(message);
		midlet.display.setCurrent(this);
	}

	final void setMode(int newMode) {
		mode = newMode;
		if (mode == 0) {
			new Thread(this).start();
		} else if (mode == 3 && midlet.mainScreen.totalScore <= scores[4]) {
			// not a top 5 score, so there is no name to keep
			midlet.showMainMenu();
		} else {
			deleteAll();
			nameField = new TextField("Your name", "", 10, TextField.ANY);
			append(nameField);
			midlet.display.setCurrent(this);
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (mode == 1) {
			midlet.showMainMenu();
			return;
		}
		addScore(nameField.getString(), midlet.mainScreen.totalScore);
		if (mode == 2)
			new Thread(this).start();
		else
			midlet.showMainMenu();
	}

	/**
	 * Puts the score in its place when it beats the fifth entry, dropping the last, and saves
	 * the top 5.
	 */
	final void addScore(String name, int score) {
		int i = 5;
		while (i > 0 && score > scores[i - 1]) {
			if (i < 5) {
				names[i] = names[i - 1];
				scores[i] = scores[i - 1];
			}
			i--;
		}
		if (i == 5)
			return;
		names[i] = name;
		scores[i] = score;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int j = 0; j < 5; j++) {
				out.writeUTF(names[j]);
				out.writeInt(scores[j]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("top5", true);
			if (store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Talks to the score server: mode 0 reads the scorecard, mode 2 sends "NAME SCORE".
	 */
	public void run() {
		HttpConnection conn = null;
		try {
			conn = (HttpConnection) Connector.open(midlet.getAppProperty("JNJ-Score-URL"));
			if (mode == 2) {
				conn.setRequestMethod(HttpConnection.POST);
				OutputStream out = conn.openOutputStream();
				out.write((nameField.getString() + " " + midlet.mainScreen.totalScore).getBytes());
				out.close();
			}
			if (conn.getResponseCode() != HttpConnection.HTTP_OK)
				throw new Exception("server answered " + conn.getResponseCode());
			if (mode == 2) {
				midlet.showMessage("Your score was sent.");
				return;
			}
			// one entry a line
			String[] lines = new String[10];
			int count = 0;
			StringBuffer line = new StringBuffer();
			InputStream in = conn.openInputStream();
			for (int ch = in.read(); count < 10 && ch != -1; ch = in.read()) {
				if (ch != '\n') {
					line.append((char) ch);
				} else {
					lines[count++] = line.toString().trim();
					line.setLength(0);
				}
			}
			in.close();
			if (count < 10 && line.length() > 0)
				lines[count] = line.toString().trim();
			globalScores = lines;
			midlet.mainScreen.state = GameCanvas.STATE_GLOBALSCORE;
			midlet.display.setCurrent(midlet.mainScreen);
		} catch (Exception e) {
			midlet.showMessage((mode == 2 ? "Your score was not sent: " : "No global scorecard: ") + e.getMessage());
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
	}
}

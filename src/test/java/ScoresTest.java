/*
 * Tests the local top 5 and the global scorecard. start finds a free port by opening and closing a
 * ServerSocket on port 0. It writes a temporary JAD whose JNJ-Score-URL points at localhost on
 * that port, and starts the MIDlet with it. The ScoreServer stub runs only inside the test that
 * needs it, so in the others the connection fails. endGame puts the canvas straight into state 13
 * and presses an answer key. enterName waits for the name form and calls commandAction directly,
 * as OK would.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ScoresTest {
    private static int port;
    private static GameCanvas canvas;
    private static HighScoreTable table;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File jad = File.createTempFile("JNJ", ".jad");
        jad.deleteOnExit();
        try (FileWriter out = new FileWriter(jad)) {
            out.write("JNJ-Score-URL: http://localhost:" + port + "/scores\n");
        }
        Phone.start("--propertiesjad", jad.getPath());
        canvas = Phone.canvas;
        table = Phone.midlet.messageScreen;
    }

    /** Ends a game with total points at the end-of-game prompt and answers it with key. */
    private static void endGame(int total, int key) {
        canvas.totalScore = total;
        canvas.state = 13;
        Phone.key(key);
    }

    /** Types the name and presses OK on the form. */
    private static void enterName(String name) throws InterruptedException {
        showing(table);
        table.nameField.setString(name);
        table.commandAction(null, table);
    }

    private static void showing(Object screen) throws InterruptedException {
        Phone.waitFor("shown: " + screen, () -> Phone.midlet.display.getCurrent() == screen);
    }

    @Test
    public void topFiveKeepsQualifyingScoresInPlaceAndSurvivesRestart() throws Exception {
        // Empty slots hold 0. The scores build up as 300, then 500 300, then 500 300 100, then 500
        // 400 300 100, then 500 400 300 200 100. Each total beats the fifth entry at its turn, so
        // the name form always appears. 350 then pushes out 100.
        int[] totals = {300, 500, 100, 400, 200, 350};
        for (int i = 0; i < totals.length; i++) {
            endGame(totals[i], Canvas.KEY_POUND);
            enterName("P" + totals[i]);
            assertEquals(2, canvas.state);
        }
        // too low: no name asked, straight back to the menu
        endGame(150, Canvas.KEY_POUND);
        // 150 is not above 200, the fifth score, so the menu returns without the form.
        showing(canvas);
        assertEquals(2, canvas.state);

        // The constructor reads record 1 of the top5 store, so this checks what addScore saved
        // rather than the arrays in memory.
        HighScoreTable reread = new HighScoreTable(Phone.midlet);
        assertArrayEquals(new int[] {500, 400, 350, 300, 200}, reread.scores);
        assertArrayEquals(new String[] {"P500", "P400", "P350", "P300", "P200"}, reread.names);
    }

    @Test
    public void submittedScoreComesBackOnTheGlobalScorecard() throws Exception {
        HttpServer server = ScoreServer.start(port);
        try {
            // STAR at the prompt asks a name. OK then keeps the score and posts "ANN 1800" from a
            // new thread, whose success message the test waits for.
            endGame(1800, Canvas.KEY_STAR);
            enterName("ANN");
            Phone.waitFor("sent", () -> "Your score was sent.".equals(table.message));
            assertEquals(1800, table.scores[0]);
            // OK on the message form, in mode 1, returns to the main menu.
            table.commandAction(null, table);
            assertEquals(2, canvas.state);

            Phone.choose(4);
            // Item 4 opens state 11. STAR there reads the scorecard in mode 0 on a new thread,
            // which switches to state 15 once globalScores holds the server's lines. The stub
            // keeps the list highest first.
            assertEquals(11, canvas.state);
            Phone.key(Canvas.KEY_STAR);
            Phone.waitFor("global scorecard", () -> canvas.state == 15);
            assertEquals("ANN 1800", table.globalScores[0]);
            Phone.action(Canvas.FIRE);
            assertEquals(2, canvas.state);
        } finally {
            // stop(0) closes the server, so the port refuses connections again.
            server.stop(0);
        }
    }

    @Test
    public void serverDownEndsInAMessageWhoseOkReturnsToTheMenu() throws Exception {
        // The message is cleared first, so the wait sees only the message from this run.
        table.message = null;
        Phone.midlet.showMainMenu();
        Phone.choose(4);
        Phone.key(Canvas.KEY_STAR);
        Phone.waitFor("message", () -> table.message != null);
        // With no server on the port, run's catch reports a text beginning "No global scorecard".
        assertTrue(table.message, table.message.startsWith("No global scorecard"));
        showing(table);
        // OK in message mode leads back to the main menu, and the canvas is shown again.
        table.commandAction(null, table);
        assertEquals(2, canvas.state);
        showing(canvas);
    }
}

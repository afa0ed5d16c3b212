/*
 * Plays all five levels in one MIDlet, passing each with 1000 points and then answering its
 * question: correctly on even levels, wrongly on odd ones. The running total checks that a pass
 * adds 1000 and a right answer adds 500 more. After the answer, FIRE opens the next level's title,
 * state 8. After the fifth level it opens the end prompt, state 13.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class QuestionTest {
    private static GameCanvas canvas;

    /** Plays the current level to its end with 1000 points, then FIRE on the scorecard. */
    private static void passLevel() throws InterruptedException {
        // p1 + p2 = 1000. With FIRE on level over and on the scorecard this reaches question state
        // 6, where PlayTest's 500 reached state 13.
        canvas.p1 = 600;
        canvas.p2 = 400;
        canvas.timer = 990;
        Phone.waitFor("level over", () -> canvas.state == 16);
        Phone.action(Canvas.FIRE);
        Phone.action(Canvas.FIRE);
        assertEquals(6, canvas.state);
    }

    @Test
    public void passedLevelsAskAQuestionThenOpenTheNextLevelUntilTheEndPrompt() throws Exception {
        Phone.start();
        canvas = Phone.canvas;
        MenuScreen menu = canvas.menuScreen;
        Phone.startPlaying();
        int total = 0;
        for (int level = 0; level < 5; level++) {
            passLevel();
            total += 1000;
            // The digit key is KEY_NUM0 plus the choice.
            int right = canvas.answerPattern[canvas.questionIndex];
            if (level % 2 == 0) {
                Phone.key(Canvas.KEY_NUM0 + right);
                total += 500;
                assertEquals(2, canvas.quizState);
            } else {
                // right % 3 + 1 always names another choice: 1 gives 2, 2 gives 3 and 3 gives 1,
                // so quizState becomes 1, not 2, and no 500 is added.
                Phone.key(Canvas.KEY_NUM0 + right % 3 + 1);
                assertEquals(1, canvas.quizState);
                // the answer list names the right choice and scrolls
                assertEquals("The answer is " + right + ".", menu.answers[0]);
                Phone.action(Canvas.DOWN);
                // DOWN moves answerScrollTop to 1 and UP brings it back to 0.
                assertEquals(1, menu.answerScrollTop);
                Phone.action(Canvas.UP);
                assertEquals(0, menu.answerScrollTop);
            }
            assertEquals(total, canvas.totalScore);
            Phone.action(Canvas.FIRE);
            if (level < 4) {
                assertEquals(8, canvas.state);
                // level counts from 0, so passing level l opens title l + 1.
                assertEquals(level + 1, canvas.level);
                // the next level's city draws
                canvas.paint(Image.createImage(240, 320).getGraphics());
                Phone.action(Canvas.FIRE);
            }
        }
        assertEquals(13, canvas.state);
    }
}

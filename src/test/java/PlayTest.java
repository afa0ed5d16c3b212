/*
 * Plays the running game in the emulator. start launches one MIDlet for the class, and play brings
 * each test from the main menu into play, state 3. gift pauses, clears every slot, places a single
 * gift by hand and resumes, so a test chooses which gift meets which character. caught then tells
 * a catch from a gift that flew off, by where the gift was when its slot emptied. Scores and the
 * timer are set directly to reach the edge cases.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    private static GameCanvas canvas;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        canvas = Phone.canvas;
    }

    @Before
    public void play() {
        Phone.startPlaying();
        assertEquals(3, canvas.state);
    }

    /**
     * Pauses, empties the sky and puts a gift at the lowest flying height with its left edge at
     * x, then plays on. The gift takes the slot that spawnItem fills last, so no new gift takes
     * its place before it is gone.
     */
    private static FallingItem gift(int imageIndex, int x) {
        Phone.key(Canvas.KEY_POUND);
        for (int i = 0; i < canvas.fallingItems.length; i++) {
            canvas.fallingItems[i].imageIndex = -1;
        }
        FallingItem gift = canvas.fallingItems[(canvas.itemIndex + 3) % canvas.fallingItems.length];
        // Offset 19 gives y = 320 - 25 - 60 - 25 + 19 = 229, the lowest flight. A standing
        // character's top is at 295 - 60 = 235, so collide skips the gift (229 <= 235) unless the
        // character jumps.
        gift.spawn(19, imageIndex);
        // spawn starts the gift at screenW. x 20 overlaps columns 10 to 40, which collideLeft
        // checks, and x 60 overlaps columns 50 to 80, which collideRight checks.
        gift.x = x;
        Phone.key(Canvas.KEY_POUND);
        return gift;
    }

    /** Waits until the gift is gone and tells whether it went by a catch, before leaving the screen. */
    private static boolean caught(FallingItem gift) throws InterruptedException {
        Phone.waitFor("gift gone", () -> gift.imageIndex == -1);
        // move empties the slot in the same step as a catch, and otherwise only once x + 16 < 0,
        // so a positive x means the gift was caught.
        return gift.x > 0;
    }

    @Test
    public void jumpingCharactersCatchGiftsAndScoresStayAtLeastZero() throws Exception {
        FallingItem gift = gift(0, 20);
        // KEY_NUM1 jumps the left character into the gift; a good gift, index below 6, adds 100 to
        // p1.
        Phone.key(Canvas.KEY_NUM1);
        assertTrue(caught(gift));
        assertEquals(100, canvas.p1);

        // The next jump must start from the ground, so the test waits for leftCharState 0.
        Phone.waitFor("boy landed", () -> canvas.leftCharState == 0);
        gift = gift(6, 20);
        // The bad gift 6 takes 50 away: 100 - 50 = 50.
        Phone.key(Canvas.KEY_NUM1);
        assertTrue(caught(gift));
        assertEquals(50, canvas.p1);

        // p2 is 30, and a -50 would make it -20, yet it stays at 0. p1 is untouched because only
        // the right character reaches x 60.
        canvas.p2 = 30;
        gift = gift(7, 60);
        Phone.key(Canvas.KEY_NUM2);
        assertTrue(caught(gift));
        assertEquals(0, canvas.p2);
        assertEquals(50, canvas.p1);
    }

    @Test
    public void aSoundTheDeviceCouldNotPrepareLeavesPlayRunning() throws Exception {
        // as loadResources leaves a player that the device could not prepare
        canvas.bgmGoodPlayer = null;
        FallingItem gift = gift(0, 20);
        Phone.key(Canvas.KEY_NUM1);
        // With the good-gift player null, the catch still counts 100 and play goes on.
        assertTrue(caught(gift));
        assertEquals(100, canvas.p1);
    }

    @Test
    public void standingCharactersCatchNothing() throws Exception {
        // flies past the girl, then the boy
        FallingItem gift = gift(0, 60);
        // Neither character jumps, and the gift passes 6 pixels over their heads, so it leaves the
        // screen and no score moves.
        assertFalse(caught(gift));
        assertEquals(0, canvas.p1);
        assertEquals(0, canvas.p2);
    }

    @Test
    public void levelEndShowsLevelOverThenScorecardThenEndPromptUnder1000() throws Exception {
        canvas.p1 = 300;
        canvas.p2 = 200;
        // With timer at 990 the level ends by itself. FIRE on level over shows state 7, where
        // totalScore is 300 + 200 = 500, and the next FIRE goes to state 13.
        canvas.timer = 990;
        Phone.waitFor("level over", () -> canvas.state == 16);
        Phone.action(Canvas.FIRE);
        assertEquals(7, canvas.state);
        assertEquals(300, canvas.p1);
        assertEquals(200, canvas.p2);
        assertEquals(500, canvas.totalScore);
        Phone.action(Canvas.FIRE);
        assertEquals(13, canvas.state);
    }

    @Test
    public void poundPausesAndStarOpensTheInGameMenu() throws Exception {
        Phone.key(Canvas.KEY_POUND);
        // While paused the timer stays still and KEY_NUM1 starts no jump; only after POUND does
        // the timer run again.
        int timer = canvas.timer;
        Thread.sleep(300);
        assertEquals(timer, canvas.timer);
        // no jumps while paused
        Phone.key(Canvas.KEY_NUM1);
        assertEquals(0, canvas.leftCharState);
        Phone.key(Canvas.KEY_POUND);
        Phone.waitFor("time runs again", () -> canvas.timer > timer);

        Phone.key(Canvas.KEY_STAR);
        // STAR opens the in-game menu, state 4. FIRE on CONTINUE returns to play without resetting
        // the timer.
        assertEquals(4, canvas.state);
        assertEquals("CONTINUE", canvas.menuScreen.items[0]);
        Phone.action(Canvas.FIRE);
        assertEquals(3, canvas.state);
        assertTrue(canvas.timer > timer);

        Phone.key(Canvas.KEY_STAR);
        Phone.choose(1);
        // Item 1 starts over at state 5, the gift pages of a new game. Item 2, after a fresh
        // start, leads to the 7-item main menu.
        assertEquals(5, canvas.state);

        Phone.startPlaying();
        Phone.key(Canvas.KEY_STAR);
        Phone.choose(2);
        assertEquals(2, canvas.state);
        assertEquals(7, canvas.menuScreen.items.length);
    }

    @Test
    public void hidingTheCanvasPausesUntilPound() throws Exception {
        Phone.midlet.display.setCurrent(new Form("call"));
        // Showing another screen pauses the game. Returning to the canvas does not resume it; only
        // POUND does.
        Phone.waitFor("paused", () -> canvas.paused);
        Phone.midlet.display.setCurrent(canvas);
        Thread.sleep(200);
        assertTrue(canvas.paused);
        Phone.key(Canvas.KEY_POUND);
        assertFalse(canvas.paused);
    }
}

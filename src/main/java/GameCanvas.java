/*
 * Runs a two-player game in which items fall across a scrolling scene and each player's jumping
 * character scores through collisions, together with its menus, a bonus quiz and score screens. A
 * single integer state picks which paint routine and which key handler run, and key handlers,
 * paint and the game loop move between screens by assigning it. The thread started in the
 * constructor repeats repaint, update and an 80 ms sleep forever; update only advances play, while
 * the loading bar, background scrolling and level-title animation advance inside paint. A game
 * goes gift overview, level title, play until 1000 ticks, level over, scorecard, then a bonus
 * question leading to the next level or the end-of-game prompt.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Game canvas.
 * States:
 * 0: Loading Screen
 * 1: Intro Screen
 * 2: Menu Screen
 * 3: Game Playing Screen
 * 4: In-game menu
 * 5: Gift overview (two pages) before the first level
 * 6: Quiz Question
 * 7: Score Card
 * 8: Level title (waiting for fire)
 * 9: Scrolling text screen
 * 10: Top 5 (Main Menu)
 * 11: Global scorecard notice
 * 12: About
 * 13: End of game prompt
 * 14: Overlay image
 * 15: Global scorecard
 * 16: Level over
 */
public final class GameCanvas extends FullCanvas implements Runnable {

    //<editor-fold defaultstate="collapsed" desc="Fields">
    private static final int STATE_LOADING      = 0;    // Loading Screen
    /**
     * Both paint and keyPressed switch on these values through the state field, so a new state
     * needs a case in each of them before it is drawn or reacts to keys.
     */
    private static final int STATE_INTRO        = 1;    // Intro Screen
    private static final int STATE_MENU         = 2;    // Menu Screen
    private static final int STATE_PLAYGAME     = 3;    // Game Playing Screen
    private static final int STATE_PAUSEMENU    = 4;    // In-game menu
    private static final int STATE_GIFTS        = 5;    // Gift overview
    private static final int STATE_QUESTION     = 6;    // Quiz Question
    private static final int STATE_SCORE        = 7;    // Score Card
    private static final int STATE_LEVELTITLE   = 8;    // Level title (waiting for fire)
    private static final int STATE_INSTRUCTIONS = 9;    // Scrolling text screen
    private static final int STATE_TOP5         = 10;   // Top 5 (Main Menu)
    private static final int STATE_GLOBALNOTICE = 11;   // Global scorecard notice
    private static final int STATE_ABOUT        = 12;   // About
    private static final int STATE_ENDGAME      = 13;   // End of game prompt
    private static final int STATE_OVERLAY      = 14;   // Overlay image
    /**
     * Unlike the other state constants this one is package-visible, so other classes in the
     * package can use it; in this state paint draws midlet.messageScreen.globalScores and FIRE
     * returns to the main menu.
     */
    static final int STATE_GLOBALSCORE          = 15;   // Global scorecard
    private static final int STATE_LEVELOVER    = 16;   // Level over

    /**
     * Values for quizState: QUIZ_INPUT accepts keys 1 to 3, and checkAnswer then moves to
     * QUIZ_WRONG or QUIZ_CORRECT, which decides what paintQuestion adds and which keys
     * keyPressedQuiz accepts.
     */
    private static final int QUIZ_INPUT = 0;
    private static final int QUIZ_WRONG = 1;
    private static final int QUIZ_CORRECT = 2;

    JNJ midlet;

    /**
     * Scroll offsets in pixels, advanced by paintBackground on each paint of the game scene and
     * wrapped into 0..screenW-1; roadScroll moves 2 + level per paint, backScroll 1, and
     * buildingScroll 1 only on levels 1 and 3.
     */
    int buildingScroll;
    int roadScroll;
    int backScroll;
    /**
     * Height of each character above its standing line in pixels, 0 when on the ground;
     * paintCharacters subtracts it from the drawing y, so a larger value draws the sprite higher.
     */
    int leftCharY;
    int rightCharY;
    /**
     * Jump velocity: each jump step adds it to the height and then lowers it by 1, giving the rise
     * and fall traced in animateFrames.
     */
    int leftCharYV;
    int rightCharYV;
    /**
     * Frames 0 to 5 cycle while running and frame 6 is set by a jump; the value indexes
     * imgLeftChar and imgRightChar directly.
     */
    int leftCharFrame; // 0-6
    int rightCharFrame; // 0-6
    int leftCharState; // 0=normal, 1=jumping
    int rightCharState; // 0=normal, 1=jumping
    /**
     * Four slots created anew by loadLevel; a slot whose imageIndex is -1 is treated as empty by
     * spawnItem, updateItems and paintItem.
     */
    FallingItem[] fallingItems;
    int screenW, screenH;
    boolean soundOn = true;
    Random rand;
    MenuScreen menuScreen;
    Thread thread;
    /**
     * Starting in the loading state makes the first paints run paintLoading, which alone moves on
     * to the intro.
     */
    int state = STATE_LOADING;
    int quizState;
    /**
     * giftPage is the gift overview page, 0 or 1.
     */
    int currentInputNumber, giftPage;

    // 图片资源
    Image imgLoading;   // Loading图片
    Image imgIntro;     // 开始游戏图片
    Image imgBackground;// 背景
    Image buttonImage;         // 按钮
    Image imgQuizNo; // 数字按钮
    Image[] imgLeftChar; // 玩家一的角色
    Image[] imgRightChar; // 玩家二的角色
    Image imgLeftMarker;
    Image imgRightMarker;
    Image[] imgCloud;
    Image imgBalloon;

    // 背景图片
    Image imgBG1Sky;
    Image imgBG1Road;
    Image imgBG1Building;
    Image imgBG1Water;
    Image imgBG1RoadPaint;
    Image imgBG1Grass2;
    Image imgBG1Sea;
    Image imgBG2Shadow;
    Image imgBG2Grass;
    Image[] imgBG2Building;
    Image imgBG3Building;
    Image imgBG4Light;
    Image imgBG5Building;
    Image imgBG6Building;
    Image imgBG7Light;
    Image[] imgGifts;
    Image imgLevel;
    Image imgPanel;
    Image imgOverlay;
    Image imgFontWhite;
    Image imgFontBlack;

    Image[] imgDigits;
    Image[] imgScoreLabels;
    Image imgTimerBox;
    Image imgLevelOver;
    Player bgmIntroPlayer;
    Player bgmWrongPlayer;
    Player bgmCorrectPlayer;
    Player bgmGoodPlayer;
    Player bgmBadPlayer;
    /**
     * Selects the paintBackground case, scales item fall speed and spawn rate, and nextLevel stops
     * raising it at 4.
     */
    int level; // 0-4
    /**
     * Points for the current level of the left and right character, built from collision results
     * in updateItems and clamped at 0; loadLevel resets them and endRound adds both to totalScore.
     */
    int p1;
    int p2;
    /**
     * Running total for the whole game: endRound adds both level scores and a correct quiz answer
     * adds 500; resetScores sets it back to 0.
     */
    int totalScore;

    /**
     * Set by the pause key or by hideNotify; while true, update skips tick and paint shows only
     * the pause label.
     */
    boolean paused;
    /**
     * Flipped on every running animation step so that the frame advances on every second step,
     * halving the running animation rate.
     */
    boolean leftFrameToggle, rightFrameToggle;
    /**
     * Play ticks in the current level, from 0 up to 1000; tick shows the level-over screen once it
     * reaches 1000, and paintTimer converts it to seconds left.
     */
    int timer;
    /**
     * Shared by two paths: paintLoading uses it as the width of the loading bar, and during play
     * updateItems counts ticks since the last spawn with it, which spawnItem resets.
     */
    int frameCounter;
    /**
     * Next slot spawnItem will try, cycling 0, 1, 2, 3, 0; loadLevel does not reset it.
     */
    int itemIndex;
    /**
     * Index into answerPattern chosen by showQuestion and checked by checkAnswer.
     */
    int questionIndex;

    /**
     * Correct key for each of the eight bonus questions, each 1, 2 or 3 to match keys KEY_NUM1 to
     * KEY_NUM3; questionIndex 3 expects key 3.
     */
    int[] answerPattern = {2,1,2,3,2,2,1,1};
    //</editor-fold>

    public GameCanvas(JNJ midlet) {
        super();
        this.midlet = midlet;
        // Screen size is read once here and handed to MenuScreen and to each FallingItem; the
        // thread starts only after loadResources returns, so the loop's first repaint comes after
        // the shared images are loaded.
        rand = new Random();
        screenW = this.getWidth();
        screenH = this.getHeight();
        menuScreen = new MenuScreen(screenW, screenH);
        loadResources();
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Loads, once, every image that does not depend on the level, plus the five sound players; a
     * file that fails to load leaves its field null, as loadImage returns null.
     */
    private void loadResources() {
        imgFontWhite = loadImage("/text/white.png");
        imgFontBlack = loadImage("/text/black.png");
        imgLeftChar = new Image[7];
        imgRightChar = new Image[7];
        // Files numbered 1 to 7 fill indices 0 to 6, and index 6 is the jump frame that jumpLeft
        // and jumpRight select.
        for (int i = 0; i < 7; i++) {
            imgLeftChar[i] = loadImage("/p/b" + (i + 1) + ".png");
            imgRightChar[i] = loadImage("/p/g" + (i + 1) + ".png");
        }
        imgLeftMarker = loadImage("/p/n1.png");
        imgRightMarker = loadImage("/p/n2.png");
        imgCloud = new Image[3];
        for (int i = 0; i < 3; i++) {
            imgCloud[i] = loadImage("/bg/cloud" + (i + 1) + ".png");
        }
        imgBalloon = loadImage("/bg/balloon.png");
        imgLoading = loadImage("/loading.png");
        imgIntro = loadImage("/intro.png");
        imgBackground = loadImage("/menu.png");
        buttonImage = loadImage("/btn.png");
        imgQuizNo = loadImage("/quiz_no.png");
        // Sixteen item images, indexed by FallingItem.imageIndex when items are drawn or collide,
        // and by fixed indices on the gift overview pages.
        imgGifts = new Image[16];
        for (int i = 0; i < 16; i++) {
            imgGifts[i] = loadImage("/gift/" + i + ".png");
        }
        imgDigits = new Image[10];
        // Digit images are indexed by the digit value, so imgDigits[7] draws a 7 in paintNumber,
        // paintNumberAligned and paintTimer.
        for (int i = 0; i < 10; i++) {
            imgDigits[i] = loadImage("/panel/" + i + ".png");
        }
        imgPanel = loadImage("/panel/panel.png");
        imgScoreLabels = new Image[4];
        for (int i = 0; i < 4; i++) {
            imgScoreLabels[i] = loadImage("/imgtxt/" + i + ".png");
        }
        imgTimerBox = loadImage("/btime.png");
        imgLevelOver = loadImage("/levelover.png");
        // Each player has its own try, so one that fails leaves only itself null; playMusic and
        // stopMusic skip a null player.
        try {
            // Each player is built from a MIDI resource stream and prefetched here, so a later
            // start() from playMusic does not load the file first.
            bgmIntroPlayer = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/sound/intro.mid"), "audio/midi");
            bgmIntroPlayer.prefetch();
            bgmIntroPlayer.realize();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
        try {
            bgmWrongPlayer = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/sound/wrong_item.mid"), "audio/midi");
            bgmWrongPlayer.prefetch();
            bgmWrongPlayer.realize();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
        try {
            bgmCorrectPlayer = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/sound/correct_item.mid"), "audio/midi");
            bgmCorrectPlayer.prefetch();
            bgmCorrectPlayer.realize();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
        try {
            bgmGoodPlayer = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/sound/good.mid"), "audio/midi");
            bgmGoodPlayer.prefetch();
            bgmGoodPlayer.realize();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
        try {
            bgmBadPlayer = Manager.createPlayer(GameCanvas.class.getResourceAsStream("/sound/bad.mid"), "audio/midi");
            bgmBadPlayer.prefetch();
            bgmBadPlayer.realize();
        } catch (IOException ex) {
        } catch (MediaException ex) {
        }
    }

    /**
     * Maps codes 0 to 4 to the intro, wrong, correct, good and bad players; any other code does
     * nothing, and nothing plays while soundOn is false. A MediaException from start() is dropped,
     * so a sound that fails does not interrupt the game.
     */
    private void playMusic(final int sound) {
        if (!soundOn) {
            return;
        }
        try {
            switch (sound) {
                case 0:
                    if (bgmIntroPlayer != null) {
                        bgmIntroPlayer.start();
                    }
                    break;
                case 1:
                    if (bgmWrongPlayer != null) {
                        bgmWrongPlayer.start();
                    }
                    break;
                case 2:
                    if (bgmCorrectPlayer != null) {
                        bgmCorrectPlayer.start();
                    }
                    break;
                case 3:
                    if (bgmGoodPlayer != null) {
                        bgmGoodPlayer.start();
                    }
                    break;
                case 4:
                    if (bgmBadPlayer != null) {
                        bgmBadPlayer.start();
                    }
                    break;
            }
        } catch (MediaException e) {
        }
    }

    /**
     * Handles codes 0 to 2; any other code does nothing. Unlike playMusic it does not check
     * soundOn, which lets the sound menu item stop the intro right after switching sound off.
     */
    private void stopMusic(final int sound) {
        try {
            switch (sound) {
                case 0:
                    if (bgmIntroPlayer != null) {
                        bgmIntroPlayer.stop();
                    }
                    break;
                case 1:
                    if (bgmWrongPlayer != null) {
                        bgmWrongPlayer.stop();
                    }
                    break;
                case 2:
                    if (bgmCorrectPlayer != null) {
                        bgmCorrectPlayer.stop();
                    }
                    break;
            }
        } catch (MediaException e) {
        }
    }

    private void loadLevel(final int l) {
        // Resets every per-level value before loading art: scroll offsets, timer, both level
        // scores and both characters, so nothing carries over from the previous level; totalScore
        // and level are left as they are.
        roadScroll = backScroll = buildingScroll = 0;
        timer = 0;
        p2 = p1 = 0;
        rightCharState = leftCharState = rightCharFrame = leftCharFrame = 0;
        leftCharYV = rightCharYV = 0;
        leftCharY = rightCharY = 0;
        // Fresh items replace the old array, so items still falling when the previous level ended
        // do not reappear.
        fallingItems = new FallingItem[4];
        for (int i = 0; i < fallingItems.length; i++) {
            fallingItems[i] = new FallingItem(screenW, screenH);
        }
        // The title image file is numbered from 1, so level 0 loads /l1.png and level 4 loads
        // /l5.png.
        imgLevel = loadImage("/l" + (l + 1) + ".png");
        // Each case loads the images that the matching case of paintBackground draws; images from
        // earlier levels stay in their fields until a later case reassigns them.
        switch (l) {
            case 0: // 新加坡
                imgBG1Sky = loadImage("/bg/sky.png");
                imgBG1Road = loadImage("/bg/road.png");
                imgBG1Building = loadImage("/bg/singapore.png");
                imgBG1Water = loadImage("/bg/water.png");
                imgBG1RoadPaint = loadImage("/bg/road4.png");
                imgBG1Grass2 = loadImage("/bg/grass2.png");
                imgBG1Sea = loadImage("/bg/sea.png");
                break;
            case 3: // 台北
                imgBG1Sky = loadImage("/bg/sky.png");
                imgBG1Road = loadImage("/bg/road.png");
                imgBG2Building = new Image[3];
                imgBG2Building[0] = loadImage("/bg/blg0.png");
                imgBG2Building[1] = loadImage("/bg/blg3.png");
                imgBG2Building[2] = loadImage("/bg/blg5.png");
                imgBG5Building = loadImage("/bg/taibei.png");
                imgBG1Grass2 = loadImage("/bg/grass2.png");
                imgBG2Grass = loadImage("/bg/grass.png");
                break;
            case 4: // 悉尼
                imgBG1Sky = loadImage("/bg/sky.png");
                imgBG1Road = loadImage("/bg/road.png");
                imgBG6Building = loadImage("/bg/sydney.png");
                imgBG1Grass2 = loadImage("/bg/grass2.png");
                imgBG1Sea = loadImage("/bg/sea.png");
                imgBG2Grass = loadImage("/bg/grass.png");
                imgBG7Light = loadImage("/bg/lamp2.png");
                break;
            case 2: // 香港
                imgBG1Sky = loadImage("/bg/sky.png");
                imgBG3Building = loadImage("/bg/hk.png");
                imgBG1Road = loadImage("/bg/road.png");
                imgBG1Grass2 = loadImage("/bg/grass2.png");
                imgBG4Light = loadImage("/bg/lamp.png");
                imgBG1Sea = loadImage("/bg/sea.png");
                break;
            case 1:
                imgBG1Sky = loadImage("/bg/sky.png");
                imgBG1Road = loadImage("/bg/road.png");
                imgBG1Grass2 = loadImage("/bg/grass2.png");
                imgBG1Sea = loadImage("/bg/sea.png");
                imgBG2Shadow = loadImage("/bg/sh.png");
                imgBG2Grass = loadImage("/bg/grass.png");
                imgBG2Building = new Image[3];
                imgBG2Building[0] = loadImage("/bg/blg2.png");
                imgBG2Building[1] = loadImage("/bg/blg3.png");
                imgBG2Building[2] = loadImage("/bg/blg4.png");
                break;
        }
        // One item is already spawned when the level title appears; the level then waits in
        // STATE_LEVELTITLE for fire.
        spawnItem();
        state = STATE_LEVELTITLE;
    }

    /**
     * Called when FIRE is pressed on the level-over or overlay screen; p1 and p2 are added but
     * kept, so the scorecard can still show this level's figures.
     */
    private void endRound() {
        totalScore += p1;
        totalScore += p2;
        state = STATE_SCORE;
    }

    public final void paint(Graphics g) {
        // MenuScreen draws through the Graphics set here, so this assignment must come before any
        // MenuScreen draw call during this paint.
        menuScreen.graphics = g;
        switch (state) {
            case STATE_LOADING:
                paintLoading(g);
                break;
            case STATE_INTRO:
                paintIntro(g);
                break;
            case STATE_MENU:
            case STATE_PAUSEMENU:
                paintMenu(g);
                break;
            case STATE_PLAYGAME:
                // While paused paintGame is skipped, and since the scroll offsets advance inside
                // paintGame the scene stays still until play resumes.
                if (paused) {
                    g.drawImage(buttonImage, screenW / 2, screenH / 2 - 6, Graphics.TOP | Graphics.HCENTER);
                    menuScreen.fontImage = imgFontWhite;
                    menuScreen.drawText("PAUSE", screenW / 2, screenH / 2);
                } else {
                    paintGame(g);
                }
                break;
            case STATE_OVERLAY:
                g.drawImage(imgOverlay, screenW / 2, screenH / 2, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case STATE_LEVELTITLE:
                // The scene keeps scrolling and the characters keep running behind the title,
                // because paintGame and animateFrames still run on every paint in this state.
                paintGame(g);
                g.drawImage(imgLevel, screenW / 2, screenH / 2, Graphics.HCENTER | Graphics.VCENTER);
                animateFrames();
                break;
            case STATE_GIFTS:
                paintGifts(g);
                break;
            case STATE_QUESTION:
                paintQuestion(g);
                break;
            case STATE_SCORE:
                paintScorecard(g);
                break;
            case STATE_TOP5:
                paintTop5(g);
                break;
            case STATE_INSTRUCTIONS:
            case STATE_ABOUT:
                g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                menuScreen.fontImage = imgFontBlack;
                g.setColor(0x000000);
                menuScreen.drawItemList(115, 18, 10);
                break;
            case STATE_GLOBALNOTICE:
                g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                menuScreen.fontImage = imgFontBlack;
                menuScreen.drawContinueBackPrompt();
                break;
            case STATE_ENDGAME:
                g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                menuScreen.fontImage = imgFontBlack;
                menuScreen.drawYesNoPrompt();
                break;
            case STATE_LEVELOVER:
                paintLevelOver(g);
                break;
            case STATE_GLOBALSCORE:
                paintGlobalScores(g, midlet.messageScreen.globalScores);
                break;
        }
    }

    public final void keyPressed(int keyCode) {
        // STATE_LOADING has no case, so keys pressed during loading are ignored.
        switch (state) {
            case STATE_INTRO:
                keyPressedIntro(keyCode);
                break;
            case STATE_MENU:
            case STATE_PAUSEMENU:
                keyPressedMenu(keyCode);
                break;
            case STATE_PLAYGAME:
                keyPressedPlay(keyCode);
                break;
            case STATE_GIFTS:
                // The first FIRE turns to the second overview page and the second FIRE starts the
                // level held in level, which startGame has set to 0.
                if (getGameAction(keyCode) == FIRE) {
                    switch (giftPage) {
                        case 0:
                            giftPage = 1;
                            break;
                        case 1:
                            loadLevel(level);
                            break;
                    }
                }
                break;
            case STATE_QUESTION:
                keyPressedQuiz(keyCode);
                break;
            case STATE_OVERLAY:
                if (getGameAction(keyCode) == FIRE) {
                    // Like the level-over screen, the overlay moves on to the scorecard through
                    // endRound.
                    endRound();
                }
                break;
            case STATE_TOP5:
            case STATE_GLOBALSCORE:
                if (getGameAction(keyCode) == FIRE) {
                    returnToMenu();
                }
                break;
            case STATE_LEVELTITLE:
                if (getGameAction(keyCode) == FIRE) {
                    // Play starts only on FIRE; until then update does nothing, so the timer stays
                    // at 0 while the title is shown.
                    state = STATE_PLAYGAME;
                }
                break;
            case STATE_INSTRUCTIONS:
            case STATE_ABOUT:
                keyPressedTextPage(keyCode);
                break;
            case STATE_GLOBALNOTICE:
                keyPressedGlobalNotice(keyCode);
                break;
            case STATE_ENDGAME:
                keyPressedEndGame(keyCode);
                break;
            case STATE_LEVELOVER:
                keyPressedLevelOver(keyCode);
                break;
            case STATE_SCORE:
                keyPressedScore(keyCode);
                break;
        }
    }

    public final void run() {
        // update runs on this thread, while paint and keyPressed come from the system's event
        // thread, so a key can change state between this loop's calls. Each pass requests a
        // repaint, advances play once and sleeps 80 ms, so the 1000 ticks of a level take at least
        // 80 seconds of play.
        while (true) {
            this.repaint();
            this.update();
            try {
                Thread.sleep(80);
            } catch (Exception e) {
            }
        }
    }

    private void update() {
        // Only play needs per-tick work here; the other screens change through key handlers or,
        // for loading, through paint itself.
        switch (state) {
            case STATE_LOADING:
                break;
            case STATE_INTRO:
                break;
            case STATE_MENU:
                break;
            case STATE_PLAYGAME:
                if (!paused) {
                    tick();
                }
                break;
        }
    }
    /**
     * Called by the platform when the canvas leaves the screen; it pauses only during play, and
     * play continues only when the pause key is pressed again.
     */
    protected final void hideNotify() {
        if (state == STATE_PLAYGAME) {
            paused = true;
        }
    }

    private void tick() {
        // At 1000 ticks the level ends without a further tick, so timer stays at 1000 until
        // loadLevel resets it.
        if (timer >= 1000) {
            showLevelOver();
        } else {
            timer++;
            updateItems();
            animateFrames();
        }
    }

    /**
     * Moves and collides every slot on each tick, then spawns a new item when enough ticks have
     * passed. Both characters are tested against the same item, so one item can score for both
     * players in the same tick.
     */
    private void updateItems() {
        frameCounter++;
        for (int i = 0; i < fallingItems.length; i++) {
            // Fall step grows with the level: 2 at level 0, 6 at level 2, 10 at level 4.
            fallingItems[i].move(2 + level * 2);
            if (fallingItems[i].imageIndex != -1) {
                int leftPoints = fallingItems[i].collideLeft(leftCharY, imgGifts[fallingItems[i].imageIndex].getWidth());
                // A result of 100 plays sound 3 and -50 plays sound 4; any other result is added
                // to the score without a sound.
                switch (leftPoints) {
                    case 100:
                        playMusic(3);
                        break;
                    case -50:
                        playMusic(4);
                        break;
                }
                p1 += leftPoints;
                int rightPoints = fallingItems[i].collideRight(rightCharY, imgGifts[fallingItems[i].imageIndex].getWidth());
                switch (rightPoints) {
                    case 100:
                        playMusic(3);
                        break;
                    case -50:
                        playMusic(4);
                        break;
                }
                p2 += rightPoints;
                // Clamping after each item keeps a penalty from taking a score below zero: with p1
                // at 30, a -50 hit gives -20, which is set back to 0.
                if (p1 < 0) {
                    p1 = 0;
                }
                if (p2 < 0) {
                    p2 = 0;
                }
            }
        }
        // Ticks between spawns shrink with the level: 30 at level 0, 10 at level 4. If the next
        // slot is still occupied, spawnItem leaves frameCounter as it is, so this test stays true
        // and a spawn is retried every tick until that slot is empty.
        if (frameCounter >= 30 - level * 5) {
            spawnItem();
        }
    }

    /**
     * Fills only the slot at itemIndex and only when it is empty; the index moves on only after a
     * spawn, so slots are filled in a fixed round-robin order.
     */
    private void spawnItem() {
        if (fallingItems[itemIndex].imageIndex == -1) {
            frameCounter = 0;
            // Java's % keeps the sign of the dividend, so the first argument ranges from -19 to
            // 19, while Math.abs bounds the second to 0..11.
            fallingItems[itemIndex].spawn(rand.nextInt() % 20,
                    Math.abs(rand.nextInt() % 12));
            itemIndex = (itemIndex == fallingItems.length - 1) ? 0 : itemIndex + 1;
        }
    }

    /**
     * Steps both characters independently: state 0 cycles the running frames, state 1 applies one
     * gravity step. A jump starting at velocity 13 rises to 91 px after 13 calls, since 13 + 12 +
     * ... + 1 = 91, then falls back the same way and reaches exactly 0 on call 27, where running
     * resumes at frame 0.
     */
    private void animateFrames() {
        switch (leftCharState) {
            case 0:
                // The frame advances only when the toggle turns true, so frames 0 to 5 take twelve
                // calls for one full cycle.
                leftFrameToggle = !leftFrameToggle;
                if (leftFrameToggle) {
                    leftCharFrame++;
                    leftCharFrame %= 6;
                }
                break;
            case 1:
                leftCharY += leftCharYV;
                leftCharYV--;
                if (leftCharY <= 0) {
                    leftCharState = 0;
                    leftCharFrame = 0;
                }
                break;
        }
        switch (rightCharState) {
            case 0:
                rightFrameToggle = !rightFrameToggle;
                if (rightFrameToggle) {
                    rightCharFrame++;
                    rightCharFrame %= 6;
                }
                break;
            case 1:
                rightCharY += rightCharYV;
                rightCharYV--;
                if (rightCharY <= 0) {
                    rightCharState = 0;
                    rightCharFrame = 0;
                }
                break;
        }
    }
    private void jumpLeft() {
        // A jump starts only from running, so pressing the key again in mid-air does nothing.
        if (leftCharState == 0) {
            leftCharState = 1;
            leftCharFrame = 6;
            leftCharYV = 13;
        }
    }

    private void jumpRight() {
        if (rightCharState == 0) {
            rightCharState = 1;
            rightCharFrame = 6;
            rightCharYV = 13;
        }
    }

    private void keyPressedPlay(int keyCode) {
        // Raw key codes are compared here rather than game actions: 1 jumps the left character and
        // 2 the right, -7 or # toggles pause, and -6 or * opens the pause menu, which is refused
        // while paused.
        switch (keyCode) {
            case KEY_NUM1:
                if (!paused) {
                    jumpLeft();
                }
                break;
            case KEY_NUM2:
                if (!paused) {
                    jumpRight();
                }
                break;
            case -7:
            case KEY_POUND:
                paused = !paused;
                break;
            case -6:
            case KEY_STAR:
                if (!paused) {
                    menuScreen.loadMenu(1);
                    state = STATE_PAUSEMENU;
                }
                break;
        }
    }

    /**
     * Shared by the instructions and about pages: UP and DOWN scroll the text MenuScreen holds,
     * and FIRE goes back to the main menu.
     */
    private void keyPressedTextPage(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                menuScreen.scrollItemsUp();
                break;
            case DOWN:
                menuScreen.scrollItemsDown();
                break;
            case FIRE:
                returnToMenu();
                break;
        }
    }

    private void keyPressedGlobalNotice(int keyCode) {
        // # or -7 goes back to the main menu, while * or -6 passes control to midlet.messageScreen
        // with mode 0 and leaves the canvas state unchanged.
        switch (keyCode) {
            case -7:
            case KEY_POUND:
                returnToMenu();
                break;
            case -6:
            case KEY_STAR:
                midlet.messageScreen.setMode(0);
                break;
        }
    }

    private void keyPressedEndGame(int keyCode) {
        // Both keys pass control to midlet.messageScreen, with mode 3 for # or -7 and mode 2 for *
        // or -6; the canvas state stays STATE_ENDGAME.
        switch (keyCode) {
            case -7:
            case KEY_POUND:
                midlet.messageScreen.setMode(3);
                break;
            case -6:
            case KEY_STAR:
                midlet.messageScreen.setMode(2);
                break;
        }
    }

    private void keyPressedIntro(final int keyCode) {
        // The intro image is dropped because the intro is shown only once: only paintLoading sets
        // STATE_INTRO, and it does so a single time.
        if (getGameAction(keyCode) == FIRE) {
            imgIntro = null;
            state = STATE_MENU;
            menuScreen.loadMenu(0);
        }
    }

    private void keyPressedMenu(final int keyCode) {
        // Navigation is shared by the main and pause menus; only FIRE depends on which of the two
        // is showing.
        switch (getGameAction(keyCode)) {
            case FIRE:
                if (state == STATE_MENU) {
                    selectMenuItem();
                } else if (state == STATE_PAUSEMENU) {
                    selectPauseItem();
                }
                break;
            case UP:
                menuScreen.selectPrevious();
                break;
            case DOWN:
                menuScreen.selectNext();
                break;
        }
    }

    /**
     * Clearing level as well as totalScore makes a restart begin again at the first level.
     */
    private void resetScores() {
        totalScore = 0;
        level = 0;
    }

    private void startGame() {
        // Used both from the main menu and from the pause menu's restart item; the per-level
        // scores are reset later, when the overview pages lead to loadLevel.
        menuScreen.loadMenu(6);
        state = STATE_GIFTS;
        giftPage = 0;
        resetScores();
    }

    private void selectMenuItem() {
        // Indices follow menu 0 as loaded by MenuScreen: 0 start, 1 instructions, 2 sound toggle,
        // 3 top 5, 4 global notice, 5 about, 6 quit. Starting stops the intro music first.
        switch (menuScreen.selectedIndex) {
            case 0:
                stopMusic(0);
                startGame();
                break;
            case 1:
                menuScreen.loadMenu(2);
                state = STATE_INSTRUCTIONS;
                break;
            case 2:
                // soundOn is flipped before playMusic(0) runs, so switching sound on is not
                // blocked by playMusic's own check.
                soundOn = !soundOn;
                menuScreen.setSoundLabel(soundOn);
                if (soundOn) {
                    playMusic(0);
                } else {
                    stopMusic(0);
                }
                break;
            case 3:
                state = STATE_TOP5;
                break;
            case 4:
                menuScreen.loadMenu(3);
                state = STATE_GLOBALNOTICE;
                break;
            case 5:
                menuScreen.loadMenu(4);
                state = STATE_ABOUT;
                break;
            case 6:
                midlet.quitGame();
                break;
        }
    }

    private void selectPauseItem() {
        // Resuming needs no change to paused, because the pause menu only opens while play is not
        // paused. Returning to the menu keeps the level state, which the next startGame and
        // loadLevel reset.
        switch (menuScreen.selectedIndex) {
            case 0:
                state = STATE_PLAYGAME;
                break;
            case 1:
                startGame();
                break;
            case 2:
                returnToMenu();
                break;
            case 3:
                midlet.quitGame();
                break;
        }
    }

    final void returnToMenu() {
        // Package-visible so code elsewhere in the package can return here; setSoundLabel runs
        // after loadMenu(0) so the sound item shows the current setting.
        menuScreen.loadMenu(0);
        menuScreen.setSoundLabel(soundOn);
        state = STATE_MENU;
    }

    private void keyPressedQuiz(final int keyCode) {
        // In QUIZ_INPUT only keys 1 to 3 count; once answered, the result screen waits for FIRE,
        // and a wrong answer also lets UP and DOWN scroll the answer list.
        switch (quizState) {
            case QUIZ_INPUT:
                switch (keyCode) {
                    case KEY_NUM1:
                    case KEY_NUM2:
                    case KEY_NUM3:
                        // Digit key codes are consecutive, so KEY_NUM2 - KEY_NUM0 gives 2, the
                        // value compared against answerPattern.
                        currentInputNumber = keyCode - KEY_NUM0;
                        checkAnswer();
                        break;
                }
                break;
            case QUIZ_WRONG:
                switch (this.getGameAction(keyCode)) {
                    case UP:
                        menuScreen.scrollAnswersUp();
                        break;
                    case DOWN:
                        menuScreen.scrollAnswersDown();
                        break;
                    case FIRE:
                        // Both outcomes lead to nextLevel; a wrong answer only misses the
                        // 500-point bonus.
                        nextLevel();
                        break;
                }
                break;
            case QUIZ_CORRECT:
                if (getGameAction(keyCode) == FIRE) {
                    nextLevel();
                }
                break;
        }
    }
    private void checkAnswer() {
        // With questionIndex 0 the expected key is 2: pressing 2 adds 500 to totalScore and plays
        // sound 2, while pressing 1 or 3 plays sound 1.
        if (currentInputNumber == answerPattern[questionIndex]) {
            quizState = QUIZ_CORRECT;
            totalScore += 500;
            playMusic(2);
        } else {
            quizState = QUIZ_WRONG;
            playMusic(1);
        }
    }

    private void nextLevel() {
        // Levels run 0 to 4; after the question that follows level 4 the game goes to the
        // end-of-game prompt instead of loading another level.
        if (level < 4) {
            level++;
            loadLevel(level);
        } else {
            showEndGame();
        }
    }

    private void showEndGame() {
        // Reached both after the last level and from a scorecard below the 1000-point threshold;
        // menu 5 supplies the prompt that drawYesNoPrompt shows.
        menuScreen.loadMenu(5);
        state = STATE_ENDGAME;
    }

    private void showLevelOver() {
        state = STATE_LEVELOVER;
    }

    private void keyPressedScore(int keyCode) {
        // Only a level total of at least 1000 unlocks the bonus question: p1 600 and p2 450 make
        // 1050 and lead to a question, while 600 and 350 make 950 and end the game.
        if (getGameAction(keyCode) == FIRE) {
            if (p1 + p2 < 1000) {
                showEndGame();
            } else {
                showQuestion();
            }
        }
    }

    /**
     * A passed level leads to a bonus question picked at random; keyPressedQuiz moves on to the
     * next level.
     */
    private void showQuestion() {
        // rand.nextInt() % 8 lies in -7..7, so Math.abs gives 0..7, always a valid answerPattern
        // index.
        questionIndex = Math.abs(rand.nextInt() % answerPattern.length);
        quizState = QUIZ_INPUT;
        menuScreen.loadQuestion(questionIndex);
        state = STATE_QUESTION;
    }
    private void keyPressedLevelOver(int keyCode) {
        // The level-over screen waits for FIRE, then endRound adds this level's scores to
        // totalScore and shows the scorecard.
        if (getGameAction(keyCode) == FIRE) {
            endRound();
        }
    }

    private void paintGame(final Graphics g) {
        // Layers are drawn back to front, so the score panel and timer cover the items and
        // characters; paintBackground also advances the scroll offsets on each call.
        paintBackground(g, level);
        paintItems(g);
        paintCharacters(g, leftCharFrame,  leftCharY, rightCharFrame,  rightCharY);
        paintScores(g, p1, p2);
        paintTimer(g, timer);
    }

    private void paintLoading(final Graphics g) {
        // The bar is frameCounter pixels wide inside a 100 px outline and grows 5 px per paint, so
        // loading ends after 20 paints.
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenW, screenH);
        g.drawImage(imgLoading, screenW >> 1, screenH >> 1, Graphics.VCENTER | Graphics.HCENTER);
        g.setColor(0xFF0000);
        g.fillRect(screenW / 2 - 50, screenH - 20, frameCounter, 8);
        g.setColor(0);
        g.drawRect(screenW / 2 - 50, screenH - 20, 100, 8);
        frameCounter += 5;
        // At 100 the loading image is released, the intro shows and the intro music starts,
        // subject to soundOn.
        if (frameCounter >= 100) {
            imgLoading = null;
            state = STATE_INTRO;
            playMusic(0);
        }
    }
    private void paintIntro(final Graphics g) {
        g.drawImage(imgIntro, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    private void paintMenu(final Graphics g) {
        // One button is drawn per menu item, 22 px apart from y 120, and the item text is drawn 6
        // px lower so it sits on its button.
        g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < menuScreen.items.length; i++) {
            g.drawImage(buttonImage, screenW / 2, 120 + 22 * i, Graphics.TOP | Graphics.HCENTER);
        }
        menuScreen.drawItemsHighlighted(128 - 2, 22, imgFontWhite, imgFontBlack);
    }

    private void paintGifts(final Graphics g) {
        // The left column shows images 0 to 5 on page 0 and 6 to 11 on page 1, the right column
        // repeats image 12 + giftPage, and the bottom row shows 14 and 12 on page 0, 15 and 13 on
        // page 1.
        g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = 0; i < 6; i++) {
            // Rows are centred at y = 116 + 26i, from 116 down to 246.
            g.drawImage(imgGifts[i + 6 * giftPage], 36, 120 + 26 * i - 4, Graphics.VCENTER | Graphics.HCENTER);
            g.drawImage(imgGifts[12 + giftPage], screenW - 36, 120 + 26 * i - 4, Graphics.VCENTER | Graphics.HCENTER);
        }
        switch (giftPage) {
            case 0:
                g.drawImage(imgGifts[12 + 2], 36, 272, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(imgGifts[12], screenW - 36, 272, Graphics.VCENTER | Graphics.HCENTER);
                break;
            case 1:
                g.drawImage(imgGifts[12 + 3], 36, 272, Graphics.VCENTER | Graphics.HCENTER);
                g.drawImage(imgGifts[13], screenW - 36, 272, Graphics.VCENTER | Graphics.HCENTER);
                break;
        }
        menuScreen.fontImage = imgFontBlack;
        menuScreen.drawCategoryPanel(giftPage);
    }

    private void paintQuestion(final Graphics g) {
        // Three rows at y 145, 167 and 189, each a number badge beside a button, match answer keys
        // 1 to 3.
        g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int i = 0; i < 3; i++) {
            g.drawImage(imgQuizNo, 17 + 13, 147 + 22 * i - 2, Graphics.TOP | Graphics.HCENTER);
            g.drawImage(buttonImage, 130, 147 + 22 * i - 2, Graphics.TOP | Graphics.HCENTER);
        }
        menuScreen.drawBonusQuestion();
        // During QUIZ_INPUT only the question and the three rows are drawn.
        switch (quizState) {
            case QUIZ_WRONG:
                menuScreen.drawAnswerList();
                break;
            case QUIZ_CORRECT:
                menuScreen.drawCorrectAnswer();
                break;
        }
    }

    private void paintScorecard(final Graphics g) {
        // p1 and p2 still hold the finished level's scores here, because endRound adds them to
        // totalScore without clearing them.
        g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(buttonImage, screenW / 2, 102, Graphics.TOP | Graphics.HCENTER);
        menuScreen.fontImage = imgFontWhite;
        menuScreen.drawText("SCORECARD", screenW / 2, 104 + 4);
        g.drawImage(imgScoreLabels[0], 77, 140 - 8, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgScoreLabels[1], 74, 217 - 8, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgScoreLabels[2], 89, 154, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgScoreLabels[3], 82, 174, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFF0000);
        paintNumber(g, p1, 80 + 40, 154);
        paintNumber(g, p2, 80 + 40, 174);
        paintNumberAligned(g, totalScore, screenW / 2, 230, Graphics.HCENTER);
    }

    private void paintTop5(final Graphics g) {
        g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        menuScreen.fontImage = imgFontBlack;
        for (int i = 0; i < 5; i++) {
            // Reads five entries from each of midlet.messageScreen.scores and names; appending ""
            // turns each entry into text for drawText.
            menuScreen.drawText(midlet.messageScreen.scores[i] + "", 160, 140 + 18 * i);
        }
        for (int i = 0; i < 5; i++) {
            menuScreen.drawText(midlet.messageScreen.names[i] + "", 80, 140 + 18 * i);
        }
        menuScreen.drawText("Name", 80, 125);
        menuScreen.drawText("Score", 160, 125);
        menuScreen.drawText("TOP 5", screenW / 2, 110);
    }
    
    private void paintGlobalScores(final Graphics g, final String[] topText) {
        g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        menuScreen.fontImage = imgFontBlack;
        menuScreen.drawText("GLOBAL SCORECARD", screenW / 2, 110);
        for (int i = 0; i < 10; i++) {
            if (i < topText.length && topText[i] != null) {
                menuScreen.drawText(topText[i], screenW / 2, 130 + i * 16);
            }
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Paint Backgrounds">
    private void paintBackground(final Graphics g, final int level) {
        // Draws the scene for the given level back to front, then advances the scroll offsets, so
        // each paint both draws and moves the scene. Scrolling layers are drawn twice, at
        // -roadScroll and one screen width to the right, so the second copy comes in as the first
        // moves out.
        switch (level) {
            case 0:
                // 跑道
                for (int i = 0; i < screenW; i += 20) {
                    // The sky is tiled in 20 px columns across the width.
                    g.drawImage(imgBG1Sky, i, 0, Graphics.TOP | Graphics.LEFT);
                    // The sea moves at half the road speed in a 20 px repeat: with roadScroll 45,
                    // 45 / 2 = 22 and 22 % 20 = 2, so tiles start at -2, 18, 38 and so on.
                    g.drawImage(imgBG1Sea, i - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                }
                // One extra sea tile at the right edge covers the gap the leftward shift opens
                // there.
                g.drawImage(imgBG1Sea, screenW - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 建筑物
                g.drawImage(imgBG1Building, 0, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1Water, 126 + (roadScroll / 2) % 2, 85 + 74 + (roadScroll / 2) % 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1RoadPaint, -roadScroll + screenW, 85 + 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1RoadPaint, -roadScroll + screenW + 120, 85 + 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1RoadPaint, -roadScroll + 120, 85 + 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1RoadPaint, -roadScroll, 85 + 85, Graphics.TOP | Graphics.LEFT);
                // 草
                g.drawImage(imgBG1Grass2, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Grass2, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 云和气球
                g.drawImage(imgCloud[0], 8 - backScroll, 84 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 160 + 20 - backScroll, 85 + 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 160 - 2 - backScroll, 85 - 3, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[0], 8 - backScroll + screenW, 84 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 160 + 20 - backScroll + screenW, 85 + 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 160 - 2 - backScroll + screenW, 85 - 3, Graphics.TOP | Graphics.LEFT);
                // The balloon crosses as the timer runs: x is 10 at tick 0, 250 at tick 750 and
                // 330 at tick 1000.
                g.drawImage(imgBalloon, 10 + (timer * 240) / 750, 76, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                // 跑道
                for (int i = 0; i < screenW; i += 20) {
                    g.drawImage(imgBG1Sky, i, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(imgBG1Sea, i - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(imgBG1Sea, screenW - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 建筑物
                g.drawImage(imgBG2Shadow, 0, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[0], 32 - buildingScroll, 168, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[0], 32 + screenW - buildingScroll, 168, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[1], 100 - buildingScroll, 181, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[1], 100 + screenW - buildingScroll, 181, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[2], 185 - buildingScroll, 164, Graphics.TOP | Graphics.LEFT);
                // The third building also gets a copy one screen width to its left, so it stays
                // visible while buildingScroll carries its main copy off the left edge.
                g.drawImage(imgBG2Building[2], 185 - screenW - buildingScroll, 164, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[2], 185 + screenW - buildingScroll, 164, Graphics.TOP | Graphics.LEFT);
                // 底部草坪
                g.drawImage(imgBG2Grass, -roadScroll + screenW, 240, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Grass, -roadScroll, 240, Graphics.TOP | Graphics.LEFT);
                // 草
                g.drawImage(imgBG1Grass2, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Grass2, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 云和气球
                g.drawImage(imgCloud[0], 8 - backScroll, 79 + 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 160 - backScroll, 82 + 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 71 + 1 - backScroll, 87 + 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[0], 8 - backScroll + screenW, 79 + 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 160 + 0 - backScroll + screenW, 82 + 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 71 + 1 - backScroll + screenW, 87 + 23, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBalloon, 10 + (timer * 240) / 750, 76, Graphics.TOP | Graphics.LEFT);
                // Buildings scroll here and on level 3 only, 1 px per paint, wrapping at screenW.
                buildingScroll++;
                buildingScroll %= screenW;
                break;
            case 2:
                for (int i = 0; i < screenW; i += 20) {
                    g.drawImage(imgBG1Sky, i, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(imgBG1Sea, i - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(imgBG1Sea, screenW - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                // 跑道
                g.drawImage(imgBG1Road, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 建筑物
                g.drawImage(imgBG3Building, 0, 69, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG4Light, -roadScroll + screenW, 178, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG4Light, -roadScroll, 178, Graphics.TOP | Graphics.LEFT);
                // 草
                g.drawImage(imgBG1Grass2, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Grass2, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 云和气球
                g.drawImage(imgCloud[0], -10 - backScroll, 84 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 170 - backScroll, 85 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 105 - backScroll, 86 + 9, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[0], -10 - backScroll + screenW, 84 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 170 - backScroll + screenW, 85 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 105 - backScroll + screenW, 86 + 9, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBalloon, 10 + (timer * 240) / 750, 76, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                for (int i = 0; i < screenW; i += 20) {
                    g.drawImage(imgBG1Sky, i, 0, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(imgBG1Road, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG5Building, 0, 85, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[0], 10 - buildingScroll, 122, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[0], 10 + screenW - buildingScroll, 122, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[1], 76 - buildingScroll, 181, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[1], 76 + screenW - buildingScroll, 181, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[2], 180 - buildingScroll, 124, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[2], 180 - screenW - buildingScroll, 124, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Building[2], 180 + screenW - buildingScroll, 124, Graphics.TOP | Graphics.LEFT);
                // 底部草坪
                g.drawImage(imgBG2Grass, -roadScroll + screenW, 240, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Grass, -roadScroll, 240, Graphics.TOP | Graphics.LEFT);
                // 草
                g.drawImage(imgBG1Grass2, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Grass2, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 云和气球
                g.drawImage(imgCloud[0], -10 - backScroll, 87 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 150 - backScroll, 85 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 85 - backScroll, 102 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[0], -10 - backScroll + screenW, 87 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 150 - backScroll + screenW, 85 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 85 - backScroll + screenW, 102 + 15, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBalloon, 10 + (timer * 240) / 750, 76, Graphics.TOP | Graphics.LEFT);
                buildingScroll++;
                buildingScroll %= screenW;
                break;
            case 4:
                for (int i = 0; i < screenW; i += 20) {
                    g.drawImage(imgBG1Sky, i, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(imgBG1Sea, i - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                }
                g.drawImage(imgBG1Sea, screenW - (roadScroll / 2) % 20, screenH - 95, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Road, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG6Building, 0, 130, Graphics.TOP | Graphics.LEFT);
                // 地面草皮
                g.drawImage(imgBG2Grass, -roadScroll + screenW, 240, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG2Grass, -roadScroll, 240, Graphics.TOP | Graphics.LEFT);
                // 草
                g.drawImage(imgBG1Grass2, -roadScroll + screenW, screenH, Graphics.BOTTOM | Graphics.LEFT);
                g.drawImage(imgBG1Grass2, -roadScroll, screenH, Graphics.BOTTOM | Graphics.LEFT);
                // 路灯
                g.drawImage(imgBG7Light, -roadScroll + screenW, 160, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG7Light, -roadScroll + screenW + 120, 160, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG7Light, -roadScroll + 120, 160, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBG7Light, -roadScroll, 160, Graphics.TOP | Graphics.LEFT);
                // 云和气球
                g.drawImage(imgCloud[0], 8 - backScroll, 81, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 160 - backScroll, 105, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 72 - backScroll, 110, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[0], 8 - backScroll + screenW, 81, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[1], 160 - backScroll + screenW, 105, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgCloud[2], 72 - backScroll + screenW, 110, Graphics.TOP | Graphics.LEFT);
                g.drawImage(imgBalloon, 10 + (timer * 240) / 750, 76, Graphics.TOP | Graphics.LEFT);
                break;
        }
        // Uses the field this.level, which paintGame passes as the parameter as well; at level 2
        // the road moves 4 px per paint and wraps to 0 at screenW.
        roadScroll += 2 + this.level;
        roadScroll %= screenW;
        backScroll++;
        backScroll %= screenW;
    }
    //</editor-fold>

    private void paintLevelOver(final Graphics g) {
        // The level-over image fills the screen from the top-left corner; keyPressedLevelOver
        // handles the FIRE that leaves it.
        g.drawImage(imgLevelOver, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    private void paintScores(final Graphics g, final int s1, final int s2) {
        // The left score is drawn at x 112 and the right at x 196, both at y 53 on the panel
        // image.
        g.drawImage(imgPanel, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFF0000);
        paintNumber(g, s1, 102 + 10, 53);
        paintNumber(g, s2, 186 + 10, 53);
    }

    private void paintCharacters(final Graphics g, final int f1, final int y1, final int f2,  final int y2) {
        // frame 6 is the jump frame, drawn without the marker
        if (f1 != 6) {
            // The markers sit at a fixed height of screenH - 110, centred over each sprite, with
            // the right character 40 px further right.
            g.drawImage(imgLeftMarker, imgLeftChar[f1].getWidth() / 2 + 10, screenH - 110, Graphics.TOP | Graphics.HCENTER);
        }
        if (f2 != 6) {
            g.drawImage(imgRightMarker, imgRightChar[f2].getWidth() / 2 + 10 + 40, screenH - 110, Graphics.TOP | Graphics.HCENTER);
        }
        // Sprites are anchored at the bottom, 25 px above the screen edge, minus the jump height,
        // so a height of 91 lifts the sprite 91 px.
        g.drawImage(imgLeftChar[f1], 10, screenH - y1 - 25, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(imgRightChar[f2], 10 + 40, screenH - y2 - 25, Graphics.BOTTOM | Graphics.LEFT);
    }

    private void paintItems(final Graphics g) {
        // The fixed count 4 matches the four slots loadLevel creates.
        for (int i = 0; i < 4; i++) {
            paintItem(g, fallingItems[i]);
        }
    }

    private void paintItem(final Graphics g, final FallingItem item) {
        if (item.imageIndex != -1) {
            g.drawImage(imgGifts[item.imageIndex], item.x, item.y, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
    
    /**
     * Counts digits by dividing by ten up to ten times, enough for any int, then draws from the
     * ones digit leftwards in 10 px steps, so digit i sits at x + (len - 1 - i) * 10. For 305, len
     * is 3: 5 at x + 20, 0 at x + 10, 3 at x. Zero gives len 1 and draws a single 0 at x.
     */
    private void paintNumber(final Graphics g, int number, final int x, final int y) {
        int val = number;
        int len = 1;
        for (int i = 0; i < 10; i++) {
            if (val / 10 != 0) {
                len++;
                val /= 10;
            }
        }
        for (int i = 0; i < len; i++) {
            g.drawImage(imgDigits[number % 10], x + len * 10 - 10 * i - 10, y, Graphics.TOP | Graphics.LEFT);
            number /= 10;
        }
    }

    /**
     * Like paintNumber but with 8 px digits and an anchor shift: HCENTER moves x left by half the
     * width and RIGHT by the whole width. For 1500 at HCENTER len is 4, x moves left 16 px, and
     * the digits span x - 16 to x + 16.
     */
    private void paintNumberAligned(final Graphics g, int number, int x, final int y, final int anchor) {
        int len = 1;
        int val = number;
        for (int i = 0; i < 10; i++) {
            val /= 10;
            if (val != 0) {
                len++;
            }
        }
        // The anchor must be exactly HCENTER or RIGHT for a shift to apply; any other value,
        // including a combination of flags, draws from x unchanged.
        switch (anchor) {
            case Graphics.HCENTER:
                x -= len * 4;
                break;
            case Graphics.RIGHT:
                x -= len * 8;
                break;
        }
        for (int i = 0; i < len; i++) {
            g.drawImage(imgDigits[number % 10], x + len * 8 - 8 * i - 8, y, Graphics.TOP | Graphics.LEFT);
            number /= 10;
        }
    }

    private void paintTimer(final Graphics g, final int t) {
        // Converts 1000 ticks into 80 counted seconds: t 0 gives 80, t 500 gives 40, t 999 gives
        // 1, since 999 * 80 / 1000 = 79.
        int secondsLeft = 80 - t*80/1000;
        g.drawImage(imgTimerBox, screenW, screenH, Graphics.BOTTOM | Graphics.RIGHT);
        // The ones digit goes at screenW - 12 and the tens digit 10 px left of it, at screenW -
        // 22. Since secondsLeft never exceeds 80, two digits are enough.
        g.drawImage(imgDigits[secondsLeft % 10], screenW - 78 + 54 + 12, screenH - 19 + 5, Graphics.TOP | Graphics.LEFT);
        g.drawImage(imgDigits[(secondsLeft / 10) % 10], screenW - 78 + 44 + 12, screenH - 19 + 5, Graphics.TOP | Graphics.LEFT);
    }

    private static Image loadImage(final String path) {
        try {
            // createImage loads the image from the application's resources by absolute path; on
            // IOException the path is printed and null is returned instead of an exception.
            return Image.createImage(path);
        } catch (IOException ex) {
            System.out.println(path);
        }
        return null;
    }
}

/*
 * Runs a small tile-based game on a MIDP canvas, using one integer state read through
 * Player.getState() to select what to draw, how long to wait and what a key does. The constructor
 * loads the menu images, sets state 10 and starts a worker thread whose run loop repaints, sleeps
 * and moves timed states on. keyPressed runs on the UI thread and writes the same state, so the
 * two threads cooperate only through Player's state and the static inputEnabled flag, which is
 * cleared while a one-tile walk is in progress. Menu and in-game images are held as two sets, and
 * one set is released before the other is loaded.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas plus its own worker thread. Both paint and run switch on the state value held in
 * Player.getState(), and keyPressed changes that value in response to input.
 */
public final class GoldenLifeCanvas extends Canvas implements Runnable {

    /**
     * Device canvas size, read once in the constructor. drawSidebar and drawStatusBar set it as
     * the clip so they can draw outside the last 16×16 clip that drawFrame left behind.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Fixed logic area of 176×144 pixels, anchored at the device origin; every layout coordinate
     * in the draw methods is relative to it, whatever the real screen size.
     */
    public static int gameWidth;
    public static int gameHeight;
    /**
     * Map view of 144×128 pixels, which is 9 columns by 8 rows of 16-pixel tiles and matches the
     * loops in drawTileMap and drawMapLayer. The remaining 32-pixel column on the right holds the
     * sidebar and the 16-pixel strip at the bottom holds the status bar. drawRoomTiles clamps its
     * window to this size.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Shared by both threads: run polls isStopped to end play, paint redraws the status bar only
     * when isTicked is set, and keyPressed starts its thread when leaving state 30 and reads
     * getTotalSeconds for the summary. It is not assigned in this class, so it must be set before
     * any play state is reached.
     */
    public static GameClock clock;
    /**
     * Started on its own thread together with clock on the first key after the task text; it is
     * not otherwise used here.
     */
    public static TimedAction liftTimer;
    /**
     * Created in the constructor but not started by this class.
     */
    public static TimerThread stimulantTimer;
    /**
     * Cleared by keyPressed when a walk state 60–63 begins and set again by run when that step
     * reaches the next tile. While it is false every key, including repeats, is dropped, so only
     * one step runs at a time.
     */
    public static boolean inputEnabled = true;
    /**
     * Loop condition of run; set true in the constructor and not cleared anywhere in this class.
     */
    private boolean running;
    /**
     * The tilesets and the following sprite and screen images belong to the in-game set filled by
     * loadGameImages; they are null while only the menu set is loaded.
     */
    private Image publicTileset;
    private Image privateTileset;
    private Image propsImage;
    private Image glgImage;
    private Image stateImage;
    private Image numberImage;
    private Image shopImage;
    private Image itemsImage;
    /**
     * The logo, menu, light and arrow images belong to the start set filled by loadStartImages and
     * are only drawn by the logo and menu screens.
     */
    private Image logoImage;
    private Image menuImage;
    private Image lightImage;
    private Image arrowImage;
    private Image newRoleImage;
    private Image showTaskImage;
    /**
     * Loaded in both image sets, because the trial notice and message boxes can appear on the menu
     * as well as in play.
     */
    private Image msgBoxImage;

    /**
     * Fills the start set; called from the constructor and again when a finished game or a cancel
     * on the role screen returns to the menu. A file that fails to load leaves its field null (see
     * loadImage).
     */
    private final void loadStartImages() {
        logoImage  = loadImage("/logo.png");
        menuImage  = loadImage("/menu.png");
        lightImage = loadImage("/light.png");
        arrowImage = loadImage("/arrow.png");
        msgBoxImage = loadImage("/msg_box.png");
    }

    /**
     * Drops the start-set references when a new game is chosen, before loadGameImages runs, so the
     * two sets are not held at the same time.
     */
    private final void releaseStartImages() {
        logoImage = null;
        menuImage = null;
        lightImage = null;
        arrowImage = null;
        msgBoxImage = null;
    }

    /**
     * Fills the in-game set. keyPressed calls it from the menu only after releaseStartImages, and
     * msgBoxImage is loaded again here because the release cleared it.
     */
    private final void loadGameImages() {
        glgImage     = loadImage("/glg.png");
        propsImage   = loadImage("/props.png");
        itemsImage   = loadImage("/items.png");
        stateImage   = loadImage("/state.png");
        numberImage  = loadImage("/number.png");
        shopImage    = loadImage("/shop.png");
        newRoleImage = loadImage("/new_role.png");
        showTaskImage = loadImage("/show_task.png");
        msgBoxImage = loadImage("/msg_box.png");
        publicTileset = loadImage("/public.png");
        privateTileset = loadImage("/private.png");
    }

    /**
     * Drops the in-game set; keyPressed calls it when the game ends after the second summary and
     * on cancel from the role screen, each time followed by loadStartImages.
     */
    private final void releaseGameImages() {
        glgImage = null;
        propsImage = null;
        itemsImage = null;
        stateImage = null;
        numberImage = null;
        shopImage = null;
        newRoleImage = null;
        showTaskImage = null;
        msgBoxImage = null;
        publicTileset = null;
        privateTileset = null;
    }

    /**
     * The steps run in a fixed order: layout sizes, start images, then state 10, and only then the
     * worker thread, so the thread's first poll already sees the logo state with its image loaded.
     * The guard argument is not used here.
     */
    public GoldenLifeCanvas(GoldenLifeGuard guard) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Logic size is fixed rather than scaled to the canvas; a larger screen shows the game in
        // its top-left 176×144 corner.
        gameWidth  = 176;
        gameHeight = 144;
        // 176 − 32 = 144 and 144 − 16 = 128, which leaves room for the sidebar and the bottom
        // strip.
        viewWidth  = gameWidth - 32;
        viewHeight = gameHeight - 16;
        running = true;
        loadStartImages();
        stimulantTimer = new TimerThread();
        // State 10 is the logo: paint draws it and run, after two seconds, resets the game data
        // and moves to the menu (11).
        Player.setState(10);
        new Thread(this).start();
    }

    public final void paint(Graphics graphics) {
        // Every string in the draw methods uses this small system font; the fixed text positions
        // assume it.
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
                Font.STYLE_PLAIN, Font.SIZE_SMALL));

        int state;
        switch (state = Player.getState()) {

            // Trial notice: run shows it for one second and then lets Player.restoreState choose
            // the next state.
            case -1:
                drawTrialNotice(graphics);
                break;

            case 0:
            case 1:
            case 2:
            case 46:
                // Play states paint nothing but the clock, and only after the clock reports a
                // tick. The flag is cleared here so each tick is drawn once.
                if (clock.isTicked()) {
                    drawStatusBar(graphics);
                    clock.setTicked(false);
                }
                break;

            case 5:
                drawPauseScreen(graphics);
                break;

            // Logo and menu use only the start image set; states from 12 onward need the in-game
            // set.
            case 10:
                drawLogo(graphics);
                break;

            case 11:
                drawMenu(graphics);
                break;

            case 12:
                drawShop(graphics);
                break;

            // Buy failure is drawn over the shop; run returns to state 12 after 600 ms.
            case 13:
                showMessage(graphics, "buy prop failed");
                break;

            case 28:
                drawTaskText(graphics);
                break;

            // Map states: 30 and 31 wait for the first move, 40 has the prop sidebar open, 41 and
            // 42 redraw the whole map before play resumes, 53 shows the unload message, and 60–63
            // are the four walk directions. Each repaint of these states redraws the map, the
            // sidebar and the status bar.
            case 30:
            case 31:
            case 40:
            case 41:
            case 42:
            case 53:
            case 60:
            case 61:
            case 62:
            case 63:

                // Screen 10 is a room: the full tile map, then the window around the player, then
                // the player sprite. Screen 20 is the scrolling porch view, which draws its own
                // player marker.
                if (Player.getScreen() == 10) {
                    drawTileMap(graphics);
                    drawRoomTiles(graphics);
                    drawPlayer(graphics);
                } else if (Player.getScreen() == 20) {
                    drawMapLayer(graphics, state);
                }

                // Only state 40 marks the selected prop in the sidebar; state 41, which closes it,
                // repaints without the mark.
                if (state == 40) {
                    drawSidebar(graphics, true);
                } else {
                    drawSidebar(graphics, false);
                }

                // The unload message is drawn after the map and the sidebar so it stays on top of
                // them.
                if (state == 53) {
                    showMessage(graphics, "unload items");
                }

                break;

            // Run sets 32 and repaints at once when the clock stops, so this box is on screen
            // during the two-second wait before the summary.
            case 32:
                drawTimeOverScreen(graphics);
                break;

            // Both summary screens go through drawMessageBox; 33 lists the carried items and 34
            // shows totals and pass or fail.
            case 33:
                showNamedMessage(graphics, "summary");
                break;

            case 34:
                showNamedMessage(graphics, "summary2");
                break;

            case 43:
                showMessage(graphics, "too heavy");
                break;

            case 44:
                showMessage(graphics, "prop full");
                break;

            case 45:
                showMessage(graphics, "room locked");
                break;

            case 48:
                showMessage(graphics, "use key failed");
                break;

            // The lift prompt keeps the clock running (run still checks isStopped in state 49), so
            // the status bar is refreshed on each tick over the prompt.
            case 49:
                drawLiftScreen(graphics);
                if (clock.isTicked()) {
                    drawStatusBar(graphics);
                    clock.setTicked(false);
                }
                break;

            case 51:
                showMessage(graphics, "lift out of work");
                break;

            case 52:
                showMessage(graphics, "unload items");
                break;

            // The prop and item dialogs are painted once; run then moves to 1 or 2, which repaint
            // only the clock, so the dialog stays visible until confirm or cancel.
            case 70:
                drawPropScreen(graphics);
                break;

            case 71:
                drawItemScreen(graphics);
                break;

            // Role selection; run toggles a flag every 100 ms while this screen is shown.
            case 103:
                drawNewRole(graphics);
                break;

            case 104:
                drawHelp(graphics);
                break;

            // States such as 47 and 50 paint nothing; run handles them within one pass.
            default:
                break;
        }
    }

    /**
     * Worker loop: every state polls Player.getState() and usually repaints, sleeps, and moves to
     * the next state. States without a case here, such as 5 or 31, stay unchanged and are polled
     * again with no sleep. Input arrives through keyPressed on the UI thread, which writes the
     * same state.
     */
    public final void run() {
        // Kept outside the loop and set only by the two walk helpers, so its value is read in the
        // same pass that assigned it.
        boolean moved = false;

        // state-driven main loop; each state repaints and/or advances to the next state
        while (running) {
            int state = Player.getState();
            // Read every pass before the switch, but only the walk branch uses it, as the wait
            // between pixel steps.
            int delay = GameState.getStepDelay();

            switch (state) {

                case 0:
                case 1:
                case 2:
                case 46:
                    // A stopped clock ends play: state 32 is set and painted immediately, because
                    // run's own case for 32 does not repaint.
                    if (clock.isStopped()) {
                        Player.setState(32);
                        repaint();
                        sleep(50L);
                        continue;
                    }
                    // Play waits 50 ms between passes so that a clock tick appears on screen
                    // within about 50 ms.
                    repaint();
                    sleep(50L);
                    continue;

                // The trial notice is shown for 1 s, then Player.restoreState decides the next
                // state.
                case -1:
                    repaint();
                    sleep(1000L);
                    Player.restoreState();
                    continue;

                // The logo is painted first, then Game.resetAll runs while it is shown, and the
                // two-second wait keeps it visible before the menu.
                case 10:
                    repaint();
                    Game.resetAll();
                    sleep(2000L);
                    Player.setState(11);
                    continue;

                case 11:
                    repaint();
                    sleep(100L);
                    continue;

                // Waits two seconds with the time-over box shown, then sets result 10 and moves to
                // the first summary; keyPressed advances from there.
                case 32:
                    sleep(2000L);
                    Game.setResult(10);
                    Player.setState(33);
                    continue;

                // Summary and shop screens stay in place and repaint every 100 ms until a key
                // moves them on.
                case 33:
                case 34:
                case 12:
                    repaint();
                    sleep(100L);
                    continue;

                // The task text repaints every 500 ms; confirm in keyPressed moves to 30.
                case 28:
                    repaint();
                    sleep(500L);
                    continue;

                // State 30 repaints the map until the first key, which also starts the clock.
                case 30:
                    repaint();
                    sleep(50L);
                    continue;

                // Short messages such as a broken lift, a full prop slot, too much weight or a
                // failed key stay 600 ms and then go to 42, which redraws the map before play.
                case 51:
                case 44:
                case 43:
                case 48:
                    repaint();
                    sleep(600L);
                    Player.setState(42);
                    continue;

                // Reached after the exit tile finishes the stage. Result 1 goes to the summary and
                // result 0 back to play; any other result prints a line and leaves the state at
                // 52, so the message repeats every 600 ms.
                case 52:
                    repaint();
                    sleep(600L);
                    if (Game.getResult() == 1) {
                        Player.setState(33);
                    } else if (Game.getResult() == 0) {
                        Player.setState(42);
                    } else {
                        System.out.println(">>>>>>>>error in set mission result!!!>>>>>>>>");
                    }
                    continue;

                // Same outcome as 52, but GameState mode is set to 1 first.
                case 53:
                    GameState.setMode(1);
                    repaint();
                    sleep(600L);
                    if (Game.getResult() == 1) {
                        Player.setState(33);
                    } else if (Game.getResult() == 0) {
                        Player.setState(42);
                    } else {
                        System.out.println(">>>>>>>>error in set mission result!!!>>>>>>>>");
                    }
                    continue;

                // After the buy-failed message the shop is shown again.
                case 13:
                    repaint();
                    sleep(600L);
                    Player.setState(12);
                    continue;

                // The full map redraw happens here, once, because play states afterwards repaint
                // only the clock; that is why many paths pass through 42.
                case 42:
                    repaint();
                    sleep(50L);
                    Player.setState(0);
                    continue;

                // Paints the prop dialog once, then switches to 1, where the dialog waits for a
                // key (see the paint case for 70).
                case 70:
                    repaint();
                    sleep(50L);
                    Player.setState(1);
                    continue;

                case 71:
                    repaint();
                    sleep(50L);
                    Player.setState(2);
                    continue;

                // Lift prompt and open sidebar still end the game when time runs out; otherwise
                // they repaint every 100 ms.
                case 49:
                case 40:
                    if (clock.isStopped()) {
                        Player.setState(32);
                        repaint();
                        sleep(50L);
                    } else {
                        repaint();
                        sleep(100L);
                    }
                    continue;

                // keyPressed has already stored the chosen floor through Game.setLiftFloor; this
                // state performs the move without painting and leaves the redraw to 42.
                case 50:
                    Game.moveTo("lift");
                    sleep(50L);
                    Player.setState(42);
                    continue;

                case 45:
                    repaint();
                    sleep(50L);
                    Player.setState(46);
                    continue;

                // Follows a confirmed key use at a locked door: the mode stored when the walk
                // stopped on the door tile is still in GameState, so the same mode-minus-40 rule
                // gives the room to enter.
                case 47:
                    int savedRoomNo = GameState.getMode() - 40;
                    Scene.enterScene(savedRoomNo);
                    sleep(50L);
                    Player.setState(42);
                    continue;

                // GameState.toggleFlag runs each 100 ms pass, while drawNewRole adds
                // GameState.getToggle() to the frame column of the selected role.
                case 103:
                    repaint();
                    GameState.toggleFlag();
                    sleep(100L);
                    continue;

                case 104:
                    repaint();
                    sleep(100L);
                    continue;

                // Closing the sidebar: 41 paints the map with the unmarked sidebar, then play
                // resumes in state 0.
                case 41:
                    repaint();
                    sleep(50L);
                    Player.setState(0);
                    continue;

                // One movement step per pass. The walk helper reports when the player has reached
                // the next tile. Until then the loop sleeps for GameState.getStepDelay() ms and
                // repeats, and input stays disabled.
                case 60:
                case 61:
                case 62:
                case 63:

                    int scene;

                    // The room and porch walk helpers are chosen by screen number; a return of
                    // true ends the step.
                    if ((scene = Player.getScreen()) == 10) {
                        moved = Player.moveInRoom();
                    } else if (scene == 20) {
                        moved = Player.moveOnPorch();
                    }

                    // Repainted on every pass, so each intermediate pixel position of the walk,
                    // and of the porch scroll, is drawn.
                    repaint();

                    if (moved) {
                        // The tile type under the player is stored as the GameState mode; states
                        // 47 and 53 and the branches below read it afterwards.
                        GameState.setMode(Player.getTileType());

                        if (scene == 20) {
                            // Porch tiles: 1 is the exit that finishes the stage, 2 and 3 are
                            // stairs, 4 is the lift, 40 and above are doors, and any other tile
                            // returns to play.
                            if (GameState.getMode() == 1) {
                                Game.finishStage();
                                sleep(50L);
                                Player.setState(52);
                            } else if (GameState.getMode() == 2) {
                                Game.moveTo("upstairs");
                                sleep(50L);
                                Player.setState(42);
                            } else if (GameState.getMode() == 3) {
                                Game.moveTo("downstairs");
                                sleep(50L);
                                Player.setState(42);
                            } else if (GameState.getMode() == 4) {
                                // Game.isLiftWorking decides between the floor prompt (49) and the
                                // broken-lift message (51).
                                sleep(50L);
                                if (Game.isLiftWorking()) {
                                    Player.setState(49);
                                } else {
                                    Player.setState(51);
                                }
                            } else if (GameState.getMode() >= 40) {
                                // Door tiles encode a room number as mode minus 40, so mode 43 is
                                // room 3. A room for which Room.isRoomLockedAt is true goes to the
                                // locked prompt (45) instead of being entered.
                                int room;
                                if (!Room.isRoomLockedAt(room =
                                        GameState.getMode() - 40)) {
                                    Scene.enterScene(room);
                                    sleep(50L);
                                    Player.setState(42);
                                } else {
                                    sleep(50L);
                                    Player.setState(45);
                                }
                            } else {
                                sleep(50L);
                                Player.setState(0);
                            }
                        } else if (scene == 10) {
                            if (GameState.getMode() == 11) {
                                Player.setScreen("porch");
                                sleep(50L);
                                Player.setState(42);
                            } else if (GameState.getMode() == 12) {
                                sleep(50L);
                                Player.setState(70);
                            } else if (GameState.getMode() == 13) {
                                sleep(50L);
                                Player.setState(71);
                            } else {
                                sleep(50L);
                                Player.setState(0);
                            }
                        }

                        // Input is re-enabled only once the tile is reached, so keys pressed
                        // during the step are dropped rather than queued.
                        inputEnabled = true;
                    } else {
                        // Not arrived yet: wait GameState.getStepDelay() ms and take the next
                        // pixel step on the next pass.
                        sleep(delay);
                    }

                    continue;

                // Unlisted states are polled again at once without sleeping.
                default:
                    continue;
            }
        }
    }

    /**
     * Draws the whole 9×8 room grid from Room.grid into the map view. Row `level` of the private
     * tileset selects its look, and drawFrame clips each cell to its 16×16 square.
     */
    private final void drawTileMap(Graphics graphics) {
        int level = Game.getLevel();
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 9; col++) {
                // Values of 60 and above are props drawn over floor: a cell holding 63 draws frame
                // 3 of propsImage on top of private column 0.
                if (Room.grid[row][col] >= 60) {
                    drawFrame(graphics, privateTileset, 0, level, col * 16, row * 16, 16, 16);
                    drawFrame(graphics, propsImage, Room.grid[row][col] - 60, 0, col * 16, row * 16, 16, 16);
                } else if (Room.grid[row][col] >= 20) {
                    drawFrame(graphics, privateTileset, 0, level, col * 16, row * 16, 16, 16);
                    drawFrame(graphics, itemsImage, Room.grid[row][col] - 20, 0, col * 16, row * 16, 16, 16);
                } else if (Room.grid[row][col] == 1) {
                    drawFrame(graphics, privateTileset, 1, level, col * 16, row * 16, 16, 16);
                } else if (Room.grid[row][col] == 4) {
                    drawFrame(graphics, publicTileset, 1, 0, col * 16, row * 16, 16, 16);
                } else {
                    drawFrame(graphics, privateTileset, 0, level, col * 16, row * 16, 16, 16);
                }
            }
        }
    }

    /**
     * Draws the porch view from Scene.layout, with the top-left tile taken from the player's view
     * pixel position divided by 16. The static states draw an exact 9×8 block, and the walk states
     * scroll by the remainder of that division. The marker is drawn last so it stays on top.
     */
    private final void drawMapLayer(Graphics graphics, int mode) {
        int level = Game.getLevel();
        int pixelX = Player.getViewPixelX();
        int pixelY = Player.getViewPixelY();
        int rowFloor = 0;
        int colFloor = 0;
        int topRow = pixelY / 16;
        int leftCol = pixelX / 16;

        // For the non-walking map states the view is tile-aligned and each cell is drawn whole.
        if ((mode == 31)
                || (mode == 30)
                || (mode == 42)
                || (mode == 53)
                || (mode == 40)
                || (mode == 41)) {
            for (int row = topRow; row < topRow + 8; row++) {
                for (int col = leftCol; col < leftCol + 9; col++) {
                    // drawImageAt sets no clip, so each cell sets its own 16×16 clip first;
                    // without it the whole tileset sheet would be painted.
                    graphics.setClip((col - leftCol) * 16,
                            (row - topRow) * 16, 16, 16);
                    // Layout values 0–2 are columns of the private tileset on row `level`; values
                    // from 3 up are public columns shifted by 3, so 5 draws public column 2.
                    if (Scene.layout[row][col] <= 2) {
                        drawImageAt(graphics, privateTileset, Scene.layout[row][col], level, (col - leftCol) * 16, (row - topRow) * 16, 16, 16);
                    } else {
                        drawImageAt(graphics, publicTileset, Scene.layout[row][col] - 3, 0, (col - leftCol) * 16, (row - topRow) * 16, 16, 16);
                    }
                }
            }
        }

        if ((mode == 60) || (mode == 61)) {
            // vertical scroll: one extra row while between tiles
            int offsetY = pixelY % 16;
            for (int row = topRow; row < topRow + 8 + 1; row++) {
                for (int col = leftCol; col < leftCol + 9; col++) {
                    // When the view is tile-aligned the extra row would be fully off the view; the
                    // break ends the inner loop for every column of that row, so nothing is drawn.
                    if ((offsetY == 0) && (row == topRow + 8)) {
                        break;
                    }
                    int clipY;
                    int clipH;
                    // The top row may start above the view: with offsetY 5 its clip becomes y 0
                    // with height 11, so only its lower part shows.
                    if ((clipY = (row - topRow) * 16 - offsetY) < 0) {
                        clipH = 16 + clipY;
                        clipY = 0;
                    } else {
                        clipH = 16;
                    }
                    graphics.setClip((col - leftCol) * 16, clipY, 16, clipH);
                    if (Scene.layout[row][col] <= 2) {
                        drawImageAt(graphics, privateTileset, Scene.layout[row][col], level, (col - leftCol) * 16, (row - topRow) * 16 - offsetY, 16, 16);
                    } else {
                        drawImageAt(graphics, publicTileset, Scene.layout[row][col] - 3, 0, (col - leftCol) * 16, (row - topRow) * 16 - offsetY, 16, 16);
                    }
                }
            }
        } else if ((mode == 62)
                || (mode == 63)) {
            // horizontal scroll: one extra column while between tiles
            int offsetX = pixelX % 16;
            for (int row = topRow; row < topRow + 8; row++) {
                for (int col = leftCol; col < leftCol + 9 + 1; col++) {
                    // A tile-aligned view skips the tenth column.
                    if ((offsetX == 0) && (col == leftCol + 9)) {
                        break;
                    }
                    int clipX;
                    int clipW;
                    if ((clipX = (col - leftCol) * 16 - offsetX) < 0) {
                        clipW = 16 + clipX;
                        clipX = 0;
                    } else {
                        clipW = 16;
                    }
                    graphics.setClip(clipX, (row - topRow) * 16, clipW, 16);
                    if (Scene.layout[row][col] <= 2) {
                        drawImageAt(graphics, privateTileset, Scene.layout[row][col], level, (col - leftCol) * 16 - offsetX, (row - topRow) * 16, 16, 16);
                    } else {
                        drawImageAt(graphics, publicTileset, Scene.layout[row][col] - 3, 0, (col - leftCol) * 16 - offsetX, (row - topRow) * 16, 16, 16);
                    }
                }
            }
        }

        // The marker is drawn after the tiles so the scrolled layer cannot cover it.
        drawPlayerMarker(graphics);
    }

    /**
     * Redraws only the tiles inside a square window centred on the player, using Room.gridCopy and
     * frame column 2 of the private tileset instead of the full-map columns 0 and 1. The window
     * side comes from GameState.getViewSize().
     */
    private final void drawRoomTiles(Graphics graphics) {
        // The tiles are addressed in pixels relative to the map view; Room.gridCopy is indexed
        // with the same row and column as the on-screen tile.
        int level = Game.getLevel();
        int size = GameState.getViewSize();
        int pixelX = Player.getPixelX();
        int pixelY = Player.getPixelY();
        // Example: a window side of 48 gives a margin of 16, that is one tile on each side of the
        // player's 16-pixel cell.
        int marginX = (size - 16) / 2;
        int marginY = (size - 16) / 2;
        int left = pixelX - marginX;
        int top = pixelY - marginY;
        int right = pixelX + 16 + marginX;
        int bottom = pixelY + 16 + marginY;
        // The window is widened outward to whole tiles. With the player at x 40 and side 48, left
        // 24 becomes 16 and right 72 becomes 80, so tile columns 1 to 4 are visited.
        int clipLeft = left / 16 * 16;
        int clipTop = top / 16 * 16;
        int clipRight = ((right - 1) / 16 + 1) * 16;
        int clipBottom = ((bottom - 1) / 16 + 1) * 16;
        // The tile range is clamped to the map view so the loop never reads outside the 9×8 grid.
        if (clipLeft < 0) {
            clipLeft = 0;
        }
        if (clipTop < 0) {
            clipTop = 0;
        }
        if (clipRight > viewWidth) {
            clipRight = viewWidth;
        }
        if (clipBottom > viewHeight) {
            clipBottom = viewHeight;
        }
        // Number of whole tiles in the clamped range; in the example above, (80 − 16) / 16 = 4
        // columns.
        int cols = (clipRight - clipLeft) / 16;
        int rows = (clipBottom - clipTop) / 16;
        int rowStart = clipTop / 16;
        int colStart = clipLeft / 16;
        for (int row = rowStart; row < rowStart + rows; row++) {
            for (int col = colStart; col < colStart + cols; col++) {
                // Edge and corner cells are clipped to the true window, not to the whole tile: in
                // the example the first column gets clip x 24, width 8, and the last gets x 64,
                // width 8, so exactly 48 pixels are redrawn.
                if ((row == rowStart) && (col == colStart)) {
                    graphics.setClip(left, top, 16 + clipLeft - left, 16 + clipTop - top);
                } else if ((row == rowStart) && (col == colStart + cols - 1)) {
                    graphics.setClip(col * 16, top, 16 - clipRight + right, 16 + clipTop - top);
                } else if ((row == rowStart + rows - 1) && (col == colStart)) {
                    graphics.setClip(left, row * 16, 16 + clipLeft - left, 16 - clipBottom + bottom);
                } else if ((row == rowStart + rows - 1) && (col == colStart + cols - 1)) {
                    graphics.setClip(col * 16, row * 16, 16 - clipRight + right, 16 - clipBottom + bottom);
                } else if (row == rowStart) {
                    graphics.setClip(col * 16, top, 16, 16 + clipTop - top);
                } else if (row == rowStart + rows - 1) {
                    graphics.setClip(col * 16, row * 16, 16, 16 - clipBottom + bottom);
                } else if (col == colStart) {
                    graphics.setClip(left, row * 16, 16 + clipLeft - left, 16);
                } else if (col == colStart + cols - 1) {
                    graphics.setClip(col * 16, row * 16, 16 - clipRight + right, 16);
                } else {
                    graphics.setClip(col * 16, row * 16, 16, 16);
                }

                // Props, items, value 2 and values 10–14 all get private column 2 as the floor;
                // any other value is not redrawn, so what drawTileMap painted there stays visible.
                if (Room.gridCopy[row][col] >= 60) {
                    drawImageAt(graphics, privateTileset, 2, level, col * 16, row * 16, 16, 16);
                    drawImageAt(graphics, propsImage, Room.gridCopy[row][col] - 60, 0, col * 16, row * 16, 16, 16);
                } else if (Room.gridCopy[row][col] >= 20) {
                    drawImageAt(graphics, privateTileset, 2, level, col * 16, row * 16, 16, 16);
                    drawImageAt(graphics, itemsImage, Room.gridCopy[row][col] - 20, 0, col * 16, row * 16, 16, 16);
                } else if (Room.gridCopy[row][col] == 2) {
                    drawImageAt(graphics, privateTileset, 2, level, col * 16, row * 16, 16, 16);
                } else if (Room.gridCopy[row][col] == 4) {
                    drawImageAt(graphics, publicTileset, 1, 0, col * 16, row * 16, 16, 16);
                } else if ((Room.gridCopy[row][col] >= 10) && (Room.gridCopy[row][col] <= 14)) {
                    drawImageAt(graphics, privateTileset, 2, level, col * 16, row * 16, 16, 16);
                    drawImageAt(graphics, publicTileset, Room.gridCopy[row][col] - 10, 1, col * 16, row * 16, 16, 16);
                }
            }
        }
    }

    /**
     * Frame column is facing × 2 + pace, so each facing owns two walking frames; facing 3 with
     * pace 1 uses column 7, and the sprite row is the current role.
     */
    private final void drawPlayer(Graphics graphics) {
        int pixelX = Player.getPixelX();
        int pixelY = Player.getPixelY();
        int facing = Player.getFacing();
        int pace = Player.getPace();
        drawFrame(graphics, glgImage, facing * 2 + pace, GameState.getRole(), pixelX, pixelY, 16, 16);
    }

    /**
     * Same sprite frames as drawPlayer, placed at the sprite position used by the scrolling porch
     * view instead of the room pixel position.
     */
    private final void drawPlayerMarker(Graphics graphics) {
        int role = GameState.getRole();
        int spriteX = Player.getSpritePixelX();
        int spriteY = Player.getSpritePixelY();
        int facing = Player.getFacing();
        int pace = Player.getPace();
        drawFrame(graphics, glgImage, facing * 2 + pace, role, spriteX, spriteY, 16, 16);
    }

    /**
     * Paints the right column grey, the bottom strip from stateImage, then the floor number, clock
     * and counters, then seven prop rows with their counts. `highlight` redraws the selected prop
     * from row 0 of propsImage over its row-1 icon.
     */
    private final void drawSidebar(Graphics graphics, boolean highlight) {
        graphics.setColor(137, 137, 137);
        graphics.setClip(0, 0, gameWidth, gameHeight);
        graphics.fillRect(gameWidth - 32, 0, 32, gameHeight - 16);
        drawFrame(graphics, stateImage, 0, 0, 0, gameHeight - 16, gameWidth, 16);
        drawFloorNumber(graphics);
        drawStatusBar(graphics);
        drawCounters(graphics);
        // One 16-pixel row per prop: the row-1 icon, an "x", and the count as a single digit
        // frame, which can show only one digit.
        for (int index = 0; index < 7; index++) {
            drawFrame(graphics, propsImage, index, 1, gameWidth - 32, index * 16, 16, 16);
            // drawFrame leaves the clip at the last icon, so it is widened back to the whole
            // screen before the string is drawn.
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.drawString("x", gameWidth - 16, index * 16, Graphics.TOP | Graphics.LEFT);
            drawFrame(graphics, numberImage, GameState.getItemCount(index), 0, gameWidth - 6 - 2, index * 16 + 4, 6, 9);
        }
        if (highlight) {
            int selected = Player.getSelectedProp();
            // Selected index 3 redraws the highlight frame at y 48, over the fourth row.
            drawFrame(graphics, propsImage, selected, 0, gameWidth - 32, selected * 16, 16, 16);
        }
    }

    private final void drawPropScreen(Graphics graphics) {
        drawMessageBox(graphics, "prop");
    }

    private final void drawItemScreen(Graphics graphics) {
        drawMessageBox(graphics, "item");
    }

    private final void showMessage(Graphics graphics, String text) {
        drawMessageBox(graphics, text);
    }

    private final void drawLiftScreen(Graphics graphics) {
        drawMessageBox(graphics, "lift");
    }

    private final void showNamedMessage(Graphics graphics, String text) {
        drawMessageBox(graphics, text);
    }

    /**
     * Shows ten shop props in two rows of five, reads the PropSelector cursor to print its two
     * description lines, its price from Prop.costs, the owned count and the coins, and redraws the
     * cursor prop from row 0 as the highlight.
     */
    private final void drawShop(Graphics graphics) {
        graphics.setClip(0, 0, gameWidth, gameHeight);
        drawFrame(graphics, shopImage, 0, 0, 0, 0, gameWidth, gameHeight);
        // Icons are 18 pixels apart starting at x 44; the first row is at y 28 and the second, for
        // indexes 5–9, at y 46.
        for (int index = 0; index < 5; index++) {
            drawFrame(graphics, propsImage, index, 1, 44 + 18 * index, 28, 16, 16);
        }
        for (int index = 0; index < 5; index++) {
            drawFrame(graphics, propsImage, index + 5, 1, 44 + 18 * index, 46, 16, 16);
        }
        // The clip left by the last icon is reset before drawing text.
        graphics.setClip(0, 0, gameWidth, gameHeight);
        int cursor = PropSelector.getCursor();
        graphics.setColor(2, 64, 204);
        graphics.drawString(PropSelector.descriptions[cursor][0], 36, 65, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(PropSelector.descriptions[cursor][1], 36, 77, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        graphics.drawString("售价:", 36, 90, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(Integer.toString(Prop.costs[cursor]), 106, 90, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("已有数量:", 36, 102, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(Integer.toString(GameState.getItemCount(cursor)), 106, 102, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("金钱数:", 36, 114, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(Integer.toString(GameState.getCoins()), 106, 114, Graphics.TOP | Graphics.LEFT);
        // Cursor 7 lies in the second row at column 2, so its highlight goes to x 80, y 46.
        if (cursor < 5) {
            drawFrame(graphics, propsImage, cursor, 0, 44 + 18 * cursor, 28, 16, 16);
        } else {
            drawFrame(graphics, propsImage, cursor, 0, 44 + 18 * (cursor - 5), 46, 16, 16);
        }
    }

    private final void drawFloorNumber(Graphics graphics) {
        // Scene indexes start at 0 and the floor label starts at 1, so scene 0 shows digit frame
        // 1.
        int number = Scene.getCurrentScene() + 1;
        drawFrame(graphics, numberImage, number, 0, 28, gameHeight - 16 + 4, 6, 9);
    }

    /**
     * Used both inside the sidebar and alone on a clock tick. The grey rectangles first erase the
     * old minute digit and the two second digits, because play states do not clear the screen.
     */
    private final void drawStatusBar(Graphics graphics) {
        graphics.setColor(137, 137, 137);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(57, gameHeight - 16 + 4, 6, 9);
        graphics.fillRect(72, gameHeight - 16 + 4, 14, 9);
        // Minutes are a single digit frame at x 57.
        drawFrame(graphics, numberImage, clock.getMinutes(), 0, 57, gameHeight - 16 + 4, 6, 9);
        byte[] digits = Player.toDigits(clock.getSeconds());
        byte[] ordered = new byte[2];
        // Index 0 of the digit array is drawn in the right slot at x 80 and index 1 in the left
        // slot at x 72. A one-digit value gets 0 on the left, so 7 seconds shows as 07.
        if (digits.length == 1) {
            ordered[0] = digits[0];
            ordered[1] = 0;
        } else if (digits.length == 2) {
            ordered[0] = digits[0];
            ordered[1] = digits[1];
        }
        drawFrame(graphics, numberImage, ordered[0], 0, 80, gameHeight - 16 + 4, 6, 9);
        drawFrame(graphics, numberImage, ordered[1], 0, 72, gameHeight - 16 + 4, 6, 9);
    }

    private final void drawCounters(Graphics graphics) {
        int limit = GameState.getLimit();
        byte[] limitDigits = Player.toDigits(limit);
        // Index 0 goes to the rightmost slot and each later index 6 pixels further left: the limit
        // ends at x 150 and the carried weight at x 122.
        for (int index = 0; index < limitDigits.length; index++) {
            drawFrame(graphics, numberImage, limitDigits[index], 0, 150 - index * 6, gameHeight - 16 + 4, 6, 9);
        }
        int weight = GameState.getCarriedWeight();
        byte[] weightDigits = Player.toDigits(weight);
        for (int index = 0; index < weightDigits.length; index++) {
            drawFrame(graphics, numberImage, weightDigits[index], 0, 122 - index * 6, gameHeight - 16 + 4, 6, 9);
        }
    }

    private final void drawTimeOverScreen(Graphics graphics) {
        drawMessageBox(graphics, "time over");
    }

    private final void drawPauseScreen(Graphics graphics) {
        drawMessageBox(graphics, "pause");
    }

    /**
     * The box is drawn at (32, 32), with the two text lines at y 54 and 74.
     */
    private final void drawTrialNotice(Graphics graphics) {
        drawFrame(graphics, msgBoxImage, 0, 0, 32, 32, gameWidth, gameHeight);
        graphics.drawString("试玩版不支持", 52, 54, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("此项功能！！", 52, 74, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the message box image at (16, 32) and prints the text chosen by `kind`; an unknown
     * kind draws the empty box. The prop and item kinds read the object under the player, so they
     * are only valid while one is there.
     */
    private final void drawMessageBox(Graphics graphics, String kind) {
        drawFrame(graphics, msgBoxImage, 0, 0, 16, 32, gameWidth, gameHeight);
        graphics.setColor(0);
        if (kind.equals("prop")) {
            graphics.drawString("名称: " + Player.getPropAtPlayer().getName(), 18, 34, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("价值: " + Player.getPropAtPlayer().getCost(), 18, 50, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("  放弃          捡起", 18, 94, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("item")) {
            graphics.drawString("名称: " + Player.getItemAtPlayer().getName(), 18, 34, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("重量: " + Player.getItemAtPlayer().getTime(), 18, 48, Graphics.TOP | Graphics.LEFT);
            String description = Player.getItemAtPlayer().getDescription();
            int count;
            // A description over 14 characters is only logged to the console and not drawn. From 7
            // to 14 characters it is split after the sixth: a 10-character text puts characters
            // 0–5 on the first line and 6–9 on the second.
            if ((count = description.length()) > 14) {
                System.out.println(">>>>>>>>>explain is too long to display!!");
            } else if (count > 6) {
                graphics.drawString("说明: " + description.substring(0, 6), 18, 62, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(description.substring(6, count), 18, 76, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawString("说明: " + description.substring(0, count), 18, 62, Graphics.TOP | Graphics.LEFT);
            }
            graphics.drawString("  放弃          捡起", 18, 94, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("too heavy")) {
            graphics.drawString("背包空间不够!", 42, 64, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("prop full")) {
            graphics.drawString("同种道具已满!", 42, 64, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("time over")) {
            graphics.drawString("时间已到!", 48, 64, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("lift")) {
            graphics.drawString("进入电梯", 48, 39, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("请按下你要去的楼层", 23, 55, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("(1-" + Game.gridCounts[Game.getLevel()] + ")", 58, 71, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("按0返回当前楼层", 28, 87, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("lift out of work")) {
            graphics.drawString("电梯已坏!", 48, 64, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("room locked")) {
            graphics.drawString("房间被锁住了,", 33, 54, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("是否使用", 33, 74, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("   否             是", 18, 94, Graphics.TOP | Graphics.LEFT);
            drawFrame(graphics, propsImage, 0, 0, 82, 72, 16, 16);
        } else if (kind.equals("use key failed")) {
            graphics.drawString("使用道具失败!", 36, 64, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("unload items")) {
            graphics.drawString("卸下营救对象!", 36, 64, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("buy prop failed")) {
            graphics.drawString("购买道具失败!", 36, 64, Graphics.TOP | Graphics.LEFT);
        } else if (kind.equals("summary")) {
            // Result 4 shows the failure text instead of the list of rescued items.
            if (Game.getResult() == 4) {
                graphics.drawString("您没能逃出险境", 33, 54, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("任务失败了!", 38, 74, Graphics.TOP | Graphics.LEFT);
            } else {
                int count = Game.getCarriedCount();
                Item[] items;
                items = Game.getCarriedItems();
                graphics.drawString("您救出了" + count + "个对象:", 23, 34, Graphics.TOP | Graphics.LEFT);
                // Icons are laid out six per row on rows at y 50, 66, 82 and 98, with at most 24
                // shown. Index 8 falls on the second row at x 18 + 2 × 16 = 50; from index 24 on,
                // each item logs a console line instead.
                for (int index = 0; index < count; index++) {
                    if (index < 6) {
                        drawFrame(graphics, itemsImage, items[index].getLevel(), 0, 18 + index * 16, 50, 16, 16);
                    } else if (index < 12) {
                        drawFrame(graphics, itemsImage, items[index].getLevel(), 0, 18 + (index - 6) * 16, 66, 16, 16);
                    } else if (index < 18) {
                        drawFrame(graphics, itemsImage, items[index].getLevel(), 0, 18 + (index - 12) * 16, 82, 16, 16);
                    } else if (index < 24) {
                        drawFrame(graphics, itemsImage, items[index].getLevel(), 0, 18 + (index - 18) * 16, 98, 16, 16);
                    } else {
                        System.out.println(">>>>>>>>>item list is too long to display!!");
                    }
                }
            }
        } else if (kind.equals("summary2")) {
            // Totals are filled by Game.computeTotals when the first summary is confirmed: index 1
            // is compared with the stage target here, while index 0 and index 2 are printed beside
            // it.
            int items[] = Game.getTotals();
            graphics.setClip(0, 0, gameWidth, gameHeight);
            graphics.drawString("营救总得分: " + items[1], 20, 38, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("营救总重量: " + items[0], 20, 54, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("营救总金钱: " + items[2], 20, 70, Graphics.TOP | Graphics.LEFT);
            int target = Game.scoreForStage(Game.getLevel());
            int level = Game.getLevel();
            // The same test as the game-over decision in keyPressed: result 4 or a score below
            // Game.scoreForStage(level) fails the stage.
            if ((Game.getResult() == 4) || (items[1] < target)) {
                if (Game.getResult() == 4) {
                    graphics.drawString("您牺牲了!", 48, 94, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawString("得分太低,不能过关", 23, 94, Graphics.TOP | Graphics.LEFT);
                }
            } else if ((items[1] >= target)) {
                // Level 2 is the last stage; keyPressed ends the game when the next level would be
                // 3.
                if (level == 2) {
                    graphics.drawString("全部通关", 48, 94, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawString("顺利过关", 48, 94, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else if (kind.equals("pause")) {
            graphics.drawString("游戏暂停", 48, 64, Graphics.TOP | Graphics.LEFT);
        }
    }

    private final void drawTaskText(Graphics graphics) {
        drawFrame(graphics, showTaskImage, 0, 0, 0, 0, gameWidth, gameHeight);
        int level = Game.getLevel();
        int length = Game.stageDescriptions[level].length;
        String[] descriptions = Game.stageDescriptions[level];
        graphics.setColor(0);
        for (int index = 0; index < length - 1; index++) {
            graphics.drawString(descriptions[index], 5, 22 + index * 14, Graphics.TOP | Graphics.LEFT);
        }
        int rowY = 22 + (length - 1) * 14;
        String prefix = descriptions[length - 1];
        graphics.drawString(prefix + Integer.toString(Game.scoreForStage(level)), 5, rowY, Graphics.TOP | Graphics.LEFT);
    }

    private final void drawLogo(Graphics graphics) {
        graphics.setClip(0, 0, gameWidth, gameHeight);
        drawFrame(graphics, logoImage, 0, 0, 0, 0, gameWidth, gameHeight);
    }

    /**
     * The light marks the menu entry at y 80 + 12 × GameState.getFacing(), so entry 2 is at y 104,
     * and the arrow's x is 88 + 14 × GameState.getBonus().
     */
    private final void drawMenu(Graphics graphics) {
        graphics.setClip(0, 0, gameWidth, gameHeight);
        drawFrame(graphics, menuImage, 0, 0, 0, 0, gameWidth, gameHeight);
        drawFrame(graphics, lightImage, 0, 0, 70, 80 + GameState.getFacing() * 12, 10, 13);
        drawFrame(graphics, arrowImage, 0, 0, 88 + GameState.getBonus() * 14, 140, 7, 4);
    }

    /**
     * Three roles at y 40, 78 and 116. The chosen one uses frame column 2 plus
     * GameState.getToggle(), and the others use column 2.
     */
    private final void drawNewRole(Graphics graphics) {
        drawFrame(graphics, newRoleImage, 0, 0, 0, 0, gameWidth, gameHeight);
        for (int index = 0; index < 3; index++) {
            if (index == GameState.getRoleChoice()) {
                drawFrame(graphics, glgImage, 2 + GameState.getToggle(), index, 8, 40 + index * 38, 16, 16);
            } else {
                drawFrame(graphics, glgImage, 2, index, 8, 40 + index * 38, 16, 16);
            }
        }
    }

    /**
     * Shows nine help lines starting at the help cursor, so Game.helpStrings must hold at least
     * cursor + 9 entries.
     */
    private final void drawHelp(Graphics graphics) {
        graphics.setClip(0, 0, gameWidth, gameHeight);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, gameWidth, gameHeight);
        int cursor = GameState.getCursor();
        graphics.setColor(0);
        for (int index = 0; index < 9; index++) {
            graphics.drawString(Game.helpStrings[index + cursor], 10, 10 + index * 14, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * An interruption or any other exception just ends the wait early; the loop continues in every
     * case.
     */
    private final void sleep(long delay) {
        try {
            Thread.sleep(delay);
            return;
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * Runs on the UI thread and is driven only by the current state: it validates the key, changes
     * Player's state and GameState data, and leaves painting and timed follow-up to run.
     */
    public final void keyPressed(int key) {
        if (!inputEnabled) {
            return;
        }
        int state;
        // lift prompt: digit keys choose the floor, 0 returns
        if ((state = Player.getState()) == 49) {
            if (key == KEY_NUM0) {
                Player.setState(42);
                return;
            } else {
                int value;
                // With five floors on this level, key 3 gives value 3, so lift floor index 2 is
                // stored and state 50 makes run perform the move.
                if ((value = key - KEY_NUM0) >= 1
                        && value <= Game.gridCounts[Game.getLevel()]) {
                    Game.setLiftFloor(value - 1);
                    Player.setState(50);
                }
                return;
            }
        }
        // Key 5 toggles between play (0) and pause (5); leaving pause goes through 42 so the map
        // is redrawn.
        if (key == KEY_NUM5) {
            if (state == 0) {
                Player.setState(5);
            } else if (state == 5) {
                Player.setState(42);
            }
            repaint();
        }
        // The state is read again after the pause toggle, and a paused game ignores every other
        // key.
        if ((state = Player.getState()) == 5) {
            return;
        }
        // The first key after the task text starts the clock and the lift timer threads and moves to
        // 31. That same key is then handled as if pressed in state 31, so it can already start a
        // move.
        if (state == 30) {
            new Thread(clock).start();
            new Thread(liftTimer).start();
            Player.setState(31);
            state = Player.getState();
        }
        // Confirm keys. Each state decides the action, and most outcomes only set the next state,
        // which run then paints and times.
        switch (key) {
            case -7:
            case -5:
            case KEY_NUM3:
                // Item dialog: carrying the item removes it from the room; otherwise it is too
                // heavy (43).
                if (state == 2) {
                    if (GameState.carryItem(Player.getItemAtPlayer())) {
                        Room.removeObject(ITEM);
                        Player.setState(42);
                    } else {
                        Player.setState(43);
                    }
                } else if (state == 1) {
                    if (GameState.collectPickup(Player.getPropAtPlayer())) {
                        Room.removeObject(PROP);
                        Player.setState(42);
                    } else {
                        Player.setState(44);
                    }
                } else if (state == 46) {
                    if (GameState.useItem(0)) {
                        Player.setState(47);
                    } else {
                        Player.setState(48);
                    }
                } else if (state == 40) {
                    int result;
                    if ((result = Prop.useProp(Player.getSelectedProp())) == -1) {
                        Player.setState(42);
                        Player.setState(-1);
                    } else if (result == 1) {
                        return;
                    } else if (result == 0) {
                        Player.setState(48);
                    }
                } else if (state == 33) {
                    Game.computeTotals(clock.getTotalSeconds());
                    int items[] = Game.getTotals();
                    GameState.addCoins(items[2]);
                    GameState.addBonus(items[1]);
                    int target = Game.scoreForStage(Game.getLevel());
                    if ((Game.getResult() == 4) || (items[1] < target)) {
                        Game.setGameOver(true);
                    }
                    Player.setState(34);
                } else if (state == 34) {
                    int level;
                    if ((level = Game.getLevel() + 1) == 3) {
                        Game.setGameOver(true);
                    }
                    if (!Game.isGameOver()) {
                        Game.setLevel(level);
                    }
                    GameState.decayEffects();
                    if (Game.isGameOver()) {
                        releaseGameImages();
                        loadStartImages();
                        Game.resetAll();
                        Player.setState(11);
                    } else {
                        Player.setState(12);
                    }
                } else if (state == 28) {
                    Player.setState(30);
                } else if (state == 103) {
                    if (GameState.getRoleChoice() != 0) {
                        Player.setState(-1);
                    } else {
                        GameState.applyRoleChoice();
                        GameState.resetCarried();
                        Game.startStage(0);
                        Player.setState(28);
                    }
                } else if (state == 11) {
                    int facing;
                    if ((facing = GameState.getFacing()) == 0) {
                        releaseStartImages();
                        loadGameImages();
                        GameState.resetRoleChoice();
                        Player.setState(103);
                    } else if (facing == 1) {
                        Player.setState(-1);
                    } else if (facing == 2) {
                        Player.setState(-1);
                    } else if (facing == 3) {
                        GameState.resetCursor();
                        Player.setState(104);
                    }
                } else if (state == 12) {
                    int result;
                    if ((result = GameState.buyItem(PropSelector.getCursor())) == 0) {
                        Player.setState(13);
                    } else if (result == -1) {
                        Player.setState(-1);
                    }
                }
                break;
            // Cancel keys. In the prop and item dialogs they dismiss without taking anything; in
            // the shop they leave and start the current level's stage with its task text.
            case -6:
            case KEY_NUM1:
                if ((state != 2) && (state != 1)) {
                    if (state == 46) {
                        Player.setState(42);
                    } else if (state == 12) {
                        Game.startStage(Game.getLevel());
                        Player.setState(28);
                    } else if (state == 103) {
                        GameState.resetFacingAndBonus();
                        releaseGameImages();
                        loadStartImages();
                        Player.setState(11);
                    } else if (state == 104) {
                        GameState.resetFacingAndBonus();
                        Player.setState(11);
                    }
                } else {
                    Player.setState(42);
                }
                break;
            case -4:
            case KEY_NUM6:
                // Direction keys walk only in states 0 and 31; other states use them for menus. In
                // the shop, left and right move the cursor by 1 and up and down by 5, one row of
                // icons.
                if ((state != 0) && (state != 31)) {
                    if (state == 11) {
                        Player.setState(-1);
                    } else if (state == 12) {
                        PropSelector.moveForward(1);
                    }
                } else {
                    // A walk starts only if the target tile is free. Input is then disabled until
                    // run completes the one-tile step.
                    if (canMove(RIGHT)) {
                        Player.setState(63);
                        inputEnabled = false;
                    }
                }
                break;
            case -3:
            case KEY_NUM4:
                if ((state != 0) && (state != 31)) {
                    if (state == 11) {
                        Player.setState(-1);
                    } else if (state == 12) {
                        PropSelector.moveBack(1);
                    }
                } else {
                    if (canMove(LEFT)) {
                        Player.setState(62);
                        inputEnabled = false;
                    }
                }
                break;
            case -2:
            case KEY_NUM8:
                if ((state != 0) && (state != 31)) {
                    // On the open sidebar, down and up cycle the selected prop.
                    if (state == 40) {
                        Player.nextSelectedProp();
                    } else if (state == 11) {
                        GameState.nextFacing();
                    } else if (state == 12) {
                        PropSelector.moveForward(5);
                    } else if (state == 103) {
                        GameState.nextRole();
                    } else if (state == 104) {
                        GameState.cursorRight();
                    }
                } else {
                    if (canMove(DOWN)) {
                        Player.setState(61);
                        inputEnabled = false;
                    }
                }
                break;
            case -1:
            case KEY_NUM2:
                if ((state != 0) && (state != 31)) {
                    if (state == 40) {
                        Player.previousSelectedProp();
                    } else if (state == 11) {
                        GameState.previousFacing();
                    } else if (state == 12) {
                        PropSelector.moveBack(5);
                    } else if (state == 103) {
                        GameState.previousRole();
                    } else if (state == 104) {
                        GameState.cursorLeft();
                    }
                } else {
                    if (canMove(UP)) {
                        Player.setState(60);
                        inputEnabled = false;
                    }
                }
                break;
            // Key 0 opens the prop sidebar from play, and closes it again through 41, which
            // returns to play.
            case KEY_NUM0:
                if ((state != 0) && (state != 31)) {
                    if (state == 40) {
                        Player.setState(41);
                    }
                } else {
                    Player.setState(40);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only direction codes repeat, so holding a direction keeps walking tile after tile or keeps
     * moving a menu cursor, while confirm, cancel and pause act once per press.
     */
    public final void keyRepeated(int key) {
        switch (key) {
            case -4:
            case -3:
            case -2:
            case -1:
            case KEY_NUM2:
            case KEY_NUM4:
            case KEY_NUM6:
            case KEY_NUM8:
                keyPressed(key);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null after logging when the resource cannot be read; other exceptions from
     * createImage propagate.
     */
    private final Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            System.out.println("Image " + path + " load error");
        }
        return image;
    }

    /**
     * Finds the tile next to the player in the given direction and asks Player.isBlocking about
     * its value. In a room the position and grid are Room's; on the porch the position is the
     * porch tile plus the view offset, looked up in Scene.layout.
     */
    private final boolean canMove(int direction) {
        int col = 0;
        int row = 0;
        byte tiles[][] = null;
        if (Player.getScreen() == 10) {
            col = Player.getTileX();
            row = Player.getTileY();
            tiles = Room.grid;
        } else if (Player.getScreen() == 20) {
            col = Player.getPorchTileX() + Player.getOffsetX();
            row = Player.getPorchTileY() + Player.getOffsetY();
            tiles = Scene.layout;
        }
        switch (direction) {
            case UP:
                row--;
                break;
            case DOWN:
                row++;
                break;
            case LEFT:
                col--;
                break;
            case RIGHT:
                col++;
                break;
            default:
                break;
        }
        // A neighbour outside the array raises ArrayIndexOutOfBoundsException, which is reported
        // as blocked, so the grid edges act as walls.
        try {
            if (!Player.isBlocking(tiles[row][col])) {
                return true;
            }
            return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    /**
     * Clips to the destination rectangle and shifts the whole sheet so that frame (frameX, frameY)
     * of size w×h lands on it. Frame 3 of 16-pixel tiles puts the sheet at drawX − 48, exposing
     * sheet pixels 48–63. The clip stays set after the call.
     */
    private final void drawFrame(Graphics graphics, Image image, int frameX, int frameY, int drawX, int drawY, int w, int h) {
        graphics.setClip(drawX, drawY, w, h);
        graphics.drawImage(image, drawX - w * frameX, drawY - h * frameY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Same offset arithmetic as drawFrame but without touching the clip, so the caller must set
     * the clip first, as drawMapLayer and drawRoomTiles do per cell.
     */
    private final void drawImageAt(Graphics graphics, Image image, int col, int row, int x, int y, int width, int height) {
        graphics.drawImage(image, x - width * col, y - height * row, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * canMove directions; the walk states follow the same order, 60 up, 61 down, 62 left and 63
     * right.
     */
    private static final int DOWN = 1;
    private static final int UP = 0;
    private static final int LEFT = 2;
    private static final int RIGHT = 3;
    /**
     * Kind names passed to Room.removeObject when a collected prop or item leaves the room.
     */
    private static final String PROP = "prop";
    private static final String ITEM = "item";
}

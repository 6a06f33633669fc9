/*
 * Runs the active scene and holds the menu drawing that all scenes share. switchScene calls onExit
 * on the current scene, builds the next one from its id and calls onEnterScene. updateGame and
 * paintGame then pass each frame to updateLogic and paint, and print and swallow any exception.
 * Before the scene update, updateGame watches for a six-key sequence in certain title and play
 * states; that sequence arms a cheat overlay whose keys toggle static flags. loadResources must
 * run before any drawing or updateGame, because it creates the string table, the images and the
 * four cursor animations the helpers use.
 */
import javax.microedition.lcdui.Image;

public abstract class GameScene implements UiConstants {
    private static GameScene currentScene;
    /**
     * Starts at -1 so the first switchScene call, with any id, builds a scene instead of returning
     * early.
     */
    private static int sceneId = -1;
    public static boolean showHints;
    public static boolean showSoftKeys;
    public static boolean flagC;
    public static boolean flagD;
    /**
     * Counts how many keys of the cheat sequence have matched so far, from 0 to 5. A wrong key
     * sends it back to 0.
     */
    private static int cheatStep = 0;
    private static boolean cheatArmed = false;
    private static boolean cheatOverlayVisible = false;
    public static boolean cheatFreeMove = false;
    public static boolean cheatInvincible = false;
    public static String[] stringTable;
    private static GameImage softKeyImage;
    protected static GameImage volumeBarImage;
    private static GameImage skipKeyIcon;
    protected static final int volumeSegmentWidth = DrawUtil.scale(8);
    protected static final int volumeCapWidth = DrawUtil.scale(10);
    /**
     * Subtraction binds tighter than the shift, so the whole difference is halved. With
     * volumeSegmentWidth 8 and a 176 px screen: 10 * 7 + 1 = 71, and (176 - 71) >> 1 = 52.
     */
    public static int volumeBarX = MainCanvas.screenWidth - (10 * (volumeSegmentWidth - 1) + 1) >> 1;
    private static int softKeyWidth = 0;
    private static int softKeyHeight = 0;
    public static Animation arrowUp;
    public static Animation arrowDown;
    private static Animation scrollDotLeft;
    public static Animation scrollDotRight;
    private static AnimationLoader cursorAnimation;
    private static int scrollStart;
    private static int scrollEnd;
    private static int scrollPosition = 40;
    /**
     * Fill colors picked by drawBar's colorIndex: 0xFF (blue), black and 0xFFFFFF (white). Index 0
     * is the one drawBottomBar and drawScrollingTiles use.
     */
    private static int[] barColors = new int[] { 255, 0, 16777215 };
    private static int barHeight;
    /**
     * Per-instance drift of the checker background, kept in 0..47 by drawTiledBackground.
     */
    private int patternOffsetX;
    private int patternOffsetY;
    public static final int centerX;
    private static int centerY;
    public int selectedIndex;
    private static int panelHalfW;
    private static int panelHalfH;
    private static int arrowInset = -5;
    private static int cursorSize;
    public static int carouselScroll;
    private static int patternStep;
    public int scrollOffset = 0;
    private static int labelWidth;
    public static final int itemWidth;
    public static final int rowHeight;
    public static final int columnCount;
    public static final int rowStep;
    public static final int tileCount;
    public static final int scrollBaseY;
    private int pageIndex;
    public static String[] wrappedLines;
    private static String currentLineText;
    public static String[] helpPages;
    public static String[] aboutTexts;
    public static final int panelX;
    public static final int panelWidth;
    public static final int panelHeight;
    public int listHeight;
    public int listY;
    public int[] items;
    public boolean itemListMode;
    public int itemCount;
    public int defaultSelection;
    public static final int sideMargin;
    public static final int hintHiddenY;
    public static int bottomLimit;
    public static final int hintBoxWidth;
    public static final int hintTextWidth;
    public static int hintBoxX;
    public static int hintBoxY;
    public int initialHintBoxY;
    public static final int hintBoxWidthCopy;
    public static byte[] scratchBytes;
    private static Image dimStrip;

    public GameScene() {
        // Space for four lines plus 20 px. listY centers it, because the subtraction happens
        // before the shift. With LINE_HEIGHT 20 on a 208 px screen this gives 100, and (208 - 100)
        // >> 1 = 54.
        this.listHeight = (UiConstants.LINE_HEIGHT << 2) + 20;
        this.listY = MainCanvas.screenHeight - this.listHeight >> 1;
        this.itemListMode = true;
        this.defaultSelection = 0;
        // Copies hintBoxY as it is at construction, so later changes to hintBoxY do not reach
        // scenes that already exist.
        this.initialHintBoxY = hintBoxY;
    }

    public abstract void updateLogic();

    public abstract void paint(GameGraphics g);

    public abstract void onExit();

    public abstract void onEnterScene();

    public abstract void onPause();

    public abstract void onResume();

    /**
     * Does nothing when the id is unchanged. Ids 2 to 5 all build a TitleScreen that is told its id.
     */
    public static void switchScene(int nextSceneId) {
        if (sceneId != nextSceneId) {
            if (currentScene != null) {
                currentScene.onExit();
                currentScene = null;
                // The old scene is dropped and collection is requested before the next scene
                // allocates, so both scenes' resources are not held at once.
                System.gc();
            }

            sceneId = nextSceneId;
            switch(sceneId) {
                case 0:
                    currentScene = new TitleScreen();
                    break;
                case 1:
                    currentScene = new PlayScene();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    currentScene = new TitleScreen(sceneId);
            }

            // nextSceneId must be 0 to 5. Any other id leaves currentScene null when this call
            // runs.
            currentScene.onEnterScene();
        }

    }

    public static void updateGame() {
        // Runs every frame, even with no scene, so a pending delayed BGM can still start.
        SoundManager.getInstance().updateBgm();
        if (currentScene != null) {
            try {
                // && binds before ||. Cheat keys are therefore read in scene 0 or 2 while
                // TitleScreen.state is 3, or in scene 1 while PlayScene.state is 0.
                if ((sceneId == 0 || sceneId == 2) && TitleScreen.state == 3 || sceneId == 1 && PlayScene.state == 0) {
                    // Key sequence that opens the cheat menu
                    if (Keys.hasInput()) {
                        switch(cheatStep) {
                            case 0:
                                if (Keys.pressed(65536)) {
                                    ++cheatStep;
                                }
                                break;
                            case 1:
                                if (Keys.pressed(262144)) {
                                    ++cheatStep;
                                    break;
                                }

                                cheatStep = 0;
                                break;
                            case 2:
                                if (Keys.pressed(262144)) {
                                    ++cheatStep;
                                    break;
                                }

                                cheatStep = 0;
                                break;
                            case 3:
                                if (Keys.pressed(65536)) {
                                    ++cheatStep;
                                    break;
                                }

                                cheatStep = 0;
                                break;
                            case 4:
                                if (Keys.pressed(262144)) {
                                    ++cheatStep;
                                    break;
                                }

                                cheatStep = 0;
                                break;
                            case 5:
                                if (Keys.pressed(65536)) {
                                    cheatStep = 0;
                                    // A complete sequence both arms the cheats and shows the
                                    // overlay. Entering it again reopens the overlay after key
                                    // 4096 has hidden it.
                                    cheatArmed = true;
                                    cheatOverlayVisible = true;
                                    break;
                                }

                                cheatStep = 0;
                                break;
                            default:
                                cheatStep = 0;
                        }
                    }

                    // Cheat keys work only while the overlay is visible. Each handled key returns
                    // early, so the scene's own update and the arrow animations skip that frame
                    // and do not see the same press.
                    if (cheatArmed && cheatOverlayVisible) {
                        if (Keys.pressed(131072)) {
                            cheatArmed = false;
                            cheatFreeMove = false;
                            cheatOverlayVisible = false;
                            cheatInvincible = false;
                            return;
                        }

                        if (Keys.pressed(128)) {
                            // Sets the unlocked stage to the last stage index, stageCount - 1.
                            StageInfo.unlockedStage = StageInfo.stageCount - 1;
                        }

                        // These toggles only apply during play, scene 1 with state 0. The title
                        // scenes only offer unlocking and hiding.
                        if (sceneId == 1 && PlayScene.state == 0) {
                            if (Keys.pressed(256)) {
                                cheatFreeMove = !cheatFreeMove;
                                return;
                            }

                            if (Keys.pressed(512)) {
                                cheatInvincible = !cheatInvincible;
                                return;
                            }

                            if (Keys.pressed(1024)) {
                                PlayScene.state = 4;
                                return;
                            }

                            if (Keys.pressed(2048)) {
                                DebugOptions.showCollisionRects = !DebugOptions.showCollisionRects;
                                return;
                            }
                        }

                        if (Keys.pressed(4096)) {
                            cheatOverlayVisible = false;
                            return;
                        }
                    }
                }

                // The shared arrow and dot animations advance here once per frame for every scene.
                // They are null until loadResources has run.
                arrowUp.update();
                arrowDown.update();
                scrollDotLeft.update();
                scrollDotRight.update();
                currentScene.updateLogic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Paints the scene first, then draws the fixed 130 x 100 cheat overlay on top at the top-left,
     * with its lines 13 px apart.
     */
    public static void paintGame(GameGraphics g) {
        if (currentScene != null) {
            try {
                currentScene.paint(g);
                if (cheatOverlayVisible) {
                    g.setColor(0);
                    g.fillRect(0, 0, 130, 100);
                    g.setColor(255, 0, 0);
                    g.drawString("press 1,unlock all levels", 0, 2, 0);
                    g.drawString("press 2,free move", 0, 15, 0);
                    g.drawString("press 3,be invincible", 0, 28, 0);
                    g.drawString("press 4,pass to next level", 0, 41, 0);
                    g.drawString("press 5,show collision rect", 0, 54, 0);
                    g.drawString("press 6,close cheat window", 0, 67, 0);
                    g.drawString("press 0,exit cheat mode", 0, 80, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void loadResources() {
        // Clears key state so a press made before loading does not reach the first scene.
        Keys.clear();
        stringTable = DrawUtil.loadStrings("/all_strings");
        softKeyImage = GameImage.create(ResourceLoader.load("/title/soft_key.png"));
        // soft_key.png holds three frames of equal width side by side. drawSoftKeys uses frames 0
        // and 1, and drawSoftKeyRight uses frame 2 at x = 2 * softKeyWidth.
        softKeyWidth = DrawUtil.scaleSize(softKeyImage.getWidth() / 3, true);
        softKeyHeight = DrawUtil.scaleSize(softKeyImage.getHeight(), true);
        // A second load attempt if the first one returned null.
        if (stringTable == null) {
            stringTable = DrawUtil.loadStrings("/all_strings");
        }

        volumeBarImage = GameImage.create(ResourceLoader.load("/title/volume_pane.png"));
        // The loader is created only once and kept across calls. The four animations below are
        // rebuilt from it on every call.
        if (cursorAnimation == null) {
            cursorAnimation = new AnimationLoader("/animation/cursor_jia");
        }

        arrowUp = cursorAnimation.create(0, true, 0);
        arrowDown = cursorAnimation.create(1, true, 0);
        scrollDotLeft = cursorAnimation.create(2, true, 0);
        // Both scroll dots come from sequence 2 and differ only in their last argument, 0 and 2.
        scrollDotRight = cursorAnimation.create(2, true, 2);
        arrowUp.setLoop(true);
        arrowDown.setLoop(true);
        scrollDotLeft.setLoop(true);
        scrollDotRight.setLoop(true);
        StageInfo.load();
        GameData.init();
    }

    /**
     * sceneId stays as it is, so a later switchScene with that same id returns without building a
     * scene.
     */
    public static void releaseScene() {
        if (currentScene != null) {
            currentScene.onExit();
            currentScene = null;
        }

        ResourceLoader.clear();
    }

    public static void pauseGame() {
        if (currentScene != null) {
            currentScene.onPause();
        }

        // stopBgm also clears any pending delayed track, so updateBgm will not restart music while
        // paused.
        SoundManager.getInstance().stopBgm();
    }

    public static void resumeGame() {
        if (currentScene != null) {
            currentScene.onResume();
        }

    }

    public static void setScrollRange(int start, int end) {
        scrollStart = start;
        scrollEnd = end;
        // The position jumps to start. stepScroll then moves it toward end until isScrollDone is
        // true.
        scrollPosition = scrollStart;
    }

    private static void stepScroll(int step) {
        // DrawUtil.approach computes the next position toward scrollEnd. isScrollDone only turns
        // true when this lands exactly on scrollEnd.
        scrollPosition = DrawUtil.approach(scrollPosition, scrollEnd, 1, step, 3);
    }

    /**
     * Advances the shared scroll with step 3. The graphics argument is not read.
     */
    public final void stepScrollBy3(GameGraphics g) {
        stepScroll(3);
    }

    public final void stepScrollBy6(GameGraphics g) {
        stepScroll(6);
    }

    public static boolean isScrollDone() {
        return scrollPosition == scrollEnd;
    }

    public static void drawSoftKeys(GameGraphics g, boolean showLeft, boolean showRight) {
        if (showLeft) {
            // In MIDP terms anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so the keys sit 2 px
            // in from the bottom corners.
            DrawUtil.drawRegion(g, softKeyImage, 0, 0, softKeyWidth, softKeyHeight, 0, 2, MainCanvas.screenHeight - 2, 36);
        }

        if (showRight) {
            DrawUtil.drawRegion(g, softKeyImage, 0 + softKeyWidth, 0, softKeyWidth, softKeyHeight, 0, MainCanvas.screenWidth - 2, MainCanvas.screenHeight - 2, 40);
        }

    }

    public static void drawSoftKeyRight(GameGraphics g) {
        // Draws the third frame, right- and bottom-anchored at a point a little past the
        // bottom-right corner of the screen.
        DrawUtil.drawRegion(g, softKeyImage, 0 + (softKeyWidth << 1), 0, softKeyWidth, softKeyHeight, 0, MainCanvas.screenWidth + 1, MainCanvas.screenHeight + 3, 40);
    }

    public static void drawSkipSoftKey(GameGraphics g) {
        // The skip icon is loaded on first use and kept afterwards.
        if (skipKeyIcon == null) {
            skipKeyIcon = GameImage.create(ResourceLoader.load("/title/softkey_skip.png"));
        }

        DrawUtil.drawImage(g, skipKeyIcon, 2, MainCanvas.screenHeight - 2, 36);
    }

    public static void drawItem(GameGraphics g, int index, int x, int y) {
        // Labels are white (0xFFFFFF) by default. String indices 146 and 3 are drawn green
        // (0x00FF00).
        int color = 16777215;
        if (index == 146 || index == 3) {
            color = 65280;
        }

        // Indices 95, 96 and 113 draw animations instead of text. Every other index reads
        // stringTable and must be within its range.
        switch(index) {
            case 95:
                arrowUp.draw(g, x, y);
                break;
            case 96:
                arrowDown.draw(g, x, y);
                break;
            case 113:
                scrollDotRight.draw(g, x, y);
                break;
            default:
                drawLabel(g, stringTable[index], x, y, 17, color, 0);
        }

    }

    private static void drawLabel(GameGraphics g, String text, int x, int y, int align, int color, int script) {
        // y is lifted by textCenterOffset before drawing. The script argument is not passed on; 0
        // is always sent.
        DrawUtil.drawString(g, text, x, y - MainCanvas.textCenterOffset, align, color, 0);
    }

    public static void drawPanel(GameGraphics g, int index, int x, int y) {
        // Draws the string centered horizontally (anchor 17, HCENTER|TOP) in black, since
        // drawStringItem passes color 0.
        drawStringItem(g, index, x, y, 17);
    }

    public static void drawStringItem(GameGraphics g, int index, int x, int y, int align) {
        drawLabel(g, stringTable[index], x, y, align, 0, 0);
    }

    public static void drawText(GameGraphics g, String text, int x, int y, int align) {
        drawLabel(g, text, x, y, align, 16777215, 0);
    }

    public static void drawBar(GameGraphics g, int colorIndex, int x, int y) {
        g.setColor(barColors[colorIndex]);
        // The bar is centered vertically on y and spans the full screen width. With fontHeight 14,
        // barHeight is max(14, 18) + 2 = 20, so the bar covers y - 10 to y + 10.
        DrawUtil.fillRect(g, x, y - (barHeight >> 1), MainCanvas.screenWidth, barHeight);
    }

    public static void drawTopBar(GameGraphics g, int unused, int y) {
        g.setColor(16763904);
        DrawUtil.fillRect(g, 0, y - (barHeight >> 1), MainCanvas.screenWidth, barHeight);
    }

    public static void drawBottomBar(GameGraphics g, int unused, int y) {
        drawBar(g, 0, 0, y);
    }

    public static void drawFramedBox(GameGraphics g, int x, int y, int w, int h) {
        g.setColor(16763904);
        DrawUtil.fillRect(g, x, y, w, h);
        // Despite its name, footerHeight is the offset of a 6 px stripe from the box top. Boxes
        // taller than 24 px get the stripe 16 px down, and shorter ones get it 8 px down.
        int footerHeight = h > 24 ? 16 : 8;
        g.setColor(16750916);
        DrawUtil.fillRect(g, x, y + footerHeight, w, 6);
    }

    /**
     * Returns selectedIndex on fire or key 1, and 400 on key 2. Otherwise it returns -1 after
     * letting left or right switch between choices 0 and 1.
     */
    public final int handleMenuInput() {
        if (Keys.pressed(Keys.fire | 1)) {
            // The confirm sound is skipped only in scene 0 while TitleScreen.state is 17 or 10.
            if (sceneId != 0 || TitleScreen.state != 17 && TitleScreen.state != 10) {
                SoundManager.getInstance().playSeNow(7);
            }

            return this.selectedIndex;
        } else {
            if (!Keys.pressed(2)) {
                if (Keys.pressed(524288)) {
                }

                if (Keys.pressed(Keys.left)) {
                    // Both directions toggle between 0 and 1. Left: 0 becomes -1, then 1, then 1;
                    // 1 becomes 0, then 2, then 0. Right gives the same results because there are
                    // only two choices.
                    --this.selectedIndex;
                    this.selectedIndex += 2;
                    this.selectedIndex %= 2;
                } else if (Keys.pressed(Keys.right)) {
                    ++this.selectedIndex;
                    this.selectedIndex += 2;
                    this.selectedIndex %= 2;
                }

                return -1;
            } else {
                SoundManager.getInstance().playSeNow(15);
                return 400;
            }
        }
    }

    public final void drawCarousel(GameGraphics g, int index) {
        drawFramedBox(g, centerX - panelHalfW, centerY - panelHalfH, panelHalfW << 1, panelHalfH << 1);
        int textWidth;
        // Text up to 140 px wide is centered. Wider text scrolls inside the fixed clip from x 20
        // to 160.
        if ((textWidth = DrawUtil.textWidth(0, stringTable[index])) > 140) {
            // Text too wide for the box: scroll it as a marquee inside a clip
            g.setClip(20, 85, 140, 25);
            ++carouselScroll;
            // Labels are drawn centered, so the text's left edge starts at 40 and moves left 1 px
            // per frame. carouselScroll is static and shared by every scene.
            int textX = 40 + (textWidth >> 1) - carouselScroll;
            drawPanel(g, index, textX, centerY - (UiConstants.LINE_HEIGHT >> 1) - 4);
            // Once the left edge passes the clip edge at 20, a second copy is drawn 210 px further
            // right. With a 200 px text, textX = 140 - scroll, and the copy's center is 350 -
            // scroll. The reset happens when that is below 140, at scroll 211, so the loop repeats
            // every 211 frames.
            if (textX < 20 + (textWidth >> 1)) {
                textX += 140 + 70;
                drawPanel(g, index, textX, centerY - (UiConstants.LINE_HEIGHT >> 1) - 4);
                if (textX < 40 + (textWidth >> 1)) {
                    carouselScroll = 0;
                }
            }

            // Restores the full-screen clip for the drawing that follows.
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        } else {
            drawPanel(g, index, centerX, centerY - (UiConstants.LINE_HEIGHT >> 1) - 4);
        }

        g.setColor(16773039);
        // Centers the cursor square on the chosen label. With arrowInset -5 the labels sit at
        // centerX ∓ 17, and the cursor x is centerX - 17 + selectedIndex * 34.
        DrawUtil.fillRect(g, centerX - (22 + arrowInset) + this.selectedIndex * (44 + (arrowInset << 1)) - (cursorSize >> 1), centerY + (UiConstants.LINE_HEIGHT >> 1) - (cursorSize >> 1), cursorSize, cursorSize);
        drawPanel(g, 148, centerX - (22 + arrowInset), centerY + (UiConstants.LINE_HEIGHT >> 1));
        drawPanel(g, 149, centerX + (22 + arrowInset), centerY + (UiConstants.LINE_HEIGHT >> 1));
        drawText(g, "/", centerX, centerY + (UiConstants.LINE_HEIGHT >> 1), 17);
    }

    public final void drawTitledSelector(GameGraphics g, String title) {
        drawFramedBox(g, centerX - panelHalfW, centerY - panelHalfH, panelHalfW << 1, panelHalfH << 1);
        DrawUtil.drawString(g, title, centerX, centerY - panelHalfH + 10 + MainCanvas.fontAscent, 17, 16777215, 4656650);
        g.setColor(16773039);
        // The choices sit at centerX ∓ 44 (panelHalfW / 2), so the cursor is at centerX - 44 +
        // selectedIndex * 88. The labels go through drawItem, so they are white unless
        // green-listed.
        DrawUtil.fillRect(g, centerX - (panelHalfW >> 1) + this.selectedIndex * panelHalfW - (cursorSize >> 1), centerY + (UiConstants.LINE_HEIGHT >> 1) - (cursorSize >> 1), cursorSize, cursorSize);
        drawItem(g, 148, centerX - (panelHalfW >> 1), centerY + (UiConstants.LINE_HEIGHT >> 1));
        drawItem(g, 149, centerX + (panelHalfW >> 1), centerY + (UiConstants.LINE_HEIGHT >> 1));
    }

    public final void drawBackground(GameGraphics g) {
        this.drawTiledBackground(g, 16777215, 15658734, 48);
    }

    // The checker pattern always uses 48-pixel tiles
    public final void drawTiledBackground(GameGraphics g, int fillColor, int dotColor, int tileSize) {
        g.setColor(fillColor);
        DrawUtil.fillRect(g, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.setColor(dotColor);
        // The offsets grow by patternStep each frame and wrap at 48, so the checker drifts
        // diagonally down and to the right.
        this.patternOffsetX += patternStep;
        this.patternOffsetY += patternStep;
        this.patternOffsetX %= 48;
        this.patternOffsetY %= 48;
        // Drawing starts one tile up and left, so no gap opens at the top-left edge as the offset
        // grows.
        int tileX = -48 + this.patternOffsetX;

        for(int firstY = -48 - this.patternOffsetY; tileX < MainCanvas.screenWidth; tileX += 48) {
            for(int tileY = firstY; tileY < MainCanvas.screenHeight; tileY += 48) {
                // Each 48 px cell gets two 24 px squares on its diagonal, which together form the
                // checker.
                DrawUtil.fillRect(g, tileX, tileY, 24, 24);
                DrawUtil.fillRect(g, tileX + 24, tileY + 24, 24, 24);
            }
        }

    }

    public final void drawScrollingBand(GameGraphics g, int labelIndex) {
        this.drawScrollingTiles(g, labelIndex, scrollBaseY, rowStep);
    }

    public final void drawScrollingStrip(GameGraphics g, int labelIndex, int yOffset) {
        // The spacing is 160 instead of rowStep. The yOffset argument is not read; the band stays
        // at scrollBaseY.
        this.drawScrollingTiles(g, labelIndex, scrollBaseY, 160);
    }

    private void drawScrollingTiles(GameGraphics g, int labelIndex, int yOffset, int tileSpacing) {
        drawBar(g, 0, 0, yOffset);
        // The band moves 3 px left per frame. The offset wraps at the spacing, so the labels
        // appear to scroll forever.
        this.scrollOffset += 3;
        this.scrollOffset %= tileSpacing;

        int startX;
        for(startX = 0; startX - this.scrollOffset > 0; startX -= tileSpacing) {
            ;
        }

        // tileCount labels are spaced tileSpacing apart. With spacing rowStep this covers the
        // screen: on a 176 px screen with rowStep 120, (176 + 119) / 120 + 2 = 4 labels.
        for(int col = 0; col < tileCount; ++col) {
            drawItem(g, labelIndex, startX + col * tileSpacing - this.scrollOffset, yOffset);
        }

    }

    public final void initPanel() {
        this.pageIndex = 0;
        DrawUtil.resetScroll();
        // helpPages must not be empty, and wrapText must return at least one line. The width
        // leaves 10 px of padding on each side, matching the panelX + 10 text start.
        wrappedLines = DrawUtil.wrapText(helpPages[this.pageIndex], MainCanvas.textBoxWidth - 20);
        currentLineText = DrawUtil.extractTitle(wrappedLines[0]);
    }

    public final void updatePanel() {
        int previousIndex = this.pageIndex;
        // Held states are read before the page logic and passed to scrollText every frame, so up
        // and down scroll the text while left and right change the page.
        boolean downHeld = Keys.held(Keys.down);
        boolean upHeld = Keys.held(Keys.up);

        if (Keys.pressed(Keys.left)) {
            --this.pageIndex;
        } else if (Keys.pressed(Keys.right)) {
            ++this.pageIndex;
        }

        DrawUtil.scrollText(downHeld, upHeld);
        // Adding the length before the modulo turns -1 into the last page. helpPages must not be
        // empty, or this divides by zero.
        this.pageIndex += helpPages.length;
        this.pageIndex %= helpPages.length;
        // Only a page change resets the scroll and rewraps. The wrapped lines and title are kept
        // for the frames that follow.
        if (this.pageIndex != previousIndex) {
            DrawUtil.resetScroll();
            wrappedLines = DrawUtil.wrapText(helpPages[this.pageIndex], MainCanvas.textBoxWidth - 20);
            currentLineText = DrawUtil.extractTitle(wrappedLines[0]);
        }

    }

    public final void drawPanelFrame(GameGraphics g) {
        this.drawBackground(g);
        this.drawScrollingBand(g, 6);
        // The panel's top is at 54 and its height is screenHeight - 84. That leaves 30 px at the
        // bottom, where the scroll arrows are drawn.
        drawFramedBox(g, panelX, 54, panelWidth, panelHeight);
        DrawUtil.drawString(g, currentLineText, MainCanvas.screenWidth >> 1, 54 + 8, 17, 16777215, 0);
        // The two scroll dots flank the title, each 17 px in from its panel edge.
        scrollDotLeft.draw(g, panelX + 17, 54 + 8 + MainCanvas.textCenterOffset);
        scrollDotRight.draw(g, MainCanvas.screenWidth - (panelX + 17), 54 + 8 + MainCanvas.textCenterOffset);
        g.setColor(0);
        DrawUtil.drawTextBlock(g, wrappedLines, panelX + 10, 54 + 8 + MainCanvas.fontAscent, MainCanvas.textBoxWidth - 20, panelHeight - 16 - MainCanvas.fontAscent, 1, true, 16777215, 4656650, 0);
        // canScrollUp and canScrollDown are left by DrawUtil's text drawing and scrolling; only
        // these flags decide whether the arrows show.
        if (DrawUtil.canScrollUp) {
            arrowUp.draw(g, (MainCanvas.screenWidth >> 1) - 22, MainCanvas.screenHeight - 30);
        }

        if (DrawUtil.canScrollDown) {
            arrowDown.draw(g, (MainCanvas.screenWidth >> 1) + 22, MainCanvas.screenHeight - 30);
        }

    }

    public final void setItems(int[] items) {
        this.items = items;
        // selectedIndex is overwritten with defaultSelection two lines later. List mode makes
        // handleSelectInput return -1 every time.
        this.selectedIndex = 0;
        this.itemListMode = true;
        this.itemCount = this.items.length;
        this.scrollOffset = 0;
        this.selectedIndex = this.defaultSelection;
    }

    public final void setSingleItem(int count) {
        this.selectedIndex = 0;
        this.itemListMode = false;
        // count becomes the modulus in handleSelectInput. A count of 0 makes up, down or fire
        // divide by zero.
        this.itemCount = count;
        this.scrollOffset = 0;
        this.selectedIndex = this.defaultSelection;
    }

    public final void setSelection(int count, int selection) {
        this.setSingleItem(count);
        // The selection is not wrapped here. handleSelectInput brings it into 0..count-1 on the
        // next up, down or fire.
        this.selectedIndex = selection;
    }

    public static int rowY(int row, int totalRows) {
        // The subtraction happens before the shift, so totalRows rows are centered around the
        // screen middle. With height 208, LINE_HEIGHT 20 and 3 rows, the first row is at (208 -
        // 40) >> 1 = 84, then 104 and 124.
        return (MainCanvas.screenHeight - (totalRows - 1) * UiConstants.LINE_HEIGHT >> 1) + row * UiConstants.LINE_HEIGHT;
    }

    public static int rowYv(int row, int totalRows) {
        // The same centering as rowY, using MainCanvas.itemSpacing as the row pitch.
        return (MainCanvas.screenHeight - (totalRows - 1) * MainCanvas.itemSpacing >> 1) + row * MainCanvas.itemSpacing;
    }

    public final int handleSelectInput() {
        if (this.itemListMode) {
            return -1;
        } else if (Keys.pressed(Keys.up)) {
            --this.selectedIndex;
            this.selectedIndex += this.itemCount;
            // Wraps upward: from 0 with count 5, -1 + 5 = 4, and 4 % 5 = 4.
            this.selectedIndex %= this.itemCount;
            this.scrollOffset = 0;
            // Up calls onCursorMoved and down calls onCursorWrapped. Both hooks are empty here,
            // for subclasses to override.
            this.onCursorMoved();
            return -1;
        } else if (Keys.pressed(Keys.down)) {
            ++this.selectedIndex;
            this.selectedIndex += this.itemCount;
            this.selectedIndex %= this.itemCount;
            this.scrollOffset = 0;
            this.onCursorWrapped();
            return -1;
        } else if (Keys.pressed(Keys.fire | 1)) {
            // Normalizes the index before returning it, since setSelection may have stored any
            // value.
            this.selectedIndex += this.itemCount;
            this.selectedIndex %= this.itemCount;
            return this.selectedIndex;
        } else if (Keys.pressed(2)) {
            SoundManager.getInstance().playSeNow(15);
            return 400;
        } else {
            if (Keys.pressed(524288)) {
                ;
            }

            return -1;
        }
    }

    public void onCursorMoved() {
    }

    public void onCursorWrapped() {
    }

    public static void releaseAll() {
        TitleScreen.releaseResources();
        PlayScene.releaseResources();
    }

    public static int getSceneId() {
        return sceneId;
    }

    /**
     * Entering the blinking title turns the hint boxes on.
     */
    public static void initTitle() {
        showHints = true;
    }

    /**
     * Once the exit prompt is answered, either way, the MIDlet ends.
     */
    public static void updateExit() {
        int result = Prompt.result();
        if (result == 1 || result == 2) {
            GloftSOAD.instance.destroyApp(true);
            GloftSOAD.instance.notifyDestroyed();
        }
    }

    /**
     * Darkens everything drawn so far by laying half-transparent black over the screen, a strip
     * image at a time (an image blends where the emulator's drawRGB only overwrites).
     */
    public static void dimBackground(GameGraphics g) {
        if (dimStrip == null) {
            // A 4-row strip of 0x80000000 pixels (black, alpha 128) is built once and reused on
            // every call.
            int[] pixels = new int[MainCanvas.screenWidth * 4];
            for (int i = 0; i < pixels.length; ++i) {
                pixels[i] = 0x80000000;
            }
            dimStrip = Image.createRGBImage(pixels, MainCanvas.screenWidth, 4, true);
        }
        for (int y = 0; y < MainCanvas.screenHeight; y += 4) {
            // Anchor 20 is TOP|LEFT. When the screen height is not a multiple of 4, the last strip
            // runs past the bottom edge.
            g.graphics.drawImage(dimStrip, 0, y, 20);
        }
    }

    static {
        // barHeight is max(fontHeight, 18) + 2.
        barHeight = (MainCanvas.fontHeight > 18 ? MainCanvas.fontHeight : 18) + 2;
        centerX = MainCanvas.screenWidth >> 1;
        centerY = MainCanvas.screenHeight >> 1;
        panelHalfW = 88;
        // panelHalfH is max(LINE_HEIGHT, 32) + 20.
        panelHalfH = (UiConstants.LINE_HEIGHT > 32 ? UiConstants.LINE_HEIGHT : 32) + 20;
        cursorSize = MainCanvas.fontHeight + 4;
        patternStep = DrawUtil.scale(1);
        // labelWidth is the scaled width of a four-character sample string plus 20. itemWidth is
        // that value, or at least 120.
        itemWidth = (labelWidth = DrawUtil.scale(GameGraphics.textWidth(0, "\u554a\u554a\u554a\u554a")) + 20) > 120 ? labelWidth : 120;
        rowHeight = 224;
        // columnCount is the number of whole itemWidth columns that fit in the screen width plus
        // two more items.
        columnCount = (MainCanvas.screenWidth + (itemWidth << 1)) / itemWidth;
        rowStep = labelWidth > 120 ? labelWidth : 120;
        // tileCount is ceil(screenWidth / rowStep) + 2, so the scrolling band still has labels at
        // both edges while it moves.
        tileCount = (MainCanvas.screenWidth + rowStep - 1) / rowStep + 2;
        // scrollBaseY is 10 on small screens or screens under 220 px tall, and 30 otherwise.
        scrollBaseY = MainCanvas.smallScreen ? 10 : MainCanvas.screenHeight < 220 ? 10 : 30;
        panelX = MainCanvas.screenWidth - MainCanvas.textBoxWidth >> 1;
        panelWidth = MainCanvas.textBoxWidth;
        panelHeight = MainCanvas.screenHeight - 54 - 30;
        // sideMargin is 50 in landscape and 26 otherwise.
        sideMargin = MainCanvas.screenWidth > MainCanvas.screenHeight ? 50 : 26;
        // 40 px below the screen; hintBoxY starts here, off screen.
        bottomLimit = hintHiddenY = MainCanvas.screenHeight + 40;
        hintBoxWidth = MainCanvas.screenWidth - (sideMargin << 1);
        // The addition binds before the shift, so this is width - 2 * (margin + 5). A 176 px
        // portrait screen gives 124 for hintBoxWidth and 114 here.
        hintTextWidth = MainCanvas.screenWidth - (sideMargin + 5 << 1);
        hintBoxX = sideMargin;
        hintBoxY = hintHiddenY;
        hintBoxWidthCopy = hintBoxWidth;
        scratchBytes = new byte[4];
    }
}

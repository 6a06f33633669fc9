/**
 * Runs the title flow as a state machine keyed by the static int state. The flow covers a timed
 * logo, a prompt that turns sound on or off, an intro animation, a press-start screen, a wrapping
 * main menu, and screens reached from it: options, two level lists, records, a scrolling text
 * page, an exit confirmation and external service screens. Each tick updateLogic reads keys and
 * changes state, and paint draws whatever the current state value selects, so both switches must
 * use the same numbers. onEnterScene loads the pictures and menu arrays that paint and the menu
 * need, and onExit drops the per-instance pictures. Static fields keep their values across
 * instances.
 */
public final class TitleScreen extends GameScene
{

    private GameImage sparePicture;
    /**
     * Animated frame behind the main menu rows. It is created in onEnterScene and advanced in
     * state 3. scrollUp and scrollDown switch its sequence, and its width decides when a selected
     * label is too wide and must scroll.
     */
    private Animation menuBackground;
    /**
     * Current screen, read by both paint and updateLogic. It is static and public, so a new
     * instance starts on whatever value the previous one left, which is 0 on first use.
     */
    public static int state;
    private int shownState;
    /**
     * Label ids for the main menu when only the primary service exists. Entry i pairs with
     * primaryMenuValues[i], which updateLogic state 3 uses as the action, so both arrays must keep
     * the same length and order.
     */
    private static int[] primaryMenuKeys = {
        1, 2, 5, 3, 4, 6, 7, 8
    };
    /**
     * Same list as primaryMenuKeys plus label 152, placed at index 4 and paired with action 9,
     * which opens the secondary service. paint draws label 152 with palette 4.
     */
    private static int[] secondaryMenuKeys = {
        1, 2, 5, 3, 152, 4, 6, 7, 8
    };
    /**
     * Action codes matched by the switch in updateLogic state 3. Most of them are also the state
     * that the chosen entry enters.
     */
    private static int[] primaryMenuValues = {
        5, 7, 11, 8, 10, 12, 13, 14
    };
    private static int[] secondaryMenuValues = {
        5, 7, 11, 8, 9, 10, 12, 13, 14
    };
    /**
     * Used when neither service exists. It lacks the entries paired with actions 8 and 9, the two
     * service screens.
     */
    private static int[] basicMenuKeys;
    /**
     * Whichever key/value pair selectMenu chose. Every return to the main menu passes menuKeys to
     * setItems, so selectMenu must have run first. onEnterScene calls it.
     */
    private static int[] menuKeys;
    private static int[] basicMenuValues;
    private static int[] menuValues;
    /**
     * The two entries of the state 5 choice screen. Index 0 opens the level list from the start,
     * and index 1 switches to scene 1.
     */
    private static int[] continueItems;
    /**
     * Length of rowOffsets and rowSpeeds and the item count given to setSingleItem for level
     * lists. It matches the 8-row limit in drawLevelList.
     */
    private int rowCount = 8;
    private int delay = 0;
    /**
     * Together with lastTime, accumulates clock time spent in state 0. A lastTime of 0 marks the
     * first tick, so that tick adds nothing.
     */
    private static long elapsed;
    private static long lastTime;
    private static int marqueeX;
    private static int listSpacing;
    private boolean spareFlag = false;
    /**
     * Pixel shift added to every main menu row while a scroll animation runs. scrollUp and
     * scrollDown set it to -18 or 18, and paint eases it back to 0.
     */
    private int menuScroll;
    private static int extraSpacing;
    private static int arrowSpacing;
    private static int menuX;
    private static int menuY;
    /**
     * How many pixels the selected over-wide menu label has scrolled. It grows by one on every
     * paint in state 3.
     */
    private static int tickerOffset;
    /**
     * 0 means the service screen of states 8 and 9 has not been opened yet, and 1 means it is open
     * and receiving keys. It returns to 0 when the service reports it is done.
     */
    private static int serviceStep;
    /**
     * Chooses which service states 8 and 9 open. Menu action 8 and state 28 set it to false, and
     * menu action 9 sets it to true.
     */
    private static boolean useSecondaryService;
    /**
     * Highlighted row, shared by the options screen (state 11) and the level lists (states 7 and
     * 16). layoutLevelList and the options action both reset it to 0.
     */
    private int selection;
    /**
     * Ticks left during which the options hint box stays raised. State 19 sets it to hintDuration
     * after progress is cleared, and state 11 counts it down.
     */
    private int hintTimer = 0;
    private int hintDuration = 30;
    private static int[] optionLabels;
    private static int[] options;
    private static int optionCount;
    /**
     * Current choice index for each option row. Entries 0 to 3 are copied from SystemRecord when
     * the options screen opens. The fifth row has no choice list, because choices holds only four
     * lists.
     */
    private int[] optionValues = new int[TitleScreen.optionCount];
    private static int[] toggleChoices;
    private static int[] volumeLabels;
    private static int[] volumeChoices;
    private static int[] effectChoices;
    private static int[] modeChoices;
    /**
     * Row i of the options screen cycles through choiceTable[i]. Code guards with row <
     * choices.length because the fifth option has no list.
     */
    private static int[][] choiceTable;
    private static int[][] choices;
    private int volumeSlide = 0;
    /**
     * Auto-repeat for held left/right on the volume bar. A value changes only when the counter is
     * 5 or 0. Held down: tick 1 changes (5 to 4), ticks 2 to 5 count down to 0, and from tick 6 on
     * the value changes every tick. Release resets the counter to 5.
     */
    private byte repeatDelay = 5;
    private int ticks = 0;
    /**
     * When true and the primary service exists, the records screen of state 17 waits only for
     * fire, which leads to state 28. It is cleared once that happens.
     */
    public static boolean offerPending;
    /**
     * Vertical slide-in offset for each level row, paired with rowSpeeds. Row r starts at base·2^r
     * and moves at 4·2^r per tick, so every row reaches 0 on the same tick while lower rows travel
     * farther.
     */
    private int[] rowOffsets;
    private int[] rowSpeeds;
    /**
     * Rows the level list window can show, computed by layoutLevelList and kept even unless the
     * stage count is smaller.
     */
    private int visibleRows;
    /**
     * Index of the top visible level row. updateLevelList keeps it even, so the window moves two
     * rows at a time.
     */
    private int firstRow;
    private int listTop;
    private int listBottom;
    /**
     * Current vertical shift of the level list. drawLevelList eases it toward
     * -firstRow·rowSpacing.
     */
    private int listScroll;
    /**
     * 0 while level rows slide in and input only skips the slide. 1 once the list is in place and
     * selectable.
     */
    private int listPhase;
    private static int rowSpacing;
    private static int bottomMargin;
    private static int topMargin;
    private int arrowUpX;
    private int arrowUpY;
    private int arrowDownX;
    private int arrowDownY;
    /**
     * drivenTicks counts level list paints, and after more than 20 of them driftOffset moves the
     * selected name one pixel left per paint, wrapping from below -40 back to 40.
     */
    private static int driftTicks;
    private static int driftOffset;
    /**
     * Display names for each stage, built once in onEnterScene. Being static, later instances
     * reuse them.
     */
    private static String[] levelNames;
    private int labelScroll;
    private GameImage logo;
    private static GameImage companyLogo;
    private static GameImage newBadge;
    private GameImage heroPicture;
    private GameImage framePicture;
    private GameImage titleCopyright;
    private GameImage copyright;
    private int logoX = TitleScreen.logoRestX;
    private int logoY;
    private int logoSpeedX;
    private int logoSpeedY;
    /**
     * Added to logoSpeedY every intro tick while the logo falls.
     */
    private int gravity = 12;
    private static int frameMargin;
    private int heroX;
    private Animation introAnimation;
    /**
     * World x of the intro animation. cameraX is subtracted from world positions when the intro is
     * drawn, and introSpeedX moves introX each tick.
     */
    private int introX;
    private int introSpeedX;
    private int cameraX;
    /**
     * Counts down once per updateIntro call. Steps 0 and 5 wait for it to reach 0.
     */
    private int introTimer;
    private int fade = 0;
    /**
     * Current intro step, 0 to 8. The value 9 marks an intro that was skipped.
     */
    private byte introStep;
    private static int logoHomeX;
    private static int logoHomeY;
    private static int logoRestX;
    private static int menuBaseX;
    private static int logoRestY;
    private static int logoEntryY;
    private static int heroY;
    private static int pressStartY;
    /**
     * Ticks of screen shake in the intro. paint decrements it, and intro step 7 does not move the
     * logo until it reaches 0, so the shake length depends on paint calls.
     */
    private int shakeTimer = 0;
    /**
     * Position in bounceOffsets. drawLogo advances it only while the logo rests at logoRestX,
     * producing a six-frame bob.
     */
    private int bounceIndex;
    private static int bounceOffsets[];

    /**
     * Runs once at class load. Every size-based value here reads MainCanvas dimensions at that
     * moment, so the screen size must already be set when the class is first used.
     */
    static
    {
        basicMenuKeys = (new int[] {
            1, 2, 5, 4, 6, 7, 8
        });
        basicMenuValues = (new int[] {
            5, 7, 11, 10, 12, 13, 14
        });
        continueItems = (new int[] {
            145, 151
        });
        elapsed = 0L;
        lastTime = 0L;
        // Example: a 176-wide screen gives 88 + 48 = 136.
        marqueeX = (MainCanvas.screenWidth >> 1) + 32 + 16;
        listSpacing = MainCanvas.itemSpacing;
        // Four extra pixels between menu rows on screens at most 208 tall and at least 176 wide.
        // Example: 176 × 208 gives 4, and 240 × 320 gives 0.
        extraSpacing = MainCanvas.screenHeight <= 208 && MainCanvas.screenWidth >= 176 ? 4 : 0;
        arrowSpacing = MainCanvas.itemSpacing + extraSpacing;
        // Example: a 220-tall screen gives 110 − 20 = 90, and a 240-tall screen gives 120 + 24 −
        // 20 = 124.
        menuY = (MainCanvas.screenHeight >> 1) + (MainCanvas.screenHeight != 240 ? 0 : 24) - 20;
        useSecondaryService = false;
        optionLabels = (new int[] {
            50, 54, 143, 59, 146
        });
        // options and optionLabels are the same array, and optionCount is its length, 5. The
        // instance field optionValues is sized from optionCount, which works because this static
        // block runs before any instance exists.
        optionCount = (options = optionLabels).length;
        toggleChoices = (new int[] {
            51, 53
        });
        // Eleven entries, one for each volume level 0 to 10. optionValues[1] is both the index
        // here and the stored volume, and several levels share a label id.
        volumeLabels = (new int[] {
            55, 58, 58, 58, 57, 57, 57, 57, 
            56, 56, 56
        });
        volumeChoices = volumeLabels;
        effectChoices = (new int[] {
            55, 144
        });
        modeChoices = (new int[] {
            60, 61
        });
        // The order must match the option rows: toggle, volume, effect, mode.
        choiceTable = (new int[][] {
            toggleChoices, volumeChoices, effectChoices, modeChoices
        });
        choices = choiceTable;
        offerPending = false;
        rowSpacing = MainCanvas.listRowSpacing;
        bottomMargin = MainCanvas.itemSpacing >> 1;
        topMargin = MainCanvas.itemSpacing;
        driftTicks = 0;
        driftOffset = 0;
        levelNames = null;
        // Frame strips sit 44/320 of the screen height from the edges. Example: 220 tall gives
        // 9680 / 320 = 30.
        frameMargin = 44 * MainCanvas.screenHeight / 320;
        // Example: 176 wide gives 24992 / 240 = 104.
        logoHomeX = 142 * MainCanvas.screenWidth / 240;
        logoHomeY = 68 * MainCanvas.screenHeight / 320;
        // The menu column and the logo's rest position share logoHomeX. Static init runs before
        // any instance, so the instance initializer logoX = logoRestX sees this value.
        menuBaseX = logoRestX = logoHomeX;
        // Entry and rest heights are equal. Both add 24 on 240-tall screens, as menuY does.
        logoEntryY = logoRestY = logoHomeY + (MainCanvas.screenHeight != 240 ? 0 : 24);
        heroY = 28 * MainCanvas.screenHeight / 320;
        pressStartY = 236 * MainCanvas.screenHeight / 320;
        bounceOffsets = (new int[] {
            0, -1, -1, 0, 1, 1
        });
    }

    // Picks the main menu entries and their actions for the available services.
    public static void selectMenu()
    {
		// The secondary service is checked first, so when both services exist the secondary list
		// wins. That list also holds action 8 for the primary service.
		if(Platform.hasSecondaryService())
		{
			menuKeys = secondaryMenuKeys;
			menuValues = secondaryMenuValues;
			return;
		}
		if(Platform.hasPrimaryService())
		{
			menuKeys = primaryMenuKeys;
			menuValues = primaryMenuValues;
			return;
		} else
		{
			menuKeys = basicMenuKeys;
			menuValues = basicMenuValues;
			return;
		}
    }

    /**
     * Leaves state as it is, so the flow resumes wherever the static state points.
     */
    public TitleScreen()
    {
        logoX = logoRestX;
        logoY = logoRestY;
        heroX = 0;
    }

    /**
     * Modes 3, 4 and 5 jump straight to the stage select (7), the records screen (17) or the level
     * list (16). Any other mode keeps the current state. The menu tune starts in every case.
     */
    public TitleScreen(int mode)
    {
        logoX = logoRestX;
        logoY = logoEntryY;
        heroX = 0;
        switch(mode)
        {
        case 3:
            state = 7;
            shownState = 7;
            // layoutLevelList allocates rowOffsets, which paint needs in states 7 and 16, so it
            // must run before the first paint there.
            setSingleItem(rowCount);
            layoutLevelList();
            Session.mode = 1;
            break;

        case 4:
            // Records are opened on entry. Leaving state 17 by key 2 calls closeRecords.
            GameData.openRecords();
            state = 17;
            shownState = 17;
            break;

        case 5:
            state = 16;
            shownState = 16;
            setSingleItem(rowCount);
            layoutLevelList();
            Session.mode = 0;
            break;
        }
        SoundManager.getInstance().playBgm(4);
    }

    /**
     * Drops the pictures every title scene shares.
     */
    public static void releaseResources()
    {
        companyLogo = null;
        newBadge = null;
    }

    /**
     * Only per-instance pictures are dropped. State 14 calls this before the exit prompt, whose
     * paint uses only Prompt.
     */
    public final void onExit()
    {
        sparePicture = null;
        introAnimation = null;
        logo = null;
        heroPicture = null;
        framePicture = null;
        titleCopyright = null;
        copyright = null;
    }

    public final void paint(GameGraphics painter)
    {
        // Each case draws one state. Cases that only set paint-time values, such as menuScroll or
        // scrollOffset, also drive timing, because those values are eased here rather than in
        // updateLogic.
        switch(state)
        {
        case 0:
            painter.setColor(0);
            painter.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            // Centering uses a fixed 176 x 220 area rather than MainCanvas.screenWidth and MainCanvas.screenHeight.
            painter.drawPicture(companyLogo, (176 - companyLogo.getWidth()) >> 1, (220 - companyLogo.getHeight()) >> 1, 0);
            return;

        case 1:
        {
            // State 1 shows the prompt whose answers turn sound on or off. updateLogic leaves it
            // on result 3.
            Prompt.draw(painter, DrawUtil.convert(MainCanvas.screenWidth), DrawUtil.convert(MainCanvas.screenHeight));
            return;
        }

        // States 20 to 23 are logo transitions that reuse the press-start screen. The panel blinks
        // only in state 2: Clock.now()/500 is even for 500 ms and odd for the next 500 ms.
        case 20:
        case 21:
        case 22:
        case 23:
        case 2:
        {
            drawSky(painter);
            drawFrame(painter);
            if(state == 2 && (Clock.now() / 500L) % 2L == 0L)
            {
                GameScene.drawPanel(painter, 0, MainCanvas.screenWidth >> 1, pressStartY);
            }
            drawLogo(painter);
            return;
        }

        case 10:
        {
            drawRecordsScreen(painter);
            GameScene.drawSoftKeys(painter, false, true);
            return;
        }

        case 12:
        {
            drawPanelFrame(painter);
            GameScene.drawSoftKeys(painter, false, true);
            return;
        }

        case 15:
        {
            Prompt.draw(painter, DrawUtil.convert(MainCanvas.screenWidth), DrawUtil.convert(MainCanvas.screenHeight));
            return;
        }

        case 17:
        {
            drawRecordsScreen(painter);
            // While an offer is pending, the soft keys match the fire-only input that updateLogic
            // accepts in state 17.
            if(offerPending && Platform.hasPrimaryService())
            {
                GameScene.drawSoftKeys(painter, true, false);
                return;
            } else
            {
                GameScene.drawSoftKeys(painter, false, true);
                return;
            }
        }

        case 19:
        {
            // The options screen is drawn dimmed behind a confirmation carousel. A yes answer in
            // updateLogic state 19 clears saved progress.
            drawBackground(painter);
            drawOptions(painter);
            dimBackground(painter);
            drawCarousel(painter, 147);
            GameScene.drawSoftKeys(painter, true, true);
            return;
        }

        case 5:
        {
            drawSky(painter);
            drawFrame(painter);
            drawLogo(painter);
            dimBackground(painter);
            // The state 5 list never locks input for an animation, so the flag is cleared on each
            // paint.
            itemListMode = false;
            if(items != null)
            {
                // Centers the list: (h − (n − 1)·spacing) / 2. Example: h = 220, two items,
                // spacing 20 gives (220 − 20) / 2 = 100.
                int top = MainCanvas.screenHeight - (items.length - 1) * listSpacing >> 1;
                for(int index = 0; index < items.length; index++)
                {
                    if(selectedIndex == index)
                    {
                        int y = top + index * listSpacing;
                        int x = marqueeX;
                        GameScene.drawTopBar(painter, 0, y);
                        // The selected label scrolls 3 pixels per paint, wrapping at rowStep. The
                        // empty loop steps x back by whole rowSteps until x − scrollOffset ≤ 0, so
                        // the tileCount copies start at or left of the screen edge.
                        super.scrollOffset += 3;
                        super.scrollOffset %= GameScene.rowStep;
                        for(; x - super.scrollOffset > 0; x -= GameScene.rowStep) { }
                        for(int copy = 0; copy < GameScene.tileCount; copy++)
                        {
                            GameScene.drawItem(painter, items[index], x + copy * GameScene.rowStep - super.scrollOffset, y);
                        }
                    } else
                    {
                        GameScene.drawItem(painter, items[index], marqueeX, top + index * listSpacing);
                    }
                }
            }
            String lines[] = DrawUtil.wrapText(GameScene.stringTable[155], GameScene.hintTextWidth);
            int boxHeight = lines.length * UiConstants.LINE_HEIGHT + 20;
            int targetY = MainCanvas.screenHeight - boxHeight;
            // With hints on, the box rises while entry 0 is highlighted and slides back to
            // hintHiddenY otherwise.
            if(GameScene.showHints)
            {
                if(selectedIndex == 0)
                {
                    GameScene.hintBoxY = DrawUtil.approach(GameScene.hintBoxY, targetY, 1, 3);
                } else
                {
                    GameScene.hintBoxY = DrawUtil.moveAway(GameScene.hintBoxY, targetY, GameScene.hintHiddenY, 1, 3);
                }
            }
            GameScene.drawFramedBox(painter, GameScene.hintBoxX, GameScene.hintBoxY, GameScene.hintBoxWidth, boxHeight);
            for(int line = 0; line < lines.length; line++)
            {
                GameScene.drawText(painter, lines[line], MainCanvas.screenWidth >> 1, GameScene.hintBoxY + 10 + line * UiConstants.LINE_HEIGHT - 2, 17);
            }
            GameScene.drawSoftKeys(painter, true, true);
            return;
        }

        case 16:
        {
            drawLevelList(painter, 0);
            GameScene.drawSoftKeys(painter, true, true);
            return;
        }

        case 7:
        {
            drawLevelList(painter, 1);
            GameScene.drawSoftKeys(painter, true, true);
            return;
        }

        case 13:
        {
            drawBackground(painter);
            // Text page built by menu action 13. DrawUtil.drawScrolling draws wrappedLines, and
            // updateLogic state 13 moves DrawUtil.scrollY.
            drawScrollingBand(painter, 7);
            GameScene.drawFramedBox(painter, GameScene.panelX, 54, GameScene.panelWidth, GameScene.panelHeight);
            painter.setColor(0);
            DrawUtil.drawScrolling(painter, GameScene.wrappedLines, GameScene.panelX + 5, 62, MainCanvas.textBoxWidth - 4, GameScene.panelHeight - 16, 0xffffff, 0x470e0a, 0);
            GameScene.drawSoftKeys(painter, false, true);
            return;
        }

        case 11:
        {
            drawBackground(painter);
            drawOptions(painter);
            GameScene.drawSoftKeys(painter, false, true);
            return;
        }

        case 14:
        {
            drawSky(painter);
            drawFrame(painter);
            drawLogo(painter);
            dimBackground(painter);
            drawCarousel(painter, 9);
            GameScene.drawSoftKeys(painter, true, true);
            return;
        }

        case 28:
        {
            drawBackground(painter);
            String lines[] = DrawUtil.wrapText(GameScene.stringTable[153], DrawUtil.scale(156));
            for(int line = 0; line < lines.length; line++)
            {
                GameScene.drawText(painter, lines[line], 88, 55 + line * MainCanvas.itemSpacing, 3);
            }

            GameScene.drawSoftKeys(painter, true, false);
            return;
        }

        case 4:
        {
            // Intro background. cameraX is raised into non-negative range by adding 960, a
            // multiple of both 48 and 96, so the tile phase is kept.
            int offset = cameraX;
            if(shakeTimer > 0)
            {
                shakeTimer--;
            }
            // While shakeTimer is positive, rows shift vertically by a random amount from
            // Randomizer.next(10), with the sign flipping each paint.
            int shake = shakeTimer != 0 ? (shakeTimer % 2 != 1 ? -1 : 1) * Randomizer.next(10) : 0;
            for(; offset < 0; offset += 960) { }
            for(int x = offset % 48 - 48; x < MainCanvas.screenWidth; x += 96)
            {
                for(int y = shake - 48; y < MainCanvas.screenHeight; y += 96)
                {
                    DrawUtil.drawImage(painter, null, x, y, 20);
                }

            }

            for(int x = 0; x <= MainCanvas.screenWidth; x += DrawUtil.scaleSize(framePicture.getWidth(), true))
            {
                DrawUtil.drawImage(painter, framePicture, x, frameMargin, 36);
            }

            // Until step 8 the logo is drawn in world coordinates behind the lower frame. In step
            // 8 it is drawn at screen position over the hero instead.
            if(introStep != 9)
            {
                ((Animation) (null)).draw(painter, introX - cameraX, 0);
                if(introStep != 8)
                {
                    DrawUtil.drawImage(painter, logo, logoX - cameraX, logoY, 3);
                }
            }
            for(int x = 0; x <= MainCanvas.screenWidth; x += DrawUtil.scaleSize(framePicture.getWidth(), true))
            {
                DrawUtil.drawImage(painter, framePicture, x, MainCanvas.screenHeight - frameMargin, 20);
            }

            if(introStep == 8)
            {
                DrawUtil.drawImage(painter, heroPicture, heroX - cameraX, heroY, 20);
                DrawUtil.drawImage(painter, logo, logoX, logoY, 3);
            }
            // The skip soft key shows only while updateIntro still accepts key 1 to skip.
            if(introStep != 9 && introStep != 8)
            {
                GameScene.drawSkipSoftKey(painter);
                return;
            }
            break;
        }

        case 3:
        {
            drawSky(painter);
            drawFrame(painter);
            drawLogo(painter);
            // Reset every paint, so menuX always follows menuBaseX.
            menuX = menuBaseX;
            // Once the scroll shift reaches 0, itemListMode is cleared and updateLogic accepts the
            // next up/down or fire.
            menuScroll = DrawUtil.approach(menuScroll, 0, 1, 3);
            if(menuScroll == 0)
            {
                itemListMode = false;
            }
            // the list shows two entries above the selected one
            int first = (selectedIndex - 1 - 1 + items.length) % items.length;
            menuBackground.draw(painter, menuX, menuY + MainCanvas.itemSpacing + extraSpacing + 2);
            for(int row = 0; row < 6; row++)
            {
                // Indexes wrap modulo items.length, so the list is circular. With menuScroll 0,
                // row 1 shows selectedIndex − 1, row 2 the selected entry and row 3 the next one.
                int index = (first + row) % items.length;
                int itemX = menuX;
                // Row 1 sits at menuY, and menuScroll shifts every row while a scroll animation
                // is running.
                int y = menuScroll + menuY + (MainCanvas.itemSpacing + extraSpacing) * (row - 1);
                // Only rows within half a step above menuY up to 2.5 steps below are drawn. At
                // rest that keeps rows 1 to 3, and rows 0, 4 and 5 show only while menuScroll
                // moves the list.
                if(y >= menuY - (MainCanvas.itemSpacing + extraSpacing >> 1)
                        && y <= menuY + (MainCanvas.itemSpacing + extraSpacing << 1) + (MainCanvas.itemSpacing + extraSpacing >> 1))
                {
                    // Entry 3 gets the newBadge picture to its right and palette 4. Entry 152 gets
                    // palette 4 only, and every other entry resets to palette 0.
                    if(items[index] == 3)
                    {
                        Platform.drawImage(painter.graphics, newBadge.image, itemX + 48, y - (newBadge.image.getHeight() >> 1), 0);
                        DrawUtil.setPalette(4);
                    } else
                    if(items[index] == 152)
                    {
                        DrawUtil.setPalette(4);
                    } else
                    {
                        DrawUtil.setPalette(0);
                    }
                    int width = DrawUtil.textWidth(0, GameScene.stringTable[items[index]]);
                    // Only the selected entry scrolls, and only when its text is wider than the
                    // frame less 20 pixels. Other labels draw centered at menuX.
                    if(index == selectedIndex && width > menuBackground.getWidth() - 20)
                    {
                        // labels wider than the frame scroll through a clipped window
                        int clipX = 188 - (menuBackground.getWidth() - 20 >> 1) - 85;
                        int clipY = 159 - (MainCanvas.screenHeight >> 1) + (menuBackground.getHeight() << 1);
                        int clipWidth = menuBackground.getWidth() - 20;
                        painter.setClip(clipX, clipY, clipWidth, menuBackground.getHeight());
                        tickerOffset++;
                        // The text starts 20 pixels into the clip and moves left one pixel per
                        // paint via tickerOffset. Once it has passed half its width, a second copy
                        // follows 1.5 clip widths to the right.
                        int textX = clipX + 20 + (width >> 1) - tickerOffset;
                        GameScene.drawPanel(painter, items[index], textX, y);
                        if(textX < clipX + (width >> 1))
                        {
                            textX = textX + clipWidth + (clipWidth >> 1);
                            if(items[index] == 152 || items[index] == 3)
                            {
                                DrawUtil.setPalette(4);
                            }
                            GameScene.drawPanel(painter, items[index], textX, y);
                        }
                        if(textX == clipX + 20 + width >> 1)
                        {
                            tickerOffset = 0;
                        }
                        // Restores the full clip to the screen.
                        painter.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
                    } else
                    {
                        GameScene.drawPanel(painter, items[index], itemX, y);
                    }
                }
            }
            // The arrows are placed one arrowSpacing above the first visible row and below the
            // third, plus 38 pixels.
            GameScene.arrowUp.draw(painter, menuX, menuY - arrowSpacing);
            GameScene.arrowDown.draw(painter, menuX, menuY + (MainCanvas.itemSpacing + extraSpacing << 1) + arrowSpacing + 38);
            GameScene.drawSoftKeys(painter, true, false);
            return;
        }

        case 8:
        case 9:
        {
            // The service draws itself only after updateLogic has opened it, that is, once
            // serviceStep is positive.
            if(serviceStep > 0)
            {
                Platform.paint(painter.graphics);
            }
            return;
        }

        }
    }

    public final void updateLogic()
    {
        // Counts down one per tick from the 50 set in onEnterScene.
        if(delay > 0)
        {
            delay--;
        }
        switch(state)
        {
        case 0:
        {
            // the company logo stays for three seconds
            long now = Clock.now();
            // The first tick only records the time, so elapsed starts from 0 rather than from the
            // epoch.
            if(lastTime == 0L)
            {
                lastTime = now;
            }
            elapsed += now - lastTime;
            lastTime = now;
            // Once more than 3000 ms have accumulated, the flow moves to the prompt and the logo
            // picture is released.
            if(elapsed > 3000L)
            {
                state = 1;
                shownState = 1;
                companyLogo = null;
                return;
            }
            break;
        }

        case 1:
        {
            // Key 1 accepts and key 2 declines. The result is then read on the same tick.
            if(Keys.pressed(1))
            {
                Prompt.accept();
            } else
            if(Keys.pressed(2))
            {
                Prompt.decline();
            }
            switch(Prompt.result())
            {
            default:
                break;

            // Result 1 turns sound on. A stored volume of 0 is raised to 5 so that the sound is
            // audible, then volume and effect mode are applied.
            case 1:
            {
                if(SystemRecord.volume == 0)
                {
                    SystemRecord.volume = 5;
                }
                SoundManager.getInstance().setVolume(SystemRecord.volume);
                SoundManager.getInstance().setSoundMode(SystemRecord.sfxFlag);
                break;
            }

            // Result 2 mutes: volume and effects are set to 0 and applied.
            case 2:
            {
                SystemRecord.volume = 0;
                SystemRecord.sfxFlag = 0;
                SoundManager.getInstance().setVolume(SystemRecord.volume);
                SoundManager.getInstance().setSoundMode(SystemRecord.sfxFlag);
                break;
            }

            // Result 3 ends the prompt and shows the press-start screen with the menu tune.
            case 3:
            {
                state = 2;
                SoundManager.getInstance().playBgm(4);
                GameScene.initTitle();
                break;
            }
            }
            break;
        }

        case 2:
        {
            // Fire opens the main menu with a sound effect. Any other key leaves the screen as it
            // is.
            if(!Keys.pressed(Keys.fire))
            {
                if(Keys.pressed(64))
                {
                    return;
                }
                break;
            }
            openMainMenu();
            SoundManager.getInstance().playSe(7);
            break;
        }

        case 3:
        {
            menuBackground.update();
            // The logo eases back to its rest x, for example after the state 20 wrap.
            logoX = DrawUtil.approach(logoX, logoRestX, 1, 2);
            int chosen = -1;
            // Input is ignored while a scroll animation runs. Up and down use held keys, so
            // holding one steps again each time an animation ends.
            if(!itemListMode)
            {
                if(Keys.held(Keys.up))
                {
                    selectedIndex--;
                    // Wraps the index: from 0 with 8 items, (−1 + 8) % 8 = 7.
                    selectedIndex = (selectedIndex + super.itemCount) % super.itemCount;
                    super.scrollOffset = 0;
                    scrollUp();
                } else
                if(Keys.held(Keys.down))
                {
                    selectedIndex++;
                    selectedIndex = (selectedIndex + super.itemCount) % super.itemCount;
                    super.scrollOffset = 0;
                    scrollDown();
                } else
                if(Keys.pressed(Keys.fire | 1))
                {
                    selectedIndex = (selectedIndex + super.itemCount) % super.itemCount;
                    chosen = selectedIndex;
                    SoundManager.getInstance().playSe(7);
                }
            }
            if(chosen == -1)
            {
                return;
            }
            if(chosen == 400)
            {
                selectedIndex = 0;
                state = 2;
                shownState = 2;
                return;
            }
            // Remembered so a sub-screen can restore the highlight on return.
            super.defaultSelection = chosen;
            // Maps the highlighted entry to its action through the parallel menuValues array.
            switch(menuValues[chosen])
            {
            case 7:
            {
                state = 7;
                // Stage select mode. Leaving it with key 2 in updateLevelList calls
                // GameData.leaveStageSelect to match this call.
                GameData.enterStageSelect();
                setSingleItem(rowCount);
                layoutLevelList();
                Session.mode = 1;
                break;
            }

            case 8:
            {
                // Action 8 opens the primary service. The music stops, and state 8 opens the
                // service on its next tick.
                useSecondaryService = false;
                state = 8;
                SoundManager.getInstance().stopBgm();
                break;
            }

            case 11:
            {
                // Copies the four stored settings into the option rows, starts on the first row
                // with the hint hidden and the volume bar closed.
                selection = 0;
                setSingleItem(optionCount);
                optionValues[0] = SystemRecord.musicFlag;
                optionValues[1] = SystemRecord.volume;
                optionValues[2] = SystemRecord.sfxFlag;
                optionValues[3] = SystemRecord.difficulty;
                hintTimer = 0;
                GameScene.hintBoxY = GameScene.hintHiddenY;
                volumeSlide = 0;
                state = 11;
                break;
            }

            case 13:
            {
                // Staff strings are loaded once and cached on Credits.
                if(Credits.staffLines == null)
                {
                    Credits.staffLines = DrawUtil.loadStrings("/staff");
                }
                DrawUtil.beginLayout();
                StringBuffer strbuf = new StringBuffer();
                // The first about text is formatted with the app version. The other two about
                // texts follow, then staff entries 2 to 29, all joined with "||". The staff list
                // must therefore hold at least 30 entries.
                strbuf.append(DrawUtil.format(GameScene.aboutTexts[0], AppController.version));
                strbuf.append("||").append(GameScene.aboutTexts[1]);
                strbuf.append("||").append(GameScene.aboutTexts[2]);
                for(int line = 2; line < 30; line++)
                {
                    strbuf.append("||");
                    strbuf.append(Credits.staffLines[line]);
                }

                // beginLayout and endLayout bracket the wrapping. The result goes into
                // GameScene.wrappedLines, which paint reads in state 13.
                GameScene.wrappedLines = DrawUtil.wrapText(strbuf.toString(), MainCanvas.textBoxWidth - 10 + 3);
                DrawUtil.endLayout();
                state = 13;
                break;
            }

            case 12:
            {
                initPanel();
                state = 12;
                break;
            }

            case 14:
            {
                state = 14;
                // Exit confirmation. Selecting index 0 goes to the exit prompt, and index 1 or
                // back returns to the menu.
                setSelection(0, 1);
                GameScene.setScrollRange(0, 102);
                break;
            }

            case 5:
            {
                Session.mode = 0;
                // With no saved level the continue choice is skipped and the level list opens at
                // once. Otherwise state 5 offers both entries with index 1 highlighted.
                if(GameData.savedLevel() == 0)
                {
                    state = 16;
                    setSingleItem(rowCount);
                    layoutLevelList();
                    break;
                }
                state = 5;
                GameScene.hintBoxY = GameScene.hintHiddenY;
                setItems(continueItems);
                selectedIndex = 1;
                GameScene.setScrollRange(0, 102);
                super.defaultSelection = 0;
                break;
            }

            case 10:
            {
                GameData.openRecords();
                state = 10;
                break;
            }

            case 9:
            {
                useSecondaryService = true;
                state = 9;
                SoundManager.getInstance().stopBgm();
                break;
            }
            }
            break;
        }

        case 4:
        {
            // When updateIntro reports the last intro step is done, the press-start screen
            // follows.
            if(updateIntro())
            {
                state = 2;
            }
            break;
        }

        case 5:
        {
            switch(handleSelectInput())
            {
            // Start over: level 0 is selected and the resume point cleared before the level list
            // opens.
            case 0:
            {
                GameData.selectLevel(0);
                state = 16;
                setSingleItem(rowCount);
                layoutLevelList();
                Session.mode = 0;
                GameData.resumePoint = 0;
                break;
            }

            case 1:
            {
                GameScene.switchScene(1);
                break;
            }

            // Back returns to the main menu. Both branches of the check set state 3.
            case 400: 
            {
                if(super.defaultSelection == 0)
                {
                    state = 3;
                } else
                {
                    state = 3;
                }
                setItems(menuKeys);
                break;
            }
            }
            break;
        }

        case 6:
        {
            GameScene.switchScene(1);
            break;
        }

        case 7:
        {
            updateLevelList(1);
            break;
        }

        case 8:
        case 9:
        {
            // Step 0 opens the chosen service once, if it exists, and then moves to step 1
            // whatever happened.
            if(serviceStep == 0)
            {
                if(!useSecondaryService && Platform.hasPrimaryService())
                {
                    Platform.openPrimary(GameScene.stringTable[150], 0);
                } else
                if(useSecondaryService && Platform.hasSecondaryService())
                {
                    Platform.openSecondary();
                }
                serviceStep = 1;
            } else
            if(serviceStep == 1 && Platform.hasPrimaryService())
            {
                int keyCode = 0;
                if(Keys.pressed(Keys.up))
                {
                    keyCode = 21;
                } else
                if(Keys.pressed(Keys.down))
                {
                    keyCode = 32;
                } else
                if(Keys.pressed(Keys.left))
                {
                    keyCode = 23;
                } else
                if(Keys.pressed(Keys.right))
                {
                    keyCode = 24;
                } else
                if(Keys.pressed(2))
                {
                    keyCode = 26;
                } else
                if(Keys.pressed(Keys.fire | 1))
                {
                    keyCode = 25;
                }
                if(Platform.handleKey(keyCode))
                {
                    serviceStep = 0;
                    state = 3;
                    shownState = 3;
                    setItems(menuKeys);
                    SoundManager.getInstance().playBgm(4);
                }
            }
            break;
        }

        case 10:
        {
            // The records view uses flagC false here and true in state 17.
            GameScene.flagC = false;
            switch(handleMenuInput())
            {
            case 400: 
            {
            	state = 3;
                setItems(menuKeys);
                GameData.closeRecords();
                break;
            }
            }
            break;
        }

        case 11:
        {
            // Up and down react to presses, so one step per press. Left and right react to held
            // keys, with repeatDelay providing the repeat. Only one direction counts per tick,
            // with priority up, down, left, right.
            int up = 0;
            int down = 0;
            int left = 0;
            int right = 0;
            if(Keys.pressed(Keys.up))
            {
                up = 1;
                down = 0;
                left = 0;
                right = 0;
            } else
            if(Keys.pressed(Keys.down))
            {
                up = 0;
                down = 1;
                left = 0;
                right = 0;
            } else
            if(Keys.held(Keys.left))
            {
                up = 0;
                down = 0;
                left = 1;
                right = 0;
            } else
            if(Keys.held(Keys.right))
            {
                up = 0;
                down = 0;
                left = 0;
                right = 1;
            }
            if(hintTimer > 0)
            {
                hintTimer--;
            }
            // Key 2 leaves the options screen, saves the settings and plays the back sound.
            if(!Keys.pressed(2))
            {
                if(Keys.pressed(0x80000)) { }
                if(up != 0)
                {
                    selection--;
                    // Adding optionCount before the modulo keeps the index non-negative: from 0,
                    // (−1 + 5) % 5 = 4.
                    selection += optionCount;
                    selection %= optionCount;
                } else
                if(down != 0)
                {
                    selection++;
                    selection += optionCount;
                    selection %= optionCount;
                }
            } else
            {
                state = 3;
                setItems(menuKeys);
                SystemRecord.save();
                SoundManager.getInstance().playSe(15);
            }
            // Left and right change a value only once the volume bar has fully opened, which
            // drawOptions does while the volume row is selected.
            if(volumeSlide == MainCanvas.itemSpacing && (left | right) != 0)
            {
                if(left != 0)
                {
                    if(repeatDelay == 5 || repeatDelay == 0)
                    {
                        // Values are clamped to the list. Volume stops at 0 on the left and at the
                        // last index, 10, on the right.
                        optionValues[selection]--;
                        if(optionValues[selection] < 0)
                        {
                            optionValues[selection] = 0;
                        }
                    }
                } else
                if(right != 0 && (repeatDelay == 5 || repeatDelay == 0))
                {
                    optionValues[selection]++;
                    if(optionValues[selection] >= choices[selection].length)
                    {
                        optionValues[selection] = choices[selection].length - 1;
                    }
                }
                if(options[selection] == 54)
                {
                    // Raising the volume from 0 switches sound back on and restarts the menu tune.
                    if(SystemRecord.volume == 0 && optionValues[selection] != 0)
                    {
                        SoundManager.getInstance().setVolume(optionValues[selection]);
                        SoundManager.getInstance().setSoundMode(SystemRecord.sfxFlag);
                        SoundManager.getInstance().playBgm(4);
                    }
                    SystemRecord.volume = optionValues[selection];
                    // Volume 0 also turns effects off, stops the music and shows effects as off in
                    // row 2.
                    if(SystemRecord.volume == 0)
                    {
                        SystemRecord.sfxFlag = 0;
                        SoundManager.getInstance().stopBgm();
                        optionValues[2] = 0;
                    }
                    SoundManager.getInstance().setVolume(SystemRecord.volume);
                    SoundManager.getInstance().setSoundMode(SystemRecord.sfxFlag);
                }
                if(repeatDelay > 0)
                {
                    repeatDelay--;
                }
                // The sound effect plays on every tick that left or right is held, even while
                // repeatDelay holds the value.
                SoundManager.getInstance().playSe(7);
            } else
            {
                repeatDelay = 5;
            }
            if(Keys.pressed(Keys.fire))
            {
                // Fire cycles non-volume rows through their choices with wrap-around. Example: a
                // toggle at 1 becomes (1 + 1) % 2 = 0. The fifth row has no list and only triggers
                // its action.
                if(options[selection] != 54)
                {
                    if(selection < choices.length)
                    {
                        optionValues[selection]++;
                        optionValues[selection] %= choices[selection].length;
                    }
                    SoundManager.getInstance().playSe(7);
                }
                switch(options[selection])
                {
                case 50:
                {
                    SystemRecord.musicFlag = optionValues[selection];
                    // Off stops the tune; On plays the menu tune again.
                    SoundManager.getInstance().playBgm(4);
                    break;

                }
                case 54:
                {
                    break;
                }

                case 59:
                {
                    SystemRecord.difficulty = optionValues[selection];
                    break;
                }
                case 143:
                {
                    // Effects cannot be switched on while volume is 0; the value is forced back to
                    // off.
                    if(SystemRecord.volume == 0)
                    {
                        optionValues[selection] = 0;
                    }
                    SystemRecord.sfxFlag = optionValues[selection];
                    SoundManager.getInstance().setSoundMode(SystemRecord.sfxFlag);
                    break;
                }

                // The last option opens the confirmation of state 19 with index 1 highlighted.
                case 146:
                    state = 19;
                    hintTimer = 0;
                    selectedIndex = 1;
                    GameScene.setScrollRange(0, 102);
                    break;
                }
            }
            break;
        }

        case 12:
        {
            // Panel screen. Key 2 returns to the menu.
            updatePanel();
            if(!Keys.pressed(2))
            {
                if(Keys.pressed(0x80000))
                {
                    return;
                }
                break;
            }
            state = 3;
            setItems(menuKeys);
            SoundManager.getInstance().playSe(15);
            break;
        }
        case 13:
        {
            int down;
            if(Keys.held(Keys.down))
            {
                down = 1;
            } else
            {
                down = 0;
            }
            int up;
            if(Keys.held(Keys.up))
            {
                up = 1;
            } else
            {
                up = 0;
            }
            // The text rolls up 2 pixels a frame by itself; up rolls it back 8 and down on 4 more.
            // Rolled back more than its own height, it starts again just below the text area.
            if(up != 0 && (DrawUtil.scrollY -= 8) + DrawUtil.textHeight < 0)
            {
                DrawUtil.scrollY = -MainCanvas.textAreaHeight;
            }
            if(down != 0)
            {
                DrawUtil.scrollY += 4;
            }
            if(!Keys.pressed(2))
            {
                if(Keys.pressed(0x80000))
                {
                    break;
                }
            } else
            {
                state = 3;
                setItems(menuKeys);
                SoundManager.getInstance().playSe(15);
            }
            break;
        }

        case 14:
        {
            switch(handleMenuInput())
            {
            case 0:
            {
                // Confirmed exit. Pictures are released and the music stopped before the exit
                // prompt of state 15.
                onExit();
                System.gc();
                state = 15;
                SoundManager.getInstance().stopBgm();
                break;
            }

            case 1:
            case 400: 
            {
                state = 3;
                setItems(menuKeys);
                break;
            }
            }
            break;
        }

        case 15:
        {
            if(Keys.pressed(1 | Keys.fire))
            {
                Prompt.accept();
            } else
            if(Keys.pressed(2))
            {
                Prompt.decline();
            }
            // GameScene.updateExit acts on the prompt after the keys above have answered it.
            GameScene.updateExit();
            break;
        }

        case 16:
        {
            updateLevelList(0);
            break;
        }

        case 17:
        {
            // Counts ticks spent on the records screen.
            ticks++;
            GameScene.flagC = true;
            if(offerPending && Platform.hasPrimaryService())
            {
                if(Keys.pressed(Keys.fire | 1))
                {
                    shownState = 28;
                    state = 28;
                    GameData.closeRecords();
                    offerPending = false;
                }
                break;
            }
            switch(handleMenuInput())
            {
            case 0:
            {
                break;
            }

            case 400: 
            {
                state = 3;
                setItems(menuKeys);
                super.defaultSelection = 0;
                GameData.closeRecords();
                break;
            }
            }
            break;
        }

        case 19:
        {
            switch(handleMenuInput())
            {
            default:
                break;

            case 0:
            {
                // Confirmed reset: records and progress are cleared and saved, the resume point is
                // cleared, and the options screen shows its hint for hintDuration ticks.
                Records.clear(0);
                GameData.clearProgress();
                GameData.saveProgress();
                hintTimer = hintDuration;
                state = 11;
                GameData.resumePoint = 0;
                break;
            }

            case 1:
            case 400: 
            {
                state = 11;
                break;
            }
            }
            break;
        }

        case 20:
        {
            // The logo moves right until it reaches 1.5 screen widths, then restarts from −0.5
            // widths as the menu opens, and state 3 eases it back. Example: 176 wide gives 264,
            // then −88.
            logoX = DrawUtil.moveAway(logoX, logoRestX, MainCanvas.screenWidth + (MainCanvas.screenWidth >> 1), 1, 2);
            if(logoX == MainCanvas.screenWidth + (MainCanvas.screenWidth >> 1))
            {
                logoX = -(MainCanvas.screenWidth >> 1);
                state = 3;
                shownState = 3;
                logoY = logoEntryY;
                return;
            }
            break;
        }

        case 21:
        {
            // The logo eases to its rest x and the menu takes over when it arrives.
            logoX = DrawUtil.approach(logoX, logoRestX, 1, 2);
            if(logoX == logoRestX)
            {
                state = 3;
                shownState = 3;
                return;
            }
            break;
        }

        case 22:
        {
            // Same exit-and-wrap move as state 20, but it leads to state 23 and back to the
            // press-start screen.
            logoX = DrawUtil.moveAway(logoX, logoRestX, MainCanvas.screenWidth + (MainCanvas.screenWidth >> 1), 1, 2);
            if(logoX == MainCanvas.screenWidth + (MainCanvas.screenWidth >> 1))
            {
                logoX = -(MainCanvas.screenWidth >> 1);
                state = 23;
                shownState = 23;
                logoY = logoRestY;
            }
            break;
        }

        case 23:
        {
            logoX = DrawUtil.approach(logoX, logoRestX, 1, 2);
            if(logoX == logoRestX)
            {
                state = 2;
                shownState = 2;
            }
            break;
        }

        case 28:
        {
            // After the offer text, fire opens the primary service screen and stops the music.
            if(Keys.pressed(Keys.fire | 1))
            {
                useSecondaryService = false;
                shownState = 8;
                state = 8;
                SoundManager.getInstance().stopBgm();
            }
            break;
        }
        }
    }

    public final void onEnterScene()
    {
        // Any exception here is ignored, so every load after a failing one, including selectMenu
        // and the help and about strings, is skipped and those fields keep their old values.
        try
        {
            logo = GameImage.create(ResourceLoader.load("/title/title_logo.png"));
            titleCopyright = GameImage.create(ResourceLoader.load("/title/title_copyright.png"));
            copyright = GameImage.create(ResourceLoader.load("/title/copyright.png"));
            heroPicture = GameImage.create(ResourceLoader.load("/title/title_sonic_big.png"));
            Platform.init(GloftSOAD.instance, ResourceLoader.canvas, 176, 220);
            selectMenu();
            framePicture = GameImage.create(ResourceLoader.load("/title/title_frame.png"));
            GameScene.helpPages = DrawUtil.loadStrings("/help");
            GameScene.aboutTexts = DrawUtil.loadStrings("/about");
        }
        catch(Exception exception) { }
        // Created outside the try, so the menu frame is built even if a picture load failed.
        menuBackground = (new AnimationLoader("/animation/menu_bg_act")).create(0, false, 0);
        delay = 50;
        if(levelNames == null)
        {
            // Each name is the stage's name, the string at id 14 and a number that alternates 1, 2
            // by stage: stage 0 ends in 1, stage 1 in 2, stage 2 in 1.
            levelNames = new String[StageInfo.stageCount];
            for(int level = 0; level < StageInfo.stageCount; level++)
            {
                levelNames[level] = GameScene.stringTable[GameData.levelNameId(level)] + " " + GameScene.stringTable[14] + (level % 2 + 1);
            }
        }
        // Entering from scene 2 opens the main menu directly.
        if(GameScene.getSceneId() == 2)
        {
            openMainMenu();
        }
        // The opening pictures are loaded only when the flow starts at the company logo.
        if(state == 0)
        {
            companyLogo = GameImage.create(ResourceLoader.load("/title/gameloft_logo.png"));
            newBadge = GameImage.create(ResourceLoader.load("/title/new.png"));
        }
    }
    /**
     * Starts the menu's upward scroll animation and locks menu input until paint has eased
     * menuScroll back to 0. menuBackground plays sequence 2 from its start. Unlike scrollDown, it
     * does not check Platform.isBusy.
     */
    public final void scrollUp()
    {
        // menuScroll starts 18 pixels off and is eased back to 0 by paint, which then clears
        // itemListMode.
        menuScroll = -18;
        itemListMode = true;
        menuBackground.setSequence(2);
        menuBackground.reset();
    }
    /**
     * Mirror of scrollUp with a +18 shift and sequence 1. It does nothing while the platform is
     * busy, in which case itemListMode stays as it was.
     */
    public final void scrollDown()
    {
        if(Platform.isBusy())
        {
            return;
        }
        menuScroll = 18;
        itemListMode = true;
        menuBackground.setSequence(1);
        menuBackground.reset();
    }

    /**
     * The sky is a tiled background in two colors with a tile step of 48.
     */
    private void drawSky(GameGraphics painter)
    {
        drawTiledBackground(painter, 0xecfafe, 0x96dafe, 48);
    }

    private void drawOptions(GameGraphics painter)
    {
        // Nothing is drawn while the platform is busy, and the volumeSlide and hint-box easing
        // pause with it.
        if(Platform.isBusy())
        {
            return;
        }
        drawScrollingBand(painter, 5);
        for(int row = 0; row < optionCount; row++)
        {
            if(options[row] == 146)
            {
                DrawUtil.setPalette(2);
            }
            // Rows from the third on move down by volumeSlide, opening a gap under the volume row
            // where the bar is drawn.
            GameScene.drawStringItem(painter, options[row], (MainCanvas.screenWidth >> 1) - 70, GameScene.rowY(row, optionCount) + (row <= 1 ? 0 : volumeSlide), 20);
            if(row < choices.length)
            {
                GameScene.drawStringItem(painter, choices[row][optionValues[row]], (MainCanvas.screenWidth >> 1) + 70, GameScene.rowY(row, optionCount) + (row <= 1 ? 0 : volumeSlide), 24);
            }
            // The selection dot sits left of the highlighted row, moved with it when it is below
            // the gap.
            if(row == selection)
            {
                GameScene.scrollDotRight.draw(painter, (MainCanvas.screenWidth >> 1) - 87, GameScene.rowY(row, optionCount) + (row <= 1 ? 0 : volumeSlide));
            }
        }

        // the volume bar opens below the volume row while it is selected
        if(options[selection] == 54)
        {
            // volumeSlide eases toward one item spacing while the volume row is selected and back
            // to 0 otherwise. Left/right in updateLogic wait for the full value.
            volumeSlide = DrawUtil.approach(volumeSlide, MainCanvas.itemSpacing, 1, 3, 2);
        } else
        {
            volumeSlide = DrawUtil.approach(volumeSlide, 0, 1, 3, 2);
        }
        if(volumeSlide != 0)
        {
            painter.setColor(0);
            // The bar is drawn only when fully open: ten segments, filled while bar < volume.
            // Example: volume 4 draws four filled and six empty. Segments overlap by scale(1)
            // pixels, and caps are drawn at both ends.
            if(volumeSlide == MainCanvas.itemSpacing)
            {
                int level = SystemRecord.volume;
                for(int bar = 0; bar < 10; bar++)
                {
                    DrawUtil.drawRegion(painter, GameScene.volumeBarImage, bar < level ? 0 : GameScene.volumeSegmentWidth, 0, GameScene.volumeSegmentWidth, DrawUtil.scaleSize(GameScene.volumeBarImage.getHeight(), true), 0, GameScene.volumeBarX + (GameScene.volumeSegmentWidth - DrawUtil.scale(1)) * bar, GameScene.rowY(2, optionCount), 6);
                }

                DrawUtil.drawRegion(painter, GameScene.volumeBarImage, (GameScene.volumeSegmentWidth << 1) + GameScene.volumeCapWidth, 0, GameScene.volumeCapWidth, DrawUtil.scaleSize(GameScene.volumeBarImage.getHeight(), true), 0, GameScene.volumeBarX - 4, GameScene.rowY(2, optionCount), 10);
                DrawUtil.drawRegion(painter, GameScene.volumeBarImage, GameScene.volumeSegmentWidth << 1, 0, GameScene.volumeCapWidth, DrawUtil.scaleSize(GameScene.volumeBarImage.getHeight(), true), 0, GameScene.volumeBarX + 10 * (GameScene.volumeSegmentWidth - DrawUtil.scale(1)) + 1 + 4, GameScene.rowY(2, optionCount), 6);
            }
        }
        String lines[] = DrawUtil.wrapText(GameScene.stringTable[156], GameScene.hintTextWidth);
        int boxHeight = lines.length * UiConstants.LINE_HEIGHT + 20;
        int targetY = MainCanvas.screenHeight - boxHeight;
        // The hint box rises while hintTimer runs and slides back to hintHiddenY after.
        if(hintTimer > 0)
        {
            GameScene.hintBoxY = DrawUtil.approach(GameScene.hintBoxY, targetY, 1, 3);
        } else
        {
            GameScene.hintBoxY = DrawUtil.moveAway(GameScene.hintBoxY, targetY, GameScene.hintHiddenY, 1, 3);
        }
        GameScene.drawFramedBox(painter, GameScene.hintBoxX, GameScene.hintBoxY, GameScene.hintBoxWidth, lines.length * UiConstants.LINE_HEIGHT + 20);
        for(int line = 0; line < lines.length; line++)
        {
            GameScene.drawText(painter, lines[line], MainCanvas.screenWidth >> 1, GameScene.hintBoxY + 10 + line * UiConstants.LINE_HEIGHT, 17);
        }

    }

    /**
     * Orange 60-pixel bands fill the top and bottom before the records are drawn over them.
     */
    private void drawRecordsScreen(GameGraphics painter)
    {
        drawBackground(painter);
        painter.setColor(0xff9c00);
        DrawUtil.fillRect(painter, 0, 0, MainCanvas.screenWidth, 60);
        DrawUtil.fillRect(painter, 0, MainCanvas.screenHeight - 60, MainCanvas.screenWidth, 60);
        drawScrollingBand(painter, 4);
        GameData.drawRecords(painter);
    }

    /**
     * Sizes the level list window. The row count is forced even (1 becomes 2, and for example 7
     * becomes 6) because firstRow moves in steps of two. With fewer stages than rows, every stage
     * shows and the list is centered, or placed at 72 for 8 or more stages.
     */
    private void layoutLevelList()
    {
        int rows = ((MainCanvas.screenHeight - topMargin - GameScene.scrollBaseY) - bottomMargin) / rowSpacing;
        if(rows % 2 != 0)
        {
            if(rows < 2)
            {
                rows++;
            } else
            {
                rows--;
            }
        }
        if(rows > StageInfo.stageCount)
        {
            if(StageInfo.stageCount < 8)
            {
                listTop = GameScene.scrollBaseY + (MainCanvas.itemSpacing >> 1) + ((MainCanvas.screenHeight - topMargin - GameScene.scrollBaseY - bottomMargin - StageInfo.stageCount * rowSpacing) >> 1);
            } else
            {
                listTop = 72;
            }
            rows = StageInfo.stageCount;
        } else
        {
            listTop = GameScene.scrollBaseY + (MainCanvas.itemSpacing >> 1) + (rowSpacing >> 1);
        }
        visibleRows = rows;
        // listBottom is the center of the last visible row, with rows centered on listTop +
        // r·rowSpacing.
        listBottom = listTop + visibleRows * rowSpacing - (rowSpacing >> 1);
        firstRow = 0;
        listScroll = 0;
        rowOffsets = new int[rowCount];
        rowSpeeds = new int[rowCount];
        // Slide-in start: row 0 begins (h/2 − 72) pixels below its place and moves 4 per tick, and
        // each later row doubles both. Example: h = 220 gives offsets 38, 76, 152, … and speeds 4,
        // 8, 16, ….
        rowOffsets[0] = (MainCanvas.screenHeight >> 1) - 72;
        rowSpeeds[0] = 4;
        for(int row = 1; row < rowCount; row++)
        {
            rowOffsets[row] = rowOffsets[row - 1] << 1;
            rowSpeeds[row] = rowSpeeds[row - 1] << 1;
        }

        listPhase = 0;
        selection = 0;
    }

    private void updateLevelList(int mode)
    {
        if(listPhase == 0)
        {
            // rows slide in until the first one is in place
            if(Keys.pressed(Keys.fire | 1))
            {
                for(int row = 0; row < rowCount; row++)
                {
                    rowOffsets[row] = 0;
                }

            }
            // The slide ends when row 0's next step would reach 0 or below. Example: from 38 at 4
            // per tick it goes to 2, then snaps all rows to 0. Because the ratios match, every row
            // arrives at once.
            if(rowOffsets[0] - rowSpeeds[0] <= 0)
            {
                for(int row = 0; row < rowCount; row++)
                {
                    rowOffsets[row] = 0;
                }

                listPhase = 1;
            } else
            {
                for(int row = 0; row < rowCount; row++)
                {
                    rowOffsets[row] -= rowSpeeds[row];
                }

            }
        } else
        if(listPhase == 1)
        {
            int up;
            if(Keys.pressed(Keys.up))
            {
                up = 1;
            } else
            {
                up = 0;
            }
            int down;
            if(Keys.pressed(Keys.down))
            {
                down = 1;
            } else
            {
                down = 0;
            }
            if(up != 0)
            {
                selection--;
                // Only stages 0 to unlockedStage can be highlighted, with wrap-around. Example:
                // unlockedStage 2 cycles through 0, 1, 2.
                selection += StageInfo.unlockedStage + 1;
                selection %= StageInfo.unlockedStage + 1;
            } else
            if(down != 0)
            {
                selection++;
                selection %= StageInfo.unlockedStage + 1;
            }
            
            
            // The window keeps firstRow even. Above the window it snaps to the even row at or
            // below the selection. Below the window, with 6 visible rows and selection 6, it
            // becomes ((6 − 5 + 1) / 2)·2 = 2, showing rows 2 to 7.
            if(selection < firstRow)
            {
                firstRow = (selection / 2) << 1;
            }
            if(selection > firstRow + (visibleRows - 1))
            {
                firstRow = (((selection - (visibleRows - 1)) + 1) / 2) << 1;
            }
            if(Keys.pressed(Keys.fire | 1) && selection <= StageInfo.unlockedStage)
            {
                GameData.selectLevel(selection);
                GameScene.switchScene(1);
                // Mode 0 is the normal level list, which also prepares records and starts a game.
                // Mode 1, stage select, only selects the level and switches scene.
                if(mode == 0)
                {
                    Records.prepare();
                    GameData.startGame();
                }
                SoundManager.getInstance().playSe(7);
            }
        }
        if(!Keys.pressed(2))
        {
            if(Keys.pressed(0x80000))
            {
                return;
            }
        } else
        {
            // Key 2 returns to the main menu. Stage select first undoes GameData.enterStageSelect.
            if(mode == 1)
            {
                GameData.leaveStageSelect();
            }
            state = 3;
            setItems(menuKeys);
            SoundManager.getInstance().playSe(15);
        }
    }

    private void drawLevelList(GameGraphics painter, int mode)
    {
        if(++driftTicks > 20)
        {
            driftOffset--;
        }
        if(driftOffset < -40)
        {
            driftOffset = 40;
        }
        drawBackground(painter);
        // Scrolling eases toward the window chosen by updateLevelList rather than jumping.
        listScroll = DrawUtil.approach(listScroll, (-firstRow) * rowSpacing, 1, 2);
        // Rows are clipped to the window only when not every stage fits.
        if(visibleRows != StageInfo.stageCount)
        {
            DrawUtil.setClip(painter, 0, listTop - (rowSpacing >> 1), MainCanvas.screenWidth, visibleRows * rowSpacing);
        }
        for(int row = 0; row < 8 && firstRow + visibleRows > row; row++)
        {
            // The selected row, once the list is interactive, uses style 19 and drifts. Rows
            // beyond the unlocked stage use the locked style 137. Other rows use style 13.
            if(row == selection && listPhase == 1)
            {
                drawLevelRow(painter, row, 19, driftOffset, listScroll);
                
            } else
            if(row > StageInfo.unlockedStage)
            {
                drawLevelRow(painter, row, 137, 0, listScroll);
            } else
            {
                drawLevelRow(painter, row, 13, 0, listScroll);
            }
        }
        DrawUtil.setClip(painter, 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // Mode 0 draws a blue left strip. Mode 1 draws an orange one and, once interactive, a
        // bottom ticker repeating a label and the selected stage's best time.
        if(mode == 0)
        {
            painter.setColor(0xff);
            DrawUtil.fillRect(painter, 0, 0, 40, MainCanvas.screenHeight);
            drawScrollingStrip(painter, 1, 160);
        } else
        if(mode == 1)
        {
            painter.setColor(0xff9c00);
            DrawUtil.fillRect(painter, 0, 0, 40, MainCanvas.screenHeight);
            drawScrollingStrip(painter, 2, 160);
            if(listPhase == 1)
            {
                // scrolling strip with the selected level's record
                int bottom = MainCanvas.screenHeight - (MainCanvas.itemSpacing >> 1);
                int margin = MainCanvas.screenHeight != 240 ? 0 : topMargin;
                int record = GameData.bestTime(selection);
                // Distance between ticker copies: the label's half width plus an offset from
                // centerX and textMargin.
                int spacing = GameScene.centerX + ((DrawUtil.textWidth(0, GameScene.stringTable[25]) >> 1) - MainCanvas.textMargin + 20);
                int barY = bottom - margin;
                GameScene.drawBottomBar(painter, 0, barY);
                labelScroll += 2;
                labelScroll %= spacing;
                int start;
                // labelScroll moves the ticker 2 pixels per paint, wrapping at spacing. The empty
                // loop finds a start at or left of labelScroll, and enough copies to cover the
                // width plus two are drawn.
                for(start = 0; start - labelScroll > 0; start -= spacing) { }
                int count = (MainCanvas.screenWidth + spacing - 1) / spacing + 2;
                for(int copy = 0; copy < count; copy++)
                {
                    int x = start + copy * spacing;
                    DrawUtil.setPalette(1);
                    GameScene.drawPanel(painter, 25, x - labelScroll, barY - 1);
                    int recordX = x - labelScroll + (DrawUtil.textWidth(0, GameScene.stringTable[25]) >> 1);
                    Records.drawTime(painter, record, recordX, barY);
                }

            }
        }
        arrowUpX = 28;
        arrowUpY = listTop;
        arrowDownX = 28;
        arrowDownY = listBottom - (rowSpacing >> 1);
        // Arrows show only when more than the first stage is unlocked.
        if(StageInfo.unlockedStage != 0)
        {
            GameScene.arrowUp.draw(painter, arrowUpX, arrowUpY);
            GameScene.arrowDown.draw(painter, arrowDownX, arrowDownY);
        }
    }

    /**
     * Draws one level row: a light band and the row's name, both moved by the row's slide-in
     * offset and the list scroll. style 19 and 137 change text color, outline and palette; any
     * other style keeps white with no outline.
     */
    private void drawLevelRow(GameGraphics painter, int row, int style, int offsetX, int scroll)
    {
        painter.setColor(0xe8e8e8);
        DrawUtil.fillRect(painter, 0, listTop + rowSpacing * row + rowOffsets[row] + scroll, MainCanvas.screenWidth, MainCanvas.rowHeight);
        int color = 0xffffff;
        int outline = 0;
        switch(style)
        {
        default:
            break;

        case 19:
            color = 0xf89800;
            DrawUtil.setPalette(1);
            break;

        case 137:
            color = 0xe8e8e8;
            outline = 0xd8d8d8;
            DrawUtil.setPalette(3);
            break;
        }
        DrawUtil.drawString(painter, levelNames[row], 20 + GameScene.centerX + offsetX, listTop + rowSpacing * row + rowOffsets[row] + scroll - MainCanvas.rowHeight, 17, color, outline);
    }

    public final void onPause()
    {
        Prompt.pause();
    }

    /**
     * Restores the prompt and, in most states, restarts the menu tune. States 0, 1, 8, 9 and 15
     * leave the music alone. The state 5, 14 and 19 screens and a finished intro also reset the
     * highlight to index 1. Keys are cleared so a press made before the pause is not read.
     */
    public final void onResume()
    {
        Prompt.resume();
        switch(state)
        {
        case 0:
        case 1:
        case 8:
        case 9:
        case 15:
            break;

        case 4:
            if(introStep == 8)
            {
                selectedIndex = 1;
                SoundManager.getInstance().playBgm(4);
            }
            break;
         
			case 5: 
			case 14:
			case 19:
				selectedIndex = 1;
				SoundManager.getInstance().playBgm(4);
				break;
				
            default:
                SoundManager.getInstance().playBgm(4);
                break;
        }
        Keys.clear();
    }

    /**
     * Advances the intro by one tick and returns true only when step 8 has both the logo and the
     * hero in place. Key 1 skips to the press-start screen at any step before 8.
     */
    private boolean updateIntro()
    {
        if(introTimer > 0)
        {
            introTimer--;
        }
        switch(introStep)
        {
        case 0:
            if(introTimer == 0)
            {
                // The logo is launched upward at 100 pixels per tick.
                logoSpeedY = -100;
                introStep = 1;
            }
            break;

        case 1:
            logoSpeedY += gravity;
            logoY += logoSpeedY;
            if(logoSpeedY > 0 && logoY >= MainCanvas.screenHeight >> 1)
            {
                logoY = MainCanvas.screenHeight >> 1;
                // Each bounce off the screen middle keeps four fifths of the speed: 100 downward
                // becomes 80 upward.
                logoSpeedY = (-logoSpeedY << 2) / 5;
            }
            // The step ends when the logo sits at the middle with too little speed to rise a full
            // gravity step.
            if(logoSpeedY > -gravity && logoY == MainCanvas.screenHeight >> 1)
            {
                introStep = 2;
                logoSpeedY = 0;
            }
            break;

        case 2:
            introX += introSpeedX;
            // −w >> 1 is −w/2, so the step ends once the intro animation is half a screen off to
            // the left.
            if(introX < -MainCanvas.screenWidth >> 1)
            {
                introStep = 3;
                logoSpeedX = 70;
            }
            break;

        case 3:
            // The logo first brakes rightward and then accelerates left while dropping. Example:
            // 70, 40, 10, −20, then −80 with speedY +3, −140 and so on.
            if(logoSpeedX > 0)
            {
                logoSpeedX -= 30;
            } else
            {
                logoSpeedX -= 60;
                logoSpeedY += 3;
            }
            logoX += logoSpeedX;
            logoY += logoSpeedY;
            // Once the logo is two screen widths off to the left, positions are reset for the
            // chase that follows.
            if(logoX < -MainCanvas.screenWidth << 1)
            {
                introStep = 4;
                introX = -580;
                logoX = -460;
                logoY = ((MainCanvas.screenHeight - 20 - 44 - 50) - 46) + (MainCanvas.screenHeight != 240 ? 0 : 16);
                introSpeedX = -160;
                logoSpeedX = -160;
            }
            break;

        case 4:
            introX += introSpeedX;
            logoX += logoSpeedX;
            // The camera moves at twice the intro's speed until it leads by the set amount. Then
            // it is clamped to the intro and a 20-tick timer starts.
            cameraX += introSpeedX << 1;
            if(cameraX < (introX + 60) - (MainCanvas.screenWidth >> 1))
            {
                cameraX = (introX + 60) - (MainCanvas.screenWidth >> 1);
                introStep = 5;
                introTimer = 20;
            }
            break;

        case 5:
            introX += introSpeedX;
            logoX += logoSpeedX - 1;
            cameraX += introSpeedX;
            if(introTimer == 0)
            {
                int offset;
                // Aligns cameraX with the 48-pixel background grid so the paint tiles stay in
                // place when the step changes. Adding 960 first keeps the modulo non-negative.
                for(offset = cameraX; offset < 0; offset += 960) { }
                cameraX -= offset % 48;
                introStep = 6;
            }
            break;

        case 6:
            introX += introSpeedX;
            logoX += logoSpeedX;
            // When the logo falls behind the camera's left half, the logo is dropped in from above
            // for the landing, the shake starts and the hero waits one screen width to the left.
            if(logoX < cameraX - (MainCanvas.screenWidth >> 1))
            {
                introStep = 7;
                shakeTimer = 10;
                logoX = -120;
                logoY = (MainCanvas.screenHeight >> 1) - 240;
                logoSpeedX = 13;
                logoSpeedY = 0;
                cameraX = 0;
                heroX = -MainCanvas.screenWidth;
            }
            break;

        case 7:
            if(shakeTimer == 0)
            {
                logoSpeedY += gravity;
                logoX += logoSpeedX;
                logoY += logoSpeedY;
                if(logoY > logoRestY)
                {
                    logoY = logoRestY;
                    // The fall bounces keep three fifths of their speed. The step ends only when
                    // the logo is both centered horizontally and resting at logoRestY.
                    logoSpeedY = (-logoSpeedY * 3) / 5;
                }
                if(logoX > MainCanvas.screenWidth >> 1)
                {
                    logoX = MainCanvas.screenWidth >> 1;
                }
                // The logo's x is capped at mid-screen, so it can settle there while the bounces
                // die out.
                if(logoX == MainCanvas.screenWidth >> 1 && logoY == logoRestY)
                {
                    introStep = 8;
                    SoundManager.getInstance().playBgm(4);
                }
            }
            break;

        case 8:
            // The logo eases to its rest x while the hero slides in to 0. The intro reports done
            // when both arrive.
            logoX = DrawUtil.approach(logoX, logoRestX, 1, 2);
            heroX = DrawUtil.approach(heroX, 0, 1, 2);
            if(logoX == logoRestX && heroX == 0)
            {
                return true;
            }
            break;
        }
        // the intro can be skipped until its last step
        if(introStep != 9 && introStep != 8 && Keys.pressed(1))
        {
            introStep = 9;
            state = 2;
            logoX = logoRestX;
            logoY = logoRestY;
            heroX = 0;
            cameraX = 0;
            SoundManager.getInstance().playSe(7);
            SoundManager.getInstance().playBgm(4);
            
        }
        return false;
    }

    private void drawFrame(GameGraphics painter)
    {
        // Tiles the frame picture along both strips, stepping by its scaled width.
        for(int x = 0; x <= MainCanvas.screenWidth; x += DrawUtil.scaleSize(framePicture.getWidth(), true))
        {
            DrawUtil.drawImage(painter, framePicture, x, frameMargin, 36);
            DrawUtil.drawImage(painter, framePicture, x, MainCanvas.screenHeight - frameMargin, 20);
        }

        fade = DrawUtil.approach(fade, 0, 1, 2);
        // (w + width) >> 1 is computed before the anchor is applied, so the picture sits just
        // right of center near the lower strip.
        DrawUtil.drawImage(painter, titleCopyright, MainCanvas.screenWidth + titleCopyright.getWidth() >> 1, MainCanvas.screenHeight - frameMargin + 4, 24);
        // The hero is drawn in camera space, so the intro's camera and heroX also move it here.
        DrawUtil.drawImage(painter, heroPicture, heroX - cameraX, heroY, 20);
        DrawUtil.drawImage(painter, copyright, MainCanvas.screenWidth >> 1, MainCanvas.screenHeight - 12, 17);
    }

    private void drawLogo(GameGraphics painter)
    {
        // the logo bobs only while resting in place
        if(logoX == logoRestX)
        {
            bounceIndex++;
            bounceIndex %= bounceOffsets.length;
        }
        
        // The bob pattern is 0, −1, −1, 0, 1, 1, shifted 15 pixels up.
        DrawUtil.drawImage(painter, logo, logoX, logoY + bounceOffsets[bounceIndex] - 15, 3);
    }

    /**
     * Enters the main menu at the first entry. Key state is cleared so a press already read by the
     * previous screen is not also read by the menu.
     */
    private void openMainMenu()
    {
        state = 3;
        shownState = 3;
        setItems(menuKeys);
        selectedIndex = 0;
        Keys.clear();
    }

}

public final class TitleScreen extends MenuScreen
{

    private Picture sparePicture;
    private Animation menuBackground;
    public static int state;
    private int shownState;
    private static int[] keysA = {
        1, 2, 5, 3, 4, 6, 7, 8
    };
    private static int[] keysB = {
        1, 2, 5, 3, 152, 4, 6, 7, 8
    };
    private static int[] valuesA = {
        5, 7, 11, 8, 10, 12, 13, 14
    };
    private static int[] valuesB = {
        5, 7, 11, 8, 9, 10, 12, 13, 14
    };
    private static int[] keysC;
    private static int[] menuKeys;
    private static int[] valuesC;
    private static int[] menuValues;
    private static int[] continueItems;
    private int rowCount = 8;
    private int delay = 0;
    private static long elapsed;
    private static long lastTime;
    private static int marqueeX;
    private static int listSpacing;
    private boolean spareFlag = false;
    private int scrollOffset;
    private static int extraSpacing;
    private static int arrowSpacing;
    private static int menuX;
    private static int menuY;
    private static int tickerOffset;
    private static int serviceStep;
    private static boolean titleMode;
    private int selection;
    private int hintTimer = 0;
    private int hintDuration = 30;
    private static int[] optionLabels;
    private static int[] options;
    private static int itemCount;
    private int[] optionValues = new int[TitleScreen.itemCount];
    private static int[] toggleChoices;
    private static int[] volumeLabels;
    private static int[] volumeChoices;
    private static int[] effectChoices;
    private static int[] modeChoices;
    private static int[][] choiceTable;
    private static int[][] choices;
    private int volumeSlide = 0;
    private byte repeatDelay = 5;
    private int ticks = 0;
    public static boolean offerPending;
    private int[] rowOffsets;
    private int[] rowSpeeds;
    private int visibleRows;
    private int firstRow;
    private int listTop;
    private int listBottom;
    private int listScroll;
    private int listPhase;
    private static int rowSpacing;
    private static int bottomMargin;
    private static int topMargin;
    private int arrowUpX;
    private int arrowUpY;
    private int arrowDownX;
    private int arrowDownY;
    private static int blinkTicks;
    private static int blinkOffset;
    private static String[] MAIN_MENU;
    private int labelScroll;
    private Picture logo;
    private static Picture companyLogo;
    private static Picture newBadge;
    private Picture heroPicture;
    private Picture framePicture;
    private Picture titleCopyright;
    private Picture copyright;
    private int logoX = TitleScreen.logoRestX;
    private int logoY;
    private int logoSpeedX;
    private int logoSpeedY;
    private int gravity = 12;
    private static int frameMargin;
    private int heroX;
    private Animation introAnimation;
    private int introX;
    private int DISPLACEMENT_X;
    private int cameraX;
    private int introTimer;
    private int fade = 0;
    private byte introStep;
    private static int logoHomeX;
    private static int logoHomeY;
    private static int logoRestX;
    private static int menuBaseX;
    private static int EXPLOSION_FINAL_Y;
    private static int logoEntryY;
    private static int heroY;
    private static int pressStartY;
    private int shakeTimer = 0;
    private int bounceIndex;
    private static int bounceOffsets[];

    static
    {
        keysC = (new int[] {
            1, 2, 5, 4, 6, 7, 8
        });
        valuesC = (new int[] {
            5, 7, 11, 10, 12, 13, 14
        });
        continueItems = (new int[] {
            145, 151
        });
        elapsed = 0L;
        lastTime = 0L;
        // With a 176-pixel-wide screen this gives 88 + 48 = 136, the x where each continue-list
        // label starts.
        marqueeX = (Screen.width >> 1) + 32 + 16;
        listSpacing = Metrics.itemSpacing;
        // The 4 extra pixels apply only on short screens (height 208 or less) that are at least
        // 176 wide; elsewhere the main menu rows use plain item spacing.
        extraSpacing = Screen.height <= 208 && Screen.width >= 176 ? 4 : 0;
        arrowSpacing = Metrics.itemSpacing + extraSpacing;
        // Screens exactly 240 high get the menu 24 pixels lower. A 220-high screen gives 110 - 20
        // = 90, and a 240-high one gives 120 + 24 - 20 = 124.
        menuY = (Screen.height >> 1) + (Screen.height != 240 ? 0 : 24) - 20;
        titleMode = false;
        optionLabels = (new int[] {
            50, 54, 143, 59, 146
        });
        // options and optionLabels are the same array, and itemCount is its length, 5. The
        // instance field optionValues is sized from itemCount, which works because this static
        // block runs before any instance exists.
        itemCount = (options = optionLabels).length;
        toggleChoices = (new int[] {
            51, 53
        });
        // There are 11 entries, so a volume value runs from 0 to 10. The option code clamps it to
        // this length.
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
        // There are only four choice rows against five options. The last option, label 146, has no
        // row, so any code indexing choices by selection must check selection < choices.length
        // first.
        choiceTable = (new int[][] {
            toggleChoices, volumeChoices, effectChoices, modeChoices
        });
        choices = choiceTable;
        offerPending = false;
        rowSpacing = Screen.listRowSpacing;
        bottomMargin = Metrics.itemSpacing >> 1;
        topMargin = Metrics.itemSpacing;
        blinkTicks = 0;
        blinkOffset = 0;
        MAIN_MENU = null;
        // Scales a 44-pixel margin designed for a 320-high screen. With height 220 this is 9680 /
        // 320 = 30.
        frameMargin = 44 * Screen.height / 320;
        // Scales from a 240-wide layout. With width 176 this is 24992 / 240 = 104.
        logoHomeX = 142 * Screen.width / 240;
        // With height 220 this is 14960 / 320 = 46.
        logoHomeY = 68 * Screen.height / 320;
        // logoRestX is assigned here, and the instance initialiser logoX = logoRestX depends on
        // it. That only works because instances are created after this static block has run.
        menuBaseX = logoRestX = logoHomeX;
        // The logo's entry height and its resting height after the intro are the same value, moved
        // 24 pixels lower on 240-high screens.
        logoEntryY = EXPLOSION_FINAL_Y = logoHomeY + (Screen.height != 240 ? 0 : 24);
        heroY = 28 * Screen.height / 320;
        // With height 220 this is 51920 / 320 = 162, the y of the blinking start label.
        pressStartY = 236 * Screen.height / 320;
        // A six-frame bob cycle that moves the logo by at most one pixel either way. drawLogo
        // steps through it only while the logo is at rest.
        bounceOffsets = (new int[] {
            0, -1, -1, 0, 1, 1
        });
    }

    // Picks the main menu entries and their actions for the available services.
    public static void selectMenu()
    {
		// The secondary service is checked first, so when both services exist the menu with entry
		// 152 wins. Each key array and its value array are parallel: index i holds the label in
		// menuKeys and the action in menuValues, so they must stay the same length and order.
		if(Platform.hasSecondaryService())
		{
			menuKeys = keysB;
			menuValues = valuesB;
			return;
		}
		if(Platform.hasPrimaryService())
		{
			menuKeys = keysA;
			menuValues = valuesA;
			return;
		} else
		{
			menuKeys = keysC;
			menuValues = valuesC;
			return;
		}
    }

    public TitleScreen()
    {
        logoX = logoRestX;
        logoY = EXPLOSION_FINAL_Y;
        heroX = 0;
    }

    /**
     * Mode 3 opens stage select, mode 4 opens the records screen and mode 5 opens the new-game
     * level list. Any other mode keeps the current static state.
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
            setRowCount(rowCount);
            layoutLevelList();
            Session.mode = 1;
            break;

        case 4:
            GameData.openRecords();
            state = 17;
            shownState = 17;
            break;

        case 5:
            state = 16;
            shownState = 16;
            setRowCount(rowCount);
            layoutLevelList();
            Session.mode = 0;
            break;
        }
        SoundManager.getInstance().playMusic(4);
    }

    public final void release()
    {
        sparePicture = null;
        introAnimation = null;
        logo = null;
        heroPicture = null;
        framePicture = null;
        titleCopyright = null;
        copyright = null;
    }

    public final void paint(Painter painter)
    {
        switch(state)
        {
        case 0:
            painter.setColor(0);
            painter.fillRect(0, 0, Screen.width, Screen.height);
            // Centering uses a fixed 176 x 220 area rather than Screen.width and Screen.height.
            painter.drawPicture(companyLogo, (176 - companyLogo.getWidth()) >> 1, (220 - companyLogo.getHeight()) >> 1, 0);
            return;

        case 1:
        {
            Prompt.draw(painter, Util.convert(Screen.width), Util.convert(Screen.height));
            return;
        }

        case 20:
        case 21:
        case 22:
        case 23:
        case 2:
        {
            drawSky(painter);
            drawFrame(painter);
            // The start label shows for 500 ms and hides for 500 ms, based on wall-clock time
            // rather than frame count.
            if(state == 2 && (Platform.currentTime() / 500L) % 2L == 0L)
            {
                MenuScreen.drawCenteredLabel(painter, 0, Screen.width >> 1, pressStartY);
            }
            drawLogo(painter);
            return;
        }

        case 10:
        {
            drawRecordsScreen(painter);
            MenuScreen.drawSoftKeys(painter, false, true);
            return;
        }

        case 12:
        {
            drawHelp(painter);
            MenuScreen.drawSoftKeys(painter, false, true);
            return;
        }

        case 15:
        {
            return;
        }

        case 17:
        {
            drawRecordsScreen(painter);
            if(offerPending && Platform.hasPrimaryService())
            {
                MenuScreen.drawSoftKeys(painter, true, false);
                return;
            } else
            {
                MenuScreen.drawSoftKeys(painter, false, true);
                return;
            }
        }

        case 19:
        {
            drawBackground(painter);
            drawOptions(painter);
            dimBackground(painter);
            drawDialog(painter, 147);
            MenuScreen.drawSoftKeys(painter, true, true);
            return;
        }

        case 5:
        {
            drawSky(painter);
            drawFrame(painter);
            drawLogo(painter);
            dimBackground(painter);
            scrolling = false;
            if(items != null)
            {
                // The shift applies to the whole difference, so the list is centered vertically.
                // For example, two items with spacing s start at (height - s) / 2.
                int top = Screen.height - (items.length - 1) * listSpacing >> 1;
                for(int index = 0; index < items.length; index++)
                {
                    if(selectedIndex == index)
                    {
                        int y = top + index * listSpacing;
                        int x = marqueeX;
                        MenuScreen.drawHighlight(painter, 0, y);
                        marqueeOffset += 3;
                        marqueeOffset %= MenuScreen.marqueeSpacing;
                        // Steps x left by whole marquee spacings until the first copy starts at or
                        // left of the screen edge, so the copies drawn after it cover the row
                        // without a gap.
                        for(; x - marqueeOffset > 0; x -= MenuScreen.marqueeSpacing) { }
                        for(int copy = 0; copy < MenuScreen.marqueeCount; copy++)
                        {
                            MenuScreen.drawLabel(painter, items[index], x + copy * MenuScreen.marqueeSpacing - marqueeOffset, y);
                        }
                    } else
                    {
                        MenuScreen.drawLabel(painter, items[index], marqueeX, top + index * listSpacing);
                    }
                }
            }
            String lines[];
            int boxHeight = (lines = Util.wrap(MenuScreen.texts[155], MenuScreen.hintTextWidth)).length * Screen.lineHeight + 20;
            int targetY = Screen.height - boxHeight;
            if(MenuScreen.isHintEnabled())
            {
                if(selectedIndex == 0)
                {
                    // The hint box slides up into view only while the first continue item is
                    // selected. Otherwise it slides back toward its hidden y.
                    MenuScreen.hintY = Util.approach(MenuScreen.hintY, targetY, 1, 3);
                } else
                {
                    MenuScreen.hintY = Util.moveAway(MenuScreen.hintY, targetY, MenuScreen.hintHiddenY, 1, 3);
                }
            }
            MenuScreen.drawBox(painter, MenuScreen.hintX, MenuScreen.hintY, MenuScreen.hintBoxWidth, boxHeight);
            for(int line = 0; line < lines.length; line++)
            {
                Util.drawText(painter, lines[line], Screen.width >> 1, MenuScreen.hintY + 10 + line * Screen.lineHeight - 2, 17);
            }
            MenuScreen.drawSoftKeys(painter, true, true);
            return;
        }

        case 16:
        {
            drawLevelList(painter, 0);
            MenuScreen.drawSoftKeys(painter, true, true);
            return;
        }

        case 7:
        {
            drawLevelList(painter, 1);
            MenuScreen.drawSoftKeys(painter, true, true);
            return;
        }

        case 13:
        {
            drawBackground(painter);
            drawHeader(painter, 7);
            MenuScreen.drawBox(painter, MenuScreen.creditsX, 54, MenuScreen.creditsWidth, MenuScreen.creditsHeight);
            painter.setColor(0);
            Util.drawScrolling(painter, MenuScreen.creditsLines, MenuScreen.creditsX + 5, 62, Screen.textWidth - 4, MenuScreen.creditsHeight - 16, 0xffffff, 0x470e0a, 0);
            MenuScreen.drawSoftKeys(painter, false, true);
            return;
        }

        case 11:
        {
            drawBackground(painter);
            drawOptions(painter);
            MenuScreen.drawSoftKeys(painter, false, true);
            return;
        }

        case 14:
        {
            drawSky(painter);
            drawFrame(painter);
            drawLogo(painter);
            dimBackground(painter);
            drawDialog(painter, 9);
            MenuScreen.drawSoftKeys(painter, true, true);
            return;
        }

        case 28:
        {
            drawBackground(painter);
            String lines[] = Util.wrap(MenuScreen.texts[153], Util.measure(156));
            for(int line = 0; line < lines.length; line++)
            {
                MenuScreen.drawString(painter, lines[line], 88, 55 + line * Metrics.itemSpacing, 3);
            }

            MenuScreen.drawSoftKeys(painter, true, false);
            return;
        }

        case 4:
        {
            int offset = cameraX;
            if(shakeTimer > 0)
            {
                shakeTimer--;
            }
            // The shake alternates direction on odd and even frames, with a random size below 10,
            // until shakeTimer reaches zero.
            int shake = shakeTimer != 0 ? (shakeTimer % 2 != 1 ? -1 : 1) * Randomizer.next(10) : 0;
            // Adding 960 makes a negative camera offset non-negative without changing its phase,
            // because 960 is a multiple of both 48 and 96. The % 48 below then stays in range.
            for(; offset < 0; offset += 960) { }
            for(int x = offset % 48 - 48; x < Screen.width; x += 96)
            {
                for(int y = shake - 48; y < Screen.height; y += 96)
                {
                    Util.drawPicture(painter, (Picture) null, x, y, 20);
                }

            }

            for(int x = 0; x <= Screen.width; x += Util.scaled(framePicture.getWidth(), true))
            {
                Util.drawPicture(painter, framePicture, x, frameMargin, 36);
            }

            if(introStep != 9)
            {
                ((Animation) (null)).draw(painter, introX - cameraX, 0);
                if(introStep != 8)
                {
                    Util.drawPicture(painter, logo, logoX - cameraX, logoY, 3);
                }
            }
            for(int x = 0; x <= Screen.width; x += Util.scaled(framePicture.getWidth(), true))
            {
                Util.drawPicture(painter, framePicture, x, Screen.height - frameMargin, 20);
            }

            // In step 8 the hero and logo are drawn after the lower frame strip, so they appear on
            // top of it. The logo here ignores cameraX.
            if(introStep == 8)
            {
                Util.drawPicture(painter, heroPicture, heroX - cameraX, heroY, 20);
                Util.drawPicture(painter, logo, logoX, logoY, 3);
            }
            if(introStep != 9 && introStep != 8)
            {
                MenuScreen.drawSkipHint(painter);
                return;
            }
            break;
        }

        case 3:
        {
            drawSky(painter);
            drawFrame(painter);
            drawLogo(painter);
            menuX = menuBaseX;
            scrollOffset = Util.approach(scrollOffset, 0, 1, 3);
            if(scrollOffset == 0)
            {
                scrolling = false;
            }
            // the list shows two entries above the selected one
            int first = (selectedIndex - 1 - 1 + items.length) % items.length;
            menuBackground.draw(painter, menuX, menuY + Metrics.itemSpacing + extraSpacing + 2);
            for(int row = 0; row < 6; row++)
            {
                int index = (first + row) % items.length;
                int itemX = menuX;
                // Row 1 sits at menuY, and scrollOffset shifts every row while a scroll animation
                // is running.
                int y = scrollOffset + menuY + (Metrics.itemSpacing + extraSpacing) * (row - 1);
                // The >> 1 applies to the whole sum, so rows are kept only within half a row of
                // the visible band.
                if(y >= menuY - (Metrics.itemSpacing + extraSpacing >> 1)
                        && y <= menuY + (menuX << 1) + (Metrics.itemSpacing + extraSpacing >> 1))
                {
                    if(items[index] == 3)
                    {
                        Platform.drawImage(painter.graphics, newBadge.image, itemX + 48, y - (newBadge.image.getHeight() >> 1), 0);
                        Util.setPalette(4);
                    } else
                    if(items[index] == 152)
                    {
                        Util.setPalette(4);
                    } else
                    {
                        Util.setPalette(0);
                    }
                    int width = Util.textWidth(0, MenuScreen.texts[items[index]]);
                    if(index == selectedIndex && width > menuBackground.getWidth() - 20)
                    {
                        // labels wider than the frame scroll through a clipped window
                        int clipX = 188 - (menuBackground.getWidth() - 20 >> 1) - 85;
                        int clipY = 159 - (Screen.height >> 1) + (menuBackground.getHeight() << 1);
                        int clipWidth = menuBackground.getWidth() - 20;
                        painter.setClip(clipX, clipY, clipWidth, menuBackground.getHeight());
                        // Advances one pixel per frame. A second copy is drawn once the first has
                        // moved half a label width left, so the text appears to loop.
                        tickerOffset++;
                        int textX = clipX + 20 + (width >> 1) - tickerOffset;
                        MenuScreen.drawCenteredLabel(painter, items[index], textX, y);
                        if(textX < clipX + (width >> 1))
                        {
                            textX = textX + clipWidth + (clipWidth >> 1);
                            if(items[index] == 152 || items[index] == 3)
                            {
                                Util.setPalette(4);
                            }
                            MenuScreen.drawCenteredLabel(painter, items[index], textX, y);
                        }
                        if(textX == clipX + 20 + width >> 1)
                        {
                            tickerOffset = 0;
                        }
                        // Restores the full clip to a fixed 176 x 220 area.
                        painter.setClip(0, 0, 176, 220);
                    } else
                    {
                        MenuScreen.drawCenteredLabel(painter, items[index], itemX, y);
                    }
                }
            }
            MenuScreen.arrowUp.draw(painter, menuX, menuY - arrowSpacing);
            MenuScreen.arrowDown.draw(painter, menuX, menuY + (Metrics.itemSpacing + extraSpacing << 1) + arrowSpacing + 38);
            MenuScreen.drawSoftKeys(painter, true, false);
            return;
        }

        case 8:
        case 9:
        {
            if(serviceStep > 0)
            {
                // The platform draws its own screen only after it has been opened (serviceStep
                // greater than 0).
                Platform.paint(painter.nativeGraphics());
            }
            return;
        }

        }
    }

    public final void update()
    {
        if(delay > 0)
        {
            delay--;
        }
        switch(state)
        {
        case 0:
        {
            // the company logo stays for three seconds
            long now = Platform.currentTime();
            if(lastTime == 0L)
            {
                lastTime = now;
            }
            elapsed += now - lastTime;
            lastTime = now;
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
            if(Keys.pressed(1))
            {
                Prompt.accept();
            } else
            if(Keys.pressed(2))
            {
                Prompt.decline();
            }
            int result = Prompt.result();
            switch(result)
            {
            default:
                break;

            case 1:
            {
                // Accepting sound with volume at 0 raises it to 5, so the accept choice is
                // actually audible.
                if(Settings.volume == 0)
                {
                    Settings.volume = 5;
                }
                SoundManager.getInstance().setVolume(Settings.volume);
                SoundManager.getInstance().setEffects(Settings.effects);
                break;
            }

            case 2:
            {
                Settings.volume = 0;
                Settings.effects = 0;
                SoundManager.getInstance().setVolume(Settings.volume);
                SoundManager.getInstance().setEffects(Settings.effects);
                break;
            }

            case 3:
            {
                state = 2;
                SoundManager.getInstance().playMusic(4);
                MenuScreen.initTitle();
                break;
            }
            }
            break;
        }

        case 2:
        {
            if(!Keys.pressed(Keys.fire))
            {
                if(Keys.pressed(64))
                {
                    return;
                }
                break;
            }
            openMainMenu();
            SoundManager.getInstance().playEffect(7);
            break;
        }

        case 3:
        {
            logoX = Util.approach(logoX, logoRestX, 1, 2);
            int chosen = -1;
            if(!scrolling)
            {
                if(Keys.held(Keys.up))
                {
                    selectedIndex--;
                    // Wraps the index. Moving up from 0 with 6 entries gives (-1 + 6) % 6 = 5.
                    selectedIndex = (selectedIndex + super.menuSize) % super.menuSize;
                    super.marqueeOffset = 0;
                    scrollUp();
                } else
                if(Keys.held(Keys.down))
                {
                    selectedIndex++;
                    selectedIndex = (selectedIndex + super.menuSize) % super.menuSize;
                    super.marqueeOffset = 0;
                    scrollDown();
                } else
                if(Keys.pressed(Keys.fire | 1))
                {
                    selectedIndex = (selectedIndex + super.menuSize) % super.menuSize;
                    chosen = selectedIndex;
                    SoundManager.getInstance().playEffect(7);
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
            super.chosenIndex = chosen;
            // The value at the chosen index in menuValues selects the action, not the label shown.
            switch(menuValues[chosen])
            {
            case 7:
            {
                state = 7;
                GameData.enterStageSelect();
                setRowCount(rowCount);
                layoutLevelList();
                Session.mode = 1;
                break;
            }

            case 8:
            {
                titleMode = false;
                state = 8;
                SoundManager.getInstance().stop();
                break;
            }

            case 11:
            {
                selection = 0;
                setRowCount(itemCount);
                optionValues[0] = Settings.toggleOption;
                optionValues[1] = Settings.volume;
                optionValues[2] = Settings.effects;
                optionValues[3] = Settings.modeOption;
                hintTimer = 0;
                MenuScreen.hintY = MenuScreen.hintHiddenY;
                volumeSlide = 0;
                state = 11;
                break;
            }

            case 13:
            {
                if(Credits.staffLines == null)
                {
                    Credits.staffLines = Util.loadTexts("/staff");
                }
                Util.beginLayout();
                StringBuffer strbuf;
                (strbuf = new StringBuffer()).append(Util.format(MenuScreen.aboutTexts[0], AppInfo.version));
                strbuf.append("||").append(MenuScreen.aboutTexts[1]);
                strbuf.append("||").append(MenuScreen.aboutTexts[2]);
                // Staff lines 2 through 29 follow the about text, each separated by "||".
                for(int line = 2; line < 30; line++)
                {
                    strbuf.append("||");
                    strbuf.append(Credits.staffLines[line]);
                }

                MenuScreen.creditsLines = Util.wrap(strbuf.toString(), Screen.textWidth - 10 + 3);
                Util.endLayout();
                state = 13;
                break;
            }

            case 12:
            {
                initHelp();
                state = 12;
                break;
            }

            case 14:
            {
                state = 14;
                setChoices(0, 1);
                MenuScreen.setSoftKeys(0, 102);
                break;
            }

            case 5:
            {
                Session.mode = 0;
                // With no saved level, the continue dialog is skipped and the game goes straight
                // to the new-game level list.
                if(GameData.savedLevel() == 0)
                {
                    state = 16;
                    setRowCount(rowCount);
                    layoutLevelList();
                    break;
                }
                state = 5;
                MenuScreen.hintY = MenuScreen.hintHiddenY;
                setItems(continueItems);
                // The continue dialog opens with its second item selected.
                selectedIndex = 1;
                MenuScreen.setSoftKeys(0, 102);
                super.chosenIndex = 0;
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
                titleMode = true;
                state = 9;
                SoundManager.getInstance().stop();
                break;
            }
            }
            break;
        }

        case 4:
        {
            if(updateIntro())
            {
                state = 2;
            }
            break;
        }

        case 5:
        {
            switch(updateList())
            {
            case 0:
            {
                GameData.selectLevel(0);
                state = 16;
                setRowCount(rowCount);
                layoutLevelList();
                Session.mode = 0;
                GameData.resumePoint = 0;
                break;
            }

            case 1:
            {
                MenuScreen.changeScreen(1);
                break;
            }

            case 400: 
            {
                if(super.chosenIndex == 0)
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
            MenuScreen.changeScreen(1);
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
            // Step 0 opens the service once, then step 1 translates pressed keys into service key
            // codes. When handleKey returns true, control comes back to the main menu and the
            // music restarts.
            if(serviceStep == 0)
            {
                if(!titleMode && Platform.hasPrimaryService())
                {
                    Platform.openPrimary(MenuScreen.texts[150], 0);
                } else
                if(titleMode && Platform.hasSecondaryService())
                {
                    Platform.openSecondary();
                }
                serviceStep = 1;
            } else
            if(serviceStep == 1 && Platform.hasPrimaryService())
            {
                int keyCode = 0;
                if(Keys.pressed(260))
                {
                    keyCode = 21;
                } else
                if(Keys.pressed(0x4008))
                {
                    keyCode = 32;
                } else
                if(Keys.pressed(1040))
                {
                    keyCode = 23;
                } else
                if(Keys.pressed(4128))
                {
                    keyCode = 24;
                } else
                if(Keys.pressed(2))
                {
                    keyCode = 26;
                } else
                if(Keys.pressed(2113))
                {
                    keyCode = 25;
                }
                if(Platform.handleKey(keyCode))
                {
                    serviceStep = 0;
                    state = 3;
                    shownState = 3;
                    setItems(menuKeys);
                    SoundManager.getInstance().playMusic(4);
                }
            }
            break;
        }

        case 10:
        {
            MenuScreen.fromGame = false;
            switch(updateDialog())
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
            int up = 0;
            int down = 0;
            int left = 0;
            int right = 0;
            // Up and down react only to a fresh press, while left and right react for as long as
            // the key is held.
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
            if(!Keys.pressed(2))
            {
                if(Keys.pressed(0x80000)) { }
                if(up != 0)
                {
                    selection--;
                    selection += itemCount;
                    selection %= itemCount;
                } else
                if(down != 0)
                {
                    selection++;
                    selection += itemCount;
                    selection %= itemCount;
                }
            } else
            {
                state = 3;
                setItems(menuKeys);
                Settings.save();
                SoundManager.getInstance().playEffect(15);
            }
            // Left and right change a value only once the volume bar has fully opened, which
            // happens only while the volume row is selected.
            if(volumeSlide == Metrics.itemSpacing && (left | right) != 0)
            {
                if(left != 0)
                {
                    // A value changes on the first held frame (repeatDelay 5), then not for four
                    // frames, then on every frame once the counter reaches 0. Releasing the key
                    // resets the counter to 5.
                    if(repeatDelay == 5 || repeatDelay == 0)
                    {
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
                    // Raising the volume from 0 restarts the music, because it was stopped when
                    // the volume reached 0.
                    if(Settings.volume == 0 && optionValues[selection] != 0)
                    {
                        SoundManager.getInstance().setVolume(optionValues[selection]);
                        SoundManager.getInstance().setEffects(Settings.effects);
                        SoundManager.getInstance().playMusic(4);
                    }
                    Settings.volume = optionValues[selection];
                    // A volume of 0 also forces effects to 0, both in settings and in the
                    // displayed value of row 2.
                    if(Settings.volume == 0)
                    {
                        Settings.effects = 0;
                        SoundManager.getInstance().stop();
                        optionValues[2] = 0;
                    }
                    SoundManager.getInstance().setVolume(Settings.volume);
                    SoundManager.getInstance().setEffects(Settings.effects);
                }
                if(repeatDelay > 0)
                {
                    repeatDelay--;
                }
                SoundManager.getInstance().playEffect(7);
            } else
            {
                repeatDelay = 5;
            }
            if(Keys.pressed(Keys.fire))
            {
                if(options[selection] != 54)
                {
                    // Fire cycles through the values of options that have a choice row. For
                    // example, a two-choice option goes 0, 1, 0.
                    if(selection < choices.length)
                    {
                        optionValues[selection]++;
                        optionValues[selection] %= choices[selection].length;
                    }
                    SoundManager.getInstance().playEffect(7);
                }
                switch(options[selection])
                {
                case 50:
                {
                    Settings.toggleOption = optionValues[selection];
                    break;

                }
                case 54:
                {
                    break;
                }

                case 59:
                {
                    Settings.modeOption = optionValues[selection];
                    break;
                }
                case 143:
                {
                    // Effects cannot be turned on while the volume is 0.
                    if(Settings.volume == 0)
                    {
                        optionValues[selection] = 0;
                    }
                    Settings.effects = optionValues[selection];
                    SoundManager.getInstance().setEffects(Settings.effects);
                    break;
                }

                case 146:
                    state = 19;
                    hintTimer = 0;
                    selectedIndex = 1;
                    MenuScreen.setSoftKeys(0, 102);
                    break;
                }
            }
            break;
        }

        case 12:
        {
            updateHelp();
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
            SoundManager.getInstance().playEffect(15);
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
            // Scrolling up moves 8 pixels per frame. Once the text has gone fully past the top, it
            // wraps to start below the text area.
            if(up != 0 && (Util.scrollY -= 8) + Util.textHeight < 0)
            {
                Util.scrollY = -Screen.textAreaHeight;
            }
            if(down != 0)
            {
                Util.scrollY += 4;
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
                SoundManager.getInstance().playEffect(15);
            }
            break;
        }

        case 14:
        {
            switch(updateDialog())
            {
            case 0:
            {
                // Drops the title pictures and asks for garbage collection before the exit prompt
                // takes over.
                release();
                System.gc();
                state = 15;
                SoundManager.getInstance().stop();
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
            MenuScreen.updateExit();
            break;
        }

        case 16:
        {
            updateLevelList(0);
            break;
        }

        case 17:
        {
            ticks++;
            MenuScreen.fromGame = true;
            // While an offer is pending, the dialog is not updated. Confirming leads to state 28,
            // and from there to the service in state 8.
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
            switch(updateDialog())
            {
            case 0:
            {
                break;
            }

            case 400: 
            {
                state = 3;
                setItems(menuKeys);
                super.chosenIndex = 0;
                GameData.closeRecords();
                break;
            }
            }
            break;
        }

        case 19:
        {
            switch(updateDialog())
            {
            default:
                break;

            case 0:
            {
                Records.clear(0);
                GameData.clearProgress();
                GameData.saveProgress();
                // After a reset, the hint box is shown for hintDuration frames (30).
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
            // The logo moves off to 1.5 screen widths and then re-enters from the left. With width
            // 176 it leaves at 264 and comes back at -88.
            logoX = Util.moveAway(logoX, logoRestX, Screen.width + (Screen.width >> 1), 1, 2);
            if(logoX == Screen.width + (Screen.width >> 1))
            {
                logoX = -(Screen.width >> 1);
                state = 3;
                shownState = 3;
                logoY = logoEntryY;
                return;
            }
            break;
        }

        case 21:
        {
            logoX = Util.approach(logoX, logoRestX, 1, 2);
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
            logoX = Util.moveAway(logoX, logoRestX, Screen.width + (Screen.width >> 1), 1, 2);
            if(logoX == Screen.width + (Screen.width >> 1))
            {
                logoX = -(Screen.width >> 1);
                state = 23;
                shownState = 23;
                logoY = EXPLOSION_FINAL_Y;
            }
            break;
        }

        case 23:
        {
            logoX = Util.approach(logoX, logoRestX, 1, 2);
            if(logoX == logoRestX)
            {
                state = 2;
                shownState = 2;
            }
            break;
        }

        case 28:
        {
            if(Keys.pressed(Keys.fire | 1))
            {
                titleMode = false;
                shownState = 8;
                state = 8;
                SoundManager.getInstance().stop();
            }
            break;
        }
        }
    }

    public final void load()
    {
        try
        {
            logo = Picture.create(Resources.load("/title/title_logo.png"));
            titleCopyright = Picture.create(Resources.load("/title/title_copyright.png"));
            copyright = Picture.create(Resources.load("/title/copyright.png"));
            heroPicture = Picture.create(Resources.load("/title/title_sonic_big.png"));
            Platform.init(GloftSOAD.instance, Resources.canvas, 176, 220);
            framePicture = Picture.create(Resources.load("/title/title_frame.png"));
            MenuScreen.helpTexts = Util.loadTexts("/help");
            MenuScreen.aboutTexts = Util.loadTexts("/about");
        }
        catch(Exception exception) { }
        menuBackground = (new AnimationLoader("/animation/menu_bg_act")).createAnimation(0, false, 0);
        delay = 50;
        if(MAIN_MENU == null)
        {
            // Built only once. Each name is the level name, a space, text 14, and 1 or 2
            // alternating with the level index.
            MAIN_MENU = new String[GameData.levelCount];
            for(int level = 0; level < GameData.levelCount; level++)
            {
                MAIN_MENU[level] = new StringBuffer().append(MenuScreen.texts[GameData.levelNameId(level)]).append(" ").append(MenuScreen.texts[14]).append(level % 2 + 1)
                        .toString();
            }
        }
        if(MenuScreen.getStartMode() == 2)
        {
            openMainMenu();
        }
        if(state == 0)
        {
            companyLogo = Picture.create(Resources.load("/title/gameloft_logo.png"));
            newBadge = Picture.create(Resources.load("/title/new.png"));
        }
    }
    public final void scrollUp()
    {
        // scrollOffset starts 18 pixels off and is eased back to 0 by paint, which then clears
        // scrolling.
        scrollOffset = -18;
        scrolling = true;
        menuBackground.setAction(2);
        menuBackground.restart();
    }
    public final void scrollDown()
    {
        if(Platform.isBusy())
        {
            return;
        }
        scrollOffset = 18;
        scrolling = true;
        menuBackground.setAction(1);
        menuBackground.restart();
    }

    private void drawSky(Painter painter)
    {
        drawGradient(painter, 0xecfafe, 0x96dafe, 48);
    }

    private void drawOptions(Painter painter)
    {
        if(Platform.isBusy())
        {
            return;
        }
        drawHeader(painter, 5);
        for(int row = 0; row < itemCount; row++)
        {
            if(options[row] == 146)
            {
                Util.setPalette(2);
            }
            // Rows from index 2 onward are pushed down by volumeSlide, making room for the volume
            // bar under the volume row.
            MenuScreen.drawLabelAnchored(painter, options[row], (Screen.width >> 1) - 70, MenuScreen.rowY(row, itemCount) + (row <= 1 ? 0 : volumeSlide), 20);
            if(row < choices.length)
            {
                MenuScreen.drawLabelAnchored(painter, choices[row][optionValues[row]], (Screen.width >> 1) + 70, MenuScreen.rowY(row, itemCount) + (row <= 1 ? 0 : volumeSlide), 24);
            }
            if(row == selection)
            {
                MenuScreen.cursor.draw(painter, (Screen.width >> 1) - 87, MenuScreen.rowY(row, itemCount) + (row <= 1 ? 0 : volumeSlide));
            }
        }

        // the volume bar opens below the volume row while it is selected
        if(options[selection] == 54)
        {
            volumeSlide = Util.ease(volumeSlide, Metrics.itemSpacing, 1, 3, 2);
        } else
        {
            volumeSlide = Util.ease(volumeSlide, 0, 1, 3, 2);
        }
        if(volumeSlide != 0)
        {
            painter.setColor(0);
            if(volumeSlide == Metrics.itemSpacing)
            {
                int level = Settings.volume;
                for(int bar = 0; bar < 10; bar++)
                {
                    Util.drawRegion(painter, MenuScreen.volumePicture, bar < level ? 0 : MenuScreen.volumeBarWidth, 0, MenuScreen.volumeBarWidth, Util.scaled(MenuScreen.volumePicture.getHeight(), true), 0, MenuScreen.volumeX + (MenuScreen.volumeBarWidth - Util.measure(1)) * bar, MenuScreen.rowY(2, itemCount), 6);
                }

                Util.drawRegion(painter, MenuScreen.volumePicture, (MenuScreen.volumeBarWidth << 1) + MenuScreen.volumeCapWidth, 0, MenuScreen.volumeCapWidth, Util.scaled(MenuScreen.volumePicture.getHeight(), true), 0, MenuScreen.volumeX - 4, MenuScreen.rowY(2, itemCount), 10);
                Util.drawRegion(painter, MenuScreen.volumePicture, MenuScreen.volumeBarWidth << 1, 0, MenuScreen.volumeCapWidth, Util.scaled(MenuScreen.volumePicture.getHeight(), true), 0, MenuScreen.volumeX + 10 * (MenuScreen.volumeBarWidth - Util.measure(1)) + 1 + 4, MenuScreen.rowY(2, itemCount), 6);
            }
        }
        String lines[];
        int boxHeight = (lines = Util.wrap(MenuScreen.texts[156], MenuScreen.hintTextWidth)).length * Screen.lineHeight + 20;
        int targetY = Screen.height - boxHeight;
        if(hintTimer > 0)
        {
            MenuScreen.hintY = Util.approach(MenuScreen.hintY, targetY, 1, 3);
        } else
        {
            MenuScreen.hintY = Util.moveAway(MenuScreen.hintY, targetY, MenuScreen.hintHiddenY, 1, 3);
        }
        MenuScreen.drawBox(painter, MenuScreen.hintX, MenuScreen.hintY, MenuScreen.hintBoxWidth, lines.length * Screen.lineHeight + 20);
        for(int line = 0; line < lines.length; line++)
        {
            Util.drawText(painter, lines[line], Screen.width >> 1, MenuScreen.hintY + 10 + line * Screen.lineHeight, 17);
        }

    }

    private void drawRecordsScreen(Painter painter)
    {
        drawBackground(painter);
        painter.setColor(0xff9c00);
        Util.fillRect(painter, 0, 0, Screen.width, 60);
        Util.fillRect(painter, 0, Screen.height - 60, Screen.width, 60);
        drawHeader(painter, 4);
        GameData.drawRecords(painter);
    }

    private void layoutLevelList()
    {
        // The count of list rows that fit is forced to be even: 7 becomes 6 and 1 becomes 2.
        int rows = ((Screen.height - topMargin - MenuScreen.headerHeight) - bottomMargin) / rowSpacing;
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
        // When every level fits, the list shows exactly levelCount rows and is centered, except
        // when there are 8 or more levels.
        if(rows > GameData.levelCount)
        {
            if(GameData.levelCount < 8)
            {
                listTop = MenuScreen.headerHeight + (Metrics.itemSpacing >> 1) + ((Screen.height - topMargin - MenuScreen.headerHeight - bottomMargin - GameData.levelCount * rowSpacing) >> 1);
            } else
            {
                listTop = 72;
            }
            rows = GameData.levelCount;
        } else
        {
            listTop = MenuScreen.headerHeight + (Metrics.itemSpacing >> 1) + (rowSpacing >> 1);
        }
        visibleRows = rows;
        listBottom = listTop + visibleRows * rowSpacing - (rowSpacing >> 1);
        firstRow = 0;
        listScroll = 0;
        rowOffsets = new int[rowCount];
        rowSpeeds = new int[rowCount];
        // Each row starts twice as far down as the row before it and moves twice as fast, so all
        // rows take about the same number of frames to land. With height 220, row 0 starts at 38
        // moving at 4, and row 1 at 76 moving at 8.
        rowOffsets[0] = (Screen.height >> 1) - 72;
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
            if(Keys.pressed(2113))
            {
                for(int row = 0; row < rowCount; row++)
                {
                    rowOffsets[row] = 0;
                }

            }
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
                // The selection ranges from 0 to unlockedCount inclusive and wraps at both ends.
                selection += GameData.unlockedCount() + 1;
                selection %= GameData.unlockedCount() + 1;
            } else
            if(down != 0)
            {
                selection++;
                selection %= GameData.unlockedCount() + 1;
            }
            
            
            // firstRow is always kept even, so the list pages two rows at a time. For example,
            // with 6 visible rows and selection 7, firstRow = ((7 - 5) + 1) / 2 * 2 = 2.
            if(selection < firstRow)
            {
                firstRow = (selection / 2) << 1;
            }
            if(selection > firstRow + (visibleRows - 1))
            {
                firstRow = (((selection - (visibleRows - 1)) + 1) / 2) << 1;
            }
            if(Keys.pressed(Keys.fire | 1) && selection <= GameData.unlockedCount())
            {
                GameData.selectLevel(selection);
                MenuScreen.changeScreen(1);
                if(mode == 0)
                {
                    Records.prepare();
                    GameData.startGame();
                }
                SoundManager.getInstance().playEffect(7);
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
            if(mode == 1)
            {
                GameData.leaveStageSelect();
            }
            state = 3;
            setItems(menuKeys);
            SoundManager.getInstance().playEffect(15);
        }
    }

    private void drawLevelList(Painter painter, int mode)
    {
        // After 20 frames the selected row's offset drifts left one pixel per frame, and wraps
        // from -40 back to 40.
        if(++blinkTicks > 20)
        {
            blinkOffset--;
        }
        if(blinkOffset < -40)
        {
            blinkOffset = 40;
        }
        drawBackground(painter);
        listScroll = Util.approach(listScroll, (-firstRow) * rowSpacing, 1, 2);
        if(visibleRows != GameData.levelCount)
        {
            Util.setClip(painter, 0, listTop - (rowSpacing >> 1), Screen.width, visibleRows * rowSpacing);
        }
        for(int row = 0; row < 8 && firstRow + visibleRows > row; row++)
        {
            if(row == selection && listPhase == 1)
            {
                drawLevelRow(painter, row, 19, 0 + blinkOffset, listScroll);
                
            } else
            if(row > GameData.unlockedCount())
            {
                drawLevelRow(painter, row, 137, 0, listScroll);
            } else
            {
                drawLevelRow(painter, row, 13, 0, listScroll);
            }
        }
        Util.setClip(painter, 0, 0, Screen.width, Screen.height);
        if(mode == 0)
        {
            painter.setColor(0xff);
            Util.fillRect(painter, 0, 0, 40, Screen.height);
            drawSideTitle(painter, 1, 160);
        } else
        if(mode == 1)
        {
            painter.setColor(0xff9c00);
            Util.fillRect(painter, 0, 0, 40, Screen.height);
            drawSideTitle(painter, 2, 160);
            if(listPhase == 1)
            {
                // scrolling strip with the selected level's record
                int bottom = Screen.height - (Metrics.itemSpacing >> 1);
                int margin = Screen.height != 240 ? 0 : topMargin;
                int record = GameData.bestTime(selection);
                int spacing = MenuScreen.textOffsetX + ((Util.textWidth(0, MenuScreen.texts[25]) >> 1) - Screen.textMargin + 20);
                int barY = bottom - margin;
                MenuScreen.drawSelectionBar(painter, 0, barY);
                labelScroll += 2;
                labelScroll %= spacing;
                int start;
                // Finds the first copy's start at or left of the edge. Two extra copies cover the
                // scroll phase so the strip has no gap.
                for(start = 0; start - labelScroll > 0; start -= spacing) { }
                int count = (Screen.width + spacing - 1) / spacing + 2;
                for(int copy = 0; copy < count; copy++)
                {
                    int x = start + copy * spacing;
                    Util.setPalette(1);
                    MenuScreen.drawCenteredLabel(painter, 25, x - labelScroll, barY - 1);
                    int recordX = x - labelScroll + (Util.textWidth(0, MenuScreen.texts[25]) >> 1);
                    Records.drawTime(painter, record, recordX, barY);
                }

            }
        }
        arrowUpX = 28;
        arrowUpY = listTop;
        arrowDownX = 28;
        arrowDownY = listBottom - (rowSpacing >> 1);
        if(GameData.unlockedCount() != 0)
        {
            MenuScreen.arrowUp.draw(painter, arrowUpX, arrowUpY);
            MenuScreen.arrowDown.draw(painter, arrowDownX, arrowDownY);
        }
    }

    private void drawLevelRow(Painter painter, int row, int style, int offsetX, int scroll)
    {
        painter.setColor(0xe8e8e8);
        Util.fillRect(painter, 0, listTop + rowSpacing * row + rowOffsets[row] + scroll, Screen.width, Screen.rowHeight);
        int color = 0xffffff;
        int outline = 0;
        switch(style)
        {
        default:
            break;

        // Style 19 marks the selected row, style 137 marks a locked row, and any other style draws
        // an unlocked row.
        case 19:
            color = 0xf89800;
            Util.setPalette(1);
            break;

        case 137:
            color = 0xe8e8e8;
            outline = 0xd8d8d8;
            Util.setPalette(3);
            break;
        }
        Util.drawOutlinedText(painter, MAIN_MENU[row], 20 + MenuScreen.textOffsetX + offsetX, listTop + rowSpacing * row + rowOffsets[row] + scroll - Screen.rowHeight, 17, color, outline);
    }

    public final void pause()
    {
        Prompt.pause();
    }

    public final void resume()
    {
        Prompt.resume();
        // Screens that control their own sound (splash, prompt, service, exit) do not restart the
        // music. Dialog states go back to their second item.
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
                SoundManager.getInstance().playMusic(4);
            }
            break;
         
			case 5: 
			case 14:
			case 19:
				selectedIndex = 1;
				SoundManager.getInstance().playMusic(4);
				break;
				
            default:
                SoundManager.getInstance().playMusic(4);
                break;
        }
        Keys.clear();
    }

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
                // The logo is thrown up at speed 100, and gravity adds 12 per frame.
                logoSpeedY = -100;
                introStep = 1;
            }
            break;

        case 1:
            logoSpeedY += gravity;
            logoY += logoSpeedY;
            if(logoSpeedY > 0 && logoY >= Screen.height >> 1)
            {
                logoY = Screen.height >> 1;
                // Each bounce reverses the speed and keeps four fifths of it: hitting at 60
                // rebounds at -48. The logo settles once the rebound is weaker than one step of
                // gravity.
                logoSpeedY = (-logoSpeedY << 2) / 5;
            }
            if(logoSpeedY > -gravity && logoY == Screen.height >> 1)
            {
                introStep = 2;
                logoSpeedY = 0;
            }
            break;

        case 2:
            introX += DISPLACEMENT_X;
            if(introX < -Screen.width >> 1)
            {
                introStep = 3;
                logoSpeedX = 70;
            }
            break;

        case 3:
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
            // After the kick right at 70, the logo slows by 30 per frame and then speeds left by
            // 60 per frame while sinking. The intro moves on once the logo is two screen widths
            // off to the left.
            if(logoX < -Screen.width << 1)
            {
                introStep = 4;
                introX = -580;
                logoX = -460;
                logoY = ((Screen.height - 20 - 44 - 50) - 46) + (Screen.height != 240 ? 0 : 16);
                DISPLACEMENT_X = -160;
                logoSpeedX = -160;
            }
            break;

        case 4:
            introX += DISPLACEMENT_X;
            logoX += logoSpeedX;
            // The camera moves twice as fast as the scene until it catches up with the intro, then
            // holds pace with it for 20 frames.
            cameraX += DISPLACEMENT_X << 1;
            if(cameraX < (introX + 60) - (Screen.width >> 1))
            {
                cameraX = (introX + 60) - (Screen.width >> 1);
                introStep = 5;
                introTimer = 20;
            }
            break;

        case 5:
            introX += DISPLACEMENT_X;
            logoX += logoSpeedX - 1;
            cameraX += DISPLACEMENT_X;
            if(introTimer == 0)
            {
                int offset;
                for(offset = cameraX; offset < 0; offset += 960) { }
                // Snaps the camera to the 48-pixel tile grid so the background tiles line up when
                // the next step starts.
                cameraX -= offset % 48;
                introStep = 6;
            }
            break;

        case 6:
            introX += DISPLACEMENT_X;
            logoX += logoSpeedX;
            if(logoX < cameraX - (Screen.width >> 1))
            {
                introStep = 7;
                shakeTimer = 10;
                logoX = -120;
                logoY = (Screen.height >> 1) - 240;
                logoSpeedX = 13;
                logoSpeedY = 0;
                cameraX = 0;
                heroX = -Screen.width;
            }
            break;

        case 7:
            if(shakeTimer == 0)
            {
                logoSpeedY += gravity;
                logoX += logoSpeedX;
                logoY += logoSpeedY;
                if(logoY > EXPLOSION_FINAL_Y)
                {
                    logoY = EXPLOSION_FINAL_Y;
                    // The fall bounces keep three fifths of their speed. The step ends only when
                    // the logo is both centered horizontally and resting at EXPLOSION_FINAL_Y.
                    logoSpeedY = (-logoSpeedY * 3) / 5;
                }
                if(logoX > Screen.width >> 1)
                {
                    logoX = Screen.width >> 1;
                }
                if(logoX == Screen.width >> 1 && logoY == EXPLOSION_FINAL_Y)
                {
                    introStep = 8;
                    SoundManager.getInstance().playMusic(4);
                }
            }
            break;

        case 8:
            logoX = Util.approach(logoX, logoRestX, 1, 2);
            heroX = Util.approach(heroX, 0, 1, 2);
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
            logoY = EXPLOSION_FINAL_Y;
            heroX = 0;
            cameraX = 0;
            SoundManager.getInstance().playEffect(7);
            SoundManager.getInstance().playMusic(4);
            
        }
        return false;
    }

    private void drawFrame(Painter painter)
    {
        for(int x = 0; x <= Screen.width; x += Util.scaled(framePicture.getWidth(), true))
        {
            Util.drawPicture(painter, framePicture, x, frameMargin, 36);
            Util.drawPicture(painter, framePicture, x, Screen.height - frameMargin, 20);
        }

        fade = Util.approach(fade, 0, 1, 2);
        // The >> 1 halves the sum, so the picture's x is (width + picture width) / 2.
        Util.drawPicture(painter, titleCopyright, Screen.width + titleCopyright.getWidth() >> 1, Screen.height - frameMargin + 4, 24);
        Util.drawPicture(painter, heroPicture, heroX - cameraX, heroY, 20);
        Util.drawPicture(painter, copyright, Screen.width >> 1, Screen.height - 12, 17);
    }

    private void drawLogo(Painter painter)
    {
        // the logo bobs only while resting in place
        if(logoX == logoRestX)
        {
            bounceIndex++;
            bounceIndex %= bounceOffsets.length;
        }
        
        Util.drawPicture(painter, logo, logoX, logoY + bounceOffsets[bounceIndex] - 15, 3);
    }

    private void openMainMenu()
    {
        state = 3;
        shownState = 3;
        setItems(menuKeys);
        selectedIndex = 0;
        // Clears keys so the fire press that opened the menu is not also taken as a menu
        // selection.
        Keys.clear();
    }

}

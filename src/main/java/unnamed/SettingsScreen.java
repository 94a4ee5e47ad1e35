/*
 * Runs the title screen in three stages: an optional two-page guide to the touch controls, a sound
 * on/off prompt, and then a layered Menu whose panels hold the main entries, save slots, help
 * text, volume, connection, about text and an exit confirmation. The constructor fills the item
 * vectors from GameConfig and from fixed labels. activate loads or unloads the title sprites and
 * music. update advances whichever stage is current once per frame, and paint draws that same
 * stage. paintList, isFocused and paintLabel answer drawing questions for a given menu level,
 * drawing the scrolling text panels and the save-slot labels themselves. titleDone, helpPage and
 * helpDone are static, so their values carry over to the next instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 标题菜单与设置界面
 */
public final class SettingsScreen extends Screen {
    /**
     * The order in which these vectors are passed to menu matches the panel numbers that update
     * and paintList switch on: main 0, save slots 1, help 2, volume 3, connection 4, about 5,
     * confirm 6.
     */
    private Vector mainItems = new Vector();
    private Vector saveSlots = new Vector();
    private Vector helpItems = new Vector();
    private Vector volumeItems = new Vector();
    private Vector connectItems = new Vector();
    private Vector aboutItems = new Vector();
    private Vector confirmItems = new Vector();
    /**
     * One shared item fills both the help and about panels, which draw their own text instead of a
     * list; the constructor sets its target to -1.
     */
    private MenuItem placeholderItem = new MenuItem(0, (byte) 0, "无", "", (short) 0, null, null);
    /**
     * One row of seven shorts is given per vector, in the same order as the vectors.
     */
    private Menu menu = new Menu(new Vector[]{mainItems, saveSlots, helpItems, volumeItems, connectItems, aboutItems, confirmItems},
            new short[][]{{70, 3, 0, 1, 1, -1, -1}, {104, 3, 0, 1, 0, -1, -1}, {0, 1, 0, 0, 0, -1, -1}, {48, 3, 0, 1, 1, -1, -1}, {48, 2, 0, 1, 1, -1, -1}, {0, 1, 0, 0, 0, -1, -1}, {48, 2, 0, 0, 1, -1, -1}});

    /**
     * Copied when the screen is built, so it holds whatever GameConfig.helpText was at that
     * moment.
     */
    private String helpText = GameConfig.helpText;
    /**
     * scrollOffset stays between visibleLines - totalLines and 0, as clamped in paintList;
     * scrollDir is the step applied there (+1, -1 or 0); scrollTimer paces the steps; and
     * scrollRedraw counts down the frames that still need a full redraw.
     */
    private int scrollOffset;
    private int scrollDir;
    private int scrollTimer;
    private int scrollRedraw;
    /**
     * Static: once the sound prompt has been answered, or sound is unsupported, later instances
     * skip the prompt.
     */
    private static boolean titleDone;
    private static int helpPage = 0;
    private static boolean helpDone = true;
    private int frameCounter;
    private Vector soundItems = new Vector();
    private Menu soundMenu = new Menu(new Vector[]{soundItems}, new short[][]{{80, 2, 0, 1, 1, -1, -1}});
    private String[] slotLabels = new String[3];
    /**
     * These four fields do for the about panel what the scroll fields do for the help panel.
     */
    private int listOffset;
    private int listDir;
    private int listTimer;
    private int listRedraw;
    /**
     * Gates the title artwork in paint; it is set once the sound prompt is done or skipped.
     */
    private boolean showTitle = false;
    /**
     * Set on deactivation, or after a slot loads without a message; update and paint return at
     * once while it holds.
     */
    private boolean finished = false;
    private int spacing;
    public SettingsScreen(GameCanvas canvas) {

        super(canvas);
        spacing = 4;
        GameUtil.addItems(this.mainItems, GameConfig.entryNames, null, GameConfig.entryTargets);
        GameUtil.addItems(this.saveSlots, new String[]{"存档一", "存档二", "存档三"}, null, null);
        GameUtil.addItems(this.confirmItems, new String[]{"确定", "取消"}, null, null);
        this.placeholderItem.target = -1;
        this.helpItems.addElement(this.placeholderItem);
        this.aboutItems.addElement(this.placeholderItem);
        GameUtil.addItems(this.volumeItems, new String[]{"关闭", "较小", "较大"}, null, null);
        GameUtil.addItems(this.connectItems, new String[]{"直连", "代理"}, null, null);
        GameUtil.addItems(this.soundItems, new String[]{"开启声音", "关闭声音"}, null, null);
        // The sound prompt preselects "off" (index 1) when the volume is 0, and "on" otherwise.
        int soundIndex = Settings.volume == 0 ? 1 : 0;
        this.soundMenu.setSelection(0, soundIndex);
        this.menu.margin = 5;
        // Without sound support the prompt is skipped and the volume is forced to 0.
        if (!Config.soundSupported) {
            titleDone = true;
            Settings.volume = 0;
            this.showTitle = true;
        }

        // slotLabels[n] describes slots[n + 1]; paintLabel relies on the same offset.
        this.slotLabels[0] = GameUtil.formatSlot(canvas.slots[1]);
        this.slotLabels[1] = GameUtil.formatSlot(canvas.slots[2]);
        this.slotLabels[2] = GameUtil.formatSlot(canvas.slots[3]);
        // The touch guide is shown only when input is touch-only, and each new instance restarts
        // it at page 0.
        if (Config.touchInput && !Config.keyInput) {
            helpDone = false;
            helpPage = 0;
        } else {
            helpDone = true;
        }

    }

    /**
     * With true, loads the four title sprites, starts the title music if the prompt is done, and
     * clears pending keys. With false, stops the music, unloads the same four sprite keys and sets
     * finished, so each load is matched by an unload.
     */
    public final void activate(boolean active) {
        if (active) {
            SpriteBank.load("/other/3.png", "titleItem", 54, 12);
            SpriteBank.load("/other/4.png", "titleArrow", 2);
            SpriteBank.load("/other/5.png", "titleBack");
            SpriteBank.load("/other/7.png", "titleBar", 1);
            if (titleDone) {
                MusicPlayer.play("0.mid", -1);
                this.showTitle = true;
            }

            // If any of the three save records exists, the main panel starts on index 1 instead of
            // 0.
            if (GameUtil.findRecord("record1") != null || GameUtil.findRecord("record2") != null || GameUtil.findRecord("record3") != null) {
                this.menu.setSelection(0, 1);
            }

            KeyState.clear();
            this.finished = false;
        } else {
            MusicPlayer.stop();
            KeyState.clear();
            SpriteBank.unload("titleItem");
            SpriteBank.unload("titleArrow");
            SpriteBank.unload("titleBack");
            SpriteBank.unload("titleBar");
            this.finished = true;
        }

    }

    /**
     * Handles one stage per call, in priority order: the touch guide while helpDone is false, the
     * sound prompt while titleDone is false, and otherwise the menu once the canvas input timer is
     * ready.
     */
    public final void update() {
        if (this.finished) {
            return;
        }
        ++this.frameCounter;
        if (!helpDone) {
            // 触屏操作说明的两页
            switch (helpPage) {
                // Page 0 advances on key 0 and page 1 on key 1, matching the lower-left confirm
                // area and lower-right cancel area that paint describes.
                case 0:
                    if (KeyState.pressed(0)) {
                        KeyState.clear();
                        ++helpPage;
                        return;
                    }
                    break;
                case 1:
                    if (KeyState.pressed(1)) {
                        KeyState.clear();
                        ++helpPage;
                        helpDone = true;
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        boolean promptOpen = false;
        if (!titleDone) {
            promptOpen = true;
            if (this.canvas.inputTimer.ready()) {
                int soundAction = this.soundMenu.action();
                int soundChoice = this.soundMenu.selectedIndex(0);
                // Actions 0 and 1 keep the prompt open. Any other action closes it: action 2 on
                // "on" (choice 0) keeps the current volume, raising 0 to 1, and every other case
                // mutes.
                if (soundAction != 1 && soundAction != 0) {
                    if (soundAction == 2 && soundChoice == 0) {
                        if (Settings.volume == 0) {
                            Settings.volume = 1;
                        }

                        // The volume steps 0..2 map to player levels 0, 33 and 66.
                        MusicPlayer.setVolume(Settings.volume * 33);
                    } else {
                        MusicPlayer.setVolume(0);
                        Settings.volume = 0;
                    }

                    titleDone = true;
                    MusicPlayer.play("0.mid", -1);
                    KeyState.clear();
                    // Set to -1 so that the increment at the top of the next update makes it 0,
                    // restarting the blink and arrow timing.
                    this.frameCounter = -1;
                    this.showTitle = true;
                }
            }
        }

        if (promptOpen) {
            return;
        }
        if (!this.canvas.inputTimer.ready()) {
            return;
        }
        // The panel and choice are read at the menu's current level; each panel's handler below
        // acts on action 2.
        int action = this.menu.action();
        int panel = this.menu.panelAt(this.menu.level);
        int choice = this.menu.selectedIndex(this.menu.level);
        // Wrap-around and the cursor are enabled only on the main panel.
        if (panel == 0) {
            this.menu.wrapAround = true;
            this.menu.showCursor = true;
        } else {
            this.menu.wrapAround = false;
            this.menu.showCursor = false;
        }

        switch (panel) {
            case 0:
                if (action == 2) {
                    // The entry's action code picks what it does. Codes without a case do nothing.
                    switch (GameConfig.entryActions[choice]) {
                        case 1:
                            GameUtil.setPlayTime(0L);
                            this.canvas.runCommand(new String[]{"trigger", "0"}, false);
                            return;
                        case 2:
                            // Opens panel 1 on slots[0] - 1, the reverse of the choice + 1 that is
                            // passed to loadSlot.
                            this.menu.setSelection(1, (int) this.canvas.slots[0] - 1);
                            return;
                        case 3:
                            if (Config.soundSupported) {
                                this.menu.setSelection(3, Settings.volume);
                                return;
                            }
                            this.canvas.showMessage(-1, 0, "不支持音乐", null, true);
                            // Sets the same pendingBack value as the shared line at the end of
                            // update.
                            this.menu.pendingBack = 1;
                            return;
                        case 9:
                            this.scrollRedraw = 1;
                            return;
                        case 10:
                            // If the request for moreGamesUrl succeeds, the game waits one second
                            // and exits; otherwise the outer case returns with nothing else done.
                            if (this.canvas.midlet.request(GameConfig.moreGamesUrl)) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (Exception ignored) {
                                }

                                this.canvas.midlet.exit();
                                return;
                            }
                            break;
                        case 11:
                            return;
                        case 12:
                            this.listRedraw = 1;
                            break;
                        default:
                            break;
                    }
                }
                return;
            case 1:
                if (action == 2) {
                    String message;
                    // loadSlot returns null on success, which finishes this screen; any other
                    // string is shown as a message and the screen stays.
                    if ((message = this.canvas.loadSlot(choice + 1, null)) != null) {
                        this.canvas.showMessage(-1, 0, message, null, true);
                        return;
                    }
                    this.finished = true;
                }
                return;
            case 2:
                // A press with the timer at 0 sets it to 3, and the increment below makes it 4, so
                // paintList takes one step and sets it to 1. The next update then sees a non-zero
                // timer, clears the direction and resets the timer to 0. If paintList runs between
                // updates, at most one line moves per two updates.
                if (KeyState.pressed(2) && this.scrollTimer == 0) {
                    this.scrollDir = 1;
                    this.scrollTimer = 3;
                } else if (KeyState.pressed(3) && this.scrollTimer == 0) {
                    this.scrollDir = -1;
                    this.scrollTimer = 3;
                } else {
                    this.scrollDir = 0;
                }

                if (this.scrollDir != 0) {
                    ++this.scrollTimer;
                    this.scrollRedraw = 2;
                } else {
                    this.scrollTimer = 0;
                }

                if (action == 2) {
                    break;
                }
                return;
            case 3:
                if (action == 2) {
                    // The chosen step takes effect at once and restarts the title music at the new
                    // volume.
                    MusicPlayer.setVolume(choice * 33);
                    MusicPlayer.play("0.mid", -1);
                    Settings.volume = choice;
                    break;
                }
                return;
            case 5:
                if (KeyState.pressed(2) && this.listTimer == 0) {
                    this.listDir = 1;
                    this.listTimer = 3;
                } else if (KeyState.pressed(3) && this.listTimer == 0) {
                    this.listDir = -1;
                    this.listTimer = 3;
                } else {
                    this.listDir = 0;
                }

                if (this.listDir != 0) {
                    ++this.listTimer;
                    this.listRedraw = 2;
                } else {
                    this.listTimer = 0;
                }

                if (action == 2) {
                    break;
                }
                return;
            case 6:
                if (action == 2) {
                    // Choice 0 ("确定") exits the MIDlet; "取消" breaks to the shared pendingBack
                    // line.
                    if (choice == 0) {
                        this.canvas.midlet.exit();
                        return;
                    }
                    break;
                }
                return;
            default:
                return;
        }
        // Reached only by a break from panels 2, 3, 5 and 6; every other path returns first.
        this.menu.pendingBack = 1;
    }

    /**
     * Draws the first stage that applies: a guide page, then the sound prompt over black, and
     * otherwise the title art and menu over white.
     */
    public final void paint(Graphics g) {
        if (this.finished) {
            return;
        }
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
        if (!helpDone) {
            if (helpPage == 0) {
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                GameUtil.drawText("游戏中操作统一如下", 240, 0, 99, g,
                        (Config.screenWidth - GameUtil.textWidth("游戏中操作统一如下")) / 2, 10);
                // Skipping the prompt on every fifth value of frameCounter makes it blink.
                if (this.frameCounter % 5 != 0) {
                    GameUtil.drawText("请点击(确定)继续", 240, 0, 99, g,
                            (Config.screenWidth - GameUtil.textWidth("请点击(确定)继续")) / 2, 80);
                }

                // 0xCCCCCC grey marks the lower-left touch area, a 60 px tall strip across the
                // left half of the screen.
                g.setColor(13421772);
                g.fillRect(1, Config.screenHeight - 61, Config.screenWidth / 2 - 10, 60);
                g.setColor(0);
                GameUtil.drawText("(左下)区域为(确定)", 96, 0, 99, g, 10, 270);
                return;
            }
            if (helpPage == 1) {
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                GameUtil.drawText("游戏中操作统一如下", 240, 0, 99, g,
                        (Config.screenWidth - GameUtil.textWidth("游戏中操作统一如下")) / 2, 10);
                if (this.frameCounter % 5 != 0) {
                    GameUtil.drawText("请点击(取消)继续", 240, 0, 99, g,
                            (Config.screenWidth - GameUtil.textWidth("请点击(取消)继续")) / 2, 80);
                }

                g.setColor(13421772);
                g.fillRect(Config.screenWidth / 2 + 10, Config.screenHeight - 61, Config.screenWidth / 2 - 11, 60);
                g.setColor(0);
                GameUtil.drawText("(右下)区域为(取消)", 96, 0, 99, g, Config.screenWidth / 2 + 12, 270);
            }
            return;
        }
        if (!titleDone && helpDone) {
            g.setColor(0);
            g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
            if (this.frameCounter % 5 != 0 && Config.touchInput && !Config.keyInput) {
                String keyHint = "按手机(方向键)移动选择光标";
                String touchHint = "按屏幕(左下)区域(确定)";
                GameUtil.drawText(keyHint, 240, 0, 99, g, (Config.screenWidth - GameUtil.textWidth(keyHint)) / 2, 200);
                GameUtil.drawText(touchHint, 240, 0, 99, g, (Config.screenWidth - GameUtil.textWidth(touchHint)) / 2, 230);
            }

            if (Config.transformed) {
                Config.beginTransform(g);
            } else if (Config.translated) {
                g.translate(Config.offsetX, Config.offsetY);
            }

            this.soundMenu.paint(this, g);
            if (Config.transformed) {
                Config.endTransform(g);
                return;
            }

            if (Config.translated) {
                g.translate(-Config.offsetX, -Config.offsetY);
            }
            return;
        }

        // The title stage starts from a white (0xFFFFFF) background.
        g.setColor(16777215);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
        if (Config.transformed) {
            Config.beginTransform(g);
        }

        if (this.showTitle) {
            if (this.menu.panelAt(this.menu.level) != 2) {
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                SpriteBank.get("titleBack").draw(g, 14, 31);
                Sprite sprite = SpriteBank.get("titleBar");
                sprite.draw(g, 53, 146);
                int selected = this.menu.selectedIndex(0);
                sprite = SpriteBank.get("titleItem");
                // entryFrames picks the frame of the titleItem strip that names the current entry.
                sprite.drawFrame(g, GameConfig.entryFrames[selected], 57, 149);
                sprite = SpriteBank.get("titleArrow");
                // The arrows move outward by frameCounter / 5 % 3, which steps through 0, 1 and 2
                // every five frames. Example: frameCounter 12 gives 2, which places the arrows at
                // x 27 and 121.
                sprite.drawFrame(g, 0, 29 - this.frameCounter / 5 % 3, 148);
                sprite.drawFrame(g, 1, 119 + this.frameCounter / 5 % 3, 148);
            }
        }

        if (Config.translated) {
            g.translate(Config.offsetX, Config.offsetY);
        }

        this.menu.paint(this, g);
        if (Config.transformed) {
            Config.endTransform(g);
            return;
        }

        if (Config.translated) {
            g.translate(-Config.offsetX, -Config.offsetY);
        }
    }

    /**
     * Returns true when it has handled the level itself: panel 2 or 5, or panel 0 once titleDone
     * holds. Any other panel returns false.
     */
    public final boolean paintList(Graphics g, int level) {
        int panel = this.menu.panelAt(level);
        if (titleDone && panel == 0) {
            return true;
        }
        if (panel == 2) {
            // The offset translation is undone so the panel covers the full screen, and it is
            // applied again before returning.
            if (Config.translated) {
                g.translate(-Config.offsetX, -Config.offsetY);
            }

            // With margin 5 the text area is screenWidth - 17 wide and screenHeight - 13 tall,
            // with its top-left corner at (11, 7).
            int width = Config.screenWidth - 7 - (this.menu.margin << 1);
            int height = Config.screenHeight - 3 - (this.menu.margin << 1);
            int left = this.menu.margin + 6;
            int top = this.menu.margin + 2;
            int right = left + width + 2;
            int visibleLines = height / Config.lineHeight;
            // Forced to 1, so every call clears the screen and redraws the panel before the text.
            this.scrollRedraw = 1;
            int totalLines;
            if (this.scrollRedraw == 1) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                GameUtil.drawPanel(g, 4, 2, Config.screenWidth - 8, Config.screenHeight - 5, 0);
                // The value drawText returns is used as the total line count for clamping and for
                // the scroll bar.
                totalLines = GameUtil.drawText(this.helpText, width - 4, -this.scrollOffset, visibleLines, g, left, top + 4);
            } else {
                totalLines = GameUtil.drawText(this.helpText, width - 4, 99, visibleLines, g, left, top + 4);
            }

            if (this.scrollTimer > 3) {
                this.scrollOffset += this.scrollDir;
                // The offset is clamped to visibleLines - totalLines .. 0; for example, 10 visible
                // lines of 25 allow -15..0. When the text fits, the lower bound is positive and
                // the next check pins the offset at 0.
                if (this.scrollOffset < visibleLines - totalLines) {
                    this.scrollOffset = visibleLines - totalLines;
                }

                if (this.scrollOffset > 0) {
                    this.scrollOffset = 0;
                }

                this.scrollTimer = 1;
            }

            if (this.scrollRedraw == 1) {
                // 滚动条
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.setColor(8022606);
                g.fillRect(right - 5, top, 3, height);
                g.setColor(16573337);
                // Position and length scale by height / totalLines. Example: height 200, 25 lines,
                // 10 visible and offset -5 give barTop 40 and barHeight 80. A bar ending within 2
                // px of the track end is stretched to the end to absorb rounding.
                int barTop = -this.scrollOffset * height / totalLines;
                int barHeight = visibleLines * height / totalLines;
                if (Math.abs(barTop + barHeight - height) < 2) {
                    barHeight = height - barTop;
                }

                g.fillRect(right - 5, top + barTop, 3, barHeight);
            }

            GameUtil.drawPanelBorder(g, 4, 2, Config.screenWidth - 8, Config.screenHeight - 5, 0, 0);
            if (this.scrollRedraw > 0) {
                --this.scrollRedraw;
            }

            if (Config.translated) {
                g.translate(Config.offsetX, Config.offsetY);
            }
            return true;
        }
        // Same layout as panel 2, but it scrolls aboutText with the list fields.
        if (panel == 5) {
            if (Config.translated) {
                g.translate(-Config.offsetX, -Config.offsetY);
            }

            int width = Config.screenWidth - 7 - (this.menu.margin << 1);
            int height = Config.screenHeight - 3 - (this.menu.margin << 1);
            int left = this.menu.margin + 6;
            int top = this.menu.margin + 2;
            int right = left + width + 2;
            int visibleLines = height / Config.lineHeight;
            this.listRedraw = 1;
            int totalLines;
            if (this.listRedraw == 1) {
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.setColor(0);
                g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
                GameUtil.drawPanel(g, 4, 2, Config.screenWidth - 8, Config.screenHeight - 5, 0);
                totalLines = GameUtil.drawText(GameConfig.aboutText, width - 4, -this.listOffset, visibleLines, g, left, top + 4);
            } else {
                totalLines = GameUtil.drawText(GameConfig.aboutText, width - 4, 99, visibleLines, g, left, top + 4);
            }

            if (this.listTimer > 3) {
                this.listOffset += this.listDir;
                if (this.listOffset < visibleLines - totalLines) {
                    this.listOffset = visibleLines - totalLines;
                }

                if (this.listOffset > 0) {
                    this.listOffset = 0;
                }

                this.listTimer = 1;
            }

            if (this.listRedraw == 1) {
                // 滚动条
                g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
                g.setColor(8022606);
                g.fillRect(right - 5, top, 3, height);
                g.setColor(16573337);
                int barTop = -this.listOffset * height / totalLines;
                int barHeight = visibleLines * height / totalLines;
                if (Math.abs(barTop + barHeight - height) < 2) {
                    barHeight = height - barTop;
                }

                g.fillRect(right - 5, top + barTop, 3, barHeight);
            }

            GameUtil.drawPanelBorder(g, 4, 2, Config.screenWidth - 8, Config.screenHeight - 5, 0, 0);
            if (this.listRedraw > 0) {
                --this.listRedraw;
            }

            if (Config.translated) {
                g.translate(Config.offsetX, Config.offsetY);
            }
            return true;
        }
        return false;
    }

    /**
     * True for the root level and for the current level, so at most two levels report focus at
     * once.
     */
    public final boolean isFocused(int level) {
        return level == 0 || level == this.menu.level;
    }

    /**
     * Draws only while the save-slot panel is current, and only for a slot whose canvas.slots
     * value is positive; the label sits 65 px right of the item's x.
     */
    public final void paintLabel(Graphics g, int level, Object item, int slot, int x, int y) {
        if (this.menu.panelAt(this.menu.level) != 1) {
            return;
        }
        if (this.canvas.slots[slot + 1] > 0L) {
            GameUtil.drawText(this.slotLabels[slot], 104, 0, 9, g, x + 65, y);
        }
    }
}

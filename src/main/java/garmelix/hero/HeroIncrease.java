/*
 * Runs the hero points screen, where the player spreads free points over the current heroes.
 * build() lays out a header counter, one three-item row per hero and one per skill, and keeps the
 * working numbers in values and bonusValues beside their labels. handleKey changes the selected
 * hero's count and, through drops, the matching skill bonuses. handlePointer maps taps onto the
 * same key actions. onCommand either sends the result through sendSelection or opens a confirm
 * dialog.
 */
package garmelix.hero;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import garmelix.ResourceLoader;
import garmelix.game.data.HeroCatalog;
import garmelix.game.ui.Fonts;
import garmelix.game.ui.GameScreen;
import garmelix.game.ui.ListItem;
import garmelix.game.ui.WidgetList;
import garmelix.net.NetClient;
import garmelix.net.message.MessageType;
import garmelix.net.message.OutMessage;
import garmelix.font.StringTable;

/**
 * Has two modes: normal mode hands out a fixed pool of points, while free mode starts with none
 * and gains them only by lowering heroes, so points can be moved between heroes.
 */
public final class HeroIncrease extends HeroScreen {

    private WidgetList mainPanel;
    /**
     * Points not yet given to any hero; handleKey keeps freePoints plus the sum of values[*][1]
     * equal to its starting value (totalPoints in normal mode, 0 in free mode).
     */
    private int freePoints;
    private WidgetList statList;
    /**
     * Upper bound for freePoints: lowering is refused once freePoints would pass this value.
     */
    private int totalPoints;
    private WidgetList bonusList;
    /**
     * Assigned from outside; drops[i] goes with hero row i, and its rewards rows are [skill id,
     * amount] pairs added to or taken from bonusValues per point.
     */
    public Drop[] drops = null;
    /**
     * One row per skill: [0] is the skill id and [1] the running bonus change; bonusLabels holds
     * the matching strings.
     */
    private short[][] bonusValues;
    private String[][] bonusLabels;
    private String freeText;
    private String totalText;
    /**
     * One row per hero: [0] is the hero id and [1] the signed change, starting at 0 because new
     * arrays are zero-filled.
     */
    private short[][] values;
    private String[][] valueTexts;
    private boolean freeMode = false;
    /**
     * Index of the first list item of the selected row, so it is always a multiple of 3; row
     * number is selectedIndex / 3.
     */
    private byte selectedIndex = 0;
    /**
     * When true, up/down keys change the selected value instead of moving the selection.
     */
    private boolean editing;
    int highlightColor = 0x00FFF200;
    private short iconId;

    /**
     * Free mode: the first argument is not used, no points are available at first, and up to
     * freePointsTotal may be freed by lowering.
     */
    public HeroIncrease(int unusedFreePoints, int freePointsTotal) {
        this.totalPoints = freePointsTotal;
        this.freePoints = 0;
        this.freeMode = true;
        build();
    }

    /**
     * Normal mode: all freePointsTotal points are available at once and can only be handed out.
     */
    public HeroIncrease(int freePointsTotal) {
        this.freePoints = freePointsTotal;
        this.totalPoints = this.freePoints;
        build();
    }

    /**
     * Must run before any key, pointer or paint call, since those read the lists and arrays
     * created here.
     */
    private void build() {
        iconId = ResourceLoader.load("plus_minus.png");
        freeText = String.valueOf(freePoints);
        totalText = String.valueOf(totalPoints);
        // Panel starts under the header, is 16 pixels in on each side, and ends above the soft
        // keys.
        mainPanel = new WidgetList((short) 16, headerHeight(),
                (short) (GameScreen.canvas.getWidth() - 32),
                (short) ((GameScreen.canvas.getHeight() - headerHeight()) - SoftKeys.height()), false, false);
        mainPanel.cursorY = 10;
        // handleKey later rewrites mainPanel item 1 with the same "free / total" text, so this
        // text has to be the first thing added to the panel.
        mainPanel.addText(StringTable.get(134) + ":    \f4" + freeText + " / " + totalText, Fonts.body, false, -1);
        mainPanel.addIcon(HeroScreen.SEPARATOR,
                (short) (mainPanel.width() / 2),
                (short) (mainPanel.cursorY + 4 * GameScreen.imageHeight(ResourceLoader.load(HeroScreen.SEPARATOR))),
                (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) (Graphics.HCENTER | Graphics.VCENTER));

        // Moves the cursor down five separator heights so the stat list starts below the
        // separator, which was centred four heights down.
        mainPanel.cursorY += 5 * GameScreen.imageHeight(ResourceLoader.load(HeroScreen.SEPARATOR));
        statList = new WidgetList((short) 16, (short) mainPanel.cursorY,
                (short) (GameScreen.canvas.getWidth() - 32), (short) 102, false, false);
        mainPanel.add(statList);
        statList.cursorY = 2;
        values = new short[HeroCatalog.current.heroes.length][2];
        valueTexts = new String[HeroCatalog.current.heroes.length][2];

        // Rows follow the order of HeroCatalog.current.heroes, which is also the order used for
        // drops and for sendSelection.
        for (byte row = 0; row < HeroCatalog.current.heroes.length; ++row) {
            statList.addText(HeroCatalog.current.heroes[row].name + "\f4" + HeroCatalog.current.heroes[row].level
                    + "\f7\ufffd\ufffd", Fonts.body, (byte) 2, false, -1);
            values[row][0] = (short) HeroCatalog.current.heroes[row].id;
            valueTexts[row][0] = String.valueOf(values[row][0]);
        }

        // every row takes three list items: name, current value and change
        for (byte item = 0; item < HeroCatalog.current.heroes.length * 3; ++item) {
            if ((item % 3 != 0) && (statList.itemAt(item)) != null) {
                if (item % 3 == 1) {
                    // Row items 1 and 2 are set at 60% and 80% of the list width; for example, a
                    // 240-pixel canvas gives a width of 208 and x positions of 124 and 166.
                    statList.itemAt(item).x = (short) ((GameScreen.canvas.getWidth() - 32) * 60 / 100);
                } else if (item % 3 == 2) {
                    statList.itemAt(item).x = (short) ((GameScreen.canvas.getWidth() - 32) * 80 / 100);
                }
            }
        }


        // Moves the main panel cursor past everything the stat list added, plus a 2-pixel gap.
        mainPanel.cursorY += statList.cursorY + 2;
        bonusValues = new short[HeroCatalog.current.skills.length][2];
        bonusLabels = new String[HeroCatalog.current.skills.length][2];
        mainPanel.addIcon(HeroScreen.SEPARATOR,
                (short) (mainPanel.width() / 2),
                (short) (mainPanel.cursorY + GameScreen.imageHeight(ResourceLoader.load(HeroScreen.SEPARATOR)) * 2),
                (byte) 0, (byte) 0, (byte) 0, (byte) 0,
                (byte) (Graphics.HCENTER | Graphics.VCENTER));
        mainPanel.cursorY += 5 * GameScreen.imageHeight(ResourceLoader.load(HeroScreen.SEPARATOR));
        mainPanel.addText(StringTable.get(104) + ":", Fonts.body, false, -1);
        // Takes the rest of the screen height below the main panel cursor.
        bonusList = new WidgetList((short) 16, (short) mainPanel.cursorY,
                (short) (GameScreen.canvas.getWidth() - 32), (short) (GameScreen.canvas.getHeight() - mainPanel.cursorY), false, false);
        bonusList.cursorY = 2;
        mainPanel.add(bonusList);

        for (byte row = 0; row < HeroCatalog.current.skills.length; ++row) {
            bonusList.addText(HeroCatalog.current.skills[row].name + "\f4" + HeroCatalog.current.skills[row].level
                    + "\f7\ufffd\ufffd", Fonts.body, (byte) 2, false, -1);
            // Skill ids are matched against drops rewards by id, not by position.
            bonusValues[row][0] = (short) HeroCatalog.current.skills[row].id;
            bonusLabels[row][0] = String.valueOf(bonusValues[row][0]);
        }


        for (byte item = 0; item < HeroCatalog.current.skills.length * 3; ++item) {
            if ((item % 3 != 0) && (bonusList.itemAt(item)) != null) {
                if (item % 3 == 1) {
                    bonusList.itemAt(item).x = (short) ((GameScreen.canvas.getWidth() - 32) * 60 / 100);
                } else if (item % 3 == 2) {
                    bonusList.itemAt(item).x = (short) ((GameScreen.canvas.getWidth() - 32) * 80 / 100);
                }
            }
        }

        editing = false;
        // Highlights item 0 so the highlight agrees with selectedIndex, which starts at 0.
        statList.itemAt(0).setHighlight(highlightColor, 2);
        // Command ids 81 and 55 are the ones onCommand handles: 81 toggles editing and 55 submits.
        this.softKeys = new SoftKeys(new byte[]{81}, new byte[]{55}, null);
        this.title = StringTable.get(144);
        this.softKeys.setSoftKey((short) 148, (byte) 55);
    }

    @Override
    public final void onExit() {
    }

    @Override
    protected final void handleKey(int key) {
        if (!this.editing) {
            if (GameScreen.canvas.getGameAction(key) == Canvas.DOWN) {
                // Down moves one row, three items, and wraps to row 0 from the last row.
                if (this.selectedIndex < 3 * (this.values.length - 1)) {
                    this.selectRow((byte) (this.selectedIndex + 3));
                } else {
                    this.selectRow((byte) 0);
                }
                return;
            } else if (GameScreen.canvas.getGameAction(key) == Canvas.UP) {
                if (this.selectedIndex > 0) {
                    this.selectRow((byte) (this.selectedIndex - 3));
                } else {
                    // Up from row 0 wraps to the last row's first item, 3 * (rows - 1).
                    this.selectRow((byte) (3 * (this.values.length - 1)));
                }
                return;
            }
        } else {
            // raise the selected value
            if (GameScreen.canvas.getGameAction(key) == Canvas.UP) {
                // Raising always costs one free point; in free mode this means a hero has to be
                // lowered first.
                if (this.freePoints <= 0) {
                    GameScreen.showAlert(StringTable.get(135),
                            StringTable.get(136));
                    return;
                }

                // Moves one point from the pool to the selected hero, which keeps the
                // pool-plus-changes sum unchanged.
                --this.freePoints;
                this.freeText = String.valueOf(this.freePoints);
                ++this.values[this.selectedIndex / 3][1];
                this.valueTexts[this.selectedIndex / 3][1] = String.valueOf(this.values[this.selectedIndex / 3][1]);
                TextItem countText = (TextItem) this.mainPanel.itemAt(1);
                countText.text = this.freeText + " / " + this.totalText;
                // Item 2 of the row is the change column, shown as "+n", "n", or a blank when it
                // is zero.
                TextItem textItem = (TextItem) this.statList.itemAt(2 + this.selectedIndex);
                if (this.values[this.selectedIndex / 3][1] != 0) {
                    if (this.values[this.selectedIndex / 3][1] > 0) {
                        textItem.text = "+" + this.valueTexts[this.selectedIndex / 3][1];
                    } else {
                        textItem.text = this.valueTexts[this.selectedIndex / 3][1];
                    }
                } else {
                    textItem.text = " ";
                }
                int[][] rewards;
                if (this.drops == null) {
                    return;
                } else {
                    rewards = null;
                    // Heroes with no matching drops entry change no skill bonuses.
                    if (this.selectedIndex / 3 >= 0) {
                        if (this.selectedIndex / 3 < this.drops.length) {
                            rewards = this.drops[this.selectedIndex / 3].rewards;
                        }
                    }
                    if (rewards != null) {
                        for (byte reward = 0; reward < rewards.length; ++reward) {
                            for (byte bonus = 0; bonus < this.bonusValues.length; ++bonus) {
                                // Only the first skill with a matching id gets the reward amount,
                                // because of the break.
                                if (this.bonusValues[bonus][0] == rewards[reward][0]) {
                                    this.bonusValues[bonus][1] = (short) (this.bonusValues[bonus][1] + rewards[reward][1]);
                                    this.bonusLabels[bonus][1] = String.valueOf(this.bonusValues[bonus][1]);
                                    textItem = (TextItem) this.bonusList.itemAt(2 + bonus * 3);
                                    if (this.bonusValues[bonus][1] > 0) {
                                        textItem.text = "+" + this.bonusLabels[bonus][1];
                                        break;
                                    }
                                    // Reached when the new bonus is zero or below: an empty label
                                    // for zero, otherwise the negative number.
                                    textItem.text = this.bonusValues[bonus][1] == 0 ? "" : this.bonusLabels[bonus][1];
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // lower the selected value
                if (GameScreen.canvas.getGameAction(key) == Canvas.DOWN) {
                    // Blocks lowering once the pool would go above totalPoints; in free mode this
                    // caps the total lowered at totalPoints.
                    if (this.freePoints + 1 > this.totalPoints) {
                        GameScreen.showAlert(StringTable.get(135),
                                StringTable.get(137));
                        return;
                    }
                    // In normal mode a hero can only be lowered back to its starting value, so an
                    // untouched row ignores down.
                    if (this.values[this.selectedIndex / 3][1] == 0 && !this.freeMode) {
                        return;
                    }
                    // In normal mode, the two checks above are all that lowering needs; in free
                    // mode canAfford also has to pass.
                    if (!this.freeMode || this.canAfford()) {
                        ++this.freePoints;
                        this.freeText = String.valueOf(this.freePoints);
                        --this.values[this.selectedIndex / 3][1];
                        this.valueTexts[this.selectedIndex / 3][1] = String.valueOf(this.values[this.selectedIndex / 3][1]);
                        TextItem countText = (TextItem) this.mainPanel.itemAt(1);
                        countText.text = this.freeText + " / " + this.totalText;
                        TextItem textItem = (TextItem) this.statList.itemAt(2 + this.selectedIndex);
                        if (this.values[this.selectedIndex / 3][1] != 0) {
                            if (this.values[this.selectedIndex / 3][1] > 0) {
                                textItem.text = "+" + this.valueTexts[this.selectedIndex / 3][1];
                            } else {
                                textItem.text = this.valueTexts[this.selectedIndex / 3][1];
                            }
                        } else {
                            textItem.text = " ";
                        }
                        int[][] rewards;
                        if (this.drops == null) {
                            return;
                        } else {
                            rewards = null;
                            if (this.selectedIndex / 3 >= 0) {
                                if (this.selectedIndex / 3 < this.drops.length) {
                                    rewards = this.drops[this.selectedIndex / 3].rewards;
                                }
                            }
                            if (rewards != null) {
                                for (byte reward = 0; reward < rewards.length; ++reward) {
                                    for (byte bonus = 0; bonus < this.bonusValues.length; ++bonus) {
                                        if (this.bonusValues[bonus][0] == rewards[reward][0]) {
                                            // Undoes the same rewards that a raise adds, so a
                                            // raise followed by a lower leaves every bonus as it
                                            // was.
                                            this.bonusValues[bonus][1] = (short) (this.bonusValues[bonus][1] - rewards[reward][1]);
                                            this.bonusLabels[bonus][1] = String.valueOf(this.bonusValues[bonus][1]);
                                            textItem = (TextItem) this.bonusList.itemAt(2 + bonus * 3);
                                            if (this.bonusValues[bonus][1] != 0) {
                                                if (this.bonusValues[bonus][1] > 0) {
                                                    textItem.text = "+" + this.bonusLabels[bonus][1];
                                                } else {
                                                    textItem.text = this.bonusLabels[bonus][1];
                                                }
                                            } else {
                                                textItem.text = "";
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks, in free mode, whether the selected hero may go down one more point.
     */
    private boolean canAfford() {
        int loweredSum = 0;
        //если требуются поинты, а их нет
        for (int idx = 0; idx < this.values.length; ++idx) {
            if (this.values[idx][1] < 0) {
                loweredSum += this.values[idx][1];
            }
        }

        // Example: totalPoints 3 with changes -2 and -1 gives 3 + (-3) = 0, so rows at zero or
        // below may not drop further, but a row at +1 can still be lowered.
        if (totalPoints + loweredSum <= 0) {
            if (this.values[this.selectedIndex / 3][1] <= 0) {
                return false;
            }
        }

        //если герой с minus max level
        if (HeroCatalog.find(HeroCatalog.current.heroes, (byte) this.values[this.selectedIndex / 3][0]).level + this.values[this.selectedIndex / 3][1] - 1 < 0) {
            // Refuses when one more point off would take the hero's catalog level plus its change
            // below zero.
            return false;
        }
        // Without drops, no skill bonuses can go negative, so the level check is the last one.
        if (this.drops == null) {
            return true;
        }
        // ecли перекачали drops под минус
        int[][] profits = null;
        if (this.selectedIndex / 3 >= 0) {
            if (this.selectedIndex / 3 < this.drops.length) {
                profits = this.drops[this.selectedIndex / 3].rewards;
            }
        }
        if (profits != null) {
            for (byte i = 0; i < profits.length; ++i) {
                for (byte j = 0; j < this.bonusValues.length; ++j) {
                    if (this.bonusValues[j][0] == profits[i][0]) {
                        // Refuses if removing this reward would take the skill's level plus its
                        // bonus change below zero; for example, level 1, change 0 and reward 2
                        // gives -1.
                        if (HeroCatalog.find(HeroCatalog.current.skills, (byte) this.bonusValues[j][0]).level + this.bonusValues[j][1] - profits[i][1] < 0) {
                            return false;
                        }
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Invalid indices are ignored, so the old highlight stays on.
     */
    private void selectRow(byte row) {
        if (!this.statList.isValidIndex(row)) {
            return;
        }
        // Old highlight has to be cleared before selectedIndex changes, or it would stay drawn on
        // the previous row.
        this.statList.itemAt(this.selectedIndex).clearHighlight();
        this.selectedIndex = row;
        this.statList.itemAt(this.selectedIndex).setHighlight(highlightColor, 2);
    }

    @Override
    public final boolean onCommand(Command command) {
        byte id = (byte) command.id;
        if (id == 55) {
            // Sends at once only when every point has been placed; otherwise, falls through to the
            // confirm dialog.
            if (freePoints == 0) {
                if (!this.freeMode) {
                    sendSelection();
                    GameScreen.canvas.refresh();
                    highlightColor = 0x00FFF200;

                    return true;
                }

                short spent = 0;
                short gained = 0;
                // Sums lowered points (spent, zero or negative) and raised points (gained)
                // separately.
                for (byte row = 0; row < this.values.length; ++row) {
                    if (this.values[row][1] < 0) {
                        spent += this.values[row][1];
                    }
                    if (this.values[row][1] > 0) {
                        gained += this.values[row][1];
                    }
                }
                // Example: totalPoints 2 with changes -2, +1, +1 gives spent -2 and gained 2, so
                // it sends; -1, +1 fails because only 1 of 2 points was lowered.
                if ((-spent == this.totalPoints) && (gained == -spent) && (spent < 0)) {
                    sendSelection();
                    GameScreen.canvas.refresh();
                    highlightColor = 0x00FFF200;
                    return true;
                }
            }

            // Free points left, or a free-mode spread that does not use the full total, goes
            // through a confirm dialog handled by Confirm.
            Confirm confirm = new Confirm(this);
            GameScreen.showConfirm(StringTable.get(135) + "!",
                    StringTable.get(145),
                    StringTable.get(41) + "?", confirm);
            return true;
        } else if (id == 81) {
            // Swaps the highlight color so the selected row shows whether it is in editing mode.
            if (!this.editing) {
                this.highlightColor = 255;
            } else {
                this.highlightColor = 0x00FFF200;
            }
            this.editing = !this.editing;
            this.statList.itemAt(this.selectedIndex).setHighlight(highlightColor, 2);
            return true;
        } else {
            return super.onCommand(command);
        }
    }

    @Override
    public final void onRelease() {
    }

    /**
     * Paint errors are caught and logged, so a failure in one frame leaves the screen running.
     */
    public final void paint(Graphics g) {
        try {
            int iconHeight;
            int iconY;
            super.paint(g);
            mainPanel.paint(g, (byte) 0);

            if (this.editing) {
                iconHeight = GameScreen.imageHeight(this.iconId);
                int iconHalfWidth = GameScreen.imageWidth(this.iconId) / 2;
                // Icons go around item 1 of the selected row, the current-value column: one to its
                // left and one to its right.
                ListItem item = statList.itemAt(1 + this.selectedIndex);
                iconY = item.y + (item.height() - iconHeight) / 2;
                int leftX = item.x - (2 * iconHalfWidth);
                int rightX = item.x + item.width() + iconHalfWidth;
                // Left icon uses frame column 1 and right icon column 0 of the two-frame image.
                GameScreen.drawFrame(g, iconId, 2, 1, 1, 0, leftX, iconY);
                GameScreen.drawFrame(g, iconId, 2, 1, 0, 0, rightX, iconY);
            }
            softKeys.paint(g);
        } catch (Exception e) {
            NetClient.log("HeroIncrease " + e.getMessage());
        }

    }

    /**
     * Sends one message holding a row count byte, then a hero id short and a change short for each
     * hero, in catalog order.
     */
    void sendSelection() {
        // Size argument is 4 bytes per row: two shorts each.
        OutMessage message = new OutMessage(MessageType.types[53], (short) (4 * this.values.length), (short) 0);

        try {
            message.writeByte((byte) this.values.length);

            for (byte row = 0; row < this.values.length; ++row) {
                message.writeShort(this.values[row][0]);
                message.writeShort(this.values[row][1]);
            }
        } catch (Exception e) {
            NetClient.log("sendSelection" + e.toString());
        }
        // Called even if a write failed, so a partly written message can still go out.
        NetClient.out.send(message);
    }

    @Override
    protected final boolean onPointerDown(int x, int y) {
        return this.handlePointer(x, y);
    }

    /**
     * Uses the same icon layout as paint, so the tap zones match what is drawn.
     */
    protected final boolean handlePointer(int x, int y) {
        if (this.editing) {
            ListItem item = this.statList.itemAt(1 + this.selectedIndex);
            int iconHeight = GameScreen.imageHeight(this.iconId);
            int iconHalfWidth = GameScreen.imageWidth(this.iconId) / 2;
            int iconY = item.y + (item.height() - iconHeight) / 2;
            int leftX = item.x - (2 * iconHalfWidth);
            int rightX = item.x + item.width() + iconHalfWidth;
            // Hit zone is wider than the icon: from one icon height above it to two below its top.
            if ((y >= iconY - iconHeight) && (y <= iconY + 2 * iconHeight)) {
                if ((x >= leftX - iconHalfWidth) && (x <= leftX + 2 * iconHalfWidth)) {
                    // The left icon lowers and the right one raises, by sending the same game
                    // actions as the keys.
                    GameScreen.canvas.sendAction(Canvas.DOWN);
                } else if ((x >= rightX - iconHalfWidth) && (x <= rightX + 2 * iconHalfWidth)) {
                    GameScreen.canvas.sendAction(Canvas.UP);
                }
            }
        } else {
            // Clears the highlight on the tapped item, which may sit in the middle of a row,
            // before selectRow highlights that row's first item.
            byte touched = (byte) this.statList.indexAt(y);
            this.statList.itemAt(touched).clearHighlight();
            // Rounds down to the row's first item; for example, a tap on item 7 selects item 6.
            this.selectRow((byte) (touched - touched % 3));
        }

        return true;
    }

    @Override
    protected final boolean onPointerDragged(int x, int y, int unused) {
        return false;
    }
}

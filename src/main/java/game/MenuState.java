/*
 * Runs the menu and text screens of a GameCanvas2 as a state machine keyed by an int menu state.
 * setState enters a state: it sets game.state to 1, sets layout and message text through game.core
 * and game.showMessage, and resets the selection. paint draws what that state shows over the
 * background. handleKey moves the highlight, changes state, restarts play, opens the score form or
 * exits. game.levelScore is shared with these screens as a small selector value of 0, 1 or 2, and
 * briefly holds the session score before it is saved.
 */
package game;

import app.GameResources;
import javax.microedition.lcdui.Graphics;

final class MenuState {

    private final GameCanvas2 game;
    /**
     * The -20 fire branch in handleKey writes -200 here directly instead of going through
     * setState.
     */
    int state;
    /**
     * Index of the highlighted entry in core.menuItems. Every setState call resets it to 0, and
     * the up and down keys wrap it around.
     */
    private int selectedItem;

    MenuState(GameCanvas2 game, int initialState) {
        this.game = game;
        // Entering the first state through setState also sets game.state to 1 and makes sure the
        // background is loaded.
        this.setState(initialState);
    }

    final void setState(int state) {
        // game.state is set to 1 before the switch. A caller that needs another game state, like
        // handleKey's state 6 branch, must assign it after this call returns.
        this.game.state = 1;
        this.state = state;
        switch (this.state) {
            // The main menu drops any score form and country picker so they are rebuilt on next
            // use, then passes the state to core.applyMenuState.
            case 0: {
                if (this.game.scoreForm != null) {
                    this.game.scoreForm = null;
                }
                if (this.game.countryPicker != null) {
                    this.game.countryPicker = null;
                }
                this.game.core.applyMenuState(this.state);
                this.game.core.setLayout(104, 25, 25);
                break;
            }
            // softKeyBottom 58 puts the soft key labels that paint draws 58 pixels above the
            // bottom edge; state 7 does the same.
            case 4: {
                this.game.showMessage(this.state, 0, 20);
                this.game.core.setLayout(104, 50, 15);
                this.game.core.softKeyBottom = 58;
                break;
            }
            case 212: {
                this.game.core.setLayout(124, 25, 13);
                this.game.showMessage(this.state, 0, 25);
                break;
            }
            // State 30 only resets the shared selector to 1; it sets no layout or message.
            case 30: {
                this.game.levelScore = 1;
                break;
            }
            case 2: {
                this.game.showMessage(this.state, 0, 25);
                this.game.core.setLayout(109, 50, 12);
                break;
            }
            case 10: {
                this.game.core.setLayout(99, 25, 12);
                this.game.showMessage(this.state, 0, 26);
                break;
            }
            case 1: {
                this.game.showMessage(this.state, 0, 25);
                this.game.core.setLayout(110, 50, 12);
                break;
            }
            case 7: {
                this.game.showMessage(this.state, 0, 20);
                this.game.core.setLayout(104, 50, 12);
                this.game.core.softKeyBottom = 58;
                break;
            }
            // Handled like state 0, but the score form and country picker are kept.
            case 99: {
                this.game.core.applyMenuState(this.state);
                this.game.core.setLayout(104, 25, 25);
                break;
            }
            case 211: {
                this.game.core.setLayout(124, 25, 13);
                this.game.showMessage(this.state, 0, 25);
                break;
            }
            case 21: {
                this.game.core.setLayout(124, 25, 13);
                this.game.showMessage(this.state, 0, 25);
                break;
            }
            case 5: {
                this.game.showMessage(this.state, 0, 22);
                this.game.core.setLayout(105, 50, 15);
                break;
            }
        }
        // States with no case above, such as 3 and 66, get only this selection reset and the
        // background check.
        this.selectedItem = 0;
        // The background is loaded once and kept; GameLoop makes the same null check before
        // loading it.
        if (this.game.background == null) {
            this.game.background = GameResources.loadImage("/mbg");
        }
    }

    final void paint(Graphics g) {
        // Every state starts from a black fill plus the background, and the switch adds only that
        // state's text.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        this.game.drawBackground(g);
        switch (this.state) {
            case 5: {
                GameResources.gameCanvas.drawTextBlock(g, this.game.core.textTop, this.game.core.lineSpacing, GameResources.whiteTextImage);
                break;
            }
            case 4: {
                GameResources.gameCanvas.drawTextBlock(g, this.game.core.textTop, this.game.core.lineSpacing, GameResources.whiteTextImage);
                // The right label is inset from the right edge by softKeyInset and the left label
                // by softKeyInset + 10. Both are drawn at screenHeight - softKeyBottom.
                GameCanvas.drawString(g, "Orqa(#)", GameResources.screenWidth - this.game.core.softKeyInset, GameResources.screenHeight - this.game.core.softKeyBottom, GameResources.whiteTextImage);
                GameCanvas.drawString(g, "Davomi(*)", this.game.core.softKeyInset + 10, GameResources.screenHeight - this.game.core.softKeyBottom, GameResources.whiteTextImage);
                break;
            }
            case 0:
            // Each entry is drawn at half the screen width and at textTop + index * lineSpacing,
            // so entry 2 sits at textTop + 2 * lineSpacing. The highlighted entry uses
            // core.blackTextImage instead of the white font.
            case 99: {
                int yPos = this.game.core.textTop;
                int spacing = this.game.core.lineSpacing;
                int i = 0;
                while (i < this.game.core.menuItems.length) {
                    if (i == this.selectedItem) {
                        GameCanvas.drawString(g, this.game.core.menuItems[i], GameResources.screenWidth / 2, yPos + i * spacing, this.game.core.blackTextImage);
                    } else {
                        GameCanvas.drawString(g, this.game.core.menuItems[i], GameResources.screenWidth / 2, yPos + i * spacing, GameResources.whiteTextImage);
                    }
                    ++i;
                }
                break;
            }
            case 1: {
                GameResources.gameCanvas.drawTextBlock(g, this.game.core.textTop, this.game.core.lineSpacing, GameResources.whiteTextImage);
                // A character at y 190 shows the selector. Values 0 and 1 draw different
                // characters, and any other value draws nothing.
                switch (this.game.levelScore) {
                    case 0: {
                        GameCanvas.drawString(g, "}", GameResources.screenWidth / 2, 190, GameResources.whiteTextImage);
                        break;
                    }
                    case 1: {
                        GameCanvas.drawString(g, "{", GameResources.screenWidth / 2, 190, GameResources.whiteTextImage);
                        break;
                    }
                }
                break;
            }
            case 2: {
                GameResources.gameCanvas.drawTextBlock(g, this.game.core.textTop, this.game.core.lineSpacing, GameResources.whiteTextImage);
                switch (this.game.levelScore) {
                    case 0: {
                        GameCanvas.drawString(g, "}", GameResources.screenWidth / 2, 190, GameResources.whiteTextImage);
                        break;
                    }
                    case 1: {
                        GameCanvas.drawString(g, "{", GameResources.screenWidth / 2, 190, GameResources.whiteTextImage);
                        break;
                    }
                }
                break;
            }
            // Draws the top-five table. Separator lines sit at y 135 + 17x and row text at y 139 +
            // 17x, so row x = 2 has its line at 169 and its text at 173. The rank is drawn at x 80
            // and the score at x 157.
            case 3: {
                GameCanvas.drawString(g, "Achkolar", GameResources.screenWidth / 2, 100, GameResources.whiteTextImage);
                GameCanvas.drawString(g, "Top 5", 75, 120, GameResources.whiteTextImage);
                GameCanvas.drawString(g, "Achko", 157, 120, GameResources.whiteTextImage);
                g.setColor(0xFFFFFF);
                int x = 0;
                while (x < 5) {
                    g.fillRect(45, 95 + x * 17 + 10 + 30, 150, 1);
                    ++x;
                }
                x = 0;
                while (x < 5) {
                    GameCanvas.drawString(g, "" + (x + 1), 80, 39 + x * 17 + 60 + 10 + 30, GameResources.whiteTextImage);
                    ++x;
                }
                x = 0;
                while (x < 5) {
                    // Reads topScores[0] to topScores[4], so the array needs at least five
                    // entries.
                    GameCanvas.drawString(g, "" + this.game.midlet.topScores[x], 157, 39 + x * 17 + 60 + 10 + 30, GameResources.whiteTextImage);
                    ++x;
                }
                break;
            }
            case 7: {
                GameResources.gameCanvas.drawTextBlock(g, this.game.core.textTop, this.game.core.lineSpacing, GameResources.whiteTextImage);
                GameCanvas.drawString(g, "Yo'q(#)", GameResources.screenWidth - this.game.core.softKeyInset, GameResources.screenHeight - this.game.core.softKeyBottom, GameResources.whiteTextImage);
                GameCanvas.drawString(g, "Ha(*)", this.game.core.softKeyInset, GameResources.screenHeight - this.game.core.softKeyBottom, GameResources.whiteTextImage);
                break;
            }
            case 6:
            case 10:
            case 21:
            case 30:
            case 211:
            case 212: {
                // Of this group, only states 211 and 212 get a heading, placed 20 pixels above the
                // text block.
                if (this.state == 211) {
                    GameCanvas.drawString(g, "Time Mode", GameResources.screenWidth / 2, this.game.core.textTop - 20, GameResources.whiteTextImage);
                } else if (this.state == 212) {
                    GameCanvas.drawString(g, "Build Mode", GameResources.screenWidth / 2, this.game.core.textTop - 20, GameResources.whiteTextImage);
                }
                GameResources.gameCanvas.drawTextBlock(g, this.game.core.textTop, this.game.core.lineSpacing, GameResources.whiteTextImage);
                break;
            }
        }
    }

    /**
     * Each action accepts either of two codes from core, for example fireKey or fireDeviceKey. A
     * key that matches no branch leaves everything unchanged.
     */
    final void handleKey(int key) {
        switch (this.state) {
            // In state -200, fire goes back to -20 through setState, which also resets the
            // selection and sets game.state to 1.
            case -200: {
                if (key != this.game.core.fireKey && key != this.game.core.fireDeviceKey) break;
                this.setState(-20);
                return;
            }
            case 3:
            case 5: {
                if (key != this.game.core.fireKey && key != this.game.core.fireDeviceKey) break;
                this.setState(0);
                return;
            }
            case 4: {
                // The right soft key returns to the main menu. The left soft key sets game.state
                // to 12 and leaves this menu state at 4.
                if (key != this.game.core.rightSoftKey && key != this.game.core.rightSoftDeviceKey) {
                    if (key != this.game.core.leftSoftKey && key != this.game.core.leftSoftDeviceKey) break;
                    this.game.state = 12;
                    return;
                }
                this.setState(0);
                return;
            }
            case 1: {
                if (key == this.game.core.fireKey || key == this.game.core.fireDeviceKey) {
                    this.setState(10);
                    return;
                }
                // Down acts only when the selector is 0 and up only when it is 1. They call
                // showMessage with 1 or 0 as the second argument, and the selector itself is not
                // changed here.
                if (key == this.game.core.downKey || key == this.game.core.downDeviceKey) {
                    if (this.game.levelScore != 0) break;
                    this.game.showMessage(this.state, 1, 26);
                    return;
                }
                if ((key != this.game.core.upKey && key != this.game.core.upDeviceKey) || this.game.levelScore != 1) break;
                this.game.showMessage(this.state, 0, 25);
                return;
            }
            case 2: {
                if (key == this.game.core.fireKey || key == this.game.core.fireDeviceKey) {
                    this.setState(0);
                    return;
                }
                // Same as state 1, except fire returns to the main menu and both directions pass
                // 25 as the third argument.
                if (key == this.game.core.downKey || key == this.game.core.downDeviceKey) {
                    if (this.game.levelScore != 0) break;
                    this.game.showMessage(this.state, 1, 25);
                    return;
                }
                if ((key != this.game.core.upKey && key != this.game.core.upDeviceKey) || this.game.levelScore != 1) break;
                this.game.showMessage(this.state, 0, 25);
                return;
            }
            case 6: {
                // Any key leaves state 6. State 66 has no case in setState or paint, so only the
                // selection reset and background check run before game.state is overwritten with
                // 6.
                this.setState(66);
                this.game.state = 6;
                return;
            }
            case 7: {
                // The left soft key prepares the score form in submit mode with the session score
                // and hands over to game.state 10. The picker and form are reused if they already
                // exist.
                if (key == this.game.core.leftSoftKey || key == this.game.core.leftSoftDeviceKey) {
                    if (this.game.countryPicker == null) {
                        this.game.countryPicker = new CountryPicker(this.game);
                    }
                    if (this.game.scoreForm == null) {
                        this.game.scoreForm = new ScoreForm(this.game.midlet);
                    }
                    // The session score is copied into levelScore first and passed to setMode from
                    // there, replacing the selector value.
                    this.game.levelScore = this.game.session.score;
                    this.game.scoreForm.setMode(true, this.game.levelScore);
                    this.game.state = 10;
                    return;
                }
                // The right soft key saves locally without showing the form. Both fields are set
                // to AAA and copied to the midlet, saveScores inserts the score into the top five
                // and stores it, and the main menu returns.
                if (key != this.game.core.rightSoftKey && key != this.game.core.rightSoftDeviceKey) break;
                if (this.game.scoreForm == null) {
                    this.game.scoreForm = new ScoreForm(this.game.midlet);
                }
                this.game.levelScore = this.game.session.score;
                this.game.scoreForm.setMode(false, this.game.levelScore);
                this.game.scoreForm.nameField.setString("AAA");
                this.game.scoreForm.emailField.setString("AAA");
                ScoreForm scoreForm = this.game.scoreForm;
                scoreForm.midlet.playerName = scoreForm.nameField.getString();
                scoreForm.midlet.playerEmail = scoreForm.emailField.getString();
                scoreForm.saveScores();
                this.setState(0);
                this.game.state = 1;
                return;
            }
            default: {
                // Fire dispatches on the menu state; states with no case here, including -30, do
                // nothing more.
                if (key == this.game.core.fireKey || key == this.game.core.fireDeviceKey) {
                    switch (this.state) {
                        case -30: {
                            break;
                        }
                        case -20: {
                            // Entry 0 returns to the main menu. Any other entry resets the tick,
                            // sets the selector to 1 and writes state -200 directly, which leaves
                            // layout, selection and game.state as they were.
                            switch (this.selectedItem) {
                                case 0: {
                                    this.setState(0);
                                    break;
                                }
                                default: {
                                    this.game.tick = 0;
                                    this.game.levelScore = 1;
                                    this.state = -200;
                                    break;
                                }
                            }
                            break;
                        }
                        case 0: {
                            // Main menu entries in order: 0 enters state 10 and calls
                            // core.closeMusic, 1 enters state 21, 2 toggles sound, 3 shows the
                            // score table, 4 and 5 enter states 4 and 5, and 6 closes music and
                            // exits.
                            switch (this.selectedItem) {
                                case 0: {
                                    this.setState(10);
                                    // This assignment comes after setState(10), which does not
                                    // touch the selector, so state 10 starts with the selector at
                                    // 0.
                                    this.game.levelScore = 0;
                                    this.game.core.closeMusic();
                                    break;
                                }
                                case 1: {
                                    this.setState(21);
                                    break;
                                }
                                case 2: {
                                    this.game.core.toggleSound();
                                    break;
                                }
                                case 3: {
                                    this.setState(3);
                                    break;
                                }
                                case 4: {
                                    this.setState(4);
                                    break;
                                }
                                case 5: {
                                    this.setState(5);
                                    break;
                                }
                                case 6: {
                                    this.game.core.closeMusic();
                                    this.game.midlet.exitApp();
                                    break;
                                }
                            }
                            break;
                        }
                        case 10: {
                            // Fire in state 10 releases renderer images, restarts the game and
                            // then clears core.menuItems. The down and up branches below use its
                            // length, so it must be set again before a menu state reads it.
                            this.game.renderer.release();
                            this.game.restart();
                            this.game.core.menuItems = null;
                            break;
                        }
                        case 21: {
                            this.setState(0);
                            break;
                        }
                        case 30: {
                            this.game.state = 3;
                            // Fire in state 30 sets game.state to 3 and clears the selector,
                            // leaving this menu state unchanged.
                            this.game.levelScore = 0;
                            break;
                        }
                        case 99: {
                            // State 99 entries: 0 sets game.state to 3 and clears paused, 1
                            // restarts, 2 drops the form and picker, releases renderer images and
                            // returns to the main menu, and 3 exits.
                            switch (this.selectedItem) {
                                case 0: {
                                    this.game.state = 3;
                                    this.game.paused = false;
                                    break;
                                }
                                case 1: {
                                    this.game.restart();
                                    break;
                                }
                                case 2: {
                                    this.game.scoreForm = null;
                                    this.game.countryPicker = null;
                                    System.gc();
                                    this.game.renderer.release();
                                    // game.menu.setState also sets game.state to 1, and the next
                                    // line writes the same value again.
                                    this.game.menu.setState(0);
                                    this.game.state = 1;
                                    break;
                                }
                                case 3: {
                                    this.game.midlet.exitApp();
                                    break;
                                }
                            }
                            break;
                        }
                        case 211:
                        case 212: {
                            // Fire in either mode screen returns to state 21, and fire in state 21
                            // returns to the main menu.
                            this.setState(21);
                            break;
                        }
                    }
                    return;
                }
                if (key == this.game.core.downKey || key == this.game.core.downDeviceKey) {
                    switch (this.state) {
                        case 0:
                        case 10:
                        case 21:
                        case 99: {
                            // Wraps past the last entry, so with 7 entries index 6 goes to 0.
                            // menuItems must be non-null and non-empty here, since its length is
                            // the divisor.
                            this.selectedItem = (this.selectedItem + 1) % this.game.core.menuItems.length;
                            break;
                        }
                        case 30: {
                            // In state 30, down and up set the selector to 2 and 1 instead of
                            // moving a highlight.
                            this.game.levelScore = 2;
                            break;
                        }
                    }
                    return;
                }
                if (key != this.game.core.upKey && key != this.game.core.upDeviceKey) break;
                switch (this.state) {
                    case 0:
                    case 10:
                    case 21:
                    case 99: {
                        // Decrements, then adds the length when the index goes negative, so index
                        // 0 with 7 entries becomes 6.
                        --this.selectedItem;
                        if (this.selectedItem < 0) {
                            this.selectedItem += this.game.core.menuItems.length;
                        }
                        break;
                    }
                    case 30: {
                        this.game.levelScore = 1;
                        break;
                    }
                }
                break;
            }
        }
    }
}

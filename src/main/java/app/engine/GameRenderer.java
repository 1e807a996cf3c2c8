/*
 * Draws each game frame onto a MIDP Graphics using state held by a GameEngine, and writes some
 * animation and position state back into that engine. paint layers the background, a bottom strip
 * and a clipped power bar, then the ball and its shadow via drawTrack, then the sprites in the
 * engine's zOrder sequence, then the hero, score and time digits, and the stage, bonus and score
 * overlays. Image fields are filled once by loadImages, guarded by resourcesLoaded, and dropped by
 * release, so paint needs loadImages to have run since the last release. drawX, drawY and frame
 * are scratch fields shared by paint and drawTrack, which overwrites them. paint also advances
 * sprite timers and levelUpFlag, clears phase, stores footY and shadowY, and calls resetBall.
 */
package app.engine;

import app.GameResources;
import app.font.FontLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameRenderer {
    
    /**
     * Engine read for positions, frames, states, score and timers; paint and its helpers also
     * write timer, footY, shadowY, phase and levelUpFlag back into it.
     */
    private GameEngine game;
    
    // Font used for text rendering
    public FontLoader font;

    // Color pairs passed to the font loader
    private static final int[][] FONT_COLORS = {
        { 0xffffff, 0xffffff },
        { 0xddc12e, 0xddc12e },
    };
    
    // Loop counters and temporary rendering variables

    private int loopIndex;
    /**
     * Scratch position shared by paint and drawTrack; drawTrack replaces it with the ball's
     * values, which is why paint reloads drawX, drawY and frame for every sprite and again for the
     * hero.
     */
    private int drawX;
    private int drawY;
    /**
     * Current animation frame, used directly as an image array index, so it must lie inside
     * whichever array the sprite's type and state select.
     */
    private int frame;
    /**
     * Set outside this class; loadImages and release never touch it, so it stays in place across a
     * release. paint shows it centered while game.stage is -2.
     */
    public Image centerImage;
    public Image overlayImage;

    
    // Image resources
    private Image[] heroImages;
    private Image[] farImages;
    private Image[] midImages;
    private Image[] nearImages;
    private Image[] stepImages;
    private Image[] playerImages;
    private Image[] jumpImages;
    private Image[] landImages;
    private Image[] redHitImages;
    private Image[] swordImages;
    /**
     * Ten digit images loaded from /sc/0 to /sc/9, so the index equals the digit value; drawDigits
     * relies on that.
     */
    public Image[] countImages;
    /**
     * Nine horizontal move frames, loaded from files numbered 1 to 9, so sprite frame 0 maps to
     * file 1.
     */
    private Image[] redMoveH;
    private Image[] redMoveV;
    private Image[] swingImages;
    private Image[] riseImages;
    private Image[] fallImages;
    private Image[] downImages;
    /**
     * Drawn above the sprite in state 3 for frames outside 0 to 7, and in state 5 at frame 0.
     */
    private Image shockwaveImage;
    private Image crossImage;
    public Image barImage;
    private Image headImage;
    private Image separatorImage;
    private Image plus30Image;
    private Image plus50Image;
    private Image bonusImage;
    private Image shadowImage;
    private Image stripImage;
    /**
     * Drawn first at the origin, so every other image covers it.
     */
    private Image backgroundImage;
    
    // Resource loading state
    private boolean resourcesLoaded;

    /**
     * Only stores the engine and loads the font; the images stay null until init or loadImages
     * runs, so paint must not be called before then.
     */
    public GameRenderer(GameEngine g) {
        this.game = g;
        try{
            // The font path and the two color pairs go to FontLoader.load; any exception is
            // printed and swallowed, which leaves font null.
            font = FontLoader.load("/t/text_N60.fnt", FONT_COLORS);
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Draw order is the layering order: background, strip, power bar, ball track, depth-sorted
     * sprites, hero, digits, then the centered overlays, so each later image covers the earlier
     * ones.
     */
    public final void paint(Graphics g) {
        // Draw background image (full screen)
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        
        // Draw strip image at bottom
        g.drawImage(stripImage, 0, GameResources.screenHeight - 27, Graphics.BOTTOM | Graphics.LEFT);
        
        // Draw charge (power) bar, clipped to the current power
        g.setClip(GameResources.screenWidth - 3 - barImage.getWidth(), 182 + barImage.getHeight() - game.power / 2,
                barImage.getWidth(), game.power / 2);
        // The clip set above is barWidth wide and power/2 tall, and it ends at the bar's bottom
        // edge, so the bar appears to fill upward. Example: with a 50-pixel bar and power 60, the
        // clip runs from y 202 to 232 and shows the lower 30 rows; power 0 gives an empty clip.
        g.drawImage(barImage, GameResources.screenWidth - 3, 182, Graphics.TOP | Graphics.RIGHT);
        // Restores the full-screen clip; without it every later image would be cut to the bar's
        // rectangle.
        g.setClip(0, 0, GameResources.screenWidth, GameResources.screenHeight);
        
        // Track drawn beneath all sprites
        if(!game.collected && game.passed) {
            // When the ball has passed and nothing is collected, the ball goes under every sprite.
            // Otherwise it is drawn at id 0's place in zOrder, and while collected it is not drawn
            // at all.
            drawTrack(g);
        }
        
        // Outer loop: draw depth-sorted sprites
        for(int i = 0; i < game.zOrder.length; ++i) {
            // Draw track when sprite id is 0
            switch(game.zOrder[i][0]) {
                // Id 0 marks the ball's slot in the depth order; entries later in zOrder are drawn
                // over earlier ones.
                case 0:
                    if(!game.collected && !game.passed) {
                        drawTrack(g);
                    }
                    break;
                    
                default:
                    // Any other id indexes game.sprites. Its frame and position are copied into
                    // the scratch fields, and drawY + 4 is written back as footY after drawing,
                    // even for states that draw nothing.
                    int spriteIndex = game.zOrder[i][0]; // Current sprite index
                frame = game.sprites[spriteIndex].frame; // Current animation frame
                drawX = game.sprites[spriteIndex].x; // Draw X
                drawY = game.sprites[spriteIndex].y; // Draw Y
                    
                    // Draw sprites based on sprite type, state and animation frame
                    switch(game.sprites[spriteIndex].type) {
                        // Types 5 and 6 share the rise, fall and down animations for states 1 to
                        // 3; any other state draws nothing.
                        case 5:
                        case 6:
                            switch(game.sprites[spriteIndex].state) {
                                case 1:
                                    // 0x21 is HCENTER | BOTTOM, so drawX is the image's horizontal
                                    // center and drawY its bottom edge; the 33 used further down
                                    // is the same value.
                                    g.drawImage(riseImages[frame], drawX, drawY, 0x21);
                                // playerImages hold the base pose drawn at drawY + 4; here it is
                                // drawn after the rise image and so covers it.
                                g.drawImage(playerImages[2], drawX, drawY + 4, 0x21);
                                    break;
                                    
                                // Frames 0 to 2 each have their own layout; frame 3 and above keep
                                // showing fallImages[1].
                                case 2: // Fall
                                    g.drawImage(playerImages[2], drawX, drawY + 4, 0x21);
                                    if(frame == 0) {
                                        g.drawImage(fallImages[0], drawX, drawY - 20, 0x21);
                                    } else if(frame == 1) {
                                        // The hit image is drawn before the fall image, so the
                                        // fall image sits over it.
                                        g.drawImage(redHitImages[1], drawX, drawY + 15, 0x21);
                                        g.drawImage(fallImages[1], drawX, drawY, 0x21);
                                    } else if(frame == 2) {
                                        g.drawImage(fallImages[0], drawX, drawY, 0x21);
                                    } else {
                                        g.drawImage(fallImages[1], drawX, drawY, 0x21);
                                    }
                                    
                                    // drawStep only reads the timer, while drawPopup reads it and
                                    // then increments it, so both see the same value and the timer
                                    // advances by one per paint. The step shows while the timer is
                                    // below 35, the popup while it is below 30.
                                    drawStep(g, drawX, drawY - 130, game.sprites[spriteIndex].timer);
                                    drawPopup(g, drawX, drawY - 80, game.sprites[spriteIndex].timer++);
                                    break;
                                    
                                // Frame 0 shows the cross over the down pose. Later frames
                                // alternate downImages[2] and [1]: frame 1 uses index 2, frame 2
                                // uses index 1.
                                case 3:
                                    if(frame == 0) {
                                        g.drawImage(playerImages[2], drawX + 4, drawY + 4, 0x21);
                                        g.drawImage(downImages[0], drawX, drawY, 0x21);
                                    g.drawImage(crossImage, drawX, drawY, 0x21);
                                    } else {
                                        g.drawImage(playerImages[1], drawX, drawY, 0x21);
                                        g.drawImage(downImages[1 + frame % 2], drawX, drawY, 0x21);
                                    }
                                    
                                    drawStep(g, drawX, drawY - 130, game.sprites[spriteIndex].timer);
                                    drawPopup(g, drawX, drawY - 80, game.sprites[spriteIndex].timer++);
                                    break;
                            }
                            break;
                            
                        default:
                            switch(game.sprites[spriteIndex].state) {
                                // States 0 and 1 share the base pose. State 1 draws the horizontal
                                // move frames and state 0 the vertical ones; each array holds
                                // nine, so frame must be 0 to 8.
                                case 0:
                                case 1:
                            g.drawImage(playerImages[0], drawX + 4, drawY + 4, 0x21);
                                    if(game.sprites[spriteIndex].state == 1) {
                                g.drawImage(redMoveH[frame], drawX, drawY, 33);
                            } else {
                                g.drawImage(redMoveV[frame], drawX, drawY, 33);
                                    }
                                    break;
                                    
                                case 2: // Jump
                                    // Frames 0 to 5, 8 and 9 each pick a pose; frames 6 and 7 and
                                    // any other value draw nothing. State 2 draws no step marker
                                    // or popup, and footY is still stored.
                                    switch(frame) {
                                        case 0:
                                    g.drawImage(playerImages[0], drawX + 4, drawY + 4, 0x21);
                                            g.drawImage(jumpImages[0], drawX, drawY, 0x21);
                                            break;
                                            
                                        case 1:
                                    g.drawImage(playerImages[1], drawX + 4, drawY + 4, 0x21);
                                            g.drawImage(jumpImages[1], drawX, drawY - 30, 0x21);
                                            break;
                                            
                                        case 2:
                                            // The raised offsets trace an arc: 30 pixels above
                                            // base at frame 1, 85 at frame 2, 75 at frame 3, and
                                            // 85 again while swinging at frames 4 and 5.
                                            g.drawImage(jumpImages[2], drawX, drawY - 60 - 10 - 15, 0x21);
                                    g.drawImage(playerImages[2], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 3:
                                            g.drawImage(jumpImages[1], drawX, drawY - 60 - 15, 0x21);
                                    g.drawImage(playerImages[2], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 4:
                                        case 5:
                                            // frame % 2 picks swingImages[0] at frame 4 and
                                            // swingImages[1] at frame 5.
                                            g.drawImage(swingImages[frame % 2], drawX, drawY - 60 - 10 - 15, 0x21);
                                    g.drawImage(playerImages[2], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 8:
                                            g.drawImage(playerImages[1], drawX + 4, drawY + 4, 0x21);
                                            g.drawImage(jumpImages[1], drawX, drawY - 30, 0x21);
                                            break;
                                            
                                        case 9:
                                            g.drawImage(playerImages[2], drawX + 4, drawY + 4, 0x21);
                                            g.drawImage(jumpImages[0], drawX, drawY, 0x21);
                                            break;
                                    }
                                    break;
                                    
                                case 3:
                                    switch(frame) {
                                        case 0:
                                            // frame is 0 in this case, so 15 * (4 - frame) is a
                                            // 60-pixel lift.
                                            g.drawImage(landImages[0], drawX, drawY - 15 * (4 - frame), 0x21);
                                    g.drawImage(playerImages[1], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 1:
                                            g.drawImage(landImages[0], drawX, drawY - 30, 0x21);
                                    g.drawImage(playerImages[0], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 2:
                                            g.drawImage(landImages[0], drawX, drawY, 0x21);
                                    g.drawImage(playerImages[0], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                    g.drawImage(playerImages[0], drawX + 4, drawY + 4, 0x21);
                                            // Frames 3 and 5 show the second hit and land images,
                                            // and frames 4 and 6 show the first, so the two poses
                                            // alternate every frame.
                                            if(frame == 5 || frame == 3) {
                                    g.drawImage(redHitImages[1], drawX, drawY + 5 + 20, 0x21);
                                    g.drawImage(landImages[1], drawX, drawY + 5 + 10, 0x21);
                                            } else if(frame == 4 || frame == 6) {
                                                g.drawImage(redHitImages[0], drawX, drawY + 10 + 20, 0x21);
                                                g.drawImage(landImages[0], drawX, drawY + 20, 0x21);
                                            }
                                            break;
                                            
                                        case 7:
                                            g.drawImage(playerImages[0], drawX, drawY + 4, 0x21);
                                            g.drawImage(landImages[0], drawX, drawY + 20, 0x21);
                                            break;
                                            
                                // This default belongs to the frame switch, so it covers negative
                                // frames and any frame above 7. Frame -3 or lower draws the jump
                                // pose 60 pixels up; all other frames draw the pose 70 up. Both
                                // get the shockwave above.
                                default:
                                            if(frame <= -3) {
                                                g.drawImage(jumpImages[1], drawX, drawY - 60, 0x21);
                                                g.drawImage(shockwaveImage, drawX, drawY - 60 - 50 - 5, 0x21);
                                            } else {
                                                g.drawImage(jumpImages[2], drawX, drawY - 60 - 10, 0x21);
                                                g.drawImage(shockwaveImage, drawX - 2, drawY - 60 - 10 - 35 - 7, 0x21);
                                            }
                                            g.drawImage(playerImages[2], drawX + 4, drawY + 4, 0x21);
                                            break;
                                    }
                                    
                                    // Unlike state 2, state 3 draws the step marker and score
                                    // popup, placed 160 and 110 pixels above the base.
                                    drawStep(g, drawX, drawY - 60 - 50 - 5 - 45, game.sprites[spriteIndex].timer);
                                    drawPopup(g, drawX, drawY - 60 - 50, game.sprites[spriteIndex].timer++);
                                    break;
                                    
                                // Negative frames show a jump with the cross 80 pixels above.
                                // Frames 0 to 3 bring swordImages[0] down 15 pixels per frame,
                                // from 60 above at frame 0 to 15 above at frame 3. Later frames
                                // alternate swordImages[1] at even values and swordImages[2] at
                                // odd values.
                                case 4:
                                    if(frame < 0) {
                                        if(frame <= -3) {
                                            g.drawImage(jumpImages[1], drawX, drawY - 60, 0x21);
                                        } else {
                                            g.drawImage(jumpImages[2], drawX, drawY - 60 - 10, 0x21);
                                        }
                                        
                                        g.drawImage(playerImages[2], drawX, drawY + 4, 0x21);
                                        g.drawImage(crossImage, drawX, drawY - 60 - 20, 0x21);
                                    } else if(frame <= 3) {
                                        // Frames 0 and 1 use the third base pose, and frames 2 and
                                        // 3 use the second.
                                        if(frame <= 1) {
                                            g.drawImage(playerImages[2], drawX, drawY + 4, 0x21);
                                        } else {
                                            g.drawImage(playerImages[1], drawX, drawY + 4, 0x21);
                                        }
                                        
                                        g.drawImage(swordImages[0], drawX, drawY - 60 + 15 * frame, 0x21);
                                    } else {
                                        g.drawImage(playerImages[0], drawX, drawY + 4, 0x21);
                                        g.drawImage(swordImages[frame % 2 + 1], drawX, drawY, 0x21);
                                    }
                                    
                                    drawStep(g, drawX, drawY - 60 - 50 - 5 - 45, game.sprites[spriteIndex].timer);
                                    drawPopup(g, drawX, drawY - 60 - 50, game.sprites[spriteIndex].timer++);
                                    break;
                                    
                                // Frame 0 shows a shockwave jump, frame 1 a landing, and frames 2
                                // and 3 the hit poses; any other frame, including negatives, falls
                                // to the resting land pose.
                                case 5:
                                    switch(frame) {
                                        case 0:
                                            g.drawImage(jumpImages[2], drawX, drawY - 20, 0x21);
                                            g.drawImage(shockwaveImage, drawX - 2, drawY - 20 - 35 - 7, 0x21);
                                            g.drawImage(playerImages[2], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 1:
                                            g.drawImage(landImages[0], drawX, drawY - 10, 0x21);
                                            g.drawImage(playerImages[1], drawX + 4, drawY + 4, 0x21);
                                            break;
                                            
                                        case 2:
                                        case 3:
                                            g.drawImage(playerImages[0], drawX + 4, drawY + 4, 0x21);
                                            if(frame == 3) {
                                                g.drawImage(redHitImages[1], drawX, drawY + 5 + 20, 0x21);
                                                g.drawImage(landImages[1], drawX, drawY + 5 + 10, 0x21);
                                            } else if(frame == 2) {
                                                g.drawImage(redHitImages[0], drawX, drawY + 10 + 20, 0x21);
                                                g.drawImage(landImages[0], drawX, drawY + 20, 0x21);
                                            }
                                            break;
                                            
                                        default:
                                            g.drawImage(playerImages[0], drawX, drawY + 4, 0x21);
                                            g.drawImage(landImages[0], drawX, drawY + 20, 0x21);
                                            break;
                                    }
                                    
                                    // States 5 and 6 place the marker 130 pixels and the popup 60
                                    // pixels above the base, lower than in states 3 and 4.
                                    drawStep(g, drawX, drawY - 60 - 50 - 5 - 15, game.sprites[spriteIndex].timer);
                                    drawPopup(g, drawX, drawY - 60, game.sprites[spriteIndex].timer++);
                                    break;
                                    
                                // Frame 0 shows a jump with the cross and frame 1 the first sword
                                // image. Later frames alternate swordImages[2] at odd values and
                                // swordImages[1] at even values.
                                case 6:
                                    switch(frame) {
                                        case 0:
                                            g.drawImage(jumpImages[2], drawX, drawY - 10, 0x21);
                                            g.drawImage(playerImages[1], drawX, drawY + 4, 0x21);
                                            g.drawImage(crossImage, drawX, drawY - 20, 0x21);
                                            break;
                                            
                                        case 1:
                                            g.drawImage(playerImages[1], drawX, drawY + 4, 0x21);
                                            g.drawImage(swordImages[0], drawX, drawY - 10, 0x21);
                                            break;
                                            
                                        default:
                                            g.drawImage(playerImages[0], drawX, drawY + 4, 0x21);
                                            g.drawImage(swordImages[frame % 2 + 1], drawX, drawY, 0x21);
                                            break;
                                    }
                                    
                                    drawStep(g, drawX, drawY - 60 - 50 - 5 - 15, game.sprites[spriteIndex].timer);
                                    drawPopup(g, drawX, drawY - 60, game.sprites[spriteIndex].timer++);
                                    break;
                            }
                            break;
                    }
                    
                    // Store sprite feet Y
                    game.sprites[spriteIndex].footY = drawY + 4;
                    break;
            }
        }

        // Hero
        drawX = game.paddleX;
        // The hero is drawn at the paddle position after all sprites, so no sprite covers it. The
        // head goes 15 pixels right of the body and is drawn first, so the body overlaps it.
        drawY = game.paddleY;
        frame = game.hero.frame;
        g.drawImage(headImage, drawX + 15, drawY, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(heroImages[frame], drawX, drawY, Graphics.BOTTOM | Graphics.LEFT);
        
        // Draw score
        drawDigits(g, countImages, 2, 2, game.score, 7, 0);
                // The best score sits near the right edge, with the time to its left split into
                // minutes (timeLeft/60) and seconds (timeLeft%60). Example: timeLeft 125 gives
                // minutes 2 and seconds 5, which drawDigits shows with leading zeros as 02 and 05.
                drawDigits(g, countImages, GameResources.screenWidth - 8 - 20, 2, game.bestScore, 7, 0);
                g.drawImage(separatorImage, GameResources.screenWidth - 30 + 3, 2, Graphics.RIGHT | Graphics.TOP);
        drawDigits(g, countImages, GameResources.screenWidth - 50 + 3 - 20, 2, game.timeLeft%60, 7, 0);
                g.drawImage(separatorImage, GameResources.screenWidth - 68 + 3, 2, Graphics.RIGHT | Graphics.TOP);
        drawDigits(g, countImages, GameResources.screenWidth - 85 + 3 -25, 2, game.timeLeft/60, 7, 0);
        
        // Draw center image when the stage is -2
        if(game.stage == -2) {
            // Stage -2 is the only stage value that shows centerImage.
            g.drawImage(centerImage, GameResources.screenWidth / 2, GameResources.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        
        // Draw level-up bonus
        if(game.levelUpFlag >= 1 && game.levelUpFlag <= 25) {
            // Each paint with levelUpFlag between 1 and 25 shows the bonus and increments the
            // flag. Once the flag is set to 1, the bonus stays up for 25 paints, then stops when
            // the flag reaches 26.
            g.drawImage(bonusImage, GameResources.screenWidth / 2, GameResources.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            ++game.levelUpFlag;
        }
        
        // Draw collect score popup
        if(game.collected) {
            // The collect popup uses sprites[0].timer. The paint that draws it at timer 29 leaves
            // the timer at 30 and then calls resetBall in that same paint.
            drawPopup(g, GameResources.screenWidth / 2, 50, game.sprites[0].timer++);
            if(game.sprites[0].timer >= 30) {
                game.resetBall();
            }
        }
    }
    
    // Draw the step marker rising with the popup timer
    private void drawStep(Graphics g, int x, int y, int popup) {
        // The marker rises one pixel per timer step and swaps between its two images on odd and
        // even values, so it blinks while climbing; at 35 and above nothing is drawn.
        if (popup < 35) {
                g.drawImage(stepImages[popup % 2], x, y-popup, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Shows plus30Image while game.phase is 1 and plus50Image otherwise, rising one pixel per
     * step. Once popup reaches 30 it writes phase 0, so popups drawn after that pick plus50Image
     * unless phase becomes 1 again.
     */
    private void drawPopup(Graphics g, int x, int y, int popup) {
        if(popup < 30) {
            g.drawImage(game.phase == 1 ? plus30Image : plus50Image, x, y-popup, Graphics.HCENTER | Graphics.TOP);
        } else {
            game.phase = 0;
        }
    }

    /**
     * Draws the ball, sprite 0, in one of three sizes with its shadow, and stores a foot position
     * for it, overwriting the shared drawX, drawY and frame. Ball images use 0x24, LEFT | BOTTOM,
     * so drawX is the left edge.
     */
    private void drawTrack(Graphics g) {
        drawX = game.sprites[0].x;
        drawY = game.sprites[0].y;
        frame = game.sprites[0].frame;
        
        int offset = 0;

        if(game.slopeB != 0) {
            // The offset is slopeA/slopeB times the horizontal distance from bounceX, in integer
            // math truncated toward zero; a slopeB of 0 leaves it at 0 and avoids the division.
            // Example: slopeA 1, slopeB 2, bounceX 100 and the ball at x 60 give 20.
            offset = game.slopeA * (game.bounceX - drawX) / game.slopeB;
        }
        
        // State 1 skips the size choice and pins the shadow near the bottom. Other states pick the
        // size from bounceY minus |offset|: below a third of the screen height the near frames,
        // below half the height plus 30 the mid frames, otherwise the far frames. With a 320-pixel
        // screen the cut points are 106 and 190.
        if(game.sprites[0].state != 1) {
            // Draw ball
            if(game.bounceY - Math.abs(offset) < GameResources.screenHeight / 3) {
                // near ball
                g.drawImage(nearImages[frame], drawX, drawY, 0x24);
            } else if(game.bounceY - Math.abs(offset) < GameResources.screenHeight / 2 + 30) {
                // mid ball
                g.drawImage(midImages[frame], drawX, drawY, 0x24);
            } else {
                // far ball
                g.drawImage(farImages[frame], drawX, drawY, 0x24);
            }
            
            // Draw ball shadow
            if(game.slopeB != 0) {
                // Recomputes the same slope term. wallSide 2 then subtracts it from bounceY and
                // wallSide 1 adds it; any other wallSide leaves the raw slope term as the shadow's
                // y.
                offset = game.slopeA * (game.bounceX - drawX) / game.slopeB;
            }
            if(game.wallSide == 2) {
                offset = game.bounceY - offset;
            } else if(game.wallSide == 1) {
                offset = game.bounceY + offset;
            }
            
            // The shadow is drawn, and shadowY updated, only when that y exceeds 110; otherwise
            // shadowY keeps its last value. Example: bounceY 150, slope term 20 and wallSide 2
            // give y 130, so the shadow is drawn there.
            if(offset > 110) {
                g.drawImage(shadowImage, drawX, offset, 0x24);
                game.shadowY = offset;
            }
        } else {
            // Draw ball with its shadow near the bottom
            g.drawImage(farImages[frame], drawX, drawY, 0x24);
            // Here offset still holds the slope term from above, so the footY stored next comes
            // from it rather than from the shadow's fixed y.
            g.drawImage(shadowImage, drawX, GameResources.screenHeight - 35, 0x24);
        }
        
        // Store sprite feet Y
        game.sprites[0].footY = offset + 10;
    }

    /**
     * Draws a non-negative value with one image per decimal digit, each centered and spaced two
     * digitWidths apart, with the first digit centered at startX + digitWidth. Values 0 to 9 get a
     * leading zero. offset shifts the number left by multiples of digitWidth, and every call in
     * this class passes 0.
     */
    public static void drawDigits(Graphics g, Image[] digitImages, int startX, int baseY, int value, int digitWidth, int offset) {
        int originalValue = value;
        int digitCount = 0;

        // Counts the decimal digits first by repeated division, then restores value for drawing.
        if (value != 0) {
        while (value > 0) {
            value /= 10;
                digitCount++;
            }
            value = originalValue;

            if (originalValue < 10) {
                // With offset 0 this is startX + digitWidth. The zero image goes there and the
                // digit two widths to its right, so 5 draws as 05.
                int adjustedStartX = startX + digitWidth - ((digitCount * offset) << 1) * digitWidth;
                g.drawImage(digitImages[0], adjustedStartX, baseY, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(digitImages[value], adjustedStartX + digitWidth * 2, baseY, Graphics.HCENTER | Graphics.TOP);
        } else {
                int power = 1;
                // Moves startX to the center of the last digit, startX + (2n - 1) * digitWidth for
                // n digits, and the loop steps left from it. Example: 345 with width 7 adds 35, so
                // the digits land at +7, +21 and +35.
                startX += ((digitCount << 1) * digitWidth - digitWidth) - (digitCount * offset) * digitWidth;

                for(int i = 1; i <= digitCount; i++) {
                    // Builds power = 10^(n - i), the place value of the i-th digit from the left:
                    // 100, then 10, then 1 for a three-digit value.
                    for(int j = 1; j < digitCount - (i - 1); j++) {
                power *= 10;
            }

                    g.drawImage(digitImages[value / power], startX + ((i - digitCount) << 1) * digitWidth, 
                            baseY, Graphics.HCENTER | Graphics.TOP);
                // Dropping the leading digit and resetting power lets the next pass rebuild the
                // next smaller place value.
                value %= power;
                power = 1;
            }
            }
        } else {
            // value is 0 here, so both images are digit 0 and the result reads 00.
            int adjustedStartX = startX - (offset << 1) * digitWidth;
            g.drawImage(digitImages[0], adjustedStartX + digitWidth, baseY, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(digitImages[value], adjustedStartX + digitWidth * 3, baseY, Graphics.HCENTER | Graphics.TOP);
        }
    }
    
    // Initialize image resources
    public final void init() {
        // Logs, then loads images; calling it again before release only logs.
        System.out.println("Image init...");
        loadImages();
    }
    
    // Load image resources
    public final void loadImages() {
        // Loading runs only when not already loaded, so repeated calls reuse the same images until
        // release clears the flag.
        if(!resourcesLoaded) {
            shockwaveImage = GameResources.loadImage("/p/zs");
            crossImage = GameResources.loadImage("/p/zx");
            shadowImage = GameResources.loadImage("/fs");
            stripImage = GameResources.loadImage("/ft");
            backgroundImage = GameResources.loadImage("/gbg");
            barImage = GameResources.loadImage("/bar");

            headImage = GameResources.loadImage("/hs");
            separatorImage = GameResources.loadImage("/sc/d");
            plus30Image = GameResources.loadImage("/+30");
            plus50Image = GameResources.loadImage("/+50");

            bonusImage = GameResources.loadImage("/bns");
            
            // Step images
            stepImages = new Image[2];
            // loopIndex is a field reused as the counter by every loop in this method.
            for(loopIndex = 0; loopIndex < stepImages.length; ++loopIndex) {
                stepImages[loopIndex] = GameResources.loadImage("/st" + loopIndex);
            }
            
            // Hero images
            heroImages = new Image[3];
            for(loopIndex = 0; loopIndex < heroImages.length; ++loopIndex) {
                heroImages[loopIndex] = GameResources.loadImage("/h" + loopIndex);
            }
            
            // Far ball images
            farImages = new Image[6];
            for(loopIndex = 0; loopIndex < farImages.length; ++loopIndex) {
                farImages[loopIndex] = GameResources.loadImage("/f" + loopIndex);
            }
            
            // Mid ball images
            midImages = new Image[6];
            for(loopIndex = 0; loopIndex < midImages.length; ++loopIndex) {
                // Mid frames come from /f10 to /f15 and near frames from /f20 to /f25, beside the
                // far frames /f0 to /f5.
                midImages[loopIndex] = GameResources.loadImage("/f1" + loopIndex);
            }
            
            // Near ball images
            nearImages = new Image[6];
            for(loopIndex = 0; loopIndex < nearImages.length; ++loopIndex) {
                nearImages[loopIndex] = GameResources.loadImage("/f2" + loopIndex);
            }
            
            // Player images
            playerImages = new Image[3];
            for(loopIndex = 0; loopIndex < playerImages.length; ++loopIndex) {
                playerImages[loopIndex] = GameResources.loadImage("/p/s" + loopIndex);
            }
            
            // Horizontal move images
            redMoveH = new Image[9];
            for(loopIndex = 0; loopIndex < redMoveH.length; ++loopIndex) {
                // Files are numbered from 1, so array index i loads file i + 1; the rise, fall and
                // down loops below follow the same scheme.
                redMoveH[loopIndex] = GameResources.loadImage("/p/mv/" + (loopIndex + 1));
            }
            
            // Vertical move images
            redMoveV = new Image[9];
            for(loopIndex = 0; loopIndex < redMoveV.length; ++loopIndex) {
                redMoveV[loopIndex] = GameResources.loadImage("/p/mv/y" + (loopIndex + 1));
            }
            
            // Swing images
            swingImages = new Image[2];
            for(loopIndex = 0; loopIndex < swingImages.length; ++loopIndex) {
                swingImages[loopIndex] = GameResources.loadImage("/p/p2/s" + loopIndex);
            }
            
            // Rise images
            riseImages = new Image[3];
            for(loopIndex = 0; loopIndex < riseImages.length; ++loopIndex) {
                riseImages[loopIndex] = GameResources.loadImage("/rh/1-" + (loopIndex + 1));
            }
            
            // Fall images
            fallImages = new Image[2];
            for(loopIndex = 0; loopIndex < fallImages.length; ++loopIndex) {
                fallImages[loopIndex] = GameResources.loadImage("/rh/fall" + (loopIndex + 1));
            }
            
            // Down images
            downImages = new Image[3];
            for(loopIndex = 0; loopIndex < downImages.length; ++loopIndex) {
                downImages[loopIndex] = GameResources.loadImage("/rh/down" + (loopIndex + 1));
            }
            
            // Jump images
            jumpImages = new Image[4];
            for(loopIndex = 0; loopIndex < jumpImages.length; ++loopIndex) {
                jumpImages[loopIndex] = GameResources.loadImage("/p/p2/j" + loopIndex);
            }
            
            // Landing images
            landImages = new Image[2];
            for(loopIndex = 0; loopIndex < landImages.length; ++loopIndex) {
                landImages[loopIndex] = GameResources.loadImage("/p/p2/l" + loopIndex);
            }
            
            // Hit images
            redHitImages = new Image[2];
            for(loopIndex = 0; loopIndex < redHitImages.length; ++loopIndex) {
                redHitImages[loopIndex] = GameResources.loadImage("/p/d" + loopIndex);
            }
            
            // Sword images
            swordImages = new Image[3];
            for(loopIndex = 0; loopIndex < swordImages.length; ++loopIndex) {
                swordImages[loopIndex] = GameResources.loadImage("/p/p2/a" + loopIndex);
            }
            
            // Score digit images
            countImages = new Image[10];
            for(loopIndex = 0; loopIndex < countImages.length; ++loopIndex) {
                // Loaded so that the index equals the digit, as drawDigits expects.
                countImages[loopIndex] = GameResources.loadImage("/sc/" + loopIndex);
            }
            
            resourcesLoaded = true;
        }
    }
    
    // Release image resources
    public final void release() {
        // Drops every image reference and clears resourcesLoaded, so the next loadImages reloads
        // them all; paint needs these images, so loadImages must run again before the next paint.
        // centerImage, overlayImage and font are left as they are.
        countImages = null;
        swordImages = null;
        redHitImages = null;

        swingImages = null;
        fallImages = null;
        riseImages = null;
        downImages = null;
        jumpImages = null;
        landImages = null;
        playerImages = null;
        stepImages = null;
        nearImages = null;
        midImages = null;
        farImages = null;
        heroImages = null;
        redMoveH = null;
        redMoveV = null;
        bonusImage = null;
        plus50Image = null;
        plus30Image = null;
        separatorImage = null;
        headImage = null;
        barImage = null;
        crossImage = null;
        shockwaveImage = null;
        backgroundImage = null;
        stripImage = null;
        shadowImage = null;
        resourcesLoaded = false;
        System.out.println("release...");
    }
}

/*
 * Drives the game's full-screen front end: a loading bar, an intro screen, the main menu, an
 * in-game submenu, scrolling instructions with a looping demo chase, a top-score table and an
 * about screen. paint picks what to draw from the string field state, and each call advances that
 * screen's animation by one step. keyPressed moves menuIndex, sets scrollDir and switches state or
 * hands the display to game.gameCanvas, whose fields it reads for sprites and sound and writes to
 * start or reset a game. The first loading frame starts a thread that runs run() to load the
 * screen images. A static array of snowflakes is drawn on every screen after loading.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowMazeCanvas extends FullCanvas
    implements Runnable
{

    /**
     * Sets every screen and demo counter to its start value, loads the logo that the loading
     * screen needs at once, and fills the shared snowflake array. The other images load later, on
     * the thread started by the first paint.
     */
    SnowMazeCanvas(Christmas_a_maze_N60 midlet)
    {
        // Starting in "loading" makes the first paint draw the progress bar and start the image
        // loader.
        state = "loading";
        menuIndex = 0;
        progress = 0;
        scrollDir = 0;
        frameCount = 0;
        aboutLines = new String[] {
            " www.northpine.example", " (c) 2007 NorthPine", " All Rights Reserved.", "", "NorthPine Presents", "Chrismas A Maze", 
            "", "In case of technical", "problems, please", "contact NorthPine at", "support@northpine.example", ""
        };
        instructionLines = new String[] {
            "The gifts are", "scattered all", " around the maze .", " ", "Collect all the", "gifts, to go", 
            "onto the next", "level .", " ", "Use 2,4,8,6 or D", "pad to move around .", "  ", 
            "Avoid the Snowmen .", " ", "Collect the Gifts", "located at the", "corners of the", "maze to stun", 
            " the Snowmen .", "Walk over them", "when they are", "stunned to get", " rid of them ."
        };
        // The Snowflake objects draw from this generator, so it must exist before the loop below
        // creates them.
        random = new Random();
        game = midlet;
        width = getWidth();
        height = getHeight();
        TextDrawer.init();
        text = new TextRenderer();
        // Demo start: the player just off the left edge at x -24 and the gift at (144, 170). The
        // same values are set again when the demo loops and when Instructions is chosen.
        snowmanY = 160;
        popupY = 160;
        aniFrame = 0;
        playerX = -24;
        playerY = 160;
        giftX = 144;
        giftY = 170;
        phase = 0;
        for(int i = 0; i < 4; i++)
        {
            // Snowmen line up 25 px apart off the left edge: x -60, -85, -110 and -135 for i =
            // 0..3.
            snowmanX[i] = -(60 + 25 * i);
            snowmanState[i] = 0;
            popupDone[i] = 0;
            vanishFrame[i] = 0;
        }

        try
        {
            // A failed load leaves logo null and is ignored here.
            logo = Image.createImage("/fuguLogo.png");
        }
        catch(Exception ex) { }
        // snowflakes is static, so the null check creates the 100 flakes only once and a later
        // canvas reuses them. Each Snowflake is an inner object and keeps using the random, images
        // and tick of the canvas that created it.
        for(int i = 0; i < 100; i++)
        {
            if(snowflakes[i] == null)
                snowflakes[i] = new Snowflake();
        }
    }

    // A pair of flakes falling down the screen; every few frames they pick
    // at random whether to fall straight or drift right or left.
    final class Snowflake
    {

        Snowflake()
        {
            counter = 0;
            // The remainder of a negative nextInt is negative, hence Math.abs. y1 starts 0..204 px
            // above the top, and x1 0..174.
            y1 = -Math.abs(random.nextInt() % 205);
            x1 = Math.abs(random.nextInt() % 175);
            y2 = -Math.abs(random.nextInt() % 205);
            x2 = Math.abs(random.nextInt() % 175);
        }

        /**
         * Draws both flakes centred (anchor 3) at their current spots, then moves them one step.
         * Movement is per call, so flakes fall faster when paint runs more often.
         */
        final void draw(Graphics graphics)
        {
            graphics.drawImage(snowflake1, x1, y1, 3);
            graphics.drawImage(snowflake2, x2, y2, 3);
            // A new drift is drawn every sixth call, once counter has climbed from 0 to 5. Before
            // the first draw choice is still 0, so a new flake falls straight for its first five
            // steps.
            if(counter >= 5)
            {
                choice = Math.abs(random.nextInt() % 3);
                counter = 0;
            }
            if(choice == 0)
                direction = 1;
            else
            if(choice == 1)
                direction = 2;
            else
            if(choice == 2)
                direction = 3;
            // Direction 1 drops each flake 1 to 3 px per call. Directions 2 and 3 drop them 1 px
            // only when tick is even, and slide them 1 px right or left.
            if(direction == 1)
            {
                y1 += 1 + Math.abs(random.nextInt() % 3);
                y2 += 1 + Math.abs(random.nextInt() % 3);
            } else
            if(direction == 2)
            {
                if(Math.abs(random.nextInt() % 2) == 0)
                {
                    if(tick % 2 == 0)
                    {
                        y1++;
                        y2++;
                    }
                } else
                if(tick % 2 == 0)
                {
                    y1++;
                    y2++;
                }
                // x is clamped to 2..174, the same span new flakes are placed in.
                if(x1 < 174)
                    x1++;
                if(x2 < 174)
                    x2++;
            } else
            if(direction == 3)
            {
                if(Math.abs(random.nextInt() % 2) == 0)
                {
                    if(tick % 2 == 0)
                    {
                        y1++;
                        y2++;
                    }
                } else
                if(tick % 2 == 0)
                {
                    y1++;
                    y2++;
                }
                if(x1 > 2)
                    x1--;
                if(x2 > 2)
                    x2--;
            }
            counter++;
            // Once a flake falls below y 200 it starts over at a new random spot above the top, so
            // the 100 flakes keep the snow going without new objects.
            if(y1 > 200)
            {
                y1 = -Math.abs(random.nextInt() % 205);
                x1 = Math.abs(random.nextInt() % 175);
            }
            if(y2 > 200)
            {
                y2 = -Math.abs(random.nextInt() % 205);
                x2 = Math.abs(random.nextInt() % 175);
            }
        }

        /**
         * Centre point of the first flake. x2 and y2 place the second one, which moves by its own
         * random fall but with the same drift.
         */
        int x1;
        int x2;
        int y1;
        int y2;
        /**
         * Counts calls since the last drift choice. It is reset at 5.
         */
        int counter;
        int direction;
        /**
         * Random 0..2, mapped to direction 1..3 above.
         */
        int choice;
    }

    /**
     * Loads the images for the intro, scroll arrows, menu background and snowflakes off the paint
     * thread. The loads share one try, so a failure skips every image after it and is only
     * printed.
     */
    public final void run()
    {
        try
        {
            introImage = Image.createImage("/intro.png");
            arrowUp = Image.createImage("/arrup.png");
            arrowDown = Image.createImage("/arrdown.png");
            background = Image.createImage("/screen.png");
            snowflake1 = Image.createImage("/snow1.png");
            snowflake2 = Image.createImage("/snow2.png");
            System.out.println("images loaded");
        }
        catch(Exception ex)
        {
            System.out.println("Exception caught " + ex);
        }
    }

    /**
     * Menu button images are loaded each time the canvas is shown.
     */
    public final void showNotify()
    {
        try
        {
            menuBtn = Image.createImage("/menu_btn.png");
            menuBtnOver = Image.createImage("/menu_btn_over.png");
        }
        catch(Exception ex) { }
    }

    /**
     * Dropping the button images when the canvas is hidden lets them be collected while the game
     * screen is up. showNotify loads them again.
     */
    public final void hideNotify()
    {
        menuBtn = null;
        menuBtnOver = null;
    }

    /**
     * Draws one frame of the current state and advances that state's counters. The loading,
     * instruction and about screens also change state, phase or scroll position here, so the
     * amount painted decides how fast they move.
     */
    public final void paint(Graphics graphics)
    {
        // The Nokia DirectGraphics wrapper is fetched for this frame's Graphics. The demo uses it
        // for horizontally flipped sprites.
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        // frameCount drives the blinking of the scroll arrows, the gift and the stunned snowman.
        frameCount++;
        if(state.equals("loading"))
        {
            // Only the first loading frame, with progress still 0, starts the loader thread.
            if(progress == 0)
                new Thread(this).start();
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, width, height);
            graphics.drawImage(logo, width / 2, height / 2, 3);
            graphics.setColor(0xff, 0xff, 0xff);
            // The bar is 105 px wide at (39, 192). The blue part is progress pixels long.
            graphics.fillRect(39, 192, 105, 4);
            graphics.setColor(0, 0, 255);
            graphics.fillRect(39, 192, progress, 4);
            // The bar grows 5 px per frame, so the loading screen lasts 21 frames, 0 to 100,
            // before switching to the intro. It counts frames and does not wait for run() to
            // finish.
            progress += 5;
            if(progress >= 105)
                state = "intro";
        } else
        if(state.equals("intro"))
        {
            // Music is started on every intro frame while sound is on. Any error is caught and
            // printed so the intro keeps drawing.
            if(game.gameCanvas.soundOn)
                try
                {
                    game.musicPlayer.start();
                }
                catch(Exception ex)
                {
                    System.out.println("exception caught");
                }
            // progress now cycles 0..10. Its first intro value, 106, is over 10 and drops straight
            // back to 0.
            progress++;
            graphics.drawImage(introImage, 0, 0, 20);
            // Drawing a flake throws when its image is null, for example while the loader thread
            // is still running. The catch lets the frame go on without the remaining flakes.
            try
            {
                for(int i = 0; i < 100; i++)
                    snowflakes[i].draw(graphics);

            }
            catch(Exception ex) { }
            if(progress > 10)
                progress = 0;
        } else
        if(state.equals("submenu"))
        {
            graphics.drawImage(background, 0, 0, 20);
            try
            {
                for(int i = 0; i < 100; i++)
                    snowflakes[i].draw(graphics);

            }
            catch(Exception ex) { }
            // Menu rows are 16 px apart with the first button top at y 94. Row 2, for example, has
            // its button at y 126 and its text at y 130.
            for(int i = 0; i < subMenuItems.length; i++)
            {
                if(i == menuIndex)
                {
                    // The selected row gets the highlighted button and font. Anchor 17 centres the
                    // button horizontally on its x, and text anchor 20 starts the text at its
                    // top-left.
                    graphics.drawImage(menuBtnOver, width / 2 - 40, 95 + i * 16 - 1, 17);
                    TextDrawer.drawText(graphics, subMenuItems[i], width / 2 - 40, 95 + i * 16 + 3, 20, 0, TextDrawer.highlightFont);
                } else
                {
                    graphics.drawImage(menuBtn, width / 2 - 40, 95 + i * 16 - 1, 17);
                    TextDrawer.drawText(graphics, subMenuItems[i], width / 2 - 40, 95 + i * 16 + 3, 20, 0, TextDrawer.normalFont);
                }
                graphics.setClip(0, 0, width, height);
            }

            graphics.setClip(0, 0, width, height);
        } else
        if(state.equals("menu"))
        {
            // The intro picture is dropped on reaching the menu, freeing it for collection.
            introImage = null;
            if(game.gameCanvas.soundOn)
                try
                {
                    game.musicPlayer.stop();
                }
                catch(Exception ex)
                {
                    System.out.println("exception caught");
                }
            graphics.setColor(0xff, 0, 0);
            graphics.fillRect(0, 0, width, height);
            graphics.drawImage(background, width / 2, height / 2, 3);
            try
            {
                for(int i = 0; i < 100; i++)
                    snowflakes[i].draw(graphics);

            }
            catch(Exception ex) { }
            // Once a game has begun, the first item reads "Continue" for a game in progress or
            // "Play Again" after game over. The select handler resets the game only in the second
            // case.
            if(game.gameCanvas.started == 1 && game.gameCanvas.gameOver == 0)
                mainMenuItems[0] = "Continue";
            else
            if(game.gameCanvas.started == 1 && game.gameCanvas.gameOver == 1)
                mainMenuItems[0] = "Play Again";
            for(int i = 0; i < mainMenuItems.length; i++)
            {
                if(i == menuIndex)
                {
                    graphics.drawImage(menuBtnOver, width / 2 - 40, 95 + i * 16 - 1, 17);
                    TextDrawer.drawText(graphics, mainMenuItems[i], width / 2 - 40, 95 + i * 16 + 3, 20, 0, TextDrawer.highlightFont);
                } else
                {
                    graphics.drawImage(menuBtn, width / 2 - 40, 95 + i * 16 - 1, 17);
                    TextDrawer.drawText(graphics, mainMenuItems[i], width / 2 - 40, 95 + i * 16 + 3, 20, 0, TextDrawer.normalFont);
                }
                graphics.setClip(0, 0, width, height);
            }

        } else
        if(state.equals("instruction"))
        {
            int x = width / 2;
            graphics.drawImage(background, 0, 0, 20);
            try
            {
                for(int i = 0; i < 100; i++)
                    snowflakes[i].draw(graphics);

            }
            catch(Exception ex) { }
            graphics.setColor(0xff, 0xff, 0xff);
            graphics.fillRect(0, 140, 176, 100);
            graphics.setColor(0, 0, 0);
            text.drawString(graphics, "Instruction", x, 60, 20, false);
            for(int i = 0; i < instructionLines.length; i++)
                if(75 + i * 15 + scrollOffset > 70 && 75 + i * 15 + scrollOffset < 110)
                    TextDrawer.drawText(graphics, instructionLines[i], x, 75 + i * 15 + scrollOffset + 10, 20, 0, TextDrawer.normalFont);

            // Scrolling is allowed only when the 23 lines (75 + 345 = 420) reach below height -
            // 85. While a key is held the offset moves 5 px per frame, up to 0 at the top and down
            // until the text end is no lower than height - 85. For a 208 px screen that limit is
            // 123, and the offset stops at -300, where 420 - 300 = 120.
            if(75 + instructionLines.length * 15 > height - 75 - 10)
            {
                if(scrollDir == 1)
                {
                    if(scrollOffset < 0)
                        scrollOffset += 5;
                } else
                if(scrollDir == 2 && 75 + instructionLines.length * 15 + scrollOffset > height - 75 - 10)
                    scrollOffset -= 5;
            }
            graphics.setClip(0, 0, width, height);
            if(75 + instructionLines.length * 15 > height - 75 - 10)
            {
                // Each arrow shows only while there is more text in its direction, and blinks off
                // one frame in eight.
                if(scrollOffset < 0 && frameCount % 8 != 0)
                    graphics.drawImage(arrowUp, width / 2, 75, 17);
                if(75 + instructionLines.length * 15 + scrollOffset > height - 75 - 10 && frameCount % 8 != 0)
                    graphics.drawImage(arrowDown, width / 2, height - 75 + 5, 33);
            }
            // Demo animation: in phase 0 the player is chased to the right by the snowmen,
            // in phase 1 the powered-up player runs back and the snowmen vanish on contact.
            if(frameCount % 3 == 0 && phase == 0)
                graphics.drawImage(game.gameCanvas.giftImage, giftX, giftY, 20);
            // playerX starts at -24 and gains 3 per frame. It first passes 140 at 141, after 55
            // steps, and phase 1 begins on the following frame.
            if(phase == 0 && playerX > 140)
                phase = 1;
            else
            if(phase == 0)
            {
                // In phase 0 the snowmen move at the player's 3 px per frame and keep their
                // spacing behind him.
                playerX += 3;
                for(int i = 0; i < 4; i++)
                    snowmanX[i] += 3;

            }
            // Once the player has run back past x -48, everything returns to the start positions
            // and the chase loops.
            if(phase == 1 && playerX < -48)
            {
                phase = 0;
                snowmanY = 160;
                aniFrame = 0;
                playerX = -24;
                playerY = 160;
                giftX = 144;
                giftY = 170;
                phase = 0;
                for(int i = 0; i < 4; i++)
                {
                    snowmanX[i] = -(60 + 25 * i);
                    snowmanState[i] = 0;
                    popupDone[i] = 0;
                }

                popupY = 160;
            } else
            if(phase == 1)
            {
                // Running left at 6 px per frame, the player catches a snowman once playerX <=
                // its x. The catch position is kept in catchX for the points popup. Snowmen not
                // yet caught keep drifting left 1 px per frame.
                playerX -= 6;
                for(int i = 0; i < 4; i++)
                    if(playerX <= snowmanX[i] && snowmanState[i] == 0)
                    {
                        snowmanState[i] = 1;
                        vanishFrame[i] = 0;
                        catchX[i] = snowmanX[i];
                    } else
                    if(snowmanState[i] == 0)
                        snowmanX[i]--;

            }
            if(phase == 0)
            {
                // Shadows sit 22 px below each sprite's y, under the player and each snowman,
                // offset 3 px right for snowmen.
                graphics.drawImage(game.gameCanvas.shadowImage, playerX, playerY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[0] + 3, snowmanY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[1] + 3, snowmanY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[2] + 3, snowmanY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[3] + 3, snowmanY + 22, 20);
                // aniFrame starts at 0, takes the first branch, then cycles 1, 2, 3, 4. In phase 0
                // the images shown are 1, 2, 3, 2 for both the player and the snowmen.
                if(aniFrame <= 1)
                {
                    // In phase 0 every sprite is mirrored to face right. Phase 1 draws them
                    // unflipped with plain Graphics.
                    directGraphics.drawImage(game.gameCanvas.playerImage1, playerX + 2, playerY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage1, snowmanX[0] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage1, snowmanX[1] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage1, snowmanX[2] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage1, snowmanX[3] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else
                if(aniFrame <= 2)
                {
                    directGraphics.drawImage(game.gameCanvas.playerImage2, playerX + 2, playerY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[0] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[1] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[2] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[3] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else
                if(aniFrame <= 3)
                {
                    directGraphics.drawImage(game.gameCanvas.playerImage3, playerX + 2, playerY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage3, snowmanX[0] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage3, snowmanX[1] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage3, snowmanX[2] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage3, snowmanX[3] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                } else
                if(aniFrame <= 4)
                {
                    directGraphics.drawImage(game.gameCanvas.playerImage2, playerX + 2, playerY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[0] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[1] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[2] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                    directGraphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[3] + 2, snowmanY + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                }
                // aniFrame wraps from 4 to 1, never back to 0.
                if(aniFrame == 4)
                    aniFrame = 1;
                else
                    aniFrame++;
            } else
            if(phase == 1)
            {
                // Phase 1 shadows are drawn for all four snowmen, caught ones included, at
                // wherever their x now is.
                graphics.drawImage(game.gameCanvas.shadowImage, playerX, playerY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[0] + 3, snowmanY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[1] + 3, snowmanY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[2] + 3, snowmanY + 22, 20);
                graphics.drawImage(game.gameCanvas.shadowImage, snowmanX[3] + 3, snowmanY + 22, 20);
                if(aniFrame <= 1)
                {
                    graphics.drawImage(game.gameCanvas.playerImage1, playerX + 2, playerY + 2, 20);
                    for(int i = 0; i < 4; i++)
                        if(snowmanState[i] == 0)
                            graphics.drawImage(game.gameCanvas.snowmanImage1, snowmanX[i] + 2, snowmanY + 2, 20);

                } else
                if(aniFrame <= 2)
                {
                    graphics.drawImage(game.gameCanvas.playerImage2, playerX + 2, playerY + 2, 20);
                    for(int i = 0; i < 4; i++)
                        if(snowmanState[i] == 0)
                            graphics.drawImage(game.gameCanvas.snowmanImage2, snowmanX[i] + 2, snowmanY + 2, 20);

                } else
                if(aniFrame <= 3)
                {
                    graphics.drawImage(game.gameCanvas.playerImage3, playerX + 2, playerY + 2, 20);
                    for(int i = 0; i < 4; i++)
                        if(snowmanState[i] == 0)
                            graphics.drawImage(game.gameCanvas.snowmanImage3, snowmanX[i] + 2, snowmanY + 2, 20);

                } else
                if(aniFrame <= 4)
                {
                    graphics.drawImage(game.gameCanvas.playerImage2, playerX + 2, playerY + 2, 20);
                    for(int i = 0; i < 4; i++)
                        if(snowmanState[i] == 0)
                            graphics.drawImage(game.gameCanvas.snowmanImage1, snowmanX[i] + 2, snowmanY + 2, 20);

                }
                // The power image is drawn 5 px up and left of the player on every phase 1 frame.
                graphics.drawImage(game.gameCanvas.powerImage, playerX - 5, playerY - 5, 20);
                if(aniFrame == 4)
                    aniFrame = 1;
                else
                    aniFrame++;
                // Caught snowmen (state 1) run the vanish sequence instead of their walk frames.
                for(int i = 0; i < 4; i++)
                {
                    if(snowmanState[i] == 1)
                    {
                        // Vanish sequence over 15 frames, vanishFrame 0..14. While vanishFrame
                        // <= 5 the stunned image shows only on even frames, and odd frames fall
                        // through to vanishImages[0]. Then come 6-8, 9-11 and 12-14 for the three
                        // vanish images. At 14 the snowman is parked at -500, off screen.
                        // snowmanState stays 1, so it is not drawn again until the reset.
                        if(vanishFrame[i] <= 5 && frameCount % 2 == 0)
                            graphics.drawImage(game.gameCanvas.stunnedImage, snowmanX[i] + 2, snowmanY + 2, 20);
                        else
                        if(vanishFrame[i] <= 8)
                            graphics.drawImage(game.gameCanvas.vanishImages[0], snowmanX[i] + 2, snowmanY + 2, 20);
                        else
                        if(vanishFrame[i] <= 11)
                            graphics.drawImage(game.gameCanvas.vanishImages[1], snowmanX[i] + 2, snowmanY + 2, 20);
                        else
                        if(vanishFrame[i] <= 14)
                            graphics.drawImage(game.gameCanvas.vanishImages[2], snowmanX[i] + 2, snowmanY + 2, 20);
                        if(vanishFrame[i] == 14)
                        {
                            vanishFrame[i] = 0;
                            snowmanX[i] = -500;
                        } else
                        {
                            vanishFrame[i]++;
                        }
                    }
                }

            }
            // Points popup rising from where each snowman was caught
            for(int i = 0; i < 4; i++)
                if(snowmanState[i] == 1 && popupDone[i] == 0)
                {
                    // popupFrame and popupY are one counter and one height shared by all four
                    // popups. Each popup shows for 5 frames while popupY rises 2 px per frame.
                    // popupY is reset only when the demo restarts, so a later popup starts where
                    // the previous one ended.
                    if(popupFrame < 5)
                    {
                        // The popup is drawn 10 px below popupY as three digit images:
                        // digitImages[i + 1] at catchX, then digitImages[0] at +8 and +17 px.
                        graphics.drawImage(game.gameCanvas.digitImages[i + 1], catchX[i], popupY + 10, 20);
                        graphics.drawImage(game.gameCanvas.digitImages[0], catchX[i] + 8, popupY + 10, 20);
                        graphics.drawImage(game.gameCanvas.digitImages[0], catchX[i] + 17, popupY + 10, 20);
                    }
                    // The first caught snowman whose popup is unfinished advances the shared
                    // counter. On its sixth frame its popup is marked done and catchX is cleared,
                    // so the next one starts from frame 0.
                    if(popupFrame >= 5)
                    {
                        popupFrame = 0;
                        popupDone[i] = 1;
                        catchX[i] = 0;
                    } else
                    {
                        popupFrame++;
                        popupY -= 2;
                    }
                }

            text.drawString(graphics, "Back", width - 25, height - 13, 20, false);
            graphics.setClip(0, 0, width, height);
        } else
        if(state.equals("topscore"))
        {
            graphics.drawImage(background, 0, 0, 20);
            try
            {
                for(int i = 0; i < 100; i++)
                    snowflakes[i].draw(graphics);

            }
            catch(Exception ex) { }
            graphics.setColor(0xff, 0xff, 0xff);
            graphics.fillRect(0, 140, 176, 100);
            graphics.setColor(0, 0, 0);
            text.drawString(graphics, "Top Score", width / 2, 60, 20, false);
            // The score table is sorted on every frame before it is drawn.
            ScoreStore.sort(ScoreStore.names, ScoreStore.scores);
            // Entry i is drawn at y 85 + 20i, the name at x 50 and the score at x 120.
            for(int i = 0; i < ScoreStore.scores.length - 1; i++)
            {
                TextDrawer.drawText(graphics, ScoreStore.names[i], 50, i * 20 + 85, 20, 0, TextDrawer.normalFont);
                TextDrawer.drawText(graphics, "" + ScoreStore.scores[i], 120, i * 20 + 85, 20, 0, TextDrawer.normalFont);
            }

            graphics.setClip(0, 0, width, height);
            graphics.setColor(255, 215, 75);
            text.drawString(graphics, "Back", width - 25, height - 13, 20, false);
            graphics.setClip(0, 0, width, height);
        } else
        if(state.equals("about"))
        {
            int x = width / 2;
            graphics.drawImage(background, 0, 0, 20);
            try
            {
                for(int i = 0; i < 100; i++)
                    snowflakes[i].draw(graphics);

            }
            catch(Exception ex) { }
            graphics.setColor(0xff, 0xff, 0xff);
            graphics.fillRect(0, 140, 176, 100);
            graphics.setColor(0, 0, 0);
            text.drawString(graphics, "About NorthPine", x, 60, 20, false);
            for(int i = 0; i < aboutLines.length; i++)
                if(95 + i * 15 + scrollOffset > 90 && 95 + i * 15 + scrollOffset < 170)
                    TextDrawer.drawText(graphics, aboutLines[i], x, 95 + i * 15 + scrollOffset + 10, 20, 0, TextDrawer.normalFont);

            // Same scrolling as the instructions but on codes 3 and 4. The 12 lines end at 95 +
            // 180 = 275, and scrolling down stops once 275 + offset is no lower than height - 35.
            if(95 + aboutLines.length * 15 > height - 95)
            {
                if(scrollDir == 3)
                {
                    if(scrollOffset < 0)
                        scrollOffset += 5;
                } else
                if(scrollDir == 4 && 95 + aboutLines.length * 15 + scrollOffset > height - 95 + 60)
                    scrollOffset -= 5;
            }
            graphics.setClip(0, 0, width, height);
            if(95 + aboutLines.length * 15 > height - 95)
            {
                // Up arrow at y 80, and down arrow with its bottom at height - 10 (anchor 33).
                // Like the instruction arrows they blink off one frame in eight.
                if(scrollOffset < 0 && frameCount % 8 != 0)
                    graphics.drawImage(arrowUp, width / 2, 80, 17);
                if(95 + aboutLines.length * 15 + scrollOffset > height - 95 + 60 && frameCount % 8 != 0)
                    graphics.drawImage(arrowDown, width / 2, height - 95 + 85, 33);
            }
            text.drawString(graphics, "Back", width - 25, height - 13, 20, false);
            graphics.setClip(0, 0, width, height);
        }
    }

    /**
     * Handles select, up and down for the menus and scroll screens. Left and right do nothing.
     * Scrolling stays active from a press until keyReleased clears scrollDir.
     */
    public final void keyPressed(int keyCode)
    {
        // Each number key is paired with the negative code for the same direction or select.
        switch(keyCode)
        {
        case -5: 
        case KEY_NUM5: 
            // Any select press returns the shared scroll offset to the top, so the instruction and
            // about screens open unscrolled.
            scrollOffset = 0;
            if(state.equals("intro"))
                state = "menu";
            else
            if(state.equals("menu"))
            {
                // Items 0 to 5 match mainMenuItems in order.
                if(menuIndex == 0)
                {
                    // Starting or continuing marks the game as started. After a game over it is
                    // first reset to level 1 with 3 lives, score 0 and no gifts collected, then
                    // the display switches to the game canvas unpaused.
                    game.gameCanvas.started = 1;
                    if(game.gameCanvas.gameOver == 1)
                    {
                        game.gameCanvas.resetGame();
                        game.gameCanvas.lives = 3;
                        game.gameCanvas.level = 1;
                        game.gameCanvas.score = 0;
                        game.gameCanvas.gameOver = 0;
                        game.gameCanvas.giftsCollected = 0;
                        game.gameCanvas.gameOver = 0;
                    }
                    game.gameCanvas.paused = false;
                    game.display.setCurrent(game.gameCanvas);
                } else
                if(menuIndex == 1)
                {
                    // Instructions restart the demo chase from the same values the constructor
                    // sets.
                    scrollOffset = 0;
                    phase = 0;
                    snowmanY = 160;
                    aniFrame = 0;
                    playerX = -24;
                    playerY = 160;
                    giftX = 144;
                    giftY = 170;
                    phase = 0;
                    for(int i = 0; i < 4; i++)
                    {
                        snowmanX[i] = -(60 + 25 * i);
                        snowmanState[i] = 0;
                        popupDone[i] = 0;
                    }

                    popupY = 160;
                    state = "instruction";
                } else
                if(menuIndex == 2)
                {
                    // The label itself holds the sound setting. Each select flips both the label
                    // and soundOn, and the intro and menu screens start and stop music only while
                    // soundOn is true.
                    if(mainMenuItems[menuIndex].equals("Sound(on)"))
                    {
                        mainMenuItems[menuIndex] = "Sound(off)";
                        game.gameCanvas.soundOn = false;
                    } else
                    if(mainMenuItems[menuIndex].equals("Sound(off)"))
                    {
                        mainMenuItems[menuIndex] = "Sound(on)";
                        game.gameCanvas.soundOn = true;
                    }
                } else
                if(menuIndex == 3)
                    state = "topscore";
                else
                if(menuIndex == 4)
                    state = "about";
                else
                if(menuIndex == 5)
                    exitGame();
            } else
            if(state.equals("submenu"))
            {
                // Submenu items 0 to 3 match subMenuItems: Continue, New Game, Menu, Exit.
                if(menuIndex == 0)
                {
                    game.gameCanvas.paused = false;
                    game.display.setCurrent(game.gameCanvas);
                } else
                if(menuIndex == 1)
                {
                    // New Game resets the game canvas to level 1 with 3 lives and score 0,
                    // whatever its game-over flag, then shows it.
                    game.gameCanvas.level = 1;
                    game.gameCanvas.resetGame();
                    game.gameCanvas.lives = 3;
                    game.gameCanvas.score = 0;
                    game.gameCanvas.gameOver = 0;
                    game.gameCanvas.giftsCollected = 0;
                    game.gameCanvas.gameOver = 0;
                    game.gameCanvas.paused = false;
                    game.display.setCurrent(game.gameCanvas);
                } else
                if(menuIndex == 2)
                {
                    // menuIndex goes back to 0 because the main menu has more items and a
                    // different order.
                    state = "menu";
                    menuIndex = 0;
                } else
                if(menuIndex == 3)
                    exitGame();
            }
            break;
        case -4: 
        case KEY_NUM6: 
            break;

        case -3: 
        case KEY_NUM4: 
            break;

        case -2: 
        case KEY_NUM8: 
            if(state.equals("menu"))
            {
                // Moving down past the last item wraps to the first. On the scroll screens it sets
                // scrollDir to scroll down instead.
                if(++menuIndex > mainMenuItems.length - 1)
                    menuIndex = 0;
            } else
            if(state.equals("submenu"))
            {
                if(++menuIndex > subMenuItems.length - 1)
                    menuIndex = 0;
            } else
            if(state.equals("instruction"))
                scrollDir = 2;
            else
            if(state.equals("about"))
                scrollDir = 4;
            break;

        case -1: 
        case KEY_NUM2: 
            if(state.equals("menu"))
            {
                if(--menuIndex < 0)
                    menuIndex = mainMenuItems.length - 1;
            } else
            if(state.equals("submenu"))
            {
                if(--menuIndex < 0)
                    menuIndex = subMenuItems.length - 1;
            } else
            if(state.equals("instruction"))
                scrollDir = 1;
            else
            if(state.equals("about"))
                scrollDir = 3;
            break;

        default:
            if(keyCode == -6)
                break;
            // Code -7 goes back to the main menu from any screen except loading and intro.
            // menuIndex is kept, so the item that opened the screen stays highlighted.
            if(keyCode == -7 && state != "intro" && state != "loading")
                state = "menu";
            break;
        }
    }

    /**
     * Any key release stops scrolling, whichever key was pressed.
     */
    public final void keyReleased(int keyCode)
    {
        scrollDir = 0;
    }

    /**
     * The highest level reached is stored only when it beats the saved one.
     */
    final void exitGame()
    {
        if(ScoreStore.topLevel < game.gameCanvas.level)
            ScoreStore.topLevel = game.gameCanvas.level;
        // Scores are saved before notifyDestroyed, which ends the MIDlet.
        ScoreStore.save();
        game.notifyDestroyed();
    }

    Christmas_a_maze_N60 game;
    /**
     * Static, so the renderer created by the most recent constructor is shared by every instance.
     */
    public static TextRenderer text;
    int width;
    int height;
    /**
     * One of "loading", "intro", "menu", "submenu", "instruction", "topscore" or "about". paint
     * and keyPressed compare against these exact strings.
     */
    String state;
    int menuIndex;
    /**
     * Width of the loading bar in pixels (0..105), then reused as the intro's 0..10 frame counter.
     */
    int progress;
    /**
     * Always 0 or below: how far the instruction or about text is shifted up. Steps of 5 px.
     */
    int scrollOffset;
    /**
     * 0 means no scroll. 1 and 2 scroll the instructions up and down, 3 and 4 scroll the about
     * text up and down.
     */
    int scrollDir;
    /**
     * Counts every paint call. Only its remainders by 2, 3 and 8 are used, for blinking.
     */
    int frameCount;
    int playerX;
    int playerY;
    int giftX;
    int giftY;
    /**
     * Walk cycle step shared by the player and the snowmen in the demo.
     */
    int aniFrame;
    /**
     * Demo phase: 0 while the snowmen chase the player right, 1 while the powered-up player runs
     * back left.
     */
    int phase;
    int snowmanX[] = new int[4];
    /**
     * Per snowman: 0 while walking, 1 once caught in phase 1.
     */
    int snowmanState[] = new int[4];
    /**
     * Per snowman: 1 once its points popup has finished.
     */
    int popupDone[] = new int[4];
    /**
     * Per snowman: the step of its vanish sequence, 0..14.
     */
    int vanishFrame[] = new int[4];
    int snowmanY;
    /**
     * x where each snowman was caught, where its points popup is drawn.
     */
    int catchX[] = new int[4];
    /**
     * Shared popup height. It starts at 160 and drops 2 px per popup frame.
     */
    int popupY;
    /**
     * Shared frame count, 0..5, of the popup currently showing.
     */
    int popupFrame;
    Image menuBtn;
    Image menuBtnOver;
    Image arrowUp;
    Image arrowDown;
    Image logo;
    Image introImage;
    Image background;
    /**
     * Item 0's label is replaced once a game has started. Item 2's label holds the sound setting.
     */
    String mainMenuItems[] = {
        "Start Game", "Instructions", "Sound(on)", "Top Score", "About", "Exit"
    };
    String subMenuItems[] = {
        "Continue", "New Game", "Menu", "Exit"
    };
    public String aboutLines[];
    public String instructionLines[];
    DirectGraphics directGraphics;
    int tick;
    Image snowflake1;
    Image snowflake2;
    /**
     * Shared by all instances and filled only once, by the first constructor to run.
     */
    static Snowflake snowflakes[] = new Snowflake[100];
    Random random;
}

/*
 * Runs the maze game one step per paint: paint calls step unless the game is paused or over, then
 * draws the result. Positions are pixels in x, y and dir, with entry 0 for the player and 1 to 4
 * for the snowmen, and maze holds the tile kinds and changes as gifts are eaten. keyPressed only
 * records a wanted direction, which movePlayer takes once the player can turn. When the last life
 * goes, endGame works on ScoreStore's table and shows either a name box, whose OK comes back to
 * commandAction, or the front-end canvas.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The maze game: the player collects the gifts while four snowmen chase it. A corner gift stuns
 * the snowmen, and walking over a stunned one gets rid of it for the rest of the round. The game
 * advances one step per paint. The front end reads the images for its instructions demo and sets
 * the game state from the main and in-game menus.
 */
public final class MazeCanvas extends FullCanvas
    implements CommandListener
{

    MazeCanvas(Christmas_a_maze_N60 midlet)
    {
        game = midlet;
        // A failed image load ends the loading there: the error is printed and that image and the
        // later ones stay null.
        try
        {
            giftImage = Image.createImage("/gift.png");
            shadowImage = Image.createImage("/shadow.png");
            playerImage1 = Image.createImage("/player1.png");
            playerImage2 = Image.createImage("/player2.png");
            playerImage3 = Image.createImage("/player3.png");
            snowmanImage1 = Image.createImage("/snowman1.png");
            snowmanImage2 = Image.createImage("/snowman2.png");
            snowmanImage3 = Image.createImage("/snowman3.png");
            powerImage = Image.createImage("/power.png");
            stunnedImage = Image.createImage("/stunned.png");
            for(int i = 0; i < vanishImages.length; i++)
                vanishImages[i] = Image.createImage("/vanish" + (i + 1) + ".png");
            for(int i = 0; i < digitImages.length; i++)
                digitImages[i] = Image.createImage("/num" + i + ".png");
        }
        catch(Exception ex)
        {
            System.out.println("Exception caught " + ex);
        }
        resetGame();
    }

    // Lays out a new round: every gift, the player and the four snowmen at their starts, no stun.
    final void resetGame()
    {
        totalGifts = 0;
        for(int row = 0; row < ROWS; row++)
        {
            for(int col = 0; col < COLS; col++)
            {
                // A tile's kind is its character's position in "# .o", so '#' gives WALL 0, ' '
                // PATH 1, '.' GIFT 2 and 'o' CORNER 3; the string's order must match those
                // constants.
                maze[row][col] = "# .o".indexOf(LAYOUT[row].charAt(col));
                if(maze[row][col] >= GIFT)
                    totalGifts++;
            }
        }
        // Score, lives and level are not touched here, so they carry over into the next level.
        giftsCollected = 0;
        stunTimer = 0;
        popupTimer = 0;
        for(int i = 1; i < 5; i++)
            snowmanState[i] = 0;
        placeActors();
    }

    // Entry 0 is the player, 1 to 4 the snowmen.
    final void placeActors()
    {
        for(int i = 0; i < 5; i++)
        {
            // Start tiles become pixels, so the player's column 5, row 11 gives x 80, y 176.
            x[i] = START_COLS[i] * TILE;
            y[i] = START_ROWS[i] * TILE;
            dir[i] = -1;
        }
        wanted = -1;
    }

    final boolean open(int i, int d)
    {
        // Looks at the tile next to the one holding the actor's top-left corner, in direction d,
        // which must be 0 to 3. Every outer row and column of LAYOUT is wall, so no actor stands
        // on the edge and the index stays inside the array.
        return maze[y[i] / TILE + DY[d]][x[i] / TILE + DX[d]] != WALL;
    }

    final void step()
    {
        frame++;
        // The player moves 4 px a frame, in two steps of 2 px so that it stops on each tile.
        for(int s = 0; s < 2; s++)
            movePlayer();
        // This is checked after the player moves and before the snowmen, so eating the last gift
        // ends the level with no touch tested in that frame.
        if(giftsCollected == totalGifts)
        {
            level++;
            resetGame();
            return;
        }
        // Stunned snowmen stand still. Otherwise they move 2 px a frame, with an extra step on
        // more frames out of four as the level rises.
        if(stunTimer > 0)
            stunTimer--;
        else
            for(int i = 1; i < 5; i++)
                if(snowmanState[i] == 0)
                {
                    moveSnowman(i);
                    // At level 1 this never holds. Level 2 adds a step when frame % 4 is 0, level
                    // 3 on two frames of four, and level 5 or higher on every frame, which gives 4
                    // px a frame.
                    if(frame % 4 < level - 1)
                        moveSnowman(i);
                }
        // A caught snowman shows its vanish images for 9 steps and is then gone until the next
        // round.
        for(int i = 1; i < 5; i++)
            if(snowmanState[i] == 1 && ++vanishFrame[i] >= 9)
                snowmanState[i] = 2;
        if(popupTimer > 0)
            popupTimer--;
        for(int i = 1; i < 5; i++)
        {
            // A touch is a gap of less than 12 px on both axes, which is less than one 16 px tile.
            if(snowmanState[i] == 0 && Math.abs(x[i] - x[0]) < 12 && Math.abs(y[i] - y[0]) < 12)
            {
                if(stunTimer > 0)
                {
                    // The first to the fourth caught in one stun score 100, 200, 300 and 400.
                    snowmanState[i] = 1;
                    vanishFrame[i] = 0;
                    catches++;
                    score += 100 * catches;
                    popupX = x[i];
                    popupY = y[i];
                    popupTimer = 10;
                } else
                {
                    // After a lost life the actors return to their starts but eaten gifts stay
                    // eaten, and the return skips the remaining snowmen in this frame.
                    if(--lives <= 0)
                        endGame();
                    else
                        placeActors();
                    return;
                }
            }
        }
    }

    final void movePlayer()
    {
        // Steps are 2 px and starts are tile multiples, so the player lands exactly on each tile
        // it passes. Between tiles, dir ^ 1 is the reverse because UP/DOWN and LEFT/RIGHT differ
        // only in the lowest bit; with dir -1 it is -2, which no key gives.
        if(x[0] % TILE == 0 && y[0] % TILE == 0)
        {
            int row = y[0] / TILE;
            int col = x[0] / TILE;
            if(maze[row][col] >= GIFT)
            {
                if(maze[row][col] == CORNER)
                {
                    // catches starts again from 0, so the first catch in this stun scores 100.
                    stunTimer = STUN_FRAMES;
                    catches = 0;
                    score += 50;
                } else
                {
                    score += 10;
                }
                maze[row][col] = PATH;
                giftsCollected++;
            }
            // On a tile the wanted direction is taken where it is open, and a wall stops the
            // player. Between tiles only a turn back is taken.
            if(wanted >= 0 && open(0, wanted))
                dir[0] = wanted;
            if(dir[0] >= 0 && !open(0, dir[0]))
                dir[0] = -1;
        } else
        if(wanted == (dir[0] ^ 1))
            dir[0] = wanted;
        if(dir[0] >= 0)
        {
            x[0] += 2 * DX[dir[0]];
            y[0] += 2 * DY[dir[0]];
        }
    }

    // On each tile a snowman takes the open way, other than back, nearest to its target: the
    // player's tile, or for the later snowmen a tile further ahead of the player.
    final void moveSnowman(int i)
    {
        if(x[i] % TILE == 0 && y[i] % TILE == 0)
        {
            int targetCol = x[0] / TILE;
            int targetRow = y[0] / TILE;
            if(dir[0] >= 0)
            {
                // Snowman i aims 2 × (i - 1) tiles ahead of a moving player: snowman 1 aims at the
                // player and snowman 4 six tiles ahead. The target may lie outside the maze, since
                // it is only used for distances.
                targetCol += DX[dir[0]] * 2 * (i - 1);
                targetRow += DY[dir[0]] * 2 * (i - 1);
            }
            // Turning back is only the fallback for a dead end. With dir -1 its reverse is -2, so
            // no way is left out.
            int best = dir[i] ^ 1;
            int bestDistance = Integer.MAX_VALUE;
            for(int d = 0; d < 4; d++)
            {
                if(d != (dir[i] ^ 1) && open(i, d))
                {
                    int dc = x[i] / TILE + DX[d] - targetCol;
                    int dr = y[i] / TILE + DY[d] - targetRow;
                    // A strict less-than keeps the first of equal ways in UP, DOWN, LEFT, RIGHT
                    // order. Example: snowman 1 is at column 4, row 6 and the player stands at
                    // column 5, row 11; up scores 1 + 36 = 37, left is wall, right scores 0 + 25 =
                    // 25 and down scores 1 + 16 = 17, so it heads down.
                    if(dc * dc + dr * dr < bestDistance)
                    {
                        best = d;
                        bestDistance = dc * dc + dr * dr;
                    }
                }
            }
            dir[i] = best;
        }
        // Between tiles a snowman keeps the direction it chose on its last tile.
        x[i] += 2 * DX[dir[i]];
        y[i] += 2 * DY[dir[i]];
    }

    // A score that beats the lowest one Top Score shows asks the player's name first.
    final void endGame()
    {
        gameOver = 1;
        ScoreStore.sort(ScoreStore.names, ScoreStore.scores);
        // Index length - 2 holds the fifth and lowest shown score, and the new score must beat it
        // strictly: against 50, 40, 30, 20, 10, 0, a score of 10 gets no name box and 35 does.
        if(score > ScoreStore.scores[ScoreStore.scores.length - 2])
        {
            TextBox nameBox = new TextBox("Your name", "", 10, TextField.ANY);
            nameBox.addCommand(new Command("OK", Command.OK, 1));
            nameBox.setCommandListener(this);
            game.display.setCurrent(nameBox);
        } else
        {
            showMenu("menu");
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // The new entry goes into the hidden last slot and sort lifts it into place. Adding 35 to
        // 50, 40, 30, 20, 10, 0 puts it third and pushes the old 10 into the hidden slot.
        int last = ScoreStore.scores.length - 1;
        ScoreStore.names[last] = ((TextBox)displayable).getString();
        ScoreStore.scores[last] = score;
        ScoreStore.sort(ScoreStore.names, ScoreStore.scores);
        ScoreStore.save();
        showMenu("menu");
    }

    final void showMenu(String state)
    {
        // The front-end canvas shows the screen named by state, and menuIndex 0 puts the cursor on
        // its first entry.
        game.snowMazeCanvas.state = state;
        game.snowMazeCanvas.menuIndex = 0;
        game.display.setCurrent(game.snowMazeCanvas);
    }

    public final void keyPressed(int keyCode)
    {
        // Each direction has a negative code paired with a digit key. A key only sets wanted, and
        // step makes the move.
        switch(keyCode)
        {
        case -1: 
        case KEY_NUM2: 
            wanted = UP;
            break;

        case -2: 
        case KEY_NUM8: 
            wanted = DOWN;
            break;

        case -3: 
        case KEY_NUM4: 
            wanted = LEFT;
            break;

        case -4: 
        case KEY_NUM6: 
            wanted = RIGHT;
            break;

        case -6: 
        case -7: 
            paused = true;
            showMenu("submenu");
            break;
        }
    }

    // Frames 1, 2, 3, 2 in turn.
    final Image frameOf(Image image1, Image image2, Image image3)
    {
        int f = frame % 4;
        return f == 0 ? image1 : f == 2 ? image3 : image2;
    }

    public final void paint(Graphics graphics)
    {
        if(!paused && gameOver == 0)
            step();
        DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        // Anchor 20 is TOP | LEFT. Anchor 3, used for the gifts, is HCENTER | VCENTER and centres
        // a gift in its tile.
        TextDrawer.drawText(graphics, "Score " + score + "  Lives " + lives + "  Level " + level, 2, 0, 20, 0xffffff, TextDrawer.normalFont);
        graphics.setColor(0x20, 0x60, 0xc0);
        for(int row = 0; row < ROWS; row++)
        {
            for(int col = 0; col < COLS; col++)
            {
                // Rows are drawn TOP px down, below the status line. Corner gifts are skipped when
                // frame % 3 is 0, so they blink.
                if(maze[row][col] == WALL)
                    graphics.fillRect(col * TILE, TOP + row * TILE, TILE, TILE);
                else
                if(maze[row][col] == GIFT || maze[row][col] == CORNER && frame % 3 != 0)
                    graphics.drawImage(giftImage, col * TILE + TILE / 2, TOP + row * TILE + TILE / 2, 3);
            }
        }
        // Sprites face left and are mirrored when heading right.
        for(int i = 0; i < 5; i++)
        {
            if(i > 0 && snowmanState[i] == 2)
                continue;
            if(i > 0 && snowmanState[i] == 1)
            {
                // vanishFrame runs from 0 to 8 while the state is 1, so the image index runs from
                // 0 to 2.
                graphics.drawImage(vanishImages[vanishFrame[i] / 3], x[i], TOP + y[i], 20);
                continue;
            }
            graphics.drawImage(shadowImage, x[i] + 1, TOP + y[i] + 12, 20);
            Image image;
            if(i == 0)
                image = frameOf(playerImage1, playerImage2, playerImage3);
            else
            if(stunTimer > 0)
                image = stunnedImage;
            else
                image = frameOf(snowmanImage1, snowmanImage2, snowmanImage3);
            directGraphics.drawImage(image, x[i], TOP + y[i], 20, dir[i] == RIGHT ? DirectGraphics.FLIP_HORIZONTAL : 0);
        }
        if(stunTimer > 0)
            graphics.drawImage(powerImage, x[0] - 5, TOP + y[0] - 5, 20);
        if(popupTimer > 0)
        {
            // The popup rises 2 px a frame: 0 px when the timer is set to 10, and 18 px on its
            // last frame.
            int popupTop = TOP + popupY - 2 * (10 - popupTimer);
            // The catch count is drawn as the first digit, followed by two zeros, so 3 catches
            // show 300.
            graphics.drawImage(digitImages[catches], popupX, popupTop, 20);
            graphics.drawImage(digitImages[0], popupX + 8, popupTop, 20);
            graphics.drawImage(digitImages[0], popupX + 17, popupTop, 20);
        }
    }

    Christmas_a_maze_N60 game;
    boolean soundOn = true;
    boolean paused;
    int started;
    int gameOver;
    int lives = 3;
    int level = 1;
    int score;
    int giftsCollected;
    Image giftImage;
    Image shadowImage;
    Image playerImage1;
    Image playerImage2;
    Image playerImage3;
    Image snowmanImage1;
    Image snowmanImage2;
    Image snowmanImage3;
    Image powerImage;
    Image stunnedImage;
    Image vanishImages[] = new Image[3];
    Image digitImages[] = new Image[10];
    static final int TILE = 16;
    static final int TOP = 12;
    static final int ROWS = 13;
    static final int COLS = 11;
    static final int WALL = 0;
    static final int PATH = 1;
    static final int GIFT = 2;
    static final int CORNER = 3;
    static final int UP = 0;
    static final int DOWN = 1;
    static final int LEFT = 2;
    static final int RIGHT = 3;
    static final int DX[] = { 0, 0, -1, 1 };
    static final int DY[] = { -1, 1, 0, 0 };
    static final int STUN_FRAMES = 60;
    // '#' wall, '.' gift, 'o' corner gift, ' ' an empty path.
    static final String LAYOUT[] = {
        "###########", "#o.......o#", "#.##.#.##.#", "#....#....#", "##.#. .#.##", "#..#.#.#..#", "#.##   ##.#",
        "#....#....#", "#.##.#.##.#", "#.........#", "#.#.###.#.#", "#o... ...o#", "###########"
    };
    static final int START_COLS[] = { 5, 4, 5, 6, 5 };
    static final int START_ROWS[] = { 11, 6, 6, 6, 4 };
    int maze[][] = new int[ROWS][COLS];
    int totalGifts;
    int x[] = new int[5];
    int y[] = new int[5];
    int dir[] = new int[5];
    int wanted;
    /**
     * 0 means chasing, 1 vanishing and 2 gone; entry 0 is not used.
     */
    int snowmanState[] = new int[5];
    int vanishFrame[] = new int[5];
    int stunTimer;
    int catches;
    int frame;
    int popupX;
    int popupY;
    int popupTimer;
}

/*
 * Plays the maze through the MIDlet the emulator started, stepping it by calling MazeCanvas.paint
 * and pressing keys on it and on the front-end canvas. The expected positions follow from the
 * player's 4 px of travel per frame and 16 px tiles. The tests cover resuming, movement and walls,
 * finishing a level, losing lives, stunning snowmen, the in-game menu and entering a high score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;

/**
 * The maze game's jobs, through MazeCanvas as the MIDlet creates it, driven by its keyPressed and
 * paint. The player starts at column 5 of the bottom row, with a wall above it.
 */
public class MazeGameTest
{

    Christmas_a_maze_N60 game;
    MazeCanvas maze;
    SnowMazeCanvas menu;
    Graphics graphics;

    @Before
    public void start() throws InterruptedException
    {
        game = FrontEndTest.startMidlet();
        maze = game.gameCanvas;
        menu = game.snowMazeCanvas;
        graphics = Image.createImage(176, 220).getGraphics();
        // The first select leaves the intro and the second chooses Start Game.
        menu.keyPressed(-5);
        menu.keyPressed(-5);
        // Once shown, the emulator paints the maze once itself.
        shown(MazeCanvas.class);
        Thread.sleep(100);
    }

    void frames(int count)
    {
        for(int i = 0; i < count; i++)
            maze.paint(graphics);
    }

    // The display takes a new screen a moment after setCurrent.
    Object shown(Class<?> type) throws InterruptedException
    {
        // Waits at most 100 × 10 ms.
        for(int wait = 0; wait < 100 && !type.isInstance(game.display.getCurrent()); wait++)
            Thread.sleep(10);
        return game.display.getCurrent();
    }

    // Puts snowman i on the player, as a touch in the next frame.
    void touch(int i)
    {
        // After one step the gap is still well under the 12 px touch distance, so the step counts
        // it as a touch.
        maze.x[i] = maze.x[0];
        maze.y[i] = maze.y[0];
        frames(1);
    }

    @Test
    public void startGameOpensTheMazeAndContinueResumesIt() throws InterruptedException
    {
        assertSame(maze, game.display.getCurrent());
        assertEquals(1, maze.started);
        maze.keyPressed(-3);
        frames(3);
        // Three frames of 4 px from x 80 give 68.
        assertEquals(68, maze.x[0]);
        // Pausing, then two steps down and select on the in-game menu lead to the main menu, whose
        // first entry now reads Continue and resumes the round.
        maze.keyPressed(-7);
        shown(SnowMazeCanvas.class);
        menu.keyPressed(-2);
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertEquals("menu", menu.state);
        menu.paint(graphics);
        assertEquals("Continue", menu.mainMenuItems[0]);
        menu.keyPressed(-5);
        assertSame(maze, shown(MazeCanvas.class));
        frames(1);
        assertTrue(maze.x[0] < 68);
    }

    @Test
    public void arrowsAndDigitsMoveThePlayerWallsStopItAndGiftsScore()
    {
        // There is wall above the start, so four frames leave the player at 80, 176.
        maze.keyPressed(-1);
        frames(4);
        assertEquals(80, maze.x[0]);
        assertEquals(176, maze.y[0]);
        maze.keyPressed(52);
        // '4' turns left: four frames reach x 64, and the fifth takes the gift there for 10 points
        // and carries on to 60.
        frames(5);
        assertEquals(1, maze.giftsCollected);
        assertEquals(10, maze.score);
        // '6' between tiles reverses at once, back to 64.
        maze.keyPressed(54);
        frames(1);
        assertEquals(64, maze.x[0]);
        maze.keyPressed(-4);
        // Eight frames to the right move the player 32 px, to x 96.
        frames(8);
        assertEquals(96, maze.x[0]);
        // On the tile at 96 the gift is taken and up is wall, so the player keeps going right to
        // 112. Down is the bottom wall, so y does not change.
        maze.keyPressed(50);
        frames(4);
        assertEquals(2, maze.giftsCollected);
        assertEquals(112, maze.x[0]);
        assertEquals(176, maze.y[0]);
        maze.keyPressed(-2);
        frames(4);
        assertEquals(176, maze.y[0]);
    }

    @Test
    public void theLastGiftRaisesTheLevelAndLaysTheRoundOutAgain()
    {
        // Clears every gift but the one at column 4 of the bottom row. The fifth frame to the left
        // takes it, and the new level lays the gifts out again while lives and the score of 510
        // carry over.
        for(int row = 0; row < MazeCanvas.ROWS; row++)
            for(int col = 0; col < MazeCanvas.COLS; col++)
                if(row != 11 || col != 4)
                    maze.maze[row][col] = Math.min(maze.maze[row][col], MazeCanvas.PATH);
        maze.giftsCollected = maze.totalGifts - 1;
        maze.score = 500;
        maze.lives = 2;
        maze.keyPressed(-3);
        frames(5);
        assertEquals(2, maze.level);
        assertEquals(0, maze.giftsCollected);
        assertEquals(MazeCanvas.GIFT, maze.maze[11][4]);
        assertEquals(80, maze.x[0]);
        assertEquals(2, maze.lives);
        assertEquals(510, maze.score);
    }

    @Test
    public void snowmenChaseAndTheThirdTouchEndsTheGameWithNoNameBelowTheTable() throws InterruptedException
    {
        // The fifth shown score is 10, so ending the game at 10 asks for no name.
        ScoreStore.scores = new int[] { 50, 40, 30, 20, 10, 0 };
        int distance = Math.abs(maze.x[1] - maze.x[0]) + Math.abs(maze.y[1] - maze.y[0]);
        // 24 frames let snowman 1 close in on the player.
        frames(24);
        assertTrue(Math.abs(maze.x[1] - maze.x[0]) + Math.abs(maze.y[1] - maze.y[0]) < distance);
        touch(1);
        assertEquals(2, maze.lives);
        // A touch without a stun sends the snowman back to its start, column 4, row 6.
        assertEquals(64, maze.x[1]);
        assertEquals(96, maze.y[1]);
        touch(2);
        maze.score = 10;
        touch(3);
        assertEquals(0, maze.lives);
        assertEquals(1, maze.gameOver);
        assertSame(menu, shown(SnowMazeCanvas.class));
        menu.paint(graphics);
        assertEquals("Play Again", menu.mainMenuItems[0]);
        // Play Again resets lives, level, score and gameOver.
        menu.keyPressed(-5);
        assertEquals(3, maze.lives);
        assertEquals(1, maze.level);
        assertEquals(0, maze.score);
        assertEquals(0, maze.gameOver);
    }

    @Test
    public void aCornerGiftStunsTheSnowmenAndEachCatchScoresMore()
    {
        // This is column 2 of the bottom row. Four frames to the left reach the corner gift at x
        // 16, and the fifth frame takes it.
        maze.x[0] = 32;
        maze.keyPressed(-3);
        frames(5);
        assertTrue(maze.stunTimer > 0);
        int x1 = maze.x[1];
        frames(2);
        // A stunned snowman stands still.
        assertEquals(x1, maze.x[1]);
        int score = maze.score;
        for(int i = 1; i <= 4; i++)
            touch(i);
        assertEquals(3, maze.lives);
        // Four catches in one stun score 100 + 200 + 300 + 400.
        assertEquals(score + 1000, maze.score);
        assertEquals(4, maze.catches);
        // Nine frames finish the vanish of the last snowman caught.
        frames(9);
        assertEquals(2, maze.snowmanState[4]);
    }

    @Test
    public void eitherSoftKeyPausesIntoTheInGameMenu() throws InterruptedException
    {
        // The left soft key pauses, and select on the first in-game entry resumes.
        maze.keyPressed(-6);
        assertTrue(maze.paused);
        assertSame(menu, shown(SnowMazeCanvas.class));
        assertEquals("submenu", menu.state);
        menu.keyPressed(-5);
        assertFalse(maze.paused);
        maze.level = 3;
        maze.score = 70;
        maze.keyPressed(-4);
        frames(2);
        maze.keyPressed(-7);
        assertEquals(0, menu.menuIndex);
        // The second in-game entry starts over at level 1 with no score, and the player can move
        // again.
        menu.keyPressed(-2);
        menu.keyPressed(-5);
        assertSame(maze, shown(MazeCanvas.class));
        assertEquals(1, maze.level);
        assertEquals(0, maze.score);
        assertEquals(80, maze.x[0]);
        maze.keyPressed(-4);
        frames(1);
        assertTrue(maze.x[0] > 80);
    }

    @Test
    public void aScoreThatMakesTheTableAsksTheNameAndSavesIt() throws InterruptedException
    {
        ScoreStore.scores = new int[] { 50, 40, 30, 20, 10, 0 };
        // 35 beats the fifth score of 10, and with one life left the touch ends the game and opens
        // the name box.
        maze.score = 35;
        maze.lives = 1;
        touch(1);
        TextBox nameBox = (TextBox)shown(TextBox.class);
        nameBox.setString("Noel");
        // commandAction reads only the box, so no command is passed.
        maze.commandAction(null, nameBox);
        assertSame(menu, shown(SnowMazeCanvas.class));
        ScoreStore.names[2] = "";
        ScoreStore.load();
        // Once sorted in, Noel's 35 is third and 20 has moved to the fifth slot; loading again
        // shows the table was saved.
        assertEquals("Noel", ScoreStore.names[2]);
        assertEquals(35, ScoreStore.scores[2]);
        assertEquals(20, ScoreStore.scores[4]);
    }
}

/*
 * Runs the MIDlet in a headless emulator and checks the front end by calling SnowMazeCanvas's
 * keyPressed and paint directly. The MIDlet's repaint loop is stopped first, so each test decides
 * how many frames pass. The tests cover the start screens, menu wrapping, the scrolling screens,
 * the sound entry, the saved score table and Exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The front end's jobs, with the MIDlet started as the emulator starts it and SnowMazeCanvas driven
 * through its own keyPressed and paint.
 */
public class FrontEndTest
{

    Christmas_a_maze_N60 game;
    SnowMazeCanvas menu;
    Graphics graphics;

    // Starts the MIDlet and lets its own loop repaint the loading bar into the intro. The loop is
    // then stopped, so that each test paints the frames it counts.
    static Christmas_a_maze_N60 startMidlet() throws InterruptedException
    {
        // The cast on the next line needs the MIDlet loaded by the test's own class loader.
        Headless.main(new String[] { "--appclassloader", "system", "Christmas_a_maze_N60" });
        Christmas_a_maze_N60 game = (Christmas_a_maze_N60)MIDletBridge.getCurrentMIDlet();
        assertEquals("loading", game.snowMazeCanvas.state);
        // Waits at most 500 × 10 ms for the intro, with its images ready.
        for(int wait = 0; wait < 500 && (!"intro".equals(game.snowMazeCanvas.state) || game.snowMazeCanvas.snowflake2 == null); wait++)
            Thread.sleep(10);
        game.running = false;
        // This gives the loop time to finish its current 80 ms sleep and see the cleared flag.
        Thread.sleep(200);
        return game;
    }

    @Before
    public void start() throws InterruptedException
    {
        game = startMidlet();
        menu = game.snowMazeCanvas;
        graphics = Image.createImage(176, 220).getGraphics();
    }

    void frames(int count)
    {
        for(int i = 0; i < count; i++)
            menu.paint(graphics);
    }

    void choose(int index)
    {
        // Moves down with -2, relying on the menu to wrap, then selects with -5.
        while(menu.menuIndex != index)
            menu.keyPressed(-2);
        menu.keyPressed(-5);
    }

    @Test
    public void startShowsLoadingBarThenIntroThenMenu()
    {
        assertSame(menu, game.display.getCurrent());
        assertEquals("intro", menu.state);
        frames(1);
        // Drawing the intro once starts the music.
        assertEquals(Player.STARTED, game.musicPlayer.getState());
        // The right soft key does nothing in the intro, and select leaves it.
        menu.keyPressed(-7);
        assertEquals("intro", menu.state);
        menu.keyPressed(-5);
        assertEquals("menu", menu.state);
    }

    @Test
    public void mainMenuWrapsAtBothEnds()
    {
        menu.keyPressed(-5);
        // From the first entry, up wraps to the sixth, and 56 ('8', down) wraps from the last back
        // to the first. 50 ('2', up) after one step down returns to 0.
        menu.keyPressed(-1);
        assertEquals(5, menu.menuIndex);
        menu.keyPressed(56);
        assertEquals(0, menu.menuIndex);
        menu.keyPressed(-2);
        menu.keyPressed(50);
        assertEquals(0, menu.menuIndex);
    }

    @Test
    public void instructionsScrollWhileHeldAndTheDemoStartsOver()
    {
        menu.keyPressed(-5);
        choose(1);
        assertEquals("instruction", menu.state);
        // While down is held the text scrolls to -50 within ten frames, and releasing the key
        // leaves it there.
        menu.keyPressed(-2);
        frames(10);
        assertEquals(-50, menu.scrollOffset);
        menu.keyReleased(-2);
        frames(10);
        assertEquals(-50, menu.scrollOffset);
        // The digit 8 scrolls to the end, -285, within 100 frames. Meanwhile the demo is watched
        // for snowman 3 vanishing in phase 1, and then for phase 0 with that snowman back and the
        // player back near the start.
        menu.keyPressed(56);
        boolean caught = false;
        for(int i = 0; i < 100; i++)
        {
            frames(1);
            caught |= menu.phase == 1 && menu.snowmanState[3] == 1;
        }
        assertEquals(-285, menu.scrollOffset);
        assertTrue(caught);
        assertEquals(0, menu.phase);
        assertTrue(menu.playerX < 141 && menu.snowmanState[3] == 0);
        menu.keyPressed(-1);
        frames(70);
        assertEquals(0, menu.scrollOffset);
    }

    @Test
    public void soundEntryTogglesTheGameSound()
    {
        menu.keyPressed(-5);
        choose(2);
        assertEquals("Sound(off)", menu.mainMenuItems[2]);
        assertFalse(game.gameCanvas.soundOn);
        menu.keyPressed(53);
        assertEquals("Sound(on)", menu.mainMenuItems[2]);
        assertTrue(game.gameCanvas.soundOn);
    }

    @Test
    public void topScoreShowsTheSavedTableHighestFirst()
    {
        String names[] = { "Ann", "Bob", "Cy", "Di", "Ed", "Flo" };
        int scores[] = { 300, 900, 100, 500, 700, 200 };
        System.arraycopy(names, 0, ScoreStore.names, 0, 6);
        System.arraycopy(scores, 0, ScoreStore.scores, 0, 6);
        ScoreStore.save();
        ScoreStore.names = new String[] { "", "", "", "", "", "" };
        ScoreStore.scores = new int[6];
        ScoreStore.load();
        menu.keyPressed(-5);
        choose(3);
        frames(1);
        assertEquals("topscore", menu.state);
        assertEquals("[Bob, Ed, Di, Ann, Flo, Cy]", java.util.Arrays.asList(ScoreStore.names).toString());
        assertEquals("[900, 700, 500, 300, 200, 100]", java.util.Arrays.toString(ScoreStore.scores));
    }

    @Test
    public void aboutScrollsBetweenItsLimits()
    {
        menu.keyPressed(-5);
        choose(4);
        menu.keyPressed(-2);
        frames(40);
        assertEquals(-90, menu.scrollOffset);
        menu.keyPressed(-1);
        frames(40);
        assertEquals(0, menu.scrollOffset);
    }

    @Test
    public void rightSoftKeyReturnsToTheMainMenu()
    {
        menu.keyPressed(-5);
        // Visits entries 1, 3 and 4 only, since entry 2 just toggles the sound and stays in the
        // menu.
        for(int index = 1; index <= 4; index += index == 1 ? 2 : 1)
        {
            choose(index);
            frames(1);
            assertTrue(!menu.state.equals("menu"));
            menu.keyPressed(-7);
            assertEquals("menu", menu.state);
        }
    }

    @Test
    public void exitSavesTheHighestLevelAndTheTableAndEndsTheMidlet()
    {
        // Exit raises the stored level of 2 to the game's level of 4. Clearing the statics and
        // loading again shows the save reached the store.
        ScoreStore.topLevel = 2;
        ScoreStore.scores[0] = 1234;
        game.gameCanvas.level = 4;
        menu.keyPressed(-5);
        choose(5);
        assertEquals(4, ScoreStore.topLevel);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
        ScoreStore.topLevel = 0;
        ScoreStore.scores[0] = 0;
        ScoreStore.load();
        assertEquals(4, ScoreStore.topLevel);
        assertEquals(1234, ScoreStore.scores[0]);
    }
}

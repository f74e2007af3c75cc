/*
 * Starts the game once: builds both canvases, reads the saved scores, prepares the music and shows
 * the front end. A thread then asks the shown canvas to repaint every 80 ms until destroyApp
 * clears running, and each repaint moves that canvas on one frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the game and front-end canvases, loads the score table and the music, and
 * repaints whichever canvas is shown about 12 times a second, since both advance once per paint.
 */
public class Christmas_a_maze_N60 extends MIDlet
    implements Runnable
{

    public void startApp()
    {
        // startApp can run again after a pause, and this check keeps it from making a second set
        // of canvases and a second repaint thread.
        if(display != null)
            return;
        display = Display.getDisplay(this);
        gameCanvas = new MazeCanvas(this);
        snowMazeCanvas = new SnowMazeCanvas(this);
        ScoreStore.load();
        try
        {
            // If the tune can't be opened, the error is only printed and musicPlayer stays null.
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
        }
        catch(Exception ex)
        {
            System.out.println("Exception caught " + ex);
        }
        display.setCurrent(snowMazeCanvas);
        running = true;
        new Thread(this).start();
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        running = false;
    }

    public void run()
    {
        while(running)
        {
            // The name box is no Canvas, so while it is shown nothing is repainted and the game
            // holds still.
            Displayable shown = display.getCurrent();
            if(shown instanceof Canvas)
                ((Canvas)shown).repaint();
            try
            {
                Thread.sleep(80);
            }
            catch(InterruptedException ex) { }
        }
    }

    Display display;
    MazeCanvas gameCanvas;
    SnowMazeCanvas snowMazeCanvas;
    Player musicPlayer;
    boolean running;
}

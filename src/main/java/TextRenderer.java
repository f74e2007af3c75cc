import javax.microedition.lcdui.Graphics;

/**
 * Draws text in the Graphics' current colour, plain or bold.
 */
public final class TextRenderer
{

    final void drawString(Graphics graphics, String s, int x, int y, int anchor, boolean bold)
    {
        TextDrawer.drawText(graphics, s, x, y, anchor, graphics.getColor(), bold ? TextDrawer.highlightFont : TextDrawer.normalFont);
    }
}

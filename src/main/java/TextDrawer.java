import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in a given colour and font: the plain font for normal text, the bold one for the
 * highlighted menu entry.
 */
public final class TextDrawer
{

    static void init()
    {
        normalFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        highlightFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }

    static void drawText(Graphics graphics, String s, int x, int y, int anchor, int colour, Font font)
    {
        graphics.setColor(colour);
        graphics.setFont(font);
        graphics.drawString(s, x, y, anchor);
    }

    static Font normalFont;
    static Font highlightFont;
}

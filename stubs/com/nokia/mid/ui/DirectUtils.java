// Stand-in for Nokia's UI API (com.nokia.mid.ui), which no package registry serves.
// The DirectGraphics it hands out draws through MIDP 2.0's drawRegion: FLIP_HORIZONTAL draws the
// image mirrored, any other manipulation draws it as it is.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils
{

    private DirectUtils()
    {
    }

    public static DirectGraphics getDirectGraphics(final Graphics graphics)
    {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation)
            {
                int transform = manipulation == FLIP_HORIZONTAL ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }
        };
    }
}

/*
 * MIDlet that builds one game canvas in its constructor, shows it on each start, and ends the app
 * when exitGame is called; pausing and destroying do nothing.
 */
package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class GameMidlet extends MIDlet
{
    GameCanvas gameCanvas;
    final String appTitle;

    public GameMidlet()
    {
        appTitle = "zdxz7";
        gameCanvas = new GameCanvas(this);
    }

    public final void destroyApp(boolean flag)
    {
    }

    public final void pauseApp()
    {
    }

    public final void exitGame()
    {
        notifyDestroyed();
    }

    public final void startApp()
    {
        Display.getDisplay(this).setCurrent(gameCanvas);
    }
}

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * startApp runs again after every pause. Only the first call builds the game and its thread; later
 * calls just set the enabled flag again.
 */
public class GameMIDlet extends MIDlet 
{
	public GameView game;
	public Thread gameThread;
	public Display d;
	public GameCanvas canvas;

	public GameMIDlet() 
	{
		d = Display.getDisplay(this);
		canvas =new GameCanvas(d, this);	
	}

	public void startApp()
	{    		 	
		//start game thread
		if(game == null)
		{
			try 
			{
				game = new GameView(canvas);
				game.setMidlet(this);
				d.setCurrent(canvas);
				gameThread = new Thread(game);
				gameThread.start();
			}
			catch (IOException e) 
			{
				d.setCurrent(canvas);
				if (gameThread != null) gameThread.start();
			}
		}
		else
		{
			System.out.println("aa");
			game.enabled = true;
		}
	}

	public void pauseApp() 
	{
		System.out.println("Pause");
		// Only the flag is cleared, so startApp can resume the same game and thread.
		game.enabled = false;
	}

	public void destroyApp(boolean unconditional) 
	{}
	public void quit() 
	{
		destroyApp(false);
		notifyDestroyed();
	}
}

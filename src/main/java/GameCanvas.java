/*
 * Full-screen canvas that shows an off-screen buffer. Drawing goes into the buffer through
 * getBufferGraphics, redraw asks for a repaint and waits for it, and paint copies the buffer to
 * the screen. Key events go to the scene set by setScene, if there is one. Hide and show events
 * change the game's enabled flag through the midlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable
{
	public Display display;
	public Image buffer = null;
	private int width, height;
	private boolean running = true;
	private int color = 0xffffff;
	private GameLoop scene;
	private GameMIDlet midlet;

	public GameCanvas(Display d, GameMIDlet midlet) 
	{
		setFullScreenMode(true);
		this.midlet = midlet;
		init(d); 
	}
	public void setColor(int col)
	{
		color = col;
	}

	public Graphics getBufferGraphics() 
	{
		return buffer.getGraphics();
	}
	public Display getDisplay() 
	{
		return display;
	}
	public void run() 
	{
		// Lets redraw run on another thread through this Runnable.
		redraw();
	}
	public void paint(Graphics g) 
	{
		g.drawImage(buffer, 0, 0, Drawable.anchor);
	}
	public void fillBounds(Graphics g, Rect bounds) 
	{
		// Keeps the caller's colour so the fill leaves it unchanged.
		int oldColor = g.getColor();
		g.setColor(color);
		g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		g.setColor(oldColor);
	}
	public void setScene(GameLoop s)
	{
		scene = s;
	}
	public void redraw() 
	{
		repaint();
		// serviceRepaints blocks until the pending paint has run, so the buffer is on screen when
		// redraw returns.
		serviceRepaints();
	}
	private void init(Display d) 
	{
		display = d;
		width = getWidth();
		// The buffer is made 22 pixels taller than the canvas.
		height = getHeight()+22;
		buffer = Image.createImage(width, height);
		scene = null;
	}

	public void keyPressed(int keyCode) 
	{
		if (scene != null) 
		{
			scene.keyPressed(keyCode);
		}
	}
	public void keyReleased(int keyCode) 
	{ 
		if (scene != null) 
		{
			scene.keyReleased(keyCode);
		}
	}   
	/**
	 * Expects startApp to have created the game already. Leaving from state 4 shows the menu
	 * cursor and switches to state 12. In every state the enabled flag is cleared.
	 */
	public void hideNotify()
    {
		if(midlet.game.state == 4)
		{
			midlet.game.menuSelector.visible = true;
			midlet.game.menuCursor.visible = true;				
			midlet.game.state = 12;
		}
                        midlet.game.enabled = false;
    }	
        public void showNotify()
        {
               midlet.game.enabled = true;    
        }
}

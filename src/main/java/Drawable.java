/*
 * Base for paintable items: each holds a visible flag and a Rect whose x and y change through
 * translate or setPosition. Subclasses set the size and implement paint.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Drawable 
{	
	public boolean visible;
	public Rect bounds;  		
	/**
	 * Top-left, the anchor of every drawImage and drawString call.
	 */
	public static int anchor = Graphics.TOP | Graphics.LEFT;

	public Drawable() 
	{      
		bounds = new Rect();
		visible = true;
	}

	public Rect getBounds() 
	{
		return bounds;
	}

	public boolean isVisible() 
	{
		return visible;
	}

	public void translate(int dx, int dy) 
	{
		bounds.x += dx;
		bounds.y += dy;
	}

	public void setPosition(int x, int y) 
	{
		bounds.x = x;
		bounds.y = y;
	}

	public abstract void paint(Graphics g);
}

/*
 * Draws one cell of a sprite sheet. The three-argument constructor splits the image into equal
 * cells numbered row by row, and a frame table maps each frame index to a cell. setFrames installs
 * a copied table, and setFrame turns the chosen entry into a pixel offset. paint clips to the
 * bounds and shifts the image by that offset so only the chosen cell shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameSprite extends Drawable 
{
	private Image image;
	private int frame;
	private int frameCount;
	private int columns;
	private int rows;
	private int frameX;
	private int frameY;
	private int[] frameTable;
	private String label = "aaa";
	public static int noFrame = -1;

	public FrameSprite(Image image) 
	{
		this.image = image;
		bounds.width = image.getWidth();
		bounds.height = image.getHeight();
		// With the whole image as a single frame, frame stays at noFrame until setFrame is called.
		frame = noFrame;
		frameCount = 1;
		initFrames();
	}

	public FrameSprite(Image image, int frameWidth, int frameHeight) 
	{
		this.image = image;
		bounds.width = frameWidth;
		bounds.height = frameHeight;
		// Integer division drops partial cells; e.g. a 96x64 image with 32x32 cells gives 3
		// columns, 2 rows and 6 frames.
		columns = image.getWidth() / frameWidth;
		rows = image.getHeight() / frameHeight;
		frameCount = columns * rows;
		frameY = 0;
		frameX = 0;
		frame = 0;
		initFrames();
	}

	public final void paint(Graphics g) 
	{
		if (!isVisible())
		{
			return;
		}
		else if (frameCount > 1) 
		{
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipWidth = g.getClipWidth();
			int clipHeight = g.getClipHeight();
			g.clipRect(bounds.x,bounds.y,bounds.width,bounds.height);
			// Shifting by the cell offset puts the chosen cell at bounds.x, bounds.y inside the
			// clip; the next two lines undo the shift and the clip.
			g.translate(-frameX, -frameY);
			g.drawImage(image, bounds.x, bounds.y, anchor);
			g.translate(frameX, frameY);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
		else 
		{
			g.drawImage(image, bounds.x, bounds.y, anchor); 
		}
	}

	public int getFrame() 
	{
		return frame;
	}

	public void setFrame(int i) throws IndexOutOfBoundsException 
	{
		if (frameCount > 1 && (i < 0 || i >= frameTable.length)) 
		{
			throw new IndexOutOfBoundsException("Sprite#setFrame(" + i + "), given index is out of bounds!");
		}
		frame = i;
		int cell = frameTable[frame];
		if (frameCount > 1) 
		{
			// Cells go row by row: with 3 columns and 32x32 cells, cell 4 is column 1, row 1,
			// giving offset (32, 32).
			frameX = (cell % columns) * bounds.width;
			frameY = (cell / columns) * bounds.height;
		}
	}


	public void nextFrame() 
	{
		// The modulo wraps the index back to 0 after the last table entry.
		setFrame((frame + 1) % frameTable.length);
	}


	public void setFrames(int[] newFrames) 
	{
		frame = 0;
		if (newFrames != null) 
		{
			frameTable = new int[newFrames.length];
			System.arraycopy(newFrames, 0, frameTable, 0, newFrames.length);
		} 
		else 
		{
			initFrames();
		}
		setFrame(0);
	}


	/**
	 * Entry i shows cell i. The table stays null only when there is no frame.
	 */
	private void initFrames() 
	{
		frameTable = null;
		if (frameCount > 0) 
		{
			frameTable = new int[frameCount];
			int i = frameCount - 1;
			while (i >= 0) 
			{
				frameTable[i] = i--;
			}
		}
	}
}

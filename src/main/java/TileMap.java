/*
 * Grid of tile numbers drawn from a tile sheet. tiles[column][row] holds 0 for empty, a positive n
 * for sheet cell n-1, or a negative id looked up in a TileRegistry. paint finds the columns and
 * rows the clip covers. It then moves the graphics origin tile by tile from the bottom-right,
 * draws each cell through a tile-sized clip, and restores the origin at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap extends Drawable 
{
	private int[][] tiles;
	private Image tileImage;
	private int tileWidth;
	private int tileHeight;
	private int cols;
	private int rows;
	private int tilesPerRow;
	private TileRegistry tileLookup;

	public TileMap(int cols, int rows, Image tileImg, int tileWidth, int tileHeight) 
	{
		this.cols = cols;
		this.rows = rows;
		tiles = new int[cols][rows];
		tileImage = tileImg;
		tilesPerRow = tileImg.getWidth() / tileWidth;
		// Every cell starts as 0, which paint skips.
		fill(0, 0, cols, rows, 0);
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		bounds.width = cols * tileWidth;
		bounds.height = rows * tileHeight;
		tileLookup = new TileRegistry();
	}
	public void fill(int x, int y, int width, int height, int t) 
	{
		for (int tx=x+width-1; tx>=x; tx--) 
		{
			for (int ty=y+height-1; ty>=y; ty--)
			{
				tiles[tx][ty] = t;
			}
		}
	}

	public void setTile(int tileX, int tileY, int tile) 
	{
		tiles[tileX][tileY] = tile;
	}

	public int lookup(int tileId) 
	{
		// Negative ids map to registry keys as -id - 1, so -1 reads key 0 and -3 reads key 2. The
		// stored value is cast to Integer.
		return ((Integer) tileLookup.get(-tileId - 1)).intValue();
	}
	public void paint(Graphics g)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		if (!bounds.intersects(clipX, clipY, clipWidth, clipHeight)) 
		{
			return;
		}
		// firstCol..lastCol run over tile x, and firstRow..lastRow over tile y.
		int firstCol = Math.max((clipX - bounds.x) / tileWidth, 0);
		int firstRow = Math.max((clipY - bounds.y) / tileHeight, 0);
		// One extra tile covers a clip that starts part-way into a tile; e.g. a clip 100 wide with
		// 16-pixel tiles spans firstCol to firstCol+7, capped at the last column.
		int lastCol = Math.min(firstCol + clipWidth / tileWidth + 1, cols - 1);
		int lastRow = Math.min(firstRow + clipHeight / tileHeight + 1, rows - 1);
		int translateX = g.getTranslateX();
		int translateY = g.getTranslateY();
		// The origin moves to the top-left of the bottom-right tile in range; the loops then step
		// left and up from there.
		g.translate(bounds.x + lastCol * tileWidth, bounds.y + lastRow * tileHeight);
		for (int tileX = lastCol; tileX >= firstCol; tileX--) 
		{
			for (int tileY = lastRow; tileY >= firstRow; tileY--) 
			{
				int tile = tiles[tileX][tileY];
				if (tile < 0) 
				{
					tile = lookup(tile);
				}
				if (tile > 0) 
				{
					int clipX2 = g.getClipX();
					int clipY2 = g.getClipY();
					int clipWidth2 = g.getClipWidth();
					int clipHeight2 = g.getClipHeight();
					g.clipRect(0, 0, tileWidth, tileHeight);
					// Sheet cells count from 0, so tile 1 draws cell 0; with 8 tiles per row, tile
					// 10 draws cell 9, at column 1, row 1.
					tile--;
					int tileClipX = (tile % tilesPerRow) * tileWidth;
					int tileClipY = (tile / tilesPerRow) * tileHeight;
					g.drawImage(tileImage, -tileClipX, -tileClipY, Drawable.anchor);
					g.setClip(clipX2, clipY2, clipWidth2, clipHeight2);
				} 
				g.translate(0, -tileHeight);
			}			    
			// Moves one column left and back down the full height climbed, undoing the per-row
			// upward steps.
			g.translate(-tileWidth, tileHeight * (lastRow - firstRow + 1));	    
		}
		// Restores the original translation whatever offset the loops left behind.
		g.translate(translateX - g.getTranslateX(), translateY - g.getTranslateY());
	}
}

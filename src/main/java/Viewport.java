import javax.microedition.lcdui.Graphics;

/**
 * Draws a list of drawables, clipped to its bounds.
 */
public class Viewport
{
	private TileRegistry drawables = null;
	private Rect bounds = null;

	public Viewport() {
		drawables = new TileRegistry();
		bounds = new Rect();
		// Effectively unbounded until setBounds is called, so every drawable passes the
		// intersection test.
		bounds.width = bounds.height = Integer.MAX_VALUE;
	}

	/**
	 * Add a drawable to the end of the list or move to the end of the list if
	 * it's already in the list.
	 *
	 * @param drawable the drawable to add
	 */
	public void add( Drawable drawable ) {
		drawables.remove( drawable );
		drawables.add( drawable );
	}
	
	/**
	 * Insert a drawable at the given index or move it there if
	 * it's already in the list.
	 *
	 * @param drawable the drawable to insert
	 * @param index the position to insert at
	 */
	public void addAt( Drawable drawable, int index ) {
		drawables.remove( drawable );
		drawables.insert( drawable, index );
	}

	/**
	 * Remove a drawable from the viewport.
	 *
	 * @param drawable the drawable to remove
	 */
	public void remove( Drawable drawable ) {
		drawables.remove( drawable );
	}

	public void paint( Graphics g, int x, int y ) {
		final int savedTranslateX  = g.getTranslateX();
		final int savedTranslateY  = g.getTranslateY();

		// translate is relative, so subtracting the current translation makes the result absolute.
		// With x and y of 0 and bounds at (50, 20), the origin moves to (-50, -20), which puts the
		// bounds' corner at the screen corner.
		g.translate((x - bounds.x) - savedTranslateX, (y - bounds.y) - savedTranslateY);

		final int gClipWidth = g.getClipWidth();
		final int gClipHeight = g.getClipHeight();
		final int gClipX = g.getClipX();
		final int gClipY = g.getClipY();

		// clipRect intersects with the existing clip, in the new coordinates.
		g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);

		// Walks from the end, so the last-added drawable is painted first and the first one ends
		// up on top.
		for( int i = drawables.size() - 1; i >= 0; i-- ) {
			Drawable drawable = (Drawable) drawables.get( i );

			if( drawable.isVisible() && drawable.getBounds().intersects( bounds ) ) {
				drawable.paint( g );
			}
		}

		// The clip was read in translated coordinates, so it is restored before the translation is
		// undone.
		g.setClip(gClipX, gClipY, gClipWidth, gClipHeight);
		g.translate(savedTranslateX - g.getTranslateX(), savedTranslateY - g.getTranslateY());
	}

	public void setBounds( int x, int y, int width, int height ) {
		bounds.x = x;
		bounds.y = y;
		bounds.width = width;
		bounds.height = height;
	}

}

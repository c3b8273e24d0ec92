/*
 * Tests the pieces the game is built on, using small images made inside the test: the loop's key
 * bitmasks, frame cutting from a sheet, role movement, the drawable registry, viewport offsets and
 * rectangle overlap. start supplies the emulator and a stopped loop, so no frame takes the keys
 * before the test does.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The parts under the game: the key bits of the loop, frame sheets, the drawable list and
 * rectangles.
 */
public class GamePartsTest extends GameHarness
{
	@Test
	public void keysAreGatheredIntoBitsUntilTaken() throws Exception
	{
		start();
		// A tap shorter than a tick is reported once.
		midlet.canvas.keyPressed(UP);
		midlet.canvas.keyReleased(UP);
		// UP comes out as bit 1, value 2, and FIRE as bit 8, value 0x100, through getGameAction.
		assertEquals(2, game.takePressed());
		assertEquals(0, game.takePressed());

		// A held key stays until it is released, and is cleared after the next take.
		midlet.canvas.keyPressed(FIRE);
		assertEquals(0x100, game.takePressed());
		// A held FIRE is returned by every take; the take after its release still returns it, and
		// only the next take returns 0.
		assertEquals(0x100, game.takePressed());
		midlet.canvas.keyReleased(FIRE);
		assertEquals(0x100, game.takePressed());
		assertEquals(0, game.takePressed());

		midlet.canvas.keyPressed(SOFT_LEFT);
		midlet.canvas.keyPressed(SOFT_RIGHT);
		midlet.canvas.keyPressed(STAR);
		// The soft keys and star use the loop's own bits 29, 30 and 27.
		assertEquals(0x20000000 | 0x40000000 | 0x8000000, game.takePressed());
	}

	@Test
	public void framesAreCutRowByRowAndOutOfRangeThrows() throws Exception
	{
		start();
		Image sheet = Image.createImage(64, 64);
		Graphics g = sheet.getGraphics();
		int[] colours = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};
		for (int cell = 0; cell < 4; cell++)
		{
			g.setColor(colours[cell]);
			// Cell n sits at column n % 2 and row n / 2, so cell 1 is top right and cell 2 is
			// bottom left.
			g.fillRect((cell % 2) * 32, (cell / 2) * 32, 32, 32);
		}
		FrameSprite sprite = new FrameSprite(sheet, 32, 32);
		Image target = Image.createImage(32, 32);
		int[] pixel = new int[1];
		for (int cell = 0; cell < 4; cell++)
		{
			sprite.setFrame(cell);
			sprite.paint(target.getGraphics());
			// The centre pixel of the 32 by 32 frame shows which cell was drawn.
			target.getRGB(pixel, 0, 1, 16, 16, 1, 1);
			assertEquals(colours[cell], pixel[0] & 0xffffff);
		}
		try
		{
			sprite.setFrame(4);
			fail();
		}
		catch (IndexOutOfBoundsException expected)
		{
		}

		// A sprite of a whole image has one frame.
		FrameSprite whole = new FrameSprite(sheet);
		whole.setFrame(0);
		// With a single frame, nextFrame comes back to 0.
		whole.nextFrame();
		assertEquals(0, whole.getFrame());
	}

	@Test
	public void aRoleStepsAtOnceAfterAFullArc() throws Exception
	{
		start();
		PlayerSprite role = new PlayerSprite(Image.createImage(64, 32), 32, 32);
		for (int i = 0; i < 7; i++)
		{
			role.boardRight();
		}
		role.walkLeft();
		// Seven boardRight calls followed by one walkLeft leave x at 161 less 3.
		assertEquals(161 - 3, role.bounds.x);
	}

	@Test
	public void registryInsertsUpToCountAndGrowsInOrder()
	{
		TileRegistry list = new TileRegistry();
		// The count itself is a place to insert, on an empty list too.
		list.insert(Integer.valueOf(0), 0);
		for (int i = 1; i < 9; i++)
		{
			list.add(Integer.valueOf(i));
		}
		// Inserting "x" at 4 shifts values 4 to 8 up by one, so get(5) is 4 and get(9) is 8.
		list.insert("x", 4);
		assertEquals(10, list.size());
		for (int i = 0; i < 10; i++)
		{
			assertEquals(i < 4 ? Integer.valueOf(i) : i == 4 ? "x" : Integer.valueOf(i - 1), list.get(i));
		}
	}

	@Test
	public void viewportPaintsAtTheOffsetItIsGivenATileMapRightOfTheClip() throws Exception
	{
		start();
		Image tiles = Image.createImage(8, 8);
		Graphics g = tiles.getGraphics();
		g.setColor(0xff0000);
		g.fillRect(0, 0, 8, 8);
		TileMap map = new TileMap(2, 1, tiles, 8, 8);
		// Only tile (0, 0) is set; the other tile stays empty, so the white of a new mutable image
		// shows through there.
		map.setTile(0, 0, 1);
		map.setPosition(20, 0);
		Viewport viewport = new Viewport();
		viewport.add(map);
		viewport.setBounds(0, 0, 64, 8);
		Image target = Image.createImage(64, 8);
		// The map at x 20, painted at offset 10, lands on columns 30 to 37.
		viewport.paint(target.getGraphics(), 10, 0);
		int[] row = new int[64];
		target.getRGB(row, 0, 64, 0, 4, 64, 1);
		for (int x = 0; x < 64; x++)
		{
			assertEquals(x >= 30 && x < 38 ? 0xff0000 : 0xffffff, row[x] & 0xffffff);
		}
	}

	@Test
	public void rectanglesThatOnlyTouchIntersect()
	{
		Rect rect = new Rect(0, 0, 10, 10);
		// Touching edges count as intersecting: the corner at (10, 10) and the edge at x 0 both
		// intersect, while a rectangle starting at x 11 leaves a gap and does not.
		assertTrue(rect.intersects(new Rect(10, 10, 5, 5)));
		assertTrue(rect.intersects(-5, 0, 5, 10));
		assertFalse(rect.intersects(new Rect(11, 0, 5, 5)));
	}
}

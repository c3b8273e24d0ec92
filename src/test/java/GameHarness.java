/*
 * Drives the game in MicroEmulator's Headless runner and lets each test step it by hand. start
 * launches the MIDlet, waits for its loop to begin, then stops the loop with reset and joins its
 * thread, so afterwards only the test calls update. Key taps reach the game through the canvas, as
 * a device would send them. The other helpers walk the game to known states, read private fields
 * by reflection and sample painted pixels.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator as the phone does and hands keys to it. start stops the frame
 * loop with the game's own reset, so a test ticks the game itself, one update a tick.
 */
public abstract class GameHarness
{
	/**
	 * Raw key codes handed to the canvas; GameLoop maps -21, -22 and 42 to its own bits and sends
	 * the rest through getGameAction.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	public static final int SOFT_LEFT = -21, SOFT_RIGHT = -22, STAR = 42;

	protected GameMIDlet midlet;
	protected GameView game;

	protected void launch() throws Exception
	{
		Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
		// The game and canvas fields used by every helper are reached through the MIDlet picked up
		// here.
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		game = midlet.game;
	}

	protected void start() throws Exception
	{
		launch();
		// The loop sets its running flag as it starts, so it is stopped only after that.
		while (!game.isRunning())
		{
			Thread.sleep(1);
		}
		// Clearing running ends the loop; the join then waits up to 5 seconds for the thread to
		// leave run, so no frame races the test's own updates.
		game.reset();
		midlet.gameThread.join(5000);
	}

	protected void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
		{
			game.update();
		}
	}

	/** A tap between two ticks, then the tick that reads it. */
	protected void press(int keyCode)
	{
		// Pressing and then releasing before any take leaves the bit set for exactly one take.
		midlet.canvas.keyPressed(keyCode);
		midlet.canvas.keyReleased(keyCode);
		game.update();
	}

	protected void toTitle()
	{
		// Capped at 100 updates, so a game that never reaches state 0 fails the next assert
		// instead of hanging.
		for (int i = 0; i < 100 && game.state != 0; i++)
		{
			game.update();
		}
	}

	/** Title, main menu, chapter 1's start screen, play. */
	protected void toPlay()
	{
		toTitle();
		press(FIRE);
		press(FIRE);
		press(FIRE);
	}

	/** Ticks until the selected role is at rest again, or play has ended. */
	protected void settle()
	{
		for (int i = 0; i < 400; i++)
		{
			game.update();
			// Leaving state 4 ends the wait at once; the update after the loop runs however the
			// loop ended, including after 400 ticks without rest.
			if (game.state != 4 || game.currentRole.motion <= 2)
			{
				break;
			}
		}
		game.update();
	}

	protected PlayerSprite[] roles() throws Exception
	{
		return (PlayerSprite[]) field(game, "roles");
	}

	protected WalkSprite ship() throws Exception
	{
		return (WalkSprite) field(game, "ship");
	}

	protected static Object field(Object owner, String name) throws Exception
	{
		// getDeclaredField looks only at the owner's own class, so a field inherited from a
		// superclass is not found.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Paints a frame and says whether any yellow pixel, of the menu text's outline, lies between rows
	 * y0 and y1. The text is antialiased, so its yellow is not pure.
	 */
	protected boolean yellowBetween(int y0, int y1)
	{
		game.paintFrame();
		Image buffer = midlet.canvas.buffer;
		// Reads rows y0 up to but not including y1; 160 to 185 reads 25 rows across the full
		// width.
		int[] rgb = new int[buffer.getWidth() * (y1 - y0)];
		buffer.getRGB(rgb, 0, buffer.getWidth(), 0, y0, buffer.getWidth(), y1 - y0);
		for (int i = 0; i < rgb.length; i++)
		{
			int r = (rgb[i] >> 16) & 0xff, g = (rgb[i] >> 8) & 0xff, b = rgb[i] & 0xff;
			// A loose band of colour: red and green high, blue low.
			if (r >= 0xb0 && g >= 0xa0 && b <= 0x30)
			{
				return true;
			}
		}
		return false;
	}
}

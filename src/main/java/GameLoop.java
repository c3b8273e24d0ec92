/*
 * Runs a game at a fixed frame rate on whichever thread calls run, and turns key events from the
 * UI thread into bitmasks that are read once a frame. Each enabled frame calls the subclass's
 * update and then draw, stamps lastUpdate, paints the viewport into the canvas's back buffer,
 * hands the canvas to the display, and sleeps out the rest of the frame budget. The constructor
 * runs init first, which stores the canvas, builds a new viewport, sets the fps, clears running
 * and the keys, and registers this loop with the canvas. reset clears running, so calling it from
 * any thread ends run at its next check.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Fixed-rate game loop that owns the viewport and collects key events into bitmasks that are read
 * once per frame.
 */
public abstract class GameLoop implements Runnable {

	/**
	 * Set once when the loop starts; the frame timer in run uses its own local variable of the
	 * same name.
	 */
	public long startTime = 0;
	/**
	 * Stamped after draw in every enabled frame, so it stops changing while enabled is false or
	 * after the loop has ended.
	 */
	public long lastUpdate = 0;

	/**
	 * One bit per action, set on press and kept until a take sees that the key was released.
	 */
	private int pressed;
	/**
	 * Actions released since the last take; takePressed uses them to clear pressed and then zeroes
	 * them.
	 */
	private int released;

	public static int DEFAULT_FPS = 10;

	public GameCanvas canvas = null;	// canvas that we use to control this game
	public Viewport viewport = null;	// viewport that we draw

	private boolean running;		// true while the game loop runs
	private int fps = DEFAULT_FPS;	// frames per second
	
	/**
	 * Read on every pass of the loop; while it is false, no frame is updated or painted.
	 */
	public volatile boolean enabled = true;

	public GameLoop( GameCanvas canvas, int fps )	{
		init( canvas, fps );
	}

	//////////////////////////////////////////////////////////////
	// Runnable methods

	// runs the game loop on the current thread until stopped or another thread takes over;
	// frames are only updated and painted while enabled
	public void run ()
	{
		System.out.print( enabled );
		try
		{
			// Frame budget in milliseconds: 10 fps gives 100. An fps of 0 throws here, and the
			// catch below ends the loop.
			int sleepTime = 1000 / fps;
			// Sets running before the first loop check, which is what the harness waits for before
			// it stops the loop.
			start();
			Thread currentThread = Thread.currentThread();


			startTime = System.currentTimeMillis();

			while( isRunning() && currentThread == Thread.currentThread() ) {
				if( enabled ) {
					// limit the framerate
					long startTime = System.currentTimeMillis();

					update();	// just update always
					draw();	// drawing happens in here

					lastUpdate = System.currentTimeMillis();

					paintFrame();	// just always paint

					// limit frame rate
					throttle( startTime, sleepTime );
				}
			}
		} catch( Exception e ) { e.printStackTrace(); }
	}

	/**
	 * Sleeps out the rest of the frame budget. With a 100 ms budget and a 30 ms frame it sleeps 70
	 * ms; a frame that overruns only yields.
	 */
	public void throttle(long startTime, long sleepTime) {
		long timeNow = System.currentTimeMillis();
		long timeDiff = timeNow - startTime;

		if (timeDiff < sleepTime) {
			try {
				// An interrupt cuts the sleep short, so the next frame starts early.
				Thread.sleep(sleepTime - timeDiff);
			} catch (InterruptedException e) { /* ignore */ }
		} else {
			Thread.yield();
		}
	}

	/**
	 * Called once per enabled frame, before draw; the harness also calls it directly to step the
	 * game.
	 */
	public abstract void update();
	public abstract void draw();

	/**
	 *	Paints the viewport into the back buffer, then passes the canvas
	 *	to Display.callSerially.
	 */
	public void paintFrame() {
		Graphics g = canvas.getBufferGraphics();

		// Clears the whole canvas first so that areas no drawable covers do not keep the previous
		// frame.
		canvas.fillBounds( g, new Rect( 0, 0, canvas.getWidth(), canvas.getHeight() ) );

		viewport.paint( g, 0, 0 );

		// The canvas is queued to run on the UI thread only after the back buffer is complete.
		canvas.getDisplay().callSerially( canvas );
	}

	//////////////////////////////////////////////////////////////
	// initialization and running methods

	/**
	 * Common initialization stuff here.
	 */
	public void init( GameCanvas canvas, int fps ) {
		this.canvas = canvas;
		viewport = new Viewport();

		this.fps = fps;

		// Leaves running false, so the start call inside run is what sets it.
		reset();
		// Called last so the canvas receives an instance whose viewport is built and whose keys
		// are cleared.
		this.canvas.setScene( this );	// let them know what their parent is
	}

	public void reset() {
		running = false;

		// leave all keys in the not-pressed state
		pressed = 0;
		released = 0;
	}

	public boolean isRunning() { return running; }
	public void start() { running = true; }

	//////////////////////////////////////////////////////////////
	// keypresses

	public synchronized void keyPressed( int keyCode ) {
		int action;

		switch( keyCode ) {
			// Keys with no case here go through the canvas's getGameAction, which returns 0 for a
			// key it does not map, so all such keys share bit 0.
			case -22:
			case 22:
				action = 30;
				break;
			case -21:
			case 21:
				action = 29;
				break;
			case 42:
				action = 27;
				break;
			case 35:
				action = 28;
				break;
			default:
				action = canvas.getGameAction( keyCode );
				break;
		}

		// Each action owns one bit, and the hand-mapped keys use bits 27 to 30. Clearing the
		// released bit keeps a key held when it is pressed again after a release within the same
		// frame.
		pressed |= ( 1 << action );
		released &= ~( 1 << action );
	}

	public synchronized void keyReleased( int keyCode ) {
		int action;

		switch( keyCode ) {
			case -22:
			case 22:
				action = 30;
				break;
			case -21:
			case 21:
				action = 29;
				break;
			case 42:
				action = 27;
				break;
			case 35:
				action = 28;
				break;
			default:
				// Must map keys the same way as keyPressed, or a release would clear a different
				// bit than the press set.
				action = canvas.getGameAction( keyCode );
				break;
		}

		// The pressed bit stays set until takePressed, so a tap shorter than a frame is still
		// reported once.
		released |= ( 1 << action );
	}

	/**
	 * Returns the keys pressed, then clears the ones that have been released.
	 *
	 * @return The keys pressed that have not been taken.
	 */
	public synchronized int takePressed()
	{
		// Example: a tap between two takes leaves both pressed and released at 2; the take returns
		// 2 and leaves pressed at 2 & ~2 = 0. A key held with no release stays in pressed and is
		// returned by every take.
		int result = pressed;
		pressed &= ~released;	// drop keys that have been released
		released = 0;	// all is taken
		return result;
	}

	/**
	 *	Clears all key state.
	 */
	public void clearKeys() {
		// Drops taps and held keys alike, so a key that is still held is not reported again until
		// it is pressed anew.
		pressed = released = 0;
	}


}

/*
 * Runs a river-crossing puzzle as a tick-driven state machine. Each tick, update reads the pressed
 * key bits, acts on them for the current state, then calls updateState, which animates the scene,
 * moves the camera and judges win or loss. Roles stand in numbered slots on two banks or sit in
 * one of the ship's two seats; the fire key starts a walk phase and the sail key a crossing phase.
 * When a phase ends, pendingAction makes updateState call checkLoss once, and a loss plays a
 * per-chapter attack sequence before the lost screen. loadLevelRoles must run before
 * loadPlayfield, and clearSprites must run before either is run again.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Game screen and state machine. state values: 1 and 2 splash, 0 title, 3 main menu, 5 and 6
 * screens from menu items 4 and 5, 7 options, 13 chapter select, 14 level start, 4 play, 12 pause
 * menu, 15 losing sequence, 8 won, 9 lost. In play, a role's side is 1 on the left bank, 2 on the
 * right bank and 0 aboard, and its slot is its index into slotX.
 */
public class GameView extends GameLoop
{

    /**
     * Slot indexes into slotX. SLOT_7 is the left-bank slot nearest the boat and SLOT_8 the
     * right-bank slot nearest it, so selection and landing code treat these two values as the bank
     * edges next to the water.
     */
    public final int SLOT_0 = 0;
	public final int SLOT_1 = 1;
	public final int SLOT_2 = 2;
    public final int SLOT_3 = 3;
    public final int SLOT_4 = 4;
    public final int SLOT_5 = 5;
    public final int SLOT_6 = 6;
    public final int SLOT_7 = 7;
    public final int SLOT_8 = 8;
    public final int SLOT_9 = 9;
    public final int SLOT_10 = 10;
    public final int SLOT_11 = 11;
    public final int SLOT_12 = 12;
    public final int SLOT_13 = 13;
    public final int SLOT_14 = 14;
    public final int SLOT_15 = 15;

	/**
	 * Pause menu row, kept within 1..3 and remembered between pauses. Row 1 resumes play, row 2
	 * clears the playfield and returns to the main menu, and row 3 goes back to the level start
	 * banner (state 14) without reloading the level.
	 */
	public int pauseIndex = 1;
    /**
     * Main menu row, kept within 1..6 with wrap-around. On confirm, row 1 starts play, 2 opens
     * chapter select, 3 options, 4 and 5 the two info screens (states 5 and 6) and 6 quits.
     * initMenu resets it to 1.
     */
    public int menuIndex;
    /**
     * Page number moved by the vertical keys in state 5, wrapping within 0..2.
     */
    public int helpPage;
    /**
     * Page flipped between 0 and 1 by either vertical key in state 14. It is reset to 0 when play
     * starts from the main menu.
     */
    public int infoPage;
    /**
     * Page moved within 0..1 by the vertical keys in state 6, wrapping at both ends.
     */
    public int aboutPage;
    /**
     * Starts in the first splash screen. updateState moves it to the second splash and then to the
     * title, each after more than 10 ticks.
     */
    public int state = 1;
    /**
     * Tick counter shared by several states. The splash states wait until it passes 10, and state
     * 4 counts it to 3 to flip the bridge blocks. Each user resets it to 0 when it is done with
     * it.
     */
    private int stateTimer = 0;
    
    
    /**
     * Scenery tick counters for state 4. cloudA moves every 14 ticks, cloudB every 12, the roles
     * advance a frame every 2 (refreshTick) and the background colour steps every 5 (fadeTick).
     */
    private int cloudTickA = 0;
    private int cloudTickB = 0;
    private int refreshTick = 0;
    /**
     * Starts at 4 so the very first play tick already reaches 5 and sets the background colour.
     */
    private int fadeTick = 4;

    /**
     * Countdown of attack ticks in the losing sequence. When it reaches 0 the state becomes 9 and
     * the counter is set back to 6 for the next loss.
     */
    private int attackTicks = 6;
    /**
     * Blink counter for the chapter 2 markers. That chapter's losing sequence ends once the
     * counter reaches 24.
     */
    private int markerTicks = 6;

    /**
     * World x of the two clouds. Each wraps back to 0 once it reaches 446, just short of the
     * 448-pixel world width.
     */
    private int cloudXA = 0;
    private int cloudXB = 0;
    /**
     * Background colour value passed to canvas.setColor and stepped by the colour cycle in state
     * 4. It starts at the same value loadPlayfield sets first.
     */
    private int fadeLevel = 0xccff;
    /**
     * Direction of the colour cycle: false while the value is being lowered, true while it climbs
     * back up.
     */
    private boolean fadingUp = false;
    /**
     * Current PHASE_ value driving role and ship animation in state 4. The values 0 and PHASE_DONE
     * match no case, so nothing moves until update sets a phase on the fire, sail or selection
     * keys.
     */
    private int phase;

    // 过河动作阶段
    private final int PHASE_RIGHT_TO_BOAT = 1;
    private final int PHASE_BOAT_TO_RIGHT = 2;
    private final int PHASE_LEFT_TO_BOAT = 3;
    private final int PHASE_BOAT_TO_LEFT = 4;
    private final int PHASE_IDLE_LEFT = 5;
    private final int PHASE_IDLE_RIGHT = 6;
    private final int PHASE_ARRIVED = 7;
    private final int PHASE_SAIL_LEFT = 8;
    private final int PHASE_SAIL_RIGHT = 9;
    /**
     * Set after every left or right selection key, so the next tick redraws each role's resting
     * pose and makes the newly selected role stand.
     */
    private final int PHASE_RESET_POSES = 10;
    private final int PHASE_DONE = 11;

    /**
     * Chapter being played, 1..4. It chooses the role set in loadLevelRoles, the rules in
     * checkLoss and the attack script in state 15. Chapter select limits it to 1..maxChapter.
     */
    public int chapter;

    /**
     * Persisted by saveSettings and loaded by readSettings. playSound does not test it, so callers
     * check it before starting a sound.
     */
    public boolean soundOn = true;
    /**
     * Volume step 0..10, changed with the left and right keys in options. setVolume multiplies it
     * by 10, so the default 8 gives level 80. saveSettings does not write it, so it starts at 8 on
     * every launch.
     */
    public int volume = 8;
    /**
     * Persisted with the other settings and set back to true when the last chapter is won.
     */
    public boolean firstTimeHint = true;
    /**
     * Last value returned by computeLandingSlot.
     */
    public int landingSlot = 0;
    /**
     * Slot a role landing from the boat walks to. PHASE_BOAT_TO_RIGHT stops the role once its x
     * passes slotX[targetSlot] and then stores that slot on the role.
     */
    public int targetSlot = 0;
    /**
     * Result of the latest checkLoss call: 1 means the placement loses, 0 that play goes on.
     */
    public int lossResult = 0;
    /**
     * Chapter 3 head counts on the bank being judged: countA for roles 0–2 and countB for roles
     * 3–5.
     */
    private int countA = 0;
    private int countB = 0;
    /**
     * Indexes into roles chosen by the losing sequence; -1 means nothing has been chosen yet.
     * Chapter 3 uses both, while chapter 4 uses only targetIndex and picks its attacker by fixed
     * index.
     */
    private int targetIndex = -1;
    private int attackerIndex = -1;
    /**
     * Bank counted by checkLoss in chapter 3 (1 left, 2 right), read by the state 15 search.
     */
    private int side;
    /**
     * Set to 1 when a move or crossing finishes. updateState consumes it with one checkLoss check
     * once currentRole is at rest.
     */
    private int pendingAction;
    /**
     * World x of the view's left edge, set by the camera code in updateState. In-play menus and
     * result banners are placed at fixed offsets from it so they land on screen wherever the view
     * has scrolled.
     */
    public int cameraX = 0;

    /**
     * Record store named score. Record 1 holds soundOn, firstTimeHint and maxChapter in that
     * order.
     */
    private RecordStore sRecord;
    /**
     * One-shot sound request. An action sets it to 1, and the first branch that plays that
     * action's sound (move, win or lose) clears it, so the sound starts once instead of on every
     * tick the branch runs.
     */
    private int pendingSound = 0;

    /**
     * Name of currentRole, refreshed each play tick while the hint box is showing.
     */
    public String statusText;
    /**
     * True only while currentRole is aboard and at rest with hintsEnabled, and some aboard role
     * has canSail set. This is the same test the sail key uses.
     */
    public boolean showSailHint;
    /**
     * Gates both the hint box and showSailHint in state 4.
     */
    public boolean hintsEnabled = true;
    /**
     * Highest chapter won, persisted. 0 means none yet, which makes the chapter-select menu row
     * play the error sound instead of opening.
     */
    public int maxChapter = 0;

    /**
     * Splash images for states 1 and 2, released when the menu is built.
     */
    private FrameSprite logoSprite;
    private FrameSprite boxSprite;
    public FrameSprite panelA;
    public FrameSprite panelB;
    public FrameSprite cloudA;
    public FrameSprite cloudB;
    public FrameSprite wordLabel;
    public FrameSprite menuBackground;
    public FrameSprite hillSprite;
    public FrameSprite levelMenu;
    public FrameSprite levelCursor;
    /**
     * Main menu cursor, cut into 68×14 frames. updateState picks frame menuIndex-1 and moves it
     * down 14 pixels for each row.
     */
    public FrameSprite cursorSprite;
    private FrameSprite mainBackground;
    private FrameSprite buttonSprite1;
    private FrameSprite buttonSprite2;
    private FrameSprite soundToggle;
    public FrameSprite optionsBack;
    public FrameSprite startButton;
    public FrameSprite resumeButton;
    public FrameSprite menuSelector;
    public FrameSprite menuCursor;
    public FrameSprite hintMenu;
    /**
     * Role the keys act on and the camera follows. In normal play it is the role with selected
     * set; the losing sequence reassigns it to the attacker so the view follows the attack.
     */
    public PlayerSprite currentRole;
    /**
     * Shared boat. Its side (1 or 2) is the bank it is moored at, and leftSeatTaken and
     * rightSeatTaken mark its two seats. Boarding, landing, sailing, selection and checkLoss all
     * read these.
     */
    private WalkSprite ship;
    /**
     * Scenery arrays built by loadPlayfield; clearSprites removes their sprites and nulls the
     * entries.
     */
    private FrameSprite[] bridgeBlocks;
    private FrameSprite[] topTiles;
    private FrameSprite[] bottomTiles;
    private PlayerSprite[] roles;
    /**
     * Used only in chapter 2: three blinking markers placed over the offending pair during that
     * chapter's losing sequence.
     */
    private FrameSprite markerA;
    private FrameSprite markerB;
    private FrameSprite markerC;

    /**
     * Images held only while loadPlayfield or loadLevelRoles builds sprites. They are nulled right
     * afterwards, so only the sprites keep them.
     */
    private Image tileImage2;
    private Image tileImage3;
    private Image tileImage1;
    private Image tileImage4;
    private Image tileImage5;
    private Image roleImage3;
    private Image roleImage6;
    private Image roleImage5;
    private Image roleImage1;
    private Image roleImage2;
    private Image roleImage4;

    /**
     * Grid of 14 columns by 6 rows of 32-pixel tiles, 448×192 pixels in all. 448 is the world
     * width the camera clamps against.
     */
    private TileMap tileMap;

    /**
     * Players created once by the constructor and reused for every play. Any that failed to load
     * stays null.
     */
    public Player bgmPlayer;
    public Player errorPlayer;
    public Player lostPlayer;
    public Player winPlayer;
    public Player moveSound;
    public Player selectSound;
    public Player sailSound;
    /**
     * The one player stopSound acts on. playSound stops it first and then replaces it with the
     * player being started.
     */
    public Player currentPlayer = null;
    public GameMIDlet midlet;

    /**
     * Frame sequences for the chapter 2 markers. Each holds one frame for four steps and then a
     * second frame for four, so a marker blinks between two frames.
     */
    private int[] markerFramesA = new int[]{0, 0, 0, 0, 1, 1, 1, 1};
    private int[] markerFramesB = new int[]{4, 4, 4, 4, 5, 5, 5, 5};
    private int[] markerFramesC = new int[]{2, 2, 2, 2, 3, 3, 3, 3};

    /**
     * Single-frame sequences used in the chapter 2 losing sequence. They hold the marked odd role
     * on frame 1 or on frame 11, depending on which way the other role approaches.
     */
    private int[] frameOne = new int[]{1};
    private int[] frameEleven= new int[]{11};

    
     /**
      * Text painter shared by the menus and play. initMenu widens it to the 448-pixel world, and
      * in play it is kept at viewport index 1.
      */
     public MenuPainter textBox;

     /**
      * Slots 0–7 are the left bank and slots 8–15 the right bank; a role stands at slotX[slot].
      */
     public int slotX[];

     /**
      * Fixed 176×204 screen size, used for centring, camera clamping and placing the bottom tile
      * rows.
      */
     public int screenWidth;
     public int screenHeight;

     
     /**
      * Builds the slot table, loads saved settings, shows the first splash and loads every sound.
      * The menus and the playfield are created later by initMenu, loadLevelRoles and
      * loadPlayfield.
      */
     public GameView(GameCanvas canvas) throws IOException
    {
        super(canvas, 6);


        // Left slots step 18 pixels from 0 to 126. Right slots use 282 + 18*(j-7), so slot 8 is at
        // 300 and slot 15 at 426; the gap between 126 and 300 is the water and the boat.
        slotX = new int[16];
        for(int i = 0; i < slotX.length/2; i++) {
            slotX[i] = 18*i;
        }
        for(int j = 8; j < slotX.length; j++) {
            slotX[j] = 282 + 18*(j-7);
        }

        screenHeight = 204;
        screenWidth = 176;
        // Runs before any screen is built, so soundOn and maxChapter are already loaded when
        // initMenu reads them.
        openSettings();
        logoSprite = new FrameSprite(Image.createImage("/res/monternet.png"));
        boxSprite = new FrameSprite(Image.createImage("/res/bbbox.png"));
        viewport.add(logoSprite);
        // Centres the logo on the screen: x is (176 - width)/2 and y is (204 - height)/2.
        logoSprite.setPosition((this.screenWidth - logoSprite.bounds.width) / 2, (this.screenHeight - logoSprite.bounds.height) / 2);
        
        // Added once here. Later code only removes and re-adds it to change its place in the
        // viewport list.
        textBox = new MenuPainter(this,"",0,0,0);
        viewport.add(textBox);
		//音乐资源加载
        bgmPlayer = loadSound("background.mid", "audio/midi");
        errorPlayer = loadSound("error.mid", "audio/midi");
        lostPlayer = loadSound("lost1.mid", "audio/midi");
        winPlayer = loadSound("win1.mid", "audio/midi");
        moveSound = loadSound("AAA.wav", "audio/x-wav");
        selectSound = loadSound("choose1.wav", "audio/x-wav");
        sailSound = loadSound("BBB.wav", "audio/x-wav");
        
        // Gives stopSound a player to act on before anything has been played.
        currentPlayer = bgmPlayer;
	 }

    /**
     * The MIDlet is needed by the quit row of the main menu.
     */
    public void setMidlet(GameMIDlet midlet)
    {
        this.midlet = midlet;
    }

    // Everything is painted by paintFrame through the viewport.
    public void draw()
    {
    }

    /**
     * Builds the main menu, options and chapter-select sprites, hides all but the main menu, and
     * resets menuIndex and chapter. It starts the looping music when sound is on. It runs after
     * the splash and again each time play returns to the menu, creating a fresh set of sprites
     * each time.
     */
    private void initMenu()
    {       
        try
        {

			if(soundOn) {
			// A loop count of -1 makes the player repeat until it is stopped.
			playSound(bgmPlayer,-1);
			}

            // The frame heights match the cursor row spacing used later: 14 pixels for the main
            // menu cursor and 19 for the chapter-select cursor.
            menuBackground = new FrameSprite(Image.createImage("/res/menu.png"));
            cursorSprite = new FrameSprite(Image.createImage("/res/menu2.png"), 68, 14);
            mainBackground = new FrameSprite(Image.createImage("/res/main.png"));
            buttonSprite1 = new FrameSprite(Image.createImage("/res/button1.png"), 12, 12);
            buttonSprite2 = new FrameSprite(Image.createImage("/res/button1.png"), 12, 12);
            soundToggle = new FrameSprite(Image.createImage("/res/button2.png"), 20, 24);
            levelMenu = new FrameSprite(Image.createImage("/res/menu3.png"));
            levelCursor = new FrameSprite(Image.createImage("/res/menu5.png"), 68, 19);
            optionsBack = new FrameSprite(Image.createImage("/res/menu6.png"));
            startButton = new FrameSprite(Image.createImage("/res/menu7.png"));
            
            // Every menu sprite joins the viewport now; from here on, visibility rather than
            // membership decides which menu shows.
            viewport.add(cursorSprite);
            viewport.add(menuBackground);            
            viewport.add(startButton);            
            viewport.add(soundToggle);
            viewport.add(optionsBack);
            viewport.add(buttonSprite1);
            viewport.add(buttonSprite2);            
            viewport.add(levelCursor);
            viewport.add(levelMenu);
            viewport.add(mainBackground);

            // buttonSprite1 shows frame 1 in the bottom-right corner and buttonSprite2 frame 0 in
            // the bottom-left.
            buttonSprite1.setFrame(1);
            buttonSprite2.setFrame(0);
            // soundToggle frame 0 stands for sound on and frame 1 for sound off, matching the
            // toggle code in state 7.
            if(soundOn) {soundToggle.setFrame(0);}
            else {soundToggle.setFrame(1);}

            // Options, chapter select and the start button stay hidden until their states show
            // them.
            soundToggle.visible = false;
            optionsBack.visible = false;
            startButton.visible = false;
            levelMenu.visible = false;
            levelCursor.visible = false;
            menuIndex = 1;//初始所在菜单项

			//图片定位
            startButton.setPosition(9,48);
            // Menu positions are fixed screen coordinates; every return to the menu from play
            // first resets the view to x 0.
            soundToggle.setPosition(109,80);
            optionsBack.setPosition(44,74);
            buttonSprite2.setPosition(2, screenHeight - 14);
            buttonSprite1.setPosition(screenWidth - 14, screenHeight - 14);
            mainBackground.setPosition(0, 0);
            menuBackground.setPosition(55, 76);
            levelMenu.setPosition(56, 75);
            levelCursor.setPosition(55, 87);

            // Chapter select opens on the highest chapter won; with nothing won, play starts at
            // chapter 1.
            if (maxChapter != 0) {this.chapter = maxChapter;}
            else {chapter = 1;}
            // Widened to the full 448-pixel world so text can be drawn anywhere the camera
            // scrolls.
            textBox.bounds.width = 448;

        }
        catch (IOException ex)
        {
            System.out.println("error" + ex);
        }
    }

    /**
     * Removes the title and main menu sprites before play starts. levelMenu and levelCursor stay
     * in the viewport until clearSprites removes them.
     */
    public void releaseMenu()
    {
    	viewport.remove(soundToggle);
		viewport.remove(optionsBack);
		viewport.remove(startButton);
		viewport.remove(buttonSprite1);
		viewport.remove(buttonSprite2);
		viewport.remove(mainBackground);//main背景
		viewport.remove(menuBackground);//menu背景
		viewport.remove(cursorSprite);//光标
		mainBackground = null;
		buttonSprite1 = null;
		buttonSprite2 = null;
		soundToggle = null;
		optionsBack = null;
		startButton = null;
		menuBackground = null;
		cursorSprite = null;
		// Asks the VM to reclaim the dropped images, which matters on a small device heap.
		System.gc();
    }

    /**
     * Builds the play scene: tile map, clouds, ship, hill, bridge blocks, top and bottom tile
     * rows, and the in-play menus. currentRole must already be set by loadLevelRoles, because the
     * marker button is placed under it.
     */
    private void loadPlayfield()
    {
        try
        {
            tileImage2 = Image.createImage("/res/tile2.png");
            tileImage1 = Image.createImage("/res/tile1.png");
            tileImage3= Image.createImage("/res/tile3.png");
            tileImage4 = Image.createImage("/res/tile4.png");
            tileImage5 = Image.createImage("/res/tile5.png");

            tileMap = new TileMap(14, 6, tileImage1, 32, 32);

            // Both clouds share the tile3 sheet. cloudA switches between frames 0 and 1 and cloudB
            // between 2 and 3 as the colour cycle changes direction.
            cloudA = new FrameSprite(tileImage3, 32, 14);
            cloudB = new FrameSprite(tileImage3, 32, 14);

            ship = new WalkSprite(Image.createImage("/res/ship.png"), 36, 15);
            hillSprite = new FrameSprite(Image.createImage("/res/hill.png"), 180, 43);
            // Recreated because releaseMenu dropped the menu's copy; in play it serves as the
            // level start banner.
            startButton = new FrameSprite(Image.createImage("/res/menu7.png"));
            resumeButton = new FrameSprite(Image.createImage("/res/menu8.png"));
            menuSelector = new FrameSprite(Image.createImage("/res/menu9.png"));
            menuCursor = new FrameSprite(Image.createImage("/res/menu10.png"), 62, 14);
            wordLabel = new FrameSprite(Image.createImage("/res/word2.png"), 76, 34);
            hintMenu = new FrameSprite(Image.createImage("/res/menu11.png"));
            // Marker button shown under currentRole, using frame 4 of the button sheet.
            buttonSprite1 = new FrameSprite(Image.createImage("/res/button1.png"), 12, 12);
            
            // Removing and re-appending moves textBox to the end of the viewport, after the roles
            // appended by loadLevelRoles.
            viewport.remove(textBox);
            viewport.add(textBox);
            // The order set here is changed again by every caller, which then moves textBox and
            // startButton to viewport indexes 1 and 2.
            viewport.add(buttonSprite1);           
            viewport.add(tileMap);
            viewport.add(startButton);
            viewport.add(wordLabel);
            viewport.add(resumeButton);
            viewport.add(menuCursor);
            viewport.add(menuSelector);
            viewport.add(hintMenu);

            // Positions include cameraX so a level loaded while the view is scrolled still puts
            // the menus on screen; states 8, 9, 12 and 14 also re-place them each tick.
            startButton.setPosition(cameraX+9,48);
            menuSelector.setPosition(cameraX+57,67);
            menuCursor.setPosition(cameraX+57,71);
            hintMenu.setPosition(cameraX+4,50);
            resumeButton.setPosition(cameraX+42,73);
            wordLabel.setPosition(cameraX+53,79);

            // All in-play menus start hidden. States 8, 9, 12 and 14 show the ones they need.
            startButton.visible = false;
            wordLabel.visible = false;
            resumeButton.visible = false;
            menuSelector.visible = false;
            menuCursor.visible = false;
            wordLabel.visible = false;
            hintMenu.visible = false;

            buttonSprite1.setFrame(4);
            // Placed 2 pixels below currentRole's feet. updateState moves it there again on every
            // play tick.
            buttonSprite1.setPosition(currentRole.bounds.x, currentRole.bounds.y+currentRole.bounds.height+2);

            viewport.add(cloudA);
            viewport.add(cloudB);

            // Four 32-pixel blocks span x 160–287, the gap between the banks, and flip frames
            // every third tick in play.
            bridgeBlocks = new FrameSprite[4];
            for (int j = 0; j < bridgeBlocks.length; j++)
            {
                bridgeBlocks[j] = new FrameSprite(tileImage2,32,32);
                bridgeBlocks[j].setPosition(160 + (j * 32), 160);
            }
            // Nine copies of tile4 across the top, 52 pixels apart, from x 0 to 416.
            topTiles = new FrameSprite[9];
            for (int j = 0; j < topTiles.length; j++)
            {
                topTiles[j] = new FrameSprite(tileImage4);
                topTiles[j].setPosition(0 + (j * 52), 0);
            }
            // Two rows of thirty 16-pixel tiles. Indexes 0–29 sit at y 188 and 30–59 at y 172,
            // each row 480 pixels wide.
            bottomTiles = new FrameSprite[60];
            for (int j = 0; j < bottomTiles.length; j++)
            {
                bottomTiles[j] = new FrameSprite(tileImage5);
                if (j < 30)
                {
                    bottomTiles[j].setPosition(j * 16, screenHeight-16);
                }
                else
                {
                    bottomTiles[j].setPosition((j-30) * 16, screenHeight-32);
                }
            }

            // Indexed row first. The top four rows are tile 0. In the bottom two rows, columns 0–4
            // and 9–13 are the banks, while columns 5–8 stay 0, the same x 160–287 the bridge
            // blocks cover.
            int[][] level = {
                {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
                {3, 3, 3, 3, 4, 0, 0, 0, 0, 2, 3, 3, 3, 3},
                {1, 1, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 1}
            };

            // Bridge blocks, ship, top tiles, hill and bottom tiles follow the clouds in the
            // viewport list, in that order.
            for (int j = 0; j < 4; j++)
            {
                viewport.add(bridgeBlocks[j]);
            }
            viewport.add(ship);
            for (int j = 0; j < 9; j++)
            {
                viewport.add(topTiles[j]);
            }
            viewport.add(hillSprite);
            for (int j = 0; j < 60; j++)
            {
                viewport.add(bottomTiles[j]);
            }

            // The clouds start on frames 0 and 2, the frames the colour cycle uses while lowering,
            // which is the direction it starts in.
            cloudA.setFrame(0);
            cloudB.setFrame(2);
            hillSprite.setFrame(0);

            // The clouds start near the left edge at heights 62 and 88; state 4 moves them to the
            // right.
            cloudXA = 15;
            cloudA.setPosition(cloudXA, 62);
            cloudXB = 35;
            cloudB.setPosition(cloudXB, 88);
            // The hill sits on the bridge blocks at y 160 - 43 = 117 until the first play tick,
            // when the camera code moves it to y 128 with the view.
            hillSprite.setPosition(160, bridgeBlocks[0].bounds.y - 43);

            // Left mooring, with seats at x 163 and 181. side 1 means the ship is at the left
            // bank; both seat flags start clear.
            ship.setPosition(162, 154);
            ship.side = 1;
            ship.leftSeatTaken = false;
            ship.rightSeatTaken = false;

			// The sprites keep their images, so these references can be dropped.
			tileImage2 = null;
			tileImage3 = null;
			tileImage1 = null;
			tileImage4 = null;
			tileImage5 = null;           
			System.gc();
			
            // Matches the starting fadeLevel, so the first frame has the colour the cycle begins
            // with.
            canvas.setColor(0xccff);
            for (int j = 0; j < 6; j++)
            {
                for (int i = 0; i < 14; i++)
                {
                    // setTile takes column then row, while level is indexed row first.
                    tileMap.setTile(i, j, level[j][i]);
                }
            }

        }
        catch (IOException ex)
        {
            System.out.println("error" + ex);
        }
    }

    /**
     * Per-tick logic for the current state, called at the end of update after the keys are
     * handled. Splash, menu and result states only place or show sprites. State 4 runs the
     * scenery, the active phase, the camera and the loss and win checks, and state 15 plays the
     * losing sequence.
     */
    public void updateState()
    {
        switch(state) {
            case 1:{
                // 启动画面
                stateTimer++;
                // Greater than 10 means the 11th tick after entering the state.
                if (stateTimer > 10) {
                    viewport.remove(logoSprite);
                    viewport.add(boxSprite);
                    boxSprite.setPosition((this.screenWidth - boxSprite.bounds.width) / 2, (this.screenHeight - boxSprite.bounds.height) / 2);
                    state = 2;
                    stateTimer = 0;
                }
                break;
            }
            case 2:{
                stateTimer++;
                if (stateTimer > 10) {
                    // An exception here leaves the state at 2 with the timer still past 10, so the
                    // switch is tried again on the next tick.
                    try {
                        viewport.remove(boxSprite);
                        logoSprite = null;
                        boxSprite = null;
                        System.gc();
                        initMenu();
                        // initMenu shows the main menu sprites, so they are hidden again for the
                        // title screen; any key in state 0 shows them.
                        menuBackground.visible=false;//initMenu本来开始时可见，但可以在这里设置消失
                        cursorSprite.visible=false;
                        state = 0;
                        stateTimer = 0;
                    }catch (Exception e){}
                }                
                break;
            }
            case 3: {
			//菜单的逻辑
                cursorSprite.setPosition(menuBackground.bounds.x, menuBackground.bounds.y+4+(menuIndex-1)*14);
                cursorSprite.setFrame(menuIndex-1);
                break;
            }
            case 4: {
                stateTimer++;

				//三帧切换,用于“岸”底色的改变
                if (stateTimer == 3) {
                    // Each block toggles between frames 0 and 1 every third tick, making the bank
                    // edge shimmer.
                    for (int i = 0; i < 4; i++) {
                        if (bridgeBlocks[i].getFrame() == 0) {
                            bridgeBlocks[i].setFrame(1);
                        } else {
                            bridgeBlocks[i].setFrame(0);
                        }
                        stateTimer = 0;
                    }
                }

				//云移动
                cloudTickA++;
                // cloudA is drawn at its current x and then advanced by 2, so it moves 2 pixels
                // every 14 ticks; cloudB below moves 4 every 12.
                if (cloudTickA == 14) {
                    cloudA.setPosition(cloudXA, 62);
                    cloudXA += 2;
                    cloudTickA = 0;

                    // The wrap puts a cloud back at x 0 after it reaches 446, so it keeps crossing
                    // the 448-pixel world.
                    if (cloudXA >= 446) {
                        cloudXA = 0;
                    }
                }
                cloudTickB++;
                if (cloudTickB == 12) {
                    cloudB.setPosition(cloudXB, 88);
                    cloudXB += 4;
                    cloudTickB = 0;

                    if (cloudXB >= 446) {
                        cloudXB = 0;
                    }
                }

				//夜晚-白天逻辑
                fadeTick++;
                // On every fifth tick the current value is drawn and then stepped. Lowering starts
                // at 0xccff and drops by 3 while the value is at or above 0xcccc, reaching 0xccc9
                // after 18 steps. It then drops by 0x201 through the middle range and by 1 near
                // the bottom, where fadingUp is set. Climbing runs the same ranges upward and
                // clears fadingUp above 0xcccc.
                if (fadeTick == 5) {
                    canvas.setColor(fadeLevel);

                    if (fadingUp) {
                        if (fadeLevel >= 0x00 && fadeLevel <= 0x66) {
                            fadeLevel++;
                        } else if (fadeLevel >= 0x66 && fadeLevel <= 0xcccc) {
                            fadeLevel = fadeLevel + 0x201;
                            // Cloud frames follow the direction: frames 1 and 3 while climbing
                            // through the middle range, frames 0 and 2 while lowering near the
                            // top.
                            cloudA.setFrame(1);
                            cloudB.setFrame(3);
                        } else if (fadeLevel > 0xcccc && fadeLevel <= 0xccff) {
                            fadeLevel++;
                            fadingUp = false;
                        }
                    }
                    else {
                        if (fadeLevel >= 0xcccc && fadeLevel <= 0xccff) {
                            fadeLevel = fadeLevel - 0x3;
                            cloudA.setFrame(0);
                            cloudB.setFrame(2);
                        } else if (fadeLevel >= 0x66 && fadeLevel <= 0xcccc) {
                            // Subtracting 0x201 lowers the second byte by 2 and the low byte by 1
                            // when no borrow occurs, so 0xccc9 becomes 0xcac8.
                            fadeLevel = fadeLevel - 0x201;
                        } else if (fadeLevel > 0x00 && fadeLevel <= 0x66) {
                            fadeLevel--;
                            fadingUp = true;
                        }
                    }
                    fadeTick = 0;
                }

                // Motion codes used throughout: 0 stand, 1 playIdle, 2 playIdleRight, 3 walk
                // right, 4 walk left, 5 and 6 board rightward and leftward, 7 and 8 land left and
                // right, 9 and 10 sail right and left, 11 attack, 12 strike, 13 hit, 14 celebrate.
                // Codes 0–2 count as at rest for the input, hint and loss checks.
                switch(phase) {
                    case PHASE_RIGHT_TO_BOAT: {
                        // Right bank to boat: between x 271 and 294 the role plays the boarding
                        // animation and the move sound; elsewhere it walks left. motion is compared
                        // first so each animation is started once, not restarted every tick.
                        if (currentRole.bounds.x < 295 && currentRole.bounds.x > 270) {
                            // pendingSound was set by the fire key, so the move sound plays once,
                            // when the role first enters the boarding zone.
                            if(pendingSound==1 && soundOn) {
                                playSound(moveSound,1); pendingSound=0;
                            }
                            if (currentRole.motion != 6) {
                                currentRole.startBoardLeft();
                            }
                            currentRole.boardLeft();
                            currentRole.motion = 6;

                        }
                        else {
                            if (currentRole.motion != 4) {
                                currentRole.startWalkLeft();
                            }
                            currentRole.motion = 4;
                            currentRole.walkLeft();

                        }
                        // Seats: inLeftSeat sits at ship.x + 1 and sets ship.leftSeatTaken;
                        // inRightSeat sits at ship.x + 19 and sets ship.rightSeatTaken. At the right
                        // mooring (x 250) the seats are 251 and 269. So with the left seat taken
                        // the role stops below 269, otherwise below 255.
                        if (ship.leftSeatTaken) {
                            if (currentRole.bounds.x < 269) {
                                phase = PHASE_ARRIVED;
                                currentRole.motion = 0;
                                pendingAction = 1;
                                currentRole.inRightSeat = true;
                                ship.rightSeatTaken = true;
                            }
                        }
                        else {
                            if (currentRole.bounds.x < 255) {
                                phase = PHASE_ARRIVED;
                                currentRole.motion = 0;
                                pendingAction = 1;
                                currentRole.inLeftSeat = true;
                                ship.leftSeatTaken = true;
                            }
                        }
                        // Other right-bank roles walk left to the slots update shifted them
                        // to. The selected role moves on its own as currentRole and is skipped
                        // here.
                        for (int i = 0; i < roles.length; i++) {
                            // Each shifted role walks left until its x is no longer beyond its
                            // slot's x. Unselected right-bank roles that have arrived take the
                            // playIdleRight pose.
                            if (roles[i].side == 2 && !roles[i].selected && roles[i].bounds.x > slotX[roles[i].slot]) {
                                if (roles[i].motion != 4) {
                                    roles[i].startWalkLeft();
                                }
                                roles[i].walkLeft();
                                roles[i].motion = 4;
                            }
                            else if (!roles[i].selected && roles[i].side == 2) {
                                roles[i].playIdleRight();
                                roles[i].motion = 2;
                            }
                        }
                        break;
                    }

                    case PHASE_BOAT_TO_RIGHT: {
                        // Landing on the right: the landing animation plays between x 266 and 289,
                        // then the role walks right until it is past slotX[targetSlot].
                        if (currentRole.bounds.x < 290 && currentRole.bounds.x > 265) {
                            if(pendingSound==1 && soundOn) {
                                playSound(moveSound,1); pendingSound=0;
                            }
                            if (currentRole.motion != 8) {
                                currentRole.startLandRight();
                             }
                            currentRole.landRight();
                            currentRole.motion = 8;
                        }
                        else {
                            if (currentRole.motion != 3) {
                                currentRole.startWalkRight();
                            }
                            currentRole.motion = 3;
                            currentRole.walkRight();

                            // The test is strictly greater, so the role stops on the first tick
                            // its x passes the slot. slot was already set to targetSlot in update
                            // and is written again here.
                            if (currentRole.bounds.x > slotX[targetSlot]) {
                                currentRole.motion = 0;
                                pendingAction = 1;
                                phase = PHASE_ARRIVED;
                                currentRole.slot = targetSlot;
                                break;
                            }
                            else if (currentRole.bounds.x == 135) {
                                if (currentRole.motion != 4) {
                                    currentRole.startWalkLeft();
                                }
                                currentRole.walkLeft();
                                currentRole.motion = 4;
                            }
                        }
                        break;
                    }
                    // At the left mooring (x 162) the first boarder takes the right seat and
                    // stops past 180. A second boarder, finding ship.rightSeatTaken set, takes the
                    // left seat and stops past 162.
                    case PHASE_LEFT_TO_BOAT: {
                        // The boarding zone on the left bank is x 131–160, just before the mooring
                        // at 162.
                        if (currentRole.bounds.x > 130 && currentRole.bounds.x < 161) {
                            if(pendingSound==1 && soundOn) {
                                playSound(moveSound,1); pendingSound=0;
                            }
                            if (currentRole.motion != 5) {
                                currentRole.startBoardRight();
                            }
                            currentRole.boardRight();
                            currentRole.motion = 5;
                        }
                        else {
                            if (currentRole.motion != 3) {
                                currentRole.startWalkRight();
                            }
                            currentRole.walkRight();
                            currentRole.motion = 3;
                        }
                        if (ship.rightSeatTaken) {
                            if (currentRole.bounds.x > 162) {
                                phase = PHASE_ARRIVED;
                                currentRole.motion = 0;
                                pendingAction = 1;
                                currentRole.inLeftSeat = true;
                                ship.leftSeatTaken = true;
                            }
                        }
                        else {
                            if (currentRole.bounds.x > 180) {
                                phase = PHASE_ARRIVED;
                                currentRole.motion = 0;
                                pendingAction = 1;
                                currentRole.inRightSeat = true;
                                ship.rightSeatTaken = true;
                            }
                        }
                        // Left-bank roles walk right to their new slots after the shift in
                        // update.
                        for (int i=0; i < roles.length; i++) {
                            // Left-bank roles that were shifted up a slot walk right until they
                            // reach it. Every other unselected role, whether on the right bank or
                            // aboard, is set to the playIdle pose.
                            if (roles[i].side == 1 && !roles[i].selected && roles[i].bounds.x < slotX[roles[i].slot]) {
                                if (roles[i].motion != 3) {
                                    roles[i].startWalkRight();
                                }
                                roles[i].walkRight();
                                roles[i].motion = 3;
                            }
                            else if (!roles[i].selected) {
                                roles[i].playIdle();
                                roles[i].motion = 1;
                            }
                        }
                        break;
                    }
                    // Landing on the left: the role walks left until it is past slotX[slot],
                    // which update set from computeLandingSlot.
                    case PHASE_BOAT_TO_LEFT: {
                        // The landing zone on the left is x 133–160; outside it the role walks
                        // left toward its slot.
                        if (currentRole.bounds.x < 161 && currentRole.bounds.x > 132) {
                            if(pendingSound==1 && soundOn) {
                                playSound(moveSound,1); pendingSound=0;
                            }
                            if (currentRole.motion != 7) {
                                currentRole.startLandLeft();
                            }
                            currentRole.landLeft();
                            currentRole.motion = 7;
                        }
                        else {
                            if (currentRole.motion != 4) {
                                currentRole.startWalkLeft();
                            }
                            currentRole.walkLeft();
                            currentRole.motion = 4;
                            // slot was set by update from computeLandingSlot before the role's
                            // side became 1.
                            if (currentRole.bounds.x < slotX[currentRole.slot]) {
                                phase = PHASE_ARRIVED;
                                currentRole.motion = 0;
                                pendingAction = 1;
                                break;
                            }
                            else if (currentRole.bounds.x == 135) {
                                if (currentRole.motion != 4) {
                                    currentRole.startWalkLeft();
                                }
                                currentRole.walkLeft();
                                currentRole.motion = 4;
                            }
                        }
                        break;
                    }
                    // Single-tick phases: each sets a resting pose once and then drops to
                    // PHASE_DONE.
                    case PHASE_IDLE_LEFT: {
                        currentRole.playIdle();
                        currentRole.motion = 1;
                        phase = PHASE_DONE;
                       break;
                    }
                    case PHASE_IDLE_RIGHT: {
                        currentRole.playIdleRight();
                        currentRole.motion = 2;
                        phase = PHASE_DONE;
                        break;
                    }
                    case PHASE_ARRIVED: {
                        currentRole.stand();
                        currentRole.motion = 0;
                        phase = PHASE_DONE;
                        break;
                    }
                    // The ship sails until it reaches the other mooring (162 on the left, 250 on
                    // the right). Aboard roles ride at their seat offsets, +1 in the left seat and
                    // +19 otherwise. On arrival the boat sound stops and pendingAction asks for the
                    // loss check.
                    case PHASE_SAIL_LEFT: {
                        // sailLeft moves the ship toward the left mooring. Seated roles are
                        // re-placed each tick at y 135 so they ride along with it.
                        if(ship.bounds.x>162) {
                            ship.sailLeft();
                            for(int i = 0; i < roles.length; i++) {
                                if(roles[i].side==0) {
                                    if(roles[i].inLeftSeat)
                                        roles[i].setPosition(ship.bounds.x + 1, 135);
                                    else
                                        roles[i].setPosition(ship.bounds.x + 19, 135);
                                }
                            }
                            currentRole.motion = 10;
                        }
                        else {
                            stopSound();
                            currentRole.motion = 0;
                            pendingAction = 1;
                            phase = PHASE_DONE;
                        }
                        break;
                    }

                    case PHASE_SAIL_RIGHT: {
                        // Same as the left crossing, but the ship sails right and stops once it
                        // reaches x 250, the right mooring.
                        if(ship.bounds.x<250) {
                            ship.sailRight();
                            for(int i = 0; i < roles.length; i++) {
                                if(roles[i].side==0) {
                                    if(roles[i].inLeftSeat)
                                        roles[i].setPosition(ship.bounds.x + 1, 135);
                                    else
                                        roles[i].setPosition(ship.bounds.x + 19, 135);
                                }
                            }
                            currentRole.motion = 9;
                        }
                        else {
                            stopSound();
                            currentRole.motion = 0;
                            pendingAction = 1;
                            phase = PHASE_DONE;
                        }
                        break;
                    }
                    // Runs once after a selection key. Bank roles take their bank's idle pose,
                    // aboard roles take the pose matching the bank the ship is at, and the
                    // selected role then stands.
                    case PHASE_RESET_POSES: {
                        for (int i=0; i<roles.length; i++) {
                            if (roles[i].side == 1) {
                                roles[i].playIdle();
                                roles[i].motion = 1;
                            }
                            else if (roles[i].side == 2) {
                                roles[i].playIdleRight();
                                roles[i].motion = 2;
                            }
                            else {
                            // An aboard role's pose follows the ship's side: 1 gives playIdle and
                            // 2 gives playIdleRight.
                            if (ship.side == 1) {
                                roles[i].playIdle();
                                roles[i].motion = 1;
                            }
                            else {
                                roles[i].playIdleRight();
                                roles[i].motion = 2;
                                }
                            }
                        }
                        currentRole.stand();
                        currentRole.motion = 0;
                        phase = PHASE_DONE;
                        break;
                    }

                    default:
                    break;

                }
                // Recomputed every tick. The loop stops at the first aboard role with canSail set.
                showSailHint = false;
                if(currentRole.side==0 && hintsEnabled && (currentRole.motion==0 || currentRole.motion==1 || currentRole.motion==2)) {
                    for(int i=0; i<roles.length; i++) {
                        if(roles[i].side==0 && roles[i].canSail) {
                            showSailHint = true;
                            break;
                        } else {
                            showSailHint = false;
                        }
                    }
                }
				//摄像中心
                if (currentRole.bounds.x - screenWidth/2 + 9 > 0) {
                    if (currentRole.bounds.x - screenWidth/2 < 448 - screenWidth) {
                        // Follow mode: the view starts 88 pixels to the left of the role, so a
                        // role at x 200 gives cameraX 112. This applies while the role's x is
                        // above 79 and below 360.
                        viewport.setBounds(currentRole.bounds.x - screenWidth/2, 0, screenWidth, screenHeight);
                        hillSprite.setPosition(currentRole.bounds.x - screenWidth/2, 128);
                        cameraX = currentRole.bounds.x - screenWidth/2;
                    }
                    else {
                        // At x 360 or more the view clamps to 448 - 176 = 272, the right end of
                        // the world.
                        viewport.setBounds(448 - screenWidth, 0, screenWidth, screenHeight);
                        hillSprite.setPosition(448 - screenWidth, 128);
                        cameraX = 448 - screenWidth;
                    }
                }
                else {
                    // A role at x 79 or less leaves the view at the world's left edge.
                    viewport.setBounds(0, 0, screenWidth, screenHeight);
                    hillSprite.setPosition(0, 128);
                    cameraX = 1;
                }
                // The marker button and the hint box track the role and the camera on every tick.
                buttonSprite1.setPosition(currentRole.bounds.x, currentRole.bounds.y+currentRole.bounds.height+2);
                hintMenu.setPosition(cameraX+2, 50);

                // Roles advance one animation frame every second tick.
                refreshTick++;
				if (refreshTick == 2) {
                    for(int i=0; i < roles.length; i++) {
                        roles[i].nextFrame();
                    }
                    refreshTick = 0;
				}

                // The loss check runs once per finished move, and only when currentRole is at rest
                // (motion 0–2). Otherwise pendingAction waits for a later tick. The four chapter
                // cases are identical; chapters outside 1–4 never clear it.
                if(pendingAction==1) {
                    switch(chapter) {
                        case 1:
                            if(currentRole.motion==0 || currentRole.motion==1 || currentRole.motion==2) {
                                if(checkLoss()==1) {
                                    state = 15; pendingSound=1;
                                }
                                pendingAction = 0;
                            }
                        break;

                        case 2:
                            if(currentRole.motion==0 || currentRole.motion==1 || currentRole.motion==2) {
                                if(checkLoss()==1) {
                                    state = 15; pendingSound=1;
                                }
                                pendingAction = 0;
                            }
                        break;

                        case 3:
                            if(currentRole.motion==0 || currentRole.motion==1 || currentRole.motion==2) {
                                if(checkLoss()==1) {
                                    pendingSound=1; state = 15;
                                }
                                pendingAction=0;
                            }
                        break;

                        case 4:
                                if(currentRole.motion==0 || currentRole.motion==1 || currentRole.motion==2) {
                                    if(checkLoss()==1) {
                                        pendingSound=1; state = 15;
                                    }
                                    pendingAction=0;
                                }
                        break;
                    }
                }
                // Win check, skipped in states 9 and 15 so a pending loss is kept. The state ends
                // at 8 only if every role has side 2; the first role found elsewhere sets 4 and
                // stops the scan. Only the last role, reached when all are on the right bank, sets
                // 8, records maxChapter as the current chapter and saves.
                if(currentRole.motion==0 || currentRole.motion==1 || currentRole.motion==2) {
                    if(state!=9 && state!=15) {
                        for(int i=0; i<roles.length; i++) {
                            if(roles[i].side!=2) {//未满员，游戏继续
                                state = 4;
                                break;
                            }
                            else if(i==roles.length-1) {//满员
                                pendingSound=1; state = 8; maxChapter=chapter; saveSettings();
                            }
                        }
                    }
                }
                // The hint box shows only while play continues after the win check and currentRole
                // is at rest; every other case hides it.
                if(state==4 && hintsEnabled && (currentRole.motion==0 || currentRole.motion==1 || currentRole.motion==2)) {
                    statusText = currentRole.name;
                    hintMenu.visible = true;
                    break;
                }
                hintMenu.visible = false;
                break;
            }

            // Each tick moves textBox, startButton and mainBackground to the end of the viewport
            // list in that order, and keeps startButton shown.
            case 5:{
                viewport.remove(textBox);
                viewport.remove(mainBackground);
                viewport.remove(startButton);
                viewport.add(textBox);
                viewport.add(startButton);
                viewport.add(mainBackground);
                startButton.visible = true;
                break;
            }
            // Same reordering as state 5. startButton was shown by the menu key that opened this
            // state.
            case 6:{
                viewport.remove(textBox);
                viewport.remove(mainBackground);
                viewport.remove(startButton);
                viewport.add(textBox);
                viewport.add(startButton);
                viewport.add(mainBackground);
                break;
            }

            // Shows the options sprites. update handles the keys and hides these sprites again on
            // exit.
            case 7: {
                soundToggle.visible = true;
                optionsBack.visible = true;
                break;
            }

            // Won screen: banner frame 0 and the win tune once. Each role switches to the
            // celebrate animation once (motion 14) and then keeps animating every second tick.
            case 8: {
                // The result banner and button follow cameraX, because the view may be scrolled
                // anywhere when play ends.
                resumeButton.setPosition(cameraX+42,73);
                wordLabel.setPosition(cameraX+53,79);
                resumeButton.visible = true;
                // wordLabel frame 0 is the won banner; state 9 uses frame 1.
                wordLabel.setFrame(0);
                wordLabel.visible = true;

                // pendingSound was set by the win check, so the tune starts on the first won tick
                // only.
                if(pendingSound==1 && soundOn) {
                    playSound(winPlayer,1); pendingSound=0;
                }
                refreshTick++; if (refreshTick == 2) {
                    for(int i=0; i < roles.length; i++) {
                        if(roles[i].motion!=14) {
                            roles[i].celebrate();
                            roles[i].motion = 14;
                        }
                    roles[i].nextFrame();
                    }
                    refreshTick = 0;
                }
                break;
            }
            // Lost screen: the same banner at frame 1, plus the losing tune once, requested
            // through pendingSound by the loss check.
            case 9: {
                resumeButton.setPosition(cameraX+42,73);
                wordLabel.setPosition(cameraX+53,79);
                resumeButton.visible = true;
                wordLabel.setFrame(1);
                wordLabel.visible = true;
                if(pendingSound==1 && soundOn) {
                    playSound(lostPlayer,1); pendingSound=0;
                }
                break;
            }

            // Pause menu: the hint box stays hidden while paused.
            case 12: {
                hintMenu.visible = false;
                // Placed from cameraX on every tick, because the pause menu opens wherever the
                // view has scrolled.
                menuSelector.setPosition(cameraX+57,67);
                menuCursor.setPosition(cameraX+57,71);
                // Pause menu rows are 14 pixels tall; pauseIndex runs 1..3.
                menuCursor.setPosition(menuSelector.bounds.x, menuSelector.bounds.y+4+(pauseIndex-1)*14);//3个项目
                menuCursor.setFrame(pauseIndex-1);
                break;
            }

            // Level start banner, placed at cameraX+9 and shown every tick until a key starts
            // play.
            case 14:{
                startButton.setPosition(cameraX+9,48);
                startButton.visible = true;
                break;
            }

            // Losing sequence: plays the chapter's attack on the offending roles, then switches to
            // state 9. update has no case for this state, so keys do nothing until then.
            case 15:{
                // The hint box is hidden for the whole sequence. The camera code after the chapter
                // switch follows whichever role the chapter case made currentRole.
                hintMenu.visible = false;
                // A chapter outside 1–4 matches no case here, leaving only the animation and
                // camera updates.
                switch(chapter) {

                    case 1: {
                        // Chapter 1: role 2 attacks role 0. attackTicks drops every tick, so
                        // the lost screen follows after 6 ticks. On a bank the attack direction
                        // comes from comparing slots; aboard it comes from role 2's seat.
                        attackTicks--;
                        if(roles[2].side!=0) {
                            if(roles[0].slot < roles[2].slot) {
                                currentRole = roles[2];
                                roles[2].attackLeft(); roles[2].motion=11;
                                roles[0].hitFromRight(); roles[0].motion=13;
                            } else {
                                currentRole = roles[2];
                                roles[2].attackRight(); roles[2].motion=11;
                                roles[0].hitFromLeft(); roles[0].motion=13;
                            }
                        } else {
                            // Aboard, role 2 in the left seat attacks rightward at role 0 in the
                            // other seat, and the reverse otherwise. currentRole is not changed in
                            // this branch.
                            if(roles[2].inLeftSeat) {
                                roles[2].attackRight(); roles[2].motion=11;
                                roles[0].hitFromLeft(); roles[0].motion=13;
                            } else {
                                roles[2].attackLeft(); roles[2].motion=11;
                                roles[0].hitFromRight(); roles[0].motion=13;
                            }
                        }
                        if(attackTicks==0) {
                            attackTicks = 6;
                            state = 9;
                        }
                        break;
                    }
                    case 2: {
                        // Chapter 2 runs the same tests as checkLoss, in the same order: full boat
                        // first, otherwise the bank without the ship. Markers A–C blink over the
                        // offending pair.
                        if(ship.leftSeatTaken && ship.rightSeatTaken) {

                            // The same three full-boat cases as checkLoss. Role 1 aboard while
                            // roles 0, 3 and 5 are not means its boat-mate is role 2 or 4.
                            if(roles[1].side==0 && roles[0].side!=0 && roles[3].side!=0 && roles[5].side!=0) {
                                markerTicks++;
                                for(int i=0; i<roles.length; i++) {
                                    // For the other aboard role: in the left seat it starts
                                    // walking right toward role 1, and markers A and C are placed.
                                    // In the right seat it starts walking left, and markers A and
                                    // B are placed. Marker A sits 5 pixels to the right of the
                                    // role or 1 pixel to its left.
                                    if(roles[i].side==0 && i!=1) {
                                        if(roles[i].inLeftSeat) {
                                            roles[i].startWalkRight(); roles[1].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                            markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                            markerC.setPosition(roles[1].bounds.x, roles[1].bounds.y);
                                        } else {
                                            roles[i].startWalkLeft(); roles[1].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                            markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                            markerB.setPosition(roles[1].bounds.x, roles[1].bounds.y);
                                        }
                                        // markerTicks grows on each tick; the markers step while
                                        // it is below 24. Then it resets to 0 and the lost screen
                                        // follows. Only the first run starts from 6, so later runs
                                        // last longer.
                                        if(markerTicks < 24) {
                                            markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                        } else {
                                            markerTicks=0; state=9;
                                        }
                                    }
                                }
                            }

                            else if(roles[3].side==0 && roles[2].side!=0 && roles[1].side!=0 && roles[5].side!=0) {
                                // Role 3 aboard while roles 2, 1 and 5 are not, so its mate is
                                // role 0 or 4. It is handled like role 1 above.
                                markerTicks++;
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==0 && i!=3) {
                                        if(roles[i].inLeftSeat) {
                                            roles[i].startWalkRight(); roles[3].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                            markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                            markerC.setPosition(roles[3].bounds.x, roles[3].bounds.y);
                                        }
                                        else {
                                            roles[i].startWalkLeft(); roles[3].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                            markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                            markerB.setPosition(roles[3].bounds.x, roles[3].bounds.y);
                                        }
                                        if(markerTicks < 24) {
                                            markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                        } else {
                                            markerTicks=0; state=9;
                                        }
                                    }
                                }
                            }
                            else if(roles[5].side==0 && roles[4].side!=0  && roles[1].side!=0 && roles[3].side!=0) {
                                // Role 5 aboard while roles 4, 1 and 3 are not, so its mate is
                                // role 0 or 2.
                                markerTicks++;
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==0 && i!=5) {
                                        if(roles[i].inLeftSeat) {
                                            roles[i].startWalkRight(); roles[5].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                            markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                            markerC.setPosition(roles[5].bounds.x, roles[5].bounds.y);
                                        } else {
                                            roles[i].startWalkLeft(); roles[5].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                            markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                            markerB.setPosition(roles[5].bounds.x, roles[5].bounds.y);
                                        }
                                        if(markerTicks < 24) {
                                            markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                        } else {
                                            markerTicks = 0; state=9;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Boat not full: the bank without the ship is judged as in checkLoss.
                            // The even role there becomes currentRole and starts walking toward
                            // the odd one.
                            if(ship.side == 1) {
                                // Right bank judged, since the ship is at the left: role 1 is
                                // there without role 0 but with role 2 or 4.
                                if(roles[1].side==2 && roles[0].side!=2) {
                                    if(roles[2].side==2 || roles[4].side==2) {
                                        markerTicks++;
                                        for(int i=0; i<roles.length; i++) {
                                            // Each even role on that bank becomes currentRole in
                                            // turn, so the last one found ends as currentRole. Odd
                                            // indexes are skipped, and role 0 is not on this bank
                                            // in this branch.
                                            if(roles[i].side==2 && i!=1 && i!=3 && i!=5) {
                                                currentRole = roles[i];
                                                // A lower slot lies further left. A role with a
                                                // smaller slot than role 1 walks right toward it
                                                // with markers A and C; otherwise it walks left with
                                                // markers A and B.
                                                if(roles[i].slot<roles[1].slot) {
                                                    roles[i].startWalkRight(); roles[1].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                                    markerC.setPosition(roles[1].bounds.x, roles[1].bounds.y);
                                                } else {
                                                    roles[i].startWalkLeft(); roles[1].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                                    markerB.setPosition(roles[1].bounds.x, roles[1].bounds.y);
                                                }
                                                if(markerTicks < 24) {
                                                    markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                                }
                                                else {
                                                    markerTicks=0; state=9;
                                                }
                                            }
                                        }
                                    }
                                }

                                else if(roles[3].side==2 && roles[2].side!=2) {
                                    // Role 3 is on the right bank without role 2, but with role 0
                                    // or 4.
                                    if(roles[0].side==2 || roles[4].side==2) {
                                        markerTicks++;
                                        for(int i=0; i<roles.length; i++) {
                                            if(roles[i].side==2 && i!=1 && i!=3 && i!=5) {
                                                currentRole = roles[i];
                                                if(roles[i].slot<roles[3].slot) {
                                                    roles[i].startWalkRight(); roles[3].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                                    markerC.setPosition(roles[3].bounds.x, roles[3].bounds.y);
                                                }
                                                else {
                                                    roles[i].startWalkLeft(); roles[3].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                                    markerB.setPosition(roles[3].bounds.x, roles[3].bounds.y);
                                                }
                                                if(markerTicks < 24) {
                                                    markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                                }
                                                else {
                                                    markerTicks=0; state=9;
                                                }
                                            }
                                        }
                                    }
                                }

                                else if(roles[5].side==2 && roles[4].side!=2 && (roles[0].side==2 || roles[2].side==2)){
                                    // Role 5 is on the right bank without role 4, but with role 0
                                    // or 2.
                                    markerTicks++;
                                    for(int i=0; i<roles.length; i++) {
                                        if(roles[i].side==2 && i!=1 && i!=3 && i!=5) {
                                            currentRole = roles[i];
                                            if(roles[i].slot<roles[5].slot) {
                                                roles[i].startWalkRight(); roles[5].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                                markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                                markerC.setPosition(roles[5].bounds.x, roles[5].bounds.y);
                                            }
                                            else {
                                                roles[i].startWalkLeft(); roles[5].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                                markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                                markerB.setPosition(roles[5].bounds.x, roles[5].bounds.y);
                                            }
                                            if(markerTicks < 24) {
                                                markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                            }
                                            else {
                                                markerTicks=0; state=9;
                                            }
                                        }
                                    }
                                }

                            }

                            else if(ship.side == 2) {

                                // Left bank judged, since the ship is at the right: the same three
                                // cases, with side 1 in place of 2.
                                if(roles[1].side==1 && roles[0].side!=1) {
                                    if(roles[2].side==1 || roles[4].side==1) {
                                        markerTicks++;
                                        for(int i=0; i<roles.length; i++) {
                                            if(roles[i].side==1 && i!=1 && i!=3 && i!=5) {
                                                currentRole = roles[i];
                                                if(roles[i].slot<roles[1].slot) {
                                                    roles[i].startWalkRight(); roles[1].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                                    markerC.setPosition(roles[1].bounds.x, roles[1].bounds.y);
                                                }
                                                else {
                                                    roles[i].startWalkLeft(); roles[1].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                                    markerB.setPosition(roles[1].bounds.x, roles[1].bounds.y);
                                                }
                                                if(markerTicks < 24) {
                                                    markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                                }
                                                else {
                                                    markerTicks=0; state=9;
                                                }
                                            }
                                        }
                                    }
                                }

                                else if(roles[3].side==1 && roles[2].side!=1) {
                                    if(roles[0].side==1 || roles[4].side==1) {
                                        markerTicks++;
                                        for(int i=0; i<roles.length; i++) {
                                            if(roles[i].side==1 && i!=1 && i!=3 && i!=5) {
                                                currentRole = roles[i];
                                                if(roles[i].slot<roles[3].slot) {
                                                    roles[i].startWalkRight(); roles[3].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                                    markerC.setPosition(roles[3].bounds.x, roles[3].bounds.y);
                                                }
                                                else {
                                                    roles[i].startWalkLeft(); roles[3].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                                    markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                                    markerB.setPosition(roles[3].bounds.x, roles[3].bounds.y);
                                                }
                                                if(markerTicks < 24) {
                                                    markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                                }
                                                else {
                                                    markerTicks=0; state=9;
                                                }
                                            }
                                        }
                                    }
                                }

                                else if(roles[5].side==1 && roles[4].side!=1 && (roles[0].side==1 || roles[2].side==1)){
                                    markerTicks++;
                                    for(int i=0; i<roles.length; i++) {
                                        if(roles[i].side==1 && i!=1 && i!=3 && i!=5) {
                                            currentRole = roles[i];
                                            if(roles[i].slot<roles[5].slot) {
                                                roles[i].startWalkRight(); roles[5].setFrames(frameOne); markerA.visible = true; markerC.visible = true;
                                                markerA.setPosition(roles[i].bounds.x+5, roles[i].bounds.y);
                                                markerC.setPosition(roles[5].bounds.x, roles[5].bounds.y);
                                            }
                                            else {
                                                roles[i].startWalkLeft(); roles[5].setFrames(frameEleven); markerA.visible = true; markerB.visible = true;
                                                markerA.setPosition(roles[i].bounds.x-1, roles[i].bounds.y);
                                                markerB.setPosition(roles[5].bounds.x, roles[5].bounds.y);

                                            }
                                            if(markerTicks < 24) {
                                                markerA.nextFrame(); markerB.nextFrame(); markerC.nextFrame();
                                            }
                                            else {
                                                markerTicks=0; state=9;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 3: {
                        // Chapter 3, first tick only: pick attackerIndex from roles 3–5 and
                        // targetIndex from roles 0–2 on the bank checkLoss counted. Both stay set
                        // until the sequence ends.
                        if(attackerIndex==-1 && targetIndex==-1)
                        {
                            for(int i=0; i<roles.length; i++) {
                                // Only the bank checkLoss judged is searched. Lower indexes come
                                // first, and the loop breaks once both indexes are set. So
                                // targetIndex ends as the highest of roles 0–2 on that bank, and
                                // attackerIndex as the lowest of roles 3–5.
                                if(side==2) {
                                    if(i>2 && roles[i].side==2)
                                        attackerIndex=i;
                                    if(i<=2 && roles[i].side==2) {
                                        targetIndex=i;
                                    }
                                    if(attackerIndex!=-1 && targetIndex!=-1) {
                                        break;
                                    }
                                }
                                else if (side==1) {
                                    if(i>2 && roles[i].side==1)
                                        attackerIndex=i;
                                    if(i<=2 && roles[i].side==1)
                                        targetIndex=i;
                                    if(attackerIndex!=-1 && targetIndex!=-1) {
                                        break;
                                    }
                                }

                            }
                        }else{
                            // Removed and reinserted at index 1 of the viewport, changing the
                            // attacker's place in the drawing order.
                            currentRole = roles[attackerIndex];
                            viewport.remove(roles[attackerIndex]);
                            viewport.addAt(roles[attackerIndex],1);

                            // A lower slot lies further left, so the attacker walks right when its
                            // slot is smaller. It attacks once it reaches the target, and each
                            // attack tick counts down attackTicks.
                            if(roles[attackerIndex].slot<roles[targetIndex].slot) {
                                // Walks right while the attacker's right edge is still short of
                                // the target's left edge.
                                if(roles[attackerIndex].bounds.x + roles[attackerIndex].bounds.width < roles[targetIndex].bounds.x)
                                {
                                    if(roles[attackerIndex].motion!=3) {
                                        roles[attackerIndex].startWalkRight();
                                        roles[attackerIndex].motion=3;
                                    }
                                    else {
                                        // The first walking tick only starts the walk animation;
                                        // later ticks move the attacker.
                                        roles[attackerIndex].walkRight();
                                    }
                                }
                                else {
                                    roles[attackerIndex].attackRight(); roles[attackerIndex].motion=11;
                                    roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                    attackTicks--;
                                    if(attackTicks==0) {
                                        attackTicks = 6;
                                        attackerIndex = -1;
                                        targetIndex = -1;
                                        state = 9;
                                    }
                                }
                            }
                            else {
                                // Mirror case: walks left while the attacker's x lies beyond the
                                // target's x plus the attacker's width.
                                if(roles[attackerIndex].bounds.x > roles[targetIndex].bounds.x + roles[attackerIndex].bounds.width)
                                {
                                    if(roles[attackerIndex].motion!=4) {
                                        roles[attackerIndex].startWalkLeft();
                                        roles[attackerIndex].motion=4;
                                    }
                                    else {
                                        roles[attackerIndex].walkLeft();
                                    }
                                }
                                else {
                                    roles[attackerIndex].attackLeft(); roles[attackerIndex].motion=11;
                                    roles[targetIndex].hitFromRight(); roles[targetIndex].motion=13;
                                    attackTicks--;
                                    if(attackTicks==0) {
                                        attackTicks = 6;
                                        attackerIndex = -1;
                                        targetIndex = -1;
                                        state = 9;
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Chapter 4 follows checkLoss's structure. In the full-boat cases the offender
                    // attacks in place from its seat. In the other cases the offender walks to its
                    // target before attacking.
                    case 4: {
                        if(ship.leftSeatTaken && ship.rightSeatTaken) {

                            // Role 6 aboard without role 7: its target is the first other aboard
                            // role, excluding 6 and 7, and role 6's seat sets the attack
                            // direction.
                            if(roles[6].side==0 && roles[7].side!=0) {
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==0 && i!=6 && i!=7) {
                                        targetIndex = i;
                                        break;
                                    }
                                }
                                if(roles[6].inLeftSeat) {
                                    roles[6].attackRight(); roles[6].motion=11;
                                    roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                }
                                else {
                                    roles[6].attackLeft(); roles[6].motion=11;
                                    roles[targetIndex].hitFromRight(); roles[targetIndex].motion=13;
                                }
                                attackTicks--;
                                if(attackTicks==0) {
                                    targetIndex = -1;
                                    attackTicks = 6;
                                    state = 9;
                                }

                            }

                            // Role 0 aboard with role 4 or 5 strikes the first other aboard role
                            // that is not 6 or 7, which with a full boat is that role 4 or 5.
                            if(roles[0].side==0 && (roles[0].side==roles[4].side || roles[0].side==roles[5].side)) {
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==0 && i!=6 && i!=7 && i!=0) {
                                        targetIndex = i;
                                        break;
                                    }
                                }
                                if(roles[0].inLeftSeat) {
                                    roles[0].strikeRight(); roles[0].motion=11;
                                    roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                }
                                else {
                                    roles[0].strikeLeft(); roles[0].motion=11;
                                    roles[targetIndex].hitFromRight(); roles[targetIndex].motion=13;
                                }
                                attackTicks--;
                                if(attackTicks==0) {
                                    targetIndex = -1;
                                    attackTicks = 6;
                                    state = 9;
                                }
                            }

                            // Role 1 aboard with role 2 or 3 strikes that role, found the same
                            // way.
                            if(roles[1].side==0 && (roles[1].side==roles[2].side || roles[1].side==roles[3].side)) {
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==0 && i!=6 && i!=7 && i!=1) {
                                        targetIndex = i;
                                        break;
                                    }
                                }
                                if(roles[1].inLeftSeat) {
                                    roles[1].strikeRight(); roles[1].motion=11;
                                    roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                }
                                else {
                                    roles[1].strikeLeft(); roles[1].motion=11;
                                    roles[targetIndex].hitFromRight(); roles[targetIndex].motion=13;
                                }
                                attackTicks--;
                                if(attackTicks==0) {
                                    targetIndex = -1;
                                    attackTicks = 6;
                                    state = 9;
                                }
                            }
                        }
                        else {//匹配动作
                            // Role 6 on a different side from role 7, and sharing a side (aboard
                            // included) with any of roles 0–5. Its target is the lowest such
                            // index, since role 7 fails the side test.
                            if(roles[6].side!=roles[7].side) {
                                if(roles[6].side==roles[0].side || roles[6].side==roles[1].side || roles[6].side==roles[2].side
                                        || roles[6].side==roles[3].side || roles[6].side==roles[4].side || roles[6].side==roles[5].side) {
                                        for(int i=0; i<roles.length; i++) {
                                            if(roles[i].side==roles[6].side && i!=6) {
                                                targetIndex = i;
                                                break;
                                            }
                                        }
                                        // A higher slot lies further right, so role 6 walks left
                                        // until its x comes within its own width of the target's
                                        // x, then attacks.
                                        if(roles[6].slot > roles[targetIndex].slot) {
                                            currentRole = roles[6];
                                            if(roles[6].bounds.x > roles[targetIndex].bounds.x + roles[6].bounds.width)
                                            {
                                                if(roles[6].motion!=4) {
                                                    roles[6].startWalkLeft();
                                                    roles[6].motion=4;
                                                }
                                                else {
                                                    roles[6].walkLeft();
                                                }
                                            }
                                            else {
                                                roles[6].attackLeft(); roles[6].motion=11;
                                                roles[targetIndex].hitFromRight(); roles[targetIndex].motion=13;
                                                attackTicks--;
                                                if(attackTicks==0) {
                                                    attackTicks = 6;
                                                    targetIndex = -1;
                                                    state = 9;
                                                }
                                            }
                                        }
                                        else {
                                            // The target search is repeated with the same result.
                                            // Role 6 then walks right until its x comes within its
                                            // own width left of the target's x.
                                            for(int i=0; i<roles.length; i++) {
                                                if(roles[i].side==roles[6].side && i!=6) {
                                                    targetIndex = i;
                                                    break;
                                                }
                                            }
                                            currentRole = roles[6];
                                            if(roles[6].bounds.x < roles[targetIndex].bounds.x - roles[6].bounds.width)
                                            {
                                                if(roles[6].motion!=3) {
                                                    roles[6].startWalkRight();
                                                    roles[6].motion=3;
                                                }
                                                else {
                                                    roles[6].walkRight();
                                                }
                                            }
                                            else {
                                                roles[6].attackRight(); roles[6].motion=11;
                                                roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                                attackTicks--;
                                                if(attackTicks==0) {
                                                    attackTicks = 6;
                                                    targetIndex = -1;
                                                    state = 9;
                                                }
                                            }
                                        }
                                }
                            }
                        else {
                            // Role 0 with role 4 or 5, and role 1 elsewhere. Role 1 fails the side
                            // test and indexes 2 and 3 are skipped, so the target is role 4 if it
                            // is there, else role 5. Role 0 walks to it and strikes.
                            if((roles[0].side==roles[4].side || roles[0].side==roles[5].side) && roles[1].side!=roles[0].side) {
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==roles[0].side && i!=0) {
                                        if(i!=2 && i!=3) {
                                        targetIndex = i;
                                        break;}
                                    }
                                }
                                if(roles[0].slot > roles[targetIndex].slot) {
                                    currentRole = roles[0];
                                    if(roles[0].bounds.x > roles[targetIndex].bounds.x + roles[0].bounds.width)
                                    {
                                        if(roles[0].motion!=4) {
                                            roles[0].startWalkLeft(); roles[0].motion=4;
                                        }
                                        else { roles[0].walkLeft(); }
                                    } else { roles[0].strikeLeft(); roles[0].motion=12;
                                        roles[targetIndex].hitFromRight(); roles[targetIndex].motion=12;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                    }
                                } else {
                                    currentRole = roles[0];
                                    if(roles[0].bounds.x < roles[targetIndex].bounds.x - roles[0].bounds.width) { if(roles[0].motion!=3) { roles[0].startWalkRight(); roles[0].motion=3; } else { roles[0].walkRight(); }
                                    }
                                    else {
                                        roles[0].strikeRight(); roles[0].motion=12;
                                        roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                        }
                                }
                            }
                            // Role 1 with role 2 or 3, and role 0 elsewhere. Role 0 fails the side
                            // test and 4 and 5 are skipped, so the target is role 2 if it is
                            // there, else role 3.
                            if((roles[1].side==roles[2].side || roles[1].side==roles[3].side) && roles[1].side!=roles[0].side) {
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==roles[1].side && i!=1) {
                                        if(i!=4 && i!=5) {
                                        targetIndex = i;
                                        break;}
                                    }
                                }
                                if(roles[1].slot > roles[targetIndex].slot) {
                                    currentRole = roles[1];
                                    if(roles[1].bounds.x > roles[targetIndex].bounds.x + roles[0].bounds.width)
                                    {
                                        if(roles[1].motion!=4) {
                                            roles[1].startWalkLeft(); roles[1].motion=4;
                                        }
                                        else {
                                            roles[1].walkLeft();
                                        }
                                    } else { roles[1].strikeLeft(); roles[1].motion=12;
                                        roles[targetIndex].hitFromRight(); roles[targetIndex].motion=12;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                    }
                                } else {
                                    currentRole = roles[1];
                                    if(roles[1].bounds.x < roles[targetIndex].bounds.x - roles[1].bounds.width) { if(roles[1].motion!=3) { roles[1].startWalkRight(); roles[1].motion=3; } else { roles[1].walkRight(); } } else { roles[1].strikeRight(); roles[1].motion=12;
                                        roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                    }
                                }
                            }
                        }
                        }

                        // These two checks run after both branches above, matching the checks at
                        // the end of checkLoss chapter 4 that also run unconditionally.
                        if((roles[0].side==roles[4].side || roles[0].side==roles[5].side) && roles[1].side!=roles[0].side) {
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==roles[0].side && i!=0) {
                                        if(i!=2 && i!=3) {
                                        targetIndex = i;
                                        break;}
                                    }
                                }
                                if(roles[0].slot > roles[targetIndex].slot) {
                                    currentRole = roles[0];
                                    if(roles[0].bounds.x > roles[targetIndex].bounds.x + roles[0].bounds.width)
                                    {
                                        if(roles[0].motion!=4) {
                                            roles[0].startWalkLeft();
                                            roles[0].motion=4;
                                        }
                                        else {
                                            roles[0].walkLeft();
                                        }
                                    }
                                    else {
                                        roles[0].strikeLeft(); roles[0].motion=12;
                                        roles[targetIndex].hitFromRight(); roles[targetIndex].motion=12;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                    }
                                } else {
                                    currentRole = roles[0];
                                    if(roles[0].bounds.x < roles[targetIndex].bounds.x - roles[0].bounds.width) { if(roles[0].motion!=3) { roles[0].startWalkRight(); roles[0].motion=3; } else { roles[0].walkRight(); }
                                    }
                                        else {
                                        roles[0].strikeRight(); roles[0].motion=12;
                                        roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                        }
                                }
                            }
                            if((roles[1].side==roles[2].side || roles[1].side==roles[3].side) && roles[1].side!=roles[0].side) {
                                for(int i=0; i<roles.length; i++) {
                                    if(roles[i].side==roles[1].side && i!=1) {
                                        if(i!=4 && i!=5) {
                                        targetIndex = i;
                                        break;}
                                    }
                                }
                                if(roles[1].slot > roles[targetIndex].slot) {
                                    currentRole = roles[1];
                                    if(roles[1].bounds.x > roles[targetIndex].bounds.x + roles[0].bounds.width)
                                    {
                                        if(roles[1].motion!=4) {
                                            roles[1].startWalkLeft();
                                            roles[1].motion=4;
                                        }
                                        else {
                                            roles[1].walkLeft();
                                        }
                                    }
                                    else {
                                        roles[1].strikeLeft(); roles[1].motion=12;
                                        roles[targetIndex].hitFromRight(); roles[targetIndex].motion=12;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                    }
                                } else {
                                    currentRole = roles[1];
                                    if(roles[1].bounds.x < roles[targetIndex].bounds.x - roles[1].bounds.width) { if(roles[1].motion!=3) { roles[1].startWalkRight(); roles[1].motion=3; } else { roles[1].walkRight(); }
                                    }
                                        else {
                                        roles[1].strikeRight(); roles[1].motion=12;
                                        roles[targetIndex].hitFromLeft(); roles[targetIndex].motion=13;
                                        attackTicks--;
                                        if(attackTicks==0) {
                                            attackTicks = 6;
                                            targetIndex = -1;
                                            state = 9;
                                        }
                                    }
                                }
                            }
                        break;
                    }
                }

				// Roles keep animating every second tick during the sequence.
				refreshTick++;
                if (refreshTick == 2) {
                    for(int i=0; i < roles.length; i++) {
                        roles[i].nextFrame();
                    }
                    refreshTick = 0;
                }

                // Camera for the sequence, offset 9 pixels further right than in play. A role at x
                // 200 gives 121, and the right clamp is 448 - 176 + 9 = 281.
                if (currentRole.bounds.x - screenWidth/2 + 9 > 0) {
                    if (currentRole.bounds.x - screenWidth/2 + 9 < 448 - screenWidth) {
                        viewport.setBounds(currentRole.bounds.x - screenWidth/2 + 9, 0, screenWidth, screenHeight);
                        hillSprite.setPosition(currentRole.bounds.x - screenWidth/2 + 9, 128);
                        cameraX = currentRole.bounds.x - screenWidth/2 + 9;
                    }
                    else {
                        viewport.setBounds(448 - screenWidth + 9, 0, screenWidth, screenHeight);
                        hillSprite.setPosition(448 - screenWidth + 9, 128);
                        cameraX = 448 - screenWidth + 9;
                    }
                }
                else {
                    viewport.setBounds(0, 0, screenWidth, screenHeight);
                    hillSprite.setPosition(0, 128);
                    cameraX = 1;
                }
                break;
            }
        }


    }

    /**
     * Reads the key bits once per tick and acts on them for the current state, then calls
     * updateState. In menus 0x40 steps down and 2 steps up, both with wrap-around. 0x40000000 or
     * 0x100 confirms; 0x20000000 backs out of menus, restarts in state 9 and opens the pause menu in
     * play.
     */
    public void update()
    {
        // takePressed, from GameLoop, supplies the key bits for this tick. Every case below tests
        // bits of this one value.
        int keyStates = takePressed();

        switch(state) {
            case 0: {
                // 标题画面，任意键显示菜单
                if (keyStates != 0)
                {
                    // Shows the main menu that was hidden for the title screen.
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                }
                break;
            }
            case 3:{
				//菜单的逻辑
                if ((keyStates & 0x20000000) != 0)
                {
                    // Back returns to the title. The confirm test below still runs in the same
                    // tick.
                    menuBackground.visible = false;
                    cursorSprite.visible = false;
                    state = 0;
                }
                // Confirm acts on the row selected before any up or down key in the same tick,
                // because the navigation code runs after it.
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0))
                {
                    switch (menuIndex) {
                        case 1: {
							stopSound();
							releaseMenu();
							state = 14;
                            // Roles are loaded first because loadPlayfield reads
                            // currentRole.bounds to place the marker button. textBox and
                            // startButton are then moved to indexes 1 and 2 of the viewport.
                            loadLevelRoles(); loadPlayfield();
                            viewport.remove(textBox);
                            viewport.addAt(textBox, 1);
                            viewport.remove(startButton);
                            viewport.addAt(startButton, 2);
                            textBox.tick = 1;
                            infoPage = 0;
                            break;
                        }
                        // Chapter select needs a won chapter. Its cursor uses 19-pixel rows below
                        // an 11-pixel margin, so chapter 2 puts it at 75 + 11 + 19 = 105.
                        case 2: {
                            if(maxChapter != 0) {
                                menuBackground.visible = false;
                                cursorSprite.visible = false;

                                levelMenu.visible = true;
                                levelCursor.visible = true;
                                levelCursor.setPosition(levelMenu.bounds.x, levelMenu.bounds.y+11+19*(chapter-1));
                                levelCursor.setFrame(chapter-1);
                                state = 13;
                            }
                            else {
                              if(soundOn) playSound(errorPlayer,1);
                            }
                            break;
                        }
                        // Options: updateState shows its sprites on the next tick.
                        case 3: {
                            state = 7;
                            menuBackground.visible = false;
                            cursorSprite.visible = false;
                            break;
                        }
                        case 4: {
                            state = 5;
                            menuBackground.visible = false;
                            cursorSprite.visible = false;
                            break;
                        }

                        // Shows startButton right away for the second info screen.
                        case 5: {
                            state = 6;
                           menuBackground.visible = false;
                            cursorSprite.visible = false;
                            startButton.visible = true;
                            break;
                        }

                        // Stops the current sound before handing control to the MIDlet to quit.
                        case 6: {
                            stopSound();
                            midlet.quit();
                            break;
                        }
                    }
                }

                // Down wraps from 6 to 1 and up wraps from 1 to 6.
                if((keyStates & 0x40)!=0)
                {
                    if(menuIndex<6)
                        {
                           menuIndex++;
                        }
                                else{menuIndex=1;}
                }

                if((keyStates & 2)!=0)
                {
                    if(menuIndex>1)
                    {
                       menuIndex--;
                    }
                    else{
                        menuIndex=6;
                    }
                }
                break;
            }

            // Help pages wrap from 2 to 0 going down and from 0 to 2 going up. Confirm and back
            // both return to the main menu and hide startButton.
            case 5:{
                if((keyStates & 0x40)!=0)
                {
                    if(helpPage<2)
                        {
                           helpPage++;
                        }
                                else{helpPage=0;}
                }

                if((keyStates & 2)!=0)
                {
                    if(helpPage>0)
                    {
                       helpPage--;
                    }
                    else{
                        helpPage=2;
                    }
                }
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0))
                {
                    startButton.visible = false;
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                }
                if ((keyStates & 0x20000000) != 0)
                {
                    startButton.visible = false;
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                }
                break;
            }

            // Two pages that wrap either way; leaving works the same as in state 5.
            case 6:{
                if((keyStates & 0x40)!=0)
                {
                    if(aboutPage<1)
                        {
                           aboutPage++;
                        }
                                else{aboutPage=0;}
                }

                if((keyStates & 2)!=0)
                {
                    if(aboutPage>0)
                    {
                       aboutPage--;
                    }
                    else{
                        aboutPage=1;
                    }
                }
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0))
                {
                    startButton.visible = false;
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                }
                if ((keyStates & 0x20000000) != 0)
                {
                    startButton.visible = false;
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                }

                break;
            }
            // Both vertical keys toggle sound. Turning it off stops the current player; turning it
            // on plays the music with loop count 1, not the endless loop that initMenu uses.
            case 7: {
                if ((keyStates & 0x40) != 0)
                {
                    if (soundOn)
                    {
                        soundOn = false;
                        soundToggle.setFrame(1);
						stopSound();
                    }
                    else
                    {
                        soundOn = true;
                        soundToggle.setFrame(0);
						playSound(bgmPlayer,1);
                    }
                }

                if((keyStates & 2)!=0)
                {
                    if(soundOn)
                    {
                        soundOn = false;
                        soundToggle.setFrame(1);
						stopSound();
                    }
                    else
                    {
                        soundOn = true;
                        soundToggle.setFrame(0);
						playSound(bgmPlayer,1);
                    }
                }
                
                // Right and left change volume within 0..10 and, with sound on, restart the music
                // once so the new level is heard.
                if((keyStates & 0x20)!=0)
                {
                   // A volume change is heard only through a restart: stopSound, then playSound,
                   // which applies setVolume after prefetch. With sound off only the number
                   // changes.
                   if(volume < 10)
                    {
                       volume++;//声音最大
						stopSound();
						if(soundOn) playSound(bgmPlayer,1);
                    }
                }else if((keyStates & 4)!=0){
                     if(volume > 0)
                    {
                       volume--;
						stopSound();
						if(soundOn) playSound(bgmPlayer,1);
                    }
                }
                


                // Leaving options by confirm or back saves soundOn with the other settings.
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0))
                {
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                    soundToggle.visible = false;
                    optionsBack.visible = false;
                    saveSettings();
                }

                if ((keyStates & 0x20000000) != 0)
                {
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                    soundToggle.visible = false;
                    optionsBack.visible = false;
                    saveSettings();
                }
                break;
            }

            // On the won screen, confirm clears the playfield. Before the last chapter it loads
            // the next one and shows the level start banner; after chapter 4 it goes to state 10
            // with chapter set back to 1.
            case 8: {
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0))
                {
                    clearSprites();
                    if (chapter != 4) {
                        chapter++;
                        loadLevelRoles(); loadPlayfield();
                        viewport.remove(textBox);
                        viewport.addAt(textBox, 1);
                        viewport.remove(startButton);
                        viewport.addAt(startButton, 2);
                        state = 14;
                    }else {                        
                        // firstTimeHint is saved as true; maxChapter was already saved when the
                        // win was detected.
                        pendingSound=1; state = 10; firstTimeHint = true;
                        saveSettings();
                        chapter = 1;
                    }
                }
                break;
            }
            // Lost screen: confirm goes back to the main menu with the view reset to x 0. Back
            // reloads the same chapter and resumes play at once, without the start banner.
            case 9: {
                if(((keyStates & 0x40000000)!=0) | ((keyStates & 0x100)!=0))
                {
                    clearSprites();
                    viewport.setBounds(0, 0, screenWidth, screenHeight); cameraX = 0; initMenu();
                    state = 3;
                }
                if((keyStates & 0x20000000)!=0)
                {
                    clearSprites();
                    // Same reload order as starting from the menu: roles first, then the
                    // playfield, then textBox and startButton moved to indexes 1 and 2.
                    loadLevelRoles(); loadPlayfield();
                    viewport.remove(textBox);
                    viewport.addAt(textBox, 1);
                    viewport.remove(startButton);
                    viewport.addAt(startButton, 2);
                    state = 4;
                }
                break;
            }
            // End screen after the last chapter. updateState has no case for it, so only confirm
            // does anything here, rebuilding the main menu.
            case 10: {
                if(((keyStates & 0x40000000)!=0) | ((keyStates & 0x100)!=0))
                {
                    viewport.setBounds(0, 0, screenWidth, screenHeight); cameraX = 0; initMenu();
                    state = 3;
                }
                break;
            }
        case 14: {
                // Either action key starts play; both pauseIndex branches do the same thing.
                if((keyStates & 0x20000000)!=0){
                    if(pauseIndex==3) {
                        startButton.visible = false;
                        state = 4;
                    }
                    else {
                        startButton.visible = false;
                        state = 4;
                    }
                }
                if(((keyStates & 0x40000000)!=0) | ((keyStates & 0x100)!=0)){
                    if(pauseIndex==3) {
                        startButton.visible = false;
                        state = 4;
                    }
                    else {
                        startButton.visible = false;
                        state = 4;
                    }
                }
                // Either vertical key flips infoPage between 0 and 1.
                if((keyStates & 0x40)!=0)
                {
                    if(infoPage==0)
                        {
                           infoPage=1;
                        }
                        else{
                                infoPage=0;
                        }
                }

                if((keyStates & 2)!=0)
                {
                    if(infoPage==0)
                    {
                       infoPage=1;
                    }
                    else{
                        infoPage=0;
                    }
                }
                break;
            }

            // Pause rows wrap from 3 to 1 and from 1 to 3.
            case 12: {
                if ((keyStates & 0x40) != 0) {
                    if (pauseIndex < 3) {
                        pauseIndex++;
                    } else {
                        pauseIndex = 1;
                    }
                }

                if ((keyStates & 2) != 0) {
                    if (pauseIndex > 1) {
                        pauseIndex--;
                    } else {
                        pauseIndex = 3;
                    }
                }

                // Row 1 hides the pause menu and resumes with the role and phase as they were.
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0)) {
                    switch (pauseIndex) {
                        case 1:
                            menuSelector.visible = false;
                            menuCursor.visible = false;
                            state = 4;
                            break;
                        case 2:
                            menuSelector.visible = false;
                            menuCursor.visible = false;
                            // Returning to the menu mid-level drops the playfield first, then
                            // rebuilds the menus with the view at x 0.
                            clearSprites();
                            viewport.setBounds(0, 0, screenWidth, screenHeight); cameraX = 0; initMenu();
                            state = 3;
                            break;
                        // Row 3 shows the level start banner again; the level keeps its current
                        // positions.
                        case 3:
                            menuSelector.visible = false;
                            menuCursor.visible = false;
                            state = 14;
                            break;
                    }
                }
                // Back always resumes play, whatever row is selected.
                if ((keyStates & 0x20000000) != 0) {
                    menuSelector.visible = false;
                    menuCursor.visible = false;
                    state = 4;
                }
                break;
            }

            case 13:{
                // 选关
                if ((keyStates & 0x40) != 0) {
                    // Chapter cycles within 1..maxChapter. Confirm and back both return to the
                    // main menu and keep the chosen chapter, which menu row 1 then loads.
                    if (chapter < maxChapter) {
                        chapter++;
                    } else {
                        chapter = 1;
                    }
                }
                if ((keyStates & 2) != 0) {
                    if (chapter > 1) {
                        chapter--;
                    } else {
                        chapter = maxChapter;
                    }
                }
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0))
                {
                    levelMenu.visible = false;
                    levelCursor.visible = false;
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                }
                if ((keyStates & 0x20000000) != 0)
                {
                    levelMenu.visible = false;
                    levelCursor.visible = false;
                    menuBackground.visible = true;
                    cursorSprite.visible = true;
                    state = 3;
                }
                // The cursor follows chapter after the keys: 19-pixel rows starting from y 86,
                // using frame chapter-1.
                levelCursor.setPosition(levelMenu.bounds.x, levelMenu.bounds.y+11+19*(chapter-1));
                levelCursor.setFrame(chapter-1);
                break;
            }

            case 4: {
                // Input is taken only while currentRole stands or idles (motion 0 or 1). During
                // walking, boarding and sailing, keys are ignored.
                if(currentRole.motion!=0 && currentRole.motion!=1) {
                    break;
                }
                // The left key moves the selection (the selected flag) one step left. The order
                // runs left-bank slots up to 7, then the boat, then the right bank from slot 8.
                // With the boat full it switches between the two passengers instead.
                if ((keyStates & 4) != 0) {
                    for(int i=0; i<roles.length; i++) {
                        if(roles[i]!=null) {
                            if(ship.leftSeatTaken && ship.rightSeatTaken) {
                                if(roles[i].side==0 && !roles[i].selected) {
                                    roles[i].selected = true;
									if(soundOn) playSound(selectSound,1);
									currentRole = roles[i];
                                    // Deselects the first other aboard role found, which with both
                                    // seats taken is the other passenger.
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j].side==0 && j!=i) {
                                            roles[j].selected = false; break;
                                        }
                                    }
                                    break;
                                }
                            }
                            else {
                                // On a bank, away from slot 8, the selection moves to the role one
                                // slot lower on the same bank. If no role is there nothing
                                // changes, and the outer loop stops after the selected role is
                                // handled.
                                if(roles[i].selected && roles[i].slot!=SLOT_8 && roles[i].side!=0) {
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j]!=null && roles[j].slot==roles[i].slot-1 && roles[j].side==roles[i].side) {
                                            currentRole = roles[j];
                                            if(soundOn) playSound(selectSound,1);
                                            roles[j].selected = true; roles[i].selected = false; break;
                                        }
                                    }
                                    break;
                                }
                                // From slot 8, the right bank's leftmost slot, the selection goes
                                // to the first role found in a seat. For each role inLeftSeat is
                                // checked before inRightSeat. With the boat empty it goes to slot 7
                                // instead.
                                if(roles[i].selected && roles[i].slot==SLOT_8 && roles[i].side!=0) {
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j].inLeftSeat) {
                                            roles[j].selected = true; currentRole = roles[j];
                                            if(soundOn) playSound(selectSound,1);
                                            roles[i].selected = false;
                                            break;
                                        }
                                        else if(roles[j].inRightSeat) {
                                            roles[j].selected = true; currentRole = roles[j];
                                            if(soundOn) playSound(selectSound,1);
                                            roles[i].selected = false;
                                            break;
                                        }
                                        else {
                                           if(!ship.leftSeatTaken && !ship.rightSeatTaken) {
                                            if(roles[j] != null && roles[j].slot==roles[i].slot-1) {
                                                currentRole = roles[j];
                                                if(soundOn) playSound(selectSound,1);
                                                roles[j].selected = true; roles[i].selected = false; break;
                                            }
                                            }
                                        }

                                    }
                                    break;
                                }
                                else if(roles[i].selected && (roles[i].inLeftSeat | roles[i].inRightSeat)) {
                                    // From the boat, left moves the selection to the left bank's
                                    // slot 7 role, if there is one.
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j].slot==SLOT_7 && !roles[j].selected) {
                                            currentRole = roles[j];
                                            if(soundOn) playSound(selectSound,1);
                                            roles[j].selected = true; roles[i].selected = false; break;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Set even when the selection did not change, so every role's pose is
                    // refreshed.
                    phase = PHASE_RESET_POSES;
                }
                if ((keyStates & 0x20) != 0) {
                    for(int i=0; i<roles.length; i++) {
                        if(roles[i]!=null) {
                            if(ship.leftSeatTaken && ship.rightSeatTaken) {
                                if(roles[i].side==0 && !roles[i].selected) {
                                    roles[i].selected = true; currentRole = roles[i];
									if(soundOn) playSound(selectSound,1);
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j].side==0 && j!=i) {
                                            roles[j].selected = false; break;
                                        }
                                    }
                                    break;
                                }
                            }
                            else {
                                // The right key mirrors the left: one slot higher on the same
                                // bank, from slot 7 into the boat (or to slot 8 if the boat is
                                // empty), and from the boat to the role at slot 8.
                                if(roles[i].selected && roles[i].slot!=SLOT_7 && roles[i].side!=0) {
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j]!=null && roles[j].slot==roles[i].slot+1 && roles[j].side==roles[i].side) {
                                            currentRole = roles[j];
											if(soundOn) playSound(selectSound,1);
                                            roles[j].selected = true; roles[i].selected = false; break;
                                        }
                                    }
                                    break;
                                }
                                else if(roles[i].selected && roles[i].slot==SLOT_7 && roles[i].side!=0) {
                                    // From slot 7 the right key enters the boat, selecting the
                                    // first role in index order with inLeftSeat or inRightSeat
                                    // set.
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j].inLeftSeat) {
                                            roles[j].selected = true; currentRole = roles[j];
											if(soundOn) playSound(selectSound,1);
                                            roles[i].selected = false;
                                            break;
                                        } else if(roles[j].inRightSeat) {
                                            roles[j].selected = true; currentRole = roles[j];
                                            if(soundOn) playSound(selectSound,1);
                                            roles[i].selected = false;
                                            break;
                                        }
                                        else {
                                           if(!ship.leftSeatTaken && !ship.rightSeatTaken) {
                                            if(roles[j] != null && roles[j].slot==roles[i].slot+1) {
                                            currentRole = roles[j];
                                            if(soundOn) playSound(selectSound,1);
                                            roles[j].selected = true; roles[i].selected = false; break;
                                            }
                                            }
                                        }

                                    }
                                    break;
                                }
                                else if(roles[i].selected && (roles[i].inLeftSeat | roles[i].inRightSeat)) {
                                    for(int j=0; j<roles.length; j++) {
                                        if(roles[j].slot==SLOT_8 && !roles[j].selected) {
                                            currentRole = roles[j];
                                            if(soundOn) playSound(selectSound,1);
                                            roles[j].selected = true; roles[i].selected = false; break;
                                        }
                                    }
                                        break;
                                    }
                            }
                        }
                    }
                    phase = PHASE_RESET_POSES;
                }

                // Fire moves the selected role. It must be aboard (side 0) or on the ship's
                // bank. In both its side and ship.side, 1 means left and 2 means right, so equal
                // values mean the same bank. Anything else plays the error sound.
                if (((keyStates & 0x40000000) != 0) | ((keyStates & 0x100) != 0)) {
                    if(currentRole.side == ship.side || currentRole.side==0) {
                        switch (currentRole.side) {
                        case 0:
                            // Aboard at the left mooring: the role lands on the left bank, in the
                            // slot computeLandingSlot gives.
                            if(ship.side==1) {
                                currentRole.startWalkRight(); phase=PHASE_BOAT_TO_LEFT;
                                // The slot is computed before its side changes, so the landing role
                                // itself is not counted. Clearing its seat flag frees that seat
                                // for the next boarder.
                                pendingSound=1; targetSlot = computeLandingSlot(); currentRole.side=1; currentRole.slot = targetSlot;
                                if(currentRole.inLeftSeat) {
                                   ship.leftSeatTaken=false; currentRole.inLeftSeat=false;
                                } else {
                                    ship.rightSeatTaken=false; currentRole.inRightSeat = false;
                                }
                            } else {
                                // Aboard at the right mooring: the role lands on the right bank,
                                // one slot past its rightmost role.
                                currentRole.startWalkLeft(); phase=PHASE_BOAT_TO_RIGHT;
                                pendingSound=1; targetSlot = computeLandingSlot(); currentRole.side=2; currentRole.slot = targetSlot;
                                if(currentRole.inLeftSeat) {
                                   ship.leftSeatTaken = false; currentRole.inLeftSeat=false;
                                } else {
                                    ship.rightSeatTaken=false; currentRole.inRightSeat= false;
                                }
                            }
                            break;
                        case 1:
                            // Left bank: roles in lower slots than the boarder each move up one,
                            // closing the gap toward slot 7. With roles at 5, 6 and 7 and the one
                            // at 7 boarding, the other two end at 6 and 7.
                            for(int i=0; i < roles.length; i++) {
                                if(roles[i].side==currentRole.side) {
                                    if(roles[i].slot < currentRole.slot) {
                                        roles[i].slot = roles[i].slot+1;
                                    }
                                }
                            }
                            // The role counts as aboard from now, though its walk to the seat
                            // plays over the next ticks; its slot keeps the old value.
                            currentRole.side = 0;
                            phase= PHASE_LEFT_TO_BOAT;
                            pendingSound=1;
                            break;
                        case 2:
                            // Right bank: roles in higher slots move down one toward slot 8.
                            for(int i=0; i < roles.length; i++) {
                                if(roles[i].side==currentRole.side) {
                                    if(roles[i].slot > currentRole.slot) {
                                        roles[i].slot = roles[i].slot-1;
                                    }
                                }
                            }
                            currentRole.side = 0; currentRole.startWalkRight(); phase = PHASE_RIGHT_TO_BOAT; pendingSound=1;
                            break;
                        }
                    } else {
                        // A selected role on the bank without the ship cannot move.
                        if(soundOn) playSound(errorPlayer,1);
                    }

                }

                // Opens the pause menu. updateState places its cursor on the next tick.
                if ((keyStates & 0x20000000) != 0) {
                    menuSelector.visible = true;
                    menuCursor.visible = true;
                    state = 12;
                }

                // Sail key: the selected role must be aboard, and some aboard role must have
                // canSail set. Only those roles can take the boat across.
                if((keyStates & 0x8000000) != 0){
                    // 开船
                    for(int i=0; i<roles.length; i++){
                        if(roles[i].selected) {
                            if(roles[i].side==0) {
                                for(int j=0; j<roles.length; j++) {
                                    if(roles[j].canSail && roles[j].side==0) {
                                    // A ship at the left bank sails right and sets side to 2; at
                                    // the right bank it sails left and sets 1. Loop count 2 plays
                                    // the boat sound twice; the arrival code in updateState stops
                                    // it.
                                    if(ship.side==1) {
                                        phase= PHASE_SAIL_RIGHT;
										if(soundOn) {
										System.out.println("1A" + currentPlayer.getState());
                                        playSound(sailSound,2);
										}
										System.out.println("1B" + currentPlayer.getState());
                                        ship.side=2; break;
                                    }
                                    else {
										if(soundOn) {
										System.out.println("2A" + currentPlayer.getState());
                                        playSound(sailSound,2);
										}
                                        System.out.println("2b" + currentPlayer.getState());
                                        phase= PHASE_SAIL_LEFT;
                                        ship.side = 1; break;
                                        }
                                    }
                                    // Reached only when the last role is checked without a match,
                                    // since a match breaks out of the loop first. So the error
                                    // sound means no aboard role has canSail.
                                    if(j==roles.length-1) {//最后一个如果不满足上一个IF，那就是没有空的位置了
                                     if(soundOn) playSound(errorPlayer,1);
                                     }
                                }
                            }else {
                                if(soundOn) playSound(errorPlayer,1);
                            }
                        }
                    }
                }
                break;
            }
        }
        updateState();
    }

     /**
      * Creates the chapter's roles on the left bank (side 1) at slotX[slot], y 129, and selects
      * roles[0]. The ship is reset to the left mooring when it already exists. Roles with
      * canSail set are the only ones that can sail the boat.
      */
     public void loadLevelRoles() {
         if(ship!=null) {
             ship.setPosition(162,154);
             ship.side = 1; ship.leftSeatTaken=false; ship.rightSeatTaken=false;
         }
         // phase 0 matches no PHASE_ case, so nothing moves until a key sets a phase.
         phase = 0;

         switch(chapter) {

            case 1: {
                // A new array replaces any earlier roles, which clearSprites has already removed
                // from the viewport.
                if(roles==null) {roles = new PlayerSprite[3];} else {roles=null; roles = new PlayerSprite[3];}

                try{

                    roleImage3 = Image.createImage("/res/role3.png");
                    roleImage6 = Image.createImage("/res/role6.png");
                    roleImage5 = Image.createImage("/res/role5.png");

                    // Chapter 1: three roles in slots 5–7, and only roles[1] can sail. checkLoss
                    // loses when roles 0 and 2 share a side without roles[1].
                    roles[0] = new PlayerSprite(roleImage3, 22, 25);
                    roles[1] = new PlayerSprite(roleImage6, 22, 25);
					roles[2] = new PlayerSprite(roleImage5, 22, 25);

                    roles[0].name = "小郎郎";
                    roles[1].name = "臭屁虫";
                    roles[2].name = "火蚁";

                    roles[0].slot = SLOT_5;
                    roles[1].slot = SLOT_6;
                    roles[2].slot = SLOT_7;

                    
                    roles[0].canSail = false;
                    roles[1].canSail = true;
                    roles[2].canSail = false;
                    

                    roleImage3 = null; roleImage6 = null; roleImage5 = null;
                    System.gc();

                    roles[0].playIdle();
                    roles[1].playIdle();
                    roles[2].playIdle();

                    // Every role starts on the left bank.
                    roles[0].side = 1;
                    roles[1].side = 1;
                    roles[2].side = 1;


                    // Each role is placed at its slot's x and y 129 and appended to the viewport.
                    // loadPlayfield then moves textBox after them.
                    for(int i = 0; i < roles.length; i++) {
                        roles[i].setPosition(slotX[roles[i].slot],129);
                        viewport.add(roles[i]);
                    }

                    // roles[0] starts selected and standing, so the keys act on it first.
                    roles[0].selected = true;
                    currentRole = roles[0];
                    roles[0].stand();

                }

                catch (IOException ex)
                {
                System.out.println("error" + ex);
                }
                break;
            }
            // Chapter 2: six roles in slots 2–7, all able to sail. checkLoss pairs them as 0–1,
            // 2–3 and 4–5, an even role with the odd role after it.
            case 2: {
                if(roles==null) {
                    roles = new PlayerSprite[6];
                }
                else {
                    roles=null; roles = new PlayerSprite[6];
                }
                try {
                    roles[0] = new PlayerSprite(Image.createImage("/res/role1.png"), 22, 25);
                    roles[1] = new PlayerSprite(Image.createImage("/res/role2-2.png"), 22, 25);
                    roles[2] = new PlayerSprite(Image.createImage("/res/role1-2.png"), 22, 25);
                    roles[3] = new PlayerSprite(Image.createImage("/res/role2-3.png"), 22, 25);
                    roles[4] = new PlayerSprite(Image.createImage("/res/role1-3.png"), 22, 25);
                    roles[5] = new PlayerSprite(Image.createImage("/res/role2.png"), 22, 25);
                    // Three markers share the role0 sheet and blink through the frame sequences
                    // set next. They stay hidden until the losing sequence.
                    markerA = new FrameSprite(Image.createImage("/res/role0.png"), 22, 25);
                    markerB = new FrameSprite(Image.createImage("/res/role0.png"), 22, 25);
                    markerC = new FrameSprite(Image.createImage("/res/role0.png"), 22, 25);
                    markerA.setFrames(markerFramesA);
                    markerB.setFrames(markerFramesB);
                    markerC.setFrames(markerFramesC);

                    roles[0].name = "郎郎男A";
                    roles[1].name = "郎郎女A";
                    roles[2].name = "郎郎男B";
                    roles[3].name = "郎郎女B";
                    roles[4].name = "郎郎男C";
                    roles[5].name = "郎郎女C";

                    // Slots fill from the boat end, leaving slots 0 and 1 free.
                    roles[0].slot = SLOT_2;
                    roles[1].slot = SLOT_3;
                    roles[2].slot = SLOT_4;
                    roles[3].slot = SLOT_5;
                    roles[4].slot = SLOT_6;
                    roles[5].slot = SLOT_7;

                    roles[0].canSail = true;
                    roles[1].canSail = true;
                    roles[2].canSail = true;
                    roles[3].canSail = true;
                    roles[4].canSail = true;
                    roles[5].canSail = true;


                    roles[0].side = 1;
                    roles[1].side = 1;
                    roles[2].side = 1;
                    roles[3].side = 1;
                    roles[4].side = 1;
                    roles[5].side = 1;

                  roles[0].playIdle(); roles[1].playIdle(); roles[2].playIdle();
                    roles[3].playIdle(); roles[4].playIdle(); roles[5].playIdle();

                    roleImage1 = null; roleImage2 = null;
                    System.gc();

                    // Markers are appended before the roles and hidden at once.
                    viewport.add(markerA); viewport.add(markerB); viewport.add(markerC);
                    markerA.visible = false; markerB.visible = false; markerC.visible = false;

                    // Seat flags are cleared for the new roles here.
                    for(int i = 0; i < roles.length; i++) {
                        roles[i].setPosition(slotX[roles[i].slot],129);
                        roles[i].inLeftSeat=false;
                        roles[i].inRightSeat = false;
                        viewport.add(roles[i]);
                    }

                     roles[0].selected = true;
                    currentRole = roles[0];
                    roles[0].stand();

                }
                catch (IOException ex)
                {
                    System.out.println("error" + ex);
                }
                break;
            }

            // Chapter 3: roles 0–2 share one sheet and roles 3–5 another, and all can sail.
            // checkLoss compares how many of each group stand on a bank.
            case 3: {
                if(roles==null) {
                    roles = new PlayerSprite[6];
                }
                    else {
                    roles=null; roles = new PlayerSprite[6];
                }
                try {
                    roleImage1 = Image.createImage("/res/role1.png");
                    roleImage5 = Image.createImage("/res/role5.png");
                    roles[0] = new PlayerSprite(roleImage1, 22, 25);
                    roles[1] = new PlayerSprite(roleImage1, 22, 25);
                    roles[2] = new PlayerSprite(roleImage1, 22, 25);
                    roles[3] = new PlayerSprite(roleImage5, 22, 25);
                    roles[4] = new PlayerSprite(roleImage5, 22, 25);
                    roles[5] = new PlayerSprite(roleImage5, 22, 25);

                    roles[0].name = "郎郎";
                    roles[1].name = "郎郎";
                    roles[2].name = "郎郎";
                    roles[3].name = "火蚁";
                    roles[4].name = "火蚁";
                    roles[5].name = "火蚁";

                    // Slot order runs opposite to index order: roles[0] is at slot 7 next to the
                    // boat and roles[5] at slot 2.
                    roles[0].slot = SLOT_7;
                    roles[1].slot = SLOT_6;
                    roles[2].slot = SLOT_5;
                    roles[3].slot = SLOT_4;
                    roles[4].slot = SLOT_3;
                    roles[5].slot = SLOT_2;

                    roleImage1 = null; roleImage5 = null;
                    System.gc();
                   
                    // Every role starts on the left bank.
                    roles[0].side = 1;
                    roles[1].side = 1;
                    roles[2].side = 1;
                    roles[3].side = 1;
                    roles[4].side = 1;
                    roles[5].side = 1;
                    
                    roles[0].playIdle();
                    roles[1].playIdle();
                    roles[2].playIdle();
                    roles[3].playIdle();
                    roles[4].playIdle();
                    roles[5].playIdle();

                    roles[0].canSail = true;
                    roles[1].canSail = true;
                    roles[2].canSail = true;
                    roles[3].canSail = true;
                    roles[4].canSail = true;
                    roles[5].canSail = true;

                    for(int i = 0; i < roles.length; i++) {
                        roles[i].setPosition(slotX[roles[i].slot],129);
                        viewport.add(roles[i]);
                    }

                    currentRole = roles[0]; 
                    currentRole.stand();
                    currentRole.selected = true;
                    

                }
                catch (IOException ex)
                {
                    System.out.println("error" + ex);
                }

                break;
            }                     
           
			// Chapter 4: eight roles in slots 0–7. canSail is set true here only for roles 0, 1
			// and 7.
			case 4: {
                if (roles == null) {
                    roles = new PlayerSprite[8];
                }
                else {
				roles = null;
				roles = new PlayerSprite[8];
				}
                try {
                roleImage1 = Image.createImage("/res/role1.png");
                roleImage2 = Image.createImage("/res/role2.png");
                roleImage3 = Image.createImage("/res/role3.png");
                roleImage4 = Image.createImage("/res/role4.png");               
                roleImage5 = Image.createImage("/res/role5.png");
                roleImage6 = Image.createImage("/res/role6.png");

			    // Roles 2 and 3 share one sheet, and roles 4 and 5 another.
			    roles[0] = new PlayerSprite(roleImage1, 22, 25);
                roles[1] = new PlayerSprite(roleImage2, 22, 25);
                roles[2] = new PlayerSprite(roleImage3, 22, 25);
                roles[3] = new PlayerSprite(roleImage3, 22, 25);
                roles[4] = new PlayerSprite(roleImage4, 22, 25);
                roles[5] = new PlayerSprite(roleImage4, 22, 25);
                roles[6] = new PlayerSprite(roleImage5, 22, 25); 
                roles[7] = new PlayerSprite(roleImage6, 22, 25);

                roles[0].name = "郎郎爸爸";
                roles[1].name = "郎郎妈妈";
                roles[2].name = "郎郎小孩男";
                roles[3].name = "郎郎小孩男";
                roles[4].name = "郎郎小孩女";
                roles[5].name = "郎郎小孩女";
                roles[6].name = "火蚁";
                roles[7].name = "臭屁虫";

                roles[0].slot = SLOT_0;
                roles[1].slot = SLOT_1;
                roles[2].slot = SLOT_2;
                roles[3].slot = SLOT_3;
                roles[4].slot = SLOT_4;
                roles[5].slot = SLOT_5;
                roles[6].slot = SLOT_6;
                roles[7].slot = SLOT_7;

				roles[0].playIdle();
                roles[1].playIdle();
                roles[2].playIdle();
                roles[3].playIdle();
                roles[4].playIdle();
                roles[5].playIdle();
				roles[6].playIdle();
                roles[7].playIdle();

				roles[0].side = 1;
                roles[1].side = 1;
                roles[2].side = 1;
                roles[3].side = 1;
                roles[4].side = 1;
                roles[5].side = 1;
                roles[6].side = 1;
                roles[7].side = 1;

                roles[0].canSail = true;
                roles[1].canSail = true;
                roles[7].canSail = true;

				roleImage1 = null;
				roleImage2 = null;
				roleImage3 = null;
				roleImage4 = null;
				roleImage5 = null;
				roleImage6 = null;

                System.gc();

		        for(int i = 0; i < roles.length; i++) {
					roles[i].setPosition(slotX[roles[i].slot],129);
                    // Chapter 4 starts with phase PHASE_DONE, which like 0 matches no case.
                    phase = PHASE_DONE;
                    viewport.add(roles[i]);
				}

                currentRole=roles[0];
                currentRole.stand();
                currentRole.selected=true;
                
                }
                catch (IOException ex)
                {
                    System.out.println("error" + ex);
                }

                break;
			}
        }
    }

     /**
      * Picks the slot for a role landing from the boat. At the left bank (side 1) it is one less
      * than the smallest nonzero left-bank slot, or 7 if there is none: left roles in slots 5 and
      * 6 give 4. At the right bank it is one more than the largest right-bank slot, or 8: right
      * roles in slots 8 and 9 give 10. Slot-0 roles are not looked at on the left. The result is
      * also kept in landingSlot.
      */
     public int computeLandingSlot() {//根据当前剩余角色状态计算进船后他的流动位置
         landingSlot = SLOT_7;
         // On the left the smallest qualifying slot wins whatever the role order: with left roles
         // at 6 and then 3, the value goes 7, 5, 2.
         for(int i=0; i<roles.length; i++) {
             if(ship.side==1) {
                     if(roles[i].side==1 && roles[i].slot <= landingSlot && roles[i].slot != SLOT_0) {
                         landingSlot = roles[i].slot-1;
                         }
                     }
             else {
                 // Only has an effect while landingSlot is below 8, which is on the first pass,
                 // raising the starting value from 7 to 8.
                 if(landingSlot<=SLOT_8) landingSlot = SLOT_8;
                    // On the right the largest slot wins: with right roles at 9 and then 8, the
                    // value goes 8, 10 and stays 10.
                    if(roles[i].side==2 && roles[i].slot>=landingSlot) {
                      landingSlot = roles[i].slot+1;
                 }
             }
         }
         return landingSlot;
     }

     /**
      * Detaches and drops every playfield sprite and role. ship, currentRole, tileMap and the
      * in-game menus are left null. They must be rebuilt (loadLevelRoles and loadPlayfield, or
      * initMenu) before updateState runs state 4 again. Markers exist only in chapter 2, so they
      * are removed only then.
      */
     public void clearSprites()//用于切换场景
     {
     	int i = 0;
     	// Roles leave the viewport, but the array stays until loadLevelRoles replaces it.
     	while(i<roles.length) {
     		viewport.remove(roles[i]);
     		i++;
     		}
     		
     	int j = 0;
     	while(j<bridgeBlocks.length) {
     		viewport.remove(bridgeBlocks[j]);
     		bridgeBlocks[j] = null;
     		j++;
     		}
     		
     	int k = 0;
     	while(k<topTiles.length) {
     		viewport.remove(topTiles[k]);
			topTiles[k] = null;
			k++;
     		}     			
     	
     	int m = 0;
     	while(m<bottomTiles.length) {
     		viewport.remove(bottomTiles[m]);
     		bottomTiles[m] = null;
     		m++;
     		}         	
     	
        // levelMenu and levelCursor, left in place by releaseMenu, are removed here with the
        // in-play menus.
        viewport.remove(levelMenu);
        viewport.remove(levelCursor);
        viewport.remove(startButton);
        viewport.remove(resumeButton);
        viewport.remove(menuCursor);
        viewport.remove(menuSelector);
        viewport.remove(hintMenu);
		viewport.remove(panelA);
		viewport.remove(panelB);        
        viewport.remove(cloudA);
        viewport.remove(cloudB);
        viewport.remove(currentRole);
        viewport.remove(ship);
		viewport.remove(tileMap);
		viewport.remove(hillSprite);
		viewport.remove(buttonSprite1);
		viewport.remove(wordLabel);
		if(chapter==2) {
		viewport.remove(markerA);
		viewport.remove(markerB);
		viewport.remove(markerC);
        markerB = null;
        markerC = null;
		markerA = null;
		}
        
        wordLabel = null;  
        buttonSprite1 = null;   
        panelA = null;
        panelB = null;
        cloudA = null;
        cloudB = null;
        currentRole = null;
        ship = null;
        tileMap = null;
        hillSprite = null;
        levelMenu = null;
        levelCursor = null;
        startButton = null;
        resumeButton = null;
        menuSelector = null;
        menuCursor = null;
        hintMenu = null;              
        
        System.gc();
        
     	
     }




     /**
      * Returns 1 when the current placement loses the chapter and 0 otherwise; updateState then
      * starts the losing sequence (state 15). Aboard roles (side 0) count as a side of their own. A
      * full boat is ship.leftSeatTaken && ship.rightSeatTaken, meaning both seats are taken.
      */
     public int checkLoss()//判断是否可以移动
     {
         // Reset first, so a chapter with no match returns 0.
         lossResult = 0;
         switch(chapter) {
             case 1: {
                 // Chapter 1: roles 0 and 2 together, on a bank or both aboard, with roles[1]
                 // elsewhere, loses. Roles 0 and 2 on the left with roles[1] aboard is one such
                 // loss.
                 if(roles[0].side==roles[2].side && roles[1].side!=roles[0].side) {
                     lossResult = 1;
                 }
                 else {
                     lossResult = 0;
                 }
                 break;
            }
            case 2: {
                // Chapter 2 with a full boat: an odd role aboard with a mate that is not its
                // partner loses. roles[1] aboard while 0, 3 and 5 are not leaves 2 or 4 as its
                // mate.
                if(ship.leftSeatTaken && ship.rightSeatTaken) {
                    if(roles[1].side==0 && roles[0].side!=0 && roles[3].side!=0 && roles[5].side!=0) {
                        lossResult = 1; break;
                    }
                    else if(roles[3].side==0 && roles[2].side!=0 && roles[1].side!=0 && roles[5].side!=0) {
                        lossResult = 1; break;
                    }
                    else if(roles[5].side==0 && roles[4].side!=0 && roles[1].side!=0 && roles[3].side!=0) {
                        lossResult = 1; break;
                    }
                }

                else {
                    // Otherwise only the bank without the ship is judged: the right bank (2) when
                    // ship.side is 1, the left bank (1) when it is 2. Lose when an odd role there
                    // lacks its partner but has another even role with it. Only the first odd role
                    // matched in the chain is judged.
                    if(ship.side == 1) {
                        if(roles[1].side==2 && roles[0].side!=2) {
                            if(roles[2].side==2 || roles[4].side==2) {
                                lossResult = 1;
                            }
                            break;
                        }
                        else if(roles[3].side==2 && roles[2].side!=2) {
                            if(roles[0].side==2 || roles[4].side==2) {
                                lossResult = 1;
                            }
                            break;
                        }

                        else if(roles[5].side==2 && roles[4].side!=2 && (roles[0].side==2 || roles[2].side==2)){
                            lossResult = 1; break;
                        }



                    }
                    else if(ship.side == 2) {
                       if(roles[1].side==1 && roles[0].side!=1) {
                            if(roles[2].side==1 || roles[4].side==1) {
                                lossResult = 1;
                            }
                            break;
                        }
                       else if(roles[3].side==1 && roles[2].side!=1) {
                            if(roles[0].side==1 || roles[4].side==1) {
                                lossResult = 1;
                            }
                            break;
                        }

                    else if(roles[5].side==1 && roles[4].side!=1 && (roles[0].side==1 || roles[2].side==1)){
                            lossResult = 1; break;
                        }
                    }
                }
                break;
            }
             case 3: {
                 // Chapter 3: with both seats free the ship's own bank is counted; with any seat
                 // taken, the other bank is. Aboard roles are not counted on either bank.
                 countA = 0; countB = 0; side=0;
                 for(int i=0; i<roles.length; i++) {
                    if(!ship.leftSeatTaken && !ship.rightSeatTaken) {
                        if(ship.side==1) {
                            if(i<3 && roles[i].side==1) { countA++; }
                            else if(i>2 && roles[i].side==1) { countB++; }
                            side=1;
                        } else {
                            if(i<3 && roles[i].side==2) { countA++; }
                            else if(i>2 && roles[i].side==2) { countB++; }
                            side=2;
                        }
                    }
					else {
	                        if(ship.side==1) { if(i<3 && roles[i].side==2) { countA++; } else if(i>2 && roles[i].side==2) { countB++; } side=2; }
	                        else { if(i<3 && roles[i].side==1) { countA++; } else if(i>2 && roles[i].side==1) { countB++; } side=1; }
					}
                }
                // Loses when roles 0–2 on that bank are outnumbered and at least one of them is
                // there: 1 against 2 loses, 0 against 3 does not.
                if(countA!=0 && countA<countB) {
                     lossResult = 1;
                    }
                else {
                     lossResult = 0;
                }
				break;
             }
             case 4: {
                // Chapter 4 with a full boat: role 6 aboard without role 7, role 0 aboard with 4
                // or 5, or role 1 aboard with 2 or 3.
                if(ship.leftSeatTaken && ship.rightSeatTaken) {
                    if(roles[6].side==0 && roles[7].side!=0) {//火蚁
                         lossResult = 1;
                    }
                    else if(roles[0].side==0 && (roles[0].side==roles[4].side || roles[0].side==roles[5].side))  {
                        lossResult = 1;
                    }
                    // A separate if, so it runs even when one of the two tests above matched; each
                    // test can only set 1.
                    if(roles[1].side==0 && (roles[1].side==roles[2].side || roles[1].side==roles[3].side)) {
                           lossResult = 1;
                         }
                     }
                else {
                    // Not full: role 6 apart from role 7 loses if it shares a side, aboard
                    // included, with any of roles 0–5; otherwise the two pair tests run.
                    if(roles[6].side!=roles[7].side)  {
                    if(roles[6].side==roles[0].side || roles[6].side==roles[1].side || roles[6].side==roles[2].side
                            || roles[6].side==roles[3].side || roles[6].side==roles[4].side || roles[6].side==roles[5].side)
                           lossResult = 1;
                     }
					else {
                        if((roles[0].side==roles[4].side || roles[0].side==roles[5].side) && roles[1].side!=roles[0].side) {
                           lossResult = 1;
                        }
                        if((roles[1].side==roles[2].side || roles[1].side==roles[3].side) && roles[1].side!=roles[0].side) {
                           lossResult = 1;
                        }
                        }
				}
                    // These two run on every chapter 4 call, full boat or not, and can only set
                    // lossResult to 1.
                    if((roles[0].side==roles[4].side || roles[0].side==roles[5].side) && roles[1].side!=roles[0].side) {
                           lossResult = 1;
                        }
                    if((roles[1].side==roles[2].side || roles[1].side==roles[3].side) && roles[1].side!=roles[0].side) {
                           lossResult = 1;
                        }
				break;
             }
         }
         return lossResult;
     }

    /**
     * Opens the existing store and reads it. If the store does not exist it is created and the
     * current field values are written as record 1. Any other record store failure only prints a
     * message, leaving the defaults in memory.
     */
    private void openSettings() {
        try
        {
            // false means open only if the store exists, so a missing store raises
            // RecordStoreNotFoundException.
            sRecord = RecordStore.openRecordStore("score", false);
            readSettings();
        }
        catch (RecordStoreNotFoundException rse)
        {
            try
            {
                // Created on first run; saveSettings then adds record 1 holding the field
                // defaults.
                sRecord = RecordStore.openRecordStore("score", true);
                saveSettings();
            }
            catch (RecordStoreException rse2)
            {System.out.println("Record Saveed Failed-1");}
        }
        catch (RecordStoreException rse)
        {
            System.out.println("Record Saveed Failed-2");
        }
    }

    private void readSettings() {
        try
        {

            // Record 1 holds two booleans and then an int, read in the order saveSettings wrote
            // them. Any failure keeps the values already in the fields.
            ByteArrayInputStream buffer = new ByteArrayInputStream(sRecord.getRecord(1));
            DataInputStream dataStream = new DataInputStream(buffer);
            soundOn = dataStream.readBoolean();
            firstTimeHint = dataStream.readBoolean();
            maxChapter = dataStream.readInt();
        }
        catch (Exception e){}
        }

    /**
     * Writes soundOn, firstTimeHint and maxChapter as 1 + 1 + 4 = 6 bytes. An empty store gets
     * them through addRecord, whose first record in a new store has ID 1; otherwise record 1 is
     * overwritten.
     */
    private void saveSettings() {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(buffer);
        try
        {
            dataStream.writeBoolean(soundOn);
            dataStream.writeBoolean(firstTimeHint);
            dataStream.writeInt(maxChapter);
        }
        catch (IOException ioe){}
        byte[] data = buffer.toByteArray();
        try
        {
            if (sRecord.getNumRecords() == 0)
            {
                sRecord.addRecord(data, 0, data.length);

            }
            else
            {
                sRecord.setRecord(1, data, 0, data.length);
            }
        }
        catch (RecordStoreException rse){}
    }

    /**
     * Loads a sound resource and realizes its player. Any IO or media failure returns null.
     */
    private Player loadSound(String filename, String mimeType)
    {
    Player pl = null;
      try {
          // The resource path is /res/ plus the file name, the same folder the images come from.
          InputStream stream = this.getClass().getResourceAsStream("/res/" + filename);
          pl = Manager.createPlayer(stream, mimeType);
          pl.realize();
          // The stream is closed once the player is realized.
          stream.close();
      } catch(IOException ioe) {
      } catch (MediaException me) {
	  }
      return pl;
      }

    /**
     * Stops currentPlayer if it is playing, then deallocates it and rewinds it to time 0 so the
     * next start begins from the top. A stopped player is in the PREFETCHED state, which is why
     * the second test comes after the stop.
     */
    public void stopSound() {
        if(currentPlayer!=null) {
        	if (currentPlayer.getState() == Player.STARTED )
        	{
        		try {
        		currentPlayer.stop();
				} catch (Exception e)
					{
					e.printStackTrace();
					}
			}
			if (currentPlayer.getState() == Player.PREFETCHED)
			{
			  // deallocate releases the prefetched resources and drops the player back to
			  // REALIZED.
			  currentPlayer.deallocate();
			  try {
				currentPlayer.setMediaTime(0);
					} catch (MediaException me) { }
			}
        }

        }

    /**
     * Stops whatever was playing, makes player current, sets its loop count, prefetches, applies
     * the volume and starts it. The loop count is set before start because MMAPI rejects it on a
     * started player. Failures, including a null player, are printed and leave the game silent.
     */
    public void playSound(Player player, int loopCount) {
        stopSound();
        currentPlayer = player;
        try {
			currentPlayer.setLoopCount(loopCount);//1:播放一次，-1:循环
			currentPlayer.prefetch();
			// Volume comes after prefetch, because setVolume acts only on a PREFETCHED player.
			setVolume(volume);//在设置音源的时候尽量把音量也设置好。
			currentPlayer.start();
        } catch (Exception ex) {
            System.out.println("playSound1:" + ex);
        }
    }

   	/**
   	 * Sets VolumeControl to level*10, so steps 0..10 map to 0..100. Does nothing unless
   	 * currentPlayer is prefetched.
   	 */
   	public void setVolume(int level)
	{
	  if((currentPlayer!=null) && (currentPlayer.getState()==Player.PREFETCHED) )
		try {
		VolumeControl vc = (VolumeControl) currentPlayer.getControl("VolumeControl");
	  	// A player without VolumeControl makes vc null, and the resulting exception is caught and
	  	// printed.
	  	vc.setLevel(level*10);
		} catch(Exception ex) {
		System.out.println("setvolume Sound:" + ex);
		}
	}
    
}

/*
 * Player sprite on a sheet of equal cells. Each pose or start method installs a short frame table
 * through setFrames. walkLeft and walkRight move the sprite 3 pixels per tick, and the board and
 * land methods step it along fixed six-point paths. frameTimer and pathStep are shared by those
 * movement methods, so switching paths part-way carries the step over. The public fields canSail,
 * side, selected, slot, the seat flags, motion and name are not read by this class.
 */
import javax.microedition.lcdui.Image;

public class PlayerSprite extends FrameSprite 
{   
	/**
	 * Each array lists cell numbers of the sheet, played in order by nextFrame; e.g.
	 * walkLeftFrames cycles 1, 2, 3, 2 and back to 1.
	 */
	private int[] idleFrames = {10};
	private int[] idleRightFrames = {2};
	private int[] standFrames = {0};
	private int[] walkLeftFrames = {1,2,3,2};
	private int[] walkRightFrames = {9,10,11,10};
	private int[] attackRightFrames = {7,8};
	private int[] attackLeftFrames = {4,5};
	private int[] strikeLeftFrames = {4,5};
	private int[] strikeRightFrames = {7,8};
	private int[] hitFromRightFrames = {15};
	private int[] hitFromLeftFrames = {14};
	private int[] boardRightFrames = {13};
	private int[] boardLeftFrames = {12};
        private int[] landRightFrames = {13};
        private int[] landLeftFrames = {12};
	/**
	 * Two steps on cell 0 then two on cell 6, so each pose is held for two frame steps.
	 */
	private int[] celebrateFrames = {0,0,6,6};
	/**
	 * Row 0 holds x values and row 1 holds y values, six points each. landLeftPath walks the x
	 * values of boardRightPath in reverse.
	 */
	private int[][] boardRightPath = {{131,140,145,151,156,161},{127,119,119,124,128,135}};
	/**
	 * Same layout as boardRightPath; here x falls by about 5 pixels per point.
	 */
	private int[][] boardLeftPath = {{295,291,286,280,275,270},{127,123,119,119,124,135}};
	private int[][] landLeftPath = {{161,156,151,145,140,131},{135,128,124,119,119,129}};
	private int[][] landRightPath = {{265,270,275,281,286,291},{128,124,119,119,123,127}};
        /**
         * Index into whichever path is being followed. It reaches 6 after the last point, and the
         * next path call resets it to 0 without moving.
         */
        private int pathStep = 0;
    
        public int side;
        public boolean canSail;
	public boolean selected;
	public int slot; 
	public boolean inLeftSeat;
	public boolean inRightSeat;
        public int motion;
	/**
	 * Starts at 4, so the first walk move comes on the fourth call; after that it is 1 and each
	 * call moves.
	 */
	public int frameTimer = 4;  
        public String name;
	public PlayerSprite(Image image,int frameWidth,int frameHeight) 
	{     
		super(image,frameWidth,frameHeight);
	}   
	
        public void celebrate()
        {
            setFrames(celebrateFrames);            
        }        
		
        public void startLandLeft()
        {
		setFrames(landLeftFrames);
        }         
        
        public void startLandRight()
        {
		setFrames(landRightFrames);
        }         
        
	public void startBoardLeft()
	{
		setFrames(boardLeftFrames);	    
	}    
			
	public void startBoardRight()
	{
		setFrames(boardRightFrames);	    
	}    
		
	public void hitFromLeft()
	{
		setFrames(hitFromLeftFrames);	   
	}    

        public void hitFromRight()
	{
		setFrames(hitFromRightFrames);	    
	} 
        
        public void stand()
	{
		setFrames(standFrames);	    
	}         
        
	public void playIdle()
	{
		setFrames(idleFrames);	    
	}    
        
	public void playIdleRight()
	{
		setFrames(idleRightFrames);	    
	}     
	
	public void startWalkLeft()
	{
		setFrames(walkLeftFrames);	    
	}
        
	public void startWalkRight()
	{
		setFrames(walkRightFrames);	    
	}	

	public void attackRight()
	{
		setFrames(attackRightFrames);		    
	}	

	public void attackLeft()
	{
		setFrames(attackLeftFrames);	    
	}

	public void strikeLeft()
	{
		setFrames(strikeLeftFrames);	    
	}	
		
	public void strikeRight()
	{
		setFrames(strikeRightFrames);	    
	}
	
	public void walkLeft()
	{
		// Example: from 4, calls lower it to 3, 2 and 1, then 0 moves 3 pixels left and resets it
		// to 1.
		frameTimer--;
		if(frameTimer == 0)
		{
			translate(-3,0);
			frameTimer = 1;
		}
	}
	public void walkRight()
	{
		frameTimer--;
		if(frameTimer == 0)
		{
			translate(3,0);
			frameTimer = 1;
		}
	}
	public void boardRight()
	{	
		// Setting the timer to 1 just before the decrement makes it 0 on every call, so each call
		// takes one path step. It also leaves the timer at 1, so a later walk moves on its first
		// call.
		frameTimer = 1;
		frameTimer--;
		if(frameTimer == 0)
		{
			if(pathStep < 6)
			{
				// Jumps to absolute coordinates rather than moving relatively, so the sprite's
				// earlier position does not matter.
				setPosition(boardRightPath[0][pathStep],boardRightPath[1][pathStep]);
				frameTimer = 1;
				pathStep++;
			}
			else
			{
				// After the sixth point the next call only rewinds, so one full pass takes seven
				// calls.
				pathStep = 0;
				frameTimer = 1;
			}
		}
	}
	public void boardLeft()
	{	
		frameTimer = 1;
		frameTimer--;
		if(frameTimer == 0)
		{
			if(pathStep < 6)
			{
				setPosition(boardLeftPath[0][pathStep],boardLeftPath[1][pathStep]);
				frameTimer = 1;
				pathStep++;
			}
			else
			{
				pathStep = 0;
				frameTimer = 1;
			}
		}
	}
		public void landLeft()
	{	
			frameTimer = 1;
		frameTimer--;
		if(frameTimer == 0)
		{
			if(pathStep < 6)
			{
				setPosition(landLeftPath[0][pathStep],landLeftPath[1][pathStep]);
				frameTimer = 1;
				pathStep++;
			}
			else
			{
				pathStep = 0;
				frameTimer = 1;
			}
		}
	}
	public void landRight()
	{	
		frameTimer = 1;
		frameTimer--;
		if(frameTimer == 0)
		{
			if(pathStep < 6)
			{
				setPosition(landRightPath[0][pathStep],landRightPath[1][pathStep]);
				frameTimer = 1;
				pathStep++;
			}
			else
			{
				pathStep = 0;
				frameTimer = 1;
			}
		}
	}	
}

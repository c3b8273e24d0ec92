import javax.microedition.lcdui.Image;

public class PlayerSprite extends FrameSprite 
{   
	private int[] idleFrames = {10};
	private int[] blinkFrames = {2};
	private int[] blankFrames = {0};
	private int[] walkFrames = {1,2,3,2};
	private int[] jumpFrames = {9,10,11,10};
	private int[] kickFrames = {7,8};
	private int[] punchFrames = {4,5};
	private int[] crouchFrames = {4,5};
	private int[] guardFrames = {7,8};
	private int[] hurtFrames = {15};
	private int[] fallFrames = {14};
	private int[] deadFrames = {13};
	private int[] winFrames = {12};
        private int[] stunFrames = {13};
        private int[] dizzyFrames = {12};
	/**
	 * Each array is a frame sequence. setFrames copies it and restarts at its first entry.
	 */
	private int[] slideFrames = {0,0,6,6};
	/**
	 * Row 0 holds x values and row 1 holds y values, six points each. arcReturnPath walks the x
	 * values of arcRightPath in reverse.
	 */
	private int[][] arcRightPath = {{131,140,145,151,156,161},{127,119,119,124,128,135}};
	private int[][] arcLeftPath = {{295,291,286,280,275,270},{127,123,119,119,124,135}};
	private int[][] arcReturnPath = {{161,156,151,145,140,131},{135,128,124,119,119,129}};
	private int[][] arcSweepPath = {{265,270,275,281,286,291},{128,124,119,119,123,127}};
        /**
         * All four arcs share pathStep, so switching arcs midway continues from the current step.
         */
        private int pathStep = 0;
    
        public int side;
        public boolean canSail;
	public boolean selected;
	public int slot; 
	public boolean inLeftSeat;
	public boolean inRightSeat;
        public int motion;
	public int frameTimer = 4;  
        public String name;
	public PlayerSprite(Image image,int frameRows,int frameCols) 
	{     
		super(image,frameRows,frameCols);
	}   
	
        public void celebrate()
        {
            setFrames(slideFrames);            
        }        
		
        public void startLandLeft()
        {
		setFrames(dizzyFrames);
        }         
        
        public void startLandRight()
        {
		setFrames(stunFrames);
        }         
        
	public void startBoardLeft()
	{
		setFrames(winFrames);	    
	}    
			
	public void startBoardRight()
	{
		setFrames(deadFrames);	    
	}    
		
	public void hitFromLeft()
	{
		setFrames(fallFrames);	   
	}    

        public void hitFromRight()
	{
		setFrames(hurtFrames);	    
	} 
        
        public void stand()
	{
		setFrames(blankFrames);	    
	}         
        
	public void playIdle()
	{
		setFrames(idleFrames);	    
	}    
        
	public void playIdleRight()
	{
		setFrames(blinkFrames);	    
	}     
	
	public void startWalkLeft()
	{
		setFrames(walkFrames);	    
	}
        
	public void startWalkRight()
	{
		setFrames(jumpFrames);	    
	}	

	public void attackRight()
	{
		setFrames(kickFrames);		    
	}	

	public void attackLeft()
	{
		setFrames(punchFrames);	    
	}

	public void strikeLeft()
	{
		setFrames(crouchFrames);	    
	}	
		
	public void strikeRight()
	{
		setFrames(guardFrames);	    
	}
	
	/**
	 * The first move comes on the fourth call, then every call moves 3 pixels. The arc methods
	 * leave frameTimer at 1, so a move after an arc steps at once.
	 */
	public void walkLeft()
	{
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
	/**
	 * frameTimer is set to 1 and then decremented, so the check always passes and each call places
	 * the next point. After the sixth point, one more call only resets pathStep and leaves the
	 * sprite where it is, so a full arc takes seven calls.
	 */
	public void boardRight()
	{	
		frameTimer = 1;
		frameTimer--;
		if(frameTimer == 0)
		{
			if(pathStep < 6)
			{
				setPosition(arcRightPath[0][pathStep],arcRightPath[1][pathStep]);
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
	public void boardLeft()
	{	
		frameTimer = 1;
		frameTimer--;
		if(frameTimer == 0)
		{
			if(pathStep < 6)
			{
				setPosition(arcLeftPath[0][pathStep],arcLeftPath[1][pathStep]);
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
				setPosition(arcReturnPath[0][pathStep],arcReturnPath[1][pathStep]);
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
				setPosition(arcSweepPath[0][pathStep],arcSweepPath[1][pathStep]);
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

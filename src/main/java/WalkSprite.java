import javax.microedition.lcdui.Image;

public class WalkSprite extends FrameSprite
{   
    public boolean leftSeatTaken;
    public boolean rightSeatTaken;
    private int[] frames = {0};
    public int stepCount = 4;
    public int side;
    
    public WalkSprite(Image image,int frameWidth,int frameHeight) 
    {     
        super(image,frameWidth,frameHeight);
        setFrames(frames);      
    }   
    
   /**
    * stepCount starts at 4, so the first move comes on the fourth call. After that it stays at 1
    * and every call moves 4 pixels. The count is shared with sailRight.
    */
   public void sailLeft()
    {
       stepCount--;
       if(stepCount == 0)
       {
           translate(-4,0);
           stepCount = 1;
       }
    }
    
    public void sailRight()
    {
       stepCount--;
       if(stepCount == 0)
       {
           translate(4,0);
           stepCount = 1;
       }
    }
}

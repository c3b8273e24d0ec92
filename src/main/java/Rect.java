/**
 * Axis-aligned rectangle whose intersects tests count touching edges as overlap, since they use <=
 * and >=; e.g. (0,0,10,10) and (10,0,5,5) intersect. A new Rect starts all zero.
 */
public class Rect {
	public int y;
	public int x;
	public int height;
	public int width;
	public Rect()
	{
	    reset();	    
	}
	public Rect(int x, int y, int width, int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	public boolean intersects(Rect rect)
	{
		return x <= rect.x+rect.width
			&& x+width >= rect.x
			&& y <= rect.y+rect.height
			&& y+height >= rect.y;
	}
    public boolean intersects(int x, int y, int width, int height) 
    {
    	return this.x <= x+width
		&& this.x+this.width >= x
		&& this.y <= y+height
		&& this.y+this.height >= y;
    }
    public void reset() 
    {
        height = width = y = x =0;    
    }
}

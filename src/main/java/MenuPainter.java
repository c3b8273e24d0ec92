/*
 * Paints an overlay chosen by the game's current state: a press-any-key prompt, soft-key labels
 * and hints during play, help and about pages, a volume meter, or the mission text for the current
 * chapter. Each call to paint reads the state, chapter, page numbers, camera position and flags
 * from the shared GameView, and the painter itself changes none of them. Page text is outlined by
 * drawing it in yellow several times, each at a one-pixel offset, and then once in black on top.
 * Soft-key labels get a one-pixel shadow. The colour that was set on entry is restored at the end.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuPainter extends Drawable
{
	private String label = "";
	private int lineGap = 4;
	/**
	 * Base colour from the constructor, applied before the state switch; each drawing case then
	 * sets its own colours before it draws.
	 */
	private int red;
	private int green;
	private int blue;
	public int tick = 0;
	/**
	 * Source of every value this painter reads; it is only read, never written here.
	 */
	private GameView game;
	private StringBuffer[] textBuffers = new StringBuffer[5];
	private StringBuffer[] textBuffer = new StringBuffer[1];
	
	/**
	 * Bounds are copied once from the game's screen size, so game.screenWidth and screenHeight
	 * must already be set when this runs.
	 */
	public MenuPainter(GameView game,String label, int red, int green, int blue)
	{
		this.game = game;
		this.label = label;
		this.red = red;
		this.green = green;
		this.blue = blue;
		
		bounds.width = this.game.screenWidth;
		bounds.height = this.game.screenHeight;
	}

	public final void paint(Graphics graphics)
	{
		// The font is set before the visibility check, so the Graphics keeps this small
		// proportional font even when nothing is drawn.
		graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		if (!this.isVisible())
		{
			return;
		}
		int i;
		// State and chapter are read once, so one frame is painted from one consistent pair of
		// values.
		int state = this.game.state;
		int chapter = this.game.chapter;
		// Saved so the colour changes made by whichever case runs can be undone at the end.
		int oldColor = graphics.getColor();
		// Camera offset, added to the page x positions in states 5, 6 and 14 so the panel follows
		// the camera.
		int x = this.game.cameraX;
		
		graphics.setColor(this.red, this.green, this.blue);
		int px = 0;
		int py = 0;
		// A state with no case here draws nothing, but the saved colour is still restored.
		switch (state)
		{
			case 0:
				// passes 1-5 draw the text in yellow around and at its position, pass 6 draws it in black on top
				for(i=1;i<7;i++)
				{
					// The base position is reset on every pass so the one-pixel nudges below do
					// not pile up across passes.
					px = 44;
					py = 167;
					if(i==6)
						graphics.setColor(0, 0, 0);
					else
						graphics.setColor(255, 255, 0);
					// Worked example: pass 1 draws at (44,168), pass 2 at (45,167), pass 3 at
					// (44,166), pass 4 at (43,167), and passes 5 and 6 at (44,167).
					if(i==1)
					{
						py++;
						graphics.setColor(255, 255, 0);
					}
					if(i==2)
					{
						px++;
						graphics.setColor(255, 255, 0);
					}
					if(i==3)
					{
						py--;
						graphics.setColor(255, 255, 0);
					}
					if(i==4)
					{
						px--;
						graphics.setColor(255, 255, 0);
					}
					// The anchor is Graphics.LEFT | Graphics.TOP, so (px, py) is the text's
					// top-left corner.
					graphics.drawString("按任意键进入......", px, py, anchor);
				}
			break;
			// Only sets positions and the spacing; nothing is drawn in this state.
			case 3:
				px = 45;
				py = 35+2;
				// Although offY is declared in this case, its scope is the whole switch block.
				// Cases 5, 6 and 14 each assign it before reading it.
				int offY = 14;
			break;
			case 4:
					// The in-game bar: the menu label at the left and the chapter label at the
					// right. Each is drawn in black one pixel right of and below the white copy,
					// which gives it a shadow.
					x = this.game.cameraX;
					graphics.setColor(0, 0, 0);
					graphics.drawString("菜单",this.game.cameraX+1,this.game.screenHeight-17, anchor);
					
					// With a screen width of 176, the black chapter label starts at cameraX+132
					// and the white one at cameraX+131.
					graphics.drawString("第 "+chapter+" 关", this.game.cameraX+this.game.screenWidth-44, this.game.screenHeight-17, anchor);
					
					graphics.setColor(255, 255, 255);
					graphics.drawString("菜单",this.game.cameraX,this.game.screenHeight-18, anchor);
					
					graphics.drawString("第 "+chapter+" 关", this.game.cameraX+this.game.screenWidth-44-1, this.game.screenHeight-18, anchor);
					// The status line shows only while the selected role is at rest (motion 0 to
					// 2), and only while hints are enabled.
					if(this.game.currentRole.motion == 0 || this.game.currentRole.motion == 1 || this.game.currentRole.motion == 2)
					{
						if(this.game.hintsEnabled)
						{
							graphics.setColor(0, 0, 0);
							graphics.drawString(this.game.statusText, this.game.cameraX+5+1, 60-7,anchor);
							
							graphics.setColor(255, 255, 255);
							graphics.drawString(this.game.statusText, this.game.cameraX+5, 60-8, anchor);
						}
					}
					graphics.setColor(0, 0, 0);
					// The sail hint is drawn only while showSailHint is set. Here the white copy
					// sits one pixel to the right of the black one.
					if(this.game.showSailHint)
						graphics.drawString("按*号键开船", this.game.cameraX+35, this.game.screenHeight-17, anchor);
					graphics.setColor(255, 255, 255);
					if(this.game.showSailHint)
						graphics.drawString("按*号键开船", this.game.cameraX+36, this.game.screenHeight-18, anchor);
			break;
			// Help panel: the title is at py-3, and body lines follow at steps of 18. Six lines
			// put the last one at 60 + 6 × 18 = 168.
			case 5:
				offY = 17+1;
				for(i=1;i<7;i++)
				{
					// Base (x+15, 60), reset on each outline pass.
					px = x + 20-5;
					py = 55+5;
					if(i==6)
						graphics.setColor(0, 0, 0);
					else
						graphics.setColor(255, 255, 0);
					if(i==1)
					{
						py++;
						graphics.setColor(255, 255, 0);
					}
					if(i==2)
					{
						px++;
						graphics.setColor(255, 255, 0);
					}
					if(i==3)
					{
						py--;
						graphics.setColor(255, 255, 0);
					}
					if(i==4)
					{
						px--;
						graphics.setColor(255, 255, 0);
					}
					// helpPage chooses one of three help pages. Any other value leaves the panel
					// empty.
					switch(this.game.helpPage)
					{
						case 0:
							graphics.drawString("　　帮　　助　　　", px, py-3, anchor);
							graphics.drawString("键位说明：", px, py+offY, anchor);
							graphics.drawString("主菜单：左右键：确", px, py+offY*2, anchor);
							graphics.drawString("定退出。上下方向键", px, py+offY*3, anchor);
							graphics.drawString("和数字键２、８：移", px, py+offY*4, anchor);
							graphics.drawString("动选项。", px, py+offY*5, anchor);
							graphics.drawString("游戏中：方向键左和", px, py+offY*6, anchor);
						break;
						case 1:
							graphics.drawString("　　帮　　助　　　", px, py-3, anchor);
							graphics.drawString("数字键４：向左选择", px, py+offY, anchor);
							graphics.drawString("被选虫子。方向键右", px, py+offY*2, anchor);
							graphics.drawString("和数字键６：向右选", px, py+offY*3, anchor);
							graphics.drawString("择被选虫子。功能键", px, py+offY*4, anchor);
							graphics.drawString("左和数字键５：被选", px, py+offY*5, anchor);
							graphics.drawString("虫子上船或下船。功", px, py+offY*6, anchor);
							
						break;
						case 2:
							graphics.drawString("　　帮　　助　　　", px, py-3, anchor);
							graphics.drawString("能键右：呼出菜单。", px, py+offY, anchor);
							graphics.drawString("星号键： 开船。", px, py+offY*2, anchor);
							
						break;
						
					}
				}
			break;
			case 6:
				// About panel: same outline scheme as help, with base x+14 and a line step of 18.
				offY = 18;
				for(i=1;i<7;i++)
				{
					px = x + 20-6;
					py = 55+5;
					if(i==6)
						graphics.setColor(0, 0, 0);
					else
						graphics.setColor(255, 255, 0);
					if(i==1)
					{
						py++;
						graphics.setColor(255, 255, 0);
					}
					if(i==2)
					{
						px++;
						graphics.setColor(255, 255, 0);
					}
					if(i==3)
					{
						py--;
						graphics.setColor(255, 255, 0);
					}
					if(i==4)
					{
						px--;
						graphics.setColor(255, 255, 0);
					}
					
					// Only pages 0 and 1 draw; any other aboutPage value leaves the panel empty.
					if(this.game.aboutPage == 0)
					{
						graphics.drawString("　　　关　　于　　　", px, py-3, anchor);
						graphics.drawString("服务提供：　示例星河", px, py+offY, anchor);
						graphics.drawString("　　　　　互动娱乐", px, py+offY*2, anchor);
						graphics.drawString("　　　　　工作室", px, py+offY*3, anchor);
						graphics.drawString("版权所有：　示例星河", px, py+offY*4, anchor);
						graphics.drawString("　　　　　互动娱乐", px, py+offY*5, anchor);
						graphics.drawString("　　　　　工作室", px, py+offY*6, anchor);
					}
					else if(this.game.aboutPage == 1)
					{
						graphics.drawString("　　　关　　于　　　", px, py-3, anchor);
						graphics.drawString("客服电话：000-00000000", px, py+offY, anchor);
						graphics.drawString("　　　　　", px, py+offY*2, anchor);
						graphics.drawString("电子邮件：service@stud", px, py+offY*3, anchor);
						graphics.drawString("　　　　io.example", px, py+offY*4, anchor);
						graphics.drawString("　　　", px, py+offY*5, anchor);
					}
				}
			break;
			case 7:
				// Volume meter of ten bars, starting at x 60 with a 6-pixel step. Bars with an
				// index up to game.volume are red and the rest light grey; for example, volume 3
				// makes bars 1 to 3 red.
				px = 60;
				py = 145;
				for(i=1;i< 10+1;i++)
				{
					if(i<=this.game.volume)
						graphics.setColor(255, 0, 0);
					else
						graphics.setColor(222, 222, 222);
					// Bar i has its top at 147 − 2i and height 2i, so every bar ends at y 147 and
					// the heights rise in a staircase. Bar 10 sits at x 114, top 127, height 20.
					graphics.fillRect(px, py, 4, 2*i);
					px += 6;
					py -= 2;
				}
				
			break;
			// A single right-hand soft-key label, black shadow then white.
			case 8:
				graphics.setColor(0, 0, 0);
				graphics.drawString("继续",this.game.cameraX+this.game.screenWidth-30-1,this.game.screenHeight-17, anchor);
				graphics.setColor(255, 255, 255);
				graphics.drawString("继续",this.game.cameraX+this.game.screenWidth-30-2,this.game.screenHeight-18, anchor);
			break;
			// Two soft-key labels, one at the left and one at the right, each drawn black then
			// white with a one-pixel shadow.
			case 9:
				graphics.setColor(0, 0, 0);
				graphics.drawString("重玩",this.game.cameraX+1,this.game.screenHeight-17, anchor);
				
				graphics.drawString("退出",this.game.cameraX+this.game.screenWidth-30-1,this.game.screenHeight-17, anchor);
				
				graphics.setColor(255, 255, 255);
				graphics.drawString("重玩",this.game.cameraX,this.game.screenHeight-18, anchor);
				
				graphics.drawString("退出",this.game.cameraX+this.game.screenWidth-30-2,this.game.screenHeight-18, anchor);
			break;
			// The colours are reversed here: the white copy is drawn first, one pixel right and
			// below, and the black copy goes on top.
			case 10:
				graphics.setColor(255, 255, 255);
				graphics.drawString("退出",this.game.cameraX+this.game.screenWidth-30-1,this.game.screenHeight-17+1, anchor);
				graphics.setColor(0, 0, 0);
				graphics.drawString("退出",this.game.cameraX+this.game.screenWidth-30-2,this.game.screenHeight-17, anchor);
				break;
			// Mission screen for the current chapter, with a line step of 17.
			case 14:
				offY = 17;
				//throughing the level info
				switch(chapter)
				{
				case 1:
					for(i=1;i<7;i++)
					{
						// Base (x+15, 65). Seven lines put the last one at 65 + 6 × 17 = 167.
						px = x + 20-5;
						py = 55+10;
						if(i==6)
							graphics.setColor(0, 0, 0);
						else
							graphics.setColor(255, 255, 0);
						if(i==1)
						{
							py++;
							graphics.setColor(255, 255, 0);
						}
						if(i==2)
						{
							px++;
							graphics.setColor(255, 255, 0);
						}
						if(i==3)
						{
							py--;
							graphics.setColor(255, 255, 0);
						}
						if(i==4)
						{
							px--;
							graphics.setColor(255, 255, 0);
						}
						
						graphics.drawString("任务:", px, py, anchor);
						graphics.drawString("保护小郎郎过河。", px, py+offY, anchor);
						graphics.drawString("过关条件:", px, py+offY*2, anchor);
						graphics.drawString("三只虫全部过河。", px, py+offY*3, anchor);
						graphics.drawString("提示：只有臭屁虫能", px, py+offY*4, anchor);
						graphics.drawString("保护小郎郎，只有他", px, py+offY*5, anchor);
						graphics.drawString("会开船。", px, py+offY*6, anchor);
					}
				break;
				case 2:
					for(i=1;i<7;i++)
					{
						px = x + 20-5;
						py = 55+10;
						if(i==6)
							graphics.setColor(0, 0, 0);
						else
							graphics.setColor(255, 255, 0);
						if(i==1)
						{
							py++;
							graphics.setColor(255, 255, 0);
						}
						if(i==2)
						{
							px++;
							graphics.setColor(255, 255, 0);
						}
						if(i==3)
						{
							py--;
							graphics.setColor(255, 255, 0);
						}
						if(i==4)
						{
							px--;
							graphics.setColor(255, 255, 0);
						}
						
						graphics.drawString("任务:", px, py, anchor);
						graphics.drawString("保护女郎郎过河。", px, py+offY, anchor);
						graphics.drawString("过关条件:", px, py+offY*2, anchor);
						graphics.drawString("三对虫全部过河。", px, py+offY*3, anchor);
						graphics.drawString("提示：郎郎妻子不能", px, py+offY*4, anchor);
						graphics.drawString("单独和其他郎郎丈夫", px, py+offY*5, anchor);
						graphics.drawString("一起,所有虫都能开船。", px, py+offY*6, anchor);
					}
				break;
				case 3:
					for(i=1;i<7;i++)
					{
						px = x + 20-5;
						py = 55+10;
						if(i==6)
							graphics.setColor(0, 0, 0);
						else
							graphics.setColor(255, 255, 0);
						if(i==1)
						{
							py++;
							graphics.setColor(255, 255, 0);
						}
						if(i==2)
						{
							px++;
							graphics.setColor(255, 255, 0);
						}
						if(i==3)
						{
							py--;
							graphics.setColor(255, 255, 0);
						}
						if(i==4)
						{
							px--;
							graphics.setColor(255, 255, 0);
						}
						
						graphics.drawString("任务:", px, py, anchor);
						graphics.drawString("保证所有郎郎过河。", px, py+offY, anchor);
						graphics.drawString("过关条件:", px, py+offY*2, anchor);
						graphics.drawString("所有虫全部过河。", px, py+offY*3, anchor);
						graphics.drawString("提示：郎郎和火蚁的", px, py+offY*4, anchor);
						graphics.drawString("数量必须平衡或郎郎", px, py+offY*5, anchor);
						graphics.drawString("多,所有虫都能开船。", px, py+offY*6, anchor);
					}
					
				break;
				case 4:
					for(i=1;i<7;i++)
					{
						px = x + 20-5;
						py = 55+10;
						if(i==6)
							graphics.setColor(0, 0, 0);
						else
							graphics.setColor(255, 255, 0);
						if(i==1)
						{
							py++;
							graphics.setColor(255, 255, 0);
						}
						if(i==2)
						{
							px++;
							graphics.setColor(255, 255, 0);
						}
						if(i==3)
						{
							py--;
							graphics.setColor(255, 255, 0);
						}
						if(i==4)
						{
							px--;
							graphics.setColor(255, 255, 0);
						}
						// Chapter 4's text does not fit on one screen, so infoPage pages it.
						// The arrow on each page points to the other page. The last line sits at
						// 65 + 7 × 17 = 184.
						switch(this.game.infoPage)
						{
							case 0:
								graphics.drawString("任务:", px, py, anchor);
								graphics.drawString("保证所有郎郎过河。", px, py+offY, anchor);
								graphics.drawString("过关条件:", px, py+offY*2, anchor);
								graphics.drawString("所有虫全部过河。", px, py+offY*3, anchor);
								graphics.drawString("提示：臭屁虫保护一", px, py+offY*4, anchor);
								graphics.drawString("家人不受火蚁欺负，", px, py+offY*5, anchor);
								graphics.drawString("郎郎爸爸会欺负没有", px, py+offY*6, anchor);
								graphics.drawString("             ↓", px, py+offY*7, anchor);
								
								break;
							case 1:
								graphics.drawString("             ↑", px, py, anchor);
								graphics.drawString("妈妈带的女孩，屎壳", px, py+offY, anchor);
								graphics.drawString("郎妈妈会欺负没有爸", px, py+offY*2, anchor);
								graphics.drawString("爸带的男孩，屎壳郎", px, py+offY*3, anchor);
								graphics.drawString("爸爸妈妈和臭屁虫虫", px, py+offY*4, anchor);
								graphics.drawString("能开船。", px, py+offY*5, anchor);
								
								break;
						}
					}
				
				break;
				}
		}
		
		// Only the colour is restored; the font set at the top stays on the Graphics.
		graphics.setColor(oldColor);
	}
}

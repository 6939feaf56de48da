/*
 * Draws numbers from one image strip of equal-width glyphs: a digit d uses the slice at
 * ITEM_WIDTH*d, and slice 10 is drawn as the minus sign. The setters store position, rotation,
 * scale and per-frame speeds. Each drawnumber call then uses those values, moving a pending offset
 * one pixel toward zero and the scale by Ratio_fre; getMove and getRatio report on those
 * animations. drawnumberturn and drawMoveNumber roll each digit like an odometer, keeping a scroll
 * offset per digit position in numberCount.
 */
package com.DaltaLin.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class Image_number {
	
	/**
	 * Index 0 is the ones digit; each value is a pixel offset kept in (0, height*10], and
	 * height*10 is the resting place of the 0 glyph.
	 */
	private int [] numberCount=new int[15];//依次检测每个字符所处状态的数组，用int型的原因是为了将其做的精细一些，像素级

	private int m_Number = 0;
	private int m_Rot=0;
	private float x_Ratio = 1.0f;
	private float y_Ratio = 1.0f;
	private float Ratio_fre = 0;
	private int Pos_fre_x = 0;
	private int Pos_fre_y = 0;
	//为了便于控制，在类中增加以上几个变量
	
	public void setNumber(int n)
	{
		m_Number = n;
	}
	
	//用以判断该数字是否达到了既定动画效果
	public boolean getMove()
	{
		// True while any pending offset or scale speed is non-zero.
		if(Ratio_fre != 0 || Pos_fre_x != 0 || Pos_fre_y != 0)
			return true;
		return false;
	}
	//设置数字的相对位置
	private int posX;
	private int posY;
	public void setPosition(int x,int y)
	{
		posX = x;
		posY = y;
	}
	//用以运动起来的图片，控制图片x、y轴的速度
	public void setPosFre(int x,int y)
	{
		Pos_fre_x = x;
		Pos_fre_y = y;
	}
	
	//设置旋转
	public void setRot(int r)
	{
		m_Rot = r;
	}
	//用以运动起来的图片，控制缩放的变化速度
	public void setRatioFre(float f)
	{
		Ratio_fre = f;
	}
	//设置x、y轴上的缩放
	public void setRatio(float x_r, float y_r)
	{
		x_Ratio = x_r;
		y_Ratio = y_r;
	}
	//设置缩放及其变化速度
	public void setRatio(float x_r, float y_r , float f)
	{
		x_Ratio = x_r;
		y_Ratio = y_r;
		Ratio_fre = f;
	}
	//用以判断是否结束逐渐增大的过程
	public boolean getRatio()
	{
		// Finished when both scales have reached 1 or no scale speed is set.
		if((x_Ratio >= 1 && y_Ratio >= 1)|| Ratio_fre == 0)
			return true;
		return false;
	}
	
	private Image m_iback = null;
	private boolean m_isZero;
	public short ITEM_WIDTH ;
	public short ITEM_HEIGHT;

	public Image_number(Image p_image,byte length)
	{
		if(p_image == null)
		{
			// With a null image nothing is set: the glyph sizes stay 0 and m_iback stays null.
			return;
		}
		m_iback = p_image;
		//图片横向排列各个数字，按个数均分宽度
		ITEM_WIDTH = (short) (m_iback.getWidth() / length);
		ITEM_HEIGHT =(short) m_iback.getHeight();

		m_isZero = false;
		
		//初试化数组
		for(int i=0;i<15;i++)
		{
			//初试化为最大状态
			numberCount[i]=m_iback.getHeight()*10;
		}
	}
	//设置前置零
	public void SetZero(boolean m)
	{
		m_isZero = m;
	}
	
	public void drawnumber(Graphics g, int x, int y, long num, int justify, int dotnum,int space)
	{
		// A scale of exactly 1.0 is left as it is; any other value moves by Ratio_fre before each
		// draw.
		if(x_Ratio != 1.0f)
			x_Ratio+=Ratio_fre;
		if(y_Ratio != 1.0f)
			y_Ratio+=Ratio_fre;
		drawnumber(g, x, y,num,justify,dotnum,space,m_Rot,x_Ratio,y_Ratio);
	}
	
	public void drawnumber(Graphics g, int x, int y, long num, int justify, int dotnum,int space,int rot,float x_ratio,float y_ratio)
	{
		// A pending offset is added and then shrinks by one per call; e.g. Pos_fre_x 3 shifts x by
		// 3, 2, then 1, after which only posX applies.
		if(Pos_fre_x != 0 || posX != 0)
		{
			if(Pos_fre_x>0)
			{	
				x+=Pos_fre_x;
				
				Pos_fre_x--;
			}
			else if(Pos_fre_x<0)
			{
				x+=Pos_fre_x;
				
				Pos_fre_x++;
			}
			x+=posX;
		}
		if(Pos_fre_y != 0 || posY != 0)
		{

			if(Pos_fre_y>0)
			{
				y+=Pos_fre_y;
				
				Pos_fre_y--;
			}
			else if(Pos_fre_y<0)
			{

				y+=Pos_fre_y;
				Pos_fre_y++;
			}
			y+=posY;
		}
		// A non-zero value from setNumber replaces num.
		if(m_Number != 0)
			num = m_Number;
		
		int[] b = new int[15];
		
		int count = 0;
		long n = Math.abs(num);
		// Digits are stored least significant first. For justify 2, x moves left half a glyph per
		// digit, so the number is centred on x.
		for (; n >= 10; n /= 10) 
		{
			b[count++] = (int) (n % 10);
			if(justify == 2)
				x -= ITEM_WIDTH / 2;

		}
		b[count] = (int) (n % 10);
		if(justify == 2)
			x -= ITEM_WIDTH / 2;
		// Pads with leading zeros up to dotnum digits; e.g. 7 with dotnum 3 gives b = {7, 0, 0}
		// and count 2.
		if (m_isZero) 
		{
			for(int i = count; i < dotnum - 1; i++)
			{
				b[i+1] = 0;
				count = i + 1;
			}
		}
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipH = g.getClipHeight();
		int clipW = g.getClipWidth();
		// The minus glyph is drawn at x, and the digits start one glyph further right.
		if (num < 0) 
		{
			g.setClip(x, y, ITEM_WIDTH, ITEM_HEIGHT);
			g.drawImage(m_iback, x-ITEM_WIDTH*10,y);
			g.setClip(clipX, clipY, clipW, clipH);
			x += ITEM_WIDTH;
		}
		
		// Right-aligned: the ones digit ends at x, and each higher digit sits one glyph plus space
		// further left.
		if(justify==1){
			for (int i = count; i >= 0; i--) 
				g.drawImage(m_iback,
						x - ITEM_WIDTH * (i + 1)-space*i, y,
						ITEM_WIDTH*b[i],
						0,
						ITEM_WIDTH, ITEM_HEIGHT,
						rot,
						x_ratio,
						y_ratio);
		}
		else{
			// Left-aligned from x, highest digit first: digit i lands at x + (ITEM_WIDTH + space)
			// * (count - i).
			for (int i = 0; i <= count; i++) 
					g.drawImage(m_iback,
							x + ITEM_WIDTH * (count-i)-space*i+space*count, y,
							ITEM_WIDTH*b[i],
							0,
							ITEM_WIDTH, ITEM_HEIGHT,
							rot,
							x_ratio,
							y_ratio);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
	
	/**
	 * Rolls each digit, with the ones digit in the rightmost slot; its position becomes the
	 * numberCount index. y is raised by one glyph because drawMoveNumber clips one glyph lower.
	 */
	public void drawnumberturn(Graphics g, short x, short y, long num,Image _numbershadow)
	{
		int[] b = new int[15];
		
		int count = 0;
		long n = Math.abs(num);
		for (; n >= 10; n /= 10) 
		{
			b[count++] = (int) (n % 10);
		}
		
		b[count] = (int) (n % 10);//最高位也要加入
		
		for (int i = 0; i <= count; i++) 
		{
			drawMoveNumber
			(g, 
			(short) (x - ITEM_WIDTH * i + ITEM_WIDTH * count)
			, (short) (y - ITEM_HEIGHT), b[i],i);
		}
	}

	public void drawMoveNumber(Graphics g, short x, short y, int num, int flag)
	{
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipH = g.getClipHeight();
		int clipW = g.getClipWidth();
		
		// The target for digit num is (10 - num) * height; e.g. height 20 and num 3 give 140. The
		// offset drops 8 per call, less on the final step, and wraps to 10 * height once it
		// reaches 0 or below. An offset already below the target keeps falling and wraps round
		// before it stops.
		int target=(10-num)*m_iback.getHeight();
		if(numberCount[flag]!=target)//未滚动到目标数字时继续滚动，最后一步不越过目标
			numberCount[flag]-=numberCount[flag]>target?Math.min(8,numberCount[flag]-target):8;
		if(numberCount[flag]<=0)
			numberCount[flag]=m_iback.getHeight()*10;
		g.setClip(x, y + ITEM_HEIGHT, ITEM_WIDTH, ITEM_HEIGHT);

		
		// Copy i puts glyph i in the clipped column, one glyph height further down, modulo ten
		// heights. The ten glyphs thus form a wrapping vertical strip, and numberCount decides
		// which glyph shows in the window.
		for (int i = 0; i < 10; i++) 
		{
			int tmpX = x - ITEM_WIDTH * i;

			int tmp = (numberCount[flag]+i*ITEM_HEIGHT+ITEM_HEIGHT*2)%(m_iback.getHeight()*10);
			
			int tmpY = (y+tmp);
				g.drawImage(m_iback, tmpX, tmpY);

		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	public void drawnumberOther(Graphics g, int x, int y, long num) 
	{
		// Draws a single glyph with num as the slice index, with no clipping, rotation or scaling.
		g.drawImage(m_iback,x ,y,(int) (ITEM_WIDTH*num),0, ITEM_WIDTH, ITEM_HEIGHT);
		
	}
}

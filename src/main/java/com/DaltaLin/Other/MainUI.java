/*
 * Runs a block-dropping game's screens as a state machine on the engine's Framework.
 * CreateResource loads images, copies per-frame reference points out of the background animation,
 * reads the saved record and the speed table, starts the music and enters the menu. The engine's
 * callbacks then drive it: Process advances the Block while running, and keyPressed moves between
 * the menu, run, pause, end and record states through setState. paint draws whichever screen state
 * selects. Touches are turned into the same key codes, so taps and keys share one path, and the
 * record is written by setState each time a game ends.
 */
package com.DaltaLin.Other;

import com.game.Engine.CFile;
import com.game.Engine.CSound;
import com.game.Engine.CUtil;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class MainUI extends Framework
{
	//按钮号
	public final static int BUTTON=0;
	/**
	 * BUTTON and DELETE are the first and second button image indices; paint adds 2, 4 or 6 to
	 * them to reach the pause, end and record screens' images.
	 */
	public final static int DELETE=1;
	public final static int DOWN=2;
	
	/**********状态**********/
	private static final byte BUTTON_NUM=7;//按钮个数
	private static final int BACK_W=100;
	private static final byte COLLIDES_MAX=4;//最大碰撞域个数
	private static final byte REFERENCEPOINT_MAX=2;//最大参考点个数
	/**
	 * State values are not always the animation frame drawn for them: paint uses frame 3 for
	 * STATE_END and frames 1 and 2 for STATE_SYS.
	 */
	private static final byte STATE_START=0;//菜单界面
	private static final byte STATE_RUN=1;//游戏界面
	private static final byte STATE_END=2;//结束界面
	private static final byte STATE_SYS=3;//暂停界面
	private static final byte STATE_LIST=4;//记录界面
	
	/**
	 * Lines per difficulty step: 45 cleared lines give level index 45/20 = 2, shown on screen as
	 * 3.
	 */
	static final int LEVEL=20;
	
	/**********变量**********/
	private int state;
	/**
	 * Previous state, set by setState; confirming on the record screen returns to it.
	 */
	private int state_ago;
	
	/**
	 * Best score and most lines in one game, then running totals of line, line3 and line4 across
	 * saved games, in save-file order.
	 */
	private long score;
	private int line;
	private int lineMax;
	private int line3;
	private int line4;
	
	/**
	 * Current index into m_Level; while running it only rises, as block.line crosses multiples of
	 * LEVEL.
	 */
	private int level;
	private int keyCode;
	
	/**
	 * Toggled between 0 and 1 by up and down on the two-button screens.
	 */
	private int m_Index;//当前按钮标号
	private int[][][] m_CollidesPos;//碰撞域坐标
	/**
	 * Both arrays are indexed [frame][entry]; a reference point holds {x, y} and a collision entry
	 * holds {x, y, width, height}.
	 */
	private int[][][] m_ReferencePointPos;//参考点坐标
	/**
	 * Fall speed per level, read from level.bin and passed to block.setSpeed.
	 */
	private int m_Level[];//难度
	private Block block;//方块控制
	
	/**********第三方引用**********/
	private CSound m_MySound;//背景音乐
	private AudioPlayer soundscape;//音效
	
	/**********资源**********/	
	private Animation3 m_AmgBack;//背景动画
	private Image_number m_AmgScore;
	private Image_number m_AmgLevel;
	private Image[] m_ImgButton;//按钮图片
	private Image m_ImgBack;//背景图片

	
	/**
	 * 创建资源
	 */
	public void CreateResource() 
	{
		block=new Block();
		
/******************************* 背景 *******************************/
		m_ImgBack=Image.createImage("back.png");
		m_AmgBack=new Animation3();//背景动画
		m_AmgBack.createAnimation("backbox0.sp2", true);
		
		// Places the background animation at the screen centre.
		m_AmgBack.setOffsetX(SCREEN_WIDTH/2);
		m_AmgBack.setOffsetY(SCREEN_HEIGHT/2);
		
		/**跟新参考点坐标与碰撞域坐标**/
		m_ReferencePointPos=new int[m_AmgBack.getFrameDataLength()][][];
		// Each frame's reference points and collision rectangles are copied into plain arrays, so
		// paint and keyPressed index them by frame without querying the animation.
		m_CollidesPos=new int[m_AmgBack.getFrameDataLength()][][];
		/**参考点坐标**/
		for(int i=0;i<m_AmgBack.getFrameDataLength();i++)
		{
			m_ReferencePointPos[i]=new int[m_AmgBack.getReferencePointCount(i)][];
			for(int j=0;j<m_AmgBack.getReferencePointCount(i);j++)
			{
				m_ReferencePointPos[i][j]=new int[2];
				m_ReferencePointPos[i][j][0]=m_AmgBack.getReferencePointX(i, j);
				m_ReferencePointPos[i][j][1]=m_AmgBack.getReferencePointY(i, j);
			}
		}
		/**碰撞域坐标**/
		for(int i=0;i<m_AmgBack.getFrameDataLength();i++)
		{
			m_CollidesPos[i]=new int[m_AmgBack.getCollidesCount(i)][];
			for(int j=0;j<m_AmgBack.getCollidesCount(i);j++)
			{
				m_CollidesPos[i][j]=new int[4];
				m_CollidesPos[i][j][0]=m_AmgBack.getCollidesX(i, j);
				m_CollidesPos[i][j][1]=m_AmgBack.getCollidesY(i, j);
				m_CollidesPos[i][j][2]=m_AmgBack.getCollidesWidth(i, j);
				m_CollidesPos[i][j][3]=m_AmgBack.getCollidesHeight(i, j);
			}
		}
		
/******************************* 以下为按钮 *******************************/
		m_ImgButton=new Image[BUTTON_NUM];
		{
			for(int i=0;i<m_ImgButton.length;i++)
			{
				m_ImgButton[i]=Image.createImage("button"+i+".png");
			}
		}
		// The number strips are built only when absent, so a repeat call keeps the existing ones
		// unless ReleaseResource cleared them.
		if(m_AmgScore==null)
		{
			m_AmgScore=new Image_number(Image.createImage("number0.png"), (byte) 10);
		}
		if(m_AmgLevel==null)
		{
			m_AmgLevel=new Image_number(Image.createImage("number1.png"), (byte) 10);
		}
		
		lineMax=0;
		line=0;
		line3=0;
		line4=0;
		
		// Order matters: readLevel fills m_Level before any game can start, and Play creates
		// m_MySound, which PlaySoundScape reads on every key press.
		readSave();//读取游戏记录
		readLevel();//读取游戏难度
		m_Index=0;//当前按钮标号为0
		
		Play();
		
		setState(STATE_START);
	}//CreateResource()

	/**
	 * 释放资源
	 */
	public void ReleaseResource() 
	{
		// Drops references so the resources can be collected; m_AmgBack and soundscape are left in
		// place.
		block=null;
		
		/******* 图片背景 *******/
		m_ImgBack = null;
		/******* 游戏按钮 *******/
		if(m_ImgButton != null)
		{
			for(int i=0;i<m_ImgButton.length;i++)
			{
				m_ImgButton[i] = null;
			}
			m_ImgButton = null;
		}
		m_AmgScore = null;
		m_AmgLevel = null;
		/******* 其他 *******/
		m_ReferencePointPos = null;
		m_CollidesPos = null;

		m_MySound = null;
	}//ReleaseResource()

	/**
	 * 画图
	 */
	public void paint(Graphics g) 
	{
		// The full-screen background image is drawn first in every state, and the animation frame
		// and controls go on top.
		g.drawImage(m_ImgBack, 0, 0);
		
		switch (state) 
		{
		case STATE_START:
			m_AmgBack.paint(g, STATE_START, 0, 0);
			//游戏->开始
			if (m_Index==0) 
			{
				// The selected button is drawn at 1.3x scale, centred on its reference point:
				// width*1.3*10/20 is half the scaled width, so a 100-pixel image shifts 65 left
				// and spans 130. The other button is drawn unscaled and centred with width/2.
				g.drawImage(m_ImgButton[BUTTON]
						, (int)(m_ReferencePointPos[STATE_START][0][0]-m_ImgButton[BUTTON].getWidth()*(1.3f)*10/20.0f)//x
						, (int)(m_ReferencePointPos[STATE_START][0][1]-m_ImgButton[BUTTON].getHeight()*(1.3f)*10/20.0f)//y
						, 0//sx
						, 0//sy
						, m_ImgButton[BUTTON].getWidth()//w
						, m_ImgButton[BUTTON].getHeight()//h
						, 0//rotate
						,1.3f//scalex
						,1.3f//scaley
						);
				
				g.drawImage(m_ImgButton[DELETE]
						, m_ReferencePointPos[STATE_START][1][0]-m_ImgButton[DELETE].getWidth()/2
						, m_ReferencePointPos[STATE_START][1][1]-m_ImgButton[DELETE].getHeight()/2
						);

			}
			//记录->关于
			else
			{
				g.drawImage(m_ImgButton[BUTTON]
						, m_ReferencePointPos[STATE_START][0][0]-m_ImgButton[BUTTON].getWidth()/2
						, m_ReferencePointPos[STATE_START][0][1]-m_ImgButton[BUTTON].getHeight()/2
						);
				g.drawImage(m_ImgButton[DELETE]
						, (int)(m_ReferencePointPos[STATE_START][1][0]-m_ImgButton[DELETE].getWidth()*(1.3f)*10/20.0f)//x
						, (int)(m_ReferencePointPos[STATE_START][1][1]-m_ImgButton[DELETE].getHeight()*(1.3f)*10/20.0f)//y
						, 0//sx
						, 0//sy
						, m_ImgButton[DELETE].getWidth()//w
						, m_ImgButton[DELETE].getHeight()//h
						, 0//rotate
						,1.3f//scalex
						,1.3f//scaley
						);
			}
			break;

		case STATE_RUN:
			m_AmgBack.paint(g, STATE_RUN, 0, 0);
			block.paint(g);
			// The running screen shows best score, current score, lines and level
			// (block.line/LEVEL + 1) at reference points 0 to 3 of frame 1.
			m_AmgScore.drawnumber(g,
					m_ReferencePointPos[STATE_RUN][0][0],//x
					m_ReferencePointPos[STATE_RUN][0][1],//y
					score,//字符串
					1//1:左对齐0:中间对齐
					, 0, 0);//暂时无用，保持0
			m_AmgScore.drawnumber(g,
					m_ReferencePointPos[STATE_RUN][1][0],//x
					m_ReferencePointPos[STATE_RUN][1][1],//y
					block.score,//字符串
					1//1:左对齐0:中间对齐
					, 0, 0);//暂时无用，保持0
			m_AmgScore.drawnumber(g,
					m_ReferencePointPos[STATE_RUN][2][0],//x
					m_ReferencePointPos[STATE_RUN][2][1],//y
					block.line,//字符串
					1//1:左对齐0:中间对齐
					,0,0);//暂时无用，保持0
			
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[STATE_RUN][3][0],//x
					m_ReferencePointPos[STATE_RUN][3][1],//y
					(block.line/LEVEL)+1,//字符串
					1//1:左对齐0:中间对齐
					, 0, 0);//暂时无用，保持0
			break;

		case STATE_END:
			// The end screen uses frame 3: points 0 to 3 show score, lines, line4 and line3, and
			// points 4 and 5 hold the retry and record buttons.
			m_AmgBack.paint(g, 3, 0, 0);
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[3][0][0],//x
					m_ReferencePointPos[3][0][1],//y
					block.score,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[3][1][0],//x
					m_ReferencePointPos[3][1][1],//y
					block.line,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[3][2][0],//x
					m_ReferencePointPos[3][2][1],//y
					block.line4,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[3][3][0],//x
					m_ReferencePointPos[3][3][1],//y
					block.line3,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			//游戏->再来一局
			if (m_Index==0) 
			{
				g.drawImage(m_ImgButton[BUTTON+4]
						, (int)(m_ReferencePointPos[3][4][0]-m_ImgButton[BUTTON+4].getWidth()*(1.3f)*10/20.0f)//x
						, (int)(m_ReferencePointPos[3][4][1]-m_ImgButton[BUTTON+4].getHeight()*(1.3f)*10/20.0f)//y
						, 0//sx
						, 0//sy
						, m_ImgButton[BUTTON+4].getWidth()//w
						, m_ImgButton[BUTTON+4].getHeight()//h
						, 0//rotate
						,1.3f//scalex
						,1.3f//scaley
						);
				
				g.drawImage(m_ImgButton[DELETE+4]
						, m_ReferencePointPos[3][5][0]-m_ImgButton[DELETE+4].getWidth()/2
						, m_ReferencePointPos[3][5][1]-m_ImgButton[DELETE+4].getHeight()/2
						);

			}
			else
			{
				g.drawImage(m_ImgButton[BUTTON+4]
						, m_ReferencePointPos[3][4][0]-m_ImgButton[BUTTON+4].getWidth()/2
						, m_ReferencePointPos[3][4][1]-m_ImgButton[BUTTON+4].getHeight()/2
						);
				g.drawImage(m_ImgButton[DELETE+4]
						, (int)(m_ReferencePointPos[3][5][0]-m_ImgButton[DELETE+4].getWidth()*(1.3f)*10/20.0f)//x
						, (int)(m_ReferencePointPos[3][5][1]-m_ImgButton[DELETE+4].getHeight()*(1.3f)*10/20.0f)//y
						, 0//sx
						, 0//sy
						, m_ImgButton[DELETE+4].getWidth()//w
						, m_ImgButton[DELETE+4].getHeight()//h
						, 0//rotate
						,1.3f//scalex
						,1.3f//scaley
						);
				
			}
			break;

		case STATE_SYS:
			// Pause redraws the running screen from frame 1, darkens it with a black fill at alpha
			// 150, then draws its buttons at frame 2's points; alpha goes back to 255 so later
			// drawing is opaque.
			m_AmgBack.paint(g, 1, 0, 0);
			block.paint(g);
			m_AmgScore.drawnumber(g,
					m_ReferencePointPos[1][0][0],//x
					m_ReferencePointPos[1][0][1],//y
					score,//字符串
					1//1:左对齐0:中间对齐
					, 0, 0);//暂时无用，保持0
			m_AmgScore.drawnumber(g,
					m_ReferencePointPos[1][1][0],//x
					m_ReferencePointPos[1][1][1],//y
					block.score,//字符串
					1//1:左对齐0:中间对齐
					, 0, 0);//暂时无用，保持0
			m_AmgScore.drawnumber(g,
					m_ReferencePointPos[1][2][0],//x
					m_ReferencePointPos[1][2][1],//y
					block.line,//字符串
					1//1:左对齐0:中间对齐
					,0,0);//暂时无用，保持0
			
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[1][3][0],//x
					m_ReferencePointPos[1][3][1],//y
					(block.line/LEVEL)+1,//字符串
					1//1:左对齐0:中间对齐
					, 0, 0);//暂时无用，保持0
			
			g.setColor(0);
			g.setAlpha(150);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setAlpha(255);
			//游戏->继续游戏
			if (m_Index==0) 
			{
				g.drawImage(m_ImgButton[BUTTON+2]
						, (int)(m_ReferencePointPos[2][0][0]-m_ImgButton[BUTTON+2].getWidth()*(1.3f)*10/20.0f)//x
						, (int)(m_ReferencePointPos[2][0][1]-m_ImgButton[BUTTON+2].getHeight()*(1.3f)*10/20.0f)//y
						, 0//sx
						, 0//sy
						, m_ImgButton[BUTTON+2].getWidth()//w
						, m_ImgButton[BUTTON+2].getHeight()//h
						, 0//rotate
						,1.3f//scalex
						,1.3f//scaley
						);
				
				g.drawImage(m_ImgButton[DELETE+2]
						, m_ReferencePointPos[2][1][0]-m_ImgButton[DELETE+2].getWidth()/2
						, m_ReferencePointPos[2][1][1]-m_ImgButton[DELETE+2].getHeight()/2
						);

			}
			else
			{
				g.drawImage(m_ImgButton[BUTTON+2]
						, m_ReferencePointPos[2][0][0]-m_ImgButton[BUTTON+2].getWidth()/2
						, m_ReferencePointPos[2][0][1]-m_ImgButton[BUTTON+2].getHeight()/2
						);
				g.drawImage(m_ImgButton[DELETE+2]
						, (int)(m_ReferencePointPos[2][1][0]-m_ImgButton[DELETE+2].getWidth()*(1.3f)*10/20.0f)//x
						, (int)(m_ReferencePointPos[2][1][1]-m_ImgButton[DELETE+2].getHeight()*(1.3f)*10/20.0f)//y
						, 0//sx
						, 0//sy
						, m_ImgButton[DELETE+2].getWidth()//w
						, m_ImgButton[DELETE+2].getHeight()//h
						, 0//rotate
						,1.3f//scalex
						,1.3f//scaley
						);
				
			}
			break;
		case STATE_LIST:
			m_AmgBack.paint(g, STATE_LIST, 0, 0);
			// The record screen lists the saved best score, the most lines and the three totals,
			// then the single back button at point 5.
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[4][0][0],//x
					m_ReferencePointPos[4][0][1],//y
					score,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[4][1][0],//x
					m_ReferencePointPos[4][1][1],//y
					lineMax,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[4][2][0],//x
					m_ReferencePointPos[4][2][1],//y
					line,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[4][3][0],//x
					m_ReferencePointPos[4][3][1],//y
					line4,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			m_AmgLevel.drawnumber(g,
					m_ReferencePointPos[4][4][0],//x
					m_ReferencePointPos[4][4][1],//y
					line3,//字符串字符串
					0, 0, 0);//暂时无用，保持0
			
			g.drawImage(m_ImgButton[BUTTON+6]
					, m_ReferencePointPos[4][5][0]-m_ImgButton[BUTTON+6].getWidth()/2
					, m_ReferencePointPos[4][5][1]-m_ImgButton[BUTTON+6].getHeight()/2
					);
			break;
		}
		// The last received key code is printed at the top-left on every screen.
		g.drawString("keyCode = "+keyCode, 0, 0);
	}//paint()
	
	/**
	 * 逻辑
	 */
	public void Process() 
	{		
		switch (state) 
		{
		case STATE_START:
			break;

		case STATE_RUN:
			// Each tick drops the block; a game over switches to the end screen, which saves the
			// record at once.
			block.fall();
			//判断游戏结束
			if (block.gameover==1) 
			{
				setState(STATE_END);
			}
			//跟新难度
			if (block.line/LEVEL>level) 
			{
				// From level 0, reaching 20 lines sets level 1 and applies speed m_Level[1].
				level=block.line/LEVEL;
				block.setSpeed(m_Level[level]);
			}
			break;

		case STATE_END:
			break;

		case STATE_SYS:
			break;
		}
	}// Process

	/**
	 * 按键事件处理
	 * 
	 * @param key
	 *            被按下的按键键值。
	 */
	public void keyPressed(int key) 
	{
		// The code is stored for the on-screen display before the state handles it.
		keyCode=key;
		switch (state)
		{
		case STATE_START:
			switch (key)
			{
			case 19://上
			case 20://下
				if (m_Index==0) 
				{
					m_Index=1;
				}
				else
				{
					m_Index=0;
				}
				PlaySoundScape(0);
				break;
				
			case 23://确定
				if (m_Index==0) 
				{
					// Starting a game resets level, clears and reinitialises the block, and places
					// it using reference points 4 and 5 of the running frame; retry on the end
					// screen repeats this sequence.
					level=0;
					block.release();
					block.init();
					block.setSpeed(m_Level[level]);
					block.setPos(m_ReferencePointPos[1][4][0], m_ReferencePointPos[1][4][1]);
					block.setPosShow(m_ReferencePointPos[1][5][0], m_ReferencePointPos[1][5][1]);
					block.setPosW(30);
					setState(STATE_RUN);
				}
				else
				{
					setState(STATE_LIST);
				}
				PlaySoundScape(0);
				break;
			}
			break;

		case STATE_RUN:
			// The block receives every key, the menu key included, before the pause check.
			block.keyPressed(key);
			if (key==82)//菜单
			{
				PlaySoundScape(0);
				setState(STATE_SYS);
			}
			break;

		case STATE_END:
			switch (key)
			{
			case 19://上
			case 20://下
				if (m_Index==0) 
				{
					m_Index=1;
				}
				else
				{
					m_Index=0;
				}
				PlaySoundScape(0);
				break;
				
			case 23://确定
				if (m_Index==0) 
				{
					level=0;
					block.release();
					block.init();
					block.setSpeed(m_Level[level]);
					block.setPos(m_ReferencePointPos[1][4][0], m_ReferencePointPos[1][4][1]);
					block.setPosShow(m_ReferencePointPos[1][5][0], m_ReferencePointPos[1][5][1]);
					block.setPosW(30);
					setState(STATE_RUN);
					PlaySoundScape(0);
				}
				else
				{
					setState(STATE_LIST);
					PlaySoundScape(0);
				}
				break;
			}

			break;

		case STATE_SYS:
			switch (key)
			{
			case 19://上
				if (m_Index==0) 
				{
					m_Index=1;
				}
				else
				{
					m_Index=0;
				}
				PlaySoundScape(0);
				break;
				
			case 20://下
				if (m_Index==0) 
				{
					m_Index=1;
				}
				else
				{
					m_Index=0;
				}
				PlaySoundScape(0);
				break;
			case 23://确定
				if (m_Index==0) 
				{
					// Resume returns to STATE_RUN without reinitialising the block, so play
					// continues where it stopped.
					setState(STATE_RUN);
				}
				else
				{
					setState(STATE_START);
				}
				PlaySoundScape(0);
				break;
			
			}
			break;
		case STATE_LIST:
			switch (key)
			{
			case 23://确定
				// Goes back to whichever screen opened the record list; setState skips the save
				// when that screen is the end screen.
				setState(state_ago);
				PlaySoundScape(0);
				break;
			}
			break;
		}
	}// KeyDown
	
	/**
	 * 按键拖动事件处理
	 * 
	 * @param key
	 *            按键键值。
	 */
	public void keyDragged(int key) 
	{

	}
	
	/**
	 * 按键松开事件处理
	 * 
	 * @param key
	 *            被松开的按键键值。
	 */
	public void keyReleased(int key) 
	{

	}// KeyUp

	/**
	 * Taps are mapped to key codes by fixed 100-by-100 regions, laid out as a cross around (200,
	 * 200) plus a top-left region for menu, and then handled as key presses; taps elsewhere are
	 * ignored.
	 */
	public void pointerPressed(int x, int y) 
	{
		if(CUtil.isInRect(200, 100, 100, 100, x, y))//上
			keyPressed(19);
		else if(CUtil.isInRect(200, 300, 100, 100, x, y))//下
			keyPressed(20);
		else if(CUtil.isInRect(100, 200, 100, 100, x, y))//左
			keyPressed(21);
		else if(CUtil.isInRect(300, 200, 100, 100, x, y))//右
			keyPressed(22);
		else if(CUtil.isInRect(200, 200, 100, 100, x, y))//中
			keyPressed(23);
		else if(CUtil.isInRect(0, 0, 100, 100, x, y))//菜单
			keyPressed(82);
	}// Pointer_pressed

	public void pointerDragged(int x, int y)
	{

	}

	public void pointerReleased(int x, int y) 
	{

	}
	
	public void hideNotify()
	{
		// Music stops when the app is hidden; showNotify restarts it through Play.
		m_MySound.stopSound();
	}
	
	public void showNotify()
	{
		Play();
	}
	
	/********************************************************************************************************
	 * 非引擎中的函数
	 */
	
	/**
	 * 说明：设置游戏状态
	 * 参数 ：num游戏状态
	 */
	private void setState(int num)
	{
		state_ago=state;
		state=num;
		switch (state) 
		{
		// Entering the end screen saves the record, once per game (not again on the way back from
		// the record screen), and highlights the first button. Pause also resets the highlight;
		// other states keep m_Index as it was.
		case STATE_END:
			if (state_ago != STATE_LIST)
				writeSave();
			m_Index=0;
			break;

		case STATE_SYS:
			m_Index=0;
			break;
		}
	}// setState
	
	/**
	 * 说明：读取游戏保存数据
	 * 参数 ：
	 */
	private void  readSave()
	{
		CFile file=new CFile();
		file.open("daltalin/save.bin", 1);
		
		// A first value of -1 is taken as no saved record, so every statistic starts at zero;
		// otherwise the four remaining ints are read in the order writeSave writes them.
		score = file.readInt();
		if (score==-1)
		{
			score=0;
			lineMax=0;
			line=0;
			line3=0;
			line4=0;
			file.close();
		}
		else
		{
			lineMax=file.readInt();
			line=file.readInt();
			line3=file.readInt();
			line4=file.readInt();
			
			file.close();
		}
	}
	
	/**
	 * 说明：保存游戏数据
	 * 参数 ：
	 */
	private void writeSave()
	{
		CFile file=new CFile();
		file.open("daltalin/save.bin", 4);
		// Best score and most lines are kept as maxima, so with 500 saved a 300-point game still
		// writes 500. The line totals are summed instead: 40 saved plus 12 this game writes 52.
		// The fields are updated along with the file, so the record screen shows them without
		// rereading.
		if (block.score>score)
		{
			file.writeInt((int)block.score);
			score=block.score;
		}
		else
		{
			file.writeInt((int)score);
		}
		if (block.line>lineMax)
		{
			file.writeInt(block.line);
			lineMax=block.line;
		}
		else
		{
			file.writeInt(lineMax);
		}
		
		line+=block.line;
		line3+=block.line3;
		line4+=block.line4;
		
		file.writeInt(line);
		file.writeInt(line3);
		file.writeInt(line4);
		file.close();
	}
	
	/**
	 * 说明：读取游戏难度
	 * 参数 ：
	 */
	private void  readLevel()
	{
		CFile file=new CFile();
		file.open("level.bin", 1);
		// level.bin holds a count byte followed by that many speed bytes.
		m_Level=new int[file.readByte()];
		for (int i = 0; i < m_Level.length; i++) 
		{
			m_Level[i]=file.readByte();
		}
		file.close();
	}
	
	public void Play()
	{
		// One CSound is reused, created on the first call, and the background track is started;
		// showNotify calls this again to resume.
		String name = "/music/backmusic0.ogg";
		if (m_MySound == null)
		{
			m_MySound = new CSound();
		}
		m_MySound.play(name, -1);
		m_MySound.SetVolume(1.0f);
	}
	
	public void PlaySoundScape(int i)
	{
		// Effects are silent while the background sound is muted; m_MySound must already exist,
		// which CreateResource ensures by calling Play first.
		if (m_MySound.getMute() == true)
		{
			return;
		}
		if (soundscape == null)
			soundscape = new AudioPlayer();
		// Tries up to four channels for effect i (i, i+MAX, i+2*MAX, i+3*MAX) and plays on the
		// first idle one, so up to four copies can overlap; if all four are busy the effect is
		// dropped.
		for (int v = 0; v <= 3; v++)
		{
			if (soundscape.isPlaying(v*AudioPlayer.MUSIC_AUDIO_MAX+i) == false)
			{
				soundscape.play(v*AudioPlayer.MUSIC_AUDIO_MAX+i, 0);
				break;
			}
		}
	}
}//MainUI

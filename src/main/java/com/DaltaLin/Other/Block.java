/*
 * Runs a falling-block game on a grid map[column][row], where the moving piece is stored as cells
 * of value 2 and landed cells as 3. fall() is the timed driver: it moves the piece down through
 * down(), which on contact turns the piece into landed cells, clears full rows through
 * fulllinejudge() and flags a new piece for newblock() to spawn from the preview. keyPressed()
 * moves or turns the same piece, with x and y tracking the top-left of its 4x4 shape box so turn()
 * can redraw it. paint() and preview() draw the grid and the next piece at pixel offsets set by
 * setPos, setPosW and setPosShow.
 */
package com.DaltaLin.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

import java.util.Random;

public class Block {
	private static final long serialVersionUID = 1L;
	// 横坐标
	int x; 
	// 中心点纵坐标
	int y;
	int state; //方块的状态
	int type; //方块的形状
	long score; //游戏得分
	//方块每个格子标识 0 代表墙 1 代表空 2 代表正在移动生成的 3 代表已经触底生成的
	int[][] map; 
	/**
	 * shapes[type][state] is a flat 4x4 box read as column i%4, row i/4; all 7 types have 4 states
	 * of exactly four cells each.
	 */
	int[][][] shapes;
	int cannew; //能否生成新方块
	int[][] map2; //显示下一个方块的区域
	int nextstate; //next方块的状态
	int nexttype; //next方块的形状
	//开始游戏标识
	int start; 
	//触底标志
	int candown; 
	// 已消除的行数
	int line; 
	/**
	 * Count clears of three and of four rows at once, kept by fulllinejudge().
	 */
	int line3,line4;
	// 方块刷新时间
	int time; 
	// 方块掉落计数次数
	private int speed;
	/**
	 * While setSpeed has not been called this is 0, so fall() steps on every call.
	 */
	private int speedMax;
	//游戏关数
	int stage;
	//游戏结束标识
	int gameover;
	private int pause;
	/**
	 * Indices 0..6 are drawn for the moving piece by type, index 7 for landed cells.
	 */
	private Image[] m_ImgBlock;
	//左上角x坐标
	private int PosX;
	//y坐标
	private int PosY;
	//小方块的宽度
	private int PosW;
	//方块显示区域左上角x坐标
	private int PosShowX;
	//y坐标
	private int PosShowY;
	public Block(){
		map = new int[12][22];
	    map2 = new int[4][4]; 
		time=1000;
		x=4;
		y=1;
		type=0;
		state=0;
		shapes=new int[][][]{
				{
					{
						0,0,0,0,
						0,1,1,0,
						0,1,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						0,1,1,0,
						0,1,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						0,1,1,0,
						0,1,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						0,1,1,0,
						0,1,1,0,
						0,0,0,0,
					},
				},
				{
					{
						0,0,0,0,
						1,1,1,1,
						0,0,0,0,
						0,0,0,0,
					},
					{
						0,1,0,0,
						0,1,0,0,
						0,1,0,0,
						0,1,0,0,
					},
					{
						0,0,0,0,
						1,1,1,1,
						0,0,0,0,
						0,0,0,0,
					},
					{
						0,1,0,0,
						0,1,0,0,
						0,1,0,0,
						0,1,0,0,
					},
				},
				{
					{
						0,1,0,0,
						0,1,0,0,
						0,1,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						0,0,1,0,
						1,1,1,0,
						0,0,0,0,
					},
					{
						0,1,1,0,
						0,0,1,0,
						0,0,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						1,1,1,0,
						1,0,0,0,
						0,0,0,0,
					},
				},
				{
					{
						0,0,1,0,
						0,0,1,0,
						0,1,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						1,1,1,0,
						0,0,1,0,
						0,0,0,0,
					},
					{
						0,1,1,0,
						0,1,0,0,
						0,1,0,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						1,0,0,0,
						1,1,1,0,
						0,0,0,0,
					},
				},
				{
					{
						0,1,0,0,
						0,1,1,0,
						0,0,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						0,0,1,1,
						0,1,1,0,
						0,0,0,0,
					},
					{
						0,1,0,0,
						0,1,1,0,
						0,0,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						0,0,1,1,
						0,1,1,0,
						0,0,0,0,
					},
				},
				{
					{
						0,0,1,0,
						0,1,1,0,
						0,1,0,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						1,1,0,0,
						0,1,1,0,
						0,0,0,0,
					},
					{
						0,0,1,0,
						0,1,1,0,
						0,1,0,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						1,1,0,0,
						0,1,1,0,
						0,0,0,0,
					},
				},
				{
					{
						0,0,0,0,
						0,1,0,0,
						1,1,1,0,
						0,0,0,0,
					},
					{
						0,0,1,0,
						0,1,1,0,
						0,0,1,0,
						0,0,0,0,
					},
					{
						0,0,0,0,
						1,1,1,0,
						0,1,0,0,
						0,0,0,0,
					},
					{
						0,1,0,0,
						0,1,1,0,
						0,1,0,0,
						0,0,0,0,
					},
				},
		};
		init();
	}
	public void setSpeed(int speed)
	{  
		// Starting speed at speedMax makes the next fall() step at once; because init leaves
		// candown 0 and cannew 1, that step only spawns the first piece.
		this.speedMax = speed;
		this.speed = speed;
	}
	/**
	 * return the x of the blocks
	 * @return x
	 */
	public int getX() {
		return x;
	}
	/**
	 * set the x of the blocks
	 * @param x
	 */
	public void setX(int x) {
		this.x = x;
	}
	/**
	 * return the y of the blocks
	 * @return y
	 */
	public int getY() {
		return y;
	}
	/**
	 * set the y of the blocks
	 * @param y
	 */
	public void setY(int y) {
		this.y = y;
	}
	/**
	 * get the state of pause or play by loop
	 * @return what pause is.
	 */
	public int getPause() {
		return pause;
	}
	
	public void setPause(int pause) {
		this.pause = pause;
	}

	void init(){
		m_ImgBlock = new Image[8];
		for(int i=0;i<m_ImgBlock.length;i++){
			m_ImgBlock[i] = Image.createImage("block" + i + ".png");
		}
		
		start=1;
		pause = 0;
		time=1000;
		stage=1;
		x=4;
		y=1;
		score=0;
		line=0;
		line3=0;
		line4=0;
		gameover=0;
		candown=0;
		cannew=1;
		// 游戏开始时随机产生初始方块
		type=new Random().nextInt(7);
		state=new Random().nextInt(4);
		nexttype=new Random().nextInt(7);
		nextstate=new Random().nextInt(4);
		
		// 设置大方块的范围
		for (int a=0;a<12;a++) {
			map[a][21]=0; //底边
			map[a][0]=1;
		}
		for (int a=0;a<22;a++) {
			map[0][a]=0; //左边
			map[11][a]=0; //右边
		}
		for (int a=1;a<11;a++) {
			for (int b=1;b<21;b++) {
				map[a][b]=1;
			}
		}
	}
	
	public void release(){
		if (m_ImgBlock != null) {
			for(int i=0; i<m_ImgBlock.length; i++){
				m_ImgBlock[i] = null;
			}
			m_ImgBlock = null;
		}
	}
	/**
	 * The preview piece becomes the current one and a new preview is drawn.
	 */
	public void newblock(){
		// init sets start to 1, so this branch runs only after start is reset to 0 elsewhere.
		if(start==0){
			type=new Random().nextInt(7);
			state=new Random().nextInt(4);
			start=1;
		}else{
			type=nexttype;
			state=nextstate;
		}
		nexttype=new Random().nextInt(7);
		nextstate=new Random().nextInt(4);
		x=4;
		y=1;
		// With x=4, y=1 the 4x4 box covers columns 4..7 and rows 1..4. A piece that spawns on a
		// landed cell ends the game.
		for(int i=0;i<16;i++)
			if(shapes[type][state][i]==1){
				if(map[x+i%4][y+i/4]==3)
					gameover=1;
				map[x+i%4][y+i/4]=2;
			}
		// candown re-enables falling, and resetting speed makes the new piece wait a full interval
		// before its first drop.
		candown=1;
		speed = 0;
	}
	public void setPos(int x,int y){
		  this.PosX=x;
		  this.PosY=y;
	}
	public void setPosW(int w){
		this.PosW = w;
	}
	public void setPosShow(int x,int y){
		 this.PosShowX=x;
		 this.PosShowY=y;
	}
	public  void paint(Graphics g) {
		for(int i=0;i<12;i++){
			for(int j=1;j<22;j++){
				 if(map[i][j]==2)
					 g.drawImage(m_ImgBlock[type], PosX+PosW*i-PosW, PosY+PosW*j-PosW);
				 if(map[i][j]==3)
					 g.drawImage(m_ImgBlock[7], PosX+PosW*i-PosW, PosY+PosW*j-PosW);
			}
		}
		
		if(start==1) //starting indicate nexttype
		{preview(g);}
		g.drawString("分数 : "+score,150,50); 
	    g.drawString("第"+stage+"关",150,30);
	}
	public void fall(){
		// With speedMax 3, speed climbs 1, 2, 3 over three calls and the fourth call steps, so one
		// step per speedMax+1 calls.
		if(speed >= speedMax ){
			speed = 0;
			if(candown==1)
			{
				down();
			}
			// When down() has just landed the piece, cannew is already 1 here, so the next piece
			// spawns in the same tick.
			if(cannew==1){
				newblock();
				cannew=0;
			}
		}else
			speed++;
	}
	
		/**
		 * candown is only ever cleared here, never set back to 1, so once the piece touches a wall
		 * or landed cell it stays 0 until newblock().
		 */
		public void down(){
			int a,b;
			for(a=1;a<11;a++){
				for(b=1;b<21;b++){
					if(map[a][b]==2&&(map[a][b+1]==0||map[a][b+1]==3))
						candown=0;
				}
			}
			if(candown==1){
				y++;
			}
			if(candown==0){
				for(a=1;a<11;a++){
					for(b=1;b<21;b++){
						if(map[a][b]==2){
							map[a][b]=3;
							candown=0;
							cannew=1;
							// When the landing came from the down key, this makes the next fall()
							// spawn the next piece without waiting.
							speed = speedMax;
						}
					}
				}
				fulllinejudge();
				for(int i=1;i<11;i++){
					for(int j=1;j<21;j++){
						// Rows are cleared first, so only landed cells still in rows 1 or 2
						// afterwards end the game and block new spawns.
						if(map[i][j]==3&&j<=2){
							cannew=0;
							gameover=1;
						}
					}
				}
			}
			if(candown==1)
			{
				// Bottom-up scan: a vertical bar in rows 1..4 moves row 4 into 5, then row 3 into
				// 4 and so on; row 1 then takes the empty value from row 0, leaving rows 2..5.
				for(int i=10;i>0;i--){
					for(int j=20;j>0;j--){
						if(map[i][j]==2&&(map[i][j+1]==1||map[i][j+1]==2)){
							// A landed cell above is not part of the piece, so the vacated cell
							// becomes empty instead of copying it.
							if(map[i][j-1]==3){
								map[i][j+1]=map[i][j];
								map[i][j]=1;//上方是已触底的方块，此格置空
							}else{
								map[i][j+1]=map[i][j];
								map[i][j]=map[i][j-1];
							}
						}
					}
				}
			}
		}

	public void fulllinejudge(){
		int full=1;
		int nfull=0;
		// Scans rows 20 up to 2; reaching a==10 means columns 1..10 of that row are all landed.
		for(int b=20;b>1;b--){
			for(int a=1;a<11;a++){
				if(map[a][b]!=3){
					break;
				}
				if(a==10){
					// 整行已满，上方各行下移一行
					for(int d=1;d<11;d++){
						// Each row from b up to 2 takes the row above it, while row 1 keeps its
						// own value.
						for(int c=b;c>1;c--){
							map[d][c]=map[d][c-1];
							}
						}
					nfull+=full;
					line+=full;
					// Checked once per cleared row, so stage rises and time drops each time line
					// hits a multiple of MainUI.LEVEL.
					if(line%MainUI.LEVEL==0){
						time-=100;
						stage++;
					}
					// 重新检查下移后的同一行
					b+=1;
				}
			}
		}
		// Clearing more rows at once scores more: 1, 2, 3 or 4 rows give 100, 300, 700 or 1300.
		switch (nfull) {
		case 1:
			score+=100;
			break;
		case 2:
			score+=300;
			break;
		case 3:
			score+=700;
			line3++;
			break;
		case 4:
			score+=1300;
			line4++;
			break;
		}
		// Sound 1 follows any clear, sound 2 a landing without one.
		if(nfull > 0){
			Instance.m_instance.mainUI.PlaySoundScape(1);
		}else{
			Instance.m_instance.mainUI.PlaySoundScape(2);
		}
	}
	public void turn(){
		int a,b;
		int c=0;
		// The next state is tested and drawn, so each press turns the piece at once.
		int next=(state+1)%4;
		for(a=0;a<16;a++){
			// A cell counts only if it is inside columns 1..10, at row 20 or above, and not on a
			// landed cell; with four cells per shape, c==4 means the whole next state fits,
			// otherwise nothing changes.
			if((shapes[type][next][a]==1)&&(x+a%4)>=1&&(x+a%4)<=10&&y+a/4<=20&&(map[x+a%4][y+a/4]!=3))
				c++;
		}
		if(c==4){
			// The old cells are erased before the new state is drawn at the same box origin, so no
			// stale 2 cells remain.
			for(a=1;a<11;a++){
				for(b=1;b<21;b++){
					if(map[a][b]==2)
						map[a][b]=1;
				}
			}
			for(a=0;a<16;a++){
				if(shapes[type][next][a]==1)
					map[x+a%4][y+a/4]=2;
				}
			state=next;
		}
	}
	public void keyPressed(int value){
		switch (value) {
		case 20: // 下
			down();
			break;
		case 21: // 左
			tryleft();
			break;
		case 22: // 右
			tryright();
			break;
		case 23: // 确认键旋转
			turn();
			break;
		default:
			break;
		}
	}
	public void keyReleased(int value){
		
	}
	public void keyTyped(int value){
		
	}

	public void tryleft(){
		    // These locals hide the fields, which is why the box origin is updated through this.x.
		    int x;
			int y;
			int canleft=1;
			for(x=1;x<11;x++){
				for(y=1;y<21;y++){
					if(map[x][y]==2&&(map[x-1][y]==0||map[x-1][y]==3))
						canleft=0;	
				}
			}
			if(canleft==1)
			{
				// Left-to-right scan: each moving cell copies itself left, then takes its right
				// neighbour if that is empty or moving, else becomes empty; a bar in columns 4..7
				// ends in 3..6 with column 7 empty.
				for(x=1;x<11;x++){
					for(y=1;y<21;y++){
							if(map[x][y]==2&&(map[x+1][y]==1||map[x+1][y]==2)){
								map[x-1][y]=map[x][y];
								map[x][y]=map[x+1][y];
							}else if(map[x][y]==2){
									map[x-1][y]=map[x][y];
									map[x][y]=1;
								
							}
					}
				}
				this.x--;
			}
	}
	public void tryright(){
		int x;
		int y;
		int canright=1;
		for(x=1;x<11;x++){
			for(y=1;y<21;y++){
				if(map[x][y]==2&&(map[x+1][y]==0||map[x+1][y]==3))
					canright=0;	
			}
		}
		if(canright==1){
			// Right-to-left mirror of tryleft, so each cell is moved before its left neighbour
			// overwrites it.
			for(x=10;x>0;x--){
				for(y=1;y<21;y++){
					if(map[x][y]==2&&(map[x-1][y]==1||map[x-1][y]==2)){
						map[x+1][y]=map[x][y];
						map[x][y]=map[x-1][y];
					}else if(map[x][y]==2){
						map[x+1][y]=map[x][y];
						map[x][y]=1;
					}
				}
			}
			this.x++;
		}
	}
	public void preview(Graphics g){
		for(int i=0;i<4;i++){
         for(int j=0;j<4;j++)
         {   
        	 // The 4x4 preview box is rebuilt on every paint from nexttype and nextstate.
        	 map2[i][j]=0;
             }
			}
			for(int k=0;k<16;k++){
				if(shapes[nexttype][nextstate][k]==1)
					map2[k%4][k/4]=1;
			}
			for(int i=0;i<4;i++){
				for(int j=0;j<4;j++){
					if(map2[i][j]==1){
						// Offsets of -2*PosW put box column 0 at PosShowX-2*PosW and the far edge
						// of column 3 at PosShowX+2*PosW, centring the box on (PosShowX,
						// PosShowY).
						g.drawImage(m_ImgBlock[nexttype], PosShowX+PosW*i-PosW*2, PosShowY+PosW*j-PosW*2);
					}
				}
			}
	}
}

/*
 * Loads an animation file from Manager.getResourceAsStream into flat short arrays: a tile table,
 * per-frame arrays with tile and collision records, optional per-frame reference points and an
 * action table. Each frame and action array stores its own length and counts in its first slots,
 * followed by fixed-size records. Whether the file name ends in .sp3 changes which fields the
 * stream holds, and the split flag changes how tile rectangles are kept.
 */
package com.DaltaLin.Other;

import com.game.Engine.Image;
import com.game.Engine.Manager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CAnimationData {

	int 		m_hashCode;			///< Hash code
	int			m_count;			///< 被引用次数
	boolean 	m_freeData = false;	///< 是否释放数据
	boolean 	m_freeImg = true;	///< 是否释放贴图
	boolean		m_isSplit;			///< 是不是sp4模式
	Image[]		m_img;				///< 贴图指针

	int			m_AllTileCount;		///< 表情包Tile总数
	short[]		m_TileData;			///< Tile数据

	int			m_FrameDataLength;	///< 帧表数量
	short[][]	m_FrameData;		///< 表情包数据
	short[][]	m_ReferencePoint;	///< 参考点数据
	
	int			m_ActionLength;		///< 动作表数量
	short[][]	m_Action;			///< 动作表数据

	public CAnimationData(String pszPath, boolean getReferencePoint, boolean isSP4)
	{
		// Delegates with isTimeDelay false, so action delays are kept as read.
		this(pszPath, getReferencePoint, isSP4, false);
	}

	public CAnimationData(String pszPath, boolean getReferencePoint, boolean isSP4, boolean isTimeDelay)
	{

		m_isSplit = isSP4;
		m_img = null;
		// m_hashCode comes from the path string, and m_count starts at zero.
		m_hashCode = pszPath.hashCode();
		m_count = 0;
		
		//读file配置表
		InputStream is;
		boolean isSP3 = false;
		String path = pszPath;
		String exPath = "";
		int size=path.length();
		// Finds the last '.' so that only a trailing ".sp3" turns on the extra collision type and
		// reference-point name fields; with no dot exPath stays as initialised and isSP3 stays
		// false.
		for(int i=size - 1;i > -1;i--)				
		{
			if(path.charAt(i) == '.')	
			{
				exPath = path.substring(i,path.length());
				break;
			}
		}
	
		if(exPath.compareTo(".sp3") == 0)			
			isSP3 = true;

		is = Manager.getResourceAsStream(pszPath);
		DataInputStream file = new DataInputStream(is);
		try
		{
			//跳过版本号、文件类型、平台标识
			file.readInt();
			file.readByte();
			file.readByte();
			
			//读取Tile的内容信息	
			int tileCount = file.readInt();

			// m_AllTileCount stays 1 unless split mode has tiles, and an empty tile table still
			// gets a one-element array, so m_TileData is never null after this.
			m_AllTileCount = 1;
			if(tileCount == 0)	//有内容为空的情况
			{
				m_TileData = new short[1];
			}
			else
			{
				if(m_isSplit)
					m_AllTileCount = tileCount;
				m_TileData = new short[tileCount * 4 ];
			}
			for(int i=0;i<tileCount;i++)
			{
				// Split mode reads but drops the first two shorts of each tile, storing 0 there;
				// each tile occupies four shorts starting at i*4.
				if(m_isSplit)
				{
					m_TileData[i*4+0] = 0;
					file.readShort();
					m_TileData[i*4+1] = 0;
					file.readShort();
					m_TileData[i*4+2] = file.readShort();
					m_TileData[i*4+3] = file.readShort();
				}
				else
				{
					m_TileData[i*4+0] = file.readShort();
					m_TileData[i*4+1] = file.readShort();
					m_TileData[i*4+2] = file.readShort();
					m_TileData[i*4+3] = file.readShort();
				}
			}
			
			//读帧表内容1，得帧数
			int frameCount = file.readInt();
						
			m_FrameDataLength = frameCount;
			m_FrameData = new short[frameCount][];
			if(getReferencePoint)
				m_ReferencePoint = new short[frameCount][];
			else
				m_ReferencePoint = null;
			for(int i=0; i<frameCount; i++)
			{
				int frameTileCount = file.readInt();	//读该帧的TILE数
				int collisionCount = file.readInt();
				int referencePointCount = file.readInt();
				// Layout: [0] length, [1] tile count, [2] collision count, [3] reference-point
				// count, [4..7] four shorts from the file, then 4 shorts per tile and 5 per
				// collision; 2 tiles and 1 collision give 8+8+5=21.
				int length = 8 + 4 * frameTileCount + 5 * collisionCount;
				m_FrameData[i] = new short[length];
				
				m_FrameData[i][0] = (short)length;		//此帧长度
				m_FrameData[i][1] = (short)frameTileCount;
				m_FrameData[i][2] = (short)collisionCount;
				m_FrameData[i][3] = (short)referencePointCount;
				m_FrameData[i][4] = file.readShort();
				m_FrameData[i][5] = file.readShort();
				m_FrameData[i][6] = file.readShort();
				m_FrameData[i][7] = file.readShort();
				
				//读该帧的TILE数据
				int offset = 8;
				for(int j=0; j<frameTileCount; j++)
				{
					m_FrameData[i][offset] = file.readShort();
					m_FrameData[i][offset+1] = file.readShort();
					m_FrameData[i][offset+2] = file.readShort();
					m_FrameData[i][offset+3] = file.readShort();
					offset += 4;
				}

				//读该帧的碰撞数据
				for(int j=0; j<collisionCount; j++)
				{
					// Without .sp3 the stream has no type field, so the slot holds 0 and only four
					// shorts are read.
					if(isSP3)
						m_FrameData[i][offset] = file.readShort();	//类型
					else
						m_FrameData[i][offset] = 0;
					m_FrameData[i][offset+1] = file.readShort();	//倾角
					m_FrameData[i][offset+2] = file.readShort();	//中心点x
					m_FrameData[i][offset+3] = file.readShort();	//中心点y
					m_FrameData[i][offset+4] = file.readShort();	//半径
					offset += 5;
				}
	
				//读取该帧的显示参考点
				if(getReferencePoint)
				{
					if(referencePointCount > 0)		//第0位记录参考点数量，其余值为引用点信息
					{
						m_ReferencePoint[i] = new short[referencePointCount*3+1];
						m_ReferencePoint[i][0] = (short)referencePointCount;
					}
					else							//没有参考点时为空数组
					{
						m_ReferencePoint[i] = new short[1];
						m_ReferencePoint[i][0] = 0;
					}
				}

				// Reference points are read even when not stored so the stream stays aligned for
				// the next frame; stored ones are name, x, y triples from index j*3+1, and the
				// name is 0 without .sp3.
				for(int j=0; j<referencePointCount; j++)
				{
					short name = 0;
					if(isSP3)
					{
						name = file.readShort();
					}
					short x = file.readShort();
					short y = file.readShort();

					if(getReferencePoint)
					{
						m_ReferencePoint[i][j * 3 + 1] = name;
						m_ReferencePoint[i][j * 3 + 2] = x;
						m_ReferencePoint[i][j * 3 + 3] = y;
					}
				}
			}
			
			//读动作表
			int actionCount = file.readInt();
			m_ActionLength = actionCount;
			if(actionCount > 0)
			{
				m_Action = new short[actionCount][];
				for(int i=0; i<actionCount; i++)
				{
					int framequeueLength = file.readInt();
					short delay = file.readByte();
					// Layout: [0] length, [1] entry count, [2] delay flag byte, [3] an int
					// narrowed to short, then one pair per entry; 3 entries give 3*2+4=10.
					int length = framequeueLength * 2 + 4;
					m_Action[i] = new short[length];
					m_Action[i][0] = (short)length;		//该动作数组长度
					m_Action[i][1] = (short)framequeueLength;
					m_Action[i][2] = delay;
					m_Action[i][3] = (short)file.readInt();
					short offset = 4;
					
					// With isTimeDelay the second short of each pair is scaled by fps/1000 in int
					// arithmetic, e.g. 100 at 30 fps becomes 3000/1000=3.
					short fps = 1000;
					if(isTimeDelay)
						fps = (short) Instance.m_instance.m_manager.getFPS();
					
					//读动作数据
					for(int j=0; j<framequeueLength; j++)
					{
						m_Action[i][offset] = file.readShort();
						if(delay == 1)
						{
							m_Action[i][offset + 1] = file.readShort();
							if(isTimeDelay)
							{
								m_Action[i][offset + 1] = (short)(m_Action[i][offset + 1] * fps / 1000);
							}
						}
						else
						{
							// When the delay flag is not 1 the stream has no second short, so 0 is
							// stored.
							m_Action[i][offset + 1] = 0;
						}
						offset += 2;
					}
				}
			}
			else	//没有动作时设为空表
			{
				// With no actions the table is one slot whose entry is null.
				m_Action = new short[1][];
			}
		}
		catch(IOException ioexception)
		{

		}
		finally
		{
			try
			{
				// On an IOException the fields keep whatever was set before it, and the stream is
				// still closed here.
				file.close();
			}
			catch(IOException ioexception)
			{
			}
		}
		
	}
	
	

}

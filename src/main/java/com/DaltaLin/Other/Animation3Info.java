package com.DaltaLin.Other;

/**
 * Playback state for one animation instance; frame and action tables come from m_data.
 */
public class Animation3Info{

	CAnimationData	m_data;			///< 表情包数据
	short			m_CurrentAction;///< 当前动作
	short			m_CurrentFrame;	///< 当前帧
	int 			m_ShowX;		///< 渲染坐标X
	int 			m_ShowY;		///< 渲染坐标Y
	int 			m_offsetX;		///< 渲染坐标偏移X
	int 			m_offsetY;		///< 渲染坐标偏移Y
	int 			m_FrameDelay;	///< 当前帧延迟(以毫秒为单位)
	int				m_LoopCount;	///< 播放循环计数
	int				m_SaveLoopCount;///< 播放循环计数备份
	Object			Func;			///< 当前帧播放触发的回调函数
	Object			m_ep;			///< 侦听器指针
}

/*
 * Plays frame animations described by a CAnimationData. Each action row lists a sequence of frame
 * indices with a delay for each step; each frame row lists its tiles, collision boxes,
 * reference-point count and bounds; and a tile table gives each tile's source rectangle in the
 * image. Nearly every method takes an optional Animation3Info and falls back to the instance's own
 * m_aniInfo when it is null, so one Animation3 can drive several playback states that may share
 * one data object. A createAnimation overload has to attach data before the getters that read
 * m_data are used. A tick usually calls paint, which resolves the current action and step to a
 * frame and draws its tiles, and then update, which advances the step by delay and loop count; the
 * other getters read boxes, reference points and bounds for the current or a given frame.
 */
package com.DaltaLin.Other;

import com.game.Engine.Graphics;
import com.game.Engine.Image;

public class Animation3 {

	/**
	 * Slot indices into one row of m_Action; only slot 1, the number of steps in the action's
	 * sequence, is read in this class.
	 */
	public static final int ACTION_SEQUENCE_LENGTH_BIT = 1;
	public static final int ACTION_SEQUENCE_DELAY_BIT = 2;
	public static final int ACTION_TRANSFORM_BIT = 3;

	/**
	 * ACTION_HEADER_SIZE is the first step slot; each step then takes two shorts, frame index then
	 * delay, so step 3 sits at 4 + 3*2 = 10 and its delay at 11.
	 */
	public static final int ACTION_DATA_SIZE = 0;
	public static final int ACTION_HEADER_SIZE = 4;
	/**
	 * A frame row in m_FrameData starts with FRAME_HEADER_SIZE header slots, then four shorts per
	 * tile (tile index, x, y, transform), then five per collision box (type, x, y, width, height).
	 */
	public static final int FRAME_HEADER_SIZE = 8;

	/**
	 * Header slots of a frame row: slot 1 tile count, 2 collision box count, 3 reference point
	 * count, 4 to 7 the top, bottom, left and right bounds.
	 */
	public static final int FRAME_TILE_COUNT_BIT = 1;
	public static final int FRAME_COLLISION_COUNT_BIT = 2;
	public static final int FRAME_REFERENCE_POINT_COUNT_BIT = 3;
	public static final int FRAME_TOP_POS_BIT = 4;

	public static final int FRAME_BOTTOM_POS_BIT = 5;
	public static final int FRAME_LEFT_POS_BIT = 6;
	public static final int FRAME_RIGHT_POS_BIT = 7;
	public static final int FRAME_DATA_LENGTH = 0;

	/**
	 * Default playback state used whenever a method gets a null Animation3Info; it is created with
	 * the object, but its m_data stays null until a createAnimation call.
	 */
	Animation3Info m_aniInfo = new Animation3Info();

	/**
	 * Leaves the default state without data or effect; offsets and show position start at zero.
	 */
	public Animation3() {
		m_aniInfo.m_data = null;
		m_aniInfo.m_ep = null;
		m_aniInfo.Func = null;
		setOffsetY(0, null);
		setShowPos(0, 0, null);
	}

	/**
	 * Writes the flag on the data object, so every info pointing at the same CAnimationData sees
	 * it; m_data must already be set. When the flag is set, getImage returns null.
	 */
	public void setSplit(Animation3Info aniInfo, boolean isSplit) {
		if (aniInfo == null) {
			m_aniInfo.m_data.m_isSplit = isSplit;
		} else {
			aniInfo.m_data.m_isSplit = isSplit;
		}
	}

	public boolean getSplit() {
		return getSplit(null);
	}

	public boolean getSplit(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_data.m_isSplit
				: aniInfo.m_data.m_isSplit);
	}

	/**
	 * Stores the effect object and its companion in the chosen info; paint draws a frame's tiles
	 * only while at least one of the two is null.
	 */
	public void setFunc(Animation3Info aniInfo, Object _func, Object ep,
			int mode) {

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		if (info != null) {
			info.Func = _func;
			info.m_ep = ep;
		}
	}

	public Animation3Info getAnimation3Info() {
		return m_aniInfo;
	}

	/**
	 * Forwards with isTimeDelay false; the image name is derived from FileName as in the overload
	 * below.
	 */
	public boolean createAnimation(String FileName, boolean readReferencePoint) {
		return createAnimation(FileName, readReferencePoint, false);
	}

	/**
	 * The image is looked for beside the data file: the text after the last '.' is swapped for
	 * ".png", so "/ani/hero.bin" gives "/ani/hero.png", and a name with no dot such as "hero"
	 * gives "hero.png".
	 */
	public boolean createAnimation(String FileName,
			boolean readReferencePoint, boolean isTimeDelay) {

		String ImgName;
		int off = -1;
		// The loop stops before index 0, so a leading dot as in ".anim" is not taken as an
		// extension and the result is ".anim.png".
		for (int i = FileName.length() - 1; i > 0; --i) {
			if (FileName.charAt(i) == '.') {
				off = i;
				break;
			}
		}

		if (off != -1) {
			String baseName = FileName.substring(0, off);
			ImgName = baseName + ".png";
		} else {
			ImgName = FileName + ".png";
		}
		return createAnimation(FileName, ImgName, readReferencePoint,
				isTimeDelay);
	}

	/**
	 * Static factories that only build the data object; the shorter overloads pass false for
	 * reference points, split and time delay, and none of them attaches the result to any info.
	 */
	public static CAnimationData createAnimationData(String path) {
		return createAnimationData(path, false, false, false);
	}

	public static CAnimationData createAnimationData(String path,
			boolean readReferencePoint) {
		return createAnimationData(path, readReferencePoint, false, false);
	}

	public static CAnimationData createAnimationData(String path,
			boolean readReferencePoint, boolean isTimeDelay) {
		return createAnimationData(path, readReferencePoint, false, isTimeDelay);
	}

	public static CAnimationData createAnimationData(String path,
			boolean readReferencePoint, boolean isSplit, boolean isTimeDelay) {

		return new CAnimationData(path, readReferencePoint,
				isSplit, isTimeDelay);
	}

	public boolean createAnimation(String FileName, Image _Image,
			boolean readReferencePoint) {

		return createAnimation(FileName, _Image, readReferencePoint, false);
	}

	/**
	 * Builds unsplit data from the file and attaches it to the default state with freeData and
	 * freeImg set to true.
	 */
	public boolean createAnimation(String FileName, Image _Image,
			boolean readReferencePoint, boolean isTimeDelay) {

		CAnimationData data = createAnimationData(FileName, readReferencePoint,
				false, isTimeDelay);

		return createAnimation(data, _Image, m_aniInfo, true, true);
	}

	public boolean createAnimation(String FileName, String ImgName,
			boolean readReferencePoint) {

		return createAnimation(FileName, ImgName, readReferencePoint, false);
	}

	/**
	 * Returns false without building data when the image cannot be created, so the default state
	 * keeps whatever it had before.
	 */
	public boolean createAnimation(String FileName, String ImgName,
			boolean readReferencePoint, boolean isTimeDelay) {

		Image _Image = Image.createImage(ImgName);
		if (_Image == null) {
			return false;
		} else {
			return createAnimation(FileName, _Image, readReferencePoint,
					isTimeDelay);
		}

	}

	/**
	 * Attaches aniData and a single image to the chosen info and rewinds playback to action 0,
	 * step 0, zero offsets and zero delay. Both loop counts are set to 0, so update leaves the
	 * animation still until setLoop is called. The flags, the tile count of 1 and the image are
	 * written into aniData itself, which other infos may share.
	 */
	public boolean createAnimation(CAnimationData aniData, Image _Image,
			Animation3Info aniInfo, boolean freeData, boolean freeImg) {

		Animation3Info m_aniInfo;
		if (aniInfo == null) {
			m_aniInfo = this.m_aniInfo;
		} else {
			m_aniInfo = aniInfo;
		}

		m_aniInfo.m_data = aniData;
		m_aniInfo.m_data.m_freeData = freeData;
		m_aniInfo.m_data.m_freeImg = freeImg;
		m_aniInfo.m_CurrentAction = 0;
		m_aniInfo.m_CurrentFrame = 0;
		m_aniInfo.m_offsetX = 0;
		m_aniInfo.m_offsetY = 0;
		m_aniInfo.m_LoopCount = 0;
		m_aniInfo.m_SaveLoopCount = 0;
		m_aniInfo.m_FrameDelay = 0;
		m_aniInfo.m_data.m_AllTileCount = 1;
		m_aniInfo.m_ep = null;
		m_aniInfo.Func = null;

		// An existing image array is reused, so only slot 0 is replaced here.
		if (m_aniInfo.m_data.m_img == null) {
			m_aniInfo.m_data.m_img = new Image[1];
		}

		m_aniInfo.m_data.m_img[0] = _Image;

		return true;
	}

	public boolean createAnimation(CAnimationData aniData, Image _Image) {
		return createAnimation(aniData, _Image, null);
	}

	/**
	 * Same as the five-argument image overload, but marks freeData and freeImg false.
	 */
	public boolean createAnimation(CAnimationData aniData, Image _Image,
			Animation3Info aniInfo) {

		Animation3Info m_aniInfo;
		if (aniInfo == null) {
			m_aniInfo = this.m_aniInfo;
		} else {
			m_aniInfo = aniInfo;
		}

		m_aniInfo.m_data = aniData;
		m_aniInfo.m_data.m_freeData = false;
		m_aniInfo.m_data.m_freeImg = false;
		m_aniInfo.m_CurrentAction = 0;
		m_aniInfo.m_CurrentFrame = 0;
		m_aniInfo.m_offsetX = 0;
		m_aniInfo.m_offsetY = 0;
		m_aniInfo.m_LoopCount = 0;
		m_aniInfo.m_SaveLoopCount = 0;
		m_aniInfo.m_FrameDelay = 0;
		m_aniInfo.m_data.m_AllTileCount = 1;
		m_aniInfo.m_ep = null;
		m_aniInfo.Func = null;

		if (m_aniInfo.m_data.m_img == null) {
			m_aniInfo.m_data.m_img = new Image[1];
		}

		m_aniInfo.m_data.m_img[0] = _Image;

		return true;
	}

	/**
	 * Loads one image per tile count from the classpath root instead of taking a ready image: with
	 * _ImageName "boss" and m_AllTileCount 3 it loads "/boss0.png", "/boss1.png" and "/boss2.png".
	 * It returns true even when an image could not be created.
	 */
	public boolean createAnimation(CAnimationData aniData, String _ImageName,
			Animation3Info aniInfo, boolean freeData, boolean freeImg) {

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		info.m_data = aniData;

		info.m_data.m_freeData = freeData;
		info.m_data.m_freeImg = freeImg;
		info.m_CurrentAction = 0;
		info.m_CurrentFrame = 0;
		info.m_offsetX = 0;
		info.m_offsetY = 0;
		info.m_LoopCount = 0;
		info.m_SaveLoopCount = 0;
		info.m_FrameDelay = 0;
		info.m_ep = null;
		info.Func = null;
		// aniData is already info.m_data, so this keeps the count that came with the data, where
		// the image overloads force it to 1.
		info.m_data.m_AllTileCount = aniData.m_AllTileCount;

		if (info.m_data.m_img == null) {
			info.m_data.m_img = new Image[info.m_data.m_AllTileCount];
		}

		for (int i = 0; i < info.m_data.m_AllTileCount; ++i) {
			String path = "/" + _ImageName + Integer.toString(i) + ".png";
			info.m_data.m_img[i] = Image.createImage(path);
		}

		return true;
	}

	/**
	 * Offsets are added to the draw position in paint and to the collision box and reference point
	 * x and y getters, but not to widths or heights.
	 */
	public void setOffsetX(int x) {
		setOffsetX(x, null);
	}

	public void setOffsetX(int x, Animation3Info aniInfo) {
		if (aniInfo == null) {
			m_aniInfo.m_offsetX = x;
		} else {
			aniInfo.m_offsetX = x;
		}
	}

	public void setOffsetY(int y) {
		setOffsetY(y, null);
	}

	public void setOffsetY(int y, Animation3Info aniInfo) {
		if (aniInfo == null) {
			m_aniInfo.m_offsetY = y;
		} else {
			aniInfo.m_offsetY = y;
		}
	}

	public int getOffsetX() {
		return getOffsetX(null);
	}

	public int getOffsetX(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_offsetX : aniInfo.m_offsetX);
	}

	public int getOffsetY() {
		return getOffsetY(null);
	}

	public int getOffsetY(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_offsetY : aniInfo.m_offsetY);
	}

	/**
	 * The show position is only stored and read back; paint does not use it.
	 */
	int getShowX() {
		return getShowX(null);
	}

	int getShowX(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_ShowX : aniInfo.m_ShowX);
	}

	int getShowY() {
		return getShowY(null);
	}

	int getShowY(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_ShowY : aniInfo.m_ShowY);
	}

	void setShowPos(int x, int y) {
		setShowPos(x, y, null);
	}

	void setShowPos(int x, int y, Animation3Info aniInfo) {
		if (aniInfo == null) {
			m_aniInfo.m_ShowX = x;
			m_aniInfo.m_ShowY = y;
		} else {
			aniInfo.m_ShowX = x;
			aniInfo.m_ShowY = y;
		}
	}

	int getCurrentAnimeIdx() {
		return getCurrentAnimeIdx(null);
	}

	int getCurrentAnimeIdx(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_CurrentAction
				: aniInfo.m_CurrentAction);
	}

	void paint(Graphics g, int frameIndex, int x, int y) {
		paint(g, frameIndex, x, y, null);
	}

	/**
	 * Draws one frame at (x, y) plus the info's offset. For each tile the frame row supplies the
	 * tile index, a position relative to that base and a transform, and the tile table supplies
	 * the source rectangle; all tiles come from image slot 0. Example: the second tile of a frame
	 * reads slots 12 to 15, and tile index 5 reads tile data 20 to 23.
	 */
	void paint(Graphics g, int frameIndex, int x, int y, Animation3Info aniInfo) {

		int tileCount, m_dx, m_dy, transform;
		m_dx = x + getOffsetX(aniInfo);
		m_dy = y + getOffsetY(aniInfo);
		// A frame index outside the frame table gives 0 here, so an invalid frame draws nothing.
		tileCount = getFrameData(frameIndex, FRAME_TILE_COUNT_BIT, aniInfo);

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		int tx, ty, tw, th;
		int offset = FRAME_HEADER_SIZE;
		int it, dx, dy;

		Image img;
		Object m_ep = info.m_ep;
		Object m_effect = info.Func;

		for (int i = 0; i < tileCount; ++i) {

			it = getFrameData(frameIndex, offset + 0, aniInfo);// it = tile index
			dx = getFrameData(frameIndex, offset + 1, aniInfo) + m_dx;
			dy = getFrameData(frameIndex, offset + 2, aniInfo) + m_dy;

			transform = getFrameData(frameIndex, offset + 3, aniInfo);

			tx = getTileData(it * 4 + 0, aniInfo);
			ty = getTileData(it * 4 + 1, aniInfo);
			tw = getTileData(it * 4 + 2, aniInfo);
			th = getTileData(it * 4 + 3, aniInfo);

			img = info.m_data.m_img[0];
			// Tiles are skipped once both an effect and its companion object are set through
			// setFunc.
			if (m_effect == null || null == m_ep) {
				g.drawRegion(img, tx, ty, tw, th, transform, dx, dy, 18);

			}
			// Moves to the next tile's four-short block.
			offset += 4;
		}
	}

	void paint(Graphics g, int x, int y) {
		paint(g, x, y, null, true);
	}

	void paint(Graphics g, int x, int y, Animation3Info aniInfo) {
		paint(g, x, y, aniInfo, true);
	}

	/**
	 * The frame is resolved from the current action and its current step, so drawing follows
	 * update's state; with redo true the state advances right after drawing, so a later call shows
	 * the next step once its delay runs out.
	 */
	void paint(Graphics g, int x, int y, Animation3Info aniInfo, boolean redo) {

		int frameIndex = getSequenceFrame(getAnimateIndex(aniInfo), aniInfo);
		paint(g, frameIndex, x, y, aniInfo);

		if (redo) {
			update(aniInfo);
		}
	}

	boolean update2(int ActionIndex, boolean isDelay) {
		return update2(ActionIndex, isDelay, null);
	}

	/**
	 * Advances the step of ActionIndex, where -1 means the info's current action, and returns true
	 * whenever the loop gate is open, whether or not the step moved. The gate is open when the
	 * saved loop count is -1, meaning endless, or loops remain.
	 */
	boolean update2(int ActionIndex, boolean isDelay, Animation3Info aniInfo) {

		boolean result = false;
		Animation3Info info;

		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		if (ActionIndex == -1) {
			ActionIndex = getCurrentAnimeIdx(info);
		}

		if (info.m_SaveLoopCount == -1 || info.m_LoopCount > 0) {// 当前循环数

			// The counter is compared before it is incremented, so a step with delay 2 stays for
			// four calls: values 0, 1 and 2 fail the test and 3 passes. With isDelay false the
			// step moves on every call.
			if (info.m_FrameDelay++ > getFrameDelay(ActionIndex, info)
					|| !isDelay) {// 当前帧延迟
				info.m_FrameDelay = 0;
				++info.m_CurrentFrame;
				// Past the last step a finite loop is spent. Example with setLoop(2): the first
				// wrap leaves 1 loop and returns to step 0; the second leaves 0 and holds the last
				// step, after which isStop is true and update returns false.
				if (info.m_CurrentFrame >= getSequenceLength(ActionIndex, info)) {
					if (info.m_SaveLoopCount != -1) {
						--info.m_LoopCount;
					}

					if (info.m_LoopCount <= 0
							&& info.m_SaveLoopCount != -1) {
						info.m_CurrentFrame = (short) (getSequenceLength(
								ActionIndex, info) - 1);
					} else {
						info.m_CurrentFrame = 0;
					}
				}
			}
			result = true;
		}
		return result;
	}

	boolean update() {
		return update(null);
	}

	/**
	 * Advances the info's current action with delays applied and returns update2's result.
	 */
	boolean update(Animation3Info aniInfo) {
		Animation3Info m_aniInfo;
		if (aniInfo == null) {
			m_aniInfo = this.m_aniInfo;
		} else {
			m_aniInfo = aniInfo;
		}

		int curAction = getAnimateIndex(m_aniInfo);
		return update2(curAction, true, m_aniInfo);
	}

	boolean isStop() {
		return isStop(null);
	}

	/**
	 * True when a finite loop count is used up; also true right after createAnimation, where both
	 * counts are 0.
	 */
	boolean isStop(Animation3Info aniInfo) {

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		return (info.m_LoopCount <= 0 && info.m_SaveLoopCount != -1);
	}

	void reset() {
		reset(null);
	}

	/**
	 * Rewinds to step 0 and restores the loop count from the value last given to setLoop, without
	 * changing the current action.
	 */
	void reset(Animation3Info aniInfo) {

		Animation3Info m_aniInfo;
		if (aniInfo == null) {
			m_aniInfo = this.m_aniInfo;
		} else {
			m_aniInfo = aniInfo;
		}

		m_aniInfo.m_FrameDelay = 0;
		m_aniInfo.m_CurrentFrame = 0;
		m_aniInfo.m_LoopCount = m_aniInfo.m_SaveLoopCount;
	}

	int getAnimationSize() {
		return getAnimationSize(null);
	}

	int getAnimationSize(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_data.m_ActionLength
				: aniInfo.m_data.m_ActionLength);
	}

	short getAnimateIndex() {
		return getAnimateIndex(null);
	}

	short getAnimateIndex(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_CurrentAction
				: aniInfo.m_CurrentAction);
	}

	void setAnimateIndex(int idx) {
		setAnimateIndex(idx, null);
	}

	/**
	 * Indices outside 0 to action count minus one are ignored silently; with 5 actions, 0 to 4 are
	 * accepted. The current step and delay counter are kept, so reset is needed to start the new
	 * action from its first step.
	 */
	void setAnimateIndex(int idx, Animation3Info aniInfo) {

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		if (idx >= 0 && idx <= getAnimationSize(info) - 1) {
			info.m_CurrentAction = (short) idx;
		}
	}

	short getSequenceFrame(int animateIndex) {
		return getSequenceFrame(animateIndex, null);
	}

	/**
	 * Maps the info's current step within animateIndex to a frame index, read from step slot 4 +
	 * step*2, so step 3 reads slot 10. Returns 0 when the current action has no data, which cannot
	 * be told apart from frame 0.
	 */
	short getSequenceFrame(int animateIndex, Animation3Info aniInfo) {

		short result;
		int curFrame = 0;
		if (checkActionnull(aniInfo)) {
			result = (short) 0;
		} else {
			curFrame = getCurrentFrame(aniInfo);

			result = getActionData(animateIndex,
					curFrame * 2 + ACTION_HEADER_SIZE, aniInfo);

		}
		return result;

	}

	short getSequenceFrame(int animateIndex, int curFrame) {
		return getSequenceFrame(animateIndex, curFrame, null);
	}

	/**
	 * Same mapping for an explicit step instead of the current one.
	 */
	short getSequenceFrame(int animateIndex, int curFrame,
			Animation3Info aniInfo) {

		return (checkActionnull(aniInfo) ? (short) 0 : getActionData(
				animateIndex, curFrame * 2 + ACTION_HEADER_SIZE, aniInfo));
	}

	short getFrameDelay(int animateIndex) {
		return getFrameDelay(animateIndex, null);
	}

	/**
	 * Reads the delay slot right after the frame index of the current step; update2 compares its
	 * counter against this value.
	 */
	short getFrameDelay(int animateIndex, Animation3Info aniInfo) {

		short result;
		int curFrame;
		if (checkActionnull(aniInfo)) {
			result = (short) 0;
		} else {
			curFrame = getCurrentFrame(aniInfo);
			result = getActionData(animateIndex,
					curFrame * 2 + ACTION_HEADER_SIZE + 1, aniInfo);
		}

		return result;
	}

	short getSequenceLength(int animateIndex) {
		return getSequenceLength(animateIndex, null);
	}

	/**
	 * Number of steps in the action's sequence, 0 when the current action has no data.
	 */
	short getSequenceLength(int animateIndex, Animation3Info aniInfo) {

		return (checkActionnull(aniInfo) ? (short) 0 : getActionData(
				animateIndex, ACTION_SEQUENCE_LENGTH_BIT, aniInfo));
	}

	boolean checkActionnull() {
		return checkActionnull(null);
	}

	/**
	 * Reports true when there is nothing to read for the info's current action: no actions, no
	 * action table, or a null row for that action. The conditions run in order, so the table is
	 * checked for null before it is indexed.
	 */
	boolean checkActionnull(Animation3Info aniInfo) {

		boolean result = true;
		int curAction = getAnimateIndex(aniInfo);
		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		if (info.m_data.m_ActionLength > 0
				&& info.m_data.m_Action != null
				&& info.m_data.m_Action[curAction] != null) {
			result = false;
		}
		return result;
	}

	Image getImage() {
		return getImage(null);
	}

	/**
	 * Returns null for split data, otherwise the single image in slot 0.
	 */
	Image getImage(Animation3Info aniInfo) {

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		return (info.m_data.m_isSplit ? null : info.m_data.m_img[0]);
	}

	int getFrameDataLength() {
		return getFrameDataLength(null);
	}

	int getFrameDataLength(Animation3Info aniInfo) {
		return (aniInfo == null ? m_aniInfo.m_data.m_FrameDataLength
				: aniInfo.m_data.m_FrameDataLength);
	}

	int getFrameTileCount(int frame) {
		return getFrameTileCount(frame, null);
	}

	/**
	 * Tile count of a frame, or 0 for a frame outside the frame table.
	 */
	int getFrameTileCount(int frame, Animation3Info aniInfo) {

		return (frame < 0 || frame >= getFrameDataLength(aniInfo) ? 0
				: getFrameData(frame, FRAME_TILE_COUNT_BIT, aniInfo));
	}

	int getFrameTileX(int frame, int index) {
		return getFrameTileX(frame, index, null);
	}

	/**
	 * x of the tile's placement within the frame, from slot 8 + index*4 + 1, so tile 1 reads slot
	 * 13. An out-of-range frame or tile gives 0.
	 */
	int getFrameTileX(int frame, int index, Animation3Info aniInfo) {

		return (frame < 0
				|| frame >= getFrameDataLength(aniInfo)
				|| index < 0 || index >= getFrameTileCount(frame, aniInfo) ? 0
				: getFrameData(frame, FRAME_HEADER_SIZE + index * 4
						+ FRAME_TILE_COUNT_BIT, aniInfo));
	}

	int getFrameTileY(int frame, int index) {
		return getFrameTileY(frame, index, null);
	}

	/**
	 * y placement, one slot after x.
	 */
	int getFrameTileY(int frame, int index, Animation3Info aniInfo) {

		return (frame < 0
				|| frame >= getFrameDataLength(aniInfo)
				|| index < 0 || index >= getFrameTileCount(frame, aniInfo) ? 0
				: getFrameData(frame, FRAME_HEADER_SIZE + index * 4
						+ FRAME_TILE_COUNT_BIT + 1, aniInfo));
	}

	int getFrameTileWidth(int frame, int index) {
		return getFrameTileWidth(frame, index, null);
	}

	/**
	 * Width comes from the tile table, not the frame: slot 8 + index*4 holds the tile index, and
	 * the width sits at tile index*4 + 2. Tile 2 of a frame reads slot 16; if that names tile 7,
	 * tile data slot 30 is returned.
	 */
	int getFrameTileWidth(int frame, int index, Animation3Info aniInfo) {

		short tileData;

		if (frame < 0 || frame >= getFrameDataLength(aniInfo) || index < 0
				|| index >= getFrameTileCount(frame, aniInfo)) {
			tileData = 0;
		} else {
			int value = getFrameData(frame, FRAME_HEADER_SIZE + index * 4
					+ FRAME_TILE_COUNT_BIT - 1, aniInfo);
			tileData = getTileData(value * 4 + 2, aniInfo);
		}
		return tileData;
	}

	int getFrameTileHeight(int frame, int index) {
		return getFrameTileHeight(frame, index, null);
	}

	/**
	 * Height is the slot after width in the tile table, at tile index*4 + 3.
	 */
	int getFrameTileHeight(int frame, int index, Animation3Info aniInfo) {

		short tileData;

		if (frame < 0 || frame >= getFrameDataLength(aniInfo) || index < 0
				|| index >= getFrameTileCount(frame, aniInfo)) {
			tileData = 0;
		} else {
			int value = getFrameData(frame, FRAME_HEADER_SIZE + index * 4
					+ FRAME_TILE_COUNT_BIT - 1, aniInfo);
			tileData = getTileData(value * 4 + 3, aniInfo);
		}
		return tileData;
	}

	short getFrameData(int frame, int index) {
		return getFrameData(frame, index, null);
	}

	/**
	 * Only the frame is range-checked, returning 0 outside it; index must lie inside that frame's
	 * row.
	 */
	short getFrameData(int frame, int index, Animation3Info aniInfo) {

		return (frame < 0 || frame >= getFrameDataLength(aniInfo) ? (short) 0
				: (aniInfo == null ? m_aniInfo.m_data.m_FrameData[frame][index]
						: aniInfo.m_data.m_FrameData[frame][index]));
	}

	short getTileData(int index) {
		return getTileData(index, null);
	}

	/**
	 * No range check: index is tile*4 plus 0 to 3 for source x, y, width and height.
	 */
	short getTileData(int index, Animation3Info aniInfo) {

		return (aniInfo == null ? m_aniInfo.m_data.m_TileData[index]
				: aniInfo.m_data.m_TileData[index]);
	}

	short getActionData(int action, int index) {
		return getActionData(action, index, null);
	}

	/**
	 * Returns 0 when there is no action table or no row for the action; otherwise action and index
	 * must lie inside the table.
	 */
	short getActionData(int action, int index, Animation3Info aniInfo) {

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		try {

			if (info.m_data.m_Action == null
					|| info.m_data.m_Action[action] == null) {
				return 0;
			}

			if (action == -1) {
				action = info.m_CurrentAction;
			}

		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
		return info.m_data.m_Action[action][index];
	}

	short getActionLength() {
		return getActionLength(null);
	}

	short getActionLength(Animation3Info aniInfo) {

		return (aniInfo == null ? (short) m_aniInfo.m_data.m_ActionLength
				: (short) aniInfo.m_data.m_ActionLength);
	}

	int getCurrentFrame() {
		return getCurrentFrame(null);
	}

	/**
	 * Current step within the current action's sequence, not a frame index.
	 */
	int getCurrentFrame(Animation3Info aniInfo) {

		return (aniInfo == null ? m_aniInfo.m_CurrentFrame
				: aniInfo.m_CurrentFrame);
	}

	int getReferencePointData(int frame, int index) {
		return getReferencePointData(frame, index, null);
	}

	/**
	 * Reads the raw reference point table, giving 0 when the data or the table is missing. Slot 0
	 * of a frame's row holds its point count and each point takes three slots after it.
	 */
	int getReferencePointData(int frame, int index, Animation3Info aniInfo) {

		Animation3Info info;
		if (aniInfo == null) {
			info = m_aniInfo;
		} else {
			info = aniInfo;
		}

		return (info.m_data != null && info.m_data.m_ReferencePoint != null ? info.m_data.m_ReferencePoint[frame][index]
				: 0);
	}

	int getCollidesInfo(int frame, int index, int ex) {
		return getCollidesInfo(frame, index, ex, null);
	}

	/**
	 * Collision boxes follow the tiles, so their offset depends on the tile count: box index*5 +
	 * ex after 8 + tiles*4. With 3 tiles, box 1 and ex 2 (y) read slot 8 + 12 + 5 + 2 = 27. ex 0
	 * to 4 select type, x, y, width and height; an out-of-range frame or box gives 0.
	 */
	int getCollidesInfo(int frame, int index, int ex, Animation3Info aniInfo) {

		short frameData;

		if (frame < 0 || frame >= getFrameDataLength(aniInfo) || index < 0
				|| index >= getFrameData(frame, FRAME_COLLISION_COUNT_BIT, aniInfo)) {

			frameData = 0;

		} else {

			int value = getFrameData(frame, FRAME_TILE_COUNT_BIT, aniInfo);
			int offset = FRAME_HEADER_SIZE
					+ value * 4 + index * 5 + ex;
			frameData = getFrameData(frame, offset, aniInfo);
		}

		return frameData;
	}

	int getCollidesType(int frame, int index) {
		return getCollidesType(frame, index, null);
	}

	int getCollidesType(int frame, int index, Animation3Info aniInfo) {
		return getCollidesInfo(frame, index, 0, aniInfo);
	}

	int getCollidesX(int frame, int index) {
		return getCollidesX(frame, index, null);
	}

	/**
	 * x of the box plus the info's x offset; width and height are not offset.
	 */
	int getCollidesX(int frame, int index, Animation3Info aniInfo) {
		return getCollidesInfo(frame, index, 1, aniInfo)
				+ getOffsetX(aniInfo);
	}

	int getCollidesY(int frame, int index) {
		return getCollidesY(frame, index, null);
	}

	int getCollidesY(int frame, int index, Animation3Info aniInfo) {
		return getCollidesInfo(frame, index, 2, aniInfo)
				+ getOffsetY(aniInfo);
	}

	int getCollidesWidth(int frame, int index) {
		return getCollidesWidth(frame, index, null);
	}

	int getCollidesWidth(int frame, int index, Animation3Info aniInfo) {
		return getCollidesInfo(frame, index, 3, aniInfo);
	}

	int getCollidesHeight(int frame, int index) {
		return getCollidesHeight(frame, index, null);
	}

	int getCollidesHeight(int frame, int index, Animation3Info aniInfo) {
		return getCollidesInfo(frame, index, 4, aniInfo);
	}

	boolean checkCollidesIndex(int frameIndex, int index) {
		return checkCollidesIndex(frameIndex, index, null);
	}

	/**
	 * Checks a box index against the frame's collision count; a frame outside the table has count
	 * 0, so every index fails.
	 */
	boolean checkCollidesIndex(int frameIndex, int index, Animation3Info aniInfo) {
		return (index >= 0 && index < getFrameData(frameIndex,
				FRAME_COLLISION_COUNT_BIT, aniInfo));
	}

	int getCollidesType(int index) {
		return getCollidesType(index, null);
	}

	/**
	 * The overloads taking only a box index work on the frame currently shown and return 0 for a
	 * box that frame does not have.
	 */
	int getCollidesType(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return (checkCollidesIndex(frameIndex, index, aniInfo) ? getCollidesType(
				frameIndex, index, aniInfo) : 0);
	}

	int getCollidesX(int index) {
		return getCollidesX(index, null);
	}

	int getCollidesX(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return (checkCollidesIndex(frameIndex, index, aniInfo) ? getCollidesX(
				frameIndex, index, aniInfo) : 0);
	}

	int getCollidesY(int index) {
		return getCollidesY(index, null);
	}

	int getCollidesY(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return (checkCollidesIndex(frameIndex, index, aniInfo) ? getCollidesY(
				frameIndex, index, aniInfo) : 0);
	}

	int getCollidesWidth(int index) {
		return getCollidesWidth(index, null);
	}

	int getCollidesWidth(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return (checkCollidesIndex(frameIndex, index, aniInfo) ? getCollidesWidth(
				frameIndex, index, aniInfo) : 0);
	}

	int getCollidesHeight(int index) {
		return getCollidesHeight(index, null);
	}

	int getCollidesHeight(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return (checkCollidesIndex(frameIndex, index, aniInfo) ? getCollidesHeight(
				frameIndex, index, aniInfo) : 0);
	}

	int getCollidesCount(int frame) {
		return getCollidesCount(frame, null);
	}

	/**
	 * An out-of-range frame prints the error marker and counts as having no boxes.
	 */
	int getCollidesCount(int frame, Animation3Info aniInfo) {

		short frameData;

		if (frame < 0 || frame >= getFrameDataLength(aniInfo)) {
			frameData = 0;
			breakThread();
		} else {
			frameData = getFrameData(frame, FRAME_COLLISION_COUNT_BIT, aniInfo);
		}

		return frameData;

	}

	int getCollidesCount() {
		return getCollidesCount(null);
	}

	int getCollidesCount(Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frame = getSequenceFrame(curAction, aniInfo);

		return getCollidesCount(frame, aniInfo);
	}

	int getFrameX(int index) {
		return getFrameX(index, null);
	}

	/**
	 * -1 stands for the frame currently shown. Returns the frame's left bound; an out-of-range
	 * frame prints the error marker and gives 0.
	 */
	int getFrameX(int index, Animation3Info aniInfo) {

		short frameData;

		if (index == -1) {
			int curAction = getAnimateIndex(aniInfo);
			index = getSequenceFrame(curAction, aniInfo);
		}

		if (index < 0 || index >= getFrameDataLength(aniInfo)) {
			frameData = 0;
			breakThread();
		} else {
			frameData = getFrameData(index, FRAME_LEFT_POS_BIT, aniInfo);

		}
		return frameData;
	}

	int getFrameY(int index) {
		return getFrameY(index, null);
	}

	/**
	 * Same as getFrameX, using the top bound.
	 */
	int getFrameY(int index, Animation3Info aniInfo) {

		short frameData;

		if (index == -1) {
			int curAction = getAnimateIndex(aniInfo);
			index = getSequenceFrame(curAction, aniInfo);
		}

		if (index < 0 || index >= getFrameDataLength(aniInfo)) {
			frameData = 0;
			breakThread();
		} else {
			frameData = getFrameData(index, FRAME_TOP_POS_BIT, aniInfo);
		}
		return frameData;
	}

	int getFrameWidth(int index) {
		return getFrameWidth(index, null);
	}

	/**
	 * Width is the absolute right bound minus the left bound, so left -10 and right 30 give 40.
	 */
	int getFrameWidth(int index, Animation3Info aniInfo) {

		if (index == -1) {
			int curAction = getAnimateIndex(aniInfo);
			index = getSequenceFrame(curAction, aniInfo);
		}

		int width;

		if (index < 0 || index >= getFrameDataLength(aniInfo)) {
			width = 0;
			breakThread();
		} else {
			int value = getFrameData(index, FRAME_RIGHT_POS_BIT, aniInfo);
			width = Math.abs(value) - getFrameX(index, aniInfo);
		}

		return width;

	}

	int getFrameHeight(int index) {
		return getFrameHeight(index, null);
	}

	/**
	 * Height is the absolute bottom bound minus the top bound, so top -20 and bottom 5 give 25.
	 */
	int getFrameHeight(int index, Animation3Info aniInfo) {

		if (index == -1) {
			int curAction = getAnimateIndex(aniInfo);
			index = getSequenceFrame(curAction, aniInfo);
		}

		int height;

		if (index < 0 || index >= getFrameDataLength(aniInfo)) {
			height = 0;
			breakThread();
		} else {
			int value = getFrameData(index, FRAME_BOTTOM_POS_BIT, aniInfo);
			height = Math.abs(value) - getFrameY(index, aniInfo);
		}

		return height;
	}

	short getCount(int animateIndex) {
		return getCount(animateIndex, null);
	}

	/**
	 * -1 stands for the current action; the result is its number of steps.
	 */
	short getCount(int animateIndex, Animation3Info aniInfo) {

		if (animateIndex == -1) {
			animateIndex = getAnimateIndex(aniInfo);
		}
		return getSequenceLength(animateIndex, aniInfo);
	}

	void setLoop(int count) {
		setLoop(count, null);
	}

	/**
	 * Sets both the remaining and the saved loop count: -1 loops forever, a positive count plays
	 * that many passes, and 0 stops update from advancing.
	 */
	void setLoop(int count, Animation3Info aniInfo) {

		Animation3Info m_aniInfo;
		if (aniInfo == null) {
			m_aniInfo = this.m_aniInfo;
		} else {
			m_aniInfo = aniInfo;
		}

		m_aniInfo.m_LoopCount = count;
		m_aniInfo.m_SaveLoopCount = count;
	}

	void setCurrentIndex(int frameIndex) {
		setCurrentIndex(frameIndex, null);
	}

	/**
	 * Jumps to a step of the current action; a step outside its sequence prints the error marker
	 * and leaves the current step unchanged. The delay counter is not cleared.
	 */
	void setCurrentIndex(int frameIndex, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);

		if (frameIndex < 0
				|| frameIndex >= getActionData(curAction, ACTION_SEQUENCE_LENGTH_BIT, aniInfo)) {
			breakThread();
		} else if (aniInfo == null) {
			m_aniInfo.m_CurrentFrame = (short) frameIndex;
		} else {
			aniInfo.m_CurrentFrame = (short) frameIndex;
		}
	}

	int getReferencePointCount() {
		return getReferencePointCount(null);
	}

	/**
	 * Counts for the frame currently shown come from header slot 3 of that frame's row.
	 */
	int getReferencePointCount(Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frame = getSequenceFrame(curAction, aniInfo);
		return getReferencePointCount(frame, aniInfo);
	}

	int getReferencePointType(int index) {
		return getReferencePointType(index, null);
	}

	int getReferencePointType(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return getReferencePointType(frameIndex, index, aniInfo);
	}

	int getReferencePointX(int index) {
		return getReferencePointX(index, null);
	}

	int getReferencePointX(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return getReferencePointX(frameIndex, index, aniInfo);
	}

	int getReferencePointY(int index) {
		return getReferencePointY(index, null);
	}

	int getReferencePointY(int index, Animation3Info aniInfo) {

		int curAction = getAnimateIndex(aniInfo);
		int frameIndex = getSequenceFrame(curAction, aniInfo);
		return getReferencePointY(frameIndex, index, aniInfo);
	}

	int getReferencePointCount(int frameIndex) {
		return getReferencePointCount(frameIndex, null);
	}

	/**
	 * Reads slot 3 of the frame row; an out-of-range frame prints the error marker and gives 0.
	 */
	int getReferencePointCount(int frameIndex, Animation3Info aniInfo) {

		short frameData;

		if (frameIndex < 0 || frameIndex >= getFrameDataLength(aniInfo)) {
			frameData = 0;
			breakThread();
		} else {
			frameData = getFrameData(frameIndex,
					FRAME_REFERENCE_POINT_COUNT_BIT, aniInfo);
		}

		return frameData;
	}

	int getReferencePointCount(int animateIndex, int frameIndex) {
		return getReferencePointCount(animateIndex, frameIndex, null);
	}

	/**
	 * Resolves step frameIndex of action animateIndex to a frame through the action table before
	 * counting; a step outside the sequence or an action outside the table gives 0 with the error
	 * marker.
	 */
	int getReferencePointCount(int animateIndex, int frameIndex,
			Animation3Info aniInfo) {

		int referencePointCount;

		if (animateIndex < 0 || frameIndex < 0
				|| animateIndex >= getActionLength(aniInfo)
				||frameIndex >= getActionData(animateIndex, ACTION_SEQUENCE_LENGTH_BIT, aniInfo)) {
			referencePointCount = 0;
			breakThread();
		} else {
			int idx = getActionData(animateIndex, frameIndex * 2
					+ ACTION_HEADER_SIZE, aniInfo);

			referencePointCount = getReferencePointCount(idx, aniInfo);
		}

		return referencePointCount;
	}

	int getReferencesInfo(int frameIndex, int index, int ex) {
		return getReferencesInfo(frameIndex, index, ex, null);
	}

	/**
	 * Reads a point of a frame from the reference point table, where field ex of point i sits at
	 * i*3 + ex; field 1 is type, 2 is x and 3 is y, so point 2's y is at slot 9. The index is
	 * checked against slot 0 of that row, so a missing table gives count 0 and rejects every
	 * index.
	 */
	int getReferencesInfo(int frameIndex, int index, int ex,
			Animation3Info aniInfo) {

		if (frameIndex < 0
				|| frameIndex >= getFrameDataLength(aniInfo)
				|| index < 0 || index >= getReferencePointData(frameIndex, 0, aniInfo)) {
			breakThread();
			return 0;
		}

		return getReferencePointData(frameIndex, index * 3 + ex, aniInfo);
	}

	int getReferencePointType(int frameIndex, int index) {
		return getReferencePointType(frameIndex, index, null);
	}

	int getReferencePointType(int frameIndex, int index, Animation3Info aniInfo) {
		return getReferencesInfo(frameIndex, index, 1, aniInfo);
	}

	int getReferencePointX(int frameIndex, int index) {
		return getReferencePointX(frameIndex, index, null);
	}

	/**
	 * x and y have the info's offset added; type does not.
	 */
	int getReferencePointX(int frameIndex, int index, Animation3Info aniInfo) {
		return getReferencesInfo(frameIndex, index, 2,
				aniInfo) + getOffsetX(aniInfo);
	}

	int getReferencePointY(int frameIndex, int index) {
		return getReferencePointY(frameIndex, index, null);
	}

	int getReferencePointY(int frameIndex, int index, Animation3Info aniInfo) {
		return getReferencesInfo(frameIndex, index, 3,
				aniInfo) + getOffsetY(aniInfo);
	}

	boolean checkReferences(int animateIndex, int frameIndex) {
		return checkReferences(animateIndex, frameIndex, null);
	}

	/**
	 * True only when the current action has data, the action lies in the table and the step lies
	 * within that action's sequence.
	 */
	boolean checkReferences(int animateIndex, int frameIndex,
			Animation3Info aniInfo) {
		return (!checkActionnull(aniInfo) && animateIndex >= 0
				&& frameIndex >= 0
				&& animateIndex < getActionLength(aniInfo) && frameIndex < getActionData(
				animateIndex, ACTION_SEQUENCE_LENGTH_BIT, aniInfo));
	}

	int getReferencePointType(int animateIndex, int frameIndex, int index) {
		return getReferencePointType(animateIndex, frameIndex, index, null);
	}

	/**
	 * The step overloads map step frameIndex of animateIndex to a frame through slot 4 +
	 * frameIndex*2, then read the point there; an invalid step gives 0.
	 */
	int getReferencePointType(int animateIndex, int frameIndex, int index,
			Animation3Info aniInfo) {

		int referencePointType;

		if (checkReferences(animateIndex, frameIndex, aniInfo) == false) {
			referencePointType = 0;
		} else {

			int frame = getActionData(animateIndex, ACTION_HEADER_SIZE
					+ frameIndex * 2, aniInfo);

			referencePointType = getReferencePointType(frame, index, aniInfo);
		}

		return referencePointType;
	}

	int getReferencePointX(int animateIndex, int frameIndex, int index) {
		return getReferencePointX(animateIndex, frameIndex, index, null);
	}

	int getReferencePointX(int animateIndex, int frameIndex, int index,
			Animation3Info aniInfo) {

		int referencePointX;
		if (checkReferences(animateIndex, frameIndex, aniInfo) == false) {
			referencePointX = 0;
		} else {

			int frame = getActionData(animateIndex, ACTION_HEADER_SIZE
					+ frameIndex * 2, aniInfo);

			referencePointX = getReferencePointX(frame, index, aniInfo);
		}

		return referencePointX;
	}

	int getReferencePointY(int animateIndex, int frameIndex, int index) {
		return getReferencePointY(animateIndex, frameIndex, index, null);
	}

	int getReferencePointY(int animateIndex, int frameIndex, int index,
			Animation3Info aniInfo) {

		int referencePointY;
		if (checkReferences(animateIndex, frameIndex, aniInfo) == false) {
			referencePointY = 0;
		} else {

			int frame = getActionData(animateIndex, ACTION_HEADER_SIZE
					+ frameIndex * 2, aniInfo);

			referencePointY = getReferencePointY(frame, index, aniInfo);
		}

		return referencePointY;
	}

	/**
	 * Prints a marker line only; execution continues and callers return their fallback value.
	 */
	public void breakThread() {
		System.out.println("------------error------------");
	}
}

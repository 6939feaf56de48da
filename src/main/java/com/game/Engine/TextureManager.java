/*
 * Loads, caches, builds and frees OpenGL ES 2.0 textures from .pkm ETC1 files, PNG bitmaps, raw
 * pixel arrays, GPU-rendered color transforms and ETC1 atlases assembled from several .pkm files.
 * Each named texture goes through the static map cache, so a second createTexture for the same
 * name retains and returns the cached object. PKM reading fills a shared static four-slot
 * TextureSource array and heap staging arrays, which initPKMBuffers must create first and
 * preloadTextures clears when done. Preloading starts with initPreloadTextures, which reads
 * customimage.info, pack.info and preload.list into an ordered queue, and continues with repeated
 * preloadTextures calls. The GL calls need a current GLES 2.0 context on the calling thread.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.game.Engine.Texture.Type;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class TextureManager {
	/**
	 * Creates the four shared TextureSource slots and the matching heap staging array table;
	 * readPKM and allocPKMBuffers index into both, so this must run before any PKM is read.
	 */
	static void initPKMBuffers()
	{
		PKMBuffers = new byte[4][];
		textureSources = new TextureSource[4];
		for(int i=0;i<4;i++)
		{
			textureSources[i] = new TextureSource();
		}
	}
	
	/**
	 * Drops the heap staging arrays and frees each slot's direct buffer, but keeps the
	 * TextureSource objects so the slots can be refilled. Expects initPKMBuffers to have run.
	 */
	static void clearPKMBuffers()
	{
		for(int i=0;i<PKMBuffers.length;i++)
		{
			PKMBuffers[i] = null;
			
			if(textureSources[i].buffer!=null)
			{
				BufferUtils.destroyDirectBuffer(textureSources[i].buffer);
				textureSources[i].buffer = null;
			}
		}
	}
	
	/**
	 * Heap staging arrays, one per slot; between clears a slot's array only grows.
	 */
	static byte[] PKMBuffers[];
	/**
	 * Shared slots that readPKM fills and returns; slot 0 holds the color layer and slot 1 the
	 * alpha layer, so a result must be used before the next readPKM call overwrites it.
	 */
	static TextureSource textureSources[];

	/**
	 * Makes slot index ready for length bytes; indexes of 4 or more are ignored. With makeNative
	 * the direct buffer is reused when its capacity is already at least length, otherwise freed
	 * and reallocated, and in both cases position is 0 and limit is length so later puts and
	 * uploads see exactly length bytes. Without makeNative the heap array is replaced only when
	 * missing or shorter than length.
	 */
	static void allocPKMBuffers(int index, int length,boolean makeNative)
	{
		if(index<4)
		{
			if(makeNative) {
				boolean alloc = false;
				if(textureSources[index].buffer == null)
				{
					alloc = true;
				} 
				else if(textureSources[index].buffer.capacity() < length)
				{
					alloc = true;
					BufferUtils.destroyDirectBuffer(textureSources[index].buffer);
				}
				
				if(alloc)
				{
					textureSources[index].buffer = ByteBuffer.allocateDirect(length);
				}
				textureSources[index].buffer.position(0);
				textureSources[index].buffer.limit(length);
			}
			else
			{
				if(PKMBuffers[index] == null || PKMBuffers[index].length < length)
				{
					PKMBuffers[index] = new byte[length];				
				}
			}
		}
	}

	/**
	 * Scratch copy of the last 16-byte PKM header read; after readPKM its bytes 8 to 11 hold the
	 * color layer's padded width and height.
	 */
	private static byte etc1header[] = new byte[16];
	/**
	 * Reads imagename + ".pkm" into the shared slots and returns that shared array, or null when
	 * the file is missing or a read fails. The header is an unused short, a flag short, the
	 * original width and height, an alpha scale float and the byte lengths of the alpha and ETC1
	 * layers; layer data follows with the alpha layer first.
	 */
	private static TextureSource[] readPKM(String imagename,boolean makeNative)
	{
		TextureSource retTexs[] = null;
		String filename = imagename + ".pkm";
		InputStream stream = Manager.getResourceAsStream(filename);
		if(stream != null)
		{
			DataInputStream istream = new DataInputStream(stream);
			retTexs = textureSources;
			try {
				istream.readShort();
				short flag = istream.readShort();
				Boolean isCompressed = (flag & FLAG_COMPRESS) != 0;
				Boolean etc1alpha = (flag & FLAG_ETC1ALPHA) != 0;
				
				short originWidth = istream.readShort();
				short originHeight = istream.readShort();
				float alphaScale = istream.readFloat();
				int iDataLengthAlpha = istream.readInt();
				int iDataLengthETC1 = istream.readInt();
				
				// Runs i = 1 (alpha) before i = 0 (color), so the header left in etc1header at the
				// end belongs to the color layer.
				for(int i = 1;i >= 0;i--)
				{
					// Traced: the color layer always skips 16 bytes; the alpha layer skips 16 only
					// when it is ETC1 and 0 when it is a raw luminance plane.
					int skip = (i!=0 && (!etc1alpha || i!=1))?0:16;//ETC1 data starts with a 16-byte PKM header
					int datalength = i==0?iDataLengthETC1:iDataLengthAlpha;
					if(isCompressed)
					{
						// Each call decompresses one layer, header included, so the header is
						// copied out of the decompressed bytes and only the rest is stored; the
						// decompressed size replaces the header's length.
						byte[] datas = GLES20Renderer.decompress(istream);
						System.arraycopy(datas, 0, etc1header, 0, skip);
						datalength = datas.length - skip;
						allocPKMBuffers(i, datalength,makeNative);
						if(makeNative) {
							textureSources[i].buffer.put(datas,skip,datalength);
							textureSources[i].buffer.position(0);
						}
						else {
							System.arraycopy(datas, skip, PKMBuffers[i], 0, datalength);
						}
					}
					else
					{
						// Uncompressed data uses the header's length, from which the header bytes
						// just read are subtracted.
						istream.readFully(etc1header,0,skip);
						datalength -= skip;
						allocPKMBuffers(i, datalength,makeNative);
						textureSources[i].buffer.position(0);
						if(makeNative) {
							// Copies through a heap array of at least 64 KB in chunks instead of
							// one array of the full size; for 150000 bytes and a 65536-byte array
							// the chunks are 65536, 65536 and 18928.
							allocPKMBuffers(i, 65536, false);
							do {
								int readlen = Math.min(PKMBuffers[i].length, datalength);
								istream.readFully(PKMBuffers[i],0,readlen);
								textureSources[i].buffer.put(PKMBuffers[i],0,readlen);
								datalength -= readlen;
							}
							while(datalength>0);
							// Rewinds so uploads start at the first data byte.
							textureSources[i].buffer.position(0);
						}
						else
							istream.readFully(PKMBuffers[1]);
					}
				}
				// Sizes and types are set only for native reads, which are what the GL upload
				// paths consume.
				if(makeNative) {
					textureSources[1].bufferType = etc1alpha?Type.ETC1:Type.LUMINANCE;
					// Only a luminance alpha plane records the scale; an ETC1 alpha layer keeps
					// whatever scale the slot held before.
					if(!etc1alpha)
						textureSources[1].scale = alphaScale;
					textureSources[0].bufferType = Type.ETC1;
					// Big-endian 16-bit reads: width from bytes 8 and 9 of the color header,
					// height from bytes 10 and 11.
					textureSources[0].width = ((etc1header[8]&0xFF) << 8) | (etc1header[9]&0xFF);
					textureSources[0].height = ((etc1header[10]&0xFF) << 8) | (etc1header[11]&0xFF);
					
					// A color layer of 512x256 with alphaScale 2.0 gives a 256x128 alpha plane; a
					// scale of 1.0 keeps 512x256.
					textureSources[1].width = (int) (textureSources[0].width/alphaScale);
					textureSources[1].height = (int) (textureSources[0].height/alphaScale);
					
					textureSources[0].originalWidth = textureSources[1].originalWidth = originWidth;
					
					textureSources[0].originalHeight = textureSources[1].originalHeight = originHeight;
				}
			} catch (IOException e) {
				// Closes both streams and returns null; the finally block then runs and closes
				// them again.
				try {
					istream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				try {
					stream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return null;
			}finally {
				try {
					istream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return retTexs;
	}
	
	/**
	 * Bits of the header's flag short: the layer data is compressed, and the alpha layer is ETC1
	 * rather than raw luminance.
	 */
	private static final int FLAG_COMPRESS=0x01;
	private static final int FLAG_ETC1ALPHA=0x02;
	/**
	 * Opens the .pkm only to close it again, then lets readPKM read it and uploads both layers as
	 * a two-layer texture whose logical size is the original image size. Returns null when readPKM
	 * fails.
	 */
	private static Texture loadPKM(String imagename) {
		
		Debug.write_log("loading pkm:" + imagename);
		String filename = imagename + ".pkm";
		InputStream stream = Manager.getResourceAsStream(filename);
		if(stream != null) {
			try {
				stream.close();
			} catch (IOException e) {}
		}
		TextureSource[] textureSources = readPKM(imagename, true);
		Texture texture = null;
		if(textureSources!=null)
		{
			texture = createTexture(textureSources[0].originalWidth, textureSources[0].originalHeight
					, textureSources, 2);
		}
		return texture;
	}
	
	/**
	 * Strips one trailing ".png" so "ui/button.png" and "ui/button" share a cache key; other names
	 * pass through unchanged.
	 */
	static String removePNGExt(String filename) {
		if(filename.endsWith(".png")) {
			return filename.substring(0, filename.length() - 4);
		}
		return filename;
	}
	
	/**
	 * Decodes name + ".png" and uploads it; any exception during decode or upload yields null, and
	 * the stream is closed in every case.
	 */
	private static Texture loadPNG(String name) {
		String filename = name+".png";
		InputStream stream = Manager.getResourceAsStream(filename);
		Texture texture = null;
		if(stream != null)
		{
			try
			{
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				texture = createTexture(bitmap);
				bitmap.recycle();
			}
			catch (Exception e) {
			}finally {
				try {
					stream.close();
				} catch (IOException e) {}
			}
		}
				
		return texture;
	}
	
	/**
	 * Builds a two-layer ETC1 atlas by copying each tile's compressed blocks into place, with no
	 * decoding. Each layer is assembled in one direct buffer of width*height/2 bytes and uploaded,
	 * then the texture is cached under texname as STATIC.
	 */
	static Texture createCombinedTexture(String texname,CombinedTextureInfo imagesinfo)
	{
		Texture texture;
		long time1 = System.nanoTime();
		// needbuffer false only generates ids; storage comes from the glCompressedTexImage2D call
		// below.
		texture = createTexture(imagesinfo.width, imagesinfo.height,Type.ETC1,2,false);			
		ByteBuffer buffer = ByteBuffer.allocateDirect(imagesinfo.width * imagesinfo.height / 2);//ETC1 uses 4 bits per pixel
		
		// Layer 0 is color and layer 1 alpha, as in readPKM's slots; each tile's .pkm is read once
		// per layer because each readPKM call overwrites the shared slots.
		for(int i=0;i<2;i++)
		{
			for(Entry<String,TileTextureInfo> imageinfo : imagesinfo.tiles.entrySet())
			{
				TileTextureInfo tti = imageinfo.getValue();
				TextureSource tss[] = readPKM(imageinfo.getKey(),true);
				// One row of 4x4 ETC1 blocks is width/4 blocks of 8 bytes, so width*2 bytes.
				int stride = imagesinfo.width*2;
				int len = tss[i].width * 2;
				
				int srcpos = 0;
				// Tile origin in bytes: x pixels are x/4 blocks of 8 bytes, i.e. 2x, and y pixels
				// are y/4 block rows of stride bytes, i.e. y*width/2. Example: atlas width 1024,
				// tile at 64,128 gives 128 + 65536 = 65664, and each later block row starts 2048
				// bytes further.
				int destpos = tti.x*2 + tti.y * imagesinfo.width/2;
				for(int height = 0;height < tss[i].height / 4;height++)
				{
					buffer.position(destpos);
					destpos += stride;
					
					tss[i].buffer.position(srcpos);
					// The limit bounds put() to a single block row of the tile, len bytes.
					tss[i].buffer.limit(srcpos+len);
					srcpos += len;
					
					buffer.put(tss[i].buffer);
				}
			}
			
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id[i]);
			GLES20Renderer.checkGlError("glBindTexture");
			
			TextureManager.setTextureParameter(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
			
			// Rewinds so the whole layer is uploaded from the start.
			buffer.position(0);
			
			GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES11Ext.GL_ETC1_RGB8_OES, texture.getTextureWidth(), texture.getTextureHeight(), 0, buffer.capacity(), buffer);
			
			GLES20Renderer.checkGlError("glTexImage2D");
		
		}
		BufferUtils.destroyDirectBuffer(buffer);
		long time2 = System.nanoTime();
		Debug.write_log("time:" + (time2 - time1) / 1000000 + "ms");
		
		if (texture != null) {
			texture.setName(texname);
			map.put(texname, texture);
			texture.setLoadMethod(Texture.LoadMethod.STATIC);
		}
		
		return texture;
	}
	
	/**
	 * Rebuilds the atlas and moves its GL ids into the existing Texture object, so holders of that
	 * object stay valid; createCombinedTexture has registered its new object, and this put
	 * restores the original one.
	 */
	static void recreateCombinedTexture(Texture texture, CombinedTextureInfo imagesinfo) {
		texture.takeTextureID(createCombinedTexture(texture.getName(),imagesinfo));
		map.put(texture.getName(), texture);
	}
	
	static Texture createPackedTexture(String name)
	{
		return createTexture(name, Texture.LoadMethod.STATIC);
	}
	
	/**
	 * Reloads from file and moves the new ids into the existing object, then puts it back in the
	 * cache in place of the temporary one.
	 */
	static void recreateTexture(Texture texture) {
		texture.takeTextureID(createTexture(texture.getName(), texture.loadMethod));
		map.put(texture.getName(), texture);
	}
	
	static Texture createTexture(String path)
	{
		return createTexture(path, Texture.LoadMethod.NORMAL);
	}
	
	/**
	 * A hit on the name without ".png" bumps the retain count and returns the same object; a miss
	 * tries .pkm, then .png, and caches only a successful load. Returns null when neither loads.
	 */
	static Texture createTexture(String path, Texture.LoadMethod loadMethod)
	{
		String name = removePNGExt(path);
		Texture ret = map.get(name);
		if(ret!=null)
		{
			ret.retain();
		}
		else
		{
			Texture texture=null;
			texture = loadPKM(name);
			if(texture==null)
				texture = loadPNG(name);

			if(texture!=null)
			{
				texture.setName(name);
				map.put(name, texture);
				texture.setLoadMethod(loadMethod);
			}
			ret=texture;
		}
		return ret;
	}
	static Texture compressTexture(Texture src)
	{
		return null;
		
	}
	/**
	 * Regenerates into the existing object the same way recreateTexture reloads files.
	 */
	static void regenerateTexture(Texture texture, GeneratedTextureInfo info) {
		texture.takeTextureID(generateTexture(info));
		map.put(texture.getName(), texture);
	}
	/**
	 * Renders the prototype, which must already be cached, into a FrameBuffer of the prototype's
	 * padded size and keeps the result as a GENERATED texture named info.name. Only the GOLDEN
	 * method produces one; other methods or a missing prototype return null and cache nothing.
	 */
	static Texture generateTexture(GeneratedTextureInfo info) {
		Texture ret = null;
		Texture texture = null;
		Texture prototypeTexture = map.get(info.prototype);
		if(prototypeTexture!=null)
		{
			FrameBuffer buffer = new FrameBuffer(prototypeTexture.getTextureWidth(), prototypeTexture.getTextureHeight());
			switch(info.method) {
			case GeneratedTextureInfo.GOLDEN: // transform color
				buffer.setTextColor(info.color);
				// 13: color transform effect
				buffer.drawQuadEffect(13, prototypeTexture, null, 0, 0, 0, 0, prototypeTexture.getWidth(), prototypeTexture.getHeight(), 0, 0, 1, 1, 0, 1);
				buffer.render();
				// The rendered texture is detached from the FrameBuffer before release(), so it
				// outlives the buffer.
				texture = buffer.bufferTexture;
				buffer.bufferTexture = null;
				buffer.release();
				break;
			default:
				break;
			}
		}
		if(texture!=null)
		{
			ret = texture;
			ret.setName(info.name);
			ret.setLoadMethod(Texture.LoadMethod.GENERATED);
			map.put(info.name, texture);
		}
		return ret;
	}
	
	/**
	 * Acts on whatever texture is bound to GL_TEXTURE_2D, so callers bind first.
	 */
	private static void setTextureParameter(int filter,int wrap){
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
	}
	
	/**
	 * Smallest power of two not below original: 300 gives 512, 256 stays 256, and 0 or negatives
	 * give 1.
	 */
	static int ceilPowerOf2(int original)
	{
		int power2;
		for(power2 = 1;power2 < original;power2 <<= 1)
		{
		}
		return power2;
	}

	/**
	 * Empty RGBA texture with one layer and zero-filled storage.
	 */
	static Texture createTexture(int width,int height)
	{
		return createTexture(width, height,Type.RGBA,1,true);
	}
	/**
	 * Values of texturePreloadStage: before the first entry is loaded, after at least one, and
	 * when the queue is finished.
	 */
	static final int PRELOAD_STAGE_LOADING=0;
	static final int PRELOAD_STAGE_OTHERS=1;
	static final int PRELOAD_STAGE_DONE=2;
	/**
	 * volatile so a stage written by the loading thread is seen by other threads reading it.
	 */
	volatile static int texturePreloadStage=PRELOAD_STAGE_LOADING;
	/**
	 * Allocates texlayers GL ids. With needbuffer, each layer is bound and given zero-filled
	 * storage at its padded size from one shared direct buffer, compressed for ETC1 and plain
	 * otherwise; without it the ids have no storage yet.
	 */
	static Texture createTexture(int width,int height,Type textype,int texlayers,boolean needbuffer)
	{
		Texture texture = new Texture(width, height, textype);
		int buffersize = Type.getBufferSize(textype, texture.getTextureWidth(), texture.getTextureHeight());
		int gltype = Type.getGLType(textype);
		int glformat = Type.getGLFormat(textype);
		texture.genTextures(texlayers);
		if(needbuffer)
		{
			ByteBuffer b = ByteBuffer.allocateDirect(buffersize);
			for(int i=0;i<texlayers;i++)
			{
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id[i]);
				GLES20Renderer.checkGlError("glBindTexture");
				TextureManager.setTextureParameter(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
				b.position(0);
				if(textype==Type.ETC1)
				{
					GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES11Ext.GL_ETC1_RGB8_OES, texture.getTextureWidth(), texture.getTextureHeight(), 0, buffersize, b);
				}
				else
				{
					GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, glformat, texture.getTextureWidth(), texture.getTextureHeight(), 0, glformat, gltype, b);
				}
				GLES20Renderer.checkGlError("glTexImage2D");
			} 
			BufferUtils.destroyDirectBuffer(b);
		}
		return texture;
	}
	
	static Texture createTexture(int width,int height,Texture.Type type,byte[] pixels)
	{
		return createTexture(width, height, type, pixels,GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
	}
	/**
	 * Uploads raw pixel rows as a one-layer ALPHA, LUMINANCE or LUMINANCE_ALPHA texture padded to
	 * power-of-two sizes. Returns null when the type has no GL format, the row size works out to
	 * zero or the type is another one; RGBA goes to the two-argument overload.
	 */
	static Texture createTexture(int width, int height, Type type,
			byte[] pixels,int filter,int wrap) {
		int fmt;
		Texture texture = null;
		fmt = Type.getGLFormat(type);
		if(fmt < 0)
		{
			return null;
		}
		
		int pxlength = Type.getBufferSize(type, width, 1);
		int buffersize = pxlength * height;
		if(buffersize==0)
			return null;
		switch(type)
		{
		case RGBA:
			return createTexture(width,height);
		case ALPHA:
			fmt = GLES20.GL_ALPHA;
			break;
		case LUMINANCE:
			fmt = GLES20.GL_LUMINANCE;
			break;
		case LUMINANCE_ALPHA:
			fmt = GLES20.GL_LUMINANCE_ALPHA;
			break;
		default:
			return null;
		}
		if(pixels!=null)
		{
			// A short pixel array is only logged here.
			if(pixels.length < buffersize)
			{
				Debug.write_log("buffer length:" + pixels.length + " is less than " + width + "*" + height + "=" + width * height);
			}
		}
		int NPOTwidth = ceilPowerOf2(width);
		int NPOTheight = ceilPowerOf2(height);
		texture = new Texture(width,height,type);
		ByteBuffer buffer;
		// An array already at power-of-two sizes is wrapped and used in place. Otherwise a
		// zero-filled direct buffer of the padded size is used, so the padding, or the whole image
		// when pixels is null, uploads as zeros.
		if(NPOTwidth==width && NPOTheight==height && pixels!=null)
		{
			buffer = ByteBuffer.wrap(pixels);
		}
		else
		{
			// sized for the padded power-of-two image that is uploaded below
			buffer = ByteBuffer.allocateDirect(Type.getBufferSize(type, NPOTwidth, 1) * NPOTheight).order(ByteOrder.nativeOrder());
		}
		int npotstride = Type.getBufferSize(type, NPOTwidth, 1);
		if(pixels!=null)
		{
			// Each source row goes to the start of its padded row: width 100 in a 128-wide texture
			// puts row i at i times the 128-pixel row size and leaves the last 28 pixels zero. For
			// a wrapped array the strides match and rows are copied onto themselves.
			for(int i = 0;i < height;i++)
			{
				buffer.position(i * npotstride);
				buffer.put(pixels, i * pxlength, pxlength);
			}
		}
		texture.genTextures(1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id[0]);
		GLES20Renderer.checkGlError("glBindTexture");
		TextureManager.setTextureParameter(filter, wrap);
		buffer.position(0);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, fmt, NPOTwidth, NPOTheight, 0, fmt, GLES20.GL_UNSIGNED_BYTE, buffer);
		GLES20Renderer.checkGlError("glTexImage2D");
		
		return texture;
	}
	
	/**
	 * Replaces level 0 of layer 0; the bitmap's size sets the new storage size.
	 */
	static void updateTexture(Texture texture, Bitmap bitmap)
	{
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id[0]);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		GLES20Renderer.checkGlError("texImage2D");
	}
	

	/**
	 * Uploads a bitmap as a one-layer RGBA texture. A non-power-of-two bitmap is first copied into
	 * the top-left of a padded ARGB_8888 bitmap whose extra pixels stay 0, transparent black; only
	 * that copy is recycled here, and the caller keeps the source bitmap.
	 */
	static Texture createTexture(Bitmap bitmap) {
		Texture texture;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		texture = new Texture(width, height, Type.RGBA);
		int NPOTWidth = texture.getTextureWidth();
		int NPOTHeight = texture.getTextureHeight();
		Bitmap bitmap2 = bitmap;
		if(NPOTWidth != width || NPOTHeight != height)
		{
			bitmap2 = Bitmap.createBitmap(NPOTWidth, NPOTHeight, Bitmap.Config.ARGB_8888);
			int pixels[] = new int[NPOTWidth*NPOTHeight];
			// Stride NPOTWidth puts each source row at the start of a padded row.
			bitmap.getPixels(pixels, 0, NPOTWidth, 0, 0, width, height);
			bitmap2.setPixels(pixels, 0, NPOTWidth, 0, 0, NPOTWidth, NPOTHeight);
		}
		texture.genTextures(1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id[0]);
		GLES20Renderer.checkGlError("glBindTexture");
		TextureManager.setTextureParameter(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap2, 0);
		GLES20Renderer.checkGlError("texImage2D");
		if (bitmap2!=bitmap)
			bitmap2.recycle();
		return texture;
	}

	
	/**
	 * Writes each layer into the width by height region at x,y of the matching GL layer, binding
	 * layer i on texture unit i. Only ETC1 sources are written; other types only get filter and
	 * wrap set.
	 */
	static void updateTexture(Texture texture, int x, int y, int width,
			int height, TextureSource[] tex) {
		for(int i=0;i<tex.length;i++)
		{
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0+i);
			GLES20Renderer.checkGlError("glActiveTexture");
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id[i]);
			GLES20Renderer.checkGlError("glBindTexture");
			TextureManager.setTextureParameter(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
			
			switch(tex[i].bufferType)
			{
			case ETC1:
				ByteBuffer buffer = tex[i].buffer;
				buffer.position(0);
				GLES20.glCompressedTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, width, height,GLES11Ext.GL_ETC1_RGB8_OES , buffer.remaining(), buffer);
				GLES20Renderer.checkGlError("glCompressedTexSubImage2D");
				break;
			}
		}
		
	
	}

	/**
	 * Builds a texture from readPKM's slots: numTex layers, each flagged in own and uploaded at
	 * the slot's own size, as raw luminance or compressed ETC1 by bufferType, while the Texture's
	 * logical size is originWidth by originHeight.
	 */
	static Texture createTexture(int originWidth, int originHeight,TextureSource[] tex,int numTex) {
		Texture texture = new Texture(originWidth, originHeight,Type.ETC1);
		texture.genTextures(numTex);
		for(int i=0;i<numTex;i++)
		{
			texture.own[i] = true;
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture.id[i]);
			GLES20Renderer.checkGlError("glBindTexture");
			TextureManager.setTextureParameter(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
			GLES20Renderer.checkGlError("setTextureParameter");
			
			switch(tex[i].bufferType)
			{
			case LUMINANCE:
			// readPKM has already divided the alpha layer's size by its scale.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, tex[i].width, tex[i].height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, tex[i].buffer);
				GLES20Renderer.checkGlError("glTexImage2D");
				break;
			case ETC1:
				tex[i].buffer.position(0);
				GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES11Ext.GL_ETC1_RGB8_OES, tex[i].width, tex[i].height, 0, tex[i].buffer.remaining(),tex[i].buffer);
				GLES20Renderer.checkGlError("glCompressedTexImage2D");
			}
		}
		return texture;
	}

	/**
	 * Cache of live textures by name without ".png"; the create paths put into it and
	 * releasePendingTextures removes from it.
	 */
	static HashMap<String,Texture> map = new HashMap<String,Texture>(79);
	
	/**
	 * Textures queued by releaseTexture and freed later by releasePendingTextures.
	 */
	static Vector<Texture> releaseList = new Vector<Texture>();
	
	/**
	 * Sub-image name to its generated-image info, filled while parsing "generate" entries.
	 */
	static HashMap<String,GeneratedImageInfo> generatedImages = new HashMap<String,GeneratedImageInfo>(); 
	
	/**
	 * Source image name to its frame in a packed page, filled from pack.info.
	 */
	static HashMap<String,VirtualTextureInfo> virtualTextures = new HashMap<String,VirtualTextureInfo>();
	
	/**
	 * Parses one "combine" entry with tiles written as "name@x+y", so "icons@256+0" places tile
	 * icons at x 256, y 0. Any missing key or bad number returns null instead of a partial result.
	 */
	static CombinedTextureInfo getCombineTextureInfo(JSONObject json)
	{
		CombinedTextureInfo imagesinfo = new CombinedTextureInfo();
		try {
			imagesinfo.name = json.getString("target");
			imagesinfo.width = Integer.parseInt(json.getString("width"));
			imagesinfo.height = Integer.parseInt(json.getString("height"));
			
			JSONArray tilesinfoJSON = json.getJSONArray("tiles");
			
			for(int i=0;i < tilesinfoJSON.length();i++)
			{
				String texinfo[] = tilesinfoJSON.getString(i).split("@");
				TileTextureInfo texinfostruct = new TileTextureInfo();
				texinfostruct.name = texinfo[0];
				String pt[] = texinfo[1].split("\\+");
				texinfostruct.x = Integer.parseInt(pt[0]);
				texinfostruct.y = Integer.parseInt(pt[1]);
				imagesinfo.tiles.put(texinfostruct.name, texinfostruct);
			}
		} catch (Exception e) {
			imagesinfo = null;
		}
	
		return imagesinfo;
	}
	
	/**
	 * Ordered preload queue; insertion order is load order.
	 */
	static LinkedHashMap<String,PreloadedTextureInfo> preloadTexturesInfo = new LinkedHashMap<String,PreloadedTextureInfo>();
	
	/**
	 * Cursor into the queue, kept between preloadTextures calls so loading can resume.
	 */
	static Iterator<Entry<String, PreloadedTextureInfo> > preloadTexturesInfoIter;
	
	/**
	 * Cache contents before a reload; reload paths look up the existing Texture objects here.
	 * Dropped once preloading finishes.
	 */
	static HashMap<String, Texture> oldMap;
	
	static String generateTexture;
	
	/**
	 * When false, preloadTextures loads one entry per call.
	 */
	static boolean preloadAll;
	/**
	 * Restarts preloading: snapshots the cache, then empties it and the release queue so each
	 * texture is registered again. Must run before preloadTextures.
	 */
	static void initReloadTextures() {
		texturePreloadStage = PRELOAD_STAGE_LOADING;
		preloadTexturesInfoIter = preloadTexturesInfo.entrySet().iterator();
		// A shallow clone keeps the same Texture objects, which the reload paths refill in place.
		oldMap = (HashMap<String, Texture>) map.clone();
		map.clear();
		releaseList.clear();
	}
	
	static void initPreloadTextures()
	{
		initPKMBuffers();
		// Loading the whole queue in one call happens only when the EP_PRELOAD_LOADING bit is
		// clear.
		preloadAll = (Manager.manager.m_engineparams.property & EngineParams.EP_PRELOAD_LOADING) == 0;
		
		readPreloadTextureInfo();
		initReloadTextures();
	}
	
	/**
	 * Loads queued entries and returns true once the queue is exhausted. needreinit refills the
	 * objects in oldMap with fresh GL ids; otherwise new textures are created. In one-per-call
	 * mode the call that loads the last entry still returns false, and the next call finds the
	 * cursor at the end and finishes.
	 */
	static boolean preloadTextures(boolean needreinit)
	{
		boolean ret = false;
		while(preloadTexturesInfoIter.hasNext())
		{
			Entry<String, PreloadedTextureInfo> preloadinfoentry = preloadTexturesInfoIter.next();
			PreloadedTextureInfo preloadinfo = preloadinfoentry.getValue();
			String name = removePNGExt(preloadinfoentry.getKey());
			Debug.write_log("loading texture:" + name);
			switch(preloadinfo.type) {
			case PreloadedTextureInfo.GENERATED:
				if(needreinit) 
					regenerateTexture(oldMap.get(name), (GeneratedTextureInfo) preloadinfo.info);
				else
					generateTexture((GeneratedTextureInfo) preloadinfo.info);
				break;
			case PreloadedTextureInfo.INDIVIDUAL:
				if(needreinit)
					recreateTexture(oldMap.get(name));
				else
					createTexture(name, Texture.LoadMethod.STATIC);
				break;
			case PreloadedTextureInfo.PACKED:
				if(needreinit)
					recreateTexture(oldMap.get(name));
				else
					createPackedTexture(name);
				break;
			case PreloadedTextureInfo.COMBINED:
				if(needreinit)
					recreateCombinedTexture(oldMap.get(name),(CombinedTextureInfo)preloadinfo.info);
				else
					createCombinedTexture(name,(CombinedTextureInfo)preloadinfo.info);
			}
			texturePreloadStage = PRELOAD_STAGE_OTHERS;
			if(!preloadAll)
				return ret;
		}
		
		// On completion the stage becomes DONE, the PKM staging buffers are freed and the snapshot
		// is dropped.
		if(!preloadTexturesInfoIter.hasNext()) {
			texturePreloadStage = PRELOAD_STAGE_DONE;
			ret = true;
			clearPKMBuffers();
			oldMap = null;
		}
		
		return ret;
	}

	/**
	 * Builds the preload queue from up to three resources: JSON customimage.info for generated
	 * textures and, when Manager.combineTexture is set, atlases; binary pack.info for frames
	 * inside packed pages; and preload.list for individual textures. A missing resource is
	 * skipped.
	 */
	static void readPreloadTextureInfo()
	{
		InputStream stream;
		DataInputStream dis = null;
		HashMap<String, PreloadedTextureInfo> tmpInfoMap = new HashMap<String, PreloadedTextureInfo>();
		stream = Manager.getResourceAsStream("customimage.info");
		HashMap<String,GeneratedTextureInfo> generatedTextures = new HashMap<String,GeneratedTextureInfo>();
		Map<String,CombinedTextureInfo> packedMap = new HashMap<String,CombinedTextureInfo>();
		Set<CombinedTextureInfo> packedList = new HashSet<CombinedTextureInfo>();
		if(stream != null)
		{
			try {
				JSONObject config;
				int length = 0;
				// The whole resource is read in one call, sized by available().
				length = stream.available();
				byte[] cfg = new byte[length];
				stream.read(cfg);
				String jsonstr = new String(cfg);
				config = (JSONObject) new JSONTokener(jsonstr).nextValue();
				try {
					JSONArray jA = config.getJSONArray("generate");
					for(int i = 0;i < jA.length();i++)
					{
						GeneratedTextureInfo genarateTextureInfo = getGenerateTextureInfo(jA.getJSONObject(i));
						if(genarateTextureInfo != null)
							generatedTextures.put(genarateTextureInfo.name, genarateTextureInfo);
					}
				} catch (Exception e) {
				}
				if(Manager.combineTexture) {
					try {
						JSONArray jA = config.getJSONArray("combine");
						for(int i = 0;i < jA.length();i++)
						{
							CombinedTextureInfo packedInfo = getCombineTextureInfo(jA.getJSONObject(i));
							// An atlas is kept only when both sides fit
							// GLES20Renderer.maxTextureSize; each of its tile names then maps to
							// it.
							if(packedInfo.width <= GLES20Renderer.maxTextureSize
									&& packedInfo.height <= GLES20Renderer.maxTextureSize) {
								packedList.add(packedInfo);
								for(String name : packedInfo.tiles.keySet()) {
									packedMap.put(name, packedInfo);
								}
							}
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {}
			}
		}
		
		int count = 0;
		stream = Manager.getResourceAsStream("pack.info");
		if(stream != null)
		{
			dis = new DataInputStream(stream);
			int offsetx = 0;
			int offsety = 0;
			boolean addPackedTexture;
			try {
				// Reads records until an exception, normally end of stream. Each record holds
				// source name, page name, frame left, top, width, height, offset x and y, color
				// rect left, top, width and height, source size x and y, and a rotated flag.
				while(true)
				{
					VirtualTextureInfo vti = new VirtualTextureInfo();
					vti.sourceName = dis.readUTF();
					vti.packedName = dis.readUTF();
					addPackedTexture = true;
					// When the page is a tile of an accepted atlas, the frame is shifted by the
					// tile position, refers to the atlas, and the page is not queued on its own.
					if(Manager.combineTexture) {
					offsetx = offsety = 0;
					CombinedTextureInfo packedInfo = packedMap.get(vti.packedName);
					if(packedInfo!=null) {
						TileTextureInfo tti = packedInfo.tiles.get(vti.packedName);
						offsetx = tti.x;
						offsety = tti.y;
						vti.packedName = packedInfo.name;
						addPackedTexture = false;
					}
					}
					Rect rect = vti.getFrame();
					rect.left = dis.readInt();
					rect.top = dis.readInt();
					int width = dis.readInt();
					int height = dis.readInt();
					vti.offset.x = dis.readInt();
					vti.offset.y = dis.readInt();
					vti.sourceColorRect.left = dis.readInt();
					vti.sourceColorRect.top = dis.readInt();
					// Right and bottom are built from the stored width and height.
					vti.sourceColorRect.right = dis.readInt() + vti.sourceColorRect.left;
					vti.sourceColorRect.bottom = dis.readInt() + vti.sourceColorRect.top;
					
					vti.sourceSize.x = dis.readInt();
					vti.sourceSize.y = dis.readInt();
					vti.rotated = dis.readBoolean();
					// A rotated frame swaps width and height: a 30x10 image at left 5, top 0
					// covers 5 to 15 across and 0 to 30 down.
					if(vti.rotated) {
						rect.right = rect.left + height;
						rect.bottom = rect.top + width;
					}
					else
					{
						rect.right = rect.left + width;
						rect.bottom = rect.top + height;
					}
					rect.offset(offsetx, offsety);
					virtualTextures.put(vti.sourceName, vti);
					// Only pages not merged into an atlas are queued as packed textures.
					if(addPackedTexture) {
						tmpInfoMap.put(removePNGExt(vti.packedName), new PreloadedTextureInfo(PreloadedTextureInfo.PACKED, null));
					}
					count++;
				}
			} catch (Exception e) {
				Debug.write_log("readPackInfo:" + count +" textures in " + count + " packs");
			}
			finally {
				try {
					dis.close();
				} catch (IOException e) {
				e.printStackTrace();
				}
			}
		}
		
		stream = Manager.getResourceAsStream("preload.list");
		count = 0;
		if(stream != null)
		{
			dis = new DataInputStream(stream);
			String name;
			try {
				// Ends on IOException, normally end of stream; dis stays non-null inside the loop.
				while(dis != null)
				{
					name = dis.readUTF();
					tmpInfoMap.put(removePNGExt(name), new PreloadedTextureInfo(PreloadedTextureInfo.INDIVIDUAL, null));
					count++;
				}
			}catch (IOException e) {
				Debug.write_log("separate textures count:" + count);
			}
			finally {
				try {
					dis.close();
				} catch (IOException e) {}
			}
		}
		// "loading" is queued first; the later putAll keeps it first because re-inserting a key
		// leaves a LinkedHashMap's order unchanged.
		preloadTexturesInfo.put("loading", tmpInfoMap.get("loading"));
		// Each generated texture is queued right after its prototype, which is removed from
		// tmpInfoMap so it is not queued twice.
		Iterator<Entry<String,GeneratedTextureInfo>> iter = generatedTextures.entrySet().iterator();
		while(iter.hasNext())
		{
			Entry<String,GeneratedTextureInfo> entry = iter.next();
			GeneratedTextureInfo ginfo = entry.getValue();
			PreloadedTextureInfo pinfo = tmpInfoMap.get(ginfo.prototype);
			// A prototype shared with an earlier generated texture is already queued.
			if(pinfo == null)
				pinfo = preloadTexturesInfo.get(ginfo.prototype);
			assert(pinfo!=null);
			preloadTexturesInfo.put(ginfo.prototype, pinfo);
			tmpInfoMap.remove(ginfo.prototype);
			preloadTexturesInfo.put(entry.getKey(), new PreloadedTextureInfo(PreloadedTextureInfo.GENERATED, ginfo));
		}
		// Atlases join tmpInfoMap, whose entries are then appended in HashMap order.
		for(CombinedTextureInfo info : packedList) {
			tmpInfoMap.put(info.name, new PreloadedTextureInfo(PreloadedTextureInfo.COMBINED, info));
		}
		preloadTexturesInfo.putAll(tmpInfoMap);
	}

	/**
	 * Parses one "generate" entry. color is hex read as a long and narrowed to int so full ARGB
	 * values fit: "FF00FF00" becomes 0xFF00FF00, a negative int. Each "subimage" key is registered
	 * in generatedImages with its prototype and this target. A JSONException returns null, and
	 * org.json's getJSONObject throws when "subimage" is absent, so that key is required.
	 */
	static GeneratedTextureInfo getGenerateTextureInfo(JSONObject jO) {
		GeneratedTextureInfo info = new GeneratedTextureInfo();
		try {
			info.setMethod(jO.getString("method"));
			info.name = jO.getString("target");
			info.prototype = jO.getString("prototype");
			info.color = (int) Long.parseLong(jO.getString("color"), 16);
			
			JSONObject subImages = jO.getJSONObject("subimage");
			if(subImages != null)
			{
				Iterator<?> subImageNames = subImages.keys();
				while(subImageNames.hasNext())
				{
					GeneratedImageInfo imginfo = new GeneratedImageInfo();
					imginfo.name = (String)subImageNames.next();
					imginfo.prototypeName = subImages.getString(imginfo.name);
					imginfo.textureName = info.name;
					generatedImages.put(imginfo.name, imginfo);
				}
			}
		} catch (JSONException e) {
			info = null;
		}
		return info;
	}

	/**
	 * Frees the GL data of each cached texture but leaves the cache entries in place.
	 */
	static void releaseTextures()
	{
		Set<Entry<String, Texture>> entries = map.entrySet();
		for (Entry<String, Texture> entry : entries)
        {
			Texture texture = entry.getValue();
			
			texture.releaseTextures();
        }
	}
	
	/**
	 * Frees each queued texture and removes its name from the cache, then empties the queue.
	 */
	static void releasePendingTextures()
	{
		if(releaseList.size() > 0)
		{
			for(int i=0;i<releaseList.size();i++)
			{

				Texture texture = releaseList.elementAt(i);
				texture.releaseTextures();
				map.remove(texture.getName());
			}
			releaseList.clear();
		}
	}
	
	/**
	 * Only queues; GL release happens in releasePendingTextures.
	 */
	static void releaseTexture(Texture texture)
	{
		releaseList.add(texture);
		
	}
	static Texture createTextList(String text,String family,int fontSize,int width,int height)
	{
		return null;
	}
	
}

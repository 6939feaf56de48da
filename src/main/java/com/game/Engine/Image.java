/*
 * Wraps an OpenGL texture as a drawable image and builds it from several sources. Named images
 * resolve through TextureManager in three ways. A generated-image entry reuses a prototype with
 * another texture. A split image is opened through its frame 0 name. A virtual texture entry loads
 * its packed atlas, and any other name becomes its own texture. Bitmaps decoded from streams, byte
 * arrays or pixel arrays are uploaded to a texture and recycled at once, while sized images get a
 * Graphics whose frame buffer texture they draw into. readSubImageInfo fills the static split
 * tables that createImage and getVirtualFrame read, and getBitmap reads a render target back into
 * a Bitmap through an in-memory BMP.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.util.SparseIntArray;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public class Image {
	static final int FRAMEDATASIZE = 8;

	public Image() {
		setRsize( 1, 1 );
	}
	
	
	/**
	 * Packs a rect's left and top into one int: left is shifted up 15 bits and top stays in the
	 * low bits. For left 3 and top 10 this is 98304 | 10 = 98314. Keys stay distinct only while
	 * top is in 0..32767.
	 */
	static int getRectKey( Rect r ) {
		return ( r.left << 15 ) | r.top;
	}
	
	/**
	 * Decoded or read-back bitmap. The factories recycle it once the texture exists, so it is
	 * non-null only briefly or after getBitmap.
	 */
	Bitmap bmp = null;
	boolean only_read = false;
	/**
	 * Rect-key to frame map of the split image this was opened from. It is null for other images.
	 */
	SparseIntArray frameDataArray = null;
	int subFrameIndex = -1;
	Texture texture = null;
	VirtualTextureInfo virtualTextureInfo = null;
	
	/**
	 * Same index rule as getVirtualFrame, returning the entry's rotated flag.
	 */
	boolean getVirtualFrameRotation( int frameIndex ) {
		if ( frameIndex <= 0 ) {
			return virtualTextureInfo.rotated;
		}
		return splittedFrameData[ frameIndex ].vti.rotated;
	}
	
	/**
	 * Index 0 or below uses this image's own virtual texture entry. Higher indices go straight
	 * into the shared splittedFrameData table, so readSubImageInfo must have filled it.
	 */
	Rect getVirtualFrame( int frameIndex ) {
		VirtualTextureInfo vti;
		
		if ( frameIndex <= 0 ) {
			vti = virtualTextureInfo;
		} else {
			assert( frameDataArray != null  && frameIndex >= 0 && frameIndex < splittedFrameData.length );

			vti = splittedFrameData[ frameIndex ].vti;
		}
		
		return vti.getFrame();
	}
	/**
	 * Shared by all images: split images by name, and every frame of every split image in file
	 * order.
	 */
	static HashMap< String, SplittedImage > splittedImages;
	static FrameData[] splittedFrameData;
	
	/**
	 * Reads splitted.info. It starts with an int image count, then gives per image a UTF name and
	 * width, height and frame count as shorts, then eight shorts per frame (trimmed w, h, x, y,
	 * then original x, y, w, h). Both tables are cleared first and stay null if the resource is
	 * missing. Any exception is swallowed, leaving whatever was built so far.
	 */
	static void readSubImageInfo() {
		splittedImages = null;
		splittedFrameData = null;
	
		InputStream is = Manager.getResourceAsStream("splitted.info");
		if (is != null) {
			DataInputStream dis = new DataInputStream(is);
			try {
				int subImageCount = dis.readInt();
				splittedImages = new HashMap<String, SplittedImage>();

				// Names are kept in file order because the HashMap does not keep it, and frames
				// are matched to images by that order.
				String[] splittedImageNames = new String[ subImageCount ];
				int totalCount = 0;
				for (int i = 0; i < subImageCount; ++i) {
					SplittedImage splittedImage = new SplittedImage();
					splittedImageNames[ i ] = dis.readUTF();
					splittedImages.put( splittedImageNames[ i ], splittedImage );
					splittedImage.width = dis.readShort();
					splittedImage.height = dis.readShort();
					splittedImage.frameCount = dis.readShort();
					totalCount += splittedImage.frameCount;
				}

				
				splittedFrameData = new FrameData[ totalCount ];
				for ( int frameIndex = 0; frameIndex < totalCount; ++frameIndex ) {

					int w = dis.readShort();
					int h = dis.readShort();
					int x = dis.readShort();
					int y = dis.readShort();
					int ox = dis.readShort();
					int oy = dis.readShort();
					int ow = dis.readShort();
					int oh = dis.readShort();

					splittedFrameData[ frameIndex ] = new FrameData();
					// Rects hold right and bottom, so widths and heights are added to the origin;
					// x 4 with w 10 gives left 4, right 14.
					splittedFrameData[ frameIndex ].original.set( ox, oy, ox + ow, oy + oh );
					splittedFrameData[ frameIndex ].trimmed.set( x, y, x + w, y + h );
					
				}
				
				// frameOffset walks splittedFrameData in step with the per-image frame counts. A
				// first image with 2 frames takes entries 0 and 1, and the next image starts at 2.
				int frameOffset = 0;
				for ( String name : splittedImageNames ) {
					SplittedImage splittedImage = splittedImages.get( name );
					SparseIntArray map = new SparseIntArray();
					splittedImage.map = map;
					for ( int frameIndex = 0; frameIndex < splittedImage.frameCount; ++frameIndex ) {
						// maps a frame's rect key to its position in splittedFrameData plus one
						map.put( splittedFrameData[ frameOffset ].getKey(), frameOffset + 1 );
						
						String subImageName = getSplittedName( name, frameIndex );
						// Each frame's region is looked up under its derived name, so
						// TextureManager.virtualTextures must be loaded first; a miss stores null.
						VirtualTextureInfo vti = TextureManager.virtualTextures.get( subImageName );
						
						splittedFrameData[ frameOffset ].vti = vti;
						frameOffset++;
					}
				}
				
			} catch (Exception e) {
			} finally {
				try {
					dis.close();
				} catch (IOException e) {
				}
			}

		}
	}
	
	/**
	 * The scale factors start at 1, so these return the input unchanged unless the fields are
	 * changed.
	 */
	float scaleToScreenX( int x ) {
		return x * scaleToScreenX;
	}
	
	float scaleToScreenX( float x ) {
		return x * scaleToScreenX;
	}
	
	float scaleToScreenY( int y ) {
		return y * scaleToScreenY;
	}
	
	float scaleToScreenY( float y ) {
		return y * scaleToScreenY;
	}
	
	boolean needScaleFromDesignSize = false;
	float scaleToScreenX = 1, scaleToScreenY = 1;
	int width, height;
	Graphics g;
	boolean allocateDirect = false;
	private String filename;

	public String getName() {
		return filename;
	}

	public Texture getTexture() {
		return texture;
	}

	public static Image createImage(String name) {
		return createImage( name, 1 );
	}
	
	String getSplittedName( int index ) {
		return getSplittedName( filename, index );
	}
	
	/**
	 * Keeps the dot and puts the index before the extension: "hero.png" with index 2 gives
	 * "hero.2.png". Names not ending in .png come back unchanged.
	 */
	static String getSplittedName( String name, int index ) {
		String newname = name;
		if ( name.endsWith( ".png" ) ) {
			newname = name.substring(0, name.length() - 3) + String.valueOf( index )  + ".png";
		}	
		return newname;	
	}
	
	public static Image createImage(String name, int SampleSize) {
		Image img = null;
		SplittedImage splittedImage = null;

		// A generated image takes its size and region data from its prototype, built recursively,
		// and swaps in its own texture.
		GeneratedImageInfo imageInfo = TextureManager.generatedImages.get( name ); 
		if ( imageInfo != null ) {
			img = createImage( imageInfo.prototypeName );
			img.texture = TextureManager.map.get( imageInfo.textureName );
		} else {
			img = new Image();

			// splittedImages is filled by readSubImageInfo, and stays null when splitted.info is
			// absent. A split image is opened through its frame 0 name, and that name becomes
			// filename.
			if ( splittedImages != null ) {
				splittedImage = splittedImages.get( name );
			}
			if ( splittedImage != null ) {
				img.frameDataArray = splittedImage.map;
				name = getSplittedName( name, 0 );
			}
			
			
			// Uses the packed atlas when a virtual texture entry exists, and otherwise a texture
			// of its own from the file.
			img.virtualTextureInfo = TextureManager.virtualTextures.get( name );
			
			if ( img.virtualTextureInfo != null ) {
				img.texture = TextureManager.createPackedTexture( img.virtualTextureInfo.packedName );
			} else {
				img.texture = TextureManager.createTexture( name );
			}
		}
		
		
		
		// Without a texture no Image is returned. A generated image also gets its own name as
		// filename here.
		if ( img.texture != null ) {
			img.only_read = true;
			img.g = null;
			img.filename = name;
			// Size priority is the split image's full size, then the virtual entry's source size,
			// then the texture size times wholeScale. A texture 512 wide with wholeScale 2 gives
			// width 1024.
			if ( splittedImage != null ) {
				img.width = splittedImage.width;
				img.height = splittedImage.height;
			} else if ( img.virtualTextureInfo != null ) {
				img.width = img.virtualTextureInfo.sourceSize.x;
				img.height = img.virtualTextureInfo.sourceSize.y;
			} else {
				
				img.width = (int) ( img.texture.getWidth() * img.texture.wholeScale );
				img.height = (int) ( img.texture.getHeight() * img.texture.wholeScale );
			}
		} else {
			img = null;
		}
		return img;
	}

	private float mSizeX, mSizeY;
	private int mSampleSize = 1;

	/**
	 * mSampleSize is applied here and again in the getters, so with it at 1 the getters return
	 * what was set.
	 */
	public void setRsize(float x, float y) {
		mSizeX = x * mSampleSize;
		mSizeY = y * mSampleSize;
	}

	public float getRsizeX() {
		return mSizeX * mSampleSize;
	}

	public float getRsizeY() {
		return mSizeY * mSampleSize;
	}

	public static Image createImage(InputStream in) {
		Image img = null;
		try {
			img = new Image();
			
			BitmapFactory.Options o = new BitmapFactory.Options();

			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			
			// get is called straight away and img.bmp then holds the bitmap strongly until it is
			// recycled.
			WeakReference<Bitmap> bm = new WeakReference<Bitmap>(BitmapFactory.decodeStream(in, null, o));
			
			img.bmp = bm.get();

			// A failed decode returns null.
			if (img.bmp == null) {
				img = null;
			} else {
				img.only_read = true;
				img.width = img.bmp.getWidth();
				img.height = img.bmp.getHeight();
				img.texture = TextureManager.createTexture(img.bmp);
				
				// The bitmap is recycled once the texture is made, so the Image keeps only the
				// texture.
				img.bmp.recycle();
				img.bmp = null;
				img.g = null;
			}
		} catch (Exception e) {
		}
		return img;
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Image img = null;
		try {
			img = new Image();
			img.bmp = BitmapFactory.decodeByteArray(data, offset, length);
			img.only_read = true;
			// filename only labels the image for the log lines.
			img.filename = "data_size=" + length;
			Debug.write_log(103, "image create="+img.filename);
			if (img.bmp != null) {	
				img.width = img.bmp.getWidth();
				img.height = img.bmp.getHeight();
				img.texture = TextureManager.createTexture(img.bmp);
				
				img.bmp.recycle();
				img.bmp = null;
				img.g = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			img = null;
		}
		return img;
	}

	public static Image createRGBImage(int[] rgb, int width, int height,
			boolean processAlpha) {
		Image img = null;
		try {
			img = new Image();
			// RGB_565 keeps no alpha channel, so it is used only when alpha is not processed.
			img.bmp = Bitmap.createBitmap(rgb, width, height,
					processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			img.only_read = true;
			img.filename = "img_rgb w=" + width + " h=" + height;
			Debug.write_log(103, "image create="+img.filename);
			if (img.bmp != null) {
				img.width = width;
				img.height = height;
				img.texture = TextureManager.createTexture(img.bmp);
				
				img.bmp.recycle();
				img.bmp = null;
				img.g = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			img = null;
		}
		return img;
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y,
			int width, int height) {
	}

	public static Image createImage(int width, int height) {
		return createImage(width, height, false, true);
	}

	/**
	 * Builds a render target: Graphics gets this image, and its frame buffer's texture becomes the
	 * image texture. These are the only factories that set g, which getBitmap needs. filename is
	 * still null when logged.
	 */
	public static Image createImage(int width, int height,
			boolean originScreenWay, boolean needScaleFromDesignSize) {
		Image img = null;
		try {
			img = new Image();
			img.width = width;
			img.height = height;
			img.needScaleFromDesignSize = needScaleFromDesignSize;
			img.g = new Graphics(img);
			img.texture = img.g.frameBuffer.getBufferTexture();
			Debug.write_log(103, "image create="+img.filename);
		} catch (Exception e) {
			img = null;
		}
		return img;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Graphics getGraphics() {
		return g;
	}

	/**
	 * Reads this image's frame buffer back into a Bitmap by building a 32-bit BMP in memory and
	 * decoding it. g must be set, so only render-target images work. The returned Bitmap stays
	 * owned by this Image and is recycled by the next call or by finalize.
	 */
	public Bitmap getBitmap() {
		int[] config = new int[2];
		GLES20.glGetIntegerv( GLES20.GL_IMPLEMENTATION_COLOR_READ_FORMAT, config, 0 );
		GLES20.glGetIntegerv( GLES20.GL_IMPLEMENTATION_COLOR_READ_TYPE, config, 1 );
		
		// Only the RGBA path runs, so each row is w * 4 bytes and remain is 0.
		boolean newRGBA = true;

	
		
	    int w = g.frameBuffer.getWidth();
	    int h = g.frameBuffer.getHeight();
		
		int align = newRGBA ? 4 : 4;
		int stride = newRGBA ? w * 4 : ( w * 3 + align - 1) & ~(align - 1);
		
		int remain = stride - w * (newRGBA ? 4 : 3);
		
		// For w 2 and h 3 the body is 2 * 4 * 3 = 24 bytes and the whole file is 78.
		int sizebmpbody = (stride * h);
		int sizebmpheader = 54;
		int sizebmp = sizebmpbody + sizebmpheader;
		
		ByteBuffer bmpheader = null;
		ByteBuffer bmpbody = null;
		byte[] bmparray = null;
		
		// If the direct buffer has no backing array, hasArray turns allocateDirect off and the
		// heap path below is used; otherwise header and body share one buffer.
		if ( allocateDirect ) {
			bmpbody = bmpheader = ByteBuffer.allocateDirect(sizebmp).order(ByteOrder.LITTLE_ENDIAN);
			allocateDirect = bmpheader.hasArray();
		}
		
		
		if ( !allocateDirect ) {
			bmpheader = ByteBuffer.allocate(sizebmpheader).order(ByteOrder.LITTLE_ENDIAN);
			bmpbody = ByteBuffer.allocate( sizebmp - sizebmpheader ).order(ByteOrder.LITTLE_ENDIAN);
		}
	    
	    
		// 32-bit top-down BMP header
		bmpheader.position( 0 );
	    bmpheader.put( (byte) 'B');
	    bmpheader.put( (byte) 'M');

	    
	    bmpheader.putInt(sizebmp);
	    bmpheader.putShort((short) 0);
	    bmpheader.putShort((short) 0);

	    // Pixel data starts at byte 54, after the 14-byte file header and the 40-byte info header.
	    bmpheader.putInt(54);
	    bmpheader.putInt(40);

	    bmpheader.putInt(w );
	    bmpheader.putInt(-h);

	    bmpheader.putShort((short)1);
	    bmpheader.putShort((short) 32);

	    bmpheader.putInt(0);// compression
	    bmpheader.putInt(0);// image size

	    bmpheader.putInt(0);// resolution
	    bmpheader.putInt(0);

	    bmpheader.putInt(0);// colors used
	    bmpheader.putInt(0);// important colors
	    
	    // On the heap path the 54 header bytes go into the final array first, and the body is
	    // copied after them below.
	    if ( !allocateDirect ) {
	    	bmparray = new byte[sizebmp];
	   		bmpheader.position(0);
	    	bmpheader.get( bmparray, 0, 54 );
	    }
	    
	
		// The texture is drawn into a temporary render target of the same size, and the pixels are
		// then read with glReadPixels.
		Image img = Image.createImage( w, h, false, false );
		

		img.g.frameBuffer.drawExchangeBR(texture, 0, 0);
		img.g.frameBuffer.render();
		
		try {
			if ( newRGBA ) {
					GLES20.glReadPixels( 0, 0, w, h , GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bmpbody );
			
					bmpbody.array();
					GLES20Renderer.checkGlError("glReadPixels");
			} else {
				byte[] remains = new byte[ remain ];
				ByteBuffer tmpBuffer = ByteBuffer.allocate( w * h * 3 );
				GLES20.glReadPixels( 0, 0, w, h , GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, tmpBuffer );
				
			GLES20Renderer.checkGlError("glReadPixels");
			
				byte[] tmpbuf = tmpBuffer.array(); 

				for ( int i = 0; i < h; ++i ) {
					bmpbody.put( tmpbuf, i * w, w * 3 ); 
					bmpbody.put( remains ); 
				}
				
			}
		} catch( Exception e ) {
			// read errors are ignored; the bitmap is decoded from whatever was read
		}
		
		// Any bitmap from a previous call is recycled before being replaced.
		if ( bmp != null ) {
			bmp.recycle();
			bmp = null;
			
		}
		
	
		if ( allocateDirect ) {
			bmparray = bmpheader.array();
		} else {
			byte[] bmpbodyarray = bmpbody.array(); 
			System.arraycopy(bmpbodyarray, 0, bmparray, sizebmpheader, sizebmp - sizebmpheader);
		}
		bmp = BitmapFactory.decodeByteArray( bmparray,	0,  bmparray.length );
		
		return bmp;
	
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (bmp != null) {
			if (!bmp.isRecycled())
			bmp.recycle();
		}
		if (texture != null) {
			texture.release();
		}
		texture = null;
		bmp = null;
		g = null;
	Debug.write_log(103, "image free="+filename);
	}
}

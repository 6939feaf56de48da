/*
 * Turns drawing calls for strings, rectangles, lines, polygons and images into calls on a
 * FrameBuffer, converting design coordinates to render pixels through GLES20Renderer.getScaledX
 * and getScaledY. Every image draw funnels into the fourteen-argument drawImage, which resolves
 * the anchor, clips unrotated draws against clipRect and turns the transform code into signed
 * scales and an angle. It then hands off to glDraw, which maps the source rectangle into the
 * image's texture and picks the plain or effect quad. The paint color and alpha, the clip, the
 * effect and the color matrix persist between calls, so a caller that changes them must undo them
 * with reset, resetClip or resetEffect. Many methods return at once while GLES20Renderer.skip is
 * set.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;

/**
 * An instance built from an Image owns a frame buffer sized to that image. One built from a null
 * image shares the render buffer and clips to the screen size.
 */
public class Graphics{
   public void setStrokeWidth(float width) {
      paint.setStrokeWidth(width);
   }

   public float getStrokeWidth() {
      return 0;
   }

   public Paint getPaint() {
      return paint;
   }

   public Canvas getCanvas() {
      return canvas;
   }

   public int getColor() {
      return paint.getColor();
   }

   /**
    * Alpha is forced to 0xff, so the color is always opaque.
    */
   public void setColor(int r, int g, int b) {
      setColor(0xff, r, g, b);
   }

   public void setColor(int a, int r, int g, int b) {
      paint.setARGB(a, r, g, b);
   }

   /**
    * The packed value is used as given, so its top byte becomes the paint alpha.
    */
   public void setAlphaColor(int color) {
      paint.setColor(color);
   }

   /**
    * The alpha byte is forced opaque, so 0x123456 becomes 0xFF123456; use setAlphaColor to keep a
    * translucent alpha.
    */
   public void setColor(int color) {
      setAlphaColor(0xff000000 | color);
   }

   public void setColorARGB(int a, int r, int g, int b) {
      setColor(a, r, g, b);
   }

   public int drawMultText(boolean show, String info, int x, int y, int _width, int _height) {
      return 1;
   }

   /**
    * Only the paint color is passed on; the text is measured with the paint, while the font size
    * comes from Manager's default and not from the paint.
    */
   public void drawString(String str, int x, int y, int align) {
      if (GLES20Renderer.skip)
         return;

      // The baseline is lifted by two design units before scaling.
      int i = y - 2;
		int w =(int)paint.measureText(str);

      // shift the start position by the text width according to the horizontal anchor
      if ((align & HCENTER) != 0) {
			 x = (x - (w / 2));
		} else if ((align & RIGHT) != 0) {
			 x = (x - w);
		}
      
      // The smaller of the two scale factors is used so the text keeps its proportions; with X
      // scale 2 and Y scale 1.5, a size of 20 becomes 30.
      int size = Manager.manager.getDefaultFontSize();
      size = (int)Math.min(GLES20Renderer.getScaledX(size),GLES20Renderer.getScaledY(size));
		frameBuffer.drawString(str,size,paint.getColor(),GLES20Renderer.getScaledX(x), GLES20Renderer.getScaledY(i), clipRect);
   }

   public void drawString(String str, int x, int y) {
      drawString(str, x, y, LEFT);
   }

   public void drawChar(char c, int x, int y) {
      drawChar(c, x, y, LEFT);
   }
   
   /**
    * The img argument is not used; this graphics' own frame buffer is cleared with color 0.
    */
   public void clearImage(Image img) {
		if (GLES20Renderer.skip)
			return;

		frameBuffer.clear(0);
	}
   
   
   /**
    * Wraps the character in a one-character string so anchoring and scaling follow drawString.
    */
   public void drawChar(char c, int x, int y, int anchor) {
      StringBuffer s = new StringBuffer();
      s.append(c);
      drawString(s.toString(), x, y, anchor);
   }

   public void drawCircle(int x, int y, int radius) {
   }

   public void fillCircle(int x, int y, int radius) {
   }

   public void fillArc(int x, int y, int x1, int y1, int startAngle, int sweepAngle) {
   }

   private void _initCanvas() {
      if (Build.VERSION.SDK_INT >= 11) {
         if (bmp != null && bmp.isMutable()) {
            canvas.setBitmap(bmp);
         }
      }

   }

   private void _deinitCanvas() {
   }

   /**
    * Passes anchor 0, so no anchor shift is applied, and puts the rotation centre at the
    * destination; the scale comes from setResize through the twelve-argument overload.
    */
   public void drawImage(Image img, int dx, int dy) {
      drawImage(img, dx, dy, 0, 0, img.getWidth(), img.getHeight(), 0, 0, dx, dy, 0);
   }

   public void drawImage(Image img, int dx, int dy, int sx, int sy, int w, int h) {
      drawImage(img, dx, dy, sx, sy, w, h, 0);

   }

   /**
    * The order matters: resetEffect sets the paint to opaque black, and paint.reset then clears
    * every Paint setting again.
    */
   public void reset() {
      resetClip();
      resetEffect();
      paint.reset();
   }

   /**
    * A width or height of -1 stands for the full image dimension; x_ratio and y_ratio replace the
    * setResize scale for this call only.
    */
   public void drawImage(Image img, int dx, int dy, int sx, int sy, int w, int h, int rot, float x_ratio,
         float y_ratio) {
      drawImage(img, dx, dy, sx, sy, (w == -1) ? img.getWidth() : w, (h == -1) ? img.getHeight() : h, rot, 0f, dx, dy,
            (LEFT | TOP), x_ratio, y_ratio);
   }

   /**
    * The clip is read before the draw and written back after it, so the call leaves clipRect as it
    * found it.
    */
   public void drawImage(Image img, int dx, int dy, int sx, int sy, int w, int h, int rot, int anchor) {
      if (img != null)
      {
         int x = getClipX();
         int y = getClipY();
         int w1 = getClipWidth();
         int h1 = getClipHeight();
         drawRegion(img, sx, sy, w, h, rot, dx, dy, anchor);
         setClip(x, y, w1, h1);
      }
   }

   public void drawImage(Image img, int dx, int dy, int sx, int sy, int w, int h, int rot) {
      drawImage(img, dx, dy, sx, sy, w, h, rot, (LEFT | TOP));

   }

   public void drawRGB(int[] RGB, int off, int scansize, int x, int y, int w, int h) {
      Debug.write_log("Unsupported drawRGB");
   }

   public void drawRGB(int[] RGB, int off, int scansize, int x, int y, int w, int h, boolean bool) {
      Debug.write_log("Unsupported drawRGB");
   }

   /**
    * Extracts one byte of the packed ARGB color; for 0xFF336699 red is 0x33, green 0x66 and blue
    * 0x99.
    */
   public int getRedComponent() {
      return (paint.getColor() >> 16) & 0xff;
   }

   public int getGreenComponent() {
      return (paint.getColor() >> 8) & 0xff;
   }

   public int getBlueComponent() {
      return paint.getColor() & 0xff;
   }

   public static final int Default_Brightness = 0;

   /**
    * The values 1, 2 and 3 match the flip cases of the transform switch in drawImage; values 4 to
    * 7 in that switch combine a turn with a mirror.
    */
   public static final int FLIP_HORIZONTAL = (1 << 1);
   public static final int FLIP_VERTICAL = (1 << 0);
   public static final int FLIP_HV = (FLIP_VERTICAL | FLIP_HORIZONTAL);
   /**
    * Anchor flags are separate bits and are combined with |, e.g. HCENTER | VCENTER.
    */
   public static final int HCENTER = 1;
   public static final int VCENTER = 8;
   public static final int LEFT = 2;
   public static final int RIGHT = 4;
   public static final int TOP = 16;
   public static final int BOTTOM = 32;
   public static final int NORMAL = 0;

   public static final PorterDuff.Mode MaskMode_SrcIn = PorterDuff.Mode.SRC_IN;
   public static final PorterDuff.Mode MaskMode_SrcOut = PorterDuff.Mode.SRC_OUT;
   public static final PorterDuff.Mode MaskMode_SrcATop = PorterDuff.Mode.SRC_ATOP;
   public static final PorterDuff.Mode MaskMode_DstIn = PorterDuff.Mode.DST_IN;
   public static final PorterDuff.Mode MaskMode_DstOut = PorterDuff.Mode.DST_OUT;
   public static final PorterDuff.Mode MaskMode_DstATop = PorterDuff.Mode.DST_ATOP;
   public static final PorterDuff.Mode MaskMode_Xor = PorterDuff.Mode.XOR;
   public static final PorterDuff.Mode MaskMode_Lighten = PorterDuff.Mode.LIGHTEN;

   public static final PorterDuff.Mode MaskMode_Reset = null;

   /**
    * Anchor shifts here use the whole image size and then draw with anchor 0, so they are not
    * applied twice. A 64x32 image at (100,50) with HCENTER | VCENTER is drawn from (68,34).
    * Setting both HCENTER and RIGHT subtracts one and a half widths.
    */
   public void drawImage(Image img, int dx, int dy, int anchor) {

      if ((anchor & HCENTER) != 0) {
         dx = dx - (img.getWidth() >> 1);
      }

      if ((anchor & VCENTER) != 0) {
         dy = dy - (img.getHeight() >> 1);
      }

      if ((anchor & BOTTOM) != 0) {
         dy = dy - img.getHeight();
      }

      if ((anchor & RIGHT) != 0) {
         dx = dx - img.getWidth();
      }

      drawImage(img, dx, dy);
   }

   /**
    * The rectangle stays in design units until after it is clipped. Rect.intersect shrinks r in
    * place, and a rectangle wholly outside the clip draws nothing.
    */
   public void fillRect(int x, int y, int w, int h) {
      if (GLES20Renderer.skip)
         return;

      Rect r = new Rect(x, y, x + w, y + h);

      int color = paint.getColor();

      if (r.intersect(clipRect)) {
         // An opaque fill covering the whole frame buffer becomes a clear call. The test compares
         // the clipped rectangle, scaled to render pixels as the fill would be, against the
         // buffer's size.
         if ((color >>> 24) == 0xFF && r.left == 0 && r.top == 0
               && (int) GLES20Renderer.getScaledX(r.right) == frameBuffer.getWidth()
               && (int) GLES20Renderer.getScaledY(r.bottom) == frameBuffer.getHeight()) {
            frameBuffer.clear(paint.getColor());
         } else
            frameBuffer.fillRect(GLES20Renderer.getScaledX(r.left), GLES20Renderer.getScaledY(r.top), GLES20Renderer
                  .getScaledX(r.width()), GLES20Renderer.getScaledY(r.height()), color);
      }
   }

   /**
    * The outline spans x to x+w and y to y+h, so it covers w+1 by h+1 positions.
    */
   public void drawRect(int x, int y, int w, int h) {
      drawLine(x, y, x + w, y);
      drawLine(x, y, x, y + h);
      drawLine(x + w, y, x + w, y + h);
      drawLine(x, y + h, x + w, y + h);
   }

   /**
    * Only the end points are scaled; the line is not tested against clipRect here.
    */
   public void drawLine(int x, int y, int x1, int y1) {
      if (GLES20Renderer.skip)
         return;
      frameBuffer.drawLine(GLES20Renderer.getScaledX(x), GLES20Renderer.getScaledY(y), GLES20Renderer.getScaledX(x1),
            GLES20Renderer.getScaledY(y1), paint.getColor());
   }

   /**
    * The three vertices are scaled one by one and filled as a three-point polygon.
    */
   public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
      if (GLES20Renderer.skip)
         return;

      float[] x = new float[3];
      float[] y = new float[3];
      x[0] = GLES20Renderer.getScaledX(x1);
      y[0] = GLES20Renderer.getScaledY(y1);

      x[1] = GLES20Renderer.getScaledX(x2);
      y[1] = GLES20Renderer.getScaledY(y2);

      x[2] = GLES20Renderer.getScaledX(x3);
      y[2] = GLES20Renderer.getScaledY(y3);

      frameBuffer.fillPolygon(x, y, 0, 3, paint.getColor());
      Debug.write_log("Unsupported fillTriangle");
   }

   public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
      drawLine(x1, y1, x2, y2);
      drawLine(x3, y3, x2, y2);
      drawLine(x1, y1, x3, y3);
   }

   /**
    * Reads pLen points from index pOffset, so both arrays need at least pOffset + pLen entries or
    * indexing throws.
    */
   public void fillPolygon(int xPoints[], int yPoints[], int pOffset, int pLen) {
      if (GLES20Renderer.skip)
         return;

      float[] x = new float[pLen];
      float[] y = new float[pLen];
      for (int i = 0; i < pLen; i++) {
         x[i] = GLES20Renderer.getScaledX(xPoints[pOffset + i]);
         y[i] = GLES20Renderer.getScaledY(yPoints[pOffset + i]);
      }
      frameBuffer.fillPolygon(x, y, 0, pLen, paint.getColor());
   }

   public void fillPolygon(int[] xPoints, int[] yPoints) {
      fillPolygon(xPoints, yPoints, 0, xPoints.length);
   }

   /**
    * Fills a triangle row by row: each row starts one unit further left and is two units longer,
    * so every row stays centred on the first x. With w 4 and h 10 the loop draws three rows of
    * length 0, 2 and 4, stopping as soon as i passes w or j passes h.
    */
   public void fillTriangle(int x, int y, int w, int h, int directTriangle) {
      int i = 0;
      int j = 0;

      // direction 2 draws the triangle upwards from the tip
      int directDraw = 1;
      if (directTriangle == 2)
         directDraw = -1;

      while (i <= w && j <= h) {
         drawLine(x, y, x + i, y);
         x--;
         y += directDraw;
         i += 2;
         j += 1;
      }
   }

   Canvas canvas;

   /**
    * mImage is set only by the Image constructor, so width and height are available only for an
    * image's graphics.
    */
   public int getWidth() {
      return mImage.getWidth();
   }

   public int getHeight() {
      return mImage.getHeight();
   }

   protected void setClip(Rect r) {
      setClip(r.left, r.top, r.width(), r.height());
   }

   /**
    * Replaces the clip outright instead of intersecting it; use clipRect to narrow the current
    * clip.
    */
   public void setClip(int x, int y, int w, int h) {
      clipRect.set(x, y, x + w, y + h);
   }

   public void saveClip() {
      saveClipRect.set(clipRect);
   }

   /**
    * Both constructors store the starting clip as the saved clip, so resetClip without an earlier
    * saveClip returns to the full image or screen.
    */
   public void resetClip() {
      setClip(saveClipRect);
   }

   public int getClipX() {
      return clipRect.left;
      
   }

   public int getClipY() {
      return clipRect.top;

   }

   public int getClipWidth() {
      return clipRect.width();
   }

   public int getClipHeight() {
      return clipRect.height();
   }

   public void setFont(Font f) {
   }

   public void translate(int x, int y) {
      Debug.write_log("Unsupported translate");
   }

   protected void translate_viewport(int x, int y) {
      viewport_offsetX = x;
      viewport_offsetY = y;
      translate(0, 0);
   }

   public int getTranslateX() {
      return offsetX;
   }

   public int getTranslateY() {
      return offsetY;
   }

   /**
    * The corner radii are ignored; the plain rectangle outline is drawn.
    */
   public void drawRoundRect(int x, int y, int w, int h, int rx, int ry) {
      drawRect(x, y, w, h);
   }

   /**
    * The corner radii are ignored; the plain rectangle is filled.
    */
   public void fillRoundRect(int x, int y, int w, int h, int rx, int ry) {
      fillRect(x, y, w, h);
   }

   /**
    * Clears with the current paint color, alpha included.
    */
   public void clear() {
      if (GLES20Renderer.skip)
         return;
      frameBuffer.clear(getColor());
   }

   /**
    * Draws without rotation and with the rotation centre at the destination; the scale comes from
    * setResize.
    */
   public void drawRegion(Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest,
         int anchor) {
      drawImage(img, x_dest, y_dest, x_src, y_src, width, height, transform, 0f,
            x_dest, y_dest, anchor);
   }

   /**
    * Maps a source rectangle in image coordinates onto the texture that holds the image and queues
    * one quad. dx and dy are the rotation centre on screen, and centerx and centery are the same
    * point in source coordinates.
    */
   public void glDraw(Image img, int dx, int dy, int sx, int sy, int sw, int sh, int centerx, int centery, float scalex,
         float scaley, float angle) {

      // A virtual texture holds the image as a frame inside a larger texture; the frame for
      // splittedFrameIndex gives its position and whether it is stored turned.
      if (img.virtualTextureInfo != null) {
         Rect frame = img.getVirtualFrame(splittedFrameIndex);
         boolean rotated = img.getVirtualFrameRotation(splittedFrameIndex);
         FrameData fd = null;

         // splittedFrameIndex is set by drawImage just before this call and is -1 when no frame
         // data applies.
         if (splittedFrameIndex >= 0) {
            fd = Image.splittedFrameData[splittedFrameIndex];
            // The source is cut to the trimmed area of the frame and then made relative to the
            // original frame origin. For example, with trimmed.left 5 and original.left 0, a
            // source x of 0 becomes 5.
            Rect r = new Rect(sx, sy, sx + sw, sy + sh);
            r.intersect(fd.trimmed);

            sx = r.left;
            sy = r.top;
            sw = r.width();
            sh = r.height();

            sx -= fd.original.left;
            sy -= fd.original.top;

            centerx -= fd.original.left;
            centery -= fd.original.top;
         }

         // A turned frame lies on its side in the texture, so a source point (sx,sy) moves to (ox
         // - sy - sh, oy + sx) measured from the frame's top right. With frame.right 200,
         // frame.top 10, sx 4, sy 6 and sh 20, the source origin becomes (174,14).
         if (rotated) {
            int ox = frame.right;
            int oy = frame.top;

            if (fd != null) {
               ox += (fd.trimmed.top - fd.original.top);
               oy -= (fd.trimmed.left - fd.original.left);
            }

            // Taking 90 degrees off the angle turns the sideways frame back upright when drawn.
            angle -= 90;
            int nsx = ox - sy - sh;
            int nsy = oy + sx;
            int ncx = ox - centery;
            int ncy = oy + centerx;

            sx = nsx;
            sy = nsy;
            centerx = ncx;
            centery = ncy;

            int tmp = sw;
            sw = sh;
            sh = tmp;

            // The axes swap, so the scales swap too, and the design-to-render distortion factor is
            // moved across with them.
            float tmpscale = scalex;
            scalex = scaley / GLES20Renderer.getDesignToRenderScaleDistortion();
            scaley = tmpscale * GLES20Renderer.getDesignToRenderScaleDistortion();
         } else {
            // An upright frame is only offset by the frame origin, less the part trimmed from its
            // top left.
            int ox = frame.left;
            int oy = frame.top;
            if (fd != null) {
               ox -= (fd.trimmed.left - fd.original.left);
               oy -= (fd.trimmed.top - fd.original.top);
            }
            sx += ox;
            sy += oy;
            centerx += ox;
            centery += oy;
         }
      }

      // The destination is always scaled to render pixels.
      float ndx = GLES20Renderer.getScaledX(dx);
      float ndy = GLES20Renderer.getScaledY(dy);

      float nsx;
      float nsy;
      float nsw;
      float nsh;
      float ncx;
      float ncy;
      float nscx;
      float nscy;

      // An image drawn at render size keeps its source rectangle and takes the render scale in the
      // quad scale. An image that needs design scaling has its source rectangle and centre scaled
      // instead, so the render scale is applied exactly once either way.
      if (!img.needScaleFromDesignSize) {
         nsx = sx;
         nsy = sy;
         nsw = sw;
         nsh = sh;
         ncx = centerx;
         ncy = centery;

         nscx = GLES20Renderer.getScaledX(scalex);
         nscy = GLES20Renderer.getScaledY(scaley);
      } else {
         nsx = GLES20Renderer.getScaledX(sx);
         nsy = GLES20Renderer.getScaledY(sy);
         nsw = GLES20Renderer.getScaledX(sw);
         nsh = GLES20Renderer.getScaledY(sh);
         ncx = GLES20Renderer.getScaledX(centerx);
         ncy = GLES20Renderer.getScaledY(centery);
         nscx = scalex;
         nscy = scaley;
      }

      // The texture is stored scaled by wholeScale, so texture coordinates are divided and the
      // quad scale multiplied. With wholeScale 2, a source x of 100 becomes 50 and a scale of 1
      // becomes 2, so the size on screen is unchanged.
      float tmpscale = img.texture.wholeScale;
      nsx /= tmpscale;
      nsy /= tmpscale;
      nsw /= tmpscale;
      nsh /= tmpscale;
      ncx /= tmpscale;
      ncy /= tmpscale;

      nscx *= tmpscale;
      nscy *= tmpscale;

      // With no effect, opacity is the paint alpha over 255, so 128 gives about 0.502. An effect
      // value outside the three cases draws nothing.
      switch (effect) {
      case EFFECT_NONE:
         frameBuffer.drawQuad(img.texture, ndx, ndy, nsx, nsy, nsw, nsh, ncx, ncy, nscx, nscy, -angle, (paint.getColor()
               >>> 24) / 255.0f);
         break;
      case EFFECT_SCREEN:
      case EFFECT_GOLDEN:
         // The effect value indexes effectShader, so it must stay within 0..2. Effect draws use
         // full opacity whatever the paint alpha is. The golden effect has no background image.
         frameBuffer.drawQuadEffect(effectShader[effect], img.texture,
               effectBackgroundImg == null ? null : effectBackgroundImg.texture, ndx, ndy, nsx, nsy,
               nsw, nsh, ncx, ncy, nscx, nscy, -angle, 1.0f);
         break;
      }
   }

   /**
    * The source is img's own frame buffer; x and y are passed on without scaling here.
    */
   public void drawGrid(Image img, Grid grid, int x, int y) {
      if (GLES20Renderer.skip)
         return;
      frameBuffer.drawGrid(img.getGraphics().frameBuffer, grid, x, y);
   }

   /**
    * The golden effect stays set after this call and applies to later image draws until setEffect
    * or resetEffect changes it.
    */
   public void drawGolden(Image img, int x, int y) {
      if (GLES20Renderer.skip)
         return;
      frameBuffer.setTextColor(getColor());
      setEffect(EFFECT_GOLDEN, null);
      drawImage(img, x, y);
   }

   /**
    * The scale used is the one last set by setResize, which is 1 by default.
    */
   public void drawImage(Image img, int x_dest, int y_dest, int x_src, int y_src, int width, int height, int transform,
         float angle, int angle_centerx, int angle_centery, int anchor) {
      drawImage(img, x_dest, y_dest, x_src, y_src, width, height, transform, angle, angle_centerx, angle_centery,
            anchor, m_sizeX, m_sizeY);
   }

   private float m_sizeX = 1f;
   private float m_sizeY = 1f;
   private Rect clipRect = new Rect();
   private Rect saveClipRect = new Rect();
   ColorMatrixColorFilter m_ColorFilter = null;
   ColorMatrix m_ColorMatrix = null;
   Rect srcRect = new Rect();
   /**
    * Holds the frame index found by the current drawImage; it is only valid from the point
    * drawImage sets it until the glDraw that drawImage calls.
    */
   int splittedFrameIndex;

   /**
    * Main image path: find the frame data, normalise and check the size, apply the anchor, clip
    * unrotated draws, turn the transform code into scales, offsets and an angle, then call glDraw.
    */
   public void drawImage(Image img, int x_dest, int y_dest, int x_src, int y_src, int width, int height, int transform,
         float angle, int angle_centerx, int angle_centery, int anchor, float scalex, float scaley) {

      if (GLES20Renderer.skip)
         return;

      splittedFrameIndex = -1;
      // The lookup key comes from the source rectangle; stored values are one-based, so a stored 0
      // yields -1, meaning no frame.
      if (img.frameDataArray != null) {
         srcRect.set(x_src, y_src, x_src + width, y_src + height);
         int key = Image.getRectKey(srcRect);
         splittedFrameIndex = img.frameDataArray.get(key) - 1;
      }

      if (width == -1) {
         width = img.getWidth();
      }

      if (height == -1) {
         height = img.getHeight();
      }

      int rx_dest = x_dest;
      int ry_dest = y_dest;

      int rx, ry;

      // A source that starts outside the image, or a negative size, draws nothing; larger sizes
      // are cut to the image size.
      if (x_src >= img.getWidth() || y_src >= img.getHeight() || width < 0 || height < 0)
         return;

      if (width > img.getWidth()) {
         width = img.getWidth();
      }

      if (height > img.getHeight()) {
         height = img.getHeight();
      }

      rx_dest = x_dest;
      ry_dest = y_dest;
      // VCENTER wins over BOTTOM and RIGHT wins over HCENTER; a width of 50 anchored RIGHT at x
      // 200 starts at 150.
      if ((anchor & VCENTER) != 0) ry_dest -= height / 2;
      else if ((anchor & BOTTOM) != 0) ry_dest -= height;

      if ((anchor & RIGHT) != 0) rx_dest -= width;
      else if ((anchor & HCENTER) != 0) rx_dest -= width / 2;

      rx = rx_dest;
      ry = ry_dest;

      // unrotated images are clipped against the clip rectangle before drawing
      if (angle == 0) {
         int nleft = rx_dest;
         int ntop = ry_dest;
         // The drawn extent includes the scale: a width of 40 at scalex 1.5 reaches 60 units to
         // the right.
         int nright = (int) (rx_dest + width * scalex);
         int nbottom = (int) (ry_dest + height * scaley);

         clippingRect = new Rect();
         clippingRect.set(nleft, ntop, nright, nbottom);
         clippedOffset.setEmpty();

         if (!clippingRect.intersect(clipRect)) {
            return;
         }

         // Clipping on the left skips source pixels in proportion to the scale. With nleft 10, a
         // clip left of 40 and scalex 2, 15 source pixels are skipped, the draw starts at 40 and
         // the rotation centre moves by 30.
         if (nleft < clippingRect.left) {
            clippedOffset.left = (int) ((clippingRect.left - nleft) / scalex);
            x_src += clippedOffset.left;
            rx = clippingRect.left;

            angle_centerx += clippingRect.left - nleft;
         }

         if (ntop < clippingRect.top) {
            clippedOffset.top = (int) ((clippingRect.top - ntop) / scaley);
            y_src += clippedOffset.top;
            ry = clippingRect.top;

            angle_centery += clippingRect.top - ntop;
         }

         int oldw = width;
         int oldh = height;
         // The remaining source size is the clipped destination size divided by the scale, with
         // the fraction truncated.
         width = (int) ((clippingRect.width()) / scalex);
         height = (int) ((clippingRect.height()) / scaley);

         // clippedOffset records how many source pixels were cut from each side; right and bottom
         // are what is left after the kept size and the left or top cut.
         clippedOffset.right = oldw - width - clippedOffset.left;
         clippedOffset.bottom = oldh - height - clippedOffset.top;
      }

      int iy = 0;
      int ix = 0;
      int ay = angle_centery;
      int ax = angle_centerx;

      // Cases 1 to 3 mirror by negating a scale and shifting the drawn origin by the width or
      // height; cases 4 to 7 add a turn of 90 or 270 degrees, with or without a mirror.
      switch (transform) {
      case 0:
         break;

      case FLIP_VERTICAL:
         ay = ry + (y_dest - angle_centery);
         iy = -height;
         scaley = -scaley;
         break;

      case FLIP_HORIZONTAL:
         ax = rx + (x_dest - angle_centerx);
         ix = -width;
         scalex = -scalex;
         break;

      case FLIP_HV:
         ax = rx + (x_dest - angle_centerx);
         ay = ry + (y_dest - angle_centery);
         ix = -width;
         iy = -height;
         scalex = -scalex;
         scaley = -scaley;
         break;

      case 4:
         scalex = -scalex;
         angle += 270.0f;
         break;

      case 5:
         iy = height;
         angle += 90.0f;
         break;

      case 6:
         ix = width;
         angle += 270.0f;
         break;

      case 7:
         scalex = -scalex;
         ix = width;
         iy = height;
         angle += 90.0f;
         break;
      }

      // The centre passed in source terms is x_src plus the distance from the drawn origin rx+ix
      // to the centre ax. With x_src 0, rx 100, ix 0 and ax 110, the centre is 10.
      glDraw(img, angle_centerx, angle_centery, x_src, y_src, width, height, x_src + ax - (rx + ix),
            y_src + ay - (ry + iy), scalex, scaley, angle);
   }   

   /**
    * An empty intersection sets the clip to all zeros, so every later clipped draw is rejected
    * until the clip is set again.
    */
   public void clipRect(int x, int y, int w, int h) {
      Rect rect = new Rect(x, y, x + w, y + h);
      if (!clipRect.intersect(rect)) clipRect.set(0,0,0,0);
      setClip(clipRect);
   }

   /**
    * The ratios persist and scale every later draw that does not pass its own ratios.
    */
   public void setResize(float x_ratio, float y_ratio) {
      m_sizeX = x_ratio;
      m_sizeY = y_ratio;
   }

   public void setXfermode(PorterDuff.Mode mode) {
   }

   /**
    * The paint alpha becomes the opacity of plain image quads in glDraw; any value other than 255
    * raises the frame buffer's quad complexity, and 255 lowers it again.
    */
   public void setAlpha(int alpha) {
      if (GLES20Renderer.skip)
         return;
      paint.setAlpha(alpha);
      if (alpha != 255)
         frameBuffer.raiseQuadComplexity(FrameBuffer.QUADCOMPLEXITY_ALPHA);
      else
         frameBuffer.lowerQuadComplexity(FrameBuffer.QUADCOMPLEXITY_ALPHA, FrameBuffer.QUADCOMPLEXITY_NONE);
   }

   public static final int EFFECT_NONE = 0;
   public static final int EFFECT_SCREEN = 1;
   public static final int EFFECT_GOLDEN = 2;

   /**
    * One entry per EFFECT_ constant, in the same order.
    */
   static int[] effectShader = { 0, 8, 13 };
   int effect = EFFECT_NONE;
   Image effectBackgroundImg;

   /**
    * The image is used only as the background of the screen effect; the effect persists until
    * changed or reset.
    */
   public void setEffect(int effect, Image img) {
      this.effect = effect;
      effectBackgroundImg = img;
   }

   /**
    * The identity matrix is sent both as color matrix and as brightness, and the paint returns to
    * opaque black.
    */
   public void resetEffect() {
      if (GLES20Renderer.skip)
         return;
      m_ColorMatrix.reset();
      effect = EFFECT_NONE;
      frameBuffer.resetQuadComplexity();
      frameBuffer.setColorMatrix(m_ColorMatrix);
      frameBuffer.setBrightness(m_ColorMatrix);
      paint.setColor(0xFF000000);
   }

   /**
    * The gray matrix is sent directly rather than folded into m_ColorMatrix, so a later
    * setColorChange sends m_ColorMatrix without it.
    */
   public void setGray() {
      if (GLES20Renderer.skip)
         return;
      ColorMatrix cm = new ColorMatrix();
      cm.setSaturation(0);
      frameBuffer.raiseQuadComplexity(FrameBuffer.QUADCOMPLEXITY_COLORMATRIX);
      frameBuffer.setColorMatrix(cm);
   }

   /**
    * colorID 0, 1 or 2 selects the axis for ColorMatrix.setRotate, and percent is passed as that
    * call's angle. -1 turns all three, and any other ID returns with nothing changed. Changes
    * build up in m_ColorMatrix until resetEffect.
    */
   public void setColorChange(int colorID, int percent) {
      if (GLES20Renderer.skip)
         return;
      ColorMatrix cm = new ColorMatrix();

      switch (colorID) {
      case -1:
         // setRotate replaces the whole matrix, so the green and blue turns are concatenated.
         cm.setRotate(0, percent);
         ColorMatrix axis = new ColorMatrix();
         axis.setRotate(1, percent);
         cm.postConcat(axis);
         axis.setRotate(2, percent);
         cm.postConcat(axis);
         break;
      case 0:
      case 1:
      case 2:
         cm.setRotate(colorID, percent);
         break;
      default:
         return;
      }
      m_ColorMatrix.postConcat(cm);
      frameBuffer.raiseQuadComplexity(FrameBuffer.QUADCOMPLEXITY_COLORMATRIX);
      frameBuffer.setColorMatrix(m_ColorMatrix);
   }

   /**
    * The level is clamped to -255..255 and divided by 255, so 128 becomes about 0.502. That value
    * goes into the offset column of the red, green and blue rows, leaving alpha alone, and builds
    * up in m_ColorMatrix like the color changes.
    */
   public void setBrightness(float level) {
      if (GLES20Renderer.skip)
         return;

      if (level < -255) {
         level = -255;
      }
      if (level > 255) {
         level = 255;
      }
      level /= 255;

      ColorMatrix m_BrightnessMatrix = new ColorMatrix();
      m_BrightnessMatrix.set(new float[] { 1, 0, 0, 0, level, 0, 1, 0, 0, level, 0, 0, 1, 0, level, 0, 0, 0, 1, 0 });
      m_ColorMatrix.postConcat(m_BrightnessMatrix);

      frameBuffer.raiseQuadComplexity(FrameBuffer.QUADCOMPLEXITY_COLORMATRIX);
      frameBuffer.setBrightness(m_ColorMatrix);

   }

   public long[] getTimes() {
      return frameBuffer.getTimes();
   }

   public void flush() {
      if (GLES20Renderer.skip)
         return;
      frameBuffer.render();
   }

   /**
    * This releases an image's own frame buffer when the object is collected.
    */
   @Override
   protected void finalize() throws Throwable {
      super.finalize();
      // Only an image's own frame buffer is released; a screen graphics shares the render buffer.
      if (frameBuffer != null && mImage != null)
         frameBuffer.release();
      bmp = null;
      paint = null;
      canvas = null;
      mImage = null;
      m_ColorMatrix = null;
      m_ColorFilter = null;
      clipRect = null;
      frameBuffer = null;
      Debug.write_log(103, "Graphics free =" + imgName);
   }

   Paint paint;
   public FrameBuffer frameBuffer;


   Rect clippedOffset = new Rect();
   Rect clippingRect = new Rect();

   private String imgName;
    private int viewport_offsetX;
    private int viewport_offsetY;
    private int offsetX;
    private int offsetY;
    private Bitmap bmp = null;
    private Image mImage;

   /**
    * frameBuffer stays null here, so drawing calls that reach it need one assigned first; the clip
    * covers the whole screen.
    */
   Graphics() {
      paint = new Paint();
      frameBuffer = null;
      bmp = null;
      mImage = null;
      clipRect.set(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
      saveClipRect.set(clipRect);
      offsetY = 0;
      offsetX = 0;
      viewport_offsetY = 0;
      viewport_offsetX = 0;
      m_ColorMatrix = new ColorMatrix();
   }

   /**
    * An image that needs design scaling gets a frame buffer in render pixels, while its clip stays
    * in design units. An exception is printed, and the object keeps whatever fields were set
    * before it.
    */
   Graphics(Image im) {
      try {
         paint = new Paint();
         if (im != null) {
            int w = im.getWidth();
            int h = im.getHeight();

            if (im.needScaleFromDesignSize) {
               w = (int) GLES20Renderer.getScaledX(w);
               h = (int) GLES20Renderer.getScaledY(h);
            }

            frameBuffer = FrameBufferManager.createFrameBuffer(w, h, Texture.Type.RGBA);

            mImage = im;
            clipRect.set(0, 0, im.getWidth(), im.getHeight());
         } else {
            frameBuffer = FrameBufferManager.getRenderBuffer();
            bmp = null;
            mImage = null;
            clipRect.set(0, 0, Manager.SCREEN_WIDTH, Manager.SCREEN_HEIGHT);
         }
         saveClipRect.set(clipRect);
         offsetY = 0;
         offsetX = 0;
         viewport_offsetY = 0;
         viewport_offsetX = 0;

         m_ColorMatrix = new ColorMatrix();

      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }
}

/*
 * Caches glyphs of one bold sans font in an alpha texture atlas held by a frame buffer, so text
 * can be drawn from texture regions. addString dedupes a string's chars, draws the chars not yet
 * cached into a one-row bitmap strip, uploads each run with glTexSubImage2D and records a CharPos
 * per char, which getCharPos later looks up. A circular list anchored at header keeps cached chars
 * in most-recently-used order. When the atlas has no room for another row, the least recent
 * quarter is dropped and the rest are drawn again into a fresh frame buffer. createResource must
 * run before addString draws, and again after releaseResource.
 */
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.util.SparseIntArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

class FontCache {
    char[] uniqChars;
    char[] newChars;
    int[] newCharsWidth;
    int charHeight;
    int charBaseline;
    int fontSize;
    /**
     * Capacity of the three scratch arrays after allocChars, then reused as the count of distinct
     * chars found by getUniqChars.
     */
    int uniqCharsLength;

    /**
     * Maps a char to its index in charList; both are cleared together so the indices stay aligned.
     */
    private SparseIntArray charMap = new SparseIntArray();
    private ArrayList<CharPos> charList = new ArrayList<CharPos>();
    /**
     * Sentinel of the circular LRU list: header.next is the most recently used char, header.prev
     * the least.
     */
    private CharPos header = new CharPos();
    private Paint paint;
    private FrameBuffer cacheBuffer;
    private Canvas canvas;
    private Point currentPos;
    private Bitmap bitmap;
    private int lineBitmapHeight;
    private byte[] lineData;
    private ByteBuffer linePixelsBuffer;
    private int lineDataSize;
    private int textureHeight;
    private int textureWidth;

    private byte[] updateData;
    private ByteBuffer updateCacheBuffer;

    private int maxTextureHeight;

    SparseIntArray uniqCharArray;
    StringBuilder remainsString = new StringBuilder();

    FontCache(int fontSize) {
        init(fontSize, 1024, 1024);
    }

    FontCache(int fontSize, int textureWidth, int maxTextureHeight) {
        init(fontSize, textureWidth, maxTextureHeight);
    }

    Texture getTexture() {
        return cacheBuffer.getBufferTexture();
    }

    /**
     * Returns null for a char that was never cached or was evicted; a returned position holds only
     * until an eviction rebuilds the atlas.
     */
    CharPos getCharPos(char ch) {
        int index = charMap.get(ch, -1);
        return (index >= 0) ? charList.get(index) : null;
    }

    /**
     * After this, createResource must run before drawing again, since addString draws through the
     * canvas of the recycled bitmap; the frame buffer is recreated lazily by addString.
     */
    void releaseResource() {
        charList.clear();
        charMap.clear();

        bitmap.recycle();
        canvas = null;

        if (cacheBuffer != null) {
            cacheBuffer.release();
            cacheBuffer = null;
        }
    }

    void createResource() {
        // One row strip, textureWidth wide and lineBitmapHeight tall, at one byte per pixel, so
        // its pixels fill lineData exactly.
        bitmap = Bitmap.createBitmap(textureWidth, lineBitmapHeight, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(bitmap);
    }

    private void init(int fontSize, int textureWidth, int maxTextureHeight) {

        this.fontSize = fontSize;
        this.maxTextureHeight = maxTextureHeight;
        this.textureWidth = textureWidth;

        paint = new Paint();

        Typeface font = Typeface.create("sans", Typeface.BOLD);
        paint.setTypeface(font);

        paint.setTextSize(fontSize);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        Paint.FontMetrics fm = paint.getFontMetrics();

        // ascent is negative, so descent minus ascent is the glyph height and minus ascent the
        // baseline offset from the row top; e.g. ascent -20.4 and descent 5.3 give charHeight 26
        // and charBaseline 20.
        charHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        charBaseline = (int) -fm.ascent;

        lineBitmapHeight = TextureManager.ceilPowerOf2(charHeight);

        textureHeight = this.maxTextureHeight;

        // updateData has the same size because each upload is at most one full strip.
        lineDataSize = lineBitmapHeight * textureWidth;

        lineData = new byte[lineDataSize];
        updateData = new byte[lineDataSize];
        linePixelsBuffer = ByteBuffer.wrap(lineData, 0, lineDataSize);
        updateCacheBuffer = ByteBuffer.wrap(updateData, 0, lineDataSize);
        currentPos = new Point(0, 0);

        uniqCharArray = new SparseIntArray();

        allocChars(100);
    }

    private void allocChars(int length) {
        uniqCharsLength = length;
        uniqChars = new char[uniqCharsLength];
        newChars = new char[uniqCharsLength];
        newCharsWidth = new int[uniqCharsLength];
    }

    /**
     * SparseIntArray keeps its keys sorted, so uniqChars gets each distinct char once, in
     * ascending order; e.g. "hello" yields e, h, l, o and a count of 4.
     */
    private void getUniqChars(String s) {

        uniqCharArray.clear();
        char[] chars = s.toCharArray();

        for (char c : chars) {
            uniqCharArray.put(c, 0);
        }

        if (uniqCharArray.size() > uniqCharsLength) {
            allocChars(uniqCharArray.size());
        }

        uniqCharsLength = uniqCharArray.size();

        for (int i = 0; i < uniqCharsLength; ++i) {
            uniqChars[i] = (char) uniqCharArray.keyAt(i);
        }
    }

    /**
     * Keeps the most recently used (1 - rate) share of cached chars and draws them again from the
     * top-left of a new frame buffer; e.g. 100 cached chars at rate 0.25 keep the first 75 reached
     * from header.next.
     */
    private void removeLRUChars(float rate) {

        rate = 1.0f - rate;
        int nextPos = (int) (charList.size() * rate);

        CharPos p = header.next;

        remainsString.delete(0, remainsString.length());

        for (int i = 0; i < nextPos; ++i) {
            CharPos next = p.next;
            remainsString.append(p.ch);
            p = next;
        }

        charList.clear();
        charMap.clear();
        cacheBuffer.release();
        cacheBuffer = FrameBufferManager.createFrameBuffer(textureWidth, textureHeight, Texture.Type.ALPHA);
        currentPos = new Point(0, 0);
        // Empties the LRU list so the re-added chars are linked in afresh.
        header.next = header.prev = header;

        // Passes no frame buffer, so re-adding the survivors never triggers a render. The nested
        // call refills uniqChars, so the chars of the string being added are put back after it.
        char[] chars = Arrays.copyOf(uniqChars, uniqCharsLength);
        addString(null, remainsString.toString());
        System.arraycopy(chars, 0, uniqChars, 0, chars.length);
        uniqCharsLength = chars.length;
    }

    // Move to the next line, growing the texture if needed; false when the texture is full
    private boolean moveToNextLine() {
        // Rows advance by charHeight, and a row fits only if its bottom stays below textureHeight;
        // e.g. with charHeight 26 and height 1024 the last row starts at y 988.
        currentPos.set(0, currentPos.y + charHeight);

        if (currentPos.y + charHeight >= textureHeight) {

            if (textureHeight >= maxTextureHeight) {
                return false;
            }

            int newHeight = Math.min(textureHeight * 2, maxTextureHeight);
            FrameBuffer newCb = FrameBufferManager.createFrameBuffer(textureWidth, newHeight);

            newCb.drawQuad(cacheBuffer.getBufferTexture(), 0.0f, 0.0f);

            cacheBuffer.release();
            cacheBuffer = newCb;
            textureHeight = newHeight;
        }
        return true;
    }

    /**
     * Moves p to the front of the LRU list. A node whose links point to itself is taken as not yet
     * linked and is only inserted; any other node is unlinked from its old place first.
     */
    private void accessCharPos(CharPos p) {

        if (p.next != p && p.prev != p) {
            p.prev.next = p.next;
            p.next.prev = p.prev;
        }

        p.next = header.next;
        p.prev = header;
        header.next.prev = p;
        header.next = p;
    }

    /**
     * Logs the cached chars from most to least recently used.
     */
    void printCharPosList() {
        CharPos p = header.next;
        StringBuffer printbuff = new StringBuffer();
        printbuff.append("List:");

        while (p != header) {
            printbuff.append(p.ch);
            p = p.next;
        }

        Debug.write_log(printbuff.toString());
    }

    /**
     * Each outer pass fills one run of the current row. Cached chars are only moved to the front
     * of the LRU list, while new ones are packed left to right until one no longer fits. The run
     * is then drawn and uploaded, and the char that did not fit is retried on the next row,
     * because i was not advanced. Errors are printed and swallowed, keeping whatever was cached so
     * far.
     */
    void addString(FrameBuffer frameBuffer, String s) {
        try {

            getUniqChars(s);

            int i = 0;
            while (i < uniqCharsLength) {

                boolean needNewLine = false;
                int pos = 0;
                int startx = currentPos.x;

                do {
                    int index = charMap.get(uniqChars[i], -1);

                    // Is in cache
                    if (index >= 0) {
                        accessCharPos(charList.get(index));
                        i++;
                    }
                    else { // Not in cache
                        // Adding 0.9 before truncating rounds the width up unless the fraction is
                        // under 0.1; e.g. 12.2 becomes 13 and 12.05 becomes 12.
                        int w = (int) (paint.measureText(uniqChars, i, 1) + 0.9);

                        needNewLine = (currentPos.x + w <= textureWidth) ? false : true;

                        if (!needNewLine) {
                            newChars[pos] = uniqChars[i];
                             newCharsWidth[pos] = w;
                            currentPos.x += w;

                            pos++;
                            i++;
                        }
                    }

                } while ((i < uniqCharsLength) && !needNewLine);

                // need draw string
                if (currentPos.x != startx) {
                    int w = currentPos.x - startx;

                    bitmap.eraseColor(0);
                    // The run is drawn at x 0 of the strip, so its pixels are the first w columns
                    // of each strip row.
                    canvas.drawText(newChars, 0, pos, 0, charBaseline, paint);
                    bitmap.copyPixelsToBuffer(((Buffer) linePixelsBuffer).position(0));

                    // Copy line bitmap data to update buf
                    for (int h = 0; h < lineBitmapHeight; ++h) {
                        // Packs the w-wide run of each strip row back to back, since
                        // glTexSubImage2D reads a tight block w by lineBitmapHeight; e.g. with w
                        // 40, row h starts at offset 40*h.
                        System.arraycopy(lineData, h * textureWidth, updateData, (h * w), w);
                    }

                    // Create the cache buffer lazily if it does not exist yet
                    if (cacheBuffer == null) {
                        cacheBuffer = FrameBufferManager.createFrameBuffer(textureWidth, textureHeight, Texture.Type.ALPHA);
                    }
                    Texture fontCacheTexture = cacheBuffer.getBufferTexture();

                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fontCacheTexture.id[0]);
                    GLES20Renderer.checkGlError("fontcache:glBindTexture");

                    // Update texture
                    GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, startx,
                            currentPos.y, w, lineBitmapHeight,
                            GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE,
                            ((Buffer) updateCacheBuffer).position(0));
                    GLES20Renderer.checkGlError("fontcache:glTexSubImage2D");

                    int tempx = startx;


                    // Record the chars
                    for (int j = 0; j < pos; ++j) {
                        // x positions accumulate the widths from startx, mirroring how
                        // currentPos.x advanced, and charMap records the index the new CharPos
                        // takes in charList.
                        CharPos cp = new CharPos();
                        cp.ch = newChars[j];
                        cp.x = tempx;
                        cp.y = currentPos.y;
                        cp.width = (short) newCharsWidth[j];

                        tempx += cp.width;

                        charMap.put(cp.ch, charList.size());
                        charList.add(cp);
                        accessCharPos(cp);
                    }

                }

                // With no row left, frameBuffer is rendered before the eviction moves or drops
                // cached chars. The loop then carries on with the char that did not fit.
                if (needNewLine && !moveToNextLine()) {
                    if (null != frameBuffer) {
                        frameBuffer.render();
                    }

                    removeLRUChars(0.25f);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/*
 * Draws a character with the default font, at size 30 and baseline 20, into a 30 by 30 ALPHA_8
 * bitmap. Its pixels are then copied into a byte array so that two renderings can be compared byte
 * for byte.
 */
package kr.ixrotia.ehanja.glyph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;

import kr.ixrotia.ehanja.startup.StartupChecker;
import app.font.FontCache;

public class GlyphRenderer {
	
	public static Bitmap renderText(String hanja) {
		
		Bitmap bmp = Bitmap.createBitmap(30, 30, Bitmap.Config.ALPHA_8);
		Canvas cv = new Canvas(bmp);
        Paint txtPaint = new Paint();
        txtPaint.setTypeface(FontCache.get(StartupChecker.defaultFontName).getTypeface());
        txtPaint.setTextSize(30.0f);
        cv.drawText(hanja, 5f, 20f, txtPaint);
        
        return bmp;
	}
	
	public static byte[] toBytes(Bitmap bitmap) {
		
		// ALPHA_8 stores one byte per pixel, so the buffer holds 900 bytes for a 30 by 30 bitmap.
		int bytes = bitmap.getWidth() * bitmap.getHeight() * 1 ;
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes);
        bitmap.copyPixelsToBuffer(byteBuffer);
        
        return byteBuffer.array();
	}
}

/*
 * Places bitmaps onto white canvases. Each pad method returns its input untouched when the height
 * check already passes; otherwise it draws the input unscaled onto a new bitmap and recycles the
 * input, so callers must use only the returned bitmap afterwards. The decode variants decode bytes
 * through BitmapDecoder and then pad the result.
 */
package kr.ixrotia.ehanja.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import kr.ixrotia.bitmap.BitmapDecoder;
import kr.ixrotia.ehanja.R;

public class BitmapPadUtil {
  /**
   * The canvas is a mutable ARGB_8888 copy of the empty_white drawable, so its size comes from
   * that resource. The input is drawn at the top-left corner.
   */
  public static Bitmap padTo135(Context context, Bitmap bitmap) {
    if (bitmap.getHeight() == 135) {
      return bitmap;
    }

    Bitmap background = BitmapDecoder.decodeResource(context, R.drawable.empty_white);
    Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);

    Canvas canvas = new Canvas(result);
    canvas.drawBitmap(bitmap, null,
        new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight()),
        null);
    bitmap.recycle();

    return result;
  }

  public static Bitmap decodePadTo135(Context context, byte[] array) {
    Bitmap bitmap = BitmapDecoder.decodeByteArray(context, array);
    return padTo135(context, bitmap);
  }

  public static Bitmap padTo100(Context context, Bitmap bitmap) {
    if (bitmap == null || bitmap.getHeight() == 100) {
      return bitmap;
    }

    Bitmap result = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    canvas.drawColor(Color.WHITE);
    // Centres the image horizontally with integer math: a 60-pixel-wide image gets a left edge of
    // 20 and a right edge of 80, and its top stays at 0.
    canvas.drawBitmap(bitmap, null,
        new RectF((100 - bitmap.getWidth()) / 2, 0, bitmap.getWidth() + (100 - bitmap.getWidth()) / 2, bitmap.getHeight()),
        null);
    bitmap.recycle();
    return result;
  }

  public static Bitmap decodePadTo100(Context context, byte[] array) {
    Bitmap bitmap = BitmapDecoder.decodeByteArray(context, array);
    return padTo100(context, bitmap);
  }

  public static Bitmap padTo135x121(Bitmap bitmap) {
    // Bitmaps taller than 121 pixels come back as they are. Shorter ones are placed at the
    // top-left of a 135x121 white canvas.
    if (bitmap.getHeight() > 121) {
      return bitmap;
    }

    Bitmap result = Bitmap.createBitmap(135, 121, Bitmap.Config.ARGB_8888);
    result = Bitmap.createScaledBitmap(result, 135, 121, false);
    Canvas canvas = new Canvas(result);
    canvas.drawColor(Color.WHITE);
    canvas.drawBitmap(bitmap, null,
        new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
        null);
    bitmap.recycle();
    return result;
  }
}

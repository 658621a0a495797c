/*
 * Bitmap helpers. scaleBitmap re-encodes a bitmap as JPEG in memory, reads its size from that
 * stream, and decodes it again with a sample size that shrinks it. toJpegBytes encodes a bitmap as
 * full-quality JPEG bytes.
 */
package com.obrabex.libs.matrixcommon.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight){
        Bitmap result = bitmap;
        // Non-positive limits mean no scaling, and the original bitmap is returned unchanged.
        if ((maxWidth <= 0) || (maxHeight <= 0)) {
            return result;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG round trip at quality 80 lets BitmapFactory read first the size and then
            // the scaled pixels from one stream. Past the early returns, the result is a
            // re-encoded copy even when rScale ends at 1.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            bos.close();

            Options bmOptions = new Options();
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, bmOptions);
            int bmWidth = bmOptions.outWidth;
            int bmHeight = bmOptions.outHeight;

            int maxValue = Math.max(bmWidth, bmHeight);
            int minValue = Math.min(bmWidth, bmHeight);

            if (maxValue >= 1280) { //大于 1280 才进行宽高比例校验，否则不处理
                // Example: a 1000x3000 image has a ratio of 0.33, so it is returned as is.
                if (minValue * 1.0f / maxValue < 0.4f) { //宽高比小于0.4的不处理
                    return result;
                }
            }

            float rScale = 0;
            float widthScale = bmWidth / (float) maxWidth;
            float heightScale = bmHeight / (float) maxHeight;
            // rScale is the larger fit ratio. For a 3000x2000 image fitted into 1000x1000, the
            // ratios are 3.0 and 2.0, so rScale is 3.0.
            rScale = (heightScale > widthScale ? heightScale : widthScale);

            float maxWScale = 0;
            float maxHScale = 0;
            // Large sources get an extra term added: width/768 if the width is over 1024, or
            // height/1280 if the height is over 2048, whichever is bigger. For 3000x2000 the width
            // term is about 3.91, so rScale becomes about 6.91.
            if (bmOptions.outWidth > 1024) {
                maxWScale = (float)bmOptions.outWidth / 768.0f;
            }
            if (bmOptions.outHeight > 2048) {
                maxHScale = (float)bmOptions.outHeight / 1280.0f;
            }
            maxWScale = maxWScale > maxHScale ? maxWScale : maxHScale;
            rScale += maxWScale;
            rScale = rScale <= 1.0f ? 1.0f : rScale; // 不会对原图进行放大,只做缩小处理

            bmOptions.outWidth = (int) (bmOptions.outWidth / rScale );
            bmOptions.outHeight = (int) (bmOptions.outHeight / rScale );
            // The sample size is rScale rounded up, which is 7 in the example. BitmapFactory then
            // uses the power of two at or below it, 4, giving a 750x500 bitmap.
            bmOptions.inSampleSize = (int)Math.ceil(rScale);
            bmOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmOptions.inDither = false;
            bmOptions.inPurgeable = true;
            bmOptions.inInputShareable = true;
            bmOptions.inJustDecodeBounds = false;
            // reset rewinds the ByteArrayInputStream to position 0, its default mark, so the
            // second decode reads the whole JPEG again after the bounds pass.
            bis.reset();
            bitmap = BitmapFactory.decodeStream(bis, null, bmOptions);

            result = bitmap;
        } catch (Exception ex) {
            // Any failure in the round trip, including a null bitmap, yields null rather than the
            // original.
            result = null;
        }
        
        return result;
    }
	
	public static byte[] toJpegBytes(Bitmap bitmap){
		ByteArrayOutputStream bos = null;
        byte[] res = null;

        bos = new ByteArrayOutputStream();
        // A null bitmap gives null, not an empty array.
        if(bitmap == null)
        {
            return res;
        }
        
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        res = bos.toByteArray();
        
        return res;
	}
}

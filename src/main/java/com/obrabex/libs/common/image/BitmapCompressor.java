/*
 * Shrinks images to fit a byte limit by scaling them down and re-encoding them as JPEG at quality
 * 100. Raw bytes already within the limit are returned unchanged; larger ones are decoded first. A
 * bitmap is encoded as it is and only rescaled when the result is too big.
 */
package com.obrabex.libs.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
	public static byte[] compressBytes(byte[] data, int maxSize) {
		if ( data == null || maxSize <= 0 ) {
			throw new IllegalArgumentException("data:" + data + ",maxSize:" + maxSize);
		}
		
		if ( data.length <= maxSize ) {
			return data;
		}
		
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,  data.length);
		if ( bitmap == null ) {
			throw new IllegalArgumentException("data can not be decode to a bitmap");
		}
		
		byte[] temp = compressToMaxSize(bitmap, maxSize);
		return (temp != null) ? temp : data;
	}
	
	public static byte[] compressBitmap(Bitmap bitmap, int maxSize) {
		if ( bitmap == null || maxSize <= 0 ) {
			throw new IllegalArgumentException("bitmap:" + bitmap + ",maxSize:" + maxSize);
		}
		
		byte[] data = toJpegBytes(bitmap);
		if ( data.length > maxSize ) {
			data = compressToMaxSize(bitmap, maxSize);
		}
		return data;
	}
	
	private static byte[] compressToMaxSize(Bitmap bitmap, int maxSize) {
		byte[] data = toJpegBytes(scaleByArea(bitmap, maxSize));
		
		//Area scale may fail first time.
		if( data.length > maxSize ) {			
			data = toJpegBytes(scaleByRatio(bitmap, maxSize));
		}
		
		return data;
	}
	
	private static Bitmap scaleByArea(Bitmap bitmap, int maxSize) {
		// Both sides are scaled by sqrt(maxSize / byteCount) so the pixel memory drops to about
		// maxSize; for example 1000x1000 ARGB (4,000,000 bytes) with maxSize 250000 gives a ratio
		// of 0.25 and a 250x250 bitmap.
		double ratio = Math.sqrt( (double)maxSize/bitmap.getByteCount() );
		
		return Bitmap.createScaledBitmap(bitmap,
				(int)(bitmap.getWidth() * ratio),
				(int)(bitmap.getHeight() * ratio),
				false);
	}
	
	private static Bitmap scaleByRatio(Bitmap bitmap, int maxSize) {
		double heightWidthRatio = (double)bitmap.getHeight() / bitmap.getWidth();
		// The width is chosen so that 3 × width × height equals maxSize, allowing 3 bytes per
		// pixel; a square image with maxSize 300000 gives width sqrt(100000), about 316.
		double width = Math.sqrt( maxSize / ( 3 * heightWidthRatio ) );
		return Bitmap.createScaledBitmap(bitmap, (int)width, (int)(width * heightWidthRatio), false);
	}
	
	private static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}

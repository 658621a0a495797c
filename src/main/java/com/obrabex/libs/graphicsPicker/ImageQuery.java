/*
 * Reads image records and per-album summaries from the MediaStore external images table through
 * the ContentResolver. queryImages returns one ImageInfo for each non-empty PNG or JPEG file, plus
 * GIF files unless they are excluded. Results come newest modification first and can be limited to
 * one bucket name. queryAlbums returns one AlbumInfo per bucket with a cover path and image count,
 * using a GROUP BY spliced into the selection. Both return null when the resolver yields no cursor
 * and an empty list when nothing matches.
 */
package com.obrabex.libs.graphicsPicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

class ImageQuery {

	public static class ImageInfo {

		public String id;
		public String path;
		public String bucketName;

		public ImageInfo() {
			id = "";
			path = "";
			bucketName = "";
		}

		public ImageInfo(String path) {
			this();
			this.path = path;
		}
	}

	public static class AlbumInfo {
		public String name;
		public int count;
		public String coverPath;

		public AlbumInfo() {
			name = "";
			count = 0;
			coverPath = "";
		}
	}

	private static final Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/*
	 * 获取设备中的相片,album 不为空时只取该相册中的相片
	 */
	public static ArrayList<ImageInfo> queryImages(Context context, String album, boolean excludeGif) {
		String[] projection;
		String sortOrder;
		String[] selectionArgs;
		String selection;

		projection = new String[] {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.MIME_TYPE
		};
		// A null album means all buckets. A non-null album adds a bucket-name match, passed as the
		// last argument so placeholders and arguments stay in the same order.
		if (null == album) {
			if (excludeGif) {
				selection = projection[3] + " IN (?,?) AND " + MediaStore.Images.Media.SIZE + ">0";
				selectionArgs = new String[] {"image/png", "image/jpeg"};
			} else {
				selection = projection[3] + " IN (?,?,?) AND " + MediaStore.Images.Media.SIZE + ">0";
				selectionArgs = new String[] {"image/png", "image/gif", "image/jpeg"};
			}
		} else {
			if (excludeGif) {
				selection = projection[3] + " IN (?,?) AND " + projection[2] + "=?" + " " + " AND " + MediaStore.Images.Media.SIZE + ">0";
				selectionArgs = new String[] {"image/png", "image/jpeg", album};
			} else {
				selection = projection[3] + " IN (?,?,?) AND " + projection[2] + "=?" + " " + " AND " + MediaStore.Images.Media.SIZE + ">0";
				selectionArgs = new String[] {"image/png", "image/gif", "image/jpeg", album};
			}
		}
		// DESC puts the most recently modified images first.
		sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

		Cursor cursor= context.getContentResolver().query(
			imageUri,
			projection,
			selection,
			selectionArgs,
			sortOrder
		);

		if (null == cursor) {
			return null;
		}

		ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
		while (cursor.moveToNext()) {
			ImageInfo item = readImageInfo(cursor);
			images.add(item);
		}

		cursor.close();

		return images;
	}

	private static ImageInfo readImageInfo(Cursor cursor) {
		ImageInfo item = new ImageInfo();
		// Columns are looked up by name, so this works whatever the projection order.
		item.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
		item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
		item.bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
		return item;
	}

	/*
	 * 获取所有相册列表,每个相册带一张封面图和图片数
	 */
	public static ArrayList<AlbumInfo> queryAlbums(Context context, boolean excludeGif) {
		String[] projection;
		String selection;
		String sortOrder;
		String[] selectionArgs;

		projection = new String[] {
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_MODIFIED,
				"COUNT(*) AS " + MediaStore.Images.Media._COUNT
		};

		// 借助 selection 拼出 GROUP BY,按相册分组
		if (excludeGif) {
			// The resolver wraps the selection in parentheses, so the ")" closes that group and
			// the resolver's own closing parenthesis closes "GROUP BY (". The result is one row
			// per bucket name.
			selection = MediaStore.Images.Media.MIME_TYPE+" IN (?,?) AND "+MediaStore.Images.Media.SIZE+">0) GROUP BY (" +MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			selectionArgs = new String[] {"image/png", "image/jpeg"};
		} else {
			selection = MediaStore.Images.Media.MIME_TYPE+" IN (?,?,?) AND "+MediaStore.Images.Media.SIZE+">0) GROUP BY (" +MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
			selectionArgs = new String[] {"image/png", "image/gif", "image/jpeg"};
		}
		sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
		Cursor cursor= context.getContentResolver().query(
				imageUri,
				projection,
				selection,
				selectionArgs,
				sortOrder
		);

		if (null == cursor) {
			return null;
		}

		ArrayList<AlbumInfo> albums = new ArrayList<AlbumInfo>();
		while (cursor.moveToNext()) {
			AlbumInfo item = new AlbumInfo();
			// Reads by position, so indices 0, 1 and 3 must keep matching the projection order:
			// name, path, date, count.
			item.name = cursor.getString(0);
			item.coverPath = cursor.getString(1);
			// The COUNT(*) of the group, i.e. the number of matching images in that bucket.
			item.count     = cursor.getInt(3);

			albums.add(item);
		}

		cursor.close();

		return albums;
	}
}

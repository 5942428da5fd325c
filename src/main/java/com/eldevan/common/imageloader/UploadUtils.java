/*
 * Helpers for uploading media: form-field keys, server endpoints and a timeout; ContentResolver
 * lookups that turn a media content Uri into a file path, duration or thumbnail path; bitmap
 * composition; sampled decoding; reverse lookup from a file path to a media Uri; and a file copy.
 * Most lookups read only the first row and return null when the query yields no cursor or no rows.
 * Thumbnail lookups take two queries: the item's _ID from the given Uri, then the thumbnail table
 * filtered by that ID. The three composition methods start from getWhiteLayout sized like the big
 * bitmap.
 */
package com.eldevan.common.imageloader;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadUtils {

	public static final String UPLOAD_KEY_1 = "room";
	public static final String UPLOAD_KEY_2 = "user";
	//圖片
	public static final String UPLOAD_KEY_3 = "img";
	//文件
	public static final String UPLOAD_FILE_KEY = "attachment";
	//语音
	public static final String UPLOAD_KEY_AUDIO = "audio";
	public static final String UPLOAD_KEY_DURATION = "duration";
	
	public static final String UPLOAD_STORAGE = "http://image.photohub.example/";
	public static final String TALKING_PICTURE_STORAGE = "http://image.photohub.example/audio/";
	public static final String UPLOAD_SQUARE_ICON = "";
	/**
	 * Ten seconds in milliseconds.
	 */
	public static final int OVERTIME = 10 * 1000;
	
	/**
	 * Not final, so these endpoints can be reassigned at runtime.
	 */
	public static String UPLOAD_URL = "http://www.photohub.example/services/uploadFile.php";
	public static String TALKINGPICTURE_URL = "http://www.photohub.example/services/uploadTalkImage.php";
	public static String REGISTER_URL = "http://www.photohub.example/services/user.php";
	public static String CONFERENCE_URL = "http://www.photohub.example/services/getJoinedRoom.php";
	public static String TALKINGPICTURE_GET_URL = "http://www.photohub.example/services/getTalkImage.php";
	
	/**
	 * Returns null if either query finds nothing or the item has no ID.
	 */
	public static String getVideoThumbnailPath(ContentResolver cr, Uri uri) {
		String videoId = null;
		String thumbnail_path = null;
		
		Cursor cursor = cr.query(uri, new String[] { Video.Media._ID }, null, null, null);
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		} else {
			cursor.moveToFirst();
			videoId = cursor.getString(cursor.getColumnIndex(Video.Media._ID));
			if (videoId == null) {
				return null;
			}
			cursor.close();
		}
		// Throws NumberFormatException for a non-numeric ID; the parsed value is then concatenated
		// into the selection below.
		long videoIdLong = Long.parseLong(videoId);
		
		// For ID 42 the selection is VIDEO_ID + "=42"; only the first matching thumbnail row is
		// read.
		Cursor cusor_other = cr.query(Video.Thumbnails.EXTERNAL_CONTENT_URI, 
				new String[] { Video.Thumbnails.DATA }, Video.Thumbnails.VIDEO_ID + "=" + videoIdLong, null, null);
		if (cusor_other == null || cusor_other.getCount() == 0) {
			return null;
		} else {
			cusor_other.moveToFirst();
			thumbnail_path = cusor_other.getString(cusor_other.getColumnIndex(Video.Thumbnails.DATA));
			cusor_other.close();
		}
		
		return thumbnail_path;
	}
	
	/**
	 * Same two-query lookup as getVideoThumbnailPath, against the image tables.
	 */
	public static String getImageThumbnailPath(ContentResolver cr, Uri uri) {
		String imageId = null;
		String thumbnail_path = null;
		
		Cursor cursor = cr.query(uri, new String[] { Images.Media._ID }, null, null, null);
		if (cursor == null || cursor.getCount() == 0) {
			return null;
		} else {
			cursor.moveToFirst();
			imageId = cursor.getString(cursor.getColumnIndex(Images.Media._ID));
			if (imageId == null) {
				return null;
			}
			cursor.close();
		}
		long imageIdLong = Long.parseLong(imageId);
		
		Cursor cusor_other = cr.query(Images.Thumbnails.EXTERNAL_CONTENT_URI, 
				new String[] { Images.Thumbnails.DATA }, Images.Thumbnails.IMAGE_ID + "=" + imageIdLong, null, null);
		if (cusor_other == null || cusor_other.getCount() == 0) {
			return null;
		} else {
			cusor_other.moveToFirst();
			thumbnail_path = cusor_other.getString(cusor_other.getColumnIndex(Images.Thumbnails.DATA));
			cusor_other.close();
		}
		
		return thumbnail_path;
		
	}
	
	/**
	 * Index 0 is the DATA column because the projection holds only that column.
	 */
	public static String getImagePath(ContentResolver cr, Uri uri) {
		Cursor cursor = cr.query(uri, new String[] { Images.ImageColumns.DATA },null, null, null);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();
			String image_path = cursor.getString(0);
			cursor.close();
			return image_path;
		}
	}

	/**
	 * Returns the stored value as text; MediaStore records durations in milliseconds.
	 */
	public static String getVideoDuration(ContentResolver cr, Uri uri) {
		Cursor cursor = cr.query(uri, new String[] { Video.VideoColumns.DURATION }, 
				null, null, null);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();
			String duration = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.DURATION));
			cursor.close();
			return duration;
		}
	}
	
	public static String getVideoPath(ContentResolver cr, Uri uri) {
		Cursor cursor = cr.query(uri, new String[] { Video.VideoColumns.DATA }, 
				null, null, null);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();
			String videoPath = cursor.getString(cursor.getColumnIndex(Video.VideoColumns.DATA));
			cursor.close();
			return videoPath;
		}
	}
	
	/**
	 * A null projection fetches every column, so DURATION is looked up by name in the full row.
	 */
	public static String getAudioDuration(ContentResolver cr, Uri uri) {
		Cursor cursor = cr.query(uri, null, 
				null, null, null);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();
			String audioTime = cursor.getString(cursor.getColumnIndex(Audio.Media.DURATION));
			cursor.close();
			return audioTime;
		}
	}
	
	public static String getAudioPath(ContentResolver cr, Uri uri) {
		Cursor cursor = cr.query(uri, new String[] { Audio.AudioColumns.DATA }, 
				null, null, null);
		if (cursor == null) {
			return null;
		} else if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		} else {
			cursor.moveToFirst();
			String audioPath = cursor.getString(cursor.getColumnIndex(Audio.AudioColumns.DATA));
			cursor.close();
			return audioPath;
		}
	}
	
	/**
	 * RGB_565 has no alpha channel, so transparent parts of anything drawn on it show white.
	 */
	public static Bitmap getWhiteLayout(int width, int height) {
		Bitmap bitLayout = Bitmap.createBitmap(width,height, Config.RGB_565);
		Canvas canvasLayout = new Canvas(bitLayout);
		canvasLayout.drawColor(Color.WHITE);
		canvasLayout.save(Canvas.ALL_SAVE_FLAG);
		canvasLayout.restore();
		return bitLayout;
	}
	
	// Draws the small bitmap over the big one at the given position, plus optional text lines
	public static Bitmap getNewBitmap(Bitmap bit_big, Bitmap bit_small, int pos_x, int pos_y, String str1, String Str2) {
		// The result has the big bitmap's size, so parts of the small bitmap placed beyond its
		// edges are cut off.
		Bitmap bit_new = getWhiteLayout(bit_big.getWidth(), bit_big.getHeight());
		Canvas canvas = new Canvas(bit_new);
		Paint paint = new Paint();
		canvas.drawBitmap(bit_big, 0, 0, paint);
		canvas.drawBitmap(bit_small, pos_x, pos_y, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		if (str1 != null) {
			// drawText takes y as the baseline: str1 sits at baseline 40 and Str2 at 20, so Str2
			// appears above str1, both starting at x=50 with the default Paint.
			canvas.drawText(str1, 50, 40, paint);
		}
		if (Str2 != null) {
			canvas.drawText(Str2, 50, 20, paint);
		}
		canvas.restore();
		return bit_new;
	}

	/**
	 * Same overlay as getNewBitmap with no text.
	 */
	public static Bitmap getNewBitmapForVideo(Bitmap bit_big, Bitmap bit_small, int pos_x, int pos_y) {
		Bitmap bit_new = getWhiteLayout(bit_big.getWidth(), bit_big.getHeight());
		Canvas canvas = new Canvas(bit_new);
		Paint paint = new Paint();
		canvas.drawBitmap(bit_big, 0, 0, paint);
		canvas.drawBitmap(bit_small, pos_x, pos_y, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bit_new;
	}
	
	// Draws the small bitmap over the big one at the given position, plus the file name
	public static Bitmap getNewBitmapForFile(Bitmap bit_big, Bitmap bit_small, int pos_x, int pos_y, String fileName) {
		Bitmap bit_new = getWhiteLayout(bit_big.getWidth(), bit_big.getHeight());
		Canvas canvas = new Canvas(bit_new);
		Paint paint = new Paint();
		canvas.drawBitmap(bit_big, 0, 0, paint);
		canvas.drawBitmap(bit_small, pos_x, pos_y, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		if (fileName != null) {
			// Drawn with its baseline at y=30, starting at x=40.
			canvas.drawText(fileName, 40, 30, paint);
		}
		canvas.restore();
		return bit_new;
	}
	
	/**
	 * Divides the shorter side by its requested size, e.g. 2000x1000 with 400x300 requested gives
	 * round(1000/300)=3, and 1000x2000 gives round(1000/400)=3. Returns 1 when both sides fit;
	 * BitmapFactory treats values below 1 as 1 and may round others down to a power of two.
	 */
	public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * First pass decodes only bounds, returns null and fills outWidth and outHeight; the second
	 * pass decodes pixels at the computed sample size with the ARGB_4444 preference.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		
		// Just decode "bounds"
		options.inJustDecodeBounds = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_4444;  

		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		

		// Decode bitmap with inSampleSize set
		return BitmapFactory.decodeFile(pathName, options);
	}
	
	/**
	 * Scans every external video row, comparing DATA with filePath exactly, and returns the media
	 * Uri with the matching _ID appended, or null. Media here is Audio.Media, whose DATA and _ID
	 * names are the shared MediaStore column names.
	 */
	public static Uri parseVideoPathToUri(Activity activity, String filePath) {
		Uri mUri = Uri.parse("content://media/external/video/media");
		Uri videoUri = null;
		
		Cursor cursor = activity.managedQuery(Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String data = cursor.getString(cursor.getColumnIndex(Media.DATA));
			if (filePath.equals(data)) {
				int mediaId = cursor.getInt(cursor.getColumnIndex(Media._ID));
				videoUri = Uri.withAppendedPath(mUri, "" + mediaId);
				break;
			}
			cursor.moveToNext();
		}
		if (cursor != null) {
			// The activity stops managing the cursor before it is closed, so the activity does not
			// later act on a closed cursor.
			activity.stopManagingCursor(cursor);
			cursor.close();
		}
		
		return videoUri;
	}
	
	/**
	 * Same scan as parseVideoPathToUri over the external audio table.
	 */
	public static Uri parseAudioPathToUri(Activity activity, String filePath) {
		Uri mUri = Uri.parse("content://media/external/audio/media");
		Uri audioUri = null;
		
		Cursor cursor = activity.managedQuery(Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String data = cursor.getString(cursor.getColumnIndex(Media.DATA));
			if (filePath.equals(data)) {
				int mediaId = cursor.getInt(cursor.getColumnIndex(Media._ID));
				audioUri = Uri.withAppendedPath(mUri, "" + mediaId);
				break;
			}
			cursor.moveToNext();
		}
		if (cursor != null) {
			activity.stopManagingCursor(cursor);
			cursor.close();
		}
		
		return audioUri;
	}
	
	/**
	 * Copies in 1 KB chunks until read returns no bytes, replacing any existing target; returns 0
	 * on success and -1 on any exception.
	 */
	public static int CopyFile(String fromFile, String toFile) {  
	    final int MAXFILE = 1024;  
	    InputStream fosfrom;
	    OutputStream fosto;
	    int c;
	    try {
	    	byte bt[] = new byte[MAXFILE];  
	    	fosfrom = new FileInputStream(fromFile);
	    	fosto = new FileOutputStream(toFile);
	    	while ((c = fosfrom.read(bt)) > 0) {
	    		fosto.write(bt, 0, c);
	    	}
	    	fosfrom.close();
	    	fosto.close();
	    	return 0;
	    }
	    catch(Exception ex) {
	    	return -1;  
	    }  
	}
}

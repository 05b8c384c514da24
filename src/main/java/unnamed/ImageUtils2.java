package unnamed;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils2 {

	public static final int MODE_TILE = 0;
	public static final int MODE_STRETCH = 1;
	public static final int MODE_CENTER = 2;
	
	
	public static void mapRectToMatrix(Matrix matrix, int mWidth2, int mHeight2, int left, int top, int right, int bottom) {
		matrix.setTranslate(left, top);
		matrix.preScale((float) ((right - left) * 1.01 / mWidth2), (float) ((bottom - top) * 1.01 / mHeight2));
	}
	
	/**
	 * Draws a badge over the top right corner of a drawable
	 * 
	 * @param mContext
	 *            context used for the target density
	 * @param d
	 *            the base drawable
	 * @param badge
	 *            the badge drawn on top
	 * @return the combined drawable
	 */
	public static Drawable overlayBadge(Context mContext, Drawable d, Drawable badge) {
		int height, width;
		height = d.getIntrinsicHeight();
		width = d.getIntrinsicWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		int bheight = badge.getIntrinsicHeight();
		int bwidth = badge.getIntrinsicWidth();
		
		d.setBounds(0, 0, width, height);
		d.draw(canvas);
		
		canvas.save();
		canvas.translate(width-bwidth-DensityUtil.dpToPx(5.0F), DensityUtil.dpToPx(5.0F));
		badge.setBounds(0, 0, bwidth, bheight);
		badge.draw(canvas);
		canvas.restore();
		
		BitmapDrawable draw = new BitmapDrawable(bitmap);
		draw.setTargetDensity(mContext.getResources().getDisplayMetrics());
		return draw;
	}

	public static void tileBitmap(Canvas canvas, Bitmap bait, int left, int top, int right, int bottom, Paint paint) {
		if (bait.getWidth()>(right - left) || bait.getHeight()>(bottom - top)) {
			stretchBitmap(canvas,bait,left,top,right,bottom, paint);
			return;
		}
		
		Rect bounds = new Rect(0, 0, right - left, bottom - top);
		BitmapShader bitmapShader = new BitmapShader(bait, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		Shader oldShader = paint.getShader();
		paint.setShader(bitmapShader);
		
		canvas.save();
		canvas.translate(left, top);
		canvas.drawRect(bounds, paint);
		paint.setShader(oldShader);
		canvas.restore();
	}

	public static void stretchBitmap(Canvas canvas, Bitmap bitmap, int left, int top, int right, int bottom, Paint paint) {
		float scaleX = (float)(right-left)/(float)bitmap.getWidth();
		float scaleY = (float)(bottom-top)/(float)bitmap.getHeight();
		canvas.save();
		canvas.translate(left, top);
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		canvas.restore();
	}

	/**
	 * Crops a bitmap from the center with rounded corners
	 * 
	 * @param bitmap
	 *            the source bitmap
	 * @param roundValue
	 *            the corner radius
	 * @param newWidth
	 *            the width of the result
	 * @param newHeight
	 *            the height of the result
	 * @return the cropped bitmap, or null if the source is null
	 */
	public static Bitmap cropRoundedBitmap(Bitmap bitmap, float roundValue, int newWidth, int newHeight) {
		if (bitmap == null) {
			return bitmap;
		}
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();

		Rect oldRect = new Rect(0, 0, oldWidth, oldHeight);
		if (oldWidth != newWidth || oldHeight != newHeight) {
			float ratioY = (float) newHeight / oldHeight;
			float ratio = ratioY;
			float newTryWidth = ratio * oldWidth;
			if (newTryWidth < newWidth) {
				// we need more x room
				ratio = (float) newWidth / oldWidth;
				newTryWidth = ratio * oldWidth;
			}

			float diffWidth = newTryWidth - newWidth;
			float diffHeight = ratio * oldHeight - newHeight;
			if (diffWidth > 0 || diffHeight > 0) {
				// image is larger, crop it!
				int left = 0, top = 0;
				float dLeft = oldWidth - (newWidth / ratio);
				if (dLeft > 0) {
					left = ((int) dLeft) / 2;
				}

				float dTop = oldHeight - (newHeight / ratio);
				if (dTop > 0) {
					top = ((int) dTop) / 2;
				}

				oldRect.set(left, top, oldWidth - left, oldHeight - top);
			}
		}

		// create bitmap and canvas
		Bitmap output = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// draw the bitmap pixels on the canvas!
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundValue, roundValue, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, oldRect, rect, paint);
		return output;
	}

	public static Drawable overlayDrawables(Context mContext, Drawable d, Drawable badge) {
		int height, width;
		height = d.getIntrinsicHeight();
		width = d.getIntrinsicWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
	
		int bheight = badge.getIntrinsicHeight();
		int bwidth = badge.getIntrinsicWidth();
	
		d.setBounds(0, 0, width, height);
		d.draw(canvas);
		
		badge.setBounds(0, 0, bwidth, bheight);
		badge.draw(canvas);
		
		BitmapDrawable draw = new BitmapDrawable(bitmap);
		draw.setTargetDensity(mContext.getResources().getDisplayMetrics());
		return draw;
	}

	public static Bitmap decodeSampledBitmap(String path, int requiredWidth, int requiredHeight) {
		try {

			// Decode image size
			File f = new File(path);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}

			// Find the correct scale value. It should be the power of 2.
			int sampleSize = 1;
			while (true) {
				if ((o.outWidth / sampleSize / 2 < requiredWidth) || (o.outHeight / sampleSize / 2 < requiredHeight)) {
					break;
				}
				sampleSize *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = sampleSize;
			try (FileInputStream in = new FileInputStream(f)) {
				return BitmapFactory.decodeStream(in, null, o2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Queries the given Uri and returns the value of one column of the first row.
	 * 
	 * @param context
	 *            The context.
	 * @param uri
	 *            The Uri to query.
	 * @param selection
	 *            (Optional) Filter used in the query.
	 * @param selectionArgs
	 *            (Optional) Selection arguments used in the query.
	 * @return The column value, or null if nothing was found.
	 */
	public static String queryColumnValue(Context context, Uri uri, String selection, String[] selectionArgs) {

		Cursor cursor = null;
		final String column = StringDecoder.decode(new byte[]{}, new byte[]{});
		final String[] projection = {};

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Scales and crops a bitmap and returns a new bitmap with the given parameters
	 * 
	 * @param bitmap
	 *            the source bitmap
	 * @param newWidth
	 *            the width of the result
	 * @param newHeight
	 *            the height of the result
	 * @return the scaled and cropped bitmap, or null if the source is null
	 */
	public static Bitmap scaleCropBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		if (bitmap == null) {
			return bitmap;
		}
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();
		if (oldWidth == newWidth && oldHeight == newHeight) {
			return bitmap;
		}
		Matrix matrix = new Matrix();

		float ratioY = (float) newHeight / oldHeight;

		float ratio = ratioY;
		// See what ratio makes the new width adequetly long
		float newTryWidth = ratio * oldWidth;
		if (newTryWidth < newWidth) {
			ratio = (float) newWidth / oldWidth;
		}
		matrix.postScale(ratio, ratio);
		newTryWidth = ratio * oldWidth; // get our new 'rough' width now

		float diffWidth = newTryWidth - newWidth;
		float diffHeight = ratio * oldHeight - newHeight;
		if ((diffWidth > 0 || diffHeight > 0)) {

			// scale first, then crop the overflow so everything lines up
			Bitmap scaledCrop = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);

			// now crop the extra
			int left = 0, top = 0;
			if (diffWidth > 0) {
				left = ((int) diffWidth) / 2;
			}
			if (diffHeight > 0) {
				top = ((int) diffHeight) / 2;
			}
			bitmap = Bitmap.createBitmap(scaledCrop, left, top, newWidth, newHeight);
		} else {
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
		}
		return bitmap;
	}

	/**
	 * @param uri
	 *            The Uri to check.
	 * @return Whether the Uri authority is the one whose path is taken from its last segment.
	 */
	public static boolean isLastPathSegmentUri(Uri uri) {
		return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
	}

	public static Bitmap rotateBitmap(int degrees, Bitmap image) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
	}

	public static void drawBitmapCenterCrop(Canvas canvas, Bitmap bitmap, int left, int top, int right, int bottom, Paint paint) {
		if (bitmap == null) {
			return;
		}
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int viewWidth = right-left;
		int viewHeight = bottom-top;
		
		//fill the bounds and clip the overflow
		canvas.save();
		canvas.clipRect(left,top,right,bottom);
		if (viewWidth * bitmapHeight < viewHeight * bitmapWidth) { //view ratio is smaller
			float scalingRatio = ((float)viewHeight)/((float)bitmapHeight); 
			canvas.translate(left+(viewWidth-(int)(scalingRatio*bitmapWidth))/2,top+(viewHeight-(int)(scalingRatio*bitmapHeight))/2);
			canvas.scale(scalingRatio, scalingRatio);
		} else { //view ratio is larger or equal
			float scalingRatio = ((float)viewWidth)/((float)bitmapWidth); 
			canvas.translate(left+(viewWidth-(int)(scalingRatio*bitmapWidth))/2,top+(viewHeight-(int)(scalingRatio*bitmapHeight))/2);
			canvas.scale(scalingRatio, scalingRatio);
		} 
		canvas.drawBitmap(bitmap, 0, 0, paint); 
		canvas.restore();
	}

	public static void drawBitmapCenterInside(Canvas canvas, Bitmap bitmap, int left, int top, int right, int bottom, Paint paint) {

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		int viewWidth = right-left;
		int viewHeight = bottom-top;
		
		//smaller dimensions to make fit
		canvas.save();
 		if(bitmapWidth<=viewWidth && bitmapHeight<=viewHeight) {
 			canvas.translate(left+(viewWidth-bitmapWidth)/2,top+(viewHeight-bitmapHeight)/2);
		} else if (viewWidth * bitmapHeight > viewHeight * bitmapWidth) { //view ratio is larger, h1/h2 = w2/w1
			float scalingRatio = ((float)viewHeight)/((float)bitmapHeight); 
			canvas.translate(left+(viewWidth-(int)(scalingRatio*bitmapWidth))/2,top+(viewHeight-(int)(scalingRatio*bitmapHeight))/2);
			canvas.scale(scalingRatio, scalingRatio);
		} else { //view ratio is smaller
			float scalingRatio = ((float)viewWidth)/((float)bitmapWidth); 
			canvas.translate(left+(viewWidth-(int)(scalingRatio*bitmapWidth))/2,top+(viewHeight-(int)(scalingRatio*bitmapHeight))/2);
			canvas.scale(scalingRatio, scalingRatio);
		} 
		canvas.drawBitmap(bitmap, 0, 0, paint); 
		canvas.restore();
	}

	/**
	 * Get the rotation to apply to the image by checking the exif data
	 * 
	 * @param filePath
	 * @return The rotation or 0 if something went wrong
	 */
	public static int getExifRotation(String filePath) {
		int rotate = 0;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			int orientation = exif.getAttributeInt(StringDecoder.decode(new byte[]{}, new byte[]{}), ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.e(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + rotate);
		return rotate;
	}

	public static Bitmap loadRotatedBitmap(final String pFile, final int pWidth, final int pHeight) {
		try {
			final int rotation = getExifRotation(pFile);
			final Bitmap bitmap = decodeSampledBitmap(pFile, pWidth, pHeight);
			if (rotation == 0) {
				return bitmap;
			} else {
				return rotateBitmap(rotation, bitmap);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the provider whose documents map to external storage paths.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the provider whose document ids are content row ids.
     */
    public static boolean isContentIdDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is the provider of MediaStore documents.
     */
    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getAuthority());
    }
    
    
    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the queried column for the MediaStore and
     * other content Uris.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getRealPathFromUri(final Context context, final Uri uri) {

        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String type = split[0];

                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecoder.decode(new byte[]{}, new byte[]{}) + split[1];
                }
            }
            else if (isContentIdDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})), Long.valueOf(id));

                    return queryColumnValue(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // a document id that is not a number names no row of the downloads table
                    return null;
                }
            }
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
                final String type = split[0];
                Uri contentUri = null;
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }

                final String selection = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String[] selectionArgs = new String[] {
                        split[1]
                };

                return queryColumnValue(context, contentUri, selection, selectionArgs);
            }
        }
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {

            if (isLastPathSegmentUri(uri))
                return uri.getLastPathSegment();

            return queryColumnValue(context, uri, null, null);
        }
        else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
    
	

	public static Bitmap makeRoundedCorners(Bitmap bitmap, float radius) {
		if(bitmap==null) return null;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
	    canvas.drawRoundRect(rectF, radius, radius, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    return output;
	}
	
	/**
	 * Uses getRealPathFromUri() on API 19 and up, otherwise queries the
	 * content resolver directly
	 * 
	 * @param context
	 *            the context
	 * @param uri
	 *            the Uri to resolve
	 * @return the path, or null if it could not be resolved
	 */
	public static String getPathFromUriCompat(Context context, Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return ImageUtils2.getRealPathFromUri(context, uri);
		} else {
			if (uri != null) {
				String fileNamePart = uri.toString().substring(10, uri.toString().length());
				String prefix = StringDecoder.decode(new byte[]{}, new byte[]{});
				if (fileNamePart.startsWith(prefix)) {
					return null;
				}
			}
			String[] dataProjection = {};
			Cursor allPicturesCursor = context.getContentResolver().query(uri, dataProjection, null, null, null);
			String path = null;
			if (allPicturesCursor != null) {
				if (allPicturesCursor.moveToFirst()) {
					path = allPicturesCursor.getString(allPicturesCursor.getColumnIndex(dataProjection[0]));
				}
				allPicturesCursor.close();
			}
			return path;
		}
	}

	public static void drawWithScaleMode(Canvas canvas, Drawable d, int mode, int left, int top, int right, int bottom, Paint paint) {
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			
			if(b!=null && !b.isRecycled()) {
				switch (mode) {
					case MODE_TILE: {
						ImageUtils2.tileBitmap(canvas, b, left, top, right, bottom, paint);
						break;
					}
					case MODE_CENTER: {
						ImageUtils2.drawBitmapCenterInside(canvas, b, left, top, right, bottom, paint);
						break;
					}
					case MODE_STRETCH: {
						ImageUtils2.stretchBitmap(canvas, b, left, top, right, bottom, paint);
						break;
					}
				}
			}
		} else if( d instanceof NinePatchDrawable){
			
			d.setBounds(left, top,right,bottom);
			d.draw(canvas);
		}
	}

}

/*
 * Provides static helpers for Android bitmaps and drawables: reading the EXIF rotation of an image
 * file, resolving a content or file Uri to a filesystem path through content-provider queries,
 * scaling, cropping and rounding bitmaps, layering drawables, and drawing a bitmap into a region
 * by tile, stretch or contain mode. No state is shared except the TAG used for logging.
 * loadScaledBitmap chains decodeSampledBitmap, getExifRotation and rotateBitmap. getFilePath
 * routes to getPathFromUri, which uses the authority checks and getDataColumn, and
 * drawDrawableWithMode dispatches on its mode to the draw helpers. Those helpers treat their width
 * and height parameters as right and bottom edges, not as sizes.
 */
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Mode values read by drawDrawableWithMode; for a BitmapDrawable any other value draws
     * nothing.
     */
    public static final int MODE_TILE = 0;
    public static final int MODE_STRETCH = 1;
    public static final int MODE_CONTAIN = 2;

    /**
     * Log tag used only by resizeBitmap.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Any other orientation, including
     * the mirrored ones, gives 0, and so does a file that ExifInterface cannot open, since the
     * IOException is only printed.
     */
    public static int getExifRotation(String imgPath) {
        int rotate = 0;
        try {
            ExifInterface exif;
            exif = new ExifInterface(imgPath);
            // ORIENTATION_NORMAL as the default means a file with no orientation tag yields 0.
            int orientation = exif.getAttributeInt(StringDecoder.decode(new byte[]{},
                    new byte[]{}), ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is logged on every call, including the fallback 0 after a failure.
        LogUtil.logError(StringDecoder.decode(new byte[]{},
                new byte[]{}),
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) + rotate);
        return rotate;
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 does not change the
     * output; returns null when compress throws, for example with a null bitmap, because every
     * Exception is caught.
     */
    public static byte[] toPngBytes(Bitmap b) {
        byte[] bytes = null;
        ByteArrayOutputStream bao = null;
        try {
            bao = new ByteArrayOutputStream();

            b.compress(Bitmap.CompressFormat.PNG, 100, bao);
            bytes = bao.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bao != null) {
                try {
                    bao.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * Each of the four authority checks calls equals on the decoded constant, so a Uri with a null
     * authority gives false instead of throwing.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(uri.getAuthority());
    }

    /**
     * Queries the resolver with the caller's selection and returns the named column of the first
     * row only; a null or empty cursor gives null. The finally block closes the cursor even when
     * getColumnIndexOrThrow throws IllegalArgumentException, which still reaches the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        String column = StringDecoder.decode(new byte[]{},
                new byte[]{});
        String[] projection = {};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Get a file path from a Uri, for Storage Access Framework documents
     * as well as content and file Uris.
     *
     * @param context The context.
     * @param uri     The Uri to query.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(final Context context, final Uri uri) {

        // DocumentsContract exists only from KitKat, so below that level only the scheme branches
        // further down can run.
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // The document id is split on a decoded separator into a type prefix and a
                // remainder. Only the prefix matching the decoded constant is turned into a path
                // under external storage; any other prefix falls through to the final return null.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                final String type = split[0];

                if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + split[1];
                }
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {

                // Download document ids are parsed as a long and appended to a decoded base
                // content Uri, and the path is read from that single row.
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse(StringDecoder.decode(new byte[]{},
                                    new byte[]{})),
                            Long.valueOf(id));

                    // getDataColumn can still throw IllegalArgumentException here if the column is
                    // absent; only NumberFormatException is caught.
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // a document id that is not a number names no row of the downloads table
                    return null;
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                // The prefix of the media id picks the images, video or audio table, and the
                // remainder of the id becomes the only selection argument.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                final String type = split[0];

                Uri contentUri = null;
                if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if (StringDecoder.decode(new byte[]{},
                        new byte[]{}).equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // A prefix naming none of the three tables stops here without a query.
                    return null;
                }

                final String selection = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                final String[] selectionArgs = new String[]{split[1]};

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equalsIgnoreCase(uri.getScheme())) {

            // For this authority the last path segment is returned as it stands, without a query.
            if (isGooglePhotosUri(uri))
                return uri.getLastPathSegment();

            return getDataColumn(context, uri, null, null);
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equalsIgnoreCase(uri.getScheme())) {
            // For this scheme the Uri's own path is the result, with no resolver query.
            return uri.getPath();
        }
        return null;
    }

    /**
     * From KitKat on the work goes to getPathFromUri. Below that level the Uri string is checked
     * for a decoded prefix after its first 10 characters, returning null on a match; otherwise the
     * resolver is queried and the first row is read.
     */
    public static String getFilePath(Context context, Uri uri) {
        boolean kitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (kitkat) {
            return getPathFromUri(context, uri);
        } else {
            String imgPath = null;
            if (uri != null) {
                String uriStr = uri.toString();
                // The check starts after the first 10 characters of the Uri string.
                String pre = uriStr.substring(10, uriStr.length());
                if (pre.startsWith(StringDecoder.decode(new byte[]{},
                        new byte[]{}))) {
                    return null;
                }
            }

            String[] projection = {};

            Cursor cursor = context.getContentResolver().query(uri, projection, null,
                    null, null);

            // A null cursor leaves imgPath null; an empty cursor is closed and also yields null.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(projection[0]);
                    imgPath = cursor.getString(index);
                }
                cursor.close();
            }
            return imgPath;
        }
    }

    /**
     * Crops the centre of the source to the target's aspect ratio and draws it into a new width by
     * height bitmap with rounded corners. The scale chosen is the larger of height ratio and width
     * ratio, so the source covers the target. Example: source 400x200, target 100x100: scale =
     * 0.5, 400*0.5 = 200 > 100, x = (400 - 100/0.5)/2 = 100, y = 0, giving rect (100,0,300,200),
     * the centred 200x200 square.
     */
    public static Bitmap cropRoundedBitmap(Bitmap source, float radius, final int width, final int height) {
        if (source == null) {
            return source;
        }

        int targetWidth = width;
        int targetHeight = height;

        Bitmap bitmap;
        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        final Rect rect = new Rect(0, 0, sourceWidth, sourceHeight);
        // When source and target sizes already match, the full source rect is used.
        if (sourceWidth != targetWidth || sourceHeight != targetHeight) {
            float scale = (float) targetHeight / (float) sourceHeight;
            if ((float) sourceWidth * scale < (float) targetWidth) {
                scale = (float) targetWidth / (float) sourceWidth;
            }
            if ((float) sourceWidth * scale - (float) targetWidth > 0 ||
                    (float) sourceHeight * scale - (float) targetHeight > 0) {
                int x = (float) sourceWidth - targetWidth / scale > 0 ? (int) ((float) sourceWidth - targetWidth / scale) / 2 : 0;
                int y = (float) sourceHeight - targetHeight / scale > 0 ? (int) ((float) sourceHeight - targetHeight / scale) / 2 : 0;

                rect.set(x, y, sourceWidth - x, sourceHeight - y);
            }
        }

        // The output is always width by height ARGB_8888, whatever the source size.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        final Paint paint = new Paint();
        final Rect desRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(desRect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The opaque rounded rectangle is a mask. SRC_IN then keeps source pixels only where the
        // mask has alpha, so the corners stay transparent; only the mask colour's full alpha
        // matters.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, desRect, paint);
        return bitmap;
    }

    /**
     * Rotates about the origin; createBitmap with the matrix sizes the new bitmap to the rotated
     * bounds and filters it, so 90 degrees turns 300x200 into 200x300. The source is left
     * untouched.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap source) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    /**
     * The result bitmap takes bg's intrinsic size. fg is drawn at the top left at its own
     * intrinsic size, and any part beyond bg's bounds is cut off. An intrinsic size of -1 or 0 in
     * bg makes createBitmap throw IllegalArgumentException.
     */
    public static Drawable stackDrawables(Context ctx, Drawable bg, Drawable fg) {
        int h = bg.getIntrinsicHeight();
        int w = bg.getIntrinsicWidth();
        Bitmap stack = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(stack);
        h = fg.getIntrinsicHeight();
        w = fg.getIntrinsicWidth();
        bg.setBounds(0, 0, bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
        bg.draw(cs);
        fg.setBounds(0, 0, w, h);
        fg.draw(cs);
        BitmapDrawable bd = new BitmapDrawable(stack);
        // Setting the display density makes the drawable report its size for the screen the
        // bitmap's pixels were drawn for.
        bd.setTargetDensity(ctx.getResources().getDisplayMetrics());
        return bd;
    }

    public static Drawable stackDrawablesWithBadge(Context ctx, Drawable bg, Drawable fg) {
        int h = bg.getIntrinsicHeight();
        int w = bg.getIntrinsicWidth();
        Bitmap stack = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(stack);
        h = fg.getIntrinsicHeight();
        w = fg.getIntrinsicWidth();
        bg.setBounds(0, 0, bg.getIntrinsicWidth(), bg.getIntrinsicHeight());
        bg.draw(cs);
        // save and restore keep the badge translation from affecting anything drawn on the canvas
        // later.
        cs.save();
        // Places fg so its right edge sits 5 dp inside bg's right edge and its top 5 dp down.
        // Example: bg 100 px wide, fg 30 px, 5 dp = 15 px gives a translation of (55, 15).
        cs.translate(bg.getIntrinsicWidth() - w - DensityUtil.dpToPx(5.0F), DensityUtil.dpToPx(5.0F));
        fg.setBounds(0, 0, w, h);
        fg.draw(cs);
        cs.restore();
        BitmapDrawable bd = new BitmapDrawable(stack);
        bd.setTargetDensity(ctx.getResources().getDisplayMetrics());
        return bd;
    }

    /**
     * A null source is logged and gives null. A matching size returns the same instance, not a
     * copy, so the caller must not treat input and result as separate bitmaps. An OutOfMemoryError
     * or any exception, such as createScaledBitmap rejecting a zero or negative size, is logged
     * and gives null.
     */
    public static Bitmap resizeBitmap(Bitmap source, int targetWidth, int targetHeight) {
        if (source == null) {
            Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return null;
        }
        if (targetWidth == source.getWidth() && targetHeight == source.getHeight()) {
            return source;
        }

        try {
            Bitmap bitmap = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true);
            return bitmap;
        } catch (OutOfMemoryError e) {
            Log.i(TAG, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } catch (Exception e) {
            Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return null;
    }

    /**
     * Only BitmapDrawable and NinePatchDrawable are drawn; other drawables are ignored, as are
     * null or recycled bitmaps. A nine-patch ignores mode and receives width and height as its
     * right and bottom bounds.
     */
    public static void drawDrawableWithMode(Canvas c, Drawable drawable, int mode, int x, int y, int width, int height, Paint paint) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (bmp == null || bmp.isRecycled()) {
                return;
            }
            switch (mode) {
                case MODE_TILE:
                    drawBitmapTiled(c, bmp, x, y, width, height, paint);
                    break;
                case MODE_STRETCH:
                    drawBitmapStretched(c, bmp, x, y, width, height, paint);
                    break;
                case MODE_CONTAIN:
                    drawBitmapContained(c, bmp, x, y, width, height, paint);
                    break;
            }
        } else if (drawable instanceof NinePatchDrawable) {
            drawable.setBounds(x, y, width, height);
            drawable.draw(c);
        }
    }

    /**
     * Falls back to stretching when one tile is wider or taller than the region. Otherwise a
     * repeating shader fills the region.
     */
    public static void drawBitmapTiled(Canvas c, Bitmap bmp, int x, int y, int width, int height, Paint paint) {
        int bw = bmp.getWidth();
        int w = width - x;
        if (bw > w) {
            drawBitmapStretched(c, bmp, x, y, width, height, paint);
            return;
        }

        int bh = bmp.getHeight();
        int h = height - y;
        if (bh > h) {
            drawBitmapStretched(c, bmp, x, y, width, height, paint);
            return;
        }

        Rect rect = new Rect(0, 0, w, h);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Shader prev = paint.getShader();
        paint.setShader(shader);
        c.save();
        // Translating first makes the shader's tiles start at (x, y), because the shader is
        // anchored to the canvas coordinates in effect when the rect is drawn.
        c.translate(x, y);
        c.drawRect(rect, paint);
        // Putting back the previous shader leaves the caller's paint as it was given.
        paint.setShader(prev);
        c.restore();
    }

    /**
     * Scales each axis on its own, ignoring the aspect ratio. Example: a 50x20 bitmap with x=10,
     * y=0, width=110, height=60 gives sx = 100/50 = 2 and sy = 60/20 = 3.
     */
    public static void drawBitmapStretched(Canvas c, Bitmap bmp, int x, int y, int width,
                                           int height, Paint paint) {
        float sx = (width - x) / (float) bmp.getWidth();
        float sy = (height - y) / (float) bmp.getHeight();
        c.save();
        c.translate(x, y);
        c.scale(sx, sy);
        c.drawBitmap(bmp, 0, 0, paint);
        c.restore();
    }

    /**
     * Only shrinks. A bitmap that fits is centred at its own size; a larger one is scaled
     * uniformly to fit and centred.
     */
    public static void drawBitmapContained(Canvas c, Bitmap bmp, int x, int y, int width,
                                           int height, Paint paint) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int dw = width - x;
        int dh = height - y;
        c.save();
        if (w > dw || h > dh) {
            // Cross-multiplying compares aspect ratios without division. When the region is
            // relatively wider, height limits the scale. Example: bitmap 200x100 in a 100x100
            // region: 10000 < 20000, so s = 100/200 = 0.5, giving 100x50 with offsetTop 25.
            if (dw * h > dh * w) {
                float s = dh / (float) h;
                int scaledWidth = (int) (w * s);
                int offsetLeft = (dw - scaledWidth) / 2;
                int scaledHeight = (int) (h * s);
                int offsetTop = (dh - scaledHeight) / 2;
                c.translate(x + offsetLeft, y + offsetTop);
                c.scale(s, s);
            } else {
                float s = dw / (float) w;
                int scaledWidth = (int) (w * s);
                int offsetLeft = (dw - scaledWidth) / 2;
                int scaledHeight = (int) (h * s);
                int offsetTop = (dh - scaledHeight) / 2;
                c.translate(x + offsetLeft, y + offsetTop);
                c.scale(s, s);
            }
        } else {
            // Integer division centres; an odd leftover puts the extra pixel on the right or
            // bottom.
            int offsetX = (dw - w) / 2;
            int offsetY = (dh - h) / 2;
            c.translate(x + offsetX, y + offsetY);
        }
        c.drawBitmap(bmp, 0, 0, paint);
        c.restore();
    }

    /**
     * Scales up or down until the bitmap covers the whole region, centres it, and clips the
     * overflow. It is the reverse test of drawBitmapContained. Example: bitmap 200x100 in 100x100:
     * 10000 < 20000, so s = 1, scaledWidth 200, offsetLeft -50, and 50 px are clipped on each
     * side. drawDrawableWithMode has no mode that reaches it.
     */
    public static void drawBitmapCropped(Canvas c, Bitmap bmp, int x, int y, int width,
                                         int height, Paint paint) {
        if (bmp == null) {
            return;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int dw = width - x;
        int dh = height - y;
        c.save();
        c.clipRect(x, y, width, height);
        // scale to fill the destination, centred, clipping the overflow
        if (dw * h < dh * w) {
            float s = dh / (float) h;
            int scaledWidth = (int) (w * s);
            int offsetLeft = (dw - scaledWidth) / 2;
            int scaledHeight = (int) (h * s);
            int offsetTop = (dh - scaledHeight) / 2;
            c.translate(x + offsetLeft, y + offsetTop);
            c.scale(s, s);
        } else {
            float s = dw / (float) w;
            int scaledWidth = (int) (w * s);
            int offsetLeft = (dw - scaledWidth) / 2;
            int scaledHeight = (int) (h * s);
            int offsetTop = (dh - scaledHeight) / 2;
            c.translate(x + offsetLeft, y + offsetTop);
            c.scale(s, s);
        }
        c.drawBitmap(bmp, 0, 0, paint);
        c.restore();
    }

    public static void setScaleMatrix(Matrix matrix, int srcWidth, int srcHeight, int destLeft, int
            destTop, int destRight, int destBottom) {
        // setTranslate resets the matrix, and preScale then applies before the translation, so
        // source points are scaled first and then moved to (destLeft, destTop).
        matrix.setTranslate(destLeft, destTop);
        // scaled 1% beyond the destination size
        float scale = (float) ((destRight - destLeft) * 1.01 / srcWidth);
        float scaleY = (float) ((destBottom - destTop) * 1.01 / srcHeight);
        matrix.preScale(scale, scaleY);
    }

    public static Bitmap scaleBitmap(Bitmap source, float scaleFactor) {
        // 缩放比例
        int targetWidth = (int) (source.getWidth() * scaleFactor);
        int targetHeight = (int) (source.getHeight() * scaleFactor);
        return resizeBitmap(source, targetWidth, targetHeight);
    }


    /**
     * Uses the same covering scale as cropRoundedBitmap, scales the whole source, then cuts out
     * the centred target window. Example: 400x200 to 100x100: factor 0.5, scaled 200x100, dx =
     * 100, dy = 0, so the window starts at (50, 0). A matching size returns the source instance.
     */
    public static Bitmap centerCropBitmap(Bitmap source, int targetWidth, int targetHeight) {
        if (source == null) {
            return source;
        }

        final int sourceWidth = source.getWidth();
        final int sourceHeight = source.getHeight();
        if (sourceWidth == targetWidth && sourceHeight == targetHeight) {
            return source;
        } else {
            Matrix scale = new Matrix();
            float scaleFactor = (float) targetHeight / (float) sourceHeight;

            if ((float) sourceWidth * scaleFactor < (float) targetWidth) {
                scaleFactor = (float) targetWidth / (float) sourceWidth;
            }

            scale.postScale(scaleFactor, scaleFactor);
            float dx = sourceWidth * scaleFactor - targetWidth;
            float dy = sourceHeight * scaleFactor - targetHeight;

            if (dx > 0 || dy > 0) {
                Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, scale, true);
                int x = 0;
                if (dx > 0) {
                    // The cast binds before the division, so dx is truncated first and then
                    // halved.
                    x = (int) dx / 2;
                }
                int y = 0;
                if ((float) sourceHeight * scaleFactor - targetHeight > 0) {
                    y = (int) ((sourceHeight * scaleFactor - targetHeight)) / 2;
                }
                return Bitmap.createBitmap(bitmap, x, y, targetWidth, targetHeight);
            } else {
                // With no overflow on either axis, the scaled bitmap already has the target aspect
                // ratio and is returned whole.
                return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, scale, true);
            }
        }
    }

    /**
     * 创建圆角Bitmap
     *
     * @param bitmap Bitmap
     * @param cornerRadius float
     * @return Bitmap
     */
    public static Bitmap roundBitmapCorners(Bitmap bitmap, float cornerRadius) {
        // Uses the same rounded-rectangle mask and SRC_IN step as cropRoundedBitmap, but keeps the
        // source size and crops nothing.
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Reads the file twice. The first pass decodes only the bounds into outWidth and outHeight;
     * the second decodes with a power-of-two sample size from a new stream, since the first stream
     * is used up. A missing file gives a FileNotFoundException, which is caught and gives null.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int width, int height) {
        try {
            File file = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(file)) {
                BitmapFactory.decodeStream(in, null, options);
            }

            // Calculate inSampleSize
            int sampleSize = 1;
            // Doubles the sample size while halving once more would still meet both requested
            // sizes, so the result is never smaller than requested. Example: 4000x3000 with
            // 1000x1000: at 1, 2000 and 1500 pass, giving 2; at 2, 1000 passes but 750 fails, so
            // the decode runs at 2 and gives about 2000x1500.
            while (options.outWidth / sampleSize / 2 >= width && options.outHeight / sampleSize / 2 >= height) {
                sampleSize *= 2;
            }

            BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
            decodeOpts.inSampleSize = sampleSize;
            try (FileInputStream in = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(in, null, decodeOpts);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rotation is applied after sampling, so it runs on the smaller bitmap. If decoding gives null
     * and the rotation is not 0, rotateBitmap throws; that exception is caught and gives null.
     */
    public static Bitmap loadScaledBitmap(String imagePath, int width, int height) {
        try {
            int degree = getExifRotation(imagePath);
            Bitmap bitmap = decodeSampledBitmap(imagePath, width, height);
            if (degree == 0) {
                return bitmap;
            }
            return rotateBitmap(degree, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

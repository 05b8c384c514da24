/*
 * Helpers that turn views, drawables and drawable resources into bitmaps, and build solid, split,
 * radial-gradient and tinted drawables. View capture runs through captureViewAtScale, which draws
 * into one shared static canvas under a lock. captureViewCropped copies a rectangle out of that
 * capture. createBitmapSafe is the allocation path for the capture methods: on OutOfMemoryError it
 * returns null instead of throwing. An ImageView showing a BitmapDrawable is not redrawn; its own
 * bitmap is returned, so callers must not recycle or change that result.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

public class BitmapUtils {
    /**
     * One canvas serves every capture; callers serialize on it, and the bitmap is detached after
     * each use.
     */
    private static final Canvas scratchCanvas;
    private static final String emptyString = "";

    public static Bitmap captureView(View view) {
        return captureViewAtScale(view, 1.0f);
    }

    public static BitmapDrawable createSolidDrawable(Resources resources, int width, int height, int cornerRadius, @ColorInt int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (color == 0) {
            color = 0;
        }

        // A new ARGB_8888 bitmap starts fully transparent, so with a positive radius the pixels
        // outside the rounded corners stay clear; otherwise drawColor fills every pixel.
        if (cornerRadius > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            RectF _rect = new RectF(0.0F, 0.0F, (float)width, (float)height);
            canvas.drawRoundRect(_rect, (float)cornerRadius, (float)cornerRadius, paint);
        } else {
            canvas.drawColor(color);
        }

        return new BitmapDrawable(resources, bitmap);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable _bmpDrawable = (BitmapDrawable) drawable;
            // The drawable's own bitmap is returned, not a copy, so it is shared with the
            // drawable.
            return _bmpDrawable.getBitmap();
        } else {
            int _width = drawable.getIntrinsicWidth();
            int _height = drawable.getIntrinsicHeight();
            // Drawables with no intrinsic size, reported as zero or negative, cannot size a bitmap
            // and yield null.
            if (_width > 0 && _height > 0) {
                try {
                    // An opacity of -1 picks RGB_565, which has no alpha channel; any other
                    // opacity keeps alpha with ARGB_8888.
                    Config _config = drawable.getOpacity() != -1 ? Config.ARGB_8888 : Config.RGB_565;
                    Bitmap _bitmap = Bitmap.createBitmap(_width, _height, _config);
                    Canvas _canvas = new Canvas(_bitmap);
                    drawable.setBounds(0, 0, _canvas.getWidth(), _canvas.getHeight());
                    drawable.draw(_canvas);
                    return _bitmap;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    public static LayerDrawable createSplitColorDrawable(@ColorInt int color1, @ColorInt int color2, int inset, boolean insetFromTop) {
        ShapeDrawable _topShape = new ShapeDrawable();
        _topShape.getPaint().setStyle(Style.FILL);
        _topShape.getPaint().setColor(color1);
        ShapeDrawable _btmShape = new ShapeDrawable();
        _btmShape.getPaint().setStyle(Style.FILL);
        _btmShape.getPaint().setColor(color2);
        Drawable[] _drawables = new Drawable[]{_topShape, _btmShape};
        LayerDrawable _layerDrawable = new LayerDrawable(_drawables);
        // Layer 0 fills all bounds with color1 and layer 1 paints color2 over it, inset on one
        // edge. For height 100 and inset 30: when insetFromTop is true, rows 0–29 show color1 and
        // rows 30–99 show color2; when false, color2 covers rows 0–69 and color1 shows on rows
        // 70–99.
        _layerDrawable.setLayerInset(1, 0, insetFromTop ? inset : 0, 0, insetFromTop ? 0 : inset);
        return _layerDrawable;
    }

    public static Bitmap captureViewCropped(View view, int vpL, int vpT, int vpR, int vpB) {
        Bitmap _cropped = captureView(view);
        if (_cropped == null) {
            return null;
        } else {
            // The output is the view size minus the margins. For a 100×80 view with vpL 10, vpR 5,
            // vpT 4, vpB 6, this gives 85×70.
            Bitmap _bmp = createBitmapSafe(view.getWidth() - vpR - vpL, view.getHeight() - vpT - vpB, Config.ARGB_8888, 1);
            if (_bmp == null) {
                return null;
            } else {
                Canvas _canvas = new Canvas(_bmp);
                // With those numbers the source is Rect(10, 4, 95, 74), which maps one-to-one onto
                // the 85×70 destination.
                Rect _src = new Rect(vpL, vpT, view.getWidth() - vpR, view.getHeight() - vpB);
                Rect _dst = new Rect(0, 0, view.getWidth() - vpR - vpL, view.getHeight() - vpT - vpB);
                // The color int -1 has every bit set: opaque white. It backs any transparent
                // pixels in the copied region.
                _canvas.drawColor(-1);
                _canvas.drawBitmap(_cropped, _src, _dst, null);
                // an image view's capture is the bitmap it shows: that one stays
                if (!(view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable)) {
                    _cropped.recycle();
                }
                return _bmp;
            }
        }
    }

    @Nullable
    public static Drawable getDrawableSafe(Context context, @DrawableRes int resId) {
        try {
            return AppCompatResources.getDrawable(context, resId);
        } catch (Exception e) {
            // On any exception the resource id and its resource name are logged together with the
            // exception message.
            Logger2.error(emptyString, StringDecoder.decode(new byte[]{}, new byte[]{}) + resId + StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getResources().getResourceName(resId) + e.getMessage());
            return null;
        }
    }

    // Retries after a GC while attempts remain.
    public static Bitmap createBitmapSafe(int width, int height, Config config, int attemptsLeft) {
        // attemptsLeft counts extra tries. A value of 1 allows up to two createBitmap calls; 0 or
        // less allows one.
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (attemptsLeft > 0) {
                System.gc();
                return createBitmapSafe(width, height, config, attemptsLeft - 1);
            } else {
                return null;
            }
        }
    }

    public static Bitmap captureViewAtScale(View view, float scaleFactor) {
        if (view instanceof ImageView) {
            ImageView _imgView = (ImageView) view;
            Drawable _drawable = _imgView.getDrawable();
            // This shortcut ignores scaleFactor and returns the displayed bitmap itself at its own
            // size.
            if (_drawable != null && _drawable instanceof BitmapDrawable) {
                BitmapDrawable _bmpDrawable = (BitmapDrawable) _drawable;
                return _bmpDrawable.getBitmap();
            }
        }

        view.clearFocus();
        // Sizes are truncated toward zero. A 101-pixel width at scale 0.5 gives 50.5, which
        // becomes 50.
        Bitmap _b = createBitmapSafe((int) ((float) view.getWidth() * scaleFactor), (int) ((float) view.getHeight() * scaleFactor), Config.ARGB_8888, 1);
        if (_b != null) {
            synchronized(scratchCanvas) {
                scratchCanvas.setBitmap(_b);
                // save and restore undo the scale, so the next caller of the shared canvas starts
                // unscaled. The scale lets the view draw at its own coordinates into the smaller
                // or larger bitmap.
                scratchCanvas.save();
                scratchCanvas.drawColor(-1);
                scratchCanvas.scale(scaleFactor, scaleFactor);
                view.draw(scratchCanvas);
                scratchCanvas.restore();
                // Detaching the bitmap keeps the static canvas from holding a reference to the
                // result after the lock is released.
                scratchCanvas.setBitmap(null);
            }
        }

        return _b;
    }

    public static Bitmap drawableResToBitmap(Context context, @DrawableRes int drawableId) {
        Drawable _d = getDrawableSafe(context, drawableId);
        if (_d != null && _d.getIntrinsicWidth() > 0 && _d.getIntrinsicHeight() > 0) {
            // Unlike drawableToBitmap, even a BitmapDrawable is redrawn here into a new ARGB_8888
            // bitmap. OutOfMemoryError is not caught.
            Bitmap _bitmap = Bitmap.createBitmap(_d.getIntrinsicWidth(), _d.getIntrinsicHeight(), Config.ARGB_8888);
            Canvas _canvas = new Canvas(_bitmap);
            _d.setBounds(0, 0, _canvas.getWidth(), _canvas.getHeight());
            _d.draw(_canvas);
            return _bitmap;
        } else {
            return null;
        }
    }

    public static ColorFilter applyTint(Drawable target, @ColorInt int factor) {
        // LightingColorFilter multiplies each RGB channel by the first color and then adds the
        // second. A black multiplier zeroes the source RGB, so every pixel takes factor's RGB
        // while keeping its own alpha.
        LightingColorFilter _colorFilter = new LightingColorFilter(Color.argb(255, 0, 0, 0), factor);
        if (target != null) {
            target.setColorFilter(_colorFilter);
        }
        // The filter is returned even when target is null, so the caller can apply it elsewhere.
        return _colorFilter;
    }

    @TargetApi(16)
    public static GradientDrawable createGradientDrawable(@ColorInt int color1, @ColorInt int color2, int centerSize, @FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float centerXPct, @FloatRange(
            from = 0.0D,
            to = 1.0D
    ) float centerYPct) {
        GradientDrawable _drawable = new GradientDrawable();
        int[] _colors = new int[]{color1, color2};
        _drawable.setColors(_colors);
        // color1 sits at the center and blends to color2 at a radius of centerSize pixels. The
        // center is given as fractions from 0 to 1 of the drawable's width and height.
        _drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        _drawable.setGradientRadius((float)centerSize);
        _drawable.setGradientCenter(centerXPct, centerYPct);
        return _drawable;
    }

    static {
        scratchCanvas = new Canvas();
    }
}

/*
 * Puts a banner ad's creative into a container view and sizes the container to fit it. bindData
 * either loads the ad's first image URL through Universal Image Loader into a new ImageView, or
 * attaches the ad's own view and installs a global-layout listener chosen by videoMode. A loaded
 * image is posted to the container and handed to showBitmap, which waits for the container to have
 * a width and then sets its height from the bitmap's aspect ratio and imageStyle. Failed loads are
 * retried once through loadCount. The layout flags and counter make sure each deferred resize runs
 * only once per loader.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talratra.guang.pack.view.RoundImageView;
import com.talratra.guang.pack.view.banner_render.ImageStyle;
import com.talratra.guang.pack.view.banner_render.VideoMode;
import com.talratra.guang.pack.view.media.MediaViewLayout;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerImageLoader extends BannerRenderBase {

    /**
     * Log tag for the loading and bitmap-sizing messages.
     */
    public static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /** 默认样式 */
    public static final int STYLE_DEFAULT = 1;

    /** 图片样式 */
    @ImageStyle
    private int imageStyle = STYLE_DEFAULT;

    /** 视频显示模式 */
    @VideoMode
    private int videoMode = 0;

    /**
     * Set in bindData to the ad's first image URL and reused by each retry.
     */
    private String imageUrl;

    private boolean circle;

    public ViewGroup container;

    /**
     * The constructors pass -1 when no radius is given; createImageView rounds only for values
     * above zero.
     */
    private int cornerRadius;
    private boolean customCorner;
    private int cornerTopLeft;
    private int cornerTopRight;
    private int cornerBottomLeft;
    private int cornerBottomRight;
    /**
     * Counts loadImage calls and is never reset, so a loader retries a failed load at most once.
     */
    private int loadCount;
    /**
     * Keeps showBitmap from registering more than one layout-change listener while the container
     * width is still zero.
     */
    private boolean layoutListenerAdded = false;
    /**
     * Only the layout callback that reads 0 from this counter re-runs showBitmap.
     */
    private final AtomicInteger layoutCounter = new AtomicInteger(0);

    public BannerImageLoader(final ViewGroup container) {
        this(container, false);
    }

    /**
     * Called only from a failure callback, so the first bindData load does not count. First
     * failure: loadCount becomes 1 and the image loads again. Second failure: it becomes 2, and
     * only an error is logged.
     */
    private void loadImage(SimpleImageLoadingListener listener) {
        loadCount ++;
        LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + loadCount);
        if (loadCount > 1) {
            LogUtil.logError(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            displayImage(listener);
        }
    }
    /**
     * Static bridge so the anonymous listener can run loadImage on its outer loader, passing
     * itself as the callback for the retry.
     */
    public static void retryLoad(BannerImageLoader loader, SimpleImageLoadingListener listener) {
        loader.loadImage(listener);
    }

    public static int getImageStyle(BannerImageLoader loader) {
        return loader.imageStyle;
    }

    /**
     * With a null or empty URL nothing is requested, and the callback is never invoked.
     */
    private void displayImage(ImageLoadingListener callback) {
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, ImageCacheInitializer.getOptions(), callback);
        }
    }

    public static AtomicInteger getLayoutCounter(BannerImageLoader loader) {
        return loader.layoutCounter;
    }

    /**
     * 设置图片样式
     */
    public void setImageStyle(@ImageStyle int imageStyle) {
        this.imageStyle = imageStyle;
    }

    @Override
    public void bindData(BaseNativeAd<?> ad) {
        // Does nothing when there is no container or no ad. The container is not cleared first, so
        // repeated calls add more children.
        if (container == null) return;
        if (ad == null) {
            return;
        }
        // adView
        View adView = ad.getAdView();
        if (adView == null) {
            // 图片
            List<String> imageUrls = ad.getImageUrls();
            if (imageUrls == null || imageUrls.size() == 0) {
                return;
            }
            // The view is built before the load starts so both callbacks and the addView below
            // share it.
            final ImageView imageView = createImageView();
            imageUrl = imageUrls.get(0);
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + imageUrl);
            displayImage(new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // Passes this same listener so a second failure also reaches retryLoad, where
                    // the loadCount check stops the loop.
                    retryLoad(BannerImageLoader.this, this);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Posting to the container queues the sizing and setImageBitmap calls on the
                    // view's message queue rather than running them inside the loader callback.
                    container.post(() -> showLoadedBitmap(loadedImage, imageView));
                }

                private void showLoadedBitmap(Bitmap loadedImage, ImageView imageView) {
                    showBitmap(loadedImage, imageView);
                }
            });
            // 放入到ViewGroup
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // 已有父布局时先移出
            ViewHelper.removeFromParent(adView);
            // adView
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 按模式处理播放器比例
            if (videoMode == 0) {
                // Any existing parent was detached above because a view can have only one parent.
                // Each resize listener reads real sizes after the ad view is laid out.
                adjustHeightByStyle(adView);
            } else if (videoMode == 1) {
                adjustAspectOnLayout(adView);
            }
        }
    }

    /**
     * A loaded bitmap is always set on imageView. The container height is changed only once the
     * container has a non-zero width.
     */
    public void showBitmap(Bitmap loadedImage, ImageView imageView) {
        LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        int width = loadedImage.getWidth();
        int height = loadedImage.getHeight();
        int w = container.getWidth();
        // The container has not been measured yet, so sizing is deferred to the image view's next
        // layout change.
        if (w == 0) {
            //没计算出宽高
            if (!layoutListenerAdded) {
                LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
                layoutListenerAdded = true;
                // 再次监听LayoutChange
                imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + left
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + top
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + right
                                + StringDecoder.decode(new byte[]{}, new byte[]{}) + bottom);
                        // Removes itself so it fires once, and the shared counter also blocks
                        // re-entry if showBitmap defers again.
                        imageView.removeOnLayoutChangeListener(this);
                        int layoutCount = getLayoutCounter(BannerImageLoader.this).getAndIncrement();
                        if (layoutCount == 0) showBitmap(loadedImage, imageView);
                    }
                });
            }
        } else {
            //计算出宽高
            //默认样式
            int defaultH = (int) (w / 1.7777778f); //  16:9
            int realH;
            // With default style, a bitmap with width/height at or below 0.8 gets a 16:9 height.
            // For example, an 800x1000 bitmap in a 1080-wide container gets (int)(1080/1.7777778f)
            // = 607. Any other case uses the bitmap's own ratio: a 1200x600 bitmap there gives
            // 1080/2.0 = 540 and stretches with FIT_XY.
            if (imageStyle == STYLE_DEFAULT && (width / (double) height <= 0.8)) {
                realH = defaultH;
                LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + defaultH);
            } else {
                //其他  铺满宽度
                realH = (int) (w / (width / (double) height));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + realH);
            }
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height + StringDecoder.decode(new byte[]{}, new byte[]{}) + w + StringDecoder.decode(new byte[]{}, new byte[]{}) + realH);
            // The height is written every time, but a relayout is requested only when it differs
            // from the 16:9 value.
            container.getLayoutParams().height = realH;
            if (defaultH != realH) {
                LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + defaultH + StringDecoder.decode(new byte[]{}, new byte[]{}) + realH);
                container.requestLayout();
            }
        }
        // Runs in both branches, so the bitmap shows before the container has been sized.
        imageView.setImageBitmap(loadedImage);
    }

    public BannerImageLoader(ViewGroup container,boolean circle) {
        this(container,circle,-1);
    }

    public BannerImageLoader(ViewGroup container,int cornerRadius) {
        this(container,false,cornerRadius);
    }

    /**
     * cornerRadius of -1 here (via the shorter constructors) means no rounded corners unless
     * circle is set.
     */
    public BannerImageLoader(ViewGroup container,boolean circle,int cornerRadius) {
        this.container = container;
        this.circle = circle;
        this.cornerRadius = cornerRadius;
        loadCount = 0;
    }

    /**
     * Parameter order is top-left, bottom-left, bottom-right, top-right, unlike the field order.
     */
    public BannerImageLoader(final ViewGroup container, int cornerTopleft, int cornerBottomLeft, int cornerBottomRight, int cornerTopRight) {
        this.container = container;
        circle = false;
        customCorner = true;
        cornerRadius = -1;
        this.cornerTopLeft = cornerTopleft;
        this.cornerTopRight = cornerTopRight;
        this.cornerBottomLeft = cornerBottomLeft;
        this.cornerBottomRight = cornerBottomRight;
        loadCount = 0;
    }

    /**
     * Circle takes precedence over a positive cornerRadius, which takes precedence over custom
     * corners. With none of these set, a plain ImageView is used.
     */
    public ImageView createImageView() {
        ImageView iv = null;
        if (circle) {
            iv = new RoundImageView(container.getContext());
            ((RoundImageView)iv).setAutoCircle(true);
        } else if (cornerRadius > 0) {
            iv = new RoundImageView(container.getContext());
            ((RoundImageView)iv).setCusCorner(cornerRadius);
        } else if (customCorner) {
            iv = new RoundImageView(container.getContext());
            ((RoundImageView)iv).setCusCorner(cornerTopLeft,cornerTopRight,cornerBottomLeft,cornerBottomRight);
        } else {
            iv = new ImageView(container.getContext());
        }
        // Starting scale type; showBitmap switches to FIT_XY for images sized by their own ratio.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }

    /**
     *  布局完成后按视频比例调整视图和容器的尺寸
     */
    public void adjustAspectOnLayout(View contentView) {
        // 监听布局
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A MediaViewLayout is sized through its inner media view; other views are sized
                // directly.
                View viewMeasure = contentView;
                if (contentView instanceof MediaViewLayout) {
                    viewMeasure = ((MediaViewLayout) contentView).getMediaView();
                }
                // 真正的宽高
                int width = viewMeasure.getWidth();
                int height = viewMeasure.getHeight();
                // Returns while the view is still unmeasured, leaving the listener in place for a
                // later pass.
                if (width == 0 || height == 0) return;
                // 广告比例
                double adRatio = width / (double)height;
                double ratio;
                int changeBg = 0;
                //横屏按原始比例，竖屏按16 : 9 并改背景色
                if (height < width) {  //横屏
                    ratio = adRatio;
                } else {
                    changeBg = 1;
                    ratio = 16f / 9;
                }
                int containerWidth = container.getWidth();
                int containerHeight = container.getHeight();
                //按照比例改变后的高
                int realH = (int) ((float) containerWidth / ratio);
                //计算视频 缩放的宽度
                int videoFitWidth = (int) (adRatio * realH);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + containerWidth + StringDecoder.decode(new byte[]{}, new byte[]{}) + containerHeight);
                // Landscape media keeps its own ratio, and portrait media uses a 16:9 box. For
                // example, 720x1280 media in a 1080-wide container gives realH = 607 and
                // videoFitWidth = (int)(0.5625*607) = 341.
                if (realH != containerHeight || videoFitWidth != containerWidth) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + containerHeight + StringDecoder.decode(new byte[]{}, new byte[]{}) + realH);
                    //和容器进行 等比缩放
                    viewMeasure.getLayoutParams().height = realH;
                    if (videoFitWidth != 0) {
                        viewMeasure.getLayoutParams().width = videoFitWidth;
                    }
                    if (changeBg == 1) {
                        contentView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    }
                    container.requestLayout();
                    // The listener is removed only after a resize is applied. While the sizes
                    // already match, it stays and runs on every global layout.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * 设置视频显示模式
     */
    public void setVideoMode(@VideoMode int videoMode) {
        this.videoMode = videoMode;
    }

    /**
     *  在GlobalLayout中获取真正的宽高，按图片样式调整容器的高度
     */
    public void adjustHeightByStyle(View contentView) {
        // The listener removes itself first, so the container height is computed from the first
        // layout pass only.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除监听，防止多次调用
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = contentView.getWidth();
                int height = contentView.getHeight();
                // 视图的宽高比
                double ratio = width / (double) height;
                // A landscape view keeps its ratio under default style and uses 9:16 otherwise. A
                // portrait view uses 16:9 under default style and keeps its ratio otherwise.
                if (height < width) {  // 横屏
                    if (imageStyle != STYLE_DEFAULT) {
                        ratio = (double) 9 / 16;
                    }
                } else {
                    if (imageStyle == STYLE_DEFAULT) {  // 竖屏 默认模式
                        ratio = 16f / 9;
                    }
                }
                int containerWidth = container.getWidth();
                int containerHeight = container.getHeight();
                // For example, a non-default landscape view in a 1080-wide container gets
                // 1080/0.5625 = 1920.
                int realH = (int) ((float) containerWidth / ratio);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height);
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + containerWidth + StringDecoder.decode(new byte[]{}, new byte[]{}) + containerHeight);
                if (realH != containerHeight) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + containerHeight + StringDecoder.decode(new byte[]{}, new byte[]{}) + realH);
                    container.getLayoutParams().height = realH;
                    container.requestLayout();
                }
            }
        });
    }

}

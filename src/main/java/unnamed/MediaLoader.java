/*
 * Loads images and Lottie animations into views from URLs, choosing between Lottie and Glide
 * either by the URL suffix or by which of two URLs is present. Lottie paths set the animation
 * source on the view, attach any given listeners and start playback; loadLottieFromUrl and
 * downloadAnimation also set endless repeat. Glide paths build RequestOptions, add a size
 * override, error image or disk cache strategy where asked, and load into the target ImageView.
 * The preload methods start the same loads with no view attached, and downloadAnimation opens its
 * own HTTP connection on a TaskExecutor2 task and picks zip or plain handling from the content
 * type.
 */
package unnamed;

import com.airbnb.lottie.LottieListener;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipInputStream;

public class MediaLoader {

    /**
     * Each suffix is tested against the lower-cased URL, so case in the URL does not affect which
     * branch is taken.
     */
    private static final String dataCacheSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String animationSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String altAnimationSuffix = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 加载动画，优先使用primaryUrl
     */
    public static void loadAnimation(LottieAnimationView view, String primaryUrl, String fallbackUrl) {
        // No callback is passed, so the caller is not told whether the load worked; fallbackUrl is
        // used only when primaryUrl is empty.
        loadAnimationWithFallback(view, primaryUrl, fallbackUrl, null);
    }

    /**
     * 从URL加载动画
     */
    public static void loadAnimationAuto(LottieAnimationView view, String url) {
        // Plays the URL in an endless loop with no listeners attached.
        loadLottieFromUrl(view, url, null, null);
    }

    /**
     * 加载图片（使用默认尺寸）
     */
    public static void loadImage(Context context, ImageView view, String url) {
        // Zero width and height mean no size override is applied.
        loadImageSized(context, view, url, 0, 0);
    }

    /**
     * 从URL加载Lottie动画
     */
    public static void loadLottieFromUrl(LottieAnimationView view, String url,
                                         final LottieOnCompositionLoadedListener compositionListener,
                                         final LottieListener<Throwable> failureListener) {
        // Empty URLs and null views are ignored silently, so none of the listeners will ever fire.
        if (TextUtils.isEmpty(url) || view == null) return;
        view.setAnimationFromUrl(url);
        if (failureListener != null) {
            view.setFailureListener(failureListener);
        }
        if (compositionListener != null) {
            // Listeners are added, not replaced, so calling this again on the same view keeps the
            // older composition listeners as well.
            view.addLottieOnCompositionLoadedListener(compositionListener);
        }
        // 无限循环播放
        view.setRepeatCount(-1);
        view.playAnimation();
    }

    /**
     * 预加载URL对应的动画资源
     */
    public static void preloadUrl(String url) {
        // The returned task is dropped; the call only starts loading the composition, with no view
        // to show it in.
        LottieCompositionFactory.fromUrl(AppUtils3.getApplication(), url);
    }

    /**
     * 加载图片到ImageView，支持尺寸限制
     */
    public static void loadImageSized(Context context, final ImageView imageView,
                                      String url, int width, int height) {
        if (TextUtils.isEmpty(url) || imageView == null) return;

        // URLs with the data cache suffix keep their original source bytes in Glide's disk cache;
        // other URLs use Glide's default strategy.
        if (url.toLowerCase().endsWith(dataCacheSuffix)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
            // The override is applied only when both sizes are positive; for example 200 by 0
            // loads at the view's own size.
            if (width > 0 && height > 0) {
                options = options.override(width, height);
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        } else {
            RequestOptions options = new RequestOptions();
            if (width > 0 && height > 0) {
                options = options.override(width, height);
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * 加载动画：动画地址非空时加载动画，否则用Glide加载备用图片
     */
    public static void loadAnimationWithFallback(final LottieAnimationView imageView,
                                                 String jsonUrl, String gifUrl,
                                                 final LoadCallback callback) {
        // A non-empty jsonUrl always takes the Lottie path, even when gifUrl is also set; only
        // otherwise is gifUrl loaded with Glide.
        if (!TextUtils.isEmpty(jsonUrl)) {
            loadLottieFromUrl(imageView, jsonUrl,
                    composition -> {
                        if (callback != null) {
                            callback.success();
                        }
                    },
                    error -> {
                        if (callback != null) {
                            callback.error();
                        }
                    });
        } else {
            Glide.with(imageView.getContext())
                    .load(gifUrl)
                    .priority(Priority.IMMEDIATE)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model,
                                                       Target<Drawable> target,
                                                       DataSource dataSource,
                                                       boolean isFirstResource) {
                            if (callback != null) {
                                callback.success();
                            }
                            // Returning false lets Glide still set the drawable on the view after
                            // the callback runs.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Drawable> target,
                                                    boolean isFirstResource) {
                            if (callback != null) {
                                callback.error();
                            }
                            // Returning false leaves Glide's normal failure handling on the target
                            // in place.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * 加载Glide图片，支持错误及空地址占位图
     */
    public static void loadImageWithPlaceholder(Context context, ImageView imageView,
                                                String url, int placeholderRes) {
        if (TextUtils.isEmpty(url) || imageView == null) return;
        // On the data-cache path no error or fallback image is set, so placeholderRes is ignored
        // for these URLs.
        if (url.toLowerCase().endsWith(dataCacheSuffix)) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            Glide.with(context).load(url).apply(options).into(imageView);
        } else {
            RequestOptions options = new RequestOptions()
                    .error(placeholderRes)
                    .fallback(placeholderRes);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * 预加载媒体资源（Lottie或Glide）
     */
    public static void preloadMedia(Context context, LottieAnimationView lottie, String url) {
        // The lottie view is only null-checked and not used; a null view still stops the preload.
        if (TextUtils.isEmpty(url) || lottie == null) return;
        if (url.toLowerCase().endsWith(animationSuffix)) {
            LottieCompositionFactory.fromUrl(AppUtils3.getApplication(), url);
        } else {
            // preload() fetches the image into Glide's caches without any target view.
            Glide.with(context).load(url).preload();
        }
    }

    /**
     * 加载媒体（自动识别Lottie或Glide）
     */
    public static void loadMedia(Context context, LottieAnimationView lottie, String url) {
        if (TextUtils.isEmpty(url) || lottie == null) return;
        // Both animation suffixes are handled the same way and play once, since no repeat count is
        // set here.
        if (url.toLowerCase().endsWith(animationSuffix)) {
            lottie.setAnimationFromUrl(url);
            lottie.playAnimation();
        } else if (url.toLowerCase().endsWith(altAnimationSuffix)) {
            lottie.setAnimationFromUrl(url);
            lottie.playAnimation();
        } else {
            // A LottieAnimationView is an ImageView, so any other URL is drawn as a plain image
            // through Glide.
            loadImage(context, lottie, url);
        }
    }

    /**
     * 加载Composition并播放
     */
    public static void loadCompositionFromCache(LottieAnimationView lottie, String url) {
        try {
            // fromUrlSync does the network load on the calling thread and blocks until it ends;
            // any exception here is caught and printed.
            LottieComposition composition =
                    LottieCompositionFactory.fromUrlSync(AppUtils3.getApplication(), url).getValue();
            lottie.setComposition(composition);
            lottie.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载动画并按内容类型处理
     */
    private static void downloadAnimation(final LottieAnimationView lottie, final String url) {
        // The network work runs on a task given to TaskExecutor2 rather than on the caller's
        // thread.
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    connection.connect();

                    // A reply with an error stream or a status other than 200 ends the task
                    // without touching the view.
                    if (connection.getErrorStream() != null ||
                            connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return;
                    }

                    // The content type alone chooses between the zip branch and the plain branch;
                    // a type that matches neither leaves the view unchanged.
                    String response = connection.getContentType();

                    // 处理 Zip 格式
                    if (response.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The streams must stay open until Lottie has read the archive, so they
                        // are closed inside the result listener instead of here.
                        final InputStream inputStream = connection.getInputStream();
                        final ZipInputStream zipStream = new ZipInputStream(inputStream);

                        // Passing null as the cache key means this composition is not stored in
                        // Lottie's cache.
                        LottieCompositionFactory.fromZipStream(zipStream, null)
                                .addListener(new LottieListener<LottieComposition>() {
                                    @Override
                                    public void onResult(LottieComposition composition) {
                                        lottie.setComposition(composition);
                                        lottie.setRepeatCount(-1);
                                        lottie.playAnimation();
                                        try {
                                            zipStream.close();
                                            inputStream.close();
                                            connection.disconnect();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else if (response.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The connection was only needed for its content type; Lottie fetches the
                        // URL again on its own.
                        lottie.setAnimationFromUrl(url);
                        lottie.setRepeatCount(-1);
                        lottie.playAnimation();
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

package com.bratetix.commonapp.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bratetix.commonapp.R;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.MD5;

/**
 * Image loading for the whole app, on Glide 3. Requests are made with the application context,
 * so they are not tied to a screen's lifecycle; a view that is reused or emptied has its request
 * cancelled with clear(). All calls must come from the main thread.
 */
public class GlideImageLoader {

    private static RequestManager requestManager;

    /**
     * One request manager for the application, always started, as Glide keeps for the
     * application context. It is built directly because Glide.with needs the old support
     * library on the class path.
     */
    private static synchronized RequestManager glide(Context context) {
        if (requestManager == null) {
            requestManager = new RequestManager(context.getApplicationContext(), new Lifecycle() {
                @Override
                public void addListener(LifecycleListener listener) {
                    listener.onStart();
                }
            }, new RequestManagerTreeNode() {
                @Override
                public Set<RequestManager> getDescendants() {
                    return Collections.emptySet();
                }
            });
        }
        return requestManager;
    }

    private static RequestManager glide(Fragment fragment) {
        return glide(fragment.requireContext());
    }

    /**
     * Network image with the loading placeholder while it loads and when it fails.
     */
    public static void loadUrlPlaceholder(Context context, ImageView view, String url) {
        glide(context).load(url).placeholder(R.drawable.place_loading).error(R.drawable.place_loading).into(view);
    }

    /**
     * Network image without placeholder.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        glide(context).load(url).into(view);
    }

    /**
     * Network image with the given placeholder.
     */
    public static void load(Context context, ImageView view, String url, int placeholderRes) {
        glide(context).load(url).placeholder(placeholderRes).into(view);
    }

    /**
     * Network image; defaultRes is shown while loading and when the load fails.
     */
    public static void loadUrlDefault(Context context, ImageView view, String url, int defaultRes) {
        glide(context).load(url).placeholder(defaultRes).error(defaultRes).into(view);
    }

    public static void loadResourceImage(Context context, ImageView view, int resId) {
        glide(context).load(resId).into(view);
    }

    public static void loadResourceImage(Fragment fragment, ImageView view, int resId) {
        glide(fragment).load(resId).into(view);
    }

    /**
     * Image file on the device.
     */
    public static void loadFileImage(Context context, ImageView view, String path) {
        glide(context).load(new File(path)).into(view);
    }

    /**
     * Image file on the device that changes under the same path (chat media); the disk and memory
     * caches are skipped so the current file is shown.
     */
    public static void loadFileCached(Context context, ImageView view, String path) {
        glide(context).load(new File(path))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(view);
    }

    /**
     * Image file on the device, shown whole (large picture viewer).
     */
    public static void showImage(Context context, ImageView view, String path) {
        glide(context).load(new File(path)).into(view);
    }

    /**
     * Image or GIF from the app's assets, for example "icons/icon_gif_living.gif".
     */
    public static void loadAssetImage(Context context, ImageView view, String assetPath) {
        glide(context).load("file:///android_asset/" + assetPath).into(view);
    }

    /**
     * Network image, blurred (backgrounds behind calls and rooms).
     */
    public static void loadBlurImage(Context context, ImageView view, String url) {
        glide(context).load(url).bitmapTransform(new BlurTransformation(context)).into(view);
    }

    public static void loadCircleImage(Context context, ImageView view, String url) {
        glide(context).load(url).bitmapTransform(new RoundTransformation(context, -1)).into(view);
    }

    public static void loadRoundedImage(Context context, ImageView view, String url, int cornerPx) {
        glide(context).load(url).bitmapTransform(new RoundTransformation(context, cornerPx)).into(view);
    }

    /**
     * Downloads the picture into the picture cache while reporting progress to progressCallback,
     * then shows the file; listener hears whether showing it worked.
     */
    public static void showImageWithProgress(final Context context, final ImageView view, final String url,
                                             final HttpCallback progressCallback, final RequestListener listener) {
        final String savePath = StoragePaths.picturePath + MD5.encode(url);
        final Handler main = new Handler(Looper.getMainLooper());
        HttpManager.getInstance((Application) context.getApplicationContext()).downloadFile(url, savePath, new HttpCallback() {
            @Override
            public void onDownloadProgress(long current, long total, boolean isDone) {
                if (progressCallback != null) {
                    progressCallback.onDownloadProgress(current, total, isDone);
                }
            }

            @Override
            public void onFileSaved(final String filePath) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        glide(context).load(new File(filePath)).listener(listener).into(view);
                    }
                });
            }

            @Override
            public void onError(CallMessage callMessage, final Throwable e) {
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (listener != null) {
                            listener.onException(e instanceof Exception ? (Exception) e : new Exception(e), url, null, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels the view's pending request and frees its image, so the view can be given another
     * picture directly.
     */
    public static void clear(ImageView view) {
        if (view == null) {
            return;
        }
        Glide.clear(view);
    }

    /**
     * Width and height of an image file, {0, 0} when it cannot be read.
     */
    public static int[] readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Blur: the picture is shrunk eight times, box-blurred three times and scaled back by the
     * view.
     */
    private static class BlurTransformation extends BitmapTransformation {
        private static final int SCALE = 8;
        private static final int RADIUS = 4;

        BlurTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = Math.max(1, toTransform.getWidth() / SCALE);
            int h = Math.max(1, toTransform.getHeight() / SCALE);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            Bitmap out = small.isMutable() && small != toTransform ? small : small.copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[w * h];
            out.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, w, h, RADIUS);
            }
            out.setPixels(pixels, 0, w, 0, 0, w, h);
            return out;
        }

        private static void boxBlur(int[] px, int w, int h, int r) {
            int[] tmp = new int[px.length];
            // horizontal, then vertical
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    tmp[y * w + x] = average(px, w, h, x, y, r, true);
                }
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    px[y * w + x] = average(tmp, w, h, x, y, r, false);
                }
            }
        }

        private static int average(int[] px, int w, int h, int x, int y, int r, boolean horizontal) {
            int a = 0, red = 0, g = 0, b = 0, n = 0;
            for (int i = -r; i <= r; i++) {
                int xx = horizontal ? x + i : x;
                int yy = horizontal ? y : y + i;
                if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                    continue;
                }
                int c = px[yy * w + xx];
                a += (c >>> 24) & 0xff;
                red += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                n++;
            }
            return ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
        }

        @Override
        public String getId() {
            return "GlideImageLoader.Blur";
        }
    }

    /**
     * Rounded corners of the given radius in pixels; a negative radius crops a circle.
     */
    private static class RoundTransformation extends BitmapTransformation {
        private final int radius;

        RoundTransformation(Context context, int radius) {
            super(context);
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            Bitmap source = toTransform;
            if (radius < 0) {
                int size = Math.min(w, h);
                source = Bitmap.createBitmap(toTransform, (w - size) / 2, (h - size) / 2, size, size);
                w = size;
                h = size;
            }
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            Canvas canvas = new Canvas(out);
            if (radius < 0) {
                canvas.drawCircle(w / 2f, h / 2f, w / 2f, paint);
            } else {
                canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
            }
            return out;
        }

        @Override
        public String getId() {
            return "GlideImageLoader.Round" + radius;
        }
    }
}

/*
 * Builds an html string from raw fragments, colored text and image tags, then parses it with the
 * platform Html parser into a Spannable. Image tags go to an ImageGetter that splits the src
 * packed by HtmlImage into type, width, height and address. It then loads a drawable resource or
 * downloads a bitmap, and sets its bounds. The download blocks the calling thread, so toSpannable
 * must run off the main thread whenever a url image is present.
 */
package com.bratetix.htmlspanner.generater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.core.content.ContextCompat;

import com.bratetix.commonbase.application.abs.AbsApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 拼接文字、图片的 html，再转成 Spannable 显示。图片按 {@link HtmlImage} 给的大小显示；网络图片在调用线程里
 * 同步下载，所以 {@link #toSpannable()} 要在子线程调用。
 */
public class HtmlString {

    /**
     * Appended to in call order and never cleared, so one instance can produce the same Spannable
     * again.
     */
    private final StringBuilder html = new StringBuilder();

    /**
     * 追加一段 html
     */
    public void appendString(String htmlPart) {
        html.append(htmlPart);
    }

    public void appendTxt(HtmlText text) {
        html.append(text.toString());
    }

    public void appendImg(HtmlImage image) {
        html.append(image.toString());
    }

    public Spannable toSpannable() {
        // Drawables are resolved against the application instance, so no activity context is
        // needed.
        final Context context = AbsApp.getInstance();
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadImage(context, source);
            }
        };
        Spanned spanned;
        // FROM_HTML_MODE_LEGACY on API 24 and up gives the same block spacing as the older
        // overload below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html.toString(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            spanned = Html.fromHtml(html.toString(), imageGetter, null);
        }
        // Copied into a SpannableString so callers get a Spannable rather than the parser's
        // read-only Spanned.
        return new SpannableString(spanned);
    }

    private static Drawable loadImage(Context context, String source) {
        // A limit of 4 keeps any further | inside the address in the last part:
        // "url|120|80|a|b.png" gives url, 120, 80 and a|b.png.
        String[] parts = source.split("\\" + HtmlImage.SEPARATOR, 4);
        // A src not packed by HtmlImage, with fewer than three separators, gets no drawable.
        if (parts.length < 4) {
            return null;
        }
        int width = parseSize(parts[1]);
        int height = parseSize(parts[2]);
        Drawable drawable = null;
        try {
            // Any type other than exactly "res", including "null", is treated as a url.
            if ("res".equals(parts[0])) {
                // parts[3] must be a decimal resource id; a bad number throws
                // NumberFormatException, caught below.
                drawable = ContextCompat.getDrawable(context, Integer.parseInt(parts[3]));
            } else {
                Bitmap bitmap = download(parts[3]);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        } catch (Exception e) {
            // Bad urls, IO errors, unknown resources and bad ids all end as a null drawable
            // instead of an exception.
            return null;
        }
        if (drawable == null) {
            return null;
        }
        // A size of 0 or an unparsable one falls back to the intrinsic size: width "120" with
        // height "" gives 120 by the drawable's own height.
        int w = width > 0 ? width : drawable.getIntrinsicWidth();
        int h = height > 0 ? height : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    /**
     * Uses 10-second connect and read timeouts. decodeStream returns null for a body that is not
     * an image, which loadImage treats as no drawable.
     */
    private static Bitmap download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static int parseSize(String size) {
        try {
            // Parses as float and truncates, so "120.7" gives 120; "" or "null" from an unset
            // HtmlImage field gives 0.
            return (int) Float.parseFloat(size);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

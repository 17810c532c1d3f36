// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served here): decodes SVGA 1.x files (a
// zip holding movie.spec and the PNG images) on a worker thread and answers on the main thread.
// Data it can't render (for example the zlib/protobuf form of SVGA 2.x) is reported through
// onError.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Every decode runs on one shared single-thread worker, so requests finish in call order, and each
 * answer is posted to the main thread; a null callback hears nothing. Decoding needs zip data (it
 * must begin with "PK"), a movie.spec entry, and a positive size, fps and frame count, or it
 * reports onError. Entry names are cut to their last path part, so same-named files in different
 * folders overwrite each other.
 */
public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Same as decodeFromAssets. */
    public void parse(String assetsName, ParseCompletion callback) {
        decodeFromAssets(assetsName, callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        WORKER.execute(() -> {
            SVGAVideoEntity entity;
            try (InputStream in = context.getAssets().open(name)) {
                entity = decode(readAll(in));
            } catch (IOException | JSONException | RuntimeException e) {
                entity = null;
            }
            answer(entity, callback);
        });
    }

    /**
     * cacheKey is not used, so nothing is cached and every call decodes again, whereas SVGAPlayer
     * keys its cache on it.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        WORKER.execute(() -> {
            SVGAVideoEntity entity;
            try {
                entity = decode(readAll(inputStream));
            } catch (IOException | JSONException | RuntimeException e) {
                entity = null;
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            answer(entity, callback);
        });
    }

    private static void answer(SVGAVideoEntity entity, ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The entity from the bytes of a 1.x file, or null when they are no such file. */
    private static SVGAVideoEntity decode(byte[] data) throws IOException, JSONException {
        if (data.length < 4 || data[0] != 'P' || data[1] != 'K') {
            return null;
        }
        String spec = null;
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String name = entry.getName();
                if (name.contains("..")) {
                    continue;
                }
                int slash = name.lastIndexOf('/');
                String base = slash >= 0 ? name.substring(slash + 1) : name;
                byte[] bytes = readAll(zip);
                if (base.equals("movie.spec")) {
                    spec = new String(bytes, StandardCharsets.UTF_8);
                } else {
                    files.put(base, bytes);
                }
            }
        }
        if (spec == null) {
            return null;
        }
        JSONObject root = new JSONObject(spec);
        JSONObject movie = root.getJSONObject("movie");
        JSONObject viewBox = movie.getJSONObject("viewBox");
        SVGAVideoEntity entity = new SVGAVideoEntity((float) viewBox.getDouble("width"), (float) viewBox.getDouble("height"),
                movie.optInt("fps", 20), movie.optInt("frames", 0));
        if (entity.width <= 0 || entity.height <= 0 || entity.frames <= 0 || entity.fps <= 0) {
            return null;
        }
        JSONObject images = root.optJSONObject("images");
        if (images != null) {
            Iterator<String> keys = images.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String file = images.getString(key);
                // An image name is first tried with .png added ("a" as "a.png"), then as written.
                // An image that is missing or fails to decode is left out, so its sprites draw
                // nothing.
                byte[] bytes = files.get(file.endsWith(".png") ? file : file + ".png");
                if (bytes == null) {
                    bytes = files.get(file);
                }
                if (bytes != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        entity.images.put(key, bitmap);
                    }
                }
            }
        }
        JSONArray sprites = root.optJSONArray("sprites");
        if (sprites != null) {
            for (int i = 0; i < sprites.length(); i++) {
                JSONObject spriteJson = sprites.getJSONObject(i);
                SVGAVideoEntity.Sprite sprite = new SVGAVideoEntity.Sprite(spriteJson.optString("imageKey"));
                JSONArray frames = spriteJson.optJSONArray("frames");
                if (frames != null) {
                    for (int f = 0; f < frames.length(); f++) {
                        sprite.frames.add(readFrame(frames.optJSONObject(f)));
                    }
                }
                entity.sprites.add(sprite);
            }
        }
        return entity;
    }

    private static SVGAVideoEntity.Frame readFrame(JSONObject json) {
        SVGAVideoEntity.Frame frame = new SVGAVideoEntity.Frame();
        if (json == null) {
            return frame;
        }
        frame.alpha = (float) json.optDouble("alpha", 0.0);
        JSONObject layout = json.optJSONObject("layout");
        if (layout != null) {
            frame.x = (float) layout.optDouble("x", 0.0);
            frame.y = (float) layout.optDouble("y", 0.0);
            frame.layoutWidth = (float) layout.optDouble("width", 0.0);
            frame.layoutHeight = (float) layout.optDouble("height", 0.0);
        }
        JSONObject t = json.optJSONObject("transform");
        if (t != null) {
            frame.transform.setValues(new float[]{
                    (float) t.optDouble("a", 1.0), (float) t.optDouble("c", 0.0), (float) t.optDouble("tx", 0.0),
                    (float) t.optDouble("b", 0.0), (float) t.optDouble("d", 1.0), (float) t.optDouble("ty", 0.0),
                    0f, 0f, 1f});
        }
        return frame;
    }
}

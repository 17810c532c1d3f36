// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served here): a parsed animation, with
// its size, frame rate, frame count, images and sprites.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGAVideoEntity {
    final float width;
    final float height;
    final int fps;
    final int frames;
    final Map<String, Bitmap> images = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    SVGAVideoEntity(float width, float height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    /** Drops the decoded images; the entity draws nothing after this. */
    public void release() {
        images.clear();
        sprites.clear();
    }

    /** One image drawn on every frame with its own alpha, layout and transform. */
    static class Sprite {
        final String imageKey;
        final List<Frame> frames = new ArrayList<>();

        Sprite(String imageKey) {
            this.imageKey = imageKey;
        }
    }

    static class Frame {
        float alpha;
        float x;
        float y;
        float layoutWidth;
        float layoutHeight;
        final Matrix transform = new Matrix();
    }
}

/*
 * Builds one layer's keyframe state from a JSON object and falls back to a default for each
 * missing key.
 */
package lib.flashsupport.entity;

import org.json.JSONObject;

/**
 * 一个图层在某一帧的状态：图片路径、位置（以画布中心为原点，y 向上）、缩放、倾斜（度）、透明度（0~255）
 */
public class KeyFrameData {
    public String texName;
    public float x;
    public float y;
    public float sx;
    public float sy;
    public float skewX;
    public float skewY;
    public float alpha;

    public KeyFrameData(JSONObject json) {
        texName = json.optString("texName");
        x = (float) json.optDouble("x", 0);
        y = (float) json.optDouble("y", 0);
        // The JSON keys scaleX and scaleY fill sx and sy. Scale defaults to 1 and alpha to 255, so
        // an entry with only texName and a position draws at natural size, fully opaque.
        sx = (float) json.optDouble("scaleX", 1);
        sy = (float) json.optDouble("scaleY", 1);
        skewX = (float) json.optDouble("skewX", 0);
        skewY = (float) json.optDouble("skewY", 0);
        alpha = (float) json.optDouble("alpha", 255);
    }
}

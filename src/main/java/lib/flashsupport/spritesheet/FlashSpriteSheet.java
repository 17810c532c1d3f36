/*
 * Loads a JSON animation description into per-frame keyframe lists, then plays it by turning
 * elapsed time into a 1-based frame number. parseJson reads the file and, for every anim and every
 * layer, feeds that layer's keyframes in order to parseKeyFrame. parseKeyFrame uses the mParse*
 * fields as running state and fills each frame index either by copying the previous key or by
 * interpolating through calcPercentValue; the results land in mParsedData keyed by anim name.
 * After parsing, frameNum comes from the default anim. updateFrame then advances currentFrame from
 * the accumulated time, and repeatFrame decides at the last frame whether to restart, hold or fire
 * the finish callback.
 */
package lib.flashsupport.spritesheet;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import lib.flashsupport.callback.AnimCallBack;
import lib.flashsupport.entity.AnimData;
import lib.flashsupport.entity.KeyFrameData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个输出动画的单位
 */
public class FlashSpriteSheet {

    private static final int DEFAULT_SPRITE_SHEET_NUM = -1;

    // 是否需要循环播放动画，这个配置为 true 则 永远循环播放
    public boolean spriteLoop = false;

    // 文件名解析出来的名称
    public String name;
    public String parent;
    /**
     * 1-based; updateFrame keeps it between 1 and frameNum.
     */
    public int currentFrame = 1;

    /**
     * When positive, the number of passes to play before the finish callback fires; the default -1
     * leaves that choice to spriteLoop and the hold logic.
     */
    public int spriteLoopNum = DEFAULT_SPRITE_SHEET_NUM;
    /**
     * Incremented in repeatFrame each time the last frame is reached while spriteLoopNum is
     * positive; nothing in this class resets it.
     */
    private int currentLoopNum = 0;
    protected boolean mSpritePause = false;

    // 最后一次帧数
    private int lastFrame = 1;

    // 非循环播放到达最后一帧后保持不动
    private boolean mSpriteHold = false;

    // 总的帧数数量
    public int frameNum;


    // 解析的帧数最大索引位置
    public int mParseFrameMaxIndex = 0;
    // 解析过程中当前帧数最近关键点的 key 索引
    public int mParseLastIndex = -1;
    // 判断最近的关键帧是否是补间帧，解析用
    public boolean mParseLastIsTween = false;
    // 解析过程中当前帧数最近的关键点 JSONObject
    public JSONObject mParseLastFrame = null;

    // 解析出来的数据
    public String defaultAmin;
    /**
     * Maps anim name to its parsed frames; parseJson replaces it on every call.
     */
    public HashMap<String, AnimData> mParsedData = null;

    // 帧速率
    public int mFrameRate = -1;

    // 单帧时间
    public double mOneFrameTime = -1;

    // 回调函数
    private AnimCallBack mSpriteSheetFinishCallback;

    /**
     * Elapsed time in milliseconds, since the frame period is 1000 / mFrameRate; it is a long, so
     * each += drops the fractional part of the sum.
     */
    private long mTotalTime;

    /**
     * 确认是否暂停播放动画
     */
    public boolean isSpritePause() {
        return mSpritePause;
    }

    /**
     * 更新下一帧
     */
    public void updateFrame(double dt) {

        // 增加计时
        mTotalTime += dt;

        // 暂停了，中断下面逻辑
        if (mSpritePause) {
            // Time has already been added above, so after a pause the computed frame can leap
            // ahead; the one-frame clamp below pulls it back.
            return;
        }

        // 增加一个判定，如果 currentFrame 比实际最后一帧多 2 帧，直接不刷新
        if (currentFrame > (frameNum + 2)) {
            return;
        }

        // mSpriteHold is set by repeatFrame once a non-looping, uncounted play reaches the last
        // frame, so currentFrame stays frozen there.
        if (mSpriteHold && !spriteLoop && spriteLoopNum <= 0) {
            return;
        }

        // Example: mFrameRate 20 gives a 50 ms period; with mTotalTime 120 and frameNum 10, 120 /
        // 50 = 2.4, 2.4 % 10 = 2.4, which truncates to 2, so the result is frame 3.
        currentFrame = (int) (mTotalTime / (1000f / mFrameRate) % frameNum) + 1;

        // 每次最多前进一帧，跳得过远时退回到上一帧的下一帧并校正计时
        int t_mLastFrame = (lastFrame % frameNum) + 1;
        // Continuing the example with lastFrame 1: the limit is 2, so frame 3 is cut back to 2 and
        // mTotalTime is rewound to 2 * 50 = 100. When lastFrame equals frameNum, the limit wraps
        // to 1.
        if (currentFrame > t_mLastFrame) {
            currentFrame = t_mLastFrame;
            mTotalTime = (long) (t_mLastFrame * (1000f / mFrameRate));
        }

        lastFrame = currentFrame;

        repeatFrame();
    }

    /**
     * Appends to the list for this index, so with several layers the list holds one entry per
     * contributing layer, in layer order. A null json only makes sure the list exists.
     */
    private void addOneFrameDataToIdx(JSONObject json, int keyIdx, AnimData animData){

        ArrayList<KeyFrameData> arrays = createArrForIdx(keyIdx, animData);

        if (json != null) {
            KeyFrameData data = new KeyFrameData(json);
            arrays.add(data);
        }
    }

    /**
     * 计算两个值相差的百分比值
     */
    private float calcPercentValue(JSONObject lastJson, JSONObject json, String key, float per) {
        // Linear interpolation: lastValue + (currentValue - lastValue) * per. A key missing from
        // either object gives 0.
        try {

            float lastValue = (float) lastJson.getDouble(key);
            float currentValue = (float) json.getDouble(key);

            float valuePer = (currentValue - lastValue);
            float avgPer = Math.abs(valuePer);

            float outPer = valuePer * per;
            // 处理 skewX & skewY 的误差值
            if (avgPer > 180 && (key.equals("skewX") || key.equals("skewY"))) {
                avgPer = 360 - avgPer;
                float midValue = 180 * (lastValue < 0 ? -1 : 1);
                float per1 = (midValue - lastValue) / avgPer;

                if (per < per1) {
                    outPer = avgPer * per * (lastValue < 0 ? -1 : 1);

                    return lastValue + outPer;

                } else {
                    outPer = -1 * midValue + avgPer * (per - per1) * (lastValue < 0 ? -1 : 1);

                    return outPer;
                }
            }


            return lastValue + outPer;

        } catch (JSONException e) {
            return 0;
        }
    }


    /**
     * Get-or-create, keyed by the frame index as a decimal string; it also creates
     * animData.keyFrameData lazily.
     */
    private ArrayList<KeyFrameData> createArrForIdx(int keyIdx, AnimData animData){
        ArrayList<KeyFrameData> arrays;
        String keyStr = keyIdx + "";
        if (animData.keyFrameData == null) {
            animData.keyFrameData = new HashMap<String, ArrayList<KeyFrameData>>();
        }
        if (!animData.keyFrameData.containsKey(keyStr)) {
            arrays = new ArrayList<KeyFrameData>();
            animData.keyFrameData.put(keyStr, arrays);
        } else {
            arrays = animData.keyFrameData.get(keyStr);
        }
        return arrays;
    }

    /**
     * 解析数据
     */
    private void parseKeyFrame(JSONObject json, AnimData animData, boolean last) {

        // Expects the mParse* fields to hold the previous key of the same layer, or to have just
        // been reset. Any JSONException drops this key silently and leaves that state unchanged.
        try {
            int keyIdx = json.getInt("frameIndex");

            boolean isEmptyKey = json.getBoolean("isEmpty");

            // 关键点是空的话，记录当前关键点位置到最后一次，直接退出
            if (isEmptyKey) {
                // An empty key fills no frames; because it becomes the previous key, the next
                // key's non-tween branch leaves the gap before it unfilled.
                mParseLastIndex = keyIdx;
                mParseLastIsTween = false;
                mParseLastFrame = json;
                return;
            }

            // Stays true when this is the first key of the layer, so frames before the first key
            // receive no data.
            boolean t_mLastFrameIsEmpty = true;

            if (mParseLastFrame != null) {
                t_mLastFrameIsEmpty = mParseLastFrame.getBoolean("isEmpty");
            }

            // 当前帧数的持续时间，也就在最终的动画中每帧动画的存在帧数
            int duration = json.getInt("duration");

            // 当前帧数是否是补间帧标记
            boolean isTween = json.getBoolean("isTween");

            // 补间帧数中在当前补间帧最初始的索引（因为 mParseLastIndex 为上一次补间帧最后一个索引）
            int startIdx = mParseLastIndex + 1;

            // 整个补间序列的总帧数，用帧数相减来作为补间帧长度标记
            int playTotalLen = keyIdx - startIdx + 1;

            // 补间帧当前播放的下标
            int tweenDynamicIdx = 1;


            // Non-tween example: previous key at 2, this key at 5. Frames 3 and 4 get copies of
            // the previous key and frame 5 gets this key.
            for (int i = startIdx; i <= keyIdx; i++) {

                // 上一次帧数非补间的话，直接用当前数据复制为每一帧的数据（上一帧数据为空，不做任何操作）
                if (mParseLastIsTween == false) {
                    // 在非补间帧中
                    // 且如果当前数据不是空的，则索引位置直接赋值当前数据
                    if (i == keyIdx) {
                        addOneFrameDataToIdx(json, i, animData);

                        // 如果上一次数据不是空数据
                    } else if(!t_mLastFrameIsEmpty){
                        addOneFrameDataToIdx(mParseLastFrame, i, animData);
                    }

                // 上一关键帧是补间帧，按百分比在上下两个关键帧之间插值
                } else {

                    // dx 越靠近前一个关键点，dx 值越小，越靠近后一个关键点，越接近 1
                    // 提前计算补间帧的百分比数值
                    float dx = (float) (tweenDynamicIdx++) / playTotalLen;

                    JSONObject updateColorGroupJson = new JSONObject();


                    JSONObject lastColorGroup = mParseLastFrame.getJSONObject("color");
                    JSONObject currentColorGroup = json.getJSONObject("color");

                    String markValue = null;

                    // The mark is carried only on the key's own frame, never on the interpolated
                    // frames before it.
                    if (i == keyIdx && json.has("mark")) {
                        markValue = json.getString("mark");
                    }

                    // The texture is always taken from this key and is not interpolated.
                    updateColorGroupJson.put("texName", json.getString("texName"));
                    updateColorGroupJson.put("x", calcPercentValue(mParseLastFrame, json, "x", dx));
                    updateColorGroupJson.put("y", calcPercentValue(mParseLastFrame, json, "y", dx));
                    updateColorGroupJson.put("scaleX", calcPercentValue(mParseLastFrame, json, "scaleX", dx));
                    updateColorGroupJson.put("scaleY", calcPercentValue(mParseLastFrame, json, "scaleY", dx));
                    updateColorGroupJson.put("skewX", calcPercentValue(mParseLastFrame, json, "skewX", dx));
                    updateColorGroupJson.put("skewY", calcPercentValue(mParseLastFrame, json, "skewY", dx));

                    updateColorGroupJson.put("alpha", calcPercentValue(mParseLastFrame, json, "alpha", dx));

                    JSONObject colorGroup = new JSONObject();
                    colorGroup.put("r", calcPercentValue(lastColorGroup, currentColorGroup, "r", dx));
                    colorGroup.put("g", calcPercentValue(lastColorGroup, currentColorGroup, "g", dx));
                    colorGroup.put("b", calcPercentValue(lastColorGroup, currentColorGroup, "b", dx));
                    colorGroup.put("a", calcPercentValue(lastColorGroup, currentColorGroup, "a", dx));

                    updateColorGroupJson.put("color", colorGroup);

                    if (markValue != null) {
                        updateColorGroupJson.put("mark", markValue);
                    }

                    addOneFrameDataToIdx(updateColorGroupJson, i, animData);

                }
            }


            // 下面是每一帧的持续时间，如果第一帧持续存在 5 帧，则这 5 帧都是第一帧的信息组成
            // 生成的帧按照帧索引保存在 animData.keyFrameData 中
            if (last) {

                // 最后一个关键帧按持续时间填充后续帧
                for (int i = keyIdx + 1; i < (keyIdx + duration); i++) {

                    // The layer's final key has no successor, so it is repeated for its duration
                    // frames; keyIdx itself was already filled above.
                    addOneFrameDataToIdx(json, i, animData);
                }
            }

            // This key becomes the previous key for the next call. It is reached only on success,
            // because the catch returns first.
            mParseLastIndex = keyIdx;
            mParseLastIsTween = isTween;
            mParseLastFrame = json;

        } catch (JSONException e) {
            return;
        }
    }

    /**
     * 解析数据
     */
    public void parseJson(String jsonPath) throws Exception {

        // Any earlier parse result is discarded.
        mParsedData = new HashMap<String, AnimData>();

        // Example: "res/walk.anim.flajson" gives name "walk" and parent "res/walk.anim".
        String[] t_nameSplit = jsonPath.split("/");

        String t_nameStr = t_nameSplit[t_nameSplit.length - 1];
        String[] t_nameValue = t_nameStr.split("\\.");

        name = t_nameValue[0];
        parent = jsonPath.replace(".flajson", "");

        File configFile = new File(jsonPath);

        // If the path is not a regular file, the method returns without error, leaving mParsedData
        // empty and frameNum unchanged.
        if (configFile.isFile()) {

            FileInputStream inputConfig = null;

            try {
                inputConfig = new FileInputStream(configFile);
                String jsonString = readStringFromInStream(inputConfig);
                if (jsonString == null) {
                    throw new IOException("Failed to read config file: " + jsonPath);
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(jsonString);

                    // updateFrame divides by this rate.
                    mFrameRate = json.getInt("frameRate");

                    JSONArray arrays = json.getJSONArray("anims");

                    for (int i = 0; i < arrays.length(); i++) {
                        AnimData animData = new AnimData();

                        JSONObject animJson = arrays.getJSONObject(i);

                        String t_animName = animJson.getString("animName");

                        // defaultAmin keeps the first non-empty anim name unless already set; a
                        // name missing from this file is replaced after the loop.
                        if(TextUtils.isEmpty(defaultAmin)){
                            defaultAmin = t_animName;
                        }

                        // Overwritten for each anim; only the current anim's value matters.
                        mParseFrameMaxIndex = animJson.getInt("frameMaxNum");

                        animData.animFrameLen = mParseFrameMaxIndex;

                        JSONArray layers = animJson.getJSONArray("layers");

                        for (int t = 0; t < layers.length(); t++) {
                            JSONObject layer = layers.getJSONObject(t);

                            JSONArray frames = layer.getJSONArray("frames");

                            // Reset for each layer, so the last key of one layer never feeds the
                            // gap fill or interpolation of the next layer.
                            mParseLastIndex = -1;
                            mParseLastIsTween = false;
                            mParseLastFrame = null;

                            for (int s = 0; s < frames.length(); s++) {

                                // 将纹理名补全为相对父目录的路径后解析关键帧
                                JSONObject oneFrame = frames.getJSONObject(s);

                                String t_parsName = oneFrame.optString("texName");

                                // The frame JSON is changed in place before parsing. A missing
                                // texName gives "" from optString, so the name becomes parent +
                                // "/".
                                oneFrame.put("texName", parent + "/" + t_parsName);

                                // Only the layer's final entry gets last = true, which triggers
                                // the duration fill.
                                parseKeyFrame(oneFrame, animData, (frames.length() - 1) == s);


                            }
                        }

                        mParsedData.put(t_animName, animData);
                    }

                    // Falls back to the first anim when the preset or first-seen name was not
                    // produced by this file.
                    if (!mParsedData.containsKey(defaultAmin) && arrays.length() > 0) {
                        defaultAmin = arrays.getJSONObject(0).getString("animName");
                    }
                    // Playback length comes from the default anim only.
                    frameNum = mParsedData.get(defaultAmin).animFrameLen;

                } catch (JSONException je) {
                    Log.e("", je.toString());

                    // Logged and rethrown; the finally block below still closes the stream.
                    throw je;
                }

            } catch (IOException e) {
                Log.e("", e.toString());

                throw e;

            } finally {
                try {
                    if (inputConfig != null)
                        inputConfig.close();
                } catch (IOException e2) {

                }
            }
        }
    }

    /**
     * Reads until read returns 0 or -1 and decodes the bytes with the platform default charset;
     * returns null on IOException.
     */
    private String readStringFromInStream(InputStream is) {
        StringBuilder sb = null;

        try {
            byte[] b = new byte[8096];
            int nBytes = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((nBytes = is.read(b)) > 0) {
                bos.write(b, 0, nBytes);
            }
            sb = new StringBuilder(bos.toString());
        } catch (IOException ioe) {
            sb = null;
        }

        return sb != null ? sb.toString() : null;
    }

    /**
     * 重置各项指针，初始化到初始数据
     */
    private void resetFrame() {
        // mTotalTime is left alone; the next updateFrame derives the frame from it again, which
        // wraps to 1 once time passes frameNum periods.
        currentFrame = 1;
        lastFrame = 1;
    }

    /**
     * 是否重播播放 是否在最后一帧进行播放 spriteLoopNum 播放循环次数
     */
    protected void repeatFrame() {

        // Acts only on the exact last frame; every other frame returns here.
        if (currentFrame != frameNum) {
            return;
        }

        // Example with spriteLoopNum 2: the first arrival makes the count 1 and restarts; the
        // second makes it 2 and fires the callback.
        if (spriteLoopNum > 0) {
            if (spriteLoopNum == ++currentLoopNum) {
                dispatchCallback();
            } else {
                resetFrame();
            }
        } else {
            // An endless loop restarts and fires the callback on every pass. Otherwise the play
            // holds on the last frame and fires it once.
            if (spriteLoop) {
                resetFrame();
            } else {
                currentFrame = frameNum;
                mSpriteHold = true;
            }

            dispatchCallback();
        }

    }

    private void dispatchCallback() {

        if (
                mSpriteSheetFinishCallback != null
                ) {

            mSpriteSheetFinishCallback.call();

            // The callback is kept only for an endless loop (spriteLoop true and no positive
            // count); in every other case it fires once and is cleared.
            if (!spriteLoop || spriteLoopNum > 0) {
                mSpriteSheetFinishCallback = null;
            }

        }
    }

    /**
     * 设置暂停播放动画
     */
    public void setSpritePause(boolean spritePause) {

        mSpritePause = spritePause;

    }


    public void setSpriteSheetFinishCallback(AnimCallBack spriteSheetFinishCallback) {
        mSpriteSheetFinishCallback = spriteSheetFinishCallback;
    }

}

/*
 * Plain data holder for a parsed flash animation, with public fields and no behaviour.
 */
package lib.flashsupport.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一段 flash 动画：帧序号（字符串）到该帧各图层的关键帧数据
 */
public class AnimData {
    public HashMap<String, ArrayList<KeyFrameData>> keyFrameData;
    /**
     * 总帧数
     */
    public int animFrameLen;
}

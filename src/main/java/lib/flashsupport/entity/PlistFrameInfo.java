/*
 * Mutable record for one atlas frame, ordered by name through compareTo.
 */
package lib.flashsupport.entity;

/**
 * plist 图集里的一帧：在图集图片（png）里的位置和大小、是否旋转存放、在画布上的偏移。
 * 按帧名排序即播放顺序
 */
public class PlistFrameInfo implements Comparable<PlistFrameInfo> {
    public String name;
    /**
     * 图集图片的路径
     */
    public String png;
    public float x;
    public float y;
    public float width;
    public float height;
    public boolean rotated;
    public float offx;
    public float offy;
    public float transx;
    public float transy;
    /**
     * Defaults to 1, meaning no scaling until a parser sets it.
     */
    public float scale = 1;

    @Override
    public int compareTo(PlistFrameInfo other) {
        // String.valueOf turns a null name into the text "null", so a null name sorts as if it
        // were named that instead of throwing.
        return String.valueOf(name).compareTo(String.valueOf(other.name));
    }
}

package com.bratetix.commonapp.widget.dialog.emoji;

/**
 * 动态表情(svga/lottie)：asset paths of the animation and its still picture, and the tag sent in
 * the chat message.
 */
public class EmojiSvgaItem {
    public String name;
    /**
     * 静态图片(assets下路径)
     */
    public String pngassetspath;
    /**
     * 动画文件(assets下路径)
     */
    public String svgaassetspath;
    /**
     * 消息中的表情标记
     */
    public String tag;
}

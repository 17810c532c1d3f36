package com.bratetix.htmlspanner.generater;

/**
 * 一张图片，toString() 得到它的 html（{@code <img>}），由 {@link HtmlString#toSpannable()} 加载显示
 */
public class HtmlImage {
    /**
     * "url"：src 是图片地址；"res"：src 是 drawable 资源 id
     */
    public String type;
    public String src;
    /**
     * 显示的宽高（像素）
     */
    public String width;
    public String height;

    static final String SEPARATOR = "|";

    /**
     * src 里依次放 类型|宽|高|地址（html 的 img 标签只保留 src）
     */
    @Override
    public String toString() {
        return "<img src=\"" + type + SEPARATOR + width + SEPARATOR + height + SEPARATOR + src + "\"/>";
    }
}

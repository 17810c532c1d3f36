package lib.textview;

/**
 * 跑马灯排队显示的一条文字
 */
class TxtQueData {
    /**
     * 滚动次数
     */
    int repeat;
    /**
     * 显示的文字
     */
    CharSequence txt;
}

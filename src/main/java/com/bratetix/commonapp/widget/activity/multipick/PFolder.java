package com.bratetix.commonapp.widget.activity.multipick;

/**
 * 图片文件夹: a directory holding local pictures, equal to another with the same path.
 */
public class PFolder {
    /**
     * 文件夹路径
     */
    public String path;
    /**
     * 文件夹名
     */
    public String name;
    /**
     * 封面(最新的一个)
     */
    public Image cover;
    /**
     * 数量
     */
    public int count;
    public boolean isselected;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PFolder)) {
            return false;
        }
        PFolder other = (PFolder) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

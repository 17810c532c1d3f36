package com.bratetix.commonapp.widget.activity.multipick;

/**
 * 视频文件夹: a directory holding local videos, equal to another with the same path.
 */
public class VFolder {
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
    public Video cover;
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
        if (!(o instanceof VFolder)) {
            return false;
        }
        VFolder other = (VFolder) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

/*
 * Value holder for one local video with a mutable selection flag; identity rests on the path
 * alone, so name, time and selected never affect equality or hashing.
 */
package com.bratetix.commonapp.widget.activity.multipick;

/**
 * 本地视频: one row of the media store, equal to another with the same path.
 */
public class Video {
    public String path;
    public String name;
    /**
     * 添加时间(毫秒)
     */
    public long time;
    public boolean selected;

    public Video(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Video)) {
            return false;
        }
        Video other = (Video) o;
        // Two instances whose paths are both null count as equal.
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}

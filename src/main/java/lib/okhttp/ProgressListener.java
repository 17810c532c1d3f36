package lib.okhttp;

/**
 * 上传/下载进度回调
 */
public interface ProgressListener {
    /**
     * @param current 已传字节数
     * @param total   总字节数，未知时为 -1
     * @param isDone  是否已传完
     */
    void onProgress(long current, long total, boolean isDone);
}

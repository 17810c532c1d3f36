/*
 * Base class whose hooks are empty or forward to more general ones, so a subclass overrides only
 * what it needs.
 */
package lib.okhttp.simple;

/**
 * 网络请求回调（在网络线程回调）。按需覆盖：
 * <ul>
 * <li>onSuccess(CallMessage, String)：请求成功，参数是响应文本</li>
 * <li>onError(CallMessage, Throwable)：请求失败，默认转给 onFailure</li>
 * <li>onFileSaved(String)：下载的文件已保存，默认转给 onSuccess(String)</li>
 * <li>onUploadProgress / onDownloadProgress：进度，默认都转给 onProgress</li>
 * </ul>
 */
public class HttpCallback {

    public void onSuccess(CallMessage callMessage, String result) {
    }

    public void onError(CallMessage callMessage, Throwable e) {
        // Overriding onError stops the forwarding, and then onFailure is no longer called for
        // errors.
        onFailure(callMessage, e);
    }

    public void onFailure(CallMessage callMessage, Throwable e) {
    }

    /**
     * @param filePath 下载文件保存的路径
     */
    public void onFileSaved(String filePath) {
        // Passes the path to the one-argument onSuccess, not the two-argument one that receives
        // response text.
        onSuccess(filePath);
    }

    public void onSuccess(String result) {
    }

    public void onUploadProgress(long current, long total, boolean isDone) {
        // Upload and download both end in onProgress, so overriding only onProgress cannot tell
        // the two directions apart.
        onProgress(current, total, isDone);
    }

    public void onDownloadProgress(long current, long total, boolean isDone) {
        onProgress(current, total, isDone);
    }

    public void onProgress(long current, long total, boolean isDone) {
    }
}

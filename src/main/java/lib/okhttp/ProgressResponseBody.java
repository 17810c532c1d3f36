/*
 * Wraps a ResponseBody so that reading its source reports the bytes read so far to the listener.
 * source() wraps the underlying source once and keeps the buffered result, so all reads share one
 * counter.
 */
package lib.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装响应体，读取时回报下载进度
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Creating the wrapper only once keeps totalRead from restarting on later source() calls.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(countingSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source countingSource(Source source) {
        return new ForwardingSource(source) {
            private long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // End of stream returns -1, which must not be added to the count.
                totalRead += read != -1 ? read : 0;
                if (listener != null) {
                    // isDone is true only on the read that returns -1, so the last report repeats
                    // the full count. total is the body's contentLength, -1 when unknown. Because
                    // reads are buffered ahead, the count reflects bytes pulled from the network,
                    // not bytes the caller has consumed.
                    listener.onProgress(totalRead, responseBody.contentLength(), read == -1);
                }
                return read;
            }
        };
    }
}

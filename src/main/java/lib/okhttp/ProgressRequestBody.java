/*
 * Wraps a RequestBody so that each chunk written to the network sink adds to a running byte count
 * reported to the listener. Content type and length come from the wrapped body. The count is local
 * to each writeTo call, so a body written a second time reports from zero again.
 */
package lib.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 包装请求体，写出时回报上传进度
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final ProgressListener listener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        // A one-element array, because the anonymous sink cannot assign to a captured local
        // variable.
        final long[] written = {0L};
        Sink countingSink = new ForwardingSink(sink) {

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written[0] += byteCount;
                if (listener != null) {
                    // isDone is true when the count reaches total; with an unknown length of -1 it
                    // never does here.
                    listener.onProgress(written[0], total, written[0] == total);
                }
            }
        };
        // The wrapped body writes into a buffer in front of the counting sink, so progress
        // advances as buffered chunks pass through, not per byte.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counter, so the final report happens
        // before writeTo returns.
        bufferedSink.flush();
        // With an unknown length no write could report done, so one extra call marks completion
        // with the final count.
        if (listener != null && total < 0) {
            listener.onProgress(written[0], total, true);
        }
    }
}

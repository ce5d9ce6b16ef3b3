/*
 * Wraps another request body and forwards its content type and length. While writing, it sends
 * every chunk through a forwarding sink that adds up the bytes and calls the listener with the
 * running total and the full length.
 */
package com.brivenix.okhttp.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Reports how many bytes of the delegate body have been written.
 */
public class CountingRequestBody extends RequestBody {
    private RequestBody delegate;
    private Listener listener;

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The length is read once before writing. It is -1 when the delegate does not know it, and
        // the listener then gets -1 as the total.
        final long contentLength = contentLength();
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                listener.onRequestProgress(bytesWritten, contentLength);
            }
        });
        delegate.writeTo(bufferedSink);
        // Flushes the wrapping buffer so that bytes still held in it reach the real sink before
        // writeTo returns.
        bufferedSink.flush();
    }

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }
}

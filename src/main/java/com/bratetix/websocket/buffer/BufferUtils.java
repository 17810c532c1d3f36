package com.bratetix.websocket.buffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BufferUtils {

    /**
     * Utility class, not instantiable.
     */
    private BufferUtils() {
    }

    /**
     * @return An empty byte buffer.
     */
    public static ByteBuffer empty() {
        return ByteBuffer.allocate(0);
    }

    /**
     * Fill the buffer with as many byte possible. Limit is moved accordingly.
     *
     * @param source buffer to read data from
     * @param dest   buffer to write data to
     * @return number of byte transferred
     */
    public static int transfer(ByteBuffer source, ByteBuffer dest) {
        if (source == null || dest == null) {
            throw new IllegalArgumentException();
        }

        int size = source.remaining();
        int capacity = dest.remaining();
        // Without narrowing, put would throw BufferOverflowException. Example: 10 bytes left, dest
        // room 4, so limit becomes position+4, 4 bytes copy, and the other 6 stay behind the new
        // limit.
        if (size > capacity) {
            int max = Math.min(size, capacity);
            ((Buffer) source).limit(source.position() + max);
            dest.put(source);
            return max;
        } else {
            // Everything fits here, so source ends fully drained.
            dest.put(source);
            return size;
        }
    }
}

/*
 * Read-only wrapper over an NSArray from the plist library that exposes its length and its
 * dictionary elements as PListDict.
 */
package lib.flashsupport.parser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

/**
 * plist 数组
 */
public class PListArray {

    private final NSArray array;

    PListArray(NSArray array) {
        this.array = array;
    }

    public int size() {
        return array.count();
    }

    /**
     * 该位置不是字典时为 null
     */
    public PListDict getPListDict(int index) {
        NSObject value = array.objectAtIndex(index);
        // Builds a new wrapper on each call, so two calls for the same index return different
        // objects.
        return value instanceof NSDictionary ? new PListDict((NSDictionary) value) : null;
    }
}

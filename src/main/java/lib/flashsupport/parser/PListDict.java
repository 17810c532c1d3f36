/*
 * Reads an NSDictionary by key as a String, a boolean or a nested PListArray. A missing key or a
 * value of another type gives null or false instead of throwing.
 */
package lib.flashsupport.parser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

/**
 * plist 字典
 */
public class PListDict {

    private final NSDictionary dict;

    PListDict(NSDictionary dict) {
        this.dict = dict;
    }

    /**
     * 没有这个键时为 null
     */
    public String getString(String key) {
        NSObject value = dict.objectForKey(key);
        // Any value type is turned into text, so a number 3 comes back as "3".
        return value == null ? null : value.toJavaObject().toString();
    }

    public boolean getBool(String key) {
        NSObject value = dict.objectForKey(key);
        // Only an NSNumber can be true; a string such as "true" gives false.
        return value instanceof NSNumber && ((NSNumber) value).boolValue();
    }

    /**
     * 没有这个键或不是数组时为 null
     */
    public PListArray getPListArray(String key) {
        NSObject value = dict.objectForKey(key);
        return value instanceof NSArray ? new PListArray((NSArray) value) : null;
    }
}

/*
 * Parses a plist stream with PropertyListParser and wraps the root in this package's PListDict or
 * PListArray. Those wrapper constructors are package-private, so outside code obtains them through
 * parse.
 */
package lib.flashsupport.parser;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;

/**
 * 解析 plist（xml 或二进制）
 */
public class PListParser {

    /**
     * @return 根是字典时为 {@link PListDict}，是数组时为 {@link PListArray}，否则为 null
     * @throws Exception 不是有效的 plist
     */
    public static Object parse(InputStream in) throws Exception {
        return wrap(PropertyListParser.parse(in));
    }

    /**
     * Package-private so other classes in this package can reuse the same root-type check.
     */
    static Object wrap(NSObject object) {
        if (object instanceof NSDictionary) {
            return new PListDict((NSDictionary) object);
        }
        if (object instanceof NSArray) {
            return new PListArray((NSArray) object);
        }
        // Any other root type, such as a string or a number, gives null.
        return null;
    }
}

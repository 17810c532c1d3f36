/*
 * Keeps request parameters as an ordered list of entries, each holding either a text value or a
 * file. addParam, its aliases add and put, and addFile search the list for the key. A new key is
 * appended at the end. An existing key is overwritten in place, so it keeps its original position
 * and may switch between text and file. getParams returns the live list itself, not a copy.
 */
package lib.okhttp.simple;

import java.io.File;
import java.util.ArrayList;

/**
 * 请求参数：按加入的顺序保存的键值对（文本或文件）。同一个键再次加入时替换原来的值。
 */
public class RequestParam {

    /**
     * 一个参数。tag 为 1 是文本参数，0 是文件参数
     */
    public static class ParamKV {
        public static final int TAG_FILE = 0;
        public static final int TAG_TEXT = 1;

        private final String key;
        private String value;
        private File file;
        private int tag;

        ParamKV(String key, String value) {
            this.key = key;
            setValue(value);
        }

        ParamKV(String key, File file) {
            this.key = key;
            setFile(file);
        }

        void setValue(String value) {
            // A null text value is stored as an empty string, and the file is cleared, so an entry
            // holds only the kind its tag names.
            this.value = value == null ? "" : value;
            this.file = null;
            this.tag = TAG_TEXT;
        }

        void setFile(File file) {
            this.file = file;
            this.value = null;
            this.tag = TAG_FILE;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public File getFile() {
            return file;
        }

        public int getTag() {
            return tag;
        }
    }

    private final ArrayList<ParamKV> params = new ArrayList<>();

    public void addParam(String key, String value) {
        ParamKV kv = find(key);
        if (kv == null) {
            params.add(new ParamKV(key, value));
        } else {
            kv.setValue(value);
        }
    }

    public void add(String key, String value) {
        addParam(key, value);
    }

    public void put(String key, String value) {
        addParam(key, value);
    }

    public void addFile(String key, File file) {
        ParamKV kv = find(key);
        if (kv == null) {
            params.add(new ParamKV(key, file));
        } else {
            kv.setFile(file);
        }
    }

    public ArrayList<ParamKV> getParams() {
        return params;
    }

    private ParamKV find(String key) {
        for (ParamKV kv : params) {
            // Keys are compared by content with the stored key's equals, and the first match in
            // insertion order is returned.
            if (kv.key.equals(key)) {
                return kv;
            }
        }
        return null;
    }
}

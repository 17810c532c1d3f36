/*
 * Holds a single static getKey method, which returns null on every call.
 */
package com.bratetix.commonapp.crypto;

public class CipherKeys {
    public static byte[] getKey() {
        return null;
    }
}

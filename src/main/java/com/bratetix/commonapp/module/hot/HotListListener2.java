/*
 * Declares an empty interface with no methods in the hot-list package.
 */
package com.bratetix.commonapp.module.hot;

public interface HotListListener2 {
}

/*
 * Declares no fields, so it carries no data of its own.
 */
package com.bratetix.commonapp.pojo.yushang;

import java.io.Serializable;

public class YXTZhengShuItem implements Serializable {
}

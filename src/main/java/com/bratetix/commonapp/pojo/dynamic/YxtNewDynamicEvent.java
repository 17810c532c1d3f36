/*
 * Has no fields; the instance's type alone is its content.
 */
package com.bratetix.commonapp.pojo.dynamic;

import java.io.Serializable;

public class YxtNewDynamicEvent implements Serializable {
}

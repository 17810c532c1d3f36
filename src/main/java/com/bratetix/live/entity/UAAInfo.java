/*
 * Empty Serializable type with no fields, so an instance carries only its type.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class UAAInfo implements Serializable {
}

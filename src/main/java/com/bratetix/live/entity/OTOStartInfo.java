package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Has no fields, so an instance carries only its type.
 */
public class OTOStartInfo implements Serializable {
}

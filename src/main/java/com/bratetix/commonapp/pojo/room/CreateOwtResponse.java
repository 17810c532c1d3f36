/*
 * Serializable holder for one id string; unlike its siblings, it does not extend ResponseResult.
 */
package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class CreateOwtResponse implements Serializable {
    public String id;
}

/*
 * Serializable holder of a public list of DrawData road points.
 */
package com.bratetix.live.entity;

import com.bratetix.commonapp.pojo.room.DrawData;

import java.io.Serializable;
import java.util.List;

public class ImagePath implements Serializable {

    public List<DrawData> roadpoints;
}

/*
 * Serializable holder for one drawn point: a gift image string, its PathPoint and a clear flag.
 */
package com.bratetix.commonapp.widget.view.roomlux.path;

import java.io.Serializable;

/**
 * description: 涂鸦礼物的图片抽出来的图片
 */
public class PathImageDrawData implements Serializable {
    public boolean clear;
    public String giftimg;
    public PathPoint nowpath;

}

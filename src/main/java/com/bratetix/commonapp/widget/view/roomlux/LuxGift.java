package com.bratetix.commonapp.widget.view.roomlux;

import com.bratetix.commonapp.widget.view.roomlux.path.ImagePathFix;

import java.io.File;
import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * 豪华礼物：one queued animation of LuxGiftView. Exactly one source is normally set: a flash json,
 * a plist sprite sheet, an svga file, an mp4 (base path + relative file) or drawn path images.
 */
public class LuxGift {
    public String giftid;
    public String giftimg;
    /**
     * flash动画配置文件，scale为配置中的设计宽度(size_x)
     */
    public String flajson;
    public float scale;
    public String plist;
    public String svga;
    public String mp4BasePath;
    public String mp4;
    public String mp3;
    /**
     * 涂鸦礼物的图片路径
     */
    public ArrayList<ImagePathFix> imgspath;
    /**
     * 重复次数
     */
    public int repeat;

    /**
     * Whether there is something to play: path images, or a source file that exists on disk (a
     * flash gift also needs its design width).
     */
    public boolean isReady() {
        if (!ListUtil.isEmptyOrNull(imgspath)) {
            return true;
        }
        if (!StringUtil.isEmptyOrNull(flajson)) {
            return scale > 0 && new File(flajson).exists();
        }
        if (!StringUtil.isEmptyOrNull(plist)) {
            return new File(plist).exists();
        }
        if (!StringUtil.isEmptyOrNull(svga)) {
            return new File(svga).exists();
        }
        if (!StringUtil.isEmptyOrNull(mp4)) {
            return new File(mp4BasePath == null ? "" : mp4BasePath, mp4).exists();
        }
        return false;
    }
}

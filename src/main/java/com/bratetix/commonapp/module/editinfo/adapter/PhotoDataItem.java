package com.bratetix.commonapp.module.editinfo.adapter;

/**
 * A cell of the profile photo grid. isPhoto is false for the trailing add cell; photoType is the
 * view type of a photo (0 a picture, 2 the avatar, 3 the cover). path is what is shown, a url when
 * isUrlPath is set and a local file otherwise; file is the video file of a video cell. enable
 * tells whether the cell can still be deleted.
 */
public class PhotoDataItem {
    public boolean isPhoto;
    public int photoType;
    public String path;
    public String file;
    public boolean isUrlPath;
    public boolean enable = true;

    /**
     * The add cell.
     */
    public PhotoDataItem() {
    }

    /**
     * A picture from a local file.
     */
    public PhotoDataItem(String path) {
        this.path = path;
        this.isPhoto = true;
    }
}

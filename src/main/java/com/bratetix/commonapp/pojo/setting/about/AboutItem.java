/*
 * Serializable entry pairing a title with an http_address string.
 */
package com.bratetix.commonapp.pojo.setting.about;

import java.io.Serializable;

public class AboutItem implements Serializable {
    public String http_address;
    public String title;
}

package com.bratetix.msa;

/**
 * 移动安全联盟（MSA）设备标识
 */
public class MSADeviceInfo {
    /**
     * 匿名设备标识
     */
    public String OAID;
    /**
     * 开发者匿名设备标识
     */
    public String VAID;
    /**
     * 应用匿名设备标识
     */
    public String AAID;
}

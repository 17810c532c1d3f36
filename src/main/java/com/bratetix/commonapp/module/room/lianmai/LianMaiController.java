package com.bratetix.commonapp.module.room.lianmai;

/**
 * 观众连麦的控制入口
 */
public class LianMaiController {
}

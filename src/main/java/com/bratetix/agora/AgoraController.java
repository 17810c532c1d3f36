package com.bratetix.agora;

/**
 * 房间里连麦画面的控制器
 */
public class AgoraController {
}

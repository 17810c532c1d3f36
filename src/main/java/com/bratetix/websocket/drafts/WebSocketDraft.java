package com.bratetix.websocket.drafts;

import org.java_websocket.drafts.Draft_6455;

/**
 * 客户端使用的 WebSocket 协议版本（RFC 6455）
 */
public class WebSocketDraft extends Draft_6455 {
}

// Stand-in for the Aliyun video player SDK (com.aliyun.player, native, not served here): the
// definitions a VOD source can be asked for.
package com.aliyun.player.source;

public enum Definition {
    DEFINITION_AUTO
}

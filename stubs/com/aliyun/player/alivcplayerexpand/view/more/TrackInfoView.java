// Stand-in for the Aliyun player UI module (com.aliyun.player.alivcplayerexpand, built on the
// native Aliyun player, not served here): the panel for choosing a track; empty here, as the player
// has no tracks.
package com.aliyun.player.alivcplayerexpand.view.more;

import android.content.Context;
import android.widget.LinearLayout;

import com.aliyun.player.nativeclass.TrackInfo;

import java.util.List;

public class TrackInfoView extends LinearLayout {
    public interface OnAudioChangedListener {
        void onAudioChanged(TrackInfo selectTrackInfo);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(TrackInfo selectTrackInfo, int checkedId);
    }

    public interface OnDefinitionChangedListrener {
        void onDefinitionChanged(TrackInfo selectTrackInfo);
    }

    public interface OnSubtitleChangedListener {
        void onSubtitleChanged(TrackInfo selectTrackInfo);

        void onSubtitleCancel();
    }

    public TrackInfoView(Context context) {
        super(context);
    }

    public void setTrackInfoLists(List<TrackInfo> trackInfoList) {
    }

    public void setCurrentTrackInfo(TrackInfo trackInfo) {
    }

    public void setOnAudioChangedListener(OnAudioChangedListener listener) {
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener listener) {
    }

    public void setOnDefinitionChangedListener(OnDefinitionChangedListrener listener) {
    }

    public void setOnSubtitleChangedListener(OnSubtitleChangedListener listener) {
    }
}

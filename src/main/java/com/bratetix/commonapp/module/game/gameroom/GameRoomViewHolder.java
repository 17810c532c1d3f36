/*
 * Holds the views of one game grid row, looked up once by id from either the game layout or the
 * banner layout.
 */
package com.bratetix.commonapp.module.game.gameroom;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.hot.bannerview.HotBannerView;

public class GameRoomViewHolder extends RecyclerView.ViewHolder {

    public ImageView gameImage;
    public ImageView startImage;
    public ImageView rankImage;
    /**
     * Views that are absent from the inflated layout are null, which the adapter checks before
     * using advBanner.
     */
    public HotBannerView advBanner;

    public GameRoomViewHolder(@NonNull View itemView) {
        super(itemView);
        gameImage = itemView.findViewById(R.id.iv_game);
        startImage = itemView.findViewById(R.id.iv_start);
        rankImage = itemView.findViewById(R.id.iv_rank);
        advBanner = itemView.findViewById(R.id.advbanner);
    }
}

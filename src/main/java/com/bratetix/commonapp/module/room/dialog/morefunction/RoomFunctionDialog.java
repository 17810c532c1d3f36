/*
 * Shows a dialog anchored to the bottom of the screen with a grid of room function tiles, four per
 * row, and reports taps to a FunctionListener. onInitViews loads the tile list from RoomFunctions,
 * keeps a reference to each known tile by its numeric code, and sizes the window. afterOnCreate
 * binds that same list to the adapter. Every onShow narrows the list to the common tiles plus
 * those of the current role. The public setters store a flag and, once the matching tile exists,
 * change its on state and redraw the grid.
 */
package com.bratetix.commonapp.module.room.dialog.morefunction;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.flavors.RoomFunctions;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.DisplayUtil;

/**
 * Tile codes are RoomFunction.function values. The same numbers are matched in initFunctions,
 * which stores the field references, and in onFunctionClicked, which decides the action; any new
 * code needs a case in both to behave fully.
 */
public class RoomFunctionDialog extends CommonDialog implements DialogInterface.OnShowListener {

    /**
     * Value of RoomFunction.userrole for tiles shown to every role. onShow always includes this
     * group and appends the group for role when role differs from it.
     */
    public static final int ROLE_COMMON = 0;
    public static final int ROLE_ANCHOR = 1;

    /**
     * Read only in initFunctions: true loads RoomFunctions.getRoomFunctions, false loads
     * getSimpleRoomFunctions, so changing it after onInitViews has no effect.
     */
    private boolean anchor;//主播的时候
    /**
     * Passed to RoomFunctions when the tile list is built; like anchor, it must be set before
     * onInitViews.
     */
    private int roomType = 0;
    private MyRecyclerView recyclerView;
    private FunctionAdapter adapter;
    /**
     * The one list the adapter is created on. onShow clears and refills it, so it holds every
     * loaded tile only until the first show.
     */
    private ArrayList<RoomFunction> functions;
    /**
     * Built on the first show from the full list and kept afterwards, because from then on
     * functions holds only the filtered tiles and could no longer supply other roles' groups.
     */
    private HashMap<Integer, ArrayList<RoomFunction>> functionsByRole;
    private FunctionListener listener;
    private boolean showMusicBg = true;
    /**
     * Each RoomFunction field is the tile with one code, set by initFunctions, or null when the
     * loaded catalogue has no such tile; setters check for null before touching it.
     */
    private RoomFunction firstFunction;
    private RoomFunction secondFunction;
    private RoomFunction thirdFunction;
    private RoomFunction videoFunction;
    private RoomFunction beautyFunction;
    private RoomFunction lightFunction;
    private RoomFunction musicFunction;
    private RoomFunction extraFunction;
    private RoomFunction animateFunction;
    private RoomFunction effectFunction;
    private RoomFunction paymentFunction;
    private RoomFunction lxgbFunction;
    private boolean paymentOn = false;
    private RoomFunction sysMsgFunction;
    private RoomFunction flyMsgFunction;
    private RoomFunction rankFunction;
    /**
     * Each boolean records the last value given to its setter or toggled by a tap, and is kept
     * even while the matching tile field is null.
     */
    private boolean flyMsgOn = true;
    private boolean videoOn = true;
    private boolean beautyOn = true;
    private boolean lightOn = false;
    private boolean faceMode = false;
    private boolean musicOn = true;
    private boolean animateOn = true;
    private boolean mirrorOn = false;
    private boolean effectOn = false;
    private boolean sysMsgOn = true;
    private boolean lxgbOn = false;
    private RoomFunction mirrorFunction;
    private int spanCount = 4;
    /**
     * Screen width divided by spanCount, used as both width and height of every tile and as the
     * row height when sizing the window.
     */
    private int itemSize;
    /**
     * Read in onShow, so a change applies at the next show; grouping is not rebuilt.
     */
    private int role = ROLE_COMMON;
    private RoomFunction onFunctionSwitchRoom;
    private RoomFunction gameFunction;
    private RoomFunction roomInfoFunction;
    private RoomFunction onFunctionCloseRoom;
    private boolean micOn = true;
    private RoomFunction micFunction;
    private RoomFunction shareFunction;
    private RoomFunction giftFunction;
    private RoomFunction speedFunction;
    private RoomFunction topFunction;
    private RoomFunction reportFunction;
    private RoomFunction paymentSwitchFunction;
    private RoomFunction spareFunction;
    private RoomFunction reservedFunction;

    public RoomFunctionDialog(@NonNull Context context) {
        super(context);
    }

    public RoomFunctionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }


    protected RoomFunctionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Stored only; it picks the catalogue when initFunctions runs, so call it before the dialog is
     * created.
     */
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    /**
     * Builds the tile list and fills the per-code fields. A code with no case here, such as 21 or
     * 22, stays in the list with no field but still reaches onFunctionClicked. If two tiles share
     * a code, the later one ends up in the field.
     */
    private void initFunctions() {
        functions = new ArrayList<>();
        if (anchor) {
            functions = RoomFunctions.getRoomFunctions(getActivity().getResources(), roomType);
        } else {
            functions = RoomFunctions.getSimpleRoomFunctions(getActivity().getResources(), roomType);
        }
        for (RoomFunction function : functions) {
            switch (function.function) {
                case 0:
                    firstFunction = function;
                    break;
                case 1:
                    secondFunction = function;
                    break;
                case 2:
                    beautyFunction = function;
                    break;
                case 3:
                    lightFunction = function;
                    break;
                case 4:
                    musicFunction = function;
                    break;
                case 5:
                    animateFunction = function;
                    break;
                case 6:
                    thirdFunction = function;
                    break;
                case 7:
                    mirrorFunction = function;
                    break;
                case 8:
                    effectFunction = function;
                    break;
                case 9:
                    onFunctionSwitchRoom = function;
                    break;
                case 10:
                    giftFunction = function;
                    break;
                case 11:
                    micFunction = function;
                    break;
                case 12:
                    shareFunction = function;
                    break;
                case 13:
                    videoFunction = function;
                    break;
                case 14:
                    lxgbFunction = function;
                    break;
                case 15:
                    sysMsgFunction = function;
                    break;
                case 16:
                    speedFunction = function;
                    break;
                case 17:
                    topFunction = function;
                    break;
                case 18:
                    reportFunction = function;
                    break;
                case 19:
                    roomInfoFunction = function;
                    break;
                case 20:
                    extraFunction = function;
                    break;
                case 23:
                    gameFunction = function;
                    break;
                case 24:
                    rankFunction = function;
                    break;
                case 25:
                    paymentSwitchFunction = function;
                    break;
                case 26:
                    paymentFunction = function;
                    break;
            }
        }

        // Runs after the switch, so extraFunction stays set even though its tile leaves the list
        // and can no longer be tapped.
        if (!showMusicBg) {//不显示音乐背景时移除
            if (extraFunction != null) {
                functions.remove(extraFunction);
            }
        }
    }

    public void setMusicBgVisible(boolean show) {
        this.showMusicBg = show;
    }


    public void setListener(FunctionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_functions);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        // initFunctions has to run before the sizing below, since the row count comes from the
        // list size.
        super.onInitViews(savedInstanceState);
        initFunctions();

        // Example: a 1080 px wide screen with spanCount 4 gives itemSize 270; 10 tiles give i = 2
        // and j = 2, raised to 3 rows.
        itemSize = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / spanCount;
        int i = functions.size() % spanCount;
        int j = functions.size() / spanCount;
        if (i != 0) {
            j++;
        }
        // Continuing the example: 3 × 270 = 810 px plus 20 dp of padding from dip2px. The count
        // uses every loaded tile, before onShow drops other roles' tiles.
        int height = j * itemSize + DisplayUtil.dip2px(20, getContext());
        float wp = 1f;
        // Full width, with the height as a fraction of the screen height; if the padding came to
        // 60 px on a 2340 px screen, hp = 870 / 2340 ≈ 0.37.
        float hp = 1f * height / DisplayUtil.getScreenHeight(getContext());
        initWindow(wp, hp, Gravity.BOTTOM);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Needs initFunctions to have run so functions and the tile fields are set. The three
        // setters that follow push any effect, payment and mirror values stored earlier onto the
        // tiles, which did not exist then.
        adapter = new FunctionAdapter(getActivity(), functions);
        recyclerView.setLayoutManager(new AutoMeasureGrideLayoutManager(getActivity(), spanCount));
        recyclerView.setAdapter(adapter);
        setEffectOn(effectOn);
        setPaymentOn(paymentOn);
        setMirrorOn(mirrorOn);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_function);
    }


    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // The dialog listens to itself, so onShow refilters the grid on every display, not only
        // the first.
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        //按角色分组，只显示通用功能和当前角色的功能
        if (functionsByRole == null) {
            // Done once; later shows reuse this grouping even though functions has been replaced
            // by a filtered subset.
            functionsByRole = new HashMap<>();
            ArrayList<RoomFunction> list;
            for (RoomFunction function : functions) {
                list = functionsByRole.get(function.userrole);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(function);
                // The animate tile takes its state from UserCache, the same value setAnimateOn
                // writes. This happens only while grouping, so only on the first show.
                if (function.function == 5) {
                    function.ison = UserCache.getInstance().getCache().isgift_ani_on;
                }
                functionsByRole.put(function.userrole, list);
            }
        }
        // Example: with role ROLE_ANCHOR the grid shows the userrole 0 tiles first, then the
        // userrole 1 tiles, each in catalogue order.
        functions.clear();
        functions.addAll(functionsByRole.get(ROLE_COMMON));
        if (role != ROLE_COMMON) {
            functions.addAll(functionsByRole.get(role));
        }

        // Required because the list changed in place; without it the grid keeps showing the
        // previous contents.
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag is always stored; the tile and redraw follow only once the payment tile exists.
     * afterOnCreate calls this again so an earlier value still reaches the tile.
     */
    public void setPaymentOn(boolean open) {
        this.paymentOn = open;
        if (this.paymentFunction != null) {
            this.paymentFunction.ison = open;
            adapter.notifyDataSetChanged();
        }
    }

    public void setMirrorOn(boolean open) {
        this.mirrorOn = open;
        if (this.mirrorFunction != null) {
            this.mirrorFunction.ison = open;
            adapter.notifyDataSetChanged();
        }
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Stores the same flag as setFlyMsgOn but never updates a tile or redraws.
     */
    public void setFlagShow(boolean isShow) {
        this.flyMsgOn = isShow;
    }

    /**
     * flyMsgFunction has no case in initFunctions, so only the flag changes unless that field is
     * set elsewhere.
     */
    public void setFlyMsgOn(boolean flyMsgOn) {
        this.flyMsgOn = flyMsgOn;
        if (this.flyMsgFunction != null) {
            this.flyMsgFunction.ison = flyMsgOn;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Same pattern as the other setters: the flag is stored, and the tile is updated and the grid
     * redrawn only when musicFunction is non-null.
     */
    public void setMusicOn(boolean status) {
        this.musicOn = status;
        if (this.musicFunction != null) {
            this.musicFunction.ison = status;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also writes the value to UserCache isgift_ani_on, which onShow reads for the animate tile,
     * but only when that tile exists.
     */
    public void setAnimateOn(boolean status) {
        this.animateOn = status;
        if (this.animateFunction != null) {
            this.animateFunction.ison = status;
            UserCache.getInstance().getCache().isgift_ani_on = animateOn;
            adapter.notifyDataSetChanged();
        }
    }


    public void setBeautyOn(boolean status) {
        this.beautyOn = status;
        if (this.beautyFunction != null) {
            this.beautyFunction.ison = status;
            adapter.notifyDataSetChanged();
        }
    }

    public void setEffectOn(boolean status) {
        this.effectOn = status;
        if (this.effectFunction != null) {
            this.effectFunction.ison = status;
            adapter.notifyDataSetChanged();
        }
    }


    public void setVideoOn(boolean status) {
        this.videoOn = status;
        if (this.videoFunction != null) {
            this.videoFunction.ison = status;
            adapter.notifyDataSetChanged();
        }
    }

    public void setLxgbOn(boolean status) {
        this.lxgbOn = status;
        if (this.lxgbFunction != null) {
            this.lxgbFunction.ison = status;
            adapter.notifyDataSetChanged();
        }
    }

    public void setSysMsgOn(boolean sysMsgOn) {
        this.sysMsgOn = sysMsgOn;
        if (this.sysMsgFunction != null) {
            this.sysMsgFunction.ison = sysMsgOn;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both flags are stored. With faceMode true the tile shows its off icon whatever open is, and
     * onFunctionClicked ignores taps on it.
     */
    public void setLightOn(boolean open, boolean faceMode) {
        this.lightOn = open;
        this.faceMode = faceMode;
        if (this.lightFunction != null) {
            if (!faceMode) {
                lightFunction.ison = open;
            } else {
                lightFunction.ison = false;//faceMode 下灯光显示为关闭状态
            }

            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Codes 2, 3, 4, 5, 7, 8 and 13 only notify the listener and leave the dialog open, so the
     * caller can update the tile through a setter. Codes 11, 14 and 15 toggle their flag here and
     * report the new value. Every other listed code notifies, then dismisses. Unlisted codes do
     * nothing.
     */
    private void onFunctionClicked(RoomFunction function) {
        switch (function.function) {
            case 0:
                if (listener != null) {
                    listener.onCloseClick();
                }
                // Dismissal happens even when no listener is set.
                dismiss();
                break;
            case 1:
                if (listener != null) {
                    listener.onScreenShotClick();
                }
                dismiss();
                break;
            case 2:
                if (listener != null) {
                    listener.onBeautyClick();
                }
                break;
            case 3:
                if (listener != null && !faceMode) {//不是faceMode 的时候才可以手动切换灯光
                    listener.onLightClick();
                }
                break;
            case 4:
                if (listener != null) {
                    listener.onMusicClick();
                }
                break;
            case 5:
                if (listener != null) {
                    listener.onAnimateClick();
                }
                break;
            case 6:
                if (listener != null) {
                    listener.onSettingsClick();
                }
                dismiss();
                break;
            case 7:
                if (listener != null) {
                    listener.onMirrorClick();
                }
                break;
            case 8:
                if (listener != null) {
                    listener.onFaceClick();
                }
                break;
            case 9:
                if (listener != null) {
                    listener.onSwitchRoomClick();
                }
                dismiss();
                break;
            case 10:
                if (listener != null) {
                    listener.onGiftClick();
                }
                dismiss();
                break;
            case 11:// 麦克风上麦和下麦
                if (listener != null) {
                    // The flag is flipped before the callback so the listener gets the new value.
                    // Example: micOn true → tap → setMicOn(false) shows resno, then
                    // onMicChanged(false). Without a listener nothing changes.
                    setMicOn(!micOn);
                    listener.onMicChanged(micOn);
                }
                break;
            case 12:
                if (listener != null) {
                    listener.onShareClick();
                }
                dismiss();
                break;
            case 13:
                if (listener != null) {
                    listener.onVideoClick();
                }
                break;
            case 14:
                if (listener != null) {
                    // Same toggle pattern as the microphone: flip, redraw, then report; the
                    // catalogue loaded for this dialog supplies the tile as code 14.
                    setLxgbOn(!lxgbOn);
                    listener.onLxgbChanged(lxgbOn);
                }
                break;
            case 15:
                if (listener != null) {
                    setSysMsgOn(!sysMsgOn);
                    listener.onSysMsgChanged(sysMsgOn);
                }
                break;
            case 16:
                if (listener != null) {
                    listener.onSpeedClick();
                }
                dismiss();
                break;
            case 17:
                if (listener != null) {
                    listener.onTopClick();
                }
                dismiss();
                break;
            case 18:
                if (listener != null) {
                    listener.onReportClick();
                }
                dismiss();
                break;
            case 19:
                if (listener != null) {
                    listener.onRoomInfoClick();
                }
                dismiss();
                break;
            case 20:
                if (listener != null) {
                    listener.onExtraA();
                }
                dismiss();
                break;
            case 21:
                if (listener != null) {
                    listener.onMuteClick();
                }
                dismiss();
                break;
            case 22:
                if (listener != null) {
                    listener.onKickClick();
                }
                dismiss();
                break;
            case 23:
                if (listener != null) {
                    // Builds a GameItem with a fixed height string and a URL resolved against
                    // ApiUrls.baseUrl, then hands it to the listener before dismissing.
                    GameItem gameItem = new GameItem();
                    gameItem.height = "1.17";
                    gameItem.http_address = UrlBuilder.resolveUrl(ApiUrls.baseUrl, "games/zadan?");
                    listener.onGameSelected(gameItem);
                }
                dismiss();
                break;
            case 24:
                if (listener != null) {
                    listener.onRankClick();
                }
                dismiss();
                break;
            case 25:
                if (listener != null) {
                    listener.onPaymentSwitchClick();
                }
                dismiss();
                break;
            case 26:
                if (listener != null) {
                    listener.onPaymentClick();
                }
                dismiss();
                break;
        }
    }

    /**
     * Private: the microphone state changes only through taps on code 11, not from outside the
     * dialog.
     */
    private void setMicOn(boolean micOn) {
        this.micOn = micOn;
        if (this.micFunction != null) {
            this.micFunction.ison = micOn;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every callback is an empty default, so callers override only the ones they handle.
     * onEffectClick and onExtraB through onExtraD are never called from this dialog, nor are the
     * viewer-room callbacks at the end (team PK, marry, game, recommend and fly message).
     */
    public static class FunctionListener {

        public void onGiftClick() {

        }

        public void onReportClick() {

        }

        public void onShareClick() {

        }

        public void onCloseClick() {

        }

        /**
         * Called for code 20, the tile initFunctions removes when the music background is hidden.
         */
        public void onExtraA() {

        }

        public void onExtraB() {

        }

        public void onExtraC() {

        }

        public void onExtraD() {

        }

        public void onVideoClick() {

        }

        public void onSettingsClick() {

        }

        public void onSpeedClick() {

        }

        public void onBeautyClick() {

        }

        public void onLightClick() {

        }

        public void onMirrorClick() {

        }

        public void onMusicClick() {

        }

        public void onTopClick() {

        }

        public void onAnimateClick() {

        }

        public void onEffectClick() {

        }

        public void onScreenShotClick() {

        }

        public void onSwitchRoomClick() {

        }

        public void onRoomInfoClick() {

        }

        public void onRankClick() {

        }

        public void onPaymentClick() {

        }

        public void onFaceClick() {

        }

        public void onPaymentSwitchClick() {

        }

        /**
         * Receives lxgbOn after the tap has flipped it and redrawn the tile.
         */
        public void onLxgbChanged(boolean on) {

        }

        /**
         * Receives sysMsgOn after the tap has flipped it.
         */
        public void onSysMsgChanged(boolean on) {

        }


        /**
         * Receives the item built for code 23; the dialog dismisses right after this returns.
         */
        public void onGameSelected(GameItem item) {

        }

        public void onMuteClick() {

        }

        public void onKickClick() {

        }

        /**
         * Receives micOn after the tap has flipped it and updated the tile.
         */
        public void onMicChanged(boolean micOn) {
        }

        public void onTeamPkReady() {

        }

        public void onTeamPkClick() {

        }

        public void onMarryReady() {

        }

        public void onGameClick() {

        }

        public void onRecommendClick() {

        }

        public void onFlyMsgSwitch() {

        }
    }


    /**
     * Looks up the name and icon views once per inflated item so rebinding skips the lookups.
     */
    private class FunctionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Grid adapter over the dialog's function list, turning each RoomFunction into a square tile
     * and sending taps to onFunctionClicked.
     */
    private class FunctionAdapter extends AbsDataAdapter<FunctionViewHolder, RoomFunction> {

        public FunctionAdapter(Context context, ArrayList<RoomFunction> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Inflates with the parent but without attaching, so the layout params exist for
            // afterBindViewHolder to resize.
            return LayoutInflater.from(getContext()).inflate(R.layout.item_room_function, parent, false);
        }

        @Override
        protected void afterBindViewHolder(FunctionViewHolder holder, int position) {
            // Forces each tile to an itemSize square so the grid matches the height computed in
            // onInitViews.
            holder.itemView.getLayoutParams().width = itemSize;
            holder.itemView.getLayoutParams().height = itemSize;
            RoomFunction function = getItem(position);
            // The icon follows ison, so a setter that changes ison shows its effect after the next
            // redraw.
            if (function.ison) {
                holder.iconView.setImageResource(function.reson);
            } else {
                holder.iconView.setImageResource(function.resno);
            }

            holder.nameView.setText(function.name);

            // A new listener is set on every bind, capturing the tile bound at this position, so a
            // recycled view always acts for its current tile.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFunctionClicked(function);
                }
            });
        }

        @Override
        protected FunctionViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new FunctionViewHolder(itemView);
        }
    }
}

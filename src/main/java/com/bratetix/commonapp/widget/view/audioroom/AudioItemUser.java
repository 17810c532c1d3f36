/*
 * Renders one seat of an audio room: a seat or lock image while empty, a loaded avatar and
 * nickname once taken, plus a speaking icon, a looping sound-wave animation and a one-off SVGA
 * effect. Construction reads the styleable flag for the host badge, inflates the layout and puts
 * every part into its empty state. Callers then fill the seat through setUserInfo, setAvatar and
 * setNick, and switch the speaking and wave states on and off. The userId field also marks
 * occupancy: null means the seat is free.
 */
package com.bratetix.commonapp.widget.view.audioroom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import lib.shapeview.xfer.XfermodeImageView;

public class AudioItemUser extends RelativeLayout {

    private LinearLayout contentLayout;
    private RelativeLayout avatarLayout;
    private ImageView zhuChiBadge;
    private ImageView seatView;
    private XfermodeImageView avatarView;
    private ImageView noVoiceView;
    private TextView nameView;
    private ImageView soundWaveView;
    private RelativeLayout shengboLayout;
    private SVGAImageView svgaView;
    private SVGAParser svgaParser;
    private SVGAParser.ParseCompletion parseCompletion;

    /**
     * Set from the first attribute of the AudioItemUser styleable and read only in initView, where
     * it decides whether the host badge shows.
     */
    private boolean zhuChi;

    private String userNumber;
    /**
     * Null marks a free seat; AudioUserView.addUser takes the first seat whose id is null, and
     * sentinel ids such as "-" or "--" count as occupied.
     */
    private String userId;

    private AnimationDrawable soundWaveAnimation;
    /**
     * Makes repeated start or stop calls do nothing; it starts false, so the stopWaveAnimation
     * call in initView returns without touching the wave view.
     */
    private boolean waving = false;
    /**
     * Read only inside resetSeat, so a new value shows only after the next resetSeat call.
     */
    private boolean glodenSeat = false;
    private boolean speaking = false;

    private void initView() {
        // Inflating against this parent without attaching gives the root RelativeLayout layout
        // params from the XML before addView attaches it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_audioitem, this, false);
        addView(root);
        avatarView = root.findViewById(R.id.iv_avatar);
        noVoiceView = root.findViewById(R.id.iv_novoice);
        soundWaveView = root.findViewById(R.id.iv_shengbo);
        contentLayout = root.findViewById(R.id.viewLL);
        avatarLayout = root.findViewById(R.id.avatarRL);
        zhuChiBadge = root.findViewById(R.id.iv_zhuchi_quan);
        seatView = root.findViewById(R.id.iv_seat);
        shengboLayout = root.findViewById(R.id.shengboRL);
        svgaView = root.findViewById(R.id.svgaview);
        nameView = root.findViewById(R.id.tv_name);

        noVoiceView.setVisibility(INVISIBLE);
        // zhuChi must already be read at this point, which is why the attribute constructors call
        // readAttributes before initView.
        if (zhuChi) {
            zhuChiBadge.setVisibility(VISIBLE);
            zhuChiBadge.setImageResource(R.drawable.au_zhuchi);
        } else {
            zhuChiBadge.setVisibility(INVISIBLE);
        }
        setUserInfo(null, null);
        stopWaveAnimation();
        resetSeat();
        resetName();
        hideSpeaking();
    }

    private SVGAParser.ParseCompletion getParseCompletion() {
        if (parseCompletion == null) {
            parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.setLoops(3);
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
        }
        return parseCompletion;
    }

    /**
     * Without an AttributeSet no attributes are read, so the host badge stays hidden.
     */
    public AudioItemUser(Context context) {
        super(context);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioItemUser, defStyleAttr, defStyleRes);
        // Index 0 is the first attribute in the AudioItemUser styleable, false when absent;
        // recycle hands the TypedArray back for reuse.
        zhuChi = a.getBoolean(0, false);
        a.recycle();
    }

    public AudioItemUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public AudioItemUser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioItemUser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public void resetSeat() {
        avatarView.setTag(R.integer.img_cache, "-");
        avatarView.setVisibility(INVISIBLE);
        // Gold or default seat image, depending on the glodenSeat flag.
        if (glodenSeat) {
            seatView.setImageResource(R.drawable.glodenseat);
        } else {
            seatView.setImageResource(R.drawable.de_seat);
        }
        seatView.setVisibility(VISIBLE);
    }

    public void setLayout(int width) {
    }

    public void resetName() {
        nameView.setText(getResources().getString(R.string.AUDIOROOM_txt_1));
    }

    public void hideSpeaking() {
        noVoiceView.setVisibility(INVISIBLE);
        speaking = false;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNumber() {
        return userNumber;
    }

    /**
     * The parser is created on first use and reused; every result goes to the single shared
     * completion callback.
     */
    public void playSvga(String assetspath) {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.parse(assetspath, getParseCompletion());
    }

    public void setUserInfo(String userid, String usernumber) {
        this.userNumber = usernumber;
        this.userId = userid;
    }

    public void setAvatar(String avatar) {
        // EMPTY_ID leaves the current seat image as it is, so a placeholder seat keeps the look
        // set by resetSeat.
        if (AudioUserView.EMPTY_ID.equals(avatar)) {//占位图
            return;
        }
        // LOCKED_ID swaps the seat image for the lock drawable and keeps the avatar hidden.
        if (AudioUserView.LOCKED_ID.equals(avatar)) {//锁座图
            seatView.setImageResource(R.drawable.audio_lock);
            seatView.setVisibility(VISIBLE);
            avatarView.setVisibility(INVISIBLE);
            return;
        }
        // Any other value is loaded as an image: the seat image is hidden and the avatar shown in
        // its place.
        seatView.setVisibility(INVISIBLE);
        avatarView.setVisibility(VISIBLE);
        GlideImageLoader.loadUrlPlaceholder(getContext(), avatarView, avatar);
    }

    public void setNick(String nick) {
        // Neither sentinel changes the text, so such seats keep the default name from resetName.
        if (AudioUserView.EMPTY_ID.equals(nick)) {//占位图
            return;
        }
        if (AudioUserView.LOCKED_ID.equals(nick)) {//锁座图
            return;
        }
        nameView.setText(nick);
    }

    /**
     * isSpeaking reports this flag, which only follows show/hideSpeaking calls.
     */
    public void showSpeaking() {
        noVoiceView.setVisibility(VISIBLE);
        speaking = true;
    }

    public void startWaveAnimation() {
        if (waving) {
            return;
        }
        waving = true;
        // The wave view's drawable must be an AnimationDrawable, or the cast throws
        // ClassCastException; the result is cached for later calls.
        if (soundWaveAnimation == null) {
            soundWaveAnimation = (AnimationDrawable) soundWaveView.getDrawable();
        }
        soundWaveAnimation.start();
        soundWaveView.setVisibility(VISIBLE);
    }

    public void stopWaveAnimation() {
        if (!waving) {
            return;
        }
        waving = false;
        if (soundWaveAnimation == null) {
            soundWaveAnimation = (AnimationDrawable) soundWaveView.getDrawable();
        }
        soundWaveAnimation.stop();
        // Rewinds to the first frame so the next start plays from the beginning.
        soundWaveAnimation.selectDrawable(0);
        soundWaveView.setVisibility(INVISIBLE);
    }

    /**
     * Does not redraw; call resetSeat afterwards, as AudioUserView does for its eighth seat.
     */
    public void setGlodenSeat(boolean glodenSeat) {
        this.glodenSeat = glodenSeat;
    }
}

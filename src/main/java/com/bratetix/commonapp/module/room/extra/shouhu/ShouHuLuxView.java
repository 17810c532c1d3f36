/*
 * Plays a queue of guard-opening notices one at a time as an SVGA animation from assets, showing
 * sender and receiver names and avatars. addInfo appends an item and startIfIdle starts the chain
 * when nothing is playing. playNext takes the head item, fills the views and decodes the asset.
 * When parsing completes the animation plays once, and its finish or a parse error calls playNext
 * again. Once the queue is empty, the decoded entity is released, the view is hidden and playing
 * is cleared.
 */
package com.bratetix.commonapp.module.room.extra.shouhu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.live.entity.KaiShouHuInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;

public class ShouHuLuxView extends RelativeLayout {


    private SVGAImageView svgaView;
    private SVGAParser svgaParser;
    private SVGAVideoEntity videoEntity;
    /**
     * Both callbacks are created lazily and reused for every item.
     */
    private SVGAParser.ParseCompletion parseCallback;
    private SVGACallback svgaCallback;

    /**
     * A FIFO queue: items are added at the end and taken from index 0. It is created by the first
     * addInfo, and playNext reads it without a null check.
     */
    private ArrayList<KaiShouHuInfo> pendingInfos;

    private ImageView senderAvatar;
    private ImageView receiverAvatar;

    private TextView senderName;
    private TextView receiverName;

    /**
     * Set on each playNext call and cleared only when the queue is found empty, so startIfIdle
     * does not start a second chain over a running one.
     */
    private boolean playing = false;


    public ShouHuLuxView(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_shouhu_lux, this, true);
        svgaView = (SVGAImageView) view.findViewById(R.id.shouhu_svga);

        senderAvatar = (ImageView) view.findViewById(R.id.iv_shouhulux_sender);
        receiverAvatar = (ImageView) view.findViewById(R.id.iv_shouhulux_receiver);
        senderName = view.findViewById(R.id.tv_shouhulux_sender);
        receiverName = view.findViewById(R.id.tv_shouhulux_receiver);

        // Stays hidden until the first animation parses.
        setVisibility(INVISIBLE);
    }

    /**
     * On success the view is shown, the entity is kept so it can be released later, and the
     * animation plays once and clears after stopping. On error the item is skipped, so a failed
     * parse does not stall the queue.
     */
    private SVGAParser.ParseCompletion getParseCallback() {
        if (parseCallback == null) {
            parseCallback = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    setVisibility(VISIBLE);
                    svgaView.setVisibility(VISIBLE);

                    videoEntity = svgaVideoEntity;
                    svgaView.setVideoItem(svgaVideoEntity);
                    svgaView.setLoops(1);
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                    svgaView.setCallback(getSvgaCallback());
                }

                @Override
                public void onError() {
                    playNext();
                }
            };
        }
        return parseCallback;
    }

    private SVGACallback getSvgaCallback() {
        if (svgaCallback == null) {
            svgaCallback = new SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    // Hides the finished animation before advancing. Example: with two items
                    // queued, A finishes here and B starts; when B finishes the queue is empty and
                    // playNext hides everything.
                    svgaView.setVisibility(View.INVISIBLE);
                    playNext();
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int i, double v) {
                }
            };
        }
        return svgaCallback;
    }

    /**
     * Called for the first item by startIfIdle and then by the animation's finish or a parse
     * error.
     */
    private void playNext() {
        playing = true;
        if (pendingInfos.size() == 0) {
            if (videoEntity != null) {
                videoEntity.release();
                videoEntity = null;
            }
            setVisibility(INVISIBLE);
            playing = false;
            return;
        }
        KaiShouHuInfo remove = pendingInfos.remove(0);
        senderName.setText(remove.fromnickname);
        receiverName.setText(remove.tonickname);
        // Each avatar URL is built from the user id and the avatar update time.
        GlideImageLoader.loadUrlPlaceholder(getContext(), senderAvatar, ApiUrls.avatarUrl(remove.fromuserid, remove.fromavatarupdatetime));
        GlideImageLoader.loadUrlPlaceholder(getContext(), receiverAvatar, ApiUrls.avatarUrl(remove.touserid, remove.toavatarupdatetime));
        playAnimation();
    }

    public ShouHuLuxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ShouHuLuxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ShouHuLuxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Every item decodes the same asset; the parser is created once and reused.
     */
    private void playAnimation() {
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }
        svgaParser.decodeFromAssets("marry/marry_wedding.svga", getParseCallback());
    }

    public void addInfo(KaiShouHuInfo info) {
        if (pendingInfos == null) {
            pendingInfos = new ArrayList<>();
        }
        pendingInfos.add(info);
    }


    /**
     * Empties the queue, stops and clears the current animation, and releases the decoded entity.
     */
    public void clearAll() {
        if (pendingInfos != null) {
            pendingInfos.clear();
        }
        svgaView.stopAnimation(true);
        if (videoEntity != null) {
            videoEntity.release();
            videoEntity = null;
        }
    }

    public void startIfIdle() {
        if (!playing) {
            playNext();
        }
    }
}

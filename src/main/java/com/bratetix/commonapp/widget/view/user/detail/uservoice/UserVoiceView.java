/*
 * Shows a user's voice clip as a tappable bubble with its length, and plays it through the shared
 * MediaPlayerUtil player. The style attribute is read once, before initView, and it fixes the
 * layout, the colours and whether the view plays at all; style 5 only shows a supplied duration.
 * setVoice maps the clip to a file under the audio storage path. If that file is missing, it is
 * downloaded on a worker thread and announced over EventBus, and onVoiceDownResult shows the
 * bubble on the main thread, so register must be called before the download ends.
 */
package com.bratetix.commonapp.widget.view.user.detail.uservoice;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.UserVoiceViewShowEvent;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.FileUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserVoiceView extends LinearLayout implements View.OnClickListener {


    /**
     * Values of the style attribute. The Context-only constructor leaves style at 0, which matches
     * none of these, so that view gets the default layout and the second icon set.
     */
    private static final int STYLE_1 = 1;
    private static final int STYLE_2 = 2;
    private static final int STYLE_3 = 3;
    private static final int STYLE_4 = 4;
    private static final int STYLE_5 = 5;
    private static final int STYLE_6 = 6;

    private TextView timeText;
    private ImageView voiceIcon;
    private ImageView animIcon;
    private XfermodeImageView bgImage;
    private AvatarView avatarView;
    private View rootView;
    /**
     * The animation of this view while it plays. It is null while idle, set by startPlay and
     * cleared by resetAnimation.
     */
    private AnimationDrawable animation;

    /**
     * The clip's file on disk. It is set by getLocalPath or setLocalFile, cleared by reset, and
     * compared against download results.
     */
    private String localPath;
    /**
     * True from startPlay until stopPlay or the player's finish or error callback; onClick and
     * unregister branch on it.
     */
    private boolean playing = false;
    private ExecutorService downloadExecutor;
    private String remotePath;
    private String downloadUrl;
    private VoiceDownData downloadData;
    private int style;
    private String userId;
    private String duration;
    private UserVoiceViewShowEvent showEvent;
    private MediaPlayerUtil.Listener playerListener;

    public UserVoiceView(Context context) {
        super(context);
        initView();
    }

    /**
     * Downloads on a lazily created cached thread pool, so the caller is not blocked. The temp
     * file name includes the worker's thread id, so workers running at the same time write
     * different temp files. The event is posted only when both the save and the copy succeed; on
     * any failure nothing is posted and the view stays hidden.
     */
    private void downloadVoice(String url) {
        downloadUrl = url;
        if (downloadExecutor == null) {
            downloadExecutor = Executors.newCachedThreadPool();
        }
        downloadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // download into a temp file, then copy it to the local voice path
                String tempFilePath = StoragePaths.tempPath + "/tempuservoice_" + Thread.currentThread().getId() + ".mp3";
                boolean ret = HttpManager.getInstance(App.getApp()).saveFile(downloadUrl, tempFilePath, null);
                if (ret) {
                    ret = FileUtil.copyFileResult(tempFilePath, localPath);
                    if (ret) {
                        if (downloadData == null) {
                            downloadData = new VoiceDownData();
                        }
                        downloadData.filepath = localPath;
                        // Every registered UserVoiceView receives this event and compares the path
                        // with its own localPath, so all views bound to the same clip appear
                        // together.
                        EventBus.getDefault().post(downloadData);
                    }
                }
            }
        });
    }

    /**
     * Every style except 5 starts hidden and stays hidden until showVoiceInfo finds a clip. Style
     * 5 also gets no click listener and no player listener.
     */
    private void initView() {
        if (style == STYLE_4) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_skilldetail_voice, this, true);
        } else if (style == STYLE_5) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_skilllist_voice, this, true);
        } else if (style == STYLE_6) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_voice_tag_6, this, true);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_voice, this, true);
        }
        avatarView = (AvatarView) rootView.findViewById(R.id.avatarView_voice);
        voiceIcon = rootView.findViewById(R.id.iv_voice);
        animIcon = rootView.findViewById(R.id.iv_anim);
        timeText = rootView.findViewById(R.id.tv_time);
        bgImage = rootView.findViewById(R.id.xiv_bg);
        if (style == STYLE_5) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
        if (style != STYLE_5) {
            this.setOnClickListener(this);
        }
        // Styles 1 and 6 use the first icon set, and style 3 uses it too but hides the avatar. Any
        // other value, including 2 and 0, falls to the second set.
        if (style == STYLE_1 || style == STYLE_6) {
            voiceIcon.setImageResource(R.drawable.uservoice_vc3_1);
            animIcon.setImageResource(R.drawable.al_uservoice_1);
            bgImage.setImageResource(R.drawable.shape_user_voice_1);
            timeText.setTextColor(getResources().getColor(R.color.uservoice_time_color_1));
        } else if (style == STYLE_3) {
            voiceIcon.setImageResource(R.drawable.uservoice_vc3_1);
            animIcon.setImageResource(R.drawable.al_uservoice_1);
            bgImage.setImageResource(R.drawable.shape_user_voice_1);
            timeText.setTextColor(getResources().getColor(R.color.uservoice_time_color_1));
            avatarView.setVisibility(View.GONE);
        } else if (style == STYLE_4 || style == STYLE_5) {
            // styles 4 and 5 keep the look of their own layouts
        } else {
            voiceIcon.setImageResource(R.drawable.uservoice_vc3_2);
            animIcon.setImageResource(R.drawable.al_uservoice_2);
            bgImage.setImageResource(R.drawable.shape_user_voice_2);
            timeText.setTextColor(getResources().getColor(R.color.uservoice_time_color_2));
        }

        // Only playable styles build a listener for the shared player's start, finish and error
        // callbacks to drive the animation; it is installed when this view plays.
        if (style != STYLE_5) {
            // startPlay installs this listener on the singleton player, so only the view that most
            // recently started playback gets these callbacks.
            playerListener = new MediaPlayerUtil.Listener() {
                @Override
                public void onStart() {
                    showPlaying();
                }

                @Override
                public void onFinish() {
                    playing = false;
                    resetAnimation();
                }

                @Override
                public void onException() {
                    playing = false;
                    resetAnimation();
                }
            };
        }
    }

    /**
     * Takes the first attribute of the UserVoiceView styleable as the style, falling back to
     * STYLE_1 when the XML does not set it. It must run before initView, which all three
     * attribute-taking constructors ensure.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserVoiceView, defStyleAttr, defStyleRes);
        style = array.getInteger(0, STYLE_1);
        array.recycle();
    }

    private void showVoiceInfo() {
        if (showEvent == null) {
            showEvent = new UserVoiceViewShowEvent();
        }
        EventBus.getDefault().post(showEvent);
        this.setVisibility(View.VISIBLE);
        if (style == STYLE_5) {
            timeText.setText(duration + getResources().getString(R.string.userinfo_voice_time_unit));
        } else {
            // The player's reported length is divided by 1000 with integer division, so 12500
            // becomes 12 before the unit string is appended.
            long times = MediaPlayerUtil.getMediaTime(localPath) / 1000;
            timeText.setText(times + getResources().getString(R.string.userinfo_voice_time_unit));
        }
    }

    /**
     * playing is set before any player callback, so a second tap stops playback rather than
     * restarting it. The icon's drawable is cast to AnimationDrawable, so the drawable that
     * initView or the layout sets on animIcon must be one.
     */
    private void startPlay() {
        playing = true;
        if (animation != null) {
            animation.stop();
            animation.selectDrawable(0);
        }
        animation = (AnimationDrawable) animIcon.getDrawable();


        // Stopping first lets the view that played last hear onFinish on its own listener.
        MediaPlayerUtil.getInstance().stop();
        MediaPlayerUtil.getInstance().setListener(playerListener);
        MediaPlayerUtil.getInstance().play(localPath);
    }

    /**
     * Swaps the static icon for the animated one once the player reports that it has started.
     */
    private void showPlaying() {
        if (animIcon != null) {
            animIcon.setVisibility(View.VISIBLE);
        }
        if (voiceIcon != null) {
            voiceIcon.setVisibility(View.GONE);
        }
        if (animation != null) {
            animation.start();
        }
    }

    private void stopPlay() {
        playing = false;
        MediaPlayerUtil.getInstance().stop();
        resetAnimation();
    }

    /**
     * Clearing animation makes the next startPlay fetch the drawable again.
     */
    private void resetAnimation() {
        if (animation != null) {
            animation.stop();
            animation.selectDrawable(0);
            animation = null;
        }
        if (animIcon != null) {
            animIcon.setVisibility(View.GONE);
        }
        if (voiceIcon != null) {
            voiceIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds audioPath plus userId, a slash and the file name split from remotePath, and stores
     * the result in localPath as a side effect. With an empty or null remotePath it returns null
     * and leaves localPath unchanged.
     */
    public String getLocalPath() {
        if (StringUtil.isEmptyOrNull(remotePath)) {
            return null;
        }
        String fileName = StringUtil.splitFileName(remotePath);
        localPath = StoragePaths.audioPath + userId + "/" + fileName;
        return localPath;
    }

    /**
     * Required for onVoiceDownResult to fire. Any exception from EventBus, such as registering
     * twice, is swallowed.
     */
    public void register() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Stops this view's playback before unregistering, and ignores errors such as not being
     * registered.
     */
    public void unregister() {
        if (playing) {
            stopPlay();
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    public void setAvatar(String userId, String time) {
        if (avatarView != null) {
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(userId, time));
        }
    }

    public void setVoice(String userId, String remotePath) {
        setVoice(userId, remotePath, null);
    }

    /**
     * Style 5 shows the time argument as it is and looks up no file; the two-argument overload
     * passes null here. Other styles hide the view on an empty path, show it at once when the file
     * exists, and otherwise hide it and start a download.
     */
    public void setVoice(String userId, String remotePath, String time) {
        this.remotePath = remotePath;
        this.userId = userId;
        if (style == STYLE_5) {
            duration = time;
            showVoiceInfo();
        } else {
            if (StringUtil.isEmptyOrNull(remotePath)) {
                this.setVisibility(View.GONE);
            } else {


                getLocalPath();
                File file = new File(localPath);
                if (!file.exists()) {
                    this.setVisibility(View.GONE);
                    downloadVoice(remotePath);
                } else {
                    showVoiceInfo();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (playing) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceDownResult(VoiceDownData event) {
        // Filters out downloads started by other views. A view whose localPath was cleared by
        // reset ignores every result.
        if (!StringUtil.isEmptyOrNull(localPath) && localPath.equals(event.filepath)) {
            showVoiceInfo();
        }
    }

    /**
     * Binds a file directly, with no remote path. A missing file only hides the view, and nothing
     * is downloaded.
     */
    public void setLocalFile(String localFile) {
        this.localPath = localFile;
        File file = new File(localPath);
        if (!file.exists()) {
            this.setVisibility(View.GONE);
        } else {
            showVoiceInfo();
        }

    }

    public void setUser(User user) {
        if (avatarView != null) {
            String time = user.update_avatar_time;
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, time));
        }
    }

    public UserVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public UserVoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(21)
    public UserVoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Stops a playing clip and forgets the current one, so none of it is kept when the next clip
     * is bound.
     */
    public void reset() {
        if (playing) {
            stopQuietly();
        }
        remotePath = null;
        localPath = null;
        duration = null;
    }

    /**
     * Behaves like stopPlay but swallows any exception thrown on the way.
     */
    public void stopQuietly() {
        try {
            stopPlay();
        } catch (Exception e) {
        }
    }
}

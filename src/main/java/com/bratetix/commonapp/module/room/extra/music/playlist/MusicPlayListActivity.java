/*
 * Hosts the music playlist screen: a two-page banner with the local and cloud music fragments, two
 * tab labels with a sliding underline, and a bottom control bar. Each control posts the one shared
 * MusicControlData over EventBus and changes only its type and, for volume, its value. Type 1 is
 * posted when the current item was paused, type 0 when it was not, type 2 for next and type 3 for
 * a volume change. The playing item and starting volume come from the launch intent, and later
 * MusicLocalSelectData events replace the item. The play mode lives in MusicPlayCache and is read
 * and written on each mode tap.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.CloudMusicFragment;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalFragment;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicLocalSelectData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.MusicPlayItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayListActivity extends BaseRouterActivity implements ViewPager.OnPageChangeListener {

    private ImageView backButton;
    private TextView playlistTab;
    private TextView mineTab;
    private View underline;
    private LinearLayout searchLayout;
    private ConvenientBanner banner;
    private ImageView scanButton;
    private TextView playingMusicName;
    private TextView playingSingerName;
    private ImageView playStatusButton;
    private ImageView nextButton;
    private ImageView playModeButton;
    private ImageView volumnIcon;
    private RelativeLayout volumeLayout;
    private AppCompatSeekBar volumeSeekBar;
    /**
     * One instance, created on first use and reused for every control event, so each post carries
     * whatever type and volume were last set on it.
     */
    private MusicControlData controlData;
    /**
     * Null until the intent or a MusicLocalSelectData event supplies an item, and the play button
     * switches to "next" while it is null.
     */
    private MusicPlayItem playingItem;
    /**
     * Pixel sizes loaded lazily by ensureTitleSizes, and a value of 0 or less means not loaded
     * yet.
     */
    private int titleSizeOff;
    private int titleSizeOn;
    /**
     * Fraction of full volume, from 0 to 1, read from the intent and used only to place the seek
     * bar at start-up.
     */
    private float audioMixVolume;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_music_share);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backButton.setOnClickListener(this);
        playlistTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        banner.setOnPageChangeListener(this);
        playStatusButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        volumnIcon.setOnClickListener(this);
        volumeLayout.setOnClickListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {// only changes made by the user post a volume event
                    if (controlData == null) {
                        controlData = new MusicControlData();
                    }
                    controlData.type = 3;
                    // The float cast keeps the division from being done in integers, which would
                    // give 0 for any value below max. For example, progress 40 with max 100 posts
                    // volume 0.4.
                    controlData.volumn = (float) progress / seekBar.getMax();
                    EventBus.getDefault().post(controlData);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<ClickableSheetFragment> musicList = new ArrayList<>();
        musicList.add(new MusicLocalFragment());
        musicList.add(new CloudMusicFragment());
        MusicPagerAdapter musicPagerAdapter = new MusicPagerAdapter(this, getSupportFragmentManager(), musicList);
        banner.setAdapter(musicPagerAdapter);
        // The limit equals the page count, here 2, so the pager keeps both fragments alive instead
        // of recreating the one that is off screen.
        banner.getViewPager().setOffscreenPageLimit(musicList.size());
        // Opens on the local list, which matches the first tab.
        banner.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_scan:
                ActivityRegistry.createActivity("MUSICSCANACTIVITY").startActivity(this, null);
                break;
            case R.id.tv_playlist:
                showPlaylistTab();
                break;
            case R.id.tv_mine:
                showMineTab();
                break;
            case R.id.iv_playstatus:
                // The play flag is flipped here, before the event is posted, so the icon and
                // ispause reflect the requested state rather than any reply from the player.
                if (playingItem != null) {
                    if (controlData == null) {
                        controlData = new MusicControlData();
                    }
                    if (playingItem.ispause) {
                        controlData.type = 1;
                        playingItem.ispause = false;
                        playStatusButton.setImageResource(R.drawable.musicbg_pause);
                    } else {
                        controlData.type = 0;
                        playingItem.ispause = true;
                        playStatusButton.setImageResource(R.drawable.musicbg_play);
                    }
                    EventBus.getDefault().post(controlData);
                } else {
                    // With nothing playing, the tap is routed through the next button's own click,
                    // which posts a type 2 event.
                    nextButton.callOnClick();
                }
                break;
            case R.id.iv_playnext:
                if (controlData == null) {
                    controlData = new MusicControlData();
                }
                controlData.type = 2;
                EventBus.getDefault().post(controlData);
                break;
            case R.id.iv_playingmode:
                // The mode cycles 0 to 2 to 1 and back to 0. Any other stored value matches no
                // branch, is saved unchanged and leaves the icon as it was.
                MusicPlayCache playMode = MusicPlayCache.getPlayMode(getApplication());
                if (playMode.playmode == 0) {
                    playMode.playmode = 2;
                } else if (playMode.playmode == 2) {
                    playMode.playmode = 1;
                } else if (playMode.playmode == 1) {
                    playMode.playmode = 0;
                }
                MusicPlayCache.savePlayMode(getApplication(), playMode);
                // The object just saved is passed in, so the icon refresh does not read the cache
                // again.
                refreshPlayModeIcon(playMode);
                break;
            case R.id.iv_playingvolumn:
                // The icon shows the volume panel and a tap on the panel hides it again. INVISIBLE
                // keeps the panel's layout space.
                volumeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.volumeRL:
                volumeLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.searchLL:
                Intent searchIntent = new Intent();
                ActivityRegistry.createActivity("MUSICSEARCHACTIVITY").startActivity(this, searchIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate and is paired with the unregister in onDestroy.
        // Without that pairing, events would keep reaching a destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so it can update views directly. It replaces the playing item
     * but leaves the play mode untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicBGSelected(MusicLocalSelectData data) {
        playingItem = data.item;
        refreshPlayingInfo();
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        playlistTab = (TextView) findViewById(R.id.tv_playlist);
        mineTab = (TextView) findViewById(R.id.tv_mine);
        underline = findViewById(R.id.underline);
        searchLayout = (LinearLayout) findViewById(R.id.searchLL);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        scanButton = (ImageView) findViewById(R.id.iv_scan);
        playingMusicName = (TextView) findViewById(R.id.tv_playingmusic);
        playingSingerName = (TextView) findViewById(R.id.tv_playingsinger);
        playStatusButton = (ImageView) findViewById(R.id.iv_playstatus);
        nextButton = (ImageView) findViewById(R.id.iv_playnext);
        playModeButton = (ImageView) findViewById(R.id.iv_playingmode);
        volumnIcon = (ImageView) findViewById(R.id.iv_playingvolumn);
        volumeLayout = (RelativeLayout) findViewById(R.id.volumeRL);
        volumeSeekBar = (AppCompatSeekBar) findViewById(R.id.seekbar_volumn);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Null when the extra is absent. In that case refreshPlayingInfo leaves the labels as laid
        // out.
        playingItem = (MusicPlayItem) intent.getSerializableExtra("MUSICPLAYING");
        // Defaults to 1, a full seek bar, when the caller passes no volume.
        audioMixVolume = intent.getFloatExtra("AUDIOMIXVOLUMN", 1f);
    }

    @Override
    protected void onPreInitData(Bundle savedInstanceState) {
        super.onPreInitData(savedInstanceState);
        // Uses views found in onViewsReady and values read in onHandleIntent, so both must have
        // run before this hook.
        refreshPlayingInfo();
        refreshPlayModeIcon(null);
        // The product is truncated. For example, max 100 and volume 0.355 place the thumb at 35.
        volumeSeekBar.setProgress((int) (volumeSeekBar.getMax() * audioMixVolume));
    }

    private void showPlaylistTab() {
        banner.setCurrentItem(0);
    }

    private void showMineTab() {
        banner.setCurrentItem(1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the two pages exist, so any other position leaves the tab styling as it is.
        if (position == 0) {
            highlightPlaylistTab();
        } else if (position == 1) {
            highlightMineTab();
        }
    }

    private void highlightPlaylistTab() {
        ensureTitleSizes();
        playlistTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizeOn);
        playlistTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizeOff);
        mineTab.setTypeface(Typeface.defaultFromStyle(0));
        underline.animate().translationX(0);
    }

    private void highlightMineTab() {
        ensureTitleSizes();
        playlistTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizeOff);
        playlistTab.setTypeface(Typeface.defaultFromStyle(0));
        mineTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSizeOn);
        mineTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Moves the underline by half the two tab widths together. For example, tabs 120 and 80
        // pixels wide shift it 100 pixels from its place under the first tab. The widths are 0
        // before layout, which would leave it at 0.
        underline.animate().translationX((playlistTab.getWidth() + mineTab.getWidth()) / 2);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * A null item leaves the labels and button as they are. The button shows "play" while the item
     * is paused and "pause" while it plays.
     */
    private void refreshPlayingInfo() {
        if (playingItem != null) {
            playingMusicName.setText(playingItem.musicname);
            playingSingerName.setText(playingItem.singer);
            if (playingItem.ispause) {
                playStatusButton.setImageResource(R.drawable.musicbg_play);
            } else {
                playStatusButton.setImageResource(R.drawable.musicbg_pause);
            }
        }
    }

    /**
     * Accepts null to mean "read the saved mode". Mode values other than 0, 1 and 2 leave the
     * current icon.
     */
    private void refreshPlayModeIcon(MusicPlayCache data) {
        if (data == null) {
            data = MusicPlayCache.getPlayMode(getApplication());
        }
        if (data.playmode == 0) {
            playModeButton.setImageResource(R.drawable.music_mode_circel);
        } else if (data.playmode == 2) {
            playModeButton.setImageResource(R.drawable.music_mode_single);
        } else if (data.playmode == 1) {
            playModeButton.setImageResource(R.drawable.music_mode_random);
        }
    }


    /**
     * Adds nothing to FragmentBannerAdapter and only fixes its type to ClickableSheetFragment
     * pages.
     */
    private class MusicPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public MusicPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    /**
     * The sizes are read from resources on the first highlight call and cached in the fields after
     * that.
     */
    private void ensureTitleSizes() {
        if (titleSizeOff <= 0) {
            titleSizeOff = getResources().getDimensionPixelSize(R.dimen.dimen_music_share_titlesize_no);
        }
        if (titleSizeOn <= 0) {
            titleSizeOn = getResources().getDimensionPixelSize(R.dimen.dimen_music_share_titlesize_on);
        }
    }
}

/*
 * Shows four verification items (profile data, contact, photo, video), each drawn as status text,
 * a status icon and an arrow. The status comes from an AuthStatusResponse passed in the intent.
 * refreshStatus reads it, so readIntent must have set authStatus before onViewsReady runs. Tapping
 * an item opens its editor with request codes 30 to 33, but only when authStatus allows it. When
 * an editor returns RESULT_OK, the matching item is marked in review locally and all rows are
 * redrawn. The activity is registered on the EventBus for its whole lifetime.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishPicActivity;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishVideoActivity;
import com.bratetix.commonapp.module.identy.merge.auth.ProfileAuthEditActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnchorAuthenticationActivity extends BaseTitleActivity {

    private ImageView backButton;
    /**
     * Each item row may be missing from the layout; code null-checks only the row, so when a row
     * exists its text, icon and arrow views must exist too.
     */
    private ConstraintLayout dataLayout;
    private ConstraintLayout contactLayout;
    private ConstraintLayout photoLayout;
    private ConstraintLayout videoLayout;
    private ImageView dataArrow;
    private ImageView contactArrow;
    private ImageView photoArrow;
    private ImageView videoArrow;
    /**
     * The only source of item state here: read once from the intent, then changed in place by
     * onActivityResult and never fetched again in this class.
     */
    private AuthStatusResponse authStatus;
    private TextView dataStatusText;
    private TextView contactStatusText;
    private TextView photoStatusText;
    private TextView videoStatusText;
    private ImageView dataStatusIcon;
    private ImageView contactStatusIcon;
    private ImageView photoStatusIcon;
    private ImageView videoStatusIcon;


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        dataLayout = findViewById(R.id.cl_auth_data);
        contactLayout = findViewById(R.id.cl_auth_contact);
        photoLayout = findViewById(R.id.cl_auth_photo);
        videoLayout = findViewById(R.id.cl_auth_video);

        dataStatusText = findViewById(R.id.tv_status_data);
        contactStatusText = findViewById(R.id.tv_status_contact);
        photoStatusText = findViewById(R.id.tv_status_photo);
        videoStatusText = findViewById(R.id.tv_status_video);

        dataStatusIcon = (ImageView) findViewById(R.id.iv_status_data);
        contactStatusIcon = (ImageView) findViewById(R.id.iv_status_contact);
        photoStatusIcon = (ImageView) findViewById(R.id.iv_status_photo);
        videoStatusIcon = (ImageView) findViewById(R.id.iv_status_video);

        dataArrow = (ImageView) findViewById(R.id.iv_arrow_data);
        contactArrow = (ImageView) findViewById(R.id.iv_arrow_contact);
        photoArrow = (ImageView) findViewById(R.id.iv_arrow_photo);
        videoArrow = findViewById(R.id.iv_arrow_video);
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        refreshStatus();
    }

    /**
     * Each of the four blocks below tests its status string in a fixed order: authed, then failed,
     * then in review, else never submitted; a value matching several predicates shows the first
     * match. Authed shows a selected icon with no arrow, failed shows unselected text and an
     * arrow, in review shows selected text and no arrow, and never submitted shows an unselected
     * icon and an arrow.
     */
    private void refreshStatus() {
        if (dataLayout != null) {
            // Needs authStatus from readIntent; nag_pass drives the profile data row.
            String nag_pass = authStatus.nag_pass;
            boolean authed = authStatus.isAuthed(nag_pass);
            if (authed) {
                dataStatusText.setVisibility(View.INVISIBLE);
                // The icon is visible in both the authed and never-submitted states, and its
                // selected flag is what tells those two states apart.
                dataStatusIcon.setSelected(true);
                dataStatusIcon.setVisibility(View.VISIBLE);
                dataArrow.setVisibility(View.GONE);
                //已认证
            } else {
                boolean fail = authStatus.isAuthFail(nag_pass);
                if (fail) {
                    //失败，可再次认证
                    dataStatusText.setSelected(false);
                    dataStatusText.setText(authStatus.getAuth_Txt(getResources(), nag_pass));
                    dataStatusText.setVisibility(View.VISIBLE);
                    dataStatusIcon.setVisibility(View.INVISIBLE);
                    dataArrow.setVisibility(View.VISIBLE);
                } else {
                    boolean authing = authStatus.isAuthing(nag_pass);
                    if (authing) {
                        //正在认证，无法编辑
                        dataStatusText.setSelected(true);
                        dataStatusText.setText(authStatus.getAuth_Txt(getResources(), nag_pass));
                        dataStatusText.setVisibility(View.VISIBLE);
                        dataStatusIcon.setVisibility(View.INVISIBLE);
                        dataArrow.setVisibility(View.GONE);
                    } else {
                        //从未认证过，可直接认证
                        dataStatusText.setVisibility(View.INVISIBLE);
                        dataStatusIcon.setSelected(false);
                        dataStatusIcon.setVisibility(View.VISIBLE);
                        // The arrow is only a visual hint: whether a tap opens the editor is
                        // decided separately by canEditData in openDataEdit.
                        dataArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Same four-state mapping as the data row, driven by ne_pass.
        if (contactLayout != null) {
            String ne_pass = authStatus.ne_pass;
            boolean authed = authStatus.isAuthed(ne_pass);
            if (authed) {
                //已认证
                contactStatusText.setVisibility(View.INVISIBLE);
                contactStatusIcon.setSelected(true);
                contactStatusIcon.setVisibility(View.VISIBLE);
                contactArrow.setVisibility(View.GONE);
            } else {
                boolean fail = authStatus.isAuthFail(ne_pass);
                if (fail) {
                    //失败，可再次认证
                    contactStatusText.setSelected(false);
                    contactStatusText.setText(authStatus.getAuth_Txt(getResources(),ne_pass));
                    contactStatusText.setVisibility(View.VISIBLE);
                    contactStatusIcon.setVisibility(View.INVISIBLE);
                    contactArrow.setVisibility(View.VISIBLE);
                } else {
                    boolean authing = authStatus.isAuthing(ne_pass);
                    if (authing) {
                        //正在认证，无法编辑
                        contactStatusText.setSelected(true);
                        contactStatusText.setText(authStatus.getAuth_Txt(getResources(),ne_pass));
                        contactStatusText.setVisibility(View.VISIBLE);
                        contactStatusIcon.setVisibility(View.INVISIBLE);
                        contactArrow.setVisibility(View.GONE);
                    } else {
                        //从未认证过，可直接认证
                        contactStatusText.setVisibility(View.INVISIBLE);
                        contactStatusIcon.setSelected(false);
                        contactStatusIcon.setVisibility(View.VISIBLE);
                        contactArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Same four-state mapping, driven by photo_pass.
        if (photoLayout != null) {
            String photo_pass = authStatus.photo_pass;
            boolean authed = authStatus.isAuthed(photo_pass);
            if (authed) {
                //已认证
                photoStatusText.setVisibility(View.INVISIBLE);
                photoStatusIcon.setSelected(true);
                photoStatusIcon.setVisibility(View.VISIBLE);
                photoArrow.setVisibility(View.GONE);
            } else {
                boolean fail = authStatus.isAuthFail(photo_pass);
                if (fail) {
                    //失败，可再次认证
                    photoStatusText.setSelected(false);
                    photoStatusText.setText(authStatus.getAuth_Txt(getResources(),photo_pass));
                    photoStatusText.setVisibility(View.VISIBLE);
                    photoStatusIcon.setVisibility(View.INVISIBLE);
                    photoArrow.setVisibility(View.VISIBLE);
                } else {
                    boolean authing = authStatus.isAuthing(photo_pass);
                    if (authing) {
                        //正在认证，无法编辑
                        photoStatusText.setSelected(true);
                        photoStatusText.setText(authStatus.getAuth_Txt(getResources(),photo_pass));
                        photoStatusText.setVisibility(View.VISIBLE);
                        photoStatusIcon.setVisibility(View.INVISIBLE);
                        photoArrow.setVisibility(View.GONE);
                    } else {
                        //从未认证过，可直接认证
                        photoStatusText.setVisibility(View.INVISIBLE);
                        photoStatusIcon.setSelected(false);
                        photoStatusIcon.setVisibility(View.VISIBLE);
                        photoArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Same four-state mapping, driven by video_pass.
        if (videoLayout != null) {
            String video_pass = authStatus.video_pass;
            boolean authed = authStatus.isAuthed(video_pass);
            if (authed) {
                //已认证
                videoStatusText.setVisibility(View.INVISIBLE);
                videoStatusIcon.setSelected(true);
                videoStatusIcon.setVisibility(View.VISIBLE);
                videoArrow.setVisibility(View.GONE);
            } else {
                //失败，可再次认证
                boolean fail = authStatus.isAuthFail(video_pass);
                if (fail) {
                    videoStatusText.setSelected(false);
                    videoStatusText.setText(authStatus.getAuth_Txt(getResources(),video_pass));
                    videoStatusText.setVisibility(View.VISIBLE);
                    videoStatusIcon.setVisibility(View.INVISIBLE);
                    videoArrow.setVisibility(View.VISIBLE);
                } else {
                    boolean authing = authStatus.isAuthing(video_pass);
                    if (authing) {
                        //正在认证，无法编辑
                        videoStatusText.setSelected(true);
                        videoStatusText.setText(authStatus.getAuth_Txt(getResources(),video_pass));
                        videoStatusText.setVisibility(View.VISIBLE);
                        videoStatusIcon.setVisibility(View.INVISIBLE);
                        videoArrow.setVisibility(View.GONE);
                    } else {
                        //从未认证过，可直接认证
                        videoStatusText.setVisibility(View.INVISIBLE);
                        videoStatusIcon.setSelected(false);
                        videoStatusIcon.setVisibility(View.VISIBLE);
                        videoArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Yields null when the extra is missing, which later calls on authStatus rely on not
        // happening; a value of another type fails this cast.
        authStatus = (AuthStatusResponse) intent.getSerializableExtra("AUTHSTATUS");
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_authentication);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        // Unlike the item rows, iv_back is not null-checked, so the layout must contain it.
        backButton.setOnClickListener(this);
        if (dataLayout != null) {
            dataLayout.setOnClickListener(this);
        }
        if (contactLayout != null) {
            contactLayout.setOnClickListener(this);
        }
        if (photoLayout != null) {
            photoLayout.setOnClickListener(this);
        }
        if (videoLayout != null) {
            videoLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Ids not listed here fall through with no action after the base class has handled the
        // click.
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_auth_data:
                openDataEdit();
                break;
            case R.id.cl_auth_contact:
                openContactEdit();
                break;
            case R.id.cl_auth_photo:
                openPhotoEdit();
                break;
            case R.id.cl_auth_video:
                openVideoEdit();
                break;
        }
    }

    private void openDataEdit() {
        // Request code 30 must match the branch in onActivityResult; when canEditData is false the
        // tap does nothing.
        if (authStatus.canEditData()) {
            Intent intent = new Intent();
            intent.setClass(this, ProfileAuthEditActivity.class);
            startActivityForResult(intent, 30);
        }
    }

    private void openContactEdit() {
        // Request code 31 links the contact form to setContactAuthing in onActivityResult.
        if (authStatus.canEditContact()) {
            Intent intent = new Intent();
            intent.setClass(this, ContactInformationActivity.class);
            startActivityForResult(intent, 31);
        }
    }

    private void openPhotoEdit() {
        if (authStatus.canEditPhoto()) {
            Intent intent = new Intent();
            intent.setClass(this, PublishPicActivity.class);
            // The photo and video editors receive the same MODE extra; its meaning lies with those
            // screens.
            intent.putExtra("MODE", 1);
            startActivityForResult(intent, 32);
        }
    }

    private void openVideoEdit() {
        if (authStatus.canEditVideo()) {
            Intent intent = new Intent();
            intent.setClass(this, PublishVideoActivity.class);
            intent.putExtra("MODE", 1);
            startActivityForResult(intent, 33);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserNotify(NotifyUserData evnet) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the base onCreate runs and kept until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the rows as they are.
        if (resultCode == RESULT_OK) {
            // Example: the contact form sets RESULT_OK after a successful submit, so code 31 marks
            // contact in review, and the redraw then shows its text selected and hides its arrow.
            if (requestCode == 30) {
                //data
                authStatus.setDataAuthing();
            } else if (requestCode == 31) {
                //contact
                authStatus.setContactAuthing();
            } else if (requestCode == 32) {
                //photo
                authStatus.setPhotoAuthing();
            } else if (requestCode == 33) {
                //video
                authStatus.setVideoAuthing();
            }
            // Redraws all four rows, and does so for any RESULT_OK, including request codes not
            // listed above.
            refreshStatus();

        }
    }

    @Override
    protected void onPrepare(){
        super.onPrepare();
    }
}

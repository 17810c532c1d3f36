/*
 * Composes and sends a text-only post with an optional tag and a comment permission. On start it
 * sets the comment setting to "all" and requests the publish tags; the tag result fills tagList
 * and preselects the first tag. The tag picker and CommentSettingActivity, opened with request
 * code 20, change selectedTag and commentSetting. Submit sends the text, tag id and comment type
 * through a lazily created PublishRequester. The activity is registered on the default EventBus
 * from onCreate to onDestroy to receive the tag list.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishTxtActivity extends BaseTitleActivity {
    private ImageView backView;
    private EditText contentEdit;
    private TextView tagView;
    private TextView submitView;
    private String contentText;
    /**
     * Created in loadTags before the request goes out, so onTagsResult always finds a list to
     * clear and fill.
     */
    private ArrayList<TagItem> tagList;
    private TagPickerDialog tagDialog;
    /**
     * Preselected from the first loaded tag and replaced by a choice in the picker.
     */
    private TagItem selectedTag;
    private PublishRequester publishRequest;
    private TagListController tagListLoader;
    private LinearLayout commentLayout;
    private TextView commentText;//评论

    /**
     * Created only when the comment row exists; otherwise publishDynamic sends a null comment
     * type.
     */
    private CommentSettingData commentSetting;


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        tagView = findViewById(R.id.tv_tag);
        submitView = findViewById(R.id.tv_submit);
        contentEdit = findViewById(R.id.et_text);
        commentLayout = findViewById(R.id.publishcommentLL);
        commentText = findViewById(R.id.tv_publish_comment);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_txt);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        tagView.setOnClickListener(this);
        if (commentLayout != null) {
            commentLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Default is "all", type 0, which matches the all row of CommentSettingActivity.
        if (commentText != null) {
            commentSetting = new CommentSettingData();
            commentSetting.typename = getResources().getString(R.string.publish_comment_all);
            commentSetting.type = 0;
            commentText.setText(commentSetting.typename);
        }
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        loadTags();
    }

    private void loadTags() {
        if (tagList == null) {
            tagList = new ArrayList<>();
        }

        if (tagListLoader == null) {
            tagListLoader = new TagListController(getApplication());
        }

        // Tags reach this screen only through the PublishTagStatus subscriber below.
        tagListLoader.loadPublishTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tag:
                showTagDialog();
                break;
            case R.id.tv_submit:
                publishDynamic();
                break;
            case R.id.publishcommentLL:
                Intent intent = new Intent(this, CommentSettingActivity.class);
                // Request code 20 is matched in onActivityResult.
                startActivityForResult(intent, 20);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled setting screen keeps the current comment setting.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            commentSetting = (CommentSettingData) data.getSerializableExtra("COMMENTSETTING");
            commentText.setText(commentSetting.typename);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the tag subscriber is active before the base class
        // begins setup.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void publishDynamic() {
        // Hides the keyboard first, so it closes even when the empty-text check stops the send.
        hideSoftInput(contentEdit);
        contentText = contentEdit.getText().toString();
        // Empty text shows a hint toast and sends nothing.
        if (StringUtil.isEmptyOrNull(contentText)) {
            showToastShort(getResources().getString(R.string.publish_edit_hint));
            return;
        }
        if (publishRequest == null) {
            publishRequest = new PublishRequester(getApplication());
        }
        // No tag sends an empty string; a comment setting of friends, type 1, sends "1".
        String tag = selectedTag != null ? selectedTag.id : "";
        String commentType = commentSetting != null ? String.valueOf(commentSetting.type) : null;

        publishRequest.publishTextOnly(this, contentText, tag, commentType);
    }

    private void showTagDialog() {
        if (ListUtil.isEmptyOrNull(tagList)) {
            showToastShort(getResources().getString(R.string.publish_tip_no_tag));
            return;
        }
        // The picker is built on the first open that finds tags and is reused afterwards.
        if (tagDialog == null) {
            tagDialog = new TagPickerDialog(this);
            tagDialog.setTags(tagList);
            tagDialog.setListener(new TagPickerDialog.TagSelectListener() {
                @Override
                public void onTagSelected(TagItem tag) {
                    selectedTag = tag;
                }

                @Override
                public void onDismissed() {
                    // The label updates only on dismiss and only when a tag is set, so the
                    // preselected first tag appears on the label after the picker first closes,
                    // even if nothing was picked.
                    if (selectedTag != null) {
                        tagView.setText(selectedTag.name);
                    }
                }
            });
        }
        tagDialog.show();
    }

    /**
     * Runs on the main thread. The first tag becomes the default, so a post carries a tag even
     * if the picker is never opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsResult(PublishTagStatus result) {
        tagList.clear();
        // An empty result empties the list but keeps any earlier selectedTag.
        if (!ListUtil.isEmptyOrNull(result.tags)) {
            tagList.addAll(result.tags);
            selectedTag = tagList.get(0);
        }
    }


    /**
     * A caller's intent is reused with its target switched to this class, so its extras travel
     * along; null builds a plain intent.
     */
    public static void start(Context context, Intent in) {
        Intent intent;
        if (in == null) {
            intent = new Intent(context, PublishTxtActivity.class);
        } else {
            intent = in;
            intent.setClass(context, PublishTxtActivity.class);
        }
        context.startActivity(intent);
    }
}

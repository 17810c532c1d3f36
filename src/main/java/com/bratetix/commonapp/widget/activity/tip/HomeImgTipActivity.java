/*
 * Shows a tip image whose address comes from the "PICPATH" extra and lets the user close it or tap
 * through to the "PICURI" target. A tap on an app-domain URI appends the user's token and opens
 * the registered web activity; any other URI goes to an external browser intent.
 */
package com.bratetix.commonapp.widget.activity.tip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.util.IntentUtil;
import lib.util.StringUtil;

public class HomeImgTipActivity extends BaseTransActivity {

    private ImageView closeImageView;
    private ImageView tipImageView;
    private String picUri;
    private String picPath;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hometipimg);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        closeImageView.setOnClickListener(this);
        tipImageView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // There is nothing to show without an image path, so the page closes and skips the load.
        if (StringUtil.isEmptyOrNull(picPath)) {
            finish();
            return;
        }
        GlideImageLoader.loadUrlPlaceholder(this, tipImageView, picPath);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_tip:
                // An empty or null target makes image taps do nothing.
                if (!StringUtil.isEmptyOrNull(picUri)) {
                    if (isAppPageUri(picUri)) {
                        String token = UserCache.getInstance().getCache().token;
                        Intent intent = new Intent();
                        // Only app-domain pages receive the token, passed to the web activity
                        // under the "URL" extra.
                        String totalPicUri = UrlBuilder.appendToken(picUri, token);
                        intent.putExtra("URL", totalPicUri);
                        ActivityRegistry.createActivity("WEBACTIVITY").launch(this, intent);
                    } else {
                        startActivity(IntentUtil.getExplorerIntent(picUri));
                    }

                }

                break;
        }
    }

    /**
     * Matches when scheme and host equal the fixed app address, ignoring case; path and query are
     * not compared. A string with no scheme parses to a null scheme, equalsIgnoreCase returns
     * false, and the link takes the browser branch.
     */
    private boolean isAppPageUri(String uriString) {
        Uri appUri = Uri.parse("https://m.app.example");
        Uri uri = Uri.parse(uriString);
        return appUri.getScheme().equalsIgnoreCase(uri.getScheme())
                && appUri.getHost().equalsIgnoreCase(uri.getHost());
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        closeImageView = (ImageView) findViewById(R.id.iv_close);
        tipImageView = (ImageView) findViewById(R.id.iv_tip);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        picPath = intent.getStringExtra("PICPATH");
        picUri = intent.getStringExtra("PICURI");
    }
}

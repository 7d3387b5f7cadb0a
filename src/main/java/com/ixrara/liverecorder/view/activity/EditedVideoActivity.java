/*
 * Screen that hosts a FirstRunFragment in its frame layout under the tag "edited", with a back
 * button and a banner. Back, from the button or the system key, goes through onBackPressed. If the
 * interstitial manager says an ad is due, it shows one and passes finishCallback, which finishes
 * the screen on close; otherwise the default back handling runs.
 */
package com.ixrara.liverecorder.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.ixrara.liverecorder.R;
import com.ixrara.liverecorder.util.CloseCallback;
import com.ixrara.liverecorder.util.InterstitialAdManager;
import com.ixrara.liverecorder.view.fragment.FirstRunFragment;

public class EditedVideoActivity extends BaseActivity {
    private CloseCallback finishCallback = new EditedFinishCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithAds(R.layout.activity_edited_video, savedInstanceState);

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, new FirstRunFragment(), "edited");
        transaction.commit();

        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new BackClickListener(this));
        attachAdBanner(findViewById(R.id.container_view));
    }

    @Override
    public void onBackPressed() {
        if (InterstitialAdManager.getInstance().shouldShowAd()) {
            InterstitialAdManager.getInstance().show(finishCallback);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the banner made by attachAdBanner before the activity goes away.
        destroyAds();
        super.onDestroy();
    }
}

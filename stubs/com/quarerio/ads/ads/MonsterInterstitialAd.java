// Stand-in for the Monster interstitial-ad service (com.quarerio.ads.ads, not served by any registry): loads at once, no network; showAd shows a plain "Ad" screen.
package com.quarerio.ads.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A full-screen placeholder ad that closes on a tap.
 */
public class MonsterInterstitialAd {
    private final Activity activity;
    private MonsterAdListener listener;
    private boolean loaded;

    public MonsterInterstitialAd(Activity activity) {
        this.activity = activity;
    }

    public void setMonsterAdListener(MonsterAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void showAd() {
        if (!loaded) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad");
        text.setTextSize(48);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(text);
        dialog.show();
    }
}

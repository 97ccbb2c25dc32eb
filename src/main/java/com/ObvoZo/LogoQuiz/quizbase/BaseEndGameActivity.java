package com.ObvoZo.LogoQuiz.quizbase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.utils.AdUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.google.android.gms.ads.AdView;

/**
 * Congratulations screen shown once every classic question is answered.
 */
public abstract class BaseEndGameActivity extends Activity {

    /**
     * Protected so the expert end screen can store the ad of its own layout here, and the
     * lifecycle handlers below pause, resume and destroy it.
     */
    protected AdView adView;

    @Override
    public void onStart() {
        super.onStart();
        GaUtils.trackStartActivity(this);

        Utils.updateFullscreen(getWindow());
    }

    @Override
    public void onStop() {
        super.onStop();
        GaUtils.trackStopActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // adView is null when AdUtils.loadAds returned null, so every handler checks it first.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // Paused before super.onPause, the reverse of onResume, so the ad stops while the activity
        // is still in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Destroyed before super.onDestroy, so the ad releases its resources while the activity
        // still exists.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Played after super.onBackPressed, which finishes this screen.
        Sounds.playButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Game state may be missing if the process was restarted here.
        GameState.verifyGameInit(this);

        setContentView(R.layout.activity_endgame);

        TextView header = (TextView) findViewById(R.id.header_text);
        header.setText(getString(R.string.congratulations_title));

        TextView congratsText = (TextView) findViewById(R.id.congratulations_text);
        congratsText.setText(getString(R.string.congratulations_text));

        ImageView congratsCup = (ImageView) findViewById(R.id.congrats_cup);
        congratsCup.setImageResource(R.drawable.congrats_cup);

        // Kept in the field so the lifecycle handlers above can pause, resume and destroy this ad.
        adView = AdUtils.loadAds(this);
    }
}

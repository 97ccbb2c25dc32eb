/*
 * Shows the expert-mode end-of-game screen. After checking that the game is initialised, it loads
 * the end-game layout and fills in the congratulations title and the expert text. It then swaps in
 * the expert cup image and starts loading ads into the inherited ad view.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.utils.AdUtils;

public abstract class BaseExpertEndGameActivity extends BaseEndGameActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameState.verifyGameInit(this);

        setContentView(R.layout.activity_endgame);

        TextView header = (TextView) findViewById(R.id.header_text);
        header.setText(getString(R.string.congratulations_title));

        TextView congratsText = (TextView) findViewById(R.id.congratulations_text);
        congratsText.setText(getString(R.string.expert_congratulations_text));

        ImageView congratsCup = (ImageView) findViewById(R.id.congrats_cup);
        congratsCup.setImageResource(R.drawable.congrats_cup_expert);

        adView = AdUtils.loadAds(this);
    }
}

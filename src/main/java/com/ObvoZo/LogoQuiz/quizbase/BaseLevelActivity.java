/*
 * Base screen for one level: it shows the level's questions in a grid and opens a subclass-chosen
 * question pager activity when a question is tapped. The level id comes from the launching intent
 * in onCreate and is reused by getLevel, the header and the tap handler. onResume refetches the
 * level, rewrites the header and redraws the grid so that progress made in the pager shows on
 * return. It also resumes the ad view, which onPause and onDestroy pause and destroy.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.adapter.QuestionsGridAdapter;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.utils.AdUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.google.android.gms.ads.AdView;

public abstract class BaseLevelActivity extends Activity {
    /**
     * Request code passed to startActivityForResult when a question is opened.
     */
    public static final int LEVEL_ACTIVITY_RESULT_CODE = 1;
    public static final String RETURNING_FROM_QUESTION = "returningFromLevel";

    protected AdView adView;
    /**
     * Stays null until onCreate reads it from the intent extras.
     */
    protected Integer levelId = null;

    protected GridView gridView = null;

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

        if (adView != null) {
            adView.resume();
        }

        QuizLevel gameLevel = getLevel();
        setHeaderText(gameLevel);

        // Forces the grid cells to redraw so that questions answered in the pager show their new
        // state.
        gridView.invalidateViews();

        DialogUtils.displayMessages(this);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy(){
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Sounds.playButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameState.verifyGameInit(this);

        setContentView(R.layout.activity_level);

        // The launching intent must carry extras; getInt returns 0 if the level id key is absent.
        levelId = getIntent().getExtras().getInt(Constants.LEVEL_ID);

        QuizLevel level = getLevel();
        Logger.log("starting level " + level);

        gridView = (GridView) findViewById(R.id.levels_grid);
        gridView.setAdapter(getGridAdapter(level));
        // Built-in click sounds are off because the click handler plays its own button sound.
        gridView.setSoundEffectsEnabled(false);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped grid position is passed as the question id, so the pager opens at
                // that question.
                Intent intent = new Intent(BaseLevelActivity.this, getQuestionPagerActivityClass());

                Bundle bundle = new Bundle();
                bundle.putInt(Constants.LEVEL_ID, levelId);
                bundle.putInt(Constants.QUESTION_ID, position);
                intent.putExtras(bundle);
                Sounds.playButton();
                startActivityForResult(intent, LEVEL_ACTIVITY_RESULT_CODE);
            }
        });

        adView = AdUtils.loadAds(this);
    }

    protected QuizLevel getLevel() {
        return GameState.getLevel(levelId);
    }

    /**
     * Subclasses may override this to supply a different grid adapter; the default lists the
     * level's questions using the application context.
     */
    protected BaseAdapter getGridAdapter(QuizLevel level) {
        return new QuestionsGridAdapter(getApplicationContext(), level.getQuestions());
    }

    public void doBackButton(View view) {
        Sounds.playButton();
        finish();
    }

    /**
     * The header shows the level name followed by a completed label once the level is done,
     * otherwise by the completion percentage.
     */
    protected void setHeaderText(QuizLevel gameLevel) {
        TextView levelHeader = (TextView) findViewById(R.id.header_text);
        String levelHeaderEnding = gameLevel.isCompleted() ? getString(R.string.level_completed) : getCompletionPercentage(gameLevel);
        levelHeader.setText(getString(R.string.level_header, Utils.getLevelName(this, gameLevel, null), levelHeaderEnding));
    }

    protected String getCompletionPercentage(QuizLevel gameLevel) {
        // Gives an integer percent, truncated: 7 of 20 completed gives 700 / 20 = 35%. Multiplying
        // before dividing keeps precision, and the level must have at least one question, since
        // the count is the divisor.
        return gameLevel.getTotalCompleted() * 100 / gameLevel.getQuestionsCount() + "%";
    }

    /**
     * Chooses which pager activity opens when a question is tapped.
     */
    protected abstract Class<? extends BaseQuestionPagerActivity> getQuestionPagerActivityClass();
}

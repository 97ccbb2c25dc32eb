/*
 * Base list screen of quiz levels. onCreate copies the levels from getGameLevels into a list that
 * both backs the adapter and maps a tapped row back to its level id. Tapping a row starts the
 * subclass's level activity with that id and records the list's scroll offset. onResume rebuilds
 * the adapter so that current progress shows, then restores that offset. The ad view follows the
 * activity's resume, pause and destroy steps.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ObvoZo.LogoQuiz.quizbase.adapter.LevelsListAdapter;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizLevel;
import com.ObvoZo.LogoQuiz.quizbase.utils.AdUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseLevelsListActivity extends ListActivity {

    private AdView adView;

    /**
     * Snapshot taken in onCreate; row positions index into it, so it must stay in step with the
     * adapter's data.
     */
    private ArrayList<QuizLevel> levels;

    /**
     * First visible row and its pixel offset from the top, saved on click and applied in onResume;
     * both start at 0, so the first resume shows the top.
     */
    private int scrollPosition = 0, topScroll = 0;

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
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        // A new adapter is set on each resume so that rows reflect current progress; the saved row
        // and offset are reapplied right after so the list returns to where the user tapped.
        ListAdapter adapter = new LevelsListAdapter(this, R.layout.item_level, levels);
        setListAdapter(adapter);
        ListView levelsListView = (ListView)findViewById(android.R.id.list);
        levelsListView.setSelectionFromTop(scrollPosition, topScroll);
        levelsListView.setSoundEffectsEnabled(false);

        DialogUtils.displayMessages(this);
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

        setContentView(R.layout.activity_levels_list);

        // Copied into an ArrayList so that rows can be looked up by position.
        levels = new ArrayList<QuizLevel>(getGameLevels());

        ListAdapter adapter = new LevelsListAdapter(this, R.layout.item_level, levels);
        setListAdapter(adapter);

        TextView header = (TextView) findViewById(R.id.header_text);
        header.setText(R.string.select_level);

        adView = AdUtils.loadAds(this);
    }

    /**
     * Subclasses override this to list a different level set.
     */
    protected Collection<QuizLevel> getGameLevels() {
        return GameState.getCurrentGameLevels();
    }

    private int getGameLevelId(int position) {
        return levels.get(position).getId();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent levelIntent = new Intent(this, getLevelActivityClass());

        Bundle bundle = new Bundle();
        bundle.putInt(Constants.LEVEL_ID, getGameLevelId(position));
        levelIntent.putExtras(bundle);

        // remember the scroll state so onResume can restore it
        scrollPosition = l.getFirstVisiblePosition();
        View topView = l.getChildAt(0);
        // getChildAt(0) is null when no rows are on screen, and the offset then falls back to 0; a
        // row scrolled partly off the top has a negative top, which setSelectionFromTop restores
        // exactly.
        topScroll = (topView == null) ? 0 : topView.getTop();

        Sounds.playButton();
        startActivity(levelIntent);
    }

    public void doBackButton(View view) {
        Sounds.playButton();
        finish();
    }

    /**
     * Chooses which level activity opens when a row is tapped.
     */
    protected abstract Class<? extends BaseLevelActivity> getLevelActivityClass();
}

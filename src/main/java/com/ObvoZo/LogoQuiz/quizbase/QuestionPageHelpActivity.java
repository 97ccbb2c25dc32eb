/*
 * Static help screen for the question page. onCreate checks that game state is initialised before
 * setting the layout. onStart and onStop report to analytics and reapply fullscreen. Closing
 * through the button or the back key plays the button sound.
 */
package com.ObvoZo.LogoQuiz.quizbase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

public class QuestionPageHelpActivity extends Activity {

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so game data is ready even if this screen is opened
		// directly.
		GameState.verifyGameInit(this);
		setContentView(R.layout.activity_question_help);
	}

	public void doClose(View view) {
		finish();
		Sounds.playButton();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Sounds.playButton();
	}
}

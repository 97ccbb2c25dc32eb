/*
 * Launch entry point that runs Utils.checkAppReplacingState, starts the main menu, then calls
 * finish so the splash is not left on the back stack.
 */
package com.ObvoZo.LogoQuiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

public class SplashActivity extends Activity {

    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.checkAppReplacingState(this);
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

}

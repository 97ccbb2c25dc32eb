/*
 * Plays short game sound effects from one static SoundPool, with each sound looked up by name.
 * initSounds must run before any play method: it builds the pool, stores the AudioManager and
 * loads each raw resource, keeping the pool's sound id under its name. Every public play method
 * passes a name and a priority tier to play. play does nothing unless GameState reports sounds on,
 * and it scales the volume to the music stream's current level.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;

import java.util.HashMap;
import java.util.Map;

public class Sounds {

    private static AudioManager audioManager;
    private static SoundPool soundPool;
    /**
     * Maps each sound name to the id that SoundPool.load returned. A name is missing when its load
     * threw, and play then logs it as not loaded and returns.
     */
    private static Map<String, Integer> sounds = new HashMap<String, Integer>();
    /**
     * These are stream priorities passed to SoundPool.play. Letter and popup feedback is lowest,
     * answer and hint sounds sit in the middle, and level or game completion is highest, so higher
     * tiers can win when more than MAX_STREAMS sounds overlap.
     */
    private static final int LOW_PRIORITY = 10;
    private static final int MEDIUM_PRIORITY = 20;
    private static final int HIGH_PRIORITY = 30;
    private static final int MAX_STREAMS = 3;

    private static final String SOUND_PUT_LETTER = "putLetter";
    private static final String SOUND_REMOVE_LETTER = "removeLetter";
    private static final String SOUND_SHOW_POPUP = "showPopup";
    private static final String SOUND_CORRECT_ANSWER = "correctAnswer";
    private static final String SOUND_CLOSE_ANSWER = "closeAnswer";
    private static final String SOUND_WRONG_ANSWER = "wrongAnswer";
    private static final String SOUND_USE_HINT = "useHint";
    private static final String SOUND_EARN_HINT = "earnHint";
    private static final String SOUND_LEVEL_COMPLETED = "levelCompleted";
    private static final String SOUND_GAME_COMPLETED = "gameCompleted";

    public static void initSounds(Context context) {
        createSoundPool();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        loadSound(context, SOUND_PUT_LETTER, R.raw.button_click);
        loadSound(context, SOUND_REMOVE_LETTER, R.raw.button_delete);
        loadSound(context, SOUND_SHOW_POPUP, R.raw.popup);
        loadSound(context, SOUND_CORRECT_ANSWER, R.raw.correct_answer);
        loadSound(context, SOUND_CLOSE_ANSWER, R.raw.close_answer);
        loadSound(context, SOUND_WRONG_ANSWER, R.raw.wrong_answer);
        loadSound(context, SOUND_USE_HINT, R.raw.hint);
        // Use-hint and earn-hint load the same resource separately, so each gets its own id.
        loadSound(context, SOUND_EARN_HINT, R.raw.hint);
        loadSound(context, SOUND_LEVEL_COMPLETED, R.raw.level_completed);
        loadSound(context, SOUND_GAME_COMPLETED, R.raw.game_completed);
    }

    /**
     * Flips the stored sound setting and returns the new value. The earn-hint sound plays only
     * when switching on, because play is silent while the flag is off.
     */
    public static boolean toggleSounds() {
        GameState.setSoundsOn(!GameState.isSoundsOn());
        if (GameState.isSoundsOn()) {
            playEarnHint();
        }
        return GameState.isSoundsOn();
    }

    /**
     * A failed load is logged and reported but not rethrown, so the remaining loads in initSounds
     * still run.
     */
    private static void loadSound(Context context, String soundName, int resId) {
        try {
            sounds.put(soundName, soundPool.load(context, resId, 1));
        } catch (Exception e) {
            Logger.log("Failed to load sound " + soundName, e);
            GaUtils.trackBug("Failed to load sound " + soundName);
        }
    }

    /**
     * Chooses the pool constructor by SDK level, because SoundPool.Builder and AudioAttributes
     * exist only from API 21.
     */
    private static void createSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }
    }

    @SuppressWarnings("deprecation")
    private static void createOldSoundPool() {
        soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }

    @TargetApi(21)
    @SuppressWarnings("all")
    private static void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
        soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(attributes).build();
    }

    private static void play(String soundName, int priority) {
        if (GameState.isSoundsOn()) {
            try {
                // Volume is the music stream's current level as a fraction of its maximum, used
                // for both channels. For example, level 6 of 15 gives 6 / 15 = 0.4 in float
                // arithmetic.
                float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Integer soundID = sounds.get(soundName);
                if (soundID == null) {
                    Logger.log("Sound not loaded " + soundName);
                    return;
                }
                // Plays once (loop 0) at normal rate 1f. Any exception here or above is logged and
                // reported instead of thrown, including one from calling before initSounds has set
                // audioManager and soundPool.
                soundPool.play(soundID, streamVolume, streamVolume, priority, 0, 1f);
            } catch (Exception e) {
                Logger.log("Failed to play sound " + soundName, e);
                GaUtils.trackBug("Failed to play sound " + soundName);
            }
        }
    }

    public static void playPutLetter() {
        play(SOUND_PUT_LETTER, LOW_PRIORITY);
    }

    public static void playRemoveLetter() {
        play(SOUND_REMOVE_LETTER, LOW_PRIORITY);
    }

    public static void playShowPopup() {
        play(SOUND_SHOW_POPUP, LOW_PRIORITY);
    }

    /**
     * Generic buttons reuse the popup sound at low priority.
     */
    public static void playButton() {
        playShowPopup();
    }

    public static void playCorrectAnswer() {
        play(SOUND_CORRECT_ANSWER, MEDIUM_PRIORITY);
    }

    public static void playCloseAnswer() {
        play(SOUND_CLOSE_ANSWER, MEDIUM_PRIORITY);
    }

    public static void playWrongAnswer() {
        play(SOUND_WRONG_ANSWER, MEDIUM_PRIORITY);
    }

    public static void playUseHint() {
        play(SOUND_USE_HINT, MEDIUM_PRIORITY);
    }

    public static void playEarnHint() {
        play(SOUND_EARN_HINT, MEDIUM_PRIORITY);
    }

    public static void playLevelCompleted() {
        play(SOUND_LEVEL_COMPLETED, HIGH_PRIORITY);
    }

    public static void playGameCompleted() {
        play(SOUND_GAME_COMPLETED, HIGH_PRIORITY);
    }
}

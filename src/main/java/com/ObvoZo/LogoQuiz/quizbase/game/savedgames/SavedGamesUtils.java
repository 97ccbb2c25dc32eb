/*
 * Loads, saves and deletes one Google Play Games snapshot that holds the quiz progress, each as an
 * AsyncTask run on a private single-thread executor. Progress is written as "key=value|" entries:
 * the global counters first, then a state entry and a solution entry for each question. On load
 * these are read back into a SavedGame that GameState applies. Each task checks that the API
 * client is connected, opens the snapshot with retries (creating it if needed), and calls
 * gameHelper.finishedAsync whether or not it succeeded. A static flag skips further loads after
 * one succeeds, until resetGameLoaded clears it.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.savedgames;

import android.os.AsyncTask;
import android.os.Build;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.game.GameState;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.game.storage.QuestionSolutionDto;
import com.ObvoZo.LogoQuiz.quizbase.game.storage.QuestionStateDto;
import com.ObvoZo.LogoQuiz.quizbase.gameservices.GameHelper;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;

public class SavedGamesUtils {
    /**
     * Neither separator is escaped, so keys and values must contain neither "|" nor "=" for
     * readGameSave to split them back correctly.
     */
    private static final String ENTRIES_SEPARATOR = "|";
    private static final String KV_SEPARATOR = "=";
    /**
     * Name of the single snapshot that load, save and delete all open.
     */
    private static final String SAVE_KEY = "save";
    /**
     * Retry budget for open, commit and delete; with 3, the first attempt plus three retries makes
     * 4 calls before SnapshotException is thrown.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * One thread of its own lets load, save and delete run without waiting on the shared default
     * AsyncTask executor, one after another, so that no two work on the snapshot at once.
     */
    private static Executor savedGamesExecutor = Executors.newSingleThreadExecutor();
    /**
     * Becomes true only after a successful load, so a failed or stale load is tried again on the
     * next loadGame call; resetGameLoaded clears it.
     */
    private static boolean gameLoaded = false;

    public static void resetGameLoaded() {
        gameLoaded = false;
    }

    public static void loadGame(final GameHelper gameHelper) {
        if (!gameLoaded) {
            // The client is fetched on the calling thread and captured by the task, which then
            // uses it on the executor thread.
            final GoogleApiClient apiClient = getApiClient(gameHelper);

            Logger.log("SavedGameUtils: Trying to load game");
            AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>(){
                @Override
                protected Boolean doInBackground(Void... params) {
                    Boolean result = process();
                    if(result) {
                        gameLoaded = true;
                    }
                    // Runs after every attempt, success or not, because process turns every
                    // exception into false.
                    gameHelper.finishedAsync();
                    return result;
                }

                private Boolean process() {
                    try {
                        // A disconnected client yields false without touching the snapshot, and
                        // gameLoaded stays false.
                        if(!apiClient.isConnected()) {
                            return false;
                        }
                        return loadGame();
                    } catch (Exception e) {
                        Logger.log("SavedGameUtils: Error loading game", e);
                        return false;
                    }
                }

                private Boolean loadGame() throws IOException {
                    // Opens the snapshot, creating it when none exists; if every retry fails,
                    // SnapshotException escapes to process and the load reports false.
                    Snapshots.OpenSnapshotResult result = openSnapshot(apiClient, true, MAX_RETRIES);
                    try {
                        long saveTimestamp = result.getSnapshot().getMetadata().getLastModifiedTimestamp();

                        // A save last modified before the most recent local reset is stale. For
                        // example, with a reset at 2000 and a save at 1500, the snapshot is
                        // deleted and false is returned, so GameState is left untouched and
                        // gameLoaded stays false.
                        if (GameState.getLastGameReset() > saveTimestamp) {
                            Logger.log("SavedGameUtils: Old game, must try to delete game again!");
                            deleteSnapshot(apiClient, result.getSnapshot().getMetadata(), MAX_RETRIES);
                            return false;
                        }

                        SavedGame savedGame = readGameSave(result.getSnapshot().getSnapshotContents().readFully());
                        GameState.applySavedGame(savedGame);
                        Logger.log("SavedGameUtils: Game loaded!");
                        return true;
                    } finally {
                        // Loading never writes, so the snapshot is discarded and closed on every
                        // path, including the stale return and any exception.
                        Games.Snapshots.discardAndClose(apiClient, result.getSnapshot());
                    }
                }
            };
            executeTask(loadTask);
        }
    }

    public static void saveGame(final GameHelper gameHelper) {
        final GoogleApiClient apiClient = getApiClient(gameHelper);

        AsyncTask<Void, Void, Boolean> saveTask = new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean result = process();
                gameHelper.finishedAsync();
                return result;
            }

            private Boolean process() {
                try {
                    // Without a connection nothing is opened or written, and the call still ends
                    // with finishedAsync.
                    if(!apiClient.isConnected()) {
                        return false;
                    }
                    return saveGame();
                } catch (Exception e) {
                    Logger.log("SavedGameUtils: Error saving game", e);
                    return false;
                }
            }

            private Boolean saveGame() {
                // The contents are overwritten with the full current GameState, so each save
                // replaces the previous one rather than merging with it.
                Snapshots.OpenSnapshotResult result = openSnapshot(apiClient, true, MAX_RETRIES);
                Snapshot snapshot = result.getSnapshot();

                byte[] byteArray = serializeGame();
                snapshot.getSnapshotContents().writeBytes(byteArray);

                // Create the change operation
                SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                        .fromMetadata(snapshot.getMetadata())
                        .setProgressValue(GameState.getTotalCompletedQuestions())
                        .build();

                // The change keeps the existing metadata fields and sets progress to the
                // completed-question count; openSnapshot's HIGHEST_PROGRESS policy uses that value
                // to choose between conflicting versions.
                return commitSnapshot(apiClient, snapshot, metadataChange, MAX_RETRIES);
            }
        };
        executeTask(saveTask);
    }

    public static void deleteGameSave(final GameHelper gameHelper) {
        final GoogleApiClient apiClient = getApiClient(gameHelper);

        AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean result = process();
                gameHelper.finishedAsync();
                return result;
            }

            private Boolean process() {
                try {
                    if(!apiClient.isConnected()) {
                        return false;
                    }
                    return deleteGame();
                } catch (Exception e) {
                    Logger.log("SavedGameUtils: Error deleting game", e);
                    return false;
                }
            }

            private boolean deleteGame() throws IOException {
                // Opening is needed only to get the metadata that delete takes; the snapshot is
                // then discarded and closed whether delete succeeds or throws.
                Snapshots.OpenSnapshotResult result = openSnapshot(apiClient, true, MAX_RETRIES);
                try {
                    return deleteSnapshot(apiClient, result.getSnapshot().getMetadata(), MAX_RETRIES);
                } finally {
                    Games.Snapshots.discardAndClose(apiClient, result.getSnapshot());
                }
            }
        };
        executeTask(deleteTask);
    }

    /**
     * Blocks on await, so it has to run off the main thread, as the tasks do. On a failed status
     * it recurses with retry - 1 and throws SnapshotException once retry is 0; for example, retry
     * 3 allows 4 opens.
     */
    private static Snapshots.OpenSnapshotResult openSnapshot(GoogleApiClient googleApiClient, boolean createIfNotFound, int retry) {
        Snapshots.OpenSnapshotResult result = Games.Snapshots.open(googleApiClient, SAVE_KEY, createIfNotFound,
                Snapshots.RESOLUTION_POLICY_HIGHEST_PROGRESS).await();
        if(!result.getStatus().isSuccess()) {
            if(retry <= 0) {
                throw new SnapshotException("Cannot open snapshot", result.getStatus());
            }
            Logger.log("Open snapshot failed, retrying... " + result.getStatus());
            result = openSnapshot(googleApiClient, createIfNotFound, retry - 1);
        }
        return result;
    }

    /**
     * Retries with the same snapshot and change; success returns true, and running out of retries
     * throws instead of returning false.
     */
    private static boolean commitSnapshot(GoogleApiClient googleApiClient, Snapshot snapshot, SnapshotMetadataChange metadataChange, int retry) {
        Snapshots.CommitSnapshotResult result = Games.Snapshots.commitAndClose(googleApiClient, snapshot, metadataChange).await();
        if(result.getStatus().isSuccess()) {
            Logger.log("SavedGameUtils: Game saved!");
            return true;
        } else {
            if(retry <= 0) {
                throw new SnapshotException("Cannot commit snapshot", result.getStatus());
            }
            Logger.log("Commit snapshot failed, retrying... " + result.getStatus());
            return commitSnapshot(googleApiClient, snapshot, metadataChange, retry - 1);
        }
    }

    /**
     * Uses the same retry pattern as commitSnapshot: true on success, and SnapshotException with
     * the last failed status once retry reaches 0.
     */
    private static boolean deleteSnapshot(GoogleApiClient googleApiClient, SnapshotMetadata metadata, int retry) {
        Snapshots.DeleteSnapshotResult result = Games.Snapshots.delete(googleApiClient, metadata).await();
        if(result.getStatus().isSuccess()) {
            Logger.log("SavedGameUtils: Game deleted!");
            return true;
        } else {
            if(retry <= 0) {
                throw new SnapshotException("Cannot delete snapshot", result.getStatus());
            }
            Logger.log("Delete snapshot failed, retrying... " + result.getStatus());
            return deleteSnapshot(googleApiClient, metadata, retry - 1);
        }
    }

    private static GoogleApiClient getApiClient(GameHelper gameHelper) {
        return gameHelper.getApiClientForAsync();
    }

    private static SavedGame readGameSave(byte[] saveBytes) {
        // Decodes with the platform default charset, matching the getBytes call in serializeGame.
        String savedGameData = new String(saveBytes);

        // The LinkedHashMap keeps the stored order of entries, which shows up only in
        // SavedGame.toString.
        HashMap<String, String> map = new LinkedHashMap<String, String>();

        // StringUtils.split drops empty tokens, so the "|" written after each entry, including the
        // last one, produces nothing to parse.
        for (String s : StringUtils.split(savedGameData, ENTRIES_SEPARATOR)) {
            if(StringUtils.isBlank(s)) {
                Logger.log("SavedGameUtils: Blank value???");
                continue;
            }
            // Expects "key=value"; a token with no "=" yields a single element, so entry[1]
            // throws, and the load task catches that and reports failure.
            String[] entry = StringUtils.split(s, KV_SEPARATOR);
            String key = entry[0];
            String value = entry[1];

            // If a key appears twice, the later value wins.
            map.put(key, value);
        }

        return new SavedGame(map);
    }

    /**
     * Produces for example "totalCompletedQuestions=5|tries=7|...", followed by two entries per
     * question. The order does not matter for reading, since SavedGame looks each value up by key.
     */
    private static byte[] serializeGame() {
        StringBuilder sb = new StringBuilder();

        sb.append(makeEntry(SavedGame.TOTAL_COMPLETED_QUESTIONS, GameState.getTotalCompletedQuestions()));
        sb.append(makeEntry(SavedGame.TRIES, GameState.getTries()));
        sb.append(makeEntry(SavedGame.PERFECT_TRIES, GameState.getPerfectTries()));
        sb.append(makeEntry(SavedGame.HINTS_AVAILABLE, GameState.getHintsAvailable()));
        sb.append(makeEntry(SavedGame.HINTS_USED, GameState.getHintsUsed()));
        sb.append(makeEntry(SavedGame.HINTS_PROGRESS, GameState.getScoreProgressForNextHint()));

        for (QuizQuestion question : GameState.getAllGameQuestions()) {
            sb.append(makeQuestionEntry(question));
        }

        String saveData = sb.toString();

        Logger.log("SavedGameUtils: Serialized game: " + saveData);

        return saveData.getBytes();
    }

    private static String makeQuestionEntry(QuizQuestion question) {
        // Both entries are keyed by their DTO's getQuestionKey, the same lookup
        // SavedGame.getStateDto and getSolutionDto use.
        String entry1 = makeEntry(QuestionStateDto.getQuestionKey(question), new QuestionStateDto(question.getState()).encodeState());
        String entry2 = makeEntry(QuestionSolutionDto.getQuestionKey(question), new QuestionSolutionDto(question.isCompleted(), question.getState().isPerfect(), question.getState().getScore()).encodeState());
        return entry1 + entry2;
    }

    private static String makeEntry(String key, int value) {
        return makeEntry(key, String.valueOf(value));
    }

    private static String makeEntry(String key, String value) {
        return key + KV_SEPARATOR + value + ENTRIES_SEPARATOR;
    }

    /**
     * executeOnExecutor only exists from Honeycomb on; older devices fall back to execute(), so
     * the private executor is not used there.
     */
    private static void executeTask(AsyncTask<Void, Void, Boolean> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(savedGamesExecutor);
        } else {
            task.execute();
        }
    }
}

/*
 * Unchecked exception for failed snapshot operations. Its message is the given text followed
 * directly by the Play Games Status, for example "Cannot open snapshot" plus the status.
 */
package com.ObvoZo.LogoQuiz.quizbase.game.savedgames;

import com.google.android.gms.common.api.Status;

public class SnapshotException extends RuntimeException {
    private final String message;
    private final Status status;

    public SnapshotException(String message, Status status) {
        this.message = message;
        this.status = status;
    }

    @Override
    public String getMessage() {
        StringBuilder sb = new StringBuilder(message);
        sb.append(status);
        return sb.toString();
    }
}

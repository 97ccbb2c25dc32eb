/*
 * Holds one quiz question's fixed data along with its mutable QuestionState. The constructor
 * derives image resource names by prefixing the definition's image name and normalizes the answer.
 * It then validates the raw inputs and creates the state last, because QuestionState sizes its
 * holes from the normalized answer's length. Completion queries delegate to that state.
 */
package com.ObvoZo.LogoQuiz.quizbase.game;

import com.ObvoZo.LogoQuiz.quizbase.utils.Constants;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class QuizQuestion implements Serializable {

    private static final String IMAGE_PREFIX = "q_";
    private static final String ORIGINAL_PREFIX = "o_";
    private static final long serialVersionUID = 1L;
    private final int id;
    private final int levelIndex;
    /**
     * One-based number for display, derived from the zero-based id.
     */
    private final int questionNumber;
    private final String image;
    private final String source;
    private final String original;
    private final String answer;
    private final String info;
    private final int difficulty;
    private final GameMode gameMode;
    private final QuestionState state;

    public QuizQuestion(int id, int levelIndex, String image, String answer, String info, int difficulty, GameMode gameModeParam) {
        this.id = id;
        this.levelIndex = levelIndex;
        this.questionNumber = id + 1;
        // For an image name "abc", image is "q_abc", original is "o_abc" and source keeps "abc".
        this.image = IMAGE_PREFIX + image;
        this.source = image;
        this.original = ORIGINAL_PREFIX + image;
        // Runs before the blank check, so a null answer fails here with NullPointerException
        // rather than with the validation message.
        this.answer = normalizeAnswer(answer);
        this.info = info;
        this.difficulty = difficulty;
        this.gameMode = gameModeParam;
        // Checks the raw parameters; isBlank treats null, empty and whitespace-only text as blank.
        // The exception text shows state as null, since it is not yet created.
        if (StringUtils.isBlank(image) || StringUtils.isBlank(answer) || StringUtils.isBlank(info)) {
            throw new RuntimeException("Question definition invalid! " + this);
        }
        // Created last because QuestionState reads getAnswer().length() to size its holes and
        // tiles.
        this.state = new QuestionState(this);
    }

    public int getId() {
        return id;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public String getImage() {
        return image;
    }

    public String getOriginal() {
        return original;
    }

    public String getAnswer() {
        return answer;
    }

    public String getInfo() {
        return info;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public QuestionState getState() {
        return state;
    }

    public int getLevelIndex() {
        return levelIndex;
    }

    public String getSource() {
        return source;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Expert mode gets a seed from the prefixed image name's hash, so each question shuffles the
     * same way every time; classic mode returns null.
     */
    public Integer getImageShuffleSeed() {
        return (gameMode.isExpert()) ? Integer.valueOf(image.hashCode()) : null;
    }

    public boolean isCompleted() {
        return state.isCompleted();
    }


    /**
     * Upper-cases in a fixed locale, so the result does not depend on the device's language, then
     * strips every match of the normalizer regex. The regex acts as a validator: if anything is
     * stripped, the result is shorter than the raw text and the method throws.
     */
    public static String normalizeAnswer(String raw) {
        String answer = raw.toUpperCase(Constants.ANSWER_LOCALE).replaceAll(Constants.ANSWER_NORMALIZER_REGEX, "");
        // Length is checked after normalization, which is what sizes the letter holes.
        if (answer.length() > Constants.MAX_ANSWER_LENGTH) {
            throw new RuntimeException(String.format("Question answer too long: '%s', %d > %d", raw, answer.length(), Constants.MAX_ANSWER_LENGTH));
        }
        // Upper-casing can lengthen text (Java turns "ß" into "SS"), so only a net shortening is
        // caught.
        if (answer.length() < raw.length()) {
            throw new RuntimeException(String.format("Answer contained forbidden characters: %s -> %s", raw, answer));
        }
        return answer;
    }

    @Override
    public String toString() {
        return "QuizQuestion [id=" + id + "levelIndex=" + levelIndex + ", questionNumber=" + questionNumber + ", image=" + image + ", original=" + original
                + ", answer=" + answer + ", info=" + info + ", difficulty=" + difficulty + ", state=" + state + ", getState()=" + getState() + ", gameMode="
                + gameMode + "]";
    }

}

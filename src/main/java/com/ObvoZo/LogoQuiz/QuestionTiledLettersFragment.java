/*
 * Tiled-letters question fragment whose info hint names the question's category. The category text
 * is a string resource found by name.
 */
package com.ObvoZo.LogoQuiz;

import com.ObvoZo.LogoQuiz.quizbase.BaseQuestionTiledLettersFragment;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

public class QuestionTiledLettersFragment extends BaseQuestionTiledLettersFragment {

    private static final String QUESTION_CATEGORY_PREFIX = "question_category_";

    /**
     * Example: info "FOOD" gives the resource name question_category_FOOD; that string's text is
     * formatted into R.string.info_hint_text.
     */
    @Override
    protected String getInfoHintMessage() {
        return getString(
                R.string.info_hint_text,
                getString(Utils.getResourceByName(getActivity(), getInfoMessageId(question.getInfo()), "string"))
        );
    }

    private String getInfoMessageId(String info) {
        return QUESTION_CATEGORY_PREFIX + info;
    }

}

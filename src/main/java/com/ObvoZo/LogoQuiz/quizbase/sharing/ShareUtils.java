/*
 * Builds the text and the online image address used when a quiz question is shared; the two
 * helpers are independent and keep no state between calls.
 */
package com.ObvoZo.LogoQuiz.quizbase.sharing;

import android.content.Context;
import android.net.Uri;

import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.game.GameMode;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.utils.Utils;

public class ShareUtils {
	
	private static final String IMAGE_HOST_PREFIX = "http://s3.amazonaws.com/";
	private static final String IMAGE_NAME_PREFIX = "x";

	public static String getShareText(Context context, QuizQuestion question, boolean doDownloadImage) {
		// With a downloaded image the fixed share-text resource is used, otherwise the question's
		// source string; either way a blank line and a prompt formatted with the app name are
		// appended.
		String shareText = doDownloadImage ? context.getString(R.string.share_question_text) : question.getSource();
		shareText += "\n\n" + context.getString(R.string.share_question_prompt, context.getString(R.string.app_name));
		return shareText;
	}

	public static Uri getOnlineImageUri(Context context, String fullImageName, GameMode mode) {
		// Expert mode appends "|" plus the name prefix before hashing, so the same image hashes to
		// a different file name than in the normal mode; the result is host prefix, bucket name,
		// "/", name prefix, md5 of that name and ".png".
		String imageNameWithMode = mode.isExpert() ? fullImageName + "|" + IMAGE_NAME_PREFIX : fullImageName;
		String onlineUri = IMAGE_HOST_PREFIX + context.getString(R.string.s3_bucket_name) + "/" + IMAGE_NAME_PREFIX
				+ Utils.md5(imageNameWithMode) + ".png";
		return Uri.parse(onlineUri);
	}

}

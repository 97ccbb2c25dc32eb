/*
 * Holds an ordered set of share methods, turns it into dialog labels and sends a picked option
 * back to the method at the same position. showShareDialog connects the two: the labels come from
 * asOptions and the click index goes straight into doShare. Because both use the same array, its
 * order alone decides which label runs which method. The two factories differ only in whether
 * Twitter is offered. A popup sound plays when the dialog opens and again after a choice.
 */
package com.ObvoZo.LogoQuiz.quizbase.sharing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.utils.Sounds;

import java.util.ArrayList;
import java.util.List;

public class Shares {

	// @formatter:off
	private final ShareMethod[] methods;

	private Shares(ShareMethod[] methods) {
		this.methods = methods;
	}

	/**
	 * The order here is the order of dialog rows and also the index mapping used by doShare.
	 */
	public static Shares allMethods() {
		return new Shares( new ShareMethod[] {ShareMethod.FACEBOOK, ShareMethod.GOOGLE_PLUS, ShareMethod.TWITTER, ShareMethod.OTHER, ShareMethod.CANCEL } );
	}

	public static Shares noTwitter() {
		return new Shares( new ShareMethod[] {ShareMethod.FACEBOOK, ShareMethod.GOOGLE_PLUS,  ShareMethod.OTHER, ShareMethod.CANCEL } );
	}
	
	// @formatter:on

	public String[] asOptions(Context context) {
		// Labels are added in array order, so row i of the dialog always belongs to methods[i].
		List<String> asList = new ArrayList<String>(methods.length);
		for (ShareMethod method : methods)
			asList.add(method.title(context));
		return asList.toArray(new String[methods.length]);
	}

	public void doShare(int methodIndex, Activity activity, QuizQuestion question, boolean doDownloadImage) {
		// methodIndex must lie in 0..methods.length-1, or the array access throws.
		methods[methodIndex].doShare(activity, question, doDownloadImage);
	}

	public void showShareDialog(Activity activity, QuizQuestion question, boolean doDownloadImage) {
		final AlertDialog.Builder parentSelectionDialog = new AlertDialog.Builder(activity);
		parentSelectionDialog.setTitle(R.string.com_facebook_share_button_text);
		parentSelectionDialog.setIcon(android.R.drawable.ic_menu_share);
		// The selected row index is used unchanged as the method index, which holds only because
		// the items come from asOptions.
		parentSelectionDialog.setItems(asOptions(activity),
				(DialogInterface dialog, int selectedOption) -> {
					doShare(selectedOption, activity, question, doDownloadImage);
					Sounds.playShowPopup();
				});
		parentSelectionDialog.show();
		Sounds.playShowPopup();
	}
}

/*
 * Lists the share targets offered to the player, each supplying a label from string resources and
 * a doShare action for one quiz question. Facebook shares a link with an online image. Google+,
 * Twitter and the generic chooser attach a locally written PNG when hasImage is set and fall back
 * to plain text otherwise. Each launched share records analytics events and uses its own request
 * code, which onActivityResult later maps back to finished, cancelled or error events. Failures
 * while building or launching a share are caught and reported rather than thrown to the caller.
 */
package com.ObvoZo.LogoQuiz.quizbase.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ObvoZo.LogoQuiz.quizbase.Logger;
import com.ObvoZo.LogoQuiz.quizbase.R;
import com.ObvoZo.LogoQuiz.quizbase.analytics.EventName;
import com.ObvoZo.LogoQuiz.quizbase.analytics.GaUtils;
import com.ObvoZo.LogoQuiz.quizbase.game.QuizQuestion;
import com.ObvoZo.LogoQuiz.quizbase.utils.AppStoreUtils;
import com.ObvoZo.LogoQuiz.quizbase.utils.DialogUtils;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

import static com.ObvoZo.LogoQuiz.quizbase.sharing.ShareImageUtils.getLocalImageResSharedUri;
import static com.ObvoZo.LogoQuiz.quizbase.sharing.ShareUtils.getOnlineImageUri;
import static com.ObvoZo.LogoQuiz.quizbase.sharing.ShareUtils.getShareText;

/**
 * This enum supports all sharing methods.
 */
public enum ShareMethod {

  FACEBOOK() {

    @Override
    public void doShare(final Activity activity, final QuizQuestion question, final boolean hasImage) {
      facebookLinkShare(activity, question, hasImage);
    }

    @Override
    public String title(final Context context) {
      return context.getString(R.string.share_facebook);
    }
  },

  GOOGLE_PLUS {

    @Override
    public void doShare(final Activity activity, final QuizQuestion question, final boolean hasImage) {
      googlePlusLinkShare(activity, question, hasImage);
    }

    @Override
    public String title(final Context context) {
      return context.getString(R.string.share_google_plus);
    }
  },

  TWITTER {

    @Override
    public void doShare(final Activity activity, final QuizQuestion question, final boolean hasImage) {
      twitterLinkShare(activity, question, hasImage);
    }

    @Override
    public String title(final Context context) {
      return context.getString(R.string.share_twitter);
    }
  },

  OTHER {
    @Override
    public void doShare(final Activity activity, final QuizQuestion question, final boolean hasImage) {
      intentQuestionShare(activity, question, hasImage);
    }

    @Override
    public String title(final Context context) {
      return context.getString(R.string.share_more);
    }
  },

  /**
   * Offered as a choice like the others but performs no share; its label is the platform's cancel
   * string.
   */
  CANCEL {

    @Override
    public void doShare(final Activity activity, final QuizQuestion question, final boolean hasImage) {
      // do nothing
    }

    @Override
    public String title(final Context context) {
      return context.getString(android.R.string.cancel);
    }
  };

  /**
   * Each constant routes to exactly one private helper below.
   */
  public abstract void doShare(Activity activity, QuizQuestion question, boolean hasImage);

  public abstract String title(Context context);

  /**
   * Request codes for the share activities and the Facebook dialog. onActivityResult switches on
   * them, so they must stay distinct from each other.
   */
  private static final int FB_SHARE_REQ_CODE = 37010;
  private static final int PLUS_SHARE_REQ_CODE = 37020;
  private static final int TWITTER_SHARE_REQ_CODE = 37030;
  private static final int OTHER_SHARE_REQ_CODE = 37040;

  /**
   * Drawable name used as the Facebook image when the question's own image is not shared.
   */
  private static final String GAME_ICON_FILE = "icon";
  private static final String MIME_IMAGE_PNG = "image/png";
  private static final String MIME_TEXT_PLAIN = "text/plain";

  private static boolean facebookLinkShare(final Activity activity,
                                           final QuizQuestion question, final boolean hasImage) {

    final String text = getShareText(activity, question, hasImage);
    final String imageName = (hasImage) ? question.getImage() : GAME_ICON_FILE;

    boolean shared = false;
    try {
      GaUtils.trackEvent(EventName.FB_SHARE);
      // Facebook gets a link share with the title, the share text as description, the store's
      // Facebook URL as link, and an image URL built from imageName and the game mode.
      final ShareLinkContent content = new ShareLinkContent.Builder()
          .setContentTitle(activity.getString(R.string.share_question_title))
          .setContentDescription(text)
          .setContentUrl(Uri.parse(AppStoreUtils.getAppMarketFacebookUrl(activity)))
          .setImageUrl(getOnlineImageUri(activity, imageName, question.getGameMode()))
          .build();

      final ShareDialog shareDialog = new ShareDialog(activity);
      // Registering with FB_SHARE_REQ_CODE lets onActivityResult recognise the dialog's result by
      // that code.
      shareDialog.registerCallback(CallbackManager.Factory.create(), null, FB_SHARE_REQ_CODE);
      shareDialog.show(content);
      shared = true;
    } catch (final Throwable e) {
      GaUtils.trackBug("Exception sharing to Facebook: " + e.getMessage());
      GaUtils.trackEvent(EventName.FB_SHARE_ERROR, e.getMessage());
    }
    return shared;
  }

  private static boolean googlePlusLinkShare(final Activity activity,
                                             final QuizQuestion question, final boolean hasImage) {
    boolean shared = false;
    // Checked outside the try block; when it is false nothing is launched or tracked, and the
    // method returns false.
    final boolean checkGooglePlay = DialogUtils.checkGooglePlay(activity);
    try {
      if (checkGooglePlay) {
        GaUtils.trackEvent(EventName.PLUS_SHARE_START, question.getAnswer());
        final PlusShare.Builder builder = new PlusShare.Builder(activity)
            .setContentUrl(Uri.parse(AppStoreUtils.getAppMarketFacebookUrl(activity)))
            .setText(getShareText(activity, question, hasImage)
                + "\n\n" + AppStoreUtils.getAppMarketHttpUrl(activity) + "\n");

        // With an image the post is typed image/png and carries the written file's URI as a
        // stream; otherwise it is plain text.
        if (hasImage) {
          builder.setType(MIME_IMAGE_PNG);
          builder.addStream(getLocalImageResSharedUri(activity, question.getImage(),
              question.getImageShuffleSeed()));
        } else {
          builder.setType(MIME_TEXT_PLAIN);
        }
        activity.startActivityForResult(builder.getIntent(), PLUS_SHARE_REQ_CODE);
        shared = true;
      }
    } catch (final Throwable e) {
      // Any failure in the block shows the Google+-required dialog before reporting, whatever the
      // cause was.
      DialogUtils.showGooglePlusRequiredDialog(activity);
      GaUtils.trackBug("Exception sharing to Google+: " + e.getMessage());
      GaUtils.trackEvent(EventName.PLUS_SHARE_ERROR, e.getMessage());
    }
    return shared;
  }

  private static boolean twitterLinkShare(final Activity activity,
                                          final QuizQuestion question, final boolean hasImage) {
    boolean shared = false;
    // When DialogUtils.checkTwitter is false, the method returns false without tracking any event.
    if (DialogUtils.checkTwitter(activity)) {
      try {
        GaUtils.trackEvent(EventName.TWITTER_SHARE_START, question.getAnswer());
        // new URL can throw MalformedURLException, which the Throwable catch turns into a bug
        // report and error event.
        final TweetComposer.Builder builder = new TweetComposer.Builder(activity)
            .text(getShareText(activity, question, hasImage))
            .url(new URL(AppStoreUtils.getAppMarketHttpUrl(activity)));
        if (hasImage) {
          // Only the image URI is added here; the tweet still carries the share text and the store
          // URL.
          builder.image(getLocalImageResSharedUri(activity, question.getImage(), question.getImageShuffleSeed()));
        }

        activity.startActivityForResult(builder.createIntent(), TWITTER_SHARE_REQ_CODE);
        shared = true;
      } catch (final Throwable e) {
        GaUtils.trackBug("Exception sharing to Twitter: " + e.getMessage());
        GaUtils.trackEvent(EventName.TWITTER_SHARE_ERROR, e.getMessage());
      }
    }
    return shared;
  }

  private static boolean intentQuestionShare(final Activity activity, final QuizQuestion question,
                                             final boolean hasImage) {
    boolean shared = false;
    try {
      GaUtils.trackEvent(EventName.OTHER_SHARE, question.getAnswer());
      // ACTION_SEND is wrapped in a chooser, so the user picks any app that accepts the type set
      // below.
      final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_question_title));
      sharingIntent.putExtra(Intent.EXTRA_TEXT, getShareText(activity, question, hasImage));

      if (hasImage) {
        sharingIntent.setType(MIME_IMAGE_PNG);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, getLocalImageResSharedUri(activity, question.getImage(),
            question.getImageShuffleSeed()));
      } else {
        sharingIntent.setType(MIME_TEXT_PLAIN);
      }

      activity.startActivityForResult(Intent.createChooser(sharingIntent,
              activity.getString(R.string.share_via_text)),
          OTHER_SHARE_REQ_CODE);
      shared = true;
    } catch (final Throwable e) {
      GaUtils.trackBug("Exception sharing to other: " + e.getMessage());
      GaUtils.trackEvent(EventName.OTHER_SHARE_ERROR, e.getMessage());
    }
    return shared;
  }

  /**
   * Takes the request code, result code and intent of an activity result. Facebook and generic
   * shares record only non-OK results, as errors, while Google+ and Twitter results are split
   * three ways by handleShareActivityResponse. Codes not listed are only logged.
   */
  public static void onActivityResult(final int requestCode, final int responseCode,
                                      final Intent data) {
    Logger.log("Received share result for %d: %d/%s", requestCode, responseCode, data);
    switch (requestCode) {
      case FB_SHARE_REQ_CODE:
        // Any code other than RESULT_OK (-1), a cancel (0) included, is tracked as FB_SHARE_ERROR.
        if (responseCode != Activity.RESULT_OK) {
          GaUtils.trackEvent(EventName.FB_SHARE_ERROR, shareErrorMessage(responseCode, data));
        }
        break;
      case PLUS_SHARE_REQ_CODE:
        handleShareActivityResponse(responseCode, data,
            EventName.PLUS_SHARE_FINISHED, EventName.PLUS_SHARE_CANCEL, EventName.PLUS_SHARE_ERROR);
        break;
      case TWITTER_SHARE_REQ_CODE:
        handleShareActivityResponse(responseCode, data,
            EventName.TWITTER_SHARE_FINISHED, EventName.TWITTER_SHARE_CANCEL, EventName.TWITTER_SHARE_ERROR);
        break;
      case OTHER_SHARE_REQ_CODE:
        if (responseCode != Activity.RESULT_OK) {
          GaUtils.trackEvent(EventName.OTHER_SHARE_ERROR, shareErrorMessage(responseCode, data));
        }
        break;
      default:
        Logger.log("Code not for us... %d, %d", requestCode, responseCode);
    }
  }

  /**
   * RESULT_OK is -1, RESULT_CANCELED 0 and RESULT_FIRST_USER 1, so each code fires at most one
   * event. For example, 0 fires cancel, 1 or 5 fire error, and -2 fires none.
   */
  private static void handleShareActivityResponse(final int responseCode, final Intent data,
                                                  final EventName success, final EventName cancel, final EventName error) {
    if (responseCode == Activity.RESULT_OK) {
      GaUtils.trackEvent(success);
    }
    if (responseCode == Activity.RESULT_CANCELED) {
      GaUtils.trackEvent(cancel);
    }
    if (responseCode >= Activity.RESULT_FIRST_USER) {
      GaUtils.trackEvent(error, shareErrorMessage(responseCode, data));
    }
  }

  /**
   * Builds the label sent with error events, e.g. "result code: 1, data: null" when no intent came
   * back.
   */
  private static String shareErrorMessage(final int responseCode, final Intent data) {
    return "result code: " + responseCode + ", data: " + data;
  }
}

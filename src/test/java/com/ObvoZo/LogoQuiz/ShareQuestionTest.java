/*
 * Each test starts a restarted app at question 0 of the first level. It then taps the page's share
 * button, picks a dialog item by index and inspects the intent started for result: request code,
 * target package, subject, text and image. The Facebook item carries the image as a URL extra,
 * while the Google+, Twitter and Other items attach a PNG file as EXTRA_STREAM. Other wraps its
 * send intent in a chooser. Native graphics mode makes bitmaps really drawn, so image pixels can
 * be compared.
 */
package com.ObvoZo.LogoQuiz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.net.Uri;

import com.ObvoZo.LogoQuiz.quizbase.game.GameMode;
import com.ObvoZo.LogoQuiz.quizbase.sharing.ShareUtils;
import com.facebook.share.widget.ShareDialog;

import java.io.*;
import java.security.MessageDigest;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQuestionTest {
    /**
     * The shared message text. Each method joins it to STORE differently: Facebook uses a newline
     * plus "&referrer=facebook", Google+ uses blank lines, and Twitter uses one space.
     */
    static final String TEXT = "Can you guess this logo?\n\nPlay Logo Quiz and find out!";
    static final String STORE = "https://play.google.com/store/apps/details?id=com.ObvoZo.LogoQuiz";
    /**
     * Replaced by the expert-mode test.
     */
    QuestionPagerActivity pager;

    @Before
    public void firstQuestion() throws Exception {
        AppRun.restart(null);
        pager = Play.question(AppRun.startApp(), false, 0, 0);
    }

    /** Share button, then a dialog item; returns what that started, or null. */
    IntentForResult share(int item) {
        // Drains earlier starts, so the read after the click returns only what this share started.
        while (shadowOf(pager).getNextStartedActivityForResult() != null) {
        }
        Play.page(pager).findViewById(R.id.share_question).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Share", dialog.getTitle());
        // The item indexes are 0 Facebook, 1 Google+, 2 Twitter, 3 Other and 4 Cancel, which is
        // how share(n) is called.
        assertEquals("[Facebook, Google+, Twitter, Other, Cancel]", Arrays.toString(dialog.getItems()));
        dialog.clickOnItem(item);
        // Null when the item started nothing, as with Cancel or Twitter without its app.
        return shadowOf(pager).getNextStartedActivityForResult();
    }

    static File stream(Intent send) {
        // Reads the path of the stream Uri as a local file.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void otherSendsTextAndTheLogoAsShownOnWhite() throws Exception {
        // Switches to question 0 of the expert list, after unlocking expert mode.
        pager = Play.question(ExpertAndLocalLevelsTest.unlockExpert(), true, 0, 0);
        IntentForResult other = share(3);
        assertEquals(37040, other.requestCode);
        assertEquals("Share via", other.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = other.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        assertEquals("Do you know this logo?", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(stream(send).getPath().contains("/Pictures/cache/picturequiz/"));

        Bitmap shown = ExpertAndLocalLevelsTest.shown(ExpertAndLocalLevelsTest.logoOf(pager));
        // The expected image is the logo as displayed, drawn over white on a same-size ARGB_8888
        // bitmap, so the shared PNG must match it pixel for pixel.
        Bitmap onWhite = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(onWhite);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(shown, 0, 0, null);
        assertTrue(BitmapFactory.decodeStream(new FileInputStream(stream(send))).sameAs(onWhite));
    }

    @Test
    public void facebookDialogGetsTitleTextStoreLinkAndOnlineImage() throws Exception {
        IntentForResult fb = share(0);
        assertEquals(37010, fb.requestCode);
        assertEquals("Do you know this logo?", fb.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(TEXT + "\n" + STORE + "&referrer=facebook", fb.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(imageUrl("q_zorvex"), fb.intent.getStringExtra(ShareDialog.EXTRA_IMAGE_URL));
        assertEquals(imageUrl("q_wheelon|x"), ShareUtils.getOnlineImageUri(pager, "q_wheelon", GameMode.EXPERT).toString());
    }

    static String imageUrl(String name) throws Exception {
        // The MD5 of the name's bytes in the platform charset is URL-safe Base64-encoded without
        // padding. Its 16 bytes become 22 characters, placed between the "x" prefix and ".png".
        return "http://s3.amazonaws.com/logoquiz-images/x" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("MD5").digest(name.getBytes())) + ".png";
    }

    @Test
    public void googlePlusGetsTextStoreLinkAndImage() {
        IntentForResult plus = share(1);
        assertEquals("37020 com.google.android.apps.plus", plus.requestCode + " " + plus.intent.getPackage());
        assertTrue(plus.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(TEXT + "\n\n" + STORE + "\n"));
        assertTrue(stream(plus.intent).length() > 0);
    }

    @Test
    public void twitterNeedsItsApp() {
        // Without the Twitter package, nothing starts and a dialog explains why.
        assertNull(share(2));
        assertEquals("The Twitter app is needed to share there.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Registering the package with the shadow package manager is enough for the second attempt
        // to start a send intent.
        shadowOf(pager.getPackageManager()).installPackage(twitter);
        IntentForResult tweet = share(2);
        assertEquals("37030 com.twitter.android", tweet.requestCode + " " + tweet.intent.getPackage());
        assertEquals(TEXT + " " + STORE, tweet.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(stream(tweet.intent).length() > 0);
    }

    @Test
    public void resultsAreTrackedPerMethodAndCancelDoesNothing() {
        // Cancel starts nothing. Each result is then returned against the request code of the
        // share it answers, and RESULT_CANCELED is 0, as the logged labels show.
        assertNull(share(4));
        shadowOf(pager).receiveResult(share(0).intent, Activity.RESULT_CANCELED, null);
        shadowOf(pager).receiveResult(share(1).intent, Activity.RESULT_OK, null);
        shadowOf(pager).receiveResult(share(3).intent, Activity.RESULT_CANCELED, null);
        // ShadowLog keeps the analytics hits, so the test can search them as a single string.
        String hits = ShadowLog.getLogsForTag("GoogleAnalytics").toString();
        assertTrue(hits.contains("action=Facebook link share error, label=result code: 0"));
        assertTrue(hits.contains("action=Google+ share finished"));
        assertTrue(hits.contains("action=Other share cancelled or error, label=result code: 0"));
    }
}

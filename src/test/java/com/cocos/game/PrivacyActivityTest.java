/*
 * Checks the consent dialog that the launcher activity shows on first start, and what each button
 * leaves behind. Each test launches through Start.launch, which clears the latest-dialog record,
 * so dialog() only sees a dialog from that launch. Taps go through Start.tap, which idles the main
 * looper so the posted click finishes before the asserts run. Consent is read back from the
 * "PrivacyAccepted" entry in "PlayerPrefs", and started() names the activity that the next started
 * intent resolves to.
 */
package com.cocos.game;

import static com.cocos.game.Start.accepted;
import static com.cocos.game.Start.launch;
import static com.cocos.game.Start.started;
import static com.cocos.game.Start.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstStartShowsDialogThatOnlyButtonsClose() throws Exception {
        PrivacyActivity activity = (PrivacyActivity) launch().setup().get();
        AlertDialog dialog = dialog();
        assertEquals("用户条款和隐私", shadowOf(dialog).getTitle());
        // The dialog's view is a WebView, and the data it loaded must equal the activity's own
        // htmlStr field.
        assertEquals(activity.htmlStr, shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadDataWithBaseURL().data);
        assertEquals("不同意", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("同意", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // A back press on the dialog must leave it showing, because the dialog is not cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(started(activity));
    }

    @Test
    public void agreeStoresConsentAndStartsGame() throws Exception {
        Activity activity = launch().setup().get();
        tap(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(true, accepted());
        assertEquals("com.cocos.game.AppActivity", started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineFinishesStoresNothingAndAsksAgain() throws Exception {
        Activity activity = launch().setup().get();
        tap(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertNull(accepted());
        assertNull(started(activity));
        // Stored preferences carry over within one test, and none were written, so a second launch
        // asks again.
        launch().setup();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void laterStartGoesStraightToGame() throws Exception {
        launch().setup();
        tap(dialog(), AlertDialog.BUTTON_POSITIVE);
        Activity activity = launch().setup().get();
        // launch() cleared the dialog record, so null means this launch showed no dialog.
        assertNull(dialog());
        assertEquals("com.cocos.game.AppActivity", started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPolicyLoadsUrlFollowsLinksAndReloadsOnError() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        PrivacyActivity activity = (PrivacyActivity) controller.get();
        // This is set after building but before setup() runs onCreate, so the dialog takes the
        // remote-URL path.
        activity.useLocalHtml = false;
        controller.setup();
        WebView web = (WebView) shadowOf(dialog()).getView();
        assertEquals(activity.privacyUrl, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true result means the client loads the link into this same WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://privacy.example/docs/other"));
        assertEquals("https://privacy.example/docs/other", shadowOf(web).getLastLoadedUrl());
        client.onReceivedError(web, null, null);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}

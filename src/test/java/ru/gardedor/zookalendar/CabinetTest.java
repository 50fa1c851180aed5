/*
 * Robolectric tests of the main activity's WebView cabinet. They cover which intent URLs are taken
 * and how the saved phone is appended, page progress and finish scripts, routing links to other
 * apps, back handling, state restore after recreation, the cache clear done once per version, the
 * bridge's open-in-browser call, and system bar padding. Most tests go through start, which first
 * stores a phone in the push preferences so that loaded URLs carry it. Results are read from the
 * WebView shadow, not from a real page.
 */
package ru.gardedor.zookalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CabinetTest {

    private static MainActivity start(Intent intent) {
        // commit rather than apply, so the phone is written before the activity reads it during
        // setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("zookalendar_push", 0).edit().putString("phone", "+7").commit();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.webView);
    }

    /**
     * A main-frame GET request with a gesture and no headers, enough for shouldOverrideUrlLoading
     * to route by URL alone.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void intentUrlsAreTakenOnlyOnTheCabinetHost() {
        // A trimmed open_url wins over url, and a relative path is resolved on the cabinet host.
        // An open_url on another host falls back to url, and a VIEW intent's data is taken. A URL
        // with userinfo in its authority, or a bare word, gives null.
        assertEquals("https://portal.example/a", MainActivity.getUrlFromIntent(new Intent().putExtra("open_url", " /a ").putExtra("url", "https://portal.example/b")));
        assertEquals("https://portal.example/b", MainActivity.getUrlFromIntent(new Intent().putExtra("open_url", "https://other.example/").putExtra("url", "https://portal.example/b")));
        assertEquals("https://portal.example/c", MainActivity.getUrlFromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/c"))));
        assertNull(MainActivity.getUrlFromIntent(new Intent().putExtra("url", "https://me@portal.example/")));
        assertNull(MainActivity.getUrlFromIntent(new Intent().putExtra("url", "pets")));

        MainActivity activity = start(new Intent().putExtra("open_url", "/pets"));
        // The saved phone +7 is appended as an encoded phone query parameter, with the plus
        // becoming %2B.
        assertEquals("https://portal.example/pets?phone=%2B7", web(activity).getLastLoadedUrl());
        // An intent for another host leaves the loaded page as it was; a cabinet URL that already
        // has a phone parameter is loaded unchanged, with no second phone added.
        activity.onNewIntent(new Intent().putExtra("url", "https://other.example/"));
        assertEquals("https://portal.example/pets?phone=%2B7", web(activity).getLastLoadedUrl());
        activity.onNewIntent(new Intent().putExtra("url", "https://portal.example/x?a=1&phone=5"));
        assertEquals("https://portal.example/x?a=1&phone=5", web(activity).getLastLoadedUrl());
    }

    @Test
    public void progressFollowsThePageAndFinishRunsThePageScripts() {
        MainActivity activity = start(new Intent());
        WebViewClient client = web(activity).getWebViewClient();
        WebChromeClient chrome = web(activity).getWebChromeClient();

        // The progress bar shows on page start, tracks each progress value and hides at 100.
        client.onPageStarted(activity.webView, "https://portal.example/", null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(activity.webView, 40);
        assertEquals(40, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        chrome.onProgressChanged(activity.webView, 100);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        client.onPageStarted(activity.webView, "https://portal.example/", null);
        // Finishing a page hides the bar even without a call at 100, and evaluates a script that
        // includes scheduleNativePushRestore.
        client.onPageFinished(activity.webView, "https://portal.example/");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("scheduleNativePushRestore"));
    }

    @Test
    public void cabinetLinksStayAndOthersLeaveUnlessNoAppTakesThem() {
        MainActivity activity = start(new Intent());
        WebViewClient client = web(activity).getWebViewClient();

        // false keeps a cabinet link inside the WebView; true means a VIEW intent was started
        // instead. A host that only begins with the cabinet host's name counts as foreign.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://portal.example/cabinet/pets")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://maps.example/")));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://maps.example/", view.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://portal.example.maps.example/")));
        assertEquals("https://portal.example.maps.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        // With activity checking on, no app resolves the VIEW intent, so the link is left to the
        // WebView.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://maps.example/")));
    }

    @Test
    public void backStepsThroughHistoryThenLeaves() {
        MainActivity activity = start(new Intent());
        web(activity).setCanGoBack(true);
        // Key-down back and onBackPressed each step back once, hence two goBack calls while
        // history remains.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onBackPressed();
        assertEquals(2, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, back finishes the activity.
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityRestoresHistoryAndPendingPhone() {
        // recreate saves and restores the activity state; draining the looper lets posted work
        // run, such as re-injecting the page script.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().pendingPhone = "+7 1";
        controller.recreate();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // No URL is loaded after recreation, so the page comes from restored history; the
        // evaluated script carries the phone key, and pendingPhone survives.
        assertNull(web(activity).getLastLoadedUrl());
        assertTrue(web(activity).getLastEvaluatedJavascript().contains("zookalendar_phone"));
        assertEquals("+7 1", activity.pendingPhone);
    }

    @Test
    public void webCacheIsClearedOncePerVersion() {
        // The first start clears the cache and a second start does not; after the stored
        // web_cache_version is set to 25, the next start clears it again.
        assertTrue(web(start(new Intent())).wasClearCacheCalled());
        assertFalse(web(start(new Intent())).wasClearCacheCalled());
        RuntimeEnvironment.getApplication().getSharedPreferences("zookalendar_app", 0).edit().putInt("web_cache_version", 25).commit();
        assertTrue(web(start(new Intent())).wasClearCacheCalled());
    }

    @Test
    public void openInBrowserStartsAViewIntentForAUrl() {
        MainActivity activity = start(new Intent());
        // Blank input starts nothing; surrounding spaces are trimmed before the URL is opened.
        activity.zooBridge.openInBrowser(" ");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.zooBridge.openInBrowser(" https://maps.example/ ");
        assertEquals("https://maps.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rootIsPaddedByTheSystemBars() {
        MainActivity activity = start(new Intent());
        View root = activity.findViewById(R.id.root);
        // Insets of left 1, top 2, right 3 and bottom 4 give a top padding of 2 and a bottom
        // padding of 4.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(1, 2, 3, 4)).build());
        assertEquals(2, root.getPaddingTop());
        assertEquals(4, root.getPaddingBottom());
    }
}

/*
 * Checks that starting MainActivity registers its bridge as the page's ZooAndroid JavaScript
 * interface, ends the WebView user agent with the app tag, and opens the cabinet page with the
 * phone stored in the zookalendar_push preferences.
 */
package ru.gardedor.zookalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startOpensTheCabinetWithTheStoredPhone() {
        // The stored phone has spaces around it; the expected URL shows them trimmed and the rest
        // percent-encoded, '+' as %2B and the inner space as %20.
        RuntimeEnvironment.getApplication().getSharedPreferences("zookalendar_push", 0).edit().putString("phone", " +7 900 ").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(activity.zooBridge, shadowOf(activity.webView).getJavascriptInterface("ZooAndroid"));
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith(" PortalApp/1.0.23"));
        assertEquals("https://portal.example/cabinet/?phone=%2B7%20900", shadowOf(activity.webView).getLastLoadedUrl());
    }
}

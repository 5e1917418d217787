/*
 * Robolectric tests that send pushes through both entry points and check which activity each push
 * starts. One path is MyPushListener, started as a service with the push's JSON in its "message"
 * extra. The other is OneSignal.notificationReceived, which reaches only a handler that the
 * application registered at startup. In each push, titr picks the action and matn carries the URL,
 * name or text. Each check takes the next recorded start off the application's queue, so checks
 * must follow the order of the pushes.
 */
package ir.lanrevex.peeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Robolectric builds this application from the manifest, so its startup code has run before
     * each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * titr names the action (link, chrome, openwith, telegram, instagram, sms) or is the dialog's
     * title, and matn holds the link, user name or text.
     */
    private static JSONObject push(String titr, String matn) throws Exception {
        return new JSONObject().put("titr", titr).put("matn", matn);
    }

    /**
     * The stubbed PusheListenerService parses the "message" extra in onStartCommand and passes it
     * on with an empty content object. The arguments are flags 0 and start id 1.
     */
    private static void pushe(JSONObject message) {
        Robolectric.buildService(MyPushListener.class, new Intent().putExtra("message", message.toString()))
                .create().startCommand(0, 1);
    }

    /**
     * Returns null once no recorded starts are left, which the no-start tests rely on.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Registers a fake activity with the given filter in the shadow package manager, so the app's
     * intent lookups can find it.
     */
    private void install(String packageName, String activity, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(packageName, activity);
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Uses the MAIN/LAUNCHER filter that launch-intent lookups match.
     */
    private void installLauncher(String packageName, String activity) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        install(packageName, activity, filter);
    }

    @Test
    public void appStartsFromManifestAndOneSignalPushOpensLink() throws Exception {
        // Without this application class, no OneSignal handler would exist, and the push below
        // would start nothing.
        assertTrue(app instanceof PeepersApplication);
        OneSignal.notificationReceived(push("link", "http://example.com/a"));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/a", intent.getDataString());
    }

    @Test
    public void pusheOpensLinkInChromeOrNamedApp() throws Exception {
        pushe(push("chrome", "http://example.com/c"));
        Intent intent = started();
        assertEquals("com.android.chrome", intent.getPackage());
        assertEquals("http://example.com/c", intent.getDataString());

        // openwith pins the view intent to the package named in the packagename field. chrome uses
        // a fixed package.
        pushe(push("openwith", "http://example.com/w").put("packagename", "org.mozilla.firefox"));
        intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("org.mozilla.firefox", intent.getPackage());
        assertEquals("http://example.com/w", intent.getDataString());
    }

    @Test
    public void telegramOpensClientByActivityNameElseListedPackage() throws Exception {
        // With only Mobogram installed, the tg link is sent to its component.
        installLauncher("com.mobogram.app", "com.mobogram.app.MainActivity");
        pushe(push("telegram", "tg://resolve?domain=x"));
        Intent intent = started();
        assertEquals("com.mobogram.app", intent.getComponent().getPackageName());
        assertEquals("tg://resolve?domain=x", intent.getDataString());

        // Mobogram is still installed, yet the client with the org.telegram.ui.LaunchActivity
        // activity wins. This push comes through OneSignal, so both entry points share this
        // choice.
        installLauncher("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
        OneSignal.notificationReceived(push("telegram", "tg://resolve?domain=y"));
        intent = started();
        assertEquals(new ComponentName("org.telegram.messenger", "org.telegram.ui.LaunchActivity"),
                intent.getComponent());
        assertEquals("tg://resolve?domain=y", intent.getDataString());
    }

    @Test
    public void instagramOpensAppElseWebPage() throws Exception {
        // With activity checking on, a start that no installed activity resolves throws instead of
        // being recorded. So a browser with an http filter is installed first to take the fallback
        // web page.
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        install("com.example.browser", "com.example.browser.Web", web);
        pushe(push("instagram", "someone"));
        Intent intent = started();
        assertNull(intent.getPackage());
        assertEquals("http://instagram.com/someone", intent.getDataString());

        install("com.instagram.android", "com.instagram.android.Main", web);
        pushe(push("instagram", "someone"));
        intent = started();
        // Once com.instagram.android resolves http, the intent is pinned to it and the path gets
        // the _u/ prefix.
        assertEquals("com.instagram.android", intent.getPackage());
        assertEquals("http://instagram.com/_u/someone", intent.getDataString());
    }

    @Test
    public void smsWritesTextToNumber() throws Exception {
        // matn becomes the sms_body extra, and the number field becomes the smsto: address.
        OneSignal.notificationReceived(push("sms", "hello").put("number", "09120000000"));
        Intent intent = started();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("smsto:09120000000", intent.getDataString());
        assertEquals("hello", intent.getStringExtra("sms_body"));
    }

    @Test
    public void pushWithoutTextStartsNothing() throws Exception {
        // The Pushe push lacks matn and the OneSignal push lacks titr, and neither starts an
        // activity.
        pushe(new JSONObject().put("titr", "link"));
        OneSignal.notificationReceived(new JSONObject().put("matn", "http://example.com"));
        assertNull(started());
    }

    @Test
    public void dialogPushStartsDialogUnlessIconIsTmp() throws Exception {
        // The dialog action copies titr, matn, link, btnText and banner into the dialog's extras
        // under the same names.
        JSONObject message = push("Hi", "Text").put("action", "dialog").put("link", "http://example.com/d")
                .put("btnText", "Go").put("banner", "http://example.com/b.png");
        pushe(message);
        Intent intent = started();
        assertEquals(new ComponentName(app, dialog.class), intent.getComponent());
        assertEquals("Hi", intent.getStringExtra("titr"));
        assertEquals("Text", intent.getStringExtra("matn"));
        assertEquals("http://example.com/d", intent.getStringExtra("link"));
        assertEquals("Go", intent.getStringExtra("btnText"));
        assertEquals("http://example.com/b.png", intent.getStringExtra("banner"));

        // put changes the same JSONObject, so each later push still carries every earlier field.
        OneSignal.notificationReceived(message.put("icon", "http://example.com/i.png"));
        assertEquals("http://example.com/i.png", started().getStringExtra("icon"));

        OneSignal.notificationReceived(message.put("icon", "file:///tmp/i.png"));
        pushe(message);
        assertNull(started());
    }
}

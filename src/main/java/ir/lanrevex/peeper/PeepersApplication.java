/*
 * Stores the application context and a main-thread Handler in static fields, starts OneSignal with
 * ExampleNotificationReceivedHandler, and provides static launchers that the push handlers call.
 * Each launcher builds an ACTION_VIEW or ACTION_SENDTO Intent and marks it NEW_TASK because it
 * starts from the application context. Some launchers also pin the Intent to a package or a
 * component. Most launchers swallow every exception, so a missing app or a bad URI simply does
 * nothing; openInstagram falls back to the web page instead.
 */
package ir.lanrevex.peeper;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;

import com.onesignal.OneSignal;

import java.util.List;

public final class PeepersApplication extends Application {

    /**
     * Set in onCreate and read by every static launcher and by the dialog activity, so it is null
     * until onCreate runs. volatile makes the assignment visible to other threads.
     */
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());

        // Notifications are still shown while the app is in the foreground, and the received
        // handler runs for each one.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationReceivedHandler(new ExampleNotificationReceivedHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    /**
     * The constructor runs before onCreate, so these policies cover startup. penaltyLog only logs
     * violations, such as disk or network access on the main thread.
     */
    public PeepersApplication() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
    }

    public static void openInstagram(String text) {
        // The "_u/" path is meant for the Instagram app. For text abc, the app URI ends in _u/abc,
        // while the fallback below appends abc directly after the host.
        Uri uri = Uri.parse("http://instagram.com/_u/" + text);
        Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

        // Pinning the package makes the start throw ActivityNotFoundException when that app is
        // absent, which triggers the web fallback.
        instagramIntent.setPackage("com.instagram.android");

        try {
            instagramIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(instagramIntent);
        } catch (ActivityNotFoundException e) {
            // This fallback sits outside any try, so if it fails the exception reaches the caller.
            Intent webIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/"+text));
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(webIntent);
        }
    }

    public static void openWith(String packageName,String url){
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With a package set, only that app may handle the URI. If it is absent, the failure
            // is swallowed.
            browserIntent.setPackage(packageName);
            applicationContext.startActivity(browserIntent);
        } catch (Exception ignore) {
        }
    }

    public static void openTelegram(String text) {
        try {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Lists every launchable activity, and both passes below scan this same list.
            List<ResolveInfo> activityList = applicationContext.getPackageManager().queryIntentActivities(launcherIntent, 0);
            boolean done = false;
            for (final ResolveInfo app : activityList) {
                // Matches on the activity class name, case-sensitively, and starts only the first
                // hit. The done flag stops the second pass from launching as well.
                if (app.activityInfo.name.contains("telegram")) {
                    done = true;
                    final ActivityInfo activity = app.activityInfo;
                    // The text is parsed as a URI and sent as ACTION_VIEW to the matched component
                    // by explicit name.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                    final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(name);

                    applicationContext.startActivity(intent);
                    break;
                }
            }

            // No match by activity name: try the listed client packages
            if (!done) {
                for (final ResolveInfo app : activityList) {
                    // These are package-name substrings, checked in list order. The first activity
                    // whose package contains any of them is started.
                    if (app.activityInfo.packageName.contains("mobogram")
                            || app.activityInfo.packageName.contains("felegram")
                            || app.activityInfo.packageName.contains("persianfox")
                            || app.activityInfo.packageName.contains("telegram.plus")) {
                        final ActivityInfo activity = app.activityInfo;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                        final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        intent.setComponent(name);

                        applicationContext.startActivity(intent);
                        break;
                    }
                }
            }

        } catch (Exception ignore) {

        }
    }

    public static void openLink(String text){
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(browserIntent);
        } catch (Exception ignore) {
        }
    }

    public static void openLinkChrome(String text){
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Restricting the Intent to the Chrome package means nothing opens when Chrome is not
            // installed.
            browserIntent.setPackage("com.android.chrome");
            applicationContext.startActivity(browserIntent);
        } catch (Exception ignore) {
        }
    }

    public static void openSMS(String body,String number){
        try {
            // The number becomes the recipient in an smsto URI and the body goes in the sms_body
            // extra. ACTION_SENDTO opens a composer rather than sending the message.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            smsIntent.putExtra("sms_body",body);
            smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(smsIntent);
        } catch (Exception ignore) {
        }
    }
}

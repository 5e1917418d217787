/*
 * Reacts to each OneSignal notification as it arrives by reading the additional data in the
 * payload. The "titr" value picks which PeepersApplication launcher receives "matn" as its target:
 * Telegram, Instagram, a link, Chrome, a chosen package or an SMS composer. Separately from
 * "titr", an "action" of "dialog" copies the title, text, link and any button, icon and banner
 * values into an Intent that starts the dialog activity. Every launch goes through the static
 * context of PeepersApplication, so its onCreate must have run first.
 */
package ir.lanrevex.peeper;

import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class ExampleNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
    @Override
    public void notificationReceived(OSNotification notification) {
        // Additional data is null when the sender attached none, and then nothing happens.
        JSONObject data = notification.payload.additionalData;

        if (data != null) {
            // optString with a null fallback yields null for a missing key. The first
            // equalsIgnoreCase then throws, the catch logs it, and neither an app nor the dialog
            // is opened.
            String titr = data.optString("titr", null);
            String matn = data.optString("matn", null);

            try {
                // These are separate ifs, but the values are distinct, so at most one app opens.
                // For example, "SMS" matches only the sms branch because the comparison ignores
                // case.
                if (titr.equalsIgnoreCase("telegram")) {
                    PeepersApplication.openTelegram(matn);
                }
                if (titr.equalsIgnoreCase("instagram")) {
                    PeepersApplication.openInstagram(matn);
                }
                if (titr.equalsIgnoreCase("link")) {
                    PeepersApplication.openLink(matn);
                }
                if (titr.equalsIgnoreCase("chrome")) {
                    PeepersApplication.openLinkChrome(matn);
                }
                if (titr.equalsIgnoreCase("openwith")) {
                    String packagename = data.optString("packagename", null);
                    PeepersApplication.openWith(packagename, matn);
                }
                if (titr.equalsIgnoreCase("sms")) {
                    PeepersApplication.openSMS(matn, data.optString("number", null));
                }

                // has guards getString, which would throw for a missing key. This check runs even
                // when titr has already opened an app, so one message can do both.
                if (data.has("action") && data.getString("action").equalsIgnoreCase("dialog")) {
                    showDialog(data, false);
                }

            } catch (Exception e) {
                Log.e("", "Exception in parsing json", e);
            }
        }
    }

    private void showDialog(JSONObject message, boolean debug) {
        boolean hasIcon = false;
        String iconpath = "";

        boolean hasBanner = false;
        String bannerpath = "";

        boolean hasBtn = false;
        String btnText = "";
        try {

            if (message.has("icon")) {
                iconpath = message.getString("icon");
                hasIcon = true;
            }

            if (message.has("banner")) {
                bannerpath = message.getString("banner");
                hasBanner = true;
            }

            if (message.has("btnText")) {
                btnText = message.getString("btnText");
                hasBtn = true;
            }

            // Icons pointing at a "tmp" path suppress the dialog
            if (hasIcon) {
                if (iconpath.contains("tmp")) {
                    return;
                }
            }

            Intent intent = new Intent(PeepersApplication.applicationContext, dialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getString throws when titr, matn or link is missing, and the catch below swallows
            // it. All three keys are therefore required for the dialog to appear.
            intent.putExtra("titr", message.getString("titr"));
            intent.putExtra("matn", message.getString("matn"));
            intent.putExtra("link", message.getString("link"));
            if (hasBtn) {
                intent.putExtra("btnText", btnText);
            }
            if (hasIcon) {
                intent.putExtra("icon", iconpath);
            }
            if (hasBanner) {
                intent.putExtra("banner", bannerpath);
            }
            PeepersApplication.applicationContext.startActivity(intent);
        } catch (Exception ignore) {

        }
    }
}

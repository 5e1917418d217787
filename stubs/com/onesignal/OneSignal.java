// Stand-in for the OneSignal push SDK (com.onesignal), which no registry here serves: only the members
// that the app calls, plus notificationReceived(), the entry through which a push from the service arrives.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    private static NotificationReceivedHandler notificationReceivedHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    /** A push from the service: its additional data reaches the handler given to init(). */
    public static void notificationReceived(JSONObject additionalData) {
        if (notificationReceivedHandler != null) {
            notificationReceivedHandler.notificationReceived(new OSNotification(additionalData));
        }
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        /**
         * Here init() only keeps the handler and ignores the builder's display options, while
         * OneSignal's init() also applies them and registers the device for pushes.
         */
        public void init() {
            notificationReceivedHandler = receivedHandler;
        }
    }
}

// Stand-in for the OneSignal push SDK's notification (com.onesignal): a push's payload.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {

    public static class Payload {
        public JSONObject additionalData;
    }

    public final Payload payload = new Payload();

    OSNotification(JSONObject additionalData) {
        payload.additionalData = additionalData;
    }
}

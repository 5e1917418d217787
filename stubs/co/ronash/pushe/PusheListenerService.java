// Stand-in for the Pushe push SDK's listener service (co.ronash.pushe), which no registry here serves.
// The push service starts the app's listener with an Intent whose "message" and "content" extras hold
// the push's JSON; this parses them and hands them to onMessageReceived.
package co.ronash.pushe;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PusheListenerService extends Service {

    public abstract void onMessageReceived(JSONObject message, JSONObject content);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            onMessageReceived(json(intent, "message"), json(intent, "content"));
        } catch (JSONException e) {
            Log.e("Pushe", "Malformed push", e);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static JSONObject json(Intent intent, String name) throws JSONException {
        String text = intent.getStringExtra(name);
        return text == null ? new JSONObject() : new JSONObject(text);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Robolectric tests of the dialog activity. Each test starts it with a title, text and link, plus
 * an optional button text and two images that are written locally. The tests check that the views
 * are filled in, that the loading views go away once both images are done, and that a click starts
 * a view of the link. Hidden parts are checked when the optional extras are left out.
 */
package ir.lanrevex.peeper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    /**
     * Registers Picasso's content provider before building the activity, since Picasso takes its
     * context from that provider. Every launch gets the same titr, matn and link, and the caller
     * adds the optional extras; setup() runs the activity through to resumed.
     */
    private dialog show(Intent intent) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        return Robolectric.buildActivity(dialog.class, intent
                .putExtra("titr", "Hi").putExtra("matn", "Text").putExtra("link", "http://example.com/d")).setup().get();
    }

    /**
     * Writes a 4x4 PNG into the app's files folder and returns its file URI, so the images load
     * from local disk with no network. The quality of 100 has no effect for lossless PNG.
     */
    private static String image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void showsPushAndHidesLoadingOnceBothImagesAreDone() throws Exception {
        dialog screen = show(new Intent().putExtra("btnText", "Go")
                .putExtra("icon", image("icon.png")).putExtra("banner", image("banner.png")));
        assertEquals("Hi", ((TextView) screen.findViewById(R.id.tv_titr)).getText().toString());
        assertEquals("Text", ((TextView) screen.findViewById(R.id.tv_matn)).getText().toString());
        assertEquals("Go", ((Button) screen.findViewById(R.id.btn)).getText().toString());
        View loading = screen.findViewById(R.id.tv_loading);
        // The images finish loading off the main thread and post their results to the paused main
        // looper. Each pass sleeps 20 ms of real time so that work can run, then idles the looper
        // for 250 ms of clock so the posted callbacks run. The loop makes at most 250 passes,
        // about 5 s, and the assertion below fails if loading never hid.
        for (int i = 0; i < 250 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(View.GONE, loading.getVisibility());
        // Once both images are done, the avii spinner is gone as well as the loading text, and the
        // icon is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.avii).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivicon).getVisibility());

        // The button opens the link from the extras. getNextStartedActivity takes that start off
        // the recorded queue.
        screen.findViewById(R.id.btn).performClick();
        assertEquals("http://example.com/d", shadowOf(screen.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutButtonAndImagesThoseAndLoadingAreGoneAndTapOnDialogOpensLink() {
        // With no btnText, icon or banner extra, the button, both images and both loading views
        // are gone from the start, so there is nothing to wait for.
        dialog screen = show(new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.btn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_loading).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.avii).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ivicon).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ivbanner).getVisibility());

        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // With no button shown, a click on the root of the activity's layout must open the link
        // instead.
        assertEquals("http://example.com/d", shadowOf(screen.getApplication()).getNextStartedActivity().getDataString());
    }
}

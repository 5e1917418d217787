/*
 * Shows a pushed message as a dialog. It reads title, text and link from its Intent, plus an
 * optional button text, icon and banner URL, and hides each optional view that was not supplied.
 * Picasso loads the icon and banner into their ImageViews while a loading indicator and label stay
 * visible, and two counters decide when the last load has ended. Both click methods open the
 * stored link through the application context.
 */
package ir.lanrevex.peeper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

public class dialog extends AppCompatActivity {

    /**
     * Set only from Intent extras in onCreate. Each has flag records whether that optional extra
     * was present.
     */
    boolean hasIcon=false;
    String iconpath="";

    boolean hasBanner=false;
    String bannerpath="";

    boolean hasBtn=false;
    String btnText;

    String titr;
    String matn;
    String link;


    AVLoadingIndicatorView avi;
    TextView tv_loading;

    /**
     * The number of images requested, from 0 to 2. It is fixed once onCreate has read the extras.
     */
    int  imagecount=0;
    /**
     * Counts finished loads, whether they succeeded or failed. It is only incremented when two
     * images were requested.
     */
    int finishedcount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog);

        tv_loading=findViewById(R.id.tv_loading);
        avi=findViewById(R.id.avii);

        if (getIntent().hasExtra("btnText")) {
            btnText = getIntent().getExtras().getString("btnText");
            hasBtn=true;
        }
        if (getIntent().hasExtra("icon")) {
            iconpath = getIntent().getExtras().getString("icon");
            hasIcon=true;
            // Counted here, before any load starts, so the callbacks always see the final total.
            imagecount++;
        }
        if (getIntent().hasExtra("banner")) {
            bannerpath = getIntent().getExtras().getString("banner");
            hasBanner=true;
            imagecount++;
        }

        titr = getIntent().getExtras().getString("titr");
        matn = getIntent().getExtras().getString("matn");
        link = getIntent().getExtras().getString("link");

        // The loading indicator hides once every requested image has finished loading, or at once when there is none
        ImageView ivicon = findViewById(R.id.ivicon);
        if(hasIcon) {
            Picasso.get().load(iconpath).into(ivicon, new Callback() {
                @Override
                public void onSuccess() {
                    // With a single image, its own callback ends the loading state. With two, for
                    // example icon done and then banner failed, finishedcount goes to 1 and then
                    // 2, and the second callback hides the indicator.
                    if(imagecount==1){
                        avi.hide();
                        tv_loading.setVisibility(View.GONE);
                    }
                    else if(imagecount==2){
                        finishedcount++;
                        if(finishedcount==2){
                            avi.hide();
                            tv_loading.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed load ends the loading state exactly as a success does, so the
                    // indicator does not wait on a broken URL.
                    if(imagecount==1){
                        avi.hide();
                        tv_loading.setVisibility(View.GONE);
                    }
                    else if(imagecount==2){
                        finishedcount++;
                        if(finishedcount==2){
                            avi.hide();
                            tv_loading.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        else{
            // GONE removes the view from the layout, so it leaves no empty space.
            ivicon.setVisibility(View.GONE);
        }

        ImageView ivbanner = findViewById(R.id.ivbanner);

        if(hasBanner) {
            Picasso.get().load(bannerpath).into(ivbanner, new Callback() {
                @Override
                public void onSuccess() {
                    if(imagecount==1){
                        avi.hide();
                        tv_loading.setVisibility(View.GONE);
                    }
                    else if(imagecount==2){
                        finishedcount++;
                        if(finishedcount==2){
                            avi.hide();
                            tv_loading.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    if(imagecount==1){
                        avi.hide();
                        tv_loading.setVisibility(View.GONE);
                    }
                    else if(imagecount==2){
                        finishedcount++;
                        if(finishedcount==2){
                            avi.hide();
                            tv_loading.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        else{
            ivbanner.setVisibility(View.GONE);
        }
        // No callback fires when there are no images, so the indicator is hidden here directly.
        if(imagecount==0){
            avi.hide();
            tv_loading.setVisibility(View.GONE);
        }
        Button btn=findViewById(R.id.btn);

        if (hasBtn){
            btn.setText(btnText);
        }
        else{
            // Without btnText the button is removed entirely rather than shown with empty text.
            btn.setVisibility(View.GONE);
        }

        TextView tv_titr =findViewById(R.id.tv_titr);
        TextView tv_matn =findViewById(R.id.tv_matn);

        tv_titr.setText(titr);
        tv_matn.setText(matn);
    }

    /**
     * Opens link with ACTION_VIEW via the application context. A null link or no app to handle it
     * makes the start throw, and that is swallowed.
     */
    public void clicked(View view){
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PeepersApplication.applicationContext.startActivity(browserIntent);

        } catch (Exception ignore) {
        }
    }


    /**
     * Performs exactly the same launch as clicked, for a second click target.
     */
    public void clickedall(View view){
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PeepersApplication.applicationContext.startActivity(browserIntent);

        } catch (Exception ignore) {
        }
    }

}

/*
 * Shows a fixed layout screen, opened from the main screen's menu, and inserts a banner ad at the
 * top of its container before inflating its own options menu.
 */
package com.alsatro.calculaderivadas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FormaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forma);
        LinearLayout ll = findViewById(R.id.llformato);
        AdView pub = new AdView(this);

        pub.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        pub.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder()
        .build();

        pub.loadAd(adRequest);
        // Index 0 puts the banner ahead of any views the layout already places in this container.
        ll.addView(pub,0);
}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.forma, menu);
        return true;
    }

}

// Stand-in for Google Mobile Ads (an ad service): the listener for an ad's app events.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}

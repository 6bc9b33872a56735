/*
 * Sends two text fields to a remote web page as a form, pulls the result image out of the returned
 * HTML and shows it. A click calls mandaDatos, which starts a Hilo thread. Hilo posts the form,
 * takes the first img source, downloads that image with downloadFile, crops it and stores it in
 * the shared bitmap field. It then messages the puente handler, which runs on the UI thread, puts
 * the bitmap in the image view and shows the interstitial if it has loaded. onCreate must have
 * bound et and et2 before any click, since Hilo reads them.
 */
package com.alsatro.calculaderivadas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.AppEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity implements View.OnClickListener,AppEventListener{   
    ImageView iv;
    Button buton;
    /**
     * Written by the worker thread and read by puente on the UI thread; the message to puente is
     * sent only after this is set.
     */
    Bitmap bitmap;
    EditText et;
    EditText et2;
    static String URL= "http://calc101.com/webMathematica/derivadas.jsp#topdoit";
    private InterstitialAd interstitial;

    int cont=0;
    /**
     * Created during field initialization on the UI thread, so handleMessage runs there; the
     * message's contents are ignored.
     */
    Handler puente=new Handler(){ 
        @Override 
        public void handleMessage(Message msg) { 
            iv.setImageBitmap(bitmap);

            displayInterstitial();
            
        } 
    }; 
    
    /**
     * Fetches the URL with a plain connection and decodes the body as an image. Returns null when
     * the URL is malformed, the connection fails or the data does not decode, because IOException
     * is swallowed.
     */
    public static Bitmap downloadFile(String url) { 
        URL myFileUrl; 
        HttpURLConnection conn=null; 
        Bitmap bitmap=null; 
        try { 
            myFileUrl = new URL(url); 
            conn = (HttpURLConnection) myFileUrl.openConnection(); 
            conn.connect(); 
            InputStream is=conn.getInputStream(); 
            bitmap = BitmapFactory.decodeStream(is); 
        } catch (IOException e) {
        } finally {
            // Disconnects even after a failure, as long as openConnection has returned.
            if (conn != null) conn.disconnect();
        }
     
        return bitmap; 
    } 
    
    public void mandaDatos(){
        new Thread(new Hilo(this)).start();
    }
    /**
     * Runs off the UI thread because the HTTP calls block; it reads the EditText contents directly
     * from the enclosing activity.
     */
    class Hilo implements Runnable {
        Context context;
        public Hilo(Context context) {
            this.context=context;
        }
        @Override
        public void run() {
        	List<NameValuePair> postValues = new ArrayList<NameValuePair>();
            postValues.add(new BasicNameValuePair("Arg1",et.getText().toString()));
            postValues.add(new BasicNameValuePair("Arg2",et2.getText().toString()));  
            postValues.add(new BasicNameValuePair("Arg3","1"));
    
            
            byte[] result = null;


            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost =  new HttpPost(URL);
            try { 

                httppost.setEntity(new UrlEncodedFormEntity(postValues));
                HttpResponse response = httpclient.execute(httppost);
                result = EntityUtils.toByteArray(response.getEntity());
                String str = new String(result);
                Log.v("VERBOSE",str);                
                // Takes the text between the first "<img src='" and the next single quote, so
                // "<img src='/a?x=1&amp;y=2'>" gives "/a?x=1&amp;y=2". Without such a tag, index 1
                // is out of range and the ArrayIndexOutOfBoundsException branch shows the toast.
                str= str.split("<img src='")[1].split("'")[0];
                // Removing "amp;" turns HTML-escaped "&amp;" back into "&" so the query string
                // works.
                str = str.replace("amp;", "");
                // The extracted path is relative, so the site origin is prepended before
                // downloading.
                str="http://calc101.com"+str;
                bitmap=downloadFile(str);
                // An image 100 pixels tall or less would leave no rows after the crop, so it is
                // sent to the toast branch instead; a 350-pixel image keeps 250 rows.
                if (bitmap == null || bitmap.getHeight() <= 100)
                    throw new IOException("Sin imagen: " + str);
                // Drops the bottom 100 pixels.
                bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()-100);

                Log.v("VERBOSE", "URL:"+str);	
                // Tells the UI thread to show the new bitmap; the worker then waits three seconds
                // before releasing the HTTP client.
                puente.sendEmptyMessage(0); 
                try { Thread.sleep(3000); } catch (InterruptedException e1) {
                    e1.printStackTrace();
                } 
            } catch (ClientProtocolException e) {
            } catch (IOException | ArrayIndexOutOfBoundsException e){
                // Toasts have to be shown from the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Asegurese de estar conectado a internet", Toast.LENGTH_LONG).show();
                    }
                });
            } finally {
                // Releases the client's connections on the success path and on every caught
                // failure.
                httpclient.getConnectionManager().shutdown();
            }
          // result stays null when the request or the body read failed.
          if (result == null)
              System.out.println("ERROR");
          if (BuildConfig.DEBUG)
          Log.v("VERBOSE", "FIN");
        }
      }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // On versions after Gingerbread, sets the main thread's StrictMode policy to permit
		 // everything, so disk or network use there is not flagged.
		 if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy =     new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
        setContentView(R.layout.activity_main);
        iv=findViewById(R.id.imageView1);
        buton=findViewById(R.id.button1);
        buton.setOnClickListener(this);
        et=findViewById(R.id.editText1);
        et2=findViewById(R.id.editText2);
        LinearLayout ll = findViewById(R.id.LinearLayout1);

        
        // The interstitial is requested once here; displayInterstitial shows it only after it
        // reports loaded.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        AdView pub = new AdView(this);

        pub.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        pub.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder()
        .build();

        pub.loadAd(adRequest);
        // Index 0 puts the banner above the layout's existing children.
        ll.addView(pub,0);
        loadAd();
    }
    
    /**
     * Only requests the interstitial; showing it is left to displayInterstitial.
     */
    public void loadAd(){
    	AdRequest adRequest = new AdRequest.Builder()
        .build();

    interstitial.loadAd(adRequest);
	
	
}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
    	// Only forma_menu is handled here: it opens FormaActivity and marks the event as consumed.
    	switch (item.getItemId()) {
          // Other items fall through to the superclass.
          case R.id.forma_menu:
          Intent i = new Intent(getApplicationContext(), FormaActivity.class);
          startActivity(i);
          ret = true;
        break;       
      }
      
      if (!ret)
      ret = super.onOptionsItemSelected(item);
    return ret;
    }
    
    /**
     * Does nothing while the ad is still loading, so the result image appears without an ad.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
          interstitial.show();
        }
      }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    
    /**
     * Each click starts a separate worker thread, even while an earlier one is still running.
     */
    @Override
    public void onClick(View v) {
	
        if (BuildConfig.DEBUG)
    	Log.v("VERBOSE", "debug");
         mandaDatos();
    	
}

	/**
	 * Events from the ad SDK are received but ignored.
	 */
	@Override
	public void onAppEvent(String name, String data) {
		
	}  
}

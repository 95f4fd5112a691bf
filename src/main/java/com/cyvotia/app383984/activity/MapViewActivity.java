/*
 * Shows one location full screen on a MapView, with a marker captioned from the intent. Longitude,
 * latitude and caption arrive as string extras and are turned into a microdegree GeoPoint. The map
 * is then centered on that point and given a single MapOverlay item. The find-address menu item
 * reverse-geocodes the stored degrees and opens a geo query for the first address found. A result
 * for request code 9000 finishes the screen.
 */
package com.cyvotia.app383984.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.cyvotia.app383984.R;
import com.cyvotia.app383984.error.ErrorReporter;
import com.cyvotia.app383984.map.MapOverlay;
import com.cyvotia.app383984.util.AddressFormatter;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MapViewActivity extends MapActivity {

    /**
     * Kept in decimal degrees because the geocoder takes degrees rather than microdegrees.
     */
    private double longitude;
    private double latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class extends MapActivity rather than BaseActivity, so it removes the title bar
        // itself.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.feed_map_view);

        MapView mapView = (MapView) findViewById(R.id.feed_map_view);
        mapView.setBuiltInZoomControls(true);

        String longStr = this.getIntent().getExtras().getString("long");
        String latStr = this.getIntent().getExtras().getString("lat");
        String caption = this.getIntent().getExtras().getString("caption");

        longitude = Double.parseDouble(longStr);
        latitude = Double.parseDouble(latStr);

        // GeoPoint takes integer microdegrees, so a latitude of 51.5 becomes 51500000.
        Double lon = longitude * 1E6;
        Double lat = latitude * 1E6;

        // intValue truncates toward zero, so 12.3456789 becomes 12345678.9 and then 12345678.
        GeoPoint point = new GeoPoint(lat.intValue(), lon.intValue());

        List<Overlay> mapOverlays = mapView.getOverlays();

        Drawable drawable = this.getResources().getDrawable(R.drawable.maps_icon);
        MapOverlay mapOverlay = new MapOverlay(drawable);

        OverlayItem overlayitem = new OverlayItem(point, caption, caption);
        
        // center it
        mapView.getController().animateTo(point);
        // Spans are in microdegrees, so 10000 asks for about 0.01 degrees of latitude and
        // longitude.
        mapView.getController().zoomToSpan(10000, 10000);
        
        mapOverlay.addItem(overlayitem);
        // The item is added to the overlay before the overlay joins the map's list.
        mapOverlays.add(mapOverlay);
    }

    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map.
        return false;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_context_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.mnu_find_address:
            	Geocoder coder = new Geocoder(this, Locale.getDefault());
            	
            	try {
            		// Only the first match is requested; a null or empty result does nothing.
            		List<Address> addresses = coder.getFromLocation(latitude, longitude, 1);
            		if (addresses != null && addresses.size() > 0) {
            			String formatted = AddressFormatter.formatAddress(addresses.get(0));
	
            			// The formatted address is URI-encoded so that spaces and commas survive
            			// inside the query parameter.
            			Uri geoUri = Uri.parse("geo:0,0?q="+Uri.encode(formatted));
            			Intent addressIntent = new Intent(Intent.ACTION_VIEW, geoUri);
            			startActivity(addressIntent);			
            		}
            	}
            	catch(IOException e) {
            		// A geocoder IOException is only reported, and the item still counts as
            		// handled.
            		ErrorReporter.reportException(e);
            	}
            	
                handled = true;
                break;
        }
        return handled;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Any other request code leaves the screen open.
    	if (requestCode == 9000) {
    		this.finish();
    	}
    }


}

/*
 * Checks the map screen reached from a feed entry. openMap opens the London entry through
 * EntryPageTest's helpers, fires the page's showmap link through its WebViewClient and follows to
 * the activity it starts. One test checks the MapView's centre, span and single overlay item;
 * another blanks the entry's description so the entry goes straight to the map. The find-address
 * tests replace Geocoder by the AnsweringGeocoder shadow, whose static fields hold the answer, a
 * failure to throw and the last coordinates asked. They then check the geo intent, or that nothing
 * starts.
 */
package com.cyvotia.app383984.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvotia.app383984.entry.EntryPageTest.openEntry;
import static com.cyvotia.app383984.entry.EntryPageTest.page;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.webkit.WebView;

import com.cyvotia.app383984.AppTest;
import com.cyvotia.app383984.R;
import com.cyvotia.app383984.activity.MapViewActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** An entry's point on the map, and "find address". */
@Config(shadows = MapTest.AnsweringGeocoder.class)
public class MapTest extends AppTest {
    /** Geocoder whose answer the test sets (Robolectric's ShadowGeocoder answers per instance, and the screen makes its own). */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static, because the shadow applies to every Geocoder the screen creates; tests set
         * answer and failure themselves before opening the map.
         */
        static List<Address> answer;
        static IOException failure;
        /**
         * Latitude, longitude and the maximum result count of the last call, so a test can check
         * which point the screen looked up.
         */
        static double[] asked;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) throws IOException {
            asked = new double[] {lat, lon, max};
            // A set failure wins over answer, standing for a geocoder service that throws
            // IOException.
            if (failure != null) throw failure;
            return answer;
        }
    }

    /** The London entry's page, then its Map button. */
    private Activity openMap() throws Exception {
        Activity entry = openEntry("Report from London");
        WebView web = entry.findViewById(R.id.feed_entry_webview);
        assertTrue(page(entry).contains("showmap://"));
        // The link is fired by calling the page's own WebViewClient, with an arbitrary path after
        // the showmap scheme.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "showmap://this-does-not-matter");
        return follow(entry);
    }

    @Test
    public void mapButtonCentresOnEntryWithOneMarker() throws Exception {
        MapView map = openMap().findViewById(R.id.feed_map_view);
        // The centre is in microdegrees: 51500000 is 51.5° and -120000 is -0.12°, the same point
        // the geocoder test expects as doubles.
        assertEquals(51500000, map.getController().getCenter().getLatitudeE6());
        assertEquals(-120000, map.getController().getCenter().getLongitudeE6());
        // A latitude span of 10000 microdegrees is 0.01°.
        assertEquals(10000, map.getController().getLatitudeSpan());
        List<Overlay> overlays = map.getOverlays();
        // Exactly one overlay, holding one item: the entry itself, titled with the entry's title.
        assertEquals(1, overlays.size());
        assertEquals(1, ((MapOverlay) overlays.get(0)).size());
        assertEquals("Report from London", ((MapOverlay) overlays.get(0)).getItem(0).getTitle());
    }

    @Test
    public void entryWithPointAndNoContentGoesStraightToMap() throws Exception {
        // Removing the description element leaves the entry with its map point but no content, so
        // no HTML is loaded and the next activity is the map centred on the same latitude.
        edit(new File(data, "www/rss.xml"), "<description>A story with a place on the map.</description>", "");
        Activity entry = openEntry("Report from London");
        assertNull(shadowOf((WebView) entry.findViewById(R.id.feed_entry_webview)).getLastLoadDataWithBaseURL());
        Activity map = follow(entry);
        assertEquals(MapViewActivity.class, map.getClass());
        assertEquals(51500000, ((MapView) map.findViewById(R.id.feed_map_view)).getController().getCenter().getLatitudeE6());
    }

    @Test
    public void findAddressOpensGeoIntent() throws Exception {
        Address address = new Address(Locale.UK);
        address.setFeatureName("10");
        address.setAddressLine(0, "Downing Street");
        address.setLocality("London");
        address.setCountryName("United Kingdom");
        // A single address whose parts the screen must join into the query; failure is cleared in
        // case an earlier test set one.
        AnsweringGeocoder.answer = Collections.singletonList(address);
        AnsweringGeocoder.failure = null;
        Activity map = openMap();
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        // Delta 0: the screen must pass exactly 51.5 and -0.12, the centre's microdegrees divided
        // by 1e6.
        assertEquals(51.5, AnsweringGeocoder.asked[0], 0);
        assertEquals(-0.12, AnsweringGeocoder.asked[1], 0);
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The query is the address parts joined by single spaces, each space encoded as %20, after
        // geo:0,0?q=.
        assertEquals("geo:0,0?q=10%20Downing%20Street%20London%20United%20Kingdom", geo.getDataString());
    }

    @Test
    public void geocoderFailureStartsNothing() throws Exception {
        // A thrown IOException must leave the screen without a started activity, though the menu
        // click still reports it was handled.
        AnsweringGeocoder.failure = new IOException("service not available");
        Activity map = openMap();
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        assertNull(shadowOf(map).getNextStartedActivity());
        // A geocoder without a backend may answer null instead.
        AnsweringGeocoder.failure = null;
        AnsweringGeocoder.answer = null;
        assertTrue(shadowOf(map).clickMenuItem(R.id.mnu_find_address));
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}

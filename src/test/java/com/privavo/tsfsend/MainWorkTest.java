/*
 * Tests Main's work state and location handling. The start/stop button flips the courier's status
 * on the backend and starts and stops LocationService. A location simulated through the
 * framework's LocationManager is stored in App and sent to the backend. A result string broadcast
 * to Main is split into latitude, longitude and address, and a blank result leaves the stored
 * values as they were.
 */
package com.privavo.tsfsend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privavo.tsfsend.common.base.App;
import com.privavo.tsfsend.module.amap.LocationService;
import com.privavo.tsfsend.module.main.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Main at work: start / stop work, location reporting, and the location result's parsing. */
public class MainWorkTest extends BackendTest {

    /**
     * Robolectric's application, through whose shadow started services, permissions and broadcasts
     * are observed.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Main startMain() {
        login("13800000001", "123456");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void startAndStopWork() {
        Main main = startMain();
        TextView work = main.findViewById(R.id.tv_open_close_work);
        assertEquals("开工", work.getText().toString());
        // Clearing the services Main started on launch means the next started service is the one
        // the click starts.
        shadowOf(app).clearStartedServices();

        work.performClick();
        settle();
        assertEquals("收工", work.getText().toString());
        // Status "1" on the backend marks the courier as at work.
        assertEquals("1", backend.courier("张明").get("status").getAsString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // The service is built from the started Intent and given a start command, so its later
        // stopSelf can be observed.
        LocationService service = Robolectric.buildService(LocationService.class, started)
                .create().startCommand(0, 1).get();

        work.performClick();
        settle();
        assertEquals("开工", work.getText().toString());
        assertEquals("0", backend.courier("张明").get("status").getAsString());
        // Stopping work makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void locationFromTheFrameworkIsReported() {
        startMain();
        // Permissions are granted before the service starts, so it can register for location
        // updates when it does.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.52);
        location.setLongitude(114.31);
        location.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fix to listeners registered with the shadow
        // LocationManager, and settle waits for the report it sends.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();

        assertEquals("30.52", App.getInstance().getLat());
        assertEquals("114.31", App.getInstance().getLng());
        assertEquals("", App.getInstance().getLocationAddress()); // no geocoder address here
        JsonObject me = backend.courier("张明");
        assertEquals("30.52", me.get("lat").getAsString());
        assertEquals("114.31", me.get("lng").getAsString());
    }

    @Test
    public void locationResultIsParsedAndBlankIgnored() {
        startMain();
        // The result string is split on the LAT, LNG, ADDRESS and POI markers. The address is the
        // part between ADDRESS and POI, and the POI part is not stored.
        app.sendBroadcast(new Intent(Main.RECEIVER_ACTION)
                .putExtra("result", "LAT30.5LNG114.3ADDRESS武汉市某路POI武汉某超市"));
        settle();
        assertEquals("30.5", App.getInstance().getLat());
        assertEquals("114.3", App.getInstance().getLng());
        assertEquals("武汉市某路", App.getInstance().getLocationAddress());
        assertEquals("30.5", backend.courier("张明").get("lat").getAsString());
        assertEquals("114.3", backend.courier("张明").get("lng").getAsString());

        // A result of one space counts as blank and is ignored, so the values from the previous
        // broadcast remain.
        app.sendBroadcast(new Intent(Main.RECEIVER_ACTION).putExtra("result", " "));
        settle();
        assertEquals("30.5", App.getInstance().getLat());
        assertEquals("武汉市某路", App.getInstance().getLocationAddress());
    }
}

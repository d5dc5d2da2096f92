/*
 * Checks the station list screen on its twelve stations: grid layout, the category popup,
 * case-insensitive search, category filters and sorting, and view and theme switches that replace
 * the adapter but keep the items. It also checks the messages shown when the list can't be
 * fetched, and native ads inserted for either ad network. Menu picks are followed by waitFor
 * because the list changes after the click returns.
 */
package apps.pandoutah.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import apps.pandoutah.radio.country.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.AppUtils;

public class StationListTest extends RadioTest {

    @Test
    public void loadsTheListAndBuildsTheCategoryMenu() {
        launch();
        assertEquals(12, names().size());
        assertEquals("Harbour FM", names().get(0));
        assertTrue(list().getLayoutManager() instanceof GridLayoutManager);
        click(R.id.img_category);
        android.view.Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        ArrayList<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            entries.add(menu.getItem(i).getTitle().toString());
        }
        // The first entry carries the station count; three fixed filters and "N/A" follow, then
        // the categories.
        assertEquals(Arrays.asList("All (12 stations)", "- Sort A-Z", "- Has logo", "- Records", "N/A",
                "Pop", "Jazz", "News", "Classical", "Apps"), entries);
    }

    @Test
    public void searchFiltersIgnoringCaseAndCloseRestores() {
        launch();
        click(R.id.img_search);
        ((EditText) activity.findViewById(R.id.edt_search)).setText("JAZZ");
        // "JAZZ" finds "jazz lounge" despite case. "blue notes", which the Jazz category holds, is
        // not found, so search matches names, not categories.
        assertEquals(Arrays.asList("jazz lounge"), names());
        click(R.id.img_close);
        assertEquals(12, names().size());
        assertEquals("All (12 stations)", title());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_search).getVisibility());
    }

    @Test
    public void categoryMenuFilters() {
        launch();
        String[][] cases = {
                {"- Sort A-Z", "[aurora waves, blue notes, Chamber Hour, City Talk, Example Player, Harbour FM, "
                        + "jazz lounge, Lost Signal, Morning Pop, Night Owl Radio, Open Air, Valley Classics]"},
                {"- Has logo", "[Harbour FM, jazz lounge, Morning Pop, Valley Classics, Night Owl Radio, "
                        + "Lost Signal, Example Player, aurora waves]"},
                {"Jazz", "[jazz lounge, blue notes]"},
                {"N/A", "[Night Owl Radio, Open Air]"},
        };
        for (String[] c : cases) {
            click(R.id.img_category);
            pickMenu(c[0]);
            // Expected values use List.toString format, so each string must match exactly,
            // brackets and ", " included.
            waitFor(() -> names().toString().equals(c[1]));
            assertEquals(c[0], title());
        }
        click(R.id.img_category);
        pickMenu("All (12 stations)");
        waitFor(() -> names().size() == 12);
    }

    @Test
    public void viewAndThemeSwitchesRedrawTheSameItems() {
        launch();
        click(R.id.img_category);
        pickMenu("Pop");
        waitFor(() -> names().size() == 3);
        StationAdapter before = adapter();
        click(R.id.layout_mode);
        // The mode switch installs a new adapter and a non-grid layout manager but keeps the
        // filtered items in order.
        assertTrue(adapter() != before);
        assertTrue(!(list().getLayoutManager() instanceof GridLayoutManager));
        assertEquals(Arrays.asList("Harbour FM", "Morning Pop", "aurora waves"), names());
        before = adapter();
        click(R.id.layout_privacy);
        assertTrue(adapter() != before);
        assertEquals(3, names().size());
        TextView name = item(0).findViewById(R.id.txt_name);
        // After the theme switch, item names use the night text color; item(0) forces layout so
        // the row view exists.
        assertEquals(activity.getColor(R.color.station_night_text), name.getCurrentTextColor());
    }

    @Test
    public void missingListShowsTheServerErrorOrNoNetwork() throws Exception {
        // A server that can't be trusted gives no list.
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        // An empty key store gives trust managers that accept no certificate. Every HTTPS
        // handshake through the default factory then fails, and the screen shows the server error.
        KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises the empty store; TrustManagerFactory.init rejects a store
        // that was never loaded.
        none.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(none);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        try {
            launch();
            TextView message = activity.findViewById(R.id.txt_message);
            assertEquals(activity.getString(R.string.server_error), message.getText().toString());
            assertEquals(0, names().size());
            // The first activity is torn down so the second launch starts from a fresh one.
            controller.pause().stop().destroy();

            ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the app shows the no-network message and toast.
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
            launch();
            message = activity.findViewById(R.id.txt_message);
            assertEquals(activity.getString(R.string.no_network_connection_message), message.getText().toString());
            assertEquals(activity.getString(R.string.no_network_connection_toast), toast());
        } finally {
            // The default factory is process-wide, so it is restored even when an assertion fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    // Notes whether an entry was inserted off the main thread.
    static class MainThreadList extends ArrayList<Object> {
        /**
         * Once set, the flag stays true because of the |= below.
         */
        boolean changedOffMain;

        MainThreadList(ArrayList<Object> items) {
            super(items);
        }

        @Override
        public void add(int index, Object element) {
            // myLooper() is null on a thread without a looper, which also counts as off the main
            // thread.
            changedOffMain |= Looper.myLooper() != Looper.getMainLooper();
            super.add(index, element);
        }
    }

    @Test
    public void nativeAdsAreInsertedIntoTheListOfEitherNetwork() throws Exception {
        // One pass for each ad_type, 0 and 1, each asking for 2 native ads.
        for (int adType = 0; adType < 2; adType++) {
            AppUtils.putInt(RuntimeEnvironment.getApplication(), "ad_type", adType);
            AppUtils.putInt(RuntimeEnvironment.getApplication(), "num_of_native_ad", 2);
            launch();
            // The second network gets a short list of 7 stations, whose ad goes to index 1.
            if (adType == 1) {
                // Cuts the adapter's own list to 7 stations in place, before it is wrapped below.
                adapter().getItems().subList(7, 12).clear();
            }
            int stations = adType == 0 ? 12 : 7;
            // Expected ad positions: index 5 with 12 stations, index 1 with 7.
            int at = adType == 0 ? 5 : 1;
            // The list on screen becomes one that notes an insert made off the main thread.
            MainThreadList shown = new MainThreadList(adapter().getItems());
            // Swapping the private stations field and calling showStations makes the activity work
            // on the watched list, so any insert made off the main thread is caught.
            Field field = MainActivity.class.getDeclaredField("stations");
            field.setAccessible(true);
            field.set(activity, shown);
            Method show = MainActivity.class.getDeclaredMethod("showStations", ArrayList.class);
            show.setAccessible(true);
            show.invoke(activity, shown);
            // Moves the looper clock ten seconds so delayed main-thread tasks run.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Class<?> ad = adType == 0 ? com.google.android.gms.ads.nativead.NativeAd.class : com.facebook.ads.NativeAd.class;
            waitFor(() -> adapter().getItems().size() == stations + 1);
            assertTrue(ad.isInstance(adapter().getItems().get(at)));
            assertFalse(shown.changedOffMain);
            assertEquals(stations, names().size());
            // The ad's position takes span size 3 in the grid.
            assertEquals(3, ((GridLayoutManager) list().getLayoutManager()).getSpanSizeLookup().getSpanSize(at));
            // After a category and back, the list holds its ad once and the title counts stations.
            click(R.id.img_category);
            pickMenu("Pop");
            waitFor(() -> "Pop".equals(title()) && names().size() < stations);
            click(R.id.img_back);
            // Back from the category, the list holds exactly one ad plus the stations, and the
            // title counts stations only.
            assertEquals(stations + 1, adapter().getItems().size());
            assertEquals("All (" + stations + " stations)", title());
            // The activity is destroyed so the next pass launches a fresh one.
            controller.pause().stop().destroy();
        }
    }
}

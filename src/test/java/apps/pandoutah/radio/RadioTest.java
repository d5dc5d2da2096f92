/*
 * Base class for the Robolectric tests of MainActivity. Before each test it registers
 * MediaStoreStandIn as the "media" provider, marks external storage mounted, clears the static
 * player and db instance, and turns the sleep timer flag off, so no test inherits another's state.
 * After each test it releases the player. Subclasses call launch() first, because every helper
 * reads the activity field it sets. Each helper that clicks also drains the main looper, so
 * assertions see the effects of that click.
 */
package apps.pandoutah.radio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import apps.pandoutah.radio.country.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import media.MediaStoreStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import unnamed.db;

/**
 * Starts the app as the manifest declares it, against the storage stand-in, and waits for the
 * work that runs off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Registers the provider under the "media" authority, so content URIs with that authority
        // resolve to MediaStoreStandIn inside the test.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These statics outlive a single test; nulling them keeps the next launch from finding the
        // previous test's player or database object.
        setStatic(MainActivity.class, "player", null);
        setStatic(db.class, "instance", null);
        MainActivity.setSleepTimerOn(false);
    }

    @After
    public void stopApp() {
        MainActivity.releasePlayer();
    }

    /**
     * Field.set with a null target writes the static field; a wrong name fails the test with
     * NoSuchFieldException.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    MainActivity launch() {
        // setup() drives the activity through create, start, resume and visible before the first
        // check.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // launch returns only once the list has an adapter, so callers can read its items at once.
        waitFor(() -> list().getAdapter() != null);
        return activity;
    }

    /**
     * Polls instead of blocking. Each round runs all queued main-thread tasks, then checks the
     * condition, then sleeps 20 ms of real time so background threads can progress. The test fails
     * with "timed out" after about 20 seconds. The condition is checked before the deadline, so a
     * condition that turns true on the last round still passes.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                // Rethrown unchecked so waitFor needs no throws clause.
                throw new RuntimeException(ex);
            }
        }
    }

    RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    StationAdapter adapter() {
        return (StationAdapter) list().getAdapter();
    }

    ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        // Items may hold objects other than Station; only stations are kept, in list order.
        for (Object o : adapter().getItems()) {
            if (o instanceof Station) {
                names.add(((Station) o).name);
            }
        }
        return names;
    }

    Station station(String name) {
        for (Object o : adapter().getItems()) {
            if (o instanceof Station && ((Station) o).name.equals(name)) {
                return (Station) o;
            }
        }
        // Fails with the missing name rather than returning null.
        throw new AssertionError("no station " + name);
    }

    // Taps (or long-presses) the list item at that position, as a user would.
    View item(int position) {
        // RecyclerView creates no item views until it is measured and laid out. An exact 1080 by
        // 100000 size is tall enough for the rows of these test lists, so findViewByPosition finds
        // them.
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    void tap(String name) {
        // indexOf runs over all items, non-station ones included, so the index is the adapter
        // position even when other entries are mixed in.
        item(adapter().getItems().indexOf(station(name))).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String title() {
        return ((TextView) activity.findViewById(R.id.txt_title)).getText().toString();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads txt_message from the toast's custom view, so this works only for toasts built with
        // that layout. Returns null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.txt_message)).getText().toString();
    }

    // Picks the entry of the last popup menu shown.
    static void pickMenu(String title) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals(title)) {
                // Calls the menu's click listener directly with the matching item, as a real
                // selection would. Titles must match exactly.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }
}

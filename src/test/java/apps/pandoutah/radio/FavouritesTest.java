/*
 * Robolectric tests of favourites. Long-pressing a station and confirming the dialog toggles its
 * favourite flag. The heart button shows only favourites, or a hint when there are none. The flags
 * survive a recreated activity.
 */
package apps.pandoutah.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import apps.pandoutah.radio.country.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavouritesTest extends RadioTest {

    // Long-presses the station and answers yes.
    void longPressYes(String name) {
        // Finds the station's index in the adapter's items and long-clicks the item view at that
        // index; idling the main looper afterwards runs whatever the confirmation posted.
        item(adapter().getItems().indexOf(station(name))).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressAddsAndRemovesAndTheHeartListsThem() {
        launch();
        longPressYes("City Talk");
        waitFor(() -> station("City Talk").favourite == 1);
        waitFor(() -> activity.getString(R.string.added_to_favourite_toast).equals(toast()));
        longPressYes("jazz lounge");
        waitFor(() -> station("jazz lounge").favourite == 1);

        click(R.id.img_favourite);
        waitFor(() -> names().size() == 2);
        // The favourites list is expected in this order, not in the order the stations were added.
        assertEquals(Arrays.asList("jazz lounge", "City Talk"), names());
        assertEquals(activity.getString(R.string.favourite_title), title());

        longPressYes("City Talk");
        waitFor(() -> names().equals(Arrays.asList("jazz lounge")));
        assertEquals(activity.getString(R.string.removed_from_favourite_toast), toast());

        // back returns to the whole list
        click(R.id.img_back);
        // The whole list has 12 entries, and City Talk's removal shows there too as a flag of 0.
        assertEquals(12, names().size());
        assertEquals(0, station("City Talk").favourite);
    }

    @Test
    public void withNoFavouritesTheHeartShowsTheHint() {
        launch();
        click(R.id.img_favourite);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        ShadowAlertDialog dialog = Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.favourite_hint), dialog.getMessage().toString());
        // Showing the hint leaves the full list in place.
        assertEquals(12, names().size());
    }

    @Test
    public void favouritesOutliveTheActivity() {
        launch();
        longPressYes("Open Air");
        waitFor(() -> station("Open Air").favourite == 1);
        // Destroys the activity so that the relaunch has to read the flags back from storage.
        controller.pause().stop().destroy();
        launch();
        assertEquals(1, station("Open Air").favourite);
        assertTrue(station("City Talk").favourite == 0);
    }
}

/*
 * Launches the app and prints the title and the station names to standard output, with no checks
 * beyond those inside launch().
 */
package apps.pandoutah.radio;

import android.widget.TextView;

import apps.pandoutah.radio.country.R;

import org.junit.Test;

/**
 * The start: launches the app as the manifest declares it, lets the station list load from the
 * storage stand-in, and prints what the screen shows. Run through the README's start command.
 */
public class Start extends RadioTest {
    @Test
    public void start() {
        launch();
        System.out.println("Title: " + title());
        System.out.println("Stations: " + names());
    }
}

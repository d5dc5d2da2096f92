/*
 * Binds a shared list of Station objects and ad placeholders to a RecyclerView. The item's class
 * picks the view type: ads get a plain TextView labelled Ad, and stations get an inflated row laid
 * out vertically or horizontally by viewMode. Station logos are fetched on a two-thread pool,
 * cached in memory by URL, and posted back to the main thread, where the cache is both read and
 * written. After release, binds show only cached logos or the placeholder.
 */
package apps.pandoutah.radio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import apps.pandoutah.radio.country.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppUtils;

/**
 * Shows the mixed list of stations and native ads: viewMode 0 is a grid cell and 1 a list row,
 * themeMode 0 day and 1 night colours. The station now playing is marked.
 */
public class StationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_STATION = 0, TYPE_AD = 1;
    private final Context context;
    /**
     * Holds the caller's list without copying it. Both getters return this same list, so changes
     * made through them need the usual adapter notify calls.
     */
    private final ArrayList<Object> items;
    private final int viewMode, themeMode;
    private final ExecutorService logoLoader = Executors.newFixedThreadPool(2);
    /**
     * Maps a logo URL to its bitmap. It is touched only on the main thread, so it needs no
     * locking.
     */
    private final HashMap<String, Bitmap> logos = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StationAdapter(Context context, ArrayList<Object> items, int viewMode, int themeMode) {
        this.context = context;
        this.items = items;
        this.viewMode = viewMode;
        this.themeMode = themeMode;
    }

    public ArrayList<Object> getDataSet() {
        return items;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    // Stops the logo fetching.
    public void release() {
        logoLoader.shutdownNow();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Station is treated as an ad.
        return items.get(position) instanceof Station ? TYPE_STATION : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            TextView adText = new TextView(context);
            adText.setPadding(16, 16, 16, 16);
            return new RecyclerView.ViewHolder(adText) {};
        }
        LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_station, parent, false);
        row.setOrientation(viewMode == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return new StationHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Colours are resolved on every bind; themeMode, fixed at construction, decides whether
        // they are day or night colours.
        int textColor = color(themeMode == 0 ? R.color.station_day_text : R.color.station_night_text);
        int background = color(themeMode == 0 ? R.color.station_day_background : R.color.station_night_background);
        if (!(holder instanceof StationHolder)) {
            TextView adText = (TextView) holder.itemView;
            adText.setText("Ad");
            adText.setTextColor(textColor);
            adText.setBackgroundColor(background);
            return;
        }
        StationHolder stationHolder = (StationHolder) holder;
        Station station = (Station) items.get(position);
        stationHolder.name.setText(station.name);
        stationHolder.name.setTextColor(textColor);
        // The check against the stored station_url happens at bind time, so the playing mark moves
        // only when rows are bound again.
        boolean playing = station.url.equals(AppUtils.getString(context, "station_url"));
        stationHolder.itemView.setBackgroundColor(playing ? color(R.color.station_playing_background) : background);
        showLogo(stationHolder.logo, station.logo);
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    private void showLogo(ImageView view, String logo) {
        // The tag records the latest logo requested for this view; a recycled view gets a new tag
        // before any older fetch finishes.
        view.setTag(logo);
        Bitmap bitmap = logos.get(logo);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        // The placeholder is set first so a recycled view never keeps the previous station's logo
        // while a fetch runs.
        view.setImageResource(R.color.station_logo_placeholder);
        if (logo == null || logo.trim().equals("") || logoLoader.isShutdown()) {
            return;
        }
        logoLoader.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(logo).openStream()) {
                    Bitmap fetched = BitmapFactory.decodeStream(in);
                    // An image that fails to decode is not cached, so the next bind of that
                    // station tries again; network errors likewise leave the placeholder in place.
                    if (fetched == null) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is cached even when the view has moved on, so the next
                            // bind of that logo shows it at once.
                            logos.put(logo, fetched);
                            // The view may show another station by now.
                            if (logo.equals(view.getTag())) {
                                view.setImageBitmap(fetched);
                            }
                        }
                    });
                } catch (Exception ex) {
                }
            }
        });
    }

    static class StationHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;

        StationHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.img_logo);
            name = itemView.findViewById(R.id.txt_name);
        }
    }
}

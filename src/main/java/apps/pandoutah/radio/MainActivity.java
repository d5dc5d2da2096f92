/*
 * Runs the app's one radio screen. It downloads a station list as JSON, marks stored favourites,
 * and shows the list in a grid or a linear RecyclerView with native ads spliced into it.
 * View-mode, theme and category taps, and station taps when so configured, go through
 * handleAction. handleAction counts taps in preferences and may show an interstitial before
 * performAction plays a station, switches the view or theme, or starts a filtered load. Playback
 * uses one static ExoPlayer shared by every instance of the activity. Sleep-timer and recording
 * countdowns run in services that report back through broadcasts, which are received only between
 * onResume and onPause. Background AsyncTasks read and rebuild the shared stations list, and
 * incoming calls pause and later resume playback.
 */
package apps.pandoutah.radio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.pandoutah.radio.country.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import unnamed.AppUtils;
import unnamed.SpacingItemDecoration;
import apps.pandoutah.radio.Station;
import unnamed.StorageUtils;
import unnamed.db;

public class MainActivity extends Activity {

    /**
     * Static, so it outlives any one activity instance: a recreated activity picks up the same
     * player through getPlayer, and only releasePlayer sets the field back to null.
     */
    private static ExoPlayer player;
    // The listener this activity added to the player. It is taken off before the next one is
    // added and at onDestroy, so listeners do not pile up on the static player.
    private Player.Listener playerListener;
    /**
     * listMode is 1 while the favourites view is shown and 0 otherwise; FavouriteToggleTask reads
     * it to decide whether to redraw that view. viewMode 0 is the 4-column grid and 1 the linear
     * list. themeMode is passed to StationAdapter and flipped between 0 and 1 by performAction.
     */
    private int listMode, viewMode = 0, themeMode = 0;
    /**
     * Replaced by every showStations call and null until the first list is shown, which is why
     * several click handlers test it before acting.
     */
    private StationAdapter adapter;
    private FastScrollRecyclerView recyclerView;
    private TextView titleText;
    private RelativeLayout searchLayout, titleLayout;
    private ImageView favouriteIcon, searchIcon, backIcon, categoryIcon, clockIcon, modeIcon, themeIcon;
    private EditText searchEdit;
    private ProgressBar loadingBar;
    private Button playPauseButton;
    private TextView messageText;
    private ImageView recordIcon;

    // Ads
    private com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    /**
     * Loaded native ad objects, cleared at the start of each native load. insertAds copies its
     * candidates from here, so while this list is empty no ads are inserted anywhere.
     */
    private ArrayList<Object> nativeAds = new ArrayList<>();
    /**
     * The full list as parsed in StationLoadTask. Once insertAds has run on it, it can also hold
     * native ad objects, so any code that needs stations tests each element with instanceof
     * Station.
     */
    private ArrayList<Object> stations = new ArrayList<>();
    /**
     * Labels for the category popup, built in StationLoadTask. The special labels starting with "-
     * " and the "All (" label are matched by their text in showCategoryMenu and FilteredLoadTask.
     */
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * False until the first onResume, so that call does not start ad loads before any list exists;
     * onStationsLoaded starts the first loads, and later resumes reload any banner or native ads
     * that are still missing.
     */
    boolean resumed;
    /**
     * Chooses which interstitial handleAction shows. loadInterstitialByType sets it from ad_type,
     * and a failed Audience Network interstitial with ad_type 2 switches it to true.
     */
    private boolean useAdmob;
    private InterstitialAd fbInterstitialAd;
    private AdView fbBannerAd;
    private com.google.android.gms.ads.AdView admobBanner;
    // Sleep timer
    static boolean sleepTimerOn;
    /**
     * Views of the timer dialog. They are looked up again each time showTimerDialog runs and stay
     * null until the dialog has been shown once.
     */
    RadioButton radio10;
    RadioButton radio20;
    RadioButton radio30;
    RadioButton radio60;
    Button okButton;
    CustomToggleButton timerToggle;
    EditText customMinutesEdit;
    /**
     * Also written by countdownReceiver while a countdown runs. It stays null until the timer
     * dialog has been shown, and the receiver skips text updates until then.
     */
    TextView timerText;
    /**
     * Minutes for the next countdown. While sleepPending is true, the dialog's OK button passes
     * this to startCountDown and stores it under countdown_remaining.
     */
    int sleepMinutes = 60;
    /**
     * True after a choice in the timer dialog that has not yet been applied with OK. It keeps OK
     * from restarting a countdown that is already running when the dialog is reopened and left
     * unchanged.
     */
    boolean sleepPending = false;
    /**
     * True only between an interstitial's onAdLoaded and the next load call, which resets it;
     * handleAction shows an ad only while it is true.
     */
    boolean interstitialLoaded = false;
    private AdLoader nativeAdLoader;
    /**
     * Set true in onResume and false only in onDestroy, so it stays true while the activity is
     * paused or stopped.
     */
    private static boolean appVisible;
    /**
     * Set only when an incoming call paused audio that was playing, so the end of a call resumes
     * only playback that the call interrupted.
     */
    boolean pausedByCall = false;
    private PhoneStateListener phoneStateListener;
    private CallStateCallback callStateCallback;
    private boolean phonePermissionGranted = false;

    // Broadcast receiver for sleep timer
    private BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // In this broadcast the value is read as milliseconds, unlike the preference of
                // the same name, which this class fills with minutes.
                long millisUntilFinished = intent.getLongExtra("countdown_remaining", 0);
                boolean isFinished = intent.getBooleanExtra("countdown_finished", false);
                // On finish the local timer fields and the clock icon are reset. stopCountDown
                // also stops the service and writes 0 as the stored remaining time.
                if (isFinished) {
                    sleepTimerOn = false;
                    sleepPending = false;
                    sleepMinutes = 0;
                    stopCountDown();
                    updatePlayButton(false);
                    updateClockIcon();

                } else if (timerText != null) {
                    // Shown as hours:minutes with a trailing mark, and seconds are dropped. For
                    // 3,725,000 ms: 3725 s and 62 min, so hour 1 and minute 2 give "01:02'". For 5
                    // min the first branch gives "00:05'", and for 45 min the second gives
                    // "00:45'".
                    long seconds = millisUntilFinished / 1000;
                    long minutes = seconds / 60;
                    String timeText;
                    if (minutes < 10) {
                        timeText = "00:0" + minutes + "'";
                    } else if (minutes >= 10 && minutes < 60) {
                        timeText = "00:" + minutes + "'";
                    } else {
                        long hour = minutes / 60;
                        long minute = minutes % 60;
                        timeText = minute < 10 ? "0" + hour + ":0" + minute + "'" : "0" + hour + ":" + minute + "'";
                    }
                    timerText.setText(timeText);
                }
            }
        }
    };

    // Broadcast receiver for record service
    private BroadcastReceiver recordCountdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getExtras() != null) {
                // Only the finished flag is used.
                boolean isFinished = intent.getBooleanExtra("record_countdown_finished", false);
                if (isFinished) {
                    // Resets both the icon and its tag, so the next tap on the record button
                    // starts a new recording instead of stopping one.
                    updateRecordIcon(false);
                    showToast(getString(R.string.main_activity_maximum_time_toast), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Builds only one call-state listener, chosen by SDK level: a TelephonyCallback from Android
     * 12 (S) on, and a PhoneStateListener below it. onCreate registers whichever one exists, and
     * the other stays null.
     */
    public MainActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            callStateCallback = new CallStateCallback() {
                @Override
                public void onCallStateChanged(int state) {
                    try {
                        // Pauses only when audio is actually playing, that is play-when-ready with
                        // STATE_READY, and records that the call did it.
                        if (state == TelephonyManager.CALL_STATE_RINGING) {
                            if (player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                                player.setPlayWhenReady(false);
                                updatePlayButton(false);
                                pausedByCall = true;
                            }
                        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                            // Resumes only if the call paused playback and the player is still
                            // ready but paused. A pause the user made before the call is left
                            // alone.
                            if (player != null && !player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY && pausedByCall) {
                                player.setPlayWhenReady(true);
                                updatePlayButton(true);
                                pausedByCall = false;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    try {
                        // Same rules as the Android 12 callback above, for the older listener API.
                        if (state == TelephonyManager.CALL_STATE_RINGING) {
                            if (player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                                player.setPlayWhenReady(false);
                                updatePlayButton(false);
                                pausedByCall = true;
                            }
                        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                            if (player != null && !player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY && pausedByCall) {
                                player.setPlayWhenReady(true);
                                updatePlayButton(true);
                                pausedByCall = false;
                            }
                        }
                    } catch (Exception ex) {
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
        }
    }

    /**
     * Lets code outside this activity change the shared flag. The clock icon picks the change up
     * on the next updateClockIcon call, which onResume makes.
     */
    public static void setSleepTimerOn(boolean sleepTimerOn) {
        MainActivity.sleepTimerOn = sleepTimerOn;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both ad SDKs are initialised here, before any ad view or load below uses them. The AdMob
        // completion callback does nothing, so loads do not wait for it.
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(this, MainActivity::onAdsInitialized);
        // Reset so that the first onResume after creation only sets the flag instead of loading
        // ads before the station list exists.
        resumed = false;

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        titleText = findViewById(R.id.txt_title);
        titleText.setSelected(true);
        // Restores the last played station name, which playStation saves, and falls back to the
        // app name when none has been saved yet.
        String initialTitle = AppUtils.getString(MyApplication.getAppContext(), "station_name");
        if (initialTitle != null){
            titleText.setText(initialTitle);
        } else {
            titleText.setText(getString(R.string.app_name));
        }

        favouriteIcon = findViewById(R.id.img_favourite);
        // Each tap starts a new FavouritesLoadTask, which filters the in-memory stations list by
        // the favourite flag.
        favouriteIcon.setOnClickListener(this::onFavouriteClick);
        loadingBar = findViewById(R.id.prg_loading);
        messageText = findViewById(R.id.txt_message);

        // search
        searchLayout = findViewById(R.id.layout_search);
        titleLayout = findViewById(R.id.layout_title);
        searchEdit = findViewById(R.id.edt_search);
        // Filters on every keystroke, on the UI thread.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering waits until a list has loaded. It always starts from the full stations
                // list, so each keystroke filters afresh instead of narrowing the previous result.
                if (adapter != null && stations.size() > 0) {
                    ArrayList<Object> list;
                    String searchText = searchEdit.getText().toString().trim().toLowerCase();

                    // An empty query restores the full list. insertAds returns early when ads are
                    // already at index 1 or 5, so the ads are not doubled.
                    if (searchText == null || searchText.equals("")) {
                        listMode = 0;
                        insertAds(stations, false);
                        list = stations;

                    } else {
                        list = new ArrayList<>();
                        // Case-insensitive substring match on the name. Ad objects are dropped
                        // here, and insertAds then adds fresh ad slots to the result.
                        for (Object o: stations) {
                            if (o instanceof Station) {
                                if (((Station) o).name.toLowerCase().contains(searchText)) {
                                    list.add(o);
                                }
                            }
                        }
                        // The search result counts as a normal list, so a favourite toggle does
                        // not redraw it as the favourites view.
                        listMode = 0;
                        insertAds(list, false);
                    }
                    showStations(list);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout modeLayout = findViewById(R.id.layout_mode);
        modeIcon = findViewById(R.id.img_mode);
        modeLayout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until stations have loaded, since performAction redraws from
                // adapter.getItems(). Going through handleAction makes view-mode taps count toward
                // the interstitial threshold.
                if (adapter != null && stations.size() != 0) {
                    handleAction(1, null);
                }
            }
        });

        LinearLayout themeLayout = findViewById(R.id.layout_privacy);
        themeIcon = findViewById(R.id.img_privacy);
        themeLayout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && stations.size() != 0) {
                    // Theme taps are guarded and counted toward the interstitial threshold in the
                    // same way.
                    handleAction(2, null);
                }
            }
        });

        ImageView closeIcon = findViewById(R.id.img_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing search restores the title bar and every header icon, hides the keyboard
                // and shows the full list again with its ads.
                searchLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);
                clockIcon.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                favouriteIcon.setVisibility(View.VISIBLE);
                categoryIcon.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                titleText.setText("All (" + countStations() + " stations)");
                listMode = 0;
                insertAds(stations, false);
                showStations(stations);
            }
        });

        clockIcon = findViewById(R.id.img_clock);
        // Tints the icon from the static flag before the first onResume, so a timer started by an
        // earlier instance shows at once.
        updateClockIcon();
        clockIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                showTimerDialog();
            }
        });

        searchIcon = findViewById(R.id.img_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);

                // Clearing the field fires onTextChanged with an empty query, which reshows the
                // full list before the keyboard opens.
                searchEdit.requestFocus();
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        categoryIcon = findViewById(R.id.img_category);
        categoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryMenu(v);
            }
        });
        backIcon = findViewById(R.id.img_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the favourites view or a category and returns to the full list, resetting
                // listMode to 0 so favourite toggles stop redrawing the favourites view.
                titleText.setText("All (" + countStations() + " stations)");
                searchLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                backIcon.setVisibility(View.GONE);
                clockIcon.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                favouriteIcon.setVisibility(View.VISIBLE);
                categoryIcon.setVisibility(View.VISIBLE);

                listMode = 0;
                insertAds(stations, false);
                showStations(stations);
            }
        });

        playPauseButton = findViewById(R.id.btn_play_pause);
        // The static player may already be playing from an earlier instance, so the button icon is
        // set from its current state rather than assumed.
        player = getPlayer();
        if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
            updatePlayButton(true);
        } else {
             updatePlayButton(false);
        }
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only STATE_READY allows a change: a tap while idle, buffering or ended does
                // nothing. Pausing while a recording runs goes through a confirm dialog, which
                // stops both together.
                if (player == null) {
                    return;
                }
                else if (player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                    if (AppUtils.getBoolean(MainActivity.this, "record_is_running")) {
                        showPauseRecordingDialog();
                        return;
                    }
                    player.setPlayWhenReady(false);
                    updatePlayButton(false);
                } else if (player.getPlaybackState() == Player.STATE_READY) {
                    player.setPlayWhenReady(true);
                    updatePlayButton(true);
                }
            }
        });

        // Calls pause playback; from Android 12 on the listener needs the phone state permission.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateCallback);
            phonePermissionGranted = true;
        } else {
            // Request code 101 is handled in onRequestPermissionsResult, which registers the
            // callback if the user grants it.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
        }

        SeekBar volumeSeekBar = findViewById(R.id.sb_volume);

        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The bar maps one-to-one onto the music stream's volume steps; for example, a maximum
            // of 15 gives positions 0 to 15. The initial setProgress runs before the listener is
            // attached, so it does not write the volume back.
            volumeSeekBar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try {
                        // Flags 0 changes the volume without showing the system volume panel.
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception ex) {
        }

        LinearLayout recordLayout = findViewById(R.id.layout_record);
        recordIcon = findViewById(R.id.img_record);
        // Sets the icon and its tag before the click listener can run. The listener casts getTag()
        // to int, so the tag must never be null when the layout is tapped.
        updateRecordIcon(AppUtils.getBoolean(this, "record_is_running"));
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag, not the image, holds the state. The white icon means idle, and a tap
                // starts a recording; anything else means a recording is running, and a tap stops
                // it.
                if ((int) recordIcon.getTag() == R.drawable.ic_record_white) {
                    // Recording starts only while the player reports playing (getPlayWhenReady()
                    // true and STATE_READY). Otherwise a toast explains why.
                    if (player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY) {
                        // From Android 6 (M) on, storage and audio permissions are checked first,
                        // and the name dialog opens only once both are held.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestRecordPermissions();
                        } else {
                            showRecordNameDialog();
                        }
                    } else {
                        showToast(getString(R.string.main_activity_before_start_recording_toast), Toast.LENGTH_SHORT);
                    }
                } else {
                    updateRecordIcon(false);
                    stopRecording();
                }
            }
        });

        LinearLayout rateLayout = findViewById(R.id.layout_rate);
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are matched by their literal titles in the click listener below, so a
                // title changed here must be changed there too.
                PopupMenu menu = new PopupMenu(MainActivity.this, v);
                menu.getMenu().add("Rate & Review");
                menu.getMenu().add("Contact Us");
                menu.getMenu().add("Share");
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        String title = item.getTitle().toString();
                        if (title.equals("Rate & Review")) {
                            try {
                                // Tries the store app's market scheme first and falls back to the
                                // store web page when no app handles it.
                                Uri uri = Uri.parse("market://details?id=" + MyApplication.getAppContext().getPackageName());
                                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(rateAppIntent);
                            } catch (ActivityNotFoundException ex) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName())));
                            }
                        } else if (title.equals("Share")) {
                            // Shares a plain-text store link for this package through the system
                            // chooser.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download " + getString(R.string.app_name) + " - Simple, Easy, Beautiful");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + MyApplication.getAppContext().getPackageName());
                            MainActivity.this.startActivity(Intent.createChooser(intent, "Share this App via"));
                        } else if (title.equals("Contact Us")) {
                            sendFeedbackEmail("feedback@mail.example");
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });

        // Ads....
        LinearLayout adHintLayout = findViewById(R.id.layout_ad_hint);
        TextView adHintText = findViewById(R.id.txt_5);
        // Created before loadInterstitialByType, because the Audience Network path loads into this
        // object.
        fbInterstitialAd = new InterstitialAd(this, AppUtils.getString(this, "fan_interstitial"));
        loadInterstitialByType();
        // banner_position picks the container: 0 is the top, 1 under the top, 2 the upper bottom,
        // and any other value the bottom. A value of 4 is replaced by a random 0 to 3, so each of
        // the first four is equally likely.
        int bannerPosition = AppUtils.getInt(this, "banner_position");
        if (bannerPosition == 4){
            Random rand = new Random();
            bannerPosition = rand.nextInt(4);
        }
        FrameLayout adView = findViewById(bannerPosition == 0 ? R.id.ad_view_container_top : (
                bannerPosition == 1 ? R.id.ad_view_container_under_top : (
                        bannerPosition == 2 ? R.id.ad_view_container_upper_bottom :
                                R.id.ad_view_container_bottom)));
        // Both banner views go into the same container, hidden. Whichever one loads makes itself
        // visible and hides the other.
        admobBanner = new com.google.android.gms.ads.AdView(this);
        admobBanner.setAdUnitId(AppUtils.getString(this, "admob_banner"));
        admobBanner.setVisibility(View.GONE);
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        admobBanner.setAdSize(adSize);
        adView.addView(admobBanner);
        // The Audience Network banner uses a fixed 50 dp height, unlike the adaptive AdMob size
        // computed above.
        fbBannerAd = new com.facebook.ads.AdView(this, AppUtils.getString(this, "fan_banner"), AdSize.BANNER_HEIGHT_50);
        fbBannerAd.setVisibility(View.GONE);
        adView.addView(fbBannerAd);

        // Start initial station list loading
        StationLoadTask task = new StationLoadTask();
        // Runs the download off the UI thread; onPostExecute then re-enables the controls, shows
        // the list and starts ad loading.
        task.execute();
    }

    private void onFavouriteClick(View view) {
        new FavouritesLoadTask().execute();
    }

    /**
     * Converts the display width from pixels to dp for the anchored adaptive banner. For 1080 px
     * at density 2.625, 1080 / 2.625 = 411.4, truncated to 411 dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void showLoading() {
        if (loadingBar != null) loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingBar != null) loadingBar.setVisibility(View.GONE);
    }

    /**
     * Used for load failures in onStationsLoaded; hideMessage clears it once a non-empty list
     * arrives.
     */
    private void showMessage(String message) {
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }

    private void hideMessage() {
        if (messageText != null) messageText.setVisibility(View.GONE);
    }

    /**
     * Kept disabled from StationLoadTask.onPreExecute until its onPostExecute, so nothing acts on
     * a list that is still loading.
     */
    private void disableControls() {
        playPauseButton.setEnabled(false);
        favouriteIcon.setEnabled(false);
        categoryIcon.setEnabled(false);
        searchIcon.setEnabled(false);
    }

    private void enableControls() {
        playPauseButton.setEnabled(true);
        favouriteIcon.setEnabled(true);
        categoryIcon.setEnabled(true);
        searchIcon.setEnabled(true);
    }

    /**
     * Removes from index 0 until none remain. showStations calls this first because it adds a new
     * spacing decoration on each call, and without it the gaps would grow with every redraw.
     */
    private void clearItemDecorations(){
        if (recyclerView == null){
            return;
        }
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
    }

    // The station list also holds native ads, so only its Station entries are counted.
    private int countStations() {
        int count = 0;
        for (Object o: stations) {
            if (o instanceof Station) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rebuilds the layout manager and the adapter from scratch on every call, so a view-mode or
     * theme change takes effect just by calling it again with the same items. The click listeners
     * close over this call's items, so a click position indexes the list now on screen.
     */
    private void showStations(final ArrayList<Object> items) {
        try {
            clearItemDecorations();
            if (viewMode == 0) {
                GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int i) {
                        if (i == RecyclerView.NO_POSITION) {
                            return 1;
                        }
                        // The grid has 4 columns. Native ads take 3 of them and stations take 1.
                        return (items.get(i) instanceof com.google.android.gms.ads.nativead.NativeAd || items.get(i) instanceof NativeAd) ? 3 : 1;
                    }
                });
                recyclerView.addItemDecoration(new SpacingItemDecoration(20, 4));
                recyclerView.setLayoutManager(layoutManager);
                adapter = new StationAdapter(this, items, viewMode, themeMode);

            } else {
                // List mode adds no decoration, so the grid's spacing, already removed by
                // clearItemDecorations, does not carry over.
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);
                adapter = new StationAdapter(this, items, viewMode, themeMode);
            }

            recyclerView.setAdapter(adapter);
            ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        try {
                            Station station;
                            // Ad items have no tap action.
                            Object current = items.get(position);
                            if (current instanceof Station) {
                                station = (Station) current;
                            } else {
                                return;
                            }

                            // Type 1 entries are app links: url holds a package name for a store
                            // page, with the same market-then-web fallback as the rate menu.
                            if (station.type == 1) {
                                try {
                                    Uri uri = Uri.parse("market://details?id=" + station.url);
                                    Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(rateAppIntent);
                                } catch (ActivityNotFoundException ex) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + station.url)));
                                }
                            } else if (AppUtils.getIntOrDefault(MyApplication.getAppContext(), "radio_click_enable", 0) == 0) {
                                // With radio_click_enable at 0, which is also the default when
                                // unset, a tap plays at once. Any other value routes the tap
                                // through handleAction, so station taps then count toward
                                // interstitials.
                                playStation(station);
                            } else {
                                handleAction(4, station);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
                ItemClickSupport.addTo(recyclerView)
                        .setOnItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClicked(RecyclerView recyclerView, int position, View v) {
                                Station station;
                                if (position == RecyclerView.NO_POSITION) {
                                    return false;
                                }
                                try {
                                    // Ads consume the long press by returning true without a
                                    // dialog. Only type 0 radio entries offer the favourite
                                    // toggle, so recordings and app links do nothing.
                                    Object current = items.get(position);
                                    if (current instanceof Station) {
                                        station = (Station) current;
                                    }
                                    else {
                                        return true;
                                    }
                                    if (station.type == 0) { // Radio station
                                        showFavouriteDialog(station);
                                    }
                                    return true;

                                } catch (Exception ex) {
                                }
                                return false;
                            }
                        });

        } catch (Exception ex) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestRecordPermissions() {
        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum
        // equals 0 only when both are granted. Granted plus denied gives -1, and two denials give
        // -2.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // The result arrives in onRequestPermissionsResult under request code 100.
            this.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO},
                    100
            );
        } else {
            showRecordNameDialog();
        }
    }

    /**
     * The notice shows after each recording starts until the positive button is pressed, which
     * stores the flag. The second button only closes it, so it appears again next time.
     */
    private void showRecordAlert() {
        Boolean flagWasShown = AppUtils.getBoolean(this, "flag_record_alert_dialog");
        if (flagWasShown) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.main_activity_record_alert_title));
        builder.setMessage(getString(R.string.main_activity_record_alert_body));

        builder.setPositiveButton(getString(R.string.main_activity_record_alert_ok_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.putBoolean(MainActivity.this, "flag_record_alert_dialog", true);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void showRecordNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText nameEdit = new EditText(this);
        nameEdit.requestFocus();
        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        nameEdit.setLayoutParams(params);
        // Words in the name field are auto-capitalised.
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        container.addView(nameEdit);
        builder.setTitle(getString(R.string.main_activity_enter_record_name));
        builder.setView(container);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String value = nameEdit.getText().toString();
                // An empty name keeps the recording from starting, and the toast repeats the
                // prompt. Any other name starts RecordService with 60 under
                // record_countdown_minutes and then shows the notice.
                if (!(value == null || value.equals(""))) {
                    dialog.dismiss();
                    updateRecordIcon(true);
                    startRecording(60, value);
                    showRecordAlert();
                } else {
                    showToast(getString(R.string.main_activity_enter_record_name), Toast.LENGTH_SHORT);
                }
            }
        });

        builder.setNegativeButton(getString(R.string.main_activity_cancel_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Each call inflates a fresh view_custom_toast layout and puts the message into its
     * txt_message view; duration is Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    private void showToast(String message, int duration) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_custom_toast, findViewById(R.id.layout_root));
        TextView text = layout.findViewById(R.id.txt_message);
        text.setText(message);
        Toast toast = new Toast(MyApplication.getAppContext());
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Title and message depend on the current favourite flag, where 0 means not a favourite.
     * Confirming runs FavouriteToggleTask, which flips it. There is no negative button, so
     * dismissing leaves the flag as it was.
     */
    private void showFavouriteDialog(Station station) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(station.favourite == 0 ? R.string.add_to_favourite : R.string.remove_from_favourite));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FavouriteToggleTask task = new FavouriteToggleTask(station);
                task.execute();
            }
        });
        builder.setMessage(getString(station.favourite == 0 ? R.string.confirm_add_to_favourite : R.string.confirm_remove_from_favourite));
        builder.show();
    }

    /**
     * Lists the labels StationLoadTask built, in their stored order. The title shows the chosen
     * label before loading starts.
     */
    private void showCategoryMenu(View view) {
        final PopupMenu menu = new PopupMenu(this, view);
        for (String category: categories) {
            menu.getMenu().add(category);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                String categoryName = item.getTitle().toString();
                titleText.setText(categoryName);
                // The records entry skips handleAction, so it never triggers an interstitial. From
                // Android 6 on it first needs read-storage permission, requested under code 102.
                if (categoryName.equals("- Records")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestReadStoragePermission();
                    } else {
                        // Before Android 6 no runtime request is needed, so the records list loads
                        // at once.
                        FilteredLoadTask lt = new FilteredLoadTask("- Records");
                        lt.execute();
                    }
                } else {
                    // Every other entry, including the "All (" label, goes through handleAction
                    // with action 3.
                    handleAction(3, categoryName);
                }
                return true;
            }
        });
        menu.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestReadStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // A grant leads to the same FilteredLoadTask from onRequestPermissionsResult.
            this.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    102
            );
        } else {
            FilteredLoadTask lt = new FilteredLoadTask("- Records");
            lt.execute();
        }
    }

    /**
     * Handles three request codes: 100 for recording (storage write plus audio), 101 for phone
     * state, and 102 for reading stored recordings. At most one Snackbar is built per call, and it
     * is shown at the end.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean readStorageAccepted;
        boolean writeStorageAccepted;
        boolean recordAudioAccepted;
        boolean readPhoneAccepted;
        Snackbar snackBar = null;
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    // Results follow the order of the requested array: index 0 is
                    // WRITE_EXTERNAL_STORAGE and index 1 is RECORD_AUDIO.
                    writeStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    recordAudioAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (recordAudioAccepted && writeStorageAccepted) {
                        showRecordNameDialog();
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                        // When no rationale is due for either permission after a denial, the
                        // Snackbar opens this app's settings page instead of asking again.
                        snackBar = Snackbar.make(
                                findViewById(android.R.id.content),
                                getString(R.string.main_activity_snackbar_message_2),
                                Snackbar.LENGTH_LONG
                        ).setAction(getString(R.string.snackbar_action_setting), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent appIntent = new Intent();
                                appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                appIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Opens this app's system settings page in a new task that is kept
                                // out of history and recents.
                                appIntent.setData(Uri.parse("package:" + getPackageName()));
                                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                appIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(appIntent);
                            }
                        });
                    } else {
                        // Otherwise the action repeats the request with code 100.
                        snackBar = Snackbar.make(
                                findViewById(android.R.id.content),
                                getString(R.string.main_activity_snackbar_message_1),
                                Snackbar.LENGTH_LONG
                        ).setAction(getString(R.string.snackbar_action_enable), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.RECORD_AUDIO},
                                        100
                                );
                            }
                        });
                    }
                }
                break;
            case 101:
                if (grantResults.length > 0) {
                    // On a grant the callback is registered only on S and above, matching where
                    // onCreate asked for it. A denial with no rationale due shows nothing.
                    readPhoneAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (readPhoneAccepted) {
                        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateCallback);
                        }
                        phonePermissionGranted = true;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        snackBar = Snackbar.make(
                                findViewById(android.R.id.content),
                                getString(R.string.main_activity_snackbar_message_3),
                                Snackbar.LENGTH_LONG
                        ).setAction(getString(R.string.snackbar_action_enable), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestPermissions(
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        101
                                );
                            }
                        });
                    }
                }
                break;
            case 102:
                if (grantResults.length > 0) {
                    // A grant loads the records list right away. A denial offers either a new
                    // request or, when no rationale is due, the settings page.
                    readStorageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (readStorageAccepted) {
                        FilteredLoadTask lt = new FilteredLoadTask("- Records");
                        lt.execute();
                    } else {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            snackBar = Snackbar.make(
                                    findViewById(android.R.id.content),
                                    getString(R.string.main_activity_snackbar_message_4),
                                    Snackbar.LENGTH_LONG
                            ).setAction(getString(R.string.snackbar_action_enable), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestPermissions(
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            102
                                    );
                                }
                            });
                        } else {
                            snackBar = Snackbar.make(
                                    findViewById(android.R.id.content),
                                    getString(R.string.main_activity_snackbar_message_5),
                                    Snackbar.LENGTH_LONG
                            ).setAction(getString(R.string.snackbar_action_setting), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent appIntent = new Intent();
                                    appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    appIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                    appIntent.setData(Uri.parse("package:" + getPackageName()));
                                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    appIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(appIntent);
                                }
                            });
                        }
                    }
                }
                break;
        }
        if (snackBar != null) {
            snackBar.show();
        }
    }

    /**
     * Confirming pauses the player and stops the recording together; the negative button leaves
     * both running.
     */
    private void showPauseRecordingDialog() {
        new AlertDialog.Builder(this).setTitle("Humm...").setMessage(getString(R.string.main_activity_confirm_pause_recording_body))
                .setPositiveButton(getString(R.string.main_activity_stop_action), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        player.setPlayWhenReady(false);
                        updatePlayButton(false);
                        updateRecordIcon(false);
                        stopRecording();
                    }
                }).setNegativeButton(getString(R.string.main_activity_no_action), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Saves the station's name, url and logo in preferences, redraws the adapter, then points the
     * shared player at the stream and starts it. Recordings (type 2) may play offline but not
     * while a recording runs, and other types need a network. Any exception shows a generic error
     * toast.
     */
    private void playStation(final Station station) {
        // station.type: 0 = radio station, 1 = app link, 2 = recording
        try {
            if (AppUtils.getBoolean(this, "record_is_running") && station.type == 2) {
                showToast(getString(R.string.finish_recording_before_play_radio), Toast.LENGTH_SHORT);
                return;
            }
            if (station.type != 2 && !AppUtils.isNetworkAvailable(MyApplication.getAppContext())) { // Online radio only
                showToast(getString(R.string.no_network_connection_message), Toast.LENGTH_SHORT);
                return;
            }
            titleText.setText(station.name);
            // onCreate reads station_name back to title the screen on the next launch.
            AppUtils.putString(MyApplication.getAppContext(), "station_name", station.name);
            AppUtils.putString(MyApplication.getAppContext(), "station_url", station.url);
            AppUtils.putString(MyApplication.getAppContext(), "station_logo", station.logo);
            // Rebinds every row after the station preferences are saved.
            adapter.notifyDataSetChanged();
            String url = station.url;
            Uri uri = Uri.parse(url);
            // Both sources are built for every URL, but only one is used below.
            DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(MainActivity.this);
            ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            HlsMediaSource hlsSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

            // Called for its side effect: if releasePlayer cleared the static field, this builds a
            // new player before it is used.
            getPlayer();
            player.removeListener(playerListener);
            // Most callbacks only call the default. onPlaybackStateChanged and onPlayerError are
            // the ones that update the UI.
            player.addListener(playerListener = new Player.Listener() {
                @Override
                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                    Player.Listener.super.onAudioAttributesChanged(audioAttributes);
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Player.Listener.super.onRepeatModeChanged(repeatMode);
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
                }

                @Override
                public void onDeviceVolumeChanged(int volume, boolean muted) {
                    Player.Listener.super.onDeviceVolumeChanged(volume, muted);
                }

                @Override
                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                    Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                }

                @Override
                public void onMetadata(Metadata metadata) {
                    Player.Listener.super.onMetadata(metadata);
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();
                }

                @Override
                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                    Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
                }

                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    Player.Listener.super.onPlaybackStateChanged(playbackState);
                    // STATE_BUFFERING shows the spinner. STATE_READY is the one this class treats
                    // as playing: it hides the spinner, shows pause and starts the notification
                    // service, then returns so that the play icon below is not set.
                    if (playbackState == Player.STATE_BUFFERING) {
                        showLoading();
                    } else if (playbackState == Player.STATE_READY) {
                        hideLoading();
                        // This runs on each change into STATE_READY, including after rebuffering,
                        // so the notification service is started again each time.
                        updatePlayButton(true);
                        startNotificationService();
                        return;
                    } else {
                        hideLoading();
                    }
                    updatePlayButton(false);
                }

                @Override
                public void onPlayerErrorChanged(PlaybackException error) {
                    Player.Listener.super.onPlayerErrorChanged(error);
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                    Player.Listener.super.onVideoSizeChanged(videoSize);
                }

                @Override
                public void onTracksChanged(Tracks tracks) {
                    Player.Listener.super.onTracksChanged(tracks);
                }

                @Override
                public void onSeekProcessed() {
                    Player.Listener.super.onSeekProcessed();
                }

                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onIsLoadingChanged(isLoading);
                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {
                    Player.Listener.super.onSurfaceSizeChanged(width, height);
                }

                @Override
                public void onEvents(Player player, Player.Events events) {
                    Player.Listener.super.onEvents(player, events);
                }

                @Override
                public void onCues(List cues) {
                    Player.Listener.super.onCues(cues);
                }

                @Override
                public void onIsPlayingChanged(boolean isPlaying) {
                    Player.Listener.super.onIsPlayingChanged(isPlaying);
                }

                @Override
                public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                    Player.Listener.super.onAvailableCommandsChanged(availableCommands);
                }

                @Override
                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                    Player.Listener.super.onDeviceInfoChanged(deviceInfo);
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Player.Listener.super.onLoadingChanged(isLoading);
                }

                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {
                    Player.Listener.super.onTimelineChanged(timeline, reason);
                }

                // Any playback error hides the spinner and shows the play icon. The toast blames
                // the network only if none is available, and the station otherwise.
                @Override
                public void onPlayerError(PlaybackException error) {
                    Player.Listener.super.onPlayerError(error);
                    hideLoading();
                    updatePlayButton(false);
                    if (!AppUtils.isNetworkAvailable(MyApplication.getAppContext())) {
                        showToast(getString(R.string.no_network_connection_toast), Toast.LENGTH_SHORT);
                    } else {
                        showToast(getString(R.string.radio_offline_message), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                    Player.Listener.super.onMediaItemTransition(mediaItem, reason);
                }

                @Override
                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                    Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
                }

                @Override
                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                    Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Player.Listener.super.onPositionDiscontinuity(reason);
                }

                @Override
                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                    Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
                }

                @Override
                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                    Player.Listener.super.onTrackSelectionParametersChanged(parameters);
                }
            });
            // A substring test on the whole URL, so any URL containing ".m3u8", even in its query,
            // uses the HLS source.
            if (url.contains(".m3u8")) { // HLS stream (m3u8 file)
                player.setMediaSource(hlsSource);
            } else {
                player.setMediaSource(audioSource);
            }
            // The source is set before prepare() and setPlayWhenReady(true) are called, matching
            // the order used on every play.
            player.prepare();
            player.setPlayWhenReady(true);

        } catch (Exception ex) {
            showToast(getString(R.string.unknown_error_message), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The button's background is the icon: pause while playing and play otherwise.
     */
    private void updatePlayButton(boolean isPlaying) {
        if (playPauseButton == null) {
            return;
        }
        playPauseButton.setBackgroundResource(isPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /**
     * Yellow clock while sleepTimerOn is true, plain otherwise.
     */
    private void updateClockIcon() {
        if (clockIcon == null) {
            return;
        }
        clockIcon.setBackgroundResource(sleepTimerOn ? R.drawable.ic_clock_yellow : R.drawable.ic_clock);
    }

    /**
     * Stores the drawable id as the tag as well, because the record click handler reads the state
     * from the tag.
     */
    private void updateRecordIcon(boolean isRecording) {
        if (recordIcon == null) {
            return;
        }
        int state = isRecording ? R.drawable.ic_record_red : R.drawable.ic_record_white;
        recordIcon.setBackgroundResource(state);
        recordIcon.setTag(state);
    }

    /**
     * The dialog cannot be cancelled with back or an outside tap; it closes only through OK, which
     * applies the pending choice. The choices only change fields, so no service starts or stops
     * before OK.
     */
    public void showTimerDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.view_timer);
        radio10 = dialog.findViewById(R.id.rab10);
        radio20 = dialog.findViewById(R.id.rab20);
        radio30 = dialog.findViewById(R.id.rab30);
        radio60 = dialog.findViewById(R.id.rab60);
        okButton = dialog.findViewById(R.id.btn_ok);
        timerToggle = dialog.findViewById(R.id.tog_timer);
        timerText = dialog.findViewById(R.id.txt_time);
        customMinutesEdit = dialog.findViewById(R.id.edt_edit);
        // Show current remaining time if sleep timer is on
        if (sleepTimerOn) {
            timerToggle.setChecked(true, false);
            // The stored value is in minutes: the OK handler writes the chosen length and
            // stopCountDown writes 0. For example, 75 shows "01:15'" and 9 shows "00:09'".
            int timeLeft = AppUtils.getInt(MyApplication.getAppContext(), "countdown_remaining");
            String timeText;
            if (timeLeft < 10) {
                timeText = "00:0" + timeLeft + "'";
            } else if (timeLeft >= 10 && timeLeft < 60) {
                timeText = "00:" + timeLeft + "'";
            } else {
                int hour = timeLeft / 60;
                int minute = timeLeft % 60;
                timeText = minute < 10 ? "0" + hour + ":0" + minute + "'" : "0" + hour + ":" + minute + "'";
            }
            timerText.setText(timeText);
        } else {
            timerToggle.setChecked(false, false);
            timerText.setText("");
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A typed value overrides any radio choice. It must parse as an integer from 10 to
                // 300, so "5", "301" or "abc" all show the range toast and keep the dialog open.
                if (!(customMinutesEdit.getText().toString() == null || customMinutesEdit.getText().toString().equals(""))) {
                    try {
                        int duration = Integer.valueOf(customMinutesEdit.getText().toString());
                        if (duration < 10 || duration > 300) {
                            showToast(getString(R.string.sleep_timer_duration_toast), Toast.LENGTH_SHORT);
                            return;
                        }
                        sleepTimerOn = true;
                        sleepPending = true;
                        sleepMinutes = duration;
                    } catch (Exception ex) {
                        showToast(getString(R.string.sleep_timer_duration_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // Three outcomes. On with a pending choice starts a countdown; on with nothing
                // pending (the dialog reopened while running) changes nothing; off stops the
                // service and clears the stored time.
                if (sleepTimerOn) {
                    if (sleepPending) {
                        showToast(getString(R.string.sleep_timer_on_toast), Toast.LENGTH_SHORT);
                        // Stores the chosen minutes under countdown_remaining, the value this
                        // dialog shows when reopened.
                        AppUtils.putInt(MyApplication.getAppContext(), "countdown_remaining", sleepMinutes);
                        startCountDown(sleepMinutes);
                        sleepPending = false;
                        updateClockIcon();
                    }
                } else {
                    showToast(getString(R.string.sleep_timer_off_toast), Toast.LENGTH_SHORT);
                    sleepPending = false;
                    sleepMinutes = 0;
                    stopCountDown();
                    timerText.setText("");
                    updateClockIcon();
                }
                dialog.dismiss();
            }
        });
        timerToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the toggle on defaults to 60 minutes and ticks that option. Turning it
                // off only clears the flag and the choices, and the service stops when OK is
                // pressed.
                if (isChecked) {
                    sleepTimerOn = true;
                    sleepPending = true;
                    sleepMinutes = 60;
                    radio10.setChecked(false);
                    radio20.setChecked(false);
                    radio30.setChecked(false);
                    radio60.setChecked(true);
                    timerText.setText("00:59'");
                } else {
                    sleepTimerOn = false;
                    radio10.setChecked(false);
                    radio20.setChecked(false);
                    radio30.setChecked(false);
                    radio60.setChecked(false);
                    timerText.setText("");
                }
            }
        });
        // Each option marks a pending length and unticks the others. The preview text shows one
        // minute less than the length, so 10 gives "00:09'".
        radio10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sleepTimerOn = true;
                sleepPending = true;
                sleepMinutes = 10;
                radio20.setChecked(false);
                radio30.setChecked(false);
                radio60.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:09'");
            }
        });
        radio20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sleepTimerOn = true;
                sleepPending = true;
                sleepMinutes = 20;
                radio10.setChecked(false);
                radio30.setChecked(false);
                radio60.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:19'");
            }
        });
        radio30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sleepTimerOn = true;
                sleepPending = true;
                sleepMinutes = 30;
                radio20.setChecked(false);
                radio10.setChecked(false);
                radio60.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:29'");
            }
        });
        radio60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sleepTimerOn = true;
                sleepPending = true;
                sleepMinutes = 60;
                radio20.setChecked(false);
                radio30.setChecked(false);
                radio10.setChecked(false);
                timerToggle.setChecked(true, false);
                timerText.setText("00:59'");
            }
        });
        dialog.show();
    }

    /**
     * ad_type 0 loads an AdMob banner, and any other value loads Audience Network. With 2, an
     * Audience Network failure also falls back to AdMob.
     */
    private void loadBannerAd() {
        int adType = AppUtils.getInt(this, "ad_type");
        if (adType == 0) { // AdMob ads
            loadAdmobBanner();
        } else {
            loadFbBanner();
        }
    }

    private void loadAdmobBanner() {
        // A failed load leaves the banner hidden. A loaded one is shown, and the Audience Network
        // banner is hidden.
        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
            @Override
            public void onAdLoaded() {
                fbBannerAd.setVisibility(View.GONE);
                admobBanner.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        admobBanner.loadAd(adRequest);
    }

    private void loadAdmobInterstitialAd() {
        // The flag stays false until onAdLoaded delivers a new ad, so handleAction never shows a stale
        // one.
        interstitialLoaded = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, AppUtils.getString(this, "admob_interstitial"), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure clears the ad and leaves interstitialLoaded false, so handleAction
                // keeps running actions directly and retries the load each time the threshold is
                // reached.
                admobInterstitial = null;
            }
            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                admobInterstitial = interstitialAd;
                interstitialLoaded = true;
                Log.i("FBAudienceNetwork", "onAdLoaded");
            }
        });
    }

    private void loadNativeAd() {
        int adType = AppUtils.getInt(this, "ad_type");
        if (adType == 0) { // AdMob ads
            loadAdmobNative();
        } else {
            loadFbNative();
        }
    }

    /**
     * Clears earlier ads, then requests num_of_native_ad ads in one batch, and each arriving ad is
     * added to nativeAds.
     */
    private void loadAdmobNative() {
        nativeAds.clear();
        String admobId = AppUtils.getString(this, "admob_native");
        AdLoader.Builder builder = new AdLoader.Builder(this, admobId);

        com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener listener = new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                nativeAds.add(ad);
                // Ads are inserted only after nativeAdLoader.isLoading() turns false, so a batch
                // is inserted once, not once per ad. This runs on the UI thread, which also reads
                // the list on screen.
                if (!nativeAdLoader.isLoading()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            insertAds(adapter.getDataSet(), true);
                        }
                    });
                }
            }
        };

        NativeAdOptions options = new NativeAdOptions.Builder()
                .f(true)
                .d(2)
                .build();

        nativeAdLoader = builder.forNativeAd(listener)
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        // A failed ad still lets the batch finish: once loading stops, whatever
                        // arrived is inserted, and with none insertAds returns without change.
                        if (!nativeAdLoader.isLoading()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    insertAds(adapter.getDataSet(), true);
                                }
                            });
                        }
                    }
                })
                .withNativeAdOptions(options)
                .build();
        int numAds = AppUtils.getInt(this, "num_of_native_ad");
        nativeAdLoader.loadAds(new AdRequest.Builder().build(), numAds);
    }

    /**
     * Loads one native ad and then repeats it num_of_native_ad times in nativeAds, so every ad
     * slot shows that same ad. An error falls back to AdMob only when ad_type is 2.
     */
    private void loadFbNative() {
        nativeAds.clear();
        NativeAd nativeAd = new NativeAd(this, AppUtils.getString(this, "fan_native"));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("FBAudienceNetwork", "Native ad finished downloading all assets.");
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("FBAudienceNetwork", "Native ad failed to load: " + adError.getErrorMessage());
                int adType = AppUtils.getInt(MainActivity.this, "ad_type");
                if (adType == 2) {
                    loadAdmobNative();
                }
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                int numAds = AppUtils.getInt(MainActivity.this, "num_of_native_ad");
                for (int i = 0; i < numAds; i++) {
                    nativeAds.add(nativeAd);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        insertAds(adapter.getDataSet(), true);
                    }
                });
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        NativeAd.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().
                withAdListener(nativeAdListener).build();
        nativeAd.loadAd(loadAdConfig);
    }

    /**
     * Sets useAdmob and starts the matching interstitial load; handleAction calls it again after
     * an ad is used or when none is ready.
     */
    private void loadInterstitialByType() {
        int adType = AppUtils.getInt(this, "ad_type");
        if (adType == 0) { // AdMob ads
            useAdmob = true;
            loadAdmobInterstitialAd();
        } else { // Facebook Ads
            useAdmob = false;
            loadInterstitial();
        }
    }

    /**
     * Counts taps in the number_click preference. Below interstitial_count (default 3) the count
     * goes up and the action runs. At or above it with an ad ready, the ad is shown and the count
     * reset to 0; with no ad ready, a load starts and the action runs without counting. Starting
     * from 0 with threshold 3, taps one to three raise the count to 3 and act directly, and the
     * fourth tap shows the ad.
     */
    private void handleAction(int actionIndex, Object obj) {
        int count = AppUtils.getInt(MyApplication.getAppContext(), "number_click");
        if (count >= AppUtils.getIntOrDefault(MyApplication.getAppContext(), "interstitial_count", 3)) {
            if (interstitialLoaded) {
                if (useAdmob) { // Show AdMob interstitial ads
                    // On this path the action is not run right away. It runs inside the
                    // onAdDismissedFullScreenContent callback, which also clears the used ad and
                    // starts loading the next one.
                    admobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                        }
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The used ad is dropped before the action runs, and the next ad is
                            // requested after it.
                            admobInterstitial = null;
                            performAction(actionIndex, obj);
                            loadInterstitialByType();
                        }
                        @Override
                        public void onAdImpression() {
                        }
                        @Override
                        public void onAdShowedFullScreenContent() {
                            interstitialLoaded = true;
                        }
                    });
                    if (admobInterstitial != null) {
                        admobInterstitial.show(MainActivity.this);
                    }
                } else {
                    // The Audience Network ad is shown after the action starts, so the action does
                    // not wait for dismissal; the next load begins from onInterstitialDisplayed.
                    performAction(actionIndex, obj);
                    fbInterstitialAd.show();
                }
                // The reset happens on both ad paths, before any dismiss callback runs.
                AppUtils.putInt(MyApplication.getAppContext(), "number_click", 0);
                return;

            } else { // Interstitial ad has not been loaded yet
                loadInterstitialByType();
            }
        } else {
            AppUtils.putInt(MyApplication.getAppContext(), "number_click", ++count);
        }
        performAction(actionIndex, obj);
    }

    /**
     * Loads into the single fbInterstitialAd object created in onCreate, and clears
     * interstitialLoaded until onAdLoaded sets it again.
     */
    private void loadInterstitial() {
        interstitialLoaded = false;
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                int adType = AppUtils.getInt(MainActivity.this, "ad_type");
                if (adType == 2) {
                    // With ad_type 2 a failure switches useAdmob to true, so later taps show AdMob
                    // interstitials.
                    useAdmob = true;
                    loadAdmobInterstitialAd();
                }
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialLoaded = true;
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad clicked
            }
            // Loading again here resets interstitialLoaded to false while this ad is on screen, so
            // handleAction does not try to show it a second time.
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed
                loadInterstitial();
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial ad dismissed
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
            }
        };

        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitialAd.buildLoadAdConfig().
                withAdListener(listener).build();
        fbInterstitialAd.loadAd(loadAdConfig);
    }

    private void performAction(int actionIndex, Object obj) {
        // actionIndex = 1 -> list mode got changed (Grid or List)
        // actionIndex = 2 -> theme got changed (dark or normal)
        // actionIndex = 3 -> category got changed
        // actionIndex = 4 -> user pressed on station item
        if (actionIndex == 1) {
            // The two view toggles redraw adapter.getItems(), the list now on screen, so a filter
            // or search result stays in place.
            if (viewMode == 0) {
                viewMode = 1;
                modeIcon.setBackgroundResource(R.drawable.ic_grid);
            } else {
                viewMode = 0;
                modeIcon.setBackgroundResource(R.drawable.ic_list);
            }
            showStations(adapter.getItems());
            return;
        }

        if (actionIndex == 2) {
            if (themeMode == 0) {
                themeMode = 1;
                themeIcon.setBackgroundResource(R.drawable.ic_night);
            } else {
                themeMode = 0;
                themeIcon.setBackgroundResource(R.drawable.ic_day);
            }
            showStations(adapter.getItems());
            return;
        }

        if (actionIndex == 3) {
            // For action 3, callers must pass the category label as obj; it is cast without a
            // check.
            FilteredLoadTask lt = new FilteredLoadTask((String)obj);
            lt.execute();
            return;
        }

        if (actionIndex == 4) {
            playStation((Station)obj);
        }
    }

    /**
     * Removes the receivers registered in onResume, so timer and recording broadcasts are missed
     * while paused. The pair must stay matched, since unregistering a receiver that is not
     * registered throws.
     */
    @Override
    public void onPause() {
        unregisterReceiver(countdownReceiver);
        unregisterReceiver(recordCountdownReceiver);
        // Pauses the AdMob banner with the activity; onResume resumes it.
        admobBanner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        appVisible = true;
        updateClockIcon();
        registerReceiver(countdownReceiver, new IntentFilter("apps.pandoutah.radio.countdown_br"));
        registerReceiver(recordCountdownReceiver, new IntentFilter("apps.pandoutah.radio.record_countdown_br"));
        admobBanner.resume();

        // Reloads only what is missing: a banner that is neither loading nor visible, and native
        // ads when none are held and no AdMob batch is in flight.
        if (adapter != null && resumed == true){ // Load ads after loading station list
            int adType = AppUtils.getInt(this, "ad_type");
            if (adType == 0) {
                if (!admobBanner.isLoading() && admobBanner.getVisibility() != View.VISIBLE) { // Not loaded yet?
                    loadAdmobBanner();
                }
                if (nativeAds.size() == 0 && (nativeAdLoader == null || !nativeAdLoader.isLoading())) {
                    loadAdmobNative();
                }
            } else {
                // Unlike the AdMob branch, no check is made for an Audience Network load already
                // in progress.
                if (fbBannerAd.getVisibility() != View.VISIBLE) { // Not loaded yet?
                    loadFbBanner();
                }
                if (nativeAds.size() == 0) {
                    loadFbNative();
                }
            }

        } else {
            resumed = true;
        }
        super.onResume();
    }

    /**
     * Works like loadAdmobBanner: a loaded banner replaces the other one, and with ad_type 2 a
     * failure hands over to AdMob.
     */
    private void loadFbBanner() {
        AdListener listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Banner ad failed to load
                int adType = AppUtils.getInt(MainActivity.this, "ad_type");
                if (adType == 2) {
                    loadAdmobBanner();
                }
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Banner ad is loaded and ready to be displayed
                admobBanner.setVisibility(View.GONE);
                fbBannerAd.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Banner ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Banner ad impression logged
            }
        };

        AdView.AdViewLoadConfig loadAdConfig = fbBannerAd.buildLoadAdConfig().withAdListener(listener).build();
        fbBannerAd.loadAd(loadAdConfig);
    }

    /**
     * Inserts native ads into the given list in place and returns nothing, so callers see the ads
     * in the same list they passed in. It does nothing when ads are turned off by the
     * "is_ads_disable" flag, when no native ads have loaded, or when the list is empty. With
     * isFinished true it redraws that list on the UI thread. The ad loaders call it there too, as
     * the list on screen is read there.
     */
    private void insertAds(ArrayList<Object> stations, boolean isFinished) {
        try {
            if (AppUtils.getBoolean(MyApplication.getAppContext(), "is_ads_disable")) {
                return;
            }
            if (nativeAds.size() == 0 || stations.size() == 0) {
                return;
            }
            // Skip lists that already contain ads
            if (stations.size() > 1 &&
                    (stations.get(1) instanceof com.google.android.gms.ads.nativead.NativeAd || stations.get(1) instanceof NativeAd)) {
                return;
            }
            if (stations.size() > 5 && (stations.get(5) instanceof com.google.android.gms.ads.nativead.NativeAd || stations.get(5) instanceof NativeAd)) {
                return;
            }
            // The first slot is index 1 for lists under 10 items and index 5 otherwise. With 50
            // stations and two loaded ads there are six candidates, inserted at 5, 26 and 49; the
            // next slot, 70, is past the end (53), so the loop stops.
            int position = stations.size() < 10 ? 1 : 5;
            int increase = 21;
            ArrayList<Object> ads = new ArrayList<>();
            // Each loaded ad is offered three times, so a long list repeats ads instead of running
            // out of them.
            ads.addAll(nativeAds);
            ads.addAll(nativeAds);
            ads.addAll(nativeAds);
            for (Object ad: ads) {
                // A position equal to the size is still allowed and appends the ad at the end. For
                // 4 stations the ad goes to index 1, and the next slot, 22, ends the loop.
                if (position > stations.size()) {
                    break;
                }
                stations.add(position, ad);
                position += increase;
                // Gaps between ads alternate between 21 and 23 items
                if (increase == 21) {
                    increase = 23;
                } else {
                    increase = 21;
                }
            }
            ads.clear();
            // Callers that redraw themselves pass false; the ad loaders pass true to have this
            // list redrawn.
            if (isFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showStations(stations);
                    }
                });
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Clears record_is_running before stopping RecordService, so playStation and the play button
     * no longer treat a recording as running.
     */
    public void stopRecording() {
        AppUtils.putBoolean(this, "record_is_running", false);
        Intent intent = new Intent(this, RecordService.class);
        stopService(intent);
        showToast(getString(R.string.stop_recording_toast), Toast.LENGTH_SHORT);
    }

    // Sleep Timer
    public void startCountDown(int duration) {
        // The length goes to CountDownService in minutes under countdown_minutes, and progress
        // comes back through countdownReceiver.
        Intent intent = new Intent(this, CountDownService.class);
        intent.putExtra("countdown_minutes", duration);
        startService(intent);
    }

    // Recording
    public void startRecording(int duration, String fileName) {
        // Sets record_is_running first. While it is true, pausing needs confirmation and
        // recordings cannot be played.
        AppUtils.putBoolean(this, "record_is_running", true);
        Intent intent = new Intent(this, RecordService.class);
        intent.putExtra("record_countdown_minutes", duration);
        intent.putExtra("record_file_name", fileName);
        startService(intent);
        showToast(getString(R.string.start_recording_toast), Toast.LENGTH_SHORT);
    }

    // Sleep Timer
    public void stopCountDown() {
        // Also resets the timer fields and stores 0 as the remaining time, so the dialog next
        // opens with the timer off.
        Intent intent = new Intent(this, CountDownService.class);
        stopService(intent);
        sleepTimerOn = false;
        sleepPending = false;
        sleepMinutes = 0;
        AppUtils.putInt(MyApplication.getAppContext(), "countdown_remaining", 0);
    }

    public void startNotificationService() {
        Intent startIntent = new Intent(this, NotificationService.class);
        startIntent.setAction("apps.pandoutah.radio.action.startforeground");
        startService(startIntent);
    }

    /**
     * Stopping also goes through startService, sending the stop action as a command instead of
     * calling stopService.
     */
    public void stopNotificationService() {
        Intent stopIntent = new Intent(this, NotificationService.class);
        stopIntent.setAction("apps.pandoutah.radio.action.stopforeground");
        startService(stopIntent);
    }

    /**
     * Builds the player lazily with the application context, not the activity.
     */
    public ExoPlayer getPlayer() {
        if (player == null) {
            player = new ExoPlayer.Builder(getApplicationContext()).build();
        }
        return player;
    }

    public static boolean isAppVisible() {
        return appVisible;
    }

    private static void onAdsInitialized(InitializationStatus status) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops and frees the shared player and clears the field, so the next getPlayer call builds a
     * new one; it does nothing when no player exists.
     */
    public static void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Stops playback but keeps the instance, so it can be prepared again.
     */
    public static void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Downloads and parses the station list off the UI thread, marks favourites and builds the
     * category labels. onPostExecute re-enables the controls and hands the list to
     * onStationsLoaded.
     */
    class StationLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            disableControls();
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            try {
                String stationUrl = "https://storage.example/radio_json_187/countryall.txt";
                // The list is fetched as text from a fixed address and parsed with Gson into
                // Station objects.
                String jsonData = AppUtils.downloadString(stationUrl);
                if (jsonData != null) {
                    Gson gson = new GsonBuilder().create();
                    // Replaces the stations field with the parsed list. A null download leaves
                    // stations as it was, which on first load is the empty initial list.
                    stations = gson.fromJson(jsonData, new TypeToken<ArrayList<Station>>(){}.getType());
                    db store = db.getInstance(MyApplication.getAppContext());
                    store.open();
                    // Favourite URLs are read once; each station whose url is in that list then
                    // gets favourite = 1.
                    ArrayList<String> favouriteList = store.getFavouriteUrls();
                    store.close();
                    boolean showNoCategory = false;
                    int totalNoCategory = 0;
                    for (Object o: stations) {
                        if (o instanceof Station) {
                            Station station = (Station) o;
                            String categoryName = station.category();
                            // "N/A" entries are only counted here; other categories are added once
                            // each, in the order first met.
                            if (categoryName.equals("N/A")) {
                                showNoCategory = true;
                                totalNoCategory ++;
                            } else if (!categories.contains(categoryName)) {
                                categories.add(categoryName);
                            }
                            if (favouriteList.contains(station.url)) {
                                station.favourite = 1;
                            }
                        }
                    }
                    if (showNoCategory && totalNoCategory != stations.size()){ // Not every station lacks a category
                        categories.add(0, "N/A");
                    }
                }
            } catch (Exception ex) {
            }

            // Prepending in this order leaves the menu as: the All label, "- Sort A-Z", "- Has
            // logo", "- Records", then "N/A" if it was added, then the other categories. With no
            // stations only the All label, "All (0 stations)", is listed.
            if (stations.size() > 0) {
                categories.add(0, "- Records");
                categories.add(0, "- Has logo");
                categories.add(0, "- Sort A-Z");
            }
            // The stations list also holds native ad objects, so only its Station entries are
            // counted. Changing this label format also breaks the "All (" / "stations)" match in
            // FilteredLoadTask.
            categories.add(0, "All (" + countStations() + " stations)");
            return stations;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> models) {
            // Controls come back before the list is shown, even when loading failed.
            enableControls();
            onStationsLoaded(models);
        }
    }

    /**
     * Banner ads load as soon as a non-empty list is shown, and native ads 10 seconds later
     * through a handler on this thread. An empty list instead shows a server error when the
     * network is up, or a no-network message and toast when it is not.
     */
    private void onStationsLoaded(ArrayList<Object> models) {
        hideLoading();
        listMode = 0;
        showStations(models);
        if (models.size() > 0) {
            hideMessage();
            loadBannerAd();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNativeAd();
                }
            }, 10000); // 10s delay
        } else {
            // Server error or Internet connection problem
            if (AppUtils.isNetworkAvailable(MyApplication.getAppContext())) { // Server error?
                showMessage(getString(R.string.server_error));
            } else { // No Internet connection?
                showMessage(getString(R.string.no_network_connection_message));
                showToast(getString(R.string.no_network_connection_toast), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Builds the list for one category label off the UI thread. The label selects the full list,
     * the logo filter, an A-Z sort, the saved recordings or an exact category match, and ads are
     * inserted before the list is returned.
     */
    class FilteredLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        String currentCategory;

        public FilteredLoadTask(String category) {
            this.currentCategory = category;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            ArrayList<Object> filteredStations = new ArrayList<>();
            if (currentCategory.contains("All (") && currentCategory.contains("stations)")) {
                // Uses the stations list itself, not a copy, so insertAds below adds to the shared
                // list; its index checks make a later pass return early.
                filteredStations = stations;
            } else if (currentCategory.equals("- Has logo")) { // Stations with a logo
                for (Object obj: stations) {
                    if (obj instanceof Station) {
                        Station station = (Station)obj;
                        String logo = station.logo;
                        // Only entries whose logo is non-blank after trimming are kept.
                        if (!logo.trim().equals("")) {
                            filteredStations.add(obj);
                        }
                    }
                }

            } else if (currentCategory.equals("- Sort A-Z")) { // Sort A - Z
                // Ads are left out before sorting because NameComparator casts every element to
                // Station.
                for (Object obj: stations) {
                    if (obj instanceof Station) {
                        filteredStations.add(obj);
                    }
                }
                Collections.sort(filteredStations, new MainActivity.NameComparator());

            } else if (currentCategory.equals("- Records")) { // Records folder
                if (StorageUtils.isExternalStorageAvailable()) {
                    // Before Android 10 the PURecord folder under external storage is listed
                    // directly and created if missing. Each file becomes a type 2 entry whose url
                    // is its absolute path.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // Android 9 or lower, use the old way
                        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/PURecord/";
                        File directory = new File(storagePath);
                        directory.mkdir();
                        File[] files = directory.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                Station station = new Station();
                                String fileName = files[i].getName();
                                station.name = stripExtension(fileName);
                                station.type = 2;
                                station.url = files[i].getAbsolutePath();
                                station.source = "Record";
                                filteredStations.add(station);
                            }
                        }
                    } else { // Android 10+, use MediaStore
                        // From Android 10 on, MediaStore audio rows whose relative path contains
                        // PURecord are listed, and each url is the content URI built from the row
                        // id. Column 0 is DISPLAY_NAME because of the projection order.
                        String[] projection = new String[]{
                                MediaStore.MediaColumns.DISPLAY_NAME,
                                MediaStore.MediaColumns.RELATIVE_PATH,
                                MediaStore.Audio.Media._ID
                        };
                        String selection = MediaStore.Audio.Media.RELATIVE_PATH + " like ? ";
                        String[] selectionArgs = new String[] {"%PURecord%"};
                        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        if (cursor != null) {
                            int idColumnLocation = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
                            while(cursor.moveToNext()) {
                                Station station = new Station();
                                String fileName = cursor.getString(0);
                                station.name = stripExtension(fileName);
                                station.type = 2;
                                String id = cursor.getString(idColumnLocation);
                                station.url = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                                station.source = "Record";
                                filteredStations.add(station);
                            }
                            cursor.close();
                        }
                    }
                } else {
                    // The toast is posted to the UI thread, since doInBackground runs on a worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(getString(R.string.storage_not_available_toast), Toast.LENGTH_SHORT);
                        }
                    });
                }

            } else { // Filter by category
                for (Object obj: stations) {
                    if (obj instanceof Station) {
                        Station station = (Station)obj;
                        String category = station.category();
                        // Exact, case-sensitive match against the label chosen in the menu.
                        if (category.equals(currentCategory)) {
                            filteredStations.add(obj);
                        }
                    }
                }
            }
            insertAds(filteredStations, false);
            return filteredStations;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> models) {
            hideLoading();
            listMode = 0;
            showStations(models);
        }
    }

    /**
     * Cuts the name at the first ".mp3" and trims it, so " Morning.mp3" gives "Morning". Without
     * ".mp3", indexOf returns -1, substring throws, and the whole name is returned trimmed.
     */
    public String stripExtension (String str) {
        try {
            int index = str.indexOf(".mp3");
            return str.substring(0, index).trim();
        } catch (Exception e) {
            return str.trim();
        }
    }

    /**
     * Collects the stations flagged as favourites from the in-memory list. An empty result only
     * shows a hint dialog and leaves the current view. Otherwise the favourites view opens with
     * listMode 1, the back icon shown and the category icon hidden.
     */
    class FavouritesLoadTask extends AsyncTask<Void, Void, ArrayList<Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            ArrayList<Object> favouriteStations = new ArrayList<>();
            for (Object o: stations) {
                if (o instanceof Station) {
                    if (((Station) o).favourite == 1) {
                        favouriteStations.add(o);
                    }
                }
            }
            insertAds(favouriteStations, false);
            return favouriteStations;
        }
        @Override
        protected void onPostExecute(ArrayList<Object> models) {
            hideLoading();
            if (models.size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.favourite_title));
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setMessage(getString(R.string.favourite_hint));
                builder.show();
            } else {
                titleText.setText(getString(R.string.favourite_title));
                categoryIcon.setVisibility(View.GONE);
                backIcon.setVisibility(View.VISIBLE);
                listMode = 1;
                showStations(models);
            }
        }
    }

    /**
     * Flips one station's favourite state in storage and in the Station object, then shows a
     * toast. When a favourite is removed while the favourites view is open, that view's list is
     * rebuilt in the background and redrawn in onPostExecute.
     */
    class FavouriteToggleTask extends AsyncTask<Void, Void, Integer> {
        private Station station;
        private ArrayList<Object> favouriteStations;

        public FavouriteToggleTask(Station station) {
            this.station = station;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
        @Override
        protected Integer doInBackground(Void... params) {
            db store = db.getInstance(MyApplication.getAppContext());
            store.open();
            int newFavouriteState = 1;
            if (station.favourite == 0) { // Add as a favourite station
                store.addFavourite(station.url);
            } else { // Remove from favourite stations
                store.removeFavourite(station.url);
                newFavouriteState = 0;
            }
            store.setFavourite(station.url, newFavouriteState);
            store.close();
            // The in-memory flag changes too, so the favourites view and the dialog title agree
            // without a reload.
            station.favourite = newFavouriteState;
            // favouriteStations is built only on this path, and onPostExecute draws it under the
            // same conditions.
            if (newFavouriteState == 0 && listMode == 1) {
                favouriteStations = new ArrayList<>();
                for (Object o: stations) {
                    if (o instanceof Station) {
                        if (((Station) o).favourite == 1) {
                            favouriteStations.add(o);
                        }
                    }
                }
                insertAds(favouriteStations, false);
            }
            return newFavouriteState;
        }
        @Override
        protected void onPostExecute(Integer newFavouriteState) {
            hideLoading();
            if (newFavouriteState == 0) {
                showToast(getString(R.string.removed_from_favourite_toast), Toast.LENGTH_SHORT);
                if (listMode == 1) {
                    showStations(favouriteStations);
                }
            } else {
                showToast(getString(R.string.added_to_favourite_toast), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the choice to email apps, and the address goes
     * in EXTRA_EMAIL. If no app resolves the intent, a toast is shown instead.
     */
    private void sendFeedbackEmail(String email) {
        Intent email_intent = new Intent(Intent.ACTION_SENDTO);
        String[] emails = new String[]{email};
        email_intent.setData(Uri.parse("mailto:"));
        email_intent.putExtra(Intent.EXTRA_EMAIL, emails);
        email_intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_mail_body));
        email_intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_mail_title) + " - "
                + getString(R.string.app_name));
        boolean emailApp = email_intent.resolveActivity(MyApplication.getAppContext().getPackageManager()) != null;
        if (emailApp) {
            startActivity(email_intent);
        } else { // No email app on this phone?
            showToast(getString(R.string.no_email_toast), Toast.LENGTH_SHORT);
        }
    }

    public class NameComparator implements java.util.Comparator<Object>{
        @Override
        public int compare(Object object1, Object object2) {
            // Trimmed names compare ignoring case, so "alpha" comes before "Zeta". It only works
            // on lists that contain nothing but Station objects.
            return ((Station)object1).name.trim().compareToIgnoreCase(((Station)object2).name.trim());
        }
    }

    /**
     * Clears the shared lists, destroys the ad views and releases the adapter, then decides below
     * whether the player outlives the activity.
     */
    @Override
    public void onDestroy() {
        appVisible = false;
        if (stations != null) {
            stations.clear();
        }
        if (nativeAds != null) {
            nativeAds.clear();
        }
        if (categories != null) {
            categories.clear();
        }
        if (admobBanner != null) {
            admobBanner.destroy();
        }
        if (fbBannerAd != null) {
            fbBannerAd.destroy();
        }
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (player != null) {
            player.removeListener(playerListener);
        }
        // The static player, notification service and sleep countdown are kept when
        // player.getPlayWhenReady() is true and the state is STATE_READY, the same test this class
        // uses for playing elsewhere. Otherwise they are shut down along with the activity.
        if (player == null || !player.getPlayWhenReady() || player.getPlaybackState() != Player.STATE_READY) {
            try {
                releasePlayer();
                stopNotificationService();
                stopCountDown();
            } catch (Exception ex) {
            }
        }
        super.onDestroy();
    }

    /**
     * Joins TelephonyCallback and its CallStateListener interface in one abstract type, so the
     * anonymous instance built in the constructor can be passed straight to
     * registerTelephonyCallback.
     */
    private abstract static class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {

    }
}

/*
 * The main menu screen: it picks fonts by device language and loads two banner ads and two
 * interstitial ads. It shows a settings panel that toggles music and sound flags, and a play
 * overlay where the player picks time, mode and operation before a game activity is launched with
 * those choices. The fields isTaped, isPlayAdClosed, isExitAdClosed and permissionToExit are
 * shared by the play button, the exit button and onBackPressed to decide when an interstitial is
 * shown, when the overlay closes and when the activity finishes. bg_music follows music_state
 * through the lifecycle callbacks.
 */
package com.prirovio.coolmaths;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MainActivity extends Activity {

    /**
     * Set when the play overlay opens; onBackPressed reads it to show the play ad on the next back
     * press and then clears it.
     */
    boolean isTaped = false;
    /**
     * Set by the play interstitial's close callback; once true, back never tries the play ad
     * again.
     */
    boolean isPlayAdClosed = false;
    /**
     * Set only when the exit interstitial is closed. Until then the exit button and back press
     * show the ad instead of finishing, while the ad is loaded.
     */
    boolean isExitAdClosed = false;
    /**
     * True while no play overlay is open; the play button clears it and the back press that closes
     * the overlay restores it, so back can only exit from the bare menu.
     */
    boolean permissionToExit = true;

    /**
     * Read by onStart and onResume to decide whether to play, flipped by the music toggle, and
     * passed to the game as the "bgMusic" extra.
     */
    boolean music_state;
    /**
     * Only flipped by the sound toggle and passed on as the "SoundEffects" extra; no sound is
     * played from it here.
     */
    boolean soundeffects_state;

    private AdView mAdView;
    private AdView mAdView2;
    /**
     * Shown from the play button and back press; ex_interstitialAd below is shown on exit.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd ex_interstitialAd;

    Button play_button;
    Button exit_button;
    RelativeLayout play_tab;

    LinearLayout play_option_tab;

    /**
     * Created near the end of onCreate and released in onDestroy.
     */
    MediaPlayer bg_music;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        play_button = findViewById(R.id.play_game);
        exit_button = findViewById(R.id.exit_button);

        //Binding Setting Activities
        final ImageView close_settings = findViewById(R.id.close_settings);
        final RelativeLayout settings_tab = findViewById(R.id.settings_tap);
        TextView settings_parent1 = findViewById(R.id.settings_parent1);
        TextView settings_parent2 = findViewById(R.id.settings_parent2);
        final TextView music_statue = findViewById(R.id.music_statue);
        final TextView sound_effect_statue = findViewById(R.id.soundeffect_statue);
        final RelativeLayout musicEffect = findViewById(R.id.music);
        final RelativeLayout soundEffect = findViewById(R.id.soundeffect);
        final TextView game_time_label = findViewById(R.id.game_time_label);
        final RadioButton game_time_1min = findViewById(R.id.game_time_1min);
        final RadioButton game_time_2min = findViewById(R.id.game_time_2min);
        final RadioButton game_time_4min = findViewById(R.id.game_time_4min);
        final TextView play_mode_label = findViewById(R.id.play_mode_label);
        final RadioButton single_mode_label = findViewById(R.id.single_mod_label);
        final RadioButton multi_mode_label = findViewById(R.id.multi_mod_label);
        final TextView operations_label = findViewById(R.id.operations_label);
        final RadioButton plus = findViewById(R.id.increase_label);
        final RadioButton dicrease = findViewById(R.id.decrese_label);
        final RadioButton divide = findViewById(R.id.divide_label);
        final RadioButton multiply = findViewById(R.id.multiply_label);
        RelativeLayout start_the_game = findViewById(R.id.start_the_game2);

        //Finding Buttons logic
        play_tab = findViewById(R.id.play_tap);
        final RadioGroup game_time = findViewById(R.id.game_time);
        final RadioGroup game_mode = findViewById(R.id.game_mode);
        final RadioGroup game_operation = findViewById(R.id.game_operation);
        TextView start_g = findViewById(R.id.start_g);

        play_option_tab = findViewById(R.id.play_option_tab);

        //bg Music
        music_state = true;
        soundeffects_state = true;


        //Declare Fonts
        String englishFont = "fonts/ocr.ttf";
        String arabicFont = "fonts/cairo.ttf";

        //Create Fonts
        final Typeface enFont = Typeface.createFromAsset(getAssets(), englishFont);
        final Typeface arFont = Typeface.createFromAsset(getAssets(), arabicFont);

        //Language Setting
        if (Locale.getDefault().getLanguage().equals("ar")) {
            play_button.setTypeface(arFont);
            exit_button.setTypeface(arFont);
            settings_parent1.setTypeface(arFont);
            settings_parent2.setTypeface(arFont);
            music_statue.setTypeface(arFont);
            sound_effect_statue.setTypeface(arFont);
            game_time_label.setTypeface(arFont);
            game_time_1min.setTypeface(arFont);
            game_time_2min.setTypeface(arFont);
            game_time_4min.setTypeface(arFont);
            play_mode_label.setTypeface(arFont);
            single_mode_label.setTypeface(arFont);
            multi_mode_label.setTypeface(arFont);
            operations_label.setTypeface(arFont);
            plus.setTypeface(arFont);
            dicrease.setTypeface(arFont);
            divide.setTypeface(arFont);
            multiply.setTypeface(arFont);
            start_g.setTypeface(arFont);
        } else{
            play_button.setTypeface(enFont);
            exit_button.setTypeface(enFont);
            settings_parent1.setTypeface(enFont);
            settings_parent2.setTypeface(enFont);
            music_statue.setTypeface(enFont);
            sound_effect_statue.setTypeface(enFont);

        }

        //Google ads
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView.loadAd(adRequest);

        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mAdView2.loadAd(adRequest2);


        //Open Settings
        final Button settings_button = findViewById(R.id.settings_button);
        // Disabling play and exit keeps them from being pressed while the settings panel covers
        // them.
        settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings_tab.setVisibility(View.VISIBLE);
                buttonsController(false);
            }
        });

        //Close Settings
        close_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings_tab.setVisibility(View.INVISIBLE);
                buttonsController(true);
            }
        });

        //Setting Buttons Action
        musicEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view tag, not the localized text, holds the state, so the check works in any
                // language; a tag other than "ON" or "OFF" leaves everything unchanged.
                String statue = music_statue.getTag().toString();
                if (statue.matches("ON")){
                    music_statue.setText(R.string.off);
                    music_statue.setTag("OFF");
                    // pause keeps the playback position, so a later start resumes where it
                    // stopped.
                    bg_music.pause();
                    music_state = false;
                } else if (statue.matches("OFF")) {
                    music_statue.setText(R.string.on);
                    music_statue.setTag("ON");
                    bg_music.start();
                    music_state = true;
                }
            }
        });

        soundEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same tag-driven toggle as the music switch, but only the flag changes.
                String statue = sound_effect_statue.getTag().toString();
                if (statue.matches("ON")){
                    sound_effect_statue.setText(R.string.off);
                    sound_effect_statue.setTag("OFF");
                    soundeffects_state = false;
                } else if (statue.matches("OFF")){
                    sound_effect_statue.setText(R.string.on);
                    sound_effect_statue.setTag("ON");
                    soundeffects_state = true;
                }
            }
        });

        // Choosing The Defult Option Tap
        plus.setChecked(true);
        game_time_1min.setChecked(true);
        single_mode_label.setChecked(true);
        //Button Starting
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is only shown when already loaded; the overlay opens underneath either
                // way.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                play_tab.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.BounceIn).duration(1000).playOn(play_option_tab);
                buttonsController(false);
                // These two flags route the next back press: first to the play ad if it was never
                // closed, otherwise to closing the overlay.
                isTaped = true;
                permissionToExit = false;
            }
        });

        start_the_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Game Time
                RadioButton g_t = findViewById(game_time.getCheckedRadioButtonId());
                //Game Mode
                RadioButton g_m = findViewById(game_mode.getCheckedRadioButtonId());
                //Game Operation
                RadioButton g_o = findViewById(game_operation.getCheckedRadioButtonId());

                //Game Time
                String g_t_t = g_t.getTag().toString();
                // The button tag picks the time: a button tagged "4" gives 4, and any tag other
                // than "1", "2" or "4" falls back to 1.
                int time;
                if (g_t_t.equals("1")) {
                    time = 1;
                } else if(g_t_t.equals("2")) {
                    time = 2;
                } else if (g_t_t.equals("4")) {
                    time = 4;
                } else {
                    time = 1;
                }

                //Game Mode
                String g_m_t = g_m.getTag().toString();
                boolean singlemode;
                // Tag "2" means multiplayer; "1" or any other tag means single player.
                if (g_m_t.equals("1")) {
                    singlemode = true;
                } else if (g_m_t.equals("2")) {
                    singlemode = false;
                } else {
                    singlemode = true;
                }

                //Game Operation
                String g_o_t = g_o.getText().toString();

                start(singlemode, time, g_o_t);
            }
        });

        //Backgound Music
        bg_music = MediaPlayer.create(this,R.raw.bg_music);
        bg_music.setLooping(true);

        //Exit Button
        exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded ad is shown until it has been closed once. After that, or with no ad
                // loaded, exit finishes the activity.
                if (!isExitAdClosed && ex_interstitialAd.isLoaded()) {
                    ex_interstitialAd.show();
                } else {
                    finish();
                }
            }
        });

        // Both interstitials are built last, after every listener that uses them is attached;
        // those listeners only reach them on a click.
        loadInterstitialAd();
        exInterstitialAd();
    }

    /**
     * Builds the exit interstitial from the inter_ad1 unit and loads it; its close callback sets
     * isExitAdClosed. No new ad is requested after it is shown.
     */
    private void exInterstitialAd() {
        ex_interstitialAd = new InterstitialAd(this);
        ex_interstitialAd.setAdUnitId(getString(R.string.inter_ad1));

        AdRequest exAdRequest = new AdRequest.Builder().build();
        ex_interstitialAd.loadAd(exAdRequest);

        ex_interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                isExitAdClosed = true;
            }
        });
    }

    /**
     * Builds the play interstitial from the inter_ad2 unit, attaching the listener before loading;
     * closing it sets isPlayAdClosed. No new ad is requested after it is shown.
     */
    private void loadInterstitialAd(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad2));
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                isPlayAdClosed = true;
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * false disables both the play and exit buttons, true enables both.
     */
    public void buttonsController(boolean action) {
        if (!action) {
            play_button.setEnabled(false);
            exit_button.setEnabled(false);
        } else if(action){
            play_button.setEnabled(true);
            exit_button.setEnabled(true);
        }
    }

    /**
     * Chooses the single or multiplayer activity by mode and passes time, operation and both audio
     * flags under the same four extra keys.
     */
    public void start(boolean mode, int time, String operation) {

        if (mode) {
            Intent singlePlayerActivity = new Intent(MainActivity.this, CoolMathsSinglePlayer.class);
            singlePlayerActivity.putExtra("gameTime", time);
            singlePlayerActivity.putExtra("gameOperation", operation);
            singlePlayerActivity.putExtra("bgMusic",music_state);
            singlePlayerActivity.putExtra("SoundEffects",soundeffects_state);
            // Closing The Menu After The User Start Playing The Game.
            startActivity(singlePlayerActivity);
            // Finishing the menu removes it from the back stack, so leaving the game does not
            // return here.
            finish();
        } else if (!mode) {
            Intent multiPlayerActivity = new Intent(MainActivity.this, CoolMathsMultiPlayer.class);
            multiPlayerActivity.putExtra("gameTime", time);
            multiPlayerActivity.putExtra("gameOperation", operation);
            multiPlayerActivity.putExtra("bgMusic",music_state);
            multiPlayerActivity.putExtra("SoundEffects",soundeffects_state);
            // Closing The Menu After The User Start Playing The Game.
            startActivity(multiPlayerActivity);
            finish();
        }
    }

    /**
     * Pausing here pairs with onStart and onResume restarting the music when the screen returns.
     */
    @Override
    protected void onPause() {
        // Pauses the music when the activity leaves the foreground.
        bg_music.pause();
        super.onPause();
    }

    /**
     * Starts the music only when music_state is true; onResume repeats the same check.
     */
    @Override
    protected void onStart() {
        if (music_state) {
            bg_music.start();
        }
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (music_state) {
            bg_music.start();
        }

        super.onResume();


    }

    /**
     * Frees the player; no further calls on bg_music may follow.
     */
    @Override
    protected void onDestroy() {
        bg_music.release();
        super.onDestroy();
    }

    /**
     * Order matters. The first back press after opening the play overlay shows the play ad if it
     * has not yet been closed. With no overlay open, back shows a loaded exit ad until it has been
     * closed and finishes afterwards or when no ad is loaded. Otherwise back closes the play
     * overlay and re-enables the buttons.
     */
    @Override
    public void onBackPressed(){
        // Example: play pressed with no ad loaded, so isTaped is true and isPlayAdClosed false;
        // the first back press tries the ad and clears isTaped, and the second falls to the last
        // branch and closes the overlay. If the play ad was already closed, the first back press
        // closes the overlay instead.
        if (isTaped == true && isPlayAdClosed == false){
            mInterstitialAd.show();
            isTaped = false;
        } else if (permissionToExit && !isExitAdClosed && ex_interstitialAd.isLoaded()){
            ex_interstitialAd.show();
        } else if (permissionToExit){
            finish();
        } else {
            // Hides the overlay, plays a 1000 ms zoom-out on the options panel, re-enables the
            // menu buttons and lets the next back press exit.
            play_tab.setVisibility(View.INVISIBLE);
            YoYo.with(Techniques.ZoomOut).duration(1000).playOn(play_option_tab);
            buttonsController(true);
            permissionToExit = true;
        }

    }
}

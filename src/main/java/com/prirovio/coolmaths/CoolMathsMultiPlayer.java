/*
 * Runs a two-player arithmetic race on one screen, with player 2's half turned upside down so each
 * player reads their own half from opposite edges of the device. onCreate reads the operation, the
 * round length in minutes and the sound switches from the launching intent, and a 3-2-1 countdown
 * then starts one CountDownTimer and one question stream per player. A tap on an answer goes
 * through checkAnswerPlayerN: after 1500 ms it is judged by checkAnswer against the stored
 * operands, scores, streak bonuses and freeze charges are updated, and at 2000 ms the next
 * question is drawn. Scores, remaining seconds and freeze counts live only in the text of their
 * TextViews and are parsed back whenever they change, so those labels are part of the game state.
 * Pausing, freezing and running out of time all work through per-player frozen or finished flags
 * that checkAnswerPlayerN tests, and the result screen appears only after both players' timers
 * have finished.
 */
package com.prirovio.coolmaths;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;
import java.util.Random;

/**
 * Keeps all game state in fields and view text of one instance, so recreate() starts a completely
 * fresh game.
 */
public class CoolMathsMultiPlayer extends Activity {

    /**
     * Shows the start countdown digits; it zooms in at creation and zooms out when the countdown
     * finishes.
     */
    TextView counterView = null;
    /**
     * Root layout, bounced in as play begins.
     */
    LinearLayout multi_player_activity = null;

    /**
     * play_button and pause_button swap visibility: pauseGame shows play and hides pause, and
     * resumeGame does the reverse.
     */
    ImageView play_button = null;
    ImageView pause_button = null;
    /**
     * Hidden until a result is shown; the first tap shows an interstitial and the second recreates
     * the activity.
     */
    ImageView restartButton = null;

    /**
     * Each label holds the player's remaining whole seconds; resumeGame and the time bonus parse
     * this text to restart the timer, so it must stay a plain integer.
     */
    TextView timer_player_1 = null;
    TextView timer_player_2 = null;

    /**
     * The score exists only as this text: every change parses it, adds or subtracts, and writes it
     * back, and setGameResult compares the two parsed values.
     */
    TextView player1_score = null;
    TextView player2_score = null;

    /**
     * Shows the current equation, then the same equation with the tapped answer appended while
     * that answer is judged.
     */
    TextView question_player1 = null;
    TextView question_player2 = null;

    /**
     * Background switches to a correct or incorrect drawable for 200 ms after an answer is judged.
     */
    RelativeLayout question_body_player1 = null;
    RelativeLayout question_body_player2 = null;

    /**
     * Result panels, hidden until finishGamePlayerN finds both players done.
     */
    RelativeLayout finish_panel_player1 = null;
    RelativeLayout finish_panel_player2 = null;

    /**
     * Shown on pause, and also reused as the waiting screen for a player whose time ran out first.
     */
    RelativeLayout pause_game_panel1 = null;
    RelativeLayout pause_game_panel2 = null;

    /**
     * Floating score change (+2, +4, +6 or -2), shown at 0.6 alpha and faded out starting 800 ms
     * later.
     */
    TextView plus_score_player1 = null;
    TextView plus_score_player2 = null;

    /**
     * Raised to full alpha when a 5-second bonus is granted and faded 1000 ms later; its text is
     * not set in this class.
     */
    TextView plus_time_player1 = null;
    TextView plus_time_player2 = null;

    /**
     * Player 1's unspent freeze charges as text, raised by correctAnswerPlayer1 and lowered by
     * player 1's freeze button.
     */
    TextView freeze_count_player1 = null;
    TextView frozen_label_player1 = null;

    /**
     * Player 1's button for freezing player 2; invisible while player 1 holds no charge.
     */
    LinearLayout freeze_player1 = null;

    /**
     * Panel that slides over player 2's side while player 2 is frozen; player2_freezeCount shows
     * the seconds left.
     */
    RelativeLayout player2_freeze_panel = null;
    TextView player2_freezeCount = null;
    /**
     * Player 2's button for freezing player 1, with its charge count in freeze_count_player2.
     */
    LinearLayout freeze_player2 = null;
    TextView freeze_count_player2 = null;

    /**
     * Panel over player 1's side while player 1 is frozen, with player1_freeze_counter counting
     * down.
     */
    RelativeLayout player1_freeze_panel = null;
    TextView player1_freeze_counter = null;
    TextView frozen_label_player2 = null;


    /**
     * Texts of player 1's four choices; each must be child 0 of a RelativeLayout, which
     * checkAnswerPlayer1 receives as the tapped view and the button controllers restyle.
     */
    TextView answer1_player1 = null;
    TextView answer2_player1 = null;
    TextView answer3_player1 = null;
    TextView answer4_player1 = null;

    /**
     * Player 2's four choices, laid out the same way as player 1's.
     */
    TextView answer1_player2 = null;
    TextView answer2_player2 = null;
    TextView answer3_player2 = null;
    TextView answer4_player2 = null;

    /**
     * Winner, loser or draw text and background, set by setGameResult.
     */
    TextView player1_result = null;
    TextView player2_result = null;

    /**
     * Summary rows on each result panel: final score, round length with bonus seconds, and number
     * of questions created.
     */
    TextView player1_display_score = null;
    TextView player2_display_score = null;

    TextView player1_display_time = null;
    TextView player2_display_time = null;

    TextView player1_display_total = null;
    TextView player2_display_total = null;

    /**
     * Looped during play when music is allowed; paused by pauseGame and stopped when a result
     * appears.
     */
    MediaPlayer bgMusic = null;
    /**
     * Player 1's feedback sounds are correctSound and incorrectSound, player 2's are correctSound1
     * and incorrectSound1.
     */
    MediaPlayer correctSound = null;
    MediaPlayer correctSound1 = null;
    MediaPlayer incorrectSound = null;
    MediaPlayer incorrectSound1 = null;
    /**
     * Played when a freeze charge is granted to either player.
     */
    MediaPlayer slowdownStart = null;
    MediaPlayer slowdownStop = null;
    /**
     * Tap sound shared by both players' answers.
     */
    MediaPlayer select = null;
    /**
     * Shared by the start countdown and both timers' last ten seconds.
     */
    MediaPlayer startTick = null;

    /**
     * One of "+", "-", "x" or "÷" from the intent; any other value draws no question and makes
     * checkAnswer return false.
     */
    String gameOperation = null;
    /**
     * Tick interval in milliseconds for both game timers.
     */
    int timerTick = 1000;
    /**
     * Round length in minutes; startTimer converts it to seconds when called with starting set.
     */
    int gameTime = 0;

    /**
     * Player 2's run of consecutive correct answers toward the 5-second bonus granted at 10; a
     * wrong answer resets it to 0.
     */
    int bonuceNumberPlayer2 = 0;
    /**
     * Correct answers so far for each player, never reset by a wrong answer; createQuesesPlayerN
     * uses it to choose the number range.
     */
    int levelCounterPlayer1 = 0;
    int levelCounterPlayer2 = 0;
    /**
     * Slot (0 to 3) of each player's last correct answer, -1 before the first question; a new draw
     * landing on it is redrawn once.
     */
    int PreviousCorrectAnswerPosition = -1;
    int PreviousCorrectAnswerPositionPlayer2 = -1;

    /**
     * Questions created for player 1, shown as the total on the result panel; it starts at the int
     * default of 0.
     */
    int questionCounterPlayer1;
    int questionCounterPlayer2 = 0;
    /**
     * Operands of each player's current question, stored by UpdateEquationPlayerN and used by
     * checkAnswer to recompute the correct result.
     */
    int fENPlayer1, sENPlayer1, fENPlayer2, sENPlayer2 = 0;

    boolean isMusicAllowed;
    boolean isEffectsAllowed;
    /**
     * True during the 2000 ms between a tap and the next question; while set, taps are refused and
     * pause_button and the back key do not pause.
     */
    boolean isCheckingPlayer1, isCheckingPlayer2;
    /**
     * Equation text without the result, reused to show the tapped answer beside it.
     */
    String currentQEquationPlayer1, currentQEquationPlayer2;

    /**
     * Player 1's run toward the 5-second time bonus, counted like bonuceNumberPlayer2.
     */
    int bonuceNumberPlayer1;

    /**
     * Player 1's run of consecutive correct answers toward a freeze draw at 7; a wrong answer
     * resets it to 0.
     */
    int freezePlayer1;
    /**
     * Last value (1 to 3) of each player's freeze draw, -1 before the first; the next draw is
     * repeated until it differs from this.
     */
    int freezePlayer1PreviousRandomNumber = -1;
    int freezePlayer2PreviousRandomNumber = -1;

    int freezePlayer2;

    /**
     * Current game timers; startTimer replaces them each time it runs, so any cancel must go
     * through these fields.
     */
    CountDownTimer gameTimer1,gameTimer2;
    /**
     * Built in onCreate; onResume starts it and onPause cancels it until isGameStarting is
     * cleared.
     */
    CountDownTimer startCountDown;
    /**
     * True while player 2's answers are blocked, either by player 1's freeze or by a pause.
     */
    boolean isPlayer2Frozen = false;
    boolean isPlayer1Frozen = false;
    /**
     * Set when a player's timer finishes; blocks that player's taps, new questions and pending
     * score changes.
     */
    boolean isPlayer1Finished,isPlayer2Finished;
    /**
     * Shown on the first restart tap; created by loadInterstitialAd when the countdown finishes.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Shown on the first back press after the result appears; created by exInterstitialAd when the
     * countdown finishes.
     */
    private InterstitialAd ex_interstitialAd;
    /**
     * Set when the back key paused the game, so the next back press leaves for MainActivity;
     * resumeGame clears it.
     */
    boolean isBackPressed = false;
    /**
     * True until the start countdown finishes; blocks pausing and makes onPause and onResume
     * cancel and restart the countdown instead.
     */
    boolean isGameStarting = true;
    /**
     * While set, an ending freeze leaves its flag in place and a time bonus only updates the timer
     * label.
     */
    boolean isPaused = false;
    /**
     * Set once a result is shown; disables freezing and pausing and sends back presses to the
     * exit-interstitial path.
     */
    boolean isGameFinished = false;

    /**
     * Set when a player's time ran out while the other was still playing; the other player's
     * finish then shows both result panels.
     */
    boolean isPlayer1Waiting = false;
    boolean isPlayer2Waiting = false;

    /**
     * Bonus seconds earned, 5 per bonus, reported on the result panel after gameTime's minutes.
     */
    int extraGameTimePlayer1, extraGameTimePlayer2;
    private AdView mAdView,mAdView2,mAdView3;
    private AdView mAdView4;
    /**
     * Run of consecutive correct answers that sets the score rate; a wrong answer resets it to 0.
     */
    int scoreBounceCounterPlayer1,scoreBounceCounterPlayer2;
    /**
     * Both make the first press show an interstitial and the second perform the action: restart
     * for the retry button, leaving for the back key.
     */
    boolean isRetryButtonClicked = false;
    boolean isExitAllowed = false;

    /**
     * Binds every view, picks fonts by locale, creates the sound players, reads the game settings
     * and builds the start countdown without starting it. It also wires the freeze, pause, play
     * and restart buttons and loads the four banners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_player);

        LinearLayout player2_panel = findViewById(R.id.player2_panel);

        counterView = findViewById(R.id.start_counter);
        multi_player_activity = findViewById(R.id.multi_player_activity);
        pause_button = findViewById(R.id.pause_button);
        play_button = findViewById(R.id.play_button);
        timer_player_1 = findViewById(R.id.timer_player1);
        timer_player_2 = findViewById(R.id.timer_player2);
        player1_score = findViewById(R.id.user_score_player1);
        player2_score = findViewById(R.id.user_score_player2);
        question_player1 = findViewById(R.id.question_player1);
        question_player2 = findViewById(R.id.question_player2);
        question_body_player1 = findViewById(R.id.question_body_player_1);
        question_body_player2 = findViewById(R.id.question_body_player_2);
        plus_score_player1 = findViewById(R.id.plus_score_player1);
        plus_time_player1 = findViewById(R.id.plus_time_player1);
        freeze_count_player1 = findViewById(R.id.freeze_count_player1);
        frozen_label_player2 = findViewById(R.id.frozen_label_player2);

        answer1_player1 = findViewById(R.id.answer1_player1);
        answer2_player1 = findViewById(R.id.answer2_player1);
        answer3_player1 = findViewById(R.id.answer3_player1);
        answer4_player1 = findViewById(R.id.answer4_player1);

        freeze_player1 = findViewById(R.id.freeze_player1);

        player2_freeze_panel = findViewById(R.id.player2_freeze_panel);
        freeze_player2 = findViewById(R.id.freeze_player2);
        freeze_count_player2 = findViewById(R.id.freeze_count_player2);

        player1_freeze_panel = findViewById(R.id.player1_freeze_panel);
        player1_freeze_counter = findViewById(R.id.player1_freeze_counter);


        answer1_player2 = findViewById(R.id.answer1_player2);
        answer2_player2 = findViewById(R.id.answer2_player2);
        answer3_player2 = findViewById(R.id.answer3_player2);
        answer4_player2 = findViewById(R.id.answer4_player2);

        plus_time_player2 = findViewById(R.id.plus_time_player2);
        plus_score_player2 = findViewById(R.id.plus_score_player2);


        player2_freezeCount = findViewById(R.id.player2_freeze_counter);

        finish_panel_player1 = findViewById(R.id.finish_panel_player1);
        finish_panel_player2 = findViewById(R.id.finish_panel_player2);

        player1_result = findViewById(R.id.player1_result);
        player2_result = findViewById(R.id.player2_result);

        player1_display_score = findViewById(R.id.player1_display_score);
        player1_display_time = findViewById(R.id.player1_display_time);
        player1_display_total = findViewById(R.id.player1_display_total);

        player2_display_score = findViewById(R.id.player2_display_score);
        player2_display_time = findViewById(R.id.player2_display_time);
        player2_display_total = findViewById(R.id.player2_display_total);
        restartButton = findViewById(R.id.restart_button);


        // Rotating 180 degrees about both the Y and X axes turns player 2's half upside down
        // within the screen plane, so it reads correctly from the opposite edge.
        player2_panel.setRotationY(180);
        player2_panel.setRotationX(180);

        // The play button appears only while paused.
        play_button.setVisibility(View.INVISIBLE);

        // The restart button appears only once a result is shown.
        restartButton.setVisibility(View.INVISIBLE);

        frozen_label_player1 = findViewById(R.id.frozen_label_player1);
        pause_game_panel1 = findViewById(R.id.pause_game_panel1);
        pause_game_panel2 = findViewById(R.id.pause_game_panel2);

        // Pause panels start hidden; pauseGame and the waiting path in finishGamePlayerN show
        // them.
        pause_game_panel1.setVisibility(View.INVISIBLE);
        pause_game_panel2.setVisibility(View.INVISIBLE);

        //Labels
        TextView score_l = findViewById(R.id.score_label);
        TextView score_l2 = findViewById(R.id.score_label_player1);
        TextView score_v_l = findViewById(R.id.score_view_label);
        TextView score_v_l2 = findViewById(R.id.score_view_label2);
        TextView time_v_l = findViewById(R.id.time_view_label);
        TextView time_v_l2 = findViewById(R.id.time_view_label2);
        TextView total_v_l = findViewById(R.id.total_view_label);
        TextView total_v_l2 = findViewById(R.id.total_view_label2);

        String englishFont = "fonts/ocr.ttf";
        String arabicFont = "fonts/cairo.ttf";

        Typeface enFont = Typeface.createFromAsset(getAssets(),englishFont);
        Typeface arFont = Typeface.createFromAsset(getAssets(),arabicFont);

        // Arabic locales get the Arabic font on all labels and results; others only change the two
        // frozen labels and keep the layout's fonts elsewhere.
        if (Locale.getDefault().getLanguage().equals("ar"))
        {
            score_l.setTypeface(arFont);
            score_l2.setTypeface(arFont);
            player1_result.setTypeface(arFont);
            player2_result.setTypeface(arFont);
            score_v_l.setTypeface(arFont);
            score_v_l2.setTypeface(arFont);
            time_v_l.setTypeface(arFont);
            time_v_l2.setTypeface(arFont);
            total_v_l.setTypeface(arFont);
            total_v_l2.setTypeface(arFont);
            frozen_label_player1.setTypeface(arFont);
            frozen_label_player2.setTypeface(arFont);

        }
        else
        {
            frozen_label_player1.setTypeface(enFont);
            frozen_label_player2.setTypeface(enFont);
        }

        //sounds

        bgMusic = MediaPlayer.create(this,R.raw.play_music_bg);
        select = MediaPlayer.create(getApplicationContext(),R.raw.select);
        startTick = MediaPlayer.create(getApplicationContext(),R.raw.tick);

        // Separate players per side mean the two players' feedback sounds never share one
        // MediaPlayer.
        correctSound = MediaPlayer.create(getApplicationContext(),R.raw.correct);
        incorrectSound = MediaPlayer.create(getApplicationContext(),R.raw.incorrect);
        correctSound1 = MediaPlayer.create(getApplicationContext(),R.raw.correct);
        incorrectSound1 = MediaPlayer.create(getApplicationContext(),R.raw.incorrect);


        slowdownStart = MediaPlayer.create(getApplicationContext(),R.raw.slowdownstart);
        slowdownStop = MediaPlayer.create(getApplicationContext(),R.raw.slowdownstop);

        //get data
        Intent gameData = getIntent();
        // The launching intent must carry these extras; gameTime is taken as minutes because
        // startTimer multiplies it by 60.
        Bundle data = gameData.getExtras();
        gameOperation = data.getString("gameOperation");
        gameTime = data.getInt("gameTime");
        isMusicAllowed = data.getBoolean("bgMusic");
        isEffectsAllowed = data.getBoolean("SoundEffects");

        //count down and animation
        YoYo.with(Techniques.ZoomIn)
                .duration(1000)
                .playOn(counterView);

        // A 3200 ms countdown with 1000 ms ticks shows 3, 2, 1 (from 3200, 2200 and 1200 ms left),
        // then 0 in onFinish. It runs while the screen is shown: onResume starts it and onPause
        // cancels it.
        startCountDown = new CountDownTimer(3200, 1000) {
            public void onTick(long millis) {
                long time_sec = millis / 1000;
                counterView.setText(time_sec + "");

                // The tick plays once per shown digit when sound effects are on.
                if (isEffectsAllowed){
                    startTick.start();
                }
            }

            public void onFinish() {
                counterView.setText("0");

                YoYo.with(Techniques.ZoomOut)
                        .duration(1000)
                        .playOn(counterView);


                YoYo.with(Techniques.BounceIn)
                        .duration(1000)
                        .playOn(multi_player_activity);

                YoYo.with(Techniques.BounceIn)
                        .duration(2000)
                        .playOn(pause_button);

                // Music starts only with play, not during the countdown.
                if (isMusicAllowed)
                {
                    bgMusic.setLooping(true);
                    bgMusic.start();

                }

                startGamePlayer1();
                startGamePlayer2();
                // Cleared after both players start, which unblocks pausing and back and makes
                // onPause pause the game instead of cancelling the countdown.
                isGameStarting = false;

                // Loading both interstitials here, before any result can appear, means they exist
                // by the time the restart button or a post-game back press shows them.
                exInterstitialAd();
                loadInterstitialAd();
            }
        };
        //end of count down and animation

        freeze_player1.setVisibility(View.INVISIBLE);
        // Freeze buttons stay hidden until a player is granted a charge.
        freeze_player2.setVisibility(View.INVISIBLE);

        // Player 1 spends a charge to freeze player 2.
        freeze_player1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens while player 2 is already frozen, so freezes never stack, or
                // after the game ends.
                if (isPlayer2Frozen || isGameFinished)
                {

                }
                else
                {
                    startFreezePlayer1();
                    // The count label drives the button: spending the last charge sets it to 0 and
                    // hides the button, any other spend lowers it by one, e.g. "3" becomes "2".
                    if (Integer.parseInt(freeze_count_player1.getText().toString()) == 1)
                    {
                        YoYo.with(Techniques.FadeOut)
                                .duration(1000)
                                .playOn(freeze_player1);

                        freeze_count_player1.setText("0");
                        freeze_player1.setVisibility(View.INVISIBLE);
                    }
                    else if (Integer.parseInt(freeze_count_player1.getText().toString()) > 0)
                    {
                        int currentFreeze = Integer.parseInt(freeze_count_player1.getText().toString());
                        currentFreeze--;
                        freeze_count_player1.setText(currentFreeze+"");
                    }

                }

            }
        });


        // Player 2 spends a charge to freeze player 1, refused while player 1 is already frozen or
        // after the end.
        freeze_player2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPlayer1Frozen || isGameFinished)
                {

                }
                else
                {
                    startFreezePlayer2();
                    // Same count handling as player 1's button: the last charge hides the button,
                    // otherwise the count drops by one.
                    if (Integer.parseInt(freeze_count_player2.getText().toString()) == 1)
                    {
                        YoYo.with(Techniques.FadeOut)
                                .duration(1000)
                                .playOn(freeze_player2);

                        freeze_count_player2.setText("0");
                        freeze_player2.setVisibility(View.INVISIBLE);
                    }
                    else if (Integer.parseInt(freeze_count_player2.getText().toString()) > 0)
                    {
                        int currentFreeze = Integer.parseInt(freeze_count_player2.getText().toString());
                        currentFreeze--;
                        freeze_count_player2.setText(currentFreeze+"");
                    }

                }

            }
        });

        pause_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing is refused during the countdown, after the end and during either
                // player's 2000 ms answer window.
                if (!isGameFinished && !isGameStarting && !isCheckingPlayer1 && !isCheckingPlayer2){
                    pauseGame();
                }

            }
        });

        // Visible only while paused.
        play_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeGame();
            }
        });

        // Retry flow after a result.
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The first tap only shows the interstitial; mInterstitialAd exists by then
                // because it is created when the countdown finishes.
                if (isRetryButtonClicked == false)
                {
                    mInterstitialAd.show();
                    isRetryButtonClicked = true;

                }
                else
                {
                    // recreate() builds a fresh instance, so every field, label and timer starts
                    // over from onCreate.
                    recreate();
                }

            }
        });

        // Keeps the display awake while this view is on screen.
        question_body_player1.setKeepScreenOn(true);

        //Ads
        mAdView = findViewById(R.id.adView);
        // Each of the four banners gets its own request, built the same way with the same test
        // device.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView.loadAd(adRequest);

        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView2.loadAd(adRequest2);

        mAdView3 = findViewById(R.id.adView3);
        AdRequest adRequest3 = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView3.loadAd(adRequest3);

        mAdView4 = findViewById(R.id.adView4);
        AdRequest adRequest4 = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        mAdView4.loadAd(adRequest4);

        // Result panels stay hidden until both players finish.
        finish_panel_player1.setVisibility(View.INVISIBLE);
        finish_panel_player2.setVisibility(View.INVISIBLE);

    }

    /**
     * Blocks both players, stops both timers and the music, and shows the pause panels and play
     * button. Remaining time survives only as the timer labels' text.
     */
    public void pauseGame(){

        play_button.setVisibility(View.VISIBLE);
        pause_button.setVisibility(View.INVISIBLE);
        pause_game_panel1.setVisibility(View.VISIBLE);
        pause_game_panel2.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .playOn(pause_game_panel1);

        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .playOn(pause_game_panel2);

        // Pause reuses the frozen flags to block answers from both players. Resume clears both
        // flags unconditionally, which also ends any freeze that was running; a freeze that runs
        // out during the pause leaves them set.
        freezebuttonsControllerPlayer1(false);
        freezebuttonsControllerPlayer2(false);
        isPlayer1Frozen = true;
        isPlayer2Frozen = true;
        isPaused = true;

        // Cancelling leaves each label at the last whole second shown, which resumeGame reads
        // back.
        if (gameTimer1 != null)
        {
            gameTimer1.cancel();
        }
        if (gameTimer2 != null)
        {
            gameTimer2.cancel();
        }

        bgMusic.pause();

    }
    /**
     * Undoes pauseGame and restarts both timers from the seconds shown in their labels.
     */
    public void resumeGame(){

        // Clearing this means the next back press pauses again instead of leaving.
        isBackPressed = false;
        play_button.setVisibility(View.INVISIBLE);
        pause_button.setVisibility(View.VISIBLE);

        YoYo.with(Techniques.FadeOut)
                .duration(1000)
                .playOn(pause_game_panel1);

        YoYo.with(Techniques.FadeOut)
                .duration(1000)
                .playOn(pause_game_panel2);

        pause_game_panel1.setVisibility(View.INVISIBLE);
        pause_game_panel2.setVisibility(View.INVISIBLE);

        freezebuttonsControllerPlayer1(true);
        freezebuttonsControllerPlayer2(true);
        isPlayer1Frozen = false;
        isPlayer2Frozen = false;
        isPaused = false;

        // Labels hold whole seconds, so the fraction left at pause is dropped: paused with 37,800
        // ms left, the label reads 37 and the timer restarts at 37,000 ms plus startTimer's 400.
        int player1_game_time = Integer.parseInt(timer_player_1.getText().toString());
        int player2_game_time = Integer.parseInt(timer_player_2.getText().toString());

        startTimer(player1_game_time * 1000, false, timerTick,1);
        startTimer(player2_game_time * 1000, false, timerTick,2);

        // Music resumes only if allowed; pauseGame paused it either way.
        if (isMusicAllowed == true)
        {
            bgMusic.start();
        }

    }
    /**
     * Creates and loads the interstitial for the first back press after the result; its close
     * listener does nothing.
     */
    private void exInterstitialAd() {
        ex_interstitialAd = new InterstitialAd(this);
        ex_interstitialAd.setAdUnitId(getString(R.string.inter_ad3));

        AdRequest exAdRequest = new AdRequest.Builder().build();

        ex_interstitialAd.loadAd(exAdRequest);
        ex_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
    }


    /**
     * Creates and loads the interstitial for the first restart tap; its close listener does
     * nothing.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad4));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Blocks player 2's answers for 10 seconds and shows a countdown on player 2's side, one tick a
     * second from 10 to 1. When the timer finishes, player 2's flag is cleared and the answer
     * panels are restored.
     */
    public void startFreezePlayer1(){

        // With this flag set, checkAnswerPlayer2 ignores taps and freeze_player1's listener
        // refuses another freeze until this one ends.
        isPlayer2Frozen = true;
        freezebuttonsControllerPlayer2(false);
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(player2_freeze_panel);

        // Not kept in a field, so pauseGame cannot cancel it and it keeps counting through a
        // pause; 10200 ms with 1000 ms ticks leaves about 10200, 9200, ... 1200 ms at the ticks,
        // which truncate to 10 down to 1.
        new CountDownTimer(10200, 1000) {
            public void onTick(long millis) {
                long time_sec = millis / 1000;
                player2_freezeCount.setText(time_sec + "");

            }

            public void onFinish() {
                YoYo.with(Techniques.ZoomOut)
                        .duration(1000)
                        .playOn(player2_freeze_panel);
                // During a pause the flag stays set; resumeGame clears it later.
                if (!isPaused) {
                    isPlayer2Frozen = false;
                    freezebuttonsControllerPlayer2(true);
                }

            }
        }.start();

    }

    /**
     * Mirror of startFreezePlayer1 with the roles swapped: blocks player 1's answers for 10
     * seconds with a 10-to-1 count on player1_freeze_counter, then clears isPlayer1Frozen and
     * restores player 1's panels unless the game is paused.
     */
    public void startFreezePlayer2(){

        isPlayer1Frozen = true;
        freezebuttonsControllerPlayer1(false);
        YoYo.with(Techniques.SlideInUp)
                .duration(1000)
                .playOn(player1_freeze_panel);

        // Like player 1's freeze, this timer is not stored, so a pause does not stop it.
        new CountDownTimer(10200, 1000) {
            public void onTick(long millis) {
                long time_sec = millis / 1000;
                player1_freeze_counter.setText(time_sec + "");

            }

            public void onFinish() {
                YoYo.with(Techniques.ZoomOut)
                        .duration(1000)
                        .playOn(player1_freeze_panel);
                if (!isPaused) {
                    isPlayer1Frozen = false;
                    freezebuttonsControllerPlayer1(true);
                }

            }
        }.start();

    }

    /**
     * Starts player 1's timer for the full round, zeroes the score label and shows the first
     * question; with gameTime 2 the timer runs 120 seconds.
     */
    public void startGamePlayer1(){
        startTimer(gameTime,true,timerTick,1);
        player1_score.setText("0");
        createQuesesPlayer1(gameOperation);
    }

    /**
     * Same start for player 2, called right after player 1's so both rounds begin together.
     */
    public void startGamePlayer2(){
        startTimer(gameTime,true,timerTick,2);
        player2_score.setText("0");
        createQuesesPlayer2(gameOperation);

    }

    /**
     * Creates and starts one player's CountDownTimer, replacing gameTimer1 or gameTimer2. With
     * starting set, period is in minutes; otherwise it is in milliseconds: (2, true) gives 120 s
     * and (47000, false) gives 47 s. Each tick writes the whole seconds left to the label, and
     * finishing marks the player done.
     */
    public void startTimer(int period, boolean starting, int tick, int player){

        int gameTimeInSeconds;
        int gameTimeInMilleSeconds;

        if (starting == true)
        {
            gameTimeInSeconds = period * 60;
            gameTimeInMilleSeconds = gameTimeInSeconds * 1000;
        }
        else
        {
            // period / 1000 truncates, so 47,600 would show 47 before the first tick.
            gameTimeInSeconds = period / 1000;
            gameTimeInMilleSeconds = period;

        }


        if (player ==1)
        {
            // The label is written before the timer starts so the full value shows at once.
            timer_player_1.setText(""+gameTimeInSeconds);

            // The extra 400 ms keeps truncation from losing the first second: the first tick sees
            // about 120,400 ms and shows 120 instead of 119.
            gameTimer1 = new CountDownTimer(gameTimeInMilleSeconds +400, tick ) {

                public void onTick(long milleSecondsLeft) {

                    long secondsLeft = milleSecondsLeft / 1000;
                    timer_player_1.setText(""+secondsLeft);

                    // Once red, the label stays red for the rest of the round, even if a bonus
                    // lifts it back above 10 seconds.
                    if (secondsLeft <= 10){
                        timer_player_1.setTextColor(Color.parseColor("#E80052"));
                        if (isEffectsAllowed){
                            startTick.start();
                        }

                    }
                }

                // The flag is set before finishGamePlayer1 so player 2's finish handler can see
                // that player 1 is done.
                public void onFinish() {
                    isPlayer1Finished = true;
                    finishGamePlayer1();


                }
            }; gameTimer1.start();
        }
        else if (player == 2)
        {
            timer_player_2.setText(""+gameTimeInSeconds);

            // Player 2's timer mirrors player 1's, with the same red label and tick in the last
            // ten seconds.
            gameTimer2 = new CountDownTimer(gameTimeInMilleSeconds +400, timerTick ) {

                public void onTick(long milleSecondsLeft) {

                    long secondsLeft = milleSecondsLeft / 1000;
                    timer_player_2.setText(""+secondsLeft);

                    if (secondsLeft <= 10){
                        timer_player_2.setTextColor(Color.parseColor("#E80052"));
                        if (isEffectsAllowed){
                            startTick.start();
                        }

                    }
                }

                public void onFinish() {
                    isPlayer2Finished = true;
                    finishGamePlayer2();


                }
            }; gameTimer2.start();

        }


    }

    /**
     * Ends player 1's round, then 500 ms later decides from player 2's state: both result panels
     * if player 2 was already waiting, only player 1's panel if player 2 finished within those 500
     * ms and will show its own, otherwise the waiting panel for player 1.
     */
    public void finishGamePlayer1(){

        // Forces the label to 0 whatever the last tick wrote.
        timer_player_1.setText("0");
        gameTimer1.cancel();
        // Resets player 1's panel backgrounds; taps are already refused through isPlayer1Finished.
        freezebuttonsControllerPlayer1(false);
        Handler finish = new Handler();
        finish.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Trace: player 2 ran out first and waits; when player 1 runs out, this branch
                // clears both pause panels, one of them the waiting screen, and slides both result
                // panels in.
                if (isPlayer2Waiting)
                {
                    pause_game_panel2.setAlpha(0);
                    pause_game_panel1.setAlpha(0);

                    pause_game_panel1.setVisibility(View.INVISIBLE);
                    pause_game_panel2.setVisibility(View.INVISIBLE);

                    finish_panel_player1.setVisibility(View.VISIBLE);
                    finish_panel_player2.setVisibility(View.VISIBLE);

                    YoYo.with(Techniques.SlideInUp)
                            .duration(1000)
                            .playOn(finish_panel_player2);

                    YoYo.with(Techniques.SlideInUp)
                            .duration(1000)
                            .playOn(finish_panel_player1);

                    // From here freezes and pause are disabled and back presses take the exit
                    // path.
                    isGameFinished = true;
                    if (bgMusic != null){
                        bgMusic.stop();
                    }

                    setGameResult();
                    restartButton.setVisibility(View.VISIBLE);
                }
                else if (isPlayer2Finished)
                {
                    // When both timers end within 500 ms of each other, each handler takes this
                    // branch for its own panel and setGameResult runs twice with the same scores.
                    finish_panel_player1.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp)
                            .duration(1000)
                            .playOn(finish_panel_player1);

                    isGameFinished = true;
                    if (bgMusic != null){
                        bgMusic.stop();
                    }
                    setGameResult();
                    restartButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    // Player 2 is still playing: player 1's pause panel serves as the waiting
                    // screen, and isPlayer1Waiting tells finishGamePlayer2 to show both results.
                    isPlayer1Waiting = true;
                    pause_game_panel1.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn)
                            .duration(1000)
                            .playOn(pause_game_panel1);
                }
            }}, 500);

    }

    /**
     * Mirror of finishGamePlayer1 with the players swapped, deciding after 500 ms from player 1's
     * waiting and finished flags.
     */
    public void finishGamePlayer2(){

        timer_player_2.setText("0");
        gameTimer2.cancel();
        freezebuttonsControllerPlayer2(false);
        Handler finish = new Handler();
        finish.postDelayed(new Runnable() {

            @Override
            public void run() {

                // Player 1 ran out earlier and is waiting, so both result panels appear now.
                if (isPlayer1Waiting)
                {
                    pause_game_panel1.setAlpha(0);
                    pause_game_panel2.setAlpha(0);

                    pause_game_panel1.setVisibility(View.INVISIBLE);
                    pause_game_panel2.setVisibility(View.INVISIBLE);

                    finish_panel_player1.setVisibility(View.VISIBLE);
                    finish_panel_player2.setVisibility(View.VISIBLE);

                    YoYo.with(Techniques.SlideInUp)
                            .duration(1000)
                            .playOn(finish_panel_player2);

                    YoYo.with(Techniques.SlideInUp)
                            .duration(1000)
                            .playOn(finish_panel_player1);

                    isGameFinished = true;
                    if (bgMusic != null){
                        bgMusic.stop();
                    }

                    setGameResult();
                    restartButton.setVisibility(View.VISIBLE);
                }

                else if (isPlayer1Finished)
                {
                    finish_panel_player2.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp)
                            .duration(1000)
                            .playOn(finish_panel_player2);

                    isGameFinished = true;
                    if (bgMusic != null){
                        bgMusic.stop();
                    }
                    setGameResult();
                    restartButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    isPlayer2Waiting = true;
                    pause_game_panel2.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeIn)
                            .duration(1000)
                            .playOn(pause_game_panel2);
                }
            }}, 500);

    }

    /**
     * Compares the two score labels and styles each result as winner, loser or draw, then fills
     * both summary panels; 18 against 12 makes player 1 the winner and player 2 the loser.
     */
    public void setGameResult(){

        // The labels are read after both players finished, when no pending handler can change them
        // any more.
        int player1Score = Integer.parseInt(player1_score.getText().toString());
        int player2Score = Integer.parseInt(player2_score.getText().toString());

        if (player1Score > player2Score)
        {
            player1_result.setBackgroundResource(R.drawable.winner_bg);
            player2_result.setBackgroundResource(R.drawable.loser_bg);

            player1_result.setText(R.string.winner);
            player2_result.setText(R.string.loser);
        }
        else if (player1Score < player2Score)
        {
            player2_result.setBackgroundResource(R.drawable.winner_bg);
            player1_result.setBackgroundResource(R.drawable.loser_bg);

            player1_result.setText(R.string.loser);
            player2_result.setText(R.string.winner);


        }
        else if (player1Score == player2Score)
        {
            player2_result.setBackgroundResource(R.drawable.draw_bg);
            player1_result.setBackgroundResource(R.drawable.draw_bg);

            player1_result.setText(R.string.draw);
            player2_result.setText(R.string.draw);
        }

        player1_display_score.setText(player1Score+"");
        player2_display_score.setText(player2Score+"");

        // Round length plus each player's own bonus seconds.
        player1_display_time.setText(getGameTime(1));
        player2_display_time.setText(getGameTime(2));

        // Counts questions created, not answered: a question on screen when time ran out is
        // included even if it was never answered.
        player1_display_total.setText(questionCounterPlayer1+"");
        player2_display_total.setText(questionCounterPlayer2+"");

    }

    /**
     * Formats the round as minutes plus the player's bonus seconds, e.g. gameTime 2 with 10 bonus
     * seconds gives "2min10s"; Arabic locales put Arabic unit letters in the same places. Any
     * player other than 1 or 2 gives "Error".
     */
    public String getGameTime(int player){

        String total;
        if (player == 1)
        {
            if (Locale.getDefault().getLanguage().equals("ar")){
                total = gameTime+"د"+extraGameTimePlayer1+"ث";
            }else {
                total = gameTime+"min"+extraGameTimePlayer1+"s";
            }
        }
        else if (player == 2){
            if (Locale.getDefault().getLanguage().equals("ar")){
                total = gameTime+"د"+extraGameTimePlayer2+"ث";
            }else {
                total = gameTime+"min"+extraGameTimePlayer2+"s";
            }        }
        else{
            total = "Error";
        }

        return total;

    }

    /**
     * Draws player 1's next question in the given operation, puts the correct result in a random
     * slot of four, fills the other slots with distinct distractors, shows them and stores the
     * operands for checkAnswer. The number range widens with levelCounterPlayer1.
     */
    public void createQuesesPlayer1(String operation){
        int [] answers = new int[4];

        Random rand = new Random();

        int max;
        int min;

        // First match wins: level 0 and levels 1 to 9 (which reach the final else) use 1 to 10,
        // levels 10 to 20 use 5 to 20, 21 to 30 use 10 to 30, 31 to 40 use 20 to 40, 41 to 50 use
        // 30 to 50, and above 50 back to 1 to 10.
        if (levelCounterPlayer1 == 0 && levelCounterPlayer1 <= 10) {
            max = 10;
            min = 1;
        } else if (levelCounterPlayer1 >= 10 && levelCounterPlayer1 <= 20) {
            max = 20;
            min = 5;
        } else if (levelCounterPlayer1 >= 20 && levelCounterPlayer1 <= 30) {
            max = 30;
            min = 10;
        } else if (levelCounterPlayer1 >= 30 && levelCounterPlayer1 <= 40) {
            max = 40;
            min = 20;
        } else if (levelCounterPlayer1 >= 40 && levelCounterPlayer1 <= 50) {
            max = 50;
            min = 30;
        } else {
            max = 10;
            min = 1;
        }

        // Slot draws span 0 to 3.
        int min_correct = 0;

        if (operation.equals("+")) {
            int firstEquationNumber , secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition_;
            // nextInt((max - min) + 1) + min gives min to max inclusive; in the 5 to 20 tier this
            // is nextInt(16) + 5.
            firstEquationNumber = rand.nextInt((max - min) + 1) + min;

            secondEquationNumber = rand.nextInt((max - min) + 1) + min;

            // A slot equal to the previous one is redrawn once, so a repeat still happens with
            // chance 1/4 times 1/4, or 1/16.
            randomeCorrectAnswerPosition_ = rand.nextInt((3 - min_correct) + 1) + min_correct;

            if (randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPosition)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" + "+secondEquationNumber;
            currentQEquationPlayer1 = Equation;
            question_player1.setText(Equation);

            //correct answer
            answers[randomeCorrectAnswerPosition] = firstEquationNumber + secondEquationNumber;

            // Distractors come from the operand range, not the result range: 7 + 8 = 15 sits among
            // choices drawn from 1 to 10.
            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    // Redraws until the value differs from the correct result and from every slot
                    // so far; unfilled slots still hold 0, which no draw can hit since min is at
                    // least 1. The smallest tier has 10 values, so three distinct distractors
                    // always exist and the loop ends.
                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player1.setText(""+answers[0]);
            answer2_player1.setText(""+answers[1]);
            answer3_player1.setText(""+answers[2]);
            answer4_player1.setText(""+answers[3]);

            //update equation

            UpdateEquationPlayer1(firstEquationNumber,secondEquationNumber);


        }

        else if (operation.equals("-")) {

            // In the 1 to 10 tier, 9 - 4 = 5 is kept while pairs like 4 - 9 or 6 - 6 are drawn
            // again.
            int firstEquationNumber, secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition1;
            // draw until the difference is positive
            do {
                firstEquationNumber = rand.nextInt((max - min) + 1) + min;
                secondEquationNumber = rand.nextInt((max - min) + 1) + min;
            } while (firstEquationNumber - secondEquationNumber <= 0);

            randomeCorrectAnswerPosition1 = rand.nextInt((3 - min_correct) + 1) + min_correct;

            if (randomeCorrectAnswerPosition1 != PreviousCorrectAnswerPosition)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition1;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" - "+secondEquationNumber;
            currentQEquationPlayer1 = Equation;
            question_player1.setText(Equation);

            //correct answer
            answers[randomeCorrectAnswerPosition] = firstEquationNumber - secondEquationNumber;

            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player1.setText(""+answers[0]);
            answer2_player1.setText(""+answers[1]);
            answer3_player1.setText(""+answers[2]);
            answer4_player1.setText(""+answers[3]);

            //update equation
            UpdateEquationPlayer1(firstEquationNumber,secondEquationNumber);

        }

        else if (operation.equals("x")) {
            int firstEquationNumber, secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition_;
            firstEquationNumber = rand.nextInt((max - min) + 1) + min;
            secondEquationNumber = rand.nextInt((max - min) + 1) + min;

            randomeCorrectAnswerPosition_ = rand.nextInt((3 - min_correct) + 1) + min_correct;

            if (randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPosition)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" x "+secondEquationNumber;
            currentQEquationPlayer1 = Equation;
            question_player1.setText(Equation);

            // Products reach 2,500 in the 30 to 50 tier, while distractors stay within 30 to 50.
            answers[randomeCorrectAnswerPosition] = firstEquationNumber * secondEquationNumber;

            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player1.setText(""+answers[0]);
            answer2_player1.setText(""+answers[1]);
            answer3_player1.setText(""+answers[2]);
            answer4_player1.setText(""+answers[3]);

            UpdateEquationPlayer1(firstEquationNumber,secondEquationNumber);

        }

        else if (operation.equals("÷")) {
            // The divisor is at least min, so never 0. High tiers leave few even pairs: in 30 to
            // 50 only equal numbers divide, so the answer is always 1; in 20 to 40 it is 1 or 2
            // (40 ÷ 20); in 10 to 30 at most 3 (30 ÷ 10).
            int firstEquationNumber, secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition_;

            // draw until the division has no remainder
            do {
                firstEquationNumber = rand.nextInt((max - min) + 1) + min;
                secondEquationNumber = rand.nextInt((max - min) + 1) + min;
            } while (firstEquationNumber % secondEquationNumber != 0);

            randomeCorrectAnswerPosition_ = rand.nextInt((3 - min_correct) + 1) + min_correct;

            if (randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPosition)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" ÷ "+secondEquationNumber;
            currentQEquationPlayer1 = Equation;
            question_player1.setText(Equation);

            // Exact, because the loop above only keeps pairs with no remainder.
            answers[randomeCorrectAnswerPosition] = firstEquationNumber / secondEquationNumber;


            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player1.setText(""+answers[0]);
            answer2_player1.setText(""+answers[1]);
            answer3_player1.setText(""+answers[2]);
            answer4_player1.setText(""+answers[3]);

            UpdateEquationPlayer1(firstEquationNumber,secondEquationNumber);

        }
        // Counted on every call, whatever the operation.
        questionCounterPlayer1++;
    }


    /**
     * Same as createQuesesPlayer1 for player 2, with its own level counter, previous slot,
     * equation text and operand fields.
     */
    public void createQuesesPlayer2(String operation){
        int [] answers = new int[4];

        Random rand = new Random();

        int max;
        int min;

        // Same tiers as player 1, chosen from player 2's level.
        if (levelCounterPlayer2 == 0 && levelCounterPlayer2 <= 10) {
            max = 10;
            min = 1;
        } else if (levelCounterPlayer2 >= 10 && levelCounterPlayer2 <= 20) {
            max = 20;
            min = 5;
        } else if (levelCounterPlayer2 >= 20 && levelCounterPlayer2 <= 30) {
            max = 30;
            min = 10;
        } else if (levelCounterPlayer2 >= 30 && levelCounterPlayer2 <= 40) {
            max = 40;
            min = 20;
        } else if (levelCounterPlayer2 >= 40 && levelCounterPlayer2 <= 50) {
            max = 50;
            min = 30;
        } else {
            max = 10;
            min = 1;
        }

        int min_correct = 0;

        if (operation.equals("+")) {
            int firstEquationNumber , secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition_;
            firstEquationNumber = rand.nextInt((max - min) + 1) + min;

            secondEquationNumber = rand.nextInt((max - min) + 1) + min;

            randomeCorrectAnswerPosition_ = rand.nextInt((3 - min_correct) + 1) + min_correct;

            // Player 2's previous slot is tracked separately, so the two players' slot draws never
            // affect each other.
            if (randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPositionPlayer2)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" + "+secondEquationNumber;
            currentQEquationPlayer2 = Equation;
            question_player2.setText(Equation);

            //correct answer
            answers[randomeCorrectAnswerPosition] = firstEquationNumber + secondEquationNumber;

            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player2.setText(""+answers[0]);
            answer2_player2.setText(""+answers[1]);
            answer3_player2.setText(""+answers[2]);
            answer4_player2.setText(""+answers[3]);

            //update equation

            UpdateEquationPlayer2(firstEquationNumber,secondEquationNumber);


        }

        else if (operation.equals("-")) {

            int firstEquationNumber, secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition1;
            // draw until the difference is positive
            do {
                firstEquationNumber = rand.nextInt((max - min) + 1) + min;
                secondEquationNumber = rand.nextInt((max - min) + 1) + min;
            } while (firstEquationNumber - secondEquationNumber <= 0);

            randomeCorrectAnswerPosition1 = rand.nextInt((3 - min_correct) + 1) + min_correct;

            if (randomeCorrectAnswerPosition1 != PreviousCorrectAnswerPositionPlayer2)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition1;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" - "+secondEquationNumber;
            currentQEquationPlayer2 = Equation;
            question_player2.setText(Equation);

            //correct answer
            answers[randomeCorrectAnswerPosition] = firstEquationNumber - secondEquationNumber;

            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player2.setText(""+answers[0]);
            answer2_player2.setText(""+answers[1]);
            answer3_player2.setText(""+answers[2]);
            answer4_player2.setText(""+answers[3]);

            //update equation
            UpdateEquationPlayer2(firstEquationNumber,secondEquationNumber);

        }

        else if (operation.equals("x")) {
            int firstEquationNumber, secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition_;
            firstEquationNumber = rand.nextInt((max - min) + 1) + min;
            secondEquationNumber = rand.nextInt((max - min) + 1) + min;

            randomeCorrectAnswerPosition_ = rand.nextInt((3 - min_correct) + 1) + min_correct;

            if (randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPositionPlayer2)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" x "+secondEquationNumber;
            currentQEquationPlayer2 = Equation;
            question_player2.setText(Equation);

            answers[randomeCorrectAnswerPosition] = firstEquationNumber * secondEquationNumber;

            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player2.setText(""+answers[0]);
            answer2_player2.setText(""+answers[1]);
            answer3_player2.setText(""+answers[2]);
            answer4_player2.setText(""+answers[3]);

            UpdateEquationPlayer2(firstEquationNumber,secondEquationNumber);

        }

        else if (operation.equals("÷")) {
            int firstEquationNumber, secondEquationNumber, randomeCorrectAnswerPosition, randomeCorrectAnswerPosition_;

            // draw until the division has no remainder
            do {
                firstEquationNumber = rand.nextInt((max - min) + 1) + min;
                secondEquationNumber = rand.nextInt((max - min) + 1) + min;
            } while (firstEquationNumber % secondEquationNumber != 0);

            randomeCorrectAnswerPosition_ = rand.nextInt((3 - min_correct) + 1) + min_correct;

            if (randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPositionPlayer2)
            {
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }
            else
            {
                randomeCorrectAnswerPosition = rand.nextInt((3 - min_correct) + 1) + min_correct;
                PreviousCorrectAnswerPositionPlayer2 = randomeCorrectAnswerPosition;
            }

            String Equation = firstEquationNumber+" ÷ "+secondEquationNumber;
            currentQEquationPlayer2 = Equation;
            question_player2.setText(Equation);

            answers[randomeCorrectAnswerPosition] = firstEquationNumber / secondEquationNumber;


            for (int i = 0; i < 4; i++)
            {
                if (i != randomeCorrectAnswerPosition)
                {
                    int randomeAnswer;

                    do {
                        randomeAnswer = rand.nextInt((max - min) + 1) + min;
                        boolean isNotHere = isNotInArray(randomeAnswer, answers);
                        if (randomeAnswer != answers[randomeCorrectAnswerPosition] && isNotHere)
                            break;
                    } while (true);

                    answers[i] = randomeAnswer;

                }
            }

            answer1_player2.setText(""+answers[0]);
            answer2_player2.setText(""+answers[1]);
            answer3_player2.setText(""+answers[2]);
            answer4_player2.setText(""+answers[3]);

            UpdateEquationPlayer2(firstEquationNumber,secondEquationNumber);

        }
        // Player 2's total for the result panel.
        questionCounterPlayer2++;
    }

    /**
     * True when number matches none of the four slots; slots not yet filled hold 0.
     */
    public boolean isNotInArray(int number, int[] numbers) {
        if (numbers[0] != number && numbers[1] != number && numbers[2] != number && numbers[3] != number) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Stores player 1's operands; checkAnswer recomputes the result from them, so they must be the
     * pair of the question just shown.
     */
    public void UpdateEquationPlayer1(int f, int s)
    {
        fENPlayer1 = f;
        sENPlayer1 = s;

    }

    /**
     * Stores player 2's operands for checkAnswer.
     */
    public void UpdateEquationPlayer2(int f, int s)
    {
        fENPlayer2 = f;
        sENPlayer2 = s;

    }


    /**
     * Handles a tap on one of player 1's answer panels; the view must be a RelativeLayout whose
     * first child is the answer TextView. At once the panel is highlighted and the equation shows
     * the chosen answer; at 1500 ms the answer is judged and scored; at 2000 ms the next question
     * appears and the panels reset.
     */
    public void checkAnswerPlayer1(View v)
    {

        // Taps are ignored while an answer is being judged, while player 1 is frozen by a freeze
        // or a pause, and after time runs out.
        if (isCheckingPlayer1 || isPlayer1Frozen || isPlayer1Finished)
        {

        }
        else
        {
            // This flag blocks further taps until the next question appears 2000 ms later. It also
            // blocks the pause button; leaving the screen still pauses, and a time bonus earned
            // meanwhile waits for resumeGame.
            isCheckingPlayer1 = true;

            RelativeLayout parent = (RelativeLayout)v;
            final TextView child = (TextView)parent.getChildAt(0);

            // Resets all four panels before the tapped one is highlighted.
            buttonsControllerPlayer1();

            parent.setBackgroundResource(R.drawable.answer_panel_hover);
            YoYo.with(Techniques.BounceIn)
                    .duration(1000)
                    .playOn(question_player1);
            question_player1.setText(currentQEquationPlayer1+" = "+child.getText().toString());

            if (isEffectsAllowed){
                selectEffect();

            }

            Handler checkans = new Handler();
            checkans.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // child still shows the tapped value at 1500 ms because the next question is
                    // drawn only at 2000 ms.
                    boolean isCorrect = checkAnswer(fENPlayer1,sENPlayer1,Integer.parseInt(child.getText().toString()));

                    if (isCorrect)
                    {
                        correctAnswerPlayer1();

                    }
                    else if (isCorrect == false)
                    {
                        incorrectAnswerPlayer1();

                    }

                }
            }, 1500);

            // Runs 500 ms after judging, leaving time for the 200 ms score update in
            // correctAnswerPlayer1 or incorrectAnswerPlayer1.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    isCheckingPlayer1 = false;
                    // After time runs out no new question is drawn, so the highlight and the last
                    // equation stay as they are.
                    if (isPlayer1Finished) {
                        return;
                    }
                    createQuesesPlayer1(gameOperation);
                    // Returns the tapped panel to answer_panel_normal, the same drawable
                    // freezebuttonsControllerPlayer1(false) uses.
                    buttonsControllerPlayer1();

                }}, 2000);
        }



    }

    /**
     * Same flow as checkAnswerPlayer1 for player 2's panels, flags and operands.
     */
    public void checkAnswerPlayer2(View v)
    {
        if (isCheckingPlayer2 || isPlayer2Frozen || isPlayer2Finished)
        {

        }
        else
        {

            // Same 2000 ms lock as player 1's, held separately so the players answer
            // independently.
            isCheckingPlayer2 = true;

            RelativeLayout parent = (RelativeLayout)v;
            final TextView child = (TextView)parent.getChildAt(0);

            buttonsControllerPlayer2();

            parent.setBackgroundResource(R.drawable.answer_panel_hover);
            YoYo.with(Techniques.BounceIn)
                    .duration(1000)
                    .playOn(question_player2);
            question_player2.setText(currentQEquationPlayer2+" = "+child.getText().toString());

            if (isEffectsAllowed){
                selectEffect();

            }

            Handler checkans = new Handler();
            checkans.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Judged against player 2's stored operands.
                    boolean isCorrect = checkAnswer(fENPlayer2,sENPlayer2,Integer.parseInt(child.getText().toString()));

                    if (isCorrect)
                    {
                        correctAnswerPlayer2();

                    }
                    else if (isCorrect == false)
                    {
                        incorrectAnswerPlayer2();

                    }

                }
            }, 1500);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Cleared before the finished check, so the lock never outlasts the answer
                    // window.
                    isCheckingPlayer2 = false;
                    if (isPlayer2Finished) {
                        return;
                    }
                    createQuesesPlayer2(gameOperation);
                    buttonsControllerPlayer2();

                }}, 2000);

        }

    }

    /**
     * Marks player 1's question body incorrect; 200 ms later all three runs are reset, the sound
     * plays and 2 points are taken off, never below 0.
     */
    public void incorrectAnswerPlayer1(){

        question_body_player1.setBackgroundResource(R.drawable.ques_panel_incorrect);
        Handler correct = new Handler();
        correct.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isPlayer1Finished) {
                    return;
                }

                // A wrong answer resets the time-bonus, score-rate and freeze runs, so each reward
                // needs consecutive correct answers.
                bonuceNumberPlayer1 = 0;
                scoreBounceCounterPlayer1 = 0;
                freezePlayer1 = 0;

                question_body_player1.setBackgroundResource(R.drawable.ques_panel);
                if (isEffectsAllowed)
                {
                    incorrectSound.start();

                }

                int previousUserScore = Integer.parseInt(player1_score.getText().toString());
                int nextScore;
                int scoreRate = 2;
                boolean scoreNotZero = true;

                // Examples: 5 becomes 3 and shows "-2"; 2 or 1 becomes 0 with no popup, since 2 -
                // 2 is not above 0.
                if (previousUserScore - scoreRate <= 0 )
                {
                    nextScore = 0;
                    scoreNotZero = false;
                }
                else
                {
                    nextScore = previousUserScore - scoreRate;
                }

                player1_score.setText(nextScore + "");

                if (scoreNotZero){

                    plus_score_player1.setText("-"+scoreRate);
                    plus_score_player1.setTextColor(Color.parseColor("#E80031"));
                    plus_score_player1.setAlpha(0.6f);

                    Handler hide = new Handler();
                    hide.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            plus_score_player1.animate().alpha(0).setDuration(700);

                        }}, 800);



                }
            }}, 200);
    }

    /**
     * Puts all four of player 1's answer panels back on answer_panel_normal; the answer TextViews'
     * parents must be RelativeLayouts.
     */
    public void buttonsControllerPlayer1(){

        RelativeLayout ans1 = (RelativeLayout)answer1_player1.getParent();
        RelativeLayout ans2 = (RelativeLayout)answer2_player1.getParent();
        RelativeLayout ans3 = (RelativeLayout)answer3_player1.getParent();
        RelativeLayout ans4 = (RelativeLayout)answer4_player1.getParent();

        ans1.setBackgroundResource(R.drawable.answer_panel_normal);
        ans2.setBackgroundResource(R.drawable.answer_panel_normal);
        ans3.setBackgroundResource(R.drawable.answer_panel_normal);
        ans4.setBackgroundResource(R.drawable.answer_panel_normal);

    }

    /**
     * Same reset for player 2's four panels.
     */
    public void buttonsControllerPlayer2(){

        RelativeLayout ans1 = (RelativeLayout)answer1_player2.getParent();
        RelativeLayout ans2 = (RelativeLayout)answer2_player2.getParent();
        RelativeLayout ans3 = (RelativeLayout)answer3_player2.getParent();
        RelativeLayout ans4 = (RelativeLayout)answer4_player2.getParent();

        ans1.setBackgroundResource(R.drawable.answer_panel_normal);
        ans2.setBackgroundResource(R.drawable.answer_panel_normal);
        ans3.setBackgroundResource(R.drawable.answer_panel_normal);
        ans4.setBackgroundResource(R.drawable.answer_panel_normal);

    }

    /**
     * false puts player 2's four panels on answer_panel_normal, as on a freeze, pause or finish;
     * true puts them on answer_bg, as when a freeze or pause ends.
     */
    public void freezebuttonsControllerPlayer2(boolean stat){

        RelativeLayout ans1 = (RelativeLayout)answer1_player2.getParent();
        RelativeLayout ans2 = (RelativeLayout)answer2_player2.getParent();
        RelativeLayout ans3 = (RelativeLayout)answer3_player2.getParent();
        RelativeLayout ans4 = (RelativeLayout)answer4_player2.getParent();

        if (stat == false)
        {
            ans1.setBackgroundResource(R.drawable.answer_panel_normal);
            ans2.setBackgroundResource(R.drawable.answer_panel_normal);
            ans3.setBackgroundResource(R.drawable.answer_panel_normal);
            ans4.setBackgroundResource(R.drawable.answer_panel_normal);

        }
        else if (stat == true)
        {
            ans1.setBackgroundResource(R.drawable.answer_bg);
            ans2.setBackgroundResource(R.drawable.answer_bg);
            ans3.setBackgroundResource(R.drawable.answer_bg);
            ans4.setBackgroundResource(R.drawable.answer_bg);

        }

    }

    /**
     * Same switch for player 1's four panels.
     */
    public void freezebuttonsControllerPlayer1(boolean stat){

        RelativeLayout ans1 = (RelativeLayout)answer1_player1.getParent();
        RelativeLayout ans2 = (RelativeLayout)answer2_player1.getParent();
        RelativeLayout ans3 = (RelativeLayout)answer3_player1.getParent();
        RelativeLayout ans4 = (RelativeLayout)answer4_player1.getParent();

        if (stat == false)
        {
            ans1.setBackgroundResource(R.drawable.answer_panel_normal);
            ans2.setBackgroundResource(R.drawable.answer_panel_normal);
            ans3.setBackgroundResource(R.drawable.answer_panel_normal);
            ans4.setBackgroundResource(R.drawable.answer_panel_normal);

        }
        else if (stat == true)
        {
            ans1.setBackgroundResource(R.drawable.answer_bg);
            ans2.setBackgroundResource(R.drawable.answer_bg);
            ans3.setBackgroundResource(R.drawable.answer_bg);
            ans4.setBackgroundResource(R.drawable.answer_bg);

        }

    }

    /**
     * Raises player 1's level at once and marks the question body correct; 200 ms later it
     * advances the freeze, time-bonus and score-rate runs, applies their rewards and adds the
     * points.
     */
    public void correctAnswerPlayer1(){

        // Counted before the 200 ms delay, so the next question's range already reflects this
        // answer.
        levelCounterPlayer1++;

        question_body_player1.setBackgroundResource(R.drawable.ques_panel_correct);
        Handler correct = new Handler();
        correct.postDelayed(new Runnable() {

            @Override
            public void run() {
                // An answer judged after player 1's time ran out no longer counts.
                if (isPlayer1Finished) {
                    return;
                }
                // Both runs count this answer before their thresholds are checked.
                bonuceNumberPlayer1++;
                freezePlayer1++;
                // Both branches below reset the run, so a draw happens on every 7th consecutive
                // correct answer.
                if (freezePlayer1 == 7)
                {
                    // Draws 1 to 3, repeated until it differs from the previous draw; a charge
                    // needs 2. The first draw grants it with chance 1/3, after a 2 the next draw
                    // is 1 or 3 and never grants, and after a 1 or 3 it grants half the time.
                    Random ra = new Random();
                    int pos;
                    do {
                        pos = ra.nextInt((3 - 1) + 1) + 1;
                        if (pos != freezePlayer1PreviousRandomNumber)
                            break;
                    } while (true);
                    freezePlayer1PreviousRandomNumber = pos;
                    // The freeze button becomes visible only when the draw grants a charge.
                    if (pos> 1 && pos < 3)
                    {
                        freeze_player1.setVisibility(View.VISIBLE);

                        // A count of 0 means the button was hidden, so it bounces in with one
                        // charge; otherwise one charge is added, e.g. 2 becomes 3.
                        if (Integer.parseInt(freeze_count_player1.getText().toString()) == 0)
                        {
                            YoYo.with(Techniques.BounceIn)
                                    .duration(1000)
                                    .playOn(freeze_player1);

                            freeze_count_player1.setText("1");
                        }
                        else if (Integer.parseInt(freeze_count_player1.getText().toString()) > 0)
                        {
                            int currentFreeze = Integer.parseInt(freeze_count_player1.getText().toString());
                            currentFreeze++;
                            freeze_count_player1.setText(currentFreeze+"");
                        }
                        if (isEffectsAllowed) {
                            slowdownStart.start();
                        }

                        freezePlayer1 = 0;

                    }
                    else
                    {
                        freezePlayer1 = 0;
                    }

                }

                // Granted on the 10th consecutive correct answer; the 11th sets the run to 1, so
                // the next bonus comes on the 20th.
                if (bonuceNumberPlayer1 == 10){

                    // Example: a label of 42 restarts the timer at 47,000 ms plus startTimer's
                    // 400, and extraGameTimePlayer1 grows by 5 for the result panel.
                    int currentTime = Integer.parseInt(timer_player_1.getText().toString());
                    int extraTime = currentTime + 5;
                    extraGameTimePlayer1 = extraGameTimePlayer1 + 5;

                    // The old timer is cancelled before startTimer replaces gameTimer1, otherwise
                    // both would keep writing the same label and both would finish.
                    if (gameTimer1 != null){
                        gameTimer1.cancel();
                    }
                    // While paused only the label gets the 5 s; resumeGame restarts from it.
                    if (isPaused) {
                        timer_player_1.setText("" + extraTime);
                    } else {
                        startTimer(extraTime * 1000, false, timerTick, 1);
                    }
                    // Only the alpha changes here; the view's text comes from the layout.
                    plus_time_player1.setAlpha(1f);

                    Handler hideTimePlus = new Handler();
                    hideTimePlus.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            plus_time_player1.animate().alpha(0).setDuration(1000);

                        }
                    }, 1000);

                }
                else if (bonuceNumberPlayer1  > 10)
                {
                    bonuceNumberPlayer1 = 1;
                }

                // The correct drawable shows for the 200 ms delay before this.
                question_body_player1.setBackgroundResource(R.drawable.ques_panel);
                if (isEffectsAllowed)
                {
                    correctSound.start();

                }
                // Rate by run length: 2, 2, 4, 2, 2, 6, then the 7th answer counts as 1 again at
                // rate 2, so six straight correct answers earn 18 points.
                scoreBounceCounterPlayer1++;
                int scoreRate;
                if (scoreBounceCounterPlayer1  == 3)
                {
                    scoreRate = 4;
                }
                else if (scoreBounceCounterPlayer1 == 6)
                {
                    scoreRate = 6;
                }
                else if (scoreBounceCounterPlayer1 > 6)
                {
                    scoreRate = 2;
                    scoreBounceCounterPlayer1 = 1;
                }
                else
                {
                    scoreRate = 2;
                }
                // The previous score is read from the label at this moment, after any earlier
                // pending change has been written.
                int previousUserScore = Integer.parseInt(player1_score.getText().toString());
                int nextScore = previousUserScore + scoreRate;
                player1_score.setText(nextScore+"");

                // Green popup for a gain, shown at 0.6 alpha before fading.
                plus_score_player1.setText("+"+scoreRate);
                plus_score_player1.setTextColor(Color.parseColor("#00D85C"));
                plus_score_player1.setAlpha(0.6f);
                Handler hide = new Handler();
                hide.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        plus_score_player1.animate().alpha(0).setDuration(700);

                    }}, 800);



            }}, 200);
    }

    /**
     * Same as correctAnswerPlayer1 for player 2, using correctSound1 and player 2's counters,
     * labels and freeze button.
     */
    public void correctAnswerPlayer2(){

        // Raised before the delay, like player 1's level.
        levelCounterPlayer2++;

        question_body_player2.setBackgroundResource(R.drawable.ques_panel_correct);
        Handler correct = new Handler();
        correct.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isPlayer2Finished) {
                    return;
                }
                // Player 2's runs advance together, as player 1's do.
                bonuceNumberPlayer2++;
                freezePlayer2++;
                if (freezePlayer2 == 7)
                {
                    Random ra = new Random();
                    int pos;
                    do {
                        pos = ra.nextInt((3 - 1) + 1) + 1;
                        if (pos != freezePlayer2PreviousRandomNumber)
                            break;
                    } while (true);
                    freezePlayer2PreviousRandomNumber = pos;
                    // A charge needs a draw of 2, as for player 1.
                    if (pos> 1 && pos < 3)
                    {
                        freeze_player2.setVisibility(View.VISIBLE);

                        if (Integer.parseInt(freeze_count_player2.getText().toString()) == 0)
                        {
                            YoYo.with(Techniques.BounceIn)
                                    .duration(1000)
                                    .playOn(freeze_player2);

                            freeze_count_player2.setText("1");
                        }
                        else if (Integer.parseInt(freeze_count_player2.getText().toString()) > 0)
                        {
                            int currentFreeze = Integer.parseInt(freeze_count_player2.getText().toString());
                            currentFreeze++;
                            freeze_count_player2.setText(currentFreeze+"");
                        }
                        if (isEffectsAllowed) {
                            slowdownStart.start();
                        }

                        freezePlayer2 = 0;

                    }
                    else
                    {
                        freezePlayer2 = 0;
                    }

                }

                // Same 10-answer bonus cycle as player 1's, with the 11th answer restarting the
                // run at 1.
                if (bonuceNumberPlayer2 == 10){

                    int currentTime = Integer.parseInt(timer_player_2.getText().toString());
                    int extraTime = currentTime + 5;
                    extraGameTimePlayer2 = extraGameTimePlayer2 + 5;
                    if (gameTimer2 != null){
                        gameTimer2.cancel();
                    }
                    // While paused only the label gets the 5 s; resumeGame restarts from it.
                    if (isPaused) {
                        timer_player_2.setText("" + extraTime);
                    } else {
                        startTimer(extraTime * 1000, false, timerTick, 2);
                    }
                    plus_time_player2.setAlpha(1f);

                    Handler hideTimePlus = new Handler();
                    hideTimePlus.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            plus_time_player2.animate().alpha(0).setDuration(1000);

                        }
                    }, 1000);

                }
                else if (bonuceNumberPlayer2  > 10)
                {
                    bonuceNumberPlayer2 = 1;
                }

                question_body_player2.setBackgroundResource(R.drawable.ques_panel);
                if (isEffectsAllowed)
                {
                    correctSound1.start();

                }

                // Same 2, 2, 4, 2, 2, 6 rate cycle as player 1's.
                scoreBounceCounterPlayer2++;
                int scoreRate;
                if (scoreBounceCounterPlayer2  == 3)
                {
                    scoreRate = 4;
                }
                else if (scoreBounceCounterPlayer2 == 6)
                {
                    scoreRate = 6;
                }
                else if (scoreBounceCounterPlayer2 > 6)
                {
                    scoreRate = 2;
                    scoreBounceCounterPlayer2 = 1;
                }
                else
                {
                    scoreRate = 2;
                }
                int previousUserScore = Integer.parseInt(player2_score.getText().toString());
                int nextScore = previousUserScore + scoreRate;
                player2_score.setText(nextScore+"");

                plus_score_player2.setText("+"+scoreRate);
                plus_score_player2.setTextColor(Color.parseColor("#00D85C"));
                plus_score_player2.setAlpha(0.6f);
                Handler hide = new Handler();
                hide.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        plus_score_player2.animate().alpha(0).setDuration(700);

                    }}, 800);

            }}, 200);
    }

    /**
     * Same as incorrectAnswerPlayer1 for player 2, using incorrectSound1.
     */
    public void incorrectAnswerPlayer2(){

        question_body_player2.setBackgroundResource(R.drawable.ques_panel_incorrect);
        Handler correct = new Handler();
        correct.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isPlayer2Finished) {
                    return;
                }

                // Player 2's three runs all restart after a miss.
                bonuceNumberPlayer2 = 0;
                scoreBounceCounterPlayer2 = 0;
                freezePlayer2 = 0;

                question_body_player2.setBackgroundResource(R.drawable.ques_panel);
                if (isEffectsAllowed)
                {
                    incorrectSound1.start();

                }

                int previousUserScore = Integer.parseInt(player2_score.getText().toString());
                int nextScore;
                int scoreRate = 2;
                boolean scoreNotZero = true;

                // Same floor at 0 as player 1, with no popup when the score lands on 0.
                if (previousUserScore - scoreRate <= 0 )
                {
                    nextScore = 0;
                    scoreNotZero = false;
                }
                else
                {
                    nextScore = previousUserScore - scoreRate;
                }

                player2_score.setText(nextScore + "");

                if (scoreNotZero){

                    plus_score_player2.setText("-"+scoreRate);
                    plus_score_player2.setTextColor(Color.parseColor("#E80031"));
                    plus_score_player2.setAlpha(0.6f);

                    Handler hide = new Handler();
                    hide.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            plus_score_player2.animate().alpha(0).setDuration(700);

                        }}, 800);



                }
            }}, 200);
    }


    /**
     * Plays the shared tap sound; callers check isEffectsAllowed first.
     */
    public void selectEffect(){
        select.start();
    }


    /**
     * Recomputes the result of the stored operands with gameOperation and compares it with the
     * chosen value; an unknown operation is never correct.
     */
    public boolean checkAnswer(int numberA, int numberB, int result){

        boolean checkAnswerStat = true;

        // The operation is read from the field, not passed in, so both players are always judged
        // by the same operation.
        if (gameOperation.equals("+")) {

            if (numberA + numberB == result) {
                checkAnswerStat = true;
            } else {
                checkAnswerStat = false;
            }
        } else if (gameOperation.equals("-")) {

            if (numberA - numberB == result) {
                checkAnswerStat = true;
            } else {
                checkAnswerStat = false;
            }

        } else if (gameOperation.equals("x")) {

            if (numberA * numberB == result) {
                checkAnswerStat = true;
            } else {
                checkAnswerStat = false;
            }

        } else if (gameOperation.equals("÷")) {
            // Integer division, exact here because only evenly dividing pairs are drawn: 12 ÷ 3 is
            // checked against 4.
            if (numberA / numberB == result) {
                checkAnswerStat = true;
            } else {
                checkAnswerStat = false;
            }

        }
        else
        {
            checkAnswerStat = false;
        }

        return checkAnswerStat;

    }

    /**
     * During play, the first back pauses and the second leaves for MainActivity; after the result,
     * the first back shows the exit interstitial and the next one leaves. During the countdown or
     * an answer window back does nothing.
     */
    @Override
    public void onBackPressed() {
        // Pausing with pause_button leaves isBackPressed false, so the next back runs pauseGame
        // again and only the back after that leaves.
        if (isBackPressed == false && isGameStarting == false && isCheckingPlayer1 == false && isCheckingPlayer2 == false && isGameFinished == false){
            pauseGame();
            isBackPressed = true;
        }
        else if (isBackPressed == true)
        {
            Intent home = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(home);
            finish();
        }
        else if (isGameFinished == true)
        {
            // ex_interstitialAd exists here because it was created when the countdown finished.
            if (isExitAllowed == false)
            {
                ex_interstitialAd.show();
                isExitAllowed = true;
            }
            else
            {
                Intent home = new Intent(getApplicationContext(),MainActivity.class);
                startActivity(home);
                finish();
            }
        }

    }

    @Override
    protected void onPause() {

        // Leaving the activity mid-game pauses both timers and the music. A finished game is left
        // as is. The start countdown stops and starts over on return.
        if (isGameStarting) {
            startCountDown.cancel();
        } else if (isGameFinished == false){
            pauseGame();
        }

        super.onPause();

    }

    /**
     * Nothing resumes the game timers here: after a mid-game return the players stay paused until
     * play_button calls resumeGame.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // On first launch this is what starts the countdown built in onCreate.
        if (isGameStarting) {
            startCountDown.start();
        }
    }

    /**
     * Releases all nine MediaPlayers; both recreate() and finish() pass through here, and a new
     * instance creates its own in onCreate.
     */
    @Override
    protected void onDestroy() {
        bgMusic.release();
        select.release();
        startTick.release();
        correctSound.release();
        correctSound1.release();
        incorrectSound.release();
        incorrectSound1.release();
        slowdownStart.release();
        slowdownStop.release();
        super.onDestroy();
    }

}

/*
 * A timed single-player arithmetic quiz screen. onCreate reads the operation, the round length in
 * minutes and the sound flags from the launching Intent, then starts a three-second countdown from
 * onResume before startGame starts the round clock. Each answer picked in the radio group is
 * checked 1.5 s later through checkAnswer, which passes to correctAnswer or incorrectAnswer to
 * update the score, streak bonuses and the freeze, and a new question comes from createQueses 2 s
 * after the pick. The timer label text holds the remaining seconds between clocks: pausing,
 * bonuses and freezes cancel the CountDownTimer and later start a fresh one from that label. The
 * flags gameRunning, isPaused, isFreezing, isGoingFreezeMode, isChecking and isGameStarting decide
 * when the back button may pause and whether delayed handlers still act once the round has ended.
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
import java.util.Random;

/**
 * The activity owns seven MediaPlayers, created in onCreate and released in onDestroy, and two
 * interstitial ads that are each created again once the countdown ends.
 */
public class CoolMathsSinglePlayer extends Activity {
    TextView counterView;
    TextView userScore;
    TextView timer;
    RelativeLayout gameBar;
    LinearLayout gameBody;
    TextView question,averrage_level, finish_retry_bu, finish_ex_bu;
    RadioButton answer1, answer2, answer3, answer4, user_answer;
    CountDownTimer gameTimer,freezeTimer;
    CountDownTimer startCountDown;
    /**
     * gameOperation is compared with "+", "-", "x" and "÷" in both createQueses and checkAnswer,
     * so these must match exactly what the launching screen puts in the extras.
     */
    String gameOperation,currentQEquation;
    /**
     * gameTime is in minutes, because startTimer multiplies it by 60 when starting is true. fEN
     * and sEN are the two operands of the question now on screen.
     */
    int gameTime,fEN,sEN;
    /**
     * Holds the index, 0 to 3, of the previous question's correct answer. It starts at -1 so that
     * the first question's draw always differs from it.
     */
    int PreviousCorrectAnswerPosition = -1;
    RelativeLayout question_body;
    TextView plus_score;
    TextView plus_time;
    /**
     * While true, a check change in the answer group counts as the user's answer. It is cleared on
     * the first pick and by buttonsController(false), so later check changes made by the code are
     * not taken as answers.
     */
    boolean checking;
    /**
     * Counts consecutive correct answers towards the +5 s time bonus at 10. incorrectAnswer resets
     * it to 0.
     */
    int bonuceNumber = 0;
    /**
     * Counts consecutive correct answers towards the freeze at 15. It is reset the same way as
     * bonuceNumber.
     */
    int freezeTimeNumber = 0;
    /**
     * Steps through the score-rate cycle in correctAnswer. incorrectAnswer resets it to 0.
     */
    int scoreBounceCounter = 0;
    boolean isPaused = false;
    boolean isFreezing = false;
    boolean isGoingFreezeMode = false;
    RelativeLayout freezeTimeOverLayer;
    ImageView snow_ic;
    ImageView snow_timer;
    TextView snow_timer_label;
    /**
     * Round length in minutes, handed to startTimer with starting set to true.
     */
    int countDownPeriod;
    int timerTick;
    RelativeLayout stopPanel;
    LinearLayout buttons_carrier;
    Button resume_game, restart_game, exit_game;
    /**
     * isChecking is true from an answer pick until the next question is made 2 s later. While it
     * is set, onBackPressed will not pause.
     */
    boolean isChecking = false,isGameStarting = false;
    boolean isMusicAllowed, isEffectsAllowed;
    LinearLayout view_score, view_time, view_total,exit_g,restart_g;
    RelativeLayout finish_panel;
    TextView score_view_label,time_view_label,totatl_view_label,display_user_score,display_user_time,display_user_total,game_over_label;
    //Sound
    MediaPlayer bgMusic, startTick, correctSound, incorrectSound, slowdownStart, slowdownStop, select;
    /**
     * Incremented on each correct answer and never lowered, so it picks the number range for the
     * questions that follow.
     */
    int levelCounter = 0;
    boolean gameRunning = true;
    /**
     * Seconds added during the round, 5 per time bonus and 10 per freeze. It is shown after the
     * minutes in the results.
     */
    int extraGameTime = 0;
    /**
     * Counts every question created, including the first one made in onCreate before the countdown
     * ends, and is shown as the total.
     */
    int questionCounter = 0;
    int incorrectQueses = 0;
    /**
     * The first click on resume_game or exit_g only shows an interstitial. Because neither flag is
     * ever cleared, every later click performs the action.
     */
    boolean isResumeClicked=false,isExitClicked=false;
    private AdView mAdView,mAdView2;

    private InterstitialAd mInterstitialAd;
    private InterstitialAd ex_interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_player);

        counterView = findViewById(R.id.start_counter);
        TextView scoreLabel = findViewById(R.id.score_label);
        userScore = findViewById(R.id.user_score);
        timer = findViewById(R.id.timer);
        gameBar = findViewById(R.id.game_bar);
        RadioGroup answers_group = findViewById(R.id.user_answer);

        gameBody = findViewById(R.id.game_body);
        question = findViewById(R.id.question);
        answer1 = findViewById(R.id.answer1);
        answer2 = findViewById(R.id.answer2);
        answer3 = findViewById(R.id.answer3);
        answer4 = findViewById(R.id.answer4);
        question_body = findViewById(R.id.question_body);
        plus_score = findViewById(R.id.plus_score);
        plus_time = findViewById(R.id.plus_time);

        freezeTimeOverLayer = findViewById(R.id.freezetime_overlayer);
        snow_ic = findViewById(R.id.snow_ic);
        snow_timer = findViewById(R.id.snow_timer);
        snow_timer_label = findViewById(R.id.freeze_timer);
        timerTick = 1000;

        stopPanel = findViewById(R.id.stop_panel);
        buttons_carrier = findViewById(R.id.buttons_carrier);
        resume_game = findViewById(R.id.resume_game);
        restart_game = findViewById(R.id.restart_game);
        exit_game = findViewById(R.id.exit_game);

        finish_panel = findViewById(R.id.finish_panel);
        view_score = findViewById(R.id.view_score);
        view_time = findViewById(R.id.view_time);
        view_total = findViewById(R.id.view_total);

        score_view_label = findViewById(R.id.score_view_label);
        time_view_label = findViewById(R.id.time_view_label);
        totatl_view_label = findViewById(R.id.total_view_label);
        game_over_label = findViewById(R.id.game_over_label);
        display_user_score = findViewById(R.id.display_user_score);
        display_user_time = findViewById(R.id.display_user_time);
        display_user_total = findViewById(R.id.display_user_total);
        restart_g = findViewById(R.id.restart_g);
        exit_g = findViewById(R.id.exit_g);
        averrage_level=findViewById(R.id.averrage_level);
        finish_retry_bu=findViewById(R.id.finish_retry_bu);
        finish_ex_bu=findViewById(R.id.finish_ex_bu);

        // The game area stays invisible until the countdown's onFinish bounces it in. The three
        // result rows stay invisible until finishGame.
        gameBar.setAlpha(0);
        gameBody.setAlpha(0);
        view_score.setAlpha(0);
        view_time.setAlpha(0);
        view_total.setAlpha(0);

        Intent gameData = getIntent();
        //Bundle data
        Bundle data = gameData.getExtras();
        // The launching Intent must carry these four extras. gameTime is read as a whole number of
        // minutes.
        gameOperation = data.getString("gameOperation");
        gameTime = data.getInt("gameTime");
        isMusicAllowed = data.getBoolean("bgMusic");
        isEffectsAllowed = data.getBoolean("SoundEffects");

        //Banner Ad

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);

        // Only the background music loops. The other players are one-shot effects that are started
        // again on each use.
        bgMusic = MediaPlayer.create(this, R.raw.play_music_bg);
        bgMusic.setLooping(true);
        select = MediaPlayer.create(getApplicationContext(), R.raw.select);
        startTick = MediaPlayer.create(getApplicationContext(), R.raw.tick);
        correctSound = MediaPlayer.create(getApplicationContext(), R.raw.correct);
        incorrectSound = MediaPlayer.create(getApplicationContext(), R.raw.incorrect);
        slowdownStart = MediaPlayer.create(getApplicationContext(), R.raw.slowdownstart);
        slowdownStop = MediaPlayer.create(getApplicationContext(), R.raw.slowdownstop);
        // Answers start disabled with checking cleared, so nothing can be picked during the
        // countdown.
        buttonsController(false);
        question_body.setKeepScreenOn(true);



        String englishFont="fonts/ocr.ttf";
        String arabicFont="fonts/cairo.ttf";
        Typeface enFont = Typeface.createFromAsset(getAssets(), englishFont );
        Typeface arFont = Typeface.createFromAsset(getAssets(), arabicFont );
        // Under an Arabic locale, the question, answers and panel buttons also get the Arabic
        // font. Otherwise only the score, timer and result labels get the OCR font, and the rest
        // keep the layout's font.
        if (Locale.getDefault().getLanguage().equals("ar"))
        {
            scoreLabel.setTypeface(arFont);
            userScore.setTypeface(arFont);
            timer.setTypeface(arFont);
            question.setTypeface(arFont);
            answer1.setTypeface(arFont);
            answer2.setTypeface(arFont);
            answer3.setTypeface(arFont);
            answer4.setTypeface(arFont);
            game_over_label.setTypeface(arFont);
            score_view_label.setTypeface(arFont);
            time_view_label.setTypeface(arFont);
            totatl_view_label.setTypeface(arFont);

            resume_game.setTypeface(arFont);
            restart_game.setTypeface(arFont);
            exit_game.setTypeface(arFont);
            finish_retry_bu.setTypeface(arFont);
            finish_ex_bu.setTypeface(arFont);
            averrage_level.setTypeface(arFont);

        }else {
            // The question, answers and buttons are left out here, so they keep whatever typeface
            // the layout gives them.
            scoreLabel.setTypeface(enFont);
            userScore.setTypeface(enFont);
            timer.setTypeface(enFont);
            game_over_label.setTypeface(enFont);
            score_view_label.setTypeface(enFont);
            time_view_label.setTypeface(enFont);
            totatl_view_label.setTypeface(enFont);
        }


        YoYo.with(Techniques.ZoomIn)
                .duration(1000)
                .playOn(counterView);

        // While this flag is set, onBackPressed will not pause, so the countdown cannot be
        // interrupted. It runs while the screen is shown: onResume starts it and onPause cancels it.
        isGameStarting = true;
        // The extra 200 ms over 3 s lets the truncating division show 3, 2 and 1 on the ticks at
        // about 3200, 2200 and 1200 ms left. With exactly 3000 ms, the first tick would read 2.
        startCountDown = new CountDownTimer(3200, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the value, so 2999 ms would show as 2.
                long secondsToStart =  millisUntilFinished / 1000;
                counterView.setText("" + secondsToStart);

                if (isEffectsAllowed){
                    startTick.start();
                }
            }

            public void onFinish() {
                counterView.setText("0");

                YoYo.with(Techniques.ZoomOut)
                        .duration(1000)
                        .playOn(counterView);//hiding countdown and show user the game area

                YoYo.with(Techniques.BounceIn)
                        .duration(1000)
                        .playOn(gameBar);

                YoYo.with(Techniques.BounceIn)
                        .duration(1000)
                        .playOn(gameBody);

                // isGameStarting is cleared only after startGame, so a back press can pause the
                // round only once its timer exists.
                startGame();//start the game
                isGameStarting = false;
                if (isMusicAllowed) {
                    bgMusic.start();
                }

                // Both ad objects are built again here and replace the ones loaded at the end of
                // onCreate.
                loadInterstitialAd();
                exInterstitialAd(); //call again the interstitial after finish start count down
            }
        };

        answers_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // checking is false during the countdown, while paused, between a pick and the
                // next question, and after the round ends. Check changes in those states are
                // ignored.
                if (checking) {
                    isChecking = true;
                    // i is the id of the newly checked button, so this finds the RadioButton the
                    // user picked.
                    final RadioButton answerValue = findViewById(i);
                    YoYo.with(Techniques.BounceIn)
                            .duration(1000)
                            .playOn(question);

                   // The question line is rewritten as the full equation with the picked value,
                   // for example "7 + 5 = 12".
                   question.setText(currentQEquation+" = "+answerValue.getText().toString());
                    if (isEffectsAllowed) {
                        selectEffect();
                    }

                    for (int c = 0; c < answers_group.getChildCount(); c++)
                    {
                        answers_group.getChildAt(c).setEnabled(false);
                    }

                    // This is cleared before the setChecked calls below, so any listener calls
                    // they cause fall outside this branch.
                    checking = false;

                    // Clearing all four and then checking the pick again leaves only the chosen
                    // answer marked while it is judged.
                    answer1.setChecked(false);
                    answer2.setChecked(false);
                    answer3.setChecked(false);
                    answer4.setChecked(false);
                    answerValue.setChecked(true);

                    // The check runs 1.5 s after the pick. fEN and sEN still hold the answered
                    // question's operands, because createQueses replaces them only at 2 s. The
                    // answer text is always a decimal integer written by createQueses, so parseInt
                    // succeeds.
                    Handler checkans = new Handler();
                    checkans.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                checkAnswer(fEN, sEN, Integer.parseInt(answerValue.getText().toString()));
                            }

                        }, 1500);


                    // The next question comes 2 s after the pick. That is 300 ms after
                    // correctAnswer or incorrectAnswer has applied its delayed score change at 1.7
                    // s.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                            public void run() {
                            isChecking = false;
                            // A round that ended meanwhile keeps its last question, answers off.
                            if (!gameRunning) {
                                return;
                            }
                            createQueses(gameOperation);
                            for (int c = 0; c < answers_group.getChildCount(); c++)
                            {
                                answers_group.getChildAt(c).setEnabled(true);
                            }
                            }

                        }, 2000);


                }
            }
        });

        resume_game.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the first click shows the interstitial and leaves the game paused. From the
                // second click on, resumeGame runs and the pause flag is cleared.
                if (!isResumeClicked) {
                   mInterstitialAd.show();
                    isResumeClicked=true;
                }else {
                    resumeGame();
                    isPaused = false;
                }
            }
        });

        // Restarting rebuilds the activity, so every field and flag starts over from the values
        // set in onCreate.
        restart_game.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartGame();
            }
        });

        exit_game.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens MainActivity and closes this screen, without pausing or saving the round.
                Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainActivity);
                finish();
            }
        });

            // The first question is made now, while the game body is still hidden, so it is ready
            // when the countdown ends. It also counts towards questionCounter.
            createQueses(gameOperation);//create the question
        // bgMusic is also started only when isMusicAllowed, so muting is a second guard for the
        // disallowed case.
        if (!isMusicAllowed) {
            muteMusic();
        }

        restart_g.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                restartGame();
            }
        });

        exit_g.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same two-step pattern as resume_game: the first click shows the exit
                // interstitial, and later clicks go to MainActivity.
                if (!isExitClicked) {
                    ex_interstitialAd.show();
                    isExitClicked = true;
                }else {

                    Intent mainActivity = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(mainActivity);
                    finish();
                }
            }
        });
        loadInterstitialAd();//download ads in background
        exInterstitialAd();//download ads when exit clicked
    }

    private void exInterstitialAd() {
        // A new InterstitialAd replaces the field on each call, using the ad unit id from the
        // inter_ad3 string resource.
        ex_interstitialAd = new InterstitialAd(this);
        ex_interstitialAd.setAdUnitId(getString(R.string.inter_ad3));
        AdRequest exAdRequest = new AdRequest.Builder().build();
        ex_interstitialAd.loadAd(exAdRequest);

        // The close listener does nothing, so closing the ad leaves the finish panel as it was.
        ex_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }
        });
    }

    private void loadInterstitialAd() {
        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        // Same construction as exInterstitialAd, but with the inter_ad4 unit and the listener
        // attached before loading.
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad4));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }
        });

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest);
    }

    public void muteMusic(){
        // Setting the volume to zero on both channels keeps the player's state unchanged, so later
        // start calls play silently.
        bgMusic.setVolume(0, 0);
    }

    public void exitGame(){

        this.finish();

    }

    public void restartGame(){
        // recreate runs onDestroy, which releases every sound, then builds a fresh instance
        // through onCreate, including a new countdown.
        this.recreate(); //recreate game activity
    }

    public void selectEffect(){
        select.start();
    }
    public void startGame(){

        // Enables answers and sets checking, then starts the clock with the minute count. For
        // gameTime 2, that is a 120 s timer.
        buttonsController(true);
        userScore.setText("0");
        countDownPeriod = gameTime;
        startTimer(countDownPeriod, true, timerTick);

    }
    public void resumeGame(){
        // The interstitial is shown only if it has finished loading. Otherwise resuming goes ahead
        // without it.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

        }
        // During a freeze, the freeze timer restarts from the seconds its label still shows, and
        // the game timer is left to freezeTimerStop. For example, a label of 6 gives a new 6 s
        // freeze.
        if (isFreezing){

            int getFreezePeriod = Integer.parseInt(snow_timer_label.getText().toString());
            freezeTimerStart(getFreezePeriod);
        }

        stopPanel.setVisibility(View.INVISIBLE);
        buttonsController(true);
        if (isMusicAllowed) {
            bgMusic.start();
        }
        // The label holds the seconds left when pauseGame cancelled the timer, for example 37,
        // which becomes a 37000 ms timer.
        int currentTime = Integer.parseInt(timer.getText().toString());

        if (!isFreezing) {
            startTimer(currentTime * 1000, false, timerTick);
        }
    }

    /**
     * period is in minutes when starting is true and in milliseconds otherwise. The new timer
     * replaces gameTimer, so any earlier timer must already be cancelled or both will write the
     * label.
     */
    public void startTimer(int period, boolean starting, int tick){
        int gameTimeInSeconds,gameTimeInMilleSeconds;
        if (starting){
            // For example, period 3 gives 180 s and 180000 ms. In the other mode, 37000 gives 37
            // s.
            gameTimeInSeconds = period * 60;
            gameTimeInMilleSeconds = gameTimeInSeconds * 1000; // converting seconds to milliesecond
        }else {
            gameTimeInSeconds = period / 1000;
            gameTimeInMilleSeconds = period;
        }

        timer.setText("" + gameTimeInSeconds);
        // The extra 400 ms keeps the first tick's truncated value at the full second count instead
        // of one less.
        gameTimer = new CountDownTimer(gameTimeInMilleSeconds +400, timerTick) {
            public void onTick(long millisUntilFinished) {

                long secondsLeft = millisUntilFinished / 1000;

                timer.setText("" + secondsLeft);
                // In the last ten seconds, the label changes colour and, if effects are on, a tick
                // sounds each second.
                if (secondsLeft <= 10) {
                    timer.setTextColor(Color.parseColor("#E80052"));
                    if (isEffectsAllowed) {
                        startTick.start();
                    }
                }
            }

            // Reaching zero ends the round. Pausing or freezing cancels this timer before it can
            // finish.
            public void onFinish() {
                finishGame();
            }
        };
        gameTimer.start();
    }

    public void finishGame(){
        // The rising durations of 1000, 1300 and 1600 ms make the three result rows land one after
        // another.
        YoYo.with(Techniques.BounceIn)
                .duration(1000)
                .playOn(view_score);

        YoYo.with(Techniques.BounceIn)
                .duration(1300)
                .playOn(view_time);

        YoYo.with(Techniques.BounceIn)
                .duration(1600)
                .playOn(view_total);

        // Clearing gameRunning makes pending answer, freeze and question handlers return early,
        // and stops onBackPressed and onPause from pausing.
        gameRunning = false;
        bgMusic.stop();

        timer.setText("0");
        finish_panel.setVisibility(View.VISIBLE);
        buttonsController(false);

        String usersc = userScore.getText().toString();
        display_user_score.setText(usersc);
        String gameT = getGameTime();
        display_user_time.setText(gameT);
        // The total is the number of questions created, so the question still open when time runs
        // out is counted too.
        display_user_total.setText(""+questionCounter);
        String[] averrageLevel=getAverrageLevel();
        averrage_level.setText(averrageLevel[0]);

        // matches with a plain word pattern only succeeds on that exact word, so this is
        // equivalent to an equality check against the key from getAverrageLevel.
        if (averrageLevel[1].matches("fantastic")){
            averrage_level.setBackgroundResource(R.drawable.finish_review);
        }else if (averrageLevel[1].matches("good")){
            averrage_level.setBackgroundResource(R.drawable.finish_review_good);
        }else if (averrageLevel[1].matches("bad")){
            averrage_level.setBackgroundResource(R.drawable.finish_review_bad);
        }
    }

    public String[] getAverrageLevel(){
        String[] level = new String[2];//[display text, level key]
        // A score under 10 rates as bad whatever the mistake count. Otherwise, 0 to 3 wrong is
        // fantastic, 4 to 6 is good and 7 or more is bad. For example, a score of 24 with 5 wrong
        // is good. Every count falls in one branch, so both slots are always filled.
        if (Integer.parseInt(userScore.getText().toString()) < 10){
            level[0]=getResources().getString(R.string.BadLevel);
            level[1]="bad";
        }else if (incorrectQueses <= 3){
            level[0]=getResources().getString(R.string.FantasticLevel);
            level[1]="fantastic";

        }else if (incorrectQueses > 3 && incorrectQueses <= 6){
            level[0]=getResources().getString(R.string.GoodLevel);
            level[1]="good";

        }else if (incorrectQueses > 6){
            level[0]=getResources().getString(R.string.BadLevel);
            level[1]="bad";

        }
        return level;
    }

    public String getGameTime(){
        String time;
        // For example, a 2-minute round with one bonus and one freeze gives "2m15s" in other
        // locales.
        if (Locale.getDefault().getLanguage().equals("ar"))
            time= gameTime+"د"+ extraGameTime+"ث";
        else
            time= gameTime+"m"+ extraGameTime+"s";
        return time;
    }

    public void createQueses(String operation){
        int max,min, firstEquationNumber,secondEquationNumber;
        int[] answers = new int[4];
        Random rand = new Random();
        int randomeCorrectAnswerPosition,randomeCorrectAnswerPosition_;
        int n;
        boolean isNotHere;

        // This gives these ranges: 0 to 9 correct answers use 1 to 10, 10 to 20 use 5 to 20, 21 to
        // 30 use 10 to 30, 31 to 40 use 20 to 40, 41 to 50 use 30 to 50, and 51 or more go back to
        // 1 to 10. Branches are tried in order, so a boundary value such as 20 takes the earlier
        // range.
        if (levelCounter == 0 && levelCounter <= 10){
            max=10;min=1;
        }else if (levelCounter >= 10 && levelCounter <= 20){
            max=20;min=5;
        }else if (levelCounter >= 20 && levelCounter <= 30){
            max=30;min=10;
        }else if (levelCounter >= 30 && levelCounter <= 40){
            max=40;min=20;
        }else if (levelCounter >= 40 && levelCounter <= 50){
            max=50;min=30;
        }else {
            min=1;max=10;
        }

        if (operation.equals("+")){
            // nextInt((max - min) + 1) + min is inclusive at both ends. For 5 to 20, that is
            // nextInt(16) + 5, giving 5 to 20.
            firstEquationNumber=rand.nextInt((max - min) + 1) + min;
            secondEquationNumber=rand.nextInt((max - min) + 1) + min;

            int min_correct=0;
             // A draw equal to the previous position is redrawn once, and the second draw is used
             // as it comes.
             randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
                if(randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPosition)
                    {
                        PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                        randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                    }else {
                            randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
                            PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                            randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                        }


            String Equation = ""+firstEquationNumber+" + "+secondEquationNumber;
            currentQEquation=Equation;
            question.setText(Equation);
            // The other three slots are still 0 here. That is harmless for the uniqueness test,
            // because every drawn distractor is at least min, which is at least 1.
            answers[randomeCorrectAnswerPosition] = firstEquationNumber + secondEquationNumber;

            // Each wrong answer is drawn from the operand range and redrawn until it differs from
            // the correct one and from every slot already filled. Each range holds at least ten
            // values, so the loop ends.
            for (int q = 0; q < 4; q++) {
                if (q != randomeCorrectAnswerPosition) {
                    do {
                        n = rand.nextInt((max - min) + 1) + min;
                        isNotHere = isNotInArray(n, answers);
                    } while (n == answers[randomeCorrectAnswerPosition] || !isNotHere);

                    answers[q] = n;
                }
            }

            answer1.setText(""+answers[0]);
            answer2.setText(""+answers[1]);
            answer3.setText(""+answers[2]);
            answer4.setText(""+answers[3]);

            UpdateEquation(firstEquationNumber, secondEquationNumber);

        }else if (operation.equals("-")){
            int min_correct=0;
            // Operand pairs are redrawn until the difference is at least 1, so subtraction answers
            // are never zero or negative.
            do {
                firstEquationNumber = rand.nextInt((max - min) + 1) + min;
                secondEquationNumber = rand.nextInt((max - min) + 1) + min;

            }while ((firstEquationNumber - secondEquationNumber) <= 0);

             randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
            if(randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPosition)
            {
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
            }else {
                randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
            }


            String Equation = ""+firstEquationNumber+" - "+secondEquationNumber;
            currentQEquation=Equation;
            question.setText(Equation);
            // The wrong answers below still come from the operand range, while the correct
            // difference can be smaller than min.
            answers[randomeCorrectAnswerPosition] = firstEquationNumber - secondEquationNumber;

            for (int q = 0; q < 4; q++) {
                if (q != randomeCorrectAnswerPosition) {
                    do {
                        n = rand.nextInt((max - min) + 1) + min;
                        isNotHere = isNotInArray(n, answers);
                    } while (n == answers[randomeCorrectAnswerPosition] || !isNotHere);

                    answers[q] = n;
                }
            }
            answer1.setText(""+answers[0]);
            answer2.setText(""+answers[1]);
            answer3.setText(""+answers[2]);
            answer4.setText(""+answers[3]);
            UpdateEquation(firstEquationNumber, secondEquationNumber);

        }else if (operation.equals("x")){
            // The product can be far larger than max, for example 40 x 35 = 1400, while the wrong
            // answers stay within the operand range.
            firstEquationNumber=rand.nextInt((max - min) + 1) + min;
            secondEquationNumber=rand.nextInt((max - min) + 1) + min;

            int min_correct=0;
            randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
            if(randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPosition)
            {
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
            }else {
                randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
            }

            String Equation = ""+firstEquationNumber+" x "+secondEquationNumber;
            currentQEquation=Equation;
            question.setText(Equation);
            answers[randomeCorrectAnswerPosition] = firstEquationNumber * secondEquationNumber;

            for (int q = 0; q < 4; q++) {
                if (q != randomeCorrectAnswerPosition) {
                    do {
                        n = rand.nextInt((max - min) + 1) + min;
                        isNotHere = isNotInArray(n, answers);
                    } while (n == answers[randomeCorrectAnswerPosition] || !isNotHere);

                    answers[q] = n;
                }
            }
            answer1.setText(""+answers[0]);
            answer2.setText(""+answers[1]);
            answer3.setText(""+answers[2]);
            answer4.setText(""+answers[3]);
            UpdateEquation(firstEquationNumber, secondEquationNumber);

        }else if (operation.equals("÷")){
            int min_correct=0;
            // Pairs are redrawn until the first divides exactly by the second. For example, 12 ÷ 4
            // is kept and 12 ÷ 5 is not. The divisor is at least 1, and equal operands always
            // pass, so the loop ends.
            do {
                firstEquationNumber = rand.nextInt((max - min) + 1) + min;
                secondEquationNumber = rand.nextInt((max - min) + 1) + min;

            }while ((firstEquationNumber % secondEquationNumber) != 0);

            randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
            if(randomeCorrectAnswerPosition_ != PreviousCorrectAnswerPosition)
            {
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
            }else {
                randomeCorrectAnswerPosition_ = rand.nextInt(4) + min_correct;
                PreviousCorrectAnswerPosition = randomeCorrectAnswerPosition_;
                randomeCorrectAnswerPosition = randomeCorrectAnswerPosition_;
            }

            String Equation = ""+firstEquationNumber+" ÷ "+secondEquationNumber;
            currentQEquation=Equation;
            question.setText(Equation);
            // The integer division is exact, because the operands were chosen to divide evenly.
            answers[randomeCorrectAnswerPosition] = firstEquationNumber / secondEquationNumber;

            for (int q = 0; q < 4; q++) {
                if (q != randomeCorrectAnswerPosition) {
                    do {
                        n = rand.nextInt((max - min) + 1) + min;
                        isNotHere= isNotInArray(n, answers);
                    } while (n == answers[randomeCorrectAnswerPosition] || !isNotHere);

                    answers[q] = n;
                }
            }

            answer1.setText(""+answers[0]);
            answer2.setText(""+answers[1]);
            answer3.setText(""+answers[2]);
            answer4.setText(""+answers[3]);
            UpdateEquation(firstEquationNumber, secondEquationNumber);

        }
        // The checks are cleared before checking is set, so these calls are not taken as the
        // user's next pick.
        answer1.setChecked(false);
        answer2.setChecked(false);
        answer3.setChecked(false);
        answer4.setChecked(false);
        // checking is also set by the call in onCreate, but the answers stay disabled there until
        // startGame.
        checking=true;

        // This is counted on every call, including the first question made before the countdown.
        questionCounter++; //to count questions
    }

    public void UpdateEquation(int f,int s){
        // Stores the operands so that checkAnswer, run 1.5 s after a pick, can recompute the
        // result.
        fEN=f;
        sEN=s;
    }

    public void checkAnswer(int a,int b,int Answer){
        // The expected value is recomputed from the stored operands and compared with the picked
        // button's number, instead of comparing against an answer slot.
        if (gameOperation.equals("+")){
            if (a + b == Answer)
            {
                //Correct

                correctAnswer();
            }else {
                //Incorrect

                incorrectAnswer();
            }
        }else if (gameOperation.equals("-")){
            if (a - b == Answer)
            {
                //Correct

                correctAnswer();
            }else {
                //Incorrect

                incorrectAnswer();
            }
        }else if (gameOperation.equals("x")){
            if (a * b == Answer)
            {
                //Correct

                correctAnswer();
            }else {
                //Incorrect

                incorrectAnswer();
            }
        }else if (gameOperation.equals("÷")){
            // Integer division matches createQueses, which only poses pairs that divide exactly.
            if (a / b == Answer)
            {
                //Correct

                correctAnswer();
            }else {
                //Incorrect

                incorrectAnswer();
            }
        }
    }

    public void correctAnswer(){
        // levelCounter rises at once, before the 200 ms delay, so the question made at 2 s already
        // uses the new range.
        levelCounter++;
        question_body.setBackgroundResource(R.drawable.ques_panel_correct);

        // Everything in the delayed block happens 200 ms after the check, which is 1.7 s after the
        // pick.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A round that ended meanwhile keeps the score its results show.
                if (!gameRunning) {
                    return;
                }
                bonuceNumber++;
                freezeTimeNumber++;
                // The bonus time is added by restarting the game timer from the label value plus
                // 5. For example, 37 shown becomes a 42 s timer. The old timer is cancelled first
                // so that two timers do not both update the label. While the clock is held by a
                // freeze or a pause, only the label gets the 5 s: the freeze's end or resumeGame
                // restarts the timer from it.
                if (bonuceNumber == 10){
                    int currentTime = Integer.parseInt(timer.getText().toString());
                    int extraTime = currentTime + 5;

                    //Increasing game time
                    extraGameTime=extraGameTime+5;
                    if (gameTimer != null) {
                        gameTimer.cancel();
                    }

                    if (isFreezing || isPaused) {
                        timer.setText("" + extraTime);
                    } else {
                        startTimer(extraTime * 1000, false, timerTick);
                    }

                    plus_time.setAlpha(1);

                    final Handler hideTimePlus = new Handler();
                    hideTimePlus.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            plus_time.animate().alpha(0).setDuration(1000);
                        }

                    }, 1000);

                }else if(bonuceNumber > 10){
                    // On the 11th consecutive correct answer the counter wraps to 1, so the bonus
                    // comes again on the 20th, every tenth in an unbroken streak.
                    bonuceNumber=1;
                }

                // The freeze starts on the 15th consecutive correct answer, and again every 15
                // after that, because of the wrap to 1 below. It adds 10 s to the reported time,
                // since the clock stops for those seconds.
                if (freezeTimeNumber == 15){

                    extraGameTime=extraGameTime+10;
                    // isGoingFreezeMode stops onBackPressed from pausing during the 2 s before the
                    // freeze begins.
                    isGoingFreezeMode = true;
                    freezeTimeOverLayer.animate().alpha(0.2f).setDuration(1000);

                    // The freeze itself starts 2 s after the overlay begins to fade in, together
                    // with the snow icon animation.
                    final Handler hide_snow_ic = new Handler();
                    hide_snow_ic.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (!gameRunning) {
                                return;
                            }
                            YoYo.with(Techniques.FadeOutUp)
                                    .duration(1000)
                                    .playOn(snow_ic);

                            intialFreezeTime();
                            // Left during the wind-up: the freeze waits at 10 for resumeGame.
                            if (isPaused) {
                                freezeTimer.cancel();
                            }
                            isGoingFreezeMode = false;
                        }

                    }, 2000);

                }else if(freezeTimeNumber > 15){
                    // On the 16th consecutive correct answer the counter wraps to 1, so the next
                    // freeze comes on the 30th.
                    freezeTimeNumber=1;
                }

                question_body.setBackgroundResource(R.drawable.ques_panel);

                if (isEffectsAllowed){
                    correctSound.start();
                }

                // The rate follows the streak. Steps 1, 2, 4 and 5 give 2, step 3 gives 4, step 6
                // gives 6, and step 7 gives 2 and restarts the cycle at 1. For example, seven
                // correct in a row add 2+2+4+2+2+6+2 = 20.
                int scoreRate = 2;
                scoreBounceCounter++;
                if(scoreBounceCounter == 3){
                    scoreRate=4;
                } else if (scoreBounceCounter == 6){
                    scoreRate=6;
                } else if (scoreBounceCounter > 6){
                    scoreRate=2;
                    scoreBounceCounter=1;
                }

                // The score is read back from its label, so the label is the only place the score
                // is stored.
                int previousUserScore = Integer.parseInt(userScore.getText().toString());
                int nextScore = previousUserScore + scoreRate;
                userScore.setText("" + nextScore);
                plus_score.setText("+" + scoreRate);
                plus_score.setTextColor(Color.parseColor("#00D85C"));
                plus_score.setAlpha(0.6f);
                final Handler hide = new Handler();
                hide.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        plus_score.animate().alpha(0).setDuration(700);
                    }

                }, 800);
            }

        }, 200);

    }

    /**
     * The game timer is stopped for the whole freeze. freezeTimerStop restarts it from the label
     * value afterwards.
     */
    public void intialFreezeTime(){
        // The game timer is cancelled before the freeze starts, and the label keeps the seconds
        // that freezeTimerStop will restart from.
        if (gameTimer != null) {
            gameTimer.cancel();
        }
        snow_timer.setAlpha(1f);
        snow_timer_label.setAlpha(0.5f);
        if (isEffectsAllowed){
            slowdownStart.start();
        }
        // Each freeze lasts 10 s, shown on the snow timer label.
        freezeTimerStart(10);
    }

    public void freezeTimerStart(final int period){//setting the freeze timer

        // isFreezing tells pauseGame to cancel this timer too, and tells resumeGame to restart the
        // freeze rather than the game timer.
        isFreezing = true;
        snow_timer_label.setText("" + period);
        int periodInmilliSeconds = period * 1000;

        // The extra 200 ms makes the first tick show the full count, for example 10 rather than 9.
        int freezePeriod = periodInmilliSeconds + 200;

        freezeTimer = new CountDownTimer(freezePeriod,1000) {
            public void onTick(long millisUntilFinished) {

                long timeinseconds = millisUntilFinished / 1000;
                snow_timer_label.setText(""+timeinseconds);

            }

            // Clearing isFreezing before freezeTimerStop lets later pauses and resumes treat the
            // game timer as running again.
            public void onFinish() {

                isFreezing = false;
                freezeTimerStop();

            }

        };

        freezeTimer.start();

    }

    public void freezeTimerStop(){

        // The game clock starts again from the seconds it showed when the freeze began, plus any
        // bonus written into the label during the freeze.
        int currentTime = Integer.parseInt(timer.getText().toString());

        startTimer(currentTime*1000, false, timerTick);
        if (isEffectsAllowed){
            slowdownStop.start();
        }
        freezeTimeOverLayer.animate().alpha(0).setDuration(1000);


        // The snow timer is hidden at once, while the overlay fades out over a second.
        snow_timer.setAlpha(0);
        snow_timer_label.setAlpha(0);

    }

    public void incorrectAnswer() {
        // The mistake count rises at once, and getAverrageLevel uses it for the final rating.
        incorrectQueses++;
        question_body.setBackgroundResource(R.drawable.ques_panel_incorrect);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!gameRunning) {
                    return;
                }
                // A wrong answer breaks every streak, so the time bonus, the freeze and the
                // score-rate cycle all restart from zero.
                bonuceNumber = 0;
                freezeTimeNumber = 0;
                scoreBounceCounter = 0;
                question_body.setBackgroundResource(R.drawable.ques_panel);

                if (isEffectsAllowed) {
                    incorrectSound.start();
                }

                boolean scoreNotZero = true;
                int scoreRate = 2;
                int previousUserScore = Integer.parseInt(userScore.getText().toString());
                int nextScore;

                // The score never goes below 0. For example, 5 becomes 3 and shows -2, while 2 or
                // less becomes 0 and no penalty popup is shown.
                if (previousUserScore - scoreRate <= 0){
                    scoreNotZero = false;
                    nextScore = 0;
                }else {
                    nextScore = previousUserScore - scoreRate;
                }

                userScore.setText("" + nextScore);
                if (scoreNotZero){
                    plus_score.setText("-" + scoreRate);
                    plus_score.setTextColor(Color.parseColor("#E80031"));
                    plus_score.setAlpha(0.6f);
                    final Handler hide = new Handler();
                    hide.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            plus_score.animate().alpha(0).setDuration(700);
                        }

                    }, 800);
                    }

            }

        }, 200);
    }

    public boolean isNotInArray(int e,int[] array){
        // Returns true only when e differs from all four slots. The array must have at least four
        // elements.
        boolean check = false;
        if (array[0] != e){
            if (array[1] != e){
                if (array[2] != e){
                    if (array[3] != e){
                        check = true;
                    }
                }
            }
        }
        return check;
    }

    public void pauseGame(){

        // The pause panel is shown, and the timer and snow labels keep the remaining seconds that
        // resumeGame parses later.
        stopPanel.setVisibility(View.VISIBLE);
        buttons_carrier.setAlpha(1);
        bgMusic.pause();

        if (gameTimer != null) {
            gameTimer.cancel();
        }

        // A running freeze is cancelled too. Its label holds the seconds left for resumeGame to
        // restart.
        if (isFreezing){
            freezeTimer.cancel();//pause freeze timer

        }

        // Disabling the answers also clears checking, so no pick is accepted while paused.
        buttonsController(false);

    }

    public void buttonsController(boolean statue){

    // The false branch disables all four answers and clears checking. The true branch enables them
    // and sets checking again.
    if (statue==false){

            checking=false;//to stop user from re-click

            answer1.setEnabled(false);
            answer2.setEnabled(false);
            answer3.setEnabled(false);
            answer4.setEnabled(false);

        }else if (statue==true){

            answer1.setEnabled(true);
            answer2.setEnabled(true);
            answer3.setEnabled(true);
            answer4.setEnabled(true);

            // checking is set after the buttons are enabled, so the first pick on a new or resumed
            // question is accepted.
            checking = true;

        }

    }

    @Override
    public void onBackPressed(){
        if (gameRunning) {
            // Pausing is refused while an answer is being judged, before a freeze, or during the
            // start countdown, because their delayed steps would carry on behind the pause panel.
            if (!isPaused && !isGoingFreezeMode && !isChecking && !isGameStarting) {
                pauseGame();
                isPaused = true;
            } else if (isPaused) {

                // A second back press resumes straight away, without going through the resume
                // button's interstitial step.
                resumeGame();
                isPaused = false;

            }
        }
    }

    @Override
    protected void onPause(){
        // Leaving the activity pauses a running game, whatever phase it is in, so the timer does
        // not keep running in the background. The start countdown stops and starts over on return.
        if (isGameStarting) {
            // Cancelling leaves isGameStarting set, so onResume runs the full three-second
            // countdown again.
            startCountDown.cancel();
        } else if (gameRunning) {
            pauseGame();
            isPaused = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // On first display and on every return during the countdown, the three-second countdown
        // starts from the beginning.
        if (isGameStarting) {
            startCountDown.start();
        }
    }

    @Override
    protected void onDestroy(){
        // Ends the round first, so answer and freeze handlers still pending play no released sound.
        gameRunning = false;
        bgMusic.release();
        select.release();
        startTick.release();
        correctSound.release();
        incorrectSound.release();
        slowdownStart.release();
        slowdownStop.release();
        super.onDestroy();
    }


}

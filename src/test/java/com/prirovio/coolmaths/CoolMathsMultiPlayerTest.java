/*
 * Drives the two-player game under Robolectric the way players reach it, from the menu through
 * Menu.launch. Each test waits out the start countdown, taps answer panels on either half, and
 * advances the main looper's clock with Menu.idle to check scores, timers, the freeze charge,
 * pause and the end-of-round results. Every launch replaces controller and game, so a test that
 * starts a second round afterwards works on the new activity. Taps find the right choice by
 * solving the shown question text.
 */
package com.prirovio.coolmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoolMathsMultiPlayerTest {

    private ActivityController<CoolMathsMultiPlayer> controller;
    private CoolMathsMultiPlayer game;

    @Before
    public void host() {
        // Runs before each test: media players report ten-minute durations and animations take no
        // time, so looper idling below drives only the game's timers.
        Menu.setUpHost();
    }

    /**
     * Waits 3.2 s after launch so the start countdown is over and both clocks run; tests of the
     * countdown itself call launch instead.
     */
    private void start(int time, boolean music) {
        launch(time, music);
        Menu.idle(3200);
    }

    /**
     * Always multi mode with the increase_label operation option; time is the view id of a time
     * option, not seconds, and music false turns the menu's music setting OFF before Start.
     */
    private void launch(int time, boolean music) {
        controller = Menu.launch(CoolMathsMultiPlayer.class, time, R.id.multi_mod_label, R.id.increase_label, music);
        game = controller.get();
    }

    /**
     * Fixed order of the four answer views; any player number other than 1 gets player 2's views.
     */
    private TextView[] choices(int player) {
        return player == 1
                ? new TextView[] {game.answer1_player1, game.answer2_player1, game.answer3_player1, game.answer4_player1}
                : new TextView[] {game.answer1_player2, game.answer2_player2, game.answer3_player2, game.answer4_player2};
    }

    /** Taps the panel of the right or a wrong choice on the player's half. */
    private void tap(int player, boolean right) {
        // Solves the half's question and compares the value as text, so "7 x 3" gives "21"; with
        // right false the first choice that differs is tapped instead.
        int question = player == 1 ? R.id.question_player1 : R.id.question_player2;
        String value = "" + Menu.solve(Menu.text(game, question));
        for (TextView choice : choices(player)) {
            if (choice.getText().toString().equals(value) == right) {
                ((View) choice.getParent()).performClick();
                return;
            }
        }
        // Reached only if no choice fits, for example a right tap when no choice shows the value.
        throw new AssertionError("no such choice");
    }

    private int number(int id) {
        return Integer.parseInt(Menu.text(game, id));
    }

    @Test
    public void bothPlayersAnswerAndResultsShowWhenTimeIsUp() {
        start(R.id.game_time_1min, true);
        tap(1, true);
        tap(2, false);
        // The 2 s wait lets both answers be judged before scores are read: a first right answer
        // scores 2, a wrong one leaves 0.
        Menu.idle(2000);
        assertEquals(2, number(R.id.user_score_player1));
        assertEquals(0, number(R.id.user_score_player2));

        // An answer tapped 0.9 s before time is up is judged after the results show: it counts not.
        Menu.idle(57500);
        tap(1, true);
        // This 2.5 s runs past the end of the round and past the judging of the late tap, so the
        // score still reads 2 and both result panels show.
        Menu.idle(2500);
        assertEquals(2, number(R.id.user_score_player1));
        assertEquals(View.VISIBLE, game.findViewById(R.id.finish_panel_player1).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.finish_panel_player2).getVisibility());
        assertEquals(game.getString(R.string.winner), Menu.text(game, R.id.player1_result));
        assertEquals(game.getString(R.string.loser), Menu.text(game, R.id.player2_result));
        assertEquals("2", Menu.text(game, R.id.player1_display_score));
        assertEquals("0", Menu.text(game, R.id.player2_display_score));
        // Player 2 earned no time bonus, so the shown time is the plain one-minute round.
        assertEquals("1min0s", Menu.text(game, R.id.player2_display_time));
        assertEquals("2", Menu.text(game, R.id.player1_display_total));
        // Music has stopped once the results show.
        assertFalse(game.bgMusic.isPlaying());

        // Keeps the finished activity so its media players can be checked after Restart replaces
        // it.
        CoolMathsMultiPlayer old = game;
        game.restartButton.performClick();
        // A double tap on Restart must still leave every player of the old game released.
        game.restartButton.performClick();
        // Idling zero ms runs the tasks already queued, so the restart's work is done before the
        // check.
        Menu.idle(0);
        Menu.assertReleased(old.bgMusic, old.select, old.startTick, old.correctSound, old.correctSound1,
                old.incorrectSound, old.incorrectSound1, old.slowdownStart, old.slowdownStop);
    }

    @Test
    public void leavingDuringCountdownOrTimeBonusHoldsClocksUntilPlay() {
        // launch rather than start, since this test leaves during the countdown.
        launch(R.id.game_time_1min, true);
        Menu.idle(1000);
        // Leaving 1 s into the countdown: after 5 s away the timer still reads 0, so the round
        // clock has not started.
        controller.pause();
        Menu.idle(5000);
        assertEquals(0, number(R.id.timer_player1));
        controller.resume();
        // After return, a 3.2 s wait brings the full 60 s onto the timer.
        Menu.idle(3200);
        assertEquals(60, number(R.id.timer_player1));

        // Nine right answers by player 2, each judged during its 2 s wait; the tenth, tapped next,
        // is the one that adds time.
        for (int i = 1; i < 10; i++) {
            tap(2, true);
            Menu.idle(2000);
        }
        int before = number(R.id.timer_player2);
        tap(2, true);
        // Leaving right after the tenth tap: the 5 s bonus lands while away but the clock does not
        // run, so 5 s later the timer reads before + 5.
        controller.pause();
        Menu.idle(5000);
        assertEquals(before + 5, number(R.id.timer_player2));
        controller.resume();
        // On return the game waits for Play; one second after Play the timer has dropped by one,
        // to before + 4.
        game.play_button.performClick();
        Menu.idle(1000);
        assertEquals(before + 4, number(R.id.timer_player2));
    }

    @Test
    public void pauseStopsBothTimersAndPlayResumesThem() {
        start(R.id.game_time_1min, true);
        Menu.idle(2000);
        game.pause_button.performClick();
        assertEquals(View.VISIBLE, game.play_button.getVisibility());
        int first = number(R.id.timer_player1);
        int second = number(R.id.timer_player2);
        // Five seconds paused leave both timers unchanged.
        Menu.idle(5000);
        assertEquals(first, number(R.id.timer_player1));
        assertEquals(second, number(R.id.timer_player2));

        game.play_button.performClick();
        // Play hides the pause panel at once, before any idling.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.pause_game_panel1).getVisibility());
        Menu.idle(1000);
        // One second after Play each half has lost exactly one second.
        assertEquals(first - 1, number(R.id.timer_player1));
        assertEquals(second - 1, number(R.id.timer_player2));
    }

    @Test
    public void musicPlaysFromCountdownEndAndPausesWithGame() {
        start(R.id.game_time_1min, true);
        // Music plays as soon as start's wait has passed the countdown, stops on Pause and comes
        // back on Play.
        assertTrue(game.bgMusic.isPlaying());
        game.pause_button.performClick();
        assertFalse(game.bgMusic.isPlaying());
        game.play_button.performClick();
        assertTrue(game.bgMusic.isPlaying());

        // A second round with music set OFF in the menu never starts it; start has replaced game,
        // so the check reads the new activity.
        start(R.id.game_time_1min, false);
        assertFalse(game.bgMusic.isPlaying());
    }

    /** Seven right answers in a row by player 1; the button shows only with a charge. */
    private void streak() {
        // Each tap is judged during its 2 s wait before the next question is read.
        for (int i = 0; i < 7; i++) {
            tap(1, true);
            Menu.idle(2000);
        }
        boolean charged = number(R.id.freeze_count_player1) > 0;
        assertEquals(charged, game.freeze_player1.getVisibility() == View.VISIBLE);
    }

    @Test
    public void freezeChargeFreezesOpponentForTenSeconds() {
        // Four-minute round, so the repeated streaks below never outrun the clock.
        start(R.id.game_time_4min, true);
        // Streaks repeat until a charge appears, since a streak need not grant one; the assertion
        // fails the test after 15 streaks rather than loop forever.
        for (int streak = 0; number(R.id.freeze_count_player1) == 0; streak++) {
            assertTrue(streak < 15);
            streak();
        }
        assertEquals(1, number(R.id.freeze_count_player1));

        // Records every text the opponent's freeze counter shows, so its countdown can be checked
        // afterwards.
        List<String> shown = new ArrayList<>();
        ((TextView) game.findViewById(R.id.player2_freeze_counter)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            public void afterTextChanged(Editable text) {
                shown.add(text.toString());
            }
        });
        // Right after the freeze a right tap by player 2 is not judged: isCheckingPlayer2 stays
        // false and the question is unchanged.
        game.freeze_player1.performClick();
        String question = Menu.text(game, R.id.question_player2);
        tap(2, true);
        assertFalse(game.isCheckingPlayer2);
        assertEquals(question, Menu.text(game, R.id.question_player2));
        // Using the charge spends it and hides the button.
        assertEquals(0, number(R.id.freeze_count_player1));
        assertEquals(View.INVISIBLE, game.freeze_player1.getVisibility());

        Menu.idle(9000);
        // Nine seconds in, player 2 is still frozen.
        assertTrue(game.isPlayer2Frozen);
        // The freeze runs out during a pause: player 2 stays blocked until Play.
        game.pause_button.performClick();
        Menu.idle(1500);
        // By now the counter has shown 10 down to 1, one value per second of the freeze.
        assertEquals(Arrays.asList("10", "9", "8", "7", "6", "5", "4", "3", "2", "1"), shown.subList(0, 10));
        // The freeze has run out but the game is paused, so the tap is still not judged.
        tap(2, true);
        assertFalse(game.isCheckingPlayer2);
        game.play_button.performClick();
        // After Play the right tap counts: player 2's score moves from 0 to 2.
        tap(2, true);
        Menu.idle(2000);
        assertEquals(2, number(R.id.user_score_player2));

        // The draw after a charge never grants one: the button stays hidden.
        streak();
        // The streak after the spent charge leaves the button hidden, which streak() has matched
        // against a count of zero.
        assertEquals(View.INVISIBLE, game.freeze_player1.getVisibility());
    }

    @Test
    public void streaksScoreInCyclesAndTenthAddsTime() {
        start(R.id.game_time_1min, true);
        // Scores after each of nine right answers; the steps are 2, 2, 4, 2, 2, 6, 2, 2, 4, so
        // every third answer earns more.
        for (int score : new int[] {2, 4, 8, 10, 12, 18, 20, 22, 26}) {
            tap(2, true);
            Menu.idle(2000);
            assertEquals(score, number(R.id.user_score_player2));
        }
        // The tenth right answer adds time: the timer rises and getGameTime(2) reports the
        // one-minute round plus 5 s.
        int before = number(R.id.timer_player2);
        tap(2, true);
        Menu.idle(2000);
        assertTrue(number(R.id.timer_player2) > before);
        assertEquals("1min5s", game.getGameTime(2));
    }

    @Test
    public void eachOperationAsksAnswerableQuestionsOnBothHalves() {
        start(R.id.game_time_1min, true);
        // Fifty questions per operation on each half, each checked for its sign, a positive whole
        // value, and four distinct choices that include the value.
        for (String operation : new String[] {"+", "-", "x", "÷"}) {
            for (int i = 0; i < 50; i++) {
                // Calls the question builders directly, with no tap in between.
                game.createQuesesPlayer1(operation);
                game.createQuesesPlayer2(operation);
                Menu.checkQuestion(operation, game.currentQEquationPlayer1, choices(1));
                Menu.checkQuestion(operation, game.currentQEquationPlayer2, choices(2));
            }
        }
    }
}

/*
 * Drives the one-player game under Robolectric from the menu via Menu.launch, always with the
 * one-minute time option. It checks scoring and the end-of-round results, the back-button stop
 * panel with resume, restart and exit, music, time bonuses and the freeze, the rating, and
 * question building. Answers are radio buttons picked by solving the shown question, and answer()
 * then waits 2 s for judging and returns the shown score. Each launch and each Restart leaves a
 * new activity behind controller.
 */
package com.prirovio.coolmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoolMathsSinglePlayerTest {

    private ActivityController<CoolMathsSinglePlayer> controller;
    private CoolMathsSinglePlayer game;

    @Before
    public void host() {
        Menu.setUpHost();
    }

    /**
     * Waits 3.2 s after launch so the start countdown is over and the clock runs.
     */
    private void start(int operation, boolean music) {
        launch(operation, music);
        Menu.idle(3200);
    }

    /**
     * operation is the view id of an operation option, not a sign.
     */
    private void launch(int operation, boolean music) {
        controller = Menu.launch(CoolMathsSinglePlayer.class, R.id.game_time_1min, R.id.single_mod_label,
                operation, music);
        game = controller.get();
    }

    private RadioButton[] answers() {
        return new RadioButton[] {game.answer1, game.answer2, game.answer3, game.answer4};
    }

    /** Taps the right or a wrong choice and waits for the next question. */
    private int answer(boolean right) {
        pick(right);
        Menu.idle(2000);
        return Integer.parseInt(Menu.text(game, R.id.user_score));
    }

    private void pick(boolean right) {
        // "12 ÷ 4" gives "3"; with right false the first radio not showing that value is clicked.
        String value = "" + Menu.solve(Menu.text(game, R.id.question));
        for (RadioButton choice : answers()) {
            if (choice.getText().toString().equals(value) == right) {
                choice.performClick();
                return;
            }
        }
        // Fails the test when no radio fits, for example a right pick when no choice shows the
        // value.
        throw new AssertionError("no such choice");
    }

    private int timer() {
        return Integer.parseInt(Menu.text(game, R.id.timer));
    }

    @Test
    public void roundScoresAndEndsWithResults() {
        start(R.id.increase_label, true);
        // After the countdown the counter reads 0, a question shows and answers are enabled.
        assertEquals("0", Menu.text(game, R.id.start_counter));
        assertFalse(Menu.text(game, R.id.question).isEmpty());
        assertTrue(game.answer1.isEnabled());

        // A right answer scores 2 and a wrong one brings it to 0; the second wrong answer still
        // reads 0.
        assertEquals(2, answer(true));
        assertEquals(0, answer(false));
        assertEquals(0, answer(false));

        // An answer picked 0.9 s before time is up is judged after the results show: it counts not.
        Menu.idle(53500);
        // The late pick leaves the score at 0, answers turn disabled and the results panel shows.
        assertEquals(0, answer(true));
        assertFalse(game.answer1.isEnabled());
        assertEquals(View.VISIBLE, game.findViewById(R.id.finish_panel).getVisibility());
        assertEquals("0", Menu.text(game, R.id.display_user_score));
        assertEquals("1m0s", Menu.text(game, R.id.display_user_time));
        // Four picks were made in all, and the total reads 4.
        assertEquals("4", Menu.text(game, R.id.display_user_total));
        // A score of 0 rates as the bad level.
        assertEquals(game.getString(R.string.BadLevel), Menu.text(game, R.id.averrage_level));
    }

    @Test
    public void backPausesResumeCarriesOnThenRestartAndExit() {
        start(R.id.decrese_label, true);
        assertEquals(2, answer(true));
        // Three more seconds so the clock has run before back.
        Menu.idle(3000);
        // Back shows the stop panel and holds the timer: 5 s later it reads the same.
        game.onBackPressed();
        assertEquals(View.VISIBLE, game.findViewById(R.id.stop_panel).getVisibility());
        int shown = timer();
        Menu.idle(5000);
        assertEquals(shown, timer());

        game.resume_game.performClick();
        // Resume tapped twice: the panel hides and, 1 s later, the timer is one lower.
        game.resume_game.performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.stop_panel).getVisibility());
        Menu.idle(1000);
        assertEquals(shown - 1, timer());

        // Left while an answer is judged, back, Restart: the old round's sounds stay released.
        pick(true);
        // The activity is paused and resumed while the pick is still being judged, then Restart is
        // tapped.
        controller.pause();
        controller.resume();
        CoolMathsSinglePlayer old = game;
        game.restart_game.performClick();
        Menu.idle(2000);
        // Restart leaves the controller holding a different activity, and every media player of
        // the old one must be released.
        assertNotSame(game, controller.get());
        Menu.assertReleased(old.bgMusic, old.select, old.startTick, old.correctSound, old.incorrectSound,
                old.slowdownStart, old.slowdownStop);
        // From here game is the new activity, whose score starts at 0.
        game = controller.get();
        assertEquals("0", Menu.text(game, R.id.user_score));
        Menu.idle(1200);

        game.onBackPressed();
        // Exit from the stop panel opens MainActivity and finishes the game.
        game.exit_game.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void musicPlaysFromCountdownEndAndPausesWithGame() {
        start(R.id.increase_label, true);
        assertTrue(game.bgMusic.isPlaying());
        // Back pauses the music along with the game.
        game.onBackPressed();
        assertFalse(game.bgMusic.isPlaying());

        // A fresh round with music set OFF never plays it.
        start(R.id.increase_label, false);
        assertFalse(game.bgMusic.isPlaying());
    }

    @Test
    public void streaksScoreInCyclesAddTimeAndFreeze() {
        start(R.id.multiply_label, true);
        // Score after each of the first seven right answers: steps of 2, 2, 4, 2, 2, 6, 2, so the
        // third and sixth earn more.
        int[] expected = {2, 4, 8, 10, 12, 18, 20};
        for (int score : expected) {
            assertEquals(score, answer(true));
        }
        answer(true);
        answer(true);
        int before = timer();
        // The tenth right answer raises the timer and sets extraGameTime to 5.
        answer(true);
        assertTrue(timer() > before);
        assertEquals(5, game.extraGameTime);

        // Answers 11 to 16; after the sixteenth the freeze is on.
        for (int i = 11; i <= 16; i++) {
            answer(true);
        }
        assertTrue(game.isFreezing);
        // Timer value as the freeze begins; it holds still while frozen.
        int frozen = timer();
        // The 20th right answer comes during the freeze: its 5 s wait until the freeze ends.
        for (int i = 17; i <= 20; i++) {
            answer(true);
        }
        // 1.5 s later the freeze still holds and the timer shows the 20th answer's 5 s: frozen +
        // 5.
        Menu.idle(1500);
        assertTrue(game.isFreezing);
        assertEquals(frozen + 5, timer());
        // Another 1.5 s ends the freeze and the clock runs again, one second down to frozen + 4.
        Menu.idle(1500);
        assertFalse(game.isFreezing);
        assertEquals(frozen + 4, timer());
        // extraGameTime has grown from 5 to 20 over answers 11 to 20.
        assertEquals(20, game.extraGameTime);
    }

    @Test
    public void leavingDuringCountdownStartsItAgainOnReturn() {
        // launch rather than start, since this test leaves during the countdown.
        launch(R.id.increase_label, true);
        Menu.idle(1000);
        controller.pause();
        Menu.idle(5000);
        // After 5 s away the timer still reads 0: the round clock has not started.
        assertEquals(0, timer());

        controller.resume();
        // Idle 0 runs queued work: the countdown restarts from 3 instead of going on from where it
        // was left.
        Menu.idle(0);
        assertEquals("3", Menu.text(game, R.id.start_counter));
        Menu.idle(3200);
        assertEquals(60, timer());
        game.onBackPressed();
        Menu.idle(2000);
        // Back right after the countdown holds the timer at 60 for 2 s.
        assertEquals(60, timer());
    }

    @Test
    public void leavingMidAnswerOrFreezeWindUpHoldsClockUntilResumed() {
        start(R.id.increase_label, true);
        // Nine right answers; the tenth pick, made next, adds time.
        for (int i = 1; i <= 9; i++) {
            answer(true);
        }
        int before = timer();
        pick(true);
        // Leaving while the tenth pick is judged: the 5 s bonus lands but the clock does not run,
        // so 5 s later the timer reads before + 5.
        controller.pause();
        Menu.idle(5000);
        assertEquals(before + 5, timer());
        controller.resume();
        // Back on return resumes the held game: one second later the timer is before + 4.
        game.onBackPressed();
        Menu.idle(1000);
        assertEquals(before + 4, timer());

        for (int i = 11; i <= 15; i++) {
            answer(true);
        }
        // Leaving after the fifteenth answer: after 5 s away the freeze counter still shows 10.
        controller.pause();
        Menu.idle(5000);
        assertEquals("10", Menu.text(game, R.id.freeze_timer));
        int frozen = timer();

        controller.resume();
        game.onBackPressed();
        // Back resumes; 9 s on the freeze still holds the timer at frozen, and 1.5 s later the
        // freeze has ended.
        Menu.idle(9000);
        assertTrue(game.isFreezing);
        assertEquals(frozen, timer());
        Menu.idle(1500);
        assertFalse(game.isFreezing);
    }

    @Test
    public void ratingFollowsScoreAndMistakes() {
        start(R.id.increase_label, true);
        // Each case holds the score text, the mistake count and the expected rating: score 10 with
        // 3 mistakes is fantastic, with 4 good; 40 with 6 is good, with 7 bad; 9 is bad even with
        // none.
        String[][] cases = {{"9", "0", "bad"}, {"10", "3", "fantastic"}, {"10", "4", "good"},
                {"40", "6", "good"}, {"40", "7", "bad"}};
        for (String[] c : cases) {
            // Sets the fields directly rather than playing answers; element 1 of
            // getAverrageLevel's result is the rating word.
            game.userScore.setText(c[0]);
            game.incorrectQueses = Integer.parseInt(c[1]);
            assertEquals(c[2], game.getAverrageLevel()[1]);
        }
    }

    @Test
    public void eachOperationAsksAnswerableQuestions() {
        start(R.id.increase_label, true);
        for (String operation : new String[] {"+", "-", "x", "÷"}) {
            for (int i = 0; i < 50; i++) {
                // Calls the question builder directly, with no pick in between.
                game.createQueses(operation);
                Menu.checkQuestion(operation, game.currentQEquation, answers());
            }
        }
    }
}

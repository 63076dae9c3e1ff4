package com.prirovio.coolmaths;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;

/** Test helper: starts games the way a player does, from the menu. */
final class Menu {

    /**
     * No instances; static helpers only.
     */
    private Menu() {
    }

    /**
     * Media for the host's stand-in player: each sound lasts ten minutes, longer than any test,
     * since the host replays a looping sound by doubling its pending events at each turn. And
     * animations off, as a device's developer option sets them: the host's frame clock would
     * otherwise run on through a whole animation before the game's timers get their turn.
     */
    static void setUpHost() {
        // 600000 ms is the ten minutes. The 0 is the preparation delay, so preparing completes
        // with no wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ValueAnimator.setDurationScale(0);
    }

    static MainActivity open() {
        // setup runs create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Play, the given options, Start: returns the Intent that the menu sent. */
    static Intent startGame(MainActivity menu, int time, int mode, int operation) {
        // Play opens the overlay that holds the options, so it must be clicked first.
        menu.findViewById(R.id.play_game).performClick();
        menu.findViewById(time).performClick();
        menu.findViewById(mode).performClick();
        menu.findViewById(operation).performClick();
        menu.findViewById(R.id.start_the_game2).performClick();
        // Takes the Intent off the shadow's queue, so a second call returns the next one, or null.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Starts the game activity from the menu's Intent, optionally with music turned OFF first. */
    static <T extends Activity> ActivityController<T> launch(Class<T> game, int time, int mode, int operation, boolean music) {
        MainActivity menu = open();
        // Music is turned OFF in the menu before Start, so the Intent carries bgMusic false.
        if (!music) {
            menu.findViewById(R.id.settings_button).performClick();
            menu.findViewById(R.id.music).performClick();
            menu.findViewById(R.id.close_settings).performClick();
        }
        Intent intent = startGame(menu, time, mode, operation);
        // The game is created, started and resumed. Its countdown begins, and callers idle to move
        // past it.
        return Robolectric.buildActivity(game, intent).setup();
    }

    /** Each player released, as a destroyed game leaves them. */
    static void assertReleased(MediaPlayer... players) {
        for (MediaPlayer player : players) {
            // END is the state a released MediaPlayer enters.
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    static void idle(long millis) {
        // Advances the looper clock by millis and runs every task due by then. 0 runs only the
        // tasks due now.
        ShadowLooper.idleMainLooper(millis, MILLISECONDS);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value of a shown question such as "12 ÷ 4". */
    static int solve(String question) {
        // Expects three parts separated by single spaces, with the operator in the middle. A zero
        // divisor throws ArithmeticException.
        String[] part = question.split(" ");
        int a = Integer.parseInt(part[0]);
        int b = Integer.parseInt(part[2]);
        switch (part[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "x": return a * b;
            // Any operator other than +, - and x is taken as division, which truncates: "7 ÷ 2"
            // gives 3.
            default: return a / b;
        }
    }

    /** A question of the operation whose four distinct choices hold its positive, whole value. */
    static void checkQuestion(String operation, String question, TextView... choices) {
        String[] part = question.split(" ");
        assertEquals(operation, part[1]);
        if (operation.equals("÷")) {
            // Division must come out whole: "12 ÷ 4" passes, "13 ÷ 4" fails.
            assertEquals(0, Integer.parseInt(part[0]) % Integer.parseInt(part[2]));
        }
        int value = solve(question);
        assertTrue(value > 0);
        Set<String> shown = new HashSet<>();
        for (TextView choice : choices) {
            shown.add(choice.getText().toString());
        }
        // Equal texts collapse in the set, so a size of 4 means four distinct choices.
        assertEquals(4, shown.size());
        assertTrue(shown.contains("" + value));
    }
}

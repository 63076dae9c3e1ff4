/*
 * Checks the menu activity under Robolectric: how Play and the option radios start a game and
 * which extras the Intent carries, back closing the play overlay, the two-tap Exit, and the
 * settings that switch music and sound effects off. Menu.open builds a fresh MainActivity for each
 * test. The last test swaps the menu's private exit ad by reflection so that it is never loaded.
 */
package com.prirovio.coolmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void host() {
        Menu.setUpHost();
    }

    @Test
    public void startsTwoPlayerGameWithChosenOptions() {
        MainActivity menu = Menu.open();
        // Menu music plays as soon as the menu is set up.
        assertTrue(menu.bg_music.isPlaying());

        Intent intent = Menu.startGame(menu, R.id.game_time_2min, R.id.multi_mod_label, R.id.multiply_label);

        assertEquals(CoolMathsMultiPlayer.class.getName(), intent.getComponent().getClassName());
        // The time extra holds minutes, 2 for the two-minute option, and the operation extra holds
        // its sign, "x".
        assertEquals(2, intent.getIntExtra("gameTime", 0));
        assertEquals("x", intent.getStringExtra("gameOperation"));
        assertTrue(intent.getBooleanExtra("bgMusic", false));
        assertTrue(intent.getBooleanExtra("SoundEffects", false));
        // Starting a game finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backClosesPlayOverlayAndExitShowsAdFirst() {
        MainActivity menu = Menu.open();
        menu.findViewById(R.id.play_game).performClick();
        // Play opens its overlay and disables Exit behind it.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.play_tap).getVisibility());
        assertFalse(menu.findViewById(R.id.exit_button).isEnabled());

        // Back closes the overlay and stays in the menu.
        menu.onBackPressed();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.play_tap).getVisibility());
        assertTrue(menu.findViewById(R.id.exit_button).isEnabled());
        assertFalse(menu.isFinishing());

        // The first Exit tap does not finish the menu; the second one does.
        menu.findViewById(R.id.exit_button).performClick();
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.exit_button).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void settingsTurnMusicAndSoundEffectsOff() {
        MainActivity menu = Menu.open();
        menu.findViewById(R.id.settings_button).performClick();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.settings_tap).getVisibility());
        // The settings overlay disables Play behind it.
        assertFalse(menu.findViewById(R.id.play_game).isEnabled());

        // One tap on each toggle switches it OFF and stops the music.
        menu.findViewById(R.id.music).performClick();
        menu.findViewById(R.id.soundeffect).performClick();
        assertEquals("OFF", Menu.text(menu, R.id.music_statue));
        assertEquals("OFF", Menu.text(menu, R.id.soundeffect_statue));
        assertFalse(menu.bg_music.isPlaying());

        // Music goes back ON and plays, then OFF again, so the game below starts with it off.
        menu.findViewById(R.id.music).performClick();
        assertTrue(menu.bg_music.isPlaying());
        menu.findViewById(R.id.music).performClick();

        menu.findViewById(R.id.close_settings).performClick();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.settings_tap).getVisibility());
        assertTrue(menu.findViewById(R.id.play_game).isEnabled());

        Intent intent = Menu.startGame(menu, R.id.game_time_1min, R.id.single_mod_label, R.id.increase_label);
        assertEquals(CoolMathsSinglePlayer.class.getName(), intent.getComponent().getClassName());
        // Both extras default to true here, so these checks pass only if the menu sent false.
        assertFalse(intent.getBooleanExtra("bgMusic", true));
        assertFalse(intent.getBooleanExtra("SoundEffects", true));
    }

    /** An exit ad that failed to load, as offline: a fresh ad that was never loaded. */
    private static MainActivity menuWithoutExitAd() throws Exception {
        MainActivity menu = Menu.open();
        // Replaces the private exit ad with a new one on which loadAd was never called, so
        // isLoaded is false.
        Field ad = MainActivity.class.getDeclaredField("ex_interstitialAd");
        ad.setAccessible(true);
        ad.set(menu, new InterstitialAd(menu));
        return menu;
    }

    @Test
    public void exitAndBackLeaveWhenExitAdFailedToLoad() throws Exception {
        MainActivity menu = menuWithoutExitAd();
        // With no loaded ad, a single Exit tap finishes the menu, and so does back.
        menu.findViewById(R.id.exit_button).performClick();
        assertTrue(menu.isFinishing());

        menu = menuWithoutExitAd();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }
}

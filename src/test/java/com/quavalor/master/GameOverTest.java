/*
 * Covers what a crash into a wall does, and the share flow of the score menu. A crash must play
 * the crash sound, mute the music, store the score under both score and best, and fill the score
 * table. The first two crashes make no resolver call and the third asks for one interstitial,
 * which holds because startGame resets Game.adCounter to zero. Sharing must show the share card
 * first and hand a screenshot path to the resolver only after a delay.
 */
package com.quavalor.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.files.FileHandle;
import com.quavalor.master.entities.ScoreMenu;
import com.quavalor.master.handlers.Sounds;
import com.quavalor.master.states.Play;

import org.junit.Test;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;

public class GameOverTest extends GameTest {

    @Test
    public void aCrashSavesTheScoreShowsTheBestAndAsksForAnAdEveryThirdPlay() throws Exception {
        Preferences prefs = app.getPreferences("prefs");
        Sound music = sound("sounds/back1.mp3");
        startRun();
        frames(30);
        Play run = play();
        dragOntoWall();
        verify(Sounds.crash).play();
        verify(music).setVolume(0, 0);
        String best = new DecimalFormat("#").format(run.score);
        assertEquals(best, prefs.getString("score"));
        assertEquals(best, prefs.getString("best"));
        // On a first crash the run's score is also the best, so the table reads the banner, then
        // the score and the best, both equal.
        assertEquals(Arrays.asList("NEW BEST!!", best, best), labels());

        startRun();
        assertTrue(play().player.start);
        verify(music, times(2)).setVolume(0, 1);
        dragOntoWall();
        // The second run crashes right after it starts, so its score label reads "0", there is no
        // banner, and the first run's best stays.
        assertEquals(Arrays.asList("0", best), labels());
        assertEquals(best, prefs.getString("best"));
        // calls is the resolver's record, so an empty list means no ad on the second crash.
        assertTrue(calls.isEmpty());

        startRun();
        dragOntoWall();
        assertEquals(Collections.singletonList("interstitial"), calls);
    }

    @Test
    public void sharingTheScoreShowsTheCardThenSharesAScreenshot() throws Exception {
        startRun();
        dragOntoWall();
        ScoreMenu menu = (ScoreMenu) processors().first();
        // The score menu's first button is the one that shares.
        click(buttons().first());
        assertTrue(menu.shareMenu.show);
        frames(1);
        // One frame after the press the share card is up, but nothing has reached the resolver
        // yet.
        assertTrue(calls.isEmpty());

        // Waiting half a second and then running the posted runnables on this thread lets the
        // delayed share go through.
        Thread.sleep(500);
        app.executeRunnables();
        assertFalse(menu.shareMenu.show);
        assertEquals(1, calls.size());
        // The recorded call is "shareImage " followed by the absolute path, so cutting off that
        // prefix leaves the screenshot file.
        File file = new File(calls.get(0).substring("shareImage ".length()));
        Pixmap shot = new Pixmap(new FileHandle(file));
        // The PNG has the 480x800 size of the back buffer that MockGraphics reports.
        assertEquals(480, shot.getWidth());
        assertEquals(800, shot.getHeight());
        shot.dispose();
        file.delete();
    }
}

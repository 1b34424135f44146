/*
 * Checks what the BACK key does on each of three screens, and what disposing the game leaves
 * behind, driving Game through the headless harness of GameTest. On the start menu BACK must call
 * the overridden exit. During a run it must end the run with a new Play under a score menu. On the
 * score menu it must bring back a shown main menu.
 */
package com.quavalor.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.quavalor.master.entities.Menu;
import com.quavalor.master.entities.ScoreMenu;
import com.quavalor.master.handlers.Assets;
import com.quavalor.master.handlers.Sounds;
import com.quavalor.master.states.Play;

import org.junit.Test;

import java.text.DecimalFormat;

public class BackKeyAndExitTest extends GameTest {

    @Test
    public void backQuitsTheMenuEndsARunAndTurnsTheScoreMenuIntoANewMenu() throws Exception {
        input().keyDown(Keys.BACK);
        assertTrue(exited);

        startRun();
        Play run = play();
        // A different Play object on top of the stack is how the end of a run shows up.
        input().keyDown(Keys.BACK);
        assertNotSame(run, play());
        assertTrue(processors().first() instanceof ScoreMenu);

        run = play();
        input().keyDown(Keys.BACK);
        assertNotSame(run, play());
        assertTrue(((Menu) processors().first()).show);
    }

    @Test
    public void disposeSavesTheScoreAndFreesTheAssets() throws Exception {
        startRun();
        frames(20);
        // The score is formatted with no decimals, as the stored preference is expected to read;
        // under DecimalFormat's default rounding 11.6 would give "12".
        String score = new DecimalFormat("#").format(play().score);
        game.dispose();
        // Setting game to null keeps stopGame from disposing it a second time.
        game = null;
        assertEquals(score, app.getPreferences("prefs").getString("score"));
        // Zero loaded assets means dispose unloaded everything from the shared static manager.
        assertEquals(0, Assets.manager.getLoadedAssets());
        verify(Sounds.crash, atLeastOnce()).dispose();
    }
}

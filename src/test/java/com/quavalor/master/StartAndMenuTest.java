/*
 * Checks the state right after loading: every asset loaded, the font and all the named atlas
 * regions present, and the main menu shown with a single label. Then checks that the menu's share
 * and rate buttons reach the resolver, and that its play button hands the input over to the
 * player.
 */
package com.quavalor.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quavalor.master.entities.Menu;
import com.quavalor.master.entities.Player;
import com.quavalor.master.handlers.Assets;

import org.junit.Test;

import java.util.Arrays;

public class StartAndMenuTest extends GameTest {

    @Test
    public void loadingEndsInPlayWithTheMainMenuAndEveryAsset() throws Exception {
        assertEquals(1, Assets.manager.getProgress(), 0);
        // 32 files and the atlas's page image
        assertEquals(33, Assets.manager.getLoadedAssets());
        assertTrue(Game.fontLoaded);
        for (String region : new String[] {"playButton", "playButton_press", "shareButton", "shareButton_press",
                "rateButton", "rateButton_press", "restartButton", "restartButton_press", "circle", "glow-circle",
                "logo", "green", "yellow", "blue", "red", "shield", "ghost"})
            assertNotNull(region, Game.textureAtlas.findRegion(region));
        // The first processor is the main menu, and it is shown.
        assertTrue(((Menu) processors().first()).show);
        assertEquals(1, labels().size());
    }

    @Test
    public void theMenuButtonsShareRateAndPlay() throws Exception {
        Menu menu = (Menu) processors().first();
        // Button 1 shares and button 2 rates, so calls records them in that order.
        click(buttons().get(1));
        click(buttons().get(2));
        assertEquals(Arrays.asList("shareApp", "rateApp"), calls);

        click(buttons().get(0));
        // The press sets Game.playGame and the next frame clears it, hides the menu, and leaves
        // the player as the only input processor.
        assertTrue(Game.playGame);
        frames(1);
        assertFalse(Game.playGame);
        assertFalse(menu.show);
        assertTrue(processors().first() instanceof Player);
        assertEquals(1, processors().size);
    }
}

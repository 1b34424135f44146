/*
 * Loads maps 10, 11 and 12 on top of the first, then picks each feed by moving the ball onto it.
 * Each pick checks the feed's effect on the player or the music, that its sound played, and that
 * the feed left mapBuilder.feeds. Picks come in pairs where the second undoes the first, and the
 * ghost comes last because it is held for 180 frames until it wears off.
 */
package com.quavalor.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.quavalor.master.entities.Player;
import com.quavalor.master.handlers.Sounds;
import com.quavalor.master.states.Play;

import org.junit.Test;

public class PowerUpTest extends GameTest {

    @Test
    public void eachFeedDoesWhatItSaysPlaysItsSoundAndIsRemoved() throws Exception {
        startRun();
        Play run = play();
        Player player = run.player;
        // e10 holds fast and slow, e11 big and small, e12 shield and ghost; e1 holds white.
        run.loadMap(10);
        run.loadMap(11);
        run.loadMap(12);

        // fast raises the velocity to 6 and the music pitch to 1.05, and the music sound gets that
        // pitch; slow brings them back to 5 and 1.
        pick("fast");
        assertEquals(6, player.velocity, 0);
        assertEquals(1.05f, run.backMusic.pitch, 0.0001f);
        verify(sound("sounds/back1.mp3"), atLeastOnce()).setPitch(0, run.backMusic.pitch);
        verify(Sounds.faster).play();
        pick("slow");
        assertEquals(5, player.velocity, 0);
        assertEquals(1, run.backMusic.pitch, 0.0001f);
        verify(Sounds.slow).play();

        // big sets the radius to 20, and small sets it back to 15.
        pick("big");
        assertEquals(20, player.radius, 0);
        verify(Sounds.bigger).play();
        pick("small");
        assertEquals(15, player.radius, 0);
        verify(Sounds.small).play();

        pick("shield");
        assertTrue(player.shieldActive);
        verify(Sounds.shield).play();

        float score = run.score;
        pick("white");
        // The white feed adds 20, plus 0.5 for each of the two frames that pick renders.
        assertEquals(score + 20 + 2 * 0.5f, run.score, 0.01f);
        verify(Sounds.white).play();

        Vector2 spot = pick("ghost");
        assertTrue(player.ghostActive);
        assertTrue(player.body.getFixtureList().first().isSensor());
        verify(Sounds.ghost).play();
        // 180 frames at 1/60 s is 3 s; putting the ball back on the ghost feed's spot each frame
        // holds it in place, and afterwards both the flag and the sensor fixture must be back off.
        for (int i = 0; i < 180; i++) {
            moveBallTo(spot);
            frames(1);
        }
        assertFalse(player.ghostActive);
        assertFalse(player.body.getFixtureList().first().isSensor());
    }

    private Vector2 pick(String type) throws Exception {
        Body feed = tagged(play().mapBuilder.feeds, type);
        // getPosition returns the body's own vector, so a copy is kept as the spot.
        Vector2 at = feed.getPosition().cpy();
        moveBallTo(at);
        frames(2);
        // contains with identity true compares references, so only that very body counts.
        assertFalse(type + " is removed", play().mapBuilder.feeds.contains(feed, true));
        return at;
    }
}

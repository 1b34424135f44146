/*
 * Follows one run from its start, checking the climb speed, the score per frame, the sideways
 * drag, the camera following the ball, and music that starts after about a second. It then checks
 * how maps stack up each time the ball reaches an enter sensor. The checks cover the map count,
 * how many wall bodies are kept and where, their smoothed vertex count, the camera's top bound,
 * and that at most ten sensors remain.
 */
package com.quavalor.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.utils.Array;
import com.quavalor.master.entities.Player;
import com.quavalor.master.handlers.BoundedCamera;
import com.quavalor.master.handlers.MapBuilder;
import com.quavalor.master.handlers.Variables;

import org.junit.Test;

public class RunAndMapsTest extends GameTest {

    @Test
    public void aTouchStartsTheClimbADragSteersTheCameraFollowsAndTheMusicStarts() throws Exception {
        startRun();
        Player player = play().player;
        assertTrue(player.start);
        Vector2 from = player.body.getPosition().cpy();
        frames(10);
        // 5 m/s less a step of gravity, for 10 frames of 1/60 s; the score adds 5/10 a frame
        assertEquals(from.y + 10 * (5 - 10 / 60f) / 60, player.body.getPosition().y, 0.001f);
        // 5.5 is 11 frames at 0.5 each: the frame startRun renders after its touch plus these ten.
        assertEquals(5.5f, play().score, 0.01f);

        input().touchDragged(290, 700, 0);
        // A 50 px drag from x 240 moves the body at once, before any frame, by 50 px converted to
        // metres through Variables.PPM.
        assertEquals(from.x + 50 / Variables.PPM, player.body.getPosition().x, 0.001f);

        BoundedCamera cam = game.getCamera();
        // At the start the camera sits at half of the 480x800 screen.
        assertEquals(240, cam.position.x, 0.01f);
        assertEquals(400, cam.position.y, 0.01f);
        // After the ball moves to 7 m up and one frame passes, the camera's y must equal the
        // ball's y in pixels.
        moveBallTo(new Vector2(2.5f, 7));
        frames(1);
        assertEquals(player.body.getPosition().y * Variables.PPM, cam.position.y, 0.01f);

        Sound music = sound("sounds/back1.mp3");
        // The music must not loop right away; after 1.1 s, once the posted runnables run, it loops
        // exactly once with (1, 1, 1).
        verify(music, never()).loop(anyFloat(), anyFloat(), anyFloat());
        Thread.sleep(1100);
        app.executeRunnables();
        verify(music).loop(1, 1, 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEnterSensorStacksTheNextMapAndTheOldWallsAreTrimmed() throws Exception {
        startRun();
        MapBuilder maps = play().mapBuilder;
        assertEquals(1, maps.mapCount);
        moveBallTo(tagged(maps.sensors, "enter").getPosition());
        frames(2);
        assertEquals(2, maps.mapCount);
        // Two maps give four wall bodies, two per map.
        assertEquals(4, maps.lines.size);
        // Each wall's 6 points come out of the smoothing as 12, closed into a loop by the first.
        assertEquals(13, ((ChainShape) maps.lines.peek().getFixtureList().first().getShape()).getVertexCount());
        BoundedCamera cam = game.getCamera();
        cam.setPosition(240, 1e6f);
        // A huge y is clamped to the top bound less half the 800 px view, and the top is two maps
        // of 20 rows of 32 px, scaled by Game.mapScale.
        assertEquals(2 * 20 * 32 * Game.mapScale - 400, cam.position.y, 0.01f);

        for (int i = 0; i < 10; i++) {
            moveBallTo(tagged(maps.sensors, "enter").getPosition());
            frames(2);
        }
        // Ten more enter sensors on top of the two maps make twelve.
        assertEquals(12, maps.mapCount);
        // Only the walls of the four newest maps stay, each map's lowest point at -10 px.
        assertEquals(8, maps.lines.size);
        for (Body line : maps.lines)
            for (Vector2 p : (Array<Vector2>) line.getUserData())
                assertTrue(p.y > (8 * 20 * 32 - 11) * Game.mapScale);

        // Past ten sensors the oldest go, however many maps came in one frame.
        Array<Body> old = new Array<Body>(maps.sensors);
        for (int i = 0; i < 5; i++)
            play().loadMap(8);
        frames(1);
        assertEquals(10, maps.sensors.size);
        for (Body sensor : old)
            assertFalse(maps.sensors.contains(sensor, true));
    }
}

/*
 * Checks which collisions end a run and which power-ups carry the ball through. Hitting a wall by
 * a drag, a hard drag to the screen's edge, or climbing into a rock must replace the Play and show
 * the score menu. A shield on a rock, or a ghost against a wall, must keep the same Play. The last
 * test loads maps 8 and 9 and checks that map 8's rfall sensor turns only that map's rock into a
 * falling dynamic body.
 */
package com.quavalor.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.quavalor.master.entities.ScoreMenu;
import com.quavalor.master.handlers.Sounds;
import com.quavalor.master.states.Play;

import org.junit.Test;

public class HazardTest extends GameTest {

    @Test
    public void aWallOrARockEndsTheRun() throws Exception {
        startRun();
        Play run = play();
        dragOntoWall();
        assertNotSame(run, play());
        assertTrue(processors().first() instanceof ScoreMenu);

        // A hard drag past the wall meets the wall's closing edge at the screen's side.
        startRun();
        run = play();
        // A screen x of 8 is 232 px left of the centre, well past the 140 that dragOntoWall uses.
        dragTo(8);
        assertNotSame(run, play());

        startRun();
        run = play();
        // Map 9 is stacked onto the run so that tagged finds its rock as the newest one.
        run.loadMap(9);
        moveBallUnder(tagged(run.mapBuilder.rocks, "rock"));
        // Two frames, because contacts of a moved body appear only from the second step on.
        frames(2);
        assertNotSame(run, play());
        assertTrue(processors().first() instanceof ScoreMenu);
    }

    @Test
    public void aShieldKeepsTheRunGoingOnARock() throws Exception {
        startRun();
        Play run = play();
        run.loadMap(9);
        run.player.shield();
        moveBallUnder(tagged(run.mapBuilder.rocks, "rock"));
        frames(2);
        // The same Play object on top means the run went on.
        assertSame(run, play());
    }

    @Test
    public void aGhostPassesThroughAWall() throws Exception {
        startRun();
        Play run = play();
        run.player.ghost();
        dragOntoWall();
        assertSame(run, play());
    }

    @Test
    public void anRfallSensorDropsTheRockOfItsOwnMap() throws Exception {
        startRun();
        Play run = play();
        run.loadMap(8);
        Body fall = tagged(run.mapBuilder.sensors, "rfall");
        Body rock = tagged(run.mapBuilder.rocks, "rock");
        // Map 9 is loaded only after map 8's bodies are picked, so its rock, found as the newest,
        // is the one that must stay static.
        run.loadMap(9);
        Body other = tagged(run.mapBuilder.rocks, "rock");
        // The rock's height before the drop, for the later check.
        float top = rock.getPosition().y;

        moveBallTo(fall.getPosition());
        frames(2);
        verify(Sounds.breaks).play();
        // Dropping the rock replaces its fixture's tag with Game.dynamicRock.
        assertEquals(rock.getFixtureList().first().getUserData(), Game.dynamicRock);
        assertEquals(BodyType.DynamicBody, rock.getType());
        assertEquals(BodyType.StaticBody, other.getType());
        // Ten more frames of gravity must carry the rock below its starting height.
        frames(10);
        assertTrue(rock.getPosition().y < top);
    }

    /** Puts the ball half its radius into the rock's lowest corner, as when it climbs into it. */
    private static void moveBallUnder(Body rock) throws Exception {
        PolygonShape shape = (PolygonShape) rock.getFixtureList().first().getShape();
        // The search starts at Float.MAX_VALUE, so the first vertex always replaces it; on a tie,
        // the first lowest vertex found is kept.
        Vector2 lowest = new Vector2(0, Float.MAX_VALUE);
        Vector2 vertex = new Vector2();
        for (int i = 0; i < shape.getVertexCount(); i++) {
            shape.getVertex(i, vertex);
            if (vertex.y < lowest.y)
                lowest.set(vertex);
        }
        // The ball's radius in metres, read from its first fixture's shape.
        float radius = play().player.body.getFixtureList().first().getShape().getRadius();
        // The vertices are local to the rock, so adding its position gives world metres before the
        // ball is lowered by half a radius; the rock's angle is not applied.
        moveBallTo(lowest.add(rock.getPosition()).sub(0, radius / 2));
    }
}

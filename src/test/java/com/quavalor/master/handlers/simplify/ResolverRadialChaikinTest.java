/*
 * Unit tests of ResolverRadialChaikin on small polylines, checking where corners are cut, which
 * points the tolerance drops, and that no output point is one of the input vectors.
 */
package com.quavalor.master.handlers.simplify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class ResolverRadialChaikinTest {

    /**
     * The input is built from x, y pairs; an odd count of numbers makes the last pair read past
     * the end and throw.
     */
    private Array<Vector2> resolve(float tolerance, float... xy) {
        Array<Vector2> in = new Array<Vector2>();
        for (int i = 0; i < xy.length; i += 2)
            in.add(new Vector2(xy[i], xy[i + 1]));
        Array<Vector2> out = new Array<Vector2>();
        // A leftover point in out makes the size checks fail unless resolve clears it first.
        out.add(new Vector2(-1, -1));
        ResolverRadialChaikin resolver = new ResolverRadialChaikin();
        resolver.simplifyTolerance = tolerance;
        resolver.resolve(in, out);
        // An identity check over every pair: each output point must be a new vector.
        for (int i = 0; i < out.size; i++)
            for (Vector2 p : in)
                assertNotSame(p, out.get(i));
        return out;
    }

    @Test
    public void cornersAreCutAtAQuarterOfEachSegmentAndTheEndsKept() {
        // No point is dropped at tolerance 5, so two segments give 1 + 2 × 2 + 1 = 6 points; the
        // segment from (100,0) to (100,40), for example, gives (100,10) and (100,30).
        Array<Vector2> out = resolve(5, 0, 0, 100, 0, 100, 40);
        assertEquals(6, out.size);
        assertEquals(new Vector2(0, 0), out.get(0));
        assertEquals(new Vector2(25, 0), out.get(1));
        assertEquals(new Vector2(75, 0), out.get(2));
        assertEquals(new Vector2(100, 10), out.get(3));
        assertEquals(new Vector2(100, 30), out.get(4));
        assertEquals(new Vector2(100, 40), out.get(5));
    }

    @Test
    public void pointsCloserThanTheToleranceAreDroppedWithoutRepeats() {
        // (2,0) and (3,0) are within 5 of the kept (0,0); the last point (52,0) replaces (50,0).
        Array<Vector2> out = resolve(5, 0, 0, 2, 0, 3, 0, 50, 0, 52, 0);
        // The kept points are (0,0) and (52,0), so the one segment gives 13 and 39 at its
        // quarters, plus both ends: 4 points.
        assertEquals(4, out.size);
        assertEquals(new Vector2(13, 0), out.get(1));
        assertEquals(new Vector2(39, 0), out.get(2));
        assertEquals(new Vector2(52, 0), out.get(3));
        // No two consecutive points may be equal.
        for (int i = 1; i < out.size; i++)
            assertNotEquals(out.get(i - 1), out.get(i));
    }
}

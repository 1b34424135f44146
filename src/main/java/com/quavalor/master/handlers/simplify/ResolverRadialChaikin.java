package com.quavalor.master.handlers.simplify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Radial-distance simplification followed by one pass of Chaikin corner cutting. The ends of the
 * line are kept, and every output point is a new vector.
 */
public class ResolverRadialChaikin implements SwipeResolver {

    /**
     * Points closer than this to the last kept point are dropped.
     */
    public float simplifyTolerance;

    private Array<Vector2> kept = new Array<Vector2>(Vector2.class);

    @Override
    public void resolve(Array<Vector2> points, Array<Vector2> resolved) {
        resolved.clear();
        kept.clear();
        kept.add(points.first());
        for (int i = 1; i < points.size; i++) {
            Vector2 p = points.get(i);
            if (p.dst(kept.peek()) >= simplifyTolerance) {
                kept.add(p);
            } else if (i == points.size - 1 && kept.size > 1) {
                // The last point stands in for the kept point it is too close to.
                kept.set(kept.size - 1, p);
            }
        }

        // Each segment a-b gives the points at one quarter and three quarters of its length.
        resolved.add(new Vector2(kept.first()));
        for (int i = 0; i < kept.size - 1; i++) {
            Vector2 a = kept.get(i);
            Vector2 b = kept.get(i + 1);
            resolved.add(new Vector2(a).lerp(b, 0.25f));
            resolved.add(new Vector2(a).lerp(b, 0.75f));
        }
        if (kept.size > 1)
            resolved.add(new Vector2(kept.peek()));
    }
}

/*
 * Contract for turning a list of 2D points into a caller-supplied output list.
 */
package com.quavalor.master.handlers.simplify;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public interface SwipeResolver {
        void resolve (Array<Vector2> points, Array<Vector2> resolved);
    }

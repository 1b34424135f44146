package com.quavalor.master.handlers;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * A camera whose view never leaves the rectangle set by setBounds. The caller runs update().
 */
public class BoundedCamera extends OrthographicCamera {

    private float xmin, xmax, ymin, ymax;

    public void setBounds(float xmin, float xmax, float ymin, float ymax) {
        this.xmin = xmin;
        this.xmax = xmax;
        this.ymin = ymin;
        this.ymax = ymax;
    }

    /**
     * Centres the view on x, y, then pushes it back inside the bounds. For example, with a
     * 480x800 view and bounds 0..480, 0..1600, (100, 1500) becomes (240, 1200).
     */
    public void setPosition(float x, float y) {
        position.x = Math.max(xmin + viewportWidth / 2, Math.min(x, xmax - viewportWidth / 2));
        position.y = Math.max(ymin + viewportHeight / 2, Math.min(y, ymax - viewportHeight / 2));
    }
}

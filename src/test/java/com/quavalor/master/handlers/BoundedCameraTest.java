/*
 * Unit tests of BoundedCamera.setPosition with a 480x800 view inside bounds of 0..480 by 0..1600,
 * needing no running application.
 */
package com.quavalor.master.handlers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoundedCameraTest {

    private BoundedCamera camera() {
        BoundedCamera cam = new BoundedCamera();
        cam.viewportWidth = 480;
        cam.viewportHeight = 800;
        cam.setBounds(0, 480, 0, 1600);
        return cam;
    }

    @Test
    public void theViewStaysInsideTheBounds() {
        BoundedCamera cam = camera();
        // Bounds as wide as the view pin x at 240 from either side, and y 1500 is clamped to 1600
        // - 400 = 1200.
        cam.setPosition(100, 1500);
        assertEquals(240, cam.position.x, 0.001f);
        assertEquals(1200, cam.position.y, 0.001f);

        // Below the bounds, y is raised to 0 + 400.
        cam.setPosition(-50, -300);
        assertEquals(240, cam.position.x, 0.001f);
        assertEquals(400, cam.position.y, 0.001f);
    }

    @Test
    public void aPointWellInsideIsFollowedExactly() {
        BoundedCamera cam = camera();
        // Bounds of 0..1000 let x range over 240..760, so 500 is kept; y 700 lies inside
        // 400..1200.
        cam.setBounds(0, 1000, 0, 1600);
        cam.setPosition(500, 700);
        assertEquals(500, cam.position.x, 0.001f);
        assertEquals(700, cam.position.y, 0.001f);
    }
}

/*
 * Shared physics constants: PPM is the pixels per Box2D metre, taken as a fifth of Game.V_WIDTH,
 * and the short values are collision category bits for fixture filters.
 */
package com.quavalor.master.handlers;

import com.quavalor.master.Game;

public class Variables {

    public static float PPM = Game.V_WIDTH/5;
    // lines category
    public static final short BIT_LINES = 2;
    // primary player category
    public static final short BIT_PLAYER = 4;
    // rest categories
    public static final short BIT_FEEDS = 8;
    public static final short BIT_ROCKS = 8;
    public static final short BIT_SENSORS = 8;
}

/*
 * Holds the game's sound effects in static fields that any code can reach. initalize fetches nine
 * sounds from Assets.manager and must run after that manager has loaded them, because its get
 * fails for an asset that is not loaded. dispose frees the same nine, so it needs initalize to
 * have filled the fields first.
 */
package com.quavalor.master.handlers;

import com.badlogic.gdx.audio.Sound;

public class Sounds {

    public static Sound bigger,crash,slow,small,ghost,
            shield,faster,breaks,white;

    public static void initalize() {
        bigger = Assets.manager.get("sounds/bigger.ogg", Sound.class);
        faster = Assets.manager.get("sounds/faster.ogg", Sound.class);
        crash = Assets.manager.get("sounds/crash.mp3", Sound.class);
        breaks = Assets.manager.get("sounds/break.mp3", Sound.class);
        ghost = Assets.manager.get("sounds/ghost.mp3", Sound.class);
        small = Assets.manager.get("sounds/small.mp3", Sound.class);
        slow = Assets.manager.get("sounds/slow.mp3", Sound.class);
        white = Assets.manager.get("sounds/white.mp3", Sound.class);
        shield = Assets.manager.get("sounds/shield.mp3", Sound.class);
    }


    public static void dispose() {
        bigger.dispose();
        faster.dispose();
        crash.dispose();
        breaks.dispose();
        ghost.dispose();
        small.dispose();
        slow.dispose();
        white.dispose();
        shield.dispose();
    }
}

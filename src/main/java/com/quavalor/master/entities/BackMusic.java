/*
 * Wraps one Sound played as a loop, keeping the id of the playing instance so pitch and volume
 * changes reach it.
 */
package com.quavalor.master.entities;

import com.badlogic.gdx.audio.Sound;

public class BackMusic {
    private Sound music;

    public float pitch = 1f;
    private boolean isPlay = false;
    private long id;

    public BackMusic(Sound s){
        music = s;
    }

    /**
     * The isPlay guard stops repeated calls from starting extra loops; the returned id is what
     * setPitch and setVolume target.
     */
    public void play(){
        if (!isPlay) {
            id = music.loop(1, pitch, 1);
            isPlay = true;
        }
    }
    public void dispose(){
        music.dispose();
    }
    public void setPitch(){
        music.setPitch(id, pitch);
    }

    public void stop(){
        music.stop(id);
        music.stop();

    }
    public void setVolume(float volume) {
        music.setVolume(id, volume);

    }

    public void pause() {
        music.pause();
    }
}

package com.quavalor.master.states;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.quavalor.master.handlers.BoundedCamera;
import com.quavalor.master.handlers.GameStateManager;

/**
 * Base of every screen. The batch and both cameras are shared, taken from the Game that owns the
 * state manager.
 */
public abstract class GameState {

    protected GameStateManager gsm;
    protected SpriteBatch sb;
    protected BoundedCamera cam;
    protected OrthographicCamera hudCam;

    protected GameState(GameStateManager gsm) {
        this.gsm = gsm;
        sb = gsm.game().getSpriteBatch();
        cam = gsm.game().getCamera();
        hudCam = gsm.game().getHUDCamera();
    }

    public abstract void handleInput();

    public abstract void update(float dt);

    public abstract void render();

    public abstract void dispose();

    public abstract void resize(int width, int height);
}

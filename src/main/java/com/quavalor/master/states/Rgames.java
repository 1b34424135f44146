/*
 * Loading screen: while the asset manager loads, it shows a logo and a progress bar, and once
 * loading completes it initialises the game and pushes the play state.
 */
package com.quavalor.master.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.quavalor.master.Game;
import com.quavalor.master.handlers.Assets;
import com.quavalor.master.handlers.GameStateManager;

public class Rgames extends GameState {

    private SpriteBatch sb;
    private Texture logo;
    private Texture bar;

    public Rgames(GameStateManager gsm) {
        super(gsm);

        sb = new SpriteBatch();
        logo = new Texture(Gdx.files.internal("textures/rgames.png"));
        // Black-filled pixmap used as the progress bar, stretched to size when drawn.
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(0,0,0,1);
        pixmap.fillRectangle(0,0,Game.V_WIDTH,50);
        bar = new Texture(pixmap);
        pixmap.dispose();
    }

    @Override
    public void handleInput() {

    }

    @Override
    public void update(float dt) {

        // Each AssetManager.update call loads a little more and returns true once every queued
        // asset is loaded.
        if (Assets.manager.update()) {
            Game.initalize();
            gsm.pushState(GameStateManager.PLAY);
        }
    }

    @Override
    public void render() {

        Gdx.gl.glClearColor(1,190/255f,10/255f,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        // The logo is a square half the viewport width on each side, centred on screen.
        sb.draw(logo,Game.V_WIDTH/2 - Game.V_WIDTH/4,Game.V_HEIGHT/2 - Game.V_WIDTH/4, Game.V_WIDTH/2, Game.V_WIDTH/2);
        // Bar width follows getProgress from 0 up to half the viewport width; at 0.5 it is a
        // quarter of V_WIDTH.
        sb.draw(bar,Game.V_WIDTH/2 - Game.V_WIDTH/4,Game.V_HEIGHT/2 - Game.V_WIDTH/2,Game.V_WIDTH/2*Assets.manager.getProgress(),15);
        sb.end();
    }

    @Override
    public void dispose() {
        sb.dispose();
        logo.dispose();
        bar.dispose();
    }

    @Override
    public void resize(int width, int height) {

    }
}

/*
 * Main menu overlay: a scene2d Stage holding a table with a title, a play button and share and
 * rate buttons, drawn only while show is true. The buttons change nothing directly: play sets
 * Game.playGame, share and rate go through Game.actionResolver. The constructor reads
 * Game.textureAtlas and Game.font30, so Game.initalize and Game.createFonts must already have run.
 * As an InputProcessor it reacts only to the back key.
 */
package com.quavalor.master.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.quavalor.master.Game;

public class Menu implements InputProcessor {
    private Table table;
    public boolean show = false;
    public Texture menuBack;

    public Stage stage;

    public Menu(){
        table = new Table();

        // Makes a 64x64 black texture at 0.7 alpha set to repeat, so it can be tiled over a screen
        // of any size; menuBack is public and is not drawn in this class.
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.7f);
        pixmap.fillRectangle(0, 0, Game.V_WIDTH, Game.V_HEIGHT);
        menuBack = new Texture(pixmap);
        menuBack.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        pixmap.dispose();


        // The stage is not registered for input here, so the buttons respond only once something
        // routes input events to it.
        stage = new Stage();

        // The table fills the middle half of the screen: on an 800-pixel-high screen it starts at
        // y = 200 and is 400 tall.
        table.setBounds(0, Game.V_HEIGHT / 4, Game.V_WIDTH, Game.V_HEIGHT / 2);

        ImageButton.ImageButtonStyle playStyle = new ImageButton.ImageButtonStyle();
        playStyle.imageUp = new Image(Game.textureAtlas.findRegion("playButton")).getDrawable();
        playStyle.imageDown = new Image(Game.textureAtlas.findRegion("playButton_press")).getDrawable();
        ImageButton playButton = new ImageButton(playStyle);

        ImageButton.ImageButtonStyle shareStyle = new ImageButton.ImageButtonStyle();
        shareStyle.imageUp = new Image(Game.textureAtlas.findRegion("shareButton")).getDrawable();
        shareStyle.imageDown = new Image(Game.textureAtlas.findRegion("shareButton_press")).getDrawable();
        ImageButton shareButton = new ImageButton(shareStyle);

        ImageButton.ImageButtonStyle rateStyle = new ImageButton.ImageButtonStyle();
        rateStyle.imageUp = new Image(Game.textureAtlas.findRegion("rateButton")).getDrawable();
        rateStyle.imageDown = new Image(Game.textureAtlas.findRegion("rateButton_press")).getDrawable();
        ImageButton rateButton = new ImageButton(rateStyle);

        // Title and play button each span both columns, so they sit centered above the last row,
        // where share and rate take one column each.
        table.add(createLabel("Drag Master", Game.font30)).colspan(2).pad(10).row();
        table.add(playButton).colspan(2).pad(20).row();
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only raises the flag; the code that polls Game.playGame performs the state
                // change.
                Game.playGame = true;
            }
        });
        table.row();
        table.add(shareButton).pad(10);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.actionResolver.shareApp();
            }
        });
        table.add(rateButton).pad(10);
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.actionResolver.rateApp();
            }
        });

        stage.addActor(table);
    }

    private Label createLabel(String text, BitmapFont font){
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
        return new Label(text, labelStyle);
    }

    /**
     * The batch argument is unused; the stage draws with its own batch and camera.
     */
    public void draw(SpriteBatch sb){
        if (show){
            stage.draw();
        }
    }

    /**
     * Both the stage and the generated backdrop texture are owned by this menu.
     */
    public void dispose(){
        stage.dispose();
        menuBack.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Game calls setCatchBackKey(true), so the system ignores back and this handler ends the
        // app; it still returns false so later processors see the key.
        if (keycode == Input.Keys.BACK){
            System.out.println("hahahaha");
            Gdx.app.exit();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(int amount) {
        return false;
    }
}

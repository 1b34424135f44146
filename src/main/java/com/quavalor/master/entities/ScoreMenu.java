/*
 * Game-over overlay built like the main menu: a Stage with a table showing the last score, the
 * best score, and share, rate and restart buttons, drawn only while show is true. The constructor
 * reads "score" and "best" from Game.prefs as strings; when the score beats the best it saves the
 * new best and adds a headline. Since the labels are filled only there, a new instance is needed
 * to show a later score. Sharing shows a ShareMenu, takes a screenshot after a short delay and
 * passes the file to the action resolver.
 */
package com.quavalor.master.entities;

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
import com.badlogic.gdx.utils.Timer;
import com.quavalor.master.Game;
import com.quavalor.master.handlers.GameStateManager;
import com.quavalor.master.handlers.ScreenshotFactory;

public class ScoreMenu implements InputProcessor {
    private Table table;
    public boolean show = false;
    public Texture menuBack;
    private ScreenshotFactory screenshotFactory;

    public Stage stage;
    public ShareMenu shareMenu;

    public ScoreMenu() {
        table = new Table();

        // Same translucent 64x64 repeating backdrop as the main menu; it is public and not drawn
        // in this class.
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(0, 0, 0, 0.7f);
        pixmap.fillRectangle(0, 0, Game.V_WIDTH, Game.V_HEIGHT);
        menuBack = new Texture(pixmap);
        menuBack.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        pixmap.dispose();
        screenshotFactory = new ScreenshotFactory();

        stage = new Stage();

        // The table fills the middle half of the screen vertically.
        table.setBounds(0, Game.V_HEIGHT / 4, Game.V_WIDTH, Game.V_HEIGHT / 2);

        shareMenu = new ShareMenu();

        ImageButton.ImageButtonStyle playStyle = new ImageButton.ImageButtonStyle();
        playStyle.imageUp = new Image(Game.textureAtlas.findRegion("restartButton")).getDrawable();
        playStyle.imageDown = new Image(Game.textureAtlas.findRegion("restartButton_press")).getDrawable();
        ImageButton playButton = new ImageButton(playStyle);

        ImageButton.ImageButtonStyle shareStyle = new ImageButton.ImageButtonStyle();
        shareStyle.imageUp = new Image(Game.textureAtlas.findRegion("shareButton")).getDrawable();
        shareStyle.imageDown = new Image(Game.textureAtlas.findRegion("shareButton_press")).getDrawable();
        ImageButton shareButton = new ImageButton(shareStyle);

        ImageButton.ImageButtonStyle rateStyle = new ImageButton.ImageButtonStyle();
        rateStyle.imageUp = new Image(Game.textureAtlas.findRegion("rateButton")).getDrawable();
        rateStyle.imageDown = new Image(Game.textureAtlas.findRegion("rateButton_press")).getDrawable();
        ImageButton rateButton = new ImageButton(rateStyle);


        // Both strings are parsed as ints, so a non-numeric value throws NumberFormatException.
        // With best "12" and score "15", best becomes "15" and the headline shows; equal scores
        // leave best as it is.
        if (Integer.parseInt(Game.prefs.getString("best", "0")) < Integer.parseInt(Game.prefs.getString("score", "0"))){
            Game.prefs.putString("best", Game.prefs.getString("score", "0"));
            // flush writes the new best to storage so it survives a restart.
            Game.prefs.flush();
            table.add(createLabel("NEW BEST!!", Game.font50, Color.valueOf("ff0342"))).colspan(2).row();
        }

        table.add(createLabel(Game.prefs.getString("score", "0"), Game.font90, Color.WHITE)).colspan(2).row();
        // If best was never stored because the score was not above 0, the label falls back to
        // showing the score.
        table.add(createLabel(Game.prefs.getString("best", Game.prefs.getString("score", "0")), Game.font20, Color.valueOf("dddddd"))).colspan(2).row();

        table.row();

        // Button sizes scale with mapScale: 120x60 at 1, 180x90 at 1.5.
        table.add(shareButton).width(120*Game.mapScale).height(60*Game.mapScale).pad(7);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The share overlay is switched on first; the 0.4-second delay lets frames render
                // with it on before the capture.
                shareMenu.show = true;

                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        // libGDX Timer runs tasks on the render thread, so the screenshot can read
                        // the frame buffer here; the overlay is then hidden and the file path
                        // handed to the platform.
                        String file = ScreenshotFactory.saveScreenshot();
                        shareMenu.show = false;
                        Game.actionResolver.shareImage(file);
                    }
                },0.4f);
            }
        });
        table.add(rateButton).width(120*Game.mapScale).height(60*Game.mapScale).pad(7);
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.actionResolver.rateApp();
            }
        });

        table.row();

        // Restart spans both columns under share and rate and is wider, 227 pixels at mapScale 1.
        table.add(playButton).width(227*Game.mapScale).height(60*Game.mapScale).pad(10).colspan(2);
        playButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Same flag as the main menu's play button; the code that polls it starts the new
                // game.
                Game.playGame = true;

            }
        });

        stage.addActor(table);
    }

    private Label createLabel(String text, BitmapFont font, Color color) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, color);
        return new Label(text, labelStyle);
    }

    public void draw(SpriteBatch sb){
        if (show){
            stage.draw();
        }
    }

    public void dispose() {
        stage.dispose();
        menuBack.dispose();
        // The nested ShareMenu was created by this menu, so it is freed here too.
        shareMenu.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK){
            // The back key on this screen pushes the PLAY state rather than exiting.
            Game.gsm.pushState(GameStateManager.PLAY);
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

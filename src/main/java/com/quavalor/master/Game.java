/*
 * Holds the app's shared state in static fields (texture atlas, sized fonts, preferences, tween
 * and state managers, background sounds and walls) and drives the frame loop. create reads the
 * screen size, builds the sprite batch, both cameras and the GameStateManager. initalize then
 * pulls textures and sounds out of Assets.manager and makes the font generator, and createFonts
 * needs that generator, so the two must run in that order. Each render advances tweens, then
 * updates and draws the current state; dispose pops the state and frees the sounds, walls, assets
 * and generator.
 */
package com.quavalor.master;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.Array;
import com.quavalor.master.entities.BackMusic;
import com.quavalor.master.entities.Wall;
import com.quavalor.master.handlers.ActionResolver;
import com.quavalor.master.handlers.Assets;
import com.quavalor.master.handlers.BoundedCamera;
import com.quavalor.master.handlers.GameStateManager;
import com.quavalor.master.handlers.Sounds;

public class Game extends ApplicationAdapter {

    /**
     * Set by the constructor; the menus call it for their share and rate actions.
     */
    public static ActionResolver actionResolver;

    public static TextureAtlas textureAtlas;
    public static final String textures_path = "textures/textures.txt";
    public static BitmapFont font20;
    public static BitmapFont font30;
    public static BitmapFont font40;
    public static BitmapFont font50;

    public static BitmapFont font70;
    public static BitmapFont font80;
    public static BitmapFont font90;
    /**
     * Multiplier applied to font sizes and to several physics and layout sizes; at 1 a size of 30
     * stays 30 pixels.
     */
    public static float mapScale = 1f;

    public static String dynamicRock = null;
    public static GlyphLayout glyphLayout = new GlyphLayout();
    /**
     * Set true by the play and restart buttons of both menus; this class only declares it.
     */
    public static boolean playGame = false;

    public static GameStateManager gsm;
    /**
     * False until createFonts finishes and false again after dispose, so readers can tell whether
     * the font fields are filled.
     */
    public static boolean fontLoaded = false;

    public static Preferences prefs;

    private SpriteBatch sb;
    private BoundedCamera cam;
    private OrthographicCamera hudCam;
    public static TweenManager tweenManager;

    /**
     * Taken from the real window size in create, so the world and HUD cameras both span the full
     * screen in pixels.
     */
    public static int V_WIDTH;
    public static int V_HEIGHT;

    public static Array<BackMusic> backMusics = new Array<BackMusic>();
    public static Array<Wall> walls = new Array<Wall>();
    public static int adCounter = 0;
    private static FreeTypeFontGenerator generator;

    /**
     * The platform launcher supplies the resolver before create runs.
     */
    public Game(ActionResolver ar) {
        actionResolver = ar;
    }

    @Override
    public void create() {
        // Reset so a fresh create starts with fonts marked unloaded, matching what dispose leaves
        // behind.
        fontLoaded = false;

        prefs = Gdx.app.getPreferences("prefs");

        V_WIDTH = Gdx.graphics.getWidth();
        V_HEIGHT = Gdx.graphics.getHeight();

        Assets.load();
        tweenManager = new TweenManager();

        Gdx.input.setCatchBackKey(true); // don't quit in android
        // Initializes the spriteBatch and creates the Cameras used

        sb = new SpriteBatch();
        cam = new BoundedCamera();
        cam.setToOrtho(false, V_WIDTH, V_HEIGHT);

        hudCam = new OrthographicCamera();
        hudCam.setToOrtho(false, V_WIDTH, V_HEIGHT);

        // Built last because it receives this Game and can reach the batch and cameras through the
        // getters below.
        gsm = new GameStateManager(this);
    }
    /**
     * Must run after Assets.manager has finished loading the atlas, back1.mp3 and wall.jpg, since
     * AssetManager.get throws for assets that are not loaded yet.
     */
    public static void initalize(){
        generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/OpenSans-CondLight.ttf"));

        textureAtlas = Assets.manager.get(textures_path, TextureAtlas.class);

        Sounds.initalize();

        // Each call appends one entry, so backMusics and walls hold one item per initalize call.
        backMusics.add(new BackMusic(Assets.manager.get("sounds/back1.mp3", Sound.class)));


        walls.add(new Wall(Assets.manager.get("textures/wall.jpg", Texture.class), Color.valueOf("00001f")));
    }
    /**
     * Uses the generator made in initalize; called before it, generator is still null.
     */
    public static void createFonts(){
        font20 = createFont(generator, 20);
        font30 = createFont(generator, 30);
        font40 = createFont(generator, 40);
        font50 = createFont(generator, 50);

        font70 = createFont(generator, 70);
        font80 = createFont(generator, 80);
        font90= createFont(generator, 90);

        fontLoaded = true;
    }
    /**
     * dp is scaled by mapScale and truncated to an int: dp 30 at mapScale 1.5 gives size 45, dp 20
     * at 1.3 gives 26.
     */
    private static BitmapFont createFont(FreeTypeFontGenerator generator, float dp){

        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = (int)(mapScale*dp);

        return generator.generateFont(parameter);
    }
    @Override
    public void render() {
        // Tweens move first, so the state update and render in the same frame see this frame's
        // tweened values.
        tweenManager.update(Gdx.graphics.getDeltaTime());
        gsm.update(Gdx.graphics.getDeltaTime());
        gsm.render();
    }

    @Override
    public void dispose() {
        // The current state is popped before the shared assets it may draw with are freed.
        gsm.popState();

        for (int i=0;i<backMusics.size;i++){
            backMusics.get(i).dispose();
        }
        for (int i=0;i<walls.size;i++){
            walls.get(i).dispose();
        }

        walls.clear();
        backMusics.clear();
        // Frees every asset the manager loaded, including the texture atlas taken in initalize.
        Assets.manager.dispose();
        Sounds.dispose();
        fontLoaded = false;

        generator.dispose();
    }

    /**
     * Return the objects built in create; they are null before create has run.
     */
    public SpriteBatch getSpriteBatch() {
        return sb;
    }

    public BoundedCamera getCamera() {
        return cam;
    }

    public OrthographicCamera getHUDCamera() {
        return hudCam;
    }
}

/*
 * Runs one play session: a Box2D world, a player body and tile maps stacked upward, drawn with a
 * camera that follows the player. The constructor builds everything through createWorld and,
 * depending on the type argument, routes input to the start menu or the score menu. playGame later
 * hands input to the player once Game.playGame is raised. Each frame, update steps physics and
 * render draws the map, player and HUD, appending a further map whenever newMap has been set.
 * gameOver and dispose hand control back to the state manager and release resources.
 */
package com.quavalor.master.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;
import com.quavalor.master.Game;
import com.quavalor.master.entities.BackMusic;
import com.quavalor.master.entities.Menu;
import com.quavalor.master.entities.Player;
import com.quavalor.master.entities.ScoreMenu;
import com.quavalor.master.handlers.Assets;
import com.quavalor.master.handlers.BoundedCamera;
import com.quavalor.master.handlers.ContactHandler;
import com.quavalor.master.handlers.GameStateManager;
import com.quavalor.master.handlers.MapBuilder;
import com.quavalor.master.handlers.Sounds;
import com.quavalor.master.handlers.Variables;

import java.text.DecimalFormat;

public class Play extends GameState {

    private InputMultiplexer inputMultiplexer;
    private ContactHandler contactHandler;

    private TiledMap tileMap;
    private TiledMapRenderer tmRenderer;

    private PolygonSpriteBatch polygonSpriteBatch;

    /**
     * Camera in physics units, its viewport being the screen size divided by Variables.PPM;
     * loadMap keeps its bounds in step with cam's.
     */
    private BoundedCamera b2dCam;
    private Box2DDebugRenderer b2dr;

    private Menu menu;
    private ScoreMenu scoreMenu;

    private World world;

    public Player player;

    public MapBuilder mapBuilder;

    public BackMusic backMusic;

    /**
     * Set from outside this class; render consumes it by appending a randomly chosen map and
     * clearing it.
     */
    public boolean newMap = false;

    /**
     * Grows in render while player.start is true and is saved to preferences, rounded to a whole
     * number, in dispose.
     */
    public float score = 0;

    private GlyphLayout scoreLayout = new GlyphLayout();

    private Texture hudBack;

    /**
     * Selects the overlay opened at the end of createWorld: 0 is the start menu, 1 the score menu,
     * and any other value opens neither.
     */
    private int type;

    public Play(GameStateManager gsm, int type) {
        super(gsm);

        this.type = type;

        // box2d world creation
        world = new World(new Vector2(0,-10), false);

        // Counted once per session; gameOver shows an interstitial only when this count is a
        // multiple of 3.
        Game.adCounter++;


        // Must run after the world exists, since the map builder, the player and the contact
        // listener are all attached to it.
        createWorld();

        // Builds a translucent black 64x64 texture, set to repeat, which render stretches behind
        // the score strip at the top of the HUD.
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(0,0,0,0.23f);
        pixmap.fillRectangle(0,0,Game.V_WIDTH, Game.V_HEIGHT - Game.V_HEIGHT/14);
        hudBack =  new Texture(pixmap);
        hudBack.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        pixmap.dispose();
    }

    public void createWorld(){

        b2dr = new Box2DDebugRenderer();
        b2dCam = new BoundedCamera();
        b2dCam.setToOrtho(false, Game.V_WIDTH/ Variables.PPM,
                Game.V_HEIGHT/Variables.PPM);
        polygonSpriteBatch = new PolygonSpriteBatch();

        mapBuilder = new MapBuilder(world);
        backMusic = Game.backMusics.random();
        backMusic.pitch = 1;

        // Needs mapBuilder to exist, because loadMap reads and increments mapBuilder.mapCount;
        // this first map gets vertical offset 0.
        loadMap(1);

        if (!Game.fontLoaded)
            Game.createFonts();

        player = new Player(world);
        Game.font30.setColor(Color.WHITE);

        menu = new Menu();
        scoreMenu = new ScoreMenu();

        // Installed once as the input processor; the menus and playGame then swap its contents
        // instead of replacing the processor.
        inputMultiplexer = new InputMultiplexer();
        Gdx.input.setInputProcessor(inputMultiplexer);

        contactHandler = new ContactHandler(this);
        world.setContactListener(contactHandler);

        switch (type){
            case 0:
                openMenu();
                break;

            case 1:
                openScoreMenu();
                break;
        }

    }

    private  void openMenu(){
        menu.show = true;
        // Clearing first leaves the menu and its stage as the only input receivers, with the menu
        // offered each event before its stage.
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(menu);
        inputMultiplexer.addProcessor(menu.stage);
    }

    private void openScoreMenu(){
        scoreMenu.show = true;
        inputMultiplexer.clear();
        inputMultiplexer.addProcessor(scoreMenu);
        inputMultiplexer.addProcessor(scoreMenu.stage);
    }

    public void playGame(){

        // Music starts one second after play begins, while the volume that gameOver sets to zero
        // is restored at once.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                backMusic.play();
            }
        }, 1);
        backMusic.setVolume(1);
        menu.show = false;
        scoreMenu.show = false;
        inputMultiplexer.clear();
        // From here only the player receives input, so the menus no longer react to touches.
        inputMultiplexer.addProcessor(player);
    }

    public void gameOver(){
        if (player.shieldActive){
            player.shieldActive = true;
        }
        else if (player.ghostActive){

        }
        else {
            Sounds.crash.play();
            backMusic.setVolume(0.0f);
            if(Game.adCounter % 3 == 0)
                Game.actionResolver.showOrLoadInterstital();
            gsm.scoreState();
        }
    }

    public void loadMap(int mapIndex){
        try {
            // Maps must already be loaded into the asset manager; a failed lookup ends the
            // application.
            tileMap = Assets.manager.get("maps/e" + mapIndex +".tmx", TiledMap.class);
        }catch (Exception e){
            Gdx.app.exit();
        }

        TiledMapTileLayer layer = (TiledMapTileLayer) tileMap.getLayers().get("bg");

        int tileMapWidth = layer.getWidth();
        int tileMapHeight = layer.getHeight();
        int tileSize = (int) layer.getTileWidth();

        // The scale is fixed once so that 11 tiles of the first map span the viewport width;
        // 32-pixel tiles and a 352-wide viewport would give scale 1. Later maps reuse this
        // renderer and scale.
        if (tmRenderer == null) {
            Game.mapScale = (float) Game.V_WIDTH/(tileSize*11);
            tmRenderer = new OrthogonalTiledMapRenderer(tileMap, Game.mapScale);
        }

        // Both cameras may scroll up to the top of the newest map: with 20 tiles of 32 px at scale
        // 1 and two maps already loaded, the top bound is 640 * 3 = 1920 px.
        cam.setBounds(0,tileMapWidth*tileSize*Game.mapScale,0, tileMapHeight*tileSize*Game.mapScale*(mapBuilder.mapCount + 1));
        b2dCam.setBounds(0,tileMapWidth*tileSize*Game.mapScale/ Variables.PPM,
                0, tileMapHeight*tileSize* Game.mapScale*(mapBuilder.mapCount + 1) / Variables.PPM);
        // Offset at which the builder places this map, computed before mapCount is incremented:
        // the first map sits at 0, the second one map height above it.
        mapBuilder.height = tileMapHeight*tileSize*Game.mapScale*mapBuilder.mapCount;
        mapBuilder.prepareRegions(tileMap);
        mapBuilder.mapCount++;

    }

    @Override
    public void handleInput() {


    }

    @Override
    public void update(float dt) {

        // Uses 6 velocity and 2 position iterations per step; contact callbacks, and so calls into
        // this state, happen inside this call.
        world.step(dt, 6, 2);

        // Game.playGame is a one-shot flag set elsewhere; clearing it after playGame keeps the
        // music from being rescheduled every frame.
        if (Game.playGame) {
            playGame();
            Game.playGame = false;
        }

    }

    @Override
    public void render() {

        Gdx.gl.glClearColor(mapBuilder.wall.color.r, mapBuilder.wall.color.g,
                mapBuilder.wall.color.b, mapBuilder.wall.color.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        cam.setPosition(player.body.getPosition().x * Variables.PPM, player.body.getPosition().y * Variables.PPM);
        cam.update();

        if (newMap) {
            // Math.random() * 12 lies in [0, 12), so the cast gives 0 to 11 and the index 1 to 12.
            // Loading before drawing lets the new map show in this same frame.
            loadMap((int) (Math.random() * 12) + 1);
            newMap = false;
        }

        // Sprites are drawn before the polygon geometry, so the geometry ends up on top of them.
        sb.setProjectionMatrix(cam.combined);
        sb.begin();

        player.render(sb);

        mapBuilder.render(sb, cam);

        sb.end();

        backMusic.setPitch();

        // drawing the map geometry
        polygonSpriteBatch.setProjectionMatrix(cam.combined);
        polygonSpriteBatch.begin();

        mapBuilder.draw(polygonSpriteBatch);

        polygonSpriteBatch.end();

        // Adds a tenth of the vertical velocity every rendered frame, so 5 m/s adds 0.5 per frame;
        // moving downward lowers the score.
        if (player.start)
            score += player.body.getLinearVelocity().y / 10f;

        // rendering the hud
        sb.setProjectionMatrix(hudCam.combined);
        // Full-screen backdrop behind whichever menu is open, drawn in HUD coordinates.
        if (menu.show || scoreMenu.show){
            sb.begin();
            sb.draw(menu.menuBack, 0,0, Game.V_WIDTH, Game.V_HEIGHT);
            sb.end();
        }

        sb.begin();
        // The strip sits at the top fourteenth of the screen, with its height further multiplied
        // by mapScale.
        sb.draw(hudBack,0,Game.V_HEIGHT - Game.V_HEIGHT/14,Game.V_WIDTH,Game.V_HEIGHT/14*Game.mapScale);
        // The "#" pattern drops the fraction with half-even rounding, so 12.5 shows as 12 and 13.5
        // as 14.
        scoreLayout.setText(Game.font30, new DecimalFormat("#").format(score));
        // Centres the text horizontally and on a line V_HEIGHT/28 below the top, the middle of a
        // strip V_HEIGHT/14 tall; half the text height is added because the font draws downward
        // from the given y.
        Game.font30.draw(sb,scoreLayout,Game.V_WIDTH/2 - scoreLayout.width /2, Game.V_HEIGHT - Game.V_HEIGHT / 28  + scoreLayout.height/2);

        menu.draw(sb);
        scoreMenu.draw(sb);

        sb.end();

        // Drawn in its own pass after the HUD, so the share menu appears above the score and the
        // other menus.
        if (scoreMenu.shareMenu.show){
            sb.setProjectionMatrix(hudCam.combined);
            sb.begin();
            scoreMenu.shareMenu.draw(sb);
            sb.end();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void dispose() {
        // Stored as a rounded string under the "score" key; flush writes the preferences out.
        Game.prefs.putString("score", new DecimalFormat("#").format(score));
        Game.prefs.flush();
        tileMap.dispose();
        polygonSpriteBatch.dispose();
        menu.dispose();
        scoreMenu.dispose();
        mapBuilder.dispose();
        hudBack.dispose();
        b2dr.dispose();
        // Often reached from a contact callback inside world.step, so the world is freed on the
        // next frame, once the step has returned.
        final World disposed = world;
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                disposed.dispose();
            }
        });
        world = null;
        System.gc();
    }
}

/*
 * Starts one headless libGDX application per JVM, with mocked GL, audio and input and fixed
 * graphics. Before each test it builds a fresh Game, renders it until asset loading puts a Play on
 * the state stack, then renders once more. Helpers read the state stack by reflection, walk the
 * current InputMultiplexer's processors and the menu table, and feed touches through the current
 * input processor as a finger would. Preferences are cleared and Game.adCounter is reset before
 * each test, so results do not depend on test order. The application, the exit flag and the input
 * processor are static and shared by every test class.
 */
package com.quavalor.master;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.quavalor.master.entities.Menu;
import com.quavalor.master.handlers.ActionResolver;
import com.quavalor.master.handlers.Assets;
import com.quavalor.master.handlers.GameStateManager;
import com.quavalor.master.states.GameState;
import com.quavalor.master.states.Play;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.mockito.stubbing.Answer;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Runs Game headless as the desktop launcher joins it: GL is a mock, sounds are mocks, the screen
 * is 480x800 and every frame lasts 1/60 s. The ActionResolver records each call in calls.
 */
public abstract class GameTest {

    /**
     * Static, so the single application and the Gdx globals set beside it outlive each test class;
     * startHeadless returns early once it is set.
     */
    protected static HeadlessApplication app;
    /**
     * Set by the overridden exit() instead of stopping the application, and reset before each
     * test.
     */
    protected static boolean exited;
    /**
     * Backs the overridden setInputProcessor and getInputProcessor, so input() returns whatever
     * the game last set.
     */
    private static InputProcessor processor;

    /**
     * Filled by the ActionResolver built in startGame, one string per call, such as "shareImage "
     * followed by a path.
     */
    protected final List<String> calls = new ArrayList<String>();
    protected Game game;

    @BeforeClass
    public static void startHeadless() {
        // Tests are skipped rather than failed on architectures the pattern rejects, such as
        // aarch64.
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("libGDX 1.9.10 has desktop natives for x86 and x86_64 only, not " + arch,
                arch.matches("x86|i386|amd64|x86_64"));
        // An earlier test class has already started the application, and the Gdx globals it set
        // are still in place.
        if (app != null)
            return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative interval keeps the headless loop from rendering, so frames advance only
        // through the tests' own game.render() calls.
        config.renderInterval = -1;
        // Apart from the desktop game's own, which keeps the player's best score.
        config.preferencesDirectory = ".prefs-tests/";
        // The application's own listener does nothing; Game is never registered with it and is
        // driven by hand in startGame and frames.
        app = new HeadlessApplication(new ApplicationAdapter() {}, config) {
            @Override
            public void exit() {
                exited = true;
            }
        };
        // A Mockito GL returns 0 from every call, and libGDX's ShaderProgram treats a 0 handle as
        // a failure, so shader and program creation return 1.
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Reports success for compile and link status queries by writing 1 into slot 0 of the
        // IntBuffer passed as argument 2; any other queried parameter is left unwritten.
        Answer<Void> compiled = inv -> {
            int name = inv.getArgument(1);
            if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
                inv.<IntBuffer>getArgument(2).put(0, 1);
            return null;
        };
        doAnswer(compiled).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(compiled).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Both GL fields point to the same mock.
        Gdx.gl = Gdx.gl20 = gl;
        // A fixed 480x800 screen and a fixed 1/60 s per frame make physics steps and per-frame
        // score gains exact, so tests can compare them with computed values.
        Gdx.graphics = new MockGraphics() {
            public int getWidth() { return 480; }
            public int getHeight() { return 800; }
            public int getBackBufferWidth() { return 480; }
            public int getBackBufferHeight() { return 800; }
            public float getDeltaTime() { return 1 / 60f; }
        };
        Gdx.input = new MockInput() {
            public void setInputProcessor(InputProcessor p) { processor = p; }
            public InputProcessor getInputProcessor() { return processor; }
        };
        Audio audio = mock(Audio.class);
        // Each newSound call returns a fresh mock, so every sound can be verified on its own.
        when(audio.newSound(any())).thenAnswer(inv -> mock(Sound.class));
        Gdx.audio = audio;
    }

    @Before
    public void startGame() throws Exception {
        // Preferences are files under .prefs-tests/; clearing and flushing them starts each test
        // with no stored score or best.
        app.getPreferences("prefs").clear();
        app.getPreferences("prefs").flush();
        // Runs anything the previous test posted, so it cannot fire during this one.
        app.executeRunnables();
        exited = false;
        // The ad counter is static, so without this reset the count of crashes would carry over
        // from earlier tests.
        Game.adCounter = 0;
        game = new Game(new ActionResolver() {
            public void showOrLoadInterstital() { calls.add("interstitial"); }
            public void shareImage(String name) { calls.add("shareImage " + name); }
            public void showToast(CharSequence text) { calls.add("toast " + text); }
            public void rateApp() { calls.add("rateApp"); }
            public void shareApp() { calls.add("shareApp"); }
        });
        game.create();
        // Assets load asynchronously, so the game is rendered every 10 ms until the top state is a
        // Play, and the test fails after 2000 tries.
        for (int i = 0; !(state() instanceof Play); i++) {
            assertTrue("the assets load within 20 s", i < 2000);
            game.render();
            Thread.sleep(10);
        }
        game.render();
    }

    @After
    public void stopGame() {
        // game is null when a test has already disposed it itself.
        if (game != null)
            game.dispose();
    }

    @SuppressWarnings("unchecked")
    protected static GameState state() throws Exception {
        // Reads GameStateManager's private stack by reflection on the static Game.gsm; peek
        // returns the current screen and throws EmptyStackException on an empty stack.
        Field states = GameStateManager.class.getDeclaredField("gameStates");
        states.setAccessible(true);
        return ((Stack<GameState>) states.get(Game.gsm)).peek();
    }

    protected static Play play() throws Exception {
        // Throws ClassCastException when the top state is not a Play.
        return (Play) state();
    }

    protected static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    /** The input processors of the current state, in the order they see events. */
    protected static Array<InputProcessor> processors() {
        // Expects the current processor to be an InputMultiplexer; any other processor makes this
        // cast throw.
        return ((InputMultiplexer) input()).getProcessors();
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++)
            game.render();
    }

    protected static Array<ImageButton> buttons() {
        Array<ImageButton> buttons = new Array<ImageButton>();
        // Collects only the table's ImageButtons, in the table's child order; every other actor is
        // skipped.
        for (Actor a : table().getChildren())
            if (a instanceof ImageButton)
                buttons.add((ImageButton) a);
        return buttons;
    }

    protected static List<String> labels() {
        List<String> labels = new ArrayList<String>();
        for (Actor a : table().getChildren())
            if (a instanceof Label)
                labels.add(((Label) a).getText().toString());
        return labels;
    }

    private static Table table() {
        // Expects the second processor to be a Stage whose first actor is the table.
        return (Table) ((Stage) processors().get(1)).getActors().first();
    }

    /** Presses and releases the actor's centre through the input processors, as a finger does. */
    protected static void click(Actor actor) {
        // The actor's centre in its own coordinates is taken to stage coordinates and then to
        // screen coordinates, where y counts down from the top as touch events expect.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(p);
        // Both events go to the current processor, with pointer 0 and button 0.
        input().touchDown((int) p.x, (int) p.y, 0, 0);
        input().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Presses play (or restart) on the menu shown, then touches so that the ball starts climbing. */
    protected void startRun() {
        Array<ImageButton> buttons = buttons();
        // On the main menu the first button is play; on the score menu the last button is restart.
        click(processors().first() instanceof Menu ? buttons.first() : buttons.peek());
        frames(1);
        // The touch comes between two rendered frames, so the first frame applies the menu press
        // before the touch arrives.
        input().touchDown(240, 700, 0, 0);
        frames(1);
    }

    /** Drags the ball sideways from the corridor's centre onto the left wall. */
    protected void dragOntoWall() {
        // A screen x of 140 is 100 px left of the centre at 240.
        dragTo(140);
    }

    /** Touches the corridor's centre and drags the ball sideways to the given screen x. */
    protected void dragTo(int x) {
        // The touch and the drag share pointer 0, so the drag continues that touch; the two frames
        // let the contact be reported.
        input().touchDown(240, 700, 0, 0);
        input().touchDragged(x, 700, 0);
        frames(2);
    }

    /** Box2D reports the contacts of a moved body from the second step on. */
    protected static void moveBallTo(Vector2 metres) throws Exception {
        // The position is in metres, the world units of the Box2D body, and the angle is set to 0.
        play().player.body.setTransform(metres, 0);
    }

    /** The last body, so the newest map's, whose first fixture's tag starts with the given text. */
    protected static Body tagged(Array<Body> bodies, String tag) {
        Body found = null;
        // String.valueOf turns null user data into "null" instead of throwing, while a body with
        // no fixtures makes first() throw.
        for (Body b : bodies)
            if (String.valueOf(b.getFixtureList().first().getUserData()).startsWith(tag))
                found = b;
        // null when no body's tag matches.
        return found;
    }

    protected static Sound sound(String path) {
        // AssetManager.get throws if the path was never loaded.
        return Assets.manager.get(path, Sound.class);
    }
}

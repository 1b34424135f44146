/*
 * Player ball: a Box2D dynamic circle plus a second body 1.5 times its radius for the shield, both
 * made from the same body and fixture defs. Touch input starts the ball moving and drags it
 * sideways. render, called each frame, pins the shield to the ball, clamps and applies upward
 * speed and radius, runs the ghost timer and draws both sprites. Power-up methods only change
 * radius, velocity or flags and play a sound; render applies the new values on the next frame.
 */
package com.quavalor.master.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.quavalor.master.Game;
import com.quavalor.master.handlers.Sounds;
import com.quavalor.master.handlers.Variables;

public class Player implements InputProcessor{
    /**
     * Radius in pixels before mapScale; divided by PPM for the physics shape and clamped to
     * minRadius in render.
     */
    public float radius = 15f;
    public float minRadius = 10;
    /**
     * Upward linear velocity applied each frame while started; render raises it back to
     * minVelocity when it drops to or below 1.
     */
    public float velocity = 5f;
    private float minVelocity = 1f;
    public boolean start = false;
    public boolean shieldActive = false;
    public boolean ghostActive = false;
    public float ghostTimer = 0f;
    public boolean playerGhost = false;

    private float playerX;
    /**
     * Screen x where the current touch began; playerX is the ball's pixel x at that moment, and
     * touchDragged moves the ball by the drag distance from both.
     */
    private float touchPoint;

    private BodyDef bodyDef = new BodyDef();
    private FixtureDef fixtureDef = new FixtureDef();
    public Body body;
    private Body shieldBody;

    private Sprite circle;
    private Sprite shieldCircle;

    public Player(World world){
        CircleShape shape = new CircleShape();
        // One shape serves both fixtures, so its player radius is set before the first fixture is
        // created.
        shape.setRadius(radius/Variables.PPM * Game.mapScale);

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Centered horizontally, less half the radius; mapScale is applied to the y position but
        // not to x.
        bodyDef.position.x = (Game.V_WIDTH / 2) / Variables.PPM - (radius / 2 / Variables.PPM);
        bodyDef.position.y = Game.V_HEIGHT / 8 / Variables.PPM * Game.mapScale;

        fixtureDef.density = 0.5f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0.5f;
        fixtureDef.filter.categoryBits = Variables.BIT_PLAYER;
        fixtureDef.filter.maskBits = 10;

        fixtureDef.shape = shape;

        bodyDef.fixedRotation = true;
        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData("player");

        // Box2D copies the shape into each fixture, so enlarging it here affects only the shield
        // fixture, and disposing it right after is allowed.
        shape.setRadius(shape.getRadius() * 1.5f);
        // Reusing bodyDef places the shield at the same spot, also dynamic with fixed rotation.
        shieldBody = world.createBody(bodyDef);
        shieldBody.createFixture(fixtureDef).setUserData("shieldBody");
        shape.dispose();

        circle = new Sprite(Game.textureAtlas.findRegion("circle"));
        shieldCircle = new Sprite(Game.textureAtlas.findRegion("glow-circle"));
    }

    public void render(SpriteBatch sb){

        // The two bodies are not joined, so the shield is moved onto the ball every frame.
        shieldBody.setTransform(body.getPosition().x, body.getPosition().y, 0);

        if (start){
            if (velocity <= minVelocity){
                velocity = minVelocity;
                body.setLinearVelocity(0, velocity);
            }

            body.setAwake(true);
            body.setLinearVelocity(0, velocity);
        }
        else {
            // Before the first touch the body is put to sleep so it stays where it was placed.
            body.setAwake(false);
        }

        if (radius < minRadius){
            radius = minRadius;
        }

        // Resizing the fixture's shape each frame is what makes small and big take effect on the
        // physics body.
        body.getFixtureList().first().getShape().setRadius(radius / Variables.PPM * Game.mapScale);
        float currentRadius = body.getFixtureList().first().getShape().getRadius();


        // The batch color is read before ghost tinting so its r, g and b can be reused when alpha
        // goes back to 1.
        Color c = sb.getColor();

        if(ghostActive){
            ghostTimer += Gdx.graphics.getDeltaTime();
            // Ghost lasts about 3 seconds of summed frame time; meanwhile the fixture is a sensor,
            // so it reports contacts without colliding, and the ball draws at 0.3 alpha.
            if (ghostTimer > 3){
                ghostActive = false;
                body.getFixtureList().first().setSensor(false);
            }
            else {
                sb.enableBlending();
                sb.setColor(c.r, c.g, c.b, 0.3f);
                body.getFixtureList().first().setSensor(true);
            }
        }
        else {
            ghostTimer = 0;
        }

        // Body position is the circle's center in world units, so subtracting the radius gives the
        // sprite's lower-left corner; a radius of r units draws a square 2r*PPM pixels wide.
        sb.draw(circle, body.getPosition().x * Variables.PPM - Variables.PPM * currentRadius,
                body.getPosition().y * Variables.PPM - Variables.PPM * currentRadius,
                Variables.PPM * (currentRadius * 2), Variables.PPM * (currentRadius * 2));

        sb.setColor(c.r, c.g, c.b, 1);
        float shieldRadius = currentRadius * 1.5f;
        // currentRadius is already in world units, so the shield radius is set without dividing by
        // PPM.
        shieldBody.getFixtureList().first().getShape().setRadius(shieldRadius);
        if (shieldActive){
            sb.draw(shieldCircle, shieldBody.getPosition().x * Variables.PPM - Variables.PPM * shieldRadius,
                    shieldBody.getPosition().y * Variables.PPM - Variables.PPM * shieldRadius,
                    Variables.PPM * (shieldRadius * 2), Variables.PPM * (shieldRadius * 2));
        }
    }

    /**
     * No clamp here; from 15, two calls give 10, and a third gives 5, which render raises back to
     * minRadius 10.
     */
    public void small(){
        Sounds.small.play();
        radius -= 5;
    }
    public void shield(){
        Sounds.shield.play();
        shieldActive = true;
    }
    public void big(){
        radius += 5;
        Sounds.bigger.play();
    }
    public void fast(){
        velocity += 1f;
        Sounds.faster.play();
    }
    /**
     * Velocity may fall below 1 here; render restores it to minVelocity.
     */
    public void slow(){
        Sounds.slow.play();
        velocity -= 1f;
    }

    /**
     * Resets the timer so a second pickup during ghost restarts the full 3 seconds.
     */
    public void ghost(){
        Sounds.ghost.play();
        ghostActive = true;
        body.getFixtureList().first().setSensor(true);
        ghostTimer = 0;
    }

    public void white(){
        Sounds.white.play();

    }

    @Override
    public boolean keyDown(int keycode) {
        // During play the back key sends the game to the score screen through the state manager.
        if (keycode == Input.Keys.BACK){
            Game.gsm.scoreState();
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
        // The first touch starts the ball moving; each touch records the anchor for dragging.
        start = true;
        touchPoint = screenX;
        playerX = body.getPosition().x * Variables.PPM;

        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        // Keeps y and shifts x by the drag offset: ball at 240 px, touch at 100, drag to 160 gives
        // 300 px, divided by PPM for the body.
        body.setTransform((playerX + (screenX - touchPoint))/Variables.PPM, body.getPosition().y, 0);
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

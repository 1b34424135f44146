/*
 * Reacts to the start of each Box2D contact by comparing the String user data of its two fixtures.
 * Box2D may report either fixture as A, so every rule is written twice with the roles swapped. A
 * touch on "lines" or a "rock" label ends the game through Play, a shield body loses its shield,
 * an "enter" label flags a new map, an "rfall" label picks a rock to drop, and power-up labels
 * change the player and queue the touched body on mapBuilder.removingFeeds.
 */
package com.quavalor.master.handlers;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.quavalor.master.Game;
import com.quavalor.master.states.Play;

public class ContactHandler implements ContactListener
{
    /**
     * Play state whose player, mapBuilder, backMusic and score this listener changes.
     */
    Play play;

    public ContactHandler(Play play)
    {
        this.play=play;
    }

    @Override
    public void beginContact(Contact contact)
    {
        // Any exception, such as a fixture without user data or with non-String data, silently
        // ends the checks for this contact and skips the rules after it.
        try
        {
            Fixture fa = contact.getFixtureA();
            Fixture fb = contact.getFixtureB();

            if (fa == null || fb == null)
                return;

            if (fa.getUserData().equals("lines") && fb.getUserData().equals("player"))
                play.gameOver();

            if (fa.getUserData().equals("player") && fb.getUserData().equals("lines"))
                play.gameOver();

            // A line reaching the shield body only turns the shield off; it does not end the game.
            if (fa.getUserData().equals("lines") && fb.getUserData().equals("shieldBody"))
                play.player.shieldActive=false;

            if (fa.getUserData().equals("shieldBody") && fb.getUserData().equals("lines"))
                play.player.shieldActive=false;

            // contains is a substring test, so any label that includes "enter" matches, not only
            // an exact one.
            if (contains((String) fa.getUserData(), "enter") && fb.getUserData().equals("player"))
            {
                play.newMap = true;
                play.mapBuilder.removeMap();
            }

            if (fa.getUserData().equals("player") && contains((String) fb.getUserData(), "enter"))
            {
                play.newMap = true;
                play.mapBuilder.removeMap();
            }

            // Rock labels are matched by substring too, so "rock-N" bodies end the game, while an
            // "rfall" label does not contain "rock" and does not.
            if (contains((String) fa.getUserData(), "rock") && fb.getUserData().equals("player"))
                play.gameOver();

            if (fa.getUserData().equals("player") && contains((String) fb.getUserData(), "rock"))
                play.gameOver();

            // An "rfall-N" label becomes "rock-N" in Game.dynamicRock, e.g. "rfall-3" splits into
            // {"rfall","3"} giving "rock-3"; a label without "-" throws at parts[1] and the catch
            // below swallows it.
            if (contains((String) fa.getUserData(), "rfall") && fb.getUserData().equals("player"))
            {
                String[] parts = ((String) fa.getUserData()).split("-");

                Game.dynamicRock = "rock-" + parts[1];
                Sounds.breaks.play();
            }

            if (fa.getUserData().equals("player") && contains((String) fb.getUserData(), "rfall"))
            {
                String[] parts = ((String) fb.getUserData()).split("-");

                Game.dynamicRock = "rock-" + parts[1];
                Sounds.breaks.play();
            }

            // Power-up bodies are queued in removingFeeds instead of being destroyed here, because
            // Box2D locks the world during contact callbacks.
            if (fa.getUserData().equals("big") && fb.getUserData().equals("player"))
            {
                play.player.big();
                play.mapBuilder.removingFeeds.add(fa.getBody());
            }

            if (fa.getUserData().equals("player") && fb.getUserData().equals("big"))
            {
                play.player.big();
                play.mapBuilder.removingFeeds.add(fb.getBody());
            }

            if (fa.getUserData().equals("small") && fb.getUserData().equals("player"))
            {
                play.player.small();
                play.mapBuilder.removingFeeds.add(fa.getBody());
            }

            if (fa.getUserData().equals("player") && fb.getUserData().equals("small"))
            {
                play.player.small();
                play.mapBuilder.removingFeeds.add(fb.getBody());
            }

            if (fa.getUserData().equals("shield") && fb.getUserData().equals("player"))
            {
                play.player.shield();
                play.mapBuilder.removingFeeds.add(fa.getBody());
            }

            if (fa.getUserData().equals("player") && fb.getUserData().equals("shield"))
            {
                play.player.shield();
                play.mapBuilder.removingFeeds.add(fb.getBody());
            }

            // Each fast pickup raises the music pitch by 0.05 and each slow one lowers it by 0.05,
            // with no bound applied here; two fast and one slow leave it 0.05 higher.
            if (fa.getUserData().equals("fast") && fb.getUserData().equals("player"))
            {
                play.player.fast();
                play.backMusic.pitch += 0.05f;
                play.mapBuilder.removingFeeds.add(fa.getBody());
            }

            if (fa.getUserData().equals("player") && fb.getUserData().equals("fast"))
            {
                play.player.fast();
                play.backMusic.pitch += 0.05f;
                play.mapBuilder.removingFeeds.add(fb.getBody());
            }

            if (fa.getUserData().equals("slow") && fb.getUserData().equals("player"))
            {
                play.player.slow();
                play.backMusic.pitch -= 0.05f;
                play.mapBuilder.removingFeeds.add(fa.getBody());
            }

            if (fa.getUserData().equals("player") && fb.getUserData().equals("slow"))
            {
                play.player.slow();
                play.backMusic.pitch -= 0.05f;
                play.mapBuilder.removingFeeds.add(fb.getBody());
            }

            if (fa.getUserData().equals("ghost") && fb.getUserData().equals("player"))
            {
                play.player.ghost();
                play.mapBuilder.removingFeeds.add(fa.getBody());
            }

            if (fa.getUserData().equals("player") && fb.getUserData().equals("ghost"))
            {
                play.player.ghost();
                play.mapBuilder.removingFeeds.add(fb.getBody());
            }

            // A white pickup also adds 20 to the score.
            if (fa.getUserData().equals("white") && fb.getUserData().equals("player"))
            {
                play.player.white();
                play.score += 20;
                play.mapBuilder.removingFeeds.add(fa.getBody());
            }

            if (fa.getUserData().equals("player") && fb.getUserData().equals("white"))
            {
                play.player.white();
                play.score += 20;
                play.mapBuilder.removingFeeds.add(fb.getBody());
            }
        }catch(Exception e){}
    }

    /**
     * Plain substring check; a null text throws, and beginContact catches that.
     */
    public boolean contains(String text,String find)
    {
        return text.contains(find);
    }

    /**
     * Contact end and the solver callbacks are left empty, so no effect is undone when a contact
     * ends.
     */
    @Override
    public void endContact(Contact contact) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}

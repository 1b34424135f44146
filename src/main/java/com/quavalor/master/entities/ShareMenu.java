/*
 * Shows a score screen: a repeating dark blue background over the virtual screen, a "My Score"
 * heading, the saved score and the logo scaled by Game.mapScale, all centered horizontally. The
 * constructor builds these, draw() paints them each frame and dispose() frees the background.
 */
package com.quavalor.master.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.quavalor.master.Game;

public class ShareMenu
{
    private Texture back;
    private Sprite logo;

    public boolean show=false;

    public ShareMenu()
    {
        Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
        pixmap.setColor(0f, 0f, 31f / 255f,1f);
        pixmap.fillRectangle(0, 0, Game.V_WIDTH,Game.V_HEIGHT);

        back = new Texture(pixmap);
        back.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        // The pixmap can be disposed once the texture has been created from it.
        pixmap.dispose();

        logo=new Sprite(Game.textureAtlas.findRegion("logo"));
        Image img=new Image(logo);
        img.setWidth(100);
        img.setHeight(100);

        // The color stays set on the shared Game.font40 for every later draw with that font.
        Game.font40.setColor(Color.valueOf("e74c3c"));
    }

    public void draw(SpriteBatch sb)
    {
        sb.draw(back,0,0,Game.V_WIDTH,Game.V_HEIGHT);

        // Each text is measured into glyphLayout just before it is drawn so its width can center
        // it, e.g. a width of 100 with V_WIDTH 480 starts at x 190.
        Game.glyphLayout.setText(Game.font40,"My Score");
        Game.font40.draw(sb,"My Score",Game.V_WIDTH/2-Game.glyphLayout.width/2,Game.V_HEIGHT/1.5f-Game.glyphLayout.height/2);

        Game.glyphLayout.setText(Game.font40,Game.prefs.getString("score","0"));
        Game.font40.draw(sb, Game.prefs.getString("score","0"),Game.V_WIDTH/2-Game.glyphLayout.width/2,Game.V_HEIGHT/2+Game.glyphLayout.height/2);

        sb.draw(logo,Game.V_WIDTH/2-logo.getWidth()*Game.mapScale/2,Game.V_HEIGHT/6-logo.getHeight()*Game.mapScale/2,logo.getWidth()*Game.mapScale,logo.getHeight()*Game.mapScale);
    }

    public void dispose()
    {
        back.dispose();
    }
}

/*
 * Holds a wall texture, switched to repeat wrapping so it can tile, plus a tint color; dispose()
 * frees the texture.
 */
package com.quavalor.master.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class Wall
{
    public Texture texture;
    public Color color;

    public Wall(Texture tex,Color col)
    {
        texture=tex;
        texture.setWrap(Texture.TextureWrap.Repeat,Texture.TextureWrap.Repeat);
        color=col;
    }

    public void dispose()
    {
        texture.dispose();
    }

}

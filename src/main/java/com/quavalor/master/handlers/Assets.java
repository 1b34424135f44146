/*
 * Queues the game's assets on one static AssetManager: two textures, a texture atlas, ten sounds
 * and nineteen Tiled maps. load() only registers the files; they are read as the manager is
 * updated elsewhere, and dispose() releases whatever the manager holds.
 */
package com.quavalor.master.handlers;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

public class Assets
{
	/**
	 * Stays null until load() runs, so dispose() must come after load().
	 */
	public static AssetManager manager=null;

	public static void load()
	{
		manager=new AssetManager();
		manager.load("textures/wall.jpg", Texture.class);
		manager.load("textures/background.png", Texture.class);
		manager.load("textures/textures.txt", TextureAtlas.class);

		// These are loaded whole as Sound objects, not streamed as Music.
		manager.load("sounds/back1.mp3", Sound.class);
		manager.load("sounds/crash.mp3", Sound.class);
		manager.load("sounds/bigger.ogg", Sound.class);
		manager.load("sounds/faster.ogg", Sound.class);
		manager.load("sounds/break.mp3", Sound.class);
		manager.load("sounds/ghost.mp3", Sound.class);
		manager.load("sounds/small.mp3", Sound.class);
		manager.load("sounds/slow.mp3", Sound.class);
		manager.load("sounds/white.mp3", Sound.class);
		manager.load("sounds/shield.mp3", Sound.class);
		// The TMX loader is registered before any map is queued so the manager can load TiledMap
		// files, resolving their paths as internal files.
		manager.setLoader(TiledMap.class, new TmxMapLoader(new InternalFileHandleResolver()));
		manager.load("maps/map1.tmx", TiledMap.class);
		manager.load("maps/map2.tmx", TiledMap.class);
		manager.load("maps/map3.tmx", TiledMap.class);
		manager.load("maps/map4.tmx", TiledMap.class);
		manager.load("maps/map5.tmx", TiledMap.class);
		manager.load("maps/map6.tmx", TiledMap.class);
		manager.load("maps/map7.tmx", TiledMap.class);
		manager.load("maps/e1.tmx", TiledMap.class);
		manager.load("maps/e2.tmx", TiledMap.class);
		manager.load("maps/e3.tmx", TiledMap.class);
		manager.load("maps/e4.tmx", TiledMap.class);
		manager.load("maps/e5.tmx", TiledMap.class);
		manager.load("maps/e6.tmx", TiledMap.class);
		manager.load("maps/e7.tmx", TiledMap.class);
		manager.load("maps/e8.tmx", TiledMap.class);
		manager.load("maps/e9.tmx", TiledMap.class);
		manager.load("maps/e10.tmx", TiledMap.class);
		manager.load("maps/e11.tmx", TiledMap.class);
		manager.load("maps/e12.tmx", TiledMap.class);
	}

	public static void dispose()
	{
		// Disposing the manager unloads and disposes every asset it loaded.
		manager.dispose();
	}
}

package com.quavalor.master.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.quavalor.master.Game;
import com.quavalor.master.handlers.ActionResolver;

/**
 * Desktop start, in a 480x800 window. Its ActionResolver is a stand-in: on a phone the launcher
 * opens the share sheet, the store page and an ad network, none of which exists on the desktop,
 * so each call here only writes one log line and no ad is shown.
 */
public class DesktopLauncher implements ActionResolver {

    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new Game(new DesktopLauncher()), config);
    }

    @Override
    public void showOrLoadInterstital() {
        Gdx.app.log("ActionResolver", "interstitial asked; no ad on the desktop");
    }

    @Override
    public void shareImage(String name) {
        Gdx.app.log("ActionResolver", "share image " + name);
    }

    @Override
    public void showToast(CharSequence text) {
        Gdx.app.log("ActionResolver", "toast " + text);
    }

    @Override
    public void rateApp() {
        Gdx.app.log("ActionResolver", "rate app");
    }

    @Override
    public void shareApp() {
        Gdx.app.log("ActionResolver", "share app");
    }
}

package com.quavalor.master.handlers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Writes the current frame to a PNG file for sharing.
 */
public class ScreenshotFactory {

    /**
     * Reads the whole back buffer, made opaque and flipped to image order, into
     * screenshot.png in external storage, and returns that file's absolute path.
     */
    public static String saveScreenshot() {
        int w = Gdx.graphics.getBackBufferWidth();
        int h = Gdx.graphics.getBackBufferHeight();
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
        for (int i = 3; i < pixels.length; i += 4) {
            pixels[i] = (byte) 255;
        }
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        FileHandle file = Gdx.files.external("screenshot.png");
        PixmapIO.writePNG(file, pixmap);
        pixmap.dispose();
        return file.file().getAbsolutePath();
    }
}

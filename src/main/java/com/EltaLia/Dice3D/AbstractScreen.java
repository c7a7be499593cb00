/*
 * Base for the game's screens: each owns a scene2d stage on a fixed 720 x 1280 layout, clears
 * colour and depth in render, keeps the stage viewport matched to the window, and must answer the
 * shake and stopShake calls that Dice3D makes every frame before rendering.
 */
package com.EltaLia.Dice3D;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public abstract class AbstractScreen implements Screen {

    protected final Dice3D game;
    protected final Stage stage;

    public AbstractScreen(Dice3D game) {
        this.game = game;
        // The same 720 x 1280 portrait layout on every window, stretched like the 3D camera.
        stage = new Stage(new StretchViewport(720, 1280));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the layout's origin stays at the window's
        // bottom-left corner.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    public abstract void shake(float x, float y);

    public abstract void stopShake();
}

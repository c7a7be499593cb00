/*
 * Owns the asset manager and the model batch that screens share, and feeds the current screen the
 * accelerometer each frame. create initialises Bullet, registers the FreeType loaders that
 * loadFont relies on, builds the batch and opens RollScreen. render turns the reading into shake
 * or stopShake on the screen before drawing it. dispose releases the screen, the batch and every
 * loaded asset.
 */
package com.EltaLia.Dice3D;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.shaders.CustomShaderProvider;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class Dice3D extends Game {

    // A reading of this magnitude, well above gravity's 9.8 m/s², counts as a shake.
    private static final float SHAKE_ACCELERATION = 15f;

    private AssetManager assetManager;
    private ModelBatch modelBatch;

    @Override
    public void create() {
        // Bullet must be initialised before any Bullet object is created, so this runs before the
        // first screen exists.
        Bullet.init();
        assetManager = new AssetManager();
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
        modelBatch = new ModelBatch(new CustomShaderProvider());
        setScreen(new RollScreen(this));
    }

    @Override
    public void render() {
        float x = Gdx.input.getAccelerometerX();
        float y = Gdx.input.getAccelerometerY();
        // For the reading (20, -20, 9.8) the length is about 29.9, so the screen shakes; resting
        // at (0, 0, 9.8) gives 9.8 and stops it. Every screen must extend AbstractScreen or the
        // cast fails.
        if (Vector3.len(x, y, Gdx.input.getAccelerometerZ()) > SHAKE_ACCELERATION)
            ((AbstractScreen) getScreen()).shake(x, y);
        else
            ((AbstractScreen) getScreen()).stopShake();
        super.render();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Game.dispose only hides the screen, so the screen is disposed here, before the batch and
        // assets it may use.
        getScreen().dispose();
        modelBatch.dispose();
        // The skin disposes the font that RollScreen adds to it, so the manager must not do it again.
        assetManager.get("Skin/uiskin.json", Skin.class).remove("arial", BitmapFont.class);
        assetManager.dispose();
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public ModelBatch getModelBatch() {
        return modelBatch;
    }

    public void loadFont(String name, String fontFile, int size) {
        FreetypeFontLoader.FreeTypeFontLoaderParameter parameter = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        parameter.fontFileName = fontFile;
        parameter.fontParameters.size = size;
        // This only queues the font: name is its asset key and must end in .ttf for the FreeType
        // loader to be chosen, and the font exists once the manager finishes loading.
        assetManager.load(name, BitmapFont.class, parameter);
    }
}

/*
 * Supplies shaders that are all built from one shared CustomShader config, and every constructor
 * ends in the config constructor. The base provider calls createShader for each renderable that
 * none of its existing shaders can render.
 */
package com.badlogic.gdx.graphics.g3d.shaders;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider;

public class CustomShaderProvider extends BaseShaderProvider {
	public final CustomShader.Config config;

	public CustomShaderProvider(final CustomShader.Config config) {
		// A null config falls back to a default Config, so config is never null.
		this.config = (config == null) ? new CustomShader.Config() : config;
	}

	public CustomShaderProvider (final String vertexShader, final String fragmentShader) {
		this(new CustomShader.Config(vertexShader, fragmentShader));
	}

	/** Creates a CustomShaderProvider from the glsl files at the specified locations.
	 * @param vertexShader the vertex shader
	 * @param fragmentShader the fragment shader */
	public CustomShaderProvider (final FileHandle vertexShader, final FileHandle fragmentShader) {
		this(vertexShader.readString(), fragmentShader.readString());
	}

	public CustomShaderProvider () {
		this(null);
	}

	@Override
	protected Shader createShader (final Renderable renderable) {
		// Each shader receives this same config instance rather than its own copy.
		return new CustomShader(renderable, this.config);
	}
}

/*
 * Forwards a renderable and config unchanged to DefaultShader; its Config likewise only forwards
 * either the default or the given GLSL sources.
 */
package com.badlogic.gdx.graphics.g3d.shaders;

import com.badlogic.gdx.graphics.g3d.Renderable;

public class CustomShader extends DefaultShader {
	public static class Config extends DefaultShader.Config {
		public Config () {
			super();
		}

		public Config (final String vertexShader, final String fragmentShader) {
			super(vertexShader, fragmentShader);
		}
	}

	public CustomShader (final Renderable renderable, final Config config) {
		super(renderable, config);
	}
}

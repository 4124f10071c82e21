/*
 * Launches the game as a fullscreen LWJGL desktop application at 1366 by 768 with 4x
 * multisampling, the same size that Scene uses as its reference resolution.
 */
package com.jalnetor.game.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.jalnetor.game.JalneTorGame;

public class DesktopLauncher {
	public static void main (String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Unicellular Organism Simulation by Alex Sample";
		config.samples = 4;
		config.width = 1366;
		config.height = 768;
		config.resizable = false;
		config.fullscreen = true;

		new LwjglApplication(new JalneTorGame(), config);
	}
}

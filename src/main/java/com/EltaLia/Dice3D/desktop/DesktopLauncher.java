/*
 * Starts the game in a titled desktop window through the LWJGL3 backend, which then drives its
 * create, render and dispose.
 */
package com.EltaLia.Dice3D.desktop;

import com.EltaLia.Dice3D.Dice3D;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dice3D");
        // Portrait 9:16, the aspect of RollScreen's 720 x 1280 layout.
        config.setWindowedMode(405, 720);
        // The constructor runs the application loop and returns only when the window closes.
        new Lwjgl3Application(new Dice3D(), config);
    }
}

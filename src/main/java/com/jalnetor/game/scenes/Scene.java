/*
 * Base for the game's screens, holding the scene ids, the resolution scale factors and the
 * SceneHandler that swaps screens.
 */
package com.jalnetor.game.scenes;

import com.badlogic.gdx.Gdx;

public abstract class Scene {
    // Scale relative to the 1366x768 reference resolution
    protected static final float RES_ADJUST_X = Gdx.graphics.getWidth() / 1366f;
    protected static final float RES_ADJUST_Y = Gdx.graphics.getHeight() / 768f;

    public static final int MENU_ID = 1;
    public static final int SIMMODE_ID = 2;
    public static final int GAMEMODE_ID = 3;
    public static final int TUTORIAL_ID = 4;

    protected final SceneHandler handledBy;

    public Scene(SceneHandler handledBy) {
        this.handledBy = handledBy;
    }

    public abstract void render();

    public abstract void update();

    public abstract void dispose();

    public SceneHandler getHandledBy() {
        return handledBy;
    }
}

/*
 * Owns the current scene and replaces it by id, handing each new scene the shared SpriteBatch and
 * the handler itself so a scene can request its own replacement.
 */
package com.jalnetor.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.scenes.gameScene.GameScene;
import com.jalnetor.game.simulations.Simulation;

public class SceneHandler {
    private Scene currentScene;
    final SpriteBatch batch;

    public SceneHandler(SpriteBatch batch) {
        this.batch = batch;
    }

    public void changeScene(int sceneID) {
        // The old scene is disposed before the new one is built; the first call, when there is no
        // scene yet, and id 0 skip this step.
        if (sceneID != 0 && currentScene != null) {
            currentScene.dispose();
        }
        switch (sceneID) {
            case Scene.MENU_ID:
                currentScene = new MenuScene(batch, this);
                break;
            case Scene.SIMMODE_ID:
                // Both play modes start from a fresh demonstration environment each time they are
                // entered.
                currentScene = new SimulationScene(batch, this, Simulation.createDemonstrationEnvironment());
                break;
            case Scene.GAMEMODE_ID:
                currentScene = new GameScene(batch, this, Simulation.createDemonstrationEnvironment(), true);
                break;
            default:
                Gdx.app.exit();
                break;
        }
    }

    public Scene getScene() {
        return currentScene;
    }
}

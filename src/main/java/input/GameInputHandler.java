package input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.jalnetor.game.scenes.Scene;
import com.jalnetor.game.scenes.gameScene.GameScene;

/**
 * While the game is paused on its score board only ENTER acts, returning to the menu; otherwise
 * the input is handled as in the simulation.
 */
public class GameInputHandler extends SimInputHandler {
    private final GameScene scene;

    public GameInputHandler(GameScene scene) {
        super(scene);
        this.scene = scene;
    }

    @Override
    public void update() {
        if (scene.isPaused()) {
            if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) {
                scene.getHandledBy().changeScene(Scene.MENU_ID);
            }
            // Nothing else is polled while paused, so ESC, the mouse and SPACE stay inert until
            // ENTER leaves.
            return;
        }
        super.update();
    }
}

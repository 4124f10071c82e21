package input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.jalnetor.game.scenes.Scene;
import com.jalnetor.game.scenes.SimulationScene;

import talviTia.amoebaCell.AmoeboidCell;

import utils.Constants;

/**
 * Polls the input once a step: ESC leaves to the menu, the left mouse button sets the player
 * cell's goal, and SPACE consumes what the cell has absorbed.
 */
public class SimInputHandler {
    private final SimulationScene scene;

    public SimInputHandler(SimulationScene scene) {
        this.scene = scene;
    }

    public void update() {
        // Changing the scene disposes this one, so nothing else may run after it.
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            scene.getHandledBy().changeScene(Scene.MENU_ID);
            return;
        }

        AmoeboidCell player = scene.getSimulation().getPlayerCell();
        // The goal follows the pointer on every step the button is held, not only on the click.
        if (Gdx.input.isButtonPressed(Input.Buttons.LEFT)) {
            // Screen pixels to world pixels through the camera, then 32 pixels per Box2D unit.
            Vector3 pointer = scene.getCamera().unproject(new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0));
            player.setGoalVector(new Vector2(pointer.x / Constants.BOX_TO_WORLD, pointer.y / Constants.BOX_TO_WORLD));
        }

        // Absorbed agar is consumed before an absorbed cell.
        boolean hasAbsorbed = !player.getAbsorbedAgar().isEmpty() || player.getAbsorbedCell() != null;
        // SPACE acts on every step it is held, and each step hands the scene only the first
        // absorbed agar, or else the absorbed cell.
        if (Gdx.input.isKeyPressed(Input.Keys.SPACE) && hasAbsorbed) {
            player.setConsuming(true);
            if (!player.getAbsorbedAgar().isEmpty()) {
                scene.consume(player.getAbsorbedAgar().get(0));
            } else {
                scene.consume(player.getAbsorbedCell());
            }
        } else {
            // Releasing SPACE, or holding it with nothing absorbed, clears the consuming flag on
            // that step.
            player.setConsuming(false);
        }
    }
}

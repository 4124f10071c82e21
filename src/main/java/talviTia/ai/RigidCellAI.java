/*
 * Random steering for a rigid cell: each update adds 1/60 s, and once past 5 s it sets the goal to
 * a random point within 32 units (16·4·0.5) of the kernel on each axis.
 */
package talviTia.ai;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import talviTia.rigidCell.RigidCell;

public class RigidCellAI implements AI {
    private final RigidCell rCell;
    private float delta;

    public RigidCellAI(RigidCell rCell) {
        // Starting at 5 means the first update already passes the threshold and sets a goal.
        this.delta = 5f;
        this.rCell = rCell;
    }

    @Override
    public void update() {
        delta += 1 / 60.f;

        if (delta > 5.f) {
//            random change in direction
            Random r = new Random();
            float r1 = r.nextFloat() - 0.5f;
            float r2 = r.nextFloat() - 0.5f;
            rCell.setGoalVector(new Vector2((rCell.getKernel().getPosition().x + 16 * 4 * r1), (rCell.getKernel().getPosition().y + 16 * 4 * r2)));
            delta = 0;
        }
    }
}

/*
 * Random wandering for an amoeboid cell. Each update call adds a fixed 1/60 s to a timer, and each
 * time the timer passes 3 s it sets a new goal and resets. With no goal yet, it picks a random
 * point near the cell; otherwise it rotates the stored goal point by a random angle.
 */
package talviTia.ai;

import com.badlogic.gdx.math.Vector2;

import java.util.Random;

import talviTia.amoebaCell.AmoeboidCell;

public class AmoebaCellAI implements AI {

    private final float DIRECTION_CHANGE_LATENCY = 3.f;
    private final AmoeboidCell aCell;
    private float delta;

    public AmoebaCellAI(AmoeboidCell aCell) {
        this.aCell = aCell;
        // Starting at the latency means the first update already exceeds it and sets a goal at
        // once.
        this.delta = DIRECTION_CHANGE_LATENCY;
    }

    @Override
    public void update() {
        // Time advances by a fixed step per call, so the 3 s period assumes 60 calls a second.
        delta += 1 / 60.f;

        if (delta > DIRECTION_CHANGE_LATENCY) {
//            random change in direction
            Random r = new Random();
            r.nextInt(10);
            if (aCell.getGoalVector() == null) {
                // Each offset lies in [-0.5, 0.5); times 128 this gives a point up to 64 units
                // from the centroid on each axis.
                float r1 = r.nextFloat() - 0.5f;
                float r2 = r.nextFloat() - 0.5f;
                Vector2 centroid = aCell.getPosition();
                aCell.setGoalVector(new Vector2(centroid.x + 16 * 8 * r1, centroid.y + 16 * 8 * r2));
            } else {
                // The angle is in [0, 2) radians; the standard 2D rotation is applied to the goal
                // point's coordinates about the origin.
                float angle = r.nextFloat() * 2;
                Vector2 goalVector = aCell.getGoalVector();
                aCell.setGoalVector(new Vector2((float)(goalVector.x * Math.cos(angle) - goalVector.y * Math.sin(angle)), (float)(goalVector.x * Math.sin(angle) + goalVector.y * Math.cos(angle))));
            }
            delta = 0;
        }
    }
}

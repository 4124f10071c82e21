/*
 * Steers a RigidCell each step by pushing its front outer satellite toward goalVector with a force
 * of fixed magnitude 30; with no goal it does nothing.
 */
package talviTia.rigidCell;

import com.badlogic.gdx.math.Vector2;

public class RigidCellMovementHandler {

    RigidCell subject;


    RigidCellMovementHandler(RigidCell cell) {
        this.subject = cell;
    }


    public void update() {

        if (subject.goalVector == null)
            return;

        Vector2 v;

        Vector2 v_fromFront = subject.goalVector.cpy();
        Vector2 v_fromRear = subject.goalVector.cpy();

        v_fromFront.sub(subject.getSatellitesOuter().get(subject.front).getPosition());
        v_fromRear.sub(subject.getSatellitesOuter().get(subject.rear).getPosition());

        // push from whichever pole is closer to the goal; swap poles if the rear is closer
        if (v_fromFront.len() < v_fromRear.len())
            v = v_fromFront;

        else {
            v = v_fromRear;
            // After the swap the old rear becomes the front, so applyForce pushes the same
            // satellite that v was measured from.
            subject.swapSides();
        }

        v.nor();
        v.scl(30);

        subject.applyForce(v);
    }
}

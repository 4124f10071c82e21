package talviTia.amoebaCell;

import com.badlogic.gdx.math.Vector2;

import utils.CustomUtils;

/**
 * Moves the cell toward goalVector each frame by driving front nodes toward the goal and rear
 * nodes toward the centroid.
 */
public class CrawlingHandler {
    // subject amoeboid cell to modify and act upon
    private final AmoeboidCell subject;

    public CrawlingHandler(AmoeboidCell subject) {
        this.subject = subject;
    }

    public void update() {
        // if no goal, halt the craw
        if (subject.goalVector == null) {
            return;
        }
        // find the closest chain circle to the goal vector
        int frontID = CustomUtils.findClosestBodyToPoint(subject.getChainCircles(),
                subject.goalVector);
        // partition wholeChain for left right and rear chain pieces
        // only if the new front node is not close to the current one
        if (!subject.areClose(subject.front[0], frontID, subject.getChainCircles().size() / 8)) {
            subject.partition(frontID, subject.getChainCircles().size() / 10,
                    subject.getChainCircles().size() / 20);
        }
        // linear velocity for front
        Vector2 velocityVector = new Vector2(
                subject.goalVector.x
                        - subject.getChainCircles().get(frontID).getPosition().x,
                subject.goalVector.y
                        - subject.getChainCircles().get(frontID).getPosition().y);
        // normalize velocity vector
        velocityVector = velocityVector.nor();
        velocityVector.scl(subject.speed);
        // accelerate the front with redistributed segment
        for (int frontNodeID : subject.front) {
            subject.getChainCircles().get(frontNodeID).setLinearVelocity(velocityVector);
        }
        // apply after-thought acceleration of rear towards kernel centroid
        for (int rearNodeID : subject.rear) {
            Vector2 centroid = subject.getPosition();
            float centralizerX = centroid.x
                    - subject.getChainCircles().get(rearNodeID).getPosition().x;
            float centralizerY = centroid.y
                    - subject.getChainCircles().get(rearNodeID).getPosition().y;
            Vector2 centralizer = new Vector2(centralizerX, centralizerY);
            // Rear speed grows with the distance to the centroid and with speed relative to
            // MAX_SPEED, so a stopped cell does not pull its rear in.
            centralizer.scl(0.8f * (subject.speed / subject.MAX_SPEED));
            subject.getChainCircles().get(rearNodeID).setLinearVelocity(centralizer);
        }
    }
}

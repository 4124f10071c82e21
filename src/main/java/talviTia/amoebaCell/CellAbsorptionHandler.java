package talviTia.amoebaCell;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;

import java.util.HashMap;

import talviTia.rigidCell.RigidCell;

import utils.Constants;
import utils.CustomUtils;

/**
 * Drives one absorption at a time: candidates are gathered elsewhere, held for PRECONDITION_TIME
 * seconds, then the absorbed cell is shrunk and pulled toward the absorber for EFFECT_TIME
 * seconds.
 */
public class CellAbsorptionHandler {
    // pair: cell to absorb - number of contacts
    HashMap<RigidCell, Integer> absorptionCandidates;
    RigidCell absorbed;
    final AmoeboidCell absorber;
    private final float THETA = 1.75f;
    // precondition time
    private final float PRECONDITION_TIME = 1.0f;
    // effect time
    private final float EFFECT_TIME = 1.25f;
    // min contacts for candidacy
    private final int MIN_CONTACTS = 2;
    // cell shrinking coeffiecient
    private final float SHRINKING_COEFFIECIENT = 0.995f;
    // absorption precondition time
    private float delta_pre;
    // absorption effect time
    private float delta_post;
    // whether in absorption mode
    private boolean absorbMode;

    public CellAbsorptionHandler(AmoeboidCell absorber) {
        this.absorber = absorber;
        absorptionCandidates = new HashMap<>();
        delta_pre = 0.0f;
        delta_post = 0.0f;
        absorbMode = false;
    }

    /**
     * Called once per frame; time advances a fixed 1/60 s per call, so durations assume 60 calls
     * per second.
     */
    public void update() {
        updatePreconditions();
        // don't do anything if not in absorb mode
        if (!absorbMode) {
            return;
        }
        // else
        delta_post += 1.0f / 60.f;  // 60 is FPS
        // stop absorbing if too much time passed
        if (delta_post > EFFECT_TIME) {
            absorptionEnd();
            return;
        }
        // else, keep absorbing, change absorber and absorbed accordingly:
        // shrink cell nodes
        absorbed.changeSize(SHRINKING_COEFFIECIENT);
        // set centroid velocity to towards kernel centroid of absorber
        Vector2 kernel_centroid_norm = absorbed.getPosition().cpy();
        // Points from absorber to absorbed; the velocity below negates it to pull the absorbed
        // cell inward.
        kernel_centroid_norm.sub(absorber.getPosition());
        // if absorbed already close enough to kernel centroid, return
        if (kernel_centroid_norm.len() < 0.2f ) {
            // Stops pulling within 0.2 units so the normalised direction never comes from a
            // near-zero vector.
            return;
        }
        // otherwise, continue accelerating centroid towards absorber
        kernel_centroid_norm.nor();
        // Speed is 1.2 times the kernel density; absorptionEnd sets density to 1.2, so the pull
        // scales with that value.
        absorbed.getKernel().setLinearVelocity(kernel_centroid_norm.scl(-1.2f *
                absorbed.getKernel().getFixtureList().get(0).getDensity()));
    }

    /**
     * Clears the contact counts and the hold timer, so a candidate must again collect
     * MIN_CONTACTS.
     */
    public void resetPreconditions() {
        absorptionCandidates.clear();
        delta_pre = 0.0f;
    }

    /**
     * The timer only grows while some candidate passes both checks on every frame; any gap resets
     * it to zero.
     */
    private void updatePreconditions() {
        // check absorbMode
        if (absorbMode) {
            return;
        }
        // else
        if (absorber.absorbedCell != null) {
            delta_pre = 0.0f;
            return;
        }
        // or if no goal to follow, else:
        if (absorber.goalVector == null) {
            delta_pre = 0.0f;
            return;
        }
        // else, accumulate preconditions
        // if delta time passed or no precondition fulfilment
        delta_pre += 1.0f / 60.f;  // 60 is FPS
        RigidCell suchCandidate = null;
        for ( RigidCell candidate : absorptionCandidates.keySet() ) {
            // if candidate k met the angle constraint
            // make two vectors from the 0th-absorber-chain node
            // one is towards to kernel, other towards the goal
            Vector2 front0_kernel_norm = candidate.getPosition().cpy();
            // Both directions start from the first front node, so the angle is measured at the
            // leading edge of the chain.
            front0_kernel_norm.sub(absorber.getChainCircles().get(absorber.front[0]).getPosition());
            front0_kernel_norm.nor();
            Vector2 front0_goal_norm = absorber.goalVector.cpy();
            front0_goal_norm.sub(absorber.getChainCircles().get(absorber.front[0]).getPosition());
            front0_goal_norm.nor();
            // create third vector, the diff between two
            Vector2 diff = front0_goal_norm.sub(front0_kernel_norm);
            // if less than certain angle delta angle l2
            // and min contacts were made
            float len = diff.len();
            // Both vectors are unit length, so the difference length ranges from 0 to 2; 1.75
            // admits nearly every direction except one almost opposite the goal.
            if (len <=  THETA
                    && absorptionCandidates.get(candidate) >= MIN_CONTACTS) {
                // candidate meets absorption preconditions, store it to suchCandidate
                suchCandidate = candidate;
                // consider only first found candidate
                break;
            }
        }
        // found no suitable candidate, reset delta precondition time
        // and return
        if (suchCandidate == null) {
            delta_pre = 0.0f;
            return;
        }
        // else, absorption precondition fulfilled
        // check whether precondition delta time passed
        if (delta_pre >= PRECONDITION_TIME) {
            // time passed, start absorption
            absorptionBegin(suchCandidate);
        }
    }

    /**
     * Order matters: absorbed must be set before repartitioning, since the closest circle is
     * searched around its position.
     */
    private void absorptionBegin(RigidCell absorbed ) {
        // reset precondition time counter
        delta_pre = 0.0f;
        // set absorbed,turn on absorb mode
        this.absorbed = absorbed;
        absorbMode = true;
        // repartition the chain around the circle closest to the absorbed cell
        repartitionToClosestCircle();
        // absorber's front turn into absorber only
        Filter filter1 = new Filter();
        filter1.categoryBits = Constants.COLLISION_SPECIAL_1;
        // Front category 0x0002 ignores category 0x0004, the absorbed cell's category set below,
        // so the cell can pass through the front into the absorber.
        filter1.maskBits = Constants.COLLISION_MASK_NO_S2;
        absorber.setCollisionFilterToFront(filter1);
        // absorbed turn into absorbed only
        Filter filter2 = new Filter();
        filter2.categoryBits = Constants.COLLISION_SPECIAL_2;
        filter2.maskBits = Constants.COLLISION_MASK_NO_S1;
        absorbed.setCollisionFilter(filter2);
    }

    private void absorptionEnd() {
        absorbMode = false;
        delta_post = 0.0f;
        // make absorber front either of normal or absorbed
        Filter filter1 = new Filter();
        // Both sides return to category 0x0001 and ignore only 0x0008, so they collide with each
        // other again.
        filter1.categoryBits = Constants.COLLISION_NORMAL;
        filter1.maskBits = Constants.COLLISION_MASK_ALL;
        absorber.setCollisionFilterToFront(filter1);
        // make absorbed only a normal+absorbed kernel:
        Filter filter2 = new Filter();
        filter2.categoryBits = Constants.COLLISION_NORMAL;
        filter2.maskBits = Constants.COLLISION_MASK_ALL;
        absorbed.setCollisionFilter(filter2);
        // Marks the pairing on both sides; the absorbedCell check in updatePreconditions then
        // blocks further absorptions.
        absorbed.setAbsorbed(true);
        absorber.absorbedCell = absorbed;
        absorbed.setDensity(1.2f);
        absorbed.rigidize();
    }

    private void repartitionToClosestCircle() {
        // Front spans a fifth of the chain and the side pieces a twentieth, wider than the tenth
        // CrawlingHandler uses.
        absorber.partition(CustomUtils.findClosestBodyToPoint(absorber.getChainCircles(), absorbed.getPosition()),
                absorber.getChainCircles().size() / 5,
                absorber.getChainCircles().size() / 20);
    }

    public void setAbsorbed(RigidCell absorbed) {
        this.absorbed = absorbed;
    }

    public HashMap<RigidCell, Integer> getAbsorptionCandidates() {
        return absorptionCandidates;
    }

    public boolean isInAbsorbMode() { return absorbMode; }
}

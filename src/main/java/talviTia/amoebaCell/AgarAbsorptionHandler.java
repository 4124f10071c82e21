package talviTia.amoebaCell;

import com.badlogic.gdx.physics.box2d.Filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talviTia.agar.Agar;

import utils.Constants;
import utils.CustomUtils;

/**
 * Moves agar from touching, through a one-second wait, into a five-second window in which it must
 * end up inside the cell's perimeter to be absorbed.
 */
public class AgarAbsorptionHandler {
    private final float PRECONDITION_TIME = 1.f;
    private final float POOLING_ACTIVITY_TIME = 5.f;
    AmoeboidCell absorber;
    // possible candidates, and their current number of contacts
    public Map<Agar, Integer> agarInContact;
    // tracks for how many seconds the agar has been in contact with the absorber
    // agar that will not be absorbed will stay in this list until it's contact ends
    public Map<Agar, Float> agarContactDuration;
    // agar in contact whose duration is long enough
    public Map<Agar, Float> readyToAbsorb;

    public AgarAbsorptionHandler(AmoeboidCell absorber) {
        this.absorber = absorber;
        this.agarInContact = new HashMap<>();
        this.agarContactDuration = new HashMap<>();
        this.readyToAbsorb = new HashMap<>();
    }

    /**
     * Call once per simulation step; timings assume 60 steps per second.
     */
    public void update() {
//        fixed step for 60 fps
        float delta = 1 / 60.f;
        // A stationary cell does not absorb, and any started timers are discarded.
        if (absorber.goalVector == null) {
            resetPreconditions();
            return;
        }
//        check time
        for (Map.Entry<Agar, Integer> entry : agarInContact.entrySet()) {
            float newTime;
            if (agarContactDuration.containsKey(entry.getKey())) {
                newTime = agarContactDuration.get(entry.getKey()) + delta;
            } else {
                newTime = delta;
            }
            agarContactDuration.put(entry.getKey(), newTime);
//            If agar time in contact reaches precondition timeout, move into new hashmap
            // only in the step it is reached, so the window runs out and is not re-armed while the
            // same contact lasts
            if (newTime >= PRECONDITION_TIME && newTime - delta < PRECONDITION_TIME) {
                readyToAbsorb.put(entry.getKey(), 0.f);
//                setting cell collisions to front only for now
                Filter filter = new Filter();
                // The front uses category 2 and the agar category 4, and each mask excludes the
                // other's bit, so the agar can pass through the front into the cell.
                filter.categoryBits = Constants.COLLISION_SPECIAL_1;
                filter.maskBits = Constants.COLLISION_MASK_NO_S2;
                absorber.setCollisionFilterToFront(filter);
                filter = new Filter();
                filter.categoryBits = Constants.COLLISION_SPECIAL_2;
                filter.maskBits = Constants.COLLISION_MASK_NO_S1;
                entry.getKey().body.getFixtureList().get(0).setFilterData(filter);
            }
        }
//        check if duration of readyToAbsorb exceeds POOLING_ACTIVITY_TIME
        List<Agar> deleteList = new ArrayList<>();
        for (Map.Entry<Agar, Float> entry : readyToAbsorb.entrySet()) {
            float newTime = entry.getValue() + delta;
            entry.setValue(newTime);
            // Absorption happens when the agar centre lies inside the polygon formed by the chain
            // circles.
            if (CustomUtils.isPointInsidePolygonialBody(absorber.getChainCircles(), entry.getKey().getPosition())) {
                entry.getKey().absorbed = true;
//                stop tracking contact
                agarInContact.remove(entry.getKey());
                absorber.absorbedAgar.add(entry.getKey());
                deleteList.add(entry.getKey());
//                restore the default collision filters
                Filter filter = new Filter();
                filter.categoryBits = Constants.COLLISION_NORMAL;
                // Default filter: category 1, colliding with everything except category bit 8.
                filter.maskBits = Constants.COLLISION_MASK_ALL;
                absorber.setCollisionFilterToFront(filter);
                filter = new Filter();
                filter.categoryBits = Constants.COLLISION_NORMAL;
                filter.maskBits = Constants.COLLISION_MASK_ALL;
                entry.getKey().body.getFixtureList().get(0).setFilterData(filter);
//                lower the density of the absorbed agar
                entry.getKey().body.getFixtureList().get(0).setDensity(1);
                entry.getKey().body.resetMassData();
            } else {
                // The agar did not get inside in time; the front collides with it again.
                if (newTime >= POOLING_ACTIVITY_TIME) {
                    deleteList.add(entry.getKey());
//                    restore the default collision filters
                    Filter filter = new Filter();
                    filter.categoryBits = Constants.COLLISION_NORMAL;
                    filter.maskBits = Constants.COLLISION_MASK_ALL;
                    absorber.setCollisionFilterToFront(filter);
                    filter = new Filter();
                    filter.categoryBits = Constants.COLLISION_NORMAL;
                    filter.maskBits = Constants.COLLISION_MASK_ALL;
                    entry.getKey().body.getFixtureList().get(0).setFilterData(filter);
                }
            }
        }
        // Removed afterwards because removing during the entry-set iteration would throw a
        // ConcurrentModificationException.
        for (Agar a : deleteList) {
            readyToAbsorb.remove(a);
        }
    }

//    When cell moves to another position, has to start there again
    public void resetPreconditions() {
        agarContactDuration.clear();
//        set all collision filters to back again
        for (Agar a : readyToAbsorb.keySet()) {
            Filter filter = new Filter();
            filter.categoryBits = Constants.COLLISION_NORMAL;
            filter.maskBits = Constants.COLLISION_MASK_ALL;
            absorber.setCollisionFilterToFront(filter);
            filter = new Filter();
            filter.categoryBits = Constants.COLLISION_NORMAL;
            filter.maskBits = Constants.COLLISION_MASK_ALL;
            a.body.getFixtureList().get(0).setFilterData(filter);
        }
        readyToAbsorb.clear();
    }
}

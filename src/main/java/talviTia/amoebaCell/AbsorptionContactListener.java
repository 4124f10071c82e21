/*
 * Keeps per-cell reference counts of bodies touching an amoeboid cell, fed by Box2D contact
 * events. beginContact increments a count in the cell's agar handler (agarInContact) or in its
 * cell handler (absorptionCandidates). endContact decrements the count and removes the entry when
 * the last contact ends. For agar, removing the entry also drops its contact duration. Bodies
 * without user data, cells without the matching handler and pairs that are no longer absorbable
 * are ignored. The remaining contact and particle callbacks do nothing.
 */
package talviTia.amoebaCell;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

import finnstr.libgdx.liquidfun.ParticleBodyContact;
import finnstr.libgdx.liquidfun.ParticleContact;
import finnstr.libgdx.liquidfun.ParticleSystem;

import talviTia.agar.Agar;
import talviTia.rigidCell.RigidCell;

public class AbsorptionContactListener implements ContactListener {
    @Override
    public void beginContact(Contact contact) {
        Body a_body = contact.getFixtureA().getBody();
        Body b_body = contact.getFixtureB().getBody();

        // Bodies without user data match none of the tracked types, so they are skipped before any
        // instanceof check.
        if (a_body.getUserData() == null || b_body.getUserData() == null) {
            return;
        }

        // Both handlers are called for every contact; each returns early unless the pair has its
        // own two types.
        handleAgarAmoebaBeginContact(a_body, b_body);
        handleRigidCellAmoebaBeginContact(a_body, b_body);
    }

    @Override
    public void endContact(Contact contact) {
        Body a_body = contact.getFixtureA().getBody();
        Body b_body = contact.getFixtureB().getBody();

        if (a_body.getUserData() == null || b_body.getUserData() == null) {
            return;
        }

        handleAgarAmoebaEndContact(a_body, b_body);
        handleRigidCellAmoebaEndContact(a_body, b_body);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    @Override
    public void beginParticleBodyContact(ParticleSystem system, ParticleBodyContact contact) {

    }

    @Override
    public void endParticleBodyContact(Fixture fixture, ParticleSystem system, int index) {

    }

    @Override
    public void beginParticleContact(ParticleSystem system, ParticleContact contact) {

    }

    @Override
    public void endParticleContact(ParticleSystem system, int indexA, int indexB) {

    }

    private void handleAgarAmoebaBeginContact(Body a_body, Body b_body) {
        // By De Morgan this returns unless A is an amoeboid cell and B an agar, or the reverse, so
        // the casts below cannot fail.
        if ((!(a_body.getUserData() instanceof AmoeboidCell) || !(b_body.getUserData() instanceof Agar))
                && (!(b_body.getUserData() instanceof AmoeboidCell) || !(a_body.getUserData() instanceof Agar))) {
            return;
        }

        AmoeboidCell cell;
        // Whichever side holds the agar, the other side must hold the cell, as the check above
        // ensures.
        if (a_body.getUserData() instanceof Agar) {
            cell = (AmoeboidCell) (b_body.getUserData());
        } else {
            cell = (AmoeboidCell) (a_body.getUserData());
        }

        AgarAbsorptionHandler agarAbsorptionHandler = cell.agarAbsorptionHandler;
        // AI-controlled cells may have handlers set to null, and then nothing is tracked for them.
        if (cell.agarAbsorptionHandler == null) {
            return;
        }

        Agar absorbable;
        if (a_body.getUserData() instanceof Agar) {
            absorbable = (Agar)(a_body.getUserData());
        } else {
            absorbable = (Agar)(b_body.getUserData());
        }

        // An agar already marked absorbed is not counted again.
        if (!absorbable.isAbsorbable()) {
            return;
        }

        if (!agarAbsorptionHandler.agarInContact.containsKey(absorbable)) {
            agarAbsorptionHandler.agarInContact.put(absorbable, 0);
        }

        // The first contact starts the count at 0 and then adds 1. If two chain circles of one
        // cell touch the same agar, the count is 2.
        agarAbsorptionHandler.agarInContact.put(absorbable, agarAbsorptionHandler.agarInContact.get(absorbable) + 1);
    }

    private void handleAgarAmoebaEndContact(Body a_body, Body b_body) {
        if ((!(a_body.getUserData() instanceof AmoeboidCell) || !(b_body.getUserData() instanceof Agar))
                && (!(b_body.getUserData() instanceof AmoeboidCell)|| !(a_body.getUserData() instanceof Agar))) {
            return;
        }

        AmoeboidCell cell;
        if (a_body.getUserData() instanceof Agar) {
            cell = (AmoeboidCell) (b_body.getUserData());
        } else {
            cell = (AmoeboidCell) (a_body.getUserData());
        }

        AgarAbsorptionHandler agarAbsorptionHandler = cell.agarAbsorptionHandler;
        if (cell.agarAbsorptionHandler == null) {
            return;
        }

        Agar absorbable;
        if (a_body.getUserData() instanceof Agar) {
            absorbable = (Agar) (a_body.getUserData());
        } else {
            absorbable = (Agar) (b_body.getUserData());
        }

        // End events for pairs that were never counted, such as contacts begun after absorption,
        // are ignored.
        if (!agarAbsorptionHandler.agarInContact.containsKey(absorbable)) {
            return;
        }

        // Once absorbed, the agar is no longer decremented here; the absorption handler removes it
        // from agarInContact itself.
        if (!absorbable.isAbsorbable()) {
            return;
        }

        // A count of 1 means the last contact is ending. Dropping the duration too makes the next
        // contact time from zero; a count of 3 just becomes 2.
        if (agarAbsorptionHandler.agarInContact.get(absorbable) <= 1) {
            agarAbsorptionHandler.agarInContact.remove(absorbable);
            agarAbsorptionHandler.agarContactDuration.remove(absorbable);
        } else {
            agarAbsorptionHandler.agarInContact.put(absorbable, agarAbsorptionHandler.agarInContact.get(absorbable) - 1);
        }
    }

    private void handleRigidCellAmoebaBeginContact(Body a_body, Body b_body) {
        if ((!(a_body.getUserData() instanceof AmoeboidCell) || !(b_body.getUserData() instanceof RigidCell))
                && (!(b_body.getUserData() instanceof AmoeboidCell) || !(a_body.getUserData() instanceof RigidCell))) {
            return;
        }

        AmoeboidCell cell;
        if (a_body.getUserData() instanceof RigidCell) {
            cell = (AmoeboidCell) (b_body.getUserData());
        } else {
            cell = (AmoeboidCell) (a_body.getUserData());
        }

        CellAbsorptionHandler cellAbsorptionHandler = cell.cellAbsorptionHandler;
        // The AI constructor of AmoeboidCell nulls this handler, so AI cells never collect
        // rigid-cell candidates.
        if (cell.cellAbsorptionHandler == null) {
            return;
        }

        RigidCell absorbable;
        if (a_body.getUserData() instanceof RigidCell) {
            absorbable = (RigidCell)(a_body.getUserData());
        } else {
            absorbable = (RigidCell)(b_body.getUserData());
        }

        // A rigid cell that reports itself not absorbable is not counted.
        if (!absorbable.isAbsorbable()) {
            return;
        }

        if (!cellAbsorptionHandler.absorptionCandidates.containsKey(absorbable)) {
            cellAbsorptionHandler.absorptionCandidates.put(absorbable, 0);
        }

        // Same reference counting as for agar: the first touch gives 1, and each further touching
        // body adds 1.
        cellAbsorptionHandler.absorptionCandidates.put(absorbable, cellAbsorptionHandler.absorptionCandidates.get(absorbable) + 1);
    }

    private void handleRigidCellAmoebaEndContact(Body a_body, Body b_body) {
        if ((!(a_body.getUserData() instanceof AmoeboidCell) || !(b_body.getUserData() instanceof RigidCell))
                && (!(b_body.getUserData() instanceof AmoeboidCell)|| !(a_body.getUserData() instanceof RigidCell))) {
            return;
        }

        AmoeboidCell cell;
        if (a_body.getUserData() instanceof RigidCell) {
            cell = (AmoeboidCell) (b_body.getUserData());
        } else {
            cell = (AmoeboidCell) (a_body.getUserData());
        }

        CellAbsorptionHandler cellAbsorptionHandler = cell.cellAbsorptionHandler;
        if (cell.cellAbsorptionHandler == null) {
            return;
        }

        RigidCell absorbable;
        if (a_body.getUserData() instanceof RigidCell) {
            absorbable = (RigidCell) (a_body.getUserData());
        } else {
            absorbable = (RigidCell) (b_body.getUserData());
        }

        if (!cellAbsorptionHandler.absorptionCandidates.containsKey(absorbable)) {
            return;
        }

        if (!absorbable.isAbsorbable()) {
            return;
        }

        // Unlike the agar case there is no duration map to clear here; only the candidate entry
        // goes.
        if (cellAbsorptionHandler.absorptionCandidates.get(absorbable) <= 1) {
            cellAbsorptionHandler.absorptionCandidates.remove(absorbable);
        } else {
            cellAbsorptionHandler.absorptionCandidates.put(absorbable, cellAbsorptionHandler.absorptionCandidates.get(absorbable) - 1);
        }
    }
}

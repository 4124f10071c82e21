/*
 * Exercises the absorption contact listener and the cell's agar and cell absorption handlers
 * without stepping the physics world. Contacts are mocked, handler maps are filled or read
 * directly, and each handler update stands for one fixed step; by the thresholds asserted, about
 * 60 updates make the one second in the test names. Each test builds its own Simulation with a
 * player cell at the origin and disposes it afterwards.
 */
package talviTia.amoebaCell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.jalnetor.game.GdxTestBase;
import com.jalnetor.game.simulations.Simulation;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import talviTia.agar.Agar;
import talviTia.rigidCell.RigidCell;
import utils.Box2DBodyGenerator;

class AbsorptionRulesTest extends GdxTestBase {
    private final AbsorptionContactListener listener = new AbsorptionContactListener();
    private Simulation sim;
    private AmoeboidCell cell;
    private Agar agar;

    @BeforeEach
    void createBodies() {
        sim = new Simulation();
        cell = new AmoeboidCell(sim.getWorld(), 40, 2.5f, 120, 60, 0, 0);
        agar = new Agar(sim.getWorld(), 200, 0, 10);
    }

    @AfterEach
    void disposeSimulation() {
        sim.dispose();
    }

    /**
     * A mocked contact whose fixtures A and B are the first fixtures of the two bodies, in the
     * order given.
     */
    private static Contact contact(Body a, Body b) {
        Contact contact = mock(Contact.class);
        when(contact.getFixtureA()).thenReturn(a.getFixtureList().get(0));
        when(contact.getFixtureB()).thenReturn(b.getFixtureList().get(0));
        return contact;
    }

    private Body circle(int i) {
        return cell.getChainCircles().get(i);
    }

    private static void steps(Runnable update, int count) {
        for (int i = 0; i < count; i++) update.run();
    }

    @Test
    void contactsAreCountedPerFixtureInEitherOrderAndEndInPairs() {
        AgarAbsorptionHandler handler = cell.getAgarAbsorptionHandler();
        // Two chain circles touching one agar count as two contacts, whichever side of the contact
        // the agar is on.
        listener.beginContact(contact(circle(0), agar.body));
        listener.beginContact(contact(agar.body, circle(1)));
        assertEquals(2, (int) handler.agarInContact.get(agar));

        // A running timer is planted so the test can see it cleared when the last contact ends.
        handler.agarContactDuration.put(agar, 0.5f);
        listener.endContact(contact(agar.body, circle(0)));
        assertEquals(1, (int) handler.agarInContact.get(agar));
        listener.endContact(contact(circle(1), agar.body));
        assertFalse(handler.agarInContact.containsKey(agar));
        assertFalse(handler.agarContactDuration.containsKey(agar), "the timer restarts on the next touch");

        RigidCell rigid = new RigidCell(sim.getWorld(), 10, 3.5f, 25, 10, 400, 0, true);
        // The kernel and an outer satellite both count toward the same rigid cell, which was
        // created with true as its last argument.
        listener.beginContact(contact(rigid.getKernel(), circle(2)));
        listener.beginContact(contact(circle(3), rigid.getSatellitesOuter().get(0)));
        assertEquals(2, (int) cell.cellAbsorptionHandler.getAbsorptionCandidates().get(rigid));
        listener.endContact(contact(circle(3), rigid.getSatellitesOuter().get(0)));
        assertEquals(1, (int) cell.cellAbsorptionHandler.getAbsorptionCandidates().get(rigid));
    }

    @Test
    void nonAbsorbableBodiesAndBodiesWithoutUserDataAreIgnored() {
        agar.absorbed = true;
        listener.beginContact(contact(circle(0), agar.body));
        assertTrue(cell.getAgarAbsorptionHandler().agarInContact.isEmpty());

        RigidCell large = new RigidCell(sim.getWorld(), 10, 3.5f, 25, 10, 400, 0, false);
        listener.beginContact(contact(circle(0), large.getKernel()));
        assertTrue(cell.cellAbsorptionHandler.getAbsorptionCandidates().isEmpty());

        // A plain sphere stands in for a body without user data; begin and end must both pass
        // without an exception.
        Body plain = Box2DBodyGenerator.createSphere(sim.getWorld(), 300, 0, 4, true);
        listener.beginContact(contact(circle(0), plain));
        listener.endContact(contact(plain, circle(0)));

        // a cell with the AI does not collect rigid cells
        AmoeboidCell aiCell = new AmoeboidCell(sim.getWorld(), 20, 2.5f, 50, 30, -400, 0, 2f, true);
        large.setAbsorbable(true);
        listener.beginContact(contact(aiCell.getChainCircles().get(0), large.getKernel()));
        assertTrue(cell.cellAbsorptionHandler.getAbsorptionCandidates().isEmpty());
    }

    @Test
    void agarIsReadyAfterOneSecondAndDroppedAfterFiveOutsideThoughStillTouching() {
        AgarAbsorptionHandler handler = cell.getAgarAbsorptionHandler();
        cell.setGoalVector(new Vector2(20, 0));
        // One contact is set directly, with a goal present, because the next test shows that a
        // null goal resets the timers.
        handler.agarInContact.put(agar, 1);
        steps(handler::update, 59);
        assertTrue(handler.readyToAbsorb.isEmpty());
        // The agar becomes ready between 59 and 61 updates, so one second is about 60.
        steps(handler::update, 2);
        assertTrue(handler.readyToAbsorb.containsKey(agar));

        // the window runs out while the contact lasts, and the same contact does not start another
        steps(handler::update, 295);
        assertTrue(handler.readyToAbsorb.containsKey(agar));
        // Dropped between 356 and 362 updates, about 300 updates, five seconds, after it became
        // ready near 60.
        steps(handler::update, 6);
        assertTrue(handler.readyToAbsorb.isEmpty());
        // Still in contact for 120 more updates, yet it is not made ready again, and it is never
        // absorbed because it stays outside the ring.
        steps(handler::update, 120);
        assertTrue(handler.readyToAbsorb.isEmpty());
        assertFalse(agar.absorbed);
    }

    @Test
    void agarInsideTheRingIsAbsorbedAndNoGoalResetsTheTimers() {
        AgarAbsorptionHandler handler = cell.getAgarAbsorptionHandler();
        Agar inside = new Agar(sim.getWorld(), 10, 0, 10);
        cell.setGoalVector(new Vector2(20, 0));
        handler.agarInContact.put(agar, 1);
        handler.agarInContact.put(inside, 1);
        steps(handler::update, 30);
        // One update with no goal clears every contact timer.
        cell.setGoalVector(null);
        handler.update();
        assertTrue(handler.agarContactDuration.isEmpty());

        cell.setGoalVector(new Vector2(20, 0));
        // Starting over: had the first 30 updates counted, 59 more would make 89 and absorption
        // would already have happened. After 61 updates only the agar inside the ring is absorbed
        // and its contact entry removed; the outer one is left.
        steps(handler::update, 59);
        assertTrue(cell.getAbsorbedAgar().isEmpty());
        steps(handler::update, 2);
        assertEquals(1, cell.getAbsorbedAgar().size());
        assertTrue(inside.absorbed);
        assertFalse(handler.agarInContact.containsKey(inside));
        assertFalse(agar.absorbed);
    }

    @Test
    void cellAbsorptionNeedsTwoContactsForOneSecondAndNoCellAlreadyInside() {
        CellAbsorptionHandler handler = cell.cellAbsorptionHandler;
        RigidCell rigid = new RigidCell(sim.getWorld(), 10, 3.5f, 25, 10, 150, 0, true);
        cell.setGoalVector(new Vector2(10, 0));

        // A single contact for 90 updates, a second and a half, never starts absorbing: two
        // contacts are needed.
        handler.getAbsorptionCandidates().put(rigid, 1);
        steps(handler::update, 90);
        assertFalse(handler.isInAbsorbMode());

        handler.getAbsorptionCandidates().put(rigid, 2);
        steps(handler::update, 59);
        assertFalse(handler.isInAbsorbMode());
        // Absorb mode starts after about a second of two contacts, with nothing inside yet. 76
        // updates later, 137 in all, it ends with the rigid cell inside and flagged as absorbed.
        steps(handler::update, 2);
        assertTrue(handler.isInAbsorbMode());
        assertNull(cell.getAbsorbedCell());
        steps(handler::update, 76);
        assertFalse(handler.isInAbsorbMode());
        assertEquals(rigid, cell.getAbsorbedCell());
        assertTrue(rigid.isAbsorbed());

        RigidCell second = new RigidCell(sim.getWorld(), 10, 3.5f, 25, 10, 150, 100, true);
        // Three contacts for two seconds still start no absorb mode while a cell is already
        // inside.
        handler.getAbsorptionCandidates().put(second, 3);
        steps(handler::update, 120);
        assertFalse(handler.isInAbsorbMode());
    }
}

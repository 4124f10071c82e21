/*
 * Builds a fresh Simulation and an AmoeboidCell whose chain has ten circles, indices 0 to 9, for
 * each test, and disposes the simulation afterwards. The tests check the index arithmetic on this
 * circular chain and that addCircle splices a new jointed body into it.
 */
package talviTia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.jalnetor.game.GdxTestBase;
import com.jalnetor.game.simulations.Simulation;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import talviTia.amoebaCell.AmoeboidCell;

class FilledChainBodyTest extends GdxTestBase {
    private Simulation sim;
    private AmoeboidCell cell;

    @BeforeEach
    void createCell() {
        sim = new Simulation();
        cell = new AmoeboidCell(sim.getWorld(), 10, 2.5f, 40, 30, 0, 0);
    }

    @AfterEach
    void disposeSimulation() {
        sim.dispose();
    }

    /**
     * Collects the bodies joined to the given one by any joint, read from its joint edges.
     */
    private static List<Body> neighbours(Body body) {
        List<Body> others = new ArrayList<>();
        for (JointEdge edge : body.getJointList()) others.add(edge.other);
        return others;
    }

    @Test
    void perimeterSelectionAlternatesAroundTheCenterAndWraps() {
        // The centre comes first, then one index below and one above at growing distance, wrapping
        // mod 10. Centre 0 with 2 gives 0, 9, 1, 8, 2, which is 2 * 2 + 1 indices; a radius of 0
        // gives the centre alone.
        assertArrayEquals(new int[] {0, 9, 1, 8, 2}, cell.getPerimeterSelection(2, 0));
        assertArrayEquals(new int[] {9, 8, 0, 7, 1}, cell.getPerimeterSelection(2, 9));
        assertArrayEquals(new int[] {5}, cell.getPerimeterSelection(0, 5));
    }

    @Test
    void areCloseCountsDistanceAcrossBothEndsOfTheChain() {
        // The limit is inclusive: 4 and 6 are 2 apart and close, while 4 and 7 are 3 apart and
        // not.
        assertTrue(cell.areClose(4, 6, 2));
        assertFalse(cell.areClose(4, 7, 2));
        // the window of 1 wraps below zero: 8..4
        assertTrue(cell.areClose(1, 8, 3));
        assertTrue(cell.areClose(1, 4, 3));
        assertFalse(cell.areClose(1, 5, 3));
        // the window of 9 wraps past the end: 6..2
        assertTrue(cell.areClose(9, 2, 3));
        assertTrue(cell.areClose(9, 6, 3));
        assertFalse(cell.areClose(9, 5, 3));
    }

    @Test
    void addCircleInsertsAJointedCircleBetweenItsNeighbours() {
        Body left = cell.getChainCircles().get(9);
        Body right = cell.getChainCircles().get(0);
        // Circles 9 and 0 close the ring, so adding at 0 must go between them.
        assertTrue(neighbours(left).contains(right));

        // Inserting at 0 shifts the old circle 0 to index 1 and the old 9 to 10. The new body
        // starts at its right neighbour's position with the cell as user data and is jointed to
        // both neighbours, and the direct 9-to-0 joint is gone.
        cell.addCircle(0);
        assertEquals(11, cell.getChainCircles().size());
        assertEquals(11, cell.getSize());
        Body added = cell.getChainCircles().get(0);
        assertSame(right, cell.getChainCircles().get(1));
        assertSame(left, cell.getChainCircles().get(10));
        assertSame(cell, added.getUserData());
        assertEquals(right.getPosition(), added.getPosition());
        assertTrue(neighbours(added).contains(left));
        assertTrue(neighbours(added).contains(right));
        assertFalse(neighbours(left).contains(right));
    }
}

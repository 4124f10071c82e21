/*
 * Builds and advances a zero-gravity Box2D physics world that holds several groups of simulated
 * bodies: amoeboid cells, platelets, agar, rigid cells and background objects. The static factory
 * creates the world, fills each group at fixed coordinates and encloses the area with four static
 * walls derived from the bounds. After that, the caller drives everything through step. Each step
 * updates amoeboid cells, advances the shared world once, and then updates the remaining groups in
 * list order. Renderers read the same lists through the getters. dispose releases the world, marks
 * the instance as disposed and resets the shared static body counter.
 */
package com.jalnetor.game.simulations;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.List;

import talviTia.FilledChainBody;
import talviTia.agar.Agar;
import talviTia.amoebaCell.AbsorptionContactListener;
import talviTia.amoebaCell.AmoeboidCell;
import talviTia.graphics.objects.BackgroundObject;
import talviTia.platelet.Platelet;
import talviTia.rigidCell.RigidCell;

import utils.Box2DBodyGenerator;

/**
 * Every field here is per instance except numberOfBodies, which is static and so shared by every
 * Simulation ever created; dispose resets that counter to zero, so it only reflects the simulation
 * built after the last dispose.
 */
public final class Simulation {
    //Handles the update function of everything not rendered, and groups related bodies together in lists
    public static int numberOfBodies = 0;
    /**
     * Created once in the constructor and never reassigned; every body built by the factory below
     * is given this world, so they all share one physics step and one contact listener.
     */
    protected World world;
    /**
     * Null until addPlayerCell is called; the same object is also held in amoebaCells, which is
     * how the player cell gets updated in step.
     */
    protected AmoeboidCell playerCell;
    /**
     * Only ever changed from false to true, by dispose.
     */
    protected boolean disposed = false;
    /**
     * The list references are final, but their contents are not: the getters hand out these same
     * list objects, so callers that add or remove entries change what step updates.
     */
    protected final List<Platelet> platelets = new ArrayList<>();
    protected final List<Agar> agar = new ArrayList<>();
    protected final List<RigidCell> rigidCells = new ArrayList<>();
    protected final List<BackgroundObject> bgObjects = new ArrayList<>();

    /**
     * Holds the player cell as well as any other amoeboid cells, because addPlayerCell adds to
     * this list.
     */
    protected final List<AmoeboidCell> amoebaCells = new ArrayList<>();
    //Boundary coordinates of the simulation
    public Vector2 lowerBounds, upperBounds;

    /**
     * lowerBounds and upperBounds stay null with this constructor; only
     * createDemonstrationEnvironment sets them. The second World argument (false) is Box2D's
     * doSleep flag, so bodies are never put to sleep and keep being simulated while at rest.
     */
    public Simulation() {
        //Gravity is disabled
        world = new World(new Vector2(0,0), false);
        // The listener is installed before any body exists, so contacts between every body added
        // later are reported through this single AbsorptionContactListener.
        world.setContactListener(new AbsorptionContactListener());
    }

    //Sets up a full environment of many different bodies, on a large scale from a hypothetical microscopic perspective
    public static Simulation createDemonstrationEnvironment() {
        Simulation sim = new Simulation();
        // The bounds are symmetric about the origin: the area spans 1180 - (-1180) = 2360 units in
        // x and 780 - (-780) = 1560 units in y. The wall sizes at the end of this method are
        // computed from these values.
        sim.lowerBounds = new Vector2(-1180, -780f);
        sim.upperBounds = new Vector2(1180, 780f);

        // Going through addPlayerCell makes this the first entry of amoebaCells, so it is updated
        // first in every step.
        sim.addPlayerCell(new AmoeboidCell(sim.world, 130, 2.5f, 120, 60, -50f, 0));
        // Added straight to the list instead of through addPlayerCell, so this cell is updated
        // like the player cell but getPlayerCell never returns it.
        sim.amoebaCells.add(new AmoeboidCell(sim.world, 48, 2.5f, 50, 30, -300f, -20f, 2f, true));
        // Every platelet, agar piece and rigid cell below is constructed on sim.world, which puts
        // it in the same physics step and under the same contact listener as the cells.
        sim.platelets.add(new Platelet(sim.world, 36f, 22, -1029, 662, true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, -1012, 565, true));
        sim.platelets.add(new Platelet(sim.world, 42f, 22, -845, 550, true));
        sim.platelets.add(new Platelet(sim.world, 36f, 20, -746, 518, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -750, 361, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -939, 266, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -1013, 204, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -910, 165, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, -740, 196, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -770, 94, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -665, -39, true));
        sim.platelets.add(new Platelet(sim.world, 36f, 20, -550, 49, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -488, 136, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, -394, 143, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -301, 168, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -220, 90, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -505, 343, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -422, 412, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -429, 517, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, -505, 583, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -197, 530, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, -595, 640, true));
        sim.agar.add(new Agar(sim.world, -965f, 475f, 10));
        sim.agar.add(new Agar(sim.world, -935f, 479f, 10));
        sim.agar.add(new Agar(sim.world, -927f, 459f, 10));
        sim.agar.add(new Agar(sim.world, -951f, 449f, 10));
        sim.agar.add(new Agar(sim.world, -953f, 205f, 10));
        sim.agar.add(new Agar(sim.world, -823f, 139f, 10));
        sim.agar.add(new Agar(sim.world, -863f, 53f, 10));
        sim.agar.add(new Agar(sim.world, -585f, 125f, 10));
        sim.agar.add(new Agar(sim.world, -577f, 527f, 10));
        sim.agar.add(new Agar(sim.world, -563f, 587f, 10));
        sim.agar.add(new Agar(sim.world, -487f, 521f, 10));
        sim.agar.add(new Agar(sim.world, -529f, 477f, 10));
        sim.agar.add(new Agar(sim.world, -485f, 411f, 10));
        sim.agar.add(new Agar(sim.world, -585f, 129f, 10));
        sim.agar.add(new Agar(sim.world, -421f, 35f, 10));
        sim.agar.add(new Agar(sim.world, -345f, 37f, 10));
        sim.agar.add(new Agar(sim.world, -241f, 151f, 10));
        sim.agar.add(new Agar(sim.world, -265f, 533f, 10));

        sim.platelets.add(new Platelet(sim.world, 40f, 22, 109, 639,  true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 247, 597,  true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, 279, 439, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 377, 479,  true));
        sim.platelets.add(new Platelet(sim.world, 42f, 22, 375, 373,  true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 495, 406, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, 439, 269, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 217, 127, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 313, 77,  true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 569, 83, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 593, 320, true));
        sim.platelets.add(new Platelet(sim.world, 36f, 20, 501, 551, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 627, 469, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 717, 365, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 763, 157, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 863, 119, true));
        sim.platelets.add(new Platelet(sim.world, 42f, 22, 951, 125, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 873, 363, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 973, 407, true));
        sim.platelets.add(new Platelet(sim.world, 28f, 16, 867, 537, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 793, 635, true));
        sim.agar.add(new Agar(sim.world, 109, 543, 10));
        sim.agar.add(new Agar(sim.world, 169, 551, 10));
        sim.agar.add(new Agar(sim.world, 169, 611, 10));
        sim.agar.add(new Agar(sim.world, 285, 145, 10));
        sim.agar.add(new Agar(sim.world, 319, 181, 10));
        sim.agar.add(new Agar(sim.world, 440, 467, 10));
        sim.agar.add(new Agar(sim.world, 529, 479, 10));
        sim.agar.add(new Agar(sim.world, 585, 405, 10));
        sim.agar.add(new Agar(sim.world, 693, 103, 10));
        sim.agar.add(new Agar(sim.world, 691, 57, 10));
        sim.agar.add(new Agar(sim.world, 741, 79, 10));
        sim.agar.add(new Agar(sim.world, 755, 31, 10));
        sim.agar.add(new Agar(sim.world, 799, 75, 10));
        sim.agar.add(new Agar(sim.world, 893, 437, 10));
        sim.agar.add(new Agar(sim.world, 951, 497, 10));
        sim.agar.add(new Agar(sim.world, 931, 589, 10));
        sim.agar.add(new Agar(sim.world, 821, 595, 10));

        sim.platelets.add(new Platelet(sim.world, 40f, 22, 59, -77, true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, 141, -143, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 165, -239,  true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, 251, -353,  true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 187, -463,  true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, 227, -575, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 291, -653, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 355, -405, true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, 481, -415, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 573, -363,  true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 601, -173, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, 627, -455, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 499, -643, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 609, -649, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 725, -523, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 835, -601, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 947, -659, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, 855, -263, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 965, -203, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, 1011, -75, true));
        sim.agar.add(new Agar(sim.world, -873, -37, 10));
        sim.agar.add(new Agar(sim.world, -835, -111, 10));
        sim.agar.add(new Agar(sim.world, -897, -527, 10));
        sim.agar.add(new Agar(sim.world, -947, -571, 10));
        sim.agar.add(new Agar(sim.world, -913, -617, 10));
        sim.agar.add(new Agar(sim.world, -887, -579, 10));
        sim.agar.add(new Agar(sim.world, -853, -619, 10));
        sim.agar.add(new Agar(sim.world, -827, -583, 10));
        sim.agar.add(new Agar(sim.world, -675, -633, 10));
        sim.agar.add(new Agar(sim.world, -451, -247, 10));
        sim.agar.add(new Agar(sim.world, -403, -247, 10));
        sim.agar.add(new Agar(sim.world, -253, -587, 10));
        sim.agar.add(new Agar(sim.world, -221, -571, 10));

        sim.platelets.add(new Platelet(sim.world, 36f, 20, -59, -167, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -297, -207, true));
        sim.platelets.add(new Platelet(sim.world, 36f, 20, -215, -293, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -247, -391, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -273, -497, true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, -163, -551, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -47, -673, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -285, -677, true));
        sim.platelets.add(new Platelet(sim.world, 38f, 22, -380, -671, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -611, -611, true));
        sim.platelets.add(new Platelet(sim.world, 30f, 18, -725, -593, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -797, -517, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -597, -407, true));
        sim.platelets.add(new Platelet(sim.world, 32f, 18, -607, -299, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -583, -193, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -677, -145, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -917, -461, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -1021, -567, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -1013, -665, true));
        sim.platelets.add(new Platelet(sim.world, 40f, 22, -999, -187, true));
        sim.agar.add(new Agar(sim.world, 29, -149, 10));
        sim.agar.add(new Agar(sim.world, 71, -149, 10));
        sim.agar.add(new Agar(sim.world, 208, -290, 10));
        sim.agar.add(new Agar(sim.world, 359, -531, 10));
        sim.agar.add(new Agar(sim.world, 341, -565, 10));
        sim.agar.add(new Agar(sim.world, 385, -567, 10));
        sim.agar.add(new Agar(sim.world, 403, -533, 10));
        sim.agar.add(new Agar(sim.world, 425, -565, 10));
        sim.agar.add(new Agar(sim.world, 423, -595, 10));
        sim.agar.add(new Agar(sim.world, -390, -613, 10));
        sim.agar.add(new Agar(sim.world, -911, -233, 10));
        sim.agar.add(new Agar(sim.world, 903, -177, 10));
        sim.agar.add(new Agar(sim.world, 925, -121, 10));
        sim.agar.add(new Agar(sim.world, 1011, -127, 10));
            // Rigid cells are the only group that step filters, skipping any whose isAbsorbed
            // returns true.
            sim.rigidCells.add(new RigidCell(sim.world, 32,5.0f,65,25, -640, 440,false, true));
            sim.rigidCells.add(new RigidCell(sim.world, 20, 3.5f, 40, 15, -431, -442,false, true));
            sim.rigidCells.add(new RigidCell(sim.world, 20, 3.5f, 35, 10, 396, -80,false, true));
            sim.rigidCells.add(new RigidCell(sim.world, 15, 3.5f, 25, 10, 960, -457,false, true));
            sim.rigidCells.add(new RigidCell(sim.world, 18, 3.5f, 40, 10, -1, -429,false, true));
            sim.rigidCells.add(new RigidCell(sim.world, 20, 3.5f, 40, 10, -31, 520,false, true));
            sim.rigidCells.add(new RigidCell(sim.world, 20, 3.5f, 30, 20, 833, -180,false, true));
        // The background range (x from -1024 to 1024, y from -720 to 720) lies inside the walls at
        // x = ±1180 and y = ±780.
        sim.bgObjects.addAll(BackgroundObject.generateObjects(49,  -1024f, -720f,1024f, 720f));
        //Static walls along the four boundaries
        Box2DBodyGenerator.createBox(sim.world, sim.lowerBounds.x, 0, 8, (sim.upperBounds.y-sim.lowerBounds.y), true);
        // Each side wall is 8 units thick and as long as the full height, 780 - (-780) = 1560, so
        // changing the bounds resizes the walls too.
        Box2DBodyGenerator.createBox(sim.world, sim.upperBounds.x, 0, 8, (sim.upperBounds.y-sim.lowerBounds.y), true);
        // The bottom and top walls are 8 units thick and span the full width, 1180 - (-1180) =
        // 2360.
        Box2DBodyGenerator.createBox(sim.world, 0, sim.lowerBounds.y, (sim.upperBounds.x-sim.lowerBounds.x), 8, true);
        Box2DBodyGenerator.createBox(sim.world, 0, sim.upperBounds.y, (sim.upperBounds.x-sim.lowerBounds.x), 8, true);
        // The returned simulation owns its world; the caller must eventually call dispose to
        // release it.
        return sim;
    }

    /**
     * Updates all bodies in the simulation, and steps through the physics world.
     * Rigid cells that have been absorbed are not updated.
     */
    public void step() {
        // step needs a world that has not been disposed, because it always calls world.step. The
        // enhanced for loops iterate ArrayLists, so an update call that adds to or removes from
        // the list being looped over would throw ConcurrentModificationException.
        for(AmoeboidCell ac: this.amoebaCells) {
            ac.update();
        }
        // Fixed 1/60 s timestep with 6 velocity and 2 position iterations, independent of frame
        // time; the interior particles are bodies of this world, so this step moves them too.
        // Amoeboid cells update before this so their forces apply in this step; the other bodies
        // update after it and see the new positions.
        world.step(1/60f, 6, 2);
        for (Platelet p : platelets) {
            p.update();
        }
        for (Agar a: agar) {
            a.update();
        }
        for (RigidCell r: rigidCells) {
            // Absorbed rigid cells are skipped but not removed, so they stay in getRigidCells and
            // keep being checked on every step.
            if(!r.isAbsorbed()) r.update();
        }
        // Background objects are updated last, after the world step and after all physics-backed
        // groups.
        for (BackgroundObject bo: bgObjects) {
            bo.update();
        }
    }

    public void dispose() {
        // This is a static call, so it acts on FilledChainBody's class-level state rather than on
        // this instance, and it runs before the world itself is released.
        FilledChainBody.disposeInteriorParticles();
        world.dispose();
        // The flag is set only after both releases have returned, so isDisposed reports true only
        // once disposal has finished.
        this.disposed = true;
        // The counter is shared across instances, so resetting it here means the next Simulation
        // starts counting from zero.
        Simulation.numberOfBodies = 0;
    }

    public AmoeboidCell getPlayerCell() {
        // Returns null if addPlayerCell has never been called, which is the case for a plain new
        // Simulation().
        return playerCell;
    }
    public void addPlayerCell(AmoeboidCell cell) {
        // Calling this again replaces the player reference, but the earlier cell stays in
        // amoebaCells and is still updated. Passing the same cell twice puts it in the list twice,
        // so it would be updated twice per step.
        this.playerCell = cell;
        this.amoebaCells.add(cell);
    }

    public List<Platelet> getPlatelets() {
        // Returns the live list itself, not a copy; the same holds for every list getter below.
        return platelets;
    }
    public List<Agar> getAgar() {
        return agar;
    }
    public List<RigidCell> getRigidCells() {
        return rigidCells;
    }

    public List<AmoeboidCell> getAmoebaCells() {
        return amoebaCells;
    }

    public List<BackgroundObject> getBgObjects() {
        return bgObjects;
    }

    public World getWorld() {
        // Returns the same World even after dispose, so callers should check isDisposed before
        // using it.
        return world;
    }

    public boolean isDisposed() {
        // Lets a caller tell whether dispose has run and avoid calling step on a released world.
        return disposed;
    }
}

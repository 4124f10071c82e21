/*
 * Builds a soft round platelet out of Box2D spheres: a kernel, an interlayer sphere that shares
 * the kernel's centre, and a ring of small outer satellites. Distance joints tie them together,
 * and each body carries this object as user data. Sizes and positions are given in pixels. An
 * anchored platelet is also roped to a fixed ghost body, and update pulls its kernel back toward
 * that body.
 */
package talviTia.platelet;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.jalnetor.game.simulations.Simulation;

import talviTia.SimBody;

import utils.Box2DBodyGenerator;

public class Platelet extends SimBody {

    World world;

    Body kernel; // framework that keeps the platelet together and prevents too flat shape

    Body anchorBody; // float in the petrie dish

    /**
     * Ring of n satellites; each one is jointed to the kernel and to its two neighbours.
     */
    Body[] satellitesOuter;

    Body interlayer;

    public final float radius;

    public final float CIRCLE_RADIUS = 5.5f; // radius of a single Box2D sphere

    private final boolean anchored;


    public Platelet(World world, float radius, int satellitesNr,  float posX, float posY, boolean anchored){
        this.world = world;
        this.hostWorld = world;
        this.radius = radius;
        this.anchored = anchored;

        satellitesOuter = new Body[satellitesNr];

        // Kernel radius is radius minus 17 pixels (three satellite radii plus 0.5): radius 30
        // gives a kernel of 13 and an interlayer of 24.5.
        kernel = Box2DBodyGenerator.createSphere(world, posX, posY, radius - CIRCLE_RADIUS*3 - 0.5f, true);
        kernel.getFixtureList().get(0).setFriction(40f);
        kernel.setUserData(this);

        interlayer = Box2DBodyGenerator.createSphere(world, posX, posY, radius - CIRCLE_RADIUS, true);
        interlayer.setUserData(this);

        // Both spheres share one centre, so this joint's rest length is zero and it holds the two
        // centres together.
        Box2DBodyGenerator.connectBodies(world, interlayer, kernel, false, 20f, 0.05f);

        for (int i = 0; i < satellitesNr; i++) {
            // With 8 satellites, i = 2 gives π/2, which places that satellite at (posX, posY +
            // radius).
            float angle = (float)(2 * Math.PI * i / satellitesNr);
            satellitesOuter[i] = Box2DBodyGenerator.createSphere(world, (float) (posX + radius * Math.cos(angle)), (float) (posY + radius * Math.sin(angle)), CIRCLE_RADIUS, true);
            satellitesOuter[i].setUserData(this);
            satellitesOuter[i].setLinearDamping(2f);
        }

        for (int i = 0; i < satellitesNr; i++) {
            Box2DBodyGenerator.connectBodies(world, satellitesOuter[i], kernel, true, 10f, 0.05f);
        }

        if(anchored){
            anchorBody = Box2DBodyGenerator.createGhostBody(world, posX, posY);

            RopeJointDef rjf = new RopeJointDef();

            rjf.bodyA = kernel;
            rjf.bodyB = anchorBody;
            rjf.collideConnected = false;
            rjf.localAnchorA.set(0, 0);
            rjf.localAnchorB.set(0, 0);
            // 1.5625 Box2D units is 50 pixels at 32 pixels per unit.
            rjf.maxLength = 1.5625f;

            world.createJoint(rjf);
        }

        for (int i = 1; i < satellitesNr; i++) {
            Box2DBodyGenerator.connectBodies(world, satellitesOuter[i], satellitesOuter[i-1], true, 0f, 0f);
        }
        // Closes the ring by joining the last satellite to the first, so at least one satellite is
        // required; zero damping and frequency keep the joint defaults.
        Box2DBodyGenerator.connectBodies(world, satellitesOuter[0], satellitesOuter[satellitesNr-1], true, 0f, 0f);

        // Adds n + 2; the anchor body is not counted.
        Simulation.numberOfBodies += getNumberOfBodies();
    }


    /**
     * For anchored platelets: pull them towards their anchor point.
     *
     */
    @Override
    public void update(){
        // Adds 0.15 units of velocity per step toward the anchor, whatever the distance; a kernel
        // sitting exactly on the anchor gets a zero vector and no change.
        if(anchored) {

            Vector2 returnVector = new Vector2(anchorBody.getPosition().x, anchorBody.getPosition().y);
            returnVector.sub(kernel.getPosition());
            returnVector.nor();
            returnVector.scl(0.15f);

            kernel.setLinearVelocity(kernel.getLinearVelocity().add(returnVector));

        }
    }

    @Override
    public Vector2 getPosition() {
        float cX = 0;
        float cY = 0;

        // Mean satellite position in Box2D units; the kernel and interlayer are left out.
        for (Body node : satellitesOuter) {
            cX += node.getPosition().x;
            cY += node.getPosition().y;
        }

        cX /= satellitesOuter.length;
        cY /= satellitesOuter.length;

        return new Vector2(cX, cY);
    }

    public void sleep(){
        for(Body b : satellitesOuter){
            b.setActive(false);
        }
        kernel.setActive(false);
    }

    public int getPerimeterLength(){
        return satellitesOuter.length;
    }

    public void dampVelocity(float rate){
        // Scales only the kernel's velocity: rate 0.9 removes a tenth and 0 stops it.
        kernel.setLinearVelocity(kernel.getLinearVelocity().scl(rate));
    }

    public void setCollisionFilter(Filter filter) {
        kernel.getFixtureList().get(0).setFilterData(filter);
        for(Body b : satellitesOuter){
            b.getFixtureList().get(0).setFilterData(filter);
        }
        interlayer.getFixtureList().get(0).setFilterData(filter);
    }

    public Body getKernel() {
        return kernel;
    }

    @Override
    public int getNumberOfBodies() {
        return satellitesOuter.length + 2; // outer satellites plus kernel and interlayer
    }

    @Override
    public boolean isAbsorbable() {
        return false;
    }

    public Body[] getSatellitesOuter(){
        // Returns the live array, not a copy.
        return satellitesOuter;
    }
}

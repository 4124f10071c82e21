/*
 * Adds steering and bulk edits to a three-layer soft cell whose bodies and joint lists come from
 * SoftBody. Each update runs the optional AI first. The movement handler then pushes the front
 * outer satellite toward goalVector, swapping front and rear when the rear is nearer. The
 * remaining methods rescale, stiffen, refilter, reweigh or destroy the kernel, outer and inner
 * bodies and the joint lists in single passes.
 */
package talviTia.rigidCell;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

import talviTia.SoftBody;
import talviTia.ai.RigidCellAI;

/**
 * One blob consists of 3 layers of Box2D bodies: outer layer forms the cell's membrane, center body acts as
 * an inner framework preventing total collapse while the middle body keeps the other two apart to create
 * some volume.
 */
public final class RigidCell extends SoftBody {

    short front; // indicates which side is forward

    short rear; // 'opposite' pole

    private boolean absorbable; // can it be moved/destroyed by disintegrators

    private boolean absorbed; // has it already been absorbed

    Vector2 goalVector; // when set, in each step the blob will try to orient towards this vector;

    /**
     * Reads goalVector and the front/rear indices on each update, and may swap them.
     */
    private final RigidCellMovementHandler movementHandler;

    private RigidCellAI ai;


    /**
     * @param absorbable     What can disintegrate this blob?
     */

    public RigidCell(World world, int size, float circleRadius, float ellipseWidth, float ellipseHeight, float pX, float pY, boolean absorbable) {
        super(world, size, circleRadius, ellipseWidth, ellipseHeight, pX, pY);
        this.absorbable = absorbable;
        absorbed = false;
        front = 0;
        // Both are indices into satellitesOuter; size 16 gives rear 8, halfway along the list.
        rear = (short) (size / 2);
        movementHandler = new RigidCellMovementHandler(this);
    }

    public RigidCell(World world, int size, float circleRadius, float ellipseWidth, float ellipseHeight, float pX, float pY, boolean absorbable, boolean ai) {
        this(world, size, circleRadius, ellipseWidth, ellipseHeight, pX, pY, absorbable);
        if (ai)
            this.ai = new RigidCellAI(this);
    }


    @Override
    public void update() {
        // The AI step runs before movement, so anything it sets is used in the same step.
        if (ai != null)
            ai.update();

        movementHandler.update();
    }


    @Override
    public boolean isAbsorbable() {
        return absorbable;
    }

    public void setAbsorbable(boolean absorbable) {
        this.absorbable = absorbable;
    }


    /**
     * Add given vector to the current linear velocity.
     *
     * @param v
     */
    public void addVelocity(Vector2 v) {
        // Only the kernel's velocity changes.
        kernel.setLinearVelocity(kernel.getLinearVelocity().add(v));
    }

    /**
     * Apply force to the front point.
     *
     * @param v
     */
    public void applyForce(Vector2 v) {
        // The force goes to the centre of the current front satellite and wakes that body.
        satellitesOuter.get(front).applyForceToCenter(v, true);
    }

    /**
     * Called by the movement handler when the rear pole is closer to the goal.
     */
    void swapSides() {
        short tmp = front;
        front = rear;
        rear = tmp;
    }


    public void setCollisionFilter(Filter filter) {
        // Only the first fixture of each body is changed.
        kernel.getFixtureList().get(0).setFilterData(filter);
        for (Body b : satellitesOuter) {
            b.getFixtureList().get(0).setFilterData(filter);
        }
        for (Body b : satellitesInner) {
            b.getFixtureList().get(0).setFilterData(filter);
        }
    }

    public void setAbsorbed(boolean absorbed) {
        this.absorbed = absorbed;
    }

    public boolean isAbsorbed() {
        return absorbed;
    }

    public void changeSize(float rate) {
        // Every radius and every joint length is multiplied by rate, so calls compound: 1.1
        // applied twice gives 1.21 times the size.
        for (Body b : satellitesOuter) {
            Shape shape = b.getFixtureList().get(0).getShape();
            b.getFixtureList().get(0).getShape().setRadius(rate * shape.getRadius());
        }
        for (Body b : satellitesInner) {
            Shape shape = b.getFixtureList().get(0).getShape();
            b.getFixtureList().get(0).getShape().setRadius(rate * shape.getRadius());
        }

        Shape shape = kernel.getFixtureList().get(0).getShape();
        kernel.getFixtureList().get(0).getShape().setRadius(rate * shape.getRadius());

        // Each of the five joint lists must hold at least size joints.
        for (int i = 0; i < size; i++) {
            jointsOuter.get(i).setLength(jointsOuter.get(i).getLength() * rate);
            jointsInner.get(i).setLength(jointsInner.get(i).getLength() * rate);
            jointsKernel.get(i).setLength(jointsKernel.get(i).getLength() * rate);
            jointsInter.get(i).setLength(jointsInter.get(i).getLength() * rate);
            jointsCross.get(i).setLength(jointsCross.get(i).getLength() * rate);
        }
    }

    /**
     * Prevent deformation by switching off all softness Box2D constraints.
     */
    public void rigidize() {
        // Zero frequency makes a Box2D distance joint rigid, so each joint then holds its current
        // length.
        for (int i = 0; i < size; i++) {
            jointsOuter.get(i).setFrequency(0);
            jointsOuter.get(i).setDampingRatio(0);

            jointsInner.get(i).setFrequency(0);
            jointsInner.get(i).setDampingRatio(0);

            jointsKernel.get(i).setFrequency(0);
            jointsKernel.get(i).setDampingRatio(0);

            jointsInter.get(i).setFrequency(0);
            jointsInter.get(i).setDampingRatio(0);

            jointsCross.get(i).setFrequency(0);
            jointsCross.get(i).setDampingRatio(0);
        }
    }

    /**
     * Each first fixture is destroyed, then its body; the lists keep their references, so these
     * bodies must not be used afterwards.
     */
    public void destroy() {
        for (Body b : satellitesOuter) {
            b.destroyFixture(b.getFixtureList().get(0));
            b.getWorld().destroyBody(b);

        }
        for (Body b : satellitesInner) {
            b.destroyFixture(b.getFixtureList().get(0));
            b.getWorld().destroyBody(b);
        }

        kernel.destroyFixture(kernel.getFixtureList().get(0));
        kernel.getWorld().destroyBody(kernel);
    }

    public void setDensity(float density) {
        // The kernel gets 2.5 times the density, so density 1 gives the kernel 2.5. resetMassData
        // is needed because Box2D does not recompute mass when a fixture's density changes.
        kernel.getFixtureList().get(0).setDensity((density*2.5f));
        kernel.resetMassData();

        for (Body b : satellitesOuter) {
            b.getFixtureList().get(0).setDensity(density);
            b.resetMassData();
        }
        for (Body b : satellitesInner) {
            b.getFixtureList().get(0).setDensity(density);
            b.resetMassData();
        }
    }


    public float getSurfaceArea() {
        // π times width times height; for example, width 10 and height 6 give about 188.5.
        return (float) (width*height*Math.PI);
    }


    /**
     * Stores the reference, not a copy. The handler copies it each step, so later edits to the
     * caller's vector move the goal, and null stops steering.
     */
    public void setGoalVector(Vector2 goalVector) {
        this.goalVector = goalVector;
    }
}

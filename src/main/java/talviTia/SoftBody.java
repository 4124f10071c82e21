package talviTia;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.jalnetor.game.simulations.Simulation;

import java.util.ArrayList;
import java.util.List;

import utils.Box2DBodyGenerator;
import utils.Constants;
import utils.CustomUtils;
import utils.GenerateEvenEllipsePoints;

/**
 * A base class for objects composed of autonomous bodies connected together.
 * A SoftBody is made of a kernel, a ring of inner spheres and a ring of outer
 * spheres, all connected by distance joints.
 */
public abstract class SoftBody extends SimBody {
    /**
     * The object's kernel, created at the object's center and jointed to
     * every inner circle.
     */
    protected Body kernel;
    /**
     * The outer satellites that make the object's contour.
     */
    protected List<Body> satellitesOuter;
    /**
     * The inner satellites placed on the inner ellipse.
     */
    protected List<Body> satellitesInner;
    /**
     * The joints connecting the outer circles.
     */
    protected List<DistanceJoint> jointsOuter;
    /**
     * The joints connecting the inner circles.
     */
    protected List<DistanceJoint> jointsInner;
    /**
     * The joints connecting satellites to the kernel.
     */
    protected List<DistanceJoint> jointsKernel;
    /**
     * The joints that connect the outer to the inner circles related to themselves.
     */
    protected List<DistanceJoint> jointsInter;
    /**
     * The joints connecting the outer to the inner circles diagonally.
     */
    protected List<DistanceJoint> jointsCross;
    /**
     * The radius of all spheres.
     */
    public final float circleRadius;
    /**
     * The number of circles used to construct each layer of the object.
     */
    protected final int size;
    /**
     * The amount added to the inner ellipse's semi-axes to obtain the outer ellipse.
     */
    protected final float layersDistance;
    /**
     * The height and width of the inner ellipse, converted to meters at construction time.
     */
    protected final float height, width;

    /**
     * The class constructor.
     *
     * @param world the container world
     * @param size the number of circles to use during initialization
     * @param circleRadius the radius that will be used for all circles constituting the object
     * @param ellipseWidth the semiWidth of the inner ellipse
     * @param ellipseHeight the semiHeight of the inner ellipse
     * @param pX the x coordinate of the center
     * @param pY the y coordinate of the center
     */
    protected SoftBody(World world, int size, float circleRadius, float ellipseWidth,
                       float ellipseHeight, float pX, float pY) {
        this.hostWorld = world;
        this.size = size;
        this.circleRadius = circleRadius;
        // The outer ring lies one circle diameter plus 2.5 pixels beyond the inner ellipse. For
        // example, a radius of 4 gives 10.5.
        this.layersDistance = 2 * circleRadius + 2.5f;
        // Inputs are in pixels and stored in meters. For example, a semi-width of 64 is stored as
        // 2.0.
        this.width = ellipseWidth * Constants.WORLD_TO_BOX;
        this.height = ellipseHeight * Constants.WORLD_TO_BOX;

        //create kernel and specify parameters
        kernel = Box2DBodyGenerator.createSphere(world, pX, pY, Math.min(ellipseWidth, ellipseHeight) * 0.75f, true);
        // A fixture's density change only alters the body's mass after resetMassData, so the two
        // calls must stay in this order. The same applies to the satellites below.
        kernel.getFixtureList().get(0).setDensity(5.0f);
        kernel.resetMassData();
        kernel.setLinearDamping(25.0f);
        kernel.setAngularDamping(5.0f);
        kernel.setUserData(this);

        satellitesOuter = new ArrayList<>(size);
        satellitesInner = new ArrayList<>(size);
        jointsOuter = new ArrayList<>(size);
        jointsInner = new ArrayList<>(size);
        jointsKernel = new ArrayList<>(size);
        jointsCross = new ArrayList<>(size);
        jointsInter = new ArrayList<>(size);

        //initialize inner spheres
        double[] evenlyDistributedEllipsePoints = GenerateEvenEllipsePoints.get(ellipseWidth, ellipseHeight, size);
        for(int i = 0; i < size; i++) {
            double posX = pX + evenlyDistributedEllipsePoints[2 * i];
            double posY = pY + evenlyDistributedEllipsePoints[2 * i + 1];
            satellitesInner.add(Box2DBodyGenerator.createSphere(world, (float)posX,
                (float)posY, circleRadius, true));
            satellitesInner.get(i).getFixtureList().get(0).setDensity(2.0f);
            satellitesInner.get(i).resetMassData();
            satellitesInner.get(i).setLinearDamping(5.0f);
            satellitesInner.get(i).setUserData(this);
        }

        //create inner joints
        for(int i = 1; i < size; i++) {
            jointsInner.add(Box2DBodyGenerator.connectBodies(world, satellitesInner.get(i), satellitesInner.get(i - 1), true, 0.0f, 0.0f));
        }
        jointsInner.add(Box2DBodyGenerator.connectBodies(world, satellitesInner.get(0), satellitesInner.get(size - 1), true, 0.0f, 0.0f));

        //connect to kernel
        for (Body b : satellitesInner)
            jointsKernel.add(Box2DBodyGenerator.connectBodies(world, b, kernel, true, 10.0f, 1.0f));

        //initialize outer spheres
        evenlyDistributedEllipsePoints =
            GenerateEvenEllipsePoints.get(ellipseWidth + layersDistance, ellipseHeight + layersDistance, size);
        for(int i = 0; i < size; i++) {
            double posX = pX + evenlyDistributedEllipsePoints[2 * i];
            double posY = pY + evenlyDistributedEllipsePoints[2 * i + 1];
            satellitesOuter.add(Box2DBodyGenerator.createSphere(world, (float) posX,
                (float) posY, circleRadius, true));
            // Only the outer ring gets the raised friction, as it forms the contact surface.
            satellitesOuter.get(i).getFixtureList().get(0).setFriction(5.0f);
            satellitesOuter.get(i).getFixtureList().get(0).setDensity(2.0f);
            satellitesOuter.get(i).resetMassData();
            satellitesOuter.get(i).setLinearDamping(5.0f);
            satellitesOuter.get(i).setUserData(this);
        }

        //create internal joints for outer spheres
        for(int i = 1; i < size; i++) {
            jointsOuter.add(Box2DBodyGenerator.connectBodies(world, satellitesOuter.get(i),
                satellitesOuter.get(i - 1), true, 0.0f, 0.0f));
        }
        jointsOuter.add(Box2DBodyGenerator.connectBodies(world, satellitesOuter.get(0),
            satellitesOuter.get(size - 1), true, 0.0f, 0.0f));
        //connect to inters
        for(int i = 0; i < size; i++) {
            jointsInter.add(Box2DBodyGenerator.connectBodies(world, satellitesOuter.get(i),
                satellitesInner.get(i), true, 0.0f, 0.0f));
        }

        //connect outer circles diagonally to the previous inner circles
        for(int i = 1; i < size; i++) {
            jointsCross.add(Box2DBodyGenerator.connectBodies(world, satellitesOuter.get(i),
                satellitesInner.get(i - 1), true, 0.0f, 0.0f));
        }
        jointsCross.add(Box2DBodyGenerator.connectBodies(world, satellitesOuter.get(0),
            satellitesInner.get(size - 1), true, 0.0f, 0.0f));
        // This adds 2 * size + 1 bodies, covering both rings and the kernel.
        Simulation.numberOfBodies += getNumberOfBodies();
    }

    @Override
    public Vector2 getPosition() {
        // Only the outer ring is averaged; the kernel and inner ring are excluded.
        return CustomUtils.computeCentroid(satellitesOuter);
    }

    @Override
    public int getNumberOfBodies() {
        return satellitesInner.size() + satellitesOuter.size() + 1;
    }

    public Body getKernel() {
        return kernel;
    }

    public List<Body> getSatellitesOuter() {
        return satellitesOuter;
    }

    public List<Body> getSatellitesInner() {
        return satellitesInner;
    }

    public int getSize() {
        return size;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

}

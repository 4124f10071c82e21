package talviTia;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.utils.Array;
import com.jalnetor.game.simulations.Simulation;

import finnstr.libgdx.liquidfun.ParticleDef;
import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleGroupDef;
import finnstr.libgdx.liquidfun.ParticleSystem;

import java.util.ArrayList;
import java.util.List;

import utils.Box2DBodyGenerator;
import utils.Constants;
import utils.CustomUtils;
import utils.GenerateEvenEllipsePoints;

/**
 * A base class for objects whose physical representation is composed of autonomous bodies
 * connected together by joints,
 * and whose shape is filled with particles.
 */
public abstract class FilledChainBody extends SimBody {
    /**
     * A list containing references to the bodies that constitute the chain.
     */
    protected List<Body> chainCircles;
    /**
     * A particle system representing the interiors of the objects, shared by all instances.
     */
    protected static ParticleSystem interiorParticles;
    /**
     * The number of spheres whose centers constitute the contour of the object.
     */
    protected int size;
    /**
     * The number of current particles in the interior.
     */
    protected int numberOfParticles;
    /**
     * The radius of all spheres.
     */
    public final float circleRadius;
    /**
     * The distance between two circles once they are connected together by joints,
     * measured once at construction time.
     */
    protected final float circleDistance;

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
    protected FilledChainBody(World world, int size, float circleRadius, float ellipseWidth,
                              float ellipseHeight, float pX, float pY) {
        // Subclasses need at least one circle: size 0 fails on get(size - 1) further down, and
        // size 1 joins the single circle to itself.
        this.hostWorld = world;
        this.size = size;
        this.circleRadius = circleRadius;
        this.chainCircles = new ArrayList<>(size);
        // create bodies
        double[] evenlyDistributedEllipsePoints =
            GenerateEvenEllipsePoints.get(ellipseWidth, ellipseHeight, size);
        // Circle i sits at ellipse point i, read from the flat array as (x, y) pairs, offset by
        // the center (pX, pY).
        for(int i = 0; i < size; i++) {
            double posX = pX + evenlyDistributedEllipsePoints[2 * i];
            double posY = pY + evenlyDistributedEllipsePoints[2 * i + 1];
            chainCircles.add(Box2DBodyGenerator.createSphere(world, (float)posX,
                (float)posY, circleRadius, true));
            // Every circle gets the same damping and user data, so contacts on any circle resolve
            // back to this object. addCircle repeats both settings for inserted circles.
            chainCircles.get(i).setLinearDamping(2.0f);
            chainCircles.get(i).setUserData(this);
        }
        // connect bodies, sequentially and then the last to the first
        for(int i = 1; i < size; i++) {
            Box2DBodyGenerator.connectBodies(world, chainCircles.get(i), chainCircles.get(i - 1), true, 0.0f, 0.0f);
        }
        Box2DBodyGenerator.connectBodies(world, chainCircles.get(size - 1), chainCircles.get(0), true, 0.0f, 0.0f);
        // This is measured between the first and last circles at creation and reused as the length
        // of every joint addCircle makes. It assumes the generated points are evenly spaced.
        this.circleDistance = Vector2.dst(
            chainCircles.get(0).getPosition().x, chainCircles.get(0).getPosition().y,
            chainCircles.get(size - 1).getPosition().x, chainCircles.get(size - 1).getPosition().y);
        // add particles
        if(interiorParticles == null) {
            interiorParticles = Box2DBodyGenerator.createParticlesInEllipseContainer(
                world, pX, pY, ellipseWidth, ellipseHeight);
            // This equals this instance's particles only because the system has just been created
            // and holds nothing else.
            numberOfParticles = interiorParticles.getParticleCount();
        } else {
            numberOfParticles = Box2DBodyGenerator.addParticlesInEllipseContainerToParticleSystem(
                interiorParticles, pX, pY, ellipseWidth, ellipseHeight);
        }
        // This adds size to the global body count once. Circles added later by addCircle are not
        // added to that count.
        Simulation.numberOfBodies += getNumberOfBodies();
    }

    @Override
    public Vector2 getPosition() {
        // The position is the centroid of the chain circles only; interior particles do not affect
        // it.
        return CustomUtils.computeCentroid(chainCircles);
    }

    @Override
    public int getNumberOfBodies() {
        return size;
    }

    /**
     * Returns the IDs of the closest circles from the one defined by centerID.
     *
     * @param pairs the number of circles in each direction, on top of which the selected ones will be (pairs * 2 + 1)
     * @param centerID the central ID around which the others will be determined
     * @return the IDs of pairs close circles centered in centerID
     */
    public int[] getPerimeterSelection(int pairs, int centerID) {
        // The result is the center first, then pairs in order (clockwise, anticlockwise). For
        // example, with 10 circles, centerID 0 and pairs 2, it returns [0, 9, 1, 8, 2].
        int[] selection = new int[pairs * 2 + 1];
        int frontCenter = centerID;
        selection[0] = frontCenter;
        // we have to start from the front of the circle and turn clockwise and counterclockwise
        for(int i = 0; i < pairs; i++) {
            int idClockwise = centerID - (i + 1);
            int idAntiClockwise = centerID + (i + 1);
            // Each index is corrected by a single lap only. Results stay in range only while
            // centerID is a valid index and pairs does not exceed the circle count.
            if(idClockwise < 0) idClockwise = chainCircles.size() + idClockwise;
            if(idAntiClockwise > chainCircles.size() - 1) idAntiClockwise -= chainCircles.size();
            selection[2 * i + 1] = idClockwise;
            selection[2 * i + 2] = idAntiClockwise;
        }
        return selection;
    }

    /**
     * Returns true only if two IDs belong to circles that are within maxDistance of one another.
     * This also covers circles that wrap around the upper and
     * lower bound, e.g.: 0 <--> range.size(), a sort of "modulo" operation to wrap
     * circles back into the range at the extremes.
     *
     * @param id1 the first circle under analysis
     * @param id2 the second circle
     * @param maxDistance the maximum distance at which the circles will still be considered close
     * @return whether the two specified id belonging to circles are close or not
     */
    public boolean areClose(int id1, int id2, int maxDistance) {
        // Adding the size before the second modulo keeps the result non-negative, because Java's %
        // keeps the sign of the dividend. For example, with 10 circles, id1 1 and maxDistance 3,
        // lower is ((-2 % 10) + 10) % 10 = 8 and upper is 4.
        int lower_bound = ((id1 - maxDistance) % chainCircles.size() + chainCircles.size()) % chainCircles.size();
        int upper_bound = (id1 + maxDistance) % chainCircles.size();
        // When the window wraps past the last index, as in the 8..4 example, id2 matches if it is
        // at least 8 or at most 4.
        if(lower_bound < upper_bound) // normal circumstances, no cross from upper to lower bound
            return id2 >= lower_bound && id2 <= upper_bound;
        else // otherwise separate two cases
            return id2 >= lower_bound ||
                (id2 >= 0 && id2 <= upper_bound);
    }

    /**
     * Adds an autonomous body to the structure in the exact same position of the one given
     * as the argument, and joins it to that body and to its predecessor.
     * @param atID the circle ID that represents the location at which the new circle will be inserted
     */
    public void addCircle(int atID) {
        // Both neighbours are read before the insertion. After chainCircles.add the old circle at
        // atID moves to atID + 1, and left stays at atID - 1, with index 0 wrapping to the last
        // circle.
        Body right = chainCircles.get(atID);
        Body left = chainCircles.get(((atID - 1) % chainCircles.size() + chainCircles.size()) % chainCircles.size());
        // positions are converted from meters back to pixels
        Body newCircle = Box2DBodyGenerator.createSphere(hostWorld, chainCircles.get(atID).getPosition().x *
            Constants.BOX_TO_WORLD, chainCircles.get(atID).getPosition().y * Constants.BOX_TO_WORLD,
            circleRadius, true);
        newCircle.setLinearDamping(2.0f);
        newCircle.setUserData(this);
        chainCircles.add(atID, newCircle);
        DistanceJointDef djf = new DistanceJointDef();
        // The new circle is jointed to both neighbours with the construction-time length, so the
        // new link rests at the chain's original spacing.
        djf.initialize(newCircle, left, newCircle.getPosition(), left.getPosition());
        djf.length = circleDistance;
        hostWorld.createJoint(djf);
        djf = new DistanceJointDef();
        djf.initialize(newCircle, right, newCircle.getPosition(), right.getPosition());
        djf.length = circleDistance;
        hostWorld.createJoint(djf);
        // destroy the joints between left and right
        Array<JointEdge> joints = left.getJointList();
        for(JointEdge j : joints) {
            if(j.other == right) hostWorld.destroyJoint(j.joint);
        }
        // size is kept equal to chainCircles.size(), which getNumberOfBodies reports.
        this.size++;
    }

    /**
     * Fills the interior with a circular group of particles centered in the object's centroid.
     * This method does not check for actual collisions, it only centers particles.
     * The radius of the ellipse is not stored locally in this class, so it has to be given.
     *
     * @param areaRadius the radius of the circle to fill
     */
    public void fillInterior(float areaRadius) {
        // The group is centered on the chain's current centroid, not on the construction center.
        Vector2 centroid = getPosition();

        ParticleGroupDef multiple_particles_def = new ParticleGroupDef();
        multiple_particles_def.flags.add(ParticleDef.ParticleType.b2_waterParticle);
        multiple_particles_def.color.set(0.9f, 0.9f, 0.9f, 0.9f);
        multiple_particles_def.position.set(centroid.x, centroid.y);
        CircleShape shape = new CircleShape();
        // areaRadius is in pixels. For example, 64 becomes a 2-meter circle.
        shape.setRadius(areaRadius * Constants.WORLD_TO_BOX);
        multiple_particles_def.shape = shape;
        ParticleGroup p = interiorParticles.createParticleGroup(multiple_particles_def);
        shape.dispose();
        // The particle count grows with each call; particles destroyed elsewhere are not
        // subtracted here.
        numberOfParticles += p.getParticleCount();
    }

    public List<Body> getChainCircles() { return chainCircles; }
    public static ParticleSystem getInteriorParticles() { return interiorParticles; }

    /**
     * This destroys the system shared by every instance. Setting it to null makes the next
     * constructed instance create a fresh system.
     */
    public static void disposeInteriorParticles() {
        interiorParticles.destroyParticleSystem();
        interiorParticles = null;
    }

    public int getSize() { return size; }
    public int getNumberOfParticles() { return numberOfParticles; }
}

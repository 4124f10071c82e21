/*
 * Static helpers that build Box2D bodies, LiquidFun particle groups and distance joints from sizes
 * given in pixels. Each size is converted through Constants.WORLD_TO_BOX (32 pixels per Box2D
 * unit) before it reaches the world. Each builder allocates a shape, uses it to create a fixture
 * or particle group, then disposes it, since the world keeps its own copy. Spheres collide with
 * every category except the ghost bit, and ghost bodies collide with nothing, which suits them as
 * invisible joint anchors.
 */
package utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

import finnstr.libgdx.liquidfun.ParticleDef;
import finnstr.libgdx.liquidfun.ParticleGroup;
import finnstr.libgdx.liquidfun.ParticleGroupDef;
import finnstr.libgdx.liquidfun.ParticleSystem;
import finnstr.libgdx.liquidfun.ParticleSystemDef;

/**
 *
 * Simplify creating some common Box2D bodies
 *
 */
public class Box2DBodyGenerator {

    private Box2DBodyGenerator(){}


    /**
     * isStatic picks a static body, otherwise a dynamic one; rotation is left free.
     */
    public static Body createBox(World world, float x_pos, float y_pos, float width_px,
                                 float height_px, boolean isStatic){

        BodyDef def = new BodyDef();


        def.type =  isStatic ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.DynamicBody;

        // Both the position and the half-extents are converted: a 64-pixel-wide box at x 320 sits
        // at 10 units with a half-width of 1.
        def.position.set(x_pos * Constants.WORLD_TO_BOX, y_pos * Constants.WORLD_TO_BOX);
        def.fixedRotation = false;

        Body pBody = world.createBody(def);
        PolygonShape shape = new PolygonShape();

        shape.setAsBox(width_px * Constants.WORLD_TO_BOX / 2, height_px * Constants.WORLD_TO_BOX / 2);

        FixtureDef fixDef = new FixtureDef();
        fixDef.friction = 0.2f;
        fixDef.shape = shape;

        pBody.createFixture(fixDef);
        // Shape is released after the fixture is made.
        shape.dispose();

        return pBody;
    }

    /**
     * Simplified version, expects all measures in pixels and "unpacks" their conversion intro Box2D world.
     */
    public static Body createSphere(World world, float pX, float pY, float radius, boolean isDynamic){

        BodyDef bdef = new BodyDef();

        bdef.type = isDynamic ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
        bdef.position.set(pX * Constants.WORLD_TO_BOX, pY * Constants.WORLD_TO_BOX);
        // Rotation is locked, so these spheres never spin.
        bdef.fixedRotation = true;

        CircleShape cshape = new CircleShape();

        // A 5.5-pixel radius becomes 0.171875 units.
        cshape.setRadius(radius * Constants.WORLD_TO_BOX);

        FixtureDef fdef = new FixtureDef();
        fdef.shape = cshape;
        fdef.density = 1f;
        fdef.restitution = 0.001f;
        fdef.friction = 0.01f;
        fdef.filter.categoryBits = Constants.COLLISION_NORMAL;
        // COLLISION_MASK_ALL is -9, which is every bit except 8, the ghost category, so spheres
        // pass through ghost bodies.
        fdef.filter.maskBits = Constants.COLLISION_MASK_ALL;

        Body pBody = world.createBody(bdef);

        pBody.createFixture(fdef);
        cshape.dispose();

        return pBody;
    }

    public static Body createGhostBody(World world, float pX, float pY){
        BodyDef bdef = new BodyDef();

        bdef.type = BodyDef.BodyType.StaticBody;
        bdef.position.set(pX * Constants.WORLD_TO_BOX, pY * Constants.WORLD_TO_BOX);

        CircleShape cshape = new CircleShape();
        // 0.1 pixels is 0.003125 units, so the body is a point marker.
        cshape.setRadius(0.1f*Constants.WORLD_TO_BOX);

        FixtureDef fdef = new FixtureDef();
        fdef.shape = cshape;
        fdef.filter.categoryBits = Constants.COLLISION_GHOST;
        // A mask of zero means this fixture collides with nothing, whatever the other fixture's
        // mask.
        fdef.filter.maskBits = Constants.COLLISION_MASK_NONE;


        Body pBody = world.createBody(bdef);
        pBody.createFixture(fdef);
        cshape.dispose();
        return pBody;
    }

    /**
     * This method takes all units in pixels and calls conversion into Box2D world.
     */
    public static ParticleSystem createWaterParticlesBox(World world, float x, float y, float width_px, float height_px){

        ParticleSystemDef psd = new ParticleSystemDef();

        // A particle radius of 6 pixels is 0.1875 units; every particle in this system shares it.
        psd.radius = 6f * Constants.WORLD_TO_BOX;
        psd.dampingStrength = 0.2f;

        ParticleSystem ps = new ParticleSystem(world, psd);

        // Particle density 1.3 sets the mass of each particle in this system.
        ps.setParticleDensity(1.3f);

        ParticleGroupDef multiple_particles_def = new ParticleGroupDef();
        multiple_particles_def.flags.add(ParticleDef.ParticleType.b2_waterParticle);
        multiple_particles_def.color.set(255,255f,0f,255f);
        multiple_particles_def.position.set(x*Constants.WORLD_TO_BOX,y*Constants.WORLD_TO_BOX);
        PolygonShape parShape = new PolygonShape();
        // The group fills a box centred on the converted position, with the pixel size halved into
        // half-extents.
        parShape.setAsBox(width_px*Constants.WORLD_TO_BOX/2, height_px*Constants.WORLD_TO_BOX/2);

        multiple_particles_def.shape = parShape;
        // Particles start moving downward at 1 unit per second.
        multiple_particles_def.linearVelocity.set(new Vector2(0,-1));

        ps.createParticleGroup(multiple_particles_def);
        parShape.dispose();

        return ps;
    }

    /**
     * Builds a separate particle system of elastic particles in a box, sized and placed in pixels
     * like the water box.
     */
    public ParticleSystem createJelly(World world, int x, int y, int width_px, int height_px){

        ParticleSystemDef psd = new ParticleSystemDef();

        psd.radius = 6f * Constants.WORLD_TO_BOX;
        psd.dampingStrength = 0.2f;

        ParticleSystem ps = new ParticleSystem(world, psd);

        ps.setParticleDensity(1.3f);

        ParticleGroupDef multiple_particles_def = new ParticleGroupDef();

        // Elastic particles hold together like a deformable solid, unlike water particles.
        multiple_particles_def.flags.add(ParticleDef.ParticleType.b2_elasticParticle);
        multiple_particles_def.color.set(255f,255f,0f,255f);
        multiple_particles_def.position.set(x*Constants.WORLD_TO_BOX,y*Constants.WORLD_TO_BOX);

        PolygonShape parShape = new PolygonShape();
        parShape.setAsBox(width_px*Constants.WORLD_TO_BOX/2, height_px*Constants.WORLD_TO_BOX/2);
        multiple_particles_def.shape = parShape;
        // Starts with a slight downward drift of 0.01 units per second.
        multiple_particles_def.linearVelocity.set(new Vector2(0,-0.01f));


        ps.createParticleGroup(multiple_particles_def);
        parShape.dispose();




        return ps;
    }

    public static ParticleSystem createParticlesInEllipseContainer(World world, float pX, float pY, float widthEll, float heightEll) {

        //ParticleSystem stuff
        ParticleSystemDef psd = new ParticleSystemDef();
        // Uses a smaller 4.5-pixel particle radius and a full damping strength of 1.
        psd.radius = 4.5f * Constants.WORLD_TO_BOX;
        psd.dampingStrength = 1;
        ParticleSystem ps = new ParticleSystem(world, psd);
        // A lower density of 0.5 makes these particles lighter than the water box's 1.3.
        ps.setParticleDensity(0.5f);

        ParticleGroupDef multiple_particles_def = new ParticleGroupDef();

        multiple_particles_def.flags.add(ParticleDef.ParticleType.b2_waterParticle);
        multiple_particles_def.position.set(pX * Constants.WORLD_TO_BOX, pY * Constants.WORLD_TO_BOX);
        multiple_particles_def.color.set(0.1f, 0.1f, 0.1f, 0.9f);

        // The ellipse is shrunk by 12 pixels in each dimension and sampled as 8 points returned as
        // interleaved x, y values: point i sits at indices 2i and 2i+1.
        double[] evenlyDistributedEllipsePoints = GenerateEvenEllipsePoints.get(widthEll - 12, heightEll - 12, 8);

        Vector2[] vertices = new Vector2[8];

        for (int i = 0; i < 8; i++) {

            double posX = evenlyDistributedEllipsePoints[2 * i];
            double posY = evenlyDistributedEllipsePoints[2 * i + 1];

            // Vertices are offsets from the group position set above; eight is also Box2D's
            // default polygon vertex limit.
            vertices[i] = new Vector2((float) posX * Constants.WORLD_TO_BOX, (float) posY * Constants.WORLD_TO_BOX);
        }

        PolygonShape pShape = new PolygonShape();
        pShape.set(vertices);

        multiple_particles_def.shape = pShape;

        ps.createParticleGroup(multiple_particles_def);
        pShape.dispose();

        return ps;
    }


    /**
     * Adds the same ellipse-shaped water group to an existing system, so its particles use that
     * system's radius and damping, and returns how many particles the group created.
     */
    public static int addParticlesInEllipseContainerToParticleSystem(ParticleSystem ps, float pX, float pY, float widthEll, float heightEll) {

        ParticleGroupDef multiple_particles_def = new ParticleGroupDef();

        multiple_particles_def.flags.add(ParticleDef.ParticleType.b2_waterParticle);
        multiple_particles_def.position.set(pX * Constants.WORLD_TO_BOX, pY * Constants.WORLD_TO_BOX);
        multiple_particles_def.color.set(0.1f, 0.1f, 0.1f, 0.9f);

        double[] evenlyDistributedEllipsePoints = GenerateEvenEllipsePoints.get(widthEll - 12, heightEll - 12, 8);

        Vector2[] vertices = new Vector2[8];

        for (int i = 0; i < 8; i++) {

            double posX = evenlyDistributedEllipsePoints[2 * i];
            double posY = evenlyDistributedEllipsePoints[2 * i + 1];

            vertices[i] = new Vector2((float) posX * Constants.WORLD_TO_BOX, (float) posY * Constants.WORLD_TO_BOX);
        }

        PolygonShape pShape = new PolygonShape();
        pShape.set(vertices);

        multiple_particles_def.shape = pShape;

        ParticleGroup p = ps.createParticleGroup(multiple_particles_def);
        pShape.dispose();

        return p.getParticleCount();
    }




    /**
     * Connect given bodies with a distance joint. No checks; the joint length is the current distance
     * between the bodies. Zero damping or frequency leaves the joint default.
     */
    public static DistanceJoint connectBodies(World w, Body a, Body b, boolean collideConnected, float damping, float hz) {

        DistanceJointDef djf = new DistanceJointDef();
        // initialize places the anchors at both body centres; the length is then set to the
        // bodies' current distance, so the rest length is whatever separation they have now.
        djf.initialize(a, b, a.getPosition(), b.getPosition());
        djf.length = Vector2.dst(a.getPosition().x, a.getPosition().y, b.getPosition().x, b.getPosition().y);
        djf.collideConnected = collideConnected;
        if (damping != 0)
            djf.dampingRatio = damping;
        if (hz != 0)
            djf.frequencyHz = hz;

        // The world owns the new joint; the cast holds because a DistanceJointDef creates a
        // DistanceJoint.
        return (DistanceJoint) w.createJoint(djf);
    }
}

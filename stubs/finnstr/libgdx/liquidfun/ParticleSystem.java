package finnstr.libgdx.liquidfun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gdx-liquidfun extension's ParticleSystem. Each particle is a small dynamic,
 * fixed-rotation circle body in the system's World, moved by the ordinary world step; the bodies
 * carry no user data.
 */
public class ParticleSystem {
    /**
     * Grid spacing of a new group, in particle diameters.
     */
    private static final float STRIDE = 0.75f;

    private final World world;
    private final float radius;
    private final float damping;
    private float density = 1f;
    private final List<Body> particles = new ArrayList<>();
    private final List<Color> colors = new ArrayList<>();

    public ParticleSystem(World world, ParticleSystemDef def) {
        this.world = world;
        this.radius = def.radius;
        this.damping = def.dampingStrength;
    }

    public void setParticleDensity(float density) {
        // Only particles created after this call take the new density, unlike the extension, where
        // density applies to the whole system.
        this.density = density;
    }

    /**
     * Places one particle on every point of a square grid, aligned to the world origin, that lies
     * inside the def's shape; the shape is a CircleShape or a PolygonShape placed at position.
     */
    public ParticleGroup createParticleGroup(ParticleGroupDef def) {
        float stride = 2 * radius * STRIDE;
        List<Vector2> polygon = new ArrayList<>();
        Vector2 center = new Vector2(def.position);
        float circleRadius = 0;
        float minX, minY, maxX, maxY;
        if (def.shape instanceof CircleShape) {
            circleRadius = def.shape.getRadius();
            center.add(((CircleShape) def.shape).getPosition());
            minX = center.x - circleRadius;
            minY = center.y - circleRadius;
            maxX = center.x + circleRadius;
            maxY = center.y + circleRadius;
        } else {
            PolygonShape shape = (PolygonShape) def.shape;
            minX = minY = Float.MAX_VALUE;
            maxX = maxY = -Float.MAX_VALUE;
            for (int i = 0; i < shape.getVertexCount(); i++) {
                Vector2 v = new Vector2();
                shape.getVertex(i, v);
                v.add(def.position);
                polygon.add(v);
                minX = Math.min(minX, v.x);
                minY = Math.min(minY, v.y);
                maxX = Math.max(maxX, v.x);
                maxY = Math.max(maxY, v.y);
            }
        }
        int count = 0;
        for (int i = (int) Math.ceil(minX / stride); i * stride <= maxX; i++) {
            for (int j = (int) Math.ceil(minY / stride); j * stride <= maxY; j++) {
                Vector2 point = new Vector2(i * stride, j * stride);
                boolean inside = polygon.isEmpty() ? point.dst2(center) <= circleRadius * circleRadius
                        : isInsideConvexPolygon(polygon, point);
                if (inside) {
                    // def.flags are ignored, so elastic and water groups both become loose
                    // circles, unlike the extension, which holds an elastic group's shape.
                    createParticle(point, def);
                    count++;
                }
            }
        }
        return new ParticleGroup(count);
    }

    // Box2D keeps polygon vertices counter-clockwise, so an inside point is left of every edge.
    private static boolean isInsideConvexPolygon(List<Vector2> polygon, Vector2 point) {
        for (int i = 0; i < polygon.size(); i++) {
            Vector2 a = polygon.get(i);
            Vector2 b = polygon.get((i + 1) % polygon.size());
            if ((b.x - a.x) * (point.y - a.y) - (b.y - a.y) * (point.x - a.x) < 0) {
                return false;
            }
        }
        return true;
    }

    // The fixture has the full particle radius, so particles made closer than one diameter push
    // apart and fill their container, as the extension's particles do.
    private void createParticle(Vector2 point, ParticleGroupDef def) {
        BodyDef bdef = new BodyDef();
        bdef.type = BodyDef.BodyType.DynamicBody;
        bdef.fixedRotation = true;
        bdef.position.set(point);
        bdef.linearVelocity.set(def.linearVelocity);
        bdef.linearDamping = damping;
        CircleShape shape = new CircleShape();
        shape.setRadius(radius);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = shape;
        fdef.density = density;
        Body body = world.createBody(bdef);
        body.createFixture(fdef);
        shape.dispose();
        particles.add(body);
        colors.add(new Color(def.color));
    }

    public int getParticleCount() {
        return particles.size();
    }

    public float getParticleRadius() {
        return radius;
    }

    public void destroyParticleSystem() {
        for (Body body : particles) {
            world.destroyBody(body);
        }
        particles.clear();
        colors.clear();
    }

    List<Body> getParticleBodies() {
        return particles;
    }

    List<Color> getParticleColors() {
        return colors;
    }
}

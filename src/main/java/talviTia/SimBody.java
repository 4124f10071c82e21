package talviTia;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

/**
 * A common super-class that all entities participating into the Box2D simulation must
 * inherit. This allows for a generic updating and a seamless absorption process.
 */
public abstract class SimBody {
    /**
     * Every subclass constructor must set this. FilledChainBody.addCircle uses it to create bodies
     * and joints after construction.
     */
    protected World hostWorld;
    /**
     * The class's method for internal updating during the simulation.
     */
    public abstract void update();
    /**
     * Returns the current position.
     * @return a Vector2 containing the current position
     */
    public abstract Vector2 getPosition();
    /**
     * Returns the current number of bodies that constitute the implementation class.
     * @return the number of internal bodies
     */
    public abstract int getNumberOfBodies();
    /**
     * Returns whether the class is marked to be absorbed by the black hole.
     * @return true if the object can be absorbed
     */
    public abstract boolean isAbsorbable();

    public World getHostWorld() {
        return hostWorld;
    }
}

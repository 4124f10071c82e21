package finnstr.libgdx.liquidfun;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the gdx-liquidfun extension's ParticleGroupDef: the shape to fill, placed at
 * position, and what every particle of the group starts with.
 */
public class ParticleGroupDef {
    public final Array<ParticleDef.ParticleType> flags = new Array<>();
    public final Color color = new Color();
    public final Vector2 position = new Vector2();
    public final Vector2 linearVelocity = new Vector2();
    public Shape shape;
}

package finnstr.libgdx.liquidfun;

/**
 * Stand-in for the gdx-liquidfun extension's ParticleSystemDef, in Box2D units.
 */
public class ParticleSystemDef {
    /**
     * The radius of one particle.
     */
    public float radius = 1f;
    /**
     * Taken as the linear damping of every particle body.
     */
    public float dampingStrength = 1f;
}

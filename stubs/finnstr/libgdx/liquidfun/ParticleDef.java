package finnstr.libgdx.liquidfun;

/**
 * Stand-in for the gdx-liquidfun extension's ParticleDef: only the particle types the code names.
 */
public class ParticleDef {

    public enum ParticleType {
        b2_waterParticle, b2_elasticParticle
    }
}

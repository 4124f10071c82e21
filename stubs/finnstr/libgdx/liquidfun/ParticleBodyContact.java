package finnstr.libgdx.liquidfun;

/**
 * Stand-in for the gdx-liquidfun extension's ParticleBodyContact: only the type that
 * ContactListener's particle callbacks name. The stand-in's particles are ordinary bodies, so no
 * particle-body contact is ever reported.
 */
public class ParticleBodyContact {
}

package finnstr.libgdx.liquidfun;

/**
 * Stand-in for the gdx-liquidfun extension's ParticleGroup: knows how many particles it was made
 * with.
 */
public class ParticleGroup {
    private final int particleCount;

    ParticleGroup(int particleCount) {
        this.particleCount = particleCount;
    }

    public int getParticleCount() {
        return particleCount;
    }
}

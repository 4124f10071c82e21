package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import finnstr.libgdx.liquidfun.ParticleSystem;

/**
 * Both report methods share one return protocol, so a fixture hit and a particle hit can each
 * clip, filter or end the same ray.
 */
public interface RayCastCallback {
    /**
     * Called for each fixture found in the query. You control how the ray cast
     * proceeds by returning a float:
     * return -1: ignore this fixture and continue
     * return 0: terminate the ray cast
     * return fraction: clip the ray to this point
     * return 1: don't clip the ray and continue
     *
     * @param fixture the fixture hit by the ray
     * @param point the point of initial intersection
     * @param normal the normal vector at the point of intersection
     * @param fraction 0 to 1 defined percent of ray length at point of exit
     *
     * @return -1 to filter, 0 to terminate, fraction to clip the ray for closest hit, 1 to continue
     */
    public float reportRayFixture (Fixture fixture, Vector2 point, Vector2 normal, float fraction);
	/**
	 *
	 * Called for each particle found in the query. See {@link #reportRayFixture} for
	 * the meaning of the return value.
	 * @param particleSystem the particle system containing the particle
	 * @param index the index of the particle in the particle system
	 */
	float reportRayParticle (ParticleSystem particleSystem, int index, Vector2 point, Vector2 normal, float fraction);
	/**
	 * Cull an entire particle system from reportParticle.
	 *
	 * Return true if you want to include particles system in the ray cast.
	 * @param particleSystem the particle system to check
	 */
	boolean shouldQueryParticleSystem (ParticleSystem particleSystem);
}

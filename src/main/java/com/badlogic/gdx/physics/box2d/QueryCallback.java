/*
 * Callback for area queries that reports fixtures and, after a per-system filter, individual
 * particles by index.
 */
package com.badlogic.gdx.physics.box2d;

import finnstr.libgdx.liquidfun.ParticleSystem;

public interface QueryCallback {
    public boolean reportFixture (Fixture fixture);
    public boolean shouldQueryParticleSystem(ParticleSystem particleSystem);
    public boolean reportParticle(ParticleSystem particleSystem, int index);
}

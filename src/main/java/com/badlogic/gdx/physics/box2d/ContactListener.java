/*
 * Callback interface for contact events in the physics world, extended with particle hooks from
 * the liquidfun library: begin and end notices for fixture pairs, particle-to-body and
 * particle-to-particle contacts, plus the pre-solve and post-solve steps around contact
 * resolution.
 */
package com.badlogic.gdx.physics.box2d;

import finnstr.libgdx.liquidfun.ParticleBodyContact;
import finnstr.libgdx.liquidfun.ParticleContact;
import finnstr.libgdx.liquidfun.ParticleSystem;

public interface ContactListener {

    public void beginContact (Contact contact);

    public void endContact (Contact contact);

	public void beginParticleBodyContact(ParticleSystem particleSystem, ParticleBodyContact particleBodyContact);
	public void endParticleBodyContact(Fixture fixture, ParticleSystem particleSystem,  int a);
	public void beginParticleContact(ParticleSystem particleSystem, ParticleContact particleBodyContact);
	public void endParticleContact(ParticleSystem particleSystem, int a, int b);

    public void preSolve (Contact contact, Manifold oldManifold);

    public void postSolve (Contact contact, ContactImpulse impulse);
}

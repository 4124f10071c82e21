/*
 * A single round food body for the cells. The constructor builds one Box2D sphere, makes it heavy
 * and strongly damped so it barely drifts, and stores this object as the body's user data so
 * contact code can recognise it. update does nothing. The absorbed flag starts false; absorption
 * code elsewhere sets it to true, and from then on isAbsorbable reports false.
 */
package talviTia.agar;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.jalnetor.game.simulations.Simulation;

import talviTia.SimBody;

import utils.Box2DBodyGenerator;
import utils.Constants;

public class Agar extends SimBody {
	public Body body;
//	In game units
	public float radius;
	public boolean absorbed;
	private int visualType;

	public Agar(World world, float posX, float posY, float radius) {
		super();
		this.hostWorld = world;
		this.radius = radius * Constants.WORLD_TO_BOX;
		
//		create body
		this.body = Box2DBodyGenerator.createSphere(world, posX, posY, radius, true);
		this.body.setFixedRotation(false);
		// The contact listener checks this user data with instanceof to tell agar apart from
		// cells.
		this.body.setUserData(this);

		this.body.setLinearDamping(2);
		this.body.setAngularDamping(2);
		this.body.getFixtureList().get(0).setFriction(10);
		this.body.getFixtureList().get(0).setDensity(5);
		// Box2D does not recompute mass when a fixture's density changes, so the mass is reset
		// after setDensity.
		this.body.resetMassData();

		this.absorbed = false;
		// Adds this object's single body to the global body counter.
		Simulation.numberOfBodies += getNumberOfBodies();
	}

//	For dynamic behaviour (currently this is not intended)
	@Override
	public void update() {
		return;
	}

	@Override
	public Vector2 getPosition() {
		return this.body.getPosition();
	}


	@Override
	public int getNumberOfBodies() {
		return 1;
	}

	@Override
	public boolean isAbsorbable() {
		// Flips to false once an absorption handler marks the agar absorbed, so later contacts are
		// no longer counted.
		return !this.absorbed;
	}

	public void setRadius(float radius) {
		this.radius = radius;
		// Changes the existing fixture shape in place rather than building a new fixture.
		this.body.getFixtureList().get(0).getShape().setRadius(radius);
	}

	public void destroy() {
		// The fixture is removed before the body; the body must not be used after this call.
		this.body.destroyFixture(this.body.getFixtureList().get(0));
		this.body.getWorld().destroyBody(this.body);
	}

	public void setVisualType(int visualType) {
		this.visualType = visualType;
	}
	
	public int getVisualType() {
		return this.visualType;
	}
}

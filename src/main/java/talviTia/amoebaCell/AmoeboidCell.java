/*
 * A deformable chain-and-particle cell that crawls toward a goal point and absorbs agar and rigid
 * cells. Each update runs agar absorption first. It then runs cell absorption if this cell has
 * that handler, and lets the AI and crawling handler act only while no cell is being absorbed.
 * Finally it pulls any absorbed rigid cell toward itself. partition splits the perimeter circles
 * into front, rear and two wing index arrays. The absorption handlers change the collision filters
 * of the front circles through setCollisionFilterToFront.
 */
package talviTia.amoebaCell;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.World;

import java.util.ArrayList;
import java.util.List;

import talviTia.FilledChainBody;
import talviTia.agar.Agar;
import talviTia.ai.AmoebaCellAI;
import talviTia.rigidCell.RigidCell;

import utils.Constants;

/*
 * Filled chain body with crawling and absorbing behaviours
 */

public final class AmoeboidCell extends FilledChainBody {
	public final float MAX_SPEED;
	/**
	 * Indices into chainCircles, set by partition; they are null only before the first partition.
	 */
	int[] front;
	int[] rear;
	int[] leftWing;
	int[] rightWing;
	Vector2 goalVector; // null until set
	CrawlingHandler crawlingHandler;
	AgarAbsorptionHandler agarAbsorptionHandler;
	CellAbsorptionHandler cellAbsorptionHandler;
	AmoebaCellAI ai;
	/**
	 * Filled by AgarAbsorptionHandler when an agar ends up inside the perimeter.
	 */
	List<Agar> absorbedAgar = new ArrayList<>();
	RigidCell absorbedCell;
	float speed;
	boolean absorbing = false;
	boolean consuming = false;

	public AmoeboidCell(World world, int size, float circleRadius, float ellipseWidth, float ellipseHeight, float pX, float pY, float MAX_SPEED) {
		super(world, size, circleRadius, ellipseWidth, ellipseHeight, pX, pY);
		this.MAX_SPEED = MAX_SPEED;
		speed = MAX_SPEED;

		goalVector = null;

		// The handlers must exist before the default partition below, which calls their
		// resetPreconditions. With 40 chain circles that partition uses front 0, 4 front pairs and
		// 2 rear pairs.
		this.crawlingHandler = new CrawlingHandler(this);
		this.agarAbsorptionHandler = new AgarAbsorptionHandler(this);
		this.cellAbsorptionHandler = new CellAbsorptionHandler(this);

//		Default partitioning
		partition(0, this.getChainCircles().size()/10, this.getChainCircles().size()/20);
	}

	public AmoeboidCell(World world, int size, float circleRadius, float ellipseWidth, float ellipseHeight, float pX, float pY) {
		// Default maximum speed is 4.
		this(world, size, circleRadius, ellipseWidth, ellipseHeight, pX, pY, 4);
	}

	// AI-controlled cells do not absorb other cells
	public AmoeboidCell(World world, int size, float circleRadius, float ellipseWidth, float ellipseHeight, float pX, float pY, float MAX_SPEED, boolean ai) {
		this(world, size, circleRadius, ellipseWidth, ellipseHeight, pX, pY, MAX_SPEED);
		if (ai) {
			this.ai = new AmoebaCellAI(this);
			// With this handler null, update takes the else branch and the contact listener skips
			// rigid-cell contacts for this cell.
			this.cellAbsorptionHandler = null;
		}
	}

	public AmoeboidCell(World world, int size, float circleRadius, float ellipseWidth, float ellipseHeight, float pX, float pY, boolean ai) {
		this(world, size, circleRadius, ellipseWidth, ellipseHeight, pX, pY, 4, ai);
	}

	@Override
	public void update() {

		// Agar absorption runs every step, even while a cell is being absorbed.
		this.agarAbsorptionHandler.update();

//		If this cell is capable of absorbing cells
		if (this.cellAbsorptionHandler != null) {
			// priority of absorbing cells above crawling behaviour
			this.cellAbsorptionHandler.update();
//			while absorbing a cell, crawling is suspended
			if (!this.cellAbsorptionHandler.isInAbsorbMode()) {
				if (this.ai != null) this.ai.update();
				this.crawlingHandler.update();
			}
		} else {
			if (this.ai != null) this.ai.update();
			this.crawlingHandler.update();
		}

		// make an absorbed cell follow this cell
		if (absorbedCell != null) {
			// The velocity is the offset from the kernel to this cell times 6. A 2-unit gap gives
			// a speed of 12 toward the cell.
			Vector2 diff = this.getPosition();
			diff.sub(absorbedCell.getKernel().getPosition());
			diff.scl(3 * 2);
			this.absorbedCell.getKernel().setLinearVelocity(diff);
		}
	}

	@Override
	public boolean isAbsorbable() {
		return false;
	}

//	Partition based on division lines - amoebas
	public void partition(int frontID, int frontPairs, int rearPairs) {

		// Handlers may have changed the old front's filters, so they are restored before a new
		// front is chosen.
		if (front != null) {
//			As part of the body is modified, we set these back first
			for (int i : front) {
				Body b = chainCircles.get(i);
				Filter filter = new Filter();
				filter.categoryBits = Constants.COLLISION_NORMAL;
				filter.maskBits = Constants.COLLISION_MASK_ALL;
				b.getFixtureList().get(0).setFilterData(filter);
			}
		}
		front = getPerimeterSelection(frontPairs, frontID);
		// The opposite index wraps around: with 40 circles and frontID 30, 50 becomes 10.
		int oppositeID = chainCircles.size() / 2 + frontID;
		if (oppositeID >= chainCircles.size()) {
			oppositeID -= chainCircles.size();
		}
		rear = getPerimeterSelection(rearPairs, oppositeID);

//		Everything between front and rear are wings.
		int wingLength = (this.chainCircles.size() - (2 * frontPairs + 2 * rearPairs + 2)) / 2;
		if (wingLength <= 0) {
			this.leftWing = null;
			this.rightWing = null;
		}
		leftWing = new int[wingLength];
		rightWing = new int[wingLength];
		for (int i = 0; i < wingLength; i++) {
//			To deal with Java mod(%) operations on negative numbers
			int leftID = (
					(((frontID - frontPairs - i - 1) % chainCircles.size()) + chainCircles.size()) % chainCircles.size() );
			leftWing[i] = leftID;
			// With the same numbers the right wing starts at index 5.
			int rightID = (frontID + frontPairs + i + 1) % chainCircles.size();
			rightWing[i] = rightID;
		}
		// A new partition invalidates contact timing, so both handlers start over.
		// cellAbsorptionHandler is null for AI cells.
		if (agarAbsorptionHandler != null) {
			agarAbsorptionHandler.resetPreconditions();
		}
		if (cellAbsorptionHandler != null) {
			cellAbsorptionHandler.resetPreconditions();
		}
	}

//	used by the absorption handlers
	void setCollisionFilterToFront(Filter filter) {
		// Requires a prior partition so that front is set; the constructor ensures this.
		for (int i : front) {
			Body b = chainCircles.get(i);
			b.getFixtureList().get(0).setFilterData(filter);
		}
	}

	public void setGoalVector(Vector2 vector) {
		this.goalVector = vector;
	}

	public AgarAbsorptionHandler getAgarAbsorptionHandler() {
		return this.agarAbsorptionHandler;
	}

	public List<Agar> getAbsorbedAgar() {
		return this.absorbedAgar;
	}

	public RigidCell getAbsorbedCell() {
		return this.absorbedCell;
	}

	public void setAbsorbedCell(RigidCell rCell) {
		this.absorbedCell = rCell;
	}

//	Getter for goalVector
	public Vector2 getGoalVector() {
		return this.goalVector;
	}

//	surface area = number of parts times area of part (simply based on radius aka the cross sectional radius)
	public float getSurfaceArea() {
		// Area is the particle count times πr². For example, 100 particles of radius 0.1 give
		// about 3.14.
		return (float)(numberOfParticles * Math.PI * Math.pow(this.interiorParticles.getParticleRadius(), 2));
	}

	public int[] getFront() {
		return this.front;
	}

	public float getSpeed() {
		return this.speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean isAbsorbing() {
		return this.absorbing;
	}

	public void setAbsorbing(boolean absorbing) {
		this.absorbing = absorbing;
	}

	public boolean isConsuming() {
		return this.consuming;
	}

	public void setConsuming(boolean consuming) {
		this.consuming = consuming;
	}
}

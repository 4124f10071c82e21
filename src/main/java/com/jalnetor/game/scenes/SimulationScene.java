/*
 * Screen that runs a Simulation. Each update polls input and then, unless the simulation is
 * disposed, recentres the camera on the player cell, steps the physics and refreshes which rigid
 * cells may be absorbed. Render hands the camera matrix to the SimulationRenderer. The consume
 * methods shrink prey by one step per call and, once it is small enough, remove it and grow the
 * player cell.
 */
package com.jalnetor.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.jalnetor.game.simulations.Simulation;

import input.SimInputHandler;

import talviTia.agar.Agar;
import talviTia.graphics.SimulationRenderer;
import talviTia.rigidCell.RigidCell;

import utils.Constants;

public class SimulationScene extends Scene {
    // General
    protected SpriteBatch batch;
    protected Simulation simulation;

    // Rendering
    protected SimulationRenderer renderer;
    protected OrthographicCamera camera;
    protected SimInputHandler inputHandler;

    // Flags
    protected boolean followCentroid = true;

    public SimulationScene(SpriteBatch batch, SceneHandler handler, Simulation simulation) {
        super(handler);
        this.batch = batch;
        this.simulation = simulation;

        // Init camera
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        camera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0); // Center camera on the screen
        camera.update(); // Apply changes to camera itself

        // followCentroid is set by its initializer before this body runs, so the camera always
        // starts on the player cell.
        if (followCentroid) {
            centralize(this.simulation.getPlayerCell().getPosition());
        }

        renderer = new SimulationRenderer(batch, simulation);

        // Init raw input handling, based on LibGDX polling loop
        inputHandler = new SimInputHandler(this);
    }

    @Override
    public void render() {
        renderer.setCamera(camera.combined);
        renderer.render();
    }

    @Override
    public void update() {
        // Raw input handling
        inputHandler.update();

        // Skip this update if the simulation has been disposed
        if (simulation.isDisposed()) return;

        if (followCentroid) {
            centralize(simulation.getPlayerCell().getPosition()); // Auto-center camera on the playerCell
        }
        // The camera was set from the position before this step, so each frame draws it one step
        // behind the player cell.
        simulation.step();
        updateCellsAbsorbability();
    }

    @Override
    public void dispose() {
        renderer.dispose();
        simulation.dispose();
    }

    public Simulation getSimulation() {
        return simulation;
    }

    // Agar Methods

    // Shrink factor applied to an agar cube on each consumption step
    private final float CONSUMPTION_RATE_AGAR = 0.95f;

    /**
     * Shrinks the agar by 5% per call and returns false until its radius falls below 0.1; from
     * radius 1 that takes 45 shrinking calls, and the 46th call destroys it and returns true.
     */
    public boolean consume(Agar agar) {
        if (agar.radius < 0.1) {
            agar.destroy();
            simulation.getPlayerCell().getAbsorbedAgar().remove(agar);
            simulation.getAgar().remove(agar);
            // Grow the player cell
            simulation.getPlayerCell().addCircle(0);
            simulation.getPlayerCell().fillInterior(10);
            // Partition counts follow the chain size by integer division, so with 40 chain circles
            // the arguments are 4 and 2, and with fewer than 10 circles the first is 0.
            simulation.getPlayerCell().partition(simulation.getPlayerCell().getFront()[0],
                    simulation.getPlayerCell().getChainCircles().size() / 10,
                    simulation.getPlayerCell().getChainCircles().size() / 20);

            return true;
        } else {
            agar.setRadius(agar.radius * CONSUMPTION_RATE_AGAR);
        }
        return false;
    }

    // Cell Methods

    // Shrink factor applied to a rigid cell on each consumption step
    private final float CONSUMPTION_RATE_CELL = 0.96f;

    /**
     * Follows the same pattern for rigid cells: size is read from the first fixture of the first
     * inner satellite, and each call scales the cell by 0.96. Below radius 0.02 the cell is
     * destroyed, the player's absorbed cell is cleared, and the player grows by two circles
     * instead of one.
     */
    public boolean consume(RigidCell cell) {
        float radius = cell.getSatellitesInner().get(0).getFixtureList().get(0).getShape().getRadius();
        if (radius < 0.02) {
            cell.destroy();
            simulation.getPlayerCell().setAbsorbedCell(null);
            simulation.getRigidCells().remove(cell);
            // Grow the player cell
            simulation.getPlayerCell().addCircle(0);
            simulation.getPlayerCell().addCircle(simulation.getPlayerCell().getSize() / 2);
            simulation.getPlayerCell().fillInterior(16);
            simulation.getPlayerCell().partition(simulation.getPlayerCell().getFront()[0],
                    simulation.getPlayerCell().getChainCircles().size() / 10,
                    simulation.getPlayerCell().getChainCircles().size() / 20);
            return true;
        } else {
            cell.changeSize(this.CONSUMPTION_RATE_CELL);
        }
        return false;
    }

    // Swimmer absorption threshold
    private final float CELL_ABSORPTION_AREA_RATIO = 16.67f;

    /**
     * Marks a cell absorbable once the player's surface area exceeds 16.67 times the cell's, so a
     * cell of area 3 qualifies when the player passes 50.01; this method only sets the flag and
     * never clears it.
     */
    public void updateCellsAbsorbability() {
        for (RigidCell cell : simulation.getRigidCells()) {
            if (cell.getSurfaceArea() * CELL_ABSORPTION_AREA_RATIO < simulation.getPlayerCell().getSurfaceArea()
                    && !cell.isAbsorbable()) {
                cell.setAbsorbable(true);
            }
        }
    }

    // Controls
    protected final void centralize(Vector2 center) {
        // Schedules cam translation before the simulation step; 32 pixels per world unit
        camera.position.set(center.x * Constants.BOX_TO_WORLD, center.y * Constants.BOX_TO_WORLD, 0);
        // Recomputes camera.combined so the next render uses the new position, which is in pixel
        // units after scaling by BOX_TO_WORLD.
        camera.update();
    }

    public OrthographicCamera getCamera() {
        return camera;
    }
}

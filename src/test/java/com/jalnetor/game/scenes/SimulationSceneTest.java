/*
 * Opens the simulation mode through the scene handler and runs it with the base class's step,
 * stubbing the mouse and keys. The tests cover the goal a click sets, crawling and camera follow,
 * absorbing and consuming agar and a rigid cell, the area threshold for absorbability, and the
 * wandering of the AI bodies and the background. A last test checks that ESC disposes the run and
 * a new run starts with the same particle count. Positions are in Box2D units of 32 pixels, as
 * pointAt and the Agar coordinates here use.
 */
package com.jalnetor.game.scenes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.GdxTestBase;
import com.jalnetor.game.simulations.Simulation;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import talviTia.FilledChainBody;
import talviTia.agar.Agar;
import talviTia.amoebaCell.AmoeboidCell;
import talviTia.rigidCell.RigidCell;

class SimulationSceneTest extends GdxTestBase {

    private SimulationScene openSimulation() {
        handler.changeScene(Scene.SIMMODE_ID);
        return (SimulationScene) handler.getScene();
    }

    /**
     * Steps until the condition holds or until limit steps have run. Callers assert the condition
     * afterwards, so a timeout shows up as a failed assertion, not a hang.
     */
    private void stepUntil(java.util.function.BooleanSupplier done, int limit) {
        for (int i = 0; i < limit && !done.getAsBoolean(); i++) {
            step(1);
        }
    }

    @Test
    void leftClickSetsTheGoalAndTheCellCrawlsThere() {
        SimulationScene scene = openSimulation();
        AmoeboidCell player = scene.getSimulation().getPlayerCell();
        Vector2 start = player.getPosition();

        // The goal is 10 units right of the cell; pointAt truncates to whole screen pixels, hence
        // the 0.1 tolerance below.
        pointAt(scene, start.x + 10, start.y);
        when(input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(true);
        step(1);
        // Released after one step. The input handler unprojects the pointer through the camera on
        // every step the button is held, and the camera follows the cell, so a held button would
        // keep moving the goal.
        when(input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(false);
        assertEquals(start.x + 10, player.getGoalVector().x, 0.1f);
        assertEquals(start.y, player.getGoalVector().y, 0.1f);

        // 120 steps are two seconds; the camera check allows 16 pixels, which is half a Box2D
        // unit.
        step(120);
        assertTrue(player.getPosition().x > start.x + 4, "cell crawled toward the goal");
        // the camera follows the cell
        assertEquals(player.getPosition().x * 32f, scene.getCamera().position.x, 16f);
    }

    @Test
    void agarInThePathIsAbsorbedAndConsumedWithSpace() {
        SimulationScene scene = openSimulation();
        Simulation sim = scene.getSimulation();
        AmoeboidCell player = sim.getPlayerCell();
        Vector2 start = player.getPosition();
        // Agar takes pixel coordinates, so this puts it 4.4 units right of the player, on the way
        // to a goal 12 units right; 10 * 0.03125 below is its 10-pixel radius in units.
        Agar agar = new Agar(sim.getWorld(), (start.x + 4.4f) * 32, start.y * 32, 10);
        sim.getAgar().add(agar);
        player.setGoalVector(new Vector2(start.x + 12, start.y));

        // SPACE with nothing absorbed consumes nothing
        when(input.isKeyPressed(Input.Keys.SPACE)).thenReturn(true);
        step(1);
        assertFalse(player.isConsuming());
        when(input.isKeyPressed(Input.Keys.SPACE)).thenReturn(false);

        // Up to 600 steps, ten seconds, to crawl onto the agar and absorb it.
        stepUntil(() -> !player.getAbsorbedAgar().isEmpty(), 600);
        assertEquals(List.of(agar), player.getAbsorbedAgar());
        assertTrue(agar.absorbed);

        // Snapshot before consuming: the agar must leave the dish, the chain must gain one circle
        // and the interior must gain particles.
        int chain = player.getChainCircles().size();
        int particles = FilledChainBody.getInteriorParticles().getParticleCount();
        int agarCount = sim.getAgar().size();
        when(input.isKeyPressed(Input.Keys.SPACE)).thenReturn(true);
        step(1);
        assertTrue(player.isConsuming());
        assertTrue(agar.radius < 10 * 0.03125f, "agar shrinks while consumed");
        stepUntil(() -> !sim.getAgar().contains(agar), 100);
        assertEquals(agarCount - 1, sim.getAgar().size());
        assertTrue(player.getAbsorbedAgar().isEmpty());
        assertEquals(chain + 1, player.getChainCircles().size());
        assertTrue(FilledChainBody.getInteriorParticles().getParticleCount() > particles);
        // SPACE is still held, but with nothing absorbed left the handler turns consuming off.
        step(1);
        assertFalse(player.isConsuming());
    }

    @Test
    void smallRigidCellIsAbsorbedThenConsumedWithSpace() {
        SimulationScene scene = openSimulation();
        Simulation sim = scene.getSimulation();
        AmoeboidCell player = sim.getPlayerCell();
        Vector2 start = player.getPosition();
        RigidCell cell = new RigidCell(sim.getWorld(), 15, 3.5f, 25, 10, (start.x + 5f) * 32, start.y * 32, false);
        sim.getRigidCells().add(cell);
        player.setGoalVector(new Vector2(start.x + 12, start.y));

        // One step first, so the scene has set each cell's absorbability.
        step(1);
        assertTrue(cell.isAbsorbable(), "far smaller than the player");
        stepUntil(() -> player.getAbsorbedCell() != null, 600);
        assertSame(cell, player.getAbsorbedCell());
        assertTrue(cell.isAbsorbed());

        int chain = player.getChainCircles().size();
        when(input.isKeyPressed(Input.Keys.SPACE)).thenReturn(true);
        stepUntil(() -> !sim.getRigidCells().contains(cell), 200);
        assertFalse(sim.getRigidCells().contains(cell));
        assertNull(player.getAbsorbedCell());
        // A consumed cell adds two chain circles, where agar adds one.
        assertEquals(chain + 2, player.getChainCircles().size());
    }

    @Test
    void absorbabilityFollowsTheAreaRatio() {
        SimulationScene scene = openSimulation();
        Simulation sim = scene.getSimulation();
        float playerArea = sim.getPlayerCell().getSurfaceArea();
        scene.updateCellsAbsorbability();
        int absorbable = 0;
        for (RigidCell cell : sim.getRigidCells()) {
            // A cell is absorbable exactly when its area times 16.67 is below the player's, so
            // under about 6% of it: with a player area of 100 the cutoff is 100 / 16.67 ≈ 6.0.
            assertEquals(cell.getSurfaceArea() * 16.67f < playerArea, cell.isAbsorbable());
            if (cell.isAbsorbable()) absorbable++;
        }
        // The generated dish must hold both kinds, or the loop above would not test the threshold.
        assertTrue(absorbable > 0 && absorbable < sim.getRigidCells().size(), "the threshold splits the dish");
    }

    @Test
    void theAiBodiesWander() {
        SimulationScene scene = openSimulation();
        Simulation sim = scene.getSimulation();
        AmoeboidCell aiAmoeba = sim.getAmoebaCells().get(1);
        Vector2 amoebaStart = aiAmoeba.getPosition();
        List<Vector2> cellStarts = new ArrayList<>();
        for (RigidCell cell : sim.getRigidCells()) cellStarts.add(cell.getPosition());
        Vector2 backgroundStart = sim.getBgObjects().get(0).getPosition().cpy();

        // 240 steps, four seconds, with no input; the AI amoeba, every rigid cell and the first
        // background object must all have moved.
        step(240);
        assertTrue(aiAmoeba.getPosition().dst(amoebaStart) > 0.5f);
        assertTrue(aiAmoeba.getGoalVector() != null);
        for (int i = 0; i < cellStarts.size(); i++) {
            assertTrue(sim.getRigidCells().get(i).getPosition().dst(cellStarts.get(i)) > 0.1f, "rigid cell " + i);
        }
        assertTrue(sim.getBgObjects().get(0).getPosition().dst(backgroundStart) > 0);
    }

    @Test
    void escapeReturnsToTheMenuAndANewRunStartsFresh() {
        SimulationScene scene = openSimulation();
        Simulation first = scene.getSimulation();
        // The interior particles are read through the FilledChainBody class, not through a
        // simulation. The count taken at the first opening must match at the second, which shows
        // the first run's particles are gone.
        int particles = FilledChainBody.getInteriorParticles().getParticleCount();
        step(30);

        when(input.isKeyJustPressed(Input.Keys.ESCAPE)).thenReturn(true);
        step(1);
        // Unstubbed at once, or the next simulation would leave on its first step.
        when(input.isKeyJustPressed(Input.Keys.ESCAPE)).thenReturn(false);
        assertTrue(handler.getScene() instanceof MenuScene);
        assertTrue(first.isDisposed());

        SimulationScene second = openSimulation();
        assertNotSame(first, second.getSimulation());
        assertEquals(particles, FilledChainBody.getInteriorParticles().getParticleCount());
        step(30);
        assertFalse(second.getSimulation().isDisposed());
    }
}

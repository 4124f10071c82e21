/*
 * Runs the game mode through the scene handler and reads its private score, counters, pop-ups,
 * markers and board by reflection. Consuming agar scores 10 and slows the cell, and consuming a
 * marked cell scores 50 and drops its marker. After the time limit the scene pauses on a score
 * board that only ENTER leaves. The last test draws a ScoreBoard on its own with a spied font to
 * check where its rows go.
 */
package com.jalnetor.game.scenes.gameScene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.GdxTestBase;
import com.jalnetor.game.scenes.MenuScene;
import com.jalnetor.game.scenes.Scene;
import com.jalnetor.game.scenes.gameScene.graphics.Marker;
import com.jalnetor.game.scenes.gameScene.graphics.ScoreBoard;
import com.jalnetor.game.scenes.gameScene.graphics.ScoreGainView;
import com.jalnetor.game.simulations.Simulation;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import talviTia.agar.Agar;
import talviTia.amoebaCell.AmoeboidCell;
import talviTia.rigidCell.RigidCell;

class GameSceneTest extends GdxTestBase {

    private GameScene openGame() {
        handler.changeScene(Scene.GAMEMODE_ID);
        return (GameScene) handler.getScene();
    }

    @Test
    void consumingAgarScoresTenWithAPopUpAndSlowsTheCell() {
        GameScene game = openGame();
        Simulation sim = game.getSimulation();
        AmoeboidCell player = sim.getPlayerCell();
        // The agar is flagged and put in the player's absorbed list directly, skipping the crawl,
        // so SPACE acts on the first step.
        Agar agar = sim.getAgar().get(0);
        agar.absorbed = true;
        player.getAbsorbedAgar().add(agar);

        when(input.isKeyPressed(Input.Keys.SPACE)).thenReturn(true);
        step(1);
        // While consuming, the speed is MAX_SPEED divided by 1.8; one step after SPACE is released
        // it is MAX_SPEED again.
        assertEquals(player.MAX_SPEED / 1.8f, player.getSpeed(), 1e-4f);
        for (int i = 0; i < 100 && sim.getAgar().contains(agar); i++) {
            step(1);
        }
        assertFalse(sim.getAgar().contains(agar));
        assertEquals(10, (int) field(game, "score"));
        assertEquals(1, (int) field(game, "agarConsumed"));
        List<ScoreGainView> popUps = field(game, "scoreGainViews");
        assertEquals(1, popUps.size());

        when(input.isKeyPressed(Input.Keys.SPACE)).thenReturn(false);
        step(1);
        assertEquals(player.MAX_SPEED, player.getSpeed(), 1e-4f);
        // the pop-up ends after two seconds
        step(125);
        assertTrue(popUps.isEmpty());
    }

    @Test
    void consumingACellScoresFiftyAndDropsItsReadyMarker() {
        GameScene game = openGame();
        Simulation sim = game.getSimulation();
        step(1);
        // Fetched once, so the later assertions see changes only if the scene keeps updating these
        // same map and list objects. After the first step there is one marker per absorbable cell.
        Map<RigidCell, Marker> marked = field(game, "absorbableCells");
        List<Marker> markers = field(game, "absorbReadyMarkers");
        long absorbable = sim.getRigidCells().stream().filter(RigidCell::isAbsorbable).count();
        assertTrue(absorbable > 0);
        assertEquals(absorbable, markers.size());
        RigidCell cell = marked.keySet().iterator().next();
        assertTrue(cell.isAbsorbable());

        cell.changeSize(0.1f);
        // consume is called again, with changeSize between the calls, until it returns true; only
        // then must the score be 50, one cell be counted and the cell's marker be gone from both
        // collections.
        while (!game.consume(cell)) {
            cell.changeSize(0.5f);
        }
        assertEquals(50, (int) field(game, "score"));
        assertEquals(1, (int) field(game, "cellsConsumed"));
        assertEquals(absorbable - 1, markers.size());
        assertFalse(marked.containsKey(cell));
    }

    @Test
    void afterNinetySecondsTheBoardShowsAndEnterReturnsToTheMenu() {
        GameScene game = openGame();
        // 60 * 89 = 5340 steps are 89 seconds, still within the limit; 90 more steps make 90.5
        // seconds, past ninety.
        step(60 * 89);
        assertFalse(game.isPaused());
        step(90);
        assertTrue(game.isPaused());
        assertNotNull(field(game, "scoreBoard"));

        // frozen while paused: no input but ENTER acts
        AmoeboidCell player = game.getSimulation().getPlayerCell();
        float x = player.getPosition().x;
        // ESC stays held for 30 steps, yet the cell does not move and the scene does not change,
        // because the game's input handler acts only on ENTER while paused.
        when(input.isKeyJustPressed(Input.Keys.ESCAPE)).thenReturn(true);
        step(30);
        assertEquals(x, player.getPosition().x);
        assertTrue(handler.getScene() == game);

        when(input.isKeyJustPressed(Input.Keys.ENTER)).thenReturn(true);
        step(1);
        assertTrue(handler.getScene() instanceof MenuScene);
        assertTrue(game.getSimulation().isDisposed());
    }

    @Test
    void theBoardsRowsStayOnAPanelSmallerThanTheScreen() {
        BitmapFont font = spy(new BitmapFont());
        // A spy over a real BitmapFont records its draw calls while the mocked batch draws
        // nothing; the five row y values step down by 50, from 250 to 50.
        new ScoreBoard(null, font, 600, 300, 10, 1, 0).render(mock(SpriteBatch.class));
        ArgumentCaptor<Float> y = ArgumentCaptor.forClass(Float.class);
        verify(font, times(5)).draw(any(), anyString(), anyFloat(), y.capture());
        assertEquals(List.of(250f, 200f, 150f, 100f, 50f), y.getAllValues());
        font.dispose();
    }
}

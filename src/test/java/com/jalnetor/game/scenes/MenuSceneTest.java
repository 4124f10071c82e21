/*
 * Drives the menu through the mocked input of GdxTestBase: each hover stubs the pointer and runs
 * one update and render, and the tests read the private activeButton index and the button sprites
 * by reflection. At x 150, pointer y 405, 470 and 535 land on the simulation, game and exit
 * buttons, and an activeButton of -1 means no button is hovered. One test instead checks that
 * JalneTorGame still clears the screen on a frame shorter than one step.
 */
package com.jalnetor.game.scenes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.jalnetor.game.GdxTestBase;
import com.jalnetor.game.JalneTorGame;
import com.jalnetor.game.scenes.gameScene.GameScene;

import org.junit.jupiter.api.Test;

class MenuSceneTest extends GdxTestBase {

    // Button i is drawn from y-up 768 - 438.86 - 64 * (i + 1) to 64 px above that; input is y-down.
    private void hover(int x, int y) {
        when(input.getX()).thenReturn(x);
        when(input.getY()).thenReturn(y);
        step(1);
    }

    private MenuScene openMenu() {
        handler.changeScene(Scene.MENU_ID);
        return (MenuScene) handler.getScene();
    }

    @Test
    void startsOnMenuAndHoverTintsTheButtonUnderThePointer() {
        MenuScene menu = openMenu();
        Sprite[] buttons = field(menu, "TX_BUTTONS");
        // Copied so the reference keeps the untinted value whatever later happens to the sprite's
        // own colour.
        Color normal = new Color(buttons[0].getColor());

        hover(150, 470);
        assertEquals(1, (int) field(menu, "activeButton"));
        assertFalse(normal.equals(buttons[1].getColor()));
        assertEquals(normal, buttons[0].getColor());

        // moving to another button restores the first one's tint
        hover(150, 405);
        assertEquals(0, (int) field(menu, "activeButton"));
        assertEquals(normal, buttons[1].getColor());

        hover(700, 405);
        assertEquals(-1, (int) field(menu, "activeButton"));
        assertEquals(normal, buttons[0].getColor());
    }

    @Test
    void aFrameShorterThanOneStepIsStillDrawn() {
        JalneTorGame game = new JalneTorGame();
        game.create();
        // 0.016 s is just under one 1/60 s step.
        when(Gdx.graphics.getDeltaTime()).thenReturn(0.016f);
        // Forgets the calls made by create, so the verify below sees only this render.
        clearInvocations(Gdx.gl);
        try {
            game.render();
            verify(Gdx.gl).glClear(GL20.GL_COLOR_BUFFER_BIT);
        } finally {
            // Graphics is a static mock that the base class never resets, so the usual 1/60 delta
            // is put back for the tests that follow.
            when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);
        }
    }

    @Test
    void hitTestMatchesTheDrawnButtonsWithExclusiveEdges() {
        MenuScene menu = openMenu();
        Sprite[] buttons = field(menu, "TX_BUTTONS");
        for (int i = 0; i < 3; i++) {
            // Sprite y is the bottom edge in y-up pixels; this turns it into the top edge in the
            // y-down pixels that input reports. A point 2 px below the top and a point 1 px above
            // the bottom must both hit.
            float top = 768 - buttons[i].getY() - buttons[i].getHeight();
            hover((int) (buttons[i].getX() + 10), (int) top + 2);
            assertEquals(i, (int) field(menu, "activeButton"));
            hover((int) (buttons[i].getX() + 10), (int) (top + buttons[i].getHeight()) - 1);
            assertEquals(i, (int) field(menu, "activeButton"));
        }
        // The left edge itself, the pixel above button 0 and the pixel below button 2 must all
        // miss, so the edges are exclusive.
        hover((int) buttons[0].getX(), 405);
        assertEquals(-1, (int) field(menu, "activeButton"));
        hover(150, 768 - (int) buttons[0].getY() - 64 - 1);
        assertEquals(-1, (int) field(menu, "activeButton"));
        hover(150, 768 - (int) buttons[2].getY() + 1);
        assertEquals(-1, (int) field(menu, "activeButton"));
    }

    @Test
    void simulationButtonOpensTheSimulation() {
        openMenu();
        // Stubbed before hovering, so the click counts on the same step the pointer arrives.
        when(input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(true);
        hover(150, 405);
        assertTrue(handler.getScene() instanceof SimulationScene);
        assertFalse(handler.getScene() instanceof GameScene);
    }

    @Test
    void gameButtonOpensTheGame() {
        openMenu();
        when(input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(true);
        hover(150, 470);
        assertTrue(handler.getScene() instanceof GameScene);
    }

    @Test
    void exitButtonQuits() {
        MenuScene menu = openMenu();
        // Hovering alone must not quit. app is reset before each test, so verify sees only this
        // test's calls, and because exit is a mock the menu stays the current scene.
        hover(150, 535);
        verify(app, never()).exit();
        when(input.isButtonPressed(Input.Buttons.LEFT)).thenReturn(true);
        hover(150, 535);
        verify(app).exit();
        assertSame(menu, handler.getScene());
    }
}

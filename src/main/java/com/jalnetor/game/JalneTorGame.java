package com.jalnetor.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.scenes.Scene;
import com.jalnetor.game.scenes.SceneHandler;

public class JalneTorGame extends ApplicationAdapter {
	public static final Color CLEAR_COLOR = new Color(0.65f, 0.65f, 0.65f, 1f);
	private SceneHandler sceneHandler;
	private SpriteBatch batch;

	private double accumulator = 0;
	/**
	 * One fixed step of about 1/60 second; update runs once per whole step held in the
	 * accumulator, render once a frame.
	 */
	public static final float FIXED_TIMESTEP = 0.01666666666f;

	@Override
	public void create () {
		batch = new SpriteBatch();
		sceneHandler = new SceneHandler(batch);
		sceneHandler.changeScene(Scene.MENU_ID);
	}

	@Override
	public void render () {
		// Capping the frame delta at 0.25 s stops a long stall from queuing a burst of catch-up
		// steps; at most 15 steps run in one frame.
		float frameTime = Math.min(Gdx.graphics.getDeltaTime(), 0.25f);
		accumulator += frameTime;

		while (accumulator >= FIXED_TIMESTEP) {
			sceneHandler.getScene().update();

			// The remainder below one step carries over to the next frame.
			accumulator -= FIXED_TIMESTEP;
		}

		// Every frame is cleared and drawn once, also a frame shorter than one step.
		Gdx.gl.glClearColor(CLEAR_COLOR.r,CLEAR_COLOR.g, CLEAR_COLOR.b, CLEAR_COLOR.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		Gdx.gl20.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		sceneHandler.getScene().render();
	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void dispose () {
		batch.dispose();
	}
}

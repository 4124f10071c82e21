/*
 * Draws the running total as "Score: n" at a fixed HUD position; the value is pushed in through
 * setScore, so update does nothing.
 */
package com.jalnetor.game.scenes.gameScene.graphics;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScoreView extends GraphicsElement {

    private final BitmapFont font;
    private int score;

    public ScoreView(BitmapFont font, float posX, float posY) {
        this.font = font;
        this.posX = posX;
        this.posY = posY;
    }

    public void update() {
    }

    public void render(SpriteBatch batch) {
        font.draw(batch, "Score: " + score, posX, posY);
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isActive() {
        return true;
    }
}

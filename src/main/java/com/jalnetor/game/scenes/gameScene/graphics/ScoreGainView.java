/*
 * Floating score popup: it picks the shared sprite for its gain value, rises one unit per update
 * and disappears after about two seconds of update time.
 */
package com.jalnetor.game.scenes.gameScene.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalnetor.game.scenes.gameScene.GameScene;

public class ScoreGainView extends GraphicsElement {

    /**
     * Lifetime in delta units; at 1/60 per update the popup lasts about 120 updates and rises
     * about 120 units.
     */
    private final float DURATION = 2f;

    private final Sprite sprite;
    private final ScoreGain scoreGain;
    private float delta = 0f;

    private boolean active = true;

    public ScoreGainView(ScoreGain scoreGain, float posX, float posY) {
        this.scoreGain = scoreGain;

        switch (scoreGain) {
            case PLUS_10:
                sprite = GameScene.Assets.TX_PLUS10;
                break;
            case PLUS_20:
                sprite = GameScene.Assets.TX_PLUS20;
                break;
            case PLUS_50:
                sprite = GameScene.Assets.TX_PLUS50;
                break;
            case PLUS_100:
                sprite = GameScene.Assets.TX_PLUS100;
                break;
            // The default is needed for the final sprite field to be definitely assigned, even
            // though all four values have their own case.
            default:
                sprite = GameScene.Assets.TX_PLUS10;
                break;
        }

        this.posX = posX;
        this.posY = posY;
    }

    public void update() {
        if (!active) return;

        delta += 1f / 60f;
        if (delta > DURATION) {
            active = false;
        }
        posY += 1f;
    }

    public void render(SpriteBatch batch) {
        if (active) {
            // Sprites are shared between popups, so the position is set right before each draw.
            sprite.setPosition(posX, posY);
            sprite.draw(batch);
        }
    }

    public boolean isActive() {
        return active;
    }

    public enum ScoreGain {
        PLUS_10, PLUS_20, PLUS_50, PLUS_100
    }

}

/*
 * HUD countdown shown as m:ss that drops by one second for about every 60 update calls and stops
 * at zero.
 */
package com.jalnetor.game.scenes.gameScene.graphics;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class TimeLimitView extends GraphicsElement {

    private final BitmapFont font;
    private int seconds;
    private float delta = 0f;

    public TimeLimitView(BitmapFont font, int secondsLimit, float posX, float posY) {
        this.font = font;
        // Starts one below the limit, so a limit of 90 first shows 1:29.
        this.seconds = secondsLimit - 1;
        this.posX = posX;
        this.posY = posY;
    }

    public void update() {
        delta += 1f / 60f;
        if (delta > 1f) {
            seconds = seconds <= 0 ? 0 : seconds - 1;
            delta = 0f;
        }
    }

    public void render(SpriteBatch batch) {
        int m = seconds / 60;
        int s = seconds % 60;
        // Single-digit seconds are zero-padded; for example, 69 seconds gives 1:09.
        if (s < 10)
            font.draw(batch, m + ":0" + s, posX, posY);
        else
            font.draw(batch, m + ":" + s, posX, posY);
    }

    public boolean isActive() {
        return true;
    }
}

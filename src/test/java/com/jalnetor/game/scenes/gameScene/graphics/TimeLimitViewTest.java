/*
 * Renders TimeLimitView against a mocked font and batch and checks the exact string passed to
 * draw; time advances only through update calls.
 */
package com.jalnetor.game.scenes.gameScene.graphics;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import org.junit.jupiter.api.Test;

class TimeLimitViewTest {
    private final BitmapFont font = mock(BitmapFont.class);
    private final SpriteBatch batch = mock(SpriteBatch.class);

    private void assertShows(TimeLimitView view, String text) {
        // Cleared so that verify sees only this render's draw.
        clearInvocations(font);
        view.render(batch);
        verify(font).draw(any(SpriteBatch.class), eq(text), anyFloat(), anyFloat());
    }

    private static void seconds(TimeLimitView view, int count) {
        // Counts 61 updates per second. The blocks add up, so the checks come after 1, 24, 30 and
        // 100 blocks; 100 blocks, 6100 updates, are past ninety seconds, and the text stays at
        // 0:00.
        for (int i = 0; i < count * 61; i++) {
            view.update();
        }
    }

    @Test
    void countsDownFromOneSecondBelowTheLimitWithPaddedSecondsAndStopsAtZero() {
        TimeLimitView view = new TimeLimitView(font, 90, 0, 0);
        assertShows(view, "1:29");
        seconds(view, 1);
        assertShows(view, "1:28");
        seconds(view, 23);
        assertShows(view, "1:05");
        seconds(view, 6);
        assertShows(view, "0:59");
        seconds(view, 70);
        assertShows(view, "0:00");
    }
}

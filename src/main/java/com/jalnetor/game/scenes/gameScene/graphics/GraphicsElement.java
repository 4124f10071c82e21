/*
 * Base for overlay pieces that keep a position, update, draw and report whether they are still
 * active; the static helper advances a list and prunes its inactive entries.
 */
package com.jalnetor.game.scenes.gameScene.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphicsElement {

    protected float posX;
    protected float posY;

    public abstract void update();

    public abstract void render(SpriteBatch batch);

    public abstract boolean isActive();

    /**
     * Inactive elements are collected and removed after the loop, since removing inside the
     * for-each would throw ConcurrentModificationException; they get no final update.
     */
    public static void updateGraphicsElements(List<? extends GraphicsElement> gfxElements) {
        List<GraphicsElement> removed = new ArrayList<>();
        for (GraphicsElement gfxe : gfxElements) {
            if (!gfxe.isActive()) {
                removed.add(gfxe);
                continue;
            }

            gfxe.update();
        }

        for (GraphicsElement gfxe : removed) {
            gfxElements.remove(gfxe);
        }
    }

}

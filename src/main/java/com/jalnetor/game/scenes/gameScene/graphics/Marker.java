/*
 * Bobbing sprite that either follows a simulation body, converting its box position to world units
 * on each update, or stays where it was placed.
 */
package com.jalnetor.game.scenes.gameScene.graphics;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import talviTia.SimBody;

import utils.Constants;

public class Marker extends GraphicsElement {

    private final Sprite sprite;
    /**
     * delta grows by 1/60 per update and drives a bob of 4 units amplitude with a period of about
     * 1.26 delta units, roughly 75 updates.
     */
    private float delta = 0f;
    private float offsetY = 0f;

    private boolean active = true;

    private SimBody followedSimbody;

    public Marker(Sprite sprite, SimBody simbody) {
        this.sprite = sprite;
        this.followedSimbody = simbody;
    }

    public Marker(Sprite sprite, float posX, float posY) {
        this.sprite = sprite;
        this.posX = posX;
        this.posY = posY;
    }

    public void update() {
        if (!active) return;

        delta += 1f / 60f;
        offsetY = (float) (4f * Math.sin(5f * delta));
        if (followedSimbody != null) {
            Vector2 position = followedSimbody.getPosition();
            posX = position.x * Constants.BOX_TO_WORLD;
            posY = position.y * Constants.BOX_TO_WORLD;
        }
    }

    public void render(SpriteBatch batch) {
        // The sprite may be shared by many markers, so its position is set on every draw; x is
        // shifted left by the scaled width, for example 32 for a 64-wide sprite at scale 0.5.
        sprite.setPosition(posX - sprite.getWidth() * sprite.getScaleX(), posY + offsetY);
        sprite.draw(batch);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * An inactive marker stops updating and is pruned by the next updateGraphicsElements pass over
     * its list.
     */
    public void setToInactive() {
        active = false;
    }

    public void setPosition(float pX, float pY) {
        posX = pX;
        posY = pY;
    }

    public void setPosition(Vector2 v) {
        posX = v.x;
        posY = v.y;
    }

    public void setFollowedSimbody(SimBody followedSimbody) {
        this.followedSimbody = followedSimbody;
    }

}

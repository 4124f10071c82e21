/*
 * Draws every background object with one shared translucent sprite, moving and scaling it before
 * each draw. The objects are read from the list given at construction on every render call, so
 * changes to that list show up on the next frame. The bound parameters of the constructor take no
 * part in the drawing shown here. render uses the matrix last passed to setCamera.
 */
package talviTia.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.List;

import talviTia.graphics.objects.BackgroundObject;

import utils.Constants;

public class BackgroundRenderer {
    // model
    private final List<BackgroundObject> backgroundObjects;
    // sprite
    private final Sprite sprite;
    // drawing
    private final SpriteBatch batch;
    // appearance
    private final float ALPHA = 0.15f;
    // camera
    private Matrix4 camera;

    public BackgroundRenderer(List<BackgroundObject> objects,
                              SpriteBatch batch,
                              float lbX, float lbY,
                              float ubX, float ubY) {
        backgroundObjects = objects;
        // sprite
        sprite = new Sprite(new Texture("background.png"));
        this.batch = batch;
        sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Alpha is set once here and never changed afterwards, so every object is drawn at the
        // same faintness.
        sprite.setAlpha(ALPHA);
    }

    public void render() {
        // set projection matrix
        batch.setProjectionMatrix(camera);
        // draw
        batch.begin();
        for (BackgroundObject bo : backgroundObjects) {
            // Box positions are scaled to world units, then shifted by a fixed 32 units on both
            // axes.
            sprite.setPosition(bo.getPosition().x * Constants.BOX_TO_WORLD - 32,
                               bo.getPosition().y * Constants.BOX_TO_WORLD - 32);
            // Scale is overwritten for each object, so no reset is needed between iterations.
            sprite.setScale(bo.getScale());
            sprite.draw(batch);
        }
        batch.end();
        // enable blending
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        // Blending is enabled after batch.end so that GL drawing issued later in the frame is
        // alpha-blended.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setCamera(Matrix4 camera) {
        this.camera = camera;
    }

    public void dispose() {
        sprite.getTexture().dispose();
    }
}

/*
 * Draws each agar item as one of three translucent 64x64 frames cut from one texture, placed,
 * rotated and scaled from its physics body every frame. The constructor gives each item a random
 * frame index from 0 to 2, and render uses that index to pick the sprite. The three Sprite objects
 * are shared by all items, so position, rotation, scale and alpha are overwritten before each draw
 * and alpha is put back afterwards. render uses whatever matrix setCamera last stored.
 */
package talviTia.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

import java.util.List;
import java.util.Random;

import talviTia.agar.Agar;

import utils.Constants;

public class AgarRenderer {
    // model
    private final List<Agar> agar;
    // camera
    private Matrix4 camera;
    // drawing
    private final Sprite[] sprites;
    private final SpriteBatch batch;
    // appearance
    private final float ALPHA = 0.4f;

    public AgarRenderer(List<Agar> agar, SpriteBatch batch) {
        this.agar = agar;
        this.batch = batch;
        // agar appearance
        for (Agar agarItem : agar) {
            Random random = new Random();
            // nextInt(3) yields 0, 1 or 2, one value for each entry of the sprites array built
            // below.
            agarItem.setVisualType(random.nextInt(3));
        }
        // sprite
        Texture texture = new Texture("agar.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sprites = new Sprite[3];
        // The frames sit side by side in the top row of the texture, at x offsets 0, 64 and 128.
        sprites[0] = new Sprite(texture, 0, 0, 64, 64);
        sprites[0].setAlpha(ALPHA);
        sprites[1] = new Sprite(texture, 64, 0, 64, 64);
        sprites[1].setAlpha(ALPHA);
        sprites[2] = new Sprite(texture, 128, 0, 64, 64);
        sprites[2].setAlpha(ALPHA);
    }

    public void render() {
        // set projection matrix
        batch.setProjectionMatrix(camera);
        // draw
        batch.begin();
        for (Agar a : agar) {
            // update sprite
            sprites[a.getVisualType()].setPosition(a.getPosition().x * Constants.BOX_TO_WORLD - 32,
                    a.getPosition().y * Constants.BOX_TO_WORLD - 32);
            sprites[a.getVisualType()].setRotation((float) Math.toDegrees(a.body.getAngle()));
            // The drawn width is 64 * scale = 2.5 * radius * BOX_TO_WORLD, which is 1.25 times the
            // body's diameter in world units. For example, radius 1 and BOX_TO_WORLD 32 give a
            // scale of 1.25, an 80-unit sprite over a 64-unit body.
            sprites[a.getVisualType()].setScale(2.5f * a.radius * Constants.BOX_TO_WORLD / 64);
            // dim absorbed agar
            if (a.absorbed) {
                // This alpha change is made on a sprite shared with other items, which is why the
                // line after the draw restores ALPHA.
                sprites[a.getVisualType()].setAlpha(0.2f);
            }
            // draw
            sprites[a.getVisualType()].draw(batch);
            // reset visibility
            sprites[a.getVisualType()].setAlpha(ALPHA);
        }
        batch.end();
        // enable blending
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        // Alpha blending is switched on again after the batch ends, so later GL drawing in the
        // frame is blended.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setCamera(Matrix4 camera) {
        this.camera = camera;
    }

    public void dispose() {
        for (Sprite sprite : sprites) {
            sprite.getTexture().dispose();
        }
    }
}

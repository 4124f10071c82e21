/*
 * Draws four wall strips, each 8 units thick, just inside the rectangle given by the lower and
 * upper bounds. The left and right strips use the vertical texture, the bottom and top strips the
 * horizontal one. The bounds are copied into floats at construction, so later changes to the
 * passed Vector2 objects do not move the walls.
 */
package talviTia.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

public class BorderRenderer {
    // vertices
    private final float lBx;
    private final float lBy;
    private final float uBx;
    private final float uBy;
    // models
    private final Texture texture_ud;
    private final Texture texture_lr;
    // camera
    private Matrix4 camera;
    // drawing
    private final SpriteBatch batch;

    public BorderRenderer(SpriteBatch batch, Vector2 lowerBounds, Vector2 upperBounds) {
        // set vertices
        this.lBx = lowerBounds.x ;
        this.lBy = lowerBounds.y ;
        this.uBx = upperBounds.x ;
        this.uBy = upperBounds.y ;
        // texture
        this.batch = batch;
        texture_ud = new Texture("wall-texture_ud.png");
        texture_ud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        texture_lr = new Texture("wall-texture_lr.png");
        texture_lr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * With bounds (0,0) to (100,50), the left strip covers x 0 to 8, the right x 92 to 100, the
     * bottom y 0 to 8 and the top y 42 to 50. Each corner is therefore painted twice.
     */
    public void render() {
        // set projection matrix
        batch.setProjectionMatrix(camera);
        // draw
        batch.begin();
        //  left border
        batch.draw(texture_ud, lBx, lBy, 8, uBy - lBy);
        //  right border
        batch.draw(texture_ud, uBx - 8, lBy, 8, uBy - lBy);
        //  bottom border
        batch.draw(texture_lr, lBx, lBy, uBx - lBx, 8);
        //  top border
        batch.draw(texture_lr, lBx, uBy - 8, uBx - lBx, 8);
        batch.end();
        // enable blending
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        // Blending is enabled after the batch ends so that drawing issued afterwards is
        // alpha-blended.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }


    public void setCamera(Matrix4 camera) {
        this.camera = camera;
    }

    /**
     * Both textures were created in the constructor, so this renderer releases both of them.
     */
    public void dispose() {
        texture_ud.dispose();
        texture_lr.dispose();
    }
}

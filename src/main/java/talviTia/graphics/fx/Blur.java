/*
 * Renders a group of layers blurred. begin redirects drawing into an offscreen framebuffer cleared
 * to grey, and end draws that buffer's texture to the screen through a blur shader using a private
 * SpriteBatch. Calls must pair begin then end, and setCamera should come before end, since end
 * sends the matrix to the shader. The framebuffer and the screenSize uniform both take the window
 * size at construction.
 */
package talviTia.graphics.fx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public class Blur {

    private Matrix4 camera;
    private float blurSize;

    private final SpriteBatch batch;
    private final ShaderProgram blurShader;
    private final FrameBuffer offscreenFBO;
    private final TextureRegion fboRegion;

    public Blur(){
        blurShader = new ShaderProgram(new FileHandle("blur_vertex.glsl"), new FileHandle("blur_fragment.glsl"));
        blurShader.begin();
        blurShader.setUniformf("screenSize", Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        blurShader.end();
        offscreenFBO = new FrameBuffer(
                Pixmap.Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false
        );
        fboRegion = new TextureRegion(offscreenFBO.getColorBufferTexture());
        // Framebuffer textures are stored bottom-up, so the region is flipped vertically to draw
        // upright.
        fboRegion.flip(false, true);
        batch = new SpriteBatch();
        blurSize = 1/1000f;
    }


    public void begin(){
        offscreenFBO.begin();
        // Opaque grey becomes the backdrop under the blurred layers.
        Gdx.gl.glClearColor(0.65f, 0.65f, 0.65f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    public void end(){
        offscreenFBO.end();
        batch.setShader(blurShader);
        blurShader.begin();
        blurShader.setUniformMatrix("u_projTrans", camera);
        blurShader.setUniformf("blurSize", blurSize);
        blurShader.end();
        fboRegion.setTexture(offscreenFBO.getColorBufferTexture());
        batch.begin();
        batch.draw(fboRegion, 0, 0);
        // Setting the shader while drawing first flushes the queued region through the blur
        // shader, then puts the batch back on its default shader.
        batch.setShader(null);
        batch.end();
        // This restores alpha blending for the sharp layers drawn next.
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setCamera(Matrix4 camera) {
        this.camera = camera;
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    public void dispose() {
        offscreenFBO.dispose();
        blurShader.dispose();
        batch.dispose();
    }
}

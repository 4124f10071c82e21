package finnstr.libgdx.liquidfun;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

/**
 * Stand-in for the gdx-liquidfun extension's ColorParticleRenderer, a renderer: it draws each
 * particle as a filled circle of the particle radius, in its group's colour, with ShapeRenderer.
 */
public class ColorParticleRenderer {
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private int maxParticleNumber;

    public ColorParticleRenderer(int maxParticleNumber) {
        this.maxParticleNumber = maxParticleNumber;
    }

    /**
     * The projection already carries the scale to the screen, so radiusScale is not needed here.
     */
    public void render(ParticleSystem system, float radiusScale, Matrix4 projection) {
        shapeRenderer.setProjectionMatrix(projection);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        for (int i = 0; i < system.getParticleCount(); i++) {
            Vector2 position = system.getParticleBodies().get(i).getPosition();
            shapeRenderer.setColor(system.getParticleColors().get(i));
            shapeRenderer.circle(position.x, position.y, system.getParticleRadius(), 12);
        }
        shapeRenderer.end();
    }

    public int getMaxParticleNumber() {
        return maxParticleNumber;
    }

    public void setMaxParticleNumber(int maxParticleNumber) {
        this.maxParticleNumber = maxParticleNumber;
    }

    public void dispose() {
        shapeRenderer.dispose();
    }
}

/*
 * Owns one renderer per kind of simulation object, each built from the matching collection of the
 * Simulation and, where it takes one, the shared SpriteBatch. render draws in a fixed
 * back-to-front order. Background, border and amoeba particles go into the blur's offscreen buffer
 * and reach the screen softened, then amoeba interiors, platelets, agar and rigid cells are drawn
 * sharp on top. setCamera must be called before render, which hands the matrix to each child every
 * frame.
 */
package talviTia.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.jalnetor.game.simulations.Simulation;

import talviTia.graphics.fx.Blur;

public class SimulationRenderer {

    private final Simulation simulation;

    private Matrix4 camera;

    private final PlateletRenderer plateletRenderer;
    private final AgarRenderer agarRenderer;
    private final FilledChainBodyRenderer amoebaCellRenderer;
    private final RigidCellRenderer rigidCellRenderer;


    private final BackgroundRenderer backgroundRenderer;
    private final BorderRenderer borderRenderer;


    private final Blur blurFX;

    private final SpriteBatch batch;

    private Box2DDebugRenderer b2dr;

    public SimulationRenderer(SpriteBatch batch, Simulation simulation){
        this.batch = batch;
        this.simulation = simulation;

        // Standard alpha blending for translucent layers; Blur.end and RigidCellRenderer.render
        // set this same state again after their own drawing.
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl20.glEnable(GL20.GL_TEXTURE_2D);

        plateletRenderer = new PlateletRenderer(simulation.getPlatelets());

        agarRenderer = new AgarRenderer(simulation.getAgar(), batch);

        amoebaCellRenderer = new FilledChainBodyRenderer(simulation.getAmoebaCells());

        rigidCellRenderer = new RigidCellRenderer(simulation.getRigidCells(), batch);

        backgroundRenderer = new BackgroundRenderer(simulation.getBgObjects(), batch, -1024f, -720f, 1024f, 720f);

        borderRenderer = new BorderRenderer(batch, simulation.lowerBounds, simulation.upperBounds);

        b2dr = new Box2DDebugRenderer();
        blurFX = new Blur();
        // Replaces the 1/1000 blur size that Blur sets in its constructor.
        blurFX.setBlurSize(1f/1300f);

        b2dr.setDrawJoints(false);
    }

    public void render(){

        amoebaCellRenderer.setCamera(camera);
        borderRenderer.setCamera(camera);
        backgroundRenderer.setCamera(camera);
        blurFX.setCamera(camera);

        /** Fx render */
        blurFX.begin();

            // These layers land in the offscreen buffer opened by blurFX.begin(), not on screen.
            backgroundRenderer.render();
        borderRenderer.render();

        amoebaCellRenderer.renderParticles();

            // Composites the buffer through the blur shader; whatever is drawn after this stays
            // sharp.
            blurFX.end();

        /** End fx render */

        amoebaCellRenderer.renderPolygonInterior();
        plateletRenderer.setCamera(camera);
        plateletRenderer.render();
        agarRenderer.setCamera(camera);
        agarRenderer.render();
        rigidCellRenderer.setCamera(camera);
        rigidCellRenderer.render();
    }

    public void setCamera(Matrix4 camera){
        this.camera = camera;
    }

    /**
     * Frees each child renderer and the blur pass; the SpriteBatch came from the caller and is not
     * disposed here.
     */
    public void dispose(){
        if(b2dr != null)         b2dr.dispose();
        if(agarRenderer != null) agarRenderer.dispose();
        if(backgroundRenderer != null) backgroundRenderer.dispose();
        if(borderRenderer != null) borderRenderer.dispose();
        if(amoebaCellRenderer != null) amoebaCellRenderer.dispose();
        if(plateletRenderer != null) plateletRenderer.dispose();
        if(rigidCellRenderer != null) rigidCellRenderer.dispose();
        if(blurFX != null) blurFX.dispose();
    }

}

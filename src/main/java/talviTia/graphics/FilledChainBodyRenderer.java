/*
 * Draws soft bodies whose outlines are chains of circle bodies. Each frame renderPolygonInterior
 * copies every chain circle position, scaled to world units, into one flat x,y array. It then
 * triangulates each body's outline with ear clipping and renders the combined mesh with the
 * c_vertex/c_fragment shader. renderParticles separately draws the shared static interior particle
 * system through a LiquidFun color particle renderer, whose capacity grows when the particle count
 * passes it. The array and mesh are sized at construction, and renderPolygonInterior resizes the
 * array when the vertex total changes. Both render methods use the matrix from setCamera.
 */
package talviTia.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

import finnstr.libgdx.liquidfun.ColorParticleRenderer;

import java.util.List;

import talviTia.FilledChainBody;

import utils.Constants;

public class FilledChainBodyRenderer {
    // model list
    private final List<? extends FilledChainBody> filledChainBodies;
    // shaders
    private final ShaderProgram shaderProgram;
    // mesh
    private final Mesh mesh;
    // vertices
    private final FloatArray xy_vertices;
    // camera
    private Matrix4 camera;
    // particle painters
    private final ColorParticleRenderer particlesRenderer;

    public FilledChainBodyRenderer(List<? extends FilledChainBody> fcbs) {
        // With pedantic off, setting a uniform or attribute the shader does not declare is ignored
        // instead of throwing.
        ShaderProgram.pedantic = false;
        // fcbs
        filledChainBodies = fcbs;
        // init mesh sized by the total number of chain bodies
        int totalVertices = getTotalVertices(fcbs);
        // Capacity is generous: a total of 60 gives room for 600 vertices and 1200 indices. One
        // body outline of n points needs n vertices and 3(n-2) triangle indices.
        mesh = new Mesh(
                false, totalVertices * 10, totalVertices * 20,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position")
        );
        // init the arrays, storing both x and y coordinates
        xy_vertices = new FloatArray(totalVertices * 2);  // c_vertex
        // init arrays
        for (FilledChainBody fcb : fcbs) {
            for (Body chainCircle : fcb.getChainCircles()) {
                // These initial positions are only a starting fill; renderPolygonInterior
                // overwrites them each frame.
                xy_vertices.add(chainCircle.getPosition().x * Constants.BOX_TO_WORLD);
                xy_vertices.add( chainCircle.getPosition().y * Constants.BOX_TO_WORLD);
            }
        }
        // shader
        shaderProgram = new ShaderProgram(new FileHandle("c_vertex.glsl"),
                new FileHandle("c_fragment.glsl"));
        // particles painter
        particlesRenderer = new ColorParticleRenderer(FilledChainBody.getInteriorParticles().getParticleCount());
    }


    public void setCamera(Matrix4 camera) {
        this.camera = camera;
    }

    public void renderParticles() {
        // updating particlesRenderer buffer
        updateParticleRendererBuffer();
        // render particles
        particlesRenderer.render(FilledChainBody.getInteriorParticles(), Constants.BOX_TO_WORLD,
                camera.cpy().scale(Constants.BOX_TO_WORLD, Constants.BOX_TO_WORLD, 1.0f));
    }

    public void renderPolygonInterior() {
        // return if no models
        if (filledChainBodies.isEmpty()) {
            return;
        }
        // update the size of the float array, in case some other FCB's added/removed
        int totalVertices = getTotalVertices(filledChainBodies);
        // The float array holds two floats per vertex, so its size is compared with twice the
        // vertex total.
        if (2 * totalVertices != xy_vertices.size) {
            xy_vertices.setSize(2 * totalVertices);
        }
        // NOT EFFICIENT
        // Can be optimized with calculated partitions
        EarClippingTriangulator triangulator = new EarClippingTriangulator();
        ShortArray triangulatedIndices = new ShortArray();
        // fill in the vertices
        int offset = 0;
        for (FilledChainBody fcb : filledChainBodies) {
            for (int i = 0; i < fcb.getSize(); i++) {
                // offset counts vertices, not floats, so it is doubled. Vertex i of a body stores
                // x at 2(offset+i) and y right after it.
                xy_vertices.set(offset * 2 + 2 * i,       // x-c vertex
                        fcb.getChainCircles().get(i).getPosition().x * Constants.BOX_TO_WORLD);
                xy_vertices.set(offset * 2 + 2 * i + 1,   // y-c vertex
                        fcb.getChainCircles().get(i).getPosition().y * Constants.BOX_TO_WORLD);
            }
            offset += fcb.getChainCircles().size();
        }
        offset = 0;
        for (FilledChainBody fcb : filledChainBodies) {
            // The offset and count arguments here are in floats, hence the 2 * size step. The
            // triangulator reuses its result array, so each result is copied into
            // triangulatedIndices by addAll before the next call.
            triangulatedIndices.addAll(triangulator.computeTriangles(xy_vertices.toArray(), offset,
                    2 * fcb.getChainCircles().size()));
            offset += (2 * fcb.getChainCircles().size());
        }
        // set cell shader program
        shaderProgram.begin();
        // Vertices were already scaled to world units, so the camera matrix is used unchanged.
        shaderProgram.setUniformMatrix("u_projTrans", camera);
        // set the mesh vertices
        mesh.setVertices(xy_vertices.toArray());
        mesh.setIndices(triangulatedIndices.toArray());
        mesh.render(shaderProgram, GL20.GL_TRIANGLES);
        shaderProgram.end();
    }

    private void updateParticleRendererBuffer() {
        // The buffer grows to the count plus 100, so a few added particles do not force a resize
        // on every frame.
        if (FilledChainBody.getInteriorParticles().getParticleCount() > particlesRenderer.getMaxParticleNumber()) {
            particlesRenderer.setMaxParticleNumber(FilledChainBody.getInteriorParticles().getParticleCount() + 100);
        }
    }

    private int getTotalVertices(List<? extends FilledChainBody> bodies) {
        int total = 0;
        for (FilledChainBody b : bodies) {
            // The total is the sum of getNumberOfBodies over all bodies; it sizes both the mesh
            // and the float array.
            total += b.getNumberOfBodies();
        }
        return total;
    }

    /**
     * The shader, mesh and particle renderer were all created in the constructor, so this class
     * disposes all three.
     */
    public void dispose() {
        shaderProgram.dispose();
        mesh.dispose();
        particlesRenderer.dispose();
    }
}

/*
 * Draws each rigid cell as a textured triangle fan around its kernel, then a tinted sprite over
 * each kernel. Vertices interleave x, y, u, v. initSoftbodyMesh writes texture coordinates and
 * indices for the current cell layout, and updateVertices rewrites only positions each frame from
 * the Box2D bodies. The list is held by reference, so when its count changes updateVertices
 * recounts, grows the mesh if needed and rebuilds the layout. setCamera must be called before
 * render.
 */
package talviTia.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.List;

import talviTia.rigidCell.RigidCell;

import utils.Constants;

public class RigidCellRenderer {

    private final List<RigidCell> cells;
    private Mesh mesh;
    private final Texture bodyTexture = new Texture("t2.png");
    private final Sprite kernelSprite = new Sprite(new Texture("kernel-texture.png"));
    private final SpriteBatch batch;
    private final ShaderProgram shader;
    private Matrix4 camera;
    /**
     * For each cell, one centre vertex comes first and then its rim vertices, four floats each:
     * pixel x and y, then texture u and v.
     */
    private float[] xyuv_vertices;
    private short[] xyuv_indices;
    /**
     * Sum of getSize() over the cells, which counts rim vertices only and not the centre vertex
     * each cell adds.
     */
    private int totalVertices = 0;
    private int prevSize;

    public RigidCellRenderer(List<RigidCell> cells, SpriteBatch batch) {
        this.cells = cells;
        this.batch = batch;
        bodyTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

        kernelSprite.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
        kernelSprite.setColor(new Color(0.7f, 0.6f, 0.6f, 0.7f));

        shader = new ShaderProgram(new FileHandle("p_vertex.glsl"), new FileHandle("p_fragment.glsl"));

        for(RigidCell cell : cells){
            totalVertices += cell.getSize();
        }
        // Twice the rim count holds the rim plus the centres as long as every cell has at least
        // one rim vertex; indices need three per rim vertex, which is half the capacity given.
        mesh = new Mesh(false, 2 * totalVertices, 6 * totalVertices,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

        initSoftbodyMesh();
        prevSize = cells.size();
    }

    public void render(){
        shader.begin();
        shader.setUniformMatrix("u_projTrans", camera);
        updateVertices();
        mesh.setVertices(xyuv_vertices);
        bodyTexture.bind();
        mesh.render(shader, GL20.GL_TRIANGLES);
        shader.end();
        batch.setProjectionMatrix(camera);
        batch.begin();
        for(RigidCell cell : cells){
            // The 32-pixel offset and the division by 32 treat 32 as the sprite's half-width, so a
            // 64-pixel sprite is drawn as wide as the kernel fixture's circle.
            kernelSprite.setPosition(cell.getKernel().getPosition().x * Constants.BOX_TO_WORLD - 32,
                    cell.getKernel().getPosition().y * Constants.BOX_TO_WORLD - 32);
            kernelSprite.setScale(cell.getKernel().getFixtureList().get(0).getShape().getRadius() * Constants.BOX_TO_WORLD / 32f);
            kernelSprite.draw(batch);
        }
        batch.end();
        Gdx.gl20.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public void setCamera(Matrix4 camera) {
        this.camera = camera;
    }

    private void updateVertices(){
        if(prevSize != cells.size()){
            totalVertices = 0;
            for(RigidCell cell : cells){
                totalVertices += cell.getSize();
            }
            // Cells added since the mesh was sized need a larger one, sized as in the constructor.
            if(2 * totalVertices > mesh.getMaxVertices()){
                mesh.dispose();
                mesh = new Mesh(false, 2 * totalVertices, 6 * totalVertices,
                        new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                        new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));
            }
            // The layout is rebuilt even when the mesh is kept, since the arrays and indices
            // depend on each cell's size and order.
            initSoftbodyMesh();
        }
        float kernelX, kernelY, scaledX, scaledY;
        Vector2 direction;
        int i = 0;
        for(RigidCell cell : cells){
            // The world-to-pixel factor is BOX_TO_WORLD, the same as in render().
            kernelX = cell.getKernel().getPosition().x * Constants.BOX_TO_WORLD;
            kernelY = cell.getKernel().getPosition().y * Constants.BOX_TO_WORLD;
            // i moves 4 per vertex, skipping the u and v slots that initSoftbodyMesh filled.
            xyuv_vertices[i] = kernelX;
            xyuv_vertices[i + 1] = kernelY;
            i += 4;
            for(int j = 0; j < cell.getSize(); j++){
                List<Body> coordsSource = cell.getSatellitesOuter();
                direction = new Vector2(coordsSource.get(j).getPosition().x * Constants.BOX_TO_WORLD - kernelX,
                        coordsSource.get(j).getPosition().y * Constants.BOX_TO_WORLD - kernelY);
                // The rim point lies on the ray from the kernel through the satellite,
                // circleRadius pixels past it: kernel (100, 100), satellite (110, 100) and
                // circleRadius 5 give direction (10, 0), length 10 and point (115, 100).
                scaledX = kernelX + (direction.x + (direction.x/direction.len())
                        * cell.circleRadius);
                scaledY = kernelY + (direction.y + (direction.y/direction.len())
                        * cell.circleRadius);
                xyuv_vertices[i] = scaledX;
                xyuv_vertices[i + 1] = scaledY;
                i += 4;
            }
        }
        prevSize = cells.size();
    }

    private void initSoftbodyMesh(){
        // For example, two cells of size 3 give 6 * 4 + 2 * 4 = 32 floats, which is eight
        // vertices.
        xyuv_vertices = new float[totalVertices * 2 * 2 + cells.size() * 2 * 2];
        xyuv_indices = new short[totalVertices * 3];
        int i = 2;
        for(RigidCell cell : cells){
            xyuv_vertices[i] = 0.5f;
            xyuv_vertices[i + 1] = 0.5f;
            i += 4;
            for(int j = 0; j < cell.getSize(); j++){
                // Rim vertex j maps to angle 2πj/n on a circle of radius 0.5 around the texture
                // centre; with n = 4, j = 1 gives (0.5, 1.0).
                float angle = (float)(2d * Math.PI * j/cell.getSize());
                xyuv_vertices[i] = (float)(0.5d + 0.5d * Math.cos(angle));
                xyuv_vertices[i + 1] = (float)(0.5d + 0.5d * Math.sin(angle));
                i += 4;
            }
        }
        short id = 0;
        i = 0;
        for(RigidCell cell : cells){
            short kernelID = id++;
            // Fan triangles run (centre, j, j+1), then a closing one goes back to kernelID + 1; a
            // first cell of size 3 gives (0, 1, 2), (0, 2, 3), (0, 3, 1), and the next cell's
            // centre is vertex 4.
            for(int j = 0; j < cell.getSize() - 1; j++){
                xyuv_indices[i] = kernelID;
                xyuv_indices[i + 1] = id++;
                xyuv_indices[i + 2] = id;
                i += 3;
            }
            xyuv_indices[i] = kernelID;
            xyuv_indices[i + 1] = id;
            xyuv_indices[i + 2] = (short)(kernelID + 1);
            i += 3;
            id++;
        }
        mesh.setIndices(xyuv_indices);
    }

    /**
     * The SpriteBatch came from the caller and is left to it.
     */
    public void dispose(){
        bodyTexture.dispose();
        kernelSprite.getTexture().dispose();
        shader.dispose();
        mesh.dispose();
    }

}

/*
 * Renders each platelet as a textured triangle fan: a centre vertex at the kernel body and one rim
 * vertex per outer satellite, all in one mesh. Each vertex takes four interleaved floats x, y, u,
 * v. initSoftbodyMesh writes the texture coordinates and fan indices once, at construction. After
 * that, render only rewrites the x,y slots through updateVertices, so the layout depends on the
 * platelet list and each perimeter length staying as they were at construction. The texture is
 * mapped as a disc, with its centre at (0.5,0.5) and the rim on a circle of radius 0.5.
 */
package talviTia.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;

import java.util.List;

import talviTia.platelet.Platelet;

import utils.Constants;

public class PlateletRenderer {
    // models
    private final List<Platelet> platelets;
    private Mesh mesh;
    // shaders
    private final Texture texture = new Texture("p-texture4.png");
    private final ShaderProgram shader;
    // camera
    private Matrix4 camera;
    // arrays
    private float[] xyuv_vertices;
    private short[] xyuv_indices;


    public PlateletRenderer(List<Platelet> platelets) {
        this.platelets = platelets;
        // shader
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shader = new ShaderProgram(new FileHandle("p_vertex.glsl"),
                                   new FileHandle("p_fragment.glsl"));
        initSoftbodyMesh();
    }


    public void render() {
        // Defining shader projTransMatrixuniform
        shader.begin();
        shader.setUniformMatrix("u_projTrans", camera);

        updateVertices();
        // The whole interleaved array, including the unchanged u,v slots, is uploaded each frame.
        this.mesh.setVertices(xyuv_vertices);

        texture.bind();
        this.mesh.render(shader, GL20.GL_TRIANGLES);

        shader.end();
    }

    public void setCamera(Matrix4 camera) {
        this.camera = camera;
    }

    private void updateVertices() {
        // go through the arrays and move kernel / satellites vertices where needed
        int i = 0;
        for (Platelet p : platelets) {
            float kernelX = p.getKernel().getPosition().x * Constants.BOX_TO_WORLD;
            float kernelY = p.getKernel().getPosition().y * Constants.BOX_TO_WORLD;
            // setting kernel coordinates
            xyuv_vertices[i] = kernelX;
            xyuv_vertices[i + 1] = kernelY;
            i += 4;
            for (int j = 0; j < p.getPerimeterLength(); j++) {
                Vector2 direction = new Vector2( // setting x
                        p.getSatellitesOuter()[j].getPosition().x * Constants.BOX_TO_WORLD - kernelX,
                        p.getSatellitesOuter()[j].getPosition().y * Constants.BOX_TO_WORLD - kernelY);
                // push the outer vertex outwards by the sprite radius
                xyuv_vertices[i] = kernelX + direction.x + (direction.x / direction.len()) * p.CIRCLE_RADIUS;
                xyuv_vertices[i + 1] = kernelY + direction.y + (direction.y / direction.len()) * p.CIRCLE_RADIUS;
                i += 4;
            }
        }
    }

    private void initSoftbodyMesh() {
        // calculate the number of vertices
        int numberOfVertices = 0;
        for (Platelet p : platelets) {
            numberOfVertices += p.getPerimeterLength();
        }
        // The mesh allows up to 2n vertices and 6n indices for n satellites in total. The arrays
        // below use n plus one vertex per platelet, and 3n indices.
        this.mesh = new Mesh(
                false, 2 * numberOfVertices, 6 * numberOfVertices,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0")
        );
        // With 2 platelets of 8 satellites each, this is (16 + 2) * 4 = 72 floats.
        xyuv_vertices = new float[numberOfVertices * 4 + platelets.size() * 4];  // (numberOfVertices + platelets.size()) * 4
        this.xyuv_indices = new short[numberOfVertices * 3];
        // fill in the arrays
        int i = 2;
        for (Platelet p : platelets) {
            // making kernel node the center of the texture
            xyuv_vertices[i] = 0.5f;
            xyuv_vertices[i + 1] = 0.5f;
            i += 4;
            for (int j = 0; j < p.getPerimeterLength(); j++) {
                // For perimeter 8, j = 0 gives uv (1.0, 0.5) and j = 2 gives (0.5, 1.0), going
                // counter-clockwise around the texture disc.
                float angle = (float) (2 * Math.PI * j / p.getPerimeterLength());
                xyuv_vertices[i] = (float) (0.5 + 0.5 * Math.cos(angle));
                xyuv_vertices[i + 1] = (float) (0.5 + 0.5 * Math.sin(angle));
                i += 4;
            }
        }
        // filling in the indices
        short id = 0;
        i = 0;
        for (Platelet p : platelets) {
            short kernelID = id++;
            // For perimeter 4 with kernel id 0, this emits (0,1,2), (0,2,3) and (0,3,4). The
            // closing step adds (0,4,1), and the next platelet starts at id 5.
            for (int j = 0; j < p.getPerimeterLength() - 1; j++) {
                this.xyuv_indices[i] = kernelID;// kernel node
                this.xyuv_indices[i + 1] = id++;
                this.xyuv_indices[i + 2] = id;
                i += 3;
            }
            // This closing triangle joins the last rim vertex back to the first, so each platelet
            // gets as many triangles as satellites.
            this.xyuv_indices[i] = kernelID;// kernel node
            this.xyuv_indices[i + 1] = id;
            this.xyuv_indices[i + 2] = (short) (kernelID + 1);
            i += 3;
            id++;
        }
        // The indices never change after construction, so they are uploaded only once.
        this.mesh.setIndices(this.xyuv_indices);
    }

    public void dispose() {
        shader.dispose();
        mesh.dispose();
        texture.dispose();
    }
}

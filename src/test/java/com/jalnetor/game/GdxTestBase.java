package com.jalnetor.game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.reset;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.jalnetor.game.scenes.Scene;
import com.jalnetor.game.scenes.SceneHandler;
import com.jalnetor.game.scenes.SimulationScene;

import java.nio.IntBuffer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the real scenes without a display: headless files, a mocked GL20 that accepts every shader
 * and framebuffer, a mocked 1366x768 Graphics and a mocked Input the tests drive. All of it is set
 * before any Scene class loads, since Scene reads its scale factors once.
 */
public abstract class GdxTestBase {
    protected static final Input input = mock(Input.class);
    protected static final Application app = mock(Application.class);
    protected static final SpriteBatch batch;

    static {
        // The natives must be loaded before the SpriteBatch or any Box2D world is made.
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        Gdx.app = app;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(1366);
        when(graphics.getHeight()).thenReturn(768);
        when(graphics.getBackBufferWidth()).thenReturn(1366);
        when(graphics.getBackBufferHeight()).thenReturn(768);
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
        GL20 gl = mock(GL20.class);
        // Mocked ints default to 0. Non-zero handles let shader and program creation go on.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        when(gl.glGenBuffer()).thenReturn(1);
        // Writes 1 into the status buffer, so every compile and link reports success.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
                .glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl)
                .glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        // This lets frame buffers be built without failing their completeness check.
        when(gl.glCheckFramebufferStatus(anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.input = input;
        // One batch is shared by every test in the run, and each new SceneHandler receives it.
        batch = new SpriteBatch();
    }

    protected SceneHandler handler;

    @BeforeEach
    void resetInput() {
        // This drops stubs left by the last test, such as a key still pressed. Graphics and GL
        // stubs are kept.
        reset(input, app);
        handler = new SceneHandler(batch);
    }

    @AfterEach
    void disposeScene() {
        Scene scene = handler.getScene();
        // Tests that leave through ESC or ENTER have already disposed the simulation, so it is not
        // disposed twice.
        if (scene instanceof SimulationScene && !((SimulationScene) scene).getSimulation().isDisposed()) {
            scene.dispose();
        }
    }

    /**
     * One fixed step of the game loop, as JalneTorGame runs it.
     */
    protected void step(int times) {
        for (int i = 0; i < times; i++) {
            handler.getScene().update();
            handler.getScene().render();
        }
    }

    /**
     * Reads a private field of the real code, where a test checks state it does not expose.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, so the field must be declared
            // there and not in a superclass.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Places the pointer at the screen pixel where the scene's camera shows a Box2D point.
     */
    protected void pointAt(SimulationScene scene, float x, float y) {
        // The factor is 32 world pixels per Box2D unit, matching the division in SimInputHandler.
        Vector3 screen = scene.getCamera().project(new Vector3(x * 32f, y * 32f, 0));
        when(input.getX()).thenReturn((int) screen.x);
        // project gives y-up pixels, while input reports y-down from the top of the 768-pixel
        // screen.
        when(input.getY()).thenReturn((int) (768 - screen.y));
    }
}

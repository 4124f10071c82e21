/*
 * Runs a timed or open-ended game round on top of the simulation scene. It scores each agar (10)
 * and rigid cell (50) that a consume call reports as consumed, keeps floating markers over cells
 * that have become absorbable and over whatever the player is absorbing, and draws a score and
 * countdown HUD. Each update either advances the simulation and the overlay elements or, once the
 * time limit has passed, freezes them and shows a score board while only input and the board
 * update. World overlays are drawn with the scene camera and the HUD with a separate screen-space
 * camera. The nested Assets holder must be initialised before any marker or score popup is built,
 * which the constructor does.
 */
package com.jalnetor.game.scenes.gameScene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.jalnetor.game.scenes.SceneHandler;
import com.jalnetor.game.scenes.SimulationScene;
import com.jalnetor.game.scenes.gameScene.graphics.GraphicsElement;
import com.jalnetor.game.scenes.gameScene.graphics.Marker;
import com.jalnetor.game.scenes.gameScene.graphics.ScoreBoard;
import com.jalnetor.game.scenes.gameScene.graphics.ScoreGainView;
import com.jalnetor.game.scenes.gameScene.graphics.ScoreView;
import com.jalnetor.game.scenes.gameScene.graphics.TimeLimitView;
import com.jalnetor.game.simulations.Simulation;

import input.GameInputHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import talviTia.agar.Agar;
import talviTia.amoebaCell.AmoeboidCell;
import talviTia.rigidCell.RigidCell;

import utils.Constants;

public class GameScene extends SimulationScene {

    /**
     * Time limit counted in update time: update adds 1/60 per call, so the limit is passed after
     * about 5400 calls.
     */
    private final float MAX_TIME = 90;

    /**
     * Default font kept for its cap height, which spaces the HUD rows; it is released in
     * dispose().
     */
    private final BitmapFont font;
    private final OrthographicCamera HUDcamera;
    /**
     * Ready markers are held both here, for updating and drawing, and in absorbableCells keyed by
     * cell; both must be changed together.
     */
    private final List<Marker> absorbReadyMarkers;
    private final List<ScoreGainView> scoreGainViews;
    private final ScoreView scoreView;
    /**
     * One marker reused for whatever the player is absorbing; update retargets it instead of
     * creating a new one.
     */
    private final Marker absorbMarker;
    private final TimeLimitView timeLimitView;
    /**
     * Created only when time runs out and null until then, which render checks before drawing it.
     */
    private ScoreBoard scoreBoard;

    private final Map<RigidCell, Marker> absorbableCells;
    private int score = 0;
    private int agarConsumed = 0;
    private int cellsConsumed = 0;

    /**
     * Accumulated play time for the limit; it only grows while timeLimited is set.
     */
    private float delta = 0f;
    /**
     * Set once the limit passes and never cleared here; while set, the simulation is not advanced.
     */
    private boolean paused = false;
    private final boolean timeLimited;

    public GameScene(SpriteBatch b, SceneHandler s, Simulation sim, boolean timeLimited) {
        super(b, s, sim);
        this.timeLimited = timeLimited;

        this.inputHandler = new GameInputHandler(this);

        // Must run before the marker and views below, because their constructors and render read
        // the static Assets fields.
        Assets.init();

        absorbReadyMarkers = new ArrayList<>();
        scoreGainViews = new ArrayList<>();
        absorbableCells = new HashMap<>();

        font = new BitmapFont();

        // Anchored 120 px from the right edge and one cap height below the top; the timer sits 2.5
        // cap heights down, so the two rows stay apart.
        scoreView = new ScoreView(Assets.FONT_HUD,
                Gdx.graphics.getWidth() - 120, Gdx.graphics.getHeight() - font.getCapHeight());
        absorbMarker = new Marker(Assets.TX_MARKER, null);
        timeLimitView = new TimeLimitView(Assets.FONT_HUD, (int) MAX_TIME,
                Gdx.graphics.getWidth() - 120, Gdx.graphics.getHeight() - 2.5f * font.getCapHeight());

        // Centred on half the screen size, so HUD coordinates equal screen pixels with the origin
        // at the bottom left, whatever the world camera does.
        HUDcamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        HUDcamera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
        HUDcamera.update();
    }


    @Override
    public void render() {
        super.render();

        batch.begin();

        // World overlays use the scene camera so they stay on the bodies they mark.
        batch.setProjectionMatrix(camera.combined);
        for (Marker m : absorbReadyMarkers) m.render(batch);
        for (ScoreGainView s : scoreGainViews) s.render(batch);
        // The absorb marker is drawn only while the player holds absorbed agar or an absorbed
        // cell.
        if (!simulation.getPlayerCell().getAbsorbedAgar().isEmpty() ||
                simulation.getPlayerCell().getAbsorbedCell() != null)
            absorbMarker.render(batch);

        batch.setProjectionMatrix(HUDcamera.combined);
        scoreView.render(batch);
        timeLimitView.render(batch);
        if (paused && scoreBoard != null)
            scoreBoard.render(batch);

        batch.end();
    }

    @Override
    public void update() {
        HUDcamera.update();
        if (timeLimited) {
            delta += 1f / 60f;
            // The !paused test makes the board be built once; its three counters are a snapshot
            // taken at that moment.
            if (delta > MAX_TIME && !paused) {
                paused = true;
                scoreBoard = new ScoreBoard(Assets.TX_BOARD, Assets.FONT_BOARD,
                        Gdx.graphics.getWidth(),
                        Gdx.graphics.getHeight(),
                        score, agarConsumed, cellsConsumed);
            }
        }

        if (!paused) {
            super.update();
            // Stops here if super.update left the simulation disposed, before any of its cells are
            // read.
            if (simulation.isDisposed()) return;
            updateAbsorbReadyMarkers();

            for (AmoeboidCell a : simulation.getAmoebaCells()) {
                adjustSpeed(a);
            }

            GraphicsElement.updateGraphicsElements(absorbReadyMarkers);
            GraphicsElement.updateGraphicsElements(scoreGainViews);

            // An absorbed cell takes precedence over agar; its ready marker is dropped so only the
            // absorb marker shows on it.
            if (simulation.getPlayerCell().getAbsorbedCell() != null) {
                Marker m = absorbableCells.remove(simulation.getPlayerCell().getAbsorbedCell());
                absorbReadyMarkers.remove(m);
                RigidCell cell = simulation.getPlayerCell().getAbsorbedCell();
                absorbMarker.setFollowedSimbody(cell);
                absorbMarker.update();
            } else if (!simulation.getPlayerCell().getAbsorbedAgar().isEmpty()) {
                // With several agar absorbed, the marker follows the first one in the list.
                Agar agar = simulation.getPlayerCell().getAbsorbedAgar().get(0);
                absorbMarker.setFollowedSimbody(agar);
                absorbMarker.update();
            }

            timeLimitView.update();
        } else {
            // While paused only input and the board advance, so the simulation, markers and timer
            // stay frozen.
            inputHandler.update();
            scoreBoard.update();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        Assets.dispose();
        font.dispose();
    }

    /**
     * Static holder read directly by GameScene, Marker and ScoreGainView; init() assigns every
     * field and dispose() releases them, so init must run before any of those readers.
     */
    public static class Assets {
        public static Sprite TX_MARKER;
        public static Sprite TX_READY_MARKER;
        public static Sprite TX_PLUS10;
        public static Sprite TX_PLUS20;
        public static Sprite TX_PLUS50;
        public static Sprite TX_PLUS100;
        public static Texture TX_BOARD;

        public static BitmapFont FONT_BOARD;
        public static BitmapFont FONT_HUD;

        public static void init() {
            TX_MARKER = new Sprite(new Texture("absorbMarker_2.png"));
            TX_MARKER.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TX_MARKER.setAlpha(0.8f);
            TX_MARKER.setScale(0.5f);
            TX_READY_MARKER = new Sprite(new Texture("absorbReadyMarker.png"));
            TX_READY_MARKER.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TX_READY_MARKER.setAlpha(0.8f);
            TX_READY_MARKER.setScale(0.5f);

            // One sheet holds the four popups side by side as 64x64 tiles at x = 0, 64, 128 and
            // 192.
            Texture scores = new Texture("scores.png");
            scores.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TX_PLUS10 = new Sprite(scores, 0, 0, 64, 64);
            TX_PLUS10.setAlpha(0.8f);
            TX_PLUS10.setScale(0.5f);
            TX_PLUS20 = new Sprite(scores, 64, 0, 64, 64);
            TX_PLUS20.setAlpha(0.8f);
            TX_PLUS20.setScale(0.5f);
            TX_PLUS50 = new Sprite(scores, 128, 0, 64, 64);
            TX_PLUS50.setAlpha(0.8f);
            TX_PLUS50.setScale(0.5f);
            TX_PLUS100 = new Sprite(scores, 192, 0, 64, 64);
            TX_PLUS100.setAlpha(0.8f);
            TX_PLUS100.setScale(0.5f);

            // A 100x100 translucent grey square that ScoreBoard stretches to its own size; the
            // pixmap can be released once the texture has been built from it.
            Pixmap pixmap = new Pixmap(100, 100, Pixmap.Format.RGBA8888);
            pixmap.setColor(new Color(0.5f, 0.5f, 0.5f, 0.8f));
            pixmap.fill();
            TX_BOARD = new Texture(pixmap);
            pixmap.dispose();

            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(new FileHandle("vera-webfont.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter =
                    new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Font sizes scale with RES_ADJUST_X and are truncated; for example, a factor of 1.5
            // gives 48 for the board and 18 for the HUD.
            parameter.size = (int) (32 * RES_ADJUST_X);
            parameter.color = new Color(0.85f, 0.85f, 0.85f, 0.9f);
            parameter.borderWidth = 4f;
            parameter.borderColor = new Color(0.3f, 0.3f, 0.3f, 0.9f);
            FONT_BOARD = generator.generateFont(parameter);

            FreeTypeFontGenerator.FreeTypeFontParameter parameter1 =
                    new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter1.size = (int) (12 * RES_ADJUST_X);
            parameter1.borderWidth = 2f;
            parameter1.borderColor = new Color(0.5f, 0.5f, 0.5f, 1);
            FONT_HUD = generator.generateFont(parameter1);
            // The generator is released only after both fonts have been generated from it.
            generator.dispose();
        }

        public static void dispose() {
            TX_MARKER.getTexture().dispose();
            TX_READY_MARKER.getTexture().dispose();
            TX_PLUS10.getTexture().dispose();
            TX_PLUS20.getTexture().dispose();
            TX_PLUS50.getTexture().dispose();
            TX_PLUS100.getTexture().dispose();
            TX_BOARD.dispose();

            FONT_BOARD.dispose();
            FONT_HUD.dispose();
        }
    }


    @Override
    public boolean consume(Agar a) {
        // Position is read before super.consume so the +10 popup appears where the agar was at
        // that moment; box units are scaled to world units by BOX_TO_WORLD.
        float pX = a.getPosition().x;
        float pY = a.getPosition().y;
        boolean consumed = super.consume(a);
        if (consumed) {
            scoreGainViews.add(new ScoreGainView(ScoreGainView.ScoreGain.PLUS_10, pX * Constants.BOX_TO_WORLD, pY * Constants.BOX_TO_WORLD));
            addScore(10);
            agarConsumed++;
        }
        return consumed;
    }

    @Override
    public boolean consume(RigidCell r) {
        float pX = r.getPosition().x;
        float pY = r.getPosition().y;
        boolean consumed = super.consume(r);
        if (consumed) {
            scoreGainViews.add(new ScoreGainView(ScoreGainView.ScoreGain.PLUS_50, pX * Constants.BOX_TO_WORLD, pY * Constants.BOX_TO_WORLD));
            addScore(50);
            cellsConsumed++;
            // Drops the cell's ready marker; if it had none, remove returns null and removing null
            // from the list changes nothing.
            Marker m = absorbableCells.remove(r);
            absorbReadyMarkers.remove(m);
        }
        return consumed;
    }

    /**
     * Adds a ready marker the first time a rigid cell reports isAbsorbable, and the map check
     * stops a second marker for the same cell. Markers are removed only in consume and in update
     * when the player absorbs the cell.
     */
    public void updateAbsorbReadyMarkers() {
        for (RigidCell r : simulation.getRigidCells()) {
            if (!absorbableCells.containsKey(r) && r.isAbsorbable()) {
                Marker m = new Marker(Assets.TX_READY_MARKER, r);
                absorbReadyMarkers.add(m);
                absorbableCells.put(r, m);
            }
        }
    }

    /**
     * Keeps the HUD total in step with the score; changing score anywhere else would leave the
     * display stale.
     */
    public void addScore(int score) {
        this.score += score;
        scoreView.setScore(this.score);
    }


    private final float AGAR_SLOWDOWN = 0.2f;
    private final float CELL_SLOWDOWN = 0.5f;

    /**
     * Called for every amoeboid cell on each unpaused update; a consuming cell moves at MAX_SPEED
     * / 1.8 (for example 9 becomes 5) and gets full speed back once it stops.
     */
    public void adjustSpeed(AmoeboidCell cell) {
        if (cell.isConsuming()) {
            cell.setSpeed(cell.MAX_SPEED / 1.8f);
        } else {
            cell.setSpeed(cell.MAX_SPEED);
        }
    }

    public boolean isPaused() {
        return paused;
    }
}

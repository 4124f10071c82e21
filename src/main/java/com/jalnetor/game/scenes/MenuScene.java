/*
 * Main menu screen that draws the logo, three stacked buttons cut from one GUI atlas and a divider
 * line, and tracks which button the pointer is over on each update. The hovered button is tinted
 * and its description is printed under the divider. A left click on it asks the SceneHandler for
 * another scene or exits. Layout is computed once in the constructor from the window size and
 * Scene's scale factors.
 */
package com.jalnetor.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class MenuScene extends Scene {
    // Rendering
    private final OrthographicCamera stillCamera;
    private final int MENU_SIZE;
    private final float MENU_OFFSET_X;
    private final float MENU_OFFSET_Y;
    private final float BUTTON_HEIGHT;
    private final float BUTTON_WIDTH;
    private final Color BUTTON_COLOR;
    private final Color BUTTON_ACTIVE_COLOR;
    private final float BOTTOMLINE_OFFSET_Y;
    private final float BOTTOMLINE_LENGTH;
    private final SpriteBatch batch;
    private final Sprite[] TX_BUTTONS;
    private final Sprite logo;
    private final Texture bottomLine;
    private final BitmapFont font;
    private final String[] DESC;

    /**
     * Index into TX_BUTTONS and DESC of the hovered button, or -1 when the pointer is over none;
     * render and update both branch on -1.
     */
    private int activeButton = -1;

    public MenuScene(SpriteBatch batch, SceneHandler handler) {
        super(handler);
        this.batch = batch;

        // Button description font
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(new FileHandle("vera-webfont.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = (int) (16 * RES_ADJUST_X);
        parameter.borderWidth = 2;
        parameter.borderColor = new Color(.5f, .5f, .5f, .8f);

        font = generator.generateFont(parameter);
        // The generator is only needed to build the font, so it is freed at once; the BitmapFont
        // itself is freed in dispose.
        generator.dispose();

        // init textures
        Texture t = new Texture("GUI.png");
        t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Init rendering variables
        MENU_SIZE = 3;
        // Offsets are fractions of the window: at 1366 by 768, X is 68.3 and Y is about 438.86,
        // the bottom edge of the first button measured down from the top of the screen.
        MENU_OFFSET_X = Gdx.graphics.getWidth() / 20f;
        MENU_OFFSET_Y = Gdx.graphics.getHeight() / 1.75f;
        BUTTON_WIDTH = 256 * RES_ADJUST_X;
        BUTTON_HEIGHT =  64 * RES_ADJUST_Y;
        BUTTON_COLOR = new Color (1,1,1,0.85f);
        BUTTON_ACTIVE_COLOR = new Color (0.25f,0.25f,0.25f,0.1f);
        // Integer arithmetic on the window height: at 768 high, 5 * 768 / 6 is 640, so the line
        // sits 128 pixels above the bottom.
        BOTTOMLINE_OFFSET_Y = Gdx.graphics.getHeight() - 5 * Gdx.graphics.getHeight() / 6;
        // Half the window width, scaled again by RES_ADJUST_X; at 1366 wide this is 683, and
        // render centres the line at x 341.5.
        BOTTOMLINE_LENGTH = ((Gdx.graphics.getWidth() / 2) * RES_ADJUST_X);

        Sprite TX_SIMULATION_MODE = new Sprite(t, 0, 0, 256, 64);
        TX_SIMULATION_MODE.setSize(TX_SIMULATION_MODE.getWidth() * RES_ADJUST_X, TX_SIMULATION_MODE.getHeight() * RES_ADJUST_Y);
        // Sprites use a bottom-left origin, so each following button is placed one BUTTON_HEIGHT
        // lower than the one before it.
        TX_SIMULATION_MODE.setPosition(MENU_OFFSET_X, Gdx.graphics.getHeight() - MENU_OFFSET_Y);
        TX_SIMULATION_MODE.setColor(BUTTON_COLOR);

        Sprite TX_GAME_MODE = new Sprite(t, 0,64, 256, 64);
        TX_GAME_MODE.setSize(TX_GAME_MODE.getWidth() * RES_ADJUST_X, TX_GAME_MODE.getHeight() * RES_ADJUST_Y);
        TX_GAME_MODE.setPosition(MENU_OFFSET_X, Gdx.graphics.getHeight() - MENU_OFFSET_Y - BUTTON_HEIGHT);
        TX_GAME_MODE.setColor(BUTTON_COLOR);

        Sprite TX_EXIT = new Sprite(t, 0, 128, 256, 64);
        TX_EXIT.setSize(TX_EXIT.getWidth() * RES_ADJUST_X, TX_EXIT.getHeight() * RES_ADJUST_Y);
        TX_EXIT.setPosition(MENU_OFFSET_X, Gdx.graphics.getHeight() - MENU_OFFSET_Y - BUTTON_HEIGHT - BUTTON_HEIGHT);
        TX_EXIT.setColor(BUTTON_COLOR);

        // This order must match DESC and the switch in update, and isOnButton derives each
        // button's rectangle from this index.
        TX_BUTTONS = new Sprite[] {TX_SIMULATION_MODE, TX_GAME_MODE, TX_EXIT};

        bottomLine = new Texture("wall-texture_lr.png");
        bottomLine.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        logo = new Sprite(new Texture("logo.png"));
        logo.setSize(logo.getWidth() * RES_ADJUST_X, logo.getHeight() * RES_ADJUST_X);
        logo.setPosition((Gdx.graphics.getWidth() - logo.getWidth()) / 2f, Gdx.graphics.getHeight() - logo.getHeight());

        DESC = new String[] {"Start the simulation without any game rules.",
                "Run the simulation in game mode.",
                "Exit the program."};

        // Camera initialization
        stillCamera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Centring on half the window makes world coordinates equal screen pixels with the origin
        // at the bottom-left, matching the sprite positions above.
        stillCamera.position.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0);
        stillCamera.update();
    }

    @Override
    public void render() {
        batch.begin();

        // Render logo and menu choices
        batch.setProjectionMatrix(stillCamera.combined);
        logo.draw(batch);
        for (Sprite s : TX_BUTTONS) {
            s.draw(batch);
        }

        // Draw bottom line and the corresponding string, if mouse is above the button
        batch.draw(bottomLine, ((Gdx.graphics.getWidth() - BOTTOMLINE_LENGTH) / 2), BOTTOMLINE_OFFSET_Y, BOTTOMLINE_LENGTH, 4);
        if (activeButton != -1) {
            font.draw(batch, DESC[activeButton], (Gdx.graphics.getWidth() - BOTTOMLINE_LENGTH) / 2f, BOTTOMLINE_OFFSET_Y - 4 * RES_ADJUST_Y);
        }

        batch.end();
    }

    @Override
    public void update() {
        stillCamera.update();
        updateActiveButton();

        // Go to a new scene, if button was pressed
        if (activeButton != -1 && Gdx.input.isButtonPressed(Input.Buttons.LEFT)){
            // Cases follow the TX_BUTTONS order: 0 opens simulation mode, 1 game mode and 2 exits.
            switch (activeButton) {
                case 0:
                    handledBy.changeScene(Scene.SIMMODE_ID);
                    break;
                case 1:
                    handledBy.changeScene(Scene.GAMEMODE_ID);
                    break;
                case 2:
                    Gdx.app.exit();
                    break;
                case 3:
                    Gdx.app.exit();
                    break;
                default:
                    Gdx.app.exit();
                    break;
            }
        }
    }

    /**
     * Checks buttons in index order and stops at the first hit. It retints only on a change: the
     * new button gets the active color and the previous one, if any, gets its normal color. When
     * the pointer is over no button, the index resets to -1.
     */
    private void updateActiveButton() {
        int previousActiveButton = activeButton;

        boolean noActive = true;
        for (int i = 0; i < MENU_SIZE; i++) {
            if (isOnButton(Gdx.input.getX(), Gdx.input.getY(), i)){
                activeButton = i;
                noActive = false;

                if (previousActiveButton != activeButton) {
                    TX_BUTTONS[activeButton].setColor(BUTTON_ACTIVE_COLOR);
                    if (previousActiveButton != -1){
                        TX_BUTTONS[previousActiveButton].setColor(BUTTON_COLOR);
                    }
                }
                break;
            }
        }
        if (noActive) {
            activeButton = -1;
            if (previousActiveButton != -1) {
                TX_BUTTONS[previousActiveButton].setColor(BUTTON_COLOR);
            }
        }
    }

    /**
     * Mouse input is in top-down screen pixels, hence the (id - 1) shift. At 1366 by 768, button 0
     * spans y 374.86 to 438.86 and button 1 spans 438.86 to 502.86, which are the sprite
     * rectangles flipped vertically. The bounds are strict, so a pointer exactly on an edge hits
     * no button.
     */
    private boolean isOnButton(float x, float y, int id) {
        float offsetX = MENU_OFFSET_X;
        float offsetY = MENU_OFFSET_Y + (id - 1) * BUTTON_HEIGHT;

        return (x > offsetX && x < offsetX + BUTTON_WIDTH
                && y > offsetY && y < offsetY + BUTTON_HEIGHT);
    }

    @Override
    public void dispose() {
        // All three buttons share the GUI atlas, so its texture is disposed once through the first
        // sprite.
        TX_BUTTONS[0].getTexture().dispose(); // Buttons use one atlas
        logo.getTexture().dispose();
        bottomLine.dispose();
        font.dispose();
    }
}

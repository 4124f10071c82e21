/*
 * End-of-round panel that draws a texture at the origin, stretched to the given size, with five
 * text rows over it: a centred title, three left-aligned totals and a centred instruction. Every
 * position is computed once in the constructor from the font's text widths and the screen height,
 * and the totals are fixed at construction, so update has nothing to do.
 */
package com.jalnetor.game.scenes.gameScene.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class ScoreBoard extends GraphicsElement {
    /**
     * Offsets that centre the title and instruction as half the spare width; for example, a
     * 200-wide line on a 1024-wide panel starts at (1024 - 200) / 2 = 412.
     */
    private final float OFFSET_GO_X;
    private final float OFFSET_IN_X;

    /**
     * Left margin shared by the three total rows: one tenth of the panel width.
     */
    private final float OFFSET_X;
    private final float GAME_OVER_OFFSET_Y;
    private final float SCORE1_OFFSET_Y;
    private final float SCORE2_OFFSET_Y;
    private final float SCORE3_OFFSET_Y;
    private final float INSTRUCTIONS_OFFSET_Y;

    private final Texture texture;
    private final BitmapFont font;

    private final float width;
    private final float height;
    private final int score;
    private final int agarConsumed;
    private final int cellsConsumed;


    public ScoreBoard(Texture texture, BitmapFont font, float width, float height, int score,
                      int agarConsumed, int cellsConsumed) {
        this.texture = texture;
        this.font = font;
        this.width = width;
        this.height = height;
        this.score = score;
        this.agarConsumed = agarConsumed;
        this.cellsConsumed = cellsConsumed;

        this.posX = 0f;
        this.posY = 0f;

        // Widths are measured with the same font that render draws with, so the centring matches
        // what is drawn.
        GlyphLayout layout = new GlyphLayout();
        layout.setText(font, "GAME OVER");
        OFFSET_GO_X = (width - layout.width) / 2f;
        layout.setText(font, "Press ENTER to return to menu.");
        OFFSET_IN_X = (width - layout.width) / 2f;

        OFFSET_X = width / 10f;
        // Offsets are measured down from the top of the screen to rows on the panel, which is drawn
        // at y = 0; render() subtracts them from the screen height because font y grows upward.
        // For example, with a panel of height 600 on a 768 screen, GAME OVER sits at
        // y = 768 - 268 = 500.
        GAME_OVER_OFFSET_Y = (Gdx.graphics.getHeight() - height) + height / 6f;
        // Rows are spaced a sixth of the panel height apart, leaving a sixth free above the title
        // and below the instruction.
        SCORE1_OFFSET_Y = (Gdx.graphics.getHeight() - height) + 2f * height / 6f;
        SCORE2_OFFSET_Y = (Gdx.graphics.getHeight() - height) + 3f * height / 6f;
        SCORE3_OFFSET_Y = (Gdx.graphics.getHeight() - height) + 4f * height / 6f;
        INSTRUCTIONS_OFFSET_Y = (Gdx.graphics.getHeight() - height) + 5f * height / 6f;
    }

    /**
     * Nothing changes after construction, so there is no per-frame work.
     */
    @Override
    public void update() {
    }

    @Override
    public void render(SpriteBatch batch) {
        // The panel is drawn first so the text lands on top of it.
        batch.draw(texture, posX, posY, width, height);
        font.draw(batch, "GAME OVER", posX + OFFSET_GO_X,
                Gdx.graphics.getHeight() - GAME_OVER_OFFSET_Y);
        font.draw(batch, "Your score: " + score, posX + OFFSET_X,
                Gdx.graphics.getHeight() - SCORE1_OFFSET_Y);
        font.draw(batch, "Agar consumed: " + agarConsumed, posX + OFFSET_X,
                Gdx.graphics.getHeight() - SCORE2_OFFSET_Y);
        font.draw(batch, "Cells consumed: " + cellsConsumed, posX + OFFSET_X,
                Gdx.graphics.getHeight() - SCORE3_OFFSET_Y);
        font.draw(batch, "Press ENTER to return to menu.", posX + OFFSET_IN_X,
                Gdx.graphics.getHeight() - INSTRUCTIONS_OFFSET_Y);
    }

    @Override
    public boolean isActive() {
        return true;
    }
}

/*
 * Checks that the renderer's index array holds one triangle fan per rigid cell, each built only
 * from that cell's kernel and rim vertices. The check runs three times: right after construction,
 * after one cell is removed and a frame is rendered, and after six new cells are added and another
 * frame is rendered.
 */
package talviTia.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.math.Matrix4;
import com.jalnetor.game.GdxTestBase;
import com.jalnetor.game.simulations.Simulation;

import java.util.List;

import org.junit.jupiter.api.Test;

import talviTia.rigidCell.RigidCell;

class RigidCellRendererTest extends GdxTestBase {

    // each cell is a fan: its kernel vertex, then its own rim vertices, closing on the first
    private static void assertFans(List<RigidCell> cells, short[] indices) {
        int i = 0;
        int kernel = 0;
        for (RigidCell cell : cells) {
            int n = cell.getSize();
            for (int j = 0; j < n; j++) {
                assertEquals(kernel, indices[i]);
                assertEquals(kernel + 1 + j, indices[i + 1]);
                // The last triangle wraps to the first rim vertex: with n = 4, j = 3 gives kernel
                // + 1 + 0.
                assertEquals(kernel + 1 + (j + 1) % n, indices[i + 2]);
                i += 3;
            }
            // Each cell owns its kernel plus n rim vertices, so a first cell of 32 puts the next
            // kernel at 33.
            kernel += n + 1;
        }
    }

    @Test
    void everyCellIsDrawnFromItsOwnVerticesAlsoAfterCellsAreRemovedOrAdded() {
        Simulation sim = Simulation.createDemonstrationEnvironment();
        try {
            RigidCellRenderer renderer = new RigidCellRenderer(sim.getRigidCells(), batch);
            assertFans(sim.getRigidCells(), field(renderer, "xyuv_indices"));

            // Removing index 2 shifts every later cell down, so their vertex offsets change.
            sim.getRigidCells().remove(2).destroy();
            renderer.setCamera(new Matrix4());
            // The indices are only checked after a render, so the changed list has been drawn
            // before they are read.
            renderer.render();
            assertFans(sim.getRigidCells(), field(renderer, "xyuv_indices"));

            // more cells than the mesh was first sized for
            for (int k = 0; k < 6; k++) {
                sim.getRigidCells().add(new RigidCell(sim.getWorld(), 32, 5.0f, 65, 25, 200 * k, 0, false, true));
            }
            renderer.render();
            assertFans(sim.getRigidCells(), field(renderer, "xyuv_indices"));
            renderer.dispose();
        } finally {
            sim.dispose();
        }
    }
}

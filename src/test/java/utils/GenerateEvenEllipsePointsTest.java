/*
 * Tests GenerateEvenEllipsePoints.get, which returns n points as interleaved x, y pairs. The tests
 * check that every point lies on the ellipse, that the first point is (a, 0), that the points run
 * counter-clockwise with equal chords between neighbours, and that eight points form a convex
 * polygon.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GenerateEvenEllipsePointsTest {

    @Test
    void pointsLieOnTheEllipseCounterClockwiseFromTheRightWithEqualArcs() {
        float a = 120, b = 60;
        int n = 40;
        double[] p = GenerateEvenEllipsePoints.get(a, b, n);
        assertEquals(2 * n, p.length);
        assertEquals(a, p[0], 1e-6);
        assertEquals(0, p[1], 1e-6);

        // Starting at -1 lets the first point, whose angle is 0, pass the check.
        double previousAngle = -1;
        double firstStep = Math.hypot(p[2] - p[0], p[3] - p[1]);
        for (int i = 0; i < n; i++) {
            double x = p[2 * i], y = p[2 * i + 1];
            assertEquals(1, x * x / (a * a) + y * y / (b * b), 1e-6, "point " + i + " on the ellipse");
            double angle = Math.atan2(y, x);
            // atan2 gives -π..π; moving it into 0..2π makes the angle rise steadily from 0 at (a,
            // 0).
            if (angle < 0) angle += 2 * Math.PI;
            assertTrue(angle > previousAngle, "counter-clockwise at " + i);
            previousAngle = angle;
            // with 40 points the chord between neighbours is within 1% of the arc between them
            int j = (i + 1) % n;
            double step = Math.hypot(p[2 * j] - x, p[2 * j + 1] - y);
            assertEquals(firstStep, step, firstStep * 0.01, "spacing after point " + i);
        }
    }

    @Test
    void eightPointContainerIsAConvexPolygon() {
        double[] p = GenerateEvenEllipsePoints.get(96, 36, 8);
        for (int i = 0; i < 8; i++) {
            int j = (i + 1) % 8, k = (i + 2) % 8;
            // This is the z of the cross product of two consecutive edges; it is positive on a
            // left turn, and every turn is left only for a convex counter-clockwise polygon.
            double cross = (p[2 * j] - p[2 * i]) * (p[2 * k + 1] - p[2 * j + 1])
                    - (p[2 * j + 1] - p[2 * i + 1]) * (p[2 * k] - p[2 * j]);
            assertTrue(cross > 0, "left turn at " + j);
        }
    }
}

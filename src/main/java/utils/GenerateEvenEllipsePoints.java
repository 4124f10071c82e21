package utils;

/**
 * Points evenly spaced along the perimeter of an ellipse.
 */
public class GenerateEvenEllipsePoints {

    private GenerateEvenEllipsePoints(){}

    /**
     * Returns count points as a flat array x0, y0, x1, y1, ... of offsets from the ellipse's
     * centre, counter-clockwise from (semiWidth, 0), with equal arc length between neighbours
     * (the last and the first included).
     */
    public static double[] get(float semiWidth, float semiHeight, int count) {
        // The perimeter is measured on a fine polyline; arc[i] is its length up to step i.
        int steps = Math.max(1000, count * 100);
        double[] arc = new double[steps + 1];
        for (int i = 1; i <= steps; i++) {
            double t0 = 2 * Math.PI * (i - 1) / steps;
            double t1 = 2 * Math.PI * i / steps;
            arc[i] = arc[i - 1] + Math.hypot(semiWidth * (Math.cos(t1) - Math.cos(t0)),
                    semiHeight * (Math.sin(t1) - Math.sin(t0)));
        }

        // A count of 0 gives an empty array. A negative count throws here.
        double[] points = new double[2 * count];
        int step = 0;
        for (int k = 0; k < count; k++) {
            // Targets are k/count of the perimeter, so the first point is at t = 0, that is
            // (semiWidth, 0).
            double target = arc[steps] * k / count;
            // Targets only grow, so step never moves back. Capping it at steps - 1 keeps arc[step
            // + 1] in range.
            while (step < steps - 1 && arc[step + 1] < target) {
                step++;
            }
            double stepLength = arc[step + 1] - arc[step];
            // A zero-length segment, as with both semi-axes 0, would divide by zero, so the point
            // falls at the segment start.
            double fraction = stepLength > 0 ? (target - arc[step]) / stepLength : 0;
            double t = 2 * Math.PI * (step + fraction) / steps;
            points[2 * k] = semiWidth * Math.cos(t);
            points[2 * k + 1] = semiHeight * Math.sin(t);
        }
        return points;
    }
}

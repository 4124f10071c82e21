package utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import java.util.List;

public class CustomUtils {

    private CustomUtils(){}

    /**
     * Find and return ID of the body closest to the point for which the Euclidean distance
     * can be calculated (Box2D coordinates)
     */
    public static int findClosestBodyToPoint(List<Body> bodies, Vector2 point){
        // Returns 0 for an empty list, the same as when the first body is closest.
        int closestID = 0;
        // Distances are compared squared, so no square root is needed.
        float minDst2 = Integer.MAX_VALUE;

        for(int i = 0; i<bodies.size(); i++){
            float dst2 = (float)Math.pow(bodies.get(i).getPosition().x - point.x,2)
                    + (float)Math.pow(bodies.get(i).getPosition().y - point.y,2);
            if(dst2 < minDst2){
                minDst2 = dst2;
                closestID = i;
            }
        }

        return closestID;
    }

    /**
     * Point 'inside polygon' test (ray casting) with the body positions as polygon vertices.
     */
    public static boolean isPointInsidePolygonialBody(List<Body> polyBodies, Vector2 testPoint){

        boolean result = false;

        int nrOfVertices = polyBodies.size();
        
        for( int i = 0, j = nrOfVertices - 1; i < nrOfVertices; j = i++)
        {
            // The y test guarantees the two y values differ, so the division cannot be by zero.
            if( ((polyBodies.get(i).getPosition().y > testPoint.y) != (polyBodies.get(j).getPosition().y > testPoint.y))
                    && (testPoint.x < (polyBodies.get(j).getPosition().x - polyBodies.get(i).getPosition().x) * (testPoint.y - polyBodies.get(i).getPosition().y) / ( polyBodies.get(j).getPosition().y - polyBodies.get(i).getPosition().y) + polyBodies.get(i).getPosition().x)
                    )
            {
                result = !result;
            }
        }

        return result;
    }


    /**
     * Simple mean between x, y - coordinates of the bodies. Doesn't account for varying body. Doesn't check if centroid falls into the body.
     */
    public static Vector2 computeCentroid(List<Body> bodies){

        float cX = 0;
        float cY = 0;

        for (Body b : bodies) {
            cX += b.getPosition().x;
            cY += b.getPosition().y;
        }

        // An empty list divides by zero and yields NaN coordinates.
        cX /= bodies.size();
        cY /= bodies.size();

        return new Vector2(cX, cY);
    }
}

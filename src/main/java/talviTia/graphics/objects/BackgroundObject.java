/*
 * Background objects drift slowly. Each keeps a position in Box2D units and, whenever more than
 * six seconds of frame time have built up, takes a new random velocity that update adds once per
 * call. generateObjects scatters them on a roughly even grid with random jitter and scale.
 */
package talviTia.graphics.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import utils.Constants;

public class BackgroundObject {


    private final Vector2 position;
    private final Vector2 velocity;

    private float scale;
    private float delta;
    private final float VELOCITY_CHANGE_TIME = 6f;

    public BackgroundObject(float pX, float pY, float scale){
        this.scale = scale;
        velocity = new Vector2(0, 0);
        position = new Vector2(pX * Constants.WORLD_TO_BOX, pY  * Constants.WORLD_TO_BOX);
        // Starting at the threshold makes the first update with a positive frame time pick a
        // velocity at once.
        delta = VELOCITY_CHANGE_TIME;
    }

    public void update(){
        delta += Gdx.graphics.getDeltaTime();
        if(delta > VELOCITY_CHANGE_TIME){
            Random r = new Random();
            float x = r.nextFloat() - 0.5f;
            float y = r.nextFloat() - 0.5f;
            // Each component ends up in [-0.005, 0.005) per update call and is not scaled by frame
            // time.
            velocity.x = x * 0.01f;
            velocity.y = y * 0.01f;
            delta = 0;
        }
        position.add(velocity);
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getScale() {
        return scale;
    }

    public static List<BackgroundObject> generateObjects(int size, float lowerBoundX, float lowerBoundY,
                                                         float upperBoundX, float upperBoundY){

        List<BackgroundObject> objects = new ArrayList<>();

        // For example, size 10 gives a square root of about 3.162 and a 3 by 3 loop of nine
        // objects; a 2048-wide range then gives columns at offsets 0, 647.6 and 1295.2 before
        // noise. Size 0 gives an empty list.
        float xIncrement = (float)((upperBoundX - lowerBoundX)/Math.sqrt(size));
        float yIncrement = (float)((upperBoundY - lowerBoundY)/Math.sqrt(size));

        Random r = new Random();
        float noiseX, noiseY, scale;

        for(int x = 0; x < (int) Math.sqrt(size); x++){
            for(int y = 0; y < (int) Math.sqrt(size); y++){
                // Noise adds up to 100 world units per axis, and scale falls between 0.7 and 1.2.
                noiseX = r.nextFloat() * 100f;
                noiseY = r.nextFloat() * 100f;
                scale = 0.7f + r.nextFloat() * 0.5f;
                objects.add(new BackgroundObject(lowerBoundX + x * xIncrement + noiseX,
                                                 lowerBoundY + y * yIncrement + noiseY, scale));
            }
        }

        return objects;

    }

}

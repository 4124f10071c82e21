package utils;

/**
 *
 * A list of global constants for the simulation.
 */
public class Constants {

    private Constants(){}

    /**
     * 1 unit in the Box2D world ---> 32 pixels on the screen
     */
    public static final float BOX_TO_WORLD = 32;        // for conversions between Box2D world and "real" screen world (pixels)
    /**
     * 1/32; a 64 px size becomes 2 Box2D units.
     */
    public static final float WORLD_TO_BOX = 1 / BOX_TO_WORLD;


    /**
     * Category bits are single powers of two so masks can include or exclude each one.
     */
    public static final short COLLISION_NORMAL = 1;
    public static final short COLLISION_SPECIAL_1 = 2;
    public static final short COLLISION_SPECIAL_2 = 4;
    public static final short COLLISION_GHOST = 8;

    /**
     * -9 in two's complement clears only the 8 bit, so normal bodies never collide with ghost
     * bodies.
     */
    public static final short COLLISION_MASK_ALL = -9;  // covers every bit but not bit #4   (1111_0111)
    public static final short COLLISION_MASK_NONE = 0;
    public static final short COLLISION_MASK_NO_S1 = -3; // (1111_1101)
    public static final short COLLISION_MASK_NO_S2 = -5; // (1111_1011)
    /**
     * -17 and -33 clear bits 16 and 32, which have no category constant defined here.
     */
    public static final short COLLISION_MASK_NO_AGAR = -17; // (1110_1111)
    public static final short COLLISION_MASK_NO_FRONT = -33; // (1101_1111)
}

package talviTia.ai;

/**
 * An instance contains an AI to control a simBody.
 * One AI should be attached to one subclass of SimBody due to the nature of how it is implemented.
 * Each AI should be instanced after the SimBody is initialised.
 */
public interface AI {
    /**
     * Called once per simulation step by the owning body.
     */
    void update();
}

package se.elnolia.cello.moframework;

/*
 * Stand-in of the node platform: ContextAwareMoFactory, a MoFactory that is handed the
 * InitialMaoContext when it registers.
 */
public interface ContextAwareMoFactory extends MoFactory {

    void setMaoContext(InitialMaoContext context);
}

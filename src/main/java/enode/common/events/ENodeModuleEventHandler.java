package enode.common.events;

/**
 * Receives the events of a module; the caller hands it in.
 */
public interface ENodeModuleEventHandler {
    void fireENodeModuleEvent(ENodeModuleEvent event);
}

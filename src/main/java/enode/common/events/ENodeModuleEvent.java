/*
 * Carries one event about a module, its type and the module itself, both fixed at construction and
 * read back unchanged.
 */
package enode.common.events;

import enode.common.interfac.IENodeModule;

public class ENodeModuleEvent {
    private final ENodeModuleEventType type;
    private final IENodeModule module;

    public ENodeModuleEvent(ENodeModuleEventType type, IENodeModule module, boolean flag) {
        this.type = type;
        this.module = module;
    }

    public ENodeModuleEventType getType() {
        return type;
    }

    public IENodeModule getModule() {
        return module;
    }
}

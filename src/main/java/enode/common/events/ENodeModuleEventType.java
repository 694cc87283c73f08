/*
 * The kinds of module event; a delete request is the only one.
 */
package enode.common.events;

public enum ENodeModuleEventType {
    DELETE_REQUEST
}

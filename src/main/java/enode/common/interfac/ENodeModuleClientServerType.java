/*
 * The two roles a new application module can take.
 */
package enode.common.interfac;

public enum ENodeModuleClientServerType {
    CLIENT, SERVER
}

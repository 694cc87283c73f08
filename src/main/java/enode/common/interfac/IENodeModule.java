package enode.common.interfac;

import enode.common.treenode.ENodeTreeNode;

/**
 * An application module on a device's port; the caller hands it in.
 */
public interface IENodeModule {
    IENodeModuleInformation getENodeModuleInformation();

    ENodeTreeNode getTreeNode();
}

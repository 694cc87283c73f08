/*
 * Supplies a module's menu name, either plain or for a given parent node.
 */
package enode.common.interfac;

import enode.common.treenode.ENodeTreeNode;

public interface IENodeModuleInformation {
    String getMenuName();

    String getMenuName(ENodeTreeNode parent);
}

package enode.common.treenode;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a device tree: a device, then its ports, then the protocol modules on each port.
 */
public class ENodeTreeNode {
    private final String baseName;
    private final ENodeTreeNode parent;
    private final List<ENodeTreeNode> children = new ArrayList<>();

    /**
     * Adds the node to its parent's children; a null parent makes a device.
     */
    public ENodeTreeNode(String baseName, ENodeTreeNode parent) {
        this.baseName = baseName;
        this.parent = parent;
        if (parent != null) parent.children.add(this);
    }

    public String getBaseName() {
        return baseName;
    }

    public ENodeTreeNode getParent() {
        return parent;
    }

    public List<ENodeTreeNode> childrenList() {
        return children;
    }
}

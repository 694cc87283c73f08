/*
 * Builds a small device tree: a device with ports COM1 and ETH1, a "Modbus (C)" module on ETH1 and
 * a new "Modbus" module beside it. It wraps the new node in an anonymous module whose menu name
 * includes the parent port. It then asks the localiser, with no title, whether the module is a
 * client or a server. Finally it prints the answer and the version and exits.
 */
import enode.common.events.ENodeModuleEventHandler;
import enode.common.generic.ENodeLocaliser;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;
import enode.common.interfac.IENodeModuleInformation;
import enode.common.treenode.ENodeTreeNode;
import enode.constant.VerSCMInfo;

/**
 * Asks whether a new Modbus module on a device's ETH1 port is a client or a server.
 */
public class ENodeExample {
    public static void main(String[] args) {
        ENodeTreeNode device = new ENodeTreeNode("Device", null);
        new ENodeTreeNode("COM1", device);
        ENodeTreeNode eth = new ENodeTreeNode("ETH1", device);
        // A client of the same protocol on the same port as the new module; the dialog tests
        // expect both roles to stay offered in this layout.
        new ENodeTreeNode("Modbus (C)", eth);
        ENodeTreeNode node = new ENodeTreeNode("Modbus", eth);
        IENodeModuleInformation information = new IENodeModuleInformation() {
            public String getMenuName() { return "Modbus"; }
            public String getMenuName(ENodeTreeNode parent) { return "Modbus on " + parent.getBaseName(); }
        };
        IENodeModule module = new IENodeModule() {
            public IENodeModuleInformation getENodeModuleInformation() { return information; }
            public ENodeTreeNode getTreeNode() { return node; }
        };
        // Prints any event it gets, such as the delete request that the tests expect after a
        // cancelled dialog.
        ENodeModuleEventHandler handler = event -> System.out.println("Event: " + event.getType() + " for " + event.getModule().getTreeNode().getBaseName());
        ENodeModuleClientServerType answer = ENodeLocaliser.askNewApplicationClientOrServer(module, handler, null);
        System.out.println("Answer: " + answer);
        System.out.println("Version: " + VerSCMInfo.getVersion());
        // Ends the JVM explicitly, since AWT threads started by a shown dialog can keep it
        // running.
        System.exit(0);
    }
}

/*
 * Drives the localiser's client-or-server and server-only dialogs end to end. Each question is
 * asked on the Swing event thread through ask. Meanwhile answerDialog polls from its own thread
 * for the showing dialog, records its title, offered values and initial value, and then answers or
 * cancels it. Tests check which roles each device tree leads to and that answers are returned.
 * They also check that cancelling returns null with exactly one delete request, and that
 * auto-client settings skip the dialog. The class-wide 60-second timeout, run on a separate
 * thread, ends any test whose dialog is never found.
 */
package enode.module;

import static enode.common.interfac.ENodeModuleClientServerType.CLIENT;
import static enode.common.interfac.ENodeModuleClientServerType.SERVER;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventType;
import enode.common.generic.ENodeLocaliser;
import enode.common.interfac.IENodeModule;
import enode.common.interfac.IENodeModuleInformation;
import enode.common.treenode.ENodeTreeNode;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ENodeLocaliserDialogTest {
    /**
     * Collects events from handlers passed as events::add; JUnit creates a new instance per test
     * method, so each test starts with an empty list.
     */
    private final List<ENodeModuleEvent> events = new ArrayList<>();

    /**
     * A new module named name on port of a device with ports COM1 and ETH1, and an existing
     * protocol named existing on existingPort unless that is null.
     */
    private static IENodeModule module(String port, String name, String existingPort, String existing) {
        ENodeTreeNode device = new ENodeTreeNode("Device", null);
        ENodeTreeNode com = new ENodeTreeNode("COM1", device), eth = new ENodeTreeNode("ETH1", device);
        // Added before the new node, so the existing protocol comes first among the port's
        // children.
        if (existingPort != null) new ENodeTreeNode(existing, existingPort.equals("COM1") ? com : eth);
        // The new module's node; its parent port supplies the "on ..." part of a title such as
        // "Menu X on ETH1".
        ENodeTreeNode node = new ENodeTreeNode(name, port.equals("COM1") ? com : eth);
        IENodeModuleInformation information = new IENodeModuleInformation() {
            public String getMenuName() { return "Menu " + name; }
            public String getMenuName(ENodeTreeNode parent) { return "Menu " + name + " on " + parent.getBaseName(); }
        };
        return new IENodeModule() {
            public IENodeModuleInformation getENodeModuleInformation() { return information; }
            public ENodeTreeNode getTreeNode() { return node; }
        };
    }

    /**
     * Answers the next dialog shown with answer, or cancels it when answer is null; gives its
     * title, offered values and initial value.
     */
    private static Future<Object[]> answerDialog(Object answer) {
        FutureTask<Object[]> task = new FutureTask<>(() -> {
            JDialog dialog = null;
            // Polls every 20 ms until a dialog is showing; only the class timeout bounds this
            // loop.
            while (dialog == null) {
                Thread.sleep(20);
                for (Window window : Window.getWindows()) {
                    // Keeps the last showing dialog found; each test opens one dialog at a time.
                    if (window instanceof JDialog shown && shown.isShowing()) dialog = shown;
                }
            }
            // Relies on the option pane being the first component of the dialog's content pane.
            JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
            // Index 0 holds the title, 1 the offered values and 2 the initially selected value,
            // all read before answering.
            Object[] seen = {dialog.getTitle(), pane.getSelectionValues(), pane.getInitialSelectionValue()};
            // The input value is set before the value because setting the value ends the dialog;
            // doing both on the event thread keeps Swing state single-threaded.
            SwingUtilities.invokeAndWait(() -> {
                if (answer != null) pane.setInputValue(answer);
                pane.setValue(answer == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
            });
            return seen;
        });
        // Started before the question is asked, so it is already polling when the modal dialog
        // blocks the event thread.
        new Thread(task).start();
        return task;
    }

    /**
     * Asks on the event thread, as a Swing program does, so the dialog is answered only once its
     * modal loop runs.
     */
    private static Object ask(Supplier<Object> question) throws Exception {
        Object[] answer = new Object[1];
        // Blocks the test thread until the question returns, which for a modal dialog is only
        // after answerDialog has answered it.
        SwingUtilities.invokeAndWait(() -> answer[0] = question.get());
        return answer[0];
    }

    private void assertDeleteRequested(IENodeModule module) {
        // Exactly one event is allowed: a cancel must request deletion once and fire nothing else.
        assertEquals(1, events.size());
        assertEquals(ENodeModuleEventType.DELETE_REQUEST, events.get(0).getType());
        assertSame(module, events.get(0).getModule());
    }

    @Test
    void rolesOfferedFollowDeviceTree() throws Exception {
        // Each row pairs a module layout with the roles expected, in order; the first role is also
        // the expected initial selection. For example, a new X on COM1 beside "X (C)" on ETH1 is
        // offered only SERVER, while "X (C)" on the same COM1 leaves both roles. The IEC rows use
        // differently named existing modules, yet still narrow the choice to one role.
        Object[][] cases = {
                {module("ETH1", "X", null, null), new Object[]{CLIENT, SERVER}},
                {module("COM1", "X", "ETH1", "X (C)"), new Object[]{SERVER}},
                {module("ETH1", "X", "COM1", "X (S)"), new Object[]{CLIENT}},
                {module("COM1", "X", "COM1", "X (C)"), new Object[]{CLIENT, SERVER}},
                {module("ETH1", "IEC 60870-5-101 & 104", "ETH1", "IEC 60870-5-104  (C)"), new Object[]{SERVER}},
                {module("COM1", "IEC 60870-5-101 & 104", "COM1", "IEC 60870-5-101  (S)"), new Object[]{CLIENT}},
        };
        for (Object[] c : cases) {
            // Every dialog is cancelled and no handler is passed; only what the dialog offered is
            // checked here.
            Future<Object[]> dialog = answerDialog(null);
            ask(() -> ENodeLocaliser.askNewApplicationClientOrServer((IENodeModule) c[0], null, "Title"));
            Object[] expected = (Object[]) c[1];
            // dialog.get() waits for the answering thread, so the recorded values are complete
            // before they are compared.
            assertArrayEquals(expected, (Object[]) dialog.get()[1]);
            assertEquals(expected[0], dialog.get()[2]);
        }
    }

    @Test
    void clientOrServerAnswerReturnsAndCancelRequestsDelete() throws Exception {
        IENodeModule module = module("ETH1", "X", null, null);
        Future<Object[]> dialog = answerDialog(SERVER);
        assertEquals(SERVER, ask(() -> ENodeLocaliser.askNewApplicationClientOrServer(module, events::add, null)));
        // With a null title, the title is the menu name for the parent port, "Menu X on ETH1".
        assertEquals("Menu X on ETH1", dialog.get()[0]);
        // An answered dialog sends no event.
        assertTrue(events.isEmpty());

        // Not awaited: the returned null and the delete event are what this part checks.
        answerDialog(null);
        assertNull(ask(() -> ENodeLocaliser.askNewApplicationClientOrServer(module, events::add, null)));
        assertDeleteRequested(module);
    }

    @Test
    void autoClientAnswersNextCallOnly() throws Exception {
        IENodeModule module = module("ETH1", "X", null, null);
        // A value of 1 makes the next call answer CLIENT without showing a dialog, so no answering
        // thread is started.
        ENodeLocaliser.setAutoClient(1);
        assertEquals(CLIENT, ask(() -> ENodeLocaliser.askNewApplicationClientOrServer(module, events::add, "Title")));
        // A value of 0 makes the next call answer SERVER, again without a dialog.
        ENodeLocaliser.setAutoClient(0);
        assertEquals(SERVER, ask(() -> ENodeLocaliser.askNewApplicationClientOrServer(module, events::add, "Title")));
        // With no automatic answer pending, the third call shows the dialog again and needs an
        // answer.
        answerDialog(CLIENT);
        assertEquals(CLIENT, ask(() -> ENodeLocaliser.askNewApplicationClientOrServer(module, events::add, "Title")));
    }

    @Test
    void serverOnlyAnswerReturnsAndCancelRequestsDelete() throws Exception {
        IENodeModule module = module("ETH1", "X", null, null);
        Future<Object[]> dialog = answerDialog(SERVER);
        assertEquals(SERVER, ask(() -> ENodeLocaliser.askNewApplicationServer(module, events::add, null)));
        // The server-only dialog, given a null title, is titled with the plain menu name, without
        // the port.
        assertEquals("Menu X", dialog.get()[0]);
        assertArrayEquals(new Object[]{SERVER}, (Object[]) dialog.get()[1]);

        answerDialog(null);
        assertNull(ask(() -> ENodeLocaliser.askNewApplicationServer(module, events::add, null)));
        assertDeleteRequested(module);
    }
}

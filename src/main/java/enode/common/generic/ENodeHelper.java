/*
 * Finds the active AWT frame by scanning every frame, or gives null when none is active.
 */
package enode.common.generic;

import java.awt.Frame;

public class ENodeHelper {
    /**
     * The active frame, else null.
     */
    public static Frame getActiveFrame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame.isActive()) return frame;
        }
        return null;
    }
}

package de.fentalia.vetmed.excabook.gui.synchronization;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.Synchronisation;

/**
 * Synchronisation screen of the program. The main frame builds it once and registers it with the
 * controller's synchroniser, whose progress it shows; activities are labelled by the controller
 * (activity number and name).
 */
public class EBSynchronization extends Synchronisation {

    public EBSynchronization(EBMainFrame mainFrame) {
        // Everything comes from Synchronisation; this class only requires the main frame to be an
        // EBMainFrame.
        super(mainFrame);
    }
}

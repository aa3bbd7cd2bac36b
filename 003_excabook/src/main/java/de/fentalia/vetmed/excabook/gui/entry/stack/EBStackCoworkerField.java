package de.fentalia.vetmed.excabook.gui.entry.stack;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.sidebar.registries.EBSidebarRegistryCoworker;
import de.fentalia.vetmed.excabook.query.EBCoworkerProjectManager;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputMultiComboTextBox;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The list of coworkers of an activity, shown in a one-column screen. It offers the names already
 * used in the entries of the activity and takes new names as well. The names are saved to and
 * loaded from the coworkers table of a project data set, one row per name.
 */
public class EBStackCoworkerField extends InputMultiComboTextBox {

    private static final Logger logger = LoggerFactory.getLogger(EBStackCoworkerField.class);

    private final EBMainFrame ebMainFrame;

    public EBStackCoworkerField(EBMainFrame mainFrame) {
        super(EBCoworkerProjectManager.VALUE, EBCoworkerProjectManager.TABLENAME_COWORKERS_PROJECT);
        this.ebMainFrame = mainFrame;
        // Stack mode gives the one-column screen the names are listed in.
        setMode(Mode.STACK);
        setSidebar(EBSidebarRegistryCoworker.COWORKER);
        // Built last, so the mode and sidebar set above are in place when the component is
        // created.
        create();
    }

    /**
     * The persons named in the diary, features, findings and photos of the activity.
     */
    @Override
    public ArrayList<String> getData() {
        try {
            // Failures below give an empty list. The field then offers no names but still takes
            // new ones typed in.
            return ebMainFrame.getController().getAllUsers();
        } catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException e) {
            logger.error("Exception", e);
            return new ArrayList<>();
        }
    }
}

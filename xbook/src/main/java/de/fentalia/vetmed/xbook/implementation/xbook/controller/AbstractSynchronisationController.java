package de.fentalia.vetmed.xbook.implementation.xbook.controller;

import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractQueryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.export.AbstractExport;

/**
 * A controller whose projects are synchronised with the server through its {@link Synchroniser}.
 */
public abstract class AbstractSynchronisationController<Q extends AbstractQueryManager<?, ?>, E extends AbstractExport> extends AbstractController<Q, E> {

    protected final Synchroniser sync;

    protected AbstractSynchronisationController(E export, String programVersion) {
        super(export, programVersion);
        sync = new Synchroniser(this);
        // The synchroniser listens for this controller's logins, so a logout clears the conflicts
        // kept for the previous user's local database.
        addLoginListener(sync);
    }

    public Synchroniser getSynchroniser() {
        return sync;
    }

    /**
     * @return the text naming the project while it is synchronised
     */
    public abstract String getProjectSynchronisationInformationString(ProjectDataSet projectDataSet);
}

package de.fentalia.vetmed.xbook.api.event;

import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;

import java.util.EventObject;

/**
 * Tells that a project was loaded, saved or deleted; the project may be <code>null</code> when
 * several projects changed (after a synchronisation) or none is loaded any more.
 */
public class ProjectEvent extends EventObject {

    private final ProjectDataSet project;

    public ProjectEvent(Object source, ProjectDataSet project) {
        super(source);
        this.project = project;
    }

    /**
     * Check for null before use: it is null when several projects changed or none is loaded.
     */
    public ProjectDataSet getProject() {
        return project;
    }
}

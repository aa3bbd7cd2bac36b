package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks;

import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.AbstractPlausibilityCheckPanel;

import java.util.List;

import javax.swing.JComponent;

/**
 * One check of the plausibility check: {@link #taskCheck()} runs it, and if it failed,
 * {@link #getFailedRows()} gives the display rows of what it found.
 *
 * @param <C> the controller
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityTask<C extends AbstractController> {

    /**
     * Shared with the subclasses. These are set once by the constructor and never replaced.
     */
    protected final C controller;
    protected final AbstractPlausibilityCheckPanel plausiCheck;
    protected final String taskName;
    /**
     * The subclasses pass this as the error message of every failed row they build.
     */
    protected final String taskDescription;

    public AbstractPlausibilityTask(C controller, AbstractPlausibilityCheckPanel plausiCheck, String taskName,
            String taskDescription) {
        this.controller = controller;
        this.plausiCheck = plausiCheck;
        this.taskName = taskName;
        this.taskDescription = taskDescription;
    }

    /**
     * Runs the check.
     *
     * @return true if nothing implausible was found
     */
    public abstract boolean taskCheck();

    /**
     * The display rows of the problems found by the last {@link #taskCheck()}, ready to be shown.
     */
    public abstract List<JComponent> getFailedRows() throws NotLoggedInException;

    public String getTaskName() {
        return taskName;
    }

    public String getTaskDescription() {
        return taskDescription;
    }
}

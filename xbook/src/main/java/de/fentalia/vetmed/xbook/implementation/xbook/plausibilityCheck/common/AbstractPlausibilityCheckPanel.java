/*
 * Builds a screen with a title, an explanation, a run button and a result area, and checks the
 * loaded project in a background thread. runPlausibilityCheck starts that thread. Holding runLock,
 * it fetches the task list once, runs each task in order and moves the footer progress bar. It
 * then hands the results to the Swing thread, which builds the summary and the per-task rows and
 * swaps them into resultPanel. The run's Swing callbacks use runButton and resultPanel, which are
 * set only in getContent, so getContent must have run by then.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XButton;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTextBlock;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.helper.ComponentHelper;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;
import de.fentalia.vetmed.xbook.implementation.xbook.plausibilityCheck.common.tasks.AbstractPlausibilityTask;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Screen of the plausibility check: runs every available task on the loaded project and lists
 * each task as passed or failed, with the rows of what a failed task found.
 *
 * @param <C> the controller
 */
@SuppressWarnings("rawtypes")
public abstract class AbstractPlausibilityCheckPanel<C extends AbstractController> extends AbstractContent {

    private static final Logger logger = LoggerFactory.getLogger(AbstractPlausibilityCheckPanel.class);
    /**
     * Colour of the check mark for a passed task; FAILED is the colour of the cross.
     */
    private static final Color PASSED = new Color(0, 128, 0);
    private static final Color FAILED = new Color(192, 0, 0);

    protected final C controller;
    /**
     * Each run holds this lock for its whole length, so a run started during another blocks until
     * that one ends. Waiting runs get no guaranteed order.
     */
    private final Object runLock = new Object();
    private JPanel resultPanel;
    private XButton runButton;
    /**
     * Filled on the first run, inside the lock, and reused by every later run.
     */
    private List<AbstractPlausibilityTask> tasks;

    /**
     * Builds the screen and starts the check.
     */
    public AbstractPlausibilityCheckPanel(C controller) {
        super(true);
        this.controller = controller;
        init();
        // Starts the first run at once; with no loaded project it returns and nothing is shown.
        runPlausibilityCheck();
    }

    /**
     * The tasks of the check, in the order they are run and shown.
     */
    public abstract ArrayList<AbstractPlausibilityTask> getAvailableTasks();

    @Override
    protected JPanel getContent() {
        JPanel panel = new JPanel(new StackLayout());
        panel.add(new XTitle(Loc.get("PLAUSIBILITY_CHECK")));
        panel.add(ComponentHelper.wrapComponent(new XTextBlock(Loc.get("PLAUSIBILITY_CHECK_INFORMATION")), 0, 0, 6, 0));
        JPanel buttonWrapper = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        runButton = new XButton(Loc.get("RUN_PLAUSIBILITY_CHECK"));
        runButton.setPreferredSize(new Dimension(200, 25));
        // Every click starts its own thread. The button is disabled only once the run's
        // invokeLater executes, so quick repeated clicks can queue several runs behind the lock.
        runButton.addActionListener(e -> runPlausibilityCheck());
        buttonWrapper.add(runButton);
        panel.add(ComponentHelper.wrapComponent(buttonWrapper, 0, 0, 12, 0));
        resultPanel = new JPanel(new StackLayout());
        panel.add(resultPanel);
        ComponentHelper.colorAllChildren(panel, Colors.CONTENT_BACKGROUND, true);
        return panel;
    }

    /**
     * Runs all tasks in the background and then shows their results. Runs started while another
     * one is going on wait for it. Without a loaded project there is nothing to check.
     */
    public void runPlausibilityCheck() {
        // Checked on the calling thread: without a project no thread starts and neither the button
        // nor the result area changes.
        if (!controller.isProjectLoaded()) {
            return;
        }
        new Thread(() -> {
            synchronized (runLock) {
                // This code runs on the background thread, so every change to Swing components
                // goes through invokeLater.
                SwingUtilities.invokeLater(() -> {
                    runButton.setEnabled(false);
                    showResults(List.of(new JLabel(Loc.get("PLAUSIBILITY_CHECK_RUNNING"))));
                });
                Footer.showProgressBar();
                try {
                    if (tasks == null) {
                        tasks = getAvailableTasks();
                    }
                    // LinkedHashMap keeps the run order for display. If the same task object
                    // appears twice in the list, the second result overwrites the first and keeps
                    // its position.
                    Map<AbstractPlausibilityTask, Boolean> results = new LinkedHashMap<>();
                    for (int i = 0; i < tasks.size(); i++) {
                        results.put(tasks.get(i), runTask(tasks.get(i)));
                        // The progress value is a percentage of tasks done. With 4 tasks it goes
                        // 25.0, 50.0, 75.0, 100.0. With no tasks the loop never divides, and only
                        // the passed summary appears.
                        Footer.setProgressBarValue((i + 1) * 100.0 / tasks.size());
                    }
                    // createResultRows runs inside the lambda, so the failed tasks' getFailedRows
                    // calls happen on the Swing thread, possibly after the lock is released.
                    SwingUtilities.invokeLater(() -> showResults(createResultRows(results)));
                } finally {
                    // In finally, so the bar is hidden and the button re-enabled even when
                    // fetching the tasks throws.
                    Footer.hideProgressBar();
                    // Queued after the results, and invokeLater keeps that order, so the button
                    // returns only once the results are shown.
                    SwingUtilities.invokeLater(() -> runButton.setEnabled(true));
                }
            }
        }).start();
    }

    private boolean runTask(AbstractPlausibilityTask task) {
        try {
            // A RuntimeException from a task is logged and counts as a failure, so one broken task
            // does not stop the rest. Errors still end the run.
            return task.taskCheck();
        } catch (RuntimeException e) {
            logger.error("Exception in plausibility task " + task.getTaskName(), e);
            return false;
        }
    }

    /**
     * A summary line, then per task its state and, for a failed task, its rows.
     */
    private List<JComponent> createResultRows(Map<AbstractPlausibilityTask, Boolean> results) {
        List<JComponent> rows = new ArrayList<>();
        boolean anyFailed = false;
        for (Map.Entry<AbstractPlausibilityTask, Boolean> result : results.entrySet()) {
            AbstractPlausibilityTask task = result.getKey();
            boolean passed = result.getValue();
            JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            // A heavy check mark for passed and a heavy ballot X for failed; the trailing space
            // separates the mark from the task name.
            JLabel state = new JLabel(passed ? "\u2714 " : "\u2718 ");
            state.setForeground(passed ? PASSED : FAILED);
            header.add(state);
            header.add(new JLabel(task.getTaskName()));
            rows.add(ComponentHelper.wrapComponent(header, 6, 0, 2, 0));
            if (!passed) {
                anyFailed = true;
                try {
                    // The rows are cast without a check; an element that is not a JComponent
                    // throws ClassCastException here, on the Swing thread.
                    for (JComponent row : (List<JComponent>) task.getFailedRows()) {
                        rows.add(ComponentHelper.wrapComponent(row, 0, 20, 0, 0));
                    }
                } catch (NotLoggedInException e) {
                    logger.error("Exception", e);
                }
            }
        }
        // Inserted at the front only after the loop, because its text depends on whether any task
        // failed.
        rows.add(0, new JLabel("<html><b>" + (!anyFailed ? Loc.get("PLAUSIBILITY_CHECK_PASSED")
                : Loc.get("PLAUSIBILITY_CHECK_FAILED")) + "</b></html>"));
        return rows;
    }

    private void showResults(List<JComponent> rows) {
        // Replaces whatever was shown before, either the running label or an earlier result.
        resultPanel.removeAll();
        for (JComponent row : rows) {
            resultPanel.add(row);
        }
        ComponentHelper.colorAllChildren(resultPanel, Colors.CONTENT_BACKGROUND, true);
        // After removeAll and add, Swing redoes the layout and redraws only when asked to.
        resultPanel.revalidate();
        resultPanel.repaint();
    }
}

/*
 * Shows a project table built in updateContent: local projects and reachable server projects
 * merged by project key, each row with a tick box and where the project exists.
 * synchroniseSelected runs the synchroniser on a background thread. While it runs, the running
 * flag blocks ticking, refreshing and a second start. propertyChange moves the synchroniser's
 * status, progress and conflict updates onto the event dispatch thread. Table rows match
 * shownProjects by index, and list entries match conflicts by index, which is how ticked rows and
 * the selected conflict are resolved.
 */
package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.database.manager.ISynchronisationManager;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ManagerType;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.framework.swing.layout.StackLayout;
import de.fentalia.vetmed.xbook.api.framework.swing.xComponents.XTitle;
import de.fentalia.vetmed.xbook.api.gui.content.AbstractContent;
import de.fentalia.vetmed.xbook.api.gui.content.ButtonPanel;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Colors;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractSynchronisationController;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.Synchroniser;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractProjectManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter.SyncFilterData;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronisation of projects with the server: the local and server projects (narrowed by the
 * filter) to choose from, the progress reported by the synchroniser, and the conflicts left, each
 * of which opens the screen to solve it.
 */
public class Synchronisation extends AbstractContent implements PropertyChangeListener {

    private static final Logger logger = LoggerFactory.getLogger(Synchronisation.class);

    /**
     * Entry i is the project of table row i; updateContent rebuilds both together so the indexes
     * stay matched.
     */
    private final ArrayList<ProjectDataSet> shownProjects = new ArrayList<>();
    private final DefaultListModel<String> conflictModel = new DefaultListModel<>();
    /**
     * Same order as conflictModel, so a list index picks the conflict shown there.
     */
    private List<Synchroniser.Conflict> conflicts = new ArrayList<>();
    private SyncFilterData filter;
    private DefaultTableModel projectModel;
    private JLabel status;
    private JProgressBar progress;
    private JList<String> conflictList;
    /**
     * Set on the event dispatch thread before the worker starts and cleared there afterwards;
     * while true, ticking, refreshing and a new run are refused.
     */
    private boolean running;

    public Synchronisation(AbstractMainFrame<?> mainFrame) {
        super();
        this.mainFrame = mainFrame;
        init();
    }

    /** Narrows the projects listed; null lists all. */
    public void setFilter(SyncFilterData filter) {
        this.filter = filter;
    }

    private Synchroniser getSynchroniser() {
        return ((AbstractSynchronisationController<?, ?>) mainFrame.getController()).getSynchroniser();
    }

    @Override
    protected JPanel getContent() {
        JPanel wrapper = new JPanel(new BorderLayout(0, 8));
        wrapper.setBackground(Colors.CONTENT_BACKGROUND);
        JPanel north = new JPanel(new StackLayout());
        north.setBackground(Colors.CONTENT_BACKGROUND);
        north.add(new XTitle(Loc.get("SYNCHRONISATION")));
        status = new JLabel(" ");
        progress = new JProgressBar(0, 100);
        north.add(status);
        north.add(progress);
        wrapper.add(BorderLayout.NORTH, north);

        // Column 0 is the tick box, 1 the project label, and 2 and 3 mark local and server
        // presence.
        projectModel = new DefaultTableModel(new Object[]{"", Loc.get("PROJECT"), Loc.get("LOCAL"), Loc.get("SERVER")}, 0) {
            @Override
            public Class<?> getColumnClass(int column) {
                // Boolean columns are drawn as check boxes by JTable.
                return column == 1 ? String.class : Boolean.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Only the tick box column can be edited, and not while a synchronisation runs.
                return column == 0 && !running;
            }
        };
        JTable table = new JTable(projectModel);
        table.getColumnModel().getColumn(0).setMaxWidth(40);
        table.getColumnModel().getColumn(2).setMaxWidth(80);
        table.getColumnModel().getColumn(3).setMaxWidth(80);
        wrapper.add(BorderLayout.CENTER, new JScrollPane(table));

        conflictList = new JList<>(conflictModel);
        JScrollPane conflictScroll = new JScrollPane(conflictList);
        conflictScroll.setBorder(BorderFactory.createTitledBorder(Loc.get("CONFLICTS")));
        conflictScroll.setPreferredSize(new java.awt.Dimension(200, 140));
        wrapper.add(BorderLayout.SOUTH, conflictScroll);
        return wrapper;
    }

    /** Lists the local projects and those on the server (if reachable) that pass the filter. */
    @Override
    public void updateContent() {
        super.updateContent();
        if (running) {
            return;
        }
        // Keyed by project key, so a project found on both sides is listed once and keeps its
        // local data set through putIfAbsent; local projects come first.
        LinkedHashMap<Key, ProjectDataSet> projects = new LinkedHashMap<>();
        LinkedHashMap<Key, boolean[]> places = new LinkedHashMap<>();
        try {
            for (ProjectDataSet project : mainFrame.getController().getProjects()) {
                projects.put(project.getProjectKey(), project);
                // Each place array holds [local, server].
                places.put(project.getProjectKey(), new boolean[]{true, false});
            }
            try {
                for (ProjectDataSet project : getSynchroniser().getServerProjects()) {
                    projects.putIfAbsent(project.getProjectKey(), project);
                    // A project found only on the server gets a new {false, false} array and is
                    // then marked {false, true}.
                    places.computeIfAbsent(project.getProjectKey(), k -> new boolean[2])[1] = true;
                }
            } catch (NotConnectedException e) {
                Footer.displayWarning(Loc.get("WORKING_OFFLINE"));
            }
        } catch (Exception e) {
            logger.error("Exception", e);
            Footer.displayError(Loc.get("ERROR_LOADING_PROJECTS"));
        }
        // The rows and shownProjects are rebuilt together so that row i and entry i stay matched.
        shownProjects.clear();
        projectModel.setRowCount(0);
        for (ProjectDataSet project : projects.values()) {
            if (filter == null || filter.accepts(project)) {
                boolean[] place = places.get(project.getProjectKey());
                shownProjects.add(project);
                projectModel.addRow(new Object[]{false, getProjectLabel(project), place[0], place[1]});
            }
        }
        // The conflict list is refreshed from the synchroniser on each update.
        showConflicts(getSynchroniser().getConflicts());
    }

    /** The name under which a project is listed. */
    protected String getProjectLabel(ProjectDataSet project) {
        return ((AbstractSynchronisationController<?, ?>) mainFrame.getController()).getProjectSynchronisationInformationString(project);
    }

    private void setAllSelected(boolean selected) {
        for (int i = 0; i < projectModel.getRowCount(); i++) {
            projectModel.setValueAt(selected, i, 0);
        }
    }

    /** Synchronises the ticked projects in the background. */
    protected void synchroniseSelected() {
        ArrayList<ProjectDataSet> selected = new ArrayList<>();
        for (int i = 0; i < projectModel.getRowCount(); i++) {
            // Boolean.TRUE.equals also copes with a null cell value.
            if (Boolean.TRUE.equals(projectModel.getValueAt(i, 0))) {
                selected.add(shownProjects.get(i));
            }
        }
        // A click while a run is active gets the same warning as an empty selection.
        if (selected.isEmpty() || running) {
            Footer.displayWarning(Loc.get("NO_PROJECT_SELECTED"));
            return;
        }
        // Set before the thread starts, on the event dispatch thread, so a second click is
        // rejected at once.
        running = true;
        progress.setValue(0);
        new Thread(() -> {
            try {
                getSynchroniser().synchronise(selected);
                Footer.displayConfirmation(Loc.get("SYNCHRONISATION_FINISHED"));
            } catch (NotConnectedException e) {
                Footer.displayError(Loc.get("WORKING_OFFLINE"));
            } catch (Exception e) {
                logger.error("Exception", e);
                Footer.displayError(Loc.get("ERROR_WHILE_SYNCHRONISING"));
            } finally {
                // The flag is cleared and the lists refreshed on the event dispatch thread, after
                // success or failure alike.
                SwingUtilities.invokeLater(() -> {
                    running = false;
                    updateContent();
                });
            }
        }, "synchronisation").start();
    }

    /** Opens the screen to solve the selected conflict. */
    protected void solveSelectedConflict() {
        int index = conflictList.getSelectedIndex();
        if (index < 0) {
            Footer.displayWarning(Loc.get("NO_CONFLICT_SELECTED"));
            return;
        }
        // Works because showConflicts fills conflicts and the list model in the same order.
        Synchroniser.Conflict conflict = conflicts.get(index);
        mainFrame.displaySolveConflictScreen(conflict.getLocalData(), conflict.getServerData(), conflict.getManager(),
                getManagerType(conflict.getManager()));
    }

    private static ManagerType getManagerType(ISynchronisationManager manager) {
        // Checked in this order: project, cross-linked, extended; any other manager counts as an
        // entry manager.
        if (manager instanceof AbstractProjectManager) {
            return ManagerType.PROJECT;
        } else if (manager instanceof AbstractCrossLinkedManager) {
            return ManagerType.CROSS_LINKED;
        } else if (manager instanceof AbstractExtendedEntryManager) {
            return ManagerType.EXTENDED;
        }
        return ManagerType.ENTRY;
    }

    private void showConflicts(List<Synchroniser.Conflict> list) {
        // A copy of its own keeps the index order that conflictModel is filled with.
        conflicts = new ArrayList<>(list);
        conflictModel.clear();
        for (Synchroniser.Conflict conflict : conflicts) {
            conflictModel.addElement(SolveConflict.getName(conflict.getManager(), conflict.getLocalData()));
        }
    }

    /** Shows the synchroniser's status, progress and conflicts. */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Whatever thread fires the event, Swing components are changed only on the event dispatch
        // thread.
        SwingUtilities.invokeLater(() -> {
            switch (evt.getPropertyName()) {
                case Synchroniser.STATUS:
                    status.setText(String.valueOf(evt.getNewValue()));
                    break;
                case Synchroniser.PROGRESS:
                    // The value is cast to Integer and fills the 0 to 100 bar.
                    progress.setValue((Integer) evt.getNewValue());
                    break;
                case Synchroniser.CONFLICTS:
                    showConflicts(getSynchroniser().getConflicts());
                    break;
                case Synchroniser.FINISHED:
                    status.setText(Loc.get("SYNCHRONISATION_FINISHED"));
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public ButtonPanel getButtonBar() {
        ButtonPanel panel = new ButtonPanel();
        // Passes this screen itself to the filter screen.
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_FILTER, Loc.get("FILTER"),
                e -> mainFrame.displaySynchronisationFilterScreen(this));
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_SELECT_ALL, Loc.get("SELECT_ALL"), e -> setAllSelected(true));
        panel.addImageButton(ButtonPanel.Position.NORTH_WEST, Images.BUTTONPANEL_SOLVE_CONFLICT, Loc.get("SOLVE_CONFLICT"), e -> solveSelectedConflict());
        // Starts synchronising the ticked projects in the background.
        panel.addImageButton(ButtonPanel.Position.NORTH_EAST, Images.BUTTONPANEL_SYNC, Loc.get("SYNCHRONISE"), 1.7, e -> synchroniseSelected());
        return panel;
    }
}

/*
 * Customises the inherited project overview with this application's labels, sidebar, extra columns
 * and popup entries. Header rows come from getCustomRows and getCustomRowsAfterProjectName.
 * addCustomRows and addCustomRowsAfterProjectName append per-project cells to lists held in a map
 * keyed by project key, in the same order as getCustomRows lists its headers. Each of the three
 * status columns asks the project manager for one boolean column across all keys in a single call,
 * then shows a check or an empty icon. The popup gets one item per listing manager, which loads
 * the selected project and then opens that listing.
 */
package de.fentalia.vetmed.excabook.gui.project;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.stylesheets.ImagesEB;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.event.ProjectEvent;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.api.gui.footer.Footer;
import de.fentalia.vetmed.xbook.api.gui.sidebar.SidebarPanel;
import de.fentalia.vetmed.xbook.api.gui.sidebar.elements.SidebarProjectOverview;
import de.fentalia.vetmed.xbook.api.gui.stylesheet.Images;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.AbstractMainFrame;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.AbstractProjectOverview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBProjectOverview extends AbstractProjectOverview {

  private static final Logger logger = LoggerFactory.getLogger(EBProjectOverview.class);


  @Override
  protected void addCustomRows(
    HashMap<Key, ArrayList<AbstractProjectOverview.CustomRow>> projectRows) {
    // The call order fixes the cell order: shared-with, company, BLfD, import, entries. This
    // matches the header order in getCustomRows, so a new column must be added at the same
    // position in both.
    addSharedWithCustomRow(projectRows);
    addCompanyIcon(projectRows);
    addBLfDIcon(projectRows);
    addImportIcon(projectRows);
    addEntriesCustomRow(projectRows);
  }

  @Override
  protected void addCustomRowsAfterProjectName(
    HashMap<Key, ArrayList<AbstractProjectOverview.CustomRow>> projectRows) {
    // Puts the activity number column directly after the project name.
    addActivityNumberCustomRow(projectRows);
  }

  @Override
  public ArrayList<AbstractProjectOverview.CustomRow> getCustomRowsAfterProjectName(ProjectDataSet thisProject, int index) {
    ArrayList<AbstractProjectOverview.CustomRow> rows = new ArrayList<>();
    rows.add(getActivityNumberCustomRow(thisProject));
    return rows;
  }

  @Override
  public ArrayList<AbstractProjectOverview.CustomRow> getCustomRows() {
    ArrayList<AbstractProjectOverview.CustomRow> rows = new ArrayList<>();
    rows.add(addSharedWithCustomRow());
    rows.add(getCompanyIcon());
    rows.add(getBLfDIcon());
    rows.add(getFISImportIcon());
    rows.add(getEntriesCustomRow());
    return rows;
  }

  /**
   * Looks for the table named "project" and returns a 160-wide cell built from the first row's
   * activity number. If the project is null, has no such table, or that table has no rows, it
   * returns an empty-text cell with the same label and width.
   */
  protected AbstractProjectOverview.CustomRow getActivityNumberCustomRow(ProjectDataSet thisProject) {
    if (thisProject != null) {
      for (DataTableOld table : thisProject.getTablesList()) {
        if (table.getTableName().equals("project")) {
          // only the first row of the project table is used
          for (DataRow row : table) {
            return new AbstractProjectOverview.CustomRow(Loc.get("ACTIVITY_NUMBER"), 160,
              new AbstractProjectOverview.OneColumnRow(row.get(EBProjectManager.ACTIVITY_NUMBER)));
          }
        }
      }
    }
    return new AbstractProjectOverview.CustomRow(
      Loc.get("ACTIVITY_NUMBER"), 160, new AbstractProjectOverview.OneColumnRow(""));
  }

  /**
   * Expects the map to already hold a list for every project in the inherited projects list.
   * Unlike getActivityNumberCustomRow, it appends one cell for each row of the "project" table,
   * not just for the first.
   */
  protected void addActivityNumberCustomRow(HashMap<Key, ArrayList<AbstractProjectOverview.CustomRow>> thisProject) {

    for (ProjectDataSet project : projects) {
      ArrayList<AbstractProjectOverview.CustomRow> customRows = thisProject.get(project.getProjectKey());
      for (DataTableOld table : project.getTablesList()) {
        if (table.getTableName().equals("project")) {
          for (DataRow row : table) {
            customRows.add(new AbstractProjectOverview.CustomRow(
              Loc.get("ACTIVITY_NUMBER"),
              160, new AbstractProjectOverview.OneColumnRow(row.get(EBProjectManager.ACTIVITY_NUMBER))));
          }
        }
      }
    }
  }

  @Override
  protected String getProjectNameLabel() {
    return Loc.get("ACTIVITY_NAME");
  }

  @Override
  protected String getProjectOwnerLabel() {
    return Loc.get("COMPANY_NAME");
  }

  @Override
  protected String getEditProjectNameLabel() {
    return Loc.get("EDIT_ACTIVITY");
  }

  @Override
  protected String getCreateNewProjectLabel() {
    return Loc.get("CREATE_NEW_ACTIVITY");
  }

  @Override
  protected String getTitleProjectOwnerName(ProjectDataSet thisProject) {
    // The owner title is the company name from the project's "project" data row.
    return thisProject.getDataRow("project").get(EBProjectManager.COMPANY_NAME);
  }

  @Override
  public SidebarPanel getSideBar() {
    // The anonymous subclass changes only the overview heading and keeps the rest of the inherited
    // sidebar.
    return new SidebarProjectOverview() {
      @Override
      protected String getProjectOverviewLabel() {
        return Loc.get("ACTIVITIES_OVERVIEW");
      }
    };
  }

  /**
   * Header form of the company column: empty text at width 62, the same label and width as the
   * icon cells from getCompanyIcon(boolean).
   */
  protected AbstractProjectOverview.CustomRow getCompanyIcon() {
    return new AbstractProjectOverview.CustomRow(
      Loc.get("COMPANY"), 62, new AbstractProjectOverview.OneColumnRow(""));
  }

  /**
   * Fetches the FINALISED flag for every key in one query and adds one icon cell to each project's
   * list. If the query throws, the stack trace is printed and no company cell is added for any
   * project.
   */
  private void addCompanyIcon(HashMap<Key, ArrayList<AbstractProjectOverview.CustomRow>> rows) {
    try {
      HashMap<Key, Boolean> projectFinalised = ((EBController) mainFrame.getController()).getLocalManager().getProjectManager().checkBooleanForProject(rows.keySet(), EBProjectManager.FINALISED);
      for (Map.Entry<Key, ArrayList<AbstractProjectOverview.CustomRow>> entry : rows.entrySet()) {
        Key key = entry.getKey();
        ArrayList<AbstractProjectOverview.CustomRow> value = entry.getValue();
        // A key missing from the result counts as not finalised. For example, a result of {A:
        // true} gives project A a check and project B an empty icon.
        Boolean finalized = projectFinalised.get(key);
        value.add(getCompanyIcon(finalized != null && finalized));
      }
    } catch (NotLoadedException | StatementNotExecutedException | NotLoggedInException e) {
      e.printStackTrace();
    }

  }

  private void addBLfDIcon(HashMap<Key, ArrayList<AbstractProjectOverview.CustomRow>> rows) {
    try {
      // Same pattern as addCompanyIcon, but here projectFinalised holds the APPROVED flags.
      HashMap<Key, Boolean> projectFinalised = ((EBController) mainFrame.getController()).getLocalManager().getProjectManager().checkBooleanForProject(rows.keySet(), EBProjectManager.APPROVED);
      for (Map.Entry<Key, ArrayList<AbstractProjectOverview.CustomRow>> entry : rows.entrySet()) {
        Key key = entry.getKey();
        ArrayList<AbstractProjectOverview.CustomRow> value = entry.getValue();
        Boolean finalized = projectFinalised.get(key);
        value.add(getBLfDIcon(finalized != null && finalized));
      }
    } catch (NotLoadedException | StatementNotExecutedException | NotLoggedInException e) {
      e.printStackTrace();
    }

  }

  private void addImportIcon(HashMap<Key, ArrayList<AbstractProjectOverview.CustomRow>> rows) {
    try {
      // Same pattern again, using the FIS_IMPORT_COMPLETED flags.
      HashMap<Key, Boolean> projectFinalised = ((EBController) mainFrame.getController()).getLocalManager().getProjectManager().checkBooleanForProject(rows.keySet(), EBProjectManager.FIS_IMPORT_COMPLETED);
      for (Map.Entry<Key, ArrayList<AbstractProjectOverview.CustomRow>> entry : rows.entrySet()) {
        Key key = entry.getKey();
        ArrayList<AbstractProjectOverview.CustomRow> value = entry.getValue();
        Boolean finalized = projectFinalised.get(key);
        value.add(getFISImportIcon(finalized != null && finalized));
      }
    } catch (NotLoadedException | StatementNotExecutedException | NotLoggedInException e) {
      e.printStackTrace();
    }
  }

  /**
   * true selects PROJECT_CHECK and false selects PROJECT_EMPTY. Label and width 62 match the
   * header from getCompanyIcon().
   */
  protected AbstractProjectOverview.CustomRow getCompanyIcon(boolean isFinalised) {
    ImageIcon image;

    if (isFinalised) {
      image = ImagesEB.PROJECT_CHECK;
    } else {
      image = ImagesEB.PROJECT_EMPTY;
    }
    return new AbstractProjectOverview.CustomRow(Loc.get("COMPANY"), 62, new AbstractProjectOverview.IconColumn(image));
  }

  /**
   * Same check/empty choice as getCompanyIcon(boolean), under the BLFD label.
   */
  protected AbstractProjectOverview.CustomRow getBLfDIcon(boolean isApproved) {
    ImageIcon image;

    if (isApproved) {
      image = ImagesEB.PROJECT_CHECK;
    } else {
      image = ImagesEB.PROJECT_EMPTY;
    }
    return new AbstractProjectOverview.CustomRow(Loc.get("BLFD"), 62, new AbstractProjectOverview.IconColumn(image));
  }

  /**
   * Same check/empty choice, under the IMPORT label.
   */
  protected AbstractProjectOverview.CustomRow getFISImportIcon(boolean isImported) {
    ImageIcon image;

    if (isImported) {
      image = ImagesEB.PROJECT_CHECK;
    } else {
      image = ImagesEB.PROJECT_EMPTY;
    }
    return new AbstractProjectOverview.CustomRow(Loc.get("IMPORT"), 62, new AbstractProjectOverview.IconColumn(image));
  }

  /**
   * Header for the BLfD column, matching the label and width of the icon cells.
   */
  protected AbstractProjectOverview.CustomRow getBLfDIcon() {
    return new AbstractProjectOverview.CustomRow(Loc.get("BLFD"), 62, new AbstractProjectOverview.OneColumnRow(""));
  }

  protected AbstractProjectOverview.CustomRow getFISImportIcon() {
    return new AbstractProjectOverview.CustomRow(Loc.get("IMPORT"), 62, new AbstractProjectOverview.OneColumnRow(""));
  }

  @Override
  public void onProjectChanged(ProjectEvent evt) {
    // After the superclass handles the event, the listing screen's filter is cleared on every
    // project event.
    super.onProjectChanged(evt);
    ((AbstractMainFrame) mainFrame).getListingScreen().resetFilter();
  }

  @Override
  protected void addCustomPopupItem(JPopupMenu popup) {
    popup.addSeparator();

    // The list returned by the controller is sorted in place by display name, so the menu items
    // appear in alphabetical order.
    List<AbstractBaseEntryManager> listingManager = ((EBController) mainFrame.getController()).getListingManager();
    listingManager.sort(Comparator.comparing(AbstractBaseEntryManager::getDisplayName));
    for (AbstractBaseEntryManager manager : listingManager) {
      JMenuItem item = new JMenuItem(Loc.get("LISTING") + ": " + manager.getDisplayName());
      item.setIcon(Images.NAVIGATION_ICON_SMALL_LISTING);
      // Loading must finish before the listing opens. If loading throws, the error is logged,
      // shown in the footer, and the listing is not displayed.
      item.addActionListener(e -> {
        try {
          // Loads the project at the first selected index. The false flag is passed through to
          // loadProject unchanged.
          mainFrame.getController().loadProject(projects.get(currentSelected.get(0)), false);
          mainFrame.displayListingScreen(manager);
        } catch (StatementNotExecutedException | NotLoggedInException | NoRightException | NotConnectedException |
                 IOException ex) {
          logger.error("Exception", ex);
          Footer.displayError(Loc.get("ERROR_LOADING_PROJECT"));
        }
      });
      popup.add(item);
    }
  }
}

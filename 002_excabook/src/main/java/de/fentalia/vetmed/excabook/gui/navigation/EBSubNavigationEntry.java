/*
 * Provides the sub-navigation of the entry screens as a fixed list of seven elements. Six of them
 * open an entry screen of the main frame, and project data replaces the content with a button
 * panel. The list is built in createContent, and the constructor can then mark one element as
 * selected through an Elements value.
 */
package de.fentalia.vetmed.excabook.gui.navigation;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.gui.entry.ProjectDataButtons;
import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.gui.IMainFrame;
import de.fentalia.vetmed.xbook.api.gui.content.Content;
import de.fentalia.vetmed.xbook.api.gui.navigation.AbstractSubNavigation;
import de.fentalia.vetmed.xbook.api.gui.navigation.SubNavigationElement;

import java.util.ArrayList;

/*
EntryScreens
 */
public class EBSubNavigationEntry extends AbstractSubNavigation {

    /**
     * Names the element to highlight; each constant matches exactly one of the fields below.
     */
    public enum Elements {

        FEATURE,
        PLANDESCRIPTION,
        FINDING,
        PHOTO,
        DRAWINGSHEET,
        DIARY,
        PROJECTDATA
    };

    /**
     * These fields have no initializers, so values assigned to them by createContent while the
     * superclass constructor runs are not overwritten afterwards.
     */
    private SubNavigationElement feature;
    private SubNavigationElement planDescription;
    private SubNavigationElement finding;
    private SubNavigationElement photo;
    private SubNavigationElement drawingSheet;
    private SubNavigationElement diary;
    private SubNavigationElement projectData;

    public EBSubNavigationEntry(IMainFrame mainFrame) {
        this(mainFrame, null);
    }

    /**
     * The fields are dereferenced right after super, so createContent must already have filled
     * them. A null element changes no selection; any other value selects exactly that one element
     * and deselects the other six.
     */
    public EBSubNavigationEntry(IMainFrame mainFrame, Elements element) {
        super(mainFrame);
        if (element != null) {
            feature.setSelected(element == Elements.FEATURE);
            planDescription.setSelected(element == Elements.PLANDESCRIPTION);
            finding.setSelected(element == Elements.FINDING);
            photo.setSelected(element == Elements.PHOTO);
            drawingSheet.setSelected(element == Elements.DRAWINGSHEET);
            diary.setSelected(element == Elements.DIARY);
            projectData.setSelected(element == Elements.PROJECTDATA);
        }
    }

    @Override
    protected ArrayList<SubNavigationElement> createContent() {
        // The list order is the order of the add calls below, from feature description to project
        // data.
        ArrayList<SubNavigationElement> elem = new ArrayList<>();

        feature = new SubNavigationElement(Loc.get("FEATURE_DESCRIPTION")) {
            // The click handlers cast mainFrame to EBMainFrame, so using this navigation with
            // another frame type fails with a ClassCastException on click.
            @Override
            protected void actionOnClick() {
                ((EBMainFrame) mainFrame).displayEntryScreenInputUnit(false, false);
            }
        };
        elem.add(feature);
        planDescription = new SubNavigationElement(Loc.get("PLAN_DESCRIPTION")) {
          @Override
          protected void actionOnClick() {
            ((EBMainFrame) mainFrame).displayEntryScreenPlanDescription(false, false);
          }
        };
        elem.add(planDescription);
        finding = new SubNavigationElement(Loc.get("FINDING")) {
          @Override
          protected void actionOnClick() {
            ((EBMainFrame) mainFrame).displayEntryScreenFinding(false, false);
          }
        };
        elem.add(finding);
        photo = new SubNavigationElement(Loc.get("PHOTO")) {
            @Override
            protected void actionOnClick() {
                ((EBMainFrame) mainFrame).displayEntryScreenPhoto(false, false);
            }
        };
        elem.add(photo);
        drawingSheet = new SubNavigationElement(Loc.get("DRAWING_SHEET")) {
            @Override
            protected void actionOnClick() {
                ((EBMainFrame) mainFrame).displayEntryScreenDrawingSheets(false, false);
            }
        };
        elem.add(drawingSheet);
        diary = new SubNavigationElement(Loc.get("DIARY")) {
            @Override
            protected void actionOnClick() {
                ((EBMainFrame) mainFrame).displayEntryScreenDiary(false, false);
            }
        };
        elem.add(diary);

        projectData = new SubNavigationElement(Loc.get("PROJECT_DATA")) {
            @Override
            protected void actionOnClick() {
                // Unlike the other elements, this one opens no main-frame screen; it replaces the
                // content area directly with a new ProjectDataButtons panel.
                Content.setContent(new ProjectDataButtons(mainFrame));
            }
        };
        elem.add(projectData);

        return elem;
    }

}

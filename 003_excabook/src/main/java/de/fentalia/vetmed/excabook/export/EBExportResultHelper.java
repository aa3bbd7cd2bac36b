package de.fentalia.vetmed.excabook.export;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBACPPManager;
import de.fentalia.vetmed.excabook.query.EBDrawingSheetsManager;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBPhotoManager;
import de.fentalia.vetmed.excabook.query.EBPlanContentDrawingSheetManager;
import de.fentalia.vetmed.excabook.query.EBPlanDescriptionManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shapes the export results that the linked-entry fields of the entry masks display: each kind of
 * linked entry is shown by its identifying columns only, in a fixed order.
 */
public final class EBExportResultHelper {

    private static final Logger logger = LoggerFactory.getLogger(EBExportResultHelper.class);

    private EBExportResultHelper() {
    }

    /**
     * Feature number, ACPP (area, cut, planum, profile) and brief description.
     */
    public static ExportResult getFeatureExportResult(ExportResult export) {
        return keepColumns(export, EBFeatureManager.FEATURE_NUMBER, EBACPPManager.AREA_EXTERN, EBACPPManager.CUT_EXTERN,
                EBACPPManager.PLANUM_EXTERN, EBACPPManager.PROFILE_EXTERN, EBFeatureManager.BRIEF_DESCRIPTION);
    }

    /**
     * Area, cut, planum and profile.
     */
    public static ExportResult getAcppExportResult(ExportResult export) {
        return keepColumns(export, EBACPPManager.AREA, EBACPPManager.CUT, EBACPPManager.PLANUM, EBACPPManager.PROFILE);
    }

    /**
     * Film and picture number, file name and motive type.
     */
    public static ExportResult getPhotoExportResult(ExportResult export) {
        return keepColumns(export, EBPhotoManager.FILM_NUMBER, EBPhotoManager.PICTURE_NUMBER, EBPhotoManager.FILE_NAME,
                EBPhotoManager.MOTIVE_TYPE);
    }

    /**
     * Finds label number, label and material.
     */
    public static ExportResult getFindingExportResult(ExportResult export) {
        return keepColumns(export, EBFindingManager.FINDS_LABEL_NUMBER, EBFindingManager.LABEL, EBFindingManager.MATERIAL);
    }

    /**
     * Drawing sheet number, file name and plan content.
     */
    public static ExportResult getDrawingSheetExportResult(ExportResult export) {
        return keepColumns(export, EBDrawingSheetsManager.DRAWING_SHEET_NUMBER, EBDrawingSheetsManager.FILE_NAME,
                EBPlanContentDrawingSheetManager.PLAN_CONTENT);
    }

    /**
     * Plan description number, ACPP and label. The ACPP is shown as one text, as in the ACPP
     * choices, read through the ACPP manager of the loaded activity.
     */
    public static ExportResult getPlanDescriptionExportResult(ExportResult export, EBMainFrame mainFrame) {
        try {
            EBACPPManager acppManager = mainFrame.getController().getLocalManager().getAcppManager();
            Key projectKey = mainFrame.getController().getCurrentProject().getProjectKey();
            for (ExportRow row : export.getEntries().values()) {
                String acppId = row.getValue(EBPlanDescriptionManager.ACPP_ID);
                String acppDbId = row.getValue(EBPlanDescriptionManager.ACPP_DATABASE_NUMBER);
                // Rows whose ACPP ID or database number is empty, or whose ID is "-1", keep their
                // stored value in the ACPP column.
                if (!acppId.isEmpty() && !acppDbId.isEmpty() && !"-1".equals(acppId)) {
                    ExportColumn acpp = new ExportColumn(true);
                    acpp.setSingleData(acppManager.toString(projectKey, new Key(acppId, acppDbId), false));
                    // The ACPP text replaces the value under the ACPP ID column, so the reduction
                    // below keeps it in that column's place.
                    row.put(EBPlanDescriptionManager.ACPP_ID, acpp);
                }
            }
        } catch (NotLoggedInException | NotLoadedException | StatementNotExecutedException e) {
            // The plan descriptions are still shown, only without their ACPP.
            logger.error("Exception", e);
        }
        // This also runs after a failure above, so the result is reduced whether or not the ACPP
        // texts were filled in.
        return keepColumns(export, EBPlanDescriptionManager.PLAN_DESCRIPTION_NUMBER, EBPlanDescriptionManager.ACPP_ID,
                EBPlanDescriptionManager.LABEL);
    }

    /**
     * Reduces the headlines and every row of the result to the given columns, in the given order.
     * A column that neither a headline nor any row holds is left out.
     */
    private static ExportResult keepColumns(ExportResult export, ColumnType... columns) {
        // The old headlines are copied before the map is cleared, because their display names are
        // needed while the map is refilled in the order of the given columns.
        LinkedHashMap<ColumnType, String> headlines = new LinkedHashMap<>(export.getHeadlines());
        export.getHeadlines().clear();
        for (ColumnType column : columns) {
            // A column that some row holds but no headline names still gets a headline, under the
            // column's display name, so the rows keep no value without a heading.
            boolean inRows = export.getEntries().values().stream().anyMatch(row -> row.containsKey(column));
            if (headlines.containsKey(column) || inRows) {
                // A headline that is kept keeps its old text; only a missing one falls back to the
                // display name.
                export.getHeadlines().put(column, headlines.getOrDefault(column, column.getDisplayName()));
            }
        }
        for (ExportRow row : export.getEntries().values()) {
            // The row is copied and cleared so that its columns come back in the given order. A
            // column the row lacks is not added, so a row can hold fewer columns than there are
            // headlines.
            LinkedHashMap<ColumnType, ExportColumn> values = new LinkedHashMap<>(row);
            row.clear();
            for (ColumnType column : columns) {
                if (values.containsKey(column)) {
                    row.put(column, values.get(column));
                }
            }
        }
        // The given result is changed in place and returned; callers holding it see the reduced
        // columns.
        return export;
    }
}

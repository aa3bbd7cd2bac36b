/*
 * Produces the finds list as Jasper prints. The two shorter getFindsList overloads pass null for
 * what they lack to the four-argument one. That method loads the findings once, turns each into a
 * map from column name to text, adds its features' numbers and location through
 * addFeatureInformation, sorts the maps and fills the compiled template Fundliste.jasper from the
 * classpath. Header values come from the project row, the authors and the locations collected over
 * all findings. The returned list holds one print, or none when no finding matches.
 */
package de.fentalia.vetmed.excabook.gui.report;

import de.fentalia.vetmed.excabook.gui.EBMainFrame;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.excabook.query.EBFindingManager;
import de.fentalia.vetmed.excabook.query.EBProjectManager;
import de.fentalia.vetmed.excabook.query.EBQueryManager;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.ExportColumn;
import de.fentalia.vetmed.xbook.api.datatype.ExportResult;
import de.fentalia.vetmed.xbook.api.datatype.ExportRow;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.datatype.ProjectDataSet;
import de.fentalia.vetmed.xbook.api.datatype.SearchEntryInfo;
import de.fentalia.vetmed.xbook.api.datatype.UniqueArrayList;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.report.AbstractReport;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import org.apache.commons.lang.StringUtils;

/**
 * Base of the finds lists ("Fundliste"): one row per finding of the project, with the number and
 * location of its feature, sorted by one or two columns, filled into the template Fundliste.
 */
public abstract class EBAbstractFindsListReport extends EBPdfReport {

    public EBAbstractFindsListReport(EBMainFrame mainFrame, AbstractReport reportScreen) {
        super(mainFrame, reportScreen);
    }

    /**
     * The finds list of all findings, sorted by the given column.
     */
    public ArrayList<JasperPrint> getFindsList(ProjectDataSet currentProject, String sortColumn)
            throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {
        // A null second sort column selects the single-column comparator, and a null filter loads
        // every finding.
        return getFindsList(currentProject, sortColumn, null, null);
    }

    /**
     * The finds list of all findings, sorted by the first column and then by the second.
     */
    public ArrayList<JasperPrint> getFindsList(ProjectDataSet currentProject, String sortColumn, String secondSortColumn)
            throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {
        return getFindsList(currentProject, sortColumn, secondSortColumn, null);
    }

    /**
     * The finds list of the findings that match the filter (all if null), sorted by the first
     * column and then by the second (if not null). The list is empty if no finding matches.
     */
    public ArrayList<JasperPrint> getFindsList(ProjectDataSet currentProject, String sortColumn, String secondSortColumn,
            HashMap<ColumnType, SearchEntryInfo> filter)
            throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException, JRException {
        EBQueryManager queryManager = mainFrame.getController().getLocalManager();
        // A single query loads the findings. The filter is passed as given, and unlike the feature
        // query in addFeatureInformation, no keys are passed.
        ExportResult result = queryManager.getFindingManager().getEntries(currentProject, new ArrayList<>(),
                ColumnType.ExportType.ALL, false, 0, 0, null, filter, false);

        ArrayList<Map<String, ?>> list = new ArrayList<>();
        // Every export row becomes one map keyed by column name, which is the form
        // JRMapCollectionDataSource hands to the template as its fields.
        for (ExportRow row : result.getEntries().values()) {
            HashMap<String, Object> resultMap = new HashMap<>();
            for (Map.Entry<ColumnType, ExportColumn> entry : row.entrySet()) {
                String stringData = entry.getValue().getStringData();
                // A value of "-1" is left out, so its column is absent from the map and the
                // template gets no value for that field.
                if (stringData.equals("-1")) {
                    continue;
                }
                // The date column is recognised by its column name. It is parsed with dateFormat
                // and rewritten with outputFormat; text that does not parse stays as stored
                // instead of failing the report.
                if (EBFindingManager.FINDING_DATE.getColumnName().equals(entry.getKey().getColumnName())) {
                    try {
                        stringData = outputFormat.format(dateFormat.parse(stringData));
                    } catch (ParseException e) {
                        // keep the value as it is
                    }
                }
                resultMap.put(entry.getKey().getColumnName(), stringData);
            }
            // Feature columns are merged after the finding's own, so a feature column with the
            // same name overwrites the finding's value.
            addFeatureInformation(currentProject, row, resultMap);
            list.add(resultMap);
        }
        ArrayList<JasperPrint> printList = new ArrayList<>();
        // Returning here skips sorting and never fills the template without data; the caller sees
        // an empty list.
        if (list.isEmpty()) {
            return printList;
        }
        // Rows are compared by the values under the given column names; with a second column, it
        // decides between rows that are equal in the first.
        list.sort(secondSortColumn == null ? new AbstractReport.MultComparator(true, sortColumn)
                : new AbstractReport.MultComparator(true, sortColumn, secondSortColumn));

        HashMap<String, Object> parameters = new HashMap<>();
        // Header parameters come from the project data set's "project" row and are keyed by the
        // same column names the rows use.
        DataRow dataRow = currentProject.getDataRow("project");
        parameters.put(EBProjectManager.ACTIVITY_NUMBER.getColumnName(), dataRow.get(EBProjectManager.ACTIVITY_NUMBER));
        parameters.put(EBProjectManager.COMPANY_NAME.getColumnName(), dataRow.get(EBProjectManager.COMPANY_NAME));
        parameters.put(EBProjectManager.PROJECT_PROJECTNAME.getColumnName(), dataRow.get(EBProjectManager.PROJECT_PROJECTNAME));
        parameters.put(EBProjectManager.SHORT_TITLE.getColumnName(), dataRow.get(EBProjectManager.SHORT_TITLE));
        parameters.putAll(getAuthorsForProject(currentProject));
        // Locations are collected from the whole finding result together with the links between
        // features and findings, not per row.
        parameters.putAll(getCollectedLocations(result, queryManager.getCrossLinkedFeatureFindingManager()));
        parameters.put("reportName", getReportName());
        parameters.put("logo", image);
        // The template is read from the classpath and filled with the parameters and the sorted
        // maps, giving the single print of the list.
        printList.add(JasperFillManager.fillReport(
                getClass().getResourceAsStream("/excabook/assets/reports/Fundliste.jasper"), parameters,
                new JRMapCollectionDataSource(list)));
        return printList;
    }

    /**
     * Adds the columns of the features the finding lies in (their numbers joined with " | ") and
     * the location of the feature to the row of the finding.
     */
    private void addFeatureInformation(ProjectDataSet currentProject, ExportRow row, HashMap<String, Object> resultMap)
            throws NotLoggedInException, NotLoadedException, StatementNotExecutedException, NoRightException {
        // The finding row carries its features' ids and database ids. If either is blank, no
        // feature columns are added and the row keeps only its own values.
        String ids = row.getValue(EBFeatureManager.ID_INPUTUNIT);
        String dbIds = row.getValue(EBFeatureManager.DATABASE_ID_INPUTUNIT);
        if (StringUtils.isBlank(ids) || StringUtils.isBlank(dbIds)) {
            return;
        }
        // Several linked features come as one text, separated by "|" (or ",").
        String[] idParts = ids.split("[|,]");
        // Ids and database ids are paired by position. When there are fewer database ids, the last
        // one serves the rest: ids "3|5" with database ids "1" give the keys 3/1 and 5/1.
        String[] dbIdParts = dbIds.split("[|,]");
        ArrayList<Key> keys = new UniqueArrayList<>();
        for (int i = 0; i < idParts.length; i++) {
            // Blank parts are skipped but keep their index, so pairing still follows position:
            // "3||5" with "1||2" gives 3/1 and 5/2.
            if (!idParts[i].isBlank()) {
                keys.add(new Key(idParts[i].trim(), dbIdParts[Math.min(i, dbIdParts.length - 1)].trim()));
            }
        }
        if (keys.isEmpty()) {
            return;
        }
        ExportResult features = mainFrame.getController().getLocalManager().getAbstractInputUnitManager()
                .getEntries(currentProject, new ArrayList<>(), ColumnType.ExportType.ALL, false, 0, 0, keys, null, false);
        // All non-empty feature columns go into the finding's map first. The feature number entry
        // written next replaces whatever number they put there.
        resultMap.putAll(getResultMapFromExportResultWithoutEmptyValues(features));
        List<String> featureNumbers = new ArrayList<>();
        for (ExportRow feature : features.getEntries().values()) {
            featureNumbers.add(feature.getValue(EBFeatureManager.FEATURE_NUMBER));
        }
        // With several features, the numbers are ordered by AbstractReport.compareNumber before
        // being joined into one text.
        featureNumbers.sort(AbstractReport::compareNumber);
        resultMap.put(EBFeatureManager.FEATURE_NUMBER.getColumnName(), String.join(JOIN_BY, featureNumbers));
        // The location is worked out from the map after the feature columns are in it, so this
        // step has to stay last.
        resultMap.putAll(getLocationFromResultMap(resultMap));
    }
}

/*
 * Manages the entries of the diary table. It declares nine columns: date, work begin and end,
 * excavation lead, activity, observations, weather, comments and author. It registers these and
 * the inherited IMPORTED column as data columns. Date, begin and end carry descending order-by
 * information, and getSortColumns sorts by date alone. continueForCustomValue treats an empty date
 * and "0000-00-00" as matching when two value maps are compared.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.Loc;
import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataColumn;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractExtendedEntryManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.UserManager;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.Order;
import de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information.OrderByInformation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * manages the entries of the diary table
 *
 */
public final class EBDiaryManager extends EBAbstractBaseEntryManager{

    public final static String TABLENAME_DIARY = "diary";

    /**
     * DATE is the only mandatory column and has the lowest priority, 1000; the others follow in
     * steps of ten up to AUTHOR at 1080.
     */
    public static final ColumnType DATE = new ColumnType(TABLENAME_DIARY + ".Date", ColumnType.Type.DATE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("DATE")).setMandatory(true).setPriority(1000).setOrderByInformation(new OrderByInformation(Order.DESC));
    /**
     * The field BEGIN maps to the database column named "Beginn".
     */
    public static final ColumnType BEGIN = new ColumnType(TABLENAME_DIARY + ".Beginn", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("WORK_BEGINN")).setPriority(1010).setOrderByInformation(new OrderByInformation(Order.DESC));
    public static final ColumnType END = new ColumnType(TABLENAME_DIARY + ".End", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("WORK_END")).setPriority(1020).setOrderByInformation(new OrderByInformation(Order.DESC));
    public static final ColumnType EXCAVATION_LEAD = new ColumnType(TABLENAME_DIARY + ".ExcavationLead", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("EXCAVATION_LEAD")).setPriority(1030);
    public static final ColumnType ACTIVITY = new ColumnType(TABLENAME_DIARY + ".Activity", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("ACTIVITY")).setPriority(1040);
    public static final ColumnType OBSERVATIONS = new ColumnType(TABLENAME_DIARY + ".Observations", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("OBSERVATIONS")).setPriority(1050);
    public static final ColumnType WEATHER = new ColumnType(TABLENAME_DIARY + ".Weather", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("WEATHER")).setPriority(1060);
    public static final ColumnType COMMENTS = new ColumnType(TABLENAME_DIARY + ".Comments", ColumnType.Type.VALUE, ColumnType.ExportType.ALL).setDisplayName(Loc.get("COMMENTS")).setPriority(1070);
    /**
     * AUTHOR is the only column with export type GENERAL; all others use ALL.
     */
    public static final ColumnType AUTHOR = new ColumnType(TABLENAME_DIARY + ".Author", ColumnType.Type.VALUE, ColumnType.ExportType.GENERAL).setDisplayName(Loc.get("AUTHOR")).setPriority(1080);

    /**
     * The user manager and the varargs managers are passed unchanged to the base constructor.
     */
    public EBDiaryManager(int databaseNumber, Connection catalogue, String scheme, UserManager usermanager, AbstractExtendedEntryManager... manager) {
        super(TABLENAME_DIARY, Loc.get("DIARY"), databaseNumber, catalogue, scheme, usermanager, manager);
        // Columns are added in alphabetical order of field name, not priority order, with the
        // inherited IMPORTED column last.
        dataColumns.add(ACTIVITY);
        dataColumns.add(AUTHOR);
        dataColumns.add(BEGIN);
        dataColumns.add(COMMENTS);
        dataColumns.add(DATE);
        dataColumns.add(END);
        dataColumns.add(EXCAVATION_LEAD);
        dataColumns.add(OBSERVATIONS);
        dataColumns.add(WEATHER);
        dataColumns.add(IMPORTED);
    }

    @Override
    public DataColumn getUserInformation() {
        return null;
    }

    @Override
    public String toString(Key project, Key element, boolean appendProject) {
        return null;
    }

    @Override
    public ArrayList<ColumnType> getConflictDisplayColumns() {
        return null;
    }

    @Override
    protected boolean continueForCustomValue(HashMap<ColumnType,String> mapToCheck, HashMap<ColumnType, String> insertValues){
        // Without a DATE key in mapToCheck the method returns false.
        if(mapToCheck.containsKey(EBDiaryManager.DATE)){
            // True only when one side holds "" and the other "0000-00-00", in either direction.
            // Example: mapToCheck "" with insertValues "0000-00-00" gives true; both "" or both
            // "0000-00-00" give false. insertValues must hold a DATE value here, since it is
            // dereferenced without a null check.
            return (mapToCheck.get(EBDiaryManager.DATE).equals("") && insertValues.get(EBDiaryManager.DATE).equals("0000-00-00")) || (insertValues.get(EBDiaryManager.DATE).equals("") && mapToCheck.get(EBDiaryManager.DATE).equals("0000-00-00"));
        }
        return false;
    }


    @Override
    protected ArrayList<ColumnType> getSortColumns() {
        // A new list is built on each call and holds DATE only.
        ArrayList<ColumnType> list = new ArrayList<>();
        list.add(EBDiaryManager.DATE);
        return list;
    }


    @Override
    public String getDisplayName(){
        // Returns the same localized label the constructor passes to the base class.
        return Loc.get("DIARY");
    }

}

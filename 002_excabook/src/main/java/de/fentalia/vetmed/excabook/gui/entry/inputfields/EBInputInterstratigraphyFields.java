/*
 * Adapts the generic interstratigraphy input to EBInterstratigraphyData. It passes its constructor
 * arguments unchanged to the base class and loads relation data through the main controller.
 * Sidebar text is wrapped in a feature sidebar entry labelled with the column's display name.
 */
package de.fentalia.vetmed.excabook.gui.entry.inputfields;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.datatype.EBInterstratigraphyData;
import de.fentalia.vetmed.excabook.gui.sidebar.EBSidebarEntryFeature;
import de.fentalia.vetmed.excabook.query.EBFeatureManager;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoadedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractInterstratigraphyManager;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos.InputInterstratigraphyFields;
import de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.miscellaneous.InputIdDbnrField;

import java.io.IOException;
import java.util.LinkedHashMap;

public class EBInputInterstratigraphyFields extends InputInterstratigraphyFields<EBInterstratigraphyData> {

    public EBInputInterstratigraphyFields(EBFeatureManager manager, String columnDisplayName, String tableName, AbstractInterstratigraphyManager.Hierarchy hierarchy, InputIdDbnrField acppField) {
	super(manager, columnDisplayName, tableName, hierarchy, acppField);
    }

    @Override
    protected EBInterstratigraphyData getInterstratigraphyDataWithMissingValues(Key key) {
	// Built for a key whose data is missing; both text values are set to the same fixed literal.
	return new EBInterstratigraphyData(key, "das fehlt", "das fehlt");
    }

    @Override
    protected LinkedHashMap<String, EBInterstratigraphyData> getInterstratigraphyData(Key key)
	    throws NotLoadedException, NotConnectedException, StatementNotExecutedException, IOException, NoRightException, NotLoggedInException {
	// The cast requires the main frame's controller to be an EBController; any other controller
	// type throws ClassCastException. Exceptions raised by the query pass to the caller unchanged.
	return ((EBController) mainFrame.getController()).getInterstratigraphyData(key);
    }

    @Override
    public void setSidebar(String sidebarText) {
	// Turns plain text into a feature sidebar entry, so any caller passing a String gets the
	// feature sidebar titled with this column's display name.
	setSidebar(new EBSidebarEntryFeature(columnType.getDisplayName(), sidebarText));
    }

}

/*
 * Serves as the common base for the photo link managers and forwards its column pairs unchanged to
 * AbstractCrossLinkedManager. Its save overload first re-adds each key's stored links as rows in
 * the entry data set, then saves once per key. The private helper builds one link row.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.DataRow;
import de.fentalia.vetmed.xbook.api.datatype.DataTableOld;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.datatype.Key;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;
import de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractCrossLinkedManager;

import java.sql.Connection;
import java.util.ArrayList;

public class EBCrossLinkedPhotoManager extends AbstractCrossLinkedManager {

	public EBCrossLinkedPhotoManager(String tableName, String internationalizatedName, int firstFreeId, Connection c,
							String databaseName, ColumnType fieldIdA, ColumnType fieldDatabaseA, ColumnType fieldIdB, ColumnType fieldDatabaseB) {
		super(tableName, internationalizatedName, firstFreeId, c, databaseName, fieldIdA, fieldDatabaseA, fieldIdB,
				fieldDatabaseB);
	}

	/**
	 * Nothing happens unless the entry set already carries a table for this link table, and an
	 * empty keys list saves nothing. The other side's table name comes from the manager that
	 * getManager returns for the entry's base table.
	 */
	protected void save(EntryDataSet entryDataSet, ArrayList<Key> keys) throws StatementNotExecutedException{
		final String linkedTableName = getManager(entryDataSet.getBaseTableName(), false).getTableName();
		if(entryDataSet.hasDataTable(this.tableName)) {
			for(Key key : keys) {
				// The stored links for this key are loaded and appended before saving, so the save
				// sees them alongside any links already in the set.
				final ArrayList<Key> linkTableKeys = load(entryDataSet.getProjectKey(), key, linkedTableName);
				for(Key k : linkTableKeys) {
					addKeyToEntryDataSet(entryDataSet, k, linkedTableName);
				}
				// The entry key has to be set before the single-argument save, because that save
				// writes the set under the current key.
				entryDataSet.setEntryKey(key);
				save(entryDataSet);
			}
		}
	}

	/**
	 * Adds a link row for the given key to the entry data set.
	 */
	private void addKeyToEntryDataSet(EntryDataSet entryDataSet, Key key, String linkedTableName) {
		// An existing table is reused, so the new row is appended after rows already present.
		final DataTableOld dataTable = entryDataSet.getOrCreateDataTable(tableName);
		final DataRow linkTableRow = new DataRow(tableName);
		// The id and database number are written as strings through concatenation, and linked_to
		// records which table the row points to.
		linkTableRow.put(getId(linkedTableName), key.getID()+"");
		linkTableRow.put(getDbid(linkedTableName), key.getDBID()+"");
		linkTableRow.put("linked_to", linkedTableName);
		dataTable.add(linkTableRow);
	}

}

/*
 * Declares stepping from a given entry to its neighbouring entry in either direction, with or
 * without a caller-supplied list of ordering columns.
 */
package de.fentalia.vetmed.excabook.query;

import de.fentalia.vetmed.xbook.api.datatype.ColumnType;
import de.fentalia.vetmed.xbook.api.datatype.EntryDataSet;
import de.fentalia.vetmed.xbook.api.exception.StatementNotExecutedException;

import java.util.List;

public interface IScrollableManager {

	public EntryDataSet loadNextEntry(EntryDataSet entry) throws StatementNotExecutedException;
	public EntryDataSet loadNextEntry(EntryDataSet entry, List<ColumnType> orderBy) throws StatementNotExecutedException;
	public EntryDataSet loadPreviousEntry(EntryDataSet entry) throws StatementNotExecutedException;
	public EntryDataSet loadPreviousEntry(EntryDataSet entry, List<ColumnType> orderBy) throws StatementNotExecutedException;
	/**
	 * Combines both directions behind the smaller flag; which value means forward is up to each
	 * implementation, as is the ordering used by overloads without orderBy.
	 */
	public EntryDataSet loadNextOrPreviousEntry(EntryDataSet entry, boolean smaller) throws StatementNotExecutedException;
	public EntryDataSet loadNextOrPreviousEntry(EntryDataSet entry, List<ColumnType> orderBy, boolean smaller) throws StatementNotExecutedException;
}

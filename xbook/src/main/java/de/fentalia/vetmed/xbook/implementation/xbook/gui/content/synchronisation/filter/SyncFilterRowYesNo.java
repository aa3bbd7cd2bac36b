package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

public class SyncFilterRowYesNo extends AbstractSyncFilterRow<Boolean> { }

package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.synchronisation.filter;

public class SyncFilter extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

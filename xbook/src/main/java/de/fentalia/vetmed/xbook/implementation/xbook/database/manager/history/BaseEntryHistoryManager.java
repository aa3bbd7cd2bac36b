package de.fentalia.vetmed.xbook.implementation.xbook.database.manager.history;

public class BaseEntryHistoryManager extends de.fentalia.vetmed.xbook.implementation.xbook.database.manager.AbstractBaseEntryManager { }

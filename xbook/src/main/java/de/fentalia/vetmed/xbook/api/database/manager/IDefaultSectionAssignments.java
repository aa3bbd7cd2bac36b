package de.fentalia.vetmed.xbook.api.database.manager;

public interface IDefaultSectionAssignments { }

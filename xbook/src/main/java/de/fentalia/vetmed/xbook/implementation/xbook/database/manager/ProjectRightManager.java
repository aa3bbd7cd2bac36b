package de.fentalia.vetmed.xbook.implementation.xbook.database.manager;

public class ProjectRightManager { }

package de.fentalia.vetmed.xbook.api.gui;

public interface IMainFrame { }

package de.fentalia.vetmed.xbook.implementation.xbook.admin;

public class GeneralRights extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

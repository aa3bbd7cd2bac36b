package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.rights;

public class GroupRights extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

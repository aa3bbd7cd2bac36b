package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.listing;

public class ProjectListing extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

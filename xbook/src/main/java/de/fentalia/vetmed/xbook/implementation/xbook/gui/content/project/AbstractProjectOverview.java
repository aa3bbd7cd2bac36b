package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project;

public abstract class AbstractProjectOverview extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { public static class CustomRow { } public static class OneColumnRow { } public static class IconColumn { } }

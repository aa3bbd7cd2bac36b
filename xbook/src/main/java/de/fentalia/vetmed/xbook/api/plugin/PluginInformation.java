package de.fentalia.vetmed.xbook.api.plugin;

public class PluginInformation { public enum Book { ALL, EXCABOOK } }

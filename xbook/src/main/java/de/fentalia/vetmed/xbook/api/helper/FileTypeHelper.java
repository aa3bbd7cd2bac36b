package de.fentalia.vetmed.xbook.api.helper;

public class FileTypeHelper { public enum FileTypes { } }

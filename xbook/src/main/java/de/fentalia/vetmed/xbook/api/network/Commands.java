package de.fentalia.vetmed.xbook.api.network;

public enum Commands { }

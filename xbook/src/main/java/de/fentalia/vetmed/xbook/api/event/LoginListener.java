package de.fentalia.vetmed.xbook.api.event;

public interface LoginListener { }

package de.fentalia.vetmed.xbook.api.event;

public class EventRegistry { }

package de.fentalia.vetmed.xbook.api.controller;

public interface ApiControllerAccess { }

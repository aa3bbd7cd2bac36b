package de.fentalia.vetmed.xbook.implementation.xbook.network;

public class Message extends de.fentalia.vetmed.xbook.api.network.Serialisable { }

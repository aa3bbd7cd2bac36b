package de.fentalia.vetmed.xbook.implementation.xbook.database.order_by_information;

public class OrderByInformation { }

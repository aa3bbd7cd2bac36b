package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.combos;

public class InputInterstratigraphyFields<T extends de.fentalia.vetmed.xbook.api.datatype.InterstratigraphyData> extends de.fentalia.vetmed.xbook.implementation.xbook.gui.content.entry.inputfields.abstracts.AbstractInputElement { }

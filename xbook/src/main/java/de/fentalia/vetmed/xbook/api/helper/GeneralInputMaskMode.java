package de.fentalia.vetmed.xbook.api.helper;

public enum GeneralInputMaskMode { SINGLE, MULTI_EDIT }

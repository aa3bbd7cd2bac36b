package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.project.groupManagement;

public class AddUserToGroupPrivacyPolicyConform extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

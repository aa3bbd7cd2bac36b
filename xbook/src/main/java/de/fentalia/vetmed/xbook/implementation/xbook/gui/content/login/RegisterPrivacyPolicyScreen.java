package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

public abstract class RegisterPrivacyPolicyScreen extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

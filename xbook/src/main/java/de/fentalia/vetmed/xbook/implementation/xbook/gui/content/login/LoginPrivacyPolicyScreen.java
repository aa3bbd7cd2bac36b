package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

public abstract class LoginPrivacyPolicyScreen extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

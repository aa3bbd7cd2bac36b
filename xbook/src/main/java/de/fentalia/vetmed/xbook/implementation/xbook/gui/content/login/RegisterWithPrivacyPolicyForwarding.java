package de.fentalia.vetmed.xbook.implementation.xbook.gui.content.login;

public class RegisterWithPrivacyPolicyForwarding extends de.fentalia.vetmed.xbook.api.gui.content.AbstractContent { }

/*
 * Holds only a logger; the class declares no other fields or methods.
 */
package de.fentalia.vetmed.excabook.controller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBAdminCheckEvent
{
    private static final Logger logger = LoggerFactory.getLogger(EBAdminCheckEvent.class);


}

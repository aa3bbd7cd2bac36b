/*
 * Program entry point: main constructs an EBStart from the command-line arguments, and the
 * AbstractStart superclass drives startup through the overridden hooks. Those hooks supply the
 * ExcaBook splash screen, colors, localisation, configuration, database name and controller.
 */
package de.fentalia.vetmed.excabook;

import de.fentalia.vetmed.excabook.controller.EBController;
import de.fentalia.vetmed.excabook.gui.EBSplashScreen;
import de.fentalia.vetmed.excabook.gui.stylesheets.ColorsEB;
import de.fentalia.vetmed.xbook.api.gui.AbstractSplashScreen;
import de.fentalia.vetmed.xbook.implementation.xbook.AbstractStart;
import de.fentalia.vetmed.xbook.implementation.xbook.controller.AbstractController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBStart extends AbstractStart
{

    private final static Logger logger = LoggerFactory.getLogger(EBStart.class);

    public static void main(String[] args)
    {
        new EBStart(args);
    }

    public EBStart(String[] args)
    {
        super(args);
    }



    @Override
    protected AbstractSplashScreen getSplashScreen()
    {
        return new EBSplashScreen(false);
    }



    @Override
    protected void initColors()
    {
        ColorsEB.init();
    }



    @Override
    protected void initLoc()
    {
        EBLoc.init();
    }



    @Override
    protected String getDatabaseName()
    {
        return "excabook";
    }



    @Override
    protected AbstractController<?, ?> getController(String databaseName)
    {
        try
        {
            // A failure while building the controller is logged with its stack trace and then
            // rethrown unchanged, so the caller still receives it.
            return new EBController(databaseName);
        }
        catch (Throwable t)
        {
            logger.error("Throwable", t);
            throw t;
        }
    }



    @Override
    protected void initConfiguration()
    {
        EBConfiguration.init();
    }

}

/*
 * A single background thread polls the controller every 30 minutes while holding syncObj. It
 * tracks whether the logged-in user is an admin and tells registered listeners when that status
 * changes. When the count of unactivated users rises, it fires onNewUserRegistered and shows the
 * footer admin button. setController, onLogin and userRightsSaved notify syncObj to wake the
 * thread early, and onLogout resets the stored count and hides the button.
 */
package de.fentalia.vetmed.excabook.controller;

import de.fentalia.vetmed.excabook.gui.footer.EBFooter;
import de.fentalia.vetmed.xbook.api.event.LoginListener;
import de.fentalia.vetmed.xbook.api.exception.NoRightException;
import de.fentalia.vetmed.xbook.api.exception.NotConnectedException;
import de.fentalia.vetmed.xbook.api.exception.NotLoggedInException;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class checks periodically, if the user account is a part
 * of the Admin-group. It also checks whether there exist new
 * users, which have registered, but not yet activated.
 */
public class EBAdminChecker implements Runnable, LoginListener
{
    private final static Logger logger = LoggerFactory.getLogger(EBAdminChecker.class);


    /**
     * Created when the class loads, and its constructor starts the checker thread. Until
     * setController supplies a controller, each pass only waits.
     */
    private final static EBAdminChecker ebAdminChecker = new EBAdminChecker();
    private final Object syncObj = new Object();

    private EBController controller;
    /**
     * The last count seen. A fresh count above it signals new registrations: stored 2 with server
     * 3 fires the event, while stored 2 with server 1 only updates the value.
     */
    int numberOfUnactivatedUsers = 0;
    /**
     * The admin status from the previous pass, so that the promoted and demoted events fire only
     * on a change.
     */
    boolean isAdmin = false;

    private ArrayList<EBAdminCheckListener> listeners = new ArrayList<>();



    private EBAdminChecker()
    {
        // run never sets its loop flag to false, so this thread keeps polling for as long as the
        // program runs.
        new Thread(this).start();
    }



    public static EBAdminChecker getInstance()
    {
        return ebAdminChecker;
    }



    public void setController(EBController controller)
    {
        this.controller = controller;

        // Registering for login events lets onLogin wake the thread. The notify below starts a
        // first check at once instead of after the 30-minute wait.
        controller.addLoginListener(this);

        synchronized (syncObj)
        {
            syncObj.notifyAll();
        }
    }



    public void addListener(EBAdminCheckListener listener)
    {
        listeners.add(listener);
    }



    /**
     * Listeners are called in the order they were added.
     */
    public void onPromotedToAdmin()
    {
        for (EBAdminCheckListener listener : listeners)
            listener.onPromotedToAdmin();
    }



    public void onDemotedFromAdmin()
    {
        for (EBAdminCheckListener listener : listeners)
            listener.onDemotedFromAdmin();
    }



    public void onNewUserRegistered()
    {
        for (EBAdminCheckListener listener : listeners)
            listener.onNewUserRegistered();
    }



    public void userRightsSaved()
    {
        try
        {
            // Refreshing the count before waking the thread stops users handled just now from
            // looking new. For example, stored 3 and one user activated gives 2, and the next pass
            // sees no increase.
            numberOfUnactivatedUsers = controller.getNumberOfUnactivatedUsers();
            synchronized (syncObj)
            {
                syncObj.notifyAll();
            }
        }
        catch (NotConnectedException | IOException | NotLoggedInException ex)
        {
            logger.error("Exception", ex);
        }
        catch (NoRightException ex) // fired as admin although not explicitly checked before by boolean isAdmin
        {
            // The server refusing the count is treated as a loss of admin rights. isAdmin itself
            // is not changed here.
            onDemotedFromAdmin();
        }
    }



    public void onEventButtonPressed()
    {

        EBFooter.setAdminButtonVisible(false);
    }



    @Override
    public void run()
    {
        boolean isRunning = true;
        while (isRunning)
        {
            // The whole pass runs holding syncObj. wait releases the lock, so the notify calls
            // elsewhere can wake the thread early.
            synchronized (syncObj)
            {
                try
                {
                    logger.debug("good morning");

                    // When no controller is set, no one is logged in, or the user is not an admin,
                    // the thread only waits. isAdmin is reset on this path.
                    if (controller == null || !controller.isLoggedIn()
                            || !controller.isCurrentUserAdmin())
                    {
                        logger.debug("sleeping");
                        // Demoted fires only if the previous pass saw an admin.
                        if (isAdmin)
                            onDemotedFromAdmin();
                        isAdmin = false;
                        // check again after 30 min
                        syncObj.wait(1000 * 60 * 30);
                    }
                    else
                    {
                        logger.debug("checking");
                        // Promoted fires only on the change from non-admin.
                        if (!isAdmin)
                            onPromotedToAdmin();
                        isAdmin = true;

                        try
                        {
                            int unactivatedUsers = controller.getNumberOfUnactivatedUsers();
                            // Only an increase counts as new registrations; a drop just updates
                            // the stored count.
                            if (numberOfUnactivatedUsers < unactivatedUsers)
                            {
                                logger.debug("new User");
                                onNewUserRegistered();
                                EBFooter.setAdminButtonVisible(true);
                            }
                            numberOfUnactivatedUsers = unactivatedUsers;
                        }
                        catch (NotConnectedException | IOException | NotLoggedInException ex)
                        {
                            logger.error("Exception", ex);
                        }
                        catch (NoRightException ex)
                        {
                            // isAdmin stays true here, so the next pass follows what
                            // isCurrentUserAdmin reports.
                            onDemotedFromAdmin();
                            EBFooter.setAdminButtonVisible(false);
                        }
                        // check again after 30 min, also after an error
                        syncObj.wait(1000 * 60 * 30);
                    }

                }
                catch (InterruptedException ex)
                {
                    // An interrupt is only logged, and the loop starts its next pass.
                    logger.error("Exception", ex);
                }
            }

        }
    }



    /**
     * Wake up {@link EBAdminChecker} from his slumber whenever a user logs in.
     */
    @Override
    public void onLogin()
    {
        synchronized (syncObj)
        {
            syncObj.notifyAll();
        }
    }



    /**
     * Make the ebAdminChecker forget the number of unactivated users.
     */
    @Override
    public void onLogout()
    {
        // After the next login, any pending users count as new once. For example, 2 pending gives
        // 0 < 2, so the event fires and the button shows.
        numberOfUnactivatedUsers = 0;

        EBFooter.setAdminButtonVisible(false);
    }
}

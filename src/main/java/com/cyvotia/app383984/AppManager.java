/*
 * Holds one shared set of app service components, each stored under an integer key and kept in the
 * order it was registered. getInstance fills the set on first use and again after persist has
 * cleared it. restore starts every ready component in registration order and records the reverse
 * order, which persist later uses to shut them down before emptying the set. The pause, stop,
 * start and resume calls go to the components in registration order, and a component that throws
 * is reported and skipped so the rest still run.
 */
package com.cyvotia.app383984;

import android.content.Context;

import com.cyvotia.app383984.services.AdManager;
import com.cyvotia.app383984.services.AnalyticsService;
import com.cyvotia.app383984.services.ConfigService;
import com.cyvotia.app383984.services.DatabaseService;
import com.cyvotia.app383984.services.DisplayService;
import com.cyvotia.app383984.services.FeedModule;
import com.cyvotia.app383984.services.ImageService;
import com.cyvotia.app383984.services.Lifecycle;
import com.cyvotia.app383984.services.LogService;
import com.cyvotia.app383984.services.MessageDispatcher;
import com.cyvotia.app383984.services.NavigationService;
import com.cyvotia.app383984.services.NetworkMonitor;
import com.cyvotia.app383984.services.SessionService;
import com.cyvotia.app383984.services.StorageService;
import com.cyvotia.app383984.services.ViewService;
import com.cyvotia.app383984.error.ErrorReporter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AppManager implements Lifecycle {
    /**
     * Created eagerly; its components are added only when getInstance runs.
     */
    private static AppManager instance = new AppManager();
    /**
     * These keys only address the map and do not set start order, which follows the register calls
     * in getInstance; for example, databaseKey 130 is registered sixth.
     */
    public static int logKey = 10;
    private static int displayKey = 20;
    private static int configKey = 30;
    private static int imageKey = 40;
    private static int storageKey = 50;
    private static int databaseKey = 130;
    private static int messageKey = 60;
    private static int navigationKey = 70;
    private static int adKey = 80;
    private static int feedKey = 90;
    private static int viewKey = 100;
    private static int sessionKey = 110;
    private static int networkKey = 120;
    private static int analyticsKey = 140;
    /**
     * Maps each key to its component; getComponent returns null for a key that was never
     * registered or after persist has cleared the map.
     */
    private Map components = new TreeMap();
    /**
     * Holds registration order, which restore and the pause, stop, start and resume calls follow.
     */
    private List initOrder = Collections.synchronizedList(new LinkedList());
    /**
     * Holds the reverse of initOrder, rebuilt by each restore; before the first restore it is
     * empty, so persist then calls no component.
     */
    private List destroyOrder = Collections.synchronizedList(new LinkedList());
    /**
     * Set once getInstance has registered the components and cleared by persist, so the next
     * getInstance registers fresh instances.
     */
    private boolean initialized = false;

    private AppManager() {
    }

    /**
     * Registers all fourteen components on the first call, or the first call after persist, then
     * returns the same manager; registration alone calls restore on no component.
     */
    public static AppManager getInstance() {
        if (!instance.initialized) {
            instance.register(logKey, new LogService());
            instance.register(displayKey, new DisplayService());
            instance.register(configKey, new ConfigService());
            instance.register(storageKey, new StorageService());
            instance.register(imageKey, new ImageService());
            instance.register(databaseKey, new DatabaseService());
            instance.register(messageKey, new MessageDispatcher());
            instance.register(navigationKey, new NavigationService());
            instance.register(adKey, new AdManager());
            instance.register(feedKey, new FeedModule());
            instance.register(viewKey, new ViewService());
            instance.register(sessionKey, new SessionService());
            instance.register(networkKey, new NetworkMonitor());
            instance.register(analyticsKey, new AnalyticsService());
            instance.initialized = true;
        }
        return instance;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    public final LogService getLogService() {
        return (LogService) getComponent(logKey);
    }

    public final DisplayService getDisplayService() {
        return (DisplayService) getComponent(displayKey);
    }

    public final ConfigService getConfigService() {
        return (ConfigService) getComponent(configKey);
    }

    public final ImageService getImageService() {
        return (ImageService) getComponent(imageKey);
    }

    public final StorageService getStorageService() {
        return (StorageService) getComponent(storageKey);
    }

    public final MessageDispatcher getMessageDispatcher() {
        return (MessageDispatcher) getComponent(messageKey);
    }

    public final NavigationService getNavigationService() {
        return (NavigationService) getComponent(navigationKey);
    }

    public final AdManager getAdManager() {
        return (AdManager) getComponent(adKey);
    }

    public final FeedModule getFeedModule() {
        return (FeedModule) getComponent(feedKey);
    }

    public final ViewService getViewService() {
        return (ViewService) getComponent(viewKey);
    }

    public final NetworkMonitor getNetworkMonitor() {
        return (NetworkMonitor) getComponent(networkKey);
    }

    public final DatabaseService getDatabaseService() {
        return (DatabaseService) getComponent(databaseKey);
    }

    public final AnalyticsService getAnalyticsService() {
        return (AnalyticsService) getComponent(analyticsKey);
    }

    /**
     * A repeated key replaces the map entry but appends again to initOrder, so both instances
     * would then receive lifecycle calls.
     */
    private void register(int key, Lifecycle component) {
        components.put(Integer.valueOf(key), component);
        initOrder.add(component);
    }

    /**
     * Returns null for an unknown key; the typed getters cast that null without error.
     */
    public final Lifecycle getComponent(int key) {
        return (Lifecycle) components.get(Integer.valueOf(key));
    }

    /**
     * Synchronized on the manager, as are the other lifecycle calls, so restore, persist and the
     * pause and resume passes never interleave.
     */
    @Override
    public final synchronized void restore(Context context) {
        // Snapshots registration order reversed before starting components, so persist shuts down
        // in the opposite order, with AnalyticsService first and LogService last.
        destroyOrder.clear();
        destroyOrder.addAll(initOrder);
        Collections.reverse(destroyOrder);
        for (final Lifecycle component : (List<Lifecycle>) initOrder) {
            try {
                // Components that report not ready are skipped, and an exception from one is
                // reported while the loop goes on to the next; every loop below does the same.
                if (component.isReady()) {
                    LogService.getLogger().info("Creating " + component.getClass().getSimpleName());
                    component.restore(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
        LogService.getLogger().info("System Manager Created");
    }

    @Override
    public final synchronized void persist(Context context) {
        // Follows the order captured by the latest restore, not initOrder.
        for (final Lifecycle component : (List<Lifecycle>) destroyOrder) {
            try {
                if (component.isReady()) {
                    LogService.getLogger().info("Destroying " + component.getClass().getSimpleName());
                    component.persist(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
        // With the components dropped and initialized cleared, the getters return null until
        // getInstance registers a new set.
        components.clear();
        initOrder.clear();
        this.initialized = false;
        LogService.getLogger().info("System Manager Destroyed");
    }

    @Override
    public final synchronized void onPause(Context context) {
        // Pause and stop also follow registration order, unlike persist.
        for (final Lifecycle component : (List<Lifecycle>) initOrder) {
            try {
                if (component.isReady()) {
                    component.onPause(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
    }

    @Override
    public final synchronized void onStop(Context context) {
        for (final Lifecycle component : (List<Lifecycle>) initOrder) {
            try {
                if (component.isReady()) {
                    component.onStop(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
    }

    @Override
    public final synchronized void onStart(Context context) {
        for (final Lifecycle component : (List<Lifecycle>) initOrder) {
            try {
                if (component.isReady()) {
                    component.onStart(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
    }

    @Override
    public final synchronized void onResume(Context context) {
        for (final Lifecycle component : (List<Lifecycle>) initOrder) {
            try {
                if (component.isReady()) {
                    component.onResume(context);
                }
            } catch (Exception e) {
                ErrorReporter.reportException(e);
            }
        }
    }
}

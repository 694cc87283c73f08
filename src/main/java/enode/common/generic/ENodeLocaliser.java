/*
 * Loads the shared interface resource bundle and lets ENodeBundleLocator subclasses load
 * per-package bundles that fall back to it, with copies in the resource installation directory
 * taking priority. It also asks, through Swing input dialogs, whether a new protocol module is a
 * client or a server, and the choices offered depend on the protocol modules already under the
 * same device. The static autoClient value can answer that question for a single call without
 * showing a dialog. Locale changes are broadcast through a shared PropertyChangeSupport, and each
 * locator drops its cached bundle so that its next getBundle call reloads it.
 */
package enode.common.generic;

import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.events.ENodeModuleEventType;
import enode.common.interfac.ENodeModuleClientServerType;
import enode.common.interfac.IENodeModule;
import enode.common.treenode.ENodeTreeNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javax.swing.JOptionPane;

/**
 * Localization of Strings
 *
 */
public class ENodeLocaliser {

    public static String PROP_LOCALE = "locale";


    public static ResourceBundle getInterfaceBundle() {
        return interfaceBundle;
    }
    /**
     * Static fields initialise in source order, so this runs before propertyChangeSupport exists;
     * getBundleWithBackupSource must not touch it.
     */
    private final static ResourceBundle interfaceBundle
            = getBundleWithBackupSource("ENodeInterfaceBundle", IENodeModule.class.getResource("resources/"));

    /**
     * -1 shows the dialog, 1 forces CLIENT and any other value forces SERVER;
     * askNewApplicationClientOrServer resets it to -1 after each call.
     */
    private static int autoClient = -1;
    public static void addLocaleChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(PROP_LOCALE,listener);
    }



    /**
     * Returns the chosen type, or null when the dialog is cancelled; the first allowed option is
     * preselected.
     */
    public static ENodeModuleClientServerType askNewApplicationClientOrServer(IENodeModule module, ENodeModuleEventHandler eNodeModuleEventHandler, String title) {
        ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();
        String message = eNodeInterfaceBundle.getString("NewApplicationClientOrServer");
        ENodeModuleClientServerType option;
        if (title == null) title = module.getENodeModuleInformation().getMenuName(module.getTreeNode().getParent());
        ENodeModuleClientServerType options[] = getENodeModuleClientServerType(module.getTreeNode());
        if (autoClient ==-1  )
        {
            option =  (ENodeModuleClientServerType) JOptionPane.showInputDialog(ENodeHelper.getActiveFrame(), message, title, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        }
        else if (autoClient ==1)
        {
            option = ENodeModuleClientServerType.CLIENT;
        }
        else
        {
            option = ENodeModuleClientServerType.SERVER;
        }
        // A cancelled choice asks listeners to remove the module that was being created.
        if (option == null && eNodeModuleEventHandler != null) eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.DELETE_REQUEST, module, false));
        // The reset happens on every path, so a value from setAutoClient affects only the next
        // call.
        autoClient=-1;
        return option;
    }

    /**
     * Walks every port of the device (the node's grandparent) and returns on the first protocol
     * named baseName plus " (C)" or " (S)": an existing client allows only SERVER, an existing
     * server allows only CLIENT, and no match allows both. For example, "IEC 60870-5-101 & 104" on
     * a COM port becomes "IEC 60870-5-101 ", so it matches "IEC 60870-5-101  (C)" with two spaces.
     */
    private static ENodeModuleClientServerType [] getENodeModuleClientServerType(ENodeTreeNode node)
    {
        // The module counts as serial when its parent port's base name contains "COM".
        boolean isSerial = node.getParent().getBaseName().contains("COM");
        String baseName =node.getBaseName();
        if (baseName.equals("IEC 60870-5-101 & 104"))
        {
            if (isSerial)
            {
                baseName ="IEC 60870-5-101 ";

            }
            else
            {
                baseName ="IEC 60870-5-104 ";
            }

        }

        ENodeTreeNode device =node.getParent().getParent();
        for (ENodeTreeNode port:device.childrenList())
        {
            for (ENodeTreeNode protocol:port.childrenList())
            {
                if (protocol.getBaseName().equals(baseName+" (C)"))
                {
                    // When the new module and the existing client are both on COM ports, this
                    // match is skipped and the scan goes on.
                    if (isSerial &&  port.getBaseName().contains("COM"))
                    {
                        // a client on a serial port does not restrict a serial module
                    }
                    else {
                        return new ENodeModuleClientServerType[]{ENodeModuleClientServerType.SERVER};
                    }

                }
                else if (protocol.getBaseName().equals(baseName+" (S)"))
                {
                    return new ENodeModuleClientServerType[]{ENodeModuleClientServerType.CLIENT};

                }
            }
        }
        return new ENodeModuleClientServerType[]{ENodeModuleClientServerType.CLIENT,ENodeModuleClientServerType.SERVER};


    }


    public static void setAutoClient(int autoclient)
    {
        autoClient= autoclient;
    }
    /**
     * Works like askNewApplicationClientOrServer, but it offers only SERVER and ignores
     * autoClient.
     */
    public static ENodeModuleClientServerType askNewApplicationServer(IENodeModule module, ENodeModuleEventHandler eNodeModuleEventHandler,String title) {
        ResourceBundle eNodeInterfaceBundle = ENodeLocaliser.getInterfaceBundle();
        String message = eNodeInterfaceBundle.getString("NewApplicationServer");
        ENodeModuleClientServerType option;
        if (title == null) title = module.getENodeModuleInformation().getMenuName();
        ENodeModuleClientServerType options[] = {ENodeModuleClientServerType.SERVER};
        option = (ENodeModuleClientServerType) JOptionPane.showInputDialog(ENodeHelper.getActiveFrame(), message, title, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        if (option == null && eNodeModuleEventHandler != null) eNodeModuleEventHandler.fireENodeModuleEvent(new ENodeModuleEvent(ENodeModuleEventType.DELETE_REQUEST, module, false));
        return option;
    }


    public static boolean askChangingPointRemovesMapping() {
        getInterfaceBundle();
        // no dialog is shown; the change is always confirmed
        return true;
    }

    /**
     * Each returned supplier calls askChangingPointRemovesMapping at most once and then returns
     * the cached answer.
     */
    public static Supplier<Boolean> askChangingPointRemovesMappingSupplier() {
        return new Supplier<Boolean>() {
            private Boolean cache = null;

            @Override
            public Boolean get() {
                if (cache == null) cache = ENodeLocaliser.askChangingPointRemovesMapping();
                return cache;
            }
        };
    }

    /**
     * All members are static, so a throwaway instance serves only as the event source.
     */
    private static final  PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(new ENodeLocaliser());

    public static void fireLocaleChanged(Locale oldValue, Locale newValue) {
        System.out.println("Locale changed: "+ oldValue+"  ---> "+ newValue);
        // PropertyChangeSupport sends nothing when the old and new locales are equal and non-null.
        propertyChangeSupport.firePropertyChange(PROP_LOCALE, oldValue, newValue);
    }

    /**
     * Loads bundleName for the default locale from sourceURL. If the installation directory also
     * holds that bundle, its entries override the source; otherwise the source bundle is returned
     * alone. Any failure, including a missing source bundle, is rethrown unchecked, and during
     * static initialisation that fails class loading.
     */
    private static ResourceBundle getBundleWithBackupSource(String bundleName, URL sourceURL) {
        File resourceInstallationDirectory = ENode.getResourceInstallationDirectory();
        try {
            // The directory is created first so that its URL can be used as a class loader root
            // even when it is empty.
            resourceInstallationDirectory.mkdirs();
            URL sourceURLs[] = new URL[]{sourceURL};
            ClassLoader loader = new URLClassLoader(sourceURLs);
            ResourceBundle sourceBundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
            URL fileURL[] = new URL[]{resourceInstallationDirectory.toURI().toURL()};
            ResourceBundle fileBundle;
            try {
                loader = new URLClassLoader(fileURL);
                fileBundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), loader);
            } catch (MissingResourceException ex) {
                fileBundle = null;
            }
            return fileBundle == null ? sourceBundle : new ResourceBundleWithBackup(fileBundle, sourceBundle);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Lookup order is the installation directory, then the source bundle, then the interface
     * bundle.
     */
    private static ResourceBundle getBundleWithSourceAndInterfaceBackup(String bundleName, URL sourceResource) {
        return new ResourceBundleWithBackup(getBundleWithBackupSource(bundleName,sourceResource), ENodeLocaliser.getInterfaceBundle());
    }

    /**
     * Subclasses supply only the bundle name. The bundle is looked up in the subclass's own
     * package directory and cached until the locale changes.
     */
    public static abstract class ENodeBundleLocator {
        protected final String bundleName;
        private URL sourceURL;
        private ResourceBundle bundle;
        protected ENodeBundleLocator(String bundleName) {
            this.bundleName = bundleName;
            // Clearing the cache instead of reloading at once defers loading to the next getBundle
            // call.
            ENodeLocaliser.addLocaleChangeListener(evt -> bundle = null);
        }

        protected URL getSourceURL(){
            // getClass() is the runtime subclass, so the empty path resolves to that subclass's
            // package folder.
            if (sourceURL == null) sourceURL = getClass().getResource("");
            return sourceURL;
        }

        protected ResourceBundle getBundle() {
            if (bundle==null) bundle = getBundleWithSourceAndInterfaceBackup(bundleName, getSourceURL());
            return bundle;
        }
    }

    /**
     * Combines two bundles without ResourceBundle parent chaining: a key is read from mainBundle
     * when present and from backupBundle otherwise.
     */
    private static class ResourceBundleWithBackup extends ResourceBundle {
        private final ResourceBundle mainBundle, backupBundle;

        public ResourceBundleWithBackup(ResourceBundle mainBundle, ResourceBundle backupBundle) {
            this.mainBundle = mainBundle;
            this.backupBundle = backupBundle;
        }
        @Override
        protected Object handleGetObject(String key) {
            if (mainBundle.containsKey(key)) {
                return mainBundle.getObject(key);
            } else if (backupBundle.containsKey(key)) {
                return backupBundle.getObject(key);
            } else {
                return mainBundle.getObject(key); //Will throw the corresponding MissingResourceException
            }
        }

        @Override
        public Enumeration<String> getKeys() {
            // Yields all keys of mainBundle and then all keys of backupBundle, so a key found in
            // both is returned once from each.
            return new Enumeration<String>() {
                ResourceBundle bundle;
                Enumeration<String> currentEnumeration;
                // Starts lazily on mainBundle and switches to backupBundle once mainBundle is
                // exhausted; the switch can happen only once because it requires bundle to still
                // be mainBundle.
                private void setupInstanceVariables() {
                    if (bundle == null) {
                        bundle = mainBundle;
                        currentEnumeration = bundle.getKeys();
                    }
                    if (bundle == mainBundle && !currentEnumeration.hasMoreElements()) {
                        bundle = backupBundle;
                        currentEnumeration = bundle.getKeys();
                    }
                }
                @Override
                public boolean hasMoreElements() {
                    setupInstanceVariables();
                    return currentEnumeration.hasMoreElements();
                }
                @Override
                public String nextElement() {
                    setupInstanceVariables();
                    return currentEnumeration.nextElement();
                }
            };
        }
    }
}

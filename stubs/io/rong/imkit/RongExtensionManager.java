// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

/** Keeps the extension modules whose plug-ins the conversation screen shows. */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /** Initialises the module; it replaces a registered module of the same class. */
    public void registerExtensionModule(IExtensionModule module) {
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getClass() == module.getClass()) {
                modules.remove(i);
                break;
            }
        }
        modules.add(module);
        // No server account here: the app's package name stands for the app key.
        module.onInit(RongContext.getInstance() == null ? null : RongContext.getInstance().getPackageName());
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }
}

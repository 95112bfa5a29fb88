/*
 * Keeps call modules in a registry keyed by tag and routes Android Message objects between them. A
 * direct send goes to the one module for the target tag. A broadcast gives every registered module
 * its own copy. Each module gets the container through setContainer when added.
 */
package vulture.module;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import vulture.module.base.IAinemoModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class VultureModuleContainer implements IModuleContainer {

    private static final Logger logger = Logger.getLogger(VultureModuleContainer.class.getName());

    /**
     * ConcurrentHashMap allows calls from several threads and lets iteration run while modules are
     * added. It holds one module per tag; adding a second module with the same tag replaces the
     * first.
     */
    private Map<ModuleTag, IAinemoModule> mModuleMap;

    public VultureModuleContainer() {
        mModuleMap = new ConcurrentHashMap<>();
    }

    public void addModule(IAinemoModule module) {
        // A null module or a null tag is skipped, since ConcurrentHashMap rejects null keys.
        if (module != null && module.getModuleTag() != null) {
            module.setContainer(this);
            mModuleMap.put(module.getModuleTag(), module);
        }
    }

    public void destroyModules() {

        logger.info("Going to destroyModules");
        // Modules are destroyed but stay in the map, so findModule still returns them afterwards.
        for(IAinemoModule module : mModuleMap.values()) {
            module.destroy();
        }
  }

    @Override
    public IAinemoModule findModule(ModuleTag tag) {
        return mModuleMap.get(tag);
    }

    @Override
    public void sendMessage(ModuleTag source, ModuleTag target, Message msg) {
        // An unknown target drops the message without logging. The message passed in goes to the
        // module itself, not a copy.
        IAinemoModule module = mModuleMap.get(target);
        if (module != null) {

            logger.info(String.format("send message from %s to %s, message what = %d",
            source, target, msg.what));

            module.onMessage(source, msg);
        }
    }

    @Override
    public void broadcastMessage(ModuleTag source, Message msg) {

        logger.info(String.format("send message from %s , message what = %d", source, msg.what));

        for(IAinemoModule module : mModuleMap.values()) {
            // Message.obtain(msg) copies the message for each module, so one module changing or
            // recycling its copy does not affect the others.
            module.onMessage(source, Message.obtain(msg));
        }
    }
}

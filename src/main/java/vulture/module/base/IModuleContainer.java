package vulture.module.base;

import android.os.Message;

/**
 * Holds the modules and carries messages between them.
 */
public interface IModuleContainer {
    IAinemoModule findModule(ModuleTag tag);

    void sendMessage(ModuleTag source, ModuleTag target, Message msg);

    void broadcastMessage(ModuleTag source, Message msg);
}

package vulture.module.base;

import android.os.Message;

/**
 * A module of the SDK service: it has a tag, takes the messages other modules send it, and is
 * destroyed with the service.
 */
public interface IAinemoModule {
    ModuleTag getModuleTag();

    void onMessage(ModuleTag from, Message msg);

    void setContainer(IModuleContainer container);

    void destroy();
}

package vulture.module.base;

/**
 * The modules of the SDK service, by which they find and message each other.
 */
public enum ModuleTag {
    ACTIVITY_PROXY_MODULE, AUDIO_MODULE, BUSINESS_MODULE, CALL_MODULE, FLOATING_WINDOW_MODULE, NETWORK_MODULE,
    PUSH_MODULE, SHARING_MODULE
}

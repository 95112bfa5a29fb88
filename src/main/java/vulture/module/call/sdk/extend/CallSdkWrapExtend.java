package vulture.module.call.sdk.extend;

import vulture.module.call.sdk.CallSdkWrapImpl;

/**
 * The one engine command wrapper of the service.
 */
public class CallSdkWrapExtend extends CallSdkWrapImpl {
    private static final CallSdkWrapExtend INSTANCE = new CallSdkWrapExtend();

    private CallSdkWrapExtend() {
    }

    public static CallSdkWrapExtend getInstance() {
        return INSTANCE;
    }
}

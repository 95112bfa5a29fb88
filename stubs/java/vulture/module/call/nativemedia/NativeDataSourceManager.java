package vulture.module.call.nativemedia;

/**
 * Stand-in for the SDK's native media data sources (native code that is not served). With the
 * loopback engine no media flows: captured and looped-back audio is taken and dropped, and no
 * remote audio is ever there to read. Mixing two buffers is done for real.
 */
public class NativeDataSourceManager {

    public static void putAudioData(String sourceId, byte[] data, int size, int sampleRate, long timestamp, int flags) {
        // no engine to feed
    }

    public static void putLoopbackData(String sourceId, byte[] data, int size, int sampleRate, long timestamp) {
        // no engine to feed
    }

    /** Always false: no remote audio arrives. */
    public static boolean getAudioData(String sourceId, int sourceType, byte[] data, int size, int sampleRate) {
        return false;
    }

    /** Adds the 16-bit little-endian samples of extra into data, clipping at the sample range. */
    public static void mixAudioBuffer(byte[] data, byte[] extra, int size) {
        for (int i = 0; i + 1 < size; i += 2) {
            int a = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            int b = (short) ((extra[i] & 0xff) | (extra[i + 1] << 8));
            int sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, a + b));
            data[i] = (byte) sum;
            data[i + 1] = (byte) (sum >> 8);
        }
    }
}

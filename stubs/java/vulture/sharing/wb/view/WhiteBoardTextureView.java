package vulture.sharing.wb.view;

/**
 * Stand-in for the SDK's whiteboard renderer (not served); only its listener type is named.
 */
public class WhiteBoardTextureView {
    public interface WhiteBoardViewListener {
    }
}

/*
 * Moves socket writes off the caller's thread onto a dedicated handler thread. open starts that
 * thread and queues the socket; write queues byte arrays; close queues closing the socket and
 * stopping the thread. The thread handles messages in order, so writes queued between open and
 * close reach the socket in the order they were given. After close, writes are ignored until open
 * is called again.
 */
package vulture.module.push;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.utils.ThreadedHandler;

import com.valvirex.ws.Writer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AndroidSocketWriter implements Writer, Handler.Callback {

    private Socket socket;

    private ThreadedHandler handler;

    private Socket openedSocket;

    private static final Logger logger = Logger.getLogger(AndroidSocketWriter.class.getName());

    private final static int MESSAGE = 0;
    private final static int OPEN = 1;
    private final static int CLOSE = 2;

    @Override
    public void write(byte[] bytes) {
        if (handler != null) {
            // The bytes are queued rather than written here, so a slow socket does not block the
            // caller; with no open handler they are dropped.
            handler.obtainMessage(MESSAGE, bytes).sendToTarget();
        }
    }

    @Override
    public void close() {
        if (handler != null) {
            Handler h = handler;
            // The socket to close is captured in the message because the fields are cleared right
            // after, before the handler thread reaches this message.
            h.obtainMessage(CLOSE, openedSocket).sendToTarget();
            openedSocket = null;
            handler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MESSAGE) {
            if (socket != null) {
                OutputStream os = null;
                try {
                    os = socket.getOutputStream();
                    byte[] bytes = (byte[]) msg.obj;
                    os.write(bytes);
                    os.flush();
                } catch (IOException e) {
                    // A failed write is only logged; the writer stays open and later writes are
                    // still attempted.
                    logger.log(Level.SEVERE, "write message failed!", e);
                }
            }
        } else if (msg.what == OPEN) {
            Socket socket = (Socket) msg.obj;
            synchronized (this) {
                this.socket = socket;
            }
        } else if (msg.what == CLOSE) {
            Socket closing = (Socket) msg.obj;
            if (closing != null) {
                try {
                    closing.close();
                } catch (IOException ignore) {
                    // ignore
                }
                synchronized (this) {
                    if (socket == closing) {
                        socket = null;
                    }
                }
            }
            // By the time this runs, the handler field is already null, so the thread is stopped
            // through the message's own target.
            ThreadedHandler h = (ThreadedHandler) msg.getTarget();
            h.stop();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void open(Socket socket) {
        handler = ThreadedHandler.create("WebSokectWriter", Process.THREAD_PRIORITY_FOREGROUND, this);
        openedSocket = socket;
        handler.obtainMessage(OPEN, socket).sendToTarget();
    }

}

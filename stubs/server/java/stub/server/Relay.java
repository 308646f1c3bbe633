// Stand-in for the program's backend (see StubServer): the front of its http and https ports.
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The front of the http and https ports (for https, a TLS listener). The JDK server reads a request
 * target such as "//opt.do?…" (the older screens' URLs) as a host name with an empty path and answers
 * 404 before any handler runs, so this relay passes every request on to the server with leading
 * slashes folded into one. One connection to the server per client connection keeps replies in order.
 */
final class Relay {
    private Relay() {
    }

    static ServerSocket start(ServerSocket listener, InetSocketAddress front, InetSocketAddress back) throws IOException {
        listener.setReuseAddress(true);
        listener.bind(front, 64);
        daemon("stub-relay", () -> {
            while (!listener.isClosed()) {
                try {
                    Socket client = listener.accept();
                    daemon("stub-relay-conn", () -> relay(client, back));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return listener;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void relay(Socket client, InetSocketAddress back) {
        try (client; Socket server = new Socket(back.getAddress(), back.getPort())) {
            Thread replies = new Thread(() -> {
                try {
                    server.getInputStream().transferTo(client.getOutputStream());
                    client.shutdownOutput();
                } catch (IOException ignored) {
                    // either side went away
                }
            }, "stub-relay-back");
            replies.setDaemon(true);
            replies.start();
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = server.getOutputStream();
            while (forwardRequest(in, out)) {
                out.flush();
            }
            server.shutdownOutput();
            replies.join();
        } catch (IOException | InterruptedException ignored) {
            // the connection ends
        }
    }

    /** Copies one request (head with its target mended, then its body); false at end of input. */
    private static boolean forwardRequest(InputStream in, OutputStream out) throws IOException {
        String head = readHead(in);
        if (head == null) {
            return false;
        }
        int space = head.indexOf(' ');
        if (space > 0 && head.startsWith("//", space + 1)) {
            head = head.substring(0, space + 1) + head.substring(space + 1).replaceFirst("^/+", "/");
        }
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        long length = 0;
        boolean chunked = false;
        for (String line : head.split("\r\n")) {
            String l = line.toLowerCase(Locale.ROOT);
            if (l.startsWith("content-length:")) {
                length = Long.parseLong(l.substring(15).trim());
            } else if (l.startsWith("transfer-encoding:") && l.contains("chunked")) {
                chunked = true;
            }
        }
        if (chunked) {
            while (true) {
                String sizeLine = readLine(in);
                out.write((sizeLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                long size = Long.parseLong(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    String trailer;
                    do {
                        trailer = readLine(in);
                        out.write((trailer + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    } while (!trailer.isEmpty());
                    break;
                }
                copy(in, out, size + 2);
            }
        } else {
            copy(in, out, length);
        }
        return true;
    }

    /** The request line and headers up to the blank line, or null at end of input. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        int last4 = 0;
        while ((c = in.read()) != -1) {
            head.write(c);
            last4 = last4 << 8 | c;
            if (last4 == 0x0d0a0d0a) {
                return head.toString(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1) {
            throw new IOException("request cut short");
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, OutputStream out, long n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, (int) Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("request cut short");
            }
            out.write(buf, 0, r);
            n -= r;
        }
    }
}

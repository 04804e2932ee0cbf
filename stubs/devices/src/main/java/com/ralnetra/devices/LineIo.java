// Stands in for a network device (a switch's CLI) for the drivers' jobs:
// reads typed lines (echoing them on a terminal) and writes "\r\n" line ends.
package com.ralnetra.devices;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class LineIo {
    private static final int IAC = 255, SB = 250, SE = 240, WILL = 251, DONT = 254;

    private final InputStream in;
    private final OutputStream out;
    private final boolean telnet;
    private final boolean echo;
    private boolean afterCr;

    /**
     * @param echo   send typed characters back (only when the client asked for a pty)
     * @param telnet strip telnet IAC negotiation from the input
     */
    public LineIo(InputStream in, OutputStream out, boolean echo, boolean telnet) {
        this.in = new BufferedInputStream(in);
        this.out = out;
        this.echo = echo;
        this.telnet = telnet;
    }

    /** The next line without its end, or null at end of input. */
    public String readLine() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while (true) {
            int b = read();
            if (b < 0)
                return buf.size() > 0 ? text(buf) : null;
            // "\r\n" and "\r\0" end one line, not two
            if (afterCr && (b == '\n' || b == 0)) {
                afterCr = false;
                continue;
            }
            afterCr = b == '\r';
            if (b == '\r' || b == '\n') {
                if (echo)
                    print("\n");
                return text(buf);
            }
            if (b == 8 || b == 127) {
                backspace(buf);
                continue;
            }
            if (b < 32 && b != '\t')
                continue;  // other control characters are dropped
            buf.write(b);
            if (echo) {
                out.write(b);
                out.flush();
            }
        }
    }

    // Drops the last character (all bytes of it) and rubs it out on the screen.
    private void backspace(ByteArrayOutputStream buf) throws IOException {
        byte[] b = buf.toByteArray();
        if (b.length == 0)
            return;
        int n = b.length - 1;
        while (n > 0 && (b[n] & 0xC0) == 0x80)
            n--;
        buf.reset();
        buf.write(b, 0, n);
        if (echo)
            print("\b \b");
    }

    // One input byte, with telnet commands skipped.
    private int read() throws IOException {
        while (true) {
            int b = in.read();
            if (!telnet || b != IAC)
                return b;
            int cmd = in.read();
            if (cmd < 0 || cmd == IAC)
                return cmd;  // end of input, or an escaped 0xff data byte
            if (cmd >= WILL && cmd <= DONT) {
                in.read();   // the option byte
            } else if (cmd == SB) {
                // sub-negotiation runs to IAC SE
                int prev = 0;
                while ((b = in.read()) >= 0 && !(prev == IAC && b == SE))
                    prev = b;
            }
        }
    }

    private static String text(ByteArrayOutputStream buf) {
        return buf.toString(StandardCharsets.UTF_8);
    }

    /** Writes text with every line end sent as "\r\n". */
    public synchronized void print(String s) throws IOException {
        s = s.replace("\r\n", "\n").replace("\n", "\r\n");
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}

// Stands in for a network device (a switch's CLI) for the drivers' jobs:
// SSH (shell, SCP, SFTP) and telnet on 127.0.0.1, both running the same CLI; and FTP on the
// files that SCP and SFTP see.
package com.ralnetra.devices;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.AttributeRepository.AttributeKey;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.kex.KeyExchangeFactory;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.scp.common.ScpTransferEventListener;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.DefaultKeyboardInteractiveAuthenticator;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.sftp.server.FileHandle;
import org.apache.sshd.sftp.server.Handle;
import org.apache.sshd.sftp.server.SftpEventListener;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * java -cp 'target/lib/*' com.ralnetra.devices.CliDevice --dir DEVICE-FOLDER
 *     [--ssh-port 10022] [--telnet-port 10023] [--ftp-port 0] [--user admin] [--password admin]
 * A port of 0 leaves that listener off. FTP (passive) sees the same files as SCP and SFTP.
 */
public class CliDevice {
    static final String BANNER = "Switch CLI - device stand-in for the drivers' jobs\n";
    private static final AttributeKey<String> SESSION_ID = new AttributeKey<>();

    final Path dir;
    final RunningConfig config;
    final String banner;
    private final String user;
    private final String password;
    private final AtomicInteger sshIds = new AtomicInteger();
    private final AtomicInteger telnetIds = new AtomicInteger();
    private final AtomicInteger ftpIds = new AtomicInteger();

    CliDevice(Path dir, String user, String password) throws IOException {
        this.dir = dir;
        this.user = user;
        this.password = password;
        this.config = new RunningConfig(dir.resolve("running-config"));
        // <dir>/banner.txt replaces the default banner
        Path bannerFile = dir.resolve("banner.txt");
        String text = Files.isRegularFile(bannerFile)
                ? Files.readString(bannerFile, StandardCharsets.UTF_8) : BANNER;
        this.banner = text.endsWith("\n") ? text : text + "\n";
    }

    public static void main(String[] args) throws Exception {
        String dir = null, user = "admin", password = "admin";
        int sshPort = 10022, telnetPort = 10023, ftpPort = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--dir": dir = args[i + 1]; break;
                case "--ssh-port": sshPort = Integer.parseInt(args[i + 1]); break;
                case "--telnet-port": telnetPort = Integer.parseInt(args[i + 1]); break;
                case "--ftp-port": ftpPort = Integer.parseInt(args[i + 1]); break;
                case "--user": user = args[i + 1]; break;
                case "--password": password = args[i + 1]; break;
                default: usage();
            }
        }
        if (dir == null || args.length % 2 != 0)
            usage();
        CliDevice device = new CliDevice(Path.of(dir), user, password);
        if (sshPort > 0)
            device.startSsh(sshPort);
        if (telnetPort > 0)
            device.startTelnet(telnetPort);
        if (ftpPort > 0)
            device.startFtp(ftpPort);
        System.out.println("CliDevice " + dir + ": ssh port " + sshPort + ", telnet port "
                + telnetPort + (ftpPort > 0 ? ", ftp port " + ftpPort : "") + " on 127.0.0.1, user "
                + user);
        Thread.currentThread().join();  // serves until killed
    }

    private static void usage() {
        System.err.println("usage: CliDevice --dir DEVICE-FOLDER [--ssh-port 10022]"
                + " [--telnet-port 10023] [--ftp-port 0] [--user admin] [--password admin]");
        System.exit(2);
    }

    /** Prints a line that reached the device, with the session's id. */
    static synchronized void log(String id, String line) {
        System.out.println("[" + id + "] " + line);
    }

    private boolean login(String id, String u, String p) {
        boolean ok = user.equals(u) && password.equals(p);
        log(id, "login " + u + (ok ? ": ok" : ": failed"));
        return ok;
    }

    // ---- SSH ----

    private String id(Session s) {
        return s.computeAttributeIfAbsent(SESSION_ID, k -> "ssh-" + sshIds.incrementAndGet());
    }

    private void startSsh(int port) throws IOException {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(port);
        // RSA host key, kept across restarts; older clients know only ssh-rsa
        SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider(dir.resolve(".hostkey"));
        keys.setAlgorithm("RSA");
        keys.setKeySize(2048);
        sshd.setKeyPairProvider(keys);
        // also the SHA-1 key exchanges that older client libraries need
        List<KeyExchangeFactory> kex = new ArrayList<>(sshd.getKeyExchangeFactories());
        for (BuiltinDHFactories f : List.of(BuiltinDHFactories.dhgex, BuiltinDHFactories.dhg14,
                BuiltinDHFactories.dhg1))
            kex.add(ServerBuilder.DH2KEX.apply(f));
        sshd.setKeyExchangeFactories(kex);

        // password, and keyboard-interactive asking "Password: " with the same check
        sshd.setPasswordAuthenticator((u, p, s) -> login(id(s), u, p));
        sshd.setKeyboardInteractiveAuthenticator(new DefaultKeyboardInteractiveAuthenticator());
        CoreModuleProperties.KB_SERVER_INTERACTIVE_PROMPT.set(sshd, "Password: ");
        CoreModuleProperties.KB_SERVER_INTERACTIVE_ECHO_PROMPT.set(sshd, false);

        sshd.setShellFactory(channel -> new SshShell());

        // SCP and SFTP see <dir>/files as "/"
        Path files = dir.resolve("files");
        Files.createDirectories(files);
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(files.toAbsolutePath()));
        ScpCommandFactory scp = new ScpCommandFactory();
        scp.addEventListener(new ScpTransferEventListener() {
            @Override
            public void startFileEvent(Session s, FileOperation op, Path file, long length,
                    Set<PosixFilePermission> perms) {
                log(id(s), "scp " + (op == FileOperation.SEND ? "get " : "put ") + file);
            }
        });
        sshd.setCommandFactory(scp);
        SftpSubsystemFactory sftp = new SftpSubsystemFactory();
        sftp.addSftpEventListener(new SftpEventListener() {
            @Override
            public void open(ServerSession s, String remoteHandle, Handle h) {
                if (h instanceof FileHandle) {
                    boolean put = ((FileHandle) h).getOpenOptions().contains(StandardOpenOption.WRITE);
                    log(id(s), "sftp " + (put ? "put " : "get ") + h.getFile());
                }
            }
        });
        sshd.setSubsystemFactories(List.of(sftp));
        sshd.start();
    }

    /** The shell channel: runs the CLI, echoing only when a pty was asked for. */
    private class SshShell implements Command {
        private InputStream in;
        private OutputStream out;
        private ExitCallback exit;
        private Thread thread;

        @Override
        public void setInputStream(InputStream in) {
            this.in = in;
        }

        @Override
        public void setOutputStream(OutputStream out) {
            this.out = out;
        }

        /**
         * Nothing is ever written to the error stream: the CLI prints its error messages on the
         * channel's normal output.
         */
        @Override
        public void setErrorStream(OutputStream err) {
        }

        @Override
        public void setExitCallback(ExitCallback exit) {
            this.exit = exit;
        }

        @Override
        public void start(ChannelSession channel, Environment env) {
            // a pty request sets TERM
            boolean pty = env.getEnv().containsKey(Environment.ENV_TERM);
            String id = id(channel.getSession());
            thread = new Thread(() -> {
                try {
                    new Cli(CliDevice.this, new LineIo(in, out, pty, false), id).run();
                } catch (IOException e) {
                    // the client went away
                }
                log(id, "(closed)");
                // The exit status sent is always 0, whether the session ended by exit, by the end
                // of input or by a broken connection.
                exit.onExit(0);
            }, id);
            thread.start();
        }

        @Override
        public void destroy(ChannelSession channel) {
            thread.interrupt();
        }
    }

    // ---- FTP ----

    /** FTP on <dir>/files, for the same user; passive data connections on 127.0.0.1. */
    private void startFtp(int port) throws Exception {
        Path files = dir.resolve("files");
        Files.createDirectories(files);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        FtpServerFactory ftp = new FtpServerFactory();
        ftp.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(files.toAbsolutePath().toString());
        u.setAuthorities(List.of(new WritePermission()));
        ftp.setUserManager(users.createUserManager());
        ftp.getUserManager().save(u);
        ftp.setFtplets(Map.of("log", new DefaultFtplet() {
            @Override
            public FtpletResult onConnect(FtpSession s) {
                s.setAttribute("id", "ftp-" + ftpIds.incrementAndGet());
                return null;
            }

            @Override
            public FtpletResult onLogin(FtpSession s, FtpRequest r) {
                log((String) s.getAttribute("id"), "login " + (s.getUser() != null
                        ? s.getUser().getName() + ": ok" : "failed"));
                return null;
            }

            @Override
            public FtpletResult onUploadStart(FtpSession s, FtpRequest r) {
                log((String) s.getAttribute("id"), "ftp put " + r.getArgument());
                return null;
            }

            @Override
            public FtpletResult onDownloadStart(FtpSession s, FtpRequest r) {
                log((String) s.getAttribute("id"), "ftp get " + r.getArgument());
                return null;
            }
        }));
        ftp.createServer().start();
    }

    // ---- telnet ----

    private void startTelnet(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    String id = "telnet-" + telnetIds.incrementAndGet();
                    new Thread(() -> telnetSession(s, id), id).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "telnet");
        accept.start();
    }

    // login: / Password: (3 tries), then the CLI
    private void telnetSession(Socket socket, String id) {
        try (socket) {
            LineIo io = new LineIo(socket.getInputStream(), socket.getOutputStream(), false, true);
            for (int tries = 1; ; tries++) {
                io.print("login: ");
                String u = io.readLine();
                if (u == null)
                    return;
                io.print("Password: ");
                String p = io.readLine();
                if (p == null)
                    return;
                if (login(id, u.strip(), p))
                    break;
                io.print("\nLogin incorrect\n");
                if (tries == 3)
                    return;
            }
            new Cli(this, io, id).run();
        } catch (IOException e) {
            // the client went away
        } finally {
            log(id, "(closed)");
        }
    }
}

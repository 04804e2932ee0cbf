package com.ralnetra.packages.ned.nedcom.ssh;

import com.ralnetra.packages.ned.nedcom.NedInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.schmizz.sshj.Config;
import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.common.Buffer;
import net.schmizz.sshj.common.Factory;
import net.schmizz.sshj.common.KeyType;
import net.schmizz.sshj.common.SecurityUtils;
import net.schmizz.sshj.transport.verification.OpenSSHKnownHosts;
import net.schmizz.sshj.userauth.keyprovider.FileKeyProvider;
import net.schmizz.sshj.userauth.keyprovider.KeyFormat;
import net.schmizz.sshj.userauth.keyprovider.KeyProviderUtil;

/**
 * Helper class containing importer methods
 * for public and private keys. For known hosts
 * and public keys an OpenSSH format is expected.
 * For private keys all key filetypes supported by
 * sshj are accepted.
 *
 */
public class NedSSHJKeyUtils {

    /**
     * Static helpers only. The class cannot be instantiated.
     */
    private NedSSHJKeyUtils() {}

    /**
     * Parses a given known hosts file (OpenSSH) and returns a list
     * of public keys that match the given ip address. An exception
     * is thrown if the file is not readable.
     * If a matching entry is found an attempt to parse its key
     * value is performed. If this fails, the entry is skipped.
     *
     * @param name of the file to parse
     * @param ip the ip address that the returned keys apply to
     * @param port of the address
     * @return list of parsed keys
     * @throws IOException if the given file cant be found or
     *            read.
     */
    private static List<PublicKey> importOpenSSHKnownHostKeysFile(String name, String ip, int port)
            throws IOException {
        File file = new File(name);
        if (!file.exists()) {
            throw new IOException(String.format("no known-host file with name %s found", name));
        }

        final OpenSSHKnownHosts kh = new OpenSSHKnownHosts(file);
        List<PublicKey> hostKeys = new ArrayList<>();
        for (OpenSSHKnownHosts.KnownHostEntry e : kh.entries()) {
            try {
                String pat1 = String.format("[%s]:%d", ip, port);
                if (e.appliesTo(pat1) || e.appliesTo(ip)) {
                    // read the key of the entry via reflection
                    Field f = e.getClass().getDeclaredField("key");
                    f.setAccessible(true);
                    PublicKey key = (PublicKey) f.get(e);
                    hostKeys.add(key);
                }
            } catch (Exception ignored) {}
        }

        return hostKeys;
    }

    /**
     * parse an OpenSSH public key from the given file
     *
     * @param name file name
     * @return a supported PublicKey
     * @throws IOException if the given file cant be found or
     *            read.
     */
    private static PublicKey importOpenSSHPublicKeyFile(String name)
            throws IOException {
        File file = new File(name);
        if (!file.exists()) {
            throw new IOException(String.format("no public key file with name %s found", name));
        }

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            // Only the first line is used, split on whitespace as "<type> <base64> [comment]".
            // Fields after the second are ignored.
            String line = br.readLine();
            String[] elem = (line == null ? "" : line).trim().split("\\s+");

            if (elem.length < 2) {
                throw new IOException(String.format("could not parse host key file %s", name));
            }
            // The type name only rejects unknown types. The key itself is decoded from the base64
            // blob that follows.
            final KeyType keyType = KeyType.fromString(elem[0]);

            if (keyType == KeyType.UNKNOWN) {
                throw new IOException(String.format("could not parse host key file %s. unkown type: %s", name, elem[0]));
            }

            // Invalid base64 throws IllegalArgumentException, not IOException.
            return new Buffer.PlainBuffer(Base64.getDecoder().decode(elem[1])).readPublicKey();
        } finally {
            // The reader is closed on every path, including the exceptions above.
            if(br != null) {
                br.close();
            }
        }
    }

    /**
     * Returns the list of public ssh host keys, matching the given managed device. Currently
     * this method tries to import entries from the following places:
     *
     * 1) host key(s) with an matching ip and port from an OpenSSH known hosts files
     *    (`connection/ssh/host-key/known-hosts-file`)
     * 2) configured host key from an OpenSSH public key file (`connection/ssh/host-key/public-key-file`)
     *
     * If an entry is defined in multiple locations, all of these entries are
     * combined into one array and returned to the caller.
     *
     * @param nif the managed device.
     * @return an array of host keys. The array has a length of > 0 if (and only if) at least
     *         one host key was registered successfully
     *
     * @throws IOException in case of any error, for example if a given file for import is not readable
     */
    public static PublicKey[] getNedSSHHostKeys(NedInterface nif)
            throws IOException {
        return getNedSSHHostKeys(nif, nif.getIp(), nif.getPort());
    }

    public static PublicKey[] getNedSSHHostKeys(NedInterface nif, String ip, int port) throws IOException {

        List<PublicKey> hostKeys = new ArrayList<>();
        String knownHosts = nif.getSettings().getString("connection/ssh/host-key/known-hosts-file", null);

        // The default $HOME/.ssh/known_hosts is tried only when the setting is absent, and only if
        // that file exists. A missing default is not an error, but a configured file that is
        // missing throws.
        if (knownHosts == null) {
            // default known hosts setting to `$HOME/.ssh/known_hosts` if that file exists
            knownHosts = String.format("%s/.ssh/known_hosts", System.getProperty("user.home"));
            File defaultKh = new File(knownHosts);

            if (!defaultKh.exists()) {
                knownHosts = null;
            }
        }

        // A setting that is explicitly an empty string turns the known-hosts lookup off.
        if (knownHosts != null && knownHosts.length() > 0) {
            nif.getLogger().debug("checking known hosts in file %s (for %s:%d)", knownHosts, ip, port);
            List<PublicKey> knownKeys = importOpenSSHKnownHostKeysFile(knownHosts, ip, port);

            if (knownKeys.isEmpty()) {
                nif.getLogger().debug("no matching hostkeys found in %s", knownHosts);
            } else {
                for (PublicKey k : knownKeys) {
                    nif.getLogger().debug("add hostkey (%s) ", SecurityUtils.getFingerprint(k));
                }
                hostKeys.addAll(knownKeys);
            }
        }

        String hostPubKeyfile = nif.getSettings().getString("connection/ssh/host-key/public-key-file", null);
        // The public key file adds to the known-hosts keys rather than replacing them. Duplicates
        // are kept.
        if (hostPubKeyfile != null) {
            nif.getLogger().debug("adding known host from file %s", hostPubKeyfile);
            hostKeys.add(importOpenSSHPublicKeyFile(hostPubKeyfile));
        }
        // The array is empty when neither source yields a key.
        return hostKeys.toArray(new PublicKey[hostKeys.size()]);
    }

    /**
     * Imports the given private key file and returns
     * a matching keypair, that can be used for pubkey
     * authentications.
     *
     * @param privKeyFile path to ssh privatekey-file
     * @return keypair
     * @throws IOException if key could not be read / not found
     */
    public static KeyPair getNedSSHAuthKey(String privKeyFile) throws IOException {
        KeyPair authKey = null;
        // A null path returns null, meaning no key pair is offered.
        if (privKeyFile != null) {
            Config config = new DefaultConfig();

            File file = new File(privKeyFile);
            if (!file.exists()) {
                throw new IOException(String.format("no private key file with name %s found", privKeyFile));
            }
            KeyFormat format = KeyProviderUtil.detectKeyFileFormat(file);
            // The provider is chosen by the name of the detected format among DefaultConfig's
            // factories. Null means no factory has that name.
            FileKeyProvider fkp = Factory.Named.Util.create(config.getFileKeyProviderFactories(), format.toString());

            if (fkp == null) {
                throw new IOException("no provider available for " + format + " key file");
            }
            // No password finder is passed. Key material is read when getPublic and getPrivate are
            // called, so parse errors surface on the next line.
            fkp.init(file, null);
            authKey = new KeyPair(fkp.getPublic(), fkp.getPrivate());
        }
        return authKey;
    }
}

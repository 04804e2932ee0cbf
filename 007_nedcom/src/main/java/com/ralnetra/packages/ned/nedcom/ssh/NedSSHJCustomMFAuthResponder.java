package com.ralnetra.packages.ned.nedcom.ssh;

import com.ralnetra.packages.ned.nedcom.NedFileUtils;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.NedLogger;
import com.ralnetra.packages.ned.nedcom.NedProcessUtils;

import java.io.IOException;
import java.util.Base64;

/**
 * interacts with an external application to perform MFA
 * via keyboard-interactive authentication with ssh.
 *
 * The defined MFA application:
 *     - has to be executable.
 *     - its response is returned back to ssh for further authentication
 *
 * MFA application receives the following arguments
 *     - [%s;%s;%s;%s;%s;%s;%s;] encoded by using base64
 *        - device name
 *        - ssh username
 *        - ssh password
 *        - opaque data
 *        - name (string)
 *        - instruction (string)
 *        - prompt (string)
 *
 * Due to security considerations don't print password to the logs.
 */
class NedSSHJCustomMFAuthResponder implements NedSSHClient.KeyBoardInteractiveResponder {
    private NedInterface ned;

    private String mfaExecutable;
    private String mfaOpaque;

    private static String validate(String mfaExecutable)
    throws IOException
    {
        // Paths that NedFileUtils treats as NED-relative are resolved to the local directory
        // before the executable check. Any failure is rethrown as an IOException that carries only
        // the message.
        try {
            /* check/resolve mfa script */
            if (NedFileUtils.isNedRelativePath(mfaExecutable))
                mfaExecutable = NedFileUtils.findNedLocalDir(mfaExecutable);

            NedFileUtils.checkFileExecutable(mfaExecutable);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        return mfaExecutable;
    }

    public NedSSHJCustomMFAuthResponder(NedInterface nif) throws IOException
    {
        ned = nif;
        // Validation runs here, so a missing or non-executable file fails construction before any
        // prompt is answered.
        mfaExecutable = validate(nif.getSshMfaExecutable());
        mfaOpaque = nif.getSshMfaOpaque();

        nif.getLogger().info(String.format("using ssh external mfa executable: %s", mfaExecutable));
    }


    private static String encode(String argument)
    {
        // Null becomes an empty string, so all seven fields are always present. Bytes use the
        // platform default charset. Example: "ab" encodes to "YWI=".
        argument = argument != null ? argument : "";
        return new String(Base64.getEncoder().encode(argument.getBytes()));
    }

    @Override
    public String respond(String name, String instruction, String prompt)
    {
        NedLogger log = ned.getLogger();
        String info = String.format("ssh server given name: '%s', instruction: '%s', prompt '%s'", name, instruction, prompt);
        try {
            log.debug("calling external mfa executable with %s", info);

            // Base64 output never holds ';', '[' or ']', so field contents cannot be mistaken for
            // separators.
            String args = String.format("[%s;%s;%s;%s;%s;%s;%s;]",
                    encode(ned.getDeviceId()),
                    encode(ned.getUser()),
                    encode(ned.getPass()),
                    encode(mfaOpaque),
                    encode(name),
                    encode(instruction),
                    encode(prompt)

            );
            // The whole bracketed string is passed as one argument, and the result of runExternal
            // is the answer sent to the server.
            return NedProcessUtils.runExternal(new String[] {mfaExecutable}, new String[] {args} );
        } catch (Exception e) {
            // The log uses only name, instruction and prompt, never the encoded arguments that
            // hold the password.
            log.error("external mfa executable failed (%s): %s", info, e.getMessage());
            // On any failure, null is returned as the answer.
            return null;
        }
    }

}

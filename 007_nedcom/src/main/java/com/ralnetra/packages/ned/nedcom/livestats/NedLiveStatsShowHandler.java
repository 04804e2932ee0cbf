/*
 * Sends show commands to a device and returns their output text through one of two channels fixed
 * at construction. With a Console it delegates to console.execute with the stored action name. The
 * deprecated path writes to a CliSession, waits for the command's echo and then for any of the
 * prompts. The array form runs the commands in order and joins their outputs, each followed by a
 * newline.
 */
package com.ralnetra.packages.ned.nedcom.livestats;

import com.ralnetra.ned.CliSession;
import com.ralnetra.ned.NedConnectionBase;
import com.ralnetra.ned.NedExpectResult;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedInterface;
import com.ralnetra.packages.ned.nedcom.interactor.Console;

import java.util.regex.Pattern;

public class NedLiveStatsShowHandler {

    protected NedInterface owner;
    protected Console      console;
    protected String       action;


    @Deprecated
    protected CliSession session;
    @Deprecated
    protected Pattern[]  prompts;


    
    @Deprecated
    public NedLiveStatsShowHandler(NedConnectionBase owner, CliSession session, Pattern[] prompts)
        throws NedLiveStatsException {
        init((NedInterface)owner, session, prompts, null, null);
    }

    
    public NedLiveStatsShowHandler(NedInterface owner) throws NedLiveStatsException {
        init(owner, null, null, (Console)owner.getInteractor("console"), "SEND-ANY");
    }


    
    public NedLiveStatsShowHandler(NedInterface owner, Console console, String action) throws NedLiveStatsException {
        init(owner, null, null, console, action);
    }

    private void init(NedInterface owner, CliSession session, Pattern[] prompts, Console console, String action) throws NedLiveStatsException {
        // && binds tighter than ||, so the owner must be non-null and at least one complete pair,
        // session with prompts or console with action, must be present.
        if (owner == null || (session == null || prompts == null) && (console == null || action == null)) {
            throw new NedLiveStatsException("Bad arguments");
        }
        this.owner = owner;
        this.console = console;
        this.action = action;
        this.session = session;
        this.prompts = prompts;
    }

    public String execute(NedWorker worker, String cmd) throws Exception {
        if (console == null) {

            if (owner.isNetsim()) {

                // On netsim, each include or exclude pattern is wrapped in double quotes; both
                // separators are 11 characters long. Example: "show run | include foo bar" gives
                // args[0] "show run", pos 8+11=19, the result 'show run | include "foo bar"', and
                // pos 28 after the pattern and its two quotes.
                String[] args = cmd.split(" [|] (include|exclude) ");
                int pos = args[0].length();
                for (int i=1; i<args.length; i++) {
                    pos += " | include ".length();
                    cmd = cmd.substring(0, pos) + "\"" + args[i] + "\"" + cmd.substring(pos + args[i].length());
                    pos += args[i].length() + 2;
                }
            }

            session.println(cmd);
            // Pattern.quote makes regex characters in cmd literal; consuming the echo first keeps
            // it out of the text returned at the prompt.
            session.expect(Pattern.quote(cmd), worker); // echo of command
            NedExpectResult res = session.expect(prompts, worker);

            return res.getText();
        }
        return console.execute(action, cmd);
    }

    public String execute(NedWorker worker, String[] cmds) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String cmd : cmds) {
            sb.append(execute(worker, cmd)).append("\n");
        }
        return sb.toString();
    }
}

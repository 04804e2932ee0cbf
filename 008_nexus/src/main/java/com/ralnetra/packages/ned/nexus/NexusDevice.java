package com.ralnetra.packages.ned.nexus;

import com.ralnetra.conf.ConfPath;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib.NedState;
import com.ralnetra.packages.ned.nedcom.NedSecretCliExt;
import com.ralnetra.packages.ned.nedcom.interactor.Connector;
import com.ralnetra.packages.ned.nedcom.interactor.Console;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The switch family's CLI driver. Connecting, probing and keep-alive follow ned-connector.json,
 * the console dialogs ned-console.json; the device config is parsed with the module in /yang.
 * Live-status: the nx-stats tree through NexusNedLiveStats, the rest by the YANG's parser info.
 */
public class NexusDevice extends NedComCliBase {

    private static final Logger STATS_LOG = Logger.getLogger(NexusNedLiveStats.class);

    public NexusDevice() {
        super();
    }

    public NexusDevice(String deviceId, NedMux mux, boolean trace, NedWorker worker)
        throws NedException {
        super(deviceId, mux, trace, worker);
        // the secrets of the YANG's cli:secret, cached in the operational data
        secrets = new NedSecretCliExt(this);
    }

    // the switch shows an encrypted secret as $<type>$...
    @Override
    public boolean isClearText(String secret) {
        return !secret.matches("\\$\\d+\\$.*");
    }

    @Override
    public void showStatsPath(NedWorker worker, int th, ConfPath path) throws NedException, IOException {
        if (!path.toString().contains("/nx-stats:")) {
            super.showStatsPath(worker, th, path);
            return;
        }
        try {
            new NexusNedLiveStats(this, device_id, STATS_LOG, maapi).showStatsPath(worker, th, path);
        } catch (NedException | IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    // the switch echoes typed lines over SSH only: over telnet no echo is read back

    @Override
    public Connector createConnector(NedWorker worker) throws Exception {
        return new Connector(this, nedSettings.getString("connection/commands/meta-data",
                                                         "ned-connector.json")) {
            {
                expectPromptOnSend = !"telnet".equals(proto);
            }
        };
    }

    @Override
    public Console createConsole(NedWorker worker) throws Exception {
        return new Console(this) {
            {
                expectPromptOnSend = !"telnet".equals(proto);
            }
        };
    }

    /** Runs a show command and returns its output. */
    public String command(NedWorker worker, String cmd) throws Exception {
        return console.execute(Console.ACT_SEND_ANY, cmd);
    }

    @Override
    protected String getDeviceConfiguration(NedWorker worker, NedState state) throws Exception {
        return console.readConfig().replace("\r", "");
    }

    public void show(NedWorker worker, int th) throws Exception {
        parseAndLoadXMLConfigStream(maapi, worker, schema,
                                    getDeviceConfiguration(worker, NedState.SHOW), NedState.SHOW);
        worker.showCliResponse("");
    }

    public void prepare(NedWorker worker, String data) throws Exception {
        apply(worker, data);
        worker.prepareResponse();
    }

    public void abort(NedWorker worker, String data) throws Exception {
        apply(worker, data);
        worker.abortResponse();
    }

    public void revert(NedWorker worker, String data) throws Exception {
        apply(worker, data);
        worker.revertResponse();
    }

    public void commit(NedWorker worker, int timeout) throws Exception {
        worker.commitResponse();
    }

    public void persist(NedWorker worker) throws Exception {
        console.saveConfig();
        worker.persistResponse();
    }

    // the CLI diff, as the parser and its extensions rewrite it, sent in config mode
    private void apply(NedWorker worker, String data) throws Exception {
        String lines = parseCLIDiff(worker, data);
        console.enterConfig();
        console.applyConfig(splitCLIDiffIntoChunks(worker, lines));
        console.exitConfig();
    }
}

package com.ralnetra.packages.ned.nexus;

import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedMux;
import com.ralnetra.ned.NedWorker;

/** The driver with a prepare that prints the CLI diff as the parser and its extensions rewrite it. */
public class NexusDryRun extends NexusDevice {

    public NexusDryRun() {
    }

    public NexusDryRun(String deviceId, NedMux mux, boolean trace, NedWorker worker)
        throws NedException {
        super(deviceId, mux, trace, worker);
    }

    @Override
    public void prepare(NedWorker worker, String data) throws Exception {
        System.out.print("parsed diff:\n" + parseCLIDiff(worker, data) + "end of diff\n");
        worker.prepareResponse();
    }
}

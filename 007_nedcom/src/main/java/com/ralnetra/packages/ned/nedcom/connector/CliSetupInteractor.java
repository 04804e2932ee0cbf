package com.ralnetra.packages.ned.nedcom.connector;

import com.grack.nanojson.JsonObject;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;

/**
 * Adds no behaviour to CliInteractor; what it does comes entirely from the states JSON given to
 * the base class.
 */
public class CliSetupInteractor extends CliInteractor {

  /**
   * Create a setup interactor for CLI
   *
   * @param worker
   * @param ned
   * @param console
   * @param states  JsonObject describing the FSM/Interactor states, normally
   *                from the connection part of the NED specs.
   * @throws CliException
   */
  public CliSetupInteractor(
      NedWorker worker, NedComCliBase ned, CliConsole console,
      JsonObject states)
      throws CliException {
    super(worker, ned, console, states);
  }

  /**
   * Create a setup interactor for Generic
   *
   * @param worker
   * @param ned
   * @param console
   * @param protocol
   * @param states  JsonObject describing the FSM/Interactor states, normally
   *                from the connection part of the NED specs.
   * @throws CliException
   */
  public CliSetupInteractor(
      NedWorker worker, NedComGenericBase ned, CliConsole console,
      String protocol, JsonObject states)
      throws CliException {
    // The protocol argument selects the Generic form of the base constructor.
    super(worker, ned, console, protocol, states);
  }
}

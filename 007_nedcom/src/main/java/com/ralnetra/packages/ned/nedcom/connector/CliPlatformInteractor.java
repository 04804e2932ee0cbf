package com.ralnetra.packages.ned.nedcom.connector;

import com.grack.nanojson.JsonObject;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComCliBase;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;

// Generic interactor collecting platform information (name, version, model, serial).

public class CliPlatformInteractor extends CliInteractor {
  // Used a common unknown
  private static final String INFO_UNKNOWN = "UNKNOWN";
  private static final String APPEND_NETSIM = " (NETSIM)";
  /**
   * These strings must match the names of the public set* methods below, one for one.
   */
  private static final String[] platformMethods = {
      "setName", "setVersion", "setModel", "setSerial"};
  private String name;
  private String model;
  private String version;
  private String serial;

  /**
   * Create a platform interactor for CLI
   *
   * @param worker
   * @param ned
   * @param console
   * @param jsonConfig
   * @throws CliException
   */
  public CliPlatformInteractor(
      NedWorker worker, NedComCliBase ned, CliConsole console,
      JsonObject jsonConfig)
      throws CliException {
    super(worker, ned, console, jsonConfig);
    init();
  }

  /**
   * Create a platform interactor for Generic
   *
   * @param worker
   * @param ned
   * @param console
   * @param proto
   * @param jsonConfig
   * @throws CliException
   */
  public CliPlatformInteractor(
      NedWorker worker, NedComGenericBase ned, CliConsole console,
      String proto, JsonObject jsonConfig)
      throws CliException {
    super(worker, ned, console, proto, jsonConfig);
    init();
  }

  /**
   * Defaults: name comes from the NED metadata and the rest are "UNKNOWN". Later set* calls
   * overwrite them, so getInfo() reports whatever the last call stored.
   */
  private void init() throws CliException {
    // check for the methods
    addMethods(platformMethods);

    // set defaults
    name = nedMetaDataProps.getProperty("ned-platform-name");
    version = INFO_UNKNOWN;
    model = INFO_UNKNOWN;
    serial = INFO_UNKNOWN;
    //
    // Overloaded with developer settings
    //
    if (nedSettings.getString("developer/model") != null) {
      version = nedSettings.getString("developer/version");
      model = nedSettings.getString("developer/model");
      // Under the developer override the serial is empty rather than "UNKNOWN".
      serial = "";
      if ("netsim".equals(nedSettings.getString("developer/device-type"))) {
        // For example, model "X" becomes "X (NETSIM)".
        model += APPEND_NETSIM;
      }
    }
  }

  /**
   * return a PlatformInfo instance
   */
  public NedCommonLib.PlatformInfo getInfo() {
    // A new PlatformInfo is built on each call from the current field values.
    return new NedCommonLib.PlatformInfo(name, version, model, serial);
  }

  /**
   * setName interactor method
   *
   * @param worker
   * @param args   syntax: "<pattern>,<replace>" or simply "<replace>"
   * @return the next state
   */
  public String setName(NedWorker worker, String args, String nextState) throws
      CliException {
    // String.split drops trailing empty parts, so the array is empty only for input made of commas
    // alone, such as ",". Parts after the second are ignored, so a replacement cannot contain a
    // comma.
    String[] arg = args.split(",");
    String regex;
    if (arg.length < 1) {
      throw new CliException("Malformed setName(). Syntax: setName(name) or " +
          "setName(pattern,replacement)");
    }
    // A single argument is stored verbatim, with no pattern matching.
    if (arg.length == 1) {
      name = arg[0];
    } else {
      // A null result means arg[0] is not a known pattern name, so it is used as the regex itself.
      regex = getPattern(arg[0]);
      if (regex == null) {
        regex = arg[0];
      }
      name = console.injectGroups(worker, regex, arg[1]);
    }
    NedCommonLib.traceVerbose(ned, worker, "Platform name set to: " + name);
    return nextState;
  }

  /**
   * setVersion interactor method. Either give pattern name of the instructions
   * _after_ get version has been executed. It is valid to call setVersion to extract
   * other values as well e.g. name/model from the version text.
   *
   * @param worker
   * @param args   syntax: "<pattern>,<replace>"
   * @return the next state
   */
  public String setVersion(NedWorker worker, String args, String nextState) throws
      CliException {
    String[] arg = args.split(",");
    String regex;
    // "pattern," splits to one part and is rejected, so an empty replacement is never accepted.
    if (arg.length < 2) {
      throw new CliException("Malformed setVersion(). Syntax: setVersion" +
          "(pattern,replacement)");
    }
    regex = getPattern(arg[0]);
    if (regex == null) {
      regex = arg[0];
    }
    version = console.injectGroups(worker, regex, arg[1]);
    NedCommonLib.traceVerbose(ned, worker, "Platform version set to: " + version);
    return nextState;
  }

  /**
   * setModel interactor method. Either give pattern name of the instructions
   * _after_ get version has been executed.  It is valid to call setModel to extract
   * other values as well e.g. name/model from the version text.
   *
   * @param args   syntax: "<pattern>,<replace>"
   * @return the next state
   */
  public String setModel(NedWorker worker, String args, String nextState) throws
      CliException {
    // Same parsing rules as setVersion: two parts are required and any extra parts are ignored.
    String[] arg = args.split(",");
    String regex;
    if (arg.length < 2) {
      throw new CliException("Malformed setModel(). Syntax: setModel(pattern," +
          "replacement)");
    }
    regex = getPattern(arg[0]);
    if (regex == null) {
      regex = arg[0];
    }
    model = console.injectGroups(worker, regex, arg[1]);
    NedCommonLib.traceVerbose(ned, worker, "Platform model set to: " + model);
    return nextState;
  }

  /**
   * serial interactor method. Either give pattern name of the instructions
   * _after_ get version has been executed. It is valid to call setSerial to extract
   * other values as well e.g. name/model from the version text.
   *
   * @param worker
   * @param args   syntax: "<pattern>,<replace>"
   * @return the next state
   */
  public String setSerial(NedWorker worker, String args, String nextState) throws
      CliException {
    // Same parsing rules as setVersion: two parts are required and any extra parts are ignored.
    String[] arg = args.split(",");
    String regex;
    if (arg.length < 2) {
      throw new CliException("Malformed setSerial(). Syntax: setSerial(pattern,replacement)");
    }
    regex = getPattern(arg[0]);
    if (regex == null) {
      regex = arg[0];
    }
    serial = console.injectGroups(worker, regex, arg[1]);
    NedCommonLib.traceVerbose(ned, worker, "Platform serial set to: " + serial);
    return nextState;
  }

}

/*
 * Runs RPC actions on a CLI device. command() turns the request parameters into XML and splits it
 * into one chunk per action, wrapping each chunk in a NedCommand that parses the payload and any
 * prompt/answer interactions. Each command then runs through the shared ned.console as a simple
 * send-and-expect, an interactive dialogue or an internal call, and its output passes through
 * commandPostProcess. When the YANG module prefix lacks "-stats", the actions run between
 * enterConfig and exitConfig, and the joined results go back to the worker as one result value.
 */
package com.ralnetra.packages.ned.nedcom;

import com.ralnetra.conf.ConfBuf;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.conf.ConfXMLParamValue;
import com.ralnetra.ned.NedException;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.ned.SSHSessionException;
import com.ralnetra.packages.ned.nedcom.connector.CliConsole;
import com.ralnetra.packages.ned.nedcom.connector.CliException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CliCommandHelper {

	/**
	 * The owning NED, whose console, settings, logging and read timeout are used by this helper
	 * and by every NedCommand.
	 */
	protected NedComCliBase ned;

	/**
	 * Config entry and exit commands come from the metadata properties; when a property is
	 * missing, the command "configure" or "exit" is used instead.
	 */
	protected String enterConfigCmd;
	protected String exitConfigCmd;
	public final String cmdPrivPattern;
	public final String cmdConfigPattern;
	/**
	 * Found by reflection in the constructor; it stays null when the NED class has no public
	 * commandPostProcess(String,String), and then the default formatting in commandPostProcess
	 * applies.
	 */
	private Method commandPostProcessMethod;
	
	/**
	 * One parsed action: its payload, the patterns to expect and, for interactive actions, the
	 * answers to send. A new instance is built per action, and cmdOutput gathers the device text
	 * across all its sends.
	 */
	private class NedCommand {
		
		private NedWorker worker;
		private CliConsole console;
		private Method runInternalCommandMethod;
		private String cmdPayload;
		/**
		 * Interaction patterns come first and the shared device prompts are appended after them,
		 * so an expect hit index below cmdValues.size() always means an interaction prompt whose
		 * answer sits at the same index.
		 */
		private List<Pattern> cmdPatterns;
		private List<String> cmdValues;
		private String cmdType;
		private Pattern []cmdPrompts;
		private StringBuilder cmdOutput;
		private NedComCliBase ned;
		
		public NedCommand(NedComCliBase ned, NedWorker worker, CliConsole console, Pattern[] cmdPrompts, String actionXml, Method runInternalCommandMethod) throws Exception {
			
			this.worker = worker;
			this.console = console;
			this.cmdPrompts = cmdPrompts;
			this.runInternalCommandMethod = runInternalCommandMethod;
			
			cmdPatterns = new ArrayList<Pattern>();
			cmdValues = new ArrayList<String>();
			cmdOutput = new StringBuilder();
			
			this.ned = ned;
			parseActionXml(actionXml);
			
		}
		
		private void parseActionXml(String actionXml) throws NedException {
			
			Pattern actionPat;
			Matcher actionMat;

			// The greedy group spans from the first opening to the last closing action-payload
			// tag, on a single line only, since . does not match newlines here.
			actionPat = Pattern.compile("<\\S+action-payload>(.*)<\\/\\S+action-payload>");
			actionMat = actionPat.matcher(actionXml);
			cmdPayload = actionMat.find() ? actionMat.group(1) : null;
			
			if (cmdPayload == null) {
				
				ned.logError(worker, "Error executing command: improper XML format");
				return;
			
			}
			
			//Convert quoted XML entities
			cmdPayload = cmdPayload.replace("&lt;", "<");
			cmdPayload = cmdPayload.replace("&gt;",  ">");
			// &amp; is decoded after &lt; and &gt;, so "&amp;lt;" ends as the literal text "&lt;"
			// instead of "<".
			cmdPayload = cmdPayload.replace("&amp;", "&");
			cmdPayload = cmdPayload.replace("&quot;", "\"");
			cmdPayload = cmdPayload.replace("&apos;", "'");
			cmdPayload = cmdPayload.replace("&#13;", "\r");
						
			// Each interaction must be four newline-separated lines: opening tag, prompt-pattern,
			// value, closing tag. The prompt text is compiled as a regex as it stands.
			actionPat = Pattern.compile(
					"\\s*<\\S+interaction>\\n" +
					"\\s*<\\S*prompt-pattern>(.*)<\\/\\S*prompt-pattern>\\n" +
					"\\s*<\\S*value>(.*)<\\/\\S*value>\\n" +
					"\\s*<\\/\\S+interaction>"
			);
			
			actionMat = actionPat.matcher(actionXml);
			
			while (actionMat.find()) {
				
				cmdPatterns.add(Pattern.compile(actionMat.group(1)));
				// Removes only the literal two-character sequence backslash-n from the answer, not
				// real newlines.
				cmdValues.add(actionMat.group(2).replace("\\n", ""));
				
			}
			
			/*
			 *  Fail to execute command if default shell prompt and privileged exec/configure prompt
			 *  are not set.
			 */
			if(cmdPrompts.length == 0) {
				
				ned.logError(worker, "Ned settigs not configured: ned-settings/$(ned-id)/rpc-actions/expect-patterns");
				return;
				
			}
			
			/*
			 *  Add default shell prompt and privileged/configure prompt to expected patterns on a command execution.
			 */
			for(Pattern p : cmdPrompts) {
				
				cmdPatterns.add(p);
				
			}
			
			// Check if the payload is to be executed internally
			
			actionPat = Pattern.compile("<[^\\/]*internal\\/>");
			// An empty element whose name ends in "internal", such as <x:internal/>, marks the
			// payload to be run in Java rather than sent to the device, and it takes precedence
			// over interactions.
			actionMat = actionPat.matcher(actionXml);
			
			if(actionMat.find()) {
				
				cmdType = "internal";
				
			} else if(cmdValues.size() > 0) { // Payload needs interaction
				
				cmdType = "interactive";
				
			} else { // Payload doesn't need interaction
				
				cmdType = "simple";
				
			}
			
			
			if("interactive".equals(cmdType) && cmdValues.size() == 0) {
				
				ned.logError(worker, "Error executing command: improper XML format for interactions");
			
			}
			
			return;
			
		}
		
		private void runSimpleCmd() throws CliException
		{
		
			//Execute payload
			ned.console.send(worker, cmdPayload, true);
			
			//Expect any prompt configured in ned settings
			ned.console.expect(worker, cmdPrompts);
			//Store payload output
			cmdOutput.append(console.getLastText(worker));

		}
		
		private void runInteractiveCmd() throws CliException
		{
		
			int hit = 0;
			
			//Initial payload input
			ned.console.send(worker, cmdPayload, true);
			
			// With two interactions and two device prompts, hits 0 and 1 send the matching answer
			// and loop again, while hits 2 or 3 mean a device prompt came back, which ends the
			// dialogue. Each pass saves the text read so far and resets the read timeout before
			// answering.
			while((hit = ned.console.expect(worker, cmdPatterns.toArray(new Pattern[0]))) < cmdValues.size()) {

				cmdOutput.append(ned.console.getLastText(worker));
				worker.setTimeout(ned.getReadTimeout());
				// Do not echo answers to password prompts
				boolean logCmd = !(cmdPatterns.get(hit).toString().toLowerCase().contains("pass"));
				ned.console.send(worker, cmdValues.get(hit), logCmd);
			
			}
			
			//Store lastest payload output
			cmdOutput.append(ned.console.getLastText(worker));

		}
		
		private void runInternalCmd() throws Exception
		{
		
			String out = null;
			
			// The NED's own public runInternalCommand(NedWorker,String) is used when reflection
			// found one; otherwise the outer class's default runs, which only echoes the payload.
			if(runInternalCommandMethod != null) {
				
				out = (String) runInternalCommandMethod.invoke(ned, worker, cmdPayload);
			
			} else {
				
				out = runInternalCommand(worker, cmdPayload);
				
			}
			
			cmdOutput.append(out);
		
		}
		
		public void runCmd()
		{
		
			// Any failure is logged and rethrown unchecked, so the loop in command() stops at the
			// first failing action and the exitConfig step after that loop is not reached.
			try {
		
				ned.logDebug(worker, "Running " + cmdType + " command: " + cmdPayload);
		
				switch(cmdType) {
				
				case "simple":
					
					runSimpleCmd();
					break;
					
				case "interactive":
					
					runInteractiveCmd();
					break;
				
				case "internal":
				default:
					
					runInternalCmd();
					
				}
			
			} catch (Exception e) {
			
				ned.logError(worker, e.getMessage());
				throw new RuntimeException(e);
			
			}
			
			return;
			
		}
		
		public String getCmdOutput()
		{
		
			return cmdOutput.toString();
		
		}
		
		public String getCmdPayload() 
		{
			
			return cmdPayload;
			
		}

	}
	
	public CliCommandHelper(NedComCliBase ned) {
		
		this.ned = ned;
		enterConfigCmd = NedMetaData.properties.getProperty("ned-enter-config");
		exitConfigCmd = NedMetaData.properties.getProperty("ned-exit-config");
		cmdPrivPattern = NedMetaData.properties.getProperty("ned-command-priv-pattern");
		cmdConfigPattern = NedMetaData.properties.getProperty("ned-command-config-pattern");
		
		try {
			// Looked up once per helper; a failed lookup is ignored and leaves the field null.
			commandPostProcessMethod = ned.getClass().getMethod("commandPostProcess", String.class, String.class);
		} catch (Exception e) {
			
		}
		
	}

		public boolean enterConfig(NedWorker worker, Pattern[] cmdPromptPatterns)
				throws NedException, IOException, SSHSessionException, CliException {

			String cmd = (enterConfigCmd == null ? "configure" : enterConfigCmd);
			ned.console.send(worker, cmd, true);
			ned.console.expect(worker, cmdPromptPatterns);
			return true;
		}

		public boolean enterConfig(NedWorker worker, String[] cmdPromptPatterns, boolean echo)
				throws NedException, IOException, SSHSessionException, CliException {

			String cmd = (enterConfigCmd == null ? "configure" : enterConfigCmd);
			
			Pattern []p = new Pattern [cmdPromptPatterns.length];
			for(int i = 0; i < cmdPromptPatterns.length; i++) {
				p[i] = Pattern.compile(cmdPromptPatterns[i]);
			}

			ned.console.send(worker, cmd, echo);
			ned.console.expect(worker, p);
			return true;
		}

		public void exitConfig(NedWorker worker, Pattern[] cmdPromptPatterns)
				throws IOException, SSHSessionException, CliException {

			String cmd = (exitConfigCmd == null ? "exit" : exitConfigCmd);

				ned.console.send(worker, cmd, true);

				int hit = ned.console.expect(worker, cmdPromptPatterns);

				if (hit == 0)
					return;
		}

		public void exitConfig(NedWorker worker, String[] cmdPromptPatterns, boolean echo, int hit)
				throws IOException, SSHSessionException, CliException {

			Pattern []p = new Pattern [cmdPromptPatterns.length];
			for(int i = 0; i < cmdPromptPatterns.length; i++) {
				p[i] = Pattern.compile(cmdPromptPatterns[i]);
			}
			
			String cmd = (exitConfigCmd == null ? "exit" : exitConfigCmd);

			// Keep exiting until the expected prompt is reached
			do {
				ned.console.send(worker, cmd, echo);
			} while (ned.console.expect(worker, p) != hit);
		}

		/**
		 * Moving to the top level is the same repeated exit, stopping at the prompt whose index is
		 * hit.
		 */
		public void moveToTopConfig(NedWorker worker, String[] cmdPromptPatterns, boolean echo, int hit)
				throws IOException, SSHSessionException, CliException {
			exitConfig(worker, cmdPromptPatterns, echo, hit);
		}
		
		/**
		 * Used when the NED class has no public runInternalCommand; it returns placeholder text
		 * followed by the payload.
		 */
		public String runInternalCommand(NedWorker worker, String cmd) {
			
			//Override in NED
			return "INTERNAL COMMAND " + cmd;
			
		}
		
		/**
		 * Only the parameters are used here: they are serialized to XML, and the worker, command
		 * name and prefix are ignored. A ConfException is rethrown as a plain Exception that keeps
		 * only its message.
		 */
		public String adaptCmdInput(NedWorker worker, String cmd, String prefix, ConfXMLParam[] p) throws Exception {
			
			try {
				
				return ConfXMLParam.toXML(p);
				
			} catch (ConfException e) {
				
				throw new Exception(e.getMessage());
				
			}
			
		}
		
		/**
		 * Without a NED override, each action adds a newline, its payload, a newline and its
		 * output to the joined result.
		 */
		public String commandPostProcess(String command, String result) throws Exception {
			
			if(commandPostProcessMethod != null) {
				
				return (String)commandPostProcessMethod.invoke(ned, command, result);
			
			}
			
			return "\n" + command + "\n" + result;
			
		}
	
		public void command(NedWorker worker, String cmdName, ConfXMLParam[] p) throws Exception {
			
			ned.logDebug(worker, "=========>> RPC execution start");

			// A missing argument is only logged; execution carries on.
			if (p.length < 1)
				ned.logError(worker, "missing argument(s) for subcmd = " + cmdName);
			
			// The console is created on the first RPC and kept on the NED for later calls.
			if(ned.console == null) {
				
				ned.console = new CliConsole(ned);
				
			}
			
			// Generate patterns for expect prompts
			List<Pattern> pl = new ArrayList<Pattern>();
			List<Map<String,String>> nl = ned.nedSettings.getListEntries("rpc-actions/expect-patterns");
			
			// The prompts from the properties are used only when the settings list exists and is
			// empty; otherwise the configured entries, each dequoted from its list key, supply all
			// prompts.
			if(cmdPrivPattern != null && nl != null && nl.isEmpty()) {
				
				pl.add(Pattern.compile(cmdPrivPattern));
				
			}
			
			if(cmdConfigPattern != null && nl != null && nl.isEmpty()) {
				
				pl.add(Pattern.compile(cmdConfigPattern));
				
			}
			
			for(Map<String,String> listEntry : nl) {
				
				pl.add(Pattern.compile(NedString.stringDequote(listEntry.get("__key__"))));
				
			}
			
			Pattern []cmdPromptPatterns = pl.toArray(new Pattern[0]);
			ned.logDebug(worker, "Patterns expected for rpc: " + Arrays.asList(cmdPromptPatterns).toString());
			
			// Get context YANG module prefix
			String modPrefix = worker.getCurrentPath().toString();
			
			// Takes the first "/prefix:" segment of the current path; for example
			// "/abc-stats:show" gives "abc-stats", which turns config mode off. With no match the
			// prefix is empty, so config mode is used.
			Pattern prefPat = Pattern.compile("\\/([\\w-]*):");
			Matcher prefMat = prefPat.matcher(modPrefix);
			
			modPrefix = prefMat.find() ? (prefMat.group(1)) : "";
			
			// Check if the rpc runs in configure context
			Boolean needsConfig = !modPrefix.contains("-stats");
			ned.logDebug(worker, "Module prefix: " + modPrefix);
			
			String cmdXml = adaptCmdInput(worker, cmdName, modPrefix, p);
			
			Class[] argTypes = new Class[] {NedWorker.class, String.class};
			Method runInternalMethod = null;
			
			try {
				
				runInternalMethod = ned.getClass().getMethod("runInternalCommand", argTypes);
				
			} catch (Exception e) {
				
				runInternalMethod = null;
				
			}
			
			// Splits at the tags that open and close each action element. subList drops the first
			// and last pieces, the text before the first action and after the last, which leaves
			// one chunk per action.
			String []actions = cmdXml.split("((\\s*<\\/\\S*:action>\\n)?\\s*<\\S*:action .*>)|(\\s*<\\/\\S*:action>\\n(\\s*<\\S*:action .*>)?)");
			
			List<NedCommand> actionList = new ArrayList<NedCommand>();
			
			for(String action : Arrays.asList(actions).subList(1, actions.length-1)) {
				
				// Every action is parsed before config mode is entered, so a pattern or parse
				// exception thrown while building a command stops the RPC before anything is sent.
				actionList.add(new NedCommand(ned, worker, ned.console, cmdPromptPatterns, action, runInternalMethod));
				
			}
			
			if(needsConfig) {
				
				ned.logDebug(worker, "Entering device config");
				enterConfig(worker, cmdPromptPatterns); // Enter conf Mode
			
			}
			
			StringBuilder res = new StringBuilder();
			
			for(NedCommand cmd : actionList) {
				
				cmd.runCmd();
				
				String result = commandPostProcess(cmd.getCmdPayload(), cmd.getCmdOutput());
				res.append(result);
				
				ned.logDebug(worker, "Command execution output: " + cmd.getCmdOutput());
				
			}
			
			if(needsConfig) {
				
				ned.logDebug(worker, "Exiting device config");
				exitConfig(worker, cmdPromptPatterns); // Exit conf mode
			
			}
			
			ned.logDebug(worker, "<<========= RPC execution END");
			
			// The joined results go back as a single "result" value under the module prefix found
			// above.
			worker.commandResponse(new ConfXMLParam[] {new ConfXMLParamValue(modPrefix, "result", new ConfBuf(res.toString()))});
			return;
			
		}
}

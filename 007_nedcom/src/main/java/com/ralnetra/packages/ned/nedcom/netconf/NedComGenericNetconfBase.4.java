package com.ralnetra.packages.ned.nedcom.netconf;

import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObject;
import com.ralnetra.conf.ConfPath;
import com.ralnetra.conf.ConfXMLParam;
import com.ralnetra.maapi.MaapiConfigFlag;
import com.ralnetra.maapi.MaapiOutputStream;
import com.ralnetra.ned.NedCapability;
import com.ralnetra.ned.NedEditOp;
import com.ralnetra.ned.NedWorker;
import com.ralnetra.packages.ned.nedcom.NedComGenericBase;
import com.ralnetra.packages.ned.nedcom.NedCommonLib;
import com.ralnetra.packages.ned.nedcom.NedProgress;
import com.ralnetra.packages.ned.nedcom.Schema;
import com.ralnetra.packages.ned.nedcom.Schemas;
import com.ralnetra.packages.ned.nedcom.xml.SAXTransformer;
import com.ralnetra.packages.ned.nedcom.xml.SchemaXMLTransformer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NedComGenericNetconfBase extends NedComGenericBase implements SchemaXMLTransformer.CallbackHandler {

	protected boolean isXMLNamespaceAware = true;
	protected boolean filterUnmodeledInShow = true;
	protected boolean syncFromVerboseBrief = true;
	protected boolean validateLeafValues = false;
	protected boolean useMaapiSetValues = false;
	protected boolean defaultsTrimOverride = false;
	protected boolean filterInvalidValuesInShow = false;
	protected boolean canonicalizeIdRefs = false;
	protected boolean filterInvalidValuesInLiveStats = false;
	protected boolean strictMaapiErrorCheck = true;
	protected boolean debugXMLTransform = "true".equals(System.getProperty("nedcom.debug.transform", "false"));

	protected List<String> syncFromVerboseMsgs = new ArrayList<>();
	protected Set<Schemas.SchemaList> missingKeysInLists = new HashSet<>();

	private NedCommonLib.NedState currentNedState;
	private Map<String, String> lastWrapperAttrs;

	protected Set<String> excludeNamespaces;
	private Map<String, Map<String, String>> injectedMetaData;

	protected Set<String> excludedNodes = new HashSet<>();
	protected Set<String> includedNodes = new HashSet<>();

	Schemas.XMLData deviceHiddenConfig = null;

	private void loadConfigXML(String config,
							   int thandle) throws ConfException, IOException {

		StringBuilder devsDevCfg = new StringBuilder();
		devsDevCfg.append("<devices xmlns=\"http://tail-f.com/ns/ncs\"><device>");
	    devsDevCfg.append(String.format("<name>%s</name><config", device_id));

	    // lastWrapperAttrs is set by the latest transformXML run and is null before any transform.
	    // Only its xmlns: declarations are copied onto the config element, so prefixes in the
	    // config resolve.
	    if (lastWrapperAttrs != null) {
	        for (String attr : lastWrapperAttrs.keySet()) {
	            if (attr.startsWith("xmlns:")) {
	                SAXTransformer.renderAttribute(devsDevCfg,
	                        attr,
	                        lastWrapperAttrs.get(attr));
	            }
	        }
	    }

	    devsDevCfg.append(">\n");

		// Hidden device config goes inside the same config element, ahead of the given config, and
		// is loaded together with it.
		if (deviceHiddenConfig != null) {
			StringWriter strout = new StringWriter();
			deviceHiddenConfig.generateXML(strout);
			devsDevCfg.append(strout.toString());
		}

		String tail = "</config></device></devices>";

		if (!useMaapiSetValues) {
			String head = devsDevCfg.toString();
			EnumSet<MaapiConfigFlag> cmdflags = EnumSet.of(
					MaapiConfigFlag.MAAPI_CONFIG_XML,
					MaapiConfigFlag.MAAPI_CONFIG_XML_LOAD_LAX,
					MaapiConfigFlag.MAAPI_CONFIG_MERGE);

			MaapiOutputStream cfgout = maapi.loadConfigStream(thandle, cmdflags);
			OutputStreamWriter writer = new OutputStreamWriter(cfgout);
			// The write result is queried only if all three parts were written. Otherwise the
			// write exception propagates from the try block.
			boolean wroteOk = false;
			String errorMsg = null;
			Exception error = null;
			try {
				writer.write(head, 0, head.length());
				writer.write(config, 0, config.length());
				writer.write(tail, 0, tail.length());
				wroteOk = true;
			} finally {
				try {
					writer.close(); // writer.close() also closes cfgout

					// The local socket is closed after the writer, before hasWriteAll is asked
					// whether the whole config was accepted.
					cfgout.getLocalSocket().close();

					if (wroteOk) {
						int soTimeout = maapi.getSocket().getSoTimeout();
						try {
							// The socket read timeout is capped at 60000 ms only while the write
							// result is queried. For example, a readTimeout of 120000 gives 60000,
							// and 30000 stays 30000. The original timeout is restored in the
							// finally block.
							int hasWriteTO = readTimeout < 60000 ? readTimeout : 60000;
							maapi.getSocket().setSoTimeout(hasWriteTO);
							if (!cfgout.hasWriteAll()) {
								errorMsg = cfgout.getErrorString();
								if (errorMsg == null)
									errorMsg = "Error, MaapiOutputStream.getErrorString() returned null, hasWriteAll() failed internally";
								else {
									errorMsg = errorMsg.trim();
									// A leading "Error:" or "Error" is stripped so the prefix
									// below is not doubled. For example, "Error: bad value"
									// becomes "Error in loadConfigStream :  bad value".
									if (errorMsg.startsWith("Error:"))
										errorMsg = errorMsg.substring(6);
									if (errorMsg.startsWith("Error"))
										errorMsg = errorMsg.substring(5);
									errorMsg = "Error in loadConfigStream : " + errorMsg;
								}
							}
						} finally {
							// A failure to restore the timeout is ignored so it cannot replace the
							// load result.
							try {
								maapi.getSocket().setSoTimeout(soTimeout);
							} catch (SocketException ex) {
							}
						}
					}
				} catch (Exception e) {
					errorMsg = "ERROR while retrieving maapi error state after maapi.loadConfigStream: " + e.getMessage();
					error = e;
				}
				// With strictMaapiErrorCheck off, a failed load is only logged. In that case error
				// may be null when only hasWriteAll reported the failure.
				if (errorMsg != null) {
					if (strictMaapiErrorCheck)
						throw new IOException(errorMsg, error);
					else
						log.error(error, errorMsg);
				}
			}
		} else {
			ConfPath root = new ConfPath("/ncs:devices", new Object[0]);
			devsDevCfg.append(config);
			devsDevCfg.append(tail);
			ConfXMLParam[] xmlParams = ConfXMLParam.toXMLParams(devsDevCfg.toString(), root);
			maapi.setValues(thandle, xmlParams, root);
		}
	}

	@Override
	public void nedCapabilitiesPostSetup(NedWorker worker,
										 List<NedCapability> capas,
										 List<NedCapability> statscapas) {
		log.debug("done setting capas...");
	}

	// SchemaXMLTransformer.CallbackHandler ---------------------------------------------------------------------------
	protected final List<SchemaXMLTransformer.CallbackMetaData> lookupCallbacksInternal(SchemaXMLTransformer schemaTransformer,
	                                                               Schemas.SchemaNode current, String tagPath, String prefixPath) {
		// Results are cached per schema node only, so the prefixPath seen on a node's first visit
		// decides its callbacks. The entry is created up front so a node whose evaluation adds
		// nothing is still not evaluated again.
		if (!xmlTransformCallbacks.containsKey(current)) {
			xmlTransformCallbacks.put(current, null);

			// Determine if also need to filter out content.
			// The included path will either be a prefix to the current path, or the current path will be a prefix to the included path.

			if (includedNodes.size() > 0) {
				boolean doInclude = false;
				for (String includePath : includedNodes) {
					// A node is kept if it is an ancestor or a descendant of an included path. A
					// list key leaf is also kept when its list path leads to an included path, so
					// list entries stay identifiable. For example, with include "/a/l/x", the key
					// leaf "/a/l/name" is kept because "/a/l" is a prefix of the include.
					if (includePath.startsWith(prefixPath) ||
							prefixPath.startsWith(includePath) ||
							(current instanceof Schema.Leaf && ((Schema.Leaf) current).isKey() &&
									includePath.startsWith(prefixPath.substring(0, prefixPath.lastIndexOf('/')))))
					{
						doInclude = true;
						break;
					}
				}
				if (!doInclude) {
					boolean doExclude = true;
					// A path below one that is already excluded is not added, so only the topmost
					// excluded path of a subtree is recorded.
					for (String p : excludedNodes) {
						if (prefixPath.startsWith(p)) {
							doExclude = false;
							break;
						}
					}
					if (doExclude)
						excludedNodes.add(prefixPath);
				}
			}

			// Filter out excluded paths.
			if (excludedNodes.contains(prefixPath)) {
				addCallbackByName(current, "filter-exclude-config", null);
			}

			// Add callbacks based on any ralnetra:meta-data statements
			Map<String, String> metaData = getRalnetraMetaData(current, prefixPath);
			if (metaData != null) {
				for (String name : metaData.keySet()) {
					if (xmlTransformDefinitions.containsKey(name))
						addCallback(current, SchemaXMLTransformer.CallbackMetaData.createFromDefinition(name, xmlTransformDefinitions.get(name), metaData.get(name), tagPath), tagPath);
				}
			}


			// Filter invalid values and remove defaults (based on options)
			if (!schemaTransformer.isCapturing() && current instanceof Schemas.SchemaLeaf) {
				String arg = "";
				if (filterInvalidValuesInShow || filterInvalidValuesInLiveStats)
					arg = "filter-invalid";
				if (defaultsTrimOverride && ((Schemas.SchemaLeaf) current).getDefault() != null) {
					arg += "trim-default";
				}
				if (arg.length() > 0) {
					addCallbackByName(current, "filter-leaf", arg);
				}
			}

		}

		return xmlTransformCallbacks.get(current);
	}

	protected Map<String, String> getRalnetraMetaData(String globalPath) {
		Schemas.SchemaNode node = schemaStore.findNodeByGlobalPath(globalPath, true);
		return getRalnetraMetaData(node, globalPath);
	}

	/**
	 * Returns null when the node has no meta-data and nothing is injected for the path. A
	 * meta-data statement without a meta-value maps to null. Injected entries replace schema
	 * entries of the same name, and injectedMetaData must be set before any call.
	 */
	protected Map<String, String> getRalnetraMetaData(Schemas.SchemaNode node, String globalPath) {
		Map<String, String> metaData = null;

		if (node.hasAnnotation("ralnetra-common", "meta-data")) {
			metaData = new HashMap<>();
			// The ralnetra-common prefix is looked up from the declaring module, because each module
			// may import it under its own prefix.
			String ralnetra = node.getDeclaringModule().getLinkage().getPrefixForModule("ralnetra-common");
			for (Schema.Ystmt stmt : node.getYstmt().getSubStmts(ralnetra + ":meta-data")) {
				String name = stmt.arg;
				String value = stmt.getSubStmtArg(ralnetra + ":meta-value",
						null);
				metaData.put(name, value);
			}
		}

		if (metaData != null && log.isDebug()) {
			log.debug("found ralnetra:meta-data in %s, adding", globalPath);
			for (Map.Entry<String, String> e : metaData.entrySet()) {
				log.debug("%s : %s", e.getKey(), e.getValue() != null ? e.getValue() : "<no meta-value>");
			}
		}

		// Merge in any meta-data injected for this path
		Map<String, String> toBeInjected = injectedMetaData.get(globalPath);
		if (toBeInjected != null) {
			if (metaData == null)
				metaData = new HashMap<>();
			metaData.putAll(toBeInjected);
		}

		return metaData;
	}

	@Override
	public void handleUnmodeled(SchemaXMLTransformer schemaTransformer) {
		Schemas.SchemaNode parent = schemaTransformer.getLastModeledParent();
		StringBuffer unmodeledXML = schemaTransformer.getLastUnmodeled();

		// Ignore a plain <ok> reply from an RPC
		if (currentNedState == NedCommonLib.NedState.COMMAND &&
				parent != null && parent.getParent() instanceof Schemas.SchemaRPC ) {
			String xml = unmodeledXML.toString().trim();
			if (xml.startsWith("<ok xmlns=")) {
				return;
			}
		}

		String currentlyExcludingNS = schemaTransformer.getCurrentlyExcludingNS();
		String path = schemaTransformer.getCurrentKeyPath();
		String msg;
		if (path == null)
			path = schemaTransformer.getCurrentPrefixPath();
		String yangRef = parent != null ?
				String.format("(%s:%d)",
						parent.getYstmt().fileName,
						parent.getYstmt().stmtStartLine) :
				"";

		if (path.equals(""))
			path = "/";

		String unmodeledNS = schemaTransformer.getUnmodeledNamespace();
		Schemas.SchemaModule module = parent != null ? parent.getModule() : schemaTransformer.getSchemaStore().getModuleByNamespace(unmodeledNS);

		String tag = schemaTransformer.getUnmodeledTopNode();
		String notSupportedMsg = "";
		if (module != null) {
			Schemas.SchemaNode notSupportedParent = module.isChildNotSupported(tag, parent);
			if (notSupportedParent != null) {
				Schemas.SchemaDeviation deviation = notSupportedParent.getModule().notSupportedDeviation(notSupportedParent);
				notSupportedMsg = Schemas.compilerErrorMsg(deviation.getYstmt(), ", not-supported by");
			}
		}

		if (syncFromVerboseBrief) {
			msg = String.format("Unknown element '%s'%s%s in %s %s",
					tag,
					unmodeledNS != null ? String.format(" (%s)", unmodeledNS) : "",
					notSupportedMsg,
					path, yangRef);
		} else {
			// The detailed message shows the unmodeled XML up to its last '>'.
			int pos = unmodeledXML.indexOf(" ");
			if (pos == -1)
				pos = unmodeledXML.indexOf("<");
			msg = String.format("\n%s at %s %s:\n%s",
					currentlyExcludingNS != null ? String.format("Excluded xmlns %s", currentlyExcludingNS) : "Unmodeled config",
					path, yangRef,
					unmodeledXML.substring(pos,
							unmodeledXML.lastIndexOf(">") + 1));
		}
		log.verbose(msg);
		syncFromVerboseMsgs.add(msg);
	}

	@Override
	public void handleAnyXML(SchemaXMLTransformer schemaTransformer, CharSequence anyXML) throws IOException {
		// Any-xml content is written through raw, and the unmodeled buffer is cleared so it is not
		// reported as unmodeled.
		schemaTransformer.getSAXTransformer().writeRaw(anyXML, true);
		schemaTransformer.getLastUnmodeled().setLength(0);
	}

	@Override
	public void handleInvalidValue(SchemaXMLTransformer schemaTransformer, Schemas.SchemaLeaf leaf, String value) {
		String path = schemaTransformer.getCurrentKeyPath();
		if (path == null)
			path = leaf.getGlobalPath(false);
		else if (((Schema.Leaf)leaf).isKey())
			path += "/" + leaf.getName();
		String msg = Schemas.compilerErrorMsg(leaf.getYstmt(),
											  "The value '%s' is not valid for %s",
											  value,
											  path);
		log.verbose(msg);
		syncFromVerboseMsgs.add(msg);
	}

	@Override
	public void handleMissingKey(SchemaXMLTransformer schemaTransformer, Schemas.SchemaList list, Schemas.SchemaLeaf key) {
		String path = schemaTransformer.getCurrentKeyPath();
		if (path == null)
			path = list.getGlobalPath(false);
		String msg = Schemas.compilerErrorMsg(key.getYstmt(),
											  "Missing key '%s' in list %s",
											  key.getName(),
											  path);
		log.verbose(msg);
		syncFromVerboseMsgs.add(msg);

		// Lists with missing keys are remembered only while showing config.
		if (currentNedState == NedCommonLib.NedState.SHOW ||
			currentNedState == NedCommonLib.NedState.SHOW_PARTIAL)
			missingKeysInLists.add(list);
	}

	@Override
	public final List<SchemaXMLTransformer.CallbackMetaData> lookupCallbacks(Schemas.SchemaNode current, SchemaXMLTransformer schemaTransformer) throws IOException {

		// Only COMMAND state uses the RPC hook. Every other state uses the config hook, and
		// dynamicLiveStatusTransform is not called from here.
		if (currentNedState == NedCommonLib.NedState.COMMAND) {
			dynamicRPCTransform(current, schemaTransformer);
		} else {
			dynamicConfigTransform(current, schemaTransformer);
		}

		String tagPath = schemaTransformer.getSAXTransformer().getCurrentPath();
		String prefixPath = schemaTransformer.getCurrentPrefixPath();

		List<SchemaXMLTransformer.CallbackMetaData> callbacks = current != null ? lookupCallbacksInternal(schemaTransformer, current, tagPath, prefixPath) : null;

		String keyPath = schemaTransformer.getCurrentKeyPath();
		// Also add any meta-data that was injected at arbitrary node
		if (keyPath != null && keyPath.length() != prefixPath.length() &&
				!(current instanceof Schema.Leaf && ((Schema.Leaf) current).isKey()) &&
				injectedMetaData.containsKey(keyPath)) {
			Map<String, String> metaData = injectedMetaData.get(keyPath);
			List<SchemaXMLTransformer.CallbackMetaData> schemaDefined = callbacks;
			// A new list is built here, because adding to the cached list from
			// lookupCallbacksInternal would change it for every later visit of this node.
			callbacks = new ArrayList<>();
			if (schemaDefined != null)
				callbacks.addAll(schemaDefined);
			for (String name : metaData.keySet()) {
				if (xmlTransformDefinitions.containsKey(name))
					callbacks.add(SchemaXMLTransformer.CallbackMetaData.createFromDefinition(name, xmlTransformDefinitions.get(name), metaData.get(name), keyPath));
			}
		}

		return callbacks;
	}


	protected void dynamicLiveStatusTransform(Schemas.SchemaNode current,
											  SchemaXMLTransformer schemaTransformer) {
	}

	protected void dynamicRPCTransform(Schemas.SchemaNode current,
									   SchemaXMLTransformer schemaTransformer) {
	}

	protected void dynamicConfigTransform(Schemas.SchemaNode current,
										  SchemaXMLTransformer schemaTransformer) {

	}

	// Transform functions

	protected String transformConfigXML(String xml, SchemaXMLTransformer.TransformDirection direction) throws Exception {

		SchemaXMLTransformer schemaTransformer = new SchemaXMLTransformer(schemaStore, null, this, direction);

		schemaTransformer.setFilterUnmodeled(filterUnmodeledInShow);
		schemaTransformer.setCanonicalizeIdRefs(canonicalizeIdRefs);

		// Namespace awareness is configurable only for FROM_DEVICE. Every other direction always
		// parses namespace aware.
		schemaTransformer.setNamespaceAware(direction == SchemaXMLTransformer.TransformDirection.FROM_DEVICE ?
				isXMLNamespaceAware : true);
		schemaTransformer.setValidateLeafValues(validateLeafValues);
		schemaTransformer.setStripWrapper();
		schemaTransformer.getExcludedNamespaces().addAll(excludeNamespaces);

		if (debugXMLTransform) {
			schemaTransformer.setDebugLog(log);
		}

		String transformedXML = transformXML(xml, schemaTransformer);

		// Messages gathered by the unmodeled, invalid-value and missing-key handlers are added to
		// the worker's additional info.
		for (String msg : syncFromVerboseMsgs) {
			NedCommonLib.appendAdditionalInfo(getWorker(), msg);
		}

		return transformedXML;
	}

	protected String transformXML(String xml, SchemaXMLTransformer schemaTransformer) throws Exception {
		// Empty input is returned unchanged, without progress reporting. Collected messages,
		// missing keys and lastWrapperAttrs are then left as they were.
		if (xml.length() > 0) {
			StringReader strin = new StringReader(xml);
			StringWriter strout = new StringWriter(xml.length());

			NedProgress.Progress progress = null;
			if (schemaTransformer.getDirection() != SchemaXMLTransformer.TransformDirection.LOCAL) {
				progress = NedProgress.reportProgressStart(this,
						schemaTransformer.getDirection() == SchemaXMLTransformer.TransformDirection.FROM_DEVICE ?
								NedProgress.TRANSFORM_IN :
								NedProgress.TRANSFORM_OUT);
			}
			try {
				// Collected messages and missing keys are reset per transform, so they always
				// describe the latest one.
				missingKeysInLists.clear();
				syncFromVerboseMsgs.clear();

				SAXTransformer.transformXML(strin, strout, schemaTransformer);

				lastWrapperAttrs = schemaTransformer.getSAXTransformer().getWrapperAttributes();
				if (progress != null) {
					NedProgress.reportProgressStop(progress);
				}
			} catch (IOException e) {
				if (progress != null) {
					NedProgress.reportProgressStop(progress, NedProgress.ERROR);
				}
				// The cause is rethrown so callers see the exception raised inside the transform
				// rather than the IOException wrapper.
				if (e.getCause() instanceof Exception ) {
					throw (Exception)e.getCause();
				}
				throw e;
			}

			xml = strout.toString();
		}

		return xml;
	}

	String createEditConfig(NedWorker worker,
	                        NedEditOp[] ops,
	                        int from,
	                        int to) throws Exception {
		StringBuilder xml = new StringBuilder();
		StringBuilder indent = new StringBuilder();
		ConfObject[] curPath = null;

		indent.append("\n ");

		xml.append("<edit-wrapper>\n");

		for (int i = 0; i < ops.length; i++) {
			NedEditOp op = ops[i];
			ConfPath cp = op.getPath();
			// Skip an operation 0 or 3 that is directly followed by an operation 2 on the same path
			if (op.getOperation() == 0 || op.getOperation() == 3) {
				if (i < ops.length-1) {
					NedEditOp nextOp = ops[i + 1];
					if (nextOp.getOperation() == 2 && nextOp.getPath().equals(cp))
						continue;
				}
			}
			curPath = emitXML(worker, indent, curPath, cp, op, xml, from, to);
		}

		String xmlStr = "";

		// If nothing was emitted, the result is an empty string and no transform runs.
		if (curPath != null) {

			// A null path closes every element still open from the last emitted path.
			emitXML(worker, indent, curPath, null, null, xml, from, to); /* just close remaining paths */
			xml.append("\n</edit-wrapper>");

			log.debug("edit-config xml: " + xml.toString());
			xmlStr = transformConfigXML(xml.toString(), SchemaXMLTransformer.TransformDirection.TO_DEVICE);
		}

		return xmlStr;
	}


	void addMetaDataDiffs(boolean isDelete,
						  Map<Schemas.SchemaNode, List<String>> beforePaths,
						  Map<Schemas.SchemaNode, List<String>> afterPaths,
						  Map<String, String> metaData,
						  Schemas.SchemaNode node, String prefix) {
		// Index 0 collects the before paths and index 1 the after paths. A target starting with
		// '.' has prefix prepended as is; any other target is used unchanged.
		String[] ops = isDelete ?
				new String[] {"diff-delete-before:", "diff-delete-after:"} :
				new String[] {"diff-set-before:", "diff-set-after:"};
		List<Map<Schemas.SchemaNode, List<String>>> paths = new ArrayList<>();
		paths.add(beforePaths);
		paths.add(afterPaths);
		if (metaData != null) {
			for (String md : metaData.keySet()) {
				for (int i = 0; i < ops.length; i++) {
					String diffOp = ops[i];
					if (md.startsWith(diffOp)) {
						String p = md.substring(diffOp.length());
						if (p.charAt(0) == '.')
							p = prefix + p;
						paths.get(i).computeIfAbsent(node, k -> new ArrayList<>()).add(p);
					}
				}
			}
		}
	}

	// End of SchemaXMLTransformer.CallbackHandler ---------------------------------------------------------------------
}

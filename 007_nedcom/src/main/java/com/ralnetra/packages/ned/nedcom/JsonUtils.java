package com.ralnetra.packages.ned.nedcom;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonBuilder;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import com.grack.nanojson.JsonStringWriter;
import com.grack.nanojson.JsonWriter;
import com.ralnetra.conf.ConfNamespace;
import com.ralnetra.maapi.MaapiSchemas;
import com.ralnetra.maapi.MaapiSchemas.CSSchema;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuLeaf;
import com.ralnetra.navu.NavuList;
import com.ralnetra.navu.NavuListEntry;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.ned.NedConnectionBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Util class for json parsing and generation.
 */
public class JsonUtils {

  private static final boolean DEBUG = false;

  public enum NodeType {
    CONTAINER,
    LIST,
    LEAF,
    LEAF_LIST
  };

  /**
   * Second pass of xml2json(): builds the JSON from SAX events, asking the helper for each path's
   * node type. For example, <a><b>1</b></a> with /a a CONTAINER and /a/b a LEAF gives
   * {"a":{"b":1}}. Paths are "/" plus each transformed tag, from the root down.
   */
  static class XML2JsonBuilder extends DefaultHandler {

    StringBuilder charBuf;
    StringBuilder curPath;
    String lastClosePath;
    Set<String> openArrays;
    boolean arrayCanBeClosed;

    JsonBuilder<JsonObject> builder;
    XML2JsonHelper helper;

    XML2JsonBuilder(XML2JsonHelper helper) {
      this.charBuf = new StringBuilder();
      this.curPath = new StringBuilder();
      this.lastClosePath = "";
      this.openArrays = new HashSet<String>();
      this.arrayCanBeClosed = false;
      this.builder = JsonObject.builder();
      this.helper = helper;
    }

    public void startElement(String uri, String localName,
        String qName, Attributes attributes) throws SAXException {
      String cpStr = curPath.toString();
      // Paths are built from transformed tags, so path2type() sees the helper's names. The SAX
      // parser reports qName with any prefix, as in "nc:data".
      qName = helper.transformTag(qName, cpStr, attributes);
      curPath.append("/");
      curPath.append(qName);
      cpStr = curPath.toString();

      final NodeType type;

      // Reset parser state.
      arrayCanBeClosed = false;

      // A new element whose path differs from the last closed one ends the run of repeated
      // siblings, so the array left open for that path is closed here. For example, in
      // <a><x>1</x><x>2</x><y>3</y></a> with x a leaf-list, starting /a/y closes the /a/x array.
      if (!lastClosePath.equals(cpStr)
          && openArrays.contains(lastClosePath)) {
        builder = builder.end();
        openArrays.remove(lastClosePath);
      }

      // Cleared so that a child element starting inside this one is not taken as a sibling that
      // ends an array.
      lastClosePath = "";
      type = helper.path2type(cpStr);
      if (type == NodeType.CONTAINER) {
        builder = builder.object(qName);
      } else if (type == NodeType.LEAF_LIST || type == NodeType.LIST) {
        // Start a new array if not already started.
        if (!openArrays.contains(cpStr)) {
          // Repeated siblings share one array keyed by their path. Only the first occurrence opens
          // it. Later ones add to it while the path stays in openArrays.
          builder = builder.array(qName);
          openArrays.add(cpStr);
        }
        // Each list entry becomes its own object inside the array. Leaf-list values are added
        // directly as array elements in endElement.
        if (type == NodeType.LIST)
          builder = builder.object();
      }

      // Text is collected only from the most recent start tag. So a leaf's value is exactly its
      // own text, and container whitespace is never used.
      charBuf.setLength(0);
    }

    public void endElement(String uri, String localName,
        String qName) throws SAXException {
      String cpStr = curPath.toString();
      final int lastTagIdx = curPath.lastIndexOf("/");
      final String qName2 = curPath.substring(lastTagIdx+1);
      curPath.delete(lastTagIdx, curPath.length());

      final NodeType type = helper.path2type(cpStr);

      // Handle closing of the previous array, if any.
      if (openArrays.contains(lastClosePath) && arrayCanBeClosed) {
        // Only runs when two end tags come in a row: a leaf-list value or list entry closes, and
        // then its parent closes. The array must end before the parent object does. A start tag in
        // between resets arrayCanBeClosed, and line 92 handles that case instead.
        builder = builder.end();
        openArrays.remove(lastClosePath);
        arrayCanBeClosed = false;
      }

      lastClosePath = cpStr;

      if (type == NodeType.LEAF_LIST) {
        builder = builder.value(getValue(charBuf.toString()));
        arrayCanBeClosed = true;
      } else if (type == NodeType.LEAF) {
        builder = builder.value(qName2, getValue(charBuf.toString()));
      } else {
        // A list or container that was seen before.
        if (type == NodeType.LIST) {
          // We have closed a JSON object; close following array.
          // Wait for next startElement before closing.
          arrayCanBeClosed = true;
        }
        // LIST and CONTAINER both end their object here. A LIST also arms arrayCanBeClosed so that
        // the enclosing array can be ended later.
        builder = builder.end();
      }
    }

    public void characters(char[] pCh, int pStart, int pLength) throws SAXException {
      charBuf.append(pCh, pStart, pLength);
    }

    public JsonObject done() {
      return builder.done();
    }

   /**
    * Translates the string value of an XML leaf into its Java representation.
    * Currently only translates into Long, Boolean and null.
    */
    private Object getValue(String value) {
      Object obValue = value;
      // Digit strings become Long, so "007" gives 7. A digit string outside the long range makes
      // parseLong throw NumberFormatException. "+5", "" and "True" stay strings, and the literal
      // text "null" becomes JSON null.
      if (value.matches("\\-?\\d+")) {
        obValue = Long.parseLong(value);
      } else if (value.matches("true|false")) {
        obValue = Boolean.parseBoolean(value);
      } else if (value.equals("null")) {
        obValue = null;
      }

      return obValue;
    }
  }

  /**
   * First pass of xml2json(): derives node types from the document's shape alone. A path with
   * child elements is a CONTAINER, otherwise a LEAF. A path whose element starts again right after
   * one closed is promoted to LIST or LEAF_LIST. A single occurrence therefore stays an object or
   * scalar, not an array.
   */
  static class XML2JsonTypeChecker extends DefaultHandler
      implements XML2JsonHelper {

    StringBuilder curPath;
    Set<String> sawTag; // Paths that turned out to have child elements.
    String lastClosePath;
    Map<String, NodeType> nodeTypeMap;

    XML2JsonTypeChecker() {
      this.curPath = new StringBuilder();
      this.sawTag = new HashSet<String>();
      this.lastClosePath = "";
      this.nodeTypeMap = new HashMap<String, NodeType>();
    }

    public void startElement(String uri, String localName,
        String qName, Attributes attributes) throws SAXException {
      final String cpStr = curPath.toString();
      qName = transformTag(qName, cpStr, attributes);
      // Starting a child marks the parent path as having children. The root's parent is the empty
      // path.
      sawTag.add(cpStr);
      curPath.append("/");
      curPath.append(qName);
      // Promotion only happens when the same path reopens right after it closed. <x/><y/><x/>
      // leaves x unpromoted.
      if (lastClosePath.equals(curPath.toString())) {
        NodeType type = nodeTypeMap.get(lastClosePath);
        if (type == NodeType.CONTAINER) {
          type = NodeType.LIST;
        } else if (type == NodeType.LEAF) {
          type = NodeType.LEAF_LIST;
        }
        nodeTypeMap.put(lastClosePath, type);
      }
    }

    public void endElement(String uri, String localName,
        String qName) throws SAXException {
      lastClosePath = curPath.toString();

      // The first close of a path fixes LEAF vs CONTAINER for every later element with that path.
      // Types are per path, not per element.
      if (!nodeTypeMap.containsKey(lastClosePath)) {
        final NodeType type;
        if (sawTag.contains(lastClosePath)) {
          type = NodeType.CONTAINER;
        } else {
          // Type for a leaf that has not yet been re-identified as leaf-list.
          type = NodeType.LEAF;
        }
        nodeTypeMap.put(lastClosePath, type);
      }

      final int lastTagIdx = curPath.lastIndexOf("/");
      curPath.delete(lastTagIdx, curPath.length());
    }

    public NodeType path2type(String path) {
      return nodeTypeMap.get(path);
    }

    public String transformTag(String tag, String path,
        Attributes attrs) {
      return tag;
    }
  }

  /**
   * Helper interface to aid translation from json data format to XML.
   *
   * Implementors are supposed to provide lookup services that help
   * json2xml() to properly namespace-qualify XML tags. Without
   * a helper, json2xml() will output plain tag names, without
   * namespace qualification. This might not be valid XML. See json2xml() for
   * details.
   *
   * Note: One can use fromMap() or fromSchemaStore() of Json2XMLHelper
   * to obtain concrete implementations of this interface, obtaining
   * namespaces from a static map or a Schemas.SchemaStore, respectively.
   */
  public interface Json2XMLHelper {
    /**
     * Retrieve namespace for a module.
     *
     * @param module Module name.
     * @return Namespace for the module.
     * @throws Exception Thrown if an error occurs.
     */
    String getNSForModule(String module) throws Exception;

    /**
     * Declares whether to include the XML declaration in an output of
     * {@link JsonUtils#json2xml(JsonObject, String, boolean, Json2XMLHelper)}.
     *
     * @return If this method returns true, the XML declaration will be included
     *     in the output. If it returns false, the XML declaration will not be
     *     included. This method is by default true.
     */
    default boolean wantXMLProlog() {
      return true;
    }

    /**
     * Create Json2XMLHelper implementation based on a static map.
     *
     * The returned instance will consult the namespace map passed in as
     * argument when retrieving the namespace. Useful if you want to
     * perform the namespace lookup in another way.
     *
     * @param nsMap Namespace map (module->ns).
     * @return An instance built using static namespace data.
     */
    static Json2XMLHelper fromMap(Map<String, String> nsMap) {
      return new Json2XMLHelper() {
        @Override
        public String getNSForModule(String module) {
          return nsMap.get(module);
        }
      };
    }

    /**
     * Create Json2XMLHelper implementation from a Schemas.SchemaStore.
     *
     * @param schemaStore the store to get namespace from.
     * @param wantXMLProlog Whether or not to include a XML prolog in an output.
     * @return An instance built using namespace data obtained from schemaStore
     */
    static Json2XMLHelper fromSchemaStore(Schemas.SchemaStore schemaStore,
                                          boolean wantXMLProlog) {
      return new Json2XMLHelper() {

        @Override
        public boolean wantXMLProlog() {
          return wantXMLProlog;
        }

        @Override
        public String getNSForModule(String module) throws Exception {
          return schemaStore.getModuleByName(module).getNamespace();
        }
      };
    }
  }

  private JsonUtils() {
    throw new IllegalStateException("Utility class");
  }

  /**
   * Helper interface used by xml2json() to determine node types and tag names.
   *
   * See xml2json() for details.
   */
  public interface XML2JsonHelper {
    /**
     * Translate XML path to YANG node type.
     *
     * @param path Fully qualified path.
     * @return Type for the node identified by the path.
     */
    NodeType path2type(String path);

    /**
     * Transforms an element tag name before it is used by xml2json().
     *
     * This transformation can for instance turn Java-style camel case tags into
     * YANG format, where compound words of the same type are lower case and
     * separated by dashes. Additionally, this method can use elements of the
     * attribute list to disambiguate tags with identical names.
     *
     * @param tag Tag name for the element.
     * @param path Element path.
     * @param attrs Element attributes.
     * @return A transformed tag name.
     */
    String transformTag(String tag, String path, Attributes attrs);
  }

  public interface JsonForEachHandler {
    void follow(String path, Object object) throws Exception;
  }

  public static class JsonIterator {

    /**
     * Calls follow() before descending, so parents are seen before children. Array elements get a
     * null name. Any exception, including one from the handler, is rethrown as a RuntimeException
     * that carries only its message and cause text.
     */
    private class JsonObjectBiConsumer {
      public void accept(String name, Object object) {
        try {
          handler.follow(name, object);
          if (object instanceof JsonObject) {
            JsonObject o = (JsonObject) object;
            for (Map.Entry<String, Object> e : o.entrySet()) {
              accept(e.getKey(), e.getValue());
            }
          } else if (object instanceof JsonArray) {
            JsonArray a = (JsonArray) object;
            for (int i = 0; i < a.size(); i++) {
              accept(null, a.get(i));
            }
          }
        } catch (Exception e) {
          throw new RuntimeException(
              String.format("JsonIterator :: %s :: %s", e.getMessage(),
                  e.getCause()));
        }
      }
    }

    private JsonForEachHandler handler;

    /**
     * Constructor.
     *
     * @param handler JsonForEachHandler
     * @throws Exception if null handler
     */
    public JsonIterator(JsonForEachHandler handler) throws Exception {
      if (handler == null)
        throw new Exception("JsonIterator :: null handler");
      this.handler = handler;
    }

    /**
     * Nested arrays are flattened. follow() is called for their non-container elements but never
     * for the arrays themselves.
     */
    private void iterate(JsonArray jsonArray) throws Exception {
      for (int i = 0; i < jsonArray.size(); i++) {
        Object o = jsonArray.get(i);
        if (o instanceof JsonArray) {
          iterate((JsonArray) o);
        } else if (o instanceof JsonObject) {
          iterate((JsonObject) o);
        } else {
          handler.follow(null, o);
        }
      }
    }

    /**
     * The root object is reported once with a null name, then every member is reported with its
     * key.
     */
    private void iterate(JsonObject jsonObject) throws Exception {
      handler.follow(null, jsonObject);
      JsonObjectBiConsumer consumer = new JsonObjectBiConsumer();
      for (Map.Entry<String, Object> e : jsonObject.entrySet()) {
        consumer.accept(e.getKey(), e.getValue());
      }
    }

    /**
     * Iterate via json object.
     *
     * @param object json object to be iterated
     * @throws Exception internal error
     */
    public void iterate(Object object) throws Exception {
      // Values that are neither object nor array are ignored without calling the handler.
      if (object instanceof JsonObject) {
        iterate((JsonObject) object);
      } else if (object instanceof JsonArray) {
        iterate((JsonArray) object);
      }
    }

    /**
     * Iterate via json string.
     *
     * @param jsonString json string to be iterated
     * @throws Exception if json parser / iterate exception
     */
    public void iterate(String jsonString) throws Exception {
      iterate(parse(jsonString));
    }
  }

  /**
   * Loads a java resource stream relative to the class of the provided NedConnection.
   */
  public static class ResourceLoader {
    private ResourceLoader() {
      throw new IllegalStateException("Utility class");
    }

    protected static InputStream loadStream(NedConnectionBase ned,
                                            String resource) throws Exception {
      if (ned == null || resource == null)
        throw new Exception("Bad arg :: " + ned + " :: " + resource);

      return ned.getClass().getResourceAsStream(resource);
    }
  }

  /**
   * Load JSON object from resource by providing NedConnection and a resource path.
   *
   * @param ned NedConnectionBase implementation.
   * @param resource Resource to load.
   * @return JsonObject constructed from the provided resource
   * @throws Exception on internal error
   */
  public static JsonObject loadJson(NedConnectionBase ned, String resource) throws Exception {

    InputStream stream = ResourceLoader.loadStream(ned, resource);
    // A resource that cannot be found gives null, not an exception.
    if (stream == null)
      return null;
    else {
      try (InputStream in = stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        return (JsonObject) JsonParser.object().from(reader);
      } catch (JsonParserException e) {
        throw new Exception(String.format("Unable to parse %s : %s", resource, e.getMessage()));
      } catch (IOException e) {
        throw new Exception("Failed to close: " + resource);
      }
    }
  }

  /**
   * Prety-print JsonObject.
   *
   * @param o JsonObject to print
   * @return JsonObject formatted as a pretty JSON string
   */
  public static String prettyPrint(JsonObject o) {
    return JsonWriter.indent("    ").string().value(o).done();
  }

  /**
   * Prety-print JsonArray.
   *
   * @param a JsonArray to print
   * @return JsonArray formatted as a pretty JSON string
   */
  public static String prettyPrint(JsonArray a) {
    return JsonWriter.indent("    ").string().value(a).done();
  }

  /**
   * Replaces all single quotes enclosed '...' strings to double quotes
   * and parses it into formatted JSON string.
   *
   * @param jsonString String to convert
   * @return Formatted json string
   * @throws JsonParserException on parse error
   */
  public static String prettyPrint(String jsonString) throws JsonParserException {
    return prettyPrint(parse(jsonString));
  }

  /**
   * Replaces if doConvert. Single quotes enclosed '...' strings to double quotes
   * and parses it into formatted JSON string.
   *
   * @param jsonString String to convert
   * @param doConvert Replace quotes if true
   * @return Formatted json string
   * @throws JsonParserException on parse error
   */
  public static String prettyPrint(String jsonString, boolean doConvert) throws JsonParserException {
    return prettyPrint(parse(jsonString, doConvert));
  }

  /**
   * Parse a JSON string into a JSON object. The JSON string is first
   * processed by transforming single quotes to double quotes, for
   * example {'foo' : 'bar'} => {"foo" : "bar"}.
   *
   * @param jsonString Json string to parse
   * @return Parsed JsonObject
   * @throws JsonParserException JsonParserException on parse error
   */
  public static JsonObject parse(String jsonString) throws JsonParserException {
    return parse(jsonString, true);
  }

  /**
   * Parse a JSON string into a JSON object.
   *
   * @param jsonString Json string to parse
   * @param doReplace Replaces all single quotes to double quotes if true
   * @return Parsed JsonObject
   * @throws JsonParserException on parse error
   */
  public static JsonObject parse(String jsonString, boolean doReplace) throws JsonParserException {

    // For example, {'a': 'b', 'c':['d']} becomes {"a":"b","c":["d"]}. Spaces around a quoted value
    // are dropped. Only values that sit between delimiters on one line are rewritten, and
    // double-quoted text is left alone.
    if(doReplace && jsonString != null){
      // Replace single-quotes with double-quotes, to make JSON valid.
      // The look-behind and look-ahead in the replaceAll restrict the match
      // to quoted values placed between JSON delimiters.
      jsonString =
          jsonString.replaceAll("(?<=[:\\[{,]) *(')(.*?)(') *(?=[:\\[\\]{},])", "\"$2\"");
    }
    // Throws JsonParserException if the text is not a JSON object, including a top-level array.
    return JsonParser.object().from(jsonString);
  }

  /**
   * JsonNode representation of a NavuNode.
   */
  public static class JsonNode {
    public JsonObject data;
    public JsonObject top;
    public Object current;
    JsonNode(JsonObject data, JsonObject top, Object current) {
      this.data = data;
      this.top = top;
      this.current = current;
    }
  }

  /**
   * Construct XML name with prefix for a CSNode.
   *
   * @param csNode CSNode
   * @return prefixed tag name
   */
  public static String getTagWithPrefix(MaapiSchemas.CSNode csNode) {
    MaapiSchemas.CSNode csParent = csNode.getParentNode();
    String tag = csNode.getTag();

    // A node is module-qualified as "module:tag" only at the top or where its namespace differs
    // from its parent's. A child in the parent's namespace keeps the bare tag.
    if (csParent == null ||
        csNode.getNSHash() != csParent.getNSHash()) {
      tag = String.format("%s:%s", MaapiSchemasUtils.getDataModel(csNode), tag);
    }
    return tag;
  }

  private static void pop(ArrayList<NavuNode> nodes) {
    nodes.remove(0);
  }

  /**
   * Transform a NavuNode into a JsonNode.
   *
   * @param navuNode NavuNode
   * @return JsonNode
   * @throws Exception on internal error
   */
  public static JsonNode navuNodeToJsonNode(NavuNode navuNode) throws Exception {
    // Null input gives a null JsonNode.
    JsonNode node = null;

    if(navuNode != null){
      ArrayList<NavuNode> nodes = new ArrayList<NavuNode>();
      while (navuNode != null) {
        // Ancestors are pushed at the front, so the list runs from the root down to the given
        // node.
        nodes.add(0, navuNode);
        navuNode = navuNode.getParent();
      }
      // Skip the two topmost ancestors.
      pop(nodes);
      pop(nodes);

      // Result shape is {"data": top}, with the path rebuilt under top, one object or array per
      // level.
      JsonObject top = new JsonObject();
      JsonObject data = new JsonObject();
      data.put("data", top);
      Object current = top;
      for (NavuNode n : nodes) {
        MaapiSchemas.CSNode csNode = n.getInfo().getCSNode();
        String name = getTagWithPrefix(csNode);
        // NavuListEntry must be tested before NavuContainer, of which it is a subclass. Otherwise
        // entries would be added as objects under the tag name instead of to the list's array.
        if (n instanceof NavuListEntry) {
          NavuListEntry entry = (NavuListEntry) n;
          JsonObject e = new JsonObject();
          for (MaapiSchemas.CSNode csKey : n.getInfo().getCSNode().getKeys()) {
            e.put(csKey.getTag(), entry.leaf(csKey.getTag()).valueAsString());
          }
          ((JsonArray)current).add(e);
          // An entry appears only right after its NavuList in the ancestor chain, so current is
          // the JsonArray that list created. Key leaves are stored as strings under their
          // unprefixed tags.
          current = e;
        } else if (n instanceof NavuList) {
          JsonArray a = new JsonArray();
          ((JsonObject)current).put(name, a);
          current = a;
        } else if (n instanceof NavuContainer) {
          JsonObject c = new JsonObject();
          ((JsonObject)current).put(name, c);
          current = c;
        } else if (n instanceof NavuLeaf) {
          NavuLeaf leaf = (NavuLeaf) n;
          ((JsonObject)current).put(name, leaf.valueAsString());
          current = null;
          // A leaf ends the path, and current is null so that nothing can be attached below it.
          break;
        }
      }
      node = new JsonNode(data, top, current);
    }
    return node;
  }

  /**
   * Merge child node to parent
   *
   * @param node NavuNode
   * @param top parent JsonObject
   * @param tail JsonObject to merge
   * @return top
   */
  public static JsonObject merge(NavuNode node, JsonObject top, Object tail) {
    // Replaces any value already stored under the same prefixed tag in top.
    String name = getTagWithPrefix(node.getInfo().getCSNode());
    top.put(name, tail);
    return top;
  }

  /**
   * Construct XML representation of provided json value argument,
   * closely following yang model.
   */
  private static void buildXML(Object val, StringBuilder xml,
                               String indent, String key, boolean stripEmptyArrays,
                               Json2XMLHelper helper) throws Exception {
    if (val instanceof JsonArray)
      buildXMLArray((JsonArray) val, xml, indent, key, stripEmptyArrays, helper);
    else if (val instanceof JsonObject)
      buildXMLObject((JsonObject) val, xml, indent, key, stripEmptyArrays, helper);
    else {
      // Only strings are escaped. Long, Boolean and null values are written with String.format, so
      // a null value becomes the text "null".
      if (val instanceof String)
        val = XMLUtils.xmlEscape((String) val);
      xml.append(
          String.format("%s<%s>%s</%s>\n", indent, buildTag(key, true, helper), val,
              buildTag(key, false, helper)));
    }
  }

  /**
   * Construct XML representation of provided json array argument,
   * closely following yang model.
   */
  private static void buildXMLArray(JsonArray arr, StringBuilder xml,
                                    String indent, String key, boolean stripEmptyArrays,
                                    Json2XMLHelper helper) throws Exception {

    // If we've got an empty array, write empty xml element.
    if (!stripEmptyArrays && arr.isEmpty() && key != null) {
      // An array is written as repeated elements with the same key and no wrapper. An empty one is
      // kept as a single empty element unless stripEmptyArrays is set.
      xml.append(String.format("%s<%s/>\n", indent, buildTag(key, true, helper)));
    }
    for (Object e : arr)
      buildXML(e, xml, indent, key, stripEmptyArrays, helper);
  }

  private static String buildTag(String key, boolean addNs,
      Json2XMLHelper helper) throws Exception {
    String nodeTag;

    // Without a helper, or with a plain tag, the key is emitted unchanged, including any "module:"
    // part.
    if (helper == null || (!key.contains(":") && !key.contains(",")))
      return key; // Can't augment.

    final StringBuilder sb = new StringBuilder();

    String nodeMod = null;
    nodeTag = null;

    String idRefMod = null;
    String idRefPx = null;

    String rem = key;

    // Key forms: "mod:tag" gives tag with xmlns from mod. "px=idmod,mod:tag" also declares
    // xmlns:px for an identityref value. "px=idmod,tag" declares only the prefix. Only the first
    // two ":" parts are read.
    if (key.contains(":")) {
      final String[] elems = key.split(":");
      rem = elems[0];
      nodeTag = elems[1];
      nodeMod = (rem.contains(",")) ? null : rem;
    }

    if (rem.contains(",")) {
      final String[] elems = rem.split(",");
      if (nodeTag == null) nodeTag = elems[1];
      else nodeMod = elems[1];
      // The part before the comma must have the form prefix=module, otherwise indexing elems[1]
      // throws.
      String[] idRefElems = elems[0].split("=");
      idRefPx = idRefElems[0];
      idRefMod = idRefElems[1];
    }

    nodeTag = (nodeTag == null) ? key : nodeTag;

    // Closing tags (addNs false) get the bare tag, because namespace attributes belong only on the
    // start tag.
    if (addNs) {
      if (idRefMod != null && idRefPx != null) {
        String idRefNs = helper.getNSForModule(idRefMod);
        // A module with no namespace aborts the conversion rather than emitting unqualified XML.
        // fromMap() returns null for modules it does not know.
        if (idRefNs == null)
          throw new Exception(String.format("No namespace found for module %s", idRefMod));
        sb.append(String.format(" xmlns:%s=\"%s\" ", idRefPx, idRefNs));
      }

      if (nodeMod != null) {
        String modNs = helper.getNSForModule(nodeMod);
        if (modNs == null)
          throw new Exception(String.format("No namespace found for module %s", nodeMod));
        sb.append(String.format(" xmlns=\"%s\"", modNs));
      }

      sb.insert(0, nodeTag);

      key = sb.toString();
    }
    else
      key = nodeTag;

    return key;
  }

  /**
   * Construct XML representation of provided json object argument,
   * closely following yang model.
   */
  private static void buildXMLObject(JsonObject obj,
      StringBuilder xml, String indent, String key,
      boolean stripEmptyArrays, Json2XMLHelper helper) throws Exception {

    Set<Entry<java.lang.String, Object>> entrySet = obj.entrySet();
    // A null key writes no element of its own, and children are not indented. This is how a null
    // top emits the object's members directly, possibly as several root elements.
    if (key != null) {
      xml.append(String.format("%s<%s>", indent, buildTag(key, true, helper)));
      if (!entrySet.isEmpty())
        xml.append("\n");
    }

    // Each nesting level indents children by one more space.
    for (Entry<String, Object> e : entrySet)
      buildXML(e.getValue(), xml, indent + (key != null ? " " : ""), e.getKey(), stripEmptyArrays, helper);

    if (key != null) {
      if (!entrySet.isEmpty())
        xml.append(indent);
      xml.append(String.format("</%s>\n", buildTag(key, false, helper)));
    }
  }

  /**
   * Construct XML representation of provided json argument.
   * Closely in accordance with the yang model.
   * This method is very simple minded and does not attempt to validate the json
   * data vs the yang model, in any way.
   * json2xml() produces indented XML.
   *
   * This method will not produce fully qualified xml unless the
   * Json2XMLHelper argument provides namespace qualified XML tags.
   * If no helper instance (or one that does not provide namespace)
   * is passed on, tags will not be qualified.
   *
   * @param obj Json argument to convert to xml representation.
   * @param top Identifier to give top node, may be null.
   * @param stripEmptyArrays Strip empty xml arrays if true.
   * @param helper Helper instance that provides namespace lookup for qualified tags.
   *        If not provided, tags are not qualified.
   * @return XML StringBuilder.
   */
  public static StringBuilder json2xml(JsonObject obj, String top,
                                       boolean stripEmptyArrays, Json2XMLHelper helper) throws Exception {
    StringBuilder xml = new StringBuilder();
    // A null helper still gets the prolog. Only a helper can turn it off.
    if (helper == null || helper.wantXMLProlog())
      xml.append("<?xml version=\"1.0\"?>\n");
    buildXMLObject(obj, xml, "", top, stripEmptyArrays, helper);
    return xml;
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(JsonObject obj) throws Exception {
    return json2xml(obj, null);
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(JsonObject obj,
                                       String top) throws Exception {
    return json2xml(obj, top, false);
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(JsonObject obj,
                                       String top, boolean stripEmptyArrays) throws Exception {
    return json2xml(obj, top, stripEmptyArrays, (Json2XMLHelper) null);
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(JsonObject obj,
                                       String top, boolean stripEmptyArrays, Map<String, String> nsMap) throws Exception {
    return json2xml(obj, top, stripEmptyArrays, Json2XMLHelper.fromMap(nsMap));
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(String json) throws Exception {
    return json2xml(json, null);
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(String json, String top) throws Exception {
    return json2xml(json, top, false);
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(String json, String top,
                                       boolean stripEmptyArrays) throws Exception {
    return json2xml(json, top, stripEmptyArrays, (Json2XMLHelper) null);
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(String json, String top,
      boolean stripEmptyArrays, Json2XMLHelper helper) throws Exception {
    return json2xml(parse(json), top, stripEmptyArrays, helper);
  }

  /**
   * See javadoc of json2xml(JsonObject, String, boolean Json2XMLHelper).
   */
  public static StringBuilder json2xml(String json, String top,
                                       boolean stripEmptyArrays, Map<String, String> nsMap) throws Exception {
    return json2xml(parse(json), top, stripEmptyArrays, Json2XMLHelper.fromMap(nsMap));
  }

  /**
   * Convenience method for constructing a static namespace lookup map
   * from modules loaded in runtime. The returned map can be used with e.g.
   * JsonUtils.json2xml
   *
   * @return Map module->namespace
   */
  public static Map<String, String> json2xmlNsMap() {
      Map<String, String> nsMap = new HashMap<>();
      for (CSSchema schema : MaapiSchemasUtils.getLoadedSchemas()) {
          // Stores the schema namespace as an XML URI, the form needed for xmlns attributes.
          String xmlNs = ConfNamespace.truncateToXMLUri(schema.getNS());
          nsMap.put(schema.getModule(), xmlNs);
      }
      return nsMap;
  }

  /**
   * Convenience method for constructing a static prefix lookup map
   * from modules loaded in runtime.
   *
   * @return Map module-> Prefix
   */
  public static Map<String, String> json2xmlPxMap() {
    Map<String, String> nsMap = new HashMap<>();
    for (CSSchema schema : MaapiSchemasUtils.getLoadedSchemas()) {
      nsMap.put(schema.getModule(), schema.getPrefix());
    }
    return nsMap;
  }

  /**
   * Convert XML to JSON. This method makes use of an XML2JsonTypeChecker
   * to determine the YANG type of XML tags, and leverages it to produce
   * JSON with lists and leaf-lists represented as arrays.
   *
   * @param xml XML to convert.
   * @return JsonObject
   */
  public static JsonObject xml2json(String xml) throws SAXException {
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      SAXParser parser = factory.newSAXParser();
      // An empty string for these properties permits no protocols, so any external DTD or schema
      // reference fails instead of being fetched.
      XMLReader xmlReader = parser.getXMLReader();

      // Block access to external DTDs, entities and schemas.
      xmlReader.setProperty(
        XMLConstants.ACCESS_EXTERNAL_DTD, "");
      xmlReader.setProperty(
         XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

      // The whole XML string is parsed twice: once to learn the types, then again to build the
      // JSON with them.
      XML2JsonTypeChecker typeChecker = new XML2JsonTypeChecker();
      InputSource source = new InputSource(new StringReader(xml));
      xmlReader.setContentHandler(typeChecker);
      xmlReader.parse(source);
      // SAX errors propagate as SAXException. Parser setup and I/O failures become an Error.
      return xml2json(xml, typeChecker);
    } catch (ParserConfigurationException | IOException e) {
        // Should really not see this...
      throw new Error("Error parsing XML: " + e.getMessage());
    }
  }

  /**
   * Convert XML to JSON. A helper instance is used to determine the
   * yang type of the xml tags.
   *
   * @param xml XML to convert.
   * @param helper Helper instance used to help translate from xml to json.
   * @return JsonObject
   */
  public static JsonObject xml2json(String xml,
      XML2JsonHelper helper) throws SAXException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    try {
      SAXParser parser = factory.newSAXParser();
      XMLReader xmlReader = parser.getXMLReader();
      // Block access to external DTDs, entities and schemas.
      xmlReader.setProperty(
        XMLConstants.ACCESS_EXTERNAL_DTD, "");
      xmlReader.setProperty(
         XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
      XML2JsonBuilder builder = new XML2JsonBuilder(helper);
      InputSource source = new InputSource(new StringReader(xml));
      xmlReader.setContentHandler(builder);
      xmlReader.parse(source);
      return builder.done();
    } catch (ParserConfigurationException | IOException e) {
      throw new Error("Error parsing XML: " + e.getMessage());
    }
  }
}
